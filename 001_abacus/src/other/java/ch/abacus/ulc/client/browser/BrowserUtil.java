/*
 * Static helpers for the browser engine: emptying a directory tree and mapping a Java locale to
 * the engine's Language.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.StringUtil;

import com.teamdev.jxbrowser.engine.Language;

import java.io.File;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

final class BrowserUtil
{
  private BrowserUtil()
  {
  }

  /**
   * Removes everything below path but keeps path itself; if path is not a listable directory,
   * listFiles gives null and nothing happens.
   */
  static void deleteContent(@Nonnull File path)
  {
    File[] files = path.listFiles();
    if (files != null)
    {
      deleteRecursive(files);
    }
  }

  private static void deleteRecursive(@Nullable File... files)
  {
    if (files == null)
    {
      return;
    }
    for (File file : files)
    {
      if (file != null && file.exists())
      {
        // Children are deleted before their directory, because File.delete fails on a non-empty
        // directory; single failures are ignored.
        if (file.isDirectory())
        {
          deleteRecursive(file.listFiles());
        }
        //noinspection ResultOfMethodCallIgnored
        file.delete();
      }
    }
  }

  // Heuristic mapping of the locale to a browser language; unknown languages fall back to German.
  @Nonnull
  static Language asLanguage(@Nonnull Locale lang)
  {
    String tag = lang.toLanguageTag();
    // Exact tags are checked before prefixes, so es-US maps to Latin American Spanish while es-MX
    // falls to the es- prefix and Spain.
    switch (tag)
    {
      case "en-GB":
        return Language.ENGLISH_UK;
      case "en-AU":
      case "en":
        return Language.ENGLISH_US;
      case "es":
        return Language.SPANISH_SPAIN;
      case "es-US":
        return Language.SPANISH_LATIN_AMERICA;
      case "pt":
        return Language.PORTUGUESE_PORTUGAL;
      case "pt-BR":
        return Language.PORTUGUESE_BRAZIL;
      case "zh":
        return Language.CHINESE;
      case "zh-TW":
        return Language.CHINESE_TAIWAN;
      default:
    }
    if (tag.startsWith("de-"))
    {
      return Language.GERMAN;
    }
    if (tag.startsWith("fr-"))
    {
      return Language.FRENCH;
    }
    if (tag.startsWith("en-"))
    {
      return Language.ENGLISH_US;
    }
    if (tag.startsWith("es-"))
    {
      return Language.SPANISH_SPAIN;
    }
    if (tag.startsWith("pt-"))
    {
      return Language.PORTUGUESE_PORTUGAL;
    }
    // Reached by tags such as fr or it with no region; the tag is compared case-insensitively with
    // each Language's string form.
    Language ret = getLanguage(tag);
    if (ret == null)
    {
      ret = Language.GERMAN;
    }
    return ret;
  }

  @Nullable
  private static Language getLanguage(@Nonnull String tag)
  {
    for (Language lang : Language.values())
    {
      if (StringUtil.equalsIgnoreCase(lang.toString(), tag))
      {
        return lang;
      }
    }
    return null;
  }
}
