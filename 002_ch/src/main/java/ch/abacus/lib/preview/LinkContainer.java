/*
 * Collects the link annotations of one PDF page from a decoder, turns each into a SoftLink and
 * sorts them into file attachments and clickable regions. reloadLinks caches the last page asked
 * for, so getAttachments and getRegions only rescan when the page number changes. Both rescan
 * through the static loadLinksForPage, which reads each annotation's form object, branches on one
 * of its parameter constants and, for links that carry only a destination, hands off to
 * readGotoDestination. Static helpers also fetch an attachment's embedded stream as a file or byte
 * buffer, and draw small numbered badge images for subreport links.
 */
package ch.abacus.lib.preview;

import ch.abacus.java.annotation.RestrictedTo;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jpedal.PdfDecoderInt;
import org.jpedal.io.types.Array;
import org.jpedal.objects.raw.FormObject;
import org.jpedal.objects.raw.OutlineObject;
import org.jpedal.objects.raw.PdfArrayIterator;
import org.jpedal.objects.raw.PdfObject;
import org.jpedal.render.ImageObject;

@RestrictedTo(value= {"ch.abacus.ulc.client.**","ch.abacus.lib.print.**", "ch.abacus.lib.preview.**"})
public class LinkContainer {

    // Bit flags for the searchFor mask of loadLinksForPage; they can be OR-ed together, as
    // reloadLinks does to request both kinds.
    public static final int LINK_ATTACHMENT = 1;
    public static final int LINK_REGION = 2;
    // File name prefix that marks an attachment as a subreport; getSubreportNumberFromString
    // strips it and parses what follows.
    private static final String SUBREPORT_MARKER = "subreport_";

    // Says where an attachment's bytes live; getStreamContainer fills either file or buffer, never
    // both.
    public static class StreamContainer {
        public byte[] password;
        // no buffer -> check file
        public byte[] buffer;
        public File file;

        /**
         * Prefers the byte array and falls back to the File, so callers must check the runtime
         * type of the result; with both unset it returns null.
         */
        public Object getContent() {
            return (buffer == null) ? file : buffer;
        }
    }

    // Page whose links the two cached lists currently hold; reloadLinks compares against it to
    // decide whether to rescan.
    private PdfDecoderInt decoder;
    private int page;

    // Cached per-page results, cleared and refilled together in reloadLinks and handed out by
    // copying into the caller's list.
    private ArrayList<SoftLink> attachments = new ArrayList<SoftLink>();
    private ArrayList<SoftLink> regions = new ArrayList<SoftLink>();

    // Sorts by internal link type in descending order, o2 minus o1: for example TYPE_URI (4) comes
    // before TYPE_ATTACHMENT (1), which comes before TYPE_LINK (0).
    private static final Comparator<SoftLink> linkComparator = new Comparator<SoftLink>() {
        @Override
		public int compare(final SoftLink o1, final SoftLink o2) {
            return o2.getInternalLinkType() - o1.getInternalLinkType();
        }
    };

    // Expects a link with a document name, which only the attachment constructor of SoftLink sets;
    // the suffix check ignores case.
    public static boolean isVirtualLink(SoftLink link) {
        // check if it's a virtual pdf
        return link.getDocumentName().toLowerCase().endsWith(".link");
    }

    public LinkContainer(PdfDecoderInt decoder) {
        this.decoder = decoder;
    }


    // Appends instead of replacing, so entries already in the caller's list are kept.
    public void getAttachments(int forPage, ArrayList<SoftLink> list) {
        reloadLinks(forPage);
        list.addAll(attachments);
    }

    public void getRegions(int forPage, ArrayList<SoftLink> list) {
        reloadLinks(forPage);
        list.addAll(regions);
    }

    // Asks for both kinds in one scan; a link whose type is neither an attachment nor a link, URI
    // or go-to-page ends up in neither list.
    private void reloadLinks(int page) {
        if (this.page != page) {
            this.page = page;
            ArrayList<SoftLink> links = new ArrayList<SoftLink>();
            loadLinksForPage(decoder, links, page, LINK_ATTACHMENT | LINK_REGION);
            attachments.clear();
            regions.clear();
            // categorize in attachments and regions
            for (SoftLink link : links) {
                if (link.getInternalLinkType() == SoftLink.TYPE_ATTACHMENT) {
                    attachments.add(link);
                } else if ((link.getInternalLinkType() == SoftLink.TYPE_LINK) || (link.getInternalLinkType() == SoftLink.TYPE_URI) || (link.getInternalLinkType() == SoftLink.TYPE_GOTOPAGE)) {
                    regions.add(link);
                }
            }
        }
    }

