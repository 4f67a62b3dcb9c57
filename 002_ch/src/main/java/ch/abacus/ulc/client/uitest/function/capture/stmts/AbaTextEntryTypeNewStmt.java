/*
 * Captures typing a new value into an ITextEdit as {@code .typeNew(value)}. Before references are
 * resolved, similar typeNew statements are merged by Folds.foldSimilar, and the value is written
 * as a writer constant shaped by an optional type hint.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

/**
 * {@code <...>.typeNew(<value>)}
 */
public final class AbaTextEntryTypeNewStmt extends CapturedCall implements IImpliesFocus {

  static {
    Folds.preRef.add(Folds.foldSimilar(AbaTextEntryTypeNewStmt.class));
  }

  /**
   * {@code <...>.typeNew(_value)}
   *
   * pre.: _ref reference ITextEdit
   */
  public AbaTextEntryTypeNewStmt(final Ref _ref, final Object _value, final Object _typeHint) {
    // Receiver and returned reference are the same edit, so later calls can follow.
    super(_ref, "ITextEdit", _ref);
    value = _value;
    typeHint = _typeHint;
  }

  /**
   * {@code <...>.typeNew(_value)}
   *
   * pre.: _ref reference ITextEdit
   */
  public AbaTextEntryTypeNewStmt(final Ref _ref, final Object _value) {
    // With no type hint, null is passed on to the writer's constant call.
    this(_ref, _value, null);
  }

  private final Object value;
  private final Object typeHint;

  @Override
  protected void writeTo(final ISourceCodeWriter _writer) {
    // The hint goes together with the value into constant, which then formats the literal.
    _writer.write(".typeNew(", _writer.constant(value, typeHint), ")");
  }

}
