/*
 * Keeps twelve month names, indexed 0 to 11, and converts them to and from one tab-separated
 * string. toString writes every slot through getName, so unset slots appear as "???". parse
 * overwrites all twelve slots and clears those the string does not supply, so a "???" written by
 * toString comes back as the literal text "???".
 */
package ch.abacus.ulc.shared.ganttgrid;

public class MonthNames {
    public static final int NBR_OF_MONTHS = 12;

    private String[] monthNames;

    public MonthNames () {
        monthNames = new String[NBR_OF_MONTHS];
        for (int i = 0;  i<NBR_OF_MONTHS;  i++)
            monthNames[i] = null;
    }

    public void setName (final int month, final String name) {
        // No range check here: a month outside 0..11 throws ArrayIndexOutOfBoundsException.
        monthNames[month] = name;
    }

    public String getName (final int month) {
        return monthNames[month] != null ? monthNames[month] : "???";
    }

    @Override
    public String toString() {
        final StringBuffer nameList = new StringBuffer(4*NBR_OF_MONTHS);
        for (int i=0;  i<NBR_OF_MONTHS;  i++) {
            if (i > 0)
                nameList.append ('\t');
            nameList.append (getName(i));
        }
        return nameList.toString();
    }


    public void parse (final String nameList) {
        String name = "";
        int month = 0;
        // Splits on tabs by hand: each tab stores the name collected so far, even an empty one.
        // The loop stops after twelve names, so any further text is ignored.
        for (int pos = 0;  pos<nameList.length()  &&  month<NBR_OF_MONTHS;  pos++) {
            if (nameList.charAt(pos) == '\t') {
                setName (month, name);
                month++;
                name = "";
            }
            else
                name += nameList.charAt(pos);
        }
        // Stores the text after the last tab. An empty tail is skipped, so after "Jan\t" only slot
        // 0 is set and the loop below clears slot 1 onward.
        if (!name.isEmpty() && month<NBR_OF_MONTHS) {
                setName (month, name);
                month++;
        }
        // Slots the string did not fill are reset to null, which getName reports as "???".
        while (month<NBR_OF_MONTHS)
            monthNames[month++] = null;
    }

}
// MonthNames
