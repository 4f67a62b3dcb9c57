/*
 * Gathers folders from the local shell (system shortcuts, quick-access entries, recent folders,
 * OneDrive and tenant folders, and child folders for tree expansion) and pushes each one to the
 * server side through invokeULC calls. Before a folder is sent, its icon is cached through
 * IconUtil under the container id or VirtualFileId string. The server side therefore only needs
 * that key to show the icon. Tree expansions and recent-folder lookups run on new threads and post
 * their invokeULC calls back through SwingUtilities.invokeLater. Many requests end with
 * markCollectable. The shortcut list kept by requestShortCuts is what applyShortCutToButton
 * indexes, so that request must come first. Hidden-file and top-level name filtering are
 * per-instance settings applied by the listing methods.
 */
package ch.abacus.ulc.client.io;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.LogLevel;
import ch.abacus.java.LogUtil;
import ch.abacus.java.New;
import ch.abacus.java.OSUtil;
import ch.abacus.java.Pair;
import ch.abacus.java.annotation.Enclosed;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.annotation.UsedBy;
import ch.abacus.java.concurrent.CountDownExecutor;
import ch.abacus.java.io.ClientFileType;
import ch.abacus.java.io.VirtualFileId;
import ch.abacus.java.prefs.PreferencesUtil;
import ch.abacus.java.shell.ShellUtil;
import ch.abacus.lib.awt.IconUtil;
import ch.abacus.ulc.client.UIAButton;
import ch.abacus.ulc.client.tree.UIATree;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.shared.io.ClientFolderType;
import ch.abacus.ulc.shared.io.FileLister;
import ch.abacus.ulc.shared.io.mslinks.ShellLink;
import ch.abacus.ulc.shared.io.mslinks.ShellLinkException;
import ch.abacus.ulc.shared.shell.FileImageIcon;
import ch.abacus.ulc.shared.shell.LinkResolver;
import ch.abacus.ulc.shared.shell.SystemUtil;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;
import com.ulcjava.base.client.UIButton;
import com.ulcjava.base.client.UIProxy;

import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.annotation.Nullable;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import sun.awt.shell.ShellFolder;

/**
 * Client <-> Server interaction regarding client file system section of the dialog.
 */
@Reviewed("false positive")
@Enclosed(excludes = { //
	"ch.abacus.java.**", "ch.abacus.lib.awt.**", "ch.abacus.ulc.client.**", "ch.abacus.ulc.shared.**", //
	"com.sun.jna.platform.**", "com.ulcjava.base.client.**", "sun.awt.shell.ShellFolder", //
	"java.**", "javax.**" })
public class UIAClientFileSystemInfo extends UIProxy {
	private static final Logger LOG = LogUtil.getLogger();

	// Holds the shortcuts in the same order as the paths array sent by the last requestShortCuts,
	// so a server-side index maps straight into it; null until the first request.
	private List<FileImageIcon> mShortCutsReturnedOnLastRequest;
	// Compared against File.getName, not the full path; null disables the filter.
	private Set<String> mTopFilterPaths;

	private boolean mShowHiddenFiles;

