/*
 * Positions the children of a container by anchoring each one to any of its parent's left, right,
 * top and bottom edges, and rescales them when a global scale changes. Each registered component
 * is a LocalAnchoringComponent node in a doubly linked list reached through first and last
 * pointers. A node holds the component's name, a LocalSharedAnchoring with flags and edge offsets,
 * and the scale it was last laid out at. Components must be registered through addLayoutComponent
 * or setAnchoring before layoutContainer runs; resizeComponent then records each component's edge
 * offsets from its current bounds on the first pass and reapplies them on later passes. layoutSize
 * adds up locations, sizes and edge gaps to report minimum and preferred sizes unless fixed
 * dimensions are set.
 */
package ch.abacus.ulc.client.vnc.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;

import javax.swing.JSplitPane;

public class LocalAnchoringLayoutManager implements LayoutManager2 {

	/**
	 * Selectors passed to layoutSize: MINIMUM sizes children by their minimum size only, while
	 * PREFERRED uses the preferred size on each axis a child does not stretch along.
	 */
	private static final int PREFERRED = 0;
	private static final int MINIMUM = 1;
	
	/**
	 * Base scale; a component laid out at 1000 and then at 1500 grows by half.
	 */
	private static final int DEFAULT_SCALE = 1000;
	
	// Variables
	public int width;
	/**
	 * Fixed layout width and height; -1 in either one means layoutSize computes that dimension
	 * from the children.
	 */
	public int height;
	/**
	 * Stamped on each component when it is added; resizeComponent compares it with the component's
	 * stored scale to detect a change.
	 */
	public int scale = DEFAULT_SCALE;
	
	/**
	 * Head and tail of the doubly linked registration list; both are null when no component is
	 * registered.
	 */
	LocalAnchoringComponent firstAnchoringComponent = null;
	LocalAnchoringComponent lastAnchoringComponent = null;
	
	/**
	 * Both dimensions start at -1, so sizes come from the children.
	 */
	public LocalAnchoringLayoutManager() {
		width = -1;
		height = -1;
	}
	
	/**
	 * Fixes width and height for every size query (either one may still be -1 to compute that
	 * axis); parent insets are added on top.
	 */
	public LocalAnchoringLayoutManager(int w, int h) {
		width = w;
		height = h;
	}
	
	/**
	 * Walks the list from the head, comparing with equals, and returns the first matching node, or
	 * null when the component was never registered or has been removed.
	 */
	public LocalAnchoringComponent findAnchoringComponent(java.awt.Component comp) {
		LocalAnchoringComponent theAnchoringComponent;
		
		for (theAnchoringComponent = firstAnchoringComponent;
			theAnchoringComponent != null && !theAnchoringComponent.component.equals(comp);
			theAnchoringComponent = theAnchoringComponent.nextAnchoringComponent)
			;
		
		return theAnchoringComponent;
	}
	
	public int getScale() {
		return scale;
		}
	/**
	 * Takes effect on the next layoutContainer: each component whose stored scale differs is
	 * rescaled once and then stamped with the new value.
	 */
	public void setScale(int scale) {
		this.scale = scale;
		}
	
	// LayoutManager2 interface implementations
	public void addLayoutComponent(String name, java.awt.Component comp) {
		// Registers comp under name, or re-registers it if it is already present; name must be
		// non-null because it is copied with new String. In both cases the anchoring is reset to
		// no flags with uninitialized offsets, so setAnchoring has to come after any re-add.
		LocalAnchoringComponent theMatch = this.findAnchoringComponent(comp);
		boolean bNewComponent = false;
		
		if (theMatch == null) {
			theMatch = new LocalAnchoringComponent();
			bNewComponent = true;
			}
		else
			;
		
		// Ensure anchoring and name are set to sane defaults
		LocalSharedAnchoring theAnchoring = new LocalSharedAnchoring(false, false, false, false);
		theMatch.anchoring = theAnchoring;
		theMatch.name = new String(name);
		theAnchoring.componentName = theMatch.name;
		
		// Set component pointer and scale
		theMatch.component = comp;
		theMatch.scale = scale;
		
		// New nodes are appended at the tail; an existing node keeps its place in the list.
		if (bNewComponent) {
			if (firstAnchoringComponent == null)
				firstAnchoringComponent = theMatch;
			else
				lastAnchoringComponent.nextAnchoringComponent = theMatch;
				
			theMatch.prevAnchoringComponent = lastAnchoringComponent;
			lastAnchoringComponent = theMatch;
			}
		else
			;
	}
	
