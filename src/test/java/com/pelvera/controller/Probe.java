package com.pelvera.controller;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/** Reads what the stand-in device holds, through package access. */
public final class Probe
{
	private Probe() {}

	public static int[] output(CKController c)
	{
		return c.open == null ? null : c.open.output;
	}

	public static int state(CKController c)
	{
		return c.open == null ? -1 : c.open.state;
	}

	/** Detaches every device, as when the cable is pulled. */
	public static void unplug(CKController c)
	{
		c.devices.clear();
	}

	/** deviceNumber of the open device, or -2 when none is open. */
	public static int openNumber(CKController c)
	{
		return c.open == null ? -2 : c.open.entry.deviceNumber;
	}

	/** Stored shows by name with their size in bytes, on the open device. */
	public static Map<String, Long> shows(CKController c)
	{
		Map<String, Long> m = new LinkedHashMap<>();
		c.open.shows.forEach((k, v) -> m.put(k, v.size()));
		return m;
	}

	public static String comment(CKController c, String show)
	{
		return c.open.shows.get(show).header.commentField;
	}

	public static Map<Long, String> triggers(CKController c)
	{
		return new TreeMap<>(c.open.triggers);
	}

	public static int[] triggerHeader(CKController c)
	{
		DevTriggerHeader h = c.open.triggerHeader;
		return new int[] {h.byte1, h.byte2, h.byte3, h.byte4};
	}
}
