/*
 * Chooses and caches one platform-specific helper that supplies the shortcut folders, display
 * names, icons and traversability a file chooser shows. getInstance picks the KDE variant when a
 * Linux home holds a .kde folder, the Mac variant on macOS, and otherwise the Windows or default
 * variant depending on a system property. The base class wraps the platform FileSystemView and the
 * ShellFolder lookup, and the subclasses override parts of it. The Mac variant loads Finder and
 * Aqua helpers by reflection and falls back to the default behaviour when they are missing. The
 * KDE variant builds its shortcuts from the kdeglobals file and themed icon folders.
 */
package ch.abacus.ulc.shared.shell;

import ch.abacus.icons.ExtensionIcons;
import ch.abacus.java.FileUtil;
import ch.abacus.java.OSUtil;
import ch.abacus.java.PropertiesUtil;
import ch.abacus.java.ReflectionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

import sun.awt.shell.ShellFolder;

public abstract class SystemUtil {
  private static final Logger LOG = Logger.getLogger("SystemUtil");
  
  private static final String FAST_HACK_PROPERTY = "ch.abacus.fastFileRoutines";
  
  
  /**
   * True when the property is absent or set to true, so only an explicit false makes getInstance
   * pick DefaultSystemUtil over WindowsSystemUtil.
   */
  private static final boolean USE_FAST_HACK = !PropertiesUtil.hasSystemProperty(FAST_HACK_PROPERTY) || PropertiesUtil.getSystemPropertyBool(FAST_HACK_PROPERTY);
  
  /**
   * Lazily set singleton, read and written only inside the synchronized getInstance.
   */
  private static SystemUtil mInstance;
  
  
  /**
   * Folders for the chooser's shortcut panel; largeIcons picks the icon size where the variant
   * passes it on.
   */
  public abstract ArrayList<FileImageIcon> getShortCuts(boolean largeIcons);
  
  
  /**
   * Shortcuts for a combo box; a variant may return a shorter list than getShortCuts, as the Mac
   * one does by leaving out Finder user items.
   */
  public abstract ArrayList<FileImageIcon> getComboShortCuts(boolean largeIcons);
  
  public abstract ArrayList<FileImageIcon> getComputerShortCuts(boolean largeIcons);
  
  
  /**
   * Maps a path string to a File; the KDE variant turns devices:/ into a virtual devices folder,
   * and the others return a plain File.
   */
  public abstract File getFile(String filename);
  
  
  
  /**
   * The checks run in a fixed order: KDE is tested before Mac, and the Windows/default split
   * covers every other system, including Linux without .kde. The method is synchronized, so
   * concurrent first calls build only one instance.
   */
  public static synchronized SystemUtil getInstance() {
    if(mInstance == null) {
      if(systemIsKDE()) {
        mInstance = new KDESystemUtil();
      } else if(OSUtil.isMac()) {
        mInstance = new MacSystemUtil();
        
      } else {
        mInstance = USE_FAST_HACK ? new WindowsSystemUtil() : new DefaultSystemUtil();
      }
    }
    return mInstance;
  }
  
  /**
   * Reports what getInstance actually chose, so this is true only on the Windows/default branch
   * with the property not false, and false on KDE and Mac even when USE_FAST_HACK is set.
   */
  public static boolean isUseFastHack() {
    return getInstance() instanceof WindowsSystemUtil;
  }
  
  /**
   * Synchronized on the class, the same lock DefaultSystemUtil.getShortCuts takes while building
   * icons. Any Throwable from ShellFolder.get, errors included, yields null.
   */
  public static synchronized Object shellFolderGet(String name) {
    try {
      return ShellFolder.get(name);
    } catch(Throwable t) {
      // unsupported on this platform or unknown key
    }
    return null;
  }
  
  
  /**
   * Never returns null: an unknown key, a null result or a value that is not a File array all give
   * an empty list.
   */
  public static List<File> shellFolderGetAsFileList(String name) {
    ArrayList<File> result = new ArrayList<File>();
    Object o = shellFolderGet(name);
    if(o instanceof File[]) {
      result.addAll(Arrays.asList((File[]) o));
    }
    return result;
  }
  
  
  
  
  /**
   * Used by the base methods below; DefaultSystemUtil keeps its own reference to the same kind of
   * view.
   */
  private FileSystemView fsv = FileSystemView.getFileSystemView();
  
