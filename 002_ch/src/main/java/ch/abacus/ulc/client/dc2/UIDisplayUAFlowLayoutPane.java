/*
 * Design-time view of a flow layout pane, where children keep their flow order and can be resized
 * only through grips chosen by the pane's alignment. resizeChildren applies the drag offset to
 * each child's bounds and preferred size, validates, and reports all new bounds to the server in
 * one call. layoutChildren forces a fresh layout.
 */
package ch.abacus.ulc.client.dc2;

import ch.abacus.ulc.client.UIAFlowLayoutPane;

import com.ulcjava.base.client.UIComponent;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Set;

import javax.swing.JComponent;

public class UIDisplayUAFlowLayoutPane extends UIAFlowLayoutPane implements IDesignContainer
{

  @Override
  protected void postInitializeState()
  {
    super.postInitializeState();


  }

  public boolean canChildrenMove()
  {
    return false;
  }

  public boolean canChildrenResize()
  {
    return false;
  }

  public boolean canAddChildren()
  {
    return true;
  }

  public boolean canDrop(Point pointDrop)
  {
    return true;
  }

  public Point getAdjustedDropPoint(Point pointDrop)
  {

    return pointDrop;

  }

  /**
   * Grips are enabled on the sides away from where the row is anchored: LEFT allows E, S and SE;
   * RIGHT allows W, S and SW; CENTER allows both sides plus S, SW and SE. Any other alignment
   * value, such as LEADING or TRAILING, leaves every grip disabled.
   */
  public void modifySelectionGrips(SelectedObjectsManager selectedObjectsManager)
  {
    FlowLayout layoutManager = (FlowLayout) getBasicFlowLayoutPane().getLayout();

    Collection<SelectionGripSet> selectionGripSets = selectedObjectsManager.getSelectedGrips();
    for (SelectionGripSet grips : selectionGripSets)
    {
      grips.setEnabled(false);
      switch (layoutManager.getAlignment())
      {
        case FlowLayout.LEFT:
          grips.getGripE().setEnabled(true);
          grips.getGripS().setEnabled(true);
          grips.getGripSE().setEnabled(true);
          break;
        case FlowLayout.CENTER:
          grips.getGripW().setEnabled(true);
          grips.getGripE().setEnabled(true);
          grips.getGripS().setEnabled(true);
          grips.getGripSW().setEnabled(true);
          grips.getGripSE().setEnabled(true);
          break;
        case FlowLayout.RIGHT:
          grips.getGripW().setEnabled(true);
          grips.getGripS().setEnabled(true);
          grips.getGripSW().setEnabled(true);
          break;

      }
    }

  }

  /**
   * Preferred size is updated as well because FlowLayout places children at their preferred sizes,
   * so the validate below would otherwise reset the dragged size. ids and bounds are parallel
   * arrays in the selection set's iteration order.
   */
  public void resizeChildren(SelectedObjectsManager selectedObjectsManager, Rectangle offsetRect, boolean _adjustLocation)
  {

    Set<UIComponent> uiComponentSet = selectedObjectsManager.getSelectedObjects();
    Integer[] ids = new Integer[uiComponentSet.size()];
    Rectangle[] bounds = new Rectangle[uiComponentSet.size()];
    int iComponent = 0;
    for (UIComponent uiComponent : uiComponentSet)
    {
     Component component = uiComponent.getBasicComponent();
      

      Rectangle rect = component.getBounds();

      rect.x += offsetRect.x;
      rect.y += offsetRect.y;
      rect.width += offsetRect.width;
      rect.height += offsetRect.height;


      component.setBounds(rect);

      component.setPreferredSize(rect.getSize());

      ids[iComponent] = uiComponent.getId();
      bounds[iComponent++] = rect;

    }
    getBasicComponent().validate();
    resizeChildrenOnServer(ids, bounds);
  }

  private void resizeChildrenOnServer(Integer[] ids, Rectangle[] bounds)
  {
    invokeULC("onResizeChildrenOnServer", new Object[] { ids, bounds });
  }

  public String getConstraint(Point dropPoint)
  {
    return null;
  }

  public boolean canAddDynamicChild()
  {
    return true;
  }

  public Component getForwardFocusComponentAt(Point Location)
  {
    return null;
  }

  public void bringChildForward(Component child)
  {
  
  }
  
  /**
   * revalidate marks the pane invalid and queues a new layout rather than laying it out
   * immediately.
   */
  public void layoutChildren()
    {
        ((JComponent)getBasicComponent()).revalidate();
    }
}
