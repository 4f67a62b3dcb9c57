/*
 * Holds a fixed table of known builds as public static BuildRelease constants, each pairing a
 * release, a version and a build tag, and answers lookups by scanning those constants through
 * reflection. Every lookup reads only declared fields whose names start with BUILD_ and whose type
 * is BuildRelease, so adding a build means adding one such constant. getBuild finds one build by
 * tag or by version, isBuildAvailable wraps it, and getBuilds and getBuildsByReleases collect the
 * builds of given releases into a list or a sorted set. The constants are final and nothing
 * changes after class initialization.
 */
package ch.abacus.java.build;

import ch.abacus.java.StringUtil;
import ch.abacus.java.Version;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Available builds.
 */
public final class AvailableBuilds
{
  /**
   * Not instantiable; every member is static.
   */
  private AvailableBuilds()
  {
  }
  
  /**
   * Each name is BUILD_ followed by the version with dots turned into underscores, so version
   * 2026.201.17214 is BUILD_2026_201_17214; getBuild's version lookup rebuilds the field name
   * exactly this way, so a constant named otherwise could be found only by its tag.
   */
  public static final BuildRelease BUILD_2027_9999_17287 = of(CDRelease.of("trunk"), "2027.9999.17287",
      "trunk_20260717_0210");
  public static final BuildRelease BUILD_2027_9999_17280 = of(CDRelease.of("trunk"), "2027.9999.17280",
      "trunk_20260716_0210");
  public static final BuildRelease BUILD_2027_9999_17279 = of(CDRelease.of("trunk"), "2027.9999.17279",
      "trunk_20260715_0210");
  public static final BuildRelease BUILD_2027_9999_17278 = of(CDRelease.of("trunk"), "2027.9999.17278",
      "trunk_20260714_0210");
  public static final BuildRelease BUILD_2026_9999_17207 = of(CDRelease.of("v2026"), "2026.9999.17207",
      "v2026_20260717_0205");
  public static final BuildRelease BUILD_2026_9999_17206 = of(CDRelease.of("v2026"), "2026.9999.17206",
      "v2026_20260716_0205");
  public static final BuildRelease BUILD_2026_9999_17205 = of(CDRelease.of("v2026"), "2026.9999.17205",
      "v2026_20260715_0205");
  public static final BuildRelease BUILD_2026_9999_17204 = of(CDRelease.of("v2026"), "2026.9999.17204",
      "v2026_20260714_0205");
  public static final BuildRelease BUILD_2026_201_17214 = of(CDRelease.of("v2026_01_r3"), "2026.201.17214",
      "v2026_01_r3_20260717_0005");
  public static final BuildRelease BUILD_2026_201_17213 = of(CDRelease.of("v2026_01_r3"), "2026.201.17213",
      "v2026_01_r3_20260716_0005");
  public static final BuildRelease BUILD_2026_201_17211 = of(CDRelease.of("v2026_01_r3"), "2026.201.17211",
      "v2026_01_r3_20260715_0005");
  public static final BuildRelease BUILD_2026_201_17178 = of(CDRelease.of("v2026_01_r3"), "2026.201.17178",
      "v2026_01_r3_20260615_0005");
  public static final BuildRelease BUILD_2026_201_17145 = of(CDRelease.of("v2026_01_r3"), "2026.201.17145",
      "v2026_01_r3_20260514_0005");
  public static final BuildRelease BUILD_2026_200_17098 = of(CDRelease.of("v2026_01_r2"), "2026.200.17098",
      "v2026_01_r2_20260415_0005");
  public static final BuildRelease BUILD_2026_200_17069 = of(CDRelease.of("v2026_01_r2"), "2026.200.17069",
      "v2026_01_r2_20260316_0005");
  public static final BuildRelease BUILD_2026_200_17046 = of(CDRelease.of("v2026_01_r2"), "2026.200.17046",
      "v2026_01_r2_20260218_0005");
  public static final BuildRelease BUILD_2026_100_17000 = of(CDRelease.of("v2026_00_r1"), "2026.100.17000",
      "v2026_00_r1_20260115_0000");
  public static final BuildRelease BUILD_2026_100_16971 = of(CDRelease.of("v2026_00_r1"), "2026.100.16971",
      "v2026_00_r1_20251215_0000");
  public static final BuildRelease BUILD_2026_100_16957 = of(CDRelease.of("v2026_00_r1"), "2026.100.16957",
      "v2026_00_r1_20251201_0000");
  public static final BuildRelease BUILD_2025_203_17046 = of(CDRelease.of("v2025_01_r4"), "2025.203.17046",
      "v2025_01_r4_20260717_0000");
  public static final BuildRelease BUILD_2025_203_17045 = of(CDRelease.of("v2025_01_r4"), "2025.203.17045",
      "v2025_01_r4_20260716_0000");
  public static final BuildRelease BUILD_2025_203_17044 = of(CDRelease.of("v2025_01_r4"), "2025.203.17044",
      "v2025_01_r4_20260715_0000");
  public static final BuildRelease BUILD_2025_203_17014 = of(CDRelease.of("v2025_01_r4"), "2025.203.17014",
      "v2025_01_r4_20260615_0000");
  public static final BuildRelease BUILD_2025_203_16987 = of(CDRelease.of("v2025_01_r4"), "2025.203.16987",
      "v2025_01_r4_20260513_0000");
  public static final BuildRelease BUILD_2025_203_16959 = of(CDRelease.of("v2025_01_r4"), "2025.203.16959",
      "v2025_01_r4_20260415_0000");
  public static final BuildRelease BUILD_2025_203_16930 = of(CDRelease.of("v2025_01_r4"), "2025.203.16930",
      "v2025_01_r4_20260316_0000");
  public static final BuildRelease BUILD_2025_203_16907 = of(CDRelease.of("v2025_01_r4"), "2025.203.16907",
      "v2025_01_r4_20260218_0000");
  public static final BuildRelease BUILD_2025_203_16906 = of(CDRelease.of("v2025_01_r4"), "2025.203.16906",
      "v2025_01_r4_20260216_0000");
  public static final BuildRelease BUILD_2025_203_16877 = of(CDRelease.of("v2025_01_r4"), "2025.203.16877",
      "v2025_01_r4_20260115_0000");
  public static final BuildRelease BUILD_2025_203_16848 = of(CDRelease.of("v2025_01_r4"), "2025.203.16848",
      "v2025_01_r4_20251215_0724");
  public static final BuildRelease BUILD_2025_203_16822 = of(CDRelease.of("v2025_01_r4"), "2025.203.16822",
      "v2025_01_r4_20251117_0000");
  public static final BuildRelease BUILD_2025_203_16788 = of(CDRelease.of("v2025_01_r4"), "2025.203.16788",
      "v2025_01_r4_20251015_0000");
  public static final BuildRelease BUILD_2025_203_16762 = of(CDRelease.of("v2025_01_r4"), "2025.203.16762",
      "v2025_01_r4_20250919_0000");
  public static final BuildRelease BUILD_2025_201_16730 = of(CDRelease.of("v2025_01_r3"), "2025.201.16730",
      "v2025_01_r3_20250815_0712");
  public static final BuildRelease BUILD_2025_201_16693 = of(CDRelease.of("v2025_01_r3"), "2025.201.16693",
      "v2025_01_r3_20250715_0000");
  public static final BuildRelease BUILD_2025_201_16660 = of(CDRelease.of("v2025_01_r3"), "2025.201.16660",
      "v2025_01_r3_20250616_0000");
  public static final BuildRelease BUILD_2025_201_16623 = of(CDRelease.of("v2025_01_r3"), "2025.201.16623",
      "v2025_01_r3_20250515_1136");
  public static final BuildRelease BUILD_2024_9999_16782 = of(CDRelease.of("v2024"), "2024.9999.16782",
      "v2024_20260716_0210");
  public static final BuildRelease BUILD_2024_9999_16780 = of(CDRelease.of("v2024"), "2024.9999.16780",
      "v2024_20260715_0210");
  public static final BuildRelease BUILD_2024_205_16783 = of(CDRelease.of("v2024_01_r7"), "2024.205.16783",
      "v2024_01_r7_20260717_0010");
  public static final BuildRelease BUILD_2024_205_16782 = of(CDRelease.of("v2024_01_r7"), "2024.205.16782",
      "v2024_01_r7_20260716_0656");
  public static final BuildRelease BUILD_2024_204_16772 = of(CDRelease.of("v2024_01_r6"), "2024.204.16772",
      "v2024_01_r6_20260715_0010");
  public static final BuildRelease BUILD_2024_204_16741 = of(CDRelease.of("v2024_01_r6"), "2024.204.16741",
      "v2024_01_r6_20260615_0010");
  public static final BuildRelease BUILD_2024_204_16712 = of(CDRelease.of("v2024_01_r6"), "2024.204.16712",
      "v2024_01_r6_20260513_0010");
  public static final BuildRelease BUILD_2024_204_16685 = of(CDRelease.of("v2024_01_r6"), "2024.204.16685",
      "v2024_01_r6_20260415_0010");
  public static final BuildRelease BUILD_2024_204_16656 = of(CDRelease.of("v2024_01_r6"), "2024.204.16656",
      "v2024_01_r6_20260316_0010");
  public static final BuildRelease BUILD_2024_204_16629 = of(CDRelease.of("v2024_01_r6"), "2024.204.16629",
      "v2024_01_r6_20260216_0010");
  public static final BuildRelease BUILD_2024_204_16598 = of(CDRelease.of("v2024_01_r6"), "2024.204.16598",
      "v2024_01_r6_20260115_0000");
  public static final BuildRelease BUILD_2024_204_16568 = of(CDRelease.of("v2024_01_r6"), "2024.204.16568",
      "v2024_01_r6_20251215_0000");
  public static final BuildRelease BUILD_2024_204_16542 = of(CDRelease.of("v2024_01_r6"), "2024.204.16542",
      "v2024_01_r6_20251117_0000");
  public static final BuildRelease BUILD_2024_203_16497 = of(CDRelease.of("v2024_01_r5"), "2024.203.16497",
      "v2024_01_r5_20251015_0015");
  public static final BuildRelease BUILD_2024_203_16467 = of(CDRelease.of("v2024_01_r5"), "2024.203.16467",
      "v2024_01_r5_20250915_0015");
  public static final BuildRelease BUILD_2024_203_16434 = of(CDRelease.of("v2024_01_r5"), "2024.203.16434",
      "v2024_01_r5_20250815_0712");
  public static final BuildRelease BUILD_2024_203_16402 = of(CDRelease.of("v2024_01_r5"), "2024.203.16402",
      "v2024_01_r5_20250715_0000");
  public static final BuildRelease BUILD_2024_203_16369 = of(CDRelease.of("v2024_01_r5"), "2024.203.16369",
      "v2024_01_r5_20250616_0000");
  public static final BuildRelease BUILD_2024_203_16334 = of(CDRelease.of("v2024_01_r5"), "2024.203.16334",
      "v2024_01_r5_20250515_0000");
  public static final BuildRelease BUILD_2024_203_16301 = of(CDRelease.of("v2024_01_r5"), "2024.203.16301",
      "v2024_01_r5_20250415_0000");
  public static final BuildRelease BUILD_2024_203_16268 = of(CDRelease.of("v2024_01_r5"), "2024.203.16268",
      "v2024_01_r5_20250316_0000");
  
