/*
 * A table model of blank slots, eight by default, with file name, size, date and trigger columns.
 * It keeps a parallel list of exact byte sizes, one per row in the same order. A new file fills
 * the first slot whose name cell is blank, or a row is appended when none is free. Clearing a slot
 * keeps its row, while removing a row drops both the row and its size.
 */
package com.pelvera.quickplay;

import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class MemViewModel extends DefaultTableModel {
	final int DefaultNumberOfRows = 8;
	final String EmptySlot = " ";

	//Used to store actual file sizes (longs) so that 
	//the file sizes in the spaceLeft slider can be
	//computed quickly by the getSelectedFileSize() method in MemViewTable.
	private Vector FileSizes = new Vector(DefaultNumberOfRows); //for 8 slots

	public MemViewModel(String[] columnNames) {
		super(columnNames, 0);
		for (int i = 0; i < DefaultNumberOfRows; i++) {
			addRow(new Object[] { EmptySlot, EmptySlot, EmptySlot, EmptySlot });
			FileSizes.addElement(new Long(0));

		}
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	public void addNewInfo(String FileName, long FileSize, long DateModified, String triggers) {
		String Size;
		String date;
		String triggerInfo;
		final int KILOBYTE = 1024;

		if (triggers == null)
			triggerInfo = EmptySlot;
		else
			triggerInfo = triggers;

		// Integer division rounds down, so 1536 bytes shows as "1 KB" and anything under 1024
		// bytes as "0 KB".
		Size = (int) (FileSize / KILOBYTE) + " KB";
		date = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(new Date(DateModified));

		// A row counts as free when its first column holds the single-space marker.
		for (int i = 0; i < getRowCount(); i++) {
			if (((String) getValueAt(i, 0)).equals(EmptySlot)) {
				setValueAt(FileName, i, 0);
				setValueAt(Size, i, 1);
				if (DateModified == -1)
					setValueAt("unknown", i, 2);
				else
					setValueAt(date, i, 2);
				setValueAt(triggerInfo, i, 3);
				FileSizes.setElementAt(new Long(FileSize), i);

				return;
			} //end-if
		} //end-for

		//array full, add another row...
		FileSizes.addElement(new Long(FileSize));
		addRow(new Object[] { FileName, Size, (DateModified == -1) ? "unknown" : date, triggerInfo });

	} //end-addNewInfo

	/**
	 * index is a position in the rows array, and rows[index] is the model row that gets blanked.
	 * Its size is reset to zero so that the selected-size total skips it. Returns null if the slot
	 * was already blank.
	 */
	public String removeRowInfo(int index, int[] rows) {
		Long Zero = new Long(0);
		String fileName = (String) getValueAt(rows[index], 0);

		FileSizes.setElementAt(Zero, rows[index]);
		for (int i = 0; i < getColumnCount(); i++) {
			setValueAt(EmptySlot, rows[index], i);
		}

		if (fileName.equals(EmptySlot))
			return null;

		return fileName;

	} //end-removeRowInfo

	//rows is really a listSelectedIndices array
	public void removeSelectedRow(int index, int[] rows) {
		removeRow(rows[index]);
		FileSizes.removeElementAt(rows[index]);
	} //end-removeSelectedRow

	public Long getFileSize(int i) {
		return ((Long) FileSizes.elementAt(i));
	} //end-getFileSize

	public void clearFileSizeVector() {
		Long Zero = new Long(0);

		for (int i = 0; i < FileSizes.size(); i++) {
			FileSizes.setElementAt(Zero, i);
		}

		return;
	} //end-clearFileSizeVector

} //end-MemViewModel class
