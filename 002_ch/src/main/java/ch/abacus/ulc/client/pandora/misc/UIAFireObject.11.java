package ch.abacus.ulc.client.pandora.misc;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.control.UIAVFireAuxiliaryTool;
import ch.abacus.ulc.client.pandora.control.UIAVFireCollapseExpandToolButton;
import ch.abacus.ulc.client.pandora.floater.UIAVFireTextAreaFloater;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.client.pandora.sizebox.UIAVFireSizebox;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.WeakHashMap;

import javax.swing.border.LineBorder;

public class UIAFireObject implements UIAFireClientServerLinkage1 {

    /**
     * Keys are held weakly, so an entry disappears once its String key is no longer strongly
     * reachable elsewhere.
     */
    WeakHashMap<String, Object> properties = new WeakHashMap<String, Object>(32);

    private LinkedList<UIAFireObject> children = new LinkedList<UIAFireObject>();
    ArrayList<UIAVFireDisplayObject> visualObjects =
            new ArrayList<UIAVFireDisplayObject>(0);

    ArrayList<VisualLocation> locations =
            new ArrayList<VisualLocation>(0);

    private UIAVFireCollapseExpandToolButton buttonCollapseExpandTool;
    int uniqueIdentifier;

    boolean bMightNeedResizing = false;
    boolean bMightNeedRelocating = false;
    private String name;

    Point ptDragOffset = new Point(0, 0);
    public LinkedList<ParentRelation> parents = new LinkedList<ParentRelation>();

    boolean bExpandState = true;
    // depth of the group this object belongs to
    int iDepth = 0;

    private Dimension dimPhysicalSize = new Dimension(0, 0);
    private Point ptPhysicalLocation = new Point(0, 0);

    private UIAVFireDisplayObject dragPanel;

    /**
     * 
     * This routine sets the drag flag of the model when a drag operation starts or ends.
     * While dragging, a clone of the display object is shown on top of the other components of the designer.
     * 
     */
    @Override
    public void setDragging(Component theComponent, boolean bDragging) {

        // The drag flag lives on the model of the given component, which need not be this object.
        UIAFireObject fireObject = ((UIAVFireDisplayObject) theComponent).getPane();
        fireObject.setDragged(bDragging);
        UIAVFireDesigner designerPanel = getDesigner().getBasicObject();

        // take the aligner panels off the top
        designerPanel.removeAlignerPanelsFromTop();

        if (bDragging) {

            // Taken before the clone is added, so it reflects the original component's position.
            Point ptDragPanelLocation = getFireDesignerRelativePosition(theComponent);

            setDragPanel(((UIAVFireDisplayObject) theComponent).getClone());
            // A clone without a name is kept as the drag panel but is not added to the designer.
            if (dragPanel != null && dragPanel.getName() != null) {
                designerPanel.add(fireObject, dragPanel, dragPanel.getName());
                // Layer 400 puts the clone above components on lower layers of the designer.
                designerPanel.setLayer(dragPanel, 400);
                // Aligner panels are raised again after the clone was added so they stay above it.
                designerPanel.moveAlignerPanelsToTop();
                dragPanel.setVisualLocation(ptDragPanelLocation);
                dragPanel.setFont(theComponent.getFont());
            }

        } else {
            // Clearing the drag panel removes the clone from the designer.
            setDragPanel(null);
        }

    }

    private void setDragPanel(UIAVFireDisplayObject dragPanel) {
        // The designer copy is removed only when the drag panel is cleared to null.
        if (this.dragPanel != null && dragPanel == null) {
            UIAVFireDesigner designerPanel = getDesigner().getBasicObject();
            designerPanel.removeDragPanel(this.dragPanel);
            designerPanel.repaint();
        }
        this.dragPanel = dragPanel;
        if (dragPanel != null) {
            this.dragPanel.setDragFlag(true);
            this.dragPanel.setBorder(new LineBorder(getSystemColor(ULCFireColorConstants.DRAG_BORDER_COLOR), 1));
        }
    }

