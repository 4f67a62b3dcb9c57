/*
 * Writes the accessor that AbaFromOrToEntryRef stands for: {@code .from()} when the flag is true,
 * and {@code .to()} otherwise. Its flag is copied from the reference that creates it.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.PropertyRefStmt;

/**
 * <pre><code>_receiver.(from|to)</code></pre>
 */
public final class AbaFromOrToEntryRefStmt extends PropertyRefStmt {

  public AbaFromOrToEntryRefStmt(final AbaFromOrToEntryRef _ref, final boolean _from) {
    super(_ref);
    from = _from;
  }

  private final boolean from;

  @Override
  protected void writeTo(final ISourceCodeWriter _writer) {
    // Only a dot and the method name are written, so the receiver text must already precede this
    // fragment.
    if (from) {
      _writer.write(".from()");
    } else {
      _writer.write(".to()");
    }
  }
}
