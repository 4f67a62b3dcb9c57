/*
 * Pairs a property with the values it has across the inspected objects and two display flags.
 * Hint, impact and provider come from the property. Hashing and equality look only at the
 * property, so values and flags can change while a row sits in a hash set.
 */
package ch.abacus.ulc.client.pi.display;

import ch.abacus.ulc.client.pi.core.Property;
import ch.abacus.ulc.client.pi.core.Values;
import ch.abacus.ulc.shared.pi.provider.GenericTableDataProvider;
import ch.abacus.ulc.shared.pi.provider.structure.LightPropertyImpact;

/**
 * A row of the property inspector: a property with the values it has in the shown objects, and
 * whether the row is shown and editable. Two rows are equal when their properties are.
 */
public class DisplayProperty {

	private final Property property;
	/**
	 * The row owns this list; callers fill it through getValues, and it starts empty.
	 */
	private final Values values = new Values();
	/**
	 * Rows start shown and editable.
	 */
	private boolean enabled = true;
	private boolean visible = true;

	public DisplayProperty(Property property) {
		this.property = property;
	}

	public Property getProperty() {
		return property;
	}

	public Values getValues() {
		return values;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public String getHint() {
		return property.getHint();
	}

	public LightPropertyImpact getImpact() {
		return property.getImpact();
	}

	public GenericTableDataProvider getProvider() {
		return property.getProvider();
	}

	@Override
	public int hashCode() {
		// Uses only the property's hash, in step with equals, so rows for the same property land
		// in the same bucket.
		return property.hashCode();
	}

	@Override
	public boolean equals(Object other) {
		// instanceof makes null and objects of other types unequal.
		return other instanceof DisplayProperty && ((DisplayProperty) other).getProperty().equals(property);
	}

	@Override
	public String toString() {
		// The text comes from the property, so sorting rows by toString sorts them by their
		// property's text.
		return property.toString();
	}
}
