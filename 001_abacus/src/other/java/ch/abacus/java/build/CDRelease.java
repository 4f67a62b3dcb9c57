package ch.abacus.java.build;

import ch.abacus.java.StringUtil;

import javax.annotation.Nullable;

/**
 * Provides a list of all main abacus releases.
 *
 */
public enum CDRelease implements Comparable<CDRelease>
{
    /*- -------------------
     * Version 2002
     * ------------------- */
    v2002(2002, 1, 0, 0),


    /*- -------------------
     * Version 2003
     * ------------------- */
    v2003(2003, 1, 0, 0),


    /*- -------------------
     * Version 2004
     * ------------------- */
    v2004(2004, 1, 0, 0),


    /*- -------------------
     * Version 2005
     * ------------------- */
    v2005(2005, 1, 0, 0),


    /*- -------------------
    * Version 2006
     * ------------------- */
    v2006(2006, 1, 0, 0),


    /*- -------------------
     * Version 2007
     * ------------------- */
    v2007(2007, 1, 0, 0),


    /*- -------------------
     * Version 2008
     * ------------------- */
    v2008(2008, 1, 0, 0),


    /*- -------------------
     * Version 2009
     * ------------------- */
    v2009(2009, 1, 0, 0),


    /*- -------------------
     * Version 2010
     * ------------------- */
    v2010_01(2010, 0, 1, 0),
    v2010_02(2010, 1, 2, 0),


    /*- -------------------
     * Version 2011
     * ------------------- */
    v2011_00_r1(2011, 0, 1, 0),
    v2011_01_r2(2011, 1, 2, 0),
    /**
     * With minor 0 the release is derived in getRelease: (2 + 1) * 100 + 2 = 302, since this entry
     * is two steps after the base v2011_00_r1.
     */
    v2011_02_r3(2011, 2, 3, 0),
    v2011_02_r4(2011, 2, 4, 0),
    v2011_02_r5(2011, 2, 5, 0),
    v2011_02_r6(2011, 2, 6, 0),
    v2011_02_r7(2011, 2, 7, 0),


    /*- -------------------
     * Version 2012
     * ------------------- */
    v2012_00_r1(2012, 0, 1, 100),
    /**
     * From here on the minor value is nonzero, so getRelease returns it as it stands, e.g. 200 for
     * this entry.
     */
    v2012_01_r2(2012, 1, 2, 200),
    v2012_02_r3(2012, 2, 3, 300),
    v2012_02_r4(2012, 2, 4, 301),
    v2012_03_r5(2012, 3, 5, 400),
    v2012_03_r6(2012, 3, 6, 401),
    v2012_04_r7(2012, 4, 7, 402),
    v2012_04_r8(2012, 4, 8, 403),
    v2012_04_r9(2012, 4, 9, 404),
    v2012_04_r10(2012, 4, 10, 405),
    v2012_04_r11(2012, 4, 11, 406),


    /*- -------------------
     * Version 2013
     * ------------------- */
    v2013_00_r1(2013, 0, 1, 100),
    v2013_01_r2(2013, 1, 2, 200),
    v2013_01_r3(2013, 1, 3, 201),
    v2013_01_r4(2013, 1, 4, 202),
    v2013_01_r5(2013, 1, 5, 203),
    v2013_01_r6(2013, 1, 6, 204),
    v2013_01_r7(2013, 1, 7, 205),
    v2013_01_r8(2013, 1, 8, 206),


    /*- -------------------
     * Version 2014
     * ------------------- */
    v2014_00_r1(2014, 0, 1, 100),
    v2014_01_r2(2014, 1, 2, 200),
    v2014_01_r3(2014, 1, 3, 201),
    v2014_01_r4(2014, 1, 4, 202),
    v2014_01_r5(2014, 1, 5, 203),
    v2014_01_r6(2014, 1, 6, 204),
    v2014_01_r7(2014, 1, 7, 205),
    v2014_01_r8(2014, 1, 8, 206),


    /*- -------------------
     * Version 2015
     * ------------------- */
    v2015_00_r1(2015, 0, 1, 100),
    v2015_01_r2(2015, 1, 2, 200),
    v2015_01_r3(2015, 1, 3, 201),
    v2015_01_r4(2015, 1, 4, 202),
    v2015_01_r5(2015, 1, 5, 203),
    v2015_01_r6(2015, 1, 6, 204),
    v2015_01_r7(2015, 1, 7, 205),
    v2015_01_r8(2015, 1, 8, 206),


