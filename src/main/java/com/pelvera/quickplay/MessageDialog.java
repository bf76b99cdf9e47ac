/*
 * A small message dialog with a read-only wrapping text area, an OK button and a Help button,
 * placed at the point the owner's getScreenCenter returns for the dialog's size. The owner must be
 * a mainFrame because the constructor casts it, and every button and close path works on that
 * frame's hb object. Help sets this dialog as hb's activation window and marks it displayed. OK
 * and closing the window reset both and then hide the dialog. The message is set through
 * setMessageText.
 */
package com.pelvera.quickplay;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class MessageDialog extends JDialog {
	mainFrame Parent;
	JTextArea messagePane = new JTextArea();
	JPanel ButtonPanel = new JPanel();
	JButton OKButton = new JButton();
	JButton CancelButton = new JButton();
	JButton HelpButton = new JButton();
	JPanel organizationalPanel = new JPanel();

	public MessageDialog(Frame frame, String title, boolean bmodal) {
		super(frame, title, bmodal);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		Parent = (mainFrame) frame;
		// If building the components throws, the trace is printed and the dialog is still created,
		// possibly incomplete.
		try {
			jbInit();
			pack();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	} //end-CONSTRUCTOR

	private void jbInit() throws Exception {
		Border border2 = BorderFactory.createEmptyBorder(0, 20, 0, 20);
		Border border3 = BorderFactory.createEmptyBorder(10, 20, 0, 20);

		Component component6 = Box.createHorizontalStrut(30);
		Dimension MessagePaneSize = new Dimension(450, 60);
		Dimension ButtonDim = new Dimension(73, 27);

		OKButton.setMaximumSize(ButtonDim);
		OKButton.setMinimumSize(ButtonDim);
		OKButton.setPreferredSize(ButtonDim);
		OKButton.setHorizontalTextPosition(SwingConstants.CENTER);
		OKButton.setText("OK");
		OKButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OKButton_actionPerformed(e);
			}
		});

		HelpButton.setMaximumSize(ButtonDim);
		HelpButton.setMinimumSize(ButtonDim);
		HelpButton.setPreferredSize(ButtonDim);
		HelpButton.setHorizontalTextPosition(SwingConstants.CENTER);
		HelpButton.setText("Help");
		// The Help button is registered with hb under the "playing_htm" key, and it also gets its
		// own listener below.
		Parent.hb.enableHelpOnButton(HelpButton, "playing_htm", null);
		HelpButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HelpButton_actionPerformed(e);
			}
		});

		ButtonPanel.setMinimumSize(new Dimension(450, 40));
		ButtonPanel.setPreferredSize(new Dimension(450, 40));
		ButtonPanel.add(HelpButton, null);
		ButtonPanel.add(component6, null);
		ButtonPanel.add(OKButton, null);

		messagePane.setBorder(border2);
		messagePane.setMaximumSize(MessagePaneSize);
		messagePane.setMinimumSize(MessagePaneSize);
		messagePane.setPreferredSize(MessagePaneSize);
		// A fully transparent background lets the panel show through the text area.
		messagePane.setBackground(new Color(255, 255, 255, 0));
		messagePane.setLineWrap(true);
		messagePane.setEditable(false);
		messagePane.setWrapStyleWord(true);
		messagePane.setFont(null);

		organizationalPanel.setMinimumSize(new Dimension(300, 130));
		organizationalPanel.setMaximumSize(new Dimension(450, 130));
		organizationalPanel.setPreferredSize(new Dimension(450, 130));
		organizationalPanel.setBorder(border3);

		organizationalPanel.add(messagePane, BorderLayout.CENTER);
		organizationalPanel.add(ButtonPanel, BorderLayout.SOUTH);

		getContentPane().add(organizationalPanel, BorderLayout.CENTER);
		// Uses the overridden getWidth and getHeight below, which report the panel's preferred
		// size, since the dialog is not packed until jbInit returns.
		setLocation(Parent.getScreenCenter(getWidth(), getHeight()));

		//Make OK button the default button.
		getRootPane().setDefaultButton(OKButton);

	} // end-jbInit

	/**
	 * Returns the panel's preferred width rather than the window's real width, for every caller
	 * and not only the placement in jbInit.
	 */
	public int getWidth() {
		return organizationalPanel.getPreferredSize().width;
	}

	public int getHeight() {
		return organizationalPanel.getPreferredSize().height;
	}

	/**
	 * Clears the activation window and displayed flag that Help set, then hides the dialog without
	 * disposing it.
	 */
	void OKButton_actionPerformed(ActionEvent e) {
		Parent.hb.setActivationWindow(null);
		Parent.hb.setDisplayed(false);
		setVisible(false);
			 
	} 

	void setMessageText(String message) {
		messagePane.setText(message);
} 

	void HelpButton_actionPerformed(ActionEvent e) {
		Parent.hb.setActivationWindow(this);
		Parent.hb.setDisplayed(true);
	} 

	// Override process event for a Modal dialog.
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		// Closing the window does the same reset as OK, so either way hb no longer has this dialog
		// as its activation window.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			Parent.hb.setActivationWindow(null);
			Parent.hb.setDisplayed(false);
			setVisible(false);
		}
	} // end-processWindowEvent
}
