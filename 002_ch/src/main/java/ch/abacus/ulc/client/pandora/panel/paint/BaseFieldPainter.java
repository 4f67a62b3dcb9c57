/*
 * Holds the colours and border width shared by every field painter and chooses which concrete
 * painter draws a panel. selectFieldPainter builds that painter from the pane's sub field type on
 * first use, caches it in this instance, and copies the pane's current colours into it on each
 * call. prePaintComponent reads the pane's border width and makes sure the panel carries the
 * border class these painters expect.
 */
package ch.abacus.ulc.client.pandora.panel.paint;

import ch.abacus.ulc.client.pandora.border.UIAVFireFieldPanelBorder;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;

import java.awt.Color;
import java.awt.Graphics2D;

public class BaseFieldPainter {
    // Common for all painters
    protected int iBorderWidth;
    /**
     * May stay null; subclasses check for null before filling or substitute a system colour.
     */
    protected Color bgColor;
    protected Color fgColor;
    protected Color borderColor;

    /**
     * Cached painter for this instance; it is set once and never cleared here.
     */
    protected FieldPainterInterface fieldPainter;

    public void setBackgroundColor(Color color) {
        bgColor = color;
    }

    public void setForegroundColor(Color color) {
        fgColor = color;
    }

    public void setBorderColor(Color color) {
        borderColor = color;
    }

    public void setBorderWidth(int borderWidth) {
        iBorderWidth = borderWidth;
    }

    public void prePaintComponent(Graphics2D g, UIAVFireFieldPanel panel) {
        setBorderWidth(panel.getPane().getBorderWidth());
        iBorderWidth = panel.getPane().getBorderWidth();
        // Only installs a new border when the current one is of another class, so an existing
        // field panel border and its state are kept across paints.
        if (!(panel.getBorder() instanceof UIAVFireFieldPanelBorder)) {
            panel.setBorder(new UIAVFireFieldPanelBorder());
        }
    }

    // Lazily creates the painter matching the pane's sub field type
    private FieldPainterInterface getFieldPainter(UIAVFireFieldPanel panel) {
        // Because the result is cached, a later change of the pane's sub field type does not
        // switch painters on this instance.
        if (fieldPainter == null) {
            switch (panel.getPane().getSubFieldType()) {
            case 1:
                fieldPainter = new BarcodePainter();
                break;
            case 2:
                fieldPainter = new ChartPainter();
                break;
            case 3:
                fieldPainter = new DataFieldPainter();
                break;
            case 4:
                fieldPainter = new LabelFieldPainter();
                break;
            case 5:
                fieldPainter = new PicturePainter();
                break;
            case 6:
                fieldPainter = new ShapePainter();
                break;
            case 7:
                fieldPainter = new ContainerPainter();
                break;
            case 8:
                fieldPainter = new AddressLabelPainter();
                break;
            case 9:
                fieldPainter = new FormFieldPainter();
                break;
            case 10:
                fieldPainter = new SubreportPainter();
                break;
            case 11:
                fieldPainter = new ChartAbaReportPainter();
                break;
            case 12:
                // Location, size and transparency are captured when this painter is created and
                // are not refreshed afterwards.
                fieldPainter = new PicturePainter(panel.getLocation().x, panel.getLocation().y,
                        panel.getSize().width, panel.getSize().height, panel.getPane().isTransparent());
                break;
            case 13:
                fieldPainter = new NLSFieldPainter();
                break;
            case 14:
                fieldPainter = new ESRPainter();
                break;
            default:
                // Any code not listed, including zero or negative values, gets the empty painter,
                // so callers never receive null.
                fieldPainter = new EmptyFieldPainter();
                break;
            }
        }
        return fieldPainter;
    }

    public FieldPainterInterface selectFieldPainter(UIAVFireFieldPanel panel) {
        UIAFireObject fireObject = panel.getPane();
        FieldPainterInterface fieldPainter = getFieldPainter(panel);
        // Colours are copied on every call, so changes to the pane reach the cached painter;
        // background and border colour may be passed as null.
        fieldPainter.setBackgroundColor(fireObject.getClrBackground());
        fieldPainter.setForegroundColor(fireObject.getClrForeground() == null ? Color.black : fireObject
                .getClrForeground());
        fieldPainter.setBorderColor(fireObject.getClrBorder());
        return fieldPainter;
    }
}
