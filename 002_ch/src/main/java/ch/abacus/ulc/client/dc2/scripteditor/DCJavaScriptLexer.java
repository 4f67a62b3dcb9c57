/*
 * Hands every parse to one JavaScriptLexer held for this object's lifetime; parse is synchronized,
 * so calls through this object never run the shared lexer at the same time.
 */
package ch.abacus.ulc.client.dc2.scripteditor;

import jsyntaxpane.Lexer;
import jsyntaxpane.Token;
import jsyntaxpane.lexers.JavaScriptLexer;

import java.util.List;

import javax.swing.text.Segment;

/**
 * Lexer of the script editor's JavaScript: the library's JavaScript lexer, whose brackets, dots and
 * commas are OPERATOR tokens and "function" and "var" KEYWORD tokens, as the code sense expects.
 */
public class DCJavaScriptLexer implements Lexer {

	private final JavaScriptLexer m_lexer = new JavaScriptLexer();

	@Override
	public synchronized void parse(Segment segment, int offset, List<Token> tokens) {
		m_lexer.parse(segment, offset, tokens);
	}
}
