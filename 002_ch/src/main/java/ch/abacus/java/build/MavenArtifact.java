/*
 * Holds Maven coordinates (groupId, artifactId, version, packaging) as an immutable value. The
 * create overloads each take a leading prefix of the four parts. Instances also come from valueOf,
 * which parses a colon-separated string, and from readFromProperties, which reads the keys
 * groupId, artifactId, version and packaging. toString writes the colon form back.
 */
package ch.abacus.java.build;

import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.NonEmpty;

import java.util.List;
import java.util.Properties;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MavenArtifact
{
    private final String mGroupId;
    private final String mArtifactId;
    private final String mVersion;
    private final String mPackaging;

    private MavenArtifact(String groupId, String artifactId, String version, String packaging)
    // Konstruktor ist private, zum Erzeugen statische 'create'-Methoden verwenden!
    {
        mGroupId = groupId;
        mArtifactId = artifactId;
        mVersion = version;
        mPackaging = packaging;
    }

    public String getGroupId()
    {
        return mGroupId;
    }

    /**
     * The has methods treat an empty string like null, whereas toString skips only null parts.
     */
    public boolean hasGroupId()
    {
        return !StringUtil.isEmpty(mGroupId);
    }

    public String getArtifactId()
    {
        return mArtifactId;
    }

    public boolean hasArtifactId()
    {
        return !StringUtil.isEmpty(mArtifactId);
    }

    public String getVersion()
    {
        return mVersion;
    }

    public boolean hasVersion()
    {
        return !StringUtil.isEmpty(mVersion);
    }

    public String getPackaging()
    {
        return mPackaging;
    }

    public boolean hasPackaging()
    {
        return !StringUtil.isEmpty(mPackaging);
    }

    @Override
    public String toString()
    {
        // Version is written only after an artifactId, and packaging only after a version. So
        // create("g", "a", "1.0", "jar") yields "g:a:1.0:jar" and create("g") yields "g". A colon
        // goes before the artifactId only if something was written first.
        StringBuilder result = new StringBuilder();
        if (mGroupId != null)
        {
            result.append(mGroupId);
        }
        if (mArtifactId != null)
        {
            if (result.length() > 0)
            {
                result.append(':');
            }
            result.append(mArtifactId);
            if (mVersion != null)
            {
                result.append(':').append(mVersion);
                if (mPackaging != null)
                {
                    result.append(':').append(mPackaging);
                }
            }
        }
        return result.toString();
    }

    public static MavenArtifact create(@Nonnull @NonEmpty String groupId, @Nonnull @NonEmpty String artifactId,
            @Nonnull @NonEmpty String version, @Nonnull @NonEmpty String packaging)
    {
        return new MavenArtifact(groupId, artifactId, version, packaging);
    }

    public static MavenArtifact create(@Nonnull @NonEmpty String groupId, @Nonnull @NonEmpty String artifactId,
            @Nonnull @NonEmpty String version)
    {
        return new MavenArtifact(groupId, artifactId, version, null);
    }

    public static MavenArtifact create(@Nonnull @NonEmpty String groupId, @Nonnull @NonEmpty String artifactId)
    {
        return new MavenArtifact(groupId, artifactId, null, null);
    }

    public static MavenArtifact create(@Nonnull @NonEmpty String groupId)
    {
        return new MavenArtifact(groupId, null, null, null);
    }

    @Nullable
    public static MavenArtifact valueOf(@Nullable String artifactString)
    {
        return valueOf(artifactString, null);
    }

    /**
     * Empty or null input returns defaultArtifact, which may itself be null.
     */
    public static MavenArtifact valueOf(@Nullable String artifactString, MavenArtifact defaultArtifact)
    {
        if (StringUtil.isEmpty(artifactString))
        {
            return defaultArtifact;
        }
        // The number of colon-separated segments picks the create overload, so "g:a:1.0" gives
        // three parts without packaging. Five or more segments return defaultArtifact.
        List<String> segments = StringUtil.split(artifactString, ':');
        switch (segments.size())
        {
            case 1:
                return MavenArtifact.create(segments.get(0));
            case 2:
                return MavenArtifact.create(segments.get(0), segments.get(1));
            case 3:
                return MavenArtifact.create(segments.get(0), segments.get(1), segments.get(2));
            case 4:
                return MavenArtifact.create(segments.get(0), segments.get(1), segments.get(2), segments.get(3));
            default:
                return defaultArtifact;
        }
    }

    /**
     * Returns a new instance; this one is unchanged since all fields are final.
     */
    public MavenArtifact removePackaging()
    {
        return new MavenArtifact(mGroupId, mArtifactId, mVersion, null);
    }

    /**
     * Drops packaging as well, because toString would not print packaging without a version.
     */
    public MavenArtifact removeVersion()
    {
        return new MavenArtifact(mGroupId, mArtifactId, null, null);
    }

    @Nullable
    public static MavenArtifact readFromProperties(@Nullable Properties properties)
    {
        if (properties == null)
        {
            return null;
        }
        String groupId = properties.getProperty("groupId"); // -NON-NLS-
        String artifactId = properties.getProperty("artifactId"); // -NON-NLS-
        String version = properties.getProperty("version"); // -NON-NLS-
        String packaging = properties.getProperty("packaging"); // -NON-NLS-

        // Stops at the first missing or empty key and ignores later ones. With groupId and version
        // set but no artifactId, only the groupId is kept.
        if (StringUtil.isEmpty(groupId))
        {
            return null;
        }
        if (StringUtil.isEmpty(artifactId))
        {
            return MavenArtifact.create(groupId);
        }
        if (StringUtil.isEmpty(version))
        {
            return MavenArtifact.create(groupId, artifactId);
        }
        if (StringUtil.isEmpty(packaging))
        {
            return MavenArtifact.create(groupId, artifactId, version);
        }
        return MavenArtifact.create(groupId, artifactId, version, packaging);
    }
}
