/*
 * Mouse listener that resizes the component it is registered on when a drag starts within five
 * pixels of an edge or corner. Moving the mouse turns the point into a bit set of edges and shows
 * the matching resize cursor, keeping the cursor from before so it can be restored. A press inside
 * the border records the direction, screen point and bounds, and each drag recomputes the bounds
 * from those, never below the minimum size. The state lives in the listener, so one resize runs at
 * a time.
 */
package ch.abacus.ulc.client.util;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Lets the user resize a component (an undecorated window) by dragging its edges.
 */
public class ComponentResizer extends MouseAdapter {

  /**
   * Width in pixels of the edge zone in which a press starts a resize.
   */
  private static final int BORDER = 5;

  /**
   * Edge bits of the last press; 0 when the press was not on an edge.
   */
  private int mDirection;
  private Point mPressed;
  private Rectangle mBounds;
  /**
   * The cursor shown before a resize cursor was set; null while no resize cursor is shown.
   */
  private Cursor mSourceCursor;

  public ComponentResizer(Component... components) {
    for (Component component : components) {
      registerComponent(component);
    }
  }

  public void registerComponent(Component component) {
    component.addMouseListener(this);
    component.addMouseMotionListener(this);
  }

  public void deregisterComponent(Component component) {
    component.removeMouseListener(this);
    component.removeMouseMotionListener(this);
  }

  /**
   * Bit flags that combine for corners; for example, NORTH | WEST is 3.
   */
  private static final int NORTH = 1;
  private static final int WEST = 2;
  private static final int SOUTH = 4;
  private static final int EAST = 8;

  private static int direction(Component c, Point p) {
    int direction = 0;
    if (p.x < BORDER) {
      direction |= WEST;
    }
    // Example: a width of 200 gives east for x above 194, that is the last five columns 195 to
    // 199, matching the five west columns 0 to 4.
    if (p.x > c.getWidth() - BORDER - 1) {
      direction |= EAST;
    }
    if (p.y < BORDER) {
      direction |= NORTH;
    }
    if (p.y > c.getHeight() - BORDER - 1) {
      direction |= SOUTH;
    }
    return direction;
  }

  private static int cursor(int direction) {
    switch (direction) {
      case NORTH: return Cursor.N_RESIZE_CURSOR;
      case SOUTH: return Cursor.S_RESIZE_CURSOR;
      case WEST: return Cursor.W_RESIZE_CURSOR;
      case EAST: return Cursor.E_RESIZE_CURSOR;
      case NORTH | WEST: return Cursor.NW_RESIZE_CURSOR;
      case NORTH | EAST: return Cursor.NE_RESIZE_CURSOR;
      case SOUTH | WEST: return Cursor.SW_RESIZE_CURSOR;
      case SOUTH | EAST: return Cursor.SE_RESIZE_CURSOR;
      default: return Cursor.DEFAULT_CURSOR;
    }
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    Component c = e.getComponent();
    int direction = direction(c, e.getPoint());
    if (direction == 0) {
      if (mSourceCursor != null) {
        c.setCursor(mSourceCursor);
        mSourceCursor = null;
      }
    } else {
      // Saved only on first entering the edge zone, so moving from one edge to another never saves
      // a resize cursor as the cursor to restore.
      if (mSourceCursor == null) {
        mSourceCursor = c.getCursor();
      }
      c.setCursor(Cursor.getPredefinedCursor(cursor(direction)));
    }
  }

  @Override
  public void mouseExited(MouseEvent e) {
    // During a resize, the resize cursor stays even if the pointer leaves the component.
    if (mPressed == null && mSourceCursor != null) {
      e.getComponent().setCursor(mSourceCursor);
      mSourceCursor = null;
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {
    mDirection = direction(e.getComponent(), e.getPoint());
    // A press away from the edges leaves mPressed null, so the drags that follow do nothing.
    if (mDirection != 0) {
      mPressed = e.getLocationOnScreen();
      mBounds = e.getComponent().getBounds();
    }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    mPressed = null;
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    if (mPressed == null) {
      return;
    }
    Component c = e.getComponent();
    Point now = e.getLocationOnScreen();
    int dx = now.x - mPressed.x;
    int dy = now.y - mPressed.y;
    Dimension min = c.getMinimumSize();
    Rectangle r = new Rectangle(mBounds);
    if ((mDirection & WEST) != 0) {
      // The west and north edges move the origin by as much as the size changes, so the opposite
      // edge stays put. Example: x 100 and width 300 dragged 50 to the right give width 250 and x
      // 150; with a minimum width of 280, they give width 280 and x 120.
      int w = Math.max(min.width, mBounds.width - dx);
      r.x = mBounds.x + mBounds.width - w;
      r.width = w;
    }
    if ((mDirection & EAST) != 0) {
      // The east and south edges keep the origin and grow with the drag, never below the minimum
      // size.
      r.width = Math.max(min.width, mBounds.width + dx);
    }
    if ((mDirection & NORTH) != 0) {
      int h = Math.max(min.height, mBounds.height - dy);
      r.y = mBounds.y + mBounds.height - h;
      r.height = h;
    }
    if ((mDirection & SOUTH) != 0) {
      r.height = Math.max(min.height, mBounds.height + dy);
    }
    c.setBounds(r);
    // Lays out the children again for the new size.
    c.validate();
  }
}
