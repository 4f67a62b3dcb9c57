/*
 * Gives combo boxes the cloud look: an unfocusable arrow button with a one-pixel left divider, a
 * custom editor and popup, padded renderer cells, and borders that switch between normal and
 * hovered variants. installUI adds a border handler for mouse and focus plus a focus listener that
 * recolors non-editable boxes while they hold focus. hasButtonRight is read by the handler each
 * time it builds a border, and setHasButtonRight sends a synthetic mouse event through the handler
 * to apply the new variant at once. Colors come from CloudUtilities.getColorPalette() and from
 * UIManager defaults.
 */
package ch.abacus.cloud;

import ch.abacus.icons.IconsOther;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

public class CloudComboBoxUI extends BasicComboBoxUI {

    /**
     * Created lazily on the first installUI and kept for later installs; it stays null until then.
     */
    private CloudPlafFocusHandler mCloudPlafFocusHandler;
    /**
     * Replaced by a new listener on every installUI; uninstallUI removes the current one from the
     * component.
     */
    protected FocusListener mFL;
    /**
     * Passed to CloudBorders whenever the handler asks for a border; defaults to false.
     */
    private boolean hasButtonRight;

    public static ComponentUI createUI(JComponent c) {
        return new CloudComboBoxUI();
    }

    @Override
    protected JButton createArrowButton() {
        JButton result = new JButton() {
            @Override
            public void setBounds(int x, int y, int width, int height) {
                super.setBounds(
                        x,
                        y,
                        width,
                        height);
            }

            @Override
            public boolean isFocusable() {
                return false;
            }

            @Override
            public boolean isFocusTraversable() {
                return false;
            }

            @Override
            public Dimension getPreferredSize() {
                // Sizes the button from a shared UIManager dimension minus 3 pixels of width, for
                // example 24x22 becomes 21x22. If the key is absent, it falls back to the standard
                // preferred size.
                Dimension dim = UIManager.getDefaults().getDimension("EntryLayoutManager.dateButtonDimension");
                if (dim == null) {
                    return super.getPreferredSize();
                }
                return new Dimension(dim.width - 3, dim.height);
            }
        };
        result.setName("ComboBox.arrowButton");
        result.setIcon(CloudUtilities.getIcon(IconsOther.SPIN_DOWN));
        // Draws a one-pixel left divider in the palette border color. The empty border's right
        // inset of -2 widens the content area by 2 pixels past the button's right edge.
        result.setBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(0, 1, 0, 0, CloudUtilities.getColorPalette().getBorder()),
                        BorderFactory.createEmptyBorder(0, 0, 0, -2))
        );
        // Together with the isFocusable and isFocusTraversable overrides, this keeps Tab focus on
        // the combo box itself.
        result.setFocusable(false);
        return result;
    }

    @Override
    protected void installDefaults() {
        // These keys are written into the shared UIManager defaults before super.installDefaults()
        // reads them into padding and squareButton. With squareButton false, the arrow button
        // keeps its preferred width instead of being forced square.
        UIManager.put("ComboBox.padding", new Insets(0, 1, 0, 0));
        UIManager.put("ComboBox.squareButton", Boolean.FALSE);
        super.installDefaults();
    }

    @Override
    public void uninstallUI(JComponent c) {
        // Lets BasicComboBoxUI tear down first, then removes the focus listener this class added.
        super.uninstallUI(c);

        if (mFL != null) {
            c.removeFocusListener(mFL);
        }
    }

    public void setHasButtonRight(boolean hasButtonRight) {
        // Stores the flag first, because the handler reads it while building the border in the
        // calls below.
        this.hasButtonRight = hasButtonRight;
        // Requires installUI to have run, since the handler is created there. A focused box gets
        // the hovered border through mouseEntered, otherwise mouseExited restores the normal one;
        // the synthetic event only carries comboBox as its source.
        if (hasFocus) {
            mCloudPlafFocusHandler.mouseEntered(new MouseEvent(comboBox, 0, 0, 0, 0, 0, 0, false));
        } else {
            mCloudPlafFocusHandler.mouseExited(new MouseEvent(comboBox, 0, 0, 0, 0, 0, 0, false));
        }
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);

        // Reuses the existing handler if installUI runs again on this UI instance.
        if (mCloudPlafFocusHandler == null) {
            mCloudPlafFocusHandler = new CloudPlafFocusHandler() {

                @Override
                protected Border getHoveredBorder() {
                    return CloudBorders.getHoveredComboBoxBorder(hasButtonRight);
                }

                @Override
                protected Border getNormalBorder() {
                    return CloudBorders.getComboBoxBorder(hasButtonRight);
                }
            };
        }

        c.addMouseListener(mCloudPlafFocusHandler);
        c.addFocusListener(mCloudPlafFocusHandler);

        // highlight non-editable combo boxes while they have the focus
        final Color normalBackgroundColor = UIManager.getColor("ComboBox.background");
        // Captured once at install time, so later changes to these UIManager entries are not seen
        // until the UI is installed again.
        final Color normalForgroundColor = UIManager.getColor("ComboBox.foreground");

        mFL = new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
                JComponent comp = (JComponent) e.getSource();

                // Only enabled, non-editable JComboBox sources are recolored; editable boxes keep
                // their colors while focused.
                if (comp.isEnabled() && (comp instanceof JComboBox)) {
                    JComboBox box = (JComboBox) comp;
                    if (!box.isEditable()) {
                        comp.setForeground(listBox.getSelectionForeground());
                        comp.setBackground(listBox.getSelectionBackground());

                        // The colors left in place are the palette's editor text and focused
                        // editor background.
                        comp.setForeground(CloudUtilities.getColorPalette().getEditorText());
                        comp.setBackground(CloudUtilities.getColorPalette().getEditorBackgroundFocused());
                    }
                }


            }

            @Override
            public void focusLost(FocusEvent e) {
                JComponent comp = (JComponent) e.getSource();

                // A disabled source is left alone. Otherwise the captured normal colors are
                // restored, or the UIManager disabled colors if comboBox itself is disabled.
                if (comp.isEnabled()) {
                    if (comboBox.isEnabled()) {
                        comp.setForeground(normalForgroundColor);
                        comp.setBackground(normalBackgroundColor);
                    } else {
                        comp.setForeground(UIManager.getColor("ComboBox.disabledForeground"));
                        comp.setBackground(UIManager.getColor("ComboBox.disabledBackground"));
                    }
                }


            }
        };

        c.addFocusListener(mFL);
    }

    @Override
    protected ComboBoxEditor createEditor() {
        return new CloudComboBoxEditor.UIResource(comboBox);
    }

    /**
     * Creates the popup portion of the combo box.
     *
     * @return an instance of {@code ComboPopup}
     * @see javax.swing.plaf.basic.BasicComboPopup
     */
    @Override
    protected ComboPopup createPopup() {
        return new CloudComboPopup(comboBox);
    }

    /**
     * @return list cell renderer
     */
    @Override
    protected ListCellRenderer createRenderer() {
        // The basic renderer is a JLabel, so this branch sets 6 pixels of left and right cell
        // padding and replaces any border it had.
        ListCellRenderer renderer = super.createRenderer();

        if (renderer instanceof JLabel) {
            JLabel comp = (JLabel) renderer;
            comp.setBorder(
                    BorderFactory.createEmptyBorder(0,
                            6,
                            0,
                            6)
            );
        }

        return renderer;
    }

    @Override
    protected Rectangle rectangleForCurrentValue() {
        Rectangle rect = super.rectangleForCurrentValue();

        // widen the value area by 1 pixel
        return new Rectangle(rect.x,
                rect.y,
                rect.width + 1,
                rect.height);
    }

    @Override
    protected Insets getInsets() {
        // Keeps top, bottom and right from the combo box border and overrides only the left inset.
        // For example, insets (2,2,2,2) become (2,7,2,2) when editable and (2,0,2,2) otherwise.
        Insets insets = comboBox.getInsets();

        if (comboBox.isEditable()) {
            // editable combo boxes get a left inset of 7
            return new Insets(insets.top, 7, insets.bottom, insets.right);
        }

        return new Insets(insets.top, 0, insets.bottom, insets.right);
    }
}
