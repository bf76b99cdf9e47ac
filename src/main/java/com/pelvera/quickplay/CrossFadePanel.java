package com.pelvera.quickplay;

import com.pelvera.controller.CKController;
import com.pelvera.quickplay.liveplayengine.CrossFade;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Live play panel for a cross fade between two colors over a cycle time. The effect is built in
 * updateCurrentLightNumber, and the listeners and updateEffectColor cast it to CrossFade, so that
 * method must run before any of them.
 */
public class CrossFadePanel extends GenericLivePlayPanel
{
//--------------------------------------Class Variables-------------------------------------
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JPanel StartColorPanel = new JPanel();
  JPanel EndColorPanel = new JPanel();
  JPanel CycleTimePanel = new JPanel();
  TitledBorder titledBorder2;
  TitledBorder titledBorder3;
  Swatch StartColorSwatch = new Swatch (255,128,0);
  JButton PickEndColorButton = new JButton();
  Swatch EndColorSwatch = new Swatch (0,0,255);
  JSlider CycleTimeSlider = new JSlider();
  JLabel CycleTimeLabel = new JLabel();
  Component component6;
  Component component7;
  Component component8;
  Component component9;
  JButton PickStartColorButton = new JButton();
  ColorChooserDialog colorDialog;
  mainFrame Parent;
  int lights = 0;
  /**
   * Decides which swatch and effect color receive the shared dialog's result. Each Pick button
   * sets it just before opening the dialog.
   */
  boolean isStartColor = true;
  JLabel jLabel1 = new JLabel();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CKController ctrl;

//---------------------------------------Constructor---------------------------------------
  public CrossFadePanel (mainFrame Parent)
  {
    this.Parent = Parent;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

//---------------------------------------Initializer---------------------------------------
  private void jbInit() throws Exception
  {
//----------------------------Initializing Non-GUI Builder Widgets-------------------------
    titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"Start Color");
    titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"End Color");
    component6 = Box.createHorizontalStrut(30);
    component7 = Box.createVerticalStrut(80);
    component8 = Box.createHorizontalStrut(13);
    component9 = Box.createHorizontalStrut(13);
 //----------------------------Customizing widgets-------------------------
    colorDialog = new ColorChooserDialog (Parent, this, "Choose Start Color", true, getStartColor());
    setLayout(gridBagLayout3);
    StartColorPanel.setBorder(titledBorder2);
    EndColorPanel.setBorder(titledBorder3);
    StartColorSwatch.setBorder(BorderFactory.createLineBorder(Color.black));
    StartColorSwatch.setMaximumSize(new Dimension(40, 40));
    StartColorSwatch.setMinimumSize(new Dimension(40, 40));
    StartColorSwatch.setPreferredSize(new Dimension(40, 40));
    EndColorSwatch.setBorder(BorderFactory.createLineBorder(Color.black));
    EndColorSwatch.setMaximumSize(new Dimension(40, 40));
    EndColorSwatch.setMinimumSize(new Dimension(40, 40));
    EndColorSwatch.setPreferredSize(new Dimension(40, 40));
    PickEndColorButton.setText("Pick Color..."); PickEndColorButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        PickEndColorButton_actionPerformed(e);
      }
    });
    PickStartColorButton.setText("Pick Color...");
    PickStartColorButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        PickStartColorButton_actionPerformed(e);
      }
    });
    CycleTimeLabel.setMaximumSize(new Dimension(70, 40));
    CycleTimeLabel.setMinimumSize(new Dimension(70, 40));
    CycleTimeLabel.setPreferredSize(new Dimension(70, 40));
    CycleTimeLabel.setLabelFor(CycleTimeSlider);
    CycleTimeLabel.setText("Cycle Time");
    CycleTimeLabel.setVerticalAlignment(SwingConstants.TOP);
    CycleTimeSlider.setMaximumSize(new Dimension(300, 40));
    CycleTimeSlider.setMinimumSize(new Dimension(300, 40));
    CycleTimeSlider.setPreferredSize(new Dimension(300, 40));
    CycleTimeSlider.setPaintLabels(true);
    // The maximum stays at the JSlider default of 100, so the range is 1 to 100, matching the Fast
    // and Slow labels placed at 1 and 100.
    CycleTimeSlider.setMinimum(1);
    // The initial cycle time is 40/2*100 = 2000.
    CycleTimeSlider.setValue(40);
    CycleTimeSlider.addChangeListener(new CycleTimeChangeListener());

    Hashtable<Integer, JLabel> CycleTimeTable = new Hashtable<Integer, JLabel>();
    CycleTimeTable.put(new Integer(1), new JLabel("Fast"));
    CycleTimeTable.put(new Integer(100), new JLabel("Slow"));
    CycleTimeSlider.setLabelTable(CycleTimeTable);
