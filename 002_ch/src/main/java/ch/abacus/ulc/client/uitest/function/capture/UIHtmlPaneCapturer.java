/*
 * Records a followed link in an HTML pane as a followLink call on the pane's reference, with both
 * arguments written as source literals.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.codegen.MethodCall;

import com.ulcjava.base.client.UIHtmlPane;

final class UIHtmlPaneCapturer extends AbstractComponentCapturer implements IScriptCapturer.ILinkFollower {
  private final UIHtmlPane comp;

  UIHtmlPaneCapturer(ScriptCapturer _script, UIHtmlPane _comp) {
    super(_script);
    comp = _comp;
  }

  @Override
  public void linkFollowed(String _url, String _descr) {
    _url = quote(_url);
    _descr = quote(_descr);
    call(new MethodCall(reference(comp), "IHtmlView", null, ".followLink(", _url, ", ", _descr, ")"));
  }

  /**
   * Turns a value into a source literal: null becomes the bare word null, and anything else gets
   * double quotes around it.
   */
  private static String quote(String _value) {
    if (null == _value) {
      _value = "null";
    } else {
      _value = "\"" + _value + "\"";
    }
    return _value;
  }
}
