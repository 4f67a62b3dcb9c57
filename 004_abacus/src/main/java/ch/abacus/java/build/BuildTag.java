/*
 * Wraps a build tag string, rejects lengths outside the allowed range, and reads parts of it by
 * fixed offsets: the release name from the front and a date-time stamp from the last 13
 * characters, parsed in the Europe/Zurich zone. A tag of the shortest allowed length counts as a
 * root tag.
 */
package ch.abacus.java.build;

import ch.abacus.java.StringUtil;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public record BuildTag(@Nonnull
                       String buildTag) implements Comparable<BuildTag>
{
  private static final String  EXAMPLE_BUILD_TAG = "v2026_01_r3_20260630_0005";
  private static final String  EXAMPLE_ROOT_BUILD_TAG_PREFIX = "v2025";
  private static final String  EXAMPLE_ROOT_BUILD_TAG_POSTFIX = "20250703_0200";
  private static final String  EXAMPLE_ROOT_BUILD_TAG = EXAMPLE_ROOT_BUILD_TAG_PREFIX + "_" + EXAMPLE_ROOT_BUILD_TAG_POSTFIX;
  public static final ZoneId   ZONE = ZoneId.of("Europe/Zurich");
  public static final String   DATE_TAG_PATTERN = "yyyyMMdd_HHmm";
  public static final DateTimeFormatter TIMESTAMP_FORMATTER = DateTimeFormatter.ofPattern(DATE_TAG_PATTERN).withZone(ZONE);
  private static final int     CD_RELEASE_LEN = CDRelease.v2026_01_r3.name().length();
  
  public BuildTag
  {
    // Accepted lengths run from 19 (root form: a 5-character prefix, an underscore and the
    // 13-character stamp) to 25 (an 11-character release name, an underscore and the stamp); a
    // null tag throws a NullPointerException here.
    if (buildTag.length() < EXAMPLE_ROOT_BUILD_TAG.length())
    {
      throw new IllegalArgumentException("Build tag is too short");
    }
    if (buildTag.length() > EXAMPLE_BUILD_TAG.length())
    {
      throw new IllegalArgumentException("Build tag is too long");
    }
  }
  
  public boolean isRoot()
  {
    return isRoot(buildTag);
  }
  
  public static boolean isRoot(String buildTag)
  {
    return StringUtil.is(buildTag) && buildTag.length() == EXAMPLE_ROOT_BUILD_TAG.length();
  }
  
  /**
   * Only when the installation tag is in root form and the patch tag is not does the patch tag
   * shrink to its first 5 characters, an underscore and its last 13, so 25 characters become 19;
   * otherwise it comes back unchanged.
   */
  @SuppressWarnings("java:S5852")
  @Nonnull
  public static String adjustRoot(@Nonnull
                                  String patchBuildTag,
                                  String installationBuildTag)
  {
    if (installationBuildTag.length() == EXAMPLE_ROOT_BUILD_TAG.length() && patchBuildTag.length() != EXAMPLE_ROOT_BUILD_TAG.length())
    {
      // Make v2025_01_r3_xxxx --> v2025_xxxx
      return patchBuildTag.substring(0, EXAMPLE_ROOT_BUILD_TAG_PREFIX.length()) + "_" + patchBuildTag.substring(patchBuildTag.length() - EXAMPLE_ROOT_BUILD_TAG_POSTFIX.length());
    }
    return patchBuildTag;
  }
  
  public CDRelease getCDRelease()
  {
    // Takes the first 11 characters and resolves them through CDRelease.vof.
    return CDRelease.vof(buildTag.substring(0, CD_RELEASE_LEN));
  }
  
  @Override
  public int compareTo(BuildTag o)
  {
    // Plain string order; for tags with the same prefix, this orders them by the fixed-width stamp
    // at the end.
    return this.buildTag.compareTo(o.buildTag);
  }
  
  public String getDateString()
  {
    // the date part is always the tail, also for the shorter root tags
    return buildTag.substring(buildTag.length() - EXAMPLE_ROOT_BUILD_TAG_POSTFIX.length());
  }
  
  public ZonedDateTime getZonedDateTime()
  {
    return ZonedDateTime.parse(getDateString(), TIMESTAMP_FORMATTER);
  }
  
  public LocalDateTime getLocalDateTime()
  {
    return LocalDateTime.parse(getDateString(), TIMESTAMP_FORMATTER);
  }
  
  @Nullable
  public static BuildTag create(@Nullable
                                String buildTag)
  {
    // Gives null for null input or a length outside 19 to 25 instead of throwing.
    if (buildTag != null)
    {
      try
      {
        return new BuildTag(buildTag);
      }
      catch (IllegalArgumentException e)
      {
        // not a valid build tag
      }
    }
    return null;
  }
  
}
