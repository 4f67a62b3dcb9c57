package ch.abacus.ulc.client.vnc.peer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

/**
 * Helper class for locating resources relative to the package of the concrete subclass.
 *
 * <p>Application messages are looked up in the "messages" bundle of the package in which the
 * concrete implementation class was declared.
 *
 * <p>The {@link #getResourceAsStream} and {@link #getIcon} methods make it possible locate
 * resources in the "images" subdirectory underneath the package in which the concrete
 * implementation class was declared.
 */
public abstract class AbstractResources
{
    private static final Logger logger = Logger.getLogger(AbstractResources.class.getName());

    /**
     * Assigned during construction, before subclass fields are set. A missing bundle makes the
     * constructor throw MissingResourceException.
     */
    private ResourceBundle bundle = getBundle();

    private ResourceBundle getBundle()
    {
        showClassPath();
        final String className = getClass().getName();
        final int lastDotAt = className.lastIndexOf('.');
        // For "a.b.PeerResources" this gives "a.b.messages". With no package, lastDotAt is -1 and
        // the name is just "messages".
        final String bundleName = className.substring(0, lastDotAt + 1) + "messages";
        return ResourceBundle.getBundle(bundleName);
    }

    public String getString(final String key)
    {
        showClassPath();
        return bundle.getString(key);
    }

    public final ImageIcon getIcon(final String name)
    {
        showClassPath();
        final String key = "images/" + name;
        // Resolved relative to the concrete class's package, so "x.png" means the file
        // "images/x.png" beside that class.
        final URL res = getClass().getResource(key);
        if (null == res) {
            throw new MissingResourceException("Icon resource not found: " + key, getClass().getName(), key);
        }
        return new ImageIcon(res);
    }

    private void showClassPath()
    {
        String path = System.getProperty( "java.class.path" );
        System.out.print(path);
        System.out.println();
    }

    public InputStream getResourceAsStream(String resource)
    {
        showClassPath();
        resource = "images/" + resource;
        final URL res = getClass().getResource(resource);
        if (null == res) {
            throw new MissingResourceException("Resource not found: " + resource, getClass().getName(), resource);
        }
        // A missing resource throws, but one that exists and cannot be opened yields null; callers
        // must handle both cases.
        try {
            return res.openStream();
        }
        catch (IOException e) {
            logger.info("Cannot open resource stream: " + resource);
            return null;
        }
    }
}
