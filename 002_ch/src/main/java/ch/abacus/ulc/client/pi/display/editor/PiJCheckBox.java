/*
 * Check box for the property inspector that asks the surrounding client-side property table to
 * validate before it accepts focus. Every focus request looks up that table. With no table, or
 * when validation fails, focus is not requested and the boolean variants return false. While
 * editing, enableMouseTesting registers a click listener for all mouse events in the application
 * through the default Toolkit, and disableMouseTesting removes it.
 */
package ch.abacus.ulc.client.pi.display.editor;

import ch.abacus.ulc.client.IValidationSourceCheck;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.pi.UIAClientServerPropertyTableComponent;

import com.ulcjava.base.client.UIComponent;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

import javax.swing.JCheckBox;

/**
 * 
 * The Extension of the JCheckBox to add the Mouse listener to the PI to handle
 * the Validation cycle call
 * 
 */

public class PiJCheckBox extends JCheckBox implements IValidationSourceCheck, PropertyInspectorEditComponent
{
    /**
     * Built once in the constructor, so disableMouseTesting removes the very instance that
     * enableMouseTesting added.
     */
    private AWTEventListener awtEventListener;


    public PiJCheckBox()
    {
        init();
    }


    private void init()
    {
        this.awtEventListener = new PropertyInspectorEditorClickListener(this);
    }


    public void enableMouseTesting()
    {
        // MOUSE_EVENT_MASK covers presses, releases, clicks, enters and exits but not motion, so
        // the listener is not called on every move.
        Toolkit.getDefaultToolkit().addAWTEventListener(awtEventListener, AWTEvent.MOUSE_EVENT_MASK);
    }


    public void disableMouseTesting()
    {
        Toolkit.getDefaultToolkit().removeAWTEventListener(awtEventListener);
    }


    public void requestFocus()
    {
        // Validation runs before Swing handles the request; if it fails, focus is not requested.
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
        // Reached both when no table encloses this box and when validation fails.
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
        return false;
    }


    /**
     * Answers false for every target component.
     */
    public boolean validationCheck(UIComponent target)
    {
        return false;
    }
}
