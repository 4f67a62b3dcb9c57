/*
 * Turns mouse input on the graph view into panning, edge creation, selection and zoom. A press
 * first clears the gesture state, then acts in this order: a multi-click zooms, a hit edge is
 * selected, a hit cell becomes the gesture's start (with a provisional edge if it allows
 * children), and empty space records a pan origin. Drags either scroll the view or stretch the
 * provisional edge. The release either reports a cell selection or a connection to the server
 * component. Picking returns null until setModel has supplied a model, and setZoom must match the
 * viewer's zoom for hits to line up.
 */
package ch.abacus.ulc.client.graph;

import ch.abacus.ulc.client.graph.util.GraphModelUtil;
import ch.abacus.ulc.client.graph.util.GraphPaintUtil;
import ch.abacus.ulc.shared.graph.GraphCellEdge;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Handles most of the mouse interactions. */
final class GraphMouseHandler extends MouseAdapter implements MouseMotionListener {
  /** The default cursor. */
  private final Cursor CURSOR_DEFAULT = new Cursor(Cursor.DEFAULT_CURSOR);
  /** The hand cursor. */
  private final Cursor CURSOR_HAND = new Cursor(Cursor.HAND_CURSOR);

  private final UIAGraph mGraph;
  private final GraphViewer mViewer;
  private final JScrollPane mScrollPane;
  private final JPanel mView;
  private final GraphSelectionHandler mSelectionHandler;
  private GraphModel mModel;
  private float mZoom;

  /**
   * Caches the last cursor set, so setCursor only calls the viewer when the cursor actually
   * changes.
   */
  private Cursor mCurrentCursor = CURSOR_DEFAULT;
  /**
   * Non-null only after a press on empty space; this marks a pan gesture for mouseDragged.
   */
  private Point mMoveStart;
  private Point mMoveStartViewPos;
  /**
   * Cell under the press; mouseReleased uses it to choose between selecting it and connecting it
   * to mTargetCell.
   */
  private ClientGraphCell mCurrentCell;
  /**
   * Exists only while dragging from a cell that allows children; while it is non-null, paint draws
   * it over the graph.
   */
  private ClientGraphCellEdge mCreatingEdge;
  private ClientGraphCell mTargetCell;

  public GraphMouseHandler(final UIAGraph graph, final GraphViewer viewer, final JScrollPane scrollPane, final JPanel view, final GraphSelectionHandler selectionHandler) {
    super();
    mViewer = viewer;
    mGraph = graph;
    mScrollPane = scrollPane;
    mView = view;
    mSelectionHandler = selectionHandler;
  }

  /**
   * Called at the start of every press and after every release, so no gesture state carries over
   * into the next one.
   */
  private void clearState() {
    mMoveStart = null;
    mMoveStartViewPos = null;
    mCurrentCell = null;
    mCreatingEdge = null;
    mTargetCell = null;
  }

  private boolean doMove(final MouseEvent e) {
    boolean res = false;
    if (null != mMoveStart) {
      res = true;
      // Drag distance is damped by 1.3 before it shifts the view; a 13 px drag moves the visible
      // rectangle's origin by 10 px.
      final int moveX = (int) (((e.getX() - mMoveStart.x) / 1.3));
      final int moveY = (int) (((e.getY() - mMoveStart.y) / 1.3));
      final Point c = new Point(mMoveStartViewPos);
      c.x += moveX;
      c.y += moveY;
      // Asks for a viewport-sized rectangle at the shifted origin, which scrolls the view by the
      // damped amount.
      mView.scrollRectToVisible(new Rectangle(c, mScrollPane.getViewport().getSize()));
    }
    return res;
  }

  private boolean doCreateEdge(final MouseEvent e) {
    boolean res = false;
    if (null != mCreatingEdge) {
      res = true;
      mTargetCell = pickGraphCell(e);
      // A target is dropped if it is the start cell or does not allow parents; the release then
      // selects the start cell instead of connecting.
      if ((mTargetCell == mCurrentCell) || ((null != mTargetCell) && !mTargetCell.isAllowParents())) {
        mTargetCell = null;
      }
      // The end point follows raw event coordinates, while paint scales only the start point, so
      // the end is treated as view pixels.
      mCreatingEdge.setTo(e.getX(), e.getY());
      mViewer.refreshView();
    }
    return res;
  }

  private void setCursor(final Cursor value) {
    if (mCurrentCursor != value) {
      mViewer.setCursor(value);
      mCurrentCursor = value;
    }
  }

  private ClientGraphCellEdge pickCellEdge(final MouseEvent e) {
    return (null == mModel) ? null : GraphModelUtil.pickCellEdge(mModel, mZoom, e.getX(), e.getY());
  }

  private ClientGraphCell pickGraphCell(final MouseEvent e) {
    return (null == mModel) ? null : GraphModelUtil.pickGraphCell(mModel, mZoom, e.getX(), e.getY());
  }

