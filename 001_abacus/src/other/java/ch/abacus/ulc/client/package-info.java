/**
 * Annotates the package ch.abacus.ulc.client with Enclosed and an excludes list of name patterns.
 * Most are package patterns ending in .** (java.**, ch.abacus.java.**) or .* (sun.awt.*), one is a
 * name ending in * (ch.abacus.lib.net.SocketServer*), and the rest are single fully qualified
 * classes such as sun.swing.SwingUtilities2 and org.jetbrains.annotations.Contract.
 */
@Enclosed(excludes = {"java.**", "javax.**", "com.itextpdf.**", "com.sun.management.**",
        "org.jetbrains.annotations.Contract", "org.tukaani.xz.**", "com.teamdev.jxbrowser.**",
        "com.sun.java.swing.plaf.windows.**", "com.ulcjava.base.client.**", "com.ulcjava.base.shared.**",
        "com.ulcjava.base.trusted.**", "com.ulcjava.environment.applet.client.**", "com.google.gson.**",
        "ch.abacus.java.**", "ch.abacus.icons.**", "ch.abacus.fonts.**", "ch.abacus.lib.print.**",
        "ch.abacus.abareport.shared.**", "ch.abacus.lib.preview.**", "ch.abacus.lib.awt.**",
        "ch.abacus.lib.net.SocketServer*", "ch.abacus.lib.qs.**", "ch.abacus.lib.rtf.**", "ch.abacus.lib.swing.**",
        "ch.abacus.ws.client.**", "ch.abacus.ulc.shared.**", "ch.abacus.cloud.**", "ch.abacus.ulc.servlet.client.**",
        "ch.abacus.server.servlet.oauth.**", "ch.abacus.rs.types.**", "org.apache.commons.lang.**",
        "org.bouncycastle.**", "org.jpedal.**", "org.mozilla.javascript.**", "org.w3c.**", "org.xml.**",
        "com.sun.net.httpserver.**", "sun.awt.*", "sun.awt.AWTAccessor", "sun.awt.CausedFocusEvent",
        "sun.awt.RequestFocusController", "sun.awt.shell.ShellFolder", "sun.font.FontDesignMetrics",
        "sun.swing.DefaultLookup", "sun.swing.SwingUtilities2", "sun.swing.UIAction"})
package ch.abacus.ulc.client;

import ch.abacus.java.annotation.Enclosed;
