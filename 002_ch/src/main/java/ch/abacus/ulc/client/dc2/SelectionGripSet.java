/*
 * Manages the eight resize grips and the XOR-drawn rubber-band outline for one selected design
 * component. The constructor reads the container's move and resize capabilities, creates the
 * grips, positions them around the component's bounds in glass-pane coordinates and adds them to
 * the glass pane; remove hides and detaches them. During a grip drag, drawSelectionRectangle is
 * called repeatedly and removeSelectionRectangle once. m_lastSelectionRect holds the outline
 * currently on screen, so each redraw can first erase it by drawing it again in XOR mode. The grip
 * classes differ only in cursor and in how getOffsetRect turns a drag into position and size
 * deltas.
 */
package ch.abacus.ulc.client.dc2;

import com.ulcjava.base.client.UIComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JLayeredPane;

/**
 * The grips are small boxes displayed on the corners of the dc2Design component to indicate that it is selected and also to
 * allow resizing of the dc2Design component by dragging with the mouse. The SelectionGripSet class defines all 8 grips and
 * the sub-classes SelectionGrip implement their specific "resize" behavior. The grips are inner classes of SelectionGripSet.
 */
public class SelectionGripSet
{
  /**
   * The constructor creates these before selectComponent and addGripsToGlassPane use them, so
   * neither of those may run earlier.
   */
  private SelectionGrip m_gripNW, m_gripSW, m_gripNE, m_gripSE, m_gripN, m_gripS, m_gripW, m_gripE;
  private final UIViewDisplayer m_viewDisplayer;
  private final SelectedObjectsManager m_manager;
  private final UIComponent m_selectedComponent;
  /**
   * Outline currently drawn, in glass-pane coordinates, or null when none; erasing works only by
   * redrawing exactly this rectangle.
   */
  private Rectangle m_lastSelectionRect;
  /**
   * Package-visible because SelectionGrip calls resizeChildren on it directly.
   */
  final IDesignContainer m_containerController;
  /**
   * Copied once at construction, so later changes of the container's capabilities are not seen
   * here.
   */
  final boolean m_canChildrenMove;
  final boolean m_canChildrenResize;
  boolean m_canChildrenForwardMove;

  /**
   * Constructor of the class.
   */
  public SelectionGripSet(SelectedObjectsManager manager, UIComponent selectedComponent)
  {
    m_manager = manager;
    m_selectedComponent = selectedComponent;
    m_viewDisplayer = manager.getViewDisplayer();
    selectedComponent.getBasicComponent().getParent();
    // The container must be resolved before its capability flags can be read.
    m_containerController = m_viewDisplayer.getDesignContainer(selectedComponent);
    m_canChildrenMove = m_containerController.canChildrenMove();
    m_canChildrenResize = m_containerController.canChildrenResize();
    // Order matters: the grips must exist before selectComponent positions them and before they
    // are added to the glass pane.
    createSizeGrips();
    selectComponent();
    addGripsToGlassPane();
  }

  /**
   * Creates the grips for the selected component.
   */
  private void createSizeGrips()
  {
    // Create the grips (eight small squares on the corners and edges of the dc2Design component)
    m_gripNW = new GripNorthWest(this);
    m_gripSW = new GripSouthWest(this);
    m_gripNE = new GripNorthEast(this);
    m_gripSE = new GripSouthEast(this);

    m_gripN = new GripNorth(this);
    m_gripS = new GripSouth(this);
    m_gripW = new GripWest(this);
    m_gripE = new GripEast(this);
  }

