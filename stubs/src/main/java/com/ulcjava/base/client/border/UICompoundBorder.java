// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.border;

import com.ulcjava.base.shared.internal.Anything;

import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * A border of two borders; created with the outside and the inside border (or a map of
 * "outsideBorder" and "insideBorder").
 */
public class UICompoundBorder extends UIAbstractBorder {

    @Override
    protected Object createBasicObject(Object[] arguments) {
        Object outside = null;
        Object inside = null;
        if (arguments != null && arguments.length == 1) {
            Object a = arguments[0] instanceof Anything ? ((Anything) arguments[0]).toObject() : arguments[0];
            if (a instanceof Map) {
                outside = ((Map<?, ?>) a).get("outsideBorder");
                inside = ((Map<?, ?>) a).get("insideBorder");
            }
        } else if (arguments != null && arguments.length > 1) {
            outside = arguments[0];
            inside = arguments[1];
        }
        return BorderFactory.createCompoundBorder(border(outside), border(inside));
    }

    private Border border(Object value) {
        if (value instanceof UIAbstractBorder) {
            return ((UIAbstractBorder) value).getBasicBorder();
        }
        if (value != null && getSession() != null) {
            Object[] resolved = getSession().resolveArguments(new Object[] {value});
            if (resolved[0] instanceof UIAbstractBorder) {
                return ((UIAbstractBorder) resolved[0]).getBasicBorder();
            }
        }
        return null;
    }
}
