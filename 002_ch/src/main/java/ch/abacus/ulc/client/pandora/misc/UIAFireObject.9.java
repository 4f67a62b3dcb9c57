package ch.abacus.ulc.client.pandora.misc;

import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.ulc.client.image.IImage;
import ch.abacus.ulc.client.image.ImageFromFile;
import ch.abacus.ulc.client.image.ImageInMemory;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.UIAFireProjectRegistryEntry;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.control.UIAFireDesignerPanel;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.dropping.UIAVFireDragAndDrop;
import ch.abacus.ulc.client.pandora.events.FireAlignerChangedEvent;
import ch.abacus.ulc.client.pandora.events.core.IFireClientEventManager;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireNewTitlePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionProxyPanel;
import ch.abacus.ulc.client.pandora.sizebox.UIAVFireSizeboxes;
import ch.abacus.ulc.shared.pandora.events.Stage;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

public class UIAFireObject implements UIAFireClientServerLinkage1{

	/**
	 * As a WeakHashMap, an entry stays only while its key String is still strongly reachable from
	 * somewhere else.
	 */
	WeakHashMap<String, Object> properties=new WeakHashMap<String, Object>(32);

    private LinkedList<UIAFireObject> children = new LinkedList<UIAFireObject>();

	ArrayList<UIAVFireDisplayObject> visualObjects = new ArrayList<UIAVFireDisplayObject>(0);

	ArrayList<VisualLocation> locations = new ArrayList<VisualLocation>(0);

    private boolean bResizing;

    private boolean bSelected = false;

  	private UIAFireReportView reportView;

	/**
	 * Sends a three-element array of id as a string, action code and flag through
	 * dispatchMessage7.
	 */
	private void sendToServerDC(UIAFireObject fireObject, int action, boolean bState) {
		Object[] objsToSend = new Object[3];
		objsToSend[0] = String.valueOf(fireObject.getUniqueIdentifier());
		objsToSend[1] = action;
		objsToSend[2] = bState;
		getReportView().callServer("dispatchMessage7", objsToSend);
	}

	/**
	 * Sends a five-element array of id as a string, action code, payload, x and y through
	 * dispatchMessage6.
	 */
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
		// The component must be a UIAVFireDisplayObject, or the cast throws ClassCastException;
		// the message names that component's pane, not this object.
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
		// Only adding and deleting an aligner raise a FireAlignerChangedEvent, and only when the
		// report view has a project; a move does not.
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
		// Deselecting an aligner is not reported to the server.
		if(bSelectionFlag){
		    sendToServerDC("alignerSelected", theLink, 28);
		}
	}

	public void keyPressed(Component theComponent, KeyEvent evt, int keyFlags) {
		UIAFireObject theLink = ((UIAVFireDisplayObject)theComponent).getPane();
		reportView.doNavigationKey(KeyEvent.KEY_PRESSED, theComponent, evt, keyFlags);
		if (!reportView.isProcessKeyOnlyOnClient(KeyEvent.KEY_PRESSED, theComponent, evt, keyFlags)) {
			// Pressed and released events with no key code are handled only on the client; the
			// navigation step above has already run for them.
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
				// Characters below a space and 127 are neither appended to the floater text nor
				// sent, so on a line panel such keys never reach the server.
				if ((chars[0] >= ' ') && (chars[0] != 127)) {
					String sPreviousContents = reportView.getDesigner().getFloaterText();
					reportView.getDesigner().setFloaterText(sPreviousContents + sContents);
					Point pt = getReportView().getCurrentPosition();
					int xPos = pt.x;
					// The caret x is first turned into universal units, then the left margin is
					// removed for lines in the default grandparent section; for example, universal
					// 500 with a left margin of 100 sends 400.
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

		// This check runs after the other bits are set because it reads the combined flags, so
		// CTRL_DOWN_MASK can end up set even when ctrl is false.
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
		// The point goes through grid snapping before its coordinates are read for the message.
		getReportView().adjustPointForGridSnap(pt);
		sendToServerDC(this, 8, oTransportData, pt.x, pt.y);
	}

	public void selectOnClient(boolean bSelectState, boolean bScrollThere) {
		// bOkToTryScroll must be worked out before the selection list is changed below; once
		// addSelection has run, isSelected(this) is true and scrolling would never be attempted.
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
				// Integer.MIN_VALUE means no offset could be computed, so no scroll is made.
				if (xPos != Integer.MIN_VALUE) {
					getScrollPane().scroll(this, xPos, 0);
				}
			}
			// Lines scroll to the caret, with its x shifted by the object's total offset and its y
			// kept as it is.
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
        // The loop runs over a copy because selectOnClient(false, ...) calls deleteSelection,
        // which changes the report view's live selection while it is being walked.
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
		// The client selection is replaced first in both cases, so the client view changes before
		// the server hears of it.
		clientChangeSelection();
		if (bImmediate) {
			getReportView().clearServerSelectionQueue();
			sendToServerDC("selectObject", this, 9);
		} else {
			getReportView().addServerSelectionQueue(this);
			int objectQueueCount = getReportView().getServerSelectionCount();
			// Only the first queued object sends the message at once; later objects stay queued
			// until the queue is worked down or cleared by an immediate selection.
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
        // The children are copied into an array first so that anything the recursion or the
        // repository delete does to the children list cannot disturb this loop.
        UIAFireObject[] kids = new UIAFireObject[children.size()];
        int i = 0;
        for (UIAFireObject child : children) {
            kids[i++] = child;
        }
        for (UIAFireObject kid : kids) {
            kid.resetAllRecursive();
            reportView.getObjectRepository().delete(kid);
        }
        // Visual objects are detached from their parents before resetAll replaces the lists; in
        // the other order the old panels could no longer be reached to detach them.
        removeVisualObjectsFromAllParents(true);
        resetAll();
    }

	/**
	* This routine does not remove visual objects from parents.
	*/
	public void resetVisualRecursive() {
      	// Children are reset before this object's own panels; properties and the children list
      	// itself are kept.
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
		// The collections are replaced rather than cleared, so any holder of the old lists keeps
		// their former contents.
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
		// If the object is already selected, nothing is sent and nothing changes.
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

		// An index at or past the end gives null; a negative index still reaches get and throws
		// IndexOutOfBoundsException.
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
		// The resizing flag is cleared once the outcome has been sent, both after a finished
		// resize and after an abort.
		bResizing = false;
	}

	public void abortResize() {
		sendToServerDC(this, 47);
		bResizing = false;
	}

	public UIAVFireSizeboxes placeSizeBoxes(Component theComponent) {
		UIAVFireSizeboxes boxes = new UIAVFireSizeboxes(this, theComponent);
        // The component's parent must be a UIAVFireDisplayObject; it is validated after the size
        // boxes are created.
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
                                // The flag decides whether the downloaded image is backed by a
                                // file or kept in memory.
                                return m_CacheToDisk ? new ImageFromFile(is) : new ImageInMemory(is);
                            }
                        });
                // Without a designer or data bank the downloaded image is dropped, and no panel is
                // repainted.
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
        // The download runs on its own executor thread, so callers return before the image
        // arrives.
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

	/**
	 * true means only that the string parsed as a URL, not that the image loaded.
	 */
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

	/**
	 * An empty string is returned when there is no drag info or no target; for a section proxy
	 * panel the parent's name is used.
	 */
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
		// Only drag test results 0 and 3 count as a valid drop target.
		if (iDragTest == 0 || iDragTest == 3) {
			return true;
		}
		return false;
	}
}
