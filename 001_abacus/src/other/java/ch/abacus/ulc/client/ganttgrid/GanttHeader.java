/*
 * Paints the two-row time-scale header of a Gantt grid: the upper half labels longer spans and the
 * lower half labels finer units. Which pair is drawn (day and hours, week and days, month and
 * weeks, or year and months) depends on the mode the renderer helper reports. paint draws the grid
 * lines, resolves the fonts and text colour, and hands off to one of four display methods. Each
 * display method walks the visible days or months, advancing an x position by a fixed width and
 * closing an upper-row label whenever a longer span ends. After the loop it labels the span left
 * open, up to the right position.
 */
package ch.abacus.ulc.client.ganttgrid;

import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.shared.UAFontSize;
import ch.abacus.ulc.shared.themes.ISharedThemeProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.annotation.Nullable;

public class GanttHeader extends GanttColumnBase {

	/**
	 * Must be set, with a positive day width, before paint draws anything beyond the superclass
	 * rendering.
	 */
	private GanttRendererHelper rendererHelper = null;
	private Font tableHeaderFont = null;
	
	/**
	 * Lazily built on first use and never reset in this class, so a later setTableHeaderFont does
	 * not change fonts that are already cached.
	 */
	private Font normalFont = null;
	private Font boldFont = null;
	private Font smallFont = null;
	
	/**
	 * Setzt den RendererHelper.
	 * 
	 * @param rendererHelper
	 */
	public void setRendererHelper(@Nullable GanttRendererHelper rendererHelper) {
		this.rendererHelper = rendererHelper;
	}
	
	public void setTableHeaderFont(Font tableHeaderFont) {
		this.tableHeaderFont = tableHeaderFont;
	}
	
	@Override
	public Font getFont() {
		// The non-cloud font paths read this override, so an explicitly set header font takes
		// precedence over the inherited component font.
		return (tableHeaderFont != null ? tableHeaderFont : super.getFont());
	}
	
	private Font getNormalFont() {
		if (normalFont == null) {
			if (GanttRendererHelper.isCloudTheme()) {
				ISharedThemeProperties themeProperties = UIALookAndFeelHelper.currentThemeProperties();
				ISharedThemeProperties.FontParameters fontParameters = themeProperties.getDefaultFont();
				// Cloud theme: the theme's default font at normal size is shrunk to 90 %, so a
				// theme size of 13 yields 11.7.
				normalFont = new Font(fontParameters.getName(), Font.PLAIN, fontParameters.getSize(UAFontSize.Normal));
				normalFont = normalFont.deriveFont(normalFont.getSize() * 0.9f);
			} else {
				normalFont = getFont();
			}
		}
		return normalFont;
	}

	private Font getBoldFont() {
		if (boldFont == null) {
			if (GanttRendererHelper.isCloudTheme()) {
				boldFont = getNormalFont().deriveFont(Font.BOLD);
			} else {
				boldFont = getFont().deriveFont(Font.BOLD);
			}
		}
		return boldFont;
	}

	private Font getSmallFont() {
		if (smallFont == null) {
			if (GanttRendererHelper.isCloudTheme()) {
				smallFont = getNormalFont();
			} else {
				Font normalFont = getFont();
				// Outside the cloud theme the small font is 80 % of the header font, for example
				// 12 becomes 9.6.
				smallFont = normalFont.deriveFont(normalFont.getSize() * 0.8f);
			}
		}
		return smallFont;
	}

	private Color getTextColor(Graphics g) {
		Color result;
		if (GanttRendererHelper.isCloudTheme()) {
			ISharedThemeProperties themeProperties = UIALookAndFeelHelper.currentThemeProperties();
			result = themeProperties.getTableHeaderForeground();
		} else {
			// Outside the cloud theme this keeps whatever colour is current, which in paint is the
			// header text colour just set on the graphics.
			result = g.getColor();
		}
		return result;
	}

