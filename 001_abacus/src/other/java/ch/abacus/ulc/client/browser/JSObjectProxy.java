/*
 * Binds a ULC proxy to a JSObject handed over beforehand. The static pending method stores the
 * object under a fresh integer key, and createBasicObject receives that key as its first argument
 * and takes the object out. setProperty installs a JavaScript function on the object that forwards
 * the property name and call arguments to the ULC side through BasicBrowser.awt. The JavaScript
 * call itself returns null at once.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;

import com.teamdev.jxbrowser.chromium.JSFunctionCallback;
import com.teamdev.jxbrowser.chromium.JSObject;
import com.ulcjava.base.client.UIProxy;

import java.util.Map;

import javax.annotation.Nonnull;

@Reviewed("CR-ATK-183")
public final class JSObjectProxy extends UIProxy
{
  private static final Map<Integer, JSObject> pending = New.hashMap();
  private static int pendingCount;

  private JSObject impl;

  public JSObjectProxy()
  {
  }

  @Override
  protected Object createBasicObject(Object[] arguments)
  {
    Integer pending = (Integer)arguments[0];
    // remove lets each key bind only once; a second proxy with the same key finds null and throws.
    impl = JSObjectProxy.pending.remove(pending);
    if (null == impl)
    {
      throw new IllegalStateException("Could not bind proxy");
    }
    return null;
  }

  public void setProperty(@Nonnull final String name)
  {
    boolean result = impl.setProperty(name, new JSFunctionCallback()
    {
      @Override
      public Object invoke(final Object... objects)
      {
        // Forward the call to the ULC side via BasicBrowser.awt
        BasicBrowser.awt(new Runnable() {
          @Override
          public void run() {
            // Sends the property name and the raw JavaScript arguments as a single invoke call.
            invokeULC("invoke", new Object[]{name, objects});
          }
        });
        return null;
      }
    });
    if (!result)
    {
      throw new IllegalStateException("Could not set property: " + name);
    }
  }

  static int pending(@Nonnull JSObject impl)
  {
    // Keys start at 0 and rise by one per call; the map holds the object until createBasicObject
    // claims it.
    int pending = pendingCount++;
    JSObjectProxy.pending.put(pending, impl);
    return pending;
  }

}
