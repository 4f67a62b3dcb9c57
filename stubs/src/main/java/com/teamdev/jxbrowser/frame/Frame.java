// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.frame;

import com.teamdev.jxbrowser.browser.Browser;

import java.util.Optional;
import java.util.function.Consumer;

/** A frame of a browser (the main frame holds the page). */
public interface Frame {

    Browser browser();

    boolean isMain();

    String name();

    Optional<Frame> parent();

    void loadUrl(String url);

    void loadData(LoadDataParams params);

    void loadHtml(String html);

    /** The HTML of the document. */
    String html();

    String text();

    /** Runs JavaScript and returns its value: null, String, Double, Boolean or JsObject. */
    <T> T executeJavaScript(String javaScript);

    <T> void executeJavaScript(String javaScript, Consumer<T> callback);
}
