/*
 * Client-side ULC combo box that lists directory locations. The list holds cached client shortcut
 * roots, with the computer node's drives placed right below it, then an optional server documents
 * entry, then either the ancestor chain of one client path or a list of server paths. setPath,
 * setPathList and the two show-flag setters each build a fresh item list on a background thread
 * started by newThread, which interrupts the previous builder. The Swing thread installs the
 * finished list as the model only if that builder is still the current one. A selection change
 * marks the component dirty, and flushDirtyData then sends the selected file or server index to
 * the server.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.icons.IconID;
import ch.abacus.icons.Icons;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.shell.ShellUtil;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.io.ClientFolderContainer;
import ch.abacus.ulc.client.io.UIAClientFileSystemInfo;
import ch.abacus.ulc.shared.io.ClientFolderType;
import ch.abacus.ulc.shared.io.FileLister;
import ch.abacus.ulc.shared.shell.FileImageIcon;
import ch.abacus.ulc.shared.shell.WindowsNetworkShares;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIIcon;
import com.ulcjava.base.shared.ICallable;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import sun.awt.shell.ShellFolder;

public class UIADirectoryComboBox extends UIComponent implements IDirtyDataOwner {
	private boolean m_showingClientFiles = true;
	private boolean m_showingServerFiles = true;
	private ClientFileContainer m_clientPath;
	private String[] m_serverNames;
	private IconID[] m_serverIcons;
	private Object[] m_serverUlcIcons;
	/**
	 * Shared by all instances and filled by the first build that finds it null; later builds add
	 * the same items without listing shortcuts again, until clearCache resets it.
	 */
	private static final AtomicReference<List<DirComboItem>> m_staticClientRoots = new AtomicReference<>();

	/**
	 * The current builder; each Swing-side install compares its own builder against this by
	 * identity and drops results from replaced builders.
	 */
	private Thread m_buildModelThread;
	/**
	 * Wraps each combo shortcut as a shell-folder or plain-folder container, and expands the
	 * computer node so its children follow it directly in the list.
	 */
	private static void filleDrivesIcons(final List<DirComboItem> list) {
		for (FileImageIcon fi : UIAClientFileSystemInfo.addAbaMovieLocations(FileImageIcon.getComboShortCuts())) {
			final ClientFolderContainer cfc;
			if (fi.getFile() instanceof ShellFolder) {
				cfc = (ClientFolderContainer)ClientFileContainer.createFromFile(fi.getFile(), ClientFolderType.ShellFolder, Boolean.TRUE, Boolean.FALSE);
			} else {
				cfc = (ClientFolderContainer)ClientFileContainer.createFromFile(fi.getFile(), ClientFolderType.Folder, Boolean.TRUE, Boolean.FALSE);
			}
			final DirComboItem item;
			list.add(item = new DirComboItem(cfc, fi.getDescription(), fi));
			if (ShellFolder.isComputerNode(fi.getFile())) {
				fillDrives(list, fi.getFile(), item);
			}
		}
	}

	/**
	 * Children are appended in listing order at one level deeper than the parent; shell folders
	 * reuse their combo shortcut icon, other files get a default item.
	 */
	private static void fillDrives(final List<DirComboItem> list, final File drivesRoot, final DirComboItem parent) {
		for (File f : FileLister.listFiles(drivesRoot)) {
			final DirComboItem item;
			if (f instanceof ShellFolder) {
				final ClientFolderContainer cfc = (ClientFolderContainer)ClientFileContainer.createFromFile(f, ClientFolderType.ShellFolder, null, Boolean.FALSE);
				list.add(item = new DirComboItem(cfc, cfc.getName(), FileImageIcon.findComboShortCut(f)));
			} else {
				final ClientFolderContainer cfc = (ClientFolderContainer)ClientFileContainer.createFromFile(f, ClientFolderType.Folder, Boolean.TRUE,  Boolean.FALSE);
				list.add(item = new DirComboItem(cfc));
			}
			item.setDepth(parent.getDepth() + 1);
		}
	}

	public static void fillServerDefaultFolders(final List<DirComboItem> list) {
		list.add(new DirComboItem("Abacus Documents", Icons.ABACUS, 0, -1, null));
	}

	/**
	 * Raised before each builder starts and lowered in its finally, so it counts builders that
	 * have not returned yet, including interrupted ones still running.
	 */
	private final static AtomicInteger RUNNING_MODEL_THREAD_COUNT = new AtomicInteger();

	@Override
	protected Object createBasicObject(final Object[] arguments2) {
		final JComboBox< ? > result = new JComboBox<Object>();
		m_showingClientFiles = (Boolean)arguments2[0];
		m_showingServerFiles = (Boolean)arguments2[1];
		result.setModel(DirectoryComboBoxModel.EMPTY_MODEL);
		result.setRenderer(new DirectoryComboBoxRenderer());
		result.setAlignmentX(0);
		result.setAlignmentY(0.5f);
		result.setMaximumRowCount(10);
		result.setFocusable(true);
		result.addActionListener(e -> {
			// Registering as dirty owner makes the session call flushDirtyData later, which sends
			// the selection to the server.
			getSession().addDirtyDataOwner(UIADirectoryComboBox.this);
            fireActionPerformedULC(e.getActionCommand(), e.getModifiers());
		});
		return result;
	}

	public JComboBox< ? > getBasicComboBox() {
		return (JComboBox< ? >)getBasicComponent();
	}

	public DirectoryComboBoxModel getModel() {
		return (DirectoryComboBoxModel)getBasicComboBox().getModel();
	}

	private void setModel(final DirectoryComboBoxModel model) {
		getBasicComboBox().setModel(model);
	}

	/**
	 * Items without a real file, such as server entries, never match; the first match wins and -1
	 * means not found.
	 */
	protected int indexOf(final ArrayList<DirComboItem> dirs, final File f) {
		for (int i = 0; i < dirs.size(); i++) {
			final DirComboItem dci = dirs.get(i);
			if (dci.getRealFile() != null && f.equals(dci.getRealFile())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Compares each item only with the one just before it, so only unbroken parent-child runs
	 * deepen. For example, C:\ at depth 1 followed by C:\a and C:\a\b gives depths 2 and 3, while
	 * an unrelated item keeps its own depth.
	 */
	private static void calculateDepths(final ArrayList<DirComboItem> directories) {
		for (int i = 1; i < directories.size(); i++) {
			final DirComboItem dci = directories.get(i);
			final File dir = dci.getRealFile();
			if (dir != null) {
				final File parent = dir.getParentFile();
				if (parent != null) {
					final DirComboItem dciParent = directories.get(i - 1);
					if (parent.equals(dciParent.getRealFile())) {
						dci.setDepth(dciParent.getDepth() + 1);
					}
				}
			}
		}
	}

	private void stopThread() {
		if (m_buildModelThread != null) {
			// Interrupt only asks the old builder to stop; if it still finishes, its result is
			// discarded because it no longer matches m_buildModelThread.
			m_buildModelThread.interrupt();
		}
		m_buildModelThread = null;

	}

	private void newThread(final @Nonnull Runnable runnable) {
		// Counted before the old builder is stopped, so areAnyActive stays true from this call
		// until the new builder ends.
		RUNNING_MODEL_THREAD_COUNT.incrementAndGet();
		stopThread();
		m_buildModelThread = new Thread(() -> {
			try {
				runnable.run();
			} finally {
				RUNNING_MODEL_THREAD_COUNT.decrementAndGet();
			}
		});
	    m_buildModelThread.setName("BuildDirectoryModelThread");
	    m_buildModelThread.start();
	}

	public void setPath(final ClientFileContainer path) {
		m_clientPath = path;
		// Clearing the server data makes later flag toggles rebuild the client path view rather
		// than the server list.
		m_serverNames = null;
		m_serverIcons = null;
		m_serverUlcIcons = null;
		newThread(() -> {
			final ArrayList<DirComboItem> result = new ArrayList<DirComboItem>();
			fillDefaultFolders(result);
			filleClientPath(result, path);
		});
	}

	/**
	 * Selects the item for clientPath's shell folder, inserting its missing ancestors first. A
	 * directory that cannot be canonicalized is used as given.
	 */
	private void filleClientPath(final ArrayList<DirComboItem> result,  final ClientFileContainer clientPath) {
		File directory = clientPath != null? clientPath.getFile() : null;
		int index = -1;
		if (directory != null) {
			File canonical;
			try {
				canonical = directory.getCanonicalFile();
			} catch (IOException e) {
				canonical = directory;
			}
			File sf = ShellUtil.getShellFolder(canonical);
			if (sf != null) {
				File f = sf;
				index = indexOf(result, sf);
				if (index == -1) {
					final ArrayList<File> path = new ArrayList<File>(10);
					do {
						path.add(f);
					} while ((f = f.getParentFile()) != null);
					final int pathCount = path.size();
					for (int i = 0; i < pathCount; i++) {
						f = path.get(i);
						final int topIndex = indexOf(result, f);
						if (topIndex == -1) {
							continue;
						}
						// Inserts the missing descendants below the nearest listed ancestor,
						// outermost first. For example, with path [C:\a\b, C:\a, C:\] and C:\
						// listed at 5: at i=2, j=1 puts C:\a at 6 and j=0 puts C:\a\b at 7.
						for (int j = i - 1; j >= 0; j--) {
							result.add(topIndex + i - j, new DirComboItem(
								(ClientFolderContainer)ClientFolderContainer.createFromFile(path.get(j))));
						}
						break;
					}
					index = indexOf(result, sf);
				}
			} else if (WindowsNetworkShares.isNetworkPath(directory)) {
				// If the network root is not listed, topIndex is -1, so the share is placed and
				// selected at index 0.
				final int topIndex = indexOf(result, WindowsNetworkShares.getNetworkRoot());
				Icon icon = null;
				final URL imageURL = Icons.class.getResource("default/16x16/workstation_network.png");
				if (imageURL  != null) {
					icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(imageURL));
				}
				final ClientFolderContainer cfc = new ClientFolderContainer(null,
					clientPath.getName(), true, ClientFolderType.Folder,
					directory, true);
				final DirComboItem dci = new DirComboItem(cfc, clientPath.getName(), new FileImageIcon(icon,
					clientPath.getName(), clientPath.getName(), directory));
				dci.setDepth(1);
				result.add(topIndex + 1, dci);
				index = topIndex + 1;
			}
			// Runs for every non-null directory, so inserted ancestors get depths from their
			// listed parents.
			calculateDepths(result);
		}
		// An index of -1 installs the model with no selected item.
		final int selectedIndex = index;
		final Thread builder = Thread.currentThread();
		// result must not change after this point, because the Swing thread builds the model from
		// it. A build that a newer one replaced installs nothing.
		SwingUtilities.invokeLater(() -> {
			if (builder != m_buildModelThread) {
				return;
			}
			final DirectoryComboBoxModel model = new DirectoryComboBoxModel(result);
			setModel(model);
			if (selectedIndex != -1) {
				model.setSelectedItem(result.get(selectedIndex));
			}
		});
	}

	private void fillDefaultFolders(final ArrayList<DirComboItem> result) {
		fillDefaultFolders(result, m_showingClientFiles, m_showingServerFiles);
	}
	/**
	 * Client roots come before the server entry; when both flags are false the list starts empty.
	 */
	public static void fillDefaultFolders(final ArrayList<DirComboItem> result, final boolean showClientFiles, final boolean showServerFiles) {
		if (showClientFiles) {
			List<DirComboItem> clientRoots = m_staticClientRoots.get();
			if (clientRoots == null) {
				clientRoots = new ArrayList<>();
				filleDrivesIcons(clientRoots);
				m_staticClientRoots.set(clientRoots);
			}
			result.addAll(clientRoots);
		}
		if (showServerFiles) {
			fillServerDefaultFolders(result);
		}
	}

	/**
	 * arr holds names, icon IDs and ULC icon object ids by position. An oid of -1, or one that
	 * does not resolve to a UIIcon, leaves that icon null.
	 */
	public void setPathList(final Object[] arr) {
		final String[] names = (String[])arr[0];
		final IconID[] icons = (IconID[])arr[1];
		final int[] ulcIconOids = (int[])arr[2];
		m_serverNames = names;
		m_serverIcons = icons;
		final UIIcon[] ulcIcons = new UIIcon[ulcIconOids.length];
		for (int i = 0; i < ulcIconOids.length; i++) {
			final int oid = ulcIconOids[i];
			if (oid != -1) {
				ICallable uic = getSession().getRegistry().find(oid);
				if (uic instanceof UIIcon) {
					ulcIcons[i] = (UIIcon)uic;
				}
			}
		}
		m_serverUlcIcons = ulcIcons;
		// Clearing the client path makes later flag toggles rebuild the server list.
		m_clientPath = null;

		newThread(() -> {
			final ArrayList<DirComboItem> result = new ArrayList<DirComboItem>();
			fillDefaultFolders(result);
			fillServerList(result, names, icons, ulcIcons);
		});
	}

	/**
	 * A null names adds nothing; icons and ulcIcons must be at least as long as names. For 3
	 * names, the second item gets 2 and 1 as its numeric arguments. The last item in the list is
	 * selected.
	 */
	private void fillServerList(final ArrayList<DirComboItem> result, final String[] names, final IconID[] icons, final Object[] ulcIcons) {
		for (int i = 0; names != null && i < names.length; i++) {
			result.add(new DirComboItem(names[i], icons[i], i + 1, names.length - (i + 1), (UIIcon)ulcIcons[i]));
		}
		final int selectedIndex = result.size() - 1;
		final Thread builder = Thread.currentThread();
		SwingUtilities.invokeLater(() -> {
			if (builder != m_buildModelThread) {
				return;
			}
			final DirectoryComboBoxModel model = new DirectoryComboBoxModel(result);
			setModel(model);
			if (selectedIndex != -1) {
				model.setSelectedItem(result.get(selectedIndex));
			}
		});
	}


	@Override
	public void flushDirtyData() {
		// Items with a file report their path; the others report their server list index.
		final DirComboItem dci = (DirComboItem)getBasicComboBox().getSelectedItem();
		if (dci != null) {
			if (dci.getFile() != null) {
				invokeULC("updateSelectedPath", new Object[]{dci.getFile()});
			} else {
				invokeULC("updateSelectedIndex", new Object[]{dci.getServerListIndex()});
			}
		}
	}

	/**
	 * Fields are copied before the thread starts, so the build uses the values current at this
	 * call. It rebuilds the client path view if one is set, otherwise the server list.
	 */
	public void setShowingClientFiles(final boolean value) {
		if (value != m_showingClientFiles) {
			m_showingClientFiles = value;
			final String[] names = m_serverNames;
			final IconID[] icons = m_serverIcons;
			final Object[] ulcIcons = m_serverUlcIcons;
			final ClientFileContainer path = m_clientPath;
			newThread(() -> {
				final ArrayList<DirComboItem> result = new ArrayList<DirComboItem>();
				fillDefaultFolders(result);
				if (path != null) {
					filleClientPath(result, path);
				} else {
					fillServerList(result, names, icons, ulcIcons);
				}
			});
		}
	}

	/**
	 * Rebuilds like setShowingClientFiles, from a snapshot of the same fields.
	 */
	public void setShowingServerFiles(final boolean value) {
		if (value != m_showingServerFiles) {
			m_showingServerFiles = value;
			final String[] names = m_serverNames;
			final IconID[] icons = m_serverIcons;
			final Object[] ulcIcons = m_serverUlcIcons;
			final ClientFileContainer path = m_clientPath;
			newThread(() -> {
				final ArrayList<DirComboItem> result = new ArrayList<DirComboItem>();
				fillDefaultFolders(result);
				if (path != null) {
					filleClientPath(result, path);
				} else {
					fillServerList(result, names, icons, ulcIcons);
				}
			});

		}
	}

	public boolean isShowingClientFiles() {
		return m_showingClientFiles;
	}

	public boolean isShowingServerFiles() {
		return m_showingServerFiles;
	}

	/**
	 * Only later builds list the shortcuts again; models already installed keep their items.
	 */
	public void clearCache() {
		m_staticClientRoots.set(null);
	}

	@RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.AbstractElement")
	public static boolean areAnyActive() {
		return RUNNING_MODEL_THREAD_COUNT.get() > 0;
	}
}
