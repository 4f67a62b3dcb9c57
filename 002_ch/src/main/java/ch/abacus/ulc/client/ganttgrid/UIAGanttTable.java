/*
 * Shows resources as time bars in one Gantt column of a table and links that column to a
 * server-side counterpart through ULC calls. Settings arrive as strings, ints or booleans on the
 * outer class and are passed through GanttBasicTable to its lazily created GanttRendererHelper;
 * changes to the view go back to the server as "changedViewport" events. GanttBasicTable also does
 * the hit tests and holds the mouse, tooltip and resize state. It sends selection, move and
 * tooltip-request events. Drag and drop works in three steps: the gesture listener stores a drag
 * origin in the table's single drag source listener, and the drop target listener reads that
 * origin back to work out moved or resized seconds. setGanttColumnIndex must receive a
 * non-negative index before any Gantt hit test can succeed.
 */
package ch.abacus.ulc.client.ganttgrid;

import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.grid.UIATableHelper;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.shared.ganttgrid.GanttAction;
import ch.abacus.ulc.shared.ganttgrid.GanttPositionHint;
import ch.abacus.ulc.shared.ganttgrid.GanttResourceMoveType;
import ch.abacus.ulc.shared.ganttgrid.GanttResourceResizeType;
import ch.abacus.ulc.shared.ganttgrid.GanttTimeInterval;
import ch.abacus.ulc.shared.ganttgrid.GanttToolTipType;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.AbstractDragSourceListener;
import com.ulcjava.base.client.dnd.AbstractDropTargetListener;
import com.ulcjava.base.client.dnd.DataFlavor;
import com.ulcjava.base.client.dnd.DefaultDragSourceListener;
import com.ulcjava.base.client.dnd.DragImage;
import com.ulcjava.base.client.dnd.IDnDData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.commons.lang.ObjectUtils;

/** Basic class for visualisation of resources in a time range. The resources with their visualized
 * time range is shown in a UIATable Column.
 */
public class UIAGanttTable extends UIATable {

	/**
	 * The cast always succeeds because createBasicObject is the only place the basic table is
	 * built, and it creates a GanttBasicTable.
	 */
	private GanttBasicTable getGanttBasicTable() {
		return (GanttBasicTable) getBasicTable();
	}

	@Override
	protected Object createBasicObject(Object[] arguments) {
		// The arguments are ignored. Every instance starts with no Gantt column, no tooltips and
		// dragging disabled until the server sets these.
		GanttBasicTable basicObject = new GanttBasicTable();
		init(basicObject);
		return basicObject;
	}

	public void setFocusToGanttColumn() {
		getGanttBasicTable().setFocusToGanttColumn();
	}

	public void setAddBorderDays(boolean addBorderDays) {
		getGanttBasicTable().getRendererHelper().setAddBorderDays(addBorderDays);
	}

	/**
	 * An empty timestamp leaves the current minimum unchanged. Any other text is parsed by
	 * ClientDateTime.
	 */
	public void setMinGanttTime(String timestamp) {
		if (!timestamp.isEmpty()) {
			ClientDateTime minTime = new ClientDateTime(timestamp);
			getGanttBasicTable().getRendererHelper().setMinTime(minTime);
		}
	}

	public void setMaxGanttTime(String timestamp) {
		if (!timestamp.isEmpty()) {
			ClientDateTime maxTime = new ClientDateTime(timestamp);
			getGanttBasicTable().getRendererHelper().setMaxTime(maxTime);
		}
	}

	/**
	 * Nothing happens unless both the minimum timestamp and the day width are non-empty. An empty
	 * maximum is passed on as ClientDateTime.EMPTY, so calculateView decides the right border
	 * itself. The day width is parsed by StringUtil.parseInt with 0 as its second argument.
	 */
	public void setVisibleGanttTime(String minTimestamp, String maxTimestamp, String dayWidth) {
		if (!minTimestamp.isEmpty() && !dayWidth.isEmpty()) {
			GanttRendererHelper rendererHelper = getGanttBasicTable().getRendererHelper();

			ClientDateTime minTime = new ClientDateTime(minTimestamp);
			ClientDateTime maxTime;
			if (!maxTimestamp.isEmpty()) {
				maxTime = new ClientDateTime(maxTimestamp);
			} else {
				maxTime = ClientDateTime.EMPTY;
			}
			// The helper's result is not checked here, so the viewport event is sent after every
			// successful call.
			rendererHelper.calculateView(minTime, maxTime, StringUtil.parseInt(dayWidth, 0));
			changedViewport(rendererHelper, GanttAction.CHANGED_VIEWPORT);
		}
	}

	public void setGanttTimeIntervalAutoResize(boolean autoResize) {
		GanttRendererHelper rendererHelper = getGanttBasicTable().getRendererHelper();
		rendererHelper.setTimeIntervalAutoResize(autoResize);
	}

	/**
	 * Both arguments must be non-empty. An unknown interval name makes GanttTimeInterval.valueOf
	 * throw IllegalArgumentException, and this method does not catch it.
	 */
	public void setGanttTimeInterval(String datum, String nameTimeInterval) {
		if (!datum.isEmpty() && !nameTimeInterval.isEmpty()) {
			GanttRendererHelper rendererHelper = getGanttBasicTable().getRendererHelper();

			ClientDate leftDate = new ClientDate(datum);
			GanttTimeInterval timeInterval = GanttTimeInterval.valueOf(nameTimeInterval);

			// calculateView returns whether the visible range changed, and the server hears about
			// it only in that case.
			if (rendererHelper.calculateView(leftDate, timeInterval)) {
				changedViewport(rendererHelper, GanttAction.CHANGED_VIEWPORT);
			}
		}
	}

	/**
	 * Centres the view on the given time. An empty string does nothing, and no event is sent when
	 * the helper reports no change.
	 */
	public void setMeanGanttTime(String timestamp) {
		if (!timestamp.isEmpty()) {
			GanttRendererHelper rendererHelper = getGanttBasicTable().getRendererHelper();
			ClientDateTime meanTime = new ClientDateTime(timestamp);
			if (rendererHelper.scrollToMeanTime(meanTime)) {
				changedViewport(rendererHelper, GanttAction.CHANGED_MEAN_TIME);
			}
		}
	}

	/**
	 * Moves the left edge to the given time. Like setMeanGanttTime and setPosition, it reports the
	 * change as CHANGED_MEAN_TIME.
	 */
	public void setLeftGanttTime(String timestamp) {
		if (!timestamp.isEmpty()) {
			GanttRendererHelper rendererHelper = getGanttBasicTable().getRendererHelper();
			ClientDateTime leftTime = new ClientDateTime(timestamp);
			if (rendererHelper.scrollToLeftTime(leftTime)) {
				changedViewport(rendererHelper, GanttAction.CHANGED_MEAN_TIME);
			}
		}
	}

	/**
	 * The value is read with Double.parseDouble, so text that is not a number throws
	 * NumberFormatException to the caller. An empty string is skipped.
	 */
	public void setPosition(String value) {
		if (!value.isEmpty()) {
			GanttRendererHelper rendererHelper = getGanttBasicTable().getRendererHelper();
			double position = Double.parseDouble(value);
			if (rendererHelper.scrollToPosition(position)) {
				changedViewport(rendererHelper, GanttAction.CHANGED_MEAN_TIME);
			}
		}
	}

	/**
	 * Unlike the other time setters, an empty string is not ignored: it passes
	 * ClientDateTime.EMPTY to the helper.
	 */
	public void setNowLineAt(String timestamp) {
		ClientDateTime nowTime;
		if (timestamp.isEmpty()) {
			nowTime = ClientDateTime.EMPTY;
		} else {
			nowTime = new ClientDateTime(timestamp);
		}
		getGanttBasicTable().getRendererHelper().setNowTime(nowTime);
	}

	/**
	 * Maps an action name to one helper call and fires a viewport event only when the helper
	 * reports a change. Names that GanttAction.valueOf rejects throw IllegalArgumentException,
	 * which is swallowed. Enum constants without a case below leave updateUI false.
	 */
	public void setGanttAction(String action) {
		GanttRendererHelper rendererHelper = getGanttBasicTable().getRendererHelper();
		try {
			GanttAction ganttAction = GanttAction.valueOf(action);
			boolean updateUI = false;
			switch (ganttAction) {
				case ENLARGE_DAYWIDTH:
					updateUI = rendererHelper.enlargeDayWidth(true);
					break;
				case REDUCE_DAYWIDTH:
					updateUI = rendererHelper.reduceDayWidth(true);
					break;
				case ENLARGE_DAYWIDTH_KEEP_LEFT:
					updateUI = rendererHelper.enlargeDayWidth(false);
					break;
				case REDUCE_DAYWIDTH_KEEP_LEFT:
					updateUI = rendererHelper.reduceDayWidth(false);
					break;
				case MAXIMUM_DAYWIDTH:
					updateUI = rendererHelper.maximumDayWidth();
					break;
				case MINIMUM_DAYWIDTH:
					updateUI = rendererHelper.minimumDayWidth();
					break;
				case DEFAULT_VIEW:
					updateUI = rendererHelper.defaultView();
					break;
				case SCROLL_DAY_LEFT:
					updateUI = rendererHelper.scrollLeft();
					break;
				case SCROLL_DAY_RIGHT:
					updateUI = rendererHelper.scrollRight();
					break;
				case SEND_VISIBLE_TIME:
					// SEND_VISIBLE_TIME sends its own event at once and then falls through to the
					// empty INIT_DAYWIDTH case. updateUI stays false, so no second event follows.
					getGanttBasicTable().fireSendVisibleTime();
					//$FALL-THROUGH$
				case INIT_DAYWIDTH:
					break;
			}
			if (updateUI) {
				changedViewport(rendererHelper, ganttAction);
			}
		} catch (IllegalArgumentException e) {
			// ignore not right action
		}
	}

