// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.ui;

/** A rectangle: origin and size. */
public final class Rect {

    private final Point origin;
    private final Size size;

    private Rect(Point origin, Size size) {
        this.origin = origin;
        this.size = size;
    }

    public static Rect of(Point origin, Size size) {
        return new Rect(origin, size);
    }

    public Point origin() {
        return origin;
    }

    public Size size() {
        return size;
    }
}
