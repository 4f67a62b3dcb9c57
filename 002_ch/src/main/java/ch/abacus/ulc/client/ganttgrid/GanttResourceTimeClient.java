/*
 * Holds one time bar of a resource in the Gantt grid. It covers the bar's identity (super, sub and
 * sub-time ident), line placement, texts, start, wait, end and buffer times, progress, move and
 * resize permissions, colors, an optional restriction and predecessor and successor links. The
 * constructor validates and normalizes its input once, turning empty sub-time ident, title, label,
 * tooltip and side texts into null, so the getters report absence as null. The vertical position
 * is set later through setVerticalDisplayPosition and then read by coversYPos for hit testing. A
 * resize runs as setResizedAt, then setResizedSeconds while dragging, and ends with cancelResize
 * or another setResizedAt.
 */
package ch.abacus.ulc.client.ganttgrid;

import ch.abacus.icons.IconID;
import ch.abacus.ulc.shared.ganttgrid.GanttColor;
import ch.abacus.ulc.shared.ganttgrid.GanttPositionHint;
import ch.abacus.ulc.shared.ganttgrid.GanttResourceColors;
import ch.abacus.ulc.shared.ganttgrid.GanttResourceResizeType;
import ch.abacus.ulc.shared.ganttgrid.GanttResourceTimeIdent;
import ch.abacus.ulc.shared.ganttgrid.GanttResourceTimeIdentList;

import javax.annotation.Nullable;

import org.apache.commons.lang.ObjectUtils;

public class GanttResourceTimeClient implements GanttResourcePosition {
	private String superIdent;
	private String subIdent;
	private String subTimeIdent;
	private int    startLineNumber;
	private int	   labelLines;
	private int	   topInRow;		// row-relative y-position
	private int	   bottomInRow;		// row-relative y-position (like topInRow)
	private String title;
	private String label;
	private String toolTip;
	private ClientDateTime startTime;
	private ClientDateTime startWaitTimeFix;
	private ClientDateTime startWaitTimeVar;
	private ClientDateTime endTime;
	private ClientDateTime endBufferTime;
	private int  percentCompleted;
	private boolean finished;
	private boolean moveable;
	private boolean resizeable;
	/**
	 * Which edge is being dragged: ATSTART, ATEND, or null while no resize is in progress;
	 * setResizedAt enforces these three values.
	 */
	@Nullable
	private GanttPositionHint resizedAt;
	/**
	 * Offset of the dragged edge in seconds, reset to 0 whenever resizedAt changes.
	 */
	private int resizedSeconds;
	private String textLeft;
	private String textRight;
	private IconID iconID;

	private GanttRestrictionClient restriction;
	private GanttResourceTimeIdentList predecessorList;
	private GanttResourceTimeIdentList successorList;

	private GanttResourceColors ganttColors;

	/**
	 * Rejects null idents and times, a non-empty start later than a non-empty end, and
	 * percentCompleted outside 0..100. Title, label, tooltip and side texts must be non-null
	 * because isEmpty is called on them.
	 */
	public GanttResourceTimeClient(String superIdent, String subIdent, String subTimeIdent,
								   int startLineNumber, int labelLines, String title, String label, String toolTip,
								   ClientDateTime startTime, @Nullable ClientDateTime startWaitTimeFix, @Nullable ClientDateTime startWaitTimeVar, ClientDateTime endTime, @Nullable ClientDateTime endBufferTime,
								   int percentCompleted,
								   boolean finished, boolean moveable, boolean resizeable,
								   String textLeft, String textRight, @Nullable IconID iconID,
								   @Nullable GanttColor ganttColors, int rgbColor, int rgbColorFrame) {
		if (superIdent == null || subIdent == null || subTimeIdent == null) {
			throw new IllegalArgumentException();
		}
		if (startTime == null || endTime == null) {
			throw new IllegalArgumentException();
		}
		if (!startTime.isEmpty() && !endTime.isEmpty() && startTime.compareTo(endTime) > 0) {	// start-end equal to 0 is permitted
			throw new IllegalArgumentException();
		}
		if (percentCompleted < 0 || percentCompleted > 100) {
			throw new IllegalArgumentException();
		}

		this.superIdent = superIdent;
		this.subIdent = subIdent;
		// An empty sub-time ident is stored as null; equalIdentifier treats null and empty alike,
		// so both forms still match later.
		this.subTimeIdent = (! subTimeIdent.isEmpty()) ? subTimeIdent : null;
		this.startLineNumber = startLineNumber;
		this.labelLines = labelLines;
		this.topInRow = 0;
		this.bottomInRow = 0;
		this.title = (!title.isEmpty()) ? title : null;
		this.label = (!label.isEmpty()) ? label : null;
		this.toolTip = (!toolTip.isEmpty()) ? toolTip : null;
		this.startTime = startTime;
		this.startWaitTimeFix = startWaitTimeFix;	// could be empty/null
		this.startWaitTimeVar = startWaitTimeVar;	// could be empty/null
		this.endTime = endTime;
		this.endBufferTime = endBufferTime; 		// could be empty/null
		this.percentCompleted = percentCompleted;
		this.finished = finished;
		this.moveable = moveable;
		this.resizeable = resizeable;
		this.resizedAt = null;
		this.resizedSeconds = 0;
		this.textLeft = (!textLeft.isEmpty()) ? textLeft : null;
		this.textRight = (!textRight.isEmpty()) ? textRight : null;
		this.iconID = iconID;

		this.restriction = null;
		this.predecessorList = null;
		this.successorList = null;

		// A non-zero rgbColor wins over ganttColors. For example, rgbColor 0 with ganttColors null
		// passes null on to getRessourcenfarben, as the empty constructor does.
		if (rgbColor != 0) {
			this.ganttColors = GanttResourceColors.getRessourcenfarben(rgbColor, rgbColorFrame);
		} else {
			this.ganttColors = GanttResourceColors.getRessourcenfarben(ganttColors);
		}
	}

