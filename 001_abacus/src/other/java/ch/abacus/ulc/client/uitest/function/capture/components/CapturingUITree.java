package ch.abacus.ulc.client.uitest.function.capture.components;

import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UITree;
import com.ulcjava.base.client.UITreeSelectionModel;
import com.ulcjava.base.client.util.IChangedListener;

/*
 * capturing {@link com.ulcjava.base.client.UITree}
 */
public class CapturingUITree extends UITree implements IChangedListener {

  /**
   * moves the change listener to the new {@link UITreeSelectionModel}
   */
  @Override
  public void setSelectionModel(final UITreeSelectionModel _treeSelectionModel) {
    // The listener leaves the old model before the swap, so a replaced model stops reporting into
    // the capturer. A null model is skipped on both sides.
    if (null != getSelectionModel()) {
      getSelectionModel().removeHasChangedListener(this);
    }
    super.setSelectionModel(_treeSelectionModel);
    if (null != getSelectionModel()) {
      getSelectionModel().addHasChangedListener(this);
    }
  }

  /**
   * notification from tree selection model
   */
  public void changed() {
    // distribute the issued tree change notification to the script
    // capturer
    ScriptCapturer.capturer(getSession()).changeable(this).changed();
  }

  /**
   * captures tree actions before they are fired
   */
  @Override
  protected void fireActionPerformedULC(final String _command, final int _modifiers) {
    // start the action performer
    ScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(null);
    // Capture happens before firing, so the action is recorded ahead of its effects. The performer
    // gets null because no AWT event exists at this point.
    super.fireActionPerformedULC(_command, _modifiers);
  }
}