	@UsedBy("UAClientFileSystemInfo")
	public void requestShortCuts() {
		LOG.fine("start requestShortCuts");
		// Get system Shortcuts
		FileImageIcon[] shortCuts = addAbaMovieLocations(FileImageIcon.getShortCuts());
		// Remember them
		List<ClientFolderContainer> paths = New.list();
		List<String> folderGroup = New.list();
		// Rebuilt on every request so positions stay aligned with the arrays sent in this call.
		mShortCutsReturnedOnLastRequest = New.list();
		// Create container for the shortcuts
		for (FileImageIcon fi : shortCuts) {
			File file = fi.getFile();
			// Non-directories and filtered names are skipped here, so they take no index position
			// in any of the three lists.
			if (file.isDirectory() && (mTopFilterPaths == null || !mTopFilterPaths.contains(file.getName()))) {
				mShortCutsReturnedOnLastRequest.add(fi);
				ClientFolderContainer cfc;
				// Shell folders are tagged ClientFolderType.ShellFolder and plain files Folder;
				// the cast relies on createFromFile returning a folder container for a folder
				// type.
				if (file instanceof ShellFolder) {
					cfc = (ClientFolderContainer)ClientFileContainer.createFromFile(file, ClientFolderType.ShellFolder,
						null, false);
				} else {
					cfc = (ClientFolderContainer)ClientFileContainer.createFromFile(file, ClientFolderType.Folder, null,
						false);
				}
				paths.add(cfc);
				folderGroup.add(fi.getGroupId());

				// Register icon and display name of the shell folder
				ShellFolder sf = ShellUtil.getShellFolder(file);
				if (sf != null) {
					LOG.fine(ShellUtil.getShellFolderInfo(sf));
					Image fImg = sf.getIcon(false);
					if (fImg != null) {
						// Cached under the container id string, the same key the server receives
						// with the container.
						IconUtil.putCachedIcon(cfc.getId().toString(), new ImageIcon(fImg));
					}
					// Sent per folder before the batch call below, so the display name reaches the
					// server ahead of updateShortCuts.
					invokeULC("updateLocalShortCut", "default", cfc, sf.getDisplayName());
				}
			}
		}
		// Parallel arrays: entry i of paths and entry i of the group ids describe the same
		// shortcut.
		invokeULC("updateShortCuts", paths.toArray(new ClientFolderContainer[0]), ArrayUtil.toArrayString(folderGroup));
		LOG.fine("end requestShortCuts");
	}

	@UsedBy("UAClientFileSystemInfo")
	public void applyShortCutToButton(UIAButton button, int shortCutIndex) {
		// An index outside the last request's list throws IndexOutOfBoundsException; calling
		// before any request throws NullPointerException.
		FileImageIcon fii = mShortCutsReturnedOnLastRequest.get(shortCutIndex);
		UIButton.BasicButton basicButton = button.getBasicButton();
		basicButton.setIcon(fii);
		basicButton.setText(fii.getDescription());
		if (OSUtil.isMac()) {
			basicButton.setHorizontalAlignment(SwingConstants.LEFT);
			basicButton.setHorizontalTextPosition(SwingConstants.RIGHT);
			basicButton.setVerticalTextPosition(SwingConstants.CENTER);
		}
	}

	// Appends one icon per AbaScriptCapturer location after the given ones, or returns the input
	// array itself when there are none; for example 5 shortcuts and 2 locations give a 7-element
	// array with the locations at indexes 5 and 6 in iteration order.
	public static FileImageIcon[] addAbaMovieLocations(FileImageIcon[] icons) {
		int more = AbaScriptCapturer.additionalFileChooserLocations.size();
		if (more == 0) {
			return icons;
		}
		int len = icons.length;
		FileImageIcon[] added = new FileImageIcon[len + more];
		System.arraycopy(icons, 0, added, 0, len);
		int at = len;
		for (Pair<String, String> nameAndPath : AbaScriptCapturer.additionalFileChooserLocations) {
			String description = nameAndPath.getA();
			File file = new File(nameAndPath.getB());
			// The file name becomes the icon name and the pair's first element its description.
			added[at++] = new FileImageIcon(file.getName(), true, false, description, file, 0);
		}
		return added;
	}

	@UsedBy("UAClientFileSystemInfo")
	public void requestAbaMovieLocation() {
		// Only the first configured location is sent; the rest are ignored here.
		Iterator<Pair<String, String>> iterator = AbaScriptCapturer.additionalFileChooserLocations.iterator();
		if (iterator.hasNext()) {
			Pair<String, String> nameAndPath = iterator.next();
			File file = new File(nameAndPath.getB());
			invokeULC("updateAbaMovieLocation", ClientFileContainer.createFromFile(file));
			serverMarkCollectable();
		} else {
			throw new IllegalStateException("No movie location");
		}
	}

	public void updateShellNode(Object fList) {
	}

