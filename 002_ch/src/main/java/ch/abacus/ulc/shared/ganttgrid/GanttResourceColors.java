/*
 * Bundles the colors used to paint one Gantt bar: frame, work, fixed and variable wait time, plus
 * work-done and finished shades derived from the work color. Every constructor funnels into
 * setColors, which derives the dark work-done shade and the gray finished color through
 * GanttColorsBase; the setters may then override them. Two synchronized static factories cache
 * instances, one per GanttColor and one per RGB value. A caller that changes a cached instance
 * through its setters therefore changes it for every later caller of the same factory key.
 */
package ch.abacus.ulc.shared.ganttgrid;

import java.awt.Color;
import java.util.HashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;

public class GanttResourceColors extends GanttColorsBase {
    private Color colorFrame;
    /**
     * Derived in setColors as colorWork darkened by 50 per channel; setColorWorkDone can replace
     * it.
     */
    private Color colorWorkDone;
    private Color colorWork;
    private Color colorWaitTimeFix;
    /**
     * Stays null unless setColorWaitTimeVar sets it; getColorWaitTimeVar then substitutes the
     * caller's default.
     */
    private Color colorWaitTimeVar;
    /**
     * Derived in setColors as the luminance gray of colorWork; setColorFinished can replace it.
     */
    private Color colorFinished;

    /**
     * Ruft GanttResourceColors(GanttColor.BLUE.ordinal()) auf.
     */
    public GanttResourceColors () {
        // Delegates to the int constructor with index 0, which picks the same palette as
        // GanttColor.BLUE.
        this(GanttColor.BLUE.ordinal());  // Blue
    }

    /**
     * Picks a fixed frame, work and fixed-wait-time triple per enum constant. The palette repeats
     * the int constructor case for case, so both switches must be edited together.
     */
    public GanttResourceColors (final GanttColor ganttColor) {
        // A null ganttColor throws NullPointerException in this switch; getRessourcenfarben maps
        // null to BLUE before calling here.
        switch (ganttColor) {
            case BLUE:
                setColors (new Color(0, 54, 121), new Color(143, 197, 248), new Color(184, 222, 248));  // Blue
                break;
            case GREEN:
                setColors (new Color(0, 91, 48), new Color(76, 209, 138), new Color(160, 234, 190));  // Green
                break;
            case RED:
                setColors (new Color(137, 20, 62), new Color(255, 134, 186), new Color(255, 178, 213));  // Red
                break;
            case YELLOW:
                setColors (new Color(84, 75, 12), new Color(214, 208, 95), new Color(227, 223, 127));  // Yellow
                break;
            case PURPLE:
                setColors (new Color(95, 0, 154), new Color(208, 169, 237), new Color(224, 195, 242));  // Purple
                break;
            case ORANGE:
                setColors (new Color(199, 76, 14), new Color(255, 182, 122), new Color(255, 210, 169));  // Orange
                break;
            case BROWN:
                setColors (new Color(109, 52, 65), new Color(213, 190, 180), new Color(230, 212, 202));  // Brown
                break;
            // No current constant reaches this branch; a constant added without a case would leave
            // every color null.
            default:
                break;
        }
    }

    /**
     * @param colorid  Werte 0..6, andere Farbwerte ergeben mod(Anzahl Farbindizies).
     */
    public GanttResourceColors (int colorid) {
        // Clamps negatives to 0 and wraps larger values mod 7, e.g. 10 gives 3, the yellow triple.
        // The literal 7 matches GanttColor.getNbrOfColors only while there are seven colors.
        if (colorid < 0)
            colorid = 0;
        else if (colorid > 6)
            colorid = colorid % 7;
        switch (colorid) {
            case 0:
                setColors (new Color(0, 54, 121), new Color(143, 197, 248), new Color(184, 222, 248));  // Blue
                break;
            case 1:
                setColors (new Color(0, 91, 48), new Color(76, 209, 138), new Color(160, 234, 190));  // Green
                break;
            case 2:
                setColors (new Color(137, 20, 62), new Color(255, 134, 186), new Color(255, 178, 213));  // Red
                break;
            case 3:
                setColors (new Color(84, 75, 12), new Color(214, 208, 95), new Color(227, 223, 127));  // Yellow
                break;
            case 4:
                setColors (new Color(95, 0, 154), new Color(208, 169, 237), new Color(224, 195, 242));  // Purple
                break;
            case 5:
                setColors (new Color(199, 76, 14), new Color(255, 182, 122), new Color(255, 210, 169));  // Orange
                break;
            case 6:
                setColors (new Color(109, 52, 65), new Color(213, 190, 180), new Color(230, 212, 202));  // Brown
                break;
            default:
                break;
        }
    }

    /**
     * Ruft GanttResourceColors(colorWork, colorWork, colorWork.brighter()) auf.
     */
    public GanttResourceColors (final Color colorWork) {
        // Uses the work color as the frame too, and its AWT brighter() variant as the fixed
        // wait-time color. A null colorWork throws NullPointerException on brighter() before
        // setColors runs.
        this (colorWork, colorWork, colorWork.brighter());
    }

    public GanttResourceColors (final Color colorFrame, final Color colorWork,
                final Color colorWaitTimeFix) {
        setColors(colorFrame, colorWork, colorWaitTimeFix);
    }

