/*
 * Types text, which may span several lines, into a table cell editor, replacing the cell's current
 * content.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.ITextEdit;

import com.ulcjava.testframework.operator.ULCTextComponentOperator;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

final class AbaMultilineTableCellImpl extends TextEditImpl {

	AbaMultilineTableCellImpl(@Nonnull ULCTextComponentOperator operator) {
		super(operator);
	}

	@Override
	public ITextEdit typeNew(Object text) {
		focus();
		selectAll();
		// Null or empty text just clears the selected content.
		if (null == text || "".equals(text)) {
			operator().clearText();
		} else {
			// Splits on a literal newline, so "a\nb" is typed as two pieces; split drops trailing
			// empty pieces.
			String lines[] = text.toString().split(Pattern.quote("\n"));
			for (int i = 0; i < lines.length; i++) {
				if (i > 0) {
					// Alt+Enter inserts a line break within the cell
					operator().typeKey(KeyEvent.VK_ENTER, '\n', InputEvent.ALT_DOWN_MASK+InputEvent.ALT_MASK);
				}
				operator().typeText(lines[i]);
			}
		}
		return this;
	}

}
