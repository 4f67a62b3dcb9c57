// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.callback.Callback;
import com.teamdev.jxbrowser.ui.Rect;

/** Asked when the page opens a popup (a new window): show it (proceed) or not. */
@FunctionalInterface
public interface OpenPopupCallback extends Callback {

    Response on(Params params);

    /** The popup: its browser (already loading its URL) and where the page wants it. */
    final class Params {
        private final Browser popupBrowser;
        private final Rect initialBounds;
        private final String targetName;

        public Params(Browser popupBrowser, Rect initialBounds, String targetName) {
            this.popupBrowser = popupBrowser;
            this.initialBounds = initialBounds;
            this.targetName = targetName;
        }

        public Browser popupBrowser() {
            return popupBrowser;
        }

        public Rect initialBounds() {
            return initialBounds;
        }

        public String targetName() {
            return targetName;
        }
    }

    /** Proceed (the popup is shown by the caller) or close it. */
    final class Response {
        private final boolean proceed;

        private Response(boolean proceed) {
            this.proceed = proceed;
        }

        public static Response proceed() {
            return new Response(true);
        }

        public static Response close() {
            return new Response(false);
        }

        public boolean isProceed() {
            return proceed;
        }
    }
}
