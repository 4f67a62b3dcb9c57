package ch.abacus.ulc.client.ganttgrid;

import ch.abacus.ulc.shared.ganttgrid.GanttColorsBase;
import ch.abacus.ulc.shared.ganttgrid.GanttResourceColors;

import java.awt.Color;

import javax.annotation.Nullable;
import javax.swing.UIManager;

/**
 * holds the colors of the diagram part of the {@link GanttGrid} component
 */
public class GanttDiagramColors extends GanttColorsBase
{
	/**
	 * the diagram header background
	 */
	private Color colorHeaderBkgnd;
	/**
	 * the diagram header text
	 */
	private Color colorHeaderText;
	/**
	 * the holiday background
	 */
	private Color colorHoliday;
	/**
	 * the weekend background color
	 */
	private Color colorWeekend;
	/**
	 * the no workday background color
	 */
	private Color colorNoWorkday;
	/**
	 * the highlight color
	 */
	private Color colorHighlight;
	/**
	 * the grid color
	 */
	private Color colorGrid;
	/**
	 * the grid header color
	 */
	private Color colorGridHeader;
	/**
	 * the met restriction color
	 */
	private Color colorRestrictionMeet;
	/**
	 * the not met restriction color
	 */
	private Color colorRetrictionNotMeet;
	/**
	 * the successor symbol color
	 */
	private Color colorSuccessorSymbol;
	/**
	 * the wait time variance color
	 */
	private Color colorWaitTimeVar;
	/**
	 * the buffer time color
	 */
	private Color colorBufferTime;
	
	/**
	 * constructs the object with default colors 
	 * @param colorGrid
	 * @param colorWeekend
	 * @see #GanttDiagramColors(Color, Color, Color, Color, Color, Color, Color)
	 */
	public GanttDiagramColors(Color colorGrid,Color colorWeekend)
	{
		// The parameter order here differs from the full constructor: colorWeekend is the third
		// argument and colorGrid the fourth. Header, restriction and grid header colors fall back
		// to their defaults.
		this(null,null,colorWeekend,colorGrid,null,null,null);
	}
	
	/**
	 * constructs the object with default colors or given colors derived from it 
	 * @param colorHeaderBkgnd the diagram header background, if <code>null</code> the default header background is used
	 * @param colorHeaderText the diagram header text, if <code>null</code> the default header foreground is used
	 * @param colorWeekend the weekend background color, must not be <code>null</code>
	 * @param colorGrid the grid color, if <code>null</code> the light diagram header color is used
	 * @param colorGridHeader the grid header color, if <code>null</code> the given grid color is used, if the grid color is 
	 * also <code>null</code> the light header text color is used
	 * @param colorRestrictionMeet the met restriction color, if <code>null</code> the dark green color is used
	 * @param colorRetrictionNotMeet the not met restriction color, if <code>null</code> the red color is used
	 * @see UIManager#getColor(Object)
	 */
	public GanttDiagramColors(@Nullable Color colorHeaderBkgnd,@Nullable Color colorHeaderText,Color colorWeekend,Color colorGrid,
			@Nullable Color colorGridHeader,@Nullable Color colorRestrictionMeet, @Nullable Color colorRetrictionNotMeet)
	{
		// Weekend is the only required color, because it also seeds the holiday and no-workday
		// colors.
		if(colorWeekend==null)
			throw new IllegalArgumentException();

		if(colorHeaderBkgnd!=null)
			this.colorHeaderBkgnd=colorHeaderBkgnd;
		else
			this.colorHeaderBkgnd=UIManager.getColor("TableHeader.background");
		
		if(colorHeaderText!=null)
			this.colorHeaderText=colorHeaderText;
		else
			this.colorHeaderText=UIManager.getColor("TableHeader.foreground");
		
		// This must follow the header background fallback, which it may depend on. A given grid
		// color is lightened by 50 and the header background by 25.
		if(colorGrid!=null)
			this.colorGrid=getLightColor(colorGrid,50);
		else
			this.colorGrid=getLightColor(this.colorHeaderBkgnd,25);
		
		if(colorGridHeader!=null)
			this.colorGridHeader=colorGridHeader;
		else
			this.colorGridHeader=colorGrid!=null ? colorGrid : getLightColor(this.colorHeaderText, 75);
		
		this.colorWeekend=colorWeekend;
		// These start as the same Color as weekend. A later setColorWeekend does not change them;
		// they have their own setters.
		colorNoWorkday=colorWeekend;
		colorHoliday=colorWeekend;
		// A null highlight means no highlighting is applied until setColorHighlight is called.
		colorHighlight=null;
		
		this.colorRestrictionMeet=colorRestrictionMeet!=null ? colorRestrictionMeet : Color.GREEN.darker();
		this.colorRetrictionNotMeet=colorRetrictionNotMeet!=null ? colorRetrictionNotMeet : Color.RED;
		// This depends on colorHeaderText, so it must stay after the header text fallback.
		colorSuccessorSymbol=getLightColor(this.colorHeaderText, 10);
		
		// UIManager.getColor returns null when the current look and feel defines no value for the
		// key. Buffer time shares this color unless it is changed elsewhere.
		colorWaitTimeVar=UIManager.getColor("Table.background");
		colorBufferTime=colorWaitTimeVar;
	}
	
