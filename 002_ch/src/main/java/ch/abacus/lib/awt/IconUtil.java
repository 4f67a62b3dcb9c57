/*
 * Static icon helpers around three kinds of shared state: a fallback icon, a set of image format
 * names that ImageIO can read, and a concurrent key-to-icon cache. The format set is filled once
 * when the class loads. Resource lookup falls back to the default icon instead of returning null.
 * PNG preview bytes come from files that pass the existence, regular-file and format checks before
 * decoding.
 */
package ch.abacus.lib.awt;

import ch.abacus.java.FileUtil;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.io.ByteArrayOutputStream;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public final class IconUtil {

    private static final Logger LOG = Logger.getLogger(IconUtil.class.getSimpleName());

    /**
     * requireNonNull makes class initialization fail if default.png cannot be found next to this
     * class.
     */
    public static final ImageIcon ICO_ABACUS = new ImageIcon(Objects.requireNonNull(IconUtil.class.getResource("default.png")));

    private static final HashSet<String> SUPPORTED_IMAGE_TYPES_READ = new HashSet<>();

    static {
        SUPPORTED_IMAGE_TYPES_READ.addAll(Arrays.asList(ImageIO.getReaderFormatNames()));
    }

    public static boolean isReadableImageFile(@Nullable File file) {
        if (file == null) {
            return false;
        }
        // The HashSet lookup is case-sensitive, so a match depends on the extension text exactly
        // as FileUtil returns it.
        return SUPPORTED_IMAGE_TYPES_READ.contains(FileUtil.getExtensionFromFile(file));
    }

    /**
     * Icons the client made itself (e.g. shell icons of local files), by key.
     */
    private static final Map<String, ImageIcon> CACHED_ICONS = new ConcurrentHashMap<>();

    private IconUtil() {
    }

    /**
     * Keeps the icon under the key, replacing an earlier one.
     */
    public static void putCachedIcon(@Nonnull String key, @Nonnull ImageIcon icon) {
        CACHED_ICONS.put(key, icon);
    }

    @Nullable
    public static ImageIcon getCachedIcon(@Nonnull String key) {
        return CACHED_ICONS.get(key);
    }

    @Nonnull
    public static ImageIcon getRes(@Nonnull Class<?> cls, @Nonnull String name) {
        URL url = cls.getResource(name);
        if (url == null) {
            // Logs the missing resource and returns the shared default icon, so callers always get
            // a usable icon.
            LOG.warning("Could not load '" + ReflectionUtil.getPackageName(cls) + "." + name + "'");
            return ICO_ABACUS;
        }
        return new ImageIcon(url);
    }

    @Nullable
    public static byte[] getPreviewBufferPNG(@Nullable File file, Integer size) {

        if (file == null) {
            return null;
        }

        if (!file.exists() || !file.isFile()) {
            return null;
        }

        if (!isReadableImageFile(file)) {
            return null;
        }

        try {

            // size is unboxed here, so it must not be null.
            PreviewImageIcon icon = new PreviewImageIcon(ImageIO.read(file), size.intValue());

            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            icon.writePNGBuffer(bout);

            return bout.toByteArray();

        } catch (IOException ex) {
            // Read and write failures give null, the same result as a missing or unsupported file.
            return null;
        }
    }
}
