package ch.abacus.java;

import ch.abacus.java.annotation.Reviewed;

import java.io.Serializable;
import java.util.Objects;
import java.util.StringTokenizer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Class representing a version object. The general syntax of a version is
 * <major>.<minor>.<build>
 *
 * @see java.util.StringTokenizer
 */
@XmlJavaTypeAdapter(Version.Adapter.class)
@Reviewed("CR-ATK-186")
@Immutable
public final class Version implements Comparable, Serializable, Emptyable {

    static final long serialVersionUID = 384172725182350307L;

    /**
     * Version 0.0.0. isEmpty is true for it, toString gives "", and parse returns it for invalid
     * text.
     */
    public static final Version EMPTY = new Version(0, 0);

    public static final Version ONE = new Version(1, 0);

    public static final Version TWO = new Version(2, 0);

    public static final Version V1 = ONE;

    public static final Version V2 = TWO;

    private final int mMajor;

    private final int mMinor;

    private final int mBuild;

    /**
     * Creates a new Version object with build 0.
     *
     * @param major
     * @param minor
     */
    public Version(int major, int minor) {
        this(major, minor, 0);
    }

    /**
     * Creates a new Version object.
     *
     * @param major
     * @param minor
     * @param build
     */
    public Version(int major, int minor, int build) {
        mMajor = major;
        mMinor = minor;
        mBuild = build;
    }

    /**
     * Creates a version from the given string.
     *
     * @param theVersionStr
     *
     * @throws IllegalArgumentException
     *             if the given string is not a valid version string
     *             representation.
     */
    public Version(@Nonnull String theVersionStr) throws IllegalArgumentException {
        // A null string throws NullPointerException here, not IllegalArgumentException.
        Objects.requireNonNull(theVersionStr);
        StringTokenizer token = new StringTokenizer(theVersionStr, ".");
        // Reached for "" or for a string of only dots.
        if (!token.hasMoreTokens()) {
            throw new IllegalArgumentException("Version '" + theVersionStr + "' is invalid!");
        }
        try {
            // parseInt failures, including values outside int range, become
            // IllegalArgumentException. A sign is accepted, so "-1" gives major -1.
            mMajor = Integer.parseInt(token.nextToken());
            mMinor = token.hasMoreTokens() ? Integer.parseInt(token.nextToken()) : 0;
            mBuild = token.hasMoreTokens() ? Integer.parseInt(token.nextToken()) : 0;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Version '" + theVersionStr + "' is invalid!");
        }
    }

    /**
     * Returns a string representation of this version.
     *
     * @return an empty string for an empty version.
     */
    @Override
    public String toString() {
        if (isEmpty()) {
            return "";
        }
        // A build of 0 or less is left out, so 1.2.0 prints "1.2", which parses back to the same
        // version.
        if (getBuild() > 0) {
            return getMajor() + "." + getMinor() + "." + getBuild();
        } else {
            return getMajor() + "." + getMinor();
        }
    }

    /**
     * Returns a string representation of this version for use in a text.
     */
    public String getText() {
        // Unlike toString, the empty version prints "0.0" here. Version 4.1.7 prints "4.1 Build
        // 7".
        if (getBuild() > 0) {
            return getMajor() + "." + getMinor() + " Build " + getBuild();
        } else {
            return getMajor() + "." + getMinor();
        }
    }

    /**
     * Gets the major version number.
     */
    public int getMajor() {
        return mMajor;
    }

    /**
     * Gets the minor version number.
     */
    public int getMinor() {
        return mMinor;
    }

    /**
     * Gets the build version number.
     */
    public int getBuild() {
        return mBuild;
    }

    /**
     * Returns a version that has the MajorVersion and the MinorVersion of this
     * version.
     *
     * @return A new Version(MajorVersion, MinorVersion).
     */
    public Version getVersionWithoutBuild() {
        return new Version(getMajor(), getMinor());
    }

