// Stand-in for the absent device library com.pelvera.controller (see README): only the members the
// program calls.
package com.pelvera.controller;

public class DevState
{
	/** 0 open and idle, 1 live play, 2 playback */
	public int state;
}
