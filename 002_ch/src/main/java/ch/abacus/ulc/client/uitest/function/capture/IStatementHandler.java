/*
 * Declares one callback, handle, which takes a Stmt to process.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Stmt;

interface IStatementHandler {
    void handle(Stmt _statement);
}
