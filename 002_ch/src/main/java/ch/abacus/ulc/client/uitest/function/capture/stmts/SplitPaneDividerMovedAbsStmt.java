/*
 * Records an absolute split-pane divider move as the generated call ".moveDividerAbs(location)" on
 * an "ISplitPane" receiver. Its static block registers a pre-ref fold on pairs of these
 * statements: when both target the same receiver, the pair is folded into the second one, so a run
 * of drags on one pane keeps only the last location.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.MethodCall;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SameTypedFolder;

import javax.annotation.Nonnull;

public final class SplitPaneDividerMovedAbsStmt extends MethodCall {

    static {
        Folds.preRef.add(new SameTypedFolder<SplitPaneDividerMovedAbsStmt>(SplitPaneDividerMovedAbsStmt.class) {
            @Override
            protected void rewrite_(
                final @Nonnull SplitPaneDividerMovedAbsStmt a,
                final @Nonnull SplitPaneDividerMovedAbsStmt b,
                final @Nonnull IFolder.IActions actions) {
                // Moves on different receivers stay apart, so each pane keeps its own final
                // position.
                if (a.receiver().equals(b.receiver())) {
                    actions.foldInto(b);
                }
            }
        });
    }

    public SplitPaneDividerMovedAbsStmt(final @Nonnull Ref ref, final int location) {
        super(ref, "ISplitPane", ref, ".moveDividerAbs(", location, ")");
    }

}
