// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.ComponentChooser;

/** Chooses the components a finder returns (a Jemmy chooser, so it can be handed to Jemmy as is). */
public interface IComponentChooser extends ComponentChooser {
}
