/*
 * Keeps one focus controller in a static volatile field and puts it on AWT's internal component
 * accessor when install is called. Setting the controller only stores it, so install must run
 * afterwards for it to take effect.
 */
package ch.abacus.lib.awt;

import javax.annotation.Nullable;

import sun.awt.AWTAccessor;
import sun.awt.RequestFocusController;

/**
 * Hands the program's focus controller on to AWT: the controller set as permanent is put on the
 * component accessor each time install() runs.
 */
public final class AWTComponentAccessorDelegator {

    @Nullable
    private static volatile RequestFocusController sPermanentRequestFocusController;

    private AWTComponentAccessorDelegator() {
    }

    /**
     * Storing null makes later install calls do nothing; it does not take back a controller that
     * was already installed.
     */
    public static void setPermanentRequestFocusController(@Nullable RequestFocusController controller) {
        sPermanentRequestFocusController = controller;
    }

    /**
     * Without a permanent controller AWT keeps its own one.
     */
    public static synchronized void install() {
        // Reads the volatile field once, so the null check and the install use the same
        // controller.
        RequestFocusController controller = sPermanentRequestFocusController;
        if (controller != null) {
            AWTAccessor.getComponentAccessor().setRequestFocusController(controller);
        }
    }
}
