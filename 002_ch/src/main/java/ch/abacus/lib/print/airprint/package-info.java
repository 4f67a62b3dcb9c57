/**
 * Marks this package Enclosed, with the listed package patterns excluded.
 */
@Enclosed(excludes = {"ch.abacus.lib.print.*", "de.lohndirekt.print.**", "ch.abacus.java.**", "java.**", "javax.**"})
package ch.abacus.lib.print.airprint;

import ch.abacus.java.annotation.Enclosed;
