package ch.abacus.ulc.client.grid;

import com.ulcjava.base.client.UIListSelectionModel;
import com.ulcjava.base.client.util.IEnablingTarget;
import com.ulcjava.base.shared.internal.Range;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/**
 * Selection model that can route selection changes through a validation round trip before applying
 * them, and that batches selection events during user interaction.
 */
public class UIAListSelectionModel extends UIListSelectionModel {

  /**
   * indicates that a selection event should be sent after paying attention to all setSelectionInterval-method calls. Otherwise
   * an event should be sent at once.
   */
  private boolean fShouldSendSelectionEvent;

  /**
   * indicates that the user is currently interaction with the table
   */
  private boolean fInUserInteraction;

  /**
   * a value indicating which range of indices should be tranfered once we send a selection event later
   */
  private Range fEventRangeToBeSent;

  /**
   * a list containing IEnablingTarget instances whose setEnabled(boolean)- method will be called when the enabled state of the
   * model changes
   */
  private final List<IEnablingTarget> fEnablingTargets;

  /**
   * used to handle special cases
   */
  private boolean overrideHandlingRequest;

  private boolean selectionValidationEnabled = false;
  private int changeSelectionAllowed = -1;
  private boolean validateNextSelection;

  private boolean addRemoveSelectionIntervalRunning;

  private int runningValidationIndex0 = -1;
  private int runningValidationIndex1 = -1;
  private boolean runningvalidationExtend = false;
  private boolean validationIsAboutToStart = false;

  private boolean validateSelectionExtensions = false;

  public enum HomeEnd {
    HOME, END
  };

  private HomeEnd homeEndRunning;
  private UIABaseGrid.AbaBasicTable homeEndTable;

  public UIAListSelectionModel() {
    super();
    fEnablingTargets = new ArrayList<IEnablingTarget>();
  }

  public void setSelectionAllowed(final int row) {
    changeSelectionAllowed = row;
  }

  public boolean isSelectionValidationEnabled() {
    return selectionValidationEnabled;
  }

  public void setSelectionValidationEnabled(final boolean selectionValidationEnabled) {
    this.selectionValidationEnabled = selectionValidationEnabled;
  }

  @Override
  public void setSelectionInterval(final int index0, final int index1) {
    // With validation in single selection mode, multi-row intervals are dropped silently.
    if (selectionValidationEnabled && getSelectionMode() == ListSelectionModel.SINGLE_SELECTION && index0 != index1) {
      return;
    }
    if (isValidationNeeded(index0, index1)) {
      doValidate(index0, index1, false);
    } else {
      if (getSelectionMode() != ListSelectionModel.SINGLE_SELECTION) {
        if (index0 == getMinSelectionIndex()) {
          // Changing the selection from its current first or last row counts as an add or remove,
          // which lets userInteractionEnded send the batched event even with validation enabled.
          addRemoveSelectionIntervalRunning = true;
        }
        else if (index0 == getMaxSelectionIndex()) {
          addRemoveSelectionIntervalRunning = true;
        }
      }
      super.setSelectionInterval(index0, index1);
      // A pre-approved row is used only once by this method. addSelectionInterval does not clear
      // it.
      changeSelectionAllowed = -1;
    }
  }

  public boolean isValidationNeeded(final int index0, final int index1) {
    // Validates only user-side changes (or when forced) and only when enabled. It skips rows
    // approved through setSelectionAllowed, changes touching a selected row, and reselecting the
    // single row already selected alone. An empty selection always validates.
    return (this.validateNextSelection || !getSession().isHandlingRequest()) && this.selectionValidationEnabled &&
      (isSelectionEmpty() || changeSelectionAllowed != index0 && (!isSelectedIndex(index0) && !isSelectedIndex(index1) || (index0 == index1 && (index0 != getMinSelectionIndex() || index1 != getMaxSelectionIndex()))));
  }

  @Override
  public void addSelectionInterval(final int index0, final int index1) {
    if (selectionValidationEnabled && getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
      if (index0 != index1) {
        return;
      }
      if (isValidationNeeded(index0, index1)) {
        doValidate(index0, index1, false);
        return;
      }
    }
    if (validateSelectionExtensions && isValidationNeeded(index0, index1)) {
      doValidate(index0, index1, true);
    } else {
      addRemoveSelectionIntervalRunning = true;
      super.addSelectionInterval(index0, index1);
    }
  }


  private void doValidate(final int index0, final int index1, final boolean extend) {
    // The selection is left unchanged. The change is replayed later by
    // validationResultSetSelectionInterval.
    runningValidationIndex0 = index0;
    runningValidationIndex1 = index1;
    runningvalidationExtend = extend;
    validationIsAboutToStart = true;
    getSession().addDirtyDataOwner(this);
    fireEventULC("TableSelectionValidation", "changeSelection", new Object[] {index0, index1, extend});
  }

  /**
   * @see javax.swing.DefaultListSelectionModel#removeSelectionInterval(int, int)
   */
  @Override
  public void removeSelectionInterval(final int index0, final int index1) {
    addRemoveSelectionIntervalRunning = true;
    super.removeSelectionInterval(index0, index1);
  }

  /**
   * @see com.ulcjava.base.client.UIListSelectionModel#clearSelection()
   */
  @Override
  public void clearSelection() {
    addRemoveSelectionIntervalRunning = true;
    super.clearSelection();
  }

