/*
 * Collects patch items through chained calls and turns them into a PatchInfo. Each file-related
 * method creates one PatchItem with an action, target platforms and releases. It records the
 * item's relative path and any extra archive items, appends the item to the patch list and merges
 * its releases into the builder's release set. Service stop and restart items carry no platforms
 * or releases. build reads the name, the releases and the item list as they stand at that moment.
 */
package ch.abacus.java.build;

import ch.abacus.java.CharPot;
import ch.abacus.java.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

public class PatchBuilder {

    /**
     * Trimmed patch name set by name. build passes it to PatchId.createNew, which rejects an empty
     * name, so name has to be called before build.
     */
    private String mName;
    /**
     * Patch items in the order the builder methods were called; getPatches creates the list
     * lazily.
     */
    private ArrayList<PatchItem> mPatches;
    /**
     * Union of the releases of every file item added. Being a TreeSet without a comparator, it
     * merges duplicates and keeps CDRelease's natural order.
     */
    private TreeSet<CDRelease> mReleases;
    public static final CharPot VALID_NAME_CHARACTERS = CharPot.of(CharPot.digits(), CharPot.a_z(), CharPot.A_Z(), CharPot.of(" -_"));

    /**
     * Tag of a release build: the CD release name (group "cd", e.g. v2024_01_r4) and the build time
     * (group "date", yyyyMMdd_HHmm), e.g. "v2024_01_r4_20241126_0000". Root and trunk tags such as
     * "v2025_20241126_0200" do not match.
     */
    public static final Pattern RELEASE_TAG_NAME_PATTERN = Pattern.compile("(?<cd>v\\d{4}_\\d{2}_r\\d+)_(?<date>\\d{8}_\\d{4})");

    /**
     * Returns the live list, creating it on first use, so items added through the returned list
     * become part of the patch.
     */
    @Nonnull
    public List<PatchItem> getPatches() {
        if (mPatches == null) {
            mPatches = new ArrayList<>();
        }
        return mPatches;
    }

    @Nonnull
    public Set<CDRelease> getReleases() {
        if (mReleases == null) {
            mReleases = new TreeSet<>();
        }
        return mReleases;
    }

    /**
     * The name is checked against VALID_NAME_CHARACTERS before trimming, so surrounding spaces
     * pass the check and are then dropped from the stored name.
     */
    @Nonnull
    public PatchBuilder name(@Nonnull String name) {
        if (StringUtil.isEmpty(name)) {
            throw new IllegalArgumentException("empty name is not allowed");
        }
        VALID_NAME_CHARACTERS.checkStringArgumentWhite(name);
        mName = name.trim();
        return this;
    }

    /**
     * Adds an UpdateJar item for the jar at relJarPath, with resourceNames as the item's archive
     * items.
     */
    @Nonnull
    public PatchBuilder jarPatch(@Nonnull Set<PatchItem.Platform> platformSet, @Nonnull Set<CDRelease> releases, String relJarPath, @Nonnull Set<String> resourceNames) {
        PatchItem pf = new PatchItem(PatchItem.Action.UpdateJar, platformSet, releases);
        pf.setRelativeSourcePath(relJarPath);
        getReleases().addAll(releases);
        getPatches().add(pf);
        pf.archiveItems(resourceNames);
        return this;
    }

    @Nonnull
    public PatchBuilder fileReplace(@Nonnull Set<PatchItem.Platform> platformSet, @Nonnull Set<CDRelease> releases, String relJarPath) {
        PatchItem pf = new PatchItem(PatchItem.Action.ReplaceFile, platformSet, releases);
        pf.setRelativeSourcePath(relJarPath);
        getReleases().addAll(releases);
        getPatches().add(pf);
        return this;
    }

    @Nonnull
    public PatchBuilder stopServices(String... services) {
        // The service names become the archive items. The empty platform and release sets mean
        // mReleases is left unchanged.
        getPatches().add(new PatchItem(PatchItem.Action.StopServices, Set.of(), Set.of()).archiveItems(services));
        return this;
    }

    @Nonnull
    public PatchBuilder restartServices(String... services) {
        getPatches().add(new PatchItem(PatchItem.Action.RestartServices, Set.of(), Set.of()).archiveItems(services));
        return this;
    }

    /**
     * The patch id is created here, so each call to build stamps the current time. The third
     * PatchInfo argument is always an empty set.
     */
    @Nonnull
    public PatchInfo build() {
        return new PatchInfo(PatchId.createNew(mName), mReleases, Collections.emptySet(), mPatches);
    }

    @Nonnull
    public PatchBuilder fileDelete(Set<PatchItem.Platform> platformSet, Set<CDRelease> releases, String relFilePath) {
        PatchItem pf = new PatchItem(PatchItem.Action.DeleteFile, platformSet, releases);
        pf.setRelativeSourcePath(relFilePath);
        getReleases().addAll(releases);
        getPatches().add(pf);
        return this;
    }

    @Nonnull
    public PatchBuilder fileNew(Set<PatchItem.Platform> platformSet, Set<CDRelease> releases, String relFilePath) {
        PatchItem pf = new PatchItem(PatchItem.Action.NewFile, platformSet, releases);
        pf.setRelativeSourcePath(relFilePath);
        getReleases().addAll(releases);
        getPatches().add(pf);
        return this;
    }

    public PatchBuilder setProperty(Set<PatchItem.Platform> platformSet, Set<CDRelease> releases, String relFilePath, String propertyPath, String propertyValue) {
        PatchItem pf = new PatchItem(PatchItem.Action.SetProperty, platformSet, releases);
        pf.setRelativeSourcePath(relFilePath);
        getReleases().addAll(releases);
        getPatches().add(pf);
        // The path and the value are archived as two consecutive items, path first.
        pf.archiveItem(propertyPath);
        pf.archiveItem(propertyValue);
        return this;
    }

    public PatchBuilder removeProperty(Set<PatchItem.Platform> platformSet, Set<CDRelease> releases, String relFilePath, String propertyPath) {
        PatchItem pf = new PatchItem(PatchItem.Action.RemoveProperty, platformSet, releases);
        pf.setRelativeSourcePath(relFilePath);
        getReleases().addAll(releases);
        getPatches().add(pf);
        pf.archiveItem(propertyPath);
        return this;
    }

}
