/*
 * Keeps overlay shapes, text and images in a caller-owned map keyed by layer name, and hands the
 * ones for a single page to a jpedal SwingDisplay or to the decoder's print path. Callers replace
 * or remove a layer with addOverlays and then call drawOverlays. drawOverlays merges the layers in
 * a fixed order, converts device coordinates to page coordinates and fills the parallel style,
 * color and object arrays the renderer takes. Each non-opaque primitive gets an extra entry ahead
 * of it, written by addTransparency, that carries its opacity. addNumberedIconsToPage is one such
 * caller and feeds link icons into the attachments layer.
 */
package ch.abacus.lib.print;

import ch.abacus.lib.preview.LinkContainer;
import ch.abacus.lib.preview.SoftLink;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;
import org.jpedal.objects.PdfPageData;
import org.jpedal.render.ImageObject;
import org.jpedal.render.SwingDisplay;
import org.jpedal.render.TextObject;

public class PdfOverlaySupport {
    /**
     * Full alpha; any primitive with a lower alpha gets a transparency entry placed before it.
     */
    private static final int OPAQUE = 255;

    /**
     * Map keys for the layer lists. drawOverlays reads only these seven keys, in its own order, so
     * a list stored under any other key is never drawn.
     */
    public static final String LAYER_PRIMITIVES = "primitives";
    public static final String LAYER_SAFARI_SEARCH = "safari.search";
    public static final String LAYER_HOVER = "hover";
    public static final String LAYER_LINKS = "links";
    public static final String LAYER_TEXT_FIND = "textfind";
    public static final String LAYER_DIFF = "diff";
    public static final String LAYER_ATTACHMENTS = "attachments";

    /**
     * Replaces the attachments layer with one image primitive per icon built from the links for
     * this page, then redraws the page without clearing. The result is always 0.
     */
    public int addNumberedIconsToPage(PdfDecoder decoder, Map<String, List<PdfPrimitive>> layeredOverlays, SwingDisplay[] dvr, List<SoftLink> links, int pageNumber, int dvrNum, boolean forPrinting) {
        List<ImageObject> list = LinkContainer.createNumberedIcons(decoder, pageNumber, links, -1);
        List<PdfPrimitive> primitives = new ArrayList<>();
        for (ImageObject imageObject : list) {
            primitives.add(new PdfPrimitive(pageNumber, imageObject));
        }

        addOverlays(layeredOverlays, LAYER_ATTACHMENTS, primitives);
        drawOverlays(pageNumber, layeredOverlays, dvr, false, forPrinting, decoder, dvrNum);
        return 0;
    }

    /**
     * A null list drops the layer. Otherwise the given list replaces any earlier list for that
     * layer instead of being appended to it. The list is stored by reference, so later changes by
     * the caller show up in the next draw.
     */
    public void addOverlays(Map<String, List<PdfPrimitive>> layeredOverlays, String layer, List<PdfPrimitive> primitives) {
        if (primitives == null) {
            layeredOverlays.remove(layer);
        } else {
            layeredOverlays.put(layer, primitives);
        }
    }

