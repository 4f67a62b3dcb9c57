package ch.abacus.ulc.client.layout;

import ch.abacus.ulc.shared.ULCSharedAnchoring;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;

import javax.swing.JSplitPane;

/**
 * Lays out the components two-dimensionally with the ability to anchor them to the sides of the container.
 * Anchoring bits: 1 = top, 2 = bottom, 4 = left, 8 = right.
 */
public class ULCAnchoringLayoutManager implements LayoutManager2
{
	/** The first anchoring component */
	ULCAnchoringComponent firstAnchoringComponent = null;
	/** The last anchoring component */
	ULCAnchoringComponent lastAnchoringComponent = null;
	/** Constant for preferred size comp */
	private static final int PREFERRED = 0;
	/** Constant for minimal size comp */
	private static final int MINIMUM = 1;

	/** The standard scale size is 1000 */
	private static final int DEFAULT_SCALE = 1000;

	/** The width attribute */
	public int width;
	
	/** The height attribute */
	public int height;
	
	/** The current scale factor */
	public int scale = DEFAULT_SCALE;

	/** Does not specify a width nor a height */
	public ULCAnchoringLayoutManager()
	{
		// -1 marks the width and height as unset, so layoutSize derives them from the components.
		width = -1;
		height = -1;
	}
	
	/** 
	 * Specifies a width and a height
	 * @param w the width
	 * @param h the height
	 */
	public ULCAnchoringLayoutManager(int w, int h)
	{
		width = w;
		height = h;
	}
	
	/**
	 * Tries to find an anchoring component by iterating through all anchoring
	 * components. If the anchoring component to a component can't be found,
	 * null will be returned.
	 */
	 
	public ULCAnchoringComponent findAnchoringComponent(Component comp)
	{
		ULCAnchoringComponent theAnchoringComponent = firstAnchoringComponent;

		while (theAnchoringComponent != null) {
			// Every entry in the list has a non-null component, because addLayoutComponent always
			// sets it; null is returned when no entry matches.
			if (theAnchoringComponent.component.equals(comp)) break;
			theAnchoringComponent = theAnchoringComponent.nextAnchoringComponent;
		}
		return theAnchoringComponent;
	}

	/** Returns the current scale of the layout manager */
	public int getScale() {
		return scale;
	}

	/** Sets the current scale of the layout manager */
	public void setScale( int scale ) {
		this.scale = scale;
	}

	/** Adds a layout component. Implementation of LayoutManager */
	public void addLayoutComponent(String name, Component comp)
	{
		ULCAnchoringComponent theMatch = findAnchoringComponent(comp);
		boolean bNewComponent = false;
		
		if (theMatch == null)
		{
			theMatch = new ULCAnchoringComponent();
			bNewComponent = true;
		}
			
		// Re-adding a known component replaces its anchoring with an unset one, so any anchoring
		// set earlier is lost.
		ULCSharedAnchoring theAnchoring = new ULCSharedAnchoring(false,false,false,false); // add anchoring not set
		theMatch.anchoring = theAnchoring;
		// A null name throws NullPointerException here.
		theMatch.name = new String(name);
		theAnchoring.componentName = theMatch.name;
		theMatch.component = comp;

		// The entry takes the current global scale, so the first layout does not rescale it.
		theMatch.scale = scale;

		// Only new entries are appended at the tail; a re-added component keeps its place in the
		// list.
		if (bNewComponent)
		{
			if (firstAnchoringComponent == null) {
				firstAnchoringComponent = theMatch;
			}else {
				lastAnchoringComponent.nextAnchoringComponent = theMatch;
			}
			theMatch.prevAnchoringComponent = lastAnchoringComponent;
			lastAnchoringComponent = theMatch;
		}
	}
	
	/** Adds a layout component. Implementation of LayoutManager2 */
	public void addLayoutComponent(Component comp, Object name)
	{
		// With neither a constraint name nor a component name, this ends in
		// IllegalArgumentException.
		if (name == null) name = comp.getName();
		if (name instanceof String) {
			addLayoutComponent((String)name, comp);
			return;
		}
		throw new IllegalArgumentException("cannot add component " + comp.toString() + " to anchoring layout: must pass component and name (a string)");
	}

