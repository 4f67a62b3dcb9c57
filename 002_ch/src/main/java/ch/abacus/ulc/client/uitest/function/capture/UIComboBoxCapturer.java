/*
 * Records a combo box selection as a choose statement for the script; only changed is supported,
 * and changing throws.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.stmts.ValueChooserFoldingChooseStmt;

import com.ulcjava.base.client.UIComboBox;

final class UIComboBoxCapturer extends AbstractComponentCapturer implements IScriptCapturer.IChangeable {

  private final UIComboBox comp;

  public UIComboBoxCapturer(ScriptCapturer _script, UIComboBox _comp) {
    super(_script);
    comp = _comp;
  }

  @Override
  public void changing(Object _newValue) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void changed() {
    // Prefers the row id stored under the "rowIds" baggage attribute. For example, ids of length 3
    // with selected index 1 record ids[1]. Index -1 (no selection), an index past the array, or
    // missing ids fall through to the selected item.
    Object[] ids = (Object[]) resolver().baggageOf(comp).getBaggageAttribute("rowIds");
    if (null != ids) {
      int ix = comp.getBasicComboBox().getSelectedIndex();
      if (ix >= 0 && ix < ids.length) {
        recordChangeTo(ids[ix]);
        return;
      }
    }
    recordChangeTo(comp.getBasicComboBox().getSelectedItem());
  }

  private void recordChangeTo(Object _selected) {
    call(new ValueChooserFoldingChooseStmt(reference(comp), _selected));
  }
}
