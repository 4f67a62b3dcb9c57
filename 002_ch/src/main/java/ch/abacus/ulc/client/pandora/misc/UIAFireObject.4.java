package ch.abacus.ulc.client.pandora.misc;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionProxyPanel;
import ch.abacus.ulc.client.pandora.pipeline.UIAVFireClientPipeline;
import ch.abacus.ulc.shared.pandora.misc.FirePropertyDescriptor;
import ch.abacus.ulc.shared.pandora.misc.FirePropertyRegister;
import ch.abacus.ulc.shared.pandora.misc.FirePropertyRegister.TransportedPropertyIds;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.stream.Collectors;

import static ch.abacus.ulc.shared.pandora.misc.FirePropertyRegister.TransportedPropertyIds.TP_BORDER_WIDTH;
import static ch.abacus.ulc.shared.pandora.misc.FirePropertyRegister.TransportedPropertyIds.TP_FONT_SIZE;
import static ch.abacus.ulc.shared.pandora.misc.FirePropertyRegister.TransportedPropertyIds.TP_HEIGHT;

public class UIAFireObject implements UIAFireClientServerLinkage1 {
    public Point getPhysicalLocation() {
        // This overwrites the stored point, and the returned Point is that same instance.
        // Baseline-aligned objects other than windows always report y = 0.
        if (isBaseLineAlignment() && !isWindow())
        {	ptPhysicalLocation.y = 0;
        }

        return ptPhysicalLocation;
    }
    ArrayList<UIAVFireDisplayObject> visualObjects = new ArrayList<>(0);
    ArrayList<VisualLocation> locations = new ArrayList<>(0);

    boolean bHasMoved = false;

    public LinkedList<UIAFireObject> getChildren() {
        return this.children;
    }
    public static class ParentRelation {
        public UIAFireObject model;
        public UIAFireObject band;
        public UIAFireObject section;
        public UIAFireObject parent;
    }
    private LinkedList<UIAFireObject> children = new LinkedList<>();
    private Color clrBorder;


    private String formOrDefinitionType;

    public static final int
            XY_SECTION_FLAG = 0x01,
            EXPAND_STATE = 0x02,
            NORMAL_SECTION_LAYOUT = 0x04,
            Z_SECTION_LAYOUT = 0x08,
            N_SECTION_LAYOUT = 0x10;

    /**
     * These overlap the section flags (XY_SECTION_FLAG and FIELD_HGROW are both 0x01), so one mask
     * cannot hold both sets distinguishably.
     */
    public static final int
            FIELD_HGROW	= 0x01,
            FIELD_HSHRINK=0x02,
            FIELD_VGROW	= 0x04,
            FIELD_VSHRINK=0x08,

            FIELD_FONT_BOLD		= 0x10,
            FIELD_FONT_ITALIC	= 0x20,
            FIELD_FONT_UNDERLINE= 0x40,
            FIELD_FONT_STRIKEOUT= 0x80,

            FIELD_BASE_LINE_ALIGNMENT	= 0x100,
            FIELD_TOP_ALIGNMENT			= 0x200,
            FIELD_MIDDLE_ALIGNMENT		= 0x400,
            FIELD_BOTTOM_ALIGNMENT		= 0x800,

            FIELD_NEW_LABEL_TYPE= 0x1000,

            FIELD_WAS_VSHRINK_EVER_SET= 0x2000
            ;



    private UIAFireReportView reportView;
    private UIAVFireFont font;
    public LinkedList<ParentRelation> parents = new LinkedList<>();

    boolean bExpandState=true;
    int iDepth=0;
    private Dimension dimPhysicalSize = new Dimension(0,0);
    private Point ptPhysicalLocation = new Point(0,0);
    private boolean bFontChanged = false;
    private String fontName = "Arial";
    private int fontSize = 10;
    private String sizeMode = "";
    private boolean bSelected = false;

    public FirePropertyRegister getPropertyRegister() {
        return getClientDataBank().getPropertyRegister();
    }

