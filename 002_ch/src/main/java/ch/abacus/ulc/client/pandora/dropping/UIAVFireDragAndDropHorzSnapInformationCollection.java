package ch.abacus.ulc.client.pandora.dropping;

/**
 * All possibilities to "line up" the current drag object against other
 * objects and/or margins:
 * <p>
 * <ul>
 * <li/>assumed <emphasis>beginning</emphasis> position of the according
 * site's representation.
 * <li/>assumed <emphasis>ending</emphasis> position of the according
 * site's representation
 * </ul>
 *
 */

public class UIAVFireDragAndDropHorzSnapInformationCollection {

    /** List of the horizontal beginning positions where our dragged object
     *  and all other candidates for line-up begin. */
    private UIAVFireDragAndDropHorzSnapInformationList<UIAVFireDragAndDropHorzSnapInformation>	horizontalBeginningPositions;

	/** List of the horizontal ending positions where our dragged object
	 *  and all other candidates for line-up end. */
	private UIAVFireDragAndDropHorzSnapInformationList<UIAVFireDragAndDropHorzSnapInformation>	horizontalEndingPositions;
    

    /** Creates an instance of this class and assigns all passed TreeSet
     *  instances of coordinates so that we can profit from an automatic
     *  sorting and a quick retrieval via the "iterator" functionality. */
    public UIAVFireDragAndDropHorzSnapInformationCollection(
    	UIAVFireDragAndDropHorzSnapInformationList<UIAVFireDragAndDropHorzSnapInformation>	horizontalBeginningPositions,
	   	UIAVFireDragAndDropHorzSnapInformationList<UIAVFireDragAndDropHorzSnapInformation>	horizontalEndingPositions)
    {
		// Both lists are kept by reference, so later changes made to them show through the
		// getters.
		this.horizontalBeginningPositions = horizontalBeginningPositions;
		this.horizontalEndingPositions      = horizontalEndingPositions;
	}

	/**
	 * Returns the instance passed to the constructor; adding to it changes this collection.
	 */
	public UIAVFireDragAndDropHorzSnapInformationList<UIAVFireDragAndDropHorzSnapInformation> getHorizontalBeginningPositions() {
		return this.horizontalBeginningPositions;
	}

	public UIAVFireDragAndDropHorzSnapInformationList<UIAVFireDragAndDropHorzSnapInformation> getHorizontalEndingPositions() {
		return this.horizontalEndingPositions;
	}
    
	/**
	 * Prints nothing and does not walk either list.
	 */
	public void dumpContentsToScreen() { 
        } 
}
