/*
 * Holds a fixed catalogue of BuildRelease constants, one per BUILD_ field, and answers lookups
 * over them by reflection. Each constant is built by the private of helper from a CD release, a
 * version string and a build tag. getBuild resolves two kinds of input. A build tag is found by
 * scanning every BUILD_ field for an equal tag, and a dotted version is found by turning it into a
 * field name; isBuildAvailable just tests that result. getBuilds and getBuildsByReleases filter
 * the same fields by CD release into a list or a sorted set, and approximateFromBuildTag builds a
 * new, unregistered BuildRelease from a tag's CD part. A new build must be a public static final
 * BuildRelease field named BUILD_ plus its version with dots replaced by underscores, or the
 * version lookup cannot find it.
 */
package ch.abacus.java.build;

import ch.abacus.java.StringUtil;
import ch.abacus.java.Version;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Registry of the known builds, each held in a BUILD_ constant.
 */
@SuppressWarnings("unused")
public final class AvailableBuilds {

  /**
   * Private and empty, so the class is used only through its static constants and lookups.
   */
  private AvailableBuilds() {
  }

  
  /**
   * Each name must equal BUILD_ followed by the version string with dots turned into underscores,
   * because getBuild finds versions by that name; for example version 2026.9999.16429 is looked up
   * as BUILD_2026_9999_16429. The reflective scans only see fields that start with BUILD_ and are
   * typed BuildRelease.
   */
  public static final BuildRelease BUILD_2026_9999_16429 = of(CDRelease.of("trunk"),"2026.9999.16429","trunk_20241126_0200");
  public static final BuildRelease BUILD_2026_9999_16428 = of(CDRelease.of("trunk"),"2026.9999.16428","trunk_20241125_0200");
  public static final BuildRelease BUILD_2026_9999_16427 = of(CDRelease.of("trunk"),"2026.9999.16427","trunk_20241124_0200");

  public static final BuildRelease BUILD_2025_9999_16424 = of(CDRelease.of("v2025"),"2025.9999.16424","v2025_20241126_0200");
  public static final BuildRelease BUILD_2025_9999_16423 = of(CDRelease.of("v2025"),"2025.9999.16423","v2025_20241125_0200");
  public static final BuildRelease BUILD_2025_9999_16422 = of(CDRelease.of("v2025"),"2025.9999.16422","v2025_20241124_0200");
  public static final BuildRelease BUILD_2025_9999_16280 = of(CDRelease.of("trunk"),"2025.9999.16280","trunk_20240821_1111");
  public static final BuildRelease BUILD_2025_100_16435 = of(CDRelease.of("v2025_00_r1"),"2025.100.16435","v2025_00_r1_20241126_0000");
  public static final BuildRelease BUILD_2025_100_16434 = of(CDRelease.of("v2025_00_r1"),"2025.100.16434","v2025_00_r1_20241125_0000");
  public static final BuildRelease BUILD_2025_100_16432 = of(CDRelease.of("v2025_00_r1"),"2025.100.16432","v2025_00_r1_20241122_1017");

  public static final BuildRelease BUILD_2024_9999_16153 = of(CDRelease.of("v2024"),"2024.9999.16153","v2024_20241126_0200");
  public static final BuildRelease BUILD_2024_9999_16152 = of(CDRelease.of("v2024"),"2024.9999.16152","v2024_20241125_0200");
  public static final BuildRelease BUILD_2024_9999_16151 = of(CDRelease.of("v2024"),"2024.9999.16151","v2024_20241124_0200");

  public static final BuildRelease BUILD_2024_202_16174 = of(CDRelease.of("v2024_01_r4"),"2024.202.16174","v2024_01_r4_20241126_0000");
  public static final BuildRelease BUILD_2024_202_16173 = of(CDRelease.of("v2024_01_r4"),"2024.202.16173","v2024_01_r4_20241125_0000");
  public static final BuildRelease BUILD_2024_202_16163 = of(CDRelease.of("v2024_01_r4"),"2024.202.16163","v2024_01_r4_20241115_0000");
  public static final BuildRelease BUILD_2024_202_16127 = of(CDRelease.of("v2024_01_r4"),"2024.202.16127","v2024_01_r4_20241015_0000");
  public static final BuildRelease BUILD_2024_202_16094 = of(CDRelease.of("v2024_01_r4"),"2024.202.16094","v2024_01_r4_20240916_0000");


