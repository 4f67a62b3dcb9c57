/*
 * Paints the two-row time scale of the Gantt chart. paint first checks that a renderer helper is
 * set and reports a positive day width, draws the grid line between the halves, and then picks one
 * of four layouts from the helper's header flags, in the order hours, days, weeks, months. Each
 * layout walks the visible days or months from the helper's first visible position. It draws tick
 * lines and centred labels in the lower half, and it closes a group label in the upper half each
 * time a day, week, month or year ends. A trailing, still open group is then labelled up to the
 * right edge. The derived fonts are built on first use and cached; nothing in this class clears
 * them, so later theme or setTableHeaderFont changes do not reach fonts already built.
 */
package ch.abacus.ulc.client.ganttgrid;

import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.shared.UAFontSize;
import ch.abacus.ulc.shared.themes.ISharedThemeProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.annotation.Nullable;

/**
 *
 * The GanttHeader displays the time scale above a Gantt chart (hours, days, weeks or months
 * in the lower half, the enclosing period in the upper half), with fonts depending on the theme.
 */
public class GanttHeader extends GanttColumnBase {

    /**
     * Supplies every width, position and date used by the layouts; while it is null, paint only
     * delegates to the superclass.
     */
    private GanttRendererHelper rendererHelper = null;
    /**
     * When set, this replaces the inherited font and is the base for the fonts derived outside the
     * cloud theme.
     */
    private Font                tableHeaderFont = null;
    /**
     * Lazy caches filled by the getters below on first paint with a visible day.
     */
    private Font                normalFont = null;
    private Font                boldFont = null;
    private Font                smallFont = null;

    public void setRendererHelper(final @Nullable GanttRendererHelper rendererHelper) {
        this.rendererHelper = rendererHelper;
    }

    public void setTableHeaderFont(final Font tableHeaderFont) {
        this.tableHeaderFont = tableHeaderFont;
    }

    @Override
    public Font getFont() {
        // Falls back to the inherited font until a table header font has been set.
        return tableHeaderFont != null? tableHeaderFont : super.getFont();
    }

    /**
     * In the cloud theme, uses the theme default font at Normal size scaled to 90%, so 12 pt
     * becomes 10.8 pt; otherwise it uses the header font unchanged.
     */
    private Font getNormalFont() {
        if (normalFont == null) {
            if (GanttRendererHelper.isCloudTheme()) {
                final ISharedThemeProperties themeProperties = UIALookAndFeelHelper.currentThemeProperties();
                final ISharedThemeProperties.FontParameters fontParameters = themeProperties.getDefaultFont();
                normalFont = new Font(fontParameters.getName(), Font.PLAIN, fontParameters.getSize(UAFontSize.Normal));
                // deriveFont(float) keeps the face and style and changes only the point size.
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
                // Bolds the already reduced cloud font so bold and plain labels match in size.
                boldFont = getNormalFont().deriveFont(Font.BOLD);
            } else {
                boldFont = getFont().deriveFont(Font.BOLD);
            }
        }
        return boldFont;
    }

    /**
     * In the cloud theme, the small font equals the normal font, with no further shrink; otherwise
     * it is 80% of the header font, for example 10 pt becomes 8 pt.
     */
    private Font getSmallFont() {
        if (smallFont == null) {
            if (GanttRendererHelper.isCloudTheme()) {
                smallFont = getNormalFont();
            } else {
                final var normalFont = getFont();
                smallFont = normalFont.deriveFont(normalFont.getSize() * 0.8f);
            }
        }
        return smallFont;
    }

    /**
     * Outside the cloud theme, this keeps whatever colour g already has, which paint sets to the
     * header text colour just before calling it.
     */
    private Color getTextColor(final Graphics g) {
        final Color result;
        if (GanttRendererHelper.isCloudTheme()) {
            final ISharedThemeProperties themeProperties = UIALookAndFeelHelper.currentThemeProperties();
            result = themeProperties.getTableHeaderForeground();
        } else {
            result = g.getColor();
        }
        return result;
    }

