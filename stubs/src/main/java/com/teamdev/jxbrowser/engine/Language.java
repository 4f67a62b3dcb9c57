// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.engine;

import java.util.Locale;

/** The language pages are asked for (Accept-Language). */
public enum Language {
    ENGLISH_US("en-US"),
    ENGLISH_UK("en-GB"),
    GERMAN("de"),
    FRENCH("fr"),
    ITALIAN("it"),
    SPANISH_SPAIN("es"),
    SPANISH_LATIN_AMERICA("es-419"),
    PORTUGUESE_PORTUGAL("pt-PT"),
    PORTUGUESE_BRAZIL("pt-BR"),
    CHINESE("zh-CN"),
    CHINESE_TAIWAN("zh-TW"),
    DUTCH("nl"),
    POLISH("pl"),
    RUSSIAN("ru");

    private final String tag;

    Language(String tag) {
        this.tag = tag;
    }

    /** The language tag, e.g. de or en-US. */
    public String value() {
        return tag;
    }

    public Locale locale() {
        return Locale.forLanguageTag(tag);
    }
}
