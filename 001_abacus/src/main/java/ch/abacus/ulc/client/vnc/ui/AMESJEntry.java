/*
 * A text entry panel with a caption: a JLabel and a JTextField that doLayout sizes and places
 * according to captionType, with the caption on the top, left, right or bottom. Value changes go
 * out as vetoable change events on "entryValue". They come either from setEntryValue or from the
 * field losing the focus, and a veto puts the previous text back. toldValue keeps the last value
 * the listeners accepted, so a focus loss reports that value as the old one.
 */
package ch.abacus.ulc.client.vnc.ui;

import ch.abacus.ulc.client.vnc.ui.layout.LocalAnchoringLayoutPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyVetoException;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class AMESJEntry extends LocalAnchoringLayoutPanel {

    /**
     * Values for setCaptionType. Any other value matches no case in doLayout, so only the caption
     * is resized and nothing is moved.
     */
    public static final int TOP_CAPTION = 1;
    public static final int LEFT_CAPTION = 2;
    public static final int BOTTOM_CAPTION = 3;
    public static final int RIGHT_CAPTION = 4;

    JLabel caption = new JLabel();
    JTextField text = new JTextField();
    /**
     * Defaults to LEFT_CAPTION, so a new entry puts its caption to the left of the text.
     */
    private int captionType = LEFT_CAPTION;
    private int captionWidth = 0;
    /**
     * Starts empty, so the first focus loss reports "" as the old value even if setText was called
     * directly.
     */
    private String toldValue = "";

    public AMESJEntry(LayoutManager mgr) {
        super(mgr);

        text.setFont(new Font("Arial", Font.PLAIN, 10));
        caption.setFont(new Font("Arial", Font.PLAIN, 10));

        text.setName("text");
        caption.setName("caption");

        mgr.addLayoutComponent("caption", caption);
        mgr.addLayoutComponent("text", text);

        add("text", text);
        add("caption", caption);

        // What the user typed is told to the listeners, as setEntryValue tells its value, when the
        // field loses the focus.
        text.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                tellEntryValue(toldValue, text.getText());
            }
        });
    }

    public void setCaption(String s) {
        caption.setText(s);
    }

    /**
     * With LEFT_CAPTION or RIGHT_CAPTION the text gets the panel width minus this value. The
     * default 0 gives the caption no width.
     */
    public void setCaptionWidth(int i) {
        captionWidth = i;
    }

    public String getValue() {
        return text.getText();
    }

    public void setCaptionType(int i) {
        captionType = i;
    }

    public void doLayout() {
        Dimension d = getSize();

        // Heights come from the font size plus 2, so the 10-point font set in the constructor
        // gives a 12 px tall caption.
        caption.setSize(captionWidth, caption.getFont().getSize() + 2);

        switch (captionType) {
        // The text sits at the bottom of the panel at full width, and the caption is centred
        // horizontally at the top.
        case TOP_CAPTION:
            text.setSize(d.width, text.getFont().getSize() + 2);
            text.setLocation(0, d.height - text.getSize().height);
            caption.setLocation(d.width / 2 - caption.getSize().width / 2, 0);
            break;
        case LEFT_CAPTION:
            text.setSize(d.width - captionWidth, text.getFont().getSize() + 2);
            // Both rows are centred on the taller one. For example, a 200x30 panel with
            // captionWidth 60 gives a 60x12 caption at (0,9) and a 140x12 text at (60,9).
            int maxHeight = caption.getSize().height > text.getSize().height ? caption.getSize().height
                    : text.getSize().height;
            caption.setLocation(0, (d.height - maxHeight) / 2);
            text.setLocation(caption.getSize().width, (d.height - maxHeight) / 2);
            break;
        case RIGHT_CAPTION:
            text.setSize(d.width - captionWidth, text.getFont().getSize() + 2);
            int maxHeight2 = caption.getSize().height > text.getSize().height ? caption.getSize().height
                    : text.getSize().height;
            text.setLocation(0, (d.height - maxHeight2) / 2);
            caption.setLocation(d.width - caption.getSize().width, (d.height - maxHeight2) / 2);
            break;
        case BOTTOM_CAPTION:
            // Here the text height is the font size without the extra 2, and the text is stacked
            // directly above the bottom-aligned caption.
            text.setSize(d.width, text.getFont().getSize());
            caption.setLocation(d.width / 2 - caption.getSize().width / 2, d.height - caption.getSize().height);
            text.setLocation(0, caption.getLocation().y - text.getSize().height);
            break;
        }
        // The computed sizes are stored as preferred sizes before the superclass layout runs, so
        // that layout receives them.
        caption.setPreferredSize(caption.getSize());
        text.setPreferredSize(text.getSize());
        super.doLayout();

    }

    public Object getEntryValue() {
        return this.getValue();
    }

    /**
     * Sets the text and tells the vetoable change listeners (property "entryValue"); a vetoed
     * change restores the previous text.
     */
    public void setEntryValue(String someValue) {
        // The old text is read before it is overwritten, so the listeners get both values and a
        // veto can restore it.
        String oldValue = this.text.getText();
        this.text.setText(someValue);
        tellEntryValue(oldValue, someValue);
    }

    /**
     * toldValue changes only when no listener vetoes. On a veto the field shows oldValue again and
     * toldValue keeps its earlier value.
     */
    private void tellEntryValue(String oldValue, String newValue) {
        try {
            fireVetoableChange("entryValue", oldValue, newValue);
            toldValue = newValue;
        } catch (PropertyVetoException e) {
            this.text.setText(oldValue);
        }
    }
}