    /**
     * Falls back to white when there is no designer, no data bank, or no color for the constant.
     */
    Color getSystemColor(ULCFireColorConstants clr) {
        UIAFireDesigner designer = getDesigner();
        if (designer != null && designer.getClientDataBank() != null) {
            Color clrTest = designer.getClientDataBank().getColor(clr);
            if (clrTest != null)
                return clrTest;
        }
        return Color.white;
    }

    @Override
    public boolean isDragging(Component theComponent) {
        UIAFireObject fireObject = ((UIAVFireDisplayObject) theComponent).getPane();

        return fireObject.isDragged();
    }

    @Override
    public void setDragOffset(Point point) {
        // Stores the given Point itself, so later changes to it by the caller change the offset
        // too.
        ptDragOffset = point;
    }

    @Override
    public Point getDragOffset() {
        return ptDragOffset;
    }

    public void setGroupDepth(int iDepth) {
        this.iDepth = iDepth;
    }

    /**
     * this function checks if the parent panel has space for the visual object that is trying to grow or not.
     * Returns 0 if the parent is not a line panel, -1 if there isn't enough space, otherwise the amount the
     * object can grow.
     */
    public int checkBounds(UIAVFireDisplayObject theParentPanel, UIAVFireDisplayObject theVisualObjectThatIsGrowing,
            int iWidthRequired) {

        UIAFireObject testObject = theVisualObjectThatIsGrowing.getPane();
        Dimension dimTestPanel = testObject.getPhysicalSize();

        dimTestPanel.width = iWidthRequired;
        if (theParentPanel == null)
            theParentPanel = (UIAVFireDisplayObject) theVisualObjectThatIsGrowing.getParent();

        if (theParentPanel instanceof UIAVFireLinePanel == false)
            return 0;

        Rectangle rectNew = new Rectangle(testObject.getPhysicalLocation(), new Dimension(iWidthRequired,
                theParentPanel.getPane().getPhysicalSize().height));

        // The growing object's own left margin is part of the space it occupies.
        rectNew.x -= testObject.getLeftMargin();
        rectNew.width += testObject.getLeftMargin();

        Component[] comps = theParentPanel.getComponents();
        // Stays Integer.MAX_VALUE when no sibling lies to the right, so a caller gets an
        // effectively unbounded growth allowance.
        int cxToGrow = Integer.MAX_VALUE;

        for (Component comp : comps) {

            // Components that are neither floaters nor display objects, and the object's own panel
            // or floater, are skipped.
            boolean bSkipComponentForMetricCalculation = true;

            UIAFireObject objectToTest = null;
            // A floater is compared through the panel it wraps, so the object's own floater is not
            // counted as an obstacle.
            if (comp instanceof UIAVFireTextAreaFloater) {
                objectToTest = ((UIAVFireDisplayObject) ((UIAVFireTextAreaFloater) comp).getPanel()).getPane();
                if (objectToTest.equals(testObject) == false) {
                    bSkipComponentForMetricCalculation = false;
                }

            } else if (comp instanceof UIAVFireDisplayObject) {
                UIAVFireDisplayObject panelToTest = (UIAVFireDisplayObject) comp;
                objectToTest = panelToTest.getPane();
                if (objectToTest.equals(testObject) == false) {
                    bSkipComponentForMetricCalculation = false;
                }
            }

            if (bSkipComponentForMetricCalculation == false) {

                int iNextLeftMargin = objectToTest.getLeftMargin();
                int iNextRightMargin = objectToTest.getRightMargin();
                int iNextLocation = objectToTest.getPhysicalLocation().x;
                int iNextWidth = objectToTest.getPhysicalSize().width;

                Rectangle rectTest =
                        new Rectangle(objectToTest.getPhysicalLocation(), objectToTest.getPhysicalSize());

                rectTest.x -= iNextLeftMargin;
                rectTest.width += iNextLeftMargin + iNextRightMargin;

                boolean bTest = false;

                // test to see if it is to the right.
                if (rectNew.x > rectTest.width + rectTest.x)
                    bTest = true;
                // test to see if they collide.
                else if (rectNew.x + rectNew.width >= rectTest.x) {
                    bTest = false;
                    return -1;

                } else {
                    // compute how much we can grow without bumping the object under test;
                    bTest = true;
                    // Example: new rectangle x=20, width 50 (right edge 70), sibling with margins
                    // starting at 100 gives 30.
                    int amountCanGrow = rectTest.x - (rectNew.x + rectNew.width);

                    // The smallest gap over all siblings to the right wins.
                    if (amountCanGrow < cxToGrow) {
                        cxToGrow = amountCanGrow;

                    }
                }
            }
        }
        return cxToGrow;

    }

