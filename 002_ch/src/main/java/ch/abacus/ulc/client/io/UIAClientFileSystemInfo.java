/*
 * Gathers file system information on the client and pushes it to the server-side half through
 * invokeULC calls. It covers shortcut folders, shell folder children, directory children, saved
 * quick-access entries, recent folders, default user-home folders and account folders read from
 * the Windows registry. Each item is wrapped as a ClientFileContainer, and its shell icon, when
 * one exists, is cached in IconUtil under the container id or VirtualFileId string so the other
 * side can look it up by that key. requestShortCuts must run before applyShortCutToButton, which
 * indexes the list it stores. Slow listings run on new threads and hand each result back through
 * SwingUtilities.invokeLater before calling invokeULC.
 */
package ch.abacus.ulc.client.io;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.LogUtil;
import ch.abacus.java.New;
import ch.abacus.java.OSUtil;
import ch.abacus.java.Pair;
import ch.abacus.java.annotation.Enclosed;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.annotation.UsedBy;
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
import ch.abacus.ulc.shared.shell.FileImageIcon;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;
import com.ulcjava.base.client.UIButton;
import com.ulcjava.base.client.UIProxy;

import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import sun.awt.shell.ShellFolder;

@Reviewed("false positive")
@Enclosed(excludes = {"ch.abacus.java.**", "ch.abacus.lib.awt.**", "ch.abacus.ulc.client.**", "ch.abacus.ulc.shared.**", "com.sun.jna.platform.**",
    "com.ulcjava.base.client.**", "sun.awt.shell.ShellFolder", "java.**", "javax.**" })
public class UIAClientFileSystemInfo extends UIProxy
{
  private static final Logger LOG = LogUtil.getLogger();

  // Shortcuts kept by the last requestShortCuts call, in the same order as the containers sent
  // with updateShortCuts, so an index into that array maps to the same entry here. It is null
  // until the first request.
  private List<FileImageIcon> mShortCutsReturnedOnLastRequest;
  // Folder names to leave out of the shortcuts, matched against File.getName() rather than the
  // full path; null means nothing is filtered.
  private Set<String> mTopFilterPaths;

  // Upper bound on how many distinct ids listMostRecentFolders accepts into its duplicate set.
  private static final int MAX_RECENT_FOLDERS = 6;

  @UsedBy("UAClientFileSystemInfo")
  public void requestShortCuts()
  {
    LOG.fine("start requestShortCuts");
    // Platform shortcuts come first, followed by any extra locations from AbaScriptCapturer.
    FileImageIcon[] shortCuts = addAbaMovieLocations(FileImageIcon.getShortCuts());

    List<ClientFolderContainer> paths = New.list();
    List<String> folderGroup = New.list();

    mShortCutsReturnedOnLastRequest = New.list();
    for (FileImageIcon fi : shortCuts)
    {
      File file = fi.getFile();
      // Non-directories and filtered names are skipped entirely, so they appear neither in the
      // stored list nor in the arrays sent to the server.
      if (file.isDirectory() && (mTopFilterPaths == null || mTopFilterPaths.contains(file.getName()) == false))
      {
        mShortCutsReturnedOnLastRequest.add(fi);
        ClientFolderContainer cfc;
        // ShellFolder instances become ShellFolder-typed containers and plain files become
        // Folder-typed ones; both casts expect createFromFile to return a folder container for
        // these types.
        if (file instanceof ShellFolder)
        {
          cfc = (ClientFolderContainer) ClientFileContainer.createFromFile(file, ClientFolderType.ShellFolder, null, false);
        }
        else
        {
          cfc = (ClientFolderContainer) ClientFileContainer.createFromFile(file, ClientFolderType.Folder, null, false);
        }
        paths.add(cfc);
        // The group id is sent as a string, at the same index as its container in paths.
        folderGroup.add(fi.getGroupId() + "");

        // When a shell folder can be obtained, it supplies the icon and display name, and
        // updateLocalShortCut is sent for this entry before the bulk updateShortCuts call at the
        // end.
        ShellFolder sf = ShellUtil.getShellFolder(file);
        if (sf != null)
        {
          LOG.fine(ShellUtil.getShellFolderInfo(sf));
          Image fImg = sf.getIcon(false);
          if (fImg != null)
          {
            IconUtil.putCachedIcon(cfc.getId().toString(), new ImageIcon(fImg));
          }
          invokeULC("updateLocalShortCut", "default", cfc, sf.getDisplayName());
        }
      }
    }
    invokeULC("updateShortCuts", paths.toArray(new ClientFolderContainer[paths.size()]),
        folderGroup.toArray(new String[folderGroup.size()]));
    LOG.fine("end requestShortCuts");
  }

