/*
 * Table model holding one row per trigger: an Integer trigger number starting at 1, and a show
 * name, where null entries become "". Cells cannot be edited in place, so column 1 changes only
 * through addRowInfo and removeRowInfo.
 */
package com.pelvera.quickplay;

import javax.swing.table.DefaultTableModel;

public class TriggerTableModel
    extends DefaultTableModel {
    final String EmptySlot = "";

    public TriggerTableModel(String[] columnNames, MemViewTable Data,
                             String[] triggerList) {
        super(columnNames, 0);
        for (int i = 0; i < triggerList.length; i++) {
            String FileName;
            if (triggerList[i] == null) {
                FileName = "";
            }
            else {
                FileName = triggerList[i];
            }
            addRow(new Object[] {new Integer(i + 1), FileName });
        }
    }

    public Class getColumnClass(int c) {
        // The column class is read from row 0, so an empty model throws here.
        return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public void removeRowInfo(int row) {
        // Writes only when the slot is not already empty, so blank rows fire no change events.
        if (!((String)getValueAt(row, 1)).equals("")) {
           setValueAt("", row, 1);
        }
    }

    public void addRowInfo(int row, String data) {
        setValueAt(data, row, 1);
    }
}
