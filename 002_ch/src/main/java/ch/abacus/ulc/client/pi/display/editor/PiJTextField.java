/*
 * Text field for the property inspector that runs validation of its enclosing client-side property
 * table before it will take focus. When the table lookup returns null or validation fails, the
 * request is dropped and the boolean focus methods return false. The click listener built in init
 * is registered with the default Toolkit for mouse events by enableMouseTesting and unregistered
 * by disableMouseTesting.
 */
package ch.abacus.ulc.client.pi.display.editor;

import ch.abacus.ulc.client.IValidationSourceCheck;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.pi.UIAClientServerPropertyTableComponent;

import com.ulcjava.base.client.UIComponent;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

import javax.swing.JTextField;

/**
 * 
 * The Extension of the JTextField to add the Mouse listener to the PI to handle
 * the Validation cycles call.
 * 
 * 
 */

public class PiJTextField extends JTextField implements IValidationSourceCheck, PropertyInspectorEditComponent
{
    /**
     * Kept so disableMouseTesting removes the exact listener that enableMouseTesting added.
     */
    private AWTEventListener awtEventListener;


    public PiJTextField()
    {
        init();
    }


    private void init()
    {
        this.awtEventListener = new PropertyInspectorEditorClickListener(this);
    }


    public void enableMouseTesting()
    {
        // Application-wide registration: the listener receives mouse events from every component
        // while enabled.
        Toolkit.getDefaultToolkit().addAWTEventListener(awtEventListener, AWTEvent.MOUSE_EVENT_MASK);
    }


    public void disableMouseTesting()
    {
        Toolkit.getDefaultToolkit().removeAWTEventListener(awtEventListener);
    }


    public void requestFocus()
    {
        // The table is looked up from this field on each request, not cached.
        final UIAClientServerPropertyTableComponent uiaClientServerPropertyTableComponent = UIAClientServerPropertyTableComponent.getUITableClientSide(this);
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
        // Returned both for a missing table and for failed validation.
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
            if (Utilities.runValidation(uiaClientServerPropertyTableComponent))
            {
                return super.requestFocusInWindow(temporary);
            }
        }
        // Same rule as the public requestFocusInWindow: no table or failed validation means false.
        return false;
    }


    public boolean validationCheck(UIComponent target)
    {
        // False for every target.
        return false;
    }
}
