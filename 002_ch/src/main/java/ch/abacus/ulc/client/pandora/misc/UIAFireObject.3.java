package ch.abacus.ulc.client.pandora.misc;
import ch.abacus.lib.print.fire.PdfBorderLineStyle;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.panel.UIAVFireContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.shared.pandora.aligner.FireAlignment;
import ch.abacus.ulc.shared.pandora.misc.DisplayNames;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Set;
import java.util.WeakHashMap;

public class UIAFireObject implements UIAFireClientServerLinkage1 {

	/**
	 * WeakHashMap entries disappear once nothing else holds the key string, so properties copied
	 * from here can be fewer than were set.
	 */
	WeakHashMap<String, Object> properties = new WeakHashMap<String, Object>(32);

	private LinkedList<UIAFireObject> children = new LinkedList<UIAFireObject>();

	private int lineNumber = 0;

	private UIAVFireFont font;

	/**
	 * An object may have several parent relations. Each one records the parent under a model, band
	 * and section.
	 */
	public LinkedList<ParentRelation> parents = new LinkedList<ParentRelation>();

	private boolean bFontChanged = false;

	/**
	 * Numbers each line by its index among all children, so non-line children still use up
	 * numbers. For example, children [line, field, line] give the lines numbers 0 and 2 and names
	 * "<name>_Line_0" and "<name>_Line_2". The children field is replaced by getChildren() first.
	 */
	public void reorderLines() {
		children = getChildren();
		for (int iLineNumber = 0; iLineNumber < children.size(); iLineNumber++) {
			UIAFireObject child = children.get(iLineNumber);
			if (child.isLine()) {
				child.setLineNumber(iLineNumber);
				child.setName(getName() + "_Line_" + iLineNumber);
			}
		}
	}
	
