/*
 * Converts between times and pixel positions for a Gantt grid and holds the zoom and scroll state
 * that the painting code reads. calculateView derives a day width in pixels from the visible width
 * and the min/max times when none is set. It also fixes the visible window
 * minVisibleTime..maxVisibleTime and lastLeftPosition, the pixel offset of that window inside the
 * virtual diagram. Zoom methods step through dayWidthList and scroll methods shift the window by
 * pixels turned into seconds. getDiagramWidth caches the diagram's day range until
 * setDayWidthInternal, setMinTime or setMaxTime clears it. When only some hours of each day are
 * shown, position lookups use a compressed scale; the class also keeps display options,
 * per-calendar workday data and a highlighted date range.
 */
package ch.abacus.ulc.client.ganttgrid;

import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.shared.ThemeID;
import ch.abacus.ulc.shared.ganttgrid.GanttColor;
import ch.abacus.ulc.shared.ganttgrid.GanttPositionHint;
import ch.abacus.ulc.shared.ganttgrid.GanttResourceColors;
import ch.abacus.ulc.shared.ganttgrid.GanttTimeInterval;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.swing.SwingConstants;

/**
 * Hilfsklasse zum Umrechnen von Zeit-, Datums-, Resourcenwerte in x- und y-Positionen
 */
public class GanttRendererHelper {
   
   /**
    * Pixel zone at each end of a resizable bar in which hasIntersection reports ATSTART or ATEND
    * instead of WITHIN.
    */
   private static final int RESIZE_WIDTH = 4; 
   /**
    * 16 pixels: width of the zone just outside a bar's start or end in which
    * hasSuccessorIntersection reports a hit.
    */
   private static final int SUCC_HINT_WIDTH = RESIZE_WIDTH*4;
   private static final int DISPLAY_DAYS = 3*8;
   /**
    * Smallest day width allowed while showUtilization is on; getMinDayWidth returns it instead of
    * dayWidthList[0], and getDisplayUtilization compares against it.
    */
   private static final int DISPLAY_SUMS = 12; // DayWidth spans days for Utilization; always the minimum displayable width
   
   private GanttDateHelper dateHelper;
   /**
    * Only takes effect together with a free time interval; see getAddBorderDays.
    */
   private boolean addBorderDays; // add some days left and right from min./max. time used for daywidth=null
   
   /**
    * Fixed intervals snap the left date and size the day width so that exactly one interval fits;
    * FREE_INTERVAL lets the user zoom and scroll freely.
    */
   private GanttTimeInterval timeInterval; // time interval which is displayed on the grid; free interval if scrolling/zooming across the gantt-timeframe
   /**
    * When set, adjustTimeIntervalView rebuilds a fixed interval view on every change of the
    * visible width.
    */
   private boolean timeIntervalAutoResize; // auto-adjust daywidth if ganttGrid is resized
   
   // min. datetime for diagram
   private ClientDateTime minTime;
   // max. datetime for diagram
   private ClientDateTime maxTime;
   
   /**
    * Drawn only when it falls inside the visible window; see getOffsetNow.
    */
   private ClientDateTime nowTime; // verticaler Strich für die aktuelle Zeit
   
   // die darstellbaren Zellbreiten (Einheit: Pixel)
   private Integer[] dayWidthList; 
   // die aktuelle Zellbreite (Einheit: Pixel)  
   private Integer dayWidth; 
   
   // die aktuelle x-Position im Grid
   private double ganttGridXPos;
   
   // die zuletzt sichtbare Breite (Einheit: Pixel)
   private int lastVisibleWidth;
   // das kleinste (erste) Datum im Diagramm
   private ClientDate minDiagramDate;
   // das grösste (letzte) Datum im Diagramm
   private ClientDate maxDiagramDate; 
   // die virtuelle Breite aller Spalten (Einheit: Pixel)
   private Integer diagramWidth;
   // Standard Höhe einer Rahmenzeile (Header); konvertierte Spaltenhöhe
   private int defaultRowHeight;
   
   // Linker Rand des sichtbaren Bereichs
   private int lastLeftPosition;
   // Flag für das Setzen der linken Position
   private boolean initLeftPosition;
   
   // minimal sichtbares Datum
   private ClientDateTime minVisibleTime;
   // maximal sichtbares Datum
   private ClientDateTime maxVisibleTime;
   
   // Merken der letzten Scroll-Position; Wertebereich: 0 - 1
   private double lastScrollPosition;
   
   private GanttDiagramColors diagramColors;
   private GanttResourceColors resourceColors;

   // Faktor für die Darstellung von Schrift, zwischen 0 und 1.0; 0: keine Adaption der Schrift, 1: Schrift wird vollständig angepasst
   private float factorFont;
   
   /**
    * Height in pixels of one sub-line; a grid row holds rowHeight / singleLineRowHeight such
    * lines.
    */
   private int singleLineRowHeight;     // wenn ungleich 0 kann bestimmt werden, wieviele Zeilen übereinander dargestellt werden sollen
   
   /**
    * setAlignmentX maps every value other than CENTER and RIGHT to LEFT.
    */
   private int alignmentX;       // LEFT, RIGHT or CENTER

   private boolean paintGradient;
   private boolean paintCompleteHorz;
   /**
    * Fetched from the AWT toolkit on first use by setRenderingHint and then reused.
    */
   private Map desktopHints;

   // Aufnahme von Abhängigkeiten
   private GanttSuccessorData successorData;
   
   // Utilization calculations
   private boolean showUtilization;
   private boolean showUtilOverwork;
   private boolean showUtilOnlyUsedDays;
   private int showUtilPlusMinusDays;
   
   /**
    * Indexed by java.util.Calendar day constants (SUNDAY=1 to SATURDAY=7); index 0 is never one of
    * them, so it only becomes true through setWorkdaysOfWeek.
    */
   private boolean[] workdaysOfWeek;
   /**
    * One calendar per calendar number, created on demand by getCalendar.
    */
   private Map<Integer,GanttCalendar> calendarMap;

   // HighliteDay
   private String highlightFrom;
   /**
    * Both bounds are kept as text of length 10 and compared as strings with ClientDate.toString();
    * both are null when no range is set.
    */
   private String highlightTo;
   /**
    * Per-month cache of highlight extents keyed by year*1000+month; reset whenever
    * setHighlightFromTo runs.
    */
   private HashMap<Integer,OffsetWidth> highlightMonth;
   
   /**
    * Hours outside minHourOfDay..maxHourOfDay are cut from the timeline once hours appear in the
    * header; 0..24 disables this.
    */
   private int minHourOfDay;
   private int maxHourOfDay;
   
   /**
    * Starts with no data: dayWidth is null, so nothing can be positioned until a calculateView
    * call with enough visible width sets a day width.
    */
   public GanttRendererHelper(ClientFormatInfo formatInfo, Color colorGrid, int defaultRowHeight) {
      dateHelper = new GanttDateHelper(formatInfo);

      addBorderDays = true;
      
      timeInterval = GanttTimeInterval.FREE_INTERVAL;
      timeIntervalAutoResize = false;
      
      // min. Zeit für die Darstellung
      minTime = ClientDateTime.EMPTY;
      // max. Zeit für die Darstellung
      maxTime = ClientDateTime.EMPTY;
      nowTime = ClientDateTime.EMPTY;
      
      // Must stay in ascending order: enlargeDayWidth takes the first larger entry, reduceDayWidth
      // walks backwards, and the min/max/default getters read fixed indexes (0, last, 7).
      dayWidthList = new Integer[] {
            1,
            3,
            6,
            12,
            18,
            24,
            36,
            48,
            72,
            96,
            144, 
            192, 
            288, 
            384,
            576, 
            768,
            1152,
            1536
      };
        
      // definiert die aktuelle Tagesbreite (null = keine Daten vorhanden)
      dayWidth = null;  
      
      ganttGridXPos = 0;
      
      lastVisibleWidth = 0;
      minDiagramDate = null;
      maxDiagramDate = null;
      diagramWidth = null;
      
      // Clamped to at least 1 so getHeaderHeight never returns 0 or less.
      this.defaultRowHeight = defaultRowHeight > 0 ? defaultRowHeight : 1;
      
      lastLeftPosition = 0;
      initLeftPosition = true;
      
      minVisibleTime = null;
      maxVisibleTime = null;

      lastScrollPosition = 0.0;
      
      // Grid color comes from the caller, the weekend color from GanttColor's default RGB value.
      diagramColors = new GanttDiagramColors(colorGrid, new Color(GanttColor.getRgbColorWeekend()));
      resourceColors = null;
      
      factorFont = 0;
      
      singleLineRowHeight = 0;      // standardmässig werden die Zeilen nicht aufgeteilt
      
      alignmentX = SwingConstants.LEFT;
      // Gradients are turned off under the Cloud theme; setPaintGradient can override this later.
      paintGradient = getPainGradient();
      paintCompleteHorz = true;
      desktopHints = null;
      
      successorData = null;
      
      showUtilization = false;
      showUtilOverwork = false;
      showUtilOnlyUsedDays = false;
      showUtilPlusMinusDays = 0;
      
      // Default working week is Monday to Friday until setWorkdaysOfWeek replaces it.
      initWorkdaysOfWeek();
      
      calendarMap = null;
      
      highlightFrom = null;
      highlightTo = null;
      highlightMonth = null;
      
      minHourOfDay = 0;
      // The full 0..24 range means maskDisplayedHours is false and whole days are drawn.
      maxHourOfDay = 24; // e.g. 8-18
   }

   /**
    * Reads the current theme once at construction time; a later theme switch does not update
    * paintGradient.
    */
   private static boolean getPainGradient() {
      return !isCloudTheme();
   }
   
