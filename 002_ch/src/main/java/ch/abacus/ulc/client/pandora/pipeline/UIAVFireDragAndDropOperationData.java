/*
 * Holds the state of one drag-and-drop of design objects: the base object the drag started from,
 * the selected objects, and the model, band and section they came from. relocateAllDragPanels
 * moves every selected object's drag panel, keeping its offset from the base object. It does this
 * through relocateDragPanel, which finds a matching drop target via getRelativeTarget and
 * getRelativeLineNumber. createTransportData turns the state into identifiers. It dereferences
 * every context field and casts targetObject, so it needs setTargetObject with a display object
 * and must run before reset.
 */
package ch.abacus.ulc.client.pandora.pipeline;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.shared.pandora.pipeline.ULCFireDragAndDropOperationData;

import java.util.ArrayList;
import java.util.LinkedList;

public class UIAVFireDragAndDropOperationData {

	private UIAFireObject baseObject;
	private UIAFireObject model;
	private UIAFireObject band;
	private UIAFireObject section;
	private ArrayList<UIAFireObject> selectedObjects;
	private int horizontalOffset;
	private Object targetObject;

	public UIAFireObject getBaseObject() {
		return baseObject;
	}

	public UIAFireObject getModel() {
		return model;
	}

	public UIAFireObject getBand() {
		return band;
	}

	public UIAFireObject getSection() {
		return section;
	}

	public ArrayList<UIAFireObject> getSelectedObjects() {
		return selectedObjects;
	}

	/**
	 * Stays Integer.MIN_VALUE until setNewAligner is called, and is copied unchanged into the
	 * transport data.
	 */
	private int newAlignerPos = Integer.MIN_VALUE;
	private int newAlignerType;

	public UIAVFireDragAndDropOperationData(final UIAFireObject baseObject, ArrayList<UIAFireObject> selectedObjects,
			UIAFireObject model, UIAFireObject band, UIAFireObject section) {
		this.baseObject = baseObject;
		this.selectedObjects = selectedObjects;
		this.model = model;
		this.band = band;
		this.section = section;
	}

	public int getRelativeLineNumber(UIAFireObject selectedObject) {
		if (baseObject.equals(selectedObject)) {
			return 0;
		}

		UIAFireObject parent = selectedObject.getParent(model, band, section);
		UIAFireObject baseParent = baseObject.getParent(model, band, section);

		if (baseParent.equals(parent)) {
			return 0;
		}

		int iParentRelativeLineNumber = parent.getLineNumber();
		int iParentBaseRelativeLineNumber = baseParent.getLineNumber();

		return iParentRelativeLineNumber - iParentBaseRelativeLineNumber;

	}

	/**
	 * Finds the target's index among its new parent's children, adds the relative line number, and
	 * returns the child at that sum. For example, a target at index 2 with a relative line of 1
	 * returns the child at index 3. A negative sum, or one past the end, returns null.
	 */
	public UIAFireObject getRelativeTarget(UIAFireObject selectedObject, UIAFireObject targetObject,
			UIAFireObject newModel, UIAFireObject newBand, UIAFireObject newSection) {
		if (baseObject.getParent(model, band, section) == null) {
			return null;
		}
		int relativeLineNumber = getRelativeLineNumber(selectedObject);
		UIAFireObject newGrandParent = targetObject.getParent(newModel, newBand, newSection);
		LinkedList<UIAFireObject> newSiblings = newGrandParent.getChildren();

		int relativeOffsetOfTarget = 0;
		for (UIAFireObject newSibling : newSiblings) {

			if (targetObject.equals(newSibling)) {
				break;
			}
			relativeOffsetOfTarget++;
		}

		UIAFireObject baseParent = baseObject.getParent(model, band, section);

		if (baseParent == null) {
			return null;
		}

		int iLine = 0;
		for (UIAFireObject newSibling : newSiblings) {
			if (iLine == relativeLineNumber + relativeOffsetOfTarget) {
				return newSibling;
			}
			++iLine;
		}

		return null;
	}

	/**
	 * The base object itself reports success without being moved. Any other object is moved only
	 * when both a relative target and that target's visual panel exist; otherwise the method
	 * returns false.
	 */
	public boolean relocateDragPanel(UIAFireObject selectedObject, UIAVFireDisplayObject targetPanel, int x, int y,
			boolean onRuler) {

		if (selectedObject.equals(baseObject)) {
			return true;
		}

		UIAVFireDisplayObject dragPanel = selectedObject.getDragPanel();
		if (dragPanel != null && targetPanel != null) {
			// we dropped somewhere, so we will get the relative object from where we came from...

			UIAFireObject relativeTarget = this.getRelativeTarget(selectedObject, targetPanel.getPane(),
					targetPanel.getModel(), targetPanel.getBand(), targetPanel.getSection());
			if (relativeTarget != null) {
				// we can use only this relative target element if our parents are siblings

				UIAVFireDisplayObject relativeTargetPanel = relativeTarget.getVisualObject(targetPanel.getModel(),
						targetPanel.getBand(), targetPanel.getSection());
				if (relativeTargetPanel != null) {

					// we have the panel of the relative object the visual location..
					// we simply move the drag panel to the location where the relative target
					// element is plus the difference between our base object and this object

					int yOffset = relativeTargetPanel.getReportDisplayerRelativeY() + 1
							+ selectedObject.getReportView().getReportView().getLocation().y
							+ selectedObject.getDesignerPanel().getBasicObject().getLocation().y;

					// The caller's y is replaced only off the ruler and with snapping on;
					// otherwise it is used as passed.
					if (!onRuler) {
						// snap mode 0 means snapping is off
						if (selectedObject.getClientDataBank().getSnapMode() != 0) {
							y = yOffset + selectedObject.getClientDataBank().getRulerHeight();
						}
					}

					int xMarginControlVisualOffset = relativeTargetPanel.getMarginControl().getLocation().x;

					// ok, we got our new location
					int visualX = selectedObject.convertHorizontalUniversalToVisual(x) + xMarginControlVisualOffset; 
					
					dragPanel.setVisualLocation(visualX, y);
					return true;

				}

			}
		}

		return false;
	}

