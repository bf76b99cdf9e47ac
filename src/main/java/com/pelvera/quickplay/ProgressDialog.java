/*
 * A modal progress dialog with an icon, a message label, a percentage bar and a Cancel button. The
 * caller drives it through setProgress, setMessage and setMaximum and polls isCancelled. Cancel
 * only raises a flag, and the window cannot be closed from its frame, so the dialog stays up until
 * the caller hides it.
 */
package com.pelvera.quickplay;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

///////////////////////////////////////////////////////// Custom Progress Bar Dialog //////////////////////////////////////////////////////// 
public class ProgressDialog extends JDialog {
	JProgressBar pBar = new JProgressBar();
	JOptionPane pane;
	JButton cancelButton = new JButton("Cancel");
	/**
	 * Volatile because the button sets it on the event thread while isCancelled may be read from
	 * another thread.
	 */
	volatile boolean cancelled = false;
	JLabel lab;
	int min;

	public ProgressDialog(Frame parent, String title, int min, int max) {
		super(parent, title, true);
		JPanel p = new JPanel();
		lab = new JLabel(title);
		JLabel icon = new JLabel(UIManager.getIcon("OptionPane.informationIcon"));

		// customize
		lab.setForeground(Color.black);
		pBar.setMinimum(min);
		// Passing -1 as max keeps the bar's existing maximum, which can be set later through
		// setMaximum.
		if (max != -1) {
			pBar.setMaximum(max);
		}
		pBar.setValue(min);
		this.min = min;
		// put %age string in
		pBar.setStringPainted(true);
		// cancel button
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelled = true;
			}
		}

		);

		// layout 
		GridBagConstraints gbc = new GridBagConstraints();
		// add some gaps 
		p.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		p.setLayout(new GridBagLayout());
		// image first 
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// This second assignment wins, so the icon spans both the label and bar rows.
		gbc.gridheight = 2;
		gbc.insets = new Insets(0, 0, 0, 0);
		p.add(icon, gbc);
		// label next 
		gbc.gridx++;
		gbc.gridheight = 1;
		gbc.insets = new Insets(0, 20, 10, 0);
		p.add(lab, gbc);
		// bar next 
		gbc.gridy++;
		gbc.insets = new Insets(0, 20, 10, 0);
		p.add(pBar, gbc);
		// button last 
		gbc.gridx = 0;
		gbc.gridy++;
		// The button spans both columns and, with fill NONE, keeps its own size, centered.
		gbc.gridwidth = 2;
		gbc.insets = new Insets(10, 0, 0, 0);
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		p.add(cancelButton, gbc);

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		contentPane.add(p, BorderLayout.CENTER);
		pack();
		// Replaces the title passed in, which still appears in the label until setMessage changes
		// it.
		this.setTitle("Progress...");
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setLocationRelativeTo(parent);
		setModal(true);
	} // end-progressDialog

	public void setMaximum(int max) {
		pBar.setMaximum(max);
	} // end-setMaximum

	/**
	 * Only hides the dialog, so the window is not released and can be shown again.
	 */
	public void dispose() {
		setVisible(false);
	} // end-dispose

	public void setMessage(String Message) {
		lab.setText(Message);
	} // end-setMessage

	/**
	 * For example "file.bin" shows as "Erasing file.bin".
	 */
	public void setErasingMessage(String Message) {
		setMessage("Erasing " + Message);
	}
	// end-setErasingMessage

	public int getMinimum() {
		return min;
	}
	// end-getMinimum()

	public boolean isCancelled() {
		return cancelled;
	}

	public void canCancel(boolean b) {
		cancelButton.setEnabled(b);
	}

	public void setProgress(int pos) {
		pBar.setValue(pos);
	}
}
