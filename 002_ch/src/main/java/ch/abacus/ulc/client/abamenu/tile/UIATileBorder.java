/*
 * Paints rounded tile borders for a menu tile component, with a separate layout for group tiles.
 * UIATileBorder creates one TileBorder when its basic object is created and forwards setter calls
 * to it, so those setters need createBasicObject to have run first. TileBorder.paintBorder chooses
 * the group path or the leaf path, and both end in paintRoundBorder, which paints the corners
 * before stroking the rounded outline. The group path draws a second rectangle, shifted down and
 * right by a scaled offset, behind the main one and paints over their overlap so the tile looks
 * like a stack.
 */
package ch.abacus.ulc.client.abamenu.tile;

import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;

import com.ulcjava.base.client.border.UIAbstractBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

public class UIATileBorder extends UIAbstractBorder {
	/**
	 * Assigned only in createBasicObject; the forwarding setters dereference it, so calling them
	 * before that throws a NullPointerException.
	 */
	protected TileBorder mTileBorder;
	/**
	 * Fully transparent color (ARGB value 0 with alpha honored), used as the paint for the corner
	 * slivers outside the rounded outline.
	 */
	private static final Color ALPHA_ZERO = new Color(0, true);

	@Override
	protected Object createBasicObject(Object[] _objects) {
		// Each call replaces the stored border, so the forwarding setters only reach the most
		// recently created one.
		mTileBorder = new TileBorder();
		return mTileBorder;
	}

	@Override
	public TileBorder getBasicBorder() {
		return mTileBorder;
	}

	public void setIsGroup(boolean value) {
		mTileBorder.setIsGroup(value);
	}

	public void setBorderColor(Color value) {
		mTileBorder.setBorderColor(value);
	}

	public void setBackgroundColor(Color value) {
		mTileBorder.setBackgroundColor(value);
	}

	public void setParentBackgroundColor(Color value) {
		mTileBorder.setParentBackgroundColor(value);
	}

	public static class TileBorder extends AbstractBorder {
		protected boolean isGroupBorder;
		protected boolean hasIntersectionFocus;

		/**
		 * Arc diameter passed to RoundRectangle2D, scaled for the display; the insets are also
		 * derived from it.
		 */
		protected int radius = UIUtilities.scale(6);

		/**
		 * Read from the theme once per border instance; unlike borderColor it has no setter.
		 */
		protected final Color focusColor = UIALookAndFeelHelper.currentThemeProperties().getSelectionFocusedBase();
		protected Color borderColor = UIALookAndFeelHelper.currentThemeProperties().getBorderColor();
		protected Color backgroundColor;
		protected Color parentBackgroundColor;

		public TileBorder() {
			super();
			this.borderColor = UIALookAndFeelHelper.currentThemeProperties().getBorderColor();
			this.hasIntersectionFocus = false;
		}

		public void setIsGroup(boolean value) {
			this.isGroupBorder = value;
		}

		public boolean isGroupBorder() {
			return isGroupBorder;
		}

		public void setBorderColor(Color value) {
			borderColor = value;
		}

		public void setHasIntersectionFocus(boolean value) {
			this.hasIntersectionFocus = value;
		}

		public void setBackgroundColor(Color value) {
			backgroundColor = value;
		}

		public void setParentBackgroundColor(Color value) {
			parentBackgroundColor = value;
		}

		public Color getParentBackgroundColor() {
			return parentBackgroundColor;
		}

		@Override
		public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
			// A null border color falls back to the current theme color, and the fallback is
			// stored so later paints reuse it.
			this.borderColor = this.borderColor == null ? UIALookAndFeelHelper.currentThemeProperties().getBorderColor() : this.borderColor;
			if (isGroupBorder()) {
				paintGroupBorder(g, x, y, width, height);
			} else {
				paintLeafBorder(g, x, y, width, height);
			}
		}

		protected void paintLeafBorder(Graphics g, int x, int y, int width, int height) {
			// Works on a copy of the Graphics so the antialiasing hint and colors do not leak to
			// the caller's context.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			paintRoundBorder(g2, radius, borderColor, x, y, width, height);
			g2.dispose();
		}

		protected void paintGroupBorder(Graphics _g, int _x, int _y, int _width, int _height) {
			// With offset 8 and a 100x60 tile, the back rectangle spans (8,8) to (100,60) and the
			// front rectangle spans (0,0) to (92,52), giving the stacked look.
			int offset = UIUtilities.scale(8);
			Graphics2D g2 = (Graphics2D) _g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			// Draw background color for intersections

			g2.setColor(parentBackgroundColor);
			// The top and left strips, offset pixels thick, take the parent's background so the
			// margin beside the back rectangle blends with the surroundings.
			g2.fillRect(_x, _y, _width, offset);
			g2.fillRect(_x, _y, offset, _height);

			/**
			 * Draw rectangle border
			 */
			paintRoundBorder(g2, radius, borderColor, _x + offset, _y + offset, _width - offset, _height - offset);

			/**
			 * Draw left corner background color of the group to clear up any border
			 * intersections.
			 */
			g2.setColor(hasIntersectionFocus ? focusColor : backgroundColor);

			/**
			 * Clear up the intersection of the rectangle and the corner
			 */
			g2.fillRect(_x + offset, _y + offset, 4, 4);
			/*
			 * Clear up the intersection of the rectangle and the top white line
			 */
			g2.fillRect(_x + 1, _y + 1, _width - offset - 2, offset);
			/*
			 * Clear up the intersection of the rectangle and the left white line
			 */
			g2.fillRect(_x + 1, _y + 1, offset, _height - offset - 2);
			/**
			 * Draw corner round border.
			 */
			paintRoundBorder(g2, radius, borderColor, _x, _y, _width - offset, _height - offset);
			g2.dispose();
		}

		@Override
		public Insets getBorderInsets(Component c) {
			// radius/2 on all four sides, e.g. 3 each for radius 6; the two-argument overload
			// below doubles the bottom inset instead.
			int i = radius / 2;
			return new Insets(i, i, i, i);
		}

		@Override
		public Insets getBorderInsets(Component c, Insets insets) {
			int i = radius / 2;
			// Gives e.g. (3,3,6,3) for radius 6, so the result depends on which overload the
			// caller uses.
			insets.set(i, i, i * 2, i);
			return insets;
		}

		public void paintRoundBorder(Graphics2D g2, int radius, Color color, int x, int y, int width, int height) {
			g2.setColor(hasIntersectionFocus ? focusColor : parentBackgroundColor);

			/*
			 * Paint the intersections of the border lines with the background color
			 */
			g2.fillRect(x, y, 2, 2); // Top Left
			g2.fillRect(x + width - 2, y, 2, 2); // Top right
			g2.fillRect(x, y + height - 2, 2, 2); // Bottom left
			g2.fillRect(x + width - 2, y + height - 2, 2, 2); // Bottom right
			// width-1 and height-1 keep the one-pixel stroke inside the bounds; drawing at x+width
			// would fall outside the component.
			Shape border = new RoundRectangle2D.Double(x, y, width - 1, height - 1, radius, radius);
			g2.setPaint(ALPHA_ZERO);
			// The bounding rectangle minus the rounded shape leaves only the four corner slivers
			// outside the arcs.
			Area corner = new Area(new Rectangle2D.Double(x, y, width - 1, height - 1));
			corner.subtract(new Area(border));
			g2.fill(corner);
			g2.setPaint(color);
			// The outline is stroked last so it sits on top of the corner fills.
			g2.draw(border);
		}
	}
}
