package ch.abacus.ulc.client.ganttgrid;

import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.shared.ganttgrid.GanttResourceColors;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.commons.lang.ObjectUtils;

/**
 * Einträge im Gantt Grid pro Ressource.
 */
public class GanttResourceClient {

	/**
	 * Kept in ascending start-time order by addResourceTime; equal start times stay in arrival
	 * order because only a strictly greater left entry is swapped.
	 */
	private ArrayList<GanttResourceTimeClient> resourceTimeList;   // Eintragungen (nach Startzeit sortiert)

	/**
	 * Stays null while every entry has arrived in start order, because the sorted list then
	 * already is the arrival order; once created it holds the arrival order.
	 */
	private ArrayList<GanttResourceTimeClient> resourceTimeListOrg;   // Eintragungen (Reihenfolge gemäss Server)

	private HashMap<String, String> utilizationMap;	      // Auslastungen

	private HashSet<String> overworkMap;	              // Overwork of Utilization
	
	private int utilizationPeriod;		              // Zeitperiode für die Auslastung
	
    private int calendarNr;                           // Code des Kalenders für die Wochenenden und Feiertage (default 0 => keine Hintergrundfarbe)
	
    private Color[] bkgndColors;                      // Custom Hintergundfarben für die Zeitperioden (z.B. Wochenenden, Urlaub, Krankt usw.)
    private Color[] foregroundColors;                 // Farben für die Schrift auf den bkgndColors

    private HashMap<String, Integer> bkgndColorMap;   // Hintergundfarben 1..n, pro Zeitperiode (if not present => default white or weekend/holiday color)
    
	private String superIdent;    // Ident der Gesamt-Ressource (Mitarbeiter)
	private String subIdent;      // Ident der Teil-Ressourcen  (Position / Skillnummer), kann null sein / Meta-Resource ?
	
	private Map<Integer, String> toolTip4Column; // Tooltip des Mitarbeiters (Gesamt) pro Kolone
	
    private boolean displayAlways;      // Nur anzeigen, wenn es Arbeitszeiten hat (nur bei Meta-Resourcen erlaubt / objektbedingt)
	
	/**
	 * Null means not yet computed; addResourceTime resets hasStartEndTime to null so it is
	 * rescanned on the next call.
	 */
	private Boolean hasStartEndTime;    // true wenn eine der Resourcenzeiten einen nicht leeren Start- oder End-Zeitstempel hat
	private Boolean hasEndBufferTime;   // true wenn eine der Resourcenzeiten einen EndBufferTime hat (Puffer)
	
	private ClientDateTime minStartTime; 
	private ClientDateTime maxEndTime;
	
	private ClientDateTime minRestrictTime; 
	private ClientDateTime maxRestrictTime;
	
	private ClientDate minStartDate;
	private ClientDate maxEndDate;
	
	private String utilizationHint;     // Hinweistext für nicht berechnete Auslastung
	
	/**
	 * Create Gantt-Ressource for one Mitarbeiter
	 * 
	 * @param utilizationHint   Hinweistext für Auslastung
	 * @param initialTimeCount  Anzahl initiale Ressource-Times
	 */
	public GanttResourceClient(String utilizationHint, int initialTimeCount) {
		// A negative capacity is rejected before any field is set.
		if (initialTimeCount < 0) {
			throw new IllegalArgumentException();
		}
		
		// An empty hint is stored as null, so hasUtilizationHint reports false and
		// getUtilizationHint returns "" for it; a null argument throws from isEmpty.
		this.utilizationHint = utilizationHint.isEmpty() ? null : utilizationHint;
		this.resourceTimeList = new ArrayList<GanttResourceTimeClient>(initialTimeCount);
		this.resourceTimeListOrg = null;
		this.utilizationMap = null;
		this.overworkMap = null;
		this.utilizationPeriod = 0;
		this.calendarNr = 0;
		this.bkgndColorMap = null;
		this.bkgndColors = null;
		this.foregroundColors = null;
		
		this.superIdent = null;
		this.subIdent = null;
		
		this.toolTip4Column = null;
		
		this.displayAlways = false;
		
		this.hasStartEndTime = null;
		this.hasEndBufferTime = null;
		
		this.minStartTime = null; 
		this.maxEndTime = null;
			
		this.minRestrictTime = null; 
		this.maxRestrictTime = null;
			
		this.minStartDate = null; 
		this.maxEndDate = null;
 	}
	