    /*- -------------------
     * Version 2016
     * ------------------- */
    v2016_00_r1(2016, 0, 1, 100),
    v2016_01_r2(2016, 1, 2, 200),
    v2016_01_r3(2016, 1, 3, 201),
    v2016_01_r4(2016, 1, 4, 202),
    v2016_01_r5(2016, 1, 5, 203),
    v2016_01_r6(2016, 1, 6, 204),
    v2016_01_r7(2016, 1, 7, 205),

    /*- -------------------
     * Version 2017
     * ------------------- */
    v2017_00_r1(2017, 0, 1, 100),
    v2017_01_r2(2017, 1, 2, 200),
    v2017_01_r3(2017, 1, 3, 201),
    v2017_01_r4(2017, 1, 4, 202),
    v2017_01_r5(2017, 1, 5, 203),
    v2017_01_r6(2017, 1, 6, 204),
    v2017_01_r7(2017, 1, 7, 205),

    /*- -------------------
     * Version 2018
     * ------------------- */
    v2018_00_r1(2018, 0, 1, 100),
    v2018_01_r2(2018, 1, 2, 200),
    v2018_01_r3(2018, 1, 3, 201),
    v2018_01_r4(2018, 1, 4, 203),
    v2018_01_r5(2018, 1, 5, 204),
    v2018_01_r6(2018, 1, 6, 205),

    /*- -------------------
     * Version 2019
     * ------------------- */
    v2019_00_r1(2019, 0, 1, 100),
    v2019_01_r2(2019, 1, 2, 200),
    v2019_01_r3(2019, 1, 3, 201),
    v2019_01_r4(2019, 1, 4, 202),
    v2019_01_r5(2019, 1, 5, 203),

    /*- -------------------
     * Version 2020
     * ------------------- */
    v2020_00_r1(2020, 0, 1, 100),
    /**
     * New constants belong after this one. compareTo follows declaration order, and CDReleaseRange
     * relies on that. getRelease counts ordinal steps from the year's base, so a year's entries
     * must stay together after their base.
     */
    v2020_01_r2(2020, 1, 2, 200);

    /*- ============================================================================
     * Constructor - Members
     * ============================================================================ */


    /**
     * The 4 digit year of the release
     */
    private final int mYear;

    /**
     * The release
     */
    private final int mCDNr;

    /**
     * The branch of the release
     */
    private final int mBranch;

    /**
     * The minor release value, if any. Otherwise this is 0
     */
    private final int mMinor;

    /**
     * Initializes an instance of <code>CDRelease</code>.
     *
     * @param pYear
     *        the year of the release
     * @param pCDNr
     *        the release
     * @param pBranch
     *        the branch of the release
     * @param pMinor
     *        the minor release, if any
     */
    CDRelease(int pYear, int pCDNr, int pBranch, int pMinor)
    {
        mYear = pYear;
        mCDNr = pCDNr;
        mBranch = pBranch;
        mMinor = pMinor;
    }

    /*- ============================================================================
     * Public Methods
     * ============================================================================ */

    /**
     * Gets the 4digit year of the release
     *
     * @return the year
     */
    public int getYear()
    {
        return mYear;
    }

    /**
     * Gets the Major release, which is the year
     *
     * @return the major
     */
    public int getMajor()
    {
        return getYear();
    }

    /**
     * Gets the CD release number
     *
     * @return the cd release
     */
    public int getCDNr()
    {
        return mCDNr;
    }

    /**
     * Gets the year as string
     *
     * @return the year string
     */
    public String getYearString()
    {
        // Gives e.g. "v2012", a form parseYear accepts back.
        return "v" + mYear;
    }

    /**
     * Gets the release version
     *
     * @return the release
     */
    public int getRelease()
    {
        // The minor release is the release if any
        if (mMinor != 0)
        {
            return mMinor;
        }

        // Otherwise it is (CDNr + 1) * 100 plus the offset from the year's base version
        CDRelease base = getYearBaseVersion(mYear);
        // Only a constant with CDNr 0 and branch 1 serves as base. The years before 2010 have
        // none, so their release is 0.
        if (base == null)
        {
            return 0;
        }

        // Example: v2010_02 gives (1 + 1) * 100 + 1 = 201, being one entry after its base
        // v2010_01.
        return (mCDNr + 1) * 100 + (ordinal() - base.ordinal());
    }

