/*
 * Keeps the client-side model of a report layout and turns byte buffers into changes to it, while
 * tracking selection, size boxes, caret position and which objects need repainting. Each incoming
 * buffer (a full definition, object lists, inserts, deletes, property updates or instruction
 * batches) is decoded by a UIAVFireClientPipeline into the shared objectRepository and
 * fontRepository. The object tree is then changed and redrawn in one of two ways:
 * buildUserInterface rebuilds everything from topObject, or an
 * initializeRepainting/doObjectRepainting pair lays out only the ancestors collected in between.
 * Most entry points save the last selected object's id first and look it up again at the end, so
 * the field points at whatever instance the repository now holds for that id. Key presses are
 * mapped to designer-defined action codes that drive the navigation manager or client-side line
 * edits, and context menus are copied into one shared popup whose actions call back through
 * invokeULC.
 */
package ch.abacus.ulc.client.pandora.control;

import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.ulc.client.image.IImage;
import ch.abacus.ulc.client.image.ImageInMemory;
import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.UIAFireProjectRegistryEntry;
import ch.abacus.ulc.client.pandora.UIAVFireDisplayObjectList;
import ch.abacus.ulc.client.pandora.UIAVFireNavigationManager;
import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;
import ch.abacus.ulc.client.pandora.aligner.UIAVFireAlignerPanel;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.events.FireAlignerChangedEvent;
import ch.abacus.ulc.client.pandora.events.listeners.UIAVFireFieldContainerAlignerChangeListener;
import ch.abacus.ulc.client.pandora.floater.UIAVFireTextAreaFloater;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.misc.UIAVFireFontRepository;
import ch.abacus.ulc.client.pandora.misc.UIAVFireObjectRepository;
import ch.abacus.ulc.client.pandora.panel.UIAFireAnchoringLayoutPane;
import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLineContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireNewTitlePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionPanel;
import ch.abacus.ulc.client.pandora.pipeline.UIAVFireClientInsertObjectEntry;
import ch.abacus.ulc.client.pandora.pipeline.UIAVFireClientObjectUpdateToDo;
import ch.abacus.ulc.client.pandora.pipeline.UIAVFireClientPipeline;
import ch.abacus.ulc.client.pandora.sizebox.UIAVFireSizeBoxMap;
import ch.abacus.ulc.client.pandora.sizebox.UIAVFireSizeboxes;
import ch.abacus.ulc.shared.pandora.aligner.ULCFireAlignerSettings;
import ch.abacus.ulc.shared.pandora.comm.automation.FireUpdateCode;
import ch.abacus.ulc.shared.pandora.comm.automation.FireUpdateInstruction;
import ch.abacus.ulc.shared.pandora.comm.automation.FireUpdateInstructions;
import ch.abacus.ulc.shared.pandora.comm.automation.FireUpdateParameter;
import ch.abacus.ulc.shared.pandora.events.ULCFireContainerCollectionReformatParameters;
import ch.abacus.ulc.shared.pandora.misc.FirePropertyRegister;
import ch.abacus.ulc.shared.pandora.pipeline.ULCFireObjectPipelineReadError;
import ch.abacus.ulc.shared.pandora.pipeline.ULCFireVersionNumberError;

import com.ulcjava.base.client.UIMenu;
import com.ulcjava.base.client.UIPopupMenu;
import com.ulcjava.base.shared.internal.Anything;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Pane side of the report view; createBasicObject builds the Swing view and hands it this pane's
 * own anchoring layout manager, so registrations made in buildUserInterface and the view's layout
 * use one instance.
 */
public class UIAFireReportView extends UIAFireAnchoringLayoutPane  {
	/**
	 * Replaced by resetData and set to null by both release methods; doReportDefinition calls
	 * releaseAlmostEverything and then resetData, so a fresh manager exists before the build runs.
	 */
	public UIAVFireNavigationManager navigationManager = new UIAVFireNavigationManager(this);
	/**
	 * Set by addSelection; rebuild methods save its unique id and re-fetch it afterwards, so it
	 * becomes null when that id no longer resolves in the repository.
	 */
	UIAFireObject lastSelectedObject;
	/**
	 * Only stored and returned here; cleared in releaseEverything.
	 */
	private Component theLastCtrlSelection;
	/**
	 * Grid spacing in points used by adjustPointForGridSnap; it starts at 8 and changes only
	 * through the private setter.
	 */
	int m_gridSize = 8;
	/**
	 * False by default, so adjustPointForGridSnap leaves drop points untouched until snapping is
	 * switched on.
	 */
	boolean m_gridSnap;
	/**
	 * Last caret coordinates recorded by setCaretPosition and the updateCaretPosition overloads;
	 * getCurrentPosition returns this same Point instance.
	 */
	Point ptCurrentPosition = new Point(0, 0);
	/**
	 * Assigned only in createBasicObject and set to null in releaseEverything; buildUserInterface
	 * dereferences it, so the basic object must exist before any build.
	 */
	UIAVFireReportView  visualObject;
	/**
	 * Created in the constructor before createBasicObject reads it, and set to null in
	 * releaseEverything.
	 */
	ULCAnchoringLayoutManager mgr;
	boolean bDebugCSInterface = false;
	/**
	 * Root of the object tree, set from the pipeline in doReportDefinition; updateDisplay does
	 * nothing while it is null.
	 */
	private UIAFireObject topObject;
	
	/**
	 * One size-box map per visible panel of the object last given boxes; clearSizeBoxes kills each
	 * map before dropping the list.
	 */
	ArrayList<UIAVFireSizeBoxMap> lastSelectedObjectBoxes = new ArrayList<UIAVFireSizeBoxMap>(0);
	/**
	 * setSelectedObjects and resetSelection replace this list instead of mutating it, so a list
	 * obtained earlier from getSelectedObjects keeps its old contents.
	 */
	ArrayList<UIAFireObject> selectedObjects = new ArrayList<UIAFireObject>(0);
	/**
	 * Shared popup refilled by transferToGlobalPopup each time an object, aligner or ruler menu is
	 * shown.
	 */
	UIAVFirePopupMenu globalPopup = new UIAVFirePopupMenu();
	/**
	 * Open by default; only the two gate methods change it, and isClientServerGateOpen reports it.
	 */
	boolean bClientServerGateOpen = true;
	
	public boolean isMultipleLineDragAndDropState() {
		return multipleLineDragAndDropState;
	}

	private boolean multipleLineDragAndDropState = false;
	
	
	/**
	 * The manager must exist before createBasicObject, which fetches it through
	 * getAnchoringLayoutManager.
	 */
	public UIAFireReportView() {
		mgr = new ULCAnchoringLayoutManager();
	}
	
	
	@Override
	protected UIAVFireReportView createBasicObject(Anything args)   { 
		// Passing the pane's own manager keeps the view and this pane on one layout manager
		// instance.
		ULCAnchoringLayoutManager lmULCAnchoring = getAnchoringLayoutManager();
		visualObject = new UIAVFireReportView(this, lmULCAnchoring); 
		return visualObject;
	}
	
	
	public boolean isFirstTimeSelected() {
		return bFirstTimeSelected;
	}

	
	@Override
	public UIAVFireReportView getBasicObject() {
		return visualObject;
	}
	
	
	public void setFirstTimeSelected(boolean bFirstTimeSelected) {
		this.bFirstTimeSelected = bFirstTimeSelected;
	}
	
	
	@Override
	public ULCAnchoringLayoutManager getAnchoringLayoutManager() {
		return mgr;
	}
	
	
	/**
	 * Releases the display objects held by every aligner info of the designer's data bank, then
	 * swaps in empty selection lists, a new navigation manager and a new object repository; the
	 * font repository is kept.
	 */
	public void resetData() {
		if(getDesigner() != null && getDesigner().getClientDataBank() != null) {
			ArrayList<UIAFireAlignerInfo> alignerInfoList = getDesigner().getClientDataBank().getAlignerInfo();
			for(Iterator<UIAFireAlignerInfo> iter = alignerInfoList.iterator(); iter.hasNext();) {
	    		UIAFireAlignerInfo alignerInfo = iter.next();
	    		alignerInfo.releaseAlignedDisplayObjects();
	    	}
		}
		
		lastSelectedObjectBoxes = new ArrayList<UIAVFireSizeBoxMap>(0);
		selectedObjects = new ArrayList<UIAFireObject>(0);
		navigationManager = new UIAVFireNavigationManager(this);
		// The old repository is released before the swap so the objects it holds are let go before
		// the reference is lost.
		objectRepository.releaseEverything();
    	objectRepository = new UIAVFireObjectRepository();
	}
	
	
	public void openClientServerGate() {
		bClientServerGateOpen = true;
	}


	public void closeClientServerGate() {
		bClientServerGateOpen = false;
	}
	

	public boolean isClientServerGateOpen() {
		return bClientServerGateOpen;
	}

	
	/**
	 * Records the caret point, then sends the object's id, x, y and false to "setCaretPosition"
	 * through invokeULC; it does not move the visible caret, which
	 * updateCaretPosition(UIAFireObject, int, int) does.
	 */
	public void setCaretPosition(UIAFireObject obj, int x, int y) {
		Object[] objsToSend = new Object[4];
		objsToSend[0] = obj.getUniqueIdentifier();
		objsToSend[1] = x;
		objsToSend[2] = y;
		objsToSend[3] = false;
		ptCurrentPosition = new Point(x, y);
		invokeULC("setCaretPosition", objsToSend);
	}
	
	
	/**
	 * Null entries are skipped; the list is replaced afterwards, so callers that kept the old list
	 * see killed maps.
	 */
	public void clearSizeBoxes() {
		for (UIAVFireSizeBoxMap mapElement : lastSelectedObjectBoxes) {
			if (mapElement != null) {
				mapElement.kill();
			}
		}
		lastSelectedObjectBoxes = new ArrayList<UIAVFireSizeBoxMap>();
	}

	
	public ArrayList<UIAFireObject> getSelectedObjects() {
		return selectedObjects;
	}
	
	
	/**
	 * Builds a new list without duplicates, e.g. a selection of [A, B, A] yields [A, B]; callers
	 * can iterate it while the real selection changes.
	 */
	public ArrayList<UIAFireObject> getCopyOfSelectedObjects() {
		ArrayList<UIAFireObject> retval = new ArrayList<UIAFireObject>(0);
		for (Iterator<UIAFireObject> selIter = selectedObjects.iterator(); selIter.hasNext();) {
			UIAFireObject selectedObject = selIter.next();
			if (!retval.contains(selectedObject))
				retval.add(selectedObject);
		}
		return retval;
	}
	
	
	/**
	 * Only resizable objects get boxes; the previous boxes are cleared first, so boxes exist for
	 * one object at a time, one map per visible qualifying panel.
	 */
	public void setLastSelectedObjectBoxes(UIAFireObject fireObject) {
		if (fireObject.bCanResize) {
			clearSizeBoxes();
			ArrayList<UIAVFireDisplayObject> theVisualObjects = fireObject.getVisualObjects();
			Iterator<UIAVFireDisplayObject> visIter = theVisualObjects.iterator();
			for (; visIter.hasNext();) {
				UIAVFireDisplayObject visualObject = visIter.next();
				// Because && binds tighter than ||, the isXYSection test applies only to section
				// panels; field, line container and field container panels qualify without it.
				if (visualObject instanceof UIAVFireFieldPanel || visualObject instanceof UIAVFireLineContainerPanel
						|| visualObject instanceof UIAVFireFieldContainerPanel
						|| visualObject instanceof UIAVFireSectionPanel && ((UIAVFireSectionPanel) visualObject).getPane().isXYSection()) {
					if (visualObject.isVisible()) {
						UIAVFireSizeBoxMap mapElement = new UIAVFireSizeBoxMap(visualObject);
						UIAVFireSizeboxes boxes = new UIAVFireSizeboxes(fireObject, visualObject);
						mapElement.addBoxes(boxes);
						lastSelectedObjectBoxes.add(mapElement);
					}
				}
			}
		}
	}
	
	
	/**
	 * Clears the server selection queue but changes neither the selected look of the objects nor
	 * their size boxes.
	 */
	public void setSelectedObjects(ArrayList<UIAFireObject> selectedObjects) {
		clearServerSelectionQueue();
		this.selectedObjects = selectedObjects;
	}
	
	
	/**
	 * Returns each distinct pane that owns a size-boxed display component; updateProperties uses
	 * it to put the boxes back after repainting.
	 */
	public ArrayList<UIAFireObject> getSizeBoxList() {
		ArrayList<UIAFireObject> retval = new ArrayList<UIAFireObject>(0);
		for (Iterator<UIAVFireSizeBoxMap> iter = lastSelectedObjectBoxes.iterator(); iter.hasNext();) {
			UIAVFireSizeBoxMap selectedObject = iter.next();
			Component comp = selectedObject.getComponent();
			if (comp instanceof UIAVFireDisplayObject && !retval.contains(((UIAVFireDisplayObject) comp).getPane())) {
				retval.add(((UIAVFireDisplayObject) comp).getPane());
			}
		}
		return retval;
	}
	
	
	/**
	 * Linear scan returning the boxes of the first map whose component's pane equals the object,
	 * or null when none matches; each map's component is cast to a display object.
	 */
	public UIAVFireSizeboxes getSizeboxes(UIAFireObject object) {
		for (Iterator<UIAVFireSizeBoxMap> iter = lastSelectedObjectBoxes.iterator(); iter.hasNext();) {
			UIAVFireSizeBoxMap selectedObject = iter.next();
			Component comp = selectedObject.getComponent();
			UIAFireObject objTest = ((UIAVFireDisplayObject) comp).getPane();
			if (objTest.equals(object))
				return selectedObject.getBoxes();
		}
		return null;
	}
	
	
	/**
	 * Drops the map list without killing the maps, unlike clearSizeBoxes, then lets each object
	 * add its own boxes; updateProperties clears the boxes before calling it.
	 */
	public void restoreSizeBoxes(ArrayList<UIAFireObject> fireObjects) {
		lastSelectedObjectBoxes = new ArrayList<UIAVFireSizeBoxMap>();
		for (Iterator<UIAFireObject> sizeIter = fireObjects.iterator(); sizeIter.hasNext();) {
			UIAFireObject fireObject = sizeIter.next();
			fireObject.addSizeBoxes();
		}
	}

	
	/**
	 * The old list object is left untouched when replaced, which lets deleteObjects keep using the
	 * selection it captured just before this call.
	 */
	public void resetSelection() {
		clearSizeBoxes();
		for (Iterator<UIAFireObject> selIter = selectedObjects.iterator(); selIter.hasNext();) {
			UIAFireObject selectedObject = selIter.next();
			if (selectedObject != null)
				selectedObject.showSelected(false);
		}
		selectedObjects = new ArrayList<UIAFireObject>(0);
	}

	
	/**
	 * Depth-first pre-order search: each child's name is checked and its subtree searched before
	 * the next sibling, so a match deep inside the first child wins over a later sibling's name;
	 * null when nothing matches.
	 */
	private Component searchForComponentHelper(Container cont, String sName) {
		Component[] components = cont.getComponents();
		for (int i = 0; i < components.length; i++) {
			Component comp = components[i];
			if (comp.getName() != null && comp.getName().equals(sName)) {
				return comp;
			}
			if (comp instanceof Container) {
				comp = searchForComponentHelper((Container) comp, sName);
				if (comp != null) {
					return comp;
				}
			}
		}
		return null;
	}

	
	private Component searchForComponent(String sName) {
		UIAVFireReportView panel = getBasicObject();
		Component comp = searchForComponentHelper((Container)panel, sName);
		return comp;
	}
	

