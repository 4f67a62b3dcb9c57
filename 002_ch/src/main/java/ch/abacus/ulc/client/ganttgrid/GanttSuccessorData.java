/*
 * Remembers one selected resource time and its relation list, so getHighlight can mark that bar
 * and every bar named in the list; clear drops both.
 */
package ch.abacus.ulc.client.ganttgrid;

import ch.abacus.ulc.shared.ganttgrid.GanttResourceTimeIdentList;

public class GanttSuccessorData {
	private GanttResourceTimeClient resourceTime	 = null;
	private GanttResourceTimeIdentList relationList	 = null;

	public void setResourceTimeWithRelation(GanttResourceTimeClient resourceTime, GanttResourceTimeIdentList relationList) {
		this.resourceTime = resourceTime;
		this.relationList = relationList;
	}

	public boolean hasData() {
		return resourceTime != null;
	}

	/**
	 * Matches by identifier rather than by reference. A null relation list limits highlighting to
	 * the stored bar itself.
	 */
	public boolean getHighlight(GanttResourceTimeClient resourceTime) {
		boolean result = false;
		if (this.resourceTime != null) {
			if (resourceTime.equalIdentifier(this.resourceTime)) {
				result = true;
			} else {
				if (relationList != null) {
					result = relationList.contains(resourceTime.getSuperIdent(), resourceTime.getSubIdent(), resourceTime.getSubTimeIdent());
				}
			}
		}
		return result;
	}

	public void clear() {
		resourceTime = null;
		relationList = null;
	}
}
