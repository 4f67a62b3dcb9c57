/*
 * Maps each page selection mode to a lowercase id and to the integer codes 121 to 124; both
 * lookups fall back to All.
 */
package ch.abacus.lib.print;

/**
 * Enum for the types of possible print selection
 **/
public enum PageSelectionMode {
	All("all"),
	Selection("selection"),
	Range("range"),
	Current("current");

	public static final int DRK_MODE_ALL = 121;
	public static final int DRK_MODE_SELECTION = 122;
	public static final int DRK_MODE_RANGE = 123;
	public static final int DRK_MODE_CURRENT = 124;

	private final String id;

	private PageSelectionMode(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return id;
	}

	/**
	 * Null or unknown text gives All; matching ignores case, so RANGE gives Range.
	 */
	public static final PageSelectionMode fromString(String data) {
		if (data == null) {
			return PageSelectionMode.All;
		}
		
		data = data.toLowerCase();
		if (data.equals(PageSelectionMode.Range.toString())) return Range;
		if (data.equals(PageSelectionMode.Current.toString())) return Current;
		if (data.equals(PageSelectionMode.Selection.toString())) return Selection;
		
		return All;
	}

	/**
	 * Code 121 needs no case of its own, since the default already returns All.
	 */
	public static final PageSelectionMode fromEnum(int enumeration) {
		switch (enumeration) {
		case DRK_MODE_SELECTION: 	return Selection;
		case DRK_MODE_RANGE: 		return Range;
		case DRK_MODE_CURRENT: 		return Current;
		default:
			return PageSelectionMode.All;
		}
	}
}
