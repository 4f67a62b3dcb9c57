/*
 * Design-time view of an anchoring layout pane, where children can be moved, resized and added
 * freely. Whenever UIViewDisplayer reports snap-to-grid on, drop points and sizes are snapped to
 * the grid. The basic object it creates is an AnchoringLayoutPanel that, in the same mode, paints
 * grid lines over its background. resizeChildren applies a drag offset to every selected child and
 * passes the result through getAdjustedDropPoint and getAdjustedRectResize. It then sets the
 * bounds locally and sends all new bounds to the server in one call.
 */
package ch.abacus.ulc.client.dc2;

import ch.abacus.ulc.client.AnchoringLayoutPanel;
import ch.abacus.ulc.client.UIAAnchoringLayoutPane;
import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.shared.internal.Anything;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.SystemColor;
import java.util.Collection;
import java.util.Set;

public class UIDisplayUAAnchoringLayoutPane extends UIAAnchoringLayoutPane implements IDesignContainer
{

  @Override
  protected void postInitializeState()
  {
    super.postInitializeState();

  }

  public boolean canChildrenMove()
  {
    return true;
  }

  public boolean canChildrenResize()
  {
    return true;
  }

  public boolean canAddChildren()
  {
    return true;
  }

  public boolean canDrop(Point pointDrop)
  {
    return true;
  }

  /**
   * Rounds each coordinate to the nearest grid line, and a remainder of half the grid or more
   * rounds up: with grid 10, x 23 becomes 20 and x 27 becomes 30. The passed Point is changed in
   * place and also returned.
   */
  public Point getAdjustedDropPoint(Point pointDrop)
  {
    if (UIViewDisplayer.isSnapToGrid())
    {
      int iGridSize = UIViewDisplayer.getGridSize();

      int iMod = pointDrop.x % iGridSize;

      pointDrop.x -= iMod;

      if (iMod >= iGridSize / 2)
      {
        pointDrop.x += iGridSize;
      }

      iMod = pointDrop.y % iGridSize;

      pointDrop.y -= iMod;

      if (iMod >= iGridSize / 2)
      {
        pointDrop.y += iGridSize;
      }
    }

    return pointDrop;
  }

  /**
   * Snaps only the dimensions whose flag is set, using the same half-grid rounding as drop points,
   * and leaves x and y alone; with grid 10 a width of 44 becomes 40 and 45 becomes 50. Both
   * branches return a new Rectangle, so the argument itself is not modified.
   */
  public Rectangle getAdjustedRectResize(Rectangle resizeRectangle, boolean _widthChanged, boolean _heightChanged)
  {
    Rectangle rect;

    if (UIViewDisplayer.isSnapToGrid())
    {
      int iGridSize = UIViewDisplayer.getGridSize();

      int iwidth = resizeRectangle.width;
      int iheight = resizeRectangle.height;

      int iMod = iwidth % iGridSize;

      if (_widthChanged)
      {
        iwidth -= iMod;

        if (iMod >= iGridSize / 2)
        {
          iwidth += iGridSize;
        }
      }

      iMod = iheight % iGridSize;

      if (_heightChanged)
      {
        iheight -= iMod;

        if (iMod >= iGridSize / 2)
        {
          iheight += iGridSize;
        }
      }

      int x = resizeRectangle.x;
      int y = resizeRectangle.y;

      rect = new Rectangle(x, y, iwidth, iheight);
    }
    else
    {
      int iwidth = resizeRectangle.width;
      int iheight = resizeRectangle.height;

      int x = resizeRectangle.x;
      int y = resizeRectangle.y;

      rect = new Rectangle(x, y, iwidth, iheight);
    }

    return rect;
  }

  /**
   * Every grip of every selection is enabled, since children of this pane can be moved and resized
   * in any direction.
   */
  public void modifySelectionGrips(SelectedObjectsManager selectedObjectsManager)
  {
    Collection<SelectionGripSet> selectionGripSets = selectedObjectsManager.getSelectedGrips();
    for (SelectionGripSet grips : selectionGripSets)
    {
      grips.setEnabled(true);
    }
  }

