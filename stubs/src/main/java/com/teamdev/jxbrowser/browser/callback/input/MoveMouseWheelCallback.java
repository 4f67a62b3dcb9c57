// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.browser.callback.input;

import com.teamdev.jxbrowser.callback.Callback;

import java.awt.event.MouseWheelEvent;

/** The mouse wheel turned over the page. Asked before the page gets the event: proceed or suppress it. */
@FunctionalInterface
public interface MoveMouseWheelCallback extends Callback {

    Response on(Params params);

    /** The input event. */
    final class Params {
        private final MouseWheelEvent event;

        public Params(MouseWheelEvent event) {
            this.event = event;
        }

        public MouseWheelEvent event() {
            return event;
        }
    }

    /** Let the page have the event, or not. */
    final class Response {
        private final boolean suppress;

        private Response(boolean suppress) {
            this.suppress = suppress;
        }

        public static Response proceed() {
            return new Response(false);
        }

        public static Response suppress() {
            return new Response(true);
        }

        public boolean isSuppress() {
            return suppress;
        }
    }
}