	@Override
	public void paint(Graphics g) {
		if ((rendererHelper == null) || (rendererHelper.getDayWidth() <= 0)) {
			super.paint(g);
			return;
		}

		GanttDiagramColors diagramColors = rendererHelper.getDiagramColors();
		Color colorGridHeader = diagramColors.getColorGridHeader();

		// Saved so both exits can restore the caller's colour; fonts set during painting are not
		// restored.
		Color colorContext = g.getColor(); 	
		
		final int displayWidth = getWidth();
		final int displayHeight = getHeight();				

		final int halfHeight = displayHeight / 2;

		final boolean oldLookAndFeel = !rendererHelper.useModernPaint();
		if (oldLookAndFeel) {
			super.paint(g);
		}
		
		g.setColor(colorGridHeader);
		// Drawn one pixel above the midpoint, so that line belongs to the upper label row.
		g.drawLine(0, halfHeight - 1, displayWidth, halfHeight - 1); // horizontale Linie Mitte
		if (oldLookAndFeel) {
			g.drawLine(0, displayHeight - 1, displayWidth, displayHeight - 1); // horizontale Linie Unten
		}
		
		g.setColor(diagramColors.getColorHeaderText());
		
        ClientDate firstVisibleDay;
		// Without a first visible day only the grid lines are drawn and no labels.
		if ((firstVisibleDay = rendererHelper.getFirstVisibleDay()) == null) {
			g.setColor(colorContext);
			return;
		}			
		
		Font normalFont = getNormalFont();
		Font boldFont = getBoldFont();
		Font smallFont = getSmallFont();
		
		rendererHelper.setRenderingHint(g);
		
		// header Text
		g.setColor(getTextColor(g));

		if (rendererHelper.displayHoursInHeader()) {
			displayYearWeekDayHour(g, colorGridHeader, normalFont, boldFont, smallFont, firstVisibleDay);

		} else if (rendererHelper.displayDaysInHeader()) {
			displayYearWeekDay(g, colorGridHeader, normalFont, boldFont, smallFont, firstVisibleDay);
		
		} else if (rendererHelper.displayWeeksInHeader()) {
			displayYearWeek(g, colorGridHeader, normalFont, smallFont, firstVisibleDay);
		
		} else {
			displayYearMonth(g, colorGridHeader, normalFont, firstVisibleDay);
		}
		
		g.setColor(colorContext);		
	}
	
