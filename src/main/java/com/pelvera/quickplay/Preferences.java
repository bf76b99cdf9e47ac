package com.pelvera.quickplay;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The file is read from and written to the current working directory (user.dir).
 */
public class Preferences {
	// Class that uses with a java.util.Properties object to store
	// property files and retrieve property name/value pairs from them.
	// A property file is a text file, one value per line of the form:
	//   name=value
	private Properties ourProps = new Properties();
	private String fileName;
	private JFrame parent;

	public Preferences(String fileName, JFrame parent) {
		this.fileName = fileName;
		this.parent = parent;
		// Loaded immediately. A missing file silently leaves the preferences empty.
		load();
	}

	// get the boolean property called "name" from the Preferences.
	// If this property is not found, the passed default value is returned
	public boolean getBooleanProp(String name, boolean defVal) {
		boolean val = defVal;
		String pVal = ourProps.getProperty(name);

		if (pVal != null) {
			// Only "true" in any letter case gives true. Any other stored text, such as "yes",
			// gives false rather than the default.
			val = Boolean.valueOf(pVal).booleanValue();
		}
		return val;
	}

	// get the integer property called "name" from the Preferences.
	// If this property is not found, the passed default value is returned
	public int getIntegerProp(String name, int defVal) {
		int val = defVal;
		String pVal = ourProps.getProperty(name);

		if (pVal != null) {
			try {
				// Text that does not parse, such as "12a", falls back to the default.
				val = Integer.parseInt(pVal);
			} catch (NumberFormatException e) {
				return defVal;
			}
		}
		return val;
	}

	// get the double property called "name" from the Preferences.
	// If this property is not found, the passed default value is returned
	public double getDoubleProp(String name, double defVal) {
		double val = defVal;
		String pVal = ourProps.getProperty(name);

		if (pVal != null) {
			try {
				val = Double.valueOf(pVal).doubleValue();
			} catch (NumberFormatException e) {
				return defVal;
			}
		}
		return val;
	}

	// get the string property called "name" from the Preferences.
	// If this property is not found, the passed default string is returned
	public String getStringProp(String name, String defVal) {
		String pVal = ourProps.getProperty(name);

		if (pVal != null) {
			return pVal;
		}
		return defVal;
	}

	// Set the boolean property called "name"
	public void setBooleanProp(String name, boolean val) {
		// Written as "true"/"false", so getBooleanProp reads the same value back.
		ourProps.put(name, (val ? "true" : "false"));
	}

	// Set the integer property called "name"
	public void setIntegerProp(String name, int val) {
		ourProps.put(name, Integer.toString(val));
	}

	// Set the double property called "name"
	public void setDoubleProp(String name, double val) {
		ourProps.put(name, Double.toString(val));
	}

	// Set the String property called "name"
	public void setStringProp(String name, String val) {
		// Properties rejects a null value with NullPointerException.
		ourProps.put(name, val);
	}

	// Load the Preferences. Get property file "name=value" pairs
	// form the file and add them to the Preferences object.
	private void load() {
		File f = new File(System.getProperty("user.dir"), fileName);
		FileInputStream fis;
		try {
			fis = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			// No file yet counts as no saved preferences, not as an error.
			return;
		}
		try {
			BufferedInputStream bis = new BufferedInputStream(fis);
			ourProps.load(bis);
			bis.close();
			fis.close();
		} catch (Exception e) {
			// Read failures are reported to the user and are not thrown. The file is closed first.
			try { fis.close(); } catch (IOException x) {}
			JOptionPane.showMessageDialog(parent, "Error loading preferences file:\n" + e.getMessage(), "File error", JOptionPane.ERROR_MESSAGE);
		}
	}

	// Store the preferences to disk. This writes property file "name=value"
	// pairs to the file.
	public void store() {
		File f = new File(System.getProperty("user.dir"), fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			CKUtils.setFiletypeAsText(f);
			// "QuickPlay" is written as the header comment line of the file.
			ourProps.store(out, "QuickPlay");
			out.close();
		} catch (IOException e) {
			try { if (out != null) out.close(); } catch (IOException x) {}
			JOptionPane.showMessageDialog(parent, "Error writing preferences file:\n" + e.getMessage(), "File error", JOptionPane.ERROR_MESSAGE);
		}
	}
}
