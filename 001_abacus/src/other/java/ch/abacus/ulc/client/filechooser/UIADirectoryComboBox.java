/*
 * Shows a folder chooser combo box on the client: the client's default folders and one server
 * entry, followed by either the ancestor chain of a client path or a list of server names. Every
 * setPath, setPathList or setShowing call starts a background builder thread that assembles a list
 * of DirComboItem. That thread then posts a step to the Swing thread, which installs a new model
 * only if that builder is still the current one. Client default folders are built once and kept in
 * a static cache shared by all instances until clearCache. Choosing an item marks the component
 * dirty, and flushDirtyData then sends either the selected file or the server list index.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.icons.IconID;
import ch.abacus.icons.Icons;
import ch.abacus.java.JREUtil;
import ch.abacus.java.OSUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.io.ClientFolderContainer;
import ch.abacus.ulc.client.io.UIAClientFileSystemInfo;
import ch.abacus.ulc.shared.io.ClientFolderType;
import ch.abacus.ulc.shared.io.FileLister;
import ch.abacus.ulc.shared.shell.FileImageIcon;
import ch.abacus.ulc.shared.shell.SystemUtil;
import ch.abacus.ulc.shared.shell.WindowsNetworkShares;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIIcon;
import com.ulcjava.base.shared.ICallable;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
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
import javax.swing.filechooser.FileSystemView;

import sun.awt.shell.ShellFolder;

public class UIADirectoryComboBox extends UIComponent implements IDirtyDataOwner {
  /**
   * Client default folders shared by all instances. fillDefaultFolders fills it lazily and
   * clearCache resets it to null. Each result list gets the same item objects from it.
   */
  private static final AtomicReference<List<DirComboItem>> mStaticClientRoots = new AtomicReference<>();

  /**
   * On Java 7 or later this always takes the shortcut-icon path. Otherwise it goes on only when
   * exactly one root exists. It takes the icon path when the shell's combo folder list starts with
   * that very root object (identity, not equals) or on Mac. Failing both, it adds each root itself
   * and expands the computer node with its drives.
   */
  public static void fillClientDefaultFolders(List<DirComboItem> list) {
    if (JREUtil.isJava7OrLater()) {
      filleDrivesIcons(list);
      return;
    }

    final File[] roots = FileSystemView.getFileSystemView().getRoots();
    // Zero or several roots leave the list unchanged.
    if (roots == null || roots.length != 1) {
      return;
    }
    final File[] cbFolders = (File[]) SystemUtil.shellFolderGet("fileChooserComboBoxFolders"); //$NON-NLS-1$
    boolean useFileImageIcons = (cbFolders != null && cbFolders.length > 0 && roots[0] == cbFolders[0]) || OSUtil.isMac();
    if (useFileImageIcons) {
      filleDrivesIcons(list);
    } else {
      DirComboItem item;
      for (final File f : roots) {
        if (f instanceof ShellFolder) {
          final ClientFolderContainer cfc = (ClientFolderContainer) ClientFileContainer.createFromFile(f, ClientFolderType.ShellFolder, null, false);
          list.add(item = new DirComboItem(cfc, cfc.getName(), FileImageIcon.findComboShortCut(f)));
        } else {
          list.add(item = new DirComboItem((ClientFolderContainer) ClientFileContainer.createFromFile(f, ClientFolderType.Folder, true, false)));
        }
        if (ShellFolder.isComputerNode(f)) {
          fillDrives(list, f, item);
        }
      }
    }
  }

  /**
   * One item per combo shortcut, plus the locations addAbaMovieLocations adds. Each item uses the
   * shortcut's description and icon. A computer node is followed at once by its drives.
   */
  private static void filleDrivesIcons(List<DirComboItem> list) {
    final FileImageIcon[] paths = UIAClientFileSystemInfo.addAbaMovieLocations(FileImageIcon.getComboShortCuts());
    DirComboItem item;
    ClientFolderContainer cfc;
    for (FileImageIcon fi : paths) {
      if (fi.getFile() instanceof ShellFolder) {
        cfc = (ClientFolderContainer) ClientFileContainer.createFromFile(fi.getFile(), ClientFolderType.ShellFolder, true, false);
        list.add(item = new DirComboItem(cfc, fi.getDescription(), fi));
      } else {
        cfc = (ClientFolderContainer) ClientFileContainer.createFromFile(fi.getFile(), ClientFolderType.Folder, true, false);
        list.add(item = new DirComboItem(cfc, fi.getDescription(), fi));
      }
      if (ShellFolder.isComputerNode(fi.getFile())) {
        fillDrives(list, fi.getFile(), item);
      }
    }
  }

  /**
   * Appends each child of the computer node one level deeper than the parent. Both callers call
   * this right after adding the parent, so the drives end up directly below it.
   */
  private static void fillDrives(List<DirComboItem> list, File drivesRoot, DirComboItem parent) {
    // logical drives
    final File[] drives = FileLister.listFiles(drivesRoot);
    DirComboItem item;
    ClientFolderContainer cfc;
    for (final File f : drives) {
      if (f instanceof ShellFolder) {
        cfc = (ClientFolderContainer) ClientFileContainer.createFromFile(f, ClientFolderType.ShellFolder, null, false);
        list.add(item = new DirComboItem(cfc, cfc.getName(), FileImageIcon.findComboShortCut(f)));
      } else {
        cfc = (ClientFolderContainer) ClientFileContainer.createFromFile(f, ClientFolderType.Folder, true, false);
        list.add(item = new DirComboItem(cfc));
      }
      item.setDepth(parent.getDepth() + 1);
    }
  }

  public static void fillServerDefaultFolders(List<DirComboItem> list) {
    // The 0 and -1 take the places where fillServerList passes i + 1 and the number of names after
    // it.
    list.add(new DirComboItem("Abacus Documents", Icons.ABACUS, 0, -1, (UIIcon)null)); // NON-NLS //$NON-NLS-1$
  }

  private boolean mShowingClientFiles = true;
  private boolean mShowingServerFiles = true;
  /**
   * Only one source is held at a time. setPath clears the server arrays and setPathList clears
   * this, so a setShowing rebuild knows which view to restore.
   */
  private ClientFileContainer mClientPath;
  private String[] mServerNames;
  private IconID[] mServerIcons;
  private Object[] mServerUlcIcons;
  /**
   * The current builder. The Swing-thread install step compares against it to drop results from
   * superseded builders.
   */
  private Thread mBuildModelThread;

  /**
   * Builders started but not yet finished, across all instances. It is read by areAnyActive.
   */
  private static final AtomicInteger RUNNING_MODEL_THREAD_COUNT = new AtomicInteger();

  /**
   * interrupt only requests a stop. An old builder may still finish, but its result is then
   * discarded by the identity check in the install step.
   */
  private void stopThread() {
    if (mBuildModelThread != null) {
      mBuildModelThread.interrupt();
    }
    mBuildModelThread = null;
  }
  
  /**
   * The count goes up on the caller's thread before the start and down in finally, so it stays
   * balanced even when the runnable throws.
   */
  private void newThread(final @Nonnull Runnable runnable) {
    RUNNING_MODEL_THREAD_COUNT.incrementAndGet();
    stopThread();
    mBuildModelThread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          runnable.run();
        } finally {
          RUNNING_MODEL_THREAD_COUNT.decrementAndGet();
        }
      }
    });
    mBuildModelThread.setName("BuildDirectoryModelThread"); //$NON-NLS-1$
    mBuildModelThread.start();
  }

  @Override
  protected Object createBasicObject(final Object[] arguments) {
    final JComboBox result = new JComboBox();

    mShowingClientFiles = (Boolean) arguments[0];
    mShowingServerFiles = (Boolean) arguments[1];

    result.setModel(DirectoryComboBoxModel.EMPTY_MODEL);
    result.setRenderer(new DirectoryComboBoxRenderer());

    result.setAlignmentX(0.0f);
    result.setAlignmentY(0.5f);

    result.setMaximumRowCount(10);
    result.setFocusable(true);

    result.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Registering as dirty owner defers sending the selection to flushDirtyData.
        getSession().addDirtyDataOwner(UIADirectoryComboBox.this);
        fireActionPerformedULC(e.getActionCommand(), e.getModifiers());
      }
    });
    return result;
  }

  public JComboBox getBasicComboBox() {
    return (JComboBox) getBasicComponent();
  }

  public DirectoryComboBoxModel getModel() {
    return (DirectoryComboBoxModel) getBasicComboBox().getModel();
  }

  private void setModel(final DirectoryComboBoxModel model) {
    getBasicComboBox().setModel(model);
  }

  /**
   * Linear search by equals on each item's real file. Items without a real file, such as server
   * entries, never match. Returns -1 when no item matches.
   */
  protected int indexOf(final ArrayList<DirComboItem> dirs, final File f) {
    for (int i = 0; i < dirs.size(); i++) {
      final DirComboItem dci = dirs.get(i);
      if (dci.getRealFile() != null) {
        if (f.equals(dci.getRealFile())) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * One pass, starting at 1 because the first item has no predecessor. An item gets its
   * predecessor's depth plus one only when the predecessor's real file is its parent. Example: C:\
   * at depth 1, then C:\a becomes 2, then C:\a\b becomes 3. Any other item keeps its depth.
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

  public void setPath(final ClientFileContainer path) {
    mClientPath = path;
    mServerNames = null;
    mServerIcons = null;
    mServerUlcIcons = null;

    newThread(new Runnable() {
      @Override
      public void run() {
        final ArrayList<DirComboItem> result = new ArrayList<DirComboItem>();
        fillDefaultFolders(result);
  
        filleClientPath(result, path);
      }
    });
  }
  
  /**
   * Canonicalises the directory, falling back to the given file on IOException. It converts it to
   * a ShellFolder so it compares equal to the shell items in the default list. If the directory is
   * absent, its missing ancestors are inserted below the nearest listed one.
   */
  private void filleClientPath(final ArrayList<DirComboItem> result, ClientFileContainer clientPath) {
    final File directory = clientPath != null ? clientPath.getFile() : null;
    int index = -1;
    if (directory != null) {
      File f;
      File canonical;
      try {
        canonical = directory.getCanonicalFile();
      } catch (final IOException e) {
        canonical = directory;
      }

      try {
        File sf = ShellFolder.getShellFolder(canonical);
        index = indexOf(result, f = sf);
        if (index == -1) {
          // collect the directory and all its ancestors, then insert the missing ones below the first known ancestor
          final ArrayList<File> path = new ArrayList<File>(10);
          do {
            path.add(f);
          } while ((f = f.getParentFile()) != null);

          final int pathCount = path.size();
          for (int i = 0; i < pathCount; i++) {
            f = path.get(i);
            final int topIndex = indexOf(result, f);
            if (topIndex != -1) {
              for (int j = i - 1; j >= 0; j--) {
                // Example: path is [C:\a\b, C:\a, C:\] and C:\ is found at i=2, topIndex t. With
                // j=1, C:\a goes in at t+1; with j=0, C:\a\b goes in at t+2. The chain reads
                // top-down below the known ancestor.
                result.add((topIndex + i) - j, new DirComboItem((ClientFolderContainer) ClientFolderContainer.createFromFile(path.get(j))));
              }
              break;
            }
          }
          // Stays -1 when no ancestor was in the list, because then nothing was inserted.
          index = indexOf(result, sf);
        }

      } catch (final FileNotFoundException e) {
        // Only a network path gets an entry: depth 1, right after the network root. If the root is
        // absent, topIndex is -1 and the entry goes to position 0. A missing icon resource leaves
        // the icon null. For other paths index stays -1 and nothing is selected.
        boolean isNetworkPath = WindowsNetworkShares.isNetworkPath(directory);
        if (isNetworkPath) {
          int topIndex = indexOf(result, WindowsNetworkShares.getNetworkRoot());
          Icon icon = null;
          URL imageURL = Icons.class.getResource("default/16x16/workstation_network.png"); //$NON-NLS-1$
          if (imageURL != null) {
            icon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(imageURL));
          }
          ClientFolderContainer cfc = new ClientFolderContainer(null, clientPath.getName(), true, ClientFolderType.Folder, directory, true);
          DirComboItem dci = new DirComboItem(cfc, clientPath.getName(), new FileImageIcon(icon, clientPath.getName(), clientPath.getName(), directory));
          dci.setDepth(1);
          result.add(topIndex + 1, dci);
          index = topIndex + 1;
        }
      }
      calculateDepths(result);
    }
    final int selectedIndex = index;
    // Captured here so the Swing step can tell whether a later request replaced this builder.
    final Thread builder = Thread.currentThread();

    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        // Also true after stopThread has set the field to null.
        if (builder != mBuildModelThread) {
          return;
        }
        DirectoryComboBoxModel model = new DirectoryComboBoxModel(result);
        setModel(model);
        if (selectedIndex != -1) {
          model.setSelectedItem(result.get(selectedIndex));
        }
      }
    });
  }

  private void fillDefaultFolders(final ArrayList<DirComboItem> result) {
    fillDefaultFolders(result, mShowingClientFiles, mShowingServerFiles);
  }

  /**
   * The first call with a null cache builds the client roots; later calls reuse them. Calls that
   * race may each build, and the last set wins. Server entries are rebuilt on every call.
   */
  public static void fillDefaultFolders(final ArrayList<DirComboItem> result, final boolean showClientFiles, final boolean showServerFiles) {
    if (showClientFiles) {
      List<DirComboItem> clientRoots = mStaticClientRoots.get();
      if (clientRoots == null) {
        clientRoots = new ArrayList<>();
        fillClientDefaultFolders(clientRoots);
        mStaticClientRoots.set(clientRoots);
      }
      result.addAll(clientRoots);
    }

    if (showServerFiles) {
      fillServerDefaultFolders(result);
    }
  }

  /**
   * arr holds names, IconIDs and registry ids, where -1 means no icon. Ids that do not resolve to
   * a UIIcon leave null at that index. The client path is cleared so later rebuilds show this
   * list.
   */
  public void setPathList(final Object[] arr) {
    final String[] names = (String[]) arr[0];
    final IconID[] icons = (IconID[]) arr[1];

    final int[] ulcIconOids = (int[]) arr[2];

    mServerNames = names;
    mServerIcons = icons;
    UIIcon[] ulcIcons = new UIIcon[ulcIconOids.length];
    for (int i =0; i < ulcIconOids.length; i++) {
      int oid = ulcIconOids[i];
      if (oid != -1) {
        ICallable uic = getSession().getRegistry().find(oid);
        if (uic instanceof UIIcon) {
          ulcIcons[i] = (UIIcon) uic;
        }
      }
    }
    mServerUlcIcons = ulcIcons;
    mClientPath = null;

    newThread(new Runnable() {
      @Override
      public void run() {
        final ArrayList<DirComboItem> result = new ArrayList<DirComboItem>();
        fillDefaultFolders(result);

        fillServerList(result, names, icons, ulcIcons);
      }
    });
  }
  
  /**
   * icons and ulcIcons need at least as many entries as names. The last item is selected: the last
   * server name, or the last default item when names is null or empty. Nothing is selected only
   * when the list is empty.
   */
  private void fillServerList(final ArrayList<DirComboItem> result, final String[] names, final IconID[] icons, final Object[] ulcIcons) {
    for (int i = 0; names != null && i < names.length; i++) {
      result.add(new DirComboItem(names[i], icons[i], i + 1, names.length - (i + 1), (UIIcon) ulcIcons[i]));
    }

    final int selectedIndex = result.size() - 1;
    final Thread builder = Thread.currentThread();
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        if (builder != mBuildModelThread) {
          return;
        }
        DirectoryComboBoxModel model = new DirectoryComboBoxModel(result);
        setModel(model);
        if (selectedIndex != -1) {
          model.setSelectedItem(result.get(selectedIndex));
        }
      }
    });
  }

  @Override
  public void flushDirtyData() {
    // Expects a selected item. Client folder items carry a file; otherwise the server list index
    // is sent.
    final DirComboItem dci = (DirComboItem) getBasicComboBox().getSelectedItem();
    if (dci.getFile() != null) {
      invokeULC("updateSelectedPath", new Object[] { dci.getFile() }); //$NON-NLS-1$
    } else {
      invokeULC("updateSelectedIndex", new Object[] { Integer.valueOf(dci.getServerListIndex()) }); //$NON-NLS-1$
    }
  }

  /**
   * Rebuilds only when the flag actually changes. The fields are copied first so the builder works
   * on the values current at this call. A held client path wins over the server list.
   */
  public void setShowingClientFiles(final boolean value) {
    if (value != mShowingClientFiles) {
      mShowingClientFiles = value;

      final String[] names = mServerNames;
      final IconID[] icons = mServerIcons;
      final Object[] ulcIcons = mServerUlcIcons;
      final ClientFileContainer path = mClientPath;
      newThread(new Runnable() {
        @Override
        public void run() {
          final ArrayList<DirComboItem> result = new ArrayList<DirComboItem>();
          fillDefaultFolders(result);

          if (path != null) {
            filleClientPath(result, path);
          } else {
            fillServerList(result, names, icons, ulcIcons);
          }
        }
      });
    }
  }

  /**
   * Mirrors setShowingClientFiles; only the server entry from fillServerDefaultFolders depends on
   * this flag.
   */
  public void setShowingServerFiles(final boolean value) {
    if (value != mShowingServerFiles) {
      mShowingServerFiles = value;

      final String[] names = mServerNames;
      final IconID[] icons = mServerIcons;
      final Object[] ulcIcons = mServerUlcIcons;
      final ClientFileContainer path = mClientPath;
      
      newThread(new Runnable() {
        @Override
        public void run() {
          final ArrayList<DirComboItem> result = new ArrayList<DirComboItem>();
          fillDefaultFolders(result);
          
          if (path != null) {
            filleClientPath(result, path);
          } else {
            fillServerList(result, names, icons, ulcIcons);
          }
        }
      });
    }
  }

  public boolean isShowingClientFiles() {
    return mShowingClientFiles;
  }

  public boolean isShowingServerFiles() {
    return mShowingServerFiles;
  }

  /**
   * Affects every instance. The next build reads the roots again.
   */
  public void clearCache() {
    mStaticClientRoots.set(null);
  }
  
  @RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.AbstractElement")
  public static boolean areAnyActive() {
    return RUNNING_MODEL_THREAD_COUNT.get() > 0;
  }
}
