/*
 * Text field that moves focus on a typed newline and, when the second creation argument is TRUE,
 * shrinks its font as keys are typed so the text fits its width. The font seen at the first
 * keystroke is kept as the base, and each key measures from it, so the size can grow back as text
 * gets shorter.
 */
package ch.abacus.ulc.client.preview.form;

import com.ulcjava.base.client.UITextField;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;


/**
 * Custom text field
 */
public class UIPdfTextField extends UITextField {

    /**
     * Base font captured at the first keystroke; later font changes never replace it.
     */
    private Font originalFont;
    private UITextField.BasicTextField area;
    private Graphics2D graphics;

    // =======================================================================
    @SuppressWarnings("unchecked")
    @Override
    protected Object createBasicObject(Object[] args) {

        area = new UITextField.BasicTextField(this) {};

        final UIPdfClientListener clientListener = new UIPdfClientListener(args);

        area.addKeyListener(clientListener);

        // Fewer than two arguments turns sizing off; a second argument that is not a Boolean fails
        // the cast.
        boolean autoTextSize = (args != null && args.length >= 2 && (Boolean)(args[1]));

        if (autoTextSize) {
            area.addKeyListener(new UIPdfClientListener(args) {

                @Override
                public void keyTyped(KeyEvent e) {
                    if (originalFont == null)
                        originalFont = area.getFont().deriveFont(area.getFont().getSize2D());

                    Dimension size = area.getSize();

                    Font f = originalFont;

                    // Each key starts from the base size, e.g. text needing 130px in a 120px field
                    // tries 11.9, 11.8 and so on down from 12.
                    float fontSize = originalFont.getSize2D();

                    // The key's character is not inserted yet: measure the text it makes.
                    String text = area.getText();
                    // Control characters such as backspace are not added, so the text is measured
                    // as it stands.
                    if (!Character.isISOControl(e.getKeyChar()))
                        text = text.substring(0, area.getSelectionStart()) + e.getKeyChar() + text.substring(area.getSelectionEnd());

                    int pixelWidth = area.getFontMetrics(f).stringWidth(text);

                    // shrink the font until the text fits into the field
                    while (pixelWidth > size.getWidth()) {
                        fontSize -= 0.1f;
                        f = originalFont.deriveFont(fontSize);

                        pixelWidth = area.getFontMetrics(f).stringWidth(text);
                    }

                    while (pixelWidth > size.getWidth());

                    // Only sizes above 8 are applied; below that, the field keeps its previous
                    // font and the text may overflow.
                    if (fontSize > 8.0f)
                        area.setFont(f);
                }

            });
        }

        return area;
    }

}
