// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.browser.callback.input;

import com.teamdev.jxbrowser.callback.Callback;

import java.awt.event.KeyEvent;

/** A key was typed in the page. Asked before the page gets the event: proceed or suppress it. */
@FunctionalInterface
public interface TypeKeyCallback extends Callback {

    Response on(Params params);

    /** The input event. */
    final class Params {
        private final KeyEvent event;

        public Params(KeyEvent event) {
            this.event = event;
        }

        public KeyEvent event() {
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
