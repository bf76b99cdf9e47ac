/*
 * Checks the Program tab against what the device holds, read through Probe: stored shows with
 * their sizes and comments, the trigger table and the trigger header. program() must run first; it
 * starts on a device, waits for live play and switches tabs. store() and trigger() write to the
 * device directly, so refresh() is needed before the table shows their results.
 */
package com.pelvera.quickplay;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvera.controller.CKController;
import com.pelvera.controller.DMXFileHeader;
import com.pelvera.controller.DMXFrame;
import com.pelvera.controller.DevTrigger;
import com.pelvera.controller.DevTriggerAction;
import com.pelvera.controller.DevTriggerHeader;
import com.pelvera.controller.Probe;

import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Program tab, checked against what the device stores. */
class ProgramTest
{
	/**
	 * A device line whose sixth field is 200 where SHOW_CONTROLLER has 2097152; the test expects a
	 * 10-frame show to fit on it and a 100-frame one not to.
	 */
	static final String TINY = "Tiny Controller, USB, 5, 1, 7, 200, 4, 1.0.0";

	@TempDir
	Path dir;
	App app;
	ProgramPanel panel;

	@AfterEach
	void close()
	{
		App.closeAll();
	}

	/** Starts on the given device and moves to the Program tab. */
	void program(String device, String name) throws Exception
	{
		app = App.in(dir, device).start();
		app.configure(name, "USB", "2");
		// Live play (state 1) is awaited first, since choosing the Program tab is what stops it.
		App.waitFor(() -> Probe.state(app.frame.ctrl) == 1, "live play");
		panel = app.frame.Tabs.PlayBackPanel;
		App.onEdt(() -> {
			app.frame.Tabs.setSelectedIndex(TabbedPane.PLAYBACK_INDEX);
			return null;
		});
	}

	File show(String name, int frames, String comment) throws Exception
	{
		// Two channels at rate 30; frame i holds i mod 256, kept within a byte, and 7.
		List<String> lines = new ArrayList<>(List.of("DMXSHOW 1", "name=" + name, "channels=2", "rate=30",
				"comment=" + comment));
		for (int i = 0; i < frames; i++)
			lines.add(i % 256 + " 7");
		return app.show(name + ".dmx", lines.toArray(new String[0]));
	}

	/** Stores a show on the device through the device library, as another program would. */
	void store(String name, String comment) throws Exception
	{
		// createFile, writeFrames and closeFile are called in that order; two frames of two zero
		// channels give the 36 bytes asserted later.
		CKController c = app.frame.ctrl;
		DMXFileHeader h = new DMXFileHeader();
		h.numberChannels = 2;
		h.constantFrameRate = true;
		h.frameRate = 30;
		h.commentField = comment;
		DMXFrame f = new DMXFrame();
		f.dmxData = new int[2];
		c.createFile(name, h, true);
		c.writeFrames(new DMXFrame[] {f, f});
		c.closeFile();
	}

	void trigger(long slot, String show, int byte2) throws Exception
	{
		// The trigger's value is the slot that Probe.triggers keys by, and byte2 lands in the
		// header's second byte; both setters are called between createTriggers and closeTriggers.
		CKController c = app.frame.ctrl;
		DevTrigger t = new DevTrigger();
		DevTriggerAction a = new DevTriggerAction();
		DevTriggerHeader h = new DevTriggerHeader();
		t.value = slot;
		a.fileName = show;
		h.byte2 = byte2;
		c.createTriggers();
		c.setTrigger(t, a);
		c.setTriggerHeader(h);
		c.closeTriggers();
	}

	void refresh()
	{
		App.onEdt(() -> {
			panel.refresh();
			return null;
		});
	}

	void add(File show)
	{
		App.clickLater(panel.AddButton);
		App.choose(show);
	}

	String cell(int row, int column)
	{
		return App.onEdt(() -> (String) panel.FileViewTable.getValueAt(row, column));
	}

