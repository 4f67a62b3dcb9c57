/*
 * Keeps the client-side state of a report designer that hosts several projects and talks to its
 * server half through invokeULC calls. A registry of project entries links each project name to
 * its designer panel, scroll pane and scroll origin, and many server-facing methods begin by
 * resolving a project id through getProject or getReportViewForProject down to a report view.
 * Shared table data providers, aligners, configuration and zoom live in a lazily created client
 * data bank, while image updates that arrive before their view exists wait in a queue until
 * processImageRequestQueue retries them. Selections, drag results and edits arrive as encoded
 * strings or byte arrays and are applied to objects looked up by id. releaseEverything tears down
 * the whole designer and doCloseOnClient tears down one project; the designer should not be used
 * after the full release.
 */
package ch.abacus.ulc.client.pandora;

import ch.abacus.java.OSUtil;
import ch.abacus.ulc.client.IValidationSourceCheck;
import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;
import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.control.UIAFireDesignerPanel;
import ch.abacus.ulc.client.pandora.control.UIAFireDesignerScrollPane;
import ch.abacus.ulc.client.pandora.control.UIAFireMarginControl;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.control.UIAVFireDesignerPanel;
import ch.abacus.ulc.client.pandora.control.UIAVFireMarginControl;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportView;
import ch.abacus.ulc.client.pandora.control.UIAVFireRuler;
import ch.abacus.ulc.client.pandora.events.core.FireDesignerClientEventManager;
import ch.abacus.ulc.client.pandora.events.core.IFireClientEventManager;
import ch.abacus.ulc.client.pandora.floater.UIAVFireTextAreaFloater;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.misc.UIAVFireImageRequestRecord;
import ch.abacus.ulc.client.pandora.misc.UIAVFireImageRequestStore;
import ch.abacus.ulc.client.pandora.misc.UIAVFireObjectRepository;
import ch.abacus.ulc.client.pandora.panel.UIAFireAnchoringLayoutPane;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.client.pi.UIAClientServerPropertyTableComponent;
import ch.abacus.ulc.shared.pandora.actions.ULCFireActionMatch;
import ch.abacus.ulc.shared.pandora.actions.ULCFireActionMatches;
import ch.abacus.ulc.shared.pandora.events.ULCFireContainerCollectionReformatParameters;
import ch.abacus.ulc.shared.pandora.events.ULCFireFieldReformatParameter;
import ch.abacus.ulc.shared.pandora.misc.ULCFireVersionInformation;
import ch.abacus.ulc.shared.pi.IProviderConsumer;
import ch.abacus.ulc.shared.pi.IProviderFinder;
import ch.abacus.ulc.shared.pi.provider.GenericTableDataProvider;
import ch.abacus.ulc.shared.pi.provider.ILightTableDataProvider;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.shared.internal.Anything;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.JScrollPane;

/**
 * Client side part of the Fire designer.
 */
public class UIAFireDesigner extends UIAFireAnchoringLayoutPane implements IProviderFinder, IValidationSourceCheck {
    /**
     * Anchoring layout manager shared with the visual designer built in createBasicObject and
     * returned by getAnchoringLayoutManager; releaseEverything sets it to null.
     */
    ULCAnchoringLayoutManager mgr                = new ULCAnchoringLayoutManager();

    
    /**
     * Visual counterpart created by createBasicObject; many methods check it for null because it
     * exists only after that call.
     */
    private UIAVFireDesigner   designerVisualObject;
    
    /**
     * Keys of the form shared name, bar, specific name, e.g. "orders|lines"; index i here matches
     * index i in providerList and consumerList, so all three lists must grow and change together.
     */
    private ArrayList<String>           providerNameList = new ArrayList<String>();
    private ArrayList<ILightTableDataProvider> providerList = new ArrayList<ILightTableDataProvider>();
    /**
     * Parallel key and provider lists for base providers; unlike the shared lists they keep no
     * consumer, so setSharedBaseProvider only stores the provider.
     */
    private ArrayList<String>           baseProviderNameList = new ArrayList<String>();
    private ArrayList<ILightTableDataProvider> baseProviderList = new ArrayList<ILightTableDataProvider>();

    /**
     * Created on first call to getClientDataBank; code inside this class reads it through that
     * getter so the bank exists before it is used.
     */
    public UIAClientMiscDataRepository          clientDataBank;
    
    /**
     * Event manager built with this designer; doCloseOnClient releases its data for one project,
     * releaseEverything releases all of it.
     */
    FireDesignerClientEventManager eventManager = new FireDesignerClientEventManager(this);
    
    private UIAFireMarginControl          marginControl;

    /**
     * Set by setAlignerDragging while an aligner is dragged and read back by isAlignerDragging;
     * nothing else in this class changes it.
     */
    boolean                             bAlignerIsDragging = false;
    
    
    private UIAVFireTextAreaFloater     floater;
    /**
     * Last text given to setFloaterText, kept so getFloaterText can return it even when no floater
     * exists.
     */
    private String                      sFloaterText   = "";
    /**
     * Stored and returned as the same Point instance, so a caller that changes the returned point
     * changes the stored caret.
     */
    private Point                              caretPosition = new Point(0,0);
    /**
     * Consumer for each shared provider key; entry i belongs to providerNameList entry i.
     */
    private ArrayList<IProviderConsumer> consumerList = new ArrayList<IProviderConsumer>();
    
    /**
     * Starts true and is only read by isBaseLineChangesActive in this class.
     */
    boolean                             bBaseLineChanges = true;
    /**
     * Supplies the four version parts sent to the server in postInitializeState.
     */
    ULCFireVersionInformation           versionInformation = new ULCFireVersionInformation();


    /**
     * Image requests that could not be applied yet, retried by processImageRequestQueue and
     * dropped per project in doCloseOnClient.
     */
    UIAVFireImageRequestStore           imageRequests  = new UIAVFireImageRequestStore();

    /**
     * Scroll panes keyed by caller-chosen names that follow another pane's scrolling in doSlaves;
     * a second registration under the same key replaces the first.
     */
    public HashMap<String, UIAFireDesignerScrollPane> scrollSlaves = new HashMap<>(0);
    
    /**
     * Last origin set by a master scroll pane through setFireScrollOrigin; read back by
     * getFireScrollOriginX and getFireScrollOriginY.
     */
    private Point    ptScrollOrigin = new Point(0,0);
    
    private static final Logger logger =
            Logger.getLogger(UIAFireDesigner.class.getName());

    
    /**
     * Builds the visual designer with this object and the shared layout manager, and keeps it so
     * getBasicObject returns the same instance.
     */
    @Override
    protected Object createBasicObject(Anything args)
    {
        designerVisualObject = new UIAVFireDesigner(this, mgr);
        return designerVisualObject;
    }

    
    /**
     * Read by tellServer: while true, width changes are not sent to the server.
     */
    private boolean rebuilding = false;
    
    public boolean isRebuilding() { return rebuilding; }

    public void setRebuilding(boolean rebuilding) {
        this.rebuilding = rebuilding;
    }


    @Override
    public ULCAnchoringLayoutManager getAnchoringLayoutManager()
    {
        return mgr;
    }
    
    
    /**
     * Reports this pane as shared, which makes the per-project UI cleanup in the private
     * removeAllUIReferences skip it.
     */
    @Override
    public boolean isShared() {
        return true;
    }


