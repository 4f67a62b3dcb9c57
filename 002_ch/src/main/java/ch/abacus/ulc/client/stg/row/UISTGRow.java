/*
 * Base for a grid row whose parent cell is a section. Every constructor ends in the private init,
 * which stores the row schema and flags, creates new cell and editor lists, then calls the
 * subclass hooks initRow, initCaption and initValues in that order. Recycled rows go through
 * reinit, which re-runs the base init before the same private init. Cell navigation works by
 * position in the values list, and getValues reads each cell's current value from the container
 * model rather than from the cell. After release both lists are null, so list-based methods fail
 * until reinit runs.
 */
package ch.abacus.ulc.client.stg.row;

import ch.abacus.ulc.client.stg.UISTGContainer;
import ch.abacus.ulc.client.stg.cell.UISTGBaseCell;
import ch.abacus.ulc.client.stg.cell.UISTGEditableValueCell;
import ch.abacus.ulc.shared.stg.STGRowSchema;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * UISTGRow represents a Row in a section. Contains cells which display values
 * from the model.
 */
public abstract class UISTGRow extends UISTGBaseCell {

	/**
	 * List of the value cells of this row
	 */
	protected List<UISTGEditableValueCell> values;

	/**
	 * List of Components used as cell editors, by cell index
	 */
	protected List<Component> cellEditors;
	
	/**
	 * Set from the constructor argument, which the two shortest constructors fix at 0; nothing in
	 * this class reads it.
	 */
	protected int margin = 0;

	private boolean hasPopupEditor;
	private boolean hasPopupItem;
	private boolean expandable;

	private STGRowSchema rowSchema;
	
	/**
	 * The -1 and empty defaults mean no section or group header is assigned; setSection fills the
	 * first pair, and callers such as UISTGSection.addRow fill the second.
	 */
	private long sectionNumber = -1;
	private String sectionName = "";
	private int sectionGroupHeaderId = -1;
	private String sectionGroupHeaderCaption = "";

	protected UISTGRow(UISTGContainer container, UISTGBaseCell parentCell,
		STGRowSchema row, ArrayList columnValues, boolean hasPopupEditor,
		boolean hasPopupItem) {
		// Delegates with a margin of 0, and the next constructor adds a null tooltip, so all three
		// constructors reach the same init.
		this(container, parentCell, row, columnValues, hasPopupEditor, hasPopupItem, 0);
	}

	protected UISTGRow(UISTGContainer container, UISTGBaseCell parentCell,
		STGRowSchema row, ArrayList columnValues, boolean hasPopupEditor,
		boolean hasPopupItem, int margin
		) {
		this(container, parentCell, row, null, columnValues, hasPopupEditor, hasPopupItem, margin);
	}

	protected UISTGRow(UISTGContainer container, UISTGBaseCell parentCell,
			STGRowSchema row, String toolTipText, ArrayList columnValues, boolean hasPopupEditor,
			boolean hasPopupItem, int margin
			) {
		super(container, parentCell);
		init(row, toolTipText, columnValues, hasPopupEditor, hasPopupItem, margin);
	}

	protected void reinit(UISTGContainer container, UISTGBaseCell parentCell,
			STGRowSchema row, String toolTipText, ArrayList columnValues, boolean hasPopupEditor,
			boolean hasPopupItem, int margin
			) {
			super.init(container, parentCell);
			init(row, toolTipText, columnValues, hasPopupEditor, hasPopupItem, margin);
		}
	
	private void init(STGRowSchema row, String toolTipText, ArrayList columnValues, boolean hasPopupEditor,
		boolean hasPopupItem, int margin) {
		getContainer().activateReleasing(this);

		// New lists on every init, because release sets both to null and a recycled row must start
		// without its old cells.
		this.values = new ArrayList();
		this.cellEditors = new ArrayList();
		this.getComponent().setBorder(null);
		this.rowSchema = row;

		this.hasPopupEditor = hasPopupEditor;
		this.hasPopupItem = hasPopupItem;

		// Copied from the schema so that setExpandable can change it later without touching the
		// schema.
		this.expandable = rowSchema.isExpandable();
		this.margin = margin;
		
		// When reached from a constructor, these hooks run inside the superclass constructor,
		// before any subclass field initializers have run.
		this.initRow();
		this.initCaption(this.rowSchema.getCaption());
		this.initValues(columnValues);
	}

	public boolean getEditable() {
		return this.rowSchema.isEditable();
	}

	public boolean getExpandable() {
		return this.expandable;
	}

	public void setExpandable(boolean expandable) {
		this.expandable = expandable;
	}

	public UISTGSection getSection() {
		return (UISTGSection) this.getParentCell();
	}
	
	public void setSection(UISTGSection section) {
		// Detaches from the old section only when it differs, so calling this again with the
		// current section keeps the row in its list.
		UISTGSection currentSection = (UISTGSection) this.getParentCell();
		if (currentSection != null && section != currentSection) {
			currentSection.removeRow(this);			
		}
		this.setParentCell(section);
		// Passing null clears the parent but leaves sectionNumber and sectionName at their
		// previous values.
		if(section != null) {
			this.sectionNumber = section.getSectionSchema().getSectionId();
			this.sectionName = section.getSectionSchema().getSectionName();
		}
	}

