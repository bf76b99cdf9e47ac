package com.pelvera.quickplay;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Show file filter for the file chooser: folders and .dmx files.
 */
public class DMXFileFilter extends FileFilter
{
  public boolean accept(File f)
  {
    return f.isDirectory() || f.getName().toLowerCase().endsWith(".dmx");
  }

  public String getDescription()
  {
    return "DMX show files (*.dmx)";
  }
}