  public static final BuildRelease BUILD_2024_201_16036 = of(CDRelease.of("v2024_01_r3"),"2024.201.16036","v2024_01_r3_20240819_0000");
  public static final BuildRelease BUILD_2024_201_16000 = of(CDRelease.of("v2024_01_r3"),"2024.201.16000","v2024_01_r3_20240716_0000");
  public static final BuildRelease BUILD_2024_201_15951 = of(CDRelease.of("v2024_01_r3"),"2024.201.15951","v2024_01_r3_20240617_0000");
  public static final BuildRelease BUILD_2024_201_15914 = of(CDRelease.of("v2024_01_r3"),"2024.201.15914","v2024_01_r3_20240515_0000");

  public static final BuildRelease BUILD_2024_200_15872 = of(CDRelease.of("v2024_01_r2"),"2024.200.15872","v2024_01_r2_20240415_0000");
  public static final BuildRelease BUILD_2024_200_15845 = of(CDRelease.of("v2024_01_r2"),"2024.200.15845","v2024_01_r2_20240315_0000");
  public static final BuildRelease BUILD_2024_200_15818 = of(CDRelease.of("v2024_01_r2"),"2024.200.15818","v2024_01_r2_20240219_0000");

  public static final BuildRelease BUILD_2024_100_15769 = of(CDRelease.of("v2024_00_r1"),"2024.100.15769","v2024_00_r1_20240115_0000");
  public static final BuildRelease BUILD_2024_100_15742 = of(CDRelease.of("v2024_00_r1"),"2024.100.15742","v2024_00_r1_20231215_0000");
  public static final BuildRelease BUILD_2024_100_15712 = of(CDRelease.of("v2024_00_r1"),"2024.100.15712","v2024_00_r1_20231115_0000");
  public static final BuildRelease BUILD_2024_100_15687 = of(CDRelease.of("v2024_00_r1"),"2024.100.15687","v2024_00_r1_20231017_0000");

  public static final BuildRelease BUILD_2023_9999_15900 = of(CDRelease.of("v2023"),"2023.9999.15900","v2023_20241126_0200");
  public static final BuildRelease BUILD_2023_9999_15899 = of(CDRelease.of("v2023"),"2023.9999.15899","v2023_20241125_0200");
  public static final BuildRelease BUILD_2023_9999_15898 = of(CDRelease.of("v2023"),"2023.9999.15898","v2023_20241124_0200");

  public static final BuildRelease BUILD_2023_206_15902 = of(CDRelease.of("v2023_01_r6"),"2023.206.15902","v2023_01_r6_20241126_0000");
  public static final BuildRelease BUILD_2023_206_15901 = of(CDRelease.of("v2023_01_r6"),"2023.206.15901","v2023_01_r6_20241125_0000");
  public static final BuildRelease BUILD_2023_206_15891 = of(CDRelease.of("v2023_01_r6"),"2023.206.15891","v2023_01_r6_20241115_0948");

  public static final BuildRelease BUILD_2023_205_15891 = of(CDRelease.of("v2023_01_r5"),"2023.205.15891","v2023_01_r5_20241015_0000");
  public static final BuildRelease BUILD_2023_205_15861 = of(CDRelease.of("v2023_01_r5"),"2023.205.15861","v2023_01_r5_20240916_0000");
  public static final BuildRelease BUILD_2023_205_15833 = of(CDRelease.of("v2023_01_r5"),"2023.205.15833","v2023_01_r5_20240819_0000");
  public static final BuildRelease BUILD_2023_205_15796 = of(CDRelease.of("v2023_01_r5"),"2023.205.15796","v2023_01_r5_20240715_0000");
  public static final BuildRelease BUILD_2023_205_15763 = of(CDRelease.of("v2023_01_r5"),"2023.205.15763","v2023_01_r5_20240617_0000");
  public static final BuildRelease BUILD_2023_205_15723 = of(CDRelease.of("v2023_01_r5"),"2023.205.15723","v2023_01_r5_20240515_0010");
  public static final BuildRelease BUILD_2023_205_15695 = of(CDRelease.of("v2023_01_r5"),"2023.205.15695","v2023_01_r5_20240415_0005");
  public static final BuildRelease BUILD_2023_205_15665 = of(CDRelease.of("v2023_01_r5"),"2023.205.15665","v2023_01_r5_20240315_0005");