    public void setParent(UIAFireObject model, UIAFireObject band, UIAFireObject section, UIAFireObject parent) {
        if (isModel()) {
            model = this;
        }
        else if (isBand()) {
            band = this;
        }
        else if (isSection()) {
            section = this;
        }
        ParentRelation relation = getParentRelation(model, band, section);
        relation.parent = parent;
    }
    public UIAFireObject getParent(UIAFireObject model, UIAFireObject band, UIAFireObject section) {
        if (isModel()) {
            model = this;
        }
        else if (isBand()) {
            band = this;
        }
        else if (isSection()) {
            section = this;
        }
        ParentRelation relation = null;
        if (model == null && band == null) {
            relation = getDefaultParentRelation();
        }
        if (relation == null) {
            relation = getParentRelation(model, band, section);
            if (model == null && band == null) {
                relation = getDefaultParentRelation();
            }
        }
        return relation.parent;
    }

    public boolean hasMoved() {
        return this.bHasMoved;
    }
    public void setHasMoved(boolean b) {
        this.bHasMoved = b;
    }

    public String getTitleName() {
        String sReturnValue = "";
        if (isSection() || isBand() || isModel()) {
            // Sections, bands and models show their text unless display-name state is on. Empty
            // text falls back to the name.
            if (!isDisplayNameState()) {
                sReturnValue = getText();
                if (sReturnValue.length() > 0) {
                    return sReturnValue;
                }
            }
        }
        return getName();
    }

    public boolean isDisplayNameState() {
        return false;
    }

    public void addChild(UIAFireObject theObject) {
        addChildToChildren(theObject);
    }

    /**
     * Each matching relation recomputes x from the original visualX, so offsets do not accumulate.
     * visualY is passed through unchanged.
     */
    public void fixupForMarginOffset(int visualX, int visualY) {
        int visualXOffset = visualX;
        for (ParentRelation parent : parents) {
            if (parent.parent != null) {
                if (parent.parent.isGrandParentSection(parent.model, parent.band, parent.section)) {
                    visualX = addMarginOffset(visualXOffset);
                    for (UIAVFireDisplayObject visualObject : visualObjects) {
                        visualObject.setVisualLocation(visualX, visualY);
                    }
                }
            }
        }
    }

    public boolean isCompactContainer() {
        return this.getType() == 13;
    }

    public boolean isLineContainer() {
        return this.getType() == 16;
    }

    public boolean isFieldContainer() {
        return this.getType() == 18;
    }

    public void attachment(UIAFireObject model, UIAFireObject band, UIAFireObject section, boolean bRemove)
    {	UIAVFireDisplayObject visualObject = getVisualObject(model, band, section);

        if (isModel()) {
            model = this;
        }
        else if (isBand()) {
            band = this;
        }
        else if (isSection()) {
            section = this;
        }
        if (isXYSection()) {
            ((UIAVFireSectionPanel) visualObject).addXYSectionProxyContainer();
            Dimension dimSize = visualObject.getSize();

            UIAVFireSectionProxyPanel proxyPanel = ((UIAVFireSectionPanel) visualObject).getProxyPanel();
            if (proxyPanel != null) {
                // The proxy panel sits below the panel title and keeps the panel's full size.
                proxyPanel.setBounds(0, getPanelTitleHeight(), dimSize.width, dimSize.height);
            }
        }
        for (UIAFireObject child : children) {
            UIAVFireDisplayObject childPanel = child.getVisualObject(model, band, section);
            // A child panel that is already attached is left alone. Otherwise it is layered above
            // this panel by the child's own increment.
            if (childPanel.getParent() != visualObject) {
                childPanel.setLayer(visualObject.getLayer() + child.getLayerIncrement());
                visualObject.add(childPanel, childPanel.getLayer());
            }
            // A compact container inside a section turns XY layout off. This happens after any XY
            // proxy setup above has already run in this call.
            if (child.isCompactContainer() && this.isSection()) {
                setXYSection(false);
            }
            child.attachment(model, band, section, bRemove);
        }
        visualObject.repaint();
    }


    public void lightRefreshObject()
    {
        // Children are repainted before this object's own visual objects, with no relayout.
        for (UIAFireObject child : children) {
            child.lightRefreshObject();
        }
        for (UIAVFireDisplayObject visualObject : visualObjects) {
            visualObject.repaint();
        }
    }

