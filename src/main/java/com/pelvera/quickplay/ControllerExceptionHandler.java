/*
 * Turns numeric controller error values into modal Swing message dialogs, along two paths. On the
 * fatal path the three-argument constructor formats the value, handleError maps it to a label, and
 * handleFatalError builds and shows the error text before closeApp ends the process. On the
 * warning path the caller keeps the object and calls handleDevNotFoundError,
 * handleDevOutOfMemError or handleFileError, each of which shows a dialog and returns. isFileError
 * tells whether a value is one that handleFileError has text for, and setFileName fills the name
 * that handleFileError prints. All messages share exceptionValue, and Parent is the dialogs'
 * owner.
 */
package com.pelvera.quickplay;

import javax.swing.JOptionPane;

/**
 * Shows QuickPlay messages for DevException values. The three-argument constructor reports the
 * error at once and exits the application. The two-argument constructor only stores the value, and
 * the caller then picks a handler method.
 */
public class ControllerExceptionHandler
{
	/**
	 * handleFatalError puts the first two at the start and end of its message, and the two titles
	 * give the caption for the fatal and warning dialogs.
	 */
	final String FATAL_ERROR        = "Fatal Error!\n";
	final String EXIT_APPLICATION   = "\nQuickPlay will now close.\n\n";
	final String ERROR_WINDOW_TITLE = "QuickPlay Error Message";
	final String WARNING_WINDOW_TITLE = 
	    "QuickPlay Warning Message";
	/**
	 * Used by both the fatal message and the device-not-found warning. In the warning, " or choose
	 * another controller device." follows it.
	 */
	final String CHECK_HARDWARE = "Please, check device hardware " +
	                    "and cable connections";
	final String CTRL_DEV_NOT_FOUND = "Controller device not found!";
	final String DEV_OUT_OF_MEM_ERROR = 
	    "Device is out of memory!";
    
    /**
     * Set once in each constructor. Its trailing newline ends the heading line of every message.
     */
    String exceptionValue;
    String contextMsg = "";
    /**
     * Used only as the owner of the JOptionPane dialogs. A null owner makes JOptionPane use its
     * default frame.
     */
    mainFrame Parent;
    /**
     * Read only by handleFileError and written only by setFileName.
     */
    String fileName;
    
    ControllerExceptionHandler(mainFrame Parent, 
                               int         DevExceptionValue,
                               String contextMsg)
    {
        this.Parent = Parent;
        
        // A null argument leaves the default "", so contextMsg is never null afterwards.
        if(contextMsg != null)
        {   
            this.contextMsg = contextMsg; 
        }
        
        // For example, value 21 becomes "  (21) \n", which is inserted after the error type in
        // every message.
        exceptionValue = "  (" + DevExceptionValue + ") \n";
        
        // Every path through handleError ends in System.exit(0), so this constructor does not
        // return normally.
        handleError(DevExceptionValue);
    }
    
    /**
     * Here contextMsg stays "" and fileName stays null until setFileName is called.
     */
    ControllerExceptionHandler(mainFrame Parent, 
                               int         DevExceptionValue)
    {
        this.Parent = Parent;
        
        exceptionValue = "  (" + DevExceptionValue + ") \n";
    }
    
    private void handleError(int DevExceptionValue)
    {
        
        // Every value is treated as fatal. Values not listed fall to GENERAL FAILURE.
        switch(DevExceptionValue)
        {
            case 3:
                handleFatalError("FUNCTION_NOT_IMPLEMENTED: ");
                break;
                
            case 4:
                handleFatalError("FUNCTION_NOT_SUPPORTED: ");
                break;
                
            case 5:
                handleFatalError("ERROR_OPENING_SERIAL_PORT: ");
                break;
                
            case 6:
                handleFatalError("ERROR_SERIAL_PORT_BUFFER: ");
                break;
                
            case 7:
                handleFatalError("ERROR_COMMUNICATING_WITH_SERIAL_PORT: ");
                break;
                
            case 8:
                handleFatalError("ERROR_SERIAL_DCB: ");
                break;
                
            case 9:
                handleFatalError("ERROR_SERIAL_PORT_ESCAPE: ");
                break;
                
            case 10:
                handleFatalError("PROGRAM_OUT_OF_MEMORY: ");
                break;
                
            case 11:
                handleFatalError("UNKNOWN_DEVICE_TYPE: ");
                break;
                
            case 12:
                handleFatalError("UNKNOWN_DEVICE_PORT: ");
                break;
                
            case 13:
                handleFatalError("UNKNOWN_DEVICE_ID: ");
                break;
                
            case 14:
                handleFatalError("INVALID_DEVICE_STATE: ");
                break;
                
            case 15:
                handleFatalError("WRONG_CLASS: ");
                break;
                
            case 16:
                handleFatalError("DEVICE_OUT_OF_MEMORY: ");
                break;
                
            case 17:
                handleFatalError("BAD_DEVICE_MAGIC_NUMBER: ");
                break;
                
            case 18:
                handleFatalError("ACK_TIMEOUT: ");
                break;
                
            case 19:
                handleFatalError("DATA_TRANSMISSION_TIMEOUT: ");
                break;
                
            case 20:
                handleFatalError("CHECKSUM_TIMEOUT: ");
                break;
                
            case 21:
                handleFatalError("DEVICE_NAK: ");
                break;
                
            case 22:
                handleFatalError("BAD_DEVICE_CHECKSUM: ");
                break;
                
            case 23:
                handleFatalError("INVALID_DMX_FRAME: ");
                break;
                
            case 24:
                handleFatalError("ERROR_CREATING_FILE: ");
                break;
                
            case 25:
                handleFatalError("ERROR_WRITING_FILE: ");
                break;
                
            case 26:
                handleFatalError("FILE_SEEK_ERROR: ");
                break;
                
            case 27:
                handleFatalError("FILE_READ_ERROR: ");
                break;
                
            case 28:
                handleFatalError("OPEN_FILE_ERROR: ");
                break;
                
            case 29:
                handleFatalError("UNKNOWN_FILE: ");
                break;
                
            case 30:
                handleFatalError("INVALID_FILE_VERSION: ");
                break;
                
            case 31:
                handleFatalError("MISSING_LIB_COMPONENT: ");
                break;
                
            case 32:
                handleFatalError("FILE_ALREADY_EXISTS: ");
                break;
                
            // Covers 0, 1, 2, negatives and anything above 32. For example, 99 shows "GENERAL
            // FAILURE:   (99)".
            default:
                handleFatalError("GENERAL FAILURE: ");
                break;    
        }
    }
    
