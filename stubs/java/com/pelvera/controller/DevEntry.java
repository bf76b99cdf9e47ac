// Stand-in for the absent device library com.pelvera.controller (see README): only the members the
// program calls.
package com.pelvera.controller;

public class DevEntry implements Cloneable
{
	public int deviceType;
	public int deviceClasses;
	public int deviceNumber = -1;
	public String devicePort;
	public String deviceName;

	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e);
		}
	}
}
