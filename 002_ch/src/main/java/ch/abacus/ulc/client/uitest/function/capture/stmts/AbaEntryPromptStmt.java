/*
 * Captures {@code .prompt()} on an entry, which returns nothing, and registers folds for it at
 * class load. In the same interaction, two prompts on one receiver merge only when the first was
 * caused "byFocus". Before references are resolved, a prompt directly paired with a cancel,
 * select-only, select, trigger or plain prompt-list call is rewritten into an explicit {@code
 * .promptList()} on the same receiver followed by that prompt-list call. The generated test then
 * reaches the prompt list through the entry instead of through a bare prompt.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SameTypedSameReceiverFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.TypedFolder;

import javax.annotation.Nonnull;

/**
 * {@code <abaEntry>.prompt()}
 */
public class AbaEntryPromptStmt extends AbaEntryActionStmt {

  static {
    // Same type and same receiver are checked by SameTypedSameReceiverFolder before fold is
    // reached.
    Folds.sameInteraction.add(new SameTypedSameReceiverFolder<AbaEntryPromptStmt>(AbaEntryPromptStmt.class) {
      @Override
      protected void fold(final AbaEntryPromptStmt _a, final AbaEntryPromptStmt _b, final IFolder.IActions _actions) {
        // Prompts with any other cause skip the super call, so no fold happens and both statements
        // stay; the constant sits on the left, so a null cause is simply a mismatch.
        if ("byFocus".equals(_a.cause)) {
          super.fold(_a, _b, _actions);
        }
      }
    });

    Folds.preRef.add(new TypedFolder<AbaEntryPromptStmt, AbaPromptListCancelStmt>(AbaEntryPromptStmt.class,
        AbaPromptListCancelStmt.class) {
      @Override
      protected void rewrite_(@Nonnull final AbaEntryPromptStmt a, @Nonnull final AbaPromptListCancelStmt b,
          @Nonnull final IFolder.IActions actions) {
        // The prompt becomes a promptList call on the same receiver, and the cancel stays second,
        // so it now runs on the list that call returns.
        actions.rewriteTo(new AbaEntryPromptListStmt(a.receiver()), b);
      }
    });

    // Same rewrite for a select-only call; the four folders after the first differ only in the
    // second type.
    Folds.preRef.add(new TypedFolder<AbaEntryPromptStmt, AbaPromptListSelectOnlyStmt>(AbaEntryPromptStmt.class,
        AbaPromptListSelectOnlyStmt.class) {
      @Override
      protected void rewrite_(@Nonnull final AbaEntryPromptStmt a, @Nonnull final AbaPromptListSelectOnlyStmt b,
          @Nonnull final IFolder.IActions actions) {
        actions.rewriteTo(new AbaEntryPromptListStmt(a.receiver()), b);
      }
    });

    Folds.preRef.add(new TypedFolder<AbaEntryPromptStmt, AbaPromptListSelectStmt>(AbaEntryPromptStmt.class,
        AbaPromptListSelectStmt.class) {
      @Override
      protected void rewrite_(@Nonnull final AbaEntryPromptStmt a, @Nonnull final AbaPromptListSelectStmt b,
          @Nonnull final IFolder.IActions actions) {
        actions.rewriteTo(new AbaEntryPromptListStmt(a.receiver()), b);
      }
    });

    Folds.preRef.add(new TypedFolder<AbaEntryPromptStmt, AbaPromptListStmt>(AbaEntryPromptStmt.class,
        AbaPromptListStmt.class) {
      @Override
      protected void rewrite_(@Nonnull final AbaEntryPromptStmt a, @Nonnull final AbaPromptListStmt b,
          @Nonnull final IFolder.IActions actions) {
        actions.rewriteTo(new AbaEntryPromptListStmt(a.receiver()), b);
      }
    });

    Folds.preRef.add(new TypedFolder<AbaEntryPromptStmt, AbaPromptListTriggerStmt>(AbaEntryPromptStmt.class,
        AbaPromptListTriggerStmt.class) {
      @Override
      protected void rewrite_(@Nonnull final AbaEntryPromptStmt a, @Nonnull final AbaPromptListTriggerStmt b,
          @Nonnull final IFolder.IActions actions) {
        actions.rewriteTo(new AbaEntryPromptListStmt(a.receiver()), b);
      }
    });
  }

  /**
   * Compared only against "byFocus" in the same-interaction folder; written nowhere in the
   * generated code.
   */
  private final Object cause;

  public AbaEntryPromptStmt(Ref _ref, String _type, Object _cause) {
    // Null return reference: a prompt yields nothing later statements can use.
    super(_ref, _type, null, ".prompt()");
    cause = _cause;
  }
}