	private static final Set<String> DEFAULT_QA_PATHS = Set.of("Desktop", "Downloads", "Documents", "Pictures");
	private static final String QUICK_ACCESS_KEY = "AbacusQuickAccessPaths";
	private static final String LIST_PREFIX = "p";

	public UIAClientFileSystemInfo() {
	}

	// Returns true when the file must be skipped: always for null, never when hidden files are
	// shown, otherwise only when the file is hidden.
	private boolean filterHidden(File f) {
		if (f == null) {
			return true;
		}
		if (mShowHiddenFiles) {
			return false;
		}
		return f.isHidden();
	}

	@Nullable
	private ShellFolder resolveLinkFolder(ShellFolder sff) {
		if (sff.isLink()) {
			try {
				sff = sff.getLinkLocation();
				if (sff == null || !sff.isFileSystem() || !sff.isDirectory()) {
					return null;
				}
			} catch (FileNotFoundException e) {
				return null; // ignore error
			}
		} else if (LinkResolver.staticIsLink(sff)) {
			File linkLocation = sff.toPath().resolve("target.lnk").toFile();
			if (linkLocation.exists()) {
				try {
					ShellLink sl = new ShellLink(linkLocation);
					// The link's name is used as the target path and checked in turn for
					// existence, directory, hidden flag and disconnected network drive.
					File ff = new File(sl.getName());
					if (!ff.exists()) {
						return null;
					}
					if (!ff.isDirectory()) {
						return null;
					}
					if (filterHidden(ff)) {
						return null;
					}
					if (SystemUtil.isDisconnectedNetWorkDevice(ff)) {
						return null;
					}
					return ShellUtil.getShellFolder(ff);
				} catch (IOException | ShellLinkException e) {
					LOG.log(LogLevel.DEBUG_INFO, "Error resolving link", e.getMessage());
					return null;
				}
			}
		}
		return sff;
	}

	// Finds the first shortcut whose display name equals name and lists its child folders on a new
	// thread. Each child is reported with addShellFolderChild, and name, type, root, path and
	// treePath are echoed back unchanged so the server can place it.
	public void expandShellPath(String name, String type, String root, ClientFileContainer path, String treePath) {
		// The callback posts markCollectable to the event thread once the wrapped task below has
		// run.
		CountDownExecutor cde = new CountDownExecutor(() -> {
			SwingUtilities.invokeLater(this::serverMarkCollectable);
		});

		FileImageIcon[] shortCuts = addAbaMovieLocations(FileImageIcon.getShortCuts());

		for (FileImageIcon fi : shortCuts) {
			File f = fi.getFile();
			if (!SystemUtil.isDisconnectedNetWorkDevice(f) && f.isDirectory() && f instanceof ShellFolder) {
				ShellFolder sf = (ShellFolder)f;
				// Exact, case-sensitive match on display name; the break means at most one thread
				// is started.
				if (sf.getDisplayName().equals(name)) {
					// This last thread will: markCollectable.
					new Thread(cde.wrap(() -> {
						File[] files = sf.listFiles();
						// listFiles can return null for an unreadable folder, in which case
						// nothing is sent.
						if (files != null) {
							for (File ff : files) {
								if (ff.isDirectory() && !filterHidden(ff)
									&& !SystemUtil.isDisconnectedNetWorkDevice(ff)) {
									ShellFolder sff = ShellUtil.getShellFolder(ff);
									if (sff != null) {
										// Link folders are replaced by their resolved target, and
										// unresolvable links are dropped.
										if (LinkResolver.staticIsLink(sff)) {
											ShellFolder link = resolveLinkFolder(sff);
											if (link == null) {
												continue;
											}
											sff = link;
										}
										Image icon = sff.getIcon(false);
										ClientFileContainer cfc = ClientFileContainer.createFromFile(sff);
										IconUtil.putCachedIcon(cfc.getId().toString(), new ImageIcon(icon));

										String displayName = sff.getDisplayName();
										// Posted to the event thread because invokeULC is called
										// from the worker thread.
										SwingUtilities
											.invokeLater(
												() -> invokeULC("addShellFolderChild", name, type, root, path, cfc,
													displayName, treePath));
									}
								}
							}
						}
					})).start();
					break;
				}
			}
		}
	}

