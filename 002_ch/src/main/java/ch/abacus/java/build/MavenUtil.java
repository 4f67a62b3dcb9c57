/*
 * Utilities around a local Maven repository and Maven metadata. main lists, and optionally
 * deletes, timestamped snapshot files below a repository directory. loadMap reads a tab-separated
 * file of coordinate/value lines into a MavenArtifactMap. readMavenProperties and the pom readers
 * obtain groupId, artifactId and version from a jar's pom.properties or a neighbouring .pom file,
 * and toMavenArtifactString joins them. exportArtifact runs the external mvn tool to copy an
 * artifact into a temporary directory and moves it to a target file; the last methods compute
 * repository folder and file paths.
 */
package ch.abacus.java.build;

import ch.abacus.java.FileUtil;
import ch.abacus.java.New;
import ch.abacus.java.OSUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.SystemUtil;
import ch.abacus.java.io.AsynchronousStreamCopy;
import ch.abacus.java.xml.DOMUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/** Helper to clean up maven repositories and more. */
public final class MavenUtil
{

  private MavenUtil() { }

  private static final String SNAPSHOT_POST_FIX = "-SNAPSHOT";

  /** List timestamped snapshot files of a maven repository directory and delete them if the second argument is 'delete'. */
  public static void main( final String[] args )
  {
    // Expects the repository directory first and an optional "delete" second.
    if( args.length > 0 )
    {
      SystemUtil.registerStartArguments( args );

      final File dir = new File( SystemUtil.getStartArgument( 0 ) );
      // A missing second argument gives false, so the run only lists files.
      final boolean delete = "delete".equalsIgnoreCase( SystemUtil.getStartArgument( 1 ) );
      if( dir.exists() && dir.isDirectory() )
      {
        FileUtil.deleteRecursive( file -> {
          final String parentName = file.getParentFile().getName();
          // Only files directly inside a directory whose name ends with -SNAPSHOT are candidates.
          if( parentName.endsWith( SNAPSHOT_POST_FIX ) )
          {
            final String s = parentName.substring( 0 , parentName.length() - SNAPSHOT_POST_FIX.length() );
            // E.g. parent "1.0-SNAPSHOT" gives s "1.0", so "bar-1.0-12345678.123456-2.jar" matches
            // and "bar-1.0-SNAPSHOT.jar" does not; s is inserted unescaped, so its dots match any
            // character.
            final Pattern pat = Pattern.compile( "^.*-" + s + "-\\d{8}.\\d{6}-.*" );
            if( pat.matcher( file.getName() ).matches() )
            {
              System.out.println( file );
              // A matching file is printed in both modes; the returned flag is the delete option.
              return delete;
            }
            else
            {
              return false;
            }
          }
          else
          {
            return false;
          }
        } , dir );
      }
      else
      {
        System.err.println( "Directory '" + args[0] + "' not found!" );
      }
    }
    else
    {
      System.err.println( "Missing directory argument!" );
    }
  }

  /** Load maven coordinate map from file. */
  @Nonnull
  public static MavenArtifactMap loadMap( final File file , @Nullable final MavenArtifactMap targetMap ) throws IOException
  {
    // The stream is closed here; open and read errors are passed to the caller.
    try( InputStream in = new BufferedInputStream( new FileInputStream( file ) ) )
    {
      return loadMap( in , targetMap );
    }
  }

  /** Load maven coordinate map from file. */
  @Nonnull
  public static MavenArtifactMap loadMap( @Nullable final File file )
  {
    // Never throws: a null or missing file, a read error or a bad line all give an empty map,
    // discarding anything partly read.
    if( file == null || !file.exists() )
    {
      return new MavenArtifactMap();
    }
    else try( InputStream in = new BufferedInputStream( new FileInputStream( file ) ) )
    {
      return loadMap( in , new MavenArtifactMap() );
    }
    catch( @Nonnull final IOException ex )
    {
      return new MavenArtifactMap();
    }
  }

  /** Load the maven coordinate map from the given input stream. */
  @Nonnull
  public static MavenArtifactMap loadMap( final InputStream in , @Nullable MavenArtifactMap target ) throws IOException
  {
    if( target == null )
    {
      target = new MavenArtifactMap();
    }
    // The reader is not closed here; the caller that opened the stream closes it. No charset is
    // given, so the platform default is used.
    final BufferedReader reader = new BufferedReader( new InputStreamReader( in ) );
    for( String line = reader.readLine() ; line != null ; line = reader.readLine() )
    {
      // Blank lines and lines starting with '#' after leading whitespace are skipped.
      if( !StringUtil.isEmpty( line ) && !line.trim().startsWith( "#" ) )
      {
        // E.g. "org.foo:bar:1.0\tlib/bar.jar" splits into coordinate and value; a line with no tab
        // or more than one tab is rejected.
        final String[] pair = StringUtil.splitToArray( line , '\t' );
        if( pair.length != 2 )
        {
          throw new IOException( "Bad line in map file:\n" + line );
        }
        final MavenArtifact ma = MavenArtifact.valueOf( pair[0] , null );
        if( ma == null )
        {
          throw new IOException( "Bad artifact in map file:\n" + line );
        }
        // If a later line fails, values already put stay in a caller-supplied target.
        target.put( ma , pair[1] );
      }
    }
    // Trimmed once after all lines, not per put.
    target.trimToSize();
    return target;
  }

