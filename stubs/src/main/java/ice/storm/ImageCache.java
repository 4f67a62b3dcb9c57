// Stand-in for the embedded HTML browser library (ice.*), written from the project's callers.
package ice.storm;

import ice.util.alg.Session;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** Images of a session by name (a URL or a file path); subclasses may resolve names their way. */
public class ImageCache {

    private final Session session;
    private final Map<String, Image> images = new HashMap<>();

    public ImageCache(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    /** Makes the cache the session's image cache. */
    public static void set(Session session, ImageCache cache) {
        session.put(ImageCache.class, cache);
    }

    public static ImageCache get(Session session) {
        ImageCache cache = session.get(ImageCache.class);
        if (cache == null) {
            cache = new ImageCache(session);
            set(session, cache);
        }
        return cache;
    }

    /** The image of a URL or file name; null when the name is neither. */
    public Image getImage(String name) {
        if (name == null) {
            return null;
        }
        return images.computeIfAbsent(name, n -> {
            try {
                return Toolkit.getDefaultToolkit().createImage(new URL(n));
            } catch (MalformedURLException e) {
                File f = new File(n);
                return f.isFile() ? Toolkit.getDefaultToolkit().createImage(f.getPath()) : null;
            }
        });
    }
}
