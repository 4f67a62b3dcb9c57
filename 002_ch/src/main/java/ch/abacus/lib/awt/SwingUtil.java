/*
 * Static Swing helpers: underlined text drawing and font metrics taken from a component,
 * type-checked dispatch on an event's source, and a Swing Timer that keeps repainting a component
 * for a while.
 */
package ch.abacus.lib.awt;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.EventObject;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public final class SwingUtil {

    /**
     * Pause between two repaints of fireRepeatedRepaints, in milliseconds.
     */
    private static final int REPAINT_INTERVAL = 40;

    private SwingUtil() {
    }

    /**
     * Draws the text with the component's text rendering and underlines the character at the index
     * (none for -1). x and y give the baseline start.
     */
    public static void drawStringUnderlineCharAt(@Nonnull JComponent c, @Nonnull Graphics g, @Nullable String text,
            int underlinedIndex, int x, int y) {
        // Casts to Graphics2D, so the Graphics passed must be one.
        BasicGraphicsUtils.drawStringUnderlineCharAt(c, (Graphics2D)g, text, underlinedIndex, x, y);
    }

    /**
     * The metrics of the font as the component renders it.
     */
    @Nonnull
    public static FontMetrics getFontMetrics(@Nonnull JComponent c, @Nonnull Font font) {
        return c.getFontMetrics(font);
    }

    /**
     * Runs the action with the event's source when the source is of the given type.
     */
    public static <T> void onEventSource(@Nonnull Class<T> type, @Nonnull EventObject event, @Nonnull Consumer<? super T> action) {
        Object source = event.getSource();
        // isInstance is false for a null source, so the action never receives null.
        if (type.isInstance(source)) {
            action.accept(type.cast(source));
        }
    }

    /**
     * Repaints the component again and again for the given time, so its painting can animate.
     */
    public static void fireRepeatedRepaints(@Nonnull Component c, long durationMillis) {
        long end = System.currentTimeMillis() + durationMillis;
        // Swing Timers fire on the event dispatch thread, so every repaint request is made there.
        Timer timer = new Timer(REPAINT_INTERVAL, null);
        // The listener can stop its own timer because the lambda captures the effectively final
        // local variable.
        timer.addActionListener(e -> {
            c.repaint();
            // Example: 200 ms at 40 ms intervals gives about five repaints; each tick repaints
            // before the check, so a duration of 0 or less still repaints once.
            if (System.currentTimeMillis() >= end) {
                timer.stop();
            }
        });
        timer.start();
    }
}