    // Document attachments read the embedded-file dictionary directly on the annotation, while
    // other attachments first go through one more nested dictionary. The decoder's cached stream
    // file is preferred, and the decoded stream is loaded into memory only when there is none.
    // Returns null after logging if memory runs out; any other error is not caught here and
    // reaches the caller.
    public static StreamContainer getStreamContainer(PdfDecoderInt decoder, SoftLink link) {
        try {
            StreamContainer result = new StreamContainer();

            // get form object
            FormObject formObject = link.getAnnotationObject();
            PdfObject EFObject;
            if (link.getInternalLinkType() == SoftLink.TYPE_DOCUMENT_ATTACHMENT) {
                EFObject = formObject.getDictionary(5398);
            } else {
                PdfObject FSObject = formObject.getDictionary(5667);
                EFObject = FSObject.getDictionary(5398);
            }
            decoder.getIO().checkResolved(EFObject);

            PdfObject Fobj = EFObject.getDictionary(22);
            // A non-null result is used as a path on disk, so the bytes are not loaded into
            // memory.
            String nameOnDisk = Fobj.getCachedStreamFile(decoder.getIO().getObjectReader());
            // the served PDF library caches the stream decrypted, so the cached file needs no password
            byte[] password = null;
            if (nameOnDisk != null) {
                result.file = new File(nameOnDisk);
                result.password = password;
            } else {
                result.buffer = Fobj.getDecodedStream();
            }

            return result;
        } catch (OutOfMemoryError oom) {
            Logger.getLogger("ch.abacus.preview").log(Level.SEVERE, "Could not load link " + link.getInternalLinkType() + " because the internal object uses too much memory", oom);

        }
        return null;
    }

    // Appends a SoftLink for each annotation on the page that matches searchFor, then sorts the
    // whole list with linkComparator, including entries the caller had already put in it, and
    // returns that same list. A key without a form object ends the scan at once and returns the
    // list as it stands, without sorting.
    public static ArrayList<SoftLink> loadLinksForPage(PdfDecoderInt decoder, ArrayList<SoftLink> links, int forPage, int searchFor) {
        PdfArrayIterator anotsOnPage = decoder.getFormRenderer().getAnnotsOnPage(forPage);
        FormObject annotObject;
        PdfObject FSObject;

        // Each flag is tested on its own, so a mask of 3 (LINK_ATTACHMENT | LINK_REGION) enables
        // both branches and a mask of 0 collects nothing.
        boolean doAttachments = ((searchFor & LINK_ATTACHMENT) == LINK_ATTACHMENT);
        boolean doRegions = ((searchFor & LINK_REGION) == LINK_REGION);


        if (anotsOnPage != null) {
            String annotKey;

            int count;

            while (anotsOnPage.hasMoreTokens()) {
                annotKey = anotsOnPage.getNextValueAsString(true);
                annotObject = decoder.getFormRenderer().getFormObject(annotKey);

                if (annotObject == null) return links;
                // Chooses the branch below; annotations with any value other than the two tested
                // ones are skipped.
                count = annotObject.getParameterConstant(1147962727);
                Rectangle r = annotObject.getBoundingRectangle();


                if ((count == -1113876231) && doAttachments) {
                    FSObject = annotObject.getDictionary(5667);

                    // Falls back to an empty name so that getSubreportNumberFromString never
                    // receives null.
                    String documentName = (FSObject != null) ? FSObject.getTextStreamValue(22) : "";
                    if (documentName == null) documentName = "";

                    String description = annotObject.getTextStreamValue(1216184967);
                    // The rectangle is copied into a new Rectangle, so the SoftLink does not hold
                    // the annotation's own object.
                    links.add(new SoftLink(forPage, new Rectangle(r.x, r.y, r.width, r.height), description, getSubreportNumberFromString(documentName), documentName, annotObject));
                } else if ((count == 473513531) && doRegions) {
                    //read in link data and add to list
                    PdfObject AObject = annotObject.getDictionary(17);
                    if (AObject != null) {
                        PdfObject winObject = AObject.getDictionary(2570558);

                        // A nested dictionary makes this an application link built from three text
                        // values; without one, the action is read as a URI, and a missing URI adds
                        // nothing.
                        if (winObject != null) {
                            links.add(new SoftLink(forPage, new Rectangle(r.x, r.y, r.width, r.height), winObject.getTextStreamValue(22), winObject.getTextStreamValue(32), winObject.getTextStreamValue(20)));

                        } else { //assume url and grab
                            String uri = AObject.getTextStreamValue(2433561);
                            if (uri != null) {
                                links.add(new SoftLink(forPage, new Rectangle(r.x, r.y, r.width, r.height), uri));
                            }
                        }
                    } else {
                        // With no action dictionary, a destination array is tried instead;
                        // readGotoDestination then receives a null action and may return no link.
                        PdfArrayIterator Dest = annotObject.getMixedArray(339034948);
                        if (Dest != null) {
                            SoftLink softLink = readGotoDestination(decoder, AObject, Dest, forPage, new Rectangle(r.x, r.y, r.width, r.height));
                            if (softLink != null) {
                                links.add(softLink);
                            }
                        }
                    }
                }
            }
        }
        Collections.sort(links, linkComparator);
        return links;
    }