	// Lists path's children on a new thread and sends each visible directory, with links resolved,
	// as addChildNode. markCollectable is posted after the loop. Because invokeLater runs tasks in
	// posting order, it runs after every addChildNode from this thread.
	public void expandClientPath(ClientFileContainer path, String treePath) {
		new Thread(() -> {
			File[] files = FileLister.listFiles(path.getFile());

			Arrays.stream(files).forEach(p -> {
				if (p.isDirectory()) {
					if (filterHidden(p)) {
						return; // in lambdas return just skips to the next
					}
					ShellFolder sff = ShellUtil.getShellFolder(p);
					if (sff != null) {
						sff = ShellUtil.resolveLinkDirectory(sff);
						if (sff == null) {
							return;
						}
						Image icon = sff.getIcon(false);
						ClientFileContainer cfc = ClientFileContainer.createFromFile(sff);
						IconUtil.putCachedIcon(cfc.getId().toString(), new ImageIcon(icon));

						String displayName = sff.getDisplayName();
						SwingUtilities.invokeLater(() -> invokeULC("addChildNode", cfc, displayName, treePath));
					}
				}
			});
			SwingUtilities.invokeLater(this::serverMarkCollectable);
		}).start();
	}

	// Stores entries as "type,path" strings in a user Preferences node. An exact duplicate returns
	// early without markCollectable. The list is trimmed to 100 from the end, so with 100 stored
	// entries the appended one sits at index 100 and is the one removed.
	public void addQuickAccessPath(String type, VirtualFileId path) {
		Preferences prefs = Preferences.userRoot().node(QUICK_ACCESS_KEY);
		try {
			List<String> list = PreferencesUtil.loadStringList(prefs, LIST_PREFIX);
			String newItem = type + "," + path.toString();
			if (list.contains(newItem)) {
				return;
			}
			list.add(newItem);
			while (list.size() > 100) {
				list.remove(list.size() - 1);
			}
			PreferencesUtil.storeStringList(prefs, LIST_PREFIX, list);
		} catch (BackingStoreException e) {
			// A backing-store failure escapes unchecked, and markCollectable is then not sent.
			throw ExceptionUtil.toUnchecked(e);
		}
		serverMarkCollectable();
	}

