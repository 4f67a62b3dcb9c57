/*
 * Creates a single MacDD instance when the class is loaded. This happens only on macOS and only
 * while the enable property is not set to something other than "true". When loading succeeds, two
 * triggers for close() are registered: a window listener that fires once no window is showing, and
 * a shutdown cleanup. init() exists only to force that static initialisation. Because the instance
 * is volatile and static, close() from any trigger releases it for the whole JVM.
 */
package ch.abacus.ulc.client.os.mac.dd;

import ch.abacus.java.Cleanups;
import ch.abacus.java.OSUtil;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.mac.dd.MacDD;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

/**
 * Initializes MacDD
 * Register a initShutdowns which closes MacDD when no window is showing anymore.
 */
@Reviewed("CR-ARCH-119")
public class MacDDInitializer {
    /**
     * System property checked by isEnabled(). Any value other than "true" (case-insensitive) turns
     * MacDD off.
     */
    public static final String PROPERTY_ENABLED = "ch.abacus.mac.dd";
    @Nullable
    private static volatile MacDD macDD;

    static {
        // A local is used so the volatile field is written only once with the final result.
        MacDD m = null;
        if (OSUtil.isMac() && isEnabled()) {
            m = tryLoad();
        }
        macDD = m;
        // The shutdown hooks are registered only when loading succeeded, so nothing is listening
        // when MacDD is off.
        if (macDD != null) {
            initShutdowns();
        }
    }

    private MacDDInitializer() {}

    private static void initShutdowns() {
        // Listens to all AWT window events. Only WINDOW_CLOSED leads to a check of the remaining
        // windows.
        Toolkit.getDefaultToolkit().addAWTEventListener(ev -> {
            if (ev.getID() == WindowEvent.WINDOW_CLOSED) {
                // Closing the last showing window releases MacDD, even if hidden windows still
                // exist.
                boolean anyVisible = Arrays.stream(Window.getWindows()).anyMatch(Window::isShowing);
                if (!anyVisible) {
                    close();
                }
            }
        }, AWTEvent.WINDOW_EVENT_MASK);
        // Also closes at JVM shutdown. This covers exits where no window was ever closed.
        Cleanups.onShutdown().add(MacDDInitializer::close);
    }

    /**
     * Calling this does nothing except trigger the static initialiser the first time the class is
     * used.
     */
    public static void init() {
        // Needed to create this class, here
    }

    public static void close() {
        if (macDD != null) {
            try {
                macDD.close();
                // The field is cleared only after a successful close. If close fails, the instance
                // stays set and a later trigger tries again.
                macDD = null;
            } catch (Throwable e) {
                Logger.getAnonymousLogger().log(Level.INFO, "Could not close MacDD", e);
            }
        }
    }

    @Nullable
    private static MacDD tryLoad() {
        try {
            return new MacDD();
        } catch (Throwable t) {
            // Any load failure, including missing native libraries, leaves MacDD disabled instead
            // of stopping startup.
            Logger.getAnonymousLogger().log(Level.WARNING, "Could not initialize MacDD", t);
            return null;
        }
    }

    private static boolean isEnabled() {
        // When the property is absent it defaults to "true", so MacDD is on unless it is
        // explicitly disabled.
        return "true".equalsIgnoreCase(System.getProperty(PROPERTY_ENABLED, "true"));
    }
}
