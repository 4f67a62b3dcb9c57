/*
 * Builds a row of three fixed-size buttons on a layered pane. Clicking one walks up the container
 * chain to the enclosing designer and asks it to switch its collapse/expand tool to the ordinal of
 * the tool type bound to that button's action. The buttons exist only after layoutTool has run.
 */
package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.pandora.panel.UIAVFireDesigner;
import ch.abacus.ulc.shared.pandora.misc.ULCFireAuxiliaryToolType;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLayeredPane;

public class UIAVFireMarginTabControl extends JLayeredPane
{
	JButton optionTree, optionRuler, optionNone;
	
	static class UIAVFireMarginTabControlAction extends AbstractAction
	{
		/**
		 * This default is always overwritten, because both constructors assign the tool passed in.
		 */
		ULCFireAuxiliaryToolType iCorrespondingTool = ULCFireAuxiliaryToolType.TOOL_TREE;
		public UIAVFireMarginTabControlAction(String name, Icon icon, ULCFireAuxiliaryToolType tool)
		{
			super(name, icon);
			iCorrespondingTool = tool;
		}
		public UIAVFireMarginTabControlAction(String name, ULCFireAuxiliaryToolType tool)
		{
			super(name);
			iCorrespondingTool = tool;
		}
		public void actionPerformed(ActionEvent e)
		{
			Object source = e.getSource();
			// The action only acts when the source is one of these buttons and its direct parent
			// is this control; any other source is ignored.
			if (source instanceof UIAVFireMarginTabControlButton)
			{
				UIAVFireMarginTabControlButton btn = (UIAVFireMarginTabControlButton)source;
				if (btn.getParent() instanceof UIAVFireMarginTabControl)
				{
					UIAVFireMarginTabControl control = (UIAVFireMarginTabControl) btn.getParent();
					// Only the enum ordinal is sent, so reordering the tool type constants changes
					// the number the designer receives.
					control.setTool(iCorrespondingTool.ordinal());
				}
			}
		}	
	};
	
	/**
	 * Walks parent by parent and returns the nearest enclosing designer, or null when there is
	 * none, for example before the control has been added to one.
	 */
	UIAVFireDesigner getDesigner()
	{
		Container cont = getParent();
		while (cont != null)
		{
			if (cont instanceof UIAVFireDesigner)
				return (UIAVFireDesigner) cont;
			cont = cont.getParent();
		}
		return null;
	}
	
	private void setTool(int iCorrespondingTool)
	{
		UIAVFireDesigner designer = getDesigner();
		if (designer != null)
			designer.setCollapseExpandTool(iCorrespondingTool);
	}
	
	static class UIAVFireMarginTabControlButton extends JButton
	{
		public UIAVFireMarginTabControlButton(Action a)
		{
			super(a);
		}	
	};

	public void layoutTool()
	{
		// With a null layout, the explicit setLocation and setSize calls below alone decide
		// placement, and a button without a size would not show.
		setLayout(null);

		optionNone = new UIAVFireMarginTabControlButton(new UIAVFireMarginTabControlAction("K", ULCFireAuxiliaryToolType.TOOL_NONE)); 
		optionTree = new UIAVFireMarginTabControlButton(new UIAVFireMarginTabControlAction("T", ULCFireAuxiliaryToolType.TOOL_TREE)); 
		optionRuler = new UIAVFireMarginTabControlButton(new UIAVFireMarginTabControlAction("R", ULCFireAuxiliaryToolType.TOOL_VRULER)); 

		// The buttons sit left to right as tree at x 0, ruler at 25 and none at 50, each 25 wide
		// and 40 high, so they abut across 75 pixels.
		optionTree.setLocation(0, 0);
		optionRuler.setLocation(25, 0);
		optionNone.setLocation(50, 0);

		optionTree.setSize(25, 40);
		optionRuler.setSize(25, 40);
		optionNone.setSize(25, 40);

		this.add(optionTree);
		this.add(optionRuler);
		this.add(optionNone);
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
	}
}
