// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.dnd;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Goes over the elements of the argument (each element of an array, primitives boxed, or the
 * argument itself when it is no array) and returns {@link #calculateResult(Object)} of each; it
 * can be gone over again after {@link #reset()}.
 */
public abstract class AbstractResetableIterator implements Iterator<Object> {

    private final Object fArgument;
    private int fIndex;

    protected AbstractResetableIterator(Object argument) {
        fArgument = argument;
    }

    protected abstract Object calculateResult(Object parameter);

    private int size() {
        if (fArgument == null) {
            return 0;
        }
        return fArgument.getClass().isArray() ? Array.getLength(fArgument) : 1;
    }

    @Override
    public boolean hasNext() {
        return fIndex < size();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object parameter = fArgument.getClass().isArray() ? Array.get(fArgument, fIndex) : fArgument;
        fIndex++;
        return calculateResult(parameter);
    }

    public void reset() {
        fIndex = 0;
    }
}
