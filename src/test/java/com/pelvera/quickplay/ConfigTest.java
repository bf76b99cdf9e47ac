/*
 * Runs the program's configuration dialog end to end: each test writes a devices file into a
 * temporary folder, starts the program through App, answers the dialogs from the event thread and
 * checks the result at the device output, at the open device through Probe, or in the exit status
 * App traps.
 */
package com.pelvera.quickplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvera.controller.Probe;

import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The configuration dialog, and the rules it rests on. */
class ConfigTest
{
	@TempDir
	Path dir;

	/**
	 * Stops the running effect and timer before every window is disposed, so nothing from this
	 * test keeps driving output or is found by the next test's start.
	 */
	@AfterEach
	void close()
	{
		App.closeAll();
	}

	@Test
	void changeConfigurationOpensAnotherDevice() throws Exception
	{
		App app = App.in(dir, App.SHOW_CONTROLLER, App.LIVE_ONLY).start();
		app.configure("Show Controller   #1", "USB", "1");
		app.waitForLights(1, 255, 255, 255);

		App.clickLater(app.frame.ChangeConfigButton);
		app.configure("Live Controller", "/dev/ttyS0", "4");
		app.waitForLights(4, 255, 255, 255);
		// openNumber gives the open device's deviceNumber, here -1, the third field of the
		// LIVE_ONLY line, where SHOW_CONTROLLER has 0.
		assertEquals(-1, Probe.openNumber(app.frame.ctrl));
		assertFalse(App.onEdt(() -> app.frame.Tabs.isEnabledAt(TabbedPane.PLAYBACK_INDEX)),
				"a live-only device has no Program tab");
	}

	@Test
	void cancelReopensThePreviousDeviceOrExitsWhenThereIsNone() throws Exception
	{
		App app = App.in(dir, App.SHOW_CONTROLLER).start();
		app.configure("Show Controller   #1", "USB", "2");
		app.waitForLights(2, 255, 255, 255);
		App.clickLater(app.frame.ChangeConfigButton);
		App.dialog(d -> d instanceof ConfigDialog, "the configuration dialog");
		// Opening the dialog closes the current device, and -2 is openNumber's value when none is
		// open, so Cancel is only pressed once that close has happened.
		App.waitFor(() -> Probe.openNumber(app.frame.ctrl) == -2, "the device to close");
		App.click(app.frame.configDialog.CancelButton);
		app.waitForLights(2, 255, 255, 255);
		App.closeAll();

		// Started again in the same folder; the test expects the dialog to open and Cancel there
		// to end the program with status 0, caught by App's exit trap.
		App first = App.in(dir, App.SHOW_CONTROLLER).start();
		App.dialog(d -> d instanceof ConfigDialog, "the configuration dialog");
		App.click(first.frame.configDialog.CancelButton);
		assertEquals(0, App.exitStatus);
	}

	@Test
	void closingTheDialogKeepsItWhileTheDeviceFailsToReopen() throws Exception
	{
		App app = App.in(dir, App.SHOW_CONTROLLER).start();
		app.configure("Show Controller   #1", "USB", "2");
		app.waitForLights(2, 255, 255, 255);
		App.clickLater(app.frame.ChangeConfigButton);
		ConfigDialog c = (ConfigDialog) App.dialog(d -> d instanceof ConfigDialog, "the configuration dialog");
		// Clearing the controller's device list makes the reopen that closing the dialog starts
		// fail.
		Probe.unplug(app.frame.ctrl);
		// Posted with invokeLater because the close handler shows a modal error, which would block
		// onEdt until it was answered.
		javax.swing.SwingUtilities.invokeLater(() -> c.dispatchEvent(new WindowEvent(c, WindowEvent.WINDOW_CLOSING)));
		assertTrue(App.answerOk().startsWith("Controller device not found!"));
		assertTrue(App.onEdt(() -> c.isShowing()), "a working device must still be chosen");
	}

	@Test
	void closingTheMainWindowBeforeAnyDeviceIsChosenExitsWithoutSaving() throws Exception
	{
		App app = App.in(dir, App.SHOW_CONTROLLER).start();
		App.dialog(d -> d instanceof ConfigDialog, "the configuration dialog");
		// The exit called while the close is handled throws App's SecurityException, which onEdt
		// swallows because exitStatus is already set.
		App.onEdt(() -> {
			app.frame.dispatchEvent(new WindowEvent(app.frame, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		assertEquals(0, App.exitStatus);
		assertFalse(Files.exists(dir.resolve("QuickPlay.prefs")));
	}

	@Test
	void noDeviceAttachedSaysSoAndExits() throws Exception
	{
		App.in(dir).start();
		assertTrue(App.answerOk().startsWith("Could not find any controller devices"));
		// The exit comes after the message is answered, so the status is polled for instead of
		// read at once.
		App.waitFor(() -> App.exitStatus != null, "exit");
		assertEquals(1, App.exitStatus);
	}

	@Test
	void emptyOrOutOfRangeLightCountGivesOneLight() throws Exception
	{
		App app = App.in(dir, App.SHOW_CONTROLLER).start();
		LightsInput field = App.onEdt(() -> app.frame.configDialog.LightNumber);
		App.dialog(d -> d instanceof ConfigDialog, "the configuration dialog");
		// LightsInput clears text outside its range: 171 and 0 become empty while 170 stays.
		assertEquals("", App.onEdt(() -> {
			field.setText("171");
			return field.getText();
		}));
		assertEquals("", App.onEdt(() -> {
			field.setText("0");
			return field.getText();
		}));
		assertEquals("170", App.onEdt(() -> {
			field.setText("170");
			return field.getText();
		}));
		App.onEdt(() -> {
			field.setText("");
			return null;
		});
		App.clickLater(app.frame.configDialog.OKButton);
		app.waitForLights(1, 255, 255, 255);
	}

	@Test
	void savedDeviceThatIsGoneIsReportedAndTheDialogOpens() throws Exception
	{
		// Properties syntax, with spaces and # escaped; the saved entry's number 1 matches
		// SECOND_UNIT, which this devices file leaves out.
		Files.write(dir.resolve("QuickPlay.prefs"), Arrays.asList("Device\\ Name=Show Controller   \\#2",
				"Device\\ Port=USB", "Number\\ of\\ LivePlay\\ Lights=2", "DevEntry.devicePort=USB",
				"DevEntry.deviceNumber=1", "DevEntry.deviceType=1", "DevEntry.deviceClasses=7"));
		App.in(dir, App.SHOW_CONTROLLER).start();
		assertTrue(App.answerOk().startsWith("Controller device not found!"));
		App.dialog(d -> d instanceof ConfigDialog, "the configuration dialog");
	}
}
