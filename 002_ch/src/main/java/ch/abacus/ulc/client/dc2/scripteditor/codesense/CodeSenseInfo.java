package ch.abacus.ulc.client.dc2.scripteditor.codesense;

import ch.abacus.lib.swing.jsyntaxpane.SyntaxDocument;
import jsyntaxpane.Token;
import ch.abacus.lib.swing.jsyntaxpane.TokenInfo;
import jsyntaxpane.TokenType;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.JTextComponent;

/**
 * Information about the state of the token input at the caret, such as the
 * major and minor names and the parameter index.
 *
 */
public class CodeSenseInfo {
    /**
     * sMajor, sMinor and m_paramIndex are assigned only on some paths, so a call that returns
     * early leaves the values from an earlier call.
     */
    private static final Logger LOG = Logger.getLogger(CodeSenseInfo.class.getName());
    private String sMajor;
    private String sMinor;
    private final JTextComponent m_editor;
    private final SyntaxDocument m_document;
    private int m_paramIndex;

    public CodeSenseInfo(JTextComponent editor, SyntaxDocument document) {
        m_editor = editor;
        m_document = document;
    }

    /**
     * Determines what the Code Sense requirement is based upon the context of
     * the caret.
     *
     * @return the requirement for the caret position
     */
    public CodeSenseRequirement getCodeSenseRequirement(boolean bParamOptionsWanted) {
        // In parameter mode, Param is returned even if setParamMethodInfo finds no enclosing call.
        final List<Token> tokens = m_document.getTokens();

        if (bParamOptionsWanted) {
            setParamMethodInfo(tokens);
            return CodeSenseRequirement.Param;
        }

        // If the caret is between the chars in the comment then nothing
        // can be done for completion.
        Token firstToken = null;
        Token secondToken = null;
        Token thirdToken = null;
        int caretPos = m_editor.getCaretPosition();
        final TokenInfo tokenInfo = m_document.getTokenInfo(caretPos);
        firstToken = tokenInfo.getToken();

        int iIndex = tokenInfo.getTokenIndex();
        if (firstToken != null) {
            // With the caret inside a comment or string there is nothing to complete. With the
            // caret at a comment's edge, the token before the comment is used instead.
            if ((TokenType.isComment(firstToken) || TokenType.isString(firstToken)) && tokenInfo.getPlacement() == TokenInfo.Placement.InToken) {
                LOG.log(Level.INFO, "No CodeSense: in comment or string");
                return CodeSenseRequirement.None;
            } // If the current token is a comment, continue with the token
            // before it.
            else if (TokenType.isComment(firstToken)) {
                iIndex = m_document.getPreviousTokenIndex(tokenInfo.getTokenIndex());
                if (iIndex == -1) {
                    firstToken = null;
                } else {
                    firstToken = tokens.get(iIndex);
                }
            }
        }

        // Walks back at most three tokens; reaching the document start leaves the later ones null.
        if (firstToken != null) {
            iIndex = m_document.getPreviousTokenIndex(iIndex);
            if (iIndex == -1) {
                secondToken = null;
            } else {
                secondToken = tokens.get(iIndex);
            }
        }

        if (secondToken != null) {
            iIndex = m_document.getPreviousTokenIndex(iIndex);
            if (iIndex == -1) {
                thirdToken = null;
            } else {
                thirdToken = tokens.get(iIndex);
            }
        }

        // This is the start of the file. Default to global methods.
        if (firstToken == null) {
            // With no token before the caret, global options are offered with an empty major name.
            sMajor = "";
            return CodeSenseRequirement.MajorOption;
        }

        // If the constructor is needed, we do not have to keep going. We
        // will give class names.
        if (isConstructorRequired(tokens, tokenInfo)) {
            // Checked before the punctuation cases, so "new" takes precedence over them.
            return CodeSenseRequirement.Constructor;
        }

        // Check to see if the current token is (. If so, just
        // get global methods.
        if (isOperatorLParen(firstToken) || isOperatorLParen(firstToken)) {
            sMajor = "";
            return CodeSenseRequirement.MajorOption;
        } // If the first token is a { or a }, we want global options. Same is true if ; is the
        // previous token.
        else if (isOperatorLBrace(firstToken) || isOperatorRBrace(firstToken)) {
            sMajor = "";
            return CodeSenseRequirement.MajorOption;
        } else if (isOperatorSemi(firstToken)) {
            sMajor = "";
            return CodeSenseRequirement.MajorOption;
        } else if (isMinorSeperator(firstToken)) {
            // A dot at the document start has no name to its left.
            if (secondToken == null) {
                return CodeSenseRequirement.None;
            }
            // If this is a keyword, identifier or type, then it is a variable name.
            // Otherwise, it is very likely a closing parenthesis, and we can do
            // no better than nothing.
            if (secondToken.type == TokenType.IDENTIFIER || secondToken.type == TokenType.KEYWORD
                    || secondToken.type == TokenType.TYPE) {
                // sMajor is the name before the dot; sMinor is empty.
                sMajor = secondToken.getString(m_document);
                sMinor = "";
                return CodeSenseRequirement.MinorOption;
            } else {
                return CodeSenseRequirement.None;
            }
        } else if (firstToken.type == TokenType.IDENTIFIER || firstToken.type == TokenType.KEYWORD || firstToken.type == TokenType.KEYWORD2) {
            // Scenarios: output is the current token. We have to see what the next two tokens
            // are to see what we want in terms of Major and/or Minor identifiers
            // output
            // output<--hit ctrl-space here
            // foo.output<--hit ctrl-space here
            // (foo.output)<--hit ctrl-space here
            // {output}<--hit ctrl-space here
            // foo.output.bar()<--hit ctrl-space here
            if (isMinorSeperator(secondToken)) { // foo.output<--hit ctrl-space here
                // foo.output
                if (thirdToken != null && thirdToken.type == TokenType.IDENTIFIER) {
                    // For example, "foo.out" gives major "foo" and minor "out". A keyword before
                    // the dot gives None.
                    sMajor = thirdToken.getString(m_document);
                    sMinor = firstToken.getString(m_document);
                    return CodeSenseRequirement.MinorOption;
                } else {
                    return CodeSenseRequirement.None;
                }
            } else {
                // A lone name is a partial major name; for example, "out" gives major "out".
                sMajor = firstToken.getString(m_document);
                return CodeSenseRequirement.MajorOption;
            }
        } else {
            return CodeSenseRequirement.None;
        }
    }

