package com.pelvera.quickplay;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A button drawn only by its icons and sized to the up icon. The icon images are loaded from the
 * given file paths.
 */
public class IconButton extends JButton
{

  public IconButton(String upFileName, String downFileName)
  {
    super();
    ImageIcon upIcon = new ImageIcon(upFileName);
    ImageIcon downIcon = new ImageIcon(downFileName);
    this.setIcon(upIcon);
    this.setPressedIcon(downIcon);
    this.setPreferredSize (new Dimension (upIcon.getIconWidth(), upIcon.getIconHeight()));
    this.setBorderPainted(false);
  }
}
