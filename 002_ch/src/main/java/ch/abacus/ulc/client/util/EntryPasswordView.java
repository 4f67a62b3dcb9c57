/*
 * Field view that paints every character of the text as the data type's echo character. It maps
 * between positions and x coordinates as if each character were one echo character wide, so the
 * caret, the selection and clicks line up with the painted echoes.
 */
package ch.abacus.ulc.client.util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.FieldView;
import javax.swing.text.Position;

/**
 * Shows the text of an entry's text field in password mode as the echo character of its data type,
 * one per character (the text field is no JPasswordField, so Swing's password view draws nothing).
 */
class EntryPasswordView extends FieldView {

	private final AbstractTextFieldEditorComponent mField;

	EntryPasswordView(Element elem, AbstractTextFieldEditorComponent field) {
		super(elem);
		mField = field;
	}

	private char getEchoChar() {
		return mField.getDataType().getEchoChar();
	}

	private int getEchoWidth() {
		return getFontMetrics().charWidth(getEchoChar());
	}

	/**
	 * Draws one echo per model position from p0 to p1 and returns the x after the last one, where
	 * Swing continues drawing.
	 */
	private int drawEcho(Graphics g, int x, int y, int p0, int p1, Color color) {
		g.setColor(color);
		FontMetrics fm = g.getFontMetrics();
		char echo = getEchoChar();
		for (int i = p0; i < p1; i++) {
			g.drawString(String.valueOf(echo), x, y);
			x += fm.charWidth(echo);
		}
		return x;
	}

	@Override
	protected int drawUnselectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException {
		// Unselected echoes follow the field's enabled state, while selected ones always use the
		// selected text color.
		Color color = mField.isEnabled() ? mField.getForeground() : mField.getDisabledTextColor();
		return drawEcho(g, x, y, p0, p1, color);
	}

	@Override
	protected int drawSelectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException {
		return drawEcho(g, x, y, p0, p1, mField.getSelectedTextColor());
	}

	@Override
	public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
		Rectangle alloc = adjustAllocation(a).getBounds();
		// Example: with an echo width of 7, position 3 from a start offset of 0 puts the caret 21
		// pixels right of the allocation, as a rectangle 1 pixel wide.
		int dx = (pos - getStartOffset()) * getEchoWidth();
		alloc.x += dx;
		alloc.width = 1;
		return alloc;
	}

	@Override
	public int viewToModel(float fx, float fy, Shape a, Position.Bias[] bias) {
		bias[0] = Position.Bias.Forward;
		Rectangle alloc = adjustAllocation(a).getBounds();
		// At least 1, so an echo character of zero width never causes a division by zero.
		int width = Math.max(1, getEchoWidth());
		int n = ((int) fx - alloc.x) / width;
		// A click left of the text maps to the start offset, and a click past the text maps to the
		// document length. Example: with width 7, a click 25 pixels in gives 3.
		if (n < 0) {
			return getStartOffset();
		}
		return Math.min(getStartOffset() + n, getDocument().getLength());
	}

	@Override
	public float getPreferredSpan(int axis) {
		if (axis == X_AXIS) {
			// The preferred width is the echo width times the number of characters, so the field
			// is sized to the echoes and not to the real text.
			return getEchoWidth() * getDocument().getLength();
		}
		return super.getPreferredSpan(axis);
	}
}
