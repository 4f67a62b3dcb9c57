/*
 * Describes one link annotation found on a PDF page: the page it sits on, its rectangle, and the
 * data for one of four kinds, which are file attachment, application link, go-to-page and URI.
 * Each constructor sets only the fields of its kind and fixes internalLinkType, which
 * LinkContainer uses to sort and categorize links; the fields of the other kinds keep their
 * defaults. getAbaComType classifies application links by the word that follows an abacom_ prefix.
 */
package ch.abacus.lib.preview;

import ch.abacus.java.annotation.RestrictedTo;

import java.awt.Rectangle;

import org.jpedal.objects.raw.FormObject;

@RestrictedTo({"ch.abacus.ulc.client.**","ch.abacus.lib.print.**", "ch.abacus.lib.preview.**"})
public class SoftLink {

    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_LINK = 0;
    public static final int TYPE_ATTACHMENT = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_OTHER = 3;
    public static final int TYPE_URI = 4;
    public static final int TYPE_DOCUMENT_ATTACHMENT = 5;
    public static final int TYPE_GOTOPAGE = 6;
    public static final int ABACOM_UNKNOWN = 0;
    public static final int ABACOM_JAVA = 1;
    public static final int ABACOM_DELPHI = 2;
    public static final int ABACOM_DF = 3;
    // Indexed by the TYPE_ constants from TYPE_LINK (0) to TYPE_DOCUMENT_ATTACHMENT (5);
    // TYPE_GOTOPAGE has no entry.
    public static final String[] linkTypes = {"Link", "FileAttachment", "Text", "Other", "URI", "DocumentAttachment"};
    // Order matters: index i plus one equals the matching ABACOM_ constant, so "java" at index 0
    // maps to ABACOM_JAVA (1).
    private static final String[] abacomTypes = {"java", "delphi", "df"};
    private String appLink = "";
    private String uri = "";
    private String directory = "";
    private int page;
    private int gotoPage;
    // Only the attachment constructor sets this, so it stays null otherwise, unlike the string
    // fields, which default to an empty string.
    private String documentName;
    private String parameters = "";
    private Rectangle rectangle;
    private String description = "";
    private FormObject annotObject;
    private int subreportNumber = 0;
    private int internalLinkType = TYPE_UNKNOWN;


    public SoftLink(int page, final Rectangle position, final String description, int subreportNumber, String documentName, FormObject annotObject) {
        this.page = page;
        this.rectangle = position;
        this.description = description;
        this.subreportNumber = subreportNumber;
        this.documentName = documentName;
        this.annotObject = annotObject;
        this.internalLinkType = TYPE_ATTACHMENT;
    }

    // Surrounding parentheses are stripped from the link and the parameters; the directory is
    // stored as given.
    public SoftLink(int page, final Rectangle position, final String applicationLink, final String parameters, final String directory) {
        this.page = page;
        this.rectangle = position;
        this.appLink = SoftLink.removeParenthesis(applicationLink);
        this.parameters = SoftLink.removeParenthesis(parameters);
        this.directory = directory;
        this.internalLinkType = TYPE_LINK;
    }

    public SoftLink(int page, final Rectangle position, final int gotoPage) {
        this.page = page;
        this.rectangle = position;
        this.gotoPage = gotoPage;
        this.internalLinkType = TYPE_GOTOPAGE;
    }

    public SoftLink(int page, final Rectangle position, final String uriLink) {
        this.page = page;
        this.rectangle = position;
        this.uri = uriLink;
        this.internalLinkType = TYPE_URI;
    }


    // Strips at most one leading "(" and one trailing ")", each on its own: "(abc)" and "(abc"
    // both give "abc", and null gives an empty string.
    public static final String removeParenthesis(String in) {
        if (in == null) return "";
        if (in.startsWith("(")) in = in.substring(1);
        if (in.endsWith(")")) in = in.substring(0, in.length() - 1);
        return in;
    }

    // Linear search that returns the index of the first equal entry, or defaultValue when none
    // matches.
    private final int stringOf(final String[] strings, String value, int defaultValue) {
        for (int i = 0; i < strings.length; i++)
            if (strings[i].equals(value)) return i;
        return defaultValue;
    }

    public int getAbaComType() {
        // The length check needs at least one character after "abacom_", so "abacom_" alone is
        // ABACOM_UNKNOWN.
        if (appLink != null && appLink.startsWith("abacom_") && appLink.length() > 7) {
            final String postambel = appLink.substring(7);
            final int pos = postambel.indexOf(" ");
            // Only the word up to the first space counts: "abacom_delphi x" gives "delphi", index
            // 1, and after the offset ABACOM_DELPHI (2).
            final String chunk = pos != -1 ? postambel.substring(0, pos) : postambel;
            // unknown names map to ABACOM_UNKNOWN after the +1 offset
            return stringOf(abacomTypes, chunk, ABACOM_UNKNOWN - 1) + 1;
        }
        return ABACOM_UNKNOWN;
    }


    public int getSubreportNumber() {
        return this.subreportNumber;
    }

    public String getDescription() {
        return this.description;
    }

    public String getAppLink() {
        return appLink;
    }

    public String getDirectory() {
        return directory;
    }

    public String getParameters() {
        return this.parameters;
    }

    public int getGotoPage() {
        return this.gotoPage;
    }

    public Rectangle getPosition() {
        return rectangle;
    }

    public int getInternalLinkType() {
        return internalLinkType;
    }

    public String getUri() {
        return uri;
    }

    public FormObject getAnnotationObject() {
        return annotObject;
    }


    public int getPage() {
        return page;
    }

    public String getDocumentName() {
        return documentName;
    }
}
