package ch.abacus.ulc.client.pandora;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.focus.UIAVFireFocusControl;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireBandPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireCompactContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLineContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireModelPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireNewTitlePanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireSectionProxyPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.util.ArrayList;

/**
 * Works out keyboard moves across the line, field and section panels of a report view, and passes
 * the chosen panel to the focus control and the report view's caret.
 */
public class UIAVFireNavigationManager {

	private UIAVFireFocusControl focusControl;
	private UIAFireReportView reportView;

	public UIAVFireNavigationManager(UIAFireReportView view) {
		reportView = view;
		focusControl = new UIAVFireFocusControl(view);
	}

	/**
	 * Reset the object to a stable state. release everything could be overkill,
	 * unless it happens at the end when the report closes.
	 */
	public void reset() {
		// Only the focus control is cleared. The manager stays usable afterwards.
		focusControl.releaseEverything();
	}

	public void releaseEverything() {
		focusControl.releaseEverything();
		// After this call, the manager must not be used again, because most methods dereference
		// these fields.
		reportView = null;
		focusControl = null;
	}

	public void moveSectionUp(UIAVFireDisplayObject panel) {
		/*
		 * Move up one section. If we get a space at the top, then we create a
		 * wrapping move to the last section in the report too.
		 */
		UIAVFireDisplayObject currentSectionPanel = panel.getSectionPanel();
		if (currentSectionPanel != null) {
			UIAVFireDisplayObject nextPanel = getPreviousSectionPanelWithThings(currentSectionPanel);
			if (nextPanel != null) {
				focusControl.setCurrentFocus(nextPanel);
			}
		}
	}

	public void moveSectionDown(UIAVFireDisplayObject panel) {
		/*
		 * Move down one section. If we get a space at the bottom, then we create a
		 * wrapping move to the first section in the report too.
		 */
		UIAVFireDisplayObject currentSectionPanel = panel.getSectionPanel();
		if (currentSectionPanel != null) {
			UIAVFireDisplayObject nextPanel = getNextSectionPanelWithThings(currentSectionPanel);
			if (nextPanel != null) {
				focusControl.setCurrentFocus(nextPanel);
			}
		}
	}

	private UIAVFireDisplayObject getNextSectionPanelWithThings(
			UIAVFireDisplayObject currentPanel) {
		UIAVFireDisplayObjectList sectionList = getSectionsWithLines();

		int y = currentPanel.calculateReportDisplayerRelativeY();
		for (UIAVFireDisplayObject object : sectionList.panelList) {
			// Returns the first section whose stored Y lies strictly below the current section's
			// computed Y. When none does, it wraps to the first entry.
			if (object.getReportDisplayerRelativeY() > y) {
				return object;
			}
		}

		/* Then, we had a wrap around scenario. */
		if (sectionList.panelList.isEmpty()) {
			return null;
		}
		return sectionList.panelList.get(0);
	}

	private UIAVFireDisplayObject getPreviousSectionPanelWithThings(
			UIAVFireDisplayObject currentPanel) {
		UIAVFireDisplayObjectList sectionList = getSectionsWithLines();
		int y = currentPanel.calculateReportDisplayerRelativeY();
		// Starts at the last entry, so if the very first entry already lies at or below y, the
		// result wraps to the end of the report.
		if (sectionList.panelList.isEmpty()) {
			return null;
		}
		UIAVFireDisplayObject lastObject = sectionList.panelList
				.get(sectionList.panelList.size() - 1);
		for (UIAVFireDisplayObject object : sectionList.panelList) {
			if (object.getReportDisplayerRelativeY() >= y) {
				// The result is the entry just before the first one lying at or below y. When no
				// entry lies at or below y, the loop ends on the final entry.
				return lastObject;
			}

			lastObject = object;
		}

		/* Then, we had a wrap around scenario. */
		return lastObject;
	}

