// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.jemmy;

import javax.swing.JList;
import javax.swing.ListModel;

import org.netbeans.jemmy.operators.JListOperator;

import com.ulcjava.base.client.UIListModelAdapter;

/**
 * A Jemmy {@link JListOperator} that knows the ULC proxies behind the component: whether the elements
 * of a range are known on the client ({@link #isLoaded}) and fetching them from the server
 * ({@link #load}). A list whose model is no ULC model adapter has all its elements.
 */
public class ExtendedJListOperator extends JListOperator {

    public ExtendedJListOperator(JList component) {
        super(component);
    }

    /** An element the adapter does not know reads as null (and is asked for). */
    public boolean isLoaded(int first, int last) {
        ListModel model = getModel();
        if (!(model instanceof UIListModelAdapter)) {
            return true;
        }
        for (int i = Math.max(0, first); i <= Math.min(last, model.getSize() - 1); i++) {
            if (model.getElementAt(i) == null) {
                return false;
            }
        }
        return true;
    }

    /** Fetches the unknown elements of the range; returns when the server has sent them. */
    public void load(int first, int last) {
        ListModel model = getModel();
        if (model instanceof UIListModelAdapter) {
            ((UIListModelAdapter) model).requestData(new int[] {first, last});
        }
    }
}
