// Stand-in for the absent device library com.pelvera.controller (see README): only the members the
// program calls.
package com.pelvera.controller;

public class DMXFileHeader
{
	public int numberChannels;
	public long totalFrames = -1;
	public boolean constantFrameRate;
	public int frameRate;
	public String commentField = "";
}
