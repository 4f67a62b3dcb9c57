/*
 * Describes one command row of a patch: an action, optional platform and release restrictions, an
 * optional source path, archive items for UpdateJar, and the SHA-256 digest of copied content.
 * Empty platform or release sets mean no restriction, which isCurrentPlatformSupported and
 * isCDReleaseSupported apply. getPatchEntryName derives the item's location inside the archive
 * from its first release, first platform and source path, and copyItemToStream copies and hashes
 * the source file. The item stays mutable after construction through its setters and the chaining
 * archiveItems methods, which PatchInfo uses while loading and writing.
 */
package ch.abacus.java.build;

import ch.abacus.java.CollectionUtil;
import ch.abacus.java.OSUtil;
import ch.abacus.java.ObjectUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.io.MessageDigestOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Describes one Patch part including meta data and command to do
 */
public class PatchItem {
  /**
   * Possible actions to apply a patch item (command description)
   */
  @SuppressWarnings({"WeakerAccess", "unused"})
  public enum Action {
    /**
     * Delete a file
     */
    DeleteFile,
    /**
     * Add a new file
     */
    NewFile,
    /**
     * Replace a file
     */
    ReplaceFile,
    /**
     * Update jar file
     */
    UpdateJar,
    /**
     * Stop services
     */
    StopServices,
    /**
     * Restart services
     */
    RestartServices,
    /**
     * Set property in property file
     */
    SetProperty,
    /**
     * Remove property from property file
     */
    RemoveProperty
  }

  public enum Platform {
    Windows, Ubuntu, Darwin
  }

  /**
   * Empty sets are how "every platform" and "every release" are expressed, matching the isEmpty
   * checks in the support methods.
   */
  @SuppressWarnings("WeakerAccess")
  public static final Set<Platform> ALL_PLATFORMS = Collections.emptySet();
  @SuppressWarnings("WeakerAccess")
  public static final Set<CDRelease> ALL_RELEASES = Collections.emptySet();

  private final Action action;
  private final Set<Platform> platforms;
  private final Set<CDRelease> releases;
  private String relativeSourcePath;
  private List<String> archiveItems;
  private String sha256Digest;

  /**
   * The sets are stored as given, without copying or wrapping.
   */
  public PatchItem(@Nonnull Action action, @Nonnull Set<Platform> platformSet, @Nonnull Set<CDRelease> releases) {
    this.action = action;
    this.platforms = platformSet;
    this.releases = releases;
  }

  @Nonnull
  @SuppressWarnings("WeakerAccess")
  public Action getAction() {
    return action;
  }

  @Nonnull
  public Set<Platform> getPlatforms() {
    return platforms;
  }

  @Nonnull
  public Set<CDRelease> getReleases() {
    return releases;
  }

  @Override
  public boolean equals(Object o) {
    if(this == o) {
      return true;
    }
    if(o == null || getClass() != o.getClass()) {
      return false;
    }

    PatchItem patchItem = (PatchItem)o;

    if(action != patchItem.action) {
      return false;
    }
    if(!platforms.equals(patchItem.platforms)) {
      return false;
    }
    if(!releases.equals(patchItem.releases)) {
      return false;
    }
    if(!Objects.equals(relativeSourcePath, patchItem.relativeSourcePath)) {
      return false;
    }
    // A null archive list counts as equal to an empty one, so lazy creation in
    // getArchiveItemsIntern never changes equality.
    if(!Objects.equals(ObjectUtil.onNull(archiveItems, Collections.emptyList()), ObjectUtil.onNull(patchItem.archiveItems, Collections.emptyList()))) {
      return false;
    }
    return Objects.equals(sha256Digest, patchItem.sha256Digest);
  }

  @Override
  public int hashCode() {
    int result = action.hashCode();
    result = 31 * result + platforms.hashCode();
    result = 31 * result + releases.hashCode();
    result = 31 * result + (relativeSourcePath != null ? relativeSourcePath.hashCode() : 0);
    // null archive items count as an empty list, as in equals
    result = 31 * result + (archiveItems != null ? archiveItems.hashCode() : Collections.emptyList().hashCode());
    result = 31 * result + (sha256Digest != null ? sha256Digest.hashCode() : 0);
    return result;
  }


  @Nonnull
  @SuppressWarnings("UnusedReturnValue")
  public String getRelativeSourcePath() throws IllegalStateException {
    if(StringUtil.isEmpty(relativeSourcePath)) {
      throw new IllegalStateException("RelSourcePath is not available");
    }
    return relativeSourcePath;
  }

