/*
 * Decodes keyed-archive property lists of shared file lists into plain Java maps, lists, URLs and
 * SFLListItem objects. getFileInputStream first turns the file into XML plist bytes with plutil;
 * if plutil reports an error, it converts a copy made through osascript instead. unarchive then
 * parses the bytes and replaces every CF$UID reference with the matching entry of the $objects
 * table. Next it folds NS.keys and NS.objects pairs into ordinary maps. Last, it walks the result
 * from $top.root and turns each map carrying a $class into the type its $classname names, which
 * only works once references are resolved.
 */
package ch.abacus.ulc.client.os.mac.sfl;

import ch.abacus.java.FileUtil;
import ch.abacus.java.LogLevel;
import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.os.CommandLine;
import ch.abacus.ulc.client.os.mac.plist.JPlist;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
* Unarchives keyed archives of shared file lists (SFL => "shared file list").
*/
public class NSUnarchiver
{
 /**
  * Key names of the keyed-archive format that the methods below look up.
  */
 private static final String OBJECTS       = "$objects";
 private static final String CLASS         = "$class";
 private static final String CLASSNAME     = "$classname";
 private static final String TOP           = "$top";
 private static final String NS_KEYS       = "NS.keys";
 private static final String NS_OBJECTS    = "NS.objects";
 private static final String NS_DATA       = "NS.data";
 private static final String CF_UID        = "CF$UID";
 private static final String NULL          = "$null";
 private static final String NS_BASE       = "NS.base";
 private static final String NS_RELATIVE   = "NS.relative";

//  classnames
//    NSDictionary		> NS.keys
//                NS.objects
//    NSArray      .. use NS.object here
//    NSURL        .. handle immediately here
//    NSUUID
//    NSMutableData
//    SFLListItem

 private static final String NS_ARRAY      = "NSArray";
 /**
  * Class names that unwrapObject(String, Map) handles; NSUUID is recognised but always yields
  * null.
  */
 private static final String NS_URL        = "NSURL";
 private static final String NS_UUID       = "NSUUID";
 private static final String NS_MUTABLEDATA= "NSMutableData";
 private static final String SFLLISTITEM = "SFLListItem";


 private NSUnarchiver()
 {
 }

 /**
  * Works in place on each map of the table, so every other entry that points at a map sees the
  * resolved version; strings, numbers and other non-map entries stay as they are.
  */
 private static void resolveCF_UID(List<Object> objects)
 {
  // resolve the references inside every map of the object table
  int i;
  int size = objects.size();
  for (i=0; i<size; i++)
  {
   Object item = objects.get(i);
   if (item instanceof Map)
   {
    resolveCF_UID((Map) item, objects);
   }
  }
 }

 /**
  * Builds the resolved map apart and then clears and refills the same map, so references held
  * elsewhere see the change; dictionaries are then folded into plain maps.
  */
 private static void resolveCF_UID(Map item, List<Object> objects)
 {
  // replace each value with its resolved value, too
  Map resolved = New.map();
  item.forEach((key, value) -> {
   Object newValue = resolveValues(value, objects);
   resolved.put(key, newValue);
  });
  item.clear();
  item.putAll(resolved);
  convertDictionary(item);
 }

 @Nullable
 private static Object resolveValues(@Nonnull Object value, @Nonnull List<Object> objects)
 {
  // Lists are resolved in place like maps, and values that are neither lists nor maps come back
  // unchanged.
  Object newValue = value;
  if (value instanceof List)
  {
   List newList = New.list();
   List list = (List) value;
   list.forEach(item -> newList.add(resolveValues(item, objects)));
   list.clear();
   list.addAll(newList);
  }
  else if (value instanceof Map)
  {
   Map map = (Map) value;
   boolean done = false;
   int mapSize = map.size();
   // A map counts as a reference only if its single entry is CF$UID with an index inside the
   // table; with 10 objects, a map holding only CF$UID 5 becomes objects.get(5), while an index of
   // 12 leaves the map to be resolved as an ordinary map.
   if (mapSize == 1)
   {
    // only resolve, if only CF$UID
    Integer uid = (Integer) map.get(CF_UID);
    if (uid != null && uid.intValue() < objects.size())
    {
     // The table entry itself is returned, so several references to one index share the same
     // object.
     newValue = objects.get(uid);
     done = true;
    }
   }
   if (!done)
   {
    resolveCF_UID(map, objects);
   }
  }
  return newValue;
 }

 /**
  * Pairs keys and objects by position and stops at the shorter list, so keys a, b, c with objects
  * 1, 2 give a=1, b=2; all other entries of the map, $class included, are dropped, so converted
  * dictionaries stay plain maps.
  */
 private static void convertDictionary(@Nonnull Map map)
 {
  Object keys     = map.get(NS_KEYS);
  Object objects  = map.get(NS_OBJECTS);
  if (keys instanceof List && objects instanceof List)
  {
   Map newMap = New.map();
   List keyList = (List) keys;
   List objectList = (List) objects;
   int size = Math.min(keyList.size(), objectList.size());
   int i;
   for (i=0; i<size; i++)
   {
    newMap.put(keyList.get(i), objectList.get(i));
   }
   map.clear();
   map.putAll(newMap);
  }
 }

