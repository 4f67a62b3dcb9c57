/*
 * Tests the pre-reference fold of captured column-move statements, once for a table and once for a
 * table tree. Each test marks a first click on column a as sent to the server, folds a second
 * click on a after it, then folds a click on column b after that second click. The actions stub
 * ignores rewrites and records every folded statement in the shared list, so the assertion sees
 * exactly what the fold gave away.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Stmt;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.UITable;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Script capture: a click on a table column the server already saw stays in the written script. */
class CapturedColumnMovesTest {
    /**
     * A session built from nulls, shared by both tests; the table override and the table-tree
     * statements hand this same instance to the statements.
     */
    final UISession session = new UISession(null, null);
    /**
     * Statements passed to foldInto, in call order; JUnit creates a new test instance per method,
     * so each test starts with an empty list.
     */
    final List<Stmt> folded = new ArrayList<>();
    final IFolder.IActions actions = new IFolder.IActions() {
        // Rewrites are not recorded: the tests only check which statement gets folded.
        public void rewriteTo(Stmt _from, Stmt _to) {
        }

        public void foldInto(Stmt _stmt) {
            folded.add(_stmt);
        }
    };

    /**
     * A column reference that writes no source and points at no statement; the same instance is
     * passed to both clicks that must hit one column.
     */
    static Ref column(String name) {
        return new Ref(name) {
            protected Stmt referencingStmt() {
                return null;
            }

            protected void writeTo(ISourceCodeWriter _writer) {
            }
        };
    }

    /** Sent click on A, click on A again, click on B: the merged click on A is not folded away. */
    @Test
    void aSentTableClickKeepsItsColumnAfterASameColumnClick() {
        // The overridden getSession hands the statements the test's session.
        UITable table = new UITable() {
            public UISession getSession() {
                return session;
            }
        };
        Ref a = column("a");
        TableColumnMoveToStmt sent = new TableColumnMoveToStmt(table, a, "CLICK", null);
        // Only this first click is marked as sent; the second click on a is not.
        sent.goesToServer();
        TableColumnMoveToStmt again = new TableColumnMoveToStmt(table, a, "CLICK", null);
        // After both rewrites, exactly one fold has happened, and it is of the second click on a;
        // the sent click is never folded.
        Folds.preRef.rewrite(sent, again, actions);
        Folds.preRef.rewrite(again, new TableColumnMoveToStmt(table, column("b"), "CLICK", null), actions);
        assertEquals(List.of(again), folded);
    }

    @Test
    void aSentTableTreeClickKeepsItsColumnAfterASameColumnClick() {
        Ref a = column("a");
        // Same sequence as the table test, with the session passed directly instead of through a
        // table.
        TableTreeColumnMoveToStmt sent = new TableTreeColumnMoveToStmt(session, a, "CLICK", null, null);
        sent.goesToServer();
        TableTreeColumnMoveToStmt again = new TableTreeColumnMoveToStmt(session, a, "CLICK", null, null);
        Folds.preRef.rewrite(sent, again, actions);
        Folds.preRef.rewrite(again, new TableTreeColumnMoveToStmt(session, column("b"), "CLICK", null, null), actions);
        assertEquals(List.of(again), folded);
    }
}
