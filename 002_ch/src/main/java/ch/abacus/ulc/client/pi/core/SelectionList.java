/*
 * List of ObjectInstance whose add skips an instance that is already contained, compared by
 * equals.
 */
package ch.abacus.ulc.client.pi.core;

import java.util.ArrayList;

public class SelectionList extends ArrayList<ObjectInstance>
{
    public boolean add(ObjectInstance instance)
    {
        if(contains(instance))
            return false;

        return super.add(instance);
    }
}
