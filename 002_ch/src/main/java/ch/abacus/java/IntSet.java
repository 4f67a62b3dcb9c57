package ch.abacus.java;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.io.ByteArrayOutputStream;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;
import java.util.Random;
import java.util.function.IntConsumer;
import java.util.function.IntPredicate;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Sorted Set to hold int values. IntSet is suited to store many small sets of int's.
 */
@Reviewed("CR-ATK-186")
public class IntSet implements Cloneable,Emptyable {
	/**
	 * Built from an empty set, so mSet stays null; the immutable view makes every mutator throw.
	 */
	public static final IntSet EMPTY = new IntSet().asImmutable();
	/**
	 * Sorted strictly ascending in slots 0..mCount-1; slots past mCount are spare capacity. Null
	 * when nothing was ever added or after clear().
	 */
	private int[] mSet;
	private int mCount;

	public IntSet(final int... _Values) {
		if( _Values != null ) {
			for( final int item : _Values ) {
				add( item );
			}
		}

	}

	/**
	 * Shares the array reference and takes the count as of now; used by asImmutable().
	 */
	IntSet(final IntSet _IntSet) {
		mSet = _IntSet.mSet;
		mCount = _IntSet.mCount;
	}

	public int[] getSet() {
		int[] newSet = new int[mCount];
		if( mCount > 0 ) {
			System.arraycopy( mSet, 0, newSet, 0, mCount );
		}
		return newSet;
	}

	/**
	 * Lower level method to get array of int values from the IntSet into a method provided array
	 * of ints. This function does only copy the internal values into the given area, it won't create or expand
	 * destination array.
	 *
	 * @param _Destination
	 * @param _Position
	 */
	public void getValues(final int[] _Destination, final int _Position) {
		if( mCount > 0 ) {
			System.arraycopy( mSet, 0, _Destination, _Position, mCount );
		}
	}

	public int size() {
		return mCount;
	}

	/**
	 * Gets an int at a given index in this set. The index of first element is 0. If the index is
	 * out of range (index &lt; 0 or index &gt;= size()) an ArrayIndexOutOfBoundsException is thrown.
	 *
	 * @param _Index
	 * @return The int value
	 */
	public int getByIndex(final int _Index) {
		if( _Index < 0 || _Index >= mCount ) {
			throw new ArrayIndexOutOfBoundsException( _Index );
		}
		return mSet[_Index];
	}

	/**
	 * Checks whether an int value is in the set.
	 *
	 * @param value
	 * @return
	 */
	public boolean contains(final int value) {
		return find( value ) >= 0;
	}

	/**
	 * This hook-method allow to intercept the calculation of midddle point where to start
	 * searching for int value.
	 *
	 * @param _Value
	 * @return
	 */
	protected int startFindValue(final int _Value) {
		// the value itself is used as the first index to probe
		return _Value;
	}

	/**
	 * Binary search. Returns the index of value, or -(insertion point + 1) when absent, e.g. -1
	 * for an empty set. The first probe is startFindValue(value), which hits directly when values
	 * equal their indices, as in {0,1,2,...}.
	 */
	protected int find(final int value) {
		int mid, cmp;
		if( mSet == null ) {
			return -1;
		}
		int minIndex = 0;
		int maxIndex = mCount - 1;
		if( minIndex <= maxIndex ) {
			mid = startFindValue( value );
			// check maxed-out mid case:
			if( mid == mCount + 1 && mid == mSet[maxIndex] + 1 ) {
				return -mid;
			}
			// A first probe outside the occupied range falls back to the plain midpoint. ">>>"
			// keeps minIndex + maxIndex from turning negative.
			if( mid > maxIndex || mid < minIndex ) {
				mid = minIndex + maxIndex >>> 1;
			}
			cmp = mSet[mid];

			if( cmp < value ) {
				minIndex = mid + 1;
			} else if( cmp > value ) {
				maxIndex = mid - 1;
			} else {
				return mid;
			}

			while( minIndex <= maxIndex ) {
				mid = minIndex + maxIndex >>> 1;
				cmp = mSet[mid];

				if( cmp < value ) {
					minIndex = mid + 1;
				} else if( cmp > value ) {
					maxIndex = mid - 1;
				} else {
					return mid;
				}
			}
		}
		return -(minIndex + 1);
	}

