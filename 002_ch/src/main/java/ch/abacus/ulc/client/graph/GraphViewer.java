/*
 * A panel that wraps a scrollable inner view drawing the model's cells and edges at a zoom factor.
 * The constructor wires one selection handler and one mouse handler to that view. Every zoom
 * change is pushed to both the view and the mouse handler, so painting and hit-testing agree.
 * Models arrive whole through setModel or in pieces through updateModel. Both paths end in the
 * inner view's setModel, which lays out or recomputes edges as flagged, reconciles the selection
 * and resizes the view. Public zoom values are integer percents; internally they are floats.
 */
package ch.abacus.ulc.client.graph;

import ch.abacus.ulc.client.graph.util.GraphModelUtil;
import ch.abacus.ulc.client.graph.util.GraphPaintUtil;
import ch.abacus.ulc.client.util.GradientPainter;
import ch.abacus.ulc.shared.GradientType;
import ch.abacus.ulc.shared.graph.GraphCell;
import ch.abacus.ulc.shared.graph.GraphCellEdge;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/** A panel which draws and manages the view related to a {@link GraphModel}. */
public final class GraphViewer extends JPanel {

  /** Instance of the server side graph component. */
  private final UIAGraph mGraph;
  /** Handler for the selection related actions. */
  private final GraphSelectionHandler mSelectionHandler;
  /** The scroll pane wrapping a {@link ViewerImpl} object. */
  private final JScrollPane mScroll;
  /** The view (viewer) drawing the cells & edges. */
  private final ViewerImpl mViewer;
  /** Mouse handler to manage the interactions. */
  private final GraphMouseHandler mMouseHandler;
  /** The current model which is showed inside this component. */
  private GraphModel mModel;


  public GraphViewer(final @Nonnull UIAGraph graph) {
    super(new BorderLayout());
    mGraph = graph;
    mSelectionHandler = new GraphSelectionHandler();
    mViewer = new ViewerImpl();
    mScroll = new JScrollPane(mViewer);
    mScroll.getVerticalScrollBar().setUnitIncrement(16);
    mScroll.getHorizontalScrollBar().setUnitIncrement(16);
    mMouseHandler = new GraphMouseHandler(graph, this, mScroll, mViewer, mSelectionHandler);
    mViewer.addMouseListener(mMouseHandler);
    mViewer.addMouseMotionListener(mMouseHandler);
    add(mScroll);
    // Sets the initial zoom without a refresh, which also creates the scaled fonts before any
    // paint.
    setZoom(1f, false);
  }

  private void setZoom(final float zoom, final boolean refresh) {
    mViewer.setZoom(zoom);
    mMouseHandler.setZoom(zoom);
    if (refresh) {
      mViewer.refresh();
    }
  }

  public void setModel(final @Nullable GraphModel model) {
    mModel = model;
    mMouseHandler.setModel(model);
    mViewer.setModel(model);
  }

  public void setZoom(final int zoom) {
    setZoom(0.01f * zoom, true);
  }

  /**
   * x and y are view pixels at the old zoom. They are scaled to the new zoom, and a viewport-sized
   * rectangle centred there is scrolled into view. For example, going from 1.0 to 1.1 with a click
   * at (200,100) gives (220,110), and a 400x300 viewport gives a rectangle origin of (20,-40).
   */
  public void setZoom(final int zoom, final int x, final int y) {
    final float oldZoom = mViewer.getZoom();
    final float newZoom = 0.01f * zoom;
    setZoom(newZoom, true);
    int sx = (int) (x / oldZoom * newZoom);
    int sy = (int) (y / oldZoom * newZoom);
    Dimension vs = mScroll.getViewport().getSize();
    int rx = (int) (sx - ((vs.getWidth()) / 2.0));
    int ry = (int) (sy - ((vs.getHeight()) / 2.0));
    int w = (int) (vs.getWidth());
    int h = (int) (vs.getHeight());
    mViewer.scrollRectToVisible(new Rectangle(rx, ry, w, h));
  }

