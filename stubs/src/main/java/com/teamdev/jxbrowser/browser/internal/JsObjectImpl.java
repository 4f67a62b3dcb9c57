// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.browser.internal;

import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.js.JsObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/** A JavaScript object of a frame's scope. */
final class JsObjectImpl implements JsObject {

    private final FrameImpl frame;
    private final Scriptable object;
    private volatile boolean closed;

    JsObjectImpl(FrameImpl frame, Scriptable object) {
        this.frame = frame;
        this.object = object;
    }

    Scriptable scriptable() {
        return object;
    }

    @Override
    public Frame frame() {
        return frame;
    }

    @Override
    public List<String> propertyNames() {
        return frame.withContext(cx -> {
            List<String> names = new ArrayList<>();
            for (Object id : object.getIds()) {
                names.add(String.valueOf(id));
            }
            return names;
        });
    }

    @Override
    public boolean hasProperty(String name) {
        return frame.withContext(cx -> ScriptableObject.hasProperty(object, name));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Optional<T> property(String name) {
        return frame.withContext(cx -> Optional.ofNullable((T) frame.toJava(ScriptableObject.getProperty(object, name))));
    }

    @Override
    public boolean putProperty(String name, Object value) {
        // After close, only this method is refused, by returning false; the other methods still
        // reach the object, where the library refuses a closed object's calls.
        if (closed) {
            return false;
        }
        return frame.withContext(cx -> {
            ScriptableObject.putProperty(object, name, frame.toJs(value, object));
            return true;
        });
    }

    @Override
    public boolean removeProperty(String name) {
        return frame.withContext(cx -> ScriptableObject.deleteProperty(object, name));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T call(String methodName, Object... args) {
        return frame.withContext(cx -> {
            Object[] js = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                js[i] = frame.toJs(args[i], object);
            }
            return (T) frame.toJava(ScriptableObject.callMethod(cx, object, methodName, js));
        });
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public String toString() {
        return "JsObject{" + object.getClassName() + "}";
    }
}
