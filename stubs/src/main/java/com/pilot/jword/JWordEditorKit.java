// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import com.pilot.jword.reader.RTFElementFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

/** Editor kit for RTF: reads and writes RTF and plain text, creates the editor's views. */
public class JWordEditorKit extends StyledEditorKit {

    /** Pixels per twip the last editor set (the zoom of panes that set none). */
    public static double CURRENT_ZOOM_FACTOR = 0.05;

    @Override
    public String getContentType() {
        return "text/rtf";
    }

    @Override
    public Document createDefaultDocument() {
        return new JWordDocument();
    }

    @Override
    public ViewFactory getViewFactory() {
        return JWordViews.FACTORY;
    }

    @Override
    public Object clone() {
        return new JWordEditorKit();
    }

    /** The run of text the caret is in (as the input attributes follow it). */
    public Element getCurrentRun() {
        return getCharacterAttributeRun();
    }

    @Override
    public void read(Reader in, Document doc, int pos) throws IOException, BadLocationException {
        read(in, doc, pos, false);
    }

    @Override
    public void read(InputStream in, Document doc, int pos) throws IOException, BadLocationException {
        read(new InputStreamReader(in, StandardCharsets.ISO_8859_1), doc, pos);
    }

    /**
     * Reads RTF. At pos -1 (or into an empty document) the content is replaced, and unless paste is
     * set the page settings and default tab come along; at another pos the text is inserted there.
     */
    public void read(Reader in, Document doc, int pos, boolean paste) throws IOException, BadLocationException {
        read(in, doc, pos, paste, null);
    }

    /** As {@link #read(Reader, Document, int, boolean)}; merge fields are made by the factory. */
    public void read(Reader in, Document doc, int pos, boolean paste, RTFElementFactory factory)
            throws IOException, BadLocationException {
        JWordDocument d = (JWordDocument) doc;
        RtfModel m = RtfReader.read(in, factory);
        if (pos < 0 || d.getLength() == 0) {
            d.load(m, !paste);
        } else {
            d.insert(Math.min(pos, d.getLength()), m);
        }
    }

    @Override
    public void write(Writer out, Document doc, int pos, int len) throws IOException, BadLocationException {
        write(out, doc, pos, len, true);
    }

    @Override
    public void write(OutputStream out, Document doc, int pos, int len) throws IOException, BadLocationException {
        Writer w = new OutputStreamWriter(out, StandardCharsets.US_ASCII);
        write(w, doc, pos, len);
        w.flush();
    }

    /** Writes RTF of the range (pos and len -1: all) with styles, fonts, colours and page settings. */
    public void write(Writer out, Document doc, int pos, int len, boolean withHeader) throws IOException, BadLocationException {
        JWordDocument d = (JWordDocument) doc;
        String font = StyleConstants.getFontFamily(d.getStyle(StyleContext.DEFAULT_STYLE));
        out.write(RtfWriterImpl.toRtf(d.extract(pos, len), font));
        out.flush();
    }

    /** Writes the range (pos and len -1: all) as plain text, a line per paragraph. */
    public void writeTXT(Writer out, Document doc, int pos, int len, boolean tablesAsTabs, boolean fieldsAsText)
            throws IOException, BadLocationException {
        out.write(RtfWriterImpl.toText(((JWordDocument) doc).extract(pos, len)));
        out.flush();
    }
}
