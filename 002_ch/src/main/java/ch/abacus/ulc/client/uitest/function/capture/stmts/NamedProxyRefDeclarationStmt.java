/*
 * Declares a NamedProxyRef, writing the access as a call named after the ref's inferred type with
 * the stored args, and adding the args' ref uses to those of the base declaration.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IRefUseVisitor;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.NamedRef;
import ch.abacus.ulc.client.uitest.function.capture.codegen.NamedRefDeclarationStmt;
import ch.abacus.ulc.client.uitest.function.capture.codegen.RefUse;

public class NamedProxyRefDeclarationStmt extends NamedRefDeclarationStmt {
  private final Object args;

  public NamedProxyRefDeclarationStmt(NamedRef _ref, Object _args) {
    super(_ref);
    args = _args;
  }

  @Override public void visitUses(IRefUseVisitor _visitor) {
    super.visitUses(_visitor);
    RefUse.visit(args, _visitor);
  }

  @Override protected void writeAccessTo(ISourceCodeWriter _writer) {
    String type = ref.inferredType();
    if( null == type )
      _writer.write("untyped(", args, ")");
    else {
      // Expects a type of at least three characters; "IALabel" has 'L' at index 2, so i is 2 and
      // it writes "label(args)", while "IComponent" gives i of 1 and "component(args)".
      int i = Character.isUpperCase(type.charAt(2)) ? 2 : 1; // skip the interface prefix ("I" or e.g. "IA")
      _writer.write(Character.valueOf(Character.toLowerCase(type.charAt(i))),
        type.substring(i+1),
        "(",
        args,
        ")");
    }
  }
}