    /**
     * Collects the components of the parent panel that overlap the test panel.
     * 
     * @param x              x where it was dropped.
     * @param y              y where it was dropped.
     */

    public ArrayList<Component> getOverlappingObjects(UIAVFireDisplayObject parentPanel, UIAVFireDisplayObject theTestPanel,

            int x, int y,
            boolean bTest, int iWidth, int iHeight) {
        UIAFireObject testObject = theTestPanel.getPane();
        UIAFireObject parentObject = parentPanel.getPane();

        ArrayList<Component> retValue = new ArrayList<Component>();
        if (testObject == null | parentObject == null)
            return retValue;

        Dimension dimTestPanel = theTestPanel.getSize();
        Point pt = new Point(x, y);
        // A zero width or height keeps the test panel's current size for that dimension.
        if (iWidth != 0)
            dimTestPanel.width = iWidth;
        if (iHeight != 0)
            dimTestPanel.height = iHeight;

        // In a line panel only horizontal overlap matters, so the test rectangle spans the panel's
        // full height from y=0.
        if (parentPanel instanceof UIAVFireLinePanel) {
            pt.y = 0;
            dimTestPanel.height = parentPanel.getSize().height;
        }

        Rectangle rect = new Rectangle(pt, dimTestPanel);
        Component[] comps = parentPanel.getComponents();
        for (Component comp : comps) {

            boolean bOverlapSelf = false;
            if (comp instanceof UIAVFireTextAreaFloater) {
                UIAFireObject floatObject = ((UIAVFireDisplayObject) ((UIAVFireTextAreaFloater) comp).getPanel()).getPane();
                if (floatObject.equals(testObject))
                    bOverlapSelf = true;

            } else if (comp instanceof UIAVFireDisplayObject) {

                UIAVFireDisplayObject panelToTest = (UIAVFireDisplayObject) comp;
                // The object itself is matched by unique identifier; components whose model is
                // currently dragged are skipped as well.
                if (testObject.getUniqueIdentifier() == panelToTest.getPane().getUniqueIdentifier())
                    bOverlapSelf = true;
                else if (panelToTest.getPane().isDragging(panelToTest))
                    bOverlapSelf = true;
            }

            // sizeboxes and the object itself are skipped
            if (!(comp instanceof UIAVFireSizebox) && !bOverlapSelf) {
                Rectangle rectTest = new Rectangle(comp.getLocation(), comp.getSize());
                Rectangle rectDest = new Rectangle(0, 0, 0, 0);

                // lets first check the uncompressed width.
                Rectangle.intersect(rect, rectTest, rectDest);

                // In a line panel a horizontal overlap alone counts.
                if (rectDest.width > 0 && (parentPanel instanceof UIAVFireLinePanel || rectDest.height > 0)) {
                    if (bTest && retValue.indexOf(comp) == -1) {

                        retValue.add(comp); // this is an immediate bump out
                    }
                    // convert from Universal units to visual units
                    int iRequiredWidth = iWidth;
                    // iWidth is in universal units and is converted to visual units before the
                    // re-test.
                    int iRequiredVisualWidth = getClientDataBank().convertHorizontalUniversalToVisual(iRequiredWidth);

                    // if it is not bumping now, it might be bumping when the width is taken into consideration for the dropped
                    // object.
                    Rectangle rectTest2 = new Rectangle(rectTest);
                    // The sibling's rectangle is re-tested with its width replaced by the required
                    // visual width.
                    rectTest2.width = iRequiredVisualWidth;
                    Rectangle rectDest2 = new Rectangle(0, 0, 0, 0);
                    Rectangle.intersect(rect, rectTest2, rectDest2);

                    if (rectDest2.width > 0) {

                        // The indexOf guards keep each component in the result at most once.
                        if (retValue.indexOf(comp) == -1)
                            retValue.add(comp);
                    }
                }

                // With bTest set and no vertical shrinking, any on-screen overlap is reported at
                // once; otherwise the height is re-tested in visual units.
                if (rectDest.height > 0 && rectDest.width > 0) {
                    if (parentPanel instanceof UIAVFireLinePanel) {
                        if (retValue.indexOf(comp) == -1)
                            retValue.add(comp);
                    } else if (bTest && !testObject.isVertShrink()) {
                        // screen coordinates collide
                        if (retValue.indexOf(comp) == -1) {
                            retValue.add(comp); // this is an immediate bump out
                        }
                    } else { // lets calculate the size using the uncompressed standard

                        // convert from Universal units to visual units
                        int iRequiredHeight = iHeight;
                        int iRequiredVisualHeight = getClientDataBank().convertVerticalUniversalToVisual(iRequiredHeight);

                        // if it is not bumping now, it might be bumping when the height is taken into consideration for the
                        // dropped object.
                        Rectangle rectTest2 = new Rectangle(rectTest);

                        rectTest2.height = iRequiredVisualHeight;
                        rectDest = new Rectangle(0, 0, 0, 0);

                        Rectangle.intersect(rect, rectTest2, rectDest);
                        if (rectDest.height > 0) {
                            if (retValue.indexOf(comp) == -1)
                                retValue.add(comp);
                        }
                    }
                }
            }

        }

        return retValue;
    }

