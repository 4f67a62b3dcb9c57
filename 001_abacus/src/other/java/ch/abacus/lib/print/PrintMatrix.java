package ch.abacus.lib.print;

import java.util.HashMap;
import java.util.Iterator;

import org.jpedal.PdfDecoderInt;

/** The print matrix is a hash map of <code>HashMap</code>s containing the page types
 * as keys, pointing to <code>HashMap</code>s containing the copies (0 for the original printer
 * of the page) as keys, and the <code>Printer</code>s for each page type as values.
 * The method createPrintMatrix prepares the object based on the pages of the
 * <code>TrayInfos</code>.
 *
 */
public class PrintMatrix {
    private HashMap<PageType, HashMap<Integer, Printer>> matrix = new HashMap<PageType, HashMap<Integer, Printer>>();

    /**
     * Adding the same page type and copy again replaces the earlier printer.
     */
    public void add(PageType pageType, int copy, Printer printer) {
        HashMap<Integer, Printer> subMatrix = this.matrix.get(pageType);
        if (subMatrix == null) {
            subMatrix = new HashMap<Integer, Printer>();
            this.matrix.put(pageType, subMatrix);
        }
        subMatrix.put(copy, printer);
    }

    private void addPageType(int pageCount, boolean ignoreLastPage, int subReportNumber, Pages originalPages, Pages pages, PageType pageType) {
        // Last is turned into Middle first. Then any type on a one-page document becomes First, so
        // with ignoreLastPage a requested SubjobBanner or Single is also stored as First.
        if (ignoreLastPage && PageType.Last.equals(pageType)) {
            pageType = PageType.Middle;
        }
        if (pageCount == 1 && ignoreLastPage) {
            pageType = PageType.First;
        }
        // The target page is created only if the source page exists, so a page type without
        // settings adds nothing.
        if (subReportNumber <= 0) {
            if (originalPages.has(pageType)) {
                pages.addPage(pageType).copyFrom(originalPages.get(pageType));
            }
        } else {
            if (originalPages.has(PageType.User_1)) { // for later subreports, the settings of the User_1 page are used
                pages.addPage(pageType).copyFrom(originalPages.get(PageType.User_1));
            }
        }
    }

    private static final int MAX_COPIES = 10;
    // copies at or above this maximum are looked up with the index -1

    /** Prepares this <code>PrintMatrix</code>.
     *
     * @param decoder The <code>PdfDecoderInt</code> to be printed.
     * @param nthSubjob Not used.
     * @param trayInfos Provides the pages with their printers.
     * @param banners Banners requested if greater than 0.
     * @param summaries Summaries requested if greater than 0.
     * @param subreportNumber Number of the subreport for which the matrix is created. For 0 or less, the settings
     * of the page types are used, for later numbers, only the settings of the User_1 page.
     * @param ignoreLastPage Whether the Last page is treated as a Middle page.
     */
    public void createPrintMatrix(PdfDecoderInt decoder, int nthSubjob, TrayInfos trayInfos,
        int banners, int summaries, int subreportNumber, boolean ignoreLastPage) {
        Pages pages = new Pages();
        Pages originalPages = trayInfos.getPages();
        // only the pages from the list of relevant page types actually come into the matrix
        int pageCount = decoder.getPageCount();
        switch (pageCount) {
        case 1:
            if (banners > 0 && // requested
                    originalPages.has(PageType.SubjobBanner)) {
                this.addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.SubjobBanner);
            } else if (summaries > 0 && // requested
                    originalPages.has(PageType.SubjobSummary)) {
                this.addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.SubjobSummary);
            } else if (originalPages.has(PageType.Single)) {
                this.addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.Single);
            } else if (subreportNumber > 0 || originalPages.has(PageType.First)) {
                this.addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.First);
            }
            break;
        case 2:
            if (banners > 0 && originalPages.has(PageType.SubjobBanner)) {
                this.addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.SubjobBanner);
            } else if (subreportNumber > 0 || originalPages.has(PageType.Single)) {
                if (banners > 0 || summaries > 0) { // at least one of them requested
                    this.addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.Single);
                } else {
                    this.addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.First);
                }
            } else if (subreportNumber > 0 || originalPages.has(PageType.First)) {
                this.addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.First);
            }
            // The second of two pages is a summary if one is requested. Otherwise it uses Single,
            // Last or First settings, chosen by which requests were made.
            if (summaries > 0 && originalPages.has(PageType.SubjobSummary)) {
                this.addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.SubjobSummary);
            } else if (subreportNumber > 0 || originalPages.has(PageType.Last)) {
                if (originalPages.has(PageType.Single)) {
                    if (summaries > 0 || banners > 0) { // Last is only used if neither was requested
                        this.addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.Single);
                    } else {
                        this.addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.Last);
                    }
                } else {
                    if (banners > 0) { // banners are above summaries
                        // With no Single page, a requested banner makes the second page take the
                        // First settings.
                        this.addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.First);
                    } else {
                        this.addPageType(pageCount, ignoreLastPage, subreportNumber, originalPages, pages, PageType.Last);
                    }
                }
            }
            break;
        default: // any other page count
            // Page counts other than 1 and 2, including 0, use the tray pages as they are. pages
            // then refers to the object returned by getPages, so the removal and addition below
            // act on that object.
            pages = originalPages;
            if (ignoreLastPage && pages.has(PageType.Last)) {
                pages.remove(PageType.Last);
                if (!pages.has(PageType.Middle)) {
                    pages.addPage(PageType.Middle);
                }
            }
            break;
        }
        Iterator<Copy> iterator;
        for (PageType pageType : PageType.getRelevantPageTypes()) {
            if (pages.has(pageType)) {
                Page page = pages.get(pageType);
                // Index 0 holds the original printer. A copy whose index is also 0 would replace
                // it, because later adds overwrite earlier ones.
                this.add(pageType, 0, page.getOriginalPrinter());
                iterator = page.getCopies().iterator();
                while (iterator.hasNext()) {
                    Copy copy = iterator.next();
                    this.add(pageType, copy.getIndex(), copy.getPrinter());
                }
            }
        }
    }

    public Printer getPrinter(PageType pageType, int copy) {
        Printer rc = null;
        HashMap<Integer, Printer> subMatrix = this.matrix.get(pageType);
        if (subMatrix != null) {
            // A copy index of MAX_COPIES or more reads the entry stored under -1. For example,
            // copies 10 and 25 both return the -1 printer, while copy 9 reads its own entry. A
            // missing page type or index gives null.
            rc = subMatrix.get(copy >= MAX_COPIES ? -1 : copy);
        }
        return rc;
    }

    public boolean has(PageType pageType, int copy) {
        return this.getPrinter(pageType, copy) != null;
    }
}
