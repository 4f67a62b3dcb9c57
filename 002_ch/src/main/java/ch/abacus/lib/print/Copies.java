/*
 * Keeps the per-copy print settings of a job as a list of Copy objects ordered by copy index. A
 * copy is looked up or created by index, and the list is converted to and from a JSON object with
 * a "content" array of serialized copies. addCopy keeps the list sorted and free of duplicate
 * indices. deserialize appends entries in stored order without either check.
 */
package ch.abacus.lib.print;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Copies extends ULCSerializable<Copies> implements Iterable<Copy>
{
    private List<Copy> list = new ArrayList<Copy>();
    private Comparator<Copy> copyComparator = new Comparator<Copy>()
    {
        @Override
        public int compare(Copy o1, Copy o2)
        {
            // Ascending index order, so indices 2, -1, 0 sort as -1, 0, 2 and INDEX_OTHERS comes
            // first.
            return o1.getIndex() - o2.getIndex();
        }
    };

    public Copy addCopy(int copyNum)
    {
        // An existing copy with this index is returned as is, so repeated calls with the same
        // number share one object.
        for (int i = 0; i < size(); i++)
        {
            Copy copy = list.get(i);
            if (copy.getIndex() == copyNum)
            {
                return copy;
            }
        }
        Copy result = new Copy();
        result.setIndex(copyNum);
        list.add(result);
        // Sorting after each insert keeps iteration and serialization in index order.
        Collections.sort(list, copyComparator);
        return result;
    }

    @Override
    public Iterator<Copy> iterator()
    {
        return list.iterator();
    }

    public Copy getCopyByIndex(int index)
    {
        for (Copy copy : list)
        {
            if (copy.getIndex() == index)
            {
                return copy;
            }
        }
        // Null when no copy has that index; unlike addCopy, nothing is created here.
        return null;
    }


    public void clear()
    {
        list.clear();
    }

    public int size()
    {
        return list.size();
    }

    @Override
    public String serialize()
    {
        JSONObject ob = new JSONObject();
        try
        {
            JSONArray content = new JSONArray();
            for (Copy copy : list)
            {
                content.put(copy.serialize());
            }
            ob.put("content", content);
        }
        catch (JSONException e)
        {
            Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Couldn't serialize Copies", e);
        }
        return ob.toString();
    }

    @Override
    public Copies deserialize(String serializedForm)
    {
        try
        {
            JSONObject ob = new JSONObject(serializedForm);
            JSONArray content = safeArray(ob, "content");
            for (int i = 0; i < content.length(); i++)
            {
                // Entries are appended without sorting or duplicate checks, so the order follows
                // the stored array.
                list.add(new Copy().deserialize(content.getString(i)));
            }
        }
        catch (JSONException e)
        {
            // No exception is passed to this log call, so only the input text is recorded.
            Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Couldn't deserialize Copies ' " + serializedForm + "'");
        }
        return this;
    }

    public boolean isSame(Copies other)
    {
        Iterator<Copy> iThis = list.iterator();
        Iterator<Copy> iOther = other.list.iterator();
        boolean ok = true;
        while (iThis.hasNext())
        {
            // Entries are compared pairwise in list order, and once one pair differs the remaining
            // pairs are not checked.
            ok = ok && iThis.next().isSame(iOther.next());
        }
        return ok;
    }

}
