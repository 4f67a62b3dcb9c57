/*
 * A JCheckBox whose isPainting is true only while its own paintComponent runs; the finally block
 * resets it even when painting throws.
 */
package ch.abacus.ulc.client.tree;

import java.awt.Graphics;

import javax.swing.JCheckBox;

public class ThreeStateCheckbox extends JCheckBox {
    private boolean mPainting;

    @Override
    protected void paintComponent(Graphics g) {
        mPainting = true;
        try {
            super.paintComponent(g);
        } finally {
            mPainting = false;
        }
    }

    public boolean isPainting() {
        return mPainting;
    }
}
