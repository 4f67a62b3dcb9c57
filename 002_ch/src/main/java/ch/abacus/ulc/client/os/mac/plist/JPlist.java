/*
 * Loads a property list into plain Java values. Every constructor ends in parse, which builds a
 * DOM without loading the external DTD and maps the elements recursively through value. read may
 * first run plutil into a temporary XML file, which is always deleted afterwards. Failures are
 * logged at debug level and leave root null, so callers check isEmpty or getRoot instead of
 * catching exceptions. Only the domain constructor passes a FileNotFoundException on.
 */
package ch.abacus.ulc.client.os.mac.plist;

import ch.abacus.java.FileUtil;
import ch.abacus.java.LogLevel;
import ch.abacus.java.OSUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A property list read from its XML form. The root and its children are plain Java values: a
 * dict is a LinkedHashMap (String keys, in file order), an array an ArrayList, integer an Integer
 * (a Long when it does not fit), real a Double, true/false a Boolean, data a byte[], date a Date
 * and string a String. A missing or unreadable list is empty (no root).
 */
public class JPlist
{
  private static final Logger LOG = Logger.getLogger(JPlist.class.getName());

  private static final String PLUTIL = "/usr/bin/plutil";

  @Nullable
  private Object root;

  /** An empty list. */
  public JPlist()
  {
  }

  /** Reads the XML property list of the stream (the stream is read to its end, not closed). */
  public JPlist(@Nonnull InputStream input)
  {
    root = parse(input);
  }

  /**
   * Reads a property list file. With convert, a binary list (or a strings file) is first turned
   * into XML by plutil where the system has it.
   */
  public JPlist(@Nonnull File file, boolean convert)
  {
    try
    {
      root = read(file, convert);
    }
    catch (IOException e)
    {
      // An unreadable file leaves the list empty; the exception is only logged.
      LOG.log(LogLevel.DEBUG_INFO, file + ": " + e.getMessage(), e);
    }
  }

  /**
   * Reads the preferences of a domain, e.g. "com.apple.sidebarlists" from
   * ~/Library/Preferences/com.apple.sidebarlists.plist. A domain without preferences file is empty.
   */
  public JPlist(@Nonnull String domain, boolean convert) throws FileNotFoundException
  {
    // The domain maps to a file under the user's home; a missing file leaves root null without an
    // exception.
    File file = new File(System.getProperty("user.home"), "Library/Preferences/" + domain + ".plist");
    if (file.exists())
    {
      try
      {
        root = read(file, convert);
      }
      catch (FileNotFoundException e)
      {
        // Rethrown so that a file that exists but cannot be opened reaches the caller, while other
        // I/O failures are only logged.
        throw e;
      }
      catch (IOException e)
      {
        LOG.log(LogLevel.DEBUG_INFO, file + ": " + e.getMessage(), e);
      }
    }
  }

  @Nullable
  public Object getRoot()
  {
    return root;
  }

  public boolean isEmpty()
  {
    if (root instanceof Map)
    {
      return ((Map<?, ?>)root).isEmpty();
    }
    if (root instanceof List)
    {
      return ((List<?>)root).isEmpty();
    }
    return root == null;
  }

  @Nullable
  private static Object read(File file, boolean convert) throws IOException
  {
    File xml = file;
    // Conversion runs only on macOS with plutil present; elsewhere the file is parsed as it is,
    // and a list that is not XML ends up empty.
    if (convert && OSUtil.isMac() && new File(PLUTIL).exists())
    {
      xml = FileUtil.createTempFile("plist");
      try
      {
        // The output is discarded and the exit code ignored; success is judged only by the size of
        // the temporary file.
        new ProcessBuilder(PLUTIL, "-convert", "xml1", "-o", xml.getAbsolutePath(), file.getAbsolutePath())
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
      }
      catch (InterruptedException e)
      {
        // Restores the interrupt flag so callers can still see the interruption.
        Thread.currentThread().interrupt();
      }
      if (xml.length() == 0)
      {
        // plutil could not convert it: try the file as it is
        FileUtil.delete(xml);
        xml = file;
      }
    }
    try (InputStream in = new FileInputStream(xml))
    {
      return parse(in);
    }
    finally
    {
      // Identity check: only the temporary file made here is deleted, never the caller's file.
      if (xml != file)
      {
        FileUtil.delete(xml);
      }
    }
  }

  @Nullable
  private static Object parse(InputStream input)
  {
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // the DOCTYPE names Apple's DTD by URL: it is not fetched
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setExpandEntityReferences(false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      Document document = builder.parse(input);
      Element plist = document.getDocumentElement();
      // The first element child of <plist> is the root value; firstElement skips the whitespace
      // text before it.
      Element first = firstElement(plist.getFirstChild());
      // a bare value without <plist> around it is read as well
      return value("plist".equals(plist.getTagName()) ? first : plist);
    }
    catch (Exception e)
    {
      // Any failure here, including a malformed number or date met inside value, makes the whole
      // list empty rather than partial.
      LOG.log(LogLevel.DEBUG_INFO, "not a property list: " + e.getMessage(), e);
      return null;
    }
  }

  @Nullable
  private static Element firstElement(@Nullable Node node)
  {
    // Walks siblings starting at the node itself, so passing getFirstChild finds the first child
    // element and passing getNextSibling finds the next element after a given one.
    for (Node n = node; n != null; n = n.getNextSibling())
    {
      if (n instanceof Element)
      {
        return (Element)n;
      }
    }
    return null;
  }

  @Nullable
  private static Object value(@Nullable Element element)
  {
    if (element == null)
    {
      return null;
    }
    // Scalars use the trimmed text, while strings and keys keep their text untrimmed.
    String text = element.getTextContent().trim();
    switch (element.getTagName())
    {
      case "dict":
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Dict children alternate between key and value elements. Each step takes the next element
        // as the value and the one after it as the next key. A key without a value maps to null
        // and ends the loop. A repeated key keeps the later value at the first key's position.
        for (Element key = firstElement(element.getFirstChild()); key != null; )
        {
          Element val = firstElement(key.getNextSibling());
          map.put(key.getTextContent(), value(val));
          key = val == null ? null : firstElement(val.getNextSibling());
        }
        return map;
      case "array":
        ArrayList<Object> list = new ArrayList<>();
        for (Element item = firstElement(element.getFirstChild()); item != null; item = firstElement(item.getNextSibling()))
        {
          list.add(value(item));
        }
        return list;
      case "integer":
        long l = Long.parseLong(text);
        // Narrowed only when the cast round-trips: 42 becomes an Integer, while 3000000000 stays a
        // Long because the cast changes its value.
        if (l == (int)l)
        {
          return Integer.valueOf((int)l);
        }
        return Long.valueOf(l);
      case "real":
        return Double.valueOf(text);
      case "true":
        return Boolean.TRUE;
      case "false":
        return Boolean.FALSE;
      case "data":
        // The MIME decoder skips line breaks and other characters outside the base64 alphabet,
        // such as the indentation of formatted XML.
        return Base64.getMimeDecoder().decode(text);
      case "date":
        // Instant.parse needs the ISO-8601 UTC form with a trailing Z; any other form makes the
        // whole parse fail.
        return Date.from(Instant.parse(text));
      default:
        // string (and keys met out of place)
        return element.getTextContent();
    }
  }
}
