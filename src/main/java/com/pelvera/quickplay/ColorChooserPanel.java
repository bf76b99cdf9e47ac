/*
 * Lets the user pick a colour with two linked sets of controls: a hue/saturation map with a
 * brightness slider, and three red, green and blue sliders. When any control moves, its listener
 * builds a Color and hands it to the inherited effect as a FixedColor if one is set. The listener
 * then repaints the swatch and its text readout and pushes the value into the other set of
 * controls. The isMouse flags on the two slider listeners stop those programmatic updates from
 * coming back as fresh changes. While effect is null, changes only update the panel;
 * updateCurrentLightNumber sets one.
 */
package com.pelvera.quickplay;

import com.pelvera.controller.CKController;
import com.pelvera.quickplay.liveplayengine.FixedColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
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
import javax.swing.event.MouseInputAdapter;

public class ColorChooserPanel extends GenericLivePlayPanel
{
    /**
     * Shared by all three RGB sliders, so a move on any one of them rebuilds the colour from the
     * current values of all three.
     */
    class RGBSliderListener
        implements ChangeListener
    {
        /**
         * While false, the next change event is skipped and the flag is set back to true. Setters
         * clear it before a programmatic setValue so that change does not feed back into the HSB
         * controls, and set it again afterwards.
         */
        boolean isMouse = true;

        public void stateChanged(ChangeEvent e)
        {
            if (!isMouse)
            {
                isMouse = true;
            }
            else
            {
                Color RGBColor = new Color(RSlider.getValue(), GSlider.getValue(), BSlider.getValue());
                if (effect != null) ((FixedColor)effect).setFixedColor(RGBColor);                                
                AdjustSwatch(RGBColor.getRed(), RGBColor.getGreen(), RGBColor.getBlue());
                // AdjustHSB mutes the brightness listener while it sets that slider, so this
                // update does not come back through AdjustRGB and move these sliders again.
                AdjustHSB(RSlider.getValue(), GSlider.getValue(), BSlider.getValue());
            }
        }
    }

    /**
     * Listens only to BrightnessSlider and combines its value with the hue and saturation held by
     * the map.
     */
    class BrightnessSliderListener
        implements ChangeListener
    {
        /**
         * Same one-shot suppression flag as in RGBSliderListener; AdjustHSB clears it.
         */
        boolean isMouse = true;

        public void stateChanged(ChangeEvent e)
        {
            if (!isMouse)
            {
                isMouse = true;
            }
            else
            {
                // The slider runs 0 to 100, so 50 gives HSB brightness 0.5f; with the map at hue 0
                // and saturation 1 that yields RGB (128, 0, 0).
                Color RGBColor = new Color(Color.HSBtoRGB(HueSatControl.getHValue(), HueSatControl.getSValue(),
                                                          BrightnessSlider.getValue() / 100.0f));
                if (effect != null) ((FixedColor) effect).setFixedColor(RGBColor);                    
                AdjustSwatch(RGBColor.getRed(), RGBColor.getGreen(), RGBColor.getBlue());
                // AdjustRGB mutes the RGB listener for each slider it sets, so the RGB sliders
                // follow without calling AdjustHSB and moving the map back.
                AdjustRGB(RGBColor.getRed(), RGBColor.getGreen(), RGBColor.getBlue());
            }
        }
    }

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel HSBPanel = new JPanel();
    JPanel jPanel3 = new JPanel();
    JLabel jLabel5 = new JLabel();
    JLabel jLabel6 = new JLabel();
    JLabel jLabel7 = new JLabel();
    JSlider BrightnessSlider = new JSlider();
    JSlider RSlider = new JSlider();
    JSlider GSlider = new JSlider();
    JSlider BSlider = new JSlider();
    Color ColorConvert = new Color(255, 255, 255);
    RGBSliderListener RGBThumb = new RGBSliderListener();
    BrightnessSliderListener BrightnessThumb = new BrightnessSliderListener();
    /**
     * One instance receives both presses and drags on the map, registered below as mouse and
     * mouse-motion listener.
     */
    mouseListener HSMouseListener = new mouseListener(this);
    HueSatMap HueSatControl = new HueSatMap(200, 200);
    Swatch ColorSwatch = new Swatch();
    Component component1;
    JPanel RGBPanel = new JPanel();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel5 = new JPanel();
    Component component3;
    Border border1;
    JLabel RGBLabel = new JLabel();
    Border border2;
    Component component2;
    JCheckBox UnitChange = new JCheckBox();
    /**
     * Light count from the last updateCurrentLightNumber call; 0 until then.
     */
    int lights = 0;

