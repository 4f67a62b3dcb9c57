/*
 * Resettable iterator that supplies a renderer for a drag image of one UI component. Each
 * calculation creates a new, empty instance of the owner's Swing class and gives it the owner's
 * size and bounds; ComponentDragGestureListener passes it to DnDUtilities.createDragImage.
 */
package ch.abacus.ulc.client.preview.form;

import ch.abacus.java.ExceptionUtil;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.dnd.AbstractResetableIterator;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class ComponentRendererIterator extends AbstractResetableIterator {

    /**
     * Component whose Swing object is copied on each calculation.
     */
    private final UIComponent m_Owner;

    // =======================================================================
    public ComponentRendererIterator(UIComponent _Owner) {
        super(_Owner.getBasicObject());
        m_Owner = _Owner;
    }

    // =======================================================================
    @SuppressWarnings("all")
    protected Object calculateResult(Object parameter) {
        try {
            JComponent original = ((JComponent)(m_Owner.getBasicObject()));
            Class c = original.getClass();
            // Reflection needs an accessible no-argument constructor; without one the exception is
            // rethrown unchecked below.
            JComponent result = ((JComponent)c.newInstance());

            result.setSize(original.getSize());
            // Bounds are moved from the parent's coordinates into the original's own, e.g. a field
            // at (40,10) in its parent becomes (0,0); width and height pass through unchanged.
            result.setBounds(SwingUtilities.convertRectangle(original.getParent(), original.getBounds(), original));
            return result;
        } catch (Exception e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

}