	/**
	 * Marks the ancestors for update; when line counts may change, the enclosing sections are
	 * rebuilt and the whole display is built again, otherwise only the enclosing sections are
	 * rebuilt.
	 */
	public void guaranteeSize(UIAFireObject pane, boolean bLineCountsDontChange) {
		pane.setAncestorsForUpdate();
		if (!bLineCountsDontChange) {
			quickUpdateDisplay(pane);
			updateDisplay();
		} else
			quickUpdateObject(pane);
	}

	
	public UIAFireObject getLastSelectedObject() {
		return lastSelectedObject;
	}

	
	/**
	 * Climbs the parent chain through getParent(null, null, null) until a section is found;
	 * returns null when the chain ends first.
	 */
	private UIAFireObject getCurrentSectionHelper(UIAFireObject testObject) {
		if (testObject == null) {
			return null;
		}
		if (testObject.isSection()) {
			return testObject;
		}
		return getCurrentSectionHelper(testObject.getParent(null, null, null));
	}

	
	public UIAFireObject getCurrentSection() {
		UIAFireObject testObject = getLastSelectedObject();
		return getCurrentSectionHelper(testObject);
	}
	
	
	/**
	 * Ids of objects whose selection was sent out; notifyServerSelect collapses it as
	 * confirmations arrive, and non-Ctrl key presses on a line panel clear it.
	 */
	public ArrayList<Integer> serverSelectionQueue = new ArrayList<Integer>(0);
	
	
	/**
	 * When the confirmed id is in the queue, the queue is emptied and, if the newest entry
	 * differs, that newest entry is sent again and left as the only entry. Example: queue [5, 7,
	 * 12], confirm 7, then 12 is re-sent and the queue becomes [12]; confirming 12 empties it; an
	 * id not in the queue changes nothing. A non-numeric id throws NumberFormatException.
	 */
	public void notifyServerSelect(String uniqueId) {
		boolean bFound = false;
		Integer id = Integer.parseInt(uniqueId);
		int iIndex = 0;
		while (!bFound && iIndex < serverSelectionQueue.size()) {
			if (id.equals(serverSelectionQueue.get(iIndex++)))
				bFound = true;
		}
		if (bFound) {
			// The last entry is the most recent selection request.
			int lastId = serverSelectionQueue.get(serverSelectionQueue.size() - 1).intValue();
			serverSelectionQueue = new ArrayList<Integer>(0);
			if (lastId != id.intValue()) {
				// If the newest id no longer resolves, nothing is re-sent and the queue stays
				// empty.
				UIAFireObject object = objectRepository.getObject(lastId);
				if (object != null) {
					serverSelectionQueue.add( Integer.valueOf(lastId));
					object.sendToServerDC("selectObject", object, 9);
				}
			}
		}
	}

	
	public void addServerSelectionQueue(UIAFireObject uiaFireObject) {
		int id = uiaFireObject.getUniqueIdentifier();
		serverSelectionQueue.add( Integer.valueOf(id));
	}
	

	public void clearServerSelectionQueue() {
		serverSelectionQueue = new ArrayList<Integer>(0);
	}

	
	public int getServerSelectionCount() {
		return serverSelectionQueue.size();
	}
	
	
	public void doActivation(UIAVFireDisplayObject target, int x, boolean bUpdateCaret) {
		navigationManager.doActivation(target, x, bUpdateCaret);
	}
	
	
	/**
	 * Gives focus to the object's first visual object; unknown ids are ignored, but a non-numeric
	 * id throws NumberFormatException.
	 */
	public void setFocus(String uniqueId) {
		if (objectRepository == null)
			return;
		UIAFireObject obj = objectRepository.getObject(Integer.parseInt(uniqueId));
		if (obj != null) {
			UIAVFireDisplayObject visualObj = obj.getVisualObject(0);
			if (visualObj != null) {
				visualObj.requestFocus();
			}
		}
	}
	
	
	/**
	 * Only forgets the registered title panels; the panels themselves stay where they are.
	 */
	public void removeTitles() {
		titleList = new ArrayList<UIAVFireNewTitlePanel>(0);
	}

	
	/**
	 * Moves every registered title so its x equals the negative scroll offset, keeping its y; e.g.
	 * x = 120 places titles at x = -120, and titles already there are skipped.
	 */
	public void repositionTitles(int x) {
		int targetX = -x;
		for (Iterator<UIAVFireNewTitlePanel> iter = titleList.iterator(); iter.hasNext();) {
			UIAVFireNewTitlePanel title = iter.next();
			Point pt = title.getLocation();
			if (targetX != pt.x) {
				pt.x = targetX;
				title.setVisualLocation(targetX, pt.y);
			}
		}
	}

	/**
	 * Title panels registered through registerTitle, without duplicates; emptied on full rebuilds
	 * and on release.
	 */
	ArrayList<UIAVFireNewTitlePanel> titleList = new ArrayList<UIAVFireNewTitlePanel>(0);
	
