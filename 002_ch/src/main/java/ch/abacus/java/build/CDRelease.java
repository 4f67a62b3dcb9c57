/*
 * Catalogues the product's releases as enum constants, each carrying a year, a CD number, a
 * branch, a minor number and a hotfix digit from 0 to 9. It converts between those constants and
 * the version strings built from them. Declaration order is the release order, because compareTo,
 * isLessThan, releasesForYear and latestKnown all rank constants by ordinal. getRelease derives a
 * number for constants whose minor is 0 from their distance to the year's base constant, and parse
 * matches against that derived number. The database form 'year.minorHFU' is written by
 * getDatabaseVersionString and read back by fromDatabaseVersionString.
 */
package ch.abacus.java.build;

import ch.abacus.java.IntSet;
import ch.abacus.java.StringUtil;

import java.util.Arrays;
import java.util.TreeSet;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Constants must be declared in release order, since every comparison here uses the ordinal.
 * Inserting a constant in the middle also shifts the derived release numbers of later constants of
 * the same year whose minor is 0.
 */
public enum CDRelease implements Comparable<CDRelease>
{
	v2002(2002, 1, 0, 0), v2003(2003, 1, 0, 0), v2004(2004, 1, 0, 0), v2005(2005, 1, 0, 0), v2006(2006, 1, 0, 0),
	/**
	 * For 2010 and 2011 the minor is 0, so getRelease computes the number. v2010_01 (CD 0, branch
	 * 1) is the year's base and gives (0+1)*100+0 = 100. v2010_02, one ordinal later with CD 1,
	 * gives (1+1)*100+1 = 201. Constants up to 2009 have CD 1 and branch 0, so no base is found
	 * and their release is 0.
	 */
	v2007(2007, 1, 0, 0), v2008(2008, 1, 0, 0), v2009(2009, 1, 0, 0), v2010_01(2010, 0, 1, 0), v2010_02(2010, 1, 2, 0),
	v2011_00_r1(2011, 0, 1, 0), v2011_01_r2(2011, 1, 2, 0), v2011_02_r3(2011, 2, 3, 0), v2011_02_r4(2011, 2, 4, 0),
	v2011_02_r5(2011, 2, 5, 0), v2011_02_r6(2011, 2, 6, 0), v2011_02_r7(2011, 2, 7, 0),

	v2012_00_r1(2012, 0, 1, 100), v2012_01_r2(2012, 1, 2, 200), v2012_02_r3(2012, 2, 3, 300), v2012_02_r4(2012, 2, 4, 301),
	v2012_03_r5(2012, 3, 5, 400), v2012_03_r6(2012, 3, 6, 401), v2012_04_r7(2012, 4, 7, 402), v2012_04_r8(2012, 4, 8, 403),
	v2012_04_r9(2012, 4, 9, 404), v2012_04_r10(2012, 4, 10, 405), v2012_04_r11(2012, 4, 11, 406),

	v2013_00_r1(2013, 0, 1, 100), v2013_01_r2(2013, 1, 2, 200), v2013_01_r3(2013, 1, 3, 201), v2013_01_r4(2013, 1, 4, 202),
	v2013_01_r5(2013, 1, 5, 203), v2013_01_r6(2013, 1, 6, 204), v2013_01_r7(2013, 1, 7, 205), v2013_01_r8(2013, 1, 8, 206),

	v2014_00_r1(2014, 0, 1, 100), v2014_01_r2(2014, 1, 2, 200), v2014_01_r3(2014, 1, 3, 201), v2014_01_r4(2014, 1, 4, 202),
	v2014_01_r5(2014, 1, 5, 203), v2014_01_r6(2014, 1, 6, 204), v2014_01_r7(2014, 1, 7, 205), v2014_01_r8(2014, 1, 8, 206),

	v2015_00_r1(2015, 0, 1, 100), v2015_01_r2(2015, 1, 2, 200), v2015_01_r3(2015, 1, 3, 201), v2015_01_r4(2015, 1, 4, 202),
	v2015_01_r5(2015, 1, 5, 203), v2015_01_r6(2015, 1, 6, 204), v2015_01_r7(2015, 1, 7, 205), v2015_01_r8(2015, 1, 8, 206),

	v2016_00_r1(2016, 0, 1, 100), v2016_01_r2(2016, 1, 2, 200), v2016_01_r3(2016, 1, 3, 201), v2016_01_r4(2016, 1, 4, 202),
	v2016_01_r5(2016, 1, 5, 203), v2016_01_r6(2016, 1, 6, 204), v2016_01_r7(2016, 1, 7, 205),

	v2017_00_r1(2017, 0, 1, 100), v2017_01_r2(2017, 1, 2, 200), v2017_01_r3(2017, 1, 3, 201), v2017_01_r4(2017, 1, 4, 202),
	v2017_01_r5(2017, 1, 5, 203), v2017_01_r6(2017, 1, 6, 204), v2017_01_r7(2017, 1, 7, 205),

