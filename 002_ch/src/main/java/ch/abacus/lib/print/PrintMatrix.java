/*
 * Builds, for one subjob's PDF, a table from page type and copy index to the printer that should
 * print it, taken from the tray page settings. createPrintMatrix chooses which page types apply
 * from the page count (one, two or more), the banner and summary counts, the subreport number and
 * the ignore-last-page flag. It copies those page settings into a Pages set and records the
 * original printer under copy 0 and each Copy's printer under its index. getPrinter and has then
 * look entries up, sending every copy index at or above MAX_COPIES to the key -1.
 */
package ch.abacus.lib.print;

import java.util.HashMap;
import java.util.Iterator;

import org.jpedal.PdfDecoderInt;

public class PrintMatrix {

	/**
	 * Page type to (copy index to printer); copy 0 holds the original printer.
	 */
	private HashMap<PageType, HashMap<Integer, Printer>>	matrix	= new HashMap<>();

	/**
	 * Copies at or above this index are looked up under key -1; for example, copy 12 reads the
	 * printer stored for -1, or gets null if none was stored.
	 */
	private static final int																MAX_COPIES = 10;

	public PrintMatrix() {
	}

	/**
	 * A second call for the same page type and copy replaces the earlier printer.
	 */
	public void add(final PageType pageType, final int copy, final Printer printer) {
		HashMap<Integer, Printer> subMatrix = this.matrix.get(pageType);
		if (subMatrix == null) {
			subMatrix = new HashMap<>();
			this.matrix.put(pageType, subMatrix);
		}
		subMatrix.put(copy, printer);
	}

	/**
	 * Remaps the requested type before copying it. With ignoreLastPage, Last becomes Middle, and a
	 * one-page document always becomes First (so Single with pageCount 1 ends up as First).
	 * Subreports always copy the OriginalBeleg settings, but store them under the remapped type.
	 * Nothing is added when the source settings are absent.
	 */
	private void addPageType(final int pageCount, final boolean ignoreLastPage, final int subReportNumber, final Pages originalPages,
			Pages pages, PageType pageType) {
		if (ignoreLastPage && (PageType.Last.equals(pageType))) {
			pageType = PageType.Middle;
		}
		if ((pageCount == 1) && ignoreLastPage) {
			pageType = PageType.First; // Print the last page in first page settings
		}
		if (subReportNumber <= 0) {
			if (originalPages.has(pageType)) {
				pages.addPage(pageType).copyFrom(originalPages.get(pageType));
			}
		} else {
			if (originalPages.has(PageType.OriginalBeleg)) {
				pages.addPage(pageType).copyFrom(originalPages.get(PageType.OriginalBeleg));
			}
		}
	}

	/**
	 * Adds to the existing matrix without clearing it. From the decoder only the page count is
	 * used.
	 */
	public void createPrintMatrix(final PdfDecoderInt decoder, final int nthSubjob, final TrayInfos trayInfos,
			final int banners, final int summaries, final int subreportNumber, final boolean ignoreLastPage) {
		Pages pages = new Pages();
		final Pages originalPages = trayInfos.getPages();
		final int pageCount = decoder.getPageCount();
		switch (pageCount) {
			// One page takes the first match in this order: banner, summary, Single, OriginalBeleg
			// for subreports, then First.
			case 1:
				if ((banners > 0) && originalPages.has(PageType.SubjobBanner)) {
					addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.SubjobBanner);
				} else if ((summaries > 0) && originalPages.has(PageType.SubjobSummary)) {
					addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.SubjobSummary);
				} else if (originalPages.has(PageType.Single)) {
					addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.Single);
				} else if (subreportNumber > 0) {
					addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.OriginalBeleg);
				} else if (originalPages.has(PageType.First)) {
					addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.First);
				}
			break;
			// Two pages fill two slots, first the first page and then the second. For example,
			// with no banners or summaries, no subreport, no Single but a Last setting, the first
			// branch chain picks First and the second picks Last.
			case 2:
				if ((banners > 0) && originalPages.has(PageType.SubjobBanner)) {
					addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.SubjobBanner);
				} else if ((subreportNumber <= 0) && !originalPages.has(PageType.Single)) {
					addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.First);
				} else if ((banners > 0) || (summaries > 0)) {
					addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.Single);
				} else {
					addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.First);
				}

				if ((summaries > 0) && originalPages.has(PageType.SubjobSummary)) {
					addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.SubjobSummary);
				} else if ((subreportNumber > 0) || originalPages.has(PageType.Last)) {
					if (originalPages.has(PageType.Single)) {
						if ((summaries > 0) || (banners > 0)) {
							addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.Single);
						} else {
							addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.Last);
						}
					} else if (banners > 0) {
						addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.First);
					} else {
						addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.Last);
					}
				}
			break;
			default:
				if (subreportNumber <= 0) {
					// pages and originalPages become the same object, so the removal and addition
					// below apply to the trays' Pages object itself.
					pages = originalPages;
					if (ignoreLastPage && originalPages.has(PageType.Last)) {
						originalPages.remove(PageType.Last);
						if (!originalPages.has(PageType.Middle)) {
							// Middle is added without copyFrom, since there is no source page to
							// copy from.
							originalPages.addPage(PageType.Middle);
						}
					}
				} else if (originalPages.has(PageType.OriginalBeleg)) {
					pages.addPage(PageType.OriginalBeleg).copyFrom(originalPages.get(PageType.OriginalBeleg));
				}
			break;
		}
		// Only the types relevant to a main report or a subreport are entered; copy 0 gets the
		// page's original printer and every further Copy its own index.
		for (final PageType type : PageType.getRelevantPageTypes(subreportNumber > 0)) {
			if (pages.has(type)) {
				final Page page = pages.get(type);
				add(type, 0, page.getOriginalPrinter());
				final Iterator<Copy> iterator = page.getCopies().iterator();
				while (iterator.hasNext()) {
					final Copy copy = iterator.next();
					add(type, copy.getIndex(), copy.getPrinter());
				}
			}
		}
	}

	public Printer getPrinter(final PageType type, final int copy) {
		final HashMap<Integer, Printer> subMatrix = this.matrix.get(type);
		if (subMatrix != null) {
			// A missing page type yields null, which has() reports as false.
			return subMatrix.get(copy >= MAX_COPIES ? -1 : copy);
		}
		return null;
	}

	public boolean has(final PageType type, final int copy) {
		return (getPrinter(type, copy) != null);
	}
}
