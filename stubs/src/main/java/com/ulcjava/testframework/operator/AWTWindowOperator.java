// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import java.awt.Component;
import java.awt.Window;

import org.netbeans.jemmy.operators.ComponentOperator;
import org.netbeans.jemmy.operators.WindowOperator;

/** Facade of a Jemmy {@link WindowOperator}. */
public class AWTWindowOperator extends AWTContainerOperator {

    public AWTWindowOperator(WindowOperator operator) {
        super(operator);
    }

    /** The operator of the first window Jemmy finds (waits for one). */
    protected AWTWindowOperator() {
        this(new WindowOperator());
    }

    protected AWTWindowOperator(ComponentOperator operator) {
        super(operator);
    }

    public WindowOperator getJemmyWindowOperator() {
        return (WindowOperator) getJemmyOperator();
    }

    public void activate() {
        getJemmyWindowOperator().activate();
    }

    public boolean isFocused() {
        return ((Window) getSource()).isFocused();
    }

    /** The operator of the component that has the focus in this window, or null. */
    public AWTComponentOperator getFocusOwner() {
        Component owner = ((Window) getSource()).getFocusOwner();
        return owner == null ? null : (AWTComponentOperator) toFacadeObject(owner);
    }

    public boolean isActive() {
        return ((Window) getSource()).isActive();
    }

    public void resize(int width, int height) {
        getJemmyWindowOperator().resize(width, height);
    }

    public void close() {
        getJemmyWindowOperator().close();
    }

    public static AWTWindowOperator findWindow(IComponentChooser chooser) {
        return findWindow(null, chooser);
    }

    public static AWTWindowOperator findWindow(AWTContainerOperator container, IComponentChooser chooser) {
        java.util.List<Component> found = Finder.find(Finder.source(container), chooser, Window.class);
        return found.isEmpty() ? null : (AWTWindowOperator) toFacadeObject(found.get(0));
    }

    public static AWTWindowOperator waitWindow(IComponentChooser chooser, int index) {
        return waitWindow(null, chooser, index);
    }

    public static AWTWindowOperator waitWindow(AWTContainerOperator container, IComponentChooser chooser, int index) {
        return (AWTWindowOperator) toFacadeObject(Finder.waitFor(Finder.source(container), chooser, index, Window.class));
    }
}
