/*
 * Plain Swing column model that holds a reference to its inspector. releaseEverything drops that
 * reference so the inspector can be collected.
 */
package ch.abacus.ulc.client.pi.display;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

@SuppressWarnings("all")
public class DisplayPropertyColumnModel extends DefaultTableColumnModel implements TableColumnModel {

    public DisplayPropertyColumnModel(DisplayPropertyInspector displayPropertyInspector) {
        super();
        this.displayPropertyInspector = displayPropertyInspector;
    }

    private DisplayPropertyInspector displayPropertyInspector;

    public void releaseEverything() {
        displayPropertyInspector = null;
    }
}
