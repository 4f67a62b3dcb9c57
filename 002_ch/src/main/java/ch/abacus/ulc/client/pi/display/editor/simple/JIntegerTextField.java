/*
 * A plain JTextField subclass that adds no behaviour, so every input and range check happens in
 * the editor that owns it.
 */
package ch.abacus.ulc.client.pi.display.editor.simple;

import javax.swing.JTextField;

/**
 * Text field of the integer editor. What may be typed (digits, one leading minus) and the range are
 * checked by {@link IntegerSingleItemEditor}, so values the server sets are shown as they come.
 */
public class JIntegerTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	public JIntegerTextField() {
		super();
	}
}
