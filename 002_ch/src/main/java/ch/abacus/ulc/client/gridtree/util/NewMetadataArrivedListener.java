/*
 * Listener callback reporting that new metadata arrived for rows firstRow through lastRow.
 */
package ch.abacus.ulc.client.gridtree.util;

public interface NewMetadataArrivedListener {
    void newMetadataArrived(int firstRow, int lastRow);
}
