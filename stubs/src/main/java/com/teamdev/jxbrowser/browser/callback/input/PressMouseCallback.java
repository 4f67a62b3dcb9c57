// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.browser.callback.input;

import java.awt.event.MouseEvent;

/** A mouse button was pressed over the page. Asked before the page gets the event: proceed or suppress it. */
@FunctionalInterface
public interface PressMouseCallback extends InputCallback<MouseEvent> {
}
