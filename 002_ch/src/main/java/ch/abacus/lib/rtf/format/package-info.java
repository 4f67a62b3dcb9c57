/**
 * Applies Enclosed to this package, excluding ch.abacus.java, java and javax.
 */
@Enclosed(excludes = {"ch.abacus.java.**", "java.**", "javax.**"})
package ch.abacus.lib.rtf.format;

import ch.abacus.java.annotation.Enclosed;
