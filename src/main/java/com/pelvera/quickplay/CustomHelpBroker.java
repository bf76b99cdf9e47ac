package com.pelvera.quickplay;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.swing.ImageIcon;

/**
 * Help broker whose window shows the application icon.
 */
class CustomHelpBroker extends DefaultHelpBroker
{
//------------------------------------Class Variables-----------------------------------------
  private ImageIcon frameImage=new ImageIcon("icons/AppIcon.gif");

//------------------------------------Constructor---------------------------------------------
  CustomHelpBroker (HelpSet hs)
  {
    super(hs);
    // initPresentation is called first so that the help window exists before its icon is set.
    super.initPresentation();
    getWindowPresentation().getHelpWindow().setIconImage(frameImage.getImage());
  }
//=================================Class End==================================================
}
