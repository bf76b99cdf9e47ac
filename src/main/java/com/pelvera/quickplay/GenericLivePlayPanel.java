package com.pelvera.quickplay;

import com.pelvera.quickplay.liveplayengine.LivePlayEffect;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * Base for live play panels. effect stays null until a subclass assigns it, so start and stop do
 * nothing until then.
 */
public class GenericLivePlayPanel extends JPanel
{
  LivePlayEffect effect = null;

  GenericLivePlayPanel()
  {}

//-----------------------------------------Starting the Effect-----------------------------
  public void startEffect()
  {
    if(effect != null)
    {
      effect.startEffect();
    }
  }

//-----------------------------------------Stopping the Effect-----------------------------
  public void stopEffect()
  {
    if(effect != null)
    {
      effect.stopEffect();
    }
  }

//-------------------------------------Updating Effect Color---------------------------------
  public void updateEffectColor (Color C)
  {}

//-------------------------------------Setting Solid Color-----------------------------------
  public void setSolidColor (Color C)
  {}

//------------------------------------Initializing the Panel---------------------------------
  public void init (mainFrame frame)
  {
    // The default starts the parent's timer; DMXFilePanel overrides this to stop it instead.
    frame.startTimer();
  }
}
