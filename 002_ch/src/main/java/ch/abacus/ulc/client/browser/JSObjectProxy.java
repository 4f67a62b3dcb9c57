/*
 * Binds a JavaScript object to a ULC proxy through a static hand-off table. pending stores the
 * JsObject under a fresh integer id, the id travels as the first creation argument, and
 * createBasicObject takes the object back out, so each id binds at most once. setProperty then
 * exposes a JavaScript function that forwards its calls to the ULC side.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;

import com.teamdev.jxbrowser.js.JsFunctionCallback;
import com.teamdev.jxbrowser.js.JsObject;
import com.ulcjava.base.client.UIProxy;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Proxy for a JsObject
 */
@Reviewed("CR-ATK-183")
public final class JSObjectProxy extends UIProxy {

    private static final Map<Integer, JsObject> pending = New.hashMap();
    private static int pendingCount;

    private JsObject impl;


    @Override
    protected Object createBasicObject(Object[] arguments) {
        Integer pendingId = (Integer) arguments[0];
        // Because the entry is removed, a second bind with the same id fails with
        // IllegalStateException, as does an unknown id.
        impl = pending.remove(pendingId);
        if (null == impl) {
            throw new IllegalStateException("Could not bind proxy");
        }
        return null;
    }

    public void setProperty(@Nonnull String name) {
        // Each JavaScript call passes the property name and the call's arguments to invokeULC as
        // "invoke" through BasicBrowser.awt; the callback returns null to the script.
        boolean result = impl.putProperty(name, (JsFunctionCallback) objects -> {
            BasicBrowser.awt(() -> invokeULC("invoke", new Object[]{name, objects}));
            return null;
        });
        if (!result) {
            throw new IllegalStateException("Could not set property: " + name);
        }
    }


    static int pending(@Nonnull JsObject impl) {
        // Ids count up from 0 and are shared by all proxies of this class.
        int pendingId = pendingCount++;
        pending.put(pendingId, impl);
        return pendingId;
    }

}
