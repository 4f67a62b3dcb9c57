/*
 * Captures a choose call on a value chooser. A Folds.preRef folder drops an earlier statement when
 * the later one makes an equal, non-null choice. An array choice is written out as several
 * arguments.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SameTypedSameReceiverFolder;

public class ValueChooserChooseStmt extends CapturedCall implements IImpliesFocus {
	static {
		Folds.preRef.add(new SameTypedSameReceiverFolder<ValueChooserChooseStmt>(ValueChooserChooseStmt.class) {
			@Override
			protected void fold(ValueChooserChooseStmt _a, ValueChooserChooseStmt _b, IFolder.IActions _actions) {
				// A null later choice never folds. Equality uses the later choice's equals, so for
				// arrays it is reference identity.
				if (null != _b.choice && _b.choice.equals(_a.choice)) {
					_actions.foldInto(_b);
				}
			}
		});
	}

	protected final Object choice;

	public ValueChooserChooseStmt(Ref _ref, Object _choice) {
		super(_ref, "IValueChooser", _ref);
		choice = _choice;
	}

	/**
	 * Package-private accessor for other statements in this package.
	 */
	final Object choice() {
		return choice;
	}

	@Override
	protected void writeTo(ISourceCodeWriter _writer) {
		// Array elements become separate arguments: a two-element array is written as .choose(c0,
		// c1) after constant conversion, and an empty array as .choose().
		if (choice instanceof Object[]) {
			Object[] objs = (Object[])choice;
			_writer.write(".choose(");
			if (objs.length > 0) {
				_writer.write(_writer.constant(objs[0]));
				for (int i = 1; i < objs.length; i++) {
					_writer.write(", ", _writer.constant(objs[i]));
				}
			}
			_writer.write(")");
		} else {
			// Any non-array value, null included, is passed as a single constant.
			_writer.write(".choose(", _writer.constant(choice), ")");
		}
	}
}
