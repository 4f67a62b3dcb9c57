/*
 * Holds a fixed catalogue of known builds as public static BuildRelease constants and finds them
 * by reflection rather than through a list. Each lookup walks the class's declared fields and
 * keeps those whose name starts with BUILD_ and whose type is BuildRelease, so adding a build
 * needs only a new constant named after its version. getBuild resolves a tag or a version string
 * to one constant, and isBuildAvailable wraps it. getBuilds and getBuildsByReleases collect the
 * constants of the given releases. No state is kept beyond the constants, and the class cannot be
 * instantiated.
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
public final class AvailableBuilds {
    /**
     * Private so the class is used only through its static members.
     */
    private AvailableBuilds() {
    }

    /**
     * Builds one catalogue entry, parsing the dotted version text with Version.of so each constant
     * carries a Version object rather than the raw string.
     */
    @Nonnull
    private static BuildRelease of(@Nonnull CDRelease cdRelease, @Nonnull String version, @Nonnull String buildTag) {
        return new BuildRelease(cdRelease, Version.of(version), buildTag);
    }

    /**
     * Constant names must be BUILD_ followed by the version with dots replaced by underscores,
     * because getBuild finds a version by composing that name; the tag is matched exactly as
     * written here.
     */
    public static final BuildRelease BUILD_2027_9999_17099 = of(CDRelease.of("trunk"), "2027.9999.17099", "trunk_20260318_0010");
    public static final BuildRelease BUILD_2027_9999_17098 = of(CDRelease.of("trunk"), "2027.9999.17098", "trunk_20260317_0010");
    public static final BuildRelease BUILD_2027_9999_17097 = of(CDRelease.of("trunk"), "2027.9999.17097", "trunk_20260316_0210");
    public static final BuildRelease BUILD_2027_9999_17096 = of(CDRelease.of("trunk"), "2027.9999.17096", "trunk_20260315_0210");
    public static final BuildRelease BUILD_2026_9999_17074 = of(CDRelease.of("v2026"), "2026.9999.17074", "v2026_20260318_0005");
    public static final BuildRelease BUILD_2026_9999_17073 = of(CDRelease.of("v2026"), "2026.9999.17073", "v2026_20260317_0005");
    public static final BuildRelease BUILD_2026_9999_17072 = of(CDRelease.of("v2026"), "2026.9999.17072", "v2026_20260316_0205");
    public static final BuildRelease BUILD_2026_200_17069 = of(CDRelease.of("v2026_01_r2"), "2026.200.17069", "v2026_01_r2_20260316_0005");
    public static final BuildRelease BUILD_2026_200_17068 = of(CDRelease.of("v2026_01_r2"), "2026.200.17068", "v2026_01_r2_20260315_0005");
    public static final BuildRelease BUILD_2026_200_17046 = of(CDRelease.of("v2026_01_r2"), "2026.200.17046", "v2026_01_r2_20260218_0005");
    public static final BuildRelease BUILD_2026_100_17000 = of(CDRelease.of("v2026_00_r1"), "2026.100.17000", "v2026_00_r1_20260115_0000");
    public static final BuildRelease BUILD_2026_100_16971 = of(CDRelease.of("v2026_00_r1"), "2026.100.16971", "v2026_00_r1_20251215_0000");
    public static final BuildRelease BUILD_2026_100_16957 = of(CDRelease.of("v2026_00_r1"), "2026.100.16957", "v2026_00_r1_20251201_0000");

    public static final BuildRelease BUILD_2025_9999_16937 = of(CDRelease.of("v2025"), "2025.9999.16937", "v2025_20260318_0200");
    public static final BuildRelease BUILD_2025_9999_16936 = of(CDRelease.of("v2025"), "2025.9999.16936", "v2025_20260317_0200");
    public static final BuildRelease BUILD_2025_9999_16935 = of(CDRelease.of("v2025"), "2025.9999.16935", "v2025_20260316_0200");
    public static final BuildRelease BUILD_2025_203_16930 = of(CDRelease.of("v2025_01_r4"), "2025.203.16930", "v2025_01_r4_20260316_0000");
    public static final BuildRelease BUILD_2025_203_16929 = of(CDRelease.of("v2025_01_r4"), "2025.203.16929", "v2025_01_r4_20260315_0000");
    public static final BuildRelease BUILD_2025_203_16907 = of(CDRelease.of("v2025_01_r4"), "2025.203.16907", "v2025_01_r4_20260218_0000");
    public static final BuildRelease BUILD_2025_203_16906 = of(CDRelease.of("v2025_01_r4"), "2025.203.16906", "v2025_01_r4_20260216_0000");
    public static final BuildRelease BUILD_2025_203_16877 = of(CDRelease.of("v2025_01_r4"), "2025.203.16877", "v2025_01_r4_20260115_0000");
    public static final BuildRelease BUILD_2025_203_16848 = of(CDRelease.of("v2025_01_r4"), "2025.203.16848", "v2025_01_r4_20251215_0724");
    public static final BuildRelease BUILD_2025_203_16822 = of(CDRelease.of("v2025_01_r4"), "2025.203.16822", "v2025_01_r4_20251117_0000");
    public static final BuildRelease BUILD_2025_203_16788 = of(CDRelease.of("v2025_01_r4"), "2025.203.16788", "v2025_01_r4_20251015_0000");
    public static final BuildRelease BUILD_2025_203_16762 = of(CDRelease.of("v2025_01_r4"), "2025.203.16762", "v2025_01_r4_20250919_0000");
    public static final BuildRelease BUILD_2025_201_16730 = of(CDRelease.of("v2025_01_r3"), "2025.201.16730", "v2025_01_r3_20250815_0712");
    public static final BuildRelease BUILD_2025_201_16693 = of(CDRelease.of("v2025_01_r3"), "2025.201.16693", "v2025_01_r3_20250715_0000");
    public static final BuildRelease BUILD_2025_201_16660 = of(CDRelease.of("v2025_01_r3"), "2025.201.16660", "v2025_01_r3_20250616_0000");
    public static final BuildRelease BUILD_2025_201_16623 = of(CDRelease.of("v2025_01_r3"), "2025.201.16623", "v2025_01_r3_20250515_1136");

    public static final BuildRelease BUILD_2024_9999_16658 = of(CDRelease.of("v2024"), "2024.9999.16658", "v2024_20260318_0210");
    public static final BuildRelease BUILD_2024_9999_16657 = of(CDRelease.of("v2024"), "2024.9999.16657", "v2024_20260317_0210");
    public static final BuildRelease BUILD_2024_204_16656 = of(CDRelease.of("v2024_01_r6"), "2024.204.16656", "v2024_01_r6_20260316_0010");
    public static final BuildRelease BUILD_2024_204_16655 = of(CDRelease.of("v2024_01_r6"), "2024.204.16655", "v2024_01_r6_20260315_0010");
    public static final BuildRelease BUILD_2024_204_16629 = of(CDRelease.of("v2024_01_r6"), "2024.204.16629", "v2024_01_r6_20260216_0010");
    public static final BuildRelease BUILD_2024_204_16598 = of(CDRelease.of("v2024_01_r6"), "2024.204.16598", "v2024_01_r6_20260115_0000");
    public static final BuildRelease BUILD_2024_204_16568 = of(CDRelease.of("v2024_01_r6"), "2024.204.16568", "v2024_01_r6_20251215_0000");
    public static final BuildRelease BUILD_2024_204_16542 = of(CDRelease.of("v2024_01_r6"), "2024.204.16542", "v2024_01_r6_20251117_0000");
    public static final BuildRelease BUILD_2024_203_16497 = of(CDRelease.of("v2024_01_r5"), "2024.203.16497", "v2024_01_r5_20251015_0015");
    public static final BuildRelease BUILD_2024_203_16467 = of(CDRelease.of("v2024_01_r5"), "2024.203.16467", "v2024_01_r5_20250915_0015");
    public static final BuildRelease BUILD_2024_203_16434 = of(CDRelease.of("v2024_01_r5"), "2024.203.16434", "v2024_01_r5_20250815_0712");
    public static final BuildRelease BUILD_2024_203_16402 = of(CDRelease.of("v2024_01_r5"), "2024.203.16402", "v2024_01_r5_20250715_0000");
    public static final BuildRelease BUILD_2024_203_16369 = of(CDRelease.of("v2024_01_r5"), "2024.203.16369", "v2024_01_r5_20250616_0000");
    public static final BuildRelease BUILD_2024_203_16334 = of(CDRelease.of("v2024_01_r5"), "2024.203.16334", "v2024_01_r5_20250515_0000");
    public static final BuildRelease BUILD_2024_203_16301 = of(CDRelease.of("v2024_01_r5"), "2024.203.16301", "v2024_01_r5_20250415_0000");
    public static final BuildRelease BUILD_2024_203_16268 = of(CDRelease.of("v2024_01_r5"), "2024.203.16268", "v2024_01_r5_20250316_0000");

    @Nullable
    public static BuildRelease getBuild(@Nullable String buildOrTag) {
        // Null and empty input stop here, before the startsWith calls below could see null.
        if (StringUtil.isEmpty(buildOrTag)) {
            return null;
        }
        // Only input starting with "v20" or "trunk_" is compared against buildTag. Every other input,
        // including tags of any other prefix, goes to the name lookup below.
        if (buildOrTag.startsWith("v20") || buildOrTag.startsWith("trunk_")) {
            // Scans every declared field, and the name prefix and type checks keep only catalogue
            // constants; the first one whose buildTag equals the input is returned. The JDK does
            // not promise any field order, but the tags listed here are distinct, so the order
            // does not change the result.
            for (Field field : AvailableBuilds.class.getDeclaredFields()) {
                String fieldName = field.getName();
                if (fieldName.startsWith("BUILD_")) {
                    if (field.getType() == BuildRelease.class) {
                        try {
                            BuildRelease buildRelease = (BuildRelease) field.get(null);
                            if (!buildOrTag.equals(buildRelease.buildTag())) {
                                continue;
                            }
                            return buildRelease;
                        } catch (IllegalAccessException e) {
                            // An access failure ends the whole search with null instead of trying
                            // the remaining fields.
                            return null;
                        }
                    }
                }
            }
            // Reached when no constant carries exactly this tag, for example a tag with a valid
            // prefix but a different suffix.
            return null;
        } else {
            // Any input not starting with "v20" or "trunk_" is taken as a version and mapped to a field name,
            // e.g. "2026.200.17069" becomes BUILD_2026_200_17069, so each constant's name must
            // mirror its version exactly.
            String fieldName = "BUILD_" + buildOrTag.replace('.', '_');
            // A field found by name is cast without the type check used in the scan. An unknown
            // version (NoSuchFieldException) and an access failure both give null; for example,
            // "trunk" lacks the "trunk_" prefix, becomes BUILD_trunk and returns null.
            try {
                Field field = AvailableBuilds.class.getDeclaredField(fieldName);
                return (BuildRelease) field.get(null);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                return null;
            }
        }
    }

    /**
     * @param release if null all builds will be returned
     * @return all available builds
     */
    @Nonnull
    public static List<BuildRelease> getBuilds(@Nullable CDRelease release) {
        // The order follows getDeclaredFields, which the JDK leaves unspecified;
        // getBuildsByReleases returns a sorted result instead.
        ArrayList<BuildRelease> result = new ArrayList<>();
        for (Field field : AvailableBuilds.class.getDeclaredFields()) {
            String fieldName = field.getName();
            if (fieldName.startsWith("BUILD_") && field.getType() == BuildRelease.class) {
                try {
                    BuildRelease buildRelease = (BuildRelease) field.get(null);
                    // The release filter compares by reference (==), so a build matches only if
                    // its stored CDRelease is the very instance passed in; a null release keeps
                    // every constant.
                    if (release == null || buildRelease.cdRelease() == release) {
                        result.add(buildRelease);
                    }
                } catch (IllegalAccessException e) {
                    // Unlike getBuild, an access failure here is rethrown unchecked rather than
                    // silently shrinking the result.
                    throw new RuntimeException(e);
                }
            }
        }
        return result;
    }

    /**
     * @return a <b>treeSet</b> containing all builds for <code>releases</code>.
     */
    @Nonnull
    public static Set<BuildRelease> getBuildsByReleases(CDRelease... releases) {
        // The TreeSet orders builds by BuildRelease.compareTo, that is by version, then tag, then
        // release, and keeps only one of any entries that compare as equal.
        TreeSet<BuildRelease> result = new TreeSet<>();
        for (Field field : AvailableBuilds.class.getDeclaredFields()) {
            String fieldName = field.getName();
            if (fieldName.startsWith("BUILD_") && field.getType() == BuildRelease.class) {
                try {
                    BuildRelease buildRelease = (BuildRelease) field.get(null);
                    // A null or empty varargs array means no filter, so calling with no arguments
                    // returns the whole catalogue.
                    if (releases == null || releases.length == 0) {
                        result.add(buildRelease);
                    } else {
                        // Releases are matched with equals rather than the identity check in
                        // getBuilds; the break skips the remaining arguments once a match has been
                        // added.
                        for (CDRelease release : releases) {
                            if (buildRelease.cdRelease().equals(release)) {
                                result.add(buildRelease);
                                break;
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return result;
    }

    /**
     * True only when getBuild resolves the input, so empty input, an unknown tag or an unknown
     * version all yield false.
     */
    public static boolean isBuildAvailable(@Nullable String buildOrTag) {
        return getBuild(buildOrTag) != null;
    }
}
