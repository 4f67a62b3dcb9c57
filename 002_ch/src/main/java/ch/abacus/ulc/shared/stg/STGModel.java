/*
 * Holds the whole state of one grid: the column schemas with a derived list of visible ones, the
 * rows, sections, section-group captions, footers, cell values and per-cell editability, plus the
 * initial sort. setColumnData and setRowData must be called before the accessors are used, since
 * the lookups read those maps directly. Cell values and edit flags sit in nested maps keyed first
 * by row id and then by column id, and the inner maps are created on first access.
 */
package ch.abacus.ulc.shared.stg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STGModel implements Serializable {
    public enum EditorType{Entry, Combo, CheckboxHorizontal, CheckboxVertical, Text}

    private int initialSortColumn;
    private int initialSortOrder;

    private List<STGColumnSchema> columns;
    private List<STGColumnSchema> visibleColumns;
    private List<STGRowSchema> rows;
    private Map<Long, STGSectionSchema> sections;
	private Map<Integer, String> sectionGroupCaptions;
	private List<STGRowSchema> footers;
    private Map<Integer, Map<Long, Object>> values;
    private Map<Integer, Map<Long, Boolean>> editableMap;
    private boolean showSectionCaptionColumn;

    public final void setColumnData(List<STGColumnSchema> columns, boolean showSectionCaptionColumn) {
        this.columns = columns;
        this.showSectionCaptionColumn = showSectionCaptionColumn;
        // The visible list is a snapshot: changing a column's visibility later does not affect
        // getColumns until setColumnData runs again.
        visibleColumns = new ArrayList<STGColumnSchema>(columns.size());
        for (STGColumnSchema col : columns) {
            if (col.isVisible()) visibleColumns.add(col);
        }
    }

    public final void setRowData(List<STGRowSchema> rows, Map<Long, STGSectionSchema> sections, Map<Integer, String> sectionGroupCaptions,
                                 List<STGRowSchema> footers, Map<Integer, Map<Long, Object>> values,
                                 Map<Integer, Map<Long, Boolean>> editableMap) {
        this.rows = rows;
        this.sections = sections; 
		this.sectionGroupCaptions = sectionGroupCaptions;
		this.footers = footers;
		this.values = values;
        this.editableMap = editableMap;
    }
    
    public final void setInitialSortData(int initialSortColumn, int initialSortOrder) {
    	this.initialSortColumn = initialSortColumn;
    	this.initialSortOrder = initialSortOrder;
    }
    
    public List<STGColumnSchema> getAllColumns() {
        return columns;
    }

    public List<STGColumnSchema> getColumns() {
        return visibleColumns;
    }

    public List<STGRowSchema> getRows() {
        return rows;
    }

    public Map<Long, STGSectionSchema> getSections() {
        return sections;
    }

	public Map<Integer, String> getSectionGroupCaptions() {
		return sectionGroupCaptions;
	}
	 
	public List<STGRowSchema> getFooters() {
		return footers;
	}

    public int getInitialSortColumn() {
    	return initialSortColumn;
    }
   
    public int getInitialSortOrder() {
    	return initialSortOrder;
    }
    
    /**
     * Lookups use only the row id, not the section id, so rows with the same id in different
     * sections share one set of values. Even a read inserts an empty inner map for a row that had
     * none.
     */
    public Object getValueAt(STGRowSchema row, STGColumnSchema column) {
        return getRowValues(row).get(column.getId());
    }

    public void setValueAt(STGRowSchema row, STGColumnSchema column, Object value) {
        getRowValues(row).put(column.getId(), value);
    }

    /**
     * The values map passed to setRowData must be mutable, because unknown rows get a new entry
     * here.
     */
    private Map<Long, Object> getRowValues(STGRowSchema row) {
        Map<Long, Object> rowValues = values.get(row.getRowId());
        if (rowValues == null) {
            rowValues = new HashMap<Long, Object>();
            values.put(row.getRowId(), rowValues);
        }
        return rowValues;
    }

    /**
     * A cell is editable only if both its row and its column are editable and the map holds an
     * explicit true for it; a missing entry means read-only. As with values, an empty inner map is
     * inserted for unknown rows.
     */
    public boolean isCellEditable(STGRowSchema row, STGColumnSchema column) {
        if (row.isEditable() && column.isEditable()) {
            Map<Long, Boolean> editableMap = this.editableMap.get(row.getRowId());
            if (editableMap == null) {
                editableMap = new HashMap<Long, Boolean>();
                this.editableMap.put(row.getRowId(), editableMap);
            }
            Boolean result = editableMap.get(column.getId());
            return result == null ? false : result;
        }
        return false;
    }

    public boolean isShowSectionCaptionColumn() {
        return showSectionCaptionColumn;
    }
    
    /**
     * With the section caption column shown, the caption column is the second entry of all
     * columns, otherwise the first; the list must hold enough columns for that index.
     */
    public STGColumnSchema getCaptionColumn() {
    	return isShowSectionCaptionColumn() ? columns.get(1) : columns.get(0);    	
    }

    public Map<Integer, Map<Long, Object>> getValues() {
        return values;
    }

    public Map<Integer, Map<Long, Boolean>> getEditableMap() {
        return editableMap;
    }
}
