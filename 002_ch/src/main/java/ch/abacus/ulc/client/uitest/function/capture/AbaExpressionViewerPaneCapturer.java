package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.stmts.GenericTriggerStmt;

import com.ulcjava.base.client.UIContainer;

/**
 * Adds trigger recording to the expression pane capturer, and its receiverType override also makes
 * the inherited typing statements address the component as an expression viewer.
 */
final class AbaExpressionViewerPaneCapturer extends AbaExpressionPaneCapturer implements IScriptCapturer.ITriggerable {

	/* package */ AbaExpressionViewerPaneCapturer(ScriptCapturer _script, UIContainer _comp) {
		super(_script, _comp);
	}

	@Override
	public void triggered() {
		call(new GenericTriggerStmt(reference(comp), receiverType()));
	}

	@Override
	protected String receiverType() {
		return "IAExpressionViewer";
	}

}
