/*
 * Names the kinds of page a document can have, each with a string id, and converts page numbers
 * and the integer codes 0 to 15 into these kinds. getRelevantPageTypes hands out copies of two
 * fixed lists, one for subreports and one for other reports.
 */
package ch.abacus.lib.print;

/**
 * The type of a page in the document
 */
public enum PageType {
	First("first"),
	Single("single"),
	Last("last"),
	Banner("banner"),
	Summary("summary"),
	SubjobBanner("subjob_banner"),
	SubjobSummary("subjob_summary"),
	/**
	 * Middle has the id default and OriginalBeleg the id user_1, so fromString must be given these
	 * ids, not the constant names.
	 */
	Middle("default"),
	OriginalBeleg("user_1"),
	User_2("user_2"),
	User_3("user_3"),
	User_4("user_4"),
	User_5("user_5"),
	User_6("user_6"),
	User_7("user_7"),
	User_8("user_8"),
	User_9("user_9");

	private static final int DRK_DECKBLATT = 0;
	private static final int DRK_FOLGE = 1;
	private static final int DRK_LETZTES = 2;
	private static final int DRK_IND_1 = 3;
	private static final int DRK_IND_2 = 4;
	private static final int DRK_IND_3 = 5;
	private static final int DRK_IND_4 = 6;
	private static final int DRK_IND_5 = 7;
	private static final int DRK_IND_6 = 8;
	private static final int DRK_IND_7 = 9;
	private static final int DRK_IND_8 = 10;
	private static final int DRK_IND_9 = 11;
	private static final int DRK_BANNER = 12;
	private static final int DRK_SUMMARY = 13;
	private static final int DRK_SUBJOB_BANNER = 14;
	private static final int DRK_SUBJOB_SUMMARY = 15;

	private final String id;

	private PageType(String id) {
		this.id = id;
	}

	private static final PageType[] relevantTypes = {
			PageType.SubjobBanner,PageType.First,
			PageType.Single,PageType.Middle,
			PageType.Last,PageType.SubjobSummary};

	private static final PageType[] relevantSubReportTypes = {
			PageType.OriginalBeleg
	};

	public static final PageType[] getRelevantPageTypes(boolean isSubreport) {
		// The arrays are cloned so a caller cannot alter the shared lists.
		return isSubreport ? PageType.relevantSubReportTypes.clone() : PageType.relevantTypes.clone();
	}

	/**
	 * Page 1 of 1 gives Single, 1 of 5 First, 3 of 5 Middle and 5 of 5 Last; any page other than 1
	 * that is not below max counts as Last.
	 */
	public static final PageType pageToPageType(int page, int max) {
		if (page == 1) {
			if (page == max) {
				return Single;
			}
			return First;
		} else if (page < max) {
			return Middle;
		} else {
			return Last;
		}
	}

	@Override
	public String toString() {
		return id;
	}

	public static final PageType fromString(String id) {
		for (PageType pageType: values()) {
			if (pageType.id.equals(id)) {
				return pageType;
			}
		}
		// Unknown or null ids give null.
		return null;
	}

	public static final PageType drkPageToPageType(int page) {
		switch (page) {
			case PageType.DRK_DECKBLATT: return First;
			case PageType.DRK_FOLGE: return Middle;
			case PageType.DRK_LETZTES: return Last;
			// Codes 3 to 11 map to user_1 to user_9: 3 gives user_1, which is OriginalBeleg, and
			// 11 gives user_9.
			case PageType.DRK_IND_1: return fromString("user_" + (page - DRK_IND_1 + 1));
			case PageType.DRK_IND_2: return fromString("user_" + (page - DRK_IND_1 + 1));
			case PageType.DRK_IND_3: return fromString("user_" + (page - DRK_IND_1 + 1));
			case PageType.DRK_IND_4: return fromString("user_" + (page - DRK_IND_1 + 1));
			case PageType.DRK_IND_5: return fromString("user_" + (page - DRK_IND_1 + 1));
			case PageType.DRK_IND_6: return fromString("user_" + (page - DRK_IND_1 + 1));
			case PageType.DRK_IND_7: return fromString("user_" + (page - DRK_IND_1 + 1));
			case PageType.DRK_IND_8: return fromString("user_" + (page - DRK_IND_1 + 1));
			case PageType.DRK_IND_9: return fromString("user_" + (page - DRK_IND_1 + 1));
			// Banner and summary codes map to the subjob kinds, never to Banner or Summary;
			// unknown codes give Middle.
			case PageType.DRK_BANNER:
			case PageType.DRK_SUBJOB_BANNER: return SubjobBanner;
			case PageType.DRK_SUMMARY:
			case PageType.DRK_SUBJOB_SUMMARY: return SubjobSummary;
			default:
				return Middle;
		}
	}
}