	private void displayYearWeekDayHour(Graphics g, Color colorGridHeader, Font normalFont, Font boldFont, Font smallFont, ClientDate firstVisibleDay) {
		final int displayHeight = getHeight();	
		
		final int halfHeight = displayHeight / 2;
		// With a height of 40, halfHeight is 20 and the line starts at 35, so hour ticks cover the
		// bottom 5 pixels.
		final int yPositionLine = displayHeight - (halfHeight / 4);
		
		GanttDateHelper dateHelper = rendererHelper.getDateHelper();
		
		int dayWidth = rendererHelper.getDayWidth();
		// Integer division, so a 240-pixel day over 24 hours gives 10-pixel hours, while 100
		// pixels gives 4 and leaves the remainder unused within the day.
		int hourWidth = dayWidth / rendererHelper.getHoursPerDay();
		
		int hourTextWidth = getTextWidth(g, smallFont, "00:00");
		int halfHourTextWidth = hourTextWidth / 2;
		
		// Decides once, from the bold font and the day width, whether day labels include the
		// weekday name.
		final boolean displayDayName = dateHelper.getDisplayDayOfWeekNameWithDayMonthYearWeek(g, boldFont, dayWidth);

		ClientDate today = dateHelper.today();

		int rightPosition = rendererHelper.getRightPosition();

		int minDisplayHour = rendererHelper.getMinHourOfDay() + 2;
		int maxDisplayHour = rendererHelper.getMaxHourOfDay() - 2;
				
		int xPosition = rendererHelper.getPositionFirstVisibleDay();
		ClientDate date = firstVisibleDay;
		int positionDay = rendererHelper.getLeftPosition();

		for (int i = 0; i < rendererHelper.getNbrOfVisibleDays(); i++) {
			// Stops before drawing a day that starts beyond the visible right edge.
			if (xPosition > rightPosition) {
				break;
			}
			
			int j = rendererHelper.getMinHourOfDay();
			int xPositionStrich = xPosition;
			while (j < rendererHelper.getMaxHourOfDay()) {
				int minHourDisplayLeft = rendererHelper.getMinHourOfDay() + 1;
				int minHourDisplayRight = rendererHelper.getMaxHourOfDay() - 1;

				drawVerticalLine(g, xPositionStrich, yPositionLine, xPositionStrich, displayHeight, colorGridHeader);

				// erste und letzte Stunde des Tages ohne Beschriftung
				boolean displayHour;
				if (rendererHelper.displayOnlyHoursInHeader()) {
					// With hours running from 0 to 24, labels go on hours 1 to 23; the modes below
					// thin them to even hours or to multiples of three (3, 6 … 21).
					displayHour = ((j >= minHourDisplayLeft) && (j <= minHourDisplayRight));
				} else if (rendererHelper.displayMoreHoursInHeader()) {
					displayHour = ((j >= minHourDisplayLeft) && (j <= minHourDisplayRight) && (j % 2 == 0));  // alle 2 Stunden
				} else {
					displayHour = ((j >= minHourDisplayLeft) && (j <= minHourDisplayRight) && (j % 3 == 0));  // alle 3 Stunden
				}					
				if (displayHour) {
					g.setFont(smallFont);				
					// The label box is centred on the tick: it starts half a text width plus one
					// pixel to the left and is two pixels wider than the text.
					centerText(g, dateHelper.getHour(j), xPositionStrich - halfHourTextWidth - 1, halfHeight, hourTextWidth + 2, halfHeight - 3);
					g.setFont(normalFont);
				}

				j++;

				xPositionStrich += hourWidth;
			}  // end while

			xPosition += dayWidth;
						
			// Trenn Strich Tage
			drawVerticalLine(g, xPosition, halfHeight, xPosition, displayHeight, colorGridHeader);

			// If this day ends past the right edge, the loop stops before labelling it, and the
			// block after the loop labels it clipped to rightPosition.
			if (xPosition > rightPosition) {
				break;
			}
			
			String text = dateHelper.getDayMonthYearWeek(date, displayDayName);
			if (date.equals(today)) {
				g.setFont(boldFont);
			}
			// The day label spans from the previous day boundary to the current one; today's date
			// is drawn bold.
			centerText(g, text, positionDay, 0, xPosition - positionDay, halfHeight);
			if (date.equals(today)) {
				g.setFont(normalFont);				
			}
			positionDay = xPosition;							

			drawVerticalLine(g, xPosition, 0, xPosition, halfHeight - 1, colorGridHeader);

			date = dateHelper.addDays(date, 1);				
		}  // next day		
		
		if (xPosition > rightPosition) {
			String text = dateHelper.getDayMonthYearWeek(date, displayDayName);
			if (date.equals(today)) {
				g.setFont(boldFont);
			}
			centerText(g, text, positionDay, 0, rightPosition - positionDay, halfHeight);
			if (date.equals(today)) {
				g.setFont(normalFont);				
			}
		}		
	}