	void selectRows(int from, int to)
	{
		App.onEdt(() -> {
			panel.FileViewTable.setRowSelectionInterval(from, to);
			return null;
		});
	}

	@Test
	void addFileDownloadsTheShowWithItsSizeAndAComment() throws Exception
	{
		program(App.SHOW_CONTROLLER, "Show Controller   #1");
		add(show("first", 300, ""));
		App.waitFor(() -> "first".equals(cell(0, 0)), "the new show in the table");
		// Stored size is 32 plus one byte per channel per frame: 32 + 2 × 300 = 632. With the
		// file's comment empty, the stored comment names the file and the show.
		assertEquals(Map.of("first", 32L + 2 * 300), Probe.shows(app.frame.ctrl));
		assertEquals("File name: first\nShow name: first", Probe.comment(app.frame.ctrl, "first"));
		assertEquals("Free Space: 2 MB", App.onEdt(() -> panel.FreeSizeIndicator.getText()));
		// The file name lacks .dmx, and the show still appears in the table as second.
		add(app.show("second", "DMXSHOW 1", "name=second", "channels=2", "rate=30", "comment=", "1 2"));
		App.waitFor(() -> "second".equals(cell(1, 0)), "the show named without an extension");
	}

	@Test
	void showThatExistsOrDoesNotFitIsRefused() throws Exception
	{
		program(TINY, "Tiny Controller   #6");
		File small = show("small", 10, "kept");
		add(small);
		App.waitFor(() -> "small".equals(cell(0, 0)), "the small show");
		add(small);
		// Adding the same file again is refused because that name is already stored.
		assertTrue(App.answerOk().startsWith("small already exists on this device."));
		add(show("large", 100, ""));
		// 100 frames would need 32 + 2 × 100 = 232 bytes, which the test expects not to fit where
		// small's 52 did.
		assertTrue(App.answerOk().startsWith("large cannot fit on device."));
		assertEquals(Map.of("small", 52L), Probe.shows(app.frame.ctrl));
	}

	@Test
	void showFileInAnotherVersionOrWithABadFrameIsReported() throws Exception
	{
		program(App.SHOW_CONTROLLER, "Show Controller   #1");
		// A DMXSHOW version other than 1, and a frame holding a non-number, are each refused with
		// nothing left stored.
		add(app.show("old.dmx", "DMXSHOW 2", "name=old", "channels=2", "rate=30", "comment=", "1 2"));
		assertTrue(App.answerOk().startsWith("Invalid file version!"));
		add(app.show("bad.dmx", "DMXSHOW 1", "name=bad", "channels=2", "rate=30", "comment=", "1 2", "1 x"));
		assertTrue(App.answerOk().startsWith("Invalid data frame!"));
		assertTrue(Probe.shows(app.frame.ctrl).isEmpty());
	}

	@Test
	void cancelledDownloadDeletesOnlyThePartlyWrittenShow() throws Exception
	{
		program(App.SHOW_CONTROLLER, "Show Controller   #1");
		store("kept", "");
		refresh();
		// 600000 frames keep the download running long enough for Cancel to be pressed while it is
		// in progress.
		add(show("long", 600000, ""));
		// Picked by its label, since the dialog to cancel is the one reporting the download.
		ProgressDialog progress = (ProgressDialog) App.dialog(d -> d instanceof ProgressDialog
				&& ((ProgressDialog) d).lab.getText().startsWith("Downloading"), "the download");
		App.click(progress.cancelButton);
		// Row 1 reads a single space once empty, so its blank shows the table redrawn without the
		// partial show.
		App.waitFor(() -> Probe.shows(app.frame.ctrl).size() == 1 && !progress.isShowing()
				&& " ".equals(cell(1, 0)), "the partial show deleted");
		assertEquals(Map.of("kept", 36L), Probe.shows(app.frame.ctrl));
		assertEquals("kept", cell(0, 0));
	}

