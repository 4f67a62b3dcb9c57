/*
 * Keeps a single selected cell or edge and mirrors it into the objects' own selected flags.
 * Selecting one kind always clears the other, because each public setter passes null for the other
 * kind. updateSelection reconciles this state with a newly supplied model.
 */
package ch.abacus.ulc.client.graph;

import java.util.Collection;

import javax.annotation.Nullable;

/**
 * Class to manage the selection handling.
 */
final class GraphSelectionHandler {

	private ClientGraphCell mLastSelectedCell;
	private ClientGraphCellEdge mLastSelectedEdge;

	public GraphSelectionHandler() {
		super();
	}

	private void setLastSelected(final ClientGraphCell cell) {
		// Compared by identity, so selecting the same object again changes nothing. The old object
		// is unflagged before the new one is flagged.
		if (cell != mLastSelectedCell) {
			if (null != mLastSelectedCell) {
				mLastSelectedCell.setSelected(false);
			}
			if (null != cell) {
				cell.setSelected(true);
			}
			mLastSelectedCell = cell;
		}
	}

	private void setLastSelected(final ClientGraphCellEdge edge) {
		if (edge != mLastSelectedEdge) {
			if (null != mLastSelectedEdge) {
				mLastSelectedEdge.setSelected(false);
			}
			if (null != edge) {
				edge.setSelected(true);
			}
			mLastSelectedEdge = edge;
		}
	}

	private void updateSelected(final ClientGraphCell cell, final ClientGraphCellEdge edge) {
		if ((null != cell) && (null != edge)) {
			// Rejects a cell and an edge together; the public methods always pass null for at
			// least one of them.
			throw new IllegalStateException("not supported");
		}
		setLastSelected(cell);
		setLastSelected(edge);
	}

	public void setSelected(final @Nullable ClientGraphCell cell) {
		updateSelected(cell, null);
	}

	public void setSelected(final @Nullable ClientGraphCellEdge edge) {
		updateSelected(null, edge);
	}

	public void clearSelection() {
		updateSelected(null, null);
	}

	/**
	 * The model's own flags come first: the first flagged cell, then the first flagged edge,
	 * becomes the selection. If nothing is flagged, the previous selection is kept when an object
	 * with the same ID still exists; otherwise it is cleared. For example, if cell 7 was selected
	 * and the new model has an unflagged cell 7, the selection stays; without cell 7, it is
	 * cleared.
	 */
	public void updateSelection(final GraphModel model) {
		boolean foundLastCell = false;
		boolean foundLastEdge = false;
		Collection<ClientGraphCell> cells = model.getCells();
		for (ClientGraphCell cell : cells) {
			if (cell.isSelected()) {
				setSelected(cell);
				return;
			}
			if ((null != mLastSelectedCell) && (mLastSelectedCell.getCellID() == cell.getCellID())) {
				foundLastCell = true;
			}
		}
		Collection<ClientGraphCellEdge> edges = model.getEdges();
		for (ClientGraphCellEdge edge : edges) {
			if (edge.isSelected()) {
				setSelected(edge);
				return;
			}
			if ((null != mLastSelectedEdge) && (mLastSelectedEdge.getEdgeID() == edge.getEdgeID())) {
				foundLastEdge = true;
			}
		}
		// The kept reference is still the old object, not the model's object with the same ID.
		if ((null != mLastSelectedCell) && foundLastCell) {
			return;
		}
		if ((null != mLastSelectedEdge) && foundLastEdge) {
			return;
		}
		if ((null != mLastSelectedCell) || (null != mLastSelectedEdge)) {
			clearSelection();
		}
	}

}
