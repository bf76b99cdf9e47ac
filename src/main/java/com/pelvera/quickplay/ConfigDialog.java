package com.pelvera.quickplay;

import com.pelvera.controller.DevEntry;
import com.pelvera.controller.DevException;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 *	Dialog for selecting the current device and port, and setting the live play
 *	number of lights on the selected connected control device.
 * 	User will have to select from a list of combo boxes - they were dynamically 
 *	populated at runtime.
 */
public class ConfigDialog extends JDialog 
{
	/** Panel for specifying device, port and number of attached lights */
	JPanel DevInfoPanel = new JPanel();
	
	/** Label that indicates to the user what type of value is needed in the text field */
	JLabel LightsLabel = new JLabel();
	
	
	/** Text field where user specifies number of attached lights */
	LightsInput LightNumber = new LightsInput(1, 1, 170);
	
	/** Label that indicates to the user what Device he must select from the combo box */
	JLabel DeviceLabel = new JLabel();
	
	/** Horizontal spacer; created but not added to any panel */
	Component portSpacer;
	
	/** Spacer component that is never created */
	Component unusedSpacer;
	
	/** Space between the device combo box and the lights label in the DevInfoPanel */
	Component deviceSpacer;
	
	/** Combobox where user must select from a list of possible ports the current
		port that a controller device is connected to */
	JComboBox PortComboBox = new JComboBox();
   
	/** Label that indicates to the user what Port he must select from the combo box */
	JLabel PortLabel = new JLabel();
	
	/** Combobox where user must select from a list of possible devices the current device */
	JComboBox DeviceComboBox = new JComboBox();
	
	/** Panel for OK, Help, and Cancel buttons */
	JPanel ButtonSouthPanel = new JPanel();
	
	/** Button for accepting user's info available in the DevInfoPanel */
	JButton OKButton = new JButton();
	
	/** Button for dismissing dialog */
	JButton CancelButton = new JButton();
	
	/** Help button for accessing help */
	JButton HelpButton = new JButton();

    /** Local help broker */
	CustomHelpBroker localHb;
	
	/** indication of whether or not the app is ready for user             */
	boolean appIsInit;
	
	/** Owning main frame **/
	mainFrame Parent;
	
	/**	String container for all of the devices in a given port              **/
	String [] [] DevInfo = new String [10][10];
	
	/** List of DeviceDescriptor objects for all found devices               **/
	Vector DevEntryList = new Vector();
	
