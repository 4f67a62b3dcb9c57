/*
 * Reads a macOS shared-file-list archive for a named list from the user's Library folder and turns
 * its entries into sidebar-style icon entries. load finds the .sfl or .sfl2 file and has
 * NSUnarchiver convert and decode it. It collects the SFLListItem entries sorted by their order,
 * and falls back to a built-in default list when the file is absent or cannot be decoded. getItems
 * then maps each file-URL item to a FileImageIcon, picking the item's own icon, a per-folder
 * system icon or a generic folder icon. It also translates names of folders marked with a
 * .localized entry through a strings table loaded lazily.
 */
package ch.abacus.ulc.client.os.mac.sfl;

import ch.abacus.java.AbaCharset;
import ch.abacus.java.LogLevel;
import ch.abacus.java.New;
import ch.abacus.java.StreamUtil;
import ch.abacus.ulc.client.os.mac.findersidebar.AquaIcon;
import ch.abacus.ulc.client.os.mac.plist.JPlist;
import ch.abacus.ulc.shared.shell.FileImageIcon;

import java.awt.Image;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Icon;

public class LSSharedFileList
{
  /**
   * List names; getFileInputStream inserts them into the file name
   * com.apple.LSSharedFileList.<name>.sfl, and createEmpty has defaults only for FavoriteItems and
   * FavoriteVolumes.
   */
  public static final String FavoriteItems    = "FavoriteItems";
  public static final String FavoriteServers  = "FavoriteServers";
  public static final String FavoriteVolumes  = "FavoriteVolumes";

  public static final String ProjectsItems    = "ProjectsItems";

  public static final String RecentApplications = "RecentApplications";
  public static final String RecentDocuments    = "RecentDocuments";
  public static final String RecentHosts        = "RecentHosts";
  public static final String RecentServers      = "RecentServers";

  public static final String NetworkBrowser     = "NetworkBrowser";

  private final Integer            version;
  private final List<SFLListItem>  items;
  private final Map<String, Object> properties;
  /**
   * Filled on first use by getLocalizedStrings and then kept, even when empty, so the strings file
   * is looked up at most once per instance.
   */
  private JPlist             localizedStrings;

  private LSSharedFileList(Integer version, List<SFLListItem> items, Map<String, Object> properties)
  {
    this.version    = version;
    this.items      = items;
    this.properties = properties;
  }

  public Map<String, Object> getProperties()
  {
    return this.properties;
  }

  /**  Synchronously obtain a list of the contents of the source-list section corresponding to a category and list type. */
  @Nonnull
  public static LSSharedFileList load(String list)
  {
    // Passing true makes NSUnarchiver convert the file to an XML plist before it is parsed.
    InputStream fileInputStream = getFileInputStream(list, true);
    if (fileInputStream == null)
    {
      // A missing or unreadable file gives the default list rather than null, which is why the
      // method can promise a non-null result.
      return createEmpty(list);
    }
    @SuppressWarnings("unchecked")
    Map<String, Object> result = (Map<String, Object>) NSUnarchiver.unarchive(fileInputStream);
    if (result == null)
    {
      return createEmpty(list);
    }
    Integer version = (Integer) result.get("version");
    List<?> itemsList = (List<?>) result.get("items");
    List<SFLListItem> items = New.list();
    // Entries may arrive already unwrapped as SFLListItem or as raw maps still in archive form;
    // entries of any other type are dropped without notice.
    itemsList.forEach(i -> {
      if (i instanceof SFLListItem)
      {
        items.add((SFLListItem) i);
      }
      else if (i instanceof Map)
      {
        items.add((SFLListItem) NSUnarchiver.unwrapObject("SFLListItem", (Map<?, ?>) i));
      }
    });
    Map<String, Object> properties = (Map<String, Object>) result.get("properties");
    // Sorts ascending by order, so orders 3, 1, 2 come out as 1, 2, 3; items whose map had no
    // order key keep 0 and sort to the front.
    items.sort(Comparator.comparing(SFLListItem::getOrder));
    StreamUtil.close(fileInputStream);
    return new LSSharedFileList(version, items, properties);
  }

  @Nonnull
  private static LSSharedFileList createEmpty(String list)
  {
    // FavoriteItems gets the home folder plus six standard subfolders, FavoriteVolumes gets the
    // root, and any other list name gets an empty list; all get version 0 and empty properties.
    List<SFLListItem> defaultItems = New.list();
    switch (list)
    {
      case FavoriteItems:
        String userHome = System.getProperty("user.home");
        defaultItems.add(SFLListItem.of(userHome));
        defaultItems.add(SFLListItem.of(userHome + "/Desktop"));
        defaultItems.add(SFLListItem.of(userHome + "/Documents"));
        defaultItems.add(SFLListItem.of(userHome + "/Downloads"));
        defaultItems.add(SFLListItem.of(userHome + "/Movies"));
        defaultItems.add(SFLListItem.of(userHome + "/Music"));
        defaultItems.add(SFLListItem.of(userHome + "/Pictures"));
        break;
      case FavoriteVolumes:
        defaultItems.add(SFLListItem.of("/"));
        break;
    }
    return new LSSharedFileList(0, defaultItems, New.map());
  }

