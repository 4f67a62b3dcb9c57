/*
 * Keeps an editor's value and a modified flag, and reacts to events from its editing component on
 * behalf of a BaseEditor. Action, item and key events mark the value modified. Action events also
 * record the edit in record mode, and item events stop editing at once. On focus loss it either
 * records a modified edit or restores the original data, then cancels editing. Focus gain switches
 * mouse testing of a PropertyInspectorEditComponent on, and the restoring path switches it off.
 */
package ch.abacus.ulc.client.pi.display.editor;

import ch.abacus.ulc.client.pi.display.DisplayPropertyTable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.Serializable;
import java.util.EventObject;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * <p>
 * This class provides some default implementation for the Editor interfaces.
 * </p>
 * 
 * 
 */
public class EditorDelegate implements ActionListener, ItemListener, Serializable, FocusListener, KeyListener,
        EditorValueAccessor
{
    protected Object value;

    private BaseEditor baseEditor;

    protected boolean modified;

    Logger logger = Logger.getLogger(EditorDelegate.class.getCanonicalName());


    public EditorDelegate(BaseEditor baseEditor)
    {
        this.baseEditor = baseEditor;
    }


    public void clearModified()
    {
        modified = false;
    }


    public Object getValue()
    {
        return value;
    }


    public void setValue(Object value)
    {
        this.value = value;
    }


    public void modify()
    {
        modified = true;
    }


    public boolean isModified()
    {
        return modified;
    }


    public boolean isCellEditable(EventObject anEvent)
    {
        return true;
    }


    public boolean shouldSelectCell(EventObject anEvent)
    {
        return true;
    }


    public boolean startCellEditing(EventObject anEvent)
    {
        // Cleared here so only changes made during this editing session count as modified.
        modified = false;
        return true;
    }


    public boolean stopCellEditing()
    {
        baseEditor.fireEditingStopped();
        return true;
    }


    public void cancelCellEditing()
    {
        modified = false;
        baseEditor.fireEditingCanceled();
    }


    public void selectAll()
    {
    }


    public void selectNone()
    {
    }


    public void actionPerformed(ActionEvent e)
    {
        modify();
        if (baseEditor.isRecordMode())
        {
            baseEditor.recordEdit();
        }
    }


    public void itemStateChanged(ItemEvent e)
    {
        modify();
        baseEditor.stopCellEditing();
    }


    public void focusGained(FocusEvent e)
    {
        selectAll();
        // selectAll runs now and again after pending events, once the focus change has settled; it
        // does nothing in this class.
        SwingUtilities.invokeLater(new Runnable()
        {

            @Override
            public void run()
            {
                selectAll();
                if (baseEditor.getMainEditableComponent() != null
                        && baseEditor.getMainEditableComponent() instanceof PropertyInspectorEditComponent)
                {
                    ((PropertyInspectorEditComponent) baseEditor.getMainEditableComponent()).enableMouseTesting();
                }
            }
        });

    }


    public void focusLost(FocusEvent e)
    {
        // No opposite component means focus left for another window or for nowhere. A modified
        // value is recorded only when the editor updates on focus loss, and editing is cancelled
        // either way.
        if (e.getOppositeComponent() == null)
        {
            if (this.baseEditor.shouldUpdateWhenFocusIsLost())
            {
                if (modified)
                {
                    this.baseEditor.recordEdit();
                }
            }

            this.baseEditor.fireEditingCanceled();
            return;
        }

        // Focus moving to one of the editor's own buttons keeps the edit open.
        if (this.baseEditor.isLocalButton(e.getOppositeComponent()))
        {
            return;
        }

        if (this.baseEditor.shouldUpdateWhenFocusIsLost())
        {
            if (modified)
            {
                this.baseEditor.recordEdit();
            }
            // Runs after recordEdit so the flag is cleared only once the edit was saved.
            cancelCellEditing();
        }
        else
        {
            this.baseEditor.recoverOriginalData();
            cancelCellEditing();
            // Selection is changed only when focus went somewhere other than a
            // DisplayPropertyTable.
            if (!(e.getOppositeComponent() instanceof DisplayPropertyTable))
            {
                baseEditor.table.getInspector().changeSelection();
            }
            if (baseEditor.getMainEditableComponent() != null
                    && baseEditor.getMainEditableComponent() instanceof PropertyInspectorEditComponent)
            {
                ((PropertyInspectorEditComponent) baseEditor.getMainEditableComponent()).disableMouseTesting();
            }
        }

    }


    /**
     * Every key event, including a bare press of a modifier key, marks the value modified.
     */
    public void keyTyped(KeyEvent e)
    {
        modify();
    }


    public void keyPressed(KeyEvent e)
    {
        modify();
    }


    public void keyReleased(KeyEvent e)
    {
        modify();
    }


    /**
     * Sets the value without touching the modified flag.
     */
    public void initializeValue(Object o)
    {
        setValue(o);
    }
}
