/*
 * Drives the context popup menu of a component during replay. trigger opens the popup through the
 * component's callPopup, finds the menu path to the chosen item inside the JPopupMenu and pushes
 * along it. cancel hides the popup found with this component as invoker and waits until it is
 * gone. The same invoker lookup supplies the container operator, so the open popup also serves as
 * a search scope. Focus, typing, nested popups and AWT access throw UnsupportedOperationException.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.New;
import ch.abacus.ulc.client.uitest.function.replay.IComponent;
import ch.abacus.ulc.client.uitest.function.replay.IContainer;
import ch.abacus.ulc.client.uitest.function.replay.IElementChooser;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IPopupMenu;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.AWTComponentOperator;
import com.ulcjava.testframework.operator.AWTContainerOperator;
import com.ulcjava.testframework.operator.ULCPopupMenuOperator;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

import javax.swing.JPopupMenu;

import org.netbeans.jemmy.JemmyException;

final class PopupMenuBarImpl extends ElementImpl implements IPopupMenu, IContainerAccess {

    private final IComponent comp;

    public PopupMenuBarImpl(IComponent _comp) {
        // Shares the wrapped component's operator, which acts as the invoker in the later popup
        // lookups.
        super(_comp.as(ComponentImpl.class).operator());

        comp = _comp;
    }

    @Override
    public AWTComponentOperator operator() {
        return (AWTComponentOperator) super.operator();
    }

    @Override
    public void trigger(final IElementChooser _itemChooser) {
        final List<IElementChooser> path = New.list(2);
        final ULCPopupMenuOperator popupOp = comp.as(ComponentImpl.class).callPopup();
        waitForAsync();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {

                JPopupMenu popup = (JPopupMenu) popupOp.getJemmyJPopupMenuOperator().getSource();

                // findPathOf fills path with the menus leading to the item and returns false when
                // the item is not among the popup's components.
                if (!MenuBarImpl.findPathOf(_itemChooser, popup.getComponents(), path)) {
                    throw new JemmyException("Menu item " + _itemChooser.getDescription() + " not found");
                }
            }
        });


        // The collected path is reversed and the chooser appended, giving the sequence pushMenu
        // walks, which ends at the item itself.
        Collections.reverse(path);
        path.add(_itemChooser);

        popupOp.pushMenu(path.toArray(new IElementChooser[path.size()]));
    }

    @Override
    public IComponent focus(IInteraction _how) {
        throw new UnsupportedOperationException();
    }

    @Override
    public IComponent type(IInteraction _key) {
        throw new UnsupportedOperationException();
    }


    @Override
    public IPopupMenu popupMenu() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Component awtComponent() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void cancel() {
        // If no popup is shown for this invoker there is nothing to cancel, so the call returns at
        // once.
        final ULCPopupMenuOperator op = AbaPopupMenuOperator.findByInvoker(operator());
        if (null == op) {
            return;
        }
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                final JPopupMenu popup = (JPopupMenu) op.getJemmyComponentOperator().getSource();
                AbaOperatorUtil.awt(new Runnable() {
                    public void run() {
                        // On the AWT thread the client property is set before hiding, so the popup
                        // is hidden while that flag is present.
                        popup.putClientProperty("JPopupMenu.firePopupMenuCanceled", true);
                        popup.setVisible(false);
                    }
                });
            }
        });

        // Waits for async work, then until the popup is no longer showing, then again for work
        // started by its closing.
        waitForAsync();

        TestContext.getInstance().runVoidCommand(new TestCommand() {
            public void proceed() {
                op.waitComponentShowing(false);
            }
        });

        waitForAsync();
    }

    @Override
    public IContainer asScope() {
        return this;
    }

    @Override
    public AWTContainerOperator containerOperator() {
        // May be null when no popup is currently shown for the invoker.
        return AbaPopupMenuOperator.findByInvoker(operator());
    }
}
