/*
 * Exercises each Live Play effect through its panel's controls and judges it by the open device's
 * DMX output, three values per light in red, green, blue order. Setup starts a show controller
 * with two lights and waits for the all-white start; output changes on its own, so it is polled
 * until it matches.
 */
package com.pelvera.quickplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvera.controller.Probe;
import com.pelvera.quickplay.liveplayengine.ColorWash;
import com.pelvera.quickplay.liveplayengine.RandomColor;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JSlider;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Live Play tab and its effects, seen at the device's DMX output. */
class LivePlayTest
{
	@TempDir
	Path dir;
	App app;
	TabbedPane tabs;

	@BeforeEach
	void start() throws Exception
	{
		app = App.in(dir, App.SHOW_CONTROLLER).start();
		app.configure("Show Controller   #1", "USB", "2");
		app.waitForLights(2, 255, 255, 255);
		tabs = app.frame.Tabs;
	}

	@AfterEach
	void close()
	{
		App.closeAll();
	}

	/** Moves a slider on the event thread, as one step of a user's would. */
	static void slide(JSlider s, int value)
	{
		// setValue on the event thread fires the slider's change listeners there, as one step of a
		// user's drag would.
		App.onEdt(() -> {
			s.setValue(value);
			return null;
		});
	}

	/** Opens Pick Color with the button, sets the colour on its sliders and presses OK. */
	static void pick(AbstractButton button, ColorChooserDialog dialog, int r, int g, int b)
	{
		App.clickLater(button);
		App.dialog(d -> d == dialog, "Pick Color");
		slide(dialog.ColorChooser.RSlider, r);
		slide(dialog.ColorChooser.GSlider, g);
		slide(dialog.ColorChooser.BSlider, b);
		App.click(dialog.OKButton);
	}

	/** True when each light's colour has HSB brightness b and saturation s. */
	static boolean hsb(int[] out, double b, double s)
	{
		// Each triple's max and min must be b × 255 and b × (1 − s) × 255 within 1 for rounding;
		// at b 0.6, s 0.5 that is 153 and 76.5, so 76 or 77 pass. Null or empty output, as while
		// no device is open, counts as not yet.
		if (out == null || out.length == 0)
			return false;
		for (int i = 0; i < out.length; i += 3)
		{
			int max = Math.max(out[i], Math.max(out[i + 1], out[i + 2]));
			int min = Math.min(out[i], Math.min(out[i + 1], out[i + 2]));
			if (Math.abs(max - b * 255) > 1 || Math.abs(min - b * (1 - s) * 255) > 1)
				return false;
		}
		return true;
	}

	@Test
	void effectListSwitchesEffectsAndTheProgramTabStopsLivePlay()
	{
		App.click(tabs.CrossFadeButton);
		assertEquals(tabs.CrossFadeParamPanel, tabs.currentPanel);
		App.waitFor(() -> app.output()[0] != 255, "the cross fade");
		// The indicator's text is caught once and then must change, which shows it blinking while
		// the effect runs.
		String shown = App.onEdt(() -> tabs.LiveIndicator.getText());
		App.waitFor(() -> !shown.equals(App.onEdt(() -> tabs.LiveIndicator.getText())), "the blink");

		App.onEdt(() -> {
			tabs.setSelectedIndex(TabbedPane.PLAYBACK_INDEX);
			return null;
		});
		// Choosing Program stops live play, state 0, and its timer; coming back sets state 1 and
		// restarts the timer.
		assertEquals(0, Probe.state(app.frame.ctrl));
		assertFalse(App.onEdt(() -> app.frame.timer.isRunning()));
		App.onEdt(() -> {
			tabs.setSelectedIndex(TabbedPane.LIVEPLAY_INDEX);
			return null;
		});
		assertEquals(1, Probe.state(app.frame.ctrl));
		assertTrue(App.onEdt(() -> app.frame.timer.isRunning()));
	}