    /**
     * Stored for callers through isVersionErrorReported and setVersionErrorReported; nothing else
     * in this class sets it.
     */
    private boolean versionErrorReported = false;

    /**
     * After the base state is set up, sends version, revision, sub-revision and build to the
     * server as four separate arguments in that fixed order.
     */
    @Override
    protected void postInitializeState() {        
        super.postInitializeState();
        
        invokeULC("sendClientVersionInfo", new Object[] {
                versionInformation.getVersion(),
                versionInformation.getRevision(),
                versionInformation.getSubRevision(),
                versionInformation.getBuild() });
    }


    /**
     * Registered projects in the order they were added; each getProject overload returns the first
     * matching entry, so a later entry with the same name or panel is never found.
     */
    public ArrayList<UIAFireProjectRegistryEntry> projectRegistry = new ArrayList<UIAFireProjectRegistryEntry>();


    /**
     * Constant false; nothing in this class reads it.
     */
    public static final boolean bDoDebugging = false;
    /**
     * Needs both the name and the panel to match; entry names must be non-null because equals is
     * called on them. Returns null when no entry matches.
     */
    public UIAFireProjectRegistryEntry getProject(String name, UIAFireDesignerPanel designerPanel) {
        for(UIAFireProjectRegistryEntry entry : projectRegistry) {
            if(entry.name.equals(name) && entry.getProjectPanel().equals(designerPanel)) { 
                return entry;
            }
        }
        return null;
    }

    /**
     * Finds an entry by its stored panel alone, using the panel's equals; null when none matches.
     */
    public UIAFireProjectRegistryEntry getProject(UIAFireDesignerPanel designerPanel) {
        for(UIAFireProjectRegistryEntry entry : projectRegistry) {
            if(entry.getProjectPanel().equals(designerPanel)) { 
                return entry;
            }
        }
        return null;
    }
    

    /**
     * Name-only lookup used by the methods that receive a project id from the server; null when
     * the name is not registered.
     */
    public UIAFireProjectRegistryEntry getProject(String name) {
        for(UIAFireProjectRegistryEntry entry : projectRegistry) {
            if(entry.name.equals(name)) { 
                return entry;
            }
        }
        return null;
    }
    
    /**
     * Does nothing when the project id is unknown.
     */
    public void setResolveDragOnServerForProject(String id, boolean bValue) {
        UIAFireProjectRegistryEntry project = getProject(id);
        if(project != null) {
            project.setResolveDragOnServer(bValue);
        }
    }
    
    /**
     * Retries every queued image; records that succeed are collected first and removed after the
     * loop, since removing from the list while iterating it would throw a
     * ConcurrentModificationException. Passing true for the queue flag keeps a failed retry from
     * being queued again, so a failing record stays in the queue just once.
     */
    public void processImageRequestQueue() {
        ArrayList<UIAVFireImageRequestRecord> records = imageRequests.getRecords();
        if(records != null) {
            ArrayList<UIAVFireImageRequestRecord> recordsToDelete = new ArrayList<>(0);
            for(UIAVFireImageRequestRecord record : records) {
                if(this.processImage(record.getObject(), record.getProject(), record.getUrlString(), true)) {
                    recordsToDelete.add(record);
                }
            }
            for(UIAVFireImageRequestRecord record : recordsToDelete) {
                records.remove(record);
            }
            imageRequests.setRecords(records);
        }
    }

    public void addImageRequestToQueue(String object, String project, String urlString) {
        imageRequests.addImageRequestRecord(object, project, urlString);
    }

    
    /**
     * Follows the project id to its registry entry, panel and report view, and returns true only
     * when the view accepts the image. A null project, any missing link or a refusal from setImage
     * returns false; a direct call then queues the request, while a call from the queue does not,
     * so repeated retries do not grow the queue.
     */
    public boolean processImage(String object, String project, String urlString, boolean bFromQueue) {
        if(project != null) {
            UIAFireProjectRegistryEntry proj = getProject(project);
            if(proj != null) {
                UIAFireDesignerPanel designerPanel = proj.getProjectPanel();
                if(designerPanel != null) {
                    UIAFireReportView reportView = designerPanel.getReportDisplayer();
                    if(reportView != null) {
                        if(reportView.setImage(object, urlString)) {
                            return true;
                        }
                    }
                }
            }
        }
        if(!bFromQueue) {
            addImageRequestToQueue(object, project, urlString);
        }
        return false;
    }


    /**
     * Entry point for an image update; a request that cannot be applied now is queued and retried
     * later by processImageRequestQueue.
     */
    public void setImage(String object, String project, String urlString) {
        processImage(object, project, urlString, false);
    }
    
    
    /**
     * Blocks the calling thread for one second before asking the server again for the image; if
     * the sleep is interrupted the request is not sent.
     */
    public void requestFutureImage(String objectId, String project) {
        try {
            Thread.sleep(1000);
            
            invokeULC("requestFutureImage", new Object[] { objectId, project } );
        } catch (InterruptedException e) {
        }
    }
    
    
    

    /**
     * Removes the image through the same registry, panel and report view chain as processImage;
     * unlike setting, a removal that cannot be applied now is not queued.
     */
    public void removeImage(String object, String project) {
        if(project != null) {
            UIAFireProjectRegistryEntry proj = getProject(project);
            if(proj != null) {
                UIAFireDesignerPanel designerPanel = proj.getProjectPanel();
                if(designerPanel != null) {
                    UIAFireReportView reportView = designerPanel.getReportDisplayer();
                    if(reportView != null) {
                        reportView.removeImage(object);
                    }
                }
            }
        }
    }

    /**
     * Three cases: a project already registered under the panel's name keeps its entry and scroll
     * origin, which is copied onto the new scroll pane; an entry holding the same panel under
     * another name is renamed and given the new scroll pane; otherwise a new entry is added with
     * name, tag and drag setting read from the panel.
     */
    public void registerProjectScrollPane(UIAFireDesignerScrollPane scrollPane, UIAFireDesignerPanel uiaFireDesignerPanel) {
        String name = uiaFireDesignerPanel.getProjectName();
        String tag  = uiaFireDesignerPanel.getProjectTag();
        boolean bDragOnServer = uiaFireDesignerPanel.isResolveDragOnServer();
        UIAFireProjectRegistryEntry proj = getProject(name);
        if(proj == null) {
            // no project of this name registered as of yet
            // see if an existing project is lurking with this stored panel...
            UIAFireProjectRegistryEntry otherMatch = this.getProject(uiaFireDesignerPanel);
            if(otherMatch != null) {
                otherMatch.setProjectName(name);
                otherMatch.scrollPane = scrollPane;
            }
            else {
                UIAFireProjectRegistryEntry newEntry = new UIAFireProjectRegistryEntry(name, tag, bDragOnServer, scrollPane, uiaFireDesignerPanel);
                projectRegistry.add(newEntry);
            }
        }
        else {
            // Read before the panel and pane are replaced, so the previous pane's origin survives
            // the swap, e.g. an origin of (0, 480) is applied to the new pane.
            Point ptOldOrigin = proj.getProjectOrigin();
            proj.projectPanel = uiaFireDesignerPanel;
            proj.scrollPane = scrollPane;
            proj.scrollPane.setFireScrollOrigin(ptOldOrigin.x, ptOldOrigin.y);
        }
    }
    