	@Test
	void deleteErasesTheSelectedShowsAndClearsTheirTriggers() throws Exception
	{
		program(App.SHOW_CONTROLLER, "Show Controller   #1");
		store("one", "");
		store("two", "");
		store("three", "");
		trigger(0, "two", 0);
		refresh();
		// Slots show one higher than their value: trigger 0 reads [1], and later slot 2 reads [3].
		assertEquals("[1]", cell(1, 3));
		selectRows(0, 1);
		App.click(panel.DeleteButton);
		App.waitFor(() -> Probe.shows(app.frame.ctrl).size() == 1 && " ".equals(cell(1, 0)), "the shows erased");
		assertEquals(Map.of("three", 36L), Probe.shows(app.frame.ctrl));
		// Deleting two also clears the trigger that played it.
		assertTrue(Probe.triggers(app.frame.ctrl).isEmpty());
		assertEquals("three", cell(0, 0));
	}

	@Test
	void fileCommentsShowsOneShowsComment() throws Exception
	{
		program(App.SHOW_CONTROLLER, "Show Controller   #1");
		// A show named INVALID_SHOW takes row 0, so lit is row 1 and plain row 2.
		store(panel.INVALID_SHOW, "");
		store("lit", "Opening scene");
		store("plain", "");
		refresh();
		selectRows(1, 1);
		App.clickLater(panel.CommentsButton);
		ShowCommentsDialog d = (ShowCommentsDialog) App.dialog(w -> w instanceof ShowCommentsDialog, "comments");
		assertEquals("Opening scene", App.onEdt(() -> d.comments.getText()));
		App.click(d.OKButton);
		selectRows(2, 2);
		App.clickLater(panel.CommentsButton);
		assertTrue(App.answerOk().startsWith("This file contains no comments."));
	}

	@Test
	void severalRowsHaveNoSingleComment() throws Exception
	{
		program(App.SHOW_CONTROLLER, "Show Controller   #1");
		store("a", "x");
		store("b", "y");
		refresh();
		selectRows(0, 1);
		// With two rows selected the button is disabled, so its handler is called directly,
		// through invokeLater because it shows a modal message.
		assertFalse(App.onEdt(() -> panel.CommentsButton.isEnabled()));
		javax.swing.SwingUtilities.invokeLater(() -> panel.CommentsButton_actionPerformed(null));
		assertTrue(App.answerOk().startsWith("Cannot read comments from multiple files!"));
	}

	@Test
	void editTriggersAssignsClearsAndWritesTheTriggerTable() throws Exception
	{
		program(App.SHOW_CONTROLLER, "Show Controller   #1");
		store("intro", "");
		store("finale", "");
		trigger(0, "intro", 1);
		refresh();
		App.clickLater(panel.EditTriggersButton);
		TriggerEditDialog d = (TriggerEditDialog) App.dialog(w -> w instanceof TriggerEditDialog, "triggers");
		assertTrue(App.onEdt(() -> SwingUtilities.isRectangleContainingRectangle(
				new Rectangle(d.ButtonPanel.getSize()), d.OKButton.getBounds())), "OK in sight");
		App.onEdt(() -> {
			// Finale goes to row 2 and row 0, holding intro at slot 0, is cleared, leaving only
			// slot 2; the header keeps the byte2 of 1 set by trigger().
			d.showList.setSelectedValue("finale", false);
			d.TriggerTable.setRowSelectionInterval(2, 2);
			d.AssignTriggerButton.doClick();
			d.TriggerTable.setRowSelectionInterval(0, 0);
			d.ClearButton.doClick();
			return null;
		});
		App.click(d.OKButton);
		assertEquals(Map.of(2L, "finale"), Probe.triggers(app.frame.ctrl));
		assertArrayEquals(new int[] {0, 1, 0, 0}, Probe.triggerHeader(app.frame.ctrl));
		assertEquals("[3]", cell(1, 3));

		App.clickLater(panel.EditTriggersButton);
		// Each press opens a new dialog, so the first one is excluded.
		TriggerEditDialog again = (TriggerEditDialog) App.dialog(w -> w instanceof TriggerEditDialog && w != d,
				"triggers");
		// Clear All asks for confirmation first, answered with Yes.
		App.clickLater(again.ClearAllButton);
		App.answer(JOptionPane.YES_OPTION);
		App.click(again.OKButton);
		assertTrue(Probe.triggers(app.frame.ctrl).isEmpty());
	}

