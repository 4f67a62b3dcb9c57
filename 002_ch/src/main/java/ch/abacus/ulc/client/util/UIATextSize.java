/*
 * Measures the preferred size of a text in a given font and sends it to the server. The setters
 * store text, font and mode, then update() builds a throwaway Swing component and reports the text
 * and its size through updateSize.
 */
package ch.abacus.ulc.client.util;

import com.ulcjava.base.client.UIProxy;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class UIATextSize extends UIProxy {
    private Font mFont;
    private String mText;
    private String mMode;

    public void setFont(final Font font) {
        mFont = font;
    }

    public void setText(final String text) {
        mText = text;
    }

    public void setMode(final String mode) {
        mMode = mode;
    }

    public void update() {
        final Dimension dimension;
        // Any mode other than "Label", null included, is measured as a text field.
        if("Label".equals(mMode)) {
            JLabel label = new JLabel(mText);
            label.setFont(mFont);
            dimension = label.getPreferredSize();
        }
        else {
            JTextField textField = new JTextField(mText);
            textField.setFont(mFont);
            dimension = textField.getPreferredSize();
        }
        invokeULC("updateSize", new Object[] {mText, dimension});
    }
}