	public void resetLineOffsets(int y, UIAVFireDisplayObjectList listOfLines,
			Component[] componentList) {
		// This routine is used on routines that tag line panels with their
		// offset in the full parent (presumably whoever gave me the component
		// list).

		int base_y = y;
		for (Component component : componentList) {
			// Each child's offset is its own location plus the accumulated offset of its
			// ancestors. For example, a line at 40 inside a panel at 120 gets 160.
			y = base_y + component.getLocation().y;

			// Only line and proxy panels are tagged, but every display object is descended into so
			// that nested lines get their full offset.
			if (component instanceof UIAVFireLinePanel
					|| component instanceof UIAVFireSectionProxyPanel) {
				((UIAVFireDisplayObject) component).setReportDisplayerRelativeY(y);
			}

			if (component instanceof UIAVFireDisplayObject) {
				Component[] components = ((Container) component)
						.getComponents();
				resetLineOffsets(y, listOfLines, components);
			}
		}
	}

	/**
	 * Only direct children that are line panels are taken. Their order is whatever SortedLineList
	 * produces.
	 */
	public ArrayList<UIAVFireDisplayObject> createSortedLineList(Component[] components){
		UIAVFireLinePanel linePanel = null;
		ArrayList<UIAVFireDisplayObject> unsortedLines=new ArrayList<UIAVFireDisplayObject>();
		for (Component component1 : components) {
			if (component1 instanceof UIAVFireLinePanel) {
				linePanel = (UIAVFireLinePanel) component1;
				unsortedLines.add(linePanel);
			}
		}
		SortedLineList sortedLines=new SortedLineList(unsortedLines);
		unsortedLines=sortedLines.getSorted();//List of sorted lines
		return unsortedLines;
	}
	
	
	public UIAVFireDisplayObjectList getLines(int y,
			UIAVFireDisplayObjectList listOfLines, Component[] componentList) {
		ArrayList<UIAVFireDisplayObject> lines;
		for (Component component : componentList) {
			// Line panels are only collected through a compact container, whose direct line
			// children are put in SortedLineList order. Recursing into the line panels themselves
			// adds nothing further.
			if (component instanceof UIAVFireCompactContainerPanel) {
				Component[] components = ((Container) component)
						.getComponents();
				lines = createSortedLineList(components);
				//Line panels come sorted by line number
				for (UIAVFireDisplayObject linePanel2 : lines) {
						listOfLines.add((UIAVFireLinePanel) linePanel2);
					
				}
			}

			if (component instanceof UIAVFireSectionProxyPanel) {
				listOfLines.add((UIAVFireSectionProxyPanel) component);
			}

			if (component instanceof UIAVFireDisplayObject) {
				Component[] components = ((Container) component)
						.getComponents();
				listOfLines = getLines(y, listOfLines, components);
			}
		}
		return listOfLines;
	}

	public UIAVFireDisplayObjectList getLines(UIAFireObject beginningObject) {
		UIAVFireDisplayObject topObjectPanel = beginningObject
				.getVisualObject(0);
		Component[] components = topObjectPanel.getComponents();
		UIAVFireDisplayObjectList listOfLines = new UIAVFireDisplayObjectList();

		// Offsets must be stamped before the list is built, because getTargetAbove reads the
		// stored Y of each line and proxy panel.
		resetLineOffsets(0, listOfLines, components);
		listOfLines = getLines(0, listOfLines, components);
		return listOfLines;
	}

	public UIAVFireDisplayObjectList getLines() {
		UIAFireObject topObject = reportView.getTopObject();
		return getLines(topObject);
	}

