/*
 * Finds where the first line of a Swing text document ends, by reading the line elements of its
 * default root element.
 */
package ch.abacus.lib.swing.util;

import javax.annotation.Nonnull;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * Static helpers for Swing text documents.
 */
public final class DocumentUtil {

    private DocumentUtil() {
    }

    /**
     * The offset of the line break that ends the first line, or -1 if the document has no line
     * break (it is empty or a single line).
     */
    public static int getEndPosOfFirstLine(@Nonnull Document document) {
        final Element root = document.getDefaultRootElement();
        // Fewer than two line elements means no line break splits the text.
        if (root.getElementCount() < 2) {
            return -1;
        }
        // a line element ends after its line break
        return root.getElement(0).getEndOffset() - 1;
    }
}
