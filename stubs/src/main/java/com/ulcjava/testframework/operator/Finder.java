// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import org.netbeans.jemmy.ComponentChooser;
import org.netbeans.jemmy.JemmyProperties;
import org.netbeans.jemmy.QueueTool;
import org.netbeans.jemmy.TimeoutExpiredException;
import org.netbeans.jemmy.Timeouts;

import com.ulcjava.testframework.ProceedException;

/** Finds the showing components a chooser accepts, below a container or in all windows; waits for them. */
final class Finder {
    private Finder() {
    }

    @SuppressWarnings("unchecked")
    static List<Component> find(final Container root, final ComponentChooser chooser, final Class<?> type) {
        return (List<Component>) new QueueTool().invokeSmoothly(new QueueTool.QueueAction("find " + chooser.getDescription()) {
            @Override
            public Object launch() {
                List<Component> found = new ArrayList<>();
                if (root != null) {
                    collect(root, chooser, type, found, false);
                } else {
                    for (Window window : Window.getWindows()) {
                        if (window.getOwner() == null) {
                            collect(window, chooser, type, found, true);
                        }
                    }
                }
                return found;
            }
        });
    }

    private static void collect(Component c, ComponentChooser chooser, Class<?> type, List<Component> found, boolean self) {
        if (!c.isShowing()) {
            return;
        }
        if (self && (type == null || type.isInstance(c)) && chooser.checkComponent(c)) {
            found.add(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, chooser, type, found, true);
            }
        }
        if (c instanceof Window) {
            for (Window owned : ((Window) c).getOwnedWindows()) {
                collect(owned, chooser, type, found, true);
            }
        }
    }

    static AWTOperator[] operators(List<Component> components) {
        AWTOperator[] result = new AWTOperator[components.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (AWTOperator) AWTOperator.toFacadeObject(components.get(i));
        }
        return result;
    }

    static Component waitFor(Container root, ComponentChooser chooser, int index, Class<?> type) {
        // the framework's own wait where a test sets it, else Jemmy's
        Timeouts timeouts = JemmyProperties.getCurrentTimeouts();
        long timeout = timeouts.contains("ComponentTester.WaitComponentTimeout")
                ? timeouts.getTimeout("ComponentTester.WaitComponentTimeout")
                : timeouts.getTimeout("ComponentOperator.WaitComponentTimeout");
        long end = System.currentTimeMillis() + Math.max(timeout, 0);
        while (true) {
            List<Component> found = find(root, chooser, type);
            if (found.size() > index) {
                return found.get(index);
            }
            if (System.currentTimeMillis() >= end) {
                // the framework hands an operator's failure on as a ProceedException with Jemmy's exception as cause
                throw new ProceedException(new TimeoutExpiredException("Component not found: " + chooser.getDescription() + " #" + index));
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new TimeoutExpiredException("Interrupted while waiting for " + chooser.getDescription());
            }
        }
    }

    static Container source(AWTContainerOperator container) {
        return container == null ? null : (Container) container.getJemmyComponentOperator().getSource();
    }
}
