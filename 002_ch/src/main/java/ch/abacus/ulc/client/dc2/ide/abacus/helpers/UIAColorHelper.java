/*
 * ULC client component showing a fixed palette of 125 colours in a 25-by-5 grid. The framework
 * creates the Swing ColorBox through createBasicObject. postInitializeState attaches a click
 * listener that sends the clicked colour, as a packed RGB int, in an action event named
 * "mouseClicked". The four label strings stored by the setters are read only when ColorBox builds
 * its HTML tooltip.
 */
package ch.abacus.ulc.client.dc2.ide.abacus.helpers;

import com.ulcjava.base.client.UIComponent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Abacus-Specific Color Helper.
 */
public class UIAColorHelper extends UIComponent
{
	private String	m_colorText;
	private String	m_redText;
	private String	m_greenText;
	private String	m_blueText;
	
	@Override
	protected Object createBasicObject(Object[] arguments)
	{
		return new ColorBox();
	}

	protected ColorBox getBasicColorBox()
	{
		return (ColorBox) getBasicObject();
	}
	
	@Override
	protected void postInitializeState()
	{
		super.postInitializeState();
		getBasicColorBox().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// Finds the cell under the click with the same grid geometry used for painting.
				int clickedColor = getBasicColorBox().getClickedColor(e.getPoint());
				fireActionPerformedULC("mouseClicked", clickedColor);
			}

		});
	}

    public void setColorText(String sColorText)
    {
        m_colorText = sColorText;
    }

    public void setRedText(String sRedText)
    {
        m_redText = sRedText;
    }

    public void setGreenText(String sGreenText)
    {
        m_greenText = sGreenText;
    }

    public void setBlueText(String sBlueText)
    {
        m_blueText = sBlueText;
    }
	
	private class ColorBox extends JComponent
	{
		private Color[] m_colors;

		private static final int COLS = 25;
		private static final int ROWS = 5;
		/**
		 * Five levels per channel give 5*5*5 = 125 colours, exactly COLS*ROWS cells.
		 */
		private final int[] m_steps = { 0, 63, 127, 192, 255 };
		
		public ColorBox()
		{
			int iNumSteps = m_steps.length;
			m_colors = new Color[iNumSteps * iNumSteps * iNumSteps];
			
            // create colors
            int color = 0;
            // Blue varies fastest and red slowest, so with row-major indexing each grid row holds
            // one red level: index 30 is row 1, column 5, giving red 63, green 63, blue 0.
            for (int r : m_steps)
            {
                for (int g : m_steps)
                {
                    for (int b : m_steps)
                    {
                        m_colors[color++] = new Color(r, g, b);
                    }
                }
            }
			
            // A non-null tooltip registers the component with Swing's tooltip manager, which then
            // asks getToolTipText(MouseEvent) for the text on each hover.
            setToolTipText("");
		}

        @Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			
			// size of one color cell
			int iColorWidth = getWidth() / COLS;
			int iColorHeight = getHeight() / ROWS;
			int iRequiredWidth = iColorWidth * COLS;
			int iRequiredHeight = iColorHeight * ROWS;
			// center the colors if the component is bigger than the colors require
			int iHorzOffset = (getWidth() - iRequiredWidth) / 2;
			int iVertOffset = (getHeight() - iRequiredHeight) / 2;
			
			// paint color rectangles
			for (int x = 0; x < COLS; x++)
            {
                for (int y = 0; y < ROWS; y++)
                {
                    Color color = m_colors[(y * COLS) + x];
                    g.setColor(color);
                    // Subtracting one pixel from each size leaves a one-pixel gap between
                    // neighbouring cells.
                    g.fillRect(iHorzOffset + x * iColorWidth,
                            iVertOffset + y * iColorHeight, iColorWidth - 1,
                            iColorHeight - 1);
                }
            }
			
		}
		
		private int getClickedColor(Point point)
		{
			Color color = getColorAtPoint(point);
			return color.getRGB();
		}
		
		private Color getColorAtPoint(Point point)
		{
			// size of one color cell
			int iColorWidth = getWidth() / COLS;
			int iColorHeight = getHeight() / ROWS;
			int iRequiredWidth = iColorWidth * COLS;
			int iRequiredHeight = iColorHeight * ROWS;
			// center the colors if the component is bigger than the colors require
			int iHorzOffset = (getWidth() - iRequiredWidth) / 2;
			int iVertOffset = (getHeight() - iRequiredHeight) / 2;
			
			// Clicks in the margin are clamped to the nearest edge cell: with 10-pixel cells and
			// offset 5, x = 3 gives column 0, and x = 258 gives 25, which is clamped to 24.
			int x = Math.min(COLS - 1, Math.max(0, (int) ((point.getX() - iHorzOffset) / iColorWidth)));
			int y = Math.min(ROWS - 1, Math.max(0, (int) ((point.getY() - iVertOffset) / iColorHeight)));
			
	        return m_colors[(y * COLS) + x];
		}
		
		@Override
		public String getToolTipText(MouseEvent event)
		{
			Color color = getColorAtPoint(event.getPoint());
			String toolTipText = "<HTML><font color = red><B>" + m_colorText + "</B></font><BR>"
            		+ "<B>" + m_redText + "</B> = " + color.getRed()
            		+ "<p>"
            		+ "<B>" + m_greenText + "</B> = " + color.getGreen()
            		+ "<p>"
            		+ "<B>" + m_blueText + "</B> = " + color.getBlue()
            		+ "</HTML>";
	        return toolTipText;
		}
	}

}
