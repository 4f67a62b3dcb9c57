/*
 * Paints one row cell of a Gantt grid column. First comes the background, then a day or month grid
 * with colored special days, then the time bars of the assigned resource. Bars carry progress,
 * waiting-time segments, frames, dependency arrows, labels, side texts, restriction notches and a
 * resize outline, or are replaced by per-day utilization text; end-buffer bars and a red
 * current-time line are drawn last. Every x and y position comes from the renderer helper, so
 * nothing is painted until setRendererHelper has supplied one that reports a positive day width.
 * setRessource stores the resource and the collapsed and selected flags read by the next paint,
 * and createDragImage rebuilds a translucent bar from the same geometry. Layout and repaint
 * requests on the component are overridden to do nothing.
 */
package ch.abacus.ulc.client.ganttgrid;

import ch.abacus.icons.IconID;
import ch.abacus.ulc.shared.ganttgrid.GanttPositionHint;
import ch.abacus.ulc.shared.ganttgrid.GanttResourceColors;

import com.ulcjava.base.client.dnd.DragImage;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Calendar;

import javax.annotation.Nullable;
import javax.swing.SwingConstants;

/**
 * Column cell painter built on GanttColumnBase, whose inherited helpers (drawResourceTime,
 * drawIcon, the text alignment methods, getSmallFont and the line drawers) do the actual pixel
 * work while this class computes positions and colors per time entry.
 */
public class GanttColumn extends GanttColumnBase {
    
    /**
     * Source of all time-to-pixel conversions, visibility tests, colors and display options; while
     * it is null, paintComponent draws nothing and createDragImage returns null.
     */
    private GanttRendererHelper rendererHelper = null;
    /**
     * Optional font override; when null, getFont falls back to the component's inherited font.
     */
    private Font                tableFont = null;
    /**
     * Resource whose time entries are drawn; null means only the grid, background and current-time
     * line are painted, and the day grid then uses calendar number 0.
     */
    private GanttResourceClient resource = null;
    /**
     * When true, bars are painted even if the resource is not a position and is not flagged to
     * display always.
     */
    private boolean             collapsed = false;
    /**
     * When true, the day grid skips all special-day fills and grid lines, and the month grid skips
     * highlight fills.
     */
    private boolean             selected = false;
    
    public void setRendererHelper(GanttRendererHelper rendererHelper) {
        this.rendererHelper = rendererHelper;
    }
    
    public void setTableFont(Font tableFont) {
        this.tableFont = tableFont;
    }

    @Override
    public Font getFont() {
        // A font set through setTableFont wins over the inherited font, so text metrics follow the
        // table rather than the component defaults.
        return tableFont != null ? tableFont : super.getFont();
    }
   
    /**
     * Only stores the three values; because repaint is a no-op here, the new state shows up only
     * when the caller paints this component again.
     */
    public void setRessource(@Nullable GanttResourceClient resource, boolean collapsed, boolean selected) {
        this.resource   = resource;
        this.collapsed  = collapsed;
        this.selected   = selected;        
    }
    
