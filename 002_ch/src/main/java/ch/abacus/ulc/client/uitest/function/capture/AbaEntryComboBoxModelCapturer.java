/*
 * Passes change events from an entry's combo box model on to the capturer of the component that
 * refers to that model. The referring component is found again on each event, and the event is
 * dropped if there is no referrer or its capturer cannot take changes.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.IScriptCapturer.IChangeable;
import ch.abacus.ulc.client.util.EntryUIComboBoxModelAdapter;

import com.ulcjava.base.client.UIProxy;

final class AbaEntryComboBoxModelCapturer extends AbstractComponentCapturer implements IScriptCapturer.IChangeable {
	private final EntryUIComboBoxModelAdapter comp;

	public AbaEntryComboBoxModelCapturer(ScriptCapturer _script, EntryUIComboBoxModelAdapter _comp) {
		super(_script);
		comp = _comp;
	}

	@Override
	public void changing(Object _newValue) {
		IChangeable c = changeable();
		if(null != c) {
			c.changing(_newValue);
		}
	}
	
	@Override
	public void changed() {
		IChangeable c = changeable();
		if(null != c) {
			c.changed();
		}
	}
	
	private IChangeable changeable() {
		int referrerId = resolver().pointing(comp, comp.getId(), "comboBoxModelOid");
		// Only a positive id counts as a found referrer; zero or a negative id means no component
		// points at this model.
		if(0<referrerId) {
			// the value editor doesn't exist as an instance variable. We need to find it via backlink
			final UIProxy referrer = (UIProxy)resolver().callableOf(comp, referrerId);
			AbstractComponentCapturer capturer = script().getOrCreateCapturer(referrer);
			// the referrer's capturer is not necessarily changeable
			if(capturer instanceof IChangeable) {
				return (IChangeable)capturer;
			}
		}
		return null;
	}
}
