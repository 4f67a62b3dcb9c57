/*
 * Records list selections and list actions as script statements. Both changing, which works from
 * an anchor/lead pair, and changed, which reads the list's current selection, reduce to an index
 * array. recordChangeTo turns that array into element values read from the list's ULC model
 * adapter and records a choose statement. actionPerformed records a generic trigger on the list.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.stmts.GenericTriggerStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.ValueChooserFoldingChooseStmt;

import com.ulcjava.base.client.UIList;
import com.ulcjava.base.client.UIListModelAdapter;

import java.awt.event.ActionEvent;

import javax.swing.ListModel;

class UIListCapturer extends AbstractComponentCapturer
    implements IScriptCapturer.IChangeable, IScriptCapturer.IActionPerformer {

  protected final UIList comp;

  public UIListCapturer(ScriptCapturer _script, UIList _list) {
    super(_script);
    comp = _list;
  }

  @Override
  public void changing(Object _newValue) {
    // _newValue must be an int[] holding {anchor, lead}. For example, anchor 5 and lead 2 give
    // from 2, to 5, len 4 and indices 2, 3, 4, 5.
    int[] anchorLead = (int[]) _newValue;
    int anchor = anchorLead[0];
    int lead = anchorLead[1];

    int from = Math.min(anchor, lead), to = Math.max(anchor, lead), len = to - from + 1;
    int[] indices = new int[len];
    for (int i = 0; i < len; i++) {
      indices[i] = from + i;
    }

    recordChangeTo(indices);
  }

  @Override
  public void changed() {
    UIList.BasicList jlist = comp.getBasicList();

    int[] indices = jlist.getSelectedIndices();
    recordChangeTo(indices);
  }

  @Override
  public void actionPerformed(ActionEvent _event) {
    call(new GenericTriggerStmt(reference(comp), "IValueChooser"));
  }

  private void recordChangeTo(int[] _indices) {
    Object[] vals = new Object[_indices.length];
    // An empty selection skips the model and records an empty value array.
    if (_indices.length > 0) {
      UIListModelAdapter model = model();

      // Finds the smallest and largest index so that one requestData call covers the whole span
      // before elements are read. For example, indices 7, 3, 9 request {3, 9}.
      int min = _indices[0], max = _indices[0];
      for (int i = 1; i < _indices.length; i++) {
        int v = _indices[i];
        if (v < min) {
          min = v;
        }
        if (v > max) {
          max = v;
        }
      }
      model.requestData(new int[] { min, max });

      for (int i = 0; i < vals.length; i++) {
        vals[i] = model.getElementAt(_indices[i]);
      }
    }
    recordChangeTo(vals);
  }

  private void recordChangeTo(Object[] _selected) {
    if (null != _selected) {
      call(new ValueChooserFoldingChooseStmt(reference(comp), _selected));
    }
  }

  /**
   * Resolves the Swing ListModel back to its ULC callable; the cast expects a UIListModelAdapter.
   */
  protected final UIListModelAdapter model() {
    ListModel jmodel = comp.getBasicList().getModel();
    return (UIListModelAdapter) resolver().callableOf(jmodel);
  }
}
