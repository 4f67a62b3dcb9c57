/*
 * Client proxy whose basic object is a BasicBrowserContext held in Registry. createBasicObject
 * returns the registered shared context, or the one for the requested data directory id, when it
 * exists; otherwise it builds a new context and registers it, so proxies asking for the same flag
 * and id share one context.
 */
package ch.abacus.ulc.client.browser;

import com.teamdev.jxbrowser.chromium.BrowserContext;
import com.ulcjava.base.client.UIProxy;

import javax.annotation.Nonnull;

public final class UIABrowserContext extends UIProxy {

  long getLogId() {
    return getBasicBrowserContext().getLogId();
  }

  @Override
  protected Object createBasicObject(Object[] arguments) {
    Boolean shared = (Boolean) arguments[0];
    String dataDirectoryId = (String) arguments[1];
    if (shared) {
      BasicBrowserContext sharedInstance = Registry.getShared();
      if (sharedInstance != null) {
        return sharedInstance;
      }
    } else {
      BasicBrowserContext sharedInstance = Registry.getCustom(dataDirectoryId);
      if (sharedInstance != null) {
        return sharedInstance;
      }
    }
    
    // Arguments 2 and 3 are read only when no existing context is reused.
    Boolean testOnlyAbacusProxy = (Boolean) arguments[2];
    Boolean deleteDataDirectoryOnDispose = (Boolean) arguments[3];

    //patch dataDirectoryId
    dataDirectoryId = Registry.getDataDirectoryId(dataDirectoryId);
    
    BasicBrowserContext ret;
    // Construction and custom registration both use the id returned by
    // Registry.getDataDirectoryId, not the requested one.
    ret = new BasicBrowserContext(shared, dataDirectoryId, testOnlyAbacusProxy,
            deleteDataDirectoryOnDispose);
    if (shared) {
      Registry.setShared(ret);
    } else {
      Registry.setCustom(dataDirectoryId, ret);
    }
    return ret;
  }

  @Nonnull
  BasicBrowserContext getBasicBrowserContext() {
    return (BasicBrowserContext) getBasicObject();
  }

  @Nonnull
  BrowserContext getImpl() {
    return getBasicBrowserContext().getImpl();
  }

}
