/*
 * Stops the Alt+Space system menu from opening in a native Windows window by subclassing its
 * window procedure through JNA. getWindowPointerByComponent resolves a Swing component to the
 * native handle of its top-level window. disableByWindow takes that handle and swaps the window
 * procedure for a Java callback. The callback swallows the system-menu keyboard command and
 * forwards every other message to the procedure that was installed before. CALLBACKS records each
 * subclassed window, so a second call for the same pointer does nothing.
 */
package ch.abacus.ulc.client.jna.win64;

import ch.abacus.java.annotation.Enclosed;
import ch.abacus.java.annotation.Reviewed;

import com.sun.jna.Callback;
import com.sun.jna.CallbackReference;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.BaseTSD;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;

import java.awt.Component;
import java.awt.Window;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.SwingUtilities;

@Enclosed(excludes = {"ch.abacus.java.**", "com.sun.jna.**", "java.**", "javax.**"})
@Reviewed("CR-ATK-183")
public final class WinDisableAltSpaceMenu {

    // Win32 message that is sent when a system-menu command is chosen or requested from the
    // keyboard.
    private static final int WM_SYSCOMMAND = 0x0112;
    // System-command value for opening the window menu from the keyboard, which Alt+Space
    // triggers.
    private static final int SC_KEYMENU = 0xF100;

    // Index passed to GetWindowLongPtr and SetWindowLongPtr to read or replace the window
    // procedure.
    private static final int GWLP_WNDPROC = -4;

    private static WndProcCallback callback;
    private static Pointer originalWndProc;
    // Keyed by native window pointer, so each window is subclassed at most once. It also keeps
    // each JNA callback strongly reachable, because JNA drops the native stub of a callback object
    // once it is garbage collected.
    private static final Map<Pointer, WndProcCallback> CALLBACKS = new ConcurrentHashMap<>();

    private WinDisableAltSpaceMenu() {
    }

    /**
     *
     * @param comp component inside the window
     * @return Object - window pointer or null of window not found or an error occurred
     */
    @Nullable
    public static Object getWindowPointerByComponent(@Nonnull Component comp) {
        // A component not yet added to a window has no ancestor, so there is no native handle to
        // return.
        Window window = SwingUtilities.getWindowAncestor(comp);
        if (window == null) {
            return null;
        }
        // Any failure here, such as running headless, is mapped to null rather than propagated.
        try {
            // Native.getComponentPointer(window) only exists if (!GraphicsEnvironment.isHeadless()) 
            return Native.getComponentPointer(window);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     *
     * @param windowPointer native window pointer
     */
    public static void disableByWindow(@Nonnull Object windowPointer) {
        try {
            // Re-subclassing an already handled window would make the new callback forward to the
            // old callback, which adds a second layer.
            if (CALLBACKS.containsKey(windowPointer)) {
                return;
            }
            WinDef.HWND hwnd = new WinDef.HWND((Pointer) windowPointer);
            // store the original wind proc
            BaseTSD.LONG_PTR originalWndProcPtr = User32.INSTANCE.GetWindowLongPtr(hwnd, GWLP_WNDPROC);
            // Captured as a final local so this window's callback always chains to its own
            // previous procedure.
            final Pointer previousWndProc = originalWndProcPtr.toPointer();
            originalWndProc = previousWndProc;

            callback = (hWnd, uMsg, wParam, lParam) -> {
                if (uMsg == WM_SYSCOMMAND) {
                    // Windows uses the low four bits of wParam internally, so they are masked off
                    // before comparing. For example, 0xF105 & 0xFFF0 gives 0xF100, which matches
                    // SC_KEYMENU.
                    int command = wParam.intValue() & 0xFFF0;
                    if (command == SC_KEYMENU) {
                        // disable alt+space
                        return new WinDef.LRESULT(0);
                    }
                }
                // Every message other than the keyboard menu command goes unchanged to the
                // previous procedure, so normal window behaviour stays intact.
                return User32.INSTANCE.CallWindowProc(previousWndProc, hWnd, uMsg, wParam, lParam);
            };

            // set wind proc
            Pointer newProcPtr = CallbackReference.getFunctionPointer(callback);
            // The callback is stored before SetWindowLongPtr installs it, so it is already
            // referenced when Windows first calls it.
            CALLBACKS.put((Pointer) windowPointer, callback);
            User32.INSTANCE.SetWindowLongPtr(hwnd, GWLP_WNDPROC, newProcPtr);
        } catch (Throwable e) {
            // Failures are only logged, and the window keeps its current procedure.
            getLogger().log(Level.WARNING, "Unexpected error while disable alt+space menu", e);
        }
    }

    @Nonnull
    private static Logger getLogger() {
        return Logger.getLogger(WinDisableAltSpaceMenu.class.getName());
    }

    // JNA callback signature for a window procedure: handle, message id, wParam and lParam,
    // returning an LRESULT.
    public interface WndProcCallback extends Callback {
        WinDef.LRESULT callback(WinDef.HWND hWnd, int uMsg, WinDef.WPARAM wParam, WinDef.LPARAM lParam);
    }
}
