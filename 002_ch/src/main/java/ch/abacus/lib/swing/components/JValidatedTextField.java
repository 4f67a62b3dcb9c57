package ch.abacus.lib.swing.components;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Collection;

import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

/**
 * A JTextField implementation that allows to set a valid/invalid state. For an invalid value the textfield is
 * decorated with a wavy red bar on the bottom.
 */
public class JValidatedTextField extends JTextField {

	public static final int WAVY_LINE_DIAMETER = 2;

	private boolean mValueValid = true;

	private boolean mNonUIChange;

	@Override
	public void paint(Graphics g) {
		super.paint(g);

		if (!isValueValid()) {
			paintWavyLine(g);
		}
	}

	/**
	 * draws a wavy line to indicated an invalid value
	 */
	public void paintWavyLine(Graphics g) {

		final Rectangle rectangle;
		try {
			// The bounds of the character at offset 0 give the vertical position of the text line.
			// If that offset cannot be mapped, no line is drawn.
			rectangle = getUI().modelToView2D(this, 0, Position.Bias.Forward).getBounds();
		} catch (BadLocationException ex) {
			// can be ignored
			return;
		}

		g.setColor(Color.RED);

		// Example: bounds y 4 and height 16 give y 17, so the line zig-zags between 17 and 19.
		int y = rectangle.getLocation().y + rectangle.height - WAVY_LINE_DIAMETER - 1;

		// Segments run from x 3 to width minus 6, each 2 pixels wide, alternating down and up.
		final int width = getWidth() - 6;
		for (int i = 3, j = 0; i < width; i += WAVY_LINE_DIAMETER, j++) {
			g.drawLine(i, j % 2 == 0 ? y + WAVY_LINE_DIAMETER : y, i + WAVY_LINE_DIAMETER, j % 2 == 0 ? y : y + WAVY_LINE_DIAMETER);
		}
	}

	/**
	 * @return true if the contained value is valid/successful validated
	 */
	public boolean isValueValid() {
		return mValueValid;
	}

	/**
	 * can be used to set the contained value to be valid or invalid
	 */
	public void setValueValid(boolean valid) {
		// Repaints only when the state actually changes.
		if (valid != mValueValid) {
			this.mValueValid = valid;
			repaint();
		}
	}

	/**
	 * Sets the text only if it differs from the current one; the change is marked as not coming from the UI.
	 *
	 * @param t the new text
	 */
	@Override
	public void setText(String t) {
		// The flag is set while document listeners run inside super.setText, so they see
		// isUIChange() false. finally resets it even if setText throws. Equal text fires no
		// document events.
		mNonUIChange = true;
		try {
			if (t == null || !t.equals(super.getText())) {
				super.setText(t);
			}
		} finally {
			mNonUIChange = false;
		}
	}

	public boolean isUIChange() {
		return !mNonUIChange;
	}

	public void setValidationResult(boolean isValid, Collection<String> errors) {
		setValueValid(isValid);

		// Errors become a tooltip only for changes typed by the user. Programmatic changes still
		// mark the field invalid, but the tooltip is cleared.
		if (!errors.isEmpty() && isUIChange()) {
			setToolTipText(getValidationResult(errors));
		} else { // no errors to show -> reset tooltip text
			setToolTipText(null);
		}
	}

	/**
	 * @return an HTML representation of error messages
	 */
	public static String getValidationResult(Collection<String> errors) {

		if (!errors.isEmpty()) {

			StringBuilder sb = new StringBuilder(512);
			sb.append("<html><head><style>body {background: #FFAAAA;}</style><body><table cellspacing=\"2\" cellpadding=\"0\">");
			for (Object error : errors) {
				sb.append("<tr><td>").append(error).append("</td></tr>");
			}
			sb.append("</table></body></html>");
			return sb.toString();
		}

		// Returning null lets setToolTipText remove the tooltip.
		return null;
	}

}
