package com.pelvera.quickplay;

import static org.junit.jupiter.api.Assertions.fail;

import com.pelvera.controller.Probe;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test driver: starts the program through Startup.main on a stand-in devices file that the test
 * writes, with QuickPlay.prefs in a fresh working folder, answers its dialogs from the event thread
 * and traps System.exit.
 */
final class App
{
	static final String SHOW_CONTROLLER = "Show Controller, USB, 0, 1, 7, 2097152, 16, 2.1.0";
	static final String SECOND_UNIT = "Show Controller, USB, 1, 1, 7, 2097152, 16, 2.1.0";
	static final String LIVE_ONLY = "Live Controller, /dev/ttyS0, -1, 2, 1, 0, 0, 1.0.3";
	static final String CONFIG_ONLY = "Config Controller, USB, 2, 3, 5, 1048576, 0, 1.2.0";

	static volatile Integer exitStatus;
	private static volatile boolean trapping;

	static
	{
		System.setSecurityManager(new SecurityManager()
		{
			public void checkPermission(Permission p) {}

			public void checkPermission(Permission p, Object context) {}

			public void checkExit(int status)
			{
				if (trapping)
				{
					exitStatus = status;
					throw new SecurityException("exit " + status);
				}
			}
		});
	}

	final Path dir;
	mainFrame frame;

	private App(Path dir)
	{
		this.dir = dir;
	}

	/** A fresh working folder with a devices file listing the given lines. */
	static App in(Path dir, String... devices) throws IOException
	{
		Files.write(dir.resolve("devices.txt"), Arrays.asList(devices));
		return new App(dir);
	}

	/** Runs Startup.main as the start command does; returns once the main window shows. */
	App start()
	{
		closeAll();
		exitStatus = null;
		trapping = true;
		System.setProperty("controller.devices", dir.resolve("devices.txt").toString());
		System.setProperty("user.dir", dir.toString());
		Thread t = new Thread(() -> Startup.main(new String[0]), "startup");
		t.setDaemon(true);
		t.start();
		waitFor(() -> find() != null || exitStatus != null, "main window");
		frame = find();
		return this;
	}

	private static mainFrame find()
	{
		for (Frame f : Frame.getFrames())
			if (f instanceof mainFrame && f.isShowing())
				return (mainFrame) f;
		return null;
	}

	/** Stops the effect and closes every window of the program. */
	static void closeAll()
	{
		onEdt(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof mainFrame && f.isDisplayable())
				{
					((mainFrame) f).Tabs.currentPanel.stopEffect();
					((mainFrame) f).timer.stop();
				}
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
		trapping = false;
	}

	static <T> T onEdt(Callable<T> c)
	{
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Exception> e = new AtomicReference<>();
		try
		{
			SwingUtilities.invokeAndWait(() -> {
				try
				{
					r.set(c.call());
				}
				catch (SecurityException x)
				{
					if (exitStatus == null)
						e.set(x);
				}
				catch (Exception x)
				{
					e.set(x);
				}
			});
		}
		catch (Exception x)
		{
			throw new AssertionError(x);
		}
		if (e.get() != null)
			throw new AssertionError(e.get());
		return r.get();
	}

	/** Clicks without waiting, for a button that opens a modal dialog. */
	static void clickLater(AbstractButton b)
	{
		SwingUtilities.invokeLater(b::doClick);
	}

	static void click(AbstractButton b)
	{
		onEdt(() -> {
			b.doClick();
			return null;
		});
	}

	static void waitFor(BooleanSupplier condition, String what)
	{
		waitFor(condition, () -> what);
	}

	static void waitFor(BooleanSupplier condition, Supplier<String> what)
	{
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what.get());
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	/** The visible dialog that the predicate accepts, once it shows. */
	static Dialog dialog(Predicate<Dialog> which, String what)
	{
		AtomicReference<Dialog> found = new AtomicReference<>();
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && which.test((Dialog) w))
				{
					found.set((Dialog) w);
					return true;
				}
			return false;
		}, what);
		return found.get();
	}

	static <T> T child(Container c, Class<T> type)
	{
		for (Component k : c.getComponents())
		{
			if (type.isInstance(k))
				return type.cast(k);
			if (k instanceof Container)
			{
				T t = child((Container) k, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/** Waits for a JOptionPane, answers it with the given value and returns its message. */
	static String answer(Object value)
	{
		Dialog d = dialog(w -> child(w, JOptionPane.class) != null, "a message");
		JOptionPane pane = child(d, JOptionPane.class);
		String message = String.valueOf(pane.getMessage());
		onEdt(() -> {
			pane.setValue(value);
			return null;
		});
		waitFor(() -> !d.isShowing(), "the message to close");
		return message;
	}

	static String answerOk()
	{
		return answer(JOptionPane.OK_OPTION);
	}

	/** Picks the file in the program's file chooser once it shows. */
	static void choose(File file)
	{
		Dialog d = dialog(w -> child(w, JFileChooser.class) != null, "the file chooser");
		JFileChooser chooser = child(d, JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	int[] output()
	{
		return Probe.output(frame.ctrl);
	}

	/** Waits until every light shows the colour r, g, b. */
	void waitForLights(int lights, int r, int g, int b)
	{
		int[] want = new int[3 * lights];
		for (int i = 0; i < want.length; i += 3)
		{
			want[i] = r;
			want[i + 1] = g;
			want[i + 2] = b;
		}
		waitForOutput(want);
	}

	void waitForOutput(int[] want)
	{
		waitFor(() -> Arrays.equals(want, output()), () -> "output " + Arrays.toString(want) + ", last "
				+ Arrays.toString(output()));
	}

	/** Answers the configuration dialog of a first start with its device, port and light count. */
	void configure(String device, String port, String lights)
	{
		dialog(w -> w instanceof ConfigDialog, "the configuration dialog");
		ConfigDialog c = frame.configDialog;
		onEdt(() -> {
			c.DeviceComboBox.setSelectedItem(device);
			c.PortComboBox.setSelectedItem(port);
			c.LightNumber.setText(lights);
			return null;
		});
		clickLater(c.OKButton);
	}

	File show(String name, String... lines) throws IOException
	{
		Path p = dir.resolve(name);
		Files.write(p, Arrays.asList(lines));
		return p.toFile();
	}
}
