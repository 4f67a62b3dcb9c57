// Stand-in for the hyperbolic graph library the project imports under ch.abacus.ulc.client.hip.hypergraph, written from the project's callers.
package ch.abacus.ulc.client.hip.hypergraph.visualnet;

import ch.abacus.ulc.client.hip.hypergraph.graphApi.Element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.event.EventListenerList;

/**
 * The selected elements of a graph view, in the order they were selected. Every change, a clear
 * included, is told to the listeners.
 */
public class GraphSelectionModel {
    private final Set<Element> selection = new LinkedHashSet<>();
    private final EventListenerList listeners = new EventListenerList();

    public void addSelectionEventListener(GraphSelectionListener l) {
        listeners.add(GraphSelectionListener.class, l);
    }

    public void removeSelectionEventListener(GraphSelectionListener l) {
        listeners.remove(GraphSelectionListener.class, l);
    }

    public void addSelectionElement(Element element) {
        if (selection.add(element)) {
            fire();
        }
    }

    public void removeSelectionElement(Element element) {
        if (selection.remove(element)) {
            fire();
        }
    }

    public boolean isElementSelected(Element element) {
        return selection.contains(element);
    }

    public void clearSelection() {
        selection.clear();
        fire();
    }

    /** The selected elements as they are now. */
    public Iterator<Element> getSelectionElementIterator() {
        return new ArrayList<>(selection).iterator();
    }

    private void fire() {
        GraphSelectionEvent e = new GraphSelectionEvent(this);
        for (GraphSelectionListener l : listeners.getListeners(GraphSelectionListener.class)) {
            l.valueChanged(e);
        }
    }
}
