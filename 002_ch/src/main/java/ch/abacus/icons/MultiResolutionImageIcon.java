/*
 * Wraps an image in a Swing ImageIcon and reads its resolution variants back by casting the stored
 * image to BaseMultiResolutionImage.
 */
package ch.abacus.icons;

import java.awt.Image;
import java.awt.image.BaseMultiResolutionImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class MultiResolutionImageIcon extends ImageIcon {
    public MultiResolutionImageIcon(MultiResolutionImage baseImage) {
        List<Image> variants = new ArrayList<>();
        setImage(baseImage);
    }

    public List<Image> getResolutionVariants() {
        // Requires the stored image to be a BaseMultiResolutionImage; any other image type makes
        // this cast throw ClassCastException.
        BaseMultiResolutionImage mri = (BaseMultiResolutionImage) getImage();
        return mri.getResolutionVariants();
    }
}
