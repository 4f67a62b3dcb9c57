package ch.abacus.java.build;

import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.NonEmpty;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Provides a simple pojo which at least contains the groupId field
 * and also an artifact
 *
 */
public class MavenArtifact
{

    /**
     * The group id
     */
    @Nullable
    private final String mGroupId;

    /**
     * The artifact id
     */
    @Nullable
    private final String mArtifactId;

    /**
     * The version
     */
    @Nullable
    private final String mVersion;

    /**
     * The packaging
     */
    @Nullable
    private final String mPackaging;

    /**
     * Instantiates an instance of <code>MavenArtifact</code>
     *
     * @param pGroupId
     *         the group id
     * @param pArtifactId
     *         the artifact id, may be null or empty
     * @param pVersion
     *         the optional version, may be null or empty
     * @param pPackaging
     *         the optional packaging, may be null or empty
     */
    private MavenArtifact(String pGroupId, String pArtifactId, String pVersion, String pPackaging)
    {
        mGroupId = pGroupId;
        mArtifactId = pArtifactId;
        mVersion = pVersion;
        mPackaging = pPackaging;
    }

    /**
     * Gets the group id
     *
     * @return the group id
     */
    public String getGroupId()
    {
        return mGroupId;
    }

    /**
     * Determines if this <code>MavenArtifact</code> has a group id set
     *
     * @return true, if it has a group id set
     */
    public boolean hasGroupId()
    {
        // Empty strings count as unset here, while toString only tests for null, so an empty but
        // non-null part still gets its separator.
        return !StringUtil.isEmpty(mGroupId);
    }

    /**
     * Gets the artifact id
     *
     * @return the artifact id
     */
    public String getArtifactId()
    {
        return mArtifactId;
    }

    /**
     * Determines if this <code>MavenArtifact</code> has a artifactId set
     *
     * @return true, if it has a artifactId set
     */
    public boolean hasArtifactId()
    {
        return !StringUtil.isEmpty(mArtifactId);
    }

    /**
     * Gets the version
     *
     * @return the version
     */
    public String getVersion()
    {
        return mVersion;
    }

    /**
     * Determines if this <code>MavenArtifact</code> has a version set
     *
     * @return true, if it has a version set
     */
    public boolean hasVersion()
    {
        return !StringUtil.isEmpty(mVersion);
    }

    /**
     * Gets the packaging
     *
     * @return the packaging
     */
    public String getPackaging()
    {
        return mPackaging;
    }

    /**
     * Determines if this <code>MavenArtifact</code> has a packaging set
     *
     * @return true, if it has a packaging set
     */
    public boolean hasPackaging()
    {
        return !StringUtil.isEmpty(mPackaging);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // Format is group:artifact:version:packaging, e.g. "g:a:1.0:jar". A version is only
        // printed with an artifact id, and packaging only with a version.
        if (mGroupId != null)
        {
            sb.append(mGroupId);
        }

        if (mArtifactId != null)
        {
            // Avoids a leading colon when the group id is missing.
            if (sb.length() > 0)
            {
                sb.append(':');
            }

            sb.append(mArtifactId);

            if (mVersion != null)
            {
                sb.append(':').append(mVersion);

                if (mPackaging != null)
                {
                    sb.append(':').append(mPackaging);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Creates a new <code>MavenArtifact</code> instance
     *
     * @param pGroupId
     *         the group id
     * @param pArtifactId
     *         the artifact id
     * @param pVersion
     *         the version
     * @param pPackaging
     *         the packaging
     * @return the created instance
     */
    public static MavenArtifact create(
            @Nonnull @NonEmpty String pGroupId,
            @Nonnull @NonEmpty String pArtifactId,
            @Nonnull @NonEmpty String pVersion,
            @Nonnull @NonEmpty String pPackaging)
    {
        return new MavenArtifact(pGroupId, pArtifactId, pVersion, pPackaging);
    }

    /**
     * Creates a new <code>MavenArtifact</code> instance
     *
     * @param pGroupId
     *         the group id
     * @param pArtifactId
     *         the artifact id
     * @param pVersion
     *         the version
     * @return the created instance
     */
    public static MavenArtifact create(
            @Nonnull @NonEmpty String pGroupId,
            @Nonnull @NonEmpty String pArtifactId,
            @Nonnull @NonEmpty String pVersion)
    {
        return new MavenArtifact(pGroupId, pArtifactId, pVersion, null);
    }

    /**
     * Creates a new <code>MavenArtifact</code> instance
     *
     * @param pGroupId
     *         the group id
     * @param pArtifactId
     *         the artifact id
     * @return the created instance
     */
    public static MavenArtifact create(
            @Nonnull @NonEmpty String pGroupId,
            @Nonnull @NonEmpty String pArtifactId)
    {
        return new MavenArtifact(pGroupId, pArtifactId, null, null);
    }

    /**
     * Creates a new <code>MavenArtifact</code> instance
     *
     * @param pGroupId
     *         the group id
     * @return the created instance
     */
    public static MavenArtifact create(@Nonnull @NonEmpty String pGroupId)
    {
        return new MavenArtifact(pGroupId, null, null, null);
    }

    /**
     * Creates a new <code>MavenArtifact</code> from the given string or null
     *
     * @param pArtifact
     *         the string to decode
     * @return the decoded or null if not possible to decode
     * @see #valueOf(String, MavenArtifact)
     */
    @Nullable
    public static MavenArtifact valueOf(@Nullable String pArtifact)
    {
        // Returns null when the string cannot be parsed.
        return valueOf(pArtifact, null);
    }

    /**
     * Creates a new <code>MavenArtifact</code> from the given string or the given default
     *
     * @param pArtifact
     *         the string to decode
     * @param pDefault
     *         the instance to be returned, if it's not possible to parse the given string value
     * @return the decoded artifact or the default, if parsing is not possible
     */
    public static MavenArtifact valueOf(@Nullable String pArtifact, MavenArtifact pDefault)
    {
        // Null or empty input returns the default without splitting.
        if (StringUtil.isEmpty(pArtifact))
        {
            return pDefault;
        }

        // The segment count picks the create overload: "g:a" gives group and artifact, and
        // "g:a:1.0:jar" fills all four. More than four segments fall through to the default.
        List<String> segments = StringUtil.split(pArtifact, ':');
        switch (segments.size())
        {
            case 1:
                return create(segments.get(0));
            case 2:
                return create(segments.get(0), segments.get(1));
            case 3:
                return create(segments.get(0), segments.get(1), segments.get(2));
            case 4:
                return create(segments.get(0), segments.get(1), segments.get(2), segments.get(3));
            default:
        }

        return pDefault;
    }

    /**
     * Creates a clone of this <code>MavenArtifact</code> and sets the packaging to null.
     *
     * @return the maven artifact clone without packaging
     */
    public MavenArtifact removePackaging()
    {
        // A new instance is returned and this one stays unchanged, as all fields are final.
        return new MavenArtifact(mGroupId, mArtifactId, mVersion, null);
    }

    /**
     * Creates a clone of this <code>MavenArtifact</code> and sets the packaging and the version to null.
     *
     * @return the maven artifact clone without packaging and version
     */
    public MavenArtifact removeVersion()
    {
        // Packaging is dropped too, since toString never prints packaging without a version.
        return new MavenArtifact(mGroupId, mArtifactId, null, null);
    }
}
