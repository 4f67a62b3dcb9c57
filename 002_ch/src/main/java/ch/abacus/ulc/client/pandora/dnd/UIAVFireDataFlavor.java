/*
 * Wraps a single AWT DataFlavor, set at construction, and returns that same reference through its
 * getter.
 */
package ch.abacus.ulc.client.pandora.dnd;

import java.awt.datatransfer.DataFlavor;

public class UIAVFireDataFlavor {

    private DataFlavor flavor;

    public UIAVFireDataFlavor(DataFlavor theFlavor) {
        this.flavor = theFlavor;
    }

    public DataFlavor getDataFlavor() {
        return this.flavor;
    }

}
