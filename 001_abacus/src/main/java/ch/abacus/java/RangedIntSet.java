/*
 * Keeps a set of non-negative ints as a sorted int array in which a positive entry is a single
 * value or the start of a range, and a negative entry right after a start is that range's
 * inclusive end, negated. Lookups go through find, which returns the matching index or minus the
 * insertion point minus one over absolute entry values, using a Finder cached in mFinder and
 * dropped when the entries change. addValue, removeValue and addRange edit the array in place
 * through _insert, _insertGap and _remove, joining touching neighbours into one range.
 * removeRange, and, remove and inverted instead work with complements up to Integer.MAX_VALUE. The
 * encoded array is also the binary form: write emits the count and entries as ints and create
 * reads them back, while asImmutable wraps a copy in a subclass whose public mutators throw.
 */
package ch.abacus.java;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.java.io.ByteArrayInputStream;
import ch.abacus.java.io.ByteArrayOutputStream;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A set which stores non-negative values.<p>
 * storage is efficient if consecutive values are added in ascending order, duplicates don't get precessed at all.
 * 
 * <p>
 * Values which immediately follow another value are not added to the set but represented as a range.
 * The set is stored internally as a sorted integer array.<br>
 * Negative values represent the end of a range.<br>
 * example elements: {@code 1,2,3} gets internally {@code 1,-3}
 *                   the array acts as a value cursor, 4 will be mapped to {@code 1,-4} etc...<p>
 *
 * Restrictions:<br>
 * negative values/bits are not supported<p>
 *
 * General properties:<br>
 * single value storage: 1<br>
 * contiguous values storage: 1<br>
 * contains: log2 n
 */
@Reviewed("CR-ATK-186")
public class RangedIntSet implements Cloneable, Emptyable {
	/**
	 * Search strategy behind find: maps a value to its entry index, or to minus the insertion
	 * point minus one, comparing against the absolute values of the entries.
	 */
	interface Finder {
		int find(int value);
	}

	/**
	 * Shared immutable empty set; once initialised, asImmutable hands back this very instance for
	 * any empty set.
	 */
	public static final RangedIntSet EMPTY;
	public static final RangedIntSet FULL;
	static {
		// EMPTY must be built first: while it is still null, asImmutable cannot return it and so
		// creates the immutable empty instance itself.
		EMPTY = new RangedIntSet().asImmutable();
		// FULL holds the single entry pair 0, -Integer.MAX_VALUE, covering every value the set can
		// store.
		FULL = range(0, Integer.MAX_VALUE).asImmutable();
	}

	/**
	 * Encoded entries; only the first mCount slots are meaningful, slots beyond them hold stale
	 * values, and the array is null after clear.
	 */
	private int[]  mSet;
	private int    mCount;
	/**
	 * Cached search lambda chosen by getFinder for the current mCount; its lambdas read mSet
	 * through this instance, so it is dropped whenever the entry count changes.
	 */
	private Finder mFinder;

	/**
	 * Instances come from the static factories, range, clone, create or asImmutable.
	 */
	private RangedIntSet() {

	}

	public boolean contains(int value) {
		if (value < 0) {
			return false;
		}
		int index = find(value);
		if (index >= 0) {
			return true;
		}
		// A miss can still lie inside a range, because the insertion point then lands on that
		// range's negative end entry. E.g. entries 1,-5 and value 3 give find -2, index 1, and
		// mSet[1] is -5, so 3 is contained.
		index = -(index + 1);
		return (index < mCount) && (mSet[index] < 0);
	}

	/**
	 * Standard binary search over the absolute entry values, so a range end compares by the value
	 * it stands for; the first probe is unrolled before the loop but takes the same steps. An
	 * empty set gives -1.
	 */
	private int findBinary(int value) {
		int low = 0;
		int high = mCount - 1;

		if (low <= high) { // optimized part
			int mid = (low + high) >>> 1;
			int midVal = Math.abs(mSet[mid]);

			if (midVal < value) {
				low = mid + 1;
			} else if (midVal > value) {
				high = mid - 1;
			} else {
				return mid;// optimized
			}
			// standard loop
			while (low <= high) {
				mid = (low + high) >>> 1;
				midVal = Math.abs(mSet[mid]);

				if (midVal < value) {
					low = mid + 1;
				} else if (midVal > value) {
					high = mid - 1;
				} else {
					return mid; // key found
				}
			}
		}
		return -(low + 1); // key not found.
	}

	/**
	 * Searches the specified array for the specified object value using the binary search algorithm. The array must be sorted into ascending order prior to making
	 * this call. If it is not sorted, the results are undefined. If the array contains multiple elements equal to the specified int, there is no guarantee which one
	 * will be found.
	 * 
	 * @param value
	 *            the value to be searched for
	 * @return index of the search key, if it is contained in the array; otherwise, (-(insertion point) - 1). The insertion point is defined as the point at which
	 *         the key would be inserted into the array: the index of the first element greater than the key, or a.length if all elements in the array are less than
	 *         the specified key. Note that this guarantees that the return value will be >= 0 if and only if the key is found.
	 */
	int find(int value) {
		return getFinder().find(value);
	}

	/**
	 * Builds the search lambda for the current count and caches it until the count changes: with
	 * no entries every value gets insertion point 0, with one entry the value is compared with it
	 * directly, and the lambda finally returned for larger counts is the findBinary reference
	 * assigned after the switch.
	 */
	@Nonnull
	private Finder getFinder() {
		if (mFinder != null) {
			return mFinder;
		}
		switch (mCount) {
		case 0:
			// empty range
			return mFinder = (value -> { return -1; });
		case 1:
			// single value
			return mFinder = (value -> {
				// With one entry: below it means insertion point 0 (-1), above it insertion point
				// 1 (-2), equal means index 0.
				return value < mSet[0] ? -1 : value > mSet[0] ? -2 : 0;
			});
		case 2:
			// range or two values
			if (mSet[1] < 0) {
				mFinder = (value -> {
					return value < mSet[0] ? -1 : value > -mSet[1] ? -3 : value == -mSet[1] ? 1 : value == mSet[0] ? 0 : -2;
				});
				break;
			} else {
				// two values
				mFinder = (value -> {
					return value < mSet[0] ? -1 : value > mSet[1] ? -3 : value == mSet[1] ? 1 : value == mSet[0] ? 0 : -2;
				});
				break;
			}
		default:
			// array binary search
			break;
		}
		return mFinder = (this::findBinary);
	}

