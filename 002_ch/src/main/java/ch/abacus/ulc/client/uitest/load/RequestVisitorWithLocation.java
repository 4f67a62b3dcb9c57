package ch.abacus.ulc.client.uitest.load;

import ch.abacus.java.New;
import ch.abacus.ulc.shared.uitest.RequestVisitor;

/**
 * Provides tracking of elements index within the hierarchy of nested sub-elements. The tracking currently takes place
 * when a traversal encounters a list or map entry.
 */
public class RequestVisitorWithLocation extends RequestVisitor implements ILocationInfo {

   /**
    * Fixed capacity: more than 127 open element levels, or a start path longer than 128, overflows
    * the array and throws.
    */
   private static final int MAX_NESTING_DEPTH = 128;

   /**
    * <p>
    * Location of the element being visited. The indexes are shifted to the left and each element corresponds to nesting
    * level.
    * </p>
    *
    * Hence for example when traversing a request:
    *
    * <pre>
    * new Request("top", "X", new Request("inner", "Y"));
    * </pre>
    *
    * When the "Y" Oid visitor is entered the first element will have "1" (0 for the start, 1 for the position of
    * "inner"), second "0" (first and only element of the "inner" request),and so on zeros.
    */
   private final int[] indexes = new int[MAX_NESTING_DEPTH];

   /**
    * Zero means the root request.
    *
    * Otherwise the array [0..depth] will contain valid data.
    */
   private int depth = 0;

   private int[] lastLocation = null;

   /**
    * Initiates tracking of source {@link #location()} at the particular location.
    */
   public void startWithLocation(int... _location) {
      System.arraycopy(_location, 0, indexes, 0, _location.length);
      depth = _location.length;
   }

   @Override
   protected void visitingElements() {
      super.visitingElements();
      // Each new level starts at index 0. The cached location is dropped because the path changed.
      indexes[++depth] = 0;
      lastLocation = null;
   }

   @Override
   protected void visitedElements() {
      assert depth > 0;
      depth--;
      lastLocation = null;
      super.visitedElements();
   }

   @Override
   protected void visitingElement(int _i, int _n) {
      super.visitingElement(_i, _n);
      indexes[depth] = _i;
      lastLocation = null;
   }

   @Override
   public boolean isAt(int... _location) {
      final int nWant = _location.length;
      // Lengths must match exactly: with indexes [1,0] at depth 1, isAt(1,0) is true but isAt(1)
      // is false.
      final int nHave = depth + 1;
      if (nWant == nHave) {
         for (int i = 0; i < nWant; i++) {
            if ((_location[i] != indexes[i])) {
               return false;
            }
         }
         return true;
      }
      return false;
   }

   /**
    * @param _to The location is appended to the string accessible via this object.
    */
   public void appendLocationTo(StringBuilder _to) {
      // Each index is followed by a comma, so [1,0] appends "1,0,".
      for (int i = 0; i <= depth; i++) {
         _to.append(indexes[i]).append(",");
      }
   }

   /**
    * @return A copy of the indexes [0..{@link #depth}], i.e. the current location.
    */
   public int[] location() {
      // The cached array is returned to every caller until the location changes, so callers must
      // not modify it.
      if (null == lastLocation) {
         lastLocation = New.copyOf(indexes, new int[depth + 1]);
      }
      return lastLocation;
   }
}
