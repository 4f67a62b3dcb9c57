/*
 * Feeds short texts to AbacusExpressionSyntaxLexer and compares a compact rendering of the tokens
 * it emits. The cases cover keyword and field-word lookup and the rules for numbers, strings,
 * operators and bracket pairs.
 */
package ch.abacus.ulc.client.expression;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Segment;

import org.junit.jupiter.api.Test;

import jsyntaxpane.Token;
import jsyntaxpane.TokenType;

/** The expression lexer's token rules, which the editor's highlighting and links rest on. */
class ExpressionRulesTest {
    /**
     * Parses from document offset 10 so that a wrong offset shift would show. Each token is
     * rendered as type:text, with #pairValue appended when nonzero, and tokens are joined by
     * single spaces.
     */
    static String lex(AbacusExpressionSyntaxLexer lexer, String text) {
        List<Token> tokens = new ArrayList<>();
        lexer.parse(new Segment(text.toCharArray(), 0, text.length()), 10, tokens);
        StringBuilder sb = new StringBuilder();
        for (Token t : tokens) {
            sb.append(t.type).append(':').append(text, t.start - 10, t.end() - 10).append(t.pairValue != 0 ? "#" + t.pairValue : "").append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    void namesAreMatchedCaseInsensitivelyWholeOrByLongestLeadingPart() {
        AbacusExpressionSyntaxLexer lexer = new AbacusExpressionSyntaxLexer();
        lexer.addKeywords(new String[] {"Round"});
        lexer.addFieldwords(new String[] {"F.Amount", "Cust"});
        // Matching ignores case, and the matched text keeps its own spelling; "(" gets pair value
        // 1 and ")" gets -1.
        assertEquals("KEYWORD:ROUND OPERATOR:(#1 KEYWORD2:f.amount OPERATOR:)#-1", lex(lexer, "ROUND(f.amount)"));
        // "Cust" is the longest leading part of "cust.Name.x" that is a field word, so only those
        // four characters become KEYWORD2.
        assertEquals("KEYWORD2:cust", lex(lexer, "cust.Name.x").split(" ")[0]);
        // Removal ignores case too, so "CUST" removes the field word added as "Cust".
        lexer.removeFieldwords(new String[] {"CUST"});
        assertEquals(false, lex(lexer, "cust").startsWith("KEYWORD2"));
    }

    @Test
    void stringsNumbersOperatorsAndBrackets() {
        AbacusExpressionSyntaxLexer lexer = new AbacusExpressionSyntaxLexer();
        // Square brackets pair with 2 and -2, and a single-quoted string may hold a double quote.
        assertEquals("NUMBER:1.5 OPERATOR:<= STRING:'a\"b' OPERATOR:[#2 OPERATOR:]#-2", lex(lexer, "1.5 <= 'a\"b' [ ]"));
        // an unclosed string runs to the end of the text
        assertEquals("OPERATOR:+ STRING:\"open", lex(lexer, "+ \"open"));
    }
}
