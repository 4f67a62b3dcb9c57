package ch.abacus.ulc.client.util;

import java.awt.event.FocusEvent;

import javax.swing.text.Caret;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * Interface for textfield based editors. No Manipulation of other than string based formatting can be done by using this
 * interface. Further implements {@link IUAEditorComponent}
 * 
 */
public interface IUIATextFieldEditorComponent extends IUAEditorComponent {
    public void setFormatter(DefaultFormatter pFormatter);

    public DefaultFormatter getFormatter();

    public String getText();

    /**
     * IntegerDocumentFilter raises its override flag around its own setText calls, so that text
     * goes in without being filtered again.
     */
    public void setText(final String pText);

    public Document getDocument();

    /**
     * Accepts only an EditorDocumentFilter, although getDocumentFilter returns a plain
     * DocumentFilter.
     */
    public void setDocumentFilter(final EditorDocumentFilter pDocumentFilter);

    public DocumentFilter getDocumentFilter();

    public Caret getCaret();

    public void setCaretPosition(final int pPosition);

    public void replaceSelection(final String pContent);

    /**
     * IntegerDocumentFilter calls this after every insert, remove or replace that it accepts.
     */
    public void setDirty();

    public void focusGainedImpl(final FocusEvent e);

    public void focusLostImpl(final FocusEvent e, final boolean pTemporary);

    public void addPattern(final String pPattern);

    public void removePattern(final String pPattern);

    public void checkPattern();
}
