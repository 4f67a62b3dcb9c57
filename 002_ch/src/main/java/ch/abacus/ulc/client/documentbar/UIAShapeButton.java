/*
 * Client side of a button whose icons can be drawn in code instead of loaded. The shape type picks
 * a plus for adding documents, a cross for closing, or a coloured dot painted over the normal icon
 * to mark a busy or modified document. Changing the shape type or the icon ID rebuilds the normal,
 * rollover and pressed icons, with pressed using the rollover image. The button also measures text
 * with a separate font, so its size can differ from what the set font alone gives.
 */
package ch.abacus.ulc.client.documentbar;

import ch.abacus.icons.IconID;
import ch.abacus.ulc.client.UIAButton;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.shared.ThemeID;
import ch.abacus.ulc.shared.UAScalingFactor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class UIAShapeButton extends UIAButton {
	private static final Color ADD_COLOR = new Color(160, 160, 160);
	private static final Color ADD_FILL_COLOR = new Color(224, 224, 233);
	private static final Color ADD_COLOR_ROLLOVER = new Color(144, 144, 144);
	private static final Color ADD_FILL_COLOR_ROLLOVER = new Color(250, 250, 250);

	private static final Color CLOSE_COLOR = new Color(160, 160, 160);
	private static final Color CLOSE_COLOR_ROLLOVER = new Color(80, 80, 80);

	private static final Color BUSY_FILL_COLOR = new Color(255, 200, 44);
	private static final Color BUSY_COLOR = new Color(181, 118, 37);
	private static final Color MODIFIED_FILL_COLOR = new Color(137, 199, 217);
	private static final Color MODIFIED_COLOR = new Color(0, 71, 180);
	private static final Color OVERLAY_COLOR_OUTLINE = new Color(250, 250, 250);

	@Override
	protected Object createBasicObject(Object[] objects) {
		// The first constructor argument is the button text.
		return new UiaJActionButton((String) objects[0]);
	}

	protected UiaJActionButton getUiaJActionButton() {
		return (UiaJActionButton) getBasicObject();
	}

	public void setShapeType(@Nullable String shapeType) {
		getUiaJActionButton().setShapeType(shapeType);
	}

	public class UiaJActionButton extends UiaJButton {
		@Nullable
		private String shapeType;
		private Font metricsFont;

		public UiaJActionButton(String text) {
			super(text);
		}

		public void setShapeType(@Nullable String shapeType) {
			// Icons are rebuilt only when the type actually changes.
			if (!Objects.equals(this.shapeType, shapeType)) {
				this.shapeType = shapeType;
				updateIcons();
			}
		}

		@Override
		public void setIconID(IconID iconID) {
			// The overlay types draw on top of the icon from this ID, so a new ID needs new icons.
			super.setIconID(iconID);
			updateIcons();
		}

		private void updateIcons() {
			// Any shape type other than the four handled below, including null, leaves the plain
			// icon for every state.
			Icon icon = getIconID() != null ? UIUtilities.getIconByID(getIconID()) : null;
			Icon rollover = icon;
			if ("add".equals(shapeType)) {
				final UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
				icon = createAddDocumentIcon(scalingFactor, ADD_COLOR, ADD_FILL_COLOR);
				rollover = createAddDocumentIcon(scalingFactor, ADD_COLOR_ROLLOVER, ADD_FILL_COLOR_ROLLOVER);
			} else if ("close".equals(shapeType)) {
				final UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
				icon = createCloseDocumentIcon(scalingFactor, CLOSE_COLOR);
				rollover = createCloseDocumentIcon(scalingFactor, CLOSE_COLOR_ROLLOVER);
			} else if ("busy-overlay".equals(shapeType)) {
				icon = createOverlayIcon(icon, UIALookAndFeelHelper.getScalingFactor(), BUSY_COLOR, BUSY_FILL_COLOR);
				rollover = icon;
			} else if ("modified-overlay".equals(shapeType)) {
				icon = createOverlayIcon(icon, UIALookAndFeelHelper.getScalingFactor(), MODIFIED_COLOR, MODIFIED_FILL_COLOR);
				rollover = icon;
			}


			setIcon(icon);
			setRolloverIcon(rollover);
			setPressedIcon(rollover);
		}

		@Override
		public void setFont(Font font) {
			super.setFont(font);
			final ThemeID themeID = UIALookAndFeelHelper.currentThemeID();
			// Cloud measures with the font as is, other themes with its bold variant
			if (themeID != null && "Cloud".equals(themeID.name())) {
				metricsFont = null;
			}
			else {
				// The bold variant is used only through getFontMetrics, so sizing sees bold widths
				// even when the set font is plain; a null or already bold font is used as is.
				metricsFont = font == null || font.isBold() ? font : font.deriveFont(Font.BOLD);
			}
		}

		@Override
		public FontMetrics getFontMetrics(Font font) {
			return super.getFontMetrics(metricsFont != null ? metricsFont : font);
		}

	}

	/**
	 * Creates a plus-shaped icon.
	 */
	public static Icon createAddDocumentIcon(UAScalingFactor scalingFactor, Color color, Color fillColor) {
		final Path2D path = new Path2D.Double();

		// With a scaled length of 4 the corners fall at 1, 5, 9 and 13, giving a plus with arms 4
		// wide inside a 14 pixel square with a 1 pixel margin on each side.
		int length = scalingFactor.scale(4);
		int _1 = 1;
		int _2 = _1 + length;
		int _3 = _2 + length;
		int _4 = _3 + length;

		path.moveTo(_2, _1);
		path.lineTo(_3, _1);
		path.lineTo(_3, _2);
		path.lineTo(_4, _2);
		path.lineTo(_4, _3);
		path.lineTo(_3, _3);
		path.lineTo(_3, _4);
		path.lineTo(_2, _4);
		path.lineTo(_2, _3);
		path.lineTo(_1, _3);
		path.lineTo(_1, _2);
		path.lineTo(_2, _2);
		path.lineTo(_2, _1);

		int size = _4 + _1;
		final BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2 = (Graphics2D) image.getGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(fillColor);;
		// Filled before stroking so the outline stays on top of the fill.
		g2.fill(path);
		g2.setColor(color);
		g2.setStroke(new BasicStroke(1.1f));
		g2.draw(path);
		return new ImageIcon(image);
	}

	/**
	 * Creates a cross used for closing documents.
	 */
	public static Icon createCloseDocumentIcon(UAScalingFactor scalingFactor, Color color) {
		int size = scalingFactor.scale(12);
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = (Graphics2D) image.getGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(color);
		g2.setStroke(new BasicStroke((float) scalingFactor.scale(1.4f)));
		// The centre is rounded up, e.g. size 12 gives 6, and each diagonal runs l2 to either side
		// of it.
		float _2 = (float) Math.ceil(size / 2.0);
		float l2 = (float) scalingFactor.scale(2.9f);
		g2.draw(new Line2D.Float(_2 - l2, _2 - l2, _2 + l2, _2 + l2));
		g2.draw(new Line2D.Float(_2 - l2, _2 + l2, _2 + l2, _2 - l2));
		return new ImageIcon(image);
	}

	/**
	 * Creates an overlay for document modifications and document busy.
	 */
	private static Icon createOverlayIcon(Icon icon, UAScalingFactor scalingFactor, Color lineColor, Color fillColor) {
		// Without a base icon the image is just large enough for the dot plus its 1 pixel margin.
		int circleSize = scalingFactor.scale(4);

		BufferedImage image;
		if (icon != null) {
			image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		} else {
			image = new BufferedImage(circleSize + 2, circleSize + 2, BufferedImage.TYPE_INT_ARGB);
		}
		Graphics2D g2 = (Graphics2D) image.getGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		if (icon != null) {
			icon.paintIcon(null, g2, 0, 0);
		}

		// The dot sits in the top right corner, 1 pixel in from the top and right edges.
		final Shape shape = new Ellipse2D.Double(image.getWidth() - circleSize - 1, 1, circleSize, circleSize);
		// clear background
		g2.setColor(OVERLAY_COLOR_OUTLINE);
		g2.setStroke(new BasicStroke((float) 3.2));
		g2.draw(shape);
		g2.setColor(fillColor);
		g2.fill(shape);
		g2.setColor(lineColor);
		g2.setStroke(new BasicStroke((float) 0.8));
		g2.draw(shape);
		return new ImageIcon(image);
	}
}
