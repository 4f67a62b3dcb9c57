// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.hyperbolic;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The hyperbolic plane as it is viewed: the view matrix is the motion from model points to the
 * points shown (the centre of the view is the centre of the disk). Listeners hear of each change of
 * the view.
 */
public class Model {
    private final EventListenerList listeners = new EventListenerList();
    private Isometry view = new Isometry();
    private Isometry inverse = new Isometry();

    public void addChangeListener(ChangeListener l) {
        listeners.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listeners.remove(ChangeListener.class, l);
    }

    public Isometry getViewMatrix() {
        return view;
    }

    public Isometry getInversViewMatrix() {
        return inverse;
    }

    public void setViewMatrix(Isometry vm) {
        view = vm;
        inverse = vm.inverse();
        ChangeEvent e = new ChangeEvent(this);
        for (ChangeListener l : listeners.getListeners(ChangeListener.class)) {
            l.stateChanged(e);
        }
    }
}
