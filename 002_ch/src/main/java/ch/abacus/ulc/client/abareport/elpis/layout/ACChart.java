/*
 * Designer components for chart stubs: a chart container that paints a chart icon as its
 * placeholder, plus graph and legend leaf components that paint a localized info text. Each
 * component gets its node lazily through createNode, and each node's applyTransfer reads its
 * properties from a TransferObjects stream in a fixed order. The chart node reports zero padding
 * and keeps vertical alignment, border width and border color from the transfer, while graph and
 * legend nodes take only geometry and flags. All three components ask for double-click handling.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.node.Alignment;
import ch.abacus.abareport.shared.elpis.node.AlignmentYAware;
import ch.abacus.abareport.shared.elpis.node.StubChartNode;
import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.UIUtilities;

import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Icon;

/**
 * Chart Stub
 */
class ACChart extends ACAbstractContainer {

	/**
	 * Loaded once in the constructor and reused on every paint.
	 */
	private final Icon icon;

	protected ACChart(@Nonnull ACDesigner view, long elementId) {
		super(view, elementId);
		setLayout(new ContainerLayout());
		this.icon = UIUtilities.getToolbarIconById(Icons.CHART_COLUMN);
	}

	@Override
	public boolean isLineContainer() {
		// A chart never counts as a line container, and its node answers the same way.
		return false;
	}

	@Nonnull
	@Override
	protected ChartNode createNode() {
		return new ChartNode();
	}

	@Override
	protected void paintNode(Graphics2D graphics2D) {
		// Draws the placeholder with the chart icon and no extra text argument.
		ViewUtil.paintNodePlaceholderText(getDesigner(), graphics2D, this, icon, null);
	}

	@Override
	protected boolean wantDoubleClick() {
		return true;
	}

	public class ChartNode extends AbstractContainerNode implements StubChartNode {

		@Override
		public boolean isLineContainer() {
			return false;
		}

		@Nullable
		private Alignment.Y alignmentY;

		private double borderWidth;

		@Nullable
		private Integer borderColor;

		public ChartNode() {
		}

		@Nonnull
		@Override
		public Alignment.Y getAlignmentY() {
			// An unset alignment falls back to the shared default, so callers never receive null.
			return alignmentY != null ? alignmentY : AlignmentYAware.DEFAULT_ALIGNMENT_Y;
		}

		@Override
		public void setAlignmentY(@Nullable Alignment.Y alignmentY) {
			this.alignmentY = alignmentY;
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

		@Override
		public double getPaddingTop() {
			// Padding is always zero for a chart and is not part of the transfer data.
			return 0.0;
		}

		@Override
		public double getPaddingLeft() {
			return 0.0;
		}

		@Override
		public double getPaddingBottom() {
			return 0.0;
		}

		@Override
		public double getPaddingRight() {
			return 0.0;
		}

		@Override
		protected void applyTransfer(@Nonnull TransferObjects o) {
			// The read order must match the sender: x, y, width, height, flags, alignment name,
			// border width, border color. One missing or extra value shifts every later read and
			// usually fails a cast. Alignment.Y.valueOf throws for a null or unknown name, and a
			// null border width fails on unboxing, but the border color may be null.
			setX((Double) o.next());
			setY((Double) o.next());
			setWidth((Double) o.next());
			setHeight((Double) o.next());
			setFlags((Integer) o.next());
			setAlignmentY(Alignment.Y.valueOf((String) o.next()));
			borderWidth = (Double) o.next();
			borderColor = (Integer) o.next();
		}
	}

	static class ACChartGraph extends ACComponent<StubChartNode.Graph> {

		private final Supplier<TextLayout> infoTextLayoutSupplier;

		public ACChartGraph(@Nonnull ACDesigner designer, long elementId) {
			super(designer, elementId);
			// The label is looked up once here, and the lambda captures it for the text layout
			// built with the placeholder info font.
			final String chart = designer.getNls().getText("CHART");
			infoTextLayoutSupplier = TextLayouts.newTextLayoutCacheSupplierInstance(() -> chart, ViewUtil.nodePlaceholderInfoFont(designer));
		}

		@Nonnull
		@Override
		protected StubChartNode.Graph createNode() {
			return new ChartGraphNode();
		}

		@Override
		protected void paintNode(Graphics2D graphics2D) {
			ViewUtil.paintNodePlaceholderText(getDesigner(), graphics2D, this, true, null, infoTextLayoutSupplier);
		}

		@Override
		protected boolean wantDoubleClick() {
			return true;
		}

		private class ChartGraphNode extends Node implements StubChartNode.Graph {
			@Override
			protected void applyTransfer(@Nonnull TransferObjects o) {
				// Graph nodes read only the five common values: x, y, width, height and flags.
				setX((Double) o.next());
				setY((Double) o.next());
				setWidth((Double) o.next());
				setHeight((Double) o.next());
				setFlags((Integer) o.next());
			}
		}
	}

	static class ACChartLegend extends ACComponent<StubChartNode.Legend> {

		private final Supplier<TextLayout> infoTextLayoutSupplier;

		public ACChartLegend(@Nonnull ACDesigner designer, long elementId) {
			super(designer, elementId);
			final String legende = designer.getNls().getText("LEGENDE");
			infoTextLayoutSupplier = TextLayouts.newTextLayoutCacheSupplierInstance(() -> legende, ViewUtil.nodePlaceholderInfoFont(designer));
		}

		@Nonnull
		@Override
		protected StubChartNode.Legend createNode() {
			return new ChartLegendNode();
		}

		@Override
		protected void paintNode(Graphics2D graphics2D) {
			ViewUtil.paintNodePlaceholderText(getDesigner(), graphics2D, this, true, null, infoTextLayoutSupplier);
		}

		@Override
		protected boolean wantDoubleClick() {
			return true;
		}

		private class ChartLegendNode extends Node implements StubChartNode.Legend {
			@Override
			protected void applyTransfer(@Nonnull TransferObjects o) {
				// Legend nodes read the same five values, in the same order, as graph nodes.
				setX((Double) o.next());
				setY((Double) o.next());
				setWidth((Double) o.next());
				setHeight((Double) o.next());
				setFlags((Integer) o.next());
			}
		}

	}
}
