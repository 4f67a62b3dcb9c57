/*
 * Gives text fields a border that a hover and focus handler switches between normal and hovered
 * forms. Each form has two shapes: the standard CloudBorders text-field border when noButtons is
 * true, otherwise a left-rounded outline with equal side padding. The handler is added in
 * installUI and removed in uninstallUI.
 */
package ch.abacus.cloud;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;

public class CloudEntryTextFieldUI extends BasicTextFieldUI {
    /**
     * Public, so it can be written directly, but only setNoButtons also reapplies the border.
     */
    public boolean noButtons = true;

    public void setNoButtons(boolean noButtons) {
        // Acts only on a real change. The UI must already be installed, since getComponent()
        // returns null before that. The normal border is applied even if the field is currently
        // hovered or focused.
        if (noButtons != this.noButtons) {
            this.noButtons = noButtons;
            getComponent().setBorder(mCloudPlafFocusHandler.getNormalBorder());
        }
    }

    /**
     * Created with each UI instance and reads noButtons on every call, so it always builds the
     * current shape.
     */
    private CloudPlafFocusHandler mCloudPlafFocusHandler = new CloudPlafFocusHandler() {
        @Override
        protected Border getHoveredBorder() {
            if (noButtons) {
                return CloudBorders.getHoveredTextFieldBorder();
            } else {
                // Only the outline color differs from the normal form: getBorderFocused here
                // versus getBorder there.
                int textFieldPadding = CloudBorders.getTextFieldPadding();
                return BorderFactory.createCompoundBorder(
                        new CloudBorders.EntryLeftRoundedBorder(CloudUtilities.getColorPalette().getBorderFocused(),
                                1),
                        BorderFactory.createEmptyBorder(0,
                                textFieldPadding,
                                0,
                                textFieldPadding));

            }
        }

        @Override
        protected Border getNormalBorder() {
            if (noButtons) {
                return CloudBorders.getTextFieldBorder();
            } else {
                int textFieldPadding = CloudBorders.getTextFieldPadding();
                return BorderFactory.createCompoundBorder(
                        new CloudBorders.EntryLeftRoundedBorder(CloudUtilities.getColorPalette().getBorder(),
                                1),
                        BorderFactory.createEmptyBorder(0,
                                textFieldPadding,
                                0,
                                textFieldPadding));
            }
        }
    };

    /**
     * Creates a UI for a JTextField.
     *
     * @param c the text field
     * @return the UI object
     */
    public static ComponentUI createUI(JComponent c) {
        // Returns a new instance per component, so each field gets its own handler and noButtons
        // flag.
        return new CloudEntryTextFieldUI(c);
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // The same handler instance is removed in uninstallUI, which keeps install and uninstall
        // symmetric.
        c.addMouseListener(mCloudPlafFocusHandler);
        c.addFocusListener(mCloudPlafFocusHandler);
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        c.removeMouseListener(mCloudPlafFocusHandler);
        c.removeFocusListener(mCloudPlafFocusHandler);
    }

    /**
     * @param c the component
     */
    public CloudEntryTextFieldUI(JComponent c) {
    }
}
