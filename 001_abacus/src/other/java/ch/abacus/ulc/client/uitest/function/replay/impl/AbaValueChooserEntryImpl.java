/*
 * Replays an entry field whose editor is a value chooser, passing focus, typing and choosing on to
 * an IValueChooser obtained from the editor. The chooser is created on first use. If it can hold a
 * baggage provider, it gets this entry, so its baggage comes from the entry's UI component.
 * Operations the chooser does not support here throw UnsupportedOperationException.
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

	AbaValueChooserEntryImpl(@Nonnull AbaEntryOperator operator) {
		super(operator);
	}

	private IValueChooser chooser;

	/**
	 * Built once on the first call and cached in the field; later calls return the same instance.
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

	@Override
	protected ULCComponentOperator makeOperatorFor(Component component) {
		if (component instanceof JCheckBox) {
			return new ULCCheckBoxOperator(new JCheckBoxOperator((JCheckBox) component));
		} else if (component instanceof JComboBox) {
			return new ULCComboBoxOperator(new JComboBoxOperator((JComboBox) component));
		} else {
			throw new IllegalArgumentException();
		}
	}

	@Override
	protected boolean considerFocusedIfFocusIs(Component focusedComp, Component ownComp) {
		// Focus on the entry's editor component counts the same as focus on the component itself.
		return focusedComp == ownComp || focusedComp == operator().getIUAEditorComponent();
	}

	@Nonnull
	@Override
	public IAValueChooserEntry focus(IInteraction how) {
		chooser().focus(how);
		return this;
	}

	@Nonnull
	@Override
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

	@Nonnull
	@Override
	public IAValueChooserEntry choose(Object value) {
		// The entry is focused before the chooser makes its choice.
		focus();
		chooser().choose(value);
		return this;
	}

	@Nonnull
	@Override
	public IValueChooser chooseAndVerify(Object value) {
		throw new UnsupportedOperationException();
	}

	@Nonnull
	@Override
	public IAValueChooserEntry choose(Object ... values) {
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
		// Reads the field rather than calling chooser(), so asking for validity never creates the
		// chooser. A chooser not yet created adds no invalid state.
		return super.invalid() || chooser != null && chooser.invalid();
	}
}
