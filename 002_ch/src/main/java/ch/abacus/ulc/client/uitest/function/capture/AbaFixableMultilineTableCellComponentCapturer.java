/*
 * Records each change of a multiline table cell editor as one formatted-text typing statement;
 * changed() records nothing.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.grid.renderer.util.FixableMultilineTableCellComponent;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.stmts.FormattedTextEditTypeNewStmt;

final class AbaFixableMultilineTableCellComponentCapturer extends AbstractComponentCapturer implements IScriptCapturer.IChangeable {

	private final FixableMultilineTableCellComponent editor;

	public AbaFixableMultilineTableCellComponentCapturer(ScriptCapturer _script, FixableMultilineTableCellComponent _proxy) {
		super(_script);
		editor = _proxy;
	}

	@Override
	public void changing(final Object _newValue) {
		Ref ref = reference(editor);
		// _newValue must be non-null, since its toString gives the text that is typed.
		call(new FormattedTextEditTypeNewStmt(ref, _newValue.toString()));
	}

	@Override
	public void changed() {
	}
}
