/**
 * Marks this package as Enclosed, exempting java, javax, ch.abacus.java packages and three JNA
 * types.
 */
@Enclosed(excludes = {"java.**", "javax.**", "ch.abacus.java.**", "com.sun.jna.Pointer", "com.sun.jna.Native",
        "com.sun.jna.Library"})
package ch.abacus.ulc.client.jna.darwin;

import ch.abacus.java.annotation.Enclosed;