    /**
     * Returns a boolean indicating whether this Version is equal to a given
     * Version object. Returns true if and only if the MajorVersion,
     * MinorVersion and the BuildVersion versions of these Versions are
     * equal. Returns false otherwise.
     *
     * @param obj
     */
    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof Version && ((Version) obj).getMajor() == getMajor()
                && ((Version) obj).getMinor() == getMinor() && ((Version) obj).getBuild() == getBuild();
    }

    /**
     * Compares two Version objects for order. Returns a 0 if this Version is
     * equal to the given Version, a value less than 0 if this Version is less
     * than the given Version, and a value greater than 0 if this Version is
     * greater than the anotherVersion.
     *
     * @param anotherVersion
     *
     * @return -1, 0 or 1.
     */
    public int compareTo(Version anotherVersion) {
        // compare the version in mMajor
        int i = getMajor() - anotherVersion.getMajor();
        // if they are equal then compare the version in mMinor
        if (i == 0) {
            i = getMinor() - anotherVersion.getMinor();
            if (i == 0) {
                // if they are equal then compare the version in mBuild
                i = getBuild() - anotherVersion.getBuild();
            }
        }

        // Component differences are reduced to -1, 0 or 1. Major decides first, then minor, then
        // build.
        return IntUtil.signum(i);
    }

    /**
     * Raw Comparable entry point; a non-Version argument throws ClassCastException.
     */
    @Override
    public int compareTo(@Nonnull Object o) {
        return compareTo((Version) o);
    }

    /**
     * Returns a hash code for this object.
     */
    @Override
    public int hashCode() {
        // Equal versions share all three parts, so their hashes agree with equals.
        return getMajor() ^ getMinor() ^ getBuild();
    }

    /**
     * Creates a new Version object from the given string. The string has to
     * start with the major number, optionally followed by dot separated minor
     * and build numbers.
     *
     * @param theVersion
     *
     * @return the parsed version, or {@link #EMPTY} if the string is invalid.
     */
    @Nonnull
    public static Version parse(String theVersion) {
        // Only IllegalArgumentException maps to EMPTY; a null string still throws from the
        // constructor.
        try {
            return new Version(theVersion);
        } catch (IllegalArgumentException e) {
            return EMPTY;
        }
    }

    /**
     * Same as {@link #parse(String)}.
     */
    @Nonnull
    public static Version of(String theVersion) {
        return parse(theVersion);
    }

    /**
     * Indicates whether or not this version is empty.
     *
     * @return True if major, minor and build are all 0.
     */
    @Override
    public boolean isEmpty() {
        return mMajor == 0 && mMinor == 0 && mBuild == 0;
    }

    public boolean isGreaterOrEqual(@Nonnull final Version newVersion) {
        return compareTo(newVersion) >= 0;
    }

    public boolean isGreater(@Nonnull final Version newVersion) {
        return compareTo(newVersion) > 0;
    }

    public boolean isLess(final Version newVersion) {
        return compareTo(newVersion) < 0;
    }

    public static class Adapter extends XmlAdapter<String, Version> {

        @Override
        public Version unmarshal(String v) throws Exception {
            // Null or empty text maps to EMPTY, matching marshal, which writes EMPTY as "".
            if (StringUtil.isEmpty(v)) {
                return EMPTY;
            }
            return new Version(v);
        }

        @Override
        public String marshal(Version v) {
            // A null version is written as "", which reads back as EMPTY, not null.
            return v != null ? v.toString() : "";
        }

    }

    @Nullable
    public static Version findVersion(@Nullable CharSequence string) {
        if (string == null) {
            return null;
        }

        StringBuilder value = new StringBuilder();
        int currState = 0;
        for (int i = 0; i < string.length(); ++i) {
            char c = string.charAt(i);

            if (Character.isDigit(c) ) {
                if (currState == 0) {
                    currState = 1;
                }
                value.append(c);
                // Input stops at 33 characters. A group too large for an int makes the constructor
                // throw, and null is returned.
                if (value.length() > 32) {
                    break; // support no tricky long string
                }
            } else if (currState > 0) {
                if (c == '.' && currState < 3) {
                    value.append(c);
                    ++currState;
                } else {
                    break;
                }
            }
        }
        if (StringUtil.isEmpty(value)) {
            return null;
        }
        try {
            return new Version(value.toString());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Nonnull
    public static Version parsePathSegment(@Nullable String pathSegment) {
        // Expects a lowercase "v" prefix: "v2.1" gives 2.1, while "2.1", "V2" or a bare "v" give
        // EMPTY.
        if (StringUtil.isEmpty(pathSegment)) {
            return EMPTY;
        }
        if (!pathSegment.startsWith("v")) {
            return EMPTY;
        }
        return parse(pathSegment.substring(1));
    }



}