    /*setParamMethodInfo: if we're inside a parentheses, we want the
     * param options.  Scroll back until we get back to the opening parenthesis to find the minor
     * and major 
     * 
     *  threeMajor."threeMinor"(42
     *  threeMajor."threeMinor"(42, 99
     *  threeMajor."threeMinor"(bnbv(54), 134
     *  threeMajor."threeMinor"(,,,drop here <--FIRST PARAM
     * App.show(<--hit ctrl-space here
     * App.show(Wrap.wrapClicked(<--hit ctrl-space here (before ".")
     * x.wrapClicked(<--hit ctrl-space here
     * x.wrapClicked(<--hit ctrl-space here after comma
     * x.wrapClicked(,,,,,<--hit ctrl-space here
     * x.wrapClicked(10,,,,,<--hit ctrl-space here
     * App.show(<--hit ctrl-space here
     * App.show(this, <--hit ctrl-space here
     */
    private void setParamMethodInfo(List<Token> tokens) {
        // Acts only when the caret token is "(" or ","; otherwise all fields keep their earlier
        // values.
        int caretPos = m_editor.getCaretPosition();
        final TokenInfo tokenInfo = m_document.getTokenInfo(caretPos);
        Token firstToken = tokenInfo.getToken();
        if (firstToken == null) {
            return;
        }

        int iIndex = tokenInfo.getTokenIndex();
        String sToken = firstToken.getString(m_document);
        if (!sToken.equals("(") && !sToken.equals(",")) {
            return;
        }

        Token token;
        m_paramIndex = 0;
        int iParenCount = 0;
        // ")" raises the depth and "(" lowers it, so the loop stops at the opening parenthesis of
        // the call that holds the caret. For example, caret on the last comma of "x.f(10, 20,"
        // gives index 2, minor "f" and major "x".
        while (!sToken.equals("(") || iParenCount != 0) {
            if (sToken.equals(",") && iParenCount == 0) {
                ++m_paramIndex;
            }

            if (sToken.equals(")")) {
                ++iParenCount;
            } else if (sToken.equals("(")) {
                --iParenCount;
            }

            iIndex = m_document.getPreviousTokenIndex(iIndex);
            // Reaching the document start leaves sMinor and sMajor unchanged.
            if (iIndex == -1) {
                return;
            }
            token = tokens.get(iIndex);
            sToken = token.getString(m_document);
        }

        iIndex = m_document.getPreviousTokenIndex(iIndex);
        if (iIndex == -1) {
            return;
        }
        Token currentToken = tokens.get(iIndex);
        sMinor = currentToken.getString(m_document);

        iIndex = m_document.getPreviousTokenIndex(iIndex);
        if (iIndex == -1) {
            return;
        }
        currentToken = tokens.get(iIndex);
        // Without a dot before the method name, only sMinor is set. For example, "show(" sets
        // minor "show".
        if (!currentToken.getString(m_document).equals(".")) {
            return;
        }

        iIndex = m_document.getPreviousTokenIndex(iIndex);
        if (iIndex == -1) {
            return;
        }
        currentToken = tokens.get(iIndex);
        sMajor = currentToken.getString(m_document);
    }

