// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.jemmy;

import javax.swing.JTabbedPane;

import org.netbeans.jemmy.operators.JTabbedPaneOperator;

/** A Jemmy {@link JTabbedPaneOperator} that knows the ULC proxies behind the component. */
public class ExtendedJTabbedPaneOperator extends JTabbedPaneOperator {

    public ExtendedJTabbedPaneOperator(JTabbedPane component) {
        super(component);
    }
}
