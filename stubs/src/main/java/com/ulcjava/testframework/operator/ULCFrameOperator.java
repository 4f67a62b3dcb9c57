// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.operators.FrameOperator;

/** Facade of the Jemmy operator of a frame that a ULC proxy holds. */
public class ULCFrameOperator extends AWTFrameOperator {

    public ULCFrameOperator(FrameOperator operator) {
        super(operator);
    }
}
