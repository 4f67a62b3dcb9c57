package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.UIALabel;
import ch.abacus.ulc.client.uitest.function.capture.stmts.ActionTriggerStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.LabelClickStmt;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Records actions on a label as trigger statements, and mouse clicks on it as click statements.
 */
final class AbaLabelCapturer extends AbstractComponentCapturer implements IScriptCapturer.IActionPerformer, IAbaScriptCapturer.IALabel {
	private final UIALabel m_Label;

	AbaLabelCapturer(ScriptCapturer _script, UIALabel _label) {
		super(_script);
		m_Label = _label;
	}

	@Override
	public void actionPerformed(ActionEvent _event) {
		call(new ActionTriggerStmt(reference(m_Label)));
	}

	@Override
	public void clicked(MouseEvent _event, boolean _actionRegistered) {
		// Only a click count of exactly 2 counts as a double click, so a triple click is recorded
		// as a single click. The right-button flag and whether an action was registered are passed
		// along unchanged.
		call(new LabelClickStmt(reference(m_Label), SwingUtilities.isRightMouseButton(_event), 2 == _event.getClickCount(), _actionRegistered));
	}
}