    public void refreshObject() {
        boolean gotARealParent = false;
        ArrayList<ParentRelation> parentRelations = new ArrayList<>(0);
        parentRelations.addAll(parents.stream().collect(Collectors.toList()));
        for (ParentRelation parent : parentRelations) {
            if (parent.model == null && parent.band == null && parent.section == null) {

            }
            else {
                gotARealParent = true;
            }
        }
        // The context-free relation (model, band and section all null) is dropped only once a
        // relation with a real context exists. Only the last such relation found is removed.
        if (gotARealParent) {
            ParentRelation relationToDelete = null;
            for (ParentRelation parent : parentRelations) {
                if (parent.model == null && parent.band == null && parent.section == null) {
                    relationToDelete = parent;
                }
            }
            this.parents.remove(relationToDelete);
        }

        // Children are placed before this object's own visual objects are moved.
        for (UIAFireObject child : children) {
            child.refreshObject();
        }
        for (int i = 0; i < parents.size(); i++) {
            ParentRelation parent = parents.get(i);
            // Visual objects are fetched by the same index as the parent relation they belong to.
            UIAVFireDisplayObject visualObject = getVisualObject(i);
            Dimension visualSize = getVisualSize();
            setVisualSize(visualSize.width, visualSize.height);
            Point visualLocation = getVisualLocation(parent.model, parent.band);
            UIAFireObject parentObject = parent.parent;
            if (visualLocation != null) {
                if ((isDataField() || isNLSTextField() || isLabelField())
                        && isBaseLineAlignment()
                        && !isInXYSection()
                        && parentObject != null
                        && !parentObject.isFieldContainer()
                        ) {
                    visualLocation.y = parentObject.getBaseYForField(this);
                }
                setVisualLocation(visualLocation.x, visualLocation.y, parent.model, parent.band, parent.section);
            }
            else {
                int x = 0;
                if ((this.isField() || isFieldContainer() || isLineContainer())
                        && parentObject != null
                        && parentObject.isGrandParentSection(parent.model, parent.band, parent.section)) {
                    // Fields and containers sitting directly under a grand-parent section get the
                    // report's left margin added before conversion.
                    x = convertHorizontalUniversalToVisual(getPhysicalLocation().x + getClientDataBank().getLeftMargin());
                }
                else {
                    x = convertHorizontalUniversalToVisual(getPhysicalLocation().x);
                }

                int visualY;
                if ((isDataField() || isNLSTextField() || isLabelField())
                        && isBaseLineAlignment()
                        && !isInXYSection()
                        && parentObject != null
                        && !parentObject.isFieldContainer()
                        )
                {	visualY = parentObject.getBaseYForField(this);
                }
                else
                {	visualY = convertVerticalUniversalToVisual(getPhysicalLocation().y);
                }
                // A line's y always overrides the alignment result above, and this needs a parent
                // object. Lines are stacked on their siblings' current positions, so earlier lines
                // in the children list must already be placed.
                if (this.isLine()) {
                    visualY = parentObject.getBaseYForLine(this.getLineNumber());
                }

                setVisualLocation(x, visualY, parent.model, parent.band, parent.section);
            }
            if (visualObject != null) {
                visualObject.repaint();
            }
        }
    }
    /**
     * Line 0 starts at the top. Line N starts at the bottom of the child on line N-1: y 20 plus
     * height 15 gives 35. Only each child's first visual object is consulted.
     */
    private int getBaseYForLine(int lineNumber) {
        if (lineNumber == 0) {
            return 0;
        }
        for (UIAFireObject child : children) {
            if (child.getLineNumber() == lineNumber - 1) {
                UIAVFireDisplayObject displayObject = child.getVisualObject(0);
                if (displayObject != null) {
                    return displayObject.getLocation().y + displayObject.getSize().height;
                }
            }
        }
        // If no child holds the previous line number, the bottom of the last child is used
        // instead. No children or no visual object gives 0.
        if (children.size() == 0) {
            return 0;
        }
        UIAVFireDisplayObject displayObject = children.get(children.size() - 1).getVisualObject(0);
        if (displayObject == null) {
            return 0;
        }
        else {
            return displayObject.getLocation().y + displayObject.getSize().height;
        }
    }

