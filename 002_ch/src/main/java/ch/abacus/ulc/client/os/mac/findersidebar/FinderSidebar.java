/*
 * Reads the Finder sidebar property list, loaded by the JPlist superclass under
 * "com.apple.sidebarlists", and turns its entry dictionaries into FileImageIcon objects with a
 * name, an icon and a target file. getItems picks a group by key, reads its "Controller" string
 * and uses that string as the key of the group's item list. User items come from the
 * "FavoriteItems" shared file list, falling back to the plist groups. System items come from
 * getFilteredSystemItems, which merges plist entries, the "FavoriteVolumes" shared file list and
 * the output of /sbin/mount. getAliasFile, getIcon and getName resolve each dictionary through its
 * Alias data, SpecialID or File value, and the computer name is cached after the first lookup.
 */
package ch.abacus.ulc.client.os.mac.findersidebar;

import ch.abacus.java.LogLevel;
import ch.abacus.java.LogUtil;
import ch.abacus.java.New;
import ch.abacus.ulc.client.os.CommandLine;
import ch.abacus.ulc.client.os.mac.findersidebar.alias.AliasHandler;
import ch.abacus.ulc.client.os.mac.plist.JPlist;
import ch.abacus.ulc.client.os.mac.sfl.LSSharedFileList;
import ch.abacus.ulc.shared.shell.FileImageIcon;
import ch.abacus.ulc.shared.shell.SystemUtil;

import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.Icon;

public class FinderSidebar extends JPlist
{
  private static final String SYSTEMITEMS = "systemitems";

  private static final String USERITEMS = "useritems";

  private static final String FAVORITES = "favorites";
  private static final String FAVORITEITEMS = "favoriteitems";

  /**
   * Key whose string value names another key in the same group, and that key holds the group's
   * item list.
   */
  private static final String CONTROLLER = "Controller";
  private static final String SHOW_EJECTABLES = "ShowEjectables";

  private static final String SHOW_HARDDISKS = "ShowHardDisks";
  private static final String SHOW_SERVERS = "ShowServers";
  private static final String SHOW_BONJOUR = "ShowBonjour";

  private static final String ENTRY_TYPE = "EntryType";
  private static final String NAME = "Name";
  private static final String SPECIAL_ID = "SpecialID";

  /**
   * getFinderItems hides only entries marked NeverVisible, while getFilteredSystemItems keeps
   * special entries only when they are marked AlwaysVisible.
   */
  private static final String VISIBILITY = "Visibility";
  private static final String VISIBILITY_ALWAYS = "AlwaysVisible";
  private static final String VISIBILITY_NEVER = "NeverVisible";

  private static final String ALIAS = "Alias";
  private static final String ICON = "Icon";

  /**
   * EntryType value that routes an entry through SpecialID handling in getFilteredSystemItems;
   * every other EntryType goes through the alias and mount-point checks.
   */
  private static final int ENTRY_TYPE_SPECIAL = 16;

  /**
   * Key under which getFilteredSystemItems stores a File in the dictionaries it builds itself;
   * getAliasFile reads it only when SpecialID is -1.
   */
  private static final String FILE = "File";
  /**
   * Cache for getComputerName; once set it is never null, so the lookup commands run at most once
   * per instance.
   */
  private String computername;

  public FinderSidebar() throws FileNotFoundException
  {
    // Loads the property list named com.apple.sidebarlists through JPlist; the declared
    // FileNotFoundException comes from that load.
    super("com.apple.sidebarlists", true);
  }