    public ColorChooserPanel()
    {
        try
        {
            // Any exception during layout is only printed, so the panel is still constructed,
            // possibly only partly built.
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit()
        throws Exception
    {
        Dimension SliderDim = new Dimension(215, 40);
        Dimension LabelDim = new Dimension(20, 40);

        component1 = Box.createVerticalStrut(20);
        component3 = Box.createHorizontalStrut(20);
        border1 = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.gray, 2),
                                                     BorderFactory.createEmptyBorder(0, 5, 0, 5));
        border2 = BorderFactory.createEmptyBorder(5, 3, 0, 0);
        component2 = Box.createVerticalStrut(40);
        HSBPanel.setLayout(new BoxLayout(HSBPanel, BoxLayout.X_AXIS));
        RGBPanel.setLayout(new BoxLayout(RGBPanel, BoxLayout.X_AXIS));
        this.setLayout(gridBagLayout1);
        jLabel5.setMaximumSize(LabelDim);
        jLabel5.setPreferredSize(LabelDim);
        jLabel5.setText("R");
        jLabel5.setVerticalAlignment(SwingConstants.TOP);
        jLabel6.setMaximumSize(LabelDim);
        jLabel6.setPreferredSize(LabelDim);
        jLabel6.setText("G");
        jLabel6.setVerticalAlignment(SwingConstants.TOP);
        jLabel7.setMaximumSize(LabelDim);
        jLabel7.setPreferredSize(LabelDim);
        jLabel7.setText("B");
        jLabel7.setVerticalAlignment(SwingConstants.TOP);
        // Tick spacing equal to the maximum puts labels only at 0 and 255; the minimum stays at
        // the JSlider default of 0.
        RSlider.setMajorTickSpacing(255);
        RSlider.setPaintLabels(true);
        RSlider.setMaximum(255);
        // The value is set before the listener is added, so no change event fires; all three start
        // at 255 to match the white painted at the end of jbInit.
        RSlider.setValue(255);
        RSlider.setPreferredSize(SliderDim);
        RSlider.setAlignmentY( (float) 1.0);
        RSlider.setMaximumSize(SliderDim);
        RSlider.addChangeListener(RGBThumb);
        BSlider.setMajorTickSpacing(255);
        BSlider.setPaintLabels(true);
        BSlider.setMaximum(255);
        BSlider.setValue(255);
        BSlider.setPreferredSize(SliderDim);
        BSlider.setMinimumSize(SliderDim);
        BSlider.setMaximumSize(SliderDim);
        BSlider.addChangeListener(RGBThumb);
        GSlider.setMajorTickSpacing(255);
        GSlider.setPaintLabels(true);
        GSlider.setMaximum(255);
        GSlider.setValue(255);
        GSlider.setPreferredSize(SliderDim);
        GSlider.setMinimumSize(SliderDim);
        GSlider.setMaximumSize(SliderDim);
        GSlider.addChangeListener(RGBThumb);

        // BrightnessSlider keeps the default 0 to 100 range, which the listeners divide by 100 to
        // get HSB brightness.
        BrightnessSlider.setMajorTickSpacing(100);
        BrightnessSlider.setPaintLabels(true);
        // Full brightness matches the starting white, and no event fires because the listener is
        // added afterwards.
        BrightnessSlider.setValue(100);
        BrightnessSlider.setPreferredSize(SliderDim);
        BrightnessSlider.setMinimumSize(SliderDim);
        BrightnessSlider.setMaximumSize(SliderDim);
        BrightnessSlider.addChangeListener(BrightnessThumb);
        // Replaces the numeric labels at positions 0 and 100 with words.
        Hashtable BSliderLabelTable = new Hashtable();
        BSliderLabelTable.put(new Integer(0), new JLabel("Dark"));
        BSliderLabelTable.put(new Integer(100), new JLabel("Bright"));
        BrightnessSlider.setLabelTable(BSliderLabelTable);

        this.setAlignmentY( (float) 0.0);
        this.setMinimumSize(new Dimension(530, 266));
        this.setPreferredSize(new Dimension(530, 400));
        HSBPanel.setBorder(border1);
        HSBPanel.setMaximumSize(new Dimension(270, 300));
        HSBPanel.setMinimumSize(new Dimension(230, 266));
        HSBPanel.setPreferredSize(new Dimension(240, 300));
        RGBPanel.setBorder(border1);
        RGBLabel.setBorder(border2);
        RGBLabel.setVerticalAlignment(SwingConstants.TOP);
        UnitChange.setPreferredSize(new Dimension(235, 40));
        UnitChange.setMinimumSize(new Dimension(235, 50));
        UnitChange.setText("Display RGB values from 0 to 100%");
        UnitChange.setHorizontalAlignment(SwingConstants.CENTER);
        UnitChange.setMaximumSize(new Dimension(235, 50));
        UnitChange.addActionListener(new ColorChooserPanel_UnitChange_actionAdapter(this));
        jPanel3.setLayout(new BoxLayout(jPanel3, BoxLayout.Y_AXIS));
        HueSatControl.setAlignmentY( (float) 0.5);
        HueSatControl.addMouseMotionListener(HSMouseListener);
        HueSatControl.addMouseListener(HSMouseListener);
        jPanel3.add(HueSatControl, null);
        jPanel3.add(component1, null);
        jPanel3.add(BrightnessSlider, null);
        HSBPanel.add(jPanel3, null);
        RGBPanel.setMaximumSize(new Dimension(270, 300));
        RGBPanel.setPreferredSize(new Dimension(241, 130));
        RGBPanel.add(jPanel1, null);
        ColorSwatch.setAlignmentX( (float) 0.5);
        ColorSwatch.setBorder(border1);
        Dimension CompDim = new Dimension(241, 45);
        ColorSwatch.setMaximumSize(CompDim);
        ColorSwatch.setMinimumSize(CompDim);
        ColorSwatch.setPreferredSize(CompDim);
        RGBLabel.setMaximumSize(CompDim);
        RGBLabel.setMinimumSize(CompDim);
        RGBLabel.setPreferredSize(CompDim);
        RGBLabel.setHorizontalAlignment(SwingConstants.CENTER);
        RGBLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.Y_AXIS));
        jPanel1.add(jLabel5, null);
        jPanel1.add(jLabel6, null);
        jPanel1.add(jLabel7, null);
        // Grid column 0 holds the HSB panel across five rows, column 1 a spacer, and column 2
        // stacks the RGB panel, a spacer, the swatch, the text readout and the unit checkbox in
        // rows 0 to 4.
        this.add(HSBPanel, new GridBagConstraints(0, 0, 1, 5, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        this.add(UnitChange, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        this.add(RGBLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        jPanel5.setLayout(new BoxLayout(jPanel5, BoxLayout.Y_AXIS));
        HSBPanel.add(jPanel5, null);
        jPanel5.add(RSlider, null);
        jPanel5.add(GSlider, null);
        jPanel5.add(BSlider, null);
        this.add(component2, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        this.add(component3, new GridBagConstraints(1, 0, 1, 4, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        this.add(ColorSwatch, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        this.add(RGBPanel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 0), 0, 0));
        RGBPanel.add(jPanel1, null);
        RGBPanel.add(jPanel5, null);
        // Paints the starting white into the swatch and readout before any event occurs, so the
        // readout shows (255, 255, 255) from the start.
        AdjustSwatch(255, 255, 255);

    }

    // So that RGB Change Sliders Set HSB
    public void AdjustHSB(int R, int G, int B)
    {
        // RGBtoHSB returns hue, saturation and brightness in 0 to 1; for (128, 128, 128)
        // brightness is about 0.502, which the int cast truncates to slider value 50.
        float[] HSBVals = Color.RGBtoHSB(R, G, B, null);
        HueSatControl.setValue(HSBVals[0], HSBVals[1]);
        // Muting the brightness listener stops this setValue from calling AdjustRGB and
        // overwriting the RGB sliders that started the change; an unchanged value fires no event,
        // so the flag is set back by hand.
        BrightnessThumb.isMouse = false;
        BrightnessSlider.setValue( (int) (HSBVals[2] * 100));
        BrightnessThumb.isMouse = true;
    }

    // So Map Sets RGB Sliders
    public void AdjustRGB(int R, int G, int B)
    {
        // Each setValue that changes a value fires one event and uses up the flag, so the flag is
        // cleared before every slider. One that changes nothing fires none, so it is set again
        // after the last.
        RGBThumb.isMouse = false;
        RSlider.setValue(R); // Set Red Slider
        RGBThumb.isMouse = false;
        GSlider.setValue(G); // Set Green Slider
        RGBThumb.isMouse = false;
        BSlider.setValue(B); // Set Blue Slider
        RGBThumb.isMouse = true;
    }

    // So each change sets swatch
    public void AdjustSwatch(int R, int G, int B)
    {
        // The listeners on every control call this, so the swatch and readout follow each colour
        // change.
        ColorSwatch.PaintSwatch(R, G, B);
        AdjustRGBVal(R, G, B);
    }

    private void AdjustRGBVal(int R, int G, int B)
    {
        // Percent mode scales each channel by 100/255 and truncates, so 128 shows as 50 and 255 as
        // 100.
        if (UnitChange.isSelected())
        {
            RGBLabel.setText("(R, G, B) : (" + (int) ( ( (double) R / 255.0) * 100.0) + ", " +
                             (int) ( ( (double) G / 255.0) * 100.0) + ", " + (int) ( ( (double) B / 255.0) * 100.0) +
                             ")");
        }
        else
        {
            RGBLabel.setText("(R, G, B) : (" + R + ", " + G + ", " + B + ")");
        }

    }

    // Returns Current Color
    public Color getCurrentColor()
    {
        // Reads the colour back from the swatch, so it reflects the last AdjustSwatch call even
        // mid-drag, when the RGB sliders have not yet moved.
        return ColorSwatch.getCurrentColor();
    }

    /**
     * Static, so it reaches the panel's package-private fields and the inherited effect only
     * through the reference passed in.
     */
    static class mouseListener
        extends MouseInputAdapter
    {

        private final ColorChooserPanel panel;

        mouseListener(ColorChooserPanel cp)
        {
            this.panel = cp;
        }

        public void mousePressed(MouseEvent e)
        {
            // UpdateImage takes the press point before hue and saturation are read back, so the
            // colour reflects the new position.
            panel.HueSatControl.UpdateImage(e.getPoint());
            Color RGBColor = new Color(Color.HSBtoRGB(panel.HueSatControl.getHValue(), panel.HueSatControl.getSValue(),
                                                      panel.BrightnessSlider.getValue() / 100.0f));

            if (panel.effect != null) ( (FixedColor) panel.effect).setFixedColor(RGBColor);

            panel.AdjustSwatch(RGBColor.getRed(), RGBColor.getGreen(), RGBColor.getBlue());
            panel.AdjustRGB(RGBColor.getRed(), RGBColor.getGreen(), RGBColor.getBlue());
        }

        public void mouseDragged(MouseEvent e)
        {
            // During a drag only the effect and swatch follow the pointer; the RGB sliders stay
            // put until mouseReleased syncs them.
            panel.HueSatControl.UpdateImage(e.getPoint());
            Color RGBColor = new Color(Color.HSBtoRGB(panel.HueSatControl.getHValue(), panel.HueSatControl.getSValue(),
                                                      panel.BrightnessSlider.getValue() / 100.0f));

            if (panel.effect != null) ( (FixedColor) panel.effect).setFixedColor(RGBColor);

            panel.AdjustSwatch(RGBColor.getRed(), RGBColor.getGreen(), RGBColor.getBlue());
        }

        public void mouseReleased(MouseEvent e)
        {
            // No UpdateImage here: the release reuses the map's values from the last press or
            // drag.
            Color RGBColor = new Color(Color.HSBtoRGB(panel.HueSatControl.getHValue(), panel.HueSatControl.getSValue(),
                                                      panel.BrightnessSlider.getValue() / 100.0f));
            if (panel.effect != null) ((FixedColor) panel.effect).setFixedColor(RGBColor);
            panel.AdjustSwatch(RGBColor.getRed(), RGBColor.getGreen(), RGBColor.getBlue());
            panel.AdjustRGB(RGBColor.getRed(), RGBColor.getGreen(), RGBColor.getBlue());
        }

    }

    /**
     * Runs through the adapter when the checkbox toggles; it changes only the slider labels and
     * the text readout, while the slider values stay in 0 to 255.
     */
    void UnitChange_actionPerformed(ActionEvent e)
    {
        Hashtable RGBTable;
        if ( ( (JCheckBox) e.getSource()).isSelected())
        {
            // Percent mode keeps the label positions 0 and 255 but shows them as 0 and 100.
            RGBTable = new Hashtable();
            RGBTable.put(new Integer(0), new JLabel("0"));
            RGBTable.put(new Integer(255), new JLabel("100"));
        }
        else
        {
            // Standard labels at spacing 255 restore the plain 0 and 255 labels.
            RGBTable = RSlider.createStandardLabels(RSlider.getMajorTickSpacing());
        }
        // The same table object is shared by all three sliders.
        RSlider.setLabelTable(RGBTable);
        GSlider.setLabelTable(RGBTable);
        BSlider.setLabelTable(RGBTable);

        // Rewrites the readout at once in the new unit instead of waiting for the next colour
        // change.
        AdjustRGBVal(RSlider.getValue(), GSlider.getValue(), BSlider.getValue());
    }

    public void updateCurrentLightNumber(int Lights, CKController ctrl)
    {
        lights = Lights;
        // A new effect is built for the given lights and controller, seeded with the swatch
        // colour; later control changes reach it through setFixedColor.
        effect = new FixedColor(lights, ctrl, this.getCurrentColor());
    }

}
