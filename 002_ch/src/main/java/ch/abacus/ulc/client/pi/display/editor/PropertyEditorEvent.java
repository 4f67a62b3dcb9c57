/*
 * Event that carries only its source; it adds no state of its own beyond what EventObject already
 * keeps.
 */
package ch.abacus.ulc.client.pi.display.editor;

import java.util.EventObject;

/**
 * Asks a {@link ch.abacus.ulc.client.pi.core.PropertyEditorInterface} to edit a property; the
 * source is the component the edit starts from.
 */
public class PropertyEditorEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public PropertyEditorEvent(Object source) {
		super(source);
	}
}
