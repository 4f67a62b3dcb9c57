package ch.abacus.ulc.client.pandora.misc;

import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.stream.Collectors;

/**
 * A node of the report design tree. Each object keeps its children and one ParentRelation for
 * every model, band and section context it appears in. It also keeps its physical size and
 * location in universal units, which the layout code converts to visual units.
 */
public class UIAFireObject implements UIAFireClientServerLinkage1 {
    /** Flag, ob das Objekt bereits initialisiert wurde. */
    boolean bInitialized = false;

    /** Typ des Objektes. */
    int type;

    /**
     * Laid out in list order. Line children are numbered by their position in this list.
     */
    private LinkedList<UIAFireObject> children = new LinkedList<UIAFireObject>();

    /** Liste mit den Eltern-Objekten und dazugehörigen Parent-Objekten. */
    public LinkedList<ParentRelation> parents = new LinkedList<ParentRelation>();

    /**
     * When false, sections, and bands or models on a non-compressed screen, collapse to the panel
     * title height in layoutOther.
     */
    boolean bExpandState = true;

    private Dimension dimPhysicalSize = new Dimension(0, 0);

    private Point ptPhysicalLocation = new Point(0, 0);

    /**
     * Set by the parent's layout, starting at 0 and counting only line children.
     */
    private int lineNumber = 0;

    /**
     * One context in which an object sits. The same object can be reached through several
     * model/band/section combinations, so it can hold several of these.
     */
    public static class ParentRelation {
        public UIAFireObject model;
        public UIAFireObject band;
        public UIAFireObject section;
        public UIAFireObject parent;
    }

    /**
     * Looks two levels up using the same model/band/section key at each level. With no parent, or
     * no grandparent, the answer is false.
     */
    public boolean isGrandParentSection(UIAFireObject model, UIAFireObject band, UIAFireObject section) {
        ParentRelation parentRelation = getParentRelation(model, band, section);
        if (parentRelation.parent != null) {
            ParentRelation grandParentRelation = parentRelation.parent.getParentRelation(model, band, section);
            if (grandParentRelation != null && grandParentRelation.parent != null)
                return grandParentRelation.parent.isSection();
        }
        return false;
    }

    /**
     * The margin is added in universal units before conversion. addMarginOffset instead adds the
     * visual margin to a value that is already visual.
     */
    public int getVisualXOffset(int unadjustedX, boolean bOffsetMargin, boolean bGrandparentIsSection) {
        // add the left margin when the grandparent is a section and the margin is to be offset
        if (bGrandparentIsSection && bOffsetMargin)
            unadjustedX += getDesigner().getClientDataBank().getLeftMargin();
        int newX = getDesigner().getClientDataBank().convertHorizontalUniversalToVisual(unadjustedX);
        return newX;
    }

    public int addMarginOffset(int unadjustedX) {
        unadjustedX += getDesigner().getClientDataBank().getVisualLeftMargin();
        return unadjustedX;
    }

    /**
     * Copies every context of newParent, with newParent as the parent. If newParent has no
     * relations, nothing is added.
     */
    public void addParentRelations(UIAFireObject newParent) {
        for (ParentRelation parentRelation : newParent.parents) {
            addParentRelation(parentRelation.model, parentRelation.band, parentRelation.section, newParent);
        }
    }

    public void updateAllVisualLocations(boolean fromParent) {
        ArrayList<ParentRelation> parentRelations = new ArrayList<ParentRelation>(0);
        // work on a copy of the parent relations
        parentRelations.addAll(parents.stream().collect(Collectors.toList()));
        for (ParentRelation parentRelation : parentRelations) {
            // Lines are skipped here. fromParent chooses whether the parent's or this object's
            // grandparent decides the margin offset.
            if (parentRelation != null && parentRelation.parent != null && !isLine()) {
                if (fromParent)
                    updateVisualLocationsFromPhysicalLocations(
                            parentRelation.parent.isGrandParentSection(parentRelation.model, parentRelation.band,
                                    parentRelation.section),
                            getPhysicalLocation().x,
                            getPhysicalLocation().y);
                else
                    updateVisualLocationsFromPhysicalLocations(
                            isGrandParentSection(parentRelation.model, parentRelation.band, parentRelation.section),
                            getPhysicalLocation().x,
                            getPhysicalLocation().y);
            }
        }
    }