    @Override
    public UIAVFireDesigner getBasicObject()
    {
        return designerVisualObject;
    }

    /**
     * Linear search over the keys; the key is built by concatenation, so a null part becomes the
     * text null. Returns the provider at the matching index or null.
     */
    @Override
    public ILightTableDataProvider getSharedProvider(String sSharedName, String sSpecificName) {
        String sKey = sSharedName + "|" + sSpecificName;
        for (int i=0;i<this.providerNameList.size();i++) {
            if (providerNameList.get(i).equals(sKey)) {
                return providerList.get(i);
            }
        }
        return null;
    }


    /**
     * An existing key keeps its position: the provider is replaced, the old consumer, if any,
     * loses this finder and the new consumer gets it. A new key appends to all three lists at once
     * to keep their indexes aligned. The consumer must not be null because setProviderFinder is
     * called on it.
     */
    @Override
    public void setSharedProvider(IProviderConsumer consumer, String sSharedName, String sSpecificName, ILightTableDataProvider provider) {
        String sKey = sSharedName + "|" + sSpecificName;
        if (providerNameList.contains(sKey)) {
            int index = providerNameList.indexOf(sKey);
            providerList.set(index, provider);
            IProviderConsumer oldConsumer = consumerList.get(index);
            if (oldConsumer != null) {
                oldConsumer.setProviderFinder(null);
            }
            consumerList.set(index, consumer);
            consumer.setProviderFinder(this);
        }
        else {
            providerNameList.add(sKey);
            providerList.add(provider);
            consumerList.add(consumer);
            consumer.setProviderFinder(this);
        }
    }
    
    
    /* detaches the providers and consumers of the lightweight table components and drops the lists */   
    public void cleanupProviderLists() {
    	// Each provider that is a GenericTableDataProvider loses its external provider and every
    	// slot is cleared, first for base then for shared providers. Afterwards the provider, base
    	// provider and consumer lists are null while the two name lists remain, so the provider
    	// getters and setters must not run again.
    	GenericTableDataProvider baseProvider;
    	for (int i=0; i<baseProviderList.size();i++) {
    	   ILightTableDataProvider provider = baseProviderList.get(i);
    	   
    	   if (provider instanceof GenericTableDataProvider){
    		   baseProvider = (GenericTableDataProvider)provider; 
    		   baseProvider.setExternalProvider(null);
    	   }
    	   baseProviderList.set(i, null);
    	}
    	
        GenericTableDataProvider localProvider;
    	for (int i=0; i<providerList.size();i++) {
     	   ILightTableDataProvider provider = providerList.get(i);
     	   
     	   if (provider instanceof GenericTableDataProvider){
     		   localProvider = (GenericTableDataProvider)provider; 
     		   localProvider.setExternalProvider(null);
     	   }
     	   providerList.set(i, null); 
     	}
    	
    	// Detaches each consumer from this finder before its slot is cleared.
    	for (int i=0; i<consumerList.size();i++) {
         	IProviderConsumer consumer = consumerList.get(i);
         	consumer.setProviderFinder(null);
         	consumerList.set(i, null);
         }
    	
    	/** set to null the array list*/
    	consumerList = null;
    	baseProviderList = null;
    	providerList = null;
    	
    }


    /**
     * Lookup on the base lists with the same key format as getSharedProvider; null when absent.
     */
    @Override
    public ILightTableDataProvider getSharedBaseProvider(String sName, String sSpecificName) {
        String sKey = sName + "|" + sSpecificName;
        for (int i=0;i<this.baseProviderNameList.size();i++) {
            if (baseProviderNameList.get(i).equals(sKey)) {
                return baseProviderList.get(i);
            }
        }
        return null;
    }


    /**
     * Replaces the provider of an existing key in place or appends a new key and provider, keeping
     * both base lists the same length.
     */
    @Override
    public void setSharedBaseProvider(IProviderConsumer consumer, String sSharedName, String sSpecificName, ILightTableDataProvider provider) {
        String sKey = sSharedName + "|" + sSpecificName;
        if (baseProviderNameList.contains(sKey)) {
            int index = baseProviderNameList.indexOf(sKey);
            baseProviderList.set(index, provider);
        }
        else {
            baseProviderNameList.add(sKey);
            baseProviderList.add(provider);
        }
    }

    /**
     * Creates the bank with this designer as owner on the first call and returns that instance
     * afterwards; releaseEverything clears the field, so a later call would create a fresh bank.
     */
    @Override
    public UIAClientMiscDataRepository getClientDataBank() {
        if (clientDataBank != null)
            return clientDataBank;
        clientDataBank = new UIAClientMiscDataRepository(this);
        return clientDataBank;
    }

    
    /**
     * Goes through getClientDataBank, so it also creates the bank when it does not exist yet.
     */
    public ULCFireActionMatches getActions() {
        UIAClientMiscDataRepository clientDataBank = getClientDataBank();
        return clientDataBank.getActions();
    }
    
    
    @Override
    public IFireClientEventManager getEventManager() {
        return eventManager;
    }

    
    /**
     * An empty string is ignored; otherwise the bank takes the configuration and colours, lines
     * are repainted and the ruler is resized when a margin control is present. A null string
     * throws because length is called on it.
     */
    public void setConfigurationData(String sInitialization, byte colors[]) {

        if (sInitialization.length() > 0) {

            getClientDataBank().setConfigurationData(sInitialization, colors);
            
            repaintLines();

            if(getMarginControl() != null) { 
                getMarginControl().initializeRulerSize();
            }
        }
    }
    
    
    /**
     * Same steps as the two-argument form, with no colour data passed to the bank.
     */
    public void setConfigurationData(String sInitialization) {

        if (sInitialization.length() > 0) {
            
            getClientDataBank().setConfigurationData(sInitialization, null);
            
            repaintLines();

            if(getMarginControl() != null) { 
                getMarginControl().initializeRulerSize();
            }
        }
    }
    
    

    /**
     * An empty aligner string is ignored, so existing aligner data stays as it is.
     */
    public void setExportedAligners(String sAlignerInfo) {
        if (sAlignerInfo.length() > 0) {
            getClientDataBank().setAlignerData(sAlignerInfo);
        }
    }


    /**
     * This method and the two after it forward single aligner changes unchanged to the client data
     * bank, creating the bank if needed.
     */
    public void addAligner(String sAlignerInfo) {
        getClientDataBank().addAligner(sAlignerInfo);
    }


    public void removeAligner(String sAlignerName) {
        getClientDataBank().removeAligner(sAlignerName);
    }


    public void changeAligner(String sAlignerInfo) {
        getClientDataBank().changeAligner(sAlignerInfo);
    }


    public void setMarginControl(UIAFireMarginControl marginControl) {
        this.marginControl = marginControl;
    }

    
    public UIAFireMarginControl getMarginControl() {
        return marginControl;
    }
    

