package ch.abacus.lib.awt;

import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.Reviewed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Window;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * This class is used to carry out certain functionality in OSX. We have it for compilation and testing on various platforms but only
 * works on OSX. So we have written it via reflection and not using a direct import of apple's required classes.
 */
@RestrictedTo({
		"ch.abacus.ulc.client.desktop.TaskbarFacade",
		"ch.abacus.ulc.client.UIAFrame",
		"ch.abacus.ulc.client.UIALnfInitializerCloud"
})
@Reviewed("CR-ATK-212")
public final class OSXApplicationUtil {

	private static final Logger	LOG	= Logger.getLogger(OSXApplicationUtil.class.getName());

	/** caching dock icon */
	private static BufferedImage DOCK_ICON;

	private static boolean DOCK_ICON_INITIALIZED;

	/** caching application instance */
	private static Object APPLICATION;

	/** caching application class */
	private static Class<?> APPLICATION_CLASS;

	private static boolean APPLICATION_INITIALIZED;

	/** caching SetDockIconImage Method */
	private static Method SET_DOCK_ICON_IMAGE_METHOD;

	private static boolean SET_DOCK_ICON_IMAGE_METHOD_INITIALIZED;

	/** caching SetWindowCanFullscreen Method */
	private static Method SET_WINDOW_CAN_FULL_SCREEN_METHOD;

	private static boolean SET_WINDOW_CAN_FULL_SCREEN_METHOD_INITIALIZED;

	private OSXApplicationUtil() {
	}

	/**
	 * This gets the application object via reflection. It should only be called if this call is running on OSX.
	 * @return maybe null
	 * @throws Throwable if something went wrong with the reflection, e.g. when called on non OSX systems
	 */
	@Nullable
	private static Object getApplicationLegacy() throws Throwable {
		// The flag is set before the lookup, so a lookup that throws, for example off OSX, is
		// never retried. Later calls return the cached null instead.
		if (!APPLICATION_INITIALIZED) {
			APPLICATION_INITIALIZED = true;
			APPLICATION_CLASS = Class.forName("com.apple.eawt.Application");
			final Method getApplication = APPLICATION_CLASS.getDeclaredMethod("getApplication");
			APPLICATION = getApplication.invoke(null);
		}
		return APPLICATION;
	}
	/**
	 * Makes the actual call to jump in with the dock icon
	 */
	public static void requestUserAttentionLegacy(final boolean _Critical) {
		try {
			final Object application = getApplicationLegacy();
			if (null == application) {
				return;
			}
			// This method is looked up on every call and is not cached.
			final Method requestUserAttention = APPLICATION_CLASS.getDeclaredMethod("requestUserAttention", boolean.class);
			requestUserAttention.invoke(application, _Critical);
		} catch (final Throwable e) {
			// Failures are logged and never thrown to the caller.
			LOG.log(Level.SEVERE, "Could not request user attention", e);
		}
	}

	public static boolean hasDockIcon(boolean hasTaskbarJava9Support) {
		return null != getDockIcon(hasTaskbarJava9Support);
	}
	/**
	 * this gets the dock icon for OSX systems.
	 * @return maybe null if running not on OSX
	 */
	@Nullable
	private static BufferedImage getDockIcon(boolean hasTaskbarJava9Support) {
		// The icon is fetched only once. The flag passed on the first call decides the source, and
		// later calls get that cached image whatever flag they pass. A failure caches null for
		// good.
		if (!DOCK_ICON_INITIALIZED) {
			DOCK_ICON_INITIALIZED = true;
			try {
				Image dockImage = null;

				if (hasTaskbarJava9Support) {
					if (TaskbarJava9Impl.isSupported(TaskbarJava9Impl.Feature.ICON_IMAGE)) {
						dockImage = TaskbarJava9Impl.getIconImage();
					}
				} else {
					dockImage = getDockIconLegacy();
				}

				// The copy keeps an unmodified original, which every progress drawing starts from
				// and which hideProgress restores.
				DOCK_ICON = createCopy(dockImage);
			} catch (final Throwable e) {
				LOG.log(Level.SEVERE, "Could not get dock icon", e);
			}
		}
		return DOCK_ICON;
	}

