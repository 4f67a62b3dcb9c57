/*
 * Client side of a folder combo box: the list holds cached client roots (shortcuts, plus the
 * drives under the computer node), an optional server entry, then either the ancestor chain of a
 * client path or a server-supplied list of names. Each rebuild runs on a background thread from
 * newThread, which interrupts the previous one. The finished list is posted to the event thread
 * and installed only if its builder is still the current one. Selecting an item marks the
 * component dirty, and flushDirtyData then sends the chosen file or server index back over ULC. A
 * static count of running builders backs areAnyActive.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.icons.IconID;
import ch.abacus.icons.Icons;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.shell.ShellUtil;
import ch.abacus.java.shell.WindowsNetworkShares;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.io.ClientFolderContainer;
import ch.abacus.ulc.client.io.UIAClientFileSystemInfo;
import ch.abacus.ulc.shared.io.ClientFolderType;
import ch.abacus.ulc.shared.io.FileLister;
import ch.abacus.ulc.shared.shell.FileImageIcon;
import ch.abacus.ulc.shared.shell.SystemUtil;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIIcon;
import com.ulcjava.base.shared.ICallable;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import sun.awt.shell.ShellFolder;

public class UIADirectoryComboBox extends UIComponent implements IDirtyDataOwner
{
	// cached client root folders, shared by all instances
	private static final AtomicReference<List<DirComboItem>> mStaticClientRoots = new AtomicReference<>();

	/**
	 * Builder threads started but not finished, summed over all instances.
	 */
	private static final AtomicInteger RUNNING_MODEL_THREAD_COUNT = new AtomicInteger();

	/**
	 * Volatile because builder threads read these flags through fillDefaultFolders.
	 */
	private volatile boolean mShowingClientFiles = true;
	private volatile boolean mShowingServerFiles = true;

	/**
	 * Only one source is kept at a time: setPath clears the server arrays and setPathList clears
	 * the path, and the show-flag setters rebuild from whichever remains.
	 */
	private ClientFileContainer mClientPath;
	private String[] mServerNames;
	private IconID[] mServerIcons;
	private Object[] mServerUlcIcons;

	/**
	 * Current builder; posted runnables compare against it by identity to drop stale results.
	 */
	private Thread mBuildModelThread;

	/**
	 * Shell-folder shortcuts get the ShellFolder type and others the Folder type; the computer
	 * node is followed directly by its drives.
	 */
	private static void fillDrivesIcons(List<DirComboItem> list)
	{
		FileImageIcon[] shortCuts = FileImageIcon.getComboShortCuts();
		shortCuts = UIAClientFileSystemInfo.addAbaMovieLocations(shortCuts);
		for (FileImageIcon fi : shortCuts)
		{
			final ClientFolderContainer cfc;
			if (fi.getFile() instanceof ShellFolder)
			{
				cfc = (ClientFolderContainer) ClientFileContainer.createFromFile(fi.getFile(), ClientFolderType.ShellFolder, Boolean.TRUE, Boolean.FALSE);
			}
			else
			{
				cfc = (ClientFolderContainer) ClientFileContainer.createFromFile(fi.getFile(), ClientFolderType.Folder, Boolean.TRUE, Boolean.FALSE);
			}
			final DirComboItem item;
			list.add(item = new DirComboItem(cfc, fi.getDescription(), fi));
			if (ShellFolder.isComputerNode(fi.getFile()))
			{
				fillDrives(list, fi.getFile(), item);
			}
		}
	}

	/**
	 * Disconnected network devices fall through to a plain Folder item; every drive is one level
	 * deeper than its parent.
	 */
	private static void fillDrives(List<DirComboItem> list, File drivesRoot, DirComboItem parent)
	{
		File[] drives = FileLister.listFiles(drivesRoot);

		for (File f : drives)
		{
			final DirComboItem item;
			if (f instanceof ShellFolder && !SystemUtil.isDisconnectedNetWorkDevice(f))
			{
				ClientFolderContainer cfc = (ClientFolderContainer) ClientFileContainer.createFromFile(f, ClientFolderType.ShellFolder, null, Boolean.FALSE);
				list.add(item = new DirComboItem(cfc, cfc.getName(), FileImageIcon.findComboShortCut(f)));
			}
			else
			{
				ClientFolderContainer cfc = (ClientFolderContainer) ClientFileContainer.createFromFile(f, ClientFolderType.Folder, Boolean.TRUE, Boolean.FALSE);
				list.add(item = new DirComboItem(cfc));
			}
			item.setDepth(parent.getDepth() + 1);
		}
	}

	public static void fillServerDefaultFolders(List<DirComboItem> list)
	{
		// The only server default is a single entry with no real file.
		list.add(new DirComboItem("Abacus Documents", Icons.ABACUS, 0, -1, null));
	}

	private void stopThread()
	{
		// Interrupt only requests a stop; a build that still completes is discarded by the builder
		// check in fillClientPath or fillServerList.
		if (mBuildModelThread != null)
		{
			mBuildModelThread.interrupt();
		}
		mBuildModelThread = null;
	}

	private void newThread(@Nonnull Runnable runnable)
	{
		// Counted before the thread starts so areAnyActive sees it at once; the finally clause
		// decrements even if the build throws.
		RUNNING_MODEL_THREAD_COUNT.incrementAndGet();
		stopThread();
		mBuildModelThread = new Thread(() ->
		{
			try
			{
				runnable.run();
			}
			finally
			{
				RUNNING_MODEL_THREAD_COUNT.decrementAndGet();
			}
		});
		mBuildModelThread.setName("BuildDirectoryModelThread");
		mBuildModelThread.start();
	}

	@Override
	protected Object createBasicObject(Object[] arguments)
	{
		JComboBox<?> result = new JComboBox<>();
		// arguments[0] and arguments[1] are the client and server show flags and must be non-null
		// Booleans.
		mShowingClientFiles = (Boolean)arguments[0];
		mShowingServerFiles = (Boolean)arguments[1];

		// The combo stays empty until a setPath or setPathList build has been installed.
		result.setModel(DirectoryComboBoxModel.EMPTY_MODEL);
		result.setRenderer(new DirectoryComboBoxRenderer());
		result.setAlignmentX(Component.LEFT_ALIGNMENT);
		result.setAlignmentY(0.5F);
		result.setMaximumRowCount(10);
		result.setFocusable(true);

		result.addActionListener(e ->
		{
		  // Registering as dirty owner makes the session later call flushDirtyData to report the
		  // selection.
		  getSession().addDirtyDataOwner(this);
		  fireActionPerformedULC(e.getActionCommand(), e.getModifiers());
		  });

		return result;
	}

	public JComboBox<?> getBasicComboBox()
	{
		return (JComboBox<?>) getBasicComponent();
	}

	public DirectoryComboBoxModel getModel()
	{
		return (DirectoryComboBoxModel) getBasicComboBox().getModel();
	}

	private void setModel(DirectoryComboBoxModel model)
	{
		getBasicComboBox().setModel(model);
	}

	/**
	 * Returns the first item whose real file equals f, skipping items without one, or -1.
	 */
	protected int indexOf(ArrayList<DirComboItem> dirs, File f)
	{
		for (int i = 0; i < dirs.size(); i++)
		{
			DirComboItem dci = dirs.get(i);
			if (dci.getRealFile() != null)
			{
				if (f.equals(dci.getRealFile()))
				{
					return i;
				}
			}
		}
		return -1;
	}

	private static void calculateDepths(ArrayList<DirComboItem> directories)
	{
		// Starts at 1 and only sets a depth when the previous item is exactly the parent: C:\ at
		// depth 1 followed by C:\a gives 2, and then C:\a\b gives 3; other items keep their depth.
		for (int i = 1; i < directories.size(); ++i)
		{
			DirComboItem dci = directories.get(i);
			File dir = dci.getRealFile();
			if (dir != null)
			{
				File parent = dir.getParentFile();
				if (parent != null)
				{
					DirComboItem dciParent = directories.get(i - 1);
					if (parent.equals(dciParent.getRealFile()))
					{
						dci.setDepth(dciParent.getDepth() + 1);
					}
				}
			}
		}
	}

	/**
	 * Clears the server list so a later flag change rebuilds from this path.
	 */
	public void setPath(ClientFileContainer path)
	{
		mClientPath = path;
		mServerNames = null;
		mServerIcons = null;
		mServerUlcIcons = null;
		newThread(() ->
		{
		  ArrayList<DirComboItem> result = new ArrayList<DirComboItem>();
		  fillDefaultFolders(result);
		  fillClientPath(result, path);
		  });
	}

	private void fillClientPath(ArrayList<DirComboItem> result, ClientFileContainer clientPath)
	{
		File directory = clientPath != null ? clientPath.getFile() : null;
		if (directory == null)
		{
			// Returning here posts nothing, so the current model stays in place.
			return;
		}
		if (SystemUtil.isDisconnectedNetWorkDevice(directory))
		{
			return;
		}
		int index = -1;
		File sf = null;
		// Use the canonical folder so that symlinks resolve to the linked folders.
		File canonical;
		try
		{
			canonical = directory.getCanonicalFile();
		}
		catch (IOException e)
		{
			// Fall back to the directory itself.
			canonical = directory;
		}
		if ((sf = ShellUtil.getShellFolder(canonical)) != null)
		{
			File f = sf;
			index = indexOf(result, sf);
			if (index == -1)
			{
				// path[0] is the folder and the last element is the file-system root.
				ArrayList<File> path = new ArrayList<File>(10);
				do
				{
					path.add(f);
				}
				while ((f = f.getParentFile()) != null);
				// Finds the nearest ancestor already listed and inserts the missing descendants
				// after it; if no ancestor is listed, nothing is inserted and index stays -1.
				for (int i = 0, pathCount = path.size(); i < pathCount; i++)
				{
					f = path.get(i);
					int topIndex = indexOf(result, f);
					if (topIndex != -1)
					{
						for (int j = i - 1; j >= 0; j--)
						{
							// Example: for C:\a\b, path is [C:\a\b, C:\a, C:\]; if C:\ sits at 5
							// (i = 2), j = 1 inserts C:\a at 6 and j = 0 inserts C:\a\b at 7.
							result.add((topIndex + i) - j, new DirComboItem((ClientFolderContainer) ClientFolderContainer.createFromFile(path.get(j))));
						}
						break;
					}
				}
				index = indexOf(result, sf);
			}
		}
		else if (WindowsNetworkShares.isNetworkPath(directory))
		{
			// If the network root is not listed, topIndex is -1 and the share is inserted at
			// position 0.
			int topIndex = indexOf(result, WindowsNetworkShares.getNetworkRoot());
			final ClientFolderContainer cfc = new ClientFolderContainer(null, clientPath.getName(), true, ClientFolderType.Folder, directory, true);
			final DirComboItem dci = new DirComboItem(cfc, clientPath.getName(), new FileImageIcon(FileImageIcon.DEFAULT_NET_WORK, clientPath.getName(),
					clientPath.getName(), directory));
			dci.setDepth(1);
			result.add(topIndex + 1, dci);
			index = topIndex + 1;
		}
		// May override the depth of 1 set above when the preceding item is the share's parent.
		calculateDepths(result);

		final int selectedIndex = index;
		final Thread builder = Thread.currentThread();
		// Swing models must be set on the event thread. A build that a newer one replaced installs
		// nothing.
		SwingUtilities.invokeLater(() ->
		{
		  // Runs on the event thread; a superseded build installs nothing.
		  if (builder != mBuildModelThread)
		  {
			  return;
		  }
		  DirectoryComboBoxModel model = new DirectoryComboBoxModel(result);
		  setModel(model);
		  if (selectedIndex != -1)
		  {
			  model.setSelectedItem(result.get(selectedIndex));
		  }
		  });
	}

	private void fillDefaultFolders(ArrayList<DirComboItem> result)
	{
		// Uses this instance's current show flags.
		fillDefaultFolders(result, mShowingClientFiles, mShowingServerFiles);
	}
	/**
	 * The client roots are computed once and cached for later calls.
	 */
	public static void fillDefaultFolders(ArrayList<DirComboItem> result, boolean showClientFiles, boolean showServerFiles)
	{
		// Client roots are added before the server entry, so client items come first.
		if (showClientFiles)
		{
			List<DirComboItem> clientRoots = mStaticClientRoots.get();
			if (clientRoots == null)
			{
				clientRoots = new ArrayList<>();
				fillDrivesIcons(clientRoots);
				mStaticClientRoots.set(clientRoots);
			}
			result.addAll(clientRoots);
		}
		if (showServerFiles)
		{
			fillServerDefaultFolders(result);
		}
	}

	/**
	 * arr holds names, icon IDs and ULC icon object IDs as parallel arrays; an ID of -1 or one
	 * that does not resolve to a UIIcon leaves a null slot.
	 */
	public void setPathList(Object[] arr)
	{
		String[] names = (String[])arr[0];
		IconID[] icons = (IconID[]) arr[1];
		int[] ulcIconOids = (int[]) arr[2];

		mServerNames = names;
		mServerIcons = icons;
		UIIcon[] ulcIcons = new UIIcon[ulcIconOids.length];
		for (int i = 0; i < ulcIconOids.length; i++)
		{
			int oid = ulcIconOids[i];
			if (oid != -1)
			{
				ICallable uic = getSession().getRegistry().find(oid);
				if (uic instanceof UIIcon)
				{
					ulcIcons[i] = (UIIcon) uic;
				}
			}
		}
		mServerUlcIcons = ulcIcons;
		// Clears the client path so a later flag change rebuilds from this server list.
		mClientPath = null;
		newThread(() ->
		{
		  ArrayList<DirComboItem> result = new ArrayList<DirComboItem>();
		  fillDefaultFolders(result);
		  fillServerList(result, names, icons, ulcIcons);
		  });
	}

	private void fillServerList(ArrayList<DirComboItem> result, String[] names, IconID[] icons, Object[] ulcIcons)
	{
		// A null names array adds nothing; icons and ulcIcons must be at least as long as names.
		for (int i = 0; names != null && i < names.length; i++)
		{
			result.add(new DirComboItem(names[i], icons[i], i + 1, names.length - (i + 1), (UIIcon) ulcIcons[i]));
		}

		// The last item is selected; with an empty list this is -1 and nothing is selected.
		final int selectedIndex = result.size() - 1;
		final Thread builder = Thread.currentThread();
		SwingUtilities.invokeLater(() ->
		{
		  if (builder != mBuildModelThread)
		  {
			  return;
		  }
		  DirectoryComboBoxModel model = new DirectoryComboBoxModel(result);
		  setModel(model);
		  if (selectedIndex != -1)
		  {
			  model.setSelectedItem(result.get(selectedIndex));
		  }
		  });
	}

	@Override
	public void flushDirtyData()
	{
		// Items with a file report their path; the others report their server list index.
		DirComboItem dci = (DirComboItem) getBasicComboBox().getSelectedItem();
		if (dci != null)
		{
			if (dci.getFile() != null)
			{
				invokeULC("updateSelectedPath", new Object[] {dci.getFile()});
			}
			else
			{
				invokeULC("updateSelectedIndex", new Object[] {dci.getServerListIndex()});
			}
		}
	}

	public void setShowingClientFiles(boolean value)
	{
		if (value != mShowingClientFiles)
		{
			mShowingClientFiles = value;
			// Snapshots the sources on the caller's thread before the builder starts; with neither
			// a path nor names, only the default folders are installed.
			String[] names = mServerNames;
			IconID[] icons = mServerIcons;
			Object[] ulcIcons = mServerUlcIcons;
			ClientFileContainer path = mClientPath;
			newThread(() ->
			{
			  ArrayList<DirComboItem> result = new ArrayList<DirComboItem>();
			  fillDefaultFolders(result);
			  if (path != null)
			  {
				  fillClientPath(result, path);
			  }
			  else
			  {
				  fillServerList(result, names, icons, ulcIcons);
			  }
			  });
		}
	}

	public void setShowingServerFiles(boolean value)
	{
		if (value != mShowingServerFiles)
		{
			mShowingServerFiles = value;
			// Same snapshot and rebuild as setShowingClientFiles; nothing happens if the flag is
			// unchanged.
			String[] names = mServerNames;
			IconID[] icons = mServerIcons;
			Object[] ulcIcons = mServerUlcIcons;
			ClientFileContainer path = mClientPath;
			newThread(() ->
			{
			  ArrayList<DirComboItem> result = new ArrayList<DirComboItem>();
			  fillDefaultFolders(result);
			  if (path != null)
			  {
				  fillClientPath(result, path);
			  }
			  else
			  {
				  fillServerList(result, names, icons, ulcIcons);
			  }
			  });
		}
	}

	public boolean isShowingClientFiles()
	{
		return mShowingClientFiles;
	}

	public boolean isShowingServerFiles()
	{
		return mShowingServerFiles;
	}
	
	public void clearCache () {
		// Static cache: every instance rebuilds client roots on its next build, and the current
		// model is not refreshed.
		mStaticClientRoots.set(null);
	}
	
	@RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.AbstractElement")
	public static boolean areAnyActive()
	{
		// True while any builder runnable of any instance has not yet returned.
		return RUNNING_MODEL_THREAD_COUNT.get() > 0;
	}
}