    @Override
    public void paintComponent(Graphics g) {
        // A zero or negative day width would collapse every time position, so the whole paint is
        // skipped in that case, including the opaque background fill.
        if (rendererHelper != null && rendererHelper.getDayWidth() > 0) {
            Graphics2D              g2D = (Graphics2D)g;
            boolean                 paintGradient = rendererHelper.getPaintGradient();
            GanttDateHelper         dateHelper = rendererHelper.getDateHelper();
            GanttDiagramColors      diagramColors = rendererHelper.getDiagramColors();
            // The row height is the component's own height; the number of text lines per row and
            // the height of one line are both derived from it, so every vertical position below
            // scales with the cell size.
            int                     tableRowHeight = getHeight();
            int                     linesPerGridRow = rendererHelper.getLinesPerGridRow(tableRowHeight);
            int                     rowLineHeight   = rendererHelper.getSingleRowLineHeight(tableRowHeight);
            int                     verticalBorder  = rendererHelper.getVerticalCellBorder();
            // The color active on entry is kept so each colored fill or text can put it back and
            // leave the graphics context as it was found.
            Color                   colorContext    = g.getColor();
            ClientDate              firstVisibleDay;
            
            // The background is filled before the grid and bars so those are drawn on top of it.
            if (isOpaque()) {
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
            }
            
            // The grid is drawn only when the helper knows the first visible day; month-only
            // display uses month columns, otherwise one column per day.
            if ((firstVisibleDay = rendererHelper.getFirstVisibleDay()) != null) {
                if (rendererHelper.displayMonthOnly()) {
                    paintMonthGrid(g, dateHelper, diagramColors, colorContext, tableRowHeight, firstVisibleDay);
                }
                else {
                    paintDayGrid(g, dateHelper, diagramColors, colorContext, tableRowHeight, firstVisibleDay);
                }
            }
            
            // Bars are drawn only for a resource that is a position, is collapsed, or is flagged
            // to display always, and that has start and end times or, with utilization shown, has
            // utilization data.
            if (resource != null && (resource.istPosition() || collapsed || resource.getDisplayAlways())
                &&  (resource.hasStartEndTime() || rendererHelper.getShowUtilization() && resource.hasUtilization())) {
                int                             horizontalTextBorder = rendererHelper.getHorizontalTextBorder();
                // Text is inset by both the text border and the cell border, whereas bars are
                // inset by the cell border alone.
                int                             verticalTextBorder   = rendererHelper.getVerticalTextBorder() + verticalBorder;
                // The font is sized for the line height minus the cell border at top and bottom;
                // for example a 20 px line with a 2 px border leaves 16 px for text.
                int                             rowTextHeight = rowLineHeight - 2 * verticalBorder;
                Font                            graficFont         = g.getFont();
                Font                            smallFont          = getSmallFont(g, rowTextHeight, rendererHelper.getFactorFont());
                
                rendererHelper.setRenderingHint(g);

                // When no smaller font is returned, text keeps the current graphics font; the
                // original font is restored after all bars are drawn.
                if (smallFont   != null) 
                    g.setFont(smallFont);
                
                // For a position resource in utilization mode, utilization text replaces the bars
                // and nothing else is drawn, even when displaying utilization is switched off.
                if (rendererHelper.getShowUtilization() && resource.istPosition()) {
                    if (rendererHelper.getDisplayUtilization())
                        paintUtilization(g, dateHelper, verticalBorder, horizontalTextBorder, tableRowHeight, rowLineHeight);
                }
                else if (rendererHelper.isVisible(resource.getMinStartTime(), resource.getMaxEndTime())) {
                    // maxRightPosition is the rightmost x used so far by a right-side text or a
                    // bar end, and it caps the width of the next left-side text; lastOffsetEndTime
                    // is the end x of the last painted bar and is used to detect overlapping bars.
                    Integer                     maxRightPosition = null;
                    Integer                     lastOffsetEndTime = null;
                    Color                       defaultColorWaitTimeVar = rendererHelper.getDefaultColorWaitTimeVar();
                        
                    // Entries are handled in index order, and the entry at i+1 is treated as the
                    // right-hand neighbour when limiting right-side text.
                    for (int i=0; i<resource.getTimeCount(); ++i) {
                        GanttResourceTimeClient resourceTime = resource.getTimeAt(i);

                        if (rendererHelper.isVisible(resourceTime.getStartTime(), resourceTime.getEndTime())) {
                            // The entry asks how many of the row's text lines it may occupy; zero
                            // means it gets no room and its stored display position is reset to
                            // 0,0.
                            int                 visibleLabelLines = resourceTime.getLabelLines(linesPerGridRow);
                            
                            if (visibleLabelLines > 0) {
                                int             topInRow = (resourceTime.getStartLineNumber() - 1) * rowLineHeight;
                                int             bottomInRow = topInRow + visibleLabelLines * rowLineHeight;
                                int             topResourceTime = topInRow + verticalBorder;
                                int             topText = topInRow + verticalTextBorder;
                                int             bottomResourceTime = bottomInRow - verticalBorder;
                                int             paintableHeight = bottomResourceTime - topResourceTime;
                                
                                // The entry keeps the vertical band it was painted in; entries
                                // that are skipped get 0,0 instead, so a stale band never survives
                                // a repaint.
                                resourceTime.setVerticalDisplayPosition(topInRow, bottomInRow);

                                GanttResourceColors ganttColors = resourceTime.getGanttColors();
                                // The work color is the default basis for the label's contrasting
                                // text color; a finished bar switches it to the finished color.
                                Color                   colorText = ganttColors.getColorWork();
                                int                     offsetStartTime = rendererHelper.getTimePosition(resourceTime.getStartTime());
                                int                     offsetEndTime = rendererHelper.getTimePosition(resourceTime.getEndTime());
                                // offsetEnd is moved left as each segment is painted from the
                                // right end inward, while totalWidth keeps the full span for
                                // frames, arrows and labels.
                                int                    offsetEnd = offsetEndTime;
                                int                     totalWidth = offsetEnd - offsetStartTime;
                                Color                   color;
                                
                                // A finished entry is one solid bar in the finished color; if that
                                // color is null, no bar is filled and the label keeps the
                                // work-based text color.
                                if (resourceTime.getFinished()) {
                                    if ((color = ganttColors.getColorFinished()) != null) {
                                        drawResourceTime(g2D, offsetStartTime, topResourceTime, offsetEnd-offsetStartTime, paintableHeight, color, paintGradient);
                                        
                                        colorText = color;
                                    }
                                }
                                else {
                                    ClientDateTime      time;
                                    int                offsetTime;
                                    
                                    // The variable waiting time is painted from its start x to the
                                    // current end, and the end then moves to that start. For
                                    // example, with a bar from 100 to 300 and the wait starting at
                                    // 250, x 250 to 300 is painted and offsetEnd becomes 250.
                                    if ((time = resourceTime.getStartWaitTimeVar()) != null  
                                        && (offsetTime = rendererHelper.getTimePosition(time)) < offsetEnd) {
                                        
                                        if ((color = ganttColors.getColorWaitTimeVar(defaultColorWaitTimeVar)) != null)
                                            drawResourceTime(g2D, offsetTime, topResourceTime, offsetEnd-offsetTime, paintableHeight, color, paintGradient );
                                        offsetEnd = offsetTime;
                                    }
                                    // The fixed waiting time is checked against the already
                                    // shortened end, so it is painted only if it starts left of
                                    // the variable wait; with a start at 200 it fills 200 to 250
                                    // and offsetEnd becomes 200.
                                    if ((time = resourceTime.getStartWaitTimeFix()) != null
                                        && (offsetTime = rendererHelper.getTimePosition(time)) < offsetEnd) {
                                        
                                        if ((color = ganttColors.getColorWaitTimeFix()) != null)
                                            drawResourceTime(g2D, offsetTime, topResourceTime, offsetEnd-offsetTime, paintableHeight, color, paintGradient );
                                        offsetEnd = offsetTime;
                                    }
                                    
                                    int                fertig = resourceTime.getPercentCompleted();

                                    // In horizontal mode the not-completed share sits on the right
                                    // in the work color and the completed share on its left in a
                                    // darker shade. For example, a span of 100 to 200 at 30% gives
                                    // 70 px, so 130 to 200 is plain and 100 to 130 is darker; at
                                    // 100% the whole span is darker.
                                    if (rendererHelper.getPaintCompleteHorz()) {
                                        int        widthNotCompleted = (100 - fertig) * (offsetEnd-offsetStartTime)/100;
                                        
                                        if (widthNotCompleted > 0) {
                                            int    offsetNotCompleted = offsetEnd - widthNotCompleted;
                                            
                                            if ((color = ganttColors.getColorWork()) != null)
                                                drawResourceTime(g2D, offsetNotCompleted, topResourceTime, offsetEnd-offsetNotCompleted, paintableHeight, color, paintGradient);
                                            offsetEnd = offsetNotCompleted;
                                        }
                                        
                                        if (offsetStartTime < offsetEnd) {
                                            if ((color = ganttColors.getColorWork()) != null)
                                                drawResourceTime(g2D, offsetStartTime, topResourceTime, offsetEnd-offsetStartTime, paintableHeight, color.darker(), paintGradient);
                                        }
                                    }
                                    else {
                                        // In vertical mode the full span is painted in the work
                                        // color, and the completed share is then overpainted as a
                                        // darker strip along the bottom; for example 25% of a 32
                                        // px bar gives an 8 px strip, and integer division rounds
                                        // down.
                                        int        heightCompleted = fertig * paintableHeight/100;
                                        
                                        if ((color = ganttColors.getColorWork()) != null)
                                            drawResourceTime(g2D, offsetStartTime, topResourceTime, offsetEnd-offsetStartTime, paintableHeight, color, paintGradient);
                                        if (heightCompleted > 0) {
                                            if ((color = ganttColors.getColorWork()) != null)
                                                drawResourceTime(g2D, offsetStartTime, topResourceTime + paintableHeight-heightCompleted, offsetEnd-offsetStartTime, heightCompleted, color.darker(), paintGradient);
                                        }
                                    }
                                }
                                // A highlighted successor gets a double outline that replaces the
                                // normal frame, and both outlines use totalWidth so they also
                                // enclose the waiting-time segments.
                                if (rendererHelper.getHighlightSuccessor(resourceTime)) {
                                    g.setColor(diagramColors.getColorHighlightSuccessor());
                                    g.drawRect(offsetStartTime, topResourceTime, totalWidth, paintableHeight-1);
                                    g.drawRect(offsetStartTime+1, topResourceTime+1, totalWidth-2, paintableHeight-3);
                                }
                                else {
                                    Color              colorBorder;
                                    
                                    // The plain frame needs both the helper's cell-frame option
                                    // and a non-null frame color.
                                    if (rendererHelper.addCellFrame() && ((colorBorder = ganttColors.getColorFrame()) != null)) {
                                        g.setColor(colorBorder);
                                        g.drawRect(offsetStartTime, topResourceTime, totalWidth, paintableHeight-1);
                                    }
                                }
                                
                                // These widths reserve horizontal room for the dependency arrows,
                                // so that the icon, left text and right text are shifted past
                                // them.
                                int             predWidth   = 0;
                                int             succWidth   = 0;
                                
                                if (resourceTime.hasPredecessorOrSuccessor()) {
                                    g.setColor(diagramColors.getColorSuccessorSymbol());
                                        
                                    // The arrow size follows the line height; for a 20 px line the
                                    // triangle is 8 px high (20*2/5) and 7 px wide (8*7/8),
                                    // centred vertically 10 px below the text top.
                                    int    symbolHeight = rowLineHeight * 2/5;
                                    int    symbolMid = topText + (rowLineHeight/2);
                                    int    symbolTop = symbolMid - (symbolHeight/2);
                                    int    symbolBottom = symbolTop + symbolHeight;
                                    int    symbolWidth = (symbolHeight * 7/8);

                                    // The predecessor arrow is a triangle pointing left, placed
                                    // just before the bar start with one text border of gap;
                                    // repeating the first point closes the outline.
                                    if (resourceTime.hasPredecessor()) {
                                        Polygon p = new Polygon();
                                
                                        int    leftPos = offsetStartTime - horizontalTextBorder - symbolWidth;
                                        
                                        p.addPoint(leftPos, symbolMid);
                                        p.addPoint(leftPos + symbolWidth, symbolTop);
                                        p.addPoint(leftPos + symbolWidth, symbolBottom);
                                        p.addPoint(leftPos, symbolMid);
                                        g2D.draw(p);
                                        g2D.fill(p);
                                        
                                        predWidth = horizontalTextBorder + symbolWidth;
                                    }
                                    // The successor arrow is a triangle pointing right, placed one
                                    // text border after the end of the full span.
                                    if (resourceTime.hasSuccessor()) {
                                        Polygon p = new Polygon();
                                        
                                        int    leftPos = offsetStartTime + totalWidth + horizontalTextBorder;

                                        p.reset();
                                        p.addPoint(leftPos + symbolWidth, symbolMid);
                                        p.addPoint(leftPos, symbolBottom);
                                        p.addPoint(leftPos, symbolTop);
                                        p.addPoint(leftPos + symbolWidth, symbolMid);
                                        g2D.draw(p);
                                        g2D.fill(p);
                                   
                                        succWidth = horizontalTextBorder + symbolWidth;
                                    }
                                }
                                // Without text the entry draws no icon, label or side texts, but
                                // the right-extent and restriction steps below still run.
                                if (resourceTime.hasText()) {
                                    boolean     maximizeDisplayedText = rendererHelper.getMaximizeDisplayedText();
                                    int         offsetTextLeft = predWidth;
                                    IconID  	hintIconID;
                                    
                                    // The icon goes left of the bar, outside any predecessor
                                    // arrow, and its returned width plus a border is added to
                                    // offsetTextLeft so the left text moves further left.
                                    if ((hintIconID = resourceTime.getIconID()) != null ) {                             
                                        int     iconXPos = offsetStartTime -horizontalTextBorder - predWidth;
                                        int     iconWidth = drawIcon(g, hintIconID, iconXPos, topText, rowLineHeight);
                                        
                                        offsetTextLeft += horizontalTextBorder + iconWidth;
                                    }
                                    
                                    String          label;
                                    
                                    // The label is drawn inside the bar, inset by one text border
                                    // on each side.
                                    if ((label = resourceTime.getLabel()) != null) {
                                        int            alignmentX = rendererHelper.getAlignmentX();
                                        int            textXPos = offsetStartTime + horizontalTextBorder;
                                        int            textWidth = totalWidth - 2*horizontalTextBorder;

                                        // In utilization mode the plain resource text color is
                                        // used; otherwise the text color is chosen against the bar
                                        // color so the label stays readable.
                                        if (rendererHelper.getShowUtilization()) 
                                            g.setColor(diagramColors.getColorResourceText());
                                        else
                                            g.setColor(diagramColors.getColorResourceText(colorText));
                                        
                                        // A right-aligned label whose right edge passes the
                                        // component width is cut back to that width. For example,
                                        // a start of 500 with a width of 200 in a 600 px cell ends
                                        // at 700, so the width drops to 100 and the anchor becomes
                                        // 600 minus the border.
                                        if (alignmentX == SwingConstants.RIGHT) {
                                            int    testRightXPos = textXPos + textWidth;
                                    
                                            if (testRightXPos > getWidth()) {
                                                textWidth -= testRightXPos - getWidth();
                                                testRightXPos = getWidth() - horizontalTextBorder;
                                            }
                                            rightAdjustText(g, label, testRightXPos, topText, textWidth, rowLineHeight, maximizeDisplayedText);
                                        }
                                        else if (alignmentX == SwingConstants.CENTER) {
                                            centerText(g, label, textXPos, topText, textWidth, rowLineHeight, maximizeDisplayedText);
                                        }
                                        else {
                                            // For left alignment, a bar starting off screen to the
                                            // left has its text moved to the border and its width
                                            // reduced by the hidden part; for example, a start of
                                            // -50 with a 3 px border and a 200 px span gives an x
                                            // of 3 and a width of 147.
                                            int    bottomText = bottomInRow - verticalTextBorder;
                                            
                                            if (textXPos < 0) { 
                                                textWidth = totalWidth + textXPos - 2*horizontalTextBorder;
                                                textXPos = horizontalTextBorder;
                                            }
                                        
                                            leftAdjustMultilineText(g, resourceTime.getTitle(), label, textXPos, topText, textWidth, rowLineHeight, bottomText, maximizeDisplayedText);
                                        }
                                    }
                                    
                                    String         text;
                                    
                                    // The left text ends just before the icon and arrow. Its width
                                    // is capped to the gap after the previous right text or bar
                                    // end, but only when this bar starts after the previous bar's
                                    // end; otherwise null is passed instead of a width.
                                    if ((text = resourceTime.getTextLeft()) != null) {
                                        int            offsetRightPos = offsetStartTime - offsetTextLeft - horizontalTextBorder;
                                        Integer        width;

                                        if (maxRightPosition != null 
                                            && (lastOffsetEndTime == null || (offsetStartTime > lastOffsetEndTime)))
                                            width = Integer.valueOf(offsetRightPos - maxRightPosition);
                                        else 
                                            width = null;
                                        
                                        g.setColor(diagramColors.getColorText());

                                        rightAdjustText(g, text, offsetRightPos, topText, width, rowLineHeight, maximizeDisplayedText);
                                    }
                                    
                                    if ((text = resourceTime.getTextRight()) != null) {
                                        int            offsetLeftPos;
                                        
                                        // The right text starts after the end buffer when the
                                        // entry has one, otherwise after the bar end, plus any
                                        // successor arrow.
                                        if (resourceTime.hasEndBufferTime()) {
                                            ClientDateTime endBufferTime = resourceTime.getEndBufferTime();
                                            int            offsetEndBufferTime = rendererHelper.getTimePosition(endBufferTime);
                                            
                                            offsetLeftPos = offsetEndBufferTime + horizontalTextBorder + succWidth;
                                        }
                                        else {
                                            offsetLeftPos = offsetEndTime + horizontalTextBorder + succWidth;
                                        }
                                        
                                        Integer        width;
                                        
                                        // The width of the right text is capped at the start of
                                        // the next entry, but only if that start lies to the right
                                        // of the text position and this bar does not overlap the
                                        // previous one; in every other case null is passed.
                                        if (i+1 < resource.getTimeCount()
                                            && (lastOffsetEndTime == null || (offsetStartTime > lastOffsetEndTime))) {
                                            GanttResourceTimeClient    nextResourceTime = resource.getTimeAt(i+1);
                                            int                        nextOffsetStartTime = rendererHelper.getTimePosition(nextResourceTime.getStartTime());
                                            
                                            if (offsetLeftPos < nextOffsetStartTime) {
                                                width = Integer.valueOf(nextOffsetStartTime - offsetLeftPos);
                                            }
                                            else {
                                                width = null;
                                            }
                                        }
                                        else {
                                            width = null;
                                        }
                                        
                                        g.setColor(diagramColors.getColorText());
                                        
                                        // The width actually drawn is returned, so the text's
                                        // right edge plus a border can raise maxRightPosition for
                                        // the next entry's left text.
                                        int            textWidth = leftAdjustText(g, text, offsetLeftPos, topText, width, rowLineHeight, maximizeDisplayedText);
                                        int            rightPosition = offsetLeftPos + textWidth + horizontalTextBorder;
                                        
                                        if (maxRightPosition == null || rightPosition > maxRightPosition) {
                                            maxRightPosition = Integer.valueOf(rightPosition);
                                        }
                                    }
                                }
                                g.setColor(colorContext);
                                
                                // Without a right text, the bar's own end plus a border counts as
                                // this entry's right extent.
                                if (resourceTime.getTextRight() == null) {
                                    int        rightPosition = offsetEndTime + rendererHelper.getHorizontalTextBorder();
                                    
                                    if (maxRightPosition == null || rightPosition > maxRightPosition) {
                                        maxRightPosition = Integer.valueOf(rightPosition);
                                    }
                                }
                                
                                // Restriction notches are 5 px, so the bar must be at least 10 px
                                // high for the top and bottom notches to fit.
                                int                restrictSize = 5;
                                GanttRestrictionClient restriction;
                                
                                if (paintableHeight >= restrictSize*2 && (restriction = resourceTime.getRestriction()) != null 
                                    && rendererHelper.isVisible(restriction.getTime())) {
                                    int             offsetRestrict = rendererHelper.getTimePosition(restriction.getTime());
                                    Polygon            p = new Polygon();
                                    
                                    // A restriction before the time draws a vertical edge with
                                    // notches pointing left at top and bottom, and a restriction
                                    // after draws them pointing right; when both are set, both
                                    // outlines go into the same polygon.
                                    if (restriction.hasRestrictionBefore()) {
                                        p.addPoint(offsetRestrict, topResourceTime);
                                        p.addPoint(offsetRestrict-restrictSize, topResourceTime);
                                        p.addPoint(offsetRestrict, topResourceTime+restrictSize);
                                        p.addPoint(offsetRestrict, bottomResourceTime-restrictSize);
                                        p.addPoint(offsetRestrict-restrictSize, bottomResourceTime);
                                        p.addPoint(offsetRestrict, bottomResourceTime);
                                        p.addPoint(offsetRestrict, topResourceTime);
                                    }
                                    if (restriction.hasRestrictionAfter()) {
                                        p.addPoint(offsetRestrict, topResourceTime);
                                        p.addPoint(offsetRestrict+restrictSize, topResourceTime);
                                        p.addPoint(offsetRestrict, topResourceTime+restrictSize);
                                        p.addPoint(offsetRestrict, bottomResourceTime-restrictSize);
                                        p.addPoint(offsetRestrict+restrictSize, bottomResourceTime);
                                        p.addPoint(offsetRestrict, bottomResourceTime);
                                        p.addPoint(offsetRestrict, topResourceTime);
                                    }
                                    
                                    // The restriction color depends on whether the restriction is
                                    // met.
                                    Color colorRestriction = diagramColors.getColorRestriction(restriction.isMeet());
                                    g2D.setColor(colorRestriction);
                                    g2D.draw(p);
                                    g2D.fill(p);

                                    g2D.setColor(colorContext);
                                }
                                
                                GanttPositionHint resizedAt;
                                int                seconds;
                                
                                // An outline previewing a resize is drawn only when a resize side
                                // is set and the shift is non-zero; the start or the end is moved
                                // by that many seconds.
                                if ((resizedAt = resourceTime.getResizedAt()) != null && (seconds = resourceTime.getResizedSeconds()) != 0) {
                                    ClientDateTime      startTime = resourceTime.getStartTime();
                                    ClientDateTime      endTime   = resourceTime.getEndTime();
                                    
                                    if (resizedAt.equals(GanttPositionHint.ATSTART)) {
                                        startTime = dateHelper.addSeconds(startTime, seconds);
                                    }
                                    else if (resizedAt.equals(GanttPositionHint.ATEND)) {
                                        endTime = dateHelper.addSeconds(endTime, seconds);
                                    }
                                    // A resize that would put the start at or after the end draws
                                    // no outline.
                                    if (startTime.isLess(endTime)) {
                                        int dragOffsetStartTime = rendererHelper.getTimePosition(startTime);
                                        int dragOffsetEndTime   = rendererHelper.getTimePosition(endTime);

                                        g.setColor(diagramColors.getColorResourceText(ganttColors.getColorWork()));
                                        g.drawRect(dragOffsetStartTime, topResourceTime, dragOffsetEndTime - dragOffsetStartTime, paintableHeight);
                                    }
                                }
                                // Only painted entries update lastOffsetEndTime, so the overlap
                                // test always refers to the last bar actually drawn.
                                lastOffsetEndTime = offsetEndTime;
                            }
                            else {
                                resourceTime.setVerticalDisplayPosition(0, 0);
                            }
                        }
                        else {
                            resourceTime.setVerticalDisplayPosition(0, 0);
                        }
                    }
                }
                g.setFont(graficFont);
            }
            
            // End buffers are drawn in a second pass after all bars so they lie on top. This pass
            // does not depend on the resource-level visibility condition above, and it is skipped
            // only in utilization mode or when the resource has no end buffer.
            if (!rendererHelper.getShowUtilization() && resource != null && resource.hasEndBufferTime()) {
                Color                   colorBufferTime = rendererHelper.getColorBufferTime();

                for (int i=0; i<resource.getTimeCount(); ++i) {
                    GanttResourceTimeClient resourceTime = resource.getTimeAt(i);
                    int                 visibleLabelLines = resourceTime.getLabelLines(linesPerGridRow);
                    
                    if (visibleLabelLines > 0) {
                        int                 topInRow = (resourceTime.getStartLineNumber() - 1) * rowLineHeight;
                        int                 bottomInRow = topInRow + visibleLabelLines * rowLineHeight;
                        int                 topResourceTime = topInRow + verticalBorder;
                        int                 bottomResourceTime = bottomInRow - verticalBorder;
                        int                 paintableHeight = bottomResourceTime - topResourceTime;
                        
                        if (resourceTime.hasEndBufferTime()) {
                            ClientDateTime      starteTime = resourceTime.getEndTime();
                            ClientDateTime      endTime = resourceTime.getEndBufferTime();
                            
                            // The buffer runs from the bar's end to the buffer end and is filled
                            // with the helper's buffer color; the frame color of the entry decides
                            // whether an outline and bracket are added.
                            if (rendererHelper.isVisible(starteTime, endTime)) {
                                int             offsetStartTime = rendererHelper.getTimePosition(starteTime);
                                int             offsetEndTime = rendererHelper.getTimePosition(endTime);
                                Color           colorBorder = resourceTime.getGanttColors().getColorFrame();
                                int             totalWidth = offsetEndTime - offsetStartTime;
                                
                                drawResourceTime(g2D, offsetStartTime, topResourceTime, totalWidth, paintableHeight, colorBufferTime, paintGradient);
                                if (colorBorder != null) {
                                    g.setColor(colorBorder);
                                    g.drawRect(offsetStartTime, topResourceTime, totalWidth, paintableHeight-1);
                                }
                                // The bracket is two vertical lines inset by the text border and
                                // joined by a horizontal line at mid-height; the vertical lines
                                // start at the row band top rather than the bar top.
                                if (colorBorder != null) {
                                    int            horizontalBorder = rendererHelper.getHorizontalTextBorder();
                                    int            xStartPos = offsetStartTime + horizontalBorder;
                                    int            xEndPos = offsetEndTime - horizontalBorder;
                                    int            middleInRow = topInRow + paintableHeight/2;
                                    
                                    g.setColor(colorBorder);
                                    g.drawLine(xStartPos, topInRow, xStartPos, bottomResourceTime-1);
                                    g.drawLine(xStartPos, middleInRow, xEndPos, middleInRow);
                                    g.drawLine(xEndPos, topInRow, xEndPos, bottomResourceTime-1);
                                }
                            }
                        }
                    }
                }
            }
            
            int                now;
            
            // The current-time marker is drawn last across the full row height, and only when its
            // offset is positive.
            if ((now = rendererHelper.getOffsetNow()) > 0) 
                drawVerticalLine(g, now, 0, now, tableRowHeight, Color.red);
        }
    }
    
