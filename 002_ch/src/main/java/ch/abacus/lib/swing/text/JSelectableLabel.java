/*
 * Uses a read-only, line-wrapping text area styled like a label, so its text can be selected and
 * copied. updateUI puts back the label font, colours, transparency and empty border after each
 * look-and-feel change.
 */
package ch.abacus.lib.swing.text;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A label whose text the user can select and copy. It looks like a JLabel (font, colours, no
 * border, not opaque) and wraps long text at word boundaries.
 */
public class JSelectableLabel extends JTextArea {

    public JSelectableLabel(@Nullable String text) {
        super(text);
        // Not editable, but the text can still be selected.
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        // Caret at the start, so the beginning of the text is what shows first.
        setCaretPosition(0);
    }

    /**
     * The label look is applied again after each look-and-feel change, which resets the text area
     * defaults.
     */
    @Override
    public void updateUI() {
        // super.updateUI runs first because it installs the text area defaults, which the lines
        // below then replace.
        super.updateUI();
        setFont(UIManager.getFont("Label.font"));
        setForeground(UIManager.getColor("Label.foreground"));
        setSelectedTextColor(UIManager.getColor("TextArea.selectionForeground"));
        setSelectionColor(UIManager.getColor("TextArea.selectionBackground"));
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder());
        // Kept focusable so the user can select text with the keyboard and copy it.
        setFocusable(true);
    }
}
