/*
 * Contract for reading and writing property values of the inspected object, and for reading them
 * back as rows by index or finding a row by name.
 */
package ch.abacus.ulc.client.pi.core;

public interface AccessorInterface {
    public void beginUpdate();

    public void setValue(Property property, Object value);

    public Object getValue(Property property, ObjectInstance instance);

    public void endUpdate();

    public int getPropertyCount();

    public String getPropertyName(int rowIndex);

    public Object getPropertyValue(int rowIndex);

    public void releaseEverything();

    public int getRowForName(String name);

}