    public void layoutAll() {
        ArrayList<ParentRelation> parentRelations = new ArrayList<ParentRelation>(0);
        // work on a copy of the parent relations
        parentRelations.addAll(parents.stream().collect(Collectors.toList()));
        for (ParentRelation parentRelation : parentRelations) {
            if (parentRelation != null && parentRelation.parent != null)
                layout(parentRelation.parent, parentRelation.parent.getReportView().getFontRepository(),
                        parentRelation.model, parentRelation.band, parentRelation.section, true);
        }
    }

    public void layout(UIAFireObject parentObject, UIAVFireFontRepository fontRep, UIAFireObject parMod,
            UIAFireObject parBand, UIAFireObject parSect, boolean bRebuild) {

        // This return also skips all children, so a subtree only updates when its root needs it or
        // bRebuild is set.
        if (!mightNeedRelocating() && !mightNeedResizing() && !bRebuild)
            return;

        // This object replaces the inherited ancestor of its own kind, so its descendants see it
        // as their model, band or section.
        if (isModel())
            parMod = this;
        if (isBand())
            parBand = this;
        if (isSection())
            parSect = this;

        // number and name the line children in their order
        int lineNumber = 0;
        for (UIAFireObject child : children) {
            UIAFireObject childBand = parBand;
            if (child.isLine()) {
                child.setLineNumber(lineNumber++);
                child.setName(getName() + "_Line_" + child.getLineNumber());
            }

            // children of the model are bands themselves
            if (isModel())
                childBand = child;
            child.addParentRelation(parMod, childBand, parSect, this);
        }
        // All children get their parent relation in the first pass, before any child is laid out,
        // because child layouts query parent relations. Children are laid out before this object,
        // since its own size is computed from theirs.
        for (UIAFireObject child : children) {
            UIAFireObject childBand = parBand;
            if (isModel())
                childBand = child;
            child.layout(this, fontRep, parMod, childBand, parSect, bRebuild);
        }

        if (isLine()) {
            layoutLine();
        } else if (isField() || isFieldContainer()) {
            layoutField(parentObject, fontRep, parMod, parBand, parSect, bRebuild);
        } else {
            layoutOther(parentObject, fontRep, parMod, parBand, parSect, bRebuild);
        }
    }

    public void layoutLine() {
        Dimension dimOldSize = getPhysicalSize();

        int newHeight = dimOldSize.height;
        boolean bHasContainerChild = false;
        int furthestHorizontalOffset = 0;
        int visualHeight = 0;

        // First: Calculate new width/height and control width
        for (UIAFireObject child : children) {
            int sizeCompare = child.dimPhysicalSize.height;
            if (sizeCompare > newHeight) {
                newHeight = sizeCompare;
            }
            Dimension visualSize = child.getVisualSize();
            if (visualSize.height > visualHeight)
                visualHeight = visualSize.height;
            if (child.isLineContainer() || child.isFieldContainer()) {
                bHasContainerChild = true;
            }

            int testValue = child.getPhysicalLocation().x + child.dimPhysicalSize.width;
            if (testValue > furthestHorizontalOffset)
                furthestHorizontalOffset = testValue;
        }
        int newWidth = getDesigner().getClientDataBank().convertHorizontalVisualToUniversal(getDefaultLineWidth());
        setPhysicalSize(newWidth, newHeight);
        // The project width must reach the right-most child edge of this line. Example: offset
        // 100, child at x=40 with width 60 gives 200.
        int totalHorizontalPhysicalOffset = getTotalHorizontalPhysicalOffset(null, null, null, 0);
        totalHorizontalPhysicalOffset += furthestHorizontalOffset;
        updateProjectWidth(totalHorizontalPhysicalOffset);

        int visualWidth = getDefaultLineWidth();

        // Only falls back to the converted physical height when no child has a visual height.
        if (visualHeight == 0)
            visualHeight = getDesigner().getClientDataBank().convertVerticalUniversalToVisual(newHeight);

        if (bHasContainerChild)
            visualHeight += 1;

        UIAFireObject parent = getParent(null, null, null);
        if (parent != null) {
            if (parent.isLineContainer()) {
                Dimension dimContainerSize = parent.getVisualSize();
                visualWidth = dimContainerSize.width - 2; // 2 = border
            }

            // Checked after the line-container case, so a compact container with a positive
            // physical width decides the width.
            if (parent.isCompactContainer() && parent.getPhysicalSize().width > 0) {
                Dimension dimContainerSize = parent.getVisualSize();
                visualWidth = dimContainerSize.width - 2; // 2 = border
            }
        }
        setVisualSize(visualWidth, visualHeight);

        bInitialized = true;
    }