  /**
   * Refresh the locations of the grips. This is the case if the dc2Design component has been moved or resized.
   */
  public void selectComponent()
  {
    Component component = m_selectedComponent.getBasicComponent();
    // Grips are repositioned only while the component is showing; otherwise they keep their
    // current locations.
    if (component.isShowing())
    {
      Point point = m_viewDisplayer.getGlassPane().convertComponentPointToGlassPoint(component);
      int width = component.getWidth();
      int height = component.getHeight();

      // Example: a component at glass point (100,50) sized 80x40 puts the south-east grip at
      // (177,87) and the north grip at (137,47); odd sizes round the midpoint down by integer
      // division.
      m_gripSE.setLocation(point.x + width - 3, point.y + height - 3);
      m_gripNW.setLocation(point.x - 3, point.y - 3);
      m_gripSW.setLocation(point.x - 3, height + point.y - 3);
      m_gripNE.setLocation(point.x + width - 3, point.y - 3);
      m_gripN.setLocation(width / 2 + point.x - 3, point.y - 3);
      m_gripS.setLocation(width / 2 + point.x - 3, height + point.y - 3);
      m_gripW.setLocation(point.x - 3, height / 2 + point.y - 3);
      m_gripE.setLocation(point.x + width - 3, point.y + height / 2 - 3);

    }

  }

  /**
   * Add grips to the layered pane. To get to the "glassPane"
   */
  private void addGripsToGlassPane()
  {
    JLayeredPane glassPane = m_viewDisplayer.getGlassPane();
    glassPane.add(m_gripNW);
    glassPane.add(m_gripSW);
    glassPane.add(m_gripNE);
    glassPane.add(m_gripSE);

    glassPane.add(m_gripN);
    glassPane.add(m_gripS);
    glassPane.add(m_gripW);
    glassPane.add(m_gripE);

  }

  // Removes the grips from the glass pane
  public void remove()
  {
    GlassPane glassPane = m_viewDisplayer.getGlassPane();

    // The grips are hidden and removed, then the glass pane is validated so its layout reflects
    // the removal.
    m_gripNW.setVisible(false);
    m_gripSW.setVisible(false);
    m_gripNE.setVisible(false);
    m_gripSE.setVisible(false);

    m_gripN.setVisible(false);
    m_gripS.setVisible(false);
    m_gripW.setVisible(false);
    m_gripE.setVisible(false);

    glassPane.remove(m_gripNW);
    glassPane.remove(m_gripSW);
    glassPane.remove(m_gripNE);
    glassPane.remove(m_gripSE);

    glassPane.remove(m_gripN);
    glassPane.remove(m_gripS);
    glassPane.remove(m_gripW);
    glassPane.remove(m_gripE);
    glassPane.validate();

    // Clearing the rectangle makes the next drawSelectionRectangle start a fresh outline instead
    // of XOR-drawing over an old one.
    m_lastSelectionRect = null;
  }

  /**
   * Displays and draws a region indicating the moved component.
   */
  public void drawSelectionRectangle(Point ptOffset)
  {
    // Moves the outline without resizing it: the point shifts the component's glass-pane position,
    // and the size stays the component's own. The grips use the Rectangle variant instead.
    Component comp = m_selectedComponent.getBasicComponent();
    Graphics2D graphics2 = getGrapicsObject(); // to allow RUBBER_STAMP redrawing of the rectangle
    Point ptOnGlass = m_viewDisplayer.getGlassPane().convertComponentPointToGlassPoint(comp);

    // The previous outline must be XOR-drawn again to erase it before the new one is recorded;
    // otherwise stale outlines would remain on screen.
    if (m_lastSelectionRect != null)
      toggleSelectionRectangle(graphics2);

    m_lastSelectionRect = new Rectangle(ptOnGlass.x + ptOffset.x, ptOnGlass.y + ptOffset.y, comp.getWidth(), comp.getHeight());
    toggleSelectionRectangle(graphics2);

  }

  /**
   * Removes a region indicating the moved component.
   */
  public void removeSelectionRectangle()
  {
    // Drawing the last outline once more removes it in XOR mode; if no outline is recorded,
    // nothing is drawn.
    Graphics2D graphics2 = getGrapicsObject();
    toggleSelectionRectangle(graphics2);
    m_lastSelectionRect = null;
  }

