/*
 * Implements one resize handle of a selected design component as a 7x7 panel, turning a press,
 * drag and release gesture into one resize request. A press stores the start point. The first drag
 * draws an outline through the owning SelectionGripSet, and when snap edges are shown and the
 * container lets children move, it creates a SnapManager. Later drags redraw the outline from
 * getOffsetRect and draw snap lines. Release erases the outline, optionally snaps the end point,
 * hands the offset rectangle to the container controller and repositions the grips.
 */
package ch.abacus.ulc.client.dc2;

import ch.abacus.ulc.client.dc2.ide.snap.SnapManager;

import com.ulcjava.base.client.UIComponent;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The grips are small boxes displayed on the corners of the dc2Design component to indicate that it is selected and
 * also to allow resizing of the dc2Design component by dragging with the mouse. The SelectionGripSet class defines all 8
 * grips and the sub-classes of this abstract class implement their specific "resize" behavior. The grips are inner
 * classes of SelectionGripSet.
 */
public abstract class SelectionGrip extends JPanel
{
  /**
   * Maps the drag distance in pixels to a rectangle of deltas: drawSelectionRectangle(Rectangle)
   * adds x and y to the component's position and width and height to its size, and the same
   * rectangle goes to resizeChildren on release.
   */
  public abstract Rectangle getOffsetRect(int draggedHorizontal, int draggedVertical);

  /**
   * Owning set, which supplies the selection manager, the container controller and the outline
   * drawing.
   */
  private SelectionGripSet m_selectionGripSet;
  /**
   * Created on the first drag only when snap edges are shown and the container allows moving
   * children, and cleared on release, so null means no snapping for the current gesture.
   */
  private SnapManager m_snapManager;
  /**
   * Press point in this grip's coordinates; both drag and release measure the distance from it, so
   * a press must come before them.
   */
  private Point m_startDragPosition;

  /**
   * True from the first drag until release; it decides whether a drag starts the outline or moves
   * it, and release does nothing unless it is set.
   */
  private boolean m_isDragging;

  public SelectionGrip(SelectionGripSet selectionGripSet)
  {
    m_selectionGripSet = selectionGripSet;
    // SelectionGripSet places each grip 3 pixels up and left of its anchor, which centres this 7x7
    // box on a corner or edge midpoint.
    setSize(7, 7);
    setOpaque(true);
    // One listener object handles both press/release and motion events, so they share the drag
    // state kept in the fields above.
    CompleteMouseListener completeMouseListener = new CompleteMouseListener();
    addMouseListener(completeMouseListener);
    addMouseMotionListener(completeMouseListener);
  }

  private void applyDraggedDelta(int draggedHorizontal, int draggedVertical)
  {
    Rectangle offsetRect = getOffsetRect(draggedHorizontal, draggedVertical);

    // Runs once per gesture, on release; the selected component's container controller receives
    // the deltas together with the selection manager.
    m_selectionGripSet.m_containerController.resizeChildren(m_selectionGripSet.getSelectedObjectsManager(), offsetRect, false);
  }

  private class CompleteMouseListener implements MouseListener, MouseMotionListener
  {
    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
      // A disabled grip records no start point, and mouseDragged ignores it as well, so no resize
      // can begin.
      if (isEnabled())
        m_startDragPosition = e.getPoint();

    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
      if (m_isDragging)
      {
        m_isDragging = false;
        // The outline is erased first, while the set's last rectangle still describes what is
        // drawn in XOR mode.
        m_selectionGripSet.removeSelectionRectangle();

        Point endDragPoint = e.getPoint();
        // Grid snapping applies only when a SnapManager was created for this drag.
        if (m_snapManager != null && UIViewDisplayer.isSnapToGrid())
        {
          endDragPoint = m_snapManager.getAdjustedEndPoint(endDragPoint);
        }
        // Example: a press at (3,3) and release at (23,13) give 20 and 10, which makes the
        // south-east grip widen the component by 20 and heighten it by 10.
        int draggedHorizontal = endDragPoint.x - m_startDragPosition.x;
        int draggedVertical = endDragPoint.y - m_startDragPosition.y;
        applyDraggedDelta(draggedHorizontal, draggedVertical);

        // Select dc2Design at resized location
        m_selectionGripSet.selectComponent();

        // After the resize, the glass pane is brought to the front and the snap manager is
        // dropped, so the next gesture starts without one.
        GlassPane glassPane = m_selectionGripSet.getSelectedObjectsManager().getViewDisplayer().getGlassPane();
        glassPane.bringToFront();
        m_snapManager = null;
      }
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {

    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
      if (isEnabled())
      {
        if (!m_isDragging)
        {
          int draggedHorizontal = e.getX() - m_startDragPosition.x;
          int draggedVertical = e.getY() - m_startDragPosition.y;
          // If the dragging hasn't started yet, start it now
          // Displays and draws a region indicating the moved component.
          Rectangle offsetRect = getOffsetRect(draggedHorizontal, draggedVertical);
          offsetRect = new Rectangle(0, 0);
          // The first drag draws a zero offset, which is an outline matching the component's
          // current bounds; later drags erase and redraw it.
          m_selectionGripSet.drawSelectionRectangle(offsetRect);

          m_isDragging = true;

          if (UIViewDisplayer.isShowSnapEdges())
          {
            // Display the snap-edges manager
            UIViewDisplayer viewDisplayer = m_selectionGripSet.getSelectedObjectsManager().getViewDisplayer();
            UIComponent selectedComponent = m_selectionGripSet.getSelectedComponent();
            // Snap lines are offered only if the container lets its children move; the snap
            // manager starts from the mouse's screen position at the first drag.
            if (viewDisplayer.getDesignContainer(selectedComponent).canChildrenMove())
            {
              m_snapManager = new SnapManager(selectedComponent, viewDisplayer.getGlassPane(), e.getLocationOnScreen(),
                    viewDisplayer.getMainComponent());
            }
          }
        }
        else
        {
          // Each drag measures the total distance from the press point, not from the previous
          // event, so the outline tracks the mouse without accumulating drift.
          int draggedHorizontal = e.getX() - m_startDragPosition.x;
          int draggedVertical = e.getY() - m_startDragPosition.y;
          // If the dragging already has started, move the dragged region
          Rectangle offsetRect = getOffsetRect(draggedHorizontal, draggedVertical);
          m_selectionGripSet.drawSelectionRectangle(offsetRect);

          if (m_snapManager != null)
          {
            UIComponent selectedComponent = m_selectionGripSet.getSelectedComponent();
            // Snap lines are drawn for the component's on-screen origin shifted by the drag
            // distance.
            Point ptStart = selectedComponent.getBasicComponent().getLocationOnScreen();
            ptStart.translate(draggedHorizontal, draggedVertical);
            m_snapManager.drawSnapLines(ptStart);
          }

        }
      }

    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
    }
  }

  @Override
  public void setEnabled(boolean bEnabled)
  {
    // Enabled grips are solid black without a border, and disabled grips are light gray with a
    // black border.
    super.setEnabled(bEnabled);
    Color enabledColor = Color.BLACK;
    if (bEnabled)
    {
      setBackground(enabledColor);
      setBorder(null);
    }
    else
    {
      setBackground(Color.LIGHT_GRAY);
      setBorder(BorderFactory.createLineBorder(Color.BLACK));
    }
  }

}
