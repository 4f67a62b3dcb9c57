/*
 * Stands for leaving an entry after a quick search confirmed with ENTER; only
 * AbaEntryQuickSearchSelectStmt's folder creates it. Its folders absorb a following LeaveToStmt,
 * TableColumnMoveToStmt or TableTreeColumnMoveToStmt in the same interaction into this statement.
 * The move those leave-steps would record is already implied by the leave, so each is dropped.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.RefUse;
import ch.abacus.ulc.client.uitest.function.capture.codegen.TypedFolder;

/**
 * leaves an entry opened via quickSearchSelect
 *
 * @see LeaveByStmt
 */
final class AbaEntryQuickSearchLeaveByStmt extends CapturedCall {
    static {
      // The pair (this, LeaveToStmt) collapses into _a, the leave statement.
      Folds.sameInteraction.add(new TypedFolder<AbaEntryQuickSearchLeaveByStmt, LeaveToStmt>(AbaEntryQuickSearchLeaveByStmt.class,
          LeaveToStmt.class) {
        @Override
        protected void rewrite_(final AbaEntryQuickSearchLeaveByStmt _a, final LeaveToStmt _b,
            final IFolder.IActions _actions) {
          _actions.foldInto(_a);
        }
      });

      // Same absorption for a table column move.
      Folds.sameInteraction.add(new TypedFolder<AbaEntryQuickSearchLeaveByStmt, TableColumnMoveToStmt>(AbaEntryQuickSearchLeaveByStmt.class,
          TableColumnMoveToStmt.class) {
        @Override
        protected void rewrite_(final AbaEntryQuickSearchLeaveByStmt _a, final TableColumnMoveToStmt _b,
            final IFolder.IActions _actions) {
          _actions.foldInto(_a);
        }
      });

      // Same absorption for a table tree column move.
      Folds.sameInteraction.add(new TypedFolder<AbaEntryQuickSearchLeaveByStmt, TableTreeColumnMoveToStmt>(AbaEntryQuickSearchLeaveByStmt.class,
          TableTreeColumnMoveToStmt.class) {
        @Override
        protected void rewrite_(final AbaEntryQuickSearchLeaveByStmt _a, final TableTreeColumnMoveToStmt _b,
            final IFolder.IActions _actions) {
          _actions.foldInto(_a);
        }
      });
    }

    /**
     * pre.: _receiver references an IAEntry
     */
    AbaEntryQuickSearchLeaveByStmt(final RefUse _receiver) {
      // Passes null for both the returned reference and the code fragment.
      super(_receiver, null, null);
    }
}
