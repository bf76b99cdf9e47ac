/*
 * A Swing panel whose four sliders and a check box control a ColorWash effect held in the
 * inherited field effect. updateCurrentLightNumber builds a fresh ColorWash from the current
 * slider values, so it must run before any listener fires, since every listener casts effect to
 * ColorWash and calls into it. After that, each slider listener pushes one changed setting
 * straight into the live effect. The group offset is not stored directly; getGroupOffsetVal
 * derives it from the offset slider, the cycle time slider and the chase check box each time it is
 * needed.
 */
package com.pelvera.quickplay;

import com.pelvera.controller.CKController;
import com.pelvera.quickplay.liveplayengine.ColorWash;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorWashPanel extends GenericLivePlayPanel
{

   /**
    * Besides the new cycle time, this also resends the group offset, because getGroupOffsetVal
    * scales the offset by the cycle time and would otherwise go stale.
    */
   class CycleTimeChangeListener implements ChangeListener
   {
      int val;
      ColorWashPanel layoutPanel;

      CycleTimeChangeListener (ColorWashPanel cwP)
      {
         layoutPanel = cwP;
      }

      public void stateChanged (ChangeEvent e)
      {
         // The cycle slider runs from 1 to 100 and is scaled by 100, so a value of 30 becomes a
         // cycle time of 3000.
         val = ((JSlider)e.getSource()).getValue();
         ((ColorWash)effect).setCycleTime(val * 100);
         ((ColorWash)effect).setGroupOffset(layoutPanel.getGroupOffsetVal());
      }
   }

   /**
    * Ignores the event's own value and asks the panel instead, so an unchecked chase box still
    * yields an offset of 0.
    */
   class GroupOffsetChangeListener implements ChangeListener
   {
      int cycleVal;
      ColorWashPanel layoutPanel;

      GroupOffsetChangeListener (ColorWashPanel cwP)
      {
         layoutPanel = cwP;
      }

      public void stateChanged (ChangeEvent e)
      {
         ((ColorWash)effect).setGroupOffset(layoutPanel.getGroupOffsetVal());
      }
   }

   /**
    * The slider minimum is 15, so the saturation sent to the effect ranges from 0.15 to 1.0.
    */
   class SaturationChangeListener implements ChangeListener
   {
      int val;

      public void stateChanged (ChangeEvent e)
      {
         val = ((JSlider)e.getSource()).getValue();
         ((ColorWash)effect).setSaturation(val / 100.0);
      }
   }

   /**
    * The slider keeps the default 0 to 100 range, giving a brightness from 0.0 to 1.0.
    */
   class BrightnessChangeListener implements ChangeListener
   {
      int val;

      public void stateChanged (ChangeEvent e)
      {
         val = ((JSlider)e.getSource()).getValue();
         ((ColorWash)effect).setBrightness(val / 100.0);
      }
   }


   JPanel LabelsPanel   = new JPanel();
   JPanel SlidersPanel  = new JPanel();
   JLabel CycleTimeLabel = new JLabel();
   JLabel BrightnessLabel  = new JLabel();
   JLabel SaturationLabel  = new JLabel();
   JLabel GroupOffsetLabel  = new JLabel();

   JSlider CycleTimeSlider     = new JSlider();
   JSlider BrightnessSlider    = new JSlider();
   JSlider Saturation   = new JSlider();
   JSlider GroupOffsetSlider   = new JSlider();

   /**
    * Padding around the whole panel: 40 on top and 50 on each side.
    */
   Border border1;

   JPanel OrganizerPanel = new JPanel();
   JPanel ChasePanel = new JPanel();
   JPanel GroupOffsetPanel = new JPanel();
   JCheckBox ChaseChoice = new JCheckBox();
   /**
    * A fixed 250-wide horizontal gap placed after the check box in ChasePanel.
    */
   Component component1;
   JLabel Small = new JLabel("Small");
   JLabel Large = new JLabel("Large");

   /**
    * Light count from the last call to updateCurrentLightNumber; it decides whether chasing can be
    * turned on.
    */
   int lights = 0;

   /**
    * A failure while building the layout is only printed, so the panel can still be constructed
    * with a partly built layout.
    */
   public ColorWashPanel()
   {
      try
      {
         jbInit();
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }
   /**
    * Lays the panel out top to bottom: a row with the label and slider columns, then the chase
    * check box, then the group offset row.
    */
   private void jbInit() throws Exception
   {

      border1 = BorderFactory.createEmptyBorder(40, 50, 0, 50);
      component1 = Box.createHorizontalStrut(250);
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      java.awt.Dimension Dim = new Dimension(70,70);
      java.awt.Dimension SDim = new Dimension(300,70);
      CycleTimeLabel.setMaximumSize(Dim);
      CycleTimeLabel.setMinimumSize(Dim);
      CycleTimeLabel.setPreferredSize(Dim);
      CycleTimeLabel.setText("Cycle Time");
      CycleTimeLabel.setVerticalAlignment(SwingConstants.TOP);
      BrightnessLabel.setMaximumSize(Dim);
      BrightnessLabel.setMinimumSize(Dim);
      BrightnessLabel.setPreferredSize(Dim);
      BrightnessLabel.setText("Brightness");
      BrightnessLabel.setVerticalAlignment(SwingConstants.TOP);
      SaturationLabel.setMaximumSize(Dim);
      SaturationLabel.setMinimumSize(Dim);
      SaturationLabel.setPreferredSize(Dim);
      SaturationLabel.setText("Saturation");
      SaturationLabel.setVerticalAlignment(SwingConstants.TOP);
      GroupOffsetLabel.setMaximumSize(Dim);
      GroupOffsetLabel.setMinimumSize(Dim);
      GroupOffsetLabel.setPreferredSize(Dim);
      GroupOffsetLabel.setText("Group Offset");
      GroupOffsetLabel.setVerticalAlignment(SwingConstants.TOP);
      //CycleTime Slider
      Hashtable CycleTimeSliderTable = new Hashtable();
      CycleTimeSliderTable.put(new Integer(1), new JLabel("Fast"));
      CycleTimeSliderTable.put(new Integer(100), new JLabel("Slow"));
      CycleTimeSlider.setLabelTable(CycleTimeSliderTable);
      // Each default value is set before its listener is added, so these setup calls do not push
      // values into an effect that may not exist yet.
      CycleTimeSlider.setMinimum(1);
      CycleTimeSlider.setValue(30);
      CycleTimeSlider.addChangeListener(new CycleTimeChangeListener(this));
      CycleTimeSlider.setMajorTickSpacing(100);
      CycleTimeSlider.setPaintLabels(true);
      CycleTimeSlider.setPreferredSize(SDim);
      CycleTimeSlider.setMinimumSize(SDim);
      CycleTimeSlider.setMaximumSize(SDim);

      //Group Offset Slider
      Hashtable GroupOffsetTable = new Hashtable();
      GroupOffsetTable.put(new Integer(0), Small);
      GroupOffsetTable.put(new Integer(100), Large);
      GroupOffsetSlider.setLabelTable(GroupOffsetTable);
      // The offset slider keeps the default 0 to 100 range; its maximum is the divisor in
      // getGroupOffsetVal.
      GroupOffsetSlider.setValue(10);
      GroupOffsetSlider.addChangeListener(new GroupOffsetChangeListener(this));
      GroupOffsetSlider.setMajorTickSpacing(150);
      GroupOffsetSlider.setPaintLabels(true);
      GroupOffsetSlider.setPreferredSize(SDim);
      GroupOffsetSlider.setMinimumSize(SDim);
      GroupOffsetSlider.setMaximumSize(SDim);

      //Saturation slider
      Hashtable SaturationTable = new Hashtable();
      SaturationTable.put(new Integer(0), new JLabel("Pastel"));
      SaturationTable.put(new Integer(100), new JLabel("Vibrant"));
      Saturation.setLabelTable(SaturationTable);
      Saturation.setMinimum(15);
      Saturation.setValue(100);
      Saturation.addChangeListener(new SaturationChangeListener());
      Saturation.setMajorTickSpacing(100);
      Saturation.setPaintLabels(true);
      Saturation.setPreferredSize(SDim);
      Saturation.setMinimumSize(SDim);
      Saturation.setMaximumSize(SDim);

      //Brightness Slider
      Hashtable BrightnessSliderTable = new Hashtable();
      BrightnessSliderTable.put(new Integer(0), new JLabel("Dark"));
      BrightnessSliderTable.put(new Integer(100), new JLabel("Bright"));
      BrightnessSlider.setLabelTable(BrightnessSliderTable);
      BrightnessSlider.setValue(100);
      BrightnessSlider.addChangeListener(new BrightnessChangeListener());
      BrightnessSlider.setMajorTickSpacing(100);
      BrightnessSlider.setPaintLabels(true);
      BrightnessSlider.setPreferredSize(SDim);
      BrightnessSlider.setMinimumSize(SDim);
      BrightnessSlider.setMaximumSize(SDim);

      this.setBorder(border1);
      this.setMaximumSize(new Dimension(470, 400));
      this.setPreferredSize(new Dimension(470, 400));
      OrganizerPanel.setLayout(new BoxLayout(OrganizerPanel, BoxLayout.X_AXIS));
      OrganizerPanel.setMaximumSize(new Dimension(370, 280));
      OrganizerPanel.setPreferredSize(new Dimension(370, 210));
      GroupOffsetPanel.setLayout(new BoxLayout(GroupOffsetPanel, BoxLayout.X_AXIS));
      GroupOffsetPanel.setMaximumSize(new Dimension(370, 70));
      GroupOffsetPanel.setPreferredSize(new Dimension(370, 100));
      LabelsPanel.setMaximumSize(new Dimension(70, 280));
      LabelsPanel.setMinimumSize(new Dimension(70, 210));
      LabelsPanel.setPreferredSize(new Dimension(70, 210));
      SlidersPanel.setMaximumSize(new Dimension(300, 280));
      SlidersPanel.setMinimumSize(new Dimension(300, 210));
      SlidersPanel.setPreferredSize(new Dimension(300, 210));
      ChasePanel.setPreferredSize(new Dimension(370, 70));
       ChaseChoice.setPreferredSize(new Dimension(370, 60));
       ChaseChoice.setVerticalAlignment(SwingConstants.TOP);
       ChaseChoice.setMaximumSize(new Dimension(114, 60));
       ChaseChoice.setText("Chasing Rainbow");
       ChaseChoice.setHorizontalAlignment(SwingConstants.LEADING);
      // Toggling the box enables or disables the offset row and sends the matching offset to the
      // effect.
      ChaseChoice.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            ChaseChoice_actionPerformed(e);
         }
      });
      GroupOffsetPanel.add(GroupOffsetLabel);
      GroupOffsetPanel.add(GroupOffsetSlider);
      // The offset row starts disabled, matching the initially unchecked chase box.
      toggleEnabledGroupOffsetPanel(false);
      ChasePanel.add(ChaseChoice, null);
      ChasePanel.add(component1, null);
      OrganizerPanel.add(LabelsPanel, null);
      LabelsPanel.add(CycleTimeLabel, null);
      LabelsPanel.add(SaturationLabel, null);
      LabelsPanel.add(BrightnessLabel, null);
      LabelsPanel.setLayout(new BoxLayout(LabelsPanel, BoxLayout.Y_AXIS));
      OrganizerPanel.add(SlidersPanel, null);
      SlidersPanel.add(CycleTimeSlider, null);
      SlidersPanel.add(Saturation, null);
      SlidersPanel.add(BrightnessSlider, null);
      SlidersPanel.setLayout(new BoxLayout(SlidersPanel, BoxLayout.Y_AXIS));
      this.add(OrganizerPanel, null);
      this.add(ChasePanel, null);
      this.add(GroupOffsetPanel, null);
   }

   /**
    * When checked, the offset is recomputed from the sliders; when unchecked, 0 is sent so the
    * lights stop being staggered.
    */
   void ChaseChoice_actionPerformed(ActionEvent e)
   {
      if(((JCheckBox)e.getSource()).isSelected())
      {
         ((ColorWash)effect).setGroupOffset(getGroupOffsetVal());
         toggleEnabledGroupOffsetPanel(true);
      }
      else
      {
         ((ColorWash)effect).setGroupOffset(0);
         toggleEnabledGroupOffsetPanel(false);
      }
   }


   /**
    * The Small and Large tick labels are disabled along with the slider so the whole row looks
    * inactive.
    */
   private void toggleEnabledGroupOffsetPanel(boolean enable)
   {
    GroupOffsetLabel.setEnabled(enable);
    GroupOffsetSlider.setEnabled(enable);
    Small.setEnabled(enable);
    Large.setEnabled(enable);
  }

  /**
   * setSelected(false) does not fire the action listener, so the offset row is disabled here
   * directly rather than through ChaseChoice_actionPerformed.
   */
  private void toggleEnabledChaseChoice(boolean enable)
    {
      ChaseChoice.setEnabled(enable);
      if(enable == false)
      {
         ChaseChoice.setSelected(false);
         toggleEnabledGroupOffsetPanel(false);
      }
  }

   /**
    * Replaces the effect each time the light count or controller changes, seeding it with the
    * sliders' current settings, so earlier slider changes carry over.
    */
   public void updateCurrentLightNumber(int Lights, CKController ctrl)
   {
      lights = Lights;
      effect = new ColorWash(lights, ctrl,
                             CycleTimeSlider.getValue()*100,
                             Saturation.getValue()/100.0,
                             BrightnessSlider.getValue()/100.0,
                             true,
                             getGroupOffsetVal());
      // Chasing is offered only with more than one light; with 0 or 1 the box is unchecked and
      // disabled.
      if (lights > 1)
      {
               toggleEnabledChaseChoice(true);
         }
      else toggleEnabledChaseChoice(false);
   }


    /**
     * Returns the offset as a share of the cycle time, or 0 when chasing is off. Example: offset
     * slider 10 of 100 and cycle slider 30 gives 10/100 × 3000 = 300.
     */
    private int getGroupOffsetVal()
    {
      int CycleTimeVal = CycleTimeSlider.getValue()*100;
      if(ChaseChoice.isSelected() == true)
      {
        // The float cast avoids integer division, which would turn any value below the maximum
        // into 0; the product is then truncated to int.
        return((int)(((float)GroupOffsetSlider.getValue()/
        GroupOffsetSlider.getMaximum())*CycleTimeVal));
      }
      else return 0;
   }
}
