/*
 * Holds one aligner's settings: id, name, stored position, alignment code, global and percentage
 * flags, and owner. It turns the stored position into visual x values through the client
 * repository that the client aligner manager supplies. A percentage position is scaled across the
 * page width between the margins, and an absolute one is offset from the left margin. It also
 * keeps the ids of objects aligned to it and resolves them through the report view's object
 * repository to detach them or to limit how far the aligner can be dragged. releaseEverything
 * nulls the manager, panel and id list, so methods that use them cannot run on the instance
 * afterwards.
 */
package ch.abacus.ulc.client.pandora.aligner;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientAlignerManager;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.misc.UIAVFireObjectRepository;
import ch.abacus.ulc.shared.pandora.aligner.FireAlignment;
import ch.abacus.ulc.shared.pandora.aligner.ULCFireAlignerSettings;

import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>
 * Description: stores all the information for an aligner
 * </p>
 */
public class UIAFireAlignerInfo {
    String sName;
    String sUniqueId;
    int pos;
    String sOwnerName;
    boolean bGlobal;
    boolean bPct;
    int xPos;

    /**
     * Size of the array that the description constructor fills, so a description can hold at most
     * eight "|"-separated fields.
     */
    private static final int PARSE_FIELDS = 8;

    /**
     * Field order in a description string: id, name, x, alignment, global flag, percentage flag,
     * percentage value, owner.
     */
    private static final int FIELD_ID = 0;
    private static final int FIELD_NAME = 1;
    private static final int FIELD_X = 2;
    private static final int FIELD_ALIGNMENT = 3;
    private static final int FIELD_IS_GLOBAL = 4;
    private static final int FIELD_IS_PCT = 5;
    private static final int FIELD_PCT = 6;
    private static final int FIELD_OWNER = 7;

    FireAlignment alignment;
    private UIAVFireAlignerPanel alignerPanel;
    private UIAFireClientAlignerManager clientAlignerManager;
    /**
     * Ids of the objects aligned to this aligner. addAlignedDisplayObject checks for duplicates,
     * so each id appears once.
     */
    private ArrayList<Integer> alignedDisplayObjects = new ArrayList<Integer>();

    // constructors
    public UIAFireAlignerInfo(UIAFireClientAlignerManager clientAlignerManager, String sDescription) {
        // Splits sDescription at each "|". For example "7|Left|120|1|false|false|0|3]" yields
        // eight fields, with the trailing "]" stripped so the owner is "3". A non-null text with
        // no "|" fills no field, so parsing x from null throws NumberFormatException.
        int iEnd;
        int iBeginning = 0;
        this.clientAlignerManager = clientAlignerManager;

        if (sDescription != null) {
            iEnd = sDescription.indexOf("|");
            String[] sFields = new String[UIAFireAlignerInfo.PARSE_FIELDS];
            int iField = 0;
            while (iEnd != -1) {
                sFields[iField++] = sDescription.substring(iBeginning, iEnd);
                iBeginning = iEnd + 1;
                iEnd = sDescription.indexOf("|", iBeginning);
            }
            // Text after the last "|" is the final field, which the loop never stores because no
            // separator follows it.
            if (iField != 0) {
                // another one was found
                String sValue = sDescription.substring(iBeginning, sDescription.length());
                // the description may end with "]"
                if (sValue.endsWith("]")) {
                    sValue = sValue.substring(0, sValue.length() - 1);
                }
                sFields[iField] = sValue;
            }

            sName = sFields[UIAFireAlignerInfo.FIELD_NAME];
            sUniqueId = sFields[UIAFireAlignerInfo.FIELD_ID];
            pos = Integer.parseInt(sFields[UIAFireAlignerInfo.FIELD_X]);
            alignment = new FireAlignment(Integer.parseInt(sFields[UIAFireAlignerInfo.FIELD_ALIGNMENT]));
            // parseBoolean gives true only for "true" in any case, and false for anything else,
            // including a missing field.
            bGlobal = Boolean.parseBoolean(sFields[UIAFireAlignerInfo.FIELD_IS_GLOBAL]);
            bPct = Boolean.parseBoolean(sFields[UIAFireAlignerInfo.FIELD_IS_PCT]);
            // xPos takes the percentage field while pos takes the x field, so the two can differ
            // after parsing.
            xPos = Integer.parseInt(sFields[UIAFireAlignerInfo.FIELD_PCT]);
            sOwnerName = sFields[UIAFireAlignerInfo.FIELD_OWNER];
        }
    }

    /**
     * Leaves the manager null, so setClientAlignerManager must be called before any method that
     * converts positions.
     */
    public UIAFireAlignerInfo() {
    }

