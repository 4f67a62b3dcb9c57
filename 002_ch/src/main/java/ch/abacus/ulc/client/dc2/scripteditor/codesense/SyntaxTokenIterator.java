/*
 * Converts a SyntaxDocument's tokens into SyntaxTokens up front, dropping comments, and walks them
 * by index. mark saves the index and backtrack restores it, which lets SyntaxTree's parser look
 * ahead and rewind.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;
import jsyntaxpane.Token;
import jsyntaxpane.TokenType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SyntaxTokenIterator implements Iterator<SyntaxToken> {
	private List<SyntaxToken>	m_tokens;
	private int					m_index;
	/**
	 * Starts at 0, so backtrack before any mark rewinds to the first token.
	 */
	private int					m_mark;

	public SyntaxTokenIterator(SyntaxDocument document) {
		m_tokens = getSyntaxTokens(document);
	}

	@Override
	public boolean hasNext() {
		return m_index < m_tokens.size();
	}

	@Override
	public SyntaxToken next() {
		// No hasNext check: past the end ArrayList.get throws IndexOutOfBoundsException, which
		// SyntaxTree.processFunction catches.
		return m_tokens.get(m_index++);
	}

	public void mark() {
		m_mark = m_index;
	}

	public void backtrack() {
		m_index = m_mark;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	private List<SyntaxToken> getSyntaxTokens(SyntaxDocument document) {
		List<Token> tokens = document.getTokens();
		// A document with no token list yields an empty iterator.
		int iSize = tokens != null ? tokens.size() : 0;
		ArrayList<SyntaxToken> syntaxTokens = new ArrayList<SyntaxToken>(iSize);
		if (tokens == null) {
			return syntaxTokens;
		}
		for (Token token : tokens) {
			if (!TokenType.isComment(token)) {
				SyntaxToken syntaxToken = new SyntaxToken(document, token);
				syntaxTokens.add(syntaxToken);
			}
		}
		return syntaxTokens;
	}
}
