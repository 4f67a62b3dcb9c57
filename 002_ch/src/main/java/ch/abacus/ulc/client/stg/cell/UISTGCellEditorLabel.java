/*
 * Supplies read-only labels in place of an editor for a grid column, one label per row id, created
 * lazily, cached and handed to the delivery consumer both for display and for editing. Values
 * pushed through doSetValue update the cached label's value and its formatted text, and getValue
 * reads back the label of the row being edited. Formatting turns selection values, wrapped
 * objects, decimals and dates into display strings, and release frees every cached label and
 * empties the cache.
 */
package ch.abacus.ulc.client.stg.cell;

import ch.abacus.ulc.client.stg.UISTGComponentDeliveryConsumer;
import ch.abacus.ulc.client.stg.UISTGContainer;
import ch.abacus.ulc.client.stg.UISTGLabel;
import ch.abacus.ulc.shared.serialization.AbaULCObject;
import ch.abacus.ulc.shared.stg.STGColumnSchema;
import ch.abacus.ulc.shared.stg.STGRowSchema;
import ch.abacus.ulc.shared.stg.STGSelectionValue;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class UISTGCellEditorLabel extends UISTGCellEditor {
  private Map<Integer, UISTGLabel> labels;
  private DateFormat dateFormat;

  /**
   * @param container
   *          - The container to which this Renderer belongs to.
   * @param column
   *          - The column for which this is the current CellEditor.
   */
  public UISTGCellEditorLabel(final UISTGContainer container, final STGColumnSchema column) {
    super(container, column);
    // Initial capacity is twice the model's row count at construction time, so the map can hold
    // one label per row without rehashing.
    labels = new HashMap<Integer, UISTGLabel>(container.getModel().getRows().size() * 2);
  }

  @Override
  public void getCellEditingComponent(final UISTGComponentDeliveryConsumer consumer, final UISTGEditableValueCell cell) {
    // Editing delivers the same label used for display, so the cell never gets a separate editor
    // component.
    getCellComponent(consumer, cell);
  }

  @Override
  public void getCellComponent(final UISTGComponentDeliveryConsumer consumer, final UISTGEditableValueCell cell) {
    // Labels are keyed by row id, so a row keeps its label across calls and a label is created
    // only the first time its row is requested.
    UISTGLabel label = labels.get(cell.getRowSchema().getRowId());
    if (label == null) {
      label = UISTGLabel.getLabel(cell, getColumn(), "");
      labels.put(cell.getRowSchema().getRowId(), label);
    }

    // Reassign "parent" cell, since it could be recycled...
    label.setParent(cell);

    consumer.componentDelivered(label);
  }

  @Override
  public void doSetValue(final STGRowSchema row, final Object value) {
    // No value to check, since this is not an EditorComponent
    final UISTGLabel label = labels.get(row.getRowId());
    // If no label exists yet for the row, the value is dropped rather than stored for later.
    if (label != null) {
      label.setValue(value);
      // Passing null as the column works because getDisplayText reads the column through
      // getColumn() and not through its parameter.
      label.setText(getDisplayText(null, value));
    }
  }

  /**
   * Returns the value encapsulated by this cell editor.
   */
  @Override
  public Object getValue() {
    // getEditingRow() must not be null here, or this throws a NullPointerException.
    final UISTGLabel label = labels.get(getEditingRow().getRowId());
    if (label != null) {
      return label.getValue();
    } else {
      return null;
    }
  }

  @Override
  public void setBold(final STGRowSchema row, final boolean bold) {
    super.setBold(row, bold);
    final UISTGLabel label = labels.get(row.getRowId());
    if (label != null) {
      label.setBold(bold);
    } else {
      // super.setBold has already run, so the bold state is recorded even when the label is
      // missing.
      System.err.println("UASTGCellEditorLabel: Cannot set bold = " + bold + " on row " + row.toString() + ", col "
          + getColumn().getId() + ". Label not yet created.");
    }

  }

  @Override
  public void release() {
    super.release();
    for (UISTGLabel label : labels.values()) {
      label.release();
    }
    // Clearing after release makes a later getCellComponent build fresh labels.
    labels.clear();
  }

  /**
   * The text starts as the toString of the original value, and each later matching step overwrites
   * it. A selection value is unwrapped when the display type is 1, and an AbaULCObject is
   * unwrapped after that. A BigDecimal uses the decimal format, a Date uses day.month.year, and
   * empty text becomes a single space.
   */
  protected String getDisplayText(final STGColumnSchema column, final Object cellValue) {
    String celltext = "";
    celltext = cellValue == null ? "" : cellValue.toString();

    Object value = cellValue;
    // Get display value when selection value is used
    if (value instanceof STGSelectionValue && getColumn().getSelectionValuesDisplayType() == 1) {
      value = ((STGSelectionValue) value).getSelectionValue();
    }

    if (value instanceof AbaULCObject) {
      value = ((AbaULCObject) value).getValue();
    }

    if (value instanceof BigDecimal && getColumn().getFormat().getDecimalFormat() != null
        && !(value instanceof String) && !(value instanceof Date)) {
      try {
        celltext = getColumn().getFormat().getDecimalFormat().format(value);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
        celltext = value.toString();
      }
    }

    // With display type 0 a number is looked up as a selection key, and this replaces the decimal
    // formatting above; no match yields a row of dots.
    if (value instanceof BigDecimal && getColumn().getSelectionValuesDisplayType() == 0) {
      STGSelectionValue selection = getColumn().getSelectionValueByMethod(value, 0);
      if (selection != null) {
        celltext = selection.getDisplayName();
      } else {
        celltext = "..........";
      }
    }

    if (value instanceof Date) {
      celltext = getDateFormat().format((Date) value);
    }

    // when no text: still leave some space
    if (celltext.equals("")) {
      celltext = " ";
    }

    return celltext;
  }

  /**
   * Built once and reused, with the container's locale and the JVM default time zone.
   */
  private DateFormat getDateFormat() {
    if (dateFormat == null) {
      dateFormat = new SimpleDateFormat("dd.MM.yyyy", getContainer().getLocale());
      dateFormat.setTimeZone(TimeZone.getDefault());
    }
    return dateFormat;
  }
}
