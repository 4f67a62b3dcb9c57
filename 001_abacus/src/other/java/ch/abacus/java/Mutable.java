/*
 * Holds a single replaceable value of any type, with null meaning empty. equals and hashCode
 * follow the current value, so a Mutable stored in a hash set or used as a map key changes its
 * hash when set is called.
 */
package ch.abacus.java;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * <code>
 * Mutable<E> inkBean = new Mutable<E>();
 * ...
 * if (inkBean.isNull()) {
 * ...
 * inkBean.set(inkId);
 * ... MATCHING inkBean.get() ...
 * </code>
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class Mutable<E> {
    private E mValue;

    public Mutable() {
    }

    public Mutable(@Nullable E value) {
        mValue = value;
    }

    @Nullable
    public E get() {
        return mValue;
    }

    @Nullable
    public E getAndSetNull() {
        // Reads and then clears, handing the value over so the holder no longer references it.
        E ret = mValue;
        mValue = null;
        return ret;
    }

    /**
     * @return non null value
     * @throws NullPointerException if value is null
     */
    @Nonnull
    public E getNonNull() {
        return Objects.requireNonNull(mValue);
    }

    /**
     * @return non null value
     * @throws NullPointerException if value is null
     */
    @Nonnull
    public E getNonNullAndSetNull() {
        // getNonNull throws before mValue is touched, so a failed call leaves the holder still
        // null and unchanged.
        E ret = getNonNull();
        mValue = null;
        return ret;
    }

    public void set(@Nullable E value) {
        mValue = value;
    }

    @Override
    @Nonnull
    public String toString() {
        return String.valueOf(mValue);
    }

    @Override
    public int hashCode() {
        // An empty holder hashes to 31, consistent with equals, which treats two empty holders as
        // equal.
        return mValue != null ? mValue.hashCode() : 31;
    }

    public boolean isNull() {
        return mValue == null;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o)
            return true;
        // The exact getClass check behaves like instanceof here because the class is final; null
        // is rejected first.
        if ((o == null) || (getClass() != o.getClass()))
            return false;

        Mutable<?> mutable = (Mutable) o;
        return (mValue != null) ? mValue.equals(mutable.mValue) : (mutable.mValue == null);
    }
}
