/*
 * Wraps a native macOS image as a Swing icon, made from a system type code, from an icon file or
 * from the icon of any file. A static initializer looks up the JDK's private image-creation
 * methods by reflection once. Each constructor then invokes the matching method with the requested
 * size, scaled by the look-and-feel scaling factor, and keeps the result. If lookup or call fails
 * the image stays null: hasIconRef reports false and paintIcon draws nothing, while the icon still
 * reports its size.
 */
package ch.abacus.ulc.client.os.mac.findersidebar;

import ch.abacus.java.OSUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.shared.UAScalingFactor;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.plaf.UIResource;

/**
 * Wraps icons from the Aqua Look and Feel
 */
public class AquaIcon implements Icon, UIResource {

	// Icon sizes
	private static final int LARGE = 32;
	/**
	 * Sizes before scaling: the factories taking a boolean large pick 32, or else 16, for both
	 * dimensions.
	 */
	private static final int NORMAL = 16;

	/**
	 * Scaled pixel sizes, used both to request the image and to draw it.
	 */
	private int fWidth;
	private int fHeight;
	private Image fImage;

	// image creation methods of sun.lwawt.macosx.CImage (or of its creator)
	private static Method createFromSelector;
	private static Method createFromPath;
	private static Method createFromIcon;
	/**
	 * True when the name-based creation methods are in use; decides whether a type code is passed
	 * as a string or as an int.
	 */
	private static boolean leopard;
	/**
	 * Receiver of the reflective calls; stays null when the methods were found on CImage itself.
	 */
	private static Object creator;
	/**
	 * Double-argument file icon method, set only when the int variant is missing on the creator.
	 */
	private static Method createFromIconD;

