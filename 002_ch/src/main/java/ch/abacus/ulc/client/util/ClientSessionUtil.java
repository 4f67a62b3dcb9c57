/*
 * Replaces a static session state listener on each of two development runner classes, using
 * reflection and only when that class can be loaded. The new listener reacts to a session error by
 * calling Utilities.sessionError and then showing an error dialog with the session and its cause.
 * The two classes are checked independently, so either, both or neither may be set.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.java.ReflectionUtil;
import ch.abacus.ulc.client.AbacusLauncher;
import ch.abacus.ulc.client.Utilities;

import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.launcher.DefaultSessionStateListener;

/**
 * Sets the session state listener of the available development runner classes via reflection.
 */
public class ClientSessionUtil {

    private static final String DR_CLASS = "com.ulcjava.base.development.DevelopmentRunner";
    private static final String ABA_DR_CLASS = "ch.abacus.ulc.integrated.AbaDevelopmentRunner";

    /**
     * Installs a session state listener showing the error dialog on each available development runner class.
     */
    public static void initDevelopmentRunner() {
        if (ReflectionUtil.isClassAvailable(DR_CLASS)) {
            // The field is addressed by its name string, so it must match the runner class's
            // static field exactly.
            ReflectionUtil.setStaticField(DR_CLASS, "sSessionStateListener", new DefaultSessionStateListener() {
                @Override
                public void sessionError(UISession session, Throwable reason) {
                    // The error is recorded before the dialog is shown.
                    Utilities.sessionError();
                    AbacusLauncher.showErrorDialog(session, reason);
                }
            });
        }

        // Same listener for the second runner class, installed regardless of the first.
        if (ReflectionUtil.isClassAvailable(ABA_DR_CLASS)) {
            ReflectionUtil.setStaticField(ABA_DR_CLASS, "sSessionStateListener", new DefaultSessionStateListener() {
                @Override
                public void sessionError(UISession session, Throwable reason) {
                    Utilities.sessionError();
                    AbacusLauncher.showErrorDialog(session, reason);
                }
            });
        }
    }

}
