/*
 * Wraps a core Group as a node in a display tree that owns its child groups and its display
 * properties. A null group marks the root, and each delegating getter then returns a fixed default
 * instead of calling the group. Lookups by group check this node first and then descend through
 * the children.
 */
package ch.abacus.ulc.client.pi.display;

import ch.abacus.ulc.client.pi.core.Group;

import javax.swing.Icon;

@SuppressWarnings("all")
public class DisplayGroup {

	private Group group;
	private DisplayGroups children = new DisplayGroups();
	private DisplayProperties properties = new DisplayProperties();
	/**
	 * Copied from the group at construction, then changeable by setHelpAllowed without touching
	 * the group.
	 */
	private boolean helpAllowed;

	public DisplayGroup(Group group) {
		this.group = group;
		if (group != null) {
			helpAllowed = group.isHelpAllowed();
		}
	}

	public DisplayGroups getChildren() {
		return children;
	}

	public Group getGroup() {
		return group;
	}

	/**
	 * Checks this node first, then hands the search to the children list; the root's null group
	 * simply never matches.
	 */
	public DisplayGroup findByGroup(Group group) {
		if (group.equals(this.group)) {
			return this;
		}
		return children.findByGroup(group);
	}

	public DisplayProperties getProperties() {
		return properties;
	}

	public String toString() {
		return group == null ? "root" : group.toString();
	}

	public int hashCode() {
		// Every instance hashes alike, so hashed collections always fall through to equals, which
		// compares wrapped groups.
		return 1;
	}

	public boolean equals(Object other) {
		return other instanceof DisplayGroup && ((DisplayGroup) other).getGroup().equals(group);
	}

	public String getHint() {
		return group == null ? "" : group.getHint();
	}

	public Icon getIcon() {
		return group == null ? null : group.getIcon();
	}

	public String getHelperClass() {
		return group == null ? null : group.getHelperClass();
	}

	public boolean isEditorVisible() {
		return group == null ? false : group.isEditorVisible();
	}

	public void setHelpAllowed(boolean helpAllowed) {
		this.helpAllowed = helpAllowed;
	}

	public boolean isHelpAllowed() {
		return helpAllowed;
	}
}
