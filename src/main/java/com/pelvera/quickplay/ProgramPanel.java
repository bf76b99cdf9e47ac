/*
 * Lists the show files stored on the connected device in a table, shows free space and selection
 * size, and drives adding, deleting, commenting, trigger editing, playback and device information
 * through its buttons. Adding a file runs a DownloadProgress thread that test-writes every frame
 * to learn whether the show fits, then rewinds and writes it for real. Deleting runs a Callback
 * thread that erases each selected file, clears the trigger slots naming it and rewrites the
 * trigger list. Both threads reach Swing only through invokeLater and end by repopulating the
 * table and size labels. refresh() loads ctrl, dev, info and triggerList, which the handlers and
 * popTable read, so it has to run before them.
 */
package com.pelvera.quickplay;

import com.pelvera.controller.CKController;
import com.pelvera.controller.DMXFile;
import com.pelvera.controller.DMXFileHeader;
import com.pelvera.controller.DMXFrame;
import com.pelvera.controller.DeleteCallback;
import com.pelvera.controller.DevEntry;
import com.pelvera.controller.DevException;
import com.pelvera.controller.DevFileEntry;
import com.pelvera.controller.DevInfo;
import com.pelvera.controller.DevState;
import com.pelvera.controller.DevTestWrite;
import com.pelvera.controller.DevTrigger;
import com.pelvera.controller.DevTriggerAction;
import com.pelvera.controller.DevTriggerHeader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The panel owns the table model, the per-row comment list and the trigger list, and both worker
 * threads reach back into these fields through their callingPanel reference.
 */
public class ProgramPanel extends JPanel {

    /**
     * Worker thread for deletion that is also the progress callback handed to ctrl.deleteFile, so
     * device progress reports arrive in deleteCallback and are forwarded to the dialog.
     */
    static class Callback extends Thread implements DeleteCallback {

        /**
         * Dialog created by deleteAction with cancel turned off; this thread shows it on the first
         * progress report and disposes it at the end of run().
         */
        ProgressDialog progDlg;
        /**
         * Last progress number reported by the device; 0 means no report has arrived yet, which
         * deleteCallback uses to decide when to size and show the dialog.
         */
        int currentProgress;
        /**
         * Name of the file now being erased, or null when the current table row gave no name;
         * updateTriggerFile matches trigger slots against it.
         */
        String currentFileName;
        ProgramPanel callingPanel;
        ControllerExceptionHandler handler;

        /**
         * Only stores references; the handler field stays null until an erase fails.
         */
        Callback(ProgramPanel callingPanel, ProgressDialog progDlg) {
            this.currentFileName = null;
            this.progDlg = progDlg;
            this.callingPanel = callingPanel;
            this.currentProgress = 0;

        } // end callback contructor

        // This function runs as the message pump. Need to start the thread by
        // uding the start() function, otherwise it won't work.

        public void run() {

            // check to see what files are selected in the table, remove 'em
            // delete them, and clear the table...

            for (int i = 0; i < callingPanel.FileViewTable.getSelectedRowCount(); ++i) {
                // updates this.currentFileName
                this.currentFileName = callingPanel.FileViewTable.deleteFileInfo(i);

                // deleteFileInfo(i) is asked for one selected row per pass; a null result skips
                // both the device erase and the trigger update for that row, and the table rows
                // themselves are removed only afterwards on the event thread.
                if (this.currentFileName != null) {
                    deleteCurrentFile();
                    // Runs after the erase so that no trigger slot keeps naming a file the device
                    // no longer holds.
                    updateTriggerFile();

                }// end if we have a name

            }// end for each file selected in the table

            // Do the table clean-up Later:

            SwingUtilities.invokeLater(new Runnable() {
                // Posted once after every selected row has been handled, so rows are removed,
                // Delete and Comments turned off, the table reloaded from the device and the size
                // labels recomputed, in that order on the event thread, and only then is the
                // dialog closed.
                public void run() {

                    // remove the row(s) from the table entirely:
                    callingPanel.FileViewTable.deleteSelectedFiles();
                    // now turn off the delete button, since we got rid of the rows selectd:
                    callingPanel.toggleDeleteEnabled(false);
                    callingPanel.popTable(); // fix the Comments button disabled...
                    callingPanel.checkDevCapacity(); // fix the size indicators...

                    progDlg.dispose();

                }
            });

        }// end run()