  /**
   * Works in integer percent. Non-left button: minus 10. Left with Ctrl+Shift: plus 1. Left with
   * Ctrl only: minus 10. Plain left: plus 10. Both decreases clamp at 1. For example, zoom 1.0
   * gives 100, so a plain left double-click gives 110 and a right one gives 90; 0.05 gives 5, and
   * a decrease clamps it to 1.
   */
  private void doZoom(final int button, final int modifiers, final int x, final int y) {
    int zoom = (int) (100f * mZoom);
    final boolean leftClick = (MouseEvent.BUTTON1 == button);
    final int ctrlShiftMask = InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
    if (!leftClick) {
      zoom -= 10;
      if (zoom < 1) {
        zoom = 1;
      }
    }
    else {
      // Ctrl+Shift is tested before Ctrl alone, because the Ctrl-only test would also match it.
      if (ctrlShiftMask == (modifiers & ctrlShiftMask)) {
        zoom++;
      }
      else {
        if (0 != (modifiers & InputEvent.CTRL_DOWN_MASK)) {
          zoom -= 10;
          if (zoom < 1) {
            zoom = 1;
          }
        }
        else {
          zoom += 10;
        }
      }
    }
    // Passing the click point lets the viewer keep that spot centred; the server is then told the
    // new percent.
    mViewer.setZoom(zoom, x, y);
    mGraph.fireZooming(zoom);
  }

  public void paint(final JComponent c, final Graphics2D g) {
    if (null != mCreatingEdge) {
      // Nothing is drawn until the end is at least 30 units from the start, so a plain click on a
      // cell shows no stub edge.
      if (30 > Point2D.distance(mCreatingEdge.getFromX(), mCreatingEdge.getFromY(), mCreatingEdge.getToX(), mCreatingEdge.getToY())) {
        return;
      }
      final int x = mCreatingEdge.getFromX();
      final int y = mCreatingEdge.getFromY();
      // The start is scaled to view pixels only for painting at scale 1 and is restored
      // afterwards, because later drag events and distance checks reuse the stored value.
      mCreatingEdge.setFrom((int) (x * mZoom), (int) (y * mZoom));
      GraphPaintUtil.paintGraphEdge(1, c, g, mCreatingEdge, false);
      mCreatingEdge.setFrom(x, y);
    }
  }

  public void setModel(final GraphModel model) {
    mModel = model;
  }

  public void setZoom(final float zoom) {
    mZoom = zoom;
  }

  @Override
  public void mousePressed(final MouseEvent e) {
    super.mousePressed(e);
    clearState();
    // The press that completes a multi-click zooms; state was just cleared, so a drag that follows
    // does nothing.
    if (e.getClickCount() > 1) {
      doZoom(e.getButton(), e.getModifiersEx(), e.getX(), e.getY());
    }
    else {
      // Edges are picked before cells, so an edge lying over a cell wins.
      final ClientGraphCellEdge edge = pickCellEdge(e);
      if (null != edge) {
        mGraph.fireEdgeSelected(edge);
        mSelectionHandler.setSelected(edge);
        mViewer.refreshView();
      }
      else {
        final ClientGraphCell cell = pickGraphCell(e);
        if (null != cell) {
          mCurrentCell = cell;
          // Cells that do not allow children still become mCurrentCell, so releasing over them
          // selects them. Only the others start a provisional edge, whose end begins at its start.
          if (cell.isAllowChilds()) {
            mCreatingEdge = new ClientGraphCellEdge(new GraphCellEdge());
            mCreatingEdge.setSelected(true);
            mCreatingEdge.setFromCellID(cell.getCellID());
            GraphModelUtil.assertDefaultEdgePositions(mCreatingEdge, cell, false);
            mCreatingEdge.setTo(mCreatingEdge.getFromX(), mCreatingEdge.getFromY());
            mViewer.refreshView();
          }
        }
        else {
          // Empty space stores both the pointer and the current viewport position, and doMove
          // offsets from that fixed pair.
          mMoveStart = new Point(e.getX(), e.getY());
          mMoveStartViewPos = new Point(mScrollPane.getViewport().getViewPosition());
        }
      }
    }
  }

  @Override
  public void mouseReleased(final MouseEvent e) {
    // Without a valid target, a plain click or a drag onto an invalid cell selects the start cell.
    // With one, only a connect request is sent and the selection stays unchanged.
    if (null != mCurrentCell) {
      if (null == mTargetCell) {
        mGraph.fireCellSelected(mCurrentCell);
        mSelectionHandler.setSelected(mCurrentCell);
      }
      else {
        mGraph.fireConnecting(mCurrentCell, mTargetCell);
      }
    }
    clearState();
    mViewer.refreshView();
  }

  @Override
  public void mouseDragged(final MouseEvent e) {
    // At most one gesture is active, because a press sets either the pan origin or the provisional
    // edge; panning is checked first.
    if (!doMove(e)) {
      doCreateEdge(e);
    }
  }

  @Override
  public void mouseMoved(final MouseEvent e) {
    // The hand cursor shows over any edge or cell, and the default cursor elsewhere.
    if (null != pickCellEdge(e)) {
      setCursor(CURSOR_HAND);
    }
    else {
      final ClientGraphCell cell = pickGraphCell(e);
      if (null == cell) {
        setCursor(CURSOR_DEFAULT);
      }
      else {
        setCursor(CURSOR_HAND);
      }
    }
  }

}
