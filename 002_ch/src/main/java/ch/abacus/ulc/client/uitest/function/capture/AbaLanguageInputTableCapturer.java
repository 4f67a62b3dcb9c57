/*
 * Records script statements for a language-input compound that wraps a table. The constructor
 * finds the inner table through the compound's "containsOid" baggage attribute. capturerFor sends
 * the table itself to this capturer, while every other contained component keeps its base capturer
 * with this object set as its statement handler. A plain row selection becomes a language-choose
 * statement that uses the row id from the table's "rowIds" baggage. Statements from inner editors
 * come back through handle and are re-targeted at the compound.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.uitest.function.capture.codegen.CrossSessionOid;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Stmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.AbaLanguageChooseStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.FormattedTextEditTypeNewStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.TextEditTypeNewStmt;
import ch.abacus.ulc.shared.uitest.IBaggage;

import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UITable;
import com.ulcjava.base.shared.ICallable;

import java.awt.event.KeyEvent;
import java.util.EventObject;

/**
 * Capturer for the language input table compound.
 * Only suitable for this specific, well known compound.
 */
final class AbaLanguageInputTableCapturer extends AbstractComponentCapturer implements IScriptCapturer.ICompound,
    IScriptCapturer.ITable, IStatementHandler {

  // data
  private final UIContainer mComp;
  /**
   * Filled from the table's "rowIds" baggage on first use in rowIds(); while the attribute is
   * absent it stays null and is read again on each call.
   */
  private Object[] mRowIds;
  private UITable mTable;

  // init
  AbaLanguageInputTableCapturer(ScriptCapturer _script, UIContainer _comp) {
    super(_script);
    mComp = _comp;
    // The compound's "containsOid" attribute must hold an Integer; unboxing a missing attribute
    // throws NullPointerException.
    int tableOid = (Integer) resolver().baggageOf(mComp).getBaggageAttribute("containsOid");
    mTable = (UITable) resolver().callableOf(mComp, tableOid);
  }

  @Override
  public AbstractComponentCapturer capturerFor(UIProxy _contained, IScriptCapturer.CapturerProvider _base) {
    // A UIATable child is captured here, so a row selection becomes a choose statement; any other
    // child records through its own capturer and reports to handle().
    if (_contained instanceof UIATable) {
      return this;
    } else {
      AbstractComponentCapturer cap = _base.capturerFor(_contained);
      cap.setHandler(this);
      return cap;
    }
  }

  @Override
  public Ref refFor(IReferenceIdentifier _identifier, UIProxy _contained) {
    // Each contained component is referenced as the compound itself, so generated scripts address
    // the compound and not its inner parts.
    return _identifier.reference(mComp);
  }

  @Override
  public ICallable improveVarNameVia() {
    return mComp;
  }

  @Override
  public void selectionChanging(int _rowIndex, int _columnIndex, boolean _toggle, boolean _extend) {
    // Only a plain click is recorded; for example, row index 2 with a three-element rowIds array
    // chooses rowIds[2]. A negative index, a missing rowIds attribute or an index past the array
    // end records nothing.
    if (!_extend && !_toggle) {
      if (_rowIndex >= 0) {
        Object[] rowIds = rowIds();
        if (null != rowIds) {
          if (_rowIndex >= 0 && _rowIndex < rowIds.length) {
            call(new AbaLanguageChooseStmt(reference(mComp), cst(rowIds[_rowIndex])));
          }
        }
      }
    } else {
      throw new ScriptCaptureException("Cannot write multi-selection yet.");
    }
  }

  /**
   * Selection intervals and cell editing record nothing, because the row choice is already
   * captured in selectionChanging.
   */
  @Override
  public void setColumnSelectionInterval(int _index0, int _index1) {}

  @Override
  public void setRowSelectionInterval(int _index0, int _index1) {}

  @Override
  public void editCellAt(int _row, int _column, EventObject _event) {}

  // internal
  private Object[] rowIds() {
    if (null == mRowIds) {
      IBaggage baggage = resolver().baggageOf(mTable);
      mRowIds = (Object[]) baggage.getBaggageAttribute("rowIds");
    }
    return mRowIds;
  }

  @Override
  public void handle(Stmt _stmt) {
    // A statement already addressed to the compound is passed on unchanged.
    if (_stmt.receiver().ref().proxies(CrossSessionOid.get(mComp))) {
      call(_stmt);
    } else {
      // Text typed into an inner editor is re-issued against the compound with the same text; any
      // other statement type is rejected.
      if (_stmt instanceof TextEditTypeNewStmt) {
        call(new TextEditTypeNewStmt(reference(mComp), ((TextEditTypeNewStmt) _stmt).text()));
      } else if (_stmt instanceof FormattedTextEditTypeNewStmt) {
        call(new FormattedTextEditTypeNewStmt(reference(mComp), ((FormattedTextEditTypeNewStmt) _stmt).text()));
      } else {
        throw new IllegalArgumentException();
      }
    }
  }

	/**
	 * Key typing, leaving by key and jumps produce no statements for this compound.
	 */
	@Override
	public void type(KeyEvent e) {	
	}

	@Override
	public void leaveByType(KeyEvent e) {
	}

	@Override
	public void jumpingTo(int _type) {		
	}
}
