/*
 * A named ref identified by the cross-session oid of the ICallable it was built from, plus
 * declaration arguments. Equality and hash use only that oid, so refs with other names or args but
 * the same oid are equal. Its declaration is a NamedProxyRefDeclarationStmt over the same args,
 * whose refs are visited as declaration uses.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.CrossSessionOid;
import ch.abacus.ulc.client.uitest.function.capture.codegen.IRefUseVisitor;
import ch.abacus.ulc.client.uitest.function.capture.codegen.NamedRef;
import ch.abacus.ulc.client.uitest.function.capture.codegen.RefUse;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Stmt;

import com.ulcjava.base.shared.ICallable;

public final class NamedProxyRef extends NamedRef {
  private final long crossSessionOid;
  private final Object args;

  public NamedProxyRef(ICallable _callable, String _identifier, Object _args) {
    super(_identifier);
    crossSessionOid = CrossSessionOid.get(_callable);
    args = _args;
  }

  @Override
  public boolean proxies(long _crossSessionOid) {
    // Matches its own oid first, then whatever the NamedRef superclass accepts.
    return crossSessionOid == _crossSessionOid || super.proxies(_crossSessionOid);
  }

  @Override protected Stmt declaringStmt() {
    return new NamedProxyRefDeclarationStmt(this, args);
  }

  @Override protected void visitDeclarationUses(IRefUseVisitor _visitor) {
    RefUse.visit(args, _visitor);
  }

  @Override
  public int hashCode() {
    // Consistent with equals, which compares only the oid.
    return CrossSessionOid.hashCodeOf(crossSessionOid);
  }

  @Override
  public boolean equals(Object obj) {
    if( this == obj )
      return true;
    if( obj == null )
      return false;
    if( getClass() != obj.getClass() )
      return false;
    NamedProxyRef other = (NamedProxyRef)obj;
    if( crossSessionOid != other.crossSessionOid )
      return false;
    return true;
  }
}
