package ch.abacus.java.build;

import java.net.URI;

import javax.annotation.Nonnull;

/**
 * Info of a Build and how to download it
 */
@SuppressWarnings("unused")
public record BuildDownloadInfo(@Nonnull BuildRelease buildRelease, @Nonnull URI downloadURI) {

}
