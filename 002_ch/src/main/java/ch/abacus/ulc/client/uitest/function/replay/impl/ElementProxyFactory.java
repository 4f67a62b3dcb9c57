/*
 * Public entry point that builds the proxies used by replay scripts. The choose() overloads wrap a
 * chooser, an index and a container into Ref.Choice references, and each new* method wraps such a
 * reference in the matching proxy without resolving anything. Its static initializer registers
 * custom operator mappings, so the test framework creates this package's operators for
 * application-specific Swing classes; ElementImplFactory then maps those operators to
 * implementations. It also holds the process-wide replay step listener that ElementProxy notifies
 * each time it resolves.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.EntryPanel;
import ch.abacus.ulc.client.browser.BasicBrowser;
import ch.abacus.ulc.client.html.BasicHtmlEditorPane;
import ch.abacus.ulc.client.rtf.RtfEditorTableCellPanel;
import ch.abacus.ulc.client.uitest.function.replay.IAction;
import ch.abacus.ulc.client.uitest.function.replay.IComponent;
import ch.abacus.ulc.client.uitest.function.replay.IContainer;
import ch.abacus.ulc.client.uitest.function.replay.IEditorDialog;
import ch.abacus.ulc.client.uitest.function.replay.IElementChooser;
import ch.abacus.ulc.client.uitest.function.replay.IElementProxyFactory;
import ch.abacus.ulc.client.uitest.function.replay.IFileChooser;
import ch.abacus.ulc.client.uitest.function.replay.IFolderChooser;
import ch.abacus.ulc.client.uitest.function.replay.IHtmlView;
import ch.abacus.ulc.client.uitest.function.replay.IMenuBar;
import ch.abacus.ulc.client.uitest.function.replay.IMenuElement;
import ch.abacus.ulc.client.uitest.function.replay.IMenuItem;
import ch.abacus.ulc.client.uitest.function.replay.IPopupMenu;
import ch.abacus.ulc.client.uitest.function.replay.ISplitPane;
import ch.abacus.ulc.client.uitest.function.replay.ITable;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumn;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumnChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableTree;
import ch.abacus.ulc.client.uitest.function.replay.ITextComponent;
import ch.abacus.ulc.client.uitest.function.replay.ITextEdit;
import ch.abacus.ulc.client.uitest.function.replay.ITree;
import ch.abacus.ulc.client.uitest.function.replay.IValueChooser;
import ch.abacus.ulc.client.uitest.function.replay.IViewChooser;
import ch.abacus.ulc.client.uitest.function.replay.IWindow;
import ch.abacus.ulc.client.uitest.function.replay.ReplayStepListener;

import com.ulcjava.base.client.UIHtmlPane;
import com.ulcjava.base.client.tabletree.JTableTree;
import com.ulcjava.testframework.operator.AWTOperator;

import javax.annotation.Nonnull;

@SuppressWarnings("javadoc")
public class ElementProxyFactory implements IElementProxyFactory {

    static {
        // Each entry maps a component class name to an operator class name and is registered when
        // this class is initialized. The HTML editor pane and the RTF table cell panel share
        // AbaHtmlEditorOperator.
        AWTOperator.getCustomOperatorMappings()
                .put(JTableTree.class.getName(), TableTreeImpl.Operator.class.getName());
        AWTOperator.getCustomOperatorMappings()
                .put(UIHtmlPane.BasicHtmlPane.class.getName(),
                        HtmlPaneImpl.Operator.class.getName());
        AWTOperator.getCustomOperatorMappings()
                .put(EntryPanel.class.getName(), AbaEntryOperator.class.getName());
        AWTOperator.getCustomOperatorMappings()
                .put(BasicHtmlEditorPane.class.getName(),
                        AbaHtmlEditorOperator.class.getName());
        AWTOperator.getCustomOperatorMappings()
                .put(RtfEditorTableCellPanel.class.getName(),
                        AbaHtmlEditorOperator.class.getName());
        AWTOperator.getCustomOperatorMappings()
                .put(BasicBrowser.class.getName(), BrowserOperator.class.getName());
    }

    /**
     * Sets a custom {@link ReplayStepListener}
     * <p>
     *
     * @param _listener The listener that should be used. If {@code null},
     *                  {@link ReplayStepListener#NONE} will be used.
     */
    public static void setReplayStepListener(ReplayStepListener _listener) {
        // The outgoing listener is told it has finished before it is replaced. Installing the same
        // listener again therefore calls finished on it and keeps it active, and the first call
        // finishes NONE.
        replayStepListener.finished();
        replayStepListener = _listener != null ? _listener : ReplayStepListener.NONE;
    }

    /**
     * Returns the currently active, custom {@link ReplayStepListener}.
     *
     * @return the listener.
     */
    public static ReplayStepListener getReplayStepListener() {
        return replayStepListener;
    }

    @Reviewed("CR-ATK-183")
    private static ReplayStepListener replayStepListener = ReplayStepListener.NONE;

    @Override
    public IElementProxyFactory.IRef choose(IElementChooser _chooser, int _index) {
        return new Ref.Choice(_chooser, _index);
    }

    @Override
    public IElementProxyFactory.IRef choose(IContainer _cont, IElementChooser _chooser, int _index) {
        return new Ref.Choice(_cont, _chooser, _index);
    }

    @Override
    public IElementProxyFactory.IRef choose(IContainer _cont, IElementChooser _chooser) {
        return new Ref.Choice(_cont, _chooser);
    }

    @Override
    public IElementProxyFactory.IRef choose(IContainer _cont) {
        return new Ref.Choice(_cont);
    }

    @Override
    public IComponent newComponent(IRef _ref) {
        // Every IRef passed to a new* method must be this package's Ref, as produced by choose();
        // any other IRef implementation makes the cast throw ClassCastException.
        return new ComponentProxy((Ref) _ref);
    }

    @Override
    public IContainer newContainer(IRef _ref) {
        return new ContainerProxy((Ref) _ref);
    }

    @Override
    public ITextComponent newTextComponent(IRef _ref) {
        return new TextComponentProxy((Ref) _ref);

    }

    @Override
    public ITextEdit newTextEdit(IRef _ref) {
        return new TextEditProxy((Ref) _ref);

    }

    @Override
    public IWindow newWindow(IRef _ref) {
        return new WindowProxy((Ref) _ref);
    }

    @Override
    public IPopupMenu newPopupMenu(IComponent _comp) {
        // Popup menus, menu items and table columns are built from an existing element plus a
        // chooser rather than from a reference.
        return new PopupMenuBarProxy(_comp);
    }

    @Override
    public IMenuElement newMenuElement(IRef _ref) {
        return new MenuElementProxy((Ref) _ref);
    }

    @Override
    public IMenuItem newMenuItem(IMenuBar _bar, IElementChooser _chooser) {
        return new MenuItemProxy(_bar, _chooser);
    }

    @Override
    public IAction newAction(IRef _ref) {
        return new ActionProxy((Ref) _ref);
    }

    @Override
    public IValueChooser newValueChooser(IRef _ref) {
        return new ValueChooserProxy((Ref) _ref);
    }

    @Override
    public IViewChooser newViewChooser(IRef _ref) {
        return new ViewChooserProxy((Ref) _ref);
    }

    @Override
    public ITable newTable(IRef _ref) {
        return new TableProxy((Ref) _ref);
    }

    @Override
    public ITableColumn newTableColumn(IContainer _cont, ITableColumnChooser _col) {
        return new TableColumnProxy(_cont, _col);
    }

    @Override
    public ITree newTree(IRef _ref) {
        return new TreeProxy((Ref) _ref);
    }

    @Override
    public ITableTree newTableTree(IRef _ref) {
        return new TableTreeProxy((Ref) _ref);
    }

    @Override
    public IFileChooser newFileChooser() {
        // The file, folder and editor dialog proxies take no reference, because each one supplies
        // its own modal operator type for lookup.
        return new FileChooserProxy();
    }

    @Override
    public IFolderChooser newFolderChooser() {
        return new FolderChooserProxy();
    }

    @Override
    public IEditorDialog newEditorDialog() {
        return new EditorDialogProxy();
    }

    @Override
    public IHtmlView newHtmlView(IRef _ref) {
        return new HtmlViewProxy((Ref) _ref);
    }

    @Override
    @Nonnull
    public ISplitPane newSplitPane(IRef ref) {
        return new SplitPaneProxy((Ref) ref);
    }
}
