/*
 * Maps file extensions to PNG icons bundled next to IconID, and offers developer tools that build
 * and tidy that icon set. Lookups run getIconForFilename, then getIcon, then getInternalIcon,
 * which tries ICON_CACHE, then ALIASES, then the resource "default/extensions/<ext>.png", and
 * falls back to the "unknown" icon. Both static maps are shared; lookups lock on ICON_CACHE
 * because they also write to both maps. The tools render system shell icons to PNG files, list or
 * delete files with equal contents, and write one dummy file per bundled icon; exportAllIconTypes
 * chains the dummy export into icon collection.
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

public class ExtensionIcons {
	/**
	 * Keyed by the name an icon was loaded under, which for an alias is its target, so "jpg" is
	 * stored as "paint" and each alias lookup goes through ALIASES first. Misses are not cached,
	 * so an absent resource is looked up again on every call.
	 */
	private static final HashMap<String,ImageIcon> ICON_CACHE = new HashMap<>();
	/**
	 * Maps an alias extension to the extension whose PNG it borrows; getInternalIcon also adds
	 * entries pointing to "unknown" when an icon fails to load.
	 */
	private static final HashMap<String,String> ALIASES = new HashMap<>();
	private static final String UNKNOWN_FILE_EXT = "unknown";
	
	static {
		// The first argument names an existing PNG and every later argument borrows it; if an
		// alias appears in two calls, the later call wins.
		addAliases("xaml", "compositefont");
		addAliases("der", "p7b");
		addAliases("svg", "partial");
		addAliases("doc", "dot", "rtf");
		addAliases("vbs", "wsf");
		addAliases("pem", "cer", "crt");
		addAliases("obj", "fbx", "stl");
		addAliases("iso", "img");
		addAliases("txt", "csv", "log", "sql");
		addAliases("scp", "cdxml", "gitattributes", "gitignore", "gitmodules", "ps1xml");
		addAliases("diff", "diff");
		addAliases("psml", "psd1");
		addAliases("otf", "pfm", "ttc");
		addAliases("com", "hprof", "ppkg", "snapshot");
		addAliases("html", "htm");
		addAliases("theme", "msstyles");
		addAliases("dll", "chk", "db", "manifest", "mf", "ocx");
		addAliases("cmd", "sh");
		addAliases("wav", "669", "aif", "ape", "au", "cue", "flac", "it", "m3u", "m4a", "mid", "mp3", "ogg", "rmi", "wma", "wpl", "xa", "xspf");
		addAliases("icm", "icc");
		addAliases("ini", "css");
		addAliases("paint", "bay", "bmp", "cap", "dcr", "dds", "emf", "eps", "gif", "jp2", "jpeg", "jpg", "jxr", "pbm", "pgm", "png", "ppm", "ps", "psd", "psp", "raw", "sgi", "sid", "srf", "sun", "swf", "tga", "tif", "tiff", "webp", "wmf", "xbm", "xpm");
		addAliases("avi", "3gp", "3gpp", "dvr-ms", "flv", "mkv", "mod", "mov", "mp4", "mpeg", "mpg", "ogv", "ts", "tts", "webm", "wmv", "wtv");
		addAliases("p12", "pfx");
		addAliases("x86", "a8_x86", "amd64", "aodl", "api__non_opt", "api_non_opt", "client", "composition", "config_amd64", "config_x86", "configuration", "en_gb_e", "en_us_p", "immutable", "mzz", "odl", "odlsent", "otc", "pd", "pkgdef", "session", "t", "txt1", "txt2", "val", "vsdconfig", "wer", "x64");
		addAliases("library-ms", "mydocs");
		addAliases("def", "lic", "lst", "map");
		addAliases("sys", "386", "drv", "pnf", "rll", "vxd");
	}

	/**
	 * Does nothing for an empty target or a null array; each put replaces any earlier target for
	 * that alias.
	 */
	private static void addAliases(String ext, String... aliases) {
		if (StringUtil.isEmpty(ext) || aliases == null)
			return;
		for (String alias : aliases)
			ALIASES.put(alias, ext);
	}
	
	/**
	 * Uses the text after the last dot, so "a.tar.gz" looks up "gz"; a name without a dot skips
	 * lookup and gets the unknown icon.
	 */
	public static ImageIcon getIconForFilename(String filename) {
		int separatorPos = filename.lastIndexOf(".");
		return separatorPos != -1 ? getIcon(filename.substring(separatorPos + 1)) : getInternalIcon(UNKNOWN_FILE_EXT);
	}

	/**
	 * The default is used only when there is no dot; an extension that has no icon still yields
	 * the unknown icon, not defaultIcon.
	 */
	public static ImageIcon getIconForFilename(String filename, ImageIcon defaultIcon) {
		int separatorPos = filename.lastIndexOf(".");
		return separatorPos != -1 ? getIcon(filename.substring(separatorPos + 1)) : defaultIcon;
	}
	
	/**
	 * Lowercasing lets "PNG" and "png" share one cache entry; the result is null only if the
	 * unknown icon itself cannot be found.
	 */
	public static ImageIcon getIcon(String extension) {
		extension = extension.toLowerCase();
		ImageIcon result = getInternalIcon(extension);
		return result != null ? result : getInternalIcon(UNKNOWN_FILE_EXT);
	}
	
	/**
	 * Returns null when neither the extension nor its alias target has a resource; callers supply
	 * the fallback.
	 */
	private static ImageIcon getInternalIcon(String extension) {
		synchronized (ICON_CACHE) {
			ImageIcon result = ICON_CACHE.get(extension);
			if (result == null) {
				String aliasTarget = ALIASES.get(extension);
				if (aliasTarget != null) {
					result = ICON_CACHE.get(aliasTarget);
					// Loads under the alias target's name so every alias of one target shares one
					// cached icon.
					if (result == null)
						extension = aliasTarget;
				}
			}
			if (result == null) {
				URL url = IconID.class.getResource("default/extensions/"+extension+".png");
				if (url != null) {
					try {
						result = new ImageIcon(url);
						ICON_CACHE.put(extension, result);
					} catch (Exception e) {
						// Redirecting the failed extension to "unknown" makes later calls load the
						// unknown icon through the alias path.
						ALIASES.put(extension, UNKNOWN_FILE_EXT);
					}
				}
			}
			return result;
		}
	}
	
	/** If a filename is found twice according its definition, the 
	 * duplicate found is not written. There is a check if icon for an extension
	 * already exist in checkDir, for normal and large icon.
	 * 
	 * @param scanDir scan this dir
	 * @param targetDir write icons found
	 * @param checkDir (nullable) if not null, lookup icons in that dir and only
	 * write if not found in that dir. 
	 */
	public static void collectFileIcons(@Nonnull File scanDir, @Nonnull File targetDir, @Nullable File checkDir) {
		System.out.println("Scanning "+scanDir+" ...");
		FileSystemView fsv = ShellUtil.FILE_SYSTEM_VIEW;
		
		ByteArrayOutputStream unknownIcon = null;
		try {
			// Renders the icon the shell shows for a made-up extension; extractIcon compares each
			// rendered icon against these bytes to skip generic results. The file must exist for
			// the shell to report an icon, and it is deleted afterwards.
			File testFile = new File(targetDir, "test.unknown_file_extension");
			FileUtil.writeFile(testFile, "x".getBytes());
			Icon icon = fsv.getSystemIcon(testFile);
			BufferedImage bufferedImage = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics = bufferedImage.createGraphics();
			try {
				icon.paintIcon(null, graphics, 0, 0);
				unknownIcon = new ByteArrayOutputStream();
				ImageIO.write(bufferedImage, "png", unknownIcon);
			} catch (IOException e) {
				System.err.println("ExtensionIcons.collectFileIcons: " + e);
			} finally {
				graphics.dispose();
			}
			FileUtil.delete(testFile);
		} catch (IOException e) {
			// A failure to write the probe file aborts the whole scan as an unchecked exception.
			throw ExceptionUtil.toUnchecked(e);
		}
		
		HashSet<String> extensions = new HashSet<>();
		
		for (File f : FileUtil.files(scanDir)) {
			String ext = FileUtil.getExtensionFromFile(f).toLowerCase().trim();
			// Skips empty extensions, ones of 15 or more characters, and repeats, so only the
			// first file with each extension is used.
			if (ext.isEmpty() || ext.length() >= 15 || extensions.contains(ext))
				continue;
			extensions.add(ext);

			String smallName = ext + "_small.png";
			String largeName = ext + "_large.png";
			// Only the small name is checked here; when it already exists, the large icon is
			// skipped as well.
			if (checkDir != null && new File(checkDir, smallName).exists()) {
				System.out.println("already existing: " + smallName);
				continue;
			}

			Icon icon = fsv.getSystemIcon(f);
			extractIcon(unknownIcon, ext, new File(targetDir, smallName), icon);

			// getIcon(true) asks the shell folder for the large icon; a null folder or image means
			// no large file is written.
			ShellFolder sf = ShellUtil.getShellFolder(f);
			if (sf != null) {
				Image img = sf.getIcon(true);
				if (img != null) {
					icon = new ImageIcon(img, sf.getFolderType());
					if (checkDir != null && new File(checkDir, largeName).exists()) {
						System.out.println("already existing: " + largeName);
						// Last statement in the loop, so this only skips writing the large icon.
						continue;
					}
					extractIcon(unknownIcon, ext, new File(targetDir, largeName), icon);
				}
			}
		}
	}
	
	/**
	 * Paints the icon into an ARGB image of its own size, encodes it as PNG in memory, and writes
	 * the file only when the bytes differ from the generic icon. IO errors are printed, not
	 * thrown.
	 */
	private static void extractIcon(ByteArrayOutputStream unknownIcon, String ext, File target, Icon icon) {
		if (icon != null) {
			BufferedImage bufferedImage = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics = bufferedImage.createGraphics();
			try {
				icon.paintIcon(null, graphics, 0, 0);
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				ImageIO.write(bufferedImage, "png", bout);
				if (!bout.equals(unknownIcon)) {
					try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
						bout.writeTo(out);
					}
					System.out.println("written: " + target);
				}
			} catch (IOException e) {
				System.err.println(target + ": " + e);
			} finally {
				graphics.dispose();
			}
		} else
			System.err.println("No icon for: " + ext);
	}
	
	/** Find duplicate entries and list them.
	 * 
	 * @param scanDir scans this directory
	 * @param checkAliases try to reduce the entries in addAliases method calls
	 * @param deleteDuplicates if true, identified duplicates (except the addAliases start name) are deleted from scanDir.
	 */
	public static void duplicatesScanner(@Nonnull File scanDir, boolean checkAliases, boolean deleteDuplicates) {
		// Buffers whose loaded contents compare equal share one key, so each set collects the
		// extension names of files with the same contents, e.g. "jpg" and "png" from jpg.png and
		// png.png.
		HashMap<ByteArrayOutputStream,Set<String>> files = new HashMap<>();
		System.out.println("Scanning "+scanDir+" ...");
		for (File f : FileUtil.files(scanDir)) {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			try {
				bout.load(f);
				files.computeIfAbsent(bout, k->new HashSet<String>()).add(FileUtil.removeExtensionFromName(f.getName()));
			} catch (IOException e) {
				System.err.println("Cannot load '"+f+"': "+e);
			}
		}
		
		for (Set<String> exts : files.values()) {
			if (exts.size() > 1) {
				String rootExt = null;
				if (checkAliases) {
					// Iterates a copy because alias names are added to the set inside the loop.
					// The first member that has an alias sets rootExt, and every alias of that
					// root joins the set; the set is then printed as an addAliases call, with an
					// empty first argument when no member had an alias.
					for (String ext : new ArrayList<String>(exts)) {
						rootExt = ALIASES.get(ext);
						if (rootExt == null)
							continue;
						for (Map.Entry<String, String> me : ALIASES.entrySet()) {
							if (me.getValue().equals(rootExt))
								exts.add(me.getKey());
						}
						break;
					}
					System.out.print("addAliases(\""+(rootExt != null ? rootExt : "")+"\"");
					exts.stream().sorted().forEach(s->System.out.print(", \""+s+"\""));
					System.out.println(");");
				} else
					System.out.println(exts);
				// Deletes a member only when the PNG of its alias root exists in scanDir.
				if (deleteDuplicates) {
					exts.forEach(s->{
						String root = ALIASES.get(s);
						if (new File(scanDir, root+".png").exists()) {
							File f = new File(scanDir, s+".png");
							FileUtil.delete(f);
							System.out.println("deleted: "+f);
						}
					});
				}
			}
		}
	}

	/** For each icon resource in the extensions package, a dummy file named
	 * "icon." plus the resource name without its ".png" suffix is written.
	 * @param targetDir write the dummy files to this dir
	 */
	public static void exportExtensionsAsFiles(@Nonnull File targetDir) {
		// Reads the package directory as a resource stream and treats each line as a resource
		// name; dropping the last four characters turns "pdf.png" into the file "icon.pdf".
		String packageName = "ch.abacus.icons.default.extensions"; 
		InputStream stream = ClassLoader.getSystemClassLoader().getResourceAsStream(packageName.replaceAll("[.]","/"));  
		if (stream != null) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			reader.lines().forEach(s->{
				File target = new File(targetDir, "icon."+s.substring(0,s.length()-4));
				try {
					FileUtil.writeFile(target, "X".getBytes());
				} catch (IOException e) {
					System.err.println(target+": "+e);
				}
			});
		} else {
			System.err.println("nothing found");
		}
	}
	
	/** Writes dummy files for all known extensions into a hard coded directory in the user home
	 * and collects their system icons into another hard coded directory there. */
	public static void exportAllIconTypes() {
		// checkDir is null, so every extension found in the dummy files is rendered and written.
		File extensionFiles = new File(FileUtil.getUserHome(), "extension_files");
		exportExtensionsAsFiles(extensionFiles);
		collectFileIcons(extensionFiles, new File(FileUtil.getUserHome(), "extension_icons"), null);
	}
}