    /**
     * Gets the release version as string
     *
     * @return the release string
     */
    public String getReleaseString()
    {
        return String.valueOf(getRelease());
    }

    /**
     * Gets the branch of the release
     *
     * @return the branch
     */
    public int getBranch()
    {
        return mBranch;
    }

    /**
     * Determines if this release is a RC (ReleaseCandidate), which is the case for CDNr 0.
     *
     * @return true, if this release seems to be a RC
     */
    public boolean isReleaseCandidate()
    {
        return this.mCDNr == 0;
    }

    /**
     * Returns the major and minor versions as String
     *
     * @return major.minor version
     */
    public String toMajorMinorString()
    {
        // Yields e.g. "2012.402" for v2012_04_r7, or "2005.0" for a year without a base.
        return this.mYear + "." + getRelease();
    }

    /**
     * Gets the explicitly set minor release number
     *
     * @return the minor release if any, otherwise 0
     */
    public int getMinor()
    {
        return mMinor;
    }

    /**
     * Parses the year of a CD-release.
     * <p>Also this parses numbers without preceding 'v'.</p>
     *
     * @param pCDReleaseAsString the integer or string to decode
     * @param pDefault the value returned, if the string can not be parsed
     * @return the parsed int
     * @see StringUtil#parseInt(String, int)
     */
    public static int parseYear(@Nullable String pCDReleaseAsString, int pDefault)
    {
        if (StringUtil.isEmpty(pCDReleaseAsString))
        {
            return pDefault;
        }

        // Only a single leading 'v' or 'V' is stripped, so "v2012" and "2012" both parse to 2012.
        // The rest is left to StringUtil.parseInt with the same default.
        return pCDReleaseAsString.toLowerCase().startsWith("v")
                ? StringUtil.parseInt(pCDReleaseAsString.substring(1), pDefault)
                : StringUtil.parseInt(pCDReleaseAsString, pDefault);
    }


    /**
     * <p>As valueOf throws IllegalArgumentException on rogue input. This does not throw an IllegalArgumentException but<br>
     * return null in such a case.</p>
     *
     * @param pCDReleaseAsString
     *         the string to parse
     * @return the CDRelease parsed from the given String value or null
     * @see #valueOf(String)
     */
    @Nullable
    public static CDRelease valueOfNoException(@Nullable String pCDReleaseAsString)
    {
        if (StringUtil.isEmpty(pCDReleaseAsString))
        {
            return null;
        }

        try
        {
            // valueOf wants the exact constant name, such as "v2012_04_r11". Only
            // IllegalArgumentException is turned into null.
            return CDRelease.valueOf(pCDReleaseAsString);
        }
        catch (IllegalArgumentException iae)
        {
            return null;
        }
    }

    /**
     * Gets the <code>CDRelease</code> from the given year and release.
     * <p>If there is no appropriate release found null is returned.</p>
     *
     * @param pYear
     *        the year
     * @param pCDRelease
     *        the release
     * @return the <code>CDRelease</code>, if found, otherwise null
     */
    @Nullable
    public static CDRelease parse(@Nullable String pYear, @Nullable String pCDRelease)
    {
        int year = parseYear(pYear, -1);
        // -1 marks an unparsable value, so an explicit "-1" is rejected the same way.
        if (year == -1)
        {
            return null;
        }

        // This is the release number as given by getRelease, not the CD number.
        int release = StringUtil.parseInt(pCDRelease, -1);
        if (release == -1)
        {
            return null;
        }

        // Lookup the release
        for (CDRelease unit : values())
        {
            // Matching goes through getRelease, so parse("2012", "402") yields v2012_04_r7 and
            // parse("2005", "0") yields v2005. The first match in declaration order wins.
            if (unit.getYear() == year && unit.getRelease() == release)
            {
                return unit;
            }
        }

        return null;
    }

    /**
     * Gets the base version for the given year
     *
     * @param pYear the year
     * @return the base version
     */
    @Nullable
    public static CDRelease getYearBaseVersion(int pYear)
    {
        for (CDRelease unit : values())
        {
            // The first such constant is returned; no year before 2010 has one.
            if (unit.mYear == pYear && unit.mCDNr == 0 && unit.mBranch == 1)
            {
                return unit;
            }
        }

        return null;
    }
}
