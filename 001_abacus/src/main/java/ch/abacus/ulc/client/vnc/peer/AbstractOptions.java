/*
 * Subclasses consume one argument plus any values; false means unknown.
 */
package ch.abacus.ulc.client.vnc.peer;

import java.util.Iterator;

public abstract class AbstractOptions
{
    protected abstract boolean parse(final String arg, final Iterator<String> next);
}
