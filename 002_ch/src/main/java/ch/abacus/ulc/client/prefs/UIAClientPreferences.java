/*
 * Client side of a preference store. createBasicObject binds a java.util.prefs node, the server
 * sets which keys to read, and read sends their values back through invokeULC. addValue writes a
 * value and registers this object as dirty, so the session's next dirty-data flush calls read and
 * returns fresh values.
 */
package ch.abacus.ulc.client.prefs;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIProxy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Zugriff auf Preferences auf dem Client.
 */
public class UIAClientPreferences extends UIProxy implements IDirtyDataOwner {
  
  private static final Logger LOG = Logger.getLogger("ClientPreferences");
  
  /**
   * Key names read when mReadAllKeys is false; a set, so a repeated name is read once.
   */
  private final HashSet<String> mReadKeys = new HashSet<String>();
  
  /**
   * Stays null unless the first argument is "system" or "user"; while null, addValue and read do
   * nothing.
   */
  private Preferences mPrefs;
  private boolean mReadAllKeys;
  
  @Override
  protected Object createBasicObject(Object[] objects) {
    // objects[1] is a node path below the chosen root, or null to use the root itself.
    if ("system".equals(objects[0])) {
      mPrefs = objects[1] != null ? Preferences.systemRoot().node((String) objects[1]) : Preferences.systemRoot();
    } else if ("user".equals(objects[0])) {
      mPrefs = objects[1] != null ? Preferences.userRoot().node((String) objects[1]) : Preferences.userRoot();
    }
    return this;
  }
  
  public void setReadKeyNames (String[] names) {
    mReadKeys.clear();
    mReadKeys.addAll(Arrays.asList(names));
  }
  
  public void addReadKeyName (String name) {
    mReadKeys.add(name);
  }
  
  public void setReadAllKeys (boolean readAllKeys) {
    this.mReadAllKeys = readAllKeys;
  }
  
  public void addValue (String key, String value) {
    if (mPrefs != null) {
      mPrefs.put(key, value);
      getSession().addDirtyDataOwner(this);
    }
  }
  
  /**
   * Read the configured prefs and send the results to the server via "receiveNewValues".
   */
  public void read () {
    if (mPrefs != null) {
      HashMap<String, String> resultMap = new HashMap<String, String>();
      if (mReadAllKeys) {
        try {
          String[] keys = mPrefs.keys();
          for (String key : keys) {
            // Keys with no stored value map to null.
            resultMap.put(key, mPrefs.get(key, null));
          }
        } catch (BackingStoreException e) {
          // On a backing store failure the error is logged, and the map, possibly partial, is
          // still sent.
          LOG.log(Level.WARNING, "", e);
        }
      } else {
        for (String key : mReadKeys) {
          resultMap.put(key, mPrefs.get(key, null));
        }
      }
      
      invokeULC("receiveNewValues", new Object[] { resultMap });
    }
  }
  
  // Sends the current preference values to the server when dirty data is flushed
  @Override
  public void flushDirtyData () {
    read();
  }
  
}
