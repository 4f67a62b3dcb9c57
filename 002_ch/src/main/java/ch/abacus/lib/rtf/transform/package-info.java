/**
 * Applies the Enclosed annotation to this package, with four excluded package patterns.
 */
@Enclosed(excludes = {"ch.abacus.java.**", "ch.abacus.lib.rtf.**", "java.**", "javax.**"})
package ch.abacus.lib.rtf.transform;

import ch.abacus.java.annotation.Enclosed;