    public void toggleExpandState() {
        // toggle the expand state.
        if (bExpandState == true) {
            // Size boxes are cleared only when going from expanded to collapsed.
            getReportView().clearSizeBoxes();
        }
        bExpandState = !bExpandState;

    }

    public int getGroupDepth() {
        return iDepth;
    }

    public void removeChild(UIAFireObject child) {
        // Visual objects are detached from their containers before the child is reset and the
        // parent/child links are removed in both directions.
        for (UIAVFireDisplayObject control : child.visualObjects) {
            if (control != null) {

                Container parent = control.getParent();
                if (parent != null) {
                    parent.remove(control);
                }
            }
        }
        child.resetVisualRecursive();
        children.remove(child);
        child.removeParent(this);

    }

    public void placeChild(UIAFireObject child, int x, int y) {
        addChildToChildren(child);

        for (UIAVFireDisplayObject container : visualObjects) {

            UIAVFireDisplayObject appropriateChild = child.getVisualObject(container.getModel(), container.getBand(), container
                    .getSection());

            if (appropriateChild == null) {
                appropriateChild = child.createUserInterfaceObject(container.getModel(), container.getBand(), container
                        .getSection(), this);
            } else {
                // An existing visual object is detached first so that re-adding it does not leave
                // it in the container twice.
                container.remove(appropriateChild);
            }

            // One layer above the container, so the child is drawn above its parent.
            appropriateChild.setLayer(container.getLayer() + 1);
            container.add(appropriateChild, appropriateChild.getLayer());

        }

        moveChild(child, x, y);

    }

