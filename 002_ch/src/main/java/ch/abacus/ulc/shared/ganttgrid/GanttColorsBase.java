package ch.abacus.ulc.shared.ganttgrid;

import java.awt.Color;

public abstract class GanttColorsBase {
    /**
     * Liefert für eine gegebene Farbe eine Graustufe.
     * @param source     gegebene Farbe
     * @return           Grau
     */
    public Color getGrayColor (final Color source) {
        // Weighted luminance. Pure red (255,0,0) gives (int) 76.5 = 76. The weights sum to 1, so
        // the result stays within 0..255.
        final int grayLevel = (int) (0.30f * source.getRed() + 0.59 * source.getGreen() + 0.11 * source.getBlue());
        return new Color (grayLevel, grayLevel, grayLevel);
    }

    /**
     * Begrenzt Farbwert auf einen Wertebereich 0..255.
     * @param colorValue   Farbwert eines Farbkanal
     * @param delta        Wert der abgezogen werden soll, 0..255
     * @return             Farbwert nach Verdunklung
     */
    private int trimColor (final int colorValue, final int delta) {
        // Clamps at both ends, so a negative delta brightens the channel up to 255.
        int result = colorValue - delta;
        if (result < 0)
            result = 0;
        else if (result > 255)
            result = 255;
        return result;
    }

    /**
     * Verdunkelt die gegebene Farbe.
     * @param source     gegebene Farbe
     * @param delta      Wert der abgezogen werden soll, 0..255
     * @return           verdunklete Farbe
     */
    public Color shadeColor (final Color source, final int delta) {
        // Green is raised by 2 before the delta is taken off. E.g. delta 50 turns (100,100,100)
        // into (50,52,50).
        return new Color (trimColor(source.getRed(), delta),
                    trimColor(source.getGreen()+2, delta),
                    trimColor(source.getBlue(), delta));
    }

    /**
     * Heller werden des gegebenen Farbwertes.
     * @param colorValue   Farbwert eines Farbkanal
     * @param percentStep  Erhöhung des Wertes der Farbe, 0..100
     * @return             neuer Farbwert der aufgehellten Farbe
     */
    private static int lightColorValue (final int colorValue,
                final int percentStep) {
        // Moves the channel toward 255 by percentStep percent and rounds half up. E.g. 100 at 50%
        // gives 155*50 = 7750, so 77.5 rounds to 78 and the result is 178. Steps above 100 exceed
        // 255, which the Color constructor rejects.
        int t = (255 - colorValue) * percentStep;
        if (t % 100 >= 50)
            t = t / 100 + 1;
        else
            t /= 100;
        return colorValue + t;
    }

    /**
     * Liefert für eine gegebene Farbe eine hellere Farbe.
     * @param source     gegebene Farbe
     * @param colorValue Aufhellung 0..100%
     * @return           Farbe
     */
    public Color getLightColor (final Color source, final int colorValue) {
        return new Color (
                    lightColorValue(source.getRed(), colorValue),
                    lightColorValue(source.getGreen(), colorValue),
                    lightColorValue(source.getBlue(), colorValue));
    }
}
// class GanttColorsBase
