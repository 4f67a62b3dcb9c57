/*
 * Keeps per-row colour overrides in two maps keyed by row index; getColor falls back to a fixed
 * seven-colour palette.
 */
package ch.abacus.ulc.client.chart.approximatrix.render;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * The colors of the data sets (rows) of a chart: a line color (a default palette color where none
 * is set) and an optional fill color.
 */
public class RowColorModel
{
	private static final Color[]		PALETTE		= { Color.blue, Color.red, new Color( 0, 150, 0 ), Color.orange, Color.magenta,
			Color.cyan.darker(), Color.darkGray };

	private final Map<Integer, Color>	colors		= new HashMap<Integer, Color>();
	private final Map<Integer, Color>	fillColors	= new HashMap<Integer, Color>();

	public Color getColor( final int row )
	{
		final Color color = colors.get( row );
		// Palette colours repeat every seven rows, so row 7 gets blue again; setting null brings
		// the palette colour back, since get then returns null. The row must not be negative:
		// Java's % keeps the sign, so -1 would index -1.
		return color != null ? color : PALETTE[row % PALETTE.length];
	}

	public void setColor( final int row, final Color color )
	{
		colors.put( row, color );
	}

	/**
	 * @return the fill color, or null when the row is not filled.
	 */
	public Color getFillColor( final int row )
	{
		return fillColors.get( row );
	}

	public void setFillColor( final int row, final Color color )
	{
		fillColors.put( row, color );
	}
}
