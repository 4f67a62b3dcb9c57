/*
 * Template for value renderers. getTableCellRendererComponent unwraps a DisplayProperty to its
 * current value, prepares the subclass's component with initialize, then passes the value to
 * setValue. Each subclass supplies one component, which is reused for every cell; the custom
 * parameter is only stored, for subclasses to read.
 */
package ch.abacus.ulc.client.pi.display.renderer;

import ch.abacus.ulc.client.pi.core.PropertyRendererInterface;
import ch.abacus.ulc.client.pi.display.DisplayProperty;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * Base of the renderers of a property's value (made by class name, see PropertyRegistry): shows
 * the value all shown objects share in {@link #getComponent()}, nothing when they differ.
 */
public abstract class PropertyValueRenderer extends BaseCellRenderer implements PropertyRendererInterface {

	private String customParameter;

	public PropertyValueRenderer() {
	}

	/** The component that renders the value. */
	public abstract JComponent getComponent();

	/** Shows the value (null: none) in the component. */
	public abstract void setValue(Object value);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Object shown = value;
		if (value instanceof DisplayProperty) {
			// Any other value passes through unchanged, so a renderer can also be given a raw
			// value.
			shown = ((DisplayProperty) value).getValues().getCurrentValue();
		}
		// Colours are applied before setValue, so a subclass can still change them for particular
		// values.
		initialize(getComponent(), table, isSelected, hasFocus, row, column);
		setValue(shown);
		return getComponent();
	}

	@Override
	public void setCustomParameter(String parameter) {
		customParameter = parameter;
	}

	@Override
	public String getCustomParameter() {
		return customParameter;
	}
}
