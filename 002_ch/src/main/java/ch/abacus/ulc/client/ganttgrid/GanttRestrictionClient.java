/*
 * Turns a restriction type into two flags that tell whether the bar is bounded before and/or after
 * a given time, plus a meet flag. MUST_START and MUST_END are in both sets, so both flags are true
 * for them.
 */
package ch.abacus.ulc.client.ganttgrid;

import ch.abacus.ulc.shared.ganttgrid.GanttRestrictionType;

import java.util.EnumSet;

public class GanttRestrictionClient {
	private static final EnumSet<GanttRestrictionType> restrictionBefore = EnumSet.of(GanttRestrictionType.START_BEFORE,
			GanttRestrictionType.MUST_START, GanttRestrictionType.END_BEFORE, GanttRestrictionType.MUST_END);
	private static final EnumSet<GanttRestrictionType> restrictionAfter  = EnumSet.of(GanttRestrictionType.START_AFTER,
			GanttRestrictionType.MUST_START, GanttRestrictionType.END_AFTER, GanttRestrictionType.MUST_END);

	private ClientDateTime time;
	private boolean hasRestrictionBefore;
	private boolean hasRestrictionAfter;
	private boolean isMeet;

	/**
	 * The time must be present and non-empty and the type non-null. The flags are computed once
	 * here and never change afterwards.
	 */
	public GanttRestrictionClient(ClientDateTime time, GanttRestrictionType restrictionType, boolean isMeet) {
		if (time == null || time.isEmpty() || restrictionType == null) {
			throw new IllegalArgumentException();
		}
		this.time = time;
		hasRestrictionBefore = restrictionBefore.contains(restrictionType);
		hasRestrictionAfter  = restrictionAfter.contains(restrictionType);
		this.isMeet = isMeet;
	}

	public ClientDateTime getTime() {
		return time;
	}

	public boolean hasRestrictionBefore() {
		return hasRestrictionBefore;
	}

	public boolean hasRestrictionAfter() {
		return hasRestrictionAfter;
	}

	public boolean isMeet() {
		return isMeet;
	}
}
