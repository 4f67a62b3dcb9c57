// Stand-in for the syntax kit of the syntax-highlighting library the project imports under its own
// package name: the served jsyntaxpane kit, with the lexer open to subclasses, documents that
// offer the token look-ups the project's callers use (SyntaxDocument of this package), and its
// editor components installed once the pane is in a scroll pane (InViewport).
package ch.abacus.lib.swing.jsyntaxpane;

import javax.swing.JEditorPane;
import javax.swing.text.Document;

import jsyntaxpane.Lexer;

public class DefaultSyntaxKit extends jsyntaxpane.DefaultSyntaxKit {

    /** The lexer this kit's documents are parsed with. */
    protected final Lexer lexer;

    public DefaultSyntaxKit(Lexer lexer) {
        super(lexer);
        this.lexer = lexer;
    }

    @Override
    public void addComponents(final JEditorPane pane) {
        InViewport.run(pane, this, new Runnable() {
            @Override
            public void run() {
                DefaultSyntaxKit.super.addComponents(pane);
            }
        });
    }

    @Override
    public Document createDefaultDocument() {
        return new SyntaxDocument(lexer);
    }
}