  // Sets the button's icon and text from the entry at shortCutIndex in the list stored by the last
  // requestShortCuts. That call must have run first, and the index must lie within that list.
  @UsedBy("UAClientFileSystemInfo")
  public void applyShortCutToButton(UIAButton button, int shortCutIndex)
  {
    FileImageIcon fii = mShortCutsReturnedOnLastRequest.get(shortCutIndex);
    UIButton.BasicButton basicButton = button.getBasicButton();
    basicButton.setIcon(fii);
    basicButton.setText(fii.getDescription());
    // On a Mac the button content is left-aligned, with the text to the right of the icon and
    // centred vertically.
    if (OSUtil.isMac())
    {
      basicButton.setHorizontalAlignment(SwingConstants.LEFT);
      basicButton.setHorizontalTextPosition(SwingConstants.RIGHT);
      basicButton.setVerticalTextPosition(SwingConstants.CENTER);
    }
  }

  // Returns icons unchanged when there are no extra locations. Otherwise it builds a new array
  // with the originals first and one entry per extra pair appended; for example, 5 icons and 2
  // pairs give a length-7 array with the pairs at indexes 5 and 6. Each pair's first value becomes
  // the description and its second value the file path.
  public static FileImageIcon[] addAbaMovieLocations(FileImageIcon[] icons)
  {
    int more = AbaScriptCapturer.additionalFileChooserLocations.size();
    if (more == 0)
    {
      return icons;
    }
    else
    {
      int len = icons.length;
      FileImageIcon[] added = new FileImageIcon[len + more];
      //noinspection SuspiciousSystemArraycopy
      System.arraycopy(icons, 0, added, 0, len);
      int at = len;

      for (Pair<String, String> nameAndPath : AbaScriptCapturer.additionalFileChooserLocations)
      {
        String description = nameAndPath.getA();
        File file = new File(nameAndPath.getB());

        added[at++] = new FileImageIcon(file.getName(), true, false, description, file, 0);
      }
      return added;
    }
  }

  // Sends only the first extra location to the client handler, and throws IllegalStateException
  // when the list is empty.
  @UsedBy("UAClientFileSystemInfo")
  public void requestAbaMovieLocation()
  {

    Iterator iterator = AbaScriptCapturer.additionalFileChooserLocations.iterator();
    if (iterator.hasNext())
    {
      Pair<String, String> nameAndPath = (Pair<String, String>) iterator.next();
      File file = new File(nameAndPath.getB());

      invokeULC("updateAbaMovieLocation", ClientFileContainer.createFromFile(file));

    }
    else
    {
      throw new IllegalStateException("No movie location");
    }
  }


  // Only prints the argument to standard output.
  public void updateShellNode(Object o)
  {
    System.out.println("updateShellNode: " + o);
  }

