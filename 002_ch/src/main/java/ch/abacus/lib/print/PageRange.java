/*
 * Extends the JDK integer-set attribute with page helpers. Each helper builds its result as a
 * string like 1-3,5 and hands it to the constructor. Helpers whose result can be empty return null
 * rather than an empty range.
 */
package ch.abacus.lib.print;

import javax.print.attribute.SetOfIntegerSyntax;

public class PageRange extends SetOfIntegerSyntax {

	public PageRange(String members) {
		super(members);
	}

	public int getPageCount() {
		int result = 0;
		for (int[] member : this.getMembers()) {
			// Each member is an inclusive low-high pair, so 1-3,7 counts 3 plus 1, giving 4.
			result+=(member[1]-member[0]) +1;
		}
		return result;
	}

	public int getFirstPage() {
		int[][] members = this.getMembers();
		if (members.length>0) {
			int[] member = members[0];
			return member[0];
		}
		// An empty set yields 0 here and in getLastPage.
		return 0;
	}

	public int getLastPage() {
		int[][] members = this.getMembers();
		if (members.length>0) {
			int[] member = members[members.length-1];
			// When the last high bound is not above the first page, as in a one-page set, the
			// first page is returned.
			if (member[1] > getFirstPage()) {
				return member[1];
			}
		}
		return getFirstPage();
	}

	public PageRange getUnionPageRange(PageRange other) {
		// The parent constructor merges overlapping members, so 1-3 with 2-5 gives 1-5.
		return new PageRange(this.toString() + "," + other.toString());
	}

	public PageRange getPageRangeWithOffset(int page) {
		StringBuilder sb = new StringBuilder();
		for (int[] member : this.getMembers()) {
			// Both bounds move by the same amount, e.g. 1-3 with 2 becomes 3-5.
			member[0]+=page;
			member[1]+=page;
			sb.append(member[0]).append("-").append(member[1]).append(",");
		}
		if (sb.length()>0) {
			sb.delete(sb.length() - 1, sb.length());
		}
		if (sb.length()==0) {
			return null;
		}
		return new PageRange(sb.toString());
	}

	/**
	 * An empty other returns a copy of this. A member of other that lies wholly in one member of this
	 * is kept whole. Otherwise its pages are kept one by one when they are contained in this,
	 * e.g. this "1-5" and other "4-8" give "4,5". Returns null when nothing is kept.
	 */
	public PageRange getIntersectionPageRange(PageRange other) {
		if (other.toString().length() == 0) {
			return new PageRange(this.toString());
		}
		// The first and last page let pages outside this set be skipped before the contains test.
		int firstPage = getFirstPage();
		int lastPage = getLastPage();

		StringBuilder sb = new StringBuilder();
		for (int[] member: other.getMembers()) {
			if (containsWhole(member[0], member[1])) {
				sb.append(member[0]).append("-").append(member[1]).append(",");
				continue;
			}
			for (int page = member[0]; page <= member[1]; page++) {
				if (page < firstPage || page > lastPage || !this.contains(page)) {
					continue;
				}
				sb.append(page).append(",");
			}
		}
		if (sb.length()>0) {
			sb.delete(sb.length() - 1, sb.length());
		}
		if (sb.length()==0) {
			return null;
		}
		return new PageRange(sb.toString());
	}

	/**
	 * True only when one single member spans the whole interval: with this 1-5,7-9 the interval
	 * 4-8 is not whole even though it overlaps both.
	 */
	private boolean containsWhole(int low, int high) {
		for (int[] m : this.getMembers()) {
			if (m[0] <= low && high <= m[1]) {
				return true;
			}
		}
		return false;
	}

	public PageRange getPageRangeForMiddlePages() {
		int[][] members = this.getMembers();
		StringBuilder sb = new StringBuilder();
		int theLastPage = this.getLastPage();
		int theFirstPage = this.getFirstPage();

		for (int i = 0; i<members.length;i++) {
			int[] member = members[i];
			int firstPage = member[0];
			int lastPage = member[1];
			int firstUsablePageForRange = firstPage;
			// The overall first and last page are cut from the members holding them, so 1-3,5-8
			// becomes 2-3,5-7; a member that shrinks to nothing, as in 1-2, is dropped.
			if (firstUsablePageForRange == theFirstPage) {
				firstUsablePageForRange = firstPage + 1;
			}
			int lastUsablePageForRange = lastPage;
			if (lastPage == theLastPage) {
				lastUsablePageForRange = lastPage -1;
			}
			if ((lastUsablePageForRange >= firstUsablePageForRange) && 
				this.contains(firstUsablePageForRange) && 
				this.contains(lastUsablePageForRange)) {
			    sb.append(firstUsablePageForRange).append("-").append(lastUsablePageForRange).append(",");
			}
		}
		if (sb.length()>0) {
			sb.delete(sb.length() - 1, sb.length());
		}
		if (sb.length()==0) {
			return null;
		}
		return new PageRange(sb.toString());
	}

}
