/*
 * Parses the script once, at construction, into a shallow tree of function and variable
 * declarations, and answers completion queries from it relative to the caret position captured
 * then. buildSyntaxTree walks the token stream and uses m_stack for the node being filled: a named
 * function pushes a FunctionNode under the current node and is popped at its matching closing
 * brace, and each var before the caret adds VarNodes under the current node. The public methods
 * read the root's children as global scope and the top-level function around the caret as local
 * scope. They turn matches into Option entries or return a variable's data type. Queries do not
 * reparse, so the tree reflects the document and caret only as they were at construction.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.java.StringUtil;
import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;
import ch.abacus.lib.swing.jsyntaxpane.Token;
import ch.abacus.lib.swing.jsyntaxpane.TokenType;
import ch.abacus.ulc.client.dc2.scripteditor.codesense.metadata.MetaParameter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Stack;

import javax.swing.JEditorPane;

/**
 * Build a tree representation of syntax tokens along with a cursor to the last valid node
 * 
 */
public class SyntaxTree
	{
	private final SyntaxDocument	m_document;
	private SyntaxTokenIterator			m_tokens;
	/**
	 * Open scopes while building; pops happen only for functions that were pushed, so the root
	 * stays at the bottom and peek always yields a parent.
	 */
	private Stack<SyntaxTreeNode>		m_stack;
	private SyntaxTreeNode				m_rootNode;
	/**
	 * Caret offset at construction; var declarations at or after it are skipped, and it selects
	 * the current function.
	 */
	private final int					m_startDot;

	//**********************************************************************************************
	//**********************************************************************************************
	public SyntaxTree(JEditorPane editor, SyntaxDocument document)
		{
		m_document= document;
		m_startDot= editor.getCaretPosition();
		m_stack= new Stack<SyntaxTreeNode>();
		// The root has no parent and position 0; its children are the global functions and
		// variables.
		m_rootNode= new SyntaxTreeNode(null, 0);
		m_stack.push(m_rootNode);
		m_tokens= new SyntaxTokenIterator(document);
		buildSyntaxTree();
		}

	//**********************************************************************************************
	//**********************************************************************************************
	public void addScriptFunctions(List<Option> masterList,
		String sPrefix)
		{
		// Only direct children of the root are offered, so a function nested inside another
		// function is not listed; each match keeps its parsed parameters.
		List<SyntaxTreeNode> children= m_rootNode.getChildren();
		if (children == null)
			{
			return;
			}
		for (SyntaxTreeNode node : children)
			{
			if (node instanceof FunctionNode)
				{
				FunctionNode functionNode= (FunctionNode)node;
				String sFunction= functionNode.getName();
				if (StringUtil.camelCaseMatch(sFunction, sPrefix))
					{
					ArrayList<MetaParameter> params= functionNode.getParams();
					ScriptFunctionOption functionOption= new ScriptFunctionOption(sFunction, params);
					masterList.add(functionOption);
					}
				}
			}
		}

	//**********************************************************************************************
	//**********************************************************************************************
	public void addScriptGlobalVariables(List<Option> masterList,
		String sPrefix)
		{
		// Takes var declarations directly under the root, that is outside every function, and only
		// those before the caret, since later ones were never added to the tree.
		List<SyntaxTreeNode> children= m_rootNode.getChildren();
		if (children == null)
			{
			return;
			}
		for (SyntaxTreeNode node : children)
			{
			if (node instanceof VarNode)
				{
				VarNode varNode= (VarNode)node;
				String sVar= varNode.getName();
				if (StringUtil.camelCaseMatch(sVar, sPrefix))
					{
					VariableOption variableOption= new VariableOption(sVar, false);
					masterList.add(variableOption);
					}
				}
			}
		}

	//**********************************************************************************************
	//**********************************************************************************************
	public void addScriptLocalVariables(List<Option> masterList,
		String sPrefix)
		{
		//
		//	get function that includes current caret
		//
		FunctionNode currentFunction= getCurrentFunction();
		// Local means declared directly in the top-level function around the caret; vars of a
		// function nested inside it are children of the nested node and are not included.
		if (currentFunction == null)
			{
			return;
			}
		//
		//	add all local variables
		//
		List<SyntaxTreeNode> children= currentFunction.getChildren();
		if (children == null)
			{
			return;
			}
		for (SyntaxTreeNode childNode : children)
			{
			if (childNode instanceof VarNode)
				{
				VarNode varNode= (VarNode)childNode;
				String sVar= varNode.getName();
				if (StringUtil.camelCaseMatch(sVar, sPrefix))
					{
					VariableOption variableOption= new VariableOption(sVar, false);
					masterList.add(variableOption);
					}
				}
			}
		}

	//**********************************************************************************************
	//**********************************************************************************************
	public String getVariableDataType(String sVariableName)
		{
		// Locals are searched before globals, so a local shadows a global of the same name; within
		// each scope the first match in declaration order wins, and null means no declaration
		// before the caret matched.
		List<VarNode> variables;
		//
		//	A. search local variables 
		//
		variables= getVariables(true);
		for (VarNode variable : variables)
			{
			if (variable.getName().equals(sVariableName))
				{
				return variable.getDataType();
				}
			}
		//
		//	B. search global variables 
		//
		variables= getVariables(false);
		for (VarNode variable : variables)
			{
			if (variable.getName().equals(sVariableName))
				{
				return variable.getDataType();
				}
			}
		//
		//	C. give up !
		//
		return null;
		}

	//**********************************************************************************************
	// include all variables that are
	// 	i.  before the current caret
	// ii. in the current function scope (blank for global variables)
	//	@return
	//		list of VarNode
	//**********************************************************************************************
	private List<VarNode> getVariables(boolean bLocal)
		{
		ArrayList<VarNode> variables= new ArrayList<VarNode>();
		//
		//	A. get function that includes current caret
		//
		if (bLocal)
			{
			FunctionNode node= getCurrentFunction();
			if (node != null)
				{
				//
				//	add all local variables
				//
				List<SyntaxTreeNode> children= node.getChildren();
				if (children != null)
					{
					for (SyntaxTreeNode variable : children)
						{
						if (variable instanceof VarNode)
							{
							variables.add((VarNode)variable);
							}
						}
					}
				}
			}
		else
			{
			//
			//	B. add all global variables
			//
			List<SyntaxTreeNode> children= m_rootNode.getChildren();
			if (children != null)
				{
				for (SyntaxTreeNode node : children)
					{
					if (node instanceof VarNode)
						{
						variables.add((VarNode)node);
						}
					}
				}
			}
		return variables;
		}

	//**********************************************************************************************
	//**********************************************************************************************
	private FunctionNode getCurrentFunction()
		{
		//
		//	get function that includes current caret
		//
		List<SyntaxTreeNode> children= m_rootNode.getChildren();
		if (children == null)
			{
			return null;
			}
		for (SyntaxTreeNode node : m_rootNode.getChildren())
			{
			if (node instanceof FunctionNode)
				{
				FunctionNode functionNode= (FunctionNode)node;
				// The range is inclusive at both ends, from the function's name token to its
				// closing brace; only top-level functions are checked, and the first one
				// containing the caret is returned.
				if (functionNode.getStartPos() <= m_startDot && functionNode.getEndPos() >= m_startDot)
					{
					return functionNode;
					}
				}
			}
		//
		//	return null if caret is outside all functions
		//
		return null;
		}

	//**********************************************************************************************
	//**********************************************************************************************
	private void showGlobalVars()
		{
		// Debug output to standard error of the global vars before the caret, with their type and
		// initializer.
		List<SyntaxTreeNode> children= m_rootNode.getChildren();
		if (children == null)
			{
			return;
			}
		for (SyntaxTreeNode node : children)
			{
			if (node instanceof VarNode)
				{
				VarNode varNode= (VarNode)node;
				if (varNode.getStartPos() <= m_startDot)
					{
					System.err.println("Var: " + varNode.getName() + " type: " + varNode.getDataType() +
						" (init=" + varNode.getInitializer() + ")");
					}
				}
			}
		}

	//**********************************************************************************************
	//**********************************************************************************************
	private void showLocalVars()
		{
		// Prints the top-level function that contains the caret and its vars, or a note that the
		// caret is in global scope.
		List<SyntaxTreeNode> globalChildren= m_rootNode.getChildren();
		if (globalChildren == null)
			{
			return;
			}
		for (SyntaxTreeNode node : globalChildren)
			{
			if (node instanceof FunctionNode)
				{
				FunctionNode functionNode= (FunctionNode)node;
				if (m_startDot >= functionNode.getStartPos() && m_startDot <= functionNode.getEndPos())
					{
					System.err.println("Caret inside function: " + functionNode.getName());
					List<SyntaxTreeNode> children= functionNode.getChildren();
					if (children == null)
						{
						return;
						}
					for (SyntaxTreeNode childNode : children)
						{
						if (childNode instanceof VarNode)
							{
							VarNode varNode= (VarNode)childNode;
							System.err.println("   Var: " + varNode.getName() + " type: " + varNode.getDataType() +
								" (init=" + varNode.getInitializer() + ")");
							}
						}
					return;
					}
				}
			}
		System.err.println("Caret inside global scope");
		}

	//**********************************************************************************************
	//**********************************************************************************************
	private void buildSyntaxTree()
		{
		// One brace count covers the whole document. A function node closes when the count returns
		// to its value at the function keyword. For example, "function f() { if (x) { } }" counts
		// 1, 2, 1, 0, so the node closes at the last brace.
		boolean bFunctionStarted= false;
		int iBraceCount= 0;
		Stack<Integer> functionBraceCounts= new Stack<Integer>();
		while (m_tokens.hasNext())
			{
			SyntaxToken token= m_tokens.next();
			if (token.isLeftBrace())
				{
				iBraceCount++;
				continue;
				}
			if (token.isRightBrace())
				{
				iBraceCount--;
				// The flag guards peek on the count stack, which throws on an empty Stack; braces
				// outside any named function only adjust the count.
				if (bFunctionStarted && iBraceCount == functionBraceCounts.peek())
					{
					// function closing brace
					((FunctionNode)m_stack.peek()).setEndPos(token.getPosition());
					m_stack.pop();
					functionBraceCounts.pop();
					// With nested functions the outer one is still open, so the flag stays true
					// until its count is popped too.
					bFunctionStarted= !functionBraceCounts.isEmpty();
					}
				continue;
				}
			if (token.isFunction())
				{
				// Only a successfully parsed named definition pushes a count; for an anonymous
				// function or a failed parse, the braces are counted as plain blocks.
				if (processFunction())
					{
					functionBraceCounts.push(iBraceCount);
					bFunctionStarted= true;
					}
				continue;
				}
			// The position of the var keyword decides, so a declaration that starts before the
			// caret is read even if it continues past it.
			if (token.isVar() && token.getPosition() < m_startDot)
				{
				processVar();
				}
			}
		}

	//**********************************************************************************************
	//**********************************************************************************************
	private boolean processFunction()
		{
		//
		//	set marker to backtrack if it's not a function definition
		//
		m_tokens.mark();
		// Reads the name and parameter list after a function keyword, pushes a new FunctionNode
		// whose start is the name token, and returns true only then. Example: "function f(a, b) {"
		// yields node f with parameters a and b, and the "{" is left for the main loop to count.
		if (m_tokens.hasNext())
			{
			SyntaxToken token= m_tokens.next();
			int iStartPos= token.getPosition();
			//
			//	anonymous function, e.g. function(params...) { }
			//
			if (token.isLeftParen())
				{
				// Backtracking hands "(" back to the main loop, so the anonymous function's body
				// is scanned as ordinary code under the current node.
				m_tokens.backtrack();
				return false;
				}
			//
			//	named function definition
			//
			String sFunctionName= token.getValue();
			// getFunctionParams throws NoSuchElementException on a malformed list, and the token
			// iterator IndexOutOfBoundsException at the end of the script. Then no node is added
			// and the tokens after the keyword are read again by the main loop.
			ArrayList<MetaParameter> params;
			try
				{
				params= getFunctionParams();
				}
			catch (NoSuchElementException | IndexOutOfBoundsException e)
				{
				m_tokens.backtrack();
				return false;
				}
			SyntaxTreeNode parentNode= m_stack.peek();
			FunctionNode functionNode= new FunctionNode(parentNode, sFunctionName, params, iStartPos);
			m_stack.push(functionNode);
			parentNode.addChild(functionNode);
			return true;
			}
		// A function keyword as the last token adds nothing.
		return false;
		}

	//**********************************************************************************************
	//**********************************************************************************************
	private void processVar()
		{
		// Called right after a var keyword; reads one declarator and, after a top-level comma,
		// recurses for the next. For example, "var a, b = 1;" adds a with a null initializer and b
		// with "1 ". Each VarNode goes under the node on top of m_stack and records the
		// identifier's position.
		SyntaxTreeNode parentNode= m_stack.peek();
		if (!m_tokens.hasNext())
			{
			return;
			}
		SyntaxToken token= m_tokens.next();
		String sIdentifier= token.getValue();
		int iPos= token.getPosition();

		String sInitializer= null;

		if (!m_tokens.hasNext())
			{
			return;
			}
		//
		//	hit the semicolon
		//
		token= m_tokens.next();
		if (token.isSemiColon())
			{
			VarNode node= new VarNode(parentNode, sIdentifier, sInitializer, iPos);
			if (parentNode != null)
				{
				parentNode.addChild(node);
				}
			return;
			}
		//
		//	found comma -> get next variable
		//
		if (token.isComma() && m_tokens.hasNext())
			{
			VarNode node= new VarNode(parentNode, sIdentifier, sInitializer, iPos);
			parentNode.addChild(node);
			processVar();
			return;
			}
		//
		//	seek comma (on same parentheses level) or semicolon (highest level) from current position
		//
		if (token.isEq())
			{
			// For "var x = foo(a, b);" the text grows as "foo ", then "(" and ")" are appended
			// without a space and the inner comma is kept, so the initializer ends as "foo (a , b
			// )".
			sInitializer= "";
			int iParenCount= 0;
			int iBraceCount= 0;

			// If the tokens run out before a terminator is found, no node is added.
			while (m_tokens.hasNext())
				{
				// Marking before each token lets a single closing brace be pushed back.
				m_tokens.mark();
				token= m_tokens.next();
				if (token.isSemiColon() && iBraceCount == 0)
					{
					VarNode node= new VarNode(parentNode, sIdentifier, sInitializer, iPos);
					parentNode.addChild(node);
					return;
					}
				// A closing brace with no opening brace in the initializer belongs to the enclosing
				// block, so it is put back for the main loop.
				if (token.isRightBrace())
					{
					if (iBraceCount == 0)
						{
						m_tokens.backtrack();
						VarNode node= new VarNode(parentNode, sIdentifier, sInitializer, iPos);
						parentNode.addChild(node);
						return;
						}
					iBraceCount--;
					}
				if (token.isLeftBrace())
					{
					iBraceCount++;
					}
				if (token.isLeftParen())
					{
					iParenCount++;
					sInitializer+= token.getValue();
					continue;
					}
				if (token.isRightParen())
					{
					iParenCount--;
					sInitializer+= token.getValue();
					continue;
					}
				// Only a comma at parenthesis and brace depth 0 ends the initializer. Commas inside a
				// call's arguments or a block stay part of the text.
				if (token.isComma() && iParenCount == 0 && iBraceCount == 0)
					{
					VarNode node= new VarNode(parentNode, sIdentifier, sInitializer, iPos);
					parentNode.addChild(node);
					processVar();
					return;
					}
				sInitializer+= token.getValue() + " ";
				}
			}
		}

	//**********************************************************************************************
	//**********************************************************************************************
	private ArrayList<MetaParameter> getFunctionParams()
		throws NoSuchElementException
		{
		// Expects the tokens right after the function name: "(" then either ")" or names separated
		// by commas and closed by ")". Each name's token text becomes a MetaParameter; anything
		// else, such as "(a b)", throws NoSuchElementException, which processFunction catches.
		ArrayList<MetaParameter> params= new ArrayList<MetaParameter>();
		MetaParameter metaParameter;
		//
		//	test opening parenthesis 
		//
		SyntaxToken token= m_tokens.next();
		if (token.isLeftParen())
			{
			}
		else
			{
			throw new NoSuchElementException("No opening parenthesis after function name");
			}
		//
		//	test closing parenthesis for empty parameter list 
		//
		token= m_tokens.next();
		if (token.isRightParen())
			{
			return params;
			}
		//
		//	parse parameter list 
		//
		else
			{
			while (true)
				{
				metaParameter= new MetaParameter(token.getValue());
				params.add(metaParameter);
				//
				//	comma or closing parenthesis 
				//
				token= m_tokens.next();
				if (token.isRightParen())
					{
					return params;
					}
				if (token.isComma())
					{
					token= m_tokens.next();
					}
				else
					{
					throw new NoSuchElementException("Comma expected after function variable name");
					}
				}
			}
		}

	//**********************************************************************************************
	//**********************************************************************************************
	@SuppressWarnings("unused")
	private void showSyntaxTree2()
		{
		// Prints an outline of functions and vars straight from the document tokens, skipping
		// comment tokens and indenting two dashes per brace level; the dash string has 24
		// characters, enough for levels 0 to 12.
		ArrayList<SyntaxToken> syntaxTokens= new ArrayList<SyntaxToken>(1024);
		ListIterator<Token> tokens= m_document.getTokens(0, m_document.getLength());
		while (tokens.hasNext())
			{
			Token token= tokens.next();
			//
			//	skip comments
			//
			if (!TokenType.isComment(token))
				{
				SyntaxToken syntaxToken= new SyntaxToken(m_document, token);
				syntaxTokens.add(syntaxToken);
				}
			}
		int iLevel= 0;
		SyntaxToken token;
		for (int iToken= 0; iToken < syntaxTokens.size(); iToken++)
			{
			token= syntaxTokens.get(iToken);
			if (token.isLeftBrace())
				{
				iLevel++;
				continue;
				}
			if (token.isRightBrace())
				{
				iLevel--;
				continue;
				}
			if (token.isFunction())
				{
				System.err.print("------------------------".substring(0, (iLevel) * 2));
				System.err.println(token.getValue());
				continue;
				}
			if (token.isVar())
				{
				System.err.print("------------------------".substring(0, (iLevel) * 2));
				System.err.print(token.getValue());
				//
				//	get variable name
				//
				iToken++;
				token= syntaxTokens.get(iToken);
				String sName= token.getValue();
				System.err.println(" " + sName);
				//
				//	hit the semicolon
				//
				while (iToken + 1 < syntaxTokens.size())
					{
					iToken++;
					if (syntaxTokens.get(iToken).isSemiColon())
						{
						break;
						}
					}
				}
			}
		}

	//**********************************************************************************************
	//**********************************************************************************************
	private ArrayList<MetaParameter> getFunctionArgs(Iterator<Token> tokens)
		throws NoSuchElementException
		{
		// Same grammar as getFunctionParams, but over raw document tokens: each one is checked
		// through the static SyntaxToken helpers, and its text is read from m_document.
		ArrayList<MetaParameter> params= new ArrayList<MetaParameter>();
		MetaParameter metaParameter;
		//
		//	test opening parenthesis 
		//
		Token token= tokens.next();
		if (SyntaxToken.isLeftParen(token, m_document))
			{

			}
		else
			{
			throw new NoSuchElementException("No opening parenthesis after function name");
			}
		//
		//	test closing parenthesis for empty parameter list 
		//
		token= tokens.next();
		if (SyntaxToken.isRightParen(token, m_document))
			{
			return params;
			}
		//
		//	parse parameter list 
		//
		else
			{
			while (true)
				{
				metaParameter= new MetaParameter(token.getString(m_document));
				params.add(metaParameter);
				//
				//	comma or closing parenthesis 
				//
				token= tokens.next();
				if (SyntaxToken.isRightParen(token, m_document))
					{
					return params;
					}
				if (SyntaxToken.isComma(token, m_document))
					{
					token= tokens.next();
					}
				else
					{
					throw new NoSuchElementException("Comma expected after function variable name");
					}
				}
			}
		}

	}
