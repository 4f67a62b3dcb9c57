/*
 * An inspected object: its name, a class name used to look up metadata, and properties reachable
 * by name, by index or as a chain.
 */
package ch.abacus.ulc.shared.pi.provider;

public interface ILightMetaObject {

	Object getPropertyValue(String sPropertyName, int id);

	Object getPropertyValue(String sPropertyName);

	ILightMetaProperty getProperty(String sPropertyName);

	ILightMetaProperty getFirstProperty();

	ILightMetaProperty getPropertyByIndex(int index);

	String getObjectName();

	String getClassName();

	Object getBaseObject();
}
