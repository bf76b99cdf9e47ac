/*
 * Shows a given string as read-only, word-wrapped text in a scrolling box, with an OK button that
 * hides the dialog. The dialog is centred through the owning frame, which must be a mainFrame. Its
 * reported width and height are fixed to the content panel's preferred size, so centring does not
 * depend on the dialog having been packed.
 */
package com.pelvera.quickplay;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

/** This Dialog is used to display A given strings to the Screen
 */
public class ShowCommentsDialog  extends JDialog
{
	String fileComments;
    JPanel ButtonPanel = new JPanel();
    JButton OKButton = new JButton();
    JButton HelpButton = new JButton();
    JTextArea comments = new JTextArea();
    /**
     * Used only to ask the owner frame for a centred screen position.
     */
    mainFrame Parent;
    JPanel organizationalPanel = new JPanel();
    
    public ShowCommentsDialog(Frame frame, String title, String fileComments, boolean bmodal) 
    {
        super(frame,title,bmodal);
        // This cast sits outside the try block, so any other Frame type makes the constructor
        // throw ClassCastException.
        Parent = ( mainFrame) frame;
        
        this.fileComments = fileComments;
        try
        {
            jbInit();
            // pack runs after jbInit, so the location is computed from the overridden getWidth and
            // getHeight rather than from a packed size.
            pack();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception 
    {
        JScrollPane jScrollPane1 = new JScrollPane();
        Border border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white
        ,new Color(134, 134, 134));
        Border border2 = BorderFactory.createEmptyBorder(10,0,10,0);   
        Border border3 = BorderFactory.createEmptyBorder(10,20,0,20);   
        Component component2 = (Box.createHorizontalStrut(50));
        Component component1 = (Box.createHorizontalStrut(10));
        Dimension ScrollPaneSize = new Dimension(280, 150);
        Dimension ButtonDim = new Dimension(73,27);
        OKButton.setMaximumSize(ButtonDim);
        OKButton.setMinimumSize(ButtonDim);
        OKButton.setPreferredSize(ButtonDim);
        OKButton.setHorizontalTextPosition(SwingConstants.CENTER);
        OKButton.setText("OK");
        OKButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                OKButton_actionPerformed(e);
            }
        });
        HelpButton.setMaximumSize(ButtonDim);
        HelpButton.setMinimumSize(ButtonDim);
        HelpButton.setPreferredSize(ButtonDim);
        HelpButton.setHorizontalTextPosition(SwingConstants.CENTER);
        HelpButton.setText("Help");
        HelpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) 
            {
                HelpButton_actionPerformed(e);
            }
        });
        ButtonPanel.setBorder(border2);
        ButtonPanel.setMinimumSize(new Dimension(300, 50));
        ButtonPanel.setPreferredSize(new Dimension(300, 50));
        ButtonPanel.add(OKButton, null);
        comments.setText(fileComments);
        // An alpha of 0 makes the text area's background fully transparent.
        comments.setBackground(new Color(255, 255, 255, 0));
        comments.setLineWrap(true);
        comments.setEditable(false);
        comments.setWrapStyleWord(true);
        jScrollPane1.setMaximumSize(ScrollPaneSize);
        jScrollPane1.setMinimumSize(ScrollPaneSize);
        jScrollPane1.setPreferredSize(ScrollPaneSize);
        jScrollPane1.setBorder(border1);
        jScrollPane1.getViewport().add(comments,null);
        organizationalPanel.setMinimumSize(new Dimension(300, 230));
        organizationalPanel.setMaximumSize(new Dimension(300, 230));
        organizationalPanel.setPreferredSize(new Dimension(300, 230));
        organizationalPanel.setBorder(border3);
        organizationalPanel.add(jScrollPane1, java.awt.BorderLayout.CENTER);
        organizationalPanel.add(ButtonPanel,java.awt.BorderLayout.SOUTH);
        this.getContentPane().add(organizationalPanel, BorderLayout.CENTER);
        // Uses the overridden size (300 by 230) to ask the parent for a centred position.
        setLocation( Parent.getScreenCenter( getWidth(), getHeight()));
        // Pressing Enter activates OK and so hides the dialog.
        getRootPane().setDefaultButton( OKButton);
    }

    /**
     * Overriding this means every caller, including layout code, sees the content panel's
     * preferred width instead of the window's real width.
     */
    public int getWidth()
    {return organizationalPanel.getPreferredSize().width;}
        
    public int getHeight()
    {return organizationalPanel.getPreferredSize().height;}
	
    void OKButton_actionPerformed(ActionEvent e) 
    {
    	// Hides the dialog without disposing of it, so the same instance can be shown again.
    	setVisible( false);
    }
    
    void HelpButton_actionPerformed(ActionEvent e) 
    {
    	
    	}  
}
