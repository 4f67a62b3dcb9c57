/*
 * Holds any property object with its translated display name; toString returns that name, so
 * anything rendering the entry via toString shows it.
 */
package ch.abacus.ulc.shared;

/**
 * Pairs a property with its translated display name.
 */
public class StringPropertyEntry
{
    protected Object property;
    protected String translatedName;

    public StringPropertyEntry(Object obj, String s)
    {
        property = obj;
        translatedName = s;
    }

    public Object getProperty()
    {
        return property;
    }

    public String getTranslatedName()
    {
        return translatedName;
    }

    @Override
    public String toString()
    {
        return translatedName;
    }

}