	// use reflection to get the icon creation methods from the JDK. If they are
	// not found on CImage itself, they are looked up on the object returned by
	// CImage.getCreator().
	static {
		try {
			String cImageClass;
			cImageClass = "sun.lwawt.macosx.CImage";
			Class cimage = Class.forName(cImageClass);
			// Example: os.version 10.4.11 gives major 10 and minor 4, selecting the int-based
			// methods; 10.15 gives minor 15 and the name-based ones. A version without a dot
			// throws here and lands in the outer catch.
			String[] version = System.getProperty("os.version").split("\\.");
			int major = StringUtil.parseInt(version[0], 0);
			int minor = StringUtil.parseInt(version[1], 0);
			if ((major <= 10) && (minor <=4)) {
				leopard = false;
				createFromSelector = cimage.getMethod("createImage", int.class, int.class, int.class);
				createFromPath = cimage.getMethod("createImage", String.class, int.class, int.class);
			} else {
				leopard = true;
				try {
					createFromSelector = cimage.getMethod("createSystemImageFromSelector", String.class, int.class,
							int.class);
					createFromPath = cimage.getMethod("createImageOfFile", String.class, int.class, int.class);
					createFromIcon = cimage.getMethod("createImageFromFile", String.class, int.class, int.class);
				} catch (Exception ex) {
					// getCreator is private and static, so it is made accessible and invoked
					// without a receiver.
					Method m = cimage.getDeclaredMethod("getCreator");
					m.setAccessible(true);
					creator = m.invoke(null);
					cimage = creator.getClass();
					createFromSelector = cimage.getMethod("createSystemImageFromSelector", String.class, int.class,
							int.class);
					createFromPath = cimage.getMethod("createImageOfFile", String.class, int.class, int.class);
					try {
						createFromIcon = cimage.getMethod("createImageFromFile", String.class, int.class, int.class);
					} catch (NoSuchMethodException e) {
						createFromIconD = cimage.getMethod("createImageFromFile", String.class, double.class,
								double.class);
					}
				}
			}

		} catch (Exception e) {
			// Any failure leaves the remaining method fields null; the trace is printed only on
			// Mac.
			if (OSUtil.isMac()) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates a Mac OS icon.
	 * 
	 * @param identifier the id of the icon.
	 * @param large      sets the icon of size small or large.
	 * @return the icon
	 */
	public static Icon getIcomFromId(int identifier, boolean large) {
		// Converts the int code to its four-character string; on older systems the constructor
		// converts it back with OSTypeToInt.
		return getIconFromId(osIntToType(identifier), large);
	}

	/**
	 * Creates an AquaIcon instance from a Mac OS icon.
	 * 
	 * @param systemid the id of the icon.
	 * @param large    sets the icon of size small or large.
	 * @return the AquaIcon instance
	 */
	public static AquaIcon getIconFromId(String systemid, boolean large) {
		return getIconFromId(systemid, large ? LARGE : NORMAL, large ? LARGE : NORMAL);
	}

	/**
	 * Creates an AquaIcon instance from a Mac OS icon.
	 * 
	 * @param systemid the id of the icon.
	 * @param width    the icon width.
	 * @param height   the icon height.
	 * @return the AquaIcon instance
	 */
	public static AquaIcon getIconFromId(String systemid, int width, int height) {
		return new AquaIcon(systemid, width, height);
	}

	/**
	 * Creates an AquaIcon instance from a file.
	 * 
	 * @param iconFile
	 * @param large sets the icon of size small or large.
	 * @return the AquaIcon instance
	 */
	public static AquaIcon getIconFromFile(File iconFile, boolean large) {
		return getIconFromFile(iconFile, large ? LARGE : NORMAL, large ? LARGE : NORMAL);
	}

	/**
	 * Creates an AquaIcon instance from a file, preferring a "Sidebar" variant
	 * next to it.
	 * 
	 * @param iconFile
	 * @param width  the icon width.
	 * @param height the icon height.
	 * @return the AquaIcon instance, or null if no image could be created
	 */
	public static AquaIcon getIconFromFile(File iconFile, int width, int height) {
		// Example: ToolbarAppsIcon.icns becomes AppsIcon.icns, then Apps.icns, then
		// Applications.icns, so SidebarApplications.icns in the same folder is tried first.
		String fileName = iconFile.getName().replace("Toolbar", "").replace("Icon", "").replace("Apps", "Applications")
				.replace("Movie", "Movies");
		File sideBariconFile;
		AquaIcon icon;

		sideBariconFile = new File(iconFile.getParentFile(), "Sidebar" + fileName);
		// A candidate is used only if it exists and yields an image; otherwise the next is tried,
		// and null means neither worked.
		if (sideBariconFile.exists()) {
			icon = new AquaIcon(sideBariconFile, true, width, height);
			if (icon.hasIconRef()) {
				return icon;
			}
		}
		if (iconFile.exists()) {
			icon = new AquaIcon(iconFile, true, width, height);
			if (icon.hasIconRef()) {
				return icon;
			}
		}

		return null;
	}

	/**
	 * Icon of a file.
	 * 
	 * @param file
	 * @param large sets the icon of size small or large.
	 * @return the AquaIcon instance
	 */
	public static AquaIcon getIconOfFile(File file, boolean large) {
		return getIconOfFile(file, large ? LARGE : NORMAL, large ? LARGE : NORMAL);
	}

	/**
	 * Icon of a file.
	 * 
	 * @param file
	 * @param width  the icon width.
	 * @param height the icon height.
	 * @return the AquaIcon instance
	 */
	public static AquaIcon getIconOfFile(File file, int width, int height) {
		return new AquaIcon(file, false, width, height);
	}

	/**
	 * Create an icon from a Mac OS Carbon id.
	 * 
	 * @param systemid
	 * @param width  the icon width.
	 * @param height the icon height.
	 */
	private AquaIcon(String systemid, int width, int height) {
		this(width, height);

		// In a headless environment no image is requested, so the icon stays empty but keeps its
		// size.
		if (!GraphicsEnvironment.isHeadless()) {
			try {
				if (leopard) {
					fImage = (Image) createFromSelector.invoke(creator, systemid, fWidth, fHeight);
				} else {
					fImage = (Image) createFromSelector.invoke(creator, OSTypeToInt(systemid), fWidth, fHeight);
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	private AquaIcon(int width, int height) {
		// Both dimensions are scaled here, so every later use of fWidth and fHeight is in scaled
		// pixels.
		UAScalingFactor sf = UIALookAndFeelHelper.getScalingFactor();
		fWidth = sf.scale(width);
		fHeight = sf.scale(height);
	}

	/**
	 * Create an icon from a file.
	 * 
	 * @param file
	 * @param isIcon whether the file is an icon file or the file to show the icon of
	 * @param large  sets the icon of size small or large.
	 */
	private AquaIcon(File file, boolean isIcon, boolean large) {
		this(file, isIcon, large ? LARGE : NORMAL, large ? LARGE : NORMAL);
	}

	private AquaIcon(File file, boolean isIcon, int width, int height) {
		this(width, height);

		try {
			// Icon files are read only with the name-based methods; on older systems the image
			// stays null and getIconFromFile moves on or returns null.
			if (isIcon) {
				if (leopard) {
					// The double variant is set only when the int variant is missing, so testing
					// it first picks whichever exists.
					if (createFromIconD != null) {
						fImage = (Image) createFromIconD.invoke(creator, file.getAbsolutePath(), (double) fWidth,
								(double) fHeight);
					} else {
						fImage = (Image) createFromIcon.invoke(creator, file.getAbsolutePath(), fWidth, fHeight);
					}
				}
			} else {
				fImage = (Image) createFromPath.invoke(creator, file.getAbsolutePath(), fWidth, fHeight);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the system icon image.
	 * 
	 * @return the image of this icon
	 */
	public Image getImage() {
		return fImage;
	}

	/**
	 * Indicates that createImage was successful.
	 */
	public boolean hasIconRef() {
		return fImage != null;
	}

	public void paintIcon(Component component, Graphics graphics, int x, int y) {
		if (fImage != null) {
			// Draws the image stretched into the icon's box, whatever the native image's own size.
			graphics.drawImage(fImage, x, y, fWidth, fHeight, component);
		}
	}

	public int getIconWidth() {
		return fWidth;
	}

	public int getIconHeight() {
		return fHeight;
	}

	/**
	 * Turn an OS type into an integer.
	 * 
	 * @param id The OS type to convert
	 * @return an integer representation of the id
	 */
	static int OSTypeToInt(String id) {
		// Packs the first four bytes of id, in the platform default charset, big-endian; shorter
		// ids fill only the low bytes. Example: bytes 0x01 0x02 give 0x0102.
		byte[] bytes = id.getBytes();
		int length = Math.min(bytes.length, 4);
		int result = 0;
		for (int i = 0; i < length; ++i) {
			if (i > 0)
				result <<= 8;
			result |= (int) bytes[i] & 0x000000FF;
		}
		return result;
	}

	/**
	 * Turn an integer into an OS type.
	 * 
	 * @param identifier The integer to convert into a type
	 * @return string representation of the identifier
	 */
	public static String osIntToType(int identifier) {
		// Reverse of OSTypeToInt for four-byte codes, highest byte first. Example: 0x01020304
		// gives bytes 01, 02, 03, 04, decoded with the default charset.
		byte[] bytes = new byte[4];

		bytes[3] = (byte) (identifier & 0xff);
		bytes[2] = (byte) ((identifier >> 8) & 0xff);
		bytes[1] = (byte) ((identifier >> 16) & 0xff);
		bytes[0] = (byte) ((identifier >> 24) & 0xff);
		return new String(bytes);
	}

	public static void main(String[] args) {
		// Prints three sample conversions next to labels.
		System.out.println("root=" + osIntToType(0x726f6f74));
		System.out.println("idsk=" + osIntToType(0x6944736b));
		System.out.println("gnet=" + osIntToType(0x676e6574));
	}

}
