/*
 * Carries a paragraph's formatting, using -1 and eALIGN_INVALID to mark values as not set.
 * setInvalid marks the fields unset, copyStylePropIfNotSet fills unset fields from a style's
 * paragraph, and setDefaultIfNotSet then turns what is still unset into zero or left alignment, so
 * calling them in that order yields the final values. copy returns an independent instance with
 * its own tab map and borders.
 */
package ch.abacus.lib.rtf.renderer;

import java.util.TreeMap;

public class SParagraphProp {

	public static final int eALIGN_LEFT = 0;
	public static final int eALIGN_CENTER = 1;
	public static final int eALIGN_RIGHT = 2;
	public static final int eALIGN_JUSTIFY = 3;
	public static final int eALIGN_INVALID = 4;

	public int iSpaceBefore, iSpaceAfter, iLeft, iRight, iFirst;
	public int eAlign;
	public int iBkgColorIndex;
	public SBorderProp brdrs = new SBorderProp();
	public int iListOverrideNum; // SLSTOVR
	public int iListLevel;
	public boolean bParagraphInTable;
	public int iParagraphNestingLevel;

	public TreeMap<Integer, Integer> mapTabs = new TreeMap<Integer, Integer>();

	SParagraphProp() {
		reset();
	}

	public void reset() {
		// reset uses zeros rather than -1, so the merge methods treat a reset object as already
		// set and leave it alone.
		iSpaceBefore = iSpaceAfter = iLeft = iRight = iFirst = 0;
		eAlign = eALIGN_LEFT;
		iBkgColorIndex = -1;
		mapTabs.clear();
		brdrs.reset();
		iListOverrideNum = -1; // SLSTOVR
		iListLevel = -1;
		iParagraphNestingLevel = 0;
		bParagraphInTable = false;
	}

	public SParagraphProp copy() {
		SParagraphProp n = new SParagraphProp();
		n.iSpaceBefore = iSpaceBefore;
		n.iSpaceAfter = iSpaceAfter;
		n.iLeft = iLeft;
		n.iRight = iRight;
		n.iFirst = iFirst;
		n.eAlign = eAlign;
		n.iBkgColorIndex = iBkgColorIndex;
		n.iListOverrideNum = iListOverrideNum;
		// The tab map is cloned so that changing the tabs of either object does not change the
		// other's.
		n.mapTabs = (TreeMap<Integer, Integer>) mapTabs.clone();
		n.brdrs = brdrs.copy();
		n.iListLevel = iListLevel;
		n.iParagraphNestingLevel = iParagraphNestingLevel;
		n.bParagraphInTable = bParagraphInTable;
		return n;
	}

	public void setInvalid() {

		iSpaceBefore = -1;
		iSpaceAfter = -1;
		iLeft = -1;
		iRight = -1;
		iFirst = -1;
		eAlign = eALIGN_INVALID;
		iBkgColorIndex = -1;
		brdrs.setInvalid();
		mapTabs.clear();
		iListOverrideNum = -1; // SLSTOVR
		iListLevel = -1;
		// The nesting level and table flag have no unset marker, so they are simply cleared here.
		iParagraphNestingLevel = 0;
		bParagraphInTable = false;
	}

	/**
	 * The background color and list fields are left alone here, so -1 still means none afterwards.
	 */
	public void setDefaultIfNotSet() {
		if (iSpaceBefore == -1)
			iSpaceBefore = 0;
		if (iSpaceAfter == -1)
			iSpaceAfter = 0;
		if (iLeft == -1)
			iLeft = 0;
		if (iRight == -1)
			iRight = 0;
		if (iFirst == -1)
			iFirst = 0;
		if (eAlign == eALIGN_INVALID)
			eAlign = eALIGN_LEFT;
		brdrs.setDefaultIfNotSet();
	}

	public void copyStylePropIfNotSet(SParagraphProp src) {
		brdrs.copyStylePropIfNotSet(src.brdrs);

		if (iSpaceBefore == -1)
			iSpaceBefore = src.iSpaceBefore;
		if (iSpaceAfter == -1)
			iSpaceAfter = src.iSpaceAfter;
		if (iLeft == -1)
			iLeft = src.iLeft;
		if (iRight == -1)
			iRight = src.iRight;
		if (iFirst == -1)
			iFirst = src.iFirst;
		if (eAlign == eALIGN_INVALID)
			eAlign = src.eAlign;
		if (iBkgColorIndex == -1)
			iBkgColorIndex = src.iBkgColorIndex;

		if (mapTabs.isEmpty()) {
			// Unlike the other fields, an empty tab map is replaced by the style's map object
			// itself rather than a copy, so the two objects share it from then on.
			mapTabs = src.mapTabs;
		}

	}

}
