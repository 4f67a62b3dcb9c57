/*
 * Writes only part of an HTMLDocument. An element counts as in range only when it starts inside
 * the range and also ends no later than the range's end, so elements that merely overlap the range
 * are skipped.
 */
package ch.abacus.ulc.client.html.swing.util;

import java.io.Writer;

import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;

public class PartialHTMLWriter extends javax.swing.text.html.HTMLWriter
{
    public PartialHTMLWriter( Writer w, HTMLDocument doc, int pos, int len )
    {
        super( w, doc, pos, len );
    }

    @Override
    protected boolean inRange( Element next )
    {
        int startOffset = getStartOffset();
        int endOffset = getEndOffset();
        
        return (next.getStartOffset()>=startOffset && next.getStartOffset()<=endOffset && next.getEndOffset()<=endOffset);
    }
}
