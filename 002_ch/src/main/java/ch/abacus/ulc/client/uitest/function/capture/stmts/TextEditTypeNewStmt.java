/*
 * Captures a typeNew call on a text edit. Later typings into the same receiver fold into the
 * newest statement, as long as its text still starts with whatever was already sent to the server.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SameTypedFolder;

public final class TextEditTypeNewStmt extends CapturedCall implements IImpliesFocus {
	static {
		Folds.preRef.add(new SameTypedFolder<TextEditTypeNewStmt>(TextEditTypeNewStmt.class) {
			@Override
			protected void rewrite_(TextEditTypeNewStmt _a, TextEditTypeNewStmt _b, IFolder.IActions _actions) {
				// lockedPrefix is empty until sent, and every string starts with "", so unsent
				// typings always fold. If "ab" was sent, a later "abc" folds but a later "xy" does
				// not.
				if (_a.receiver().equals(_b.receiver()) && _b.text.startsWith(_a.lockedPrefix)) {
					if (_b.lockedPrefix.isEmpty()) {
						_b.lockedPrefix = _a.lockedPrefix;
					}
				    // replace subsumed this
					_actions.foldInto(_b);
				}
			}
		});
	}
	private final String text;
	/**
	 * Empty until goesToServer copies text into it.
	 */
	private String lockedPrefix = "";

	public TextEditTypeNewStmt(Ref _ref, String _receiverType, String _text) {
		super(_ref, _receiverType, _ref);
		text = _text;
	}

	public TextEditTypeNewStmt(Ref _ref, String _text) {
		this(_ref, "ITextEdit", _text);
	}

	@Override
	protected void goesToServer() {
		super.goesToServer();
		lockedPrefix = text;
	}

	@Override
	protected void writeTo(ISourceCodeWriter _writer) {
		// The text goes through the writer's constant conversion and is not inserted raw.
		_writer.write(".typeNew(", _writer.constant(text), ")");
	}

	@Override
	public String toString() {
		 return receiver() + ".typeNew(\"" + text + "\") @ " + interactionId();
	}

	public String text() {
		return text;
	}
}
