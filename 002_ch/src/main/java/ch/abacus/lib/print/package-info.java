/**
 * Applies the Enclosed annotation to this package, passing the listed package patterns, including
 * its airprint subpackage, as excludes.
 */
@Enclosed(excludes = {"ch.abacus.lib.print.airprint.**", "org.json.**", "org.jpedal.**", "ch.abacus.java.**",
        "ch.abacus.lib.preview.**", "com.itextpdf.text.**", "org.w3c.dom.**", "java.**", "javax.**",
        "com.idrsolutions.image.**"})
package ch.abacus.lib.print;

import ch.abacus.java.annotation.Enclosed;