	/**
	 * Autoboxes the long field, so the result is never null; it is -1 before any section has been
	 * set.
	 */
	public Long getSectionNumber() {
		return this.sectionNumber;
	}

	public String getSectionName() {
		return this.sectionName;
	}


	public int getSectionGroupHeaderId() {
		return this.sectionGroupHeaderId;
	}
	
	public void setSectionGroupHeaderId(int sectionGroupHeaderId) {
		this.sectionGroupHeaderId = sectionGroupHeaderId;
	}

	public String getSectionGroupHeaderCaption() {
		return this.sectionGroupHeaderCaption;
	}
	
	public void setSectionGroupHeaderCaption(String sectionGroupHeaderCaption) {
		this.sectionGroupHeaderCaption = sectionGroupHeaderCaption;
	}

	/**
	 * @return returns next editable UISTGEditableValueCell, null if there is none.
	 */
	public UISTGEditableValueCell getNextCell(UISTGEditableValueCell cell) {
		// Skips read-only cells by recursion: for cells [A editable, B read-only, C editable],
		// getNextCell(A) finds B, calls getNextCell(B) and returns C. If every later cell is
		// read-only, it returns null.
		int i = this.values.indexOf(cell);
		if (i == -1) {
			return null;
		}
		if (i == this.values.size() - 1) {
			return null;
		}
		UISTGEditableValueCell c = this.values.get(i + 1);
		if (c.getColumnSchema().isEditable()) {
			return c;
		}
		else {
			return this.getNextCell(c);
		}
	}

	/**
	 * @return returns previous UISTGEditableValueCell or null if cell is first.
	 */
	public UISTGEditableValueCell getPreviousCell(UISTGEditableValueCell cell) {
		// Unlike getNextCell, this does not skip cells that are not editable.
		int i = this.values.indexOf(cell);
		if (i == -1) {
			return null;
		}

		if (i == 0) {
			return null;
		}
		return this.values.get(i - 1);
	}

	/**
	 * @param cell Cell of this row
	 * @return returns index of the cell
	 */
	public int getCellIndex(UISTGEditableValueCell cell) {
		return this.values.indexOf(cell);
	}

	/**
	 * 
	 * @return returns UISTGEditableValueCell by its index
	 */
	public UISTGEditableValueCell getCellByIndex(int index) {
		// Out-of-range indexes return null instead of throwing.
		if (index < 0) {
			return null;
		}
		if (index > this.values.size() - 1) {
			return null;
		}
		return this.values.get(index);
	}

	/**
	 * @return returns Component of index
	 */
	public Component getCellEditorByIndex(int index) {
		if (index < 0) {
			return null;
		}
		if (index > this.cellEditors.size() - 1) {
			return null;
		}
		return this.cellEditors.get(index);
	}

	/**
	 * Puts Component at index
	 */
	public void putCellEditor(int index, Component editor) {
		// List.add inserts and shifts later editors right, and it throws if index exceeds the
		// current size, so editors must be put at contiguous indexes.
		this.cellEditors.add(index, editor);
	}

	/**
	 * @return returns the number of cells within this row minus one
	 */
	public int getCellCount() {
		// Returns the last valid index, not the count: 3 cells give 2, and an empty row gives -1.
		return this.values.size() - 1;
	}

	/**
	 * initializes row properties depending on row type
	 */
	protected abstract void initRow();

	/**
	 * initializes the row caption
	 */
	protected abstract void initCaption(String caption);

	/**
	 * initializes row values
	 */
	protected abstract void initValues(ArrayList columnValues);

	public boolean getHasPopupEditor() {
		return this.hasPopupEditor;
	}

	public void setHasPopupEditor(boolean hasPopupEditor) {
		this.hasPopupEditor = hasPopupEditor;
	}

	public boolean getHasPopupItem() {
		return this.hasPopupItem;
	}

	public void setHasPopupItem(boolean hasPopupItem) {
		this.hasPopupItem = hasPopupItem;
	}

	public STGRowSchema getRowSchema() {
		return this.rowSchema;
	}

	public ArrayList<Object> getValues() {
		// One entry per value cell, in cell order, each looked up in the container model by that
		// cell's row and column schema.
		ArrayList<Object> result = new ArrayList<Object>(this.values.size());
		for (UISTGEditableValueCell cell : this.values) {
			result.add(this.getContainer().getModel().getValueAt(
				cell.getRowSchema(), cell.getColumnSchema()));
		}
		return result;
	}

	/**
	 * Does nothing here; UISTGRows forwards every column width to each row, so subclasses that lay
	 * out columns override this.
	 */
	public void setColumnWidth(int column, int width) {
	}

	public void release() {
		// The base release runs first, then each value cell is released. The editor components are
		// only removed from the list.
		super.release();

		this.rowSchema = null;
		for (UISTGBaseCell value : this.values) {
			value.release();
		}
		this.values.clear();
		this.values = null;
		this.cellEditors.clear();
		this.cellEditors = null;
	}

}
