/*
 * Adds undo and redo to a text area. A listener on the current document feeds each edit into an
 * UndoManager. After significant edits, and after each undo or redo, it sends an undoUpdate call
 * through invokeULC with four flags: can undo, can redo, has selection and can paste. The created
 * basic text area moves the listener across whenever its document or text is replaced. setText
 * also clears the history, so loaded text cannot be undone. Insert, change and remove events each
 * record their latest offset and length.
 */
package ch.abacus.ulc.client.pandora;

import ch.abacus.ulc.client.UIATextArea;

import com.ulcjava.base.client.UITextArea;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.event.CaretEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

public class UIASyntaxEditor extends UIATextArea
{
    private UITextArea.BasicTextArea area;

    private UndoManager undoManager = new UndoManager();
    
    /**
     * Holds one Point per event kind, indexed by the EVENT_ constants. x is the offset and y is
     * the length of the most recent event of that kind.
     */
    private Point documentPositions[] = { new Point(0,0), new Point(0,0), new Point(0,0) };
    
    private static final int EVENT_REMOVED = 0;
    private static final int EVENT_INSERTED = 1;
    private static final int EVENT_CHANGED = 2;
    
    private UndoableEditListener editListener = new UndoableEditListener() {
		@Override
		public void undoableEditHappened(UndoableEditEvent event) {
			UndoableEdit e = event.getEdit();
			undoManager.addEdit(e);
			// Every edit is stored, but the client state is only sent for significant edits.
			if(e.isSignificant()) {
				String cbt = getClipboardText();
				// Math.abs makes the check work whichever end of the selection is larger. Any
				// non-empty selection enables cut.
				boolean _canCut = Math.abs(area.getSelectionEnd() - area.getSelectionStart()) > 0;
				// Paste counts as available only when the clipboard holds non-empty text. Missing
				// or non-text content comes back as an empty string, so paste stays disabled.
				boolean _canPaste = cbt != null && cbt.length() > 0;
				
				// Here the undo and redo flags come from the single edit, not from the manager as
				// they do in undo and redo.
				invokeULC("undoUpdate", new Object[] { Boolean.valueOf(e.canUndo()), Boolean.valueOf(e.canRedo()), Boolean.valueOf(_canCut), Boolean.valueOf(_canPaste) });
			}
		}
		
	    private String getClipboardText() {
	        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
	        Transferable t = cb.getContents(null);
	        if (t == null) {
	            return "";
	        }
	        try {
	            return (String)t.getTransferData(DataFlavor.stringFlavor);
	        } catch ( UnsupportedFlavorException e) {
	        	UIAFireDesigner.getLogger().info(getClass().getSimpleName() + " Unsupported Flavor: " + e);
	            return "";
	        } catch (IOException e) {
	        	UIAFireDesigner.getLogger().info(getClass().getSimpleName() + " IOException: " + e);
	            return "";
	        }
	    }		
	};
	    
    /**
     * Performs an undo of the last edit to the text.
     */
    public void undo() {
    	if(undoManager.canUndo()) {
    		undoManager.undo();
        	boolean _canCut = Math.abs(area.getSelectionEnd() - area.getSelectionStart()) > 0;

        	// After undo or redo, paste is reported as available without checking the clipboard.
        	boolean _canPaste = true;
        	invokeULC("undoUpdate", new Object[] { Boolean.valueOf(undoManager.canUndo()), Boolean.valueOf(undoManager.canRedo()), Boolean.valueOf(_canCut), Boolean.valueOf(_canPaste) });
    	}
  	}

  	public void redo() {
  		if(undoManager.canRedo()) {
  			undoManager.redo();
        	boolean _canCut = Math.abs(area.getSelectionEnd() - area.getSelectionStart()) > 0;

        	boolean _canPaste = true;
        	invokeULC("undoUpdate", new Object[] { Boolean.valueOf(undoManager.canUndo()), Boolean.valueOf(undoManager.canRedo()), Boolean.valueOf(_canCut), Boolean.valueOf(_canPaste) });
    	}
  	}

    @Override
    protected Object createBasicObject(Object[] arguments)
    {
    	// The anonymous subclass keeps the edit listener attached to whichever document is active.
    	area = new AbaBasicTextArea() {
			@Override
			public void setDocument(Document doc) {
				// The null check covers the first call, before any document exists. Removing the
				// listener from the old document stops edits to a replaced document from reaching
				// the manager.
				if (getDocument() != null) {
					getDocument().removeUndoableEditListener(editListener);
				}
				super.setDocument(doc);
				getDocument().addUndoableEditListener(editListener);
			}

			@Override
			public void setText(String t) {
				// The listener is detached during the text replacement so the load itself is not
				// recorded as an edit. It is then re-attached and the history is cleared.
				if (getDocument() != null) {
					getDocument().removeUndoableEditListener(editListener);
				}
				super.setText(t);
				getDocument().addUndoableEditListener(editListener);
				undoManager.discardAllEdits();
			}
		};
    	return area;
    }

    
    @Override
	public void caretUpdate(CaretEvent e) {
		super.caretUpdate(e);
	}

    @Override
	public void insertUpdate(DocumentEvent event) {
		super.insertUpdate(event);
		// Each event overwrites the last one, so only the most recent insert is kept.
		documentPositions[EVENT_INSERTED].x = event.getOffset();
		documentPositions[EVENT_INSERTED].y = event.getLength();
	}
    
    @Override
	public void changedUpdate(DocumentEvent event) {
		super.changedUpdate(event);
		documentPositions[EVENT_CHANGED].x = event.getOffset();
		documentPositions[EVENT_CHANGED].y = event.getLength();
	}

    @Override
	public void removeUpdate(DocumentEvent event) {
		super.removeUpdate(event);
		documentPositions[EVENT_REMOVED].x = event.getOffset();
		documentPositions[EVENT_REMOVED].y = event.getLength();
	}
}