  /**
   * Displays and draws a region indicating the moved component.
   */
  public void drawSelectionRectangle(Rectangle offsetRectangle)
  {
    Component comp = m_selectedComponent.getBasicComponent();
    Graphics2D graphics2 = getGrapicsObject();
    Point ptOnGlass = m_viewDisplayer.getGlassPane().convertComponentPointToGlassPoint(comp);

    if (m_lastSelectionRect != null)
      toggleSelectionRectangle(graphics2);

    // Example: a component at glass point (100,50) sized 80x40, with the north-west grip dragged
    // by (-10,-5), gets offset (-10,-5,10,5) and outline (90,45,90,45).
    m_lastSelectionRect = new Rectangle(ptOnGlass.x + offsetRectangle.x, ptOnGlass.y + offsetRectangle.y, comp.getWidth()
          + offsetRectangle.width, comp.getHeight() + offsetRectangle.height);
    toggleSelectionRectangle(graphics2);

  }

  /**
   * Setup the Graphics2D object to allow RUBBER_STAMP redrawing of the rectangle
   */
  private Graphics2D getGrapicsObject()
  {
    // Each call fetches a new Graphics from the view displayer's component and configures it the
    // same way, so erase and draw always use matching settings.
    Graphics graphics = m_viewDisplayer.getBasicComponent().getGraphics();
    Graphics2D graphics2 = (Graphics2D)graphics;
    graphics2.setStroke(SelectedObjectsManager.basicStroke);
    graphics2.setColor(Color.BLUE);
    // XOR mode against white means drawing the same rectangle twice restores the pixels
    // underneath, which is what makes toggling erase the outline.
    graphics2.setXORMode(Color.WHITE);
    return graphics2;
  }

  /**
   * Displays a selected region surrounding the moved component. Toggle RUBBER_STAMP redrawing: when we first draw, it's
   * drawn; when we draw a second time in the same place, it disappears.
   */
  private void toggleSelectionRectangle(Graphics2D graphics2)
  {
    // Does nothing when there is no graphics context or no recorded outline.
    if (graphics2 != null && m_lastSelectionRect != null)
      graphics2.drawRect(m_lastSelectionRect.x, m_lastSelectionRect.y, m_lastSelectionRect.width, m_lastSelectionRect.height);
  }

  public UIComponent getSelectedComponent()
  {
    return m_selectedComponent;
  }

  public SelectedObjectsManager getSelectedObjectsManager()
  {
    return m_manager;
  }

  public SelectionGrip getGripNW()
  {
    return m_gripNW;
  }

  public SelectionGrip getGripSW()
  {
    return m_gripSW;
  }

  public SelectionGrip getGripNE()
  {
    return m_gripNE;
  }

  public SelectionGrip getGripSE()
  {
    return m_gripSE;
  }

  public SelectionGrip getGripN()
  {
    return m_gripN;
  }

  public SelectionGrip getGripS()
  {
    return m_gripS;
  }

  public SelectionGrip getGripW()
  {
    return m_gripW;
  }

  public SelectionGrip getGripE()
  {
    return m_gripE;
  }

  /**
   * Enables or disables the 8 grips.
   */
  public void setEnabled(boolean bEnabled)
  {
    // Disabled grips ignore press and drag events in SelectionGrip, so this stops resizing while
    // leaving the grips visible.
    m_gripNW.setEnabled(bEnabled);
    m_gripSW.setEnabled(bEnabled);
    m_gripNE.setEnabled(bEnabled);
    m_gripSE.setEnabled(bEnabled);

    m_gripN.setEnabled(bEnabled);
    m_gripS.setEnabled(bEnabled);
    m_gripW.setEnabled(bEnabled);
    m_gripE.setEnabled(bEnabled);

  }

  private class GripNorth extends SelectionGrip
  {
    public GripNorth(SelectionGripSet selectionGripSet)
    {
      super(selectionGripSet);
      setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
    }

    @Override
    public Rectangle getOffsetRect(int draggedHorizontal, int draggedVertical)
    {
      // The top edge follows the mouse: y moves by the vertical distance and height shrinks by the
      // same amount, so the bottom stays fixed; e.g. dragging up 10 gives y -10, height +10.
      // Horizontal motion is ignored.
      Rectangle offsetRect = new Rectangle();
      offsetRect.y += draggedVertical;
      offsetRect.height -= draggedVertical;
      return offsetRect;

    }

  }

  private class GripSouth extends SelectionGrip
  {

