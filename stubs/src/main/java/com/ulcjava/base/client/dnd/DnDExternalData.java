// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.dnd;

import com.ulcjava.base.shared.internal.Anything;

/**
 * Data dragged in from outside the application, as text.
 */
public class DnDExternalData extends DnDData {

    public DnDExternalData(String textualRepresentation) {
        super(textualRepresentation);
    }

    @Override
    public Anything toAnything() {
        Anything result = super.toAnything();
        result.put("external", true);
        return result;
    }
}
