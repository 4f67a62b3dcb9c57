package ch.abacus.java.build;

import javax.annotation.Nonnull;

/** Information about the build of this client. */
public final class BuildInfo {

	private BuildInfo() {
	}

	/**
	 * The revision of this client build: the {@code Implementation-Version} of the manifest of the jar holding this class, or {@code "unknown"} when
	 * it runs from classes without one.
	 */
	@Nonnull
	public static final String REVISION_STRING = revision();

	private static String revision() {
		Package p = BuildInfo.class.getPackage();
		String version = p != null ? p.getImplementationVersion() : null;
		return version != null ? version : "unknown";
	}
}