    private void paintDayGrid(Graphics g, GanttDateHelper dateHelper, GanttDiagramColors diagramColors, Color colorContext, int paintHeight, ClientDate firstVisibleDay) {
        Color                       colorGrid = diagramColors.getColorGrid();
        // Calendar number 0 is used when no resource is set.
        int                         calendarNr = resource != null ? resource.getCalendarNr() : 0;
        int                         dayWidth = rendererHelper.getDayWidth();
        ClientDate                  date = firstVisibleDay;
        // weekday counts from 0, so weekday+1 is compared with Calendar.SUNDAY and SATURDAY. For
        // example, Saturday 7 gives 6, and the next step (6+1)%7 gives 0, which compares as Sunday
        // 1.
        int                         weekday = dateHelper.getDayOfWeek(firstVisibleDay) -1;
        int                         xPosition = rendererHelper.getPositionFirstVisibleDay();
        
        for (int i=0; i<rendererHelper.getNbrOfVisibleDays(); ++i) {
            // A selected row skips every fill and line, but x, weekday and date still advance so
            // the positions stay in step.
            if (!selected) {
                // At most one fill is used per day, in priority order: highlighted, then holiday,
                // then non-workday, then weekend.
                if (rendererHelper.highlightDay(date)) {
                    g.setColor(diagramColors.getColorHighlight());
                    g.fillRect(xPosition, 0, dayWidth, paintHeight);
                    g.setColor(colorContext);
                }
                else if (rendererHelper.isHoliday(calendarNr, date)) {
                    g.setColor(diagramColors.getColorHoliday());
                    g.fillRect(xPosition, 0, dayWidth, paintHeight);
                    g.setColor(colorContext);
                }
                else if (rendererHelper.isNoWorkday(calendarNr, date)) {
                    g.setColor(diagramColors.getColorNoWorkday());
                    g.fillRect(xPosition, 0, dayWidth, paintHeight);
                    g.setColor(colorContext);
                }
                else if (rendererHelper.isWeekend(calendarNr, date, weekday+1)) {
                    g.setColor(diagramColors.getColorWeekend());
                    g.fillRect(xPosition, 0, dayWidth, paintHeight);
                    g.setColor(colorContext);
                }
                
                drawVerticalLine(g, xPosition, 0, xPosition, paintHeight, colorGrid);
                
                // Hour lines are dotted and appear only on days that are not Saturday or Sunday by
                // the plain weekday, regardless of the resource calendar. For example, a 100 px
                // day with 8 hours gives 12 px steps, and hours 9 to 16 put lines at +12 up to
                // +96.
                if (rendererHelper.displayHoursInHeader() && (weekday+1) != Calendar.SATURDAY && (weekday+1) != Calendar.SUNDAY) {
                    int        stundenbreite = dayWidth / rendererHelper.getHoursPerDay();
                    int        hour = rendererHelper.getMinHourOfDay()+1;
                    int        xPositionLine = xPosition + stundenbreite;
                    
                    while (hour <= rendererHelper.getMaxHourOfDay()) {
                        drawDottedVerticalLine(g, xPositionLine, 0, xPositionLine, paintHeight, colorGrid, getBackground());
                        ++hour;
                        xPositionLine += stundenbreite;
                    }
                }
            }
            xPosition += dayWidth;
            weekday = (weekday + 1)%7;
            date = dateHelper.addDays(date, 1);
        }
    }
    
