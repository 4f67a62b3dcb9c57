package ch.abacus.ulc.client.pandora.misc;
import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.control.UIAFireDesignerScrollPane;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.control.UIAVFireCollapseExpandToolButton;
import ch.abacus.ulc.client.pandora.dropping.UIAVFireDragAndDrop;
import ch.abacus.ulc.client.pandora.dropping.UIAVFireDragAndDropSnappingParameters;
import ch.abacus.ulc.client.pandora.pipeline.UIAVFireClientPipeline;
import ch.abacus.ulc.shared.pandora.events.ULCFireContainerCollectionReformatParameters;
import ch.abacus.ulc.shared.pandora.events.ULCFireContainerReformatParameter;
import ch.abacus.ulc.shared.pandora.events.ULCFireFieldReformatParameter;
import ch.abacus.ulc.shared.pandora.pipeline.ULCFireObjectPipelineReadError;
import ch.abacus.ulc.shared.pandora.pipeline.ULCFireVersionNumberError;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.WeakHashMap;

/**
 * A node of the report object tree. It holds its children, the visual objects that show it, and
 * the geometry of an inner subfield window.
 */
public class UIAFireObject implements UIAFireClientServerLinkage1 {

    /**
     * Pairs a model and band context with an x and y position.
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

    private UIAFireReportView reportView;

    /**
     * WeakHashMap holds its keys weakly, so an entry can vanish once its key string is no longer
     * strongly reachable elsewhere.
     */
    WeakHashMap<String, Object> properties = new WeakHashMap<String, Object>(32);

    private UIAVFireCollapseExpandToolButton buttonCollapseExpandTool;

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

	private String nlsKey = "";

	private String path = "";

    private ch.abacus.ulc.client.pandora.pipeline.UIAVFireDragAndDropOperationData dndOperationParameter = null;

    //The line number in the current section, used for line containers or *from* lines
    private int lineNumber = 0;

    //The line number of the previous linecontainer or lines belonging to *from* lines
    private Integer previousLine = -1;

    //The line numbers of the linecontainers or lines belonging to *from* lines
    private Integer nextLine = -1;

    private boolean needsAuthorization = false;

    private String reportName = "";

    //The name of the hostprogram of the source section or *from* line
    private String source = "";

    private boolean updatingProperty = false;

    
    public static final int FIELD_VERTICAL_LOCATION_OFFSET  = 0;
    public static final int FIELD_VERTICAL_DIMENSION_ADJUSTMENT = 0;
    public static final int LINE_CONTAINER_INSET  = 1;
	
	/**
	 * The children of this object.
	 */
    private LinkedList<UIAFireObject> children = new LinkedList<UIAFireObject>();

    public static UIAFireObject createFireObject(UIAVFireClientPipeline pipeline, UIAFireReportView reportView)
            throws  ULCFireObjectPipelineReadError, ULCFireVersionNumberError {

        // The displayer is set before reading, so readOneObject runs with this view in place.
        pipeline.setReportDisplayer(reportView);
         return pipeline.readOneObject();
    }

    /**
     * Returns null when the pipeline cannot read the bytes, after printing the stack trace.
     * Version errors go on to the caller. reportView must not be null.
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

    public void setButtonCollapseExpandTool(UIAVFireCollapseExpandToolButton btnCollapseExpandTool) {
        buttonCollapseExpandTool = btnCollapseExpandTool;
    }

	/**
	 * The visualObjects variable holds all visual swing objects that represent this object on the GUI.
	 */
	ArrayList<UIAVFireDisplayObject> visualObjects = new ArrayList<UIAVFireDisplayObject>(0); //array of all visual objects that show this object
	    
	    ArrayList<VisualLocation> locations = new ArrayList<VisualLocation>(0);

    /**
     * Adds a child to the existing list of children provided it's not on the list yet
     * @param newChild
     * @return True child was added false on error (child already on list)
     */
    public boolean addChildToChildren(UIAFireObject newChild) 
    {		    	
    	// contains uses equals and walks the whole list, so each insert costs linear time.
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
    	if (children.contains(newChild)) return false;    	
    	else
    	{
    		children.addLast(newChild); 
    		return true;
    	}    
    }	

