/*
 * Paints a text node's string inside this component's bounds and carries the node state that
 * painting reads. paintNode skips empty text, picks the colour from the designer style, takes a
 * cached TextLayout for the text and font, and places it horizontally by alignment and padding. It
 * then clips to the padding, translates to the baseline and scales by the font metrics factor,
 * draws, and restores the transform and clip. AbstractTextNode fills its fields from
 * TransferObjects in a fixed order through applyTransfer.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.DoubleMath;
import ch.abacus.abareport.shared.elpis.component.DesignerStyle;
import ch.abacus.abareport.shared.elpis.node.Alignment;
import ch.abacus.abareport.shared.elpis.node.AlignmentYAware;
import ch.abacus.abareport.shared.elpis.node.BackgroundAware;
import ch.abacus.abareport.shared.elpis.node.BaselineAware;
import ch.abacus.abareport.shared.elpis.node.BorderAware;
import ch.abacus.abareport.shared.elpis.node.FontDefinition;
import ch.abacus.abareport.shared.elpis.node.PaddingAware;
import ch.abacus.abareport.shared.elpis.node.StubNode;
import ch.abacus.abareport.shared.elpis.node.TextAlignment;
import ch.abacus.abareport.shared.elpis.node.TextStyleAware;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.function.BiFunction;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An abstract {@link ACAbstractText} to provide the painting and other common methods for its implementations.
 *
 * @param <N> the concrete type of a {@link StubNode}-sub-type
 */
abstract class ACAbstractText<N extends StubNode> extends ACComponent<N> {
	/**
	 * For draft mode where we cannot assume a defined color.
	 */
	private static final Color TEXT_COLOR_DRAFT = new Color(40, 40, 40);

	/**
	 * For cases where we would otherwise not have a color to paint.
	 */
	public static final Color TEXT_COLOR_FALLBACK = new Color(0, 0, 0);

	/**
	 * Caches the {@link TextLayout TextLayouts} used by {@link #paintNode(Graphics2D)}.
	 */
	private final BiFunction<String, Font, TextLayout> textLayoutProvider;

	/**
	 * Creates a new instance of this class.
	 *
	 * @param designer
	 * @param elementId
	 */
	protected ACAbstractText(@Nonnull ACDesigner designer, long elementId) {
		super(designer, elementId);

		// One cache per component instance, so repeated paints of unchanged text and font can
		// reuse a TextLayout instead of building a new one.
		textLayoutProvider = TextLayouts.newTextLayoutCacheInstance();
	}

	@Override
	protected void paintNode(Graphics2D graphics2D) {
		DesignerStyle style = getDesigner().getStyle();
		// Each subclass's node must extend AbstractTextNode; any other node type makes this cast
		// throw ClassCastException.
		AbstractTextNode node = (ACAbstractText<N>.AbstractTextNode) getNode();
		String text = node.getText();

		// Skip early if we have no text to paint
		if (text == null || text.length() <= 0) {
			return;
		}

		Scaler scaler = getDesigner().getScaler();
		// The font must be set before the layout lookup below, which keys the cache on
		// graphics2D.getFont().
		graphics2D.setFont(node.getFont());

		// In draft style a fixed dark grey is used, because the foreground colour cannot be
		// assumed there. Otherwise a null colour from colorOf falls back to black.
		if (style == DesignerStyle.DRAFT) {
			graphics2D.setColor(TEXT_COLOR_DRAFT);
		} else {
			Color color = ViewUtil.colorOf(node.getForegroundColor());
			graphics2D.setColor(color != null ? color : TEXT_COLOR_FALLBACK);
		}

		TextLayout textLayout = textLayoutProvider.apply(text, graphics2D.getFont());

		// The text is scaled by the font metrics factor
		double fontMetricsFactor = scaler.fontMetricsFactor();
		// Padding is converted to pixels only when at least one side is non-zero; otherwise both
		// sides stay 0.
		boolean hasPadding = !DoubleMath.isZero(node.getPaddingLeft()) || !DoubleMath.isZero(node.getPaddingRight());
		double paddingLeft = hasPadding ? scaler.fromMMToDouble(node.getPaddingLeft()) : 0;
		double paddingRight = hasPadding ? scaler.fromMMToDouble(node.getPaddingRight()) : 0;
		double x;

		// The advance is multiplied by the factor because drawing is scaled by it. Example with
		// width 100, paddings 4 and 6, advance 40 and factor 1.0: CENTER gives (100-4-6-40)/2+4 =
		// 29, RIGHT gives 100-6-40 = 54, and any other alignment gives 4.
		switch (node.getTextAlignment()) {
			case CENTER -> x = ((double) getWidth() - paddingLeft - paddingRight - textLayout.getAdvance() * fontMetricsFactor) / 2
					+ paddingLeft;
			case RIGHT -> x = (double) getWidth() - paddingRight - textLayout.getAdvance() * fontMetricsFactor;
			default -> x = paddingLeft;
		}

		Rectangle clipBounds = null;

		// Apply padding border clip if needed
		if (hasPadding) {
			// The original clip is kept so it can be restored after drawing.
			clipBounds = graphics2D.getClipBounds();

			Rectangle2D.Double clip = new Rectangle2D.Double(paddingLeft, 0, (double) getWidth() - paddingLeft - paddingRight,
					(double) getHeight());

			// The padding area is intersected with the existing clip and the result is written
			// into clip, so text is cut at the padding edges but never drawn outside the earlier
			// clip.
			Rectangle2D.intersect(clipBounds, clip, clip);
			graphics2D.setClip(clip);
		}

		// Save then transform then paint then restore again
		AffineTransform originalTransform = graphics2D.getTransform();
		double baseline = scaler.fromMMToDouble(node.getBaseline());
		// Translation comes before the scale, so x and the baseline stay in unscaled pixels and
		// only the glyphs are scaled. The text origin sits on the baseline.
		AffineTransform transform = AffineTransform.getTranslateInstance(x, baseline);
		transform.scale(fontMetricsFactor, fontMetricsFactor);
		graphics2D.transform(transform);

		textLayout.draw(graphics2D, 0, 0);

		// The transform is restored first, so the clip reset below and any later painting use the
		// caller's coordinates.
		graphics2D.setTransform(originalTransform);

		// If the clip has been adjusted we have also to restore it
		if (clipBounds != null) {
			graphics2D.setClip(clipBounds);
		}
	}