	/**
	 * True when the entry at index is followed by a negative entry, so it starts a range; indexes
	 * outside the live entries give false.
	 */
	private boolean isRangeStart(int index) {
		return (index < (mCount - 1)) && (index >= 0) && (mSet[index + 1] < 0);
	}

	/**
	 * True when the entry at index is a negated range end; indexes outside 0..mCount-1 give false.
	 */
	private boolean isRangeEnd(int index) {
		return (index < mCount) && (index >= 0) && (mSet[index] < 0);
	}

	/**
	 * True when the entry just before insertion point index has absolute value value - 1, so value
	 * directly extends that single value or range end; index 0 has no predecessor.
	 */
	private boolean needsMergeBack(int index, int value) {
		if (index < 1) {
			return false;
		}
		index--;
		return (index < mCount) && (Math.abs(mSet[index]) == (value - 1));
	}

	/**
	 * True when the entry at index is exactly value + 1, a single value or range start that value
	 * directly precedes.
	 */
	private boolean needsMergeForward(int index, int value) {
		return (index >= 0) && (index < mCount) && (mSet[index] == (value + 1));
	}

	/**
	 * Returns true only when value was not yet in the set; negative values throw.
	 */
	public boolean addValue(int value) {
		if (value < 0) {
			throw new IllegalArgumentException("Negative values are not allowed");
		}

		int index = find(value);

		// index becomes the insertion point; landing on a negative entry means value lies strictly
		// inside that range and is already present.
		if (index < 0) {
			index = -(index + 1);

			// not found inside a range

			if (isRangeEnd(index)) {
				return false;
			}
			try {
				// value touches the entry before it; the nested cases decide which entries to
				// merge, drop or rewrite.
				if (needsMergeBack(index, value)) {
					// value fills a one-wide gap between both neighbours. E.g. 1,-3,5,-7 plus 4:
					// index 2, both neighbours touch, 5 starts a range and -3 ends one, so the two
					// entries from index 1 go and 1,-7 remains.
					if (needsMergeForward(index, value)) {
						// perfect fit, close the gap
						if (isRangeStart(index)) {
							if (isRangeEnd(index - 1)) {
								_remove(index - 1, 2);
							} else {
								// The previous entry is a single: dropping the next range start
								// makes the single the start, e.g. 3,5,-7 plus 4 becomes 3,-7.
								_remove(index);
							}
						} else {
							// The next entry is a single: negating it turns it into the end, e.g.
							// 3,5 plus 4 becomes 3,-5; a previous range end is then redundant and
							// removed, so 1,-3,5 plus 4 becomes 1,-5.
							mSet[index] = -mSet[index];
							if (isRangeEnd(index - 1)) {
								_remove(index - 1);
							}
						}
					} else {
						// Only the back neighbour touches: a range end moves up to value, e.g.
						// 1,-3 plus 4 gives 1,-4, while a single gets value as its negated end, 3
						// plus 4 gives 3,-4.
						if (isRangeEnd(index - 1)) {
							mSet[index - 1] = -value;
						} else {
							_insert(index, -value);
						}
					}
				} else if (needsMergeForward(index, value)) {
					// Only the next entry touches: a range start is lowered to value; a single
					// gets value inserted before it and is then negated into the end, e.g. 5 plus
					// 4 becomes 4,-5.
					if (isRangeStart(index)) {
						mSet[index] = value;
					} else {
						_insert(index, value);
						mSet[index + 1] = -mSet[index + 1];
					}
				} else {
					// No neighbour touches, so value is stored as a new single entry.
					_insert(index, value);
				}
				return true;
			} finally {
				// Discards the cached finder after the edits above, even if one of them throws.
				mFinder = null;
			}
		} else {
			// been there, done that.
			return false;
		}
	}

	/**
	 * Bounds are inclusive and swapped when reversed; negative bounds throw.
	 */
	public RangedIntSet removeRange(int from, int to) {
		if ((from < 0) || (to < 0)) {
			throw new IllegalArgumentException("Negative values are not allowed");
		}

		if (from > to) {
			int swap = from;
			from = to;
			to = swap;
		}

		// A one-value range is a plain removeValue.
		if (((to - from) == 0)) {
			removeValue(from);
		} else {
			// Removal is done with complements: the complement up to Integer.MAX_VALUE gains
			// from..to and is inverted again. E.g. 0,-9 minus 3..5: the complement is
			// 10,-2147483647, adding 3..5 gives 3,-5,10,-2147483647, and inverting that gives
			// 0,-2,6,-9.
			RangedIntSet res = inverted(Integer.MAX_VALUE);
			res.addRange(from, to);
			res = res.inverted(Integer.MAX_VALUE);
			// The rebuilt array is adopted as this set's storage.
			mCount = res.mCount;
			mSet = res.mSet;
			mFinder = null;
		}

		return this;
	}

