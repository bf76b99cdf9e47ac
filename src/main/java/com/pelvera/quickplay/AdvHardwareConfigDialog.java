/*
 * Edits the four-byte trigger header held by the controller through 32 check boxes, one per bit.
 * On construction it reads the current header from the controller through the calling panel and
 * ticks the matching boxes. OK packs the boxes back into a fresh header and passes it, together
 * with the panel's trigger list, to the panel's save routine. Box index i stands for bit i%8 of
 * byte i/8+1. Every close path also hides the main frame's shared help window.
 */
package com.pelvera.quickplay;

import com.pelvera.controller.DevException;
import com.pelvera.controller.DevTriggerHeader;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AdvHardwareConfigDialog extends JDialog
{
    JLabel FirmwareInfo = new JLabel();
    JPanel jPanel1 = new JPanel();
    /**
     * 32 is four header bytes of 8 bits each; the packing and unpacking loops rely on this count.
     */
    static final int numChecks = 32;
    JCheckBox[] jCheckBox = new JCheckBox[ numChecks ];
    JPanel jPanel2 = new JPanel();
    JButton OKButton = new JButton();
    JButton CancelButton = new JButton();
    JButton ResetButton = new JButton();
    Component component1;
    JButton HelpButton = new JButton();
    Component component2;
    Component component3;
    Component component4;

    /**
     * The frame passed to the constructor must be a mainFrame, or the cast there throws.
     */
    mainFrame Parent;
    ProgramPanel callingPanel;

    public AdvHardwareConfigDialog(Frame frame, ProgramPanel callingPanel,
                                   String title, boolean bmodal)
    {
        super(frame, title, bmodal);
        // Needed so processWindowEvent receives the window-closing event.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        Parent = (mainFrame)frame;
        this.callingPanel = callingPanel;

        // The boxes must exist before jbInit, which labels them and adds them to the grid.
        for (int i=0; i < numChecks; i++) jCheckBox[i] = new JCheckBox();

        try
        {
            // Any exception from jbInit is printed, and pack is then skipped.
            jbInit();
            pack();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        component1 = Box.createHorizontalStrut(10);
        component2 = Box.createHorizontalStrut(10);
        component4 = Box.createHorizontalStrut(10);
        component3 = Box.createHorizontalStrut(115);

        Dimension ButtonDim = new Dimension(73, 27);
        GridLayout gridLayout1 = new GridLayout(8, 4, 30, 10);
        jPanel1.setLayout(gridLayout1);

        for (int i = 0; i < numChecks; i++)
        {
            // Every bit is first labelled as reserved in grey; only the two mode bits below are
            // relabelled in black.
            String name = "Reserved " + i;
            jCheckBox[i].setText(name);
            jCheckBox[i].setForeground(Color.gray);
        }

        // Box 8 is bit 0 of byte2 and box 9 is bit 1 of byte2.
        jCheckBox[8].setText("Slave Mode");
        jCheckBox[8].setForeground(Color.black);
        jCheckBox[9].setText("Master Mode");
        jCheckBox[9].setForeground( Color.black);

        OKButton.setText("OK");
        OKButton.setMaximumSize(ButtonDim);
        OKButton.setMinimumSize(ButtonDim);
        OKButton.setPreferredSize(ButtonDim);
        OKButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                OKButton_actionPerformed(e);
            }
        });

        CancelButton.setText("Cancel");
        CancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                CancelButton_actionPerformed(e);
            }
        });

        ResetButton.setText("Reset");
        ResetButton.setMaximumSize(ButtonDim);
        ResetButton.setMinimumSize(ButtonDim);
        ResetButton.setPreferredSize(ButtonDim);
        ResetButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ResetButton_actionPerformed(e);
            }
        });

        HelpButton.setMaximumSize(ButtonDim);
        HelpButton.setMinimumSize(ButtonDim);
        HelpButton.setPreferredSize(ButtonDim);
        HelpButton.setText("Help");
        HelpButton.setVerticalAlignment(SwingConstants.BOTTOM);

        Parent.hb.enableHelpOnButton(HelpButton, "intro_htm", null);

        HelpButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                HelpButton_actionPerformed(e);
            }
        });

        jPanel2.setPreferredSize(new Dimension(490, 45));
        FirmwareInfo.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 0));

        FirmwareInfo.setForeground(Color.blue);
        getContentPane().add(FirmwareInfo, BorderLayout.NORTH);
        getContentPane().add(jPanel1, BorderLayout.CENTER);

        jPanel1.setBorder(BorderFactory.createEmptyBorder(5, 20, 15, 20));
        /* Each grid row holds the same bit of each of the four header bytes */
        for (int i = 0; i < 8; i++)
        {
            jPanel1.add(jCheckBox[i], null);
            jPanel1.add(jCheckBox[i + 8], null);
            jPanel1.add(jCheckBox[i + 16], null);
            jPanel1.add(jCheckBox[i + 24], null);
        }

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        jPanel2.add(component3, null);
        jPanel2.add(HelpButton, null);
        jPanel2.add(component4, null);
        jPanel2.add(ResetButton, null);
        jPanel2.add(component2, null);
        jPanel2.add(CancelButton, null);
        jPanel2.add(component1, null);
        jPanel2.add(OKButton, null);

        // Uses the overridden getWidth and getHeight, which give 490 by 315 from the button
        // strip's preferred size.
        setLocation(Parent.getScreenCenter(getWidth(), getHeight()));
        // Runs last, because it ticks boxes that must already be created and placed.
        setTriggerHeaderInfo();
    }

    /**
     * Overrides Component.getWidth to return the button strip's preferred width (490) instead of
     * the window's actual width, for anything that asks this dialog for its size.
     */
    public int getWidth()
    {
        return jPanel2.getPreferredSize().width;
    }

    public int getHeight()
    {
        // The button strip's preferred height of 45 times 7 gives 315.
        return jPanel2.getPreferredSize().height * 7;
    }

    void HelpButton_actionPerformed(ActionEvent e)
    {
        Parent.hb.setActivationWindow(this);
        Parent.hb.setDisplayed(true);
    }

    void ResetButton_actionPerformed(ActionEvent e)
    {
        // Only clears the boxes; nothing reaches the controller or file until OK.
        for (int i = 0; i < numChecks; i++) jCheckBox[i].setSelected(false);
    }

    void CancelButton_actionPerformed(ActionEvent e)
    {
        closeWin();
    }

    void OKButton_actionPerformed(ActionEvent e)
    {
        setDeviceModeConfiguration();
        closeWin();
    }

    /**
     * Starts from a new header and ORs in one bit per ticked box; ticking only box 0 and Master
     * Mode (box 9) gives byte1=1 and byte2=2.
     */
    void setDeviceModeConfiguration()
    {
        DevTriggerHeader dth = new DevTriggerHeader();
        for (int i = 0; i < 8; i++)
        {
            int mask = 1 << i;
            if (jCheckBox[i].isSelected()) dth.byte1 |= mask;
            if (jCheckBox[i + 8].isSelected()) dth.byte2 |= mask;
            if (jCheckBox[i + 16].isSelected()) dth.byte3 |= mask;
            if (jCheckBox[i + 24].isSelected()) dth.byte4 |= mask;
        }
        // The panel's save routine writes the header together with its current trigger list.
        callingPanel.saveTriggerFile(callingPanel.triggerList, dth);
    }

    void setTriggerHeaderInfo()
    {
        DevTriggerHeader dth = new DevTriggerHeader();
        // If reading fails, the handler reports it and the boxes are still set from dth as it
        // stands after the failed call.
        try { callingPanel.ctrl.getTriggerHeader(dth); }
        catch (DevException exc)
        {
            new ControllerExceptionHandler(callingPanel.Parent, exc.getExceptionValue(),"Failed to set trigger header values.");
        }
        for (int i = 0; i < 8; i++)
        {
            int mask = 1 << i;
            // Only ever selects boxes and never clears them, so on this first call the boxes
            // mirror the header bits.
            if ((dth.byte1 & mask) != 0) jCheckBox[i].setSelected(true);
            if ((dth.byte2 & mask) != 0) jCheckBox[i + 8].setSelected(true);
            if ((dth.byte3 & mask) != 0) jCheckBox[i + 16].setSelected(true);
            if ((dth.byte4 & mask) != 0) jCheckBox[i + 24].setSelected(true);
        }
    }

    void setFirmwareInfo(String S)
    {
        FirmwareInfo.setText(S);
    }

    /**
     * The dialog is hidden, not disposed, so the same instance keeps its state and can be shown
     * again.
     */
    void closeWin()
    {
        Parent.hb.setActivationWindow(null);
        Parent.hb.setDisplayed(false);
        setVisible(false);
    }

    protected void processWindowEvent(WindowEvent e)
    {
        super.processWindowEvent(e);
        // Default window handling runs first, then closing goes through the same path as Cancel.
        if(e.getID() == WindowEvent.WINDOW_CLOSING) closeWin();
    }
}
