// Stand-in for the absent device library com.pelvera.controller (see README): only the members the
// program calls.
package com.pelvera.controller;

public class DevInfo
{
	public int numberPlaybackTriggers;
	public String revision;
	public long totalSpace;
}
