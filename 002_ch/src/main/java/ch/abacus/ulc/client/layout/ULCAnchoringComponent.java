package ch.abacus.ulc.client.layout;

import ch.abacus.ulc.shared.ULCSharedAnchoring;

import java.awt.Component;

/**
 * A ULCAnchoringComponent resembles a record containing additional information
 * for a component residing in an ULCAnchoringLayoutManager.
 */
public class ULCAnchoringComponent 
{
    /** The name of the anchoring component, this corresponds usually with the name of the component */
	
    public String name = "";
    /** The component of the anchoring component */
    public Component            component = null;
    /** Contains information about the layout of this component */
    public ULCSharedAnchoring   anchoring = null;
    /** The integer scale factor */
    public int                  scale = 1000;
    /** Points to the next link in the double linked list of anchoring components */
    public ULCAnchoringComponent  nextAnchoringComponent = null;
    /** Points to the previous link in the double linked list of anchoring components */
    public ULCAnchoringComponent  prevAnchoringComponent = null;
}