    public void drawOverlays(int page, Map<String, List<PdfPrimitive>> layeredOverlays, SwingDisplay[] dvr, boolean clear, boolean forPrinting, PdfDecoder decoder, int dvrNum) {
        try {
            // A missing decoder or display ends the call silently, and so does a dvrNum past the
            // end of the array.
            if (decoder == null || dvr[0] == null) {
                return;
            }
            if (dvrNum >= dvr.length) {
                return;
            }
            if (dvr[dvrNum] == null) {
                return;
            }

            // Clearing uses displays 0 and 1 whatever dvrNum is, so dvr needs at least two entries
            // here. It also empties every layer for all pages, not only this one.
            if (clear) {
                dvr[0].flushAdditionalObjOnPage();
                dvr[1].flushAdditionalObjOnPage();
                layeredOverlays.clear();
            } else {
                // Layers listed later land later in the arrays, so hover items are handed over
                // last and links come after search hits.
                String[] ALL_LAYERS_SORTED = {LAYER_PRIMITIVES, LAYER_DIFF, LAYER_ATTACHMENTS, LAYER_TEXT_FIND, LAYER_SAFARI_SEARCH, LAYER_LINKS, LAYER_HOVER};

                List<PdfPrimitive> allPrimitives = new ArrayList<>();
                for (String layer : ALL_LAYERS_SORTED) {
                    List<PdfPrimitive> list = layeredOverlays.get(layer);
                    if (list != null) {
                        for (PdfPrimitive primitive : list) {
                            if (primitive.getPage() == page) {
                                allPrimitives.add(primitive);
                            }
                        }
                    }
                }

                // One slot per primitive, one more per non-opaque primitive, plus two spare. For
                // example, 3 primitives with one at alpha 128 give 6 slots, of which only 4 are
                // filled. Every primitive, images included, must have a non-null color.
                int transparentValues = 0;
                for (PdfPrimitive primitive : allPrimitives) {
                    if (primitive.getColor().getAlpha() != OPAQUE) {
                        transparentValues++;
                    }
                }
                transparentValues += 2;  // two spare slots
                Object[] rectangles = new Object[allPrimitives.size() + transparentValues];
                int[] styles = new int[allPrimitives.size() + transparentValues];
                Color[] colors = new Color[allPrimitives.size() + transparentValues];
                int i = 0;

                PdfPageData pageData = decoder.getPdfPageData();

                // style codes: 20 filled shape, 19 outlined shape, 3 image, 16 text
                for (PdfPrimitive primitive : allPrimitives) {

                    Point origin = primitive.getRectangle().getLocation();
                    // Device coordinates count y down from the top, so y is flipped to page space
                    // measured from the bottom. For example, a media box height of 842 with y 100
                    // and height 20 gives 722.
                    if (PdfPrimitive.CoordinateOrigin.Device.equals(primitive.getCoordinateOrigin())) {
                        origin.y = pageData.getMediaBoxHeight(primitive.getPage()) - origin.y - primitive.getRectangle().height;
                    }

                    switch (primitive.getShapeType()) {
                        // For a non-opaque shape, addTransparency fills slot i and the shape goes
                        // into i+1, which keeps the opacity entry directly before the shape it
                        // applies to.
                        case FilledRoundRectangle:
                            if (primitive.getColor().getAlpha() != OPAQUE) {
                                addTransparency(styles, rectangles, colors, i, primitive);
                                i++;
                            }
                            styles[i] = 20;
                            // Corner arcs are fixed at 10 by 10 units for both rounded cases.
                            rectangles[i] = new RoundRectangle2D.Double(origin.x, origin.y, primitive.getRectangle().width, primitive.getRectangle().height, 10, 10);
                            break;
                        case FilledRectangle:
                            if (primitive.getColor().getAlpha() != OPAQUE) {
                                addTransparency(styles, rectangles, colors, i, primitive);
                                i++;
                            }
                            styles[i] = 20;
                            rectangles[i] = new Rectangle2D.Double(origin.x, origin.y, primitive.getRectangle().width, primitive.getRectangle().height);
                            break;
                        case Line:
                            if (primitive.getColor().getAlpha() != OPAQUE) {
                                addTransparency(styles, rectangles, colors, i, primitive);
                                i++;
                            }
                            styles[i] = 19;
                            rectangles[i] = new Rectangle2D.Double(origin.x, origin.y, primitive.getRectangle().width, primitive.getRectangle().height);
                            break;
                        case Rectangle:
                            if (primitive.getColor().getAlpha() != OPAQUE) {
                                addTransparency(styles, rectangles, colors, i, primitive);
                                i++;
                            }
                            styles[i] = 19;
                            rectangles[i] = new Rectangle2D.Double(origin.x, origin.y, primitive.getRectangle().width, primitive.getRectangle().height);
                            break;
                        case RoundRectangle:
                            if (primitive.getColor().getAlpha() != OPAQUE) {
                                addTransparency(styles, rectangles, colors, i, primitive);
                                i++;
                            }
                            styles[i] = 19;
                            rectangles[i] = new RoundRectangle2D.Double(origin.x, origin.y, primitive.getRectangle().width, primitive.getRectangle().height, 10, 10);
                            break;
                        // Images never get a transparency entry, even though a non-opaque image
                        // color was counted when sizing the arrays.
                        case Image:
                            styles[i] = 3;
                            rectangles[i] = primitive.getImageObject();
                            break;
                        case Text:
                            if (primitive.getColor().getAlpha() != OPAQUE) {
                                addTransparency(styles, rectangles, colors, i, primitive);
                                i++;
                            }
                            styles[i] = 16;
                            TextObject tmp = new TextObject();
                            tmp.font = primitive.getFont();
                            tmp.text = primitive.getText();
                            tmp.x = origin.x;
                            tmp.y = origin.y;
                            rectangles[i] = tmp;
                            break;
                    }
                    // The color is set and the index advanced for every case, so each primitive
                    // takes exactly one slot after its optional transparency slot.
                    colors[i] = primitive.getColor();
                    i++;
                }
                // Removes whatever this display had drawn before, so each call draws the full
                // merged set instead of adding to it.
                dvr[dvrNum].flushAdditionalObjOnPage();

                // The print path passes the page number to the decoder; on screen the chosen
                // display draws without it.
                if (forPrinting) {
                    decoder.printAdditionalObjectsOverPage(page, styles, colors, rectangles);
                } else {
                    dvr[dvrNum].drawAdditionalObjectsOverPage(styles, colors, rectangles);
                }
            }
        } catch (PdfException pdf) {
            // Only PdfException is caught and printed; other exceptions reach the caller.
            pdf.printStackTrace();
        }
    }

    /**
     * Writes the opacity entry that goes before a non-opaque primitive. It uses style 18 for
     * filled shapes and 17 for lines, outlines and text, and leaves the style unchanged for any
     * other type. The stored value is alpha times 1/255, so alpha 128 gives about 0.502.
     */
    public void addTransparency(int[] styles, Object[] rectangles, Color[] colors, int index, PdfPrimitive primitive) {
        switch (primitive.getShapeType()) {
            case FilledRoundRectangle:
            case FilledRectangle:
                styles[index] = 18;
                break;
            case Line:
            case Rectangle:
            case RoundRectangle:
            case Text:
                styles[index] = 17;
                break;
            default:
                break;
        }
        // opacity as a fraction of 255
        rectangles[index] = 0.003921569f * primitive.getColor().getAlpha();
        colors[index] = primitive.getColor();
    }

}
