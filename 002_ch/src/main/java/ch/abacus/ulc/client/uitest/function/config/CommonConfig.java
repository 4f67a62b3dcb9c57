/*
 * Keeps a table of path rewrites (from and to strings) that clones share until one of them changes
 * it. clone() is shallow, so the clone points at the same map and marks it as not yet its own. On
 * its first addPathRewrite the clone copies the map, so its writes never reach the source's map.
 * getPathRewrites hands out a read-only view that is built lazily and rebuilt after a copy.
 */
package ch.abacus.ulc.client.uitest.function.config;

import ch.abacus.java.New;

import java.util.Collections;
import java.util.Map;

public class CommonConfig implements ICommonConfig, Cloneable {
  private Map< String, String >   pathRewrites          = null;
  private Map< String, String >   pathRewritesReadOnly  = null;
  
  /**
   * False only in a fresh clone, until its first write copies the shared map.
   */
  private boolean                 pathRewritesCopied    = true;

  @Override
  public CommonConfig clone() {
    try {
      CommonConfig clone = (CommonConfig)super.clone();
      clone.pathRewritesCopied = false;
      return clone;
    }
    catch ( CloneNotSupportedException e ) {
      throw new RuntimeException( e );
    }
  }
  
  protected void addPathRewrite(String _from, String _to) {
    if (!pathRewritesCopied) {
      if (null != pathRewrites) {
        Map< String, String > src = pathRewrites;
        pathRewrites = New.map();
        pathRewrites.putAll( src );
        // Drop the cached view, which still wraps the shared map; without this, getPathRewrites
        // would keep returning the source's map.
        pathRewritesReadOnly = null;
      }
      pathRewritesCopied = true;
    }
    if (null == pathRewrites) {
      pathRewrites = New.map();
    }
    pathRewrites.put( _from, _to );
  }
  
  public Map< String, String > getPathRewrites() {
    if (null == pathRewrites) {
      // With no rewrite ever added, callers get an empty map rather than null.
      return Collections.emptyMap();
    }
    if (null == pathRewritesReadOnly) {
      pathRewritesReadOnly = Collections.unmodifiableMap( pathRewrites );
    }
    return pathRewritesReadOnly;
  }
}
