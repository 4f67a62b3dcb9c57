// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/** Unit conversions and paint set-up. */
public final class Utils {

    /** Sets up the Graphics the editor paints text with. */
    public interface GraphicsInitializer {
        void init(Graphics2D g2d);
    }

    /** The initializer {@link #setTextAntiAliasingHints} applies; replaceable (e.g. for screenshots). */
    public static GraphicsInitializer CURRENT_TextAntiAliasingHints = g2d -> {
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    };

    private Utils() {
    }

    public static void setTextAntiAliasingHints(Graphics2D g2d) {
        GraphicsInitializer init = CURRENT_TextAntiAliasingHints;
        if (init != null) {
            init.init(g2d);
        }
    }

    /** Twips (1/20 point) to 1/72 inch. */
    public static double point2Inch72(int twips) {
        return twips / 20.0;
    }

    /** Twips to centimetres. */
    public static double twips2cm(int twips) {
        return twips * 2.54 / 1440.0;
    }
}
