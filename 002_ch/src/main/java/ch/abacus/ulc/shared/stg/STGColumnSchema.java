/*
 * Describes one grid column: its caption, tooltip, value format, an optional list of selectable
 * values, and flags for editing, visibility, formulas and totals. Cell values are mapped to
 * selection entries by a range lookup (getSelectedIndex), an exact lookup that adjusts the scale
 * first, or a nearest-lower lookup; the column's find method chooses between the last two. A
 * column with the combobox-and-value display type is split on demand into two cached child
 * schemas: a combobox half that keeps the id and a value half with the negated id. equals and
 * hashCode rest on id, display name, format reference and display type.
 */
package ch.abacus.ulc.shared.stg;

import ch.abacus.ulc.shared.serialization.AbaULCObject;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class STGColumnSchema implements Serializable {
    public static final int COLUMN_SECTION_CAPTIONS = -2046;
    public static final int COLUMN_ROW_CAPTIONS = -2047;
    /**
     * Codes for findMethod, dispatched in getSelectionValueByMethod.
     */
    public static final int FIND_METHOD_EXACT = 0;
    public static final int FIND_METHOD_NEAREST_LOWER = 1;
    /**
     * Codes for selectionValuesDisplayType; COMBOBOX_AND_VALUE marks a split column, see
     * isSplitColumn.
     */
    public static final int SELECTION_VALUES_DISPLAY_TYPE_UNDEFINED = -1;
    public static final int SELECTION_VALUES_DISPLAY_TYPE_COMBOBOX = 0;
    public static final int SELECTION_VALUES_DISPLAY_TYPE_VALUE = 1;
    public static final int SELECTION_VALUES_DISPLAY_TYPE_COMBOBOX_AND_VALUE = 2;
    public static final int SELECTION_VALUES_DISPLAY_TYPE_CHECKBOXES_HORIZONTAL = 3;
    public static final int SELECTION_VALUES_DISPLAY_TYPE_CHECKBOXES_VERTICAL = 4;

    public enum Alignment{LEFT, RIGHT}

    private String displayName = "";
    private String toolTipText = "";
    private STGFieldSchema format;
    private STGSelectionValue[] selectionValues;
    private long id = -1L;
    private int findMethod = FIND_METHOD_EXACT;
    private int selectionValuesDisplayType = SELECTION_VALUES_DISPLAY_TYPE_UNDEFINED;
    private boolean editable = true;
    private boolean visible = true;
    private String formula = "";
    private int fieldWidth;
    private boolean summable = true;
    private boolean meanable = true;

    /**
     * Lazily built halves of a split column, filled and reused by getSchemaLeft and
     * getSchemaRight.
     */
    private STGColumnSchema schemaLeft;
    private STGColumnSchema schemaRight;

    /**
     * Short form used to build the split halves: find method stays exact, editable and visible
     * stay true, formula stays empty and field width stays 0.
     */
    public STGColumnSchema(String displayName, long id, String toolTipText, STGFieldSchema format, STGSelectionValue[] selectionValues,
                           int valuesDisplayType) {
        this.displayName = displayName;
        this.toolTipText = toolTipText;
        this.format = format;
        this.selectionValues = selectionValues;
        this.id = id;
        selectionValuesDisplayType = valuesDisplayType;
    }

    public STGColumnSchema(String displayName, String toolTipText, STGFieldSchema format, STGSelectionValue[] selectionValues, long id,
                           int findMethod, int selectionValuesDisplayType, boolean editable, boolean visible, String formula,
                           int fieldWidth, boolean summable, boolean meanable) {
        this.displayName = displayName;
        this.toolTipText = toolTipText;
        this.format = format;
        this.selectionValues = selectionValues;
        this.id = id;
        this.findMethod = findMethod;
        this.selectionValuesDisplayType = selectionValuesDisplayType;
        // A column with a non-empty formula is never editable after construction, whatever the
        // flag says; null and "" both count as no formula.
        this.editable = editable && (formula == null || formula.equals(""));
        this.visible = visible;
        this.formula = formula;
        this.fieldWidth = fieldWidth;
        this.summable = summable;
        this.meanable = meanable;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getToolTipText() {
        // A null tooltip is replaced in the field itself, so later reads also see the empty
        // string.
        if (toolTipText == null) toolTipText = "";
        return toolTipText;
    }

    public STGFieldSchema getFormat() {
        return format;
    }

    public boolean isSplitColumn() {
        return selectionValuesDisplayType == SELECTION_VALUES_DISPLAY_TYPE_COMBOBOX_AND_VALUE;
    }

    /**
     * Builds the combobox half once and caches it; for a column that is not split, the column
     * itself is returned, so the result is never null.
     */
    public STGColumnSchema getSchemaLeft() {
        if (schemaLeft == null) {
            if (selectionValuesDisplayType == SELECTION_VALUES_DISPLAY_TYPE_COMBOBOX_AND_VALUE)
                schemaLeft = new STGColumnSchema(getDisplayName(), getId(), "", getFormat(), getSelectionValues(),
                        SELECTION_VALUES_DISPLAY_TYPE_COMBOBOX);
        }

        return schemaLeft != null ? schemaLeft : this;
    }

    /**
     * Unlike getSchemaLeft, this returns null for a column that is not split. The value half
     * negates the id, so id 7 gives -7 and the two halves keep separate cell values in STGModel,
     * which keys cells by column id.
     */
    public STGColumnSchema getSchemaRight() {
        if (schemaRight == null) {
            if (selectionValuesDisplayType == SELECTION_VALUES_DISPLAY_TYPE_COMBOBOX_AND_VALUE)
                schemaRight = new STGColumnSchema(getDisplayName(), getId() * -1, "", getFormat(), getSelectionValues(),
                        SELECTION_VALUES_DISPLAY_TYPE_VALUE);
        }
        return schemaRight;
    }

    public Alignment getAlignment() {
        // BCD columns are right-aligned unless they are shown as a plain combobox, so the value
        // half of a split column (display type VALUE) aligns right while its combobox half aligns
        // left.
        if (selectionValuesDisplayType != SELECTION_VALUES_DISPLAY_TYPE_COMBOBOX && getFormat().getType() == STGFieldSchema.Type.BCD)
            return Alignment.RIGHT;
        else
            return Alignment.LEFT;
    }

    public STGSelectionValue[] getSelectionValues() {
        return selectionValues;
    }

    public void setSelectionValues(STGSelectionValue[] selectionValues) {
        this.selectionValues = selectionValues;
    }

    /**
     * Range lookup that returns the index of the first entry whose min..max range contains the
     * value, or -1. The value must be a non-null BigDecimal, because it is cast and compared
     * directly.
     */
    public int getSelectedIndex(Object value) {
        for (int i = 0; i < selectionValues.length; i++) {
            if (selectionValues[i].matches((BigDecimal) value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first index whose selection value is equal by BigDecimal.equals, which also
     * compares scale, so 2 does not match 2.00; returns -1 otherwise. A null argument matches the
     * first entry whose selection value is null.
     */
    public int getSelectedExactIndex(Object value) {
        for (int i = 0; i < selectionValues.length; i++) {
            if (selectionValues[i].getSelectionValue() != null) {
                if ((value != null && value instanceof BigDecimal &&
                        (selectionValues[i].getSelectionValue() != null && selectionValues[i].getSelectionValue().equals(value))) ||
                        (value == null && value == selectionValues[i].getSelectionValue())) {
                    return i;
                }
            } else {
                if (selectionValues[i].getSelectionValue() == value) {
                    return i;
                }
            }
        }
        return -1;
    }

    public STGSelectionValue getSelectionValue(Object value) {
        // Guards the cast in getSelectedIndex: anything that is not a BigDecimal, null included,
        // yields null instead of an exception.
        if ((value instanceof BigDecimal) == false) return null;
        int i = getSelectedIndex(value);
        if (i == -1) return null;
        else return selectionValues[i];
    }

    public STGSelectionValue getSelectionValueByMethod(Object value) {
        return getSelectionValueByMethod(value, findMethod);
    }

    /**
     * Any method code other than the two FIND_METHOD constants yields null.
     */
    public STGSelectionValue getSelectionValueByMethod(Object value, int method) {
        STGSelectionValue result = null;

        switch (method) {
            case FIND_METHOD_EXACT:
                result = getExactSelectionValue(value);
                break;
            case FIND_METHOD_NEAREST_LOWER:
                result = getNearestLowerSelectionValue(value);
                break;
            default:
                break;
        }
        return result;
    }

    public STGSelectionValue getExactSelectionValue(Object value) {
        BigDecimal val = null;
        // Accepts a wrapped value or a bare BigDecimal; anything else leaves val null, and the
        // method then returns null.
        if (value instanceof AbaULCObject) {
            val = (BigDecimal) ((AbaULCObject) value).getValue();
        } else if (value instanceof BigDecimal) {
            val = (BigDecimal) value;
        }
        // bring the value to the scale of the selection values so equals() can match
        if (val != null && selectionValues.length > 0)
            val = val.setScale(selectionValues[0].getSelectionValue().scale(), RoundingMode.HALF_UP);
        // The first entry sets the scale for the whole comparison: with entries at scale 2, an
        // input of 5 becomes 5.00, and 1.005 rounds half up to 1.01.
        if (val != null) {
            for (STGSelectionValue selectionValue : selectionValues) {
                if (selectionValue.getSelectionValue() != null && selectionValue.getSelectionValue().equals(val)) {
                    return selectionValue;
                }
            }
        }
        return null;
    }

    public STGSelectionValue getNearestLowerSelectionValue(Object value) {
        if (!(value instanceof BigDecimal)) return null;
        // find first Value lesser or equal to value starting from bottom up
        for (int i = selectionValues.length - 1; i >= 0; i--) {
            // Scanning from the end returns the last entry whose value is at most the input; with
            // entries 0, 10, 20, an input of 15 gives 10 and -5 gives null. compareTo ignores
            // scale, so 10 and 10.00 count as equal here.
            if (selectionValues[i].getSelectionValue() != null &&
                    selectionValues[i].getSelectionValue().compareTo((BigDecimal) value) <= 0) {
                return selectionValues[i];
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof STGColumnSchema) {
            STGColumnSchema other = (STGColumnSchema) obj;
            // The format is compared by reference, not by STGFieldSchema.equals, so two columns
            // holding equal but separate format objects are unequal.
            return this.id == other.id && ((this.displayName == null && other.displayName == null)
                    || (this.displayName != null && this.displayName.equals(other.displayName)))
                    && this.format == other.format && this.selectionValuesDisplayType == other.selectionValuesDisplayType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The long id is truncated to int. Using format.hashCode agrees with equals, because
        // identical format references always hash the same.
        return (int) id +
                17 * (displayName == null ? 0 : displayName.hashCode())
                + 31 * format.hashCode()
                + 56 * selectionValuesDisplayType;
    }

    public int getFindMethod() {
        return findMethod;
    }

    public void setFindMethod(int findMethod) {
        this.findMethod = findMethod;
    }

    public int getSelectionValuesDisplayType() {
        return selectionValuesDisplayType;
    }

    public void setSelectionValuesDisplayType(int selectionValuesDisplayType) {
        this.selectionValuesDisplayType = selectionValuesDisplayType;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public long getId() {
        return id;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        // A non-empty formula clears editable; setting an empty or null formula does not restore
        // it.
        if (formula != null && !formula.equals("")) this.editable = false;
        this.formula = formula;
    }

    public int getFieldWidth() {
        return fieldWidth;
    }

    public void setFieldWidth(int fieldWidth) {
        this.fieldWidth = fieldWidth;
    }

    public boolean isFormula() {
        return (formula != null && !formula.equals(""));
    }

    public boolean isSummable() {
        return summable;
    }

    public void setSummable(boolean summable) {
        this.summable = summable;
    }

    public boolean isMeanable() {
        return meanable;
    }

    public void setMeanable(boolean meanable) {
        this.meanable = meanable;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
