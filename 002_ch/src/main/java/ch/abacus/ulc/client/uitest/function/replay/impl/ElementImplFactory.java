/*
 * Picks a concrete element implementation for a test-framework operator by testing the operator's
 * runtime type, then attaches the Ref through which the operator was found. createTester
 * dispatches to overloads for ULC components, ULC frames, this package's modal-dialog operators
 * and plain AWT windows, and an operator of any other type yields null. Besides elements, it
 * builds table columns over a container and popup menu bars over a component. The overloads are
 * protected, so a subclass can redirect any of these choices.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IComponent;
import ch.abacus.ulc.client.uitest.function.replay.IContainer;
import ch.abacus.ulc.client.uitest.function.replay.IElement;
import ch.abacus.ulc.client.uitest.function.replay.IMenuBar;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumn;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumnChooser;

import com.ulcjava.testframework.operator.AWTOperator;
import com.ulcjava.testframework.operator.AWTWindowOperator;
import com.ulcjava.testframework.operator.ULCAbstractButtonOperator;
import com.ulcjava.testframework.operator.ULCComboBoxOperator;
import com.ulcjava.testframework.operator.ULCComponentOperator;
import com.ulcjava.testframework.operator.ULCFrameOperator;
import com.ulcjava.testframework.operator.ULCLabelOperator;
import com.ulcjava.testframework.operator.ULCListOperator;
import com.ulcjava.testframework.operator.ULCMenuBarOperator;
import com.ulcjava.testframework.operator.ULCMenuItemOperator;
import com.ulcjava.testframework.operator.ULCSplitPaneOperator;
import com.ulcjava.testframework.operator.ULCTabbedPaneOperator;
import com.ulcjava.testframework.operator.ULCTableOperator;
import com.ulcjava.testframework.operator.ULCTextComponentOperator;
import com.ulcjava.testframework.operator.ULCToggleButtonOperator;
import com.ulcjava.testframework.operator.ULCTreeOperator;

class ElementImplFactory {

    /**
     * Setting the Ref here, after the overload has built the object, means every element returned
     * by this method carries the reference it was resolved from.
     */
    final IElement createTester(AWTOperator _operator, Ref _ref) {
        ElementImpl impl = createTesterFor(_operator);
        impl.setRef(_ref);
        return impl;
    }

    /**
     * Tests run in order and the first match wins; the general AWTWindowOperator test comes last,
     * so an operator that matches an earlier, more specific test gets that implementation instead
     * of a plain WindowImpl.
     */
    protected ElementImpl createTesterFor(AWTOperator _operator) {
        if (_operator instanceof ULCComponentOperator) {
            return createTesterFor((ULCComponentOperator) _operator);
        }
        if (_operator instanceof ULCFrameOperator) {
            return createTesterFor((ULCFrameOperator) _operator);
        }
        if (_operator instanceof ModalDialogImpl.ModalOperator) {
            return createTesterFor((ModalDialogImpl.ModalOperator) _operator);
        }
        if (_operator instanceof AWTWindowOperator) {
            return createTesterFor((AWTWindowOperator) _operator);
        }
        return null;
    }

    /**
     * Only the folder chooser, file chooser and editor dialog operators are mapped; any other
     * ModalOperator returns null here and does not fall back to the window case.
     */
    protected ElementImpl createTesterFor(ModalDialogImpl.ModalOperator _operator) {
        if (_operator instanceof FolderChooserImpl.FolderChooserOperator) {
            return new FolderChooserImpl(_operator);
        }
        if (_operator instanceof FileChooserImpl.FileChooserOperator) {
            return new FileChooserImpl(_operator);
        }

        if (_operator instanceof EditorDialogImpl.EditorDialogOperator) {
            return new EditorDialogImpl(_operator);
        }

        return null;
    }

    /**
     * Tests run top to bottom and the first match wins, so a type listed earlier takes precedence
     * over a supertype listed later; for example, a table-tree operator is tested before the table
     * test. A component that matches none of them becomes a ContainerImpl, so this overload never
     * returns null.
     */
    protected ElementImpl createTesterFor(ULCComponentOperator _operator) {
        if (_operator instanceof ULCLabelOperator) {
            return new LabelImpl((ULCLabelOperator) _operator);
        }
        if (_operator instanceof HtmlPaneImpl.Operator) {
            return new HtmlPaneImpl((HtmlPaneImpl.Operator) _operator);
        }

        if (_operator instanceof ULCTextComponentOperator) {
            return new TextEditImpl((ULCTextComponentOperator) _operator);
        }

        if (_operator instanceof ULCComboBoxOperator) {
            return new ComboBoxImpl((ULCComboBoxOperator) _operator);
        }

        if (_operator instanceof ULCListOperator) {
            return new ListImpl((ULCListOperator) _operator);
        }

        if (_operator instanceof ULCToggleButtonOperator) {
            return new ToggleButtonImpl((ULCToggleButtonOperator) _operator);
        }

        if (_operator instanceof ULCAbstractButtonOperator) {
            return new ActionButtonImpl((ULCAbstractButtonOperator) _operator);
        }

        if (_operator instanceof ULCMenuBarOperator) {
            return new MenuBarImpl((ULCMenuBarOperator) _operator);
        }

        if (_operator instanceof ULCMenuItemOperator) {
            return new MenuElementImpl((ULCMenuItemOperator) _operator);
        }

        if (_operator instanceof TableTreeImpl.Operator) {
            return new TableTreeImpl((TableTreeImpl.Operator) _operator);
        }

        if (_operator instanceof ULCTableOperator) {
            return new TableImpl((ULCTableOperator) _operator);
        }

        if (_operator instanceof ULCTreeOperator) {
            return new TreeImpl((ULCTreeOperator) _operator);
        }

        if (_operator instanceof ULCTabbedPaneOperator) {
            return new TabbedPaneImpl((ULCTabbedPaneOperator) _operator);
        }

        if (_operator instanceof ULCSplitPaneOperator) {
            return new SplitPaneImpl((ULCSplitPaneOperator) _operator);
        }

        return new ContainerImpl(_operator);
    }

    protected WindowImpl createTesterFor(ULCFrameOperator _operator) {
        return new FrameImpl(_operator);
    }

    protected WindowImpl createTesterFor(AWTWindowOperator _operator) {
        return new WindowImpl(_operator);
    }

    /**
     * The container must resolve to something castable to ITableColumnHost; otherwise Class.cast
     * throws ClassCastException.
     */
    final ITableColumn createTableColumn(IContainer _container, ITableColumnChooser _column) {
        return new TableColumnImpl(_container.as(ITableColumnHost.class), _column);
    }

    protected IMenuBar newPopupMenu(IComponent _comp) {
        return new PopupMenuBarImpl(_comp);
    }

}
