// Stand-in for the image codec library (com.idrsolutions.image), written from the project's callers.
package com.idrsolutions.image.encoder;

/** Image formats to write. */
public enum OutputFormat {
    PNG("png"),
    JPEG("jpeg"),
    BMP("bmp"),
    GIF("gif");

    private final String formatName;

    OutputFormat(String formatName) {
        this.formatName = formatName;
    }

    /** The ImageIO format name. */
    public String formatName() {
        return formatName;
    }
}
