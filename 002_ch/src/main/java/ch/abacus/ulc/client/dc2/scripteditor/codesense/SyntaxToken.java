/*
 * Wraps one lexer Token of a SyntaxDocument and classifies it once, at construction, into a small
 * Kind set: the punctuation and the two keywords the script parser needs. Instance predicates test
 * that cached kind; the static predicates answer the same questions for a raw Token by comparing
 * its type and text, without wrapping it.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;
import jsyntaxpane.Token;
import jsyntaxpane.TokenType;

public class SyntaxToken {
	private final Kind				m_kind;
	private final Token				m_token;
	private final SyntaxDocument	m_document;

	public SyntaxToken(SyntaxDocument document, Token token) {
		m_token = token;
		m_document = document;
		// getKindFromToken reads the text through m_token and m_document, so both must be assigned
		// before this line.
		m_kind = getKindFromToken(token);
	}

	public String getValue() {
		return m_token.getString(m_document);
	}

	public Kind getKind() {
		return m_kind;
	}

	/**
	 * Document offset of the token's first character; SyntaxTree compares it with the caret
	 * offset.
	 */
	public int getPosition() {
		return m_token.start;
	}

	/**
	 * Uses the lexer type plus exact text, e.g. an OPERATOR with text "(" gives LeftParen and a
	 * KEYWORD with text "var" gives Var.
	 */
	private Kind getKindFromToken(Token token) {
		TokenType type = token.type;
		String sValue = getValue();
		switch (type) {
		case OPERATOR:
			if (sValue.equals("(")) {
				return Kind.LeftParen;
			} else if (sValue.equals(")")) {
				return Kind.RightParen;
			} else if (sValue.equals("{")) {
				return Kind.LeftBrace;
			} else if (sValue.equals("}")) {
				return Kind.RightBrace;
			} else if (sValue.equals(".")) {
				return Kind.Dot;
			} else if (sValue.equals(",")) {
				return Kind.Comma;
			} else if (sValue.equals(";")) {
				return Kind.SemiColon;
			} else if (sValue.equals("=")) {
				return Kind.Eq;
			}
		// An operator matching none of the strings above falls through into these keyword checks
		// and then to default, ending as OTHER unless its text is "function" or "var".
		case KEYWORD:
			if (sValue.equals("function")) {
				return Kind.Function;
			} else if (sValue.equals("var")) {
				return Kind.Var;
			}
		default:
			return Kind.OTHER;
		}
	}

	public boolean isLeftParen() {
		return m_kind == Kind.LeftParen;
	}

	public boolean isRightParen() {
		return m_kind == Kind.RightParen;
	}

	public boolean isLeftBrace() {
		return m_kind == Kind.LeftBrace;
	}

	public boolean isRightBrace() {
		return m_kind == Kind.RightBrace;
	}

	public boolean isComma() {
		return m_kind == Kind.Comma;
	}

	public boolean isSemiColon() {
		return m_kind == Kind.SemiColon;
	}

	public boolean isDot() {
		return m_kind == Kind.Dot;
	}

	public boolean isEq() {
		return m_kind == Kind.Eq;
	}

	public boolean isFunction() {
		return m_kind == Kind.Function;
	}

	public boolean isVar() {
		return m_kind == Kind.Var;
	}

	public boolean isOther() {
		return m_kind == Kind.OTHER;
	}

	/**
	 * Lets code holding raw Tokens, such as SyntaxTree.getFunctionArgs, classify them without
	 * building a SyntaxToken.
	 */
	public static boolean isLeftParen(Token token, SyntaxDocument document) {
		return token.type == TokenType.OPERATOR && token.getString(document).equals("(");
	}

	public static boolean isRightParen(Token token, SyntaxDocument document) {
		return token.type == TokenType.OPERATOR && token.getString(document).equals(")");
	}

	public static boolean isLeftBrace(Token token, SyntaxDocument document) {
		return token.type == TokenType.OPERATOR && token.getString(document).equals("{");
	}

	public static boolean isRightBrace(Token token, SyntaxDocument document) {
		return token.type == TokenType.OPERATOR && token.getString(document).equals("}");
	}

	public static boolean isComma(Token token, SyntaxDocument document) {
		return token.type == TokenType.OPERATOR && token.getString(document).equals(",");
	}

	public static boolean isFunction(Token token, SyntaxDocument document) {
		return token.type == TokenType.KEYWORD && token.getString(document).equals("function");
	}

	public static boolean isVar(Token token, SyntaxDocument document) {
		return token.type == TokenType.KEYWORD && token.getString(document).equals("var");
	}

	/**
	 * Private, so other classes classify tokens only through the is* predicates.
	 */
	private static enum Kind {
		LeftParen, RightParen, LeftBrace, RightBrace, Comma, SemiColon, Dot, Eq, Function, Var, OTHER
	};

}
