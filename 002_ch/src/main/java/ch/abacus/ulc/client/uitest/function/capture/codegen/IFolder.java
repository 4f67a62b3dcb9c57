/*
 * Folding rule that reports its result for two statements through IActions callbacks.
 */
package ch.abacus.ulc.client.uitest.function.capture.codegen;

public interface IFolder {
  interface IActions {
    void rewriteTo(Stmt _from, Stmt _to);

    void foldInto(Stmt _stmt);
  }

  void rewrite(final Stmt _first, final Stmt _second, IActions _actions);
}
