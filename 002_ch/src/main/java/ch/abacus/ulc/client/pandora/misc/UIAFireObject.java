/*
 * Node of a report design tree whose kind is an integer type code (report, model, band, section,
 * line, field, three container kinds), holding physical geometry in universal units, flag bits,
 * properties, an ordered child list and one ParentRelation per model/band/section context. For
 * each context it owns a Swing display object and a cached visual location, so one node can appear
 * in several places. layout and its layoutLine, layoutField and layoutOther branches compute sizes
 * children first, and refreshObject, setVisualLocation and rebuildObject push positions to the
 * display objects. Editing, selection, resize and drag handlers change the tree locally and report
 * through sendToServerDC overloads carrying the unique identifier and an action code.
 */
package ch.abacus.ulc.client.pandora.misc;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.lib.print.fire.PdfBorderLineStyle;
import ch.abacus.ulc.client.image.IImage;
import ch.abacus.ulc.client.image.ImageFromFile;
import ch.abacus.ulc.client.image.ImageInMemory;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.UIAFireProjectRegistryEntry;
import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.border.UIAVFireFieldPanelBorder;
import ch.abacus.ulc.client.pandora.border.UIAVFireLinePanelBorder;
import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.control.UIAFireDesignerPanel;
import ch.abacus.ulc.client.pandora.control.UIAFireDesignerScrollPane;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.control.UIAVFireAuxiliaryTool;
import ch.abacus.ulc.client.pandora.control.UIAVFireCollapseExpandToolButton;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportMainObject;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportView;
import ch.abacus.ulc.client.pandora.control.UIAVFireSnapPane;
import ch.abacus.ulc.client.pandora.dropping.UIAVFireDragAndDrop;
import ch.abacus.ulc.client.pandora.dropping.UIAVFireDragAndDropSnappingParameters;
import ch.abacus.ulc.client.pandora.events.FireAlignerChangedEvent;
import ch.abacus.ulc.client.pandora.events.core.IFireClientEventManager;
import ch.abacus.ulc.client.pandora.floater.UIAVFireTextAreaFloater;
import ch.abacus.ulc.client.pandora.panel.UIAVFireBandPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireCompactContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLineContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireModelPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireNewTitlePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionProxyPanel;
import ch.abacus.ulc.client.pandora.pipeline.UIAVFireClientPipeline;
import ch.abacus.ulc.client.pandora.pipeline.UIAVFireDragAndDropOperationData;
import ch.abacus.ulc.client.pandora.sizebox.UIAVFireSizebox;
import ch.abacus.ulc.client.pandora.sizebox.UIAVFireSizeboxes;
import ch.abacus.ulc.shared.pandora.aligner.FireAlignment;
import ch.abacus.ulc.shared.pandora.events.Stage;
import ch.abacus.ulc.shared.pandora.events.ULCFireContainerCollectionReformatParameters;
import ch.abacus.ulc.shared.pandora.events.ULCFireContainerReformatParameter;
import ch.abacus.ulc.shared.pandora.events.ULCFireFieldReformatParameter;
import ch.abacus.ulc.shared.pandora.misc.DisplayNames;
import ch.abacus.ulc.shared.pandora.misc.FirePropertyDescriptor;
import ch.abacus.ulc.shared.pandora.misc.FirePropertyRegister;
import ch.abacus.ulc.shared.pandora.misc.FirePropertyRegister.TransportedPropertyIds;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;
import ch.abacus.ulc.shared.pandora.misc.ULCFireDNDAlignerHints;
import ch.abacus.ulc.shared.pandora.misc.ULCFireFieldType;
import ch.abacus.ulc.shared.pandora.misc.ULCFireVerticalAlignment;
import ch.abacus.ulc.shared.pandora.pipeline.ULCFireObjectPipelineReadError;
import ch.abacus.ulc.shared.pandora.pipeline.ULCFireVersionNumberError;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import javax.swing.border.LineBorder;

import static ch.abacus.ulc.shared.pandora.misc.FirePropertyRegister.TransportedPropertyIds.TP_BORDER_WIDTH;
import static ch.abacus.ulc.shared.pandora.misc.FirePropertyRegister.TransportedPropertyIds.TP_FONT_SIZE;
import static ch.abacus.ulc.shared.pandora.misc.FirePropertyRegister.TransportedPropertyIds.TP_HEIGHT;

public class UIAFireObject implements UIAFireClientServerLinkage1 {

    /**
     * Cached visual coordinates of this object for one model/band pair; the section is not part of
     * the key. doLocation creates or updates entries, getVisualLocationEntry and getVisualLocation
     * read them, and resetLocations, clearData, resetVisualRecursive and resetLocationsRecursive
     * discard them.
     */
    static class VisualLocation {
        UIAFireObject model;
        UIAFireObject band;
        int x;
        int y;

        public VisualLocation(UIAFireObject model, UIAFireObject band, int x, int y) {
            this.model = model;
            this.band = band;
            this.x = x;
            this.y = y;
        }
    }

	// the report view this object is located in
	private UIAFireReportView reportView;	

    /**
     * Named property values. Being a WeakHashMap, it may drop an entry once its key String is no
     * longer strongly referenced elsewhere, so a stored value can disappear. setProperty(String,
     * Object) writes here, initializeNewLine copies the whole map into a new line, resetAll
     * replaces it and releaseEverything sets it to null.
     */
    WeakHashMap<String, Object> properties = new WeakHashMap<String, Object>(32);

    /**
     * Collapse/expand button bound to this object; releaseEverything releases it and drops the
     * reference.
     */
    private UIAVFireCollapseExpandToolButton buttonCollapseExpandTool;

	/**
	 * True from startResizing until resizeComponent or abortResize reports the end of the resize
	 * to the server.
	 */
	private boolean bResizing;
	/**
	 * The sCheckType variable holds the type of field.
     */
    private String sCheckType = "";
	/**
	 * The ptSubfieldOrigin variable holds an internal rectangle in which a dynamic image object is displayed..
	 */
	private Point ptSubfieldOrigin = new Point(0, 0);
	/**
	 * The dimSubfieldExtent variable holds an internal rectangle in which a dynamic image object is displayed..
	 */
	private Dimension dimSubfieldExtent = new Dimension(0, 0);
	/**
	 * The bIsWindow variable indicates if a rectangular object on a form is a window.
	 */
	private boolean bIsWindow = false;
	/**
	 * The bCanResize variable indicates if a subfield can be resized by the user by dragging the handles.
	 */
	public boolean bCanResize = true;

	/**
	 * Drag permission, taken from bit 8 of the generic object flags by setGenericObjectFlags; when
	 * it is false, canDrag returns false and doSnapping refuses to snap.
	 */
	private boolean bCanDrag = true;
	/**
	 * The bTransparent variable holds if the form's watermark is visible and hides the form elements.
	 */
	private boolean bTransparent = false;
	/**
	 * The layerIncrement variable holds the layer level we want to increase the field layer level to .
	 */
	private int layerIncrement = 1;
	/**
	 * The bEnableInput variable holds if the subfield has been disabled for user input.
	 */
	private boolean bEnableInput = true;

	/**
	 * Starts empty and is stored and returned unchanged by setNlsKey and getNlsKey.
	 */
	private String nlsKey = "";

	/**
	 * Set through setPath, which repaints every display object so the new value shows at once.
	 */
	private String path = "";

	// used as an intermediate in the drag and drop 
	private UIAVFireDragAndDropOperationData dndOperationParameter = null;

    //The line number in the current section, used for line containers or *from* lines
    private int lineNumber = 0;

    //The line number of the previous linecontainer or lines belonging to *from* lines
    private Integer previousLine = -1;

    //The line numbers of the linecontainers or lines belonging to *from* lines
    private Integer nextLine = -1;

    /**
     * Plain flag kept by setNeedsAuthorization and read by needsAuthorization(); nothing else in
     * this class reads it.
     */
    private boolean needsAuthorization = false;

	// the name of the rpt named this object is contained in, iff this object is a model object
	private String reportName = "";

    //The name of the hostprogram of the source section or *from* line
    private String source = "";

	// have we already put up a property dialog for this object
	private boolean updatingProperty = false;

    
    /**
     * Public layout constants: the two vertical ones are zero and the line container inset is one.
     */
    public static final int FIELD_VERTICAL_LOCATION_OFFSET  = 0;
    public static final int FIELD_VERTICAL_DIMENSION_ADJUSTMENT = 0;
    public static final int LINE_CONTAINER_INSET  = 1;
	
	/**
	 * The children of this object.
	 */
    private LinkedList<UIAFireObject> children = new LinkedList<UIAFireObject>();

    /**
     * Points the pipeline at the given report view and then reads exactly one object from it. Read
     * errors and version errors from the pipeline propagate to the caller.
     */
    public static UIAFireObject createFireObject(UIAVFireClientPipeline pipeline, UIAFireReportView reportView)
            throws  ULCFireObjectPipelineReadError, ULCFireVersionNumberError {

        pipeline.setReportDisplayer(reportView);
         return pipeline.readOneObject();
    }