    /**
     * Draws the grid in month-only mode: month columns of equal width with optional highlight
     * ranges, stepping the month and year forward from the first visible day.
     */
    private void paintMonthGrid(Graphics g, GanttDateHelper dateHelper, GanttDiagramColors diagramColors, Color colorContext, int paintHeight, ClientDate firstVisibleDay) {
        Color                   colorGrid = diagramColors.getColorGrid();
        int                     monthWidth =  rendererHelper.getMonthWidth();
        // Month columns start one pixel after the helper's position for the first visible month.
        int                     xPosition = rendererHelper.getPositionFirstVisibleMonth(firstVisibleDay) + 1;
        int                     month = dateHelper.getMonth(firstVisibleDay);
        int                     year  = dateHelper.getYear(firstVisibleDay);
        
        for (int i=0; i<rendererHelper.getNbrOfVisibleMonths(); ++i) {
            GanttRendererHelper.OffsetWidth offsetWidth;
            
            // The highlight covers only the part of the month that the helper returns as an offset
            // and width; it is skipped for selected rows or when no data comes back.
            if (!selected && (offsetWidth = rendererHelper.highlightMonth(year, month)) != null && offsetWidth.hasData()) {
                g.setColor(diagramColors.getColorHighlight());
                g.fillRect(xPosition + offsetWidth.getOffset(), 0, offsetWidth.getWidth(), paintHeight);
                g.setColor(colorContext);
            }
            xPosition += monthWidth;
            // The month runs from 1 to 12 and wraps to January of the next year after December.
            if (++month == 13) {
                month = 1;
                ++year;
            }
            // Each line is drawn after the x step, so it marks a month's right edge; unlike the
            // day grid, lines are drawn even for selected rows.
            drawVerticalLine(g, xPosition, 0, xPosition, paintHeight, colorGrid);
        }
    }

