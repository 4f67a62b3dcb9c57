/*
 * Holds one lazily built instance of each border and font the grid uses, so repeated painting and
 * layout reuse them instead of allocating new ones. Each getter builds its object on the first
 * call and returns the cached one afterwards. Colours are taken from UISTGColors at that moment,
 * so later colour changes do not reach a border that is already built. Light lines separate cells
 * and detail areas, while dark lines frame headers and sections.
 */
package ch.abacus.ulc.client.stg.border;

import ch.abacus.ulc.client.stg.UISTGColors;
import ch.abacus.ulc.client.stg.UISTGConst;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.AbstractBorder;

/**
 * Class provides a pool of frequently used borders.
 */
public class UISTGBorders {

	private AbstractBorder expandedDetailBorder;
	private AbstractBorder expandedRowButtonBorder;

	private AbstractBorder rowCellBorder;
	private AbstractBorder rowCellBorderEditing;
	private AbstractBorder footerBorder;
	private AbstractBorder headerBorder;
	private AbstractBorder sectionBorder;
	private AbstractBorder sectionBorderHasFooter;
	private AbstractBorder sectionFooterButtonBorder;
	private AbstractBorder expandedDetailCaptionBorder;

	private Font normalFont;
	private Font boldFont;

	private Color getLightColor() {
		return UISTGColors.getColor(UISTGColors.STGColor.LINE);
	}

	private Color getDarkColor() {
		return UISTGColors.getColor(UISTGColors.STGColor.SECTION_SEPARATOR);
	}

	public AbstractBorder getExpandedDetailBorder() {
		if (expandedDetailBorder == null) {
			// A one-pixel matte line on the left and bottom, then padding of DETAIL_INSET above
			// and below, DETAIL_INSET_LEFT on the left and one pixel on the right.
			expandedDetailBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 1, 1, 0, getLightColor()), BorderFactory
					.createEmptyBorder(UISTGConst.DETAIL_INSET, UISTGConst.DETAIL_INSET_LEFT, UISTGConst.DETAIL_INSET, 1));
		}
		return expandedDetailBorder;
	}

	public AbstractBorder getExpandedRowButtonBorder() {
		if (expandedRowButtonBorder == null) {
			expandedRowButtonBorder = new UISTGExpandedRowButtonBorder();
		}
		return expandedRowButtonBorder;
	}

	public AbstractBorder getRowCellBorder() {
		if (rowCellBorder == null) {
			// The padding is reduced to offset the matte line. The total insets become
			// CELL_INSET_TOP - 1 on top and CELL_INSET_LEFT - 1 on the left (one line pixel plus
			// CELL_INSET_LEFT - 2). They are CELL_INSET_BOTTOM + 1 at the bottom and
			// CELL_INSET_RIGHT on the right.
			rowCellBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 1, 1, 0, getLightColor()), BorderFactory
					.createEmptyBorder(UISTGConst.CELL_INSET_TOP - 1, UISTGConst.CELL_INSET_LEFT - 2, UISTGConst.CELL_INSET_BOTTOM, UISTGConst.CELL_INSET_RIGHT));
		}
		return rowCellBorder;
	}

	public AbstractBorder getRowCellBorderEditing() {
		if (rowCellBorderEditing == null) {
			// While editing, the cell gets lines on the left, bottom and right and no padding at
			// all.
			rowCellBorderEditing = BorderFactory.createMatteBorder(0, 1, 1, 1, getLightColor());
		}
		return rowCellBorderEditing;
	}

	public AbstractBorder getFooterBorder() {
		if (footerBorder == null) {
			footerBorder = new UISTGFooterBorder();
		}
		return footerBorder;
	}

	public AbstractBorder getHeaderBorder() {
		if (headerBorder == null) {
			// Dark lines on top, left and right only; the bottom stays open.
			headerBorder = BorderFactory.createMatteBorder(1, 1, 0, 1, getDarkColor());
		}
		return headerBorder;
	}

	public AbstractBorder getSectionBorder(boolean hasFooter) {
		if (hasFooter) {
			if (sectionBorderHasFooter == null) {
				// With a footer, the bottom line is two pixels thick instead of one.
				sectionBorderHasFooter = BorderFactory.createMatteBorder(0, 1, 2, 1, getDarkColor());
			}
			return sectionBorderHasFooter;
		} else {
			if (sectionBorder == null) {
				sectionBorder = BorderFactory.createMatteBorder(0, 1, 1, 1, getDarkColor());
			}
			return sectionBorder;
		}
	}

	public AbstractBorder getSectionFooterButtonBorder() {
		if (sectionFooterButtonBorder == null) {
			sectionFooterButtonBorder = new UISTGSectionFooterButtonBorder();
		}
		return sectionFooterButtonBorder;
	}

	public AbstractBorder getExpandedDetailCaptionBorder() {
		if (expandedDetailCaptionBorder == null) {
			// Builds a separate instance of the same border class that getExpandedRowButtonBorder
			// uses, rather than sharing that instance.
			expandedDetailCaptionBorder = new UISTGExpandedRowButtonBorder();
		}
		return expandedDetailCaptionBorder;
	}

	public Font getNormalFont(Font base) {
		if (normalFont == null) {
			// The base font only matters on the first call; later calls return the cached font
			// whatever base they pass. For example, a first call with a 12 pt font fixes the plain
			// font at 12 pt for good.
			normalFont = base.deriveFont(Font.PLAIN);
		}
		return normalFont;
	}

	public Font getBoldFont(Font base) {
		if (boldFont == null) {
			boldFont = base.deriveFont(Font.BOLD);
		}
		return boldFont;
	}

}