	v2018_00_r1(2018, 0, 1, 100), v2018_01_r2(2018, 1, 2, 200), v2018_01_r3(2018, 1, 3, 201), v2018_01_r4(2018, 1, 4, 203),
	v2018_01_r5(2018, 1, 5, 204), v2018_01_r6(2018, 1, 6, 205), v2018_01_r7(2018, 1, 7, 206), 
	/**
	 * Shares minor 206 with v2018_01_r7 and differs only in the hotfix digit 9. That digit makes
	 * isBaseVersion true and lets fromDatabaseVersionString tell the two apart.
	 */
	v2018_01_r8(2018, 1, 7, 206, 9), //Base Version YYYY.Rel9 - DBv 206.9

	v2019_00_r1(2019, 0, 1, 100), v2019_01_r2(2019, 1, 2, 200), v2019_01_r3(2019, 1, 3, 201), v2019_01_r4(2019, 1, 4, 202),
	v2019_01_r5(2019, 1, 5, 203), v2019_01_r6(2019, 1, 6, 204), v2019_01_r7(2019, 1, 7, 205), 
	v2019_01_r8(2019, 1, 7, 205, 9), //Base Version YYYY.Rel9 - DBv 205.9

	v2020_00_r1(2020, 0, 1, 100), v2020_01_r2(2020, 1, 2, 200), v2020_01_r3(2020, 1, 3, 201), v2020_01_r4(2020, 1, 4, 203),
	v2020_01_r5(2020, 1, 5, 204), v2020_01_r6(2020, 1, 6, 205), v2020_01_r7(2020, 1, 7, 206), v2020_01_r8(2020, 1, 7, 206, 9), //Base Version YYYY.Rel9 - DBv 206.9

	v2021_00_r1(2021, 0, 1, 100), v2021_01_r2(2021, 1, 2, 200), v2021_01_r3(2021, 1, 3, 201), v2021_01_r4(2021, 1, 4, 202),
	v2021_01_r5(2021, 1, 5, 204), v2021_01_r6(2021, 1, 6, 205), v2021_01_r7(2021, 1, 7, 206), v2021_01_r8(2021, 1, 7, 206, 9),

	v2022_00_r1(2022, 0, 1, 100), v2022_01_r2(2022, 1, 2, 200), v2022_01_r3(2022, 1, 3, 201), v2022_01_r4(2022, 1, 4, 202),
	v2022_01_r5(2022, 1, 4, 202, 9),

	v2023_00_r1(2023, 0, 1, 100), v2023_01_r2(2023, 1, 2, 200), 
	v2023_01_r3(2023, 1, 2, 200, 9),
	v2023_01_r4(2023, 1, 4, 203), v2023_01_r5(2023, 1, 5, 205), v2023_01_r6(2023, 1, 6, 206),
	/**
	 * The root of a year: its maintenance line, built as "YYYY.9999" after the year's releases.
	 */
	v2023(2023, 1, 0, 9999, 9),

	/**
	 * Minor 0 with hotfix 9, so getBuildVersionString gives "2024.9999.0". Because no constant of
	 * 2024 has CD 0 and branch 1, getRelease yields 0 and toMajorMinorString gives "2024.0".
	 */
	v2024_00_r1(2024, 0, 0, 0, 9), //Base- und Latest-Version YYYY.Rel9
	v2024_01_r2(2024, 1, 2, 200), v2024_01_r3(2024, 1, 3, 201), v2024_01_r4(2024, 1, 4, 202),
	v2024(2024, 1, 0, 9999, 9),

	v2025_00_r1(2025, 0, 1, 100),
	v2025(2025, 1, 0, 9999, 9),

	v2026_01_r3(2026, 1, 3, 201),

	/**
	 * The development line, built as "YYYY.9999" of the year in development; it comes after all releases.
	 */
	trunk(2026, 1, 0, 9999),

	;

	/**
	 * Fixed at v2024_00_r1 rather than taken from latestKnown(), which returns trunk.
	 */
	public static final CDRelease THIS = v2024_00_r1;

	private final int mYear;
	private final int mCDNr;
	private final int mBranch;
	private final int mMinor;
	/**
	 * 0 to 9 when set through the five-argument constructor and 0 through the four-argument one; 9
	 * marks a base version.
	 */
	private final int mHotfixUpdate; // die X für YYYY.MMM.X

	/**
	 * An out-of-range hotfix digit throws while the enum constants are initialised, so the whole
	 * class fails to load.
	 */
	CDRelease(int iYear, int iCDNr, int iBranch, int iMinor, int hotfixUpdate)
	{
		mYear = iYear;
		mCDNr = iCDNr;
		mBranch = iBranch;
		mMinor = iMinor;
		mHotfixUpdate = checkHFU(hotfixUpdate);
	}