    /**
     * Draws one utilization text per visible day, centred at mid-row height, with optional span
     * background colors, then outlines each visible entry's frame on top. The resource must be
     * non-null, which paintComponent ensures before calling.
     */
    private void paintUtilization(Graphics g, GanttDateHelper dateHelper, int verticalBorder, int horizontalBorder, int tableRowHeight, int rowLineHeight) {
        Color                       colorContext    = g.getColor();
        ClientDate                  firstVisibleDay;
        
        if ((firstVisibleDay = rendererHelper.getFirstVisibleDay()) != null) {
            GanttDiagramColors          diagramColors = rendererHelper.getDiagramColors();
            int                         dayWidth = rendererHelper.getDayWidth();
            int                         halfHeight = tableRowHeight/2;
            int                         xPosition = rendererHelper.getPositionFirstVisibleDay();
            ClientDate                  date = firstVisibleDay;
            int                         displayDays = rendererHelper.getNbrOfVisibleDays();
            
            // When only used days are shown, the range is narrowed to the resource's earliest
            // start and latest end, widened by plus or minus days. The count drops to 0 when that
            // range lies completely outside the visible days.
            if (rendererHelper.getShowUtilOnlyUsedDays()) {
                ClientDate  minStartDate = resource.getMinStartDate(dateHelper);
                ClientDate  maxEndDate = resource.getMaxEndDate(dateHelper);
                
                if (minStartDate != null && maxEndDate != null) {
                    ClientDate  lastDate = dateHelper.addDays(date, displayDays-1);
                    int         plusMinusDays = rendererHelper.getShowUtilPlusMinusDays();
                    
                    if (plusMinusDays > 0) {
                        minStartDate = dateHelper.addDays(minStartDate, -plusMinusDays);
                        maxEndDate = dateHelper.addDays(maxEndDate, plusMinusDays);
                    }
                    // A used range that starts after the first visible day moves the start date
                    // there, shortens the day count by the day difference and shifts x right by
                    // that many day widths.
                    if (minStartDate.isGreater(lastDate)) {
                        displayDays = 0; // not used in this period
                    }
                    else if (minStartDate.isGreater(date)) {
                        int        daysBetween = minStartDate.getDayDifference(date);
                        
                        date = minStartDate;
                        
                        displayDays -= daysBetween;
                        xPosition += dayWidth * daysBetween;
                    }
                    // The end test uses the possibly moved start date but keeps lastDate from the
                    // original range, so only the days after the last used day are removed from
                    // the count.
                    if (maxEndDate.isLess(date)) {
                        displayDays = 0; // not used in this period
                    }
                    else if (maxEndDate.isLess(lastDate)) {
                        int        daysBetween = lastDate.getDayDifference(maxEndDate);
                        
                        displayDays -= daysBetween;
                    }
                }
            }
            
            g.setColor(diagramColors.getColorResourceText());
            
            // Text is inset by half the border on each side; for example, a 30 px day with a 4 px
            // border gives 26 px of text width starting at +2. A day no wider than the border
            // keeps its full width.
            int                         offsetXPos = horizontalBorder/2;
            int                         drawWidth = dayWidth > horizontalBorder ? dayWidth - horizontalBorder : dayWidth;
            // colSpansDays counts the days left in the current utilization period. A new period
            // begins at the first non-empty value after the previous one has run out, and that is
            // when its colors and span width are fetched.
            int                         colSpansDays = 0;
            int                         widthColSpan = drawWidth;
            
            Color                       bkgndColor = null;
            Color                       foregroundColor = null;
            
            for (int i=0; i<displayDays; ++i) {
                String                  utilization = resource.getUtilization(date);
                boolean                overwork     = resource.hasOverwork(date);
                
                // A missing value becomes the resource's hint or "?"; a present value is blanked
                // when only overwork is to be shown and this day has none.
                if (utilization == null) {
                    if (resource.hasUtilizationHint()) {
                        utilization =  resource.getUtilizationHint(dateHelper, date);
                    }
                    else {
                        utilization = "?";
                    }
                }
                else if (rendererHelper.getShowUtilOverwork() && !overwork) {
                    utilization = "";
                }
                if (!utilization.isEmpty() && colSpansDays == 0) {
                    Integer     colorIndex = resource.getColorIndex(date);
                    
                    bkgndColor = resource.getBkgndColor(colorIndex);
                    foregroundColor	= resource.getForegroundColor(colorIndex);
                    colSpansDays = rendererHelper.getUtilizationsSpansDays(date, resource.getUtilizationPeriod());
                    widthColSpan = drawWidth * colSpansDays;
                }
                // While a colored span is active, workdays get the background fill and text
                // switches to the foreground color, and overwork is cleared so the overwork color
                // is not applied on top.
                if (bkgndColor != null && foregroundColor != null && colSpansDays > 0) {
                    int calendarNr = resource.getCalendarNr();
                    
                    overwork = false;
                    if (rendererHelper.isWorkday(calendarNr, date)) {
                        g.setColor(bkgndColor);
                        g.fillRect(xPosition + 1, 0, dayWidth-1, tableRowHeight);
                        g.setColor(foregroundColor);
                    }
                }
                if (!utilization.isEmpty()) {
                    // Overwork text uses the unmet-restriction color, but only while no span
                    // background color is set.
                    if (overwork && bkgndColor == null) {
                        g.setColor(diagramColors.getColorRestriction(false));
                    }
                    centerTextCheckWidth(g, utilization, xPosition + offsetXPos, halfHeight, drawWidth, widthColSpan, halfHeight);
                    if (overwork && bkgndColor == null)
                        g.setColor(colorContext);
                }
                if (bkgndColor != null && foregroundColor != null && colSpansDays > 0) {
                    g.setColor(colorContext);
                }
                // The span counter drops by one per day, so after colSpansDays days the next
                // non-empty value starts a new period.
                xPosition += dayWidth;
                date = dateHelper.addDays(date, 1);
                if (colSpansDays > 0)
                    --colSpansDays;
            }
        }
        
        // Frames are drawn in a separate pass after the texts, only for visible entries with room
        // and a frame color, and without any fill.
        int                         linesPerGridRow = rendererHelper.getLinesPerGridRow(tableRowHeight);

        for (int i=0; i<resource.getTimeCount(); ++i) {
            GanttResourceTimeClient resourceTime = resource.getTimeAt(i);
            
            if (rendererHelper.isVisible(resourceTime.getStartTime(), resourceTime.getEndTime())) {
                int                visibleLabelLines = resourceTime.getLabelLines(linesPerGridRow);
                
                if (visibleLabelLines > 0) {
                    GanttResourceColors ganttColors = resourceTime.getGanttColors();
                    Color                   colorBorder;
                        
                    if ((colorBorder = ganttColors.getColorFrame()) != null) {
                        int                topInRow = (resourceTime.getStartLineNumber() - 1) * rowLineHeight;
                        int                bottomInRow = topInRow + visibleLabelLines * rowLineHeight;
                        int                topResourceTime = topInRow + verticalBorder;
                        int                bottomResourceTime = bottomInRow - verticalBorder;
                        int                paintableHeight = bottomResourceTime - topResourceTime;
                        int                offsetStartTime = rendererHelper.getTimePosition(resourceTime.getStartTime());
                        int                offsetEndTime = rendererHelper.getTimePosition(resourceTime.getEndTime());
                        int                totalWidth = offsetEndTime - offsetStartTime;
                            
                        g.setColor(colorBorder);
                        g.drawRect(offsetStartTime, topResourceTime, totalWidth, paintableHeight-1);
                    }
                }
            }
        }
        g.setColor(colorContext);
    }
    
