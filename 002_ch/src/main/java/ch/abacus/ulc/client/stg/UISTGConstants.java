/*
 * Holds a subset of the grid's layout constants, all scaled with Utilities.scale except the
 * separator thickness; here the section header and popup button widths start from 20.
 */
package ch.abacus.ulc.client.stg;

import ch.abacus.ulc.client.Utilities;

public class UISTGConstants
{
	public final static int SECTION_INSET_LEFT = Utilities.scale(10);
	public final static int CELL_INSET_LEFT = Utilities.scale(5);
	public final static int DETAIL_INSET_LEFT = Utilities.scale(20);

	public final static int CELL_INSET_TOP = Utilities.scale(3);
	public final static int CELL_INSET_BOTTOM = Utilities.scale(3);

	public final static int SECTION_HEADER_WIDTH = Utilities.scale(20);

	public final static int POPUP_EDITOR_BUTTON_WIDTH = Utilities.scale(20);

	public final static int SECTION_SEPARATOR_THICKNESS = 1;
}
