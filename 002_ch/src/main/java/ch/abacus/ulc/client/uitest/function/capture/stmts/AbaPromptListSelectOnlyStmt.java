/*
 * Selects the only entry of the prompt list. Its folders, registered before references are
 * resolved, merge repeated select-only calls and let a following select or cancel take over the
 * pair, so only the last prompt-list decision is written.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.TypedFolder;

import javax.annotation.Nonnull;

/**
 * {@code <...>.selectOnly(...)}
 */
public final class AbaPromptListSelectOnlyStmt extends AbaPromptListStmt {

  static {
    // Merging of two select-only statements is left to Folds.foldSimilar.
    Folds.preRef.add(Folds.foldSimilar(AbaPromptListSelectOnlyStmt.class));

    Folds.preRef.add(new TypedFolder<AbaPromptListSelectOnlyStmt, AbaPromptListSelectStmt>(
        AbaPromptListSelectOnlyStmt.class, AbaPromptListSelectStmt.class) {
      @Override
      protected void rewrite_(
          @Nonnull final AbaPromptListSelectOnlyStmt a, @Nonnull final AbaPromptListSelectStmt b,
          @Nonnull final IFolder.IActions actions) {
        // A select after a select-only wins; the select-only is dropped.
        actions.foldInto(b);
      }
    });

    Folds.preRef.add(new TypedFolder<AbaPromptListSelectOnlyStmt, AbaPromptListCancelStmt>(
        AbaPromptListSelectOnlyStmt.class, AbaPromptListCancelStmt.class) {
      @Override
      protected void rewrite_(
          @Nonnull final AbaPromptListSelectOnlyStmt a, @Nonnull final AbaPromptListCancelStmt b,
          @Nonnull final IFolder.IActions actions) {
        // A cancel after a select-only likewise keeps only the cancel.
        actions.foldInto(b);
      }
    });
  }

  public AbaPromptListSelectOnlyStmt(final Object... _code) {
    super(null, _code);
  }
}
