package ch.abacus.ulc.client.grid;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

/**
 * In this policy the focus is directly forwarded to the grid. However if grid
 * should be able to leave tracvers out of a tabpanel, the current component that
 * currently has focus must not be the grid (like in the BasicTable). If it
 * has focus, no extra component will be set
 *
 * If a componentTraversalPolicy is too complex to use in a container, simply not
 * added a policy at all gives a easy traversal - so no need to vary
 */
public class TableFocusTraversalPolicy extends FocusTraversalPolicy
{

  /**
   * Set only while a request is delegated to the focus cycle root's policy. While it is set, every
   * method returns null, so a re-entrant call from that policy back into this one ends instead of
   * recursing.
   */
  private boolean isLeaving;
  public static final boolean DebugOutputsOn = false;
    
    
    
  public Component getComponentAfter(Container aContainer, Component aComponent)
  {
    // cast to known classes
    assert aContainer instanceof ValidatableBasicTableComponent;
    ValidatableBasicTableComponent basicTable = (ValidatableBasicTableComponent) aContainer;
    // Focus stays in the table while an editor is active anywhere but the last cell. With 3 rows
    // and 4 columns, only editing cell (2, 3) lets forward traversal continue past the table.
    if (basicTable.isEditing() && (basicTable.getEditingRow() != basicTable.getRowCount() - 1 || basicTable.getEditingColumn() != basicTable
        .getColumnCount() - 1))
    {
      // if any component is already in an editable state the default
      // handling must not be wrapped around! especially if the current cursor
      // position is stopCellEditing otherwise the editor will bounce
      // permanently between both sides running into an overflow error.
      return (Component) basicTable;
    }
    else if (isLeaving)
    {
      return null;
    }
    else
    {
      /*
       * Strange behaviour of the focus traversal policy is only allowed to provide components of the container itself.
       * That's why we cannot return the table itself (parent) if it has focus yet, we have to check for the components after the table.
       * If this leads to overflow, maybe it's possible to implement an own root document. 
       */
      try
      {
        // saved for overflow in same way as states that table is leaved
        // TODO: cyclic policy to compute never overflows. When this has still
        // no more focus, no component gets the focus. But as this is
        // very unexpected behaviour,
        // simply never return a specific value
        isLeaving = true;
        // we may transfer to any component that has been dropped - only ask
        // parents and let only allow to ask the parent - so child gets null
       
        Component result = basicTable.getFocusCycleRootAncestor().getFocusTraversalPolicy().getComponentAfter(
            basicTable.getFocusCycleRootAncestor(), aComponent);
        // The flag is cleared on both return paths. A flag left true would make this policy answer
        // null for every later request.
        isLeaving = false;
        return result;
      }
      catch (IllegalArgumentException e)
      {
        isLeaving = false;
        return null;
      }
    }
  }

  public Component getComponentBefore(Container aContainer, Component aComponent)
  {
    // cast to known classes
    assert aContainer instanceof ValidatableBasicTableComponent;
    ValidatableBasicTableComponent basicTable = (ValidatableBasicTableComponent) aContainer;

    // Mirror of the forward case: only editing cell (0, 0) lets backward traversal leave the
    // table.
    if (basicTable.isEditing() && (basicTable.getEditingRow() != 0 || basicTable.getEditingColumn() != 0))
    {
      // if any component is already in an editable state the default
      // handling must not be wrapped around!, especially if the current
      // cursor position is stopCellEditing otherwise the editor will bounce
      // permanently between both sides running into an overflow error.
      return (Component) basicTable;
    }
    else if (isLeaving)
    {
      return null;
    }
    else
    {
      // saved for overflow in same way as states that table is leaved
      // TODO: cyclic policy to compute never overflows. When this has still
      // no more focus, no component gets the focus. But as this is very
      // unexpected behaviour, simply never return a specific value
      isLeaving = true;
      try
      {
        // The ancestor's policy is asked for the neighbour of aComponent within the whole cycle,
        // which is how focus moves out of the table.
        return basicTable.getFocusCycleRootAncestor().getFocusTraversalPolicy().getComponentBefore(
            basicTable.getFocusCycleRootAncestor(), aComponent);
      }
      finally
      {
        isLeaving = false;
      }
    }
  }

  public Component getFirstComponent(Container aContainer)
  {
    // cast to known classes
    assert aContainer instanceof ValidatableBasicTableComponent;

    ValidatableBasicTableComponent basicTable = (ValidatableBasicTableComponent) aContainer;
    if (isLeaving)
    {
      return null;
    }
    else
    {
      // First, last and default all name the table itself, so entering the cycle from either side
      // focuses the table rather than a cell editor.
      return (Component) basicTable;
    }
  }

  public Component getLastComponent(Container aContainer)
  {
    // cast to known classes
    assert aContainer instanceof ValidatableBasicTableComponent;

    ValidatableBasicTableComponent basicTable = (ValidatableBasicTableComponent) aContainer;

    if (isLeaving)
      return null;
    else
      return (Component) basicTable;
  }

  public Component getDefaultComponent(Container aContainer)
  {
    // cast to known classes
    assert aContainer instanceof ValidatableBasicTableComponent;
    // given that children are editable, the default component will contain
    // the focus later on

    ValidatableBasicTableComponent basicTable = (ValidatableBasicTableComponent) aContainer;

    if (isLeaving)
    {
      return null;
    }
    else
    {
      return (Component) basicTable;
    }

  }

}
