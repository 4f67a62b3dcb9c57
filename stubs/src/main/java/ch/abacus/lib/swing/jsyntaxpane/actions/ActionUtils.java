// Stand-in (part of the syntax-highlighting library the project imports under its own package
// name): the served jsyntaxpane action helpers the project calls, handing out this package's
// SyntaxDocument.
package ch.abacus.lib.swing.jsyntaxpane.actions;

import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public final class ActionUtils {

    private ActionUtils() {
    }

    /** The component's document when it is a SyntaxDocument of this package, else null. */
    public static SyntaxDocument getSyntaxDocument(JTextComponent component) {
        Document document = component == null ? null : component.getDocument();
        return document instanceof SyntaxDocument ? (SyntaxDocument) document : null;
    }

    public static Frame getFrameFor(Component component) {
        return jsyntaxpane.actions.ActionUtils.getFrameFor(component);
    }

    public static int getLineNumber(JTextComponent component, int pos) throws BadLocationException {
        return jsyntaxpane.actions.ActionUtils.getLineNumber(component, pos);
    }

    public static int getDocumentPosition(JTextComponent component, int line, int column) {
        return jsyntaxpane.actions.ActionUtils.getDocumentPosition(component, line, column);
    }

    public static void setCaretPosition(JTextComponent component, int line, int column) {
        jsyntaxpane.actions.ActionUtils.setCaretPosition(component, line, column);
    }

    public static void insertMagicString(JTextComponent component, int dot, String toInsert)
            throws BadLocationException {
        jsyntaxpane.actions.ActionUtils.insertMagicString(component, dot, toInsert);
    }
}