    @Override
    public void paint(final Graphics g) {
        // A day width of zero or less would give no usable column or hour widths, so only the base
        // painting runs.
        if (rendererHelper != null && rendererHelper.getDayWidth() > 0) {

            final GanttDiagramColors diagramColors = rendererHelper.getDiagramColors();
            final Color colorGridHeader = diagramColors.getColorGridHeader();
            // Saved so the caller's colour is restored after all the label and line painting
            // below.
            final Color colorContext = g.getColor();
            final int displayWidth = getWidth();
            final int displayHeight = getHeight();

            // For example, a height of 41 gives 20, and the separator is drawn at y = 19.
            final var halfHeight = displayHeight / 2;
            final var oldLookAndFeel = !rendererHelper.useModernPaint();

            // The classic style paints the base column first and adds a bottom border; the modern
            // style draws neither.
            if (oldLookAndFeel) {
                super.paint(g);
            }

            g.setColor(colorGridHeader);
            g.drawLine(0, halfHeight - 1, displayWidth, halfHeight - 1);

            if (oldLookAndFeel) {
                g.drawLine(0, displayHeight - 1, displayWidth, displayHeight - 1);
            }

            // Set before getTextColor, whose non-cloud branch reads this colour back from g.
            g.setColor(diagramColors.getColorHeaderText());

            ClientDate firstVisibleDay;

            // Without a first visible day, only the grid lines are painted.
            if ((firstVisibleDay = rendererHelper.getFirstVisibleDay()) != null) {
                
                final Font normalFont = getNormalFont();
                final Font boldFont = getBoldFont();
                final Font smallFont = getSmallFont();
                
                rendererHelper.setRenderingHint(g);
                g.setColor(getTextColor(g));

                // The flags are tested in priority order, so the first one that is true wins, and
                // months are the fallback.
                if (rendererHelper.displayHoursInHeader()) {
                    displayYearWeekDayHour(g, colorGridHeader, normalFont, boldFont, smallFont, firstVisibleDay);
                } else if (rendererHelper.displayDaysInHeader()) {
                    displayYearWeekDay(g, colorGridHeader, normalFont, boldFont, smallFont, firstVisibleDay);
                } else if (rendererHelper.displayWeeksInHeader()) {
                    displayYearWeek(g, colorGridHeader, normalFont, smallFont, firstVisibleDay);
                } else {
                    displayYearMonth(g, colorGridHeader, normalFont, firstVisibleDay);
                }
            }

            g.setColor(colorContext);
        } else {
            super.paint(g);
        }
    }

