package ch.abacus.ulc.client.pandora.misc;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.UIAFireProjectRegistryEntry;
import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportView;
import ch.abacus.ulc.client.pandora.control.UIAVFireSnapPane;
import ch.abacus.ulc.client.pandora.dropping.UIAVFireDragAndDrop;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.shared.pandora.events.ULCFireContainerCollectionReformatParameters;
import ch.abacus.ulc.shared.pandora.events.ULCFireContainerReformatParameter;
import ch.abacus.ulc.shared.pandora.misc.ULCFireDNDAlignerHints;
import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

public class UIAFireObject implements UIAFireClientServerLinkage1
{
    /**
     * This object's children. isLicenseField recurses through them.
     */
    private LinkedList<UIAFireObject> children = new LinkedList<UIAFireObject>();

    private ch.abacus.ulc.client.pandora.pipeline.UIAVFireDragAndDropOperationData dndOperationParameter = null;

    private int lineNumber = 0;
    /**
     * Both line links start at -1.
     */
    private Integer previousLine = -1;
    private Integer nextLine = -1;

    /**
     * Used to monitor whether this FireObject is set to dragging mode. In order to effect the processing of this
     * element within certain methods
     */
    boolean bIsDragging;

    public LinkedList<ParentRelation> parents = new LinkedList<ParentRelation>();

    private UIAFireReportView reportView;

    private UIAVFireDisplayObject dragPanel;

    public int doDragTest(Component theComponent, Point pt, boolean bDropped, boolean bShiftDown,
            boolean bSkipSnappingReq, ch.abacus.ulc.client.pandora.pipeline.UIAVFireDragAndDropOperationData dndOpData) {
        int iDragTest = 0; // assume ok
        // A component that is not a UIAVFireDisplayObject makes this cast throw. A null component
        // passes the cast and is caught below.
        UIAVFireDisplayObject draggingPanel = ((UIAVFireDisplayObject) theComponent);

        if (draggingPanel == null) {
            return 4; // 4 is an error type
        }

        UIAFireObject draggingObject = draggingPanel.getPane();
        if (draggingObject == null) {
            return 4; // 4 is an error type
        }

        // Tests run on the pane behind the component, not on this object.
        UIAFireObject selectedObject = draggingObject;
        UIAVFireDragAndDrop draggingInfo = selectedObject.getDraggingInfo();
        // Without dragging info the object counts as droppable (0).
        if (draggingInfo != null) {
            iDragTest = selectedObject.getDraggingInfo().dropTesting(bDropped, bShiftDown, bSkipSnappingReq, dndOpData);
        }
        return iDragTest;
    }

    public boolean resolveDrag(int iDragTest, byte[] newChildPositionsAndSizes, ArrayList<UIAFireObject> selection,
            ArrayList<UIAVFireDisplayObject> targets, String connectedAligner,
            ch.abacus.ulc.client.pandora.pipeline.UIAVFireDragAndDropOperationData operationData,
            UIAFireAlignerInfo dragPanelsStartingAligner, java.util.ArrayList<Integer> objectsSelectedWithSameAligner,
            String alignerToUse, int alignerXOffset) {
        UIAVFireDragAndDrop dragInfo = getDraggingInfo();

        if (dragInfo != null) {
            Point ptRelative = dragInfo.getRelativeLocation();
            if (ptRelative != null) {
                final int newY = ptRelative.y;
                final int newX = ptRelative.x;

                Point ptDrop = new Point(newX, newY);
                String sTarget = this.getTargetName();
                // The server is told of every drop that has a target name. An empty target name
                // skips both the server message and the client resolution, but true is still
                // returned.
                if (sTarget.length() > 0) {
                    ULCFireDNDAlignerHints alignerHints = new ULCFireDNDAlignerHints(objectsSelectedWithSameAligner,
                            dragInfo.getConnectedAligner(), alignerXOffset);
                    // Notify the server of the drop
                    sendToServerDC(this, 11, ptDrop.x, ptDrop.y, 1, 0, sTarget,
                            newChildPositionsAndSizes, dragInfo.getConnectedAligner(),
                            dndOperationParameter.getNewAlignerPos(), dndOperationParameter.getNewAlignerType(),
                            alignerHints.getSerializedRepresentation());

                    // The client applies the layout itself only when the server is not resolving
                    // drags. Line panel targets have their children sorted first so the client
                    // resolution sees them in order.
                    if (!isResolveDragOnServer()) {
                        for (UIAVFireDisplayObject target : targets) {
                            if (target instanceof UIAVFireLinePanel) {
                                target.getPane().sortChildren();
                            }
                        }
                        getDesigner().resolveDragOnClient(iDragTest, newChildPositionsAndSizes, selection, targets,
                                dragInfo.getConnectedAligner(), alignerHints.getSerializedRepresentation());
                    }
                }
            }
            // True means only that dragging info existed, not that a drop was sent or resolved.
            return true;
        }
        return false;
    }

