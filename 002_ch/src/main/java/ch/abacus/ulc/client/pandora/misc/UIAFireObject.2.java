package ch.abacus.ulc.client.pandora.misc;
import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.pipeline.UIAVFireDragAndDropOperationData;
import ch.abacus.ulc.shared.pandora.aligner.FireAlignment;
import java.awt.Component;
import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class UIAFireObject implements UIAFireClientServerLinkage1
{
	// the children of this object
	private LinkedList<UIAFireObject> children =  new LinkedList<UIAFireObject>();
	// the visual objects representing _this_ object 
	ArrayList<UIAVFireDisplayObject> visualObjects = new ArrayList<UIAVFireDisplayObject>(0);
	// used as an intermediate in the drag and drop 
	private UIAVFireDragAndDropOperationData dndOperationParameter = null;
	// the line number on the page at which this object is located
	// used only for line level objects
	private int lineNumber = 0;
	private boolean needsAuthorization = false;
	// the name of the rpt named this object is contained in, iff this object is a model object
	private String reportName = "";
	// have we already put up a property dialog for this object
	private boolean updatingProperty = false;
		
	// used to pass information from server to client for parent relationships
	public static class ParentRelation {
		public UIAFireObject model;
		public UIAFireObject band;
		public UIAFireObject section;
		public UIAFireObject parent;
	}
	private String widthAligner, aligner;
	private int rightMargin, leftMargin;
	
	/**
	 * Example: aligner at 10000, container offset 2000, width 3000, center aligned gives
	 * 10000-2000-1500=6500.
	 */
	public int getAlignerX(UIAFireObject target, UIAFireAlignerInfo aligner) {
		int xAligner = aligner.getPhysicalPos();
		int adjustedForContainers = xAligner - target.getTotalHorizontalPhysicalOffset(null, null, null, 0);
		// get center and right adjusted alignment
		if(aligner.isCenterAligned())
			adjustedForContainers -= this.getPhysicalSize().width/2;
		else if(aligner.isRightAligned())
			adjustedForContainers -= this.getPhysicalSize().width;

		return adjustedForContainers;
	}
	
	/**
	 * Clears at most one name per call, checking aligner first.
	 */
	public void resetAligner(String name) {
		if(aligner != null && name.equals(aligner))
			aligner = null;
		else if(widthAligner != null && name.equals(widthAligner))
			widthAligner = null;
	}
	
	// the report view this object is located in
	private UIAFireReportView reportView;	

	public LinkedList<ParentRelation> parents = new LinkedList<ParentRelation>();
	
	/**
	 * Also the amount a line closes up when this object is deleted by backspace.
	 */
	public int getUniversalSpaceRequired() {
		return rightMargin+leftMargin+this.getPhysicalSize().width;
	}
	
	public UIAVFireDragAndDropOperationData getDragOperationData() { return dndOperationParameter; }

	/**
	 * Both steps use the same model, band and section; returns null when either parent is missing.
	 */
	public UIAFireObject getGrandParent(UIAFireObject model, UIAFireObject band, UIAFireObject section) {
		UIAFireObject parent = getParent(model, band, section);
		if(parent != null)
			return parent.getParent(model, band, section);
		else
			return null;
	}

	public int getLineNumber() {return lineNumber; }
	// does this container alignment define left alignment 
	public boolean isAlignedLeft() {
		FireAlignment alignment = getFireAlignment();
		if(alignment != null)
			return alignment.getAlignment() == 1;
		else
			return false;
	}
	// does this container alignment define Right alignment 
	public boolean isAlignedRight() {
		FireAlignment alignment = getFireAlignment();
		if(alignment != null)
			 return alignment.getAlignment() == 4;
		else
			return false;
	}
	// does this container alignment define central alignment 
	public boolean isAlignedCenter() {
		FireAlignment alignment = getFireAlignment();
		if(alignment != null)
			return alignment.getAlignment() == 2;
		else
			return false;
	}
	
	/**
	 * Replaces the list, so afterwards this object has exactly one visual object.
	 */
	public void setMainVisualObject(UIAVFireDisplayObject reportVisualObject) {
		visualObjects = new ArrayList<UIAVFireDisplayObject>();
		visualObjects.add(reportVisualObject);
	}	
	
	/**
	 * Returns Integer.MAX_VALUE when this is not a line container or no field is found. Fields are
	 * read in their line's coordinates, and only display-object components count.
	 */
	public int getVisualLeftMostIncludedField(UIAVFireDisplayObject panel) {
		int leftMost = Integer.MAX_VALUE;
		if(this.isLineContainer()) {
			Component[] lines = panel.getComponents();	// lines in a section
			for(Component line: lines) {
				if(line instanceof UIAVFireDisplayObject) {
					UIAVFireDisplayObject testLine = (UIAVFireDisplayObject)line;
					// skip over empty lines !!!!!
					if(testLine.getComponentCount() == 0)
						continue;
					Component[] subcomponents = testLine.getComponents();	// fields in this container
					for(Component subcomponent: subcomponents) {
						if(subcomponent instanceof UIAVFireDisplayObject) {
							int xSub = subcomponent.getLocation().x;
							if(leftMost > xSub) {
								leftMost = xSub;
							}
						}
					}
				}
			}
		}
		return leftMost;
	}
	/**
	 * Returns Integer.MIN_VALUE when this is not a line container or no field is found.
	 */
	public int getVisualRightMostIncludedField(UIAVFireDisplayObject panel) {
		int rightMost = Integer.MIN_VALUE;
		if(this.isLineContainer()) {
			Component[] lines = panel.getComponents();	// lines in a section
			for(Component line: lines) {
				if(line instanceof UIAVFireDisplayObject) {
					UIAVFireDisplayObject testLine = (UIAVFireDisplayObject)line;
					// skip over empty lines !!!!!
					if(testLine.getComponentCount() == 0)
						continue;
					Component[] subcomponents = testLine.getComponents();	// fields in this container
					for(Component subcomponent: subcomponents) {
						if(subcomponent instanceof UIAVFireDisplayObject) {
							int xSub = subcomponent.getLocation().x,
							width = subcomponent.getSize().width;
							if(rightMost < xSub+width) {
								rightMost = xSub+width;
							}
						}
					}
				}
			}
		}
		return rightMost;
	}

	/**
	 * Walks model children rather than components. Fields with an aligner keep their own x; others
	 * get the container offset added.
	 */
	public int getPhysicalLeftMostIncludedField(UIAVFireDisplayObject panel) {
		int leftMost = Integer.MAX_VALUE;
		UIAFireObject theModel = panel.getModel(),
		theBand = panel.getBand(),
		theSection = panel.getSection();
		if(this.isLineContainer()) {
			LinkedList<UIAFireObject> lines = this.getChildren();
			for(UIAFireObject line: lines) {
				LinkedList<UIAFireObject> fields = line.getChildren();
				for(UIAFireObject field: fields) {
					int x = field.getPhysicalLocation().x;
					if(!field.hasAligner())
						x += getTotalHorizontalPhysicalOffset(theModel,theBand,theSection,x);
					int width = field.getPhysicalSize().width;
					if(x < leftMost)
						leftMost = x;
				}
			}
		}
		return leftMost;
	}
	
	public int getPhysicalRightMostIncludedField(UIAVFireDisplayObject panel) {
		int rightMost = Integer.MIN_VALUE;
		UIAFireObject theModel = panel.getModel(),
		theBand = panel.getBand(),
		theSection = panel.getSection();
		if(this.isLineContainer()) {
			LinkedList<UIAFireObject> lines = this.getChildren();
			for(UIAFireObject line: lines) {
				LinkedList<UIAFireObject> fields = line.getChildren();
				for(UIAFireObject field: fields) {
					int x = field.getPhysicalLocation().x;
					if(!field.hasAligner())
						x += getTotalHorizontalPhysicalOffset(theModel,theBand,theSection,x);
					int width = field.getPhysicalSize().width;
					if(x+width > rightMost)
						rightMost = x+width;
				}
			}
		}
		return rightMost;
	}
	
	/**
	 * Feeds each visual object's current location back through doLocation for its model and band.
	 */
	public void createVisualLocations() {
		for(UIAVFireDisplayObject visualObject: visualObjects) {
			int x = visualObject.getLocation().x,
			y = visualObject.getLocation().y;
			this.doLocation(visualObject.getModel(),
					visualObject.getBand(),
					x,y);
		}
	}
	
	/*
	 * Get the leftmost child to the left of the cursor position 
	 * (place object to left of cursor)
	 */
	public UIAFireObject getChildBefore(Component theComponent, int position, boolean addWidthOfFieldBeforeTest, boolean deletekey) {
		LinkedList<UIAFireObject> children = this.getSortedChildren();
		// theComponent must be a UIAVFireDisplayObject; its model, band and section select which
		// visual object of each child is tested.
		UIAVFireDisplayObject componentPanel = (UIAVFireDisplayObject)theComponent;
		UIAFireObject lastChild = null;
		for(UIAFireObject child: children) {
			UIAVFireDisplayObject panel = child.getVisualObject(componentPanel.getModel(),
					componentPanel.getBand(),
					componentPanel.getSection());
			// the important thing here is that the test depends on which mode is being used!
			if(addWidthOfFieldBeforeTest) {
				if(panel.getLocation().x + panel.getSize().width > position) {
					return lastChild;
				}				
			}
			else {
				if(panel.getLocation().x >= position) {
					if(deletekey)
						return null;
					else
						return child;
				}				
			}
			lastChild = child;		
		}
		return lastChild;
	}

	/*
	 * Get the leftmost child to the right of the cursor position 
	 * (place object to right of cursor)
	 */
	public UIAFireObject getChildAfter(Component theComponent, int position) {
		// Returns the first child, in sorted order, whose visual x is at or right of position, or
		// null.
		LinkedList<UIAFireObject> children = this.getSortedChildren();
		UIAVFireDisplayObject componentPanel = (UIAVFireDisplayObject)theComponent;
		for(UIAFireObject child: children) {
			UIAVFireDisplayObject panel = child.getVisualObject(componentPanel.getModel(),
					componentPanel.getBand(),
					componentPanel.getSection());
			if(panel.getLocation().x >= position) {
					return child;
			}				
		}
		return null;	// no children to right of tree
	}
	
	/**
	 * Same as getChildAfter but compares physical bounds.
	 */
	public UIAFireObject getPhysicalChildAfter(Component theComponent, int position) {
		LinkedList<UIAFireObject> children = this.getSortedChildren();
		UIAVFireDisplayObject componentPanel = (UIAVFireDisplayObject)theComponent;
		for(UIAFireObject child: children) {
			UIAVFireDisplayObject panel = child.getVisualObject(componentPanel.getModel(),
					componentPanel.getBand(),
					componentPanel.getSection());
			if(panel.getPhysicalBounds().x >= position)
				return child;
		}
		return null;	// no children to right of tree
	}
	
	/**
	 * Backspace has two cases. In a line, the caret either jumps to the previous object or moves
	 * left, shifting children once it passes the line start. On a field or container, this object
	 * is deleted and every former parent closes the gap.
	 */
	public void clientBackspaceKey(Component theComponent) {
		boolean grandChildOfSection = false;
		UIAVFireDisplayObject panel = (UIAVFireDisplayObject)theComponent;
		boolean bSendUpdateToServer = false;
		UIAFireObject objectToReport = this;
		if(this.isLine()) {
			// The caret is visual; it is converted to universal units and, under a section
			// grandparent, made relative to the line by removing the section's left margin.
			int cursorPosition = getDesigner().getCaretPosition().x;
			int physicalCursorPosition = this.getClientDataBank().convertHorizontalVisualToUniversal(cursorPosition);
			if(panel.isGrandParentSection()) {
				physicalCursorPosition -= this.getClientDataBank().getLeftMargin();
				grandChildOfSection = true;
			}
			UIAFireObject prevObject = getChildBefore(theComponent,cursorPosition,true,false); // map to objects
			if(prevObject != null) {
				// the right edge of the previous object in physical coordinates
				int testX = prevObject.getPhysicalLocation().x + prevObject.getPhysicalSize().width,
					limit = physicalCursorPosition-5000;
				// A previous object whose right edge lies within 5000 units left of the cursor is
				// only selected and focused, and nothing is shifted or sent. Example: cursor
				// 12000, right edge 8000, limit 7000, so it is selected.
				if(testX >= limit) {
					// move cursor
					prevObject.selectObject(true);	// make sure the caret is in postion of that object
					this.getReportView().getFocusControl().
						doActivation(prevObject.getVisualObject(panel.getModel(),
								panel.getBand(),
								panel.getSection()),0,true);	// set the focus and show it
					return;
				}
				else {
					// the prev object is not close enough to be an alternative for the backspace
					physicalCursorPosition -= 5000;
				}
			}
			else {	// there is no previous object
				physicalCursorPosition -= 5000;
			}
			if(panel.isGrandParentSection()) {
				grandChildOfSection = true;
			}
			// Stays Integer.MAX_VALUE unless a shift happens, which then leads to plain activation
			// below.
			int firstX = Integer.MAX_VALUE;
			//	 physical value is negative so compare for that
			if((grandChildOfSection && physicalCursorPosition <= -getClientDataBank().getLeftMargin()) ||
					(!grandChildOfSection && physicalCursorPosition <= 0)) {
				// The cursor passed the line start (0, or -leftMargin under a section), and the
				// overshoot becomes the shift. It is read before the cursor is clamped to 0.
				// Example: left margin 1000, cursor -3000 gives an overshoot of -2000 and a shift
				// of 2000.
				int	amtToShift = physicalCursorPosition;
				if(grandChildOfSection)
					amtToShift += this.getClientDataBank().getLeftMargin();
				else if(physicalCursorPosition < 0)
					physicalCursorPosition = 0;
				int testX = shiftChildrenLeft(grandChildOfSection,
						physicalCursorPosition,
						-amtToShift);
				if(testX < firstX)
					firstX = testX;
				// when the grandparent is the section then we should not move out of the margin
				if(grandChildOfSection)
					physicalCursorPosition = -this.getClientDataBank().getLeftMargin();
				bSendUpdateToServer = true;
			}
			//map back to line coordinates in physical space
			if(panel.isGrandParentSection())
				physicalCursorPosition += this.getClientDataBank().getLeftMargin();
			else if(physicalCursorPosition < 0)
				physicalCursorPosition = 0;
			int visualCursorPosition = this.getClientDataBank().convertHorizontalUniversalToVisual(physicalCursorPosition);
			if(visualCursorPosition < 0)
				visualCursorPosition = 0;
			getDesigner().setCaretPosition(new Point(visualCursorPosition,0));
			// Only when a shifted child now sits at the line start does the caret go to the
			// beginning of the line.
			if((visualCursorPosition == 0 && grandChildOfSection && firstX == -this.getClientDataBank().getLeftMargin()) ||
				(!grandChildOfSection && firstX == 0)) {
				this.getReportView().getFocusControl().navigateBeginningOfLine(theComponent);
			}
			else {
				this.getReportView().getFocusControl().
				doActivation((UIAVFireDisplayObject)theComponent,visualCursorPosition,true);
			}
		}
		else if(this.isField() ||
				this.isFieldContainer() ||		// nested fields
				this.isLineContainer()) {		// encapsulated line number
			
			int physicalCursorPosition = this.getPhysicalLocation().x;
			UIAFireObject parent;
			// A parent must exist for this panel's model, band and section, or this dereference
			// fails.
			if((parent = getParent(panel.getModel(), panel.getBand(),panel.getSection())).isGrandParentSection(panel.getModel(), panel.getBand(), panel.getSection())) {
				grandChildOfSection = true;
			}
			// Taken before removal; every former parent closes a gap of this size, starting at
			// this object's old x.
			int shiftSpace = this.getUniversalSpaceRequired();
			// save parent relationships as we will loose them in the remove call
			ArrayList<UIAFireObject> containers = new ArrayList<UIAFireObject>();
			for(UIAFireObject.ParentRelation parentRelation: parents) {
				UIAFireObject saveParent = parentRelation.parent;
				if(saveParent != null)
					containers.add(saveParent);
			}
			// remove this widget
			byte[] resizingInfo = getResizingData(panel);
			objectDeleted(this.getVisualObject(panel.getModel(),panel.getBand(),panel.getSection())
					,resizingInfo);			
			// Parents are registered for refresh before remove() and repainted after it, so this
			// order must be kept.
			this.getReportView().initializeRepainting();
			this.getReportView().addParentsToRefreshList(this);
			this.remove(true,true,true);
			this.getReportView().doObjectRepainting();
			int firstX = Integer.MAX_VALUE;
			for(UIAFireObject saveParent: containers) {
				int testX = saveParent.shiftChildrenLeft(grandChildOfSection,
						physicalCursorPosition,
						shiftSpace);
				if(testX < firstX)
					firstX = testX;
				bSendUpdateToServer = true;
			}
			if(grandChildOfSection) {
				// the section is also offset by the left margin in this case
				physicalCursorPosition += this.getClientDataBank().getLeftMargin();
			}
			if(physicalCursorPosition < 0)
				physicalCursorPosition = 0;
			int visualCursorPosition = this.getClientDataBank().convertHorizontalUniversalToVisual(physicalCursorPosition);
			getDesigner().setCaretPosition(new Point(visualCursorPosition,0));
			if(visualCursorPosition == 0 && firstX == -this.getClientDataBank().getLeftMargin()) {
				this.getReportView().getFocusControl().navigateBeginningOfLine(theComponent);
			}
			else {
				this.getReportView().getFocusControl().
				doActivation(parent.getVisualObject(panel.getModel(),panel.getBand(),panel.getSection()),visualCursorPosition,true);
			}
			// The server update then carries the parent's resizing data. It is sent only if at
			// least one former parent was shifted.
			objectToReport = parent;	// report change on parent
		}
		if(bSendUpdateToServer) {
			byte[] resizingInformation = objectToReport.getResizingData(objectToReport.getVisualObject(panel.getModel(),
					panel.getBand(),
					panel.getSection()));			
			sendToServerDC(objectToReport,48,resizingInformation);
		}
	}
	
	/**
	 * Closes a gap on this line by moving children at or right of the cursor to the left. A cursor
	 * left of -leftMargin is first raised to -leftMargin. Returns the smallest new x among moved
	 * children, or Integer.MAX_VALUE if none moved.
	 */
	private int shiftChildrenLeft(boolean grandChildOfSection,int physicalCursorPosition,int shiftSpace) {
		LinkedList<UIAFireObject> lineChildren = this.getSortedChildren();
		if(physicalCursorPosition < -this.getClientDataBank().getLeftMargin())
			physicalCursorPosition = -this.getClientDataBank().getLeftMargin();
		// When a child right of the cursor is closer than the requested shift, the shift is cut to
		// that child's distance. Example: cursor 1000, shift 3000, children at 2500 and 6000: the
		// shift becomes 1500, so they move to 1000 and 4500.
		int spaceToNextField = shiftSpace;
		// limit the shift to the space up to the children right of the cursor
		for(UIAFireObject child: lineChildren) {
			if(child.getPhysicalLocation().x > physicalCursorPosition) {
				if(child.getPhysicalLocation().x - physicalCursorPosition < spaceToNextField)
					shiftSpace = child.getPhysicalLocation().x - physicalCursorPosition;
			}
		}
		int firstX = Integer.MAX_VALUE;
		for(UIAFireObject child: lineChildren) {
			// Children left of the cursor stay put; a child starting exactly at the cursor does
			// move.
			if(child.getPhysicalLocation().x < physicalCursorPosition)
				continue;	// no need to move this !!! on the left of physical offset
			int	x = child.getPhysicalLocation().x,
				y = child.getPhysicalLocation().y;
			// The first child carrying an aligner or width aligner, itself or below it, ends the
			// shift for every child further right as well.
			if(child.hasAlignerRecursive() || child.hasWidthAlignerRecursive())	// alignment stops the move
				break;
			child.updateVisualLocationsFromPhysicalLocations(grandChildOfSection,x-shiftSpace,y);
			if(x-shiftSpace < firstX)
				firstX = x-shiftSpace;
			child.refreshObject();
		}
		return firstX;
	}	
	// get the numbered line of a list of lines
	public UIAFireObject getLine(int i) {
		for(UIAFireObject child: children) {
			if(child.isLine()) {
				if(child.getLineNumber() == i)
					return child;
			}
		}
		return null;
	}

	public void generateLineOffsets() {
		this.layoutAll();
	}
	
	/* find the child of this object whose unique ID matches the parameter
	 */
	public UIAFireObject getMatchingChild(int match) {
		// Searches direct children only.
		for(UIAFireObject child: children) {
			if(child.getUniqueIdentifier() == match)
				return child;
		}
		return null;
	}

	static class LineFieldSorter implements Comparator<UIAFireObject>,Serializable {
		public int compare(UIAFireObject o1, UIAFireObject o2) {
			int	x1 = o1.getPhysicalLocation().x;
			int x2 = o2.getPhysicalLocation().x;
			if(x1 < x2)
				return -1;
			else
				return 1;
		}
	}
	/**
	 * Sorts the given list in place and returns that same list.
	 */
	static class SortedFieldList {
		private LinkedList<UIAFireObject> fields;
		public SortedFieldList(LinkedList<UIAFireObject> sourceObjects) {
			fields = sourceObjects;
		}
		public LinkedList<UIAFireObject> getSorted() {
			LineFieldSorter fieldSorter = new LineFieldSorter();
			Collections.sort(fields,fieldSorter);
			return fields;
		}
	}
	/**
	 * Reorders only lines; other objects keep their stored order.
	 */
	public void sortChildren() {
		this.children = this.getSortedChildren();
	}

	public LinkedList<UIAFireObject> getSortedChildren() {
		if (this.isLine()) {
			// sort the children by x
			SortedFieldList sorted = new SortedFieldList(this.getChildren());
			return sorted.getSorted();
		} 
		return this.getChildren();
	}

	/**
	 * Copies each relation, but the copies point at the same model, band, section and parent
	 * objects.
	 */
	public LinkedList<ParentRelation> copyParents() {
		LinkedList<ParentRelation> returnValue = new LinkedList<ParentRelation>();
		for(ParentRelation p: parents) {
			ParentRelation newParentRelation = new ParentRelation();
			newParentRelation.band = p.band;
			newParentRelation.model = p.model;
			newParentRelation.section = p.section;
			newParentRelation.parent = p.parent;
			returnValue.add(newParentRelation);
		}
		return returnValue;
	}
	/**
	 * Inserts into every listed parent; null relations and null parents are skipped.
	 */
	public void insertLineInContainer(LinkedList<ParentRelation> parentList,UIAFireObject previous,UIAFireObject next) {
		for(ParentRelation parent: parentList) {
			if(parent != null && parent.parent != null) {
				parent.parent.insertChild(this,previous,next);
			}
		}
	}
	public void replaceLineInContainer(LinkedList<ParentRelation> parentList,UIAFireObject lineToReplace) {
		for(ParentRelation parent: parentList) {
			if(parent != null && parent.parent != null) {
				parent.parent.replaceChild(this,lineToReplace);
			}
		}
	}
	public void insertObjectInParentRelation(LinkedList<ParentRelation> parentList) {
		for(ParentRelation parent: parentList) {
			if(parent != null && parent.parent != null) {
				this.addParentRelation(parent.model, parent.band, parent.section, parent.parent);
			}
		}
	}

	public void setNeedsAuthorization(boolean needsAuthorization) {
		this.needsAuthorization = needsAuthorization;
	}
	public boolean needsAuthorization() {
		return needsAuthorization;
	}
	public String getReportName() { return reportName; }
	public void setReportName(String newReportName) { this.reportName = newReportName; }
	public void setUpdatingProperty(boolean updatingProperty) { this.updatingProperty = updatingProperty; }
	public boolean isUpdatingProperty() {
		return updatingProperty;
	}
	/**
	 * Is any direct parent of this line a line container
	 * @return true if this object is a line and one of its parents is a line container
	 */
	public boolean isAnyParentEmbeddedCompactContainer() {
		// False for non-lines and when there are no parent relations.
		if(!isLine())
			return false;
		if(parents == null)
			return false;
		for(ParentRelation p: parents) {
			if(p.parent != null && p.parent.isLineContainer())
				return true;
		}
		return false;
	}
	// this method attempts to find the first free caret position below the starting position
	// here we assume that the sections within which we calculate the offset does not have grand children offsets !!!!
	public int getFirstFreeCaretPosition(int x) {
		// compute the offset of position x within the current line
		x = convertHorizontalVisualToUniversal(x);
		// Sorts this object's children as a side effect. The section margin is removed before the
		// search and added back after it.
		if (isDefaultGrandParentSection())
			x -= getClientDataBank().getLeftMargin();		
		// sort the fields in the line
		sortChildren();
			// run the recursive method to help find a free spot
		x = getFirstFreeCaretPositionHelper(x);
		// get the x cursor location in visual coordinates
		if(isDefaultGrandParentSection())
			x += getClientDataBank().getLeftMargin();
		x = convertHorizontalUniversalToVisual(x);
		return x;
	}
	/**
	 * Recurse through the fields in a line seeing if the x is a free spot totally left of a field, mid way up a field (discard and move over) or outside (below all fields)
	 * If such a free spot is found return its location remove its margins and width 
	 * @param x the xlocation of the cursors
	 * @return the position in universal coords where the cursor can be placed in order to insure no interference with an overlapped field
	 */
	public int getFirstFreeCaretPositionHelper(int x) {
		LinkedList<UIAFireObject> children = getChildren();
		for(UIAFireObject child: children) {
			int	iLeft = child.getPhysicalLocation().x,
				iWidth = child.getPhysicalSize().width;
			// test to make sure we do not trample a fields left margin
			if(x >= iLeft-child.getLeftMargin() && x < iLeft) {
				// found totally to the left of the field
				return iLeft-child.getLeftMargin()-1;
			}
			else if(x >= iLeft && x <= iLeft+iWidth) {
				// the x is within the field so try to see if we can move it over this object
				return getFirstFreeCaretPositionHelper(iLeft+iWidth+child.getRightMargin()+1);
			}
		}
		return x;
	}
	public int getPanelTitleHeight() {
		// Falls back to 20 when no report view is set.
		return reportView != null ? reportView.getPanelTitleHeight() : 20;
	}
	public boolean isOpenSection() {
		// A width of 0 is neither open nor limited.
		return getPhysicalSize().width < 0 || getPhysicalSize().width == getDefaultLineWidth();
	}
	public boolean isLimitedSection() {
		return getPhysicalSize().width > 0 && getPhysicalSize().width != getDefaultLineWidth();
	}
}
