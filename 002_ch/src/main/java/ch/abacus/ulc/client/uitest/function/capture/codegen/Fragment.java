package ch.abacus.ulc.client.uitest.function.capture.codegen;

import java.util.Iterator;

/**
 * Helpers for fragment trees, built from nested Object[] and Iterable with leaf parts.
 */
public final class Fragment {
  /**
   * Visits
   * - a single fragment
   * - all the fragments in a nested tree of objects and fragments.
   *   visited fragments in the tree Object[], Iterable
   * @param _code object/fragment/fragment tree
   * @param _visitor the visitor
   * @return false if the visitor stopped the iteration, true otherwise
   */
  public static boolean visit(final Object _code, final IFragmentVisitor _visitor) {
    // Arrays and iterables are descended into; everything else, null included, is handed to the
    // visitor as a leaf.
    if (_code instanceof Object[]) {
      return visit((Object[]) _code, _visitor);
    } else if (_code instanceof Iterable<?>) {
      return visit((Iterable<?>) _code, _visitor);
    } else {
      return _visitor.visitFragment(_code);
    }
  }

  public static boolean visit(final Object[] _code, final IFragmentVisitor _visitor) {
    for (final Object o : _code) {
      // Stops at the first false from the visitor and passes it up through every nesting level.
      if (!visit(o, _visitor)) {
        return false;
      }
    }
    return true;
  }

  public static boolean visit(final Iterable<?> _code, final IFragmentVisitor _visitor) {
    for (final Object o : _code) {
      if (!visit(o, _visitor)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Object.equals() substitute, that handles Object[]/Iterable comparison:<br>
   * if both objects are arrays/iterables and have equal length/#elements, they are recursively compared;
   * an array or iterable never equals an object of another kind.
   */
  public static boolean equals(final Object _a, final Object _b) {
    // Two nulls are equal; a non-null leaf uses its own equals.
    if (null == _a) {
      return null == _b;
    } else if (_a instanceof Object[]) {
      if (_b instanceof Object[]) {
        return equals((Object[]) _a, (Object[]) _b);
      } else {
        return false;
      }
    } else if (_a instanceof Iterable<?>) {
      if (_b instanceof Iterable<?>) {
        return equals((Iterable<?>) _a, (Iterable<?>) _b);
      } else {
        return false;
      }
    }
    return _a.equals(_b);
  }

  public static boolean equals(final Object[] _a, final Object[] _b) {
    final int length = _a.length;
    if (_b.length != length) {
      return false;
    }
    for (int i = 0; i < length; ++i) {
      if (!equals(_a[i], _b[i])) {
        return false;
      }
    }
    return true;
  }

  public static boolean equals(final Iterable<?> _a, final Iterable<?> _b) {
    final Iterator<?> iterA = _a.iterator();
    final Iterator<?> iterB = _b.iterator();
    while (iterA.hasNext()) {
      if (!iterB.hasNext()) {
        return false;
      }
      if (!equals(iterA.next(), iterB.next())) {
        return false;
      }
    }
    // Equal only if both run out together, so extra elements on either side give false.
    return !iterB.hasNext();
  }

  private Fragment() {
  }
}
