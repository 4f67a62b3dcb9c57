package ch.abacus.lib.print;

import javax.annotation.Nonnull;

/**
 * Maps a page range over the whole document onto one job in a sequence of jobs, where pagesPrinted
 * pages went out in earlier jobs.
 */
public class ArtificialPageRangeComputer
{
    public static class ArtificialRange
    {
        private PageRange range;

        private int       lastPage;

        public ArtificialRange(PageRange range, int lastPage)
        {
            this.range = range;
            this.lastPage = lastPage;
        }

        public PageRange getRange()
        {
            return this.range;
        }

        public int getLastPage()
        {
            return this.lastPage;
        }
    }

    @Nonnull
    public static ArtificialRange computePageRange(int lastPage, @Nonnull PageMode pageMode,
                    @Nonnull PageRange desiredPageRange, int pagesPrinted, int pageCountForThisJob)
    {
        StringBuilder rangeBuilder = new StringBuilder();
        for (int[] part : desiredPageRange.getMembers())
        {
            int ds = part[0];
            int de = part[1];

            // For example, pagesPrinted 10 and pageCountForThisJob 5 give the window 11-15. A
            // desired 8-12 hits case 4 and becomes 11-12, which is "1-2" in normal mode.
            int vs = pagesPrinted + 1; // virtual start
            int ve = pagesPrinted + pageCountForThisJob; // virtual end

            // Case 1: inner range, no cutouts
            if (ds >= vs && de <= ve)
            {
                // lastPage carries the odd/even phase from one part to the next. It is always 0 in
                // normal mode.
                lastPage = appendPageRange(lastPage, rangeBuilder, ds, de, pagesPrinted, pageMode);
            }
            // Case 2: outer range, just clip to virtual
            else if (ds <= vs && de >= ve)
            {
                lastPage = appendPageRange(lastPage, rangeBuilder, vs, ve, pagesPrinted, pageMode);
            }
            // Case 3: crosses at the end
            else if (ds > vs && de >= ve && ds <= ve)
            {
                lastPage = appendPageRange(lastPage, rangeBuilder, ds, ve, pagesPrinted, pageMode);
            }
            // Case 4: crosses at the beginning
            else if (ds < vs && de >= vs && de <= ve)
            {
                lastPage = appendPageRange(lastPage, rangeBuilder, vs, de, pagesPrinted, pageMode);
            }
            else if (de >= vs && ds <= ve)
            {
                assert false : desiredPageRange + ": (" + pagesPrinted + '/' + pageCountForThisJob + ") seems to be a new case";
            }
        }

        // Remove last , (result of for loop)
        if (rangeBuilder.length() > 0)
        {
            rangeBuilder.delete(rangeBuilder.length() - 1, rangeBuilder.length());
        }

        if (rangeBuilder.length() > 0)
        {
            return new ArtificialRange(new PageRange(rangeBuilder.toString()), lastPage);
        }

        // A null range means no desired page falls into this job.
        return new ArtificialRange(null, lastPage);
    }

    /**
     * Appends the pages of the given virtual range, shifted by the pages already printed.
     *
     * @return the odd/even offset to carry over to the next range (always 0 in normal mode)
     */
    private static final int appendPageRange(int lastPage, StringBuilder rangeBuilder, int virtualStart,
                    int virtualEnd, int pagesPrinted, PageMode pageMode)
    {
        switch (pageMode)
        {
            case Normal:
                // Normal printing: the artificial page range is simply what the virtual page range
                // leaves after we remove the pages that already have been printed:
                int start = virtualStart - pagesPrinted;
                int end = virtualEnd - pagesPrinted;
                rangeBuilder.append(start).append('-').append(end).append(',');
                return 0;
            case Odd:
                // Odd printing: the artificial page range has to reflect which of the pages that
                // already have been printed have been done in odd pageMode. We enumerate only the
                // relevant numbers:
                int i = virtualStart + lastPage;
                for (; i <= virtualEnd; i += 2)
                {
                    rangeBuilder.append(i - pagesPrinted).append(',');
                }
                // Returns 1 only if virtualEnd itself was emitted. With virtualEnd 14 above, i
                // ends at 15, so it returns 0.
                return i - 2 == virtualEnd ? 1 : 0;
            case Even:
                // Even printing: the artificial page range has to reflect which of the pages that
                // already have been printed have been done in even pageMode. We enumerate only the
                // relevant numbers:
                int j = virtualStart + 1 - lastPage;
                for (; j <= virtualEnd; j += 2)
                {
                    rangeBuilder.append(j - pagesPrinted).append(',');
                }
                return j - 2 == virtualEnd ? 0 : 1;
            default:
                break;
        }
        return 0;
    }
}