	/** Adds an anchoring component with the specified boolean anchor codes */
	public void setAnchoring(Component comp, boolean left, boolean right, boolean top, boolean bottom)
	{
		ULCAnchoringComponent theComponent = findAnchoringComponent(comp);
		if (theComponent != null)
		{
			ULCSharedAnchoring theAnchoring = new ULCSharedAnchoring(left, right, top, bottom);
			theComponent.anchoring = theAnchoring;
		}
		else {
			// An unregistered component without a name is left unregistered and the call does
			// nothing.
			String sName = comp.getName();
			if (sName != null) {
				addLayoutComponent(comp.getName(), comp);
				theComponent = findAnchoringComponent(comp);
				theComponent.anchoring = new ULCSharedAnchoring(left, right, top, bottom);
				theComponent.anchoring.componentName = sName;
			}
		}
	}

	/** Adds an anchoring component with the specified int anchor code */
	public void setAnchoring(Component comp, int iAnchoring)
	{
		ULCAnchoringComponent theComponent = findAnchoringComponent(comp);
		if (theComponent != null) {
			ULCSharedAnchoring theAnchoring = new ULCSharedAnchoring(iAnchoring);
			theComponent.anchoring = theAnchoring;
		}else {
			// An unregistered component without a name is left unregistered and the call does
			// nothing.
			String sName = comp.getName();
			if (sName != null) {
				addLayoutComponent(comp.getName(), comp);
				theComponent = findAnchoringComponent(comp);
				theComponent.anchoring = new ULCSharedAnchoring(iAnchoring);
				theComponent.anchoring.componentName = sName;
			}
		}
	}
	
	/** Removes an anchoring component */
	public void removeLayoutComponent(Component comp)
	{
		// Removing a component that was never added does nothing.
		ULCAnchoringComponent theComponent = findAnchoringComponent(comp);
		if (theComponent != null)
		{
			// For a single entry, both first and last become null; for a middle entry, only the
			// neighbour relinking below applies.
			if (theComponent.equals(firstAnchoringComponent)) {
				// first component
				firstAnchoringComponent = theComponent.nextAnchoringComponent;
				if (firstAnchoringComponent != null) firstAnchoringComponent.prevAnchoringComponent = null;
			}
			if (theComponent.equals(lastAnchoringComponent)) {
				// last component
				lastAnchoringComponent = theComponent.prevAnchoringComponent;
				if (lastAnchoringComponent != null) lastAnchoringComponent.nextAnchoringComponent = null;
			}
			if (theComponent.prevAnchoringComponent != null) {
				theComponent.prevAnchoringComponent.nextAnchoringComponent = theComponent.nextAnchoringComponent;
			}
			if (theComponent.nextAnchoringComponent != null) {
				theComponent.nextAnchoringComponent.prevAnchoringComponent = theComponent.prevAnchoringComponent;
			}
		}
	}
	
	/** Gets the string name of this component */
	public String getName( Component comp )
	{
		ULCAnchoringComponent theComponent = findAnchoringComponent( comp );
		
		if ( theComponent != null ) {
			return theComponent.name;
		}
		
		return ( null );
	}
	