    /**
     * Lower half: one tick per hour with thinned hour labels. Upper half: one label per day, with
     * today in bold.
     */
    private void displayYearWeekDayHour(
            final Graphics g,
            final Color colorGridHeader,
            final Font normalFont,
            final Font boldFont,
            final Font smallFont,
            final ClientDate firstVisibleDay
    ) {
        final var displayHeight = getHeight();
        final var halfHeight = displayHeight / 2;
        // Hour ticks cover only the bottom eighth; a height of 40 gives halfHeight 20 and ticks
        // from y = 35 down to 40.
        final var yPositionLine = displayHeight - halfHeight / 4;
        final GanttDateHelper dateHelper = rendererHelper.getDateHelper();
        final var dayWidth = rendererHelper.getDayWidth();
        // Integer division: a day width of 250 with 24 hours gives 10 px per hour, so the last
        // tick can fall short of the day line, which is drawn from the unrounded xPosition.
        final var hourWidth = dayWidth / rendererHelper.getHoursPerDay();
        final var hourTextWidth = getTextWidth(g, smallFont, "00:00");
        final var halfHourTextWidth = hourTextWidth / 2;
        final boolean displayDayName = dateHelper.getDisplayDayOfWeekNameWithDayMonthYearWeek(g, boldFont, dayWidth);
        final ClientDate today = dateHelper.today();
        final var rightPosition = rendererHelper.getRightPosition();

        final int minDisplayHour = (rendererHelper.getMinHourOfDay() + 2);
        final int maxDisplayHour = (rendererHelper.getMaxHourOfDay() - 2);

        var xPosition = rendererHelper.getPositionFirstVisibleDay();
        var    date  = firstVisibleDay;
        var    positionDay   = rendererHelper.getLeftPosition();

        // Stops as soon as a day's left edge lies past the right edge, so off-screen days are not
        // drawn.
        for (int i = 0; i < rendererHelper.getNbrOfVisibleDays() && xPosition <= rightPosition; i++) {

            var       j    = rendererHelper.getMinHourOfDay();
            var       xPositionStrich = xPosition;

            // Draws one tick per hour from the minimum hour up to the maximum hour minus one.
            while (j < rendererHelper.getMaxHourOfDay()) {

                final var minHourDisplayLeft   = (rendererHelper.getMinHourOfDay() + 1);
                final var minHourDisplayRight  = (rendererHelper.getMaxHourOfDay() - 1);

                drawVerticalLine(
                        g, xPositionStrich, yPositionLine, xPositionStrich, displayHeight, colorGridHeader
                );

                final boolean displayHour;

                if (rendererHelper.displayOnlyHoursInHeader()) {
                    // Labels leave out the first and last hour so they do not collide with the day
                    // lines. With hours 0 to 24, hours 1 to 23 qualify, and the thinner modes keep
                    // only multiples of 2 or 3, such as 3, 6, ..., 21.
                    displayHour = j >= minHourDisplayLeft && j <= minHourDisplayRight;
                } else if (rendererHelper.displayMoreHoursInHeader()) {
                    displayHour = j >= minHourDisplayLeft && j <= minHourDisplayRight && (j % 2 == 0);
                } else {
                    displayHour = j >= minHourDisplayLeft && j <= minHourDisplayRight && (j % 3 == 0);
                }
                
                if (displayHour) {
                    g.setFont(smallFont);
                    // The label box is two pixels wider than "00:00" and starts half its width
                    // left of the tick, so the text is centred on the tick.
                    centerHeaderText(
                            g,
                            dateHelper.getHour(j),
                            xPositionStrich - halfHourTextWidth - 1,
                            halfHeight,
                            hourTextWidth + 2,
                            halfHeight - 3
                    );
                    g.setFont(normalFont);
                }
                j++;
                xPositionStrich += hourWidth;
            }

            xPosition += dayWidth;
            
            drawVerticalLine(g, xPosition, halfHeight, xPosition, displayHeight, colorGridHeader);

            // A day is labelled here only if its right edge is still visible; a day cut off by the
            // right edge is labelled after the loop.
            if (xPosition <= rightPosition) {
                final String text = dateHelper.getDayMonthYearWeek(date, displayDayName);

                if(date.equals(today)) {
                    g.setFont(boldFont);
                }
                // The box starts at the previous day boundary; the first one is the left position,
                // so a day that is partly scrolled out is centred over its visible part.
                centerHeaderText(g, text, positionDay, 0, xPosition - positionDay, halfHeight);
                if(date.equals(today)) {
                    g.setFont(normalFont);
                }
                positionDay = xPosition;
                drawVerticalLine(g, xPosition, 0, xPosition, halfHeight - 1, colorGridHeader);

                date = dateHelper.addDays(date, 1);
            }
        }

        // The loop ended because the last day crossed the right edge, so that day is labelled over
        // its remaining visible width.
        if (xPosition > rightPosition) {
            final String text = dateHelper.getDayMonthYearWeek(date, displayDayName);

            if(date.equals(today)) {
                g.setFont(boldFont);
            }
            
            centerHeaderText(g, text, positionDay, 0, rightPosition - positionDay, halfHeight);
            
            if(date.equals(today)) {
                g.setFont(normalFont);
            }
        }
    }