    public void layoutOther(UIAFireObject parentObject, UIAVFireFontRepository fontRep, UIAFireObject parMod,
            UIAFireObject parBand, UIAFireObject parSect, boolean bRebuild) {
        Dimension dimOldSize = getPhysicalSize();

        int totalVisualHeight = 0;
        if (isLineContainer() || isFieldContainer())
            totalVisualHeight = 1; // 1 = border

        if (isSection() || ((isBand() || isModel()) && !getClientDataBank().isCompressedScreen()))
            totalVisualHeight += getPanelTitleHeight();

        // getPhysicalSize returns the live field, so this changes this object's physical width
        // immediately, not a copy.
        if (isCompactContainer()) {
            dimOldSize.width = parentObject.getPhysicalSize().width;
        }

        int childVisualWidth = getDefaultLineWidth();
        boolean bXY = false;
        if (isXYSection())
            bXY = true;

        if (isSection() && getPhysicalSize().getWidth() > 0) {
            childVisualWidth = getDesigner().getClientDataBank().convertHorizontalUniversalToVisual(getPhysicalSize().width);
        }

        int physYOffset = 0;
        for (UIAFireObject child : children) {
            Point ptLocation = new Point(0, 0);
            // In XY sections, children keep their own physical positions. Everywhere else they are
            // stacked downward from the border and title.
            if (!isXYSection())
                ptLocation.y = totalVisualHeight;
            if (child.isLine() || isCompactSection())
                ptLocation.x = 0;

            int linePhysicalHeight = 0;
            if (isLineContainer() || isContainerType()) {
                // Line children inside a container take the container's full physical width and
                // only the height they need.
                if (child.isLine()) {
                    Dimension dimContainerPhysicalSize = getPhysicalSize();
                    Dimension dimLinePhysicalSize = child
                            .getPhysicalSizeRequiredForLine(dimContainerPhysicalSize.width);
                    linePhysicalHeight = dimLinePhysicalSize.height; // the offset is added after the visual position has been set, further down

                    child.setPhysicalSize(dimContainerPhysicalSize.width, linePhysicalHeight);
                }
            }

            if (isXYSection()) {
                int physX = child.getPhysicalLocation().x;
                int physY = child.getPhysicalLocation().y;

                // convert physX to visualX:
                int visualX = convertHorizontalUniversalToVisual(physX);

                // convert physY to visualY:
                int visualY = convertVerticalUniversalToVisual(physY);

                child.setVisualLocation(visualX, visualY, parMod, parBand, parSect);
            } else {
                child.setVisualLocation(ptLocation.x, totalVisualHeight, parMod, parBand, parSect);

                // calculate corresponding physical location
                int physX = convertHorizontalVisualToUniversal(ptLocation.x);
                int physY = convertVerticalVisualToUniversal(totalVisualHeight);
                // Lines stack physically by their own heights, independent of the visual stacking.
                // Other children get a physical y converted back from their visual y.
                if (child.isLine())
                    child.setPhysicalLocation(physX, physYOffset);
                else
                    child.setPhysicalLocation(physX, physY);

                totalVisualHeight += child.getVisualSize().height;

                if (child.isLine())
                    physYOffset += linePhysicalHeight;
            }
        }

        int physicalWidth = getDesigner().getClientDataBank().convertHorizontalVisualToUniversal(childVisualWidth);
        int physicalHeight = 0;

        if (isLineContainer()) {
            // in a line container the total visual height does not correspond to the physical height,
            // as newline symbols count towards the visual height but not towards the physical one
            totalVisualHeight -= children.size() / 2;
            totalVisualHeight += 1;

            physicalHeight = getDesigner().getClientDataBank().convertVerticalVisualToUniversal(totalVisualHeight);
        } else if (bXY) {
            // XY sections keep their stored height, because their children are placed freely
            // rather than stacked.
            totalVisualHeight = getDesigner().getClientDataBank().convertVerticalUniversalToVisual(dimOldSize.height);
            physicalHeight = dimOldSize.height;
        } else {
            physicalHeight = getDesigner().getClientDataBank().convertVerticalVisualToUniversal(totalVisualHeight);
        }

        if (isLineContainer()) {
            physicalWidth = dimOldSize.width;
            childVisualWidth = getDesigner().getClientDataBank().convertHorizontalUniversalToVisual(physicalWidth);
        }

        // When the parent has no positive width, only the visual width falls back. The physical
        // width stays at the value computed above.
        if (isCompactContainer()) {
            int parentPhysicalWidth = parentObject.getPhysicalSize().width;
            if (parentPhysicalWidth <= 0) {
                childVisualWidth = getDefaultLineWidth();
            } else {
                childVisualWidth = getDesigner().getClientDataBank()
                        .convertHorizontalUniversalToVisual(parentPhysicalWidth);
                physicalWidth = parentPhysicalWidth;
            }
        }

        setPhysicalSize(physicalWidth, physicalHeight);

        // The compressed-screen rule below runs after this one, so on a compressed screen a
        // collapsed band or model still ends up at 0.
        if (!bExpandState && (isSection() || ((isBand() || isModel()) && !getClientDataBank().isCompressedScreen())))
            totalVisualHeight = getPanelTitleHeight();

        if (getDesigner().getClientDataBank().isCompressedScreen() && (isBand() || isModel()))
            totalVisualHeight = 0;

        // Added after the collapse rules, so collapsed containers keep their border.
        if (isLineContainer() || isFieldContainer())
            totalVisualHeight += 2; // 2 = border * 2

        setVisualSize(childVisualWidth, totalVisualHeight);

        // A line container's visual location is derived from its own physical location, not from
        // the stacking done by its parent.
        if (isLineContainer()) {
            Point ptPhysicalLocation = getPhysicalLocation();

            int x = convertHorizontalUniversalToVisual(ptPhysicalLocation.x);
            int y = convertVerticalUniversalToVisual(ptPhysicalLocation.y);
            setVisualLocation(x, y, parMod, parBand, parSect);
        }

        bInitialized = true;
    }

