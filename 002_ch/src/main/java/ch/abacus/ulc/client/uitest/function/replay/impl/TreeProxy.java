/*
 * Stands in for a tree component known only by a Ref. Each tree operation calls the inherited
 * resolve(), casts the result to ITree and forwards the call to it, returning whatever that object
 * returns. focus is the exception: it runs the inherited focus logic and only casts its return
 * value to ITree.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IComponent;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ITextEdit;
import ch.abacus.ulc.client.uitest.function.replay.ITree;
import ch.abacus.ulc.client.uitest.function.replay.ITreePathChooser;
import ch.abacus.ulc.client.uitest.function.replay.IValueChooser;

import javax.annotation.Nonnull;

final class TreeProxy extends ContainerProxy implements ITree {

	TreeProxy(@Nonnull Ref _ref) {
		super(_ref);
	}

	/**
	 * Calls resolve() on every use instead of holding a result in a field. The cast throws
	 * ClassCastException if the reference resolves to something that is not an ITree.
	 */
	@Nonnull
	private ITree delegate() {
		return (ITree) super.resolve();
	}

	/**
	 * Uses the inherited focus rather than the delegate, so only the return type is narrowed here.
	 * The cast needs the inherited method to return an ITree.
	 */
	@Override
	@Nonnull
	public ITree focus(IInteraction how) {
		return (ITree) super.focus(how);
	}

	@Override
	@Nonnull
	public ITree type(IInteraction key) {
		return delegate().type(key);
	}

	@Override
	public ITree expand(ITreePathChooser path) {
		return delegate().expand(path);
	}

	@Override
	public ITree collapse(ITreePathChooser path) {
		return delegate().collapse(path);
	}

	@Override
	public ITree moveTo(ITreePathChooser path) {
		return delegate().moveTo(path);
	}

	@Override
	public void trigger() {
		delegate().trigger();
	}

	/**
	 * Both editAs overloads pass the requested class through unchanged, so the delegate decides
	 * what comes back as T.
	 */
	@Override
	public <T extends IComponent> T editAs(Class<T> _class) {
		return delegate().editAs(_class);
	}

	@Override
	public <T extends IComponent> T editAs(IInteraction how, Class<T> _class) {
		return delegate().editAs(how, _class);
	}

	@Override
	public ITextEdit editText() {
		return delegate().editText();
	}

	@Override
	public ITextEdit editText(IInteraction how) {
		return delegate().editText(how);
	}

	@Override
	@Nonnull
	public ITree choose(Object value) {
		return delegate().choose(value);
	}

	@Override
	@Nonnull
	public IValueChooser chooseAndVerify(Object value) {
		return delegate().chooseAndVerify(value);
	}

	@Override
	@Nonnull
	public ITree choose(Object... values) {
		return delegate().choose(values);
	}

	@Override
	public void testOnly_toggle() {
		delegate().testOnly_toggle();
	}

	@Override
	public ITree testOnly_dragTo(Object drop, ITreePathChooser path) {
		return delegate().testOnly_dragTo(drop, path);
	}

	@Override
	public Object testOnly_drop(ITreePathChooser path) {
		return delegate().testOnly_drop(path);
	}

}