	/**
	 * A null constraint falls back to the component's own name; if that is also null, or the
	 * constraint is not a String, IllegalArgumentException is thrown.
	 */
	public void addLayoutComponent(java.awt.Component comp, Object name) {
		if (name == null)
			name = comp.getName();
		else
			;
		
		if (name instanceof String)
			addLayoutComponent((String) name, comp);
		else
			throw new IllegalArgumentException("cannot add component " + comp.toString() + " to anchoring layout: must pass component and name (a string)");
	}
	
	/**
	 * Replaces the flags with a fresh LocalSharedAnchoring, which also discards any recorded
	 * offsets, so they are measured again on the next layout.
	 */
	public void setAnchoring(java.awt.Component comp, boolean left, boolean right, boolean top, boolean bottom) {
		LocalAnchoringComponent theComponent = findAnchoringComponent(comp);
		
		if (theComponent != null) {
			LocalSharedAnchoring theAnchoring = new LocalSharedAnchoring(left, right, top, bottom);
			theComponent.anchoring = theAnchoring;
			}
		else {
			// An unregistered component is first registered under its AWT name; if it has no name,
			// the call does nothing.
			String sName = comp.getName();
			if (sName != null) {
				addLayoutComponent(comp.getName(), comp);
				theComponent = findAnchoringComponent(comp);
				theComponent.anchoring = new LocalSharedAnchoring(left, right, top, bottom);
				theComponent.anchoring.componentName = sName;
				}
			else
				;
			}
		
		return ;
		}
	
	/**
	 * Same as the boolean form, but iAnchoring is a bit mask of the LocalSharedAnchoring TOP,
	 * BOTTOM, LEFT and RIGHT flags, e.g. LEFT_RIGHT = 12.
	 */
	public void setAnchoring(java.awt.Component comp, int iAnchoring) {
		LocalAnchoringComponent theComponent = findAnchoringComponent(comp);
		
		if (theComponent != null) {
			LocalSharedAnchoring theAnchoring = new LocalSharedAnchoring(iAnchoring);
			theComponent.anchoring = theAnchoring;
			}
		else {
			String sName = comp.getName();
			if (sName != null) {
				addLayoutComponent(comp.getName(), comp);
				theComponent = findAnchoringComponent(comp);
				theComponent.anchoring = new LocalSharedAnchoring(iAnchoring);
				theComponent.anchoring.componentName = sName;
				}
			else
				;
			}
			
		return ;
		}
	
	/**
	 * Unlinks the node: moves the head or tail pointer when the node is at either end, then joins
	 * its neighbours to each other. Unregistered components are ignored.
	 */
	public void removeLayoutComponent(java.awt.Component comp) {
		LocalAnchoringComponent theComponent = this.findAnchoringComponent(comp);
		if (theComponent != null) {
			if (theComponent.equals(firstAnchoringComponent)) {
				firstAnchoringComponent = theComponent.nextAnchoringComponent;
				if (firstAnchoringComponent != null)
					firstAnchoringComponent.prevAnchoringComponent = null;
				}
			else
				;
			
			if (theComponent.equals(lastAnchoringComponent)) {
				lastAnchoringComponent = theComponent.prevAnchoringComponent;
				if (lastAnchoringComponent != null)
					lastAnchoringComponent.nextAnchoringComponent = null;
				}
			else
				;
			
			if (theComponent.prevAnchoringComponent != null)
				theComponent.prevAnchoringComponent.nextAnchoringComponent = theComponent.nextAnchoringComponent;
			else
				;
			
			if (theComponent.nextAnchoringComponent != null)
				theComponent.nextAnchoringComponent.prevAnchoringComponent = theComponent.prevAnchoringComponent;
			else
				;
			}
		else
			;
	}
	
