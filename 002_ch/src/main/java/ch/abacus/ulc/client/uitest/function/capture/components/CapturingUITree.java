/*
 * Reports tree selection changes by listening to whichever selection model is current, and records
 * tree actions fired toward the server with a null event.
 */
package ch.abacus.ulc.client.uitest.function.capture.components;

import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UITree;
import com.ulcjava.base.client.UITreeSelectionModel;
import com.ulcjava.base.client.util.IChangedListener;

/** Capture changes in selection on an {@link UITree}.
 */
public class CapturingUITree extends UITree implements IChangedListener {

  @Override
  public void setSelectionModel(UITreeSelectionModel _treeSelectionModel) {
    // Detaching from the old model first stops the tree from recording changes of a model it no
    // longer uses.
    if (null != getSelectionModel()) {
      getSelectionModel().removeHasChangedListener(this);
    }
    super.setSelectionModel(_treeSelectionModel);
    // Reading the model back after the inherited setter attaches to whatever that setter stored; a
    // null model gets no listener.
    if (null != getSelectionModel()) {
      getSelectionModel().addHasChangedListener(this);
    }
  }

  @Override
  public void changed() {
    // Called by the selection model; it reports the tree itself, not the model, as changed.
    ScriptCapturer.capturer(getSession()).changeable(this).changed();
  }

  @Override
  protected void fireActionPerformedULC(String _command, int _modifiers) {
    // This hook has no AWT event, so null is passed as the event.
    ScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(null);
    super.fireActionPerformedULC(_command, _modifiers);
  }

}
