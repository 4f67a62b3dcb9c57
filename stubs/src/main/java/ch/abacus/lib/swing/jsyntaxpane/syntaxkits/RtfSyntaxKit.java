// Stand-in (part of the syntax-highlighting library the project imports under its own package
// name): the kit for RTF source text; control words, control symbols, hex escapes and groups are
// highlighted.
package ch.abacus.lib.swing.jsyntaxpane.syntaxkits;

import ch.abacus.lib.swing.jsyntaxpane.DefaultSyntaxKit;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.Segment;

import jsyntaxpane.Lexer;
import jsyntaxpane.Token;
import jsyntaxpane.TokenType;

public class RtfSyntaxKit extends DefaultSyntaxKit {

    public RtfSyntaxKit() {
        super(new RtfLexer());
    }

    /** Scans RTF text left to right; the text between the tokens stays plain. */
    static final class RtfLexer implements Lexer {

        /** Groups: hex escape, control word, control symbol, group brace. */
        private static final Pattern TOKENS = Pattern.compile(
                "(\\\\'[0-9a-fA-F]{2})|(\\\\[a-zA-Z]+(?:-?[0-9]+)?)|(\\\\[^a-zA-Z])|([{}])");
        private static final TokenType[] TYPES = {
            TokenType.NUMBER, TokenType.KEYWORD, TokenType.KEYWORD2, TokenType.OPERATOR
        };

        @Override
        public void parse(Segment segment, int offset, List<Token> tokens) {
            Matcher matcher = TOKENS.matcher(segment);
            while (matcher.find()) {
                for (int group = 1; group <= TYPES.length; group++) {
                    if (matcher.group(group) != null) {
                        byte pair = 0;
                        if (group == 4) {
                            pair = (byte) (matcher.group(group).equals("{") ? 1 : -1);
                        }
                        tokens.add(new Token(TYPES[group - 1], offset + matcher.start(), matcher.end() - matcher.start(),
                                pair));
                        break;
                    }
                }
            }
        }
    }
}
