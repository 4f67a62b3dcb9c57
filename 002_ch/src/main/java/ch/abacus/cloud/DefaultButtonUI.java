/*
 * Adds nothing to BasicButtonUI, so buttons get basic Swing painting and behavior.
 */
package ch.abacus.cloud;

import javax.swing.plaf.basic.BasicButtonUI;

public class DefaultButtonUI extends BasicButtonUI {

}