    public void layoutField(UIAFireObject parentObject, UIAVFireFontRepository fontRep, UIAFireObject parMod,
            UIAFireObject parBand, UIAFireObject parSect, boolean bRebuild) {
        Point ptPhysicalLocation = getPhysicalLocation();
        int x = ptPhysicalLocation.x;

        // The margin applies only when the grandparent is a section. An aligner below replaces x
        // entirely, so the margin is then dropped.
        if (parentObject.isGrandParentSection(parMod, parBand, parSect)) {
            // location is relative to the section: add the left margin of the form
            x += getClientDataBank().getLeftMargin();
        }

        x = convertHorizontalUniversalToVisual(x);


        if (hasAligner()) {
            UIAFireAlignerInfo alignerInfo = getClientDataBank().getAlignerInfo(getAligner());
            if (alignerInfo != null) {
                x = alignerInfo.getVisualX(this);

                // take into account the horizontal offsets of the parent elements
                x = getParentTotalHorizontalVisualOffset(parMod, parBand, parSect, x);
            }
        }

        int y = convertVerticalUniversalToVisual(ptPhysicalLocation.y);
        Dimension dimSize = getVisualSize();

        // use the baseline of the parent line for the y offset of the field,
        // but not in xy sections or field containers
        if (!isInXYSection() && !parentObject.isFieldContainer() && isBaseLineAlignment() && parentObject.isLine()) {
            y = parentObject.getBaseYForField(this);
        }

        if (isDataField() || isLabelField() || isNLSTextField()) {
            y += 0;
        }

        setVisualLocation(x, y, parMod, parBand, parSect);

        // The width is stretched to the right aligner. Example: aligner at 500, field at x=120
        // gives a physical width of 380.
        if (hasWidthAligner()) {
            UIAFireAlignerInfo alignerInfo = getClientDataBank().getAlignerInfo(getWidthAligner());
            if (alignerInfo != null) {
                // stretch the width up to the aligner on the right
                int physicalEndPoint = alignerInfo.getPhysicalPos();
                int physicalWidth = physicalEndPoint - ptPhysicalLocation.x;
                int physicalHeight = getPhysicalSize().height;

                setPhysicalSize(physicalWidth, physicalHeight);
                dimSize.width = convertHorizontalUniversalToVisual(physicalWidth);

            }
        }

        setVisualSize(dimSize.width, dimSize.height);

        // Nested fields are positioned from their physical location and laid out directly, without
        // going through layout(), so no parent relation is added here.
        for (UIAFireObject child : children) {
            if (child.isField() || child.isFieldContainer()) {
                int physX = child.getPhysicalLocation().x;
                int physY = child.getPhysicalLocation().y;

                // convert physX to visualX:
                int visualX = convertHorizontalUniversalToVisual(physX);

                // convert physY to visualY:
                int visualY = convertVerticalUniversalToVisual(physY);

                child.setVisualLocation(visualX, visualY, parMod, parBand, parSect);
                child.layoutField(this, fontRep, parMod, parBand, parSect, bRebuild);
            }
        }
    }

