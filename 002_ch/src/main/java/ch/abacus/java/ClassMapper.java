/*
 * Reads class names line by line from a list of resources and gives each new name a short
 * generated key, building a two-way lookup between keys and class names. The constructor fills
 * both maps once, in resource order, and then freezes them. The two returned functions read those
 * frozen maps: one turns a key back into a loaded class, the other turns a class into its key.
 * Because keys come from a running counter, reordering the resources or their lines changes which
 * key each class receives.
 */
package ch.abacus.java;

import ch.abacus.java.annotation.Reviewed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

public class ClassMapper
{
  private static final Logger LOG = Logger.getLogger( ClassMapper.class.getSimpleName() );

  /**
   * Key to class name; read-only after construction and the inverse of classToStringMap.
   */
  private final Map<String, String> stringToClassMap;
  private final Map<String, String> classToStringMap;

  /**
   * Names such as "int" cannot be loaded with Class.forName, so primitive names are resolved
   * through this table instead.
   */
  @Reviewed("false positive")
  private final static Map<String, Class<?>> PRIMITIVE_STRING_TO_CLASS = Map.of( "int", int.class,
                                                                                 "long", long.class,
                                                                                 "char", char.class,
                                                                                 "boolean", boolean.class,
                                                                                 "short", short.class,
                                                                                 "byte", byte.class,
                                                                                 "float", float.class,
                                                                                 "double", double.class
  );

  /**
   * A resource whose stream is null is logged and skipped. An IOException is logged as a warning
   * and loading continues with the next resource, and any entries already read from that stream
   * are kept.
   */
  public ClassMapper( @Nonnull List<ClassResource> resources )
  {
    TreeMap<String, String> stringToClass = new TreeMap<>();
    TreeMap<String, String> classToString = new TreeMap<>();
    for (ClassResource classResource : resources)
    {
      LOG.info( "Loading: " + classResource );
      try (InputStream in = classResource.getResourceAsStream())
      {
        if (in != null)
        {
          int count = buildMap( in, stringToClass, classToString );
          if (count > 0)
          {
            LOG.info( count + " entries loaded" );
          }
          else
          {
            LOG.info( "empty" );
          }
        }
        else
        {
          LOG.info( "not found" );
        }

      }
      catch (IOException e)
      {
        LOG.warning( classResource + ": " + e );
      }
    }
    stringToClassMap = Collections.unmodifiableMap( stringToClass );
    classToStringMap = Collections.unmodifiableMap( classToString );
  }

  /**
   * Returns null for an unknown key. An unloadable class name is rethrown as an unchecked
   * exception rather than returned as null.
   */
  public Function<String, Class<?>> getStringToClassMapper()
  {
    return s ->
    {
      String className = stringToClassMap.get( s );
      if (className == null)
        return null;

      Class<?> primitive = PRIMITIVE_STRING_TO_CLASS.get( className );
      if (primitive != null)
        return primitive;

      try
      {
        return Class.forName( className );
      }
      catch (ClassNotFoundException | NoClassDefFoundError e)
      {
        throw ExceptionUtil.toUnchecked( e, className );
      }
    };  }

  public Function<Class<?>, String> getClassToStringMapper()
  {
    // Primitive classes report names such as "int" from getName, so they map back to the keys
    // loaded for those names.
    return clazz -> classToStringMap.get( clazz.getName() );  }

  private static int buildMap( InputStream in,
                               TreeMap<String, String> stringToClass,
                               TreeMap<String, String> classToString )
  {
    // Numbering starts from the entries already present, so keys keep rising across resources
    // instead of restarting for each file. For example, after a first file with 3 names, the next
    // key comes from counter value 4.
    int start = stringToClass.size();
    MutableInt count = new MutableInt( start );
    StreamUtil.lines( in, "UTF-8" ).forEach( l ->
                                                     {
                                                       // Blank lines are ignored, and a name already seen
                                                       // in this or an earlier resource keeps its first
                                                       // key.
                                                       if (!StringUtil.isEmpty( l ) && !classToString.containsKey( l ))
                                                       {
                                                         count.increment();
                                                         // The counter is incremented before it is converted,
                                                         // so the first key comes from start + 1.
                                                         String key = count.toStringBase32();
                                                         stringToClass.put( key, l );
                                                         classToString.put( l, key );
                                                       }
                                                     } );
    // Only names that were newly added are counted, so a resource that holds only duplicates or
    // blank lines reports 0.
    return count.get() - start;
  }
}