	/**
	 * Renames lines from the line numbers they already hold and never renumbers them. Run
	 * reorderLines() first if positions changed.
	 */
	public void setLineNumbersForContainer() {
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
	 * Adds this object to every non-report parent of adjacentLine, copies that relation, and
	 * queues the parent for repaint. Container, line and section parents also get their ancestors
	 * refreshed.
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

			if (parent.isLine() || parent.isContainerType()
					|| parent.isLineContainer() || parent.isFieldContainer()
							|| parent.isSection()) {
				getReportView().addParentsToRefreshList(parent);
			}
		}
	}

	/**
	 * The width comes from similarObject, and the height is the default line height. Type, flags,
	 * border settings and properties are copied from similarObject.
	 */
	public void initializeNewLine(UIAFireObject similarObject) {
		Dimension dim = similarObject.getPhysicalSize();
		dim.height = getReportView().getClientDataBank()
				.getDefaultLineUniversalHeight();
		setPhysicalSize(dim.width, dim.height);

		this.font = similarObject.getFont();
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

		Set<String> keys = similarObject.properties.keySet();
		for (String key: keys) {
			Object value = similarObject.properties.get(key);
			setProperty(key, value);
		}
		
	}

	public void clientInsertLineBelow(Component theComponent) {
		if (theComponent instanceof UIAVFireLinePanel) {

			UIAVFireLinePanel linePanel = (UIAVFireLinePanel) theComponent;

			UIAFireObject containerOfLines = ((UIAVFireContainerPanel) theComponent
					.getParent()).getPane();

			// The unique id must be set and the object stored in the repository before the line is
			// linked in and reported to the server.
			UIAFireObject newLine = new UIAFireObject(getReportView());

			UIAFireObject thisLine = linePanel.getPane();

			UIAFireObject oldNextLine = containerOfLines
					.getNextChild(thisLine);

			int uniqueId = newLine.getReportView().getClientDataBank()
					.getClientSideCreatedObjectUniqueId();
			newLine.setUniqueIdentifier(uniqueId);
			getReportView().getObjectRepository().storeObject(newLine);

			newLine.initializeNewLine(linePanel.getPane());
			// insertChild gets the neighbours that will surround the new line. reorderLines() must
			// run before getLineNumber() is read for the server message.
			containerOfLines.insertChild(newLine, thisLine, oldNextLine);
			containerOfLines.reorderLines();
			
			getReportView().initializeRepainting();
			// Both insert methods assume the component's parent is a UIAVFireContainerPanel and
			// its grandparent a UIAVFireDisplayObject. Otherwise the casts throw
			// ClassCastException.
			newLine.addLineBesideThisLine(linePanel.getPane(), linePanel
					.getPane().lineNumber + 1);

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

	/**
	 * Returns the child that directly follows testChild, matched with equals(). Returns null when
	 * testChild is the last child or is not a child at all, so callers treat null as "insert at
	 * the end". This reads the children field directly, not getChildren().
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
	 * Returns the child directly before testChild. Returns null both when testChild is first and
	 * when it is absent.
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
			// oldPrevLine is null when thisLine is first.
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

		// A field or a nested container is not a line itself. The request is handed to the
		// enclosing panel's object so that a whole line is deleted.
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

		if (theComponent instanceof UIAVFireLinePanel) {
			getReportView().initializeRepainting();
			getReportView().addParentsToRefreshList(this);

			UIAVFireDisplayObject containerPanel = (UIAVFireDisplayObject) theComponent
					.getParent();
			UIAVFireDisplayObject sectionPanel = (UIAVFireDisplayObject) containerPanel
					.getParent();

			UIAFireObject container = containerPanel.getPane();
			UIAFireObject section = sectionPanel.getPane();

			// Take the id, the index and the resizing data before remove(). After removal the
			// object is no longer in the container.
			int objectBeingDeleted = ((UIAVFireDisplayObject) theComponent)
					.getPane().getUniqueIdentifier();
			int matchNumber = container.getChildren().indexOf(this);

			// When the last line of a line container is deleted, the whole container goes and
			// message 33 is sent. Otherwise only this line is removed and message 51 carries the
			// deleted id and the section id.
			if (container.getChildren().size() == 1 && container.isLineContainer()) {
				byte[] resizingInfo = getResizingData(containerPanel);
				container.remove(true, true, true);

				getReportView().setLayoutEverything(true);
				getReportView().doObjectRepainting();
				sendToServerDC(container, 33, resizingInfo);

			} else if (container.getChildren().size() != 0
					&& (container.isCompactContainer()
					|| container.isLineContainer())) {
				remove(true, true, true);

				getReportView().setLayoutEverything(true);
				getReportView().doObjectRepainting();

				sendToServerDC(container, 51,
						objectBeingDeleted, section.getUniqueIdentifier());
				// After removal matchNumber points at the line that followed the deleted one,
				// clamped to the new last line. For example, deleting index 2 of [A,B,C] selects
				// B. Deleting index 0 selects nothing, because of the matchNumber > 0 test, and
				// neither does a -1 from indexOf.
				if (matchNumber >= container.getChildren().size()) {
					if (container.getChildren().size() > 0) {
						matchNumber = container.getChildren().size() - 1;
					}
				}
				if (container.getChildren().size() > 0 && matchNumber > 0
						&& matchNumber < container.getChildren().size()) {
					UIAFireObject newSelection = (UIAFireObject) container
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

	public void clientDeleteKey(Component theComponent) {
		boolean grandChildOfSection = false;
		UIAVFireDisplayObject panel = (UIAVFireDisplayObject) theComponent;
		boolean bSendUpdateToServer = false;
		UIAFireObject objectToReport = this;

		int leftmost = Integer.MAX_VALUE;

		if (isLine()) {
			// The caret is in visual units and is converted to universal units. For a line
			// directly under a section, the left margin is subtracted to make the position
			// relative to the line.
			int cursorPosition = getDesigner().getCaretPosition().x;
			int physicalCursorPosition = getClientDataBank()
					.convertHorizontalVisualToUniversal(cursorPosition);

			if (panel.isGrandParentSection()) {
				physicalCursorPosition -= getClientDataBank().getLeftMargin();
				grandChildOfSection = true;
			}

			boolean objectDeleted = false;

			int testX;

			UIAFireObject prevObject = getChildBefore(theComponent,
					cursorPosition, false, true);
			if (prevObject != null) {
				testX = prevObject.getPhysicalLocation().x;
				int limit = physicalCursorPosition;
				// The object before the caret is deleted only if its right edge reaches the caret.
				// A license field stops the whole key press with no change and no server message.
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
			UIAFireObject nextObject = getChildAfter(theComponent,
					cursorPosition);
			if (nextObject != null && !objectDeleted) {
				testX = nextObject.getPhysicalLocation().x;
				UIAVFireDisplayObject displayObject = (UIAVFireDisplayObject) theComponent;
				// With nothing deleted, a following object at most 5000 universal units to the
				// right is pulled left to the caret. Beyond that, everything right of the caret
				// shifts left by a fixed 5000.
				int limit = physicalCursorPosition + 5000;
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

					leftmost = shiftChildrenLeft(grandChildOfSection,
							physicalCursorPosition, 5000);
					bSendUpdateToServer = true;

				}
			} else {
				// Reached when an object was deleted or nothing follows the caret. The margin is
				// added back and negative positions are clamped to 0 before converting to visual
				// units.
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
				// leftmost stays Integer.MAX_VALUE when no shift happened. In that case focus
				// stays on the line at the caret instead of moving to the next object.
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
			int physicalCursorPosition = getPhysicalLocation().x;
			UIAFireObject parent = getParent(panel.getModel(), panel
					.getBand(), panel.getSection());

			if (parent
					.isGrandParentSection(panel.getModel(), panel.getBand(),
							panel.getSection())) {
				grandChildOfSection = true;
			}

			int shiftSpace = getUniversalSpaceRequired();

			// The parents are collected before remove(), so the shift below works on the
			// containers the field belonged to when it was deleted.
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

			// Looked up before removal so that focus can move to the neighbour afterwards.
			UIAFireObject objectAfterFieldToBeDeleted
			= parent.getPhysicalChildAfter(parentPanel, physicalCursorPosition);

			// remove all linked client-side references of the object
			byte[] resizingInfo = getResizingData(parentPanel);

			objectDeleted(getVisualObject(model, band, section), resizingInfo);

			getReportView().initializeRepainting();
			getReportView().addParentsToRefreshList(this);

			remove(true, true, true);

			getReportView().doObjectRepainting();

			// Each parent is shifted. leftmost keeps only the last parent's result.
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
			// For a field, the server update with message 48 describes the parent, not the removed
			// field.
			objectToReport = parent;

		}
		if (bSendUpdateToServer) {
			byte[] resizingInformation = objectToReport.getResizingData(
					objectToReport.getVisualObject(
							panel.getModel(), panel.getBand(),
							panel.getSection()));
			sendToServerDC(objectToReport, 48,
					resizingInformation);
		}
	}

	public void insertInParents(UIAFireObject newChild) {
		for (ParentRelation parent : parents) {
			if (parent != null && parent.parent != null) {
				parent.parent.addChild(newChild);
			}
		}
	}

	/**
	 * Every relation must have a non-null parent here and in isChild(). insertInParents() skips
	 * null ones.
	 */
	public void refreshParents() {
		for (ParentRelation parentRelation: parents) {
			UIAFireObject parent = parentRelation.parent;
				parent.refreshObject();
		}
	}

	public boolean isChild(UIAFireObject object) {
		for (ParentRelation parentRelation: object.parents) {
			UIAFireObject parent = parentRelation.parent;
			if (parent.equals(this)) {
				return true;
			}
		}
		return false;
	}

	public void setFontChanged(boolean bFlag) {
		bFontChanged = bFlag;
	}

	static class VisualLocation  {
		UIAFireObject model = null;
		UIAFireObject band = null;
		int x = 0;
		int y = 0;
		public VisualLocation(UIAFireObject model, UIAFireObject band, int x, int y) {
			this.model = model;
			this.band = band;
			this.x = x;
			this.y = y;
		}
	}

	boolean bHasMoved = false;

	int uniqueIdentifier;

	public static class ParentRelation {
		public UIAFireObject model = null;
		public UIAFireObject band = null;
		public UIAFireObject section = null;
		public UIAFireObject parent = null;
	}

	/**
	 * Static, so it is shared by all instances.
	 */
	public static String sDebugMatchName1 = "Formel_einfuegen3";
	public static void setDebugName(String theName) {
		sDebugMatchName1 = theName;
	}

	boolean bMightNeedResizing = false;
	boolean bMightNeedRelocating = false;
	boolean isNeedsResizing() {
		return bMightNeedResizing;
	}

	boolean isNeedsRelocating() {
		return bMightNeedRelocating;
	}

	boolean bInitialized = false;

	int type;
	int subtype;
	byte genericObjectFlags;
	int specificObjectFlags;

	boolean bIsEditing = false;
	private String name;

	private int borderWidth;
	private Color clrForeground;
	private Color clrBorder;
	private Color clrBackground;
	private DisplayNames multiLanguageText;
	private FireAlignment fireAlignment = new FireAlignment(1);
	private int maxLines;
	private int minLines;
	private String formOrDefinitionType;
	private String widthAligner;
	private String aligner;

	private int subFieldType;
	private int leftPad;
	private int rightPad;
	private int topPad;
	private int bottomPad;
	private int bottomMargin;
	private int topMargin;
	private int rightMargin;
	private int leftMargin;
	private boolean fixed = false;
	private boolean borderTop = true;
	private boolean borderBottom = true;
	private boolean borderLeft = true;
	private boolean borderRight = true;
	private String borderStyle = PdfBorderLineStyle.Solid.toString();

	public String getBorderStyle() {
		return borderStyle;
	}

	/**
	 * A null or empty style is ignored. The object is refreshed only when the style actually
	 * changes.
	 */
	public void setBorderStyle(String borderStyle) {
		if (borderStyle != null && borderStyle.length() > 0) {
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

	/**
	 * The Boolean argument is unboxed, so null throws NullPointerException. The object is
	 * refreshed only on a change. The same applies to the other border setters.
	 */
	public void setBorderTop(Boolean borderTop) {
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

	Point ptDragOffset = new Point(0,0);

	boolean bIsDragging;

}
