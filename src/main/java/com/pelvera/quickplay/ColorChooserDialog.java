/*
 * Wraps a colour chooser panel with Help, Cancel and OK buttons. The chooser can run a live
 * FixedColor effect on the controller so the lights preview the colour; the swatch form of
 * setCurrentColor creates and starts it. OK gives the chosen colour to the calling panel's
 * updateEffectColor and then stops the preview. Cancel and the window's close box stop the preview
 * and restart the calling panel's own effect. All three paths hide the help window and hide the
 * dialog rather than dispose of it.
 */
package com.pelvera.quickplay;

import com.pelvera.controller.CKController;
import com.pelvera.quickplay.liveplayengine.FixedColor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ColorChooserDialog extends JDialog 
{
    ColorChooserPanel ColorChooser;
    JPanel OrganizationPanel = new JPanel();
    JPanel ButtonPanel = new JPanel();
    JButton OKButton = new JButton();
    JButton CancelButton = new JButton();
    JButton HelpButton = new JButton();
    Component component1;
    Component component2;
    Component component3;

    mainFrame Parent;
    GenericLivePlayPanel callingPanel;

    public ColorChooserDialog(Frame frame, GenericLivePlayPanel callingPanel, String title, boolean modal, Color DefaultColor)
    {
        super(frame, title, modal);
        // Needed so processWindowEvent receives the window-closing event.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        // The frame must be a mainFrame, or the cast throws.
        Parent = (mainFrame)frame;
        this.callingPanel = callingPanel;

        try
        {
            jbInit(DefaultColor);
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    void jbInit(Color DefaultColor) throws Exception
    {
        // The wide 200-pixel strut sits in front of the buttons in the row, pushing them toward
        // the right.
        component1 = Box.createHorizontalStrut(200);
        component2 = Box.createHorizontalStrut(10);
        component3 = Box.createHorizontalStrut(10);

        ColorChooser = new ColorChooserPanel();
        // Must follow creation of the chooser panel, since setCurrentColor drives that panel's
        // controls.
        setCurrentColor(DefaultColor);

        OrganizationPanel.setLayout(new BorderLayout());

        Dimension OKButtonDim = new Dimension(73, 27);
        OKButton.setMaximumSize(OKButtonDim);
        OKButton.setMinimumSize(OKButtonDim);
        OKButton.setPreferredSize(OKButtonDim);
        OKButton.setHorizontalTextPosition(SwingConstants.CENTER);
        OKButton.setText("OK");
        OKButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                OKButton_actionPerformed(e);
            }
        });

        HelpButton.setMaximumSize(OKButtonDim);
        HelpButton.setMinimumSize(OKButtonDim);
        HelpButton.setPreferredSize(OKButtonDim);
        HelpButton.setHorizontalTextPosition(SwingConstants.CENTER);
        HelpButton.setText("Help");
        Parent.hb.enableHelpOnButton(HelpButton, "pickcolor_htm", null);
        HelpButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                HelpButton_actionPerformed(e);
                }
            });

            CancelButton.setHorizontalAlignment(SwingConstants.TRAILING);
            CancelButton.setText("Cancel");
            CancelButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    CancelButton_actionPerformed(e);
                }
            });

            setResizable(false);
            setTitle("Pick Color");
            
            OrganizationPanel.add(ColorChooser, BorderLayout.CENTER);
            OrganizationPanel.add(ButtonPanel, BorderLayout.SOUTH);
            // The button row takes the chooser's width and a fixed 50-pixel height.
            ButtonPanel.setMinimumSize(new Dimension((int)ColorChooser.getMinimumSize().getWidth(), 50));
            ButtonPanel.setPreferredSize(new Dimension((int)ColorChooser.getPreferredSize().getWidth(), 50));
            ButtonPanel.add(component1, null);
            ButtonPanel.add(HelpButton, null);
            ButtonPanel.add(component3, null);
            ButtonPanel.add(CancelButton, null);
            ButtonPanel.add(component2, null);
            ButtonPanel.add(OKButton, null);

            // Stacks the chooser above the button row, so each size is the chooser's width by the
            // sum of both heights; a 400x300 chooser with its 50-pixel row gives a 400x350
            // preferred size.
            OrganizationPanel.setMaximumSize(new Dimension((int)ColorChooser.getMaximumSize().getWidth(), (int)(ButtonPanel.getMaximumSize().getHeight()+ColorChooser.getMaximumSize().getHeight())));
        OrganizationPanel.setMinimumSize(new Dimension((int)ColorChooser.getMinimumSize().getWidth(), 
                                        (int)(ButtonPanel.getMinimumSize().getHeight()+ColorChooser.getMinimumSize().getHeight())));
        OrganizationPanel.setPreferredSize(new Dimension((int)ColorChooser.getPreferredSize().getWidth(), 
                                           (int)(ButtonPanel.getPreferredSize().getHeight()+ColorChooser.getPreferredSize().getHeight())));
        getContentPane().add(OrganizationPanel);

        // The overridden getWidth and getHeight return the organizing panel's preferred size, so
        // the dialog is centered before it is shown.
        setLocation(Parent.getScreenCenter(getWidth(), getHeight()));
        // Pressing Enter triggers OK.
        getRootPane().setDefaultButton(OKButton);
    }

    public int getWidth()
    {
        return OrganizationPanel.getPreferredSize().width;
    }

    public int getHeight()
    {
        return OrganizationPanel.getPreferredSize().height;
    }

    /**
     * Builds a FixedColor effect on the given lights and controller starting at the swatch's
     * colour, starts it as the live preview, and then moves the controls to that colour.
     */
    public void setCurrentColor( Swatch S, int lights, CKController ctrl)
    {
        ColorChooser.effect = new FixedColor(lights, ctrl, S.getCurrentColor());
        ColorChooser.effect.startEffect();
        setCurrentColor(S.getCurrentColor());
        OKButton.requestFocus();
    }

    public void setCurrentColor(Color C)
    {
        // The RGB, swatch and HSB controls are all set from the same three components, so they
        // start in agreement.
        ColorChooser.AdjustRGB(C.getRed(), C.getGreen(), C.getBlue());
        ColorChooser.AdjustSwatch(C.getRed(), C.getGreen(), C.getBlue());
        ColorChooser.AdjustHSB(C.getRed(), C.getGreen(), C.getBlue());
        OKButton.requestFocus();
    }

    void OKButton_actionPerformed(ActionEvent e)
    {
        // The colour is read and handed over before the preview effect is stopped.
        callingPanel.updateEffectColor(ColorChooser.getCurrentColor());
        ColorChooser.stopEffect();
        Parent.hb.setActivationWindow(null);
        Parent.hb.setDisplayed(false);
        setVisible(false);
    }

    void CancelButton_actionPerformed(ActionEvent e)
    {
        ColorChooser.stopEffect();
        // The preview took over the lights, so the calling panel's own effect is restarted.
        callingPanel.startEffect();
        Parent.hb.setActivationWindow(null);
        Parent.hb.setDisplayed(false);
        setVisible(false);
    }

    void HelpButton_actionPerformed(ActionEvent e)
    {
        Parent.hb.setActivationWindow(this);
        Parent.hb.setDisplayed(true);
    }

    protected void processWindowEvent(WindowEvent e)
    {
        super.processWindowEvent(e);
        // Closing the window behaves like Cancel: the preview stops and the calling panel's effect
        // restarts.
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            ColorChooser.stopEffect();
            callingPanel.startEffect();
            Parent.hb.setActivationWindow(null);
            Parent.hb.setDisplayed(false);
            setVisible(false);
        }
    }
}