	@Test
	void fixedColorSlidersAndBrightnessSetEveryLight()
	{
		ColorChooserPanel p = tabs.FixedColorParamPanel;
		slide(p.GSlider, 0);
		slide(p.BSlider, 0);
		app.waitForLights(2, 255, 0, 0);
		// Brightness 50 halves red: 255 × 0.5 = 127.5, seen as 128.
		slide(p.BrightnessSlider, 50);
		app.waitForLights(2, 128, 0, 0);
		App.click(p.UnitChange);
		assertEquals("(R, G, B) : (50, 0, 0)", App.onEdt(() -> p.RGBLabel.getText()));
		slide(p.RSlider, 127);
		app.waitForLights(2, 127, 0, 0);
	}

	@Test
	void crossFadeBetweenTwoPickedColorsAndItsCycleTime()
	{
		App.click(tabs.CrossFadeButton);
		CrossFadePanel p = tabs.CrossFadeParamPanel;
		// Both ends get the same green so the fade holds one colour that the output wait can match
		// exactly.
		pick(p.PickStartColorButton, p.colorDialog, 0, 255, 0);
		pick(p.PickEndColorButton, p.colorDialog, 0, 255, 0);
		app.waitForLights(2, 0, 255, 0);
		slide(p.CycleTimeSlider, 60);
		assertEquals(3000, ((com.pelvera.quickplay.liveplayengine.CrossFade) p.effect).getFadeTime());
	}

	@Test
	void colorWashFollowsSaturationBrightnessAndChase()
	{
		App.click(tabs.ColorWashButton);
		ColorWashPanel p = tabs.CWPanel;
		slide(p.Saturation, 50);
		slide(p.BrightnessSlider, 60);
		App.waitFor(() -> hsb(app.output(), 0.6, 0.5), "the wash at 60% brightness, 50% saturation");
		App.click(p.ChaseChoice);
		// Chase sets a positive group offset, after which the first light's triple must come to
		// differ from the second's.
		assertTrue(((ColorWash) p.effect).getGroupOffset() > 0, "chase sends the group offset");
		App.waitFor(() -> {
			int[] o = app.output();
			return !Arrays.equals(Arrays.copyOfRange(o, 0, 3), Arrays.copyOfRange(o, 3, 6));
		}, "a chasing rainbow");
	}

	@Test
	void newConfigurationKeepsSaturationAndBrightnessOfColorWashAndRandomColor()
	{
		slide(tabs.CWPanel.Saturation, 50);
		slide(tabs.CWPanel.BrightnessSlider, 60);
		slide(tabs.RCPanel.Saturation, 50);
		slide(tabs.RCPanel.BrightnessSlider, 60);
		// Saturation and brightness were set on both panels before the change of configuration;
		// after it both effects must still use 0.5 and 0.6.
		App.clickLater(app.frame.ChangeConfigButton);
		app.configure("Show Controller   #1", "USB", "2");
		app.waitForLights(2, 255, 255, 255);

		App.click(tabs.ColorWashButton);
		App.waitFor(() -> hsb(app.output(), 0.6, 0.5), "the wash at 60% brightness, 50% saturation");
		App.click(tabs.RandomColorButton);
		assertEquals(0.5, ((RandomColor) tabs.RCPanel.effect).getSaturation(), 0.001);
		App.waitFor(() -> hsb(app.output(), 0.6, 0.5), "random colours at 60% brightness, 50% saturation");
	}

	@Test
	void randomColorChangesColorsAtTheSetBrightness()
	{
		App.click(tabs.RandomColorButton);
		RandomColorPanel p = tabs.RCPanel;
		slide(p.BrightnessSlider, 40);
		slide(p.CycleTimeSlider, 5);
		// Saturation is left at its start, checked as 1.0, so each triple's minimum is 0 and its
		// maximum 102, 40% of 255.
		App.waitFor(() -> hsb(app.output(), 0.4, 1.0), "random colours at 40% brightness");
		int[] first = app.output();
		// The first matching colour is kept so the wait proves that a different one follows at the
		// same brightness.
		App.waitFor(() -> hsb(app.output(), 0.4, 1.0) && !Arrays.equals(first, app.output()), "a new colour");
		slide(p.FadeTimeSlider, 50);
		assertEquals(50, ((RandomColor) p.effect).getFadeTime());
	}

