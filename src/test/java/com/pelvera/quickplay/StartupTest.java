/*
 * Starts the application with a fresh temporary directory in each test and drives it the way a
 * user would. The first test checks that a start with no saved configuration shows the
 * configuration dialog with the listed devices, and that a chosen device is opened and lit. The
 * second test checks that exit closes the device, returns status 0 and writes the choice to
 * QuickPlay.prefs, and that a later start in the same directory uses that file without showing the
 * dialog.
 */
package com.pelvera.quickplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvera.controller.Probe;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start, device configuration, exit and the saved configuration. */
class StartupTest
{
	@TempDir
	Path dir;

	@AfterEach
	void close()
	{
		// Runs after every test, a failing one included, so that nothing one test started is still
		// open when the next one runs.
		App.closeAll();
	}

	@Test
	void firstStartAsksForTheDeviceThenRunsFixedColor() throws Exception
	{
		App app = App.in(dir, App.SHOW_CONTROLLER, App.SECOND_UNIT, App.LIVE_ONLY).start();
		App.dialog(d -> d instanceof ConfigDialog, "the configuration dialog");
		ConfigDialog c = app.frame.configDialog;
		assertEquals(3, c.DeviceComboBox.getItemCount());
		assertEquals("Show Controller   #2", c.DeviceComboBox.getItemAt(1));
		assertEquals("Live Controller", c.DeviceComboBox.getItemAt(2));
		assertEquals("USB", c.PortComboBox.getItemAt(0));

		app.configure("Show Controller   #2", "USB", "2");
		app.waitForLights(2, 255, 255, 255);
		assertEquals(1, Probe.openNumber(app.frame.ctrl));
		assertTrue(App.onEdt(() -> app.frame.Tabs.isEnabledAt(TabbedPane.PLAYBACK_INDEX)));
	}

	@Test
	void exitSavesTheConfigurationAndTheNextStartReopensIt() throws Exception
	{
		App app = App.in(dir, App.SHOW_CONTROLLER, App.SECOND_UNIT).start();
		app.configure("Show Controller   #2", "USB", "3");
		app.waitForLights(3, 255, 255, 255);

		App.click(app.frame.ExitButton);
		// Checked right after the click, which assumes the exit status has already been recorded
		// by then.
		assertEquals(0, App.exitStatus);
		assertEquals(-2, Probe.openNumber(app.frame.ctrl), "device closed");
		Properties p = new Properties();
		p.load(Files.newInputStream(dir.resolve("QuickPlay.prefs")));
		assertEquals("Show Controller   #2", p.getProperty("Device Name"));
		assertEquals("3", p.getProperty("Number of LivePlay Lights"));
		// The saved number is 1 while the displayed name ends in #2, so the file keeps the device
		// number and not the suffix.
		assertEquals("1", p.getProperty("DevEntry.deviceNumber"));

		// Uses the same directory as the first start, so this start reads the QuickPlay.prefs
		// written on exit and is never given configure.
		App again = App.in(dir, App.SHOW_CONTROLLER, App.SECOND_UNIT).start();
		again.waitForLights(3, 255, 255, 255);
		assertEquals(1, Probe.openNumber(again.frame.ctrl));
		assertFalse(again.frame.configDialog.isShowing());
	}
}