    /**
     * Builds a pipeline over the serialized bytes together with the view's object and font
     * repositories and reads one object. A pipeline read error is printed and turns into a null
     * result, while a version-number error still propagates.
     */
    public static UIAFireObject createObjectFromByteArray(byte[] objectDescription, UIAFireReportView reportView) throws ULCFireVersionNumberError
    {
        UIAVFireClientPipeline pipeline;

        try {
            pipeline = new UIAVFireClientPipeline(objectDescription, reportView.getObjectRepository(), reportView.getFontRepository());
            UIAFireObject newObject = createFireObject(pipeline, reportView);
            return newObject;
        } catch (ULCFireObjectPipelineReadError ulcFireObjectPipelineReadError) {
        	ulcFireObjectPipelineReadError.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the collapse/expand button; releaseEverything later releases it.
     */
    public void setButtonCollapseExpandTool(UIAVFireCollapseExpandToolButton btnCollapseExpandTool) {
        buttonCollapseExpandTool = btnCollapseExpandTool;
    }

	/**
	 * The visualObjects variable holds all visual swing objects that represent this object on the GUI.
	 */
	ArrayList<UIAVFireDisplayObject> visualObjects = new ArrayList<UIAVFireDisplayObject>(0); //array of all visual objects that show this object
	    
	    /**
	     * Cached visual positions, one VisualLocation per model/band pair; see doLocation.
	     */
	    ArrayList<VisualLocation> locations = new ArrayList<VisualLocation>(0);

    /**
     * Adds a child to the existing list of children provided it's not on the list yet
     * @param newChild
     * @return True child was added false on error (child already on list)
     */
    public boolean addChildToChildren(UIAFireObject newChild) 
    {		    	
    	// Membership uses contains, so equals decides what counts as a duplicate, and each call
    	// scans the whole list. A duplicate leaves the list unchanged and returns false.
    	if (children.contains(newChild)) return false;    	
    	else
    	{
    		children.add(newChild); 
    		return true;
    	}    
    }	
    /**
     * Adds a child to the existing list of children provided it's not on the list yet
     * @param pos
     * @param newChild
     * @return True child was added false on error (child already on list)
     */
    public boolean addChildToChildren(int pos, UIAFireObject newChild) 
    {		    	
    	// Same duplicate check, then inserts at pos. pos must lie between 0 and the current size,
    	// or LinkedList.add throws IndexOutOfBoundsException. insertChild uses this with the index
    	// just after the previous sibling.
    	if (children.contains(newChild)) return false;    	
    	else
    	{
    		children.add(pos,newChild); 
    		return true;
    	}    
    }	

    /**
     * Adds a child to the existing list of children provided it's not on the list yet
     * @param newChild
     * @return True child was added false on error (child already on list)
     */
    public boolean addChildToChildrenFirst(UIAFireObject newChild) 
    {		    	
    	// Front insertion, used by insertChild when there is no previous sibling, for example when
    	// a line is inserted above the first line of a container.
    	if (children.contains(newChild)) return false;    	
    	else
    	{
    		children.addFirst(newChild); 
    		return true;
    	}    
    }	

    /**
     * Adds a child to the existing list of children provided it's not on the list yet
     * @param newChild
     * @return True child was added false on error (child already on list)
     */
    public boolean addChildToChildrenLast(UIAFireObject newChild) 
    {		    	
    	// End insertion, used by insertChild when there is no next sibling, for example when a
    	// line is inserted below the last line.
    	if (children.contains(newChild)) return false;    	
    	else
    	{
    		children.addLast(newChild); 
    		return true;
    	}    
    }	

    /**
     * Reports the flag set by startResizing.
     */
    public boolean isResizing() {
        return bResizing;
    }
    
    /**
     * @param component the component set by the layout manager
     * @return data as byte array for later retrieval on stop resizing
     */
    public byte[] getResizingData(UIAVFireDisplayObject component) {        
        // Serializes a one-target collection of container reformat data for the resize and delete
        // server messages. Fields, line containers, sections and field containers describe their
        // parent's children in the component's model/band/section context; a line describes its
        // own children. Any other kind, or a missing parent, yields null.
        ULCFireContainerCollectionReformatParameters collectionReformatParameters;
        ULCFireContainerReformatParameter reformatData;
        UIAFireObject parent;
        if (this.isField() || this.isLineContainer() || this.isSection() || this.isFieldContainer()) {
            parent = this.getParent(component.getModel(),component.getBand(),component.getSection());
            if (parent != null) {
                // The parent, not this object, is the reformat target, so the data lists this
                // object together with its siblings.
                reformatData = parent.getFieldReformatData(null, component.getModel(), component.getBand(), component.getSection());
                collectionReformatParameters = new ULCFireContainerCollectionReformatParameters();
                collectionReformatParameters.addTarget(reformatData);
                byte[] resizingInfo = collectionReformatParameters.getSerializedRepresentation();
                return resizingInfo;
            }
        } else if (this.isLine()) {
            // A line is itself the container of the fields being reformatted.
            reformatData = this.getFieldReformatData(null, component.getModel(),component.getBand(),component.getSection());
            collectionReformatParameters = new ULCFireContainerCollectionReformatParameters();
            collectionReformatParameters.addTarget(reformatData);
            return collectionReformatParameters.getSerializedRepresentation();
        }
        return null;
    }
    
    /**
     * @param component the component set by the layout manager
     * @return data as byte array for later retrieval on stop resizing
     */
    public byte[] startResizing(UIAVFireDisplayObject component) {        
        // Sets the resizing flag first, then sends action 14 with the component's current visual
        // width and height. It returns the reformat snapshot so the caller can hand it back when
        // the resize ends.
        bResizing = true;
        this.sendToServerDC(this, 14, component.getWidth(), component.getHeight());
        return this.getResizingData(component);        
    }
    
    /**
     * Asks every display object whether the aligner test passes at the given visual x. Every
     * display object is asked even after a failure, and the result is false if any one fails.
     */
    public boolean doAlignerTest(UIAFireAlignerInfo info, int iVisualX) {		
        boolean bRetVal = true;
        // Stale context-free display objects are dropped first so they do not take part in the
        // test.
        cleanupVisualObjects();	
            for (UIAVFireDisplayObject visualObject : visualObjects) {
                if(!visualObject.doAlignerTest(info, iVisualX))
                    bRetVal = false;
        	}
        return bRetVal;
    }
		
    /**
     * Drops a display object that has neither model nor band, but only while some other display
     * object does have one, so an object shown only without context keeps its sole panel. With
     * [noContext, contextA] the first is removed; with [noContext] alone nothing happens. If
     * several lack a context, only the last one seen is removed per call.
     */
    public void cleanupVisualObjects() {
        boolean okToDelete = false;
        UIAVFireDisplayObject visualObjectToDelete = null;
        for (UIAVFireDisplayObject visualObject : visualObjects) {
            if(visualObject.getModel() == null && visualObject.getBand() == null) visualObjectToDelete = visualObject;
            else okToDelete = true;
        }
        if(okToDelete && visualObjectToDelete != null)
            visualObjects.remove(visualObjectToDelete);	
    }

    /**
     * Called on a line or other parent to compute the visual y of a child inside it. In an XY
     * section or a field container the child's own physical y is converted. Otherwise y follows
     * the child's vertical alignment: top gives 0, bottom aligns the child's bottom with the
     * line's, middle centres it, and baseline lines up font baselines using the largest descent
     * among baseline-aligned children.
     */
    public int getBaseYForField(UIAFireObject child) {
        // The zoom level feeds the font descent queries below, so descents are in zoomed pixels,
        // like the visual heights they are combined with.
        int zoom = getDesigner().getClientDataBank().getZoomed();
        Dimension dimSize = child.getVisualSize();	
        int iFieldHeight = dimSize.height;
        int iLineHeight = getVisualSize().height;	
        int newY;
        
        // Free placement: the child's stored physical y is used as it is.
        if (this.isInXYSection() || this.isFieldContainer()) {
            Point locale = child.getPhysicalLocation();
            newY = child.convertVerticalUniversalToVisual(locale.y);
        } else {
            // The pseudo line height is the height of the tallest baseline-aligned text child
            // (data, NLS text, label or new label type). Baseline placement is measured against it
            // rather than against the line panel's height.
            int iPseudoLineHeight = 0;
            boolean bSetLineHeight = false;
            
            LinkedList<UIAFireObject> linesChildren = getChildren();
            for (UIAFireObject testChild : linesChildren) {
                if ((testChild.isDataField() || testChild.isNLSTextField()  || testChild.isLabelField() || testChild.isNewLabelType())
                            && (testChild.isBaseLineAlignment()) &&  (iPseudoLineHeight < testChild.getVisualSize().height)){
                iPseudoLineHeight = testChild.getVisualSize().height;                        
                bSetLineHeight = true;
            }
            }
                // Without any baseline-aligned text child, the real line height is used instead.
                if(!bSetLineHeight) {
                    iPseudoLineHeight = iLineHeight;
                } 
                // Top alignment, and a child with no vertical alignment flag at all, stays at 0.
                newY = 0;
                if (child.isBottomAlignment())
                    newY = iLineHeight - iFieldHeight;
                else if (child.isMiddleAlignment())
                    newY = (iLineHeight - iFieldHeight) / 2;
                else if (child.isBaseLineAlignment()) {
                    // Largest zoomed font descent among baseline-aligned children that have a
                    // font; children without a font are ignored.
                    int iMaximumDescent = 0;	
                        LinkedList<UIAFireObject> children = getChildren();	
                    for (UIAFireObject testChild : children) {
                        if (testChild.getFont() != null)
                            if ((testChild.isBaseLineAlignment())) {
                                if (iMaximumDescent < testChild.getFont().getDescent(zoom))
                                    iMaximumDescent = testChild.getFont().getDescent(zoom);
                        }
                    }
                    // Text children are placed so that their baselines meet: a child with a
                    // smaller descent than the maximum moves up by the difference. Example: pseudo
                    // height 20, maximum descent 5, child descent 3 and field height 14 give 20 -
                    // (5 - 3) - 14 = 4.
                    if((child.isDataField() || child.isNLSTextField() || child.isLabelField() || child.isNewLabelType()) && child.isBaseLineAlignment()) {
                        newY = iPseudoLineHeight - (iMaximumDescent - child.getFont().getDescent(zoom)) - iFieldHeight;
                    } else
                        newY = iLineHeight - iFieldHeight;	
                 }
        }

        return newY;
    }
    
    /**
     * Looks up the scroll pane the designer keeps for this view's designer panel.
     */
    public UIAFireDesignerScrollPane getScrollPane() {
        UIAFireDesignerScrollPane scrollPane = this.getDesigner().getScrollPane(this.getDesignerPanel());
        return scrollPane;
    }

    /**
     * Brings the object into view. Fields and containers scroll to their accumulated horizontal
     * visual offset at y 0. Lines, sections, models and bands add the caret's x to that offset and
     * use the caret's y. Integer.MIN_VALUE from the offset calculation means the parent chain
     * broke below a section, and then no scroll happens. Other kinds scroll to 0,0.
     */
    public void scrollIntoView(){
        if (this.isField() || this.isLineContainer() || this.isFieldContainer()) {
            int xPos = this.getTotalHorizontalVisualOffset(null,null,null,0);
            if (xPos != Integer.MIN_VALUE) this.getScrollPane().scroll(this, xPos, 0);
        } 
        else if (this.isLine() || this.isSection()||this.isModel() || this.isBand()){
            int xPos = this.getDesigner().getCaretPosition().x;
            int yPos = this.getDesigner().getCaretPosition().y;
            xPos = this.getTotalHorizontalVisualOffset(null,null,null,xPos);
            if (xPos != Integer.MIN_VALUE) this.getScrollPane().scroll(this, xPos, yPos);
        }
        else{
            this.getScrollPane().scroll(this,0,0);
        }
    }

    /**
     * True for a non-null, non-empty position aligner name. resetAligner() stores the empty string
     * and removeAligner stores null; both count as no aligner.
     */
    public boolean hasAligner() {
        String aligner=this.getAligner();
        return aligner != null &&  aligner.length() != 0;
    }
    /**
     * Same test for the width aligner, which stretches a field's right edge in layoutField.
     */
    public boolean hasWidthAligner() {
        String aligner=this.getWidthAligner();
        return aligner != null &&  aligner.length() != 0;
    }
    
    /**
     * Depth-first search of this object and all its descendants for a position aligner.
     * shiftChildrenLeft uses it to stop shifting at any child whose subtree is anchored.
     */
    public boolean hasAlignerRecursive() {
        String aligner=this.getAligner();
        if (aligner!=null &&  aligner.length()>0) return true;
        LinkedList<UIAFireObject> children = this.getChildren();
        for(UIAFireObject child:children){
            if(child.hasAlignerRecursive())return true;
        }
        return false;
    }
    /**
     * Depth-first search for a width aligner anywhere in the subtree.
     */
    public boolean hasWidthAlignerRecursive() {
        String aligner=this.getWidthAligner();
        if (aligner!=null &&  aligner.length()>0) return true;
        LinkedList<UIAFireObject> children = this.getChildren();
        for(UIAFireObject child:children){
            if(child.hasWidthAlignerRecursive())return true;
        }
        return false;
    }
    /**
     * Used when pushing fields left. A field stretched by a width aligner cannot shrink below its
     * current physical width; any other field's floor is 1000 universal units.
     */
    public int getMinimumWidth() {
        if(this.hasWidthAligner()){
            return this.getPhysicalSize().width;
        }
        return 1000;
    }
    /**
     * Returns this object if it is a section. Otherwise it walks up default-context parents until
     * a section is found, and returns null if the chain ends first.
     */
    public UIAFireObject getSection() {
        if (this.isSection())
        {
            return (this);
        }
        else 
        {
            // getParent with no model and band resolves through the default parent relation, so
            // the walk follows the first model-and-band context.
            UIAFireObject parent =  this.getParent(null,null,null);
            while (parent !=null){
                if (parent.isSection()){
                    return parent;
                }
                parent =parent.getParent(null,null,null);
            }
        }
        return null;
	}
    /**
     * False only when the enclosing section has exactly one child and that child is a compact
     * container. Any other case, including having no section at all, counts as XY placement.
     */
    public boolean isInXYSection() {
        UIAFireObject section = this.getSection();
        if (section  != null){
            LinkedList<UIAFireObject> children = section.getChildren();
            if (children.size()==1){
                UIAFireObject child=children.get(0);
                if (child.isCompactContainer()){
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * A section that is not XY, which by isXYSection means one wrapping a single compact
     * container.
     */
    public boolean isCompactSection() {
        if (!this.isSection()) {
            return false;
        }
        if (this.isXYSection()) {
            return false;
        }
        return true;
    }
	
    /**
     * Flow name of a section, stored and returned without interpretation.
     */
    private String flow = "";
    public void setSectionFlow(String flow){
        this.flow = flow;
    }
    public String getSectionFlow(){
        return flow;
    }

    /**
     * getDepth is used by the "selection during rubberband" mechanism to make sure that parents are first added to the
     * list of immediate children, so that we don't end up with selections of children without their parents
     * 
     * @param model
     * @param band
     * @param section
     * @return the depth of this object in the hierarchy
     */
    public int getDepth(UIAFireObject model, UIAFireObject band, UIAFireObject section) {
        // Counts levels up the parent chain in the given context. Each ordinary parent adds 1 and
        // an XY-section parent adds 2; the top ends at 5 for a report or 6 for any other
        // parentless object. Example: a report at 5 gives its model 6, a band 7 and a non-XY
        // section 8.
        UIAFireObject parent = this.getParent(model, band, section);
        if (parent != null) {
            if (parent.isXYSection()){
                return parent.getDepth(model, band, section) + 2;
            } else {    
                return parent.getDepth(model, band, section) + 1;
            }
        } else if (this.isReport()) return 5;
        else return 6;
    }

    /**
     * Alias for getFormOrDefinitionType.
     */
    public String getFormType() {
        return this.getFormOrDefinitionType();
    }
        
    /**
     * getFieldReformatData creates a reformat parameter with information about the children of this object.
     * 
     * @param selection not null only when we drag multiple elements
     */
    public ULCFireContainerReformatParameter getFieldReformatData(ArrayList<UIAFireObject> selection,
            UIAFireObject model, UIAFireObject band, UIAFireObject section) {
        // get the children
        LinkedList<UIAFireObject> children = this.getSortedChildren();
        // remove from the list the objects that are being dragged
        ArrayList<UIAFireObject> removeThese = new ArrayList<UIAFireObject>(0);
        // The list in hand is this object's live child list, so the removals and additions below
        // act on its own children. Children currently being dragged (they have a drag panel) are
        // taken out first. They come back only if they are part of the selection and target this
        // object.
        for (UIAFireObject child : children) {
            if (child.getDragPanel() != null) {
                removeThese.add(child);
            }
        }
        for (UIAFireObject child : removeThese) {
            children.remove(child);
        }
        // add the initial selection
        if (selection != null) {
            // A selected object is added when its drag target's pane is this object, so the data
            // describes the children this container holds after the drop.
            for (UIAFireObject selected : selection) {
                if (!children.contains(selected)) {
                    UIAVFireDragAndDrop dragInfo = selected.getDraggingInfo();
                    if (dragInfo != null) {
                        UIAVFireDisplayObject target = dragInfo.getTargetObject();
                        if (target.getPane() != null && target.getPane().equals(this)) {
                            children.add(selected);
                        }
                    }
                }
            }
        }

        // One field parameter per remaining child, carrying its name, id, old and new parent ids,
        // geometry, dragged flag and connected aligner.
        ArrayList<ULCFireFieldReformatParameter> fieldParams = new ArrayList<ULCFireFieldReformatParameter>(0);
        for (UIAFireObject child : children) {
            ULCFireFieldReformatParameter fieldParam;
            // Height always comes from the physical size, even for dragged children.
            int testHeight = child.getPhysicalSize().height;
            
            boolean bDragged = false;
            UIAFireObject oldParent,newParent;
            int testX;
            int testWidth;
            int testY;
            
            // if it is currently being dragged, get the old parent first
            if (child.getDragPanel() != null) {
                UIAVFireDragAndDrop dndInfo = child.getDraggingInfo();                        
                UIAFireObject oldModel = this.getDesigner().getReportDisplayer().getObjectRepository().getObject(dndInfo.getOriginalModel());
                UIAFireObject oldBand = this.getDesigner().getReportDisplayer().getObjectRepository().getObject(dndInfo.getOriginalBand());
                UIAFireObject oldSection = this.getDesigner().getReportDisplayer().getObjectRepository().getObject(dndInfo.getOriginalSection());
                oldParent = child.getParent(oldModel,oldBand,oldSection);
                bDragged = true;

                UIAVFireDragAndDrop dragInfo = child.getDraggingInfo();
                testX = dragInfo.getX();
                testWidth = dragInfo.getWidth();
                newParent = dragInfo.getTargetObject().getPane();
                // On a line the dragged child keeps its physical y, because line children are
                // placed vertically by alignment; elsewhere the drag y is used.
                if (newParent.isLine()) {
                    testY = child.getPhysicalLocation().y;
                } else {
                    testY = dragInfo.getY();
                }
            } else {
                // A child that is not being dragged keeps its parent, position and width.
                oldParent = child.getParent(model,band,section);
                newParent = oldParent;   
                testX = child.getPhysicalLocation().x;
                testWidth = child.getPhysicalSize().width;
                testY = child.getPhysicalLocation().y;
            }

            // The connected aligner name is sent only when the child carries drag info; otherwise
            // the empty string goes out.
            String connectedAligner = "";
            if( child.getDraggingInfo() != null)
                connectedAligner = child.getDraggingInfo().getConnectedAligner();
           
            fieldParam = ULCFireFieldReformatParameter.createULCFireFieldReformatParameter(child.getName(),child.getUniqueIdentifier(),oldParent.getUniqueIdentifier(),newParent.getUniqueIdentifier(),
                                                                                           testX,testY,testWidth,testHeight,bDragged,connectedAligner);
            if (fieldParam != null) fieldParams.add(fieldParam);
        }

        // Wraps the child parameters with this object's name and id; a null result from the
        // factory is passed on as null.
        ULCFireContainerReformatParameter lineParam = ULCFireContainerReformatParameter.createULCFireContainerReformatParameter(this.getName(),this.getUniqueIdentifier(),fieldParams);        
        if (lineParam != null) {
            return lineParam;
        }
        return null;
    }

    /**
     * Drag permission derived from the generic flags.
     */
    public boolean canDrag(){
        return bCanDrag;
    }
    
    /**
     * Returns a rectangle that holds the space required for the inserted object <br>
     * on the specific Y coordinate. <br>
     * 
     * @param ptInsertionTestPoint a point in universal coordinates
     * @return Rectangle in universal coordinates
     */
    public Rectangle getRequiredDimension(Point ptInsertionTestPoint)
    {
        // Grows the object's physical box by its four margins, anchored at the test point, or at
        // the current physical location when the point is null. Example: point (1000, 0), size
        // 2000 by 300 and margins left 100, right 200, top 10, bottom 20 give the rectangle (900,
        // -10, 2300, 330).
        int xInsertedObjectUniversalWidth = getPhysicalSize().width;
        int yInsertedObjectUniversalHeight = getPhysicalSize().height;
        int yTopMargin = getTopMargin();
        int yBottomMargin = getBottomMargin();
        int xLeftMargin = getLeftMargin();
        int xRightMargin = getRightMargin();
        
        if (ptInsertionTestPoint == null) ptInsertionTestPoint = getPhysicalLocation();
        
        // set the initial insertion point to the required dimension
        int xInsertedObjectUniversalExtent = xLeftMargin + xInsertedObjectUniversalWidth + xRightMargin;
        int yInsertedObjectUniversalExtent = yTopMargin + yInsertedObjectUniversalHeight + yBottomMargin;
        int xInsertedObjectUniversal = ptInsertionTestPoint.x - xLeftMargin;
        int yInsertedObjectUniversal = ptInsertionTestPoint.y - yTopMargin;

        return new Rectangle(xInsertedObjectUniversal,
                             yInsertedObjectUniversal,
                             xInsertedObjectUniversalExtent,
                             yInsertedObjectUniversalExtent);
    
    }

	/**
	* The doSnapping method handles the desired snapping during a drag and drop operation.
	* The desired snapping can be caused by the user when inserting button controls, position aligner controls or
	* determined by the normal grid snap function
	* 
	* @param ptNewPosition the new position where the object is expected to be inserted.
	* @param bSkipSnappingReq skip the classic scapping during this insertion
	*/
    public boolean doSnapping(Point ptNewPosition, boolean bSkipSnappingReq){
		// Refuses when dragging is not permitted, when there is no drag info or when no drag panel
		// exists. The result says whether the drag info produced snapping parameters.
		if (!canDrag()) return false;

        UIAVFireDragAndDrop dragInfo = this.getDraggingInfo();
        if ((dragInfo == null) || this.getDragPanel() == null) return false;
        UIAVFireDragAndDropSnappingParameters  snapParameters;
        
        // If the mouse is moved over the ruler bSkipSnappingReq = true because the ruler avoids mouse feedback.
        if (ptNewPosition.y < this.getDragPanel().getClientDataBank().getRulerHeight()) bSkipSnappingReq = true;
        
        // A point whose y lies inside the ruler band has already been switched to skip grid
        // snapping; the drag info performs the snap against the drag panel.
        snapParameters = dragInfo.doSnapping(this.getDragPanel(), ptNewPosition, bSkipSnappingReq);
        return snapParameters != null;        
    }

	/**
	 * The setSubfieldExtentWidth method sets the width of the subfield rectangle.
	 * 
	 * @param width the width of the subfield
	 */
	private void setSubfieldExtentWidth(Integer width) {
		// These private setters change the shared Point and Dimension in place, so a reference
		// returned earlier by getSubFieldOrigin or getSubFieldExtent sees the change.
		dimSubfieldExtent.width = width;
	}
	
	/**
	 * The setSubfieldExtentHeight method sets the height of the subfield rectangle.
	 * 
	 * @param height the height of the subfield
	 */
	private void setSubfieldExtentHeight(Integer height) {
		dimSubfieldExtent.height = height;
	}
	
	/**
	 * The setSubfieldOriginX method sets the upperleft corner of the subfield rectangle.
	 * 
	 * @param x the new horizontal location of the upperleftcorner
	 */
	private void setSubfieldOriginX(Integer x) {
		ptSubfieldOrigin.x = x;
	}
	
	/**
	 * The setSubfieldOriginY method sets the upperleft corner of the subfield rectangle.
	 * 
	 * @param y the new vertical location of the upperleftcorner
	 */
	private void setSubfieldOriginY(Integer y) {
		ptSubfieldOrigin.y = y;
	}

	/**
	 * The setWindowOrigin method is used to set the coordinates of the subfield window's final position.
	 * 
	 * @param iSubfieldX the new windows horizontal position
	 * @param iSubfieldY the new windows vertical position
	 */
	public void setWindowOrigin(int iSubfieldX, int iSubfieldY) 
	{
		// Replaces the origin with a new Point, unlike the private setters above, so references
		// returned earlier by getSubFieldOrigin keep the old coordinates.
		ptSubfieldOrigin = new Point(iSubfieldX,iSubfieldY);
	}

	/**
	 * The setWindowExtent method is used to set the final extent of the subfield window.
	 * 
	 * @param iSubfieldWidth the new windows width
	 * @param iSubfieldHeight the new windows height
	 */
	public void setWindowExtent(int iSubfieldWidth, int iSubfieldHeight) 
	{
		// Replaces the extent with a new Dimension, so earlier references from getSubFieldExtent
		// are not updated.
		dimSubfieldExtent = new Dimension(iSubfieldWidth,iSubfieldHeight);
	}
	
	/**
	 * The getSubFieldOrigin method retrieves the coordinates of the subfield window's origin in universal units.
	 * 
	 * @return Point a point with integer values in universal coordinates
	 */
	public Point getSubFieldOrigin()
	{
		// Returns the internal Point itself; changes the caller makes to it alter this object's
		// subfield origin.
		return ptSubfieldOrigin;
	}
	
	/**
	 * The getSubFieldExtent method retrieves the subfield window's Extent in universal units.
	 * 
	 * @return Dimension with integer values in universal coordinates
	 */
	public Dimension getSubFieldExtent()
	{
		// Returns the internal Dimension itself, not a copy.
		return dimSubfieldExtent;
	}

	/**
	 * The getSubFieldOriginVisual method retrieves the coordinates of the subfield window's origin in visual units.
	 * 
	 * @return Point a point with integer values in visual coordinates
	 */
	public Point getSubFieldOriginVisual()
	{
		// Converts each coordinate through the report view's client data bank, so the result
		// depends on the current zoom.
		int x = convertHorizontalUniversalToVisual(ptSubfieldOrigin.x);
		int y = convertVerticalUniversalToVisual(ptSubfieldOrigin.y);
		return new Point(x,y);
	}
	
	/**
	 * The getSubFieldExtentVisual method retrieves the subfield window's Extent in visual units.
	 * 
	 * @return Dimension with integer values in visual coordinates
	 */
	public Dimension getSubFieldExtentVisual()
	{
		int width = convertHorizontalUniversalToVisual(dimSubfieldExtent.width);
		int height = convertVerticalUniversalToVisual(dimSubfieldExtent.height);
		return new Dimension(width,height);
	}

	/**
	 * The getSubfieldSourceRectangle method calculates the rectangle that holds the internal
	 * rectangular section of the Dynamic Image. The coordinates are in visual coordinates.
	 * 
	 * @return Rectangle of the internal image section.
	 */
	public Rectangle getSubfieldSourceRectangle()
	{
		// Assembles the visual origin and extent into one rectangle; with nothing set it is (0, 0,
		// 0, 0).
		Rectangle rectReturn = new Rectangle(0,0,0,0);
		Dimension dimVisualSubfieldExtent = getSubFieldExtentVisual();
		Point ptVisualSubfieldOrigin = getSubFieldOriginVisual();

		rectReturn.x = ptVisualSubfieldOrigin.x;
		rectReturn.y = ptVisualSubfieldOrigin.y;
		rectReturn.width = dimVisualSubfieldExtent.width;
		rectReturn.height = dimVisualSubfieldExtent.height;
	
		return rectReturn;
	}

	/**
	 * Method isWindow returns the isWindow of this object.
	 * 
	 * @return the isWindow (type boolean) of this object.
	 */
	public boolean isWindow() {
		return bIsWindow;
	}

	/**
	 * Method setWindow sets the isWindow of this object.
	 * 
	 * @param bIsWindow the isWindow of this object.
	 */
	public void setWindow(Boolean bIsWindow) {
		// The Boolean argument is unboxed on assignment, and a null argument throws
		// NullPointerException. setProperty finds setters by their exact parameter class, so
		// wrapper-typed setters like this one line up with boxed property values.
		this.bIsWindow = bIsWindow;
	}

	/**
	 * The isTransparent method indicates if a rectangular object on a form is transparent. We assume false (not
	 * transparent),. This only takes effect if the server sends a watermark
	 * 
	 * @return the transparent property of this object.
	 */
	public boolean isTransparent() {
		return bTransparent;
	}

	/**
	 * The getLayerIncrement method retrieves the current layer increment. If the layer increment is set to 0, the
	 * layers renders the order behind the object in the foreground. If the layer increment is greater than 0, such a
	 * window is spilling the current form's layers to the next super layer's level
	 * 
	 * @return the layerIncrement property of this object.
	 */
	public int getLayerIncrement() {
		return layerIncrement;
	}

	/**
	 * Method setLayerIncrement sets the Layer Increment of this object.
	 * 
	 * @param iIncrement the Layer Increment of this object.
	 */
	public void setLayerIncrement(int iIncrement) {
		layerIncrement = iIncrement;
	}

    /**
     * Only fields and the two container kinds report their horizontal extent to the report view's
     * page-width check. setX, setWidth, setPhysicalSize and setPhysicalLocation call this on every
     * change.
     */
    public void checkPageWidth(int physX, int physWidth){
        if (isField() || isLineContainer() || isFieldContainer()) {
            reportView.checkPageWidth(physX,physWidth);
        }
    }
	
	/**
	 * The setEnabled method is used to disable / enable user input.
	 * 
	 * @param b true to enable user input.
	 */
	public void setEnabled(Boolean b) {
		// Stores the input flag; selectOnClient sets it back to true on every selection.
		bEnableInput = b;
	}

	/**
	 * Method isEnabled returns whether user input is enabled for this object.
	 * 
	 * @return the bEnableInput (type boolean) of this object.
	 */
	public boolean isEnabled() {
		return bEnableInput;
	}

		
	// used to pass information from server to client for parent relationships
	public static class ParentRelation {
		public UIAFireObject model;
		public UIAFireObject band;
		public UIAFireObject section;
		public UIAFireObject parent;
	}
	/**
	 * Names of the position aligner and the width aligner. null means none was ever set or
	 * removeAligner cleared it; the reset methods store the empty string instead.
	 */
	private String widthAligner, aligner;
	/**
	 * Horizontal margins in universal units; getUniversalSpaceRequired adds both to the width.
	 */
	private int rightMargin, leftMargin;
	
	/**
	 * Physical x this object takes when it snaps to the aligner inside target. It is the aligner's
	 * position minus the target's accumulated container offset, then minus half this object's
	 * width when centre aligned or the full width when right aligned. Example: aligner at 10000,
	 * offset 2000, width 3000, centre aligned gives 6500.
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
	 * Clears whichever aligner has the given name. The position aligner is checked first, so only
	 * one of the two is cleared per call; name must not be null.
	 */
	public void resetAligner(String name) {
		if(aligner != null && name.equals(aligner))
			aligner = null;
		else if(widthAligner != null && name.equals(widthAligner))
			widthAligner = null;
	}

	/**
	 * Parent links in every context this object appears in. Many methods iterate a copy, because
	 * refreshing or removing can change this list.
	 */
	public LinkedList<ParentRelation> parents = new LinkedList<ParentRelation>();
	
	/**
	 * Horizontal space this object occupies, including both margins. Example: left margin 100,
	 * width 2000 and right margin 200 give 2300; the delete and backspace handlers shift siblings
	 * left by this amount.
	 */
	public int getUniversalSpaceRequired() {
		return rightMargin+leftMargin+this.getPhysicalSize().width;
	}
	
	/**
	 * Operation data created by doBeginDrag and cleared by resetDrag or at the end of doEndDrag.
	 */
	public UIAVFireDragAndDropOperationData getDragOperationData() { return dndOperationParameter; }

	/**
	 * Two steps up in the given context; null when there is no parent.
	 */
	public UIAFireObject getGrandParent(UIAFireObject model, UIAFireObject band, UIAFireObject section) {
		UIAFireObject parent = getParent(model, band, section);
		if(parent != null)
			return parent.getParent(model, band, section);
		else
			return null;
	}

	/**
	 * Line number assigned by layout, reorderLines or the line insert handlers.
	 */
	public int getLineNumber() {return lineNumber; }
	// does this container alignment define left alignment 
	public boolean isAlignedLeft() {
		// Alignment code 1 is read as left, 4 as right and 2 as centre; a null alignment object
		// counts as none of them.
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
	 * Replaces all display objects with this single one; the earlier panels are dropped from the
	 * list without being released.
	 */
	public void setMainVisualObject(UIAVFireDisplayObject reportVisualObject) {
		visualObjects = new ArrayList<UIAVFireDisplayObject>();
		visualObjects.add(reportVisualObject);
	}	
	
	/**
	 * Only line containers give an answer. The panel's children are line panels, and their
	 * children are field panels whose x values are compared; empty line panels are skipped. The x
	 * values are relative to each line panel. Integer.MAX_VALUE comes back when this is not a line
	 * container or no field exists.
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
	 * Mirror image of the left-most scan: the largest x plus width of any field panel inside the
	 * line panels, or Integer.MIN_VALUE when there is none.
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
	 * Physical counterpart that walks lines and their fields in the model tree instead of the
	 * panels. Fields with their own aligner keep their raw x; the others are increased by
	 * getTotalHorizontalPhysicalOffset evaluated in the panel's context. Integer.MAX_VALUE means
	 * nothing was found.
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
	
	/**
	 * Largest physical right edge (x plus width) over the fields of all lines, using the same
	 * offset rule; Integer.MIN_VALUE when there is none.
	 */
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
	 * Copies each display object's current Swing location into the location cache under that
	 * display object's model and band.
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
		// For a line, the children are first sorted by x in place. In width mode the method
		// returns the child just before the first child whose right edge passes position.
		// Otherwise it returns the first child starting at or after position, or null for the
		// delete key. Example with A at 0 width 50, B at 100 width 50 and position 120: width mode
		// returns A, because B's right edge 150 passes 120.
		LinkedList<UIAFireObject> children = this.getSortedChildren();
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
		// When no child stops the scan, the last child is returned, or null when there are no
		// children.
		return lastChild;
	}

	/*
	 * Get the leftmost child to the right of the cursor position 
	 * (place object to right of cursor)
	 */
	public UIAFireObject getChildAfter(Component theComponent, int position) {
		// First child, in sorted order, whose display object in the component's context starts at
		// or right of the visual position.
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
	 * Same search, compared against the display object's physical bounds instead of its visual
	 * location.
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
	 * Backspace on a line: if the previous field's right edge lies within 5000 universal units
	 * left of the caret, the caret jumps to that field. Otherwise the caret moves 5000 units left,
	 * and when that passes the line's start the fields are shifted left by the excess. Backspace
	 * on a field or container deletes it, shifts its siblings left by the space it used and leaves
	 * the caret at its old x. A layout change is reported as action 48 with fresh reformat data.
	 */
	public void clientBackspaceKey(Component theComponent) {
		boolean grandChildOfSection = false;
		UIAVFireDisplayObject panel = (UIAVFireDisplayObject)theComponent;
		boolean bSendUpdateToServer = false;
		UIAFireObject objectToReport = this;
		if(this.isLine()) {
			int cursorPosition = getDesigner().getCaretPosition().x;
			// The caret is converted to universal units. For a line whose grandparent is a section
			// the left margin is removed, so positions become relative to the margin.
			int physicalCursorPosition = this.getClientDataBank().convertHorizontalVisualToUniversal(cursorPosition);
			if(panel.isGrandParentSection()) {
				physicalCursorPosition -= this.getClientDataBank().getLeftMargin();
				grandChildOfSection = true;
			}
			// Width mode: the field whose right edge lies at or before the caret.
			UIAFireObject prevObject = getChildBefore(theComponent,cursorPosition,true,false); // map to objects
			if(prevObject != null) {
				// the right edge of the previous object in physical coordinates
				int testX = prevObject.getPhysicalLocation().x + prevObject.getPhysicalSize().width,
					limit = physicalCursorPosition-5000;
				// Example: with the caret at 12000 and the previous field ending at 9000, 9000 is
				// at least 7000, so the caret moves onto that field and the method returns without
				// touching the layout.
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
			int firstX = Integer.MAX_VALUE;
			//	 physical value is negative so compare for that
			if((grandChildOfSection && physicalCursorPosition <= -getClientDataBank().getLeftMargin()) ||
					(!grandChildOfSection && physicalCursorPosition <= 0)) {
				// The caret went past the line start by amtToShift, a negative amount measured
				// from -leftMargin for margin-relative lines, and the fields are shifted left by
				// that excess. Example: a caret at 3000 on a line without margin becomes -2000, so
				// the fields at or after 0 move up to 2000 units left, limited by the gap to the
				// nearest field.
				int	amtToShift = physicalCursorPosition;
				if(grandChildOfSection)
					amtToShift += this.getClientDataBank().getLeftMargin();
				else if(physicalCursorPosition < 0)
					physicalCursorPosition = 0;
				int testX = shiftChildrenLeft(grandChildOfSection,
						physicalCursorPosition,
						-amtToShift);
				// firstX records the left-most new field position; it decides below whether the
				// caret counts as being at the start of the line.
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
			// Back in visual units and clamped at 0, the caret is stored in the designer before
			// focus is moved.
			int visualCursorPosition = this.getClientDataBank().convertHorizontalUniversalToVisual(physicalCursorPosition);
			if(visualCursorPosition < 0)
				visualCursorPosition = 0;
			getDesigner().setCaretPosition(new Point(visualCursorPosition,0));
			// When the shift left a field at the very start of the line (0, or -leftMargin for
			// margin-relative lines), focus goes to the beginning of the line; otherwise the line
			// panel is activated at the caret.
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
			
			// Deleting a field or container: its old physical x becomes the caret position and the
			// point from which its siblings are shifted.
			int physicalCursorPosition = this.getPhysicalLocation().x;
			UIAFireObject parent;
			// The parent's own grandparent test decides whether positions are margin-relative.
			if((parent = getParent(panel.getModel(), panel.getBand(),panel.getSection())).isGrandParentSection(panel.getModel(), panel.getBand(), panel.getSection())) {
				grandChildOfSection = true;
			}
			// The gap to close equals the deleted object's width plus both of its margins.
			int shiftSpace = this.getUniversalSpaceRequired();
			// save parent relationships as we will loose them in the remove call
			ArrayList<UIAFireObject> containers = new ArrayList<UIAFireObject>();
			// The parents are copied now, because remove clears this object's parent relations.
			for(UIAFireObject.ParentRelation parentRelation: parents) {
				UIAFireObject saveParent = parentRelation.parent;
				if(saveParent != null)
					containers.add(saveParent);
			}
			// remove this widget
			byte[] resizingInfo = getResizingData(panel);
			// The server is told of the deletion, with the parent's reformat data captured while
			// the object still exists, before the local removal.
			objectDeleted(this.getVisualObject(panel.getModel(),panel.getBand(),panel.getSection())
					,resizingInfo);			
			this.getReportView().initializeRepainting();
			this.getReportView().addParentsToRefreshList(this);
			// Repaint tracking is started and the parents are queued while this object still knows
			// them; the removal below clears its parent links.
			this.remove(true,true,true);
			this.getReportView().doObjectRepainting();
			int firstX = Integer.MAX_VALUE;
			// Each former parent shifts its remaining children left from the deleted object's x by
			// up to the freed space.
			for(UIAFireObject saveParent: containers) {
				int testX = saveParent.shiftChildrenLeft(grandChildOfSection,
						physicalCursorPosition,
						shiftSpace);
				if(testX < firstX)
					firstX = testX;
				bSendUpdateToServer = true;
			}
			// Margin-relative positions are turned back into line coordinates for the caret.
			if(grandChildOfSection) {
				// the section is also offset by the left margin in this case
				physicalCursorPosition += this.getClientDataBank().getLeftMargin();
			}
			if(physicalCursorPosition < 0)
				physicalCursorPosition = 0;
			int visualCursorPosition = this.getClientDataBank().convertHorizontalUniversalToVisual(physicalCursorPosition);
			getDesigner().setCaretPosition(new Point(visualCursorPosition,0));
			// Focus goes to the beginning of the line only for a caret at 0 whose shifted fields
			// start at -leftMargin; otherwise the parent panel is activated at the caret.
			if(visualCursorPosition == 0 && firstX == -this.getClientDataBank().getLeftMargin()) {
				this.getReportView().getFocusControl().navigateBeginningOfLine(theComponent);
			}
			else {
				this.getReportView().getFocusControl().
				doActivation(parent.getVisualObject(panel.getModel(),panel.getBand(),panel.getSection()),visualCursorPosition,true);
			}
			// The change is reported on the parent, whose children moved.
			objectToReport = parent;	// report change on parent
		}
		// Only a local layout change triggers action 48; a caret jump onto a neighbouring field
		// sends nothing here.
		if(bSendUpdateToServer) {
			byte[] resizingInformation = objectToReport.getResizingData(objectToReport.getVisualObject(panel.getModel(),
					panel.getBand(),
					panel.getSection()));			
			sendToServerDC(objectToReport,48,resizingInformation);
		}
	}
	
	/**
	 * Closes a gap at physicalCursorPosition by moving the children at or right of it leftwards by
	 * shiftSpace. shiftSpace is first reduced to the smallest distance from the cursor to a child
	 * strictly right of it, so no child crosses the cursor. The move stops at the first child
	 * whose subtree carries an aligner. Returns the left-most new x, or Integer.MAX_VALUE when
	 * nothing moved. Example: cursor 1000, shiftSpace 3000 and children at 500, 2000 and 5000 give
	 * a shift of 1000, moving 2000 to 1000 and 5000 to 4000.
	 */
	private int shiftChildrenLeft(boolean grandChildOfSection,int physicalCursorPosition,int shiftSpace) {
		LinkedList<UIAFireObject> lineChildren = this.getSortedChildren();
		// The cursor is never taken left of -leftMargin, the left edge of a margin-relative line.
		if(physicalCursorPosition < -this.getClientDataBank().getLeftMargin())
			physicalCursorPosition = -this.getClientDataBank().getLeftMargin();
		int spaceToNextField = shiftSpace;
		// limit the shift to the space up to the children right of the cursor
		for(UIAFireObject child: lineChildren) {
			if(child.getPhysicalLocation().x > physicalCursorPosition) {
				if(child.getPhysicalLocation().x - physicalCursorPosition < shiftSpace)
					shiftSpace = child.getPhysicalLocation().x - physicalCursorPosition;
			}
		}
		int firstX = Integer.MAX_VALUE;
		for(UIAFireObject child: lineChildren) {
			if(child.getPhysicalLocation().x < physicalCursorPosition)
				continue;	// no need to move this !!! on the left of physical offset
			int	x = child.getPhysicalLocation().x,
				y = child.getPhysicalLocation().y;
			// Children are visited in x order, so an anchored child also keeps every child to its
			// right in place.
			if(child.hasAlignerRecursive() || child.hasWidthAlignerRecursive())	// alignment stops the move
				break;
			// Each moved child gets new physical and cached visual coordinates and is then
			// refreshed so its panels move.
			child.updateVisualLocationsFromPhysicalLocations(grandChildOfSection,x-shiftSpace,y);
			if(x-shiftSpace < firstX)
				firstX = x-shiftSpace;
			child.refreshObject();
		}
		return firstX;
	}	
	// get the numbered line of a list of lines
	public UIAFireObject getLine(int i) {
		// First line child carrying the given line number, or null.
		for(UIAFireObject child: children) {
			if(child.isLine()) {
				if(child.getLineNumber() == i)
					return child;
			}
		}
		return null;
	}

	/**
	 * Lays the object out again in every context.
	 */
	public void generateLineOffsets() {
		this.layoutAll();
	}
	
	/* find the child of this object whose unique ID matches the parameter
	 */
	public UIAFireObject getMatchingChild(int match) {
		// First direct child with the given unique id; grandchildren are not searched.
		for(UIAFireObject child: children) {
			if(child.getUniqueIdentifier() == match)
				return child;
		}
		return null;
	}

	/**
	 * Orders fields by physical x, ascending.
	 */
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
	 * Sorts the list it was given in place and returns that same list.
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
	 * Reassigns children to the sorted result, which for a line is the same list, already
	 * reordered in place.
	 */
	public void sortChildren() {
		this.children = this.getSortedChildren();
	}

	/**
	 * Lines have their children sorted by physical x in place; every other kind returns the live
	 * list in its existing order.
	 */
	public LinkedList<UIAFireObject> getSortedChildren() {
		if (this.isLine()) {
			// sort the children by x
			SortedFieldList sorted = new SortedFieldList(this.getChildren());
			return sorted.getSorted();
		} 
		return this.getChildren();
	}

	/**
	 * Creates new ParentRelation objects that still point at the same model, band, section and
	 * parent. The copy survives changes to this object's list but shares the referenced objects.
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
	 * Inserts this line between previous and next in every known parent; null entries and null
	 * parents are skipped.
	 */
	public void insertLineInContainer(LinkedList<ParentRelation> parentList,UIAFireObject previous,UIAFireObject next) {
		for(ParentRelation parent: parentList) {
			if(parent != null && parent.parent != null) {
				parent.parent.insertChild(this,previous,next);
			}
		}
	}
	/**
	 * Puts this object into lineToReplace's slot in every known parent; replaceChild leaves a
	 * parent unchanged if this object is already its child.
	 */
	public void replaceLineInContainer(LinkedList<ParentRelation> parentList,UIAFireObject lineToReplace) {
		for(ParentRelation parent: parentList) {
			if(parent != null && parent.parent != null) {
				parent.parent.replaceChild(this,lineToReplace);
			}
		}
	}
	/**
	 * Re-registers each saved relation that has a non-null parent; addParentRelation ignores
	 * parents this object already has.
	 */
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
		// Only lines qualify; the answer is true when at least one parent relation points at a
		// line container.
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
		// Positions inside a line whose default grandparent is a section are margin-relative, so
		// the left margin comes off before the search and goes back on afterwards.
		if (isDefaultGrandParentSection())
			x -= getClientDataBank().getLeftMargin();		
		// sort the fields in the line
		sortChildren();
			// run the recursive method to help find a free spot
		x = getFirstFreeCaretPositionHelper(x);
		// get the x cursor location in visual coordinates
		if(isDefaultGrandParentSection())
			x += getClientDataBank().getLeftMargin();
		// The free position, back in visual units for the caret.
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
		// Scans the children in list order, which the caller has sorted. Inside a child's left
		// margin the answer is one unit left of that margin; inside the child itself the search
		// restarts one unit past its right margin, which may land in another child's margin.
		// Example: a child at 2000 with width 1000 and margins 100 and 200 turns x 1950 into 1899,
		// and x 2500 restarts the search at 3201.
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
		// A default of 20 when no report view is attached.
		return reportView != null ? reportView.getPanelTitleHeight() : 20;
	}
	public boolean isOpenSection() {
		// An open section has no width of its own: its width is negative or equal to the default
		// line width.
		return getPhysicalSize().width < 0 || getPhysicalSize().width == getDefaultLineWidth();
	}
	public boolean isLimitedSection() {
		// A limited section has a positive width that differs from the default line width.
		return getPhysicalSize().width > 0 && getPhysicalSize().width != getDefaultLineWidth();
	}

	/**
	 * Registered font of this object; adjustForFontChange replaces it from fontName, fontSize and
	 * the style bits.
	 */
	private UIAVFireFont font;

	/**
	 * Set by the typeface, size and style setters; adjustForFontChange acts only while it is set
	 * and then clears it.
	 */
	private boolean bFontChanged = false;

	public void reorderLines() {
		// Numbers lines by their index in the full child list, so non-line children use up
		// numbers: [line, container, line] gives 0 and 2. Each line is renamed from this object's
		// name plus _Line_ and that number.
		children = getChildren();
		for (int iLineNumber = 0; iLineNumber < children.size(); iLineNumber++) {
			UIAFireObject child = children.get(iLineNumber);
			if (child.isLine()) {
				child.setLineNumber(iLineNumber);
				child.setName(getName() + "_Line_" + iLineNumber);
			}
		}
	}
	
	public void setLineNumbersForContainer() {
		// Renames lines from their existing numbers without renumbering them; in the insert
		// handlers reorderLines has already renumbered the lines.
		LinkedList<UIAFireObject> children = getChildren();
		String parentName = getName();
		for (UIAFireObject line : children) {
			if (line.isLine()) {
				int lineNumber = line.lineNumber;
				line.setName(parentName + "_Line_" + line.lineNumber);
			}
		}
	}

	/**
	 * For every context of the adjacent line, the new line joins the same parent (a duplicate is
	 * ignored), the parent's lines are renamed, a matching parent relation is added and the parent
	 * is queued for repaint. Null and report parents are skipped; the number argument is not read.
	 */
	public void addLineBesideThisLine(UIAFireObject adjacentLine, int number) {
		// deal with line changes
		for (ParentRelation parentRelation : adjacentLine.parents) {
			UIAFireObject parent = parentRelation.parent;
			if (parent == null || parent.isReport()) {
				continue;
			}
			parent.addChild(this);
			parent.setLineNumbersForContainer();
			addParentRelation(parentRelation.model, parentRelation.band,
					parentRelation.section, parent);

			getReportView().addToRepaintList(parent);

			// Parents that are lines, containers or sections also queue their own parents for
			// refresh.
			if (parent.isLine() || parent.isContainerType()
					|| parent.isLineContainer() || parent.isFieldContainer()
							|| parent.isSection()) {
				getReportView().addParentsToRefreshList(parent);
			}
		}
	}

	/**
	 * Gives a new line the look of an existing one: its width, the default line height, its font,
	 * flags, type, subtype, border settings and every property value.
	 */
	public void initializeNewLine(UIAFireObject similarObject) {
		// A copy of the size, so replacing the height does not touch the similar object's
		// Dimension.
		Dimension dim = new Dimension(similarObject.getPhysicalSize());
		dim.height = getReportView().getClientDataBank()
				.getDefaultLineUniversalHeight();
		setPhysicalSize(dim.width, dim.height);

		this.font = similarObject.getFont();
		// The flag byte is copied directly rather than through setGenericObjectFlags, so the
		// expand, resize and drag booleans keep this object's own defaults.
		this.genericObjectFlags = similarObject.genericObjectFlags;
		this.type = similarObject.type;
		this.subtype = similarObject.subtype;
		this.specificObjectFlags = similarObject.specificObjectFlags;
		this.borderBottom = similarObject.borderBottom;
		this.borderLeft = similarObject.borderLeft;
		this.borderRight = similarObject.borderRight;
		this.borderTop = similarObject.borderTop;
		this.borderStyle = similarObject.borderStyle;
		this.borderWidth = similarObject.borderWidth;

		// Property values are shared by reference, not cloned.
		Set<String> keys = similarObject.properties.keySet();
		for (String key: keys) {
			Object value = similarObject.properties.get(key);
			setProperty(key, value);
		}
		
	}

	public void clientInsertLineBelow(Component theComponent) {
		// Only a line panel inside a container panel is handled. The new line gets a client-side
		// unique id and is stored in the object repository before it is linked in.
		if (theComponent instanceof UIAVFireLinePanel) {

			UIAVFireLinePanel linePanel = (UIAVFireLinePanel) theComponent;

			UIAFireObject containerOfLines = ((UIAVFireContainerPanel) theComponent
					.getParent()).getPane();

			UIAFireObject newLine = new UIAFireObject(getReportView());

			UIAFireObject thisLine = linePanel.getPane();

			// The neighbour below is read before the insertion, so the new line goes exactly
			// between the two; with no neighbour insertChild appends it.
			UIAFireObject oldNextLine = containerOfLines
					.getNextChild(thisLine);

			int uniqueId = newLine.getReportView().getClientDataBank()
					.getClientSideCreatedObjectUniqueId();
			newLine.setUniqueIdentifier(uniqueId);
			getReportView().getObjectRepository().storeObject(newLine);

			newLine.initializeNewLine(linePanel.getPane());
			containerOfLines.insertChild(newLine, thisLine, oldNextLine);
			// Numbers are reassigned over the whole container before the parent links are created,
			// since addLineBesideThisLine renames lines from these numbers.
			containerOfLines.reorderLines();
			
			getReportView().initializeRepainting();
			// Joins the new line to every context of the current line.
			newLine.addLineBesideThisLine(linePanel.getPane(), linePanel
					.getPane().lineNumber + 1);

			// A full relayout is requested so that all following lines move down.
			getReportView().setLayoutEverything(true);
			getReportView().doObjectRepainting();

			UIAVFireDisplayObject containerPanel = (UIAVFireDisplayObject) theComponent
					.getParent();
			UIAVFireDisplayObject sectionPanel = (UIAVFireDisplayObject) containerPanel
					.getParent();

			UIAFireObject container = containerPanel.getPane();
			UIAFireObject section = sectionPanel.getPane();

			// The server gets action 49 with the new line's number, its client-assigned id and the
			// section's id. The container panel's parent is taken to be the section panel.
			insertLinesFromClient(container,
					49,
					newLine.getLineNumber(), newLine.getUniqueIdentifier(),
					section.getUniqueIdentifier());
		}
	}

	/**
	 * Element after the first one equal to testChild; null when testChild is last or absent.
	 */
	private UIAFireObject getNextChild(UIAFireObject testChild) {
		UIAFireObject prevChild = null;
		for (UIAFireObject object : children) {
			if (prevChild != null && prevChild.equals(testChild)) {
				return object;
			}
			prevChild = object;
		}
		return null;
	}

	/**
	 * Element before testChild; null when it is first or absent.
	 */
	private UIAFireObject getPrevChild(UIAFireObject testChild) {
		UIAFireObject prevChild = null;
		for (UIAFireObject object : children) {
			if (object.equals(testChild)) {
				return prevChild;
			}
			prevChild = object;
		}
		return null;
	}

	/**
	 * Inserts above. The previous neighbour is read first, and when the current line is the first
	 * one, insertChild puts the new line at the front.
	 */
	public void clientInsertLineAbove(Component theComponent) {
		if (theComponent instanceof UIAVFireLinePanel) {

			UIAVFireLinePanel linePanel = (UIAVFireLinePanel) theComponent;

			UIAFireObject containerOfLines = ((UIAVFireContainerPanel) theComponent
					.getParent()).getPane();

			UIAFireObject newLine = new UIAFireObject(getReportView());

			UIAFireObject thisLine = linePanel.getPane();

			UIAFireObject oldPrevLine = containerOfLines
					.getPrevChild(thisLine);

			int uniqueId = newLine.getReportView().getClientDataBank()
					.getClientSideCreatedObjectUniqueId();
			newLine.setUniqueIdentifier(uniqueId);
			getReportView().getObjectRepository().storeObject(newLine);

			newLine.initializeNewLine(linePanel.getPane());
			containerOfLines.insertChild(newLine, oldPrevLine, thisLine);
			containerOfLines.reorderLines();

			getReportView().initializeRepainting();
			newLine.addLineBesideThisLine(linePanel.getPane(), linePanel
					.getPane().lineNumber);

			getReportView().setLayoutEverything(true);
			getReportView().doObjectRepainting();

			UIAVFireDisplayObject containerPanel = (UIAVFireDisplayObject) theComponent
					.getParent();
			UIAVFireDisplayObject sectionPanel = (UIAVFireDisplayObject) containerPanel
					.getParent();

			UIAFireObject container = containerPanel.getPane();
			UIAFireObject section = sectionPanel.getPane();

			insertLinesFromClient(container,
					49,
					newLine.getLineNumber(), newLine.getUniqueIdentifier(),
					section.getUniqueIdentifier());
		}
	}

	public void clientDeleteLine(Component theComponent) {

		// Delete-line on something other than a line panel is redirected upwards. A field hands
		// over to its parent panel's object, and a compact or line container nested in a line
		// panel hands over to that line panel. Anything else falls through and is ignored below.
		if (!(theComponent instanceof UIAVFireLinePanel)
				&& theComponent instanceof UIAVFireDisplayObject) {
			UIAFireObject testObject = ((UIAVFireDisplayObject) theComponent)
					.getPane();
			if (testObject.isField()) {
				theComponent = theComponent.getParent();
				if (theComponent instanceof UIAVFireDisplayObject) {
					UIAFireObject parentObject = ((UIAVFireDisplayObject) theComponent)
							.getPane();
					parentObject.clientDeleteLine(theComponent);
					return;
				}
				return;
			} else if (testObject.isCompactContainer()
					|| testObject.isLineContainer()) {
				UIAVFireDisplayObject testParent = (UIAVFireDisplayObject) theComponent
						.getParent();
				if (testParent instanceof UIAVFireLinePanel) {
					theComponent = testParent;
					UIAFireObject parentObject = ((UIAVFireDisplayObject) theComponent)
							.getPane();
					parentObject.clientDeleteLine(theComponent);
					return;
				}
			}
		}

		// From here on theComponent is a line panel inside a container panel whose parent is the
		// section panel.
		if (theComponent instanceof UIAVFireLinePanel) {
			getReportView().initializeRepainting();
			getReportView().addParentsToRefreshList(this);

			UIAVFireDisplayObject containerPanel = (UIAVFireDisplayObject) theComponent
					.getParent();
			UIAVFireDisplayObject sectionPanel = (UIAVFireDisplayObject) containerPanel
					.getParent();

			UIAFireObject container = containerPanel.getPane();
			UIAFireObject section = sectionPanel.getPane();

			int objectBeingDeleted = ((UIAVFireDisplayObject) theComponent)
					.getPane().getUniqueIdentifier();
			// Index of this line before removal, used to choose the line that receives focus
			// afterwards.
			int matchNumber = container.getChildren().indexOf(this);

			// Removing the last line of a line container takes the whole container with it,
			// reported as action 33 with the container's reformat data.
			if (container.getChildren().size() == 1 && container.isLineContainer()) {
				byte[] resizingInfo = getResizingData(containerPanel);
				container.remove(true, true, true);

				getReportView().setLayoutEverything(true);
				getReportView().doObjectRepainting();
				sendToServerDC(container, 33, resizingInfo);

			} else if (container.getChildren().size() != 0
					&& (container.isCompactContainer()
					|| container.isLineContainer())) {
				// Otherwise only this line is removed, and the server gets action 51 with the
				// line's id and the section's id.
				remove(true, true, true);

				getReportView().setLayoutEverything(true);
				getReportView().doObjectRepainting();

				sendToServerDC(container, 51,
						objectBeingDeleted, section.getUniqueIdentifier());
				// The line now at the old index takes focus, clamped to the last line; an index of
				// 0 moves no focus. Example: deleting index 2 of four lines selects the line that
				// moved up into index 2.
				if (matchNumber >= container.getChildren().size()) {
					if (container.getChildren().size() > 0) {
						matchNumber = container.getChildren().size() - 1;
					}
				}
				if (container.getChildren().size() > 0 && matchNumber > 0
						&& matchNumber < container.getChildren().size()) {
					UIAFireObject newSelection = container
							.getChildren().get(matchNumber);
					UIAVFireDisplayObject newSelectionPanel = newSelection
							.getVisualObject(containerPanel.getModel(),
									containerPanel.getBand(),
									containerPanel.getSection());
					getReportView().getFocusControl().activateTarget(
							newSelectionPanel, true);
				}
			}
		}
	}

	/**
	 * Delete on a line removes or pulls in the field at the caret; on a field or container it
	 * removes the object itself. Siblings then shift left, the caret and focus are updated, and
	 * action 48 reports the reformat data.
	 */
	public void clientDeleteKey(Component theComponent) {
		boolean grandChildOfSection = false;
		UIAVFireDisplayObject panel = (UIAVFireDisplayObject) theComponent;
		boolean bSendUpdateToServer = false;
		UIAFireObject objectToReport = this;

		int leftmost = Integer.MAX_VALUE;

		if (isLine()) {
			int cursorPosition = getDesigner().getCaretPosition().x;
			int physicalCursorPosition = getClientDataBank()
					.convertHorizontalVisualToUniversal(cursorPosition);

			if (panel.isGrandParentSection()) {
				physicalCursorPosition -= getClientDataBank().getLeftMargin();
				grandChildOfSection = true;
			}

			boolean objectDeleted = false;

			int testX;

			// With the delete flag this returns a field only when every field starts left of the
			// caret, that is the last field; a field starting at or after the caret yields null.
			UIAFireObject prevObject = getChildBefore(theComponent,
					cursorPosition, false, true);
			if (prevObject != null) {
				testX = prevObject.getPhysicalLocation().x;
				int limit = physicalCursorPosition;
				// The caret lies inside that field, so the field is deleted and the children from
				// its x shift left by its space. A license field stops the key entirely.
				if (testX + prevObject.getPhysicalSize().width >= limit) {
					if (prevObject.isLicenseField()) {
						return;
					}
					int shiftSpace = prevObject.getUniversalSpaceRequired();
					physicalCursorPosition = prevObject.getPhysicalLocation().x;
					leftmost = shiftChildrenLeft(grandChildOfSection,
							physicalCursorPosition, shiftSpace);

					byte[] resizingInfo = prevObject.getResizingData(panel);
					prevObject.objectDeleted(
							prevObject.getVisualObject(panel.getModel(),
									panel.getBand(), panel.getSection()),
									resizingInfo);
					prevObject.remove(true, true, true);
					objectDeleted = true;

					bSendUpdateToServer = true;
				}
			}
			// The first field at or right of the caret.
			UIAFireObject nextObject = getChildAfter(theComponent,
					cursorPosition);
			if (nextObject != null && !objectDeleted) {
				testX = nextObject.getPhysicalLocation().x;
				UIAVFireDisplayObject displayObject = (UIAVFireDisplayObject) theComponent;
				int limit = physicalCursorPosition + 5000;
				// A field within 5000 units right of the caret is pulled left to the caret and
				// selected; beyond that, the content right of the caret moves left by at most 5000
				// units. License fields again stop the key.
				if (limit >= testX) {
					if (nextObject.isLicenseField()) {
						return;
					}
					int shiftSpace = testX - physicalCursorPosition;

					ArrayList<UIAFireObject> containers = new ArrayList<UIAFireObject>();
					for (ParentRelation parentRelation: parents) {
						UIAFireObject saveParent = parentRelation.parent;
						if (saveParent != null) {
							containers.add(saveParent);
						}
					}
					
					physicalCursorPosition = nextObject.getPhysicalLocation().x;
					leftmost = shiftChildrenLeft(grandChildOfSection,
							physicalCursorPosition, shiftSpace);

					getReportView().getFocusControl().doActivation(
							nextObject.getVisualObject(displayObject.getModel(),
									displayObject.getBand(),
									displayObject.getSection()), 0, false);

					nextObject.selectObject(true);
					bSendUpdateToServer = true;
				} else {

					// Beyond 5000 units the children right of the caret move left by at most 5000,
					// closing part of the gap.
					leftmost = shiftChildrenLeft(grandChildOfSection,
							physicalCursorPosition, 5000);
					bSendUpdateToServer = true;

				}
			} else {
				// Caret-only branch, also reached after a field was deleted. The margin is
				// restored and the caret stored; focus goes to the next field if the shift left
				// one at or before the caret, else to the line at the caret.
				if (grandChildOfSection) {
					physicalCursorPosition += getClientDataBank()
							.getLeftMargin();
				}
				if (physicalCursorPosition < 0) {
					physicalCursorPosition = 0;
				}
				int visualCursorPosition = getClientDataBank()
						.convertHorizontalUniversalToVisual(
								physicalCursorPosition);

				getDesigner().setCaretPosition(
						new Point(visualCursorPosition, 0));

				nextObject = getChildAfter(theComponent,
						physicalCursorPosition);
				if (nextObject != null && leftmost <= physicalCursorPosition) {
					UIAVFireDisplayObject nextPanel = nextObject
							.getVisualObject(panel.getModel(),
									panel.getBand(), panel.getSection());
					getReportView().getFocusControl().activateMoveOnLine(
							nextPanel, 0, false);
					nextObject.selectObject(true);

				} else {
					getReportView().getFocusControl().doActivation(
							(UIAVFireDisplayObject) theComponent,
							visualCursorPosition, true);
				}

			}
		} else if (isField() || isFieldContainer() || isLineContainer()) {
			// Field deletion mirrors the backspace case, but it captures the following sibling
			// first so that sibling can take focus.
			int physicalCursorPosition = getPhysicalLocation().x;
			UIAFireObject parent = getParent(panel.getModel(), panel
					.getBand(), panel.getSection());

			if (parent
					.isGrandParentSection(panel.getModel(), panel.getBand(),
							panel.getSection())) {
				grandChildOfSection = true;
			}

			int shiftSpace = getUniversalSpaceRequired();

			ArrayList<UIAFireObject> containers = new ArrayList<UIAFireObject>();
			for (ParentRelation parentRelation: parents) {
				UIAFireObject saveParent = parentRelation.parent;
				if (saveParent != null) {
					containers.add(saveParent);
				}
			}

			UIAFireObject model = panel.getModel();
			UIAFireObject band = panel.getBand();
			UIAFireObject section = panel.getSection();

			UIAVFireDisplayObject parentPanel = parent.getVisualObject(model, band, section);

			// The sibling after the deleted object is found before the removal, since the removal
			// detaches the panels this search reads.
			UIAFireObject objectAfterFieldToBeDeleted
			= parent.getPhysicalChildAfter(parentPanel, physicalCursorPosition);

			// remove all linked client-side references of the object
			byte[] resizingInfo = getResizingData(parentPanel);

			// The server notification comes before the local removal.
			objectDeleted(getVisualObject(model, band, section), resizingInfo);

			getReportView().initializeRepainting();
			getReportView().addParentsToRefreshList(this);

			remove(true, true, true);

			getReportView().doObjectRepainting();

			// Each former parent closes the gap; leftmost keeps the value from the last parent
			// processed.
			for (UIAFireObject saveParent : containers) {
				leftmost = saveParent.shiftChildrenLeft(grandChildOfSection,
						physicalCursorPosition, shiftSpace);
			}
			bSendUpdateToServer = true;

			int adjustedPhysicalCursorPosition = physicalCursorPosition;
			if (grandChildOfSection) {
				adjustedPhysicalCursorPosition += getClientDataBank()
						.getLeftMargin();
			}
			int visualCursorPosition = getClientDataBank()
					.convertHorizontalUniversalToVisual(
							adjustedPhysicalCursorPosition);

			getDesigner().setCaretPosition(new Point(visualCursorPosition, 0));
			// If the shift reached the caret position, the following sibling is activated and
			// selected; otherwise the parent panel is activated at the caret.
			if (leftmost <= physicalCursorPosition) {

				UIAFireObject nextObject = objectAfterFieldToBeDeleted;
				if (nextObject != null) {
					UIAVFireDisplayObject nextPanel = nextObject
							.getVisualObject(model, band, section);
					getReportView().getFocusControl().activateMoveOnLine(
							nextPanel, 0, true);
					nextObject.selectObject(true);
				}
			} else {
				getReportView().getFocusControl().doActivation(
						parent.getVisualObject(model, band, section),
						visualCursorPosition, true);
			}
			objectToReport = parent;

		}
		// Action 48 carries the reformat data of the object whose children changed.
		if (bSendUpdateToServer) {
			byte[] resizingInformation = objectToReport.getResizingData(
					objectToReport.getVisualObject(
							panel.getModel(), panel.getBand(),
							panel.getSection()));
			sendToServerDC(objectToReport, 48,
					resizingInformation);
		}
	}

	/**
	 * Adds newChild to every non-null parent of this object.
	 */
	public void insertInParents(UIAFireObject newChild) {
		for (ParentRelation parent : parents) {
			if (parent != null && parent.parent != null) {
				parent.parent.addChild(newChild);
			}
		}
	}

	/**
	 * Refreshes each parent in the relation list.
	 */
	public void refreshParents() {
		for (ParentRelation parentRelation: parents) {
			UIAFireObject parent = parentRelation.parent;
				parent.refreshObject();
		}
	}

	/**
	 * True when any of object's relations names this object as its parent.
	 */
	public boolean isChild(UIAFireObject object) {
		for (ParentRelation parentRelation: object.parents) {
			UIAFireObject parent = parentRelation.parent;
			if (parent.equals(this)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Marks the font for re-registration by adjustForFontChange.
	 */
	public void setFontChanged(boolean bFlag) {
		bFontChanged = bFlag;
	}

	/**
	 * Moved flag kept by setHasMoved and read by hasMoved.
	 */
	boolean bHasMoved = false;

	/**
	 * Identifier used in every server message and in the object repository; lines created on the
	 * client get theirs from getClientSideCreatedObjectUniqueId.
	 */
	int uniqueIdentifier = 0;  //Used in the design mode - will only exist on the client

	/**
	 * Static name shared by all instances; setDebugName replaces it for every object at once.
	 */
	public static String sDebugMatchName1 = "Formel_einfuegen3";
	public static void setDebugName(String theName) {
		sDebugMatchName1 = theName;
	}

	/**
	 * Set by the geometry setters and read by isNeedsResizing and isNeedsRelocating. The public
	 * mightNeedResizing and mightNeedRelocating methods further down return true without reading
	 * them.
	 */
	boolean bMightNeedResizing = false;
	boolean bMightNeedRelocating = false;
	boolean isNeedsResizing() {
		return bMightNeedResizing;
	}

	boolean isNeedsRelocating() {
		return bMightNeedRelocating;
	}

    /** Flag, ob das Objekt bereits initialisiert wurde. */
    boolean bInitialized = false;

    /** Typ des Objektes. */
    int type;
	/**
	 * Kind codes used throughout: 1 report, 2 XY section, 3 other section, 4 band, 5 line, 6
	 * field, 12 model, 13 compact container, 16 line container, 18 field container.
	 */
	int subtype;
	/**
	 * Generic bits: 2 expanded, 4 resizable, 8 draggable, decoded by setGenericObjectFlags.
	 */
	byte genericObjectFlags;
	/**
	 * Kind-specific bits. The same bit means different things per kind; for example 0x01 is the XY
	 * flag of a section but horizontal grow for a field, as the constants below show.
	 */
	int specificObjectFlags;

	/**
	 * Editing flag kept by setEditing.
	 */
	boolean bIsEditing = false;
	private String name;

	/**
	 * Raw border width; getBorderWidth may report 1 instead of 0 depending on shape type and
	 * selection.
	 */
	private int borderWidth;
	private Color clrForeground;
	private Color clrBorder;
	private Color clrBackground;
	private DisplayNames multiLanguageText;
	private FireAlignment fireAlignment = new FireAlignment(1);
	private int maxLines;
	private int minLines;
	private String formOrDefinitionType;

	/**
	 * Field kind: 1 bar code, 2 chart, 3 data, 4 label, 5 picture, 6 shape, 7 container, 8 address
	 * label and 13 NLS text; 11 is tested by one more predicate.
	 */
	private int subFieldType;
	/**
	 * Padding in universal units; top and bottom padding add to a text field's visual height.
	 */
	private int leftPad;
	private int rightPad;
	private int topPad;
	private int bottomPad;
	private int bottomMargin;
	private int topMargin;
	private boolean fixed = false;
	/**
	 * Which sides draw a border; each setter refreshes only when its side actually changes.
	 */
	private boolean borderTop = true;
	private boolean borderBottom = true;
	private boolean borderLeft = true;
	private boolean borderRight = true;
	/**
	 * Border style name, starting as the solid style's name; setBorderStyle ignores null or empty
	 * input.
	 */
	private String borderStyle = PdfBorderLineStyle.Solid.toString();

	public String getBorderStyle() {
		return borderStyle;
	}

	public void setBorderStyle(String borderStyle) {
		if (borderStyle != null && borderStyle.length() > 0) {
			// A change is detected when the old style was unset or differs; only then is the
			// object refreshed.
			boolean changing = this.borderStyle == null
					|| this.borderStyle.length() == 0
					|| !borderStyle.equals(this.borderStyle);
			this.borderStyle = borderStyle;
			if (changing)
				refreshObject();
		}
	}

	public boolean isBorderTop() {
		return borderTop;
	}

	public void setBorderTop(Boolean borderTop) {
		// Unboxes the argument and refreshes only when this side's flag actually flips.
		boolean changing = borderTop != this.borderTop;
		this.borderTop = borderTop;
		if (changing)
			refreshObject();
	}

	public boolean isBorderBottom() {
		return borderBottom;
	}

	public void setBorderBottom(Boolean borderBottom) {
		boolean changing = borderBottom != this.borderBottom;
		this.borderBottom = borderBottom;
		if (changing)
			refreshObject();
	}

	public boolean isBorderLeft() {
		return borderLeft;
	}

	public void setBorderLeft(Boolean borderLeft) {
		boolean changing = borderLeft != this.borderLeft;
		this.borderLeft = borderLeft;
		if (changing)
			refreshObject();
	}

	public boolean isBorderRight() {
		return borderRight;
	}

	public void setBorderRight(Boolean borderRight) {
		boolean changing = borderRight != this.borderRight;
		this.borderRight = borderRight;
		if (changing)
			refreshObject();
	}

	/**
	 * Drag offset kept by setDragOffset and getDragOffset.
	 */
	Point ptDragOffset = new Point(0,0);

    /**
     * Used to monitor whether this FireObject is set to dragging mode. In order to effect the processing of this
     * element within certain methods
     */
    boolean bIsDragging;

    public Point getPhysicalLocation() {
        // Baseline-aligned objects that are not windows have their stored y reset to 0 on each
        // read, since their vertical place comes from the line's baseline. The internal Point is
        // returned, so callers that change it change this object.
        if (isBaseLineAlignment() && !isWindow())
        {	ptPhysicalLocation.y = 0;
        }

        return ptPhysicalLocation;
    }

    public LinkedList<UIAFireObject> getChildren() {
        // Returns the live list; callers that add or remove entries change this object's children.
        return this.children;
    }

    /**
     * Section bits in specificObjectFlags: XY placement, expand state and three layout modes.
     */
    public static final int
            XY_SECTION_FLAG = 0x01,
            EXPAND_STATE = 0x02,
            NORMAL_SECTION_LAYOUT = 0x04,
            Z_SECTION_LAYOUT = 0x08,
            N_SECTION_LAYOUT = 0x10;

    /**
     * Field bits in specificObjectFlags for growth, font style, vertical alignment, the new label
     * type and whether vertical shrink was ever set; they overlap the section bits above.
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

    /**
     * Expanded unless cleared by setGenericObjectFlags, setExpandState or toggleExpandState;
     * collapsed bands, models and sections shrink to their title.
     */
    boolean bExpandState = true;
    // depth of the group this object belongs to
    int iDepth = 0;
    /**
     * Physical size and location in universal units; getPhysicalSize and getPhysicalLocation hand
     * out these very objects.
     */
    private Dimension dimPhysicalSize = new Dimension(0,0);
    private Point ptPhysicalLocation = new Point(0,0);
    /**
     * Typeface and size used when adjustForFontChange registers a font.
     */
    private String fontName = "Arial";
    private int fontSize = 10;
    /**
     * Size mode string; setSizeMode repaints fields.
     */
    private String sizeMode = "";
    /**
     * Selection state, set by selectOnClient and showSelected and read by isSelected and
     * getBorderWidth.
     */
    private boolean bSelected = false;

    public FirePropertyRegister getPropertyRegister() {
        // The property register lives in the client data bank and is shared by all objects of the
        // view.
        return getClientDataBank().getPropertyRegister();
    }

    /**
     * Stores parent for this object's context. An object that is itself a model, band or section
     * stands in for that slot, and getParentRelation creates a missing relation.
     */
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
    /**
     * Parent in the given context, or in the default context when both model and band are null.
     * The default is the first relation with a model and a band, else the context-free one, which
     * is created if missing, so this call can add an entry to parents.
     */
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
        // Sections, bands and models show their multi-language text when it is non-empty;
        // everything else, and empty text, falls back to the name.
        String sReturnValue = "";
        if (isSection() || isBand() || isModel()) {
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
        // Always false here, so titles prefer the text.
        return false;
    }

    public void addChild(UIAFireObject theObject) {
        // Adds the child unless it is already present; no parent relation or panel is created.
        addChildToChildren(theObject);
    }

    /**
     * For each relation whose parent sits directly under a section, every display object is moved
     * to the given x plus the visual left margin. The x is not accumulated across several matching
     * relations.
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
        // Type 13; isContainerType tests the same code.
        return this.getType() == 13;
    }

    public boolean isLineContainer() {
        return this.getType() == 16;
    }

    public boolean isFieldContainer() {
        return this.getType() == 18;
    }

    /**
     * Recursively places each child's panel for this context into this object's panel, at this
     * panel's layer plus the child's layer increment, skipping panels already attached. An XY
     * section first gets its proxy container sized below the title, and a section holding a
     * compact container is switched to non-XY.
     */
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
                proxyPanel.setBounds(0, getPanelTitleHeight(), dimSize.width, dimSize.height);
            }
        }
        for (UIAFireObject child : children) {
            UIAVFireDisplayObject childPanel = child.getVisualObject(model, band, section);
            // A panel that is already a child of this panel is left where it is and keeps its
            // layer.
            if (childPanel.getParent() != visualObject) {
                childPanel.setLayer(visualObject.getLayer() + child.getLayerIncrement());
                visualObject.add(childPanel, childPanel.getLayer());
            }
            if (child.isCompactContainer() && this.isSection()) {
                setXYSection(false);
            }
            child.attachment(model, band, section, bRemove);
        }
        visualObject.repaint();
    }


    /**
     * Repaints the subtree without recalculating any size or position.
     */
    public void lightRefreshObject()
    {
        for (UIAFireObject child : children) {
            child.lightRefreshObject();
        }
        for (UIAVFireDisplayObject visualObject : visualObjects) {
            visualObject.repaint();
        }
    }

    public void refreshObject() {
        // Recomputes and applies visual size and position in every context, children first.
        boolean gotARealParent = false;
        ArrayList<ParentRelation> parentRelations = new ArrayList<>(0);
        // A copy is iterated so that the removal below does not disturb the loop.
        parentRelations.addAll(parents.stream().collect(Collectors.toList()));
        for (ParentRelation parent : parentRelations) {
            if (parent.model == null && parent.band == null && parent.section == null) {

            }
            else {
                gotARealParent = true;
            }
        }
        // When at least one relation has a context, the last context-free relation is removed
        // before positioning.
        if (gotARealParent) {
            ParentRelation relationToDelete = null;
            for (ParentRelation parent : parentRelations) {
                if (parent.model == null && parent.band == null && parent.section == null) {
                    relationToDelete = parent;
                }
            }
            this.parents.remove(relationToDelete);
        }

        for (UIAFireObject child : children) {
            child.refreshObject();
        }
        // The display object at the same index as the relation is repainted, so panels and
        // relations are treated as parallel lists.
        for (int i = 0; i < parents.size(); i++) {
            ParentRelation parent = parents.get(i);
            UIAVFireDisplayObject visualObject = getVisualObject(i);
            // The size from getVisualSize is reapplied to every panel in each pass.
            Dimension visualSize = getVisualSize();
            setVisualSize(visualSize.width, visualSize.height);
            Point visualLocation = getVisualLocation(parent.model, parent.band);
            UIAFireObject parentObject = parent.parent;
            // A cached visual location wins, but baseline-aligned text fields in a line still take
            // their y from the parent's baseline.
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
                // Without a cached location, x comes from the physical x, plus the left margin
                // when the parent sits directly under a section; lines stack below the previous
                // line by number.
                int x = 0;
                if ((this.isField() || isFieldContainer() || isLineContainer())
                        && parentObject != null
                        && parentObject.isGrandParentSection(parent.model, parent.band, parent.section)) {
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

    /**
     * Reapplies layout and panel geometry, with the designer's rebuilding flag set for the
     * duration. Each context is laid out, then every panel without a Swing parent is added to its
     * parent's panel one layer higher, moved and resized; lines sit at x 1 at their vertical line
     * offset. The flags are cleared and the project width is sent to the server.
     */
    public void rebuildObject(boolean bRemove) {
        getDesigner().setRebuilding(true);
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
                if (visualObject.getParent() == null) {
                    UIAFireObject parent = getParent(visualObject.getModel(), visualObject.getBand(), visualObject.getSection());
                    UIAVFireDisplayObject parentPanel = parent.getVisualObject(visualObject.getModel(), visualObject.getBand(), visualObject.getSection());
                    if (parentPanel != null) {
                        visualObject.setLayer(parentPanel.getLayer() + 1);
                        parentPanel.add(visualObject, visualObject.getLayer());
                    }
                }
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
        setMightNeedRelocating(false);
        setMightNeedResizing(false);
        getDesigner().setRebuilding(false);
        this.updateWidthOnServer();
    }

    /**
     * Detaches all panels and unlinks this object from its parents; the children are kept.
     */
    public void deleteObject()
    {	this.removeVisualObjectsFromAllParents(true);
    }

    /**
     * Swaps childToReplace for replacement at the same index. Returns false when replacement is
     * already a child or childToReplace is not one.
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

    /**
     * Duplicates are ignored. A null previous puts the object first, a null next puts it last, and
     * otherwise it goes right after previous, or at the end when previous is not a child.
     */
    public void insertChild(UIAFireObject newObject, UIAFireObject previous, UIAFireObject next) {
        int iIndex=0;
        boolean bInserted = false;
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
        if (!bInserted) {
            addChildToChildren(newObject);
        }
    }
    public void remove(boolean bRemoveSelfFromParent, boolean childrenToo, boolean bRemoveReferenceFromRepository) {
        // Children are removed recursively first, with false so they do not unlink themselves from
        // this object, whose child list is replaced right after.
        if (childrenToo) {
            for (UIAFireObject child : children) {
                child.remove(false, childrenToo, bRemoveReferenceFromRepository);
            }
        }
        children = new LinkedList<>();
        // Each panel leaves its Swing parent, and with bRemoveSelfFromParent the owner of that
        // parent panel also drops this object from its children.
        for (UIAVFireDisplayObject visualObject : visualObjects) {
            Container parent = visualObject.getParent();
            if (parent != null) {
                parent.remove(visualObject);
                parent.repaint();
                if (bRemoveSelfFromParent) {
                    if (parent instanceof UIAVFireDisplayObject) {
                        ((UIAVFireDisplayObject) parent).getPane().removeChild(this);
                    }
                }
            }
        }
        // Relations, repository entry, panels and locations are cleared last.
        clearData(bRemoveSelfFromParent, bRemoveReferenceFromRepository);
    }


    public void clearData(boolean removeSelfFromParent, boolean bRemoveReferenceFromRepository) {
        // The links are collected into a separate list first, because parent.removeChild calls
        // removeParent on this object, which removes entries from parents; walking a copy keeps
        // the list being changed out of the loop.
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
        // After this the object has no parent relations, display objects or cached locations.
        parents = new LinkedList<>();
        if (bRemoveReferenceFromRepository) {
            reportView.getObjectRepository().delete(this);
        }
        visualObjects = new ArrayList<>(0);
        locations = new ArrayList<>(0);
    }

    public Color getBorderColor() {
        return this.clrBorder;
    }

    /**
     * The change takes effect at the next adjustForFontChange.
     */
    public void setFontTypeface(String s)
    {	bFontChanged=true;
        fontName = s;
    }
    public void setFontSize(Integer integer)
    {	bFontChanged=true;
        fontSize = integer.intValue();
    }
    public void setFormOrDefinitionType(String s) {
        // Fields repaint all their panels at once; other kinds only store the value.
        this.formOrDefinitionType = s;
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
        // When flagged, a font is registered from name, size and the four style bits and applied
        // to every panel at the current zoom; the flag is then cleared.
        if (bFontChanged) {
            UIAVFireFont newFont = reportView.getFontRepository().registerFont(fontName, fontSize, isFontBold(), isFontItalic(), isFontUnderline(), isFontStrikeout());
            setFont(newFont);
        }
        for (UIAVFireDisplayObject visualObject : visualObjects) {
            if (bFontChanged) {
                visualObject.setFont(getFont().getZoomedFont(getClientDataBank().getZoomed()));
            }
        }
        bFontChanged = false;
    }
    public int getVerticalAlignment() {
        // Returns 1 for top, 2 for middle, 0 for baseline and 3 for bottom, checked in that order;
        // no flag also gives 0.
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

    /**
     * Decodes a property sent as bytes. The name maps to a transported id, which must index
     * TransportedPropertyIds; the bytes are converted to that entry's parameter class and applied
     * through setProperty. Unknown names, out-of-range ids and values that decode to null are
     * ignored.
     */
    public void setPropertyAsByteArray(String propertyName, int propertyIndex, byte[] valueData) {
        FirePropertyRegister register = getPropertyRegister();
        int propId = register.getTransportedPropertyIDForPropertyName(propertyName);
        if (propId >= 0 && propId < TransportedPropertyIds.values().length) {
            TransportedPropertyIds transportedPropertyEntry = TransportedPropertyIds.values()[propId];
            Class clsDataType = transportedPropertyEntry.getParamType();
            Object value = UIAVFireClientPipeline.convertByteArrayToValue(valueData, clsDataType);
            if (value != null) {
                setProperty(propId, value);
            }
        }
    }

    /**
     * Applies a transported property. The raw value is first stored under the property name, then
     * the matching public setter of this class is invoked by reflection, and finally parents or
     * the object itself are refreshed depending on which property changed. An unknown id is only
     * logged.
     */
    public void setProperty(int propId, Object value) {
        FirePropertyRegister register = getPropertyRegister();
        FirePropertyDescriptor prop = register.getMatchingPropertyForTransportedId(propId);
        if (prop != null) {

            setProperty(prop.getPropertyName(), value);

            TransportedPropertyIds propertyId = TransportedPropertyIds.values()[propId];
            // Colour strings drop their first character and the rest is parsed as hex, so #00FF00
            // becomes 0x00FF00; the map above keeps the original string.
            if (propertyId.getParamType().equals(Color.class) && value instanceof String) {
                int color = Integer.valueOf(((String) value).substring(1), 16);
                Color clr = new Color(color);
                value = clr;
            }
            // The old height, font size and parent line height are recorded so that only real
            // changes cause a parent refresh.
            int originalHeight = 0;
            int originalFontHeight = 0;
            if (propId == TP_HEIGHT.ordinal()) {
                originalHeight = this.getPhysicalSize().height;
            }
            else if (propId == TP_FONT_SIZE.ordinal()) {
                // Without a font, one is registered first so there is a size to compare against.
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
                // getMethod finds only public methods with exactly the given parameter class, so a
                // setter taking int would not match an Integer property. Failures are logged and
                // the refresh steps below still run.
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
            // A border width change refreshes the parents every time; a font size change does so
            // only when the registered size changed.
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
                // For fields and containers a height change refreshes the parents only when it
                // changes the parent line's height; other kinds except lines refresh on any height
                // change.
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
                // Colour changes need only a repaint of the subtree.
                lightRefreshObject();
            }
        }
        else {
            UIAFireDesigner.logInfoMessage(UIAFireObject.class, "Illegal transport property: " + propId);
        }
    }


  public void setFontChanging(Boolean fonting) {
      // The end of a font change (false) applies the pending font.
      if (!fonting) {
          adjustForFontChange();
      }
  }
  
  /**
   * Marks the object as fixed; the argument is ignored.
   */
  public void setFixed(Boolean b) {
      this.fixed = true;
  }

  public boolean isFixed() {
      return fixed;
  }
  
  /**
   * Stores the check type and refreshes the object when a previously set type changes.
   */
  public void setCheckType(String s) {
      String sOldCheckType = sCheckType;
      sCheckType = s;
      // The first assignment, from the empty string, does not refresh.
      if (!sOldCheckType.equals("")) {
          if (!sOldCheckType.equals(s)) {
              refreshObject();
          }
      }
  }

  public String getCheckType() {
      return sCheckType;
  }

  /**
   * Maps the alignment code: 1 baseline, 4 top, 3 bottom, 2 middle.
   */
  public void setVerticalAlignment(String value) {
      int verticalAlignment = ULCFireVerticalAlignment.getAlignment(value);      
      // Codes other than these four leave the alignment flags unchanged.
      if(verticalAlignment==1)
          setBaseLineAlignment(true);
      else if(verticalAlignment==4)
        setTopAlignment(true);
        else if(verticalAlignment==3)
            setBottomAlignment(true);
        else if(verticalAlignment==2)
            setMiddleAlignment(true);
  
  }

  public void setHorizontalAlignment(String value) {
      // Builds the alignment from its string form and replaces the current one; no refresh
      // follows.
      FireAlignment alignment=new  FireAlignment(value);
      setAlignment(alignment); 
  }

  /**
   * Flags this object and all its ancestors for resizing and their children for relocating.
   */
  public void setAncestorsForUpdate(){
      setMightNeedResizing(true);
      ArrayList<ParentRelation> parentRelations= new ArrayList<>(0);
      // A copy of the relations is walked; the recursion ends at objects with no non-null parent.
      parentRelations.addAll(parents.stream().collect(Collectors.toList()));
      for(ParentRelation parentRelation : parentRelations){
          if(parentRelation.parent!=null){
              parentRelation.parent.setAncestorsForUpdate();
              LinkedList<UIAFireObject> children = parentRelation.parent.getChildren();
              for (UIAFireObject child : children) {
                  child.setMightNeedRelocating(true);
            }
          }
      }
  }

  public void resetLocationsRecursive() {
      // Clears the cached visual locations in the whole subtree; parent relations remain.
      locations= new ArrayList<>(0);
      LinkedList<UIAFireObject> children = getChildren();
      for (UIAFireObject child : children) {
          child.resetLocationsRecursive();
        }
  }

  public void setChildrenRecursiveForUpdate() {
      // Marks every descendant, but not this object, for relocating and resizing.
      LinkedList<UIAFireObject> children = getChildren();
      for (UIAFireObject child : children) {
          child.setMightNeedRelocating(true);
          child.setMightNeedResizing(true);
          child.setChildrenRecursiveForUpdate();
        }
  }
  /**
   * Set on the first focus handoff and not reset anywhere in this class, so showSelected hands
   * focus over at most once per object.
   */
  boolean bPreventRecursion = false;

  /**
   * Repaints all visual objects and gives the focus once to the first one selected for the first time.
   */
  public void showSelected(boolean b) {
      bSelected = b;
      // The view's first-time-selected flag is consumed by the first panel that sees it.
      UIAVFireDisplayObject objectToGiveFocus= null;
          for (UIAVFireDisplayObject visualObject : visualObjects) {
              if(visualObject.getReportDisplayer().isFirstTimeSelected()){
                  objectToGiveFocus = visualObject;
                  visualObject.getReportDisplayer().setFirstTimeSelected(false);
              }
              visualObject.repaint();
          }
      if(objectToGiveFocus != null && !bPreventRecursion){
          bPreventRecursion = true;
          getReportView().getFocusControl().setFocus(objectToGiveFocus);
      }
  }

  public Dimension makeVisualSize() {
      // Plain conversion of the physical size, without the type-specific rules of getVisualSize.
      int cx= convertHorizontalUniversalToVisual(dimPhysicalSize.width);
      int cy= convertVerticalUniversalToVisual(dimPhysicalSize.height);
      return new Dimension(cx, cy);
  }

  public boolean isEditing(){
      return bIsEditing;
  }

  public void setEditing(boolean bEditing){
      bIsEditing = bEditing;
  }

  public UIAFireObject(final UIAFireReportView reportDisplayer) {
      // Only the report view is set; type, geometry and relations arrive later through the
      // setters.
      this.reportView = reportDisplayer;
  }

  public byte getGenericObjectFlags() {
      return genericObjectFlags;
  }

  /**
   * Bit 2 sets the expand state, bit 4 the resize permission and bit 8 the drag permission.
   */
  public void setGenericObjectFlags(byte i) {
      this.genericObjectFlags = i;
      // Example: flags 0x0E make the object expanded, resizable and draggable; 0x02 leaves it
      // expanded but fixed in size and place.
      bExpandState = ((i & 2) != 0);
      bCanResize = ((i & 4) != 0);
      bCanDrag = ((i & 8) != 0);
  }

  public int getSpecificObjectFlags() {
      return specificObjectFlags;
  }

  public void setSpecificObjectFlags(int i) {
      this.specificObjectFlags = i;
  }

  public void setProperty(String name, Object o) {
      // Stores under the name without touching any field or panel.
      properties.put(name, o);
  }

  public Object getProperty(String name) {
      return properties.get(name);
  }

  public int getUniqueIdentifier() {
      return uniqueIdentifier;
  }

  public void setUniqueIdentifier(int identifier) {
      this.uniqueIdentifier = identifier;
  }

  public int getType() {
      return type;
  }

  public void setType(Integer i) {
      this.type = i.intValue();
  }

  public int getSubtype() {
      return subtype;
  }

  public void setSubtype(Integer i) {
      this.subtype = i.intValue();
  }

  /**
   * Returns the visual object belonging to the given model and band; the section is not compared.
   */
  public UIAVFireDisplayObject getVisualObject(UIAFireObject model, UIAFireObject band, UIAFireObject section) {
      // Model and band are compared with equals. A null model matches only panels without a model,
      // and the band is checked only after the model matches.
      if(visualObjects != null && visualObjects.size()!=0){
          if(isModel()){
              model = this;
          }
          if(isBand()){
              band = this;
          }
          for(UIAVFireDisplayObject visualObject : visualObjects){
              UIAFireObject testBand= visualObject.getBand();
              UIAFireObject testModel= visualObject.getModel();
              boolean bOk = false;
              if(testModel==null){
                  if(model==null){
                      bOk = true;
                  }
              }else if(model != null && testModel.equals(model)){
                  if(testBand==null){
                      if(band==null){
                          bOk = true;
                      }
                  }else if(band != null && testBand.equals(band)){
                          bOk = true;
                  }
              }
              if(bOk){
                  return visualObject;
              }
              
          }
      }
      return null;
  }

  /**
   * Adds the visual object, replacing and releasing any other one for the same model and band.
   */
  public void addVisualObject(UIAVFireDisplayObject visualObject) {
      // A different panel already registered for the same model and band is removed and released
      // before the new one is kept.
      UIAVFireDisplayObject testObject= getVisualObject(visualObject.getModel(), visualObject.getBand(), visualObject.getSection());
      if(testObject!=null && !testObject.equals(visualObject)){
          visualObjects.remove(testObject);
          testObject.releaseEverything();
      }
      if(!visualObjects.contains(visualObject)){
          visualObjects.add(visualObject);
      }
  }

  public void setName(String name) {
      this.name = name;
  }

  public String getName() {
      return name;
  }

  public boolean isReport() {
      // Type 1; reports never get parent relations.
      return type == 1;
  }

  public boolean isModel() {
      return type == 12;
  }

  public boolean isBand() {
      return type == 4;
  }

  public boolean isSection() {
       // Both section codes: 2 is the XY variant and 3 the other.
       return (type == 3) 
              || (type == 2);
  }

  public boolean isLine() {
      return (type == 5);
  }

  public boolean isField() {
      return (type == 6);
  }

  public boolean isNormalLayout() {
      // Layout bits apply to sections only; on fields the same bits mean vertical grow, vertical
      // shrink and bold.
      return isSection() && ((specificObjectFlags & 4) != 0); 
  }

  public boolean isZLayout() {
      return isSection() && ((specificObjectFlags & 8) != 0); 
  }

  public boolean isNLayout() {
      return isSection() && ((specificObjectFlags & 0x10) != 0); 
  }

  /**
   * A section holding a single compact container is not an XY section; its XY flag is cleared.
   */
  public boolean isXYSection() {
      if(!isSection()){
          return false;
      }
      boolean bXYSection = true;
      // Any other section reports XY whether or not bit 0x01 is set, so the bit on its own never
      // makes a section non-XY.
      if(getChildren().size()==1){
          UIAFireObject container = getChildren().getFirst();
          
          if(container.isCompactContainer()){
              bXYSection = false;
              specificObjectFlags &= ~1;
          }
      }
      
      return ((specificObjectFlags & 1) != 0)
              || bXYSection;
  }

  public void setXYSection(Boolean bSectionFlag) {
      // Sets or clears bit 0x01, switches the type between 2 and 3 and reconfigures every panel.
      // All panels are cast to section panels, so this applies to sections only.
      setSpecificObjectFlag(1, bSectionFlag.booleanValue());
      if(bSectionFlag){
          type= 2;
      }else{
          type= 3;
      }
      for(UIAVFireDisplayObject pnl : visualObjects){
          if(bSectionFlag){
              ((UIAVFireSectionPanel)pnl).addXYSectionProxyContainer();
              ((UIAVFireSectionPanel)pnl).setXY(true);
          }else{
              ((UIAVFireSectionPanel)pnl).resetXYContainer();
              ((UIAVFireSectionPanel)pnl).setXY(false);
          }
      }

  }

  public void setSpecificObjectFlag(int i, boolean bSetting) {
      // Example: flags 0x105 with i 4 and false give 0x101; with true, 0x105 stays as it is.
      if(bSetting){
          specificObjectFlags |= i;
      }else{
          specificObjectFlags &= ~i;
      }
  }

  public boolean isRecursiveCompressState() {
      // A collapsed object answers true at once; otherwise the first panel is asked, so at least
      // one panel must exist.
      if(!bExpandState){
          return true;
      }
      UIAVFireDisplayObject displayObject= getVisualObject(0);
      if(displayObject.isRecursiveCompressState()){
          return true;
      }
      return false;
  }

  public boolean isExpandState() {
      return bExpandState;
  }

  public boolean isHorzGrow() {
      // Bit 0x01; for a section the same bit is the XY flag.
      return ((specificObjectFlags & 1) != 0);
   }

  public void setHorzGrow(Boolean bFlag) {
      setSpecificObjectFlag(1, bFlag.booleanValue());
  }

  public boolean isHorzShrink() {
      return ((specificObjectFlags & 2) != 0);
  }

  public void setHorzShrink(Boolean bFlag) {
      setSpecificObjectFlag(2, bFlag.booleanValue());
  }

  public boolean isVertGrow() {
      return ((specificObjectFlags & 4) != 0);
  }

  public void setVertGrow(Boolean bFlag) {
      setSpecificObjectFlag(4, bFlag.booleanValue());      
  }

  public boolean isVertShrink() {
      return ((specificObjectFlags & 8) != 0);
  }

  public void setVertShrink(Boolean bFlag) {
      setSpecificObjectFlag(8, bFlag.booleanValue());
  }

  public boolean isFontBold() {
      return ((specificObjectFlags & 0x10) != 0);
  }

  public void setFontBold(Boolean bFlag) {
      // Style setters mark the font as changed so that the next adjustForFontChange registers a
      // new font.
      setSpecificObjectFlag(16, bFlag.booleanValue());
      bFontChanged = true;
  }

  public boolean isFontItalic() {
      return ((specificObjectFlags & 0x20) != 0);
  }

  public void setFontItalic(Boolean bFlag) {
      setSpecificObjectFlag(32, bFlag.booleanValue());
      bFontChanged = true;
  }

  public boolean isFontUnderline() {
      return ((specificObjectFlags & 0x40) != 0);
  }

  public void setFontUnderline(Boolean bFlag) {
      setSpecificObjectFlag(64, bFlag.booleanValue());
      bFontChanged = true;
  }

  public boolean isFontStrikeout() {
      return ((specificObjectFlags & 0x80) != 0);
  }

  public void setFontStrikeout(Boolean bFlag) {
      setSpecificObjectFlag(128, bFlag.booleanValue());
      bFontChanged = true;
  }

  public boolean isBaseLineAlignment() {
      // Bit 0x100; getPhysicalLocation zeroes y for objects that have it.
      return ((specificObjectFlags & 0x100 ) != 0);
  }

  public boolean isNewLabelType() {
      // Bit 0x1000; getBaseYForField treats new-label-type children like text fields.
      return ((specificObjectFlags & 0x1000 ) != 0);
  }

  public void setNewLabelType(Boolean bFlag) {
      setSpecificObjectFlag(4096, bFlag.booleanValue());
  }

  public boolean wasVShrinkEverSet() {
      // Bit 0x2000, only stored and returned here.
      return ((specificObjectFlags & 0x2000 ) != 0);
  }

  public void setWasVShrinkEverSet(Boolean bFlag) {
      setSpecificObjectFlag(8192, bFlag.booleanValue());
  }

  /**
   * The vertical alignment flags are exclusive: setting one clears the others.
   */
  public void setBaseLineAlignment(Boolean bFlag) {
      setSpecificObjectFlag(256, bFlag.booleanValue());  
      if(bFlag){
          setSpecificObjectFlag(512, false);
          setSpecificObjectFlag(1024, false);
          setSpecificObjectFlag(2048, false);
      }
  }

  public boolean isTopAlignment() {
      return ((specificObjectFlags & 0x200 ) != 0);
  }

  public void setTopAlignment(Boolean bFlag) {
      setSpecificObjectFlag(512, bFlag.booleanValue());
      if(bFlag){
          setSpecificObjectFlag(256, false);
          setSpecificObjectFlag(1024, false);
          setSpecificObjectFlag(2048, false);
      }
  }

  public boolean isMiddleAlignment() {
      return ((specificObjectFlags & 0x400 ) != 0);
  }

  public void setMiddleAlignment(Boolean bFlag) {
      setSpecificObjectFlag(1024, bFlag.booleanValue());
      if(bFlag){
          setSpecificObjectFlag(512, false);
          setSpecificObjectFlag(256, false);
          setSpecificObjectFlag(2048, false);
      }
  }

  public boolean isBottomAlignment() {
      return ((specificObjectFlags & 0x800 ) != 0);
  }

  public void setBottomAlignment(Boolean bFlag) {
      setSpecificObjectFlag(2048, bFlag.booleanValue());
      if(bFlag){
          setSpecificObjectFlag(512, false);
          setSpecificObjectFlag(1024, false);
          setSpecificObjectFlag(256, false);
      }
  }

  public void setBorderWidth(Integer i) {
      // Stores the raw width; getBorderWidth applies the display rules.
      this.borderWidth = i.intValue();
  }

  /**
   * Shape fields without a frame show a border only while selected; framed shapes use at least width 1.
   */
  public int getBorderWidth() {
      if(getSubFieldType()==6){
          // Example: shape types 0 and 1 show width 1 only while selected; types 2 to 14 use the
          // stored width but at least 1. Other shape types and non-shapes fall to the general rule
          // below, where width 0 shows as 1 only while selected.
          int shapeType= ULCFireFieldType.getShapeType(getFormOrDefinitionType());
          switch(shapeType){
          case 0:
          case 1:{
              if(isSelected()){
                  return 1;
              }else{
                  return 0;
              }
          }
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
          case 14:{
              if(borderWidth==0){
                  return 1;
              } else {
                  return this.borderWidth;
              }
          }
          default: break;
          }
      }
      if(borderWidth==0 && isSelected()){
          return 1;
      }
      return this.borderWidth;
      
  }

  public Color getClrForeground() {
      return clrForeground;
  }

  public void setColor(Color clr) {
      // setColor sets the foreground colour; createUserInterface applies it to the panel.
      this.clrForeground = clr;
  }

  public Color getClrBorder() {
      return clrBorder;
  }

  public void setBorderColor(Color clr) {
      this.clrBorder = clr;
  }

  public Color getClrBackground() {
      return clrBackground;
  }

  public void setBackgroundColor(Color clr) {
      this.clrBackground = clr;
  }

  public void setMultiLanguageText(String sText) {
      // The data bank's current language becomes the default language of the text. Section title
      // panels are repainted only while a property update is in progress.
      String defaultLanguage= reportView.getClientDataBank().getLanguage();
      multiLanguageText= new DisplayNames(sText, defaultLanguage);
      if(isUpdatingProperty() && isSection()){
          updateAllTitleWindows();
      }
  }

  public void setMultiLanguageText(String sText, String defaultLanguage) {
      multiLanguageText= new DisplayNames(sText, defaultLanguage);
      if(isUpdatingProperty() && isSection()){
          updateAllTitleWindows();
      }
  }

  private void updateAllTitleWindows() {
      // Only section panels have a title to repaint.
      for(UIAVFireDisplayObject visualObject : visualObjects){
          if((visualObject instanceof UIAVFireSectionPanel)){
              final UIAVFireSectionPanel sectionPanel = (UIAVFireSectionPanel) visualObject;
              UIAVFireNewTitlePanel title= sectionPanel.getTitle();
              if(title!=null){
                  title.repaint();
              }
          }
      }
  }

  public DisplayNames getMultiLanguageText() {
      return multiLanguageText;
  }

  public void setAlignment(FireAlignment fireAlignment) {
      this.fireAlignment = fireAlignment;
  }

  public void setMaxLines(Integer maxLines) {
      this.maxLines = maxLines.intValue();
  }

  public void setMinLines(Integer minLines) {
      this.minLines = minLines.intValue();
  }

  public void setSource(String source) {
      this.source = source;
  }

  public String getSource(){
      return source;
  }

  public void setWidthAligner(String widthAligner) {
      // Stores the new name and repaints when it differs from a previously set one; the first
      // assignment does not repaint.
      String oldWidthAligner = this.widthAligner;
      this.widthAligner = widthAligner;
      if(oldWidthAligner!=null){
          if(!widthAligner.equals(oldWidthAligner)){
              for(UIAVFireDisplayObject displayObject : visualObjects){
                  displayObject.repaint();
              }
          }
      }
  }
  
  public void removeAligner() {
     // Detaches this object from its aligner's attached list before clearing the name to null;
     // resetAligner() instead writes the empty string without detaching.
     if(aligner != null){
      UIAFireAlignerInfo oldAlignerInfo= getClientDataBank().getAlignerInfo(aligner);
      if(oldAlignerInfo!=null){
          oldAlignerInfo.removeAttachedObject(this);
      }
      for(UIAVFireDisplayObject displayObject : visualObjects){
          displayObject.repaint();
      }
     }
     aligner = null;

 }
  
  public void resetAligner() {
      // Empty string, not null; no aligner info is updated.
      aligner = "";
  }

  
  public void resetWidthAligner() {
      widthAligner = "";
  }

  /**
   * Moves the object from its old aligner to the new one and, if requested, places it on the aligner position.
   */
  public void setAligner(String aligner, boolean recalculatePhysicalLocation) {
      String oldAligner = this.aligner;        
      this.aligner = aligner;
      // Runs when either the old or the new name is non-null, and acts only when the name really
      // changed.
      if(oldAligner==null && this.aligner != null || oldAligner!=null){
          if(oldAligner==null || !aligner.equals(oldAligner)){
              UIAFireAlignerInfo oldAlignerInfo= null;
              if (oldAligner != null) {
                  oldAlignerInfo= getClientDataBank().getAlignerInfo(oldAligner);
              }
              if (oldAlignerInfo != null) {
                  oldAlignerInfo.removeAttachedObject(this);
              }
              // The new aligner's physical position is shifted by the parents' offset through
              // adjustForParentContainers, then by half or the full width for centre or right
              // alignment. Example: aligner at 8000, right aligned, width 2000 gives 6000 before
              // the parent adjustment.
              UIAFireAlignerInfo newAlignerInfo= getClientDataBank().getAlignerInfo(aligner);
              if (newAlignerInfo != null) {
                  Point ptOldLocation= getPhysicalLocation();
                  int phyX= newAlignerInfo.getPhysicalPos();
                  phyX= adjustForParentContainers(phyX);
                  if (newAlignerInfo.isCenterAligned()) {
                      phyX -= getPhysicalSize().width / 2;
                  } else if (newAlignerInfo.isRightAligned()) {
                      phyX -= getPhysicalSize().width;
                  }
                  // Only with recalculatePhysicalLocation is the physical x moved, and y keeps its
                  // value; the object is registered with the aligner either way.
                  if(recalculatePhysicalLocation){
                      setPhysicalLocation(phyX, ptOldLocation.y);
                  }
                  newAlignerInfo.addAlignedDisplayObject(this);
              }
          }
      }
      for(UIAVFireDisplayObject displayObject : visualObjects){
          displayObject.repaint();
      }
 
  }

  public void setAligner(String aligner) {
      // Sets the aligner and moves the object onto it.
      setAligner(aligner, true);
  }

  public void setX(Integer i) {
      // The geometry setters mark the object for relocating (and, for size, resizing) and re-check
      // the page width where x or width changes.
      ptPhysicalLocation.x= i.intValue();
      checkPageWidth(ptPhysicalLocation.x, dimPhysicalSize.width);
      bMightNeedRelocating = true;
  }

  public void setY(Integer i) {
      ptPhysicalLocation.y= i.intValue();
      bMightNeedRelocating = true;
  }

  public void setWidth(Integer i) {
      dimPhysicalSize.width= i.intValue();
      bMightNeedRelocating = true;
      bMightNeedResizing = true;
      checkPageWidth(ptPhysicalLocation.x, dimPhysicalSize.width);
  }

  public void setHeight(Integer i) {
      dimPhysicalSize.height= i.intValue();
      bMightNeedRelocating = true;
      bMightNeedResizing = true;

  }

  public String getText() {
    // Returns the text in the data bank's language, with the second argument of DisplayNames.get
    // as the fallback; without text, view or data bank the result is empty.
    if (multiLanguageText == null) {
      return "";
    }
    if (reportView == null) {
      return "";
    }
    if (reportView.getClientDataBank() == null) {
      return "";
    }
    String text = multiLanguageText.get(reportView.getClientDataBank().getLanguage(), "de");
    if (this.isField()) {
      // A data field with blank text shows its name; other fields have their text split into lines
      // and rejoined with newlines.
      if (getSubFieldType() == 3 && (text == null || text.trim().length() == 0)) {
        text = getName();
      } else {
        ArrayList<String> contents = DisplayNames.getTextLines(text);
        StringBuilder textBuilder = new StringBuilder();
        int i = 0;
        for (String content : contents) {
          textBuilder.append(content);
          if (i < contents.size() - 1) {
            textBuilder.append("\n");
          }
          i++;
        }
        text = textBuilder.toString();
      }
    }
    return text;
  }

  public FireAlignment getFireAlignment() {
    return fireAlignment;
  }

  public int getMaxLines() {
    return maxLines;
  }

  public int getMinLines() {
    return minLines;
  }

  public String getFormOrDefinitionType() {
    return formOrDefinitionType;
  }

  public String getWidthAligner() {
    return widthAligner;
  }

  public String getAligner() {
    return aligner;
  }


  public int getWidth() {
    return dimPhysicalSize.width;
  }

  public int getHeight() {
    return dimPhysicalSize.height;
  }


  public int getSubFieldType() {
    return subFieldType;
  }

  public boolean isDataField() {
    return subFieldType == 3;
  }
  public boolean isAddressLabelField() {
    return subFieldType == 8;
  }
  public boolean isAbaViewChartField() {
    return subFieldType == 11;
  }

  public boolean isChartField() {
    return subFieldType == 2;
  }

  public boolean isBarCodeField() {
    return subFieldType == 1;
  }

  public boolean isLabelField() {
    return subFieldType == 4;
  }

  public boolean isNLSTextField() {
    return subFieldType == 13;
  }

  public boolean isPictureField() {
    return subFieldType == 5;
  }


  public boolean isShapeField() {
    return subFieldType == 6;
  }

  public boolean isContainerField() {
    return subFieldType == 7;
  }

  public boolean canResize() {
    // Resizing needs both the permission bit and the object's presence in the view's size-box
    // list.
    if (!bCanResize) {
      return false;
    }
    UIAFireReportView reportView = getReportView();
    if (reportView != null) {

      ArrayList<UIAFireObject> sizeBoxList = reportView.getSizeBoxList();
      if (sizeBoxList.contains(this)) {
        return true;
      }
    }
    return false;
  }

  public UIAVFireSizeboxes getSizeboxes() {
    // Size boxes come from the report view; null without one.
    UIAFireReportView reportView = getReportView();
    if (reportView != null) {
      return reportView.getSizeboxes(this);
    }
    return null;
  }

  public boolean incrementSize(int theOrientation) {
    // Grows by one step in the given orientation through the size boxes on the first panel; false
    // when no size boxes exist.
    UIAVFireSizeboxes boxes = getSizeboxes();
    if (boxes != null) {
      boxes.resizeAction(theOrientation, getVisualObject(0), 1, false);
      return true;
    }

    return false;
  }

  public boolean decrementSize(int theOrientation) {
    // Same, with a step of -1.
    UIAVFireSizeboxes boxes = getSizeboxes();
    if (boxes != null) {
      boxes.resizeAction(theOrientation, getVisualObject(0), -1, false);
      return true;
    }
    return false;
  }

  public int getBottomMargin() {
    return bottomMargin;
  }

  public int getTopMargin() {
    return topMargin;
  }

  public int getRightMargin() {
    return rightMargin;
  }

  public int getLeftMargin() {
    return leftMargin;
  }

  public int getTopPad() {
    return topPad;
  }

  public int getBottomPad() {
    return bottomPad;
  }

  public int getRightPad() {
    return rightPad;
  }

  public int getLeftPad() {
    return leftPad;
  }

  public void setSubFieldType(Integer subFieldType) {
    // Margins, padding and subfield type are stored as given; the Integer arguments are unboxed,
    // so a null argument throws NullPointerException.
    this.subFieldType = subFieldType;
  }

  public void setBottomMargin(Integer bottomMargin) {
    this.bottomMargin = bottomMargin;
  }

  public void setTopMargin(Integer topMargin) {
    this.topMargin = topMargin;
  }

  public void setRightMargin(Integer rightMargin) {
    this.rightMargin = rightMargin;
  }

  public void setLeftMargin(Integer leftMargin) {
    this.leftMargin = leftMargin;
  }

  public void setRightPad(Integer rightPad) {
    this.rightPad = rightPad;
  }

  public void setLeftPad(Integer leftPad) {
    this.leftPad = leftPad;
  }

  public void setTopPad(Integer topPad) {
    this.topPad = topPad;
  }

  public void setBottomPad(Integer bottomPad) {
    this.bottomPad = bottomPad;
  }

  public void setNlsKey(String value) {
    nlsKey = value;
  }

  public String getNlsKey() {
    return nlsKey;
  }

  public void setPath(String path) {
    this.path = path;
    for (UIAVFireDisplayObject visualObject : getVisualObjects()) {
      visualObject.repaint();
    }
  }


  public String getPath() {
    return path;
  }


  public void setFont(UIAVFireFont uiavFireFont) {
    // Stores the font and applies its zoomed form and its metrics to every panel.
    font = uiavFireFont;
    for (UIAVFireDisplayObject visualObject : getVisualObjects()) {
      visualObject.setFont(uiavFireFont.getZoomedFont(getClientDataBank().getZoomed()));
      getFont().setMetricsSet(visualObject, getClientDataBank().getZoomed());
    }
  }

  public UIAVFireFont getFont() {
    return font;
  }

  public void setPhysicalSize(int width, int height) {
    // A normal-layout section stores width -1000, marking it open whatever width was passed; other
    // kinds store the given size. A new Dimension is created, so earlier getPhysicalSize results
    // keep the old values.
    checkPageWidth(ptPhysicalLocation.x, width);
    if (isSection() && isNormalLayout()) {
      dimPhysicalSize = new Dimension(-1000, height);
    } else {
      dimPhysicalSize = new Dimension(width, height);
    }
  }


  public Dimension getVisualSize() {
    // Height is converted from universal units; a negative (open) width becomes 5000 visual
    // pixels.
    int height = getDesigner().getClientDataBank().convertVerticalUniversalToVisual(dimPhysicalSize.height);
    int width = 0;
    if (dimPhysicalSize.width < 0) {
      width = 5000;
    } else {
      width = getDesigner().getClientDataBank().convertHorizontalUniversalToVisual(dimPhysicalSize.width);
    }

    // shapes get their border width added
    if (isShapeField()) {
      // Shapes grow by the border width in both directions.
      height += getBorderWidth();
      width += getBorderWidth();
    }

    UIAFireAlignerInfo alignerInfo = null;
    // A right-aligned position aligner stretches the width from the object's x to the aligner.
    // Example: aligner at 9000 and x 4000 give 5000 universal units, which are then converted to
    // visual units.
    if (hasAligner()) {
      alignerInfo = getDesigner().getClientDataBank().getAlignerInfo(getAligner());
      if (alignerInfo != null && alignerInfo.isRightAligned()) {
        int xPhysOffset = alignerInfo.getPhysicalPos();
        int xLocation = getPhysicalLocation().x;
        int xOffset = getTotalHorizontalPhysicalOffset(null, null, null, xLocation);
        if (xOffset != Integer.MIN_VALUE) {
          int physWidth = xPhysOffset - xLocation;
          width = convertHorizontalUniversalToVisual(physWidth);
        }
      }
    }

    // Kind-specific rules then decide the final size.
    if (isSection()) {
      return getRequiredSizeForSection(width, height);
    }

    if (isBand() || isModel() || isReport()) {
      return getRequiredSizeForBandOrModel(width, height);
    }
    if (isDataField() || isLabelField() || isNLSTextField()) {
      return getRequiredSizeForDataOrLabelField();
    }
    if (isField() || isFieldContainer()) {
      return new Dimension(width, height);
    }
    if (isLineContainer()) {
      return getSizeRequiredForLineContainer(width, height);
    }
    if (isLine()) {
      return getSizeRequiredForLine(width);
    }
    if (isContainerType()) {
      return getSizeRequiredForContainer(width, height);
    }
    return new Dimension(width, height);
  }

  public UIAFireProjectRegistryEntry getProject() {
    if (reportView != null) {
      return reportView.getProject();
    }
    return null;
  }

  public int getDefaultLineWidth() {
    // Default line width per project name, taken from the data bank; it needs a project. Callers
    // use it as a visual width, and layoutLine converts it to universal units.
    UIAFireProjectRegistryEntry project = reportView.getProject();
    String projId = project.getProjectName();
    return getClientDataBank().getDefaultLineWidth(projId);
  }

  public void updateProjectWidth(int newWidth) {
    // Passes the furthest horizontal extent to the project entry.
    UIAFireProjectRegistryEntry project = reportView.getProject();
    project.updateProjectWidth(newWidth);
  }

  public void updateWidthOnServer() {
    // Asks the project entry to send its width to the server; rebuildObject calls this after every
    // rebuild.
    UIAFireProjectRegistryEntry project = reportView.getProject();
    project.updateWidthOnServer();
  }

  public void resetProjectWidth() {
    UIAFireProjectRegistryEntry project = reportView.getProject();
    project.resetProjectWidth();
  }

  public Dimension getRequiredSizeForBandOrModel(int visualWidth, int visualHeight) {
    // Collapsed: the default line width plus one, with the title height, or 0 on a compressed
    // screen. Expanded: the title (0 when compressed) plus the sum of the children's visual
    // heights.
    if (!isExpandState()) {
      if (getClientDataBank().isCompressedScreen()) {
        return new Dimension(getDefaultLineWidth() + 1, 0);
      } else {
        return new Dimension(getDefaultLineWidth() + 1, getPanelTitleHeight());
      }
    }
    int newHeight = getPanelTitleHeight();
    if (getClientDataBank().isCompressedScreen()) {
      newHeight = 0;
    }

    for (UIAFireObject child : children) {
      int childHeight = child.getVisualSize().height;
      newHeight += childHeight;
    }
    return new Dimension(visualWidth, newHeight);
  }

  public Dimension getRequiredSizeForSection(int visualWidth, int visualHeight) {
    // Collapsed sections show only their title. XY sections add the title to their own height;
    // other sections take the first child's height plus the title, with the default line width
    // when open and the child's width when limited.
    if (!isExpandState()) {
      return new Dimension(getDefaultLineWidth() + 1, getPanelTitleHeight());
    }
    if (isXYSection()) {
      visualHeight += getPanelTitleHeight();
      return new Dimension(visualWidth, visualHeight);
    }
    if (children.size() > 0) {
      UIAFireObject child = children.get(0);
      int physicalWidth = getPhysicalSize().width;
      if (physicalWidth < 0) {
        if (child != null) {
          Dimension dimVisualSizeChildContainer = children.get(0).getVisualSize();
          return new Dimension(getDefaultLineWidth(), dimVisualSizeChildContainer.height + getPanelTitleHeight());
        }
      } else {
        if (child != null) {
          Dimension dimVisualSizeChildContainer = children.get(0).getVisualSize();
          return new Dimension(dimVisualSizeChildContainer.width, dimVisualSizeChildContainer.height + getPanelTitleHeight());
        }
      }
    }
    return new Dimension(visualWidth, visualHeight);
  }


  public Dimension getSizeRequiredForLineContainer(int visualWidth, int visualHeight) {
    // An empty height falls back to the default line height, then two pixels of border are added.
    if (visualHeight == 0) {
      visualHeight = getClientDataBank().getDefaultLineVisualHeight();
    }
    visualHeight += 2;
    return new Dimension(visualWidth, visualHeight);
  }

  public Dimension getSizeRequiredForContainer(int visualWidth, int visualHeight) {
    // Stacks the children's visual heights, adding two pixels of border for line and field
    // containers. A line container's width comes from the right edge of the last child whose right
    // edge is positive; other containers use the default line width when open and their own
    // converted width otherwise.
    int newHeight = 0;
    for (UIAFireObject child : children) {
      int childHeight = child.getVisualSize().height;
      newHeight += childHeight;
    }
    if (isLineContainer() || isFieldContainer()) {
      newHeight += 2;
    }

    if (isLineContainer()) {
      int xExtent = 0;
      int xFirst = 0;

      for (UIAFireObject child : children) {
        if (child.getPhysicalLocation().x + child.getPhysicalSize().width > 0) {
          xExtent = child.getPhysicalLocation().x + child.getPhysicalSize().width;
        }
        if (child.getPhysicalLocation().x > xFirst) {
          xFirst = child.getPhysicalLocation().x;
        }
      }
      return new Dimension(convertHorizontalUniversalToVisual(xExtent), newHeight);
    }

    if (getPhysicalSize().width < 0) {
      visualWidth = getDefaultLineWidth();
    } else {
      visualWidth = getClientDataBank().convertHorizontalUniversalToVisual(getPhysicalSize().width);
    }

    return new Dimension(visualWidth, newHeight);
  }


  public Dimension getSizeRequiredForLine(int visualWidth) {
    // Height of a line: for each text child its required height plus the distance between its
    // descent and the line's largest descent, maxed over all children. Example: descents 5 and 3
    // with heights 14 and 16: the second becomes 16 + 2 = 18, so the line is 18 high.
    int zoom = getDesigner().getClientDataBank().getZoomed();
    int iMaximumDescent = 0;

    // fieldDescent holds one entry per child, in child order, so the second loop can index it with
    // i.
    ArrayList<Integer> fieldDescent = new ArrayList<Integer>(children.size());
    // iterate all children and find maximum descent
    for (UIAFireObject child : children) {
      if (child.isDataField() || child.isLabelField() || child.isNLSTextField()) {
        if (child.getFont() != null) {
          if (child.isBaseLineAlignment()) {
            int iFieldDescent = child.getFont().getDescent(zoom);
            if (iMaximumDescent < iFieldDescent) {
              iMaximumDescent = iFieldDescent;
            }
            fieldDescent.add(iFieldDescent);
          } else {
            fieldDescent.add(0);
          }
        } else {
          fieldDescent.add(0);
        }
      } else {
        fieldDescent.add(0);
      }

    }

    int newHeight = 0;
    int i = 0;
    for (UIAFireObject child : children) {
      int childHeight = child.getVisualSize().height;


      if (child.isDataField() || child.isLabelField() || child.isNLSTextField()) {
        Dimension dimChildSize = child.getRequiredSizeForDataOrLabelField();

        childHeight = dimChildSize.height;
        int yOffset = 0;

        // baseline-aligned fields are shifted down to the line's maximum descent
        if (!isInXYSection() && !isFieldContainer() && child.isBaseLineAlignment()) {
          yOffset = iMaximumDescent - fieldDescent.get(i);
        }
        childHeight += yOffset;
      }
      if (childHeight > newHeight) {
        newHeight = childHeight;
      }
      i++;
    }


    // No children, or zero heights, give the default line height.
    if (children.size() == 0 || newHeight == 0) {
      newHeight = getDesigner().getClientDataBank().getDefaultLineVisualHeight();
    }

    // Width is the default line width, or the parent container's converted width minus two pixels
    // of border when the line sits in a line or field container.
    visualWidth = getDefaultLineWidth();
    if (isSection() && getPhysicalSize().getWidth() > 0) {
      visualWidth = getDesigner().getClientDataBank().convertHorizontalUniversalToVisual(getPhysicalSize().width);
    }

    if (getParent(null, null, null) != null) {
      UIAFireObject parent = getParent(null, null, null);
      if (parent.isLineContainer() || parent.isFieldContainer()) {
        Dimension dimParent = parent.getPhysicalSize();
        int parentUniversalWidth = dimParent.width;
        int parentVisualWidth = getDesigner().getClientDataBank().convertHorizontalUniversalToVisual(parentUniversalWidth);
        visualWidth = parentVisualWidth - 2;
      }
    }
    return new Dimension(visualWidth, newHeight);
  }

  public Dimension getPhysicalSizeRequiredForLine(int physicalWidth) {
    // The physical height is the lowest child bottom (y plus height), falling back to the default
    // universal line height.
    int universalHeight = 0;

    for (UIAFireObject child : children) {
      Dimension size = child.getPhysicalSize();
      Point location = child.getPhysicalLocation();
      int testHeight = size.height + location.y;
      if (testHeight > universalHeight) {
        universalHeight = testHeight;
      }
    }
    if (universalHeight == 0) {
      universalHeight = getDesigner().getClientDataBank().getDefaultLineUniversalHeight();
    }
    return new Dimension(physicalWidth, universalHeight);
  }

  public int getVisualHeightOfDataOrLabelField(int heightPropertyValue) {
    // Visual height of a text field from font size, line counts, border and padding. The line
    // count is rounded as (height + (font - 1) / 2) / font, is at least 1 or minLines, and becomes
    // maxLines when that is above 1 without vertical shrink. Example: height 30 with font 13 gives
    // (30 + 6) / 13 = 2 lines.
    int fntHeight = getFont().getZoomedFont(getClientDataBank().getZoomed()).getSize();
    // A zero font size falls back to 13 pixels.
    if (fntHeight == 0) {
      fntHeight = 13;
    }

    int minLines = getMinLines();
    int maxLines = getMaxLines();

    // never less than one line
    int actualLines = (heightPropertyValue + (fntHeight - 1) / 2) / fntHeight;
    int baseLines = 1;
    if (minLines > 1) {
      baseLines = minLines;
    }
    if (actualLines < baseLines) {
      actualLines = baseLines;
    }
    if (maxLines > 1 && !isVertShrink()) {
      actualLines = maxLines;
    }

    // A zero border counts as 1 here.
    int borderWidth = getBorderWidth();
    if (borderWidth == 0) {
      borderWidth = 1;
    }
    long fieldHeight;
    // With minLines 0 or less, fixed-height fields keep the given height, growing fields or those
    // with maxLines other than -1 get at least one font line plus borders, and shrinking or NLS
    // fields get exactly one line plus borders. minLines 1 gives one line plus borders, and more
    // gives actualLines lines plus borders. Example: minLines 2, font 13, border 1 gives 28.
    if (minLines <= 0) {
      long testMinimumSize = heightPropertyValue;
      if ((!isVertShrink()) && (!isNLSTextField())) {
        if (isVertGrow() || maxLines != -1) {
          fieldHeight = Math.max(fntHeight + 2 * borderWidth, testMinimumSize);
        } else {
          fieldHeight = heightPropertyValue;
        }
      } else {
        fieldHeight = fntHeight + 2 * borderWidth;
      }
    } else {
      if (minLines == 1) {           // single line
        fieldHeight = fntHeight + 2 * borderWidth;
      } else {
        fieldHeight = actualLines * fntHeight + 2 * borderWidth;
      }
    }


    // Multi-line fields without vertical shrink end up exactly maxLines lines high, without
    // borders.
    if (!isVertShrink() && maxLines > 1) {
      fieldHeight = maxLines * fntHeight;
    }

    // Padding is converted to visual units and added.
    int iPadding = getTopPad() + getBottomPad();
    if (iPadding != 0) {
      iPadding = convertVerticalUniversalToVisual(iPadding);
      fieldHeight += iPadding;
    }

    return (int) fieldHeight + 0;
  }

  public Dimension getRequiredSizeForDataOrLabelField() {
    // Without a font the plain converted size is returned.
    Dimension dimSize = makeVisualSize();
    if (getFont() == null) {
      return dimSize;
    }

    int iVisualHeightOfField = getVisualHeightOfDataOrLabelField(dimSize.height);
    return new Dimension(dimSize.width, iVisualHeightOfField);
  }

  public void setVisualSize(int width, int height) {
    // Applies the same size to every panel in every context.
    for (UIAVFireDisplayObject visualObject : visualObjects) {
      if (visualObject != null) {
        visualObject.setSize(width, height);
      }
    }


  }

  /**
   * Moves the panels that belong to the given context. With a known position aligner, x is
   * replaced by the aligner's visual x less the parents' offsets, and less the visual left margin
   * unless the parent sits directly under a section, and the location is cached. Lines go to x 1
   * at their line offset. Sections, bands and models cache the location.
   */
  public void setVisualLocation(int x, int y, UIAFireObject model, UIAFireObject band, UIAFireObject section) {
    if (isModel()) {
      model = this;
    } else if (isBand()) {
      band = this;
    } else if (isSection()) {
      section = this;
    }
    for (UIAVFireDisplayObject visualObject : visualObjects) {
      if (visualObject != null) {
        boolean bOK = false;
        if (model == null) {
          if (band == null && visualObject.getBand() == null) {
            bOK = true;
          } else if (band != null && band.equals(visualObject.getBand())) {
            bOK = true;
          }
        } else if (model.equals(visualObject.getModel())) {
          if (band == null && visualObject.getBand() == null) {
            bOK = true;
          } else if (band != null && band.equals(visualObject.getBand())) {
            bOK = true;
          }
        }
        // Fields and containers are moved in every panel, so a single call positions them in all
        // contexts.
        if (bOK || isField() || isLineContainer() || isFieldContainer()) {
          String alignerName = getAligner();
          if (hasAligner()) {
            UIAFireAlignerInfo aligner = getClientDataBank().getAlignerInfo(alignerName);
            if (aligner != null) {
              x = aligner.getVisualX(this);
              x = adjustForParentContainers(model, band, section, x);
              UIAFireObject parent = getParent(model, band, section);
              // a section as matching parent needs no adjustment, a container does
              if (parent != null && !parent.isGrandParentSection(model, band, section)) {
                x -= getClientDataBank().getVisualLeftMargin();
              }
            }
            doLocation(model, band, x, y);
          }

          visualObject.setVisualLocation(x, y);
        } else if (isLine()) {
          visualObject.setVisualLocation(1, visualObject.getLineVerticalOffset());
        }
        if (isSection() || isBand() || isModel()) {
          doLocation(model, band, x, y);
        }
      }
    }
    if (isSection() || isBand() || isModel()) {
      doLocation(model, band, x, y);
    }

  }

  /**
   * Subtracts the visual offset of all parent containers from the visual x coordinate.
   */
  public int adjustForParentContainers(int x) {
    // The offset is taken in the default context; the other overload uses the given one.
    int parentOffsetPhysical = getTotalHorizontalPhysicalOffset(null, null, null, 0);
    int parentOffsetVisual = convertHorizontalUniversalToVisual(parentOffsetPhysical);
    return x - parentOffsetVisual;
  }

  public int adjustForParentContainers(UIAFireObject model, UIAFireObject band, UIAFireObject section, int x) {
    // Same subtraction in the given context.
    int parentOffsetPhysical = getTotalHorizontalPhysicalOffset(model, band, section, 0);
    int parentOffsetVisual = convertHorizontalUniversalToVisual(parentOffsetPhysical);
    return x - parentOffsetVisual;
  }


	/**
	 * The returned x coordinate will be the PHYSICAL x location of the object.
	 * - it doesn't take into account any zooming factors.
	 * @param model
	 * @param band
	 * @param section
	 * @param x
	 * @return
	 */
	public int getTotalHorizontalPhysicalOffset(UIAFireObject model,UIAFireObject band,UIAFireObject section,int x) {
		UIAFireObject parent;
		// Without any context, the default relation's parent is used directly rather than through
		// getParent.
		if ((model==null)&&(band==null)&&(section==null)){
			//I'm trying to get the physical coordinate within the context of the default parent. Its
			//definitely not this.parent
			parent = getDefaultParentRelation().parent;
		} else {
			parent = getParent(model, band, section);
		}
		if (parent==null) return x;
		// Children of a section add nothing, and x is returned unchanged.
		if (parent.isSection()) return x; //If my parent is a section, I won't add any more to the current distance
		return parent.getParentTotalHorizontalPhysicalOffset(model, band, section, x);
	}

	/** Gets the absolute offset from the left hand margin to its parent.
	 * - The values returned will take into account any aligners
	 * - It ignores any zooming.
	 *
	 * @param model	In the context of, or NULL if it doesn't matter.
	 * @param band	In the context of, or NULL if it doesn't matter.
	 * @param x		The current offset relative to THIS object.
	 * @return	parent	The sum of all absolute offset from this object to the parent - inclusive.
     */
	public int getParentTotalHorizontalPhysicalOffset(UIAFireObject model,UIAFireObject band,UIAFireObject section,int x) {
		// Called on a parent: it adds its own physical x to x and climbs until the next parent is
		// a section. A parent with a left-aligned aligner (code 1) ends the climb at the aligner
		// position plus x. A missing parent is logged and gives 0. Example: a field inside a field
		// container at 2000, inside a line, inside a line container at 500, inside a line of a
		// section, gets 2500 when the lines sit at x 0.
		UIAFireObject parent = getParent(model, band, section);
		if (parent==null) {
			String modelName = "";
			if (model != null)
				modelName = model.getName();
			String bandName = "";
			if (band != null)
				bandName = band.getName();
			UIAFireDesigner.getLogger().warning("UIAFireObject: Object " + getName() + " has no parent for model " + modelName + " and band " + bandName);
			return 0; //zero seems like the safest value so that line will be inserted to the very left of the report
		}
		if (parent.isSection()) return x;
		if (parent.hasAligner()){
			//If a parent has an aligner, and the child is justified to the parent, then any adjustments to that child will not affect
			//its physical location. It will be hardcoded to the parent.

			UIAClientMiscDataRepository clientDataBank = getClientDataBank();
			if (clientDataBank != null) {
				UIAFireAlignerInfo parentAlignerInfo = getClientDataBank().getAlignerInfo(parent.getAligner());
				if (parentAlignerInfo != null) {
					if (parentAlignerInfo.getAlignment() == 1) {
						return parentAlignerInfo.getPhysicalPos() + x;
					}
				}
			}
		}
		Point pt = getPhysicalLocation(); //If physical doesn't exist, then we should create it now.
		if (pt!=null){
			//We will want to add our input x (the line x location) with our own horizontal location
			x=x+pt.x;
		}
		return parent.getParentTotalHorizontalPhysicalOffset(model,band, section, x);
	}


	/**
	 * Using NON-ZOOMED coordinates only, gets the absolute offset from the master model/band/section to this object
	 * @param model
	 * @param band
	 * @param section
	 * @param x
	 * @return
	 */
	public int getTotalHorizontalVisualOffset(UIAFireObject model,UIAFireObject band, UIAFireObject section,int x){
		// Visual counterpart that adds each ancestor's location from getLocation;
		// Integer.MIN_VALUE from the climb means a parent was missing above the first step.
		UIAFireObject parent = getParent(model, band, section);
		if (parent==null) return x;
		if (parent.isSection()) return x;
		return parent.getParentTotalHorizontalVisualOffset(model, band, section, x);
	}

	/** This should not be used for text, since the start offsets of the test doesn't depend on the
	 * starting physical coordinate of the field, but rather its starting physical x location *
	 *  DO NOT USE FOR TEXT NOODNIET
	 * @param model
	 * @param band
	 * @param section
	 * @param x
	 * @return
	 */
	public int getParentTotalHorizontalVisualOffset(UIAFireObject model,UIAFireObject band, UIAFireObject section,int x){
		UIAFireObject parent = getParent(model, band, section);
		if (parent==null) return Integer.MIN_VALUE; //If our parent is null, then something is wrong here
		if (parent.isSection()){
			return x; //So at this point, we have the absolute value
		}
		//So now, our actual location is dependent upon our parent's actual location
		Point pt = getLocation(null, null, null); //If physical doesn't exist, then we should create it now.
		if (pt!=null){
			//We will want to add our input x (the line x location) with our own horizontal location
			x=x+pt.x;
		}
		return parent.getParentTotalHorizontalVisualOffset(model,band,section,x);
	}

	//This should be used for scenarios where we know that the model and the
	//band is correct.

	public VisualLocation getVisualLocationEntry(UIAFireObject model, UIAFireObject band){
		// Finds the cached location for a model/band pair, substituting this object for its own
		// kind. The null pair matches only an entry where both are null. Returns null when no
		// entry matches.
		if (isModel()){
			model = this;
		} else if (isBand()){
			band = this;
		}
		for (VisualLocation loc:locations){
			if ((model==null)&&(band==null)&&(loc.model==null)&&(loc.band==null)){
				return loc;
			}
			if (model != null && model.equals(loc.model)){
				if (band == null && loc.band == null){
					return loc;
				}
				if (band != null && loc.band != null){
					if (loc.band.equals(band)){
						return loc;
					}
				}
			}
		}
		return null;
	}
	
	//Used when we want to reset our visual locations to our physical locations
	public void updateVisualLocationsFromPhysicalLocations(boolean grandChildOfSection, int x, int y){
		// Stores the physical position, then caches the visual position, with the left margin
		// added for children of a section-level parent, for every panel's context. The panels
		// themselves do not move here; refreshObject later uses the cache.
		setPhysicalLocation(x, y);
		if (grandChildOfSection) x+=getClientDataBank().getLeftMargin();
		x = convertHorizontalUniversalToVisual(x);
		y = convertVerticalUniversalToVisual(y);
		doLocations(x,y);
	}

	public void doLocations(int x, int y) {
		// One cache entry per panel context, all set to the same x and y.
		for (UIAVFireDisplayObject visualObject : visualObjects) {
			doLocation(visualObject.getModel(), visualObject.getBand(), x, y);
		}
	}

	public void doLocation(UIAFireObject model, UIAFireObject band, int x, int y){
		// Updates or creates the cache entry for this model and band.
		if (isModel()) {
			model = this;
		} else if (isBand()) {
			band = this;
		}
		VisualLocation loc = getVisualLocationEntry(model, band);
		if (loc==null){
			locations.add(new VisualLocation(model,band,x,y));
		} else {
			loc.x=x;
			loc.y=y;
		}
	}

	/**
	 * First relation with both a model and a band; otherwise the context-free relation, which is
	 * created if missing.
	 */
	ParentRelation getDefaultParentRelation(){
		//We will return the first one we hit that has both a model and a band
		ParentRelation nullRelation = null;
		for (ParentRelation test : parents){
			if (test.model != null && test.band != null){
				return test;
			}
		}
		return getParentRelation(null,null,null);
	}

	ParentRelation getParentRelation(UIAFireObject model,UIAFireObject band, UIAFireObject section){
		// Finds the relation for a model and band; the section is not compared, and models, bands
		// and sections substitute themselves. A missing relation is created and appended, and if a
		// context-free one also exists it is then removed together with its panel and location.
		if (isModel()){
			model = this;
		} else if (isBand()){
			band = this;
		} else if (isSection()){
			section = this;
		}
		// A released object has parents set to null; resetLocations gives it fresh empty lists.
		if (parents == null){
			resetLocations();
		}
		ParentRelation nullRelation = null;
		ParentRelation returnValue = null;
		for (ParentRelation test : parents){
			if (test.model == null && test.band == null && test.section == null){
				nullRelation = test;
				// The context-free relation is remembered but matching goes on, since a real
				// relation wins.
				continue; //We must continue because we might have an actual match later on.
			}
			if  (test.model != null && test.model.equals(model)){
				if (test.band != null){
					if (test.band.equals(band)){
						returnValue = test; //We might have to keep looking for a nulled object
					}
				}
			}
		}
		if (returnValue != null) return returnValue;
		// A request without model and band gets the context-free relation when one exists.
		if ((model == null) && (band == null) && nullRelation != null) return nullRelation;
		//If we get to here, it means we have to create a parentRelation
		ParentRelation newRelation = new ParentRelation();
		newRelation.band = band;
		newRelation.model = model;
		newRelation.section = section; //This should be null and used only when we need to detach ourselves from the relevant section
		parents.add(newRelation);
		//We should check for the null object and see if we should delete it.
		if (nullRelation != null){
			if (!newRelation.equals(nullRelation)){
				//So we have a match - the null band and the newRelation shouldn't be the same
				cleanupTablesWhenWeHaveValidEntry();
			}
		}
		return newRelation;
	}

	public void cleanupTablesWhenWeHaveValidEntry(){
		// Reports keep their context-free relation. For any other kind it is removed together with
		// the panel and the cached location that have no context.
		if (isReport()) return; //We will always have a report with a parent relation that is empty
		//So that means that we have a model, and hopefully a band.
		//Check if we have a half null object
		ParentRelation nullRelation = getParentRelation(null,null,null);
		if (nullRelation!=null){
			parents.remove(nullRelation);
			//And make sure we delete all the entries from the other tables
			UIAVFireDisplayObject visualObject = getVisualObject(null, null, null);
			VisualLocation location = getVisualLocationEntry(null, null);

			if (location != null){
				locations.remove(location);
			}
			if (visualObject != null){
				visualObjects.remove(visualObject);
			}
		}
	}

	/** Trashes the list of parent relations and the list of locations.
	 * This is called when we want to totally reset ourselves, since we probably reloaded the report.
	 *
	 */
	public void resetLocations(){
		// Fresh empty lists; the old lists are not cleared, so copies held elsewhere keep their
		// entries.
		parents = new LinkedList<>();
		locations = new ArrayList<>(0);
	}

	/**  NOW HAS A LOCATION CONTEXT
	 * @param model
	 * @param band
	 * @param section
	 */
	public void setLocation(int x, int y,UIAFireObject model, UIAFireObject band, UIAFireObject section, boolean bSetPhysical){
		// Moves the panels in the context. With bSetPhysical, fields and containers also store the
		// position converted back to universal units, without removing any margin.
		if (isModel()){
			model = this;
		} else if (isBand()){
			band = this;
		} else if (isSection()){
			section = this;
		}
		setVisualLocation(x, y, model, band, section);
		if (bSetPhysical){
			if (isField() || isLineContainer() || isFieldContainer()){
				x = convertHorizontalVisualToUniversal(x);
				y = convertVerticalVisualToUniversal(y);
				setPhysicalLocation(x, y);
			}
		}
	}

	public int convertHorizontalUniversalToVisual(int x){
		// The conversions delegate to the report view's data bank and depend on its zoom.
		int convertedValue = getReportView().getClientDataBank().convertHorizontalUniversalToVisual(x);
		return convertedValue;
	}

	public int convertVerticalUniversalToVisual(int y){
		return getReportView().getClientDataBank().convertVerticalUniversalToVisual(y);
	}

	public int convertHorizontalVisualToUniversal(int x){
		return getReportView().getClientDataBank().convertHorizontalVisualToUniversal(x);
	}

	public int convertVerticalVisualToUniversal(int y){
		return getReportView().getClientDataBank().convertVerticalVisualToUniversal(y);
	}


	//The locations should not extend their x and y by the margin. These should be used to reconstruct the physical symbol files ;

	/** NOW HAS A LOCATION CONTEXT
	 * @param model
	 * @param band
	 * @return
	 */
	public Point getLocation(UIAFireObject model, UIAFireObject band, UIAFireObject section){
		// Lines, fields and containers compute their location from the physical position on every
		// call, adding the left margin when their parent sits directly under a section. Sections,
		// bands and models use the cache. Without a parent, or without a cached entry, the result
		// is 0,0.
		if (isModel()){
			model = this;
		} else if (isBand()){
			band = this;
		} else if (isSection()){
			section = this;
		}
		UIAFireObject parent = getParent(model, band, section);
		if (parent==null) return new Point(0,0);
		if ( !isSection() && !isBand() && !isModel()){
			//ok, the current object is either a line, field, field container, or a line container
			//What we want now is the true location of the x-y coordinate of our point.
			//The problem with the above (getting the absolute distance from the source to the section) is that we remove
			//our aligner information if our parent does not have an aligner. For fields, it is not necessary to remove
			//that information. If the client wanted to extend a line to the right margin (or somewhere implied by using an
			//aligner), how would the server deal with it? It must know to always start the line at the left margin and end
			//it wherever specified.
			//We will use absolute coordinates for fields, since the client will stretch coordinates
			//with reliance on -1 to imply right//the end of the section.
			//When sending back to the client, a field (and textfield and all that related business might have a -1 and it will imply right hand justification doesn't it?
			//Suppose we have an object that is a child of a linecontainer? Doesn't matter, it will still be a reference value, and not something set in stone.
			//Note that since we are the ones implementing the aligner, the surrounding control panels will have reference coordinates and not physical
			//coordinates. And as such, they will use (-1 & -1) to describe the coordinates spanning the full length of the parent. This last part will be implemented
			//on expand and our expectation is that on collapse, the coordinate of -1 will be translated into an absolute number. And when the resize occurs, some one will
			//specify a -1 for a LINE object. Really, if you want to stay at a fixed distance, you could specify the distance in the x-coord itself.
			int diffX = getPhysicalLocation().x; //THIS IS FUNDAMENTALLY FLAWED - IF WE ARE NOT A CHILD OF A SECTION, AND A GRANDCHILD OF A SECTION, WE WILL POSSIBLY TAKE A DISTANCE OF THE EXCESS
			if (parent.isGrandParentSection(model,band,section)) diffX+=getClientDataBank().getLeftMargin();
			///We should always take into account the left margin
			diffX = convertHorizontalUniversalToVisual(diffX);
			int y = convertVerticalUniversalToVisual(getPhysicalLocation().y);
			return new Point(diffX, y);
		}
		Point pt = getVisualLocation(model, band);
		if (pt==null) return new Point(0,0);
		return pt;
	}

	/** NOW HAS A LOCATION CONTEXT
	 * @param model
	 * @param band
	 * @return
	 */
	public Point getVisualLocation(UIAFireObject model, UIAFireObject band) {
		// Returns a copy of the cached position for the context. For the null context with no
		// exact entry it falls back to the first cached entry, then to the first panel's location;
		// otherwise null.
		if (isModel()){
			model = this;
		} else if (isBand()){
			band = this;
		}
		for (VisualLocation v : locations){
			if ((v.model==null)&&(v.band==null)&&(model==null)&&(band==null)) return new Point(v.x, v.y);
			if (model != null){
				if (v.band == null && band == null){
					if (model.equals(v.model)) return new Point(v.x, v.y);
				} else if (v.model != null && v.band != null && v.model.equals(model) && v.band.equals(band)){
					return new Point(v.x, v.y);
				}
			}
		}
		if ((model==null)&&(band==null)){

			//If we ask for the default location, and we have absolutely nothing, we might
			//as well return something. In this case, it should be the first location in the list
			//not a NULL model and a NULL band


		if (locations.size()>0) {
			VisualLocation vDefault = locations.get(0);
			return new Point(vDefault.x, vDefault.y);
		} else {
			if (visualObjects!=null){
				if (visualObjects.size()>0){
					//We will return the very first display object on the array list.
					UIAVFireDisplayObject objDefault = visualObjects.get(0);
					if (objDefault != null){
						return objDefault.getLocation();
					}
				}
			}
		}
	}
		return null;
	}

	public UIAVFireSectionRuler createSectionRuler(UIAVFireSectionPanel visualObject){
		// Creates a ruler bound to this object and the section panel.
		UIAVFireSectionRuler ruler = new UIAVFireSectionRuler(this,visualObject);
		return ruler;
	}

	/*When in design mode, each element will have a model and a band for which it displays itself -
	 * 	there might be multiple models and bands for which each object should be displaying and hence there
	 *  might be multiple visual objects. of the same type. Some method of disposing of a visual object
	 *  when an object is deleted, must be implemented.
	 *
	 *  As a user creates a new parent (model or band) and creates objects within that parent,
	 *  he assumes that the objects within the new parent will be the same as the objects within the old parent.
	 */
	/**
	 * This method uses the current client and model settings
	 */
	public UIAVFireDisplayObject createUserInterfaceObject(UIAFireObject model,UIAFireObject band,UIAFireObject section,UIAFireObject parent) {
		// Creates the Swing panel matching the type code, names it after the unique id, tags it
		// with the context and registers both the panel and the parent link. A field that already
		// has children becomes a field container first (type 18); unknown types get the report
		// main panel. Field and container panels then get their bounds from physical coordinates.
		if (isModel()){
			model = this;
		} else if (isBand()){
			band = this;
		} else if (isSection()){
			section = this;
		}
		UIAVFireDisplayObject visualObject;
		switch (getType()){
		case 4:
			visualObject = new UIAVFireBandPanel(this);
			break;
		case 2:
			visualObject = new UIAVFireSectionPanel(this,true);
			((UIAVFireSectionPanel) visualObject).setRuler(createSectionRuler((UIAVFireSectionPanel) visualObject));
			break;
		case 3:
			visualObject = new UIAVFireSectionPanel(this,false);
			((UIAVFireSectionPanel) visualObject).setRuler(createSectionRuler((UIAVFireSectionPanel) visualObject));
			break;
		case 13:
			visualObject = new UIAVFireCompactContainerPanel(this);
			break;
		case 18:
			visualObject= new UIAVFireFieldContainerPanel(this);
			break;
		case 6:
			if (getChildren().size() == 0){
				visualObject = new UIAVFireFieldPanel(this);
			} else {
				//A field with children becomes a field container
				setType(18);
				visualObject = new UIAVFireFieldContainerPanel(this);
			}
			break;
		case 5:
			visualObject = new UIAVFireLinePanel(this);
			break;
		case 16:
			visualObject = new UIAVFireLineContainerPanel(this);
			break;
		case 12:
			visualObject = new UIAVFireModelPanel(this);
			break;
		case 1:
			visualObject = new UIAVFireReportMainObject(this);
			break;
		default: //For now
			visualObject = new UIAVFireReportMainObject(this); //For now
		}

		//New name and new location in the naked object panel.

		visualObject.setLayout(null);
		visualObject.setName(String.valueOf(uniqueIdentifier));
		visualObject.setBand(band);
		visualObject.setSection(section);
		visualObject.setModel(model);
		// addVisualObject releases any older panel registered for the same model and band.
		addVisualObject(visualObject);
		setParent(model, band, section, parent);

		if (isField() || isLineContainer() || isFieldContainer()){
			Dimension dimSize  = getVisualSize();
			int newY = 0;
			// In an XY section, or inside a field container, y comes from the physical y, with
			// container types placed at 1; elsewhere y stays 0 here.
			if (isInXYSection() || parent.isFieldContainer()) {
				newY = getPhysicalLocation().y;
				newY = convertVerticalUniversalToVisual(newY);
				if (isLineContainer() || isFieldContainer()){
						newY = 1;
				}
			} else {
				parent.getBaseYForField(this);
			}
			if (newY<0){
				//Never place the object above the top of its parent
				newY=0;
			}
			int newX = 0;
			int childX = getPhysicalLocation().x;

			Point ptLocation;
			int diffX = childX; //If we are part of a line container, we will either add or subtract this offset.
			// x adds the left margin when the parent sits directly under a section and is then
			// converted to visual units.
			newX = getVisualXOffset(diffX, true, parent.isGrandParentSection(model, band, section));
			ptLocation = new Point(newX,newY);
			visualObject.setBounds(ptLocation.x,ptLocation.y, dimSize.width, dimSize.height);
		}
		// Field and container panels get the field border; line panels get the line border only
		// when the data bank asks for painted line borders.
		if (visualObject instanceof UIAVFireFieldPanel || visualObject instanceof UIAVFireFieldContainerPanel || visualObject instanceof UIAVFireLineContainerPanel){
			visualObject.setBorder(new UIAVFireFieldPanelBorder());
		} else if (visualObject instanceof UIAVFireLinePanel && getClientDataBank().isPaintLineBorders()){
			visualObject.setBorder(new UIAVFireLinePanelBorder());
		}
		return visualObject;
	}

	public UIAVFireDisplayObject createUserInterface(UIAFireReportView reportView,UIAVFireObjectRepository objectRepository, UIAVFireFontRepository fontRepository, UIAFireObject model,UIAFireObject band, UIAFireObject section, boolean bRemove,UIAFireObject parent) {
		// Builds or refreshes this object's panel for a context and, when removing or resizing,
		// its whole subtree through addChildren. Non-report objects first record the parent link.
		// A new panel replaces any context-free one once a model exists and is placed from
		// getLocation, lines at x 1. Colours, font, titles and the XY proxy are then applied.
		this.reportView = reportView;

		//We will always specify the location to the most general object specifier.
		if (isModel()){
			model = this;
		}
		if (isBand()) {
			band = this;
		}
		if (isSection()) {
			section = this;
		}
		// Reports never get parent relations.
		if (!isReport()){
			addParentRelation(model, band, section, parent);
		}
		UIAVFireDisplayObject visualObject;

		visualObject = getVisualObject(model,band,section);
		if (visualObject==null){
			visualObject = createUserInterfaceObject(model,band,section,parent);
			visualObject.setBand(band);
			visualObject.setSection(section);
			visualObject.setModel(model);

			//TODO: Would it be possible for us to determine the band and the section first????? There might be
			//  some clever optimization to implement here
			if (!isBand() && !isModel() && !isReport()){
				// A context-free panel is released once a real model context exists.
				if (model!=null){
					//we need to remove any visual/physical objects that have the NULL band in the
					//	arraylist (of visual interfaces)
					UIAVFireDisplayObject nullVisualObject = getVisualObject(null, null,null);
					if (nullVisualObject!=null){
						nullVisualObject.releaseEverything();
						visualObjects.remove(nullVisualObject);
					}
				}
			}
			//So, we now have a particular NON-NULL band and model and
			//the fields and lines were created with the NULL band and model
			if (visualObject instanceof UIAVFireFieldPanel || visualObject instanceof UIAVFireFieldContainerPanel || visualObject instanceof UIAVFireLineContainerPanel){
				visualObject.setBorder(new UIAVFireFieldPanelBorder());
			} else if (visualObject instanceof UIAVFireLinePanel && getClientDataBank().isPaintLineBorders()){
				visualObject.setBorder(new UIAVFireLinePanelBorder());
			}

			if (isLine() || isField() || isLineContainer() || isFieldContainer()){
				Point pt = getLocation(model, band, section);
				if (isLine()){
					pt.x = 1;
					pt.y = visualObject.getLineVerticalOffset();
				}
				visualObject.setVisualLocation(pt.x,pt.y);
			}
		} //End of creating a new panel.
		//If there are ANY children bound to me, then I will need to synchronize the child count if this was not
		//spawned by me.
		if (bRemove || mightNeedRelocating() || mightNeedResizing()){
			//Update my properties
			visualObject.setForeground(clrForeground);
			// This block runs on every call, since mightNeedRelocating returns true; colours and
			// the zoomed font are applied to the panel.
			visualObject.setBackground(clrBackground);
			if (font!=null) {
				visualObject.setFont(getFont().getZoomedFont(getClientDataBank().getZoomed()));
				getFont().setMetricsSet(visualObject, getClientDataBank().getZoomed());
			}
			// With bRemove all child components are removed, so addChildren rebuilds them.
			if (bRemove) {
				visualObject.removeAll();
			}

			//Get all my properties and set them accordingly
			//Where do we draw the method that draws the object if it is selected????
			//Where do we draw the method that will show the user object if it is to be shown only in the reference window?????
			if (isReport()){
		        // The report panel's base layer is 6.
		        visualObject.setLayer(6);  //Bringing up the base layer of the object to the highest level
			}

			// Sections, and bands and models outside compressed screens, get a title panel one
			// layer above the panel, registered with the view and sized to the default line width
			// and the title height.
			if (isSection() || ((isBand() || isModel()) && !getClientDataBank().isCompressedScreen())) {
				UIAVFireNewTitlePanel titleVisualObject = visualObject.getTitle();
				if (titleVisualObject==null){
					titleVisualObject = new UIAVFireNewTitlePanel(this);
					visualObject.setTitle(titleVisualObject);
					visualObject.add(titleVisualObject,visualObject.getLayer()+1);
				} else if (titleVisualObject.getParent()==null){
					visualObject.add(titleVisualObject,visualObject.getLayer()+1);
				}
				reportView.registerTitle(titleVisualObject);
				titleVisualObject.setBounds(0, 0, getDefaultLineWidth(), reportView.getPanelTitleHeight());
			}
			// XY sections get a proxy container; compact sections have it reset.
			if (isXYSection()){
				((UIAVFireSectionPanel) visualObject).addXYSectionProxyContainer();
			}
			if (isCompactSection()) {
				((UIAVFireSectionPanel) visualObject).resetXYContainer();
			}
			int yAccum = 0;
			if (isModel()) model = this;
			if (isBand()) band = this;
			if (isSection()) section = this;
			// Children are rebuilt only when removing or resizing, with this object substituted
			// into the context.
			if (bRemove || mightNeedResizing()) {
				visualObject.addChildren(reportView,objectRepository, fontRepository, model, band, section, bRemove);
			}
			return visualObject;
		} else {
			return visualObject; //The case that there are no children, this would come from somewhere else.
		}
	}

	/**
	 * Links this object to parent in the context unless parent already appears in any relation;
	 * models, bands and sections substitute themselves, and reports are skipped.
	 */
	public void addParentRelation(UIAFireObject model,UIAFireObject band,UIAFireObject section,UIAFireObject parent){
		if (isReport()) return;  //THe report must have a default, null implied parents
		if (isModel()){//Just added this for model because I got parentless field objects. this removes the ambiguity.
			model = this;
		} else if (isBand()){
			band = this;
		} else if (isSection()){
			section = this;
		}
		//If one band has NULL parent, but other band has populated parent, we might get AlBetswana if we don't check the entire list
		if (!containsParent(parent)){
			ParentRelation match = getParentRelation(model,band,section);
			match.parent = parent;

		}
	}

	private boolean containsParent(UIAFireObject testParent){
		// Compares with equals; a null testParent matches relations that have no parent.
		for (ParentRelation parent:parents){
			if (parent.parent!=null){
				if (parent.parent.equals(testParent)) return true;
			} else {
				if (testParent==null) return true;
			}
		}
		return false;
	}
	private boolean removeParent(UIAFireObject oldParent){
		// Removes every relation pointing at oldParent; a copy is scanned and the removals happen
		// afterwards.
		boolean bResult = false;
		ArrayList<ParentRelation> objsToRemove = new ArrayList<>();
		ArrayList<ParentRelation> parentRelations = new ArrayList<>(0);
		parentRelations.addAll(parents.stream().collect(Collectors.toList()));
		for (ParentRelation parent:parentRelations){
			if (parent.parent!=null && parent.parent.equals(oldParent)){
				objsToRemove.add(parent);
				bResult = true;
			}
			//We will do nothing to null parents.
		}
		if (bResult){
			for (ParentRelation objToRemove:objsToRemove){
				parents.remove(objToRemove);
			}
		}
		return bResult;
	}

	public boolean isDefaultGrandParentSection(){
		// Grandparent test in the default context: true when the parent's default parent is a
		// section.
		ParentRelation parentRelation = getDefaultParentRelation();
		if (parentRelation.parent != null){
			ParentRelation grandParentRelation = parentRelation.parent.getDefaultParentRelation();
			if (grandParentRelation != null){
				if (grandParentRelation.parent != null){
					return grandParentRelation.parent.isSection();
				}
			}
		}
		return false;
	}


    public boolean isGrandParentSection(UIAFireObject model, UIAFireObject band, UIAFireObject section) {
        // Same test in the given context; getParentRelation may add relations to this object and
        // its parent while looking.
        ParentRelation parentRelation = getParentRelation(model, band, section);
        if (parentRelation.parent != null) {
            ParentRelation grandParentRelation = parentRelation.parent.getParentRelation(model, band, section);
            if (grandParentRelation != null && grandParentRelation.parent != null)
                return grandParentRelation.parent.isSection();
        }
        return false;
    }

    public int getVisualXOffset(int unadjustedX, boolean bOffsetMargin, boolean bGrandparentIsSection) {
        // add the left margin when the grandparent is a section and the margin is to be offset
        if (bGrandparentIsSection && bOffsetMargin)
            unadjustedX += getDesigner().getClientDataBank().getLeftMargin();
        // Example: x 2000 with a left margin of 1500 becomes 3500 before conversion, when both
        // flags hold.
        int newX = getDesigner().getClientDataBank().convertHorizontalUniversalToVisual(unadjustedX);
        return newX;
    }

    public int addMarginOffset(int unadjustedX) {
        // Adds the visual left margin to an x that is already visual.
        unadjustedX += getDesigner().getClientDataBank().getVisualLeftMargin();
        return unadjustedX;
    }

    public void addParentRelations(UIAFireObject newParent) {
        // Copies each of newParent's contexts into this object with newParent as the parent.
        for (ParentRelation parentRelation : newParent.parents) {
            addParentRelation(parentRelation.model, parentRelation.band, parentRelation.section, newParent);
        }
    }

    public void updateAllVisualLocations(boolean fromParent) {
        // Re-derives the cached visual location from the physical location for each context,
        // except for lines. fromParent decides whose grandparent test applies: the parent's or
        // this object's.
        ArrayList<ParentRelation> parentRelations = new ArrayList<ParentRelation>(0);
        // work on a copy of the parent relations
        parentRelations.addAll(parents.stream().collect(Collectors.toList()));
        for (ParentRelation parentRelation : parentRelations) {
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
        // Runs layout for every context, with rebuild forced.
        ArrayList<ParentRelation> parentRelations = new ArrayList<ParentRelation>(0);
        // work on a copy of the parent relations
        parentRelations.addAll(parents.stream().collect(Collectors.toList()));
        for (ParentRelation parentRelation : parentRelations) {
            if (parentRelation != null && parentRelation.parent != null)
                layout(parentRelation.parent, parentRelation.parent.getReportView().getFontRepository(),
                        parentRelation.model, parentRelation.band, parentRelation.section, true);
        }
    }

    /**
     * Recursive layout. Line children are numbered consecutively and renamed, and each child gets
     * its parent link in this context, the children of a model acting as bands. Children are laid
     * out first, then this object by kind: lines, fields and field containers, or everything else.
     */
    public void layout(UIAFireObject parentObject, UIAVFireFontRepository fontRep, UIAFireObject parMod,
            UIAFireObject parBand, UIAFireObject parSect, boolean bRebuild) {

        // Never returns early, because mightNeedRelocating and mightNeedResizing return true.
        if (!mightNeedRelocating() && !mightNeedResizing() && !bRebuild)
            return;

        if (isModel())
            parMod = this;
        if (isBand())
            parBand = this;
        if (isSection())
            parSect = this;

        // number and name the line children in their order
        int lineNumber = 0;
        // This numbering counts only line children, unlike reorderLines, which counts every child.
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
        // Lays out a line. The physical height never drops below its current value and grows to
        // the tallest child; the width comes from the default line width. The visual height is
        // that of the tallest child panel, one pixel more when a container is among the children.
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
        int totalHorizontalPhysicalOffset = getTotalHorizontalPhysicalOffset(null, null, null, 0);
        totalHorizontalPhysicalOffset += furthestHorizontalOffset;
        // The furthest child right edge, including the line's offset inside its containers, is
        // passed to the project entry.
        updateProjectWidth(totalHorizontalPhysicalOffset);

        int visualWidth = getDefaultLineWidth();

        if (visualHeight == 0)
            visualHeight = getDesigner().getClientDataBank().convertVerticalUniversalToVisual(newHeight);

        if (bHasContainerChild)
            visualHeight += 1;

        // Inside a line container, or inside a compact container with a positive width, the line
        // is as wide as the container panel minus two pixels of border.
        UIAFireObject parent = getParent(null, null, null);
        if (parent != null) {
            if (parent.isLineContainer()) {
                Dimension dimContainerSize = parent.getVisualSize();
                visualWidth = dimContainerSize.width - 2; // 2 = border
            }

            if (parent.isCompactContainer() && parent.getPhysicalSize().width > 0) {
                Dimension dimContainerSize = parent.getVisualSize();
                visualWidth = dimContainerSize.width - 2; // 2 = border
            }
        }
        setVisualSize(visualWidth, visualHeight);

        bInitialized = true;
    }

    /**
     * Stacks children vertically below the title for everything that is not a line or field, while
     * XY sections place children from their physical coordinates. Lines inside containers get
     * their physical size from their fields and a running physical y. Afterwards this object's own
     * physical and visual sizes are derived.
     */
    public void layoutOther(UIAFireObject parentObject, UIAVFireFontRepository fontRep, UIAFireObject parMod,
            UIAFireObject parBand, UIAFireObject parSect, boolean bRebuild) {
        Dimension dimOldSize = getPhysicalSize();

        int totalVisualHeight = 0;
        if (isLineContainer() || isFieldContainer())
            totalVisualHeight = 1; // 1 = border

        if (isSection() || ((isBand() || isModel()) && !getClientDataBank().isCompressedScreen()))
            totalVisualHeight += getPanelTitleHeight();

        if (isCompactContainer()) {
            // getPhysicalSize returns the object's own Dimension, so this assignment changes this
            // compact container's stored width to its parent's.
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
            if (!isXYSection())
                ptLocation.y = totalVisualHeight;
            if (child.isLine() || isCompactSection())
                ptLocation.x = 0;

            int linePhysicalHeight = 0;
            if (isLineContainer() || isContainerType()) {
                // Lines in containers are sized from their fields' bottoms and given the
                // container's width.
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
                // Lines get a physical y that accumulates their physical heights, while other
                // children take their visual y converted back.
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

        // Example: a border of 1 plus three lines of 15 pixels gives 46, less 3 / 2 = 1 and plus 1
        // gives 46, which is converted to the physical height; the two border pixels are added
        // later to the visual size only.
        if (isLineContainer()) {
            // in a line container the total visual height does not correspond to the physical height,
            // as newline symbols count towards the visual height but not towards the physical one
            totalVisualHeight -= children.size() / 2;
            totalVisualHeight += 1;

            physicalHeight = getDesigner().getClientDataBank().convertVerticalVisualToUniversal(totalVisualHeight);
        } else if (bXY) {
            // XY sections keep their stored physical height.
            totalVisualHeight = getDesigner().getClientDataBank().convertVerticalUniversalToVisual(dimOldSize.height);
            physicalHeight = dimOldSize.height;
        } else {
            physicalHeight = getDesigner().getClientDataBank().convertVerticalVisualToUniversal(totalVisualHeight);
        }

        if (isLineContainer()) {
            physicalWidth = dimOldSize.width;
            childVisualWidth = getDesigner().getClientDataBank().convertHorizontalUniversalToVisual(physicalWidth);
        }

        // Compact containers take the parent's width when it is positive, else the default line
        // width.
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

        // Collapsed titled objects show only their title, and bands and models on a compressed
        // screen have height 0.
        if (!bExpandState && (isSection() || ((isBand() || isModel()) && !getClientDataBank().isCompressedScreen())))
            totalVisualHeight = getPanelTitleHeight();

        if (getDesigner().getClientDataBank().isCompressedScreen() && (isBand() || isModel()))
            totalVisualHeight = 0;

        if (isLineContainer() || isFieldContainer())
            totalVisualHeight += 2; // 2 = border * 2

        setVisualSize(childVisualWidth, totalVisualHeight);

        // Line containers also move their panels to their physical position.
        if (isLineContainer()) {
            Point ptPhysicalLocation = getPhysicalLocation();

            int x = convertHorizontalUniversalToVisual(ptPhysicalLocation.x);
            int y = convertVerticalUniversalToVisual(ptPhysicalLocation.y);
            setVisualLocation(x, y, parMod, parBand, parSect);
        }

        bInitialized = true;
    }

    /**
     * Places a field or field container. x comes from the physical x, plus the left margin when
     * the parent sits under a section, or from its aligner with the parents' visual offset added.
     * y comes from the physical y or, for baseline fields in a line, from the line's baseline. A
     * width aligner stretches the width, and child fields are placed recursively.
     */
    public void layoutField(UIAFireObject parentObject, UIAVFireFontRepository fontRep, UIAFireObject parMod,
            UIAFireObject parBand, UIAFireObject parSect, boolean bRebuild) {
        Point ptPhysicalLocation = getPhysicalLocation();
        int x = ptPhysicalLocation.x;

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

        if (hasWidthAligner()) {
            UIAFireAlignerInfo alignerInfo = getClientDataBank().getAlignerInfo(getWidthAligner());
            if (alignerInfo != null) {
                // stretch the width up to the aligner on the right
                int physicalEndPoint = alignerInfo.getPhysicalPos();
                // Example: a width aligner at 9000 with x 3000 gives a physical width of 6000,
                // which after conversion also becomes the visual width.
                int physicalWidth = physicalEndPoint - ptPhysicalLocation.x;
                int physicalHeight = getPhysicalSize().height;

                setPhysicalSize(physicalWidth, physicalHeight);
                dimSize.width = convertHorizontalUniversalToVisual(physicalWidth);

            }
        }

        setVisualSize(dimSize.width, dimSize.height);

        // Nested fields are positioned from their physical coordinates and laid out inside this
        // field's panel.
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
        // Same test as isCompactContainer.
        return type == 13;
    }

    public boolean isAnyTypeOfContainer() {
        // Any of the three container codes: compact, line or field container.
        return type == 13 ||
                type == 16 ||
                type == 18;
    }

    public Point getFireLocation() {
        // Aliases that return the internal physical point and size.
        return getPhysicalLocation();
    }

    public Dimension getFireSize() {
        return getPhysicalSize();
    }

    /**
     * Returns the internal Dimension; callers that change it change this object's size.
     */
    public Dimension getPhysicalSize() {
        return this.dimPhysicalSize;
    }

    /**
     * Each sendToServerDC overload sends the target's unique id as a string, then the action code
     * and its extra values in order, and the argument list picks the server method name. This form
     * adds a byte payload.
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
        // Four-value form: id, action and two integers.
        Object[] objsToSend = new Object[4];
        objsToSend[0] = String.valueOf(targetObject.getUniqueIdentifier());
        objsToSend[1] = action;
        objsToSend[2] = locationX;
        objsToSend[3] = locationY;
        getReportView().callServer("dispatchMessage", objsToSend);
    }

    /**
     * Reports a line created on the client: the container id, the action, the line number, the
     * client-assigned id and the section id.
     */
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
        // Action with zero coordinates.
        sendToServerDC(imageLabel, action, 0, 0);
    }

    public void sendToServerDC(UIAFireObject targetObject, int action, byte[] srcJSONBytes) {
        // Action with zero coordinates and a byte payload.
        sendToServerDC(targetObject, action, 0, 0, srcJSONBytes);
    }

    public void sendToServerDC(UIAFireObject targetObject, int action, int locationX, int locationY,
            UIAFireObject targetParent) {
        // Also sends the parent's id as a string; doBeginDrag sends action 12 this way.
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
        // Adds width and height; createPopup and the popup methods use it.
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

	private void sendToServerDC(UIAFireObject fireObject, int action, boolean bState) {
		Object[] objsToSend = new Object[3];
		objsToSend[0] = String.valueOf(fireObject.getUniqueIdentifier());
		objsToSend[1] = action;
		objsToSend[2] = bState;
		getReportView().callServer("dispatchMessage7", objsToSend);
	}

	public void sendToServerDC(UIAFireObject fireObject, int action, Object oTransportData, int x, int y) {
		Object[] objsToSend = new Object[5];
		objsToSend[0] = String.valueOf(fireObject.getUniqueIdentifier());
		objsToSend[1] = action;
		objsToSend[2] = oTransportData;
		objsToSend[3] = x;
		objsToSend[4] = y;
        getReportView().callServer("dispatchMessage6", objsToSend);
	}

    protected String getCommunicationName() {
		return String.valueOf(getUniqueIdentifier());
  }

	@Override
	public void moveByDistance(Component theComponent, int horizontalPixels, int verticalPixels) {
		UIAFireObject theLink = ((UIAVFireDisplayObject)theComponent).getPane();
		sendToServerDC(theLink, 1, horizontalPixels, verticalPixels);
	}

	@Override
	public void moveCurrentObjectDown(Component theComponent) {
		UIAFireObject theLink = ((UIAVFireDisplayObject)theComponent).getPane();
		sendToServerDC(theLink, 2);
	}

	@Override
	public void moveCurrentObjectUp(Component theComponent) {
		UIAFireObject theLink = ((UIAVFireDisplayObject)theComponent).getPane();
		sendToServerDC(theLink, 3);
	}

	@Override
	public void navigateUp(Component theComponent) {
		UIAFireObject theLink = ((UIAVFireDisplayObject)theComponent).getPane();
		sendToServerDC(theLink, 5);
	}

	@Override
	public void navigateDown(Component theComponent) {
		UIAFireObject theLink = ((UIAVFireDisplayObject)theComponent).getPane();
		sendToServerDC(theLink, 4);
	}

	@Override
	public void navigateIn(Component theComponent) {
		UIAFireObject theLink = ((UIAVFireDisplayObject)theComponent).getPane();
		sendToServerDC(theLink, 6);
	}

	public void rulerClicked(Component theComponent, int xPhysical, int xUniversal) {
		UIAFireObject theLink = ((UIAVFireDisplayObject)theComponent).getPane();
		sendToServerDC(theLink, 34, xPhysical, xUniversal);
	}

	public void alignerAdded(Component theComponent, int iFieldLength) {
		UIAFireObject theLink = ((UIAVFireDisplayObject)theComponent).getPane();
		sendToServerDC("alignerAdded", theLink, 25, iFieldLength);
		UIAFireProjectRegistryEntry project = reportView.getProject();
		if (project != null)
			getEventManager().dispatchEvent(project, new FireAlignerChangedEvent(this, "aligner changed", Stage.Started));
	}

	public void alignerDeleted(Component theComponent) {
		UIAFireObject theLink = ((UIAVFireDisplayObject)theComponent).getPane();
		sendToServerDC("alignerDeleted", theLink, 26);
		UIAFireProjectRegistryEntry project = reportView.getProject();
		if (project != null)
			getEventManager().dispatchEvent(project, new FireAlignerChangedEvent(this, "aligner changed", Stage.Started));
	}

	public void alignerMoved(Component theComponent, int iNewLocation) {
		UIAFireObject theLink = ((UIAVFireDisplayObject)theComponent).getPane();
		sendToServerDC("alignerMoved", theLink, 27, iNewLocation);
	}

	public void	alignerSelected(Component theComponent, boolean bSelectionFlag){
		UIAFireObject theLink = ((UIAVFireDisplayObject)theComponent).getPane();
		if(bSelectionFlag){
		    sendToServerDC("alignerSelected", theLink, 28);
		}
	}

	public void keyPressed(Component theComponent, KeyEvent evt, int keyFlags) {
		UIAFireObject theLink = ((UIAVFireDisplayObject)theComponent).getPane();
		reportView.doNavigationKey(KeyEvent.KEY_PRESSED, theComponent, evt, keyFlags);
		if (!reportView.isProcessKeyOnlyOnClient(KeyEvent.KEY_PRESSED, theComponent, evt, keyFlags)) {
			if (evt.getKeyCode() != KeyEvent.VK_UNDEFINED) {
				sendKeyEventToServer(theLink, 29, evt, keyFlags, 0);
			}
		}
	}

	/**
	 * Handles typed text keys. On a line panel, printable characters are
	 * appended to the floater text and sent with their universal horizontal
	 * position.
	 */
	public void keyTyped(Component theComponent, KeyEvent evt, int keyFlags) {
		UIAFireObject theLink = ((UIAVFireDisplayObject)theComponent).getPane();
		if (reportView.isTextKey(KeyEvent.KEY_TYPED, theComponent, evt, keyFlags)) {
			if (theComponent instanceof UIAVFireLinePanel) {
				char[] chars = new char[1];
				chars[0] = evt.getKeyChar();
				String sContents = new String(chars);
				if ((chars[0] >= ' ') && (chars[0] != 127)) {
					String sPreviousContents = reportView.getDesigner().getFloaterText();
					reportView.getDesigner().setFloaterText(sPreviousContents + sContents);
					Point pt = getReportView().getCurrentPosition();
					int xPos = pt.x;
					xPos = convertHorizontalVisualToUniversal(xPos);
					UIAFireObject theLine = ((UIAVFireDisplayObject)theComponent).getPane();
					if (theLine.isDefaultGrandParentSection())
						xPos = xPos - theLine.getClientDataBank().getLeftMargin();
					sendKeyEventToServer(theLink, 30, evt, keyFlags, xPos);
				}
			} else {
				sendKeyEventToServer(theLink, 30, evt, keyFlags, 0);
			}
		}
	}

	public void keyReleased(Component theComponent, KeyEvent evt, int keyFlags) {
		UIAFireObject theLink = ((UIAVFireDisplayObject)theComponent).getPane();
		reportView.doNavigationKey(KeyEvent.KEY_RELEASED, theComponent, evt, keyFlags);
		if (!reportView.isProcessKeyOnlyOnClient(KeyEvent.KEY_RELEASED, theComponent, evt, keyFlags)) {
			if (evt.getKeyCode() != KeyEvent.VK_UNDEFINED) {
				sendKeyEventToServer(theLink, 31, evt, keyFlags, 0);
			}
		}
	}

    public static int makeKeyFlags(final boolean alt, final boolean altGraph, final boolean shift, final boolean ctrl, final boolean meta) {
		int iFlags = 0;
		if (alt)
			iFlags |= InputEvent.ALT_DOWN_MASK;

		if (altGraph)
			iFlags |= InputEvent.ALT_GRAPH_DOWN_MASK;

		if (shift)
			iFlags |= InputEvent.SHIFT_DOWN_MASK;

		if (ctrl)
			iFlags |= InputEvent.CTRL_DOWN_MASK;

		if (meta)
			iFlags |= InputEvent.META_DOWN_MASK;

		boolean bControl = UIAFireDesigner.isControlKeyDown(iFlags);
		if (bControl)
			iFlags |= InputEvent.CTRL_DOWN_MASK;

		return iFlags;
	}

	public void objectAdded(Component theComponent) {
		UIAFireObject theLink = ((UIAVFireDisplayObject)theComponent).getPane();
		sendToServerDC(theLink, 32);
	}

	public void objectDeleted(Component theComponent, byte[] resizingInfo) {
		UIAFireObject theLink = ((UIAVFireDisplayObject)theComponent).getPane();
		sendToServerDC(theLink, 33,resizingInfo);
	}

	@Override
	public void navigateOut(Component theComponent) {
		UIAFireObject theLink = ((UIAVFireDisplayObject)theComponent).getPane();
		sendToServerDC(theLink, 7);
	}

	@Override
	public void importObject(Object oTransportData, Point pt) {
		getReportView().adjustPointForGridSnap(pt);
		sendToServerDC(this, 8, oTransportData, pt.x, pt.y);
	}

	public void selectOnClient(boolean bSelectState, boolean bScrollThere) {
		boolean bOkToTryScroll = false;
		setEnabled(true);
		if (!getReportView().isSelected(this) && bSelectState)
			bOkToTryScroll = true;

		if (!bSelectState)
			reportView.deleteSelection(this);
		else
			reportView.addSelection(this);

		if (bScrollThere && bSelectState) {
			if (bOkToTryScroll && (isField() || isLineContainer() || isFieldContainer())) {
				// Scrolling unnecessary if already selected.
				int xPos = getTotalHorizontalVisualOffset(null, null, null, 0);
				if (xPos != Integer.MIN_VALUE) {
					getScrollPane().scroll(this, xPos, 0);
				}
			}
			if (isLine()) {
				int xPos = getDesigner().getCaretPosition().x;
                int yPos = getDesigner().getCaretPosition().y;
                xPos = getTotalHorizontalVisualOffset(null, null, null, xPos);
				if (xPos != Integer.MIN_VALUE) {
					getScrollPane().scroll(this, xPos, yPos);
				}
			}
		}

		bSelected = bSelectState;
		for (UIAVFireDisplayObject panel : visualObjects) {
			UIAVFireNewTitlePanel title = panel.getTitle();
			if (title != null)
				title.repaint();
		}
		showSelected(bSelectState);
	}

	/**
	 * Deselects all currently selected objects on the client and selects this one.
	 */
	public void clientChangeSelection() {
        ArrayList<UIAFireObject> selection = getReportView().getCopyOfSelectedObjects();
        int iCount = selection.size();
		for (int i = 0; i < iCount; i++) {
            UIAFireObject selectedObject = selection.get(i);
            if (selectedObject != null) {
				selectedObject.selectOnClient(false, false);
			}
		}
		selectOnClient(true, false);
	}

	/**
	 * A single object only is selected through this command. Unless immediate,
	 * it is placed in the server selection queue and the server is only
	 * informed when it is the first queued object.
	 */
	@Override
	public void selectObject(boolean bImmediate) {
		clientChangeSelection();
		if (bImmediate) {
			getReportView().clearServerSelectionQueue();
			sendToServerDC("selectObject", this, 9);
		} else {
			getReportView().addServerSelectionQueue(this);
			int objectQueueCount = getReportView().getServerSelectionCount();
			if (objectQueueCount == 1) {
				sendToServerDC("selectObject", this, 9);
			}
		}
	}

	public void clientSelectObject() {
	}

	public void clearSelection() {
		reportView.resetSelection();
		reportView.clearServerSelectionQueue();
	}

	/**
	* It indicates that everything underneath this object can be removed from memory. Also all the properties are
	* removed from the property table and emptied.
	*/

	public void resetAllRecursive() {
        UIAFireObject[] kids = new UIAFireObject[children.size()];
        int i = 0;
        for (UIAFireObject child : children) {
            kids[i++] = child;
        }
        for (UIAFireObject kid : kids) {
            kid.resetAllRecursive();
            reportView.getObjectRepository().delete(kid);
        }
        removeVisualObjectsFromAllParents(true);
        resetAll();
    }

	/**
	* This routine does not remove visual objects from parents.
	*/
	public void resetVisualRecursive() {
      	for (UIAFireObject child : children){
            child.resetVisualRecursive();
        }
        for (UIAVFireDisplayObject visualObject : visualObjects){
            visualObject.removeAll();
        }
        visualObjects = new ArrayList<UIAVFireDisplayObject>(0);
        locations = new ArrayList<VisualLocation>(0);
    }

	/**
	*	Empty the visual objects and location vectors so that all new objects will be created.
	*	The physical locations of the object are reset via a call to resetLocations.
	*	Properties and children are reset as well.
	*/

    public void resetAll() {
		visualObjects = new ArrayList<UIAVFireDisplayObject>(0);
		resetLocations();
		properties = new WeakHashMap<String, Object>(32);
		children = new LinkedList<UIAFireObject>();
	}

	protected void removeSizeBoxes(){
	}

	public void addSizeBoxes() {
        reportView.setLastSelectedObjectBoxes(this);
    }

	@Override
	public void ctrlDeselectObject() {
		getReportView().clearSizeBoxes();
		selectOnClient(false, false);
		sendToServerDC(this, 10);
	}

	@Override
	public void deselectObjects() {
		sendToServerDC(this, 22);
		removeSizeBoxes();
	}

	@Override
	public void ctrlSelectObject() {
		if (!isSelected()) {
			sendToServerDC(this, 43);
			selectOnClient(true, false);
		}
	}

	/**
	 * Returns our state
	 */

	@Override
	public boolean isSelected() {
		return bSelected;
	}

	/**
	 * Returns visual object at the given index, or null if there is none.
	 */

	public UIAVFireDisplayObject getVisualObject(int iIndex) {
		if (visualObjects == null)
			return null;

		if (visualObjects.size() < iIndex + 1)
			return null;

		return visualObjects.get(iIndex);
	}

	/**
	 * Used for creating popup menu for given object.
	 */

	@Override
	public void createPopup(Component theComponent, Point pt) {
        UIAFireObject fireObject = this;
		sendToServerDC(fireObject, 35, pt.x, pt.y, 0, 0);
	}

	public void resizeComponent(Point newUpperLeft, Dimension newSize, int iBox, byte[] stringRepresentation) {
		sendToServerDC(this, 13, newUpperLeft.x, newUpperLeft.y, newSize.width, newSize.height, iBox, stringRepresentation);
		bResizing = false;
	}

	public void abortResize() {
		sendToServerDC(this, 47);
		bResizing = false;
	}

	public UIAVFireSizeboxes placeSizeBoxes(Component theComponent) {
		UIAVFireSizeboxes boxes = new UIAVFireSizeboxes(this, theComponent);
        UIAVFireDisplayObject theParentContainer = (UIAVFireDisplayObject) theComponent.getParent();
		theParentContainer.validate();
		return boxes;
	}

	@Override
	public void hidePopup(Component theComponent) {
        UIAFireObject fireObject = this;
		sendToServerDC(fireObject, 21, 0, 0, 0, 0);
	}

	@Override
	public void showPopup(Component theComponent, Point pt, boolean bAutoSelect) {
		/*
		 * First the object needs to be selected.
		 */
		if (bAutoSelect) {
			if (!isSelected())
				clientChangeSelection();
		} else
			ctrlSelectObject();

        UIAFireObject fireObject = this;
		((UIAVFireDisplayObject) theComponent).setMenuPosition(pt);
		if (bAutoSelect)
			sendToServerDC(fireObject, 20, pt.x, pt.y, 0, 0);
		else
			sendToServerDC(fireObject, 46, pt.x, pt.y, 0, 0);
	}

	@Override
	public void setPopupMenuLocation(Component theComponent, Point pt) {
        UIAFireObject fireObject = this;
		sendToServerDC(fireObject, 23, pt.x, pt.y);
	}

	@Override
	public void sendMouseDown(Component theComponent, Point pt) {
        UIAFireObject fireObject = this;
        sendToServerDC(fireObject, 36, pt.x, pt.y);
	}

	@Override
	public void sendMouseClick(Component theComponent, Point pt) {
		UIAFireObject theLink = ((UIAVFireDisplayObject)theComponent).getPane();
		sendToServerDC(theLink, 39, pt.x, pt.y);
	}
	
	public void uploadExpandState(boolean newState) {
          sendToServerDC(this, 40, newState);
	}
	
	public void requestImage(UIAVFireFieldPanel theComponent) {
        UIAFireObject fireObject = this;
        sendToServerDC(fireObject, 41);
    }

	boolean m_CacheToDisk=false;

    private UIAVFireDisplayObject dragPanel;

	private UIAVFireDragAndDrop theDraggingInfo;

    class UIAFireObjectImageLoader implements Runnable {
        private URL url;

        private UIAFireDesigner designer;

        public UIAFireObjectImageLoader(URL url, UIAFireDesigner designer) {
            this.url = url;
            this.designer = designer;
        }

        @Override
        public void run() {
            try {
                IImage image = ClientUtilities.downloadFromURL(url,
                        new DownloadHandlerInterface<IImage>() {
                            @Override
                            public IImage process(InputStream is)
                                    throws IOException {
                                return m_CacheToDisk ? new ImageFromFile(is) : new ImageInMemory(is);
                            }
                        });
                if (designer != null) {
                    UIAClientMiscDataRepository clientDataBank = designer
                            .getClientDataBank();
                    if (clientDataBank != null) {
                        clientDataBank.getImages().setImage(getName(), image);
                        for (UIAVFireDisplayObject visualObject : visualObjects) {
                            visualObject.repaint();
                        }
                    }
                }
            } catch (IOException io) {
                UIAFireDesigner.getLogger().info(
                        getClass().getSimpleName() + " has IOException: " + io);
            } catch (RuntimeException rte) {
                UIAFireDesigner.getLogger().info(
                        getClass().getSimpleName() + " has RuntimeException: " + rte);
            }
        }
    }

	protected void loadImage(final URL url, final UIAVFireDisplayObject panel, final UIAFireDesigner designer) {
        Runnable task = new UIAFireObject.UIAFireObjectImageLoader(url, designer);
        Executors.newSingleThreadExecutor().submit(task);
    }

	public void removeImage() {
		UIAClientMiscDataRepository clientDataBank = getClientDataBank();
		if (clientDataBank != null) {
			clientDataBank.getImages().removeImage(String.valueOf(getUniqueIdentifier()));
			for (UIAVFireDisplayObject visualObject : visualObjects) {
                visualObject.repaint();
            }
		}
	}

	public boolean setImage(String urlString, final UIAFireDesigner designer) {
		try {
			URL url = new URL(urlString);
			UIAVFireDisplayObject panel = getVisualObject(0);
			loadImage(url, panel, designer);
			return true;
		} catch (MalformedURLException m) {
			UIAFireDesigner.getLogger().info(getClass().getSimpleName() + " has MalformedURLException: " + m);
			return false;
		}
    }
  	
    public UIAFireDesigner getDesigner() {
        return getReportView().getDesigner();
    }

    public UIAFireDesignerPanel getDesignerPanel() {
        return getReportView().getDesignerPanel();
    }

    public UIAFireReportView getReportView() {
		return reportView;
	}
	
	public UIAClientMiscDataRepository getClientDataBank() {
        UIAFireDesigner designer = getDesigner();
		if(designer == null) return null;

		return designer.getClientDataBank();
	}
	
	public IFireClientEventManager getEventManager() {
        UIAFireDesigner designer = getDesigner();
		if(designer == null) return null;

		return designer.getEventManager();
	}

    public UIAVFireDragAndDrop getDraggingInfo(){
		return theDraggingInfo;
	}

	public void setDraggingInfo(UIAVFireDragAndDrop theDraggingInfo) {
		this.theDraggingInfo = theDraggingInfo;
	}

	public String getTargetName() {
		if(theDraggingInfo == null){
			return "";
		}

		if(theDraggingInfo.getTargetObject() == null){
			return "";
		}

		if(theDraggingInfo.getTargetObject() instanceof UIAVFireSectionProxyPanel){
			return theDraggingInfo.getTargetObject().getParent().getName();
		}

		return theDraggingInfo.getTargetObject().getName();
	}

    public UIAVFireDisplayObject getDragPanel() {
		return dragPanel;
	}

	public boolean isDropTargetValid(Component theComponent, Point pt, boolean bDropped, boolean bShiftDown,	boolean bSkipSnappingReq, ch.abacus.ulc.client.pandora.pipeline.UIAVFireDragAndDropOperationData dndOpData){
		int iDragTest = doDragTest(theComponent, pt, bDropped, bShiftDown, bSkipSnappingReq, dndOpData);
		if (iDragTest == 0 || iDragTest == 3) {
			return true;
		}
		return false;
	}

    public int doDragTest(Component theComponent, Point pt, boolean bDropped, boolean bShiftDown,
            boolean bSkipSnappingReq, ch.abacus.ulc.client.pandora.pipeline.UIAVFireDragAndDropOperationData dndOpData) {
        int iDragTest = 0; // assume ok
        UIAVFireDisplayObject draggingPanel = ((UIAVFireDisplayObject) theComponent);

        if (draggingPanel == null) {
            return 4; // 4 is an error type
        }

        UIAFireObject draggingObject = draggingPanel.getPane();
        if (draggingObject == null) {
            return 4; // 4 is an error type
        }

        UIAFireObject selectedObject = draggingObject;
        UIAVFireDragAndDrop draggingInfo = selectedObject.getDraggingInfo();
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
                if (sTarget.length() > 0) {
                    ULCFireDNDAlignerHints alignerHints = new ULCFireDNDAlignerHints(objectsSelectedWithSameAligner,
                            dragInfo.getConnectedAligner(), alignerXOffset);
                    // Notify the server of the drop
                    sendToServerDC(this, 11, ptDrop.x, ptDrop.y, 1, 0, sTarget,
                            newChildPositionsAndSizes, dragInfo.getConnectedAligner(),
                            dndOperationParameter.getNewAlignerPos(), dndOperationParameter.getNewAlignerType(),
                            alignerHints.getSerializedRepresentation());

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
            return true;
        }
        return false;
    }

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
        if (isLicenseField()) {
            return true;
        }
        UIAFireProjectRegistryEntry project = reportView.getProject();
        boolean bResolveDragOnServer = getClientDataBank().isResolveDragOnServer();
        if (project != null && bResolveDragOnServer) {
            bResolveDragOnServer = project.isResolveDragOnServer();
        }
        return bResolveDragOnServer;
    }

    public void resetDrag() {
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
            if (selection.size() >= 5 && bDropped) {
                getReportView().getReportView().eraseSnapGrid();
                if (dragInfo != null) {
                    dragInfo.resetAlignerHighlighting();
                }
            }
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
                        if (selection.size() > 1 && dragPanelsStartingAligner != null) {
                            int alignerPos = dragPanelsStartingAligner.getVisualX(this);
                            int alignerPhysPos = convertHorizontalVisualToUniversal(alignerPos);
                            int compareX2 = alignerPhysPos - this.getClientDataBank().getLeftMargin();
                            compareX += dragInfo.getPhysicalScrollOffset() + marginOffset;
                            int alignerLeftX = compareX2 - 3000;
                            int alignerRightX = compareX2 + 3000;
                            alignerPhysPos -= this.getClientDataBank().getLeftMargin();
                            if (compareX >= alignerLeftX && compareX <= alignerRightX) {
                                resolveDrag(iDragTest, newChildPositionAndSizes, selection, targets, connectedAligner,
                                        dndOpData, dragPanelsStartingAligner, objectsSelectedWithSameAligner,
                                        dragPanelsStartingAligner.getName(), alignerPhysPos);
                            } else {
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
        for (UIAFireObject fireObject : selection) {
            fireObject.resetDrag();
        }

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
        UIAFireReportView reportView = getReportView();
        if (reportView != null) {
            UIAVFireReportView reportViewVisualObject = reportView.getReportView();
            if (reportViewVisualObject != null) {
                return reportViewVisualObject.getSnapPane();
            }
        }
        return null;
    }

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

            UIAVFireDisplayObject parent = (UIAVFireDisplayObject) objectWeAreActuallyDragging.getParent();

            UIAFireObject parentUIPane = parent.getPane();
            boolean bMultipleParentDragAndDrop = false;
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

    /**
     * 
     * This routine sets the drag flag of the model when a drag operation starts or ends.
     * While dragging, a clone of the display object is shown on top of the other components of the designer.
     * 
     */
    @Override
    public void setDragging(Component theComponent, boolean bDragging) {

        UIAFireObject fireObject = ((UIAVFireDisplayObject) theComponent).getPane();
        fireObject.setDragged(bDragging);
        UIAVFireDesigner designerPanel = getDesigner().getBasicObject();

        // take the aligner panels off the top
        designerPanel.removeAlignerPanelsFromTop();

        if (bDragging) {

            Point ptDragPanelLocation = getFireDesignerRelativePosition(theComponent);

            setDragPanel(((UIAVFireDisplayObject) theComponent).getClone());
            if (dragPanel != null && dragPanel.getName() != null) {
                designerPanel.add(fireObject, dragPanel, dragPanel.getName());
                designerPanel.setLayer(dragPanel, 400);
                designerPanel.moveAlignerPanelsToTop();
                dragPanel.setVisualLocation(ptDragPanelLocation);
                dragPanel.setFont(theComponent.getFont());
            }

        } else {
            setDragPanel(null);
        }

    }

    private void setDragPanel(UIAVFireDisplayObject dragPanel) {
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
        Dimension dimTestPanel = new Dimension(testObject.getPhysicalSize());

        dimTestPanel.width = iWidthRequired;
        if (theParentPanel == null)
            theParentPanel = (UIAVFireDisplayObject) theVisualObjectThatIsGrowing.getParent();

        if (theParentPanel instanceof UIAVFireLinePanel == false)
            return 0;

        Rectangle rectNew = new Rectangle(testObject.getPhysicalLocation(), new Dimension(iWidthRequired,
                theParentPanel.getPane().getPhysicalSize().height));

        rectNew.x -= testObject.getLeftMargin();
        rectNew.width += testObject.getLeftMargin();

        Component[] comps = theParentPanel.getComponents();
        int cxToGrow = Integer.MAX_VALUE;

        for (Component comp : comps) {

            boolean bSkipComponentForMetricCalculation = true;

            UIAFireObject objectToTest = null;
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
                    int amountCanGrow = rectTest.x - (rectNew.x + rectNew.width);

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
        if (iWidth != 0)
            dimTestPanel.width = iWidth;
        if (iHeight != 0)
            dimTestPanel.height = iHeight;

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

                if (rectDest.width > 0 && (parentPanel instanceof UIAVFireLinePanel || rectDest.height > 0)) {
                    if (bTest && retValue.indexOf(comp) == -1) {

                        retValue.add(comp); // this is an immediate bump out
                    }
                    // convert from Universal units to visual units
                    int iRequiredWidth = iWidth;
                    int iRequiredVisualWidth = getClientDataBank().convertHorizontalUniversalToVisual(iRequiredWidth);

                    // if it is not bumping now, it might be bumping when the width is taken into consideration for the dropped
                    // object.
                    Rectangle rectTest2 = new Rectangle(rectTest);
                    rectTest2.width = iRequiredVisualWidth;
                    Rectangle rectDest2 = new Rectangle(0, 0, 0, 0);
                    Rectangle.intersect(rect, rectTest2, rectDest2);

                    if (rectDest2.width > 0) {

                        if (retValue.indexOf(comp) == -1)
                            retValue.add(comp);
                    }
                }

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
            getReportView().clearSizeBoxes();
        }
        bExpandState = !bExpandState;

    }

    public int getGroupDepth() {
        return iDepth;
    }

    public void removeChild(UIAFireObject child) {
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
                container.remove(appropriateChild);
            }

            appropriateChild.setLayer(container.getLayer() + 1);
            container.add(appropriateChild, appropriateChild.getLayer());

        }

        moveChild(child, x, y);

    }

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
        visualObjects = new ArrayList<UIAVFireDisplayObject>(0);
        parents = new LinkedList<ParentRelation>();

    }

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

    public Rectangle internalPushLeft(int amount, int field, ArrayList<UIAVFireDisplayObject> sortedFields) {
        // will attempt to push this field left by some amount, returning the resulting rectangle for this field.
        UIAVFireDisplayObject thisField = sortedFields.get(field);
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
        xPrevFieldMinimumExtent = prevField.getPhysicalLocation().x + prevField.getMinimumWidth() + prevField.getRightMargin();
        prevField.refreshObject();
        rectReturnValue.x = xPrevFieldMinimumExtent;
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
