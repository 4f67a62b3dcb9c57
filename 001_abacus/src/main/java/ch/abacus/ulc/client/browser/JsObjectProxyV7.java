package ch.abacus.ulc.client.browser;

import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;

import com.teamdev.jxbrowser.js.JsFunctionCallback;
import com.teamdev.jxbrowser.js.JsObject;
import com.ulcjava.base.client.UIProxy;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * A {@code UIProxy} that maps to an instance of {@code JsObject}.
 */
@Reviewed("CR-ATK-183")
public final class JsObjectProxyV7 extends UIProxy {

  private static final Map<Integer, JsObject> pending = New.hashMap();

  private static int pendingCount;

  private JsObject impl;

  @Override
  protected Object createBasicObject(final Object[] arguments) {
    Integer pendingId = (Integer)arguments[0];
    // Removing the entry means each pending id binds exactly one proxy. An unknown id, or a second
    // bind with the same id, finds nothing and throws.
    impl = pending.remove(pendingId);
    if (null == impl) {
      throw new IllegalStateException("Could not bind proxy");
    }
    return null;
  }

  /**
   * Sets given property to an object. The value of property will be a function that when evaluated will send an
   * 'invoke' ULC event with the property name and the call arguments to the server-side proxy.
   */
  public void setProperty(@Nonnull final String name) {
    boolean result = impl.putProperty(name, new JsFunctionCallback() {
      @Override
      public Object invoke(final Object... objects) {
        // JS calls this callback off the AWT thread, so the ULC event is handed to
        // BasicBrowserV7.awt instead of being sent here.
        BasicBrowserV7.awt(new Runnable() {
          @Override
          public void run() {
            invokeULC("invoke", new Object[] {name, objects});
          }
        });
        // Returns to JS at once, before the event is sent, so the JS caller always gets no value.
        return null;
      }
    });

    if (!result) {
      throw new IllegalStateException("Could not set property: " + name);
    }
  }

  /**
   * Registers given implementation of JsObject in a map and generates unique id so that when server-side proxy is
   * created a proper association can be made.
   */
  static int pending(@Nonnull JsObject impl) {
    // Ids count up from 0 and no id is handed out twice, so a server-side proxy can only pick up
    // the object registered for it.
    int pendingId = pendingCount++;
    pending.put(pendingId, impl);
    return pendingId;
  }
}
