// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

/** A checked word (or phrase) and what the checker says about it. */
public class SpellWord {

    private int offset;
    private final int length;
    private final String text;
    private boolean spellError = true;
    private String[] suggestion = new String[0];
    private String category;
    private String explanation;
    private Object userObject;

    public SpellWord(int offset, int length, String text) {
        this.offset = offset;
        this.length = length;
        this.text = text;
    }

    /** Moves the word by delta chars (element offsets to document offsets). */
    public void add(int delta) {
        offset += delta;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public String getText() {
        return text;
    }

    /** True for a spelling error, false for a grammar or style hint. */
    public boolean isSpellError() {
        return spellError;
    }

    public void setSpellError(boolean spellError) {
        this.spellError = spellError;
    }

    public String[] getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String[] suggestion) {
        this.suggestion = suggestion == null ? new String[0] : suggestion;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public Object getUserObject() {
        return userObject;
    }

    public void setUserObject(Object userObject) {
        this.userObject = userObject;
    }
}
