// Stand-in (part of the syntax-highlighting library the project imports under its own package
// name): the token at a caret position, its index in the document's token list and where the caret
// lies relative to it. Written from the project's callers (CodeSenseInfo).
package ch.abacus.lib.swing.jsyntaxpane;

import jsyntaxpane.Token;

public final class TokenInfo {

    /** Where the caret is: inside the token, right at its end, or after its end. */
    public enum Placement {
        InToken, AtTokenEnd, AfterTokenEnd
    }

    private final Token token;
    private final int tokenIndex;
    private final Placement placement;
    private final String leadingChars;

    public TokenInfo(Token token, int tokenIndex, Placement placement, String leadingChars) {
        this.token = token;
        this.tokenIndex = tokenIndex;
        this.placement = placement;
        this.leadingChars = leadingChars;
    }

    /** The token, or null when no token starts before the caret. */
    public Token getToken() {
        return token;
    }

    public int getTokenIndex() {
        return tokenIndex;
    }

    public Placement getPlacement() {
        return placement;
    }

    /** The token's characters before the caret ("" when the caret is after the token's end). */
    public String getLeadingChars() {
        return leadingChars;
    }
}