        /**
         * Erases currentFileName on the device, passing this object as the progress callback, and
         * turns a device error into a fatal error shown on the event thread.
         */
        private void deleteCurrentFile() {
            // The name is taken now, as the loop moves on before the posted runnable runs.
            final String name = this.currentFileName;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    progDlg.setErasingMessage(name);
                }
            });

            try {
                // Passing this lets the controller report progress for this file through
                // deleteCallback.
                callingPanel.ctrl.deleteFile(this.currentFileName, this);
            } catch (DevException exc) {
                // The handler is kept in a field so the posted runnable can reach it; that
                // runnable shows the fatal error and then calls closeApp.
                handler = new ControllerExceptionHandler(callingPanel.Parent, exc.getExceptionValue());
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        handler.handleFatalError("Error deleting file " + currentFileName);
                        handler.closeApp();
                    }
                });

            }// end catch
        }// end deleteCurrentFile()

        /**
         * Clears every trigger slot that names the file just erased, then writes the whole list
         * back through saveTriggerFile, which also stores it as the panel's triggerList. For
         * example, with slots {"a", "b", "a"} and "a" erased, the device gets only trigger 1 set
         * to "b".
         */
        private void updateTriggerFile() {
            for (int j = 0; j < callingPanel.triggerList.length; j++) {
                if (callingPanel.triggerList[j] != null && callingPanel.triggerList[j].equals(this.currentFileName)) {
                    callingPanel.triggerList[j] = null;
                }
            }// end for all triggers
            // The list is rewritten after every erased file whenever the device has trigger slots,
            // even when no slot named the file; a device without triggers has a zero-length list
            // from getDeviceTriggerInformation and skips this.
            if (callingPanel.triggerList.length > 0)
                callingPanel.saveTriggerFile(callingPanel.triggerList);
        }// end updateTriggerFile()

        /**
         * Called by the controller during deleteFile with the step reached and the step count;
         * each call posts a progress update for the dialog on the event thread.
         */
        public void deleteCallback(int number, int total) {
            // currentProgress is still 0 only before the first report, so that call sets the
            // dialog's maximum to total and shows it. The field keeps its value across files, so a
            // later file comes back here only if a report carries number 0.
            if (this.currentProgress == 0) {
                final int t = total;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        progDlg.setMaximum(t);
                        progDlg.show();
                    }
                });

            }
            // Stored before posting, and the posted runnable reads the field when it runs, so a
            // burst of reports may all display the latest value.
            this.currentProgress = number;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    progDlg.setProgress(currentProgress);
                }
            });
        }

    }// end class Callback

    /**
     * Worker thread that downloads one show file: fileFits first test-writes every frame and
     * counts them into frameCount, then run rewinds the show file and writes that many frames for
     * real, reporting to the dialog and setting cancelled when writeFrames should delete a partial
     * file.
     */
    static class DownloadProgress extends Thread {

        ProgressDialog progDlg;
        int currentProgress;
        /**
         * Set when the user cancels during the real write or a file error stops it; writeFrames
         * reads it after progDlg.show() returns and then erases the partial device file.
         */
        boolean cancelled;
        /**
         * Set when the size check was cancelled or hit a file error, so the "cannot fit" warning
         * is not shown on top of that outcome.
         */
        boolean fileSizeCheckCancelled;
        /**
         * Number of frames the size check read with status 0; run uses it as the exact count of
         * frames to write.
         */
        long frameCount;
        /**
         * Loop counter of the real write, kept as a field.
         */
        long i;
        String fileName;
        ProgramPanel callingPanel;
        /**
         * One-element array because writeFrames and writeTestFrames take an array; its single
         * frame is refilled by every readDMXFrame call, so no frame buffer is allocated per frame.
         */
        DMXFrame[] Frames = new DMXFrame[1];
        DMXFile showFile;
        DMXFileHeader header;
        ControllerExceptionHandler handler;

        DownloadProgress(ProgramPanel callingPanel, ProgressDialog progDlg,
                         String FileName, DMXFile showFile, DMXFileHeader header) {
            this.cancelled = false;
            this.progDlg = progDlg;
            this.showFile = showFile;
            this.callingPanel = callingPanel;
            this.header = header;
            this.fileName = FileName;
            this.frameCount = 0;
            this.currentProgress = progDlg.getMinimum();

            this.Frames[0] = new DMXFrame();
            // The channel buffer is sized from the header so each read frame has room for
            // numberChannels values.
            this.Frames[0].dmxData = new int[header.numberChannels];
        }

        public void run() {

            // The size check runs on this thread before anything is created on the device; if it
            // returns false, whether from a full device, a cancel or a file error, only the else
            // branch runs.
            if (fileFits()) {
                // Reset because the size check advanced currentProgress on its own scale.
                currentProgress = progDlg.getMinimum();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        
                        // The dialog now counts in hundreds of frames: for 2500 frames the maximum
                        // is 25, and the loop below bumps progress at i = 0, 100, ..., 2400, which
                        // is 25 steps. The cast applies to frameCount before the division.
                        progDlg.setMaximum((int) frameCount / 100);
                        progDlg.setProgress(progDlg.getMinimum());
                        progDlg.canCancel(true);
                        progDlg.setMessage("Downloading " + fileName + "...");
                    }
                });

                try {
                    // The size check read the show file until readDMXFrame stopped returning 0, so
                    // it has to be rewound before the same frames are read again.
                    showFile.rewindDMXFile();
                    callingPanel.ctrl.createFile(fileName, header, true);
                    // Runs exactly frameCount passes; cancel is polled before each frame, so a
                    // cancel leaves the frames written so far on the device with cancelled set for
                    // writeFrames to remove.
                    for (i = 0; i != frameCount; ++i) {
                        if (progDlg.isCancelled()) {
                            cancelled = true;
                            break;
                        }

                        showFile.readDMXFrame(Frames[0]);
                        callingPanel.ctrl.writeFrames(Frames);
                        // Posts one increment for frames 0, 100, 200 and so on, which keeps the
                        // queued runnables to one per hundred frames.
                        if (i % 100 == 0)
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    progDlg.setProgress(++currentProgress);
                                }
                            });

                    }// end for frames

                } catch (DevException exc) {
                    // Copied into a final local because the posted runnables can only capture
                    // final locals.
                    final int excVal = exc.getExceptionValue();
                    handler = new ControllerExceptionHandler(callingPanel.Parent, exc.getExceptionValue());
                    handler.setFileName(fileName);

                    // A file error is shown to the user, the download is marked cancelled so
                    // writeFrames deletes the partial file, the device and show files are closed,
                    // the table is refreshed and the dialog closed, and the method returns early.
                    if (handler.isFileError(excVal)) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                handler.handleFileError(excVal);
                            }
                        });

                        cancelled = true;
                        closeFiles();
                        refreshMemView();
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                progDlg.dispose();
                            }
                        });

                        return;
                    }// end if we got a file error
                    else {
                        // For value 32 the code closes both files and warns that the name already
                        // exists on the device; cancelled stays false here, so writeFrames does
                        // not erase anything.
                        if (excVal == 32) {
                            closeFiles();

                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    progDlg.dispose();
                                    callingPanel.showWarningMessage(fileName
                                            + " already exists on this device.\nPlease select another file.\n\n");
                                }
                            });
                            return;
                        }
                        else {
                            // Any other error posts a fatal error that calls closeApp; this thread
                            // still goes on to the closing steps below.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    handler.handleFatalError("Failed to download " + fileName);
                                    handler.closeApp();
                                }
                            });

                        }
                    }// end else we got a fatal error

                }// end catch for caught an exception

                // Reached after a completed write, a user cancel or a fatal error: the files are
                // closed, the table and size labels reloaded, and the dialog disposed.
                closeFiles();
                refreshMemView();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        progDlg.dispose();
                    }
                });
            }// end if the file fits::
            else {
                // The size check returned false; the dialog is closed and a "cannot fit" warning
                // shown unless the check ended by cancel or file error, which produced their own
                // outcome.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        progDlg.dispose();
                        if (!fileSizeCheckCancelled)
                            callingPanel
                                    .showWarningMessage(
                                            fileName
                                                    + " cannot fit on device.\nPlease select another file.\n\n");
                    }
                });

            }// end else file doesn't fit
        }// end run()

        /**
         * Test-writes the whole show through createTestFile and writeTestFrames, counting frames
         * into frameCount, and returns tw.willFit once closeTestFile(tw) has been called. Cancel
         * and file errors close both files and return false; a doesn't-fit result closes the show
         * file and returns false.
         */
        private boolean fileFits() {
            // do a check to make sure this file will be able to downlaod
            DevTestWrite tw = new DevTestWrite();
            // Progress for the size check moves once per 500 frames: with totalFrames 2500 the
            // maximum is 5, and updates are posted at frameCount 0, 500, 1000, 1500 and 2000.
            final int STEP = 500;
            this.fileSizeCheckCancelled = false;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // When totalFrames is -1 this maximum computes to 0, and the progress updates
                    // below are skipped because they require a known total.
                    progDlg.setMaximum((int) header.totalFrames / STEP);
                }
            });

            int rtnVal;
            try {
                callingPanel.ctrl.createTestFile(fileName, header, true);
                // The first frame is read before the loop so that only frames read with status 0
                // are written; a show with no frames leaves frameCount at 0.
                rtnVal = showFile.readDMXFrame(Frames[0]);
                // The next frame is read right after each write, so the cancel check and progress
                // update see frameCount before it is incremented for the frame just written.
                while (rtnVal == 0) {
                    callingPanel.ctrl.writeTestFrames(Frames);
                    rtnVal = showFile.readDMXFrame(Frames[0]);
                    //if the total frame count is known and this is a multiple of the step factor:
                    if (header.totalFrames != -1 && frameCount % STEP == 0) {
                        //if cancelled, clean up and return:
                        if (this.progDlg.isCancelled()) {
                            // Marking the check as cancelled keeps run from showing the "cannot
                            // fit" warning.
                            fileSizeCheckCancelled = true;

                            try {
                                //clean up: close the show file and close the testwrite
                                callingPanel.ctrl.closeTestFile(tw);
                                showFile.closeDMXFile();
                            }
                            catch (DevException e) {
                                // do nothing here because we are exiting the function.
                            }
                            // Errors while closing are ignored because false is returned either
                            // way.
                            return false;
                        }
                        // if not cancelled, update progress:
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                progDlg.setProgress(++currentProgress);
                            }
                        });
                    }
                    // Counts the frame written in this pass, so at loop end frameCount equals the
                    // number of frames test-written.
                    ++frameCount;

                }// end while we are still reading frames from the show data
                // Closing the test write with tw is the step that precedes reading tw.willFit
                // below.
                callingPanel.ctrl.closeTestFile(tw);

            }// end try to call the test write file functions

            catch (DevException exc) {

                // Same pattern as in run: a final copy for the runnables and the handler kept in a
                // field.
                final int excVal = exc.getExceptionValue();
                // attempt to handle the file error;
                handler = new ControllerExceptionHandler(callingPanel.Parent, exc.getExceptionValue());
                handler.setFileName(fileName);

                // A file error is shown, the check marked cancelled so no second warning appears,
                // both files closed and false returned.
                if (handler.isFileError(excVal)) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            handler.handleFileError(excVal);
                        }
                    });

                    this.fileSizeCheckCancelled = true;
                    try {
                        callingPanel.ctrl.closeTestFile(tw);
                        showFile.closeDMXFile();
                    }
                    catch (DevException e) {
                        // do nothing here because we are exiting the function.
                    }
                    return false;
                }// end if we got a file error
                
                // Any other error posts a fatal error that calls closeApp, and the method then
                // falls through to the willFit test.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        handler.handleFatalError("Failed to download " + fileName);
                        handler.closeApp();
                    }
                });
                
                
            } // end catch for check file on device thrown ControllerException
            
            
            // On a fit the show file is left open, since run rewinds and reads it again.
            if (tw.willFit) {
                return true;
            }
            else {
                // clean up: close the show file
                try {
                    // The show file is closed here because run does not use it when the check
                    // fails.
                    showFile.closeDMXFile();
                }
                catch (DevException error_exc) {
                    // do nothing here because we are exiting the function.
                }
                return false;
            }// end else file will not fit on the device...
        }// end fileFits()

        /**
         * Both calls are posted in one runnable so the table and the size labels are rebuilt
         * together on the event thread.
         */
        private void refreshMemView() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    callingPanel.popTable();
                    callingPanel.checkDevCapacity();
                }
            });

        }// end refreshMemView

        /**
         * Cancel is turned off and the message changed before closing; the device file is closed
         * before the show file, and an error from either is ignored.
         */
        private void closeFiles() {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    progDlg.canCancel(false);
                    progDlg.setMessage("Closing " + fileName + "...");
                }
            });

            try {
                callingPanel.ctrl.closeFile();
                showFile.closeDMXFile();
            } catch (DevException closeExc) {
            }

        }// end closeFiles()

    }// end class DownloadProgress

    // ////////////////////////////////////////////////////////////////////////////
    class ProgramPanel_AddButton_actionAdapter implements java.awt.event.ActionListener
    {
        ProgramPanel adaptee;

        ProgramPanel_AddButton_actionAdapter(ProgramPanel adaptee)
        {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Each adapter class forwards its button's action event to the matching handler method
            // on the panel it was built with.
            this.adaptee.AddButton_actionPerformed(e);
        }
    } // end of class ProgramPanel_AddButton_actionAdapter
    // ////////////////////////////////////////////////////////////////////////////
    class ProgramPanel_DeleteButton_actionAdapter implements java.awt.event.ActionListener
    {
        ProgramPanel adaptee;

        ProgramPanel_DeleteButton_actionAdapter(ProgramPanel adaptee)
        {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e)
        {
            this.adaptee.DeleteButton_actionPerformed(e);
        }

    } // end of class ProgramPanel_DeleteButton_actionAdapter
    // ////////////////////////////////////////////////////////////////////////////
    class ProgramPanel_CommentsButton_actionAdapter implements java.awt.event.ActionListener
    {
        ProgramPanel adaptee;

        ProgramPanel_CommentsButton_actionAdapter(ProgramPanel adaptee)
        {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e)
        {
            this.adaptee.CommentsButton_actionPerformed(e);
        }

    } // end of class ProgramPanel_CommentsButton_actionAdapter
    // ////////////////////////////////////////////////////////////////////////////
    class ProgramPanel_EditTriggersButton_actionAdapter implements java.awt.event.ActionListener
    {
        ProgramPanel adaptee;

        ProgramPanel_EditTriggersButton_actionAdapter(ProgramPanel adaptee)
        {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e)
        {
            this.adaptee.EditTriggersButton_actionPerformed(e);
        }

    } // end of class ProgramPanel_EditTriggersButton_actionAdapter
    // ////////////////////////////////////////////////////////////////////////////
    class ProgramPanel_PlayButton_actionAdapter implements java.awt.event.ActionListener
    {
        ProgramPanel adaptee;

        ProgramPanel_PlayButton_actionAdapter(ProgramPanel adaptee)
        {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e)
        {
            this.adaptee.PlayButton_actionPerformed(e);
        }

    } // end of class ProgramPanel_PlayButton_actionAdapter
    // ////////////////////////////////////////////////////////////////////////////
    class ProgramPanel_StopButton_actionAdapter implements java.awt.event.ActionListener
    {
        ProgramPanel adaptee;

        ProgramPanel_StopButton_actionAdapter(ProgramPanel adaptee)
        {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e)
        {
            this.adaptee.StopButton_actionPerformed(e);
        }

    } // end of class ProgramPanel_StopButton_actionAdapter
    // ////////////////////////////////////////////////////////////////////////////
    class ProgramPanel_CustomizeDevButton_actionAdapter implements java.awt.event.ActionListener
    {
        ProgramPanel adaptee;

        ProgramPanel_CustomizeDevButton_actionAdapter(ProgramPanel adaptee)
        {
            this.adaptee = adaptee;
        }

        public void actionPerformed(ActionEvent e)
        {
            this.adaptee.CustomizeDevButton_actionPerformed(e);
        }

    } // end of class ProgramPanel_CustomizeDevButton_actionAdapter

    JScrollPane jScrollPane1 = new JScrollPane();

    /**
     * Column headers of the file table, in the order addFile fills a row: name, size, modification
     * time and trigger numbers.
     */
    final String[] columnNames = {"Show Name", "Size", "Modified", "Triggers"};
    MemViewModel tableModel = new MemViewModel(columnNames);
    MemViewTable FileViewTable;
    ListSelectionModel selectionModel;

    Border border3;
    Border border5;
    JPanel FileViewPanel = new JPanel();
    JPanel ButtonPanel = new JPanel();
    JButton AddButton = new JButton();
    JButton EditTriggersButton = new JButton();
    JButton DeleteButton = new JButton();
    JButton CommentsButton = new JButton();
    Component component3;
    Component component4;
    Component component5;
    Component component6;
    JPanel SizePanel = new JPanel();
    JLabel FreeSizeIndicator = new JLabel();
    JLabel SelectedSizeIndicator = new JLabel();
    JPanel PlayStopButtonPanel = new JPanel();
    JButton CustomizeDevButton = new JButton();
    Component component10;
    JButton StopButton = new JButton();
    Component component11;
    JButton PlayButton = new JButton();
    Component component12;
    /**
     * Owning frame; supplies the device, the controller, the file chooser and the owner window for
     * messages and dialogs.
     */
    mainFrame Parent;
    DevEntry dev;
    /**
     * Controller for the open device, copied from Parent by refresh() and used for the device
     * calls of this panel and its threads.
     */
    CKController ctrl;
    /**
     * Device information filled by refresh(); numberPlaybackTriggers and totalSpace decide the
     * trigger buttons, the trigger list length and whether the device counts as empty.
     */
    DevInfo info;
    /**
     * File name that marks a row popTable does not open and Play refuses as the default file.
     */
    final String INVALID_SHOW = "[invalid show]";
    /**
     * One comment string per table row, in listing order; CommentsButton_actionPerformed indexes
     * it with the selected row's file index.
     */
    Vector fileComments = new Vector();
    /**
     * Indexed by zero-based trigger number; each slot holds the file name that trigger plays, or
     * null. Its length is the device's trigger count.
     */
    String[] triggerList;

    /**
     * Set by Play after startPlayback is tried and cleared only by the Stop handler; stopPlaying
     * alone leaves it unchanged.
     */
    boolean isPlaying = false;

    /**
     * Builds the widgets only; no device calls happen until refresh().
     */
    public ProgramPanel(mainFrame Parent)