    /**
     * Returns null when there is no helper, no start and end time, a zero or negative bar width,
     * zero row height or no text lines; otherwise it returns an image of the bar with a hotspot at
     * the grab point.
     */
    public @Nullable DragImage createDragImage(GanttResourceTimeClient resourceTime, Rectangle rt, Point p) {
        DragImage        result = null;
        
        if (rendererHelper != null && resourceTime.hasStartEndTime()) {
            int             offsetStartTime = rendererHelper.getTimePosition(resourceTime.getStartTime());
            int             offsetEndTime   = rendererHelper.getTimePosition(resourceTime.getEndTime());
            int             tableRowHeight  = rt.height;
            int             linesPerGridRow = rendererHelper.getLinesPerGridRow(tableRowHeight);
            int             visibleLabelLines = resourceTime.getLabelLines(linesPerGridRow);
            int             imageWidth = offsetEndTime - offsetStartTime;
            BufferedImage    image = null;
            
            if (imageWidth > 0 && tableRowHeight > 0 && visibleLabelLines > 0) {
                GanttResourceColors ganttColors = resourceTime.getGanttColors();
                int                verticalBorder = rendererHelper.getVerticalCellBorder();
                int                rowLineHeight = rendererHelper.getSingleRowLineHeight(tableRowHeight);
                int                topInRow = (resourceTime.getStartLineNumber() - 1) * rowLineHeight;
                int                topResourceTime = topInRow + verticalBorder;
                int                bottomInRow = topInRow + visibleLabelLines * rowLineHeight;
                int                bottomResourceTime = bottomInRow - verticalBorder;
                int                height = (bottomResourceTime - topResourceTime);
                Color            color;
                
                // The image is as wide as the bar and as tall as the whole row, and it starts
                // fully transparent.
                image = new BufferedImage(imageWidth, tableRowHeight, BufferedImage.TYPE_INT_ARGB_PRE);

                Graphics2D g2 = image.createGraphics();

                try {
                    // The SRC composite at 0.4 alpha writes the bar pixels at 40% opacity,
                    // replacing the transparent background, so the dragged bar looks translucent.
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.4f));
                    if (resourceTime.getFinished()) {
                        color = ganttColors.getColorFinished();
                    }
                    else {
                        color = ganttColors.getColorWork();
                    }
                    if ((color) != null) {
                        g2.setColor(color);
                        // Inside the image x 0 is the bar start, so the bar fills the image from
                        // left to right at the same vertical band it has in the cell.
                        g2.fillRect(0, topResourceTime, offsetEndTime-offsetStartTime, height);
                    }
                    Color        colorBorder;
                                            
                    if (rendererHelper.addCellFrame() && (colorBorder = ganttColors.getColorFrame()) != null) {
                        g2.setColor(colorBorder);
                        g2.drawRect(0, topResourceTime, imageWidth-1, (height-1));
                    }
                }
                finally {
                    // The graphics context is released in finally even if painting throws.
                    g2.dispose();
                }
                                            
            }
            if (image != null) {
                // The hotspot is the grab point relative to the row rectangle, minus the bar
                // start, clamped at 0; for example, a row at x 0 with the mouse at 150 and the bar
                // at 100 gives an x of 50.
                int             yPos = Math.max(0, p.y-rt.y);
                int             xPos = Math.max(0, (p.x-rt.x)-offsetStartTime);
                
                result = new DragImage(image, new Point(xPos, yPos));
            }
        }
        return result;
    }

    // layout and repaint requests are ignored
    @Override
    public void invalidate() {
    }

    /**
     * Validation is a no-op like invalidate, so setting a font or other properties never triggers
     * a layout pass for this component.
     */
    @Override
    public void validate() {
    }
    
    @Override
    public void revalidate() {
    }
    
    /**
     * Each repaint overload drops the request, including the repaint calls Swing makes on property
     * changes, so new state is shown only when the caller paints this component itself.
     */
    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
    }

    @Override
    public void repaint(Rectangle r) {
    }

    @Override
    public void repaint() {
    }
}