  /**
   * The returned panel paints its normal content first and draws the grid on top only while
   * snap-to-grid is on, so turning the mode off hides the grid on the next repaint.
   */
  protected Object createBasicObject(Anything args)
  {
    AnchoringLayoutPanel retObj = new AnchoringLayoutPanel(new ULCAnchoringLayoutManager()) {

      @Override
      public void paintComponent(Graphics g)
      {
        super.paintComponent(g);

        if (!UIViewDisplayer.isSnapToGrid())
        {
          // Grid drawing not enabled, so just leave
          return;
        }

        int iGridSize = UIViewDisplayer.getGridSize();

        Graphics2D g2 = (Graphics2D) g;

        // The antialiasing hint is saved and switched off so the one-pixel grid lines stay sharp,
        // and it is put back at the end along with the stroke.
        Object oldHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_OFF);

        Color theColor = getBackground();

        if (theColor == null)
        {
          theColor = SystemColor.control;
        }

        Rectangle rect = g.getClipBounds();

        g2.setColor(theColor);

        Color thePenColor = getAppropriateColor(theColor);

        Color saveColor = g2.getColor();

        g2.setColor(thePenColor);

        int y = 0;

        Stroke saveStroke = g2.getStroke();

        g2.setStroke(UIViewDisplayer.getGridStroke());

        int begY = 0;

        int begX = 0;

        int endX = rect.x + rect.width;
        int endY = rect.y + rect.height;

        // First find out where to start drawing

        for (; begY < rect.y; begY += iGridSize)
          ;

        // Steps from 0 in grid increments until reaching the clip edge, then backs off one step so
        // the first line lies before the clip: grid 10 and clip y 25 stop the loop at 30, and
        // drawing starts at 20.
        begY -= iGridSize;

        for (; begX < rect.x; begX += iGridSize)
          ;

        begX -= iGridSize;

        int begYSave = begY;

        // Horizontal lines span from the starting column to the clip's right edge. begY is
        // restored afterwards so the vertical lines start from the same row.
        for (; begY < endY; begY += iGridSize)
        {
          g2.drawLine(begX, begY, endX, begY);
        }

        begY = begYSave;

        for (; begX < endX; begX += iGridSize)
        {
          g2.drawLine(begX, begY, begX, endY);
        }

        g2.setStroke(saveStroke);

        g2.setColor(saveColor);

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
      }
    };

    return retObj;
  }

  /**
   * Shifts each channel by half its range, wrapping at 256, so the pen always differs from the
   * background: (238,238,238) becomes (110,110,110) and black becomes (128,128,128).
   */
  private Color getAppropriateColor(Color theColor)
  {
    Color newColor = new Color((theColor.getRed() + 128) % 256,
      (theColor.getGreen() + 128) % 256, (theColor.getBlue() + 128) % 256);

    return newColor;
  }

  /**
   * The location is shifted and optionally snapped before the size delta is added. Only a width or
   * height whose offset is non-zero gets snapped, so a pure move keeps each child's size. ids and
   * bounds are filled in the set's iteration order as parallel arrays.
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

      rect.y += offsetRect.y;
      rect.x += offsetRect.x;

      if (_adjustLocation)
      {
        Point pointAdjusted = getAdjustedDropPoint(rect.getLocation());
        rect.setLocation(pointAdjusted);
      }

      rect.width += offsetRect.width;
      rect.height += offsetRect.height;

      Rectangle gridAdjustRect = getAdjustedRectResize(rect, (offsetRect.getWidth() != 0),
        (offsetRect.getHeight() != 0));

      rect = gridAdjustRect;

      component.setBounds(rect);
      ids[iComponent] = uiComponent.getId();
      bounds[iComponent++] = rect;
    }
    // Lays out the pane with the new bounds before the server is told about them.
    getBasicComponent().validate();
    resizeChildrenOnServer(ids, bounds);
  }

  /**
   * Sends a single request to the server-side counterpart; index i of ids and of bounds describes
   * the same child.
   */
  private void resizeChildrenOnServer(Integer[] ids, Rectangle[] bounds)
  {
    invokeULC("onResizeChildrenOnServer", new Object[] { ids, bounds });
  }

  /**
   * Anchoring needs no constraint object, so any drop point maps to null.
   */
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
}
