package ch.abacus.ulc.shared.hip;

/**
 * Void methods report changes; boolean methods are user requests that return whether they
 * succeeded.
 */
public interface IULCHipClientServerTransport {

  /**
   * Notification that a node was selected.
   *
   * @param aNodeID
   *             ID of the selected node
   * @param aFlush
   *             flush selection state of visual control
   */
  public void nodeSelected(int aNodeID, boolean aFlush);

  public void nodeInserted(int aNodeID, int aFillColor, String aTitle, String aText);

  public void nodeDeleted(int aNodeID);

  /**
   * Edges are identified by their from and to node IDs, not by an edge ID of their own.
   */
  public void edgeInserted(int aLinkFromID, int aLinkToID);

  public void edgeDeleted(int aLinkFromID, int aLinkToID);

  /**
   * User action request: Insert node
   * @return true if successful
   */
  public boolean insertNode(int aLinkFromID, int aClickID);

  /**
   * User action request: Delete node
   * @return true if successful
   */
  public boolean deleteNode(int aClickID);

  /**
   * User action request: Select node
   * @return true if successful
   */
  public boolean selectNode(int aClickID);

  public boolean insertEdge(int aLinkFromID, int aLinkToID);

  public boolean deleteEdge(int aLinkFromID, int aLinkToID);

  /**
   * Update title of a single node.
   */
  public void setLabel(int aNodeID, String aTitle);

}