	/**
	 * Adds an int to the set. If the set has the value, the set is unchanged.
	 *
	 * @param value this argument is required.
	 */
	public void add(final int value) {
		int index = find( value );
		if( index < 0 ) {
			_insert( -(index + 1), value );
		}
	}

	/**
	 * Adds an array of int values to the set.
	 *
	 * @param values This argument is required.
	 */
	public void add(final int... values) {
		if( values != null ) {
			for( final int v : values ) {
				add( v );
			}
		}
	}

	/**
	 * Removes all elements from the set.
	 */
	public void clear() {
		mCount = 0;
		mSet = null;
	}

	/**
	 * Sets the internal array to the provided capacity. A requested capacity below the
	 * current size is ignored.
	 *
	 * @param _Capacity
	 */
	public void setCapacity(final int _Capacity) {
		// "&&" binds tighter than "||": with no array, any capacity is allocated; otherwise only a
		// different capacity of at least mCount. An array of length 0 is grown to 4 by grow().
		if( mSet == null || _Capacity != mSet.length && _Capacity >= mCount ) {
			int[] oldSet = mSet;
			mSet = new int[_Capacity];
			if( oldSet != null && oldSet.length > 0 ) {
				System.arraycopy( oldSet, 0, mSet, 0, mCount );
			}
		}
	}

	/**
	 * Trims the capacity of the IntSet to its current size.
	 */
	public void trimToSize() {
		setCapacity( mCount );
	}

	/**
	 * Removing an int from the set. If the set doesn't contain the value, the set is unchanged.
	 *
	 * @param value
	 * @return
	 */
	public boolean remove(final int value) {
		int index = find( value );
		if( index >= 0 ) {
			_remove( index );
			return true;
		}
		return false;
	}

	/**
	 * Removes the value at a index position. If the index is out of range (index &lt; 0 or
	 * index &gt;= size()) an ArrayIndexOutOfBoundsException is thrown.
	 *
	 * @param index the position to remove the int value
	 */
	public void removeByIndex(final int index) {
		if( index < 0 || index >= mCount ) {
			throw new ArrayIndexOutOfBoundsException( index );
		}
		_remove( index );
	}

	/**
	 * Inserts an int at a specefic index to the set. If the index out of range (index &lt; 0 or
	 * index &gt; size()) an ArrayIndexOutOfBoundsException is thrown.
	 *
	 * @param _Index the position to insert the int value
	 * @param _Value this argument is required
	 */
	protected void insertByIndex(final int _Index, final int _Value) {
		if( _Index < 0 || _Index > mCount ) {
			throw new ArrayIndexOutOfBoundsException( _Index );
		}
		_insert( _Index, _Value );
	}

	/**
	 * Capacity runs 4, 8, 16, ... A null or zero-length array restarts at 4.
	 */
	private static int[] grow(final int[] intArray) {
		return (intArray == null || intArray.length == 0) ? new int[4] : new int[intArray.length * 2];
	}

	/**
	 * Halving stops at 4; a length-4 array becomes null, which _remove only reaches when the set
	 * holds at most one element.
	 */
	private static int[] shrink(final int[] intArray) {
		return intArray.length == 4 ? null : new int[intArray.length / 2];
	}

