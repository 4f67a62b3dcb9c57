/*
 * Describes one grid row: its id, caption, owning section and section group, and flags for
 * editing, expand state, footer role and a popup item. Identity rests only on row id, section id
 * and the footer flag, so changing the caption or other flags does not disturb hash lookups keyed
 * by the row.
 */
package ch.abacus.ulc.shared.stg;

import java.io.Serializable;

public class STGRowSchema implements Serializable {
    /**
     * Group id for rows that have no section group; the shorter constructors keep it.
     */
    public static final int DEFAULT_SECTION_GROUP = -1;

    private int rowId;
    private String caption = "";
    private long sectionId;
    private boolean editable;
    private boolean expandable;
    private boolean expanded;
    private boolean isFooterRow;
	private boolean hasPopupItem;
	private int sectionGroupId = DEFAULT_SECTION_GROUP;

    /**
     * Builds a read-only, collapsed, non-expandable row in section 0.
     */
    public STGRowSchema(int rowId, String caption) {
        this(rowId, caption, false, false, false);
    }

    public STGRowSchema(int rowId, String caption, boolean editable, boolean expandable, boolean expanded) {
        this.rowId = rowId;
        this.caption = caption;
        this.editable = editable;
        this.expandable = expandable;
        this.expanded = expanded;
    }

    public STGRowSchema(int rowId, String caption, long sectionId, boolean editable, boolean expandable, boolean expanded,
			boolean footerRow, boolean hasPopupItem, int sectionGroupId) {
        this.rowId = rowId;
        this.caption = caption;
        this.sectionId = sectionId;
        this.editable = editable;
        this.expandable = expandable;
        this.expanded = expanded;
        this.isFooterRow = footerRow;
        this.hasPopupItem = hasPopupItem;
        this.sectionGroupId = sectionGroupId;
    }

    public int getRowId() {
        return rowId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public long getSectionId() {
        return sectionId;
    }

    public String getCaption() {
        return caption;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

	public int getSectionGroupHeaderId() {
		return sectionGroupId;
	}

	/**
	 * Marking a row as a footer forces it read-only; clearing the flag leaves editable false.
	 */
	public void setFooterRow(boolean footerRow) {
        if (footerRow) {
            setEditable(false);
        }
        this.isFooterRow = footerRow;
    }
	
    public boolean isFooterRow() {
        return isFooterRow;
    }

    public boolean hasPopupItem() {
        return hasPopupItem;
    }

	public void setHasPopupItem(boolean hasPopupItem) {
		this.hasPopupItem = hasPopupItem;
	}

    public void setSectionGroupHeaderId(int sectionGroupHeaderId) {
        this.sectionGroupId = sectionGroupHeaderId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof STGRowSchema) {
            STGRowSchema other = (STGRowSchema) obj;
            return this.rowId == other.rowId && this.sectionId == other.sectionId && this.isFooterRow == other.isFooterRow;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The section id is truncated to int before mixing; rows that are equal still hash
        // equally.
        return rowId + 31 * (int) sectionId + (isFooterRow ? 1 : 0);
    }

}
