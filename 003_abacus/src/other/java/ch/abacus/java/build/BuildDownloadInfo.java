/*
 * Pairs a BuildRelease with its download URI and the sets of tags it affects and fixes; instances
 * sort by their build alone, ignoring the URI and the tag sets.
 */
package ch.abacus.java.build;

import java.net.URI;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Information about a downloadable build, including affected and fixed tags.
 */
public record BuildDownloadInfo(@Nonnull BuildRelease buildRelease, @Nonnull URI downloadURI, @Nonnull Set<String> affectedTags,
                                @Nonnull Set<String> fixedTags)
        implements Comparable<BuildDownloadInfo> {
    @Override
    public int compareTo(BuildDownloadInfo o) {
        return buildRelease().compareTo(o.buildRelease());
    }

    /**
     * Creates an entry with empty immutable tag sets.
     */
    public static BuildDownloadInfo createVirtual(@Nonnull BuildRelease buildRelease, @Nonnull URI downloadURI) {
        return new BuildDownloadInfo(buildRelease, downloadURI, Set.of(), Set.of());
    }
}