  @Nullable
  private static InputStream getFileInputStream(String list, boolean convert)
  {
    File f = new File(System.getProperty("user.home") + "/Library/Application Support/com.apple.sharedfilelist/com.apple.LSSharedFileList." + list + ".sfl");
    // Appends "2" to the full path, so ...FavoriteItems.sfl becomes ...FavoriteItems.sfl2.
    File f2 = new File(f.getAbsolutePath() + "2");
    if (f2.exists())
    {
      // prefer the ".sfl2" variant of the list if it exists
      f = f2;
    }
    return NSUnarchiver.getFileInputStream(f, convert);
  }

  @Nonnull
  public List<FileImageIcon> getItems()
  {
    String userHome = System.getProperty("user.home");
    // Maps well-known folder paths to four-letter sidebar icon ids; both Applications folders
    // share one id, and any path not listed falls back to sbFd.
    Map<String, String> iconMap = New.map();
    iconMap.put(userHome, "sbHm");
    iconMap.put(userHome + "/Applications", "sbAp");
    iconMap.put("/Applications", "sbAp");
    iconMap.put(userHome + "/Desktop", "sbDt");
    iconMap.put(userHome + "/Movies", "sbMv");
    iconMap.put(userHome + "/Documents", "sbDc");
    iconMap.put(userHome + "/Music", "sbMs");
    iconMap.put(userHome + "/Downloads", "sbDl");
    iconMap.put(userHome + "/Pictures", "sbPc");
    
    // Capacity of four thirds of the item count, for example 12 slots for 9 items.
    ArrayList<FileImageIcon> fileList = new ArrayList<FileImageIcon>(4 * items.size() / 3);
    items.forEach(item -> {
      URL url = item.getUrl();
      // Only file: URLs become entries; items without a URL or with another scheme are skipped.
      if (null != url && "file".equals(url.getProtocol()))
      {
        try
        {
          // The URL path is percent-decoded so that, for example, %20 becomes a space and the
          // absolute path can match the keys of iconMap.
          File f = new File(URLDecoder.decode(url.getPath(), AbaCharset.UTF_8.getAsString()));
          if (!f.getName().equalsIgnoreCase("myDocuments.cannedSearch"))
          {
            Icon icon = item.getIcon();
            if (icon == null)
            {
              icon = AquaIcon.getIconFromId(iconMap.getOrDefault(f.getAbsolutePath(), "sbFd"), false);
            }
            String name = item.getName();
            // Names are translated only for folders holding a .localized entry, using the item
            // name as key and keeping the name when no translation exists.
            if (new File(f, ".localized").exists())
            {
              JPlist strings = getLocalizedStrings();
              if (!strings.isEmpty())
              {
                name = (String) ((Map) strings.getRoot()).getOrDefault(name, name);
              }
            }
            // For an AquaIcon, the anonymous subclass makes getImage return that icon's own image.
            if (icon instanceof AquaIcon)
            {
              AquaIcon aquaIcon = (AquaIcon) icon;
              fileList.add(new FileImageIcon(icon, name, name, f)
              {
                @Override
                public Image getImage() {
                  return aquaIcon.getImage();
                }
              });
            }
            else
            {
              fileList.add(new FileImageIcon(icon, name, name, f));
            }
          }
        }
        catch (Exception e)
        {
          // A failure on one item is logged at debug level and only that item is left out; the
          // remaining items are still processed.
          Logger.getLogger("ch.abacus.ulc.client.os.mac.sfl.LSSharedFileList").log(LogLevel.DEBUG_INFO, e.getMessage(), e);
        }
      }
    });
    return fileList;
  }

  @Nonnull
  private JPlist getLocalizedStrings()
  {
    if (localizedStrings == null)
    {
      // Takes the first two letters of user.language, defaulting to en, so de selects de.lproj.
      final String  language = System.getProperty("user.language", "en").substring(0, 2);
      final File    file     = new File("/System/Library/CoreServices/SystemFolderLocalizations/" + language + ".lproj/SystemFolderLocalizations.strings");
      if (file.exists())
      {
        localizedStrings = new JPlist(file, true);
      }
      else
      {
        // When no strings file exists for the language, an empty table is stored, and getItems
        // tests it with isEmpty before any lookup.
        localizedStrings = new JPlist();
      }
    }
    return localizedStrings;
  }

	  /**
	   * Loads two lists and discards the results.
	   */
	  public static void main(String[] args) {
	    load(FavoriteItems);
	    load(RecentHosts);
	    }
}