	/**
	 * adds all values from and including {@code from} to and including {@code to}
	 */
	public RangedIntSet addRange(int from, int to) {
		if ((from < 0) || (to < 0)) {
			throw new IllegalArgumentException("Negative values are not allowed");
		}

		if (from > to) {
			int swap = from;
			from = to;
			to = swap;
		}

		if (((to - from) == 0)) {
			addValue(from);
			return this;
		}

		// fromPos and toPos tell whether each bound is itself stored (non-negative), and fromIndex
		// and toIndex hold that entry's index or the insertion point; the branches below choose
		// the edit from these and from which neighbours from and to touch.
		int fromPos = find(from), fromIndex = absoluteIndex(fromPos);
		int toPos = find(to), toIndex = absoluteIndex(toPos);

		// from is at or before the first entry and to is past the last, so the whole array is
		// replaced; this is also how an empty set gets its first range.
		if ((fromIndex == 0) && (toIndex >= mCount)) {
			// the new range covers everything
			mSet = new int[] { from, -to };
			setCount(2);
			return this;
		} else if (fromPos < 0) {
			// from directly follows the previous entry, so the new range joins on to it.
			if (needsMergeBack(fromIndex, from)) {
				// to also directly precedes the next entry, so everything from the previous entry
				// to the next merges into one range. E.g. 1,8,-9 plus 2..7: both neighbours touch,
				// 8 starts a range, and removing index 1 leaves 1,-9.
				if (needsMergeForward(toIndex, to)) {
					// When the previous entry is a single it stays as the merged range's start;
					// otherwise the other branch also removes the previous range end.
					if (!isRangeEnd(fromIndex - 1)) {
						if (isRangeStart(toIndex) || isRangeEnd(toIndex)) {
							_remove(fromIndex, toIndex - fromIndex + 1);
						} else {
							// A single next entry is negated into the merged range's end and only
							// the entries before it are removed, e.g. 1,8 plus 2..7 becomes 1,-8.
							mSet[toIndex] = -Math.abs(mSet[toIndex]);
							_remove(fromIndex, toIndex - fromIndex);
						}
					} else {
						if (isRangeStart(toIndex) || isRangeEnd(toIndex)) {
							_remove(fromIndex - 1, toIndex - fromIndex + 2);
						} else {
							mSet[toIndex] = -Math.abs(mSet[toIndex]);
							_remove(fromIndex - 1, toIndex - fromIndex + 1);
						}
					}
				} else {
					// Only from touches. Since to is above from, toIndex here equals fromIndex:
					// from and to share a gap, or to hits the entry at fromIndex.
					if (toIndex <= fromIndex) {
						if (isRangeEnd(fromIndex - 1)) {
							if (isRangeStart(toIndex)) {
								if (toPos < 0) {
									// The previous range end is pushed up to to, e.g. 0,-1,10,-12
									// plus 2..5 gives 0,-5,10,-12.
									mSet[toIndex - 1] = -to;
								} else {
									// to equals the next range's start, so the previous end and
									// that start both go: 0,-1,10,-12 plus 2..10 gives 0,-12.
									_remove(fromIndex - 1, toIndex - (fromIndex - 2));
								}
							} else {
								if (toPos >= 0) {
									mSet[toIndex] = -to;
									_remove(fromIndex - 1, toIndex - (fromIndex - 1));
								} else {
									mSet[fromIndex - 1] = -to;
								}
							}
						} else {
							if (toIndex == mCount) {
								// After a single with nothing following, -to is inserted behind
								// the single, e.g. 1 plus 2..5 gives 1,-5.
								_insert(fromIndex, -to);
							} else {
								if (isRangeStart(toIndex)) {
									if (toPos < 0) {
										_insert(fromIndex, -to);
									} else {
										_remove(toIndex);
									}
								} else {
									if (toPos >= 0) {
										mSet[toIndex] = -Math.abs(mSet[toIndex]);
									} else {
										if ((toIndex == fromIndex) && !isRangeEnd(fromIndex)) {
											_insert(toIndex, -to);
										}
									}
								}
							}
						}
					} else {
						// to lies beyond later entries, which the new range swallows; the cases
						// differ by whether the previous entry is a range end and by what kind of
						// entry toIndex holds.
						if (isRangeEnd(fromIndex - 1)) {
							if (isRangeEnd(toIndex)) {
								_remove(fromIndex - 1, toIndex - (fromIndex - 1));
							} else {
								if (toIndex == mCount) {
									mSet[toIndex - 1] = -to;
									_remove(fromIndex - 1, toIndex - (fromIndex));
								} else {
									if (toPos < 0) {
										mSet[toIndex - 1] = -to;
										_remove(fromIndex - 1, toIndex - (fromIndex));
									} else {
										if (toPos < 0) {
											mSet[toIndex] = -to;
											_remove(fromIndex - 1, toIndex - (fromIndex - 1));
										} else if (isRangeStart(toIndex)) {
											_remove(fromIndex - 1, toIndex - (fromIndex - 2));
										} else { // single
											mSet[toIndex] = -to;
											_remove(fromIndex - 1, toIndex - (fromIndex - 1));
										}
									}
								}
							}
						} else {
							if (isRangeEnd(toIndex)) {
								_remove(fromIndex, toIndex - fromIndex);
							} else if (toPos < 0) {
								mSet[toIndex - 1] = -to;
								_remove(fromIndex, toIndex - (fromIndex + 1));
							} else {
								if (isRangeStart(toIndex)) {
									_remove(fromIndex, toIndex - (fromIndex - 1));
								} else { // single
									mSet[toIndex] = -to;
									_remove(fromIndex, toIndex - (fromIndex));
								}
							}
						}
					}
				}
			} else {
				// from touches nothing before it but to directly precedes the next entry, which
				// becomes part of the new range.
				if (needsMergeForward(toIndex, to)) {
					if (toIndex <= fromIndex) {
						if (isRangeStart(fromIndex)) {
							// e.g. 10,-12 plus 5..9 lowers the start to give 5,-12; a single 10 is
							// instead negated and 5 inserted before it, giving 5,-10.
							mSet[fromIndex] = from;
						} else {
							mSet[fromIndex] = -Math.abs(mSet[fromIndex]);
							_insert(fromIndex, from);
						}
					} else {
						if (isRangeStart(toIndex)) {
							if (isRangeEnd(fromIndex)) {
								_remove(fromIndex, toIndex - (fromIndex - 1));
							} else {
								mSet[fromIndex] = from;
								_remove(fromIndex + 1, toIndex - (fromIndex));
							}
						} else {
							if (isRangeEnd(fromIndex)) {
								if (!isRangeEnd(toIndex)) {
									mSet[toIndex] = -Math.abs(mSet[toIndex]);
								}
								_remove(fromIndex, toIndex - (fromIndex));
							} else { // single
								mSet[fromIndex] = from;
								if (!isRangeEnd(toIndex)) {
									mSet[toIndex] = -Math.abs(mSet[toIndex]);
								}
								_remove(fromIndex + 1, toIndex - (fromIndex + 1));
							}
						}
					}
				} else {
					// Neither bound touches a neighbour.
					if (fromIndex == toIndex) {
						// from and to are in the same gap; if that gap is inside a range the
						// values are already present and nothing changes.
						if (!isRangeEnd(fromIndex)) {
							if (isRangeStart(toIndex)) {
								// e.g. 10,-12 plus 2..5 opens two slots at index 0 and gives
								// 2,-5,10,-12.
								if (toPos < 0) {
									// single handling
									_insertGap(fromIndex, 2);
									mSet[fromIndex] = from;
									mSet[fromIndex + 1] = -to;
								} else {
									// to equals the next range start, so lowering that start to
									// from is enough: 10,-12 plus 2..10 gives 2,-12.
									mSet[fromIndex] = from;
								}
							} else {
								if (fromIndex < mCount) {
									if (toPos < 0) {
										// single handling
										_insertGap(fromIndex, 2);
										mSet[fromIndex] = from;
										mSet[fromIndex + 1] = -to;
									} else {
										// to equals a single: from is inserted before it and the
										// single is negated into the end, e.g. 10 plus 2..10 gives
										// 2,-10.
										_insert(fromIndex, from);
										mSet[fromIndex + 1] = -to;
									}
								} else {
									// from lies after every entry, so the pair is appended, e.g. 1
									// plus 5..7 gives 1,5,-7.
									_insertGap(fromIndex, 2);
									mSet[fromIndex] = from;
									mSet[fromIndex + 1] = -to;
								}
							}
						}
					} else {
						// from and to are in different gaps: the entries between them are dropped
						// while from and to become, or extend, the outer bounds.
						if (isRangeEnd(toIndex)) {
							if (isRangeEnd(fromIndex)) {
								// Both bounds sit inside ranges, so the entries between the two
								// ranges go, e.g. 1,-4,6,-9 plus 3..7 drops -4 and 6 to give 1,-9.
								_remove(fromIndex, toIndex - fromIndex);
							} else {
								mSet[fromIndex] = from;
								_remove(fromIndex + 1, toIndex - (fromIndex + 1));
							}
						} else if (isRangeStart(toIndex)) {
							if (isRangeEnd(fromIndex)) {
								if (toPos < 0) {
									mSet[toIndex - 1] = -to;
									_remove(fromIndex, toIndex - (fromIndex + 1));
								} else {
									_remove(fromIndex, toIndex - (fromIndex - 1));
								}
							} else if (toPos < 0) {
								if (fromIndex == toIndex - 1) {
									mSet[fromIndex] = from;
									_insert(toIndex, -to);
								} else {
									mSet[fromIndex] = from;
									mSet[toIndex - 1] = -to;
									_remove(fromIndex + 1, toIndex - (fromIndex + 2));

								}
							} else {
								mSet[fromIndex] = from;
								_remove(fromIndex + 1, toIndex - (fromIndex));
							}
						} else if (isRangeEnd(fromIndex)) {
							if (toPos < 0) {
								_insert(toIndex, -to);
								_remove(fromIndex, toIndex - (fromIndex));
							} else {
								mSet[toIndex] = -Math.abs(mSet[toIndex]);
								_remove(fromIndex, toIndex - (fromIndex));
							}
						} else {
							mSet[fromIndex] = from;
							if (toPos < 0) {
								_insert(toIndex, -to);
								_remove(fromIndex + 1, toIndex - (fromIndex + 1));
							} else {
								mSet[toIndex] = -Math.abs(mSet[toIndex]);
								_remove(fromIndex + 1, toIndex - (fromIndex + 1));
							}
						}
					}
				}
			}
		} else if (fromIndex == mCount) { // beyond existing range
			_insert(fromIndex + 1, -to);
		} else {
			// from is stored and is the end of a range, so that range is extended and its end
			// entry at fromIndex is removed or rewritten.
			if (isRangeEnd(fromIndex)) {
				if (needsMergeForward(toIndex, to)) {
					if (isRangeStart(toIndex)) {
						if (isRangeEnd(fromIndex) && isRangeStart(toIndex)) {
							_remove(fromIndex, toIndex - fromIndex + 1);
						}
					} else if (isRangeEnd(toIndex)) {
						_remove(toIndex, toIndex - fromIndex + 1);
					} else {
						mSet[toIndex] = -Math.abs(mSet[toIndex]);
						_remove(fromIndex, toIndex - (fromIndex));
					}
				} else if (isRangeEnd(fromIndex)) {
					if (isRangeStart(toIndex)) {
						if (toPos < 0) {
							mSet[toIndex - 1] = -to;
							_remove(fromIndex, toIndex - (fromIndex + 1));
						} else {
							_remove(fromIndex, toIndex - (fromIndex) + 1);
						}
					} else if (isRangeEnd(toIndex)) {
						_remove(fromIndex, toIndex - (fromIndex));
					} else if (toIndex == mCount) {
						_insert(toIndex, -to);
						_remove(fromIndex, toIndex - (fromIndex));
					} else {
						if (toPos < 0) {
							// e.g. 1,-3,8 plus 3..5 just moves the end, giving 1,-5,8.
							mSet[toIndex - 1] = -to;
							_remove(fromIndex, toIndex - (fromIndex + 1));
						} else {
							mSet[toIndex] = -to;
							_remove(fromIndex, toIndex - (fromIndex));
						}
					}
				}
			} else {
				// from is a range start or a single and stays as the start; the entries after it
				// up to to are replaced by one end entry.
				if (needsMergeForward(toIndex, to)) {
					if (isRangeStart(toIndex)) {
						_remove(fromIndex + 1, toIndex - (fromIndex));
					} else if (isRangeEnd(toIndex)) {
						_remove(toIndex, toIndex - fromIndex + 1);
					} else {
						mSet[toIndex] = -Math.abs(mSet[toIndex]);
						_remove(fromIndex + 1, toIndex - (fromIndex + 1));
					}
				} else if (isRangeStart(fromIndex)) {
					if (isRangeEnd(toIndex)) {
						_remove(fromIndex + 1, toIndex - (fromIndex + 1));
					} else if (isRangeStart(toIndex)) {
						if (toPos < 0) {
							mSet[toIndex - 1] = -to;
							_remove(fromIndex + 1, toIndex - (fromIndex + 2));
						} else {
							_remove(fromIndex + 1, toIndex - (fromIndex));
						}
					} else if (toIndex == mCount) {
						mSet[toIndex - 1] = -to;
						_remove(fromIndex + 1, toIndex - (fromIndex + 2));
					} else {
						if (toPos < 0) {
							mSet[toIndex - 1] = -to;
							_remove(fromIndex + 1, toIndex - (fromIndex + 2));
						} else {
							mSet[toIndex] = -Math.abs(mSet[toIndex]);
							_remove(fromIndex + 1, toIndex - (fromIndex + 1));
						}
					}
				} else if (isRangeStart(toIndex)) {
					if (toPos < 0) {
						if ((fromIndex + 1) == toIndex) {
							_insert(toIndex, -to);
						} else {
							mSet[toIndex - 1] = -to;
							_remove(fromIndex + 1, toIndex - (fromIndex + 2));
						}
					} else {
						_remove(fromIndex + 1, toIndex - fromIndex);
					}
				} else if (isRangeEnd(toIndex)) {
					_remove(fromIndex + 1, toIndex - (fromIndex + 1));
				} else {
					if (toPos >= 0) {
						mSet[toIndex] = -Math.abs(mSet[toIndex]);
						_remove(fromIndex + 1, toIndex - (fromIndex + 1));
					} else if (toIndex == mCount) {
						if ((fromIndex + 1) < toIndex) {
							mSet[toIndex - 1] = -to;
							_remove(fromIndex + 1, toIndex - (fromIndex + 2));
						} else { // single
							_insert(toIndex, -to);
						}
					} else if ((fromIndex + 1) < toIndex) {
						mSet[toIndex - 1] = -to;
						_remove(fromIndex + 1, toIndex - (fromIndex + 2));
					} else { // single
						// e.g. 3,8 plus 3..5 inserts -5 after 3 to give 3,-5,8.
						_insert(toIndex, -to);
					}
				}
			}
		}

		// Discards the cached finder so the next find is built for the new entries.
		mFinder = null;
		return this;
	}

