/*
 * Builds and drives up to eight resize handles around one display component on the report view,
 * indexed by orientation going clockwise from north (0 N, 2 E, 4 S, 6 W, odd indexes the corners).
 * resizeAction turns a grow amount into new bounds and calls dragAction, which writes the size to
 * the pane, moves the component while dragging and, with Shift inside a line panel, pushes
 * neighbouring fields. relocate and resizeContainer either move the component visually
 * (bStillDragging true) or commit the size and pass the final bounds to the pane. resizingInfo
 * carries the pane's resize bytes between those steps, and moveComponent repositions every box
 * after each bounds change.
 */
package ch.abacus.ulc.client.pandora.sizebox;

import ch.abacus.ulc.client.pandora.UIAVFireDisplayObjectList;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportView;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

public class UIAVFireSizeboxes {

	Component component;
	/**
	 * Eight slots indexed by orientation. The constructor fills all of them, but only the shown
	 * boxes are added to the report view, and kill sets the slots back to null.
	 */
	UIAVFireSizebox[] theBoxes;
	private UIAFireObject pane;
	/**
	 * Copy of the pane's resize bytes. It stays null until set, and the private resizeAction uses
	 * that null to choose startResizing over getResizingData.
	 */
	byte[] resizingInfo;
	private boolean shiftDownOperation = false;
	
