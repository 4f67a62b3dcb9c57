/*
 * Option of type Keyword, with an optional separate display name; unlike function options it wants
 * no parentheses.
 */
package ch.abacus.ulc.client.dc2.scripteditor.codesense;

public class KeywordOption extends Option {

    public KeywordOption(String name) {
        super(name, OptionType.Keyword);
    }

    public KeywordOption(String name, String displayName) {
        super(name, displayName, OptionType.Keyword);
    }

    @Override
    public boolean wantsParentheses() {
        return false;
    }
}