	/**
	 * Set default ident for the resource.
	 * 
	 * @param superIdent   Gesamt-Identifikator
	 * @param subIdent     Teil-Identifikator
	 */
	public void setIdent(String superIdent, String subIdent) {
		this.superIdent = superIdent;
		this.subIdent = subIdent;
	}

	/**
	 * Get default ident for the resource.
	 * 
	 * @return     Gesamt-Identifikator
	 */
	@Nullable 
	public String getSuperIdent() {
		return this.superIdent;
	}
	
	/**
	 * Get default ident for the resource.
	 * 
	 * @return     Teil-Identifikator
	 */
	@Nullable 
	public String getSubIdent() {
		return this.subIdent;
	}
	
	/**
	 * Return true wenn die Resource bzw. die Ressourcenzeiten der Ressource auf
	 * einer Position basieren (subIdent != null)
	 * 
	 * @return true wenn auf einer Position basierte Resourcezeiten
	 */
	public boolean istPosition() {
		// A non-null but empty subIdent does not count as a position.
		return (subIdent != null) && (!subIdent.isEmpty()); 
	}

	/**
	 * Prüfe ob Gleicher Identifikator
	 *  
	 * @param superIdent   Gesamt-Identifikator
	 * @param subIdent     Teil-Identifikator
	 * @return             true wenn Resource zum Identifikator passt
	 */
	public boolean equalIdentifier(String superIdent, String subIdent) {
		// Never matches while this resource has no superIdent; subIdent is compared null-safely,
		// so two null subIdents match.
		return (this.superIdent == null) || (!this.superIdent.equals(superIdent)) ?
				false :
				ObjectUtils.equals(this.subIdent, subIdent) ;
	}
	
	/**
	 * Prüfe ob Gleicher Identifikator
	 *  
	 * @param resource   GanttResourceClient
	 * @return           true wenn Resource zum Identifikator passt
	 */
	public boolean equalIdentifier(GanttResourceClient resource) {
		return (this.superIdent != null) && (resource.getSuperIdent() != null) ? 
			    this.superIdent.equals(resource.getSuperIdent()) && ObjectUtils.equals(this.subIdent, resource.getSubIdent()) :
			    false;
	}
	
	/**
	 * Prüfe ob Gleicher Identifikator
	 *  
	 * @param resourceTime   GanttResourceTimeClient
	 * @return           true wenn ResourceTime zum Identifikator passt
	 */
	public boolean equalIdentifier(GanttResourceTimeClient resourceTime) {
		return (this.superIdent != null) && (resourceTime.getSuperIdent() != null) ? 
			    this.superIdent.equals(resourceTime.getSuperIdent()) && ObjectUtils.equals(this.subIdent, resourceTime.getSubIdent()) :
			    false;
	}
	
	/**
	 * Diesen Eintrag auf die Gesamtspalte reservieren (durch geschäftsbedingte Resource synchronisierung.
	 * 
	 * @param columnIndex  Kolonenindex
	 * @param toolTip      Text des ToolTip für diese Resourcezelle
	 */
	public void setToolTip(int columnIndex, @Nullable String toolTip) {
		if (this.toolTip4Column == null) {
			this.toolTip4Column = New.hashMap();
		}
		
		// A null tooltip is stored as a value, and getToolTip returns null for it just as for a
		// column that was never set.
		this.toolTip4Column.put(columnIndex, toolTip);
	}
	
