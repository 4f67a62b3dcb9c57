/*
 * Wraps one cell's borders-and-shading properties and maps each side's integer border width to an
 * entry of a shared width table. TableBorder loads the properties from a cell, reads or writes
 * sides through the get and set pairs, and then hands the same properties object back to the pane.
 * setBorderProps must be called before any side accessor, because each accessor dereferences the
 * wrapped properties.
 */
package ch.abacus.ulc.client.rtf.action;

import ch.abacus.java.New;

import com.pilot.jword.BordersAndShadingProperties;
import com.pilot.jword.ListValue;

import java.util.Collections;
import java.util.List;

final class BorderModel {
    /**
     * Fixed width choices that cannot be modified; each entry's value is its label times 20,
     * truncated to an int, so "0.25" holds 5, "2.25" holds 45 and "6.00" holds 120.
     */
    private static final List<ListValue> borderWidthList;

    static {
        List<ListValue> tempBorderWidthList = New.arrayList();
        tempBorderWidthList.add(new ListValue("(none)", 0));
        tempBorderWidthList.add(new ListValue("0.25", (int) (0.25F * 20)));
        tempBorderWidthList.add(new ListValue("0.50", (int) (0.50F * 20)));
        tempBorderWidthList.add(new ListValue("1.00", (int) (1.0F * 20)));
        tempBorderWidthList.add(new ListValue("1.50", (int) (1.50F * 20)));
        tempBorderWidthList.add(new ListValue("2.25", (int) (2.25F * 20)));
        tempBorderWidthList.add(new ListValue("3.00", (int) (3.0F * 20)));
        tempBorderWidthList.add(new ListValue("4.50", (int) (4.50F * 20)));
        tempBorderWidthList.add(new ListValue("6.00", (int) (6.0F * 20)));
        borderWidthList = Collections.unmodifiableList(tempBorderWidthList);
    }

    private BordersAndShadingProperties borderProps;

    /**
     * Searches the table linearly by stored width. It returns the shared table instance, so
     * callers can compare results by identity. It returns null when the width matches no entry,
     * for example 7.
     */
    private ListValue getWidthObject(final int width) {
        ListValue widthObject = null;
        for (ListValue aBorderWidthList : borderWidthList) {
            if (aBorderWidthList.value == width) {
                widthObject = aBorderWidthList;
                break;
            }
        }
        return widthObject;
    }

    BordersAndShadingProperties getBorderProps() {
        return borderProps;
    }

    void setBorderProps(BordersAndShadingProperties props) {
        borderProps = props;
    }

    public ListValue getLeft() {
        return getWidthObject(borderProps.borders.left.width);
    }

    /**
     * Only lv.value is stored; the label of lv plays no part.
     */
    public void setLeft(ListValue lv) {
        getLeft();
        borderProps.borders.left.width = lv.value;
    }

    public ListValue getRight() {
        return getWidthObject(borderProps.borders.right.width);
    }

    public void setRight(ListValue lv) {
        getRight();
        borderProps.borders.right.width = lv.value;
    }

    public ListValue getTop() {
        return getWidthObject(borderProps.borders.top.width);
    }

    public void setTop(ListValue lv) {
        getTop();
        borderProps.borders.top.width = lv.value;
    }

    public ListValue getBottom() {
        return getWidthObject(borderProps.borders.bottom.width);
    }

    public void setBottom(ListValue lv) {
        getBottom();
        borderProps.borders.bottom.width = lv.value;
    }
}
