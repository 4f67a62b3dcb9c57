/*
 * Provides shell-level file information (icons, display names, type descriptions, shortcut
 * targets, recent directories) on top of sun.awt.shell.ShellFolder and Swing's FileSystemView. Two
 * platform strategies are picked: the shortcut handler lazily on first use (Windows when the
 * separator is a backslash, then KDE, else a no-op that treats nothing as a shortcut), and the
 * shell interface once at class load (KDE, Mac, else default). ShellFolder.get lookups go through
 * a shared concurrent cache keyed by the lookup string. A failed lookup is stored as BAD_ITEM, so
 * it yields null.
 */
package ch.abacus.java.shell;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.Lazy;
import ch.abacus.java.LinuxUtil;
import ch.abacus.java.OSUtil;
import ch.abacus.java.ObjectUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.io.VirtualFileId;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

import sun.awt.shell.ShellFolder;

@SuppressWarnings({"restriction"})
@Reviewed("qx")
public class ShellUtil {

	// Cache entry for a ShellFolder.get result. isStale reports whether the entry should count as
	// outdated, and getItem returns the stored value.
	private static interface Item {
		boolean isStale();
		Object getItem();
	}

	private static class ShellItem implements Item {

		private final long mCreationTimeMS = System.currentTimeMillis();
		private final Object mItem;

		private ShellItem(Object item) {
			mItem = item;
		}

		@Override
		public boolean isStale() {
			// Stale once more than 30 s have passed. Math.abs also marks the entry stale if the
			// clock is moved back by over 30 s.
			return Math.abs(System.currentTimeMillis() - mCreationTimeMS) > 30000L;
		}

		@Override
		public Object getItem() {
			return mItem;
		}
	}

	// Shared entry for keys whose lookup threw. It is never stale and yields null, which
	// shellFolderGetAsFileList turns into an empty list.
	private static final Item BAD_ITEM = new Item() {
		@Override
		public boolean isStale() {
			return false;
		}

		@Override
		public Object getItem() {
			return null;
		}
	};

	private static interface ShortcutInterface {
		boolean isShortcut(File f) throws IOException;

		File getDestination(File f) throws IOException;
	}

	// Sorts directories before files, and each group by File.compareTo. Example: [b.txt, dirZ,
	// a.txt, dirA] becomes [dirA, dirZ, a.txt, b.txt].
	public static final Comparator<File> FILE_TREE_COMPARATOR = (o1, o2) -> {
		if (o1.isDirectory()) {
			if (o2.isDirectory()) {
				return o1.compareTo(o2);
			}
			return -1;
		}
		if (o2.isDirectory()) {
			return 1;
		}
		return o1.compareTo(o2);
	};

	private static final ConcurrentHashMap<String, Item> mShellCache = new ConcurrentHashMap<>();

	private static final Lazy<ShortcutInterface> SHORTCUT_INTERFACE = ObjectUtil.lazy(() -> {
		// A backslash separator is used as the Windows test. On Linux desktops other than KDE, and
		// on Mac, the anonymous handler below reports no shortcuts and returns the file itself.
		if (File.separatorChar == '\\') {
			return new WindowsShortcut();
		}
		if (LinuxUtil.isKDE()) {
			return new KDEShortcut();
		}
		return new ShortcutInterface() {
			@Override
			public boolean isShortcut(File f) {
				return false;
			}

			@Override
			public File getDestination(File f) {
				return f;
			}
		};
	});

	private static class WindowsShortcut implements ShortcutInterface {

		@Override
		public boolean isShortcut(File f) throws IOException {
			ShellFolder sf = getShellFolder(f);
			return (sf != null) && sf.isLink();
		}

		@Override
		public File getDestination(File f) throws IOException {
			ShellFolder sf = getShellFolder(f);
			// Falls back in steps: the link target if it exists, else the absolute file of the
			// shell folder itself, else the original argument.
			if (sf != null && sf.exists()) {
				ShellFolder target = sf.getLinkLocation();
				if (target != null && target.exists()) {
					return target.getAbsoluteFile();
				}
				return sf.getAbsoluteFile();
			}
			return f;
		}

		/**
		 * Reads single bytes, each taken as one char, up to and excluding a zero terminator. It
		 * throws EOFException if the stream ends before a zero byte.
		 */
		public static String readString(DataInputStream dis) throws IOException {
			StringBuilder returnString = new StringBuilder();
			while (true) {
				int b = dis.readUnsignedByte();
				if (b == 0) {
					break;
				}
				returnString.append((char) b);
			}
			return returnString.toString();
		}

		// reads a little-endian integer of the given byte count
		public static int readInt(DataInputStream dis, int nrOfBytes) throws IOException {
			StringBuilder intString = new StringBuilder();
			for (int i = 0; i < nrOfBytes; i++) {
				int b = dis.readUnsignedByte();
				// Each byte is prepended as two hex digits, so bytes 0x01, 0x02 build "0201",
				// which parses to 513. With four bytes and a top byte of 0x80 or more, parseInt
				// throws NumberFormatException, because the value exceeds int.
				intString.insert(0, String.format("%02x", b));
			}
			return Integer.parseInt(intString.toString(), 16);
		}

	}

