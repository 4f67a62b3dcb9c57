package ch.abacus.ulc.shared;

import java.awt.Component;

import javax.swing.LayoutFocusTraversalPolicy;

/**
 * Focus traversal policy using the default Swing layout order.
 */
class SwingDefaultFocusTraversalPolicy extends LayoutFocusTraversalPolicy {
	/**
	 * Adds no rule of its own and accepts exactly what LayoutFocusTraversalPolicy accepts.
	 */
	@Override
	public boolean accept(
            final Component aComponent)
        {
            return super.accept(aComponent);
        }
}
