/*
 * Integer text field for the property inspector that validates the enclosing client-side property
 * table before taking focus. The constructor builds a click listener; enableMouseTesting registers
 * it with the default Toolkit for mouse events, and disableMouseTesting removes it again. If no
 * table is found for the field, or validation fails, every focus request is refused and the
 * methods with a result return false.
 */
package ch.abacus.ulc.client.pi.display.editor;

import ch.abacus.ulc.client.IValidationSourceCheck;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.pi.UIAClientServerPropertyTableComponent;
import ch.abacus.ulc.client.pi.display.editor.simple.JIntegerTextField;

import com.ulcjava.base.client.UIComponent;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

/**
 * 
 * The Extension of the JIntegerTextField to add the Mouse listener to the PI to
 * handle the Validation cycle call.
 * 
 */
public class PiJIntegerTextField extends JIntegerTextField implements IValidationSourceCheck,
        PropertyInspectorEditComponent
{
    private AWTEventListener awtEventListener;


    public PiJIntegerTextField()
    {
        // The single listener instance is created here and kept for the field's life, so removal
        // matches the earlier add.
        this.awtEventListener = new PropertyInspectorEditorClickListener(this);
    }


    private void init()
    {
        this.awtEventListener = new PropertyInspectorEditorClickListener(this);
    }


    public void enableMouseTesting()
    {
        // Once registered, the listener receives mouse events from any component, not just this
        // field.
        Toolkit.getDefaultToolkit().addAWTEventListener(awtEventListener, AWTEvent.MOUSE_EVENT_MASK);
    }


    public void disableMouseTesting()
    {
        Toolkit.getDefaultToolkit().removeAWTEventListener(awtEventListener);
    }


    public void requestFocus()
    {
        final UIAClientServerPropertyTableComponent uiaClientServerPropertyTableComponent = UIAClientServerPropertyTableComponent.getUITableClientSide(this);
        // No table means no validation and no focus.
        if (uiaClientServerPropertyTableComponent != null)
        {
            if (Utilities.runValidation(uiaClientServerPropertyTableComponent))
            {
                super.requestFocus();
            }
        }
    }


    public boolean requestFocus(boolean temporary)
    {
        final UIAClientServerPropertyTableComponent uiaClientServerPropertyTableComponent = UIAClientServerPropertyTableComponent.getUITableClientSide(this);
        if (uiaClientServerPropertyTableComponent != null)
        {
            if (Utilities.runValidation(uiaClientServerPropertyTableComponent))
            {
                return super.requestFocus(temporary);
            }
        }
        // False when no table exists or validation fails.
        return false;
    }


    public boolean requestFocusInWindow()
    {
        final UIAClientServerPropertyTableComponent uiaClientServerPropertyTableComponent = UIAClientServerPropertyTableComponent.getUITableClientSide(this);
        if (uiaClientServerPropertyTableComponent != null)
        {
            if (Utilities.runValidation(uiaClientServerPropertyTableComponent))
            {
                return super.requestFocusInWindow();
            }
        }
        return false;
    }


    protected boolean requestFocusInWindow(boolean temporary)
    {
        final UIAClientServerPropertyTableComponent uiaClientServerPropertyTableComponent = UIAClientServerPropertyTableComponent.getUITableClientSide(this);
        if (uiaClientServerPropertyTableComponent != null)
        {
            // Applies the same validation gate as the public variants to the protected temporary
            // request.
            if (Utilities.runValidation(uiaClientServerPropertyTableComponent))
            {
                return super.requestFocusInWindow(temporary);
            }
        }
        return false;
    }


    public boolean validationCheck(UIComponent target)
    {
        // Returns false for any target.
        return false;
    }

}
