/*
 * Finds a resource relative to a class, given either as a Class or by name; a named class is
 * resolved only when the resource is opened. Each getResourceAsStream call opens a new stream,
 * which the caller must close.
 */
package ch.abacus.java;

import java.io.InputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A resource found relative to a class, like Class.getResourceAsStream. The class may be given by
 * name; a class that cannot be loaded has no resources.
 */
public final class ClassResource
{
  private final String className;
  /**
   * Null when the resource was created by name; the class is then looked up on every read and
   * never stored.
   */
  private final Class<?> cls;
  private final String resourceName;

  private ClassResource( @Nonnull String className, @Nullable Class<?> cls, @Nonnull String resourceName )
  {
    this.className = className;
    this.cls = cls;
    this.resourceName = resourceName;
  }

  @Nonnull
  public static ClassResource create( @Nonnull Class<?> cls, @Nonnull String resourceName )
  {
    return new ClassResource( cls.getName(), cls, resourceName );
  }

  /**
   * The class is loaded only when the resource is read.
   */
  @Nonnull
  public static ClassResource create( @Nonnull String className, @Nonnull String resourceName )
  {
    return new ClassResource( className, null, resourceName );
  }

  /**
   * @return a new stream on the resource, null if the class or the resource is missing
   */
  @Nullable
  public InputStream getResourceAsStream()
  {
    Class<?> c = cls;
    if (c == null)
    {
      try
      {
        // false keeps the class from being initialised, so its static initialisers do not run just
        // to find a resource. The lookup goes through this class's loader.
        c = Class.forName( className, false, ClassResource.class.getClassLoader() );
      }
      catch (ClassNotFoundException | LinkageError e)
      {
        return null;
      }
    }
    // The name resolves as in Class.getResourceAsStream: without a leading '/' it is relative to
    // the class's package.
    return c.getResourceAsStream( resourceName );
  }

  @Override
  public String toString()
  {
    return className + ":" + resourceName;
  }
}
