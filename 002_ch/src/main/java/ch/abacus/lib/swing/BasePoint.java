/*
 * Declares the four corners of a rectangle as constants, top row first, left before right.
 */
package ch.abacus.lib.swing;

/**
 * A corner of a rectangle, used to anchor one component or popup at a corner of another. The
 * constant names are sent by the server as text, so they must not be renamed.
 */
public enum BasePoint {
    topLeft,
    topRight,
    bottomLeft,
    bottomRight
}
