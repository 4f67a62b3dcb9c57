/*
 * Parses the script once, on construction, into a shallow tree of named functions and var
 * declarations, and answers completion queries against the caret offset captured then.
 * buildSyntaxTree walks a shared SyntaxTokenIterator and hands off to processFunction and
 * processVar, which look ahead with mark and backtrack; a stack of open nodes decides each
 * declaration's parent. The add* methods filter names by prefix into Option lists, and
 * getVariableDataType resolves a name, searching the caret's function before the top level.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.java.StringUtil;
import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;
import jsyntaxpane.Token;
import jsyntaxpane.TokenType;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata.MetaParameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Stack;

import javax.swing.JEditorPane;

public class SyntaxTree {
	private final SyntaxDocument		m_document;
	/**
	 * Shared cursor: tokens a helper consumes are skipped by the main loop.
	 */
	private SyntaxTokenIterator			m_tokens;
	/**
	 * Open nodes with the root at the bottom; the top becomes the parent of the next declaration.
	 */
	private Stack<SyntaxTreeNode>		m_stack;
	private SyntaxTreeNode				m_rootNode;
	/**
	 * Never updated, so a caret move needs a new SyntaxTree.
	 */
	private final int					m_startDot;

	public SyntaxTree(JEditorPane editor, SyntaxDocument document) {
		m_document = document;
		m_startDot = editor.getCaretPosition();
		m_stack = new Stack<SyntaxTreeNode>();
		// The root must be on the stack before buildSyntaxTree runs so top-level declarations get
		// it as parent.
		m_rootNode = new SyntaxTreeNode(null, 0);
		m_stack.push(m_rootNode);
		m_tokens = new SyntaxTokenIterator(document);
		buildSyntaxTree();
	}

	/**
	 * Only top-level functions are offered; a function nested in another is a child of that
	 * FunctionNode, not of the root.
	 */
	public void addScriptFunctions(List<Option> masterList, String sPrefix) {
		List<SyntaxTreeNode> children = m_rootNode.getChildren();
		if (children == null) {
			return;
		}
		for (SyntaxTreeNode node : children) {
			if (node instanceof FunctionNode) {
				FunctionNode functionNode = (FunctionNode) node;
				String sFunction = functionNode.getName();
				if (StringUtil.camelCaseMatch(sFunction, sPrefix)) {
					ArrayList<MetaParameter> params = functionNode.getParams();
					ScriptFunctionOption functionOption = new ScriptFunctionOption(sFunction, params);
					masterList.add(functionOption);
				}
			}
		}
		return;
	}

	/**
	 * processVar records only declarations before the caret, so later top-level vars never appear
	 * here.
	 */
	public void addScriptGlobalVariables(List<Option> masterList, String sPrefix) {
		List<SyntaxTreeNode> children = m_rootNode.getChildren();
		if (children == null) {
			return;
		}
		for (SyntaxTreeNode node : children) {
			if (node instanceof VarNode) {
				VarNode varNode = (VarNode) node;
				String sVar = varNode.getName();
				if (StringUtil.camelCaseMatch(sVar, sPrefix)) {
					VariableOption variableOption = new VariableOption(sVar, false);
					masterList.add(variableOption);
				}
			}
		}
	}

	/**
	 * Adds nothing when the caret lies outside every top-level function.
	 */
	public void addScriptLocalVariables(List<Option> masterList, String sPrefix) {
		FunctionNode currentFunction = getCurrentFunction();
		if (currentFunction == null) {
			return;
		}
		List<SyntaxTreeNode> children = currentFunction.getChildren();
		if (children == null) {
			return;
		}
		for (SyntaxTreeNode childNode : children) {
			if (childNode instanceof VarNode) {
				VarNode varNode = (VarNode) childNode;
				String sVar = varNode.getName();
				if (StringUtil.camelCaseMatch(sVar, sPrefix)) {
					VariableOption variableOption = new VariableOption(sVar, false);
					masterList.add(variableOption);
				}
			}
		}

	}

	/**
	 * Local declarations come first, so a var in the caret's function hides a top-level var of the
	 * same name; within each list the first declaration wins, and null means neither has it.
	 */
	public String getVariableDataType(String sVariableName) {
		List<VarNode> variables = getVariables(true);
		for (VarNode variable : variables) {
			if (variable.getName().equals(sVariableName)) {
				return variable.getDataType();
			}
		}
		variables = getVariables(false);
		for (VarNode variable : variables) {
			if (variable.getName().equals(sVariableName)) {
				return variable.getDataType();
			}
		}
		return null;
	}

	/**
	 * Only direct children count; braces such as if-blocks push no node, so vars inside them sit
	 * directly under the function or root.
	 */
	private List<VarNode> getVariables(boolean bLocal) {
		ArrayList<VarNode> variables = new ArrayList<VarNode>();
		if (bLocal) {
			FunctionNode node = getCurrentFunction();
			if (node != null) {
				List<SyntaxTreeNode> children = node.getChildren();
				if (children != null) {
					for (SyntaxTreeNode variable : children) {
						if (variable instanceof VarNode) {
							variables.add((VarNode) variable);
						}
					}
				}
			}
		} else {
			for (SyntaxTreeNode node : m_rootNode.getChildren()) {
				if (node instanceof VarNode) {
					variables.add((VarNode) node);
				}
			}
		}
		return variables;
	}

	/**
	 * Returns the first top-level function whose span from its name token to its closing brace
	 * contains the caret, both ends inclusive; e.g. name at 9 and brace at 40 still match a caret
	 * at 40.
	 */
	private FunctionNode getCurrentFunction() {
		List<SyntaxTreeNode> children = m_rootNode.getChildren();
		if (children == null) {
			return null;
		}
		for (SyntaxTreeNode node : m_rootNode.getChildren()) {
			if (node instanceof FunctionNode) {
				FunctionNode functionNode = ((FunctionNode) node);
				if (functionNode.getStartPos() <= m_startDot && functionNode.getEndPos() >= m_startDot) {
					return functionNode;
				}
			}
		}
		return null;
	}

	/**
	 * Debug output: prints each top-level var before the caret with its data type and initializer.
	 */
	private void showGlobalVars() {
		List<SyntaxTreeNode> children = m_rootNode.getChildren();
		if (children == null) {
			return;
		}
		for (SyntaxTreeNode node : children) {
			if (node instanceof VarNode) {
				VarNode varNode = ((VarNode) node);
				if (varNode.getStartPos() <= m_startDot) {
					System.err.println("Var: " + varNode.getName() + " type: " + varNode.getDataType() + " (init=" + varNode.getInitializer() + ")");
				}
			}
		}
	}

	/**
	 * Debug output: prints the function holding the caret and its vars, or reports global scope.
	 */
	private void showLocalVars() {
		List<SyntaxTreeNode> children2 = m_rootNode.getChildren();
		if (children2 == null) {
			return;
		}
		for (SyntaxTreeNode node : children2) {
			if (node instanceof FunctionNode) {
				FunctionNode functionNode = ((FunctionNode) node);
				if (m_startDot >= functionNode.getStartPos() && m_startDot <= functionNode.getEndPos()) {
					System.err.println("Caret inside function: " + functionNode.getName());
					List<SyntaxTreeNode> children = functionNode.getChildren();
					if (children == null) {
						return;
					}
					for (SyntaxTreeNode childNode : children) {
						if (childNode instanceof VarNode) {
							VarNode varNode = ((VarNode) childNode);
							System.err.println("   Var: " + varNode.getName() + " type: " + varNode.getDataType() + " (init=" + varNode.getInitializer() + ")");
						}
					}
					return;
				}
			}
		}
		System.err.println("Caret inside global scope");
	}

	/**
	 * Brace depth is counted over the whole script; when it returns to its value at a function's
	 * keyword, the top of the stack is taken as that FunctionNode and closed at the brace.
	 */
	private void buildSyntaxTree() {
		// True while any named function is still open; a closing brace outside every function only
		// lowers the depth.
		boolean bFunctionStarted = false;
		int iBraceCount = 0;
		// Depth at each open function's keyword, innermost on top.
		Stack<Integer> functionBraceCounts = new Stack<Integer>();
		while (m_tokens.hasNext()) {
			SyntaxToken token = m_tokens.next();
			if (token.isLeftBrace()) {
				++iBraceCount;
			} else if (token.isRightBrace()) {
				--iBraceCount;
				// For function f(a) { if (x) { } } the keyword is at depth 0, so 0 is pushed;
				// braces take the depth to 1, 2, back to 1, and the last one returns it to 0,
				// ending f there.
				if (bFunctionStarted && iBraceCount == functionBraceCounts.peek()) {
					((FunctionNode) m_stack.peek()).setEndPos(token.getPosition());
					m_stack.pop();
					functionBraceCounts.pop();
					bFunctionStarted = !functionBraceCounts.isEmpty();
				}
			} else if (token.isFunction()) {
				if (processFunction()) {
					functionBraceCounts.push(iBraceCount);
					bFunctionStarted = true;
				}
			} else if (token.isVar() && token.getPosition() < m_startDot) {
				processVar();
			}
		}
	}

	/**
	 * Called right after a function keyword; true means a named FunctionNode was added under the
	 * stack top and pushed, false means nothing was added.
	 */
	private boolean processFunction() {
		// Mark just after the keyword so every failure rewinds to it.
		m_tokens.mark();
		if (m_tokens.hasNext()) {
			SyntaxToken token = m_tokens.next();
			int iStartPos = token.getPosition();
			if (token.isLeftParen()) {
				// anonymous function
				m_tokens.backtrack();
				return false;
			}

			String sFunctionName = token.getValue();
			// A malformed parameter list or the end of the script adds no node; the tokens after
			// the keyword are read again by the main loop.
			ArrayList<MetaParameter> params;
			try {
				params = getFunctionParams();
			} catch (NoSuchElementException | IndexOutOfBoundsException e) {
				m_tokens.backtrack();
				return false;
			}
			SyntaxTreeNode parentNode = m_stack.peek();
			FunctionNode functionNode = new FunctionNode(parentNode, sFunctionName, params, iStartPos);
			// Pushed so the brace that brings the depth back to its value at the keyword pops it in
			// buildSyntaxTree.
			m_stack.push(functionNode);
			parentNode.addChild(functionNode);
			return true;
		}
		return false;
	}

	/**
	 * Called right after a var keyword; reads one declarator and recurses after a top-level comma,
	 * e.g. var a, b; adds a, then the recursive call reads b and the semicolon.
	 */
	private void processVar() {
		SyntaxTreeNode parentNode = m_stack.peek();

		if (!m_tokens.hasNext()) {
			return;
		}
		SyntaxToken token = m_tokens.next();
		String sIdentifier = token.getValue();
		int iPos = token.getPosition();
		String sInitializer = null;
		// A name alone adds no node, and so does any token after it other than a semicolon, comma
		// or equals sign; that token stays consumed.
		if (!m_tokens.hasNext()) {
			return;
		}
		token = m_tokens.next();
		if (token.isSemiColon()) {
			VarNode node = new VarNode(parentNode, sIdentifier, sInitializer, iPos);
			if (parentNode != null) {
				parentNode.addChild(node);
			}
			return;
		}

		if (token.isComma() && m_tokens.hasNext()) {
			// multiple declarations - no initializers
			VarNode node = new VarNode(parentNode, sIdentifier, sInitializer, iPos);
			parentNode.addChild(node);
			processVar();
			return;
		}

		// initializer present
		if (token.isEq()) {
			// Text is rebuilt from tokens, parentheses bare and other tokens with a trailing
			// space: var x = foo(1, 2); yields "foo (1 , 2 )", the comma kept because the paren
			// count is 1.
			sInitializer = "";
			int iParenCount = 0;
			int iBraceCount = 0;
			// Running out of tokens before a semicolon or closing brace adds no node.
			while (m_tokens.hasNext()) {
				// Marked before each token so the closing-brace branch puts back only that one.
				m_tokens.mark();
				token = m_tokens.next();
				// A semicolon inside braces, such as in an assigned function body, is kept as
				// text.
				if (token.isSemiColon() && iBraceCount == 0) {
					VarNode node = new VarNode(parentNode, sIdentifier, sInitializer, iPos);
					parentNode.addChild(node);
					return;
				} else if (token.isRightBrace() && iBraceCount == 0) {
					// A closing brace not opened in the initializer belongs to the enclosing block,
					// so it is put back for the main loop.
					m_tokens.backtrack();
					VarNode node = new VarNode(parentNode, sIdentifier, sInitializer, iPos);
					parentNode.addChild(node);
					return;
				} else if (token.isLeftBrace() || token.isRightBrace()) {
					iBraceCount += token.isLeftBrace() ? 1 : -1;
					sInitializer += token.getValue() + " ";
				} else if (token.isLeftParen()) {
					++iParenCount;
					sInitializer += token.getValue();
				} else if (token.isRightParen()) {
					--iParenCount;
					sInitializer += token.getValue();
				} else if (token.isComma() && iParenCount == 0 && iBraceCount == 0) {
					// multiple declarations with one or more initializers
					VarNode node = new VarNode(parentNode, sIdentifier, sInitializer, iPos);
					parentNode.addChild(node);
					processVar();
					return;
				} else {
					sInitializer += token.getValue() + " ";
				}
			}
		}
	}

	/**
	 * Expects "(" then names separated by commas up to ")": (a, b) gives [a, b] and () gives an
	 * empty list, each name being the token's text whatever its kind. A missing comma throws
	 * NoSuchElementException; running out of tokens throws IndexOutOfBoundsException.
	 */
	private ArrayList<MetaParameter> getFunctionParams() throws NoSuchElementException {
		ArrayList<MetaParameter> params = new ArrayList<MetaParameter>();
		SyntaxToken token = m_tokens.next();
		if (!token.isLeftParen()) {
			throw new NoSuchElementException("No opening parenthesis after function name");
		}

		token = m_tokens.next();
		if (token.isRightParen()) {
			return params;
		}

		for (;;) {
			MetaParameter metaParameter = new MetaParameter(token.getValue());
			params.add(metaParameter);
			token = m_tokens.next();
			if (token.isRightParen()) {
				return params;
			} else if (!token.isComma()) {
				throw new NoSuchElementException("Comma expected after function variable name");
			}
			token = m_tokens.next();
		}
	}

	/**
	 * Debug output: tokenizes the document again without the shared iterator and prints each
	 * function keyword and var with its name, indented two dashes per brace level.
	 */
	private void showSyntaxTree2() {
		int iToken;
		SyntaxToken token;
		ArrayList<SyntaxToken> syntaxTokens = new ArrayList<SyntaxToken>(1024);

		ListIterator<Token> tokens = m_document.getTokens(0, m_document.getLength());
		while (tokens.hasNext()) {
			Token documentToken = tokens.next();
			if (!TokenType.isComment(documentToken)) {
				SyntaxToken syntaxToken = new SyntaxToken(m_document, documentToken);
				syntaxTokens.add(syntaxToken);
			}
		}

		int iLevel = 0;
		for (iToken = 0; iToken < syntaxTokens.size(); ++iToken) {
			token = syntaxTokens.get(iToken);
			if (token.isLeftBrace()) {
				++iLevel;
			} else if (token.isRightBrace()) {
				--iLevel;
			} else if (token.isFunction()) {
				System.err.print("------------------------".substring(0, iLevel * 2));
				System.err.println(token.getValue());
			} else if (token.isVar()) {
				System.err.print("------------------------".substring(0, iLevel * 2));
				System.err.print(token.getValue());
				++iToken;
				token = syntaxTokens.get(iToken);
				String sName = token.getValue();
				System.err.println(" " + sName);

				// Skips to the declaration's semicolon, so initializer tokens, braces included,
				// are neither counted nor printed.
				while (iToken + 1 < syntaxTokens.size()) {
					++iToken;
					if (syntaxTokens.get(iToken).isSemiColon()) {
						break;
					}
				}

			}
		}
		return;

	}

	/**
	 * Same grammar as getFunctionParams, but over raw Tokens from any iterator via the static
	 * SyntaxToken tests; with no mark, a failure leaves the iterator where it stopped.
	 */
	private ArrayList<MetaParameter> getFunctionArgs(Iterator<Token> tokens) throws NoSuchElementException {
		ArrayList<MetaParameter> params = new ArrayList<MetaParameter>();
		Token token = tokens.next();
		if (!SyntaxToken.isLeftParen(token, m_document)) {
			throw new NoSuchElementException("No opening parenthesis after function name");
		}

		token = tokens.next();
		if (SyntaxToken.isRightParen(token, m_document)) {
			return params;
		}

		for (;;) {
			MetaParameter metaParameter = new MetaParameter(token.getString(m_document));
			params.add(metaParameter);
			token = tokens.next();
			if (SyntaxToken.isRightParen(token, m_document)) {
				return params;
			} else if (!SyntaxToken.isComma(token, m_document)) {
				throw new NoSuchElementException("Comma expected after function variable name");
			}
			token = tokens.next();
		}
	}

}
