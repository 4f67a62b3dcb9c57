/*
 * Looks up client texts per language in a properties bundle and caches one instance per lower-case
 * language code, so each bundle is loaded once. get normalizes the language, and the static
 * helpers use the JVM's default language. getNlsText falls back to the key itself and fills
 * placeholders by plain text replacement.
 */
package ch.abacus.java.nls;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The texts the client shows on its own (before or without the server), by key and language. They are read from the resource bundle
 * {@code ch/abacus/java/nls/ClientNls*.properties}; a language without its own file gets the default texts, and an unknown key is shown as it
 * is. Arguments replace the placeholders {0}, {1}, ... of a text.
 */
public final class ClientNls {

	private static final String BUNDLE = "ch.abacus.java.nls.ClientNls";

	private static final ConcurrentHashMap<String, ClientNls> INSTANCES = new ConcurrentHashMap<>();

	private final ResourceBundle mBundle;

	private ClientNls(@Nonnull Locale locale) {
		ResourceBundle bundle;
		try {
			// The no-fallback control skips the bundle of the JVM's default locale, so e.g. "fr"
			// without its own file gets the base ClientNls.properties, not the default language's
			// texts.
			bundle = ResourceBundle.getBundle(BUNDLE, locale, ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
		}
		catch (MissingResourceException e) {
			// Without any bundle, mBundle stays null and every key is returned as it is.
			bundle = null;
		}
		mBundle = bundle;
	}

	/**
	 * @param language
	 *          ISO language code, e.g. "de"; null or empty for the language of the JVM
	 * @return the texts of the language
	 */
	public static @Nonnull ClientNls get(@Nullable String language) {
		// E.g. "DE" becomes "de", and null or "" takes the default locale's language, which is
		// then cached under that code.
		String lang = language == null || language.isEmpty() ? Locale.getDefault().getLanguage() : language.toLowerCase(Locale.ROOT);
		return INSTANCES.computeIfAbsent(lang, l -> new ClientNls(new Locale(l)));
	}

	/** @return the text of the key in the language of the JVM */
	public static @Nonnull String getTranslatedText(@Nonnull String key) {
		return get(null).getNlsText(key);
	}

	/** @return the text of the key in the language of the JVM, with the arguments filled in */
	public static @Nonnull String getTranslatedTextArgs(@Nonnull String key, Object... args) {
		return get(null).getNlsText(key, args);
	}

	/**
	 * @return the text of the key, with the arguments filled in; the key itself if there is no text
	 */
	public @Nonnull String getNlsText(@Nonnull String key, Object... args) {
		String text = key;
		if (mBundle != null && mBundle.containsKey(key)) {
			text = mBundle.getString(key);
		}
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				// Plain replacement, not MessageFormat, so there is no quoting and no number
				// formatting. E.g. "{0} of {1}" with 3 and 7 gives "3 of 7", and a null argument
				// becomes "null".
				text = text.replace("{" + i + "}", String.valueOf(args[i]));
			}
		}
		return text;
	}
}