	/**
	 * Get ToolTip for the column (no reservation if null)
	 * 
	 * @param columnIndex  Kolonenindex
	 * @return             ToolTip for this Resourcezelle (can be null)
	 */
	@Nullable
	public String getToolTip(int columnIndex) {
		return (this.toolTip4Column != null ? this.toolTip4Column.get(columnIndex) : null);
	}
	
	/**
	 * Darstellung der Ressource immer ausführen, oder nur wenn Arbeitszeiten vorhanden.
	 * 
	 * @param displayAlways   true für Darstellung immer anzeigen
	 */
	public void setDisplayAlways(boolean displayAlways) {
		this.displayAlways = displayAlways;
	}

	/**
	 * Darstellung der Ressource immer ausführen, oder nur wenn Arbeitszeiten vorhanden.
	 * 
	 * @return  true für Darstellung immer anzeigen
	 */
	public boolean getDisplayAlways() {
		return this.displayAlways;
	}
	
	/**
	 * Eintrag im GanttGrid hinzufügen.
	 * 
	 * @param resourceTime   Ressourcenzeiten
	 */
	public void addResourceTime(GanttResourceTimeClient resourceTime) {
		if (resourceTime == null) {
			throw new IllegalArgumentException();
		}
		
		// The first entry fixes the identifier when none was set; every later entry must carry the
		// same pair.
		if (this.superIdent == null) {
			this.superIdent = resourceTime.getSuperIdent();
			this.subIdent = resourceTime.getSubIdent();
		}
		else if ((!this.superIdent.equals(resourceTime.getSuperIdent())) || (!ObjectUtils.equals(this.subIdent, resourceTime.getSubIdent()))) {
			throw new IllegalArgumentException("All resource times must have the same identifier!");
		}
		
		this.resourceTimeList.add(resourceTime);
		if (this.resourceTimeListOrg != null) {
			this.resourceTimeListOrg.add(resourceTime);
		}
		
		// sort ascending by start time (using straight insertion)
		GanttResourceTimeClient leftTime;
		GanttResourceTimeClient rightTime;
		
		// The list was sorted before the append, so only the new last entry can be out of place
		// and each swap moves it down one slot. Example: starts 1,3,5 plus 2 gives 1,3,5,2, then
		// 1,3,2,5, then 1,2,3,5.
		for (int i = this.resourceTimeList.size() - 1; i > 0; i--) {
			leftTime = this.resourceTimeList.get(i-1);
			rightTime = this.resourceTimeList.get(i);
			if (leftTime.compareStartTime(rightTime) > 0) {  // left greater than right?
				// The copy is taken before the first swap, so it holds arrival order including the
				// new entry; later entries are appended to it above.
				if (this.resourceTimeListOrg == null) {
					 this.resourceTimeListOrg = new ArrayList<GanttResourceTimeClient>(this.resourceTimeList);
				}
				// exchange (this order impacts the ListOrg !)
				this.resourceTimeList.set(i-1, rightTime);  
				this.resourceTimeList.set(i, leftTime);  
			} 
		}
		
		// Clears these cached values so the next getter call recomputes them with the new entry.
		this.hasStartEndTime = null;
		this.minStartTime = null; 
		this.maxEndTime = null;
	}
	
	/**
	 * Anzahl Time-Einträge liefern
	 * 
	 * @return  Anzahl Einträge
	 */
	public int getTimeCount() {
		return this.resourceTimeList.size();
	}
	
	/**
	 * Holt Zeiteintrag an Position.
	 * 
	 * @return  ResourceTime
	 */
	public GanttResourceTimeClient getTimeAt(int index) {
		return this.resourceTimeList.get(index);
	}
	
