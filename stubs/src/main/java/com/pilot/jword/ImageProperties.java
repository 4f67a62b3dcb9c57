// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

/** Size of the image at the caret in pixels. */
public class ImageProperties {

    public int width;
    public int height;

    ImageProperties(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