  /**
   * Creates one table entry, parsing the version string through Version.of; it runs during static
   * initialization, so any exception thrown here stops the class from initializing.
   */
  @Nonnull
  private static BuildRelease of(@Nonnull CDRelease cdRelease,
                                 @Nonnull String version,
                                 @Nonnull String buildTag)
  {
    return new BuildRelease(cdRelease, Version.of(version), buildTag);
  }
  
  /**
   * Looks up one build by tag or by version string; null or empty input gives null, as does a
   * string that matches no constant.
   */
  @SuppressWarnings({"java:S3011","java:S3242"})
  @Nullable
  public static BuildRelease getBuild(@Nullable
                                      String buildOrTag)
  {
    if (StringUtil.isEmpty(buildOrTag))
    {
      return null;
    }
    
    // Strings starting with "v20" or "trunk_" are treated as build tags and found by scanning all
    // constants. Anything else is taken as a version number.
    if (buildOrTag.startsWith("v20") || buildOrTag.startsWith("trunk_"))
    {
      // Linear scan over all declared fields, returning the first constant whose tag equals the
      // input exactly and case-sensitively, so a tag with extra characters or different case is
      // not found.
      for (Field field : AvailableBuilds.class.getDeclaredFields())
      {
        // The name and type check skips any other declared fields, such as constants of other
        // types, so only build entries are read.
        if (field.getName().startsWith("BUILD_") && field.getType() == BuildRelease.class)
        {
          try
          {
            // The field is static, so null is passed as the receiver.
            BuildRelease buildRelease = (BuildRelease)field.get(null);
            if (!buildOrTag.equals(buildRelease.buildTag()))
            {
              continue;
            }
            return buildRelease;
          }
          catch (IllegalAccessException e)
          {
            // An access failure ends the search with null rather than trying the remaining fields.
            return null;
          }
        }
      }
      return null;
    }
    else
    {
      // Version lookup maps 2024.203.16268 to BUILD_2024_203_16268 and reads that one field
      // directly; a string with no such constant raises NoSuchFieldException, which is turned into
      // null below.
      String fieldName = "BUILD_" + buildOrTag.replace('.', '_');
      try
      {
        Field field = AvailableBuilds.class.getDeclaredField(fieldName);
        return (BuildRelease)field.get(null);
      }
      catch (NoSuchFieldException | IllegalAccessException e)
      {
        return null;
      }
    }
  }
  
