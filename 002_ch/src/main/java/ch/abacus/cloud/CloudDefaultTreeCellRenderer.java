/*
 * Configures the renderer once, in its constructor, with the Cloud icons and palette colours.
 * Nothing is read again later, so a renderer keeps the colours of the palette that was current
 * when it was created.
 */
package ch.abacus.cloud;

import ch.abacus.lib.awt.ColorPalette;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The tree cell renderer of the Cloud look and feel: the Cloud folder and leaf icons and the
 * palette's text and selection colours, with no focus frame colour of its own.
 */
public class CloudDefaultTreeCellRenderer extends DefaultTreeCellRenderer {

    public CloudDefaultTreeCellRenderer() {
        setOpenIcon(CloudIconFactory.getTreeFolderIconOpen());
        setClosedIcon(CloudIconFactory.getTreeFolderIconClosed());
        setLeafIcon(CloudIconFactory.getTreeLeafIcon());
        final ColorPalette palette = CloudUtilities.getColorPalette();
        setTextNonSelectionColor(palette.getEditorText());
        setTextSelectionColor(palette.getSelectionText());
        setBackgroundSelectionColor(palette.getSelectionBackground());
        // The selection border has the same colour as the selection background, so no separate
        // frame shows around the selected cell.
        setBorderSelectionColor(palette.getSelectionBackground());
    }
}
