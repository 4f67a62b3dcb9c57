// Stand-in for the VNC viewer library (com.glavsoft.viewer), written from the project's callers (see VNCViewer).
package com.glavsoft.viewer.swing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/** The viewer's window helpers. */
public class Utils {

    /** The viewer's icons, 16 and 32 pixels: a screen, drawn. */
    public static List<Image> getApplicationIcons() {
        List<Image> icons = new ArrayList<>();
        for (int size : new int[] {16, 32}) {
            BufferedImage icon = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = icon.createGraphics();
            g.setColor(Color.DARK_GRAY);
            g.fillRect(0, size / 8, size, size * 5 / 8);
            g.fillRect(size * 3 / 8, size * 3 / 4, size / 4, size / 4);
            g.setColor(new Color(0x4f8fd0));
            g.fillRect(size / 8, size / 4, size * 3 / 4, size * 3 / 8);
            g.dispose();
            icons.add(icon);
        }
        return icons;
    }

    public static void decorateDialog(Window window) {
        window.setIconImages(getApplicationIcons());
    }

    public static void centerWindow(Window window) {
        window.setLocationRelativeTo(null);
    }
}
