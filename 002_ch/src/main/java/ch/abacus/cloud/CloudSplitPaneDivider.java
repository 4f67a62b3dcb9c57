/*
 * Paints the divider itself: first the panel-coloured fill, then a centred line in the border
 * colour. Afterwards the basic divider paints its children, such as one-touch buttons, on top.
 */
package ch.abacus.cloud;

import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * The flat divider of a Cloud split pane: the panel background with a one-pixel line in the
 * palette's border colour along its middle, and no border.
 */
public class CloudSplitPaneDivider extends BasicSplitPaneDivider {

    public CloudSplitPaneDivider(BasicSplitPaneUI ui) {
        super(ui);
        setBorder(BorderFactory.createEmptyBorder());
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(CloudUtilities.getColorPalette().getPanelBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(CloudUtilities.getColorPalette().getBorder());
        // A horizontal split puts the divider between the left and right sides, so the line runs
        // vertically at the middle x. For a 6-pixel-wide divider that x is 3.
        if (orientation == JSplitPane.HORIZONTAL_SPLIT) {
            g.drawLine(getWidth() / 2, 0, getWidth() / 2, getHeight());
        } else {
            g.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);
        }
        // Called last so the basic divider's children paint over the fill and the line. The empty
        // border set in the constructor leaves no frame for it to draw.
        super.paint(g);
    }
}