//-------------------------------------Adding widgets---------------------------------------
    add(StartColorPanel,         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    StartColorPanel.add(PickStartColorButton, null);
    StartColorPanel.add(component8, null);
    StartColorPanel.add(StartColorSwatch, null);
    StartColorPanel.add(jLabel1);
    add(EndColorPanel,     new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    EndColorPanel.add(PickEndColorButton,  null);
    EndColorPanel.add(component9,  null);
    EndColorPanel.add(EndColorSwatch, null);
    add(CycleTimePanel,    new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    CycleTimePanel.add(CycleTimeLabel,  null);
    CycleTimePanel.add(CycleTimeSlider,  null);
    add(component6,         new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(component7,         new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
  }

//----------------------------------Update Light Numbers---------------------------------------
  public void updateCurrentLightNumber (int Lights, CKController ctrl)
  {
    lights = Lights;
    this.ctrl = ctrl;

    // A new effect replaces the old one whenever the light count or controller changes. It takes
    // the colors and cycle time currently shown, so the panel and the effect agree.
    effect = new CrossFade (lights, ctrl, getStartColor(), getEndColor(), getCycleTime());
  }

  public void updateEffectColor (Color C)
  {
    // Restarts the effect that the Pick button stopped before opening the dialog.
    startEffect();

    if (isStartColor)
    {
      StartColorSwatch.PaintSwatch(C);
      ((CrossFade)effect).setStartColor(C);
    }
    else
    {
      EndColorSwatch.PaintSwatch(C);
      ((CrossFade)effect).setEndColor(C);
    }
  }

//==========================================================================================
//------------------------------------------LISTENERS---------------------------------------
//==========================================================================================

  class CycleTimeChangeListener implements ChangeListener
  {
    int val;

    public void stateChanged(ChangeEvent e)
    {
      // This uses the same formula as getCycleTime, with the integer division done first: 40 and
      // 41 both give 2000, and 100 gives 5000. Keep the two formulas in step.
      val = ((JSlider)e.getSource()).getValue();
      ((CrossFade) effect).setFadeTime(val/2*100);
    }
  }


//--------------------------------Pick Start Color Button Listener----------------------------
  void PickStartColorButton_actionPerformed(ActionEvent e)
  {
    isStartColor = true;
    // The effect stays stopped while the dialog is open; updateEffectColor starts it again.
    stopEffect();
    colorDialog.setCurrentColor(StartColorSwatch, lights, ctrl);
    colorDialog.setVisible(true);
  }

//--------------------------------Pick End Color Button Listener------------------------------
  void PickEndColorButton_actionPerformed(ActionEvent e)
  {
    isStartColor = false;
    stopEffect();
    colorDialog.setCurrentColor(EndColorSwatch, lights, ctrl);
    colorDialog.setVisible(true);
  }

  private Color getStartColor()
  {
    return StartColorSwatch.getCurrentColor();
  }

  private Color getEndColor()
  {
    return EndColorSwatch.getCurrentColor();
  }

  /**
   * The division runs before the multiply, so the slider moves the time in steps of two: 40 gives
   * 2000, and so does 41.
   */
  private int getCycleTime()
  {
    return (CycleTimeSlider.getValue()/2)*100;
  }
}