    /**
     * Does nothing when no report view is available.
     */
    public void repaintLines() {
        UIAFireReportView reportDisplayer = getReportDisplayer();
        if (reportDisplayer != null) {
            reportDisplayer.repaintLines();            
        }
    }
    
    
    public boolean isAlignerDragging() {
        return bAlignerIsDragging;
    }
    
    public void setAlignerDragging(boolean bFlag) {
        bAlignerIsDragging = bFlag;
    }

    
    /**
     * Walks the component tree depth-first, logging the same fixed message once for each component
     * visited.
     */
    public void clientTest(Component component, int iLevel) {
        defaultLogMessage("no test at the moment");

        if (component instanceof Container) {
            Component[] components = ((Container)component).getComponents();
            for (Component child : components) {
                clientTest(child, iLevel + 1);
            }
        }
    }

    
    /**
     * Logs at info level under this class name through logInfoMessage.
     */
    public static void defaultLogMessage(String message) {
        UIAFireDesigner.logInfoMessage(UIAFireDesigner.class, message);
    }
    
    
    /**
     * Logs the name and unique id of each selected object in the report view; a report view must
     * exist, since the result of getReportDisplayer is dereferenced.
     */
    public void clientTest() {
        defaultLogMessage("*******************");
        defaultLogMessage("Client test executes.");

        defaultLogMessage("********** HELLO, Earthling!  Received call for test in Designer!  **********");
        ArrayList<UIAFireObject> selection = getReportDisplayer().getSelectedObjects();
        for (UIAFireObject obj : selection) {
            defaultLogMessage("Object " + obj.getName() + ", id: " + obj.getUniqueIdentifier());
        }
        defaultLogMessage("********** Executing test on all objects  **********");
    }
    
    
    /**
     * Walks from the visual designer through its designer panel and the pane behind it to the
     * registry entry, returning an empty string when any link is missing.
     */
    public String getCurrentProjectName() {
        if(designerVisualObject != null) {
            UIAVFireDesignerPanel designerPanel = designerVisualObject.getDesignerPanel();
            if(designerPanel != null) {
                UIAFireDesignerPanel designerPanelUIObject = (UIAFireDesignerPanel) designerPanel.getPane();
                if(designerPanelUIObject != null) {
                    UIAFireProjectRegistryEntry project = getProject(designerPanelUIObject);
                    if(project != null) {
                        return project.getProjectName();
                    }
                }
            }
        }
        return "";
    }
    
    /**
     * Full teardown in a fixed order: providers, floater, visual objects and their data, event
     * manager, key listener, margin control, layout manager, registered UI panes, data bank, image
     * queue and project entries, and finally the base class release. Many fields end up null, so
     * the designer cannot be used afterwards.
     */
    public void releaseEverything()
    {
        cleanupProviderLists();
        baseProviderList = null;
        
    	// getFloater dereferences the visual designer, so it is only called when one exists.
    	UIAVFireTextAreaFloater floater = getBasicObject() != null ? getFloater() : null;
    	if(floater != null) {
    		floater.shutDown();
    	}
    	this.floater = null;
    	
        // The report view, its data bank and the designer panel visual objects are released before
        // the visual designer itself.
        if(designerVisualObject != null) {
            if(designerVisualObject.getReportDisplayerVisualObject() != null) { 
                designerVisualObject.getReportDisplayerVisualObject().releaseEverything();
            }
            if(designerVisualObject.getReportDisplayer() != null && designerVisualObject.getReportDisplayer().getClientDataBank() != null)
            {
                designerVisualObject.getReportDisplayer().getClientDataBank().releaseEverything();
            }
            if(designerVisualObject.getFireDesignerPanelVisualObject() != null) {
                designerVisualObject.getFireDesignerPanelVisualObject().releaseEverything();
            }
            designerVisualObject.releaseEverything();
        }
        if(eventManager != null) {
            eventManager.releaseEverything();
        }
        eventManager       = null;
        if(keyListener != null) {
            keyListener.releaseEverything();
        }
        keyListener        = null;
        if(marginControl != null) {
            marginControl.releaseEverything();
        }
        marginControl      = null;
        mgr                = null;
        providerList  = null;

        // Releases every registered pane and nulls the list, after which registerUIClientObject
        // would fail.
        removeAllUIReferences();

        if(clientDataBank != null) {
            clientDataBank.releaseEverything();
        }
        clientDataBank    = null;

        if(imageRequests != null) {
            imageRequests.releaseEverything();
        }
        imageRequests = null;
                
        // Each registry entry releases its own resources before the list is dropped.
        for(UIAFireProjectRegistryEntry entry : projectRegistry) {
            entry.releaseEverything();
        }
        projectRegistry = null;

        super.releaseAll();
    }

    
    private UIAClientServerPropertyTableComponent findPropertyInspector()
    {
        return null;
    }


    
    /**
     * This function is called from Server to shutdown the client side.
     */
    public void shutdownFire()
    {
        releaseEverything();
    }




    
    /**
     * Reads the floater from the visual designer, so createBasicObject must have run first.
     */
    public UIAVFireTextAreaFloater getFloater() {
        return this.getBasicObject().getFloater();
    }

    
    /**
     * Keeps the text for getFloaterText and also pushes it to the floater held in this object's
     * field when that field is set.
     */
    public void setFloaterText(String sContents) {
        this.sFloaterText = sContents;
        if (floater != null) {
            floater.setText(sContents);
        }
    }


    public String getFloaterText() {
        return sFloaterText;
    }


    public static void conditionalDebug(String name) {
        if(name == null) return;
    }


    /**
     * Panes registered by registerUIClientObject and released either all at once by
     * removeAllUIReferences or per project by its private overload; add does not check for
     * duplicates, so a pane can appear twice.
     */
    ArrayList<UIAFireAnchoringLayoutPane> uiObjects = new ArrayList<>(0);
    public void registerUIClientObject(UIAFireAnchoringLayoutPane uiaFireAnchoringLayoutPane) {
        uiObjects.add(uiaFireAnchoringLayoutPane);
    }

    /**
     * Calls releaseAll on each non-null pane and then drops the list, so it can run only once;
     * removeUIReference checks for the null list afterwards.
     */
    public void removeAllUIReferences() {
        for(UIAFireAnchoringLayoutPane obj : uiObjects) {
            if(obj != null) { 
                obj.releaseAll();
            }
        }
        uiObjects = null;
    }

    public void removeUIReference(UIAFireAnchoringLayoutPane uiObject) {
        if(uiObjects != null) { 
            uiObjects.remove(uiObject);
        }
    }

    
    /**
     * This getter and the setter below delegate to the visual designer and need it to exist.
     */
    public UIAFireObject getLastMouseDownObject() {
        return getBasicObject().getLastMouseDownObject();
    }

    
    public void setLastMouseDownObject(UIAFireObject obj) {
        getBasicObject().setLastMouseDownObject(obj);
    }


    /**
     * Asks the data bank, which getClientDataBank creates on demand.
     */
    public boolean isMaxLinesHeightDisplayState() {
        return getClientDataBank() != null && getClientDataBank().isMaxLinesHeightDisplayState();
    }


