/*
 * Maps file extensions to PNG icons stored under default/extensions next to IconID, caching them
 * and falling back first through an alias table and then to the unknown icon. The static block
 * fills ALIASES with alias-to-root pairs whose image is shared; getIcon lower-cases the extension,
 * and getInternalIcon tries the cache, then the root, then the resource. The rest is tooling for
 * building that icon set: exportExtensionsAsFiles writes one sample file per bundled extension,
 * collectFileIcons renders the system icons of such files to PNGs, and duplicatesScanner groups
 * identical PNGs and prints addAliases calls for them.
 */
package ch.abacus.icons;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.io.ByteArrayOutputStream;
import ch.abacus.java.shell.ShellUtil;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileSystemView;

import sun.awt.shell.ShellFolder;

/** <p>Stellt Icons für beliebige File-Extensions dar. Die Icons liegen relativ zur Klasse <i>IconID</i>.
 *  Es wird versucht, ein Defaultbild der Extension zu finden, andernfalls wird ein explizites "unknown.png" Icon geladen.</p>
 *  <p>Falls ein Icon für eine Extension nicht vorhanden ist, aber ein Icon für eine andere Extension die den gleichen Inhalt hat, wird es gleich verwendet.
 */

public class ExtensionIcons {

	/**
	 * Read and written only while synchronized on itself; entries are never removed, so each image
	 * is loaded at most once per name.
	 */
	private static final HashMap<String, ImageIcon> ICON_CACHE = new HashMap<>();
	private static final String UNKNOWN_FILE_EXT = "unknown";
	/**
	 * Alias extension to root extension; a later addAliases call for the same alias replaces the
	 * earlier root, and getInternalIcon can redirect a name to the unknown icon at runtime.
	 */
	private static final HashMap<String, String> ALIASES = new HashMap<>();
	
	
	/**
	 * Registers nothing when ext is empty or aliases is null.
	 */
	private static void addAliases(String ext, String... aliases) {
		if (!StringUtil.isEmpty(ext) && aliases != null) {
			for (String alias : aliases) {
				ALIASES.put(alias, ext);
			}
		}
	}

	
	/**
	 * Uses the text after the last dot, so "archive.tar.gz" looks up "gz"; a name without any dot
	 * gets the unknown icon directly.
	 */
	public static ImageIcon getIconForFilename(String filename) {
		int separatorPos = filename.lastIndexOf(".");
		return separatorPos != -1 ? getIcon(filename.substring(separatorPos+1)) : getInternalIcon(UNKNOWN_FILE_EXT);
	}


	/**
	 * A dotless name returns defaultIcon, which may be null; a name with a dot never reaches
	 * defaultIcon and falls back to the unknown icon instead.
	 */
	public static ImageIcon getIconForFilename(String filename, ImageIcon defaultIcon) {
		int separatorPos = filename.lastIndexOf(".");
		return separatorPos != -1 ? getIcon(filename.substring(separatorPos + 1)) : defaultIcon;
	}


	public static ImageIcon getIcon(String extension) {
		extension = extension.toLowerCase();

		ImageIcon result = getInternalIcon(extension);
		// The result is null only when unknown.png itself cannot be found.
		return (result != null) ? result : getInternalIcon(UNKNOWN_FILE_EXT);
	}


	private static ImageIcon getInternalIcon(String extension) {
		synchronized (ICON_CACHE) {
			ImageIcon result = ICON_CACHE.get(extension);

			// The alias itself is never cached, so each alias lookup passes through ALIASES; if
			// the root is not cached yet, the load below uses the root name, e.g. "jpg" loads
			// paint.png and caches it under "paint", and "png" then gets the same instance.
			if (result == null) { // nicht im Cache
				String alias = ALIASES.get(extension);
				if (alias != null) {
					result = ICON_CACHE.get(alias);
					if (result == null) {
						extension = alias;
					}
				}
			}
			
			if (result == null) {  // wenn noch nicht gefunden, dann wird es versucht aus den Default-Icons zu laden:
				URL url = IconID.class.getResource("default/extensions/" + extension + ".png");

				// A missing resource caches nothing, so that extension repeats the resource lookup
				// on every call.
				if (url != null) {
					try {
						result = new ImageIcon(url);
						ICON_CACHE.put(extension, result);
					} catch (Exception exc) {
						// Later calls for this name are redirected to the unknown icon; this call
						// still returns null, which getIcon turns into the unknown icon.
						ALIASES.put(extension, UNKNOWN_FILE_EXT);
					}
				}
			}

			return result;
		}
	}


