/*
 * Stands in for a popup menu element that is created only when first used. Every interface call
 * resolves the delegate and forwards to it, and asScope returns the proxy itself so search scopes
 * keep referring to the proxy.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IComponent;
import ch.abacus.ulc.client.uitest.function.replay.IContainer;
import ch.abacus.ulc.client.uitest.function.replay.IElementChooser;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IMenuBar;
import ch.abacus.ulc.client.uitest.function.replay.IPopupMenu;

import com.ulcjava.testframework.operator.AWTContainerOperator;

import java.awt.Component;

import javax.annotation.Nonnull;

/** Implements {@link IPopupMenu} by delegating to a {@link PopupMenuBarImpl}. */
final class PopupMenuBarProxy extends ElementProxy implements IPopupMenu, IContainerAccess {
	private final IComponent comp;

	public PopupMenuBarProxy(final IComponent _comp) {
		// No Ref is held; the delegate comes from resolveDelegate instead, which is why resolver
		// is unsupported.
		super(null);
		comp = _comp;
	}

	private IPopupMenu delegate() {
		return (IPopupMenu) this.resolve();
	}

	@Override
	protected Ref.Resolver resolver() {
		throw new UnsupportedOperationException();
	}

	@Nonnull
	@Override
	protected IMenuBar resolveDelegate() {
		// Asks the element factory for a popup menu bound to comp; delegate casts the result to
		// IPopupMenu.
		return AbaElementImplFactory.instance.newPopupMenu(comp);
	}

	@Override
	public void trigger(final IElementChooser _itemChooser) {
		delegate().trigger(_itemChooser);
	}

	@Nonnull
	@Override
	public IComponent focus(final IInteraction _how) {
		return delegate().focus(_how);
	}

	@Nonnull
	@Override
	public IComponent type(final IInteraction _key) {
		return delegate().type(_key);
	}

	@Override
	public IPopupMenu popupMenu() {
		return delegate().popupMenu();
	}

	@Override
	public Component awtComponent() {
		return delegate().awtComponent();
	}

	@Override
	public void cancel() {
		delegate().cancel();
	}

	@Override
	public IContainer asScope() {
		return this;
	}

	@Override
	public AWTContainerOperator containerOperator() {
		// The resolved delegate must also implement IContainerAccess, or this cast fails.
		return ((IContainerAccess) delegate()).containerOperator();
	}

}
