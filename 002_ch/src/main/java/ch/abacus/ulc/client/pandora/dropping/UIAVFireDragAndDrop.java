/*
 * Tracks one drag of a report-designer display object and decides, on each mouse move and at the
 * final drop, where it may land and in which universal coordinates. The constructor records the
 * dragged panel, its original container and identifiers, and in snap mode 2 builds horizontal
 * snapping anchors from the margin aligners and the other fields on every line. dropTesting is the
 * entry point: it sets ruler-drop flags, then either goes through dropInRuler or runs doSnapping,
 * finds the hover target and hands over to dropInTargetTesting and dropTestInsertion. Every path
 * ends in reportDraggingSuccess or reportDraggingError, which write the shared result fields (drop
 * code and state, target, relative location, x, y, width, height, connected aligner) that the
 * getters expose. The bDropped flag, passed on inverted as bTest, separates hover feedback from
 * the real drop.
 */
package ch.abacus.ulc.client.pandora.dropping;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.UIAVFireDisplayObjectList;
import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;
import ch.abacus.ulc.client.pandora.aligner.UIAVFireAlignerPanel;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.control.UIAFireDesignerPanel;
import ch.abacus.ulc.client.pandora.control.UIAFireDesignerScrollPane;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.control.UIAVFireDesignerPanel;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportView;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireCompactContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLineContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireNewTitlePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionProxyPanel;
import ch.abacus.ulc.client.pandora.pipeline.UIAVFireDragAndDropOperationData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.annotation.Nullable;
import javax.swing.JViewport;

public class UIAVFireDragAndDrop implements ULCFireDragAndDropInterface
{
    /**
     * Last drop result code, written by getDropTest and reportDraggingError; isValidDropTest
     * accepts only 0 and 3.
     */
    int iDropTest = 0;
    /**
     * The display object being dragged; almost every method reads it, and dropTesting returns 1 at
     * once when it is null.
     */
    UIAVFireDisplayObject thePanel;
    /**
     * Outcome of the last report: reportDraggingError sets 1, both success reports set 0.
     */
    int iDropState = 0;
    private Point ptCursor = new Point(0,0);
    private Point ptOffset = new Point(0,0);
    /**
     * Parent of the dragged object when the drag began; dropTesting passes it on as
     * theOldParentPanel for comparisons with the new target.
     */
    private UIAVFireDisplayObject oldContainer;
    /**
     * Container chosen by the last reportDraggingSuccess, cleared by reportDraggingError;
     * dropNearAligner reads its pane to compute the aligner x, so a successful insertion test must
     * run before that.
     */
    UIAVFireDisplayObject m_TargetParentComponent;
    /**
     * Drop position relative to the target container, as handed to reportDraggingSuccess and read
     * back through getRelativeLocation.
     */
    private Point m_ptRelativeLocation;
    /**
     * x, y, width and height hold the universal-unit placement computed on a real drop; x is also
     * written by dropNearAligner and by the aligner branch of reportDraggingSuccess, and the last
     * write wins.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Beginning and ending snap anchors; stays null unless the snap mode was 2 at construction, in
     * which case getValueToSnap finds nothing.
     */
    private UIAVFireDragAndDropHorzSnapInformationCollection pos;
    /**
     * Tolerance handed to findElement when looking for an anchor near a position; 1000 unless
     * recomputed in snap mode 2.
     */
    private int snappingDisplacement = 1000;
    /**
     * Target currently shown as the drop target, so that moving to another target first unselects
     * the old one; cleared on error and on a real successful drop.
     */
    private UIAVFireDisplayObject lastPanelTarget;
    /**
     * Name of the aligner highlighted during hover feedback; an empty string means none, and the
     * reset methods only act when it is non-empty.
     */
    private String lastUpdatedAligner = "";
    /**
     * Id of the aligner the dropped object was attached to; while it is non-empty the insertion
     * paths return 3 instead of 0.
     */
    private String connectedAligner = "";
    private int horizontalOffset = 0;
    /**
     * Scroll amount in universal units, stored by dropTesting on each pass.
     */
    private int physicalScrollOffset = 0;
    /**
     * Identifiers of the model, band and section the object belonged to before the drag, captured
     * once in the constructor.
     */
    private int originalModel;
    private int originalBand;
    private int originalSection;
    /**
     * Whether the current pass is a drop on the ruler; dropTesting sets this flag through each
     * selected object's dragging info and reads it back with isRulerDrop.
     */
    private boolean rulerDrop = false;

    /**
     * Captures everything the later tests compare against: the dragged panel, its starting parent
     * and the starting model, band and section identifiers.
     */
    public UIAVFireDragAndDrop(UIAVFireDisplayObject theVisualObject,Point ptCursor)
    {
        thePanel = theVisualObject;
        this.ptCursor = ptCursor;
        oldContainer = (UIAVFireDisplayObject) theVisualObject.getParent();
        UIAFireReportView reportView = theVisualObject.getPane().getReportView();
        // Snap mode 2 clears any previous snap grid and prepares anchors; the tolerance scales the
        // grid resolution by 1000 over the zoom, so resolution 5 at zoom 500 gives 5 * 2.0 = 10
        // universal units.
        if (reportView.getDesigner().getClientDataBank().getSnapMode() == 2)
        {
            reportView.getReportView().eraseSnapGrid();
            pos = generatePositionsForSnapping(theVisualObject.getPane());
            snappingDisplacement = (int)(reportView.getDesigner().getClientDataBank().getGridResolution() * (1000d / reportView.getClientDataBank().getZoomed()));
        }
        else
        {
            pos = null;
        }
        // The identifiers are read from the object before it moves, so
        // getOriginalModel/Band/Section still report the source after the drop.
        originalModel = theVisualObject.getModel().getUniqueIdentifier();
        originalBand = theVisualObject.getBand().getUniqueIdentifier();
        originalSection = theVisualObject.getSection().getUniqueIdentifier();
    }

    public int getOriginalModel()
    {
        return originalModel;
    }

    public int getOriginalBand()
    {
        return originalBand;
    }

    public int getOriginalSection()
    {
        return originalSection;
    }

    public Point getOffset()
    {
        return ptOffset;
    }

    public void setX(int value)
    {
        x = value;
        
    }

    /**
     * Looks up the anchor near x within snappingDisplacement, using the beginning list for a left
     * edge and the ending list for a right edge; returns null when snapping is off or the list is
     * missing.
     */
    public UIAVFireDragAndDropHorzSnapInformation getValueToSnap(int x, boolean bLeft)
    {
        if (pos == null)
        {
            return null;
        }
        UIAVFireDragAndDropHorzSnapInformationList<UIAVFireDragAndDropHorzSnapInformation> snappingAnchors;
        if (bLeft)
        {
            snappingAnchors = pos.getHorizontalBeginningPositions();
        }
        else
        {
            snappingAnchors = pos.getHorizontalEndingPositions();
        }
        if (snappingAnchors == null)
        {
            return null;
        }
        UIAVFireDragAndDropHorzSnapInformation match = snappingAnchors.findElement(x, snappingDisplacement);
        return match;
    }

    /**
     * Builds the anchor lists for snapping: left-edge positions go to the beginning list and
     * right-edge positions to the ending list. Margin aligners are added first with a vertical
     * range covering the whole snap pane; then every child of every line except fireObject itself
     * contributes its edges, so an object never snaps to its own position.
     */
    public UIAVFireDragAndDropHorzSnapInformationCollection generatePositionsForSnapping(UIAFireObject fireObject)
    {
        UIAFireReportView reportView = fireObject.getReportView();
        UIAVFireDisplayObjectList linesList = reportView.getLines();
        ArrayList<UIAVFireDisplayObject> lines = linesList.getList();

        UIAVFireDragAndDropHorzSnapInformationList<UIAVFireDragAndDropHorzSnapInformation> horizontalBeginningPositions = new UIAVFireDragAndDropHorzSnapInformationList<UIAVFireDragAndDropHorzSnapInformation>();
        UIAVFireDragAndDropHorzSnapInformationList<UIAVFireDragAndDropHorzSnapInformation> horizontalEndingPositions = new UIAVFireDragAndDropHorzSnapInformationList<UIAVFireDragAndDropHorzSnapInformation>();
        ArrayList<UIAFireAlignerInfo>aligners = new ArrayList<UIAFireAlignerInfo>(0);
        ArrayList<UIAVFireAlignerPanel>alignerPanels = reportView.getReportView().getMarginControl().getAligners();
        // Collects the aligner info of each aligner panel in the margin control, skipping none;
        // null entries are filtered in the next loop.
        for (UIAVFireAlignerPanel alignerPanel : alignerPanels)
        {
            aligners.add(alignerPanel.getAligner());
        }
        int heightOfSnapPane = reportView.getReportView().getSnapPane().getHeight();

        for (UIAFireAlignerInfo aligner : aligners)
        {
            // A left aligner only counts when the dragged object is left aligned or is a barcode,
            // shape or picture field; a right aligner needs right alignment or one of those types.
            // The else-if means each aligner lands in at most one list.
            if (aligner != null && aligner.isLeftAligned() && (fireObject.isAlignedLeft() || fireObject.isBarCodeField() || fireObject.isShapeField() || fireObject.isPictureField()))
            {
                horizontalBeginningPositions.add(new UIAVFireDragAndDropHorzSnapInformation(aligner.getPhysicalPos(), 0, heightOfSnapPane, aligner));
            }
            else if (aligner != null && aligner.isRightAligned() && (fireObject.isAlignedRight() || fireObject.isBarCodeField() || fireObject.isShapeField() || fireObject.isPictureField()))
            {
                horizontalEndingPositions.add(new UIAVFireDragAndDropHorzSnapInformation(aligner.getPhysicalPos(), 0, heightOfSnapPane, aligner));
            }
        }

        for (UIAVFireDisplayObject line : lines)
        {
            UIAFireObject lineObject = line.getPane();
            int baseLineY = line.getReportDisplayerRelativeY();
            for (UIAFireObject child : lineObject.getSortedChildren())
            {
                if (!child.equals(fireObject))
                {
                    // xBeg is the child's physical x turned into a total offset for the line's
                    // model, band and section; xEnd adds the physical width.
                    int xBeg = child.getTotalHorizontalPhysicalOffset(line.getModel(), line.getBand(), line.getSection(), child.getPhysicalLocation().x);
                    int xEnd = xBeg + child.getPhysicalSize().width;
                    // yBottom keeps the child's top (visual y plus the line's report-relative y)
                    // while yTop becomes top plus visual height; both are passed to the anchor in
                    // this order.
                    int yTop = child.getVisualLocation(null, null).y + baseLineY;
                    int yBottom = yTop;
                    yTop += child.getVisualSize().height;
                    // Left edges are only used for left-aligned, picture, shape or barcode
                    // children, right edges for right-aligned or those types, mirroring the rule
                    // applied to the dragged object in doSnapping.
                    if (child.isAlignedLeft() || child.isPictureField() || child.isShapeField() || child.isBarCodeField())
                    {
                        // An existing anchor at the same x is not duplicated; conditionalUpdate is
                        // given the new vertical range instead, so fields stacked on different
                        // lines share one anchor.
                        UIAVFireDragAndDropHorzSnapInformation beginningElement = horizontalBeginningPositions.findElement(xBeg);
                        if (beginningElement == null)
                        {
                            horizontalBeginningPositions.add(new UIAVFireDragAndDropHorzSnapInformation(xBeg, yTop, yBottom, null));
                        }
                        else
                        {
                            beginningElement.conditionalUpdate(yTop, yBottom);
                        }
                    }
                    if (child.isAlignedRight() || child.isPictureField() || child.isShapeField() || child.isBarCodeField())
                    {
                        UIAVFireDragAndDropHorzSnapInformation endingElement = horizontalEndingPositions.findElement(xEnd);
                        if (endingElement == null)
                        {
                            horizontalEndingPositions.add(new UIAVFireDragAndDropHorzSnapInformation(xEnd, yTop, yBottom, null));
                        }
                        else
                        {
                            endingElement.conditionalUpdate(yTop, yBottom);
                        }
                    }
                }
            }
        }

        UIAVFireDragAndDropHorzSnapInformationCollection result = new UIAVFireDragAndDropHorzSnapInformationCollection(horizontalBeginningPositions, horizontalEndingPositions);

        return result;
    }
    @Override
    public boolean isValidDropTest()
    {
        // 0 is a plain successful placement and 3 a placement attached to an aligner; every other
        // code counts as invalid.
        return (iDropTest == 0 || iDropTest == 3);
    }
    @Override
    public void setDropCode(int code)
    {
        iDropTest = code;
    }
    @Override
    public int getDropCode()
    {
        return iDropTest;
    }
    private void setDropState(int code)
    {
        iDropState = code;
    }
    /**
     * Records a failed drop and always returns 1, the drop state it sets, regardless of the error
     * number. In test mode (hover) it only clears the hover target and highlighting; on the real
     * drop it also removes the drag panel, restores the selection boxes and erases the snap grid.
     * The numeric error goes into iDropTest, and the target and last highlighted panel are
     * cleared.
     */
    @Override
    public int reportDraggingError(int error,UIAVFireDisplayObject panel,boolean bTest,String sErrorMessage)
    {
        panel.setHoverTarget(null);
        UIAFireObject pane = panel.getPane();
        if (pane != null)
        {
            UIAVFireDisplayObject dragPanel = pane.getDragPanel();
            if (!bTest)
            {
                if (dragPanel != null)
                {
                    panel.getFireDesignerVisualObject().removeDragPanel(dragPanel);
                }
                panel.getReportDisplayer().setLastSelectedObjectBoxes(pane);
                eraseSnapGrid(panel);
            }
        }
        else if (thePanel != null)
        {
            eraseSnapGrid(thePanel.getReportDisplayer());
        }
        if (lastPanelTarget != null)
        {
            lastPanelTarget.showDropUnselected();
        }
        lastPanelTarget = null;
        setDropCode(error);
        setDropState(1);
        m_TargetParentComponent = null;
        return iDropState;
    }