	/**
	 * Collection aller Resourcenzeiten in Cleint-Reihenfolge. Reihenfolge initial vom Server
	 * 
	 * @return Collection mit Resourcenzeiten
	 */
	public Collection<GanttResourceTimeClient> getResourceTimesInClientOrder() {
		// Returns the internal list itself.
		return this.resourceTimeListOrg != null ? 
				this.resourceTimeListOrg :
				this.resourceTimeList;
	}
	
	/**
	 * First entry in arrival order, or null when there are none; while the copy is null the sorted
	 * list is in arrival order too.
	 */
	@Nullable
	public GanttResourceTimeClient getFirstResourceTimesInClientOrder() {
		GanttResourceTimeClient result = null;
		
		if (this.resourceTimeListOrg != null) {
			if (!this.resourceTimeListOrg.isEmpty()) {
				result = this.resourceTimeListOrg.get(0);
			}
		}
		else if (!this.resourceTimeList.isEmpty()) {
			result = this.resourceTimeList.get(0);
		}
		
		return result;
	}
	
	/**
	 * Prüfe ob mind. eine Resourcenzeiten einen Start- oder End-Zeitstempel hat..
	 * Für Gruppen ohne Start/End Zeit wird Darstellung Start bis Ende verwendet.
	 * 
	 * @return true wenn mind. ein Start oder End-Zeitpunkt vorhanden ist. 
	 */
	public boolean hasStartEndTime() {
		if (this.hasStartEndTime == null) {
			this.hasStartEndTime = false;
			
			for (GanttResourceTimeClient resourceTime: this.resourceTimeList) {
				if (resourceTime.hasStartEndTime()) {
					this.hasStartEndTime = true;
					break;
				}
			}
		}
		
		return this.hasStartEndTime;
	}

	/**
	 * Minimales Start-Datum liefern
	 */
	@Nullable 
	public ClientDateTime getMinStartTime() {
		// Null doubles as not computed, so with no non-empty start time this rescans on every
		// call. Empty start times are skipped, and on ties the first entry is kept.
		if (this.minStartTime == null) {
			for (GanttResourceTimeClient resourceTime: this.resourceTimeList) {
				if (     (!resourceTime.getStartTime().isEmpty())
				      && (     (this.minStartTime == null) 
					        || (this.minStartTime.compareTo(resourceTime.getStartTime()) > 0)
					   )
				   )
				{
					this.minStartTime = resourceTime.getStartTime();
				}
			}
		}
		
		return this.minStartTime;
	}
	
	/**
	 * Maximale End-Datum liefern
	 */
	@Nullable 
	public ClientDateTime getMaxEndTime() {
		// Latest non-empty end time; empty end times are skipped, and null is returned if every
		// end time is empty.
		if (this.maxEndTime == null) {
			for (GanttResourceTimeClient resourceTime: this.resourceTimeList) {
				if (     (!resourceTime.getEndTime().isEmpty())
				      && (     (this.maxEndTime == null) 
					        || (this.maxEndTime.compareTo(resourceTime.getEndTime()) < 0)
					   )
				   )
				{
					this.maxEndTime = resourceTime.getEndTime();
				}
			}
		}
		
		return this.maxEndTime;
	}
	
	/**
	 * Prüfe ob mind. eine Resourcenzeiten eine End-Pufferzeit hat.
	 * 
	 * @return true wenn mind. ein Pufferzeit vorhanden ist. 
	 */
	public boolean hasEndBufferTime() {
		if (this.hasEndBufferTime == null) {
			this.hasEndBufferTime = false;
		
			for (GanttResourceTimeClient resourceTime: this.resourceTimeList) {
				if (resourceTime.hasEndBufferTime()) {
					this.hasEndBufferTime = true;
					break;
				}
			}
		}
		
		return this.hasEndBufferTime;
	}
	
