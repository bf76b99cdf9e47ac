/*
 * A table view over the file-slot model that adds file entries, sums the byte sizes of the
 * selected rows, and blanks or clears slots through the model. Selection positions given by
 * callers are turned into model rows through getSelectedRows, so those calls depend on the current
 * selection.
 */
package com.pelvera.quickplay;

import java.util.Vector;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class MemViewTable extends JTable {
	JScrollPane scrollPane;

	public MemViewTable(TableModel Model, JScrollPane scrollPane) {
		super(Model);
		this.scrollPane = scrollPane;

		TableColumn column = null;
		rowHeight = 20;

		for (int i = 0; i < getColumnCount(); i++) {
			column = getColumnModel().getColumn(i);
			// Only the size and date columns get narrower preferred widths; the name and trigger
			// columns keep their default.
			if (i == 1) {
				column.setPreferredWidth(30);
			} else if (i == 2) {
				column.setPreferredWidth(70);
			}
		}

	} //end-constructor

	private MemViewModel getTableModel() {
		return (MemViewModel)getModel();
	}

	public void addFile(String Name, long Size, long Modified, Vector triggers) {
		String s = null;
		// With triggers "a" and "b" this builds "null[a] [b] ". An empty vector leaves s null, and
		// the model then shows a blank trigger cell.
		for (int i = 0; i < triggers.size(); i++) {
			s = s + "[" + triggers.elementAt(i) + "] ";
		}

		// strip the leading "null" and the trailing blank
		if (s != null) {
			s = s.substring(s.indexOf("["), s.lastIndexOf(" "));
		}

		getTableModel().addNewInfo(Name, Size, Modified, s);
	} //end-addFile

	public String deleteFileInfo(int selectedRowIndex) {
		return getTableModel().removeRowInfo(selectedRowIndex, getSelectedRows());
	} //end-deleteFileInfo

	/**
	 * Adds up the exact byte sizes kept by the model rather than the rounded kilobyte text, so
	 * blanked slots count as zero.
	 */
	public long getSelectedFileSize() {
		long size = 0;
		int[] rows = getSelectedRows();

		for (int i = 0; i < getSelectedRowCount(); i++) {
			size += getTableModel().getFileSize(rows[i]).longValue();
		}

		return size;
	} //end-getSelectedFileSize

	/**
	 * Only drops the selection and scrolls back to the top; the rows themselves are left as they
	 * are.
	 */
	public void deleteSelectedFiles() {
		clearSelection();
		JScrollBar vScroll = scrollPane.getVerticalScrollBar();
		vScroll.setValue(vScroll.getMinimum());
	} //end-deleteSelectedFile

	public int getSelectedFileIndex(int selectionIndex) {
		int[] rows = getSelectedRows();
		return rows[selectionIndex];
	} //end-getSelectedFileIndex

	public Vector getData() {
		return getTableModel().getDataVector();
	} //end-getData

	public String getFileName(int fileIndex) {
		String FileName = (String) getValueAt(fileIndex, 0);
		if (FileName == " ")
			return null;
		return FileName;
	} //end-getFileName

	public int getFileNameIndex(String FileName) {
		MemViewModel model = getTableModel();
		for (int i = 0; i < model.getRowCount(); i++) {
			// Returns 0 when no row matches, the same as a match on the first row.
			if (((String) model.getValueAt(i, 0)).equals(FileName)) {
				return i;
			}
		}
		return 0;

	} //end-getFileNameIndex

	public void deselectTable() {
		getSelectedRowCount();
		clearSelection();						
	} //end-deselectTable

	/**
	 * Rows stay in place and become blank slots again, so the row count does not shrink.
	 */
	public void clearData() {
		MemViewModel model = getTableModel();
		model.clearFileSizeVector();
		for (int i = 0; i < model.getRowCount(); i++) {
			if (model.getValueAt(i, 0) != " ")
				for (int j = 0; j < model.getColumnCount(); j++)
					model.setValueAt(" ", i, j);
		}
		return;
	} //end-clearData
} //end-MemViewTable CLASS
