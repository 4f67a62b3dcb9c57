package ch.abacus.ulc.shared.auth;

// simple helper class to create a SmartCardInfo from outside this package,
// as the SmartCardInfo constructor is package private
public class SmartCardInfoCreator {

    /**
     * The only public way to reach the package-private constructor. The arguments are passed
     * through unchanged.
     */
    public static SmartCardInfo create(int slot, String terminal, String cardOS, String atr) {
        return new SmartCardInfo(slot, terminal, cardOS, atr);
    }
}