    /**
     * On a Mac the Command (meta) key plays the role of Control, so only meta counts there;
     * elsewhere only the Control key counts.
     */
    public static boolean isControlKeyDown(KeyEvent keyEvent) {
        boolean bMac = OSUtil.isMac();

        boolean bControl = keyEvent.isControlDown();
        boolean bMeta    = keyEvent.isMetaDown();

        return bMac ? bMeta : bControl;
    }


    /**
     * Same rule on a modifier bit mask: with CTRL_DOWN_MASK set and META_DOWN_MASK clear, the
     * result is true on other systems and false on a Mac.
     */
    public static boolean isControlKeyDown(int keyFlags) {
        boolean bMac = OSUtil.isMac();

        boolean bControl = (keyFlags & MouseEvent.CTRL_DOWN_MASK)  != 0;
        boolean bMeta    = (keyFlags & MouseEvent.META_DOWN_MASK)  != 0;

        return bMac ? bMeta : bControl;
    }
    
    
    /**
     * Asks each registered project to run its own scroll pane debugging.
     */
    public void doDebugScrollPanes() {
        for(UIAFireProjectRegistryEntry project : projectRegistry) {
            project.doDebugScrollPanes();
        }
    }

    
    /**
     * Assumes the panel is registered, since the lookup result is dereferenced without a null
     * check.
     */
    public UIAFireDesignerScrollPane getScrollPane(UIAFireDesignerPanel designerPanel) {
        UIAFireProjectRegistryEntry project = getProject(designerPanel);
        return project.getScrollPane();
    }
    
    
    /**
     * The byte array is decoded into one record per moved field with new position, size and old
     * and new parent ids, and each record is applied to the object with that id. The
     * connectedAligner argument is overwritten per field from the object's dragging info, or the
     * empty string when there is none, before its aligner info is looked up.
     */
    public void resolveDragOnClient(int iDragTest, byte[] newChildPositionsAndSizes, ArrayList<UIAFireObject> selection, ArrayList<UIAVFireDisplayObject> targets, String connectedAligner, byte[] alignmentHints) {
        int id;
        int x;
        int y;
        int cx;
        int cy;
        int oldParentId;
        int newParentId;

        ULCFireContainerCollectionReformatParameters m_LineReformatData = new ULCFireContainerCollectionReformatParameters(newChildPositionsAndSizes);
        ArrayList<ULCFireFieldReformatParameter> fields = m_LineReformatData.getFields();
        
        for(ULCFireFieldReformatParameter field : fields) {
            id = field.getUniqueId();
            x = field.getUniversalX();
            y = field.getUniversalY();
            cx = field.getUniversalWidth();
            cy = field.getUniversalHeight();
            oldParentId = field.getOldParentId();
            newParentId = field.getNewParentId();            

            UIAFireObject currentObj   = this.getReportDisplayer().getObjectRepository().getObject(id);
            UIAFireObject newParentObj = this.getReportDisplayer().getObjectRepository().getObject(newParentId);
            
            connectedAligner = "";
            if(currentObj != null && currentObj.getDraggingInfo() != null) {
                connectedAligner = currentObj.getDraggingInfo().getConnectedAligner();
            }
            UIAFireAlignerInfo connectedAlignerInfo = getClientDataBank().getAlignerInfo(connectedAligner);

            // When the parent ids differ, the object is detached from the old parent looked up by
            // id.
            if(oldParentId != newParentId)
            {
                UIAFireObject oldParent = this.getReportDisplayer().getObjectRepository().getObject(oldParentId);
                oldParent.removeChild(currentObj);
            }

            // The object's own aligner is dropped when the move breaks it: for a left or centre
            // aligner a changed x, otherwise a changed right edge. Example: a right-aligned object
            // at x 100 with width 50 ends at 150; a new x of 110 with width 40 still ends at 150,
            // so it keeps the aligner.
            boolean bRemoveAligner = false;
            if(currentObj != null) {
                if(currentObj.hasAligner()) {
                    UIAFireAlignerInfo aligner = getClientDataBank().getAlignerInfo(currentObj.getAligner());
                    if(aligner != null) {
                        if(x != currentObj.getPhysicalLocation().x && (aligner.isLeftAligned() || aligner.isCenterAligned())) {
                            bRemoveAligner = true;
                        }
                        else if(!aligner.isLeftAligned() && !aligner.isCenterAligned() && x+cx != currentObj.getPhysicalLocation().x+currentObj.getPhysicalSize().width) {
                            bRemoveAligner = true;
                        }
                    }
                }
                // The new location and size are applied only after the old values were compared
                // above.
                currentObj.setPhysicalLocation(x, y);
                currentObj.setPhysicalSize(cx, cy);

                String aligner = currentObj.getAligner();
                // An aligner equal to the one the object is being dropped onto is kept, so
                // dropping onto the same aligner does not detach it.
                if(bRemoveAligner && currentObj.hasAligner() && !connectedAligner.equals(aligner)) {
                    
                    UIAFireAlignerInfo fireAligner = currentObj.getClientDataBank().getAlignerInfo(aligner);
                    if(fireAligner != null) {
                        fireAligner.removeAttachedObject(currentObj);
                    }
                    currentObj.setAligner("");
                }
                // Any non-blank width aligner is cleared after a move, and that aligner forgets
                // the object.
                String widthAligner = currentObj.getWidthAligner();

                if(widthAligner != null && widthAligner.trim().length() > 0) {
                    UIAFireAlignerInfo fireAligner = currentObj.getClientDataBank().getAlignerInfo(widthAligner);
                    if(fireAligner != null) {
                        fireAligner.removeAttachedObject(currentObj);
                    }
                    currentObj.setWidthAligner("");
                }


                // A drag test value of 0 triggers a light refresh of each moved object.
                if(iDragTest == 0) {
                    currentObj.lightRefreshObject();
                }
                // Only dragged fields with a known connected aligner are attached to it, placed by
                // dressUpWithAligner and refreshed again.
                if(field.isDragged() && connectedAlignerInfo != null) {
                    connectedAlignerInfo.addAlignedDisplayObject(currentObj);
                    dressUpWithAligner(currentObj, newParentObj, connectedAlignerInfo);
                    currentObj.lightRefreshObject();
                }
            }
        }
        // Reformat data is reset after all fields are applied, then the report view display is
        // updated once for the whole batch.
        m_LineReformatData.reset();

        this.getReportDisplayer().updateDisplay();
    }
    

    /**
     * Dress object location up with an aligner and set the X
     * location accordingly.
     *
     * object  the object being assigned to a new aligner
     * target  the object that represents the y location
     * newAlignerInfo  the object to be assigned
     */
    public void dressUpWithAligner(UIAFireObject object, UIAFireObject target, UIAFireAlignerInfo newAlignerInfo) {
        // Nothing happens without an aligner. The location is set again to its current value, the
        // required size for the field is computed, and doLocations places the object at its old x
        // and current y.
        if (newAlignerInfo != null) {
            Point ptOldLocation = object.getPhysicalLocation();
            object.setPhysicalLocation(ptOldLocation.x, ptOldLocation.y);
            int y = object.getPhysicalLocation().y;

            object.getRequiredSizeForDataOrLabelField();
            object.doLocations(ptOldLocation.x, y);
        }
    }