  public boolean isTraversable(File f) {
    if(f == null) throw new NullPointerException("f");
    return fsv.isTraversable(f);
  }
  
  /**
   * Falls back in three steps: the view's display name, then the file name, then the full path
   * when the name is blank. A root such as C:\ has an empty getName, so it is labelled with its
   * path.
   */
  public String getSystemDisplayName(File f) {
    if(f == null) throw new NullPointerException("f");
    
    
    String result;
    try {
      result = fsv.getSystemDisplayName(f.getAbsoluteFile());
    } catch(NullPointerException npe) {
      LOG.log(Level.WARNING, String.valueOf(f), npe);
      result = null;
    }
    if(result == null) {
      result = f.getName();
    }
    
    
    if(result == null || result.trim().length() == 0) {
      result = f.getPath();
    }
    return result;
  }
  
  /**
   * Unlike the other base methods, a null file gives null instead of an exception.
   */
  public Icon getSystemIcon(File f) {
    if(f == null) return null;
    if(fsv == null) return null;
    return fsv.getSystemIcon(f.getAbsoluteFile());
  }
  
  /**
   * Only the presence of a .kde folder in the user's home is checked, not whether KDE is running.
   */
  private static boolean systemIsKDE() {
    return OSUtil.isLinux() && new File(System.getProperty("user.home") + "/.kde").exists();
  }
  
  
  
  /**
   * Reads the shortcut folders from the platform ShellFolder and turns each one into a
   * FileImageIcon.
   */
  protected static class DefaultSystemUtil extends SystemUtil {
    
    private FileSystemView mFileSystemView = FileSystemView.getFileSystemView();

    public ArrayList<FileImageIcon> getShortCuts(boolean largeIcons, String name) {
      return getShortCuts(largeIcons, name, false);
    }
    
    /**
     * The ShellFolder list is fetched outside the class lock. Icon creation then runs under the
     * same SystemUtil.class lock as shellFolderGet, so shell access is serialised.
     */
    public ArrayList<FileImageIcon> getShortCuts(boolean largeIcons, String name, boolean locals) {
      ArrayList<FileImageIcon> fileRoots = new ArrayList<FileImageIcon>();
      List<File> files = SystemUtil.shellFolderGetAsFileList(name);
      synchronized(SystemUtil.class) {
        fillFileImageIcons(largeIcons, files, fileRoots);
      }
      return fileRoots;
    }

    /**
     * Appends to fileRoots instead of returning a list. ShellFolder entries go through
     * FileImageIcon.create, and other files take their icon and name from the view. A
     * RuntimeException on one file is logged and that file skipped, so the rest still appear.
     */
    private void fillFileImageIcons(boolean largeIcons, List<File> files, ArrayList<FileImageIcon> fileRoots) {
      for(File file : files) {
        try {
          if(file instanceof ShellFolder) {
            fileRoots.add(FileImageIcon.create((ShellFolder) file, largeIcons));
          } else {
            fileRoots.add(new FileImageIcon(mFileSystemView.getSystemIcon(file), mFileSystemView.getSystemDisplayName(file), file.getName(), file));
          }
        } catch(RuntimeException re) {
          LOG.log(Level.WARNING, file.toString(), re);
        }
      }
    }
    
    @Override
    public ArrayList<FileImageIcon> getShortCuts(boolean largeIcons) {
      return getShortCuts(largeIcons, "fileChooserShortcutPanelFolders", false);
    }
    
    @Override
    public ArrayList<FileImageIcon> getComboShortCuts(boolean largeIcons) {
      return getShortCuts(largeIcons, "fileChooserShortcutPanelFolders", true);
    }
    
