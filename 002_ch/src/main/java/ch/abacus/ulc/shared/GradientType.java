/*
 * Lists the two directions a gradient can run: horizontal or vertical.
 */
package ch.abacus.ulc.shared;

public enum GradientType {
    Horizontal,
    Vertical,
}
