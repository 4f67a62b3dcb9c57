/*
 * Seven bar colors in a fixed order, with helpers that step through that order cyclically and map
 * any int index onto it. getNbrOfColors, getColor and getNextColor all rely on BROWN being
 * declared last. GanttResourceColors sizes its per-color cache from getNbrOfColors.
 */
package ch.abacus.ulc.shared.ganttgrid;

/**
 * Farben für Gantt-Balken.
 */
public enum GanttColor {
    BLUE,
    GREEN,
    RED,
    YELLOW,
    PURPLE,
    ORANGE,
    BROWN;

    public static int getNbrOfColors () {
        // The count comes from the last constant's ordinal, 6 + 1 = 7, and stays correct only
        // while BROWN is declared last.
        return 1 + BROWN.ordinal();
    }

    public GanttColor getNextColor() {
        final GanttColor result;
        switch (this) {
            case BLUE:
                result = GREEN;
                break;
            case GREEN:
                result = RED;
                break;
            case RED:
                result = YELLOW;
                break;
            case YELLOW:
                result = PURPLE;
                break;
            case PURPLE:
                result = ORANGE;
                break;
            case ORANGE:
                result = BROWN;
                break;
            // BROWN lands here and wraps back to BLUE.
            default:
                result = BLUE;
                break;
        }
        return result;
    }

    public static GanttColor getColor (int colorIndex) {
        // Negative indices clamp to BLUE rather than wrapping; larger ones wrap, e.g. 9 % 7 = 2
        // gives RED.
        if (colorIndex < 0)
            colorIndex = 0;
        else if (colorIndex >= getNbrOfColors())
            colorIndex = colorIndex % getNbrOfColors();
        final GanttColor result;
        switch (colorIndex) {
            case 0:
                result = BLUE;
                break;
            case 1:
                result = GREEN;
                break;
            case 2:
                result = RED;
                break;
            case 3:
                result = YELLOW;
                break;
            case 4:
                result = PURPLE;
                break;
            case 5:
                result = ORANGE;
                break;
            case 6:
                result = BROWN;
                break;
            default:
                result = BLUE;
                break;
        }
        return result;
    }

    public static int getRgbColorWeekend () {
        final int red = 0xD4;
        final int green = 0xE2;
        final int blue = 0xE8;
        // Packs 0xD4, 0xE2 and 0xE8 into 0xD4E2E8, with red in bits 16-23, green in 8-15 and blue
        // in 0-7, leaving the top byte zero.
        return red << 16 | green << 8 | blue;
    }
}