    public boolean isContainerType() {
        return type == 13;
    }

    public boolean isAnyTypeOfContainer() {
        return type == 13 ||
                type == 16 ||
                type == 18;
    }

    public Point getFireLocation() {
        return getPhysicalLocation();
    }

    public Dimension getFireSize() {
        return getPhysicalSize();
    }

    /**
     * Returns the live field, not a copy. Callers that mutate it change this object.
     */
    public Dimension getPhysicalSize() {
        return this.dimPhysicalSize;
    }

    /**
     * Each call name expects a fixed argument count and order. The identifier is always sent as a
     * string, and the arrays are positional.
     */
    public void sendToServerDC(UIAFireObject targetObject, int action, int locationX, int locationY,
            byte[] srcJSONBytes) {
        Object[] objsToSend = new Object[5];
        objsToSend[0] = String.valueOf(targetObject.getUniqueIdentifier());
        objsToSend[1] = action;
        objsToSend[2] = locationX;
        objsToSend[3] = locationY;
        objsToSend[4] = srcJSONBytes;
        getReportView().callServer("dispatchMessage12", objsToSend);
    }

    /**
     * sends a message to the server.
     */
    @Override
    public void sendToServerDC(UIAFireObject targetObject, int action, int locationX, int locationY) {
        Object[] objsToSend = new Object[4];
        objsToSend[0] = String.valueOf(targetObject.getUniqueIdentifier());
        objsToSend[1] = action;
        objsToSend[2] = locationX;
        objsToSend[3] = locationY;
        getReportView().callServer("dispatchMessage", objsToSend);
    }

    public void insertLinesFromClient(UIAFireObject targetObject, int action, int iLineNumber,
            int idOfLineAssignedByClient,
            int idOfSection) {
        Object[] objsToSend = new Object[5];
        objsToSend[0] = String.valueOf(targetObject.getUniqueIdentifier());
        objsToSend[1] = action;
        objsToSend[2] = iLineNumber;
        objsToSend[3] = idOfLineAssignedByClient; // id assigned by client
        objsToSend[4] = idOfSection; // id of section
        getReportView().callServer("insertLinesFromClient", objsToSend);
    }

    @Override
    public void sendToServerDC(UIAFireObject imageLabel, int action) {
        // Location defaults to 0,0 and goes to "dispatchMessage".
        sendToServerDC(imageLabel, action, 0, 0);
    }

    public void sendToServerDC(UIAFireObject targetObject, int action, byte[] srcJSONBytes) {
        // Location defaults to 0,0 and goes to "dispatchMessage12".
        sendToServerDC(targetObject, action, 0, 0, srcJSONBytes);
    }

    public void sendToServerDC(UIAFireObject targetObject, int action, int locationX, int locationY,
            UIAFireObject targetParent) {
        Object[] objsToSend = new Object[5];
        objsToSend[0] = String.valueOf(targetObject.getUniqueIdentifier());
        objsToSend[1] = action;
        objsToSend[2] = locationX;
        objsToSend[3] = locationY;
        objsToSend[4] = String.valueOf(targetParent.getUniqueIdentifier());
        getReportView().callServer("dispatchMessage8", objsToSend);
    }

    /**
     * sends a message to the server.
     */
    @Override
    public void sendToServerDC(UIAFireObject targetObject, int action, int locationX, int locationY, int width,
            int height) {
        Object[] objsToSend = new Object[6];
        objsToSend[0] = String.valueOf(targetObject.getUniqueIdentifier());
        objsToSend[1] = action;
        objsToSend[2] = locationX;
        objsToSend[3] = locationY;
        objsToSend[4] = width;
        objsToSend[5] = height;
        getReportView().callServer("dispatchMessage2", objsToSend);
    }