    public void rebuildObject(boolean bRemove) {
        getDesigner().setRebuilding(true);
        // Iterates over a copy, because layout may alter the parents list.
        if (mightNeedResizing()) {
            ArrayList<ParentRelation> parentRelations = new ArrayList<>(0);
            parentRelations.addAll(parents.stream().collect(Collectors.toList()));
            for (ParentRelation loc : parentRelations) {
                layout(loc.parent, getReportView().getFontRepository(), loc.model, loc.band, loc.section, false);
            }
        }
        for (UIAVFireDisplayObject visualObject : visualObjects) {
            Point ptLocation = getLocation(visualObject.getModel(), visualObject.getBand(), visualObject.getSection());
            if (this.mightNeedRelocating() || this.mightNeedResizing() || bRemove) {
                // A detached visual object is reattached to its parent's panel, one layer above
                // it.
                if (visualObject.getParent() == null) {
                    UIAFireObject parent = getParent(visualObject.getModel(), visualObject.getBand(), visualObject.getSection());
                    UIAVFireDisplayObject parentPanel = parent.getVisualObject(visualObject.getModel(), visualObject.getBand(), visualObject.getSection());
                    if (parentPanel != null) {
                        visualObject.setLayer(parentPanel.getLayer() + 1);
                        parentPanel.add(visualObject, visualObject.getLayer());
                    }
                }
                // Lines ignore the computed location: x is fixed at 1 and y comes from the visual
                // line offset.
                if (this.isLine()) {
                    ptLocation.x = 1;
                    ptLocation.y = visualObject.getLineVerticalOffset();
                }
                visualObject.setVisualLocation(ptLocation.x, ptLocation.y);
            }
            if (mightNeedResizing() || bRemove ) {
                Dimension dimSize = getVisualSize();
                visualObject.setSize(dimSize);
            }
            visualObject.repaint();
        }
        // Both flags are cleared only after every visual object has been handled. The server width
        // update runs after rebuilding is switched off.
        setMightNeedRelocating(false);
        setMightNeedResizing(false);
        getDesigner().setRebuilding(false);
        this.updateWidthOnServer();
    }

    public void deleteObject()
    {	this.removeVisualObjectsFromAllParents(true);
    }

    /**
     * Fails when the replacement is already a child or the old child is absent. On success the
     * replacement takes the old child's position.
     */
    public boolean replaceChild(UIAFireObject replacement, UIAFireObject childToReplace) {
        int iIndex=0;
        boolean bInserted = false;
        if (children.contains(replacement)) {
            return false;
        }
        if (!children.contains(childToReplace)) {
            return false;
        }
        int position = children.indexOf(childToReplace);
        children.set(position, replacement);
        return true;
    }

    public void insertChild(UIAFireObject newObject, UIAFireObject previous, UIAFireObject next) {
        int iIndex=0;
        boolean bInserted = false;
        // Duplicates are ignored. A null previous inserts first, and a null next appends last.
        if (children.contains(newObject)) {
            return;
        }
        if (previous == null) {
            addChildToChildrenFirst(newObject);
            return;
        }
        if (next == null) {
            addChildToChildrenLast(newObject);
            return;
        }

        for (UIAFireObject object : children) {
            if (object.equals(previous)) {
                addChildToChildren(iIndex + 1, newObject);
                bInserted = true;
                break;
            }
            iIndex++;
        }
        // If previous is not a child, this falls back to addChildToChildren.
        if (!bInserted) {
            addChildToChildren(newObject);
        }
    }
    public void remove(boolean bRemoveSelfFromParent, boolean childrenToo, boolean bRemoveReferenceFromRepository) {
        if (childrenToo) {
            for (UIAFireObject child : children) {
                // Children are told not to detach from this parent, since the whole children list
                // is replaced right after.
                child.remove(false, childrenToo, bRemoveReferenceFromRepository);
            }
        }
        children = new LinkedList<>();
        for (UIAVFireDisplayObject visualObject : visualObjects) {
            Container parent = visualObject.getParent();
            if (parent != null) {
                parent.remove(visualObject);
                parent.repaint();
                // Only when the visual parent is itself a display object is its pane told to drop
                // this object.
                if (bRemoveSelfFromParent) {
                    if (parent instanceof UIAVFireDisplayObject) {
                        ((UIAVFireDisplayObject) parent).getPane().removeChild(this);
                    }
                }
            }
        }
        clearData(bRemoveSelfFromParent, bRemoveReferenceFromRepository);
    }