   /**
    * Looks up the theme on every call, so callers always see the current look-and-feel.
    */
   public static boolean isCloudTheme() {
      ThemeID themeID = UIALookAndFeelHelper.currentThemeID();
      return themeID.equals(ThemeID.Cloud);
   }

   public boolean useModernPaint() {
      return UIALookAndFeelHelper.currentThemeProperties().isUseModernPaint();
   }

   /**
    * The desktop font hints are looked up once and cached; if the toolkit offers none, the lookup
    * is repeated on the next call and nothing is added. The Graphics must be a Graphics2D because
    * of the cast.
    */
   public void setRenderingHint(Graphics g) {
      if (desktopHints == null) {
         Toolkit tk = Toolkit.getDefaultToolkit();
         // The property holds the desktop's text antialiasing settings as a Map of rendering
         // hints.
         desktopHints = (Map)tk.getDesktopProperty("awt.font.desktophints");        
      }
      if (desktopHints != null) {
         Graphics2D g2D = (Graphics2D)g;
         g2D.addRenderingHints(desktopHints);
      }
   }

   
   // liefert ein Objekt zum umrechnen von Datumswerte in Textwerte
   public GanttDateHelper getDateHelper() {
      return dateHelper;
   }
   
   private void setFreeTimeInterval() {
      timeInterval = GanttTimeInterval.FREE_INTERVAL;
   }

   private boolean isFreeTimeInterval() {
      return timeInterval.isFreeTimeInterval();
   }
   
   public void setTimeIntervalAutoResize(boolean autoResize) {
      timeIntervalAutoResize = autoResize;
   }

   /**
    * Under the Cloud theme the names are upper-cased before they reach the date helper; monthNames
    * must not be null.
    */
   public void setMonthNames(String monthNames) {
      if (isCloudTheme()) {
         getDateHelper().setMonthNames(monthNames.toUpperCase());
      } else {
         getDateHelper().setMonthNames(monthNames);
      }
   }
   
   public void setWeekShortcut(String weekShortcut) {
      getDateHelper().setWeekShortcut(weekShortcut);
   }
   
   public void setDayOfWeekNames(String dayOfWeekName) {
      if (isCloudTheme()) {
         getDateHelper().setDayOfWeekNames(dayOfWeekName.toUpperCase());
      } else {
         getDateHelper().setDayOfWeekNames(dayOfWeekName);
      }
   }

   /**
    * Every change of the day width must also drop the cached diagram width and date range, because
    * getDiagramWidth only recomputes them while diagramWidth is null.
    */
   private void setDayWidthInternal(@Nullable Integer dayWidth) {
      this.dayWidth = dayWidth;
      diagramWidth = null;
      minDiagramDate = null;
      maxDiagramDate = null;
   }
   
   /**
    * Returns 0 while no day width exists, which callers such as getSecondWidth and
    * getNbrOfVisibleDays treat as "nothing to draw".
    */
   public int getDayWidth() {
      return dayWidth != null ? dayWidth : 0;
   }

   /**
    * A month column is a flat 30 pixels whatever the day width, used by month-only headers and
    * month scrolling.
    */
   public int getMonthWidth() {
      return (dayWidth != null) ? 30 : 0;
   }
   
   /**
    * The product is formed in long so that, e.g., 30000 px * 86400 s does not overflow int before
    * the division; the quotient is cast back to int.
    */
   private int multDiv(int mult1, int mult2, int div) {
      long result = ((long)mult1 * (long)mult2) / div;
      return (int)result;
   }
   
   public void setAddBorderDays(boolean addBorderDays) {
      this.addBorderDays = addBorderDays;
   }
   
   /**
    * Border days exist only in free interval mode, so fixed intervals always start exactly at
    * their first day.
    */
   private boolean getAddBorderDays() {
      return addBorderDays && isFreeTimeInterval();
   }

   /**
    * Marks the left position for recalculation (see calculateInitLeftPosition) and clears the
    * cached diagram width so the next getDiagramWidth uses the new start.
    */
   public void setMinTime(ClientDateTime minTime) {
      if (minTime == null) {
         throw new IllegalArgumentException();
      }
      this.minTime = minTime;
      initLeftPosition = true;
      diagramWidth = null;
   }
   
   private ClientDateTime getMinTime() {
      return minTime;
   }
      
   /**
    * With an empty min time the view is centred on now: e.g. 960 px at a day width of 48 is 20
    * days, so the result is now minus 10 days.
    */
   private ClientDateTime getMinTime(int visibleWidth, int dayWidth, ClientDateTime useMinTime) {
      ClientDateTime result = useMinTime;
      if (result.isEmpty() && dayWidth > 0) { // keine min. Zeit angegeben
         // Visible span in seconds: pixels * 86400 / pixels per day.
         int visibleSeconds = multDiv(visibleWidth, 3600 * 24, dayWidth);
         ClientDateTime actualTime = dateHelper.now();
         int halfVisibleSeconds = visibleSeconds / 2;
         result = dateHelper.addSeconds(actualTime, -halfVisibleSeconds);
      }
      return result;
   }

   /**
    * Only clears the diagram width; unlike setMinTime it leaves the left position alone, since
    * extending to the right does not move the left edge.
    */
   public void setMaxTime(ClientDateTime maxTime) {
      if (maxTime == null) {
         throw new IllegalArgumentException();
      }
      this.maxTime = maxTime;
      diagramWidth = null;
   }
   
   private ClientDateTime getMaxTime() {
      return maxTime;
   }
   
   /**
    * Mirrors getMinTime but always starts from the maxTime field: an empty max time becomes now
    * plus half the visible span.
    */
   private ClientDateTime getMaxTime(int visibleWidth, int dayWidth) {
      ClientDateTime result = maxTime;
      if (result.isEmpty() && dayWidth > 0) { // keine max. Zeit angegeben
         int visibleSeconds = multDiv(visibleWidth, 3600 * 24, dayWidth);
         ClientDateTime actualTime = dateHelper.now();
         int halfVisibleSeconds = visibleSeconds / 2;
         result = dateHelper.addSeconds(actualTime, halfVisibleSeconds);
      }
      return result;
   }
   
   // liefert die minimal sichtbare Zeit
   public ClientDateTime getMinVisibleTime() {
      return minVisibleTime;
   }

   // liefert die maximal sichtbare Zeit
   public ClientDateTime getMaxVisibleTime() {
      return maxVisibleTime;
   }
   
   // setzt die aktuelle Zeit, die mit einer Vertikalen Linie dargestellt werden soll
   public void setNowTime(ClientDateTime nowTime) {
      this.nowTime = nowTime;
   }
   
   // liefert die x-Position des aktuellen Zeitstriches (0 wenn der Zeitstrich ausserhalb des Bereiches ist)
   public int getOffsetNow() {
      // Returns 0 both when the now line is outside the window and when it sits exactly at the
      // left edge.
      return isVisible(nowTime) ? getTimePosition(nowTime) : 0;
   }
   
   public int getHeaderHeight() {
      // The header consists of two rows of the default row height.
      return 2*defaultRowHeight;
   }
   
   protected int getHorizontalTextBorder() {
      return 4;
   }
   
   protected int getVerticalTextBorder() {
      return 1;
   }
   
   protected int getVerticalCellBorder() {
      return 0;
   }

   /**
    * True with the default vertical cell border of 0; subclasses that return a border turn the
    * frame off.
    */
   protected boolean addCellFrame() {
      return getVerticalCellBorder() == 0;
   }
      
   protected int getBorderWidth() {
      // 60 pixels of blank margin left and right of the data, only in free interval mode with
      // border days enabled.
      return isFreeTimeInterval() && getAddBorderDays() ? 60 : 0; 
   }
   
   protected int getMinDayWidth() {
      // With utilization shown the zoom floor rises from 1 to 12 pixels per day.
      return showUtilization ? DISPLAY_SUMS : dayWidthList[0];
   }

   protected int getMaxDayWidth() {
      return dayWidthList[dayWidthList.length-1];
   }

   protected int getDefaultDayWidth() {
      // Index 7 of dayWidthList, i.e. 48 pixels per day.
      return dayWidthList[7];
   }
   
   // liefert einen Schätzwert der Rand Tage bei der Darstellung; abhängig von der Tagesbreite
   protected int getBorderDays(int dayWidth) {
      int result;
      if (getAddBorderDays() && dayWidth > 0) {
         // Integer division of the largest day width by the current one, e.g. 1536 / 48 = 32
         // border days; smaller day widths get more border days.
         result = (int)Math.ceil(getMaxDayWidth() / dayWidth);
      } else {
         result = 0;
      }
      return result;
   }
   
   /**
    * Stores the grid's x offset, which getDateTimeAt subtracts from incoming x positions, and then
    * recalculates with the current min/max times.
    */
   public boolean calculateView(int visibleWidth, double ganttGridXPos) {
      this.ganttGridXPos = ganttGridXPos;
      return calculateView(visibleWidth, getMinTime(), getMaxTime());
   }

   public boolean calculateView(int visibleWidth) {
      return calculateView(visibleWidth, getMinTime(), getMaxTime());
   }

