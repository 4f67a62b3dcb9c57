/*
 * Container panel that paints its children and then, unless its parent is a section panel, a
 * one-pixel strip, aligner lines and a border. initialize creates an aligner change listener and
 * registers it with the report view and the event manager for the project. paintComponent calls
 * initialize lazily until it has succeeded. The bInitCalled flag also decides whether aligner
 * lines are painted.
 */
package ch.abacus.ulc.client.pandora.panel;

import ch.abacus.ulc.client.pandora.UIAFireProjectRegistryEntry;
import ch.abacus.ulc.client.pandora.comm.UIAClientMiscDataRepository;
import ch.abacus.ulc.client.pandora.control.UIAFireReportView;
import ch.abacus.ulc.client.pandora.events.FireAlignerChangedEvent;
import ch.abacus.ulc.client.pandora.events.listeners.UIAVFireFieldContainerAlignerChangeListener;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class UIAVFireCompactContainerPanel extends UIAVFireContainerPanel {
	public UIAVFireCompactContainerPanel(UIAFireObject objbase) {
		super(objbase);
	}

	/**
	 * Set only when initialize found an event manager, so a missing manager makes every paint
	 * retry initialize and skip aligner lines.
	 */
	boolean bInitCalled = false;

	public void initialize() {
		if (this.getEventManager() != null) {

			UIAVFireFieldContainerAlignerChangeListener alignerhandler;
			alignerhandler = new UIAVFireFieldContainerAlignerChangeListener(this);

			UIAFireReportView rptview = getReportDisplayer();
			// With no report view the flag is still set below, so no listener is added and no
			// later retry happens.
			if (rptview != null) {
				rptview.addAlignerChangedListener(alignerhandler);
				UIAFireProjectRegistryEntry project = rptview.getProject();
				getEventManager().addEventListener(project, FireAlignerChangedEvent.class, alignerhandler);
			}
			bInitCalled = true;
		}
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g); // render all of the children

		// Directly inside a section panel only the children are drawn, with no strip, aligner
		// lines or border.
		if (this.getParent() instanceof UIAVFireSectionPanel) {
			return;
		}

		if (!bInitCalled) {
			initialize();
		}

		Dimension dimSize = getSize();

		// paint the area between the border and the to small children

		Color fillcol = getPane().getClrBackground();
		if (fillcol == null) {
			fillcol = getSystemColor(ULCFireColorConstants.DEFAULT_COMPACT_CONTAINER_BGCOLOR);
		}
		// Drop highlight overrides the background; yellow remains only when no client data bank is
		// available.
		if (bDropSelected) {
			fillcol = Color.yellow;

			UIAClientMiscDataRepository client = getClientDataBank();
			if (client != null) {
				fillcol = client.getColor(ULCFireColorConstants.HIGHLIGHT_LINE_COLOR);
			}
		}

		g.setColor(fillcol);
		int i = dimSize.width - 1;
		// Height is forced to 1, so for width 200 the strip fills x 1..199 on row 1 and the border
		// below outlines rows 0..1 only.
		dimSize.height = 1;
		g.fillRect(1, 1, i, 1);

		// Aligner lines are painted only once initialize has registered the listener.
		if (bInitCalled) {
			paintAlignerLines(g);
		}

		g.setColor(
				isSelected() ? getSystemColor(ULCFireColorConstants.COMPACT_CONTAINER_SELECTED_BORDER_COLOR) : getSystemColor(ULCFireColorConstants.COMPACT_CONTAINER_UNSELECTED_BORDER_COLOR));
		g.drawRect(0, 0, dimSize.width, dimSize.height);

	}
}