	/**
	 * @return the dock icon or null
	 */
	@Nullable
	private static Image getDockIconLegacy() throws Throwable {
		final Object application = getApplicationLegacy();
		if (application == null) {
			return null;
		}
		final Method getDockIconImageM = APPLICATION_CLASS.getDeclaredMethod("getDockIconImage");
		return (Image) getDockIconImageM.invoke(application);
	}

	/**
	 * makes a copy of the passed in image
	 * @param _Image the image, may be null
	 * @return the newly created image, or null if no image was passed
	 */
	@Nullable
	private static BufferedImage createCopy(@Nullable final Image _Image) {
		if (_Image == null) {
			return null;
		}
		final int width = _Image.getWidth(null);
		final int height = _Image.getHeight(null);
		final BufferedImage ret = ImageUtil.createImage(width, height, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2d = ret.createGraphics();
		g2d.drawImage(_Image, null, null);
		return ret;
	}

	/**
	 * Sets the dock icon, either via the Java 9 taskbar API or the legacy Apple API
	 */
	private static boolean setDockIcon(final boolean hasTaskbarJava9Support, final BufferedImage _Image) {
		try {
			if (hasTaskbarJava9Support) {
				// Without ICON_IMAGE support nothing is set, and there is no fallback to the
				// legacy API.
				if (TaskbarJava9Impl.isSupported(TaskbarJava9Impl.Feature.ICON_IMAGE)) {
					TaskbarJava9Impl.setIconImage(_Image);
					return true;
				}
			} else {
				return setDockIconLegacy(_Image);
			}
		} catch (final Throwable e) {
			LOG.log(Level.SEVERE, "Could not set dock icon", e);
		}
		return false;
	}

	/**
	 * Sets a certain image as the dock icon
	 */
	private static boolean setDockIconLegacy(final BufferedImage _Image) throws Throwable {
		final Object application = getApplicationLegacy();
		if (application == null) {
			return false;
		}
		// Same no-retry rule as the application lookup: a failed getDeclaredMethod leaves the
		// method null for good.
		if (!SET_DOCK_ICON_IMAGE_METHOD_INITIALIZED) {
			SET_DOCK_ICON_IMAGE_METHOD_INITIALIZED = true;
			SET_DOCK_ICON_IMAGE_METHOD = APPLICATION_CLASS.getDeclaredMethod("setDockIconImage", Image.class);
		}
		if (SET_DOCK_ICON_IMAGE_METHOD != null) {
			SET_DOCK_ICON_IMAGE_METHOD.invoke(application, _Image);
			return true;
		}
		return false;
	}

	@Nullable
	private static DockIcon createDockIcon(final boolean hasTaskbarJava9Support) {
		// Each progress update paints onto a fresh ARGB copy of the cached original, so bars from
		// earlier updates never pile up.
		final BufferedImage org = getDockIcon(hasTaskbarJava9Support);

		if (org == null) {
			return null;
		}
		final BufferedImage ret = ImageUtil.createImage(org.getWidth(), org.getHeight(), BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g2 = ret.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.drawImage(org, null, null);
		return new DockIcon(ret, g2);
	}

	public static boolean setProgress(final boolean hasTaskbarJava9Support, final boolean _Indeterminate, final double _Progress, @Nonnull final Color _Color) {
		try {
			// This call and the one inside createDockIcon return the same cached image.
			final BufferedImage org = getDockIcon(hasTaskbarJava9Support);

			if (org == null) {
				return false;
			}
			final DockIcon newIcon = createDockIcon(hasTaskbarJava9Support);
			if (null == newIcon) {
				return false;
			}
			if (_Indeterminate) {
				return setProgressIndeterminateImpl(hasTaskbarJava9Support, org, newIcon, _Color);
			}
			return setProgressImpl(hasTaskbarJava9Support, org, newIcon, _Progress, _Color);
		} catch (final Throwable e) {
			LOG.log(Level.SEVERE, "Could not set progress icon", e);
		}
		return false;
	}

	private static boolean setProgressIndeterminateImpl(final boolean hasTaskbarJava9Support, @Nonnull final BufferedImage org, @Nonnull final DockIcon newIcon, @Nonnull final Color _Color) {
		// progress to draw

		final int progressHeight = (int)(org.getHeight() * 0.13);

		final int xInset = (int)(org.getWidth() * 0.05);
		final int yInset = (int)(org.getHeight() * 0.15);
		final int width = org.getWidth() - (xInset * 2);

		final int y = org.getHeight() - progressHeight - yInset;

		final Shape rect = new RoundRectangle2D.Double(xInset, y,
				width, progressHeight, progressHeight, progressHeight);

		// The border lies 1 px outside the rect on every side, so drawing both gives a double
		// outline.
		final Shape border = new RoundRectangle2D.Double(xInset - 1, y - 1,
				width + 2, progressHeight + 2, progressHeight + 2, progressHeight + 2);

		// background
		final Color brighter = Color.GRAY.brighter().brighter();
		// Alpha 85 of 255 keeps the track about one third opaque, so the icon shows through.
		final Color backGround = new Color(brighter.getRed(), brighter.getGreen(), brighter.getBlue(), 85);

		newIcon.m_Graphics2D.setColor(backGround);
		newIcon.m_Graphics2D.fill(rect);

		// paint progress

		// oh so shiny
		final Paint paint = new GradientPaint(xInset + 1, y + 1, _Color.brighter(), xInset + 1, y + progressHeight - 1,
				_Color.darker().darker());

		newIcon.m_Graphics2D.setPaint(paint);

		// With width 116, stripeLen is 11. offX runs 8, 30, 52, 74, 96 while below 97, giving five
		// stripes. Each stripe is a parallelogram slanted right by stripeLen.
		final int stripeLen = width / 10;
		final int stripeShift = stripeLen;
		for (int offX = progressHeight / 2; offX < width - stripeLen - progressHeight / 2; offX += 2 * stripeLen) {
			final Polygon p = new Polygon();

			p.addPoint(xInset + offX, y);
			p.addPoint(xInset + offX + stripeLen, y);
			p.addPoint(xInset + offX + stripeLen + stripeShift, y + progressHeight);
			p.addPoint(xInset + offX + stripeShift, y + progressHeight);

			newIcon.m_Graphics2D.fillPolygon(p);
		}

		// shine
		final Color shiny = new Color(255, 255, 255, 200);
		newIcon.m_Graphics2D.setPaint(shiny);
		// With progressHeight 16 this is a 3 px band starting 1 px below the top of the bar.
		newIcon.m_Graphics2D.fillRect(xInset, y + progressHeight / 10, width, (progressHeight / 10) * 3);

		// draw borders
		newIcon.m_Graphics2D.setColor(Color.GRAY.darker().darker());
		newIcon.m_Graphics2D.draw(rect);
		newIcon.m_Graphics2D.draw(border);
		return setDockIcon(hasTaskbarJava9Support, newIcon.m_Image);
	}

	private static boolean setProgressImpl(final boolean hasTaskbarJava9Support, @Nonnull final BufferedImage org, @Nonnull final DockIcon newIcon, final double _Progress, @Nonnull final Color _Color) {
		// progress to draw

		final int progressHeight = (int) (org.getHeight() * 0.13);

		final int xInset = (int)(org.getWidth() * 0.05);
		final int yInset = (int)(org.getHeight() * 0.15);
		final int width = org.getWidth() - (xInset * 2);

		final int y = org.getHeight() - progressHeight - yInset;

		final Shape rect = new RoundRectangle2D.Double(xInset, y,
				width, progressHeight, progressHeight, progressHeight);

		final Shape border = new RoundRectangle2D.Double(xInset - 1, y - 1,
				width + 2, progressHeight + 2, progressHeight + 2, progressHeight + 2);

		// _Progress is a fraction of the inner width. For example, 0.5 with width 116 gives 57 px.
		final Shape progress = new RoundRectangle2D.Double(xInset + 1, y + 1,
				(width - 2) * _Progress, progressHeight - 1, progressHeight - 2, progressHeight - 1);

		// background
		final Color brighter = Color.GRAY.brighter().brighter();
		final Color backGround = new Color(brighter.getRed(), brighter.getGreen(), brighter.getBlue(), 85);

		newIcon.m_Graphics2D.setColor(backGround);
		newIcon.m_Graphics2D.fill(rect);

		// paint progress

		// oh so shiny
		final Paint paint = new GradientPaint(xInset + 1, y + 1, _Color.brighter(), xInset + 1, y + progressHeight - 1,
				_Color.darker().darker());

		newIcon.m_Graphics2D.setPaint(paint);
		newIcon.m_Graphics2D.fill(progress);

		// draw borders
		newIcon.m_Graphics2D.setColor(Color.GRAY.darker().darker());
		newIcon.m_Graphics2D.draw(rect);
		newIcon.m_Graphics2D.draw(border);
		return setDockIcon(hasTaskbarJava9Support, newIcon.m_Image);
	}

	/**
	 * Hides the progress for the dock icon
	 */
	public static boolean hideProgress(final boolean hasTaskbarJava9Support) {
		// This restores the unmodified cached original, which drops any drawn progress.
		final BufferedImage org = getDockIcon(hasTaskbarJava9Support);

		if (org == null) {
			return false;
		}
		return setDockIcon(hasTaskbarJava9Support, org);
	}

	/**
	 * Sets whether the specified window may enter full screen mode
	 */
	public static void setWindowCanFullScreenLegacy(@Nonnull final Window _Window, final boolean _FullscreenOn) {
		try {
			final Method fullScreenUtilities = getWindowCanFullScreenMethodLegacy();
			if (fullScreenUtilities != null) {
				// The method is static, so the target is null.
				fullScreenUtilities.invoke(null, _Window, _FullscreenOn);
			}
		} catch (final Throwable e) {
			LOG.log(Level.SEVERE, String.format("Could not set fullscreen on window %s", _Window), e);
		}
	}

	@Nullable
	private static Method getWindowCanFullScreenMethodLegacy() throws Throwable {
		// Same no-retry rule: off OSX the first Class.forName throws and every later call returns
		// null.
		if (!SET_WINDOW_CAN_FULL_SCREEN_METHOD_INITIALIZED) {
			SET_WINDOW_CAN_FULL_SCREEN_METHOD_INITIALIZED = true;
			final Class<?> clazz = Class.forName("com.apple.eawt.FullScreenUtilities");
			SET_WINDOW_CAN_FULL_SCREEN_METHOD = clazz.getMethod("setWindowCanFullScreen", new Class<?>[] { Window.class, boolean.class });
		}
		return SET_WINDOW_CAN_FULL_SCREEN_METHOD;
	}

	/**
	 * Makes the menu detach from the window
	 */
	public static void installDetachedMenuBar() {
		// Entries alternate key and value. ProxyLazyValue only loads the Aqua class on first
		// lookup.
		final Object[] defaults = {
				"MenuBar.backgroundPainter",
				new UIDefaults.ProxyLazyValue("com.apple.laf.AquaMenuPainter", "getMenuBarPainter"),
				"MenuBar.selectedBackgroundPainter",
				new UIDefaults.ProxyLazyValue("com.apple.laf.AquaMenuPainter", "getSelectedMenuBarItemPainter")
		};

		UIManager.getDefaults().putDefaults(defaults);
		// the menu is not detached from the window
		// we have to tell the UI that we really really want it
		UIManager.put("MenuBarUI", "com.apple.laf.AquaMenuBarUI");
	}

	/**
	 * this class do not cache the progress - if the original icon is needed this should be cached elsewhere
	 */
	private static class DockIcon {
		/**
		 * This is the Graphics2D of m_Image. Everything drawn through it lands in that image.
		 */
		final BufferedImage m_Image;

		final Graphics2D m_Graphics2D;

		DockIcon(final BufferedImage _Image, final Graphics2D _Graphics2D) {
			m_Image = _Image;
			m_Graphics2D = _Graphics2D;
		}
	}
}
