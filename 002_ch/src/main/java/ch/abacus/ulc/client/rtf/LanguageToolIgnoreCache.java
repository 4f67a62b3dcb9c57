/*
 * Keeps, for each language tag, a mutable set of ignored words in a static map. get creates and
 * stores an empty set on first request and returns the live set, so holders of that set see later
 * updates. update replaces the set's contents in place, leaving it empty when given null, and does
 * nothing for a null or empty tag.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.Reviewed;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

final class LanguageToolIgnoreCache {

  @Reviewed({ "CR-ATK-183" })
  private static final Map<String, Set<String>> cache = New.hashMap();

  private LanguageToolIgnoreCache() {}

  static void update(@Nullable String languageTag, @Nullable Set<String> ignoredWords) {
    if (StringUtil.isEmpty(languageTag)) {
      return;
    }
    final Set<String> current = get(languageTag);
    current.clear();
    if (ignoredWords != null) {
      current.addAll(ignoredWords);
    }
  }

  @Nonnull
  static Set<String> get(@Nonnull String languageTag) {
    Set<String> ret = cache.get(languageTag);
    if (ret == null) {
      ret = New.hashSet();
      cache.put(languageTag, ret);
    }
    return ret;
  }

}
