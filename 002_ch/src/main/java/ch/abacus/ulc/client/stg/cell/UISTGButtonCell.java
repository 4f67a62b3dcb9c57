/*
 * Builds a tree-toggle cell whose panel holds, on its west side, a flow pane with a borderless
 * button showing a caption and an expanded or collapsed tree icon. The factory claims a recycled
 * cell or constructs one, and both paths run the same init after binding container and parent.
 * init claims a button from the session pool, either new or recycled. Clicking the button flips
 * the collapsed state, swaps the icon and passes expand or collapse on to the parent cell. release
 * returns the cell, button and pane to the recycler and detaches the listener it added.
 */
package ch.abacus.ulc.client.stg.cell;

import ch.abacus.icons.IconID;
import ch.abacus.icons.IconsOther;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.lnf.UIABasicButtonUI;
import ch.abacus.ulc.client.stg.UISTGContainer;
import ch.abacus.ulc.client.stg.UISTGRecycler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class UISTGButtonCell extends UISTGBaseCell implements ActionListener {
	private JButton button;
	private JPanel buttonPane;
	private boolean bold;
	
	public static UISTGButtonCell getButtonCell(UISTGContainer container, UISTGBaseCell parentCell, String caption, String toolTipText, boolean bold, boolean collapsed) {
		UISTGButtonCell result = (UISTGButtonCell)UISTGRecycler.getRecycler(container.getSession()).claim(UISTGButtonCell.class);
		if (result == null)
			result = new UISTGButtonCell(container, parentCell, caption, toolTipText, bold, collapsed);
		else
			result.reinit(container, parentCell, caption, toolTipText, bold, collapsed);
		return result;
	}
	
	private UISTGButtonCell(UISTGContainer container, UISTGBaseCell parentCell, String caption, String toolTipText, boolean bold, boolean collapsed) {
		
		super(container, parentCell);

		init(caption, toolTipText, bold, collapsed);	
	}
	
	private void reinit(UISTGContainer container, UISTGBaseCell parentCell, String caption, String toolTipText, boolean bold, boolean collapsed) {
		super.init(container, parentCell);
		
		init(caption, toolTipText, bold, collapsed);	
	}
	
	private void init(String caption, String toolTipText, boolean bold, boolean collapsed) {
		
		// bold must be stored before claimButton, because initButton reads it to pick the font.
		this.bold = bold;
		setCollapsed(collapsed);
		if (collapsed)
			button = claimButton(caption, toolTipText, IconsOther.TREE_COLLAPSED);
		else
			button = claimButton(caption, toolTipText, IconsOther.TREE_EXPANDED);
		// With an empty caption the button is never added, so no west pane is created, yet the
		// button still exists for the caption, icon and tooltip setters.
		if (!"".equals(caption))
			add(button);
	}
	
    private JButton claimButton(String caption, String toolTipText, IconID icon) {
		// Only a newly built button gets UIABasicButtonUI installed; a recycled one keeps its UI
		// and just has its text and icon reset.
		JButton result = (JButton)UISTGRecycler.getRecycler(getContainer().getSession()).claim(JButton.class);
		if (result == null) {
			result = new JButton(caption, Utilities.getIconByID(icon));
			result.setUI( UIABasicButtonUI.createUI(result));
		} else {
			result.setText(caption);
			result.setIcon(Utilities.getIconByID(icon));
		}
		initButton(result, toolTipText);
		return result;
	}
	
    
	private void initButton(JButton button, String toolTipText) {

		// The listener is added on every claim, which is why release removes it before the button
		// goes back to the pool.
		button.addActionListener( this );
		button.setBorder(BorderFactory.createEmptyBorder());
		button.setHorizontalTextPosition(SwingConstants.RIGHT);
		button.setHorizontalAlignment(SwingConstants.LEFT);
		button.setBorderPainted(false);
		// getComponent may create the cell panel here, so the button inherits the parent-derived
		// background.
		button.setBackground(getComponent().getBackground());
		button.setFocusable(false);
		button.setFocusPainted(false);
		button.setToolTipText(toolTipText);
		
		Font font = button.getFont();
		if (bold)
			font = getContainer().getBorderFactory().getBoldFont(font);
		else
			font = getContainer().getBorderFactory().getNormalFont(font);
		button.setFont(font);
		button.setInheritsPopupMenu(true);
	}

	public void setCaption(String caption) {
		button.setText(caption);
	}

	public void actionPerformed(ActionEvent e) {
		// Example: a collapsed cell is clicked, so the flag becomes false, the icon shows expanded
		// and the parent is expanded too; a second click reverses all three.
		if (isCollapsed()) {
			expand();
			button.setIcon(Utilities.getIconByID( IconsOther.TREE_EXPANDED ) );
			if (getParentCell() != null)
				getParentCell().expand();
		} else {
			collapse();
			button.setIcon(Utilities.getIconByID( IconsOther.TREE_COLLAPSED ) );
			if (getParentCell() != null)
				getParentCell().collapse();
		}
	}
	
	public void setBackground(Color bg) {
		getComponent().setBackground(bg);
		if (button != null)
			button.setBackground(bg);
	}
	
	public void setForeground(Color fg) {
		getComponent().setForeground(fg);
		if (button != null)
			button.setForeground(fg);
	}
	
	public Component add(Component component) {
		// The flow pane is created on the first add only and placed at the west of the cell panel
		// with matching background.
		if (buttonPane == null) {
			buttonPane = UISTGRecycler.getFlowLayoutPane(getContainer().getSession(), 0, 0, 0);
			buttonPane.setBackground(getComponent().getBackground());
			buttonPane.setInheritsPopupMenu(true);
			getComponent().add(buttonPane, BorderLayout.WEST);
		}
		return buttonPane.add(component);
	}

	/**
	 * Unlike a click, these setters change only this cell's flag and icon and leave the parent
	 * untouched.
	 */
	public void setCollapsed() {
		collapse();
		button.setIcon(Utilities.getIconByID( IconsOther.TREE_COLLAPSED ) );
	}
	
	public void setExpanded() {
		expand();
		button.setIcon(Utilities.getIconByID( IconsOther.TREE_EXPANDED ) );
	}
	
	public JButton getButton() {
		return button;
	}
	
	public void setToolTipText(String text) {
		button.setToolTipText(text);
		getComponent().setToolTipText(text);
	}
	
	public String getCaption() {
		return button.getText();
	}

	public void release() {
		// the container is cleared by super.release(), so look up the recycler first
		UISTGRecycler recycler = UISTGRecycler.getRecycler(getContainer().getSession());
		super.release();
		
		// Button and pane go back to the pool first; the listener and popup menu are then detached
		// from the button object before the fields are cleared.
		recycler.release(button);
		recycler.release(buttonPane);
		button.removeActionListener( this );
		button.setComponentPopupMenu(null);
		
		button = null;
		buttonPane = null;
	}
	
}
