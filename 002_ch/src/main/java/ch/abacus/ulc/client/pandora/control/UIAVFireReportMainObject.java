package ch.abacus.ulc.client.pandora.control;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The main report panel of a report view.
 *
 */
public class UIAVFireReportMainObject extends UIAVFireDisplayObject
{
	/**
	 * Constructor.
	 *
	 * @param fireObject
	 *            the fire pane object
	 */
	public UIAVFireReportMainObject(UIAFireObject fireObject)
	{
		super(fireObject);
	}

	/** paints the background in the background color of the pane, if set. */
	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Dimension size = this.getSize();
		// getPane() must not be null here. With a null background colour, only the superclass
		// painting remains.
		Color clr1 = this.getPane().getClrBackground();
		if(clr1 != null)
		{
			g.setColor(clr1);
			g.fillRect(0, 0, size.width, size.height);
		}
	}

	/** sets the boundaries and moves the object */
	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		// The maximum width is raised so it never stays below the actual width, and the maximum
		// height is kept. E.g. a maximum of 500x300 with a new width of 700 becomes 700x300.
		Dimension maxSize = getMaximumSize();
		if(maxSize != null)
		{
			if(maxSize.width < width)
			{
				setMaximumSize(new Dimension(width, maxSize.height));
			}
		}
		super.setBounds(x, y, width, height);
	}

	/** sets the boundaries and moves the object */
	@Override
	public void setBounds(Rectangle r)
	{
		Dimension maxSize = getMaximumSize();
		if(maxSize != null)
		{
			if(maxSize.width < r.width)
			{
				setMaximumSize(new Dimension(r.width, maxSize.height));
			}
		}
		super.setBounds(r);
	}

}