	/**
	 * Returns false if any object failed to relocate, but still tries every object.
	 */
	public boolean relocateAllDragPanels(UIAVFireDisplayObject targetPanel, int x, int y) {
		boolean test = true;
		// Each object is placed at its offset from the base object. For example, base at x 100,
		// object at 140 and drop x 300 give the object x 340.
		int baseX = baseObject.getTotalHorizontalPhysicalOffset(model, band, section,
				baseObject.getPhysicalLocation().x);
		int baseY = baseObject.getFireDesignerRelativePosition(baseObject.getVisualObject(0)).y;
		int dragY = baseObject.getDragPanel().getLocation().y;
		int dragX = baseObject.getDragPanel().getLocation().x;

		int dragXPhysical = baseObject.convertHorizontalVisualToUniversal(dragX);
		boolean aboveMarginControl = false;
		// A base drag panel above the ruler height switches every object to the ruler branch
		// below.
		if (dragY < baseObject.getClientDataBank().getRulerHeight()) {
			aboveMarginControl = true;
		}

		for (UIAFireObject selectedObject : selectedObjects) {
			int compareX = selectedObject.getTotalHorizontalPhysicalOffset(model, band, section,
					selectedObject.getPhysicalLocation().x);
			// Stays 0 for objects without a drag panel.
			int compareY = 0;
			if (selectedObject.getDragPanel() != null) {
				compareY = baseObject.getFireDesignerRelativePosition(selectedObject.getVisualObject(0)).y;
			}
			boolean thisTest = false;
			if (!aboveMarginControl) {
				thisTest = this.relocateDragPanel(selectedObject, targetPanel, x + (compareX - baseX),
						dragY + (compareY - baseY), aboveMarginControl);
			} else {
				if (selectedObject.getVisualObject(0) != null
						&& selectedObject.getVisualObject(0).getParent() != null) {
					if (selectedObject.getVisualObject(0).getParent() instanceof UIAVFireDisplayObject) {
						// targetPanel is reassigned here, so later objects whose visual parent is
						// not a display object reuse the last panel assigned.
						targetPanel = (UIAVFireDisplayObject) selectedObject.getVisualObject(0).getParent();
					}
				}
				thisTest = this.relocateDragPanel(selectedObject, targetPanel, dragXPhysical + (compareX - baseX),
						compareY, aboveMarginControl);
			}

			if (!thisTest) {
				test = false;
			}
		}
		return test;
	}

	public int getHorizontalOffset() {
		return horizontalOffset;
	}
	
	

	public Object getTargetObject() {
		return targetObject;
	}

	public void setTargetObject(Object targetObject) {
		this.targetObject = targetObject;
	}

	public void setHorizontalOffset(int horizontalOffset) {
		this.horizontalOffset = horizontalOffset;
	}

	public int getNewAlignerType() {
		return newAlignerType;
	} 
	public int getNewAlignerPos() {
		return newAlignerPos;
	}

	public void setNewAligner(int iPosition, int alignment) {
		this.newAlignerPos = iPosition;
		this.newAlignerType = alignment;

	}

	/**
	 * The horizontal offset and the aligner values are not cleared.
	 */
	public void reset() {
		baseObject = null;
		model = null;
		band = null;
		section = null;
		selectedObjects = null;
		targetObject = null;
	}

	ULCFireDragAndDropOperationData createTransportData() {
		ULCFireDragAndDropOperationData transportData = new ULCFireDragAndDropOperationData();
		transportData.setBaseObject(baseObject.getUniqueIdentifier());
		transportData.setModel(model.getUniqueIdentifier());
		transportData.setBand(band.getUniqueIdentifier());
		transportData.setSection(section.getUniqueIdentifier());
		transportData.setTargetObject(((UIAVFireDisplayObject)targetObject).getPane().getUniqueIdentifier());
		transportData.setNewAlignerType(newAlignerType);
		transportData.setNewAlignerPos(newAlignerPos);
		
		// Identifiers are written in the same order as the selected-object list.
		int[] selectedObjs=new int[selectedObjects.size()];
		for (int i=0;i<selectedObjects.size();i++) {
			selectedObjs[i]=selectedObjects.get(i).getUniqueIdentifier();
		}
	

		transportData.setSelectedObjects(selectedObjs);
		
		return transportData;
		
	}

}
