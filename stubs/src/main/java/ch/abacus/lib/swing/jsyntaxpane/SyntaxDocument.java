// Stand-in for the document of the syntax-highlighting library the project imports under its own
// package name: the served jsyntaxpane document plus the token look-ups the project's callers use
// (the whole token list, the token at the caret with its placement, the previous token).
package ch.abacus.lib.swing.jsyntaxpane;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import jsyntaxpane.Lexer;
import jsyntaxpane.Token;

public class SyntaxDocument extends jsyntaxpane.SyntaxDocument {

    public SyntaxDocument(Lexer lexer) {
        super(lexer);
    }

    /** All tokens of the document, in document order (a copy). */
    public List<Token> getTokens() {
        return getTokenList(0, getLength());
    }

    /** The tokens that touch the range [start, end), in document order. */
    @Override
    public ListIterator<Token> getTokens(int start, int end) {
        return getTokenList(start, end).listIterator();
    }

    private List<Token> getTokenList(int start, int end) {
        Iterator<Token> tokens = super.getTokens(start, end);
        if (tokens == null) {
            return Collections.emptyList();
        }
        List<Token> list = new ArrayList<Token>();
        while (tokens.hasNext()) {
            list.add(tokens.next());
        }
        return list;
    }

    /**
     * The token the caret at pos is in or follows: the last token that starts before pos (null and
     * index -1 when there is none), and where the caret is relative to it.
     */
    public TokenInfo getTokenInfo(int pos) {
        List<Token> tokens = getTokens();
        int index = -1;
        for (int i = 0; i < tokens.size() && tokens.get(i).start < pos; i++) {
            index = i;
        }
        if (index < 0) {
            return new TokenInfo(null, -1, TokenInfo.Placement.AfterTokenEnd, "");
        }
        Token token = tokens.get(index);
        TokenInfo.Placement placement;
        if (pos < token.end()) {
            placement = TokenInfo.Placement.InToken;
        } else if (pos == token.end()) {
            placement = TokenInfo.Placement.AtTokenEnd;
        } else {
            placement = TokenInfo.Placement.AfterTokenEnd;
        }
        String leading = "";
        if (placement != TokenInfo.Placement.AfterTokenEnd) {
            leading = token.getString(this).substring(0, pos - token.start);
        }
        return new TokenInfo(token, index, placement, leading);
    }

    /** The index of the token before the one at index in getTokens(), or -1 at the start. */
    public int getPreviousTokenIndex(int index) {
        return index > 0 ? index - 1 : -1;
    }
}