   // berechnet den sichtbaren Bereich; falls keine Tagesbreite vorhanden, wird sie abhängig von der sichtbaren Breite berechnet
   // liefert true, wenn die Tagesbreite dabei erstmals ermittelt wurde
   private boolean calculateView(int visibleWidth, ClientDateTime useMinTime, ClientDateTime useMaxTime) {
      // Kept to tell the caller whether this call produced the first day width.
      Integer oldDayWidth = dayWidth;
      // Below twice the hours per day (48 px by default) nothing is computed, and lastVisibleWidth
      // is not updated either.
      if (visibleWidth > getMinWidth()) {  // erst wenn eine bestimmte Breite erreicht ist, werden Werte ermittelt
         if (dayWidth == null) {
            // die Zeitdifferenz zwischen minimaler und maximaler Zeit bestimmen
            int seconds = dateHelper.getSecondDifference(useMinTime, useMaxTime);
            // berechnet eine Defaulteinstellung der Tagesbreite je nach Diagramnmbreite
            Integer newDayWidth;
            // Equal or empty min/max times give the default width of 48.
            if (seconds == 0) {
               newDayWidth = getDefaultDayWidth();
            } else {
               // For more than 7 whole days the width is shared by days, a partial last day
               // counting as a full one. Example: 30 days, 1000 px, border width 60 give (1000 -
               // 120) / 30 = 29 px per day.
               int remainderSeconds = seconds % (24 * 3600); 
               int daysBetween = seconds / (24 * 3600);
               if (daysBetween > 7) {
                  if (remainderSeconds != 0) {
                     daysBetween++;
                  }
                  // The result is negative only when the visible width is smaller than both
                  // borders together; that case is caught below.
                  newDayWidth = (visibleWidth - 2 * getBorderWidth()) / daysBetween;
               } else {
                  // es werden zu wenig Tage angezeigt für eine Defaulteinstellung
                  // deshalb wird abhängig von der übriggebliebenen Zeit die Breite
                  // in den vorhandenen Tagesgrenzen berechnet
                  int hoursBetween = seconds / 3600;
                  if (remainderSeconds != 0) {
                     hoursBetween++; // noch eine Stunde dazurechnen
                  }
                  // For up to 7 days the width is shared by hours and scaled to a day. Example: 2
                  // days 5 hours is 53 hours, rounded up to 54; with 1000 px and 60 px borders
                  // that gives 880 / 54 = 16 px per hour and 384 per day.
                  if (hoursBetween > 0) {
                     int hourWidth = (visibleWidth - 2 * getBorderWidth()) / hoursBetween;
                     newDayWidth = hourWidth * 24;
                  } else {
                     newDayWidth = getDefaultDayWidth();
                  }
                  // auf ganze Stunden runden, sofern nur ein Teil der Stunden des Tages angezeigt wird
                  if (!displayWholeDay(newDayWidth)) {
                     if ((newDayWidth % getHoursPerDay()) != 0) {
                        newDayWidth = newDayWidth / getHoursPerDay();
                        newDayWidth = newDayWidth * getHoursPerDay(); 
                     }
                  }
               }    
            }
            // Clamp into the allowed zoom range; a negative width leaves the view uninitialised so
            // a later call can try again.
            if (newDayWidth < 0) {
               newDayWidth = null; // noch nicht initialisiert
            } else if (newDayWidth < getMinDayWidth()) {
               newDayWidth = getMinDayWidth();
            } else if (newDayWidth > getMaxDayWidth()) {
               newDayWidth = getMaxDayWidth();
            }
            if (newDayWidth != null) {
               // Continuing the 30-day example: 1000 px at 29 px/day is 2979310 visible seconds,
               // 52 border days and 178758 border seconds.
               int visibleSeconds = multDiv(visibleWidth, 3600 * 24, newDayWidth);
               int borderDays = getBorderDays(newDayWidth);
               int borderSeconds = multDiv(getBorderWidth(), 3600 * 24, newDayWidth);
               // The window starts one border width before the min time, snapped to the visible
               // hours when hours are masked.
               ClientDateTime minTime = getMinTime(visibleWidth, newDayWidth, useMinTime);
               minVisibleTime = maskTime(dateHelper.addSeconds(minTime, -borderSeconds), newDayWidth);
               // Offset of the window inside the virtual diagram: 52 * 29 - 60 = 1448 px, i.e. the
               // border days minus the border margin that stays visible.
               lastLeftPosition = borderDays * newDayWidth - getBorderWidth();
               initLeftPosition = false;
               // The right edge is always derived from the left edge plus the visible span, never
               // from the max time.
               maxVisibleTime = dateHelper.addSeconds(minVisibleTime, visibleSeconds);
            }
            setDayWidthInternal(newDayWidth);
         } else if (lastVisibleWidth != visibleWidth) {
            int visibleSeconds = multDiv(visibleWidth, 3600 * 24, dayWidth);
            maxVisibleTime = dateHelper.addSeconds(minVisibleTime, visibleSeconds);
         }
         lastVisibleWidth = visibleWidth;
      }
      // True only on the transition from no day width to a day width.
      return oldDayWidth == null && dayWidth != null;
   }
   
   /**
    * Restores a view from explicit values and always switches to the free interval. A newDayWidth
    * of 0 asks for a computed width; values outside the allowed zoom range are ignored.
    */
   public void calculateView(ClientDateTime minTime, ClientDateTime maxTime, int newDayWidth) {
      setFreeTimeInterval();
      // Calculates with the last known visible width; if that is still too small, the day width
      // stays null.
      if (newDayWidth == 0) {
         // Richtige Daywidth noch nicht ermittelt
         dayWidth = null;
         calculateView(lastVisibleWidth, minTime, maxTime);
         // Makes the stored width differ from the real one, so the next calculateView(int) with
         // the unchanged real width runs its width-change branch and recomputes maxVisibleTime.
         lastVisibleWidth++;
      } else if(newDayWidth >= getMinDayWidth() && newDayWidth <= getMaxDayWidth()) {
         int borderDays = getBorderDays(newDayWidth);
         minVisibleTime = maskTime(minTime);
         if (!maxTime.isEmpty() && minTime.isLess(maxTime)) {
            maxVisibleTime = maxTime;
         } else {
            maxVisibleTime = dateHelper.addDays(minVisibleTime, 7);
         }
         // The left offset is set only once per setMinTime; later restores keep the scroll offset
         // already reached.
         if (initLeftPosition) {
            lastLeftPosition = borderDays * newDayWidth;
            initLeftPosition = false;
            // Same trick as above: forces the next width update to recompute the right edge.
            lastVisibleWidth++;
         }
         setDayWidthInternal(newDayWidth);
      }
   }
   
   /**
    * Runs before scrolling left so that lastLeftPosition matches the distance between minTime and
    * minVisibleTime after a setMinTime. If the window starts before minTime, minTime is moved back
    * to it and the offset becomes 0.
    */
   private void calculateInitLeftPosition() {
      if (initLeftPosition && !minTime.isEmpty() && !minVisibleTime.isEmpty()) {
         if (minVisibleTime.isGreater(minTime)) {
            int secondsDifference = minVisibleTime.getSecondDifference(minTime);
            lastLeftPosition = getSecondWidth(secondsDifference);
         } else {
            // Assigns the field directly, so the cached diagram width is not cleared here.
            minTime = minVisibleTime;
            lastLeftPosition = 0;
         }
         initLeftPosition = false;
      }
   }
   
   /**
    * For fixed intervals the left date is snapped to the interval start, and the day width is
    * recomputed so that exactly one interval fills the width. Border width and border days are 0
    * in that mode, so the left offset ends up 0.
    */
   private boolean calculateView(ClientDate leftDate, GanttTimeInterval timeInterval, int visibleWidth) {
      this.timeInterval = timeInterval;
      boolean result;
      
      if (isFreeTimeInterval()) {
         ClientDateTime leftTime = dateHelper.toMidnight(leftDate);
         result = scrollToLeftTime(leftTime);
      } else {
         // Snapping to the interval start: day intervals move to the first workday, month
         // intervals to the 1st of the month, YEAR to the 1st of the year.
         switch (timeInterval) {
         case DAYS_MO_FR:
         case DAYS_MO_SU:
            leftDate = dateHelper.getFirstWorkday(leftDate);
            break;
         case MONTH:
         case MONTH_3:
         case MONTH_6:
            leftDate = dateHelper.getFirstDayInMonth(leftDate);
            break;
         case YEAR:
            leftDate = dateHelper.getFirstDayInYear(leftDate);
            break;
         default:
            break;
         }
         ClientDateTime leftTime = dateHelper.toMidnight(leftDate);
         // One interval forward from the left time, e.g. one calendar month for MONTH, so months
         // of different length get different day widths.
         int visibleDays = getVisibleDays(leftTime, 1);
         ClientDateTime rightTime = dateHelper.addDays(leftTime, visibleDays);
         result = dayWidth != null;
         // Clearing the width makes the private calculateView compute a new width for exactly
         // leftTime..rightTime.
         dayWidth = null; // Die Daywidth zurücksetzen auf default, da ein spezifisches leftDate und rightDate benötigt wird
         calculateView(visibleWidth, leftTime, rightTime);
         // True only if a day width existed before and a new one could be computed.
         result &= dayWidth != null;
      }
      return result;
   }

   public boolean calculateView(ClientDate leftDate, GanttTimeInterval timeInterval) {
      return calculateView(leftDate, timeInterval, lastVisibleWidth);
   }
   
   /**
    * Only acts after the first layout (dayWidth set) and when the width really changed; the
    * current left date is kept and the interval refitted to the new width.
    */
   public boolean adjustTimeIntervalView(int visibleWidth) {
      boolean result = false;
      // daywidth und visiblewidth testen, damit die initialisierung erstmal abgeschlossen ist
      if (!isFreeTimeInterval() && timeIntervalAutoResize && dayWidth != null && visibleWidth != lastVisibleWidth) {
         ClientDateTime minVisibleTime = getMinVisibleTime();
         if (minVisibleTime != null) {
            ClientDate leftDate = dateHelper.truncTime(minVisibleTime);
            calculateView(leftDate, timeInterval, visibleWidth);
            result = true;
         }
      }
      return result;
   }
   