	CDRelease(int iYear, int iCDNr, int iBranch, int iMinor)
	{
		mYear = iYear;
		mCDNr = iCDNr;
		mBranch = iBranch;
		mMinor = iMinor;
		mHotfixUpdate = 0;
	}

	private static int checkHFU(int hotfixUpdate)
	{
		if (hotfixUpdate < 0 || hotfixUpdate > 9)
			throw new IllegalArgumentException("hotfixUpdate must be between 0 and 9");
		return hotfixUpdate;
	}

	public int getYear()
	{
		return mYear;
	}

	public int getMajor()
	{
		return getYear();
	}

	public int getCDNr()
	{
		return mCDNr;
	}

	public String getYearString()
	{
		return "v" + mYear;
	}

	/**
	 * Returns the stored minor when it is non-zero. Otherwise it derives a number from the year's
	 * base constant (CD 0, branch 1) as (CD+1)*100 plus the ordinal distance to that base. For
	 * example, v2011_02_r3 gives (2+1)*100+2 = 302. A year without a base yields 0.
	 */
	public int getRelease()
	{
		if (mMinor != 0)
		{
			return mMinor;
		}
		CDRelease baseVersion = getYearBaseVersion(mYear);
		if (baseVersion == null)
			return 0;
		return (mCDNr + 1) * 100 + (ordinal() - baseVersion.ordinal());
	}

	public String getReleaseString()
	{
		return String.valueOf(getRelease());
	}

	public int getBranch()
	{
		return mBranch;
	}

	public boolean isReleaseCandidate()
	{
		return (mCDNr == 0);
	}

	public String toMajorMinorString()
	{
		return mYear + "." + getRelease();
	}

	/**
	 * Uses getRelease, not the stored minor, so v2010_02 gives "2010." + "201" + hotfix 0 =
	 * "2010.2010".
	 */
	public String toMajorMinorStringHF()
	{
		return mYear + "." + StringUtil.zeroPad(getRelease(), 3) + getHotfixUpdate();
	}

	public int getMinor()
	{
		return mMinor;
	}

	public int getHotfixUpdate()
	{
		return mHotfixUpdate;
	}

	/**
	 * Independent of getYearBaseVersion, which looks for CD 0 and branch 1 instead of the hotfix
	 * digit.
	 */
	public boolean isBaseVersion()
	{
		return (mHotfixUpdate == 9);
	}

	/**
	 * Versteht ein optionales v vorne im String
	 * 
	 * @param sSource
	 * @param iDefaultValue Wert, wenn der String leer oder keine Zahl ist
	 */
	public static int parseYear(@Nullable String sSource, int iDefaultValue)
	{
		// Both "v2008" and "V2008" lose their prefix because of the toLowerCase check. A
		// non-numeric remainder falls back to the default passed on to StringUtil.parseInt.
		if (StringUtil.isEmpty(sSource))
			return iDefaultValue;

		int year;

		if (sSource.toLowerCase().startsWith("v"))
			year = StringUtil.parseInt(sSource.substring(1), iDefaultValue);
		else
			year = StringUtil.parseInt(sSource, iDefaultValue);

		return year;
	}

	/**
	 * Like valueOf: the constant of the name, e.g. "v2024_01_r4" or "trunk".
	 *
	 * @throws IllegalArgumentException if there is no constant of the name
	 */
	public static @Nonnull CDRelease of(@Nonnull String name)
	{
		return valueOf(name);
	}

	/**
	 * Like {@link #of(String)}, but null instead of an exception.
	 */
	public static @Nullable CDRelease vof(@Nullable String name)
	{
		return valueOfNoException(name);
	}

	/**
	 * Keine Exception, stattdessen null
	 */
	public static @Nullable CDRelease valueOfNoException(@Nullable String release)
	{
		if (StringUtil.isEmpty(release))
			return null;
		try
		{
			return valueOf(release);
		}
		catch (IllegalArgumentException x)
		{
			return null;
		}
	}

	/**
	 * @param major z. B. v2008 oder 2008
	 * @param minor z. B. 100
	 * @return null, wenn nichts gefunden
	 */
	public static @Nullable CDRelease parse(@Nullable String major, @Nullable String minor)
	{
		// -1 doubles as the not-found marker, so a literal year or minor of -1 also yields null.
		int year = CDRelease.parseYear(major, -1);
		if (year == -1)
			return null;

		int min = StringUtil.parseInt(minor, -1);
		if (min == -1)
			return null;

		// Compares against getRelease, so computed numbers match too: parse("v2010", "201") finds
		// v2010_02. The first constant in declaration order wins.
		for (CDRelease rel : CDRelease.values())
		{
			if (rel.getYear() == year && rel.getRelease() == min)
				return rel;
		}
		return null;
	}

