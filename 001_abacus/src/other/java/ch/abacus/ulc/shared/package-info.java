/**
 * Marks this package with `Enclosed`, excluding wildcard patterns for JDK, internal library and
 * third-party packages, plus two single sun classes, including the HttpClient used here.
 */
@Enclosed(excludes = {"java.**", "javax.**", "ch.abacus.java.**", "ch.abacus.cloud.**", "ch.abacus.icons.**",
        "ch.abacus.lib.awt.**", "ch.abacus.lib.swing.**", "ch.abacus.lib.rtf.**", "com.itextpdf.**",
        "com.lowagie.text.**", "com.ulcjava.base.shared.**", "org.jpedal.**", "org.json.**", "org.w3c.**",
        "sun.awt.shell.ShellFolder", "sun.net.www.http.HttpClient"})
package ch.abacus.ulc.shared;

import ch.abacus.java.annotation.Enclosed;
