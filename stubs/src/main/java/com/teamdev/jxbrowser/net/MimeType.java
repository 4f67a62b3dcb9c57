// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.net;

import java.util.Objects;

/** A MIME type such as text/html. */
public final class MimeType {

    private final String value;

    private MimeType(String value) {
        this.value = value;
    }

    public static MimeType of(String value) {
        return new MimeType(value == null ? "text/html" : value);
    }

    public String value() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MimeType && Objects.equals(value, ((MimeType) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
