/*
 * Reaches the java.awt.Taskbar API only through reflection, so callers get false or null instead
 * of an error when the API is missing or unusable. Class loading runs init() once; it resolves the
 * Taskbar class, its Feature and State enums and every needed method, and sets INIT only if all of
 * them resolve. Each public call fetches the taskbar instance anew through getTaskbar(), which
 * yields null while INIT is false, then invokes the stored Method on it and logs failures at INFO
 * level. The nested Feature and State enums are mapped to the platform enums by constant name.
 */
package ch.abacus.lib.awt;

import ch.abacus.java.ObjectUtil;
import ch.abacus.java.annotation.Reviewed;

import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.Taskbar;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implements the taskbar functionality in a compatible way to java 9 and earlier.
 */
@Reviewed("CR-ATK-212")
public final class TaskbarJava9Impl {

    /**
     * Declared before INIT because init() logs through it during static initialization; placed
     * below, it would still be null then.
     */
    private static final Logger LOG = Logger.getLogger(TaskbarJava9Impl.class.getName());
    /**
     * Static initializers run in textual order, so this call fills the fields below; they must
     * keep having no initializer, or it would overwrite what init() stored.
     */
    private static boolean INIT = init();

    /**
     * Raw enum class types let Enum.valueOf and getMethod take the reflected Feature and State
     * types.
     */
    private static Class<? extends Enum> FEATURE_CLASS;
    private static Class<? extends Enum> STATE_CLASS;
    private static Method GET_TASKBAR_METHOD;
    private static Method IS_SUPPORTED;
    private static Method REQUEST_USER_ATTENTION;
    private static Method REQUEST_WINDOW_USER_ATTENTION;
    private static Method SET_MENU;
    private static Method SET_ICON_IMAGE;
    private static Method GET_ICON_IMAGE;
    private static Method SET_ICON_BADGE;
    private static Method SET_WINDOW_ICON_BADGE;
    private static Method SET_PROGRESS_VALUE;
    private static Method SET_WINDOW_PROGRESS_VALUE;
    private static Method SET_WINDOW_PROGRESS_STATE;

    /**
     * Returns true only after both nested types are confirmed enums and all twelve methods
     * resolve; an early return leaves later fields null, but they are never invoked because
     * getTaskbar() returns null first.
     */
    private static boolean init() {
        try {
            final Class<?> taskbarClass = Class.forName("java.awt.Taskbar");

            // Nested types are loaded by their binary name, with '$' between outer and inner
            // class.
            final Class<?> featureClass = Class.forName("java.awt.Taskbar$Feature");
            if (!Enum.class.isAssignableFrom(featureClass)) {
                LOG.info("Feature is not a enum");
                return false;
            }
            FEATURE_CLASS = (Class) ObjectUtil.capture(featureClass);

            Class<?> stateClass = Class.forName("java.awt.Taskbar$State");
            if (!Enum.class.isAssignableFrom(stateClass)) {
                LOG.info("State is not a enum");
                return false;
            }
            STATE_CLASS = (Class) ObjectUtil.capture(stateClass);
            GET_TASKBAR_METHOD = taskbarClass.getMethod("getTaskbar");
            // Parameter types must match the declared signature exactly, so the reflected enum
            // classes are used here and for setWindowProgressState.
            IS_SUPPORTED = taskbarClass.getMethod("isSupported", FEATURE_CLASS);
            REQUEST_USER_ATTENTION = taskbarClass.getMethod("requestUserAttention", boolean.class, boolean.class);
            REQUEST_WINDOW_USER_ATTENTION = taskbarClass.getMethod("requestWindowUserAttention", Window.class);
            SET_MENU = taskbarClass.getMethod("setMenu", PopupMenu.class);
            SET_ICON_IMAGE = taskbarClass.getMethod("setIconImage", Image.class);
            GET_ICON_IMAGE = taskbarClass.getMethod("getIconImage");
            SET_ICON_BADGE = taskbarClass.getMethod("setIconBadge", String.class);
            SET_WINDOW_ICON_BADGE = taskbarClass.getMethod("setWindowIconBadge", Window.class, Image.class);
            SET_PROGRESS_VALUE = taskbarClass.getMethod("setProgressValue", int.class);
            SET_WINDOW_PROGRESS_VALUE = taskbarClass.getMethod("setWindowProgressValue", Window.class, int.class);
            SET_WINDOW_PROGRESS_STATE = taskbarClass.getMethod("setWindowProgressState", Window.class, STATE_CLASS);

            return true;
        } catch (ClassNotFoundException | ClassCastException | NoSuchMethodException exception) {
            // A missing class or method means the running platform lacks this API, so it is logged
            // briefly and init() returns false.
            LOG.info(String.valueOf(exception));
        } catch (Exception exception) {
            // Any other failure, such as a SecurityException from getMethod, also yields false,
            // logged with its stack trace.
            LOG.log(Level.INFO, "Unexpected error", exception);
        }
        return false;
    }

    /**
     * Like every setter below, returns true only when a taskbar instance exists and the reflected
     * call returned normally.
     */
    public static boolean requestUserAttention(boolean enabled, boolean critical) {
        return invokeVoid(REQUEST_USER_ATTENTION, enabled, critical);
    }

    public static boolean requestWindowUserAttention(Window w) {
        return invokeVoid(REQUEST_WINDOW_USER_ATTENTION, w);
    }

    public static boolean setProgressValue(int value) {
        return invokeVoid(SET_PROGRESS_VALUE, value);
    }

    public static boolean setMenu(PopupMenu menu) {
        return invokeVoid(SET_MENU, menu);
    }

    public static boolean setIconImage(Image image) {
        return invokeVoid(SET_ICON_IMAGE, image);
    }