    /**
     * Public, so a handler made with the two-argument constructor can call it too. There
     * contextMsg is still "", and the call still exits.
     */
    public void handleFatalError(String errorType)
    {      
        String msg;
        
        // contextMsg starts as "" and is only replaced by a non-null value, so this branch is the
        // one taken. An empty context adds a blank line.
        if(contextMsg != null)
        {
            // For value 18 with context "Lost link", this gives "Fatal Error!", then "ACK_TIMEOUT:
            // (18)", a blank line, "Lost link", and then the hardware hint joined to the closing
            // notice.
            msg = FATAL_ERROR + errorType + exceptionValue +
                        "\n" + contextMsg + "\n" + CHECK_HARDWARE +
                        EXIT_APPLICATION;
        }
        else
        {
            msg = FATAL_ERROR + errorType + exceptionValue +
                        "\n" + CHECK_HARDWARE + EXIT_APPLICATION;
        }
            
        // The dialog is modal, so closeApp runs only after the user dismisses it.
        JOptionPane.showMessageDialog(Parent,
                                      msg,
                                      ERROR_WINDOW_TITLE,
                                      JOptionPane.ERROR_MESSAGE);
        
        // The application exits with status 0 even after a fatal error.
        closeApp();
    }
    
    public void handleDevNotFoundError(String DevInfo, String PortInfo)
    {
        // For value 5, device "Name   #1" and port "USB", the first line is "Controller device not
        // found!  (5)", followed by "Could not open Name   #1 on USB." and the hardware hint.
        String msg = CTRL_DEV_NOT_FOUND + exceptionValue + 
                     "Could not open " + DevInfo + 
                     " on " + PortInfo + ".\n" +
                     CHECK_HARDWARE + 
                     " or choose another controller device.\n";
                     
        // A warning, not fatal: control returns to the caller, which decides whether to carry on
        // or retry.
        JOptionPane.showMessageDialog(Parent,
                                      msg,
                                      WARNING_WINDOW_TITLE,
                                      JOptionPane.WARNING_MESSAGE);
    }
    
    public void handleDevOutOfMemError()
    {
        // Only the stored value is shown here. contextMsg and fileName are not used.
        String msg = DEV_OUT_OF_MEM_ERROR + exceptionValue +
                     "Cannot save trigger information, " +
                     "since device is full.\n" +
                     "Please, delete some files from the device.";
        JOptionPane.showMessageDialog(Parent,
                                      msg,
                                      WARNING_WINDOW_TITLE,
                                      JOptionPane.WARNING_MESSAGE);
    }
    
    /**
     * The bracketed number comes from the constructor's value, but the text comes from this
     * parameter. The two are separate inputs, so the heading and the number need not agree.
     */
    public void handleFileError(int DevExceptionValue)
    {
        // Values without a case (such as 31 or 32) leave the text empty, so the message starts
        // with the bracketed value.
        String msg = new String();
        
        switch(DevExceptionValue)
        {
            case 23:
                msg = "Invalid data frame!";
                break;
                
            case 24:
                msg = "Error creating file!";
                break;
            
            case 25:
                msg = "Error writing to file!";
                break;
            
            case 26:
                msg = "Error accessing file!";
                break;
            
            case 27:
                msg = "Error reading from file!";
                break;
                
            case 28:
                msg = "Error opening file!";
                break;
                
            case 29:
                msg = "Unknown file type!";
                break;
                
            case 30:
                msg = "Invalid file version!";
                break;
                
            default:
                break;    
        }
        // Call setFileName first. Otherwise string concatenation inserts "null" as the file name.
        msg += exceptionValue + "Cannot access " + fileName +  ".\n" +
                   "Please, choose another file.";
        
        // Returns after the user dismisses the warning, unlike the fatal path.
        JOptionPane.showMessageDialog(Parent,
                                      msg,
                                      WARNING_WINDOW_TITLE,
                                      JOptionPane.WARNING_MESSAGE);
    }
    
    public boolean isFileError(int DevExceptionValue)
    {    
        // Values 23 to 30, the ones with text in handleFileError, count as file errors.
        switch(DevExceptionValue)
        {
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                return true;
            default:
                return false;
        }
    }
    
    /**
     * Must be called before handleFileError for the message to name the file. A later call
     * replaces the name for any later messages.
     */
    public void setFileName(String fName)
    {
        fileName = fName;
    }
    
    /**
     * Called by handleFatalError. Because it is public, any holder of the handler can end the
     * process.
     */
    public void closeApp()
    {
        // System.exit does not return, so no statement after a closeApp call runs.
        System.exit(0);  
    }  
}