    public boolean isResizing() {
        return bResizing;
    }
    
    /**
     * @param component the component set by the layout manager
     * @return data as byte array for later retrieval on stop resizing
     */
    public byte[] getResizingData(UIAVFireDisplayObject component) {        
        ULCFireContainerCollectionReformatParameters collectionReformatParameters;
        ULCFireContainerReformatParameter reformatData;
        UIAFireObject parent;
        if (this.isField() || this.isLineContainer() || this.isSection() || this.isFieldContainer()) {
            parent = this.getParent(component.getModel(),component.getBand(),component.getSection());
            if (parent != null) {
                reformatData = parent.getFieldReformatData(null, component.getModel(), component.getBand(), component.getSection());
                collectionReformatParameters = new ULCFireContainerCollectionReformatParameters();
                collectionReformatParameters.addTarget(reformatData);
                byte[] resizingInfo = collectionReformatParameters.getSerializedRepresentation();
                return resizingInfo;
            }
        } else if (this.isLine()) {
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
        // The flag is set before the server is told and before the snapshot is taken, so code
        // reached from these calls already sees the resize in progress.
        bResizing = true;
        this.sendToServerDC(this, 14, component.getWidth(), component.getHeight());
        return this.getResizingData(component);        
    }
    
    public boolean doAlignerTest(UIAFireAlignerInfo info, int iVisualX) {		
        boolean bRetVal = true;
        // Stale visuals are dropped first so they take no part in the test. Every visual is tested
        // without stopping early, and an empty list yields true.
        cleanupVisualObjects();	
            for (UIAVFireDisplayObject visualObject : visualObjects) {
                if(!visualObject.doAlignerTest(info, iVisualX))
                    bRetVal = false;
        	}
        return bRetVal;
    }
		
    /**
     * Removes at most one detached visual (model and band both null) per call, and only when
     * another visual is still attached. A lone detached visual is kept, and with several detached
     * ones only the last found goes.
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
     * Returns the child's top offset inside this object, in visual units. Without a top, bottom or
     * middle alignment a list-layout child sits at 0. A baseline-aligned text child is lifted so
     * that all baselines meet. For example, with a line height of 30, a tallest baseline text
     * child of 20, a largest baseline descent of 5, a child descent of 3 and a child height of 16,
     * the result is 20 - (5 - 3) - 16 = 2.
     */
    public int getBaseYForField(UIAFireObject child) {
        int zoom = getDesigner().getClientDataBank().getZoomed();
        Dimension dimSize = child.getVisualSize();	
        int iFieldHeight = dimSize.height;
        int iLineHeight = getVisualSize().height;	
        int newY;
        
        // isInXYSection is also true when no section exists, so objects outside any section take
        // their stored physical y.
        if (this.isInXYSection() || this.isFieldContainer()) {
            Point locale = child.getPhysicalLocation();
            newY = child.convertVerticalUniversalToVisual(locale.y);
        } else {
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
                // Without any baseline-aligned text child, the pseudo line height falls back to
                // this object's own visual height.
                if(!bSetLineHeight) {
                    iPseudoLineHeight = iLineHeight;
                } 
                newY = 0;
                if (child.isBottomAlignment())
                    newY = iLineHeight - iFieldHeight;
                else if (child.isMiddleAlignment())
                    newY = (iLineHeight - iFieldHeight) / 2;
                else if (child.isBaseLineAlignment()) {
                    // The largest descent counts every baseline-aligned child that has a font, not
                    // only the text kinds used for the pseudo line height.
                    int iMaximumDescent = 0;	
                        LinkedList<UIAFireObject> children = getChildren();	
                    for (UIAFireObject testChild : children) {
                        if (testChild.getFont() != null)
                            if ((testChild.isBaseLineAlignment())) {
                                if (iMaximumDescent < testChild.getFont().getDescent(zoom))
                                    iMaximumDescent = testChild.getFont().getDescent(zoom);
                        }
                    }
                    // child.getFont() is read here without a null check, so a baseline-aligned
                    // text child is expected to carry a font. Other baseline-aligned children sit
                    // on the bottom like bottom-aligned ones.
                    if((child.isDataField() || child.isNLSTextField() || child.isLabelField() || child.isNewLabelType()) && child.isBaseLineAlignment()) {
                        newY = iPseudoLineHeight - (iMaximumDescent - child.getFont().getDescent(zoom)) - iFieldHeight;
                    } else
                        newY = iLineHeight - iFieldHeight;	
                 }
        }

        return newY;
    }
    
    public UIAFireDesignerScrollPane getScrollPane() {
        UIAFireDesignerScrollPane scrollPane = this.getDesigner().getScrollPane(this.getDesignerPanel());
        return scrollPane;
    }

    /**
     * Integer.MIN_VALUE from getTotalHorizontalVisualOffset means no offset is available, and then
     * nothing scrolls. Fields and containers scroll only horizontally. Lines, sections, models and
     * bands start from the caret position.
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

    public boolean hasAligner() {
        String aligner=this.getAligner();
        return aligner != null &&  aligner.length() != 0;
    }
    public boolean hasWidthAligner() {
        String aligner=this.getWidthAligner();
        return aligner != null &&  aligner.length() != 0;
    }
    
    /**
     * Depth-first, this stops at the first aligner found. An empty string counts as no aligner.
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
     * Without a width aligner a fixed 1000 is returned instead of the object's own width.
     */
    public int getMinimumWidth() {
        if(this.hasWidthAligner()){
            return this.getPhysicalSize().width;
        }
        return 1000;
    }
    /**
     * Walks up the parents until a section is found. Returns null when there is none.
     */
    public UIAFireObject getSection() {
        if (this.isSection())
        {
            return (this);
        }
        else 
        {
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
     * False only when the section has exactly one child and that child is a compact container.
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
     * A compact section is any section that is not an XY section.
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
        // Children being dragged are taken out first. They return only through the selection when
        // their drop target is this object, so objects leaving this container are left out of its
        // layout.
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
            for (UIAFireObject selected : selection) {
                if (!children.contains(selected)) {
                    UIAVFireDragAndDrop dragInfo = selected.getDraggingInfo();
                    if (dragInfo != null) {
                        UIAVFireDisplayObject target = dragInfo.getTargetObject();
                        // target must not be null here, since its pane is read at once.
                        if (target.getPane() != null && target.getPane().equals(this)) {
                            children.add(selected);
                        }
                    }
                }
            }
        }

        ArrayList<ULCFireFieldReformatParameter> fieldParams = new ArrayList<ULCFireFieldReformatParameter>(0);
        for (UIAFireObject child : children) {
            ULCFireFieldReformatParameter fieldParam;
            // Height is always the physical height, even while dragging.
            int testHeight = child.getPhysicalSize().height;
            
            boolean bDragged = false;
            UIAFireObject oldParent,newParent;
            int testX;
            int testWidth;
            int testY;
            
            // if it is currently being dragged, get the old parent first
            if (child.getDragPanel() != null) {
                // Only entries re-added from the selection can still have a drag panel. For those
                // the old parent is resolved from the model, band and section recorded when the
                // drag began.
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
                // When dropping on a line, the current physical y is kept because the line decides
                // the vertical place. x and width still come from the drag.
                if (newParent.isLine()) {
                    testY = child.getPhysicalLocation().y;
                } else {
                    testY = dragInfo.getY();
                }
            } else {
                oldParent = child.getParent(model,band,section);
                newParent = oldParent;   
                testX = child.getPhysicalLocation().x;
                testWidth = child.getPhysicalSize().width;
                testY = child.getPhysicalLocation().y;
            }

            // Stays empty when the child has no dragging info.
            String connectedAligner = "";
            if( child.getDraggingInfo() != null)
                connectedAligner = child.getDraggingInfo().getConnectedAligner();
           
            fieldParam = ULCFireFieldReformatParameter.createULCFireFieldReformatParameter(child.getName(),child.getUniqueIdentifier(),oldParent.getUniqueIdentifier(),newParent.getUniqueIdentifier(),
                                                                                           testX,testY,testWidth,testHeight,bDragged,connectedAligner);
            if (fieldParam != null) fieldParams.add(fieldParam);
        }

        ULCFireContainerReformatParameter lineParam = ULCFireContainerReformatParameter.createULCFireContainerReformatParameter(this.getName(),this.getUniqueIdentifier(),fieldParams);        
        if (lineParam != null) {
            return lineParam;
        }
        return null;
    }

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
        // Example: with a size of 100 by 20, top 2, bottom 3, left 5, right 5 and a point (50,
        // 40), the result is Rectangle(45, 38, 110, 25).
        int xInsertedObjectUniversalWidth = getPhysicalSize().width;
        int yInsertedObjectUniversalHeight = getPhysicalSize().height;
        int yTopMargin = getTopMargin();
        int yBottomMargin = getBottomMargin();
        int xLeftMargin = getLeftMargin();
        int xRightMargin = getRightMargin();
        
        // With no test point, the object's own physical location is used.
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
		// Returns false when dragging is disabled or no drag is in progress. Otherwise it returns
		// true only when snapping produced parameters.
		if (!canDrag()) return false;

        UIAVFireDragAndDrop dragInfo = this.getDraggingInfo();
        if ((dragInfo == null) || this.getDragPanel() == null) return false;
        UIAVFireDragAndDropSnappingParameters  snapParameters;
        
        // If the mouse is moved over the ruler bSkipSnappingReq = true because the ruler avoids mouse feedback.
        if (ptNewPosition.y < this.getDragPanel().getClientDataBank().getRulerHeight()) bSkipSnappingReq = true;
        
        snapParameters = dragInfo.doSnapping(this.getDragPanel(), ptNewPosition, bSkipSnappingReq);
        return snapParameters != null;        
    }

