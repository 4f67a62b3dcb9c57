/*
 * Pairs a first and last page with a range. computeRelevantPages keeps the range's pages between
 * minBound and maxBound and shifts them down by offset: range 2-4, bounds 3 to 6 and offset 2 give
 * 1,2.
 */
package ch.abacus.lib.print;

public class PageBoundary {

	private int firstPage;
	private int lastPage;
	private PageRange range;
	
	public PageBoundary(int firstPage, int lastPage, PageRange range) {
		this.firstPage = firstPage;
		this.lastPage = lastPage;
		this.range = range;
	}

	public PageRange computeRelevantPages(int minBound, int maxBound, int offset) {
		StringBuilder rangeBuilder = new StringBuilder();
		for (int page = minBound; page <= maxBound; page++) {
			if (range.contains(page)) {
				rangeBuilder.append(page - offset).append(",");
			}
		}
		
		if (rangeBuilder.length() > 0) {
			rangeBuilder.delete(rangeBuilder.length()-1,rangeBuilder.length());
		}
		
		// When no page matched, null is returned instead of an empty range.
		if (rangeBuilder.length() > 0) {
			return new PageRange(rangeBuilder.toString());
		}
		return null;
	}
	
	public int getFirstPage() {
		return firstPage;
	}
	
	public int getLastPage() {
		return lastPage;
	}
	
	@Override
	public String toString() {
		return "Page " + firstPage + " - " + lastPage;
	}
}