   /**
    * Changes the zoom level; does nothing while no day width exists or for non-positive widths.
    * With changeMinLeftTime the zoom keeps the centre of the window fixed.
    */
   private void setDayWidth(int newDayWidth, boolean changeMinLeftTime) {
      if (dayWidth != null && dayWidth > 0 && newDayWidth > 0) {
         int oldDayWidth = dayWidth;
         int newVisibleSeconds = multDiv(lastVisibleWidth, 3600 * 24, newDayWidth);
         setDayWidthInternal(newDayWidth);
         if (changeMinLeftTime) {
            // Example: 960 px going from 48 to 72 px/day; the old span is 1728000 s (20 days), the
            // new one 1152000 s, so the left edge moves from centre-10 days to centre-6.67 days.
            int oldVisibleSeconds = multDiv(lastVisibleWidth, 3600 * 24, oldDayWidth);
            ClientDateTime meanTime = dateHelper.addSeconds(minVisibleTime, oldVisibleSeconds / 2);
            minVisibleTime = maskTime(dateHelper.addSeconds(meanTime, -(newVisibleSeconds / 2)));
         }
         maxVisibleTime = dateHelper.addSeconds(minVisibleTime, newVisibleSeconds);
         // Called for its side effect of recomputing minDiagramDate and maxDiagramDate for the new
         // width.
         getDiagramWidth(); // liefert die virtuelle Diagrammbreite
         // The new left offset is the pixel distance from the start of the diagram to the new left
         // edge.
         if (changeMinLeftTime) {
            if (minDiagramDate != null) {
               ClientDateTime minDiagramTime = dateHelper.toDateTime(minDiagramDate);
               int newLeftSeconds = minVisibleTime.getSecondDifference(minDiagramTime);
               lastLeftPosition = getSecondWidth(newLeftSeconds);
            } else {
               lastLeftPosition = 0;
            }
         }
      }
   }
   
