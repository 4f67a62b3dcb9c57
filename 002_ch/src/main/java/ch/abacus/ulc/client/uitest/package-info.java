/**
 * Marks the package with an Enclosed declaration whose excludes list names package trees with
 * wildcard patterns, among them java, javax, the project's shared client and library packages, and
 * several UI and test libraries.
 */
@Enclosed(excludes = {"java.**", "javax.**", "ch.abacus.icons.**", "ch.abacus.java.**", "ch.abacus.lib.print.**",
        "ch.abacus.lib.swing.**", "ch.abacus.ulc.client.**", "ch.abacus.ulc.shared.**", "com.pilot.jword.**",
        "com.teamdev.jxbrowser.**", "com.canoo.common.**", "com.ulcjava.base.client.**", "com.ulcjava.base.shared.**",
        "com.ulcjava.base.trusted.**", "com.ulcjava.container.servlet.client.**", "com.ulcjava.testframework.**",
        "org.netbeans.jemmy.**", "org.w3c.dom.**"})
package ch.abacus.ulc.client.uitest;

import ch.abacus.java.annotation.Enclosed;
