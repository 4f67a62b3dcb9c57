/*
 * Writes "final <type> <name> = " and then the subclass's access expression. The type and name are
 * read from the ref at write time.
 */
package ch.abacus.ulc.client.uitest.function.capture.codegen;

public abstract class NamedRefDeclarationStmt extends Stmt {
  protected final NamedRef ref;

  public NamedRefDeclarationStmt(final NamedRef _ref) {
    ref = _ref;
  }

  @Override
  protected final void writeTo(final ISourceCodeWriter _writer) {
    _writer.write("final ", ref.inferredType(), " ", ref.varName(), " = ");
    writeAccessTo(_writer);
  }

  protected abstract void writeAccessTo(ISourceCodeWriter _writer);
}
