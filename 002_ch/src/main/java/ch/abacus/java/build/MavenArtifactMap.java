/*
 * Stores string values under Maven coordinates in a tree of Node objects whose levels below the
 * root are group id, artifact id, version and packaging. put adds a value to every node along its
 * coordinate path, root included, so each node's list holds every value put at or below it, and
 * put also records the coordinate of each value in a reverse index. find, getFirst and get follow
 * the path as far as the coordinate goes; findLike pattern-matches each level instead. list
 * recovers per-path entries by subtracting children's values, and MavenUtil.loadMap calls
 * trimToSize once loading is done.
 */
package ch.abacus.java.build;

import ch.abacus.java.CollectionUtil;
import ch.abacus.java.Emptyable;
import ch.abacus.java.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BiConsumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** A map class for Maven artifacts. */
public class MavenArtifactMap implements Emptyable
{

  /**
   * One tree level: children are kept sorted by key in a TreeMap, values in insertion order; both
   * are created lazily, so a leaf holds no map.
   */
  private static class Node
  {
    private TreeMap<String,Node> mNodes;
    private ArrayList<String> mValues;

    @Nullable
    Node get( final String key )
    {
      // Null both when this node has no children at all and when the key is absent.
      return mNodes != null ? mNodes.get( key ) : null;
    }

    @Nonnull
    Node createIfAbsent( final String key )
    {
      final Node node;
      // The first child creates the map; later calls reuse an existing child, so repeated puts of
      // one coordinate share the same nodes.
      if( mNodes == null )
      {
        mNodes = new TreeMap<>();
        node = new Node();
      }
      else
      {
        final Node value = mNodes.get( key );
        node = value == null ? new Node() : value;
      }
      // For an existing child this stores the same node again and changes nothing.
      mNodes.put( key , node );
      return node;
    }

    void add( final String value )
    {
      if( mValues == null )
      {
        mValues = new ArrayList<>();
      }
      // Duplicates are kept: a value added twice appears twice.
      mValues.add( value );
    }

    void trimToSize()
    {
      if( mValues != null )
      {
        // Recurses through the whole subtree; no structure or content changes, only list capacity.
        mValues.trimToSize();
      }
      if( mNodes != null )
      {
        for( final Node node : mNodes.values() )
        {
          node.trimToSize();
        }
      }
    }

    /*package*/ void list( final String artifact, @Nonnull final BiConsumer<MavenArtifact,String> consumer )
    {
      // Each node reports only the values put under its own path, not the copies of its children's.
      final ArrayList<String> own = mValues != null ? new ArrayList<>( mValues ) : new ArrayList<>();
      // The copy is taken first so the removals below never alter the stored list.
      if( mNodes != null )
      {
        for( final Map.Entry<String,Node> me : mNodes.entrySet() )
        {
          // Child path is the parent path plus the key, e.g. "org.foo" and "bar" give
          // "org.foo:bar".
          me.getValue().list( expandArtifactId( artifact , me.getKey() ) , consumer );
          if( me.getValue().mValues != null )
          {
            for( final String t : me.getValue().mValues )
            {
              // remove drops one occurrence per child value; e.g. own [a, b] and a child with [b]
              // report a at this path and b at the child path.
              own.remove( t );
            }
          }
        }
      }
      if( !own.isEmpty() )
      {
        // The path string is parsed only when at least one value is left to report.
        final MavenArtifact ma = MavenArtifact.valueOf( artifact );
        for( final String t : own )
        {
          consumer.accept( ma , t );
        }
      }
    }
  }

  /**
   * A null or empty parent, as in the root call, yields the child key alone.
   */
  private static String expandArtifactId( final String parent , final String child )
  {
    return StringUtil.isEmpty( parent ) ? child : parent + ":" + child;
  }

  /**
   * Root node; its values list holds every value ever put, in put order.
   */
  private Node mGroups;
  /**
   * Maps each value to its coordinate; putting the same value again replaces the earlier
   * coordinate.
   */
  private HashMap<String,MavenArtifact> mJarIndex;

  /**
   * Returns the stored list itself, not a copy, of the deepest node the given parts reach; e.g.
   * group and artifact id without a version return all values under every version of that
   * artifact. Null when any given part has no node.
   */
  @Nullable
  private Iterable<String> find( @Nonnull final MavenArtifact artifact )
  {
    if( mGroups == null )
    {
      return null;
    }

    final Node artifacts = mGroups.get( artifact.getGroupId() );
    if( artifacts == null )
    {
      return null;
    }
    else if( !artifact.hasArtifactId() )
    {
      return artifacts.mValues;
    }

    final Node versions = artifacts.get( artifact.getArtifactId() );
    if( versions == null )
    {
      return null;
    }
    else if( !artifact.hasVersion() )
    {
      return versions.mValues;
    }

    final Node packagings = versions.get( artifact.getVersion() );
    if( packagings == null )
    {
      return null;
    }
    else if( !artifact.hasPackaging() )
    {
      return packagings.mValues;
    }

    final Node value = packagings.get( artifact.getPackaging() );
    if( value == null )
    {
      return null;
    }
    else
    {
      return value.mValues;
    }
  }