	/**
	 * index must be the sorted insertion point (0..mCount), or ordering breaks. When no growth is
	 * needed, shifting happens inside the same array; System.arraycopy handles the overlap.
	 */
	private void _insert(final int index, final int value) {
		int[] result = mSet;
		if( mSet == null || mCount >= mSet.length ) {
			result = grow( mSet );
		}
		if( mSet != null ) {
			if( index == 0 ) {
				// Prepend the element:
				System.arraycopy( mSet, 0, result, 1, mCount );
			} else if( index == mCount ) {
				// Append the element:
				if( mSet != result ) {
					System.arraycopy( mSet, 0, result, 0, mCount );
				}
			} else {
				// Insert the element:
				if( mSet != result ) {
					System.arraycopy( mSet, 0, result, 0, index );
				}
				System.arraycopy( mSet, index, result, index + 1, mCount - index );
			}
		}
		result[index] = value;
		mCount++;
		mSet = result;
	}

	private void _remove(final int index) {
		if( mSet == null ) {
			return;
		}
		int[] result = mSet;
		// Halves only when the count falls to a third of the length, e.g. length 12 with 4
		// elements becomes 6. Alternating add/remove near a boundary then doesn't reallocate every
		// time.
		if( mCount <= mSet.length / 3 ) {
			result = shrink( mSet );
		}
		if( result != null ) {
			if( index == 0 ) {
				// Remove at the beginning:
				System.arraycopy( mSet, 1, result, 0, mCount - 1 );
			} else if( index == mCount ) {
				// Remove at the end:
				if( mSet != result ) {
					System.arraycopy( mSet, 0, result, 0, mCount - 1 );
				}
			} else {
				// Remove in the midle:
				if( mSet != result ) {
					System.arraycopy( mSet, 0, result, 0, index );
				}
				System.arraycopy( mSet, index + 1, result, index, mCount - index - 1 );
			}
		}
		// The count drops even when the array becomes null, so an emptied set ends with mCount 0
		// and mSet null.
		mCount--;
		mSet = result;
	}

	/**
	 * Returns a string representation for this set, enclosed in {@code [} and {@code ]}.
	 * Set elements get separated by {@code ,} delimited.
	 */
	@Override
	public String toString() {
		return toString( "[", ",", "]" );
	}

	/**
	 * Returns a string representation for this set utilizing the providing {@code Prefix},
	 * {@code Separator}, and {@code Postfix.}
	 *
	 * @param _Prefix    Sequence placed at start of representation
	 * @param _Separator Sequence between elements
	 * @param _Postfix   Sequence placed at end of representation
	 */
	public String toString(@Nullable String _Prefix, @Nullable String _Separator, @Nullable String _Postfix) {
		if( _Prefix == null ) {
			_Prefix = "";
		}
		if( _Separator == null ) {
			_Separator = "";
		}
		if( _Postfix == null ) {
			_Postfix = "";
		}

		if( mCount == 0 ) {
			return _Prefix + _Postfix;
		}
		StringBuilder sb = new StringBuilder( _Prefix );
		for( int i = 0; i < mCount; i++ ) {
			if( i > 0 ) {
				sb.append( _Separator );
			}
			sb.append( mSet[i] );
		}
		sb.append( _Postfix );
		return sb.toString();
	}

	/**
	 * testing
	 */
	public static void main(final String[] args) {
		Random r = new Random();
		IntSet s = new IntSet();
		long lc = 0;
		long startTime = System.currentTimeMillis();
		long time = startTime;
		while( (time - startTime) < 5 * 60 * 1000 ) {
			for( int i = 0; i < 100; i++ ) {
				int v = r.nextInt();
				if( Math.random() < 0.5 ) {
					s.add( v );
				} else {
					s.remove( v );
				}
			}
			for( int i = 1; i < s.mCount; i++ ) {
				if( s.mSet[i] <= s.mSet[i - 1] ) {
					System.out.println( "!!! ERROR at " + i + " !!!" );
					System.out.println( lc + " checks made: " + s );
				}
			}
			lc++;
			if( lc % 1000 == 0 ) {
				System.out.println( lc + " checks made (" + (System.currentTimeMillis() - time) + "ms)" );
				time = System.currentTimeMillis();
			}
		}
	}