	@Test
	void strobeFlashesThePickedColor()
	{
		App.click(tabs.StrobeButton);
		StrobePanel p = tabs.StrobeParamPanel;
		pick(p.PickColorButton, p.colorDialog, 0, 0, 255);
		app.waitForLights(2, 0, 0, 255);
		app.waitForLights(2, 0, 0, 0);
		App.click(p.ChaseChoice);
		App.waitFor(() -> {
			int[] o = app.output();
			// Indexes 2 and 5 are the blue channels of the two lights; differing means one is lit
			// while the other is dark.
			return o[2] != o[5];
		}, "one light on while the other is off");
	}

	@Test
	void pickColorPreviewsLiveAndCancelRestoresTheEffect()
	{
		App.click(tabs.StrobeButton);
		StrobePanel p = tabs.StrobeParamPanel;
		App.clickLater(p.PickColorButton);
		App.dialog(d -> d == p.colorDialog, "Pick Color");
		// Moving a slider while the dialog is open already reaches the lights: white with green at
		// 0 gives 255, 0, 255.
		slide(p.colorDialog.ColorChooser.GSlider, 0);
		app.waitForLights(2, 255, 0, 255);
		App.click(p.colorDialog.CancelButton);
		// Cancel keeps the swatch white, and the strobe goes back to flashing white.
		assertEquals(Color.white, p.OnColorSwatch.getCurrentColor());
		app.waitForLights(2, 255, 255, 255);
		app.waitForLights(2, 0, 0, 0);
	}

	@Test
	void dmxFilePlaysLoopsAndStops() throws Exception
	{
		// Header lines, then one frame per line with six channel values; each frame is written
		// twice so each output lasts two frames.
		File show = app.show("loop.dmx", "DMXSHOW 1", "name=Loop", "channels=6", "rate=10", "comment=",
				"1 2 3 4 5 6", "1 2 3 4 5 6", "9 8 7 6 5 4", "9 8 7 6 5 4");
		App.click(tabs.PlayDMXButton);
		DMXFilePanel p = tabs.DMXFileParamPanel;
		// Play stays disabled until a file is loaded, and loading leaves Loop selected.
		assertFalse(App.onEdt(() -> p.PlayButton.isEnabled()));
		App.clickLater(p.LoadFileButton);
		App.choose(show);
		App.waitFor(() -> App.onEdt(() -> p.PlayButton.isEnabled()), "Play");
		assertTrue(App.onEdt(() -> p.LoopToggle.isSelected()));
		App.click(p.PlayButton);
		app.waitForOutput(new int[] {1, 2, 3, 4, 5, 6});
		app.waitForOutput(new int[] {9, 8, 7, 6, 5, 4});
		app.waitForOutput(new int[] {1, 2, 3, 4, 5, 6});
		App.click(p.StopButton);
		assertFalse(App.onEdt(() -> app.frame.timer.isRunning()));
		assertTrue(App.onEdt(() -> p.PlayButton.isEnabled()));
	}

	@Test
	void testAddressLightsOneLightWhite()
	{
		App.clickLater(app.frame.ChangeConfigButton);
		app.configure("Show Controller   #1", "USB", "3");
		app.waitForLights(3, 255, 255, 255);
		App.click(tabs.TestingButton);
		TestPanel p = tabs.TestingParamPanel;
		// Testing starts with light 1 white and the others dark; each Up moves the white light one
		// place on.
		app.waitForOutput(new int[] {255, 255, 255, 0, 0, 0, 0, 0, 0});
		App.click(p.UpButton);
		App.click(p.UpButton);
		app.waitForOutput(new int[] {0, 0, 0, 0, 0, 0, 255, 255, 255});
		App.click(p.DownButton);
		app.waitForOutput(new int[] {0, 0, 0, 255, 255, 255, 0, 0, 0});
		App.onEdt(() -> {
			p.TestLightNumber.setText("");
			return null;
		});
		// With the number field emptied, Down lights the first light again.
		App.click(p.DownButton);
		app.waitForOutput(new int[] {255, 255, 255, 0, 0, 0, 0, 0, 0});
	}
}