	/**
	 * Returns the name given at registration, or null for an unregistered component.
	 */
	public String getName(java.awt.Component comp) {
		LocalAnchoringComponent theComponent = findAnchoringComponent(comp);
		
		if (theComponent != null)
			return theComponent.name;
		else
			return null;
	}
	
	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, MINIMUM);
	}
	
	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, PREFERRED);
		}
	
	// Even though this container has a preferred size, the layout manager is expandable
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
		}
	
	/**
	 * Centered alignment on both axes.
	 */
	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
		}
	
	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
		}
	
	/**
	 * No sizes are cached, so there is nothing to clear.
	 */
	public void invalidateLayout(Container target) {
		return ;
		}
	
	/**
	 * Computes and applies one component's bounds. The usable parent area is the parent's size
	 * minus its insets. Anchoring constraints come from a LocalAnchoringLayoutPanel parent, where
	 * they may be null, and otherwise equal that area. A component not found in the list is
	 * reported on standard error and keeps its bounds.
	 */
	public void resizeComponent(java.awt.Component comp, Container parent) {
		int iNewScale = scale;
		
		Insets insets = parent.getInsets();
		int iHorzInsets = insets.left + insets.right;
		int iVertInsets = insets.top + insets.bottom;
		Dimension dimParentRaw = parent.getSize();
		Dimension dimParent = new Dimension(dimParentRaw.width - iHorzInsets, dimParentRaw.height - iVertInsets);
		Dimension dimAnchoringConstraints = dimParent;
		if (parent instanceof LocalAnchoringLayoutPanel)
			dimAnchoringConstraints = ((LocalAnchoringLayoutPanel) parent).getAnchoringConstraints();
		else
			;

		Dimension dimComponent = comp.getSize();
		Dimension dimMinComponent = comp.getMinimumSize();
		Dimension dimMaxComponent = comp.getMaximumSize();
		Point ptLocation = comp.getLocation();
		int x = (int) ptLocation.getX();
		int y = (int) ptLocation.getY();
		int cx = dimComponent.width;
		int cy = dimComponent.height;
		LocalAnchoringComponent theAnchoring = findAnchoringComponent(comp);
		
		if (theAnchoring == null) {
			System.err.println("Cannot find anchoring component for component:  " + comp.toString());
			return ;
			}
		else
			;
		
		
		if (theAnchoring.anchoring != null) {
			// Offsets already recorded: a left anchor fixes x at anchorLeft and, if there is also
			// a right anchor, stretches the width to fill the parent. A right anchor alone moves x
			// to keep the right gap. With parent width 400, anchorLeft 10 and anchorRight 20, cx
			// becomes 370; with a right anchor only and cx 100, x becomes 280. Top and bottom work
			// the same way vertically.
			if (theAnchoring.anchoring.anchorInitialized) {
				if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.LEFT) == LocalSharedAnchoring.LEFT) {
					x = theAnchoring.anchoring.anchorLeft;
					if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.RIGHT) == LocalSharedAnchoring.RIGHT)
						cx = dimParent.width - (x + theAnchoring.anchoring.anchorRight);
					else
						;
					}
				else if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.RIGHT) == LocalSharedAnchoring.RIGHT)
					x = dimParent.width - (cx + theAnchoring.anchoring.anchorRight);
				else
					;
				if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.TOP) == LocalSharedAnchoring.TOP) {
					y = theAnchoring.anchoring.anchorTop;
					if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.BOTTOM) == LocalSharedAnchoring.BOTTOM)
						cy = dimParent.height - (y + theAnchoring.anchoring.anchorBottom);
					else
						;
					}
				else if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.BOTTOM) == LocalSharedAnchoring.BOTTOM)
					y = dimParent.height - (cy + theAnchoring.anchoring.anchorBottom);
				else
					;
				}
			else if (dimAnchoringConstraints != null) {
				// First pass: offsets are measured from the component's current bounds against the
				// constraint size. For example, x 10 and width 100 in a constraint 400 wide give
				// anchorLeft 10 and anchorRight 290. Offsets are recorded only when both
				// constraint dimensions are positive.
				if (((dimAnchoringConstraints.width > 0) &&
					(dimAnchoringConstraints.height > 0))) {
					if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.LEFT) == LocalSharedAnchoring.LEFT) {
						theAnchoring.anchoring.anchorLeft = x;
						}
					else
						;
					if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.RIGHT) == LocalSharedAnchoring.RIGHT) {
						theAnchoring.anchoring.anchorRight = dimAnchoringConstraints.width - (x + dimComponent.width);
						}
					else
						;
					if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.TOP) == LocalSharedAnchoring.TOP)
						theAnchoring.anchoring.anchorTop = y;
					else
						;
					if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.BOTTOM) == LocalSharedAnchoring.BOTTOM)
						theAnchoring.anchoring.anchorBottom = dimAnchoringConstraints.height - (y + dimComponent.height);
					else
						;
					theAnchoring.anchoring.anchorInitialized = true;
					}
				else
					;
				
				// When the constraint area is smaller than the parent on either axis, the bottom
				// gap is measured again and the offsets are applied straight away, using the same
				// rules as the initialized branch.
				if ((dimAnchoringConstraints.width < dimParent.width) || (dimAnchoringConstraints.height < dimParent.height)) {
					if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.BOTTOM) == LocalSharedAnchoring.BOTTOM) {
						theAnchoring.anchoring.anchorBottom = dimAnchoringConstraints.height - (y + dimComponent.height);
						}
					else
						;
					
					if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.LEFT) == LocalSharedAnchoring.LEFT) {
						x = theAnchoring.anchoring.anchorLeft;
						if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.RIGHT) == LocalSharedAnchoring.RIGHT)
							cx = dimParent.width - (x + theAnchoring.anchoring.anchorRight);
						else
							;
						}
					else if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.RIGHT) == LocalSharedAnchoring.RIGHT)
						x = dimParent.width - (cx + theAnchoring.anchoring.anchorRight);
					else
						;
					if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.TOP) == LocalSharedAnchoring.TOP) {
						y = theAnchoring.anchoring.anchorTop;
						if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.BOTTOM) == LocalSharedAnchoring.BOTTOM)
							cy = dimParent.height - (y + theAnchoring.anchoring.anchorBottom);
						else
							;
						}
					else if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.BOTTOM) == LocalSharedAnchoring.BOTTOM)
						y = dimParent.height - (cy + theAnchoring.anchoring.anchorBottom);
					else
						;
					}
				else
					;
				}
			else
				;
			}
		else
			;
		
		// Clamp size to the component's minimum and maximum
		if (cx < dimMinComponent.width)
			cx = dimMinComponent.width;
		else
			;
		if (cy < dimMinComponent.height)
			cy = dimMinComponent.height;
		else
			;
		
		// A maximum of 0 on an axis means no upper limit; the maximum is checked after the
		// minimum, so a maximum below the minimum wins.
		int iMaxWidth = dimMaxComponent.width;
		int iMaxHeight = dimMaxComponent.height;
		if (iMaxWidth != 0) {
			if (cx > iMaxWidth)
				cx = iMaxWidth;
			else
				;
			}
		else
			;
		if (iMaxHeight != 0) {
			if (cy > iMaxHeight)
				cy = iMaxHeight;
			else
				;
			}
		else
			;

		// Look for scaling difference
		if (iNewScale != theAnchoring.scale) {
			// Bounds are multiplied by new/old scale in integer arithmetic, e.g. x 20 going from
			// 1000 to 1500 becomes 30. Components implementing LocalCustomScalableInterface
			// rescale themselves; all others get their font size scaled by the same ratio.
			int oldScale = theAnchoring.scale;
			comp.setBounds(x*iNewScale/oldScale, y*iNewScale/oldScale, cx*iNewScale/oldScale, cy*iNewScale/oldScale);
			if (comp instanceof LocalCustomScalableInterface)
				((LocalCustomScalableInterface) comp).scaleChanged(iNewScale, oldScale);
			else {
				Font font = comp.getFont();
				if (font != null) {
					Font newFont = new Font(font.getName(), font.getStyle(), font.getSize()*iNewScale/oldScale);
					comp.setFont(newFont);
					}
				else
					;
				}
			// Storing the new scale makes the rescale happen only once; without it, every later
			// layout would scale the component again.
			theAnchoring.scale = iNewScale;
			}
		else
			comp.setBounds(x, y, cx, cy);

		return ;
		}
	
	/**
	 * Holds the AWT tree lock so the child list cannot change during the pass, then resizes every
	 * child in order.
	 */
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Component comps[] = parent.getComponents();
			Component comp;
			int i;
			
			for (i = 0; i < comps.length; i++) {
                comp = comps[i];
				resizeComponent(comp, parent);
                }
            }
        }
		
	/**
	 * Returns the running width and height, grown as needed to cover one component. The
	 * component's base size is its minimum size, or, when iType is PREFERRED, its preferred size
	 * on each axis it does not stretch along. A left anchor adds its x, and a right anchor adds
	 * the gap between its right edge and the parent's; top and bottom do the same vertically.
	 * Example: left-anchored at x 10 with a preferred width of 100 needs 110.
	 */
	private Dimension layoutComponentSize(Container parent, int iType, Component comp, int newWidth, int newHeight) {
		// Get anchoring information
		LocalAnchoringComponent theAnchoring = findAnchoringComponent(comp);
		boolean bStretchesHorz = false;
		boolean bStretchesVert = false;
		if (theAnchoring != null) {
			// A registered node always carries an anchoring object, because addLayoutComponent and
			// setAnchoring both assign one.
			if (((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.LEFT) == LocalSharedAnchoring.LEFT) &&
				((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.RIGHT) == LocalSharedAnchoring.RIGHT))
				bStretchesHorz = true;
			else
				;
			
			if (((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.TOP) == LocalSharedAnchoring.TOP) &&
				((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.BOTTOM) == LocalSharedAnchoring.BOTTOM))
				bStretchesVert = true;
			else
				;
			}
		else
			;
		
		Dimension dimPreferred = comp.getPreferredSize();
		Dimension dimMinimum = comp.getMinimumSize();
		int x = dimMinimum.width, y = dimMinimum.height;
		if (iType == PREFERRED) {
			if (!bStretchesHorz)
				x = dimPreferred.width;
			else
				;
			if (!bStretchesVert)
				y = dimPreferred.height;
			else
				;
			}
		else
			;
		Dimension dimComponent = new Dimension(x, y);
		Dimension dimParent = parent.getSize();
		Point pt = comp.getLocation();
		
		// For each direction, update width and height
		if (theAnchoring != null) {
			if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.LEFT) == LocalSharedAnchoring.LEFT)
				x += (int) (pt.getX());
			else
				;
			if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.RIGHT) == LocalSharedAnchoring.RIGHT)
				x += (int) (dimParent.width - pt.getX() - dimComponent.width);
			else
				;
			}
		else
			;
		
		if (theAnchoring != null) {
			if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.TOP) == LocalSharedAnchoring.TOP)
				y += (int) (pt.getY());
			else
				;
			if ((theAnchoring.anchoring.anchoring & LocalSharedAnchoring.BOTTOM) == LocalSharedAnchoring.BOTTOM)
				y += (int) (dimParent.height - pt.getY() - dimComponent.height);
			else
				;
			}
		else
			;
		newWidth = Math.max(newWidth, x);
		newHeight = Math.max(newHeight, y);
		
		return new Dimension(newWidth, newHeight);
		}
	
	
	/**
	 * Uses the fixed width and height when both are set. Otherwise it folds every child except a
	 * JSplitPane into a running maximum, then lets a single fixed dimension override its own axis.
	 * Parent insets are added last, so content of 300 by 200 inside 5 pixel insets gives 310 by
	 * 210.
	 */
	protected Dimension layoutSize(Container parent, int iType) {
		int newWidth, newHeight;
		
		if (width != -1 && height != -1) {
			newWidth = this.width;
			newHeight = this.height;
			}
		else {
			newHeight = 0;
			newWidth = 0;

            Component comps[] = parent.getComponents();
            Component comp;
            int i;
            
            for (i = 0; i < comps.length; i++) {
            	comp = comps[i];
				if (comp instanceof JSplitPane)
					;			// Split panes do not contribute to the size
				else {
					Dimension dimRunningSize = layoutComponentSize(parent, iType, comp, newWidth, newHeight);
					newWidth = dimRunningSize.width;
					newHeight = dimRunningSize.height;
					}
				}
            
			if (width != -1)
				newWidth = this.width;
			else
				;
			if (height != -1)
				newHeight = this.height;
			else
				;
			}
		
		Insets insets = parent.getInsets();
		return new Dimension((newWidth + insets.left + insets.right), (newHeight + insets.top + insets.bottom));
	}
	
}