	public UIAVFireSizeboxes(UIAFireObject pane, Component component) {
		super();
		theBoxes = new UIAVFireSizebox[8];
		this.component = component;
		this.pane = pane;
		// The boxes go into the report view's basic object and not into the component's parent,
		// and they sit on layer 99 there.
		UIAVFireReportView thereportView = pane.getReportView().getBasicObject();
		String theName;
		for(int i = 0; i <= 7; i++) {
			theBoxes[i] = new UIAVFireSizebox(component, i, this);
				// Each box is named after the component plus "_SizeBox_" and its index, e.g.
				// "f1_SizeBox_3".
				theName = component.getName() + "_" + "SizeBox" + "_" + i;
			boolean bShow = false;
			// Sections only resize vertically, so only the north (0) and south (4) handles are
			// shown.
			if(component instanceof UIAVFireSectionPanel) {
				if (i == 0 || i == 4) bShow = true;	
			} else if (component instanceof UIAVFireFieldPanel) {
				UIAFireObject obj = ((UIAVFireFieldPanel)component).getPane();
				// Data, label, new-label and NLS text fields get only the east (2) and west (6)
				// handles; every other field type gets all eight.
				if ((!obj.isDataField() && !obj.isLabelField() && !obj.isNewLabelType() && !obj.isNLSTextField()) // for data fields only the side handles
						|| i == 6 || i == 2) bShow = true;
				// A bar code whose form or definition type contains "swissqr" gets no handles at
				// all, which overrides the choice above.
				if (obj.isBarCodeField()) {
					String type = obj.getFormOrDefinitionType();
					if(type != null && type.contains("swissqr")) // for swissqr no handles
						bShow = false;					
				}
			} else bShow = true;

			// Boxes that are not shown still exist in theBoxes but are never added to the view or
			// located.
			if(bShow) {
				thereportView.add(theBoxes[i], theName);
			  thereportView.setLayer(theBoxes[i], 99);
			  theBoxes[i].locate();
			}
		}
	}
	
		 
  /**
   * Grows the component outward by amount at one handle; there is no moving. North and west
   * handles also shift y or x back by amount. Example: orientation 7 at (10,20) with size 100x50
   * and amount 5 gives x=5, y=15, cx=105, cy=55. The old x and width are passed on as saveX and
   * saveCX so dragAction can tell which edge moved.
   */
  public void resizeAction(int theOrientation, Component theComponent, int amount, boolean bShiftDown) {
  	int x = 0, y = 0, cx = 0, cy = 0;
  	Point ptComponentLocation = theComponent.getLocation();
  	Dimension dimSize = theComponent.getSize();
  	
  	int saveX = (int)ptComponentLocation.getX();
  	int saveCX = (int)dimSize.getWidth();
  	
  	// An orientation outside 0 to 7 matches no case, so dragAction receives zero for all four
  	// bounds.
  	switch (theOrientation) {
			/*die x- und die y-Koordinate werden dabei geaendert wenn ueber die Begrenzung gegrifen wird
					die Breiten und Hoehenaenderung ist in allen Faellen ein addieren.
  				es gibt kein Verschieben, einfaches Strecken nach aussen
  			*/
			case 0: 
				x = (int) ptComponentLocation.getX();
				y = (int) ptComponentLocation.getY() - amount;
				cx = (int) dimSize.getWidth();
				cy = (int) dimSize.getHeight() + amount;
				break;
			case 1: 
				x = (int) ptComponentLocation.getX();
				y = (int) ptComponentLocation.getY() - amount;
				cx = (int) dimSize.getWidth() + amount;
				cy = (int) dimSize.getHeight() + amount;
				break;
			case 2: 
				x = (int) ptComponentLocation.getX();
				y = (int) ptComponentLocation.getY();
				cx = (int) dimSize.getWidth() + amount;
				cy = (int) dimSize.getHeight();
				break;
		 	case 3: 
				x = (int) ptComponentLocation.getX();
				y = (int) ptComponentLocation.getY();
				cx = (int) dimSize.getWidth() + amount;
				cy = (int) dimSize.getHeight() + amount;
				break;
			case 4: 
				x = (int) ptComponentLocation.getX();
				y = (int) ptComponentLocation.getY();
				cx = (int) dimSize.getWidth();
				cy = (int) dimSize.getHeight() + amount;
				break;
			case 5: 
				x = (int) ptComponentLocation.getX() - amount;
				y = (int) ptComponentLocation.getY();
				cx = (int) dimSize.getWidth() + amount;
				cy = (int) dimSize.getHeight() + amount;
				break;
			case 6: 
				x = (int) ptComponentLocation.getX() - amount;
				y = (int) ptComponentLocation.getY();
				cx = (int) dimSize.getWidth() + amount;
				cy = (int) dimSize.getHeight();
			 	break;
			case 7: 
				x = (int) ptComponentLocation.getX() - amount;
				y = (int) ptComponentLocation.getY() - amount;
				cx = (int) dimSize.getWidth() + amount;
				cy = (int) dimSize.getHeight() + amount;
				break;
		}	
		
	dragAction(x, y, cx, cy, saveX, saveCX, theOrientation, theComponent, bShiftDown);
	
 }

	
  /**
   * Applies one drag step and returns the x and width it compared against: the new ones if the
   * left edge or the width changed, otherwise the saved ones.
   */
  public UIAVFireSizeboxSavedDimensions dragAction(int x, int y, int cx, int cy, int saveX, int saveCX, int theOrientation, Component theComponent, boolean bShiftDown) {

  	 	/* the shift down part needs the previous x and width, so they are
  	 	 * returned in a wrapper object
  	 	 */
  	Point ptComponentScreenLocation = theComponent.getLocationOnScreen();
    UIAVFireDisplayObject theDisplayObject =(UIAVFireDisplayObject) theComponent;
  	UIAFireObject thePane=theDisplayObject.getPane();
  	UIAVFireReportView reportView = thePane.getReportView().getBasicObject();
  	Point ptReportDisplayerScreenLocation= 	reportView.getLocationOnScreen(); 
  	// The component's position relative to the report view, worked out from the two screen
  	// locations. It is used when saveX or saveCX is -1.
  	Point ptRelativeLocation = new Point(ptComponentScreenLocation.x - ptReportDisplayerScreenLocation.x,
  									 ptComponentScreenLocation.y-ptReportDisplayerScreenLocation.y);	

  	 Dimension dimSize = theComponent.getSize();
 		if (bShiftDown == false) {
			/**set new size values in universal units to report displayer and then reflect that visually*/
			Dimension size = getPane().getPhysicalSize();
			// The width is always written back in universal units. The stored physical height is
			// kept unless the visual height changed and the pane is an AbaView chart, bar code,
			// chart, field container or shape.
			int xInsertedObjectUniversalWidth = getPane().convertHorizontalVisualToUniversal(cx);
			int heightVisualToUniversal = size.height;
			if(theComponent.getSize().height != cy) {
				if(thePane.isAbaViewChartField() || thePane.isBarCodeField() 
					|| thePane.isChartField() || thePane.isFieldContainer() || thePane.isShapeField())
						heightVisualToUniversal = getPane().convertVerticalVisualToUniversal(cy);
					}
			
			getPane().setPhysicalSize(xInsertedObjectUniversalWidth, heightVisualToUniversal);	//fire the new values
			// Line containers go through resizeContainer so that their children follow the left
			// edge. Both paths pass bStillDragging true, so they only move the component on
			// screen.
			if(getPane().isLineContainer())
				resizeContainer(x, y, cx, cy, true, true, true, theOrientation);
			else
				relocate(x, y, cx, cy, true, true, true, theOrientation);
		}
		UIAVFireDisplayObject regrowingObject = (UIAVFireDisplayObject)component;
		

		int xUniversal = getPane().convertHorizontalVisualToUniversal(x);	
		// Example: with saveX 10, x 5, saveCX 100 and cx 105, the west edge moved left and the
		// east edge moved right.
		if ((x != saveX) || (cx != saveCX)) {		// so there was a change in left border or a change in width
			boolean bWestMoveLeft=false;
			boolean bEastMoveRight=false;
			// -1 means there is no earlier value, so the new edge is compared against the current
			// relative position instead.
			if (saveX == -1) {
				if (x < ptRelativeLocation.x) {
				bWestMoveLeft=true;
				}
			}
			else {
				if (x < saveX) {
					bWestMoveLeft=true;
				}
			}
			if (saveCX == -1) {
				int testCX = x + ptRelativeLocation.x + cx;
				if	(testCX > (ptRelativeLocation.x + dimSize.width)) {
					bEastMoveRight=true;
				}
			}
			else {
				if (saveCX < cx) {
					bEastMoveRight=true;
				}
			}

			//save the last values
			saveX = x;
			saveCX=cx;		
		 /** only do the following if the shift key has been pressed down
			 * and if it is contained in a linePanel
			 */

			if (bShiftDown) {
		 		if(component.getParent() instanceof UIAVFireLinePanel) {
		 			boolean allowPositionChange=false;	// do we really allow the sizeAction
		 			UIAVFireLinePanel line = (UIAVFireLinePanel)regrowingObject.getParent();
		 			UIAVFireDisplayObjectList sortedFields = line.sortChildren();
		 			// West-side handles. The left margin is subtracted from the universal x only
		 			// when the line's pane reports a grandparent section.
		 			if(theOrientation==7 || theOrientation ==6 || theOrientation==5) {				//handling left side
								int insets = 0;
								if(((UIAVFireDisplayObject) regrowingObject.getParent()).getPane().isGrandParentSection(regrowingObject.getModel(), regrowingObject.getBand(), regrowingObject.getSection())) {
									insets=regrowingObject.getPane().getClientDataBank().getLeftMargin();
								}

							if (bWestMoveLeft) {
								// Growing to the left moves the component only if the line manages
								// to lay out the fields up to the new universal x. Shrinking
								// always stores the new x and moves.
								if (line.layoutFieldsUpTo(xUniversal - insets, sortedFields, regrowingObject.getPane())) {
									allowPositionChange=true;
									moveComponent(x, y, cx, cy);
								}
									
							} else {
								regrowingObject.getPane().setPhysicalLocation(xUniversal - insets, regrowingObject.getPane().getPhysicalLocation().y);
								moveComponent(x, y, cx, cy);
								allowPositionChange=true;
							}
		 					}	
		 			// East-side handles. The left margin is always subtracted from xUniversal
		 			// here.
		 			if ((theOrientation==1) ||(theOrientation == 2) || (theOrientation == 3)) {
		 			/**
		 			 * handling right side, adjusted by the left margin before calling the line panel
		 			 **/ 
		 			 int xInsertedObjectUniversalWidth;
		 			 int limit;
		 			 int insets = regrowingObject.getPane().getClientDataBank().getLeftMargin();
		 			 xUniversal=xUniversal-insets;
		 			 xInsertedObjectUniversalWidth		
		 			 	= line.convertHorizontalVisualToUniversal(cx);
		 			 UIAVFireDisplayObject nextObject = sortedFields.getNext(regrowingObject);
		 			 // The limit defaults to the repository's microns needed and is replaced by
		 			 // the width of the line's parent when that parent is a grandparent section.
		 			 limit= line.getReportDisplayer().
		 			 		getObjectRepository().getMicronsNeeded();
		 			 	if (line.getPane().isGrandParentSection(line.getModel(),line.getBand(),
		 					 line.getSection())) {
		 			 		limit=((UIAVFireDisplayObject)line.getParent()).getPane().getPhysicalSize().width;
		 			 	}	
		 			 	if (nextObject != null) { 	
		 			 		// The push is the width growth converted to universal units. The
		 			 		// extent is the physical x plus the new universal width plus the right
		 			 		// margin.
		 			 		int xUniversalUnitsToPush 	
		 			 			= line.convertHorizontalVisualToUniversal(cx-regrowingObject.
		 			 			getSize().width);		
		 			 		int xInsertedObjectExtent	=regrowingObject.getPane().
		 			 				getPhysicalLocation().x+  
		 			 				xInsertedObjectUniversalWidth+regrowingObject.getPane().
		 			 				getRightMargin();
		 			 		if (bEastMoveRight) {
		 			 			int moveAmount=line.layoutFieldsAfter(regrowingObject, xUniversalUnitsToPush,
		 			 		xInsertedObjectExtent,
		 			 		sortedFields,nextObject);
		 			 		//	if enough space could be made
		 			 			if (moveAmount>=xUniversalUnitsToPush) {
						moveComponent(x, y, cx, cy);
						allowPositionChange=true;
		 			 			}
		 			 		} else {
		 			 			regrowingObject.getPane().setPhysicalLocation(xUniversal, regrowingObject.getPane().getPhysicalLocation().y);
		 			 			moveComponent(x, y, cx, cy);
		 			 			allowPositionChange=true;
		 			 		}
		 			 	} else {
		 					// With no following field, the component moves only while its right
		 					// edge x+cx stays below limit.
		 					if (x+cx<limit) {
		 						moveComponent(x, y, cx, cy);
		 						allowPositionChange=true;
		 						}
		 				}
		 			}					
					// An accepted move goes through relocate once more, which applies the visual
					// bound check before moving again.
					if(allowPositionChange)
						relocate(x, y, cx, cy, true, true, true, theOrientation);
				}
			}
		}	
		// y and cy are always returned as 0.
		return new UIAVFireSizeboxSavedDimensions(saveX,0,saveCX,0);    
 	}
	