    /**
     * Sets the three given colors, clears colorWaitTimeVar and recomputes both derived colors; a
     * null colorWork leaves both derived colors null.
     */
    private void setColors (final Color colorFrame, final Color colorWork,
                final Color colorWaitTimeFix) {
        this.colorFrame = colorFrame;
        this.colorWork = colorWork;
        this.colorWaitTimeFix = colorWaitTimeFix;
        this.colorWaitTimeVar = null;
        if (colorWork != null) {
            // shadeColor subtracts 50 from each channel, clamped at 0, after raising green by 2;
            // e.g. work (143,197,248) becomes (93,149,198).
            colorWorkDone = shadeColor (colorWork, 50);
            // Gray level is 0.30 R + 0.59 G + 0.11 B, truncated; for (143,197,248) this is 42.9 +
            // 116.23 + 27.28 = 186.41, giving gray 186.
            colorFinished = getGrayColor (colorWork);
        }
        else {
            colorWorkDone = null;
            colorFinished = null;
        }
    }

    public void setColorWorkDone (final Color colorWorkDone) {
        this.colorWorkDone = colorWorkDone;
    }

    @Nullable
    public Color getColorWorkDone () {
        return colorWorkDone;
    }

    public void setColorFinished (final Color colorFinished) {
        this.colorFinished = colorFinished;
    }

    @Nullable
    public Color getColorFinished () {
        return colorFinished;
    }

    @Nullable
    public Color getColorFrame() {
        return colorFrame;
    }

    public void setColorFrame (final Color colorFrame) {
        this.colorFrame = colorFrame;
    }

    @Nullable
    public Color getColorWork() {
        return colorWork;
    }

    @Nullable
    public Color getColorWaitTimeFix() {
        return colorWaitTimeFix;
    }

    public void setColorWaitTimeVar (@Nullable final Color colorWaitTimeVar) {
        this.colorWaitTimeVar = colorWaitTimeVar;
    }

    /**
     * Returns the variable wait-time color when one was set, otherwise the caller's default; it
     * never falls back to colorWaitTimeFix on its own.
     */
    public Color getColorWaitTimeVar (@Nonnull final Color defaultColor) {
        return colorWaitTimeVar != null ? colorWaitTimeVar : defaultColor;
    }

    /**
     * Weiss oder schwarz, je nach Hintergrundfarbe.
     * @param colorBackground  Hintergrundfarbe
     * @return                 Color.WHITE oder Color.BLACK
     */
    public static Color getForegroundColor (final Color colorBackground) {
        // Same luminance weights as GanttColorsBase.getGrayColor, kept as a double without
        // truncation.
        final double greyLevel =
                    0.30 * colorBackground.getRed()
                    + 0.59 * colorBackground.getGreen()
                    + 0.11 * colorBackground.getBlue();
        // A level of 128 or below counts as dark and gets white text; e.g. (0,54,121) gives 0 +
        // 31.86 + 13.31 = 45.17, so white.
        return greyLevel <= 128.0 ? Color.WHITE : Color.BLACK;
    }

    /**
     * Lazy cache indexed by GanttColor ordinal and sized from getNbrOfColors; it is read and
     * written only inside the synchronized static factory below.
     */
    @GuardedBy("GanttResourceColors.class")
    final private static GanttResourceColors[] colorList = new GanttResourceColors[GanttColor.getNbrOfColors()];

    /**
     * Ermittelt die Farben-Klasse.
     * @param ganttColor color, null ergibt BLUE
     * @return    Farben-Klasse
     */
    public static synchronized GanttResourceColors getRessourcenfarben (
                @Nullable GanttColor ganttColor) {
        // Null maps to BLUE, so the default enum instance is shared as well.
        if (ganttColor == null)
            ganttColor = GanttColor.BLUE;
        final int index = ganttColor.ordinal();
        // Each instance is created on first request and reused afterwards, so every caller asking
        // for the same color gets the same mutable object.
        if (colorList[index] == null) {
            colorList[index] = new GanttResourceColors(ganttColor);
        }
        return colorList[index];
    }

    /**
     * Cache keyed by the raw rgbColor int (initial capacity 10, load factor 0.5); the frame
     * argument is not part of the key.
     */
    @GuardedBy("GanttResourceColors.class")
    final private static HashMap<Integer, GanttResourceColors> colorMap = new HashMap<Integer, GanttResourceColors>(10, 0.5f);

    /**
     * Ermittelt die Farben-Klasse.
     * @param rgbColor       RGB-Wert der Balkenfarbe, mit Alpha falls die oberen Bits gesetzt sind
     * @param rgbColorFrame  ARGB-Wert der Rahmenfarbe, -1 = keine eigene Rahmenfarbe
     * @return               Farben-Klasse
     */
    public static synchronized GanttResourceColors getRessourcenfarben (final int rgbColor,
                final int rgbColorFrame) {
        GanttResourceColors result;
        // Suche die Farben in der HashMap.
        if ((result = colorMap.get(rgbColor)) == null) {
            final Color colorWork;
            // Any bit set in the top byte is taken as alpha; otherwise Color(int) builds an opaque
            // color. So 0x00FF0000 is opaque red, while 0x80FF0000 keeps alpha 0x80.
            if ((rgbColor & 0xFF_000000) == 0)
                colorWork = new Color(rgbColor);
            else
                colorWork = new Color(rgbColor, true);
            // Farben liegen nicht vor, wir müssen sie erzeugen.
            colorMap.put(rgbColor, result = new GanttResourceColors(colorWork));
            // -1 means no own frame, so the frame stays the work color set by the one-color
            // constructor.
            if (rgbColorFrame != -1) {
                // The frame value is always read as ARGB, so a frame with a zero top byte becomes
                // fully transparent.
                final Color colorFrame = new Color(rgbColorFrame, true);
                result.setColorFrame(colorFrame);
            }
        }
        return result;
    }
}
// class GanttResourceColors