    Border devInfoBorder;
    /**
     * The cast of frame to mainFrame fails with ClassCastException for any other Frame. An
     * exception from jbInit is only printed, so the dialog is still created and may be partly
     * built.
     */
    public ConfigDialog(Frame frame, String title, boolean modal) 
    {
        super(frame, title, modal);
        // Window events are turned on so that the processWindowEvent override below receives
        // WINDOW_CLOSING.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        // Closing the window hides the dialog only through processWindowEvent, once a device is
        // open, like Cancel.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // Parent must be set before jbInit, because jbInit reads Parent.hb and
        // Parent.getScreenCenter.
        Parent = (mainFrame) frame;
        try 
        {
            jbInit();
            pack();
        }
        catch(Exception ex) 
        {
            ex.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception 
    {
    	/** Button Dimensions for OK and Help */
    	Dimension ButtonDim = new Dimension (73,27);
    	
    	// Each Box strut is a single component that can sit in only one container, so PortPanel
    	// builds its own struts rather than reusing this one.
    	portSpacer   = Box.createHorizontalStrut(200);
		deviceSpacer = Box.createHorizontalStrut(20);
		devInfoBorder = BorderFactory.createEmptyBorder(40,0,0,0);
		Border buttonPanelBorder = BorderFactory.createEmptyBorder(10,0,10,0);
		
		//**String labels 				**/
		PortLabel.setText("Port:"); 
		
		//**Panel for Port label and ComboBox   			**/
		JPanel PortPanel = new JPanel();
		PortPanel.setLayout(new BoxLayout(PortPanel, BoxLayout.X_AXIS));
		PortPanel.setPreferredSize(new Dimension(300, 80));
		PortPanel.setMinimumSize(new Dimension(300, 80));
		
		PortPanel.add(PortLabel, null);
		PortPanel.add(Box.createHorizontalStrut(10));
		PortPanel.add(PortComboBox, null);
		PortPanel.add(Box.createHorizontalStrut(200), null);
		
		DeviceLabel.setText("Device:  ");
		
		//**Panel for selecting devices, ports and number of lights  **/
		DevInfoPanel.setBorder(devInfoBorder);
		DevInfoPanel.setMaximumSize (new Dimension(300,200));
		DevInfoPanel.setMinimumSize (new Dimension(300,170));
		DevInfoPanel.setPreferredSize(new Dimension(300,170));
		DevInfoPanel.add(DeviceLabel, null);
		DevInfoPanel.add( DeviceComboBox, null );
		DevInfoPanel.add(deviceSpacer, null);
		DevInfoPanel.add(LightsLabel, null);
		DevInfoPanel.add(LightNumber, null);
		DevInfoPanel.add(PortPanel, null);
		
		LightsLabel.setMaximumSize(new Dimension(90, 21));
		LightsLabel.setPreferredSize(new Dimension(90, 21));
		LightsLabel.setText("Live Play Lights:"); 
		
		LightNumber.setMinimumSize(new Dimension(35, 21));
		LightNumber.setPreferredSize(new Dimension(35, 21));
		LightNumber.setMaximumSize(new Dimension(35, 21));
		LightNumber.setText("1"); LightNumber.setHorizontalAlignment(SwingConstants.RIGHT); 
		
		//**OK Button							**/
		OKButton.setMaximumSize(ButtonDim);
		OKButton.setMinimumSize(ButtonDim);
		OKButton.setPreferredSize(ButtonDim);
		OKButton.setHorizontalTextPosition(SwingConstants.CENTER);
		OKButton.setText("OK");
		OKButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OKButton_actionPerformed(e);
				
			}
		});
		
		//**Help Butoon 						**/
		HelpButton.setMaximumSize(ButtonDim);
		HelpButton.setMinimumSize(ButtonDim);
		HelpButton.setPreferredSize(ButtonDim);
		HelpButton.setHorizontalTextPosition(SwingConstants.CENTER);
		HelpButton.setText("Help");
		
		//Associate help broker with this dialog.
		Parent.hb.enableHelpOnButton(HelpButton, "config_htm", null);

		HelpButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HelpButton_actionPerformed(e);
			}
		});
		
		//**Cancel Button 						**/
		CancelButton.setHorizontalAlignment(SwingConstants.TRAILING);
		CancelButton.setText("Cancel");
		
		CancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				CancelButton_actionPerformed(e);
			}
		});		

		//**Panel for Ok Cancel and Help Button **/
		ButtonSouthPanel.setMaximumSize (new Dimension(400,50));
		ButtonSouthPanel.setBorder( buttonPanelBorder);
		ButtonSouthPanel.setMinimumSize (new Dimension(340,50));
		ButtonSouthPanel.setPreferredSize(new Dimension(340,50));
		// buttonSpacer1 to 3 are declared at the end of the class, but field initializers run
		// before the constructor body, so they are already set here.
		ButtonSouthPanel.add(buttonSpacer1, null);
		ButtonSouthPanel.add(HelpButton, null);
		ButtonSouthPanel.add(buttonSpacer2, null);
		ButtonSouthPanel.add(CancelButton, null);
		ButtonSouthPanel.add(buttonSpacer3, null);
		ButtonSouthPanel.add(OKButton, null);
		
		//**Add both panels to the dialog      **/
		getContentPane().add( DevInfoPanel, BorderLayout.CENTER);
		getContentPane().add( ButtonSouthPanel, BorderLayout.SOUTH);
		// This runs before pack(), so the position comes from the overridden getWidth and
		// getHeight (preferred sizes), not the real window size.
		setLocation(Parent.getScreenCenter(this.getWidth(),this.getHeight()));
		
		//**OK button is the default button 		**/
		getRootPane().setDefaultButton(OKButton);
		
    }
     
    /**
     * Overrides Component.getWidth. Any caller, Swing included, gets the button panel's preferred
     * width (340) rather than the dialog's real width.
     */
    public int getWidth()
    {
    	return ButtonSouthPanel.getPreferredSize().width;
    }
    
    public int getHeight()
    {
    	// This is the preferred height of both stacked panels, for example 50 + 170 = 220.
    	return ButtonSouthPanel.getPreferredSize().height+DevInfoPanel.getPreferredSize().height;
    }
    
    /**
     * Populates DeviceComboBox with the list of connected control devices and
     * DevEntryList with a DeviceDescriptor (ports and entries) for each device
     * name. Exits the application if no device is found.
     * @param currentDevName - name of the last selected device
     * @param currentLightNumber - last live play number of lights (0 keeps the field)
     */
    public void popComboBoxes(String currentDevName,
   	   	    		      int currentLightNumber)
    {
        // One DevEntry is filled again by each enumeration call, so every entry kept is stored as
        // a clone.
        DevEntry dport = new DevEntry();
      	
      	int rtnVal = 0;
      	int selectedDevIndex = 0;
      	
      	// Everything is cleared first so that calling this method again does not duplicate devices
      	// or ports.
      	DeviceComboBox.removeAllItems();
      	PortComboBox.removeAllItems();
      	DevEntryList.removeAllElements();
      	
      	try {
      	    // A return of 0 means a device was found. Any other value means there are none to list.
      	    rtnVal = Parent.ctrl.getFirstDevice(dport);
        } catch(DevException exc) {
            // The three-argument handler always ends in handleFatalError, which exits the
            // application.
            new ControllerExceptionHandler(Parent, 
                                           exc.getExceptionValue(),
                                           "Could not find any controller devices connected to the system.");
        }
      	
      	if(rtnVal != 0) {   // No devices available.
      		JOptionPane.showMessageDialog(Parent, 
        	   					"Could not find any controller devices connected to the system.\nQuickPlay will now exit.\n\n", 
        	   					"Could not find control devices on system", 
        	   					JOptionPane.INFORMATION_MESSAGE);
    		System.exit(1);
        }
      	
      	// Entries that share a display name are grouped in one DeviceDescriptor, one per port.
      	while(rtnVal == 0)   // Found an available control.
        {  
            boolean isUniqueDevName = true;   /* Flag indicating that the device  */
            									/* name is not yet in the list      */
            String      newDevName = getDeviceName(dport);
            for(int i = 0;i < DeviceComboBox.getItemCount(); i++)
            {
            	String devNameEntry = (String) DeviceComboBox.getItemAt(i); 
            	if(devNameEntry.equals(newDevName))
            	{
            		isUniqueDevName = false;
                	break;
            	}
            }
            
            // The clone must be taken before getNextDevice overwrites dport.
            DevEntry newDPort = (DevEntry) dport.clone();
            
            if(!isUniqueDevName)  /* Previous device in the list has same device name ? */
                                               /* If so, update elements in the list              */
                                               /* Else, Create a new one                      */
            {                                  
                for(int i = 0;i < DevEntryList.size(); i++)
                {
                    DeviceDescriptor currentDevDescriptor = 
                                     (DeviceDescriptor)
                                      DevEntryList.elementAt(i);
                    if(currentDevDescriptor.getName().equals(newDevName))
                    {
                        //**Same Device name in List so update fields **/
                       currentDevDescriptor.Ports.addElement(dport.devicePort);
                       currentDevDescriptor.DeviceEntry.addElement(newDPort);
                       break;
                    }
               }
            }
            
            else	/* The device name has not already been added to so create new entry */
            {
                // DevEntryList and DeviceComboBox both grow only here, so they hold the names in
                // the same order.
                DeviceDescriptor DevDescriptor = new DeviceDescriptor(newDevName);
                DevDescriptor.Ports.addElement(dport.devicePort);
                DevEntryList.addElement(DevDescriptor);
                DevDescriptor.DeviceEntry.addElement(newDPort);
                DeviceComboBox.addItem(DevDescriptor.getName());
            }
            try {
                rtnVal = Parent.ctrl.getNextDevice(dport);
            } catch(DevException exc) {
                new ControllerExceptionHandler(Parent, 
                                               exc.getExceptionValue(),
                                               "Failed to enumerate controller devices.");
            }
        }
        
        /*----------------------------------------------------------
         * This is where the initialization of the 
         * ports occurs for a given device. After all targeted devices
         * have been added to the DevEntryList vector they
         * can be selected by this combo box to create all of the 
         * entries associated with each selection. This event will
         * invoke popPortComboBox to perform this task whenever the
         * DeviceComboBox.ActionEvent occurs. It is added on the
         * first call only, as the combo box is kept across calls.
         * -------------------------------------------------------*/
        if(DeviceComboBox.getActionListeners().length == 0) DeviceComboBox.addActionListener(
            new ActionListener() 
            {
                public void actionPerformed(ActionEvent e)
                {
                    popPortComboBox((String)((JComboBox)e.getSource()).getSelectedItem());
                }
            }
            );
        
        //**Select the previously selected device if it is still present **/
        for(int i = 0; i < DeviceComboBox.getItemCount(); i++)
        {
            String devNameEntry = (String) DeviceComboBox.getItemAt(i);
            if(devNameEntry.equals(currentDevName))
            {
                selectedDevIndex = i;
            }
        }
        DeviceComboBox.setSelectedIndex(selectedDevIndex);
        
        //**Populate the initial live play number **/
        if(currentLightNumber != 0)
            LightNumber.setText(String.valueOf(currentLightNumber));
        
        //**Enable use of the Enter key to apply dialog contents by **/
        //**focusing on the OKButton  
        OKButton.requestFocus();
    }
    
    /**Populate the PortComboBox With the list of ports for the specified
    device.
    **/
    private void popPortComboBox(String Dev)
    {
        // The port list is rebuilt from scratch on every device selection.
        PortComboBox.removeAllItems();
        for(int i = 0;i < DevEntryList.size(); i++)
        {
            if(((DeviceDescriptor)DevEntryList.elementAt(i)).getName() == Dev)
            {
                for(int j = 0;j < ((DeviceDescriptor)DevEntryList.
                                        elementAt(i)).Ports.size();j++)
         			PortComboBox.addItem ((String)((DeviceDescriptor)DevEntryList.
         									elementAt(i)).Ports.elementAt(j));
         	}  
       } 
   }
    
    /**
     * Get the name of the device based off the DevEntry structure
     * returned from an enumeration call. This combines the device name and 
     * number, as appropriate, for USB devices.
     * @param dport the device entry returned by the enumeration call.
     * @returns String name of the device created as a composite of the 
     * device name and device number (if this is a USB device).
     */
    private String  getDeviceName(DevEntry dport)
    {
    	// A null device name gives "", not a numbered name.
    	if(dport.deviceName != null)
    	{
    		/*--------------------------------------------------------
    		 * For USB devices with a valid device number the
    		 * one-based number is appended to the name to tell
    		 * devices of the same type apart.
    		 * --------------------------------------------------*/
    		String s = new String(dport.deviceName);
    		// Only USB entries get a suffix. The number is shown one-based: deviceNumber 0 becomes
    		// "Name   #1", and -1 adds nothing.
    		if((dport.devicePort.equals("USB")))
    		{
    		    if(dport.deviceNumber > -1)
    			    s += ("   #" + String.valueOf(dport.deviceNumber+1));
    		}
    		return s;
    	}
    		
    	else
    		return "";
    }
    
	/** Returns the DevEntry associated with the selected device and port,    **/
	/** or null if there is none.                                             **/
	public DevEntry getCurrentDevEntry(String devName, String portName)
	{
		
		// The matching DevEntry is at the same index j as the port, through the parallel Ports and
		// DeviceEntry vectors.
		for(int i = 0; i < DevEntryList.size(); i++)
		{
			DeviceDescriptor Dev = (DeviceDescriptor)DevEntryList.elementAt(i);
			
			if(Dev.getName() == devName)
			{ 
				for(int j=0; j < Dev.Ports.size() ; j++)
				{
					if(Dev.Ports.elementAt(j) == portName)
					{
						// The returned object is the clone stored in the list, so changes to it
						// affect later lookups.
						return (DevEntry)Dev.DeviceEntry.elementAt(j); //  return a reference to a Dev entry
					}
				}  
			}
		}
		return null;
	}
	
	/**
	 * An empty field is sent as "1", the same as the field's initial value. Any other text is
	 * passed on unchanged.
	 */
	private String getLightNumber()
	{
		String lightNumber = LightNumber.getText();
		
		if(lightNumber.equals(""))
			return "1";
		else
			return lightNumber;
	}

	void OKButton_actionPerformed(ActionEvent e)
	{
		boolean closeWin = true;
		String Port = (String)PortComboBox.getSelectedItem();
		String Dev  = (String)DeviceComboBox.getSelectedItem();
		// entry is null when no device and port pair matches. It is passed on as is.
		DevEntry entry = getCurrentDevEntry(Dev, Port);
		
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
		    Parent.setCurrentConfig(entry, 
		                            Dev, Port, getLightNumber());
		} catch(DevException exc) {
		    // The wait cursor is reset before the warning dialog appears, so the cursor is not
		    // left busy while the warning is shown.
		    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    ControllerExceptionHandler handler =
		        new ControllerExceptionHandler(Parent, 
		                                       exc.getExceptionValue());
		    handler.handleDevNotFoundError(Dev, Port);
		    // On failure the dialog stays open so the user can choose another device or port.
		    closeWin = false;
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		
		// The help broker is detached from this dialog before it is hidden.
		if(closeWin) {
		    Parent.hb.setActivationWindow(null);
		    Parent.hb.setDisplayed(false);
		    // The other panels are refreshed only after the new configuration has been applied.
		    Parent.Tabs.updatePanels();
		    setVisible(false);
		}
	}
	void CancelButton_actionPerformed(ActionEvent e)
	{
		// Cancel hides the dialog only if the current device opened successfully. Otherwise the
		// user must still pick a working device.
		if(Parent.successOpeningCurrentDev()) {
		    Parent.hb.setActivationWindow(null);
		    Parent.hb.setDisplayed(false);
		    setVisible(false);
		}
	}
	
	void HelpButton_actionPerformed(ActionEvent e)
	{ 
		Parent.hb.setActivationWindow(this);
		Parent.hb.setDisplayed(true);
	}

	protected void processWindowEvent(WindowEvent e) 
	{
		// super runs first; it does nothing on close. The dialog is hidden and the help broker
		// released only when the current device is open.
		super.processWindowEvent(e);
		if ((e.getID() == WindowEvent.WINDOW_CLOSING) &&
			(Parent.successOpeningCurrentDev())) {
		    Parent.hb.setActivationWindow(null);
		    Parent.hb.setDisplayed(false);
		    setVisible(false);
		}
	}

	
	/** Leading space before the Help button **/
	Component buttonSpacer1 	= Box.createHorizontalStrut(50);

	/** Space between Help button and Cancel button	**/
	Component buttonSpacer2 	= Box.createHorizontalStrut(10);

	/** Space between Cancel button and OK button	**/
	Component buttonSpacer3 	= Box.createHorizontalStrut(10);
}