	/** 
	 * Calculates the minimum dimensions for the specified
	 * container, given the components it contains.
	*/
	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, MINIMUM);
	}

	/** 
	 * Calculates the preferred dimensions for the specified
	 * container, given the components it contains.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, PREFERRED);
	}
	
	/**
	 *	Returns the maximum size of this component.
	 */
	 public Dimension maximumLayoutSize(Container target) {
	 	// The container can grow without bound.
	 	return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	 }
	 
	/** Returns the alignment along the x axis. */
	 public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	 }
	 
	/** Returns the alignment along the y axis. */
	 public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	 }
	 
	/** Invalidates the layout, indicating that if the layout manager has cached information it should be discarded. */
	 public void invalidateLayout(Container target) {
	 }

	/** Resize a component */
	public void resizeComponent(Component comp, Container parent)
	{
		int iNewScale = scale; // the global scale; if it differs from the component's scale, the component is rescaled

		Insets insets = parent.getInsets();
		int iHorzInsets = insets.left + insets.right;
		int iVertInsets = insets.top + insets.bottom;

		// get the parent size without the insets

		Dimension dimParentRaw = parent.getSize();
		Dimension dimParent = new Dimension(dimParentRaw.width - iHorzInsets, dimParentRaw.height - iVertInsets);
		Dimension dimAnchoringConstraints = dimParent;
		
		// Only AnchoringLayoutPanel supplies separate constraints, and these may be null, which
		// skips measuring. Any other parent uses its own size without the insets.
		if (parent instanceof ch.abacus.ulc.client.AnchoringLayoutPanel) {
			dimAnchoringConstraints = ((ch.abacus.ulc.client.AnchoringLayoutPanel)parent).getAnchoringConstraints();
		}

		// get the bounds of the component to be resized
		
		Dimension dimComponent = comp.getSize();
		Dimension dimMinComponent = comp.getMinimumSize();
		Dimension dimMaxComponent = comp.getMaximumSize();

		Point ptLocation = comp.getLocation();
		int x = (int)ptLocation.getX();
		int y = (int)ptLocation.getY();
		int cx = dimComponent.width;
		int cy = dimComponent.height;
		
		ULCAnchoringComponent theAnchoring = findAnchoringComponent(comp);

		// Components that were added to the container without registering here are reported and
		// left where they are.
		if (theAnchoring == null) {
			System.err.println("Cannot find anchoring component for component:  " + comp.toString());
			return;
		}

		// first make sure that the initial anchoring measures were set 
		
		if (theAnchoring.anchoring != null) {
			if (theAnchoring.anchoring.anchorInitialized) {
				// the anchor distances are known. Now compute the position and size, based
				// on the current sizes and the anchoring specification
				if ((theAnchoring.anchoring.anchoring & 4) == 4) {
					// the component has an inital left position
					x = theAnchoring.anchoring.anchorLeft;
					if ((theAnchoring.anchoring.anchoring & 8) == 8) {
						// Anchoring to both left and right stretches the width. For example,
						// parent width 500, anchorLeft 10 and anchorRight 20 give cx = 470; with
						// only the right bit set, the width is kept and the component moves
						// instead.
						cx = dimParent.width - (x + theAnchoring.anchoring.anchorRight);
					}
				}
				else {
					if ((theAnchoring.anchoring.anchoring & 8) == 8) {
						// anchor to the right
						x = dimParent.width - (cx + theAnchoring.anchoring.anchorRight);
					}
				}
				if ((theAnchoring.anchoring.anchoring & 1) == 1) {
					// the component has an inital top position
					y = theAnchoring.anchoring.anchorTop;
					if ((theAnchoring.anchoring.anchoring & 2) == 2) {
						// anchor to the bottom stretches height
						cy = dimParent.height - (y + theAnchoring.anchoring.anchorBottom);
					}
				}
				else {
					if ((theAnchoring.anchoring.anchoring & 2) == 2) {
						// anchor to the bottom
						y = dimParent.height - (cy + theAnchoring.anchoring.anchorBottom);
					}
				}
			}else {
				/*
					The initial anchor distances are measured only once,
					based on the anchoring constraints.
				*/
				
				if (dimAnchoringConstraints != null) {

					// set the initial anchor values

					if (dimAnchoringConstraints.width > 0 && dimAnchoringConstraints.height > 0) {
						if ((theAnchoring.anchoring.anchoring & 4) == 4) {
							theAnchoring.anchoring.anchorLeft = x;
						}

						if ((theAnchoring.anchoring.anchoring & 8) == 8) {
							// The right distance is measured against the constraint width, not the
							// parent. For example, constraint width 400, x = 10 and component
							// width 100 give anchorRight = 290.
							theAnchoring.anchoring.anchorRight = dimAnchoringConstraints.width - (x + dimComponent.width); // width due to window size
						}
						
						if ((theAnchoring.anchoring.anchoring & 1) == 1) {
							theAnchoring.anchoring.anchorTop = y;
						}
						
						if ((theAnchoring.anchoring.anchoring & 2) == 2) {
							theAnchoring.anchoring.anchorBottom = dimAnchoringConstraints.height - (y + dimComponent.height); // height due to window size
						}
						
						theAnchoring.anchoring.anchorInitialized = true;
					}
					
					// if the parent is larger than the anchoring constraints, compute the position
					// and size based on the current sizes and the anchoring specification

					if (dimAnchoringConstraints.width < dimParent.width || dimAnchoringConstraints.height < dimParent.height) {
						// windows is resized
						
						if ((theAnchoring.anchoring.anchoring & 2) == 2) {
							// anchor to the bottom, update the defaulted attributes on the anchor specification (anchoring)
							theAnchoring.anchoring.anchorBottom = dimAnchoringConstraints.height - (y + dimComponent.height); // height due to window size
						}

						if ((theAnchoring.anchoring.anchoring & 4) == 4) {
							// the component has an inital left position
							x = theAnchoring.anchoring.anchorLeft;
							if ((theAnchoring.anchoring.anchoring & 8) == 8) {
								cx = dimParent.width - (x + theAnchoring.anchoring.anchorRight);
							}
						}
						else {
							if ((theAnchoring.anchoring.anchoring & 8) == 8) {
								// anchor to the right
								x = dimParent.width - (cx + theAnchoring.anchoring.anchorRight);
							}
						}
						
						if ((theAnchoring.anchoring.anchoring & 1) == 1) {
							// the component has an inital top position
							y = theAnchoring.anchoring.anchorTop;
							if ((theAnchoring.anchoring.anchoring & 2) == 2) {
								// anchor to the bottom stretches height
								cy = dimParent.height - (y + theAnchoring.anchoring.anchorBottom);
							}
						}
						else {
							if ((theAnchoring.anchoring.anchoring & 2) == 2) {
								// anchor to the bottom
								y = dimParent.height - (cy + theAnchoring.anchoring.anchorBottom);
							}
						}
					}
				}
			}
		}

		// The component size is kept between the minimum size and the maximum size
		// (a maximum of 0 is ignored).
		
		if (cx < dimMinComponent.width) {
			cx = dimMinComponent.width;
		}

		if (cy < dimMinComponent.height) {
			cy = dimMinComponent.height;
		}

		int iMaxWidth = dimMaxComponent.width;
		int iMaxHeight = dimMaxComponent.height;
	    // A maximum of 0 in either direction means no upper limit.
	    if( iMaxWidth != 0 && cx > iMaxWidth ) {
		    cx = iMaxWidth;
		}
	    if( iMaxHeight != 0 && cy > iMaxHeight ) {
		    cy =iMaxHeight;
		}

		// When the global scale differs from the one stored for this entry, position and size are
		// multiplied before dividing, so integer truncation happens only once; for example, x = 15
		// going from 1000 to 1500 becomes 15 * 1500 / 1000 = 22. The entry's scale is then
		// updated, so a later layout at the same scale sets bounds unscaled.
		if (iNewScale != theAnchoring.scale) {
			// the global scale has been changed, compute the new dimensions
			int  oldScale = theAnchoring.scale;

			// adjust size
			comp.setBounds(x * iNewScale / oldScale, y * iNewScale / oldScale, cx * iNewScale / oldScale, cy * iNewScale / oldScale);
			
			// adjust the font size as well

			if (comp instanceof ULCCustomScaleableInterface ) {
				((ch.abacus.ulc.client.layout.ULCCustomScaleableInterface)comp).scaleChanged(iNewScale, oldScale);
			}else {
				Font font = comp.getFont();
				if (font != null) {
					// The font size is scaled with the same integer arithmetic, so size 12 going
					// from 1000 to 1250 becomes 15; components implementing
					// ULCCustomScaleableInterface do their own scaling instead.
					Font newFont = new Font(font.getName(),font.getStyle(),font.getSize()* iNewScale / oldScale );
					comp.setFont(newFont);
				}
			}

			// save the new scale

			theAnchoring.scale = iNewScale;
		}else {
			// the global scale was not changed, apply the correct size
			// directly without rescaling
			comp.setBounds(x, y, cx, cy);
		}
	}
	
	/** Layouts the container */
	public void layoutContainer(Container parent ) {

		// Holding the AWT tree lock keeps the child list and the bounds stable while they are set,
		// in container order.
		synchronized (parent.getTreeLock()) {
			Component[] comps = parent.getComponents();

			for (int i = 0; i < comps.length; i++) {
				Component comp = comps[i];
				resizeComponent(comp, parent);
			}
		}
	}
	
	/** Calulate layout size the comp */
	private Dimension layoutComponentSize( Container parent, int iType, Component comp, 
										int newWidth, int newHeight )
	{
		ULCAnchoringComponent theAnchoring = findAnchoringComponent(comp);
		
		boolean bStretchesHorz = false;
		boolean bStretchesVert = false;
		
		// Stretching components contribute only their minimum size, even when the preferred size
		// is requested.
		if (theAnchoring != null) { 
			// check, whether the component has horizontal or vertical anchor points specified
			
			if (    (theAnchoring.anchoring.anchoring & 4) == 4 
				&& (theAnchoring.anchoring.anchoring & 8) == 8) {
				// stretches horizontally
				bStretchesHorz = true;
			}

			if (    (theAnchoring.anchoring.anchoring & 1) == 1 
				&& (theAnchoring.anchoring.anchoring & 2) == 2) {
				// stretches vertically
				bStretchesVert = true;
			}
		}
		
		// Calculate size for this component
		
		Dimension dimPreferred = comp.getPreferredSize();
		Dimension dimMinimum = comp.getMinimumSize();
		
		int x = dimMinimum.width;
		int y = dimMinimum.height;
		
		if (iType == ULCAnchoringLayoutManager.PREFERRED) {
			x = (bStretchesHorz) ? x : dimPreferred.width;
			y = (bStretchesVert) ? y : dimPreferred.height;			
		}
		
		Dimension dimComponent = new Dimension(x,y);
		Dimension dimParent = parent.getSize();
		
		Point pt = comp.getLocation();
		if (theAnchoring != null) {
			if ((theAnchoring.anchoring.anchoring & 4) == 4) {
				x += (int)pt.getX();
			}

			if ((theAnchoring.anchoring.anchoring & 8) == 8) {
				// Right anchoring adds the current distance to the parent's right edge, so the
				// whole right margin is kept.
				x += (int)(dimParent.width - pt.getX() - dimComponent.width);
			}
		}

		if (theAnchoring != null) {
			if ((theAnchoring.anchoring.anchoring & 1) == 1) {
				y += (int)pt.getY();
			}

			if ((theAnchoring.anchoring.anchoring & 2) == 2) {
				y += (int)(dimParent.height - pt.getY() - dimComponent.height);
			}
		}
		newWidth = Math.max( newWidth, x ); 
		newHeight = Math.max( newHeight, y );
		
		return ( new Dimension( newWidth, newHeight ) );
	}


	/**
	 * Calculates the size attributes of the specified container,
	 * given the components it contains. <p>
	 * A set width and height are used directly; otherwise the largest
	 * size needed by any component that is not a JSplitPane is taken,
	 * with a set width or height overriding it. The insets are added.
	 */

	protected Dimension layoutSize( Container parent, int iType )
	{   
		int newHeight, newWidth;
		
		// Width and height are used as they are only when both are set; -1 means unset.
		if (width != -1 && height != -1) {
			// use the new width and height steadily
			newWidth = width;
			newHeight = height;
			
		}else {
			newWidth = newHeight = 0;
			
			Component[] comps = parent.getComponents();

			// The running size grows to fit each component that is not a JSplitPane; an empty
			// container gives 0 by 0 plus the insets.
			for (int i = 0; i < comps.length; i++) { // for each component
				Component comp = comps[i];
				// the minimum and preferred size of a JSplitPane are not well defined, so it is ignored
				if (comp instanceof JSplitPane) {
					// ignore this component in layouting
				} else {

				Dimension dimRunningSize = layoutComponentSize(parent, iType, comp, newWidth, newHeight);

				newWidth = dimRunningSize.width;
				newHeight = dimRunningSize.height;
				}
			}
			
			if (width != -1) {
				newWidth = width;
			}
			if (height != -1) {
				newHeight = height;
			}
		}
		
		Insets insets = parent.getInsets();
		return ( new Dimension( newWidth + insets.left + insets.right ,
								newHeight + insets.top + insets.bottom ) );
	}
}