    // Each element is cast without a check, so an element of the wrong type only fails later,
    // where the caller reads it as T.
    public static <T> List<T> asList(Object[] list) {
        List<T> result = new ArrayList<T>();
        for (Object o : list) {
            result.add((T) o);
        }
        return result;
    }
    // Turns a destination into a go-to-page SoftLink, or returns null. A destination with one
    // token is a name that is converted to a reference: an inline array string is parsed into
    // aData, and anything else is loaded as an outline object; in both cases Dest is replaced by
    // the array read from it. The leading value is then read both as an integer plus one and as a
    // string, and an object reference in the string form takes priority.
    public static SoftLink readGotoDestination(PdfDecoderInt decoder, PdfObject aData, PdfArrayIterator Dest, int forPage, Rectangle rectangle) {
        // [738 0 R /XYZ 30 562.8 null]
        String pageRef = "";
        String ref = "";

        // check for indirect ref
        int command = 339034948;
        int page = -1;

        if (Dest.getTokenCount() == 1) {
            ref = decoder.getIO().convertNameToRef(Dest.getNextValueAsString(false));
            if (ref != null) {
                if (ref.charAt(0) == '[') {
                    // remove first brace and adjust pointer
                    byte[] raw = ref.getBytes();

                    // cancel the brace
                    raw[0] = 0;
                    Array objDecoder = new Array(decoder.getIO().getObjectReader(), 0, 18, raw);
                    // pull out values from array
                    objDecoder.readArray(aData, 339034948);

                    Dest = aData.getMixedArray(339034948);
                } else {
                    aData = new OutlineObject(ref);
                    decoder.getIO().readObject(aData);
                    Dest = aData.getMixedArray(339034948);
                }
            }
        }
        // code to recover page where key is integer
        if (Dest.getTokenCount() > 0) {
            // Example: a leading token 4 gives possiblePage 5, which is used only when the string
            // form is not an object reference.
            int possiblePage = Dest.getNextValueAsInteger(false) + 1;
            pageRef = Dest.getNextValueAsString(true);

            if (pageRef.endsWith(" R")) {
                page = decoder.getPageFromObjectRef(pageRef);
            } else if (possiblePage > 0) {
                page = possiblePage; // page# (dest=instance of gotoPage)
            }

            // Neither form gave a page, so the token is treated as a name and converted; only a
            // result that is an object reference is accepted.
            if (page == -1) {
                String newRef = decoder.getIO().convertNameToRef(pageRef);
                if (newRef != null && newRef.endsWith(" R")) {
                    page = decoder.getPageFromObjectRef(newRef);
                }
            }
        }

        // An empty destination together with this name constant in aData switches to the third
        // case below.
        if (aData != null && Dest.getTokenCount() == 0 && aData.getNameAsConstant(35) == 1059340089) {
            command = 1059340089;
        }


        switch (command) {
	        case 339034948: {
	            // Needs more than one token still left in the destination and a page that was
	            // resolved.
	            if (Dest.getTokenCount() > 1 && page != -1) {
	                // set index
	                return new SoftLink(forPage, rectangle, page);
	            }
	            break;
	        }
	        case 390014015: {
	            if (page != -1) {
	                return new SoftLink(forPage, rectangle, page);
	            }
	            break;
	        }
	        case 1059340089: {
	            // When pageRef holds a "P." marker, the text after it is parsed, for example
	            // "P.12" gives page 12, and a non-numeric tail throws NumberFormatException;
	            // without the marker the page is 1.
	            int index = pageRef.indexOf("P.");
	            if (index != -1) {
	                pageRef = pageRef.substring(index + 2, pageRef.length());
	                page = Integer.parseInt(pageRef);
	            } else {
	                if ("F".equals(pageRef))
	                    page = 1;
	                else
	                    page = 1;
	            }

	            if (page != -1) {
	                // set index
	                return new SoftLink(forPage, rectangle, page);
	            }
	            break;
	        }
	        default:
	            break;
        }
        return null;
    }



