/*
 * Design-time view of a card pane, where children cannot be moved, resized or added by hand and
 * all selection grips are disabled. addComponent records, for each child id, the card name passed
 * in its constraints. bringChildForward uses that map to show the card holding a given component.
 * Size changes reach the server through a resize listener rather than through resizeChildren.
 */
package ch.abacus.ulc.client.dc2;

import com.ulcjava.base.client.Registry;
import com.ulcjava.base.client.UICardPane;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.shared.ICallable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Collection;
import java.util.Hashtable;

public class UIDisplayUACardPane extends UICardPane implements IDesignContainer
{
  /**
   * Maps a card's component id to its card name; filled by addComponent and read by
   * bringChildForward.
   */
  Hashtable m_cards = new Hashtable();

  @Override
  protected void postInitializeState()
  {
    super.postInitializeState();

    getBasicCardPane().addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e)
      {
        UICardPane.BasicCardPane cardPane = getBasicCardPane();

        // Reports the size of the first child only.

        if (cardPane.getComponentCount() > 0)
        {
          Component component = cardPane.getComponent(0);

          // The first child's size is sent under this pane's own id, not under the child's id.
          invokeULC("onResizeFromClient", new Object[] { getId(), component.getSize() });
        }

      }
    });

  }

  protected void addComponent(UIComponent component, Object constraints, int index)
  {
    super.addComponent(component, constraints, index);

    // Constraints must be a String array with the card name at index 1.
    String[] internalParams = (String[]) constraints;

    m_cards.put(component.getId(), internalParams[1]);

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
    return false;
  }

  public boolean canDrop(Point pointDrop)
  {
    return true;
  }

  public Point getAdjustedDropPoint(Point pointDrop)
  {
    return pointDrop;
  }

  public void modifySelectionGrips(SelectedObjectsManager selectedObjectsManager)
  {
    Collection<SelectionGripSet> selectionGripSets = selectedObjectsManager.getSelectedGrips();
    for (SelectionGripSet grips : selectionGripSets)
    {
      grips.setEnabled(false);
    }
  }

  public void resizeChildren(SelectedObjectsManager selectedObjectsManager, Rectangle offsetRect, boolean _adjustLocation)
  {
    // Do nothing here, componentResized() reports the size.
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

  /**
   * Takes the child's parent as the card component, finds its id through the registry, and selects
   * the card name stored under that id.
   */
  public void bringChildForward(Component child)
  {
    Registry registry = getSession().getRegistry();

    Container container = child.getParent();

    Hashtable cards = getCards();

    ICallable basicObject = registry.findByBasicObject(container);

    int id = basicObject.getId();

    String cardName = (String) cards.get(id);

    setSelectedName(cardName);

  }

  private Hashtable getCards()
  {
    return m_cards;
  }

}