  /**
   * Diagnostic entry point that prints system and user items with their paths, then every system
   * property, then the local host name. Each section catches its own exception, so a failed plist
   * load still lets the later sections print.
   */
  public static void main(String[] args)
  {
    try
    {
      FinderSidebar bar = new FinderSidebar();
      System.out.println("-- system items ------------------------");
      for (FileImageIcon items : bar.getFinderSystemItems(false))
      {
        System.out.println(items.getName() + " => " + items.getFile().getAbsolutePath());
      }

      System.out.println("-- user items ------------------------");
      for (FileImageIcon items : bar.getFinderUserItems(false))
      {
        System.out.println(items.getName() + " => " + items.getFile().getAbsolutePath());
      }
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }

    System.out.println("--- system properties ---------");
    for (Object key : System.getProperties().keySet())
    {
      System.out.println(key + ":\t" + System.getProperty(key.toString()));
    }

    try
    {
      InetAddress address = InetAddress.getLocalHost();
      System.out.println("" + address.getHostName());
    }
    catch (UnknownHostException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Each of these three returns the raw entry dictionaries of one plist group, or an empty list
   * when that group is missing.
   */
  public List<Object> getUserItems()
  {
    return getItems(USERITEMS);
  }

  public List<Object> getFavoriteItems()
  {
    return getItems(FAVORITES);
  }

  public List<Object> getSystemItems()
  {
    return getItems(SYSTEMITEMS);
  }

  /**
   * Example: for a root of {"useritems": {"Controller": "X", "X": [a, b]}}, the key "useritems"
   * yields [a, b]. The result is always a new ArrayList, which is empty when the root, the group
   * or the list is missing, so callers can add to it without touching the plist's own list.
   */
  private List<Object> getItems(String groupKey)
  {
    List<Object> result = new ArrayList<>();
    @SuppressWarnings("unchecked")
    LinkedHashMap<String, Object> root = (LinkedHashMap<String, Object>)getRoot();
    if (root != null)
    {
      @SuppressWarnings("unchecked")
      LinkedHashMap<String, Object> items = (LinkedHashMap<String, Object>)root.get(groupKey);
      if (items != null)
      {
        String controller = (String)items.get(CONTROLLER);
        @SuppressWarnings("unchecked")
        ArrayList<Object> list = (ArrayList<Object>)items.get(controller);
        if (list != null)
        {
          result.addAll(list);
        }
      }
    }
    return result;
  }

  /**
   * Liefert eine Liste aller Finder Einträge unterhalb der Trennlinie im Finder linker Leiste
   * 
   * @return eine Liste der Finder Symbole im finder der linken Leiste.
   */
  public List<FileImageIcon> getFinderUserItems(boolean large)
  {
    // The shared file list takes priority, and the plist groups "useritems" and then "favorites"
    // are appended only when it yields no items.
    List<FileImageIcon> finderItems = LSSharedFileList.load("FavoriteItems").getItems();

    if (finderItems.isEmpty())
    {
      finderItems.addAll(getFinderItems(large, USERITEMS));
      finderItems.addAll(getFinderFavoritesItems(large));
    }
    else
    {
      // Shared-list items get the same "favorites" group ID as the plist fallback, so consumers
      // treat both sources alike.
      finderItems.forEach(item -> item.setGroupId(FAVORITES));
    }
    return finderItems;
  }

  public List<FileImageIcon> getFinderFavoritesItems(boolean large)
  {
    // Reads the "favoriteitems" group and falls back to "favorites" when it is empty; the
    // resulting icons are tagged "favorites" in both cases.
    return getFinderItems(large, FAVORITEITEMS, FAVORITES);
  }

  private List<FileImageIcon> getFinderItems(boolean large, String groupKey)
  {
    return getFinderItems(large, groupKey, groupKey);
  }

  /**
   * When the group under key is empty and groupKey differs, the groupKey group is read instead. An
   * entry is skipped when its file cannot be resolved, when the file is named
   * myDocuments.cannedSearch (case ignored) or when it is marked NeverVisible. An exception on one
   * entry is printed, and the loop continues with the next entry.
   */
  private List<FileImageIcon> getFinderItems(boolean large, String key, String groupKey)
  {
    final List<FileImageIcon> finderItems = new ArrayList<>();
    List<Object> items = getItems(key);
    if (items.isEmpty())
    {
      if (!key.equals(groupKey))
      {
        items = getItems(groupKey);
      }
    }

    for (Object dict : items)
    {
      try
      {
        File f = getAliasFile(dict);
        if ((f != null) && !f.getName().equalsIgnoreCase("myDocuments.cannedSearch"))
        {
          @SuppressWarnings("unchecked")
          LinkedHashMap<?, ?> map = ((LinkedHashMap<String, Object>)dict);
          Object visib = map.get(VISIBILITY);
          if (!VISIBILITY_NEVER.equals(visib))
          {
            Icon iconF = getIcon(dict, large);
            // When the resolved icon is an AquaIcon, getImage returns that icon's own image;
            // otherwise the FileImageIcon default applies.
            FileImageIcon icon = new FileImageIcon(iconF, getName(dict), getName(dict), f)
            {
              @Override
              public Image getImage()
              {
                if (iconF instanceof AquaIcon)
                {
                  // finder icon
                  return ((AquaIcon)iconF).getImage();
                }
                else
                {
                  return super.getImage();
                }
              }
            };
            icon.setGroupId(groupKey);
            finderItems.add(icon);
          }
        }
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }
    return finderItems;
  }

  /**
   * Liefert eine Liste aller Finder Einträge oberhalb der Trennlinie im Finder linker Leiste d.h. und liste mit den Systemeinträgen wie Festplatten und Netzlaufwerken, nicht aber die
   * benutzerdefinierten.
   * 
   * @return eine Liste der Finder Symbole im finder der linken Leiste.
   */
  public List<FileImageIcon> getFinderSystemItems(boolean large)
  {
    // Every dictionary from getFilteredSystemItems becomes one icon. An entry without a file
    // becomes a placeholder pointing at /Volumes. Entries with a file are deduplicated by name,
    // "||" and absolute path, so two entries named "Data" at /Volumes/Data produce one icon. An
    // exception stops the loop; it is logged at debug level, and the icons built up to that point
    // are returned.
    List<FileImageIcon> finderItems = new ArrayList<>();
    Set<String> doneItems = New.set();
    try
    {
      Iterator<Object> iter = getFilteredSystemItems().iterator();
      while (iter.hasNext())
      {
        Object dict = iter.next();
        File f = getAliasFile(dict);
        // getAliasFile returns null for dictionaries whose SpecialID is not -1. The dictionaries
        // that getFilteredSystemItems builds for 1919905652 still carry a File (/Volumes), and
        // this fallback picks it up.
        if (f == null)
        {
          f = (File)getValue(dict, FILE);
        }
        final Icon aIcon = getIcon(dict, large);
        if (f == null)
        {
          FileImageIcon icon = new FileImageIcon(getName(dict), true, true, getName(dict), new File("/Volumes"), 0)
          {
            @Override
            public Image getImage()
            {
              if (aIcon instanceof AquaIcon)
              {
                // finder icon
                return ((AquaIcon)aIcon).getImage();
              }
              else
              {
                return super.getImage();
              }
            }
          };
          // Hack um das aIcon einzuschmuggeln
          icon.setIcon(aIcon);
          icon.setGroupId(SYSTEMITEMS);
          finderItems.add(icon);
        }
        else
        {
          String name = getName(dict);
          String filePath = f.getAbsolutePath();
          // Set.add returns false for a key already seen, which is what skips the duplicate.
          if (doneItems.add(name + "||" + filePath))
          {
            FileImageIcon icon = new FileImageIcon(aIcon, name, name, f)
            {
              @Override
              public Image getImage()
              {
                if (aIcon instanceof AquaIcon)
                {
                  // finder icon
                  return ((AquaIcon)aIcon).getImage();
                }
                else
                {
                  return super.getImage();
                }
              }
            };
            icon.setGroupId(SYSTEMITEMS);
            finderItems.add(icon);
          }
        }
      }
    }
    catch (Exception ex)
    {
      Logger.getLogger(FinderSidebar.class.getName()).log(LogLevel.DEBUG_INFO, ex.getMessage(), ex);
    }

    return finderItems;
  }

  @Nonnull
  public List<Object> getFilteredSystemItems()
  {
    // Collects the system entries to show. The three show flags start true, may be overridden by
    // the plist "systemitems" group and then by migrated FavoriteVolumes properties. Dictionaries
    // are then added from four sources in order: placeholders, shared-list volumes, filtered plist
    // entries and remaining local mounts.
    final String prefix = "com.apple.LSSharedFileList";
    final LSSharedFileList favoriteVolumes = LSSharedFileList.load("FavoriteVolumes");
    boolean showEjectables = true;
    boolean showHarddisks = true;
    boolean showServers = true;
    List<?> list;
    if (!isEmpty())
    {
      @SuppressWarnings("unchecked")
      LinkedHashMap<String, Object> root = (LinkedHashMap<String, Object>)getRoot();
      @SuppressWarnings("unchecked")
      LinkedHashMap<String, Object> systemitems = (LinkedHashMap<String, Object>)root.get(SYSTEMITEMS);

      String controller = (String)systemitems.get(CONTROLLER);
      // get falls back to the current value when a key is missing, so an absent flag keeps its
      // default of true.
      showEjectables = (Boolean)get(systemitems, FinderSidebar.SHOW_EJECTABLES, showEjectables);
      showHarddisks = (Boolean)get(systemitems, FinderSidebar.SHOW_HARDDISKS, showHarddisks);
      showServers = (Boolean)get(systemitems, FinderSidebar.SHOW_SERVERS, showServers);

      list = (List<?>)systemitems.get(controller);
      if (list == null)
      {
        list = Collections.emptyList();
      }
    }
    else
    {
      list = Collections.emptyList();
    }

    final List<Object> items = New.arrayList();
    // With no plist list, a placeholder with SpecialID 1919905652 and File /Volumes comes first.
    if (list.isEmpty())
    {
      LinkedHashMap<String, Object> dict = new LinkedHashMap<>();
      dict.put(FinderSidebar.SPECIAL_ID, 1919905652L);
      dict.put("File", new File("/Volumes"));
      items.add(dict);
    }

    final ArrayList<File> registeredFiles = new ArrayList<>();
    final List<String> mountPoints = new LinkedList<>();
    final List<List<String>> types = new LinkedList<>();
    try
    {
      // Example line "/dev/disk1 on / (apfs, local, journaled)": splitting on " on " gives "/
      // (apfs, local, journaled)", "(" is at index 2, the types become [apfs, local, journaled]
      // and the mount point becomes "/". Each parsed line adds exactly one element to both types
      // and mountPoints, so an index into mountPoints also selects that mount's types.
      String mountAnswer = CommandLine.exec(new String[]{"/sbin/mount"}, null).getAnswer();
      String[] mountLines = mountAnswer.split("\n");
      for (int i = 0; i < mountLines.length; i++)
      {
        String[] parts = mountLines[i].split(" on ");
        int index = parts[1].indexOf("(");
        if (index == -1)
        {
          index = parts[1].length();
          // A line without options still gets an empty type list, so the index alignment holds.
          types.add(new ArrayList<String>());
        }
        else
        {
          String[] split = parts[1].substring(index + 1, parts[1].length() - 1).split(",");
          ArrayList<String> typeList = new ArrayList<>();
          for (String t : split)
          {
            typeList.add(t.trim());
          }
          types.add(typeList);
        }
        String file = parts[1].substring(0, index);
        mountPoints.add(file.trim());
      }
    }
    catch (IOException ex)
    {
      Logger.getLogger(FinderSidebar.class.getName()).log(LogLevel.DEBUG_INFO, ex.getMessage(), ex);
    }

    Map<String, Object> properties = favoriteVolumes.getProperties();
    // The shared-list properties replace the flags only when
    // "com.apple.LSSharedFileList.VolumesListMigrated" is TRUE; any of those keys that is missing
    // counts as true.
    if (Objects.equals(Boolean.TRUE, properties.getOrDefault(prefix + ".VolumesListMigrated", Boolean.FALSE)))
    {
      showServers = Objects.equals(Boolean.TRUE, properties.getOrDefault(FinderSidebar.SHOW_SERVERS, Boolean.TRUE));
      String prefixFavoriteVolumes = prefix + ".FavoriteVolumes.";
      showHarddisks = Objects.equals(Boolean.TRUE, properties.getOrDefault(prefixFavoriteVolumes + "ShowHardDrives", Boolean.TRUE));
      showEjectables = Objects.equals(Boolean.TRUE, properties.getOrDefault(prefixFavoriteVolumes + "ShowEjectableVolumes", Boolean.TRUE));
    }

    if (properties.isEmpty() && showHarddisks)
    {
      LinkedHashMap<String, Object> dict = new LinkedHashMap<>();
      dict.put(FinderSidebar.NAME, getComputerName());
      dict.put(FinderSidebar.FILE, new File("/Volumes"));
      // Stored here as an Integer and as a Long at the earlier placeholder; getName, getIcon and
      // getAliasFile all read it through Number, so both forms compare the same.
      dict.put(FinderSidebar.SPECIAL_ID, 1919905652);
      items.add(dict);
    }
    // Without a plist list, every FavoriteVolumes item whose absolute path exactly matches a
    // current mount point is added with only a Name and a File. getFinderSystemItems then resolves
    // its file through the File fallback.
    if (list.isEmpty() && showHarddisks)
    {
      for (FileImageIcon file : favoriteVolumes.getItems())
      {
        if (mountPoints.contains(file.getFile().getAbsolutePath()))
        {
          LinkedHashMap<String, Object> dict = new LinkedHashMap<>();
          dict.put(FinderSidebar.NAME, file.getName());
          dict.put(FinderSidebar.FILE, new File(file.getFile().getAbsolutePath()));
          items.add(dict);
        }
      }
    }

    // Entries without an EntryType are ignored. Special entries are kept only when they are
    // AlwaysVisible and their ID is not 1766093675. Any other entry needs an alias file that is a
    // current mount point and not yet registered, and it then passes through the flag checks
    // below.
    for (Object dict : list)
    {
      Object type = getValue(dict, ENTRY_TYPE);
      if (type != null)
      {
        Object value = getValue(dict, VISIBILITY);
        switch (((Number)type).intValue())
        {
        case ENTRY_TYPE_SPECIAL:
          long number = ((Number)getValue(dict, SPECIAL_ID)).longValue();
          if (VISIBILITY_ALWAYS.equals(value))
          {
            if (number != 1766093675)
            {
              items.add(dict);
            }
          }
          break;
        default:
          File f = getAliasFile(dict);
          if ((f != null) && !registeredFiles.contains(f))
          {
            int index = mountPoints.indexOf(f.getAbsolutePath());
            if (index != -1)
            {
              List<String> mountTypes = types.get(index);
              // A local mount with "nodev" is governed by showEjectables, and a local mount
              // without it by showHarddisks. A non-local mount is kept only when its last option
              // starts with "mounted by", e.g. [smbfs, nodev, mounted by user].
              if (mountTypes.contains("local"))
              {
                if (mountTypes.contains("nodev"))
                {
                  if (showEjectables)
                  {
                    registeredFiles.add(f);
                    items.add(dict);
                  }
                }
                else
                {
                  if (showHarddisks)
                  {
                    registeredFiles.add(f);
                    items.add(dict);
                  }
                }
              }
              else if (showServers && !mountTypes.isEmpty() && mountTypes.get(mountTypes.size() - 1).trim().startsWith("mounted by"))
              {
                registeredFiles.add(f);
                items.add(dict);
              }
            }
          }
          break;
        }
      }
    }

    // Registering "/" here keeps the sweep below from adding the root volume as an extra entry.
    registeredFiles.add(new File("/"));

    // Every local mount point not marked nobrowse and not yet registered is added with SpecialID
    // -1, but only when showEjectables is set. For those entries getAliasFile returns the File and
    // getName shows the system display name.
    for (int i = 0; i < mountPoints.size(); i++)
    {
      List<String> mountTypes = types.get(i);
      File f = new File(mountPoints.get(i));
      if (!registeredFiles.contains(f) && mountTypes.contains("local") && !mountTypes.contains("nobrowse") && showEjectables)
      {
        registeredFiles.add(f);
        LinkedHashMap<String, Object> dict = new LinkedHashMap<>();
        dict.put(FinderSidebar.SPECIAL_ID, -1L);
        dict.put("File", f);
        items.add(dict);
      }
    }

    return items;
  }

  private Object getValue(Object dict, String key)
  {
    @SuppressWarnings("unchecked")
    LinkedHashMap<String, Object> map = (LinkedHashMap<String, Object>)dict;
    return map.get(key);
  }

  /**
   * Alias bytes take priority. Without them, only SpecialID -1 yields a file, taken from the File
   * value; any other ID, or a missing one, gives null. A bad cast or a failed alias resolution is
   * printed, and null is returned.
   */
  public File getAliasFile(Object dict)
  {
    try
    {
      byte[] aliasData = (byte[])getValue(dict, FinderSidebar.ALIAS);
      if (aliasData != null)
      {
        return AliasHandler.resolveFile(aliasData);
      }
      else
      {
        Number id = (Number)getValue(dict, FinderSidebar.SPECIAL_ID);
        if (id == null)
        {
          return null;
        }
        long number = id.longValue();
        if (number == -1)
        {
          return (File)getValue(dict, FinderSidebar.FILE);
        }
        return null;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return null;
  }

  public FileImageIcon getIcon(File file)
  {
    // false requests the small icon, as the large parameter of the other getIcon shows.
    final AquaIcon aquaIcon = AquaIcon.getIconOfFile(file, false);
    FileImageIcon icon = new FileImageIcon(aquaIcon, file.getName(), file.getName(), file)
    {
      @Override
      public Image getImage()
      {
        return aquaIcon.getImage();
      }
    };
    return icon;
  }

  /**
   * Resolution order: decoded Icon bytes, then a SpecialID mapping, then the icon of the alias
   * file or the File value. For the mapping, 1919905652 gives "root", 1766093675 gives "idsk" and
   * 1735288180 gives "gnet". -1 gives the icon of the entry's file, and any other ID goes to
   * getIcomFromId with the ID as an int.
   */
  public Icon getIcon(Object dict, boolean large)
  {
    byte[] data = (byte[])getValue(dict, FinderSidebar.ICON);
    if (data != null)
    {
      Icon icon = AliasHandler.resolveIcon(data, large);
      // A null result from decoding the Icon bytes falls through to the SpecialID and file paths
      // rather than returning no icon.
      if (icon != null)
      {
        return icon;
      }
    }

    Number id = (Number)getValue(dict, FinderSidebar.SPECIAL_ID);
    if (id != null)
    {
      int number = id.intValue();

      if (!(1919905652 != number))
      {
        return AquaIcon.getIconFromId("root", large);
      }
      else if (!(1766093675 != number))
      {
        return AquaIcon.getIconFromId("idsk", large);
      }
      else if (!(1735288180 != number))
      {
        return AquaIcon.getIconFromId("gnet", large);
      }
      else
      {
        if (-1 == number)
        {
          return AquaIcon.getIconOfFile(getAliasFile(dict), large);
        }
        return AquaIcon.getIcomFromId(number, large);
      }
    }

    File file = getAliasFile(dict);
    if (file == null)
    {
      file = (File)getValue(dict, FinderSidebar.FILE);
    }
    return AquaIcon.getIconOfFile(file, large);
  }

  /**
   * Tries scutil --get ComputerName first. If that fails, it uses the local host name with a
   * trailing ".local" removed, e.g. "mymac.local" becomes "mymac" (6 characters dropped). If that
   * lookup also fails, it uses the system display name of "/".
   */
  private String getComputerName()
  {
    if (computername == null)
    {
      computername = "";
      try
      {
        computername = CommandLine.exec(new String[]{"/usr/sbin/scutil", "--get", "ComputerName"}, null).getAnswer().trim();
        return computername;
      }
      catch (Exception e)
      {
        try
        {
          InetAddress address = InetAddress.getLocalHost();
          String name = address.getHostName();
          if (name.endsWith(".local"))
          {
            computername = name.substring(0, name.length() - 6);
          }
          else
          {
            computername = name;
          }
          return computername;
        }
        catch (IOException e1)
        {
          LogUtil.getLogger().log(LogLevel.DEBUG_INFO, "Problem resolving Computername", e1);
          computername = SystemUtil.getInstance().getSystemDisplayName(new File("/"));
        }
      }
    }
    return computername;
  }

  /**
   * SpecialID 1919905652 gives the computer name and -1 gives the display name of the File value.
   * 1735288180, any other ID, or no ID returns the Name string, which is null when the dictionary
   * has none.
   */
  public String getName(Object dict)
  {
    Object specialId = getValue(dict, SPECIAL_ID);
    if (specialId != null)
    {
      long number = ((Number)specialId).longValue();

      if (!(1919905652L != number))
      {
        return getComputerName();
      }
      else if (!(1735288180L != number))
      {
        // network nicht speziell anzeigen
      }
      else if (-1 == number)
      {
        File f = (File)getValue(dict, FinderSidebar.FILE);
        return SystemUtil.getInstance().getSystemDisplayName(f);
      }
    }
    return (String)getValue(dict, NAME);
  }

  public Number getEntryType(Object obj)
  {
    return (Number)getValue(obj, ENTRY_TYPE);
  }

  /**
   * Falls back to defaultValue only when the key is missing or mapped to null; a value that is
   * present is returned as it is.
   */
  private Object get(LinkedHashMap<String, Object> map, String key, Object defaultValue)
  {
    Object obj = map.get(key);
    if (obj == null)
    {
      obj = defaultValue;
    }
    return obj;
  }
}
