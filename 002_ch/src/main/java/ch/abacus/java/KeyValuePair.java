/*
 * Immutable key/value holder whose natural order follows the key alone, while equality and hash
 * code cover both key and value, so two pairs can compare as 0 yet not be equal.
 */
package ch.abacus.java;

import javax.annotation.Nonnull;

/**
 * Key/value class for key based stuff like comparing
 *
 * @param <K> any key with comparable.
 * @param <V> any value
 */
public final class KeyValuePair<K extends Comparable<K>, V> implements Comparable<KeyValuePair<K,V>>, KeyValueInterface<K,V> {

	private final K mKey;
	private final V mValue;

	public KeyValuePair(@Nonnull final K _Key, final V _Value) {
		mKey = _Key;
		mValue = _Value;
	}

	// creates a pair with a null value
	public KeyValuePair(@Nonnull final K _Key) {
		mKey = _Key;
		mValue = null;
	}

	@Nonnull
	@Override
	public K getKey() {
		return mKey;
	}

	@Override
	public V getValue() {
		return mValue;
	}

	public boolean isNullValue() {
		return mValue == null;
	}

	/**
	 * Builds a new pair only when ObjectUtil.equals reports a different value, and otherwise
	 * returns this same instance, so a caller can test identity to see whether anything changed.
	 */
	public KeyValuePair<K,V> updateValue(final V _Value) {
		return !ObjectUtil.equals( mValue, _Value ) ? new KeyValuePair<>( mKey, _Value ) : this;
	}

	@Override
	public boolean equals(final Object o) {
		if( this == o ) {
			return true;
		}
		if( o == null || getClass() != o.getClass() ) {
			return false;
		}

		KeyValuePair<?,?> that = (KeyValuePair<?,?>) o;

		if( mKey != null ? !mKey.equals( that.mKey ) : that.mKey != null ) {
			return false;
		}
		return mValue != null ? mValue.equals( that.mValue ) : that.mValue == null;

	}

	@Override
	public int hashCode() {
		int result = mKey != null ? mKey.hashCode() : 0;
		result = 31 * result + (mValue != null ? mValue.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return mKey + "=" + mValue;
	}

	@Override
	public int compareTo(final KeyValuePair<K,V> o) {
		// Relies on a non-null key, as the constructors' @Nonnull contract requires.
		return mKey.compareTo( o.getKey() );
	}
}
