/*
 * Counts how often each string is passed to add and remembers the order in which distinct strings
 * were first seen. outputStats then writes a text file named after the counter. The file holds the
 * number of distinct strings, followed by one registerEntry line for each string seen more than
 * four times, with the most frequent first.
 */
package ch.abacus.ulc.shared.provider;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class StringCounter {

    /**
     * Holds one Counter per distinct string. It is looked up on every add, so a repeated string
     * only increments its existing Counter.
     */
    private HashMap<String, Counter> m_Counters = new HashMap<String, Counter>(16 * 1024);
    /**
     * Holds each distinct string exactly once, in first-seen order. outputStats walks this list to
     * collect the counters before sorting them.
     */
    private ArrayList<String> m_Strings = new ArrayList<String>();

    private int m_OutputCounter = 0;
    private String m_Name;

    public StringCounter(String _Name) {
        m_Name = _Name;
    }

    public synchronized void add(String _Value) {
        Counter counter = m_Counters.get(_Value);
        if (counter == null) {
            counter = new Counter(_Value);
            m_Counters.put(_Value, counter);
            m_Strings.add(_Value);
        }
        counter.inc();
        m_OutputCounter++;

        if (m_OutputCounter >= 20) {
            m_OutputCounter = 0;
        }
    }

    public void outputStats() {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream("c:\\" +  m_Name + ".txt");
            try {
                PrintStream p = new PrintStream(out);
                try {
                    p.println ("-------------------- " + m_Name+ "Statistics-----------------");
                    p.println("    Total Strings: " + m_Strings.size());
                    ArrayList<StringCounter.Counter> counters = new ArrayList<StringCounter.Counter>();
                    for (String s : m_Strings) {
                        counters.add(m_Counters.get(s));
                    }
                    // Sorting is by descending count (see compareTo). Collections.sort is stable,
                    // so strings with equal counts keep their first-seen order.
                    Collections.sort(counters);
                    for (StringCounter.Counter c : counters) {
                        // Only counts of 5 or more are listed, while "Total Strings" above counts
                        // every distinct string.
                        if (c.getValue() > 4) {
                            // A string added 7 times produces a line of the form: registerEntry (
                            // "text" );   //Count: 7
                            p.println ("registerEntry ( \"" + c.getName() + "\" );   //Count: " + c.getValue());
                        }
                    }
                } finally {
                    p.close();
                }
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class Counter implements Comparable {

        int value = 0;
        String Name = null;

        public Counter(String _ID) {
            Name = _ID;
        }

        public void inc() {
            value++;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return Name;
        }

        @Override
        public int compareTo(Object o) {
            Counter other = (Counter) o;
            // Subtracting this count from the other's gives descending order. For counts 3 and 8,
            // the count-3 entry gets 8 - 3 = 5, which is greater than zero, so it sorts after the
            // count-8 entry.
            return other.getValue() - value;
        }

    }

}
