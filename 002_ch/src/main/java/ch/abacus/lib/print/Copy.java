/*
 * Describes how one copy of a print job is routed: its copy index plus the printer and bin to use.
 * Its JSON form stores printer and bin as nested serialized strings, and drkCopyToCopy maps an
 * external copy number onto these indices.
 */
package ch.abacus.lib.print;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Copy extends ULCSerializable<Copy>
{
    /**
     * Index for copies without their own entry, and the default for new and deserialized copies.
     */
    public static final int INDEX_OTHERS = -1;
    public static final int INDEX_ORIGINAL = 0;

    private int index = INDEX_OTHERS;
    private Printer printer;
    private Bin bin;

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public Printer getPrinter()
    {
        return printer;
    }

    public void setPrinter(Printer printer)
    {
        this.printer = printer;
    }

    public Bin getBin()
    {
        return bin;
    }

    public void setBin(Bin bin)
    {
        this.bin = bin;
    }

    /**
     * Maps 10 to INDEX_OTHERS and 0 or any negative number to INDEX_ORIGINAL, while other positive
     * numbers pass through; for example 3 gives 3 and -5 gives 0.
     */
    public static final int drkCopyToCopy(int copy)
    {
        int result;
        switch (copy)
        {
            case 10:
                result = INDEX_OTHERS;
                break;
            case 0:
                result = INDEX_ORIGINAL;
                break;
            default:
                result = (copy > 0 ? copy : INDEX_ORIGINAL);
        }
        return result;
    }

    @Override
    public String serialize()
    {
        JSONObject ob = new JSONObject();
        try
        {
            ob.put("index", index);
            // With org.json, putting a null value removes the key, so a missing printer or bin
            // leaves no key in the output.
            ob.put("printer", printer == null ? null : printer.serialize());
            ob.put("bin", bin == null ? null : bin.serialize());
        }
        catch (JSONException e)
        {
            Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Couldn't serialize Copy", e);
        }
        return ob.toString();
    }

    @Override
    public Copy deserialize(String serializedForm)
    {
        try
        {
            JSONObject ob = new JSONObject(serializedForm);
            index = safeInt(ob, "index", INDEX_OTHERS);
            // A missing key passes an empty string to the nested deserialize instead of leaving
            // the field unchanged.
            printer = new Printer().deserialize(safeString(ob, "printer", ""));
            bin = new Bin().deserialize(safeString(ob, "bin", ""));
        }
        catch (JSONException e)
        {
            Logger.getLogger("ch.abacus.print.Printing").log(Level.SEVERE, "Couldn't deserialize Copy '" + serializedForm + "'", e);
        }
        return this;
    }

    public boolean isSame(Copy other)
    {
        // Compares bin, index and printer, so both copies need a non-null printer and bin.
        return bin.isSame(other.bin) && index == other.index && printer.isSame(other.printer);
    }

}
