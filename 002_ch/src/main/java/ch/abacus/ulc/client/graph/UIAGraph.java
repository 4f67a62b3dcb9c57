/*
 * The ULC client part of the graph: it creates a GraphViewer as its basic object and forwards user
 * actions to the server as ULC events. Cell and edge selections share one event, carrying the
 * selection type ID and the element ID. A cleared selection sends ID 0, connecting sends both cell
 * IDs, and zooming sends the integer percent.
 */
package ch.abacus.ulc.client.graph;

import ch.abacus.ulc.shared.graph.GraphSelectionType;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIPopupMenu;

import javax.annotation.Nonnull;

/** ULC client graph component. */
public final class UIAGraph extends UIComponent {

  private void fireSelectionChanged(final GraphSelectionType type, final int id) {
    fireEventULC("graphSelection", "graphSelectionChanged", new Object[] { type.ID, id });
  }

  private GraphViewer getGraphViewer() {
    // This cast holds because createBasicObject always returns a GraphViewer.
    return (GraphViewer) getBasicObject();
  }

  public void fireCellSelected(final @Nonnull ClientGraphCell cell) {
    fireSelectionChanged(GraphSelectionType.Cell, cell.getCellID());
  }

  public void fireEdgeSelected(final @Nonnull ClientGraphCellEdge edge) {
    fireSelectionChanged(GraphSelectionType.Edge, edge.getEdgeID());
  }

  public void fireSelectionCleared() {
    fireSelectionChanged(GraphSelectionType.None, 0);
  }

  public void fireConnecting(final @Nonnull ClientGraphCell from, final @Nonnull ClientGraphCell to) {
    fireEventULC("graphConnecting", "graphConnecting", new Object[] { from.getCellID(), to.getCellID() });
  }

  public void fireZooming(final int zoom) {
    fireEventULC("graphZooming", "graphZooming", new Object[] { zoom });
  }

  @Override
  protected Object createBasicObject(final Object[] arguments) {
    return new GraphViewer(this);
  }

  @Override
  protected void postInitializeState() {
    super.postInitializeState();
  }

  @Override
  public void setComponentPopupMenu(final UIPopupMenu componentPopupMenu) {
    super.setComponentPopupMenu(componentPopupMenu);
    // The viewer forwards the popup to its inner view, so it appears over the drawn graph as well.
    getGraphViewer().setComponentPopupMenu(componentPopupMenu.getBasicPopupMenu());
  }

}