	/**
	 * @return the {@link #colorHeaderBkgnd}
	 */
	public Color getColorHeaderBkgnd()
	{
		return colorHeaderBkgnd;
	}

	/**
	 * @return the {@link #colorHeaderText}
	 */
	public Color getColorHeaderText()
	{
		return colorHeaderText;
	}
	
	/**
	 * @param resourceColor
	 * @return returns the text color given a resource color
	 * @see GanttResourceColors#getForegroundColor(Color)
	 */
	public Color getColorResourceText(Color resourceColor)
	{
		return GanttResourceColors.getForegroundColor(resourceColor);
	}

	/**
	 * @return returns the text color which is the {@link #colorHeaderText}
	 */
	public Color getColorResourceText()
	{
		// This returns the header text color, independent of any resource color, unlike the
		// overload that takes one.
		return colorHeaderText;
	}

	/**
	 * @return the color to use to draw text
	 */
	public Color getColorText()
	{
		return colorHeaderText;
	}
	
	/**
	 * sets the weekend background color
	 * @param colorWeekend
	 */
	public void setColorWeekend(Color colorWeekend)
	{
		this.colorWeekend=colorWeekend;
	}
	
	/**
	 * @return the {@link #colorWeekend}
	 */
	public Color getColorWeekend()
	{
		return colorWeekend;
	}
	
	/**
	 * sets the holiday background color
	 * @param colorHoliday
	 */
	public void setColorHoliday(Color colorHoliday)
	{
		this.colorHoliday=colorHoliday;
	}
	
	/**
	 * @return the {@link #colorHoliday}
	 */
	public Color getColorHoliday()
	{
		return colorHoliday;
	}

	/**
	 * sets the no workday background color
	 * @param colorNoWorkday
	 */
	public void setColorNoWorkday(Color colorNoWorkday)
	{
		this.colorNoWorkday=colorNoWorkday;
	}
	
	/**
	 * @return the {@link #colorNoWorkday}
	 */
	public Color getColorNoWorkday()
	{
		return colorNoWorkday;
	}
	
	/**
	 * sets the highlight color
	 * @param colorHighlight null if no highlighting is used
	 */
	public void setColorHighlight(Color colorHighlight)
	{
		this.colorHighlight=colorHighlight;
	}

	/**
	 * @return the {@link #colorHighlight}
	 */
	public @Nullable Color getColorHighlight()
	{
		return colorHighlight;
	}
	
	/**
	 * @return the {@link #colorGrid}
	 */
	public Color getColorGrid()
	{
		return colorGrid;
	}

	/**
	 * @return the {@link #colorGridHeader}
	 */
	public Color getColorGridHeader()
	{
		return colorGridHeader;
	}

	/**
	 * @param restrictionMet
	 * @return the {@link #colorRestrictionMeet} if <code>restrictionMet</code> is<code>true</code>, otherwise 
	 * {@link #colorRetrictionNotMeet}
	 */
	public Color getColorRestriction(boolean restrictionMet)
	{
		return restrictionMet ? colorRestrictionMeet : colorRetrictionNotMeet;
	}

	/**
	 * @return the {@link #colorSuccessorSymbol}
	 */
	public Color getColorSuccessorSymbol()
	{
		return colorSuccessorSymbol;
	}

	/**
	 * @return the {@link #colorSuccessorSymbol}
	 */
	public Color getColorHighlightSuccessor()
	{
		// This returns the same color as getColorSuccessorSymbol, so both are drawn identically.
		return colorSuccessorSymbol;
	}
	
	/**
	 * @return the {@link #colorWaitTimeVar}
	 */
	public Color getColorWaitTimeVar()
	{
		return colorWaitTimeVar;
	}

	/**
	 * @return the {@link #colorBufferTime}
	 */
	public Color getColorBufferTime()
	{
		return colorBufferTime;
	}
}