  public static final BuildRelease BUILD_2023_203_15668 = of(CDRelease.of("v2023_01_r4"),"2023.203.15668","v2023_01_r4_20240215_0015");
  public static final BuildRelease BUILD_2023_203_15635 = of(CDRelease.of("v2023_01_r4"),"2023.203.15635","v2023_01_r4_20240115_0030");
  public static final BuildRelease BUILD_2023_203_15609 = of(CDRelease.of("v2023_01_r4"),"2023.203.15609","v2023_01_r4_20231215_0030");
  public static final BuildRelease BUILD_2023_203_15580 = of(CDRelease.of("v2023_01_r4"),"2023.203.15580","v2023_01_r4_20231115_0200");
  public static final BuildRelease BUILD_2023_203_15552 = of(CDRelease.of("v2023_01_r4"),"2023.203.15552","v2023_01_r4_20231015_0030");
  public static final BuildRelease BUILD_2023_203_15525 = of(CDRelease.of("v2023_01_r4"),"2023.203.15525","v2023_01_r4_20230915_0000");

  public static final BuildRelease BUILD_2023_201_15485 = of(CDRelease.of("v2023_01_r3"),"2023.201.15485","v2023_01_r3_20230815_0000");
  public static final BuildRelease BUILD_2023_201_15460 = of(CDRelease.of("v2023_01_r3"),"2023.201.15460","v2023_01_r3_20230717_0000");
  public static final BuildRelease BUILD_2023_201_15429 = of(CDRelease.of("v2023_01_r3"),"2023.201.15429","v2023_01_r3_20230615_0000");
  public static final BuildRelease BUILD_2023_201_15399 = of(CDRelease.of("v2023_01_r3"),"2023.201.15399","v2023_01_r3_20230516_0000");

  public static final BuildRelease BUILD_2023_200_15324 = of(CDRelease.of("v2023_01_r2"),"2023.200.15324","v2023_01_r2_20230417_0000");
  public static final BuildRelease BUILD_2023_200_15303 = of(CDRelease.of("v2023_01_r2"),"2023.200.15303","v2023_01_r2_20230328_0000");
  public static final BuildRelease BUILD_2023_200_15287 = of(CDRelease.of("v2023_01_r2"),"2023.200.15287","v2023_01_r2_20230315_0700");
  public static final BuildRelease BUILD_2023_200_15257 = of(CDRelease.of("v2023_01_r2"),"2023.200.15257","v2023_01_r2_20230215_0000");

  public static final BuildRelease BUILD_2023_100_15232 = of(CDRelease.of("v2023_00_r1"),"2023.100.15232","v2023_00_r1_20230116_0000");
  public static final BuildRelease BUILD_2023_100_15195 = of(CDRelease.of("v2023_00_r1"),"2023.100.15195","v2023_00_r1_20221212_0000");
  public static final BuildRelease BUILD_2023_100_15165 = of(CDRelease.of("v2023_00_r1"),"2023.100.15165","v2023_00_r1_20221115_0000");
  public static final BuildRelease BUILD_2023_100_15132 = of(CDRelease.of("v2023_00_r1"),"2023.100.15132","v2023_00_r1_20221017_0000");


  /**
   * Parses the dotted version with Version.of and pairs it with the CD release and tag; only the
   * constant initialisers above call it.
   */
  @Nonnull
  private static BuildRelease of(@Nonnull CDRelease cdRelease,@Nonnull String version,@Nonnull String buildTag){
    return new BuildRelease(cdRelease,Version.of(version),buildTag);
  }
  
  /**
   * Return the specified BuildRelease based on the build.
   *
   * @param buildOrTag a string with the build number or build tag.
   * @return returns the selected build or null
   */
  @Nullable
  public static BuildRelease getBuild(@Nullable String buildOrTag) {
    // Null and empty input both yield null before any reflection happens, so isBuildAvailable is
    // false for them.
    if (StringUtil.isEmpty(buildOrTag)) {
      return null;
    }
    // Input starting with "v20" or "trunk_" is treated as a build tag and matched against every
    // constant's buildTag. Anything else goes to the field-name lookup below.
    if (buildOrTag.startsWith("v20") || buildOrTag.startsWith("trunk_")) {
      // The scan repeats on every call and walks fields in the order getDeclaredFields reports,
      // which the JDK does not promise, so the first field with an equal tag wins.
      Field[] declaredFields = AvailableBuilds.class.getDeclaredFields();
      for (Field field : declaredFields) {
        // Both checks make sure the cast below only ever sees a BuildRelease constant.
        if (field.getName().startsWith("BUILD_") && field.getType() == BuildRelease.class) {
          try {
            // The field is static, so null is passed as the receiver.
            BuildRelease buildRelease = (BuildRelease) field.get(null);
            if (!buildOrTag.equals(buildRelease.buildTag())) {
              continue;
            }
            return buildRelease;
          } catch (IllegalAccessException e) {
            // An access failure is rethrown unchecked and reaches the caller instead of reading as
            // an unknown tag.
            throw new RuntimeException(e);
          }

        }
      }
      // A tag-shaped string that no constant carries, such as trunk_20000101_0000, ends here with
      // null.
      return null;
    }

    // Example: 2024.202.16174 becomes BUILD_2024_202_16174. Any other text, such as a tag without
    // the v20 or trunk_ prefix, simply produces a field name that does not exist.
    String fieldName = "BUILD_"+buildOrTag.replace('.','_');
    try {
      Field field = AvailableBuilds.class.getDeclaredField(fieldName);
      return (BuildRelease)field.get(null);
    } catch (NoSuchFieldException | IllegalAccessException e) {
    }
    // A missing field, the usual result for unknown input, is swallowed in the catch above and
    // reported as null.
    return null;
  }
  
