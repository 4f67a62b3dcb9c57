/*
 * Client proxy whose basic object is a BasicBrowserEngine kept in RegistryV7. createBasicObject
 * reuses the shared engine, or the custom engine for the requested data directory id, when one is
 * registered. Otherwise it reserves a unique directory id, builds the engine from the remaining
 * arguments and installs it as shared or custom. getLogId and getImpl read through to that engine.
 */
package ch.abacus.ulc.client.browser;

import com.teamdev.jxbrowser.engine.Engine;
import com.ulcjava.base.client.UIProxy;

import java.util.Locale;

import javax.annotation.Nonnull;

public final class UIABrowserEngine extends UIProxy {

  long getLogId() {
    return getBasicBrowserEngine().getLogId();
  }

  @Override
  protected Object createBasicObject(Object[] arguments) {
    Boolean shared = (Boolean) arguments[0];
    String dataDirectoryId = (String) arguments[1];
    // Shared requests ignore the id when looking up; at most one shared engine exists because
    // setShared throws once it is set.
    if (shared) {
      BasicBrowserEngine sharedInstance = RegistryV7.getShared();
      if (sharedInstance != null) {
        return sharedInstance;
      }
    } else {
      BasicBrowserEngine sharedInstance = RegistryV7.getCustom(dataDirectoryId);
      if (sharedInstance != null) {
        return sharedInstance;
      }
    }

    // Indexes 2 to 5 are read only when nothing was reused, so a reused engine keeps its original
    // settings whatever these values are.
    Boolean testOnlyAbacusProxy = (Boolean) arguments[2];
    Boolean deleteDataDirectoryOnDispose = (Boolean) arguments[3];
    Boolean hardwareAcceleratedRendering = (Boolean) arguments[4];
    Locale userLocale = (Locale) arguments[5];
    
    //patch dataDirectoryId
    String requestedDataDirectoryId = dataDirectoryId;
    dataDirectoryId = RegistryV7.getDataDirectoryId(dataDirectoryId);

    // If "cache" is already reserved, the engine is built as "cache-1" but registered as "cache", so a
    // later lookup for "cache" finds it.
    BasicBrowserEngine ret;
    ret = new BasicBrowserEngine(shared, dataDirectoryId, testOnlyAbacusProxy,
                                 deleteDataDirectoryOnDispose, hardwareAcceleratedRendering, userLocale);
    if (shared) {
      RegistryV7.setShared(ret);
    } else {
      RegistryV7.setCustom(requestedDataDirectoryId, ret);
    }
    return ret;
  }

  @Nonnull
  BasicBrowserEngine getBasicBrowserEngine() {
    return (BasicBrowserEngine) getBasicObject();
  }

  @Nonnull
  Engine getImpl() {
    return getBasicBrowserEngine().getImpl();
  }

}
