/*
 * Forwards selection events of a list selection model to the capturer of the list that uses it, so
 * the change is recorded against the list rather than the model.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import com.ulcjava.base.client.UIListSelectionModel;
import com.ulcjava.base.client.UIProxy;

final class UIListSelectionModelCapturer extends AbstractComponentCapturer implements IScriptCapturer.IChangeable {

  private final UIListSelectionModel comp;

  public UIListSelectionModelCapturer(ScriptCapturer _script, UIListSelectionModel _list) {
    super(_script);
    comp = _list;
  }

  @Override
  public void changing(Object _newValue) {
    list().changing(_newValue);
  }

  @Override
  public void changed() {
    list().changed();
  }

  private IScriptCapturer.IChangeable list() {
    // Looks up the proxy whose setSelectionModel points at this model's id. A negative id, or a
    // capturer that is not changeable, yields the no-op handler, so the event is dropped.
    int listId = resolver().pointing(comp, comp.getId(), "setSelectionModel");
    if (listId >= 0) {
      UIProxy list = (UIProxy) resolver().callableOf(comp, listId);
      AbstractComponentCapturer capturer = script().getOrCreateCapturer(list);
      if (capturer instanceof IScriptCapturer.IChangeable) {
        return (IScriptCapturer.IChangeable) capturer;
      }
    }
    return ScriptCapturer.NOOP_CHANGE;
  }
}
