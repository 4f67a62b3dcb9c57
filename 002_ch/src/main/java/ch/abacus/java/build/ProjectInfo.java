package ch.abacus.java.build;

/**
 * A project whose sources take part in building a patch; handed to the hooks of {@link PatchCreatorInterface}.
 */
public interface ProjectInfo {
}
