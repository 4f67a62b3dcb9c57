package ch.abacus.ulc.client.pi.display.editor.simple;

import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Text field for an integer: it takes only text that is an optional leading minus followed by
 * digits (the range is the editor's business).
 */
public class JIntegerTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	private static final Pattern INTEGER_PREFIX = Pattern.compile("-?[0-9]*");

	public JIntegerTextField() {
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
					throws BadLocationException {
				replace(fb, offset, 0, text, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
					throws BadLocationException {
				String current = fb.getDocument().getText(0, fb.getDocument().getLength());
				String result = current.substring(0, offset) + (text == null ? "" : text)
						+ current.substring(offset + length);
				if (INTEGER_PREFIX.matcher(result).matches()) {
					fb.replace(offset, length, text, attrs);
				}
			}
		});
	}
}
