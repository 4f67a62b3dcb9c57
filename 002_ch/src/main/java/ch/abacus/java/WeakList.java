/*
 * Holds list elements through weak references, so a listed element can still be garbage collected.
 * add, size, remove and iterator first drop entries whose referent has been cleared. get and
 * listIterator do not, so a slot cleared since the last prune reads as null. Both inner iterators
 * index straight into the shared reference list, and serialization writes the list without
 * entries.
 */
package ch.abacus.java;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.annotation.Nullable;

public class WeakList<E> extends AbstractList<E> implements Serializable {

  private final List<Reference<E>> mReferences = new ArrayList<>();

  private void writeObject(ObjectOutputStream out) throws IOException {
    // Weak references cannot be serialized, so the list is written without its entries.
    ObjectOutputStream.PutField fields = out.putFields();
    fields.put("mReferences", new ArrayList<Reference<E>>());
    out.writeFields();
  }

  @Override
  public boolean add(@Nullable E object) {
    removeStaleEntries();
    // A null element is not stored and add returns false.
    return object != null && mReferences.add(new WeakReference<>(object));
  }

  @Override
  public int size() {
    removeStaleEntries();
    return mReferences.size();
  }

  @Override
  public E get(int index) {
    // Indexes shift whenever a prune drops cleared entries, so an index taken before a call to
    // size, add or remove may point elsewhere afterwards.
    return mReferences.get(index).get();
  }

  @Override
  public E remove(int index) {
    removeStaleEntries();
    return mReferences.remove(index).get();
  }

  @Override
  public ListIterator<E> listIterator() {
    return new WeakListListIterator();
  }

  private class WeakListListIterator extends WeakListIterator implements ListIterator<E> {

    @Override
    public boolean hasPrevious() {
      return mCurrentIndex != 0;
    }

    @Override
    public E previous() {
      int i = mCurrentIndex - 1;
      if (i >= 0 && i < mReferences.size()) {
        E previous = mReferences.get(i).get();
        mCurrentIndex = i;
        mLastIndex = i;
        return previous;
      }
      // At the start of the list this returns null instead of throwing.
      return null;
    }

    @Override
    public int nextIndex() {
      return mCurrentIndex;

    }

    @Override
    public int previousIndex() {
      return mCurrentIndex - 1;
    }

    @Override
    public void set(E e) {
      if (mLastIndex >= 0 && mLastIndex < mReferences.size()) {
        // Replaces the slot last returned by next or previous. It does nothing when mLastIndex is
        // -1, which is the case before any move and after remove.
        mReferences.set(mLastIndex, new WeakReference<>(e));
      }

    }

    @Override
    public void add(E e) {
      int i = mCurrentIndex;
      mReferences.add(i, new WeakReference<>(e));
      // The cursor moves past the inserted element so that the next call to next skips it.
      // mLastIndex is left as it was.
      mCurrentIndex = i + 1;

    }
  }
  @Override
  public Iterator<E> iterator() {
    removeStaleEntries();
    return new WeakListIterator();
  }

  private void removeStaleEntries() {
    for (Iterator<Reference<E>> iterator = mReferences.iterator(); iterator.hasNext(); ) {
      Reference<E> reference = iterator.next();
      if (reference.get() == null) {
        iterator.remove();
      }
    }
  }

  private class WeakListIterator implements Iterator<E> {

    protected int mCurrentIndex;
    protected int mLastIndex = -1;

    @Override
    public boolean hasNext() {
      return mCurrentIndex < mReferences.size();
    }

    @Override
    public E next() {
      // next does not check hasNext, so calling it past the end makes get throw the ArrayList's
      // IndexOutOfBoundsException.
      E next = get(mCurrentIndex);
      mLastIndex = mCurrentIndex++;
      return next;

    }

    @Override
    public void remove() {
      if (mLastIndex >= 0 && mLastIndex < mReferences.size()) {
        mReferences.remove(mLastIndex);
        // After next, mLastIndex is below the cursor, so the cursor steps back to stay on the same
        // following element. After previous they are equal and the cursor stays.
        if (mLastIndex < mCurrentIndex) {
          --mCurrentIndex;
        }
        mLastIndex = -1;
      }
    }
  }

}
