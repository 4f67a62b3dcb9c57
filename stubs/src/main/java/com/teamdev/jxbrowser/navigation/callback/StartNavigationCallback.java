// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.navigation.callback;

import com.teamdev.jxbrowser.callback.Callback;

/** Asked before a navigation starts: start it or ignore it. */
@FunctionalInterface
public interface StartNavigationCallback extends Callback {

    Response on(Params params);

    /** The navigation. */
    final class Params {
        private final String url;
        private final boolean mainFrame;

        public Params(String url, boolean mainFrame) {
            this.url = url;
            this.mainFrame = mainFrame;
        }

        public String url() {
            return url;
        }

        public boolean isMainFrame() {
            return mainFrame;
        }
    }

    /** Start or ignore. */
    final class Response {
        private final boolean start;

        private Response(boolean start) {
            this.start = start;
        }

        public static Response start() {
            return new Response(true);
        }

        public static Response ignore() {
            return new Response(false);
        }

        public boolean isStart() {
            return start;
        }
    }
}