    /**
     * Resolves the report displayer of the given panel and erases its snap grid; a missing
     * displayer or report view is skipped silently.
     */
    private void eraseSnapGrid(UIAVFireDisplayObject panel)
    {
        UIAFireReportView reportDisplayer = panel.getReportDisplayer();
        if (reportDisplayer != null)
        {
            eraseSnapGrid(reportDisplayer);
        }
    }

    private void eraseSnapGrid(UIAFireReportView reportDisplayer)
    {
        if (reportDisplayer != null)
        {
            UIAVFireReportView reportViewSwingObject = reportDisplayer.getReportView();
            if (reportViewSwingObject != null)
            {
                reportViewSwingObject.eraseSnapGrid();
            }
        }
    }

    /**
     * Success report used by the ruler and aligner paths: on a real drop it removes the drag panel
     * and erases the grid, and in every case sets drop state 0. Unlike reportDraggingSuccess it
     * does not touch the target or the coordinates.
     */
    private void reportDraggingSuccessOnAligner(UIAVFireDisplayObject panel,boolean bTest)
    {
        if (!bTest)
        {
            UIAFireObject pane = panel.getPane();
            UIAVFireDisplayObject dragPanel = pane.getDragPanel();
            panel.getFireDesignerVisualObject().removeDragPanel(dragPanel);
            eraseSnapGrid(panel);
        }
        setDropState(0);
    }

    /**
     * Asks the margin control for the aligner matching the drag panel's absolute position; callers
     * handle a null result.
     */
    public UIAVFireAlignerPanel getMatchingAlignerForDragPanel(UIAFireObject fireObject) {
        UIAVFireDisplayObject dragPanel = fireObject.getDragPanel();
        return thePanel.getFireDesignerPanelVisualObject().getMarginControl().findAlignerAbsolute(dragPanel);
    }

    /**
     * Commits or previews a successful placement. In test mode it only refreshes aligner
     * highlighting and stores the target and relative location; on a real drop it also removes the
     * drag panel, may register a new or existing aligner, and computes x, y, width and height in
     * universal units.
     */
    @Override
    public void reportDraggingSuccess(UIAVFireDisplayObject panel,boolean bTest,UIAVFireDisplayObject theOldContainer,UIAVFireDisplayObject theNewContainer,Point ptAbsLocation,Dimension dimDragSize,Dimension dimOriginalDragSize,Point ptRelativeLocation,int xUniversalOverride,int yUniversalOverride,final UIAFireAlignerInfo aligner,boolean insideAlignerDrop, int iValueToSnap, int iOriginalValueToSnap)
    {
        // Selections of five or more objects switch to an optimized mode that skips the repaint,
        // the drag panel removal and the grid erase, and unhighlights by flag instead of
        // showDropUnselected.
        boolean optimizationMode = false;
        ArrayList<UIAFireObject> selection = panel.getReportDisplayer().getSelectedObjects();
        if (selection.size() >= 5)
        {
            optimizationMode = true;
        }
        // During hover with a snapped aligner, the aligner is highlighted through dropNearAligner
        // in test mode, unless another field in the new container already uses it; a drag panel
        // that is no longer on screen just clears the highlight.
        if (bTest && aligner != null && iOriginalValueToSnap != -1)
        {
            UIAVFireAlignerPanel alignerPanel = getMatchingAlignerForDragPanel(panel.getPane());
            if (isAnotherFieldInThisContainerOnThisAligner(theNewContainer,panel,alignerPanel))
            {
                alignerPanel = null;
            }
            if (alignerPanel != null)
            {
                Point ptAbsDragLocation = new Point(0,0);
                try
                {
                    ptAbsDragLocation = panel.getPane().getDragPanel().getLocationOnScreen();
                    dropNearAligner(false, theOldContainer, ptAbsLocation, dimDragSize, dimOriginalDragSize, ptRelativeLocation, alignerPanel, ptAbsDragLocation);
                }
                catch (final IllegalComponentStateException e1)
                {
                    UIAFireDesigner.getLogger().info(getClass().getSimpleName()+" has IllegalComponentStateException: " +e1);
                    resetAlignerHighlighting();
                }
            }
        }
        else if (!insideAlignerDrop) {
            if (optimizationMode)
            {
                resetAlignerHighlightingOptimized();
            }
            else
            {
                resetAlignerHighlighting();
            }
        }
        UIAVFireAlignerPanel alignerPanel = null;
        if (!bTest)
        {
            // A snapped drop (original snap value not -1) with no usable aligner records a new
            // aligner at the snap position, converted to a total horizontal offset and tagged with
            // the object's alignment.
            if (iOriginalValueToSnap != -1)
            {
                alignerPanel = getMatchingAlignerForDragPanel(panel.getPane());
                if (isAnotherFieldInThisContainerOnThisAligner(theNewContainer,panel,alignerPanel))
                {
                    alignerPanel = null;
                }
                if (alignerPanel == null && panel.getPane().getDragOperationData() != null)
                {
                    int posNewAligner = iValueToSnap;
                    posNewAligner = panel.getPane().getTotalHorizontalPhysicalOffset(panel.getModel(), panel.getBand(), panel.getSection(), posNewAligner);
                    panel.getPane().getDragOperationData().setNewAligner(posNewAligner,panel.getPane().getFireAlignment().getAlignment());
                }
            }
            UIAFireObject pane = panel.getPane();
            UIAVFireDisplayObject dragPanel = pane.getDragPanel();
            // A dragged window lives in a field container; that container's pane is refreshed so
            // the moved window shows correctly.
            if (pane.isWindow())
            {
                UIAVFireFieldContainerPanel diagrammParent = (UIAVFireFieldContainerPanel)panel.getParent();
                UIAFireObject diagrammPane = diagrammParent.getPane();
                if (diagrammPane != null)
                {
                    diagrammPane.lightRefreshObject();
                }
            }
            panel.setHoverTarget(theNewContainer);
            if (!optimizationMode)
            {
                // Repaints the area the drag image covered before the drag panel is removed.
                thePanel.getFireDesignerVisualObject().paintImmediately(ptAbsLocation.x, ptAbsLocation.y, dimDragSize.width, dimDragSize.height);
            }
            if (!optimizationMode)
            {
                panel.getFireDesignerVisualObject().removeDragPanel(dragPanel);
            }
            if (!optimizationMode)
            {
                eraseSnapGrid(panel);
            }
        }
        m_TargetParentComponent = theNewContainer;
        m_ptRelativeLocation = ptRelativeLocation;
        if (!bTest)
        {
            // The value converted from the relative location is always replaced: by
            // xUniversalOverride when nothing snapped, otherwise by the snap value. Lines inside a
            // section then get the left margin added, e.g. override 4000 with margin 500 gives
            // 4500; a negative result falls back to the override.
            int universalX = panel.getPane().convertHorizontalVisualToUniversal(ptRelativeLocation.x);
            if (iValueToSnap ==-1)
            {
                universalX = xUniversalOverride;
            }
            else
            {
                universalX = iValueToSnap;
            }
            if (theNewContainer instanceof UIAVFireLinePanel && theNewContainer.getParent().getParent() instanceof UIAVFireSectionPanel)
            {
                int leftMargin = panel.getClientDataBank().getLeftMargin();
               universalX += leftMargin;
            }
            if (universalX < 0)
            {
                universalX = xUniversalOverride;
            }
            setX(universalX);
            y = panel.getPane().convertVerticalVisualToUniversal(ptRelativeLocation.y);
            // For containers whose grandparent is a section an explicit override replaces the
            // margin-adjusted value, so in the example above x becomes 4000 again.
            if (xUniversalOverride!= -1 && theNewContainer.isGrandParentSection())
            {
                setX(xUniversalOverride);
            }
            // The insertion paths pass -1 here, so y normally comes from the visual-to-universal
            // conversion of the relative y.
            if (yUniversalOverride != -1)
            {
                y = yUniversalOverride;
            }
            // A changed drag width means the width was adjusted during testing, so the visual
            // width is converted; otherwise the physical width is kept to avoid rounding from a
            // visual round trip.
            if (dimDragSize.width != dimOriginalDragSize.width)
            {
                width = panel.getClientDataBank().convertHorizontalVisualToUniversal(dimDragSize.width);
            }
            else
            {
                width = panel.getPane().getPhysicalSize().width;
            }
            height = panel.getClientDataBank().convertVerticalVisualToUniversal(dimDragSize.height);
            if (lastPanelTarget != null)
            {
                if (optimizationMode)
                {
                    lastPanelTarget.bDropSelected = false;
                }
                else
                {
                    lastPanelTarget.showDropUnselected();
                }
            }
            lastPanelTarget = null;
            // When the drop attaches to an aligner, x is replaced by the aligner position relative
            // to the new container and the object is registered with that aligner.
            if (alignerPanel != null)
            {
                connectedAligner = alignerPanel.getId();
                setX(thePanel.getPane().getAlignerX(m_TargetParentComponent.getPane(), alignerPanel.getAligner()));
                alignerPanel.getAligner().addAlignedDisplayObject(thePanel.getPane());
            }
        }
        setDropState(0);
    }

