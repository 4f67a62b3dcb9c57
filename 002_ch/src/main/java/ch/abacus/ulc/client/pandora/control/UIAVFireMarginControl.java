package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.layout.ULCAnchoringLayoutManager;
import ch.abacus.ulc.client.pandora.aligner.UIAVFireAlignerPanel;
import ch.abacus.ulc.client.pandora.base.UIAVFireAnchoringLayoutPanel;
import ch.abacus.ulc.client.pandora.panel.UIAFireAnchoringLayoutPane;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.BorderFactory;

/**
 * The panel containing a ruler panel.
 *
 */
public class UIAVFireMarginControl extends UIAVFireAnchoringLayoutPanel
{
	/**
	 * The constructor.
	 *
	 * @param uiPane
	 *            the Fire anchoring layout pane
	 * @param mgr
	 *            the anchoring layout manager within this panel is moved around
	 */
	public UIAVFireMarginControl(UIAFireAnchoringLayoutPane uiPane,
			ULCAnchoringLayoutManager mgr)
	{
		super(uiPane, mgr);

		setBorder(BorderFactory.createEmptyBorder());
	}

	/** returns the ruler panel */
	public UIAVFireRuler getRuler()
	{
		// Returns the first ruler child, or null if there is none.
		Component[] components = getComponents();
		for(Component component: components)
		{
			 if(component instanceof UIAVFireRuler)
			 {
				 return((UIAVFireRuler)component);
			 }
		}
		return(null);
	}

	/**
	 * finalizes the instance so we release all contained objects and references.
	 */
	public void releaseEverything()
	{
		// Only the pane reference is dropped; the children stay attached.
		uiPane = null;
	}

	/**
	 * finds a margin or ruler aligner for a given component
	 *
	 * @param comp
	 *            the component lying (logically - not physically!) behind the aligner object
	 * @return the aligner visual object
	 */
	public UIAVFireAlignerPanel findAlignerAbsolute(Component comp)
	{
		// Requires a ruler child; without one, getRuler returns null and this call throws.
		return(getRuler().findAlignerAbsolute(comp));
	}

	/** removes the given component from the list */
	@Override
	public void remove(Component comp)
	{
		super.remove(comp);
	}

	/** sets the visibility */
	@Override
	public void setVisible(boolean b)
	{
		super.setVisible(b);
	}

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
	}

	/** sets the boundaries and moves the object */
	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		if(uiPane != null)
		{
			if(uiPane.getDesigner() != null)
			{
				// The width never falls below the designer's default line width. E.g. with a
				// default of 600, a requested 400 becomes 600 and the ruler's right edge moves to
				// 600. Widths at or above the default leave the ruler untouched.
				if(width < uiPane.getDesigner().getDefaultLineWidth())
				{
					width = uiPane.getDesigner().getDefaultLineWidth();
					if(this.getRuler() != null)
					{
						this.getRuler().setRightEdge(width);
					}
				}
			}
		}

		super.setBounds(x, y, width, height);
	}

	/**
	 * called when a new project loads - updates the designer panel
	 *
	 * @param designerPanel
	 *            the new designer panel
	 */
	public void updateProject(UIAFireDesignerPanel designerPanel)
	{
		((UIAFireMarginControl)uiPane).setDesignerPanel(designerPanel);
		UIAVFireRuler ruler = this.getRuler();
		if(ruler != null)
		{
			// uiPane must be a UIAFireMarginControl. The ruler is optional and is updated after
			// the pane.
			ruler.updateProject(designerPanel);
		}
	}

	/**
	 * get a list of all aligners associated with this margin control (attached to the ruler)
	 *
	 * @return the list of aligner objects
	 */
	public ArrayList<UIAVFireAlignerPanel> getAligners()
	{
		UIAVFireRuler ruler = this.getRuler();
		if(ruler != null)
		{
			return(ruler.getAligners());
		}
		// A new empty list is returned on every call, so callers may modify it freely.
		return(new ArrayList<UIAVFireAlignerPanel>(0));
	}
}