	public UIAVFireDisplayObjectList getSectionsWithLines(
			UIAVFireDisplayObject parent, UIAVFireDisplayObject sectionPanel,
			int y, UIAVFireDisplayObjectList listOfSections,
			Component[] componentList) {
		// Collects the section panels that contain line panels, tagging each
		// with its own computed offset.

		int base_y = y;
		for (Component component : componentList) {
			if (component instanceof UIAVFireSectionPanel) {
				sectionPanel = (UIAVFireDisplayObject) component;
				// y only advances at a section panel. Other containers pass down whatever y
				// currently holds.
				y = base_y + component.getLocation().y;

			}

			if (component instanceof UIAVFireLinePanel) {
				// The section is tagged with its own computed offset in the report displayer.
				// moveSectionUp and moveSectionDown compare against this stored value. A section
				// is added once for each line panel found directly under that container.
				sectionPanel.setReportDisplayerRelativeY(sectionPanel.calculateReportDisplayerRelativeY());
				listOfSections.add((UIAVFireSectionPanel) sectionPanel);
			}

			if (component instanceof UIAVFireDisplayObject) {
				Component[] components = ((Container) component)
						.getComponents();
				listOfSections = getSectionsWithLines(
						(UIAVFireDisplayObject) component, sectionPanel, y,
						listOfSections, components);
			}
		}

		return listOfSections;
	}

	public UIAVFireDisplayObjectList getSectionsWithLines() {
		UIAFireObject topObject = reportView.getTopObject();
		UIAVFireDisplayObject topObjectPanel = topObject
				.getVisualObject(0);
		Component[] components = topObjectPanel.getComponents();
		int y = 0;
		UIAVFireDisplayObjectList listOfSections = new UIAVFireDisplayObjectList();
		listOfSections = getSectionsWithLines(topObjectPanel, null, y,
				listOfSections, components);
		return listOfSections;
	}

	/**
	 * Collects only the direct field, line-container and field-container children, in component
	 * order.
	 */
	public UIAVFireDisplayObjectList getFieldsOnLine(UIAVFireLinePanel line) {
		Component[] components = line.getComponents();
		int y = 0;
		UIAVFireDisplayObjectList listOfFields = new UIAVFireDisplayObjectList();

		for (Component component : components) {
			if (component instanceof UIAVFireFieldPanel) {
				listOfFields.add((UIAVFireFieldPanel) component);
			} else if (component instanceof UIAVFireLineContainerPanel) {
				listOfFields.add((UIAVFireLineContainerPanel) component);
			} else if (component instanceof UIAVFireFieldContainerPanel) {
				listOfFields.add((UIAVFireFieldContainerPanel) component);
			}
		}

		return listOfFields;
	}

	public Object getTargetAbove(UIAVFireDisplayObject panel) {
		UIAVFireDisplayObjectList lines = getLines();
		ArrayList<UIAVFireDisplayObject> linePanels = lines.panelList;
		Point ptLocationRelativeToReportDisplayer = getLocationRelativeToReportDisplayer(
				panel, 0);
		UIAVFireDisplayObject target = null;

		// With fewer than two lines there is nowhere to move, so the panel itself is returned.
		if (linePanels.size() < 2) {
			return panel;
		}

		if (linePanels.size() >= 2) {
			// The last line is the default, so a move up from the top wraps to the bottom.
			target = linePanels.get(linePanels.size() - 1);
		}

		if (!(panel instanceof UIAVFireLinePanel)) {
			// Subtracting one keeps a line whose bottom edge is exactly at the panel's top from
			// counting as above it.
			int iY = ptLocationRelativeToReportDisplayer.y - 1;// to adjust the start when we move within the same vertical types level.
			for (UIAVFireDisplayObject line : linePanels) {
				if (line instanceof UIAVFireLinePanel) {
					int iTestY = line.getReportDisplayerRelativeY()
							+ line.getSize().height;
					// The result is the last line whose bottom edge ends above iY. Proxy panels
					// are ignored in this branch but still count in the line-panel branch below.
					if (iTestY < iY) {
						target = line;
					} else {
						// Here we have iY < iTestY
						return target;
					}
				}
			}
		}

		else {
			// Trivial Scenario, figure out the current object's index in the
			// linePanels collection, and serve the one just before it. If there
			// isn't one, serve the last one.

			for (UIAVFireDisplayObject line : linePanels) {
				if (line.equals(panel)) {
					return target;
				}

				target = line;
			}
		}

		return target;
	}