  /**
   * Collects every constant whose release is the given one, or every constant when release is
   * null. The comparison uses ==, so a match needs the identical CDRelease instance rather than an
   * equal one; getBuildsByReleases uses equals instead. The list follows getDeclaredFields order,
   * which the JDK leaves unspecified.
   */
  @SuppressWarnings({"java:S3011","java:S3242"})
  @Nonnull
  public static List<BuildRelease> getBuilds(@Nullable CDRelease release)
  {
    List<BuildRelease> result = new ArrayList<>();
    for (Field field : AvailableBuilds.class.getDeclaredFields())
    {
      if (field.getName().startsWith("BUILD_") && field.getType() == BuildRelease.class)
      {
        try
        {
          BuildRelease buildRelease = (BuildRelease)field.get(null);
          if (release == null || buildRelease.cdRelease() == release)
          {
            result.add(buildRelease);
          }
        }
        catch (IllegalAccessException e)
        {
          // Unlike getBuild, an access failure here is rethrown as an unchecked exception instead
          // of giving a quiet empty answer.
          throw new RuntimeException(e);
        }
      }
    }
    return result;
  }
  
  public static boolean isBuildAvailable(@Nullable
                                         String buildOrTag)
  {
    // True when getBuild finds a constant by tag or by version, so null and empty input give
    // false.
    return getBuild(buildOrTag) != null;
  }
  
