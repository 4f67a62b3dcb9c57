/*
 * Declares two operations on the PDF decoder types: one takes a decoder alone, the other takes a
 * decoder, layered overlay map, displays, page, links and printing flag.
 */
package ch.abacus.lib.print;

import ch.abacus.lib.preview.SoftLink;

import java.util.List;
import java.util.Map;

import org.jpedal.PdfDecoder;
import org.jpedal.PdfDecoderInt;
import org.jpedal.render.SwingDisplay;

public interface InvocationSupportInterface {

    void registerFontMapping(PdfDecoderInt pdfDecoder);

    void addPageDecoration(PdfDecoder decoder, Map<String, List<PdfPrimitive>> layeredOverlays, SwingDisplay dvr[], int page, List<SoftLink> links, int dvrNum, boolean forPrinting);
}
