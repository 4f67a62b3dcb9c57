/*
 * Drives the popup menu of a component during script replay: trigger opens the popup through the
 * component, finds the chain of menus leading to the chosen item and pushes it, and cancel hides
 * an open popup and waits until it is gone. The element's operator is the invoker's, so cancel and
 * containerOperator locate the popup by its invoker each time. Focus, typing, a nested popup menu
 * and an AWT component are not supported and throw.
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

import javax.annotation.Nonnull;
import javax.swing.JPopupMenu;

import org.netbeans.jemmy.JemmyException;

/** Implementation of {@link IPopupMenu}. */
final class PopupMenuBarImpl extends ElementImpl implements IPopupMenu, IContainerAccess {
	private final IComponent comp;

	/**
	 * Takes the invoking component's operator as this element's own, and keeps comp so each
	 * trigger can open the popup afresh.
	 */
	PopupMenuBarImpl(final IComponent _comp) {
		super(_comp.as(ComponentImpl.class).operator());
		comp = _comp;
	}

	@SuppressWarnings("PMD.ConstructorCallsOverridableMethod")
	@Override
	public AWTComponentOperator operator() {
		return (AWTComponentOperator) super.operator();
	}

	@Override
	public void trigger(@Nonnull final IElementChooser itemChooser) {
		stmt(this.ref(), IPopupMenu.class.getSimpleName(), () -> triggerImpl(itemChooser), itemChooser.getDescription());
	}

	private void triggerImpl(@Nonnull final IElementChooser itemChooser) {
		final List<IElementChooser> path = New.list(2);
		final ULCPopupMenuOperator popupOp = comp.as(ComponentImpl.class).callPopup();
		// Pending asynchronous work is awaited after the popup opens and before its items are
		// searched.
		waitForAsync();
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@SuppressWarnings({ "PMD.AvoidAccessibilityAlteration", "PMD.SignatureDeclareThrowsException" })
			@Override
			protected void proceed() {
				final JPopupMenu popup = (JPopupMenu) popupOp.getJemmyJPopupMenuOperator().getSource();
				// If no path to the chooser exists among the popup's components, replay fails with
				// the chooser's description.
				if (!MenuBarImpl.findPathOf(itemChooser, popup.getComponents(), path)) {
					throw new JemmyException("Menu item " + itemChooser.getDescription() + " not found");
				}
			}
		});
		// pushMenu receives the collected choosers in reverse order followed by the item itself,
		// e.g. a collected [b, a] becomes [a, b, item].
		Collections.reverse(path);
		path.add(itemChooser);
		popupOp.pushMenu(path.toArray(new IElementChooser[0]));
	}

	@Nonnull
	@Override
	public IComponent focus(final IInteraction how) {
		throw new UnsupportedOperationException();
	}

	@Nonnull
	@Override
	public IComponent type(final IInteraction key) {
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
		final ULCPopupMenuOperator op = AbaPopupMenuOperator.findByInvoker(operator());
		// With no popup open for this invoker there is nothing to cancel.
		if (op == null) {
			return;
		}
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			public void proceed() {
				final JPopupMenu popup = (JPopupMenu) op.getJemmyComponentOperator().getSource();
				AbaOperatorUtil.awt(() -> {
					// With this Swing client property set, setVisible(false) fires
					// popupMenuCanceled to listeners; both steps run on the AWT thread.
					popup.putClientProperty("JPopupMenu.firePopupMenuCanceled", Boolean.TRUE);
					popup.setVisible(false);
				});
			}
		});
		// After hiding, this waits for async work, then for the popup to stop showing, then for
		// async work once more.
		waitForAsync();
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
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
		return AbaPopupMenuOperator.findByInvoker(this.operator());
	}

}