    private void setDragIndividualOffset(Point point)
    {
        ptOffset = point;
    }

    /**
     * Stores whatever dropTesting returns, so error paths leave 1 (the state from
     * reportDraggingError) in the drop code.
     */
    @Override
    public int getDropTest(boolean bDropped,boolean bShift,boolean bSkipSnappingReq, UIAVFireDragAndDropOperationData dndOpData)
    {
        iDropTest = dropTesting(bDropped,bShift,bSkipSnappingReq,dndOpData);
        return iDropTest;
    }

    /**
     * Walks sortedFields and returns the last field before the first one whose x exceeds x; with
     * fields at 10, 50 and 90 and x = 60 the result is the field at 50, and x = 50 also gives 50
     * because the test is strict. Returns null when the first field is already beyond x.
     */
    private UIAVFireDisplayObject getPreviousField(int x,ArrayList<UIAVFireDisplayObject> sortedFields)
    {
        UIAVFireDisplayObject prevField = null;
        for (UIAVFireDisplayObject testField : sortedFields)
        {
            if (testField.getLocation().x > x)
            {
                return prevField;
            }
            prevField = testField;
        }

        return prevField;
    }
    /**
     * Returns the first field whose x is greater than x, or null; for fields at 10, 50 and 90 and
     * x = 60 that is the field at 90.
     */
    private UIAVFireDisplayObject getNextField(int x,ArrayList<UIAVFireDisplayObject> sortedFields)
    {
        for (UIAVFireDisplayObject testField : sortedFields)
        {
            if (testField.getLocation().x > x)
            {
                return testField;
            }
        }

        return null;
    }

    /**
     * Shifts the point used to find the hover object downwards. With the use-middle option, a
     * panel no taller than defaultLineVisualHeight*96*1333/72000 (integer arithmetic: 10 gives
     * 1279680/72000 = 17) is probed at half its height plus one; otherwise the point moves 3
     * pixels down.
     */
    public Point getAdjustedHoverSearchPoint(Point ptSearchPoint)
    {
        Point ptBase = new Point(ptSearchPoint);
        if (thePanel.getClientDataBank().isUseMiddle())
        {
            if (thePanel.getHeight()<= thePanel.getClientDataBank().getDefaultLineVisualHeight()*96*1333/72000)
            {
                ptBase.y += thePanel.getHeight()/2+1;
            }
            else
            {
                ptBase.y += 3;
            }
        }
        else
        {
            ptBase.y += 3;
        }

        return ptBase;
    }

    /**
     * Computes where the drag panel should sit this pass. It converts the drag position into
     * universal units relative to the left margin, looks for beginning and ending anchors, keeps
     * at most one of them, checks that the snapped position lies over a legal target and moves the
     * drag panel there or back. Returns null when the drag cannot continue; iValueToSnap in the
     * result is -1 when nothing snapped.
     */
    public UIAVFireDragAndDropSnappingParameters doSnapping(Component dragPanel,Point ptSearchLocation, boolean bSkipSnappingReq)
    {
        // Copy of the unsnapped location, restored when a snap turns out to be illegal.
        Point ptOriginalSearchLocation = new Point(ptSearchLocation.x,ptSearchLocation.y);
        UIAFireAlignerInfo snapToAligner = null;
        Point ptAbsDragLocation;
        try
        {
            // getLocationOnScreen throws when the drag panel is no longer showing; the drag is
            // then reported as error 1 in test mode and null makes dropTesting return 1.
            ptAbsDragLocation = dragPanel.getLocationOnScreen();
        }
        catch (final IllegalComponentStateException e1)
        {
            UIAFireDesigner.getLogger().info(getClass().getSimpleName()+" has IllegalComponentStateException: " +e1);
            reportDraggingError(1, thePanel, true,"Exception - Drag Panel is Gone.");
            return null;
        }
        boolean bSkipSnapping = bSkipSnappingReq;
        UIAVFireDesigner designerVisualObject = thePanel.getFireDesignerVisualObject();
        if (designerVisualObject == null)
        {
            reportDraggingError(5, thePanel, true,"Exception - designer visual object is broken");
            return null;
        }
        // Visual x is made relative to the margin control and auxiliary tool column before
        // conversion, then the left margin is removed, so anchor positions and search positions
        // use the same origin.
        int iLeftToolOffset = designerVisualObject.getAuxiliaryToolWidth();
        int xMarginControlVisualOffset = thePanel.getMarginControl().getLocation().x;
        int iLeftMargin = thePanel.getPane().getClientDataBank().getLeftMargin();
        int yAbsoluteOffset = thePanel.getMarginControl().getLocationOnScreen().y + thePanel.getPane().getClientDataBank().getRulerHeight();
        int iSnapPhysicalSearchX = thePanel.getPane().convertHorizontalVisualToUniversal(ptSearchLocation.x - xMarginControlVisualOffset - iLeftToolOffset);
        iSnapPhysicalSearchX -= iLeftMargin;
        // iPhysicalSearchX is taken from the drag panel's screen position rather than the search
        // location and is returned unchanged even when a snap applies.
        int iVisualXOffset = ptAbsDragLocation.x - thePanel.getMarginControl().getLocationOnScreen().x;
        int iPhysicalSearchX = thePanel.getPane().convertHorizontalVisualToUniversal(iVisualXOffset);
        iPhysicalSearchX -= iLeftMargin;
        // Right edge used for ending anchors: snap search x plus the object's physical width.
        int iPhysicalSearchCX = iSnapPhysicalSearchX + thePanel.getPane().getPhysicalSize().width;
        UIAVFireDragAndDropHorzSnapInformation begSnap = null, endSnap = null;
        // Windows never snap, and neither does any pass whose caller requested skipping.
        if (!thePanel.getPane().isWindow() && !bSkipSnapping)
        {
            begSnap = getValueToSnap(iSnapPhysicalSearchX, true);
            endSnap = getValueToSnap(iPhysicalSearchCX, false);
        }

        // Beginning anchors only apply to left-aligned, shape, picture or barcode objects, ending
        // anchors only to right-aligned or those types.
        if (!(thePanel.getPane().isShapeField() || thePanel.getPane().isPictureField() || thePanel.getPane().isBarCodeField() || thePanel.getPane().isAlignedLeft()))
        {
            begSnap = null;
        }
        if (!(thePanel.getPane().isShapeField() || thePanel.getPane().isPictureField() || thePanel.getPane().isBarCodeField() || thePanel.getPane().isAlignedRight()))
        {
            endSnap = null;
        }
        // When both edges found anchors only one is kept: an aligner-backed beginning wins, then
        // an aligner-backed ending, otherwise the smaller temp value; e.g. 3 against 7 keeps the
        // beginning, and a tie also keeps it.
        if (begSnap != null && endSnap != null)
        {
            if (begSnap.getAligner() != null)
            {
                endSnap = null;
            }
            else if (endSnap.getAligner() != null)
            {
                begSnap = null;
            }
            else
            {
                int iBeg = begSnap.getTempValue();
                int iEnd = endSnap.getTempValue();
                if (iBeg <= iEnd)
                {
                    endSnap = null;
                }
                else
                {
                    begSnap = null;
                }
            }
        }
        int iValueToSnap = -1;
        int top1=-1,top2=-1;
        int bottom1=-1,bottom2=-1;
        int iLocationToPaintGridLine1 = -1;
        int iLocationToPaintGridLine2 = -1;
        // Drag y converted to report coordinates: screen y minus the margin control's screen y and
        // the ruler height, plus the vertical scroll origin, matching the anchor's vertical range.
        int yAbsSearch = ptAbsDragLocation.y;
        yAbsSearch -= yAbsoluteOffset ;
        yAbsSearch += (thePanel.getPane().getDesignerPanel().getScrollPane().getFireScrollOriginY());
        if (endSnap != null)
        {
            // An ending snap places the left edge so the right edge meets the anchor: anchor 12000
            // with width 3000 gives 9000. The absolute drag x is shifted by the same amount as the
            // search x.
            iValueToSnap = endSnap.physUnitsX - thePanel.getPane().getPhysicalSize().width;
            ptAbsDragLocation.x -= ptSearchLocation.x;
            ptSearchLocation.x = thePanel.getPane().convertHorizontalUniversalToVisual(iValueToSnap);
            // The grid line is drawn at the anchor plus left margin, since the visual grid
            // includes the margin the physical values exclude.
            iLocationToPaintGridLine2 = thePanel.getPane().convertHorizontalUniversalToVisual(endSnap.physUnitsX+iLeftMargin);
            ptAbsDragLocation.x += ptSearchLocation.x;
            top2 = endSnap.visualUnitsTop;
            bottom2 = endSnap.visualUnitsBottom;
            // The drawn line spans from the drag position to the nearer end of the anchor's range
            // when the drag lies above or below it; inside the range the anchor's own span is
            // kept.
            if (yAbsSearch<top2)
            {
                bottom2 = top2;
                top2 = yAbsSearch;
            }
            if (yAbsSearch > bottom2)
            {
                top2 = bottom2;
                bottom2 = yAbsSearch;
            }
        }
        if (begSnap != null)
        {
            // Beginning snap: the anchor itself becomes the left edge, with the same grid line and
            // vertical-range handling as the ending case.
            iValueToSnap = begSnap.physUnitsX;
            ptAbsDragLocation.x -= ptSearchLocation.x;
            ptSearchLocation.x = thePanel.getPane().convertHorizontalUniversalToVisual(begSnap.physUnitsX);
            iLocationToPaintGridLine1 = thePanel.getPane().convertHorizontalUniversalToVisual(begSnap.physUnitsX+iLeftMargin);
            ptAbsDragLocation.x += ptSearchLocation.x;
            top1 = begSnap.visualUnitsTop;
            bottom1 = begSnap.visualUnitsBottom;
            if (yAbsSearch<top1)
            {
                bottom1 = top1;
                top1 = yAbsSearch;
            }
            if (yAbsSearch>bottom1)
            {
                top1 = bottom1;
                bottom1 = yAbsSearch;
            }
        }
        // A snap is only accepted if the object at the snapped position is a legal drop target,
        // probed through getHoverObject after drawing the grid.
        if (endSnap != null || begSnap != null)
        {
            Object panelDropTarget = null;
            thePanel.getPane().getReportView().getReportView().drawSnapGridForHorizontalMove(iLocationToPaintGridLine1,top1,bottom1,iLocationToPaintGridLine2,top2,bottom2);
            Point ptSnap = dragPanel.getLocation();
            boolean bLegalPosition = false;
            if (begSnap != null)
            {
                ptSnap.x = iLocationToPaintGridLine1+xMarginControlVisualOffset+iLeftToolOffset;
                int marginAdjustedX = ptSnap.x;
                // The probe point uses the snapped grid x plus the margin and tool offsets and the
                // search y without the ruler, adjusted downwards by getAdjustedHoverSearchPoint.
                Point ptOffsetToHoverObject = new Point(marginAdjustedX,ptSearchLocation.y-thePanel.getPane().getClientDataBank().getRulerHeight());
                ptOffsetToHoverObject = getAdjustedHoverSearchPoint(ptOffsetToHoverObject);
                panelDropTarget = getHoverObject(ptOffsetToHoverObject, true);
                if (panelDropTarget == null)
                {
                    return null;
                }
                else if (panelDropTarget.equals(thePanel))
                {
                    bLegalPosition = true;
                    if (begSnap.getAligner() != null)
                    {
                        snapToAligner = begSnap.getAligner();
                    }
                }
                else if (panelDropTarget instanceof UIAVFireFieldPanel && (((UIAVFireFieldPanel)panelDropTarget).getPane().isDragged() == false))
                {

                }
                else if (panelDropTarget instanceof UIAVFireFieldPanel || panelDropTarget instanceof UIAVFireLinePanel || panelDropTarget instanceof UIAVFireFieldContainerPanel || panelDropTarget instanceof UIAVFireSectionProxyPanel)
                {
                    bLegalPosition = true;
                    if (begSnap.getAligner() != null)
                    {
                        snapToAligner = begSnap.getAligner();
                    }
                }
                else if (panelDropTarget instanceof UIAVFireNewTitlePanel)
                {

                }
                else
                {
                    ptSnap.x = ptSearchLocation.x;
                }
            }
            // The ending anchor is only tried when the beginning did not yield a legal position.
            // The probe x is the anchor minus the drag width, passed through universal units to
            // add the left margin before converting back.
            if (!bLegalPosition && endSnap != null)
            {
                ptSnap.x = (iLocationToPaintGridLine2+xMarginControlVisualOffset+iLeftToolOffset) - dragPanel.getSize().width;
                int marginAdjustedX = ptSnap.x;
                marginAdjustedX = thePanel.getPane().convertHorizontalVisualToUniversal(marginAdjustedX);
                marginAdjustedX += iLeftMargin;
                marginAdjustedX = thePanel.getPane().convertHorizontalUniversalToVisual(marginAdjustedX);
                Point ptOffsetToHoverObject = new Point(marginAdjustedX,ptSearchLocation.y-thePanel.getPane().getClientDataBank().getRulerHeight());
                ptOffsetToHoverObject = getAdjustedHoverSearchPoint(ptOffsetToHoverObject);
                panelDropTarget = getHoverObject(ptOffsetToHoverObject, true);
                if (panelDropTarget == null)
                {
                    return null;
                }
                else if (panelDropTarget.equals(thePanel))
                {
                    bLegalPosition = true;
                    if (endSnap.getAligner() != null)
                    {
                        snapToAligner = endSnap.getAligner();
                    }
                }
                else if (panelDropTarget instanceof UIAVFireFieldPanel && (((UIAVFireFieldPanel)panelDropTarget).getPane().isDragged() == false))
                {
                    // An ending snap over a field that is not being dragged is dropped, leaving
                    // the position illegal.
                    endSnap = null;
                }
                else if (panelDropTarget instanceof UIAVFireFieldPanel || panelDropTarget instanceof UIAVFireLinePanel || panelDropTarget instanceof UIAVFireFieldContainerPanel || panelDropTarget instanceof UIAVFireSectionProxyPanel)
                {
                    bLegalPosition = true;
                    if (endSnap.getAligner() != null)
                    {
                        snapToAligner = endSnap.getAligner();
                    }
                }
                else if (panelDropTarget instanceof UIAVFireNewTitlePanel)
                {

                }
                else
                {
                    ptSnap.x = ptSearchLocation.x;
                }
            }
            // A title panel under either probe always makes the snap illegal.
            if (panelDropTarget instanceof UIAVFireNewTitlePanel)
            {
                bLegalPosition = false;
            }
            // A legal snap moves the drag panel to the snapped x at the search y; an illegal one
            // restores the original location, erases the grid and clears the snap value.
            if (bLegalPosition)
            {
                ptSnap.y = ptSearchLocation.y;
                dragPanel.setLocation(ptSnap);
            }
            else
            {
                iValueToSnap = -1;
                dragPanel.setLocation(ptOriginalSearchLocation);
                thePanel.getPane().getReportView().getReportView().eraseSnapGrid();
            }
        }
        else
        {
            thePanel.getPane().getReportView().getReportView().eraseSnapGrid();
            dragPanel.setLocation(ptSearchLocation);
            iValueToSnap = -1;
        }

        return new UIAVFireDragAndDropSnappingParameters(ptAbsDragLocation,ptSearchLocation,iValueToSnap,iPhysicalSearchX, snapToAligner);
    }