    @Override
    public ArrayList<FileImageIcon> getComputerShortCuts(boolean largeIcons) {
      // Finds the first shortcut entry whose string form is Computer and lists its children. If no
      // such entry exists, the result is empty.
      ArrayList<FileImageIcon> result = new ArrayList<FileImageIcon>();
      for(File file : SystemUtil.shellFolderGetAsFileList("fileChooserShortcutPanelFolders")) {
        if("Computer".equals(file.toString())) {
          fillFileImageIcons(largeIcons, Arrays.asList(file.listFiles()), result);
          break;
        }
      }
      return result;
    }
    
    @Override
    public File getFile(String filename) {
      return new File(filename);
    }
    
  }
  
  
  
  /**
   * Answers names and icons for plain files without querying the FileSystemView: names come from
   * FileUtil and icons from the extension table.
   */
  protected static class WindowsSystemUtil extends DefaultSystemUtil {
    @Override
    public String getSystemDisplayName(File f) {
      if (f instanceof ShellFolder) {
        return ((ShellFolder) f).getDisplayName();
      } else {
        return FileUtil.getFileName(f);
      }
    }

    /**
     * Directories always get the default folder icon. A null file, or a file whose extension has
     * no icon, gets the default file icon.
     */
    @Override
    public Icon getSystemIcon(File f) {
      Icon result;
      if (f == null) {
        result = FileImageIcon.DEFAULT_FILE;
      } else if (f.isDirectory()) {
        result = FileImageIcon.DEFAULT_FOLDER;
      } else {
        result = ExtensionIcons.getIconForFilename(f.getPath(), null);
        if (result == null) {
          result = FileImageIcon.DEFAULT_FILE;
        }
      }
      return result;
    }
  }
  
  
  
  /**
   * Prefers the Finder sidebar items and the Aqua file view, both loaded by reflection, and falls
   * back to the default behaviour for whichever of them failed to load.
   */
  protected static class MacSystemUtil extends DefaultSystemUtil {
    private JFileChooser chooser = new JFileChooser();
    private FileView fileView;
    private Object finder;
    
    
    /**
     * Both helpers are created eagerly. A failure in either is only logged and leaves finder or
     * fileView null, which the fallbacks below check.
     */
    public MacSystemUtil() {
      getFinderSideBar();
      
      initFileView();
    }
    
    
    /**
     * Builds the Aqua chooser UI for the private chooser and passes it to the first public
     * constructor of the Aqua file view; any exception leaves fileView null.
     */
    @SuppressWarnings("unchecked")
    private void initFileView() {
      try {
        Method createUIMethod = ReflectionUtil.getStaticMethod("com.apple.laf.AquaFileChooserUI", "createUI", JComponent.class);
        Object ui = ReflectionUtil.callStatic(createUIMethod, chooser);
        
        Class<? extends FileView> fileViewClass = (Class<? extends FileView>) Class.forName("com.apple.laf.AquaFileView");
        Constructor<? extends FileView>[] constructors = (Constructor<? extends FileView>[]) fileViewClass.getConstructors();
      
        constructors[0].setAccessible(true);
        fileView = constructors[0].newInstance(ui);
      } catch(Exception e) {
        LOG.log(Level.WARNING, "", e);
      }
    }
    
    
    /**
     * Creates the sidebar object once. If loading fails, it stays null and the next call tries
     * again.
     */
    private synchronized Object getFinderSideBar() {
      if(finder == null) {
        try {
          Class<?> finderClass = Class.forName("ch.abacus.ulc.client.os.mac.findersidebar.FinderSidebar");
          finder = finderClass.newInstance();
          
        } catch(Exception e) {
          LOG.log(Level.WARNING, "", e);
        }
      }
      return finder;
    }
    