    public GripSouth(SelectionGripSet selectionGripSet)
    {
      super(selectionGripSet);
      setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
    }

    @Override
    public Rectangle getOffsetRect(int draggedHorizontal, int draggedVertical)
    {
      Rectangle offsetRect = new Rectangle();
      // Only the height changes, growing by the vertical distance, so the top edge stays fixed.
      offsetRect.height += draggedVertical;

      return offsetRect;

    }

  }

  private class GripWest extends SelectionGrip
  {
    public GripWest(SelectionGripSet selectionGripSet)
    {
      super(selectionGripSet);
      setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
    }

    @Override
    public Rectangle getOffsetRect(int draggedHorizontal, int draggedVertical)
    {
      Rectangle offsetRect = new Rectangle();
      // The left edge follows the mouse: x moves by the horizontal distance and width shrinks by
      // it, so the right edge stays fixed.
      offsetRect.width -= draggedHorizontal;
      offsetRect.x += draggedHorizontal;
      return offsetRect;
    }
  }

  private static class GripEast extends SelectionGrip
  {
    public GripEast(SelectionGripSet selectionGripSet)
    {
      super(selectionGripSet);
      setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
    }

    @Override
    public Rectangle getOffsetRect(int draggedHorizontal, int draggedVertical)
    {
      Rectangle offsetRect = new Rectangle();
      // Only the width changes, growing by the horizontal distance, so the left edge stays fixed.
      offsetRect.width += draggedHorizontal;

      return offsetRect;

    }

  }

  private static class GripNorthWest extends SelectionGrip
  {

    public GripNorthWest(SelectionGripSet selectionGripSet)
    {
      super(selectionGripSet);
      setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));


    }

    @Override
    public Rectangle getOffsetRect(int draggedHorizontal, int draggedVertical)
    {
      // Combines the north and west rules, so the bottom-right corner stays fixed; dragging by
      // (-10,-5) gives (-10,-5,10,5).
      Rectangle offsetRect = new Rectangle();
      offsetRect.height -= draggedVertical;
      offsetRect.width -= draggedHorizontal;
      offsetRect.x += draggedHorizontal;
      offsetRect.y += draggedVertical;
      return offsetRect;
    }
  }

  private static class GripNorthEast extends SelectionGrip
  {
    public GripNorthEast(SelectionGripSet selectionGripSet)
    {
      super(selectionGripSet);
      setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
    }

    @Override
    public Rectangle getOffsetRect(int draggedHorizontal, int draggedVertical)
    {
      // The top edge follows the vertical distance while the width grows by the horizontal one, so
      // the bottom-left corner stays fixed.
      Rectangle offsetRect = new Rectangle();
      offsetRect.height -= draggedVertical;
      offsetRect.width += draggedHorizontal;
      offsetRect.y += draggedVertical;
      return offsetRect;
    }
  }

  private static class GripSouthWest extends SelectionGrip
  {

    public GripSouthWest(SelectionGripSet selectionGripSet)
    {
      super(selectionGripSet);
      setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
    }

    @Override
    public Rectangle getOffsetRect(int draggedHorizontal, int draggedVertical)
    {
      // The left edge follows the horizontal distance while the height grows by the vertical one,
      // so the top-right corner stays fixed.
      Rectangle offsetRect = new Rectangle();
      offsetRect.height += draggedVertical;
      offsetRect.width -= draggedHorizontal;
      offsetRect.x += draggedHorizontal;
      return offsetRect;

    }
  }

  private static class GripSouthEast extends SelectionGrip
  {

    public GripSouthEast(SelectionGripSet selectionGripSet)
    {
      super(selectionGripSet);
      setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
    }

    @Override
    public Rectangle getOffsetRect(int draggedHorizontal, int draggedVertical)
    {
      // Only the size grows, by both distances, so the top-left corner stays fixed; dragging by
      // (20,10) gives (0,0,20,10).
      Rectangle offsetRect = new Rectangle();
      offsetRect.height += draggedVertical;
      offsetRect.width += draggedHorizontal;
      return offsetRect;

    }
  }

}
