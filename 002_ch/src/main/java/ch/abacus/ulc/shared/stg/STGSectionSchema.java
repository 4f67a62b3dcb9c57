/*
 * Describes one collapsible section of rows: its id, name, expanded state, an optional array of
 * rows used as the footer layout, and a section-group header id. The three- and four-argument
 * constructors leave the group id at 0 rather than STGRowSchema.DEFAULT_SECTION_GROUP, and the
 * three-argument one leaves the footer array null.
 */
package ch.abacus.ulc.shared.stg;

import java.io.Serializable;

public class STGSectionSchema implements Serializable {
    private long sectionId;
    private String sectionName = "";
    private boolean expanded;
    private STGRowSchema[] footerConfig;
	private int sectionGroupHeaderId;

    public STGSectionSchema(long sectionId, String sectionName, boolean expanded) {
        this(sectionId, sectionName, expanded, null);
    }

    public STGSectionSchema(long sectionId, String sectionName, boolean expanded, STGRowSchema[] footerConfig) {
        this.sectionId = sectionId;
        this.sectionName = sectionName;
        this.expanded = expanded;
        this.footerConfig = footerConfig;
    }

    public STGSectionSchema(long sectionId, String sectionName, boolean expanded, STGRowSchema[] footerConfig, int sectionGroupHeaderId) {
        this.sectionId = sectionId;
        this.sectionName = sectionName;
        this.expanded = expanded;
        this.footerConfig = footerConfig;
        this.sectionGroupHeaderId = sectionGroupHeaderId;
    }
    
    public int getSectionGroupHeaderId() {
		return sectionGroupHeaderId;
	}

	public void setSectionGroupHeaderId(int sectionGroupHeaderId) {
		this.sectionGroupHeaderId = sectionGroupHeaderId;
	}

	public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Returns the stored array itself, not a copy; it is null when no footer configuration was
     * given.
     */
    public STGRowSchema[] getFooterSchema() {
        return footerConfig;
    }

    public void setFooterConfig(STGRowSchema[] footerConfig) {
        this.footerConfig = footerConfig;
    }

}
