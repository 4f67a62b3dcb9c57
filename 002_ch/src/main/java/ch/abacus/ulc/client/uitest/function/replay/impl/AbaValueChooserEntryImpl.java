/*
 * Drives a value-chooser entry during replay. Focus, typing, choosing a single value and toggling
 * go to the IValueChooser view of the entry's editor, and the entry returns itself for chaining.
 * The chooser is looked up on first use and cached; if it is an IBaggageProviderHolder, it
 * receives this entry, whose baggage comes from the operator's UI component. Browsing goes to the
 * base entry, while multi-value choosing, chooseAndVerify and trigger throw
 * UnsupportedOperationException.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.replay.IAValueChooserEntry;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IValueChooser;
import ch.abacus.ulc.shared.uitest.IBaggage;

import com.ulcjava.testframework.operator.ULCCheckBoxOperator;
import com.ulcjava.testframework.operator.ULCComboBoxOperator;
import com.ulcjava.testframework.operator.ULCComponentOperator;

import java.awt.Component;

import javax.annotation.Nonnull;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import org.netbeans.jemmy.operators.JCheckBoxOperator;
import org.netbeans.jemmy.operators.JComboBoxOperator;

final class AbaValueChooserEntryImpl extends AbaEntryImpl implements IAValueChooserEntry, IBaggageProvider {

	private IValueChooser chooser;

	/* package */ AbaValueChooserEntryImpl(@Nonnull AbaEntryOperator operator) {
		super(operator);
	}

	/**
	 * The chooser is cached after the first lookup, so the baggage provider is handed over only
	 * once.
	 */
	private IValueChooser chooser() {
		if (chooser == null) {
			chooser = editor().as(IValueChooser.class);
			if (chooser instanceof IBaggageProviderHolder) {
				((IBaggageProviderHolder) chooser).setBaggageProvider(this);
			}
		}
		return chooser;
	}

	@Override
	public IBaggage baggage() {
		return CallableResolver.baggageOf(operator().getUIComponent());
	}

	/**
	 * Only check boxes and combo boxes get an operator; any other component raises
	 * IllegalArgumentException.
	 */
	@Override
	protected ULCComponentOperator makeOperatorFor(Component component) {
		// dispatch
		if (component instanceof JCheckBox) {
			return new ULCCheckBoxOperator(new JCheckBoxOperator((javax.swing.JCheckBox) component));
		}
		if (component instanceof JComboBox) {
			return new ULCComboBoxOperator(new JComboBoxOperator((javax.swing.JComboBox) component));
		}
		throw new IllegalArgumentException();
	}

	@Override
	protected boolean considerFocusedIfFocusIs(Component focusedComp, Component ownComp) {
		// The entry counts as focused when focus sits on its own component or on the operator's
		// editor component.
		return focusedComp == ownComp || focusedComp == operator().asEditorComponent();
	}

	@Override
	@Nonnull
	public IAValueChooserEntry focus(IInteraction how) {
		chooser().focus(how);
		return this;
	}

	@Override
	@Nonnull
	public IAValueChooserEntry type(IInteraction key) {
		chooser().type(key);
		return this;
	}

	@Override
	public IAValueChooserEntry browsePrior() {
		super.browsePrior();
		return this;
	}

	@Override
	public IAValueChooserEntry browseNext() {
		super.browseNext();
		return this;
	}

	@Override
	public IAValueChooserEntry findNearest() {
		super.findNearest();
		return this;
	}

	@Override
	@Nonnull
	public IAValueChooserEntry choose(Object value) {
		chooser().choose(value);
		return this;
	}

	@Override
	@Nonnull
	public IValueChooser chooseAndVerify(Object value) {
		throw new UnsupportedOperationException();
	}

	@Override
	@Nonnull
	public IAValueChooserEntry choose(Object... values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void trigger() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void testOnly_toggle() {
		chooser().testOnly_toggle();
	}

	@Override
	public boolean invalid() {
		// Reading the field instead of calling chooser() avoids creating the chooser just for this
		// check; an entry whose chooser was never used depends only on the base check.
		return super.invalid() || chooser != null && chooser.invalid();
	}
}