    @Nullable
    public static Image getIconImage() {
        // Null when there is no taskbar, the call fails, or the platform itself returns no image.
        return invoke(GET_ICON_IMAGE);
    }

    public static boolean setIconBadge(String badge) {
        return invokeVoid(SET_ICON_BADGE, badge);
    }

    public static boolean setWindowIconBadge(Window w, Image badge) {
        return invokeVoid(SET_WINDOW_ICON_BADGE, w, badge);
    }

    public static boolean setWindowProgressValue(Window w, int value) {
        return invokeVoid(SET_WINDOW_PROGRESS_VALUE, w, value);
    }

    public static boolean setWindowProgressState(Window w, TaskbarJava9Impl.State state) {
        // The own State is translated by name; if getState finds no match, null is passed on as
        // the state argument.
        return invokeVoid(SET_WINDOW_PROGRESS_STATE, w, getState(state));
    }

    public static boolean setWindowProgressState(Window w, Taskbar.State state) {
        return invokeVoid(SET_WINDOW_PROGRESS_STATE, w, state);
    }

    public static boolean isSupported(@Nonnull Taskbar.Feature feature) {
        // Taskbar.Feature already is the platform enum, so it only needs widening to Enum.
        return isSupported((Enum<?>)feature);
    }

    public static boolean isSupported(@Nonnull TaskbarJava9Impl.Feature feature) {
        final Enum<?> feat = getFeature(feature);
        // Null means INIT is false or the platform has no constant of that name, so the feature
        // counts as unsupported.
        if (feat == null) {
            return false;
        }
        return isSupported(feat);
    }

    private static boolean isSupported(@Nonnull Enum<?> feature) {
        final Object taskbar = getTaskbar();
        if (taskbar == null) {
            return false;
        }

        try {
            // Method.invoke returns an Object; the cast to Boolean then unboxes for the boolean
            // result.
            return (Boolean) IS_SUPPORTED.invoke(taskbar, feature);
        } catch (ClassCastException | IllegalAccessException | InvocationTargetException e) {
            LOG.log(Level.INFO, null, e);
        }
        return false;
    }

    private static boolean invokeVoid(@Nonnull Method method, Object... args) {
        try {
            final Object taskbar = getTaskbar();
            if (taskbar == null) {
                LOG.info("Skip invoke " + method + " because no taskbar");
                return false;
            }
            // The return value is discarded, since these Taskbar methods are void; Method.invoke
            // unboxes the boxed primitive arguments.
            method.invoke(taskbar, args);
            return true;
        } catch (IllegalAccessException | InvocationTargetException e) {
            LOG.log(Level.INFO, "Could not invoke " + method, e);
        }
        return false;
    }

    @Nullable
    private static <V> V invoke(@Nonnull Method method, Object... args) {
        try {
            final Object taskbar = getTaskbar();
            if (taskbar == null) {
                LOG.info("Skip invoke " + method + " because no taskbar");
                return null;
            }
            // For GET_ICON_IMAGE the reflected result is an Image or null, handed back as the
            // caller's type V.
            return ObjectUtil.capture(method.invoke(taskbar, args));
        } catch (IllegalAccessException | InvocationTargetException e) {
            LOG.log(Level.INFO, "Could not invoke " + method, e);
        }
        return null;
    }

    @Nullable
    private static Object getTaskbar() {
        // Guards against invoking GET_TASKBAR_METHOD while it may still be null.
        if (!INIT) {
            return null;
        }

        try {
            // getTaskbar is static, hence the null receiver; the instance is not cached.
            // Taskbar.getTaskbar throws UnsupportedOperationException on platforms without taskbar
            // support, which reflection wraps in InvocationTargetException, so this ends as null.
            return GET_TASKBAR_METHOD.invoke(null);
        } catch (IllegalAccessException | InvocationTargetException e) {
            LOG.log(Level.INFO, "Could not get taskbar", e);
        }
        return null;
    }

    @Nullable
    private static Enum<?> getFeature(@Nonnull TaskbarJava9Impl.Feature feature) {
        if (!INIT) {
            return null;
        }

        try {
            // String.valueOf gives the constant name, e.g. Feature.ICON_IMAGE becomes "ICON_IMAGE"
            // and maps to Taskbar.Feature.ICON_IMAGE; a name the platform lacks throws
            // IllegalArgumentException.
            return Enum.valueOf((Class)ObjectUtil.capture(FEATURE_CLASS), String.valueOf(feature));
        } catch (IllegalArgumentException e) {
            LOG.log(Level.INFO, "Could not get feature " + feature, e);
        }
        return null;
    }

    @Nullable
    private static Enum<?> getState(@Nonnull TaskbarJava9Impl.State state) {
        if (!INIT) {
            return null;
        }

        try {
            // Same name-based mapping as getFeature, here into the platform's State enum.
            return Enum.valueOf((Class)ObjectUtil.capture(STATE_CLASS), String.valueOf(state));
        } catch (IllegalArgumentException e) {
            LOG.log(Level.INFO, "Could not get state " + state, e);
        }
        return null;
    }

    /**
     * Constant names must equal those of java.awt.Taskbar.Feature, since getFeature matches by
     * name.
     */
    public enum Feature {
        ICON_BADGE_TEXT, ICON_BADGE_NUMBER, ICON_BADGE_IMAGE_WINDOW,
        ICON_IMAGE,
        MENU,
        PROGRESS_STATE_WINDOW, PROGRESS_VALUE, PROGRESS_VALUE_WINDOW,
        USER_ATTENTION, USER_ATTENTION_WINDOW
    }

    /**
     * Constant names must equal those of java.awt.Taskbar.State, since getState matches by name.
     */
    public enum State {
        OFF, NORMAL, PAUSED, INDETERMINATE, ERROR
    }
}
