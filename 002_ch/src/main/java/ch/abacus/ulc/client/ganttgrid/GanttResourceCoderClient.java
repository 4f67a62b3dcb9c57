/*
 * Rebuilds one Gantt-grid resource row from the server's stream as a GanttResourceClient and is
 * used only for reading. readObject must consume values in exactly the order the sender wrote
 * them: first the display flag, calendar number, hint and time count. Next come either a bare
 * ident pair (count zero) or that many resource-time records, each followed by its predecessor and
 * successor ident lists. Last comes an optional block of daily utilization values with background
 * colors.
 */
package ch.abacus.ulc.client.ganttgrid;

import ch.abacus.icons.IconID;
import ch.abacus.ulc.shared.ganttgrid.GanttColor;
import ch.abacus.ulc.shared.ganttgrid.GanttRestrictionType;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.IStreamCoder;

import java.awt.Color;
import java.io.IOException;

/**
 * Stream Coder für einen Gantt-Grid Resource-Eintrag.
 */
public class GanttResourceCoderClient implements IStreamCoder {
	public GanttResourceCoderClient() {
	}
	
    @Override
    public String getPeerClassName() {
        return "ch.abacus.ulc.server.ganttgrid.GanttResourceServer";
    }
	
	@Override
	public Object readObject(IObjectInputStream input) throws IOException {
		boolean displayAlways = input.readBoolean();	   
		int calendarNr = input.readInt();
		// The GanttResourceClient constructor stores an empty hint as null, so hasUtilizationHint
		// then reports false.
		String utilizationHint = input.readUTF();
		
		// The count also sizes the resource-time list; a negative value makes the constructor
		// throw IllegalArgumentException.
		int timeCount = input.readInt();
		
		GanttResourceClient result = new GanttResourceClient(utilizationHint, timeCount);
		result.setDisplayAlways(displayAlways);
		result.setCalendarNr(calendarNr);
		
		// Without setIdent here, superIdent would stay null and every equalIdentifier overload
		// would return false for this row.
		if (timeCount == 0) { // nur Ident senden
			String  superIdent = input.readUTF();
			String  subIdent = input.readUTF();
			
			result.setIdent(superIdent, subIdent);
		}
		else {
			for (int i = 0; i < timeCount; i++) {
				String  superIdent = input.readUTF();
				String  subIdent = input.readUTF();
				String  subTimeIdent = input.readUTF();
				int     startLineNumber = input.readInt();
				int     labelLines = input.readInt();
				String  toopTip = input.readUTF();
				String  label = input.readUTF();
				String  hint = input.readUTF();
				// Start and end are always wrapped, even when empty, while the optional wait and
				// buffer stamps below become null for an empty string.
				ClientDateTime  startTime = new ClientDateTime(input.readUTF());
				String  timestampFix = input.readUTF();
				String  timestampVar = input.readUTF();
				ClientDateTime   endTime = new ClientDateTime(input.readUTF());
				String  timestampEndBuffer = input.readUTF();
				int     percentCompleted = input.readInt();
				boolean finished = input.readBoolean();
				boolean moveable = input.readBoolean();
				boolean resizeable = input.readBoolean();
				String  textLeft = input.readUTF();
				String  textRight = input.readUTF();
				short   iconNr = input.readShort();
				String  colorName = input.readUTF();
				int     rgbColor = input.readInt();
				int     rgbColorFrame = input.readInt();
				String  restrictionType = input.readUTF();
				String  restrictionTime = input.readUTF();
				boolean isMeet = input.readBoolean();
						 
				ClientDateTime startWaitTimeFix = null;
				ClientDateTime startWaitTimeVar = null;
				ClientDateTime endBufferTime = null;
				IconID iconID = null;
				GanttColor ganttColor = null;
				
				if (!timestampFix.isEmpty()) {
					startWaitTimeFix = new ClientDateTime(timestampFix);
				}
	
				if (!timestampVar.isEmpty()) {
					startWaitTimeVar = new ClientDateTime(timestampVar);
				}
		
				if (!timestampEndBuffer.isEmpty()) {
					endBufferTime = new ClientDateTime(timestampEndBuffer);
				}
				
				// Icon numbers of zero or less mean no icon.
				if (iconNr > 0) {
					iconID = IconID.fromID(iconNr);
				}
				
				if (!colorName.isEmpty()) {
					// GanttColor.valueOf throws IllegalArgumentException for a name it does not
					// know.
					ganttColor = GanttColor.valueOf(colorName);
				}
				
				GanttResourceTimeClient resourceTime;
				// addResourceTime throws unless each time carries the same super and sub ident as
				// the first one, and it keeps the list sorted by start time while retaining the
				// arrival order separately.
				result.addResourceTime(resourceTime = new GanttResourceTimeClient(superIdent, subIdent, subTimeIdent, startLineNumber, labelLines, 
					                  toopTip, label, hint, startTime, startWaitTimeFix, startWaitTimeVar, endTime, endBufferTime, percentCompleted, 
					                  finished, moveable, resizeable, textLeft, textRight, iconID, ganttColor, rgbColor, rgbColorFrame));
				
				// isMeet was read above in any case, so the stream stays aligned even when no
				// restriction is attached.
				if  ((!restrictionType.isEmpty()) && (!restrictionTime.isEmpty())) {
					resourceTime.setRestriction(new GanttRestrictionClient(new ClientDateTime(restrictionTime), GanttRestrictionType.valueOf(restrictionType), isMeet));
				}
				
				int identCount;
				
				// Each link list starts with its count, followed by three strings per entry.
				if ((identCount = input.readInt()) > 0) {
					for (int j = 0; j < identCount; j++) {
						superIdent = input.readUTF();
						subIdent = input.readUTF();
						subTimeIdent = input.readUTF();
						resourceTime.addPredecessor(superIdent, subIdent, subTimeIdent);
					}
				}
				
				if ((identCount = input.readInt()) > 0) {
					for (int j = 0; j < identCount; j++) {
						superIdent = input.readUTF();
						subIdent = input.readUTF();
						subTimeIdent = input.readUTF();
						resourceTime.addSuccessor(superIdent, subIdent, subTimeIdent);
					}
				}
			}
		}
		
		int utilizationCount = input.readInt();
		
		// Period, colors, start date and values are read only when the count is positive.
		if (utilizationCount > 0) {
			int period = input.readInt();	
			int anzahlFarben = input.readInt();	
			Integer farbIndex = null;

			result.setUtilizationPeriod(period);
			
			if (anzahlFarben > 0) {
				Color[] bkgndColors = new Color[anzahlFarben];
				
				for (int j = 0; j < anzahlFarben; j++) {
					// Each color arrives as one packed RGB int.
					bkgndColors[j] = decode(input.readInt());
				}
				
				result.setBkgndColors(bkgndColors);
			}
			
			// A "-2" entry is skipped and a "-3" entry is stored as an empty string;
			// addUtilization also blanks any other negative integer.
			String auslastungNichtBerechnet = Integer.toString(-2);
			String auslastungGruppiert = Integer.toString(-3);
			
			String codedDate = input.readUTF();
			ClientDate day = new ClientDate(codedDate);
			
			if (!day.isEmpty()) {
				ClientFormatInfo formatInfo = new ClientFormatInfo();
				
				for (int i = 0; i < utilizationCount; i++) {
					boolean overwork = input.readBoolean();	   
					String utilization = input.readUTF();
					
					if (anzahlFarben > 0) {
						// farbIndex stays null when there are no colors, and addUtilization then
						// records no color index.
						farbIndex = input.readInt();
					}
					
					if (utilization.equals(auslastungGruppiert)) {
						result.addUtilization(day, "", overwork, farbIndex); 
					}
					else if (!utilization.equals(auslastungNichtBerechnet)) {
						result.addUtilization(day, utilization, overwork, farbIndex); // nur wenn berechnet
					}
					
					// Entry i belongs to the start date plus i days, so skipped entries still use
					// up a day; for example, three values from a Monday cover Monday to Wednesday.
					day = day.addDays(1, formatInfo);
				}
			}
		}
		 
		return result;
	}

	@Override
	public void writeObject(IObjectOutputStream output, Object data) throws IOException {
		// writing not needed for ClientGanttResource, as no Server Object exists
		throw new RuntimeException("This method should never been called because there is no server representation of GanttResourceClient");
	}
	
	/**
	 * Bits 16 to 23 give red, 8 to 15 green and 0 to 7 blue, and the top byte is dropped; for
	 * example, 0x00336699 yields red 0x33, green 0x66 and blue 0x99.
	 */
	private Color decode(int color) {
		int r;
		int g;
		int b;

		 b  =  color  & 0x000000FF;
		 g  = (color  & 0x0000FF00) >> 8;
		 r  = (color  & 0x00FF0000) >> 16;

		 return new Color(r, g, b);
	}
}
