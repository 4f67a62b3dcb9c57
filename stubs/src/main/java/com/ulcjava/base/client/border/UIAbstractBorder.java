// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.border;

import com.ulcjava.base.client.UIProxy;

import javax.swing.border.Border;

/**
 * A border the server puts on components (setBorder); its basic object is the Swing border.
 */
public class UIAbstractBorder extends UIProxy {

    public Border getBasicBorder() {
        return (Border) getBasicObject();
    }
}
