/*
 * Holds one static method with an empty body; the class cannot be instantiated.
 */
package ch.abacus.ulc.client.rtf;

/*default*/
final class RTFDialog {

    private RTFDialog() {
        // Default constructor
    }

    static void show_DEVONLY(BasicRTFEditor owner) {
    }
}