    /**
     * Returns the Finder system items, plus the user items when userItems is set. It returns null
     * when the sidebar is missing or a reflective call fails, so callers fall back to the
     * ShellFolder list.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<FileImageIcon> getFinderHack(boolean largeIcons, boolean userItems) {
      try {
        Object finder = getFinderSideBar();
        if(finder == null) return null;
        
        Method finderMethod = finder.getClass().getMethod("getFinderSystemItems", boolean.class);
        
        ArrayList<FileImageIcon> list = (ArrayList<FileImageIcon>) finderMethod.invoke(finder, false);
        if(userItems) {
          finderMethod = finder.getClass().getMethod("getFinderUserItems", boolean.class);
          list.addAll((ArrayList<FileImageIcon>) finderMethod.invoke(finder, false));
        }
        return list;
      } catch(Exception e) {
        LOG.log(Level.WARNING, "", e);
        return null;
      }
    }
    
    /**
     * The name is ignored whenever the Finder answers; the ShellFolder key is only used on
     * fallback.
     */
    @Override
    public synchronized ArrayList<FileImageIcon> getShortCuts(boolean largeIcons, String name) {
      ArrayList<FileImageIcon> list = getFinderHack(largeIcons, false);
      if(list == null) {
        return super.getShortCuts(largeIcons, name);
      } else {
        return list;
      }
    }
    
    
    @Override
    public synchronized ArrayList<FileImageIcon> getShortCuts(boolean largeIcons) {
      ArrayList<FileImageIcon> list = getFinderHack(largeIcons, true);
      if(list == null) {
        return super.getShortCuts(largeIcons, "fileChooserShortcutPanelFolders");
      } else {
        return list;
      }
    }
    
    
    
    
    @Override
    public ArrayList<FileImageIcon> getComboShortCuts(boolean largeIcons) {
      ArrayList<FileImageIcon> list = getFinderHack(largeIcons, false);
      if(list == null) {
        return super.getShortCuts(largeIcons, "fileChooserShortcutPanelFolders");
      } else {
        return list;
      }
    }
    
    
    
    /**
     * Tries the Aqua view's description, then the chooser's name, then the base chain of display
     * name, file name and path.
     */
    @Override
    public String getSystemDisplayName(File f) {
      String result = null;
      
      if(fileView != null) {
        result = fileView.getDescription(f);
      }
      if(result == null) {
        result = chooser.getName(f);
      }
      if(result == null) {
        result = super.getSystemDisplayName(f);
      }
      return result;
    }
    
    
    
    /**
     * With a sidebar loaded, the icon always comes from its getIcon method via reflection; the
     * default lookup is used only when finder is null.
     */
    @Override
    public Icon getSystemIcon(File f) {
      if(finder == null) return super.getSystemIcon(f);
      return (Icon) ReflectionUtil.invoke(ReflectionUtil.getAccessibleMethod(finder.getClass(), "getIcon", File.class), finder, f);
    }
    
    
    
    /**
     * Keeps the base precondition of a non-null file before delegating to the Aqua view or the
     * base view.
     */
    @Override
    public boolean isTraversable(File f) {
      if(f == null) throw new NullPointerException("f");
      
      if(fileView != null) {
        return fileView.isTraversable(f);
      } else {
        return super.isTraversable(f);
      }
    }
    
    
    
  }
  
  
  
  /**
   * Builds shortcuts from the user's KDE config file instead of the ShellFolder, and offers no
   * computer shortcuts.
   */
  protected static class KDESystemUtil extends SystemUtil {
    
    @Override
    public ArrayList<FileImageIcon> getComboShortCuts(boolean largeIcons) {
      // The combo box shows the same list as the panel.
      return getShortCuts(largeIcons);
    }
    
    @Override
    public File getFile(String filename) {
      if(filename.equals("devices:/")) {
        return new LinuxDevicesFile();
      } else {
        return new File(filename);
      }
    }
    
