// Stand-in for the absent device library com.pelvera.controller (see README): only the members the
// program calls.
package com.pelvera.controller;

public class DevTriggerAction
{
	public int actionType;
	public String fileName;
}