	public Object getTargetBelow(UIAVFireDisplayObject panel) {
		// Field-like panels are replaced by their line, so the search below matches on the line.
		if (panel instanceof UIAVFireLineContainerPanel
				|| panel instanceof UIAVFireFieldPanel
				|| panel instanceof UIAVFireFieldContainerPanel) {
			panel = (UIAVFireDisplayObject) panel.getParent();
		}

		UIAVFireDisplayObjectList lines = getLines();
		ArrayList<UIAVFireDisplayObject> linePanels = lines.panelList;
		UIAVFireDisplayObject target = null;

		if (linePanels.size() < 2) {
			return panel;
		}

		// The first line is the default. The result wraps to the top when the panel is the last
		// line, and it is also the first line when the panel is not found at all.
		target = linePanels.get(0);

		UIAVFireDisplayObject lastPanel = null;
		for (UIAVFireDisplayObject newLinePanel : linePanels) {
			UIAVFireDisplayObject line = newLinePanel;
			// lastPanel is set only on the match, so the entry right after it is taken.
			if (lastPanel != null) {
				target = line;
				break;
			}

			if ((panel instanceof UIAVFireLinePanel || panel instanceof UIAVFireSectionProxyPanel) && panel.equals(line)) {
				lastPanel = line;
			}
		}

		return target;
	}

	public UIAVFireDisplayObject doActivation(UIAVFireDisplayObject newTarget,
			int x, boolean bUpdateCaret) {
		UIAFireObject targetObject = newTarget.getPane();

		if (bUpdateCaret) {
			if (newTarget instanceof UIAVFireFieldPanel) {
				reportView.hideCaret();
				reportView.setCaretPosition(targetObject, newTarget
						.getLocation().x, newTarget.getLocation().y);
				targetObject.selectOnClient(true, true);
				targetObject.selectObject(true);
			} else if (newTarget instanceof UIAVFireLinePanel) {
				UIAFireObject lineObject = newTarget.getPane();
				x = lineObject.getFirstFreeCaretPosition(x);

				reportView.setCaretPosition(targetObject, x, 0);

				// get the right height
				int yLineSize = newTarget.getSize().height;
				FontMetrics metrics = newTarget
						.getFontMetrics(newTarget.getFont());
				int yCaretHeight = metrics.getHeight();
				// This places the caret so its bottom meets the bottom of the line. For a line 20
				// high with a font 14 high, it sits at 6. A font taller than the line clamps the
				// value to 0.
				int yCaretLocation = (yLineSize - yCaretHeight);
				if (yCaretLocation < 0) {
					yCaretLocation = 0;
				}
				reportView.showCaret((UIAVFireLinePanel) newTarget);
				reportView.getDesigner().setCaretPosition(
						new Point(x, yCaretLocation));

				reportView.clearServerSelectionQueue();
				targetObject.selectOnClient(true, true);
				reportView.updateCaretPosition(newTarget.getPane(), x,
						yCaretLocation);
			} else {
				reportView.setCaretPosition(targetObject, x, 0);
				targetObject.selectOnClient(true, true);
				reportView.hideCaret();
			}
		}

		// Focus moves to the target even when the caret is not updated.
		focusControl.setCurrentFocus(newTarget);
		return newTarget;
	}

	/**
	 * Set at the start of each vertical or line-end move and cleared once the target has been
	 * activated.
	 */
	boolean bNavigating = true;

	public boolean isNavigating() {
		// tells whether a navigation move is in progress
		return bNavigating;
	}

	public UIAFireObject activateTarget(UIAVFireDisplayObject newTarget,
			boolean bUpdateCaretOnServer) {
		if (newTarget != null) {
			UIAVFireDisplayObject activatedPanel = doActivation(newTarget,
					newTarget.getLocation().x, bUpdateCaretOnServer);
			return activatedPanel.getPane();
		}

		return null;
	}