	public void setResizingInfo(byte[] resizingInfo) {
		// Stores a copy, so later changes to the caller's array do not reach this object; a null
		// argument throws NullPointerException.
		this.resizingInfo = new byte[resizingInfo.length];
		System.arraycopy(resizingInfo, 0, this.resizingInfo, 0, resizingInfo.length);
	}
	
	public byte[] getResizingInfo() {
		// Returns a copy, so callers cannot change the stored bytes; resizingInfo must already be
		// set.
		byte[] retValue = new byte[resizingInfo.length];
		System.arraycopy(resizingInfo, 0, retValue, 0, resizingInfo.length);
		return retValue;
	}
	
	
	/**
	 * Kills, removes and nulls each box that is present, then repaints the report view once.
	 */
	public void kill() {
		UIAVFireReportView reportView = pane.getReportView().getBasicObject();
		for(int i = 0; i <= 7; i++) {
			if(theBoxes[i] != null) {
				theBoxes[i].kill();
				reportView.remove(theBoxes[i]);
				theBoxes[i] = null;
			}
		}
		reportView.repaint();
	}
		
	public void moveComponent(int x,int y,int cx,int cy) {
  	// Clamps the bounds before applying them: x and y to at least 0, width and height to at least
  	// 1, e.g. (-3,4,0,10) becomes (0,4,1,10).
  	if (x<0) {
		x=0;
  	}
	if (y<0) {
		y=0;
	}
	if(cx<1) {
		cx=1;
	}
	if(cy<1) {
		cy=1;
		}

		component.setBounds(x, y, cx, cy);
		// locate is called on every slot, including boxes that are not shown, so each box follows
		// the new bounds.
		for(int i = 0; i <= 7; i++) {
			theBoxes[i].locate();
		}
  }

