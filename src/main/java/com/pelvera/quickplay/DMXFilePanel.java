package com.pelvera.quickplay;

import com.pelvera.controller.CKController;
import com.pelvera.controller.DevException;
import com.pelvera.quickplay.liveplayengine.PlayDMXFile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Live play panel that plays a DMX file picked by the user. Unlike the base class, init stops the
 * parent's timer, so playback starts only from the Play button.
 */
public class DMXFilePanel extends GenericLivePlayPanel
{
//-----------------------------------------Class Variables--------------------------------------
  TitledBorder titledBorder1;
  TitledBorder titledBorder2;
  JPanel ShowNamePanel = new JPanel();
  JPanel ButtonsPanel = new JPanel();
  JPanel TimePanel = new JPanel();
  JLabel ShowName = new JLabel();
  JButton LoadFileButton = new JButton();
  JLabel TotalTime = new JLabel();
  JPanel TotalTimePanel = new JPanel();
  JLabel ElapsedTime = new JLabel();
  JPanel ElapsedTimePanel = new JPanel();
  IconButton PlayButton = new IconButton ("icons/PlayU.gif", "icons/PlayD.gif");
  IconButton StopButton = new IconButton ("icons/StopU.gif", "icons/StopD.gif");
  JCheckBox LoopToggle = new JCheckBox();
  mainFrame Parent;
  /**
   * Prefix for the file name shown in ShowName.
   */
  final String SHOW_NAME = "Show Name: ";
  File currentFile;
  int lights = 0;

//-----------------------------------------Constructor------------------------------------------
  public DMXFilePanel(mainFrame Parent)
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

//----------------------------------------- Initialization----------------------------------------
  private void jbInit() throws Exception
  {
//------------------- Initializing Non-GUI Builder Objects-----------------------------------
    Component component1;
    Component component2;
    Component component3;
    Component component4;
    Component component5;
    Border border1;
    Border border2;

    component1 = Box.createHorizontalStrut(20);
    component2 = Box.createHorizontalStrut(30);
    component3 = Box.createHorizontalStrut(50);
    component4 = Box.createHorizontalStrut(30);
    component5 = Box.createVerticalStrut(60);
    border1 = BorderFactory.createEmptyBorder();
    border2 = BorderFactory.createEmptyBorder(60,0,0,0);
    titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"Elapsed Time");
    titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"Total Time");
//----------------------------Customizing widgets-------------------------
    ShowName.setPreferredSize(new Dimension(160, 17));
    ShowName.setHorizontalAlignment(SwingConstants.LEADING);
    ShowName.setText("Show Name: none");
    LoadFileButton.setText("Open File...");
    LoadFileButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        LoadFileButton_actionPerformed(e);
      }
    }
    );
    TotalTime.setText("0.0");
    TotalTimePanel.setBorder(titledBorder2);
    TotalTimePanel.setMaximumSize(new Dimension(100, 60));
    TotalTimePanel.setPreferredSize(new Dimension(100, 60));
    ElapsedTime.setText("0.0");
    ElapsedTimePanel.setBorder(titledBorder1);
    ElapsedTimePanel.setMaximumSize(new Dimension(100, 60));
    ElapsedTimePanel.setPreferredSize(new Dimension(100, 60));
    PlayButton.setAlignmentX(0.5f);
    PlayButton.setBorder(null);
    PlayButton.setFocusPainted(false);
    PlayButton.setMaximumSize(new Dimension(51, 25));
    PlayButton.setMinimumSize(new Dimension(51, 25));
    PlayButton.setPreferredSize(new Dimension(51, 25));
    PlayButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        PlayButton_actionPerformed(e);
      }
    }
    );
    PlayButton.setEnabled(false);
    StopButton.setAlignmentX(0.5f);
    StopButton.setBorder(null);
    StopButton.setFocusPainted(false);
    StopButton.setMaximumSize(new Dimension(51, 25));
    StopButton.setMinimumSize(new Dimension(51, 25));
    StopButton.setPreferredSize(new Dimension(51, 25));
    StopButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        StopButton_actionPerformed(e);
      }
    }
    );
    StopButton.setEnabled(false);
    ShowNamePanel.setBorder(border1);
    ShowNamePanel.setMaximumSize(new Dimension(313, 60));
    ShowNamePanel.setPreferredSize(new Dimension(313, 60));
    ButtonsPanel.setBorder(border1);
    ButtonsPanel.setMaximumSize(new Dimension(313, 100));
    ButtonsPanel.setPreferredSize(new Dimension(313, 100));
    TimePanel.setBorder(border1);
    TimePanel.setMaximumSize(new Dimension(313, 90));
    TimePanel.setMinimumSize(new Dimension(219, 40));
    TimePanel.setPreferredSize(new Dimension(313, 90));
    LoopToggle.setSelected(true);
    LoopToggle.setText("Loop");
    LoopToggle.setEnabled(false);
