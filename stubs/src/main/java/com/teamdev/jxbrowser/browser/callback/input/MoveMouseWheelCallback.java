// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.browser.callback.input;

import java.awt.event.MouseWheelEvent;

/** The mouse wheel turned over the page. Asked before the page gets the event: proceed or suppress it. */
@FunctionalInterface
public interface MoveMouseWheelCallback extends InputCallback<MouseWheelEvent> {
}