	// Constructs an empty element
	public GanttResourceTimeClient() {
		this("", "", "", 1, 1, "", "", "", ClientDateTime.EMPTY, ClientDateTime.EMPTY, ClientDateTime.EMPTY, ClientDateTime.EMPTY, null, 0,
				false, true, false,"", "", null, null, 0, 0);
	}

	public String getSuperIdent()
	{
		return superIdent;
	}

	public String getSubIdent()
	{
		return subIdent;
	}

	@Nullable
	public String getSubTimeIdent()
	{
		return subTimeIdent;
	}

	public boolean equalIdentifier(GanttResourceTimeClient resourceTime) {
		return equalIdentifier(resourceTime.getSuperIdent(), resourceTime.getSubIdent(), resourceTime.getSubTimeIdent());
	}

	/**
	 * Super and sub idents must match exactly, and the arguments must not be null. Null and empty
	 * sub-time idents count as equal, so a stored null matches an argument "" and the other way
	 * round.
	 */
	public boolean equalIdentifier(String superIdent, String subIdent, String subTimeIdent) {
		boolean result = superIdent.equals(this.superIdent) && subIdent.equals(this.subIdent);
		if (result) {
			if (this.subTimeIdent == null) {
				result = (subTimeIdent == null) || subTimeIdent.isEmpty();
			} else {
				if (subTimeIdent == null) {
					result = this.subTimeIdent.isEmpty();
				} else {
					result = subTimeIdent.equals(this.subTimeIdent);
				}
			}
		}
		return result;
	}

	public String toString()
	{
		// Falls back to the two idents, giving e.g. "A - B", when no label was given.
		return (label != null) ? label : superIdent + " - " + subIdent;
	}

	public boolean hasText() {
		return (label != null) || (textLeft != null) || (textRight != null);
	}

	public int getStartLineNumber()
	{
		return startLineNumber;
	}

	public int getLabelLines(int linesPerGridRow) {
		return Math.min(linesPerGridRow - startLineNumber + 1, labelLines);
	}

	public void setVerticalDisplayPosition(int topInRow, int bottomInRow) {
		this.topInRow = topInRow;
		this.bottomInRow = bottomInRow;
	}

	@Override
	public boolean coversYPos(int yPos) {
		// Both bounds are inclusive. While bottomInRow is still 0 from construction, no position
		// is covered, so a bar not yet laid out is never hit.
		return ((yPos >= topInRow) && (yPos <= bottomInRow) && bottomInRow > 0);
	}

	@Nullable
	public String getTitle()
	{
		return title;
	}

	@Nullable
	public String getLabel()
	{
		return label;
	}

	@Nullable
	public String getToolTip()
	{
		return toolTip;
	}

	public void setToolTip(String toolTip)
	{
		this.toolTip = toolTip;
	}

	@Nullable
	public String getTextLeft() {
		return textLeft;
	}

	@Nullable
	public String getTextRight() {
		return textRight;
	}

	@Nullable
	public IconID getIconID() {
		return iconID;
	}

	@Override
	public ClientDateTime getStartTime()
	{
		return startTime;
	}

	/**
	 * Empty start times sort before any set start time, and two empty ones compare equal;
	 * otherwise ClientDateTime ordering decides.
	 */
	public int compareStartTime(GanttResourceTimeClient rightTime)
	{
		ClientDateTime rightStartTime = rightTime.getStartTime();
		int result;
		if (startTime.isEmpty()) {
			result = rightStartTime.isEmpty() ? 0 : -1;
		} else {
			if (rightStartTime.isEmpty()) {
				result = 1;
			} else {
				result = startTime.compareTo(rightStartTime);
			}
		}
		return result;
	}

