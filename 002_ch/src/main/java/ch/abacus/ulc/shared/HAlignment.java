/*
 * Lists the three horizontal alignments: left, center and right.
 */
package ch.abacus.ulc.shared;

public enum HAlignment {
    Left,
    Center,
    Right,
}
