package ch.abacus.ulc.client.grid;

import ch.abacus.ulc.client.transfer.ITransferComponent;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UISession;

import java.awt.event.KeyEvent;
import java.util.Set;

import javax.swing.table.TableCellEditor;

/**
 * Contract for a table whose edit, key and validation handlers, session and dirty-data owner are
 * reached through one interface; it also takes part in transfer through ITransferComponent.
 */
public interface ValidatableUITableComponent extends ITransferComponent {

    public TableCellEditor PENDING_CELL_EDITOR();

    public void fireValidationEvent(String eventName, Object[] arguments);

    public TableEditHandler getTableEditHandler();

    public TableKeyHandler getTableKeyHandler();

    public TableValidator getTableValidator();

    public UISession getUISession();

    public void fireEventULC(String eventName, String eventType, Object[] arguments);

    public Set<Object> getActionSet();

    public void stopCellEditingFailed();

    public void stopCellEditingSuccess();

    public void userInteractionEnded();

    public boolean isOptionalEventEnabled(String eventType);

    public boolean isCtlAAllowed();

    /**
     * @return true if start edit keys are defined, otherwise false
     */
    public boolean hasStartEditKeys();

    /**
     * @return true if the event key is included in the start edit key list
     */
    public boolean isStartEditKey(KeyEvent pEvent);

    public IDirtyDataOwner getDirtyDataHandler();

    /**
     * Takes the key event itself, so the answer can differ per event and not only per table.
     */
    public boolean isEditDownOnEnter(KeyEvent pKeyEvent);

    public boolean isReadOnly();

    /**
     * @return True if entries are checked for table read only state
     */
    public boolean isCheckEntryReadOnlyState();

    public boolean isStopCellEditLastCellIfNoFocusTarget();

}
