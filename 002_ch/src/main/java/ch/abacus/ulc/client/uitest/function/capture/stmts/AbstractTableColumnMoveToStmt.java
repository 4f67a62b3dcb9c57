/*
 * Base for captured focus moves onto a table column, written as {@code .focus(interaction)} or
 * {@code .focus(interaction, rowSelector)}. At class load it registers folders that absorb nearby
 * statements. A focus on the same table, and a leave-to or leave-by from the same interaction,
 * fold into the move. A move without a row selector folds into a following leave-to, a move folds
 * into a key press of the same interaction, and consecutive moves in one interaction keep the
 * later one. foldKeySequence lets subclasses collapse a run of moves across distinct columns,
 * tracking visited columns in foldedReceivers and stopping through the locked flag.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.java.New;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Fragment;
import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SameTypedFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.TypedFolder;

import com.ulcjava.base.shared.ICallable;

import java.util.Set;

/**
 * A NON-FINAL variant of TableColumnMoveToStmt that can be extended for special cases.
 */
public abstract class AbstractTableColumnMoveToStmt extends AbstractTableStmt {

  /**
   * Column references already merged into this statement by foldKeySequence; each fold copies the
   * previous statement's set onward.
   */
  protected final Set<Ref> foldedReceivers = New.set();

  static {
    Folds.preRef.add(new TypedFolder<FocusStmt, AbstractTableColumnMoveToStmt>(FocusStmt.class, AbstractTableColumnMoveToStmt.class) {
      @Override
      protected void rewrite_(final FocusStmt _a, final AbstractTableColumnMoveToStmt _b,
          final IFolder.IActions _actions) {
        // Folds only when the focus target stands for this move's table, compared by the table id
        // from AbstractTableStmt.
        if (_a.receiver().ref().proxies(_b.tableId())) {
          // swallow table focus
          _actions.foldInto(_b);
        }
      }
    });

    Folds.preRef.add(new TypedFolder<LeaveToStmt, AbstractTableColumnMoveToStmt>(LeaveToStmt.class, AbstractTableColumnMoveToStmt.class) {
      @Override
      protected void rewrite_(final LeaveToStmt _a, final AbstractTableColumnMoveToStmt _b,
          final IFolder.IActions _actions) {
        // Interactions are compared by value through Fragment.equals, not by identity.
        if (Fragment.equals(_a.interaction(), _b.interaction())) {
          _actions.foldInto(_b);
        }
      }
    });

    Folds.preRef.add(new TypedFolder<AbstractTableColumnMoveToStmt, LeaveToStmt>(AbstractTableColumnMoveToStmt.class, LeaveToStmt.class) {
      @Override
      protected void rewrite_(final AbstractTableColumnMoveToStmt _a, final LeaveToStmt _b,
          final IFolder.IActions _actions) {
        // A move with a row selector carries a clicked row, so it is not dropped into the leave.
        if (Fragment.equals(_a.interaction(), _b.interaction()) && null == _a.rowSelector) {
          _actions.foldInto(_b);
        }
      }
    });

    Folds.preRef.add(new TypedFolder<TypeKeyStmt, AbstractTableColumnMoveToStmt>(TypeKeyStmt.class, AbstractTableColumnMoveToStmt.class) {
      @Override
      protected void rewrite_(final TypeKeyStmt _a, final AbstractTableColumnMoveToStmt _b, final IFolder.IActions _actions) {
        if (_a.interactionId() == _b.interactionId()) {
          // Here the key press survives and the move is absorbed, unlike the other folders in this
          // block.
          _actions.foldInto(_a);
        }
      }
    });

    Folds.sameInteraction.add(new SameTypedFolder<AbstractTableColumnMoveToStmt>(AbstractTableColumnMoveToStmt.class) {
      @Override
      protected void rewrite_(final AbstractTableColumnMoveToStmt _a, final AbstractTableColumnMoveToStmt _b,
          final IFolder.IActions _actions) {
        // Of two moves in one interaction only the later is kept.
        if (_a.interactionId() == _b.interactionId()) {
          _actions.foldInto(_b);
        }
      }
    });

    Folds.sameInteraction.add(new TypedFolder<LeaveByStmt, AbstractTableColumnMoveToStmt>(LeaveByStmt.class, AbstractTableColumnMoveToStmt.class) {
      @Override
      protected void rewrite_(final LeaveByStmt _a, final AbstractTableColumnMoveToStmt _b,
          final IFolder.IActions _actions) {
        if (_a.interactionId() == _b.interactionId()) {
          _actions.foldInto(_b);
        }
      }
    });
  }

  /**
   * @param _rowSelector
   *          optional, may be non-{@code null} if a specific {@code _row} has been clicked
   */
  public AbstractTableColumnMoveToStmt(final ICallable _table, final Ref _colRef, final Object _interaction, final Object _rowSelector) {
    super(_table, _colRef, "ITableColumn", _colRef);
    interaction = _interaction;
    rowSelector = _rowSelector;
    // isClick is fixed at construction; interaction is final, so the two stay consistent.
    // rowSelector is not final, so it can change after this.
    isClick = "CLICK".equals(_interaction);
  }

  protected final Object interaction;
  protected Object rowSelector;
  private final boolean isClick;

  /**
   * Set by foldKeySequence once a chain reaches a repeated column; after that this statement is
   * never folded forward again.
   */
  protected boolean locked = false;

  public Object interaction() {
    return interaction;
  }

  final Object rowSelector() {
    return rowSelector;
  }

  public final boolean isClick() {
    return isClick;
  }

  @Override
  protected void writeTo(final ISourceCodeWriter _writer) {
    // Without a row selector only the interaction is written; otherwise the selector follows as a
    // second argument.
    if (null == rowSelector) {
      _writer.write(".focus(", interaction, ")");
    } else {
      _writer.write(".focus(", interaction, ", ", rowSelector, ")");
    }
  }

  protected static void foldKeySequence(final AbstractTableColumnMoveToStmt _a, final AbstractTableColumnMoveToStmt _b,
      final IFolder.IActions _actions) {

    // Runs only for plain column moves (neither has a row selector) whose first statement is not
    // yet locked; in every other case nothing happens.
    if (null == _a.rowSelector && null == _b.rowSelector && !_a.locked) {
      final Ref aRef = _a.receiver().ref();
      final Ref bRef = _b.receiver().ref();
      // Example: moves on A, B, C fold step by step into C with foldedReceivers {A, B}. A next
      // move back to A finds A in that set, so C is locked and the chain ends. Two moves on the
      // same column also lock instead of folding.
      if (!aRef.equals(bRef) && !_a.foldedReceivers.contains(bRef)) {
        _b.foldedReceivers.addAll(_a.foldedReceivers);
        _b.foldedReceivers.add(aRef);
        _actions.foldInto(_b);
      } else {
        _a.locked = true;
      }
    }
  }
}
