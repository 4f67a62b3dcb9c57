package ch.abacus.lib.awt;

import ch.abacus.java.ReflectionUtil;

import java.net.URL;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.ImageIcon;

public final class IconUtil {
    private static final Logger LOG = Logger.getLogger(IconUtil.class.getSimpleName());

    public static final ImageIcon ICO_ABACUS = new ImageIcon(IconUtil.class.getResource("default.png"));


    private IconUtil() {
    }

    /**
     * Helper method to load image icons as resources
     *
     * @param _Class the class that should be used to get the resource
     * @param _Res   the name of the resource
     * @return {@link #ICO_ABACUS} if the icon could not be found, otherwise the icon
     */
    @Nonnull
    public static ImageIcon getRes(@Nonnull final Class _Class, @Nonnull final String _Res) {
        // The name is resolved relative to the package of _Class unless it starts with "/".
        final URL url = _Class.getResource(_Res);
        if (url == null) {
            LOG.warning("Could not load '" + ReflectionUtil.getPackageName(_Class) + "." + _Res + "'");
            // Every missing resource yields this same shared instance.
            return ICO_ABACUS;
        }
        return new ImageIcon(url);
    }
}