	/**
	 * Adds each value in turn; a negative value throws from addValue after the earlier ones are
	 * already in.
	 */
	public RangedIntSet add(int... values) {
		if (values != null) {
			for (int value : values) {
				addValue(value);
			}
		}
		return this;
	}

	/**
	 * Replaces the contents; a null array leaves the set empty.
	 */
	public void set(int... values) {
		clear();
		if (values != null) {
			for (int value : values) {
				addValue(value);
			}
		}
	}

	/**
	 * Releases the array too, so the next insert allocates a new one.
	 */
	public void clear() {
		mCount = 0;
		mSet = null;
		mFinder = null;
	}

	/**
	 * Reallocates the backing array to capacity slots and copies the live entries; a capacity
	 * below mCount or equal to the current length is ignored, and zero or less clears a non-empty
	 * set.
	 */
	private void setCapacity(int capacity) {
		if (capacity <= 0) {
			if (mCount > 0) {
				clear();
			}
		} else if ((mSet == null) || ((capacity != mSet.length) && (capacity >= mCount))) {
			int[] oldSet = mSet;
			mSet = new int[capacity];
			if ((oldSet != null) && (oldSet.length > 0)) {
				System.arraycopy(oldSet, 0, mSet, 0, mCount);
			}
		}
	}

	/**
	 * Shrinks the array to exactly mCount slots; an empty set keeps whatever array it has.
	 */
	public void trimToSize() {
		setCapacity(mCount);
	}

