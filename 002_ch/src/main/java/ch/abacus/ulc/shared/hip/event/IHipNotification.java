/*
 * Listener contract for a graph of HipNode objects: the void methods report nodes and edges being
 * inserted, deleted or selected, and canInsert and canDelete answer yes or no to a proposed edge
 * change between two nodes.
 */
package ch.abacus.ulc.shared.hip.event;

import ch.abacus.ulc.shared.hip.model.generic.HipNode;

/**
 * Callbacks about nodes and edges being inserted, deleted or selected.
 */
public interface IHipNotification {

	public void nodeInserted(HipNode insertedNode);

	public void nodeDeleted(HipNode deletedNode);

	public void edgeInserted(HipNode insertedFirstNode, HipNode insertedSecondNode);

	public void edgeDeleted(HipNode deletedFirstNode, HipNode deletedSecondNode);

	public boolean canInsert(HipNode newFirstNode, HipNode newSecondNode);

	public boolean canDelete(HipNode killedFirstNode, HipNode killedSecondNode);

	public void nodeSelected(HipNode selectedNode, boolean wasSelected);
}