  public void setRelativeSourcePath(String relativeSourcePath) {
    this.relativeSourcePath = relativeSourcePath;
  }

  @SuppressWarnings("WeakerAccess")
  public boolean isRelSourcePathAvailable() {
    return StringUtil.is(relativeSourcePath);
  }

  /**
   * Returns the entry name of item in the zipped patch.
   * The Entry name is build as following: &lt;Release&gt;/&lt;Platform&gt;/RelSourcePath
   * @return entry name
   */
  @Nonnull
  public String getPatchEntryName() {
    // Only the first element of each set is used, release before platform. For example, one
    // release R, platform Windows and path lib/a.jar give R/Windows/lib/a.jar; with both sets
    // empty the result is just lib/a.jar.
    String relSourcePath = getRelativeSourcePath();
    String prefix = "";
    if(!getReleases().isEmpty()) {
      CDRelease release = getReleases().iterator().next();
      prefix += release.name() + "/";
    }
    if(!getPlatforms().isEmpty()) {
      Platform platform = getPlatforms().iterator().next();
      prefix += platform.name() + "/";
    }
    return prefix + relSourcePath;
  }

  public String getResourcePath() {
    // Matches the key of the item's manifest section and the entry name under which plain files
    // are stored.
    return "resources/" + getPatchEntryName();
  }

  /**
   * Returns the Base64 SHA-256 of the copied bytes and leaves out open, so the caller can keep
   * writing to the same zip stream. An IOException is rethrown unchecked.
   */
  public String copyItemToStream(@Nonnull String sourceAbac, @Nonnull OutputStream out) {
    Path path = Path.of(sourceAbac, getRelativeSourcePath());
    try {
      MessageDigestOutputStream digestOutputStream = MessageDigestOutputStream.sha256(out);
      Files.copy(path, digestOutputStream);
      return digestOutputStream.getBase64Checksum();
    } catch(IOException e) {
      throw new RuntimeException(e);
    }
  }

  @Nonnull
  private List<String> getArchiveItemsIntern() {
    if(archiveItems == null) {
      this.archiveItems = new ArrayList<>();
    }
    return archiveItems;
  }


  @Nonnull
  public List<String> getArchiveItems() {
    // Read-only view; additions go only through archiveItem and archiveItems.
    return Collections.unmodifiableList(getArchiveItemsIntern());
  }

  public String getSha256Digest() {
    return sha256Digest;
  }

  public void setSha256Digest(String sha256Digest) {
    this.sha256Digest = sha256Digest;
  }

  public PatchItem archiveItem(String item) {
    getArchiveItemsIntern().add(item);
    return this;
  }

  /**
   * Null arrays and null elements are skipped; returns this for chaining.
   */
  public PatchItem archiveItems(String... items) {
    if(items != null) {
      for(String item : items) {
        if(item != null) {
          archiveItem(item);
        }
      }
    }
    return this;
  }

  /**
   * Same rules as the varargs form; used when rebuilding items from the CSV.
   */
  public PatchItem archiveItems(@Nullable Collection<String> items) {
    if(items != null) {
      for(String item : items) {
        if(item != null) {
          archiveItem(item);
        }
      }
    }
    return this;
  }

  public boolean isCurrentPlatformSupported() {
    // No platforms listed means supported everywhere; note that getCurrentPlatform throws on an
    // unrecognised OS even when the set is empty.
    return getPlatforms().isEmpty() || getPlatforms().contains(getCurrentPlatform());
  }

  public boolean isCDReleaseSupported(CDRelease cdRelease) {
    return getReleases().isEmpty() || getReleases().contains(cdRelease);
  }

  @Nonnull
  public static Platform getCurrentPlatform() throws IllegalStateException {
    // Checked in order Windows, macOS, Linux; any Linux maps to Ubuntu.
    if(OSUtil.isWindows()) {
      return Platform.Windows;
    }
    if(OSUtil.isMac()) {
      return Platform.Darwin;
    }
    if(OSUtil.isLinux()) {
      return Platform.Ubuntu;
    }
    throw new IllegalStateException("Unsupported Platform: " + System.getProperty("os.name"));
  }


  @Override
  public String toString() {
    // Platforms and releases are joined into one field without a separator, and empty archive
    // lists are passed as null.
    return StringUtil.spaced(
        action,
        (platforms.isEmpty() ? "" : CollectionUtil.toString(platforms)) + (releases.isEmpty() ? "" : CollectionUtil.toString(releases)),
        relativeSourcePath,
        archiveItems == null || archiveItems.isEmpty() ? null : CollectionUtil.toString(archiveItems));
  }
}
