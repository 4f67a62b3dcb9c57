/*
 * Holds a mutable boolean flag, false by default. get, getAsBoolean and is return the same value,
 * so one instance serves as a BooleanGetter or a java.util.function.BooleanSupplier.
 */
package ch.abacus.java;

import java.util.function.BooleanSupplier;

import javax.annotation.Nonnull;

/**
 * Mutable holder of a boolean value.
 */
public final class MutableBoolean implements Comparable<MutableBoolean>, BooleanGetter, BooleanSupplier {
    private boolean mValue;

    public MutableBoolean() {
    }

    public MutableBoolean(boolean value) {
        mValue = value;
    }

    @Override
    public boolean get() {
        return mValue;
    }

    @Override
    public boolean getAsBoolean() {
        return mValue;
    }

    /**
     * @return same as {@link #get()} 
     */
    public boolean is() {
        return mValue;
    }

    /**
     * @param value to be set
     */
    public void set(boolean value) {
        mValue = value;
    }

    /**
     * Sets the value to true, see {@link #set(boolean)}.
     */
    public void set() {
        set(true);
    }

    public void reset() {
        set(false);
    }

    @Override
    public String toString() {
        return String.valueOf(mValue);
    }

    @Override
    public int hashCode() {
        // Uses the same constants as Boolean.hashCode, so an instance hashes like the Boolean of
        // its current value.
        return mValue ? 1231 : 1237;
    }

    @Override
    public int compareTo(@Nonnull MutableBoolean other) {
        // Orders false before true, as Boolean.compareTo does; other must not be null.
        return (other.mValue == mValue) ? 0 : (mValue ? 1 : -1);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj == this) || (obj instanceof MutableBoolean) && equals((MutableBoolean) obj);
    }

    /**
     * Requires a non-null obj; equals(Object) reaches this overload only after instanceof has
     * excluded null.
     */
    public boolean equals(MutableBoolean obj) {
        return mValue == obj.mValue;
    }
}
