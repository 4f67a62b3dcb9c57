/*
 * An empty Swing component that adds nothing to JComponent.
 */
package ch.abacus.ulc.client.browser;

import javax.swing.JComponent;

@SuppressWarnings("serial")
final class BrowserViewImplV7 extends JComponent
{
}
