package com.pelvera.quickplay;

import java.awt.Frame;

import javax.swing.UIManager;

public class Startup
{
	public static void main( String[] args) 
	{
		Frame splashFrame = null;
		
		// Create the splash screen.
		try
		{
			splashFrame = new Frame();
			// Only a NullPointerException is treated as a missing image.
			new SplashWindow(splashFrame, "icons/Splash Screen.gif");
		}
	
		catch (NullPointerException e)
		{
			System.err.println("Splash image missing.");
		}
	
		// Create the main window.
		try
		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			// Throwable is caught so that class-loading errors are printed instead of stopping the
			// splash cleanup.
			Frame appFrame = ( Frame) Class.forName( "com.pelvera.quickplay.mainFrame").newInstance();
			appFrame.show();
			boolean isNewFile = (( mainFrame)( appFrame)).isNewPreferenceFile();
			if ( isNewFile==true) (( mainFrame)( appFrame)).showConfigDlg();
		}
	
		catch (Throwable e) // Need to catch Errors too (NoClassDefFoundError, etc).
		{
			e.printStackTrace();
		}
	
		// Dispose the splash screen.
		if (splashFrame != null)
		splashFrame.dispose();	
	}//end main
}
