/*
 * Combo box model adapter that records each selection for script capture and holds back model
 * updates to the server. fireModelUpdateULC only proceeds while mayFlush is set and the selection
 * did not come from the server. processInvokeUI marks a server selection, and only
 * setServerSelection clears it.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;

import com.ulcjava.base.client.UIComboBoxModelAdapter;

public class EntryUIComboBoxModelAdapter extends UIComboBoxModelAdapter {

  private boolean mMayFlush;
  private boolean mServerSelection;

  @Override
  public void setSelectedItem(Object object) {
    super.setSelectedItem(object);
    AbaScriptCapturer.capturer(getSession()).changeable(this).changed();
  }

  @Override
  public void processInvokeUI(String methodName, Object[] arguments) {
    mServerSelection = true;
    super.processInvokeUI(methodName, arguments);
  }

  @Override
  protected void fireModelUpdateULC() {
    if (mayFlush() && !mServerSelection) {
      super.fireModelUpdateULC();
    }
  }

  public boolean mayFlush() {
    return mMayFlush;
  }

  public void setMayFlush(boolean mayFlush) {
    this.mMayFlush = mayFlush;
  }

  public void setServerSelection(boolean b) {
    mServerSelection = b;
  }

}