    /**
     * Returns 0 when the dragged object may go into panelTarget, or the value from
     * reportDraggingError otherwise. Dropping onto itself is accepted. Only fields, line
     * containers and field containers may be dropped; a window must stay inside its own parent
     * field container, and other objects need a line, field container, section or section proxy.
     */
    public int dropTestErrorChecking(UIAVFireDisplayObject panelTarget, boolean bDropped)
    {
        if (panelTarget.equals(thePanel))
        {
            return 0;
        }
        if (!(thePanel instanceof UIAVFireFieldPanel || thePanel instanceof UIAVFireLineContainerPanel || thePanel instanceof UIAVFireFieldContainerPanel))
        {
            return reportDraggingError(13,thePanel,!bDropped,"Can only drop lines, fields, containers, sections, and bands");
        }
        if (thePanel.getPane().isWindow())
        {
            if (!(panelTarget instanceof UIAVFireFieldContainerPanel))
            {
                return reportDraggingError(21,thePanel,!bDropped,"Cannot drop window outside its container");
            }
            if (!panelTarget.equals(thePanel.getParent()))
            {
                return reportDraggingError(21,thePanel,!bDropped,"Cannot drop window outside its container");
            }
        }
        else
        {

            if (!((panelTarget instanceof UIAVFireLinePanel)||(panelTarget instanceof UIAVFireFieldContainerPanel) ||
                    (panelTarget instanceof UIAVFireSectionPanel) || (panelTarget instanceof UIAVFireSectionProxyPanel)))
            {
                return reportDraggingError(9, thePanel, !bDropped, "Can only drop lines and fields in xysections or containers");
            }
        }
        return 0;
    }

