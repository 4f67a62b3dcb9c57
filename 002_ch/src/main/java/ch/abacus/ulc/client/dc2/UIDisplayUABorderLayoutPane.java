/*
 * Design-time view of a border layout pane, where children sit in the five BorderLayout regions
 * and cannot be moved or freely resized. Listeners added in postInitializeState report each
 * child's size to the server whenever the pane is resized or a child is added. getConstraint maps
 * a drop point to a free region. A lone selected child gets only the grip on its side facing the
 * center, and resizeChildren turns drags on that grip into new preferred sizes that are sent to
 * the server.
 */
package ch.abacus.ulc.client.dc2;

import ch.abacus.ulc.client.UIABorderLayoutPane;
import ch.abacus.ulc.shared.dc2.exceptions.DcException;
import ch.abacus.ulc.shared.dc2.exceptions.DcInvalidLayoutConstraint;

import com.ulcjava.base.client.Registry;
import com.ulcjava.base.client.UIBorderLayoutPane;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.shared.ICallable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.Collection;
import java.util.Set;

import javax.swing.SwingUtilities;

public class UIDisplayUABorderLayoutPane extends UIABorderLayoutPane implements IDesignContainer
{

  @Override
  protected void postInitializeState()
  {
    super.postInitializeState();

    // Children are matched to their server-side proxies through the session registry, and
    // components with no registry entry are skipped.
    final Registry registry = getSession().getRegistry();

    final UIBorderLayoutPane.BasicBorderLayoutPane layoutPane = getBasicBorderLayoutPane();
    layoutPane.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e)
      {
        for (int iComponent = 0; iComponent < layoutPane.getComponentCount(); iComponent++)
        {
          Component component = layoutPane.getComponent(iComponent);

          ICallable iCallable = registry.findByBasicObject(component);
          if (iCallable != null)
          {
            int id = iCallable.getId();
            invokeULC("onResizeFromClient", new Object[] { id, component.getSize() });
          }

        }

      }
    });

    layoutPane.addContainerListener(new ContainerAdapter() {

      @Override
      public void componentAdded(ContainerEvent e)
      {
        // The report is deferred with invokeLater, so it runs after the current add event has been
        // handled rather than inside it.
        SwingUtilities.invokeLater(new Runnable() {

          public void run()
          {
            for (int iComponent = 0; iComponent < layoutPane.getComponentCount(); iComponent++)
            {
              Component component = layoutPane.getComponent(iComponent);

              ICallable iCallable = registry.findByBasicObject(component);

              if (iCallable != null)
              {
                int id = iCallable.getId();

                invokeULC("onResizeFromClient", new Object[] { id, component.getSize() });
              }

            }

          }
        });

      }
    });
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
   * With one selection, all grips are disabled and only the one pointing toward the center is
   * re-enabled; for example, a WEST child can grow eastward only, and a CENTER child gets no grip.
   * With two or more selections all grips stay disabled, and an empty selection is left untouched.
   */
  public void modifySelectionGrips(SelectedObjectsManager selectedObjectsManager)
  {
    Collection<SelectionGripSet> selectionGripSets = selectedObjectsManager.getSelectedGrips();
    int iNumSelections = selectionGripSets.size();
    if (iNumSelections == 1)
    {
      for (SelectionGripSet grips : selectionGripSets)
      {
        grips.setEnabled(false);
        Object constraints = ((BorderLayout) getBasicBorderLayoutPane().getLayout()).getConstraints(grips
          .getSelectedComponent().getBasicComponent());

        if (constraints.equals(BorderLayout.WEST))
        {
          grips.getGripE().setEnabled(true);
        }
        else if (constraints.equals(BorderLayout.EAST))
        {
          grips.getGripW().setEnabled(true);
        }
        else if (constraints.equals(BorderLayout.NORTH))
        {
          grips.getGripS().setEnabled(true);
        }
        else if (constraints.equals(BorderLayout.SOUTH))
        {
          grips.getGripN().setEnabled(true);
        }
      }

    }
    else if (iNumSelections > 1)
    {
      for (SelectionGripSet grips : selectionGripSets)
      {
        grips.setEnabled(false);
      }
    }
  }

  /**
   * Preferred size is set along with the bounds because BorderLayout sizes its regions from
   * preferred sizes, so the validate below would otherwise undo the drag. All children are
   * reported in one server call with parallel ids and bounds arrays.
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
    getBasicBorderLayoutPane().validate();
    resizeChildrenOnServer(ids, bounds);
  }

  private void resizeChildrenOnServer(Integer[] ids, Rectangle[] bounds)
  {
    invokeULC("onResizeChildrenOnServer", new Object[] { ids, bounds });
  }

  /**
   * Checks the outer quarter bands in the order top, bottom, left, right, and takes a band only if
   * its region is still empty. It then falls back to CENTER and throws when even CENTER is taken.
   * In a 400x200 pane, a drop at (50,30) lies in the top band (30 <= 50) and gives NORTH; if NORTH
   * is occupied, the point also lies in the left band (50 <= 100) and gives WEST.
   */
  public String getConstraint(Point dropPoint) throws DcException
  {
    int height = getBasicComponent().getSize().height;
    int width = getBasicComponent().getSize().width;

    BorderLayout blyout = (BorderLayout) getBasicBorderLayoutPane().getLayout();

    if ((dropPoint.y <= (height * .25)) && (blyout.getLayoutComponent(BorderLayout.NORTH) == null))
    {
      return BorderLayout.NORTH;
    }
    else if ((dropPoint.y >= (height * .75)) && (blyout.getLayoutComponent(BorderLayout.SOUTH) == null))
    {
      return BorderLayout.SOUTH;
    }
    else if ((dropPoint.x <= (width * .25)) && (blyout.getLayoutComponent(BorderLayout.WEST) == null))
    {
      return BorderLayout.WEST;
    }
    else if ((dropPoint.x >= (width * .75)) && (blyout.getLayoutComponent(BorderLayout.EAST) == null))
    {
      return BorderLayout.EAST;
    }
    else if (blyout.getLayoutComponent(BorderLayout.CENTER) == null)
    {
      return BorderLayout.CENTER;
    }
    else
    {
      throw new DcInvalidLayoutConstraint("Invalid Constraint");
    }

  }

  /**
   * BorderLayout has five regions, so a pane already holding five children has no room left.
   */
  public boolean canAddDynamicChild()
  {
    if (getBasicContainer().getComponentCount() >= 5)
    {
      return false;
    }
    return true;

  }

  public Component getForwardFocusComponentAt(Point Location)
  {
    return null;
  }

  public void bringChildForward(Component child)
  {

  }
}