	@Test
	void playAndStopTheFirstStoredShow() throws Exception
	{
		program(App.SHOW_CONTROLLER, "Show Controller   #1");
		store("first", "");
		refresh();
		App.click(panel.PlayButton);
		// Play moves the device to state 2; Stop brings it back to 0.
		assertEquals(2, Probe.state(app.frame.ctrl));
		assertTrue(App.onEdt(() -> panel.StopButton.isEnabled()));
		App.click(panel.StopButton);
		assertEquals(0, Probe.state(app.frame.ctrl));
		assertTrue(App.onEdt(() -> panel.PlayButton.isEnabled()));
	}

	@Test
	void deviceWithoutPlaybackControlIsPlayedByHand() throws Exception
	{
		program(App.CONFIG_ONLY, "Config Controller   #3");
		add(show("first", 2, ""));
		App.waitFor(() -> "first".equals(cell(0, 0)), "the new show in the table");
		// With no trigger slots on CONFIG_ONLY, Edit Triggers stays disabled.
		assertFalse(App.onEdt(() -> panel.EditTriggersButton.isEnabled()), "no trigger slots to edit");
		App.clickLater(panel.PlayButton);
		MessageDialog d = (MessageDialog) App.dialog(w -> w instanceof MessageDialog, "the manual play message");
		// Play here closes the device (-2) and asks for playback to be set on it by hand; OK
		// reopens device 2, left at state 0.
		assertEquals(-2, Probe.openNumber(app.frame.ctrl));
		assertTrue(App.onEdt(() -> d.messagePane.getText()).startsWith("Set device manually in playback mode"));
		App.click(d.OKButton);
		App.waitFor(() -> Probe.openNumber(app.frame.ctrl) == 2, "the device reopened");
		assertEquals(0, Probe.state(app.frame.ctrl));
	}

	@Test
	void deviceInformationShowsTheVersionOrEditsTheOptionBits() throws Exception
	{
		program(App.CONFIG_ONLY, "Config Controller   #3");
		App.clickLater(panel.CustomizeDevButton);
		// On this device the information button only reports the driver version, the last field of
		// its devices line.
		assertEquals("Device driver version: 1.2.0", App.answerOk());
		App.closeAll();

		program(App.SHOW_CONTROLLER, "Show Controller   #1");
		store("intro", "");
		trigger(3, "intro", 1);
		refresh();
		App.clickLater(panel.CustomizeDevButton);
		AdvHardwareConfigDialog d = (AdvHardwareConfigDialog) App.dialog(w -> w instanceof AdvHardwareConfigDialog,
				"device information");
		assertEquals("2.1.0", App.onEdt(() -> d.FirmwareInfo.getText()));
		// The asserted bytes fit box n as bit n mod 8 of header byte n / 8 + 1: byte2 1 from
		// trigger() sets box 8. After Reset, boxes 9 and 31 give byte2 2 and byte4 128, and the
		// trigger table is left unchanged.
		assertTrue(App.onEdt(() -> d.jCheckBox[8].isSelected()), "slave mode read from the device");
		App.click(d.ResetButton);
		App.click(d.jCheckBox[9]);
		App.click(d.jCheckBox[31]);
		App.click(d.OKButton);
		assertArrayEquals(new int[] {0, 2, 0, 128}, Probe.triggerHeader(app.frame.ctrl));
		assertEquals(Map.of(3L, "intro"), Probe.triggers(app.frame.ctrl));
	}
}
