/*
 * One property node with name, ID, indexed literal and encoded values, subproperties, and a link
 * to the next property.
 */
package ch.abacus.ulc.shared.pi.provider;

public interface ILightMetaProperty {

	boolean isVisible();

	String getName();

	int getValueCount();

	String getLiteralValue(int iIndex);

	ILightMetaProperty getSubproperty(int iIndex);

	ILightMetaProperty getNextProperty();

	String getEncodedValue(int iIndex);

	boolean hasSubproperties();

	int getID();
}
