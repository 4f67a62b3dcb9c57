package ch.abacus.java.build;

import ch.abacus.java.CollectionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An inclusive range of CD-releases in declaration order. A null bound leaves that side open, so
 * with both null every release matches.
 */
public final class CDReleaseRange
{
    /**
     * Match any CD-Release
     */
    public static final CDReleaseRange ALL = new CDReleaseRange(null, null);

    /**
     * Same as {@link #ALL}
     */
    public static final CDReleaseRange LATEST = ALL;

    /**
     * Available from 2011.00.r1 upto 2011.02.r7
     */
    public static final CDReleaseRange v2011 = createFromYear(2011);

    /**
     * Available from 2012.00.r1 upto 2012.04.r11
     */
    public static final CDReleaseRange v2012 = createFromYear(2012);

    /**
     * Available from 2013.00.r1 upto 2013.01.r8
     */
    public static final CDReleaseRange v2013 = createFromYear(2013);

    /**
     * Available until 2015.01.r3 inclusively
     */
    public static final CDReleaseRange Until_v2015_r3 = create(null, CDRelease.v2015_01_r3);

    @Nullable
    private final CDRelease mFrom;

    @Nullable
    private final CDRelease mTo;

    private CDReleaseRange(@Nullable CDRelease pFrom, @Nullable CDRelease pTo)
    {
        // Enum compareTo follows declaration order, so from must not be declared after to. Equal
        // bounds give a single-release range.
        if (pFrom != null && pTo != null && pFrom.compareTo(pTo) > 0)
        {
            throw new IllegalArgumentException("From release must be lesser or equal to toRelease");
        }

        mFrom = pFrom;
        mTo = pTo;
    }

    /**
     * Gets the from CD-release
     *
     * @return the from CD-release
     */
    @Nullable
    public CDRelease getFrom()
    {
        return mFrom;
    }

    /**
     * Gets the to CD-release
     *
     * @return the to CD-release
     */
    @Nullable
    public CDRelease getTo()
    {
        return mTo;
    }

    /**
     * Determines if the given release is avaiable
     *
     * @param pCDRelease
     *         the cd-release to check
     * @return true, if the given release is avaiable
     */
    public boolean isAvailable(@Nullable CDRelease pCDRelease)
    {
        // Null never matches, not even for ALL.
        if (pCDRelease == null)
        {
            return false;
        }
        if (mFrom == null)
        {
            return mTo == null ? true : mTo.compareTo(pCDRelease) >= 0;
        }
        if (mTo == null)
        {
            return mFrom.compareTo(pCDRelease) <= 0;
        }
        // Both bounds are inclusive.
        return mTo.compareTo(pCDRelease) >= 0 && mFrom.compareTo(pCDRelease) <= 0;
    }

    /**
     * Determines if any part of the given year is available within the range
     *
     * @param pYear
     *         the year to check
     * @return true, if any part of the given year is avaiable
     */
    public boolean isYearAvailable(int pYear)
    {
        // Compares years only: Until_v2015_r3 reports 2015 as available although the later 2015
        // releases are not.
        if (mFrom == null)
        {
            return mTo == null ? true : pYear <= mTo.getYear();
        }
        if (mTo == null)
        {
            return pYear >= mFrom.getYear();
        }
        return pYear <= mTo.getYear() && pYear >= mFrom.getYear();
    }

    /**
     * Creates a new <code>CDReleaseRange</code>
     *
     * @param pFrom
     *         the optional from
     * @param pTo
     *         the optional to
     * @return the newly created instance
     */
    @Nonnull
    public static CDReleaseRange create(@Nullable CDRelease pFrom, @Nullable CDRelease pTo)
    {
        return new CDReleaseRange(pFrom, pTo);
    }

    /**
     * Creates a new <code>CDReleaseRange</code> from the given year
     *
     * @param pYear
     *         the year to add
     * @return the newly created instance or null, if the given year is not a known year
     */
    @Nullable
    public static CDReleaseRange createFromYear(int pYear)
    {
        // Find all of this year
        Set<CDRelease> set = EnumSet.allOf(CDRelease.class);
        // EnumSet iterates in declaration order, so after the sort first and last are the year's
        // earliest and latest declared entries.
        Iterator<CDRelease> i = set.iterator();
        while (i.hasNext())
        {
            CDRelease release = i.next();
            if (release.getYear() != pYear)
            {
                i.remove();
            }
        }

        // An unknown year gives null, which would also leave a static field such as v2011 null.
        if (set.size() == 0)
        {
            return null;
        }

        ArrayList<CDRelease> asList = new ArrayList<CDRelease>(set);
        Collections.sort(asList);

        return new CDReleaseRange(CollectionUtil.first(asList), CollectionUtil.last(asList));
    }

    private static void checkYearValue(int pYear)
    {
        // 0 stands for an open bound and skips the check; otherwise 2000 to 3000 inclusive is
        // allowed.
        if (pYear == 0)
        {
            return;
        }

        if (pYear < 2000 || pYear > 3000)
        {
            throw new IllegalArgumentException(pYear + " is not a valid year value");
        }
    }

    /**
     * Creates a new <code>CDReleaseRange</code> from the given years.
     *
     * @param pFrom
     *         the from year or 0 (no lower bound)
     * @param pTo
     *         the to year or 0 (no upper bound); both 0 means {@link CDReleaseRange#ALL}
     * @return the newly created instance or null, if no CDReleases in the given range found
     * @throws IllegalArgumentException if
     *         <ul>
     *         <li>any argument is a number above 3000 or below 2000</li>
     *         <li>the from > the to value</li>
     *         </ul>
     */
    @Nullable
    public static CDReleaseRange createFromYearRange(int pFrom, int pTo)
    {
        // To enable defaults (e.g. omitted) also
        if (pFrom == 0 && pTo == 0)
        {
            return ALL;
        }

        checkYearValue(pFrom);
        checkYearValue(pTo);

        if (pFrom != 0 && pTo != 0 && pTo < pFrom)
        {
            throw new IllegalArgumentException("yearTo must be greater or equal to yearFrom");
        }

        // Find all releases in the year range
        Set<CDRelease> set = EnumSet.allOf(CDRelease.class);
        Iterator<CDRelease> i = set.iterator();
        while (i.hasNext())
        {
            int currrentYear = i.next().getYear();
            // A from of 0 never filters, as no year is below 0; a to of 0 disables the upper test.
            if (currrentYear < pFrom || (currrentYear > pTo && pTo != 0))
            {
                i.remove();
            }
        }

        // Valid years without any release, e.g. 2000 to 2001, give null.
        if (set.size() == 0)
        {
            return null;
        }

        // A zero bound stays null in the result, so that side stays open, including for constants
        // added later. Example: (2011, 2012) gives v2011_00_r1 until v2012_04_r11, while (2019, 0)
        // gives from v2019_00_r1.
        ArrayList<CDRelease> asList = new ArrayList<CDRelease>(set);
        Collections.sort(asList);

        // Find min and max
        return new CDReleaseRange(pFrom != 0 ? CollectionUtil.first(asList) : null,
                pTo != 0 ? CollectionUtil.last(asList) : null);
    }

    @Override
    public String toString()
    {
        if (mFrom == null)
        {
            return mTo != null ? "until " + mTo : "All";
        }
        if (mTo == null)
        {
            return "from " + mFrom;
        }
        // Enum constants are singletons, so an identity comparison is enough.
        if (mFrom == mTo)
        {
            return mFrom.name();
        }
        return mFrom + " until " + mTo;
    }
}
