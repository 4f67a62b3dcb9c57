/*
 * Maps each constant to an icon loaded once, during class initialization, from a PNG resource
 * beside this class named after the lower-cased constant (BOOKMARK reads bookmark.png). get
 * returns the loaded icon, or an icon of size 0 by 0 that paints nothing when no icon was stored
 * for that constant.
 */
package ch.abacus.ulc.client.abareport.elpis.layout.icons;

import ch.abacus.java.annotation.Reviewed;

import java.awt.Component;
import java.awt.Graphics;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Bitmap icons with fixed size */
public enum DesignerIcon {
	LINK, CARRYOVER, KEYWORD, BOOKMARK, HIDDEN,
	BOOTH_SHRINK_GROW, H_SHRINK_GROW, V_SHRINK_GROW, STYLES, FORMATS, FILTER,
	;

	private static final Logger LOG = Logger.getLogger(DesignerIcon.class.getName());

	@Reviewed("CR-ABAVU-78")
	private static final Map<DesignerIcon, Icon> ICONS_MAP;

	/**
	 * Fallback returned by get. It has zero width and height, so layouts reserve no space for a
	 * missing icon.
	 */
	private static final Icon EMPTY = new Icon() {

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
		}

		@Override
		public int getIconWidth() {
			return 0;
		}

		@Override
		public int getIconHeight() {
			return 0;
		}
	};

	static {
		final Map<DesignerIcon, Icon> map = new HashMap<>();

		// Icons are loaded from PNG files with the same name as the enum names
		try {
			// Any exception ends the whole loop, so constants after the failing one also get no
			// entry and receive EMPTY from get.
			for (DesignerIcon value : DesignerIcon.values()) {
				map.put(value, new ImageIcon(DesignerIcon.class.getResource(value.name().toLowerCase() + ".png")));
			}
		} catch (Exception e) {
			if (LOG.isLoggable(Level.WARNING)) LOG.log(Level.WARNING, "Loading icon failed ", e);
		}
		// The map is wrapped read-only after loading, so the set of icons is fixed for the life of
		// the class.
		ICONS_MAP = Collections.unmodifiableMap(map);
	}

	@Nonnull
	public static Icon get(@Nonnull DesignerIcon icon) {
		return ICONS_MAP.getOrDefault(icon, EMPTY);
	}

}