	/**
	 * Removes each value; negative ones are ignored by removeValue.
	 */
	public RangedIntSet remove(int... values) {
		if (values != null) {
			for (int value : values) {
				removeValue(value);
			}
		}
		return this;
	}

	/**
	 * Returns true only when value was in the set.
	 */
	public boolean removeValue(int value) {
		try {
			if (value < 0) {
				return false;
			}

			int index = find(value);

			if (index < 0) {
				// value is not an entry itself; only a negative entry at the insertion point means
				// it sits strictly inside a range and has to be cut out.
				index = -(index + 1);
				if (index >= mCount) {
					return false;
				}
				int rangeTo = mSet[index];
				if (rangeTo < 0) { // inside a range
					// value is just below the range end. If it is also just above the start, the
					// range held three values and the middle goes: 1,-3 minus 2 gives 1,3.
					// Otherwise the end drops to value - 1 and value + 1 becomes a single: 1,-4
					// minus 3 gives 1,-2,4.
					if (value + 1 == Math.abs(rangeTo)) {
						if (value - 1 == mSet[index - 1]) {
							mSet[index] = -mSet[index];
						} else {
							mSet[index] = -(value - 1);
							_insert(index + 1, value + 1);
						}
						return true;
					} else if (value - 1 == mSet[index - 1]) {
						// value is just above the start, so value + 1 starts the remainder: 1,-4
						// minus 2 gives 1,3,-4.
						_insert(index, value + 1);
						return true;
					} else {
						// Otherwise the range is split by two new entries: 1,-9 minus 5 gives
						// 1,-4,6,-9.
						_insertGap(index, 2);
						mSet[index] = -(value - 1);
						mSet[index + 1] = value + 1;
						return true;
					}
				} else {
					return false; // outside a range
				}
			} else {
				// found
				int v = mSet[index];
				if (v < 0) { // range end
					// Incrementing a negated end lowers the end by one; if it meets the start the
					// end entry goes and the start remains a single, so 3,-4 minus 4 gives 3.
					mSet[index]++;
					if (mSet[index - 1] == Math.abs(mSet[index])) {
						_remove(index);
					}
				} else if (index + 1 == mCount) { // last entry
					_remove(index);
				} else if (mSet[index + 1] < 0) {// a range start
					// The range start is raised by one; if it meets the end the end entry goes, so
					// 3,-4 minus 3 gives 4.
					mSet[index]++;
					if (mSet[index] == Math.abs(mSet[index + 1])) {
						_remove(index + 1);
					}
				} else {
					_remove(index);
				}
			}
			return true;
		} finally {
			// Runs on every return, including the ones that report false.
			mFinder = null;
		}
	}

	/**
	 * Count changes go through these helpers so the count-dependent cached finder is dropped each
	 * time.
	 */
	private void incrementCount() {
		mCount++;
		mFinder = null;
	}

	private void decrementCount() {
		mCount--;
		mFinder = null;
	}

	private void setCount(int count) {
		mCount = count;
		mFinder = null;
	}

	/**
	 * Inserts value at index and shifts later entries up by one; when the array is null or full a
	 * larger one comes from ArrayUtil.grow and the live entries are copied into it here.
	 */
	private void _insert(int index, int value) {
		int[] result = mSet;
		if ((mSet == null) || (mCount >= mSet.length)) {
			result = ArrayUtil.grow(mSet);
		}
		if (mSet != null) {
			if (index == 0) {
				// System.arraycopy handles the overlapping shift when the same array is reused.
				System.arraycopy(mSet, 0, result, 1, mCount);
			} else if (index == mCount) {
				if (mSet != result) {
					System.arraycopy(mSet, 0, result, 0, mCount);
				}
			} else {
				if (mSet != result) {
					System.arraycopy(mSet, 0, result, 0, index);
				}
				System.arraycopy(mSet, index, result, (index + 1), mCount - index);
			}
		}
		result[index] = value;
		incrementCount();
		mSet = result;
	}

