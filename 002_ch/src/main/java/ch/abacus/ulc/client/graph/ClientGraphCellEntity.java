/*
 * Wraps a GraphCellEntity for the client, exposing its text and an icon that is loaded through
 * UIUtilities on first request and then cached. The cache is only ever set, never cleared.
 */
package ch.abacus.ulc.client.graph;

import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.shared.graph.GraphCellEntity;

import javax.swing.Icon;

public final class ClientGraphCellEntity {
    private final GraphCellEntity mEntity;
    private Icon mIcon;
    
    public ClientGraphCellEntity(GraphCellEntity entity) {
        mEntity = entity;
    }
        
    public boolean hasIcon() {
        return null != mEntity.getIconID();
    }
    
    public String getText() {
        return mEntity.getText();
    }
    
    public Icon getIcon() {
        if (hasIcon() && null == mIcon) {
            mIcon = UIUtilities.getIconByID(mEntity.getIconID());
        }
        return mIcon;
    }    
}
