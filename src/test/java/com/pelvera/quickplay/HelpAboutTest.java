/*
 * Checks that Help opens the help window at the topic of whichever panel or dialog is showing, and
 * that the About box has the expected size, versions and Register state; each test starts on a
 * show controller with one light.
 */
package com.pelvera.quickplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.lang.reflect.Field;
import java.nio.file.Path;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Help at the current panel's topic, and the About box. */
class HelpAboutTest
{
	@TempDir
	Path dir;
	App app;

	@BeforeEach
	void start() throws Exception
	{
		app = App.in(dir, App.SHOW_CONTROLLER).start();
		app.configure("Show Controller   #1", "USB", "1");
		app.waitForLights(1, 255, 255, 255);
	}

	@AfterEach
	void close()
	{
		App.closeAll();
	}

	/**
	 * Hides the help window first so the wait sees this click's display rather than an earlier
	 * one, then reads the topic id it shows.
	 */
	String helpShownBy(AbstractButton help)
	{
		App.onEdt(() -> {
			app.frame.hb.setDisplayed(false);
			help.doClick();
			return null;
		});
		App.waitFor(() -> app.frame.hb.isDisplayed(), "the help window");
		return App.onEdt(() -> app.frame.hb.getCurrentID().id);
	}

	@Test
	void helpOpensAtTheTopicOfTheCurrentPanel()
	{
		App.click(app.frame.Tabs.StrobeButton);
		assertEquals("strobe_htm", helpShownBy(app.frame.HelpButton));
		App.onEdt(() -> {
			app.frame.Tabs.setSelectedIndex(TabbedPane.PLAYBACK_INDEX);
			return null;
		});
		assertEquals("program_htm", helpShownBy(app.frame.HelpButton));

		// The configuration dialog has its own Help button, opening its own topic.
		App.clickLater(app.frame.ChangeConfigButton);
		App.dialog(d -> d instanceof ConfigDialog, "the configuration dialog");
		assertEquals("config_htm", helpShownBy(app.frame.configDialog.HelpButton));
	}

	@Test
	void aboutBoxIsSizedFromTheSplashAndShowsBothVersions() throws Exception
	{
		App.clickLater(app.frame.AboutButton);
		AboutScreen about = (AboutScreen) App.dialog(d -> d instanceof AboutScreen, "the About box");
		Dimension size = App.onEdt(about::getSize);
		assertEquals(405, size.width);
		assertTrue(size.height >= 360);
		assertEquals("1.1.0.4", field(about, "appVersion"));
		assertEquals("1.0.0", field(about, "controllerLibVersion"));
		assertFalse(about.RegisterButton.isEnabled(), "Register is for Windows only");
	}

	/**
	 * getDeclaredField looks only at the object's own class, so the field must be declared in
	 * AboutScreen itself; setAccessible lets a private field be read.
	 */
	static Object field(Object o, String name) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
