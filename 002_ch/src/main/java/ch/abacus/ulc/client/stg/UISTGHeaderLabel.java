/*
 * Header label whose drag-and-drop starts only away from its edges.
 */
package ch.abacus.ulc.client.stg;

import ch.abacus.ulc.client.UIALabel;

import com.ulcjava.base.client.UILabel;
import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.AbstractDragSourceListener;

import java.awt.Point;

public class UISTGHeaderLabel extends UIALabel {

    protected AbstractDragGestureListener createDragGestureListener(final AbstractDragSourceListener dragSourceListener) {
        return new UILabel.LabelDragGestureListener(this, dragSourceListener) {
            @Override
            public boolean isDragPossibleAt(Point dragOrigin) {
                // A drag starts only more than 10 pixels inside both edges, leaving the same zones
                // that UISTGHeader uses for column resizing.
                return dragOrigin.getX() > 10 && dragOrigin.getX() < UISTGHeaderLabel.this.getBasicLabel().getSize().getWidth() - 10;
            }
        };
    }

}