    public UIAFireAlignerInfo(UIAFireClientAlignerManager clientAlignerManager,
            ULCFireAlignerSettings alignerSettings) {
        this.clientAlignerManager = clientAlignerManager;
        // The unique identifier is used as both name and id, and pos and xPos both take the
        // settings' position.
        sName = String.valueOf(alignerSettings.getUniqueIdentifier());
        sUniqueId = sName;
        pos = alignerSettings.getPos();
        sOwnerName = String.valueOf(alignerSettings.getOwnerUniqueIdentifier());
        alignment = alignerSettings.getAlignment();
        bGlobal = alignerSettings.isGlobal();
        bPct = alignerSettings.isPct();
        xPos = alignerSettings.getPos();
    }

    public int getAlignment() {
        // if we didn't have anything loaded then we default to left (well anti-alignment)
        if (alignment == null) {
            return 1;
        } else {
            return alignment.getAlignment();
        }
    }

    public void setAlignment(int alignment) {
        this.alignment = new FireAlignment(alignment);
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    /**
     * Converts a visual pixel x into universal units, stores it as pos and returns the stored
     * value. No margin is removed before storing.
     */
    public int setVisualPos(int pos) {
        UIAClientMiscDataRepository clientRepository = clientAlignerManager.getClientInfo();
        int universalX = clientRepository.convertHorizontalVisualToUniversal(pos);
        setPos(universalX);
        return universalX;
    }

    public String getOwnerName() {
        return sOwnerName;
    }

    public void setOwnerName(String sOwnerName) {
        this.sOwnerName = sOwnerName;
    }

    public boolean isGlobal() {
        return bGlobal;
    }

    public void setGlobal(boolean bGlobal) {
        this.bGlobal = bGlobal;
    }

    public UIAVFireAlignerPanel getAlignerPanel() {
        return alignerPanel;
    }

    public void setAlignerPanel(UIAVFireAlignerPanel alignerPanel) {
        this.alignerPanel = alignerPanel;
    }

    /**
     * Gives the visual x at which obj's left edge sits when aligned here. In percentage mode, with
     * a visual page width of 800 and margins of 50 each, the usable width is 700. A pos of 25
     * gives (700*25+50)/100 = 175, plus 50 for the margin, so 225. Adding 50 before dividing
     * rounds to the nearest pixel.
     */
    public int getVisualX(UIAFireObject obj) {
        UIAClientMiscDataRepository clientRepository = clientAlignerManager.getClientInfo();
        int visualX = pos;
        if (bPct) {
            int iUniversalLeftMargin = clientRepository.getLeftMargin();
            int iVisualLeftMargin = clientRepository.convertHorizontalUniversalToVisual(iUniversalLeftMargin);
            int iUniversalPageWidth = clientRepository.getUniversalPageWidth();
            int iVisualPageWidth = clientRepository.convertHorizontalUniversalToVisual(iUniversalPageWidth);
            int iUniversalRightMargin = clientRepository.getRightMargin();
            int iVisualRightMargin = clientRepository.convertHorizontalUniversalToVisual(iUniversalRightMargin);
            int iUsefulPageWidth = iVisualPageWidth - (iVisualLeftMargin + iVisualRightMargin);
            visualX = (((iUsefulPageWidth * visualX) + 50) / 100) + iVisualLeftMargin;
        } else {
            // In absolute mode pos is measured from the left margin, so the margin is added in
            // universal units before the single conversion.
            int iPos = visualX + clientRepository.getLeftMargin();
            visualX = clientRepository.convertHorizontalUniversalToVisual(iPos);
        }

        // Right alignment puts the object's right edge on the aligner, so a 100-wide object at 225
        // starts at 125. Centre alignment gives 175.
        if (isRightAligned()) {
            visualX -= obj.getVisualSize().width;
        } else if (isCenterAligned()) {
            visualX -= obj.getVisualSize().width / 2;
        }

        return visualX;
    }

    /**
     * Uses the same percentage or margin calculation as getVisualX but without the alignment
     * shift, because this is where the aligner line itself is drawn.
     */
    public int getAlignerLineVisualX() {
        int visualX = pos;

        UIAClientMiscDataRepository clientRepository = clientAlignerManager.getClientInfo();
        if (bPct) {
            int iUniversalLeftMargin = clientRepository.getLeftMargin();
            int iVisualLeftMargin = clientRepository.convertHorizontalUniversalToVisual(iUniversalLeftMargin);
            int iUniversalPageWidth = clientRepository.getUniversalPageWidth();
            int iVisualPageWidth = clientRepository.convertHorizontalUniversalToVisual(iUniversalPageWidth);
            int iUniversalRightMargin = clientRepository.getRightMargin();
            int iVisualRightMargin = clientRepository.convertHorizontalUniversalToVisual(iUniversalRightMargin);
            int iUsefulPageWidth = iVisualPageWidth - (iVisualLeftMargin + iVisualRightMargin);
            visualX = (((iUsefulPageWidth * visualX) + 50) / 100) + iVisualLeftMargin;
        } else {
            int iPos = visualX + clientRepository.getLeftMargin();
            visualX = clientRepository.convertHorizontalUniversalToVisual(iPos);
        }

        return visualX;
    }

    /**
     * Converts pos directly, ignoring both the left margin and percentage mode.
     */
    public int getRawVisualX() {
        UIAClientMiscDataRepository clientRepository = clientAlignerManager.getClientInfo();
        int iPos = pos;
        return clientRepository.convertHorizontalUniversalToVisual(iPos);
    }

    public String getName() {
        return sName;
    }

    public void setName(String name) {
        sName = name;
    }

    public void addAlignedDisplayObject(UIAFireObject uiaPanel) {
        int objectId = uiaPanel.getUniqueIdentifier();
        // contains and add both box the int, so the check compares ids by value.
        if (!alignedDisplayObjects.contains(objectId)) {
            alignedDisplayObjects.add(Integer.valueOf(objectId));
        }
    }

    public void removeAttachedObject(UIAFireObject uiaPanel) {
        int objectId = uiaPanel.getUniqueIdentifier();
        // indexOf boxes the id to find it by value. remove then receives the int index, so the
        // entry at that position is removed, not an element equal to the id.
        int match = alignedDisplayObjects.indexOf(objectId);
        if (match != -1) {
            alignedDisplayObjects.remove(match);
        }
    }

    /**
     * Returns the live list, so callers' changes affect this aligner.
     */
    public ArrayList<Integer> getAlignedDisplayObjects() {
        return alignedDisplayObjects;
    }

    public String getUniqueIdentifier() {
        return sUniqueId;
    }

    /**
     * Returns without doing anything if the manager, client info, designer or report view is
     * missing. The ids stay in the list afterwards.
     */
    public void removeAllAttachedObjectReferences() {
        UIAFireReportView reportView;

        if ((clientAlignerManager == null) || (clientAlignerManager.getClientInfo() == null)
                || (clientAlignerManager.getClientInfo().getFireDesigner() == null)) {
            return;
        }

        reportView = clientAlignerManager.getClientInfo().getFireDesigner().getReportDisplayer();

        if (reportView == null) {
            return;
        }

        Integer objId;
        UIAFireObject alignedObject;
        // All objects are detached before any position is recomputed. Ids that no longer resolve
        // to an object are skipped.
        for (Iterator<Integer> iter = alignedDisplayObjects.iterator(); iter.hasNext();) {
            objId = iter.next();
            alignedObject = reportView.getObjectRepository().getObject(objId);
            if (alignedObject != null) {
                alignedObject.resetAligner(getUniqueIdentifier());
            }
        }

        // For each visual whose parent is a display object, the object's physical x is recomputed
        // against the parent's pane with getAlignerX.
        for (Iterator<Integer> iterForVisuals = alignedDisplayObjects.iterator(); iterForVisuals.hasNext();) {
            objId = iterForVisuals.next();
            alignedObject = reportView.getObjectRepository().getObject(objId);
            if (alignedObject == null) {
                continue;
            }
            ArrayList<UIAVFireDisplayObject> visualObjects = alignedObject.getVisualObjects();

            for (UIAVFireDisplayObject visualObject : visualObjects) {
                Container parent = visualObject.getParent();
                if (parent instanceof UIAVFireDisplayObject) {

                    UIAFireObject parentObject = ((UIAVFireDisplayObject) parent).getPane();
                    if (parentObject != null) {
                        int xLocation = alignedObject.getAlignerX(parentObject, this);
                        alignedObject.getPhysicalLocation().x = xLocation;
                    }
                }
            }

        }
    }

    public void releaseAlignedDisplayObjects() {
        alignedDisplayObjects = new ArrayList<Integer>(0);
    }

    /**
     * Detaches every resolvable aligned object from this aligner, then drops all references. When
     * no object repository can be reached, the loop skips every id and no object is reset.
     */
    public void releaseEverything() {
        Integer integer;
        UIAFireObject objectAttached;
        String alignerID;
        String widthAlignerID;
        UIAVFireObjectRepository objectRepository = null;

        if ((clientAlignerManager != null) && (clientAlignerManager.getClientInfo() != null)) {
            UIAFireDesigner fireDesigner = clientAlignerManager.getClientInfo().getFireDesigner();
            if (fireDesigner != null) {
                UIAFireReportView reportView = fireDesigner.getReportDisplayer();
                if (reportView != null) {
                    objectRepository = reportView.getObjectRepository();
                }
            }
        }

        for (Iterator<Integer> iter = alignedDisplayObjects.iterator(); iter.hasNext();) {
            integer = iter.next();
            if (objectRepository != null) {
                objectAttached = objectRepository.getObject(integer.intValue());
                if (objectAttached != null) {
                    alignerID = objectAttached.getAligner();
                    // Only links that point to this aligner's id are reset, so an object aligned
                    // here but width-aligned elsewhere keeps its width aligner.
                    if (alignerID.equals(getUniqueIdentifier())) {
                        objectAttached.resetAligner();
                    }
                    widthAlignerID = objectAttached.getWidthAligner();
                    if (widthAlignerID.equals(getUniqueIdentifier())) {
                        objectAttached.resetWidthAligner();
                    }
                }
            }
        }

        if (alignerPanel != null) {
            alignerPanel.releaseEverything();
        }

        alignerPanel = null;
        clientAlignerManager = null;
        // After this, getAlignedDisplayObjects returns null, and add, remove and iteration over
        // the list throw.
        alignedDisplayObjects = null;
    }

    public boolean isShowing() {
        return true;
    }

    public boolean isSectionAligner() {
        return !bGlobal;
    }

    /**
     * Alignment codes are 1 left, 2 centre and 4 right. Unlike getAlignment, these checks
     * dereference alignment without a null guard.
     */
    public boolean isCenterAligned() {
        return alignment.getAlignment() == 2;
    }

    public boolean isLeftAligned() {
        return alignment.getAlignment() == 1;
    }

    public boolean isRightAligned() {
        return alignment.getAlignment() == 4;
    }

    /**
     * Returns the smallest right edge among aligned objects that have a width aligner: that
     * aligner's visual x for the object plus the object's width. When no object has one,
     * Integer.MAX_VALUE is returned and the drag is unbounded. The report view comes from the
     * panel when one is set, otherwise from the designer through the manager.
     */
    public int getMaxDragX() {
        int maxX = 2147483647;
        UIAFireReportView reportView = null;

        if (alignerPanel != null) {
            reportView = alignerPanel.getReportDisplayer();
        } else {
            UIAFireDesigner designer = clientAlignerManager.getClientInfo().getFireDesigner();
            reportView = designer.getReportDisplayer();
        }

        Integer objId;
        UIAFireObject obj;
        for (Iterator<Integer> iter = alignedDisplayObjects.iterator(); iter.hasNext();) {
            objId = iter.next();
            obj = reportView.getObjectRepository().getObject(objId);
            String sWidthAligner = obj != null ? obj.getWidthAligner() : null;
            // Objects that no longer resolve, or that have an empty width-aligner id, do not limit
            // the drag.
            if (sWidthAligner != null && sWidthAligner.length() > 0) {
                UIAFireAlignerInfo widthAlignerInfo = clientAlignerManager.findAlignerByUniqueID(sWidthAligner);
                int x = widthAlignerInfo.getVisualX(obj) + obj.getVisualSize().width;
                if (x < maxX) {
                    maxX = x;
                }
            }
        }

        return maxX;
    }

    /**
     * Absolute positions are returned unchanged. A percentage is scaled in universal units without
     * adding the left margin. For example, a page of 2100 with margins of 100 each gives 1900, and
     * a pos of 50 gives (95000+50)/100 = 950.
     */
    public int getPhysicalPos() {
        if (!bPct) {
            return pos;
        }

        UIAClientMiscDataRepository clientRepository = clientAlignerManager.getClientInfo();
        int iUniversalLeftMargin = clientRepository.getLeftMargin();
        int iUniversalPageWidth = clientRepository.getUniversalPageWidth();
        int iUniversalRightMargin = clientRepository.getRightMargin();
        int iUsefulPageWidth = iUniversalPageWidth - (iUniversalLeftMargin + iUniversalRightMargin);

        return (((iUsefulPageWidth * pos) + 50) / 100);
    }

    public void setClientAlignerManager(UIAFireClientAlignerManager alignerInformationManager) {
        clientAlignerManager = alignerInformationManager;
    }

    /**
     * Copies settings from another aligner, but the name is set from its id, not its name. The
     * alignment is rebuilt from the int code, so a missing alignment becomes 1. The panel, manager
     * and aligned-object list are not copied.
     */
    public void setAlignerInfo(UIAFireAlignerInfo alignerInfo) {
        sName = String.valueOf(alignerInfo.getUniqueIdentifier());
        sUniqueId = sName;
        pos = alignerInfo.getPos();
        sOwnerName = String.valueOf(alignerInfo.getOwnerName());
        alignment = new FireAlignment(alignerInfo.getAlignment());
        bGlobal = alignerInfo.isGlobal();
        bPct = alignerInfo.bPct;
        xPos = alignerInfo.getPos();
    }
}
