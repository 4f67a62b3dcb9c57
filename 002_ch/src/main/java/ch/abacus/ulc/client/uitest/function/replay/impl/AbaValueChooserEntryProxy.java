/*
 * Stands in for a value-chooser entry reached through a Ref. Each IAValueChooserEntry call is
 * forwarded to whatever super.resolve() returns at the time of the call. Focus goes through the
 * base proxy's focus and is cast back, so callers keep the value-chooser type for chaining.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IAValueChooserEntry;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IValueChooser;

import javax.annotation.Nonnull;

final class AbaValueChooserEntryProxy extends AbaEntryProxy implements IAValueChooserEntry {
	/* package */AbaValueChooserEntryProxy(@Nonnull final Ref ref) {
		super(ref);
	}

	@Nonnull
	private IAValueChooserEntry delegate() {
		return (IAValueChooserEntry) super.resolve();
	}

	// //////////////////////////// IAValueChooserEntry ///////////////////////////////

	@Nonnull
	@Override
	public IAValueChooserEntry focus(IInteraction how) {
		return (IAValueChooserEntry) super.focus(how);
	}

	@Nonnull
	@Override
	public IAValueChooserEntry type(IInteraction key) {
		return delegate().type(key);
	}

	@Override
	public IAValueChooserEntry findNearest() {
		return delegate().findNearest();
	}

	@Override
	public IAValueChooserEntry browsePrior() {
		return delegate().browsePrior();
	}

	@Override
	public IAValueChooserEntry browseNext() {
		return delegate().browseNext();
	}

	@Nonnull
	@Override
	public IAValueChooserEntry choose(Object value) {
		return delegate().choose(value);
	}

	@Nonnull
	@Override
	public IValueChooser chooseAndVerify(Object value) {
		return delegate().chooseAndVerify(value);
	}

	@Nonnull
	@Override
	public IAValueChooserEntry choose(Object... values) {
		return delegate().choose(values);
	}

	@Override
	public void trigger() {
		delegate().trigger();
	}

	@Override
	public void testOnly_toggle() {
		delegate().testOnly_toggle();
	}
}