    public void clearData(boolean removeSelfFromParent, boolean bRemoveReferenceFromRepository) {
        // Relations with a parent are collected first, then each parent is asked to remove this
        // object.
        if (removeSelfFromParent) {
            ArrayList<ParentRelation> parentRelations = new ArrayList<>(0);
            for (ParentRelation parentRelation : parents) {
                if (parentRelation.parent != null) {
                    parentRelations.add(parentRelation);
                }
            }
            for (ParentRelation parentRelation : parentRelations) {
                parentRelation.parent.removeChild(this);
            }
        }
        parents = new LinkedList<>();
        if (bRemoveReferenceFromRepository) {
            reportView.getObjectRepository().delete(this);
        }
        // New lists are assigned rather than cleared, so any holder of the old lists keeps their
        // contents.
        visualObjects = new ArrayList<>(0);
        locations = new ArrayList<>(0);
    }

    public Color getBorderColor() {
        return this.clrBorder;
    }

    public void setFontTypeface(String s)
    {	bFontChanged=true;
        fontName = s;
    }
    public void setFontSize(Integer integer)
    {	bFontChanged=true;
        fontSize = integer.intValue();
    }
    public void setFormOrDefinitionType(String s) {
        this.formOrDefinitionType = s;
        // Only fields repaint when this value changes.
        if (this.isField()) {
            for (UIAVFireDisplayObject displayObject : visualObjects) {
                displayObject.repaint();
            }
        }
    }
    public void setSizeMode(String s) {
        this.sizeMode = s;
        if (this.isField()) {
            for (UIAVFireDisplayObject displayObject : visualObjects) {
                displayObject.repaint();
            }
        }
    }
    public String getSizeMode() {
        return this.sizeMode;
    }
    public void adjustForFontChange() {
        // A font is registered only after one of the font setters has flagged a change. Visual
        // objects get the zoomed version of it.
        if (bFontChanged) {
            UIAVFireFont newFont = reportView.getFontRepository().registerFont(fontName, fontSize, isFontBold(), isFontItalic(), isFontUnderline(), isFontStrikeout());
            setFont(newFont);
        }
        for (UIAVFireDisplayObject visualObject : visualObjects) {
            if (bFontChanged) {
                visualObject.setFont(getFont().getZoomedFont(getClientDataBank().getZoomed()));
            }
        }
        // The flag is reset, so repeated calls do nothing until the next font setter.
        bFontChanged = false;
    }
    /**
     * When several alignment bits are set, top wins, then middle, then baseline, then bottom.
     * Baseline and no alignment both give 0.
     */
    public int getVerticalAlignment() {
        if (isTopAlignment()) {
            return 1;
        }
        if (isMiddleAlignment()) {
            return 2;
        }
        if (isBaseLineAlignment()) {
            return 0;
        }
        if (isBottomAlignment()) {
            return 3;
        }
        return 0;
    }

    public void setPropertyAsByteArray(String propertyName, int propertyIndex, byte[] valueData) {
        FirePropertyRegister register = getPropertyRegister();
        int propId = register.getTransportedPropertyIDForPropertyName(propertyName);
        // propId is used as an enum ordinal. Out-of-range ids and values that fail to convert are
        // silently ignored.
        if (propId >= 0 && propId < TransportedPropertyIds.values().length) {
            TransportedPropertyIds transportedPropertyEntry = TransportedPropertyIds.values()[propId];
            Class clsDataType = transportedPropertyEntry.getParamType();
            Object value = UIAVFireClientPipeline.convertByteArrayToValue(valueData, clsDataType);
            if (value != null) {
                setProperty(propId, value);
            }
        }
    }