   /**
    * Zooms in by one step: takes the first entry in dayWidthList larger than the current width;
    * returns false at 1536 or without a day width.
    */
   public boolean enlargeDayWidth(boolean changeMinLeftTime) {
      setFreeTimeInterval();
      if (dayWidth != null) {
         for (int width : dayWidthList) {
            if (width > dayWidth) {
               setDayWidth(width, changeMinLeftTime);
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Zooms out by one step, searching downwards for the largest entry below the current width but
    * not below the zoom floor. With utilization, 18 goes to 12 and from 12 nothing happens because
    * 6 is below the floor.
    */
   public boolean reduceDayWidth(boolean changeMinLeftTime) {
      setFreeTimeInterval();
      if (dayWidth != null) {
         int minimumDayWidth = getMinDayWidth();
         for (int i = dayWidthList.length-1; i >= 0; i--) {
            // The list is ascending, so once an entry is below the floor all earlier ones are too.
            if (dayWidthList[i] < minimumDayWidth) {
               break;
            }
            if (dayWidthList[i] < dayWidth) {
               setDayWidth(dayWidthList[i], changeMinLeftTime);
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Jumps to the widest zoom, centred on the current window; returns false if already there or no
    * day width exists.
    */
   public boolean maximumDayWidth() {
      int maxWidth = dayWidthList[dayWidthList.length-1];
      // dayWidth is unboxed here, so the comparison is by value.
      boolean result = dayWidth != null && dayWidth != maxWidth;
      setFreeTimeInterval();
      if (result) {
         setDayWidth(maxWidth, true);
      }
      return result;
   }
   
   /**
    * Jumps to the narrowest allowed zoom (1, or 12 with utilization), centred on the window.
    */
   public boolean minimumDayWidth() {
      int minWidth = getMinDayWidth();
      boolean result = dayWidth != null && dayWidth != minWidth;
      setFreeTimeInterval();
      if (result) {
         setDayWidth(minWidth, true);
      }
      return result;
   }
   
   /**
    * Utilization sums need at least 12 pixels per day.
    */
   public boolean getDisplayUtilization() {
      return getDayWidth() >= DISPLAY_SUMS;
   }
   
   // erstellte die Standardeinstellung wieder
   public boolean defaultView() {
      // Recomputes the automatic day width and window for the last visible width. Returns true
      // only if width, left offset or left time changed.
      boolean result = false;
      setFreeTimeInterval();
      if (dayWidth != null) {
         int visibleWidth = lastVisibleWidth;
         int oldDayWidth = dayWidth;
         int oldLeftPosition = lastLeftPosition;
         ClientDateTime oldMinVisibleTime = minVisibleTime;
         // Clearing the width is what makes calculateView compute the default width again.
         setDayWidthInternal(null); // dirty force default dayWidth 
         calculateView(visibleWidth);
         if (dayWidth != null) {
           result = dayWidth != oldDayWidth || lastLeftPosition != oldLeftPosition || !minVisibleTime.equals(oldMinVisibleTime);
         } else {
           // If the width is too small for a computation, the previous zoom is put back so the
           // view is not left without a day width.
           setDayWidthInternal(oldDayWidth);  
         }
      }
      return result;
   }
   
   // prüft, ob ein Zeitpunkt im sichtbaren Bereich ist
   public boolean isVisible(ClientDateTime time) {
      // Both ends of the window count as visible; null or empty times never are.
      return time != null && !time.isEmpty() && minVisibleTime != null && maxVisibleTime != null && 
               time.isGreaterOrEqual(minVisibleTime) && time.isLessOrEqual(maxVisibleTime);
   }

   // prüft, ob ein Zeitintervall im sichtbaren Bereich ist
   public boolean isVisible(ClientDateTime startTime, ClientDateTime endTime) {
      // An interval is visible if it covers the left edge, i.e. starts at or before it and ends
      // after it, or if it starts inside the window.
      return startTime != null && !startTime.isEmpty() && endTime != null && !endTime.isEmpty() && minVisibleTime != null && maxVisibleTime != null &&
             (startTime.isLessOrEqual(minVisibleTime) && endTime.isGreater(minVisibleTime) || 
              startTime.isGreater(minVisibleTime)     && startTime.isLessOrEqual(maxVisibleTime));
   }


   @Nullable
   public Integer getDiagramWidth() {
      // Computed lazily and cached; without a day width it stays null. The range runs from minTime
      // minus the border days to maxTime plus the border days plus one, each cut to the date.
      if (diagramWidth == null && dayWidth != null) {
         ClientDateTime minTime = getMinTime(lastVisibleWidth, dayWidth, getMinTime());
         ClientDateTime maxTime = getMaxTime(lastVisibleWidth, dayWidth);
         // With 32 border days, the range grows by 32 days on the left and 33 on the right.
         if (getAddBorderDays()) {
            int borderDays = getBorderDays(dayWidth);
            minDiagramDate = dateHelper.addDays(dateHelper.truncTime(minTime), -borderDays);
            maxDiagramDate = dateHelper.addDays(dateHelper.truncTime(maxTime), borderDays + 1);
         } else {
            minDiagramDate = dateHelper.truncTime(minTime);
            maxDiagramDate = dateHelper.truncTime(maxTime);
         }
         // The virtual width is the number of days between the two dates times the pixels per day.
         int days = maxDiagramDate.getDayDifference(minDiagramDate);
         diagramWidth = days * dayWidth;
      }
      return diagramWidth;
   }
   
   public int getLeftPosition() {
      return 0;
   }

   public int getRightPosition() {
      return lastVisibleWidth;
   }
   
   public int getVisibleWidth() {
      return lastVisibleWidth;
   }
   
   /**
    * Pixels for a span at full 24-hour days: e.g. 43200 s at 48 px/day gives 24 px.
    */
   public int getSecondWidth(int seconds) {
      return multDiv(seconds, getDayWidth(), 3600 * 24);
   }

   /**
    * Like getSecondWidth, but scaled to the visible hours: with hours 8 to 18 a day has 36000 s,
    * so 18000 s at 380 px/day gives 190 px.
    */
   public int getVisibleSecondWidth(int seconds) {
      return multDiv(seconds, getDayWidth(), getSecondsPerDay());
   }
   
   /**
    * Length in seconds of the drawn part of a day: 86400 for whole days, otherwise the visible
    * hours times 3600.
    */
   private int getSecondsPerDay() {
      return displayWholeDay() ? 3600 * 24 : getHoursPerDay() * 3600;
   }
   
   // liefert den ersten sichtbaren Tag im Gantt
   @Nullable
   public ClientDate getFirstVisibleDay() {
      ClientDate result;
      if (minVisibleTime != null) {
         result = dateHelper.truncTime(minVisibleTime);
      } else {
         result = null;
      }
      return result;
   }

   // liefert die x-Position des ersten Tages
   public int getPositionFirstVisibleDay() {
      // Negative offset at which the first day's cell starts, so the left edge falls inside that
      // cell; e.g. 21600 seconds into the day at 48 px/day gives -12.
      int result;
      if (minVisibleTime != null) {
         int seconds;
         if (displayWholeDay()) {
            seconds = dateHelper.getDaySeconds(minVisibleTime);
            result = -getSecondWidth(seconds);
         } else {
            seconds = getVisibleSeconds(minVisibleTime);
            result = -getVisibleSecondWidth(seconds);
         }
      } else {
         result = 0;
      }
      return result;
   }
   
   // liefert die x-Position des ersten Monatstages
   // firstVisibleDay optional
   public int getPositionFirstVisibleMonth(ClientDate firstVisibleDay) {
      // Returns the negated day-of-month number from dateHelper.getDay, or 0 without a date.
      int offset;
      if (firstVisibleDay != null) {
         offset = -dateHelper.getDay(firstVisibleDay);
      } else {
         offset = 0;
      }
      return offset;
   }
   
   // liefert die ungefähre Anzahl sichtbarer Tage im Gantt
   public int getNbrOfVisibleDays() {
      // The +2 covers the partly visible days at both edges; e.g. 1000 px at 48 px/day gives 22.
      int dayWidth = getDayWidth();
      int result;
      if (dayWidth > 0) {
         // Uses the local dayWidth, which getDayWidth has turned into 0 when no width exists.
         result = lastVisibleWidth / dayWidth + 2;
      } else {
         result = 0;
      }
      return result;
   }

   // liefert die ungefähre Anzahl sichtbarer Monate im Gantt
   public int getNbrOfVisibleMonths() {
      // Same estimate per 30-pixel month column.
      int monthWidth = getMonthWidth();
      int result;
      if (monthWidth > 0) {
         result = lastVisibleWidth / monthWidth + 2;
      } else {
         result = 0;
      }
      return result;
   }
   
   // liefert true, wenn im Ganttdiagramm die Stunden in der Headerzeile dargestellt werden sollen
   public boolean displayHoursInHeader() {
      return displayHoursInHeader(getDayWidth());
   }

   public boolean displayHoursInHeader(int dayWidth) {
      // Needs more than 144 px per day and at least 8 px per visible hour: with 24 hours that is
      // 192 px, with 8 to 18 the 144 limit decides, so 192 is again the first list entry.
      return dayWidth > 3*48 && dayWidth >= getHoursPerDay() * 8;
   }

   public boolean displayMoreHoursInHeader() {
      int dayWidth = getDayWidth();
      // Strict variant: with 24 hours the day must exceed 192 px, i.e. 288 or more from the list.
      return dayWidth > 3*48 && dayWidth > getHoursPerDay() * 8;
   }

   public boolean displayOnlyHoursInHeader() {
      int dayWidth = getDayWidth();
      // Hours only at 384 px or more per day and more than 8 px per visible hour.
      return dayWidth >= 4*4*24 && dayWidth > getHoursPerDay() * 8;
   }
   
   // liefert true, wenn im Ganttdiagramm die Tage in der Headerzeile dargestellt werden sollen
   public boolean displayDaysInHeader() {
      // Day names appear from 24 px per day.
      return getDayWidth() >= 24;
   }
   
   // liefert true, wenn im Ganntdiagramm die Wochennummern dargestellt werden sollen
   public boolean displayWeeksInHeader() {
      return getDayWidth() > 1;
   }

   // liefert true, wenn nur die Monate angezeigt werden sollen
   public boolean displayMonthOnly() {
      return getDayWidth() == 1;
   }
   
   // liefert true, wenn die Balken im Ganttdiagramm den ganzen Tag darstellt sollen
   private boolean displayWholeDay() {
      // Whole days are drawn unless hours are masked and the zoom is deep enough to show hours;
      // only then is the compressed hour scale used.
      return !maskDisplayedHours() || !displayHoursInHeader();
   }
   
   private boolean displayWholeDay(int dayWidth) {
      return !maskDisplayedHours() || !displayHoursInHeader(dayWidth);
   }
      
   // liefert die Zeit in Breite Pixel in relativer x-Postion im Diagramm
   public int getTimePosition(ClientDateTime time) {
      // Pixel offset of a time from the left edge of the window.
      int result;
      if (displayWholeDay()) {
         int dayWidth = getDayWidth();
         // At 1 px per day (month-only view), the position is taken from
         // dateHelper.getMonthDayDifference, and times before the window map to 0.
         if (dayWidth > 1) {
            int seconds = time.getSecondDifference(minVisibleTime);
            result = getSecondWidth(seconds);
         } else {
            if (time.isGreater(minVisibleTime)) {
               result = dateHelper.getMonthDayDifference(time, minVisibleTime);
            } else {
               result = 0;
            }
         }
      } else {
         // Zeit mit sichtbare Breite berechnen (nicht  den ganzen Tag darstellen)
         int seconds = getDistanceToMinVisibleTime(time);
         // In the compressed scale, hidden night hours add no width.
         result = getVisibleSecondWidth(seconds);
      }
      return result;
   }

   // liefert einen Hint, falls ein Intersection an der x/y-Position ist
   @Nullable
   public GanttPositionHint hasIntersection(ClientDateTime time1, ClientDateTime time2, int xPos, boolean resizeable) {
      // Returns null if either time is null or empty or x lies outside start..end. The start zone
      // is tested first, so on a bar narrower than 8 px it wins over the end zone. Example with
      // start 100, end 200: x 103 is ATSTART, 197 ATEND, 150 WITHIN, 99 null.
      GanttPositionHint result = null;
      if (time1 != null && !time1.isEmpty() && time2 != null && !time2.isEmpty()) {
         int startPos = getTimePosition(time1);
         int endPos = getTimePosition(time2);
         
         // Both ends are inclusive.
         if (xPos >= startPos && xPos <= endPos) {
            if (resizeable && xPos <= startPos + RESIZE_WIDTH) {
               result = GanttPositionHint.ATSTART;
            } else if (resizeable && xPos >= (endPos - RESIZE_WIDTH)) {
               result = GanttPositionHint.ATEND;
            } else {
               result = GanttPositionHint.WITHIN;
            }
         }
      }
      return result;
   }

   // liefert die Position (Hint) wenn eine x/y-Position innerhalb der Resource-Zeit ist
   public GanttPositionHint hasIntersection(GanttResourcePosition resourcePosition, GanttPointToXYPos pointToXYPos, GanttTablePoint tablePoint) {
      int xPos = pointToXYPos.getXPosInGanttColumn(tablePoint);
      GanttPositionHint positionHint = hasIntersection(resourcePosition.getStartTime(), resourcePosition.getEndTime(), xPos, resourcePosition.getResizeable());
      GanttPositionHint result = null;
      if (positionHint != null) {
         Integer yPos = pointToXYPos.getYPosInGanttLine(tablePoint);
         // y-Position im Schnittpunkt mit berücksichtigen
         if (yPos == null || resourcePosition.coversYPos(yPos)) {
            result = positionHint;
         }
      }
      return result;
   }
   
   // liefert einen Hint, falls ein Intersection mit der Successor-Position ist
   public int hasSuccessorIntersection(GanttResourcePosition resourcePosition, GanttPointToXYPos pointToXYPos, GanttTablePoint tablePoint) {
      // The start and end times are used without a null check here, unlike the other
      // hasIntersection.
      ClientDateTime time1 = resourcePosition.getStartTime();
      ClientDateTime time2 = resourcePosition.getEndTime();
      int xPos = pointToXYPos.getXPosInGanttColumn(tablePoint);
      int result = 0;
      if (!time1.isEmpty() && !time2.isEmpty()) {
         int startPos = getTimePosition(time1);
         int endPos = getTimePosition(time2);
         
         int hint = 0;
         // Start zone is the 16 px left of the start (-1), end zone the 16 px right of the end
         // (+1); e.g. with start 100, x from 84 to 100 gives -1.
         if (xPos >= startPos - SUCC_HINT_WIDTH && xPos <= startPos) {
            hint = -1;
         } else if (xPos >= endPos && xPos <= endPos + SUCC_HINT_WIDTH) {
            hint = 1;
         }
         // A null y position, i.e. one outside the gantt lines, is still accepted.
         if (hint != 0) {
            Integer yPos = pointToXYPos.getYPosInGanttLine(tablePoint);
            // y-Position im Schnittpunkt mit berücksichtigen
            if (yPos == null || resourcePosition.coversYPos(yPos)) {
               result = hint;
            }
         }
      }
      return result;
   }
   
   // Liefert die Anzahl Sekunden zwischen zwei Position in Pixel
   public int getSecondsBetween(double fromXPos, double toXPos) {
      // Returns 0 without a day width.
      int dayWidth = getDayWidth();
      int result;
      if (dayWidth > 0) {
         if (displayWholeDay()) {
            double points = toXPos - fromXPos;
            // Example: 24 px at 48 px/day is half a day, 43200 seconds.
            result = (int)((points / dayWidth) * 3600 * 24);
         } else {
            // With masked hours the pixel scale is not linear in time, so both positions are
            // turned into times and subtracted.
            ClientDateTime fromTime = getDateTimeAt(fromXPos);
            ClientDateTime toTime = getDateTimeAt(toXPos);
            result = toTime.getSecondDifference(fromTime);
         }
      } else {
         result = 0;
      }
      return result;
   }

   // liefert die Zeit für eine x-Postion
   public ClientDateTime getDateTimeAt(double xPos) {
      // Without a day width or window it returns dateHelper.now() rather than null.
      int dayWidth = getDayWidth();
      ClientDateTime result;
      if (dayWidth > 0 && minVisibleTime != null) {
         int seconds;
         if (displayWholeDay()) {
            // The x position is made relative to ganttGridXPos before scaling.
            seconds = (int)(((xPos - ganttGridXPos) / dayWidth) * 3600 * 24);
         } else {
            // Masked scale: first the rest of the first, partly visible day, then whole days, then
            // the remainder. Example hours 8 to 18, 380 px/day, 7200 s left in the first day:
            // first day is 76 px; x 500 gives 7200 + 50400 skipped hours + 86400 for one day + 44
            // px as 4168 s = 148168 s.
            int firstDayVisibleSeconds = getSecondsPerDay() - getVisibleSeconds(minVisibleTime);
            int firstDayWidth = getVisibleSecondWidth(firstDayVisibleSeconds);
            int xCalc = (int)(xPos - ganttGridXPos);
            int days = 0;
            if (xCalc <= firstDayWidth) {
               seconds = (xCalc * getSecondsPerDay()) / dayWidth;
            } else {
               // Positions past the first day start from the end of its visible part.
               seconds = firstDayVisibleSeconds;
               xCalc = xCalc - firstDayWidth;
               // Adds the hidden hours after the visible range and before it on the next day, so
               // the seconds continue on the real clock.
               seconds = seconds + (24 - getMaxHourOfDay()) * 3600;   // Scrollen über den ganzen Tag
               seconds = seconds + getMinHourOfDay() * 3600;
               // Each full day width counts as 86400 real seconds, even though only the visible
               // hours are drawn.
               days = xCalc / dayWidth;
               seconds = seconds + days * 3600 * 24;
               xCalc = xCalc - days * dayWidth; // Rest kalkulieren
               // noch Sekunden für Rest hinzufügen
               seconds = seconds + (xCalc * getSecondsPerDay()) / dayWidth;
            }
         }
         // The seconds are added to the window's left time, so x equal to ganttGridXPos maps to
         // minVisibleTime.
         result = dateHelper.addSeconds(minVisibleTime, seconds);
      } else {
         // Without a day width or window it falls back to the current time.
         result = dateHelper.now();
      }
      return result;
   }

   // liefert die Breite beim Scrollen in Pixel (+positiv/-negativ)
   private int getScrollWidth(ClientDateTime fromDateTime, int direction) {
      int result;
      // Free mode scrolls by a step that fits the zoom: a quarter day (half a day with masked
      // hours) when hours show, one day when days show, 4 days for weeks, else one 30-px month.
      if (isFreeTimeInterval()) {
         int dayWidth = getDayWidth();
         if (dayWidth <= 0) {
            result = 0;
         } else {
            if (displayHoursInHeader()) {
               // In the masked branch the visible day is shorter, so a larger share of it is
               // scrolled.
               result = displayWholeDay() ? dayWidth / 4 : dayWidth / 2;
            } else if (displayDaysInHeader()) {
               result = dayWidth;
            } else if (displayWeeksInHeader()) {
               result = dayWidth * 4;
            } else {
               result = getMonthWidth();
            }
         }
         // The sign of the result follows direction: +1 right, -1 left.
         result = result * direction;
      } else {
         // Fixed intervals scroll by the interval's days, e.g. one calendar month in MONTH mode,
         // turned into pixels.
         result = getScrollDays(fromDateTime, direction) * dayWidth;
      }
      return result;
   }

   // liefert die Anzahl sichtbare Tage für ein bestimmtes Zeitintervall
   private int getVisibleDays(ClientDateTime fromDateTime, int direction) {
      int result;
      switch (timeInterval) {
      case MONTH:
         // Month-based intervals use the length of the calendar period starting at fromDateTime;
         // any direction other than -1 or 1 gives 0.
         if (direction == -1 || direction == 1) {
            result = dateHelper.getDayDifferenceAddMonths(fromDateTime, direction);
         } else {
            result = 0;
         }
         break;
      case MONTH_3:
         if (direction == -1 || direction == 1) {
            result = dateHelper.getDayDifferenceAddMonths(fromDateTime, direction * 3);
         } else {
            result = 0;
         }
         break;
      case MONTH_6:
         if (direction == -1 || direction == 1) {
            result = dateHelper.getDayDifferenceAddMonths(fromDateTime, direction * 6);
         } else {
           result = 0;
         }
         break;
      case YEAR:
         if (direction == -1 || direction == 1) {
            result = dateHelper.getDayDifferenceAddYears(fromDateTime, direction);
         } else {
            result = 0;
         }
         break;
      // Free mode has no fixed page size, so callers that need days get 0 and do not extend the
      // diagram.
      case FREE_INTERVAL:
         result = 0; 
         break;
      default:
         // Day-based intervals use their fixed length, signed by direction.
         result = timeInterval.getVisibleDays() * direction;
         break; 
      }
      return result;      
   }
   
   // liefert die Anzahl Tage für ein bestimmtes Zeitintervall
   private int getScrollDays(ClientDateTime fromDateTime, int direction) {
      int result;
      // Month, year and free intervals scroll by a whole page; day-based intervals use their own
      // scroll step, which can differ from their visible length.
      switch (timeInterval) {
      case MONTH: // months
      case MONTH_3:
      case MONTH_6:
      case YEAR:
      case FREE_INTERVAL:
         // For FREE_INTERVAL this is 0.
         result = getVisibleDays(fromDateTime, direction);
         break;
      default: // days
         // Day-based intervals scroll by their own step rather than a full page.
         result = timeInterval.getScrollDays() * direction;
         break;
      }
      return result;      
   }

   // liefert true, wenn nach rechts gescrollt werden soll
   public boolean scrollRight() {
      int direction = 1;
      int scrollWidth = getScrollWidth(minVisibleTime, direction);
      Integer diagramWidth;
      // Only scrolls with a positive step and a known diagram width.
      if (scrollWidth > 0 && ((diagramWidth = getDiagramWidth()) != null)) {
         int lastRightPosition = lastLeftPosition + lastVisibleWidth;
         int newRightPosition = lastRightPosition + scrollWidth;   // neuen Wert urechnen
         int newLeftPosition = lastLeftPosition;
         // Example: offset 1448, width 1000, step 48 gives a right edge of 2496; if that is still
         // inside the diagram, only the offset moves.
         if (newRightPosition < diagramWidth) {
            newLeftPosition = lastLeftPosition + scrollWidth;
         } else {
            int visibleDays;
            if ((visibleDays = getScrollDays(minVisibleTime, direction)) > 0) {
               // At the right end, fixed intervals extend maxTime by one step (which clears the
               // cached diagram width); in free mode the step is 0 and the view stops.
               setMaxTime(dateHelper.addDays(getMaxTime(), visibleDays));
               newLeftPosition = lastLeftPosition + scrollWidth;
            }
         }
         if (newLeftPosition != lastLeftPosition) {
            scrollVisibleArea(newLeftPosition);
            return true;
         }
      }
      return false;
   }
   
   // liefert true, wenn nach links gescrollt werden soll
   public boolean scrollLeft() {
      // Brings lastLeftPosition in line with minTime before checking the left end.
      calculateInitLeftPosition();
      if (lastLeftPosition >= 0) {
         int direction = -1;
         int scrollWidth = getScrollWidth(minVisibleTime, direction);
         if (scrollWidth < 0) {
            
            int newLeftPosition = lastLeftPosition;
            // While the step stays inside the diagram, the offset simply decreases.
            if ((lastLeftPosition + scrollWidth) >= 0) {
               newLeftPosition = lastLeftPosition + scrollWidth;
            } else {
               int visibleDays;
               // At the left end, fixed intervals move minTime back by one step and raise the
               // offset by the step. Example: offset 10, step -30 gives offset 40 and new left 10,
               // so scrollVisibleArea moves the window back 30 px and the offset returns to 10.
               if ((visibleDays = getScrollDays(minVisibleTime, direction)) < 0)  {
                  setMinTime(dateHelper.addDays(getMinTime(), visibleDays));
                  // Subtracting the negative step increases the offset, so newLeftPosition differs
                  // and the window is still moved below.
                  lastLeftPosition -= scrollWidth;   
               }
            }
            // In free mode at the left end nothing changes and false is returned.
            if (newLeftPosition != lastLeftPosition) {
               scrollVisibleArea(newLeftPosition);
               return true;
            }
         }
      }
      return false;
   }
   
   /**
    * Turns a pixel move into seconds at the current day width and shifts the window.
    */
   private void scrollVisibleArea(int newLeftPosition) {        
      int scrollBy = newLeftPosition - lastLeftPosition;
      int scrollSeconds = multDiv(scrollBy, 3600 * 24, dayWidth);
      scrollVisibleArea(scrollBy, scrollSeconds);
   }

   private void scrollVisibleArea(int scrollBy, int scrollSeconds) {
      // The visible span is recomputed from the width so the right edge always sits one span after
      // the new left edge.
      int visibleSeconds = multDiv(lastVisibleWidth, 3600 * 24, dayWidth);
      lastLeftPosition += scrollBy;
      minVisibleTime = maskTime(dateHelper.addSeconds(minVisibleTime, scrollSeconds));
      maxVisibleTime = dateHelper.addSeconds(minVisibleTime, visibleSeconds);
   }
  
   // scrollt auf die angegebene Zeit (in der Mitte des Anzeigebereiches)
   public boolean scrollToMeanTime(ClientDateTime toMeanTime) {
      // Centres the window on the given time; always switches to free mode, even if nothing can be
      // scrolled.
      setFreeTimeInterval();
      boolean result;
      if (dayWidth != null) {
         int visibleSeconds = multDiv(lastVisibleWidth, 3600 * 24, dayWidth);
         // Example: 960 px at 48 px/day is 20 days, so the new left time is 10 days before the
         // target.
         ClientDateTime newLeftTime = dateHelper.addSeconds(toMeanTime, -(visibleSeconds / 2));
         result = scrollToLeftTime(newLeftTime);
      } else {
         result = false;
      }
      return result;
   }
   
   // scrollt auf die angegebene Zeit ganz links im Anzeigebereich
   public boolean scrollToLeftTime(ClientDateTime toLeftTime) {
      // Without a day width the window is not moved, but the mode still becomes free.
      boolean result = dayWidth != null;
      setFreeTimeInterval();
      if (result) {
         int visibleSeconds = multDiv(lastVisibleWidth, 3600 * 24, dayWidth);
         minVisibleTime = toLeftTime;
         maxVisibleTime = dateHelper.addSeconds(minVisibleTime, visibleSeconds);
         // The min and max times grow to include the new window, so scrolling past the data widens
         // the diagram range.
         if (minVisibleTime.isLess(minTime)) {
            minTime = minVisibleTime;
         }
         if (maxVisibleTime.isGreater(maxTime)) {
            maxTime = maxVisibleTime;
         }
         // The left offset becomes the pixel distance from minTime to the new left time.
         int secondsDifference = toLeftTime.getSecondDifference(minTime);
         lastLeftPosition = getSecondWidth(secondsDifference);
      }
      return result;
   }
   
   // liefert die relative Position im gesamten Diagramm
   public double calcPosition() {
      // Returns the centre of the window as a fraction of the diagram range, from minDiagramDate
      // to one day after maxDiagramDate. Needs a day width and a window. Example: 100 days in
      // total, left edge 40 days in, 20 days visible gives (40 + 10) / 100 = 0.5.
      getDiagramWidth(); // berechnet minDiagramDate und maxDiagramDate
      ClientDateTime minTime = dateHelper.toMidnight(minDiagramDate);
      ClientDate maxDate = dateHelper.addDays(maxDiagramDate, 1);
      ClientDateTime maxTime = dateHelper.toMidnight(maxDate);
      
      int leftSeconds = dateHelper.getSecondDifference(minTime, minVisibleTime);
      int visibleSeconds = multDiv(lastVisibleWidth, 3600 * 24, dayWidth);
      int totalSeconds = dateHelper.getSecondDifference(minTime, maxTime);
      if (totalSeconds > 0) {
         // The fraction is also kept for scrollToPosition to compare against.
         lastScrollPosition = ((double)(leftSeconds + visibleSeconds / 2)) / totalSeconds;
      } else {
         lastScrollPosition = 0.0;
      }
      return lastScrollPosition;
   }
   
   // setzt die Scroll Position abhängig von der neuen Scroll Position im Diagramm
   public boolean scrollToPosition(double position) {
      // Relies on minDiagramDate and maxDiagramDate from an earlier getDiagramWidth or
      // calcPosition call.
      ClientDateTime minTime = dateHelper.toMidnight(minDiagramDate);
      ClientDate maxDate = dateHelper.addDays(maxDiagramDate, 1);
      ClientDateTime maxTime = dateHelper.toMidnight(maxDate);

      boolean result = false;
      if ((!minTime.isEmpty() && !maxTime.isEmpty()) && position >= 0 && position <= 1) {
         // Free mode centres the window on the time at the given fraction; fixed intervals only
         // step one page towards it.
         if (isFreeTimeInterval()) {
            int totalSeconds = dateHelper.getSecondDifference(minTime, maxTime);
            ClientDateTime toMeanTime = dateHelper.addSeconds(minTime, (int)(totalSeconds * position));
            scrollToMeanTime(toMeanTime);
         } else {
            // The direction is taken from the last stored position, not from the distance.
            if (position < lastScrollPosition) {
               scrollLeft();   
            } else if (position > lastScrollPosition) {
               scrollRight();
            }
         }
         // Stored even if a fixed-interval step could not move, so the next call compares against
         // the requested value.
         lastScrollPosition = position;
         result = true;
      }
      return result;
   }
   
   public GanttDiagramColors getDiagramColors() {
      return diagramColors;
   }
   
   public void setColorWeekend(Color colorWeekend) {
      diagramColors.setColorWeekend(colorWeekend);
   }

   public void setColorNoWorkday(Color colorNoWorkday) {
      diagramColors.setColorNoWorkday(colorNoWorkday);
   }

   public void setColorHoliday(Color colorHoliday) {
      diagramColors.setColorHoliday(colorHoliday);
   }

   public void setColorHighlight(Color colorHighlight) {
      diagramColors.setColorHighlight(colorHighlight);
   }

   public Color getDefaultColorWaitTimeVar() {
      return getDiagramColors().getColorWaitTimeVar();
   }
   
   public Color getColorBufferTime() {
      return getDiagramColors().getColorBufferTime();
   }

   public GanttResourceColors getResourceColors() {
      // Created on first access and then shared with every caller.
      if (resourceColors == null) {
         resourceColors = new GanttResourceColors();
      }
      return resourceColors;
   }
   
   public void setFactorFont(float factorFont) {
      // Values outside 0 to 1 are ignored and the previous factor stays.
      if (factorFont >= 0 && factorFont <= 1.0) {
         this.factorFont = factorFont;
      }
   }

   public float getFactorFont() {
      return factorFont;
   }

   public boolean getMaximizeDisplayedText() {
      return factorFont != 0.0;
   }

   public void setSingleLineRowHeight(int singleLineRowHeight) {
      // Negative heights count as 0, which means rows are not split.
      this.singleLineRowHeight = Math.max(0, singleLineRowHeight);
   }
   
   public boolean hasMultiLineRows() {
      return singleLineRowHeight > 0;
   }
   
   public int getSingleRowLineHeight(int rowHeight) {
      return singleLineRowHeight == 0 ? rowHeight : singleLineRowHeight;
   }
   
   public int getLinesPerGridRow(int rowHeight) {
      // Example: a 50 px row with 16 px lines holds 3 lines; the remainder is dropped.
      return singleLineRowHeight == 0 ? 1 : rowHeight / singleLineRowHeight;
   }

   public void setAlignmentX(int alignmentX) {
      // Any value other than CENTER and RIGHT, including invalid ones, falls back to LEFT.
      if (alignmentX == SwingConstants.CENTER || alignmentX == SwingConstants.RIGHT) {
         this.alignmentX = alignmentX;
      } else {
         this.alignmentX = SwingConstants.LEFT;
      }
   }
   
   public int getAlignmentX() {
      return alignmentX;
   }

   public void setPaintGradient(boolean paintGradient) {
      this.paintGradient = paintGradient;
   }
   
   public boolean getPaintGradient() {
      return paintGradient;
   }

   public void setPaintCompleteHorz(boolean paintCompleteHorz) {
      this.paintCompleteHorz = paintCompleteHorz;
   }
   
   public boolean getPaintCompleteHorz() {
      return paintCompleteHorz;
   }

   // wertet showUtilization aus
   public void setShowUtilization(boolean showUtilization) {
      this.showUtilization = showUtilization;
      // Turning utilization on raises the zoom to 12 px per day if it is narrower, keeping the
      // window centre; without a day width nothing changes.
      if (showUtilization) {
         int minDayWidth = getMinDayWidth();
         if (getDayWidth() < minDayWidth) {
            setDayWidth(minDayWidth, true);
         }
      }
   }

   public boolean getShowUtilization() {
      return showUtilization;
   }
   
   public void setShowUtilOverwork(boolean showUtilOverwork) {
      this.showUtilOverwork = showUtilOverwork;
   }

   public boolean getShowUtilOverwork() {
      return showUtilOverwork;
   }

   // Nutzungn´Sperren´Kumulationen nur für Tage anzeigen, auf denen diese stattfinden (oder arbeitstage...)
   public void setShowUtilOnlyUsedDays(boolean showUtilOnlyUsedDays) {
      this.showUtilOnlyUsedDays = showUtilOnlyUsedDays;
   }
   
   public boolean getShowUtilOnlyUsedDays() {
      return showUtilOnlyUsedDays;
   }

   // Anzahl Tage vor und/oder nach Nutzungen berücksichtigen
   public void setShowUtilPlusMinusDays(int showUtilPlusMinusDays) {
      this.showUtilPlusMinusDays = showUtilPlusMinusDays;
   }
   
   public int getShowUtilPlusMinusDays() {
      return showUtilPlusMinusDays;
   }

   public void setSuccessorData(GanttSuccessorData successorData) {
      this.successorData = successorData;
   }
   
   public boolean clearSuccessorData() {
      // Returns whether any successor data was there to clear.
      boolean result = successorData != null;
      successorData = null;
      return result;
   }
   
   public boolean getHighlightSuccessor(GanttResourceTimeClient resourceTime) {
      boolean result;
      if (successorData != null) {
         result = successorData.getHighlight(resourceTime);
      } else {
         result = false;
      }
      return result;
   }

   // Fix calculation for working days from monday until friday
   private void initWorkdaysOfWeek() {
      // Eight slots so the Calendar constants 1 to 7 can be used directly as indexes.
      workdaysOfWeek = new boolean[8];
      for (int i = 0; i < workdaysOfWeek.length; i++) {
         // Only Calendar.MONDAY to Calendar.FRIDAY are working days.
         workdaysOfWeek[i] = i == Calendar.MONDAY || i == Calendar.TUESDAY || i == Calendar.WEDNESDAY || i == Calendar.THURSDAY || i == Calendar.FRIDAY; 
      }
   }
   
   /**
    * Replaces the whole working week with the listed day numbers. Each value must end with a tab;
    * text after the last tab is not read. Example "2\t3\t" makes Monday and Tuesday the only
    * working days.
    */
   public void setWorkdaysOfWeek(String weekdays) {
      int startPos = 0;
      workdaysOfWeek = new boolean[8];
      Arrays.fill(workdaysOfWeek, false);
      while (startPos < weekdays.length()) {
         // No further tab ends the parsing, even if text remains.
         int endPos = weekdays.indexOf('\t',startPos);
         if (endPos >= 0) {
            String value = weekdays.substring(startPos, endPos);
            startPos = endPos + 1;
            int weekday = StringUtil.parseInt(value,-1);
            // Values outside 0 to 7 are skipped, so they cannot index past the array.
            if (weekday >= 0 && weekday < workdaysOfWeek.length) {
               workdaysOfWeek[weekday] = true;
            }
         } else {
            break;
         }
      }
   }
   
   public boolean isWeekend(int calendar, ClientDate date, int weekday) {
      // A day off in the working week is a weekend unless the calendar marks the date as a
      // workday; a normal working day counts as weekend if the calendar marks it as no workday.
      boolean result = weekday >= 0 && weekday < workdaysOfWeek.length && !workdaysOfWeek[weekday];
      if (result) {
         // isWorkday also runs the date helper's own workday test first.
         result = !isWorkday(calendar, date); // Arbeitstage im Kalender machen das Wochenende wieder frei
      } else {
         result = isNoWorkday(calendar, date);
      }
      return result;
   }

   public void setWorkdays(String workdays) {
      // The calendar number is read from the same string passed on to the calendar.
      int calendarNr = GanttCalendar.getCalenderNr(workdays);
      GanttCalendar calendar = getCalendar(calendarNr);
      calendar.setWorkdays(workdays);
   }

   // Arbeitstage überstimmen vorherige Nicht-Arbeitstage im selben Kalendar
   public boolean isWorkday(int calendarNr, ClientDate day) {
      // A day the date helper calls a workday is still off if the calendar lists it as no workday;
      // otherwise the calendar can make a non-workday a workday.
      boolean result = dateHelper.isWorkday(day);
      if (result) {
         result = !isNoWorkday(calendarNr, day);  // Wochentage überstimmen Arbeitstage
      } else {
         // Looking up a calendar creates it if needed, so queries for unknown numbers add empty
         // calendars.
         GanttCalendar calendar = getCalendar(calendarNr);
         result = calendar.isWorkday(day); 
      }
      return result;  
   }
   
   public void setNoWorkday(String noWorkday) {
      int calendarNr = GanttCalendar.getCalenderNr(noWorkday);
      GanttCalendar calendar = getCalendar(calendarNr);
      calendar.setNoWorkday(noWorkday);
   }

   public boolean isNoWorkday(int calendarNr, ClientDate day) {
      GanttCalendar calendar = getCalendar(calendarNr);
      return calendar.isNoWorkday(day);
   }

   public void setHolidays(String holidays) {
      int calendarNr = GanttCalendar.getCalenderNr(holidays);
      GanttCalendar calendar = getCalendar(calendarNr);
      calendar.setHolidays(holidays);
   }
   
   public boolean isHoliday(int calendarNr, ClientDate day) {
      GanttCalendar calendar = getCalendar(calendarNr);
      return calendar.isHoliday(day);
   }

   private GanttCalendar getCalendar(int calendarNr) {
      // Negative calendar numbers share calendar 0.
      int lookupCalendarNr = Math.max(0, calendarNr);
      if (calendarMap == null) {
         calendarMap = New.hashMap();
      }
      GanttCalendar result = calendarMap.get(lookupCalendarNr);
      if (result == null) {
         // Missing calendars are created and stored, so each later lookup of the same number
         // returns the same instance.
         calendarMap.put(lookupCalendarNr, result = new GanttCalendar());
      }
      return result;
   }
   
   public void setHighlightFromTo(String highlightFromTo) {
      highlightFrom = null;
      highlightTo = null;
      highlightMonth = null;
      // Clears any previous range first; an empty string, a missing tab or parts not exactly 10
      // characters long leave no highlight. The string must not be null.
      if (!highlightFromTo.isEmpty()) {
         int splitPos = highlightFromTo.indexOf('\t');
         if (splitPos >= 0) {
            String fromDay = highlightFromTo.substring(0,splitPos);
            String toDay = highlightFromTo.substring(splitPos+1);
            // Only the length of the pattern is used; the content of the parts is not validated.
            int dateLength = "yyyy/MM/dd".length();
            if (fromDay.length() == dateLength && toDay.length() == dateLength) {
               highlightFrom = fromDay;
               highlightTo = toDay;
            }
         }
      }
   }

   public boolean highlightDay(ClientDate day) {
      boolean result;
      if (diagramColors.getColorHighlight() != null && highlightFrom != null && highlightTo != null) {
         String date = day.toString();
         // Inclusive range test by plain string comparison with the date's toString() text.
         result = date.compareTo(highlightFrom) >= 0 && date.compareTo(highlightTo) <= 0;           
      } else {
         result = false;
      }
      return result;
   }

   // liefert den Offset ab Monatsanfang; -1 = kein highlight
   @Nullable 
   public OffsetWidth highlightMonth(int year, int month) {
      OffsetWidth result = null;
      if (diagramColors.getColorHighlight() != null && highlightFrom != null && highlightTo != null) {
         // Example key: year 2024, month 3 gives 2024003.
         int key = year*1000+month;
         // The cache map is created on the first call, so that call skips the lookup.
         if (highlightMonth == null) {
            highlightMonth = new HashMap<>();
         } else {
            result = highlightMonth.get(key);
         }
         if (result == null) {
            int daysInMonth = GanttDateHelper.getDaysInMonth(year, month);
            ClientDate day = dateHelper.newDate(year, month, 1);
            int firstDay = 0;
            int nbrOfDays = 0;
            for (int i = 1; i <= daysInMonth; i++) {
               String date = day.toString();
               // Only the first continuous run of highlighted days in the month is measured; the
               // loop stops at the first day after it.
               if (date.compareTo(highlightFrom) >= 0 && date.compareTo(highlightTo) <= 0) {
                  if (firstDay == 0) {
                     firstDay = i;
                  }
                  nbrOfDays++;
               } else if (firstDay > 0) {
                  break;
               }
               day = dateHelper.addDays(day, 1);
            }
            // No highlighted day gives the empty OffsetWidth (-1, 0), which hasData reports as
            // false; it is cached as well.
            if (nbrOfDays == 0) {
               result = new OffsetWidth();
            } else if (nbrOfDays == daysInMonth || nbrOfDays >= getMonthWidth()) {
               result = new OffsetWidth(0, getMonthWidth());  // ganzer Monat wenn volle Monatsbreite odere alle Monatstage
            } else {
               // Otherwise offset and width are in days: a highlight from the 10th to the 15th
               // gives offset 9, width 6.
               result = new OffsetWidth(firstDay - 1, nbrOfDays);  // e.g.: day=1 => offset=0, width=1
            }
            highlightMonth.put(key, result);
         }  
      }
      return result;
   }

   public void setMinHourOfDay(int minHourOfDay) {
      this.minHourOfDay = minHourOfDay;
   }

   public void setMaxHourOfDay(int maxHourOfDay) {
      this.maxHourOfDay = maxHourOfDay;
   }
   
   public boolean maskDisplayedHours() {
      // Any range narrower than 0 to 24 hours masks hours.
      return minHourOfDay > 0 || maxHourOfDay < 24;
   }
   
   public int getMinHourOfDay() {
      return minHourOfDay;
   }

   public int getMaxHourOfDay() {
      return maxHourOfDay;
   }

   public int getHoursPerDay() {
      return maxHourOfDay - minHourOfDay;
   }

   /**
    * Smallest visible width at which calculateView does any work: 48 px for 24 hours, 20 px for 8
    * to 18.
    */
   public int getMinWidth() {
      return getHoursPerDay() * 2; // for min. daywidth
   }
   
   private ClientDateTime maskTime(ClientDateTime time, int dayWidth) {
      ClientDateTime result;
      // Times are only passed to dateHelper.maskTime while the compressed hour scale is active for
      // the given day width; otherwise they are returned unchanged.
      if (displayWholeDay(dayWidth)) {
         result = time;
      } else {
         result = dateHelper.maskTime(time, getMinHourOfDay(), getMaxHourOfDay());
      }
      return result;
   }
   
   private ClientDateTime maskTime(ClientDateTime time) {
      return maskTime(time, getDayWidth());
   }
   
   // Anzahl Sekunden bis zur sichtbaren Zeit
   public int getVisibleSeconds(ClientDateTime time) {
      return dateHelper.getVisibleSeconds(time, minHourOfDay, maxHourOfDay);
   }

   // berechnet (sichtbare) Anzahl Sekunden ab minVisibleTime bis zur übergebenen Zeit
   public int getDistanceToMinVisibleTime(ClientDateTime toTime) {
      ClientDateTime fromTime = minVisibleTime; // optimierung
      int result = 0;
      // Equal times give 0 without any further calculation.
      if (!fromTime.equals(toTime)) {
         int secondsFromDay = getVisibleSeconds(fromTime);
         int secondsToDay = getVisibleSeconds(toTime);
         result = secondsToDay - secondsFromDay;
         if (!dateHelper.equalDay(fromTime, toTime)) {
            // For different days, each day between them adds only the visible seconds of a day;
            // e.g. hours 8 to 18 with a day difference of 2 add 72000 s to the difference within
            // the day, and subtract them when toTime is earlier.
            int dayDiffSeconds = dateHelper.getDayDifference(fromTime, toTime) * getSecondsPerDay();
            if (fromTime.isLess(toTime)) {
               result += dayDiffSeconds;
            } else {
               result -= dayDiffSeconds;
            }
         }
      }
      return result;
   }
   
   
   public int getUtilizationsSpansDays(ClientDate firstDate, int utilizationPeriod) {
      return dateHelper.getUtilizationsSpansDays(firstDate, utilizationPeriod);
   }

   public static class OffsetWidth {
      private int offset;
      private int width;
      public OffsetWidth() {
         this(-1, 0);
      }
      public OffsetWidth(int offset, int width) {
         this.offset = offset;
         this.width = width;
      }
      
      public boolean hasData() {
         return width > 0 && offset >= 0;
      }
      
      public int getOffset() {
         return offset;
      }
      
      public int getWidth() {
         return width;
      }
   }
}
