/*
 * Extends the running JVM's classpath and inspects classes. Classpath specs separated by ';' or
 * newline, each of the form "root[,pattern...][!exclude,...]", pass from addClassPathDefinition or
 * processClassPathFile through processClassPathItem. That method resolves paths and wildcards,
 * filters them through addFileEx and ends in addURLToSystemClassLoader, which calls
 * URLClassLoader.addURL reflectively on the system loader. startWithExternal reads a jar table of
 * contents, cached per URL, and hands it to startWithExternalJars. That method downloads each jar
 * into a cache folder with SHA-1 checking, loads the main class in a new URLClassLoader and calls
 * its main, reporting each stage to an optional ProgressReporter.
 */
package ch.abacus.java;

import ch.abacus.java.io.BufferedOutputStream;
import ch.abacus.java.io.ByteArrayOutputStream;
import ch.abacus.java.io.ForkedOutputStream;
import ch.abacus.java.io.MessageDigestOutputStream;
import ch.abacus.java.net.URLUtil;
import ch.abacus.java.security.CryptUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ClassLoaderUtil {

  private ClassLoaderUtil() {
  }

  /**
   * Read once at class initialisation; when true, info prints each processed item and URL to
   * stderr.
   */
  private static final boolean SHOW_LOADING_INFO = PropertiesUtil.getSystemPropertyBool( "ch.abacus.show.classloader.info" );

  /**
   * A path that does not exist is only warned about on stderr; nothing is thrown.
   */
  public static void addItemToSystemClassLoader( @Nonnull final String item ) {
    final File f = new File( item );
    if ( f.exists() ) {
      addFileToSystemClassLoader( f );
    }
    else {
      System.err.println( "[WARNING] Item '" + item + "' does not exist" );
    }
  }

  public static void addFileToSystemClassLoader( @Nonnull final File file ) {
    try {
      addURLToSystemClassLoader( file.toURI().toURL() );
    }
    catch ( MalformedURLException e ) {
      System.err.println( "[WARNING] Cannot convert '" + file + "' to URL" );
    }
  }

  private static void info( final String s ) {
    if ( SHOW_LOADING_INFO ) {
      System.err.println( "[INFO] " + s );
    }
  }

  public static void addURLToSystemClassLoader( @Nonnull final URL url ) {
    // Requires the system class loader to be a URLClassLoader; otherwise this cast throws
    // ClassCastException.
    final URLClassLoader classLoader = (URLClassLoader) ClassLoader.getSystemClassLoader();

    // URLs already present (by URL.equals) are skipped, so the same item can be processed more
    // than once without duplicate entries.
    for ( final URL ucl : classLoader.getURLs() ) {
      if ( url.equals( ucl ) ) {
        info( url.toString() + " is already on system classpath" );
        return;
      }
    }

    info( url.toString() );

    final Class clazz = URLClassLoader.class;

    try {
      // addURL is protected, so it is made accessible and invoked reflectively; any reflection
      // failure is rethrown wrapped in a RuntimeException.
      final Method method = clazz.getDeclaredMethod( "addURL", URL.class );
      method.setAccessible( true );
      method.invoke( classLoader, url );
    }
    catch ( @Nonnull final ReflectiveOperationException e ) {
      throw new RuntimeException( e );
    }
  }

  public static void addClassPathDefinition( final String includes ) {
    if ( null == includes || includes.trim().length() <= 0 ) {
      return;
    }

    final List<String> jarItems = ClassLoaderUtil.splitLines( includes );

    for ( final String jarItem : jarItems ) {
      processClassPathItem( jarItem );
    }
  }

  /**
   * ';' and '\n' both separate pieces, and empty pieces are dropped without trimming, so
   * "a.jar;;b.jar\n" gives ["a.jar","b.jar"]. A '\r' stays attached to its piece, and
   * processClassPathItem trims it later.
   */
  public static List<String> splitLines( final String text ) {
    if ( StringUtil.isEmpty( text ) ) {
      return Collections.emptyList();
    }

    final ArrayList<String> result = new ArrayList<String>();
    int i, iStart = 0;

    for ( i = 0; i < text.length(); i++ ) {
      char c = text.charAt( i );
      if ( ( ';' == c ) || ( '\n' == c ) ) {
        if ( iStart < i ) {
          result.add( text.substring( iStart, i ) );
        }

        iStart = i + 1;
      }
    }

    if ( iStart < i ) {
      result.add( text.substring( iStart, i ) );
    }

    return result;
  }

  /**
   * negativePositiveList is the item split on '!': with one element there are no exclusions,
   * otherwise element 1 holds comma-separated exclusion patterns matched against the bare file
   * name.
   */
  private static void addFileEx( final File file, final String[] negativePositiveList ) {
    if ( negativePositiveList.length == 1 ) {
      addFileToSystemClassLoader( file );
    }
    else {
      final String[] negativeList = negativePositiveList[ 1 ].split( "," );
      if ( negativeList.length == 0 ) {
        return;
      }
      // skip the file if any exclusion pattern matches
      for ( final String ns : negativeList ) {
        if ( FileUtil.matches( file.getName(), ns, OSUtil.isWindows() ) ) {
          return;
        }
      }
      addFileToSystemClassLoader( file );
    }
  }

  /**
   * Walks the whole tree under path and tries every entry of positiveList on each file name. A
   * file matching two patterns reaches addFileEx twice, and the duplicate check in
   * addURLToSystemClassLoader makes the second call a no-op.
   */
  private static void addRecursive( final File path, final String[] positiveList, final String[] negativePositiveList ) {
    for ( final File f : FileUtil.listFiles( path ) ) {
      if ( f.isDirectory() ) {
        addRecursive( f, positiveList, negativePositiveList );
      }
      else {
        for ( final String ps : positiveList ) {
          if ( FileUtil.matches( f.getName(), ps, OSUtil.isWindows() ) ) {
            addFileEx( f, negativePositiveList );
          }
        }
      }
    }
  }

  public static void processClassPathItem( final String jarItem ) {
    if ( StringUtil.isEmpty( jarItem ) ) {
      return;
    }

    info( jarItem );

    // Splitting on '!' gives one part without exclusions or two parts with them; an item holding
    // more than one '!' is ignored entirely.
    final String[] incAndExc = jarItem.trim().split( "!" );
    if ( incAndExc.length != 1 && incAndExc.length != 2 ) {
      // do nothing
    }
    else {
      final String[] positiveList = incAndExc[ 0 ].split( "," );
      if ( positiveList.length == 0 ) {
        return;
      }

      // The first positive entry is the root: if it names an existing file or directory it is
      // added as is, otherwise its last name segment is used as a pattern over its parent
      // directory.
      final String root = positiveList[ 0 ];

      final File fr = new File( root );

      if ( fr.exists() ) {
        addFileEx( fr, incAndExc );
      }
      else {
        final File frParent = fr.getParentFile();
        final boolean recursive = "**".equals( fr.getName() );
        for ( final File f : FileUtil.listFiles( frParent ) ) {
          if ( recursive ) {
            addRecursive( f, positiveList, incAndExc );
          }
          else if ( f.isFile() ) {
            if ( FileUtil.matches( f.getName(), fr.getName(), OSUtil.isWindows() ) ) {
              // root matches single file
              addFileEx( f, incAndExc );
            }
            else {
              // now search all other positively listed files
              for ( int ip = 1; ip < positiveList.length; ip++ ) {
                if ( FileUtil.matches( f.getName(), positiveList[ ip ], OSUtil.isWindows() ) ) {
                  addFileEx( f, incAndExc );
                }
              }
            }
          }
        }
      }
    }
  }

  public static void processClassPathFile( final File classPathFile ) throws IOException {
    info( String.valueOf( classPathFile ) );

    // Items are cut at '\n' or ';' bytes before UTF-8 decoding. These byte values never occur
    // inside a UTF-8 multi-byte sequence, so no character is split. A last item without a
    // terminator is processed after the loop.
    try ( final InputStream in = new BufferedInputStream( new FileInputStream( classPathFile ) ) ) {
      final ByteArrayOutputStream bout = new ByteArrayOutputStream();
      for ( int read = in.read(); read != -1; read = in.read() ) {
        if ( read == '\n' || read == ';' ) {
          processClassPathItem( bout.toString( "utf-8" ) );
          bout.reset();
        }
        else {
          bout.write( read );
        }
      }
      if ( bout.size() > 0 ) {
        processClassPathItem( bout.toString( "utf-8" ) );
      }
    }
  }

  public static void exportSystemClassPathFile( final PrintStream out ) {
    exportSystemClassPathFile( out, null );
  }

  public static void exportSystemClassPathFile( @Nonnull final PrintStream out, @Nullable final Acceptable<URL> filter ) {
    final ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
    final List<URL> urls = new ArrayList<URL>();
    // A URLClassLoader supplies its URLs directly; otherwise java.class.path is split on the
    // platform path separator, skipping empty entries.
    if ( systemClassLoader instanceof URLClassLoader ) {
      Collections.addAll( urls, ( (URLClassLoader) systemClassLoader ).getURLs() );
    }
    else {
      for ( final String item : System.getProperty( "java.class.path", "" ).split( File.pathSeparator ) ) {
        if ( !item.isEmpty() ) {
          try {
            urls.add( new File( item ).toURI().toURL() );
          }
          catch ( MalformedURLException e ) {
            throw ExceptionUtil.toUnchecked( e );
          }
        }
      }
    }

    for ( final URL url : urls ) {
      info( url.toString() );
      // A null filter accepts every URL; info still logs the URLs the filter rejects.
      if ( filter == null || filter.accept( url ) ) {
        File f;
        try {
          // File(URI) rejects URIs that are not hierarchical "file" URIs, and such URLs fall back
          // to their raw path portion.
          f = new File( url.toURI() );
        }
        catch ( URISyntaxException | IllegalArgumentException e ) {
          f = new File( url.getFile() );
        }
        out.println( f );
      }
    }
  }

  public static void exportSystemClassPathFile( @Nonnull final File file ) throws IOException {
    exportSystemClassPathFile( file, (Acceptable<URL>) null );
  }

  public static void exportSystemClassPathFile( @Nonnull final File file, @Nullable final Acceptable<URL> filter ) throws IOException {
    // try-with-resources closes the PrintStream, which flushes the buffered file output.
    try ( final PrintStream out = new PrintStream( new BufferedOutputStream( new FileOutputStream( file ) ) ) ) {
      exportSystemClassPathFile( out, filter );
    }
  }

  public static boolean isClassFile( @Nullable final String name ) {
    return name != null && name.endsWith( ".class" );
  }

  public static boolean isInnerClassFile( @Nullable final String name ) {
    // A '$' anywhere in the name counts as a nested, inner or anonymous class file.
    return name != null && name.endsWith( ".class" ) && name.indexOf( '$' ) >= 0;
  }

  /**
   * Only "file" and "jar" resources are handled. For a directory, the content stream is read as
   * one entry name per line: names without '.' are recursed into as subpackages, and top-level
   * .class names are reported as pkg plus simple name.
   */
  public static void listClassesInPackage( String pkg, final Handler<String> classNameHandler ) {
    try {
      if ( pkg == null ) {
        return;
      }

      final String searchPkg = pkg.replace( '.', '/' );
      final Enumeration<URL> resources = Thread.currentThread()
        .getContextClassLoader()
        .getResources( searchPkg );

      // The dot is added only for a non-empty package, so the default package yields bare class
      // names.
      if ( pkg.length() > 0 ) {
        pkg += ".";
      }

      while ( resources.hasMoreElements() ) {
        final URL url = resources.nextElement();
        if ( "file".equals( url.getProtocol() ) ) {
          for ( String line : StreamUtil.lines( (InputStream) url.getContent() ) ) {
            if ( isClassFile( line ) ) {
              if ( !isInnerClassFile( line ) ) {
                // 6 is the length of ".class".
                line = line.substring( 0, line.length() - 6 ).trim();
                classNameHandler.handle( pkg + line );
              }
            }
            else {
              if ( !line.contains( "." ) ) {
                listClassesInPackage( pkg + line, classNameHandler );
              }
              else {
                // java.lang.Integer.class, java.lang.Long.class
              }
            }
          }
        }
        else if ( "jar".equals( url.getProtocol() ) ) {

          // A jar resource path looks like "file:/x/a.jar!/com/foo", and the part before '!' is
          // the jar's own URL. Unlike the directory branch, every entry under searchPkg is
          // reported, including inner classes and classes in subpackages.
          final List<String> fileAndEntry = StringUtil.split( url.getPath(), '!' );
          if ( fileAndEntry.size() == 2 ) {
            final URL fu = new URL( fileAndEntry.get( 0 ) );
            FileUtil.listZipEntries( new File( fu.getFile() ), zipEntry -> {
              if ( zipEntry.getName().startsWith( searchPkg ) && isClassFile( zipEntry.getName() ) ) {
                classNameHandler.handle( zipEntry.getName().substring( 0, zipEntry.getName().length() - 6 ).replace( '/', '.' ) );
              }
              return true;
            } );
          }
          else {
            LogUtil.getLogger().warning( "Unknown Jar Resource" + url );
          }
        }
        else {
          LogUtil.getLogger().warning( "Unknown Java Resource: " + url );
        }
      }
    }
    catch ( IOException e ) {
      throw ExceptionUtil.toUnchecked( e, pkg );
    }
  }

  @Nonnull
  public static String removeClassSuffix( @Nonnull final String classId ) {
    return classId.endsWith( ".class" ) ? classId.substring( 0, classId.length() - 6 ) : classId;
  }

  /**
   * Convert class id to qualified java classname.
   */
  @Nonnull
  public static String classIdToClassName( final String id ) {
    if ( StringUtil.isEmpty( id ) ) {
      return "";
    }
    else if ( isClassFile( id ) ) {
      // "java/lang/String.class" becomes "java.lang.String"; ids without ".class" only have their
      // slashes replaced.
      return id.substring( 0, id.length() - 6 ).replace( '/', '.' );
    }
    else {
      return id.replace( '/', '.' );
    }
  }

  @Nonnull
  public static String getClassFileName( @Nonnull final Class cls ) {
    // Builds the name relative to the class's package by prefixing each enclosing class, so Inner
    // nested in Outer gives "Outer$Inner.class".
    final StringBuilder sb = new StringBuilder( cls.getSimpleName() );

    for ( Class enclosingClass = cls.getEnclosingClass(); enclosingClass != null; enclosingClass = enclosingClass.getEnclosingClass() ) {
      sb.insert( 0, '$' );
      sb.insert( 0, enclosingClass.getSimpleName() );
    }

    sb.append( ".class" );

    return sb.toString();
  }

  @Nonnull
  public static byte[] getClassBytes( @Nonnull final Class cls ) {
    final String classFileName = getClassFileName( cls );

    // Class.getResourceAsStream resolves this relative name against the class's own package.
    final InputStream in = cls.getResourceAsStream( classFileName );

    if ( in == null ) {
      throw new RuntimeException( "Cannot find: '" + cls.getName() + "'" );
    }

    try {
      return StreamUtil.loadFully( in );
    }
    catch ( IOException e ) {
      throw new RuntimeException( "Cannot load: '" + cls.getName() + "'", e );
    }
  }

  /**
   * Receives stage events from the startWithExternal methods: "reading", "downloading",
   * "exception", "urlClassLoader", "loading", "starting", "noMainClass" and "started". The value
   * is, for example, the local File after a download completes, or the Throwable or IOException on
   * failure.
   */
  public interface ProgressReporter {
    void progress( @Nonnull String event, @Nullable String text, @Nullable Object value );
  }

  /**
   * Each entry of jars is "path hash": the text before the first space is the jar path below
   * baseURL and the cache folder, and the rest is the expected hex SHA-1. Jars already in the
   * cache are used without checking their hash again. Any failure logs the error, reports
   * "exception" and returns false before a class loader is built.
   */
  public static boolean startWithExternalJars( @Nullable final String mainClass, final String[] args, @Nonnull final File jarCacheFolder, @Nonnull final String baseURL, @Nonnull final Collection<String> jars, @Nullable final ProgressReporter progressReporter ) {
    final ArrayList<URL> localJars = new ArrayList<URL>();

    for ( final String line : jars ) {
      final String jar = StringUtil.leftOf( line, " " );
      try {
        final String hash = StringUtil.rightOf( line, " ", null );

        final URL url = new URL( baseURL + '/' + jar );
        final File localFile = new File( jarCacheFolder, jar );

        // Rejects entries whose canonical location leaves the cache folder, such as "../x.jar",
        // before anything is downloaded.
        if ( !isInsideFolder( jarCacheFolder, localFile ) ) {
          throw new IOException( "jar location outside of cache folder: '" + jar + "'" );
        }

        if ( !localFile.exists() ) {
          try ( final InputStream in = new BufferedInputStream( url.openStream(), 524288 ) ) {
            LogUtil.getLogger().info( "downloading " + url );

            if ( progressReporter != null ) {
              progressReporter.progress( "downloading", url.toString(), null );
            }

            FileUtil.mkdirsParent( localFile );

            final MessageDigestOutputStream mdOut = new MessageDigestOutputStream( CryptUtil.getSHA1Digest() );

            // The data goes to a ".part" sibling and is hashed in the same pass through
            // ForkedOutputStream. Only a matching digest leads to the rename, so a partial or
            // mismatched download never takes the cached name. The finally removes the part file,
            // which no longer exists after a successful rename.
            final File partFile = new File( localFile.getPath() + ".part" );
            try {
              try ( final OutputStream out = new BufferedOutputStream(
                new ForkedOutputStream(
                  new FileOutputStream( partFile ),
                  mdOut
                ), 524288 ) ) {
                StreamUtil.copyStream( in, out );
              }

              if ( !mdOut.getHexDigest().equals( hash ) ) {
                throw new IOException( "bad hash for '" + jar + "'" );
              }

              if ( !partFile.renameTo( localFile ) ) {
                throw new IOException( "cannot store '" + jar + "'" );
              }
            }
            finally {
              partFile.delete();
            }

            LogUtil.getLogger().info( "downloaded " + StringUtil.sizeToString( localFile.length() ) );

            if ( progressReporter != null ) {
              progressReporter.progress( "downloading", url.toString(), localFile );
            }

          }
        }

        localJars.add( localFile.toURI().toURL() );
      }
      catch ( IOException e ) {
        LogUtil.getLogger().log( Level.WARNING, baseURL + '/' + jar, e );

        if ( progressReporter != null ) {
          progressReporter.progress( "exception", baseURL + '/' + jar, e );
        }
        return false;
      }

    }

    if ( progressReporter != null ) {
      progressReporter.progress( "urlClassLoader", "classPath", localJars );
    }

    if ( !StringUtil.isEmpty( mainClass ) ) {
      // The loader's parent is the system class loader, the default for this constructor.
      final URLClassLoader uc = new URLClassLoader( localJars.toArray( new URL[ 0 ] ) );

      if ( progressReporter != null ) {
        progressReporter.progress( "loading", mainClass, null );
      }

      final Class mainCls;
      try {
        mainCls = uc.loadClass( mainClass );
      }
      catch ( ClassNotFoundException e ) {
        LogUtil.getLogger().warning( "Class not found: '" + mainClass + "'" );

        if ( progressReporter != null ) {
          progressReporter.progress( "exception", "Class not found: '" + mainClass + "'", null );
        }
        return false;
      }

      final Method mainMethod;
      try {
        // getDeclaredMethod finds main only when the class itself declares it, not when it is
        // inherited.
        mainMethod = mainCls.getDeclaredMethod( "main", String[].class );
      }
      catch ( NoSuchMethodException e ) {
        LogUtil.getLogger().warning( "No main method found in: '" + mainClass + "'" );

        if ( progressReporter != null ) {
          progressReporter.progress( "exception", "No main method found in: '" + mainClass + "'", null );
        }
        return false;
      }

      // The holder itself goes to the "starting" report, and main receives whatever the holder
      // contains after that call.
      final Mutable<String[]> arguments = new Mutable<String[]>( args );

      if ( progressReporter != null ) {
        progressReporter.progress( "starting", "main", arguments );
      }

      try {
        // main runs on the calling thread, so true is returned only after main returns; an
        // exception thrown by main arrives wrapped in InvocationTargetException and is reported by
        // its cause.
        mainMethod.invoke( null, new Object[] { arguments.get() } );
      }
      catch ( IllegalAccessException e ) {
        LogUtil.getLogger().severe( "Cannot access main in '" + mainClass + "'" );

        if ( progressReporter != null ) {
          progressReporter.progress( "exception", "Cannot access main in '" + mainClass + "'", null );
        }

        return false;
      }
      catch ( InvocationTargetException e ) {
        LogUtil.getLogger().log( Level.WARNING, mainClass + "#main", e.getCause() );

        if ( progressReporter != null ) {
          progressReporter.progress( "exception", mainClass + "#main", e.getCause() );
        }

        return false;
      }
    }
    else {
      LogUtil.getLogger().info( "No main class provided" );

      if ( progressReporter != null ) {
        progressReporter.progress( "noMainClass", null, null );
      }
    }

    if ( progressReporter != null ) {
      progressReporter.progress( "started", null, null );
    }

    return true;
  }

  /**
   * A trailing separator is ensured, so "/cache2/a.jar" is not accepted as inside "/cache";
   * canonical paths resolve ".." and symbolic links before the comparison.
   */
  private static boolean isInsideFolder( @Nonnull final File folder, @Nonnull final File file ) throws IOException {
    final String base = folder.getCanonicalPath();
    final String prefix = base.endsWith( File.separator ) ? base : base + File.separator;
    return file.getCanonicalPath().startsWith( prefix );
  }

  public static boolean startWithExternal( @Nullable final String mainClass, final String[] args, @Nonnull final File jarCacheFolder, @Nonnull final String baseURL, @Nonnull final String tocFileName, @Nullable final ProgressReporter progressReporter ) {
    final String appURL = baseURL + '/' + tocFileName;

    final ArrayList<String> jarLocations = new ArrayList<String>();

    // The cache name is derived from the SHA-1 of the full table-of-contents URL, so applications
    // sharing one cache folder keep separate entries.
    final File cachedTocFile = new File( jarCacheFolder, ".abaJarFileCache_" + CryptUtil.sha1String( appURL ) + ".toc" );
    final String toc;

    // A cached table of contents is used without contacting the server, so a changed listing is
    // picked up only once that file is gone.
    if ( cachedTocFile.exists() ) {
      if ( progressReporter != null ) {
        progressReporter.progress( "reading", cachedTocFile.toString(), null );
      }

      toc = FileUtil.readStringFromFileUTF8( cachedTocFile.getPath() );
    }
    else {
      if ( progressReporter != null ) {
        progressReporter.progress( "downloading", appURL, null );
      }

      try {
        toc = URLUtil.GET_utf8String( appURL );
      }
      catch ( IOException e ) {
        LogUtil.getLogger().log( Level.SEVERE, appURL, e );
        return false;
      }
    }

    for ( final String line : StringUtil.lines( toc ) ) {
      // Empty lines and lines whose first non-blank character is '#' are skipped.
      if ( !StringUtil.isEmpty( line ) && !line.trim().startsWith( "#" ) ) {
        jarLocations.add( line );
      }
    }

    if ( startWithExternalJars( mainClass, args, jarCacheFolder, baseURL, jarLocations, progressReporter ) ) {

      // The listing is cached only after a fully successful start, so a failed attempt downloads
      // it again next time; a failure to write the cache is only logged.
      if ( !cachedTocFile.exists() ) {
        try {
          FileUtil.writeStringToFileUTF8( cachedTocFile.getPath(), toc );
        }
        catch ( final IOException e ) {
          LogUtil.getLogger().log( Level.WARNING, cachedTocFile.getAbsolutePath(), e );
        }
      }

      return true;
    }

    return false;
  }
}
