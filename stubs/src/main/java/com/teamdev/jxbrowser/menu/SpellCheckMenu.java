// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.menu;

import java.util.Collections;
import java.util.List;

/** The spell checking part of a context menu. */
public final class SpellCheckMenu {

    private final String misspelledWord;
    private final List<String> suggestions;

    public SpellCheckMenu(String misspelledWord, List<String> suggestions) {
        this.misspelledWord = misspelledWord;
        this.suggestions = suggestions;
    }

    public String misspelledWord() {
        return misspelledWord;
    }

    public List<String> dictionarySuggestions() {
        return Collections.unmodifiableList(suggestions);
    }
}
