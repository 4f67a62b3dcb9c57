// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.ChoiceAction;

import java.nio.file.Path;
import java.util.function.Consumer;

/** Asked when the page wants a file to upload: open the chosen one or cancel. */
@FunctionalInterface
public interface OpenFileCallback extends OpenFileDialogCallback {

    void on(Params params, Action action);

    /** The answer. */
    final class Action extends ChoiceAction<Path> {
        public Action(Consumer<Path> onOpen, Runnable onCancel) {
            super(onOpen, onCancel);
        }

        public void open(Path chosen) {
            choose(chosen);
        }
    }
}
