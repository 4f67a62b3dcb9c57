package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.stmts.TextEditTypeNewStmt;

import com.ulcjava.base.client.UIContainer;

/**
 * Records typing in an expression editor as a single statement per change, addressed with a
 * receiver type that subclasses can override.
 */
class AbaExpressionPaneCapturer extends AbstractCompoundCapturer implements IScriptCapturer.IChangeable {

	/* package */ AbaExpressionPaneCapturer(ScriptCapturer _script, UIContainer _comp) {
		super(_script, _comp);
	}
	
	@Override
	final public void changing(Object _newValue) {
		// _newValue must be non-null; the whole new text goes into one typing statement, which is
		// why changed() has nothing to add.
		call(new TextEditTypeNewStmt(reference(comp), receiverType(), _newValue.toString()));
	}
	
	@Override
	final public void changed() {
		// nothing, as the typing is one step
	}

	/**
	 * Used for each recorded statement, so a subclass that overrides it changes the receiver type
	 * of the typing statements too.
	 */
	protected String receiverType() {
		return "IAExpressionEditor";
	}
}