	/**
	 * Returns 0 when the project, its report view or its repository is missing.
	 */
	public int getMaximumPhysicalLineWidth(String projId) {
		UIAFireReportView reportView = getReportViewForProject(projId);
		if(reportView != null) {
			UIAVFireObjectRepository repository = reportView.getObjectRepository();
			if(repository != null) {
				return repository.getMaximumPhysicalLineWidth();
			}
		}
		return 0;
	}
	
	/**
	 * Sends the new default width to the margin control and to the visual designer, each only when
	 * it exists.
	 */
	public void doWidthChange(String projId, int defaultLineWidth) {		
        if(this.marginControl != null) {
        	this.marginControl.doWidthChange(defaultLineWidth);
        }
        if(this.designerVisualObject != null) {
        	this.designerVisualObject.doWidthChange(defaultLineWidth);
        }
	}
	
	/**
	 * Sends a width change to the server unless a rebuild is in progress, so changes made while
	 * rebuilding are not echoed back.
	 */
	public void tellServer(String projId, int lineWidth) {
		if(rebuilding == false) {
			invokeULC("doWidthChange", new Object[] { projId, lineWidth});
		}
	}

	/**
	 * Default width for the project currently shown, looked up by its name; the empty string is
	 * passed when no project can be resolved.
	 */
	public int getDefaultLineWidth() {
		String projectName = getCurrentProjectName();
		return getClientDataBank().getDefaultLineWidth(projectName);
	}

	/**
	 * Clears the ruler's active aligner, lets the aligner information manager refresh its visual
	 * objects against the ruler, then repaints; the work is skipped when a link in the visual
	 * designer, margin control and ruler chain is missing.
	 */
	public void updateMarginControl() {
        if(this.designerVisualObject != null) {
        	UIAVFireMarginControl marginControl = this.designerVisualObject.getMarginControl();
        	if(marginControl != null) {
        		UIAVFireRuler ruler = marginControl.getRuler();
        		if(ruler != null) {
        			if(ruler.getRuler() != null) {
        				ruler.getRuler().setActiveAligner(null);
        			}
        			getClientDataBank().getClientAlignerInformationManager().refreshVisualObjects(ruler.getRuler());
        			
        			ruler.repaint();
        		}
        	}
        }
		
	}


	public boolean isVersionErrorReported() {
		return versionErrorReported;
	}


	public void setVersionErrorReported(boolean versionErrorReported) {
		this.versionErrorReported = versionErrorReported;
	}


	/**
	 * Set through setBeingLayedOut and read through isBeginLayedOut; no other code in this class
	 * changes it.
	 */
	private boolean beginLayedOut = false;


	public boolean isBeginLayedOut() {
		return beginLayedOut;
	}


	public void setBeingLayedOut(boolean b) {
		this.beginLayedOut = b;
	}


	public int getPanelTitleHeight() {
		return getClientDataBank().getPanelTitleHeight();
	}

    /**
     * Returns false for any target.
     */
    @Override
    public boolean validationCheck(UIComponent target)
    {
    	return false;
    }


    /**
     * Runnable that, when run, shows or hides the selection state of each non-null object in its
     * list.
     */
    static class UIASetClientBatch implements Runnable {
        ArrayList<UIAFireObject> selection = new ArrayList<>(0);
        boolean bSelectState = false;
        
        public UIASetClientBatch(ArrayList<UIAFireObject> selection, boolean bSelectState) {
            this.selection = selection;
            this.bSelectState = bSelectState;
        }

        public void doIt() {
            for(UIAFireObject obj : selection) {
                if(obj != null) {
                    obj.showSelected(bSelectState);
                }
            }
        
        }
        @Override
        public void run() {
            doIt();
        }
    }

    /**
     * Shows or hides each non-null object and remembers the last one. When selecting, the last
     * object is activated at the view's current x only for a one-entry selection: a non-null last
     * object means the list is not empty, so both halves of the condition require a size of one.
     */
    public void doClientSelection(UIAFireReportView reportView, ArrayList<UIAFireObject> selection, boolean bSelectState, boolean bUpdateCaretOnServer) {
        if(reportView == null) {
            return;
        }

        UIAFireObject lastSelected = null;
        for(UIAFireObject obj : selection) {
            if(obj != null) {
                obj.showSelected(bSelectState);
                lastSelected = obj;
            }
        }
        if(lastSelected != null && bSelectState) {
            if((lastSelected.isLine() && selection.size() <=1 || selection.size() == 1) && lastSelected.getVisualObject(0) != null ) {
                reportView.doActivation(lastSelected.getVisualObject(0), reportView.getCurrentPosition().x, bUpdateCaretOnServer);
            }
        }
    }
    
    
    /**
     * Returns null when the project is not registered or has no panel; otherwise the panel's
     * report view, which may itself be null.
     */
    public UIAFireReportView getReportViewForProject(String projId) {
        UIAFireProjectRegistryEntry proj = getProject(projId);

        if(proj == null) {
            return null;
        }
        
        UIAFireDesignerPanel projPanel = proj.getProjectPanel();
        if(projPanel == null) {
            return null;
        }
        
        UIAFireReportView reportView = projPanel.getReportDisplayer();
        return reportView;
    }

    
    /**
     * Expects the count, a bar, then each id followed by a bar, e.g. "2|15|27|" selects ids 15 and
     * 27; unknown ids and repeats are skipped. A first object that is a line under a section gets
     * the left margin added to x before x is converted from universal to visual units and stored
     * as the view's current x. The three-argument form then parses the string again and applies
     * the selection.
     */
    public void setClientSelection(String projId, String sSelection, boolean bUpdateCursor, int xPos) {
        UIAFireReportView reportView = getReportViewForProject(projId);
        if(reportView == null) { 
            return;
        }
        
        // Each pass searches for the next bar after the previous one, so a missing bar after the
        // last id makes substring fail, and a non-numeric part throws NumberFormatException.
        int iMatchVBar = sSelection.indexOf('|');
        int iLength    = Integer.parseInt(sSelection.substring(0, iMatchVBar));
        ArrayList<UIAFireObject> selection = new ArrayList<UIAFireObject>(0);
        
        for(int i=0; i<iLength; i++) {
            int iMatchNextVBar = sSelection.indexOf('|', iMatchVBar+1);
            String sUniqueID = sSelection.substring(iMatchVBar+1, iMatchNextVBar);
            UIAVFireObjectRepository repository = reportView.getObjectRepository();
            if(repository != null) {
                UIAFireObject obj = repository.getObject(Integer.parseInt(sUniqueID));
                if(obj != null) {
                    if(!selection.contains(obj)) {
                        selection.add(obj);
                    }
                }
            }
            iMatchVBar = iMatchNextVBar;
        }
        
        if(!selection.isEmpty() && selection.get(0) != null) {
            UIAFireObject obj = selection.get(0);
            if(obj.isLine() && obj.isGrandParentSection(null, null, null)) {
                xPos += obj.getClientDataBank().getLeftMargin();
            }                
        }

        xPos = reportView.getClientDataBank().convertHorizontalUniversalToVisual(xPos);

        reportView.getCurrentPosition().x = xPos;
        setClientSelection(projId, sSelection, bUpdateCursor);
    }

