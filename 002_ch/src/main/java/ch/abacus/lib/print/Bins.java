package ch.abacus.lib.print;

import ch.abacus.java.HashCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains a list of slected bins
 */
public class Bins extends ULCSerializable<Bins> implements Iterable<Bin>
{
    /**
     * Insertion order is kept and matters for equals, serialization and toString.
     */
    private List<Bin> list = new ArrayList<>();

    /**
     * create a bins object
     */
    public Bins()
    {
    }

    /**
     * @see java.lang.Iterable#iterator()
     */
    @Override
    public Iterator<Bin> iterator()
    {
        return this.list.iterator();
    }

    /**
     * adds a bin to the specified collection of bins
     *
     * @param bin
     *            the number of the bin
     * @param name
     *            the name of the bin
     * @return the bin object
     */
    public Bin addBin(int bin, String name)
    {
        // Bins are unique by name. Adding an existing name returns the stored bin, and its number
        // stays unchanged even if a different one is passed.
        for (int i = 0; i < size(); i++)
        {
            if (get(i).getName().equals(name))
            {
                return get(i);
            }
        }
        Bin result = new Bin();
        result.setNumber(bin);
        result.setName(name);
        this.list.add(result);
        return result;
    }

    /**
     * get the bin object at the specified index
     * 
     * @param index
     *            the index of the bin to be retrieved
     * @return the bin object
     */
    public Bin get(int index)
    {
        return this.list.get(index);
    }

    /**
     * clear the collection of selected bins
     */
    public void clear()
    {
        this.list.clear();
    }

    /**
     * get the current size of the collection of selected bins
     * 
     * @return the integer value of the size of the bins
     */
    public int size()
    {
        return this.list.size();
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o)
    {
        if (o instanceof Bins)
        {
            Bins p = (Bins)o;
            boolean ok = this.list.size() == p.list.size();
            if (ok)
            {
                for (int i = 0; i < this.list.size(); i++)
                {
                    // Compares position by position using Bin.equals, so only names and their
                    // order count.
                    ok &= this.list.get(i).equals(p.list.get(i));
                }
            }
            return ok;
        }
        return false;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        int hc = HashCode.hash(31, this.list);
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
            JSONArray content = new JSONArray();
            for (Bin bin : this.list)
            {
                // Each bin is nested as a JSON string, not an object, because deserialize reads
                // entries back with getString.
                content.put(bin.serialize());
            }
            ob.put("content", content);
        }
        catch (JSONException e)
        {
            Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Couldn't serialize Bins", e);
        }
        return ob.toString();
    }

    /**
     * @see ch.abacus.lib.print.ULCSerializable#deserialize(java.lang.String)
     */
    @Override
    public Bins deserialize(String serializedForm)
    {
        try
        {
            JSONObject ob = new JSONObject(serializedForm);
            JSONArray content = safeArray(ob, "content");
            // Entries are appended to the current list without clearing it or going through
            // addBin, so deserializing into a non-empty instance keeps the old bins and can
            // duplicate names.
            for (int i = 0; i < content.length(); i++)
            {
                this.list.add(new Bin().deserialize(content.getString(i)));
            }
        }
        catch (JSONException e)
        {
            // Bins added before the failure stay in the list.
            Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Couldn't deserialize Bins '" + serializedForm + "'", e);
        }
        return this;
    }

    /**
     * @param other
     *            the bins to compare with
     * @return true, if the bins are the same in the same order
     */
    public boolean isSame(Bins other)
    {
        Iterator<Bin> iThis = this.list.iterator();
        Iterator<Bin> iOther = other.list.iterator();
        boolean ok = this.list.size() == other.list.size();
        while (iThis.hasNext())
        {
            ok = ok && iThis.next().isSame(iOther.next());
        }
        return ok;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Shows only the first bin's name, or "<default>" when there are none.
        return this.list.isEmpty() ? "<default>" : this.list.get(0).toString();
    }
}
