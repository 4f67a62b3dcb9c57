// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.net;

import java.util.Locale;
import java.util.Objects;

/** A URL scheme such as http or a custom one. */
public final class Scheme {

    public static final Scheme HTTP = new Scheme("http");
    public static final Scheme HTTPS = new Scheme("https");

    private final String name;

    private Scheme(String name) {
        this.name = name.toLowerCase(Locale.ROOT);
    }

    public static Scheme of(String name) {
        return new Scheme(name);
    }

    public String name() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scheme && Objects.equals(name, ((Scheme) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