//-------------------------------------Adding widgets---------------------------------------
    ShowNamePanel.add(LoadFileButton, null);
    ShowNamePanel.add(Box.createHorizontalStrut(20));
    ShowNamePanel.add(ShowName, null);

    TimePanel.add(ElapsedTimePanel, null);
    ElapsedTimePanel.add(ElapsedTime, null);
    TimePanel.add(component1, null);
    TimePanel.add(TotalTimePanel, null);
    TimePanel.add(component2, null);
    ButtonsPanel.add(PlayButton, null);
    ButtonsPanel.add(component4, null);
    ButtonsPanel.add(StopButton, null);
    ButtonsPanel.add(component3, null);
    ButtonsPanel.add(LoopToggle, null);
    TotalTimePanel.add(TotalTime, null);
    this.setBorder(border2);
    ShowNamePanel.setLayout(new BoxLayout(ShowNamePanel,BoxLayout.X_AXIS));
    TimePanel.setLayout(new BoxLayout(TimePanel,BoxLayout.X_AXIS));
    ButtonsPanel.setLayout(new BoxLayout(ButtonsPanel,BoxLayout.X_AXIS));
    this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
    this.add(ShowNamePanel, null);

    this.add(component5);
    this.add(ButtonsPanel, null);

    // There is no file until the user picks one. init and the load handler test for null here to
    // keep Play and Loop disabled.
    currentFile = null;
  }

//-----------------------------------Initialize-----------------------------------------------
  public void init(mainFrame frame)
  {
    // This overrides the base behaviour, which starts the timer.
    frame.stopTimer();

    StopButton.setEnabled(false);
    if (currentFile == null)
    {
      PlayButton.setEnabled(false);
      LoopToggle.setEnabled(false);
    }
    else
    {
      PlayButton.setEnabled(true);
      LoopToggle.setEnabled(true);
    }
  }
//==========================================================================================
//-------------------------------------- LISTENERS---------------------------------------
//==========================================================================================
//---------------------------------------Play Button Listener----------------------------------
  void PlayButton_actionPerformed(ActionEvent e)
  {
    // Loop is locked while playing, so the value handed to the effect below holds until Stop.
    StopButton.setEnabled(true);
    PlayButton.setEnabled(false);
    LoopToggle.setEnabled(false);

    ((PlayDMXFile)effect).setLoop(LoopToggle.isSelected());

    Parent.startTimer();
  }
//----------------------------------------Stop Button Listener---------------------------------
  void StopButton_actionPerformed(ActionEvent e)
  {
    PlayButton.setEnabled(true);
    StopButton.setEnabled(false);
    LoopToggle.setEnabled(true);

    // The effect and its file are kept, so Play can be pressed again without reloading.
    Parent.stopTimer();
  }

//----------------------------------------Load File ------------------------------------------
  void LoadFileButton_actionPerformed(ActionEvent e)
  {
    // The timer stays stopped after a load; the user has to press Play.
    Parent.stopTimer();

    File F = Parent.chooseDMXFile();

    // When chooseDMXFile gives null and no file was loaded before, nothing changes. If a file was
    // loaded, that file is set on the effect again and the buttons are reset.
    if (F == null && currentFile == null)
    {
      return;
    }
    else if (F == null && currentFile != null)
    {
      F = currentFile;
    }

    PlayButton.setEnabled(true);
    StopButton.setEnabled(false);
    LoopToggle.setEnabled(true);
    ((PlayDMXFile)effect).setFile(F);
    currentFile = F;

     ShowName.setText(SHOW_NAME+currentFile.getName());
  }

//----------------------------------Update Light Numbers---------------------------------------
  public void updateCurrentLightNumber (int Lights, CKController ctrl)
  {
    lights = Lights;
    // Resets the buttons and stops the timer before the old effect is replaced.
    init(Parent);

    try
    {
      // currentFile may still be null if nothing was loaded yet. If the constructor throws, effect
      // keeps its previous value and the error is shown to the user.
      effect = new PlayDMXFile (lights, ctrl, currentFile, LoopToggle.isSelected());
    }
    catch (DevException exc)
    {
      new ControllerExceptionHandler (Parent, exc.getExceptionValue(), "Failed to start LivePlay effect.");
    }
  }
}
