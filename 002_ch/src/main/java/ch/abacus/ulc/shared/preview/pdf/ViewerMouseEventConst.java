/*
 * Holds two string constants for viewer mouse events: the click event name and a colon separator.
 */
package ch.abacus.ulc.shared.preview.pdf;

public interface ViewerMouseEventConst
{
    public static final String CLICK = "click";
    public static final String SPLITTER = ":";
}
