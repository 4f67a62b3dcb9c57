/*
 * Set of EnumType flags that can be turned into an int bitmask. Subclasses supply the Flag enums.
 */
package ch.abacus.lib.print.fire;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PdfFlagType implements Iterable {
    private Set<EnumType> flags = new HashSet<>();

    public void add(EnumType flag) {
        add(flag, true);
    }

    /**
     * With state false, both add and remove do nothing, so a caller can pass a condition directly.
     * The set ignores duplicates.
     */
    public void add(EnumType flag, boolean state) {
        if(state)
            flags.add(flag);
    }

    public void remove(EnumType flag) {
        remove(flag, true);
    }

    public void remove(EnumType flag, boolean state) {
        if(state)
            flags.remove(flag);
    }

    public boolean contains(EnumType flag) {
        return flags.contains(flag);
    }

    /**
     * ORs every flag's code, so codes 1 and 4 give 5. An empty set gives 0.
     */
    public int toBitset() {
        int result = 0;
        for(EnumType flag: flags) {
            result |= flag.getInternal();
        }
        return result;
    }

    @Override
    public Iterator<? extends EnumType> iterator() {
        return flags.iterator();
    }
}