	/**
	 * Refreshes the header first so the time scale painted there matches the new range. It then
	 * reports the visible range, day width and scroll position. fireViewportEvent drops the event
	 * if either visible time is null or empty.
	 */
	private void changedViewport(GanttRendererHelper rendererHelper, GanttAction ganttAction) {
		if ( getBasicTable().getTableHeader() != null ) {
			getBasicTable().getTableHeader().updateUI();
		}
		getGanttBasicTable().fireViewportEvent(
				rendererHelper.getMinVisibleTime(),
				rendererHelper.getMaxVisibleTime(),
				rendererHelper.getDayWidth(),
				rendererHelper.calcPosition(),
				ganttAction);
	}

	/**
	 * An empty name leaves the current tooltip type unchanged, and a name GanttToolTipType.valueOf
	 * rejects is ignored.
	 */
	public void setGanttToolTipType(String hintType) {
		if (!hintType.isEmpty()) {
			try {
				getGanttBasicTable().setToolTipType(GanttToolTipType.valueOf(hintType));
			} catch (IllegalArgumentException e) {
				// ignore not right typename
			}
		}
	}


	/**
	 * The index goes into a set, so registering the same column twice has no further effect.
	 * getResourceAtLine4Tooltip compares it with columnAtPoint results.
	 */
	public void setGanttToolTipColumn(int columnIndex) {
		getGanttBasicTable().addToolTipColumn(columnIndex);
	}

	/**
	 * This is the answer path for a "requestToolTip" event sent by getToolTipText when the tooltip
	 * type is FROM_SERVER.
	 */
	public void setGanttToolTip(String superIdent, String subIdent, String subTimeIdent, String toolTip) {
		getGanttBasicTable().setToolTipTextFromClient(superIdent, subIdent, subTimeIdent, toolTip);
	}


	public void setDragResourceEnabled(boolean dragResourceEnabled) {
		getGanttBasicTable().setDragResourceEnabled(dragResourceEnabled);
	}

	/**
	 * Only 1 to 100 percent is accepted. For example, 80 becomes a factor of 0.8f, while 0 or 150
	 * is ignored and the current factor stays.
	 */
	public void setGanttReduceFontSize(int percent) {
		if (percent > 0 && percent <= 100) {
			getGanttBasicTable().getRendererHelper().setFactorFont((float) percent / 100);
		}
	}

	public void setGanttSingleLineRowHeight(int singleLineRowHeight) {
		getGanttBasicTable().getRendererHelper().setSingleLineRowHeight(singleLineRowHeight);
	}

	public void setGanttTextAlignmentX(int alignmentX) {
		getGanttBasicTable().getRendererHelper().setAlignmentX(alignmentX);
	}

	public void setGanttPaintGradient(boolean paintGradient) {
		getGanttBasicTable().getRendererHelper().setPaintGradient(paintGradient);
	}

	public void setGanttPaintCompleteHorz(boolean paintCompleteHorz) {
		getGanttBasicTable().getRendererHelper().setPaintCompleteHorz(paintCompleteHorz);
	}

	public void setShowUtilization(boolean showUtilization) {
		getGanttBasicTable().setShowUtilization(showUtilization);
	}

	public void setShowUtilOverwork(boolean showUtilOverwork) {
		getGanttBasicTable().setShowUtilOverwork(showUtilOverwork);
	}

	public void setShowUtilOnlyUsedDays(boolean showUtilOnlyUsedDays) {
		getGanttBasicTable().setShowUtilOnlyUsedDays(showUtilOnlyUsedDays);
	}

	public void setShowUtilPlusMinusDays(int showUtilPlusMinusDays ) {
		getGanttBasicTable().setShowUtilPlusMinusDays(showUtilPlusMinusDays);
	}

	public void setGanttLanguageCountry(String languageCountry) {
		getGanttBasicTable().setLanguageCountry(languageCountry);
	}

	public void setGanttMonthNames(String monthNames) {
		getGanttBasicTable().getRendererHelper().setMonthNames(monthNames);
	}

	public void setGanttWeekShortcut(String weekShortcut) {
		getGanttBasicTable().getRendererHelper().setWeekShortcut(weekShortcut);
	}

	/**
	 * An int whose top (alpha) byte is zero is treated as plain opaque RGB. For example,
	 * 0x00FF0000 becomes opaque red, while 0x80FF0000 keeps its alpha of 0x80 and is drawn half
	 * transparent.
	 */
	public void setGanttColorWeekend(int rgbWeekend) {
		Color colorWeekend;
		if ((rgbWeekend & 0xFF000000) == 0) {
			colorWeekend = new Color(rgbWeekend);
		} else {
			colorWeekend = new Color(rgbWeekend, true);
		}
		getGanttBasicTable().getRendererHelper().setColorWeekend(colorWeekend);
	}

	/**
	 * Same alpha rule as the weekend colour: a zero top byte means opaque, anything else is used
	 * as the alpha.
	 */
	public void setGanttColorNoWorkday(int rgbNoWorkday) {
		Color colorNoWorkday;
		if ((rgbNoWorkday & 0xFF000000) == 0) {
			colorNoWorkday = new Color(rgbNoWorkday);
		} else {
			colorNoWorkday = new Color(rgbNoWorkday, true);
		}
		getGanttBasicTable().getRendererHelper().setColorNoWorkday(colorNoWorkday);
	}

	/**
	 * Same alpha rule as the weekend colour: a zero top byte means opaque, anything else is used
	 * as the alpha.
	 */
	public void setGanttColorHoliday(int rgbHoliday) {
		Color colorHoliday;
		if ((rgbHoliday & 0xFF000000) == 0) {
			colorHoliday = new Color(rgbHoliday);
		} else {
			colorHoliday = new Color(rgbHoliday, true);
		}
		getGanttBasicTable().getRendererHelper().setColorHoliday(colorHoliday);
	}

	public void setGanttWorkdaysOfWeek(String weekdays) {
		getGanttBasicTable().getRendererHelper().setWorkdaysOfWeek(weekdays);
	}

	public void setGanttWorkdays(String workdays) {
		getGanttBasicTable().getRendererHelper().setWorkdays(workdays);
	}

	public void setGanttNoWorkday(String noWorkday) {
		getGanttBasicTable().getRendererHelper().setNoWorkday(noWorkday);
	}

	public void setGanttHolidays(String holidays) {
		getGanttBasicTable().getRendererHelper().setHolidays(holidays);
	}

	public void setGanttDayOfWeekNames(String dayOfWeekNames) {
		getGanttBasicTable().getRendererHelper().setDayOfWeekNames(dayOfWeekNames);
	}

	public void setGanttColorHighlight(int rgbHighlight) {
		// Unlike the day colours, the highlight always takes its alpha from the top byte, so
		// 0x00FFFFFF gives a fully transparent highlight.
		Color colorHighlight = new Color(rgbHighlight, true);
		getGanttBasicTable().getRendererHelper().setColorHighlight(colorHighlight);
	}

	public void setGanttHighlightFromTo(String highlightFromTo) {
		getGanttBasicTable().getRendererHelper().setHighlightFromTo(highlightFromTo);
	}

	public void setGanttMinHourOfDay(int minHourOfDay) {
		getGanttBasicTable().getRendererHelper().setMinHourOfDay(minHourOfDay);
	}

	public void setGanttMaxHourOfDay(int maxHourOfDay) {
		getGanttBasicTable().getRendererHelper().setMaxHourOfDay(maxHourOfDay);
	}

	/** An Implementation of the class {@link ch.abacus.ulc.client.grid.UIATable.AbaBasicTable}. This class
	 * implements also the interface {@link GanttPointToXYPos}.<p>
	 * The Class has specific utility methods: see the list given in the description of {@link GanttPointToXYPos}.
	 */
	public class GanttBasicTable extends AbaBasicTable implements GanttPointToXYPos {