	/**
	 * Opens byteCount entry slots at index without writing them, so callers must fill them; growth
	 * repeats until at least one spare slot remains after the gap.
	 */
	private void _insertGap(int index, int byteCount) {
		if (byteCount <= 0) {
			return;
		}
		int[] result = mSet;
		while ((result == null) || ((mCount + byteCount) >= result.length)) {
			result = ArrayUtil.grow(result);
		}

		if (mSet != null) {
			if (index == 0) {
				System.arraycopy(mSet, 0, result, byteCount, mCount);
			} else if (index == mCount) {
				if (mSet != result) {
					System.arraycopy(mSet, 0, result, 0, mCount);
				}
			} else {
				if (mSet != result) {
					System.arraycopy(mSet, 0, result, 0, index);
				}
				System.arraycopy(mSet, index, result, (index + byteCount), mCount - index);
			}
		}
		setCount(mCount + byteCount);
		mSet = result;
	}

	private void _remove(int index) {
		if (mSet == null) {
			return;
		}

		int[] result = mSet;
		// When at most a third of the array is in use, ArrayUtil.shrink supplies a smaller array;
		// the entries are copied around the removed slot either way.
		if (mCount <= (mSet.length / 3)) {
			result = ArrayUtil.shrink(mSet);
		}

		if (result != null) {
			if (index == 0) {
				System.arraycopy(mSet, 1, result, 0, mCount - 1);
			} else if (index == mCount) {
				if (mSet != result) {
					System.arraycopy(mSet, 0, result, 0, (mCount - 1));
				}
			} else {
				if (mSet != result) {
					System.arraycopy(mSet, 0, result, 0, index);
				}
				System.arraycopy(mSet, (index + 1), result, index, mCount - index - 1);
			}
			decrementCount();
			mSet = result;
		} else {
			// A null result from shrink empties the set.
			clear();
		}
	}

	/**
	 * remove byteCount entries at index
	 */
	private void _remove(int index, int byteCount) {
		// byteCount counts entries; a count running past the end is clipped to the entries that
		// exist.
		if ((byteCount + index) > mCount) {
			byteCount = mCount - index;
		}
		if (byteCount == 1) {
			_remove(index);
		} else {
			if ((mSet == null) || (byteCount <= 0) || (index >= mCount)) {
				return;
			}

			// Removing every entry from index 0 is a clear.
			if (byteCount >= mCount && index == 0) {
				clear();
				return;
			}

			int[] result = mSet;

			if (mCount <= (mSet.length / 3)) {
				result = ArrayUtil.shrink(mSet);
			}

			if (result != null) {
				if (index == 0) {
					System.arraycopy(mSet, byteCount, result, 0, mCount - byteCount);
				} else {
					if (mSet != result) {
						System.arraycopy(mSet, 0, result, 0, index);
					}
					System.arraycopy(mSet, (index + byteCount), result, index, mCount - index - byteCount);
				}
				setCount(mCount - byteCount);
				mSet = result;
			} else {
				clear();
			}
		}
	}