  /**
   * Collects the constants belonging to any of the given releases, matched with equals; a null
   * array or no arguments select every constant. The TreeSet orders results by BuildRelease's
   * natural order and keeps only one of any entries that compare as equal, so BuildRelease must be
   * comparable or the first add fails.
   */
  @SuppressWarnings({"java:S3011","java:S3242"})
  @Nonnull
  public static Set<BuildRelease> getBuildsByReleases(CDRelease... releases)
  {
    Set<BuildRelease> result = new TreeSet<>();
    for (Field field : AvailableBuilds.class.getDeclaredFields())
    {
      if (field.getName().startsWith("BUILD_") && field.getType() == BuildRelease.class)
      {
        try
        {
          BuildRelease buildRelease = (BuildRelease)field.get(null);
          if (releases == null || releases.length == 0)
          {
            result.add(buildRelease);
          }
          else
          {
            // The break skips the remaining releases once one matches; the set would ignore a
            // repeated add anyway.
            for (CDRelease release : releases)
            {
              if (buildRelease.cdRelease().equals(release))
              {
                result.add(buildRelease);
                break;
              }
            }
          }
        }
        catch (IllegalAccessException e)
        {
          // Access failures surface as unchecked exceptions, as in getBuilds.
          throw new RuntimeException(e);
        }
      }
    }
    return result;
  }
}
