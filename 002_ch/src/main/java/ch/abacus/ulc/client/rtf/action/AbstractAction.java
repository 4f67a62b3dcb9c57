/*
 * Base for the editor actions in this package: it holds the text pane that subclasses act on, and
 * gives them logging to the RTFAction logger at SEVERE level and text lookup through Translations.
 */
package ch.abacus.ulc.client.rtf.action;

import ch.abacus.ulc.client.html.swing.util.Translations;
import ch.abacus.ulc.shared.HtmlEditorTextItems;

import com.pilot.jword.JWordTextPane;

import java.util.logging.Level;
import java.util.logging.Logger;

abstract class AbstractAction {
    protected static final Logger LOG = Logger.getLogger("RTFAction");
    protected final JWordTextPane mPane;

    AbstractAction(final JWordTextPane pane) {
        this.mPane = pane;
    }

    protected static void logException(final Throwable t) {
        LOG.log(Level.SEVERE, null, t);
    }

    protected static String getTranslation(final HtmlEditorTextItems text) {
        return Translations.getTranslationString(text);
    }
}
