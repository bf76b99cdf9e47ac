// Stand-in for the absent device library com.pelvera.controller (see README): a plain in-memory
// device behind the members the program calls. Attached devices are read from the file named by
// the system property controller.devices; shows, triggers and DMX output live in memory.
package com.pelvera.controller;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CKController
{
	/** deviceClasses bits */
	static final int PLAYBACK_CONTROL = 2, PLAYBACK_CONFIG = 4;
	/** bytes a stored show takes besides its frames */
	static final int SHOW_HEADER_BYTES = 32;
	/** bytes erased between two reports of deleteFile */
	static final int ERASE_BLOCK = 4096;

	/** One stored show. */
	static class Show
	{
		DMXFileHeader header = new DMXFileHeader();
		long frames;
		long lastModified = System.currentTimeMillis();

		long size()
		{
			return SHOW_HEADER_BYTES + header.numberChannels * frames;
		}
	}

	/** One attached device and what it holds. */
	static class Device
	{
		DevEntry entry = new DevEntry();
		long memory;
		int triggerSlots;
		String revision;
		int state;
		int[] output = new int[0];
		Map<String, Show> shows = new LinkedHashMap<>();
		Map<Long, String> triggers = new TreeMap<>();
		DevTriggerHeader triggerHeader = new DevTriggerHeader();

		long freeSpace()
		{
			long used = 0;
			for (Show s : shows.values())
				used += s.size();
			return memory - used;
		}
	}

	List<Device> devices = new ArrayList<>();
	Device open;
	private int nextDevice;
	private Iterator<Map.Entry<String, Show>> fileIterator;
	private Iterator<Map.Entry<Long, String>> triggerIterator;
	/** show being read (openFile) or written (createFile) */
	private String openFileName;
	private Show writing;
	private Show testWrite;
	private Map<Long, String> newTriggers;
	private DevTriggerHeader newTriggerHeader;

	public CKController() throws DevException
	{
		String list = System.getProperty("controller.devices");
		if (list == null)
			return;
		List<String> lines;
		try
		{
			lines = Files.readAllLines(Paths.get(list));
		}
		catch (IOException e)
		{
			return;
		}
		for (String line : lines)
		{
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split(",");
			Device d = new Device();
			try
			{
				d.entry.deviceName = f[0].trim();
				d.entry.devicePort = f[1].trim();
				d.entry.deviceNumber = Integer.parseInt(f[2].trim());
				d.entry.deviceType = Integer.parseInt(f[3].trim());
				d.entry.deviceClasses = Integer.parseInt(f[4].trim());
				d.memory = Long.parseLong(f[5].trim());
				d.triggerSlots = Integer.parseInt(f[6].trim());
				d.revision = f[7].trim();
			}
			catch (RuntimeException e)
			{
				throw new DevException(31);
			}
			devices.add(d);
		}
	}

	public int getLibraryMajorRevision() { return 1; }
	public int getLibraryMinorRevision() { return 0; }
	public int getLibraryBuildRevision() { return 0; }

	public boolean supportsPlayBackControl(int deviceClasses)
	{
		return (deviceClasses & PLAYBACK_CONTROL) != 0;
	}

	public boolean supportsPlayBackConfig(int deviceClasses)
	{
		return (deviceClasses & PLAYBACK_CONFIG) != 0;
	}

	public int getFirstDevice(DevEntry e) throws DevException
	{
		nextDevice = 0;
		return getNextDevice(e);
	}

	public int getNextDevice(DevEntry e) throws DevException
	{
		if (nextDevice >= devices.size())
			return 2;
		DevEntry d = devices.get(nextDevice++).entry;
		e.deviceType = d.deviceType;
		e.deviceClasses = d.deviceClasses;
		e.deviceNumber = d.deviceNumber;
		e.devicePort = d.devicePort;
		e.deviceName = d.deviceName;
		return 0;
	}

	public void openDevice(DevEntry e) throws DevException
	{
		if (e == null)
			throw new DevException(13);
		boolean portKnown = false;
		for (Device d : devices)
		{
			if (!d.entry.devicePort.equals(e.devicePort))
				continue;
			portKnown = true;
			if (d.entry.deviceType == e.deviceType && d.entry.deviceNumber == e.deviceNumber)
			{
				open = d;
				d.state = 0;
				openFileName = null;
				writing = null;
				return;
			}
		}
		throw new DevException(portKnown ? 13 : 12);
	}

	private Device device() throws DevException
	{
		if (open == null)
			throw new DevException(14);
		return open;
	}

	public void closeDevice() throws DevException
	{
		device();
		open = null;
	}

	public void getDeviceInfo(DevInfo info) throws DevException
	{
		info.numberPlaybackTriggers = device().triggerSlots;
		info.revision = open.revision;
		info.totalSpace = open.memory;
	}

	public void getDeviceState(DevState s) throws DevException
	{
		s.state = device().state;
	}

	public long getFreeSpace() throws DevException
	{
		return device().freeSpace();
	}

	public void startLivePlay() throws DevException
	{
		device().state = 1;
	}

	public void stopLivePlay() throws DevException
	{
		if (device().state == 1)
			open.state = 0;
	}

	public void sendFrame(DMXFrame f) throws DevException
	{
		if (device().state != 1)
			throw new DevException(14);
		if (f.dmxData == null || f.dmxData.length > 512)
			throw new DevException(23);
		open.output = f.dmxData.clone();
	}

	private Show show(String fileName) throws DevException
	{
		Show s = device().shows.get(fileName);
		if (s == null)
			throw new DevException(29);
		return s;
	}

	public void startPlayback(String fileName) throws DevException
	{
		show(fileName);
		open.state = 2;
	}

	public void stopPlayback() throws DevException
	{
		if (device().state == 2)
			open.state = 0;
	}

	public int getFirstFile(String dir, DevFileEntry e) throws DevException
	{
		fileIterator = new ArrayList<>(device().shows.entrySet()).iterator();
		return getNextFile(e);
	}

	public int getNextFile(DevFileEntry e) throws DevException
	{
		device();
		if (fileIterator == null || !fileIterator.hasNext())
			return 2;
		Map.Entry<String, Show> next = fileIterator.next();
		// Names are read back from the device's memory, so each is a new string.
		e.fileName = new String(next.getKey());
		e.fileSize = next.getValue().size();
		e.lastModified = next.getValue().lastModified;
		return 0;
	}

	private static void copy(DMXFileHeader from, DMXFileHeader to)
	{
		to.numberChannels = from.numberChannels;
		to.totalFrames = from.totalFrames;
		to.constantFrameRate = from.constantFrameRate;
		to.frameRate = from.frameRate;
		to.commentField = from.commentField;
	}

	public void openFile(String fileName, DMXFileHeader h) throws DevException
	{
		copy(show(fileName).header, h);
		openFileName = fileName;
	}

	/** Closes the show opened by openFile, or stores the one written since createFile. */
	public void closeFile() throws DevException
	{
		device();
		if (writing != null)
		{
			writing.header.totalFrames = writing.frames;
			open.shows.put(openFileName, writing);
		}
		else if (openFileName == null)
			throw new DevException(14);
		writing = null;
		openFileName = null;
	}

	public void deleteFile(String fileName, DeleteCallback callback) throws DevException
	{
		int total = (int) (show(fileName).size() / ERASE_BLOCK) + 1;
		for (int i = 1; i <= total; i++)
			callback.deleteCallback(i, total);
		open.shows.remove(fileName);
	}

	public void createTestFile(String fileName, DMXFileHeader h, boolean option) throws DevException
	{
		device();
		testWrite = new Show();
		copy(h, testWrite.header);
	}

	public void writeTestFrames(DMXFrame[] frames) throws DevException
	{
		if (testWrite == null)
			throw new DevException(14);
		testWrite.frames += frames.length;
	}

	public void closeTestFile(DevTestWrite tw) throws DevException
	{
		if (testWrite == null)
			throw new DevException(14);
		tw.willFit = testWrite.size() <= device().freeSpace();
		testWrite = null;
	}

	public void createFile(String fileName, DMXFileHeader h, boolean option) throws DevException
	{
		if (device().shows.containsKey(fileName))
			throw new DevException(32);
		writing = new Show();
		copy(h, writing.header);
		openFileName = fileName;
	}

	public void writeFrames(DMXFrame[] frames) throws DevException
	{
		device();
		if (writing == null)
			throw new DevException(14);
		for (DMXFrame f : frames)
		{
			if (writing.size() + writing.header.numberChannels > open.freeSpace())
				throw new DevException(16);
			writing.frames++;
		}
	}

	public void createTriggers() throws DevException
	{
		device();
		newTriggers = new TreeMap<>();
		newTriggerHeader = null;
	}

	public void setTrigger(DevTrigger t, DevTriggerAction a) throws DevException
	{
		if (newTriggers == null || t.value < 0 || t.value >= open.triggerSlots)
			throw new DevException(14);
		show(a.fileName);
		newTriggers.put(t.value, a.fileName);
	}

	public void setTriggerHeader(DevTriggerHeader h) throws DevException
	{
		if (newTriggers == null)
			throw new DevException(14);
		newTriggerHeader = new DevTriggerHeader();
		copy(h, newTriggerHeader);
	}

	public void closeTriggers() throws DevException
	{
		if (newTriggers == null || newTriggerHeader == null)
			throw new DevException(14);
		device().triggers = newTriggers;
		open.triggerHeader = newTriggerHeader;
		newTriggers = null;
	}

	public void getTriggerHeader(DevTriggerHeader h) throws DevException
	{
		copy(device().triggerHeader, h);
	}

	private static void copy(DevTriggerHeader from, DevTriggerHeader to)
	{
		to.byte1 = from.byte1;
		to.byte2 = from.byte2;
		to.byte3 = from.byte3;
		to.byte4 = from.byte4;
	}

	public int getFirstTrigger(DevTrigger t, DevTriggerAction a) throws DevException
	{
		triggerIterator = new ArrayList<>(device().triggers.entrySet()).iterator();
		return getNextTrigger(t, a);
	}

	public int getNextTrigger(DevTrigger t, DevTriggerAction a) throws DevException
	{
		device();
		if (triggerIterator == null || !triggerIterator.hasNext())
			return 2;
		Map.Entry<Long, String> next = triggerIterator.next();
		t.triggerType = 0;
		t.value = next.getKey();
		a.actionType = 0;
		a.fileName = new String(next.getValue());
		return 0;
	}
}
