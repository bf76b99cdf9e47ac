// Stand-in for the absent device library com.pelvera.controller (see README): only the members the
// program calls.
package com.pelvera.controller;

public class DevFileEntry
{
	public String fileName;
	public long fileSize;
	public long lastModified;
}