	private static class KDEShortcut implements ShortcutInterface {

		@Override
		public boolean isShortcut(File f) throws IOException {
			// A KDE link is a file named *.desktop whose first line is exactly "[Desktop Entry]".
			// An empty file gives readLine null, so it is not a link.
			if (!f.getName().endsWith(".desktop")) {
				return false;
			}
			BufferedReader fin = null;
			try {
				fin = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
				return "[Desktop Entry]".equals(fin.readLine());
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public File getDestination(File f) throws IOException {
			Properties p = new Properties();
			try (FileInputStream in = new FileInputStream(f)) {
				p.load(in);
			}
			try {
				// With no URL key, the file points to itself. A value without a scheme is made a
				// file URI, and $HOME is replaced before parsing. Example: URL=$HOME/docs becomes
				// file:/home/u/docs when user.home is /home/u.
				String uri = p.getProperty("URL", "file:" + f.getAbsolutePath());
				if(!uri.startsWith("file:")) {
					uri = "file:"+uri;
				}
				return new File(new URI(StringUtil.replace(uri, "$HOME", System.getProperty("user.home"))));
			} catch (URISyntaxException | IllegalArgumentException e) {
				return f;
			}
		}
	}

	public static boolean isShortcut(File f) throws IOException {
		return SHORTCUT_INTERFACE.get().isShortcut(f);
	}

	public static File getDestination(File shortcut) throws IOException {
		return SHORTCUT_INTERFACE.get().getDestination(shortcut);
	}

	static final FileSystemView FILE_SYSTEM_VIEW = FileSystemView.getFileSystemView();
	private static final ShellInterface SHELL_INTERFACE = createShellInterface();

	private static ShellInterface createShellInterface() {
		if (LinuxUtil.isKDE()) {
			return new KDEShellUtil();
		}
		if (OSUtil.isMac()) {
			return new MacShellUtil();
		}
		return new DefaultShellUtil();
	}

	// Synchronized so that only one ShellFolder.get call runs at a time. Any Throwable, including
	// errors, is turned into BAD_ITEM so it does not escape computeIfAbsent.
	private static synchronized Item getShellItem(String key) {
		try {
			return new ShellItem(ShellFolder.get(key));
		} catch (Throwable t) {
			return BAD_ITEM;
		}
	}

	private static Object shellFolderGet(String key) {
		// computeIfAbsent stores the first result per key. Later calls reuse it, including the
		// BAD_ITEM of a failed key.
		return mShellCache.computeIfAbsent(key, ShellUtil::getShellItem).getItem();
	}

	public static List<File> shellFolderGetAsFileList(String arg) {
		ArrayList<File> result = new ArrayList<>();
		Object o = shellFolderGet(arg);
		// Anything other than a File[] (BAD_ITEM's null or another type) gives an empty, mutable
		// list.
		if (o instanceof File[]) {
			result.addAll(Arrays.asList((File[]) o));
		}
		return result;
	}

	@Nonnull
	public static Icon getSystemIcon(@Nullable File f, @Nonnull Icon fileDefault,
			@Nonnull Icon directoryDefault) {
		if (f == null) {
			return fileDefault;
		}
		// The path is made absolute before the platform lookup. A null icon falls back by kind, so
		// a path that does not exist (isFile false) gets directoryDefault.
		Icon result = SHELL_INTERFACE.getSystemIcon(f.getAbsoluteFile());
		if (result != null) {
			return result;
		}
		return f.isFile() ? fileDefault : directoryDefault;
	}

	@Nullable
	public static Icon getSystemIcon(@Nullable File f) {
		if (f == null) {
			return null;
		}
		return SHELL_INTERFACE.getSystemIcon(f.getAbsoluteFile());
	}

	public static String getSystemDisplayName(@Nullable File f) {
		if (f == null) {
			return "n/a";
		}
		String result = SHELL_INTERFACE.getSystemDisplayName(f.getAbsoluteFile());
		if (result == null) {
			// Falls back from the shell name to File.getName, then to the full path. Example: a
			// root such as C:\ has an empty name, so its path is shown.
			result = f.getName();
		}
		if (StringUtil.isEmpty(result)) {
			result = f.getPath();
		}
		return result;
	}

	public static String getSystemTypeDescription(@Nullable File f) {
		if (f == null) {
			return "";
		}
		String result = SHELL_INTERFACE.getSystemTypeDescription(f.getAbsoluteFile());
		if (!StringUtil.isEmpty(result)) {
			return result;
		}
		return f.isDirectory() ? "<DIR>" : "";
	}

	@Nullable
	public static Object getOSXFinderSideBar() {
		// Non-null only when the Mac shell interface was chosen at class load.
		return SHELL_INTERFACE instanceof MacShellUtil ? ((MacShellUtil) SHELL_INTERFACE).getFinder() : null;
	}

	@Nonnull
	public static List<ShellFile> getShortCuts(boolean largeIcons) {
		return SHELL_INTERFACE.getShortCuts(largeIcons);
	}

	@Nonnull
	public static List<ShellFile> getComboShortCuts(boolean largeIcons) {
		return SHELL_INTERFACE.getComboShortCuts(largeIcons);
	}

	@Nonnull
	public static List<ShellFile> getComputerShortCuts(boolean largeIcons) {
		return SHELL_INTERFACE.getComputerShortCuts(largeIcons);
	}

	@Nullable
	public static ShellFolder getShellFolder(@Nullable VirtualFileId vid) {
		if (vid == null) {
			return null;
		}
		return getShellFolder(new File(vid.getAttributes() + "/" + vid.getPath()));
	}

	@Nullable
	public static ShellFolder getShellFolder(@Nullable File f) {
		if (f == null) {
			return null;
		}
		// A ShellFolder is returned as is. Any other file is converted, and the three listed
		// failures all map to null.
		if (f instanceof ShellFolder) {
			return (ShellFolder) f;
		}
		try {
			return ShellFolder.getShellFolder(f);
		} catch (IllegalArgumentException e) {
			// not resolvable as shell folder
		} catch (InternalError e) {
			// not resolvable as shell folder
		} catch (FileNotFoundException fe) {
			// not resolvable as shell folder
		}
		return null;
	}

	@Nullable
	public static File getRecent() {
		// Picks the combo-box entry whose name is exactly "Recent", or null if there are no
		// entries or none matches.
		File[] files = FileSystemView.getFileSystemView().getChooserComboBoxFiles();
		if (files == null) {
			return null;
		}
		for (File f : files) {
			if ("Recent".equals(f.getName())) {
				return f;
			}
		}
		return null;
	}

	@Nonnull
	public static List<ShellFolder> getRecentDirectories() {
		// Link targets are resolved on five worker threads. Each task that passes the checks adds
		// its target to the shared list under the list's lock, skipping duplicates via equals.
		ThreadPoolExecutor resolverThreads = (ThreadPoolExecutor) Executors.newFixedThreadPool(5);
		final ArrayList<ShellFolder> result = new ArrayList<>();
		for (File f : FileUtil.listFiles(getRecent())) {
			final ShellFolder sff = getShellFolder(f);
			if ((sff != null) && sff.isLink() && sff.isDirectory()) {
				resolverThreads.execute(() -> {
					ShellFolder target = resolveLinkDirectory(sff);
					// Keeps only real targets: a resolved shell folder that is not the link
					// itself, is a directory, has folder type "File folder" and exists.
					if ((target != null) && (target != sff) && target.isDirectory() && "File folder".equals(target.getFolderType())
							&& target.exists()) {
						synchronized (result) {
							if (!result.contains(target)) {
								result.add(target);
							}
						}
					}
				});
			}
		}
		resolverThreads.shutdown();
		try {
			// Waits at most 300 ms after shutdown. Tasks still running keep going, but only
			// targets added before the copy below are returned.
			resolverThreads.awaitTermination(300, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			throw ExceptionUtil.toUnchecked(e);
		}

		ArrayList<ShellFolder> sorted;
		synchronized (result) {
			sorted = new ArrayList<>(result);
		}
		// Newest first by lastModified, so a folder changed an hour ago comes before one changed
		// yesterday.
		sorted.sort(Comparator.comparing(ShellFolder::lastModified).reversed());
		return sorted;
	}

	// Multi-line dump of the folder's attributes, one "Label: value" per line. A null argument
	// gives the literal "null".
	public static String getShellFolderInfo(ShellFolder sf) {
		if (sf == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("Path: ").append(sf.getPath()).append('\n');
		sb.append("AbsolutePath: ").append(sf.getAbsolutePath()).append('\n');
		sb.append("Name: ").append(sf.getName()).append('\n');
		sb.append("DisplayName: ").append(sf.getDisplayName()).append('\n');
		sb.append("FolderType: ").append(sf.getFolderType()).append('\n');
		sb.append("ExecutableType: ").append(sf.getExecutableType()).append('\n');
		sb.append("Link: ").append(sf.isLink()).append('\n');
		sb.append("Directory: ").append(sf.isDirectory()).append('\n');
		sb.append("File: ").append(sf.isFile()).append('\n');
		sb.append("Absolute: ").append(sf.isAbsolute()).append('\n');
		sb.append("FileSystem: ").append(sf.isFileSystem()).append('\n');
		sb.append("Hidden: ").append(sf.isHidden()).append('\n');
		sb.append("Exists: ").append(sf.exists()).append('\n');
		return sb.toString();
	}

	@Nullable
	public static ShellFolder resolveLinkDirectory(@Nullable ShellFolder sff) {
		if (sff == null) {
			return null;
		}
		// A non-link is returned unchanged. A link gives its target only when that target is a
		// file-system directory, otherwise null, including when the target cannot be found.
		if (sff.isLink()) {
			try {
				sff = sff.getLinkLocation();
				if (sff != null && sff.isFileSystem() && sff.isDirectory()) {
					return sff;
				}
				return null;
			} catch (FileNotFoundException e) {
				return null;
			}
		}
		return sff;
	}
}