  /**
   * Needs a model, because the bounds are read without a null check.
   */
  public void zoomToFitView() {
    double vw = mScroll.getSize().width;
    double vh = mScroll.getSize().height;
    // The extent is taken as width minus x (and height minus y), plus a 20 px margin.
    double mw = (mModel.getBounds().width - mModel.getBounds().x) + 20;
    double mh = (mModel.getBounds().height - mModel.getBounds().y) + 20;
    // The axis with the tighter fit limits the zoom. For example, a 800x600 viewport and a 400x600
    // extent give a viewport ratio of 1.33 against 0.67, so f = 600/600 = 1.0. The zoom is then
    // 99: one percent of slack, never below 1.
    double f = ((vw / vh) > (mw / mh)) ? (vh / mh) : (vw / mw);
    int zoom = Math.max(1, ((int) (f * 100) - 1));
    setZoom(zoom);
    mGraph.fireZooming(zoom);
  }

  /**
   * Needs a model already set. Updates are applied by ID: unknown IDs are added and known ones
   * updated in place. Any cell without a rectangle forces a new layout.
   */
  public void updateModel(final @Nullable List<GraphCell> updateCells, @Nullable final List<Integer> deleteCells, final @Nullable List<GraphCellEdge> updateEdges, @Nullable final List<Integer> deleteEdges, boolean updateLayout) {
    boolean updateBounds = false;
    if (null != updateCells) {
      for (GraphCell update : updateCells) {
        ClientGraphCell cell = mModel.getCell(update.getCellID());
        if (null == cell) {
          cell = new ClientGraphCell(update);
          mModel.addCell(cell);
        }
        else {
          cell.update(update);
        }
        if (null == cell.getRect()) {
          updateLayout = true;
        }
      }
    }
    if (null != deleteCells) {
      for (Integer cellId : deleteCells) {
        mModel.removeCell(cellId);
      }
      // Only cell deletions mark the bounds as stale; edge changes leave them unchanged.
      updateBounds = true;
    }
    if (null != updateEdges) {
      for (GraphCellEdge update : updateEdges) {
        ClientGraphCellEdge edge = mModel.getEdge(update.getEdgeID());
        if (null == edge) {
          edge = new ClientGraphCellEdge(update);
          mModel.addEdge(edge);
        }
        else {
          edge.update(update);
        }
        if (!edge.hasPosition()) {
          // A new or updated edge without a position marks all edge positions for recalculation in
          // the inner view's setModel.
          mModel.setEdgesCalculated(false);
        }
      }
    }
    if (null != deleteEdges) {
      for (Integer edgeID : deleteEdges) {
        mModel.removeEdge(edgeID);
      }
    }
    // After a forced layout the inner view runs the tree layout. Otherwise the bounds are
    // recalculated only when cells were deleted.
    mModel.setCellsCalculated(!updateLayout);
    if (!updateLayout && updateBounds) {
      mModel.calculateBounds();
    }
    // Passing the same model again triggers layout or edge calculation, selection reconciliation
    // and the refresh.
    mViewer.setModel(mModel);
  }

  public void refreshView() {
    mViewer.refresh();
  }

  @Override
  public void setComponentPopupMenu(final JPopupMenu popup) {
    super.setComponentPopupMenu(popup);
    // The popup is set on the inner view too, because that component receives the mouse events.
    mViewer.setComponentPopupMenu(popup);
  }

  /**
   * The view component which visually draws/paints the cells and the edges
   * together.
   */
  private final class ViewerImpl extends JPanel {
    // the title font
    private Font mTitleFont;
    // the title font metrics
    private FontMetrics mTitleFontMetrics;
    // the unscaled font metric (precalculation).
    private final FontMetrics mTitleFontMetricsUnscaled;
    // the entity font
    private Font mEntityFont;
    // the entity font metrics
    private FontMetrics mEntityFontMetrics;
    // the unscaled entity font metric (precalculation).
    private final FontMetrics mEntityFontMetricsUnscaled;
    // the actual zoom level
    private float mZoom;
    // the actual displayed model
    private GraphModel mModel;

