// Stand-in for the absent device library com.pelvera.controller (see README): only the members the
// program calls.
package com.pelvera.controller;

public class DMXFrame
{
	public int startCode;
	public long timeCode;
	public int[] dmxData;
}
