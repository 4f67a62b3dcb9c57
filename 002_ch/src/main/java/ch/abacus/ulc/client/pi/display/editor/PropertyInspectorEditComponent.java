/*
 * Declares the two calls for turning mouse testing on and off.
 */
package ch.abacus.ulc.client.pi.display.editor;

interface PropertyInspectorEditComponent {
	public void enableMouseTesting();
	public void disableMouseTesting();
}
