// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.media;

/** Kinds of media devices. */
public enum MediaDeviceType {
    AUDIO_DEVICE, VIDEO_DEVICE
}