    /**
     * Creates an image with the subreport number for each link.
     *
     * @param decoder
     * @param forPage
     * @param list
     * @param highlightedAnnotation
     * @return
     */
    public static List<ImageObject> createNumberedIcons(PdfDecoderInt decoder, int forPage, List<SoftLink> list, int highlightedAnnotation) {
        final FontRenderContext frc = new FontRenderContext(new AffineTransform(), false, true);
        final Font font = new Font("Arial", Font.PLAIN, 8);


        // A throwaway 10x10 image supplies a Graphics context, so font metrics can be measured
        // before any badge image exists.
        final BufferedImage dummy = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dummy.createGraphics();
        final FontMetrics fm = g.getFontMetrics(font);
        /** generate all digits */
        final ArrayList<BufferedImage> images = new ArrayList<BufferedImage>();
        final List<ImageObject> result = new ArrayList<ImageObject>();

        boolean usesNewLayout = false;
        boolean usesCompactLayout = false;

        try {
            // The fourth field of the file information is checked for two layout markers; a
            // runtime failure, such as an array that is too short or a null field, leaves both
            // false.
            usesNewLayout = decoder.getFileInformationData().getFieldValues()[3].toLowerCase().contains("2020{layout}");
            usesCompactLayout = decoder.getFileInformationData().getFieldValues()[3].toLowerCase().contains("2020{compact}");
        }catch (RuntimeException e){
            // keep default values
        }

        // Badges are made for the compact layout, or when the new-layout marker is absent; a
        // document with only the new-layout marker gets an empty list.
        if(usesCompactLayout || !usesNewLayout)
        {

            for (int i = 0; i < list.size(); i++) {
                final SoftLink link = list.get(i);
                final String data = " " + String.valueOf(link.getSubreportNumber()) + " ";

                // The line height is rounded to the nearest int: 9.4 gives 9 and 9.5 gives 10.
                final int height = (int) (font.getLineMetrics(data, frc).getHeight() + 0.5);
                final int width = fm.stringWidth(data);
                BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                g = bi.createGraphics();
                g.setFont(font);
                if (highlightedAnnotation != -1 && highlightedAnnotation == i) {
                    g.setBackground(Color.red);
                    g.setColor(Color.black);
                    g.clearRect(0, 0, width, height);
                    // Drawn at width - 1 and height - 1 so that the right and bottom edges of the
                    // border fall inside the image.
                    g.drawRect(0, 0, width - 1, height - 1);
                } else {
                    g.setBackground(Color.black);
                    g.setColor(Color.white);
                    g.clearRect(0, 0, width, height);
                }
                g.drawString(data, 0, height - 1);
                images.add(bi);
            }

            // Second pass pairs each image with its link by index.
            for (int i = 0; i < list.size(); i++) {
                final ImageObject imgObject = new ImageObject();
                final SoftLink link = list.get(i);
                imgObject.x = link.getPosition().x;
                imgObject.y = link.getPosition().y;
                imgObject.image = images.get(i);
                result.add(imgObject);
            }
        }


        return result;

    }

    // Extracts N from a name of the form subreport_N.ext: it strips the surrounding parentheses,
    // keeps the part after the last path separator, and drops the marker and the extension.
    // Example: "(subreport_12.pdf)" becomes "subreport_12.pdf", then "12.pdf", then "12". A name
    // without the marker, or a remainder that does not parse, yields 0.
    private static final int getSubreportNumberFromString(String subreportString) {
        if (subreportString.length() > 0) {
            subreportString = SoftLink.removeParenthesis(subreportString);
            if (subreportString.contains(LinkContainer.SUBREPORT_MARKER)) {
                String extension = extractFileExtension(subreportString);
                subreportString = extractFileName(subreportString);
                subreportString = subreportString.substring(LinkContainer.SUBREPORT_MARKER.length());

                if ((extension != null) && (extension.length() != 0)) {
                    subreportString = subreportString.substring(0, subreportString.length() - extension.length() - 1);
                }

                int subreportNumber;
                try {
                    subreportNumber = Integer.parseInt(subreportString);
                } catch (NumberFormatException nfe) {
                    subreportNumber = 0;
                }
                return subreportNumber;
            }
        }
        return 0;
    }

    public static String extractFileName(String fileName) {
        int separatorPos = fileName.lastIndexOf(File.separator);
        // Returns the part after the last platform separator, or the whole string when there is
        // none.
        return (separatorPos != -1) ? fileName.substring(separatorPos + 1, fileName.length()) : fileName;
    }

    public static String extractFileExtension(String fileName) {
        int separatorPos = fileName.lastIndexOf(".");
        // Returns the text after the last dot, without the dot: an empty string for a trailing
        // dot, and null when there is no dot.
        return (separatorPos != -1) ? fileName.substring(separatorPos + 1) : null;
    }
}
