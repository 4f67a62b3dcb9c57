/*
 * Combo box for the property inspector that makes every focus request wait on validation of the
 * enclosing client-side property table. While editing, it can watch all application mouse events
 * through the Toolkit. When made editable, it also hands key and focus events of its inner editor
 * component to an EditorDelegate, so typing marks the edit modified and focus loss ends it.
 */
package ch.abacus.ulc.client.pi.display.editor;

import ch.abacus.ulc.client.IValidationSourceCheck;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.pi.UIAClientServerPropertyTableComponent;

import com.ulcjava.base.client.UIComponent;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

import javax.swing.JComboBox;

/**
 * 
 * The Extension of the JComboBox to add the Mouse listener to the PI to handle
 * the Validation Cycle
 * 
 */

public class PiJComboBox extends JComboBox implements IValidationSourceCheck, PropertyInspectorEditComponent
{
    private AWTEventListener awtEventListener;
    /**
     * Must be set before setEditable(true); setting it later attaches nothing to the editor
     * component.
     */
    private EditorDelegate delegate;


    public PiJComboBox()
    {
        init();
    }


    public PiJComboBox(Object[] items)
    {
        super(items);
        init();
    }


    private void init()
    {
        // The listener is created per box and kept, so adding and removing work on one instance.
        this.awtEventListener = new PropertyInspectorEditorClickListener(this);
    }


    public void enableMouseTesting()
    {
        // Registers with the default Toolkit, so the listener sees mouse events of every
        // component, not only this box.
        Toolkit.getDefaultToolkit().addAWTEventListener(awtEventListener, AWTEvent.MOUSE_EVENT_MASK);
    }


    public void disableMouseTesting()
    {
        Toolkit.getDefaultToolkit().removeAWTEventListener(awtEventListener);
    }


    public boolean validationCheck(UIComponent target)
    {
        // Always false, whatever the target.
        return false;
    }


    public void requestFocus()
    {
        final UIAClientServerPropertyTableComponent uiaClientServerPropertyTableComponent = UIAClientServerPropertyTableComponent.getUITableClientSide(this);
        // A missing table blocks focus just as a failed validation does.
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
        // False covers both a missing table and failed validation.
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


    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        if (bEditable && delegate != null)
        {
            // The listeners go on the editor's own component, which receives the keystrokes and
            // focus, not on the combo box. They are added on each editable call and are not
            // removed by setEditable(false).
            getEditor().getEditorComponent().addKeyListener(delegate);
            getEditor().getEditorComponent().addFocusListener(delegate);
        }
    }


    public void setDelegate(EditorDelegate delegate)
    {
        this.delegate = delegate;
    }


    public EditorDelegate getDelegate()
    {
        return delegate;
    }
}