	@Override
	public IntSet clone() {
		try {
			IntSet result = (IntSet) super.clone();
			// super.clone() copies only the array reference, so the array is cloned separately.
			result.mSet = ArrayUtil.clone( result.mSet );
			return result;
		} catch( CloneNotSupportedException e ) {
			throw ExceptionUtil.toUnchecked( e );
		}
	}

	/**
	 * Compares only the first mCount slots, so spare capacity never affects equality.
	 */
	private boolean equals(final IntSet o) {
		if( mCount != o.mCount ) {
			return false;
		}
		for( int i = 0; i < mCount; i++ ) {
			if( mSet[i] != o.mSet[i] ) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = mCount > 0 ? Arrays.hashCode( Arrays.copyOf( mSet, mCount ) ) : 0;
		result = 31 * result + mCount;
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof IntSet && equals( (IntSet) obj );
	}

	/**
	 * From a set of int values an array of ints. If the set is empty, an empty array is returned.
	 *
	 * @return Array of int values present in the set.
	 */
	public int[] toArray() {
		// An emptied set with a non-null array gets a new zero-length array instead of this shared
		// constant.
		if( mSet == null ) {
			return ArrayUtil.EMPTY_INT_ARRAY;
		}
		int[] result = new int[mCount];
		System.arraycopy( mSet, 0, result, 0, mCount );
		return result;
	}

	/**
	 * Returns the value of the last element, or {@code _DefaultValue} if empty.
	 *
	 * @param _DefaultValue
	 * @return
	 */
	public int last(final int _DefaultValue) {
		if( mCount == 0 ) {
			return _DefaultValue;
		}
		return mSet[mCount - 1];
	}

	/**
	 * Returns the value of the first element, or {@code _DefaultValue} if empty.
	 *
	 * @param _DefaultValue
	 * @return
	 */
	public int first(final int _DefaultValue) {
		if( mCount == 0 ) {
			return _DefaultValue;
		}
		return mSet[0];
	}

	/**
	 * Returns integer which is not present in this set.
	 *
	 * @param _StartValue Where to start search for the value.
	 * @return free value &gt;= startValue
	 */
	public int findGap(int _StartValue) {
		// a negative position means the start value is not in the set
		int pos = find( _StartValue );
		if( pos < 0 ) {
			return _StartValue;
		}
		do {
			pos++;
			_StartValue++;
		} while( pos < mCount && _StartValue == mSet[pos] );
		return _StartValue;
	}

	/**
	 * This will create a view of this IntSet that all Mutation methods will throw UnsupportedOperationException.
	 *
	 * @return
	 */
	public IntSet asImmutable() {
		// Only the mutators shown here are blocked; the view reads the array shared by the
		// constructor.
		return new IntSet( IntSet.this ) {
			@Override
			public void add(final int value) {
				throw new UnsupportedOperationException( "not allowed on immutable set" );
			}

			@Override
			public void add(final int... values) {
				throw new UnsupportedOperationException( "not allowed on immutable set" );
			}

			@Override
			public void clear() {
				throw new UnsupportedOperationException( "not allowed on immutable set" );
			}

			@Override
			public void setCapacity(final int _Capacity) {
				throw new UnsupportedOperationException( "not allowed on immutable set" );
			}

			@Override
			public boolean remove(final int value) {
				throw new UnsupportedOperationException( "not allowed on immutable set" );
			}

			@Override
			public void removeByIndex(final int index) {
				throw new UnsupportedOperationException( "not allowed on immutable set" );
			}

			@Override
			protected void insertByIndex(final int _Index, final int _Value) {
				throw new UnsupportedOperationException( "not allowed on immutable set" );
			}
		};
	}

	/**
	 * Copies from the first element and returns how many ints were copied: min(length, size(),
	 * room after offset). Destination length 5, offset 3, size 4, length 10 copies 2.
	 */
	public int copyTo(@Nonnull final int[] destinationArray, final int offset, int length) {
		if( offset < 0 || length < 0 ) {
			throw new IllegalArgumentException();
		}

		if( offset >= destinationArray.length || length == 0 || mCount <= 0 ) {
			return 0;
		}

		length = IntUtil.min( length, mCount, destinationArray.length - offset );

		if( length <= 0 ) {
			return 0;
		}

		System.arraycopy( mSet, 0, destinationArray, offset, length );

		return length;
	}

	@Override
	public boolean isEmpty() {
		return mCount == 0;
	}

	/**
	 * Write the elements of this set into data output stream.
	 *
	 * @param dout Output stream to write to
	 * @throws IOException If an I/O Error occurs
	 */
	public void write(final DataOutputStream dout) throws IOException {
		dout.writeInt( mCount );
		for( int i = 0; i < mCount; i++ ) {
			dout.writeInt( mSet[i] );
		}
	}

	/**
	 * Creating a byte array return its elements in binary format. This shall be used
	 * to save the set into a byte[] column
	 *
	 * @return Byte array which holds this IntSet.
	 */
	public byte[] toBytes() {
		// Four bytes for the count plus four per element, e.g. 3 elements give 16 bytes.
		ByteArrayOutputStream bout = new ByteArrayOutputStream( (mCount + 1) * 4 );
		bout.writeInt( mCount );
		for( int i = 0; i < mCount; i++ ) {
			bout.writeInt( mSet[i] );
		}
		return bout.toByteArray();
	}

	/**
	 * Creates IntSet from a String representation
	 *
	 * @param ints String representation as returned from toString()
	 * @return IntSet
	 */
	@Nonnull
	public static IntSet fromString(@Nullable String ints) {
		IntSet result = new IntSet();

		String trimmedInts;
		if ( StringUtil.is( ints ) ) {
			trimmedInts = ints.trim();
			trimmedInts = StringUtil.leftTrim( trimmedInts, '[' );
			trimmedInts = StringUtil.rightTrim( trimmedInts, ']' );

			String currentInt;
			for ( String s : StringUtil.split( trimmedInts, ',' ) ) {
				currentInt = s.trim();
				if ( StringUtil.isInt( currentInt ) ) {
					result.add( StringUtil.parseInt( currentInt, -1 ) );
				}
			}
		}
		return result;
	}

	public boolean removeIf(final IntPredicate filter) {
		Objects.requireNonNull( filter );
		boolean removed = false;
		// Walks backwards, so removing at i never shifts the elements still to be tested.
		for( int i = mCount - 1; i >= 0 ; i-- ) {
			if( filter.test( mSet[i] ) ) {
				removeByIndex( i );
				removed = true;
			}
		}
		return removed;
	}

	public void addAll(@Nullable final IntSet intSet) {
		if( intSet != null ) {
			for( int i = 0; i < intSet.size(); i++ ) {
				add( intSet.getByIndex( i ) );
			}
		}
	}

	public void forEach(@Nullable final IntConsumer consumer) {
		if( consumer != null ) {
			for( int i = 0; i < size(); i++ ) {
				consumer.accept( getByIndex( i ) );
			}
		}
	}

	public void forEachReverse(@Nullable final IntConsumer consumer) {
		if( consumer != null ) {
			for( int i = size() - 1; i >= 0; i-- ) {
				consumer.accept( getByIndex( i ) );
			}
		}
	}

	public static IntSet of(final int... values) {
		return new IntSet( values ).asImmutable();
	}


	public static IntSet of(final IntRange... ranges) {
		IntSet result = new IntSet();
		if( ranges != null ) {
			for ( IntRange ir : ranges ) {
				ir.forEach( result::add );
			}
		}
		return result;
	}

	/**
	 * An empty set yields 0.
	 */
	public int max() {
		return last( 0 );
	}
}
