// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.spellcheck;

/** The spell checker of an engine (pages are shown without spell marks). */
public final class SpellChecker {

    private final Dictionary custom = new Dictionary();
    private boolean enabled;

    public void enable() {
        // Only a flag here; in the library, the engine checks spelling.
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Dictionary customDictionary() {
        return custom;
    }
}
