/*
 * Caption placement values; CaptionLabel only stores the one it is given.
 */
package ch.abacus.ulc.client;

public enum CaptionOrientation {

    Left,
    Right,
    Top,
    Bottom,
    SelectionEntry,
    TopRight;

}