    /**
     * Determine if the constructor class is being requested, i.e. the caret
     * follows the <strong>new</strong> word, or is within the token following
     * it.
     *
     * @param tokens All the tokens for this document
     * @param tokenInfo Information about the caret's position in the token
     * array.
     *
     * @return True if the previous tokens are [new] or [new] [identifier] with
     * the caret not after the end of the identifier.
     */
    private boolean isConstructorRequired(List<Token> tokens, TokenInfo tokenInfo) {
        // "new" itself gives an empty major name. "new" followed by a name, with the caret not
        // past its end, uses the name's leading characters.
        boolean bRequired = false;
        int iIndex = tokenInfo.getTokenIndex();
        Token firstToken = tokenInfo.getToken();
        // If the current token is a comment, continue with the token before it.
        if (TokenType.isComment(firstToken)) {
            iIndex = m_document.getPreviousTokenIndex(tokenInfo.getTokenIndex());
            if (iIndex == -1) {
                return false;
            } else {
                firstToken = tokens.get(iIndex);
            }
        }

        if (isOperatorNew(firstToken)) {
            sMajor = "";
            return true;
        }
        iIndex = m_document.getPreviousTokenIndex(iIndex);
        if (iIndex == -1) {
            return false;
        }
        Token secondToken = tokens.get(iIndex);
        if (secondToken != null) {
            if (tokenInfo.getPlacement() != TokenInfo.Placement.AfterTokenEnd) {
                if (isOperatorNew(secondToken)) {
                    sMajor = tokenInfo.getLeadingChars();
                    bRequired = true;
                }
            }
        }
        return bRequired;
    }

    public String getMajorName() {
        return sMajor;
    }

    public String getMinorName() {
        return sMinor;
    }

    private boolean isMinorSeperator(Token token) {
        // Tolerates null, unlike the other operator tests, because the second token may be null.
        return ((token != null) && isOperatorDot(token));
    }

    private boolean isOperatorNew(Token token) {
        return (token.type == TokenType.KEYWORD) && token.getString(m_document).equals("new");
    }

    private boolean isOperatorDot(Token token) {
        return (token.type == TokenType.OPERATOR) && token.getString(m_document).equals(".");
    }

    private boolean isOperatorLParen(Token token) {
        return (token.type == TokenType.OPERATOR) && token.getString(m_document).equals("(");
    }

    private boolean isOperatorRParen(Token token) {
        return (token.type == TokenType.OPERATOR) && token.getString(m_document).equals(")");
    }

    private boolean isOperatorSemi(Token token) {
        return (token.type == TokenType.OPERATOR) && token.getString(m_document).equals(";");
    }

    private boolean isOperatorLBrace(Token token) {
        return (token.type == TokenType.OPERATOR) && token.getString(m_document).equals("{");
    }

    private boolean isOperatorRBrace(Token token) {
        return (token.type == TokenType.OPERATOR) && token.getString(m_document).equals("}");
    }

    // Index of the parameter at the caret, counted by the preceding commas.
    public int getParamIndex() {
        return m_paramIndex;
    }
}
