/*
 * Records table tree interaction for script capture by replacing two layers of the client widget:
 * the basic table tree it creates, and the table that this basic object builds. Selection changes
 * on that table go to the table recorder of the session's capturer, keyed by the outer table tree.
 * Actions fired toward the server are recorded with a null event. In both cases the capture
 * happens before the inherited behaviour.
 */
package ch.abacus.ulc.client.uitest.function.capture.components;

import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UITableTree;
import com.ulcjava.base.client.tabletree.JTableTree;
import com.ulcjava.base.client.tabletree.TableTreeModel;
import com.ulcjava.base.client.tabletree.TableTreeTable;
import com.ulcjava.base.client.tabletree.TableTreeTree;

/**
 * Captures the changes in selection on an {@link UITableTree}.
 */
public class CapturingUITableTree extends UITableTree {

    /**
     * Ignores the arguments and supplies the capturing basic table tree, so its table factory
     * below is used.
     */
    @Override
    protected Object createBasicObject(final Object[] _arguments) {
        return new CapturingBasicTableTree();
    }

    protected class CapturingBasicTableTree extends BasicTableTree {

        protected CapturingBasicTableTree() {
            super(CapturingUITableTree.this);
        }

        /**
         * Passes the table tree, model and tree unchanged to the capturing table.
         */
        protected TableTreeTable createTableTreeTable(final JTableTree _tableTree, final TableTreeModel _model,
                final TableTreeTree _tree) {
            return new CapturingBasicTableTreeTable(_tableTree, _model, _tree);
        }

        /**
         * Inner table whose selection changes are reported before they are applied.
         */
        protected class CapturingBasicTableTreeTable extends BasicTableTreeTable {
            public CapturingBasicTableTreeTable(final JTableTree _tableTree,
                    final TableTreeModel _model, final TableTreeTree _tree) {
                super(CapturingBasicTableTree.this, _tableTree, _model, _tree);
            }

            @Override
            public void changeSelection(final int _rowIndex, final int _columnIndex, final boolean _toggle,
                    final boolean _extend) {
                // Row and column are given as this table receives them; the recorder is looked up
                // for the outer table tree, not this inner table.
                ScriptCapturer.capturer(CapturingUITableTree.this.getSession()).table(CapturingUITableTree.this).selectionChanging(
                        _rowIndex, _columnIndex, _toggle, _extend);
                super.changeSelection(_rowIndex, _columnIndex, _toggle, _extend);
            }
        }

    }

    @Override
    protected void fireActionPerformedULC(final String _command, final int _modifiers) {
        // This hook has no AWT event, so null is passed as the event.
        ScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(null);
        super.fireActionPerformedULC(_command, _modifiers);
    }
}