    /**
     * Resolves the real container for a drop over panelDropTarget and turns the drag position into
     * universal coordinates relative to it, then delegates to dropTestInsertion. The ruler/aligner
     * branch skips most redirection; the normal branch redirects compact containers, dragged
     * targets and field targets, refuses containers inside the dragged object and applies the snap
     * value.
     */
    public int dropInTargetTesting(boolean bDropped, boolean bShiftDown, UIAVFireDisplayObject panelDropTarget, Point ptAbsLocation, Point ptAbsDragLocation, int iValueToSnap, Dimension dimDragSize, Dimension dimOriginalDragSize, UIAVFireDisplayObject theOldParentPanel, boolean bFromMarginControl, Point ptSearchLocationToFindHoverObject, Point ptOrigin, @Nullable UIAFireAlignerInfo aligner, boolean inAlignerSetCode, int iOriginalSnapPosition, int physXSearch)
    {
        if (bFromMarginControl)
        {
            // Ruler path: the relative location is measured from the hover object, highlighting is
            // only updated when not called from aligner code, and y keeps the object's current
            // physical y so a ruler drop only moves horizontally.
            if (panelDropTarget == null)
            {
                return reportDraggingError(8,thePanel,!bDropped,"Hover object is null.");
            }
            Point ptAbsHoverLocation = panelDropTarget.getLocationOnScreen();
            Point ptRelativeLocation = new Point(ptAbsDragLocation.x - ptAbsHoverLocation.x,ptAbsDragLocation.y - ptAbsHoverLocation.y);
            if (!inAlignerSetCode)
            {
                if (lastPanelTarget != null)
                {
                    if (!lastPanelTarget.equals(panelDropTarget))
                    {
                        lastPanelTarget.showDropUnselected();
                        panelDropTarget.showDropSelected();
                    }
                }
                else
                {
                    panelDropTarget.showDropSelected();
                }
                lastPanelTarget = panelDropTarget;
            }
            int xInsertedObjectRelativeUniversalLocation =  thePanel.getPane().convertHorizontalVisualToUniversal(ptRelativeLocation.x);
            int yInsertedObjectRelativeUniversalLocation = (int)thePanel.getPane().getPhysicalLocation().getY();
            // Lines inside a section measure x after the left margin, so it is subtracted here;
            // reportDraggingSuccess adds it back for the same container type.
            if (panelDropTarget instanceof UIAVFireLinePanel && panelDropTarget.getParent().getParent() instanceof UIAVFireSectionPanel)
            {
                int leftMargin = panelDropTarget.getClientDataBank().getLeftMargin();
                xInsertedObjectRelativeUniversalLocation -= leftMargin;
            }
            return dropTestInsertion(panelDropTarget,bDropped,ptRelativeLocation,xInsertedObjectRelativeUniversalLocation,yInsertedObjectRelativeUniversalLocation,ptAbsLocation,dimDragSize,dimOriginalDragSize,theOldParentPanel,bShiftDown, iValueToSnap, ptSearchLocationToFindHoverObject, true,aligner,inAlignerSetCode,iOriginalSnapPosition);
        }
        // A compact container is never the target itself: an empty one is an error, otherwise its
        // first child is used, or its last child when the first child is a line lying above the
        // drop point.
        if (panelDropTarget instanceof UIAVFireCompactContainerPanel)
        {
            UIAVFireCompactContainerPanel thisCompactContainer = (UIAVFireCompactContainerPanel)panelDropTarget;
            if (thisCompactContainer.getComponents().length == 0)
            {
                return reportDraggingError(7, thePanel , !bDropped,"Cannot drop fields into compact container!");
            }
            UIAVFireDisplayObject testChild = (UIAVFireDisplayObject)thisCompactContainer.getComponent(0);
            if (testChild == null)
            {
                return reportDraggingError(7, thePanel , !bDropped,"Cannot drop fields into compact container!");
            }
            if (testChild instanceof UIAVFireLinePanel)
            {
                Point ptAbsLineLoc = testChild.getLocationOnScreen();
                if (ptAbsLineLoc.y < ptAbsLocation.y)
                {
                    testChild = (UIAVFireDisplayObject)thisCompactContainer.getComponent(thisCompactContainer.getComponentCount()-1);
                }
            }
            panelDropTarget = testChild;
        }
        // A target that is itself being dragged (it has a drag panel) is replaced by its parent.
        if (panelDropTarget.getPane() != null && panelDropTarget.getPane().getDragPanel() != null)
        {
            panelDropTarget = (UIAVFireDisplayObject)panelDropTarget.getParent();
        }
        UIAVFireDisplayObject panelTarget = panelDropTarget;
        if (panelTarget == null)
        {
            return reportDraggingError(8,thePanel,!bDropped,"Hover object is null.");
        }
        boolean bRedirected = false;
        Point ptRelativeLocation = new Point(0,0);
        boolean goAboveContainer = false;
        // Dragged line containers have to land above the container they are in, so field targets
        // climb further for them.
        if (thePanel instanceof UIAVFireLineContainerPanel)
        {
            goAboveContainer = true;
        }
        // Over a field, a dragged object normally targets the field's parent; a line container
        // climbs to the enclosing line container and takes its parent. The relative location is
        // recomputed from the new target.
        if (panelTarget instanceof UIAVFireFieldPanel)
        {
            Point ptAbsTargetLocation = panelTarget.getLocationOnScreen();
            ptRelativeLocation = new Point(ptAbsDragLocation.x - ptAbsTargetLocation.x,ptAbsDragLocation.y - ptAbsTargetLocation.y);
            Dimension dimTarget = panelTarget.getSize();
            int horzOffset = dimTarget.width-ptRelativeLocation.x;
            horzOffset = thePanel.getPane().convertHorizontalVisualToUniversal(horzOffset);
            if (thePanel.getPane().getDragPanel() != null)
            {
                if (goAboveContainer == false)
                {
                    panelTarget = (UIAVFireDisplayObject)panelTarget.getParent();
                }
                else
                {
                    while (panelTarget != null && !(panelTarget instanceof UIAVFireLineContainerPanel))
                    {
                        if (!(panelTarget.getParent() instanceof UIAVFireDisplayObject))
                        {
                            return reportDraggingError(6,thePanel,!bDropped,"Cannot drop field outside the report!");
                        }
                        panelTarget = (UIAVFireDisplayObject)panelTarget.getParent();
                    }
                    if (panelTarget != null)
                    {
                        panelTarget = (UIAVFireDisplayObject)panelTarget.getParent();
                        ptAbsTargetLocation = panelTarget.getLocationOnScreen();
                        ptRelativeLocation = new Point(ptAbsDragLocation.x - ptAbsTargetLocation.x,ptAbsDragLocation.y - ptAbsTargetLocation.y);
                        panelDropTarget = panelTarget;
                    }
                }
            }
            else
            {
                // Without a drag panel the drop is only allowed near the field's right edge: the
                // distance from the drag x to that edge, in universal units, must be at most 1000.
                // The target then becomes the parent, with relative x at the field's right edge.
                if (horzOffset > 1000)
                {
                    return reportDraggingError(6,thePanel,!bDropped,"Dropping on field but not close enough to the edge");
                }
                else
                {
                    Point ptOldDrop = panelTarget.getLocation();
                    panelTarget = (UIAVFireDisplayObject)panelTarget.getParent();
                    panelDropTarget = panelTarget;
                    ptRelativeLocation = new Point(ptOldDrop.x + dimTarget.width, ptRelativeLocation.y);
                    bRedirected = true;
                }
            }
        }
        int errorCode = dropTestErrorChecking(panelDropTarget,bDropped);
        if (errorCode != 0)
        {
            return errorCode;
        }
        // Walks up from the target; if the dragged object is among the ancestors the target
        // becomes the dragged object's parent, so nothing is dropped into itself.
        Container panelTargetTest = panelTarget;
        while (panelTargetTest != null)
        {
            if (!(panelTargetTest instanceof UIAVFireDisplayObject))
            {
                break;
            }
            if (panelTargetTest.equals(thePanel))
            {
                panelTarget = (UIAVFireDisplayObject)thePanel.getParent();
                break;
            }
            panelTargetTest = panelTargetTest.getParent();
        }
        // A redirected target already has its relative location at the field edge; otherwise it is
        // measured from the target's screen position.
        if (!bRedirected)
        {
            Point ptAbsHoverLocation = panelTarget.getLocationOnScreen();
            ptRelativeLocation = new Point(ptAbsDragLocation.x - ptAbsHoverLocation.x,ptAbsDragLocation.y - ptAbsHoverLocation.y);
        }
        // Moves the selection highlight to the new target; when the target is unchanged the hover
        // target is highlighted again.
        if (lastPanelTarget != null)
        {
            if (!lastPanelTarget.equals(panelTarget))
            {
                lastPanelTarget.showDropUnselected();
                panelTarget.showDropSelected();
            }
            else
            {
                panelDropTarget.showDropSelected();
            }
        }
        else
        {
            panelTarget.showDropSelected();
        }
        lastPanelTarget = panelTarget;
        int xInsertedObjectRelativeUniversalLocation =  thePanel.getPane().convertHorizontalVisualToUniversal(ptRelativeLocation.x);
        int yInsertedObjectRelativeUniversalLocation =  thePanel.getPane().convertVerticalVisualToUniversal(ptRelativeLocation.y);
        if (panelTarget instanceof UIAVFireLinePanel && panelTarget.getParent().getParent() instanceof UIAVFireSectionPanel)
        {
            int leftMargin = panelTarget.getClientDataBank().getLeftMargin();
            xInsertedObjectRelativeUniversalLocation -= leftMargin;
        }
        // A snapped value is absolute, so the parent's total horizontal offset is subtracted to
        // make it target-relative and it replaces the converted x; ptOrigin (the scroll amount
        // from dropTesting) is added to the relative location.
        if (iValueToSnap != -1)
        {
            // make the snapped value relative to the target
            int xTargetOffset = panelTarget.getPane().getParentTotalHorizontalPhysicalOffset(panelTarget.getModel(), panelTarget.getBand(), panelTarget.getSection(), 0);
            iValueToSnap -= xTargetOffset;
            xInsertedObjectRelativeUniversalLocation = iValueToSnap;
            ptRelativeLocation.x += (ptOrigin.x);
            ptRelativeLocation.y += (ptOrigin.y);

        }
        // x may go left of the container origin only by the left margin: with margin 500, -500
        // passes and -600 is rejected.
        if (xInsertedObjectRelativeUniversalLocation < -thePanel.getClientDataBank().getLeftMargin())
        {
            return reportDraggingError(21,thePanel,!bDropped,"Attempt to drop object outside the report displayer");
        }
        return dropTestInsertion(panelTarget,bDropped,ptRelativeLocation,xInsertedObjectRelativeUniversalLocation,yInsertedObjectRelativeUniversalLocation,ptAbsLocation,dimDragSize,dimOriginalDragSize,theOldParentPanel,bShiftDown,iValueToSnap,ptSearchLocationToFindHoverObject,false,aligner,inAlignerSetCode,iOriginalSnapPosition);
    }

