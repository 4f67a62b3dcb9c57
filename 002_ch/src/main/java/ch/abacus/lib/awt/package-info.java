/**
 * Marks this package with Enclosed, excluding the java, javax, ch.abacus.java and org.w3c package
 * trees.
 */
@Enclosed(excludes = {"java.**", "javax.**", "ch.abacus.java.**", "org.w3c.**"})
package ch.abacus.lib.awt;

import ch.abacus.java.annotation.Enclosed;