	private void displayYearWeekDay(Graphics g, Color colorGridHeader, Font normalFont, Font boldFont, Font smallFont, ClientDate firstVisibleDay) {
		final int displayHeight = getHeight();	

		final int halfHeight = displayHeight / 2;

		GanttDateHelper dateHelper = rendererHelper.getDateHelper();
	
		int dayWidth = rendererHelper.getDayWidth();
		final boolean displayDayName = dateHelper.getDisplayDayOfWeekNameWithDay(g, boldFont, dayWidth);
		
		ClientDate today = dateHelper.today();

		int xPosition = rendererHelper.getPositionFirstVisibleDay(); 
		ClientDate date = firstVisibleDay;
		
		// weekday runs from 0 to 6 and is advanced modulo 7 each day; a value of 0 marks the day
		// that closes an upper-row span.
		int weekday = dateHelper.getDayOfWeek(firstVisibleDay) - 1;
		int positionSunday = rendererHelper.getLeftPosition();
		
		int lastWeekday = -1;
		
		for (int i = 0; i < rendererHelper.getNbrOfVisibleDays(); i++) {
			if (date.equals(today)) {
				g.setFont(boldFont);
			} else {
				g.setFont(smallFont);
			}				
			centerText(g, dateHelper.getDay(date, displayDayName), xPosition, halfHeight, dayWidth, halfHeight); 
			g.setFont(normalFont);
						
			xPosition += dayWidth;						
			
			// Trenn Strich Tage
			drawVerticalLine(g, xPosition, halfHeight, xPosition, displayHeight, colorGridHeader);
			
			if (weekday + 1 == 1) { 
				// The label is computed from the date six days back, which is the first day of the
				// seven-day span ending here.
				ClientDate moday = dateHelper.addDays(date, -6);
				String text = dateHelper.getMonthYearWeek(moday);						
				centerText(g, text, positionSunday, 0, xPosition - positionSunday, halfHeight);						
				// The next upper-row span starts at this boundary.
				positionSunday = xPosition;	
				drawVerticalLine(g, xPosition, 0, xPosition, halfHeight - 1, colorGridHeader);
			}
				
			date = dateHelper.addDays(date, 1);
			lastWeekday = weekday;
			weekday = (weekday + 1) % 7;
		}
		
		// Runs only if the loop ran at least once and the last day did not already close a span.
		// The open span is labelled from the day after the last drawn one.
		if ((lastWeekday >= 0) && (lastWeekday != 0)) {
			int rightPosition = rendererHelper.getRightPosition();
			String text = dateHelper.getMonthYearWeek(date);						
			centerText(g, text, positionSunday, 0, rightPosition - positionSunday, halfHeight);						
		}
	}

	private void displayYearWeek(Graphics g, Color colorGridHeader, Font normalFont, Font smallFont, ClientDate firstVisibleFont) {
		final int displayHeight = getHeight();	

		final int halfHeight = displayHeight / 2;

		GanttDateHelper dateHelper = rendererHelper.getDateHelper();

		int dayWidth = rendererHelper.getDayWidth();
		int rightPosition = rendererHelper.getRightPosition();		
		final int week99Width = getTextWidth(g, smallFont, dateHelper.getWeek99());
		// 7 Tage ergeben eine Woche, ob 'KW 99' auch anzeigbar ist
		final boolean prefixWeekShortcut = ((dayWidth * 7) > week99Width);

		int xPosition = rendererHelper.getPositionFirstVisibleDay();
		ClientDate date = firstVisibleFont;

		int weekday = dateHelper.getDayOfWeek(firstVisibleFont) - 1;
		int positionSunday = rendererHelper.getLeftPosition();
		int lastWeekday = -1;

		int positionFirst = rendererHelper.getLeftPosition();
		ClientDate lastDate = ClientDate.EMPTY;
		
		for (int i = 0; i < rendererHelper.getNbrOfVisibleDays(); i++) {
			xPosition += dayWidth;						

			// Week labels use the small font and span from the previous week boundary to the end
			// of the closing day.
			if (weekday + 1 == 1) {
				String text = dateHelper.getWeek(date, prefixWeekShortcut);
				g.setFont(smallFont);
				centerText(g, text, positionSunday, halfHeight, xPosition - positionSunday, halfHeight);
				g.setFont(normalFont);
				positionSunday = xPosition;
				drawVerticalLine(g, xPosition, halfHeight, xPosition, displayHeight, colorGridHeader);
			}

			// Ende Monat in der Woche 
			lastDate = date;
			date = dateHelper.addDays(date, 1);
			// A month boundary is found by comparing each day with the next one. The finished
			// month is labelled from lastDate, in the upper row, from positionFirst to here.
			if (dateHelper.getMonth(lastDate) != dateHelper.getMonth(date)) {							
				String text = dateHelper.getMonthYear(lastDate);
				centerText(g, text, positionFirst, 0, xPosition - positionFirst, halfHeight);
				positionFirst = xPosition;
				drawVerticalLine(g, xPosition, 0, xPosition, halfHeight - 1, colorGridHeader);						

			}				

			lastWeekday = weekday;
			weekday = (weekday + 1) % 7;
		}  // next day

		// Same trailing-week rule as in displayYearWeekDay, using the small font in the lower row.
		if ((lastWeekday >= 0) && (lastWeekday != 0)) {
			String text = dateHelper.getWeek(date, prefixWeekShortcut);
			g.setFont(smallFont);
			centerText(g, text, positionSunday, halfHeight, rightPosition - positionSunday, halfHeight);
			g.setFont(normalFont);
		}

		// lastDate stays EMPTY only if no day was walked. If the month changed exactly at the last
		// day, its label is already drawn, so the last month is labelled only when no change
		// occurred.
		if (!lastDate.isEmpty()) {
			if (dateHelper.getMonth(lastDate) == dateHelper.getMonth(date)) {
				String text = dateHelper.getMonthYear(date);
				centerText(g, text, positionFirst, 0, rightPosition - positionFirst, halfHeight);					
			}
		}
	}
	