    /**
     * This walks the whole subtree depth first, so one descendant whose source is
     * "phoenix.licenseinfo" marks every ancestor too.
     */
    public boolean isLicenseField() {
        if (getSource() != null && getSource().equals("phoenix.licenseinfo")) {
            return true;
        }
        if (children != null) {
            ListIterator<UIAFireObject> it = children.listIterator();
            while (it.hasNext()) {
                UIAFireObject child = it.next();
                if (child.isLicenseField()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isResolveDragOnServer() {
        // Anything containing a license field is always resolved on the server, whatever the
        // settings say.
        if (isLicenseField()) {
            return true;
        }
        UIAFireProjectRegistryEntry project = reportView.getProject();
        boolean bResolveDragOnServer = getClientDataBank().isResolveDragOnServer();
        // The project setting can only narrow the data bank's choice. When the data bank says
        // false, the result stays false. When it says true, the project's value decides. This
        // needs reportView to be set.
        if (project != null && bResolveDragOnServer) {
            bResolveDragOnServer = project.isResolveDragOnServer();
        }
        return bResolveDragOnServer;
    }

    public void resetDrag() {
        // The drag panel is removed from the designer before its reference is cleared, otherwise
        // it would stay visible with nothing pointing to it.
        UIAVFireDesigner designerPanel = getDesigner().getBasicObject();
        if (dragPanel != null) {
            designerPanel.removeDragPanel(dragPanel);
        }
        setDraggingInfo(null);
        setDragPanel(null);
        bIsDragging = false;
        if (dndOperationParameter != null) {
            dndOperationParameter.reset();
        }
        dndOperationParameter = null;
    }

    public boolean doAdjustDragPanels(UIAVFireDisplayObject panelDropTarget, int iValueToSnap,
            ch.abacus.ulc.client.pandora.pipeline.UIAVFireDragAndDropOperationData dndOpData, int ySource) {
        // All drag panels of the operation are moved together by the operation data, not by this
        // object.
        return dndOpData.relocateAllDragPanels(panelDropTarget, iValueToSnap, ySource);
    }

    //
    // This is the main logic for dragging operations in the designer.
    // A number of required criteria must be fulfilled otherwise a dragging
    // operation will fail.
    //
    @Override
    public boolean doEndDrag(Component theComponent, Point pt, boolean bDropped, boolean bShiftDown,
            boolean bSkipSnappingReq, ch.abacus.ulc.client.pandora.pipeline.UIAVFireDragAndDropOperationData dndOpData) {
        boolean bRetValueSet = false;
        boolean bRetValue = true;
        ArrayList<UIAFireObject> selection = getReportView().getSelectedObjects();
        ArrayList<UIAVFireDisplayObject> targets = new ArrayList<UIAVFireDisplayObject>();
        ArrayList<UIAFireObject> sources = new ArrayList<UIAFireObject>();
        ArrayList<UIAFireObject> selectionOnSameLine = new ArrayList<UIAFireObject>(0);
        int iDragTest = 0;
        UIAVFireDragAndDrop dragInfo = null;
        UIAVFireDisplayObject target = null;
        UIAFireObject mainSourceParent = null;
        String connectedAligner = "";
        boolean greatSuccess = true;

        try {
            UIAFireAlignerInfo dragPanelsStartingAligner = null;
            if (hasAligner()) {
                dragPanelsStartingAligner = getClientDataBank().getAlignerInfo(getAligner());
            }
            java.util.ArrayList<Integer> objectsSelectedWithSameAligner = new java.util.ArrayList<Integer>(0);
            for (UIAFireObject fireObject : selection) {
                if (fireObject.hasAligner()) {
                    UIAFireAlignerInfo testAligner = getClientDataBank().getAlignerInfo(fireObject.getAligner());
                    if (testAligner != null && dragPanelsStartingAligner != null
                            && testAligner.equals(dragPanelsStartingAligner)) {
                        objectsSelectedWithSameAligner.add(Integer.valueOf(fireObject.getUniqueIdentifier()));
                    }
                }
            }

            int uniqueSources = 0, uniqueTargets = 0;

            if (getDragPanel() != null) {
                mainSourceParent = getParent(getDragPanel().getModel(), getDragPanel().getBand(), getDragPanel()
                        .getSection());
            }
            for (UIAFireObject fireObject : selection) {
                UIAVFireDisplayObject componentAttached = fireObject.getDragPanel();
                if (componentAttached == null) {
                    continue; // no drag panel attached
                }
                UIAFireObject originalParent = fireObject.getParent(componentAttached.getModel(), componentAttached
                        .getBand(), componentAttached.getSection());
                if (!sources.contains(originalParent)) {
                    uniqueSources++;
                    sources.add(originalParent);
                }
                if (originalParent.equals(mainSourceParent)) {
                    selectionOnSameLine.add(fireObject);
                }
                Point ptNewPosition = componentAttached.getLocation();
                iDragTest = fireObject.doDragTest(componentAttached, ptNewPosition, true, bShiftDown, bSkipSnappingReq,
                        dndOpData);
                // Codes 0 and 3 are accepted. The first object with any other code stops the loop,
                // and iDragTest keeps that code for the checks below.
                if (iDragTest == 0 || iDragTest == 3) {
                    dragInfo = fireObject.getDraggingInfo();
                    if (dragInfo != null) {

                        target = dragInfo.getTargetObject();
                        if (!targets.contains(target)) {
                            uniqueTargets++;
                            targets.add(target);
                        }
                        connectedAligner = dragInfo.getConnectedAligner();
                    }
                } else {
                    greatSuccess = false;
                    break;
                }
            }
            // Selections of five or more have the snap grid and aligner highlighting removed here
            // once dropped.
            if (selection.size() >= 5 && bDropped) {
                getReportView().getReportView().eraseSnapGrid();
                if (dragInfo != null) {
                    dragInfo.resetAlignerHighlighting();
                }
            }
            // Only codes 1 and 2 skip this check. Any other code is forced to 1 when the number of
            // distinct source parents differs from the number of distinct drop targets, for
            // example two lines dragged onto one line.
            if (iDragTest != 1 && iDragTest != 2) {
                if (uniqueSources != uniqueTargets) {
                    iDragTest = 1;
                    UIAFireDesigner.getLogger().info(
                            this.getClass().getSimpleName() + " Drag Operation Ended - wrong number of sources and targets");
                }
            }

            if (target != null && iDragTest != 1
                    && iDragTest != 2) {

                ULCFireContainerCollectionReformatParameters reformatParameters = new ULCFireContainerCollectionReformatParameters();
                ULCFireContainerReformatParameter targetParam;

                // Every other selected object on the main drag panel's parent keeps its horizontal
                // distance to this object. If this object starts at 1200, a sibling at 1500 and
                // the drop x is 4000, the sibling's drop x becomes 4000 + 1500 - 1200 = 4300.
                int xBase = getDraggingInfo().getX();
                int xBegin = getPhysicalLocation().x;
                for (UIAFireObject sibling : selectionOnSameLine) {
                    int siblingXBegin = sibling.getPhysicalLocation().x;
                    sibling.getDraggingInfo().setX(xBase + siblingXBegin - xBegin);
                }
                for (UIAVFireDisplayObject targetPanel : targets) {

                    UIAFireObject targetObject = targetPanel.getPane();
                    targetParam = targetObject.getFieldReformatData(selection, targetPanel.getModel(), targetPanel
                            .getBand(), targetPanel.getSection());
                    reformatParameters.addTarget(targetParam);
                }
                byte[] newChildPositionAndSizes = reformatParameters.getSerializedRepresentation();

                if (newChildPositionAndSizes != null) {
                    if (dragInfo != null) {
                        // This switches from the dragging info of the last object tested in the
                        // loop to this object's own, so the main target and x come from the panel
                        // that was actually grabbed.
                        dragInfo = getDraggingInfo();
                        UIAVFireDisplayObject mainTarget = dragInfo.getTargetObject();
                        UIAFireObject mainTargetObject = mainTarget.getPane();
                        int offset = mainTargetObject.getTotalHorizontalPhysicalOffset(mainTarget.getModel(),
                                mainTarget.getBand(), mainTarget.getSection(), 0);
                        int compareX = dragInfo.getX();
                        int marginOffset = 0;
                        if (mainTargetObject.isGrandParentSection(mainTarget.getModel(), mainTarget.getBand(),
                                mainTarget.getSection())) {
                            marginOffset += this.getClientDataBank().getLeftMargin();
                        }

                        compareX += offset;
                        // Aligner snapping is only tried for a multiple selection that started on
                        // an aligner. Only in this branch does compareX also include the scroll
                        // offset and, for a target whose grandparent is a section, the left
                        // margin.
                        if (selection.size() > 1 && dragPanelsStartingAligner != null) {
                            int alignerPos = dragPanelsStartingAligner.getVisualX(this);
                            int alignerPhysPos = convertHorizontalVisualToUniversal(alignerPos);
                            int compareX2 = alignerPhysPos - this.getClientDataBank().getLeftMargin();
                            compareX += dragInfo.getPhysicalScrollOffset() + marginOffset;
                            // The drop snaps to the starting aligner when compareX lies within
                            // 3000 units on either side of it, after the left margin is removed.
                            // With the aligner at 20000 and a margin of 1000, the window is 16000
                            // to 22000.
                            int alignerLeftX = compareX2 - 3000;
                            int alignerRightX = compareX2 + 3000;
                            alignerPhysPos -= this.getClientDataBank().getLeftMargin();
                            if (compareX >= alignerLeftX && compareX <= alignerRightX) {
                                resolveDrag(iDragTest, newChildPositionAndSizes, selection, targets, connectedAligner,
                                        dndOpData, dragPanelsStartingAligner, objectsSelectedWithSameAligner,
                                        dragPanelsStartingAligner.getName(), alignerPhysPos);
                            } else {
                                // If the starting aligner is out of range, the aligner the drop
                                // connected to gets the same 3000 window. If neither matches, the
                                // drop x plus the target's horizontal offset is sent as the
                                // aligner position.
                                boolean bSnapped = false;
                                if (connectedAligner != null && connectedAligner.length() > 0) {
                                    UIAFireAlignerInfo connectedAlignerInfo = this.getClientDataBank().getAlignerInfo(
                                            connectedAligner);
                                    int connectedAlignerPos = connectedAlignerInfo.getVisualX(this);
                                    alignerPhysPos = convertHorizontalVisualToUniversal(connectedAlignerPos);
                                    compareX2 = alignerPhysPos - this.getClientDataBank().getLeftMargin();
                                    alignerLeftX = compareX2 - 3000;
                                    alignerRightX = compareX2 + 3000;
                                    alignerPhysPos -= this.getClientDataBank().getLeftMargin();
                                    if (compareX >= alignerLeftX && compareX <= alignerRightX) {
                                        resolveDrag(iDragTest, newChildPositionAndSizes, selection, targets,
                                                connectedAligner, dndOpData, connectedAlignerInfo,
                                                objectsSelectedWithSameAligner, connectedAligner, alignerPhysPos);
                                        bSnapped = true;
                                    }
                                }
                                if (!bSnapped) {
                                    resolveDrag(iDragTest, newChildPositionAndSizes, selection, targets,
                                            connectedAligner, dndOpData, dragPanelsStartingAligner,
                                            objectsSelectedWithSameAligner, connectedAligner, dragInfo.getX() + offset);
                                }
                            }
                        } else {
                            resolveDrag(iDragTest, newChildPositionAndSizes, selection, targets, connectedAligner,
                                    dndOpData, dragPanelsStartingAligner, objectsSelectedWithSameAligner, "", dragInfo
                                            .getX()
                                            + offset);
                        }
                    }
                }
            } else {
                greatSuccess = false;
                reportDragErrorToServer(iDragTest, dndOpData);
            }
        }
        catch (IllegalComponentStateException e1) {

            UIAFireDesigner.getLogger().info(
                    this.getClass().getSimpleName() + " has IllegalComponentStateException: " + e1);
            bRetValue = false;
            greatSuccess = false;
        }
        // This reset runs after a success and after an IllegalComponentStateException. Any other
        // exception leaves the selected objects in dragging state.
        for (UIAFireObject fireObject : selection) {
            fireObject.resetDrag();
        }

        // Size boxes are restored only for a single object dropped without error. Multiple
        // selections or failed drops leave them cleared as doBeginDrag left them.
        if (selection.size() == 1 && greatSuccess) {
            selection.get(0).getReportView().restoreSizeBoxes(selection);
        }

        if (dndOperationParameter != null) {
            dndOperationParameter.reset();
        }
        dndOperationParameter = null;
        return bRetValue;
    }

    private void reportDragErrorToServer(int iDragTest,
            ch.abacus.ulc.client.pandora.pipeline.UIAVFireDragAndDropOperationData dndOpData) {
        // currently does nothing
    }

    /**
     * @return the snap pane for this object
     */
    UIAVFireSnapPane getSnapPane() {
        // Returns null when the report view or its visual object is not present.
        UIAFireReportView reportView = getReportView();
        if (reportView != null) {
            UIAVFireReportView reportViewVisualObject = reportView.getReportView();
            if (reportViewVisualObject != null) {
                return reportViewVisualObject.getSnapPane();
            }
        }
        return null;
    }

    /**
     * Only the dragging state of each selected object is cleared. Drag panels and operation data
     * are left for resetDrag.
     */
    public void doAbortDrag(Component theComponent) {
        ArrayList<UIAFireObject> selection = getReportView().getSelectedObjects();

        Iterator<UIAFireObject> iterator = selection.iterator();
        while (iterator.hasNext()) {
            UIAFireObject obj = iterator.next();
            Component dragPanel = obj.getDragPanel();
            obj.setDragging(dragPanel, false);
            getReportView().getReportView().eraseSnapGrid();
        }
    }

    public void doBeginDrag(Component theComponent, Point point) {
        UIAFireReportView reportView = getReportView();

        if (theComponent instanceof UIAVFireDisplayObject) {
            UIAVFireDisplayObject objectWeAreActuallyDragging = (UIAVFireDisplayObject) theComponent;
            ArrayList<UIAFireObject> selectedObjects = reportView.getSelectedObjects();

            UIAFireObject baseObject = objectWeAreActuallyDragging.getPane();
            UIAFireObject model = objectWeAreActuallyDragging.getModel();
            UIAFireObject band = objectWeAreActuallyDragging.getBand();
            UIAFireObject section = objectWeAreActuallyDragging.getSection();

            // The dragged component's AWT parent must also be a UIAVFireDisplayObject, or this
            // cast fails.
            UIAVFireDisplayObject parent = (UIAVFireDisplayObject) objectWeAreActuallyDragging.getParent();

            UIAFireObject parentUIPane = parent.getPane();
            boolean bMultipleParentDragAndDrop = false;
            // A field container is always dragged alone. Otherwise the selection may span several
            // parents under the rules below.
            if (baseObject.isFieldContainer() == false) {
                for (UIAFireObject selectedObject : selectedObjects) {
                    UIAFireObject compareParent = selectedObject.getParent(model, band, section);
                    if (compareParent.equals(parentUIPane) == false) {
                        bMultipleParentDragAndDrop = true;
                        break;
                    }
                }

                if (bMultipleParentDragAndDrop) {
                    boolean allSameSection = true;
                    UIAFireObject lastParent = null;
                    for (UIAFireObject selected : selectedObjects) {
                        UIAFireObject testParent = selected.getParent(model, band, section);
                        // allSameSection stays true only if every parent is a section and all of
                        // them are the same one.
                        if (testParent.isSection() && (lastParent == null || lastParent.equals(testParent))) {
                            lastParent = testParent;
                        } else {
                            allSameSection = false;
                            break;
                        }
                    }
                    if (!allSameSection) {
                        // We need to drag objects from different lines. The parent element of one of the selected
                        // objects must be a sibling of all the other parents.
                        UIAFireObject grandParent = parentUIPane.getParent(model, band, section);
                        LinkedList<UIAFireObject> parents = grandParent.getChildren();
                        for (UIAFireObject selected : selectedObjects) {
                            UIAFireObject testParent = selected.getParent(model, band, section);

                            if (testParent.isSection()) {
                                UIAFireDesigner.getLogger().warning("Cannot drag objects from different sections!");
                                return; // We need objects which exist on lines, and have the same parent section
                            }
                            if (!parents.contains(testParent)) {
                                UIAFireDesigner.getLogger().warning("Parents of dragged objects must be siblings");
                                return; // Parents of dragged objects must be siblings.
                            }
                        }
                        // Lines are numbered 0, 1, 2... in the grandparent's child order, so line
                        // numbers match the current vertical order before the drop.
                        int i = 0;
                        for (UIAFireObject line : parents) {
                            line.setLineNumber(i++);
                        }
                    }
                }
            } else {
                // a field container is dragged on its own, so it becomes the only selected object
                selectedObjects = new ArrayList<UIAFireObject>(0);
                selectedObjects.add(baseObject);
                reportView.setSelectedObjects(selectedObjects);
            }

            reportView.setMultipleLineDragAndDropState(bMultipleParentDragAndDrop);
            parent.getReportDisplayer().clearSizeBoxes();

            dndOperationParameter = new ch.abacus.ulc.client.pandora.pipeline.UIAVFireDragAndDropOperationData(
                    baseObject, selectedObjects, model, band, section);

            // Selected objects with no visual object in this model, band and section get no
            // dragging info and are not marked as dragged.
            for (UIAFireObject selectedObject : selectedObjects) {
                UIAVFireDisplayObject component = selectedObject.getVisualObject(model, band, section);
                if (component != null) {
                    UIAVFireDragAndDrop draggingInfo = UIAVFireDragAndDrop.createDroppingInformation(reportView,
                            objectWeAreActuallyDragging, component, point);
                    selectedObject.setDraggingInfo(draggingInfo);
                    selectedObject.setDragged(true);
                }
            }
            sendToServerDC(baseObject, 12, point.x, point.y, parentUIPane);
        }
    }

    public Integer getPreviousLine() {
        return previousLine;
    }

    public void setPreviousLine(Integer previousLine) {
        this.previousLine = previousLine;
    }

    public Integer getNextLine() {
        return nextLine;
    }

    public void setNextLine(Integer nextLine) {
        this.nextLine = nextLine;
    }

    public void setLineNumber(Integer lineNumber) {
        this.lineNumber = lineNumber;
    }

    public void setDragged(boolean bDragging) {
        bIsDragging = bDragging;
    }

    public boolean isDragged() {
        return bIsDragging;
    }

    /**
     * getLocationOnScreen throws when a component is not showing. That case is caught and (0, 0)
     * is returned, so callers never see the declared exception from here.
     */
    public Point getFireDesignerRelativePosition(Component theComponent) throws IllegalComponentStateException {

        UIAVFireDesigner designerPanel = getDesigner().getBasicObject();
        try {
            Point ptAbsoluteDragPanel = theComponent.getLocationOnScreen();
            Point ptAbsoluteDesigner = designerPanel.getLocationOnScreen();
            Point ptDragPanelLocation = new Point(ptAbsoluteDragPanel.x - ptAbsoluteDesigner.x, ptAbsoluteDragPanel.y
                    - ptAbsoluteDesigner.y);
            return ptDragPanelLocation;
        }
        catch (IllegalComponentStateException e1) {
            UIAFireDesigner.getLogger().info("getFireDesignerRelativePosition failed with " + e1);
            return new Point(0, 0);
        }
    }

}
