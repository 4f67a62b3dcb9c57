/*
 * A SimpleFileView that uses an icon-preview cell renderer for its list; it also keeps a preview
 * size, which only its own getter and setter touch here.
 */
package ch.abacus.ulc.client.filechooser;

import javax.swing.ListCellRenderer;

/**
 * Icons FileView.
 */
public class IconsFileView extends SimpleFileView {
    private int mPreviewSize;

    /**
     * @param owner the owning fileview component
     */
    public IconsFileView(UIAFileView owner) {
        super(owner);
    }

    protected ListCellRenderer<?> createCellRenderer() {
        return new FileChooserIconPreviewCellRenderer();
    }

    public int getPreviewSize() {
        return mPreviewSize;
    }

    public void setPreviewSize(int previewSize) {
        mPreviewSize = previewSize;
    }
}