    /**
     * Deselects the previous selection first, then builds the new list from the encoded string,
     * stores it in the view and selects it, so objects present in both lists end up shown as
     * selected.
     */
    public void setClientSelection(String projId, String sSelection, boolean bUpdateCursor) {
        UIAFireReportView reportView = getReportViewForProject(projId);
        if(reportView == null) { 
            return;
        }
        
        ArrayList<UIAFireObject> oldSelection = reportView.getSelectedObjects();

        if(oldSelection != null) {
            doClientSelection(reportView, oldSelection, false, bUpdateCursor);
        }
        
        int iMatchVBar = sSelection.indexOf('|');
        int iLength    = Integer.parseInt(sSelection.substring(0, iMatchVBar));
        ArrayList<UIAFireObject> selection = new ArrayList<UIAFireObject>(0);
        
        for(int i=0; i<iLength; i++) {
            int iMatchNextVBar = sSelection.indexOf('|', iMatchVBar+1);
            String sUniqueID = sSelection.substring(iMatchVBar+1, iMatchNextVBar);
            UIAVFireObjectRepository repository = reportView.getObjectRepository();
            if(repository != null) {
                UIAFireObject obj = repository.getObject(Integer.parseInt(sUniqueID));
                if(obj != null) {
                    if(!selection.contains(obj)) {
                        selection.add(obj);
                    }
                    
                }
            }
            iMatchVBar = iMatchNextVBar;
        }

        reportView.setSelectedObjects(selection);
        doClientSelection(reportView, selection, true, bUpdateCursor);
    }
        

    /**
     * Scans all initial action matches; when several match the key code and modifiers, the last
     * one wins because the loop does not stop early. A key with no matching entry gives 0.
     */
    public int getKeyDefinedAction(int iCode, boolean bShift, boolean bControl, boolean bAlt) {
        ULCFireActionMatch[] matches = getClientDataBank().getActions().getInitialMatches();
        int iAction = 0;
        for(ULCFireActionMatch match : matches) {
            if( iCode == match.iCode &&
                bControl == match.bControl &&
                bShift == match.bShift &&
                bAlt == match.bAlt )
            {
                iAction = match.iAction;
            }
        }
        return iAction;
    }

    public Point getCaretPosition() {
        return caretPosition;
    }
    
    public void setCaretPosition(Point pt) {
        caretPosition = pt;
    }
    
    public void setEditing(boolean bEditing) {
        invokeULC("setEditing", new Object[] { bEditing } );
    }

    /**
     * Forwards the action with the floater's current line count inserted between the size and the
     * contents; a floater must exist because its line count is read.
     */
    public void doAction(int iAction, int width, int height, String sContents, String sDimensions) {
        invokeULC("doServerAction", new Object[] {iAction, width, height, getFloater().getLineCount(), sContents, sDimensions } );
    }


    /**
     * Before ending the edit, children of the line panel that holds the floater are resynced: each
     * child's stored x is replaced by its panel's current x while its stored y is kept, and the
     * pane's children are sorted again. A floater inside a field panel is traced one level up to
     * its line panel.
     */
    public void exitField(UIAVFireTextAreaFloater floater, int objId, int width, int height, String sContents, String sDimensions, int linecount, int code, int targetObject) {
        if(floater != null) {
            Container container = floater.getParent();
            // determine if we're part of a new subpanel
            if(container instanceof UIAVFireFieldPanel) {
                container = container.getParent();
            }
            if(container instanceof UIAVFireLinePanel) {
                UIAVFireLinePanel parentLine = (UIAVFireLinePanel) container;
                UIAFireObject model   = parentLine.getModel();
                UIAFireObject band    = parentLine.getBand();
                UIAFireObject section = parentLine.getSection();
                UIAVFireDisplayObjectList sortedChildren = parentLine.sortChildren();
                for(UIAFireObject child : sortedChildren.getObjects()) {
                    UIAVFireDisplayObject childPanel = child.getVisualObject(model, band, section);
                    if(childPanel != null) {
                        // Without a stored visual location the child starts at (0, 0), so its
                        // stored y becomes 0.
                        Point pt = new Point(0,0);
                        if(child.getVisualLocation(model, band) != null) {
                            pt = child.getVisualLocation(model, band);
                        }
                        pt.x = childPanel.getLocation().x;
                        child.setVisualLocation(pt.x, pt.y, model, band, section);
                        childPanel.setVisualLocation(pt.x, pt.y);
                    }
                }
                parentLine.getPane().sortChildren();
            }
        }
        // The server is told after the resync; then the floater is removed from its parent and
        // loses its panel.
        invokeULC("endEditing", new Object[] {objId, width, height, linecount, sContents, sDimensions, code, targetObject } );
        if(floater != null) {
            Container container = floater.getParent();
            if(container != null) {
                container.remove(floater);
            }
            floater.setPanel(null);
        }
        
    }


    /**
     * Size boxes of every project are cleared before the zoom changes; after the bank takes the
     * new zoom, each view updates its field fonts and display, and lines are repainted last.
     * Projects without a name or report view are skipped.
     */
    public void setZoom(int zoom) {
        for(UIAFireProjectRegistryEntry entry : projectRegistry) {
            String projId = entry.getProjectName();
            if(projId != null) {
                UIAFireReportView reportView = getReportViewForProject(projId);
                if(reportView != null) {
                    reportView.clearSizeBoxes();
                }
            }
        }
        
        getClientDataBank().setZoom(zoom);
        
        for(UIAFireProjectRegistryEntry entry : projectRegistry) {
            String projId = entry.getProjectName();
            if(projId != null) {
                UIAFireReportView reportView = getReportViewForProject(projId);
                if(reportView != null) {
                    reportView.updateFieldFonts(zoom);
                    reportView.getReportDisplayer().updateDisplay();
                }
            }
        }

        repaintLines();
    }


    /*
     * Sends the floater contents back to the server, or reports a failure when there is no floater.
     */
    public void doSaveOnClient(String key) {
        // Success sends six values: key, text, required width and height, line count and field
        // dimensions on exit; without a floater only the key goes with the failure callback.
        UIAVFireTextAreaFloater floater = getFloater();
        if(floater != null) {
            Object[] obj = new Object[6];
            obj[0] = key;
            obj[1] = floater.getText();
            Dimension dimSizeRequired = floater.getSizeRequired();
            String sFieldDimensionsOnExit = floater.getFieldDimensionsOnExit();
            obj[2] = dimSizeRequired.width;
            obj[3] = dimSizeRequired.height;
            obj[4] = floater.getLineCount();
            obj[5] = sFieldDimensionsOnExit;

            invokeULC("doSuccessSaveProjectCallback", obj);
        }
        else {
            Object[] obj = new Object[1];
            obj[0] = key;
            invokeULC("doFailSaveProjectCallback", obj );
        }
    }
    

