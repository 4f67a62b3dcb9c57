/*
 * Base for captured statements about a table. It stores the table's cross-session id, taken either
 * from a callable through CrossSessionOid or given directly, and exposes it as tableId for the
 * ITableStmt interface. Folders use that id to match other statements against the same table.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.CrossSessionOid;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

import com.ulcjava.base.shared.ICallable;

public abstract class AbstractTableStmt extends CapturedCall implements ITableStmt {

  public AbstractTableStmt(final ICallable _table, final Ref _receiver, final String _receiverType, final Ref _returns) {
    // The id is resolved once at construction; later changes to the callable do not affect it.
    this(CrossSessionOid.get(_table), _receiver, _receiverType, _returns);
  }

  public AbstractTableStmt(final long _tableId, final Ref _receiver, final String _receiverType, final Ref _returns) {
    super(_receiver, _receiverType, _returns);
    tableId = _tableId;
  }

  private final long tableId;

  @Override
  public long tableId() {
    return tableId;
  }

}