	/**
	 * Returns true when the right edge x, converted to universal units, fits within the width of
	 * the parent's pane.
	 */
	public boolean checkVisualBound(int x) {
	 	//compute the eXtent of the field in UNIVERSAL
		int xExtent = ((UIAVFireDisplayObject) component).getPane().
			convertHorizontalVisualToUniversal(x);
		//the size of interest is that of the parent of the field
		UIAFireObject parent = ((UIAVFireDisplayObject) component.getParent()).getPane();
		int xParentSize;
    // A parent width of -1000 accepts any extent.
    xParentSize=parent.getFireSize().width;
    //compare to get the top boolean back
    return (xExtent <= xParentSize) || (xParentSize == -1000);
    	
	}

  /**
   * Does nothing when the right edge fails checkVisualBound. While dragging it only moves the
   * component. On commit it writes the universal width and keeps the height, repaints if the
   * visual height changed, and passes the final bounds to the pane.
   */
  public void relocate(int x, int y, int cx, int cy, boolean bStillDragging, boolean bResizeHorizontal, boolean bResizeVertical, int orientation) {	
  	if (checkVisualBound(x+cx)) {
  		if (!bStillDragging) {
			/**set new size values in universal units to report displayer and then reflect that visually*/
				Dimension size = ((UIAVFireDisplayObject) component).getPane().getPhysicalSize();
				int xInsertedObjectUniversalWidth = ((UIAVFireDisplayObject) component).getPane().convertHorizontalVisualToUniversal(cx);
				((UIAVFireDisplayObject) component).getPane().setPhysicalSize(xInsertedObjectUniversalWidth, size.height);
			
				repaintAfterResize(((UIAVFireDisplayObject) component).getPane(), cy);
				
				resizeAction(((UIAVFireDisplayObject) component).getPane(), x, y, cx, cy, orientation);
			}
			else {
				moveComponent(x, y, cx, cy);
			}
  	}
	}
	