    /**
     * Reads the entries numbered URL_n, Icon_n and Description_n, substitutes $HOME, and skips
     * duplicate paths and targets that do not exist. It returns null instead of an empty list when
     * no entry remains.
     */
    @Override
    public synchronized ArrayList<FileImageIcon> getShortCuts(boolean largeIcons) {
      
      Properties properties = new Properties();
      try {
        properties.load(new FileInputStream(System.getProperty("user.home") + "/.kde/share/config/kdeglobals"));
      } catch(IOException ioe) {
        // no KDE config: the defaults below are used
      }
      
      
      // putAll overwrites keys of the same name. When URL_0 is missing, the five default entries
      // replace any loaded keys numbered 0 to 4, and Number of Entries becomes 5.
      if(!properties.containsKey("URL_0")) {
        properties.putAll(getKDEDefaultShortCuts());
      }
      
      
      
      // For each of three install roots, the theme folder is registered ahead of default.kde, and
      // the roots are added in the order shown.
      IconFactory iconFactory = new IconFactory();
      if(properties.containsKey("Theme")) {
        iconFactory.addRepository("/usr/local/kde/share/icons/" + properties.getProperty("Theme"));
      }
      iconFactory.addRepository("/usr/local/kde/share/icons/default.kde");
      if(properties.containsKey("Theme")) {
        iconFactory.addRepository("/usr/share/icons/" + properties.getProperty("Theme"));
      }
      iconFactory.addRepository("/usr/share/icons/default.kde");
      if(properties.containsKey("Theme")) {
        iconFactory.addRepository("/opt/kde3/share/icons/" + properties.getProperty("Theme"));
      }
      iconFactory.addRepository("/opt/kde3/share/icons/default.kde");
      
      
      
      
      
      
      ArrayList<FileImageIcon> shortCuts = new ArrayList<FileImageIcon>();
      int icons;
      try {
        // Without Number of Entries the loop is bounded only by the first missing URL_n, and an
        // unparsable count is treated the same way.
        icons = Integer.parseInt(properties.getProperty("Number of Entries", String.valueOf(Integer.MAX_VALUE)));
      } catch(NumberFormatException nfe) {
        icons = Integer.MAX_VALUE;
      }
      
      Set<String> paths = new HashSet<String>();
      
      // Stops at the first gap: with URL_0 and URL_2 but no URL_1, only entry 0 is read.
      for(int icon = 0; icon < icons; icon++) {
        if(properties.getProperty("URL_" + icon) == null) break;
        
        // Only the first $HOME is replaced; with a home of /home/u, file:$HOME becomes
        // file:/home/u.
        String fileName = replace(properties.getProperty("URL_" + icon), "$HOME", System.getProperty("user.home"));
        // Duplicates are checked on the expanded string, so two entries that expand to the same
        // URL add only one shortcut.
        if(paths.contains(fileName)) continue;
        paths.add(fileName);
        
        
        
        File root;
        try {
          // A file: URI becomes a file directly. An absolute URI of another scheme, such as
          // devices:/ or floppy:/, makes File(URI) throw IllegalArgumentException. devices:/ and
          // xfm:/ then map to the virtual devices folder, while other schemes become a plain path
          // that the exists check below may drop. A string that does not parse as a URI is used as
          // a path.
          root = new File(new URI(fileName));
        } catch(IllegalArgumentException e) {
          if(fileName.equals("devices:/") || fileName.equals("xfm:/")) {
            root = new LinuxDevicesFile();
          } else {
            root = new File(fileName);
          }
        } catch (URISyntaxException e) {
          root = new File(fileName);
        }
        
        
        
        if(root != null && root.exists()) {
          // Icon size is 32 for large icons and 24 otherwise. The lowercased description serves as
          // a fallback icon name, so the default Desktop entry, whose Icon_0 is empty, looks up
          // desktop.
          shortCuts.add(new FileImageIcon(getKDEIcon(iconFactory, properties.getProperty("Icon_" + icon), properties.getProperty("Description_" + icon).toLowerCase(), largeIcons ? 32 : 24),
                                          properties.getProperty("Description_" + icon), root.getName(), root));
        }
      }
      
      
      if(shortCuts.size() > 0) {
        return shortCuts;
      } else {
        return null;
      }
    }
    
    @Override
    public ArrayList<FileImageIcon> getComputerShortCuts(boolean largeIcons) {
      ArrayList<FileImageIcon> result = new ArrayList<FileImageIcon>();
      return result;
    }
    
