/**
 * Annotates this package with Enclosed, giving it an excludes list of wildcard package patterns
 * that covers the JDK, Swing and several ch.abacus trees.
 */
@Enclosed(excludes = {"java.**", "javax.**", "ch.abacus.cloud.**", "ch.abacus.lib.awt.**", "ch.abacus.lib.rtf.**",
        "ch.abacus.lib.print.**", "ch.abacus.java.**", "ch.abacus.icons.**", "ch.abacus.ulc.client.**",
        "ch.abacus.ulc.shared.**", "com.pilot.jword.**", "com.ulcjava.base.client.**", "org.w3c.dom.**"})
package ch.abacus.ulc.client.rtf;

import ch.abacus.java.annotation.Enclosed;