	@Nullable
	public ClientDateTime getStartWaitTimeFix()
	{
		return startWaitTimeFix;
	}

	@Nullable
	public ClientDateTime getStartWaitTimeVar()
	{
		return startWaitTimeVar;
	}

	@Override
	public ClientDateTime getEndTime()
	{
		return endTime;
	}

	@Nullable
	public ClientDateTime getEndBufferTime()
	{
		return endBufferTime;
	}

	public boolean hasEndBufferTime() {
		// True only when end and buffer are both set and the buffer lies strictly after the end,
		// so a buffer equal to the end yields false.
		return (endBufferTime != null) && (!endBufferTime.isEmpty()) && (!endTime.isEmpty()) && endTime.isLess(endBufferTime);
	}

	public boolean hasStartEndTime() {
		return (!startTime.isEmpty()) && (!endTime.isEmpty());
	}

	public int getPercentCompleted()
	{
		return percentCompleted;
	}

	public boolean getFinished()
	{
		return finished;
	}

	public boolean getMoveable()
	{
		return moveable;
	}

	@Override
	public boolean getResizeable()
	{
		// A bar counts as resizeable only while it is also moveable.
		return moveable && resizeable;
	}

	public void setResizedAt(GanttPositionHint positionHint) {
		// Only the two edge hints or null are accepted; any other hint throws. Resized seconds are
		// reset so that each new drag starts from zero.
		if (positionHint != null && !positionHint.equals(GanttPositionHint.ATSTART) && !positionHint.equals(GanttPositionHint.ATEND)) {
			throw new IllegalArgumentException("PositionHint:" + positionHint);
		}
		resizedAt = positionHint;
		resizedSeconds = 0;
	}

	@Nullable	// null if it's not being resized
	public GanttPositionHint getResizedAt() {
		return resizedAt;
	}

	@Nullable	// null if it's not being resized
	public GanttResourceResizeType getResizeType() {
		GanttResourceResizeType result;
		// ObjectUtils.equals tolerates a null resizedAt, which falls through to a null result.
		if (ObjectUtils.equals(resizedAt, GanttPositionHint.ATSTART)) {
			result = GanttResourceResizeType.CHANGE_START;
		} else {
			if (ObjectUtils.equals(resizedAt, GanttPositionHint.ATEND)) {
				result = GanttResourceResizeType.CHANGE_END;
			} else {
				result = null;
			}
		}
		return result;
	}

	public boolean isResized() {
		return resizedAt != null;
	}

	public void setResizedSeconds(int seconds) {
		resizedSeconds = seconds;
	}

	public void cancelResize() {
		resizedAt = null;
		resizedSeconds = 0;
	}

	public int getResizedSeconds() {
		return resizedSeconds;
	}

	public GanttResourceColors getGanttColors()
	{
		return ganttColors;
	}

	public void setRestriction(GanttRestrictionClient restriction) {
		this.restriction = restriction;
	}

	@Nullable
	public GanttRestrictionClient getRestriction() {
		return restriction;
	}

	/**
	 * An empty subTimeIdent builds the two-part ident. The list is created on the first add, so
	 * getPredecessorList stays null until then and hasPredecessor checks for both null and empty.
	 */
	public void addPredecessor(String superIdent, String subIdent, String subTimeIdent) {
		GanttResourceTimeIdent timeIdent;
		if (! subTimeIdent.isEmpty()) {
			timeIdent = new GanttResourceTimeIdent(superIdent, subIdent, subTimeIdent);
		} else {
			timeIdent = new GanttResourceTimeIdent(superIdent, subIdent);
		}
		if (predecessorList == null) {
			predecessorList = new GanttResourceTimeIdentList();
		}
		predecessorList.add(timeIdent);
	}

	public boolean hasPredecessor() {
		return (predecessorList != null) && !predecessorList.isEmpty();
	}

	@Nullable
	public GanttResourceTimeIdentList getPredecessorList() {
		return predecessorList;
	}

	/**
	 * Same lazy creation and ident rule as addPredecessor, applied to the successor list.
	 */
	public void addSuccessor(String superIdent, String subIdent, String subTimeIdent) {
		GanttResourceTimeIdent timeIdent;
		if (! subTimeIdent.isEmpty()) {
			timeIdent = new GanttResourceTimeIdent(superIdent, subIdent, subTimeIdent);
		} else {
			timeIdent = new GanttResourceTimeIdent(superIdent, subIdent);
		}
		if (successorList == null) {
			successorList = new GanttResourceTimeIdentList();
		}
		successorList.add(timeIdent);
	}

	public boolean hasSuccessor() {
		return (successorList != null) && !successorList.isEmpty();
	}

	@Nullable
	public GanttResourceTimeIdentList getSuccessorList() {
		return successorList;
	}

	public boolean hasPredecessorOrSuccessor() {
		return hasPredecessor() || hasSuccessor();
	}
}
