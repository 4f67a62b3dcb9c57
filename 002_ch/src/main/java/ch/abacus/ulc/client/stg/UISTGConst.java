/*
 * Shared layout constants for the grid: a navigation direction enum, the two section header
 * indices, and pixel insets and widths passed through Utilities.scale so they follow display
 * scaling. The separator thickness stays one unscaled pixel.
 */
package ch.abacus.ulc.client.stg;

import ch.abacus.ulc.client.Utilities;

public interface UISTGConst
{
	public enum Direction { Next, Prev, Up, Down }

	public static final int SECTION_HEADER_1 = 0;
	public static final int SECTION_HEADER_2 = 1;

	public static final int SECTION_INSET_LEFT = Utilities.scale(10);

	public static final int CELL_INSET_LEFT = Utilities.scale(5);
	public static final int CELL_INSET_RIGHT = Utilities.scale(3);
	public static final int CELL_INSET_TOP = Utilities.scale(3);
	public static final int CELL_INSET_BOTTOM = Utilities.scale(3);

	public static final int FOOTER_INSET_LEFT = Utilities.scale(20);

	public static final int DETAIL_INSET_LEFT = Utilities.scale(20);
	public static final int DETAIL_INSET = Utilities.scale(5);

	/**
	 * Scaled from 24, while the same-named value in UISTGConstants is scaled from 20.
	 */
	public static final int SECTION_HEADER_WIDTH = Utilities.scale(24);

	public static final int POPUP_EDITOR_BUTTON_WIDTH = Utilities.scale(24);

	public static final int SECTION_SEPARATOR_THICKNESS = 1;
}