    /**
     * Checks that the object fits at the computed position and, when it does, reports success. On
     * a line the neighbours left and right of the drop x decide whether the object can stay, be
     * moved after the previous field, be shrunk, push following fields or go into a container;
     * elsewhere it must not overlap dragged siblings. Returns 0, 3 when an aligner is connected,
     * or 1 on error.
     */
    public int dropTestInsertion(UIAVFireDisplayObject panelTarget,boolean bDropped,Point ptRelativeLocation,int xInsertedObjectRelativeUniversalLocation,int yInsertedObjectRelativeUniversalLocation,Point ptAbsLocation,Dimension dimDragSize,Dimension dimOriginalDragSize,UIAVFireDisplayObject theOldParentPanel,boolean bShiftDown, int iValueToSnap, Point ptHoverSearch, boolean bDroppedInRuler, UIAFireAlignerInfo aligner, boolean inAlignerSetCode, int iOriginalSnapPosition)
    {
        if (panelTarget instanceof UIAVFireLinePanel)
        {
            UIAVFireLinePanel panelLine = (UIAVFireLinePanel)panelTarget;
            UIAVFireDisplayObject field = thePanel;
            // The dragged object is removed from the sorted list so it is never its own neighbour.
            UIAVFireDisplayObjectList sortedFields = panelLine.sortChildren();
            // Remove ourselves from the list if at all present
            sortedFields.remove(thePanel);
            UIAVFireDisplayObject prevObject = getPreviousField(ptRelativeLocation.x,sortedFields.getList());
            UIAVFireDisplayObject nextObject = getNextField(ptRelativeLocation.x,sortedFields.getList());
            // A next field that is itself being dragged is ignored; otherwise a snap value
            // strictly inside the next field's space is refused.
            if (nextObject != null && nextObject.getPane().getDragPanel() != null)
            {
                ;
            }
            else if (nextObject != null && iValueToSnap!=-1 && iValueToSnap > nextObject.getPane().getPhysicalLocation().x && iValueToSnap < nextObject.getPane().getPhysicalLocation().x + nextObject.getPane().getUniversalSpaceRequired())
                {
                    return reportDraggingError(27,thePanel,!bDropped,"Cannot drop on aligner inside another field");
                }
            // Width and x of the line's parent limit how far right the object may go.
            int containerPhysicalWidth = ((UIAVFireDisplayObject)panelTarget.getParent()).getPane().getPhysicalSize().width;
            int containerPhysicalXPos = ((UIAVFireDisplayObject)panelTarget.getParent()).getPane().getPhysicalLocation().x;
            if (prevObject != null && prevObject.getPane().getDragPanel() != null)
            {
                ;
            }
            else if (prevObject != null)
            {
                // The previous field needs room up to its x plus width plus right margin, and the
                // new object adds its own left margin. E.g. previous at 1000, width 2000, margin
                // 100, own margin 50: the object must start at 3150 or later.
                int xLastFieldRequiredX = prevObject.getPane().getPhysicalLocation().x + prevObject.getPane().getPhysicalSize().width + prevObject.getPane().getRightMargin();
                if (containerPhysicalXPos + xInsertedObjectRelativeUniversalLocation < xLastFieldRequiredX + thePanel.getPane().getLeftMargin())
                {
                    // Ruler and snapped drops must keep their exact position, so overlap is an
                    // error; a free drop is moved right to the first allowed x instead.
                    if (bDroppedInRuler || iValueToSnap!= -1)
                    {
                        return reportDraggingError(27,thePanel,!bDropped,"Cannot drop on aligner inside another field");
                    }
                    else
                    {
                        xInsertedObjectRelativeUniversalLocation = xLastFieldRequiredX + thePanel.getPane().getLeftMargin();
                        ptRelativeLocation.x = thePanel.getPane().convertHorizontalUniversalToVisual(xInsertedObjectRelativeUniversalLocation);
                    }
                }
            }
            if (nextObject == null)
            {
                // With no following field, a line whose grandparent is an open section accepts the
                // drop without any width check; a limited section loses the left margin from the
                // usable width.
                boolean testOpenSection = panelTarget.getPane().isGrandParentSection(panelTarget.getModel(), panelTarget.getBand(), panelTarget.getSection());
                boolean dropInsideLimitedSection = false;
                if (testOpenSection)
                {
                    UIAFireObject grandParentSection = panelTarget.getPane().getGrandParent(panelTarget.getModel(), panelTarget.getBand(), panelTarget.getSection());
                    testOpenSection = grandParentSection.isOpenSection();
                    dropInsideLimitedSection = grandParentSection.isLimitedSection();
                }
                if (testOpenSection)
                {
                    reportDraggingSuccess(thePanel,!bDropped,theOldParentPanel,panelTarget,ptAbsLocation,dimDragSize,dimOriginalDragSize,ptRelativeLocation,xInsertedObjectRelativeUniversalLocation,-1, aligner, inAlignerSetCode,iValueToSnap,iOriginalSnapPosition);
                    if (connectedAligner != null && connectedAligner.length() > 0)
                    {
                        return 3;
                    }
                    return 0;
                }
                else if (dropInsideLimitedSection)
                {
                    containerPhysicalWidth -= thePanel.getClientDataBank().getLeftMargin();
                }
                // compareValue is the room left after the object: container 20000, x 15000 and
                // width 8000 give -3000. The object may shrink as long as at least 5000 of width
                // remains, so width 8000 shrinks to 5000 on the real drop, while width 7000 (4000
                // left) is refused.
                int compareValue = containerPhysicalWidth - (xInsertedObjectRelativeUniversalLocation + thePanel.getPane().getPhysicalSize().width);
                if (compareValue < 0)
                {
                    if (thePanel.getPane().getPhysicalSize().width + compareValue < 5000)
                    {
                        reportDraggingError(24, thePanel, !bDropped, "No space for field and cannot push or shrink");
                        return 1;
                    }
                    else
                    {
                        if (!bDropped)
                        {
                            ;
                        }
                        else
                        {
                            thePanel.getPane().getPhysicalSize().width += compareValue;
                        }
                    }
                }
                // Updates the caller's drag size in place to the possibly shrunk width, so
                // reportDraggingSuccess sees the new width.
                dimDragSize.width = thePanel.getPane().convertHorizontalUniversalToVisual(thePanel.getPane().getPhysicalSize().width);
                reportDraggingSuccess(thePanel,!bDropped,theOldParentPanel,panelTarget,ptAbsLocation,dimDragSize,dimOriginalDragSize,ptRelativeLocation,xInsertedObjectRelativeUniversalLocation,-1, aligner, inAlignerSetCode,iValueToSnap,iOriginalSnapPosition);
                if (connectedAligner != null && connectedAligner.length() > 0)
                {
                    return 3;
                }
                return 0;
            }
            else
            {
                // Following fields that are being dragged are skipped; if only those follow, the
                // drop succeeds, returning 3 here only when an aligner was passed in.
                UIAVFireDisplayObject testNextObject = nextObject;
                while (testNextObject.getPane().getDragPanel() != null)
                {
                    testNextObject = getNextField(testNextObject.getLocation().x+1,sortedFields.getList());
                    if (testNextObject == null)
                    {
                        reportDraggingSuccess(thePanel,!bDropped,theOldParentPanel,panelTarget,ptAbsLocation,dimDragSize,dimOriginalDragSize,ptRelativeLocation,xInsertedObjectRelativeUniversalLocation,-1, aligner, inAlignerSetCode,iValueToSnap,iOriginalSnapPosition);
                        if (aligner != null)
                        {
                            return 3;
                        }
                        return 0;
                    }
                }
                // A snapped object that would lie entirely inside an aligned sibling's space is
                // refused.
                if (iValueToSnap != -1)
                {
                    Component[] components = panelTarget.getComponents();
                    for (Component component : components)
                    {
                        if (component instanceof UIAVFireDisplayObject)
                        {
                            UIAVFireDisplayObject testPanel = (UIAVFireDisplayObject)component;
                            UIAFireObject testPane = testPanel.getPane();
                            if (iValueToSnap >= testPane.getPhysicalLocation().x && iValueToSnap + thePanel.getPane().getUniversalSpaceRequired() < testPane.getPhysicalLocation().x + testPane.getUniversalSpaceRequired() && testPane.hasAligner())
                            {
                                reportDraggingError(24, thePanel, !bDropped, "No space for field and cannot push or shrink");
                                return 1;
                            }
                        }
                    }
                }
                // The distance to push is the overlap with the next field: x 2000, width 3000 and
                // margins 100/100 need up to 5200; with next left padding 50 and next start 5000
                // the push is 250. A next field with an aligner has its container x removed first.
                int xInsertedObjectUniversalWidth = thePanel.getPane().getPhysicalSize().width;
                int xLeftPadding = thePanel.getPane().getLeftMargin();
                int xRightPadding = thePanel.getPane().getRightMargin();
                int xInsertedObjectUniversalSpaceNeeded = xInsertedObjectUniversalWidth + xLeftPadding + xRightPadding;
                int xNextFieldUniversalStartLocation = testNextObject.getPane().getPhysicalLocation().x;
                if (testNextObject.getPane().hasAligner())
                {
                    xNextFieldUniversalStartLocation -= containerPhysicalXPos;
                }
                int xNextFieldLeftPadding = testNextObject.getPane().getLeftMargin();
                int xUniversalUnitsToPush = (xInsertedObjectRelativeUniversalLocation + xInsertedObjectUniversalSpaceNeeded + xNextFieldLeftPadding) - xNextFieldUniversalStartLocation;
                // When the next field is a container, the drop is snapped and would push it, the
                // drop moves into that container: the probe sits half the drag width right of the
                // hover point, or the container itself when it starts exactly at the snap value.
                // Fields are replaced by their parent, and a line container with exactly one line
                // by that line.
                if (nextObject.getPane().isAnyTypeOfContainer() && iValueToSnap != -1 && xUniversalUnitsToPush > 0)
                {
                    Object newTarget = getHoverObject(new Point(ptHoverSearch.x + dimDragSize.width / 2, ptHoverSearch.y),true);
                    if (nextObject.getPane().getPhysicalLocation().x == iValueToSnap)
                    {
                        newTarget = nextObject;
                    }
                    if (newTarget instanceof UIAVFireFieldPanel)
                    {
                        newTarget = ((UIAVFireFieldPanel)newTarget).getParent();
                    }
                    if (newTarget instanceof UIAVFireLineContainerPanel)
                    {
                        UIAFireObject lineContainerPanel = ((UIAVFireLineContainerPanel)newTarget).getPane();
                        if (lineContainerPanel == null)
                        {
                            return reportDraggingError(26,thePanel,!bDropped,"Cannot drop field into container without lines");
                        }
                        if (lineContainerPanel.getSortedChildren().size() != 1)
                        {
                            return reportDraggingError(25,thePanel,!bDropped,"Cannot drop into multiline container - don't know which line");
                        }
                        UIAVFireDisplayObject surroundingPanel = ((UIAVFireDisplayObject)newTarget);
                        UIAFireObject newTargetPane = lineContainerPanel.getSortedChildren().get(0);
                        newTarget = newTargetPane.getVisualObject(surroundingPanel.getModel(),surroundingPanel.getBand(),surroundingPanel.getSection());
                    }
                    if (newTarget == null)
                    {
                        return reportDraggingError(8,thePanel,!bDropped,"Cannot find the target to drop");
                    }
                    // A different target restarts the insertion test there, with relative x 0.
                    if (!newTarget.equals(panelTarget))
                    {
                        return dropTestInsertion((UIAVFireDisplayObject)newTarget,bDropped,ptRelativeLocation,0,yInsertedObjectRelativeUniversalLocation,ptAbsLocation, dimDragSize, dimOriginalDragSize, theOldParentPanel,bShiftDown,iValueToSnap,ptHoverSearch, bDroppedInRuler, aligner,inAlignerSetCode,iOriginalSnapPosition);
                    }
                }
                // Re-dropping into the same parent exactly at the current x never pushes anything.
                if (panelTarget.equals(theOldParentPanel))
                {
                    if (iValueToSnap == thePanel.getPane().getPhysicalLocation().x)
                    {
                        xUniversalUnitsToPush = 0;
                        xInsertedObjectRelativeUniversalLocation = iValueToSnap;
                    }
                }
                // A positive push asks the line to shift following fields; on a real drop
                // insertFieldOnLineAtPosition receives bDropped, and a false result means no
                // space.
                if (xUniversalUnitsToPush > 0)
                {
                    boolean bTest = panelLine.insertFieldOnLineAtPosition(field,sortedFields,xInsertedObjectRelativeUniversalLocation,bDropped);
                    if (!bTest)
                    {
                        return reportDraggingError(24,thePanel,!bDropped,"No space for field and cannot push or shrink");
                    }
                    Dimension dimVisual = thePanel.getPane().getVisualSize();
                    reportDraggingSuccess(thePanel,!bDropped,theOldParentPanel,panelTarget,ptAbsLocation,dimVisual,dimOriginalDragSize,ptRelativeLocation,xInsertedObjectRelativeUniversalLocation,-1, aligner, inAlignerSetCode,iValueToSnap,iOriginalSnapPosition);
                    if (connectedAligner != null && connectedAligner.length() > 0)
                    {
                        return 3;
                    }
                    return 0;
                }
                else
                {
                    Dimension dimVisual = thePanel.getPane().getVisualSize();
                    reportDraggingSuccess(thePanel,!bDropped,theOldParentPanel,panelTarget,ptAbsLocation,dimVisual,dimOriginalDragSize,ptRelativeLocation,xInsertedObjectRelativeUniversalLocation,-1, aligner, inAlignerSetCode,iValueToSnap,iOriginalSnapPosition);
                    if (connectedAligner != null && connectedAligner.length() > 0)
                    {
                        return 3;
                    }
                    return 0;
                }
            }
        }
        else
        {
            // Outside lines the required rectangle of the object at the new position is compared
            // with each sibling's; only siblings that are being dragged are checked, and two
            // overlapping windows are allowed while shift is held, which dropTesting forces for
            // windows.
            Rectangle rectRequiredInsertedObject = thePanel.getPane().getRequiredDimension(new Point(xInsertedObjectRelativeUniversalLocation,yInsertedObjectRelativeUniversalLocation));
            LinkedList<UIAFireObject> siblings = panelTarget.getPane().getSortedChildren();
            for (UIAFireObject sibling : siblings)
            {
                if (!(sibling.equals(thePanel.getPane())))
                {
                    if (sibling.getDragPanel() == null)
                    {
                        ;
                    }
                    else
                    {
                        Rectangle compareRect = sibling.getRequiredDimension(null);
                        if (compareRect.intersects(rectRequiredInsertedObject))
                        {
                            if (thePanel.getPane().isWindow() && sibling.isWindow() && bShiftDown)
                            {
                                ;
                            }
                            else
                            {
                                return reportDraggingError(19,thePanel,!bDropped,"Cannot be dropped on siblings until this is fixed");
                            }
                        }
                    }
                }
            }
            Dimension dimVisual = thePanel.getPane().getVisualSize();
            reportDraggingSuccess(thePanel,!bDropped,theOldParentPanel,panelTarget,ptAbsLocation,dimVisual,dimOriginalDragSize,ptRelativeLocation,xInsertedObjectRelativeUniversalLocation,-1, aligner,inAlignerSetCode,iValueToSnap,iOriginalSnapPosition);
            if (connectedAligner != null && connectedAligner.length() > 0)
            {
                return 3;
            }
            return 0;
        }
    }