    /**
     * Unlike placeChild, the physical location is set before the visual objects are attached, and
     * the child is refreshed instead of moved.
     */
    public void placeChildPhysical(UIAFireObject child, int x, int y) {
        addChildToChildren(child);

        child.setPhysicalLocation(x, y);

        for (UIAVFireDisplayObject container : visualObjects) {

            UIAVFireDisplayObject appropriateChild = child.getVisualObject(container.getModel(), container.getBand(), container
                    .getSection());

            if (appropriateChild == null) {
                appropriateChild = child.createUserInterfaceObject(container.getModel(), container.getBand(), container
                        .getSection(), this);
            } else {
                container.remove(appropriateChild);
            }

            appropriateChild.setLayer(container.getLayer() + 1);
            container.add(appropriateChild, appropriateChild.getLayer());

        }

        child.refreshObject();
    }

    public void moveChild(UIAFireObject child, int x, int y) {
        child.setLocation(x, y, null, null, null, true);

    }

    public void setPhysicalLocation(int physX, int physY) {
        ptPhysicalLocation.x = physX;
        ptPhysicalLocation.y = physY;
        // The page width is checked with the new x and the current width.
        checkPageWidth(physX, dimPhysicalSize.width);

    }

    public boolean mightNeedResizing() {
        return true;
    }

    public boolean mightNeedRelocating() {
        return true;
    }

    public void setMightNeedResizing(boolean bFlag) {
        bMightNeedResizing = bFlag;
    }

    public void setMightNeedRelocating(boolean bFlag) {
        bMightNeedRelocating = bFlag;
    }

    public UIAVFireAuxiliaryTool getCollapseExpandTool() {
        UIAFireDesigner designer = getDesigner();
        if (designer == null)
            return null;
        return designer.getBasicObject().getAuxiliaryTool();
    }

    public void setExpandState(boolean bExpandState) {
        this.bExpandState = bExpandState;
    }

    public ArrayList<UIAVFireDisplayObject> getVisualObjects() {
        return visualObjects;
    }

    public void removeVisualObjectsFromAllParents(boolean bRemoveParentLink) {
        for (UIAVFireDisplayObject panel : visualObjects) {
            // The parent of every visual object must be a display object, or this cast fails.
            UIAVFireDisplayObject parentVisualObject = (UIAVFireDisplayObject) panel.getParent();
            if (parentVisualObject != null) {
                UIAFireObject oldParentLink = parentVisualObject.getPane();
                if (bRemoveParentLink) {
                    oldParentLink.removeChild(this);
                }
                parentVisualObject.remove(panel);
            }

        }

        resetLocations();
        // Fresh lists are assigned instead of clearing the old ones, so lists handed out earlier
        // keep their contents.
        visualObjects = new ArrayList<UIAVFireDisplayObject>(0);
        parents = new LinkedList<ParentRelation>();

    }

    /**
     * Afterwards all collections are null and the object cannot be used again; a second call skips
     * the loop because visualObjects is then null.
     */
    void releaseEverything() {
        if (visualObjects != null) {
            for (UIAVFireDisplayObject visualObject : visualObjects) {
                visualObject.releaseEverything();
                visualObject.removeAll();
            }
        }
        parents = null;
        properties = null;
        children = null;
        visualObjects = null;
        locations = null;
        if (buttonCollapseExpandTool != null)
            buttonCollapseExpandTool.releaseEverything();
        buttonCollapseExpandTool = null;

    }

    public boolean isMaxLinesHeightDisplayState() {
        boolean bRetVal = false;
        if (getDesigner() != null)
            bRetVal = getDesigner().isMaxLinesHeightDisplayState();
        return bRetVal;
    }

    public Rectangle pushLeft(int amount, int field, ArrayList<UIAVFireDisplayObject> sortedFields) {
        return internalPushLeft(amount, field, sortedFields);
    }