    /**
     * Lower half: one label per day in the small font, with today in bold. Upper half: one label
     * per completed week.
     */
    private void displayYearWeekDay(final Graphics g,
            final Color colorGridHeader,
            final Font normalFont, final Font boldFont,
            final Font smallFont,
            final ClientDate firstVisibleDay) {
        final int displayHeight = getHeight();
        final int halfHeight = displayHeight / 2;
        final GanttDateHelper dateHelper = rendererHelper.getDateHelper();
        final int dayWidth = rendererHelper.getDayWidth();
        final boolean displayDayName = dateHelper.getDisplayDayOfWeekNameWithDay(g, boldFont, dayWidth);
        final ClientDate today = dateHelper.today();

        int xPosition = rendererHelper.getPositionFirstVisibleDay();
        ClientDate date  = firstVisibleDay;
        // Zero-based counter that advances modulo 7; the value 0 marks the day that closes a week
        // in the check below.
        int weekday   = dateHelper.getDayOfWeek(firstVisibleDay) - 1;
        int positionSunday  = rendererHelper.getLeftPosition();

        int lastWeekday = -1;
        for (int i = 0; i < rendererHelper.getNbrOfVisibleDays(); i++) {
            if(date.equals(today)) {
                g.setFont(boldFont);
            } else {
                g.setFont(smallFont);
            }
            centerHeaderText(
                    g,
                    dateHelper.getDay(date, displayDayName),
                    xPosition,
                    halfHeight,
                    dayWidth,
                    halfHeight
            );
            g.setFont(normalFont);
            xPosition += dayWidth;
            
            drawVerticalLine(g, xPosition, halfHeight, xPosition, displayHeight, colorGridHeader);
            
            // end of week: label the week in the upper half
            if (weekday + 1 == 1) {
                // Goes six days back to the first day of the week just closed, so the week label
                // is built from that week's start date.
                final ClientDate moday = dateHelper.addDays(date, -6);
                final String text = dateHelper.getMonthYearWeek(moday);
                centerHeaderText(g, text, positionSunday, 0, xPosition - positionSunday, halfHeight);
                positionSunday = xPosition;
                drawVerticalLine(g, xPosition, 0, xPosition, halfHeight - 1, colorGridHeader);
            }

            date   = dateHelper.addDays(date, 1);
            // Stays -1 when no day is visible, which stops the trailing label below.
            lastWeekday = weekday;
            weekday = (weekday + 1) % 7;
        }

        // The trailing week label is drawn only when at least one day ran and the last day did not
        // close a week; its text is built from the day after the last visible one.
        if (lastWeekday >= 0 && lastWeekday != 0) {
            final var rightPosition = rendererHelper.getRightPosition();
            
            final var text = dateHelper.getMonthYearWeek(date);
            
            centerHeaderText(g, text, positionSunday, 0, rightPosition - positionSunday, halfHeight);
        }
    }

