/*
 * Designer component for shape elements: rectangles, rounded rectangles, ellipses, and horizontal
 * or vertical single, double and edge lines. paintNode draws nothing. Instead backgroundPainter
 * and borderPainter return lambdas chosen by the node's shape type, each drawing in component
 * pixel coordinates. In draft style those lambdas replace the stroke and colour with fixed greys.
 * ShapeNode reads its geometry, flags, vertical alignment, border and background values and shape
 * type from transfer data in a fixed order, and falls back to interface defaults for an unset
 * alignment or shape type.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.component.DesignerStyle;
import ch.abacus.abareport.shared.elpis.node.Alignment;
import ch.abacus.abareport.shared.elpis.node.AlignmentYAware;
import ch.abacus.abareport.shared.elpis.node.ShapeType;
import ch.abacus.abareport.shared.elpis.node.StubShapeNode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.function.BiConsumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class ACShape extends ACComponent<StubShapeNode>
{

    /**
     * Fixed draft-style appearance: mid-grey 1 px outline over a light grey fill, used in place of
     * the element's own colours.
     */
    private static final Color BORDER_COLOR_DRAFT = new Color(140, 140, 140);
    private static final Color BACKGROUND_COLOR_DRAFT = new Color(220, 220, 220);
    private static final BasicStroke BORDER_STOKE_DRAFT = new BasicStroke(1f);

    public ACShape(@Nonnull final ACDesigner designer, final long elementId)
    {
        super(designer, elementId);
    }

    @Override
    @Nonnull
    protected ShapeNode createNode()
    {
        return new ShapeNode();
    }

    /**
     * Left empty because all drawing goes through the painters returned by backgroundPainter and
     * borderPainter.
     */
    @Override
    protected void paintNode(final Graphics2D graphics2D)
    {
    }

    /**
     * Outside draft style the colour already set on the graphics is left unchanged.
     */
    private void configureDraftBackground(@Nonnull final Graphics2D graphics2D)
    {
        if (getDesigner().getStyle() == DesignerStyle.DRAFT)
        {
            graphics2D.setColor(BACKGROUND_COLOR_DRAFT);
        }
    }

    @Override
    BiConsumer<Graphics2D, Point> backgroundPainter()
    {

        // Only the three closed shapes get a fill; every line type leaves the result null. The
        // fills ignore the location argument and always start at 0,0. Width and height are reduced
        // by one so the shape stays inside the component's last pixel row and column.
        BiConsumer<Graphics2D, Point> result = null;

        switch (getNode().getShapeType())
        {
            case RoundedRectangle:
                result = ((graphics2D, location) ->
                {
                    configureDraftBackground(graphics2D);
                    final Scaler scaler = getDesigner().getScaler();
                    // The corner arc is half the smaller node side in millimetres, capped at 8 mm,
                    // then scaled. A 30 x 10 mm shape gets 5 mm; a 40 x 30 mm shape is capped at 8
                    // mm.
                    final double arc = scaler.fromMMToDouble(Math.min(Math.min(getNode().getWidth(), getNode().getHeight()) / 2.0, 8.0));
                    graphics2D.fill(new RoundRectangle2D.Double(0.0, 0.0,
                                                                getWidth() - 1, getHeight() - 1,
                                                                arc, arc));
                });
                break;
            case Ellipse:
                result = ((graphics2D, location) ->
                {
                    configureDraftBackground(graphics2D);
                    graphics2D.fill(new Ellipse2D.Double(0.0, 0.0,
                                                         getWidth() - 1, getHeight() - 1));
                });
                break;
            case Rectangle:
                result = ((graphics2D, location) ->
                {
                    configureDraftBackground(graphics2D);
                    graphics2D.fill(new Rectangle2D.Double(0.0, 0.0,
                                                           getWidth() - 1, getHeight() - 1));
                });
                break;
        }

        return result;
    }

    /**
     * Sets both stroke and colour only in draft style; other styles keep whatever stroke and
     * colour the graphics already has.
     */
    private void configureDraftBorder(@Nonnull final Graphics2D graphics2D)
    {
        if (getDesigner().getStyle() == DesignerStyle.DRAFT)
        {
            graphics2D.setStroke(BORDER_STOKE_DRAFT);
            graphics2D.setColor(BORDER_COLOR_DRAFT);
        }
    }

    @Override
    BiConsumer<Graphics2D, Point> borderPainter()
    {

        // Every shape type handled here gets an outline painter; any other type returns null. A
        // non-null location shifts the drawing, and a null location draws at 0,0.
        BiConsumer<Graphics2D, Point> result = null;

        switch (getNode().getShapeType())
        {
            case Rectangle:
                result = ((graphics2D, location) ->
                {
                    configureDraftBorder(graphics2D);
                    graphics2D.draw(new Rectangle2D.Double(location != null ? location.x : 0.0, location != null ? location.y : 0.0,
                                                           getWidth() - 1, getHeight() - 1));
                });
                break;
            case RoundedRectangle:
                result = ((graphics2D, location) ->
                {
                    configureDraftBorder(graphics2D);
                    final Scaler scaler = getDesigner().getScaler();
                    final double arc = scaler.fromMMToDouble(Math.min(Math.min(getNode().getWidth(), getNode().getHeight()) / 2.0, 8.0));
                    graphics2D.draw(new RoundRectangle2D.Double(location != null ? location.x : 0.0, location != null ? location.y : 0.0,
                                                                getWidth() - 1, getHeight() - 1,
                                                                arc, arc));
                });
                break;
            case Ellipse:
                result = ((graphics2D, location) ->
                {
                    configureDraftBorder(graphics2D);
                    graphics2D.draw(new Ellipse2D.Double(location != null ? location.x : 0.0, location != null ? location.y : 0.0,
                                                         getWidth() - 1, getHeight() - 1));
                });
                break;
            case Line:
                result = ((graphics2D, location) ->
                {
                    configureDraftBorder(graphics2D);
                    final double x = location != null ? location.x : 0.0;
                    // The horizontal line sits on the vertical centre: with a height of 11 px it
                    // is drawn at y = 5 plus the location offset.
                    final double y = (location != null ? location.y : 0) + (getHeight() - 1) / 2.0;
                    graphics2D.draw(new Line2D.Double(x, y, x + getWidth() - 1.0, y));
                });
                break;
            case VLine:
                result = ((graphics2D, location) ->
                {
                    configureDraftBorder(graphics2D);
                    // The vertical line sits on the horizontal centre, computed like the Line case
                    // but on the width.
                    final double x = (location != null ? location.x : 0) + (getWidth() - 1) / 2.0;
                    final double y = location != null ? location.y : 0.0;
                    graphics2D.draw(new Line2D.Double(x, y, x, y + getHeight() - 1.0));
                });
                break;
            case VDoubleLine:
                result = ((graphics2D, location) ->
                {
                    configureDraftBorder(graphics2D);
                    final double x = (location != null ? location.x : 0) + (getWidth() - 1) / 2.0;
                    final double y = location != null ? location.y : 0.0;
                    // The second line is drawn half a millimetre, scaled to pixels, to the left of
                    // the centred one.
                    final double distance = getDesigner().getScaler().fromMMToDouble(0.5);
                    graphics2D.draw(new Line2D.Double(x, y, x, y + getHeight() - 1.0));
                    graphics2D.draw(new Line2D.Double(x - distance, y, x - distance, y + getHeight() - 1.0));
                });
                break;
            case VLine_Left:
                result = ((graphics2D, location) ->
                {
                    configureDraftBorder(graphics2D);
                    final double x = location != null ? location.x : 0.0;
                    final double y = location != null ? location.y : 0.0;
                    graphics2D.draw(new Line2D.Double(x, y, x, y + getHeight() - 1.0));
                });
                break;
            case VLine_Right:
                result = ((graphics2D, location) ->
                {
                    configureDraftBorder(graphics2D);
                    // Drawn on the last pixel column, width - 1, so the line stays inside the
                    // component.
                    final double x = (location != null ? location.x : 0) + getWidth() - 1;
                    final double y = location != null ? location.y : 0.0;
                    graphics2D.draw(new Line2D.Double(x, y, x, y + getHeight() - 1.0));
                });
                break;
            case DoubleLine:
                result = ((graphics2D, location) ->
                {
                    configureDraftBorder(graphics2D);
                    final double x = location != null ? location.x : 0.0;
                    final double y = (location != null ? location.y : 0) + (getHeight() - 1) / 2.0;
                    // The second line is drawn half a millimetre, scaled to pixels, above the
                    // centred one.
                    final double distance = getDesigner().getScaler().fromMMToDouble(0.5);
                    graphics2D.draw(new Line2D.Double(x, y, x + getWidth() - 1.0, y));
                    graphics2D.draw(new Line2D.Double(x, y - distance, x + getWidth() - 1.0, y - distance));
                });
                break;
            case Line_Top:
                result = ((graphics2D, location) ->
                {
                    configureDraftBorder(graphics2D);
                    final double x = location != null ? location.x : 0.0;
                    final double y = location != null ? location.y : 0.0;
                    graphics2D.draw(new Line2D.Double(x, y, x + getWidth() - 1.0, y));
                });
                break;
            case Line_Bottom:
                result = ((graphics2D, location) ->
                {
                    configureDraftBorder(graphics2D);
                    final double x = location != null ? location.x : 0.0;
                    // Drawn on the last pixel row, height - 1, mirroring Line_Top.
                    final double y = (location != null ? location.y : 0) + getHeight() - 1;
                    graphics2D.draw(new Line2D.Double(x, y, x + getWidth() - 1.0, y));
                });
                break;
        }

        return result;
    }

    /**
     * Alignment and shape type may stay null; their getters substitute defaults, so the painter
     * switches always receive a value.
     */
    public class ShapeNode extends Node implements StubShapeNode
    {

        @Nullable
        private Alignment.Y alignmentY;
        @Nullable
        private ShapeType shapeType;
        private double borderWidth;
        @Nullable
        private Integer borderColor;
        @Nullable
        private Integer backgroundColor;

        public ShapeNode()
        {
        }

        @Override
        @Nonnull
        public Alignment.Y getAlignmentY()
        {
            return alignmentY != null ? alignmentY : AlignmentYAware.DEFAULT_ALIGNMENT_Y;
        }

        @Override
        public void setAlignmentY(@Nullable final Alignment.Y alignmentY)
        {
            this.alignmentY = alignmentY;
        }

        @Override
        @Nonnull
        public ShapeType getShapeType()
        {
            return shapeType != null ? shapeType : StubShapeNode.DEFAULT_SHAPE_TYPE;
        }

        @Override
        public double getBorderWidth()
        {
            return borderWidth;
        }

        @Override
        @Nullable
        public Integer getBorderColor()
        {
            return borderColor;
        }

        @Override
        @Nullable
        public Integer getBackgroundColor()
        {
            return backgroundColor;
        }

        /**
         * The read order must match the sender's: x, y, width, height, flags, alignment name,
         * border width, border colour, background colour, shape type name. Both names are turned
         * into constants with valueOf.
         */
        @Override
        protected void applyTransfer(@Nonnull final TransferObjects objects)
        {
            setX(objects.<Double>next());
            setY(objects.<Double>next());
            setWidth(objects.<Double>next());
            setHeight(objects.<Double>next());
            setFlags(objects.<Integer>next());
            setAlignmentY(Alignment.Y.valueOf(objects.<String>next()));
            borderWidth = objects.<Double>next();
            borderColor = objects.<Integer>next();
            backgroundColor = objects.<Integer>next();
            shapeType = ShapeType.valueOf(objects.<String>next());
        }

    }

}
