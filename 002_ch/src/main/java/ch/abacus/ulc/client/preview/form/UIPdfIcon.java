/*
 * Icon that can hold a selected and an unselected image and scale them to a set size.
 * createBasicObject reads both images from a two-element argument array; swapImage, reDefineImages
 * and setWH change the state, images or size and then call setIconImage. That picks the image for
 * the current state, falls back to the base icon's image, and scales it smoothly. Until one of
 * these calls runs, the base icon keeps its own image.
 */
package ch.abacus.ulc.client.preview.form;

import com.ulcjava.base.client.UIIcon;

import java.awt.Image;

/**
 * Custom icon
 */
public class UIPdfIcon extends UIIcon {

    /**
     * Set only when a second image is given at creation; reDefineImages never sets it.
     */
    private boolean imageSwappable = false;
    private Image selectedIcon = null, unSelectedIcon = null;
    /**
     * Starts true, so the selected image is used until swapImage(false).
     */
    private boolean selected = true;

    private UIIcon.BasicIcon icon;

    /**
     * Zero in either means the image's own size is taken.
     */
    private int width, height;

    // =======================================================================
    @Override
    protected Object createBasicObject(Object[] arguments) {
        icon = (UIIcon.BasicIcon)super.createBasicObject(arguments);

        // Any other argument count leaves both images null, so the base image is used.
        if (arguments.length == 2) {
            selectedIcon = super.createImage((byte[])(arguments[0]));

            if (arguments[1] != null) {
                unSelectedIcon = super.createImage((byte[])(arguments[1]));
                imageSwappable = true;
            }

        }

        return icon;

    }

    // =======================================================================
    /**
     * Swaps the image used to represent a checkbox, if is an icon containing two images
     *
     * @param selected  the new selected state
     */
    public void swapImage(boolean selected) {
        // Without two images, the state is left as it was and nothing is rescaled.
        if (imageSwappable == false)
             return;

        this.selected = selected;

        setIconImage();
    }

    // =======================================================================
    public void reDefineImages(byte[] selbytes, byte[] unselbytes) {
        selectedIcon = super.createImage(selbytes);

        // A null array keeps the previous unselected image.
        if (unselbytes != null)
            unSelectedIcon = super.createImage(unselbytes);

        setIconImage();
    }

    // =======================================================================
    public void setWH(int w, int h) {
        width = w;
        height = h;

        setIconImage();
    }

    // =======================================================================
    private void setIconImage() {
        Image image;

        if (selected)
            image = selectedIcon;
        else
            image = unSelectedIcon;

        // A missing image for the current state falls back to the base icon's image.
        if (image == null)
            image = icon.getImage();

        // Both sizes are replaced when either is zero and then kept: setWH(0,20) with a 16x16
        // image gives 16x16.
        if (width == 0 || height == 0) {
            this.width = image.getWidth(null);
            this.height = image.getHeight(null);
        }

        Image scaledImage = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);

        icon.setImage(scaledImage);
    }

}