	/**
	 * Minimale Rstriktionszeit
	 */
	@Nullable 
	public ClientDateTime getMinRestrictTime() {
		// Only entries that carry a restriction take part; with none the result stays null.
		if (this.minRestrictTime == null) {
			GanttRestrictionClient restriction;
			
			for (GanttResourceTimeClient resourceTime : this.resourceTimeList) {
				if (     ((restriction = resourceTime.getRestriction()) != null) 
					  && (     (this.minRestrictTime == null) 
						     || (this.minRestrictTime.compareTo(restriction.getTime()) > 0)
					     )
				   )
				{
					this.minRestrictTime = restriction.getTime();
				}
			}
		}
		
		return this.minRestrictTime;
	}
	
	/**
	 * Maximale Rstriktionszeit
	 */
	@Nullable 
	public ClientDateTime getMaxRestrictTime() {
		if (this.maxRestrictTime == null) {
			GanttRestrictionClient restriction;
			
			for (GanttResourceTimeClient resourceTime : this.resourceTimeList) {
				if (     ((restriction = resourceTime.getRestriction()) != null) 
					  && (     (this.maxRestrictTime == null) 
						     || (this.maxRestrictTime.compareTo(restriction.getTime()) < 0)
					     )
				   )
				{
					this.maxRestrictTime = restriction.getTime();
				}
			}
		}
		
		return this.maxRestrictTime;
	}
	
	/**
	 * Liefert das minimale Start-Datum ohne Zeit.
	 * 
	 * @param dateHelper  Date-Helper
	 * 
	 * @return Datum ohne Zeit (Client-seitige Berechnung)
	 */
	@Nullable
	public ClientDate getMinStartDate(GanttDateHelper dateHelper) {
		// Cached after the first non-null result, so a dateHelper passed on a later call is not
		// used.
		if (this.minStartDate == null) {
			ClientDateTime minStartTime = getMinStartTime();
		
			if (minStartTime != null) {
				this.minStartDate = dateHelper.truncTime(minStartTime);
			}
		}
		
		return this.minStartDate;
	}

	/**
	 * Liefert das maximale End-Datum ohne Zeit.
	 * 
	 * @param dateHelper  Date-Helper
	 * 
	 * @return Datum ohne Zeit (Client-seitige Berechnung)
	 */
	@Nullable
	public ClientDate getMaxEndDate(GanttDateHelper dateHelper) {
		if (this.maxEndDate == null) {
			ClientDateTime maxEndTime = getMaxEndTime();
		
			if (maxEndTime != null) {
				this.maxEndDate = dateHelper.truncTime(maxEndTime);
			}
		}
		
		return this.maxEndDate;
	}
	
	/**
	 * Utilization hint from Server for difernet Planable calcualtion from BigGantt
	 * 
	 * @param dateHelper  Date-Helper
	 * @param date        Tag für den die Auslastungsberechnung ggf. durchgeführt wird
	 * @return            Hinweistext Auslastungsberechnung oder leerer String
	 */
	public String getUtilizationHint(GanttDateHelper dateHelper, ClientDate date) {
		String result = "";
				
		if (this.utilizationHint != null){
			ClientDate minStartDate;
			ClientDate maxEndDate;
			// Days inside the range count inclusively. Example: range day 3 to day 5 returns the
			// hint for day 5 and "" for day 6.
			if ((minStartDate = getMinStartDate(dateHelper)) != null && (maxEndDate = getMaxEndDate(dateHelper)) != null) {
				if (date.isGreaterOrEqual(minStartDate) && date.isLessOrEqual(maxEndDate)) {
					result = this.utilizationHint;
				}
			}
			else {
				result = this.utilizationHint; // Rolle (ohne Zeiten): Darstellung immer
			}
		}
		
		return result;
	}
	
	/**
	 * Utilization hint from Server for difernet Planable calcualtion from BigGantt
	 * 
	 * @return true wenn ein Hinweistext Auslastungsberechnung vorhanden ist
	 */
	public boolean hasUtilizationHint() {
		return this.utilizationHint != null;
	}