  /** Search the map for any likely matching artifacts. */
  @Nonnull
  public Collection<String> findLike( @Nonnull final MavenArtifact artifact )
  {
    // A TreeSet, so results from several branches come back sorted and without duplicates.
    final TreeSet<String> result = new TreeSet<>();
    if( mGroups == null )
    {
      return result;
    }

    for( final Map.Entry<String,Node> gme : mGroups.mNodes.entrySet() )
    {
      // An empty pattern part matches every key at its level.
      if( !StringUtil.isEmpty( artifact.getGroupId() ) && !StringUtil.strLike( gme.getKey() , artifact.getGroupId() , false ) )
      {
        continue;
      }
      // A leaf here can only satisfy the request when no deeper part was asked for, so its values
      // are taken only then.
      if( gme.getValue().mNodes == null )
      {
        if( StringUtil.isEmpty( artifact.getArtifactId() ) && StringUtil.isEmpty( artifact.getVersion() ) && StringUtil.isEmpty( artifact.getPackaging() ) )
        {
          result.addAll( gme.getValue().mValues );
        }
        continue;
      }
      for( final Map.Entry<String,Node> ame : gme.getValue().mNodes.entrySet() )
      {
        if( !StringUtil.isEmpty( artifact.getArtifactId() ) && !StringUtil.strLike( ame.getKey() , artifact.getArtifactId() , false ) )
        {
          continue;
        }
        if( ame.getValue().mNodes == null )
        {
          if( StringUtil.isEmpty( artifact.getVersion() ) && StringUtil.isEmpty( artifact.getPackaging() ) )
          {
            result.addAll( ame.getValue().mValues );
          }
          continue;
        }
        for( final Map.Entry<String, Node> vme : ame.getValue().mNodes.entrySet() )
        {
          if( !StringUtil.isEmpty( artifact.getVersion() ) && !StringUtil.strLike( vme.getKey() , artifact.getVersion() , false ) )
          {
            continue;
          }
          if( vme.getValue().mNodes == null )
          {
            if( StringUtil.isEmpty( artifact.getPackaging() ) )
            {
              result.addAll( vme.getValue().mValues );
            }
            continue;
          }
          for( final Map.Entry<String, Node> pme : vme.getValue().mNodes.entrySet() )
          {
            if( !StringUtil.isEmpty( artifact.getPackaging() ) && !StringUtil.strLike( pme.getKey() , artifact.getPackaging() , false ) )
            {
              continue;
            }
            result.addAll( pme.getValue().mValues );
          }
        }
      }
    }

    return result;
  }

  /** Get the first entry of artifact, if it exists. */
  @Nullable
  public String getFirst( final MavenArtifact artifact )
  {
    if( artifact == null )
    {
      return null;
    }
    final Iterable<String> result = find( artifact );
    if( result == null )
    {
      return null;
    }
    else
    {
      // The first element is the first value put under that path.
      return result.iterator().hasNext() ? result.iterator().next() : null;
    }
  }

  /** Get the entry of artifact, if it exists. */
  @Nonnull
  public Iterable<String> get( final MavenArtifact artifact )
  {
    if( artifact == null )
    {
      return CollectionUtil.emptyIterable();
    }
    final Iterable<String> result = find( artifact );
    // Never null, so callers can iterate directly.
    return result != null ? result : CollectionUtil.<String>emptyIterable();
  }

  /** Add an entry to the map. */
  public void put( @Nonnull final MavenArtifact artifact , @Nullable final String value )
  {
    // Null values are ignored, so the map never holds null.
    if( value == null )
    {
      return;
    }

    if( mGroups == null )
    {
      mGroups = new Node();
    }
    mGroups.add( value );

    final Node artifacts = mGroups.createIfAbsent( artifact.getGroupId() );
    artifacts.add( value );
    // Artifact-id, version and packaging levels are created only when present; without an
    // artifact id the group node stays a leaf, without a version the artifact-id node.
    if( artifact.getArtifactId() != null )
    {
      final Node versions = artifacts.createIfAbsent( artifact.getArtifactId() );
      versions.add( value );
      if( artifact.hasVersion() )
      {
        final Node packagings = versions.createIfAbsent( artifact.getVersion() );
        packagings.add( value );
        if( artifact.hasPackaging() )
        {
          final Node values = packagings.createIfAbsent( artifact.getPackaging() );
          values.add( value );
        }
      }
    }
    if( mJarIndex == null )
    {
      mJarIndex = new HashMap<>();
    }
    // Recorded only after the tree is updated, keyed by the value string.
    mJarIndex.put( value , artifact );
  }

  /** Release memory not used by the map anymore. */
  public void trimToSize()
  {
    if( mGroups != null )
    {
      mGroups.trimToSize();
    }
  }

  /** Get all artifacts of the map. */
  public Iterable<String> values()
  {
    if( mGroups == null || mGroups.mValues == null )
    {
      return CollectionUtil.emptyIterable();
    }
    else
    {
      // Read-only view of the root list, with duplicates in put order; later puts show through.
      return Collections.unmodifiableCollection( mGroups.mValues );
    }
  }

  /** List all artifacts of this map. */
  public void list( @Nonnull final BiConsumer<MavenArtifact,String> consumer )
  {
    if( mGroups != null )
    {
      mGroups.list( null , consumer );
    }
  }

  /** Return true, if none element has been added. */
  @Override
  public boolean isEmpty()
  {
    // True before the first non-null put.
    return mGroups == null || mGroups.mValues == null || mGroups.mValues.size() == 0;
  }

  /** The complete artifact that was added with the given path. */
  public MavenArtifact getArtifactByPath( final String path )
  {
    // Null when nothing was put or the path was never a value.
    return mJarIndex != null ? mJarIndex.get( path ) : null;
  }

}
