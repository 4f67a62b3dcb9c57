package ch.abacus.java.build;

import java.nio.file.Path;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Hooks for patch creation; only build is required, the others default to no-ops.
 */
public interface PatchCreatorInterface {

  /**
   * If the implementation uses an own source repo, then here define what we need to checkout in the workspace
   * @param buildRelease for this build tag
   * @return required additional checkout directory or null
   */
  @Nullable
  default String resolveSourceCheckoutBranch(BuildRelease buildRelease) {
    // Null means no extra checkout is needed.
    return null;
  }

  default void patchCheckoutSourceFile(BuildRelease buildRelease, ProjectInfo projectInfo,
          Path sourceFile){};

  /**
   * Define here the patch
   * @param builder for the PatchBuilder with reference to the Workspace
   */
  void build(@Nonnull PatchBuilder builder);

  /**
   * Called after the patch was created from the system
   * @param targetPatchFile created patch (ZIP) file
   */
  default void afterPatch(Path targetPatchFile) {};

}
