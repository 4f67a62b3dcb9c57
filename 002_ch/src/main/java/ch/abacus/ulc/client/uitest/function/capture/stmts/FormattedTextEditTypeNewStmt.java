/*
 * Records typing new text into a text edit, writing ".typeNew(text)" itself; the text-only
 * constructor assumes ITextEdit and unescaped text. A preRef rule keeps the later of two on equal
 * receivers.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SameTypedFolder;

public final class FormattedTextEditTypeNewStmt extends CapturedCall implements IImpliesFocus {
  private final String text;
  private final boolean escaped;

  public FormattedTextEditTypeNewStmt(Ref _ref, String _text) {
    this(_ref, ReplayTypeInfo.ITextEdit, _text, false);
  }
  public FormattedTextEditTypeNewStmt(Ref _ref, String _receiverType, String _text, boolean _escaped) {
    super(_ref, _receiverType, _ref);
    text = _text;
    escaped = _escaped;
  }

  @Override
  protected void writeTo(ISourceCodeWriter _writer) {
    Object text = this.text;
    // Unescaped text goes through the writer's constant() first; escaped text is written exactly
    // as stored.
    if( !escaped )
      text = _writer.constant(this.text);
    _writer.write(".typeNew(", text, ")");
  }

  static {
    Folds.preRef.add(new SameTypedFolder<FormattedTextEditTypeNewStmt>(FormattedTextEditTypeNewStmt.class) {
      @Override protected void rewrite_(FormattedTextEditTypeNewStmt _a, FormattedTextEditTypeNewStmt _b, IFolder.IActions _actions) {
        // Interaction ids are not compared, so typeNew("a") then typeNew("ab") on one field keeps
        // only "ab" even across interactions.
        if( _a.receiver().equals(_b.receiver()) )
          _actions.foldInto(_b);
      }
    });
  }

  @Override
  public String toString() {
    return receiver() +".typeNew(\"" + text + "\") @ " + interactionId();
  }

  public String text() {
    return text;
  }
}