	/**
	 * For each distinct extension in scanDir this writes <ext>_small.png from the system icon and,
	 * where a shell folder image exists, <ext>_large.png into targetDir. checkDir names an
	 * existing icon set whose files are skipped.
	 */
	public static void collectFileIcons(@Nonnull File scanDir, @Nonnull File targetDir, @Nullable File checkDir) {
		System.out.println("Scanning " + scanDir + " ...");

		FileSystemView fsv = FileSystemView.getFileSystemView();
		ByteArrayOutputStream unknownIcon = null;
				
		// das 'unbekannte Icon' laden
		try {
			// Determine the "unknown"-icon:
			File testFile = new File(targetDir, "test.unknown_file_extension");
			// A throwaway file with an unclaimed extension yields the system's generic icon as a
			// PNG reference, so targetDir must already exist and be writable.
			FileUtil.writeFile(testFile, "x".getBytes());
			Icon icon = fsv.getSystemIcon(testFile);
			BufferedImage bufferedImage = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics = bufferedImage.createGraphics();
			try {
				icon.paintIcon(null, graphics, 0, 0);

				unknownIcon = new ByteArrayOutputStream();
				ImageIO.write(bufferedImage, "png", unknownIcon);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				graphics.dispose();
			}
			FileUtil.delete(testFile);
		} catch (IOException e) {
			// IO failures here abort the whole scan unchecked, whereas failures inside extractIcon
			// are only printed.
			throw ExceptionUtil.toUnchecked(e);
		}

		HashSet<String> extensions = new HashSet<>();
		
		for (File f : FileUtil.files(scanDir)) {
			String ext = FileUtil.getExtensionFromFile(f).toLowerCase().trim();
			// Only extensions of 1 to 14 characters are handled, and each is handled once, for the
			// first file that has it, even when that file is then skipped.
			if ((ext.length()>0) && (ext.length()<15)) {

				if (!extensions.contains(ext)) {
					extensions.add(ext);
					String smallName = ext + "_small.png";
					String largeName = ext + "_large.png";

					// bereits vorhandene Icons überspringen
					if ((checkDir != null) && (new File(checkDir, smallName)).exists()) {
						System.out.println("already existing: " + smallName);
						// An existing small icon in checkDir also skips the large one, even if the
						// large one is absent there.
						continue;
					}
					
					Icon icon = fsv.getSystemIcon(f);
					extractIcon(unknownIcon, ext, new File(targetDir, smallName), icon);

					ShellFolder sf = ShellUtil.getShellFolder(f);
					if (sf != null) {
						Image img = sf.getIcon(true);
						if (img != null) {
							icon = new ImageIcon(img, sf.getFolderType());

							// This check runs after the small icon was written, so an existing
							// large icon skips only itself.
							if ((checkDir != null) && (new File(checkDir, largeName)).exists()) {
								System.out.println("already existing: " + largeName);
								continue;
							}
							extractIcon(unknownIcon, ext, new File(targetDir, largeName), icon);
						}
					}
				}
			}
		}
	}


