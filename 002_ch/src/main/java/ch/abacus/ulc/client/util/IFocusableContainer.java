/*
 * Declares the single method through which a container supplies a focusable component.
 */
package ch.abacus.ulc.client.util;

import java.awt.Component;

public interface IFocusableContainer
{
	Component getFocusableComponent();
}
