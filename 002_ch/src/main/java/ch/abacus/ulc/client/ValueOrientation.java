package ch.abacus.ulc.client;

/**
 * Specifies the position of the value of a slider.
 */
public enum ValueOrientation {
    /**
     * The value is put horizontally centered at the right of the slider
     */
    Right,
    /**
     * The value is put at the bottom, on the left side of the slider
     */
    BottomLeft,
    /**
     * The value is put at the bottom and it is right aligned
     */
    BottomRight;
}
