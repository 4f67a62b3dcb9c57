/*
 * Declares a single accessor, tableId, returning a long.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

public interface ITableStmt {
  long tableId();
}
