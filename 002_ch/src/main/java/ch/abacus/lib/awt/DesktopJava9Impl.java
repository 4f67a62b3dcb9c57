/*
 * Installs a desktop quit handler entirely through reflection, so this class needs no compile-time
 * reference to the java.awt.desktop types added in Java 9. installQuitHandler first confirms that
 * the APP_QUIT_HANDLER action exists and is supported. It then builds a dynamic proxy for
 * java.awt.desktop.QuitHandler, backed by the nested QuitHandler, and registers it through
 * Desktop.setQuitHandler. On a quit request the handler cancels the quit and posts a
 * WINDOW_CLOSING event to the active window, leaving shutdown to that window's close handling.
 * With no active window, the quit goes ahead.
 */
package ch.abacus.lib.awt;

import java.awt.Desktop;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Java 9 specific implementations of java.awt.Desktop functions.
 */
final public class DesktopJava9Impl {

    private static final Logger LOG = Logger.getLogger(DesktopJava9Impl.class.getName());

    public static void installQuitHandler() throws Exception {

        Desktop.Action quitHandleAction;
        try {
            // valueOf throws IllegalArgumentException on runtimes that lack the constant, and that
            // is taken as the signal to skip installation.
            quitHandleAction = Desktop.Action.valueOf("APP_QUIT_HANDLER");
        } catch (IllegalArgumentException e) {
            LOG.warning("Skip install quit handler ; action not found: APP_QUIT_HANDLER");
            return;
        }

        if (!Desktop.getDesktop().isSupported(quitHandleAction)) {
            LOG.info("Skip install quit handler");
            return;
        }

        // Reflective failures are only logged, so the declared throws Exception can only come from
        // the Desktop calls above this block.
        try {

            Class<?> quitHandlerClass = Class.forName("java.awt.desktop.QuitHandler");
            Method setQuitHandler = Desktop.class.getMethod("setQuitHandler", quitHandlerClass);

            Class<?> quitResponseClass = Class.forName("java.awt.desktop.QuitResponse");
            Method cancelQuit = quitResponseClass.getMethod("cancelQuit");

            // cancelQuit is resolved once and shared by every event, whereas performQuit is looked
            // up each time it is needed.
            QuitHandler quitHandler = new QuitHandler(quitResponseClass, cancelQuit);

            Object quitHandlerProxy = Proxy.newProxyInstance(
                    DesktopJava9Impl.class.getClassLoader(),
                    new Class<?>[]{quitHandlerClass},
                    quitHandler);
            setQuitHandler.invoke(Desktop.getDesktop(), quitHandlerProxy);

            LOG.info("Quit handler installed");

        } catch (Exception e) {
            // Catch and log all exceptions as warning instead of throwing them.
            LOG.log(Level.WARNING, "Unexpected error while install quit handler", e);
        }

    }

    /**
     * Receives every call made on the proxy and returns null in all cases.
     */
    private static class QuitHandler implements InvocationHandler {
        private final Class<?> quitResponseClass;
        private final Method cancelQuit;

        private QuitHandler(Class<?> quitResponseClass, Method cancelQuit) {
            this.quitResponseClass = quitResponseClass;
            this.cancelQuit = cancelQuit;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                // The QuitHandler callback passes the event first and the QuitResponse second, so
                // the response is read from index 1.
                if (args.length > 1) {
                    Object response = args[1];
                    if (quitResponseClass.isAssignableFrom(response.getClass())) {
                        Window activeWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
                        if (activeWindow == null) {
                            // No window can receive a close event, so the quit proceeds.
                            quitResponseClass.getMethod("performQuit").invoke(response);
                            return null;
                        }
                        LOG.info("Cancel quit event");
                        // Cancelling before posting the close event keeps the runtime from exiting
                        // while the active window handles the close request.
                        cancelQuit.invoke(response);
                        // Instead of quitting directly, a window closing event is posted for the active window,
                        // as if its close button had been clicked.
                        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(
                                activeWindow, WindowEvent.WINDOW_CLOSING));
                    } else {
                        LOG.warning("Skip process quit event ; unexpected argument instance: " + response.getClass());
                    }
                } else {
                    LOG.warning("Skip process quit event ; unexpected argument count");
                }
            } catch (Exception e) {
                // Catch and log all exceptions as warning instead of throwing them.
                LOG.log(Level.WARNING, "Unexpected error while handle quit event", e);
            }
            return null;
        }
    }
}
