/*
 * Formatted text field for the property inspector whose focus requests go through validation of
 * the enclosing client-side property table. Each of the four focus methods finds that table. When
 * there is none, or validation fails, focus is not requested and false is returned where a result
 * is expected. A click listener created at construction is added to and removed from the default
 * Toolkit by enableMouseTesting and disableMouseTesting, watching mouse events across the
 * application.
 */
package ch.abacus.ulc.client.pi.display.editor;

import ch.abacus.ulc.client.IValidationSourceCheck;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.pi.UIAClientServerPropertyTableComponent;

import com.ulcjava.base.client.UIComponent;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.text.Format;

import javax.swing.JFormattedTextField;

/**
 * 
 * The Extension of the JFormattedTextField to add the Mouse listener to the PI
 * to handle the Validation cycle call.
 * 
 * 
 */
public class PiJFormattedTextField extends JFormattedTextField implements IValidationSourceCheck,
        PropertyInspectorEditComponent
{
    private AWTEventListener awtEventListener;


    public PiJFormattedTextField(Format format)
    {
    	// Hands the format to JFormattedTextField, which uses it to turn text into values and
    	// back, before creating the listener.
    	super(format);
        init();
    }


    public PiJFormattedTextField()
    {
        init();
    }


    private void init()
    {
        this.awtEventListener = new PropertyInspectorEditorClickListener(this);
    }


    public void enableMouseTesting()
    {
        Toolkit.getDefaultToolkit().addAWTEventListener(awtEventListener, AWTEvent.MOUSE_EVENT_MASK);
    }


    public void disableMouseTesting()
    {
        // Needs the same instance that was passed to enableMouseTesting, which the field keeps in
        // awtEventListener.
        Toolkit.getDefaultToolkit().removeAWTEventListener(awtEventListener);
    }


    public void requestFocus()
    {
        final UIAClientServerPropertyTableComponent uiaClientServerPropertyTableComponent = UIAClientServerPropertyTableComponent.getUITableClientSide(this);
        // getUITableClientSide finds the table from this field; a null result refuses focus
        // outright.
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
        // Reached when no table is found or validation returns false.
        return false;
    }


    public boolean validationCheck(UIComponent target)
    {
        // Returns false regardless of target.
        return false;
    }
}
