/*
 * Holds an ordered list of printer capabilities that can be compared, hashed, written as a JSON
 * object whose "content" array holds each capability's serialized string, and rebuilt from that
 * form. add skips a capability equal to one already held. deserialize appends every entry it
 * reads, so calling it on a non-empty instance keeps the old entries in front.
 */
package ch.abacus.lib.print;

import ch.abacus.java.HashCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a list of {@link ULCPrinterCapability}s to be serialized together.
 * 
 */
public class Capabilities extends ULCSerializable<Capabilities> implements Iterable<ULCPrinterCapability>
{
    private List<ULCPrinterCapability> list = new ArrayList<ULCPrinterCapability>();

    @Override
    public Iterator<ULCPrinterCapability> iterator()
    {
        return list.iterator();
    }

    public int size()
    {
        return list.size();
    }

    public List<ULCPrinterCapability> getList()
    {
        // Callers get a read-only view, so entries can only be added through add or deserialize.
        return Collections.unmodifiableList(list);
    }

    @Override
    public boolean equals(Object o)
    {
        boolean ok;
        if (o instanceof Capabilities)
        {
            Capabilities other = (Capabilities)o;
            // Equality needs the same length and pairwise equal entries in the same order, so a
            // list [a, b] is not equal to [b, a].
            ok = list.size() == other.list.size();
            if (ok)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    ok = ok & list.get(i).equals(other.list.get(i));
                }
            }
        }
        else
        {
            ok = false;
        }
        return ok;
    }

    @Override
    public int hashCode()
    {
        int hc = HashCode.hash(31, list);
        return hc;
    }

    @Override
    public String serialize()
    {
        JSONObject ob = new JSONObject();
        try
        {
            JSONArray content = new JSONArray();
            for (ULCPrinterCapability capability : list)
            {
                content.put(capability.serialize());
            }
            // An empty list still yields an object with an empty "content" array.
            ob.put("content", content);
        }
        catch (JSONException e)
        {
            // On failure the error is only logged, and whatever was already put into the object is
            // returned instead of an exception.
            Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Couldn't serialize Bins", e);
        }
        return ob.toString();
    }

    public void add(ULCPrinterCapability capability)
    {
        // The duplicate test uses ULCPrinterCapability.equals, so adding an equal capability twice
        // keeps a single entry.
        if (!list.contains(capability))
        {
            list.add(capability);
        }
    }

    @Override
    public Capabilities deserialize(String serializedForm)
    {
        try
        {
            JSONObject ob = new JSONObject(serializedForm);
            JSONArray content = safeArray(ob, "content");
            for (int i = 0; i < content.length(); i++)
            {
                // Each array element is itself a serialized capability string parsed into a fresh
                // instance, and unlike add no duplicate check is made here.
                list.add(new ULCPrinterCapability().deserialize(content.getString(i)));
            }
        }
        catch (JSONException e)
        {
            Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Couldn't deserialize Bins '" + serializedForm + "'", e);
        }
        return this;
    }

    /**
     * Lists of different lengths are never the same; otherwise entries are compared in order.
     */
    public boolean isSame(Capabilities other)
    {
        boolean ok = list.size() == other.list.size();
        Iterator<ULCPrinterCapability> iThis = list.iterator();
        Iterator<ULCPrinterCapability> iOther = other.list.iterator();
        // Both iterators advance together; the size check above keeps iOther from running out
        // before iThis.
        while (ok && iThis.hasNext())
        {
            ok = ok && iThis.next().isSame(iOther.next());
        }
        return ok;
    }

    @Override
    public String toString()
    {
        // Only the first capability is shown, or "<default>" when the list is empty.
        return list.isEmpty() ? "<default>" : list.get(0).toString();
    }

}
