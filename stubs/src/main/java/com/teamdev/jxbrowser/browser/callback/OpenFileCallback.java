// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.Callback;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

/** Asked when the page wants a file to upload: open the chosen one or cancel. */
@FunctionalInterface
public interface OpenFileCallback extends Callback {

    void on(Params params, Action action);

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

    /** The answer. */
    final class Action {
        private final Consumer<Path> onOpen;
        private final Runnable onCancel;

        public Action(Consumer<Path> onOpen, Runnable onCancel) {
            this.onOpen = onOpen;
            this.onCancel = onCancel;
        }

        public void open(Path chosen) {
            onOpen.accept(chosen);
        }

        public void cancel() {
            onCancel.run();
        }
    }
}