	public Point getLocationRelativeToReportDisplayer(
			UIAVFireDisplayObject target, int xAdjustment) {
		UIAFireObject newTargetObject = target.getPane();

		// The caret X position is kept only for line objects
		Point oldCaretPos = reportView.getCurrentPosition();
		Point pt = new Point(0, 0);

		if (oldCaretPos != null) {
			pt = new Point(oldCaretPos.x, 0);

		}

		// Then, figure out what would need to be done about the X part of the
		// Point.
		if (!newTargetObject.isLine()) {
			pt.x = target.calculateReportDisplayerRelativeX();
		}
		pt.y = target.calculateReportDisplayerRelativeY();
		// Express X in physical terms and adjust for position
		int xUniversal = reportView.getDesigner().getClientDataBank()
				.convertHorizontalVisualToUniversal(pt.x);
		xUniversal += xAdjustment;
		if (xUniversal < 0) {
			xUniversal = 0;
		}
		pt.x = reportView.getDesigner().getClientDataBank()
				.convertHorizontalUniversalToVisual(xUniversal);

		return pt;
	}

	public UIAVFireDisplayObject activateMoveOnLine(
			UIAVFireDisplayObject currentObject, int horzPhysicalAdjustment,
			boolean doNavigation) {
		UIAVFireDisplayObject lineTarget;
		int newX = currentObject.getLocation().x;
		if (currentObject.getPane().isField()
				|| currentObject.getPane().isLineContainer()) {
			// When moving right from a field, the step starts at the field's right edge so that
			// the move leaves the field.
			if (horzPhysicalAdjustment > 0) {// Exclusively moving forwards
				newX += currentObject.getSize().width;
			}
		} else if (currentObject.getPane().isLine()) {
			// A line panel uses the caret's current X as its starting point.
			newX = reportView.getCurrentPosition().x;
		}

		// horzPhysicalAdjustment is in universal units. The navigate methods pass ±2000 for a step
		// and ±500 for a microstep.
		int newPhysicalX = reportView.getDesigner().getClientDataBank()
				.convertHorizontalVisualToUniversal(newX)
				+ horzPhysicalAdjustment;
		newX = reportView.getDesigner().getClientDataBank()
				.convertHorizontalUniversalToVisual(newPhysicalX);

		lineTarget = currentObject;

		if (currentObject instanceof UIAVFireFieldPanel
				|| currentObject instanceof UIAVFireLineContainerPanel
				|| currentObject instanceof UIAVFireFieldContainerPanel) {
			lineTarget = (UIAVFireDisplayObject) currentObject.getParent();
			currentObject = lineTarget;
		}

		if (lineTarget instanceof UIAVFireLinePanel) {
			// Locate the target object on the line starting at newX
			ArrayList<UIAVFireDisplayObject>fieldList = getFieldsOnLine((UIAVFireLinePanel) lineTarget).panelList;
			Dimension sizeOfField;
			Point locationOfField;

			for (UIAVFireDisplayObject field : fieldList) {
				sizeOfField = field.getSize();
				locationOfField = field.getLocation();
				int begX = locationOfField.x;
				int endX = begX + sizeOfField.width;
				// Both ends are inclusive, so at a shared edge the earlier field in the list wins.
				// If nothing matches, the line itself stays the target and the caret goes to newX
				// on it.
				if (newX >= begX && newX <= endX) {
					currentObject = field;
					break;
				}
			}

			// Now we know where, we want to activate this on the server too
			// with a refresh caret

			if (doNavigation) {
				doActivation(currentObject, newX, true);
			}

			return currentObject;
		}
		return currentObject;
	}

