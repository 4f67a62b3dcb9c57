// Stand-in (part of the syntax-highlighting library the project imports under its own package
// name): the kit for plain text, no highlighting.
package ch.abacus.lib.swing.jsyntaxpane;

import jsyntaxpane.lexers.EmptyLexer;

public class TextSyntaxKit extends DefaultSyntaxKit {

    public TextSyntaxKit() {
        super(new EmptyLexer());
    }
}
