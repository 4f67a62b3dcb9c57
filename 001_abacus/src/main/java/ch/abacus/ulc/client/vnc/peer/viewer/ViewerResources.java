/*
 * Static access point for viewer strings and icons, delegating every lookup to one shared
 * anonymous AbstractResources instance.
 */
package ch.abacus.ulc.client.vnc.peer.viewer;

import ch.abacus.ulc.client.vnc.peer.AbstractResources;

import javax.swing.ImageIcon;

public class ViewerResources {

    private static final AbstractResources INSTANCE = new AbstractResources() {};

    /**
     * Not instantiable; use the static methods.
     */
    private ViewerResources() {
    }

    public static String getString(final String key) {
        return INSTANCE.getString(key);
    }

    public static ImageIcon getIcon(final String name) {
        return INSTANCE.getIcon(name);
    }

}