	/**
	 * Renders the icon at its own size into an ARGB image, encodes it as PNG in memory, and writes
	 * the file only when this stream type's equals finds it different from the reference; a null
	 * icon is only reported.
	 */
	private static void extractIcon(ByteArrayOutputStream unknownIcon, String ext, File target, Icon icon) {
		if (icon != null) {
			BufferedImage bufferedImage = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics = bufferedImage.createGraphics();
			try {
				icon.paintIcon(null, graphics, 0, 0);
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				ImageIO.write(bufferedImage, "png", bout);

				if (!bout.equals(unknownIcon)) {  // falls das Icon dem unbekannten Icon entspricht, dann ignorieren.
					// try-with-resources closes the file even if writeTo fails, and the
					// IOException is then printed below together with the target path.
					try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
						bout.writeTo(out);
					}
					System.out.println("written: " + target);
				}
			} catch (IOException e) {
				System.err.println(target);
				e.printStackTrace();
			} finally {
				graphics.dispose();
			}
		} else {
			System.err.println("No icon for: " + ext);
		}
	}


	/**
	 * Groups the files of scanDir by their loaded content, using the stream as the HashMap key,
	 * and for each group with more than one name prints the names or an addAliases call. The names
	 * are file names without their extension, so "jpg.png" counts as "jpg".
	 */
	public static void duplicatesScanner(@Nonnull File scanDir, boolean checkAliases, boolean deleteDuplicates) {
		HashMap<ByteArrayOutputStream, Set<String>> files = new HashMap<>();

		System.out.println("Scanning " + scanDir + " ...");
		for (File f : FileUtil.files(scanDir)) {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			try {
				bout.load(f);
				files.computeIfAbsent(bout, k -> new HashSet<String>()).add(FileUtil.removeExtensionFromName(f.getName()));
			} catch (IOException e) {
				System.err.println("Cannot load '" + f + "': " + e);
			}
		}

		for (Set<String> exts : files.values()) {
			if (exts.size() > 1) { // Dateien mit gleichem Inhalt gefunden
				String rootExt = null;
				if (checkAliases) {
					// The loop iterates over a copy because it adds to exts. The first member with
					// a root pulls in every alias of that root, e.g. {jpg, gif} with root paint
					// gains "png", "bmp" and the rest, and the line printed then starts with
					// "paint". If no member has a root, the call starts with an empty string.
					for (String ext : new ArrayList<String>(exts)) {
						rootExt = ALIASES.get(ext);
						if (rootExt != null) {
							for (Map.Entry<String, String> me : ALIASES.entrySet()) 
								if (me.getValue().equals(rootExt))
									exts.add(me.getKey());
							break;
						}
					}

					System.out.print("addAliases(\""+ (rootExt != null ? rootExt : "") + "\"");
					exts.stream().sorted().forEach(s -> System.out.print(", \"" + s + "\""));
					System.out.println(");");
				} else
					System.out.println(exts);
				
				// Deletes a member's PNG only when its root differs from it and the root's PNG
				// exists in scanDir; the aliases pulled in above are included.
				if (deleteDuplicates) {  // Duplikate löschen, deren Root-Icon vorhanden ist
					exts.forEach(s -> { 
						String root = ALIASES.get(s); 
						if (!s.equals(root) && (new File(scanDir, root+".png")).exists()) { 
							File f = new File(scanDir, s+".png"); 
							FileUtil.delete(f); 
							System.out.println("deleted: "+f); 
						} }
					);
				}
			}
		}
	}


	/** stellt die file-extensions, die als Default-Icons vorhanden sind, in einem Folder als Dateinamen dar. Dadurch lassen sich
	 *  die System-Icons dieser Extensions anzeigen. */
	public static void exportExtensionsAsFiles(@Nonnull File targetDir) {
		String packageName = "ch.abacus.icons.default.extensions";

		ClassLoader classLoader = ClassLoader.getSystemClassLoader();
		// The package path is read as a resource, and each line is taken as an entry name whose
		// last four characters (such as ".png") are cut off, so "jpg.png" becomes the one-byte
		// file "icon.jpg".
		InputStream stream = classLoader.getResourceAsStream(packageName.replaceAll("[.]", "/"));
		if (stream != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			reader.lines().forEach(s -> { try {
				FileUtil.writeFile(new File(targetDir, "icon." + s.substring(0, s.length() - 4)), "X".getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			} });
		} else
			System.err.println("nothing found");
	}
	
	
	public static void exportAllIconTypes() {
		// Runs both tools in order into fixed folders under the user home: first the sample files,
		// then their icons, with no checkDir so that every extension is rendered.
		File extensionFiles = new File(FileUtil.getUserHome(), "extension_files");
		exportExtensionsAsFiles(extensionFiles);
		collectFileIcons(extensionFiles, new File(FileUtil.getUserHome(), "extension_icons"), null);
	}
	
	
	static {
		// bilder:
		addAliases("paint", "bay", "bmp", "cap", "dcr", "dds", "emf", "eps", "gif", "jp2", "jpeg", "jpg", "jxr", "pbm", "pgm", "png", "ppm", "ps", "psd", "psp", "raw", "sgi", "sid", "srf", "sun", "swf", "tga", "tif", "tiff", "webp", "wmf", "xbm", "xpm");
		
		// Themes
		addAliases("theme", "msstyles");
		
		// 3-D
		addAliases("obj", "fbx", "stl");
		
		// Binaries und diverse
		addAliases("com", "hprof", "ppkg", "snapshot");
		addAliases("dll", "chk", "db", "manifest", "mf", "ocx");
		addAliases("cmd", "sh");
		
		// Text, gitignore, HTML etc.
		addAliases("der", "p7b");
		addAliases("txt", "csv", "log", "sql"); 
		addAliases("scp", "cdxml", "gitattributes", "gitignore", "gitmodules", "ps1xml");
		// diff is its own alias, so its lookup passes through ALIASES back to the same name, and
		// duplicatesScanner never deletes diff.png.
		addAliases("diff", "diff");
		addAliases("html", "htm");
		addAliases("doc", "dot", "rtf");
		addAliases("xaml", "compositefont");
		addAliases("vbs", "wsf");

		// binaries 2:
		addAliases("def", "lic", "lst", "map");
		addAliases("sys", "386", "drv", "pnf", "rll", "vxd");

		// file-sets:
		addAliases("svg", "partial");
		addAliases("x86", "a8_x86", "amd64", "aodl", "api__non_opt", "api_non_opt", "client", "composition", "config_amd64", "config_x86", "configuration", "en_gb_e", "en_us_p", "immutable", "mzz", "odl",
				"odlsent", "otc", "pd", "pkgdef", "session", "t", "txt1", "txt2", "val", "vsdconfig", "wer", "x64");
		addAliases("library-ms", "mydocs");
				
		// Konfiguration, Farbprofile, audio/video
		addAliases("ini", "css");
		addAliases("icm", "icc");
		addAliases("wav", "669", "aif", "ape", "au", "cue", "flac", "it", "m3u", "m4a", "mid", "mp3", "ogg", "rmi", "wma", "wpl", "xa", "xspf");
		addAliases("avi", "3gp", "3gpp", "dvr-ms", "flv", "mkv", "mod", "mov", "mp4", "mpeg", "mpg", "ogv", "ts", "tts", "webm", "wmv", "wtv");
		
		addAliases("p12", "pfx");
		addAliases("pem", "cer", "crt");
		
		addAliases("iso", "img");
		addAliases("otf", "pfm", "ttc");
		addAliases("psml", "psd1");
	}
}