  /** Read the *.properties file contained in a maven artifact. */
  @Nonnull
  public static List<Properties> readMavenProperties( final File jarFile ) throws IOException
  {
    final ArrayList<Properties> result = new ArrayList<>();
    // The false argument turns off jar signature verification; each matching pom.properties entry
    // becomes one Properties object, in jar entry order.
    try( final JarFile jf = new JarFile( jarFile , false ) )
    {
      for( final Enumeration<JarEntry> ej = jf.entries() ; ej.hasMoreElements() ; )
      {
        final JarEntry je = ej.nextElement();
        if( StringUtil.strLike( je.getName() , "META-INF/maven/*/pom.properties" , false ) )
        {
          final Properties p = new Properties();
          p.load( jf.getInputStream( je ) );
          result.add( p );
        }
      }
    }
    // The pom fallback is used only when the jar has no matching pom.properties.
    if( result.size() == 0 )
    {
      // Looks in the jar's directory for a .pom named from the jar name with its extension removed
      // by FileUtil.
      final File xml = new File( jarFile.getParentFile() , FileUtil.removeExtensionFromName( jarFile.getName() ) + ".pom" );
      final Properties p = readMavenAritfactItemsFromPom( xml );
      // An empty result, from a missing or unparsable pom, is not added, so the returned list may
      // be empty.
      if( p.size() > 0 )
      {
        result.add( p );
      }
    }
    return result;
  }

  /**
   * getElementsByTagName returns all descendants in document order; a project-level value always
   * overwrites, a parent-level one only fills an unset key, so the project value wins in either
   * order, e.g. parent version 2 and project version 3 give 3.
   */
  private static void readPomTag( @Nonnull final Element element , @Nonnull final String tagName , @Nonnull final Properties properties , final boolean parentFallback )
  {
    final NodeList nodeList = element.getElementsByTagName( tagName );
    for( int i = 0 ; i < nodeList.getLength() ; ++i )
    {
      final Node n = nodeList.item( i );
      if( DOMUtil.isParent( n , "project" ) )
      {
        final String value = n.getTextContent();
        if( !StringUtil.isEmpty( value ) )
        {
          properties.setProperty( tagName , value );
        }
      }
      else if( parentFallback && DOMUtil.isParent( n , "parent" ) && !properties.containsKey( tagName ) )
      {
        final String value = n.getTextContent();
        if( !StringUtil.isEmpty( value ) )
        {
          properties.setProperty( tagName , value );
        }
      }
    }
  }

  private static Properties readMavenAritfactItemsFromPom( final File pomFile )
  {
    final Properties result = new Properties();
    if( pomFile.exists() )
    {
      try( InputStream in = new BufferedInputStream( new FileInputStream( pomFile ) ) )
      {
        final Document doc = DOMUtil.getNormalizedDocument( in );
        final Element root = doc.getDocumentElement();
        // groupId and version may fall back to the parent section because Maven lets a pom inherit
        // them; artifactId never does, since the parent's belongs to another project.
        readPomTag( root , "groupId" , result , true );
        readPomTag( root , "version" , result , true );
        readPomTag( root , "artifactId" , result , false );
      }
      catch( ParserConfigurationException | SAXException | IOException ex )
      {
        // ignore any file errors
      }
    }
    // A missing or unparsable file gives empty properties rather than an exception.
    return result;
  }

  public static String readMavenAritfactStringFromPom( final File pomFile )
  {
    // Null when the pom is missing or has none of the three tags.
    return toMavenArtifactString( readMavenAritfactItemsFromPom( pomFile ) );
  }

  /**
   * Joins the non-empty parts groupId, artifactId, version with ':', skipping gaps: groupId "g"
   * and version "1" without artifactId give "g:1"; all empty gives null.
   */
  public static String toMavenArtifactString( final Properties p )
  {
    String result = null;
    String s = p.getProperty( "groupId" );
    if( !StringUtil.isEmpty( s ) )
    {
      result = s;
    }
    s = p.getProperty( "artifactId" );
    if( !StringUtil.isEmpty( s ) )
    {
      if( result != null )
      {
        result += ":";
      }
      result = result == null ? s : result + s;
    }
    s = p.getProperty( "version" );
    if( !StringUtil.isEmpty( s ) )
    {
      if( result != null )
      {
        result += ":";
      }
      result = result == null ? s : result + s;
    }
    return result;
  }