	public void setUtilizationPeriod(int utilizationPeriod) {
		this.utilizationPeriod = utilizationPeriod;
	}

	public int getUtilizationPeriod() {
		return this.utilizationPeriod;
	}
	
	public void addUtilization(ClientDate day, String utilization, boolean overwork, @Nullable Integer colorIndex) {
		// Utilization, overwork and colour index are all keyed by the day's string form.
		String tag = day.toString();
		
		if (this.overworkMap == null) {
			this.overworkMap = new HashSet<String>();
		}
		
		// A later call for the same day replaces the earlier overwork flag.
		if (overwork) {
			this.overworkMap.add(tag);
		}
		else {
			this.overworkMap.remove(tag);
		}
		
		if (this.utilizationMap == null) {
			this.utilizationMap = new HashMap<String, String>();
		}
		
		// A negative integer value is stored as "", e.g. "-1" becomes ""; non-numeric text is
		// stored unchanged.
		if (StringUtil.isInt(utilization)) {
			int value = StringUtil.parseInt(utilization, 0);
			
			if (value < 0) {
				utilization = "";
			}
		}
		
		this.utilizationMap.put(tag, utilization);
		
		// Only indexes above 0 are stored; null or 0 keeps any index stored earlier for that day.
		if ((colorIndex != null) && (colorIndex.intValue() > 0)) {
			if (this.bkgndColorMap == null) {
				this.bkgndColorMap = new HashMap<String, Integer>();
			}
			
			this.bkgndColorMap.put(tag, colorIndex);
		}
	}
	
	public boolean hasUtilization() {
		// The hint counts only while no utilization was ever added, since addUtilization always
		// creates the map.
		return (this.utilizationMap != null ? 
				(!this.utilizationMap.isEmpty()) :
				this.utilizationHint != null);
	}
	
	@Nullable
	public String getUtilization(ClientDate day) {
		return (this.utilizationMap != null ? 
				this.utilizationMap.get(day.toString()) :
				null);
	}
	
	public boolean hasOverwork(ClientDate day) {
		return (this.overworkMap != null && this.overworkMap.contains(day.toString()));
	}
	
	public void setCalendarNr(int calendarNr) {
		// Negative calendar numbers are clamped to 0.
		this.calendarNr = Math.max(0, calendarNr);
	}
	
	public int getCalendarNr() {
		return this.calendarNr;
	}
	
	public void setBkgndColors(Color[] bkgndColors) {
		this.bkgndColors = bkgndColors;
		
		if (bkgndColors == null) {
			this.foregroundColors = null;
		}
		else {
			// Kept parallel to bkgndColors with the same length, so one colour index selects both
			// colours.
			this.foregroundColors = new Color[bkgndColors.length];
			
			for (int i = 0; i < bkgndColors.length; i++) {
				this.foregroundColors[i] = GanttResourceColors.getForegroundColor(bkgndColors[i]);
			}
		}
	}
	
	
	@Nullable()
	public Integer getColorIndex(ClientDate day) {
		return ((this.bkgndColorMap != null) ? this.bkgndColorMap.get(day.toString()) : null); 
	}
	
	@Nullable()
	public Color getBkgndColor(@Nullable Integer colorIndex) {
		// Colour indexes are 1-based: index 1 selects bkgndColors[0]; 0 or beyond the array length
		// gives null.
		return ((colorIndex != null) && (colorIndex.intValue() >= 1) && (colorIndex.intValue() <= this.bkgndColors.length) ? 
				this.bkgndColors[colorIndex.intValue()-1] :  
				null); 
	}
	
	@Nullable()
	public Color getForegroundColor(@Nullable Integer colorIndex) {
		return ((colorIndex != null) && (colorIndex.intValue() >= 1) && (colorIndex.intValue() <= this.foregroundColors.length) ? 
				this.foregroundColors[colorIndex.intValue()-1] :  
				null); 
	}
}
