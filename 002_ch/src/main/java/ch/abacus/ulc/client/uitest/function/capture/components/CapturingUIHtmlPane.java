/*
 * Records followed links in an HTML pane as URL strings with their description, then fires the
 * link as usual.
 */
package ch.abacus.ulc.client.uitest.function.capture.components;

import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UIHtmlPane;

import java.net.URL;

/** Capture the following of a link in an {@link UIHtmlPane}.
 */
public class CapturingUIHtmlPane extends UIHtmlPane {

  @Override
  protected void fireLinkActivatedULC(URL _link, String _description) {
    // A link is recorded only when the session has a capturer; the inherited firing happens either
    // way.
    if (ScriptCapturer.hasCapturer(getSession())) {
      String sUrl = null;
      // A null link is recorded as a null URL string instead of being dereferenced.
      if (null != _link) {
        sUrl = _link.toExternalForm();
      }
      ScriptCapturer.capturer(getSession()).linkFollower(this).linkFollowed(sUrl, _description);
    }
    super.fireLinkActivatedULC(_link, _description);
  }

}
