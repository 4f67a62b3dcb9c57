/*
 * Shared renderer for file chooser lists of ImageIcon cells. One opaque JLabel is reused for every
 * cell: it gets the icon with its description as text, the subclass's alignment, and colors and
 * border chosen by selection state. setSelectedBorder derives a matching empty border for
 * unselected cells, so a cell keeps its size when selection changes.
 */
package ch.abacus.ulc.client.filechooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Abstract base class for cell renderers. Concretized as two classes -
 * FileChooserListCellRenderer and FileChooserIconPreviewCellRenderer.
 */
abstract class FileChooserBaseListCellRenderer implements ListCellRenderer<ImageIcon> {
    /**
     * The same label is returned for every cell, so each call must set every property that can
     * vary between cells.
     */
    private final JLabel mComponent = new JLabel();

    private Border mSelectedBorder;
    private Border mUnselectedBorder;

    private Color mBackgroundColor;

    public FileChooserBaseListCellRenderer() {
        mComponent.setOpaque(true);
    }

    public JLabel getComponent() {
        return mComponent;
    }

    /**
     * The unselected border is empty with the same insets as the selected one. For example, a
     * selected border with insets 2 on each side gives a 2-pixel empty border. A null border gives
     * zero insets. Until this is called, both borders are null.
     */
    public void setSelectedBorder(final Border selectedBorder) {
        mSelectedBorder = selectedBorder;
        if (selectedBorder == null) {
            mUnselectedBorder = BorderFactory.createEmptyBorder(0, 0, 0, 0);
        } else {
            final Insets insets = selectedBorder.getBorderInsets(mComponent);
            mUnselectedBorder = BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right);
        }
    }

    /**
     * Applies only to unselected cells; null falls back to the list's own background.
     */
    public void setBackground(final Color bgColor) {
        mBackgroundColor = bgColor;
    }

    protected abstract void setupAlignments();

    public Component getListCellRendererComponent(final JList list, final ImageIcon image, final int index, final boolean isSelected, final boolean cellHasFocus) {
        mComponent.setText(image.getDescription());
        mComponent.setIcon(image);

        // Alignment is reapplied on each call because the label is shared.
        setupAlignments();
        if (isSelected) {
            mComponent.setForeground(list.getSelectionForeground());

            // A selected cell without focus uses the "inactiveCaption" UI color instead of the
            // list's selection background.
            if (cellHasFocus) {
                mComponent.setBackground(list.getSelectionBackground());
            } else {
                mComponent.setBackground(UIManager.getColor("inactiveCaption"));
            }

            mComponent.setBorder(mSelectedBorder);
        } else {
            mComponent.setForeground(list.getForeground());
            mComponent.setBackground((mBackgroundColor != null) ? mBackgroundColor : list.getBackground());
            mComponent.setBorder(mUnselectedBorder);
        }

        return mComponent;
    }
}
