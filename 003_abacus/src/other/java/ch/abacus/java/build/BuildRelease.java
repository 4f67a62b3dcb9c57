/*
 * Identifies a build by its CD release, version and build tag, with an order and a text form used
 * to sort and store builds. toString joins the three parts with '-', and valueOf splits such text
 * back, checking each part against CDRelease, Version and PatchBuilder's release-tag pattern.
 * Other factories derive a build from a tag alone, from an INI file's Version section, or as the
 * base build of a release, and isBaseRelease recognises that base shape.
 */
package ch.abacus.java.build;

import ch.abacus.java.StringUtil;
import ch.abacus.java.Version;
import ch.abacus.java.io.IniFile;

import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Build informations.
 */
public record BuildRelease(@Nonnull CDRelease cdRelease, @Nonnull Version version, @Nonnull String buildTag)
        implements Comparable<BuildRelease> {
    @Override
    public int compareTo(BuildRelease o) {
        // Sorting is by version first, then tag text, then release, so builds of different
        // releases interleave by version.
        int result = version.compareTo(o.version);
        if (result != 0) return result;
        result = buildTag.compareTo(o.buildTag);
        if (result != 0) return result;
        return cdRelease.compareTo(o.cdRelease);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BuildRelease that = (BuildRelease) o;

        // The release is compared by reference here, while hashCode uses cdRelease.hashCode, so
        // equal builds must share the same CDRelease instance.
        if (cdRelease != that.cdRelease) return false;
        if (!version.equals(that.version)) return false;
        return buildTag.equals(that.buildTag);
    }

    @Override
    public int hashCode() {
        int result = cdRelease.hashCode();
        result = 31 * result + version.hashCode();
        result = 31 * result + buildTag.hashCode();
        return result;
    }

    @Nonnull
    @Override
    public String toString() {
        return cdRelease + "-" + version + "-" + buildTag;
    }

    /**
     * @return "string" oder Initialwert
     */
    @Nonnull
    public static BuildRelease valueOf(@Nullable String string, @Nonnull BuildRelease buildRelease) {
        // Empty text and any parse failure both return the given fallback; only
        // IllegalArgumentException is caught, so other exceptions from the parsers still
        // propagate.
        if (StringUtil.isEmpty(string)) {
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
        if (StringUtil.isEmpty(string)) {
            throw new IllegalArgumentException("Value is empty");
        }

        // The text is trimmed and then split on '-'. Parts beyond the third are ignored, and a
        // part that itself contains '-' shifts the remaining parts into the wrong positions.
        List<String> values = StringUtil.split(string.trim(), '-');
        if (values.size() < 3) {
            throw new IllegalArgumentException("Could not parse: '" + string + "'");
        }
        CDRelease cdRelease = CDRelease.vof(values.get(0));
        if (cdRelease == null) {
            throw new IllegalArgumentException("Could not parse CDRelease: '" + values.get(0) + "'");
        }

        Version version = Version.of(values.get(1));
        if (version.isEmpty()) {
            throw new IllegalArgumentException("Version is not valid: '" + string + "'");
        }

        String buildTag = values.get(2);
        // The whole tag must match the pattern, not just a prefix, because matches() is used.
        if (!PatchBuilder.RELEASE_TAG_NAME_PATTERN.matcher(buildTag).matches()) {
            throw new IllegalArgumentException("BuildTag has invalid format: '" + string + "'");
        }
        return new BuildRelease(cdRelease, version, buildTag);
    }

    /**
     * Searches the builds, whether {@code buildOrTag} matches the BuildTag, Version or ReleaseString.
     *
     * @param buildOrTag a BuildTag or Build
     * @return the build, or {@code null}.
     */
    @Nullable
    public static BuildRelease getBuild(@Nullable Set<BuildRelease> buildReleases, @Nullable String buildOrTag) {
        if (buildReleases == null) {
            return null;
        }
        if (StringUtil.isEmpty(buildOrTag)) {
            return null;
        }

        // For each build in iteration order, the tag, the version text and the release text are
        // tried in turn, so the first build matching any of the three wins. Passing a release name
        // therefore returns the first build of that release, which is the lowest one when the set
        // is a TreeSet.
        for (BuildRelease br : buildReleases) {
            if (buildOrTag.equals(br.buildTag())) {
                return br;
            }
            if (buildOrTag.equals(br.version().toString())) {
                return br;
            }
            if (buildOrTag.equals(br.cdRelease().toString())) {
                return br;
            }
        }
        return null;
    }

    /**
     * Approximate RELEASE for existing BuildTag (without building).
     */
    @Nullable
    public static BuildRelease approximateFromBuildTag(@Nonnull String buildTag) {
        Matcher matcher = PatchBuilder.RELEASE_TAG_NAME_PATTERN.matcher(buildTag);
        if (!matcher.matches()) {
            return null;
        }
        String cd = matcher.group("cd");
        CDRelease cdRelease = CDRelease.vof(cd);
        if (cdRelease != null) {
            // The version holds only the year and minor of the release parsed from the tag's cd
            // group, so any build number is lost; an unrecognised cd group gives null.
            return new BuildRelease(cdRelease, new Version(cdRelease.getYear(), cdRelease.getMinor()), buildTag);
        }
        return null;
    }

    @Nullable
    public static BuildRelease fromIniFile(IniFile atkIni) {
        if (atkIni == null) {
            return null;
        }

        // Only the Version key is checked; FullBaseVersion and BuildTag are used as read, without
        // the validation that valueOf applies.
        String versionValue = atkIni.getSection("Version").get("Version");
        if (StringUtil.isEmpty(versionValue)) {
            return null;
        }
        CDRelease cdRelease = CDRelease.parseIniFileVersion(versionValue);
        if (cdRelease == null) {
            return null;
        }
        return new BuildRelease(cdRelease, Version.parse(atkIni.getSection("Version").get("FullBaseVersion")), atkIni.getSection("Version").get("BuildTag"));
    }

    /**
     * @return BaseRelease von cdRelease. Ignoriert Patches.
     */
    @Nonnull
    public static BuildRelease createBase(@Nonnull CDRelease cdRelease) {
        // A base build uses the root release, version year.9999 and the year string as its tag,
        // which is the shape isBaseRelease tests for.
        return new BuildRelease(cdRelease.getRoot(), Version.parse(cdRelease.getYear() + ".9999"), cdRelease.getYearString());
    }

    /**
     * @return {@code true}, if release is a base release
     */
    public boolean isBaseRelease() {
        return cdRelease.getYearString().equals(buildTag) && version.getMinor() == 9999;
    }

}