/* ------------------------------------ */
    {
        this.Parent = Parent;
        try {
            // Any exception while building the layout is printed and the panel stays as far as it
            // got.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    } // end of custructor

    private void jbInit() throws Exception
    {

        this.border3 = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(134, 134, 134));
        this.border5 = BorderFactory.createEmptyBorder(50, 50, 0, 20);

        this.component3 = Box.createHorizontalStrut(20);
        this.component4 = Box.createVerticalStrut(8);
        this.component6 = Box.createVerticalStrut(8);
        this.component5 = Box.createGlue();
        this.component10 = Box.createHorizontalStrut(288);
        this.component11 = Box.createHorizontalStrut(40);
        this.component12 = Box.createGlue();
        Component component13 = Box.createGlue();

        // Shared size for the four side buttons; Play, Stop and Device Information keep their
        // default sizes.
        Dimension buttonDim = new Dimension(119, 27);

        // The table is given the scroll pane it is placed in below.
        this.FileViewTable = new MemViewTable(this.tableModel, this.jScrollPane1);
        this.selectionModel = this.FileViewTable.getSelectionModel();

        // ////////////////////////////////////////////
        // Define the scroll pane:
        // ////////////////////////////////////////////
        this.jScrollPane1.setAlignmentX((float) 0.5);
        this.jScrollPane1.setBorder(this.border3);
        this.jScrollPane1.setMaximumSize(new Dimension(450, 185));
        this.jScrollPane1.setPreferredSize(new Dimension(450, 185));
        this.jScrollPane1.setMinimumSize(new Dimension(400, 185));

        // ///////////////////////
        // Place the table into the scroll pane:
        // ///////////////////////
        this.jScrollPane1.getViewport().add(this.FileViewTable, null);

        this.FileViewPanel.setMaximumSize(new Dimension(700, 185));
        this.FileViewPanel.setPreferredSize(new Dimension(700, 185));
        this.FileViewPanel.setLayout(new BoxLayout(this.FileViewPanel, BoxLayout.X_AXIS));
        this.FileViewPanel.add(this.jScrollPane1, null);
        this.FileViewPanel.add(this.component3, null);
        this.FileViewPanel.add(this.ButtonPanel, null);

        // Selection changes are routed to selectionModel_valueChanged, which sets the Delete and
        // Comments buttons and the selection size label.
        this.selectionModel.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                ProgramPanel.this.selectionModel_valueChanged(e);
            }
        });

        this.AddButton.setMaximumSize(buttonDim);
        this.AddButton.setMinimumSize(buttonDim);
        this.AddButton.setText("Add File...");
        this.AddButton.addActionListener(new ProgramPanel_AddButton_actionAdapter(this));

        this.DeleteButton.setMaximumSize(buttonDim);
        this.DeleteButton.setMinimumSize(buttonDim);
        this.DeleteButton.setPreferredSize(buttonDim);
        this.DeleteButton.setText("Delete File(s)");
        this.DeleteButton.addActionListener(new ProgramPanel_DeleteButton_actionAdapter(this));

        this.EditTriggersButton.setMaximumSize(buttonDim);
        this.EditTriggersButton.setMinimumSize(buttonDim);
        this.EditTriggersButton.setText("Edit Triggers...");
        this.EditTriggersButton.setVerticalAlignment(SwingConstants.BOTTOM);
        this.EditTriggersButton.addActionListener(new ProgramPanel_EditTriggersButton_actionAdapter(this));

        this.CommentsButton.setMaximumSize(buttonDim);
        this.CommentsButton.setMinimumSize(buttonDim);
        this.CommentsButton.setPreferredSize(buttonDim);
        this.CommentsButton.setText("File Comments");
        this.CommentsButton.setHorizontalTextPosition(SwingConstants.LEADING);
        this.CommentsButton.addActionListener(new ProgramPanel_CommentsButton_actionAdapter(this));

        this.ButtonPanel.setLayout(new BoxLayout(this.ButtonPanel, BoxLayout.Y_AXIS));
        this.ButtonPanel.add(this.AddButton, null);
        this.ButtonPanel.add(this.component4, null); // strut
        this.ButtonPanel.add(this.DeleteButton, null);
        this.ButtonPanel.add(this.component6, null); // strut
        this.ButtonPanel.add(this.CommentsButton, null);
        // The glue pushes Edit Triggers to the bottom of the column, below the other three
        // buttons.
        this.ButtonPanel.add(this.component5, null); // glue in the middle
        this.ButtonPanel.add(this.EditTriggersButton, null);

        this.CustomizeDevButton.setText("Device Information...");
        this.CustomizeDevButton.addActionListener(new ProgramPanel_CustomizeDevButton_actionAdapter(this));

        this.StopButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.StopButton.addActionListener(new ProgramPanel_StopButton_actionAdapter(this));
        this.StopButton.setText("Stop");

        this.PlayButton.setHorizontalAlignment(SwingConstants.LEFT);
        this.PlayButton.setText("Play");
        this.PlayButton.addActionListener(new ProgramPanel_PlayButton_actionAdapter(this));

        this.PlayStopButtonPanel.setLayout(new BoxLayout(this.PlayStopButtonPanel, BoxLayout.X_AXIS));

        this.PlayStopButtonPanel.add(this.PlayButton, null);
        this.PlayStopButtonPanel.add(this.component11, null); // strut
        this.PlayStopButtonPanel.add(this.StopButton, null);
        // The 288-pixel strut separates Device Information from Play and Stop.
        this.PlayStopButtonPanel.add(this.component10, null);
        this.PlayStopButtonPanel.add(this.CustomizeDevButton, null);
        this.PlayStopButtonPanel.add(this.component12, null);

        this.FreeSizeIndicator.setAlignmentX((float) 1.0);
        this.FreeSizeIndicator.setMaximumSize(new Dimension(200, 30));
        this.FreeSizeIndicator.setMinimumSize(new Dimension(150, 30));
        this.FreeSizeIndicator.setPreferredSize(new Dimension(150, 30));
        this.FreeSizeIndicator.setHorizontalTextPosition(SwingConstants.LEADING);
        // Placeholder texts; checkDevCapacity replaces both on refresh.
        this.FreeSizeIndicator.setText("Free Space: 3.5 MB");
        this.SelectedSizeIndicator.setAlignmentX((float) 0.0);
        this.SelectedSizeIndicator.setMaximumSize(new Dimension(200, 30));
        this.SelectedSizeIndicator.setMinimumSize(new Dimension(150, 30));
        this.SelectedSizeIndicator.setPreferredSize(new Dimension(150, 30));
        this.SelectedSizeIndicator.setText("Size of selection: 0 KB");
        this.SizePanel.setAlignmentX((float) 1.0);
        this.SizePanel.setMaximumSize(new Dimension(300, 30));
        this.SizePanel.setMinimumSize(new Dimension(242, 30));
        this.SizePanel.setPreferredSize(new Dimension(300, 30));
        this.SizePanel.setLayout(new BoxLayout(this.SizePanel, BoxLayout.X_AXIS));
        this.SizePanel.add(this.FreeSizeIndicator);
        this.SizePanel.add(component13);
        this.SizePanel.add(this.SelectedSizeIndicator);

        this.setBorder(this.border5);
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        this.add(this.FileViewPanel, null);
        this.add(this.SizePanel, null);
        this.add(this.PlayStopButtonPanel, null);

    } // end of jbInit()

    // ////////////////////////////////////////////////////////////////////////////
    void selectionModel_valueChanged(ListSelectionEvent e)
    {

        // With no selection the buttons and the size label are left as they are.
        if (this.FileViewTable.getSelectedRowCount() == 0) { return; }

        // One row enables Comments and Delete only when the table has a name for it; several rows
        // allow Delete but not Comments, since comments are shown for one file at a time.
        if (this.FileViewTable.getSelectedRowCount() == 1) {
            String selectedFileName = this.FileViewTable.getFileName(this.FileViewTable.getSelectedFileIndex(0));
            
            if (selectedFileName != null) {
                toggleCommentsEnabled(true);
                toggleDeleteEnabled(true);
            }
            else {
                toggleCommentsEnabled(false);
                toggleDeleteEnabled(false);
            }
        }
        else {
            toggleCommentsEnabled(false);
            toggleDeleteEnabled(true);
        }

        // Passing -1 leaves the free-space label untouched; only the selection size is updated.
        setSizes(-1, this.FileViewTable.getSelectedFileSize());

    } // end of selectionModel_valueChanged()

    // ////////////////////////////////////////////////////////////////////////////
    private void setSizes(long FreeSize, long SelectionSize)
    {
        // pass the "Free Size" as -1 if you need not update it:
        if (FreeSize != -1) {
            this.FreeSizeIndicator.setText("Free Space: " + this.formatSize(FreeSize));
        }

        this.SelectedSizeIndicator.setText("Selection: " + this.formatSize(SelectionSize));

    } // end of setSizes()
    
    // ////////////////////////////////////////////////////////////////////////////
    private String formatSize(long Size)
    {
        // Example: 1572864 bytes gives "1.5 MB", 2560 gives "2 KB" because that branch divides
        // whole numbers, 512 gives "0.5 KB", and 0 gives "0" with no unit.
        final int MEGABYTE = 1048576;
        final int KILOBYTE = 1024;
        String sizeString;
        NumberFormat fmt = NumberFormat.getInstance();
        fmt.setMaximumFractionDigits(1);

        if (Size == 0) {
            return "0";
        }
        else if (Size >= MEGABYTE) {
            // Float division shown with at most one fraction digit in the default locale's format.
            sizeString = fmt.format((float) Size / MEGABYTE) + " MB";
        }
        else if (Size >= KILOBYTE) {
            // Size is cast to int before dividing; values reaching this branch are below a
            // megabyte, so the cast keeps them whole.
            sizeString = Integer.toString((int) Size / KILOBYTE) + " KB";
        }
        else {
            // Also reached by negative sizes, which print as negative KB.
            sizeString = fmt.format((float) Size / KILOBYTE) + " KB";
        }

        return sizeString;
    } // end of formatSize()

    // ////////////////////////////////////////////////////////////////////////////
    void AddButton_actionPerformed(ActionEvent e)
    {

        DMXFile showDMXFile = null;
        String showName = null;
        String fileName = null;
        DMXFileHeader header = new DMXFileHeader();

        try {
            // If creating the DMXFile fails, the error is reported through a handler built with a
            // message.
            showDMXFile = new DMXFile();
        } catch (DevException exc) {
            new ControllerExceptionHandler(this.Parent, exc.getExceptionValue(), "Failed to create a DMXFile.");
        }

        // Playback is stopped before any file is chosen; isPlaying is not cleared by stopPlaying.
        if (this.isPlaying) {
            this.stopPlaying();
        }

        // A null result means no file was chosen and nothing else happens.
        File showFile = this.Parent.chooseDMXFile();

        if (showFile != null) {
            fileName = showFile.getName();
            // The device file name is the chosen name with its last extension removed:
            // "show.v2.dmx" becomes "show.v2". A name without one is kept whole.
            if (fileName.lastIndexOf('.') != -1)
                fileName = fileName.substring(0, fileName.lastIndexOf('.'));

            try {
                // Opening fills header from the show file and returns the show's name, used in the
                // default comment.
                showName = showDMXFile.openDMXFile(showFile.getAbsolutePath(), header);

            } catch (DevException exc) {
                ControllerExceptionHandler handler = new ControllerExceptionHandler(this.Parent,
                        exc.getExceptionValue());

                // File errors are reported with the chosen file's name and end the add; other
                // errors are reported with a generic message and the add continues.
                if (handler.isFileError(exc.getExceptionValue())) {
                    handler.setFileName(showFile.getName());
                    handler.handleFileError(exc.getExceptionValue());
                    return;
                }
                else {
                    handler = new ControllerExceptionHandler(this.Parent, exc.getExceptionValue(), "Failed to open "
                            + showFile.getName());
                }
            }

            // Find if there's a comment in the header.
            if (this.isEmptyComment(header)) {
                // A show without a comment gets one naming the device file and the show, e.g.
                // "File name: intro\nShow name: Intro Show".
                header.commentField = "File name: " + fileName + "\nShow name: " + showName;
            }

            // Hands the opened show and its header to the download thread.
            this.writeFrames(fileName, showDMXFile, header);

        } // end if showFile != null
    }// end AddButton_actionPerformed

    private void writeFrames(String FileName, DMXFile showFile, DMXFileHeader header)
    {
        // The dialog starts on a 0..100 scale; DownloadProgress rescales it first to 500-frame
        // steps for the size check and then to 100-frame steps for the write.
        ProgressDialog progDlg = new ProgressDialog(this.Parent, "Checking size of " + FileName + " ...", 0, 100);
        progDlg.canCancel(true);
        
        DownloadProgress downloadProgress = new DownloadProgress(this, progDlg, FileName, showFile, header);

        // Started before show() so the thread is already running while the dialog is up; all its
        // dialog updates go through invokeLater.
        downloadProgress.start();
        progDlg.show();

        // Read once show() returns; when the download was cancelled or hit a file error, the
        // partial file is selected in the table and erased by deleteAction, and Add is re-enabled.
        if (downloadProgress.cancelled) {

            int fileIndex = this.FileViewTable.getFileNameIndex(FileName);
            this.FileViewTable.setRowSelectionInterval(fileIndex, fileIndex);
            this.deleteAction();
            this.toggleAddEnabled(true);
        }

    }// end of writeFrames

    // ////////////////////////////////////////////////////////////////////////////
    private boolean isEmptyComment(DMXFileHeader header)
    {
        // Only an empty string counts as no comment.
        if (header.commentField.equals(""))
            return true;
        else
            return false;

    } // end of isEmptyComment()

    // ////////////////////////////////////////////////////////////////////////////
    void EditTriggersButton_actionPerformed(ActionEvent e)
    {
        // Pop up the trigger edit dialog here:
        TriggerEditDialog Dlg = new TriggerEditDialog(this.Parent, this, true, this.FileViewTable);
        Dlg.setVisible(true);

    } // end of EditTriggersButton_actionPerformed()

    // ////////////////////////////////////////////////////////////////////////////
    void PlayButton_actionPerformed(ActionEvent e)
    {
        // Starts true so the first loop pass goes on to open the device; each later pass breaks
        // unless the previous pass failed, and a failed pass breaks itself.
        boolean openDevFailure = true;

        MessageDialog messageDlg = new MessageDialog(this.Parent, "Play device", true);

        // Devices without playback control are closed, the user switches them to playback by hand
        // and back, and the device is reopened and the panel refreshed.
        if (!this.ctrl.supportsPlayBackControl(this.dev.deviceClasses)) {

            try {
                // Close errors are ignored; the user is asked to reset the hardware next either
                // way.
                this.ctrl.closeDevice();
            } catch (DevException exc) {
            }

            messageDlg
                    .setMessageText("Set device manually in playback mode and test playback functionality.\nWhen done, reset hardware to PC communication mode and press the OK button.");
            messageDlg.setVisible(true);

            // try to open device:
            for (int i = 0; i < 10; i++) {

                // Trace: pass 0 clears the flag and opens the device; on success it sleeps one
                // second and pass 1 breaks, on failure the catch breaks. So one open attempt is
                // made per click and the bound of 10 is not reached.
                if (openDevFailure) {
                    openDevFailure = false;
                }
                else {
                    break;
                }

                // try to open device
                try {
                    this.Parent.openCurrentDev();
                } catch (DevException exc) {

                    openDevFailure = true;

                    ControllerExceptionHandler handler = new ControllerExceptionHandler(this.Parent, exc
                            .getExceptionValue());

                    // Maybe handle the device not found or unknown error...
                    handler.handleDevNotFoundError(this.Parent.CurrentConfigLabel.getDevInfo(),
                            this.Parent.CurrentConfigLabel.getPortInfo());

                    // move back.
                    this.Parent.CurrentDev = null;
                    // After a failed reopen the current device is dropped and the configuration
                    // dialog shown, and refresh() below still runs.
                    this.Parent.showConfigDlg();
                    break;
                }

                try {
                    // One-second pause after a successful open before the loop ends.
                    Thread.sleep(1000);
                } catch (InterruptedException exc) {
                }

            }// end for open attempts

            // Now we should have a controller and a device selected:

            this.refresh();
            return;
        }// end if device doesn't support device trigger control>

        // ////////////////////////////////////////////////
        // if the device DOES support playback control:
        //
        String DefaultFileName = this.FileViewTable.getFileName(0);

        // check to make sure the file name is valid:
        if (DefaultFileName != null && !DefaultFileName.equals(INVALID_SHOW)) {

            try {
                // The default playback file is the first table row; if starting playback throws,
                // the error is reported and the buttons below still switch to the playing state.
                this.ctrl.startPlayback(DefaultFileName);
            } catch (DevException exc) {
                new ControllerExceptionHandler(this.Parent, exc.getExceptionValue(), "Error starting Playback.");
            }

            this.PlayButton.setEnabled(false);
            this.StopButton.setEnabled(true);
            this.isPlaying = true;

        }// end if valid default playback file
        else /* if DefaultFileName is INVALID */{
            // When getFileName(0) gives null the message shows "null" as the file name.
            this.showErrorMessage("Invalid default playback file: " + DefaultFileName + "\nPlease replace with a valid file.\n");
        }

    } // end of PlayButton_actionPerformed()

    // ////////////////////////////////////////////////////////////////////////////
    void StopButton_actionPerformed(ActionEvent e)
    {
        // Clears isPlaying here, since stopPlaying does not.
        this.stopPlaying();
        this.isPlaying = false;

    } // end of StopButton_actionPerformed()

    // ////////////////////////////////////////////////////////////////////////////
    void stopPlaying()
    {
        // A failed stop is ignored and the buttons are switched back to the idle state anyway.
        try {
            this.ctrl.stopPlayback();
        } catch (DevException exc) {
        }
        this.StopButton.setEnabled(false);
        this.PlayButton.setEnabled(true);

    } // end of stopPlaying()

    // ////////////////////////////////////////////////////////////////////////////
    void CustomizeDevButton_actionPerformed(ActionEvent e)
    {

        // Devices without playback triggers only get the driver revision; others open the advanced
        // dialog with the revision passed in.
        if (this.info.numberPlaybackTriggers < 1) {
            
           JOptionPane.showMessageDialog(this.Parent, "Device driver version: " + this.info.revision, 
                                                      "Device Driver Information",
                                                      JOptionPane.PLAIN_MESSAGE);
            
        }
        else {        
              AdvHardwareConfigDialog configDlg = new AdvHardwareConfigDialog(this.Parent, this, 
                                                                              "Advanced Device Customization", true);
              configDlg.setFirmwareInfo(info.revision);
              configDlg.show();
        }

    }// end of CustomizeDevButton_actionPerformed()

    // ////////////////////////////////////////////////////////////////////////////
    private void showErrorMessage(String message)
    {
        // Both message helpers use Parent as owner and append two line breaks after the text.
        JOptionPane.showMessageDialog(Parent, message + "\n\n", 
                                              "Programming Error Message",
                                              JOptionPane.ERROR_MESSAGE);
    } // end showErrorMessage(String)
    // ////////////////////////////////////////////////////////////////////////////
    private void showWarningMessage(String message)
    {
        // Shown with the information icon under a warning title.
        JOptionPane.showMessageDialog(Parent, message + "\n\n", 
                                              "Programming warning",
                                              JOptionPane.INFORMATION_MESSAGE);
    } // end showWarningMessage(String)
    
    // ////////////////////////////////////////////////////////////////////////////
    public void refresh()
    {
        // Device and controller are re-read from Parent on each refresh, so a device change there
        // takes effect here.
        this.dev = this.Parent.CurrentDev;
        this.ctrl = this.Parent.ctrl;

        // A fresh DevInfo is filled each time; if getDeviceInfo fails, its fields keep what a new
        // DevInfo holds and the steps below still run.
        this.info = new DevInfo();

        try {
            this.ctrl.getDeviceInfo(info);
        } catch (DevException exc) {
            new ControllerExceptionHandler(this.Parent, exc.getExceptionValue(), "Error getting device information!");
        }

        // Stop starts disabled; Play is set by popTable.
        this.StopButton.setEnabled(false);
        // Must follow getDeviceInfo because the trigger list length comes from
        // info.numberPlaybackTriggers.
        this.getDeviceTriggerInformation();
        // popTable needs the trigger list to fill the Triggers column. toggleEditTriggersButton
        // runs after it, so Edit Triggers follows the device's trigger count even when popTable
        // finds no files.
        this.popTable();
        this.toggleEditTriggersButton();
        // Turning Delete off also deselects the table, so no selection survives the reload.
        this.toggleDeleteEnabled(false);
        this.toggleCommentsEnabled(false);
        this.checkDevCapacity();

    }// end of refresh()

    // ////////////////////////////////////////////////////////////////////////////
    private void rewindTableScroll()
    {
        // Scrolls the table back to its top.
        final JScrollBar vScroll = this.jScrollPane1.getVerticalScrollBar();
        vScroll.setValue(vScroll.getMinimum());

    } // end of rewindTableScroll()

    // ////////////////////////////////////////////////////////////////////////////
    private void checkDevCapacity()
    {

        // getFreeSpace checks for an open controller and sets free
        // space to 0 if none open. so not likely to be an error
        if (this.getFreeSpace() == 0) {
            // A device reporting 0 free space, which also happens when the query fails or the
            // state check skips it, is treated as full and Add is disabled.
            this.toggleAddEnabled(false);
        }
        else {
            this.toggleAddEnabled(true);
        }

        // getFreeSpace is called again here, making a second device query.
        this.setSizes(this.getFreeSpace(), this.FileViewTable.getSelectedFileSize());

    } // end of checkDevCapacity()

    // ////////////////////////////////////////////////////////////////////////////
    private void toggleAddEnabled(boolean state)
    {
        this.AddButton.setEnabled(state);
    } // end of toggleAddEnabled()

    // ////////////////////////////////////////////////////////////////////////////
    private void toggleDeleteEnabled(boolean state)
    {
        // Delete is allowed only when asked for and the device holds something; otherwise the
        // selection is cleared and both Delete and Comments are disabled.
        if (state && !this.isDevEmpty()) {
            this.DeleteButton.setEnabled(true);
        }
        else {
            this.FileViewTable.deselectTable();
            this.DeleteButton.setEnabled(false);
            this.toggleCommentsEnabled(false);
        }
    } // end of toggleDeleteEnabled()

    // ////////////////////////////////////////////////////////////////////////////
    private void toggleCommentsEnabled(boolean state)
    {
        this.CommentsButton.setEnabled(state);
    } // end of toggleCommentEnabled()

    // ////////////////////////////////////////////////////////////////////////////
    private void toggleEditTriggersButton()
    {
        if (this.info.numberPlaybackTriggers < 1) {
            this.EditTriggersButton.setEnabled(false);
        }
        else {
            this.EditTriggersButton.setEnabled(true);
        }

    } // end of toggleEditTriggersButton()

    // ////////////////////////////////////////////////////////////////////////////
    private boolean isDevEmpty()
    {
        // The device counts as empty when free space equals total space; a free space of 0 from a
        // failed query makes it count as non-empty unless totalSpace is also 0.
        if (this.getFreeSpace() == this.info.totalSpace) {
            return true;
        }

        return false;

    } // end of isDevEmpty()

    // ////////////////////////////////////////////////////////////////////////////
    public void saveTriggerFile(String[] TriggerList, DevTriggerHeader dth)
    {
        // One trigger and one action object are reused for every slot; only value and fileName
        // change between setTrigger calls.
        DevTrigger trig = new DevTrigger();
        DevTriggerAction trigAction = new DevTriggerAction();

        // Every trigger is written with trigger type 0 and action type 0.
        trig.triggerType = 0;
        trigAction.actionType = 0;

        try {

            // The device trigger set is rebuilt from scratch: create, set each used slot, write
            // the header, close. For {"a", null, "b"} triggers 0 and 2 are written, playing "a"
            // and "b".
            this.ctrl.createTriggers();

            for (int i = 0; i < TriggerList.length; i++) {

                if (TriggerList[i] != null) {// i.e. there is a file associated with me
                    trig.value = i;
                    trigAction.fileName = TriggerList[i];

                    this.ctrl.setTrigger(trig, trigAction);

                } // end if trigger index i is active
            } // end for all triggers

            this.ctrl.setTriggerHeader(dth);
            this.ctrl.closeTriggers();
        } catch (DevException exc) {

            // 16: device out of memory
            if (exc.getExceptionValue() == 16) {
                // On the out-of-memory value the handler's out-of-memory dialog is shown and the
                // method returns without storing TriggerList.
                ControllerExceptionHandler handler = new ControllerExceptionHandler(this.Parent, exc
                        .getExceptionValue());
                handler.handleDevOutOfMemError();
                return;

            }
            else {
                // Other errors are reported, and the list is still stored as the panel's
                // triggerList below.
                new ControllerExceptionHandler(this.Parent, exc.getExceptionValue(), "Failed to save trigger file.");
            }

        } // end catch Controller exception thrown

        // The panel keeps the array passed in, not a copy, so later changes by the caller show up
        // here.
        this.triggerList = TriggerList;

    } // end saveTriggerFile()

    // ////////////////////////////////////////////////////////////////////////////
    public void saveTriggerFile(String[] TriggerList)
    {
        // Reuses the device's current trigger header; if reading it fails, the new
        // DevTriggerHeader is written as it was created.
        DevTriggerHeader dth = new DevTriggerHeader();

        try {
            this.ctrl.getTriggerHeader(dth);
        } catch (DevException exc) {
        }

        this.saveTriggerFile(TriggerList, dth);

    } // end saveTriggerFile()

    // ////////////////////////////////////////////////////////////////////////////
    public void getDeviceTriggerInformation()
    {

        int rtnVal = -1;
        DevTrigger trig = new DevTrigger();
        DevTriggerAction trigAction = new DevTriggerAction();

        // Allocated before the early return so the list is not null after this call; with 0
        // triggers it is empty and loops over it do nothing.
        this.triggerList = new String[this.info.numberPlaybackTriggers];

        if (this.info.numberPlaybackTriggers < 1) { return; }

        try {
            // Status 0 means trig and trigAction hold another trigger; any other status ends the
            // loop.
            rtnVal = this.ctrl.getFirstTrigger(trig, trigAction);

            while (rtnVal == 0) {
                // trig.value is the zero-based slot the device reports; slots the device does not
                // list stay null.
                this.triggerList[(int) trig.value] = trigAction.fileName;
                rtnVal = this.ctrl.getNextTrigger(trig, trigAction);
            }

        } catch (DevException exc) {
            new ControllerExceptionHandler(this.Parent, exc.getExceptionValue(), "Unable to get trigger information.");
        }

    } // end getDeviceTriggerInformation()

    // ////////////////////////////////////////////////////////////////////////////
    public void popTable()
    {

        // One entry and one header object are refilled for each file in the listing.
        DevFileEntry dfe = new DevFileEntry();
        DMXFileHeader dfh = new DMXFileHeader();
        // 2: no (more) files on the device
        int rtnVal = 2;

        this.FileViewTable.clearData();
        this.fileComments.removeAllElements();
        // Play is re-enabled on every repopulation and Edit Triggers only on devices with
        // triggers; both are turned off again when the device lists no files.
        this.PlayButton.setEnabled(true);
        this.toggleEditTriggersButton();

        try {
            // "." is passed as the directory to list. An exception leaves rtnVal at 2, so a failed
            // first call is treated like an empty device.
            rtnVal = this.ctrl.getFirstFile(".", dfe);
        } catch (DevException exc) {
            new ControllerExceptionHandler(this.Parent, exc.getExceptionValue(), "Failed to get first file on device.");
        }

        if (rtnVal == 2) {
            this.PlayButton.setEnabled(false);
            this.EditTriggersButton.setEnabled(false);
        }

        // 0 means dfe holds another file; the loop ends on any other status.
        while (rtnVal == 0) {

            Vector triggers = new Vector();

            // Invalid shows are listed without being opened, so they get an empty comment, which
            // keeps fileComments in step with the table rows, and no trigger numbers.
            if (!dfe.fileName.equals(INVALID_SHOW)) {
                try {
                    // Each valid show is opened only to read its header comment into dfh, then
                    // closed again.
                    this.ctrl.openFile(dfe.fileName, dfh);

                } // end try to open the file on a device
                catch (DevException exc) {
                    new ControllerExceptionHandler(this.Parent, exc.getExceptionValue(), "Could not open " + dfe.fileName);
                }

                try {
                    this.ctrl.closeFile();
                } catch (DevException exc) {
                    new ControllerExceptionHandler(this.Parent, exc.getExceptionValue(), "Could not close "
                            + dfe.fileName);
                }

                this.fileComments.addElement(dfh.commentField);

                for (int i = 0; i < this.triggerList.length; i++) {
                    if (this.triggerList[i] != null && this.triggerList[i].equals(dfe.fileName)) {
                        // Trigger numbers are shown one-based: a file in slot 0 is listed with
                        // trigger 1.
                        triggers.add(new Integer(i + 1));
                    }

                } // end for all triggers

            } // end if the file is not an invalid show
            else {
                this.fileComments.addElement("");
            }

            // Rows are added in device listing order, the same order as the fileComments entries.
            this.FileViewTable.addFile(dfe.fileName, dfe.fileSize, dfe.lastModified, triggers);

            try {
                rtnVal = this.ctrl.getNextFile(dfe);
            } catch (DevException exc) {
                // A failed listing ends the loop like a failure status.
                rtnVal = -1;
            }

        } // end while we're not at the last file

        // Any end other than "no more files" is logged to standard output.
        if (rtnVal != 2) {
            System.out.print("getFirst/NextFile failed: ");
        }

    } // end popTable()

    // ////////////////////////////////////////////////////////////////////////////
    private long getFreeSpace()
    {
        // Stays 0 if the state query fails or the state is 2, so callers treat those cases like a
        // full device.
        long space = 0;
        DevState currentState = new DevState();

        try {
            // first see if the controller is open:
            this.ctrl.getDeviceState(currentState);

            if (currentState.state != 2) {
                space = this.ctrl.getFreeSpace();
            }

        } // end try to get device status
        catch (DevException exc) {
            // The error is reported and 0 is returned.
            new ControllerExceptionHandler(this.Parent, exc.getExceptionValue(), "Failed getting device capacity.");
        }

        return space;

    } // end getFreeSpace()

    // ////////////////////////////////////////////////////////////////////////////
    void CommentsButton_actionPerformed(ActionEvent e)
    {
        // With several rows an error is shown and the selection cleared.
        if (this.FileViewTable.getSelectedRowCount() > 1) {
            this.showErrorMessage("Cannot read comments from multiple files!\nPlease, select only one file.");
            this.FileViewTable.deselectTable();
        }
        else {
            // fileComments is empty when no show was listed, and then the row index is not used.
            if (this.fileComments.isEmpty()) {
                this.showWarningMessage("This file contains no comments.");  
            }else{
            // The selected row's file index picks the comment; this matches because popTable adds
            // one comment per row in the same order.
            String comments = (String) this.fileComments.elementAt(this.FileViewTable.getSelectedFileIndex(0));
            if (comments.equals("")) {
               this.showWarningMessage("This file contains no comments.");

            }
            else {
               ShowCommentsDialog showCommentsDlg = new ShowCommentsDialog(this.Parent, "File Comments", comments, true);
               showCommentsDlg.setVisible(true);
            }}

        }// end else we have a valid single-row selection
    } // end of CommentsButton_actionPerformed()

    // ////////////////////////////////////////////////////////////////////////////
    void DeleteButton_actionPerformed(ActionEvent e)
    {
        // the main deleting engine is in the argument-less method
        // deleteAction(), which is also used to remove a cancelled download.

         this.deleteAction();//i.e. call the argumentless function

    } // end of DeleteButton_actionPerformed()

    // ////////////////////////////////////////////////////////////////////////////
    private void deleteAction()
    {
        // A playing device is stopped before erasing; isPlaying is left unchanged.
        if (this.isPlaying) {
            this.stopPlaying();
        }

        // Maximum -1 stands until the first progress report sets the real step count; cancel is
        // off, and Callback does not check for one.
        ProgressDialog progDlg = new ProgressDialog(this.Parent, "Erasing ", 0, -1);
        progDlg.canCancel(false);
        Callback callBackFunc = new Callback(this, progDlg);
        // Returns at once; the Callback thread shows the dialog on the first progress report and
        // disposes it when done.
        callBackFunc.start();

    } // end of deleteAction()

} // end of class ProgramPanel