    /**
     * Does nothing for an unknown id. The panel and report view visual objects are read before the
     * project's UI panes are released, then event data, the bank's project state and those visual
     * objects are freed. Registry cleanup runs only while the visual designer exists, and
     * releaseProjectPointers runs once the last project is gone.
     */
    public void doCloseOnClient(String projId) {
        UIAFireProjectRegistryEntry proj = getProject(projId);
        if(proj != null) {
            UIAVFireDesignerPanel           fireDesignerPanelVisualObject = null;
            UIAVFireReportView              reportDisplayerVisualObject   = null;
    
            UIAFireDesignerPanel designerPanel = proj.getProjectPanel();
            if(designerPanel != null) {
                fireDesignerPanelVisualObject = designerPanel.getBasicObject();
                if(fireDesignerPanelVisualObject != null) {
                    reportDisplayerVisualObject = fireDesignerPanelVisualObject.getReportDisplayerVisualObject();
                }
            }
            
            removeAllUIReferences(proj);        // for this project, release everything but shared objects
            
            if(eventManager != null) {
                eventManager.releaseEverything(proj);
            }

            if(clientDataBank != null) {
                clientDataBank.closeProject();
            }

            if(reportDisplayerVisualObject != null) {
                reportDisplayerVisualObject.releaseEverything();
            }            
            if(fireDesignerPanelVisualObject != null) {
                fireDesignerPanelVisualObject.releaseEverything();
            }

            if(designerVisualObject != null) { 
                designerVisualObject.getAuxiliaryTool().releaseTemporaryData();        // release storage created here for this project
                designerVisualObject.setLastMouseDownObject(null);        // release last mouse down object
                if(marginControl != null) {
                    marginControl.closeProject();
                }
                proj.releaseEverything();

                // Removing the entry also drops its queued images, so the queue holds no requests
                // for a closed project.
                projectRegistry.remove(proj);
                imageRequests.releaseProjectRecords(projId);

                projectRegistry.trimToSize();
                
                if(projectRegistry.size() == 0) {
                    releaseProjectPointers();
                }
            }

        }
    }

    
    /**
     * Picks non-shared panes whose designer panel is null or equals this project's panel,
     * collecting them first so the list is not changed while it is iterated; each is then released
     * and removed. Panes without a designer panel are released by whichever project closes first.
     */
    private void removeAllUIReferences(UIAFireProjectRegistryEntry proj) {
        ArrayList<UIAFireAnchoringLayoutPane> deletions = new ArrayList<>(0);
        for(UIAFireAnchoringLayoutPane obj : uiObjects) {
            if(obj != null && !obj.isShared()) {
                if(obj.getDesignerPanel() == null || obj.getDesignerPanel().equals(proj.getProjectPanel())) {
                    deletions.add(obj);
                }
            }
        }
        for(UIAFireAnchoringLayoutPane obj : deletions) {
            obj.removeUIAVReferences();
            obj.releaseAll();
            uiObjects.remove(obj);
        }
    }


    public int getFireScrollOriginX() {
        return ptScrollOrigin.x;
    }

    public int getFireScrollOriginY() {
        return ptScrollOrigin.y;
    }

    
    /**
     * For a master pane with a registered project, returns a copy of the project's origin;
     * otherwise the pane's own stored origin.
     */
    public Point getFireScrollOrigin(UIAFireDesignerScrollPane scrPane) {
        if(scrPane.isMaster()) {
            UIAFireProjectRegistryEntry proj = getProject(scrPane.getFireDesignerPanel());
            if(proj != null) {
                return new Point(proj.getProjectOrigin());                
            }
        }
        return new Point(scrPane.getFireScrollOriginX(), scrPane.getFireScrollOriginY());
    }
    
    /**
     * Master panes also set the designer-wide origin and the project's origin; every pane records
     * x and y itself.
     */
    public void setFireScrollOrigin(UIAFireDesignerScrollPane scrPane, int x, int y) {
        if(scrPane.isMaster()) {
            ptScrollOrigin = new Point(x, y);
            UIAFireProjectRegistryEntry proj = getProject(scrPane.getFireDesignerPanel());
            if(proj != null) {
                proj.setProjectOrigin(ptScrollOrigin);                
            }
        }
        scrPane.setFireScrollOriginY(y);
        scrPane.setFireScrollOriginX(x);
    }



    public boolean isBaseLineChangesActive() {
        return bBaseLineChanges;
    }

    /**
     * The map is public, so this method and the ones below check it for null.
     */
    public void registerScrollSlave(String key, UIAFireDesignerScrollPane pane) {
        if(scrollSlaves != null) {
            scrollSlaves.put(key, pane);
        }
    }
    
    public void removeScrollSlave(String key) {
        if(scrollSlaves != null) {
            scrollSlaves.remove(key);
        }
    }
    
    /**
     * Moves each non-master registered pane to follow the given position: a horizontal slave takes
     * x, a vertical slave takes y, and the other coordinate keeps the pane's own view position.
     * Example: a horizontal-only slave at (0, 40) given x 120 and y 300 goes to (120, 40). Panes
     * with vertical notifications first reinitialise their scroll bars.
     */
    public void doSlaves(int x, int y) {
        if(scrollSlaves != null) {
            for(UIAFireDesignerScrollPane uiaFireDesignerScrollPane : scrollSlaves.values() ) {
                if(!uiaFireDesignerScrollPane.isMaster()) {
                    if(uiaFireDesignerScrollPane.isVerticalNotifications() || uiaFireDesignerScrollPane.isMaster()) {
                        UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane slaveVisualObject = (UIAFireDesignerScrollPane.UIAVFireDesignerScrollPane) uiaFireDesignerScrollPane.getBasicScrollPane();
                        slaveVisualObject.initializeEventDispatcherScrollBars();
                    }
                    JScrollPane slaveVisualObject = uiaFireDesignerScrollPane.getBasicScrollPane();
                    if(slaveVisualObject != null) { 
                        Point pt = slaveVisualObject.getViewport().getViewPosition();
                        if(uiaFireDesignerScrollPane.isHorizontalSlave() && pt.x != x) {
                            pt.x = x;
                        }
                        if(uiaFireDesignerScrollPane.isVerticalSlave() && pt.y != y) {
                            pt.y = y;
                        }
                        uiaFireDesignerScrollPane.setFireScrollOrigin(pt.x, pt.y);
                        slaveVisualObject.getViewport().setViewPosition(new Point(pt.x, pt.y));
                    }
                }
            }
        }
    }


    /**
     * Ignored when the project has no report view.
     */
    public void externalSetFocus(String project, String id) {
        UIAFireReportView reportView = getReportViewForProject(project);
        if(reportView != null) {
            reportView.setFocus(id);
        }
    }
    
    public static Logger getLogger() {
        return logger;
    }

    
    /**
     * Messages read as the class simple name then the text, e.g. "Class Foo = done"; the severe
     * forms prefix "Severe Error." and the exception forms append " Exc: " with the exception's
     * string value.
     */
    public static void logInfoMessage(Class c, String sMessage) {
        logger.info("Class " + c.getSimpleName() + " = " + sMessage);
    }

    
    public static void logSevereMessage(Class c, String sMessage) {
        logger.severe("Severe Error. Class " + c.getSimpleName() + " = " + sMessage);
    }

    
    public static void logInfoMessage(Class c, Exception e, String sMessage) {
        logger.info("Class " + c.getSimpleName() + " = " + sMessage + " Exc: " + e);
    }

    
    public static void logSevereMessage(Class c, Exception e, String sMessage) {
        logger.severe("Severe Error. Class " + c.getSimpleName() + " = " + sMessage + " Exc: " + e);
    }

}
