// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.Callback;

import java.util.List;

/** What the open-file and open-files callbacks share: what the page accepts. */
public interface OpenFileDialogCallback extends Callback {

    /** What the page accepts. */
    final class Params {
        private final String filterDescription;
        private final List<String> acceptableExtensions;

        public Params(String filterDescription, List<String> acceptableExtensions) {
            this.filterDescription = filterDescription;
            this.acceptableExtensions = acceptableExtensions;
        }

        public String filterDescription() {
            return filterDescription;
        }

        public List<String> acceptableExtensions() {
            return acceptableExtensions;
        }
    }
}
