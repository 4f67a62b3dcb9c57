/*
 * Identifies one build by CD release, version and build tag, and adds an ordering, a text form and
 * stepping among the registered builds. The ordering compares version, then tag, then CD release.
 * toString joins the three parts with dashes, and valueOf parses that form back, checking the tag
 * against the release tag pattern. next and previous sort every build from AvailableBuilds by
 * version, highest first, and move one place along that list.
 */
package ch.abacus.java.build;

import ch.abacus.java.StringUtil;
import ch.abacus.java.Version;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A Build with the version (year) and the Continuous Delivery ID
 * */
@SuppressWarnings("unused")
public record BuildRelease(@Nonnull CDRelease cdRelease, @Nonnull Version version, @Nonnull String buildTag) implements Comparable<BuildRelease> {

  /**
   * Tags compare as plain strings and CD releases by enum declaration order, so two builds with
   * the same version are told apart by tag before the CD release is consulted.
   */
  @Override
  public int compareTo(BuildRelease o)
  {
    int result = version.compareTo(o.version);
    if (result !=0){
      return result;
    }
    result = buildTag.compareTo(o.buildTag);
    if (result !=0){
      return result;
    }
    return cdRelease.compareTo(o.cdRelease);
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    BuildRelease that = (BuildRelease) o;

    if (cdRelease != that.cdRelease) return false;
    if (!version.equals(that.version)) return false;
    return buildTag.equals(that.buildTag);
  }

  @Override
  public int hashCode()
  {
    int result = cdRelease.hashCode();
    result = 31 * result + version.hashCode();
    result = 31 * result + buildTag.hashCode();
    return result;
  }

  /**
   * Return a representation of this object which is human-friendly.
   *
   * @return a human-friendly representation of this object.
   */
  @Override
  public String toString() {
    return cdRelease+"-"+version+"-"+buildTag;
  }

  
  /**
   * Falls back to the given default for null, empty or unparseable text; only
   * IllegalArgumentException is caught, so any other failure still propagates.
   */
  @Nonnull
  public static BuildRelease valueOf(@Nullable String string , @Nonnull BuildRelease buildRelease) {
    if (StringUtil.isEmpty(string)){
      return buildRelease;
    }
    try {
      return valueOf(string);
    } catch (IllegalArgumentException e) {
      return buildRelease;
    }
  }

  @Nonnull
  public static BuildRelease valueOf(@Nullable String string) throws IllegalArgumentException {
    // Only the first three dash-separated pieces are used: extra pieces are ignored and fewer than
    // three are rejected.
    List<String> values = StringUtil.split(string,'-');
    if (values.size()<3){
      throw new IllegalArgumentException("Could not parse: '"+string+"'");
    }
    // The enum's valueOf needs the exact constant name and throws IllegalArgumentException
    // otherwise, which the overload with a default turns into its fallback.
    CDRelease cdRelease = CDRelease.valueOf(values.get(0));
    Version version = Version.of(values.get(1));
    if (version.isEmpty()){
      throw new IllegalArgumentException("Version is not valid: '"+string+"'");
    }
    String buildTag = values.get(2);
    if (!PatchBuilder.RELEASE_TAG_NAME_PATTERN.matcher(buildTag).matches()){
      throw new IllegalArgumentException("BuildTag has invalid format: '"+string+"'");
    }
    return new BuildRelease(cdRelease,version,buildTag);
  }
  @Nullable
  public BuildRelease next(){
    // The binary search needs the list sorted by this same comparator, and it matches on version
    // alone, not on the whole build. With the list [A, B, C], a build equal in version to B sits
    // at index 1 and yields C, the next lower version; the last entry or an unknown version yields
    // null.
    List<BuildRelease> list = AvailableBuilds.getBuildsByReleases().stream().sorted(Comparator.comparing(BuildRelease::version).reversed()).toList();
    int i = Collections.binarySearch(list, this, Comparator.comparing(BuildRelease::version).reversed());
    if (i<0){
      //not found
      return null;
    }
    if (i<list.size()-1){
      return list.get(i+1);
    }
    return null;
  }

  @Nullable
  public BuildRelease previous(){
    List<BuildRelease> list = AvailableBuilds.getBuildsByReleases().stream().sorted(Comparator.comparing(BuildRelease::version).reversed()).toList();
    // Mirror of next: from index 1 in [A, B, C] this returns A, the next higher version, while
    // index 0 or an unknown version yields null.
    int i = Collections.binarySearch(list, this, Comparator.comparing(BuildRelease::version).reversed());
    if (i<0){
      //not found
      return null;
    }
    if (i>0){
      return list.get(i-1);
    }
    return null;
  }
}