    public void setProperty(int propId, Object value) {
        FirePropertyRegister register = getPropertyRegister();
        FirePropertyDescriptor prop = register.getMatchingPropertyForTransportedId(propId);
        if (prop != null) {

            // The named-property update runs first, with the raw value. The string-to-Color
            // conversion below only affects the reflective setter call.
            setProperty(prop.getPropertyName(), value);

            TransportedPropertyIds propertyId = TransportedPropertyIds.values()[propId];
            if (propertyId.getParamType().equals(Color.class) && value instanceof String) {
                // The string is read as hex after dropping its first character, so "#FF0000"
                // becomes 0xFF0000, which is red. Non-hex text throws NumberFormatException, which
                // nothing here catches.
                int color = Integer.valueOf(((String) value).substring(1), 16);
                Color clr = new Color(color);
                value = clr;
            }
            // Height and font size are captured before the setter runs, so that afterwards a real
            // change can be told apart from a repeated value.
            int originalHeight = 0;
            int originalFontHeight = 0;
            if (propId == TP_HEIGHT.ordinal()) {
                originalHeight = this.getPhysicalSize().height;
            }
            else if (propId == TP_FONT_SIZE.ordinal()) {
                // Without a font yet, one is registered first so that fontSize can be read both
                // before and after the setter.
                if (getFont() == null) {
                    bFontChanged = true;
                    adjustForFontChange();
                }
                originalFontHeight = getFont().fontSize;
            }
            int originalParentLineHeight = 0;
            if (isFieldContainer() || isField() || isLineContainer()) {
                originalParentLineHeight = getReportView().getParentsLineHeight(this);
            }
            try {
                Object[] parameters = new Object[1];
                Class[] argTypes = new Class[1];
                parameters[0] = value;
                argTypes[0] = propertyId.getParamType();
                Class classSearch = UIAFireObject.class;
                // getMethod finds only public methods of UIAFireObject whose parameter type
                // matches exactly. Every failure is logged and swallowed, and the refresh checks
                // below still run.
                Method setter = classSearch.getMethod(propertyId.getSetter(), argTypes);
                setter.invoke(this, parameters);
            } catch (InvocationTargetException ite) {
                UIAFireDesigner.logSevereMessage(UIAFireObject.class, "Cannot execute method " + propertyId.getSetter());
            } catch (NoSuchMethodException nsme) {
                UIAFireDesigner.logSevereMessage(UIAFireObject.class, "Cannot find method " + propertyId.getSetter());
            } catch (IllegalAccessException iae) {
                UIAFireDesigner.logSevereMessage(UIAFireObject.class, "IllegalAccess in method " + propertyId.getSetter());
            } catch (IllegalArgumentException iarg) {
                UIAFireDesigner.logSevereMessage(UIAFireObject.class, "Illegal Argument Type in method " + propertyId.getSetter());
            }
            if (propId == TP_BORDER_WIDTH.ordinal()) {
                getReportView().addParentsToRefreshList(this);
            }
            else if (propId == TP_FONT_SIZE.ordinal()) {
                int newFontHeight = getFont().fontSize;
                if (newFontHeight != originalFontHeight) {
                    getReportView().addParentsToRefreshList(this);
                }
            }
            else if (propId == TP_HEIGHT.ordinal()) {
                int newHeight = this.getPhysicalSize().height;
                if (newHeight != originalHeight) {
                    int newParentLineHeight = 0;
                    if (isFieldContainer() || isField() || isLineContainer()) {
                        newParentLineHeight = getReportView().getParentsLineHeight(this);
                        if (newParentLineHeight != originalParentLineHeight) {
                            getReportView().addParentsToRefreshList(this);
                        }
                    }
                    else if (!isLine()) {
                        getReportView().addParentsToRefreshList(this);
                    }
                }
            }
            else if (propertyId.equals(TransportedPropertyIds.TP_BACKGROUND_COLOR)
                    || propertyId.equals(TransportedPropertyIds.TP_BORDER_COLOR)
                    || propertyId.equals(TransportedPropertyIds.TP_COLOR)) {
                lightRefreshObject();
            }
        }
        else {
            UIAFireDesigner.logInfoMessage(UIAFireObject.class, "Illegal transport property: " + propId);
        }
    }

}
