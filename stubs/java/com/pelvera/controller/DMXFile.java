// Stand-in for the absent device library com.pelvera.controller (see README): reads a show file in
// the stand-in's own plain text format, described in the README.
package com.pelvera.controller;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class DMXFile
{
	static final String FORMAT = "DMXSHOW";
	static final int VERSION = 1;
	static final int HEADER_LINES = 5;

	private List<String> lines;
	private DMXFileHeader header;
	private int next;

	public DMXFile() throws DevException
	{
	}

	/** Fills h from the file's header and returns the show's name. */
	public String openDMXFile(String path, DMXFileHeader h) throws DevException
	{
		List<String> all;
		try
		{
			all = Files.readAllLines(Paths.get(path));
		}
		catch (IOException | RuntimeException e)
		{
			throw new DevException(28);
		}
		String[] first = all.isEmpty() ? new String[0] : all.get(0).trim().split("\\s+");
		if (first.length != 2 || !first[0].equals(FORMAT) || all.size() < HEADER_LINES)
			throw new DevException(29);
		if (!first[1].equals(String.valueOf(VERSION)))
			throw new DevException(30);
		String name = value(all.get(1), "name");
		String rate = value(all.get(3), "rate");
		try
		{
			h.numberChannels = Integer.parseInt(value(all.get(2), "channels"));
			h.constantFrameRate = !rate.equals("variable");
			h.frameRate = h.constantFrameRate ? Integer.parseInt(rate) : 0;
		}
		catch (NumberFormatException e)
		{
			throw new DevException(29);
		}
		if (h.numberChannels < 1 || h.numberChannels > 512 || (h.constantFrameRate && h.frameRate < 1))
			throw new DevException(29);
		h.commentField = value(all.get(4), "comment");
		lines = all.subList(HEADER_LINES, all.size());
		while (!lines.isEmpty() && lines.get(lines.size() - 1).trim().isEmpty())
			lines = lines.subList(0, lines.size() - 1);
		h.totalFrames = lines.size();
		header = h;
		next = 0;
		return name;
	}

	private static String value(String line, String key) throws DevException
	{
		if (!line.startsWith(key + "="))
			throw new DevException(29);
		return line.substring(key.length() + 1).trim();
	}

	/** Returns 0 with the next frame in f.dmxData, or 2 at the end of the show. */
	public int readDMXFrame(DMXFrame f) throws DevException
	{
		if (lines == null)
			throw new DevException(14);
		if (next >= lines.size())
			return 2;
		String[] values = lines.get(next).trim().split("\\s+");
		int skip = header.constantFrameRate ? 0 : 1;
		if (values.length != header.numberChannels + skip)
			throw new DevException(23);
		try
		{
			f.startCode = 0;
			f.timeCode = header.constantFrameRate ? 1000 / header.frameRate : Long.parseLong(values[0]);
			if (f.timeCode < 0)
				throw new DevException(23);
			for (int i = 0; i < header.numberChannels; i++)
			{
				int v = Integer.parseInt(values[i + skip]);
				if (v < 0 || v > 255)
					throw new DevException(23);
				if (i < f.dmxData.length)
					f.dmxData[i] = v;
			}
		}
		catch (NumberFormatException e)
		{
			throw new DevException(23);
		}
		next++;
		return 0;
	}

	public void rewindDMXFile() throws DevException
	{
		if (lines == null)
			throw new DevException(14);
		next = 0;
	}

	public void closeDMXFile() throws DevException
	{
		if (lines == null)
			throw new DevException(14);
		lines = null;
	}
}
