/*
 * Forwards Exit button clicks to mainFrame.ExitButton_actionPerformed, which stops effects, closes
 * the device and saves preferences.
 */
package com.pelvera.quickplay;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class mainFrame_ExitButton_actionAdapter implements ActionListener {
  mainFrame adaptee;

  mainFrame_ExitButton_actionAdapter(mainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.ExitButton_actionPerformed(e);
  }
}
