/*
 * Band-level container panel that paints like its superclass and, after removing a section panel
 * child, calls resetXYContainer on that child.
 */
package ch.abacus.ulc.client.pandora.panel;

import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.shared.IUASDisableAutoScroll;

import java.awt.Component;
import java.awt.Graphics;

public class UIAVFireBandPanel extends UIAVFireContainerPanel implements IUASDisableAutoScroll {

	public UIAVFireBandPanel(UIAFireObject objbase) {
		super(objbase);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
	}

	public void remove(Component comp) {

		// Removal runs first, so resetXYContainer is called on a child already detached from this
		// band.
		super.remove(comp);
		if (comp instanceof UIAVFireSectionPanel) {
			UIAVFireSectionPanel secpan = (UIAVFireSectionPanel) comp;
			secpan.resetXYContainer();
		}
	}

}
