// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.net;

/** Why a request failed. */
public enum NetError {
    FAILED,
    ABORTED,
    CONNECTION_REFUSED,
    NAME_NOT_RESOLVED,
    TIMED_OUT,
    INVALID_URL,
    UNKNOWN_URL_SCHEME,
    FILE_NOT_FOUND;

    /** Describes the error type. */
    public static final class Descriptor {
        private final String fullName;

        Descriptor(String fullName) {
            this.fullName = fullName;
        }

        public String getFullName() {
            return fullName;
        }
    }

    public Descriptor getDescriptorForType() {
        return new Descriptor("net.NetError." + name());
    }
}
