// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.client.util.IChangedListener;

import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * A proxy of a Swing text component. Text the user types makes the proxy dirty: before the next
 * round trip it sends the text with "updateValue" and, when the server listens to "valueChanged"
 * events, a "valueChanged" event. Text the server sets is not sent back.
 */
public class UITextComponent extends UIComponent implements IDirtyDataOwner, DocumentListener, CaretListener {

    private final List<IChangedListener> fChangedListeners = new CopyOnWriteArrayList<>();
    private boolean fSettingText;
    private boolean fTextDirty;
    private boolean fValueChangedEventPending;
    private Document fListenedDocument;
    private final PropertyChangeListener fDocumentChange = e -> listenToDocument();

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new JTextPane();
    }

    public JTextComponent getBasicTextComponent() {
        return (JTextComponent) getBasicObject();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        JTextComponent c = getBasicTextComponent();
        c.removePropertyChangeListener("document", fDocumentChange);
        c.addPropertyChangeListener("document", fDocumentChange);
        c.removeCaretListener(this);
        c.addCaretListener(this);
        listenToDocument();
    }

    private void listenToDocument() {
        Document d = getBasicTextComponent().getDocument();
        if (fListenedDocument != null) {
            fListenedDocument.removeDocumentListener(this);
        }
        fListenedDocument = d;
        if (d != null) {
            d.addDocumentListener(this);
        }
    }

    // ---- text

    public String getText() {
        return getBasicTextComponent().getText();
    }

    /**
     * The text the server sets; it is not sent back.
     */
    protected void setText(String text) {
        setTextWithoutListenerNotification(text);
    }

    protected void setTextWithoutListenerNotification(String text) {
        boolean old = fSettingText;
        fSettingText = true;
        try {
            getBasicTextComponent().setText(text);
        } finally {
            fSettingText = old;
        }
    }

    public void setCaretPosition(int position) {
        JTextComponent c = getBasicTextComponent();
        c.setCaretPosition(Math.max(0, Math.min(position, c.getDocument().getLength())));
    }

    /**
     * Scrolls the enclosing viewport so that the given y position is visible.
     */
    public void scrollPositionToVisible(int y) {
        JTextComponent c = getBasicTextComponent();
        c.scrollRectToVisible(new Rectangle(0, Math.max(0, Math.min(y, c.getHeight() - 1)), 1, 1));
    }

    /**
     * Sends the current text to the server now.
     */
    protected void updateToModel(boolean valueChanged) {
        fTextDirty = false;
        invokeULC("updateValue", new Object[] {getText()});
        if (valueChanged) {
            fireValueChangedULC();
        }
    }

    // ---- user changes

    public void addHasChangedListener(IChangedListener listener) {
        fChangedListeners.add(listener);
    }

    public void removeHasChangedListener(IChangedListener listener) {
        fChangedListeners.remove(listener);
    }

    /**
     * The text changed by the user: sent with the next round trip.
     */
    protected void textChanged() {
        if (fSettingText || isHandlingServerRequest()) {
            return;
        }
        if (!fTextDirty) {
            fTextDirty = true;
            getSession().addDirtyDataOwner(this);
        }
        setValueChangedEventPending(true);
        for (IChangedListener l : fChangedListeners) {
            l.changed();
        }
    }

    protected void setValueChangedEventPending(boolean pending) {
        fValueChangedEventPending = pending;
    }

    protected boolean isValueChangedEventPending() {
        return fValueChangedEventPending;
    }

    @Override
    public void flushDirtyData() {
        if (fTextDirty) {
            updateToModel(false);
        }
        if (fValueChangedEventPending) {
            fValueChangedEventPending = false;
            fireValueChangedULC();
        }
    }

    private void fireValueChangedULC() {
        if (isOptionalEventEnabled("valueChanged")) {
            fireEventULC("valueChanged", "valueChanged", new Object[0]);
        }
    }

    @Override
    public void insertUpdate(DocumentEvent event) {
        textChanged();
    }

    @Override
    public void removeUpdate(DocumentEvent event) {
        textChanged();
    }

    @Override
    public void changedUpdate(DocumentEvent event) {
        // attribute changes leave the text as it is
    }

    @Override
    public void caretUpdate(CaretEvent event) {
        // the caret stays on the client
    }

    @Override
    public void dispose() {
        if (fListenedDocument != null) {
            fListenedDocument.removeDocumentListener(this);
        }
        super.dispose();
    }
}
