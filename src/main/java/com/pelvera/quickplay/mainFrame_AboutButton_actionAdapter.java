/*
 * Forwards About button clicks to mainFrame.AboutButton_actionPerformed, which shows application
 * and controller library versions.
 */
package com.pelvera.quickplay;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class mainFrame_AboutButton_actionAdapter implements ActionListener {
  mainFrame adaptee;

  mainFrame_AboutButton_actionAdapter(mainFrame adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.AboutButton_actionPerformed(e);
  }
}
