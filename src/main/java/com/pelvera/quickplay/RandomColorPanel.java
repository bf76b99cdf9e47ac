/*
 * Builds a Swing panel of four labelled sliders that drive a RandomColor effect held in the
 * inherited effect field: cycle time, saturation, brightness and fade time. Each slider's listener
 * pushes its scaled value into the effect as soon as it moves. updateCurrentLightNumber replaces
 * the effect with a new RandomColor built from the current slider values, so that call must happen
 * before any listener fires or the casts work on whatever effect held before. Fade time is always
 * derived from both the fade and cycle sliders through getFadeTimeVal.
 */
package com.pelvera.quickplay;

import com.pelvera.controller.CKController;
import com.pelvera.quickplay.liveplayengine.RandomColor;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RandomColorPanel extends GenericLivePlayPanel
{
	/**
	 * Fade time is a fraction of the cycle time, so this listener must also refresh the fade time
	 * whenever the cycle changes.
	 */
	class CycleTimeChangeListener implements ChangeListener
	{
		int val;
		RandomColorPanel layoutPanel;
		
		CycleTimeChangeListener(RandomColorPanel cwP)
		{layoutPanel = cwP;}
		
		/**
		 * The slider value is scaled by 20, so the default 50 gives a cycle time of 1000. The fade
		 * time is then recomputed from the new cycle time; with the fade slider at 50 out of 100
		 * that gives 500.
		 */
		public void stateChanged(ChangeEvent e){
			val = ((JSlider)e.getSource()).getValue();
			((RandomColor)(effect)).setCycleTime(val*20);
			 ((RandomColor)(effect)).setFadeTime( layoutPanel.getFadeTimeVal());
		}
	
	};
	
	class FadeTimeChangeListener implements ChangeListener
	{
		int cycleVal;
		RandomColorPanel layoutPanel;
		
		FadeTimeChangeListener(RandomColorPanel cwP)
		{layoutPanel = cwP;}
		
		/**
		 * Reads the new fade position through getFadeTimeVal rather than the event, so the value
		 * stays scaled to the current cycle time.
		 */
		public void stateChanged(ChangeEvent e){
			((RandomColor)(effect)).setFadeTime( layoutPanel.getFadeTimeVal());
		}
	
	};
	
	class SaturationChangeListener implements ChangeListener{
	
		int val;
		
		/**
		 * The slider runs from 15 to 100, so the effect receives 0.15 to 1.0; for example, 60
		 * gives 0.6.
		 */
		public void stateChanged(ChangeEvent e){
			
			val = ((JSlider)e.getSource()).getValue();
			((RandomColor)(effect)).setSaturation(val/100.0);
		}
	
	};
	
	class BrightnessChangeListener implements ChangeListener{
	
		int val;
		
		/**
		 * The default 0 to 100 slider range maps to a brightness of 0.0 to 1.0.
		 */
		public void stateChanged(ChangeEvent e){
			
			val = ((JSlider)e.getSource()).getValue();
			((RandomColor)(effect)).setBrightness( val/100.0);
		
	}
	
	};
	JPanel LabelsPanel = new JPanel();
	JPanel SlidersPanel = new JPanel();
	JLabel CycleTimeLabel = new JLabel();
	JLabel BrightnessLabel = new JLabel();
	JLabel SaturationLabel = new JLabel();
	JLabel FadeTimeLabel = new JLabel();
	JSlider CycleTimeSlider = new JSlider();
	JSlider BrightnessSlider = new JSlider();
	JSlider Saturation = new JSlider();
	JSlider FadeTimeSlider = new JSlider();
	Border border1;
	JPanel OrganizerPanel = new JPanel();
	Component component1;
	/**
	 * Holds the light count last passed to updateCurrentLightNumber and is handed to each new
	 * RandomColor.
	 */
	int lights=0;
	
	/**
	 * Any exception from building the layout is only printed, so the panel can be left partly
	 * assembled.
	 */
	public RandomColorPanel()
	{
		try
		{
			jbInit();
		}
		
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception
	{
		// The empty border adds 40 above and 50 on each side, so 50 + 370 (OrganizerPanel) + 50
		// matches the panel's 470 width.
		border1 = BorderFactory.createEmptyBorder(40,50,0,50);
		component1 = Box.createHorizontalStrut(250);
		setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
		// Every label and slider is 70 high, so four rows stack to 280, the maximum height of the
		// label and slider columns.
		Dimension Dim = new Dimension( 70,70);
		Dimension SDim = new Dimension( 300, 70);
		//these labels are used on the left of the screen to provide textual descriptions 
		//of the slider for purposes of use, and identification
		
		//cycle time
		CycleTimeLabel.setMaximumSize(Dim);
		CycleTimeLabel.setMinimumSize(Dim);
		CycleTimeLabel.setPreferredSize(Dim);
		CycleTimeLabel.setText("Cycle Time");
		CycleTimeLabel.setVerticalAlignment(SwingConstants.TOP);
		
		//brightness
		BrightnessLabel.setMaximumSize(Dim);
		BrightnessLabel.setMinimumSize(Dim);
		BrightnessLabel.setPreferredSize(Dim);
		BrightnessLabel.setText("Brightness");
		BrightnessLabel.setVerticalAlignment(SwingConstants.TOP);
		
		//saturation
		SaturationLabel.setMaximumSize(Dim);
		SaturationLabel.setMinimumSize(Dim);
		SaturationLabel.setPreferredSize(Dim);
		SaturationLabel.setText("Saturation");
		SaturationLabel.setVerticalAlignment(SwingConstants.TOP);
		
		//fade time
		FadeTimeLabel.setMaximumSize(Dim);
		FadeTimeLabel.setMinimumSize(Dim);
		FadeTimeLabel.setPreferredSize(Dim);
		FadeTimeLabel.setText("Fade Time");
		FadeTimeLabel.setVerticalAlignment(SwingConstants.TOP);
		
		//these sliders are used in the center of the panel to control the effect
		//in which they are having an impact on.
		//cycle time
		Hashtable CycleTimeSliderTable = new Hashtable();
		CycleTimeSliderTable.put(new Integer(1), new JLabel("Fast"));
		CycleTimeSliderTable.put(new Integer(100), new JLabel("Slow"));
		CycleTimeSlider.setLabelTable(CycleTimeSliderTable);
		// A minimum of 1 keeps the cycle time from reaching zero; the range 1 to 100 becomes 20 to
		// 2000 after scaling.
		CycleTimeSlider.setMinimum(1);
		CycleTimeSlider.setValue(50);
		// Listeners are registered only after the start values are set, so setting up the sliders
		// fires no events into an effect that may not exist yet.
		CycleTimeSlider.addChangeListener(new CycleTimeChangeListener( this));
		
		CycleTimeSlider.setMajorTickSpacing(100);
		CycleTimeSlider.setPaintLabels(true);
		CycleTimeSlider.setPreferredSize( SDim);
		CycleTimeSlider.setMinimumSize( SDim);
		CycleTimeSlider.setMaximumSize( SDim);
		
		//fade time
		Hashtable FadeTimeSliderTable = new Hashtable();
		FadeTimeSliderTable.put(new Integer(0), new JLabel("Instant"));
		FadeTimeSliderTable.put(new Integer(100), new JLabel("Gradual"));
		FadeTimeSlider.setLabelTable(FadeTimeSliderTable);
		// Starting at 0 gives a fade time of 0 whatever the cycle time.
		FadeTimeSlider.setValue(0);
		FadeTimeSlider.addChangeListener(new FadeTimeChangeListener( this));
		
		FadeTimeSlider.setMajorTickSpacing(100);
		FadeTimeSlider.setPaintLabels(true);
		FadeTimeSlider.setPreferredSize( SDim);
		FadeTimeSlider.setMinimumSize( SDim);
		FadeTimeSlider.setMaximumSize( SDim);
		
		//SaturationTable
		Hashtable SaturationTable = new Hashtable();
		SaturationTable.put(new Integer(0), new JLabel("Pastel"));
		SaturationTable.put(new Integer(100), new JLabel("Vibrant"));
		Saturation.setValue(100);
		// The value is raised to 100 first so it already sits inside the new 15 to 100 range.
		Saturation.setMinimum(15);
		Saturation.setLabelTable( SaturationTable);
		Saturation.addChangeListener( new SaturationChangeListener());
		
		Saturation.setMajorTickSpacing(100);
		Saturation.setPaintLabels(true);
		Saturation.setPreferredSize( SDim);
		Saturation.setMinimumSize( SDim);
		Saturation.setMaximumSize( SDim);
		
		//brightness
		Hashtable BrightnessSliderTable = new Hashtable();
		BrightnessSliderTable.put(new Integer(0), new JLabel("Dark"));
		BrightnessSliderTable.put(new Integer(100), new JLabel("Bright"));
		BrightnessSlider.setLabelTable(BrightnessSliderTable);
		BrightnessSlider.setValue(100);
		BrightnessSlider.addChangeListener(new BrightnessChangeListener());
		
		BrightnessSlider.setMajorTickSpacing(100);
		BrightnessSlider.setPaintLabels(true);
		BrightnessSlider.setPreferredSize( SDim);
		BrightnessSlider.setMinimumSize( SDim);
		BrightnessSlider.setMaximumSize( SDim);
		
		//this is the larger panel that contains OrganizerPanel.
		//its border provides blank space on the top, left and right
		setBorder(border1);
		setMaximumSize(new Dimension(470, 400));
		setPreferredSize(new Dimension(470, 400));
		
		//this panel is used to contain both the slider panel and the labels panel
		OrganizerPanel.setLayout( new BoxLayout( OrganizerPanel, BoxLayout.X_AXIS));
		OrganizerPanel.setMaximumSize(new Dimension( 370, 280));
		OrganizerPanel.setPreferredSize(new Dimension( 370, 210));
		
		//these two panels act as containers for the group of labels
		//or sliders.
		LabelsPanel.setMaximumSize(new Dimension( 70, 280));
		LabelsPanel.setMinimumSize(new Dimension( 70, 210));
		LabelsPanel.setPreferredSize(new Dimension( 70, 210));
		SlidersPanel.setMaximumSize(new Dimension( 300, 280));
		SlidersPanel.setMinimumSize(new Dimension( 300, 210));
		SlidersPanel.setPreferredSize(new Dimension( 300, 210));
		
		//these panels are for containing both the set (groups) of labels
		//and the set of sliders
		LabelsPanel.add(CycleTimeLabel, null);
		LabelsPanel.add(SaturationLabel, null);
		LabelsPanel.add(BrightnessLabel, null);
		LabelsPanel.add(FadeTimeLabel, null);
		LabelsPanel.setLayout( new BoxLayout( LabelsPanel, BoxLayout.Y_AXIS));

		SlidersPanel.add(CycleTimeSlider, null);
		SlidersPanel.add(Saturation, null);
		SlidersPanel.add(BrightnessSlider, null);
		SlidersPanel.add(FadeTimeSlider, null);
		SlidersPanel.setLayout( new BoxLayout( SlidersPanel, BoxLayout.Y_AXIS));
		
		//this panel is added last and holds both of these previous panels
		OrganizerPanel.add(LabelsPanel, null);
		OrganizerPanel.add(SlidersPanel, null);
		add(OrganizerPanel, null);
	}

	/**
	 * Each call discards the old effect and builds a new one from the current slider values, so
	 * the slider settings carry over to the new light count.
	 */
	public void updateCurrentLightNumber( int Lights, CKController ctrl)
	{
		lights = Lights;
		effect = new RandomColor( lights, ctrl, (CycleTimeSlider.getValue()*20), Saturation.getValue()/ 100.0,
					 BrightnessSlider.getValue()/ 100.0, getFadeTimeVal(), false, 0);
	
	}//updateCurrentLightNumber
	
	private int getFadeTimeVal()
	{
		int CycleTimeVal = CycleTimeSlider.getValue()* 20;
		// The float cast stops integer division from returning 0 for every position below the
		// maximum. For example, fade 25 of 100 with cycle slider 50 gives 0.25 × 1000 = 250, and
		// the result never exceeds the cycle time.
		return( (int) ((float) FadeTimeSlider.getValue()/FadeTimeSlider.getMaximum()*CycleTimeVal) );
		}//getFadeTimeVal
}
