/*
 * Pairs a display object chosen as the new drop target with the location to place it at; both are
 * set only by the constructor.
 */
package ch.abacus.ulc.client.pandora.misc;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;

import java.awt.Point;

public class UIAVFireTargetPanel {

    UIAVFireDisplayObject newTarget;
    Point ptNewLocation;

    public UIAVFireDisplayObject getNewTarget() {
        return newTarget;
    }

    public Point getNewLocation() {
        return ptNewLocation;
    }

    public UIAVFireTargetPanel(UIAVFireDisplayObject newTarget, Point ptNewLocation) {
        this.newTarget = newTarget;
        this.ptNewLocation = ptNewLocation;
    }
}//UIAVFireTargetPanel
