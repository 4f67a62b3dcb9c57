package ch.abacus.ulc.client.uitest.load;

/**
 * Lets callers test the index path of the element being visited.
 */
public interface ILocationInfo {

   /**
    * @return true when the current location equals the given one, otherwise false.
    */
   public boolean isAt(int... _locations);

}