	private void displayYearMonth(Graphics g, Color colorGridHeader, Font normalFont, ClientDate firstVisibleDay) {
		final int displayHeight = getHeight();	

		final int halfHeight = displayHeight / 2;

		GanttDateHelper dateHelper = rendererHelper.getDateHelper();

		int monthWidth = rendererHelper.getMonthWidth();
		int rightPosition = rendererHelper.getRightPosition();		

		// Months are placed from the first visible month's position plus one pixel, each
		// monthWidth wide.
		int xPosition = rendererHelper.getPositionFirstVisibleMonth(firstVisibleDay) + 1;

		int month = dateHelper.getMonth(firstVisibleDay);
		int year = dateHelper.getYear(firstVisibleDay);

		int positionFirst = rendererHelper.getLeftPosition();
		int lastYear = 0;

		g.setFont(normalFont);
		
		// Decided once for all months, using the normal font set just above.
		final boolean displayShortName = dateHelper.getDisplayMonthShortName(g, monthWidth);

		for (int i = 0; i < rendererHelper.getNbrOfVisibleMonths(); i++) {
			String monthName = dateHelper.getMonthName(month, displayShortName);

			centerText(g, monthName, xPosition, halfHeight, monthWidth, halfHeight);

			xPosition += monthWidth;
			month += 1;

			// Trenn Strich Monate
			drawVerticalLine(g, xPosition, halfHeight, xPosition, displayHeight, colorGridHeader);

			// Wrapping past month 12 closes a year. For example, starting at month 11, after two
			// months the current year is labelled over those two months and counting restarts at
			// 1.
			if (month == 13) {
				String text = Integer.toString(year);			

				month = 1;
				lastYear = year;
				year += 1;

				centerText(g, text, positionFirst, 0, xPosition - positionFirst, halfHeight); 
				positionFirst = xPosition;
				drawVerticalLine(g, xPosition, 0, xPosition, halfHeight - 1, colorGridHeader);
			}						
		}  // next month

		// Labels the year still open after the loop, from the last year boundary to the right
		// edge.
		if (year != lastYear) {
			String text = Integer.toString(year);
			centerText(g, text, positionFirst, 0, rightPosition - positionFirst, halfHeight);					
		}
	}
	
}