	/**
	 * Writes singles and range starts comma-separated and a range end as '-' plus its value, e.g.
	 * 1,5,-9 gives 1,5-9, the form valueOf(String) splits on; an empty set gives an empty string.
	 */
	@Override
	public String toString() {
		if (mCount == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mCount; i++) {
			int value = mSet[i];
			if (i > 0) {
				if (value < 0) {
					sb.append('-').append(-value);
				} else {
					sb.append(',').append(value);
				}
			} else {
				sb.append(value);
			}

		}
		return sb.toString();
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	@Override
	public RangedIntSet clone() {
		RangedIntSet result;
		try {
			result = (RangedIntSet) super.clone();
		} catch (CloneNotSupportedException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
		// The cached finder refers back to the source instance, so the copy builds its own.
		result.mFinder = null;
		if (mSet != null) {
			result.mCount = mCount;
			// The entry array is copied so the two sets change independently.
			result.mSet = ArrayUtil.clone(mSet);
		}
		return result;
	}

	/**
	 * Compares only the live entries, so spare capacity does not matter; hashCode hashes the same
	 * entries.
	 */
	private boolean equals(RangedIntSet o) {
		if (mCount != o.mCount) {
			return false;
		}
		for (int i = 0; i < mCount; i++) {
			if (mSet[i] != o.mSet[i]) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		if (mSet == null || mCount == 0) {
			return 0;
		}
		int result = mCount;
		for (int i = 0; i < mCount; i++) {
			result = 31 * result + mSet[i];
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof RangedIntSet) && equals((RangedIntSet) obj);
	}

	/**
	 * The last entry is the largest value, whether it is a single or a negated range end.
	 */
	public int last(int defaultValue) {
		if (mCount == 0) {
			return defaultValue;
		}
		return Math.abs(mSet[mCount - 1]);
	}

	/**
	 * The first entry is never negative, being a single or a range start.
	 */
	public int first(int defaultValue) {
		if (mCount == 0) {
			return defaultValue;
		}
		return mSet[0];
	}

	/**
	 * Turns a find result into an index: a hit stays, a miss becomes its insertion point.
	 */
	private static int absoluteIndex(int index) {
		return index < 0 ? -(index + 1) : index;
	}

	/**
	 * Returns the smallest value at or above startValue that is not in the set, counting a
	 * negative start as 0. E.g. with 3,-7: 1 gives 1, 3, 5 and 7 give 8, and 10 gives 10.
	 */
	public int findGap(int startValue) {
		if (startValue < 0) {
			startValue = 0;
		}
		if (mCount == 0) {
			return startValue;
		}
		int pos = find(startValue);
		int index = absoluteIndex(pos);
		if (index >= mCount) { // beyond all stored values
			return startValue;
		}
		int value = mSet[index];

		if (pos < 0) { // not found
			if (value < 0) { // inside a range, so, return the next being after the range
				return -value + 1;
			} else {
				return startValue; // startValue itself is free
			}
		} else {
			// found
			if (value < 0) { // inside a range, so, return the next being after the range
				return -value + 1;
			} else {
				if (isRangeStart(index)) {// end of range + 1
					return -mSet[index + 1] + 1;
				} else {
					return startValue + 1;
				}
			}
		}

	}

	/**
	 * Builds the complement within 0..maxValue by walking the entries and appending each gap
	 * between them; last is the first value not yet accounted for. E.g. 2,-4,7 with maxValue 9
	 * gives 0,-1,5,-6,8,-9.
	 */
	@Nonnull
	public RangedIntSet inverted(int maxValue) {
		if (mCount == 0)
			return range(0, maxValue);

		RangedIntSet result = new RangedIntSet();

		int last = 0;
		for (int i = 0; i < mCount; i++) {
			if (isRangeStart(i)) {
				// mSet[i++] reads the start and moves i on to the range's end entry.
				result._appendRangeDiffed(last, mSet[i++]);
				last = -mSet[i] + 1;
			} else {
				int f = mSet[i];
				result._appendRangeDiffed(last, f);
				last = f + 1;
			}
		}
		// For maxValue Integer.MAX_VALUE, maxValue + 1 wraps to Integer.MIN_VALUE and the
		// subtraction in _appendRangeDiffed wraps back to the true width, so the last gap still
		// ends at Integer.MAX_VALUE; this holds because last is at least 1 once any entry has been
		// passed.
		result._appendRangeDiffed(last, maxValue + 1);

		return result;
	}

	/**
	 * Starts from a copy of other's entries and adds this set's singles and ranges into it, so
	 * neither input changes.
	 */
	@Nonnull
	public RangedIntSet or(@Nonnull RangedIntSet other) {
		RangedIntSet result = new RangedIntSet();
		result.mCount = other.mCount;
		result.mSet = (other.mSet != null) ? other.mSet.clone() : null;
		for (int i = 0; i < mCount; i++) {
			if (isRangeStart(i)) {
				// A range start at i is consumed together with its end at i + 1, hence the extra
				// i++.
				result.addRange(mSet[i], -mSet[i + 1]);
				i++;
			} else {
				result.addValue(mSet[i]);
			}
		}
		return result;
	}

	/**
	 * Intersection through complements: not (not other or not this), each taken up to
	 * Integer.MAX_VALUE.
	 */
	@Nonnull
	public RangedIntSet and(@Nonnull RangedIntSet other) {
		return other.inverted(Integer.MAX_VALUE).or(inverted(Integer.MAX_VALUE)).inverted(Integer.MAX_VALUE);
	}

	/**
	 * Appends the values last..f-1 at the end: nothing if empty, one single if one value,
	 * otherwise a start and a negated end; callers must append in ascending order.
	 */
	private void _appendRangeDiffed(int last, int f) {
		int d = f - last;
		if (d > 0) {
			if (d == 1) {
				_insert(mCount, last);
			} else {
				int index = mCount;
				_insertGap(index, 2);
				mSet[index] = last;
				mSet[index + 1] = -(f - 1);
			}
		}
	}

	/**
	 * Returns a copy whose public mutators throw UnsupportedOperationException; the array is
	 * copied to exactly mCount slots, so later changes to this set do not reach it.
	 */
	public RangedIntSet asImmutable() {
		if (mCount == 0 && EMPTY != null) {
			return EMPTY;
		}
		// Only the listed public mutators are overridden; every other method works on the copy as
		// usual.
		RangedIntSet result = new RangedIntSet() {

			@Override
			public boolean addValue(int value) {
				throw new UnsupportedOperationException("not allowed on immutable set");
			}

			@Override
			public RangedIntSet add(int... values) {
				throw new UnsupportedOperationException("not allowed on immutable set");
			}

			@Override
			public void clear() {
				throw new UnsupportedOperationException("not allowed on immutable set");
			}

			@Override
			public boolean removeValue(int value) {
				throw new UnsupportedOperationException("not allowed on immutable set");
			}

			@Override
			public RangedIntSet remove(int... values) {
				throw new UnsupportedOperationException("not allowed on immutable set");
			}

			/**
			 * @see ch.abacus.java.RangedIntSet#set(int[])
			 */
			@Override
			public void set(int... values) {
				throw new UnsupportedOperationException("not allowed on immutable set");
			}

			/**
			 * @see ch.abacus.java.RangedIntSet#addRange(int, int)
			 */
			@Override
			public RangedIntSet addRange(int from, int to) {
				throw new UnsupportedOperationException("not allowed on immutable set");
			}

			/**
			 * @see ch.abacus.java.RangedIntSet#removeRange(int, int)
			 */
			@Override
			public RangedIntSet removeRange(int from, int to) {
				throw new UnsupportedOperationException("not allowed on immutable set");
			}

		};
		result.mCount = mCount;
		result.mSet = new int[mCount];
		if (mCount > 0) {
			System.arraycopy(mSet, 0, result.mSet, 0, mCount);
		}
		return result;
	}

	/**
	 * @see Emptyable#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		return mCount == 0;
	}

	/**
	 * Feeds every value in ascending order, expanding ranges: an end entry emits last + 1 through
	 * the end, since its start was emitted already. E.g. 1,-3,5 feeds 1, 2, 3, 5.
	 */
	public void forEach(@Nonnull IntConsumer consumer) {
		if (mCount < 1) {
			return;
		}

		int last = mSet[0];
		consumer.accept(last);
		for (int i = 1; i < mCount; i++) {
			int current = mSet[i];
			if (current < 0) {
				int j;
				for (j = last; j < -current;) {
					consumer.accept(++j);
				}
				last = j;
			} else {
				consumer.accept(current);
				last = current;
			}
		}
	}

	/**
	 * parse a comma separated list of values or ranges<br>
	 * <br>
	 * "1,2,4-10,3"<br>
	 * becomes: [1-10]
	 */
	@Nonnull
	public static RangedIntSet valueOf(@Nullable String value) {
		RangedIntSet result = new RangedIntSet();
		if (value != null) {
			for (String v : value.split(",")) {
				// Each part splits on '-': exactly two pieces make a range, any other count uses
				// only the first piece as a single value. A part where StringUtil.parseInt returns
				// its -1 default is skipped.
				String[] r = v.split("-");
				if (r.length == 2) {
					int i = StringUtil.parseInt(r[0], -1);
					int j = StringUtil.parseInt(r[1], -1);
					if (i != -1 && j != -1) {
						result.addRange(i, j);
					}
				} else {
					int i = StringUtil.parseInt(r[0], -1);
					if (i != -1) {
						result.addValue(i);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Builds from individual values; a negative one throws from addValue.
	 */
	@Nonnull
	public static RangedIntSet valueOf(int... values) {
		RangedIntSet result = new RangedIntSet();
		if (values != null) {
			for (int value : values) {
				result.addValue(value);
			}
		}
		return result;
	}

	/**
	 * Reads at most count values from off, stopping at the array end; a null array, negative off
	 * or a count of zero or less gives an empty set.
	 */
	@Nonnull
	public static RangedIntSet valueOf(@Nullable int[] values, int off, int count) {
		RangedIntSet result = new RangedIntSet();
		if (values == null || off < 0 || count <= 0) {
			return result;
		}
		for (int i = off; i < Math.min(off + count, values.length); i++) {
			result.addValue(values[i]);
		}
		return result;
	}

	/**
	 * Expands ranges into every value, so a large range yields a large array.
	 */
	@TestOnly
	public int[] toArray() {
		IntArray result = new IntArray();
		forEach(result::add);
		result.trimToSize();
		return result.getInternalArray();
	}

	/**
	 * Passes the expanded values and consumer on to ArrayUtil.permute.
	 */
	@TestOnly
	public void permute(@Nonnull Consumer<int[]> consumer) {
		ArrayUtil.permute(toArray(), consumer);
	}

	/**
	 * Inclusive on both ends; addRange swaps reversed bounds, so range(5, 2) holds 2..5.
	 */
	public static RangedIntSet range(int from, int to) {
		return new RangedIntSet().addRange(from, to);
	}

	/**
	 * get contiguous bits
	 */
	public long getBitsAsLong(int bitOffset) {
		// Bit i of the result is set when bitOffset + i is in the set, so bitOffset 8 on the set
		// 8,-10 gives 7; each bit costs one contains lookup.
		if (bitOffset < 0)
			throw new IllegalArgumentException("negative is not allowed");
		long result = 0;
		for (int i = 0; i < Long.SIZE; i++) {
			if (contains(i + bitOffset)) {
				result |= (1l << i);
			}
		}
		return result;
	}

	/**
	 * Overwrites the 64 values from bitOffset: set bits are added and clear bits removed, e.g.
	 * value 5 at offset 8 stores 8 and 10 and removes 9 and 11 through 71.
	 */
	public RangedIntSet setBitsAsLong(int bitOffset, long value) {
		if (bitOffset < 0)
			throw new IllegalArgumentException("negative is not allowed");
		for (int i = 0; i < Long.SIZE; i++) {

			if (((value >> i) & 1l) == 1) {
				addValue(i + bitOffset);
			} else {
				removeValue(i + bitOffset);
			}
		}
		return this;
	}

	/**
	 * Same as setBitsAsLong for 8 values; sign extension of a negative byte does not reach bits
	 * 0..7, so each bit is read as stored.
	 */
	public RangedIntSet setBitsAsByte(int bitOffset, byte value) {
		if (bitOffset < 0)
			throw new IllegalArgumentException("negative is not allowed");

		for (int i = 0; i < 8; i++) {
			if (((value >> i) & 1) == 1) {
				addValue(i + bitOffset);
			} else {
				removeValue(i + bitOffset);
			}
		}
		return this;
	}

	/**
	 * Value bitOffset + 31 lands in the sign bit, giving a negative result when present.
	 */
	public int getBitsAsInt(int bitOffset) {
		if (bitOffset < 0)
			throw new IllegalArgumentException("negative is not allowed");
		int result = 0;
		for (int i = 0; i < Integer.SIZE; i++) {
			if (contains(i + bitOffset)) {
				result |= (1 << i);
			}
		}
		return result;
	}

	/**
	 * The compound |= narrows back to short, so value bitOffset + 15 sets the sign bit and gives a
	 * negative result.
	 */
	public short getBitsAsShort(int bitOffset) {
		if (bitOffset < 0)
			throw new IllegalArgumentException("negative is not allowed");
		short result = 0;
		for (int i = 0; i < Short.SIZE; i++) {
			if (contains(i + bitOffset)) {
				result |= (1 << i);
			}
		}
		return result;
	}

	/**
	 * As with the short form, value bitOffset + 7 lands in the byte's sign bit.
	 */
	public byte getBitsAsByte(int bitOffset) {
		if (bitOffset < 0)
			throw new IllegalArgumentException("negative is not allowed");
		byte result = 0;
		for (int i = 0; i < Byte.SIZE; i++) {
			if (contains(i + bitOffset)) {
				result |= (1 << i);
			}
		}
		return result;
	}

	/**
	 * Serialises through write into the project's ByteArrayOutputStream; an IOException is
	 * rethrown through ExceptionUtil.toUnchecked.
	 */
	public byte[] toBytes() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			write(bout);
		} catch (IOException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
		return bout.toByteArray();
	}

	public void write(OutputStream out) throws IOException {
		write((DataOutput) new DataOutputStream(out));
	}

	/**
	 * Writes mCount and then each live entry in its encoded form, all as big-endian ints, so the
	 * size is 4 bytes plus 4 per entry; 1,-3 takes 12 bytes.
	 */
	public void write(DataOutput dout) throws IOException {
		dout.writeInt(mCount);
		for (int i = 0; i < mCount; i++) {
			dout.writeInt(mSet[i]);
		}
	}

	public static RangedIntSet create(byte[] bytes) throws IOException {
		return create(new DataInputStream(new ByteArrayInputStream(bytes)));
	}

	/**
	 * Reads the layout that write produces: a count and then that many entries, kept as stored; a
	 * count of zero leaves the array null.
	 */
	@Nonnull
	public static RangedIntSet create(DataInput din) throws IOException {
		RangedIntSet result = new RangedIntSet();
		result.mCount = din.readInt();
		if (result.mCount > 0) {
			result.mSet = new int[result.mCount];
			for (int i = 0; i < result.mCount; i++) {
				result.mSet[i] = din.readInt();
			}
		}
		return result;
	}

	/**
	 * Set difference as intersection with the complement of other; a null other gives a copy of
	 * this set.
	 */
	@Nonnull
	public RangedIntSet remove(@Nullable RangedIntSet other) {
		return (other != null) ? and(other.inverted(Integer.MAX_VALUE)) : clone();
	}
}