		/**
		 * Created lazily by getFormatInfo and shared with the renderer helper. setLanguageCountry
		 * changes its locale.
		 */
		private ClientFormatInfo formatInfo = null;
		/**
		 * Created lazily on first use by getRendererHelper. Every Gantt setting and every hit test
		 * goes through this instance.
		 */
		private GanttRendererHelper rendererHelper = null;
		/**
		 * The model index of the Gantt column. -1 means none. setGanttColumnIndex sets it only
		 * once.
		 */
		private int columnModelIndex = -1;
		/**
		 * True while the last key press carried the menu-shortcut modifier. Any key release clears
		 * it. Drag and drop data records it as a copy flag.
		 */
		private boolean controlIsDown = false;
		private boolean dragResourceEnabled = false;
		/**
		 * Guards defineMouseMotionListener so the two mouse listeners are added at most once.
		 */
		private boolean hasMouseMotionListener = false;
		/**
		 * While non-null, the setCursor override replaces every requested cursor with this one.
		 * mouseMoved sets it over a moveable bar and clears it elsewhere.
		 */
		private Cursor mouseMotionCursor = null;
		private GanttToolTipType toolTipType = GanttToolTipType.NO_TOOLTIP;
		/**
		 * Holds view column indices whose rows show the row resource's tooltip.
		 */
		private Set<Integer> toolTipColumn = New.hashSet();
		/**
		 * The mouse point of a pending server tooltip request. It is null when no answer is
		 * awaited and is cleared once an answer is handled.
		 */
		private Point toolTipPos = null;
		/**
		 * The repeating timer that keeps a shown tooltip alive. It is null when no timer runs.
		 */
		private Timer toolTipTimer = null;
		private Point lastToolTipPos = null;
		/**
		 * The time, in milliseconds since the epoch, after which the tooltip timer stops itself.
		 */
		private Long timerEndTime = null;
		/**
		 * Fixed from this table's hash code at construction. createDropData compares it with the
		 * ID in the transferred data to tell a drag within this table from a foreign one.
		 */
		private int dragSourceID = hashCode();
		private GanttTableDragSourceListener dragSourceListener = null;
		private GanttSuccessorData successorData = null;
		/**
		 * The bar currently being resized by a drag. The drop target listener sets it, and the
		 * mouse listener cancels the resize on exit or re-entry.
		 */
		private GanttResourceTimeClient resizedResourceTime = null;
		private IDirtyDataOwner dirtyDataHandler = null;

		@Override
		@Nullable
		public String getToolTipText(MouseEvent event) {
			// While a UI test is playing or recording, the component is removed from the tooltip
			// manager and an empty text is returned.
			if (UISessionWithBaggage.isAbaMoviePlayingOrRecording()) {
				// Because of UI tests, the ToolTip feature is turned off.
				ToolTipManager.sharedInstance().unregisterComponent(this);
				return "";
			}
			String toolTip = null;
			if (toolTipType.equals(GanttToolTipType.NO_TOOLTIP)) {
				toolTip = super.getToolTipText(event);
			} else {
				GanttResourceTimeClient resourceTime;
				if ((resourceTime = getResourceAtPosition(event.getPoint())) != null) {
					if ((toolTip = resourceTime.getToolTip()) == null) {
						if (toolTipType.equals(GanttToolTipType.FROM_SERVER)) {
							toolTipPos = event.getPoint();
							fireRequestEvent(resourceTime, columnModelIndex, "requestToolTip");
						}
					}
				} else {
					// With no bar hit, the row's resource is used when the pointer is in a
					// registered tooltip column. Its tooltip is cached per view column index.
					GanttResourceClient resource;
					if ((resource = getResourceAtLine4Tooltip(event.getPoint())) != null) {
						int columnIndex = getGanttBasicTable().columnAtPoint(event.getPoint());
						if ((toolTip = resource.getToolTip(columnIndex)) == null) {
							if (toolTipType.equals(GanttToolTipType.FROM_SERVER)) {
								toolTipPos = event.getPoint();
								fireRequestEvent(resource, columnIndex, "requestToolTip");
							}
						}
					}
				}
				// Any tooltip found starts the repeat timer, so a long text stays on screen beyond
				// the normal dismiss delay.
				if (toolTip != null) {
					startTooltipTimer(event.getPoint());
				}
			}
			return toolTip;
		}

		/**
		 * Handles a server answer only while a request is pending. It re-checks that the item
		 * under the remembered point still has the given identifiers, since rows may have changed
		 * meanwhile. It caches the text on that item so the next hover needs no request.
		 */
		public void setToolTipTextFromClient(String superIdent, String subIdent, String subTimeIdent, String toolTip) {
			if (toolTipPos != null) {
				GanttResourceTimeClient resourceTime;
				String useableToolTip;
				if (((resourceTime = getResourceAtPosition(toolTipPos)) != null)
						&& resourceTime.equalIdentifier(superIdent, subIdent, subTimeIdent)) {
					useableToolTip = toolTip;
					resourceTime.setToolTip(toolTip);
				} else {
					GanttResourceClient resource;
					if (((resource = getResourceAtLine4Tooltip(toolTipPos)) != null)
							&& resource.equalIdentifier(superIdent, subIdent)) {
						int columnIndex = getGanttBasicTable().columnAtPoint(toolTipPos);
						useableToolTip = toolTip;
						resource.setToolTip(columnIndex, toolTip);
					} else {
						useableToolTip = null;
					}
				}
				if (useableToolTip != null) {
					setToolTipText(useableToolTip);
					// simulate a mouse move so the tooltip manager shows the new text at once
					ToolTipManager.sharedInstance().mouseMoved(new MouseEvent(getBasicTable(), MouseEvent.MOUSE_MOVED,
							System.currentTimeMillis(), 0, ((int)toolTipPos.getX()), ((int)toolTipPos.getY()), 0, false));
					startTooltipTimer(toolTipPos);
				}
				// Cleared whether or not the answer matched, so a late or duplicate answer is
				// dropped.
				toolTipPos = null;
			}
		}

