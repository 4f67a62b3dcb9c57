/*
 * Client-side container that places its children by anchoring constraints and reports designer
 * actions on its panel to the server. Its basic object is a UIAVFireAnchoringLayoutPanel, created
 * in createBasicObject; it shares the lmULCAnchoring manager with this pane and can paint a
 * gradient behind its content. Children arrive through addComponent with constraints that are
 * turned into ULCSharedAnchoring, which supply the name, bounds and anchoring. User actions are
 * packed into Object arrays and sent with invokeULC under one of several dispatchMessage names,
 * each carrying a command number from the cmd constants. Size and area values are cached per axis,
 * and the panel gets them only once both axes are non-zero.
 */
package ch.abacus.ulc.client.pandora.panel;

import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.ulc.client.AnchoringLayoutPanel;
import ch.abacus.ulc.client.IUIStandardEvents;
import ch.abacus.ulc.client.IValidationCompletion;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.image.IImage;
import ch.abacus.ulc.client.image.ImageFromFile;
import ch.abacus.ulc.client.image.ImageInMemory;
import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;
import ch.abacus.ulc.client.pandora.aligner.UIAVFireAlignerPanel;
import ch.abacus.ulc.client.pandora.base.UIAVFireAnchoringLayoutPanel;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage2;
import ch.abacus.ulc.client.pandora.control.UIAFireAuxiliaryTool;
import ch.abacus.ulc.client.pandora.control.UIAFireDesignerPanel;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.control.UIAVFireReportView;
import ch.abacus.ulc.client.pandora.events.core.IFireClientEventManager;
import ch.abacus.ulc.client.pandora.listener.UIAVFireGeneralKeyListener;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.pipeline.UIAVFireDragAndDropOperationData;
import ch.abacus.ulc.client.util.GradientPainter;
import ch.abacus.ulc.shared.GradientType;
import ch.abacus.ulc.shared.ULCSharedAnchoring;
import ch.abacus.ulc.shared.pandora.pipeline.ULCFireVersionNumberError;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.shared.internal.Anything;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class UIAFireAnchoringLayoutPane extends UIContainer implements
		UIAFireClientServerLinkage1, UIAFireClientServerLinkage2,
		IUIStandardEvents, IValidationCompletion {
	/**
	 * Flag that is only stored and returned here; callers set it through
	 * setStandardEventsRegistered.
	 */
	private boolean mStandardEventsRegistered;

	public boolean isStandardEventRegistered() {
		return mStandardEventsRegistered;
	}

	public void setStandardEventsRegistered(boolean standardEventsRegistered) {
		mStandardEventsRegistered = standardEventsRegistered;
	}

	/**
	 * Set through setDesigner, which also registers this pane with the designer; releaseAll sets
	 * it back to null.
	 */
	protected UIAFireDesigner designer;
	/**
	 * Collaborators set by their setters; releaseAll and releaseProjectPointers clear the designer
	 * panel and report displayer.
	 */
	private UIAFireDesignerPanel designerPanel;
	private UIAFireReportView reportDisplayer;
	private UIAFireAuxiliaryTool auxiliaryTool;
	
	/**
	 * This pane always reports itself as not shared.
	 */
	public boolean isShared() {
		return false;
	}

	@Override
	public UISession getUISession() {
		return super.getSession();
	}

	@Override
	public boolean isVisible() {
		return getBasicComponent().isVisible();
	}

	@Override
	public boolean isFocusable() {
		return getBasicComponent().isFocusable();
	}

	/**
	 * Always true, so this pane always counts as being inside a validation context.
	 */
	@Override
	public boolean isInValidationContext() {
		return true;
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
	}
	
	/**
	 * Sends expected then actual version, revision, sub-revision and build (eight values in that
	 * order) under "reportVersionError", at most once per designer; with no designer nothing is
	 * sent.
	 */
	protected void reportVersionError(ULCFireVersionNumberError error) {
	    if (getDesigner() != null && !getDesigner().isVersionErrorReported()) {
	      invokeULC("reportVersionError", new Object[] { error.getExpectedVersion(),
	          error.getExpectedRevision(), error.getExpectedSubRevision(),
	          error.getExpectedBuild(), error.getActualVersion(), error.getActualRevision(),
	          error.getActualSubRevision(), error.getActualBuild() });
	      // Marking after the send means every later version error for the same designer is
	      // dropped.
	      getDesigner().setVersionErrorReported(true);
	    }
	  }

	public void abaRequestFocusInWindow() {
		getBasicComponent().requestFocus();
	}

	public void abaRequestFocus() {
		getBasicComponent().requestFocusInWindow();
	}
	
	@Override
	public void validationCompletion(String param) {
	}
	
	public void requestFocusWithoutValidation() {
		Utilities.requestFocusWithoutValidation(this);  
	}

	/**
	 * Layout manager shared with the basic panel (passed to it in createBasicObject) and used by
	 * addComponent and setConstraints to register each child's anchoring; after releaseAll,
	 * getAnchoringLayoutManager returns null.
	 */
	ULCAnchoringLayoutManager lmULCAnchoring = new ULCAnchoringLayoutManager();

	/**
	 * Starts at the origin; replaced as a whole by setDragOffset, and getDragOffset returns the
	 * same instance.
	 */
	Point ptDragOffset = new Point(0, 0);

	public MouseListener mouseListener;
	public MouseMotionListener mouseMotionListener;
	public UIAVFireGeneralKeyListener keyListener;

	static final String sectionTitle = "_SectionTitlePanel";
	static final String bandTitle = "_BandTitlePanel";

	/**
	 * A String constraint is parsed into ULCSharedAnchoring and a ULCSharedAnchoring is used as
	 * is; with any other type, including null, the child is not added at all.
	 */
	@Override
	protected void addComponent(UIComponent component, Object constraints,
			int index) {
		ULCSharedAnchoring anchoring = null;
		if (constraints instanceof String) {
			anchoring = (ULCSharedAnchoring) convertConstraints((String) constraints);
		}
		else if (constraints instanceof ULCSharedAnchoring) {
			anchoring = (ULCSharedAnchoring) constraints;
		}
		else {
			return;
		}
		if (anchoring != null) {
			// The child's basic component is renamed before it is added, so the panel stores it
			// under the anchoring's componentName, and getName on it yields that name.
			component.getBasicComponent().setName(anchoring.componentName);

			UIAVFireAnchoringLayoutPanel basicContainer = (UIAVFireAnchoringLayoutPanel) this
					.getBasicContainer();
			basicContainer.add(component, component.getBasicComponent(),
					anchoring.componentName);
			// Bounds come from the anchoring: x and y for location, cx and cy for size, and then
			// the anchoring value is registered for that component with the shared layout manager.
			component.getBasicComponent().setLocation(anchoring.x, anchoring.y);
			component.getBasicComponent().setSize(anchoring.cx, anchoring.cy);
			this.getAnchoringLayoutManager().setAnchoring(
					component.getBasicComponent(), anchoring.anchoring);
		}
	}

	/**
	 * Builds a new ULCSharedAnchoring from the Anything's string form; null input gives null, so
	 * the caller's null check skips placement.
	 */
	protected Object convertConstraints(Anything constraints) {
		ULCSharedAnchoring anchoring = null;
		if (constraints != null) {
			anchoring = new ULCSharedAnchoring(constraints.asString(""));
			return anchoring;
		}
		return null;
	}

	/**
	 * Payload is name, action, value1, value2 under "dispatchMessage"; uiComp is not part of it,
	 * so sName alone identifies the target.
	 */
	@Override
	public void sendToServerDC(String sName, UIComponent uiComp, int action,
			int value1, int value2) {
		Object[] objsToSend = new Object[4];
		objsToSend[0] = sName;
		objsToSend[1] = action;
		objsToSend[2] = value1;
		objsToSend[3] = value2;
		invokeULC("dispatchMessage", objsToSend);
	}

	@Override
	public void sendToServerDC(String sName, UIComponent uiComp, int action) {
		sendToServerDC(sName, uiComp, action, 0, 0);
	}

	/**
	 * Six-value payload sent as "dispatchMessage2"; showPopup uses it with a zero width and
	 * height.
	 */
	@Override
	public void sendToServerDC(String sName, int action, int x, int y,
			int width, int height) {
		Object[] objsToSend = new Object[6];
		objsToSend[0] = sName;
		objsToSend[1] = action;
		objsToSend[2] = x;
		objsToSend[3] = y;
		objsToSend[4] = width;
		objsToSend[5] = height;
		invokeULC("dispatchMessage2", objsToSend);
	}

	
	/**
	 * Same as the six-value form plus a trailing string, sent as "dispatchMessage3".
	 */
	public void sendToServerDC(String sName, int action, int x, int y,
			int width, int height, String sParam) {
		Object[] objsToSend = new Object[7];
		objsToSend[0] = sName;
		objsToSend[1] = action;
		objsToSend[2] = x;
		objsToSend[3] = y;
		objsToSend[4] = width;
		objsToSend[5] = height;
		objsToSend[6] = sParam;
		invokeULC("dispatchMessage3", objsToSend);
	}

	/**
	 * Only UIAVFireAnchoringLayoutPanel components are reported, with their pane; for any other
	 * component nothing is sent.
	 */
	public void sendToServerDC(Component theComponent, int action) {
		// first get the UIComponent id
		String name = theComponent.getName();
		if (theComponent instanceof UIAVFireAnchoringLayoutPanel) {
			sendToServerDC(name,
					((UIAVFireAnchoringLayoutPanel) theComponent).getPane(),
					action);
		}
	}

	protected String getCommunicationName(String uniqueId) {
		return uniqueId;
	}

	public UIAVFireAnchoringLayoutPanel getAnchoringLayoutPanel() {
		return (UIAVFireAnchoringLayoutPanel) this.getBasicContainer();
	}

	/**
	 * dx and dy travel as value1 and value2 with command 1 (cmdItemMove); components other than
	 * anchoring panels are ignored.
	 */
	@Override
	public void moveByDistance(Component theComponent, int dx, int dy) {
		// first get the UIComponent id
		String name = theComponent.getName();
		if (theComponent instanceof UIAVFireAnchoringLayoutPanel) {
			sendToServerDC(name,
					((UIAVFireAnchoringLayoutPanel) theComponent).getPane(),
					cmdItemMove, dx, dy);
		}
	}

	/**
	 * Sends command 2 (cmdDesignerLowerCurrent) without values; the raise and navigate methods
	 * below follow the same pattern with their own command numbers.
	 */
	@Override
	public void moveCurrentObjectDown(Component theComponent) {

		// first get the UIComponent id
		String name = theComponent.getName();
		if (theComponent instanceof UIAVFireAnchoringLayoutPanel) {
			sendToServerDC(name,
					((UIAVFireAnchoringLayoutPanel) theComponent).getPane(),
					cmdDesignerLowerCurrent);
		}

	}

	@Override
	public void moveCurrentObjectUp(Component theComponent) {
		// first get the UIComponent id
		String name = theComponent.getName();
		if (theComponent instanceof UIAVFireAnchoringLayoutPanel) {
			sendToServerDC(name,
					((UIAVFireAnchoringLayoutPanel) theComponent).getPane(),
					cmdDesignerRaiseCurrent);
		}
	}

	@Override
	public void navigateUp(Component theComponent) {
		// first get the UIComponent id
		String name = theComponent.getName();
		if (theComponent instanceof UIAVFireAnchoringLayoutPanel) {
			sendToServerDC(name,
					((UIAVFireAnchoringLayoutPanel) theComponent).getPane(),
					cmdItemNavigateUp);
		}
	}

	@Override
	public void navigateDown(Component theComponent) {
		// first get the UIComponent id
		String name = theComponent.getName();
		if (theComponent instanceof UIAVFireAnchoringLayoutPanel) {
			sendToServerDC(name,
					((UIAVFireAnchoringLayoutPanel) theComponent).getPane(),
					cmdItemNavigateDown);
		}
	}

	@Override
	public void navigateIn(Component theComponent) {
		// first get the UIComponent id
		String name = theComponent.getName();
		if (theComponent instanceof UIAVFireAnchoringLayoutPanel) {
			sendToServerDC(name,
					((UIAVFireAnchoringLayoutPanel) theComponent).getPane(),
					cmdItemNavigateIn);
		}
	}

	/**
	 * The click position is sent as value1 and value2 with command 34 (cmdAlignerClicked).
	 */
	public void rulerClicked(Component theComponent, int x, int y) {
		// first get the UIComponent id
		String name = theComponent.getName();
		if (theComponent instanceof UIAVFireAnchoringLayoutPanel) {
			sendToServerDC(name,
					((UIAVFireAnchoringLayoutPanel) theComponent).getPane(),
					cmdAlignerClicked, x, y);
		}
	}
	
	/**
	 * Sent under the function name "alignerMoved" with component name, command 27, the location
	 * and the end-of-operation flag; there is no type check here.
	 */
	public void alignerMoved(Component theComponent, int iLocation,
			boolean endOperation) {
		sendToServerDC("alignerMoved", theComponent.getName(), this,
				cmdAlignerMoved, iLocation, endOperation);
	}

	public void alignerSelected(Component theComponent,
			boolean bSelectionFlag) {
		// Only selection is reported; a false flag sends nothing.
		if (bSelectionFlag) {
			sendToServerDC("alignerSelected", theComponent.getName(), this,
					cmdAlignerSelected);
		}
	}

	/**
	 * Goes through the KeyEvent overload, which adds key code, key char and modifier flags and
	 * sends "dispatchMessage4"; the released and typed variants differ only in command number (29,
	 * 30, 31).
	 */
	public void keyPressed(Component theComponent, KeyEvent evt) {
		String name = theComponent.getName();
		if (theComponent instanceof UIAVFireAnchoringLayoutPanel) {
			sendToServerDC(name,
					((UIAVFireAnchoringLayoutPanel) theComponent).getPane(),
					cmdKeyPressed, evt);
		}
	}

	public void keyTyped(Component theComponent, KeyEvent evt) {
		String name = theComponent.getName();
		if (theComponent instanceof UIAVFireAnchoringLayoutPanel) {
			sendToServerDC(name,
					((UIAVFireAnchoringLayoutPanel) theComponent).getPane(),
					cmdKeyTyped, evt);
		}
	}

	public void keyReleased(Component theComponent, KeyEvent evt) {
		String name = theComponent.getName();
		if (theComponent instanceof UIAVFireAnchoringLayoutPanel) {
			sendToServerDC(name,
					((UIAVFireAnchoringLayoutPanel) theComponent).getPane(),
					cmdKeyReleased, evt);
		}
	}

	/**
	 * Separate bits, so modifiers combine by OR: Shift plus Ctrl gives 0x40 | 0x80 = 0xC0, Alt
	 * plus Shift gives 0x240.
	 */
	static final int faltMaskKey = 0x200;
	static final int faltGrMaskKey = 0x2000;
	static final int fshiftMaskKey = 0x40;
	static final int fcontrolMaskKey = 0x80;

	public int makeKeyFlags(KeyEvent evt) {
		int iFlags = 0;
		boolean bDown = evt.isAltDown();
		if (bDown) {
			iFlags |= faltMaskKey;
		}
		bDown = evt.isAltGraphDown();
		if (bDown) {
			iFlags |= faltGrMaskKey;
		}
		bDown = evt.isShiftDown();
		if (bDown) {
			iFlags |= fshiftMaskKey;
		}
		// Control state comes from UIAFireDesigner.isControlKeyDown rather than straight from the
		// event.
		bDown = UIAFireDesigner.isControlKeyDown(evt);
		if (bDown) {
			iFlags |= fcontrolMaskKey;
		}
		return iFlags;
	}

	/**
	 * Here the caller picks the remote function name; uiComponent is not sent, only the name and
	 * action.
	 */
	public void sendToServerDC(String sFunctionName, String sName,
			UIComponent uiComponent, int action) {
		Object[] objsToSend = new Object[2];
		objsToSend[0] = sName;
		objsToSend[1] = action;
		invokeULC(sFunctionName, objsToSend);
	}

	public void sendToServerDC(String sFunctionName, String sName,
			UIComponent uiComponent, int action, int xPos) {
		Object[] objsToSend = new Object[3];
		objsToSend[0] = sName;
		objsToSend[1] = action;
		objsToSend[2] = xPos;
		invokeULC(sFunctionName, objsToSend);
	}

	public void sendToServerDC(String sFunctionName, String sName,
			UIComponent uiComponent, int action, int xPos, boolean ending) {
		Object[] objsToSend = new Object[4];
		objsToSend[0] = sName;
		objsToSend[1] = action;
		objsToSend[2] = xPos;
		objsToSend[3] = ending;
		invokeULC(sFunctionName, objsToSend);
	}

	/**
	 * Example: Shift+A gives key code VK_A, key char 'A' and flags 0x40 in the payload.
	 */
	public void sendToServerDC(String sName, UIComponent uiComponent,
			int eventNumber, KeyEvent evt) {
		int keyFlags = this.makeKeyFlags(evt);
		sendToServerDC(sName, uiComponent, eventNumber, evt.getKeyCode(),
				evt.getKeyChar(), keyFlags);
	}

	/**
	 * Five-value payload; keyChar is boxed as a Character, not sent as a number.
	 */
	public void sendToServerDC(String sName, UIComponent uiComponent,
			int action, int keyCode, char keyChar, int keyFlags) {
		Object[] objsToSend = new Object[5];
		objsToSend[0] = sName;
		objsToSend[1] = action;
		objsToSend[2] = keyCode;
		objsToSend[3] = keyChar;
		objsToSend[4] = keyFlags;
		invokeULC("dispatchMessage4", objsToSend);
	}

	public UIAFireAnchoringLayoutPane() {
	}
	/**
	 * Command numbers sent as the action entry of the messages built in this pane.
	 */
	static final private int cmdDesignerLowerCurrent = 2;
	static final private int cmdDesignerRaiseCurrent = 3;
	static final private int cmdItemNavigateDown = 4;
	static final private int cmdItemNavigateUp = 5;
	static final private int cmdItemNavigateIn = 6;
	static final private int cmdItemNavigateOut = 7;
	static final private int cmdItemImport = 8;
	static final private int cmdItemMove = 1;
	static final private int cmdPopupOpen = 20;
	static final private int cmdAlignerMoved = 27;
	static final private int cmdAlignerSelected = 28;
	static final private int cmdKeyPressed = 29;
	static final private int cmdKeyTyped = 30;
	static final private int cmdKeyReleased = 31;
	static final private int cmdObjectAdded = 32;
	static final private int cmdObjectDeleted = 33;
	static final private int cmdAlignerClicked = 34;
	static final private int cmdExpandNodeChanged = 40;

	/**
	 * Always reports the drag as ended, regardless of drop state or modifiers.
	 */
	@Override
	public boolean doEndDrag(Component theComponent, Point pt,
			boolean bDropped, boolean bShift, boolean bSkipSnappingReq,
			UIAVFireDragAndDropOperationData dndOpData) {
		return true;
	}

	@Override
	public void sendToServerDC(UIAFireObject uiComp, int action, int value1,
			int value2) {
	}

	@Override
	public void sendToServerDC(UIAFireObject uiComp, int action) {
	}

	@Override
	public void sendToServerDC(UIAFireObject uiComp, int action, int x, int y,
			int width, int height) {
	}

	@Override
	public void sendToServerDC(int action) {
	}

	/**
	 * The click point goes out as x and y with zero size through "dispatchMessage2"; bAutoSelect
	 * is not sent.
	 */
	@Override
	public void showPopup(Component component, Point point, boolean bAutoSelect) {
		sendToServerDC(component.getName(), cmdPopupOpen, point.x, point.y, 0, 0);
	}

	/**
	 * setId and setName write the same field, so whichever is called last decides getName.
	 */
	public void setId(String id) {
		this.name = id;
	}

	/**
	 * Kept in this pane, apart from the basic component's own AWT name.
	 */
	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public void ctrlDeselectObject() {
	}

	@Override
	public void deselectObjects() {
	}

	public void doAbortDrag(Component theComponent) {
		this.setDragging(theComponent, false);
	}

	/**
	 * New location is start plus pointer minus drag offset: start (100,50), point (30,20), offset
	 * (10,5) gives (120,65), which is applied to the component and returned.
	 */
	public Point relocateComponent(Component theComponent,
			Component referenceComponent, Point point, Point ptDragOffset,
			Point ptBeginningLocation) {
		int newX;
		int newY;
		newX = ptBeginningLocation.x + point.x - ptDragOffset.x;
		newY = ptBeginningLocation.y + point.y - ptDragOffset.y;
		Point ptNew = new Point(newX, newY);
		theComponent.setLocation(ptNew.x, ptNew.y);
		return ptNew;
	}

	@Override
	public void setDragging(Component theComponent, boolean b) {
	}

	public boolean getDragging(Component theComponent) {
		return false;
	}

	@Override
	public void setDragOffset(Point point) {
		ptDragOffset = point;
	}

	@Override
	public Point getDragOffset() {
		return ptDragOffset;
	}

	@Override
	public void createPopup(Component component, Point point) {
	}

	public void resizeComponent(Component component, Point point,
			Dimension dimension) {
	}

	@Override
	public void hidePopup(Component component) {
	}

	@Override
	public void selectObject(boolean bImmediate) {
	}

	@Override
	public void ctrlSelectObject() {
	}

	@Override
	public boolean isDragging(Component theComponent) {
		return false;
	}

	public void relocateComponents(Component theComponent,
			Component referenceComponent, Point point, Point dragOffset,
			Point ptBeginningLocation) {
	}

	@Override
	public void setPopupMenuLocation(Component component, Point point) {
	}

	@Override
	public void sendMouseDown(Component component, Point point) {
	}

	@Override
	public void sendMouseClick(Component component, Point point) {
	}

	@Override
	public boolean isSelected() {
		return false;
	}

	/**
	 * Returns null once releaseAll has run.
	 */
	public ULCAnchoringLayoutManager getAnchoringLayoutManager() {
		return lmULCAnchoring;
	}

	/**
	 * Null gives null; any other string is handed to the ULCSharedAnchoring constructor.
	 */
	protected Object convertConstraints(String sConstraints) {
		ULCSharedAnchoring anchoring = null;
		if (sConstraints != null) {
			anchoring = new ULCSharedAnchoring(sConstraints);
			return anchoring;
		}
		return null;
	}

	/**
	 * Accepts Anything, ULCSharedAnchoring or String; other types are ignored. Unlike addComponent
	 * it neither adds nor renames the component, it only resets bounds and anchoring.
	 */
	protected void setConstraints(Component basicComponent, Object constraints) {
		ULCSharedAnchoring anchoring = null;
		if (constraints instanceof Anything) {
			anchoring = (ULCSharedAnchoring) convertConstraints((Anything) constraints);
		} else if (constraints instanceof ULCSharedAnchoring) {
			anchoring = (ULCSharedAnchoring) constraints;
		} else if (constraints instanceof String) {
			anchoring = (ULCSharedAnchoring) convertConstraints((String) constraints);
		} else {
			return;
		}
		if (anchoring != null) {
			basicComponent.setLocation(anchoring.x, anchoring.y);
			basicComponent.setSize(anchoring.cx, anchoring.cy);
			getAnchoringLayoutManager().setAnchoring(basicComponent,
					anchoring.anchoring);
		}
	}

	/**
	 * Cached width; 0 means no value received yet.
	 */
	private int anchoringCX;

	/**
	 * The panel is updated only when the other axis is already non-zero:
	 * setAnchoringConstraintsX(200) with no height stores only, and a later
	 * setAnchoringConstraintsY(100) passes (200,100) to the panel.
	 */
	public void setAnchoringConstraintsX(int cx) {
		anchoringCX = cx;
		// With no basic object yet the value stays cached; createBasicObject applies the cached
		// pair again.
		Object panel = getBasicObject();
		if (panel != null && anchoringCY != 0) {
			((UIAVFireAnchoringLayoutPanel) panel).setAnchoringConstraints(cx,
					anchoringCY);
		}
	}

	private int anchoringCY;

	public void setAnchoringConstraintsY(int cy) {
		anchoringCY = cy;
		Object panel = getBasicObject();
		if (panel != null && anchoringCX != 0) {
			((UIAVFireAnchoringLayoutPanel) panel).setAnchoringConstraints(
					anchoringCX, cy);
		}
	}

	/**
	 * A zero argument leaves that axis' cached value untouched, so (0,0) changes nothing.
	 */
	public void setAnchoringConstraints(int cx, int cy) {
		if (cx != 0) {
			setAnchoringConstraintsX(cx);
		}
		if (cy != 0) {
			setAnchoringConstraintsY(cy);
		}
	}

	/**
	 * Cached area-in-use size, kept with the same rule as the anchoring pair: 0 means unset and
	 * the panel is told only when both are non-zero.
	 */
	private int inUseCX;
	private int inUseCY;

	public void setAreaInUseX(int cx) {

		inUseCX = cx;
		Object panel = getBasicObject();
		if (panel != null && inUseCY != 0) {
			((UIAVFireAnchoringLayoutPanel) panel).setAreaInUse(cx, inUseCY);
		}
	}

	public void setAreaInUseY(int cy) {

		inUseCY = cy;
		Object panel = getBasicObject();
		if (panel != null && inUseCX != 0) {
			((UIAVFireAnchoringLayoutPanel) panel).setAreaInUse(inUseCX, cy);
		}
	}

	/**
	 * Zero arguments are skipped, as in setAnchoringConstraints.
	 */
	public void setAreaInUse(int cx, int cy) {
		if (cx != 0) {
			setAreaInUseX(cx);
		}
		if (cy != 0) {
			setAreaInUseY(cy);
		}
	}

	// /////////////////////////////////////////
	// internal helper methods
	// /////////////////////////////////////////

	private void doRecursiveLayout(AnchoringLayoutPanel container) {
		// Lays out this container first, then descends depth-first into each nested
		// AnchoringLayoutPanel; each one's layout must be a ULCAnchoringLayoutManager or the cast
		// throws.
		ULCAnchoringLayoutManager lm = (ULCAnchoringLayoutManager) container
				.getLayout();
		lm.layoutContainer(container);
		Component[] comps = container.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof AnchoringLayoutPanel) {
				doRecursiveLayout((AnchoringLayoutPanel) comps[i]);
			}
		}
	}

	// /////////////////////////////////////////
	// ClientServer request handling
	// /////////////////////////////////////////

	public void setClientObjectSize(int cx, int cy) {
		// Does nothing when no basic object exists yet.
		UIAVFireDisplayObject panel = (UIAVFireDisplayObject) getBasicObject();
		if (panel != null) {
			panel.setSize(cx, cy);
		}
	}

	public void setClientObjectLocation(int x, int y) {
		UIAVFireDisplayObject panel = (UIAVFireDisplayObject) getBasicObject();
		if (panel != null) {
			// Uses setVisualLocation on the display object rather than a plain AWT setLocation.
			panel.setVisualLocation(x, y);
		}
	}

	/**
	 * Resizes the child's basic component and invalidates it so the next layout pass picks up the
	 * size; no repaint is requested here.
	 */
	public void setSizeQuiet(UIComponent child, int iWidth, int iHeight,
			int iRepaint) {
		((Component) child.getBasicObject()).setSize(iWidth, iHeight);
		((Component) child.getBasicObject()).invalidate();
	}

	public void setLocationQuiet(UIComponent child, int x, int y,
			boolean bRepaint) {
		((Component) child.getBasicObject()).setLocation(x, y);
		// Only on repaint is the child invalidated and this pane's panel invalidated and
		// repainted; that path needs the basic object to exist.
		if (bRepaint) {
			((Component) child.getBasicObject()).invalidate();
			UIAVFireDisplayObject panel = (UIAVFireDisplayObject) getBasicObject();
			panel.invalidate();
			panel.repaint();
		}
	}

	/**
	 * Sends the basic panel's own name with command 40 and the new state through
	 * "dispatchMessage7"; the basic object must exist.
	 */
	public void uploadExpandState(boolean bExpandState) {
		UIAVFireDisplayObject panel = (UIAVFireDisplayObject) getBasicObject();
		String sName = panel.getName();
		sendToServerDC(sName, this, cmdExpandNodeChanged, bExpandState);
	}

	private void sendToServerDC(String sName,
			UIAFireAnchoringLayoutPane theUIClientObject, int action,
			boolean bState) {
		Object[] objsToSend = new Object[3];
		objsToSend[0] = sName;
		objsToSend[1] = action;
		objsToSend[2] = bState;
		invokeULC("dispatchMessage7", objsToSend);
	}

	/**
	 * Payload is name, action, transport data, x, y under "dispatchMessage6"; uiPane is not sent.
	 */
	public void sendToServerDC(String sObjectName, UIComponent uiPane,
			int action, Object oTransportData, int x, int y) {
		Object[] objsToSend = new Object[5];
		objsToSend[0] = sObjectName;
		objsToSend[1] = action;
		objsToSend[2] = oTransportData;
		objsToSend[3] = x;
		objsToSend[4] = y;
		invokeULC("dispatchMessage6", objsToSend);
	}

	/**
	 * Unlike the navigate methods there is no type check: the component must be a
	 * UIAVFireAnchoringLayoutPanel or the cast throws.
	 */
	public void objectAdded(Component theComponent) {
		// first get the UIComponent id
		sendToServerDC(theComponent.getName(),
				((UIAVFireAnchoringLayoutPanel) theComponent).getPane(),
				cmdObjectAdded);
	}

	public void objectDeleted(Component theComponent) {
		// first get the UIComponent id
		sendToServerDC(theComponent.getName(),
				((UIAVFireAnchoringLayoutPanel) theComponent).getPane(),
				cmdObjectDeleted);
	}

	@Override
	public void navigateOut(Component theComponent) {
		sendToServerDC(theComponent.getName(),
				((UIAVFireAnchoringLayoutPanel) theComponent).getPane(),
				cmdItemNavigateOut);
	}

	/**
	 * reportDisplayer adjusts pt for grid snapping before its coordinates are read, so it must
	 * have been set and not released; the import is sent under this pane's panel name with command
	 * 8.
	 */
	@Override
	public void importObject(Object oTransportData, Point pt) {
		reportDisplayer.adjustPointForGridSnap(pt);
		sendToServerDC(getAnchoringLayoutPanel().getName(), this,
				cmdItemImport, oTransportData, pt.x, pt.y);
	}

	/**
	 * Checks the basic object in order: a report view itself, a display object that holds one, or
	 * a designer's current view; otherwise null.
	 */
	public UIAVFireReportView getReportView() {
		Object panel = this.getBasicObject();
		if (panel instanceof UIAVFireReportView) {
			return (UIAVFireReportView) panel;
		} else if (panel != null && panel instanceof UIAVFireDisplayObject) {
			UIAVFireReportView reportView = ((UIAVFireDisplayObject) panel)
					.getReportDisplayerVisualObject();
			return reportView;
		} else if (panel instanceof UIAVFireDesigner) {
			return ((UIAVFireDesigner) panel)
					.getCurrentReportView().getBasicObject();
		}
		return null;
	}

	public void requestImage(UIAVFireFieldPanel theComponent) {
	}

	/**
	 * Read inside setImage's download handler to choose between a file-backed and an in-memory
	 * image.
	 */
	boolean m_CacheToDisk = false;

	/**
	 * Errors are only logged at info level: a malformed URL, an I/O failure or a runtime exception
	 * during download ends the call without throwing. Nothing is downloaded when there is no
	 * panel.
	 */
	public void setImage(String urlString) {
		try {
			URL url = new URL(urlString);

			Component panel = getAnchoringLayoutPanel();
			if (panel != null) {
				try {
					@SuppressWarnings("unused")
					IImage image = ClientUtilities.downloadFromURL(url, new DownloadHandlerInterface<IImage>() {
						@Override
						public IImage process(InputStream is) throws IOException {
							if(m_CacheToDisk){
								return new ImageFromFile(is);
							} else {
								return new ImageInMemory(is);
							}
						}
					});
					panel.invalidate();
				} catch(IOException io) {
					UIAFireDesigner.getLogger().info(this.getClass().getSimpleName() + " has IOException: " + io);
				} catch(RuntimeException rte) {
					UIAFireDesigner.getLogger().info(this.getClass().getSimpleName() + " has RuntimeException: " + rte);
				}
			}
		}
		catch (MalformedURLException mue) {
			UIAFireDesigner.getLogger().info(this.getClass().getSimpleName() + " has MalformedURLException: " + mue);
		}
	}

	public UIAFireAuxiliaryTool getCollapseExpandTool() {
		return auxiliaryTool;
	}

	public void setCollapseExpandTool(UIAFireAuxiliaryTool tool) {
		this.auxiliaryTool = tool;
	}

	/**
	 * designer must not be null, since it is registered right away.
	 */
	public void setDesigner(UIAFireDesigner designer) {
		this.designer = designer;
		designer.registerUIClientObject(this);
	}

	public UIAFireDesigner getDesigner() {
		return designer;
	}

	public UIAFireDesignerPanel getDesignerPanel() {
		return designerPanel;
	}

	public void setDesignerPanel(UIAFireDesignerPanel designerPanel) {
		this.designerPanel = designerPanel;
	}

	public UIAFireReportView getReportDisplayer() {
		return reportDisplayer;
	}

	public void setReportDisplayer(UIAFireReportView reportDisplayer) {
		this.reportDisplayer = reportDisplayer;
	}

	/**
	 * Returns null while no designer is set, for example after releaseAll.
	 */
	public UIAClientMiscDataRepository getClientDataBank() {
		UIAFireDesigner designer = getDesigner();
		if (designer == null) {
			return null;
		}
		return designer.getClientDataBank();
	}
	public IFireClientEventManager getEventManager() {
		UIAFireDesigner designer = getDesigner();
		if(designer==null){
			return null;
		}
		return designer.getEventManager();
	}

	/**
	 * Drops the designer, the project views and the layout manager; afterwards reportVersionError
	 * sends nothing and the data bank and event manager lookups return null.
	 */
	public void releaseAll() {
		designerPanel = null;
		reportDisplayer = null;
		designer = null;
		lmULCAnchoring = null;
	}

	/**
	 * Unlike releaseAll, keeps the designer and the layout manager.
	 */
	public void releaseProjectPointers() {
		designerPanel = null;
		reportDisplayer = null;
	}
	
	/**
	 * Read at paint time by the panel created in createBasicObject, so changes show on its next
	 * repaint.
	 */
	private boolean m_GradientEnabled = false;
	private Color m_GradientStart = null;
	private Color m_GradientEnd = null;
	private GradientType m_GradientType;
	
	public void setGradientEnabled(boolean _Enabled) { m_GradientEnabled = _Enabled; }
	public void setGradientStart(Color start) { m_GradientStart = start; }
	public void setGradientEnd(Color end) { m_GradientEnd = end; }
	/**
	 * valueOf throws IllegalArgumentException for an unknown name, leaving the previous type in
	 * place.
	 */
	public void setGradientType(String _gradientType) { m_GradientType = GradientType.valueOf(_gradientType); }
	
	
	/**
	 * The panel subclass fills the gradient first and then runs the normal painting on top;
	 * afterwards the cached anchoring pair is set again, which reaches a panel only through
	 * getBasicObject.
	 */
	protected Object createBasicObject(Anything args) {
		UIAVFireAnchoringLayoutPanel retObj = new UIAVFireAnchoringLayoutPanel(this, lmULCAnchoring){
			@Override
			protected void paintComponent(Graphics g) {
				if(m_GradientEnabled) {
					GradientPainter.fillWithGradient(this, g, m_GradientStart, m_GradientEnd, m_GradientType);
				} 
				super.paintComponent(g);
			}
		};
		int cx = anchoringCX;
		int cy = anchoringCY;
		this.setAnchoringConstraints(cx, cy);
		return retObj;
	}

	/**
	 * An aligner panel releases its own content first; then every container loses all its children
	 * and its layout manager.
	 */
	public void removeUIAVReferences() {
		Object basicObject = this.getBasicObject();
		if (basicObject != null && basicObject instanceof Container) {
			// case aligner
			if (basicObject instanceof UIAVFireAlignerPanel) {
				UIAVFireAlignerPanel alignerPanel = (UIAVFireAlignerPanel) basicObject;
				alignerPanel.releaseEverything();
			}

			((Container) basicObject).removeAll();
			((Container) basicObject).setLayout(null);
		}
	}
}