    /**
     * Lower half: week labels in the small font. Upper half: month and year labels, each closed
     * where the month changes between two consecutive days.
     */
    private void displayYearWeek(
            final Graphics g,
            final Color colorGridHeader,
            final Font normalFont,
            final Font smallFont,
            final ClientDate firstVisibleDay
    ) {
        final int displayHeight = getHeight();
        final int halfHeight = displayHeight / 2;
        final GanttDateHelper dateHelper = rendererHelper.getDateHelper();
        final int dayWidth = rendererHelper.getDayWidth();
        final int rightPosition = rendererHelper.getRightPosition();

        final int week99Width = getTextWidth(g, smallFont, dateHelper.getWeek99());
        // The week prefix is used only if a seven-day span is wider than the sample week text; for
        // example, a day width of 6 allows 42 px.
        final boolean prefixWeekShortcut = dayWidth * 7 > week99Width;

        int xPosition = rendererHelper.getPositionFirstVisibleDay();
        ClientDate date  = firstVisibleDay;
        int weekday   = dateHelper.getDayOfWeek(firstVisibleDay) - 1;
        int positionSunday  = rendererHelper.getLeftPosition();

        int lastWeekday = -1;

        int positionFirst   = rendererHelper.getLeftPosition();
        ClientDate lastDate = ClientDate.EMPTY;
        
        for (int i = 0; i < rendererHelper.getNbrOfVisibleDays(); i++) {
            // xPosition is advanced first, so from here on it is the right edge of the current
            // day, where any closing line is drawn.
            xPosition += dayWidth;
            if (weekday + 1 == 1) {
                final String text = dateHelper.getWeek(date, prefixWeekShortcut);
                g.setFont(smallFont);
                centerHeaderText(g, text, positionSunday, halfHeight, xPosition - positionSunday, halfHeight);
                g.setFont(normalFont);
                positionSunday = xPosition;
                drawVerticalLine(g, xPosition, halfHeight, xPosition, displayHeight, colorGridHeader);
            }

            lastDate = date;
            date = dateHelper.addDays(date, 1);
            // Compares the current day with the next one, so a month label is closed on the last
            // day of that month.
            if (dateHelper.getMonth(lastDate) != dateHelper.getMonth(date)) {
                final String text = dateHelper.getMonthYear(lastDate);
                centerHeaderText(g, text, positionFirst, 0, xPosition - positionFirst, halfHeight);
                positionFirst = xPosition;
                drawVerticalLine(g, xPosition, 0, xPosition, halfHeight - 1, colorGridHeader);
            }
            
            lastWeekday = weekday;
            weekday = (weekday + 1) % 7;
        }

        // The open week is labelled up to the right edge, in the same way as the day layout.
        if (lastWeekday >= 0 && lastWeekday != 0) {
            
            final var text = dateHelper.getWeek(date, prefixWeekShortcut);
            
            g.setFont(smallFont);
            
            centerHeaderText(
                    g,
                    text,
                    positionSunday,
                    halfHeight,
                    rightPosition - positionSunday,
                    halfHeight
            );
            g.setFont(normalFont);
        }

        // lastDate stays EMPTY when no day was visible. A month still equal across the last step
        // was not closed in the loop, so it is labelled up to the right edge.
        if (!lastDate.isEmpty() && dateHelper.getMonth(lastDate) == dateHelper.getMonth(date)) {
            final String text = dateHelper.getMonthYear(date);
            centerHeaderText(g, text, positionFirst, 0, rightPosition - positionFirst, halfHeight);
        }
    }

    /**
     * Lower half: one month name per month width. Upper half: one year label, closed after
     * December.
     */
    private void displayYearMonth(
            final Graphics g,
            final Color colorGridHeader,
            final Font normalFont,
            final ClientDate firstVisibleDay
    ) {
        
        final int displayHeight = getHeight();
        final int halfHeight = displayHeight / 2;
        final GanttDateHelper dateHelper = rendererHelper.getDateHelper();
        final int monthWidth = rendererHelper.getMonthWidth();
        final int rightPosition = rendererHelper.getRightPosition();

        int xPosition = rendererHelper.getPositionFirstVisibleMonth(firstVisibleDay) + 1;
        int month = dateHelper.getMonth(firstVisibleDay);
        int year  = dateHelper.getYear(firstVisibleDay);
        int positionFirst = rendererHelper.getLeftPosition();
        int lastYear = 0;

        String text;

        g.setFont(normalFont);
        
        // The font is set first so that the check for short month names measures text in the font
        // actually used.
        final boolean displayShortName = dateHelper.getDisplayMonthShortName(g, monthWidth);

        for (int i = 0; i < rendererHelper.getNbrOfVisibleMonths(); i++) {
            final String monthName = dateHelper.getMonthName(month, displayShortName);

            centerHeaderText(g, monthName, xPosition, halfHeight, monthWidth, halfHeight);
            xPosition += monthWidth;

            month++;
            
            drawVerticalLine(g, xPosition, halfHeight, xPosition, displayHeight, colorGridHeader);

            // Month runs from 1 to 12; after December it wraps to 1, and the year label spans the
            // months since the last year boundary.
            if (month == 13) {
                text = Integer.toString(year);
                month = 1;
                lastYear = year;
                year++;
                centerHeaderText(g, text, positionFirst, 0, xPosition - positionFirst, halfHeight);
                positionFirst = xPosition;
                drawVerticalLine(g, xPosition, 0, xPosition, halfHeight - 1, colorGridHeader);
            }
        }

        // Labels the year still open at the right edge, from the last year boundary.
        if (year != lastYear) {
            text = Integer.toString(year);
            centerHeaderText(g, text, positionFirst, 0, rightPosition - positionFirst, halfHeight);
        }
    }
}
