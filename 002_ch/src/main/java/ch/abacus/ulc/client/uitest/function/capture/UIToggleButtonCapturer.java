/*
 * Records toggle button actions from the button's selected state after the action. A button
 * outside a group records a choose statement for either state, while a grouped button records a
 * folding choose only when it becomes selected.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.stmts.ValueChooserChooseStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.ValueChooserFoldingChooseStmt;

import com.ulcjava.base.client.UIToggleButton;

import java.awt.event.ActionEvent;

class UIToggleButtonCapturer extends AbstractButtonCapturer {
	
	private final UIToggleButton button;
	
	public UIToggleButtonCapturer(ScriptCapturer _script, UIToggleButton _button) {
		super(_script, _button);
		button = _button;
	}
	
	@Override
	public void actionPerformed(ActionEvent _event) {
		changingTo(button.getBasicToggleButton().isSelected());
	}
	
	protected final void changingTo(boolean _toggled) {
		if (!button.isInButtonGroup()) {
			call(new ValueChooserChooseStmt(reference(button),
				_toggled));
		} else if (_toggled) {
			call(new ValueChooserFoldingChooseStmt(reference(button),
				_toggled));
		}
		// else the deselection was due to selecting another one in the button group.
	}
	
	
}
