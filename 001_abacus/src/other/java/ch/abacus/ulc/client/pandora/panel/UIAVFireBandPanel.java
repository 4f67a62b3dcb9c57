/*
 * A container panel that implements IUASDisableAutoScroll and, after removing a section panel,
 * calls resetXYContainer on it; other components are removed without extra steps.
 */
package ch.abacus.ulc.client.pandora.panel;

import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.shared.IUASDisableAutoScroll;

import java.awt.Component;
import java.awt.Graphics;

public class UIAVFireBandPanel extends UIAVFireContainerPanel implements
		IUASDisableAutoScroll {

	public UIAVFireBandPanel(UIAFireObject uiaFireObject) {
		super(uiaFireObject);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
	}

	public void remove(Component comp) {
		super.remove(comp);
		if (comp instanceof UIAVFireSectionPanel) {
			UIAVFireSectionPanel fsp = (UIAVFireSectionPanel)comp;			
			fsp.resetXYContainer();
		}
	}
}