	/**
	 * Base node for the text components.
	 */
	protected abstract class AbstractTextNode extends Node implements BaselineAware, PaddingAware, BorderAware, BackgroundAware,
			TextStyleAware, AlignmentYAware {
		@Nullable
		protected String name;

		@Nullable
		protected String displayName;

		@Nullable
		private Integer foregroundColor;

		@Nullable
		private TextAlignment textAlignment;

		@Nullable
		private Alignment.Y alignmentY;

		/**
		 * Baseline in millimetres from the node's top; paintNode converts it to pixels for the
		 * text's y origin.
		 */
		private double baseline;

		private double paddingTop;
		private double paddingLeft;
		private double paddingBottom;
		private double paddingRight;

		private double borderWidth;
		@Nullable
		private Integer borderColor;
		@Nullable
		private Integer backgroundColor;

		@Nullable
		private FontDefinition fontDefinition;

		protected AbstractTextNode() {
			super();
		}

		@Nullable
		protected abstract String getText();

		@Nonnull
		@Override
		public Alignment.Y getAlignmentY() {
			// A null alignment, which setAlignmentY accepts, reads back as the interface default.
			return alignmentY != null ? alignmentY : AlignmentYAware.DEFAULT_ALIGNMENT_Y;
		}

		@Override
		public void setAlignmentY(@Nullable Alignment.Y alignmentY) {
			this.alignmentY = alignmentY;
		}

		@Nonnull
		@Override
		public FontDefinition getFontDefinition() {
			// A definition that applyTransfer never set falls back to the shared default.
			return fontDefinition == null ? FontDefinition.DEFAULT_FALLBACK : fontDefinition;
		}

		@Nullable
		@Override
		public Integer getForegroundColor() {
			return foregroundColor;
		}

		@Nonnull
		@Override
		public TextAlignment getTextAlignment() {
			return (textAlignment != null ? textAlignment : TextStyleAware.DEFAULT_TEXT_ALIGNMENT);
		}

		@Override
		public double getBaseline() {
			return baseline;
		}

		@Override
		public double getPaddingTop() {
			return paddingTop;
		}

		@Override
		public double getPaddingLeft() {
			return paddingLeft;
		}

		@Override
		public double getPaddingBottom() {
			return paddingBottom;
		}

		@Override
		public double getPaddingRight() {
			return paddingRight;
		}

		@Override
		public double getBorderWidth() {
			return borderWidth;
		}

		@Nullable
		@Override
		public Integer getBorderColor() {
			return borderColor;
		}

		@Nullable
		@Override
		public Integer getBackgroundColor() {
			return backgroundColor;
		}

		@Override
		protected void applyTransfer(@Nonnull TransferObjects objects) {
			// The values are read positionally and must arrive in exactly this order and with
			// these types, or a cast fails. Alignment.Y.valueOf and TextAlignment.valueOf throw on
			// a name they do not know.
			setX((double) objects.next());
			setY((double) objects.next());
			setWidth((double) objects.next());
			setHeight((double) objects.next());

			setFlags((int) objects.next());

			paddingTop = (double) objects.next();
			paddingLeft = (double) objects.next();
			paddingBottom = (double) objects.next();
			paddingRight = (double) objects.next();

			setAlignmentY(Alignment.Y.valueOf((String) objects.next()));

			borderWidth = (double) objects.next();
			borderColor = (Integer) objects.next();
			backgroundColor = (Integer) objects.next();

			fontDefinition = FontDefinition.from((String) objects.next());
			foregroundColor = (Integer) objects.next();
			textAlignment = TextAlignment.valueOf((String) objects.next());
			baseline = (double) objects.next();

			name = (String) objects.next();
			displayName = (String) objects.next();
		}

		@Nonnull
		@Override
		public Font getFont() {
			// The font is resolved from the definition on every call; paintNode calls this once
			// per paint.
			return ViewUtil.getFont(getFontDefinition());
		}
	}
}