	public Object moveDown(UIAVFireDisplayObject panel, boolean doNavigation) {
		bNavigating = true;
		int x = 0;

		if (panel instanceof UIAVFireFieldPanel
				|| panel instanceof UIAVFireFieldContainerPanel
				|| panel instanceof UIAVFireLineContainerPanel) {
			// For line panels x stays 0.
			x = panel.getPane().getLocation(panel.getModel(), panel.getBand(),
					panel.getSection()).x;
		}

		Object newTarget = getTargetBelow(panel);

		if (newTarget instanceof UIAVFireDisplayObject) {
			if (newTarget instanceof UIAVFireLinePanel) {
				activateMoveOnLine((UIAVFireLinePanel) newTarget, x, doNavigation);
				bNavigating = false;
				((UIAVFireLinePanel) newTarget).requestFocus();
				return newTarget;
			}
			if (doNavigation) {

				activateTarget((UIAVFireDisplayObject) newTarget, true);
			}

		}
		bNavigating = false;
		return newTarget;
	}

	public void moveToFirstFieldOnLine(UIAVFireDisplayObject panel) {
		// If we're on a field panel, then we want to locate the line and then served the first field
		// on the line provided there is one - focus shifts to it in any case.
		bNavigating = true;
		if(panel instanceof UIAVFireFieldPanel){
			// A field is resolved to its line, and the line's sorted children are used from there.
			panel = (UIAVFireDisplayObject)panel.getParent();
			moveToFirstFieldOnLine(panel);
		} else if (panel instanceof UIAVFireLinePanel) {
			UIAVFireLinePanel theLinePanel = (UIAVFireLinePanel) panel;
			UIAVFireDisplayObjectList children = theLinePanel.sortChildren();
			if (children.getList().size() < 1) {
				activateMoveOnLine(panel, 0, true);
				bNavigating = false;
				panel.requestFocus();
				return;
			}

			// sortChildren decides which child counts as first. An empty line gets the caret
			// instead of a field.
			UIAVFireDisplayObject newTarget = children.getList().get(0);
			activateTarget(newTarget, true);
			bNavigating = false;
			newTarget.requestFocus();
		}
	}


	public void moveToLastFieldOnLine(UIAVFireDisplayObject panel) {
		// If we're on a field panel, then we want to locate the line and then served the last field
		// on the line provided there is one - focus shifts to it in any case.
		bNavigating = true;
		if(panel instanceof UIAVFireFieldPanel){
			panel = (UIAVFireDisplayObject)panel.getParent();
			moveToLastFieldOnLine(panel);
		} else if (panel instanceof UIAVFireLinePanel) {
			UIAVFireLinePanel theLinePanel = (UIAVFireLinePanel) panel;
			UIAVFireDisplayObjectList children = theLinePanel.sortChildren();
			if (children.getList().size() < 1) {
				// An empty line is activated only when its pane's grandparent is a section.
				if(panel.getPane().isGrandParentSection(panel.getModel(), panel.getBand(), panel.getSection())){
				    /* Set the caret X position. */
				    UIAFireDesigner designer = panel.getPane().getDesigner();
				    if(designer!=null){
					    Point caretPosition = designer.getCaretPosition();
					    if(caretPosition!=null){
						    // An empty line has no field to land on, so the caret X is reset to
						    // the line start before activation.
						    caretPosition.x=0;
						    designer.setCaretPosition(caretPosition);
					    }
				    }
					activateMoveOnLine(panel, 0, true);
					bNavigating = false;
					panel.requestFocus();
				}
				return;
			}

			int childCount = children.getList().size();
			// The last entry of sortChildren is taken as the last field.
			UIAVFireDisplayObject newTarget = children.getList().get(childCount - 1);
			activateTarget(newTarget, true);
			bNavigating = false;
			newTarget.requestFocus();
		}
	}


