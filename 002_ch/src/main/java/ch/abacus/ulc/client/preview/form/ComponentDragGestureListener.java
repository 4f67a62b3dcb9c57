/*
 * Drag gesture listener bound to one UI component whose drag checks all answer false and which
 * produces no drag data. Its only working hook builds the drag image, passing a
 * ComponentRendererIterator over the owner to DnDUtilities.
 */
package ch.abacus.ulc.client.preview.form;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.AbstractDragSourceListener;
import com.ulcjava.base.client.dnd.DnDUtilities;
import com.ulcjava.base.client.dnd.DragImage;
import com.ulcjava.base.client.dnd.IDnDData;

import java.awt.Point;

/**
 * Custom drag gesture listener
 */
public class ComponentDragGestureListener extends AbstractDragGestureListener {

    /**
     * Owning component; it is read only when the drag image is built.
     */
    private UIComponent m_Owner;

    // =======================================================================
    public ComponentDragGestureListener(UIComponent _Owner, AbstractDragSourceListener dragSourceListener, UISession session) {
        super(dragSourceListener, session);
        m_Owner = _Owner;
    }

    // =======================================================================
    @Override
    public boolean isDragEnabled() {
        // Drag is reported as disabled at all times, whatever the owner's state.
        return false;
    }

    // =======================================================================
    @Override
    public boolean isDragPossibleAt(Point dragOrigin) {
        // No origin point qualifies for a drag, whatever its coordinates.
        return false;
    }

    // =======================================================================
    @Override
    public boolean isInSelection(Point dragOrigin) {
        // No origin point counts as part of a selection.
        return false;
    }

    // =======================================================================
    protected IDnDData createDragData() {
        // No payload is produced, so nothing about the owner is carried by a drag from here.
        return null;
    }

    // =======================================================================
    protected DragImage createDragImage(Point dragOrigin) {
        // The image comes from an empty copy of the owner's Swing class, sized and placed by
        // ComponentRendererIterator, with the drag origin as reference point.
        return DnDUtilities.createDragImage(dragOrigin, new ComponentRendererIterator(m_Owner));
    }
}
