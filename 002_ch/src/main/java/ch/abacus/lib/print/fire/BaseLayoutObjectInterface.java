/*
 * Contract for layout objects whose settings are read and written by property name, as raw objects
 * or as strings, with Silent setter variants. BaseFormatWriter reads format settings only through
 * getProperty and casts each value.
 */
package ch.abacus.lib.print.fire;

public interface BaseLayoutObjectInterface {

    public Object getProperty(String propertyName);
    
    public String getPropertyAsString(String propertyName);
    
    public void setProperty(String propertyName, Object value);
    
    public void setPropertyAsString(String propertyName, String value);
    
    public void setPropertySilent(String propertyName, Object value);
    
    public void setPropertyAsStringSilent(String propertyName, String value);
    
    public boolean delete(BaseLayoutObjectInterface field);
    
    public void copyTo(BaseLayoutObjectInterface _target);

}
