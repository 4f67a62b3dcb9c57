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

/**
 * This class is the implementation of the collapse/expand-button of the model tree.
 * <p>
 * It overrides the painting of a JButton to show the icon of its state.
 */
public class UIAVFireCollapseExpandToolButton extends JButton implements IUASDisableAutoScroll {
	// The state of the button: true for expanded icon
	private boolean bExpandState = true;
	// A reference link to the object which uses this button
	private UIAFireObject link;

	// The images
	private Icon iconExpanded = getAbacusIcon(IconsOther.TREE_EXPANDED);
	/**
	 * Each button loads its own icons during field setup, before the constructor body runs.
	 */
	private ImageIcon alphaExpandedIcon = new TransparentIcon(iconExpanded).getImageIcon();
	private Icon iconCollapsed = getAbacusIcon(IconsOther.TREE_COLLAPSED);
	private ImageIcon alphaCollapsedIcon = new TransparentIcon(iconCollapsed).getImageIcon();

	
	/** 
	 * Constructor of the button. 
	 * */
	public UIAVFireCollapseExpandToolButton(UIAFireObject link) { 
		super();
		// link must not be null and must have a data bank. The button is a square of that side
		// length.
		int sideLength = link.getClientDataBank().getExpandCollapseSideLength();
		this.setMinimumSize(new Dimension(sideLength, sideLength));
		this.setSize(sideLength, sideLength);
		this.setBorder(new EmptyBorder(0, 0, 0, 0));
		this.link = link;
		// No background is filled, so only the icon shows.
		this.setContentAreaFilled(false);
	}
	
	
	/** Returns the icon for the given id */
	public Icon getAbacusIcon(IconID iconId) {
		return UIUtilities.getIconByID(iconId);
	}
	
	
	/** Paints the component. Checks the state and sets, respectively, the right image. */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		// The icon is set after the super call, so a changed state is drawn on the following
		// paint.
		if (bExpandState) {
			setIcon(alphaExpandedIcon);
		} else {
			setIcon(alphaCollapsedIcon);
		}
	}

	/** Sets the expand state, true for expanded */
	public void setExpandState(boolean b) {
		bExpandState = b;
	}

	/** Gets the expand state, true for expanded */
	public boolean getExpandState() {
		return bExpandState;
	}
	
	/** Releases everything */
	public void releaseEverything() {
		// Some freeing of components
		setAction(null);
		link = null;
	}
}