  // Finds the first shortcut that is a ShellFolder directory whose display name equals name. Its
  // children are listed on a new thread, and each child directory is sent with
  // addShellFolderChild, echoing back name, type, root, path and treePath. The break means only
  // the first match is expanded.
  public void expandShellPath(String name, String type, String root, ClientFileContainer path, String treePath)
  {
    FileImageIcon[] shortCuts = addAbaMovieLocations(FileImageIcon.getShortCuts());
    for (FileImageIcon fi : shortCuts)
    {
      File f = fi.getFile();
      if (f.isDirectory() && f instanceof ShellFolder)
      {
        var sf = (ShellFolder) f;
        if (sf.getDisplayName().equals(name))
        {
          new Thread(() -> {
            File[] files = sf.listFiles();
            if (files != null)
            {
              for (File ff : files)
              {
                if (ff.isDirectory())
                {
                  ShellFolder sff = ShellUtil.getShellFolder(ff);
                  if (sff != null)
                  {
                    // A link is replaced by its target, and is skipped when the target is missing,
                    // not on the file system or not a directory.
                    if (sff.isLink())
                    {
                      try
                      {
                        sff = sff.getLinkLocation();
                        if (sff == null || !sff.isFileSystem() || !sff.isDirectory())
                        {
                          continue;
                        }
                      }
                      catch (FileNotFoundException e)
                      {
                        continue;
                      }
                    }

                    Image icon = sff.getIcon(false);
                    ClientFileContainer cfc = ClientFileContainer.createFromFile(sff);
                    // Not every platform's shell folder has an icon (Linux has none).
                    if (icon != null)
                    {
                      IconUtil.putCachedIcon(cfc.getId().toString(), new ImageIcon(icon));
                    }
                    // The display name is read on the worker thread, so the invokeLater block only
                    // forwards values that are already computed.
                    String displayName = sff.getDisplayName();
                    // invokeULC runs on the event dispatch thread rather than on the worker.
                    SwingUtilities.invokeLater(() -> {
                      invokeULC("addShellFolderChild", name, type, root, path, cfc, displayName, treePath);
                    });
                  }
                }
              }
            }
          }).start();
          break;
        }
      }
    }
  }


  // Lists the directory of path on a new thread and sends each child directory with addChildNode.
  // Non-directories and entries without a shell folder are dropped, link directories are resolved,
  // and links that cannot be resolved are skipped.
  public void expandClientPath(ClientFileContainer path, String treePath)
  {
    new Thread(() -> {
      File[] files = FileLister.listFiles(path.getFile()); // Potentially long-running task
      Arrays.stream(files).forEach(p -> {
        if (p.isDirectory())
        {
          ShellFolder sff = ShellUtil.getShellFolder(p);
          if (sff != null)
          {
            sff = ShellUtil.resolveLinkDirectory(sff);
            if (sff == null)
            {
              return;
            }
            Image icon = sff.getIcon(false);
            ClientFileContainer cfc = ClientFileContainer.createFromFile(sff);
            // Not every platform's shell folder has an icon (Linux has none).
            if (icon != null)
            {
              IconUtil.putCachedIcon(cfc.getId().toString(), new ImageIcon(icon));
            }
            String displayName = sff.getDisplayName();
            SwingUtilities.invokeLater(() -> {
              invokeULC("addChildNode", cfc, displayName, treePath);
            });
          }
        }
      });
    }).start();
  }

  // Preferences node under the user root that holds the saved quick-access entries, each stored by
  // PreferencesUtil under the list prefix below.
  private static final String QUICK_ACCESS_KEY = "AbacusQuickAccessPaths";
  private static final String LIST_PREFIX = "p";

  // Saves "type,path" to the stored list unless that exact string is already present. After the
  // new item is appended, the list is cut from the end to at most 100 items and written back.
  public void addQuickAccessPath(String type, VirtualFileId path)
  {
    Preferences prefs = Preferences.userRoot().node(QUICK_ACCESS_KEY);
    try
    {
      List<String> list = PreferencesUtil.loadStringList(prefs, LIST_PREFIX);
      var newItem = type + "," + path.toString();
      if (list.contains(newItem))
      {
        return;
      }
      list.add(newItem);
      while (list.size() > 100)
      {
        list.remove(list.size() - 1);
      }
      PreferencesUtil.storeStringList(prefs, LIST_PREFIX, list);
    }
    catch (BackingStoreException e)
    {
      // Preferences storage failures are rethrown as unchecked exceptions.
      throw ExceptionUtil.toUnchecked(e);
    }
  }