    /**
     * sends a message to the server.
     */
    private void sendToServerDC(UIAFireObject targetObject, int action, int locationX, int locationY, int width,
            int height, int iBox, byte[] stringRepresentation) {
        Object[] objsToSend = new Object[8];
        objsToSend[0] = String.valueOf(targetObject.getUniqueIdentifier());
        objsToSend[1] = action;
        objsToSend[2] = locationX;
        objsToSend[3] = locationY;
        objsToSend[4] = width;
        objsToSend[5] = height;
        objsToSend[6] = iBox;
        objsToSend[7] = stringRepresentation;
        getReportView().callServer("dispatchMessage11", objsToSend);
    }

    public void sendToServerDC(UIAFireObject targetObject, int action, int locationX, int locationY, int width,
            int height,
            int iBox) {
        Object[] objsToSend = new Object[7];
        objsToSend[0] = String.valueOf(targetObject.getUniqueIdentifier());
        objsToSend[1] = action;
        objsToSend[2] = locationX;
        objsToSend[3] = locationY;
        objsToSend[4] = width;
        objsToSend[5] = height;
        objsToSend[6] = iBox;
        getReportView().callServer("dispatchMessage10", objsToSend);
    }

    /**
     * sends a message to the server.
     */
    public void sendToServerDC(UIAFireObject targetObject, int action, int locationX, int locationY, int width,
            int height,
            String sParam) {
        Object[] objsToSend = new Object[7];
        objsToSend[0] = String.valueOf(targetObject.getUniqueIdentifier());
        objsToSend[1] = action;
        objsToSend[2] = locationX;
        objsToSend[3] = locationY;
        objsToSend[4] = width;
        objsToSend[5] = height;
        objsToSend[6] = sParam;
        getReportView().callServer("dispatchMessage3", objsToSend);
    }

    public void sendToServerDC(UIAFireObject targetObject, int action, int locationX, int locationY, int width,
            int height,
            String sParam, byte[] targetChildren, String connectedAligner, int newAlignerPos, int newAlignerType,
            byte[] alignmentHints) {
        Object[] objsToSend = new Object[12];
        objsToSend[0] = String.valueOf(targetObject.getUniqueIdentifier());
        objsToSend[1] = action;
        objsToSend[2] = locationX;
        objsToSend[3] = locationY;
        objsToSend[4] = width;
        objsToSend[5] = height;
        objsToSend[6] = sParam;
        objsToSend[7] = targetChildren;
        objsToSend[8] = connectedAligner;
        objsToSend[9] = newAlignerPos;
        objsToSend[10] = newAlignerType;
        objsToSend[11] = alignmentHints;
        getReportView().callServer("dragAndDropEnd", objsToSend);

    }

    @Override
    public void sendToServerDC(int action) {
        // Targets this object itself.
        sendToServerDC(this, action);
    }

    /**
     * sends a message to the server.
     *
     * @param sFunctionName
     * @param designer
     * @param action
     */
    public void sendToServerDC(String sFunctionName, UIAFireObject designer, int action) {
        Object[] objsToSend = new Object[2];
        objsToSend[0] = String.valueOf(designer.getUniqueIdentifier());
        objsToSend[1] = action;
        getReportView().callServer(sFunctionName, objsToSend);
    }

    public void sendToServerDC(String sFunctionName, UIAFireObject designer, int action, int xPos) {
        Object[] objsToSend = new Object[3];
        objsToSend[0] = String.valueOf(designer.getUniqueIdentifier());
        objsToSend[1] = action;
        objsToSend[2] = xPos;
        getReportView().callServer(sFunctionName, objsToSend);
    }

    /**
     * sends a key event to the server.
     *
     * @param evt
     * @param keyModifier
     */
    public void sendKeyEventToServer(UIAFireObject targetObject, int action, KeyEvent evt, int keyModifier, int pos) {
        // For non-character keys, AWT reports the key char as KeyEvent.CHAR_UNDEFINED, so the
        // server receives both the code and the char.
        sendKeyEventToServerDC(targetObject, action, evt.getKeyCode(), evt.getKeyChar(), keyModifier, pos);
    }

    /**
     * sends a key event to the server.
     *
     * @param keyModifier
     */
    public void sendKeyEventToServerDC(UIAFireObject targetObject, int action, int keyCode, char keyChar,
            int keyModifier, int pos) {
        Object[] objsToSend = new Object[6];
        objsToSend[0] = String.valueOf(targetObject.getUniqueIdentifier());
        objsToSend[1] = action;
        objsToSend[2] = keyCode;
        objsToSend[3] = keyChar;
        objsToSend[4] = keyModifier;
        objsToSend[5] = pos;
        getReportView().callServer("keyEvent", objsToSend);
    }
}
