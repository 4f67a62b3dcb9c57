package ch.abacus.ulc.client.gridtree.util;

import ch.abacus.ulc.client.gridtree.UIABaseGridTreeModelAdapter;

/**
 * A listener to be registered on UIABaseGridTreeModelAdapter if clients want to be notified 
 * about LevelDef changes on the Model.
 */
public interface LevelDefChangedListener {
    /**
     * Notification method that is called when the LevelDef of the Model changes.
     * @param index Index of the LevelDef change in Model
     * @param def The changed LevelDef
     */
    void levelDefChanged(int index, UIABaseGridTreeModelAdapter.LevelDef def);
}