	public void registerTitle(UIAVFireNewTitlePanel titleVisualObject) {
		if (!titleList.contains(titleVisualObject))
			titleList.add(titleVisualObject);
	}

	
	/**
	 * Listeners added here are removed from the designer's event manager, for the current project,
	 * by both release methods.
	 */
	ArrayList<UIAVFireFieldContainerAlignerChangeListener> changeListeners = new ArrayList<UIAVFireFieldContainerAlignerChangeListener>(
			0);
	
	
	public void addAlignerChangedListener(UIAVFireFieldContainerAlignerChangeListener changeListener) {
		changeListeners.add(changeListener);
	}

	
	/**
	 * Null when there is no designer panel; buildUserInterface calls methods on the result, so a
	 * build needs a designer panel.
	 */
	public UIAFireProjectRegistryEntry getProject() {
		UIAFireDesignerPanel designerPanel = getDesignerPanel();
		if(designerPanel != null) {
		    return designerPanel.getProject();	
		} else {
			return null;
		}
	}

	
	/**
	 * Full reload: drops listeners and navigation, resets data, reads every object from the buffer
	 * into the fresh repository, sets the root and rebuilds the view from scratch. When reading
	 * fails, the error is logged or reported and topObject keeps its previous value.
	 */
	public void doReportDefinition(byte[] sInput) {
		releaseAlmostEverything();
		resetData();
		UIAVFireClientPipeline pipeline = new UIAVFireClientPipeline(sInput, objectRepository, fontRepository);
		pipeline.setReportDisplayer(this);
		try {
			pipeline.setObjectCount(0);
			pipeline.readAll();
			setTopObject(pipeline.getTopObject());
			buildUserInterface(topObject, objectRepository, fontRepository, true, null);
		} catch (ULCFireObjectPipelineReadError e1) {
			showPipelineException(e1);
		} catch (ULCFireVersionNumberError e1) {
			reportVersionError(e1);
		}
		pipeline = null;
	}
	
	
	/**
	 * Read errors are only logged at info level; the caller goes on with whatever state the
	 * pipeline left.
	 */
	private void showPipelineException(ULCFireObjectPipelineReadError e) {
		UIAFireDesigner.getLogger().info(this.getClass().getSimpleName() + " ULCFireObjectPipelineReadError: " + e);
	}

	
	/**
	 * Filled by the download handler in setDefaultClientImage; stays null until a download gets as
	 * far as creating the image.
	 */
	IImage defaultImage = null;
	
	
	public IImage getDefaultImage() {
		return defaultImage;
	}

	
	/**
	 * Malformed URLs, IO failures and runtime errors during the download are all logged at info
	 * level and leave defaultImage as it was.
	 */
	public void setDefaultClientImage(String urlString) {
		try {
			URL  url = new URL(urlString);
			try {
				ClientUtilities.downloadFromURL(url, new DownloadHandlerInterface<IImage>() {

					@Override
					public IImage process(InputStream is) throws IOException {
						defaultImage = new ImageInMemory(is);
						return defaultImage;
					}});
				
			} catch (IOException io) {
		  		UIAFireDesigner.getLogger().info(this.getClass().getSimpleName() + " has IOException: " + io);
			} catch(RuntimeException rte) {
				UIAFireDesigner.getLogger().info(this.getClass().getSimpleName() + " has RuntimeException: " + rte);
			}
		} catch (MalformedURLException m) {
    		UIAFireDesigner.getLogger().info(this.getClass().getSimpleName() + " has MalformedURLException: " + m);
		}
	}

	
	/**
	 * True only when a repository exists, the id resolves and the object accepts the image URL; a
	 * non-numeric id throws NumberFormatException.
	 */
	public boolean setImage(String object, String urlString) {
		UIAFireObject theObject;
		if (objectRepository != null) {
			theObject = objectRepository.getObject(Integer.parseInt(object));
			if (theObject != null) {
				if (theObject.setImage(urlString, getDesigner()))
					return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Silently does nothing when the repository is null or the id is unknown.
	 */
	public void removeImage(String object) {
		UIAFireObject theObject;
		if (objectRepository != null) {
			theObject = objectRepository.getObject(Integer.parseInt(object));
			if (theObject != null)
				theObject.removeImage();
		}
	}
	
	
	public boolean isSelected(UIAFireObject object) {
		return selectedObjects.contains(object);
	}
	
	
	/**
	 * Only display objects start a drag; the flag is set on the object behind the component.
	 */
	public void draggingInitialization(Component theComponent, Point point) {
		if(theComponent instanceof UIAVFireDisplayObject) {
	  		UIAFireObject childObject = ((UIAVFireDisplayObject)theComponent).getPane();
	  		childObject.setDragging(theComponent, true);
		}
	}
	
	
	/**
	 * Forwards to the object behind the component's parent container, so the parent handles the
	 * drag state of its child component; other parents are ignored.
	 */
	@Override
	public void setDragging(Component theComponent, boolean b) {
		Container container = theComponent.getParent();
		if(container instanceof UIAVFireDisplayObject) {
	  		UIAFireClientServerLinkage1 parentUIObj = ((UIAVFireDisplayObject)container).getPane();
	  		if (parentUIObj != null)
				parentUIObj.setDragging(theComponent, b);
		}
	}
	

	public void setLastCtrlSelection(Component theComponent) {
		theLastCtrlSelection = theComponent;
	}
	

	public Component getLastCtrlSelection() {
		return theLastCtrlSelection;
	}
	
	
	/**
	 * Trims the list after removal; objects not in the selection are ignored.
	 */
	public void deleteSelection(UIAFireObject object) {
		if (isSelected(object)) {
			selectedObjects.remove(object);
			selectedObjects.trimToSize();
		}
	}
	
	
	public void setLastSelectedObject(UIAFireObject object) {
		lastSelectedObject = object;
	}
	
	
	/**
	 * For a new object: records it as last selected and, if any current selection member is a
	 * line, clears the whole selection first, so a line is never kept alongside a newly added
	 * object; non-lines also hide the caret. Size boxes are rebuilt even when the object was
	 * already selected.
	 */
	public void addSelection(UIAFireObject object) {
		boolean hasLine = false;
		if (!isSelected(object)) {
			setLastSelectedObject(object);
			if (!selectedObjects.contains(object)) {
				Iterator<UIAFireObject> objIter = selectedObjects.iterator();
				for (; objIter.hasNext();) {
					UIAFireObject obj = objIter.next();
					if (obj.isLine())
						hasLine = true;
				}
				if (hasLine) {
					resetSelection();
				}
				selectedObjects.add(object);
			}
			if (!object.isLine())
				hideCaret();
		}
		setLastSelectedObjectBoxes(object);
	}
	
	
	/**
	 * Rounds each coordinate to the nearest grid multiple, with an exact half rounding down: with
	 * grid 8, x = 13 (offset 5 > 4) becomes 16 and x = 12 (offset 4) becomes 8. Negative
	 * coordinates give negative offsets and are only truncated, e.g. -3 becomes 0. Returns true
	 * when either coordinate was off the grid.
	 */
	public boolean adjustPointForGridSnap(Point ptDrop) {
		if (!m_gridSnap)
			return false;
		int iOffsetX = ptDrop.x % m_gridSize;
		ptDrop.x = (ptDrop.x / m_gridSize) * m_gridSize;
		if (iOffsetX > m_gridSize / 2)
			ptDrop.x += m_gridSize;
		int iOffsetY = ptDrop.y % m_gridSize;
		ptDrop.y = (ptDrop.y / m_gridSize) * m_gridSize;
		if (iOffsetY > m_gridSize / 2)
			ptDrop.y += m_gridSize;
		return iOffsetX != 0 || iOffsetY != 0;
	}

	
	private void setGlobalGridSize(int iWidth) {
		m_gridSize = iWidth;
	}
	
	
	private void setGlobalGridSnap(boolean bSnap) {
		m_gridSnap = bSnap;
	}
	
	
	/**
	 * Unknown ids are ignored.
	 */
	public void updateCaretPosition(int obj, int x, int y) {
		UIAFireObject hObj = getObjectRepository().getObject(obj);
		if (hObj != null)
			updateCaretPosition(hObj, x, y);
	}
	
	
	/**
	 * Stores the point and places the view's caret at x, y inside every visual panel of the
	 * object.
	 */
	public void updateCaretPosition(UIAFireObject pane, int x, int y) {
		ptCurrentPosition = new Point(x, y);
		UIAVFireReportView reportView = getBasicObject();
		ArrayList<UIAVFireDisplayObject> panels = pane.getVisualObjects();
		for (Iterator<UIAVFireDisplayObject> panelIter = panels.iterator(); panelIter.hasNext();) {
			UIAVFireDisplayObject panel = panelIter.next();
			reportView.getFireCaret().place(panel, x, y);
		}
	}
	
	
	public void showCaret(UIAVFireLinePanel linePanel) {
		UIAVFireReportView reportView = getBasicObject();
		reportView.showCaret(linePanel);
	}

	
	public void hideCaret() {
		UIAVFireReportView reportView = getBasicObject();
		reportView.hideCaret();
	}

	
	public Point getCurrentPosition() {
		return ptCurrentPosition;
	}
	
	
	/**
	 * Only records the point; the visible caret does not move.
	 */
	public void updateCaretPosition(int x, int y) {
		ptCurrentPosition = new Point(x, y);
	}
	

	/**
	 * The view may not exist yet or may already be released, hence the null check.
	 */
	public void repaintLines() {
		UIAVFireReportView reportView = getBasicObject();
		if (reportView != null) 
			reportView.repaintLines();
	}
	

	/**
	 * Always false unless the field is changed directly; nothing here sets it.
	 */
	public boolean isDebugCSInterface() {
		return bDebugCSInterface;
	}
	
	

	/**
	 * After the rebuild, the caret x is turned from universal into visual units; for a line not
	 * inside an embedded compact container the left margin is added first, e.g. 200 with a margin
	 * of 50 converts 250. The caret y is always 0.
	 */
	public void clientObjectRebuildAndSetCaret(byte[] bufferIDs, byte[] objDescriptions, boolean bRebuild, boolean bSetCaret, int xCaretPos) {
		clientObjectRebuild(bufferIDs, objDescriptions, bRebuild);
		
		if(bSetCaret) {
			if(lastSelectedObject != null) {
				if(lastSelectedObject.isLine() && !lastSelectedObject.isAnyParentEmbeddedCompactContainer()) {
					xCaretPos += getClientDataBank().getLeftMargin();
				}
				xCaretPos = getClientDataBank().convertHorizontalUniversalToVisual(xCaretPos);
				updateCaretPosition(lastSelectedObject, xCaretPos, 0);
			}
		}
	}
	
	
	/**
	 * Reads two buffers: the first holds a header, a count, that many ids and a tail; the second
	 * holds the object descriptions, read into the repository. The ids are resolved only after the
	 * second read, so newly described objects are found and unknown ids are skipped. With bRebuild
	 * each object's interface is rebuilt, otherwise it is only refreshed; a full display update
	 * follows.
	 */
	public void clientObjectRebuild(byte[] bufferIDs, byte[] objDescriptions, boolean bRebuild) {
		int iSaveLastID = -1;
		if (lastSelectedObject != null) {
			iSaveLastID = lastSelectedObject.getUniqueIdentifier();
		}
		
		UIAVFireClientPipeline pipeline = new UIAVFireClientPipeline(bufferIDs, objectRepository, fontRepository);
		pipeline.setReportDisplayer(this);
		try {
			pipeline.readUniversalHeader();
			ArrayList<UIAFireObject> objects = new ArrayList<UIAFireObject>(0);
			int objCount = pipeline.getInt();
			// The id list is sized from the count read just before, so a count of 0 reads no ids
			// and rebuilds nothing.
			int[] ids = new int[objCount];
			for (int i = 0; i < objCount; i++) {
				int objectID = pipeline.getInt();
				ids[i] = objectID;
			}
			pipeline.readUniversalTail();
			pipeline = new UIAVFireClientPipeline(objDescriptions, objectRepository, fontRepository);
			pipeline.setReportDisplayer(this);
			pipeline.readListOfObjects();
			for (int i = 0; i < objCount; i++) {
				int objectID = ids[i];
				UIAFireObject object = objectRepository.getObject(objectID);
				if (object != null) {
					objects.add(object);
				}
			}
			
			Iterator<UIAFireObject> iter = objects.iterator();
			for (; iter.hasNext();) {
				UIAFireObject obj = iter.next();
				if (bRebuild) {
					updateUserInterface(obj, objectRepository, fontRepository, true, false);
				} else {
					obj.refreshObject();
				}
			}
			// The full display update runs once after every object is handled, not per object.
			updateDisplay();

		} catch (ULCFireObjectPipelineReadError e) {
			showPipelineException(e);
		} catch (ULCFireVersionNumberError e) {
		}
		if (iSaveLastID != -1) {
			setLastSelectedObject(objectRepository.getObject(iSaveLastID));
		}
	}
	
	
	/**
	 * Reads one object, adds it to the parent named in its own parent relation, places it at its
	 * physical location, rebuilds both with the parent flagged for resizing, does a build that
	 * keeps the existing components, and opens the text floater on the new label. The parent must
	 * resolve.
	 */
	public void createLabelOnClient(byte[] buffer, boolean bSkipBuild, UIAFireDesigner designer) {
		UIAVFireClientPipeline pipeline = new UIAVFireClientPipeline(buffer, objectRepository, fontRepository);
		pipeline.setReportDisplayer(this);
		UIAFireObject theLabel = null;
		try {
			theLabel = pipeline.readOneObject();
			if (theLabel != null) {
				UIAFireObject parent = theLabel.getParent(null, null, null);
				parent.addChild(theLabel);
				parent.placeChildPhysical(theLabel, theLabel.getPhysicalLocation().x, theLabel.getPhysicalLocation().y);
				theLabel.createVisualLocations();
				theLabel.rebuildObject(true);
				parent.setMightNeedResizing(true);
				parent.rebuildObject(true);
				buildUserInterface(topObject, objectRepository, fontRepository, false, parent);
				startEditing(theLabel);
			}
		} catch (ULCFireObjectPipelineReadError e1) {
			showPipelineException(e1);
		} catch (ULCFireVersionNumberError e1) {
			reportVersionError(e1);
			return;
		}
		// Runs after read errors too; only a version error returns before it.
		if(getDesigner() != null) {		
			getDesigner().setReportDisplayer(this);
		}
	}
	
	
	/**
	 * Reloads the designer's current floater text, clears size boxes so they do not sit over the
	 * floater, and attaches the floater to the label's first panel; nothing happens without a
	 * floater or a panel.
	 */
	public void startEditing(UIAFireObject theLabel) {
		UIAVFireDisplayObject panel = theLabel.getVisualObject(0);
		UIAVFireTextAreaFloater floater = getBasicObject().getFloater();
		if (floater != null) {
			if (panel != null) {
				getDesigner().setFloaterText(getDesigner().getFloaterText());
				clearSizeBoxes();
				floater.setPanel(panel, 0, panel.getSize().height, true);
			}
		}
	}

	
	/**
	 * Only label fields are edited: the floater gets the label's text and the panel's size before
	 * being attached.
	 */
	public void startEditing(UIAFireObject theLabel, UIAVFireDisplayObject panel) {
		UIAVFireTextAreaFloater floater = getBasicObject().getFloater();
		if (floater != null && panel != null) {
			if (theLabel.isLabelField()) {
				clearSizeBoxes();
				getDesigner().setFloaterText(theLabel.getText());
				floater.setSize(panel.getSize());
				floater.setPanel(panel, 0, panel.getSize().height, false);
			}
		}
	}
	
	
	/**
	 * Reads a list of objects into the repository and rebuilds the whole view from the root,
	 * removing old components first.
	 */
	public void sendFireObjects(byte[] buffer, boolean bSkipBuild, UIAFireDesigner designer) {
		int iSaveLastID = -1;
		if (lastSelectedObject != null) {
			iSaveLastID = lastSelectedObject.getUniqueIdentifier();
		}
		UIAVFireClientPipeline pipeline = new UIAVFireClientPipeline(buffer, objectRepository, fontRepository);
		pipeline.setReportDisplayer(this);
		try {
			pipeline.readListOfObjects();
			buildUserInterface(topObject, objectRepository, fontRepository, true, null);
		} catch (ULCFireObjectPipelineReadError e1) {
			showPipelineException(e1);
		} catch (ULCFireVersionNumberError e1) {
			reportVersionError(e1);
			return;
		}
		if(getDesigner() != null) {		
			getDesigner().setReportDisplayer(this);
		}
		if (iSaveLastID != -1) {
			setLastSelectedObject(objectRepository.getObject(iSaveLastID));
		}
	}
	
	
	/**
	 * Assigns the designer field before the full reload, so the designer is already set while the
	 * definition is built.
	 */
	public void sendFireInterface(byte[] buffer, boolean bSkipBuild, UIAFireDesigner designer) {
		int iSaveLastID = -1;
		if (lastSelectedObject != null) {
			iSaveLastID = lastSelectedObject.getUniqueIdentifier();
		}
		this.designer = designer;
		doReportDefinition(buffer);
		if(getDesigner() != null) {		
			getDesigner().setReportDisplayer(this);
		}
		if (iSaveLastID != -1) {
			setLastSelectedObject(objectRepository.getObject(iSaveLastID));
		}
	}
	
	
	/**
	 * Each entry is either inserted between its previous and next siblings or appended; the new
	 * object's ancestors and all its descendants are then marked for update. Entries without a
	 * parent are skipped, and no redraw happens here.
	 */
	public void insertObjects(byte[] buffer, boolean bSkipBuild, UIAFireDesigner designer) {
		this.designer = designer;
		UIAVFireClientPipeline pipeline = new UIAVFireClientPipeline(buffer, objectRepository, fontRepository);
		pipeline.setReportDisplayer(this);
		ArrayList<UIAVFireClientInsertObjectEntry> insertList = null;
		try {
			insertList = pipeline.readInsertList();
			for (Iterator<UIAVFireClientInsertObjectEntry> iter = insertList.iterator(); iter.hasNext();) {
				UIAVFireClientInsertObjectEntry entry = iter.next();
				UIAFireObject parent = entry.getParent();
				UIAFireObject newObject = entry.getObjectToInsert();
				if (parent != null) {
					if (entry.isInsertion())
						parent.insertChild(newObject, entry.getPrevious(), entry.getNext());
					else
						parent.addChild(newObject);
					newObject.setAncestorsForUpdate();
					newObject.setChildrenRecursiveForUpdate();
				}
			}
		} catch (ULCFireObjectPipelineReadError e1) {
			showPipelineException(e1);
		} catch (ULCFireVersionNumberError e1) {
			reportVersionError(e1);
		}
		pipeline = null;
	}
	
	
	/**
	 * Keeps a reference to the selection list before resetSelection replaces the field, drops
	 * deleted objects from it and reselects the survivors after the build. Each object's parents
	 * are queued for repainting while its parent relations are still in place, before it is
	 * removed.
	 */
	public void deleteObjects(byte[] buffer, boolean bSkipBuild, UIAFireDesigner designer) {

		this.designer = designer;

		ArrayList<UIAFireObject> selectedObjectsBeforeDelete = selectedObjects;
		resetSelection();
		initializeRepainting();
		UIAVFireClientPipeline pipeline = new UIAVFireClientPipeline(buffer, objectRepository, fontRepository);
		pipeline.setReportDisplayer(this);
		ArrayList<UIAFireObject> objList = null;
		try {
			objList = pipeline.readObjectList();
			if (objList != null) {
				Iterator<UIAFireObject> iter = objList.iterator();
				for (; iter.hasNext();) {
					UIAFireObject obj = iter.next();
					if (obj != null) {
						addParentsToRefreshList(obj);
						obj.setAncestorsForUpdate();
						if(selectedObjectsBeforeDelete.contains(obj)) {
							selectedObjectsBeforeDelete.remove(obj);
						}
						obj.remove(true, true, true);
					}
				}
			}
			// With bSkipBuild neither the rebuild nor the reselection runs, but the repaint below
			// still does.
			if (!bSkipBuild) {
				buildUserInterface(topObject, objectRepository, fontRepository, false, null);
				if(selectedObjectsBeforeDelete != null) {
					setSelectedObjects(selectedObjectsBeforeDelete);
					designer.doClientSelection(this, selectedObjectsBeforeDelete, true, false);
				}
			}
		} catch (ULCFireObjectPipelineReadError e1) {
			showPipelineException(e1);
		} catch (ULCFireVersionNumberError e1) {
			reportVersionError(e1);
		}
        // Also runs after read errors, flushing whatever was collected before the failure.
        doObjectRepainting();
	}

	
	/**
	 * Starts a repaint cycle: empties the repaint list and clears the full-layout flag;
	 * doObjectRepainting must follow the edits.
	 */
	public void initializeRepainting() {
		clearObjectsToRepaint();
		setLayoutEverything(false);
	}

	
	/**
	 * With the full-layout flag set, the metrics are recomputed and the whole view is built;
	 * otherwise only the top-most collected objects are laid out and refreshed. Both paths clear
	 * the flag and the list afterwards, then restore the last selection by id.
	 */
	public void doObjectRepainting() {
		int iSaveLastID = -1;
		if (lastSelectedObject != null) {
			iSaveLastID = lastSelectedObject.getUniqueIdentifier();
		}

		if (isLayoutEverything() ) {
			verifyMetrics(topObject, getFontRepository(), false);
			buildUserInterface(topObject, objectRepository, fontRepository, false, null);
		}

		else {
			// Works on a copy because entries are removed while the original list is still being
			// iterated.
			ArrayList<String> filteredObjectsToRepaint = new ArrayList<String>(0);
			
			// copy current list
			for (String id : objectsToRepaint) {
				filteredObjectsToRepaint.add(id);
			}

			// Remove all but first level parents
			for (String id : objectsToRepaint) {
				UIAFireObject obj = this.getObjectRepository().getObject( Integer.parseInt( id));
				if(obj != null) {
					filteredObjectsToRepaint = removeChildrenFromRepaintList(obj, filteredObjectsToRepaint);
				} else {
					filteredObjectsToRepaint.remove(id);
				}
			}
			objectsToRepaint = filteredObjectsToRepaint;
			for (String id : objectsToRepaint) {
				UIAFireObject obj = this.getObjectRepository().getObject( Integer.parseInt( id));
				if(obj!= null) {
					obj.layoutAll();
					obj.refreshObject();
				}
			}
		}
		setLayoutEverything(false);
		clearObjectsToRepaint();

		if (iSaveLastID != -1) {
			setLastSelectedObject(objectRepository.getObject(iSaveLastID));
		}
	}

	
	/**
	 * Removes the keys of the whole subtree, including children below descendants that were not
	 * listed; the same list is changed and returned.
	 */
	public ArrayList<String> removeChildrenFromRepaintList(UIAFireObject obj, ArrayList<String> filteredObjectsToRepaint) {
		LinkedList<UIAFireObject> children = obj.getChildren();
			for (UIAFireObject child : children) {
				String childKey = String.valueOf( child.getUniqueIdentifier());
				if(filteredObjectsToRepaint.contains( childKey)) {
					filteredObjectsToRepaint.remove(childKey);
				}
				removeChildrenFromRepaintList(child, filteredObjectsToRepaint);
			}
		return filteredObjectsToRepaint;
	}
	

	/**
	 * Rebuilds each listed object and queues its parents for repainting, but redraws through
	 * updateDisplay rather than doObjectRepainting, so the queued ids wait for a later repaint
	 * cycle.
	 */
	public void rebuildObjects(byte[] buffer, boolean bSkipBuild, UIAFireDesigner designer) {
		this.designer = designer;
		int iSaveLastID = -1;
		if (lastSelectedObject != null) {
			iSaveLastID = lastSelectedObject.getUniqueIdentifier();
		}
		UIAVFireClientPipeline pipeline = new UIAVFireClientPipeline(buffer, objectRepository, fontRepository);
		pipeline.setReportDisplayer(this);
		ArrayList<UIAFireObject> objList = null;
		try {
			objList = pipeline.readObjectList();
			for (Iterator<UIAFireObject> iter = objList.iterator(); iter.hasNext();) {
				UIAFireObject obj = iter.next();
				obj.rebuildObject(true);
				addParentsToRefreshList(obj);
			}
			updateDisplay();
		} catch (ULCFireObjectPipelineReadError e1) {
			showPipelineException(e1);
		} catch (ULCFireVersionNumberError e1) {
			reportVersionError(e1);
			return;
		}
		if(getDesigner() != null) {		
			getDesigner().setReportDisplayer(this);
		}
		if (iSaveLastID != -1) {
			setLastSelectedObject(objectRepository.getObject(iSaveLastID));
		}
	}
	

	/**
	 * Remembers which objects had size boxes, applies the property updates inside a repaint cycle,
	 * adjusts each updated object for font changes, then puts the boxes back. A version error
	 * returns early, with no repaint and no boxes restored.
	 */
	public void updateProperties(byte[] buffer, boolean bSkipBuild, UIAFireDesigner designer) {
		this.designer = designer;
		ArrayList<UIAFireObject> selection = getSizeBoxList();
		clearSizeBoxes();
		initializeRepainting();
		UIAVFireClientPipeline pipeline = new UIAVFireClientPipeline(buffer, objectRepository, fontRepository);
		pipeline.setReportDisplayer(this);
		ArrayList<UIAVFireClientObjectUpdateToDo> todoList = null;
		try {
			todoList = pipeline.readObjectUpdateList();
			if (todoList != null) {
				ArrayList<UIAFireObject> objList = doUpdatesFromList(todoList);
				Iterator<UIAFireObject> iter = objList.iterator();
				for (; iter.hasNext();) {
					UIAFireObject obj = iter.next();
					obj.setAncestorsForUpdate();
					obj.adjustForFontChange();
				}
			}
		} catch (ULCFireObjectPipelineReadError e1) {
			showPipelineException(e1);
		} catch (ULCFireVersionNumberError e1) {
			reportVersionError(e1);
			return;
		}
        doObjectRepainting();
		restoreSizeBoxes(selection);
	}
	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		if(designer != null ) {
			designer.setReportDisplayer(this);
		}
	}


	public ArrayList<UIAFireObject> doUpdatesFromList(ArrayList<UIAVFireClientObjectUpdateToDo> todoList) {
		ArrayList<UIAFireObject> retval = new ArrayList<UIAFireObject>(0);
		Iterator<UIAVFireClientObjectUpdateToDo> iter = todoList.iterator();
		for (; iter.hasNext();) {
			UIAVFireClientObjectUpdateToDo todo = iter.next();
			ArrayList<Integer> properties = todo.getProperties();
			ArrayList<Object> values = todo.getValues();
			UIAFireObject object = todo.getObject();
			if (object != null) {
				retval.add(object);
				object.setUpdatingProperty(true);
				for (int i=0; i < properties.size(); i++) {
					int prop = properties.get(i);
					Object value = values.get(i);
					object.setProperty( prop, value);
				}
				object.setUpdatingProperty(false);
			}
		}
		return retval;
	}

	
	/**
	 * Replaced by resetData and set to null by releaseEverything, which is why several lookups
	 * check it for null first.
	 */
	UIAVFireObjectRepository objectRepository = new UIAVFireObjectRepository();
	
	
	public UIAVFireObjectRepository getObjectRepository() {
		return objectRepository;
	}
	
	
	/**
	 * Kept by resetData; releaseEverything releases it and installs a new empty one.
	 */
	UIAVFireFontRepository fontRepository = new UIAVFireFontRepository();
	
	
	public UIAVFireFontRepository getFontRepository() {
		return fontRepository;
	}
	
	
	/**
	 * True until setFirstTimeSelected changes it; nothing in this class reads it besides the
	 * getter.
	 */
	boolean bFirstTimeSelected = true;
	
	/**
	 * Recomputes visual locations and layout, then creates the interface under every parent
	 * relation with that relation's model, band and section, attaching from the parent or the
	 * object side. It iterates a copy of the parents, so changes to fireObject.parents during the
	 * loop do not disturb it.
	 */
	private void updateUserInterface(UIAFireObject fireObject, UIAVFireObjectRepository objectRepository, 
			UIAVFireFontRepository fontRepository, boolean bRemove, boolean attachFromParent) {
		int iSaveLastID = -1;
		if (lastSelectedObject != null) {
			iSaveLastID = lastSelectedObject.getUniqueIdentifier();
		}

		fireObject.updateAllVisualLocations(false);
		fireObject.layoutAll();
		ArrayList<UIAFireObject.ParentRelation> parents = new ArrayList<UIAFireObject.ParentRelation>(0);
		parents.addAll(fireObject.parents.stream().collect(Collectors.toList()));
		for (UIAFireObject.ParentRelation parent : parents) {
			if(parent != null && parent.parent != null) {
				fireObject.createUserInterface(this, objectRepository, fontRepository, parent.model, parent.band, parent.section, bRemove, parent.parent);
				if(attachFromParent) {
					// The section argument is the attaching object itself only when it is a
					// section, otherwise null.
					parent.parent.attachment(parent.model, parent.band, parent.parent.isSection() ? parent.parent : null, bRemove);
				} else {
					fireObject.attachment(parent.model, parent.band, fireObject.isSection() ? fireObject : null, bRemove);
				}
			}
		}
		fireObject.refreshObject();
		
		if (iSaveLastID != -1) {
			setLastSelectedObject(objectRepository.getObject(iSaveLastID));
		}
	}
	
	
	/**
	 * With bRemove the view is cleared, navigation reset, all visuals reset and titles dropped
	 * before anything is created. Every build then processes queued images, resets the project
	 * width, sets server-side drag resolution for reports, lays out metrics, creates and registers
	 * the top visual, sizes and attaches it, and updates scrolling and the project width.
	 */
	private void buildUserInterface(UIAFireObject topObject, UIAVFireObjectRepository objectRepository,
			UIAVFireFontRepository fontRepository, boolean bRemove, UIAFireObject parent) {
		
 		int iSaveLastID = -1;
		if (lastSelectedObject != null) {
			iSaveLastID = lastSelectedObject.getUniqueIdentifier();
		}
		if (bRemove) {
			visualObject.removeAll();
			navigationManager.reset();
			topObject.resetVisualRecursive();
			removeTitles();
		}
		if(getDesigner() != null) { 
			getDesigner().processImageRequestQueue();
		}
		
		getProject().resetProjectWidth();
		if(topObject.isReport()) {
			getProject().setResolveDragOnServer( topObject.needsAuthorization());
		}
		verifyMetrics(topObject, fontRepository, bRemove);
		UIAVFireDisplayObject reportVisualObject = topObject.createUserInterface(this,
		                                                                         objectRepository,
				                                                                 fontRepository,
				                                                                 (UIAFireObject) null, 
				                                                                 (UIAFireObject) null, 
				                                                                 (UIAFireObject) null,
				                                                                 bRemove, 
				                                                                 null);
		reportVisualObject.setLayer(5);
		
		// make sure the anchoring layout manager has the main reportVisualObject added
		if (mgr.findAnchoringComponent(reportVisualObject) == null)
		{
			mgr.addLayoutComponent(reportVisualObject.getName(), reportVisualObject);
		}
		
		// Only a full rebuild adds the report object to the view, because the earlier removeAll
		// took it out; partial builds reuse the one already there.
		if(bRemove) {
			visualObject.add(this, reportVisualObject, reportVisualObject.getName());
		}
		
	    // The width always comes from the designer's default line width, not from the report
	    // content.
	    Dimension dimReportSize = topObject.getVisualSize();
	    dimReportSize.width = getDesigner().getDefaultLineWidth();
		reportVisualObject.setSize( dimReportSize );
		
		// setSize already took its values, so only the outer view and the scroll range get the
		// extra size-box height, e.g. 600 plus a box dimension of 6 gives 606.
		dimReportSize.height += getSizeBoxDimension();

        reportVisualObject.setVisualLocation(0, 0);
		
	    topObject.setMainVisualObject(reportVisualObject);
	    
	    topObject.attachment(null, null, null, bRemove);
        
        visualObject.setInitialSize(null);            
        visualObject.setSize(dimReportSize);
        visualObject.setLocation(0, 0);
	    visualObject.repaint();
	    
	    // Make sure the snap pane is on the correct layer
	    UIAVFireSnapPane snapPane = visualObject.getSnapPane();
	    if (snapPane != null)
	    {
	    	visualObject.add(snapPane, "snapper");
		    visualObject.setLayer(snapPane, 97);
	    	snapPane.setVisible( true);
	    }
	      
		// This local shadows the designer field; the block runs only when a designer exists.
		UIAFireDesigner designer = getDesigner();
		if(designer != null ) {
			UIAFireDesignerPanel designerPane = getDesignerPanel();
			UIAVFireDesignerPanel designerPanel = designerPane.getBasicObject();
			designerPanel.setScrollingParameters( dimReportSize.width, dimReportSize.height, true); 

			if(getCollapseExpandTool() != null) {
				getCollapseExpandTool().update(this);
			}
			designerPanel.repaint();
			getProject().updateWidthOnServer();
		}
		
		if (iSaveLastID != -1) {
			setLastSelectedObject(objectRepository.getObject(iSaveLastID));
		}
	}
	
	
	/**
	 * Null unless the designer, its view and its auxiliary tool all exist.
	 */
	@Override
	public UIAFireAuxiliaryTool getCollapseExpandTool() {
		UIAFireDesigner designer = getDesigner();
		if ( designer != null ) {
			UIAVFireDesigner designerVisualObject = designer.getBasicObject();
			if ( designerVisualObject != null ) {
				UIAVFireAuxiliaryTool auxTool = designerVisualObject.getAuxiliaryTool();
				if ( auxTool == null ) {
					return null;
				}
				return (UIAFireAuxiliaryTool)auxTool.getPane();
			}
		}
		return null;
	}
	

	/**
	 * Lays out the tree from the root with the given font repository; bRebuild is passed through
	 * unchanged.
	 */
	public void verifyMetrics(UIAFireObject topObject, UIAVFireFontRepository fontRepository, boolean bRebuild) {
		topObject.layout(null, fontRepository, null, null, null, bRebuild);
	}
	
	/**
	 * Unique ids, as strings, of objects waiting for doObjectRepainting; addToRepaintList keeps
	 * them free of duplicates.
	 */
	ArrayList<String> objectsToRepaint = new ArrayList<String>(0);
	
	public void clearObjectsToRepaint() {
		objectsToRepaint = new ArrayList<String>(0);
	}
	
	public void addToRepaintList( UIAFireObject obj) {
		String id = String.valueOf( obj.getUniqueIdentifier());
		if(!objectsToRepaint.contains(id)) {
			objectsToRepaint.add( id);
		}
	}	
    
	/**
	 * Finds the aligner panel by name through the ruler; when found, its attached object
	 * references and aligned display objects are released.
	 */
	public void disconnectAligner(String sAlignerName, int alignerId) {
		UIAVFireAlignerPanel alignerPanel = getDesigner().getMarginControl().getRuler().getAlignerPanel( sAlignerName);
		if(alignerPanel != null ) {
			alignerPanel.getAlignerInfo().removeAllAttachedObjectReferences();
			alignerPanel.getAlignerInfo().releaseAlignedDisplayObjects();
		}
    }

	/**
	 * Set by add-object instructions for lines and line containers; makes doObjectRepainting
	 * rebuild the whole view instead of the collected objects.
	 */
	boolean layoutEverything = false;
	/**
	 * Context codes that decide which call UIAVFirePopupMenuAction sends when an item is chosen.
	 */
	public static final int CM_RULER = 0;
	public static final int CM_ALIGNER = 1;
	public static final int CM_OBJECT = 2;

	public void setLayoutEverything(boolean flag) {
		layoutEverything = flag;
	}

	boolean isLayoutEverything() {
		return layoutEverything;
	}

	/**
	 * Clears size boxes and the selection, decodes the instruction batches and executes them in
	 * order inside a repaint cycle. A version error returns without repainting.
	 */
	public void exportClientUpdates(byte[] clientUpdates, boolean rebuildFlag, UIAFireDesigner designer) {
		ArrayList<UIAFireObject> selectedObjects = getSelectedObjects();
		ArrayList<Integer> selectedObjectIDs = new ArrayList<Integer>();
		initializeRepainting();

		for (UIAFireObject obj : selectedObjects) {
			selectedObjectIDs.add(obj.getUniqueIdentifier());
		}
		clearSizeBoxes();
		selectedObjects = new ArrayList<UIAFireObject>(0);
		deselectObjects();
		UIAVFireClientPipeline pipeline = new UIAVFireClientPipeline(clientUpdates, objectRepository, fontRepository);
		pipeline.setReportDisplayer(this);
		ArrayList<ULCFireAlignerSettings> alignerSettings = null;
		try {
			ArrayList<FireUpdateInstructions> instructionsToExecute = pipeline.readClientUpdates();
			executeClientUpdate( instructionsToExecute);
		} catch (ULCFireObjectPipelineReadError e1) {
			showPipelineException(e1);
		} catch (ULCFireVersionNumberError e1) {
			reportVersionError(e1);
			return;
		}
        doObjectRepainting();
		restoreSizeBoxes(selectedObjects);
		}

	
	/**
	 * The three overloads walk batches, then their instructions, then each instruction, keeping
	 * the order in which they were read.
	 */
	private void executeClientUpdate(ArrayList<FireUpdateInstructions> instructionsToExecute) throws ULCFireVersionNumberError {
		for (FireUpdateInstructions instructions : instructionsToExecute) {
			executeClientUpdate( instructions);
		}
		
	}

	
	private void executeClientUpdate(FireUpdateInstructions instructions) throws ULCFireVersionNumberError {
		ArrayList<FireUpdateInstruction> thingsToDo  = instructions.getExecutionInstructions();
		for(FireUpdateInstruction instruction : thingsToDo) {
			executeClientUpdate( instruction);
		}
		
	}

	
	/**
	 * Dispatches on the instruction code; codes without a case are ignored.
	 */
	private void executeClientUpdate(FireUpdateInstruction instruction) throws ULCFireVersionNumberError{
		FireUpdateCode code = instruction.getCode();
		ArrayList<FireUpdateParameter> parameters = instruction.getParameters();
		switch (code) {
		case ADD_OBJECT:
			executeAddObjectUpdate( parameters);
			break;
			
		case DELETE_OBJECT:
			executeDeleteObjectUpdate( parameters);
			break;

		case RESIZE_OBJECT:
			executeResizeObjectUpdate( parameters);
			break;
        
		case REPLACE_CONTAINER:
			executeReplaceContainerUpdate( parameters);
			break;
			
		case SET_PROPERTY:
			executeSetPropertyUpdate( parameters);
			break;
			
		case CHANGE_LOCATIONS:
			executeChangeLocationsUpdate( parameters);
			break;
			
		case DRAG_AND_DROP:
			executeDragAndDropUpdate( parameters);
			break;
			
		case JOIN_LINE:
			executeJoinLineUpdate( parameters);
			break;
			
		case SPLIT_LINE:
			executeSplitLineUpdate( parameters);
			break;
			
		default:
			break;
		}

	}
	
	
	/**
	 * Returns the first parameter with the exact name, or null; callers that use the result
	 * without a check need that parameter present.
	 */
	private FireUpdateParameter getParameterByName(ArrayList<FireUpdateParameter> parameters, String name) {
		for (FireUpdateParameter parameter : parameters) {
			if (parameter.getName().equals(name)) {
				return parameter;
			}
		}
		return null;
	}
	
	
	/**
	 * Needs "Object" and "Parent". A line with no previous line is inserted with null neighbours,
	 * otherwise between its matched previous and next siblings (next is null for -1); line offsets
	 * are regenerated and a full layout requested. Line containers only request a full layout, and
	 * other objects are appended. The object is then placed, rebuilt, adjusted for fonts and
	 * refreshed.
	 */
	private void executeAddObjectUpdate(ArrayList<FireUpdateParameter> parameters) throws ULCFireVersionNumberError {
		FireUpdateParameter objectDescriptionParameter = getParameterByName( parameters, "Object");
		byte[] objectDescription = objectDescriptionParameter.getByteArray();
		
		FireUpdateParameter parentParameter = getParameterByName( parameters, "Parent");
		String parentObjectID = parentParameter.getStringValue();
		UIAFireObject parentObject = getObjectRepository().getObject(Integer.parseInt( parentObjectID));
		UIAFireObject newObject =  UIAFireObject.createObjectFromByteArray(objectDescription, this);
		
		if ((newObject != null) && (parentObject != null)) {
			if(newObject.isLine()) {
				int previousLineID = newObject.getPreviousLine();
				int nextLineID = newObject.getNextLine();
				if(previousLineID == -1) {
					parentObject.insertChild( newObject, null, null);
				} else {
					UIAFireObject previousObject = parentObject.getMatchingChild( previousLineID);
					UIAFireObject nextObject = null;
					if(nextLineID != -1) {
						nextObject = parentObject.getMatchingChild( nextLineID);
					}
					parentObject.insertChild( newObject, previousObject, nextObject);
				}
				parentObject.generateLineOffsets();
				addParentsToRefreshList( newObject);
				setLayoutEverything( true);
			}
			else if (newObject.isLineContainer() )  {
				setLayoutEverything( true);
			}
			else {
				parentObject.addChild(newObject);
			}
			parentObject.placeChildPhysical( newObject, newObject.getPhysicalLocation().x,
			                                            newObject.getPhysicalLocation().y);
			newObject.rebuildObject( true);
			newObject.setFontChanged( true);
			newObject.adjustForFontChange();
			newObject.refreshObject();
			
			// The physical location is converted to visual units, so the caret set below for line
			// parents lands on the new object.
			int xVisual = newObject.convertHorizontalUniversalToVisual( newObject.getPhysicalLocation().x);
			int yVisual = newObject.convertVerticalUniversalToVisual( newObject.getPhysicalLocation().y);

			if(parentObject.isLine()) {
				setCaretPosition( parentObject, xVisual, yVisual);
			}
			addParentsToRefreshList( newObject);
		}	
	}
	
	
	/**
	 * Objects of the listed kinds get their parent chain queued for repainting before removal;
	 * other kinds are removed without it. Unknown ids are skipped.
	 */
	private void executeDeleteObjectUpdate(ArrayList<FireUpdateParameter> parameters) {
		FireUpdateParameter objectIdParameter = getParameterByName( parameters, "ObjectIds");
		ArrayList<String> objectIds = objectIdParameter.getStringArrayList();
		for (String objectID : objectIds) {
			UIAFireObject object = getObjectRepository().getObject(Integer.parseInt( objectID));
			if(object != null) {
				if (object.isLineContainer() || object.isFieldContainer() || object.isLine()
					|| object.isAbaViewChartField() || object.isAddressLabelField() || object.isBarCodeField() || object.isPictureField()) addParentsToRefreshList( object);
				object.remove(true, true, true);
			}
		}
	}
	

	/**
	 * The first line is replaced in its containers by an empty placeholder holding its slot, then
	 * both old lines are deleted and cleared. The new line goes into the saved parent relations,
	 * takes the placeholder's slot and gets its interface built by attaching from the parents.
	 * Nothing happens when the first line is unknown.
	 */
	private void executeJoinLineUpdate(ArrayList<FireUpdateParameter> parameters) throws ULCFireVersionNumberError {
		FireUpdateParameter originalFirstLineID = getParameterByName(parameters, "OriginalFirstLineId");
		String idFirstLine = originalFirstLineID.getStringValue();
		UIAFireObject firstLine = getObjectRepository().getObject(Integer.parseInt(idFirstLine));
		
		FireUpdateParameter originalSecondLineID = getParameterByName(parameters, "OriginalSecondLineId");
		String idSecondLine = originalSecondLineID.getStringValue();
		UIAFireObject secondLine = getObjectRepository().getObject(Integer.parseInt(idSecondLine));
		
		UIAFireObject dummy = new UIAFireObject(this);
		if (firstLine != null) {
			LinkedList<UIAFireObject.ParentRelation> parentList = firstLine.copyParents();
			dummy.replaceLineInContainer(parentList, firstLine);
			firstLine.deleteObject();
			firstLine.clearData(true, true);
			if (secondLine != null) {
				secondLine.deleteObject();
				secondLine.clearData(true, true);
			}

			FireUpdateParameter newLine = getParameterByName(parameters, "NewLine");
			if (newLine != null) {
				byte[] newLineDescription = newLine.getByteArray();
				UIAFireObject newObject = UIAFireObject.createObjectFromByteArray(newLineDescription, this);
				if (newObject != null) {
					newObject.insertObjectInParentRelation(parentList);
					newObject.replaceLineInContainer(parentList, dummy);
					updateUserInterface(newObject, objectRepository, fontRepository, false, true);
					addParentsToRefreshList(newObject);
				}
				parentList.clear();
			}
		}
	}
	
	
	/**
	 * Restores the aligners named in "OldAligner" and "OldWidthAligner", then applies each child's
	 * universal position and size from "FieldDimensions" and rebuilds it; children that do not
	 * resolve are skipped.
	 */
	private void executeResizeObjectUpdate(ArrayList<FireUpdateParameter> parameters) {
		FireUpdateParameter objectIDParam = getParameterByName( parameters, "Object");
		String uniqueID = objectIDParam.getStringValue();
		UIAFireObject object = getObjectRepository().getObject(Integer.parseInt(uniqueID));
		if (object != null) {

			FireUpdateParameter oldAlignerParam = getParameterByName(parameters, "OldAligner");
			String oldAlignerValue = oldAlignerParam.getStringValue();
			
			FireUpdateParameter oldWidthAlignerParam = getParameterByName(parameters, "OldWidthAligner");
			String oldWidthAlignerValue = oldWidthAlignerParam.getStringValue();
			
			FireUpdateParameter fieldDimensionsParam = getParameterByName( parameters, "FieldDimensions");
			byte[] fieldDimensionsValue = fieldDimensionsParam.getByteArray();
			ULCFireContainerCollectionReformatParameters fieldDimensions = new ULCFireContainerCollectionReformatParameters(fieldDimensionsValue);
			object.setAligner( oldAlignerValue);
			object.setWidthAligner( oldWidthAlignerValue);
			
			int fieldCount = fieldDimensions.getFireObjectCount();
			for(int i = 0; i < fieldCount; i++) {
				int idChild = fieldDimensions.getChildUniqueId(i);
				UIAFireObject child = getObjectRepository().getObject(idChild);
				if(child != null) {
					int childWidth = fieldDimensions.getChildUniversalWidth(i);
					int childHeight = fieldDimensions.getChildUniversalHeight(i);
					int childX = fieldDimensions.getChildUniversalX(i);
					int childY = fieldDimensions.getChildUniversalY(i);
					
					child.setPhysicalLocation( childX, childY);
					child.setPhysicalSize( childWidth, childHeight);
					child.rebuildObject( true);
				}
			}
			addParentsToRefreshList(object);
		}
	}
		
	
	/**
	 * Largest height returned by getPhysicalSizeRequiredForLine(0) among the object's line
	 * parents, excluding the report; e.g. parents needing 30 and 45 give 45, and no line parent
	 * gives 0.
	 */
	public int getParentsLineHeight(UIAFireObject child) {
		int lineHeight = 0;
		ArrayList<UIAFireObject.ParentRelation>	parentRelations = new ArrayList<UIAFireObject.ParentRelation>(0);
		parentRelations.addAll(child.parents.stream().collect(Collectors.toList()));
		for( UIAFireObject.ParentRelation parentRelation : parentRelations) {
			UIAFireObject parent = parentRelation.parent;
			if(parent != null && !parent.isReport() && parent.isLine()) {
				int testLineHeight = parent.getPhysicalSizeRequiredForLine(0).height;
				if(testLineHeight > lineHeight) {
					lineHeight = testLineHeight;
				}
			}
		}
		return lineHeight;
	}
	
	
	/**
	 * Queues every non-report parent and climbs further only through lines, container types, line
	 * containers, field containers and sections; e.g. a field in a line in a section queues the
	 * line, then the section, then the section's own eligible parents.
	 */
	public void addParentsToRefreshList(UIAFireObject child) {
		ArrayList<UIAFireObject.ParentRelation>	parentRelations = new ArrayList<UIAFireObject.ParentRelation>(0);
		parentRelations.addAll(child.parents.stream().collect(Collectors.toList()));
		for( UIAFireObject.ParentRelation parentRelation : parentRelations) {
			UIAFireObject parent = parentRelation.parent;
			if(parent != null && ! parent.isReport()) {
				addToRepaintList(parent);
				if ((parent.isLine() ) || 
						parent.isContainerType() || 
						parent.isLineContainer() || 
						parent.isFieldContainer() ||
						parent.isSection()) addParentsToRefreshList( parent);	
			}	
		} 
	}

	/**
	 * The original line is replaced by a placeholder and deleted; the second new line takes the
	 * placeholder's slot and gets its interface, then the first new line is added to each parent's
	 * children at the index the second currently holds. Without "SecondNewLine" only the first
	 * line is built.
	 */
	private void executeSplitLineUpdate( ArrayList<FireUpdateParameter> parameters) throws ULCFireVersionNumberError
	{
		FireUpdateParameter objectIDParam = getParameterByName( parameters, "OriginalObjectId");
		if (objectIDParam != null) {
			String uniqueID = objectIDParam.getStringValue();
			UIAFireObject objectBeingSplit = getObjectRepository().getObject(Integer.parseInt(uniqueID));
			if (objectBeingSplit != null) {
				LinkedList<UIAFireObject.ParentRelation> parentList = objectBeingSplit.copyParents();
				UIAFireObject dummy = new UIAFireObject(this);
				dummy.replaceLineInContainer(parentList, objectBeingSplit);
				objectBeingSplit.deleteObject();
				objectBeingSplit.clearData(true, true);
				
				FireUpdateParameter newLine1Param = getParameterByName( parameters, "FirstNewLine");
				
				if (newLine1Param != null) {
					byte[] newLineDescription = newLine1Param.getByteArray();
					UIAFireObject newLine1 = UIAFireObject.createObjectFromByteArray(newLineDescription, this);
					if (newLine1 != null) {
						FireUpdateParameter newLine2Param = getParameterByName( parameters, "SecondNewLine");
						if (newLine2Param != null) {
							newLineDescription = newLine2Param.getByteArray();
							UIAFireObject newLine2 = UIAFireObject.createObjectFromByteArray(newLineDescription, this);
							if(newLine2 != null) {
								newLine2.insertObjectInParentRelation(parentList);
								newLine2.replaceLineInContainer(parentList, dummy);
								updateUserInterface(newLine2, objectRepository, fontRepository, false, true);
								newLine1.insertObjectInParentRelation(parentList);
								for( UIAFireObject.ParentRelation parent : parentList) {
									if( (parent != null) && (parent.parent != null)) {
										int pos = parent.parent.getChildren().indexOf( newLine2);
										parent.parent.addChildToChildren( pos, newLine1);
									}
								}
							}
						}
						
						updateUserInterface(newLine1, objectRepository, fontRepository, false, true);
						addParentsToRefreshList(newLine1);
					}
				}
				parentList.clear();
			}
		}
	}

	/**
	 * Needs "Section" and "OldContainer" to resolve; the new container, if present and readable,
	 * is inserted into the old container's parents before the old one is deleted and cleared and
	 * the section refreshed.
	 */
	private void executeReplaceContainerUpdate(ArrayList<FireUpdateParameter> parameters) throws ULCFireVersionNumberError {
		FireUpdateParameter sectionIDParam = getParameterByName( parameters, "Section");
		if(sectionIDParam != null) {
			String uniqueIDSection = sectionIDParam.getStringValue();
			UIAFireObject section = getObjectRepository().getObject(Integer.parseInt(uniqueIDSection));
			
			FireUpdateParameter oldContainerIDParam = getParameterByName( parameters, "OldContainer");
			if(oldContainerIDParam != null) {
				String uniqueOldContainer = oldContainerIDParam.getStringValue();
				UIAFireObject oldContainer = getObjectRepository().getObject(Integer.parseInt(uniqueOldContainer));
				 
				if(oldContainer != null && section != null) {
			    	FireUpdateParameter newContainerParam = getParameterByName( parameters, "NewContainer");
			    	if ( newContainerParam != null ) {
				    	byte[] newContainerDescription = newContainerParam.getByteArray();
				    	UIAFireObject newContainer =  UIAFireObject.createObjectFromByteArray(newContainerDescription, this);
				    	if(newContainer != null) {
							oldContainer.insertInParents( newContainer );
				    	}
			    	}
					oldContainer.deleteObject(); 
					oldContainer.clearData(true, true);
					section.refreshObject();
				}
			}
		}
	}

	
	/**
	 * Needs "ObjectId", "PropertyName", "PropertyIndex" and "Value"; the value is applied as raw
	 * bytes, and the parent chain is queued only for rebuild properties or names starting with
	 * "font.".
	 */
	private void executeSetPropertyUpdate(ArrayList<FireUpdateParameter> parameters) {
		UIAFireObject object;
		FireUpdateParameter objectIDParameter = getParameterByName( parameters, "ObjectId");
		if ( objectIDParameter != null ) {
			String objectID = objectIDParameter.getStringValue();
			object = getObjectRepository().getObject(Integer.parseInt(objectID));
			if ( object != null ) {
				FireUpdateParameter propertyNameParameter = getParameterByName( parameters, "PropertyName");
				FireUpdateParameter propertyIndexParameter = getParameterByName( parameters, "PropertyIndex");
				FireUpdateParameter valueParameter = getParameterByName( parameters, "Value");
				if ( (propertyIndexParameter != null) && (propertyNameParameter != null) && (valueParameter != null) ) {
					String propertyName = propertyNameParameter.getStringValue();
					int propertyIndex = propertyIndexParameter.getIntegerValue();
					byte[] valueData = valueParameter.getByteArray();
					if(valueData != null) {
						object.setPropertyAsByteArray( propertyName, propertyIndex, valueData);
						if(FirePropertyRegister.isRebuildProperty( propertyName) || propertyName.startsWith( "font.")) {
							addParentsToRefreshList( object);
						}
					}
				}
			}
		}
	}

	private void executeDragAndDropUpdate(ArrayList<FireUpdateParameter> parameters) {
	}
	
	
	
	/**
	 * Reads parallel lists indexed by i, so each list needs an entry for every object id; "Width"
	 * and "Height" are optional. An empty aligner id resets that aligner. Each parent id must
	 * resolve, since isChild is called on it.
	 */
	private void executeChangeLocationsUpdate(ArrayList<FireUpdateParameter> parameters) {
		FireUpdateParameter objectIDsParameter = getParameterByName( parameters, "Objects");
		ArrayList<String> objectIds = objectIDsParameter.getStringArrayList();
		FireUpdateParameter objectParentIDsParameter = getParameterByName( parameters, "ObjectParents");
		ArrayList<String> objectParentIds = objectParentIDsParameter.getStringArrayList();
		
		FireUpdateParameter objectAlignersParameter = getParameterByName( parameters, "ObjectAligners");
		ArrayList<String> objectAlignerIds = objectAlignersParameter.getStringArrayList();
		FireUpdateParameter objectWidthAlignersParameter = getParameterByName( parameters, "ObjectWidthAligners");
		ArrayList<String> objectWidthAlignerIds = objectWidthAlignersParameter.getStringArrayList();
		
		FireUpdateParameter xValuesParameter = getParameterByName( parameters, "X");
		ArrayList<Integer> xValues = xValuesParameter.getIntegerArrayList();
		FireUpdateParameter yValuesParameter = getParameterByName( parameters, "Y");
		ArrayList<Integer> yValues = yValuesParameter.getIntegerArrayList();
		
		FireUpdateParameter cxValuesParameter = getParameterByName( parameters, "Width");
		ArrayList<Integer> cxValues = new ArrayList<Integer>();
		if(cxValuesParameter != null) {
			cxValues= cxValuesParameter.getIntegerArrayList();
		}
		FireUpdateParameter cyValuesParameter = getParameterByName( parameters, "Height");
		ArrayList<Integer> cyValues = new ArrayList<Integer>();
		if(cyValuesParameter != null) {
			cyValues= cyValuesParameter.getIntegerArrayList();
		}
		
		for (int i = 0; i < objectIds.size(); i++) {
			UIAFireObject object = getObjectRepository().getObject(Integer.parseInt( objectIds.get(i)));
			UIAFireObject parent = getObjectRepository().getObject(Integer.parseInt( (objectParentIds.get(i))));
			
			String alignerId = objectAlignerIds.get(i);
			UIAFireAlignerInfo alignerInfo = null;
			if(alignerId != null && alignerId.length()>0) {
				alignerInfo = getClientDataBank().getAlignerInfo(Integer.parseInt( alignerId));
			}
			UIAFireAlignerInfo widthAlignerInfo = null;
			String widthAlignerId = objectWidthAlignerIds.get(i);
			if(widthAlignerId != null && widthAlignerId.length()>0) {
				widthAlignerInfo = getClientDataBank().getAlignerInfo(Integer.parseInt( widthAlignerId));
			}
			
			int x = xValues.get(i);
			int y = yValues.get(i);
			
			// An object that is already a child of the target parent is moved in place; otherwise
			// its old and new parent chains are queued for repainting.
			boolean movingInSameLine = false;
			if( object != null && !parent.isChild(object)) {
				addParentsToRefreshList( object);				
				addToRepaintList( parent);
			} else {
				movingInSameLine = true;
			}
			  
			if(object != null) {
				if(alignerInfo != null ) {
					object.setAligner( alignerInfo.getUniqueIdentifier() );
				} else {
					object.resetAligner();
				}
				if(widthAlignerInfo != null ) {
					object.setWidthAligner( widthAlignerInfo.getUniqueIdentifier() );
				} else {
					object.resetWidthAligner();
				}
				
				if(movingInSameLine) {
					object.rebuildObject( true);
					parent.placeChildPhysical( object, object.getPhysicalLocation().x,
			                                           object.getPhysicalLocation().y);
					// In-place moves use the new x but keep the object's own physical y.
					object.updateVisualLocationsFromPhysicalLocations( parent.isDefaultGrandParentSection(), x, object.getPhysicalLocation().y);
					object.setFontChanged( true);
					object.adjustForFontChange();
					object.refreshObject();
				}
				// Sizes are applied only when widths were sent; a heights entry is then needed at
				// the same index.
				if(cxValues.size() > 0) {
					int cx = cxValues.get(i);
					int cy = cyValues.get(i);
					object.setPhysicalSize(cx, cy);
				}
				// An object that is not yet a child is detached from its old parents and placed
				// under the new parent at x, y.
				if(!parent.isChild(object)) {
					object.remove(true, false, false);
					object.rebuildObject( true);
					parent.placeChildPhysical( object, object.getPhysicalLocation().x,
			                                           object.getPhysicalLocation().y);
					object.updateVisualLocationsFromPhysicalLocations( parent.isDefaultGrandParentSection(), x, y);
					object.setFontChanged( true);
					object.adjustForFontChange();
					object.refreshObject();
				}
			}
		}
	}

	
	/**
	 * setAlignerData is called with an empty string before the aligner list is read; the margin
	 * control is refreshed afterwards unless a version error returned early.
	 */
	public void exportAligners(byte[] alignerEncodedBuffer, boolean rebuildFlag, UIAFireDesigner designer) {
		this.designer = designer;
		
		UIAVFireClientPipeline pipeline = new UIAVFireClientPipeline(alignerEncodedBuffer, objectRepository, fontRepository);
		pipeline.setReportDisplayer(this);
		
		getDesigner().getClientDataBank().setAlignerData("");
		try {
			pipeline.readListOfAligners();
		} catch (ULCFireObjectPipelineReadError e1) {
			showPipelineException(e1);
		} catch (ClassNotFoundException e) {
			UIAFireDesigner.getLogger().severe( e.getMessage());
		} catch (IOException e) {
			UIAFireDesigner.getLogger().severe( e.getMessage());
		} catch (ULCFireVersionNumberError e1) {
			reportVersionError(e1);
			return;
		}
		getDesigner().updateMarginControl();
	}
	
	
	public void callServer(String sFunctionName, Object[] objsToSend) {
		invokeULC( sFunctionName, objsToSend);
	}
	
	
	/**
	 * Clears the child's aligners and builds a replacement from the transported bytes under the
	 * same id. Width is converted to visual units and y chosen from the alignment: 0 if the child
	 * is taller than the parent, parent minus child height for bottom, the parent's base y for
	 * baseline, and for middle (40 - 20)/2 - (40 - 20)/4 = 5 with parent 40 and child 20. Nothing
	 * is placed when the replacement could not be built.
	 */
	public void clientMoveObject(int parentID, int childID, int x, int y, int cx, int cy, int oldparentID, boolean bSelect, byte[] transportedChild) {
		initializeRepainting();
		UIAFireObject parent = objectRepository.getObject(parentID);
		UIAFireObject child = objectRepository.getObject(childID);
		UIAFireObject oldParent = objectRepository.getObject(oldparentID);
		child.setAligner( "");
		child.setWidthAligner( "");
		UIAFireObject newChild = null;
		try {
			newChild = UIAFireObject.createObjectFromByteArray( transportedChild, this);
			if(newChild != null) {
				newChild.setUniqueIdentifier( childID);
			}
		} catch (ULCFireVersionNumberError e) {
			e.printStackTrace();
			return;
		}

		Dimension dim = child.getVisualSize();
		int visualWidth = child.convertHorizontalUniversalToVisual( cx);
		child.setVisualSize( visualWidth, dim.height);
		child.setPhysicalSize( cx, cy);
		if(newChild != null) {
			newChild.setVisualSize( visualWidth, dim.height);
			newChild.setPhysicalSize( cx, cy);
		}
		
		
		int visualX = child.convertHorizontalUniversalToVisual( x);
		int visualY = child.convertVerticalUniversalToVisual( y);
		
		Dimension dimParent = parent.getVisualSize();

		if(dimParent.height < dim.height) {
			visualY = 0;
		}
		else if( child.isBottomAlignment() ) {
			visualY = dimParent.height - dim.height;
		}
		else if( child.isBaseLineAlignment() && !child.isInXYSection() && !parent.isFieldContainer()) {
			visualY = parent.getBaseYForField( child);
		}
		else if( child.isMiddleAlignment()) {
			visualY = (dimParent.height - dim.height)/2 - (dimParent.height - dim.height)/4;
		}
		else if( child.isTopAlignment() ) {
			visualY = 0;
		}

		if(newChild != null) {	
			// A new parent swaps in the replacement instance, stores it in the repository and
			// queues both parents' chains; the same parent only moves the existing instance.
			if(! parent.equals( oldParent)) {
				child.removeVisualObjectsFromAllParents(true);
				child.remove( true, true, true);
				child = newChild;
				objectRepository.storeObject( child);
				child.setHasMoved( true);	
				parent.placeChild( child, visualX, visualY);
				addParentsToRefreshList( parent );
				addParentsToRefreshList( oldParent );
			} else {
				parent.moveChild( child, visualX, visualY);
				child.fixupForMarginOffset( visualX, visualY);
			}
			if(bSelect) {
				child.selectObject( true);
			}
            doObjectRepainting();
			child.setFontChanged(true);
			child.adjustForFontChange();
		}
	}

	/**
	 * Climbs every parent relation up to the nearest sections, then rebuilds and queues each one;
	 * the report itself is never rebuilt.
	 */
	public void quickUpdateObjectBody(UIAFireObject object) {
		ArrayList<UIAFireObject.ParentRelation>	parentRelations = new ArrayList<UIAFireObject.ParentRelation>(0);
		parentRelations.addAll( object.parents.stream().collect( Collectors.toList()));
		for( UIAFireObject.ParentRelation parentRelation : parentRelations) {
			UIAFireObject parent = parentRelation.parent;
			if(parent != null && ! parent.isReport()) {
				if(parent.isSection()) {
					parent.rebuildObject( true);
					addToRepaintList( parent);
				} else {
					quickUpdateObjectBody( parent);
				}
			}
		}
	}

	
	/**
	 * Wraps the section rebuild in a repaint cycle so the queued sections get laid out and
	 * refreshed.
	 */
	public void quickUpdateObject(UIAFireObject object) {
		initializeRepainting();
		quickUpdateObjectBody(object);
        doObjectRepainting();
    }

	
	/**
	 * For each direct non-report parent, its section is flagged for relocating and resizing,
	 * rebuilt and queued, all inside one repaint cycle.
	 */
	public void quickUpdateDisplay(UIAFireObject object) {
		initializeRepainting();
		ArrayList<UIAFireObject.ParentRelation>	parentRelations = new ArrayList<UIAFireObject.ParentRelation>(0);
		parentRelations.addAll( object.parents.stream().collect( Collectors.toList()));
		for( UIAFireObject.ParentRelation parentRelation : parentRelations) {
			UIAFireObject parent = parentRelation.parent;
			if(parent != null && ! parent.isReport()) {
				UIAFireObject section = parent.getSection();
				section.setMightNeedRelocating( true);
				section.setMightNeedResizing(true);
				section.rebuildObject( true);
				addToRepaintList( section);
			}
		}
        doObjectRepainting();
    }

	
	/**
	 * Only top-level components of the report main object type show their metrics.
	 */
	public void showMetrics() {
		UIAVFireReportView uiavFireReportView = getReportView();
     	if (uiavFireReportView != null) {
	    	Component[] components = uiavFireReportView.getComponents();
	    	for (Component component : components) {
	    		if (component instanceof UIAVFireReportMainObject) {
	    			((UIAVFireDisplayObject)component).showMetrics();	    			
	    		}
	    	}
	    }
	}
	

	/**
	 * Builds without removing existing components, so the current view is updated in place.
	 */
	public void updateDisplay() {
		if(topObject != null) {
			buildUserInterface( topObject, objectRepository, fontRepository, false, null);
		}
	}

	
	/**
	 * Passes the right edge, e.g. x 100 and width 250 check 350.
	 */
	public boolean checkPageWidth(int physX, int physWidth) {
		return objectRepository.checkPageWidth( physX + physWidth);
	}
	
	public void setMultipleLineDragAndDropState(boolean multipleLineDragAndDropState) {
		this.multipleLineDragAndDropState = multipleLineDragAndDropState;
	}
	
    /**
     * Wraps the settings in a new aligner info bound to the data bank's aligner information
     * manager and stores it in the data bank.
     */
    public void addAlignerInfo( ULCFireAlignerSettings alignerSettings) {
    	UIAFireAlignerInfo alignerInfo = new UIAFireAlignerInfo( getClientDataBank().getClientAlignerInformationManager(), alignerSettings);
		getClientDataBank().setAlignerInfo( alignerInfo);
    }
    
    
    public void updateAlignerList(ArrayList<ULCFireAlignerSettings> returnValue) {
		getClientDataBank().getClientAlignerInformationManager().updateAlignerList(returnValue);
	}
    
    private String selectedSection = "";
    
	public void setSelectedSection(String selectedSection) {
		this.selectedSection = selectedSection;
	}
	
	public String getSelectedSection() {
		return selectedSection;
	}

	public void removeAligner(String name, int id) {
		Object[] params = new Object[2];
		params[0] = name;
		params[1] = id;
		invokeULC( "removeAligner", params);
	}

	public void setAlignerData(String alignerData) {
	}

	
	public int getPanelTitleHeight() {
		return getClientDataBank().getPanelTitleHeight();
	}
	
	
	public int getSizeBoxDimension() {
		return getClientDataBank().getSizeBoxDimension();
	}
	
	
	public int getExpandCollapseDimension() {
		return getClientDataBank().getExpandCollapseSideLength();
	}

	
	public int getExpandCollapseHInset() {
		return getClientDataBank().getExpandCollapseHInset();
	}

	
	public int getExpandCollapseVInset() {
		return getClientDataBank().getExpandCollapseVInset();
	}

	/**
	 * Menu item whose displayed text hides the command-id prefix stored in front of the separator.
	 */
	static class UIAVFirePopupMenuItem extends JMenuItem {
		
		public UIAVFirePopupMenuItem() {
			super();
		}

		
		// strips the server command id prefix in front of the '\u0101' separator
		@Override
		public String getText() {
			// Example: text "12", separator, "Copy" reads back as "Copy"; text without a separator
			// comes back unchanged.
			String sRetVal = super.getText();
			int matchParse = sRetVal.indexOf('\u0101');
			String text = sRetVal;
			if(matchParse != -1) {
				text = sRetVal.substring( matchParse + 1);
			}
			return text;
		}
		
		@Override
		public String getName() {
			return super.getName();
		}

		
		@Override
		public void setText( String sText) {
			super.setText( sText);
		}
	}

	
	/**
	 * Copies a menu model into new Swing items; a top-level call (menu null) empties the shared
	 * popup first. Submenus are filled recursively before being added, hidden items are built but
	 * never added, disabled items stay disabled, and separators are always added.
	 */
	public void transferToGlobalPopup(Object source, Object objId, Object menu, Container model, int contextMenu) {
		JMenu subItemMenu;
		String text;
		if(menu == null) {
			globalPopup.removeAll();
			menu = globalPopup;
		}
		Component[] items = model.getComponents();
		for(int i = 0; i < items.length; i++) {
			Component item = items[i];
			if ( item instanceof UIMenu.BasicMenu ) {
				JPopupMenu modelPopup = ((UIMenu.BasicMenu)item).getPopupMenu();
				text = ((UIMenu.BasicMenu)item).getText();
				subItemMenu = new JMenu(text);
				subItemMenu.setIcon(((UIMenu.BasicMenu)item).getIcon());
				
				transferToGlobalPopup( source, objId, subItemMenu, (Container)modelPopup, contextMenu);
				if(item.isVisible()) {
					if(!item.isEnabled()) {
						subItemMenu.setEnabled( false);
					}
					if ( menu instanceof JPopupMenu ) {
						((JPopupMenu)menu).add(subItemMenu);
					} else {
						((JMenu)menu).add(subItemMenu);
					}
				}
			} else if ( item instanceof JPopupMenu ) {
				text = item.getName();
				subItemMenu = new JMenu(text);
				transferToGlobalPopup( source, objId, subItemMenu, (Container)item, contextMenu);
				if(item.isVisible()) {
					if(!item.isEnabled()) {
						subItemMenu.setEnabled( false);
					}
					if ( menu instanceof JPopupMenu ) {
						((JPopupMenu)menu).add(subItemMenu);
					} else {
						((JMenu)menu).add(subItemMenu);
					}
				}
			} else if ( item instanceof JSeparator ) {
				if ( menu instanceof JPopupMenu ) {
					((JPopupMenu)menu).addSeparator();
				} else {
					((JMenu)menu).addSeparator();
				}
			}
			else if ( item instanceof JMenuItem ) {
				// A prefix before the separator is parsed as the command id, e.g. "42", separator,
				// "Delete" gives id 42 and label "Delete"; without a separator the id is 0, and a
				// non-numeric prefix throws NumberFormatException. Accelerator and mnemonic are
				// copied.
				JMenuItem oldItem = (JMenuItem)item;
				JMenuItem newItem = new UIAVFirePopupMenuItem();
				String baseText = oldItem.getText();
				int id = 0;
				int matchParse = baseText.indexOf('\u0101');
				text = baseText;
				if(matchParse != -1) {
					text = baseText.substring( matchParse + 1);
					id = Integer.parseInt(baseText.substring( 0, matchParse));
				}
				
				newItem.setAction( new UIAVFirePopupMenuAction( source, objId, text, oldItem.getIcon(), oldItem.getActionCommand(), contextMenu, id));
				newItem.setAccelerator(oldItem.getAccelerator());
				newItem.setMnemonic( oldItem.getMnemonic());
				if(item.isVisible()) {
					if(!item.isEnabled()) {
						newItem.setEnabled(false);
					}
					if ( menu instanceof JPopupMenu ) {
						((JPopupMenu)menu).add(newItem);
					} else {
						((JMenu)menu).add(newItem);
					}
				}
			}
		}
	}
	
	
	/**
	 * Inner class, so it can call the enclosing view's invokeULC and reach its visualObject.
	 */
	public class UIAVFirePopupMenuAction extends AbstractAction {
		String actionCommand = "";
		int serverCommand = 0;
		Object objId;
		private int contextMenu = CM_OBJECT;
		private Object source;
		
		public UIAVFirePopupMenuAction(Object source, Object objId, String name, Icon icon, String actionCommand, int contextMenu, int serverCommand) {
			super(name, icon);
			this.source = source;
			this.objId = objId;
			this.actionCommand = actionCommand;
			this.contextMenu = contextMenu;
			this.serverCommand = serverCommand;
		}

		
		public String getActionCommand() {
			return actionCommand;
		}

		
		/**
		 * CM_OBJECT sends "doMenuAction" and CM_ALIGNER "doAlignerMenuAction", each with the
		 * object id and the command as a string; any other context sends "doRulerMenuAction" with
		 * the command and the ruler's last mouse point.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			if ( contextMenu == CM_OBJECT ) {
				Object[] params = new Object[2];
				params[0] = objId;
				params[1] = String.valueOf( serverCommand);
				invokeULC("doMenuAction", params);
			} else if ( contextMenu == CM_ALIGNER ) {
				Object[] params = new Object[2];
				params[0] = objId;
				params[1] = String.valueOf( serverCommand);
				invokeULC("doAlignerMenuAction", params);
			} else {
				UIAFireRuler ruler = visualObject.getPane().getDesigner().getMarginControl().getRuler();
				Object[] params = new Object[3];
				params[0] = String.valueOf( serverCommand);
				params[1] = ruler.getLastMousePoint().x;
				params[2] = ruler.getLastMousePoint().y;
				invokeULC("doRulerMenuAction", params);		
			}
		}
	}
	
	
	/**
	 * Applies the zoom to each top-level display object, which passes it down recursively.
	 */
	public void updateFieldFonts(int zoom) {
		UIAVFireReportView reportView = getReportView();
		Component[] components = reportView.getComponents();
		for (Component component : components) {
			if (component instanceof UIAVFireDisplayObject) {
				((UIAVFireDisplayObject)component).updateFieldFontsRecursive(zoom);
			}
		}
	}
	
	
	/**
	 * The id must resolve; the popup appears at the menu position reported by the object's first
	 * panel.
	 */
	public void showObjectPopupMenu(int childID, UIPopupMenu popupMenu) {
		UIAFireObject child = objectRepository.getObject( childID);
		UIAVFireDisplayObject childPanel = child.getVisualObject(0);
		JPopupMenu clientPopup = popupMenu.getBasicPopupMenu();
		transferToGlobalPopup( childPanel, childID, null, clientPopup, CM_OBJECT);
		Point ptMenuPosition = childPanel.getMenuPosition();
		globalPopup.show( childPanel, ptMenuPosition.x, ptMenuPosition.y);
	}
	
	
	/**
	 * The aligner number is passed as the action source and the key as the object id; the popup
	 * opens at the aligner panel's top-left corner.
	 */
	public void showAlignerPopupMenu(String sKey, UIPopupMenu popupMenu, int fireAligner) {
		JPopupMenu clientPopup = popupMenu.getBasicPopupMenu();
		transferToGlobalPopup( fireAligner, sKey, null, clientPopup, CM_ALIGNER);
		UIAFireAlignerInfo alignerInfo = designer.getClientDataBank().getAlignerInfo( fireAligner);
		globalPopup.show( alignerInfo.getAlignerPanel(),  0, 0);
	}
	
	
	/**
	 * Opens the popup at the ruler's last mouse point.
	 */
	public void showRulerPopupMenu(UIPopupMenu popupMenu, UIAFireRuler fireRuler, int x, int y) {
		JPopupMenu clientPopup = popupMenu.getBasicPopupMenu();
		transferToGlobalPopup( fireRuler, 0, null, clientPopup, CM_RULER);
		globalPopup.show( (UIAVFireRuler)fireRuler.getBasicObject(), fireRuler.getLastMousePoint().x, fireRuler.getLastMousePoint().y);
	}

	
	/**
	 * The designer maps the key and modifier flags to an action code. The fixed set of codes
	 * always returns true; 25 depends on canResolveKeyOnClient, 29 and 30 also require a line
	 * panel, 34 and 38 a display object, and every other code returns false.
	 */
	public boolean isProcessKeyOnlyOnClient(int type, Component theComponent, KeyEvent keyEvent, int keyFlags) {
		boolean bControl = UIAFireDesigner.isControlKeyDown( keyFlags);
		int iAction = designer.getKeyDefinedAction( keyEvent.getKeyCode(), (keyFlags & 0x40) != 0, bControl, (keyFlags & 0x200) != 0);
		
		switch (iAction) {
		case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 15:
        case 16:
        case 17:
        case 18:
        case 21:
        case 22:
        case 43:
        case 44:
        case 45:
        case 46:
        case 54:
        case 55:
			return true;
			
		case 25:
			return canResolveKeyOnClient( theComponent);
			
		case 29:
		case 30:
			if(theComponent instanceof UIAVFireLinePanel) {
				if(canResolveKeyOnClient( theComponent)) 
					return true;
			}
			return false;

		case 34:
		case 38:
			if(theComponent instanceof UIAVFireDisplayObject) {
				if(canResolveKeyOnClient( theComponent)) 
					return true;
			}
			return false;
			
		default:
			break;
		}
		return false;
	}

	
	/**
	 * True only when the component's object exists, exactly one object is selected, and that
	 * object does not resolve drags on the server; the component is cast to a display object.
	 */
	public boolean canResolveKeyOnClient(Component theComponent) {
		UIAFireObject currentObject = ((UIAVFireDisplayObject)theComponent).getPane();
		if(currentObject != null) {
			ArrayList<UIAFireObject> selectedObjects = getSelectedObjects();
			if( selectedObjects.size() == 1) {
				UIAFireObject selectedObject = selectedObjects.get(0);
				if( !selectedObject.isResolveDragOnServer() ) {
					return true;
				}
			}
		}
		return false;
	}

	
	/**
	 * Every code that isProcessKeyOnlyOnClient lists returns false here; any other code counts as
	 * a text key.
	 */
	public boolean isTextKey(int type, Component theComponent, KeyEvent keyEvent, int keyFlags) {
		boolean bControl = UIAFireDesigner.isControlKeyDown( keyFlags);
		int iAction = designer.getKeyDefinedAction( keyEvent.getKeyCode(), (keyFlags & 0x40) != 0, bControl, (keyFlags & 0x200) != 0);
		
		switch (iAction) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 15:
		case 16:
		case 17:
		case 18:
		case 21:
		case 22:
		case 25:
		case 29:
		case 30:
		case 34:
		case 38:
		case 43:
		case 44:
		case 45:
		case 46:
		case 54:
		case 55:
			return false;

		default:
			break;
		}
		return true;
	}




	public boolean doNavigationKey(int type, Component theComponent, KeyEvent keyEvent, int keyFlags) {
		// Escape aborts a running drag or resize before any action runs.
		if ( KeyEvent.VK_ESCAPE == keyEvent.getKeyCode() && theComponent instanceof UIAVFireDisplayObject ) {
			UIAFireObject pane = (((UIAVFireDisplayObject)theComponent).getPane());
			if ( pane != null ) {
				if ( pane.isDragged() ) {
					pane.getDraggingInfo().doAbortDrag();
					pane.doAbortDrag(theComponent);
				}
				if ( pane.isResizing())	{
					pane.abortResize();
				}
	    	}
		}
		
		// Without Ctrl, keys on a line panel drop pending server selections.
		boolean bControl = UIAFireDesigner.isControlKeyDown( keyFlags);
		if(!bControl && theComponent instanceof UIAVFireLinePanel) {
			clearServerSelectionQueue();
		}
		
		// Modifiers here come from the key event itself, not from the flag bits the other two key
		// methods use.
		int iAction = designer.getKeyDefinedAction( keyEvent.getKeyCode(), keyEvent.isShiftDown(), bControl, keyEvent.isAltDown());
		// Only key presses act; a handled action returns true and unknown codes return false.
		if(type == KeyEvent.KEY_PRESSED) {
			switch (iAction) {
	        case 1:
				navigationManager.navigateLeft(theComponent);
		        break;
	        case 2:
	        	if( !(theComponent instanceof UIAVFireLineContainerPanel)) {
	        		navigationManager.navigateRight(theComponent);
	        	}
	        	break;
	        case 3:
	        	navigationManager.navigateUp(theComponent);
	        	break;
	        case 4:
	        	navigationManager.navigateDown(theComponent);
	            break;
	        case 5:
	        	if( theComponent instanceof UIAVFireLinePanel ) {
	        		navigationManager.navigateMicrostepsLeft(theComponent);
	        	}
	        	break;
	        case 6:
	        	if( theComponent instanceof UIAVFireLinePanel ) {
	        		navigationManager.navigateMicrostepsRight(theComponent);
	        	}
	        	break;
	        case 15:
	        	navigationManager.navigateBeginningOfLine(theComponent);
	        	break;
	        case 16:
	        	navigationManager.navigateEndOfLine(theComponent);
	        	break;
	        case 17:
	        	navigationManager.navigateFirstFieldOfReport();
	        	break;
	        case 18:
	        	navigationManager.navigateLastFieldOfReport();
	        	break;
	        case 21:
	        	navigationManager.navigateFirstFieldOfReport();
 	        	break;
	        case 22:
	        	navigationManager.navigateLastFieldOfReport();
	        	break;
	        case 25:
	        {
	        	UIAFireObject currentObject = ((UIAVFireDisplayObject)theComponent).getPane();
	        	// Sections and bands are skipped; for other objects, more or fewer than one
	        	// selected object makes the key unhandled.
	        	if(currentObject != null && !(currentObject.isSection() || currentObject.isBand()) ) {
		        	ArrayList<UIAFireObject> selectedObjects = getSelectedObjects();
		        	if( selectedObjects.size() == 1) {
		        		UIAFireObject selectedObject = selectedObjects.get(0);
			        	if( !selectedObject.isResolveDragOnServer()) {
			        		currentObject.clientDeleteLine( theComponent);
			        	}
		        	} else {
		        		return false;
		        	}
	        	}
 	        	break;
            }	
	        case 29:
	        {
	        	UIAFireObject currentObject = ((UIAVFireDisplayObject)theComponent).getPane();
	        	if(currentObject != null) {
		        	ArrayList<UIAFireObject> selectedObjects = getSelectedObjects();
		        	if( selectedObjects.size() == 1) {
		        		// These line-insert actions check the object's project, not the selected
		        		// object, for server-side drag resolution.
		        		UIAFireProjectRegistryEntry project = currentObject.getProject();
		        		if(project != null && !project.isResolveDragOnServer() ) {
		            		currentObject.clientInsertLineAbove( theComponent);
			        	}
		        	} else {
		        		return false;
		        	}
	        	}
	            break;
	        }
	        case 30:
	        {
	        	UIAFireObject currentObject = ((UIAVFireDisplayObject)theComponent).getPane();
	        	if(currentObject != null) {
		        	ArrayList<UIAFireObject> selectedObjects = getSelectedObjects();
		        	if( selectedObjects.size() == 1) {
		        		UIAFireProjectRegistryEntry project = currentObject.getProject();
		        		if(project != null && !project.isResolveDragOnServer() ) {
		            		currentObject.clientInsertLineBelow( theComponent);
			        	}
		        	} else {
		        		return false;
		        	}
	        	}
	            break;
	        }
	        case 34:
	        {
	        	UIAFireObject currentObject = ((UIAVFireDisplayObject)theComponent).getPane();
	        	if(    currentObject != null 
	        		&& !currentObject.isSection() ) {
	        		
		        	ArrayList<UIAFireObject> selectedObjects = getSelectedObjects();
		        	if( selectedObjects.size() == 1) {
		        		UIAFireObject selectedObject = selectedObjects.get(0);
			        	if( !selectedObject.isResolveDragOnServer()) {
			        		currentObject.clientDeleteKey( theComponent);
			        	}
		        	} else {
		        		return false;
		        	}
	        	}
 	        	break;
	        }
	        case 38:
	        {
	        	UIAFireObject currentObject = ((UIAVFireDisplayObject)theComponent).getPane();
	        	if(    currentObject != null 
	            	&& !currentObject.isSection() ) {
	        		
		        	ArrayList<UIAFireObject> selectedObjects = getSelectedObjects();
		        	if( selectedObjects.size() == 1) {
		        		UIAFireObject selectedObject = selectedObjects.get(0);
			        	if( !selectedObject.isResolveDragOnServer()) {
			        		currentObject.clientBackspaceKey( theComponent);
			        	}
		        	} else {
		        		return false;
		        	}
	        	}
 	        	break;
	        }
	        case 43:
				navigationManager.navigatePageUp( theComponent);
		        break;

	        case 44:
	        	navigationManager.navigatePageDown( theComponent);
	        	break;
	        	
	        case 45:
	        	navigationManager.navigateNext( theComponent);
	        	break;
                
            case 46:
                navigationManager.navigatePrevious( theComponent);
                break;
            
            case 54:
                navigationManager.navigateIn( theComponent);
                break;
            
            case 55:
                navigationManager.navigateOut( theComponent);
                break;
                       	
	        case 9:
	        	((UIAVFireDisplayObject)theComponent).getPane().incrementSize( 6);
	            break;

	        case 10:
	       	((UIAVFireDisplayObject)theComponent).getPane().decrementSize( 6);
	            break;
	            
	        case 11:
	        	((UIAVFireDisplayObject)theComponent).getPane().incrementSize( 0);
	            break;

	        case 12:
	        	((UIAVFireDisplayObject)theComponent).getPane().decrementSize( 0);
	            break;
                            
	        case 58:
	        	((UIAVFireDisplayObject)theComponent).getPane().incrementSize( 2);
	            break;
                            
	        case 59:
	        	((UIAVFireDisplayObject)theComponent).getPane().decrementSize( 2);
	            break;

	        case 60:
	        	((UIAVFireDisplayObject)theComponent).getPane().incrementSize( 4);
	            break;

	        case 61:
	        	((UIAVFireDisplayObject)theComponent).getPane().decrementSize( 4);
	            break;
	
	
			default:
				return false;
			}
			return true;
		}
		return false;
	}
	
 	/**
 	 * Final teardown: the project is fetched first because listener removal needs it. The designer
 	 * drops its reference, navigation is released, the view is released only if its report view
 	 * link is still set, listeners are removed, the object repository is released and set to null,
 	 * and the font repository is replaced. Afterwards selectedObjects is null, so selection
 	 * methods cannot be used.
 	 */
 	public void releaseEverything(){
    	if(getDesigner() != null) { 
    		getDesigner().removeUIReference(this);
    	}
    	UIAFireProjectRegistryEntry project = getProject();
    	if (navigationManager != null) {
			navigationManager.releaseEverything();
		}
		navigationManager = null;
		lastSelectedObjectBoxes = null;
		selectedObjects = null;
		theLastCtrlSelection	= null;
		globalPopup				= null;
		if( visualObject != null) {
	    	if(visualObject.reportView != null) {
		    	visualObject.reportView	= null;
				visualObject.releaseEverything();
		    } 
		}
		for(Iterator<UIAVFireFieldContainerAlignerChangeListener> iter = changeListeners.iterator(); iter.hasNext();) {
			UIAVFireFieldContainerAlignerChangeListener changeListener = iter.next();
			if(project != null ) {
				designer.getEventManager().removeEventListener(project, FireAlignerChangedEvent.class, changeListener);
			}
		}
		changeListeners = new ArrayList<UIAVFireFieldContainerAlignerChangeListener>(0);
		titleList		= new ArrayList<UIAVFireNewTitlePanel>(0);
		visualObject	= null;
		if(objectRepository !=null) {
			objectRepository.releaseEverything();
		}
		objectRepository = null;
		if(fontRepository !=null) {
			fontRepository.releaseEverything();
		}
		fontRepository = new UIAVFireFontRepository();
		lastSelectedObject = null;

		mgr = null;
		topObject = null;
 		super.releaseAll();
	}
 	
 	
 	/**
 	 * Releases only navigation and aligner listeners and empties titles; navigationManager stays
 	 * null until resetData creates a new one, as doReportDefinition does right after.
 	 */
 	public void releaseAlmostEverything(){
    	UIAFireProjectRegistryEntry project = getProject ();
		if (navigationManager != null) {
			navigationManager.releaseEverything();
		}
		navigationManager = null;
 		
		for(Iterator<UIAVFireFieldContainerAlignerChangeListener> iter = changeListeners.iterator(); iter.hasNext();) {
			UIAVFireFieldContainerAlignerChangeListener changeListener = iter.next();
			if(project != null ) {
				designer.getEventManager().removeEventListener(project, FireAlignerChangedEvent.class, changeListener);
			}
		}
		
		changeListeners = new ArrayList<UIAVFireFieldContainerAlignerChangeListener>(0);
		titleList		= new ArrayList<UIAVFireNewTitlePanel>(0);
 	}
	
	
	/**
	 * Null after either release method.
	 */
	public UIAVFireNavigationManager getFocusControl() {
		return navigationManager;
	}
	
		
	/**
	 * Delegates to the navigation manager, which must not have been released.
	 */
	public UIAVFireDisplayObjectList getLines() {
		return navigationManager.getLines();
	}
	
	
	public UIAFireObject getTopObject() {
		return topObject;
	}

	
	public void setTopObject(UIAFireObject topObject) {
		this.topObject = topObject;
	}

}