  /**
   * Started maven as external process. The tool must be installed and must be in the execution path.
   * @param toTempDir Target directory.
   * @param coordinates Maven coordinates of the artifact, e.g. groupId:artifactId:version
   */
  public static void exportArtifactToDir( @Nonnull final File toTempDir , @Nonnull final String coordinates ) throws Exception
  {
    final List<String> mavenCmd = New.arrayList();
    mavenCmd.add( "mvn" );
    // Copy goal of the dependency plugin at a fixed plugin version.
    mavenCmd.add( "org.apache.maven.plugins:maven-dependency-plugin:2.10:copy" );
    mavenCmd.add( "-Dartifact=" + coordinates );
    // The canonical path keeps the target independent of mvn's working directory.
    mavenCmd.add( "-DoutputDirectory=" + toTempDir.getCanonicalPath() );

    final List<String> cmd = New.arrayList();
    if( OSUtil.isWindows() )
    {
      cmd.add( "cmd" );
      cmd.add( "/c" );
      // On Windows the whole Maven command is passed to cmd /c as one quoted string.
      cmd.add( '"' + StringUtil.listToString( mavenCmd , " " ) + '"' );
    }
    else
    {
      // run maven directly so the arguments are not interpreted by a shell
      cmd.addAll( mavenCmd );
    }

    final Process process = new ProcessBuilder( cmd ).start();
    // Process streams are handed to AsynchronousStreamCopy before waitFor blocks; a child whose
    // output pipes go unread can stall once they fill.
    AsynchronousStreamCopy.toConsole( process );
    final int status = process.waitFor();
    if( status != 0 )
    {
      // Any non-zero exit status aborts with an exception.
      throw new IllegalStateException( "Maven exit with " + status );
    }
  }

  /** Export the artifact with the given maven coordinates to the given file. */
  public static void exportArtifact( @Nonnull final File toFile , @Nonnull final String coordinates ) throws Exception
  {
    // A fresh directory, so the only file the copy leaves in it is the artifact.
    final File tempDir = FileUtil.createTempDir( "maven-util" );
    exportArtifactToDir( tempDir , coordinates );
    final File[] fs = FileUtil.listFiles( tempDir );
    // Zero or several files mean the export cannot be identified and fails.
    if( fs.length != 1 )
    {
      throw new IllegalStateException( "Could not export " + coordinates );
    }
    final File artifact = fs[0];
    FileUtil.renameToSafe( artifact , toFile );
    // The temporary directory is removed only after the move succeeds.
    FileUtil.deleteSafe( tempDir );
  }

  /** Get the .m2/repository directory. */
  public static File getMavenRepository()
  {
    // Resolved against the user home reported by FileUtil.
    return new File( FileUtil.getUserHome() , ".m2/repository" );
  }

  /** The folder where all files belonging to the given artifact are located. */
  public static File getMavenArtifactFolder( @Nonnull final File mavenRepository , @Nonnull final MavenArtifact artifact )
  {
    final StringBuilder path = new StringBuilder();
    // Dots in the groupId become directory separators, and a separator is added only if the part
    // does not already end with one.
    path.append( artifact.getGroupId().replace( '.' , '/' ) );
    if( !StringUtil.endsWith( path , '/' ) )
    {
      path.append( '/' );
    }
    path.append( artifact.getArtifactId() );
    if( !StringUtil.endsWith( path , '/' ) )
    {
      path.append( '/' );
    }
    path.append( artifact.getVersion() );

    // E.g. group "org.foo", artifact "bar", version "1.0" give <repository>/org/foo/bar/1.0.
    return new File( mavenRepository , path.toString() );
  }

  /** The single file from the given maven artifact. */
  public static File getMavenArtifactFile( @Nonnull final File mavenRepository , @Nonnull final MavenArtifact artifact )
  {
    final File folder = getMavenArtifactFolder( mavenRepository , artifact );
    // E.g. bar, 1.0 and jar give bar-1.0.jar in that folder; without a version the name is
    // bar.jar.
    if( artifact.hasVersion() )
    {
      return new File( folder , artifact.getArtifactId() + '-' + artifact.getVersion() + '.' + artifact.getPackaging() );
    }
    else
    {
      return new File( folder , artifact.getArtifactId() + '.' + artifact.getPackaging() );
    }
  }

}
