// Stand-in (part of the syntax-highlighting library the project imports under its own package
// name): the served jsyntaxpane action base, handing this package's SyntaxDocument to subclasses.
package ch.abacus.lib.swing.jsyntaxpane.actions;

import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

public abstract class DefaultSyntaxAction extends jsyntaxpane.actions.DefaultSyntaxAction {

    public DefaultSyntaxAction(String actionName) {
        super(actionName);
    }

    @Override
    public final void actionPerformed(JTextComponent target, jsyntaxpane.SyntaxDocument document, int dot,
            ActionEvent e) {
        if (document instanceof SyntaxDocument) {
            actionPerformed(target, (SyntaxDocument) document, dot, e);
        }
    }

    /** Performs the action on the target and its document; dot is the caret position. */
    public void actionPerformed(JTextComponent target, SyntaxDocument document, int dot, ActionEvent e) {
    }
}