  /**
   * List of all available builds filtered based on the cdRelease. If cdRelease is null all builds are returned.
   * 
   * @param release the cd name
   * @return the list of the matching available builds.
   */
  @Nonnull
  public static List<BuildRelease> getBuilds(@Nullable CDRelease release) {
    // A new mutable list is built on each call, in getDeclaredFields order; a null release means
    // no filter and every constant is returned.
    ArrayList<BuildRelease> result = new ArrayList<>();
    Field[] declaredFields = AvailableBuilds.class.getDeclaredFields();
    for (Field field : declaredFields) {
      if (field.getName().startsWith("BUILD_") && field.getType() == BuildRelease.class) {
        try {
          BuildRelease  buildRelease  = (BuildRelease)field.get(null);
          // The CD release is compared by identity; CDRelease is an enum, as
          // approximateFromBuildTag shows, so this behaves like equals.
          if (release==null || buildRelease.cdRelease() == release) {
            result.add(buildRelease);
          }
        } catch (IllegalAccessException e) {
          throw new RuntimeException(e);
        }
      }
    }
    return result;
  }

  @Nonnull
  public static Set<BuildRelease> getBuildsByReleases(CDRelease... releases)
  {
    // The TreeSet orders entries by BuildRelease.compareTo (version, then tag, then CD release),
    // so the result comes out sorted ascending and entries comparing equal are kept once.
    TreeSet<BuildRelease> result = new TreeSet<BuildRelease>();
    Field[] declaredFields = AvailableBuilds.class.getDeclaredFields();
    for (Field field : declaredFields)
    {
      if (field.getName().startsWith("BUILD_") && field.getType() == BuildRelease.class)
      {
        try {
          BuildRelease buildRelease = (BuildRelease)field.get(null);
          // A null or empty releases array, including a call with no arguments as
          // BuildRelease.next makes, means no filter and every build is added.
          if (releases != null && releases.length != 0)
          {
            CDRelease[] releaseArray = releases;
            int length = releases.length;

            for(int i = 0; i < length; ++i)
            {
              CDRelease release = releaseArray[i];
              // The break adds a build once, at its first matching release, so repeated releases
              // in the arguments change nothing; a null element never matches because equals is
              // called on the build's own release.
              if (buildRelease.cdRelease().equals(release))
              {
                result.add(buildRelease);
                break;
              }
            }
          } else {
            result.add(buildRelease);
          }
        } catch (IllegalAccessException e) {
          throw new RuntimeException(e);
        }
      }
    }
    return result;
  }
  
  /*
   * @return true if the given cdTag or buildNbr is known.
   */
  public static boolean isBuildAvailable(@Nullable String buildOrTag) {
    // True for a registered tag or for a dotted version that names a constant, under the same
    // rules as getBuild.
    return getBuild(buildOrTag)!=null;
  }

  
  /**
   * Creates a BuildRelease from a release build tag, the version is derived from its CD release.
   * @param buildTag the build tag
   * @return the approximated build or null if the tag does not match the release tag pattern
   */
  @Nullable
  public static BuildRelease approximateFromBuildTag(@Nonnull String buildTag) {
    // Only tags that fully match the release tag pattern, which must define a named group cd, are
    // converted; the result is never looked up among the constants.
    Matcher matcher = PatchBuilder.RELEASE_TAG_NAME_PATTERN.matcher(buildTag);
    if (matcher.matches()) {
      String cd = matcher.group("cd");
      // Enum.valueOf throws IllegalArgumentException if the captured cd text is not exactly a
      // CDRelease constant name, so a tag that matches the pattern can still fail here.
      CDRelease cdRelease = Enum.valueOf(CDRelease.class, cd);
      // The version holds only the release's year and minor, so it has no build-number part like
      // the registered constants do; this is why the result is only approximate.
      return new BuildRelease(cdRelease, new Version(cdRelease.getYear(),cdRelease.getMinor()), buildTag);
    }
    //not a release build tag
    return null;
  }
  

}