  // Removes every saved entry whose text ends with the string form of path, whatever its type
  // prefix.
  public void removeQuickAccessPath(VirtualFileId path)
  {
    Preferences prefs = Preferences.userRoot().node(QUICK_ACCESS_KEY);
    try
    {
      List<String> list = PreferencesUtil.loadStringList(prefs, LIST_PREFIX, true);
      list.removeIf(s -> s.endsWith(path.toString()));
      PreferencesUtil.storeStringList(prefs, LIST_PREFIX, list, true);
    }
    catch (BackingStoreException e)
    {
      throw ExceptionUtil.toUnchecked(e);
    }
  }

  // Sends each saved entry with addLocalQuickAccessNode in stored order, and skips entries without
  // a comma. The text is split at the first comma, so "ClientNode,X" gives type "ClientNode" and
  // id text "X". For ClientNode entries the id is resolved to a shell folder, which supplies the
  // display name and icon, and the entry is skipped if it cannot be resolved. Other types are sent
  // with a null display name.
  public void loadQuickAccessPaths()
  {
    Preferences prefs = Preferences.userRoot().node(QUICK_ACCESS_KEY);
    try
    {
      List<String> list = PreferencesUtil.loadStringList(prefs, LIST_PREFIX, true);
      for (String s : list)
      {
        int pos = s.indexOf(',');
        if (pos == -1)
        {
          continue;
        }
        String type = s.substring(0, pos);
        VirtualFileId vid = VirtualFileId.parseSafe(s.substring(pos + 1));
        String displayName = null;
        if ("ClientNode".equals(type))
        {
          ShellFolder sff = ShellUtil.resolveLinkDirectory(ShellUtil.getShellFolder(vid));
          if (sff == null)
          {
            continue;
          }
          displayName = sff.getDisplayName();
          Image icon = sff.getIcon(false);
          if (icon != null)
          {
            IconUtil.putCachedIcon(vid.toString(), new ImageIcon(icon));
          }
        }
        invokeULC("addLocalQuickAccessNode", type, vid, displayName);
      }
    }
    catch (BackingStoreException e)
    {
      throw ExceptionUtil.toUnchecked(e);
    }
  }


  // Scans the recent-items folder and resolves each link to a directory on its own thread. The
  // first distinct targets, up to MAX_RECENT_FOLDERS, are sent as RecentClientNode entries, so
  // which ones are kept depends on the order in which the threads finish, not on file order.
  private void listMostRecentFolders()
  {
    HashSet<VirtualFileId> duplicatesBlocker = new HashSet<>();
    for (File f : FileUtil.listFiles(ShellUtil.getRecent()))
    {
      var recentShellFolderLnk = ShellUtil.getShellFolder(f);
      if (recentShellFolderLnk != null && recentShellFolderLnk.isLink() && recentShellFolderLnk.isDirectory())
      {
        new Thread(() -> {
          var target = ShellUtil.resolveLinkDirectory(recentShellFolderLnk);
          // A target that is the same object as the link is treated as unresolved.
          if (target != null && target != recentShellFolderLnk)
          {
            // The normalized id serves as both the duplicate key and the icon cache key.
            var vid = ClientFileType.getVirtualFileIdFromFile(target).normalize();
            boolean addItem = false;
            // The set is shared by all the worker threads, so the check and the add happen under
            // its lock to keep the duplicate test and the size cap consistent.
            synchronized (duplicatesBlocker)
            {
              if (!duplicatesBlocker.contains(vid) && duplicatesBlocker.size() < MAX_RECENT_FOLDERS)
              {
                duplicatesBlocker.add(vid);
                addItem = true;
              }
            }
            if (addItem)
            {
              Image icon = target.getIcon(false);
              if (icon != null)
              {
                IconUtil.putCachedIcon(vid.toString(), new ImageIcon(icon));
              }
              SwingUtilities.invokeLater(() -> {
                invokeULC("addLocalQuickAccessNode", "RecentClientNode", vid, target.getDisplayName());
              });
            }
          }
        }).start();
      }
    }
  }

