/*
 * Holds the state of one drag-and-drop of designer objects: the base object under the pointer, the
 * other selected objects, and the model, band and section they came from. While dragging,
 * relocateAllDragPanels gives each selected object an x shifted by its horizontal distance from
 * the base object. relocateDragPanel finds the target row by mapping the object's line offset from
 * the base onto the children of the hovered target's parent, then moves the object's drag panel
 * there. Target object, horizontal offset and aligner values are only stored and returned for
 * callers.
 */
package ch.abacus.ulc.client.pandora.misc;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;

import java.util.ArrayList;
import java.util.LinkedList;

public class UIAVFireDragAndDropOperationData {

    private UIAFireObject baseObject;
    private UIAFireObject model;
    private UIAFireObject band;
    private UIAFireObject section;
    /**
     * The list reference given to the constructor is stored as is, so the caller and this object
     * share it; it may contain baseObject, which relocateDragPanel leaves in place.
     */
    private ArrayList<UIAFireObject> selectedObjects;
    private int horizontalOffset;
    private Object targetObject;
    /**
     * Stays Integer.MIN_VALUE until setNewAligner is called, so callers can tell whether an
     * aligner was chosen.
     */
    private int newAlignerPos = Integer.MIN_VALUE;
    private int newAlignerType;

    public UIAVFireDragAndDropOperationData(UIAFireObject baseObject,
            ArrayList<UIAFireObject> selectedObjects,
            UIAFireObject model,
            UIAFireObject band,
            UIAFireObject section) {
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
        if (baseParent == null || baseParent.equals(parent)) {
            return 0;
        }
        int iParentRelativeLineNumber = parent.getLineNumber();
        int iParentBaseRelativeLineNumber = baseParent.getLineNumber();
        return iParentRelativeLineNumber - iParentBaseRelativeLineNumber;
    }

    public UIAFireObject getRelativeTarget(UIAFireObject selectedObject,
            UIAFireObject targetObject,
            UIAFireObject newModel,
            UIAFireObject newBand,
            UIAFireObject newSection) {
        // The relative line is measured in the original model, band and section, while the
        // target's siblings come from the new ones.
        int relativeLineNumber = getRelativeLineNumber(selectedObject);
        UIAFireObject newGrandParent = targetObject.getParent(newModel, newBand, newSection);
        LinkedList<UIAFireObject> newSiblings = newGrandParent.getChildren();
        // If targetObject is not among the siblings, this counter ends equal to the number of
        // siblings.
        int relativeOffsetOfTarget = 0;
        for (UIAFireObject newSibling : newSiblings) {
            if (targetObject.equals(newSibling)) {
                break;
            }
            relativeOffsetOfTarget++;
        }
        UIAFireObject baseParent = baseObject.getParent(model, band, section);
        if (baseParent != null) {
            int iLine = 0;
            for (UIAFireObject newSibling : newSiblings) {
                if (iLine == relativeLineNumber + relativeOffsetOfTarget) {
                    return newSibling;
                }
                iLine++;
            }
        }
        return null;
    }

    public boolean relocateDragPanel(UIAFireObject selectedObject, UIAVFireDisplayObject targetPanel, int x) {
        // The base object's panel is not moved here and always counts as a success.
        if (selectedObject.equals(baseObject)) {
            return true;
        }
        UIAVFireDisplayObject dragPanel = selectedObject.getDragPanel();
        if (dragPanel != null && targetPanel != null) {
            UIAFireObject relativeTarget = getRelativeTarget(selectedObject, targetPanel.getPane(), targetPanel.getModel(), targetPanel.getBand(), targetPanel.getSection());
            if (relativeTarget != null) {
                UIAVFireDisplayObject relativeTargetPanel = relativeTarget.getVisualObject(targetPanel.getModel(), targetPanel.getBand(), targetPanel.getSection());
                if (relativeTargetPanel != null) {
                    // The y value adds the target row's position relative to the report displayer
                    // (plus 1), the report view's y, the designer panel's y and the ruler height.
                    int y = relativeTargetPanel.getReportDisplayerRelativeY() + 1 + selectedObject.getReportView().getReportView().getLocation().y
                            + selectedObject.getDesignerPanel().getBasicObject().getLocation().y
                            + selectedObject.getClientDataBank().getRulerHeight();
                    int visualX = selectedObject.convertHorizontalUniversalToVisual(x);
                    dragPanel.setVisualLocation(visualX, y);
                    return true;
                }
            }
        }
        // False when there is no drag panel, no target panel, no row at the computed index, or no
        // visual object for that row.
        return false;
    }

    public boolean relocateAllDragPanels(UIAVFireDisplayObject targetPanel, int x) {
        boolean test = true;
        // Each object's x is offset by its horizontal distance from the base object. Example: base
        // offset 100, selected offset 250 and x 400 gives 550.
        int baseX = baseObject.getTotalHorizontalPhysicalOffset(model, band, section, baseObject.getPhysicalLocation().x);
        for (UIAFireObject selectedObject : selectedObjects) {
            int compareX = selectedObject.getTotalHorizontalPhysicalOffset(model, band, section, selectedObject.getPhysicalLocation().x);
            boolean thisTest = relocateDragPanel(selectedObject, targetPanel, x + (compareX - baseX));
            // Every panel is still relocated after a failure; the result is false if any one
            // failed, and true for an empty list.
            if (test == true && thisTest == false) {
                test = false;
            }
        }
        return test;
    }

    /**
     * Returns the horizontalOffset.
     *
     * @return int
     */
    public int getHorizontalOffset() {
        return horizontalOffset;
    }

    /**
     * Returns the targetObject.
     *
     * @return Object
     */
    public Object getTargetObject() {
        return targetObject;
    }

    /**
     * Sets the targetObject.
     *
     * @param targetObject The targetObject to set
     */
    public void setTargetObject(Object targetObject) {
        this.targetObject = targetObject;
    }

    /**
     * Sets the horizontalOffset.
     *
     * @param horizontalOffset The horizontalOffset to set
     */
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
     * Only the object references are cleared; horizontalOffset and the aligner values keep their
     * last values. Methods that use baseObject need a new instance after this.
     */
    public void reset() {
        baseObject = null;
        model = null;
        band = null;
        section = null;
        selectedObjects = null;
        targetObject = null;
    }
}
