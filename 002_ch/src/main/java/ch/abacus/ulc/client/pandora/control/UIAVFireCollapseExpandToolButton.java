/*
 * Provides the small square toggle button of the collapse/expand tool. It shows one of two
 * transparent icons, expanded or collapsed, chosen from a boolean state that the action sets after
 * each toggle. Its side length comes from the linked fire object's data bank, and
 * releaseEverything drops the action and the link so the fire object is no longer referenced.
 */
package ch.abacus.ulc.client.pandora.control;

import ch.abacus.icons.IconID;
import ch.abacus.icons.IconsOther;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.TransparentIcon;
import ch.abacus.ulc.shared.IUASDisableAutoScroll;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

public class UIAVFireCollapseExpandToolButton extends JButton implements IUASDisableAutoScroll {
	
	private boolean bExpandState = true;
	private UIAFireObject link;
	/**
	 * Each instance loads both icons and their transparent copies when it is created.
	 */
	private Icon iconExpanded = getAbacusIcon(IconsOther.ABAMENU_EXPANDED);
	private ImageIcon alphaExpandedIcon = new TransparentIcon(iconExpanded).getImageIcon();

	private Icon iconCollapsed = getAbacusIcon(IconsOther.ABAMENU_COLLAPSED);
	private ImageIcon alphaCollapsedIcon = new TransparentIcon(iconCollapsed).getImageIcon();

	public UIAVFireCollapseExpandToolButton(UIAFireObject link) {
	
		// Minimum and current size are both the square side length; with the empty border and
		// unfilled content area only the icon is visible.
		int sideLength = link.getClientDataBank().getExpandCollapseSideLength();

		setMinimumSize(new Dimension(sideLength, sideLength));
		setSize(sideLength, sideLength);
		setBorder(new EmptyBorder(0,0,0,0));
		
		
		this.link = link;
		
		setContentAreaFilled(false);
	}
	
	public Icon getAbacusIcon(IconID iconId) {
		return UIUtilities.getIconByID(iconId);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		// The icon is chosen after the superclass paint, so a state change from setExpandState
		// shows from the following paint on; the action calls repaint right after setting the
		// state.
		if (bExpandState) {
			setIcon(alphaExpandedIcon);
		} else {
			setIcon(alphaCollapsedIcon);
		}
	}
	
	public void setExpandState(boolean b) {
		bExpandState = b;
	}
	
	public boolean getExpandState() {
		return bExpandState;
	}
	
	/**
	 * Clearing the action also drops the action's own reference to the fire object, not only this
	 * button's link.
	 */
	public void releaseEverything() {
		// to release is only the back link to the UIAFireObject
		setAction(null);
		link = null;
	}
}
