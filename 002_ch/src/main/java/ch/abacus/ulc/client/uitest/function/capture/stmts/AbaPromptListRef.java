/*
 * The single reference for the prompt list that AbaPromptListStmt calls use as receiver. It has no
 * receiver and no receiver type, and when referenced it writes a bare {@code promptList()} call.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.PropertyRef;
import ch.abacus.ulc.client.uitest.function.capture.codegen.PropertyRefStmt;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Stmt;

/**
 * {@code <...>.promptList()}
 */
public class AbaPromptListRef extends PropertyRef {

  /**
   * Shared instance; both constructors are private, so no other instance of this exact class can
   * be made.
   */
  @Reviewed("CR-ATK-183")
  public static final AbaPromptListRef PROMPTLIST = new AbaPromptListRef();

  private AbaPromptListRef(final Ref _receiver, final String _receiverType) {
    super("promptList", _receiver, _receiverType);
  }

  private AbaPromptListRef() {
    this(null, null);
  }


  @Override
  protected Stmt referencingStmt() {
    return new PropertyRefStmt(this) {
      @Override
      protected void writeTo(final ISourceCodeWriter _writer) {
        // Unlike the other property statements, this one has no leading dot: the call is written
        // as a plain method call with no receiver.
        _writer.write("promptList()");
      }
    };
  }

}