		/**
		 * Starts only if no timer is running; otherwise the new position is ignored. The timer
		 * fires at three quarters of Swing's dismiss delay (for example every 3000 ms for a 4000
		 * ms delay) and replays a mouse move, so the tooltip never times out. It stops itself
		 * after 60 seconds. A delay of 0 or less starts no timer.
		 */
		private void startTooltipTimer(final Point toolTipPos) {
			if (toolTipTimer == null) {
				int delay = ToolTipManager.sharedInstance().getDismissDelay();
				if (delay > 0) {
					toolTipTimer = new Timer(delay*3/4, new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// The fields are read through getters because this local variable and
							// the method parameter have the same names as the fields.
							final Long timerEndTime = getTimerEndTime();
							if (timerEndTime != null && System.currentTimeMillis() > timerEndTime) {
								killTooltipTimer();
							} else {
								Point repeatToolTopPos = getLastToolTipPos();
								if (repeatToolTopPos != null) {
									ToolTipManager.sharedInstance().mouseMoved(new MouseEvent(getBasicTable(), MouseEvent.MOUSE_MOVED,
											System.currentTimeMillis(), 0, ((int)repeatToolTopPos.getX()), ((int)repeatToolTopPos.getY()), 0, false));
								}
							}
						}
					});
					lastToolTipPos = toolTipPos;
					timerEndTime = System.currentTimeMillis() + 60 * 1000;
					toolTipTimer.start();
				}
			}
		}

		private @Nullable Point getLastToolTipPos() {
			return lastToolTipPos;
		}

		private @Nullable Long getTimerEndTime() {
			return timerEndTime;
		}

		/**
		 * Resets the timer, position and end time together, so the next startTooltipTimer call
		 * builds a fresh timer. The mouse listeners call it on every mouse move, press release,
		 * exit and entry.
		 */
		private void killTooltipTimer() {
			if (toolTipTimer != null) {
				toolTipTimer.stop();
				lastToolTipPos = null;
				timerEndTime = null;
				toolTipTimer = null;
			}
		}


		/**
		 * Only the first non-negative index is accepted and later calls are ignored. The Gantt
		 * column's current view index becomes a tooltip column. Mouse listeners are installed here
		 * only if dragging is already enabled; otherwise setDragResourceEnabled(true) installs
		 * them later.
		 */
		public void setGanttColumnIndex(int columnModelIndex) {
			if (this.columnModelIndex < 0 && columnModelIndex >= 0) {
				this.columnModelIndex = columnModelIndex;
				addToolTipColumn(getGanttColumnIndex());
				defineMouseMotionListener();
			}
		}

		public void addToolTipColumn(int columnIndex) {
			toolTipColumn.add(columnIndex);
		}

		/**
		 * Selects the Gantt column by its view index and does nothing while no Gantt column is
		 * set.
		 */
		public void setFocusToGanttColumn() {
			int selectColumn = getGanttColumnIndex();
			if (selectColumn >= 0) {
				setColumnSelectionInterval(selectColumn, selectColumn);
			}
		}

	    @Override
		public boolean processKeyBinding(KeyStroke ks, KeyEvent 	e, int 	condition, boolean 	pressed) {
	    	boolean result = false;
	    	if (e.getID() == KeyEvent.KEY_PRESSED) {
	    		controlIsDown = isControlDown(e);
	    	} else if (e.getID() == KeyEvent.KEY_RELEASED) {
	    		controlIsDown = false;
	    	}
	    	if (columnModelIndex >= 0 && getSelectedColumn() == getGanttColumnIndex() && e.getID() == KeyEvent.KEY_PRESSED) {
		    	// Shortcut without Shift: '+', '-' and '*' zoom in, zoom out or restore the
		    	// default view, and Left or Right scrolls by one step. The header and table are
		    	// repainted before the server is told the new viewport.
		    	if (controlIsDown && ! e.isShiftDown()) {
			    	GanttRendererHelper rendererHelper = getRendererHelper();
			    	char key = e.getKeyChar();
			    	boolean updateUI = false;
			    	GanttAction ganttAction = null;
			    	if (key == '+') {
			    		updateUI = rendererHelper.enlargeDayWidth(true);
			    		ganttAction = GanttAction.ENLARGE_DAYWIDTH;
			    	} else if (key == '-') {
			    		updateUI = rendererHelper.reduceDayWidth(true);
			    		ganttAction = GanttAction.REDUCE_DAYWIDTH;
			    	} else if (key == '*') {
			    		updateUI = rendererHelper.defaultView();
			    		ganttAction = GanttAction.DEFAULT_VIEW;
			    	} else {
			    		int keyCode;
			    		if ((keyCode = e.getKeyCode()) == KeyEvent.VK_LEFT) {
			    			updateUI = rendererHelper.scrollLeft();
				    		ganttAction = GanttAction.SCROLL_DAY_LEFT;
				    	} else if (keyCode == KeyEvent.VK_RIGHT) {
			    			updateUI = rendererHelper.scrollRight();
				    		ganttAction = GanttAction.SCROLL_DAY_RIGHT;
				    	}
			    	}
			    	if (updateUI) {
			    		if ( getTableHeader() != null ) {
			    			getTableHeader().updateUI();
			    		}
			    		repaint();
						fireViewportEvent(
								rendererHelper.getMinVisibleTime(),
			    				rendererHelper.getMaxVisibleTime(),
			    				rendererHelper.getDayWidth(),
			    				rendererHelper.calcPosition(),
			    				ganttAction);
			    	}
			    	// The key counts as handled even when the helper reported no change, for
			    	// example when zooming at the limit, so the table does not also act on it.
			    	result = ganttAction != null;
		    	} else if (e.isShiftDown()) {
		    		GanttResourceMoveType moveType = null;
		    		int keyCode;
			    	if (controlIsDown) {
		    			if ((keyCode = e.getKeyCode()) == KeyEvent.VK_LEFT) {
			    			moveType = GanttResourceMoveType.EARLIER;
				    	} else if (keyCode == KeyEvent.VK_RIGHT) {
				    		moveType = GanttResourceMoveType.LATER;
				    	}
			    	} else {
		    			if ((keyCode = e.getKeyCode()) == KeyEvent.VK_LEFT) {
			    			moveType = GanttResourceMoveType.MUCH_EARLIER;
				    	} else if (keyCode == KeyEvent.VK_RIGHT) {
				    		moveType = GanttResourceMoveType.MUCH_LATER;
				    	}
			    	}
		    		GanttResourceClient resource;
	    			if (moveType != null && (resource = getSelectedResource()) != null) {
	    				fireMoveEvent(moveType, resource);
		    		}
	    			// Left and Right are consumed here even when no resource is selected, so
	    			// Shift+Left never reaches the table's own column navigation while the Gantt
	    			// column is selected.
	    			result = moveType != null;
		    	}
		    }
	    	if (!result) {
	    		result = super.processKeyBinding(ks, e, condition, pressed);
	    	}
		    return result;
		}

		/**
		 * Requires every bit of the platform's menu-shortcut mask, which Toolkit reports as Ctrl
		 * on most systems and Command on macOS.
		 */
		private boolean isControlDown(KeyEvent e) {
			int menuShortcut = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
			return (e.getModifiers() & menuShortcut) == menuShortcut;
		}

		private boolean isControlDown() {
			return controlIsDown;
		}

	    @Override
	    protected void processMouseEvent(MouseEvent event) {
	    	// The superclass runs first so row selection is updated before the click is reported.
	    	// A click on a bar sends "selectResource". A click elsewhere in the Gantt cell sends
	    	// "selectLine" with the row's first bar, and nothing at all if the row has no bars.
	    	super.processMouseEvent(event);
	    	if (hasGanttColumn() && event.getID() == MouseEvent.MOUSE_CLICKED) {
	    		GanttResourceTimeClient resourceTime = getResourceAtPosition(event.getPoint());
	    		if (resourceTime != null) {
	    			fireSelectEvent(resourceTime);
	    		} else { 
	    			resourceTime = getFirstResourceAtPosition(event.getPoint());
			    	if (resourceTime != null) {
			    		fireLineSelectEvent(resourceTime);
			    	}
	    		}
			}
	    }

		/**
		 * Runs only when a Gantt column exists and dragging is enabled, and at most once, since
		 * disabling dragging later does not remove the listeners. The mouse listener stops the
		 * tooltip timer on every event. It cancels a running resize when the button is released
		 * outside the table or the pointer enters it again.
		 */
		private void defineMouseMotionListener() {
			if (!hasMouseMotionListener && hasGanttColumn() && getDragResourceEnabled()) {
				addMouseListener(new MouseListener() {
					boolean isOutsideTable = false;

					public void mouseReleased(MouseEvent e) {
						// isOutsideTable is set by mouseExited and cleared by mouseEntered, so a
						// resize survives a release inside the table.
						if (isOutsideTable && resizedResourceTime != null) {
							cancelResize();
						}
						killTooltipTimer();
					}

					public void mousePressed(MouseEvent e) {
						// no action
					}

					public void mouseExited(MouseEvent e) {
						isOutsideTable = true;
						killTooltipTimer();
					}

					public void mouseEntered(MouseEvent e) {
						isOutsideTable = false;
						killTooltipTimer();
						cancelResize();
					}

					public void mouseClicked(MouseEvent e) {
						// no action
					}

					// Restores the bar's original times, repaints the cell where the drag started,
					// and forgets the resized bar.
					private void cancelResize() {
						if (resizedResourceTime != null) {
							resizedResourceTime.cancelResize();
							repaintAfterResize();
							resizedResourceTime = null;
						}
					}
				});
				addMouseMotionListener(new MouseMotionListener() {
					GanttPositionHint lastPositionHint = null;
					// When dragging is enabled, the cursor hint of the bar under the pointer is
					// stored; a non-moveable bar gives no hint. A new Cursor object is fetched
					// only when the hint changes, and resetting lastPositionHint after the cursor
					// was cleared makes re-entering the same edge fetch it again. The cursor is
					// only stored here and takes effect the next time setCursor is called.
					public void mouseMoved(MouseEvent e) {
						killTooltipTimer();
						if (getDragResourceEnabled()) {
							GanttPositionHint positionHint = hasMoveableResourceAtPosition(e.getPoint());
							if (positionHint != null) {
								if (mouseMotionCursor == null) {
									lastPositionHint = null;
								}
								if (! ObjectUtils.equals(lastPositionHint, positionHint)) {
					    			mouseMotionCursor = Cursor.getPredefinedCursor(positionHint.getCursorID());
					    			lastPositionHint = positionHint;
					    		}
					    	} else {
					    		mouseMotionCursor = null;
					    	}
				    	}
						// Highlights the predecessor or successor relations of the bar under the
						// pointer through the shared successorData. When nothing is hit, the table
						// repaints only if the helper actually had something to clear.
						if (getSuccessorDataAtPosition(e.getPoint(), getSuccessorData())) {
				    		getRendererHelper().setSuccessorData(getSuccessorData());
				    		repaint();
				    	} else {
				    		if (getRendererHelper().clearSuccessorData()) {
				    			repaint();
				    		}
				    	}
					}
					public void mouseDragged(MouseEvent e) {
						// no action
					}
				});
				hasMouseMotionListener = true;
			}
		}

	    @Override
		public void setCursor(Cursor 	cursor) {
	    	if (mouseMotionCursor != null) {
	    		super.setCursor(mouseMotionCursor);
	    	} else {
	    		super.setCursor(cursor);
	    	}
		}

		public void setResizedResourceTime(@Nullable GanttResourceTimeClient resizedResourceTime) {
			this.resizedResourceTime = resizedResourceTime;
		}

		/**
		 * Sends the move type name and the resource identifiers. The bar identifier slot is null
		 * because the whole row's resource is moved.
		 */
		private void fireMoveEvent(GanttResourceMoveType moveType, GanttResourceClient resource) {
			fireEventULC("GanttMoveResource", "changeStartTime", new Object[] {moveType.toString(),
					resource.getSuperIdent(), resource.getSubIdent(), null});
		}

		/**
		 * Both selection events send the same three identifiers and differ only in the method
		 * name: "selectResource" for a bar hit, "selectLine" for a click beside the bars.
		 */
		private void fireSelectEvent(GanttResourceTimeClient resourceTime) {
			Object[] eventArguments =  new Object[] {
					resourceTime.getSuperIdent(),
					resourceTime.getSubIdent(),
					resourceTime.getSubTimeIdent()};
			fireEventULC("GanttResourceSelection", "selectResource", eventArguments);
		}

		private void fireLineSelectEvent(GanttResourceTimeClient resourceTime) {
			Object[] eventArguments =  new Object[] {
					resourceTime.getSuperIdent(),
					resourceTime.getSubIdent(),
					resourceTime.getSubTimeIdent()};
			fireEventULC("GanttResourceSelection", "selectLine", eventArguments);
		}

		/**
		 * Reports the current viewport tagged INIT_DAYWIDTH, so the server learns the initial
		 * range and day width.
		 */
		public void fireInitDayWidth() {
			GanttRendererHelper rendererHelper = getRendererHelper();
			getGanttBasicTable().fireViewportEvent(
					rendererHelper.getMinVisibleTime(),
    				rendererHelper.getMaxVisibleTime(),
    				rendererHelper.getDayWidth(),
    				rendererHelper.calcPosition(),
    				GanttAction.INIT_DAYWIDTH);
		}

		/**
		 * Does not send at once. It registers the dirty data owner, so the current visible range
		 * goes to the server when the session flushes dirty data. The same handler instance is
		 * registered on every call.
		 */
		public void signalChangedVisibleWidth() {
			getSession().addDirtyDataOwner(getDirtyDataHandler());
		}

		private IDirtyDataOwner getDirtyDataHandler() {
			if (dirtyDataHandler == null) {
				dirtyDataHandler = new IDirtyDataOwner() {
					@Override
					public void flushDirtyData() {
						GanttRendererHelper rendererHelper = getRendererHelper();
						ClientDateTime minVisibleTime = rendererHelper.getMinVisibleTime();
						ClientDateTime maxVisibleTime = rendererHelper.getMaxVisibleTime();
						// Nothing is sent while either visible time is still null. Both times go
						// out in GMT format through "newVisibleMinMaxTime".
						if (minVisibleTime != null && maxVisibleTime != null) {
							invokeULC("newVisibleMinMaxTime", new Object[] { minVisibleTime.formatGMT(), maxVisibleTime.formatGMT() });
						}
					}
				};
			}
			return dirtyDataHandler;
		}

		public void fireSendVisibleTime() {
			GanttRendererHelper rendererHelper = getRendererHelper();
			getGanttBasicTable().fireViewportEvent(
					rendererHelper.getMinVisibleTime(),
    				rendererHelper.getMaxVisibleTime(),
    				rendererHelper.getDayWidth(),
    				rendererHelper.calcPosition(),
    				GanttAction.SEND_VISIBLE_TIME);
		}

		private void fireViewportEvent(ClientDateTime newMinVisibleTime, ClientDateTime newMaxVisibleTime, int dayWidth,
				double position, @Nullable GanttAction ganttAction) {
			// Sends no event while either visible time is null or empty. All values are sent as
			// strings, and a null action becomes "".
			if (newMinVisibleTime != null && !newMinVisibleTime.isEmpty() &&
				newMaxVisibleTime != null && ! newMaxVisibleTime.isEmpty()) {
				String eventGanttAction = (ganttAction != null ? ganttAction.toString() : "");
				fireEventULC("GanttChangedViewport", "changedViewport", new Object[] {
						newMinVisibleTime.formatGMT(),
						newMaxVisibleTime.formatGMT(),
						Integer.toString(dayWidth),
						Double.toString(position),
						eventGanttAction});
			}
		}

		/**
		 * Resource-level request: the bar identifier slot is "" and the last argument is the
		 * column index passed by the caller.
		 */
		private void fireRequestEvent(GanttResourceClient resource, int columnModelIndex, String requestType) {
			fireEventULC("GanttRequest", requestType, new Object[] {
					resource.getSuperIdent(),
					resource.getSubIdent(),
					"",
					columnModelIndex});
		}

		/**
		 * Bar-level request: it carries all three identifiers of the hovered bar.
		 */
		private void fireRequestEvent(GanttResourceTimeClient resourceTime, int columnModelIndex, String requestType) {
			fireEventULC("GanttRequest", requestType, new Object[] {
					resourceTime.getSuperIdent(),
					resourceTime.getSubIdent(),
					resourceTime.getSubTimeIdent(),
					columnModelIndex});
		}

		private ClientFormatInfo getFormatInfo() {
			if (formatInfo == null) {
				formatInfo = new ClientFormatInfo();
			}
			return formatInfo;
		}

		/**
		 * The grid colour and row height are read only once, when the helper is first created.
		 */
		public GanttRendererHelper getRendererHelper() {
			if (rendererHelper == null) {
				rendererHelper = new GanttRendererHelper(getFormatInfo(), getGridColor(), getRowHeight());
			}
			return rendererHelper;
		}

		public boolean hasGanttColumn() {
			return columnModelIndex >= 0;
		}

		/**
		 * Converts the stored model index to the current view index, since columns can be
		 * reordered. The result is -1 when no Gantt column is set, and also when JTable reports
		 * that model column as not displayed.
		 */
		public int getGanttColumnIndex() {
			int columnIndex;
			if (columnModelIndex >= 0) {
				columnIndex = convertColumnIndexToView(columnModelIndex);
			} else {
				columnIndex = -1;
			}
			return columnIndex;
		}

		/**
		 * When no Gantt column is set and the point lies outside all columns, both sides are -1
		 * and the result is true. The callers in this class therefore check hasGanttColumn first.
		 */
		public boolean inGanttColumn(Point point) {
			int columnIndex = getGanttBasicTable().columnAtPoint(point);
			return columnIndex == getGanttColumnIndex();
		}

		/**
		 * Uses the cell of row 1, but JTable computes a cell's x from its column alone, so the row
		 * does not change the result.
		 */
		public double getGanttGridXPos() {
			Rectangle r = getCellRect(1, getGanttColumnIndex(), false);
			return r.getX();
		}

		public @Nullable TableColumn getGanttColumn() {
			int columnIndex = getGanttColumnIndex();
			TableColumn result;
			if (columnIndex >= 0) {
				result = getColumnModel().getColumn(columnIndex);
			} else {
				result = null;
			}
			return result;
		}

		/**
		 * Returns a resource only when the selection lies in the Gantt column and that cell's
		 * value is a GanttResourceClient.
		 */
		public @Nullable GanttResourceClient getSelectedResource() {
			int selectedRow = getSelectedRow();
			int columnIndex = getGanttColumnIndex();
			GanttResourceClient result = null;
			if (selectedRow >= 0 && columnIndex >= 0 && getSelectedColumn() == columnIndex) {
				Object value = getValueAt(selectedRow, columnIndex);
				if (value instanceof GanttResourceClient) {
					result = (GanttResourceClient) value;
				}
			}
			return result;
		}

		/**
		 * Returns null for points outside the Gantt column or outside all rows. The drag, drop and
		 * hit-test code all start their search from this method.
		 */
		public @Nullable GanttResourceClient getResourceAtLineInGanttColumn(Point p) {
			int rowIndexAt = getGanttBasicTable().rowAtPoint(p);
			int columnIndexAt = getGanttBasicTable().columnAtPoint(p);
			GanttResourceClient resource = null;
			if ((rowIndexAt >= 0) && (columnIndexAt >= 0) && columnIndexAt == getGanttColumnIndex()) {
				Object value = getValueAt(rowIndexAt, columnIndexAt);
				if (value instanceof GanttResourceClient) {
					resource = (GanttResourceClient) value;
				}
			}
			return resource;
		}

		/**
		 * The point may lie in any registered tooltip column, but the resource is always read from
		 * the Gantt column of that row.
		 */
		public @Nullable GanttResourceClient getResourceAtLine4Tooltip(Point p) {
			int rowIndexAt = getGanttBasicTable().rowAtPoint(p);
			int columnIndexAt = getGanttBasicTable().columnAtPoint(p);
			int ganttColumnIndex = getGanttColumnIndex();
			GanttResourceClient resource = null;
			if ((rowIndexAt >= 0) && (columnIndexAt >= 0) && toolTipColumn.contains(columnIndexAt)) {
				Object value = getValueAt(rowIndexAt, ganttColumnIndex);
				if (value instanceof GanttResourceClient) {
					resource = (GanttResourceClient) value;
				}
			}
			return resource;
		}

		/**
		 * Turns a table x into an x inside the Gantt column by subtracting the widths of every
		 * view column to its left. For example, with columns 100 and 150 wide before the Gantt
		 * column, x = 300 becomes 50.
		 */
		private int getXPosInGanttColumn(Point p) {
			int columnIndex = getGanttColumnIndex();
			double xInGanttColumn = p.getX();
			for (int i = 0; i < columnIndex; i++) {
				xInGanttColumn -= (double) getColumnModel().getColumn(i).getWidth();
			}
			return (int) xInGanttColumn;
		}

		/*
		 * @see ch.abacus.ulc.client.ganttgrid.GanttPointToXYPos#getXPosInGanttColumn(ch.abacus.ulc.client.ganttgrid.GanttTablePoint)
		 */
		public int getXPosInGanttColumn(GanttTablePoint tablePoint) {
			Integer result = tablePoint.getXPosInColumn();
			if (result == null) {
				result = getXPosInGanttColumn(tablePoint.getPoint());
				tablePoint.setXPosInColumn(result);
			}
			return result;
		}

		/**
		 * Returns null when the helper reports no multi-line rows, so callers then skip the
		 * vertical check. Otherwise it returns the y inside the row's cell, never below 0.
		 */
		private @Nullable Integer getYPosInGanttLine(Point p) {
			Integer result = null;
			if (getRendererHelper().hasMultiLineRows()) {
				int rowIndexAt = getGanttBasicTable().rowAtPoint(p);
				if (rowIndexAt >= 0) {
					Rectangle rect = getCellRect(rowIndexAt, getGanttColumnIndex(), false);
					result = Math.max(0, p.y - rect.y);
				}
			}
			return result;
		}

		/*
		 * @see ch.abacus.ulc.client.ganttgrid.GanttPointToXYPos#getYPosInGanttLine(ch.abacus.ulc.client.ganttgrid.GanttTablePoint)
		 */
		public @Nullable Integer getYPosInGanttLine(GanttTablePoint tablePoint) {
			Integer result = tablePoint.getYPosInLine();
			if (result == null) {
				if (getRendererHelper().hasMultiLineRows()) {
					int columnIndexAt = getGanttBasicTable().columnAtPoint(tablePoint.getPoint());
					if ((columnIndexAt >= 0) && (columnIndexAt == getGanttColumnIndex())) {
						int rowIndexAt = getGanttBasicTable().rowAtPoint(tablePoint.getPoint());
						if (rowIndexAt >= 0) {
							Rectangle rect = getCellRect(rowIndexAt, columnIndexAt, false);
							result = Math.max(0, tablePoint.getPointY() - rect.y);
							tablePoint.setYPosInLine(result);
						}
					}
				}
			}
			return result;
		}

		/**
		 * Walks the row's bars in client order and returns the first one with start and end times
		 * that the helper reports as hit. One shared GanttTablePoint lets the cached x and y
		 * offsets be reused for every bar.
		 */
		public @Nullable GanttResourceTimeClient getResourceAtPosition(Point p) {
			GanttResourceClient resource = getResourceAtLineInGanttColumn(p);
			GanttResourceTimeClient result = null;
			if (resource != null) {
				GanttTablePoint tablePoint = new GanttTablePoint(p);
				for (GanttResourceTimeClient resourceTime : resource.getResourceTimesInClientOrder()) {
					if (resourceTime.hasStartEndTime()) {
						GanttPositionHint positionHint = getRendererHelper().hasIntersection(resourceTime, this, tablePoint);
						if (positionHint != null) {
							result = resourceTime;
							break;
						}
					}
				}
			}
			return result;
		}

		/**
		 * Ignores the exact x: it returns the row's first bar in client order, or null when the
		 * point is not in a Gantt cell or the row has no bars.
		 */
		public @Nullable GanttResourceTimeClient getFirstResourceAtPosition(Point p) {
			GanttResourceClient resource = getResourceAtLineInGanttColumn(p);
			GanttResourceTimeClient result;
			if (resource != null) {
				result = resource.getFirstResourceTimesInClientOrder();
			} else {
				result = null;
			}
			return result;
		}

		/**
		 * The first bar hit decides. If it is not moveable, the result is null even if a later
		 * moveable bar also covers the point.
		 */
		public @Nullable GanttPositionHint hasMoveableResourceAtPosition(Point p) {
			GanttResourceClient resource = getResourceAtLineInGanttColumn(p);
			GanttPositionHint result = null;
			if (resource != null) {
				GanttTablePoint tablePoint = new GanttTablePoint(p);
				for (GanttResourceTimeClient resourceTime : resource.getResourceTimesInClientOrder()) {
					if (resourceTime.hasStartEndTime()) {
						result = getRendererHelper().hasIntersection(resourceTime, this, tablePoint);
						if (result != null) {
							if (! resourceTime.getMoveable()) {
								result = null;
							}
							break;
						}
					}
				}
			}
			return result;
		}

		/**
		 * Clears transferData first. It then stores the first bar whose x range, with its resize
		 * edges, contains the point and whose vertical band covers it on multi-line rows. A point
		 * on a Gantt row that misses every bar stores a new empty bar with OUTSIDE, so a row can
		 * still be a drag source. It returns false only when the point is on no Gantt row.
		 */
		public boolean getTransferDataAtPosition(Point p, GanttTransferData transferData) {
			GanttResourceClient resource = getResourceAtLineInGanttColumn(p);
			transferData.clear();
			if (resource != null) {
				int columnIndex = getGanttColumnIndex();
				int xInGanttColumn = (int) p.getX();
				for (int i = 0; i < columnIndex; i++) {
					xInGanttColumn -= getColumnModel().getColumn(i).getWidth();
				}
				for (GanttResourceTimeClient resourceTime : resource.getResourceTimesInClientOrder()) {
					if (!resourceTime.hasStartEndTime()) {
						continue;
					}
					GanttPositionHint positionHint =
						getRendererHelper().hasIntersection(resourceTime.getStartTime(), resourceTime.getEndTime(), xInGanttColumn, resourceTime.getResizeable());
					if (positionHint == null) {
						continue;
					}
					Integer yPos = getYPosInGanttLine(p);
					// With single-line rows yPos is null, so the x hit alone is enough.
					if (yPos == null || resourceTime.coversYPos(yPos)) {
						transferData.setResourceTime(resourceTime, positionHint);
						break;
					}
				}
				if (transferData.getResourceTime() == null) {
					transferData.setResourceTime(new GanttResourceTimeClient(), GanttPositionHint.OUTSIDE);
				}
			}
			if (transferData.getResourceTime() != null) {
				int rowIndexAt = getGanttBasicTable().rowAtPoint(p);
				int columnIndexAt = getGanttBasicTable().columnAtPoint(p);
				transferData.setRowColumn(rowIndexAt, columnIndexAt);
			}
			return transferData.getResourceTime() != null;
		}

	    /**
	     * Clears successorData and searches, in client order, for the first bar with relations
	     * whose successor hint is not zero. A negative hint selects the predecessor list and a
	     * positive one the successor list; a zero hint moves on to the next bar. The search ends
	     * at the first non-zero hint even if the chosen list is null.
	     */
	    public boolean getSuccessorDataAtPosition(Point p, GanttSuccessorData successorData) {
	    	GanttResourceClient resource = getResourceAtLineInGanttColumn(p);
	    	successorData.clear();
	    	if (resource != null) {
	    		GanttTablePoint tablePoint = new GanttTablePoint(p);
	    		outer: for (GanttResourceTimeClient resourceTime : resource.getResourceTimesInClientOrder()) {
					if (resourceTime.hasStartEndTime() && resourceTime.hasPredecessorOrSuccessor()) {
						int successorHint = getRendererHelper().hasSuccessorIntersection(resourceTime, this, tablePoint);
						if (successorHint < 0) {
							if (resourceTime.hasPredecessor() && resourceTime.getPredecessorList() != null) {
								successorData.setResourceTimeWithRelation(resourceTime, resourceTime.getPredecessorList());
							}
							break outer;
						} else if (successorHint > 0) {
							if (resourceTime.hasSuccessor() && resourceTime.getSuccessorList() != null) {
								successorData.setResourceTimeWithRelation(resourceTime, resourceTime.getSuccessorList());
							}
							break outer;
						}
					}
				}
	    	}
	    	return successorData.hasData();
	    }

		public @Nullable DragImage createDragImage(Point p, GanttTransferData transferData) {
			DragImage dragImage = null;
			// A drag image is made only for moves, not resizes, and only in the Gantt column. The
			// cell renderer is called with the bar itself as the value. An image is produced only
			// when the unwrapped renderer component is a GanttColumn.
			if (getTransferDataAtPosition(p, transferData) && transferData.getMoveResourceTime()) {
				int rowIndexAt = getGanttBasicTable().rowAtPoint(p);
				int columnIndexAt = getGanttBasicTable().columnAtPoint(p);
				if (columnIndexAt == getGanttColumnIndex()) {
					GanttResourceTimeClient resourceTime = transferData.getResourceTime();
					TableCellRenderer cellRenderer = getCellRenderer(rowIndexAt, columnIndexAt);
					if (cellRenderer != null) {
						Component component = cellRenderer.getTableCellRendererComponent(this, resourceTime, true, true, rowIndexAt, columnIndexAt);
						if (component != null) {
							Component componentOriginal = UIATableHelper.getOriginalRendererComponent(component);
							if (componentOriginal instanceof GanttColumn) {
								GanttColumn ganttColumn = (GanttColumn) componentOriginal;
								Rectangle cellRect = getCellRect(rowIndexAt, columnIndexAt, false);
								dragImage = ganttColumn.createDragImage(resourceTime, cellRect, p);
							}
						}
					}
				}
			}
			return dragImage;
		}

		/**
		 * Repaints just the cell where the drag started, using the row and column stored in the
		 * drag source listener by isDragPossibleAt.
		 */
		public void repaintAfterResize() {
			int rowIndexAt = getDragSourceListener().getDragRowIndex();
			int columnIndexAt = getDragSourceListener().getDragColumnIndex();
			Rectangle cellRect = getCellRect(rowIndexAt, columnIndexAt, false);
			repaint(cellRect);
		}

		/**
		 * For example, "de_CH" gives Locale("de", "CH") and "fr" gives Locale("fr"). An empty
		 * string or "_CH" has an empty first part and leaves the locale unchanged.
		 */
		public void setLanguageCountry(String languageCountry) {
			String[] splitted = languageCountry.split("_");
			if (splitted.length > 0 && ! splitted[0].isEmpty()) {
				Locale locale;
				if (splitted.length > 1 && ! splitted[1].isEmpty()) {
					locale = new Locale(splitted[0], splitted[1]);
				} else {
					locale = new Locale(splitted[0]);
				}
				getFormatInfo().setLocale(locale);
			}
		}

		public void setToolTipType(GanttToolTipType toolTipType) {
			this.toolTipType = toolTipType;
		}

		/**
		 * Enabling also tries to install the mouse listeners. Disabling only clears the flag, and
		 * mouseMoved and the drag code check that flag.
		 */
		public void setDragResourceEnabled(boolean dragResourceEnabled) {
			this.dragResourceEnabled = dragResourceEnabled;
			if (dragResourceEnabled) {
				defineMouseMotionListener();
			}
		}

		public boolean getDragResourceEnabled() {
			return dragResourceEnabled;
		}

		public void setShowUtilization(boolean showUtilization) {
			getRendererHelper().setShowUtilization(showUtilization);
		}

		public void setShowUtilOverwork(boolean showUtilOverwork) {
			getRendererHelper().setShowUtilOverwork(showUtilOverwork);
		}

		public void setShowUtilOnlyUsedDays(boolean showUtilOnlyUsedDays) {
			getRendererHelper().setShowUtilOnlyUsedDays(showUtilOnlyUsedDays);
		}

		public void setShowUtilPlusMinusDays(int showUtilPlusMinusDays) {
			getRendererHelper().setShowUtilPlusMinusDays(showUtilPlusMinusDays);
		}

		/**
		 * A single instance is reused on every mouse move and handed to the renderer helper.
		 */
		public GanttSuccessorData getSuccessorData() {
	    	if (successorData == null) {
				successorData = new GanttSuccessorData();
			}
			return successorData;
		}

		public int getDragSourceID() {
			return dragSourceID;
		}

		/**
		 * One lazily created instance serves both createDragSourceListener and the gesture
		 * listener. That way the drag origin stored during the gesture is the same one read when
		 * the drag data and the drop data are built.
		 */
		public GanttTableDragSourceListener getDragSourceListener() {
			if (dragSourceListener == null) {
				dragSourceListener = new GanttTableDragSourceListener();
			}
			return dragSourceListener;
		}

	    /**
	     * Only the x coordinates are used. The helper converts the horizontal distance into
	     * seconds.
	     */
	    public int getSecondsBetween(Point from, Point to) {
			return getRendererHelper().getSecondsBetween(from.getX(), to.getX());
	    }

	    public int getTimePosition(ClientDateTime time) {
	    	return getRendererHelper().getTimePosition(time);
	    }
	}

	@Override
	protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener) {
		return new GanttTableDragGestureListener(this, dragSourceListener);
	}

	/**
	 * Create a individual GanttTable Drag Source Listener
	 */
	protected AbstractDragSourceListener createDragSourceListener() {
		return getGanttBasicTable().getDragSourceListener();
	}

	@Override
	protected AbstractDropTargetListener createDropTargetListener() {
		return new GanttTableDropTargetListener(this);
	}

	/** class for the Drag Gesture Listener (on the Drag Source Table).<p>
	 * The selected resource time on the gantt time range is taken from there
	 * and put into the drag and drop data.
	 */
	protected class GanttTableDragGestureListener extends UIATable.AbaTableDragGestureListener {

		/**
		 * The outer table. It is put into the DnDGanttData built here.
		 */
		private final UIATable table;

		public GanttTableDragGestureListener(UIATable table, AbstractDragSourceListener dragSourceListener) {
			super(dragSourceListener);
			this.table = table;
		}

		@Override
		public boolean isDragPossibleAt(Point point) {
			@Nullable Point dragOrigin = null;
			int dragRowIndex = 0;
			int dragColumnIndex = 0;
			boolean result;
			if (!getGanttBasicTable().hasGanttColumn() || !getGanttBasicTable().inGanttColumn(point)) {
				result = super.isDragPossibleAt(point);
			} else {
				if (getGanttBasicTable().getDragResourceEnabled()) {
					GanttTransferData transferData = new GanttTransferData();
					if (getGanttBasicTable().getTransferDataAtPosition(point, transferData)) {
						dragOrigin = point;
						dragRowIndex = transferData.getRowIndex();
						dragColumnIndex = transferData.getColumnIndex();
					}
				}
				result = dragOrigin != null;
			}
			if (dragOrigin != null) {
				getGanttBasicTable().getDragSourceListener().setDragOrigin(dragOrigin, dragRowIndex, dragColumnIndex);
			}
			return result;
		}

		@Override
		protected @Nullable DragImage createDragImage(Point dragOrigin) {
			DragImage dragImage = null;
			if (!getGanttBasicTable().hasGanttColumn() || !getGanttBasicTable().inGanttColumn(dragOrigin)) {
				dragImage = super.createDragImage(dragOrigin);
			} else {
				if (getGanttBasicTable().getDragResourceEnabled()) {
					GanttTransferData transferData = new GanttTransferData();
					if ((dragImage = getGanttBasicTable().createDragImage(dragOrigin, transferData)) == null) {
						if (transferData.getMoveResourceTime()) {
							dragImage = super.createDragImage(dragOrigin);
						} else if (transferData.getResizeResourceTime()) {
							GanttResourceTimeClient resourceTime = transferData.getResourceTime();
							resourceTime.setResizedAt(transferData.getPositionHint());
						}
					}
				}
			}
			return dragImage;
		}

		@Override
		protected IDnDData createDragData() {
			IDnDData result = null;
			if (getGanttBasicTable().hasGanttColumn()) {
				GanttTableDragSourceListener dragSourceListener = getGanttBasicTable().getDragSourceListener();
				@Nullable Point dragOrigin = dragSourceListener.getDragOrigin();
				if (dragOrigin != null) {
					if (getGanttBasicTable().inGanttColumn(dragOrigin)) {
						GanttTransferData transferData = new GanttTransferData();
						if (getGanttBasicTable().getTransferDataAtPosition(dragOrigin, transferData)) {
							getGanttBasicTable().getDragSourceListener().setDragDropCursor(transferData);
							GanttResourceTimeClient resourceTime;
							if ((resourceTime = transferData.getResourceTime()) != null && ! resourceTime.isResized()) {
								result = new DnDGanttData(getGanttBasicTable().getDragSourceID(), table,
										dragSourceListener.getDragRowIndex(),
										dragSourceListener.getDragColumnIndex(),
										getGanttBasicTable().isControlDown(),
										transferData.getSuperIdent(),
										transferData.getSubIdent(),
										transferData.getSubTimeIdent());
							}
						}
					}
				}
			}
			if (result == null) {
				result = super.createDragData();
			}
			return result;
		}
	}

	/** class for the Drag Source Listener (on the Drag Source Table). */
	private class GanttTableDragSourceListener extends DefaultDragSourceListener {

		/**
		 * The default cursors, kept from construction so setDragDropCursor can restore them after
		 * a resize drag.
		 */
		private Cursor copyDropDursor;
		private Cursor moveDropDursor;
		private Cursor noDropDursor;
		private @Nullable Point dragOrigin;
		private int dragRowIndex;
		private int dragColumnIndex;

		GanttTableDragSourceListener() {
			super(getTransferHandlerAdapter().getSourceActions());
			copyDropDursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
			moveDropDursor = getMoveDropCursor();
			noDropDursor = getNoDropCursor();
			dragOrigin = null;
			dragRowIndex = 0;
			dragColumnIndex = 0;
		}

		/**
		 * For transfer data that is not a move, all three drop cursors become the edge cursor from
		 * the position hint, so the cursor does not flicker between copy, move and no-drop while
		 * resizing. Otherwise the saved defaults are restored.
		 */
		public void setDragDropCursor(GanttTransferData transferData) {
			if (transferData != null && ! transferData.getMoveResourceTime()) {
				Cursor cursor = Cursor.getPredefinedCursor(transferData.getPositionHint().getCursorID());
				setCopyDropCursor(cursor);
				setMoveDropCursor(cursor);
				setNoDropCursor(cursor);
			} else {
				setCopyDropCursor(copyDropDursor);
				setMoveDropCursor(moveDropDursor);
				setNoDropCursor(noDropDursor);
			}
		}

		public Cursor getCopyDropCursor() {
			return super.getCopyDropCursor();
		}

		/**
		 * Called only by isDragPossibleAt. The row and column are later used by createDragData and
		 * repaintAfterResize.
		 */
		public void setDragOrigin(Point dragOrigin, int dragRowIndex, int dragColumnIndex) {
			this.dragOrigin = dragOrigin;
			this.dragRowIndex = dragRowIndex;
			this.dragColumnIndex = dragColumnIndex;
		}

		public @Nullable Point getDragOrigin() {
			return dragOrigin;
		}

		public int getDragRowIndex() {
			return dragRowIndex;
		}

		public int getDragColumnIndex() {
			return dragColumnIndex;
		}
	}

	/** class for the Drop Target Listener on the Drop Target Table.<p>
	 * The resource time selected on the gantt time range of the Drag source table is taken from there
	 * and put into the drag and drop data with the selected resource on the resource line and the
	 * gantt time range context.
	 */
	private class GanttTableDropTargetListener extends UIATable.AbaTableDropTargetListener {

		private final UIATable table;
		/**
		 * Reused by getDraggedResourceTime. getTransferDataAtPosition clears it on every call.
		 */
		private final GanttTransferData transferData;

		GanttTableDropTargetListener(UIATable table) {
			super(getTransferHandlerAdapter());
			this.table = table;
			transferData = new GanttTransferData();
		}

	    /**
	     * Returns a non-zero count only while the pointer stays on the resized bar's own resource
	     * line. For CHANGE_START the pointer must stay left of the end time's x, and for
	     * CHANGE_END right of the start time's x. For example, with the end at x = 400, dragging
	     * the start from 200 to 250 gives the seconds for 50 pixels, while dragging it to 420
	     * gives 0.
	     */
	    private int getDragSeconds(GanttBasicTable sourceTable, Point dragPoint, GanttResourceTimeClient resizedResourceTime) {
	    	GanttResourceClient dropResource = getGanttBasicTable()
	    			.getResourceAtLineInGanttColumn(dragPoint);
	    	GanttResourceResizeType resizeType = resizedResourceTime.getResizeType();
	    	int seconds = 0;
	    	if (dropResource != null && resizeType != null && dropResource.equalIdentifier(resizedResourceTime)) {
	    		Point dragOrigin = getDragOrigin(sourceTable);
	    		if (dragOrigin != null) {
	    			int xInGanttColumn = getGanttBasicTable().getXPosInGanttColumn(dragPoint);
	    			if (resizeType.equals(GanttResourceResizeType.CHANGE_START)) {
	    				int xPosEndTime = getGanttBasicTable().getTimePosition(resizedResourceTime.getEndTime());
	    				if (xInGanttColumn < xPosEndTime) {
	            			seconds = getGanttBasicTable().getSecondsBetween(dragOrigin, dragPoint);
	            		}
	    			} else if (resizeType.equals(GanttResourceResizeType.CHANGE_END)) {
	    				int xPosStartTime = getGanttBasicTable().getTimePosition(resizedResourceTime.getStartTime());
	    				if (xInGanttColumn > xPosStartTime) {
	            			seconds = getGanttBasicTable().getSecondsBetween(dragOrigin, dragPoint);
	            		}
	    			}
	    		}
	    	}
	    	return seconds;
	    }

		@Override
		protected boolean acceptOrReject(DropTargetDragEvent event) {
			boolean result = false;
			if (!getGanttBasicTable().hasGanttColumn() || !getGanttBasicTable().inGanttColumn(event.getLocation())) {
				result = super.acceptOrReject(event);
			} else {
				GanttBasicTable sourceTable = getSourceTable(event.getSource());
				if (sourceTable != null) {
					// This call also stores the resized bar, or null, in this table, which lets
					// the mouse listener cancel the resize.
					GanttResourceTimeClient resizedResourceTime = getResizedResourceTime(sourceTable);
					if (sourceTable.equals(getGanttBasicTable())) {
						if (resizedResourceTime != null) {
				    		int seconds = getDragSeconds(sourceTable, event.getLocation(), resizedResourceTime);
				    		resizedResourceTime.setResizedSeconds(seconds);
				    		sourceTable.repaintAfterResize();
				    		result = seconds != 0;
				    	} else {
				    		result = true;
				    	}
					} else {
						result = resizedResourceTime == null;
					}
				}
			}
			return result;
		}

		@Override
		protected IDnDData createDropData(DropTargetDropEvent event) {
			IDnDData result = null;
			if (getGanttBasicTable().hasGanttColumn() && getGanttBasicTable().inGanttColumn(event.getLocation())) {
				GanttBasicTable sourceTable = getSourceTable(event.getSource());
				DnDGanttData dndData = getDnDGanttData(event);
				if (sourceTable != null) {
					Point dropLocation = event.getLocation();
					GanttResourceClient dropResource = getGanttBasicTable().getResourceAtLineInGanttColumn(dropLocation);
					int rowIndex = getGanttBasicTable().rowAtPoint(dropLocation);
					int columnIndex = getGanttBasicTable().columnAtPoint(dropLocation);
					int dragSourceID = getGanttBasicTable().getDragSourceID();
					if (dndData != null && dndData.getDragSourceID() == dragSourceID) {
						Point dragOrigin = getDragOrigin(sourceTable);
				    	GanttResourceTimeClient resizedResourceTime = getResizedResourceTime(sourceTable);
				    	if (resizedResourceTime != null) {
				    		int seconds = getDragSeconds(sourceTable, event.getLocation(), resizedResourceTime);
				    		result = new DnDGanttData(dragSourceID, table, rowIndex, columnIndex,
					    			getGanttBasicTable().isControlDown(),
					    			resizedResourceTime.getSuperIdent(),
					    			resizedResourceTime.getSubIdent(),
					    			resizedResourceTime.getSubTimeIdent(),
					    			resizedResourceTime.getResizeType(),
					    			seconds);
				    		// Resets the preview seconds and forgets the resized bar once its drop
				    		// data is built, so the next drag starts clean.
				    		resizedResourceTime.setResizedSeconds(0);
				    		getGanttBasicTable().setResizedResourceTime(null);
				    	} else {
				    		GanttResourceTimeClient draggedResourceTime;
				    		if ((draggedResourceTime = getDraggedResourceTime(sourceTable)) != null) {
				    			// An empty row, or a line other than the dragged bar's, leads to
				    			// the else branch below, which sends "" for missing identifiers
				    			// and the GMT time under the drop point.
				    			if (dropResource != null && dropResource.equalIdentifier(draggedResourceTime)) {
					    			int secondsBetween = getSecondsBetween(dragOrigin, dropLocation);
					    			result = new DnDGanttData(dragSourceID, table, rowIndex, columnIndex,
					    					getGanttBasicTable().isControlDown(),
					    					draggedResourceTime.getSuperIdent(),
					    					draggedResourceTime.getSubIdent(),
					    					draggedResourceTime.getSubTimeIdent(),
					    					secondsBetween);
					    		} else {
					    			GanttRendererHelper rendererHelper = getGanttBasicTable().getRendererHelper();
					    			ClientDateTime dstTime = rendererHelper.getDateTimeAt(dropLocation.getX());
					    			result = new DnDGanttData(dragSourceID, table, rowIndex, columnIndex,
					    					getGanttBasicTable().isControlDown(),
					    					dropResource != null ? dropResource.getSuperIdent() : "",
					    					dropResource != null ? dropResource.getSubIdent() : "",
					    					"",
					    					dstTime.formatGMT());
				    			}
				    		}
				    	}
					} else {
						GanttRendererHelper rendererHelper = getGanttBasicTable().getRendererHelper();
		    			ClientDateTime dstTime = rendererHelper.getDateTimeAt(dropLocation.getX());
						result = new DnDGanttData(dragSourceID, table, rowIndex, columnIndex,
								getGanttBasicTable().isControlDown(),
								dropResource != null ? dropResource.getSuperIdent() : "",
								dropResource != null ? dropResource.getSubIdent() : "",
								"",
								dstTime.formatGMT());
					}
				}
			}
			if (result == null) {
				// Reached when the drop is outside the Gantt column or no Gantt data could be
				// built. The default table data is used then.
				result = super.createDropData(event);
			}
			return result;
		}

		private @Nullable DnDGanttData getDnDGanttData(DropTargetDropEvent event) {
			DnDGanttData result = null;
			try {
				// Failures to read the DRAG_FLAVOR data are logged as severe and give null, which
				// createDropData handles like a foreign drop.
				Object eventTransferData = event.getTransferable().getTransferData(DataFlavor.DRAG_FLAVOR);
				if (eventTransferData instanceof DnDGanttData) {
					result = (DnDGanttData) eventTransferData;
				}
			} catch (UnsupportedFlavorException | IOException e) {
				Logger logger = Logger.getLogger(GanttBasicTable.class.getName());
				logger.log(Level.SEVERE, "Error parsing transfer data ", e);
			}
			return result;
		}

		/**
		 * Returns the component of the DropTarget that raised the event, but only when it is a
		 * GanttBasicTable; otherwise it returns null.
		 */
		private @Nullable GanttBasicTable getSourceTable(Object source) {
			GanttBasicTable result = null;
			if (source instanceof DropTarget) {
				DropTarget dropTarget = (DropTarget) source;
				Component component = dropTarget.getComponent();
				if (component instanceof GanttBasicTable) {
					result = (GanttBasicTable) component;
				}
			}
			return result;
		}

		private @Nullable Point getDragOrigin(GanttBasicTable sourceTable) {
			GanttTableDragSourceListener dragSourceListener = sourceTable.getDragSourceListener();
			return dragSourceListener.getDragOrigin();
		}

		/**
		 * Repeats the hit test at that table's stored drag origin. The result may be the empty
		 * OUTSIDE placeholder bar, and it is null only when there is no origin or the origin is on
		 * no Gantt row.
		 */
		private @Nullable GanttResourceTimeClient getDraggedResourceTime(GanttBasicTable sourceTable) {
			Point dragOrigin = getDragOrigin(sourceTable);
			GanttResourceTimeClient result;
			if (dragOrigin != null && sourceTable.getTransferDataAtPosition(dragOrigin, transferData)) {
				result = transferData.getResourceTime();
			} else {
				result = null;
			}
			return result;
		}

		/**
		 * Returns the dragged bar only if it is marked as resized. Every call also stores that
		 * result, or null, as this table's resized bar.
		 */
		private @Nullable GanttResourceTimeClient getResizedResourceTime(GanttBasicTable sourceTable) {
			GanttResourceTimeClient resourceTime = getDraggedResourceTime(sourceTable);
			GanttResourceTimeClient result;
			if (resourceTime != null && resourceTime.isResized()) {
				result = resourceTime;
			} else {
				result = null;
			}
			getGanttBasicTable().setResizedResourceTime(result);
			return result;
		}

		private int getSecondsBetween(@Nullable Point dragOrigin, Point dropLocation) {
			// Yields 0 seconds when no drag origin was stored.
			return dragOrigin != null ? getGanttBasicTable().getSecondsBetween(dragOrigin, dropLocation) : 0;
		}
	}
}