    public ViewerImpl() {
      super();
      // A non-null tooltip text is needed so Swing consults getToolTipText(MouseEvent) for each
      // position.
      setToolTipText("");

      final Font titleFontUnscaled = getFont().deriveFont(Font.BOLD);
      // The unscaled metrics come from the base font and are used for layout in model units,
      // independent of the zoom.
      mTitleFontMetricsUnscaled = getFontMetrics(titleFontUnscaled);
      final Font entityFontUnscaled = getFont();
      mEntityFontMetricsUnscaled = getFontMetrics(entityFontUnscaled);
    }

    @Override
    public String getToolTipText(final MouseEvent event) {
      // Tooltips appear only at zoom levels where icons are painted, and only when the pointer is
      // on an edge icon that has text.
      if ((null != mModel) && GraphPaintUtil.isIconPaintEnabled(mZoom)) {
        final ClientGraphCellEdge edge = GraphModelUtil.pickIconCellEdge(mModel, mZoom, event.getX(), event.getY());
        if ((null != edge) && edge.hasIconToolTipText()) {
          return edge.getIconToolTipText();
        }
      }
      return null;
    }

    @Override
    protected void paintComponent(final Graphics g) {
      super.paintComponent(g);
      // The background is painted before the null-model check, so an empty viewer still shows the
      // gradient.
      GradientPainter.fillWithGradient(this, g, Color.gray, Color.black, GradientType.Vertical);
      final Graphics2D g2 = (Graphics2D) g;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

      if (null == mModel) {
        return;
      }
      final boolean paintIcons = GraphPaintUtil.isIconPaintEnabled(mZoom);

      // paint the cells
      final Collection<ClientGraphCell> cells = mModel.getCells();
      // Cells are drawn first, then edges over them, then the mouse handler's provisional edge on
      // top.
      for (ClientGraphCell cell : cells) {
        GraphPaintUtil.paintGraphCell(mZoom, this, g2, cell, mTitleFont, mTitleFontMetrics, mEntityFont, mEntityFontMetrics, paintIcons);
      }

      // paint the edges
      final Collection<ClientGraphCellEdge> edges = mModel.getEdges();
      for (ClientGraphCellEdge edge : edges) {
        GraphPaintUtil.paintGraphEdge(mZoom, this, g2, edge, paintIcons);
      }
      mMouseHandler.paint(this, g2);
    }

    public void setZoom(final float zoom) {
      mZoom = zoom;
      // Fonts are scaled from the base size; a 12 pt font at zoom 1.5 becomes 18 pt.
      mTitleFont = getFont().deriveFont(Font.BOLD).deriveFont(getFont().getSize() * mZoom);
      mTitleFontMetrics = getFontMetrics(mTitleFont);
      mEntityFont = getFont().deriveFont(getFont().getSize() * mZoom);
      mEntityFontMetrics = getFontMetrics(mEntityFont);
    }

    public float getZoom() {
      return mZoom;
    }

    public void refresh() {
      if (null != mModel) {
        // The preferred size is the bounds' width and height times the zoom, plus a 20 px margin;
        // for example, 500x300 at 0.5 gives 270x170. revalidate then lets the scroll pane pick it
        // up.
        setPreferredSize(new Dimension((int) (mModel.getBounds().width * mZoom) + 20, (int) (mModel.getBounds().height * mZoom) + 20));
      }
      revalidate();
      repaint();
    }

    public void setModel(final GraphModel model) {
      mModel = model;
      if (null == mModel) {
        repaint();
        return;
      }
      // Layout takes priority; edge positions are recomputed on their own only when the cells are
      // already laid out. The selection is reconciled afterwards, against the final model.
      if (!mModel.isCellsCalculated()) {
        GraphModelUtil.doTreeLayout(this, mModel, mTitleFontMetricsUnscaled, mEntityFontMetricsUnscaled);
      }
      else if (!mModel.isEdgesCalculated()) {
        mModel.calculateEdgePositions();
      }
      mSelectionHandler.updateSelection(model);
      refresh();
    }

  }

}
