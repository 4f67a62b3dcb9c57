/*
 * Triggers a menu item on a menu bar by finding the chain of menus that leads to it and pushing
 * that chain through the operator. It first searches the component tree as it stands (findPathOf).
 * If that fails, it opens each menu in turn (visualFindPathOf with showMenu), so that items that
 * appear only once a menu is shown can be reached. Both searches record the path innermost menu
 * first, so trigger reverses it and then appends the item's own chooser. If neither search
 * matches, a MenuItemNotFoundException is thrown.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.New;
import ch.abacus.ulc.client.uitest.function.replay.AbstractComponentChooser;
import ch.abacus.ulc.client.uitest.function.replay.IElementChooser;
import ch.abacus.ulc.client.uitest.function.replay.IMenuBar;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCMenuBarOperator;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;

import org.netbeans.jemmy.ComponentChooser;

final class MenuBarImpl extends ElementImpl implements IMenuBar {

    public MenuBarImpl(ULCMenuBarOperator _operator) {
        super(_operator);
    }

    @Override
    public ULCMenuBarOperator operator() {
        return (ULCMenuBarOperator) super.operator();
    }

    @Override
    public void trigger(IElementChooser _itemChooser) {
        // Filled from the innermost menu outward, because each search adds a menu only after the
        // search below it has succeeded.
        final List<IElementChooser> path = New.list(2);

        final JMenuBar menuBar = (JMenuBar) (operator().getJemmyJMenuBarOperator()
                .getSource());
        // If the item sits directly on the bar, the path stays empty and pushMenu receives only
        // the item chooser.
        if (!findPathOf(_itemChooser, menuBar.getComponents(), path))
            if (!visualFindPathOf(_itemChooser, menuBar.getComponents(), path, New.arrayList()))
                throw new MenuItemNotFoundException("Menu item " + _itemChooser.getDescription() + " not found");
        // Example: for an item under File then Export, the recursion adds Export and then File;
        // reversing gives File, Export, and the item is appended after them.
        Collections.reverse(path);
        path.add(_itemChooser);

        operator().pushMenu(path.toArray(new IElementChooser[path.size()]));
    }

    /**
     * Opens the menu by having the menu bar operator show the chooser chain from the top level
     * down. It then reads the menu's popup inside a test command and, if there is one, waits until
     * the menu reports its popup as visible. _chooser supplies only the description for that wait.
     */
    private void showMenu(final IElementChooser _chooser, List<IElementChooser> _choosers, final JMenu _menu) {
        final ComponentChooser[] choosers = new ComponentChooser[_choosers.size()];
        for (int i = 0; i < _choosers.size(); i++)
            choosers[i] = _choosers.get(i);

        TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                operator().getJemmyJMenuBarOperator().showMenuItems(choosers);
            }
        });
        waitForAsync();

        final JPopupMenu popup = (JPopupMenu) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                setResult(_menu.getPopupMenu());
            }
        });

        // Without a popup there is no visibility to wait for, so the method returns right after
        // the first async wait.
        if (null == popup)
            return;

        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                operator().getJemmyJMenuBarOperator().waitState(new ComponentChooser() {
                    @Override
                    public boolean checkComponent(Component _component) {
                        return _menu.isPopupMenuVisible();
                    }

                    @Override
                    public String getDescription() {
                        return _chooser.getDescription();
                    }
                });
            }
        });
        waitForAsync();
    }

    /**
     * Depth-first like findPathOf, but each JMenu is shown before its children are searched. Every
     * menu visited is opened, including menus that turn out not to contain the item. _searchPath
     * holds the choosers from the top menu down to the current level. It is copied for each branch
     * so that sibling menus never see each other's entries. _path receives enclosing menus only as
     * a successful search unwinds.
     */
    private boolean visualFindPathOf(final IElementChooser _chooser, Component[] _components, List<IElementChooser> _path, final List<IElementChooser> _searchPath) {
        for (final Component c : _components) {
            if (_chooser.checkComponent(c))
                return true;

            if (c instanceof JMenu) {
                final JMenu menu = (JMenu) c;
                final List<IElementChooser> searchPath = new ArrayList<>(_searchPath);
                searchPath.add(createChooser(_chooser, c));
                showMenu(_chooser, searchPath, menu);
                if (visualFindPathOf(_chooser, menu.getMenuComponents(), _path, searchPath)) {
                    _path.add(createChooser(_chooser, c));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Searches components in their given order and returns true at the first match, without
     * opening any menu. As the recursion unwinds from a match, each enclosing JMenu is added to
     * _path, so the outermost menu ends up last.
     */
    static boolean findPathOf(final IElementChooser _chooser, Component[] _components, Collection<IElementChooser> _path) {
        for (final Component c : _components) {
            if (_chooser.checkComponent(c))
                return true;

            if (c instanceof JMenu && findPathOf(_chooser, ((JMenu) c).getMenuComponents(), _path)) {
                _path.add(createChooser(_chooser, c));
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a chooser that matches only this exact component instance, by identity. It is marked
     * non-unique, and its description names the target item instead of the menu.
     */
    private static IElementChooser createChooser(final IElementChooser _chooser, final Component c) {
        return new AbstractComponentChooser() {
            @Override
            protected boolean check(Component _comp) {
                return _comp == c;
            }

            @Override
            public boolean unique() {
                return false;
            }

            @Override
            protected String describe() {
                return "Menu on path for " + _chooser.getDescription();
            }
        };
    }

}
