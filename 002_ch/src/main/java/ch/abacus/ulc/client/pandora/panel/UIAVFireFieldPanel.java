package ch.abacus.ulc.client.pandora.panel;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.border.UIAVFireFieldPanelBorder;
import ch.abacus.ulc.client.pandora.listener.UIAVFireFieldMouseListener;
import ch.abacus.ulc.client.pandora.listener.UIAVFireFieldMouseMotionListener;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.paint.BaseFieldPainter;
import ch.abacus.ulc.client.pandora.panel.paint.FieldPainterInterface;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

import javax.swing.border.Border;

/**
 * The visual element of a <code>UIAFireElement</code>.
 */
public class UIAVFireFieldPanel extends UIAVFireDisplayObject implements ImageObserver {


    /**
     * The adjusted size of this field.
     */
    private Dimension dimAdjustedFieldSize = new Dimension();

    private BaseFieldPainter baseFieldPainter = new BaseFieldPainter();


    /**
     * For label, NLS text and data fields, a maxLines value below 1 means there is no line limit.
     * The result is then the minimum height, or the current height if larger while vertical grow
     * is on. Otherwise the height is font size × lines. Example: a 10pt font with 3 lines and
     * border width 1 gives 30 + 2 = 32. Other field types return their current height plus border.
     */
    protected int getMaximumHeight() {
        Font font = getFont();
        int iMaxLines = getPane().getMaxLines();
        int theHeight = 0;

        if ((getPane().isLabelField() || getPane().isNewLabelType() ||
                getPane().isNLSTextField() || getPane().isDataField())) {
            if (iMaxLines < 1) {
                if (isVGrow())
                    theHeight = Math.max(getMinimumHeight(), getSize().height);
                else
                    theHeight = getMinimumHeight();
            } else
                theHeight = font.getSize() * iMaxLines;
        } else
            theHeight = getSize().height;

        // The border width is added once for each side, top and bottom.
        theHeight += getPane().getBorderWidth() * 2;
        return theHeight;
    }

    /**
     * For these field types, a minLines value below 1 uses the pane's visual height. With vertical
     * shrink, that is capped at the font size: font 10 and visual height 14 give 10, plus twice
     * the border width. Otherwise the height is font size × minLines.
     */
    protected int getMinimumHeight() {
        Font font = getFont();
        int iMinLines = getPane().getMinLines();
        int theHeight = 0;

        if ((getPane().isLabelField() || getPane().isNLSTextField() ||
                getPane().isNewLabelType() || getPane().isDataField())) {
            if (iMinLines < 1) {
                Dimension dim = getPane().getVisualSize();
                if (isVShrink())
                    theHeight = Math.min(font.getSize(), dim.height);
                else
                    theHeight = dim.height;
            } else
                theHeight = font.getSize() * iMinLines;
        } else
            theHeight = getSize().height;

        theHeight += getPane().getBorderWidth() * 2;
        return theHeight;
    }


    /**
     * Stores the adjusted field height.
     *
     * @param anAdjustedFieldHeight Adjusted field height.
     */
    public void setAdjustedFieldHeight(int anAdjustedFieldHeight) {
        dimAdjustedFieldSize.height = anAdjustedFieldHeight;
    }


    /**
     * Stores the adjusted field width.
     *
     * @param anAdjustedFieldWidth Adjusted field Width.
     */
    public void setAdjustedFieldWidth(int anAdjustedFieldWidth) {
        dimAdjustedFieldSize.width = anAdjustedFieldWidth;
    }

    /**
     * Creates a new instance of UIAVFireFieldPanel.
     *
     * @param uiaFireObject The underlying VisualFire element.
     */
    public UIAVFireFieldPanel(UIAFireObject uiaFireObject) {
        super(uiaFireObject);
    }


    /**
     * Sets the border.
     *
     * @param border The border to set.
     */
    @Override
    public void setBorder(Border border) {
        super.setBorder(border);
    }


    /**
     * Add a mouse listener.
     */
    public void addClassMouseListener() {
        setMouseListener(new UIAVFireFieldMouseListener(getPane(), this));
    }

    /**
     * Add a mouse motion listener.
     */
    public void addClassMouseMotionListener() {
        setMouseMotionListener(new UIAVFireFieldMouseMotionListener(getPane(), this));
    }


    /**
     * Sets the border based on the sub field type.
     */
    public void setFieldBorder() {
        // Only sub field types 1, 2, 5, 6 and 12 get a UIAVFireFieldPanelBorder. Any other type
        // keeps its current border.
        switch (getPane().getSubFieldType()) {
            case 1:
            case 2:
            case 5:
            case 6:
            case 12:
                setBorder(new UIAVFireFieldPanelBorder());
                break;
        }
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Widths below 2 are raised to 2, so the field never collapses to zero width. Height is
        // not constrained.
        if (width < 2) width = 2;
        super.setBounds(x, y, width, height);
    }


    @Override
    public void setBounds(Rectangle r) {
        // This overload writes the raised width into the caller's Rectangle.
        if (r.width < 2) r.width = 2;
        super.setBounds(r);
    }