	/**
	 * Liefert die Basis-Version eines Jahrgangs z. B. 2013
	 * 
	 * @param iYear
	 * @return 'v....' oder null, wenn nicht gefunden
	 */
	public static @Nullable CDRelease getYearBaseVersion(int iYear)
	{
		// Returns the first match in declaration order. Years 2002 to 2009, 2024 and 2026 have
		// none.
		for (CDRelease vers : CDRelease.values())
			if (vers.mYear == iYear && vers.mCDNr == 0 && vers.mBranch == 1) // mMinor und mHotfixUpdate
				// egal, sollen Jahr matchen
				return vers;
		return null;
	}

	/**
	 * Liefert die Datenbank-Version 'year.minorHFU', die Minor-Version wird auf 3 Stellen mit Nullen aufgefüllt. Bsp.
	 * 2012.4030
	 */
	public String getDatabaseVersionString()
	{
		// For example, v2018_01_r8 gives "2018." + "206" + "9" = "2018.2069".
		return mYear + "." + StringUtil.zeroPad(String.valueOf(mMinor), 3) + mHotfixUpdate;
	}

	/**
	 * Wie getDatabaseVersionString, HFU wird aber überschrieben
	 * 
	 * @param hfOverride
	 */
	public String getDatabaseVersionString(int hfOverride)
	{
		return mYear + "." + StringUtil.zeroPad(String.valueOf(mMinor), 3) + checkHFU(hfOverride);
	}

	/**
	 * Erzeugt einen CD-Release aus einem String der DB-Version 'year.minorHFU'. Also z.B. '2012.4030' wäre:
	 * 'v2012_04_r8'
	 * 
	 * @param v
	 * @return nicht null
	 */
	public static @Nonnull CDRelease fromDatabaseVersionString(String v)
	{
		// A non-numeric year makes Integer.parseInt throw NumberFormatException, whereas an
		// unreadable right part becomes 0, meaning minor 0 and hotfix 0. The last digit is the
		// hotfix and the rest is the minor, so "2018.2069" splits into minor 206 and hotfix 9.
		int year = Integer.parseInt(StringUtil.leftOf(v, "."));
		int dbv = StringUtil.parseInt(StringUtil.rightOf(v, "."), 0);
		int minor = dbv / 10;
		int hfu = (dbv % 10);
		// Every constant has hotfix 0 or 9, so digits 1 to 8 map to the hotfix-0 constant of that
		// minor: "2018.2063" yields v2018_01_r7.
		if (hfu > 0 && hfu < 9) // 1-8 ist dann 0
			hfu = 0;
		// Takes the first match in declaration order; when nothing matches, the loop ends and
		// IllegalArgumentException is thrown.
		for (CDRelease cdr : values())
		{
			if (cdr.mYear == year && cdr.mMinor == minor && cdr.mHotfixUpdate == hfu)
				return cdr;
		}

		throw new IllegalArgumentException("CDRelease for '" + v + "' not available!");
	}

	public static IntSet getAvailableYears()
	{
		IntSet ret = new IntSet();
		for (CDRelease cdr : values())
			ret.add(cdr.getYear());
		return ret;
	}

	public boolean isLessThan(@Nonnull CDRelease toCompare)
	{
		return (this.compareTo(toCompare) < 0);
	}

	@Nonnull
	public static TreeSet<CDRelease> releasesForYear(int year)
	{
		TreeSet<CDRelease> ret = new TreeSet<CDRelease>();
		for (CDRelease cdr : values())
		{
			if (cdr.getYear() == year)
				ret.add(cdr);
		}
		return ret;
	}

	public String toStringFull()
	{
		return "Year " + mYear + " CD " + mCDNr + " Minor " + mMinor + " BR " + mBranch + " HF " + mHotfixUpdate;
	}

	@Nonnull
	public static CDRelease latestKnown()
	{
		// values() returns a fresh array, so sorting it leaves the enum untouched. The sort is by
		// ordinal, so the last declared constant wins, currently trunk.
		CDRelease[] enums = CDRelease.values();
		if (enums.length == 0)
			throw new IllegalStateException("No CDRelease available!");
		Arrays.sort(enums);
		return enums[enums.length - 1];
	}

	public String getMinorString()
	{
		return StringUtil.zeroPad(String.valueOf(mMinor), 3);
	}

	/**
	 * Base versions collapse to "YYYY.9999.0" whatever their minor. Other constants use the padded
	 * stored minor, so v2024_01_r3 gives "2024.201.0".
	 */
	public String getBuildVersionString()
	{
		return (isBaseVersion()) ?
			getYear() + ".9999.0" :
			getYear() + "." + getMinorString() + "." + getHotfixUpdate();
	}
}
