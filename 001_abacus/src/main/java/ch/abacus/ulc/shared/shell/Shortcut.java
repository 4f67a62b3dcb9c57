package ch.abacus.ulc.shared.shell;

import ch.abacus.java.OSUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

import sun.awt.shell.ShellFolder;

/**
 * Utility Class to test if a file is a Shortcut and to get its target
 * 
 */
// TODO check shortcut if it completly works - or rewrite it entirely
public class Shortcut {

	/**
	 * the used Interface - use the <b>static</b> methods
	 */
	public interface ShortcutInterface {
		public boolean isShortcut(File f) throws IOException;

		public File getDestination(File f) throws IOException;
	}

	/**
	 * used Interface
	 */
	private static ShortcutInterface shortcut = null;

	/**
	 * The implementation is chosen once and cached. A '\' separator selects Windows. KDE is used
	 * only on Linux with an existing ~/.kde. Otherwise nothing counts as a shortcut.
	 */
	static public ShortcutInterface getInstance() {
		if (shortcut == null) {
			if (File.separatorChar == '\\') {
				shortcut = new WindowsShortcut();
			} else
				if (OSUtil.isLinux()
						&& new File(System.getProperty("user.home") + "/.kde")
								.exists()) {
					shortcut = new KDEShortcut();
				} else {
					shortcut = new DefaultShortcut();
				}
		}
		return shortcut;
	}

	// **
	// *** Method to access the above class
	// **

	static public boolean isShortcut(File f) throws IOException {
		return getInstance().isShortcut(f);
	}

	static public File getDestination(File shortcut) throws IOException {
		return getInstance().getDestination(shortcut);
	}

	// **
	// *** different Implementations
	// **
	/**
	 * Default is: not a shortcut
	 */
	static protected class DefaultShortcut implements ShortcutInterface {
		@Override
		public boolean isShortcut(final File f) throws IOException {
			return false;
		}

		@Override
		public File getDestination(final File f) throws IOException {
			return f;
		}
	}

	/**
	 * Windows shortcuts, resolved via the shell folder.
	 */
	static protected class WindowsShortcut implements ShortcutInterface {

		@Override
		public boolean isShortcut(final File f) throws IOException {
			return ShellFolder.getShellFolder(f).isLink();
		}

		/**
		 * Returns the link target if it exists. If the target is missing, the shortcut's own
		 * absolute path is returned. If the shortcut itself does not exist, f is returned
		 * unchanged.
		 */
		@Override
		public File getDestination(final File f) throws IOException {
			final ShellFolder sf = ShellFolder.getShellFolder(f);
			if (sf.exists()) {
				final ShellFolder target = sf.getLinkLocation();
				if (target != null && target.exists()) {
					return target.getAbsoluteFile();
				}
				else {
					return sf.getAbsoluteFile();
				}
			}
			return f;
		}

		/**
		 * Reads bytes up to a 0 terminator, each byte becoming one char. End of stream before the
		 * 0 throws EOFException.
		 */
		static public String readString(final DataInputStream dis)
				throws IOException {
			final StringBuilder returnString = new StringBuilder();
			int b;

			while ((b = dis.readUnsignedByte()) != 0) {
				returnString.append((char) b);
			}
			return returnString.toString();
		}

		static public int readInt(final DataInputStream dis, final int nrOfBytes)
				throws IOException {
			final StringBuilder intString = new StringBuilder();
			for (int i = 0; i < nrOfBytes; i++) {
				final int b = dis.readUnsignedByte();
				intString.insert(0, String.format("%02x", b));
			}
			return Integer.parseInt(intString.toString(), 16);
		}
	}

	/** KDE Shortcut as .desktop file */
	static protected class KDEShortcut implements ShortcutInterface {

		@Override
		public boolean isShortcut(final File f) throws IOException {
			// Only .desktop files whose first line is exactly "[Desktop Entry]" count. The file is
			// read in the platform charset.
			if (!f.getName().endsWith(".desktop")) {
				return false;
			} else {
				BufferedReader fin = null;
				try {
					fin = new BufferedReader(new InputStreamReader(
							new FileInputStream(f)));
					// Wir Pr\u00FCfen erst, ob der Eintrag Desktop Ist
					return "[Desktop Entry]".equals(fin.readLine());
					// TODO vielleicht noch mehr pr\u00FCfungen
				}
				finally {
					if (fin != null) {
						try {
							fin.close();
						} catch (final IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		@Override
		public File getDestination(final File f) throws IOException {

			// The .desktop file is read as Java Properties. A missing URL key points back at the
			// file itself, and a value without "file:" gets it prepended.
			final Properties p = new Properties();
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			}
			try {
				// TODO URL kann auch fehlen und dann unter Execute definiert
				// werden
				String uri = p.getProperty("URL", "file:" + f.getAbsolutePath());
				if (!uri.startsWith("file:")) {
					uri = "file:" + uri;
				}
				// den entpl\u00E4tteten String in eine URI packen und wieder
				// auspacken
				// TODO zwischenschritt bereinigen
				return new File(new URI(SystemUtil.replace(uri, "$HOME", System
						.getProperty("user.home"))));
			} catch (final URISyntaxException e) {
				// link kann nicht geparst werden
			} catch (final IllegalArgumentException iae) {
				// evtl Laufwerk ist nicht ansprechbar
			}
			// An unparsable URI, or one File cannot accept, falls back to the shortcut file
			// itself.
			return f;
		}

	}
}
