/*
 * Changes the border widths of the selected table cells, either on all four sides at a fixed width
 * or on one side toggled on or off. setBorder asks the pane for the cells affected by a side flag
 * and wraps each cell's loaded border properties in a BorderModel. It then computes one new width
 * for all of them, writes it through the models and stores each model's properties back on its
 * cell.
 */
package ch.abacus.ulc.client.rtf.action;

import com.pilot.jword.BordersAndShadingProperties;
import com.pilot.jword.JWordDocument;
import com.pilot.jword.JWordTextPane;
import com.pilot.jword.ListValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;

// Border flags: 1 = top, 4 = bottom, 8 = left, 32 = right, 255 = all.
final class TableBorder extends AbstractAction {
    /**
     * Width of a border that is turned on; newListValue stores it as 10, the same value as the
     * "0.50" entry in BorderModel's table.
     */
    private static final float DEFAULT_WIDTH = 0.5f;

    TableBorder(JWordTextPane pane) {
        super(pane);
    }

    void allOff() {
        setBorder(255, Float.valueOf(0));
    }

    void allOn() {
        setBorder(255, Float.valueOf(DEFAULT_WIDTH));
    }

    private BorderModel getBorderModel(Element cell) {
        AttributeSet cellElementAttributes = cell.getAttributes();
        BordersAndShadingProperties bordersAndShadingProperties = new BordersAndShadingProperties();
        bordersAndShadingProperties.load(cellElementAttributes);
        BorderModel borderModel = new BorderModel();
        borderModel.setBorderProps(bordersAndShadingProperties);
        return borderModel;
    }

    /**
     * The result keeps the order of the cells, and setBorder relies on this by pairing both lists
     * by index.
     */
    private List<BorderModel> getBorderModels(final Collection<Element> cells) {
        List<BorderModel> result = new ArrayList<>();
        for (Element cell : cells) {
            BorderModel borderModel = getBorderModel(cell);
            result.add(borderModel);
        }
        return result;
    }

    /**
     * Reads only the single-side flags; for 255 or any other flag the result is null. The toggle
     * path that calls this never passes 255.
     */
    private ListValue getBorderValue(final BorderModel borderModel, final int border) {
        ListValue result = null;
        switch (border) {
            case 1:
                result = borderModel.getTop();
                break;
            case 4:
                result = borderModel.getBottom();
                break;
            case 8:
                result = borderModel.getLeft();
                break;
            case 32:
                result = borderModel.getRight();
                break;
        }
        return result;
    }

    private void setBorderValue(final BorderModel borderModel, final int border, final ListValue newValue) {
        switch (border) {
            case 1:
                borderModel.setTop(newValue);
                break;
            case 4:
                borderModel.setBottom(newValue);
                break;
            case 8:
                borderModel.setLeft(newValue);
                break;
            case 32:
                borderModel.setRight(newValue);
                break;
            case 255:
                borderModel.setLeft(newValue);
                borderModel.setRight(newValue);
                borderModel.setTop(newValue);
                borderModel.setBottom(newValue);
                break;
        }
    }

    private void setBorder(final int border) {
        setBorder(border, null);
    }

    /**
     * A null width means toggle. For example, if the chosen side measures 10, 10 and 0 in three
     * cells, the scan stops at the differing 0, invertEnabled turns it into 0.5, and all three
     * cells get width 10. If all three measure 10, they all become 0. Values are compared by
     * identity, which works because BorderModel returns shared table entries.
     */
    private void setBorder(final int border, final Float borderWidth) {
        List<Element> cells = mPane.getTableSelectionCells(border);
        List<BorderModel> borderModels = getBorderModels(cells);
        ListValue newValue;
        if (borderWidth == null) {
            ListValue value = null;
            for (BorderModel borderModel : borderModels) {
                ListValue borderModelValue = getBorderValue(borderModel, border);
                if (value == null) {
                    value = borderModelValue;
                    continue;
                }
                if (value != borderModelValue) {
                    value = borderModelValue;
                    break;
                }
            }
            final float width = invertEnabled(value);
            newValue = newListValue(width);
        } else {
            newValue = newListValue(borderWidth);
        }
        // Each cell is written with its own model's properties, so the other sides of that cell
        // keep their loaded values. The cast assumes the pane returns cell elements.
        for (int i = 0; i < cells.size(); i++) {
            BorderModel borderModel = borderModels.get(i);
            setBorderValue(borderModel, border, newValue);
            Element cellElement = cells.get(i);
            mPane.setTableSelectionBorderAttributes(borderModel.getBorderProps(), (JWordDocument.CellElement) cellElement);
        }
        mPane.requestFocus();
    }

    void invertLeft() {
        setBorder(8);
    }

    void invertRight() {
        setBorder(32);
    }

    void invertTop() {
        setBorder(1);
    }

    void invertBottom() {
        setBorder(4);
    }

    private static ListValue newListValue(final float value) {
        return new ListValue(String.valueOf(value), (int) (value * 20));
    }

    /**
     * Turns a positive width off and turns anything else on, including null from an empty
     * selection or from a width not in BorderModel's table.
     */
    private static float invertEnabled(final ListValue value) {
        if (null != value && value.value > 0) {
            return 0;
        }
        return DEFAULT_WIDTH;
    }
}
