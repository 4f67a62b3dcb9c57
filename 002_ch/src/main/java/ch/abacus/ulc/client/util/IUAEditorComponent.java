package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.grid.editor.IUIATableValidatableEditorComponent;

import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.annotation.Nullable;
import javax.swing.JComponent;

/**
 * Interface for the editorcomponents. The editorcomponents encapsulates the UIComponent and handles the state and
 * validation of it.
 */
public interface IUAEditorComponent extends IUAEntryStateListener, IUIATableValidatableEditorComponent, IUIABasicComponent, IUAEntryClipboardSupport {

	/**
	 * @return May return null
	 */
	public UIAEntry getEntry();

	/**
	 * 'true' marks this editor as being used to draw a cell rather than to edit it.
	 */
	public void setIsRendererEditor(final boolean isRendererEditor);

	public boolean isRendererEditor();

	public void setFocusLostRunnable(Runnable onFocusLost);

	/**
	 * @param pValue
	 *            the value to set
	 */
	public void setValue(final Object pValue);

	/**
	 * @return concrete class instance encapsulated in a new respective Object instance
	 */
	public Object getFormattedValue(final Object pValue);

	/**
	 * @return concrete class instance object
	 */
	public Object getValue();

	public String getStringValue();

	/**
	 * Undoes the last value.
	 * 
	 * @return The old value
	 */
	public Object undo();

	/**
	 * Update the undo value
	 * 
	 * @param o The object to set
	 */
	public void updateUndo(Object o);

	/**
	 * If the last undo value is the same like the current value not undo is necessary.
	 * 
	 * @return true if the current and last undo value is not the same.
	 */
	public boolean shouldUndo();

	/**
	 * This is the Swing component of the editor. getUIComponent from IUIABasicComponent returns
	 * the ULC component instead.
	 */
	public JComponent getComponent();

	/**
	 * IntegerDocumentFilter casts this result to UIAIntegerDataType, so text editors that use that
	 * filter must return an integer data type here.
	 */
	public UIADataType getDataType();

	public void removeDocumentFilter();

	/**
	 * IntegerDocumentFilter turns this off while it inserts digits one at a time. It then restores
	 * the earlier flag and calls setDirty once. It reads the flag through
	 * AbstractTextFieldEditorComponent, so the editor must be of that class.
	 */
	public void setFireDirty(final boolean pFireDirty);

	public void setModified(final boolean pModified);

	public int getHorizontalAlignment();

	public void setPlaceholderText(final String pText);

	public void setMandatory(final boolean pMandatory);

	public void setStopOnTab(final boolean pStopOnTab);

	public String getToolTipText();

	public void processKeyEvent(final KeyEvent e);

	public void releaseListeners();

	public void setFireEditorLinks(final boolean pFireEditorLinks);

	public void setEditorLinkEnabled(final boolean pEditorLinkEnabled);

	public void setEditorLinkOnAlt(final boolean pEditorLinkOnAlt);

	/**
	 * @return true if the editorlink should be painted.
	 */
	public boolean isPaintEditorLink();

	public void saveCaret();

	public void updateCaret();

	public void reset();

	public void setDragEnabled(final boolean b);

	public void setDropTarget(final DropTarget dropTarget);

	public boolean isInSelection(final Point point);

	public void adjustCursorDnD(MouseEvent event);

	public void updateInsertionLocationDnD(Point location);

	public int getTargetPositionDnD(DropTargetDropEvent event);

	public boolean isDropSupported(DropTargetDragEvent event);

	/**
	 * @return any arbitrary component state for later restoration or null if the component does not support dnd, see
	 *         {@link IUAEditorComponent#restoreComponentStateDnD(Object)}
	 */
	@Nullable
	public Object saveComponentStateDnD();

	/**
	 * @param state
	 *            to restore from, see {@link IUAEditorComponent#saveComponentStateDnD()} (Can be null)
	 */
	public void restoreComponentStateDnD(@Nullable Object state);

	/**
	 * Returns the position for drag operations.
	 */
	public int getDragPosition();

	/**
	 * Returns the drag and drop text.
	 */
	public String getDragAndDropText();
}
