// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

/**
 * A read-only pane that shows HTML text; an activated link reports a "hyperlink" event with the
 * link's URL (or null) and its description.
 */
public class UIHtmlPane extends UIComponent {

    /**
     * The Swing editor pane showing HTML.
     */
    public static class BasicHtmlPane extends JEditorPane {

        private static final long serialVersionUID = 1L;

        private final UIHtmlPane fHtmlPane;

        public BasicHtmlPane(UIHtmlPane htmlPane) {
            super("text/html", "");
            fHtmlPane = htmlPane;
            setEditable(false);
        }

        public UIHtmlPane getUIHtmlPane() {
            return fHtmlPane;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicHtmlPane(this);
    }

    public JEditorPane getBasicHtmlPane() {
        return (JEditorPane) getBasicObject();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        getBasicHtmlPane().addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                fireLinkActivatedULC(e.getURL(), e.getDescription());
            }
        });
    }

    public void setText(String text) {
        getBasicHtmlPane().setText(text);
        getBasicHtmlPane().setCaretPosition(0);
    }

    public String getText() {
        return getBasicHtmlPane().getText();
    }

    protected void fireLinkActivatedULC(URL link, String description) {
        fireEventULC("hyperlink", "linkActivated", new Object[] {link == null ? null : link.toExternalForm(), description});
    }
}
