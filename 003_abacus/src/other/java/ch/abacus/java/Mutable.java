package ch.abacus.java;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Wrapper for mutable objects.
 */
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

    /**
     * Gets the value and sets it to null
     * @return the old value before it was overwritten with null
     */
    @Nullable
    public E getAndSetNull() {
        E ret = mValue;
        mValue = null;
        return ret;
    }

    @Nonnull
    public E getNonNull() {
        // Throws NullPointerException when empty.
        return Objects.requireNonNull(mValue);
    }

    /**
     * Gets the value and sets it to null
     * @return the old value before it was overwritten with null
     */
    @Nonnull
    public E getNonNullAndSetNull() {
        E ret = getNonNull();
        mValue = null;
        return ret;
    }

    public void set(@Nullable E value) {
        mValue = value;
    }

    @Nonnull
    @Override
    public String toString() {
        // If the wrapper holds itself, String.valueOf would call this method again and recurse
        // without end, so that case prints an empty string.
        return mValue != this ? String.valueOf(mValue) : "";
    }

    @Override
    public int hashCode() {
        // An empty wrapper hashes to 31, so all empty wrappers hash alike, as equals requires.
        return mValue != null ? mValue.hashCode() : 31;
    }

    public boolean isNull() {
        return mValue == null;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Mutable<?> mutable = (Mutable<?>) o;

        return Objects.equals(mValue, mutable.mValue);
    }

    public boolean compareAndSet(E expectedValue, E newValue) {
        // Matches by identity (==), not equals, so an equal but distinct object does not trigger
        // the swap.
        if (mValue == expectedValue) {
            mValue = newValue;
            return true;
        }
        return false;
    }

    /**
     * @return the real value if not-null, otherwise the default value.
     */
    @Nonnull
    public E onNull(@Nonnull E defaultValue) {
        return mValue != null ? mValue : defaultValue;
    }
}