  public void validationResultSetSelectionInterval(final boolean selectionChangeAllowed, final int index0, final int index1, final boolean isExtend) {
    if (selectionChangeAllowed) {
      if (this.homeEndRunning != null) {
        if (this.homeEndRunning == HomeEnd.HOME) {
          this.homeEndTable.jumpToFirstRow(true, false);
        }
        if (this.homeEndRunning == HomeEnd.END) {
          this.homeEndTable.jumpToLastRow(true, false);
        }
        this.homeEndRunning = null;
      } else if (changeSelectionAllowed == index0) {
        overrideHandlingRequest = true;
        userInteractionStarted();
        if (isExtend) {
          addSelectionInterval(index0, index1);
        } else {
          setSelectionInterval(index0, index1);
        }
        // Must run before overrideHandlingRequest is reset, because the batched event is sent only
        // while the override is still set.
        userInteractionEnded();
        overrideHandlingRequest = false;
      }
      // A refused result leaves homeEndRunning set.
      homeEndRunning = null;
    }
  }

  public void setHomeEndRunning(final UIABaseGrid.AbaBasicTable table, final HomeEnd homeEnd) {
    this.homeEndRunning = homeEnd;
    this.homeEndTable = table;
  }


  public void valueChanged(final ListSelectionEvent event) {
    getSession().addDirtyDataOwner(this);
    // Changes made while handling a request are not echoed back unless overridden.
    if (!getSession().isHandlingRequest() || overrideHandlingRequest) {
      if (!fInUserInteraction && !event.getValueIsAdjusting() && !isSelectionValidationEnabled()) {
        fireListSelectionChangedULC(event.getFirstIndex(), event.getLastIndex());
      }
      else {
        if (!fShouldSendSelectionEvent) {
          fShouldSendSelectionEvent = true;
          fEventRangeToBeSent = new Range(event.getFirstIndex(), event.getLastIndex());
        }
        else {
          // Merges pending ranges: 3..5 followed by 8..9 becomes 3..9.
          final int newStart = Math.min(event.getFirstIndex(), fEventRangeToBeSent.getStart());
          final int newEnd = Math.max(event.getLastIndex(), fEventRangeToBeSent.getEnd());
          fEventRangeToBeSent = new Range(newStart, newEnd);
        }
      }
    }
    // Targets are updated on every event, including ones not forwarded.
    for (final Iterator<IEnablingTarget> i = fEnablingTargets.iterator(); i.hasNext();) {
      final IEnablingTarget target = i.next();
      target.setEnabled(isEnabling());
    }
  }

  /**
   * Informs the model that a user has started interacting with the table.
   */
  public void userInteractionStarted() {
    fInUserInteraction = true;
  }

  /**
   * Informs the model that the user has finished interacting with the table. Note that the {@link #userInteractionStarted()}
   * method must have been called before.
   */
  public void userInteractionEnded() {
    // With validation enabled and no override or add/remove, the pending event is kept and merged
    // into the next batch.
    if ((!selectionValidationEnabled || overrideHandlingRequest || addRemoveSelectionIntervalRunning) && fShouldSendSelectionEvent) {
      fShouldSendSelectionEvent = false;
      fireListSelectionChangedULC(fEventRangeToBeSent.getStart(), fEventRangeToBeSent.getEnd());
      fEventRangeToBeSent = null;
    }
    addRemoveSelectionIntervalRunning = false;
    fInUserInteraction = false;
  }

  /**
   * Adds an IEnablingTarget to this model and makes sure that this target's setEnabled- method will be called whenever the
   * enabled state of the model has changed
   *
   * @param component the target to notify of changes in the enabled state of this model
   */
  public void addTarget(final IEnablingTarget component) {
    fEnablingTargets.add(component);
    component.setEnabled(isEnabling());
  }

  /**
   * removes the given IEnablingTarget. The model will no longer notify the target of updates to the enabled state of this
   * model. Can save some updates
   *
   * @param target the target to remove
   */
  public void removeTarget(final IEnablingTarget target) {
    fEnablingTargets.remove(target);
  }

  public void setValidateNextSelection(final boolean value) {
    this.validateNextSelection = value;
  }

  /**
   * @return Returns the overrideHandlingRequest.
   */
  public boolean isOverrideHandlingRequest() {
    return overrideHandlingRequest;
  }

  /**
   * @param overrideHandlingRequest The overrideHandlingRequest to set.
   */
  public void setOverrideHandlingRequest(final boolean overrideHandlingRequest) {
    this.overrideHandlingRequest = overrideHandlingRequest;
  }

  @Override
  public void flushDirtyData() {
    if (validationIsAboutToStart) {
      // Sent once per validation request. The lead index is sent on every flush.
      invokeULC("validationIsAboutToStart", new Object[] {runningValidationIndex0, runningValidationIndex1, runningvalidationExtend});
      validationIsAboutToStart = false;
    }
    invokeULC("updateLeadSelectionIndex", new Integer[] {getLeadSelectionIndex()});
    super.flushDirtyData();
  }

  public void setValidateSelectionExtensions(final boolean validateSelectionExtensions) {
    this.validateSelectionExtensions = validateSelectionExtensions;
  }

}
