/*
 * Holds one entry of a shared file list, namely a name, URL, bookmark bytes, properties and sort
 * order, built either from a decoded archive map or from a file path. of(Map) copies the known
 * keys, then fillByBookmark fills a missing URL or name from the parsed bookmark, and cleanupName
 * composes decomposed umlauts. getIcon turns a system selector property into an AquaIcon when one
 * is present.
 */
package ch.abacus.ulc.client.os.mac.sfl;

import ch.abacus.java.AbaCharset;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.os.mac.findersidebar.AquaIcon;
import ch.abacus.ulc.client.os.mac.findersidebar.Bookmark;
import ch.abacus.ulc.shared.shell.SystemUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

import javax.swing.Icon;

public class SFLListItem
{
/*	Name / looks like a decoded binary plist
	URL / general URL object
	Bookmark / .. decoded alias file / general bookmark
	properties: decoded attributes dictionary
	order: integer: sort position of the item in the list
*/
  private static final String  TEMPLATE_SYSTEM_SELECTOR = "com.apple.LSSharedFileList.TemplateSystemSelector";
  /**
   * Raw bookmark bytes; setBookmark also parses them into bookmarkObject, so the two always change
   * together.
   */
  private byte[] bookmark;
  private String    name;
  private URL     url;
  private Map   properties;
  /**
   * Stays 0 when the source map has no order key.
   */
  private int order;
  private Bookmark bookmarkObject;
  
  private SFLListItem()
  {
  }

  /**<p>
   * Create a SFLListItem by given a full-qualified file path.
   * <p>
   * Non-abs path is nonsense. This is why the parameter is named absolutFile.
   *  */
  public static SFLListItem of(String absolutFile)
  {
    // For /Users/x/Desktop the name is Desktop and the URL comes from File.toURI, which ends with
    // a slash when the path is an existing directory.
    Map data = New.map();
    File f = new File(absolutFile);
    data.put("name", f.getName());
    try {
        data.put("URL", f.toURI().toURL());
    } catch (MalformedURLException e) {
        // The checked exception is rethrown unchecked so callers need no handler.
        throw ExceptionUtil.toUnchecked(e);
    }
    return of(data);
  }

  /**<p>
   * Create a SFLListItem by given a map.
   * <p>
   *  */
  public static SFLListItem of(Map map)
  {
    SFLListItem item    = new SFLListItem();
    // When both spellings are present, the lowercase key wins.
    if (map.containsKey("bookmark"))
    {
      item.setBookmark((byte[]) map.get("bookmark"));
    }
    else if (map.containsKey("Bookmark"))
    {
      item.setBookmark((byte[]) map.get("Bookmark"));
    }
    item.setName((String) map.get("name"));
    item.setUrl((URL) map.get("URL"));
    item.setProperties((Map) map.get("properties"));
    if (map.containsKey("order"))
    {
      item.setOrder(((Number) map.get("order")).intValue());
    }
    // Runs after the setters so that only a URL or name the map lacked is taken from the bookmark.
    item.fillByBookmark();
    // Runs last so that names taken from the bookmark are composed too.
    item.cleanupName();
    return item;
  }

  private void cleanupName()
  {
    if  (!StringUtil.isEmpty(name))
    {
      // combine decomposed umlauts (vowel + combining diaeresis) into single characters
      final char umlaut = (char) 776;
      // Only lowercase a, o and u are composed, so B, u, U+0308, cher becomes Bücher.
      name = name.replace("a" + umlaut, "ä").replace("o" + umlaut, "ö").replace("u" + umlaut, "ü" );
    }
  }

  public byte[] getBookmark() {
    return this.bookmark;
}
/**
 * Each call parses the bytes again into a new Bookmark.
 */
public void setBookmark(byte[] bookmark) {
    this.bookmark = bookmark;
    this.bookmarkObject = new Bookmark(this.bookmark);
}
public String getName() {
    return this.name;
}
public void setName(String name) {
    this.name = name;
}
public URL getUrl() {
    return this.url;
}
public void setUrl(URL url) {
    this.url = url;
}
public Map getProperties() {
    return this.properties;
}
public void setProperties(Map properties) {
    this.properties = properties;
}
public int getOrder() {
    return this.order;
}
public void setOrder(int order) {
    this.order = order;
}

  public Icon getIcon()
  {
    if (this.properties != null)
    {
      Integer identifier = (Integer) this.properties.get(TEMPLATE_SYSTEM_SELECTOR);
      // A missing selector or the value 0x3f3f3f3f gives no icon, and getItems then chooses one
      // from the path.
      if (identifier != null && !identifier.equals(0x3f3f3f3f))
      {
        String systemid = AquaIcon.osIntToType(identifier);
        return AquaIcon.getIconFromId(systemid, false);
      }
    }
    return null;
  }

  private void fillByBookmark()
  {
    if (this.bookmarkObject == null)
    {
      return;
    }
    if (this.url == null)
    {
      try
      {
        this.url = this.bookmarkObject.getURL();
      }
      catch (MalformedURLException e)
      {
        // A bookmark without a valid URL leaves url null, and getItems later skips the item.
        this.url = null;
      }
    }
    if (this.name == null)
    {
      // The URL is filled first so that this name fallback can use it.
      this.name = this.bookmarkObject.getDisplayName();	// display name stored in the bookmark
      if (this.name == null && this.url != null)
      {
        File f;
        try
        {
          f = new File(URLDecoder.decode(this.url.getPath(), AbaCharset.UTF_8.getAsString()));
          this.name = SystemUtil.getInstance().getSystemDisplayName(f);
        }
        catch (UnsupportedEncodingException ex)
        {
          // Falls back to the last path segment, so /a/b gives b, while /a/b/ gives an empty name.
          this.name = this.url.getPath().substring(this.url.getPath().lastIndexOf('/') + 1);
        }
      }
    }
  }
}
