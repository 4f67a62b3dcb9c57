/*
 * Changes a component's border when the mouse enters or leaves it and when it gains or loses
 * focus. For text fields and combo boxes it also swaps the background color while they hold focus.
 * Both changes apply only to enabled components. A component gets the border changes only if it
 * already has a border that is not an EmptyBorder.
 */
package ch.abacus.cloud;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class CloudPlafFocusHandler extends MouseAdapter implements FocusListener {
    // -----------------------------------------------------------------------
    // Variables
    //

    private Color mSavedFocusBackgroundColor;

    // -----------------------------------------------------------------------
    // Methods
    //
    protected Border getHoveredBorder() {
        return CloudBorders.getHoveredTextFieldBorder();
    }

    protected Border getNormalBorder() {
        return CloudBorders.getTextFieldBorder();
    }
    
    protected Color getFocusedBackgroundColor() {
    	
    	// The "info" default comes first; the palette's focused editor color is used only when
    	// that default is not set.
    	Color background = UIManager.getDefaults().getColor("info");
    	if ( background == null ) background = CloudUtilities.getColorPalette().getEditorBackgroundFocused();
		return background;
    }

    /** Mouse handling */
    public void mousePressed(MouseEvent e) {
    }

    /** Mouse handling */
    public void mouseReleased(MouseEvent e) {
    }

    /** Mouse handling */
    public void mouseEntered(MouseEvent e) {
        JComponent c = (JComponent) e.getSource();
        // Mouse hover applies only to focusable components. The focus handlers below do not call
        // handle, so they skip this test.
        if (c.isEnabled() && handle(c)) {
            // The border check leaves borderless and EmptyBorder components unchanged, so hovering
            // never adds a visible border where none existed.
            if (c.getBorder() != null && !(c.getBorder() instanceof EmptyBorder)) {
                c.setBorder(this.getHoveredBorder());
            }
        }
    }

    protected boolean handle(JComponent c) {
        return c.isFocusable();
    }

    /** Mouse handling */
    public void mouseExited(MouseEvent e) {
        JComponent c = (JComponent) e.getSource();
        if (c.isEnabled() && handle(c)) {
            if (c.getBorder() != null && !(c.getBorder() instanceof EmptyBorder)) {
                c.setBorder(this.getNormalBorder());
            }
        }
    }

    private boolean showFocusWithInfoColor(JComponent c) {
        // JPasswordField extends JTextField, so password fields using this handler also get the
        // focused background.
        return c instanceof JTextField || c instanceof JComboBox;
    }

    /**
     * Focus handling
     */
    public void focusGained(FocusEvent e) {
        JComponent c = (JComponent) e.getSource();
        if (c.isEnabled()) {
            if (c.getBorder() != null && !(c.getBorder() instanceof EmptyBorder)) {
                c.setBorder(this.getHoveredBorder());
            }
            // focus color will be drawn separately for text fields and combo boxes
            if (showFocusWithInfoColor(c)) {
                // The current background is saved before it is replaced. For example, a white
                // field turns to the "info" color on focus and goes back to white on focus loss.
                mSavedFocusBackgroundColor = c.getBackground();
                c.setBackground(getFocusedBackgroundColor());
            }
        }
    }

    /**
     * Focus handling
     */
    public void focusLost(FocusEvent e) {
        JComponent c = (JComponent) e.getSource();
        // If the component is disabled while it holds focus, this branch is skipped. The border
        // and background set by focusGained then stay as they are.
        if (c.isEnabled()) {
            if (c.getBorder() != null && !(c.getBorder() instanceof EmptyBorder)) {
                c.setBorder(this.getNormalBorder());
            }
            if (showFocusWithInfoColor(c)) {
                c.setBackground(mSavedFocusBackgroundColor);
            }
        }
    }
}
