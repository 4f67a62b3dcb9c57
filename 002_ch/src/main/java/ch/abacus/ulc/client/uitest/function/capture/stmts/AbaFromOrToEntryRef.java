/*
 * A reference to the from or to entry of an IASelectionPanel receiver. When something refers to
 * it, the writer gets an AbaFromOrToEntryRefStmt, and the boolean flag picks which accessor that
 * statement writes.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.PropertyRef;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Stmt;

/**
 * <pre><code>_receiver.(from|to)</code></pre>
 */
public final class AbaFromOrToEntryRef extends PropertyRef {

  public AbaFromOrToEntryRef(final String _identifier, final Ref _receiver, final boolean _from) {
    // The receiver type is fixed, so this reference is only meaningful on a selection panel.
    super(_identifier, _receiver, "IASelectionPanel");
    from = _from;
  }

  private final boolean from;

  @Override
  protected Stmt referencingStmt() {
    // Each call creates a new statement carrying the same from/to choice.
    return new AbaFromOrToEntryRefStmt(this, from);
  }
}
