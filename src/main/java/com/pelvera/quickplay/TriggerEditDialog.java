/*
 * Lets the user map show names onto numbered triggers. The calling panel's trigger list seeds a
 * TriggerTableModel shown in a two-column table, and the first element of each row of the
 * MemViewTable data fills a list of available shows. Assigning, by the arrow button or a
 * double-click, writes the chosen show into each selected table row, while Clear and Clear All
 * blank column 1 again. OK rebuilds a string array from the table and hands it back to the calling
 * panel. OK, Cancel and closing the window all hide the dialog and reset the help broker that Help
 * points at this dialog.
 */
package com.pelvera.quickplay;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TriggerEditDialog extends JDialog {
    JPanel jPanel1 = new JPanel();
    JPanel TablesPanel = new JPanel();
    Border border1;
    JScrollPane jScrollPane1 = new JScrollPane();
    JScrollPane jScrollPane2 = new JScrollPane();
    TriggerTableModel tableModel;
    JTable TriggerTable;
    Border border2;
    Border border3;
    String[] columnNames = {"Trigger", "Show Name" };
    JPanel ButtonPanel = new JPanel();
    JButton OKButton = new JButton();
    JButton CancelButton = new JButton();
    JButton HelpButton = new JButton();
    JButton ClearButton = new JButton();
    JButton ClearAllButton = new JButton();
    /**
     * The 190-pixel strut comes first in ButtonPanel, so Help, Cancel and OK sit toward the right
     * of the panel.
     */
    Component component1 = Box.createHorizontalStrut(190);
    Component component2 = Box.createHorizontalStrut(10);
    Component component3 = Box.createHorizontalStrut(10);

    ProgramPanel callingPanel;
    /**
     * Same array object as callingPanel.triggerList; its length fixes the size of the array OK
     * builds, and the table has one row per entry.
     */
    String[] triggerMap = null;
    mainFrame Parent;
    DefaultListModel showListModel;
    JList showList;
    IconButton AssignTriggerButton =
              new IconButton("icons/rightU.gif", "icons/rightD.gif");

    public TriggerEditDialog(Frame frame, ProgramPanel callingPanel,
        boolean modal, MemViewTable DataTable) {
        super(frame, "Edit Trigger Mapping", modal);
        // Turns on window-event delivery so processWindowEvent sees WINDOW_CLOSING even though no
        // WindowListener is added.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        // The cast requires the owner frame to be a mainFrame, whose hb and getScreenCenter are
        // used throughout.
        Parent = (mainFrame) frame;

        this.callingPanel = callingPanel;
        triggerMap = callingPanel.triggerList; // get trigger mapping

        // Any failure while building the UI is only printed, so the constructor still returns a
        // partly built dialog.
        try {
            jbInit(DataTable);
            pack();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit(MemViewTable DataTable) throws Exception {
        Component component4 = Box.createHorizontalStrut(30);
        Component component5 = Box.createHorizontalStrut(30);
        Component component6 = Box.createHorizontalStrut(20);
        Dimension ButtonDim = new Dimension(73, 27);
        border3 = BorderFactory.createEmptyBorder(15, 0, 0, 0);
        border1 = BorderFactory.createEmptyBorder(15, 15, 15, 15);
        border2 = new EtchedBorder(EtchedBorder.RAISED, Color.white,
                                   new Color(134, 134, 134));

        HelpButton.setMaximumSize(ButtonDim);
        HelpButton.setMinimumSize(ButtonDim);
        HelpButton.setPreferredSize(ButtonDim);
        HelpButton.setHorizontalTextPosition(SwingConstants.CENTER);
        HelpButton.setText("Help");

        // Registers the Help button with the help broker under this topic id; the action listener
        // below also makes the broker display for this window.
        Parent.hb.enableHelpOnButton(HelpButton,
            "triggering_htm", null);
        HelpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                HelpButton_actionPerformed(e);
            }
        });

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

        CancelButton.setHorizontalAlignment(SwingConstants.TRAILING);
        CancelButton.setText("Cancel");
        CancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CancelButton_actionPerformed(e);
            }
        });
        ButtonPanel.setBorder(border3);
        ButtonPanel.setMinimumSize(new Dimension(460, 50));
        ButtonPanel.setPreferredSize(new Dimension(460, 50));
        ButtonPanel.add(component1);
        ButtonPanel.add(HelpButton);
        ButtonPanel.add(component2);
        ButtonPanel.add(CancelButton);
        ButtonPanel.add(component3);
        ButtonPanel.add(OKButton);

        ClearButton.setMaximumSize(ButtonDim);
        ClearButton.setMinimumSize(ButtonDim);
        ClearButton.setPreferredSize(ButtonDim);
        ClearButton.setAlignmentY( (float) 0.0);
        ClearButton.setText("Clear");
        ClearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ClearButton_actionPerformed(e);
            }
        });
        ClearAllButton.setMaximumSize(ButtonDim);
        ClearAllButton.setMinimumSize(ButtonDim);
        ClearAllButton.setPreferredSize(ButtonDim);
        ClearAllButton.setAlignmentY( (float) 0.0);
        ClearAllButton.setMargin(new Insets(3, 2, 3, 2));
        ClearAllButton.setText("Clear All");
        ClearAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ClearAllButton_actionPerformed(e);
            }
        });

        // The model copies triggerMap into rows at construction, so later edits live in the table
        // until OK writes them out.
        tableModel = new TriggerTableModel(columnNames, DataTable, triggerMap);
        TriggerTable = new JTable(tableModel);
        // Column 0 holds Integer values, and getColumnClass reports that class, so JTable's
        // renderer lookup climbs from Integer to Number and finds this renderer.
        TriggerTable.setDefaultRenderer(Number.class, new NumberRenderer());

        initTable();

        // The table pane is a fixed eleven row heights tall, so its size follows the current row
        // height rather than a pixel constant.
        Dimension TableScrollPaneSize = new Dimension(200,
            (TriggerTable.getRowHeight()) * 11);
        jScrollPane1.setMaximumSize(TableScrollPaneSize);
        jScrollPane1.setMinimumSize(TableScrollPaneSize);
        jScrollPane1.setPreferredSize(TableScrollPaneSize);
        jScrollPane1.setBorder(border2);
        jScrollPane1.getViewport().add(TriggerTable, null);

        AssignTriggerButton.setMaximumSize(new Dimension(100, 120));
        AssignTriggerButton.setPreferredSize(new Dimension(25, 25));
        AssignTriggerButton.setBorder(BorderFactory.createEmptyBorder(0, 0, 55, 0));
        AssignTriggerButton.setFocusPainted(false);

        AssignTriggerButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AssignTriggerButton_actionPerformed(e);
            }
        });

        JLabel listTitle = new JLabel(" Available Shows");
        listTitle.setMaximumSize(new Dimension(200, 22));
        listTitle.setPreferredSize(new Dimension(200, 22));
        listTitle.setAlignmentX( (float) 0.5);
        listTitle.setAlignmentY( (float) 0.0);
        listTitle.setBorder(BorderFactory.createEtchedBorder(Color.gray,
            Color.white));

        showListModel = new DefaultListModel();
        showList = new JList(showListModel);
        // Must run after showList exists, since setupShowList also attaches the double-click
        // listener to it.
        setupShowList(DataTable.getData());
        showList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Preselects the first show so an assignment works at once; on an empty list nothing is
        // selected and assigning shows the "select a show" warning.
        showList.setSelectedIndex(0);

        // Five pixels less than ten row heights leaves room for the 22-pixel title above the list
        // within the list column.
        Dimension ListScrollPaneSize = new Dimension(200,
            (TriggerTable.getRowHeight()) * 10 - 5);
        jScrollPane2.setMaximumSize(ListScrollPaneSize);
        jScrollPane2.setMinimumSize(ListScrollPaneSize);
        jScrollPane2.setPreferredSize(ListScrollPaneSize);
        jScrollPane2.setBorder(border2);
        jScrollPane2.getViewport().add(showList, null);

        JPanel clearButtonPanel = new JPanel();
        clearButtonPanel.setLayout(new BoxLayout(clearButtonPanel,
            BoxLayout.X_AXIS));
        Dimension clearButtonPanelSize = new Dimension(200, 70);
        clearButtonPanel.setMaximumSize(clearButtonPanelSize);
        clearButtonPanel.setPreferredSize(clearButtonPanelSize);
        clearButtonPanel.setAlignmentX( (float) 0.5);
        clearButtonPanel.setBorder(BorderFactory.createEmptyBorder(20, 33, 0, 0));
        clearButtonPanel.add(ClearButton);
        clearButtonPanel.add(component6);
        clearButtonPanel.add(ClearAllButton);

        JPanel tablePanel = new JPanel();
        tablePanel.setLayout(new BoxLayout(tablePanel,
                                           BoxLayout.Y_AXIS));
        tablePanel.add(jScrollPane1);
        tablePanel.add(clearButtonPanel);

        JPanel listPanel = new JPanel();
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
        // A bottom gap equal to the clear-button panel's 70-pixel height makes the list column
        // match the table column, which stacks the table over that panel.
        listPanel.setBorder(BorderFactory.createEmptyBorder(0, 0,
            (int) clearButtonPanelSize.getHeight(), 0));
        listPanel.add(listTitle);
        listPanel.add(jScrollPane2);
        listPanel.setAlignmentX( (float) 0.5);

        TablesPanel.setLayout(new BoxLayout(TablesPanel, BoxLayout.X_AXIS));
        TablesPanel.add(listPanel);
        TablesPanel.add(component4);
        TablesPanel.add(AssignTriggerButton);
        TablesPanel.add(component5);
        TablesPanel.add(tablePanel);

        jPanel1.setBorder(border1);
        jPanel1.setLayout(new BorderLayout());
        jPanel1.add(TablesPanel, BorderLayout.CENTER);
        jPanel1.add(ButtonPanel, BorderLayout.SOUTH);

        getContentPane().add(jPanel1, BorderLayout.CENTER);
        // Centering runs before the constructor calls pack, so it relies on the getWidth and
        // getHeight overrides below rather than the window's current size.
        setLocation(Parent.getScreenCenter(getWidth(), getHeight()));
        // Pressing Enter in the dialog fires OK.
        getRootPane().setDefaultButton(OKButton);
    }

    /**
     * Returns the content panel's preferred size instead of the window's real size, which is what
     * lets jbInit center the dialog before it has been packed.
     */
    public int getWidth() {
        return jPanel1.getPreferredSize().width;
    }

    public int getHeight() {
        return jPanel1.getPreferredSize().height;
    }

    /**
     * Caps the trigger-number column at 80 pixels and gives the show-name column at least 120.
     */
    public void initTable() {
        TableColumn column = null;

        TableColumnModel model = TriggerTable.getColumnModel();
        for (int j = 0; j < TriggerTable.getColumnCount(); j++) {
            column = model.getColumn(j);
            if (j == 0) {
                column.setMaxWidth(80);
            }
            else if (j == 1) {
                column.setMinWidth(120);
                column.setPreferredWidth(120);
            }
        }
        // Preselects trigger 1 so an assignment has a target; with zero rows this call throws,
        // since row 0 does not exist.
        TriggerTable.addRowSelectionInterval(0, 0); //select the first row
    }

    private void setupShowList(Vector Data) {
        for (int i = 0; i < Data .size(); i++) {
            if ( ( (Vector)Data.elementAt(i)).elementAt(0) !=  " ")
            {
                showListModel.addElement( ( (Vector)Data.elementAt(i)).elementAt(0));
            }
        }

        // A double-click on a show assigns it just as the arrow button does.
        showList.addMouseListener(new MouseAdapter() {
           public void mouseClicked(MouseEvent e) {
              if (e.getClickCount() == 2) {
                 assignShowToTrigger();
              }
           }
        });
    }

    private void clearSelectedShows() {
        // The selected indices are read once and then each is blanked; blanking changes only
        // column 1, so the selection stays the same during the loop.
        int[] rows = TriggerTable.getSelectedRows();
        for (int i = 0;  i < TriggerTable.getSelectedRowCount(); i++) {
            ((TriggerTableModel)TriggerTable.getModel()).removeRowInfo(rows[i]);
        }
    }

    void OKButton_actionPerformed(ActionEvent e) {
        // One slot per trigger; rows whose show is the empty string leave their slot null, which
        // matches the null entries the model turned into "" when loading.
        String[] resultTriggerList = new String[triggerMap.length];

        for (int i = 0; i < TriggerTable.getRowCount(); i++) {
            String FileName = (String) TriggerTable.getValueAt(i, 1);
            if (FileName != "") {
                resultTriggerList[i] = FileName;
            }
        }

        // The new list is saved first, and only then are the calling panel's device trigger
        // information and table refreshed.
        callingPanel.saveTriggerFile(resultTriggerList);
        callingPanel.getDeviceTriggerInformation();
        callingPanel.popTable();
        // Detaches and hides the help broker before hiding the dialog, the same cleanup as Cancel
        // and window closing.
        Parent.hb.setActivationWindow(null);
        Parent.hb.setDisplayed(false);
        setVisible(false);
    }

    void HelpButton_actionPerformed(ActionEvent e) {
        Parent.hb.setActivationWindow(this);
        Parent.hb.setDisplayed(true);
    }

    void CancelButton_actionPerformed(ActionEvent e) {
        Parent.hb.setActivationWindow(null);
        Parent.hb.setDisplayed(false);
        setVisible(false);
    }

    void AssignTriggerButton_actionPerformed(ActionEvent e) {
        assignShowToTrigger();
    }

    final void assignShowToTrigger() {
        // With no trigger row selected, the user is warned and no assignment is made.
        if (TriggerTable.getSelectedRowCount() <= 0) {
           JOptionPane.showMessageDialog(Parent, "Please select a trigger number!",
                                         "No trigger selection",
                                         JOptionPane.WARNING_MESSAGE);
        }
        else if (showList.getSelectedIndex() != -1) {
            String selectedShowName = (String)showList.getSelectedValue();
            int[] rows = TriggerTable.getSelectedRows();
            // getSelectedRow gives the lowest selected index, so the selection moves to the row
            // after the first selected one.
            int selectedIndex = TriggerTable.getSelectedRow();
            for (int i = 0;  i < TriggerTable.getSelectedRowCount(); i++) {
                ((TriggerTableModel)TriggerTable.getModel()).addRowInfo(rows[i], selectedShowName);
            }
            TriggerTable.clearSelection();
            // Wraps around: with 16 rows and row 15 selected, selectedIndex becomes -1, so row 0
            // (trigger 1) is selected next.
            if (selectedIndex == TriggerTable.getRowCount() - 1) {
                selectedIndex = -1;
            }
            TriggerTable.addRowSelectionInterval(selectedIndex + 1, selectedIndex + 1);
        }
        else {
            JOptionPane.showMessageDialog(Parent, "Please select a show name!",
                                         "No show name selection",
                                         JOptionPane.WARNING_MESSAGE);
        }
    }

    void ClearButton_actionPerformed(ActionEvent e) {
        clearSelectedShows();
    }

    void ClearAllButton_actionPerformed(ActionEvent e) {
        // Clear All blanks every row only after a Yes answer; No or closing the prompt leaves the
        // table unchanged.
        int answer = JOptionPane.showConfirmDialog(Parent,
                     "This command will clear all trigger settings.\n" +
                      "Do you want to continue?",
                      "Warning Message",JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
          for (int i=0; i<TriggerTable.getRowCount(); i++)
             ((TriggerTableModel)TriggerTable.getModel()).removeRowInfo(i);
        }
    }

    /**
     * Closing the window by its frame control does the same cleanup as Cancel; changes since
     * opening are not saved.
     */
    protected void processWindowEvent(WindowEvent e) {
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            Parent.hb.setActivationWindow(null);
            Parent.hb.setDisplayed(false);
            setVisible(false);
        }
    }

    /**
     * Ignores the cell value and renders the row index plus one, centered; for rows built by
     * TriggerTableModel that matches the stored trigger number.
     */
    static class NumberRenderer
        extends JLabel
        implements TableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object number,
            boolean isSelected, boolean hasFocus, int row, int column) {
            setHorizontalAlignment(CENTER);
            setText( (String.valueOf(row + 1)));
            return this;
        }
    }
}
