/*
 * Swing control panel for a strobe effect: sliders for cycle time, on time and group offset, a
 * chase checkbox, and a color swatch with a picker dialog. Each slider's change listener
 * recomputes values from the current slider positions and pushes them into the inherited effect,
 * cast to Strobe. On time and group offset are fractions of the cycle time, so a cycle-time change
 * re-sends both. updateCurrentLightNumber builds the Strobe those listeners cast to, so it must
 * run before any slider or chase change reaches them.
 */
package com.pelvera.quickplay;

import com.pelvera.controller.CKController;
import com.pelvera.quickplay.liveplayengine.Strobe;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StrobePanel extends GenericLivePlayPanel {
	class CycleTimeChangeListener implements ChangeListener {
		int val;
		StrobePanel layoutPanel;

		CycleTimeChangeListener(StrobePanel cwP) {
			layoutPanel = cwP;
		}

		/**
		 * On time and group offset are stored as fractions of the cycle time, so changing the
		 * cycle re-sends both. Otherwise the Strobe would keep values scaled to the old cycle.
		 */
		public void stateChanged(ChangeEvent e) {
			// The slider value is multiplied by 20 to get the cycle time; the default position 40
			// gives 800.
			val = ((JSlider) e.getSource()).getValue();
			((Strobe) effect).setCycleTime(val * 20);
			((Strobe) effect).setOnTime(layoutPanel.getOnTimeVal());
			((Strobe) effect).setGroupOffset(layoutPanel.getGroupOffsetVal());

		}
	}

	
	class GroupOffsetChangeListener implements ChangeListener {
		int cycleVal;

		StrobePanel layoutPanel;

		GroupOffsetChangeListener(StrobePanel cwP) {
			layoutPanel = cwP;
		}

		/**
		 * Only the offset changes here. getGroupOffsetVal returns 0 while Chase is unchecked, so
		 * moving a disabled slider has no effect.
		 */
		public void stateChanged(ChangeEvent e) {


			((Strobe) effect).setGroupOffset(layoutPanel.getGroupOffsetVal());

		}
	}


	class OnTimeChangeListener implements ChangeListener {
		int cycleVal;

		StrobePanel layoutPanel;

		OnTimeChangeListener(StrobePanel cwP) {
			layoutPanel = cwP;
		}

		/**
		 * Rescales the on-time fraction against the current cycle time rather than sending the raw
		 * slider value.
		 */
		public void stateChanged(ChangeEvent e) {


			((Strobe) effect).setOnTime(layoutPanel.getOnTimeVal());

		}
	}

	JPanel LabelsPanel = new JPanel();

	JPanel SlidersPanel = new JPanel();

	JLabel CycleTimeLabel = new JLabel();

	JLabel OnTimeLabel = new JLabel();

	JSlider CycleTimeSlider = new JSlider();

	JSlider OnTimeSlider = new JSlider();

	TitledBorder titledBorder1;

	Border border1;

	JPanel OrganizerPanel = new JPanel();

	JPanel ChasePanel = new JPanel();

	JCheckBox ChaseChoice = new JCheckBox();

	Component component1;

	JPanel OnColorPanel = new JPanel();

	JButton PickColorButton = new JButton();

	Swatch OnColorSwatch = new Swatch();

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	JLabel jLabel1 = new JLabel();

	Component component2;

	Border border2;

	/**
	 * The strut created here is never added to any container in this class.
	 */
	Component c1 = Box.createHorizontalStrut(57);

	mainFrame Parent;

	ColorChooserDialog colorDialog;

	JLabel GroupOffsetLabel = new JLabel();

	JSlider GroupOffsetSlider = new JSlider();

	JPanel GroupOffsetPanel = new JPanel();

	JLabel Small = new JLabel("Small");

	JLabel Large = new JLabel("Large");

	Border border3;

	/**
	 * Light count and controller are kept from updateCurrentLightNumber so the color dialog can be
	 * given them when it opens.
	 */
	int lights = 0;
	
	CKController ctrl;

	public StrobePanel(Frame Parent) {
		this.Parent = (mainFrame) Parent;
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		border1 = BorderFactory.createEmptyBorder(20, 50, 0, 50);

		component1 = Box.createHorizontalStrut(300);
		titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(
				Color.white, new Color(134, 134, 134)), "On Color");
		component2 = Box.createHorizontalStrut(30);
		border3 = BorderFactory.createEmptyBorder(20, 0, 0, 0);

		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// Labels and sliders share a 40-pixel height so each label lines up with its slider in the
		// side-by-side panels.
		Dimension labelDim = new Dimension(70, 40);

		Dimension sliderDim = new Dimension(300, 40);

		Dimension swatchDim = new Dimension(140, 40);

		CycleTimeLabel.setAlignmentX(0.5F);
		CycleTimeLabel.setMaximumSize(labelDim);
		CycleTimeLabel.setMinimumSize(labelDim);
		CycleTimeLabel.setPreferredSize(labelDim);
		CycleTimeLabel.setText("Cycle Time");
		CycleTimeLabel.setVerticalAlignment(SwingConstants.TOP);

		GroupOffsetLabel.setMaximumSize(new Dimension(70, 40));
		GroupOffsetLabel.setMinimumSize(labelDim);
		GroupOffsetLabel.setPreferredSize(new Dimension(70, 40));
		GroupOffsetLabel.setText("Group Offset");
		GroupOffsetLabel.setVerticalAlignment(SwingConstants.TOP);

		OnTimeLabel.setAlignmentX(0.5F);
		// On Time is 60 pixels high to match OnTimeSlider's 60-pixel height below.
		OnTimeLabel.setMaximumSize(new Dimension(70, 60));
		OnTimeLabel.setMinimumSize(labelDim);
		OnTimeLabel.setPreferredSize(new Dimension(70, 60));
		OnTimeLabel.setText("On Time");
		OnTimeLabel.setVerticalAlignment(SwingConstants.TOP);

		Hashtable CycleTimeSliderTable = new Hashtable();
		CycleTimeSliderTable.put(new Integer(1), new JLabel("Fast"));
		CycleTimeSliderTable.put(new Integer(100), new JLabel("Slow"));
		CycleTimeSlider.setLabelTable(CycleTimeSliderTable);
		// The maximum stays at JSlider's default of 100, which the label table's "Slow" entry and
		// the fraction maths in getOnTimeVal rely on.
		CycleTimeSlider.setMinimum(1);
		CycleTimeSlider.setValue(40);
		CycleTimeSlider.addChangeListener(new CycleTimeChangeListener(this));
		CycleTimeSlider.setMajorTickSpacing(100);
		CycleTimeSlider.setPaintLabels(true);
		CycleTimeSlider.setPreferredSize(sliderDim);
		CycleTimeSlider.setMinimumSize(sliderDim);
		CycleTimeSlider.setMaximumSize(sliderDim);
		Hashtable OnTimeSliderTable = new Hashtable();
		OnTimeSliderTable.put(new Integer(1), new JLabel("Short"));
		OnTimeSliderTable.put(new Integer(100), new JLabel("Long"));
		OnTimeSlider.setLabelTable(OnTimeSliderTable);
		OnTimeSlider.setMinimum(1);
		OnTimeSlider.addChangeListener(new OnTimeChangeListener(this));
		OnTimeSlider.setMajorTickSpacing(100);
		OnTimeSlider.setPaintLabels(true);
		OnTimeSlider.setPreferredSize(new Dimension(300, 60));
		OnTimeSlider.setMinimumSize(sliderDim);
		OnTimeSlider.setMaximumSize(new Dimension(300, 60));

		this.setBorder(border1);

		Hashtable GroupOffsetTable = new Hashtable();
		GroupOffsetTable.put(new Integer(0), Small);
		GroupOffsetTable.put(new Integer(100), Large);
		GroupOffsetSlider.setLabelTable(GroupOffsetTable);
		GroupOffsetSlider.setValue(30);
		GroupOffsetSlider
				.addChangeListener(new GroupOffsetChangeListener(this));
		GroupOffsetSlider.setMajorTickSpacing(100);
		GroupOffsetSlider.setPaintLabels(true);
		GroupOffsetSlider.setPreferredSize(new Dimension(300, 40));
		GroupOffsetSlider.setMinimumSize(sliderDim);
		GroupOffsetSlider.setMaximumSize(new Dimension(300, 40));

		OnColorSwatch.setPreferredSize(swatchDim);
		OnColorSwatch.setAlignmentX(0.0F);
		OnColorSwatch.setBorder(BorderFactory.createLineBorder(Color.black));
		OnColorSwatch.setMaximumSize(swatchDim);
		OnColorSwatch.setMinimumSize(swatchDim);
		ChaseChoice.setPreferredSize(new Dimension(62, 40));
		ChaseChoice.setMinimumSize(new Dimension(62, 40));
		ChaseChoice.setText("Chase");
		ChaseChoice.setHorizontalAlignment(SwingConstants.LEADING);
		ChaseChoice.setMaximumSize(new Dimension(62, 40));
		ChaseChoice
				.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						ChaseChoice_actionPerformed(e);
					}
				});

		// The dialog is created once with the swatch's starting color (white by default) and
		// reused on every Pick Color click.
		colorDialog = new ColorChooserDialog(Parent, this,
				"Select On Color", true, OnColorSwatch.getCurrentColor());

		PickColorButton.setText("Pick Color...");
		PickColorButton.setVerticalAlignment(SwingConstants.TOP);
		PickColorButton
				.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						PickColorButton_actionPerformed(e);
					}
				});
		jLabel1.setAlignmentX(0.5F);
		jLabel1.setText("(255, 255, 255)");

		OrganizerPanel.setLayout(new BoxLayout(OrganizerPanel,
				BoxLayout.X_AXIS));
		OrganizerPanel.setBorder(border3);
		OrganizerPanel.setMaximumSize(new Dimension(370, 130));
		OrganizerPanel.setPreferredSize(new Dimension(370, 130));

		LabelsPanel.setMaximumSize(new Dimension(70, 110));
		LabelsPanel.setMinimumSize(new Dimension(70, 110));
		LabelsPanel.setPreferredSize(new Dimension(70, 110));
		// The labels are added in the same order as the sliders (On Time, then Cycle Time) so each
		// pair sits on one row.
		LabelsPanel.add(OnTimeLabel, null);
		LabelsPanel.add(CycleTimeLabel, null);
		LabelsPanel.setLayout(new BoxLayout(LabelsPanel, BoxLayout.Y_AXIS));
		ChasePanel.setMinimumSize(new Dimension(377, 25));
		ChasePanel.setPreferredSize(new Dimension(377, 25));
		ChasePanel.add(ChaseChoice, null);
		ChasePanel.add(component1, null);
		OnColorPanel.setBorder(titledBorder1);
		OnColorPanel.setMaximumSize(new Dimension(370, 90));
		OnColorPanel.setMinimumSize(new Dimension(150, 90));
		OnColorPanel.setPreferredSize(new Dimension(370, 90));
		OnColorPanel.add(PickColorButton);
		OnColorPanel.add(component2);
		OnColorPanel.add(OnColorSwatch);
		SlidersPanel.setMaximumSize(new Dimension(300, 110));
		SlidersPanel.setPreferredSize(new Dimension(300, 110));
		SlidersPanel.add(OnTimeSlider, null);
		SlidersPanel.add(CycleTimeSlider, null);
		SlidersPanel.setLayout(new BoxLayout(SlidersPanel, BoxLayout.Y_AXIS));
		GroupOffsetPanel.setMinimumSize(new Dimension(385, 40));
		GroupOffsetPanel.setPreferredSize(new Dimension(385, 40));

		GroupOffsetPanel.add(GroupOffsetLabel);
		GroupOffsetPanel.add(GroupOffsetSlider);

		OrganizerPanel.add(LabelsPanel, null);
		OrganizerPanel.add(SlidersPanel, null);
		this.add(OnColorPanel, null);
		this.add(OrganizerPanel, null);
		this.add(ChasePanel, null);
		this.add(GroupOffsetPanel, null);
		// Chase starts unchecked, so the offset controls start greyed out to match.
		this.toggleEnabledGroupOffsetPanel(false);
	}

	void PickColorButton_actionPerformed(ActionEvent e) {
		// The effect is stopped before the dialog opens. updateEffectColor calls startEffect again
		// when a color is applied.
		stopEffect();
		colorDialog.setCurrentColor(OnColorSwatch, lights, ctrl);

		colorDialog.setVisible(true);
	}

	void ChaseChoice_actionPerformed(ActionEvent e) {
		// Checking Chase sends the scaled offset; unchecking sends 0 so all lights flash together.
		if (((JCheckBox) e.getSource()).isSelected()) {
			((Strobe) effect).setGroupOffset(getGroupOffsetVal());
			this.toggleEnabledGroupOffsetPanel(true);

		} else {

			((Strobe) effect).setGroupOffset(0);
			this.toggleEnabledGroupOffsetPanel(false);

		}
	}

	/**
	 * Replaces the effect with a new Strobe built from the current control values; the true
	 * argument is passed as shown. Chase only makes sense with more than one light, so it is
	 * disabled for 0 or 1 lights. That also unchecks it and greys the offset slider.
	 */
	public void updateCurrentLightNumber(int Lights, CKController ctrl) {
		lights = Lights;
		this.ctrl = ctrl;
		effect = new Strobe(lights, ctrl, OnColorSwatch.getCurrentColor(),
				CycleTimeSlider.getValue() * 20, getOnTimeVal(), true,
				getGroupOffsetVal());
		if (lights > 1) {
			this.toggleEnabledChaseChoice(true);

		} else {
			this.toggleEnabledChaseChoice(false);
		}

	}

	/**
	 * Float division keeps the fraction from truncating to 0. For example, on slider 50 of 100
	 * with cycle slider 40 gives 50/100 × 800 = 400, and the cast truncates any remainder.
	 */
	private int getOnTimeVal() {
		int CycleTimeVal = CycleTimeSlider.getValue() * 20;

		return (int) (((float) OnTimeSlider.getValue() / OnTimeSlider
				.getMaximum()) * CycleTimeVal);

	}

	/**
	 * Same scaling as on time. Offset slider 30 (its default) with cycle slider 40 gives 30/100 ×
	 * 800 = 240, but only while Chase is checked.
	 */
	private int getGroupOffsetVal() {
		int CycleTimeVal = CycleTimeSlider.getValue() * 20;
		if (ChaseChoice.isSelected()) {
			return (int) ((float) GroupOffsetSlider.getValue() / GroupOffsetSlider
					.getMaximum()
					* CycleTimeVal);
		} else {
			return 0;
		}
	}

	/**
	 * Disabling also forces the box unchecked and greys the offset controls, so no stale offset
	 * remains selectable.
	 */
	private void toggleEnabledChaseChoice(boolean enable) {
		ChaseChoice.setEnabled(enable);

		if (!enable) {
			ChaseChoice.setSelected(false);
			this.toggleEnabledGroupOffsetPanel(false);
		}

	}

	/**
	 * The "Small" and "Large" tick labels are separate components in the label table, so they are
	 * greyed out along with the slider.
	 */
	private void toggleEnabledGroupOffsetPanel(boolean enable) {
		GroupOffsetLabel.setEnabled(enable);
		GroupOffsetSlider.setEnabled(enable);

		Small.setEnabled(enable);
		Large.setEnabled(enable);

	}

	/**
	 * The swatch is repainted first, then the effect is restarted and given the new on color.
	 */
	public void updateEffectColor(Color C) {

		OnColorSwatch.PaintSwatch(C);
		startEffect();
		((Strobe) effect).setOnColor(C);

	}

}
