/*
 * Builds and drives the main window of the application: a tabbed effect area, a panel showing the
 * current device configuration, and About, Help and Exit buttons. The constructor creates the
 * device controller, loads the help set, lays out the window and opens the preferences file.
 * isNewPreferenceFile then reopens the saved device through setCurrentConfig. Changing the
 * configuration runs stopTimer, closeCurrentDev and then the config dialog. Exiting by button or
 * window close stops the effect, closes the device, saves preferences and ends the process.
 * CurrentDev is shared by these paths, and null there means no device is open.
 */
package com.pelvera.quickplay;

import com.pelvera.controller.CKController;
import com.pelvera.controller.DevEntry;
import com.pelvera.controller.DevException;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpSet;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class mainFrame extends JFrame 
{
	JPanel contentPane;
  	BorderLayout borderLayout1 = new BorderLayout();
    TabbedPane Tabs;
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    DevLightInfo CurrentConfigLabel = new DevLightInfo();
    JButton ChangeConfigButton = new JButton();
    Component component1;
    TitledBorder titledBorder1;
    Border border2;
    Border border7;
    Border border8;
    JPanel ConfigInfoPanel = new JPanel();
    JPanel ButtonPanel1 = new JPanel();
    JButton ExitButton = new JButton();
    JButton HelpButton = new JButton();
    JButton AboutButton = new JButton();
    Component component2;
    Component component3;
    Component component13;
    CustomHelpBroker hb = null;
    HelpSet hs = null;
    ConfigDialog configDialog;
    CKController ctrl;
    /**
     * Null while no device is open; closeCurrentDev and updatePreferences do nothing in that
     * state.
     */
    DevEntry     CurrentDev = null;
    int CurrentLightNumber = 0;
    Timer timer;
    /**
     * Milliseconds between live-indicator toggles, so one full on/off blink takes 1.5 seconds.
     */
    final int TIMER_INTERVAL = 750;
    Preferences appPrefs;
    /**
     * Starts in the working directory, and isNewPreferenceFile replaces that with the saved
     * directory when it still exists.
     */
    JFileChooser selectFileDlg = new JFileChooser(System.getProperty("user.dir"));

    public static ImageIcon frameImage = new ImageIcon("icons/AppIcon.gif");
    public final String prefFileName = "QuickPlay.prefs";
    /**
     * Key names in the preferences file, used both for reading in isNewPreferenceFile and for
     * writing in updatePreferences.
     */
    public final String devName = "Device Name";
    public final String devPort = "Device Port";
    public final String lightNumber = "Number of LivePlay Lights";
	public final String devEntryDevType = "DevEntry.deviceType";
	public final String devEntryDevPort = "DevEntry.devicePort";
	public final String devEntryDevClasses = "DevEntry.deviceClasses";
	public final String devEntryDevNumber = "DevEntry.deviceNumber";
    public final String defaultFilePath = "Default File Path";
    public static final String  VERSION = "1.1.0.4";
    
    public mainFrame() 
    {
    	// Makes sure window events are delivered to processWindowEvent, which handles the close
    	// request.
    	enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		setIconImage (frameImage.getImage ());
		try
		{
	 		ctrl = new CKController();
		}
		catch (DevException exc)
		{
			  // If the controller cannot be created, the error is handed to the handler and
			  // construction carries on with ctrl unset.
			  new ControllerExceptionHandler(this,exc.getExceptionValue(),
			  "Unable to find necessary system components.\nPlease, reinstall QuickPlay.");
		}
		try {
			// Help must be set up before jbInit, because jbInit attaches the Help button to the
			// broker hb.
			setupHelp();
			jbInit();
			// Created last, after the layout exists; isNewPreferenceFile reads the values it
			// loads.
			appPrefs = new Preferences(prefFileName,this);
			}
		catch(Exception e) {
		// Failures here are only printed, so the frame can be returned partly built.
		e.printStackTrace();
		}
    }

  private void jbInit() throws Exception 
  {
	//variable setup section
	titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"Current Configuration");
    border2 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                                                     new Color(134, 134, 134)), "Current Configuration"), BorderFactory.createEmptyBorder(0,8,5,0));
    
    border7 = BorderFactory.createEmptyBorder(0,4,0,0);
    border8 = BorderFactory.createEmptyBorder(0,0,5,0);
    
    	  // Fixed-width spacers: 70 px between the config label and its button, and 20 px between
    	  // the bottom buttons.
    	  component1 = Box.createHorizontalStrut(70);
    	  component2 = Box.createHorizontalStrut(20);
    	  component3 = Box.createHorizontalStrut(20);           
    	  component13 = Box.createHorizontalStrut(10);
    	  Dimension buttonDim = new Dimension(70,27);
 	
 	 // ---------------------------end of variable section---------------------------
  	contentPane = (JPanel) getContentPane();
    contentPane.setLayout(borderLayout1);
    setResizable(false);
    this.setSize(new Dimension(680, 572));
    this.setTitle("Color Kinetics QuickPlay");
    	  
    configDialog = new ConfigDialog(this,"QuickPlay Device Configuration",true);
    	 
    // The tabbed pane gets this frame so its panels can call back into methods such as startTimer
    // and setHelpContext.
    Tabs = new TabbedPane(this);//create tabbed pane, send parent frame
    
    	  
    CurrentConfigLabel.setBorder(border2);
    CurrentConfigLabel.setMaximumSize(new Dimension(350, 110));
    CurrentConfigLabel.setMinimumSize(new Dimension(350, 100));
    CurrentConfigLabel.setPreferredSize(new Dimension(450, 110));
    
    
    ChangeConfigButton.setHorizontalTextPosition(JButton.CENTER);
    ChangeConfigButton.setMargin(new Insets(2, 2, 2, 2));
    ChangeConfigButton.setText("Change Configuration...");
    ChangeConfigButton.addActionListener(new java.awt.event.ActionListener()
 	{
      public void actionPerformed(ActionEvent e) 
      {
        ChangeConfigButton_actionPerformed(e);
      }
    });
    
    ExitButton.setMaximumSize(buttonDim);
    ExitButton.setMinimumSize(buttonDim);
    ExitButton.setPreferredSize(buttonDim);
    ExitButton.setHorizontalTextPosition(JButton.CENTER);
    ExitButton.setText("Exit");
    ExitButton.addActionListener(new mainFrame_ExitButton_actionAdapter(this));
    
    HelpButton.setMaximumSize(buttonDim);
    HelpButton.setMinimumSize(buttonDim);
    HelpButton.setPreferredSize(buttonDim);
    HelpButton.setHorizontalAlignment(SwingConstants.CENTER);
    HelpButton.setText("Help");
    // JavaHelp looks up the help ID of the component that fired the event, so setHelpContext
    // decides which topic opens.
    ActionListener helper = new CSH.DisplayHelpFromSource(hb);
    HelpButton.addActionListener(helper);
    
    AboutButton.setMaximumSize(buttonDim);
    AboutButton.setMinimumSize(buttonDim);
    AboutButton.setPreferredSize(buttonDim);
    
    AboutButton.setHorizontalTextPosition(JButton.CENTER);
    AboutButton.setText("About");
    AboutButton.addActionListener(new mainFrame_AboutButton_actionAdapter(this));
    
    
    ButtonPanel1.setMinimumSize(new Dimension(160, 37));
    ButtonPanel1.setPreferredSize(new Dimension(500, 37));
    ButtonPanel1.setMaximumSize(new Dimension(500,37));
    ButtonPanel1.setLayout(new BoxLayout(ButtonPanel1, BoxLayout.X_AXIS));
    ButtonPanel1.add(AboutButton, null);
    ButtonPanel1.add(component2, null);
    ButtonPanel1.add(HelpButton, null);
    ButtonPanel1.add(component3, null);
    ButtonPanel1.add(ExitButton, null);
    
    ConfigInfoPanel.setMinimumSize(new Dimension(134, 140));
    ConfigInfoPanel.setPreferredSize(new Dimension(380, 130));
    
    ConfigInfoPanel.setLayout(gridBagLayout1);
    // Grid: the label fills column 0 over both rows, the 70 px strut holds column 1 in row 0, and
    // the config button sits in column 2.
    ConfigInfoPanel.add(CurrentConfigLabel, new GridBagConstraints(0, 0, 1,2, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 8, 3, 40), 0, 0));
    ConfigInfoPanel.add(ChangeConfigButton, new GridBagConstraints(2, 0, 1,1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 15, 3, 0), 20, 0));
    ConfigInfoPanel.add(component1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            
    // The About/Help/Exit row takes columns 1 and 2 of row 1, under the config button and beside
    // the label.
    ConfigInfoPanel.add(ButtonPanel1, new GridBagConstraints(1,1,2, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(30,0,0,0), 100, 0));
      
    contentPane.add(ConfigInfoPanel, BorderLayout.SOUTH);
    contentPane.add(Tabs, BorderLayout.CENTER);
    // Pressing Enter anywhere in the frame triggers Change Configuration.
    getRootPane().setDefaultButton(ChangeConfigButton);
    
    // Created stopped; startTimer starts it and stopTimer stops it.
    timer = new javax.swing.Timer(TIMER_INTERVAL,new ActionListener()
    {
    	public void actionPerformed(ActionEvent evt)
    	{
    		timer_actionPerformed(evt);
    	}		
    });

	selectFileDlg.addChoosableFileFilter(new DMXFileFilter());
	        
	    //makes programm show up in center of screen
    setLocation(this.getScreenCenter(this.getSize().width,this.getSize().height));   
    validate();
  }

  protected void processWindowEvent(WindowEvent e) 
  {
		// Default handling runs first, then a close request runs the same shutdown as the Exit
		// button.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) 
		{  //if this is a shutdown event
			Tabs.currentPanel.stopEffect();
			closeCurrentDev();  //close the device
			updatePreferences();
			System.exit(0);		//and exit the app
		} 
  }
    
  public void setCurrentConfig(DevEntry Entry,String Device, String Port,String Lights) throws DevException
  {
    	// If openDevice throws, the wait cursor stays and CurrentDev keeps its old value, so
    	// callers must reset the cursor, as isNewPreferenceFile does.
    	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	ctrl.openDevice(Entry);
    	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	CurrentDev = Entry; 
    	// Lights must be a decimal integer, otherwise Integer.valueOf throws
    	// NumberFormatException.
    	setCurrentLightNumber(Integer.valueOf(Lights));
    	
    	// Devices that support neither playback control nor playback config are forced onto the
    	// LivePlay tab, with playback disabled.
    	if(ctrl.supportsPlayBackControl(CurrentDev.deviceClasses)||ctrl.supportsPlayBackConfig(CurrentDev.deviceClasses))
    	{
    		this.Tabs.enablePlayBack(true);
    	}
    	else
    	{
    		Tabs.selectLivePlay();
    		Tabs.enablePlayBack(false);
    	}
    	
    	// The light count is shown only while the LivePlay panel is selected; the add and remove
    	// methods below change it when tabs switch.
    	if(Tabs.isLivePlayPanelSelected())
    	{
    		CurrentConfigLabel.setDevLightInfo(Device,Port,Lights);
    	}
    	else
    	{
    		CurrentConfigLabel.setDevLightInfo(Device,Port,null);
    	}
  }
  public void addLightInfoInConfigLabel()
  {
  	// Uses the count last stored by setCurrentLightNumber.
  	CurrentConfigLabel.addLightInfo(String.valueOf(CurrentLightNumber));
  }
  public void removeLightInfoInConfigLabel()
  {
  	CurrentConfigLabel.removeLightInfo();
  }  
  
  public void openCurrentDev() throws DevException
  {
  			// Reopens the same DevEntry; if opening throws, the panels are not refreshed.
  			ctrl.openDevice(CurrentDev);
  			Tabs.updatePanels();
  }
  public boolean successOpeningCurrentDev()
  {
    // With no device chosen the application exits.
    if(CurrentDev == null)
    {
    	System.exit(0);
    }	
    else
    {
    	try
    	{
    		this.openCurrentDev();
    	}
    	catch (DevException exc)
    	{
    		ControllerExceptionHandler handler = new ControllerExceptionHandler(this,exc.getExceptionValue());
    		// The device and port text for the message comes from the config label, not from
    		// CurrentDev.
    		handler.handleDevNotFoundError(CurrentConfigLabel.getDevInfo(),CurrentConfigLabel.getPortInfo());
    		// Clearing CurrentDev means a later exit skips both closing the device and saving
    		// preferences.
    		CurrentDev = null;
    		return false;
    	}
    	return true;
    }
    return true;
  }
  
  public void setCurrentLightNumber(Integer Lights)
  {
  	Tabs.updateCurrentLightNumber(Lights, ctrl);
    CurrentLightNumber = Lights;
  }
  
  public boolean isNewPreferenceFile()
  {
  	// Sentinel defaults that mark a missing key; any one of the three means the file holds no
  	// usable configuration.
  	final String DEFAULT_DEV_NAME = "No Dev";
  	final String DEFAULT_DEV_PORT = "No Port";
  	final int    DEFAULT_LIGHT_NUMBER = -1;
  	
  	String          DevEntryDevPort    = new String();
  	int             DevEntryDevType    = 0;
  	int             DevEntryDevClasses = 0;
  	int             DevEntryDevNumber  = 0;
  	String          DevName = new String();
  	String          DevPort = new String();
	String			DefaultPathName = System.getProperty("user.dir");

  	DevName = appPrefs.getStringProp(devName,DEFAULT_DEV_NAME);
 	DevPort = appPrefs.getStringProp(devPort,DEFAULT_DEV_PORT);
 	int LightNumber = appPrefs.getIntegerProp(lightNumber,DEFAULT_LIGHT_NUMBER);
 	DevEntryDevType = appPrefs.getIntegerProp(devEntryDevType,DevEntryDevType);
 	DevEntryDevPort = appPrefs.getStringProp(devEntryDevPort,DevEntryDevPort);
 	DevEntryDevClasses = appPrefs.getIntegerProp(devEntryDevClasses,DevEntryDevClasses);
 	DevEntryDevNumber = appPrefs.getIntegerProp(devEntryDevNumber,DevEntryDevNumber);
	DefaultPathName = appPrefs.getStringProp(defaultFilePath, DefaultPathName);
 	
  	// Returns true for a new or incomplete file. Example: a saved light count with no "Device
  	// Name" key reads back as "No Dev", so the result is true.
  	if((DevName.equals(DEFAULT_DEV_NAME)) || (DevPort.equals(DEFAULT_DEV_PORT)) || (LightNumber == DEFAULT_LIGHT_NUMBER))
  	{
  		return true;
  	}
  	else
  	{
  	    DevEntry entry = new DevEntry();
        entry.deviceType = DevEntryDevType;
        entry.devicePort = new String(DevEntryDevPort);
        entry.deviceClasses = DevEntryDevClasses;
        entry.deviceNumber = DevEntryDevNumber;
        // DevEntry fields that were never saved fall back to 0 or an empty string.
        entry.deviceName = new String();

  		try
		{
			setCurrentConfig(entry, DevName, DevPort, Integer.toString(LightNumber));
		}		
		catch (DevException exc)
		{
			// setCurrentConfig leaves the wait cursor on when opening fails, so it is reset here.
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			ControllerExceptionHandler handler = new ControllerExceptionHandler(this,exc.getExceptionValue());
			handler.handleDevNotFoundError(DevName,DevPort);
			// A stored device that cannot be opened is treated like a new file, so true is
			// returned.
			return true;
		}
  		Tabs.updatePanels();
		File defaultPath = new File(DefaultPathName);
		// A saved directory that no longer exists is ignored, and the chooser keeps the working
		// directory.
		if(defaultPath.isDirectory())
		{
			selectFileDlg.setCurrentDirectory(defaultPath);
		}
  		// False means the stored configuration was loaded and the device opened.
  		return false;
  	}
  }
 
  /**
   * Writes the same keys isNewPreferenceFile reads back. Renaming a key constant orphans
   * previously stored values. With no current device there is nothing to save, and the file is
   * left as it was.
   */
  private void updatePreferences()
  {
  	if(CurrentDev == null)
  		return;
  	appPrefs.setStringProp(devName,CurrentConfigLabel.getDevInfo());
  	appPrefs.setStringProp(devPort,CurrentConfigLabel.getPortInfo());
  	appPrefs.setIntegerProp(lightNumber,CurrentLightNumber);
	appPrefs.setIntegerProp(devEntryDevType,CurrentDev.deviceType);
	appPrefs.setStringProp(devEntryDevPort,CurrentDev.devicePort);
	appPrefs.setIntegerProp(devEntryDevClasses,CurrentDev.deviceClasses);
	appPrefs.setIntegerProp(devEntryDevNumber,CurrentDev.deviceNumber);
	// The chooser's directory is saved so the next start reopens the last folder.
	appPrefs.setStringProp(defaultFilePath,selectFileDlg.getCurrentDirectory().getAbsolutePath());
	appPrefs.store();
  }
  
  public void showConfigDlg()
  {
  	// Pre-selects the current device name and light count in the dialog before showing it.
  	configDialog.popComboBoxes(CurrentConfigLabel.getDevInfo(),CurrentLightNumber);
	configDialog.setVisible(true);
  }
  
  void closeCurrentDev()
  {
  	if(CurrentDev != null)
  	{
		  // LivePlay output is stopped before closing, but only when the LivePlay panel is
		  // selected.
		  if(Tabs.isLivePlayPanelSelected())	 
		  { 
			  try
		      { 
				  ctrl.stopLivePlay();
			  }
			  catch (DevException exc)
			  {
				   new ControllerExceptionHandler(this,exc.getExceptionValue(),"Error stopping LivePlay!");
			  }
		  }
  		// Close errors are ignored so shutdown and reconfiguration go on.
  		try { ctrl.closeDevice(); } catch (DevException e) {}
  	}
  }
  
  void AboutButton_actionPerformed(ActionEvent e) 
  {
	 // Joins the library revision parts as major.minor.build, for example 2, 0 and 13 give
	 // "2.0.13".
	 String LibVer = ctrl.getLibraryMajorRevision() + "." +
					ctrl.getLibraryMinorRevision() + "." +
					ctrl.getLibraryBuildRevision();
	AboutScreen as = new AboutScreen(this,VERSION,LibVer);
	as.show();
  }
  
  public void timer_actionPerformed(ActionEvent evt)
  {
  	// Each tick flips the indicator, which makes it blink.
  	if(Tabs.isLiveIndicatorActive())
  	{
  		Tabs.enableLiveIndicator(false);
  	}
  	else
  	{
  		Tabs.enableLiveIndicator(true);
  	}
  }
  
  public void startTimer()
  {
   	 // Turned on at once, so the indicator does not wait 750 ms for the first tick.
   	 Tabs.enableLiveIndicator(true);
  	 Tabs.currentPanel.startEffect();
  	 // A running timer is left alone, so the blink phase is not disturbed.
  	 if(timer.isRunning() == false)
  	 {
  	 	timer.start();
  	 }
  }

  public void stopTimer()
  {
   	 // Leaves the indicator off, so it cannot stay lit if stopped mid-blink.
   	 Tabs.enableLiveIndicator(false);
  	 Tabs.currentPanel.stopEffect();
  	 timer.stop();
  }  

	public File chooseDMXFile()
	{
		int returnVal = selectFileDlg.showOpenDialog(this);
		if(returnVal == JFileChooser.APPROVE_OPTION)
		{
			return selectFileDlg.getSelectedFile();
		}
		else
		{
			// Null means the user cancelled the dialog or it failed.
			return null;
		}
	}  
  public Point getScreenCenter(int componentWidth,int componentHeight)
  {
  	  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); 
  	  // A size larger than the screen is clamped, so the point is never negative. Example: a
  	  // 680x572 frame on a 1024x768 screen gives (172, 98), and a height of 900 gives y = 0.
  	  if(componentHeight > screenSize.height)
  	  {
  	  		componentHeight = screenSize.height;
  	  }
  	  if(componentWidth > screenSize.width)
  	  {
  	  		componentWidth = screenSize.width;
  	  }
  	return new Point((screenSize.width - componentWidth) /2,(screenSize.height - componentHeight)/2);
  }
  
  void ChangeConfigButton_actionPerformed(ActionEvent e) 
  {
  	// The effect and timer are stopped before the device is closed, and the dialog opens only
  	// after that.
  	stopTimer();
  	closeCurrentDev();
	showConfigDlg();
  }
  
  void ExitButton_actionPerformed(ActionEvent e) 
  {
  	Tabs.currentPanel.stopEffect();
  	closeCurrentDev();
  	updatePreferences();
	System.exit(0); 
  }
  
    private void setupHelp()
     { //setup online help information
     Point HelpBrokerPos = new Point(100, 100);
     Dimension HelpBrokerDim = new Dimension(900, 600); {
          try  {
          // A help set that cannot be found ends the program, because the Help button needs the
          // broker.
          URL hsURL = HelpSet.findHelpSet(null, "help/beta.hs");
          hs = new HelpSet(null, hsURL); }
          catch (Exception e)  {
         System.out.println("HelpSet not found!");
         System.exit(0); }
          hb = new CustomHelpBroker(hs); 
		  try
		  {
          	// The help window is 900x600; an error while sizing it also ends the program.
          	hb.setSize(HelpBrokerDim);
		  }catch(Exception e)
		  {
		          System.exit(0);
		  }
          }
     }  
     public void setHelpContext(String contextTag)
     {
     	// The same ID goes on the button and the root pane, so both the Help button and context
     	// help on the frame open this topic.
     	CSH.setHelpIDString(HelpButton,contextTag);
     	CSH.setHelpIDString(getRootPane(),contextTag);
     }	
}