  	/**
  	 * Same as relocate but for line containers. While dragging, the children are moved before the
  	 * container itself moves.
  	 */
  	public void resizeContainer(int x, int y, int cx, int cy, boolean bStillDragging, boolean bResizeHorizontal, boolean bResizeVertical, int orientation) {
  		boolean okToResize = checkVisualBound(x+cx);
  		if (okToResize) {
  			if (!bStillDragging) {
				Dimension size = ((UIAVFireDisplayObject) component).getPane().getPhysicalSize();
				int xInsertedObjectUniversalWidth = ((UIAVFireDisplayObject) component).getPane().convertHorizontalVisualToUniversal(cx);
				((UIAVFireDisplayObject) component).getPane().setPhysicalSize(xInsertedObjectUniversalWidth, size.height);
				repaintAfterResize(((UIAVFireDisplayObject) component).getPane(), cy);	
  			
  				resizeAction(((UIAVFireDisplayObject) component).getPane(), x, y, cx, cy, orientation);
   			}
  			else {
				// The children are shifted by old x minus new x, e.g. from 40 to 30 this passes
				// 10.
				Point ptContainerLocation = component.getLocation();
				((UIAVFireDisplayObject)component).moveChildren(ptContainerLocation.x-x);		
				moveComponent(x, y, cx, cy);
  			}
  		}
  	}
	
  	
	/**
	 * Repaints only when the new visual height differs from the pane's current visual height; a
	 * null object is ignored.
	 */
	public void repaintAfterResize(UIAFireObject object, int newCYVisualSize) {
		if (object!=null) {
		int oldCYVisualSize = object.getVisualSize().height;
		// The report view's steps run in this order: initialise, queue the parents, repaint the
		// objects, then update the display.
		if (newCYVisualSize != oldCYVisualSize ) {
			  //in this case a repaint must be issued
				object.getReportView().initializeRepainting();
				object.getReportView().addParentsToRefreshList(object);
				object.getReportView().doObjectRepainting();
				object.getReportView().updateDisplay();
			}
		}
	}
  	
  	
  	/**
  	 * The first call with no stored bytes starts the resize on the pane; later calls fetch the
  	 * current resizing data. Both results are stored as a copy.
  	 */
  	private void  resizeAction(UIAFireObject pane, int x, int y, int cx, int cy,int iBox) {
  		if(resizingInfo == null){
			byte[] resizingInfo = pane.startResizing((UIAVFireDisplayObject) component);
			setResizingInfo(resizingInfo);
		}
		else{
			byte[] resizingInfo = pane.getResizingData((UIAVFireDisplayObject) component);
			setResizingInfo(resizingInfo);
		}
		// The locals declared in the branches are out of scope here, so resizingInfo is the
		// field's stored copy.
		pane.resizeComponent(new Point(x, y), new Dimension(cx, cy), iBox, resizingInfo); 
	} 
  	
  
  /**
   * Each present box is hidden, repositioned through its own locate and shown again.
   */
  public void update(int x, int y, int cx, int cy) {
		for(int i = 0; i <= 7; i++) {
			if(theBoxes[i] != null) {
				theBoxes[i].setVisible(false);
				theBoxes[i].locate();	
				theBoxes[i].setVisible(true);
			}
		}
	}
	
	/**
	 * Makes each present box a square whose side comes from the client data bank.
	 */
	public void resizeSizeBoxes() {
		int iWidth, iHeight;
		iHeight = iWidth = getPane().getClientDataBank().getSizeBoxDimension();
		for(int iBox = 0; iBox <= 7; iBox ++){
			if(theBoxes[iBox] != null)
				theBoxes[iBox].setSize(iWidth, iHeight);
		}
			
	}
	public UIAFireObject getPane() {
		return pane;
	}
	
	/**
	 * Set by the mouse listeners whenever Shift is held; nothing shown here sets it back to false.
	 */
	public boolean isShiftDownOperation() {
		return shiftDownOperation;
	}
	
	public void setShiftDownOperation(boolean bState) {
		shiftDownOperation = bState;
	}

}
