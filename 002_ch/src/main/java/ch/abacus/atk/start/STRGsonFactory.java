/*
 * Builds Gson instances that share one setup: member names lose an "m" prefix, LocalDateTime is
 * read and written as ISO date-time text, Version goes through an XML-style adapter, and HTML
 * characters stay unescaped. Callers choose compact or pretty output and may add their own
 * adapters. The cookie helpers use the compact form to turn a container's extra auth cookies into
 * a Base64 string and back.
 */
package ch.abacus.atk.start;

import ch.abacus.java.Pair;
import ch.abacus.java.StringUtil;
import ch.abacus.java.Version;
import ch.abacus.java.net.Cookie;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class STRGsonFactory
{
  public static Gson createGson()
  {
    return createGson(null, true);
  }


  public static Gson createGson(boolean pPrettyPrinting)
  {
    return createGson(null, pPrettyPrinting);
  }


  public static Gson createGson(@Nullable List<Pair<Type, Object>> pTypeAdapters)
  {
    return createGson(pTypeAdapters, true);
  }


  @SuppressWarnings({ "PMD.CloseResource", "PMD", "java:S3416" })
  public static Gson createGson(@Nullable List<Pair<Type, Object>> pTypeAdapters,
        boolean pPrettyPrinting)
  {
    GsonBuilder gsonBuilder = new GsonBuilder()
            .setFieldNamingStrategy(f ->
            {
              String name = f.getName();
              // The prefix goes only when the second character equals its own upper-case form, so
              // mJarName becomes jarName, and a digit or underscore also counts, so m1 becomes 1.
              if (name.startsWith("m"))
              {
                // e.g. mFieldName => fieldName
                // but mname -> mname (unchanged)
                String upperCaseFollowingCharacter = name.substring(1, 2);
                if (upperCaseFollowingCharacter.equals(upperCaseFollowingCharacter.toUpperCase()))
                {
                  name = name.substring(1);
                }
              }

              // in any case the first character is lowercased, e.g. Field -> field
              return name.substring(0, 1).toLowerCase() + name.substring(1);
            })
            .registerTypeAdapter(LocalDateTime.class,
                  (JsonDeserializer<LocalDateTime>)(json, type, jsonDeserializationContext) -> LocalDateTime
                        .parse(json.getAsString(), DateTimeFormatter.ISO_DATE_TIME))
            .registerTypeAdapter(LocalDateTime.class,
                  (JsonSerializer<LocalDateTime>)(src, typeOfSrc, context) ->
                  {
                    // Both directions use ISO_DATE_TIME, so values written here parse back with
                    // the reader registered above.
                    if (src == null)
                    {
                      return null;
                    }
                    return new JsonPrimitive(src.format(DateTimeFormatter.ISO_DATE_TIME));
                  })
            .registerTypeAdapter(Version.class, new XmlJsonAdapter<>(new Version.Adapter()))
            .disableHtmlEscaping();

    // The cookie helpers pass false so the JSON stays on one line before Base64 encoding.
    if (pPrettyPrinting)
    {
      gsonBuilder.setPrettyPrinting();
    }

    // Caller adapters are registered after the built-in ones, and a null or empty list adds
    // nothing.
    if (pTypeAdapters != null && !pTypeAdapters.isEmpty())
    {
      for (Pair<Type, Object> typeAdapter : pTypeAdapters)
      {
        gsonBuilder.registerTypeAdapter(typeAdapter.getA(), typeAdapter.getB());
      }
    }

    Gson gson = gsonBuilder.create();
    return gson;
  }


  /**
   * The caller owns the returned reader and must close it. Bytes are decoded as UTF-8 whatever the
   * platform charset.
   */
  public static Reader readerFromFile(File pFile) throws FileNotFoundException
  {
    return new BufferedReader(new InputStreamReader(new FileInputStream(pFile), StandardCharsets.UTF_8));
  }


  @Nonnull
  public static String getCookiesAsParamString(@Nonnull STRAbstractContainer pContainer)
  {
    // serialize the cookie set with gson
    StringBuilder builder = new StringBuilder();
    // The standard Base64 alphabet can produce +, / and =, which need URL encoding if placed in a
    // query string.
    createGson(false).toJson(pContainer.getAdditionalAuthCookies(), builder);
    // base64 the json string
    return Base64.getEncoder().encodeToString(builder.toString().getBytes(StandardCharsets.UTF_8));
  }


  @Nonnull
  public static Set<Cookie> cookieSetFromParamString(@Nullable String pB64EncodedCookies)
  {
    // Null or empty input gives an immutable empty set, while decoded input gives a mutable
    // TreeSet. Malformed Base64 makes the decoder throw IllegalArgumentException.
    if (StringUtil.isEmpty(pB64EncodedCookies))
    {
      return Set.of();
    }

    return createGson(false)
        .fromJson(
            new String(
                Base64.getDecoder().decode(pB64EncodedCookies), StandardCharsets.UTF_8),
            new TypeToken<TreeSet<Cookie>>() {}.getType());
  }
}
