/**
 * Puts the Enclosed annotation on the test package, with the listed package patterns excluded.
 */
@Enclosed(excludes = {"de.lohndirekt.print.**", "java.**", "javax.**", "ch.abacus.lib.print.airprint.**"})
package ch.abacus.lib.print.airprint.test;

import ch.abacus.java.annotation.Enclosed;
