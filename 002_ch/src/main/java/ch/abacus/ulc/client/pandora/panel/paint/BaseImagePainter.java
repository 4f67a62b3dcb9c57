/*
 * Draws an image into a field panel: it fills the background, looks up the image stored under the
 * pane's name in the client data bank, and places it by alignment and size mode. A subfield draws
 * from its parent's image, while a transparent painter draws nothing at all. When no image is
 * stored, the report displayer's default image is drawn in its place, and the stored image is
 * requested from the pane unless the panel is being dragged. A border outline follows the image
 * when a border width and colour are set.
 */
package ch.abacus.ulc.client.pandora.panel.paint;

import ch.abacus.ulc.client.image.IImage;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;
import ch.abacus.ulc.shared.pandora.misc.ULCFireColorConstants;
import ch.abacus.ulc.shared.pandora.misc.ULCFireFieldType;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

public class BaseImagePainter extends BaseFieldPainter implements FieldPainterInterface {
    /**
     * These fields keep their initial values unless a subclass constructor sets them; bTransparent
     * skips all painting.
     */
    Point ptOrigin = new Point(0, 0);
    Dimension dimSize = new Dimension(0, 0);
    boolean bSubfield = false;
    boolean bTransparent = false;

    public void paintComponent(Graphics2D g, UIAVFireFieldPanel panel) {
        Dimension dimField = panel.getSize();
        // The fallback colour is written back into bgColor, so it stays in use on later paints
        // until setBackgroundColor replaces it.
        bgColor = bgColor == null ? panel
                .getSystemColor(ULCFireColorConstants.DEFAULT_FIELD_BACKGROUND_COLOR) : bgColor;
        if (!bTransparent) {
            g.setColor(bgColor);
            g.fillRect(0, 0, dimField.width, dimField.height);

            UIAFireObject source = panel.getPane();
            if (bSubfield) {
                // A subfield shows part of its parent's image, so the image lookup and alignment
                // come from the parent object.
                source = source.getParent(panel.getModel(), panel.getBand(), panel.getSection());
            }
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            if ((source != null) && (source.getClientDataBank() != null)) {
                IImage imgStored = source.getClientDataBank().getImages().getImage(String.valueOf(source.getName()));
                IImage img = imgStored;
                // imgStored stays null so the request at the end still fires even when a default
                // image is shown.
                if (imgStored == null) {
                    img = panel.getReportDisplayer().getDefaultImage();
                }
                if ((img != null) && (img.getImage() != null)) {
                    // Obtain the coordinates regarding the alignements
                    int iHoriz, iVert;
                    int alignment = source.getFireAlignment().getAlignment();
                    // Horizontal code 2 centers and 4 right-aligns; every other value, including
                    // 1, starts at the left edge.
                    switch(alignment) {
                    case 1:
                        iHoriz = 0;
                        break;
                    case 2:
                        iHoriz = (dimField.width - img.getImage().getWidth(null)) / 2;
                        break;
                    case 4:
                        iHoriz = dimField.width - img.getImage().getWidth(null);
                        break;
                    default:
                        iHoriz = 0;
                        break;
                    }
                    alignment = source.getVerticalAlignment();
                    // Vertical code 2 centers and 3 bottom-aligns; anything else starts at the
                    // top.
                    switch(alignment) {
                    case 1:
                        iVert = 0;
                        break;
                    case 2:
                        iVert = (dimField.height - img.getImage().getHeight(null)) / 2;
                        break;
                    case 3:
                        iVert = dimField.height - img.getImage().getHeight(null);
                        break;
                    default:
                        iVert = 0;
                        break;
                    }
                    int sizeMode = ULCFireFieldType.getSizeMode(getSizeMode(panel));

                    Image myImage = img.getImage();
                    if (myImage != null) {
                        switch(sizeMode) {
                        case 1:
                            g.drawImage(myImage, 0, 0, dimField.width, dimField.height, panel);
                            break;
                        case 2:
                            // Each clipped mode saves the clip and restores it in finally, so
                            // later painting on this Graphics is not cut to the field even if
                            // drawImage throws.
                            Shape currentClip = g.getClip();
                            g.clipRect(0, 0, dimField.width, dimField.height);
                            try {
                                g.drawImage(myImage, iHoriz, iVert, panel);
                            } finally {
                                g.setClip(currentClip);
                            }
                            break;
                        case 3:
                            currentClip = g.getClip();
                            g.clipRect(0, 0, dimField.width, dimField.height);
                            try {
                                // Mode 3 always centers and ignores the alignment computed above.
                                iHoriz = (dimField.width - myImage.getWidth(null)) / 2;
                                iVert = (dimField.height - myImage.getHeight(null)) / 2;
                                g.drawImage(myImage, iHoriz, iVert, panel);
                            } finally {
                                g.setClip(currentClip);
                            }
                            break;
                        case 4:
                            float w = (float) myImage.getWidth(null);
                            float h = (float) myImage.getHeight(null);
                            // Scales to the field height keeping the aspect ratio, then shrinks to
                            // the width if needed. Example: a 400x200 image in a 200x150 field
                            // gives 300x150, and since 300 is wider than 200 it becomes 200x100.
                            w *= ((float)dimField.height / h);
                            h *= ((float)dimField.height / h);
                            if (w > dimField.width) {
                                h *= ((float)dimField.width / w);
                                w = (float)dimField.width;
                            }
                            g.drawImage(myImage, 0, 0, (int)w, (int)h, null);
                            break;
                        case 0:
                            currentClip = g.getClip();
                            g.clipRect(0, 0, dimField.width, dimField.height);
                            try {
                                if (bSubfield) {
                                    // Draws only the pane's source rectangle of the parent image,
                                    // stretched to fill the field.
                                    Rectangle rectVisual = panel.getPane().getSubfieldSourceRectangle();
                                    g.drawImage(myImage, 0, 0, dimField.width, dimField.height,
                                            rectVisual.x,
                                            rectVisual.y,
                                            rectVisual.x + rectVisual.width,
                                            rectVisual.y + rectVisual.height, panel);
                                } else {
                                    int width = myImage.getWidth(null);
                                    int height = myImage.getHeight(null);
                                    // Each value is multiplied before dividing so integer division
                                    // loses little. Example with getZoomed() returning 1000 and a
                                    // 100x100 image: width 100*4840/2826=171, height
                                    // 100*1333/1000=133, then 133*3200/2826=150.
                                    iVert = iVert * source.getClientDataBank().getZoomed() / 1000;
                                    height = height * source.getClientDataBank().getZoomed() / 1000;

                                    iVert = ((iVert * 1333) / 1000);
                                    height = (height * 1333) / 1000;

                                    iHoriz = iHoriz * source.getClientDataBank().getZoomed() / 1000;
                                    width = width * source.getClientDataBank().getZoomed() / 1000;

                                    iVert = ((iVert * 32 * 100) / 2826);
                                    iHoriz = ((iHoriz * 484 * 10) / 2826);
                                    height = ((height * 32 * 100) / 2826);
                                    width = ((width * 484 * 10) / 2826);
                                    g.drawImage(myImage, iHoriz, iVert, width, height, panel);
                                }
                            } finally {
                                g.setClip(currentClip);
                            }
                            break;
                        }

                        // Sits inside the image branch, so no outline is drawn when no image could
                        // be obtained.
                        if ((iBorderWidth > 0) && (borderColor != null)) {
                            g.setColor(borderColor);
                            g.drawRect(0, 0, dimField.width - 1, dimField.height - 1);
                        }
                    }
                }
                // The pane asks for the missing image again on each paint until one is stored, but
                // not while the panel is dragged.
                if ((imgStored == null) && (!panel.getPane().isDragging(panel))) {
                    panel.getPane().requestImage(panel);
                }
            }
        }
    }

    private String getSizeMode(final UIAVFireDisplayObject panel) {
        return (panel.getPane()).getSizeMode();
    }
}
