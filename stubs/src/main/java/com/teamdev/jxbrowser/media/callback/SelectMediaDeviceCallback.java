// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.media.callback;

import com.teamdev.jxbrowser.callback.Callback;
import com.teamdev.jxbrowser.media.MediaDevice;
import com.teamdev.jxbrowser.media.MediaDeviceType;

import java.util.List;
import java.util.function.Consumer;

/** Asked which media device the page may use. */
@FunctionalInterface
public interface SelectMediaDeviceCallback extends Callback {

    void on(Params params, Action action);

    /** The devices of a type. */
    final class Params {
        private final MediaDeviceType type;
        private final List<MediaDevice> devices;

        public Params(MediaDeviceType type, List<MediaDevice> devices) {
            this.type = type;
            this.devices = devices;
        }

        public MediaDeviceType mediaDeviceType() {
            return type;
        }

        public List<MediaDevice> mediaDevices() {
            return devices;
        }
    }

    /** The answer. */
    final class Action {
        private final Consumer<MediaDevice> onSelect;
        private final Runnable onCancel;

        public Action(Consumer<MediaDevice> onSelect, Runnable onCancel) {
            this.onSelect = onSelect;
            this.onCancel = onCancel;
        }

        public void select(MediaDevice device) {
            onSelect.accept(device);
        }

        public void cancel() {
            onCancel.run();
        }
    }
}
