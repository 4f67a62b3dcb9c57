package ch.abacus.lib.print;

import ch.abacus.java.HashCode;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Bin extends ULCSerializable<Bin>
{
    /**
     * Starts empty, so equals and isSame can dereference the name of a new bin.
     */
    private String name   = "";

    private int    number;

    public Bin()
    {
    }

    /**
     * @return the name of the bin, never {@code null} unless deserialized without one
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * @param _name
     *            the name of the bin, {@code null} is stored as an empty string
     */
    public void setName(String _name)
    {
        this.name = _name == null ? "" : _name;
    }

    public int getNumber()
    {
        return this.number;
    }

    public void setNumber(int number)
    {
        this.number = number;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj)
    {
        // Equality is by name only. Use isSame to compare the number as well.
        return obj instanceof Bin && ((Bin)obj).name.equals(this.name);
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        int hc = HashCode.hash(31, this.name);
        return hc;
    }

    /**
     * @see ch.abacus.lib.print.ULCSerializable#serialize()
     */
    @Override
    public String serialize()
    {
        JSONObject ob = new JSONObject();
        try
        {
            ob.put("name", this.name);
            ob.put("number", this.number);
        }
        catch (JSONException e)
        {
            Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Couldn't serialize Bin", e);
        }
        return ob.toString();
    }

    /**
     * @see ch.abacus.lib.print.ULCSerializable#deserialize(java.lang.String)
     */
    @Override
    public Bin deserialize(String serializedForm)
    {
        try
        {
            JSONObject ob = new JSONObject(serializedForm);
            // Assigns the field directly, bypassing setName, so the null default is stored as is.
            this.name = safeString(ob, "name", null);
            this.number = safeInt(ob, "number", 0);
        }
        catch (JSONException e)
        {
            Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Couldn't deserialize Bin '" + serializedForm + "'", e);
        }
        // On a parse failure the previous values are kept and this instance is still returned.
        return this;
    }

    /**
     * @param other
     *            the bin to compare with
     * @return true, if number and name are the same
     */
    public boolean isSame(Bin other)
    {
        return this.number == other.number && this.name.equals(other.name);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return this.name;
    }
}
