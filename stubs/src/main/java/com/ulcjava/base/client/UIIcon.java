// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An icon; created with its image (the bytes of an image file) or with the URL or class path
 * resource of one.
 */
public class UIIcon extends UIProxy {

    /**
     * The Swing icon.
     */
    public static class BasicIcon extends ImageIcon {

        private static final long serialVersionUID = 1L;

        private final transient UIIcon fIcon;

        public BasicIcon(UIIcon icon) {
            fIcon = icon;
        }

        public UIIcon getUIIcon() {
            return fIcon;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        BasicIcon icon = new BasicIcon(this);
        Object source = arguments != null && arguments.length > 0 ? arguments[0] : null;
        if (source instanceof byte[]) {
            icon.setImage(createImage((byte[]) source));
        } else if (source instanceof String) {
            ImageIcon loaded = load((String) source);
            if (loaded != null) {
                icon.setImage(loaded.getImage());
            }
        }
        return icon;
    }

    /** Decodes image data (PNG, GIF, JPEG) the server sent. */
    protected java.awt.Image createImage(byte[] data) {
        return new ImageIcon(data).getImage();
    }

    private static ImageIcon load(String location) {
        URL url = UIIcon.class.getClassLoader().getResource(location.startsWith("/") ? location.substring(1) : location);
        try {
            if (url == null && location.contains(":")) {
                url = new URL(location);
            }
        } catch (java.net.MalformedURLException e) {
            url = null;
        }
        return url == null ? null : new ImageIcon(url);
    }

    public BasicIcon getBasicIcon() {
        return (BasicIcon) getBasicObject();
    }
}
