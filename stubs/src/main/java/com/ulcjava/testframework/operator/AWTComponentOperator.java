// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import javax.swing.SwingUtilities;

import org.netbeans.jemmy.operators.ComponentOperator;

/** Facade of a Jemmy {@link ComponentOperator}. */
public class AWTComponentOperator extends AWTOperator {

    public AWTComponentOperator(ComponentOperator operator) {
        super(operator);
    }

    public ComponentOperator getJemmyComponentOperator() {
        return (ComponentOperator) getJemmyOperator();
    }

    public Component getSource() {
        return getJemmyComponentOperator().getSource();
    }

    /** The operator of the window the component is in (or null). */
    public AWTWindowOperator getWindow() {
        Window window = getSource() instanceof Window ? (Window) getSource() : SwingUtilities.getWindowAncestor(getSource());
        return window == null ? null : (AWTWindowOperator) toFacadeObject(window);
    }

    public boolean hasFocus() {
        return getJemmyComponentOperator().hasFocus();
    }

    /** Gives the component the focus (by a click, as Jemmy does) and waits for it. */
    public void getFocus() {
        getJemmyComponentOperator().getFocus();
    }

    public void waitHasFocus() {
        getJemmyComponentOperator().waitHasFocus();
    }

    public void pressKey(int keyCode, int modifiers) {
        getJemmyComponentOperator().pressKey(keyCode, modifiers);
    }

    public void releaseKey(int keyCode, int modifiers) {
        getJemmyComponentOperator().releaseKey(keyCode, modifiers);
    }

    public void typedKey(char keyChar, int modifiers) {
        getJemmyComponentOperator().typeKey(keyChar, modifiers);
    }

    /** The component that has the keyboard focus now (in any window), or null. */
    public static Component focusOwner() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }

    public static AWTOperator[] findComponents(AWTContainerOperator container, IComponentChooser chooser) {
        return Finder.operators(Finder.find(Finder.source(container), chooser, null));
    }

    public static AWTOperator waitComponent(AWTContainerOperator container, IComponentChooser chooser, int index) {
        return (AWTOperator) toFacadeObject(Finder.waitFor(Finder.source(container), chooser, index, null));
    }

    public void waitComponentShowing(boolean showing) {
        getJemmyComponentOperator().waitComponentShowing(showing);
    }
}
