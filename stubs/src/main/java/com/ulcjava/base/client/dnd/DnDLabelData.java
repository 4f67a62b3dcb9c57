// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.dnd;

import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.shared.internal.Anything;

/**
 * Drag or drop data of a label: its text and its id.
 */
public class DnDLabelData extends DnDData {

    private final UIProxy fLabel;

    public DnDLabelData(UIProxy label, String text) {
        super(text);
        fLabel = label;
    }

    @Override
    public Anything toAnything() {
        Anything result = super.toAnything();
        result.put("componentOid", fLabel.getId());
        return result;
    }
}