	/**
	 * The setSubfieldExtentWidth method sets the width of the subfield rectangle.
	 * 
	 * @param width the width of the subfield
	 */
	private void setSubfieldExtentWidth(Integer width) {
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
		// Replaces the Point instead of changing it, so a Point fetched earlier keeps the old
		// values.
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
		// Replaces the Dimension, so a Dimension fetched earlier keeps the old values.
		dimSubfieldExtent = new Dimension(iSubfieldWidth,iSubfieldHeight);
	}
	
	/**
	 * The getSubFieldOrigin method retrieves the coordinates of the subfield window's origin in universal units.
	 * 
	 * @return Point a point with integer values in universal coordinates
	 */
	public Point getSubFieldOrigin()
	{
		// Returns the internal instance, and changing it changes this object's subfield origin.
		return ptSubfieldOrigin;
	}
	
	/**
	 * The getSubFieldExtent method retrieves the subfield window's Extent in universal units.
	 * 
	 * @return Dimension with integer values in universal coordinates
	 */
	public Dimension getSubFieldExtent()
	{
		// Returns the internal instance, and changing it changes this object's subfield extent.
		return dimSubfieldExtent;
	}

	/**
	 * The getSubFieldOriginVisual method retrieves the coordinates of the subfield window's origin in visual units.
	 * 
	 * @return Point a point with integer values in visual coordinates
	 */
	public Point getSubFieldOriginVisual()
	{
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
		// Width goes through the horizontal conversion and height through the vertical one, as the
		// two axes may scale differently.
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
		// Unboxes its argument, so null throws a NullPointerException.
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

    public void checkPageWidth(int physX, int physWidth){
        // Only fields, line containers and field containers take part in the page-width check.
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
		// Unboxes its argument, so null throws a NullPointerException.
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
	
}
