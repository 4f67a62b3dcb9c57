/*
 * Model panel that adds nothing to its container base: its constructor and paint override just
 * delegate to UIAVFireContainerPanel.
 */
package ch.abacus.ulc.client.pandora.panel;

import ch.abacus.ulc.client.pandora.misc.UIAFireObject;

import java.awt.Graphics;

/**
 * Represents a FireElement panel of type model.
 */
public class UIAVFireModelPanel extends UIAVFireContainerPanel {


    public UIAVFireModelPanel(UIAFireObject anUIAFireObject) {
        super(anUIAFireObject);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
    }

}
