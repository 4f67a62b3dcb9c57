/*
 * A ComponentUI with no overrides, so every inherited default applies unchanged.
 */
package ch.abacus.cloud;

import javax.swing.plaf.ComponentUI;

public class EntryUI extends ComponentUI {
}