    /**
     * Attaches the dragged object to the margin aligner it hovers. It converts the drop x (with
     * scroll origin and tool width removed) to universal units, finds the container below the
     * aligner, and runs dropInTargetTesting in aligner mode. During hover it highlights the
     * aligner and remembers its name; on the real drop it clears the highlight, connects the
     * aligner and sets x from it. Returns 3 on success or the test's error code.
     */
    public int dropNearAligner(boolean bDropped, UIAVFireDisplayObject theOldParentPanel, Point ptAbsLocation, Dimension dimDragSize, Dimension dimOriginalDragSize, Point ptSearchLocationToFindHoverObject, UIAVFireAlignerPanel aligner, Point ptAbsDragLocation)
    {
        if (thePanel.getParent() != null && thePanel.getParent() instanceof UIAVFireDisplayObject)
        {
            if (aligner.getAligner() != null)
            {
                int x = ptAbsLocation.x;
                UIAFireDesigner designer = thePanel.getFireDesigner();
                int adjustment = designer.getFireScrollOriginX();
                x += adjustment;
                x -= thePanel.getFireDesignerPanelVisualObject().getAuxiliaryToolWidth();
                int visualX = x;
                // Stores the universal x directly in the result field, before the nested test may
                // overwrite it.
                this.x = thePanel.getPane().convertHorizontalVisualToUniversal(x);
                this.x -= thePanel.getClientDataBank().getLeftMargin();
                // Probes 4 pixels below the panel's absolute top, at the visual x of the drop.
                int y = thePanel.getAbsolutePoint().y;
                y += 4;
                Point ptOffsetToHoverObject = new Point(visualX,y);
                UIAVFireDisplayObject theHoverObject = getHoverObject(ptOffsetToHoverObject, false);
                // A hover object inside the dragged panel is replaced by the panel's parent so the
                // object is never dropped into itself.
                if (thePanel.isAncestorOf(theHoverObject))
                {
                    if (!(thePanel.getParent() instanceof UIAVFireDisplayObject))
                    {
                        return reportDraggingError(1,thePanel,!bDropped,"Illegal drop target");
                    }
                    theHoverObject = (UIAVFireDisplayObject)thePanel.getParent();
                }

                int iTest = dropInTargetTesting(bDropped, false /* ShiftDown */, theHoverObject, ptAbsLocation, ptAbsDragLocation,-1/*ValueToSnap*/,dimDragSize,dimOriginalDragSize,theOldParentPanel,true,ptSearchLocationToFindHoverObject,new Point(0, 0),null/* Aligner */,true/* bInAlignerSetCode */,-1/* iOriginalValueToSnap */,aligner.getAlignerInfo().getPhysicalPos());
                if (iTest != 0)
                {
                    return iTest;
                }
                if (!bDropped)
                {
                    thePanel.getFireDesignerVisualObject().updateAligner(aligner.getAlignerName(),true);
                    lastUpdatedAligner = aligner.getAlignerName();
                }
                else
                {
                    thePanel.getFireDesignerVisualObject().updateAligner(lastUpdatedAligner,false);
                    lastUpdatedAligner = "";
                }
            }
            reportDraggingSuccessOnAligner(thePanel,!bDropped);
            if (bDropped)
            {
                connectedAligner = aligner.getId();
                // m_TargetParentComponent was set by the reportDraggingSuccess call inside
                // dropInTargetTesting, so x becomes the aligner position relative to that
                // container.
                setX(thePanel.getPane().getAlignerX(m_TargetParentComponent.getPane(), aligner.getAlignerInfo()));
                aligner.getAligner().addAlignedDisplayObject(thePanel.getPane());
            }
            return 3;
        }
        // Without a display-object parent there is no container to attach to; any highlighted
        // aligner is cleared and the drop is refused.
        thePanel.getFireDesignerVisualObject().updateAligner(lastUpdatedAligner,false);
        lastUpdatedAligner = "";
        return reportDraggingError(1,thePanel,!bDropped,"Dropped on ruler off aligner");
    }
    /**
     * Turns off the highlight of the aligner remembered from hover feedback through updateAligner
     * and forgets its name.
     */
    public void resetAlignerHighlighting()
    {
        if (lastUpdatedAligner != null && lastUpdatedAligner.length() > 0)
        {
            thePanel.getFireDesignerVisualObject().updateAligner(lastUpdatedAligner,false);
        }
        lastUpdatedAligner = "";
    }
    /**
     * Same as resetAlignerHighlighting but through setAlignerHighlighting; reportDraggingSuccess
     * uses it when five or more objects are selected.
     */
    public void resetAlignerHighlightingOptimized()
    {
        if (lastUpdatedAligner != null && lastUpdatedAligner.length() > 0)
        {
            thePanel.getFireDesignerVisualObject().setAlignerHighlighting(lastUpdatedAligner,false);
        }
        lastUpdatedAligner = "";
    }
    /**
     * Returns true when a child of the container other than testPanel's pane already has an
     * aligner whose name equals testAligner's name. A null aligner or an empty child list gives
     * false.
     */
    public boolean isAnotherFieldInThisContainerOnThisAligner(UIAVFireDisplayObject theContainerPanel,UIAVFireDisplayObject testPanel,UIAVFireAlignerPanel testAligner)
    {
        UIAFireObject objTargetContainer = theContainerPanel.getPane();
        LinkedList<UIAFireObject> children = objTargetContainer.getChildren();
        if (testAligner != null && children.size() > 0)
        {
            for (UIAFireObject child : children)
            {
                if (!child.equals(testPanel.getPane()))
                {
                    if (child.hasAligner())
                    {
                        String theChildsAligner = child.getAligner();
                        String theAlignerWeDropOn = testAligner.getAlignerName();
                        if (theAlignerWeDropOn.equals(theChildsAligner))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    /**
     * Handles a drop on the ruler. An aligner under the drag panel that no other field in the old
     * parent uses leads to dropNearAligner. Otherwise the x below the drop point is tested like an
     * aligner drop and, on the real drop, a new aligner is recorded at that universal x. Returns 3
     * on success, 4 when the drag panel is not on screen, or the test's error code.
     */
    public int dropInRuler(boolean bDropped, UIAVFireDisplayObject theOldParentPanel, UIAVFireDisplayObject dragPanel, Point ptAbsLocation, Dimension dimDragSize, Dimension dimOriginalDragSize, Point ptSearchLocationToFindHoverObject)
    {
        UIAVFireAlignerPanel aligner = thePanel.getFireDesignerPanelVisualObject().getMarginControl().findAlignerAbsolute(dragPanel);
        if (isAnotherFieldInThisContainerOnThisAligner(theOldParentPanel,dragPanel,aligner))
        {
            aligner = null;
        }
        Point ptAbsDragLocation;
        try
        {
            ptAbsDragLocation = dragPanel.getLocationOnScreen();
        }
        catch (final IllegalComponentStateException e1)
        {
            UIAFireDesigner.getLogger().info(getClass().getSimpleName()+" has IllegalComponentStateException: " +e1);
            reportDraggingError(1, thePanel, true,"Exception - Drag Panel is Gone.");
            return 4;
        }
        if (aligner != null)
        {
            return dropNearAligner(bDropped, theOldParentPanel, ptAbsLocation, dimDragSize, dimOriginalDragSize, ptSearchLocationToFindHoverObject, aligner, ptAbsDragLocation);
        }
        resetAlignerHighlighting();
        // Unlike dropNearAligner no scroll origin is added here; the x is only reduced by the tool
        // width, then converted and reduced by the left margin.
        int x = ptAbsLocation.x;
        int adjustment = 0;
        x += adjustment;
        x -= thePanel.getFireDesignerPanelVisualObject().getAuxiliaryToolWidth();
        int visualX = x;
        x = thePanel.getPane().convertHorizontalVisualToUniversal(x);
        x -= thePanel.getClientDataBank().getLeftMargin();
        int y = thePanel.getAbsolutePoint().y;
        y += 4;
        Point ptOffsetToHoverObject = new Point(visualX,y);

        UIAVFireDisplayObject panelDropTarget = getHoverObject(ptOffsetToHoverObject, true);
        int iTest = dropInTargetTesting(bDropped, false /* ShiftDown */, panelDropTarget, ptAbsLocation, ptAbsDragLocation,-1/*ValueToSnap*/,dimDragSize,dimOriginalDragSize,theOldParentPanel,true,ptSearchLocationToFindHoverObject,new Point(0, 0),null/* Aligner */,true/* bInAlignerSetCode */,-1/* iOriginalValueToSnap */,x);
        if (iTest != 0)
        {
            return iTest;
        }
        if (bDropped)
        {
            if (thePanel.getPane().getDragOperationData() != null)
            {
                int posNewAligner = x;
                thePanel.getPane().getDragOperationData().setNewAligner(posNewAligner,thePanel.getPane().getFireAlignment().getAlignment());
            }
            reportDraggingSuccessOnAligner(thePanel,!bDropped);
            return 3;
        }
        else
        {
            reportDraggingSuccessOnAligner(thePanel,!bDropped);
            return 3;
        }
    }

    /**
     * Main test run on each drag move and on the drop. It validates the dragged object and its
     * drag panel, lets the designer scroll, decides whether this is a ruler drop, snaps the
     * position, finds the object under the drag and, when the target changes, lets the pane adjust
     * the drag panels of the selection. Returns 1 or the insertion result (0 or 3 on success).
     */
    @Override
    public int dropTesting(boolean bDropped,boolean bShift,boolean bSkipSnappingReq, UIAVFireDragAndDropOperationData dndOpData)
    {
        if (thePanel == null)
        {
            return 1;
        }
        UIAFireObject pane = thePanel.getPane();
        if (pane == null)
        {
            return reportDraggingError(5,thePanel,!bDropped,"Multiple Drag Attempted");
        }
        if (pane.isWindow())
        {
            // Windows are always tested as if shift were held, which lets them overlap other
            // windows in dropTestInsertion.
            bShift = true;
        }
        UIAVFireDisplayObject dragPanel = pane.getDragPanel();
        if (dragPanel == null)
        {
            return reportDraggingError(5,thePanel,!bDropped,"Multiple Drag Attempted");
        }
        else if (thePanel instanceof UIAVFireCompactContainerPanel)
        {
            return reportDraggingError(4,thePanel,!bDropped,"You cannot drag an object that is not a field.");
        }
        else if (!(thePanel instanceof UIAVFireFieldPanel||thePanel instanceof UIAVFireLineContainerPanel || thePanel instanceof UIAVFireFieldContainerPanel))
        {
            return reportDraggingError(4,thePanel,!bDropped,"You cannot drag an object that is not a field.");
        }
        else
        {
            // ptAbsLocation is the drag panel's location in its parent; the margin control's x
            // serves as the horizontal scroll amount.
            Point ptAbsLocation = dragPanel.getLocation();
            UIAVFireDisplayObject theOldParentPanel = getOldContainer();
            int iScrollAmount = thePanel.getMarginControl().getLocation().x;
            Point ptSearchLocation = new Point(ptAbsLocation.x,ptAbsLocation.y);
            Dimension dimDragSize = dragPanel.getSize();
            // dimOriginalDragSize refers to the same Dimension as dimDragSize, so in-place changes
            // made during testing show in both.
            Dimension dimOriginalDragSize = dimDragSize;
            ArrayList<UIAFireObject> selection = dragPanel.getReportDisplayer().getSelectedObjects();
            // Scrolling is handled on every hover pass, but on the real drop only for selections
            // of at most five objects.
            if (selection.size() <= 5 || bDropped == false)
            {
                dragPanel.getPane().getDesignerPanel().handleScrolling(ptSearchLocation,dragPanel);
            }
            // only the master object of the selection decides whether the whole selection is dropped on the ruler

            if (dragPanel.getPane().isDragging(thePanel))
            {
                // A drag position above the ruler height marks every selected object that has a
                // drag panel as a ruler drop; below it the flags are cleared.
                if (ptSearchLocation.y < thePanel.getPane().getClientDataBank().getRulerHeight())
                {
                    for(UIAFireObject obj: selection)
                    {
                        if (obj.getDragPanel() != null)
                            obj.getDraggingInfo().setRulerDrop(true);
                    }
                }
                else
                {
                    for(UIAFireObject obj: selection)
                    {
                        if (obj.getDragPanel() != null)
                            obj.getDraggingInfo().setRulerDrop(false);
                    }
                }
            }

            if (isRulerDrop())
            {
                return dropInRuler(bDropped,theOldParentPanel,dragPanel, ptAbsLocation, dimDragSize, dimOriginalDragSize, null);
            }
            // doSnapping may move the drag panel; null means the drag panel vanished or the
            // snapped position has no valid target.
            UIAVFireDragAndDropSnappingParameters snapParameters = doSnapping(dragPanel, ptSearchLocation, bSkipSnappingReq);
            if (snapParameters == null)
            {
                return 1;
            }
            ptSearchLocation = snapParameters.getSearchLocation();
            Point ptAbsDragLocation = snapParameters.getAbsDragLocation();
            int iValueToSnap = snapParameters.getValueToSnap();
            int iOriginalValueToSnap = iValueToSnap;
            // The hover search uses the unsnapped physical x with the left margin added back,
            // converted to visual units and shifted by the scroll amount.
            int physXSearch = snapParameters.iAbsPhysX + thePanel.getClientDataBank().getLeftMargin();
            ptSearchLocation.x = dragPanel.convertHorizontalUniversalToVisual(physXSearch);
            setPhysicalScrollOffset(dragPanel.convertHorizontalVisualToUniversal(iScrollAmount));
            ptSearchLocation.x += iScrollAmount;
            // The hover probe is taken below the ruler; when it finds nothing or a title it
            // retries two pixels lower.
            Point ptOffsetToHoverObject = new Point(ptSearchLocation.x,ptSearchLocation.y - thePanel.getPane().getClientDataBank().getRulerHeight());
            ptOffsetToHoverObject = getAdjustedHoverSearchPoint(ptOffsetToHoverObject);
            Object panelDropTarget = getHoverObject(ptOffsetToHoverObject, true);
            if (panelDropTarget == null || panelDropTarget instanceof UIAVFireNewTitlePanel)
            {
                ptOffsetToHoverObject = new Point(ptSearchLocation.x,ptSearchLocation.y - thePanel.getPane().getClientDataBank().getRulerHeight()+2);
                panelDropTarget = getHoverObject(ptOffsetToHoverObject, true);
                if (panelDropTarget == null || panelDropTarget instanceof UIAVFireNewTitlePanel)
                {
                    ptOffsetToHoverObject = new Point(ptSearchLocation.x,ptSearchLocation.y - thePanel.getPane().getClientDataBank().getRulerHeight()-4);
                }
            }
            if (panelDropTarget == null)
            {
                return reportDraggingError(6,thePanel,!bDropped,"Not above valid drop object.");
            }
            if (panelDropTarget instanceof UIAVFireNewTitlePanel)
            {
                return reportDraggingError(16,thePanel,!bDropped,"Cannot drop target on title");
            }
            Object dropTarget = panelDropTarget;
            int horzOffset = 0;
            // The offset passed to the operation data is the snapped value plus left margin when a
            // snap applies, otherwise the unsnapped search x, both in universal units.
            if (iValueToSnap == -1)
            {
                horzOffset = physXSearch;
            }
            else
            {
                horzOffset = iValueToSnap + dragPanel.getPane().getClientDataBank().getLeftMargin();
            }
            dndOpData.setHorizontalOffset(horzOffset);
            // A field target is replaced by its parent before being stored as the operation's
            // target object.
            if (dropTarget instanceof UIAVFireFieldPanel)
            {
                dropTarget = ((UIAVFireDisplayObject)dropTarget).getParent();
            }
            dndOpData.setTargetObject(dropTarget);
            if (dropTarget != null)
            {
                // Drag panels are only readjusted while hovering and only when the target differs
                // from the last highlighted one, or from the original container when nothing has
                // been highlighted yet. Any snap mode other than 0 passes a y offset of 0.
                if ((lastPanelTarget == null && !dropTarget.equals(theOldParentPanel)) || (lastPanelTarget != null && !(lastPanelTarget.equals(dropTarget))))
                {
                    int yOffset = ptSearchLocation.y;
                    if (pane.getClientDataBank().getSnapMode() != 0)
                    {
                        yOffset = 0;
                    }
                    if (!bDropped)
                    {
                        dragPanel.getPane().doAdjustDragPanels((UIAVFireDisplayObject)dropTarget, horzOffset, dndOpData, yOffset);
                    }
                }
            }
            return dropInTargetTesting(bDropped,bShift,(UIAVFireDisplayObject)panelDropTarget,ptAbsLocation,ptAbsDragLocation,iValueToSnap,dimDragSize,dimOriginalDragSize,theOldParentPanel,false,ptOffsetToHoverObject,new Point(iScrollAmount,0),snapParameters.getAligner(),false/* bInAlignerSetCode */,iOriginalValueToSnap,physXSearch);
        }
    }

    /**
     * Finds the display object at a designer point. With adjustForViewport the viewport's view
     * location is subtracted first. Fields and line containers are redirected to their parent, as
     * are field containers while a field container is dragged. An object inside the dragged panel
     * becomes the dragged panel's parent, or null when that parent is not a display object.
     */
    private UIAVFireDisplayObject getHoverObject(Point ptSearchLocation,boolean adjustForViewport)
    {
        UIAVFireDesignerPanel designerPanel = thePanel.getFireDesignerPanelVisualObject();
        UIAFireDesignerPanel designerPanelObject = thePanel.getFireDesignerPane();
        UIAFireDesignerScrollPane scrollPane = designerPanelObject.getScrollPane();
        UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane scrollPaneVisualObject  = (UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane)scrollPane.getBasicScrollPane();
        JViewport viewPort = scrollPaneVisualObject.getViewport();
        Point ptOrigin = new Point(0,0);
        if (adjustForViewport)
        {
            ptOrigin = viewPort.getView().getLocation();
        }
        Object obj = designerPanel.findVisualObjectAtDesignerPoint(ptSearchLocation.x - ptOrigin.x,ptSearchLocation.y - ptOrigin.y);
        if (obj instanceof UIAVFireDisplayObject)
        {
            UIAVFireDisplayObject panelDropTarget = (UIAVFireDisplayObject)obj;
            boolean redirect = panelDropTarget.getPane().isField() || panelDropTarget.getPane().isLineContainer();
            if (thePanel.getPane().isFieldContainer() && panelDropTarget.getPane().isFieldContainer())
            {
                redirect = true;
            }
            if (redirect)
            {
                if (panelDropTarget.getParent() != null && panelDropTarget.getParent() instanceof UIAVFireDisplayObject)
                {
                    panelDropTarget = (UIAVFireDisplayObject)panelDropTarget.getParent();
                }
            }
            if (thePanel.isAncestorOf(panelDropTarget))
            {
                if (!(thePanel.getParent() instanceof UIAVFireDisplayObject))
                {
                    return null;
                }
                panelDropTarget = (UIAVFireDisplayObject)thePanel.getParent();
            }
            return panelDropTarget;
        }
        return null;
    }

    private UIAVFireDisplayObject getOldContainer()
    {
        return oldContainer;
    }

   private Point getPtCursor()
    {
        return ptCursor;
    }

    @Override
    public UIAVFireDisplayObject getTargetObject()
    {
        return m_TargetParentComponent;
    }

    @Override
    public Point getRelativeLocation()
    {
        return m_ptRelativeLocation;
    }

    /**
     * Creates the drag state for component. The point, given relative to baseDisplayObject, is
     * shifted by the difference of the two locations: point (5,5), component at (40,10) and base
     * at (30,0) give (15,15). The report view is initialised with that point before the drag
     * object is constructed, and the point is also stored as the component's drag point.
     */
    public static UIAVFireDragAndDrop createDroppingInformation(UIAFireReportView reportView, UIAVFireDisplayObject baseDisplayObject, UIAVFireDisplayObject component, Point point)
    {
        Point relativePoint = new Point(point);
        relativePoint.x += component.getLocation().x - baseDisplayObject.getLocation().x;
        relativePoint.y += component.getLocation().y - baseDisplayObject.getLocation().y;
        reportView.draggingInitialization(component, relativePoint);

        UIAVFireDragAndDrop draggingInfo = new UIAVFireDragAndDrop(component, relativePoint);
        component.setDragPoint(relativePoint);

        return draggingInfo;
    }


    @Override
    public int getX()
    {
        return x;
    }

    @Override
    public int getY()
    {
        return y;
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    /**
     * Returns ptNewPosition unchanged; theComponent is not consulted.
     */
    public Point getSnapAdjustedPoint(UIAVFireDisplayObject theComponent, Point ptNewPosition)
    {
        return ptNewPosition;
    }

    public String getConnectedAligner()
    {
        return connectedAligner;
    }

    /**
     * Only removes the drop highlight from the last target; lastPanelTarget keeps its value.
     */
    public void doAbortDrag()
    {
        if (lastPanelTarget != null)
        {
            lastPanelTarget.showDropUnselected();
        }
    }

    public int getHorizontalOffset()
    {
        return horizontalOffset;
    }

    public int getPhysicalScrollOffset()
    {
        return physicalScrollOffset;
    }

    /**
     * Written by dropTesting on each pass with the scroll amount converted to universal units.
     */
    public void setPhysicalScrollOffset(int offset)
    {
        this.physicalScrollOffset = offset;
    }

    public void setRulerDrop(boolean rulerDrop)
    {
        this.rulerDrop = rulerDrop;
    }

    public boolean isRulerDrop()
    {
        return rulerDrop;
    }

}