    /**
     * Recursively frees `amount` physical units to the left of sortedFields[field], which must be
     * sorted left to right. It returns the target rectangle for this field, while earlier fields
     * get their new location and size applied directly. Example: previous field at x=10, width 50,
     * minimum 30, right margin 5 gives an extent of 65 and a minimum extent of 45. With this field
     * at x=80 and a left margin of 5, free savings are 10 and squeezed savings are 30. An amount
     * of 8 returns x=72; an amount of 20 moves the previous field to x=-10; an amount of 40
     * recurses with 10.
     */
    public Rectangle internalPushLeft(int amount, int field, ArrayList<UIAVFireDisplayObject> sortedFields) {
        // will attempt to push this field left by some amount, returning the resulting rectangle for this field.
        UIAVFireDisplayObject thisField = sortedFields.get(field);
        // Base case of the recursion: nothing bounds the leftmost field, so no lower limit on x is
        // applied and x can go negative.
        if (field == 0) {
            // (1) the leftmost field is moved left and reduced to its minimum width
            return new Rectangle(thisField.getPane().getPhysicalLocation().x -
                    amount,
                    thisField.getPane().getPhysicalLocation().y,
                    thisField.getPane().getMinimumWidth(),
                    thisField.getPane().getPhysicalSize().height);
        }
        // sorted fields are in physical units
        Rectangle rectReturnValue = new Rectangle(0,
                thisField.getPane().getPhysicalLocation().y,
                thisField.getPane().getPhysicalSize().width,
                thisField.getPane().getPhysicalSize().height);
        // measure the available space
        UIAFireObject prevField = sortedFields.get(field - 1).getPane();
        int xPrevFieldExtent = prevField.getPhysicalLocation().x + prevField.getPhysicalSize().width + prevField
                .getRightMargin(); // includes right margin because can't
                                   // 'nest' margins.
        int xPrevFieldMinimumExtent = prevField.getPhysicalLocation().x + prevField.getMinimumWidth() + prevField
                .getRightMargin();
        int xCurrentField = thisField.getPane().getPhysicalLocation().x;
        // (2) the amount of space we have without squeezing previous fields.
        int xFreeSavings = xCurrentField - thisField.getPane().getLeftMargin() - xPrevFieldExtent;
        // (3) space left when previous field is squeezed up to its minimum width.
        int xSqueezedSavings = xCurrentField - thisField.getPane().getLeftMargin() - xPrevFieldMinimumExtent;
        if (xFreeSavings >= amount) {
            // (4) if there are that many free pixels, we can just return.
            rectReturnValue.x = xCurrentField - amount;
            return rectReturnValue;
        }
        // The previous field is moved left by the whole amount and its width is kept; it is
        // refreshed here because the caller only handles this field's rectangle.
        if (xSqueezedSavings >= amount) {
            // (5) if there are that many squeezed pixels, we move the previous field left to make some space.
            prevField.setPhysicalLocation(prevField.getPhysicalLocation().x - amount, prevField.getPhysicalLocation().y);
            prevField.refreshObject();
            rectReturnValue.x = xCurrentField - amount;
            return rectReturnValue;
        }
        // (6) If there are still not enough pixels, we have to try to 'pushLeft' the previous field.
        Rectangle rectPrevField = prevField.pushLeft(amount - xSqueezedSavings, field - 1, sortedFields);
        // (7) We can update bookkeeping information for the previous field now, but the current field will remain unchanged
        // until the chain
        // of recursion is complete.
        prevField.setPhysicalLocation(rectPrevField.x, rectPrevField.y);
        prevField.setPhysicalSize(rectPrevField.width, rectPrevField.height);
        // Recomputed from the previous field's new location, so this field starts right after that
        // field's minimum extent, which already includes its right margin.
        xPrevFieldMinimumExtent = prevField.getPhysicalLocation().x + prevField.getMinimumWidth() + prevField.getRightMargin();
        prevField.refreshObject();
        rectReturnValue.x = xPrevFieldMinimumExtent;
        // When a recursive push was needed, this field is also reduced to its minimum width.
        rectReturnValue.width = thisField.getPane().getMinimumWidth();
        return rectReturnValue;
    }

    @Override
    public String toString() {
        Point pt = getPhysicalLocation();
        Dimension dim = getPhysicalSize();

        return "Object = id:" + uniqueIdentifier + " Name: " + name + ", Physical Location: (" + pt.x + ", " + pt.y +
                ") Physical Size: (" + dim.width + ", " + dim.height + ").";
    }

}
