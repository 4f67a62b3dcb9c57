// Stand-in for the image codec library (com.idrsolutions.image), written from the project's callers.
package com.idrsolutions.image.jpeg;

/** Settings of a {@link JpegEncoder}: the quality from 0 (smallest) to 100 (best). */
public class JpegEncoderOptions {

    private int quality = 75;

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = Math.max(0, Math.min(100, quality));
    }
}
