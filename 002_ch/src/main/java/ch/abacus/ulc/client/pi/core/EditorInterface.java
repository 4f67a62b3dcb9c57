/*
 * Common base for editors: each one supplies an icon to display.
 */
package ch.abacus.ulc.client.pi.core;

import javax.swing.Icon;

public interface EditorInterface {

	Icon getIcon();

}
