// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.spellcheck;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/** A word list of the spell checker. */
public final class Dictionary {

    private final Set<String> words = Collections.synchronizedSet(new TreeSet<>());

    public void add(String word) {
        words.add(word);
    }

    public void remove(String word) {
        words.remove(word);
    }

    public boolean contains(String word) {
        return words.contains(word);
    }
}
