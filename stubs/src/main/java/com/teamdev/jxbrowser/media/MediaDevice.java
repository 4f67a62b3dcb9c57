// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.media;

/** A camera or microphone. */
public final class MediaDevice {

    private final String id;
    private final String name;
    private final MediaDeviceType type;

    public MediaDevice(String id, String name, MediaDeviceType type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    public MediaDeviceType type() {
        return type;
    }
}
