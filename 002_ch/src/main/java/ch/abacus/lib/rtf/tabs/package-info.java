/**
 * Marks the tabs package with RestrictedTo, naming client and server package patterns.
 */
@RestrictedTo({"ch.abacus.ulc.client.**", "ch.abacus.ulc.server.**"})
package ch.abacus.lib.rtf.tabs;

import ch.abacus.java.annotation.RestrictedTo;
