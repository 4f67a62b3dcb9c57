/*
 * Wires a DCJavaScriptLexer into the syntax kit and makes every new editor document a
 * SyntaxDocument tokenized by that same lexer.
 */
package ch.abacus.ulc.client.dc2.scripteditor;

import ch.abacus.lib.swing.jsyntaxpane.DefaultSyntaxKit;
import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;

import javax.swing.text.Document;

public class DCJavaScriptSyntaxKit extends DefaultSyntaxKit {

	public DCJavaScriptSyntaxKit() {
		super(new DCJavaScriptLexer());
	}

	@Override
	public Document createDefaultDocument() {
		return new SyntaxDocument(lexer);
	}

}