    public void paintComponent2(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.BLUE);
        g.fillRect(0, 0, getSize().width, getSize().height);
    }

    /**
     * To paint any field type.
     *
     * @param g The graphics context. Obtained through paint().
     */
    @Override
    public void paintComponent(Graphics g) {
        // prePaintComponent runs before super.paintComponent, so it acts before the superclass
        // paints.
        baseFieldPainter.prePaintComponent((Graphics2D) g, this);
        super.paintComponent(g);
        Rectangle clip = g.getClipBounds();

        // Field content is painted only when the clip has at least one row. Aligner dots are
        // painted in either case.
        if (clip.height >= 1) {
            FieldPainterInterface fieldPainter = baseFieldPainter.selectFieldPainter(this);
            if (fieldPainter != null) {
                fieldPainter.paintComponent((Graphics2D) g, this);
            }

            // paint alignment dots
            paintAligner(g, getPane().getAligner());
            paintAligner(g, getPane().getWidthAligner());
        }

        // paint alignment dots
        paintAligner(g, getPane().getAligner());
        paintAligner(g, getPane().getWidthAligner());
    }

    /**
     * Creates a clone.
     *
     * @return The clone instance.
     */
    public UIAVFireFieldPanel getClone() {
        return (UIAVFireFieldPanel) clone();
    }

    /**
     * Creates a clone.
     *
     * @return The clone instance.
     */
    protected Object clone() {
        // This builds a new panel instead of using Object.clone. Only the pane, adjusted size,
        // size and name carry over. The adjusted-size Dimension is shared, not copied, so the
        // setters on either panel change both.
        UIAVFireFieldPanel clonePanel = new UIAVFireFieldPanel(getPane());
        clonePanel.dimAdjustedFieldSize = dimAdjustedFieldSize;
        clonePanel.setSize(getSize());
        clonePanel.setName(getName() + ".clone");
        return clonePanel;
    }


    /**
     * Sets whether the field can grow horz.
     */
    public void setHGrow(boolean bFlag) {
        getPane().setHorzGrow(bFlag);
    }

    /**
     * Sets whether the field can grow vert.
     */
    public void setVGrow(boolean bFlag) {
        getPane().setVertGrow(bFlag);
    }

    /**
     * Sets whether the field can shrink horz.
     */
    public void setHShrink(boolean bFlag) {
        getPane().setHorzShrink(bFlag);
    }

    /**
     * Sets whether the field can shrink vert.
     */
    public void setVShrink(boolean bFlag) {
        getPane().setVertShrink(bFlag);
    }

    /**
     * Returns true if the field can grow horz.
     */
    public boolean isHGrow() {
        return getPane().isHorzGrow();
    }

    /**
     * Returns true if the field can shrink horz.
     */
    public boolean isHShrink() {
        return getPane().isHorzShrink();
    }

    public boolean isDisplayNameState() {
        return getPane().isDisplayNameState();
    }

    /**
     * Returns true if the field can grow vert.
     */
    public boolean isVGrow() {
        return getPane().isVertGrow();
    }

    /**
     * Returns true if the field can shrink vert.
     */
    public boolean isVShrink() {
        return getPane().isVertShrink();
    }

    /**
     * Returns the min lines allowed to be shown.
     */
    public int getMinLines() {
        return getPane().getMinLines();
    }

    /**
     * Returns the max lines allowed to be shown.
     */
    public int getMaxLines() {
        return getPane().getMaxLines();
    }

    /**
     * Get this fields section panel.
     */
    public UIAVFireSectionPanel getSectionPanel() {
        // Expects the panel to have a parent. Returns null when no ancestor is a
        // UIAVFireSectionPanel.
        Container theParent = getParent();
        while (!(theParent instanceof UIAVFireSectionPanel)) {
            theParent = theParent.getParent();
            if (theParent == null)
                return null;
        }
        return ((UIAVFireSectionPanel) theParent);
    }

    public void setMinLines(int iLines) {
        getPane().setMinLines(iLines);
    }

    public void setMaxLines(int iLines) {
        getPane().setMaxLines(iLines);
    }

    /**
     * The local pane is updated before the new value is sent to the server via
     * setMinLinesOnServer.
     */
    public void updateMinLines(int iLines) {
        setMinLines(iLines);
        getPane().sendToServerDC("setMinLinesOnServer", getPane(), 44, iLines);
    }

    /**
     * Get this fieldPanel's sub field type.
     */
    public int getFieldType() {
        return getPane().getSubFieldType();
    }

    /**
     * Set this <code>Field</code> to edit mode.
     *
     * @param aDisplayObject The component that was clicked.
     */
    public void enableInput(UIAVFireDisplayObject aDisplayObject) {
        getReportDisplayer().startEditing(getPane(), aDisplayObject);
    }

    /**
     * Sets the internal size of the object.
     */
    public void setSize(int width, int height) {
        if (width < 2) width = 2;
        super.setSize(width, height);
    }

    /**
     * Sets the internal size of the object.
     */
    public void setSize(Dimension dim) {
        // The raised width is written into the caller's Dimension.
        if (dim.width < 2) dim.width = 2;
        super.setSize(dim);
    }

}
