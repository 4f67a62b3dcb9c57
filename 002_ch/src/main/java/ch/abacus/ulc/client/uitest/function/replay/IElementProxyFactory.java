/*
 * Creates proxy handles in two steps: a choose overload resolves an IRef, optionally within an
 * IContainer and by index, and a newX method wraps that reference in a typed handle such as
 * IComponent, ITable or ITree. The file, folder and editor dialog handles take no reference, and
 * popup menus, menu items and table columns are built from a component, menu bar or container
 * instead.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import javax.annotation.Nonnull;

public interface IElementProxyFactory {
    /**
     * Handle to reference an element. Two different references can reference the same element.
     */
    interface IRef {
        void reset();
    }

    IRef choose(IElementChooser _Chooser, int _Index);

    IRef choose(IContainer _Container, IElementChooser _Chooser, int _Index);

    IRef choose(IContainer _Container, IElementChooser _Chooser);

    IRef choose(IContainer _Container);

    IComponent newComponent(IRef newRef);

    IContainer newContainer(IRef newRef);

    IWindow newWindow(IRef newRef);

    ITextComponent newTextComponent(IRef newRef);

    ITextEdit newTextEdit(IRef newRef);

    IPopupMenu newPopupMenu(IComponent _Component);

    IMenuElement newMenuElement(IRef newRef);

    IMenuItem newMenuItem(IMenuBar _MenuBar, IElementChooser _ElementChooser);

    IAction newAction(IRef newRef);

    IValueChooser newValueChooser(IRef newRef);

    IViewChooser newViewChooser(IRef newRef);

    ITable newTable(IRef newRef);

    ITableColumn newTableColumn(IContainer _Container, ITableColumnChooser _Chooser);

    ITree newTree(IRef newRef);
    
    ITableTree newTableTree(IRef _Ref);

    IFileChooser newFileChooser();

    IFolderChooser newFolderChooser();

    IEditorDialog newEditorDialog();

    IHtmlView newHtmlView(IRef newRef);

    @Nonnull
    ISplitPane newSplitPane(IRef _Ref);
}
