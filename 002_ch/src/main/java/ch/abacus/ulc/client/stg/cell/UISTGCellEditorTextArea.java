/*
 * Provides text areas that serve as both renderer and editor for a grid column, one per row id,
 * obtained asynchronously from the container and cached. The first request for a row asks the
 * container for a Text editor component. Its callback caches the area, registers the row's
 * expandable row as component listener for non-footer rows, hands the area to the consumer and
 * binds Tab to move focus on. Later requests deliver the cached area directly, and cancelling
 * restores the old value in both the area and the model.
 */
package ch.abacus.ulc.client.stg.cell;

import ch.abacus.ulc.client.UIATextArea;
import ch.abacus.ulc.client.stg.UISTGComponentDeliveryConsumer;
import ch.abacus.ulc.client.stg.UISTGContainer;
import ch.abacus.ulc.client.stg.row.UISTGExpandableRow;
import ch.abacus.ulc.shared.stg.STGColumnSchema;
import ch.abacus.ulc.shared.stg.STGModel;
import ch.abacus.ulc.shared.stg.STGRowSchema;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class UISTGCellEditorTextArea extends UISTGCellEditor implements ActionListener {
  private Map<Integer, UIATextArea.AbaBasicTextArea> textAreas = new HashMap<Integer, UIATextArea.AbaBasicTextArea>();

  public UISTGCellEditorTextArea(final UISTGContainer container, final STGColumnSchema column) {
    super(container, column);
  }

  @Override
  public boolean isRenderer() {
    // Reports true, and getCellComponent delivers the editing component itself, so one text area
    // serves for both display and editing.
    return true;
  }

  @Override
  public void cancelEditing() {
    if (getEditingRow() != null) {
      // The old value goes to the text area first and then to the model, before
      // super.cancelEditing ends editing; nothing is restored when no row is being edited.
      setValue(false, getEditingRow(), getOldValue());
      getModel().setValueAt(getEditingRow(), getColumn(), getOldValue());
    }

    super.cancelEditing();
  }

  @Override
  public void getCellEditingComponent(final UISTGComponentDeliveryConsumer consumer, final UISTGEditableValueCell cell) {
    UIATextArea.AbaBasicTextArea textArea = textAreas.get(cell.getRowSchema().getRowId());
    if (textArea == null) {
      getContainer().requestEditingComponent(new UISTGComponentDeliveryConsumer() {

        @Override
        public void componentDelivered(final Component component) {
          final UIATextArea.AbaBasicTextArea textArea = (UIATextArea.AbaBasicTextArea) component;
          // Caching happens only inside the callback, so a second request made before delivery
          // finds no entry and asks the container again.
          textAreas.put(cell.getRowSchema().getRowId(), textArea);

          // If it is the FooterRow, then we don't have to adapt size (nor listen on it)
          if (!cell.getRowSchema().isFooterRow()) {
            // TextArea will be able to auto adapt size when ExpandableRow is acting as ComponentListener
            component.addComponentListener((UISTGExpandableRow) getContainer().getLoader().getRow(cell.getRowSchema()));
          }
          // After delivery, Tab is bound with this editor as listener, so actionPerformed runs
          // when Tab is pressed in the focused area.
          consumer.componentDelivered(textArea);
          // Tab key moves the focus on
          textArea.registerKeyboardAction(UISTGCellEditorTextArea.this, KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
              JComponent.WHEN_FOCUSED);
        }
      }, STGModel.EditorType.Text, cell.getRowSchema(), getColumn(), null);
    } else {
      consumer.componentDelivered(textArea);
    }
  }

  /**
   * Moves focus from the text area that received Tab to the next focusable component.
   */
  @Override
  public void actionPerformed(final ActionEvent event) {
    (((Component) event.getSource())).transferFocus();
  }

  @Override
  public void getCellComponent(final UISTGComponentDeliveryConsumer consumer, final UISTGEditableValueCell cell) {
    getCellEditingComponent(consumer, cell);
  }

  @Override
  public void doSetValue(final STGRowSchema row, final Object value) {
    final UIATextArea.AbaBasicTextArea textArea = textAreas.get(row.getRowId());
    if (textArea != null) {
      // A null value becomes empty text, and a row without a delivered area is ignored.
      textArea.setText(value == null ? "" : value.toString());
    }
  }

  @Override
  public Object getValue() {
    // Requires a non-null editing row, and returns null if no area has been delivered for that row
    // yet.
    UIATextArea.AbaBasicTextArea textArea = textAreas.get(getEditingRow().getRowId());
    if (textArea != null) {
      return textArea.getText();
    }
    return null;
  }

}
