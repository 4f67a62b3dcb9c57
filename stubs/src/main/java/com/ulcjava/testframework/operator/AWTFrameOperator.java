// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.operators.FrameOperator;

/** Facade of a Jemmy {@link FrameOperator}. */
public class AWTFrameOperator extends AWTWindowOperator {

    public AWTFrameOperator(FrameOperator operator) {
        super(operator);
    }

    public FrameOperator getJemmyFrameOperator() {
        return (FrameOperator) getJemmyOperator();
    }

    public void maximize() {
        getJemmyFrameOperator().maximize();
    }
}