	public Object moveUp(UIAVFireDisplayObject panel, boolean doNavigation) {
		bNavigating = true;
		int x = 0;
		if (panel instanceof UIAVFireFieldPanel
				|| panel instanceof UIAVFireLineContainerPanel
				|| panel instanceof UIAVFireFieldContainerPanel) {
			x = panel.getPane().getLocation(
					panel.getModel(), panel.getBand(), panel.getSection()).x;
		}

		Object newTarget = getTargetAbove(panel);
		if (newTarget instanceof UIAVFireDisplayObject) {
			if (newTarget instanceof UIAVFireLinePanel) {
				activateMoveOnLine((UIAVFireLinePanel) newTarget, x, doNavigation);
				// Unlike moveDown, focus is requested only when navigating.
				if (doNavigation) {
					((UIAVFireLinePanel) newTarget).requestFocus();
				}
				bNavigating = false;
				return newTarget;
			} 
			if (doNavigation) {
				activateTarget((UIAVFireDisplayObject) newTarget, true);
			}
			bNavigating = false;
		}
		return newTarget;
	}

	/**
	 * Returns true if this is a panel associated with a Pane which we should
	 * skip in navigation. This methods allows hierarchial panels which are not
	 * tied to the results of navigation to be skipped.
	 * 
	 * @param theComponent the component to check
	 * @return true for section, band and model panels
	 */
	public boolean isSkipPanelInNavigation(Component theComponent) {
		if (theComponent instanceof UIAVFireSectionPanel) {
			return true;
		}
		if (theComponent instanceof UIAVFireBandPanel) {
			return true;
		}
		if (theComponent instanceof UIAVFireModelPanel) {
			return true;
		}
		return false;
	}

	public void navigateNext(Component theComponent) {
		// this code navigates to the next focus component in the focus control
		UIAVFireDisplayObject newFocus;
		newFocus = focusControl.moveNext((UIAVFireDisplayObject) theComponent);

		if (newFocus != null) {
			// Skipped panels are passed through recursively, so a run of section, band and model
			// panels is crossed in one call. It stops when moveNext returns null.
			if (isSkipPanelInNavigation(newFocus)) {
				navigateNext(newFocus);
			}

			else {
				focusControl.setCurrentFocus(newFocus);
				// Make sure that it gets the focus selected
				newFocus.getPane().selectObject(true);
			}
		}
	}

	public void navigatePrevious(Component theComponent) {
		// this code navigates to the previous focus component in the focus
		// control
		UIAVFireDisplayObject newFocus;
		newFocus = focusControl.movePrevious((UIAVFireDisplayObject) theComponent);

		if (newFocus != null) {
			// The same skipping applies backwards through movePrevious.
			if (isSkipPanelInNavigation(newFocus)) {
				navigatePrevious(newFocus);
			} else {
				focusControl.setCurrentFocus(newFocus);
				// Make sure that it gets the focus selected
				newFocus.getPane().selectObject(true);
			}
		}
	}

	public void navigateLeft(Component theComponent) {
		activateMoveOnLine((UIAVFireDisplayObject) theComponent, -2000, true);
	}

	public void navigateRight(Component theComponent) {
		activateMoveOnLine((UIAVFireDisplayObject) theComponent, 2000, true);
	}

	public void navigateUp(Component theComponent) {
		moveUp((UIAVFireDisplayObject) theComponent, true);
	}

	public void navigateDown(Component theComponent) {
		moveDown((UIAVFireDisplayObject) theComponent, true);
	}

	public UIAFireObject navigateOut(Component theComponent) {
		return activateTarget((UIAVFireDisplayObject) theComponent.getParent(),
				true);
	}

	public void navigateIn(Component theComponent) {
	}

	public void navigateMicrostepsLeft(Component theComponent) {
		activateMoveOnLine((UIAVFireDisplayObject) theComponent, -500, true);
	}

	public void navigateMicrostepsRight(Component theComponent) {
		activateMoveOnLine((UIAVFireDisplayObject) theComponent, 500, true);
	}

	public void navigateBeginningOfLine(Component theComponent) {
		 moveToFirstFieldOnLine((UIAVFireDisplayObject) theComponent);
	}

