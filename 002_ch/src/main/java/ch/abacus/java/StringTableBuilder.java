/*
 * Collects cell texts in row-major order and renders them as a plain-text table with a fixed
 * number of columns. Every column except the last is right-padded to its widest cell and followed
 * by a gap of mPadWidth spaces, and rows are joined by the line delimiter with none after the
 * final item. The append overloads each add exactly one cell (the varargs forms add one per
 * element) and return the builder for chaining.
 */
package ch.abacus.java;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * This class generates a tabular string of the appended items so it can be easily logged.
 */
public class StringTableBuilder
{
    /**
     * Cells wrap into a new row after this many items; defaults to two.
     */
    private int mColumns = 2;
    private String mLineDelimiter = "\n";
    /**
     * Width of the space gap written after each non-last column.
     */
    private int mPadWidth = 1;
    private ArrayList<String> mItems;

    public StringTableBuilder()
    {
    }

    public int getColumns()
    {
        return mColumns;
    }

    public void setColumns(int columns)
    {
       // Rejected below one because toString takes item indexes modulo this value.
       if (columns < 1)
        {
            throw new IllegalArgumentException("must be > 0");
        }
        mColumns = columns;
    }

    public String getLineDelimiter()
    {
        return mLineDelimiter;
    }

    public void setLineDelimiter(@Nonnull String lineDelimiter)
    {
        mLineDelimiter = lineDelimiter;
    }

    public int getPadWidth()
    {
        return mPadWidth;
    }

    public void setPadWidth(int padWidth)
    {
        mPadWidth = padWidth;
    }

    @Nonnull
    private ArrayList<String> items()
    {
        // Created on first append, so an untouched builder holds no list and renders as an empty
        // string.
        if (mItems == null)
        {
            mItems = new ArrayList<>();
        }
        return mItems;
    }

    @Nonnull
    public StringTableBuilder append()
    {
        items().add("");
        return this;
    }

    @Nonnull
    public StringTableBuilder append(Object obj)
    {
        // A null object is stored as the text "null" by String.valueOf.
        return append(String.valueOf(obj));
    }

    @Nonnull
    public StringTableBuilder append(String str)
    {
        // A null String is stored as null and later rendered as a blank cell.
        items().add(str);
        return this;
    }

    @Nonnull
    public StringTableBuilder append(StringBuffer sb)
    {
        items().add(sb.toString());
        return this;
    }

    @Nonnull
    public StringTableBuilder append(CharSequence s)
    {
        items().add(s.toString());
        return this;
    }

    @Nonnull
    public StringTableBuilder append(char[] str)
    {
        items().add(new String(str));
        return this;
    }

    @Nonnull
    public StringTableBuilder append(boolean b)
    {
        items().add(String.valueOf(b));
        return this;
    }

    @Nonnull
    public StringTableBuilder append(int i)
    {
        items().add(String.valueOf(i));
        return this;
    }

    @Nonnull
    public StringTableBuilder append(long l)
    {
        items().add(String.valueOf(l));
        return this;
    }

    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        toString(result);
        return result.toString();
    }

    /**
     * Makes two passes: the first finds each column's maximum width, the second writes padded
     * cells, gaps and delimiters.
     */
    public void toString(StringBuilder result)
    {
        if (mItems == null || mItems.isEmpty())
        {
            return;
        }
        
        int[] columnWidths = new int[mColumns];
        for (int i = 0; i < mItems.size(); i++)
        {
            // Index i falls in column i % mColumns; with 2 columns, items 0 to 4 land in columns
            // 0, 1, 0, 1, 0.
            int col = i % mColumns;
            String item = mItems.get(i);
            if (item != null)
            {
                if (item.length() > columnWidths[col])
                {
                    columnWidths[col] = item.length();
                }
            }
        }
        
        for (int i = 0; i < mItems.size(); i++)
        {
            int col = i % mColumns;
            String item = mItems.get(i);
            if (item == null)
            {
                // a missing cell keeps the following columns aligned
                if (col != mColumns - 1)
                {
                    // A null cell in a non-last column is filled with spaces of the column width,
                    // keeping later columns aligned.
                    item = StringUtil.pad(columnWidths[col]);
                }
                else
                {
                    item = "";
                }
            }
            else
            {
                // The last column is never padded, so full rows carry no trailing spaces.
                if (col != mColumns - 1)
                {
                    item = StringUtil.rightPad(item, ' ', columnWidths[col]);
                }
            }
            result.append(item);
            if (col == mColumns - 1)
            {
                // Only the very last item suppresses the delimiter; e.g. "a", "bb", "ccc" in 2
                // columns give widths 3 and 2 and print "a" padded, gap, "bb", delimiter, then
                // "ccc" padded plus a gap, since a short final row ends in a non-last column.
                if (i != mItems.size() - 1)
                {
                    result.append(mLineDelimiter);
                }
            }
            else
            {
                result.append(StringUtil.pad(mPadWidth));
            }
        }
    }

    @Nonnull
    public StringTableBuilder append(Object... objects)
    {
        // A null array adds nothing, while a null element inside it is added as "null".
        if (objects != null)
        {
            for (Object obj : objects)
            {
                append(String.valueOf(obj));
            }
        }
        return this;
    }

    @Nonnull
    public StringTableBuilder appendIf(boolean condition, Object... objects)
    {
        // Adds the objects only when the condition holds; the builder is returned either way for
        // chaining.
        if (condition && objects != null)
        {
            for (Object obj : objects)
            {
                append(String.valueOf(obj));
            }
        }
        return this;
    }

}
