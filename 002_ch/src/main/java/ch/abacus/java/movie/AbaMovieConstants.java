/*
 * Holds shared map keys and a marker object, and locates a development module directory named by
 * the developmentserver.vaadinmodule system property. The property is read once when the class
 * loads, and HAS_DEV_VAADIN_MODULE tells whether it was non-empty. getDevVaadinWebApp builds on
 * getDevVaadinModule, and both throw IllegalStateException when the expected directory is missing.
 */
package ch.abacus.java.movie;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.SpecificObject;
import ch.abacus.java.StringUtil;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nonnull;

public final class AbaMovieConstants {

    private AbaMovieConstants() {
    }

    public static final SpecificObject ANY_VALUE = new SpecificObject();

    public static final String MOVIE_ID_KEY = "movie-id";
    public static final String MOVIE_ID_SCOPE_KEY = "movie-id-scope";

    private static final String DEV_VAADIN_MODULE_PROPERTY = "developmentserver.vaadinmodule";

    /**
     * Read once at class initialization; later changes to the system property are not seen.
     */
    private static final String DEV_VAADIN_MODULE = System.getProperty(DEV_VAADIN_MODULE_PROPERTY);

    public static final boolean HAS_DEV_VAADIN_MODULE = !StringUtil.isEmpty(DEV_VAADIN_MODULE);

    @Nonnull
    public static File getDevVaadinModule() {
        // With the property unset, new File(null) throws NullPointerException, so check
        // HAS_DEV_VAADIN_MODULE first.
        File ret = new File(DEV_VAADIN_MODULE);
        if (!ret.isDirectory()) {
            throw new IllegalStateException("Invalid " + DEV_VAADIN_MODULE_PROPERTY + " property. Path is not a directory: " + ret);
        }
        return ret;
    }

    @Nonnull
    public static String getDevVaadinWebApp() {
        File ret = new File(getDevVaadinModule(), "src/main/webapp");
        if (!ret.isDirectory()) {
            throw new IllegalStateException("Webapp not exists: " + ret);
        }
        try {
            // The canonical path resolves relative parts of the property value. IOException is
            // rethrown unchecked through ExceptionUtil.toUnchecked.
            return ret.getCanonicalPath();
        } catch (IOException e) {
            throw ExceptionUtil.toUnchecked(e, ret);
        }
    }
}