	public void navigateEndOfLine(Component theComponent) {
		 moveToLastFieldOnLine((UIAVFireDisplayObject) theComponent);
	}

	public void navigateFirstSection(Component theComponent) {
	}

	public void navigateLastSection(Component theComponent) {
	}

	public void navigatePageUp(Component theComponent) {
		UIAVFireDisplayObjectList lines = getLines();
		if (lines.getList().size() > 0) {
			if (theComponent instanceof UIAVFireDisplayObject && !(theComponent instanceof UIAVFireNewTitlePanel)) {
				if (theComponent instanceof UIAVFireLinePanel) {
					ArrayList<UIAVFireDisplayObject> linePanels = lines.panelList;
					int lineNo = linePanels.indexOf((UIAVFireLinePanel) theComponent);
					if(lineNo!= -1){
						// A page is five lines, clamped at the first line. For example, index 3
						// goes to 0.
						lineNo = lineNo - 5;
						if(lineNo < 0){
							lineNo = 0;
						}
						moveToFirstFieldOnLine(linePanels.get(lineNo));
					}
				} else if (theComponent instanceof UIAVFireFieldContainerPanel || theComponent instanceof UIAVFireFieldPanel || theComponent instanceof UIAVFireLineContainerPanel) { 
					// Fields page from their enclosing line.
					Container parent = theComponent.getParent();
					if (parent instanceof UIAVFireDisplayObject) {
						navigatePageUp((UIAVFireDisplayObject) parent);
					}
				}
			}
		}
	}

	public void navigateFirstFieldOfReport() {
		UIAVFireDisplayObjectList lines = getLines();
		if (lines.getList().size() > 0) {
			ArrayList<UIAVFireDisplayObject> linePanels = lines.panelList;
			moveToFirstFieldOnLine(linePanels.get(0));
		}
	}

	public void navigateLastFieldOfReport() {
		UIAVFireDisplayObjectList lines = getLines();
		if (lines.getList().size() > 0) {
			ArrayList<UIAVFireDisplayObject> linePanels = lines.panelList;
			moveToLastFieldOnLine(linePanels.get(linePanels.size() - 1));
		}
	}

	public void navigatePageDown(Component theComponent) {
		UIAVFireDisplayObjectList lines = getLines();
		if (lines.getList().size() > 0) {
			if (theComponent instanceof UIAVFireDisplayObject && !(theComponent instanceof UIAVFireNewTitlePanel)) {
				if (theComponent instanceof UIAVFireLinePanel) {
					ArrayList<UIAVFireDisplayObject> linePanels = lines.panelList;
					int lineNo = linePanels.indexOf((UIAVFireLinePanel) theComponent);
					if(lineNo!= -1){
						// A page is five lines, clamped at the last line. For example, index 8 of
						// 10 lines goes to 9.
						lineNo += 5;
						if(lineNo > linePanels.size() -1){
							lineNo = linePanels.size() - 1;
						}
						moveToFirstFieldOnLine(linePanels.get(lineNo));
					}
				} else if (theComponent instanceof UIAVFireFieldContainerPanel || theComponent instanceof UIAVFireFieldPanel || theComponent instanceof UIAVFireLineContainerPanel) { 
					Container parent = theComponent.getParent();
					if (parent instanceof UIAVFireDisplayObject) {
						navigatePageDown((UIAVFireDisplayObject) parent);
					}
				}
			}
		}
	}

	private void moveToLastLineInReport() {
		UIAVFireDisplayObjectList lines = getLines();

		if (lines.getList().size() > 0) {
			ArrayList<UIAVFireDisplayObject> linePanels = lines.panelList;
			moveToFirstFieldOnLine(linePanels
					.get(linePanels.size() - 1));
		}
	}

	public void setFocus(Component theComponent) {
		// this method promotes the currentFocus field in the focus control
		if (theComponent instanceof UIAVFireDisplayObject) {
			focusControl.setCurrentFocus((UIAVFireDisplayObject) theComponent);
		}
	}
}
