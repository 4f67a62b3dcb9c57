// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.browser.callback;

import com.teamdev.jxbrowser.callback.Callback;
import com.teamdev.jxbrowser.callback.ChoiceAction;
import com.teamdev.jxbrowser.download.Download;

import java.nio.file.Path;
import java.util.function.Consumer;

/** Asked when a response is to be downloaded: save it to a path or cancel. */
@FunctionalInterface
public interface StartDownloadCallback extends Callback {

    void on(Params params, Action action);

    /** The download. */
    final class Params {
        private final Download download;

        public Params(Download download) {
            this.download = download;
        }

        public Download download() {
            return download;
        }
    }

    /** The answer: download to a path, or cancel. */
    final class Action extends ChoiceAction<Path> {
        public Action(Consumer<Path> onDownload, Runnable onCancel) {
            super(onDownload, onCancel);
        }

        public void download(Path target) {
            choose(target);
        }
    }
}
