/*
 * Paints graph cells and edges onto a Graphics2D, first multiplying model coordinates by the zoom.
 * paintGraphCell chooses between drawing only the title icon (zoom at most 0.2), and drawing the
 * full box with title band, entity rows and selection marks. The caller decides whether the full
 * box also gets icons, for which isIconPaintEnabled gives the 0.8 threshold. paintGraphEdge draws
 * each edge as a filled arrow polygon, rotated along the edge, with an optional icon at its
 * midpoint. The paint methods share one static scratch Rectangle that each overwrites before use.
 * new_paintGraphCell draws a different cell shape with a rounded top and a vertical gradient.
 */
package ch.abacus.ulc.client.graph.util;

import ch.abacus.ulc.client.graph.ClientGraphCell;
import ch.abacus.ulc.client.graph.ClientGraphCellEdge;
import ch.abacus.ulc.client.graph.ClientGraphCellEntity;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public final class GraphPaintUtil {

	private GraphPaintUtil() {
	}

	/**
	 * The two ends of the gradient in new_paintGraphCell: white at the top, light gray at the
	 * bottom.
	 */
	private static final Color startColor = new Color(238, 238, 238);
	private static final Color endColor = new Color(255, 255, 255);

	/**
	 * Draws on a copy of the Graphics, so the antialiasing hint does not reach the caller's
	 * context. Only the position and size are zoomed; the shape's offsets (7, 8, 30, 55, 70) are
	 * fixed pixels.
	 */
	public static void new_paintGraphCell(final float zoom, final JComponent c, final Graphics2D g2, final ClientGraphCell cell, final Font titleFont, final FontMetrics titleFontMetrics, final Font entityFont, final FontMetrics entityFontMetrics) {
		
		Graphics2D g = (Graphics2D) g2.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);   
        
		Rectangle rect = cell.getRect();
		RECT.x = (int) (rect.x * zoom);
		RECT.y = (int) (rect.y * zoom);
		RECT.width = (int) (rect.width * zoom);
		RECT.height = (int) (rect.height * zoom);
		boolean paintIcons = zoom >= MIN_ZOOM_FOR_ICONS;

        GeneralPath p = new GeneralPath();
        // The outline starts 70 px in on the top edge, runs left into a rounded top-left corner,
        // down to 55 px, across, up through a rounded top-right corner and back to 30 px. The top
        // edge between 30 and 70 is covered later by the drawLine call.
        p.moveTo(RECT.x + 70, RECT.y);
        p.lineTo(RECT.x + 8, RECT.y);
        p.quadTo(RECT.x, RECT.y, RECT.x, RECT.y + 7);
        p.lineTo(RECT.x, RECT.y + 55);
        p.lineTo(RECT.x + RECT.width - 1, RECT.y + 55);
        p.lineTo(RECT.x + RECT.width - 1, RECT.y + 7);
        p.quadTo(RECT.x + RECT.width - 1, RECT.y, RECT.x + RECT.width - 8, RECT.y);
        p.lineTo(RECT.x + 30, RECT.y);
        
        Rectangle bounds1 = p.getBounds();
        // The gradient is vertical, from the top of the path bounds to its bottom row.
        GradientPaint painter = new GradientPaint(0, p.getBounds().y, endColor, 0, bounds1.y + bounds1.height - 1, startColor);
		g.setPaint(painter);
        g.fill(p);
        // A 20 px band starting at y+40, filled with the same gradient.
        Rectangle r = new Rectangle(RECT.x, RECT.y + 40, RECT.width, 20);
        g.fill(r);
        g.setColor(new Color(128,128,128));
        g.draw(p);
        
        g.setPaint(new Color(240,240,240));
        // Body panel starting 31 px down, 50 px shorter than the zoomed cell, outlined one row
        // higher.
        g.fillRect(RECT.x, RECT.y + 31, RECT.width - 1, RECT.height - 50);
        g.setColor(new Color(128,128,128));
        g.drawLine(RECT.x + 12, RECT.y, RECT.x + RECT.width - 10, RECT.y);
        g.drawRect(RECT.x, RECT.y + 30, RECT.width - 1, RECT.height - 50);
	}
	
	/**
	 * At zoom 0.2 or less, a cell with a title icon is drawn as that icon alone, centred at the
	 * top of the zoomed rect; the icon is taken to be as tall as it is wide. In all other cases
	 * the full box is drawn.
	 */
	public static void paintGraphCell(final float zoom, final JComponent c, final Graphics2D g, final ClientGraphCell cell, final Font titleFont, final FontMetrics titleFontMetrics, final Font entityFont, final FontMetrics entityFontMetrics, final boolean paintIcons) {
		Rectangle rect = cell.getRect();
		RECT.x = (int) (rect.x * zoom);
		RECT.y = (int) (rect.y * zoom);
		RECT.width = (int) (rect.width * zoom);
		RECT.height = (int) (rect.height * zoom);
		if (zoom <= PAINT_JUST_ICON_TRESHOLD && cell.hasTitleIcon()) {
			Icon icon = cell.getTitleIcon();
			int iconWidth = icon.getIconWidth();
			int iconHeight = iconWidth;
			int x = (int) (RECT.x + RECT.width / 2f - iconWidth / 2f);
			icon.paintIcon(c, g, x, RECT.y);
			if (cell.isSelected()) {
				g.setColor(Color.white);
		        g.drawLine(x - 6, RECT.y - 6, x, RECT.y - 6);
		        g.drawLine(x - 6, RECT.y - 6, x - 6, RECT.y);
		        g.drawLine(x + iconWidth + 6, RECT.y + iconHeight, x + iconWidth + 6, RECT.y + iconHeight + 6);
		        g.drawLine(x + iconWidth, RECT.y + iconHeight + 6, x + iconWidth + 6, RECT.y + iconHeight + 6);
			}
			return;
		}
		
		
		g.setColor(CELL_BG);
		g.fillRect(RECT.x, RECT.y, RECT.width, RECT.height);
		g.setColor(CELL_FG);
		g.drawRect(RECT.x, RECT.y, RECT.width, RECT.height);

		// The title band is 2*5*zoom plus the title font height; the font height itself is used as
		// given, without zooming.
		float spaceBetweenCellAndTitle = GraphModelUtil.SPACE_Y_BETWEEN_CELL_AND_TITLE * zoom;
		int textWidth = SwingUtilities.computeStringWidth(titleFontMetrics, cell.getTitle());
		int titleTextHeight = titleFontMetrics.getHeight();

		g.setColor(CELL_TITLE_BG);
		g.fillRect(RECT.x, RECT.y, RECT.width, (int) (2 * spaceBetweenCellAndTitle + titleTextHeight));
		g.setColor(CELL_TITLE_FG);
		g.drawRect(RECT.x, RECT.y, RECT.width, (int) (2 * spaceBetweenCellAndTitle + titleTextHeight));

		// icon
		int iconOffset = 0;
		// The icon is placed half its width to the left of the centred title, and the text is
		// pushed right by half the icon width plus 3*zoom, so icon and text are centred as a pair.
		// With centre 100, text width 60, icon width 16 and zoom 1, the icon spans 62..78 and the
		// text starts at 81.
		if (paintIcons && cell.hasTitleIcon()) {
			Icon icon = cell.getTitleIcon();
			int iconWidth = icon.getIconWidth();
			double titleOffsetY = 0;
			// Centres the icon vertically in the title line only when the text is taller than the
			// icon.
			if (titleTextHeight > icon.getIconHeight()) {
				titleOffsetY = (titleTextHeight - icon.getIconHeight()) / 2f;
			}
			icon.paintIcon(c, g, (int) (RECT.x + RECT.width / 2f - textWidth / 2f - iconWidth / 2f), (int) (RECT.y + spaceBetweenCellAndTitle + titleOffsetY));
			iconOffset = (int) (iconWidth / 2f + 3 * zoom); // the previous icon half size and the following 3 is equal the
			// space between the icon and the text below
		}

		// title
		g.setFont(titleFont);
		g.drawString(cell.getTitle(), RECT.x + (RECT.width / 2) - (textWidth / 2) + iconOffset, RECT.y + (titleTextHeight / 2) + titleFontMetrics.getDescent() + spaceBetweenCellAndTitle + 1 * zoom);

		// entities
		List<ClientGraphCellEntity> entities = cell.getEntities();
		// A null entity list skips the rows; an empty list draws none.
		if (null != entities) {
			g.setFont(entityFont);
			int spaceBetweenCellAndEntitiy = (int) (GraphModelUtil.SPACE_Y_BETWEEN_CELL_AND_TITLE * zoom);
			int entityTextHeight = entityFontMetrics.getHeight();
			// The first entity row begins below the title band plus a 3*zoom gap.
			int offY = (int) (RECT.y + 2 * spaceBetweenCellAndTitle + titleTextHeight + 3 * zoom);
			for (ClientGraphCellEntity e : entities) {
				iconOffset = 0;
				if (paintIcons && e.hasIcon()) {
					Icon icon = e.getIcon();
					int iconWidth = icon.getIconWidth();
					int iconY = offY;
					if (entityTextHeight > icon.getIconHeight()) {
						iconY += (entityTextHeight - icon.getIconHeight()) / 2.0;
					}
					icon.paintIcon(c, g, RECT.x + spaceBetweenCellAndEntitiy, iconY);
					iconOffset = (int) (iconWidth + 3 * zoom);
				}
				// Baseline is the row top plus the font height minus the descent, so the text sits
				// inside its row.
				g.drawString(e.getText(), RECT.x + spaceBetweenCellAndEntitiy + iconOffset, offY + entityTextHeight - entityFontMetrics.getDescent());
				// The compound assignment truncates to int at each step, so with height 12 and
				// zoom 0.5 every row advances 13 px, not 13.5.
				offY += (entityTextHeight + 3 * zoom);
			}
		}

		// Selection is shown as two white L-shaped corner marks, at the top-left and bottom-right,
		// placed 6 px outside the box and not scaled by zoom.
		if (cell.isSelected()) {
			g.setColor(Color.white);
	        g.drawLine(RECT.x - 6, RECT.y - 6, RECT.x, RECT.y - 6);
	        g.drawLine(RECT.x - 6, RECT.y - 6, RECT.x - 6, RECT.y);
	        g.drawLine(RECT.x + RECT.width + 6, RECT.y + RECT.height, RECT.x + RECT.width + 6, RECT.y + RECT.height + 6);
	        g.drawLine(RECT.x + RECT.width, RECT.y + RECT.height + 6, RECT.x + RECT.width + 6, RECT.y + RECT.height + 6);
		}
	}

	/**
	 * Edges are translucent (alpha 180); a selected edge gets an opaque white fill.
	 */
	private static final Color EDGE_BG = new Color(255, 255, 255, 180);
	private static final Color EDGE_BG_SELECTED = new Color(255, 255, 255, 255);
	private static final Color EDGE_FG = new Color(0, 0, 0, 180);

	/**
	 * The edge icon is passed on only when paintIcon is set; if getIcon returns null, drawArrow
	 * draws no icon.
	 */
	public static void paintGraphEdge(final float zoom, final JComponent c, final Graphics2D g, final ClientGraphCellEdge edge, final boolean paintIcon) {
		Color bg = EDGE_BG;
		if (edge.isSelected()) {
			bg = EDGE_BG_SELECTED;
		}
		Icon icon = null;
		if (paintIcon) {
			icon = edge.getIcon();
		}
		drawArrow(zoom, c, g, bg, EDGE_FG, edge.getFromX(), edge.getFromY(), edge.getToX(), edge.getToY(), icon);
	}

	/**
	 * Endpoints are zoomed, then a copy of the Graphics is moved to the start point and rotated,
	 * so the arrow is drawn along the positive x axis. With len 100 at zoom 1, stickLen is
	 * 100-12-10-5=73: the stick runs from x 10 to 83, the head from 83 to its tip at 95, ending 5
	 * px short of the target. Points closer together than the offsets give a negative stickLen.
	 */
	private static void drawArrow(final float zoom, final JComponent c, final Graphics g1, final Color backgroundColor, final Color foregroundColor, int x1, int y1, int x2, int y2, final Icon icon) {
		x1 = (int) (zoom * x1);
		y1 = (int) (zoom * y1);
		x2 = (int) (zoom * x2);
		y2 = (int) (zoom * y2);
		// Moves the arrow start down by one icon so it clears the icon drawn alone for the source
		// cell.
		if (zoom <= PAINT_JUST_ICON_TRESHOLD) {
			// make the "arrow" avoid hiding in the icons
			y1 += GraphModelUtil.ICON_SIZE;
		}
		Graphics2D g = (Graphics2D) g1.create();
		double dx = x2 - x1;
		double dy = y2 - y1;
		double angle = Math.atan2(dy, dx);
		int len = (int) Math.sqrt(dx * dx + dy * dy);
		g.translate(x1, y1);
		g.rotate(angle);
		// the stick of the arrow
		float stickWidth = 2;
		float arrorwHalfBasis = 5;
		// length of the arrow
		float arrowHeight = 12;
		// offset from START/FROM until the stick begins
		float stickStartOffset = 10 * zoom;
		// offset between the arrow and TO
		float spaceToTarget = 5 * zoom;
		// the stick length, which does not include the top of the arrow + start offset + offset from the arrow to TO
		float stickLen = len - arrowHeight - stickStartOffset - spaceToTarget;

		int[] xPoints = { (int) stickStartOffset, (int) (stickStartOffset + stickLen), (int) (stickStartOffset + stickLen), (int) (stickStartOffset + stickLen + arrowHeight), (int) (stickStartOffset + stickLen), (int) (stickStartOffset + stickLen), (int) (stickStartOffset) };
		int[] yPoints = { (int) (+stickWidth), (int) (+stickWidth), 7, 0, -7, (int) (-stickWidth), (int) (-stickWidth) };
		g.setColor(backgroundColor);
		g.fillPolygon(xPoints, yPoints, xPoints.length);
		g.setColor(foregroundColor);
		g.drawPolygon(xPoints, yPoints, xPoints.length);

		// icon
		if (null != icon) {
			int xCenter = (x1 + x2) / 2;
			int yCenter = (y1 + y2) / 2;
			// The icon goes on the unrotated g1 at the midpoint of the zoomed end points, in an
			// unscaled 16x16 box.
			icon.paintIcon(c, g1, xCenter - GraphModelUtil.ICON_HALF_SIZE, yCenter - GraphModelUtil.ICON_HALF_SIZE);
		}
	}

	/**
	 * Cell colors
	 */
	private static final Color CELL_BG = Color.lightGray;
	private static final Color CELL_FG = Color.black;
	private static final Color CELL_TITLE_BG = Color.white;
	private static final Color CELL_TITLE_FG = Color.black;
	/**
	 * Scratch rectangle shared by paintGraphCell and new_paintGraphCell; each call overwrites it
	 * before use.
	 */
	private static final Rectangle RECT = new Rectangle();
	private static final int ICON_HEIGHT = 16;
	/**
	 * at or below this zoom level only the title icon of a cell will be painted
	 */
	private static final float PAINT_JUST_ICON_TRESHOLD = 0.2f;
	/**
	 * icons (cell and edge icons) will be painted if the current zoom is at least this value
	 */
	private static final float MIN_ZOOM_FOR_ICONS = 0.8f;

	/**
	 * Lets callers apply the same 0.8 threshold when choosing the paintIcons and paintIcon
	 * arguments.
	 */
	public static boolean isIconPaintEnabled(final float zoom) {
		return zoom >= MIN_ZOOM_FOR_ICONS;
	}

}
