// Stand-in for the absent device library com.pelvera.controller (see README): only the members the
// program calls.
package com.pelvera.controller;

public class DevException extends Exception
{
	private final int value;

	public DevException(int value)
	{
		super("device error " + value);
		this.value = value;
	}

	public int getExceptionValue()
	{
		return value;
	}
}