 /**
  * Works depth-first: children are unwrapped before their parent, and a map with a $class is
  * replaced by the result of the class dispatch, while maps without one stay maps.
  */
 @Nullable
 private static Object unwrapObject(Object object)
 {
  Object newObject = object;
  if (object instanceof Map)
  {
   Map map = (Map) object;
   // The class entry is read before the children are unwrapped; it has no $class of its own, so
   // unwrapping leaves it a map.
   Map classMap = (Map) map.get(CLASS);
   Map newMap = New.map();
   map.forEach((key, value) -> newMap.put(key, unwrapObject(value)));
   map.clear();
   map.putAll(newMap);
   if (classMap != null)
   {
    String className = (String) classMap.get(CLASSNAME);
    newObject = unwrapObject(className, map);
   }
  }
  else if (object instanceof List)
  {
   List newList = New.list();
   List list = (List) object;
   list.forEach(item -> newList.add(unwrapObject(item)));
   list.clear();
   list.addAll(newList);
  }
  return newObject;
 }

 /**
  * Also called by LSSharedFileList.load for items still in map form; an unknown class name yields
  * null.
  */
 @Nullable
 public static Object unwrapObject(String className,@SuppressWarnings("rawtypes") Map map)
 {
  switch (className)
  {
   case NS_ARRAY:
    @SuppressWarnings("unchecked")
    Object objects = map.get(NS_OBJECTS);
    // An NSArray becomes its NS.objects list itself.
    return objects;
   case NS_URL:
    try
    {
     // A malformed URL is swallowed and gives null.
     return createURL(map);
    }
    catch (MalformedURLException e)
    {
    }
    return null;
   case NS_UUID:
    return null;
   case SFLLISTITEM:
    return SFLListItem.of(map);
   case NS_MUTABLEDATA:
    return map.get(NS_DATA);
  }
  return null;
 }

 @Nonnull
 private static URL createURL(@Nonnull Map map) throws MalformedURLException
 {
  String base = (String) map.get(NS_BASE);
  String relative = (String) map.get(NS_RELATIVE);
  if (NULL.equals(base) || StringUtil.isEmpty(base))
  {
   return new URL(relative);
  }
  else
  {
   return new URL(base + relative);
  }
 }

 @Nullable
 static Object unarchive(@Nonnull InputStream input)
 {
  JPlist plist = new JPlist(input);
  @SuppressWarnings("unchecked")
  Map<String, ?> root = (Map<String, ?>) plist.getRoot();
  if (root == null)
  {
   return null;
  }
  @SuppressWarnings("unchecked")
  List<Object> objects = (List<Object>) root.get(OBJECTS);		// objects: all elements in the plist
  @SuppressWarnings("unchecked")
  Map<String, Object> top = (Map<String, Object>) root.get(TOP);
  if (top == null)
  {
   return null;
  }
  resolveCF_UID(objects);				// plug in all references
  // The root entry of $top is itself a reference, so resolveValues turns it into the table entry
  // it points to.
  Object result = resolveValues(top.get("root"), objects);

  if( result == null )
	  return null;
  
  return unwrapObject(result);	// now wrap result to an array, URL, ...
 }

 @Nullable
 static InputStream getFileInputStream(@Nonnull File f, boolean convert)
 {
  if (convert)
  {
   try
   {
    // The XML output goes to a temp file named after the source, with a .plist suffix, that is
    // removed when the JVM exits.
    File temp = File.createTempFile(f.getName(), ".plist");
    CommandLine exec = CommandLine.exec(new String[]
              {
               "/usr/bin/plutil", "-convert", "xml1",
               "-o", temp.getAbsolutePath(),
               f.getAbsolutePath()
              }, null);
    // This first check looks for Error with that case, while the check after the retry ignores
    // case.
    if (exec.getAnswer().contains("Error"))
    {
     // fall back to finder copy
     File tempDir = new File(System.getProperty("java.io.tmpdir"));
     // Success of the copy is judged only by the copied file existing in the temp folder under its
     // original name, not by osascript's output.
     File tempFileCopy = new File(tempDir, f.getName());
     exec = CommandLine.exec(new String[]
      {
       "/usr/bin/osascript", "-e",
       "tell application \"Finder\"",
        "-e", "set source to \"" + f.getAbsolutePath() + "\" as POSIX file as alias",
        "-e", "set destination to \"" + tempDir.getAbsolutePath() + "\" as POSIX file as alias",
        "-e", "duplicate source to destination with replacing",
       "-e", "end tell"
      }, null);
     if (!tempFileCopy.exists())
     {
      return null;
     }
     exec = CommandLine.exec(new String[]
      {
       "/usr/bin/plutil", "-convert", "xml1",
       "-o", temp.getAbsolutePath(),
       tempFileCopy.getAbsolutePath()
      }, null);
     // The copy is deleted right after the second conversion, before its output is checked.
     FileUtil.delete(tempFileCopy);
     if (exec.getAnswer().toLowerCase().contains("error"))
     {
          Logger.getLogger(NSUnarchiver.class.getName()).log(LogLevel.DEBUG_INFO, exec.getAnswer());   
      return null;
     }
    }
    // From here on the converted temp file is what gets read.
    f = temp;
    // we make sure that this file is deleted when the process is terminated
    f.deleteOnExit();
   }
   catch (IOException e)
   {
	   Logger.getLogger(NSUnarchiver.class.getName()).log(LogLevel.DEBUG_INFO, e.getMessage(), e);
    return null;
   }
  }

  try
  {
   // The whole file is read into memory and then deleted, and an empty result gives null so that
   // callers fall back to their defaults.
   byte[] bytes = FileUtil.readFile(f);
   // after converting, delete the file, be aware that f could be temp file
   FileUtil.delete(f);
   if (bytes.length <= 0)
   {
    return null;
   }
   // we create a byteStream out of the file because it must be input
   return new ByteArrayInputStream(bytes);
  }
  catch (IOException e)
  {
	  Logger.getLogger(NSUnarchiver.class.getName()).log(LogLevel.DEBUG_INFO, e.getMessage(), e);
   return null;
  }
 }
}
