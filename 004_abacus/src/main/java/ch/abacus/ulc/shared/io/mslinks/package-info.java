/**
 * Marks the shell link package with a RestrictedTo annotation naming one client class.
 */
@RestrictedTo("ch.abacus.ulc.client.io.UIAClientFileSystemInfo")
package ch.abacus.ulc.shared.io.mslinks;

import ch.abacus.java.annotation.RestrictedTo;
