/*
 * Supplies a panel that draws one outline shape, chosen by a type string, across its own full
 * bounds for the PDF viewer. The panel is made in the constructor and returned from
 * createBasicObject, so setShapeType can change it at any time.
 */
package ch.abacus.ulc.client.preview;

import com.ulcjava.base.client.UIComponent;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Code to draw lines, shapes on the PDF Viewer
 */
public class UIAShape extends UIComponent
{
	private ShapePanel panel;

	public UIAShape()
	{
		panel = new ShapePanel();
	}

	protected Object createBasicObject(Object[] arguments)
	{
		return panel;
	}

	public void setShapeType(String shapeType)
	{
		panel.setType(shapeType);
	}

	final static class ShapePanel extends JPanel
	{
		private String shape;
		private static final int
				EMPTY = 0,
				PLACEHOLDER = 1;;
		private static final int
				LINE = 2,
				DOUBLE_LINE = 3,
				RECTANGLE = 4,
				ROUNDED_RECTANGLE = 5,
				ELLIPSE = 6;
		private static final int DOUBLE_LINE_OFFSET = 1;

		/**
		 * Array positions match the int constants above, which stringOf relies on to turn a name
		 * into a case.
		 */
		private final String[] shapeTypes = {
			"empty",
			"placeholder",
			"line",
			"doubleline",
			"rectangle",
			"roundedrectangle",
			"ellipse"			
		};
		
		public void setType(String type)
		{
			this.shape = type;
		}

		/**
		 * Returns the index of the first entry equal to v, or def when none matches; a null v
		 * matches nothing.
		 */
		private int stringOf(String []s, String v, int def) {
			for (int i = 0 ; i < s.length ; i++) {
				if (s[i].equals(v)) return i;
			}
			return def;
		}
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			// An unknown or null type draws a line; "empty" and "placeholder" match no case, so
			// nothing is drawn.
			switch(stringOf(shapeTypes, shape,LINE)){
				case LINE:
					// Orientation follows the longer side: 100 by 10 draws a horizontal line at y
					// 5, 10 by 100 a vertical one at x 5.
					if (this.getWidth() > this.getHeight())
						// draw horizontal
						g.drawLine(0, this.getHeight() / 2, this.getWidth(), this.getHeight() / 2);
					else
						// draw vertical
						g.drawLine(this.getWidth() / 2, 0, this.getWidth() / 2, this.getHeight());
					break;
				case DOUBLE_LINE:
					if (this.getWidth() > this.getHeight())
					{
						// Two lines two pixels apart, one on each side of the centre.
						g.drawLine(0, this.getHeight() / 2 - DOUBLE_LINE_OFFSET, this.getWidth(), this.getHeight() / 2 - DOUBLE_LINE_OFFSET);
						g.drawLine(0, this.getHeight() / 2 + DOUBLE_LINE_OFFSET, this.getWidth(), this.getHeight() / 2 + DOUBLE_LINE_OFFSET);
					}
					else
					{
						g.drawLine(this.getWidth() / 2 - DOUBLE_LINE_OFFSET, 0, this.getWidth() / 2 - DOUBLE_LINE_OFFSET, this.getHeight());
						g.drawLine(this.getWidth() / 2 + DOUBLE_LINE_OFFSET, 0, this.getWidth() / 2 + DOUBLE_LINE_OFFSET, this.getHeight());
					}
					break;
				case RECTANGLE:
					// Width and height less one keep the right and bottom edges inside the panel.
					g.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
					break;
				case ROUNDED_RECTANGLE:
					g.drawRoundRect(0, 0, this.getWidth() - 1, this.getHeight() - 1, 5, 5);
					break;
				case ELLIPSE:
					g.drawOval(0, 0, this.getWidth() - 1, this.getHeight() - 1);
					break;
			}
		}
	}
}
