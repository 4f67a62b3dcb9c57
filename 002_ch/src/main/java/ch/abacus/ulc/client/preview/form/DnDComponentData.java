/*
 * Drop payload naming one target UI component. It exposes the component's id and packs it into an
 * Anything under the key "targetOid"; ComponentDropTargetListener creates it with its owner.
 */
package ch.abacus.ulc.client.preview.form;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.shared.internal.Anything;

/**
 * Custom drop data
 */
public class DnDComponentData implements IDnDData {

    private final UIComponent m_Target;

    // =======================================================================
    public DnDComponentData(UIComponent _Target) {
        m_Target = _Target;
    }

    // =======================================================================
    public int getComponentId() {
        return m_Target.getId();
    }

    // =======================================================================
    public Anything toAnything() {
        Anything result = new Anything();
        // The key name is the only link between this Anything and whoever reads the id from it.
        result.put("targetOid", getComponentId());
        return result;
    }

}