	public void removeQuickAccessPath(VirtualFileId path) {
		Preferences prefs = Preferences.userRoot().node(QUICK_ACCESS_KEY);
		try {
			List<String> list = PreferencesUtil.loadStringList(prefs, LIST_PREFIX, true);
			// Removes every entry whose text ends with the path string, whatever its type prefix.
			list.removeIf(s -> s.endsWith(path.toString()));
			PreferencesUtil.storeStringList(prefs, LIST_PREFIX, list, true);
		} catch (BackingStoreException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
		serverMarkCollectable();
	}

	public void loadQuickAccessPaths() {
		Preferences prefs = Preferences.userRoot().node(QUICK_ACCESS_KEY);
		try {
			List<String> list = PreferencesUtil.loadStringList(prefs, LIST_PREFIX, true);
			for (String s : list) {
				int pos = s.indexOf(',');
				// Entries without a comma are skipped silently.
				if (pos != -1) {
					String type = s.substring(0, pos);
					VirtualFileId vid = VirtualFileId.parseSafe(s.substring(pos + 1));
					String displayName = null;
					// Only ClientNode entries are resolved locally for display name and icon, and
					// unresolvable ones are dropped. Other types are sent with a null display
					// name.
					if ("ClientNode".equals(type)) {
						ShellFolder sff = ShellUtil.resolveLinkDirectory(ShellUtil.getShellFolder(vid));
						if (sff == null) {
							continue;
						}
						displayName = sff.getDisplayName();
						Image icon = sff.getIcon(false);
						if (icon != null) {
							IconUtil.putCachedIcon(vid.toString(), new ImageIcon(icon));
						}
					}
					invokeULC("addLocalQuickAccessNode", type, vid, displayName);
				}
			}
		} catch (BackingStoreException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
		serverMarkCollectable();
	}

	// Upper bound on distinct recent folders reported.
	private static final int MAX_RECENT_FOLDERS = 6;

	// Starts one thread per visible directory link in the shell's Recent folder. The shared set,
	// guarded by its own lock, admits at most MAX_RECENT_FOLDERS distinct ids. Which folders win
	// depends on thread completion order.
	private void listMostRecentFolders() {
		HashSet<VirtualFileId> duplicatesBlocker = new HashSet<>();
		File[] recentList = FileUtil.listFiles(ShellUtil.getRecent());
		for (File f : recentList) {
			if (filterHidden(f)) {
				continue;
			}
			ShellFolder recentShellFolderLnk = ShellUtil.getShellFolder(f);
			if (recentShellFolderLnk == null || !recentShellFolderLnk.isLink() || !recentShellFolderLnk.isDirectory()) {
				continue;
			}
			new Thread(() -> {
				ShellFolder target = ShellUtil.resolveLinkDirectory(recentShellFolderLnk);
				// Getting back the same object means the link did not resolve to another folder.
				if (target == null || target == recentShellFolderLnk) {
					return;
				}

				// Normalized so different spellings of one folder collide in the duplicate set.
				VirtualFileId vid = ClientFileType.getVirtualFileIdFromFile(target).normalize();
				boolean addItem = false;
				synchronized (duplicatesBlocker) {
					if (!duplicatesBlocker.contains(vid) && duplicatesBlocker.size() < MAX_RECENT_FOLDERS) {
						duplicatesBlocker.add(vid);
						addItem = true;
					}
				}
				if (addItem) {
					Image icon = target.getIcon(false);
					if (icon != null) {
						IconUtil.putCachedIcon(vid.toString(), new ImageIcon(icon));
					}
					SwingUtilities
						.invokeLater(() -> invokeULC("addLocalQuickAccessNode", "RecentClientNode", vid, target.getDisplayName()));
				}
			}).start();
		}
	}

	// Scans only the direct children of the user home directory and sends those whose name is one
	// of DEFAULT_QA_PATHS and that are visible directories with a shell folder.
	public void buildQuickAccessLinks(UIATree tree, String quickAccessNodePath) {
		File[] paths = FileUtil.listFiles(FileUtil.getUserHome());
		for (File f : paths) {
			if (filterHidden(f)) {
				continue;
			}
			if (f.isDirectory() && DEFAULT_QA_PATHS.contains(f.getName())) {
				ShellFolder sf = ShellUtil.getShellFolder(f);
				if (sf != null) {
					ClientFolderContainer cfc = (ClientFolderContainer)ClientFileContainer.createFromFile(sf,
						ClientFolderType.ShellFolder, null, false);
					Image icon = sf.getIcon(false);
					if (icon != null) {
						IconUtil.putCachedIcon(cfc.getId().toString(), new ImageIcon(icon));
					}
					invokeULC("addLocalNode", "default", cfc, sf.getDisplayName());
				}
			}
		}
		serverMarkCollectable();
	}

	private void serverMarkCollectable() {
		invokeULC("markCollectable");
	}

	// Registry path under HKEY_CURRENT_USER with one subkey per account.
	private static final String ONE_DRIVE_ACCOUNT = "SOFTWARE\\Microsoft\\OneDrive\\Accounts";

	public void loadOneDriveFolders() {
		// Each folder found is wrapped as a shell-folder container, its icon is cached under the
		// container id, and it is sent with its DisplayName and UserEmail properties.
		loadCloudDriveFolders(p -> {
			ClientFolderContainer cfc = (ClientFolderContainer)ClientFileContainer.createFromFile(p.getA(),
				ClientFolderType.ShellFolder, null, false);
			IconUtil.putCachedIcon(cfc.getId().toString(), new ImageIcon(p.getA().getIcon(false)));
			invokeULC("addOneDriveFolder", cfc, p.getB().getProperty("DisplayName"), p.getB().getProperty("UserEmail"));
		});
		serverMarkCollectable();
	}

	// Does nothing unless running on Windows with the accounts key present. First emits each
	// account whose UserFolder exists, with its DisplayName and UserEmail ("" when absent). It
	// then collects folders from the value names under each account's Tenants subkeys. Those
	// tenant folders are emitted afterwards, in TreeSet path order, skipping any already emitted
	// as account folders, with the folder name as DisplayName.
	public static void loadCloudDriveFolders(Consumer<Pair<ShellFolder, Properties>> consumer) {
		if (OSUtil.isWindows()) {
			if (Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, ONE_DRIVE_ACCOUNT)) {
				Set<File> oneDriveFolders = new HashSet<>();
				TreeSet<File> tenantFolders = new TreeSet<>();

				String[] accounts = Advapi32Util.registryGetKeys(WinReg.HKEY_CURRENT_USER, ONE_DRIVE_ACCOUNT);
				for (String account : accounts) {
					String ap = ONE_DRIVE_ACCOUNT + "\\" + account;
					if (Advapi32Util.registryValueExists(WinReg.HKEY_CURRENT_USER, ap, "UserFolder")) {
						String folder = Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, ap, "UserFolder");
						File f = new File(folder);
						if (f.exists()) {
							ShellFolder sf = ShellUtil.getShellFolder(f);
							if (sf != null) {
								Properties properties = new Properties();
								properties.setProperty("DisplayName",
									Advapi32Util.registryValueExists(WinReg.HKEY_CURRENT_USER, ap, "DisplayName")
										? Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, ap,
											"DisplayName")
										: "");
								properties.setProperty("UserEmail",
									Advapi32Util.registryValueExists(WinReg.HKEY_CURRENT_USER, ap, "UserEmail")
										? Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, ap, "UserEmail")
										: "");
								consumer.accept(new Pair<>(sf, properties));
								// Remembered so the tenant pass below does not emit the same
								// folder twice.
								oneDriveFolders.add(sf);

								String tenantsPath = ONE_DRIVE_ACCOUNT + "\\" + account + "\\Tenants";
								if (Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, tenantsPath)) {
									String[] tenantIds = Advapi32Util.registryGetKeys(WinReg.HKEY_CURRENT_USER,
										tenantsPath);
									for (String tenant : tenantIds) {
										TreeMap<String, Object> tenants = Advapi32Util
											.registryGetValues(WinReg.HKEY_CURRENT_USER, tenantsPath + "\\" + tenant);
										// Each value name under a tenant key is treated as a path;
										// only existing ones are searched for a segment matching
										// the tenant id.
										for (String ps : tenants.keySet()) {
											File tf = new File(ps);
											if (tf.exists()) {
												FileUtil.findSegment(tf, tenant, true).ifPresent(tenantFolders::add);
											}
										}
									}
								}
							}
						}
					}
				}
				tenantFolders.stream().filter(Predicate.not(oneDriveFolders::contains)).forEach(f -> {
					ShellFolder sf = ShellUtil.getShellFolder(f);
					if (sf != null) {
						Properties properties = new Properties();
						properties.setProperty("DisplayName", sf.getName());
						properties.setProperty("UserEmail", "");
						consumer.accept(new Pair<>(sf, properties));
					}
				});
			}
		}
	}

	public Set<String> getTopFilterPaths() {
		return mTopFilterPaths;
	}

	// Applied by requestShortCuts only.
	public void setTopFilterPaths(Set<String> topFilterPaths) {
		mTopFilterPaths = topFilterPaths;
	}

	// Read by filterHidden on each call, so it affects every later listing.
	public void setShowHiddenFiles(boolean showHiddenFiles) {
		mShowHiddenFiles = showHiddenFiles;
	}
}
