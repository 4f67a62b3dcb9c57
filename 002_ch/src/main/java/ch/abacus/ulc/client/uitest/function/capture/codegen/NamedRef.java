/*
 * A reference whose variable name starts as its identifier until setVarName replaces it, as the
 * naming stage does. It writes itself as that name. Its referencing statement returns this ref,
 * walks the declaration's uses before its own, and writes the name. Subclasses supply the
 * declaring statement and the declaration's uses.
 */
package ch.abacus.ulc.client.uitest.function.capture.codegen;

public abstract class NamedRef extends Ref {
  private String varName;

  public NamedRef(final String _identifier) {
    super(_identifier);
    varName = _identifier;
  }

  final String varName() {
    return varName;
  }

  final void setVarName(final String _varName) {
    varName = _varName;
  }

  @Override
  protected Stmt referencingStmt() {
    return new ReferencingStmt();
  }

  protected abstract Stmt declaringStmt();

  protected abstract void visitDeclarationUses(IRefUseVisitor _visitor);

  final class ReferencingStmt extends Stmt {
    @SuppressWarnings("synthetic-access")
    @Override
    public NamedRef returns() {
      return NamedRef.this;
    }

    @Override
    public void visitUses(final IRefUseVisitor _visitor) {
      // Declaration uses are visited first so refs the declaration depends on are seen before the
      // statement's own uses.
      visitDeclarationUses(_visitor);
      super.visitUses(_visitor);
    }

    @SuppressWarnings("synthetic-access")
    @Override
    protected void writeTo(final ISourceCodeWriter _writer) {
      NamedRef.this.writeTo(_writer);
    }

    @SuppressWarnings("synthetic-access")
    @Override
    public String toString() {
      return "Reference " + varName();
    }
  }

  @Override
  protected final void writeTo(final ISourceCodeWriter _writer) {
    _writer.write(varName);
  }
}