    /**
     * Uses the same key layout as kdeglobals, so the loop above reads both sources the same way.
     */
    protected Map<String, String> getKDEDefaultShortCuts() {
      Map<String, String> map = new HashMap<String, String>();
      map.put("Description_0", "Desktop");
      map.put("Description_1", "Home Folder");
      map.put("Description_2", "Floppy");
      map.put("Description_3", "Devices");
      map.put("Description_4", "Temporary Files");

      map.put("Icon_0", "");
      map.put("Icon_1", "folder_home");
      map.put("Icon_2", "3floppy_mount");
      map.put("Icon_3", "blockdevice");
      map.put("Icon_4", "file_temporary");

      map.put("Number of Entries", "5");
      
      map.put("URL_0", "file:$HOME/Desktop/");
      map.put("URL_1", "file:$HOME");
      map.put("URL_2", "floppy:/");
      map.put("URL_3", "devices:/");
      map.put("URL_4", "file:/tmp/");
      return map;
    }
    
    /**
     * Tries the bare name, then the apps, filesystems, devices and mimetypes subfolders. If all
     * five miss, it repeats once with fallbackName, passing null so the recursion ends. For
     * example, folder_home is tried in those five places, then home folder in the same five.
     */
    protected static Icon getKDEIcon(IconFactory iconFactory, String name, String fallbackName, int size) {
      Icon icon = iconFactory.getIcon(name, size);
      if(icon != null) return icon;
      
      icon = iconFactory.getIcon("apps/" + name, size);
      if(icon != null) return icon;
      icon = iconFactory.getIcon("filesystems/" + name, size);
      if(icon != null) return icon;
      icon = iconFactory.getIcon("devices/" + name, size);
      if(icon != null) return icon;
      icon = iconFactory.getIcon("mimetypes/" + name, size);
      if(icon != null) return icon;
      
      if(fallbackName != null) {
        return getKDEIcon(iconFactory, fallbackName, null, size);
      } else {
        return null;
      }
    }
    
    
    
    
    
    /**
     * Virtual folder shown as devices:/ that always exists and is never writable; its children are
     * the mount points of /dev devices.
     */
    protected static class LinuxDevicesFile extends File {
      public LinuxDevicesFile() {
        super("/devices");
      }
      
      @Override
      public boolean exists() {
        return true;
      }
      
      @Override
      public boolean canWrite() {
        return false;
      }
      
      @Override
      public File[] listFiles() throws SecurityException {
        return listFiles((FileFilter) null);
      }
      
      
      /**
       * Takes the second field of each mtab line, cutting from the first space to the space after
       * the mount point. For example, /dev/sda1 /media/usb vfat rw 0 0 gives /media/usb. The root
       * mount and non-absolute fields are left out, and a read error returns an empty array.
       */
      @Override
      public File[] listFiles(FileFilter filter) throws SecurityException {
        
        File[] list = FileUtil.EMPTY_FILE_ARRAY;
        
        // mount points of /dev/ devices, read from /etc/mtab
        try (BufferedReader mtab = new BufferedReader(new FileReader("/etc/mtab"))) {
          ArrayList<File> files = new ArrayList<File>();
          
          String line;
          while ((line = mtab.readLine()) != null) {
            if (line.startsWith("#")) continue;
            if (!line.startsWith("/dev/")) continue;

            int firstIndex = line.indexOf(' ');
            
            // Skips a run of spaces between the device and the mount point.
            int secondIndex = firstIndex + 1;
            while (line.charAt(secondIndex) == ' ')
              secondIndex++;
            
            String fileName = line.substring(firstIndex, line.indexOf(' ', secondIndex + 1)).trim();
            if (fileName.startsWith("/") && !fileName.equals("/")) {
              File f = new File(fileName);
              if (filter != null && !filter.accept(f)) continue;

              files.add(f);
            }
          }
          
          list = new File[files.size()];
          files.toArray(list);
        } catch (IOException e) {
          // ignore this....
        }
        return list;
      }
      
      @Override
      public String toString() {
        return "devices:/";
      }
    }
    
    
  }
  
  /**
   * Replaces only the first occurrence: replace("a$Hb$H", "$H", "x") gives "axb$H", and a null str
   * gives null.
   */
  public static String replace(String str, String search, String replace) {
    if(str == null) return str;
    int pos = str.indexOf(search);
    if(pos < 0) return str;
    return str.substring(0, pos) + replace + str.substring(pos + search.length());
  }
  
}
