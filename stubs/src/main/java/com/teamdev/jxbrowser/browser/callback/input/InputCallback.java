// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.browser.callback.input;

import com.teamdev.jxbrowser.callback.Callback;

import java.awt.event.InputEvent;

/** What the input callbacks share: asked with the input event before the page gets it, proceed or suppress it. */
public interface InputCallback<E extends InputEvent> extends Callback {

    Response on(Params<E> params);

    /** The input event. */
    final class Params<E extends InputEvent> {
        private final E event;

        public Params(E event) {
            this.event = event;
        }

        public E event() {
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