  // Names of user-home subfolders that buildQuickAccessLinks sends; matching is by exact name.
  private static final Set<String> DEFAULT_QA_PATHS = Set.of("Desktop", "Downloads", "Documents", "Pictures");

  // Sends each directory in the user home whose name is in DEFAULT_QA_PATHS as an addLocalNode
  // entry in the "default" group, with its shell display name and cached icon.
  public void buildQuickAccessLinks(UIATree tree, String quickAccessNodePath)
  {
    for (File f : FileUtil.listFiles(FileUtil.getUserHome()))
    {
      if (f.isDirectory() && DEFAULT_QA_PATHS.contains(f.getName()))
      {
        ShellFolder sf = ShellUtil.getShellFolder(f);
        if (sf != null)
        {
          ClientFolderContainer cfc =
              (ClientFolderContainer) ClientFileContainer.createFromFile(sf, ClientFolderType.ShellFolder, null, false);
          Image icon = sf.getIcon(false);
          if (icon != null)
          {
            IconUtil.putCachedIcon(cfc.getId().toString(), new ImageIcon(icon));
          }

          invokeULC("addLocalNode", "default", cfc, sf.getDisplayName());
        }
      }
    }
  }

  // Registry key under HKEY_CURRENT_USER whose subkeys hold one account each.
  private static final String ONE_DRIVE_ACCOUNT = "SOFTWARE\\Microsoft\\OneDrive\\Accounts";

  // Runs on Windows only and does nothing when the key is absent. For each account subkey whose
  // UserFolder value names an existing path with a shell folder, it sends that folder with
  // addOneDriveFolder, together with the DisplayName and UserEmail values, each empty when absent.
  public void loadOneDriveFolders()
  {
    if (OSUtil.isWindows() && Advapi32Util.registryKeyExists(WinReg.HKEY_CURRENT_USER, ONE_DRIVE_ACCOUNT))
    {
      for (String account : Advapi32Util.registryGetKeys(WinReg.HKEY_CURRENT_USER, ONE_DRIVE_ACCOUNT))
      {
        String accountPath = ONE_DRIVE_ACCOUNT + "\\" + account;
        // check for the account's local "user folder"
        if (Advapi32Util.registryValueExists(WinReg.HKEY_CURRENT_USER, accountPath, "UserFolder"))
        {
          String folder = Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, accountPath, "UserFolder");
          var f = new File(folder);
          if (f.exists())
          {
            ShellFolder sf = ShellUtil.getShellFolder(f);
            if (sf != null)
            {
              String displayName = Advapi32Util.registryValueExists(WinReg.HKEY_CURRENT_USER, accountPath, "DisplayName") ?
                  Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, accountPath, "DisplayName") :
                  "";
              String userEmail = Advapi32Util.registryValueExists(WinReg.HKEY_CURRENT_USER, accountPath, "UserEmail") ?
                  Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, accountPath, "UserEmail") :
                  "";

              ClientFolderContainer cfc =
                  (ClientFolderContainer) ClientFileContainer.createFromFile(sf, ClientFolderType.ShellFolder, null, false);
              IconUtil.putCachedIcon(cfc.getId().toString(), new ImageIcon(sf.getIcon(false)));

              this.invokeULC("addOneDriveFolder", cfc, displayName, userEmail);
            }
          }
        }
      }
    }
  }


  public Set<String> getTopFilterPaths()
  {
    return mTopFilterPaths;
  }

  // Takes effect on the next requestShortCuts call; the given set is stored as it is.
  public void setTopFilterPaths(Set<String> topFilterPaths)
  {
    mTopFilterPaths = topFilterPaths;
  }
}
