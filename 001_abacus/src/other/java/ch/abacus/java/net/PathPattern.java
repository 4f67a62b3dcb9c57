package ch.abacus.java.net;

import ch.abacus.java.ArraySet;
import ch.abacus.java.Converter;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.StringUtil;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Very simple path pattern parser. Supports Named-Parameters with optional
 * Regular Expression specifier. One level only. See {@link #URI_PARAM_REGEX}
 * for details.
 *
 */
public class PathPattern implements Comparable<PathPattern> {


  ////////////////////////////////////////////////////////////////////////////////
  // Class attributes
  ////////////////////////////////////////////////////////////////////////////////

  /**
   * Regular Expression for a valid parameter name:
   * <pre>
   * \\w   => First character must be a word character [A-Za-z0-9_]
   * [\\w.-] => Remaining characters may optionally be '.' or '-'.
   * </pre>
   */
  private static final String URI_PARAM_NAME_REGEX = "\\w[\\w.-]*";

  /**
   * Regular Expression for a parameter regular expression:
   * <pre>[^{}]</pre> Start with any character excluding curly
   * braces and the same is required until end, still excluding curly braces.
   */
  private static final String URI_PARAM_REGEX_REGEX = "[^{}][^{}]*";

  /**
   * Parameter types that are supported. Must be enclosed by curly braces, so
   * there are no collisions with actual url parameters.
   * <p>
   * Patterns
   * <ul>
   * <li><code>{ name }</code>: Reference to parameter name</li>
   * <li><code>{ name : regex }</code>: Reference to parameter name with custom
   * regular expression.</li>
   * </ul>
   * In both cases blanks around name and : are skipped:
   * <ul>
   * <li><code>{ name }</code></li>
   * <li><code>{ name:regex }</code></li>
   * <li><code>{name:regex}</code></li>
   * <li><code>{	name	:	regex	}</code></li>
   * </ul>
   * the following is illegal: <code>{na me}</code>
   * <p>
   * <h4>Test Example:</h4>
   *
   * <pre>
   * <code>
   * PathPattern rp = PathPattern.create("/hello/{name : [^/]+}-{birth-year}");
   * Matcher m = rp.getPattern().matcher("/hello/johnny-2000");
   * </code>
   * </pre>
   *
   * @see #URI_PARAM_PATTERN This is the pattern used to validate a parameter.
   *      Sub-Groups name and regex are provided and must be trimmed. Name
   *      contains the name, regex is null when parameters has no regular
   *      expression.
   */
  private static final String URI_PARAM_REGEX = "\\{\\s*("
    + URI_PARAM_NAME_REGEX + ")\\s*(:\\s*(" + URI_PARAM_REGEX_REGEX
    + "))?}";

  /**
   * Same as {@link #URI_PARAM_REGEX} with a having a name and a custom regular
   * expression.
   */
  private static final String URI_PARAM_WITH_REGEX = "\\{\\s*(?<param>"
      + URI_PARAM_NAME_REGEX + ")\\s*(:\\s*(?<regex>"
      + URI_PARAM_REGEX_REGEX + "))}";

  /**
   * Same as {@link #URI_PARAM_REGEX} without having a custom regular
   * expression.
   */
  private static final String URI_PARAM_WITHOUT_REGEX = "\\{\\s*(" + URI_PARAM_NAME_REGEX + ")\\s*}";

  /**
   * Pattern of parameter with 'optional' group for custom
   * regular expression.
   * <ul>
   * <li><code>(param)</code>:Parameter</li>
   * <li><code>(param:[regex])</code>:Parameter with custom regular expression</li>
   * </ul>
   * param implies Validated against {@link #URI_PARAM_NAME_REGEX}, ():Means
   * 'Group' or parenthesis, [regex]:Regular expression and <code>:</code> means
   * any whitespace character may be place before and after ':'.
   */
  private static final Pattern URI_PARAM_PATTERN = Pattern
      .compile(URI_PARAM_REGEX);

  private static final Pattern URI_PARAM_WITH_REGEX_PATTERN = Pattern
      .compile(URI_PARAM_WITH_REGEX);

  private static final Pattern URI_PARAM_WITHOUT_REGEX_PATTERN = Pattern
      .compile(URI_PARAM_WITHOUT_REGEX);


  /**
   * Masking characters for nested braces. Input is assumed not to contain them, because
   * recoverInnerCurlyBraces turns every occurrence back into a brace.
   */
  private static final char START_REPLACE_CHAR = (char) 6;
  private static final char END_REPLACE_CHAR = (char) 7;


  private static final char START_CHAR = '{';

  private static final char END_CHAR = '}';
  ////////////////////////////////////////////////////////////////////////////////
  // Instance attributes, their accessors and mutators
  ////////////////////////////////////////////////////////////////////////////////

  /**
   * The valid URL for this path
   */
  private final Pattern mPattern;


  private final Map<String, String> mParams;

  private final Set<String> mParamNames;


  ////////////////////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////////////////////

  /**
   * Create a PathPattern with given URL pattern
   *
   * @param pattern URL pattern
   */
  private PathPattern(@Nonnull Pattern pattern, Map<String, String> params,
                      Set<String> paramNames) {
    mPattern = pattern;

    // The map is wrapped, not copied. create always passes freshly built collections, so nothing
    // else holds them.
    mParams = params != null && params.size() > 0
      ? Collections.unmodifiableMap(params)
      : Collections.emptyMap();
    mParamNames = paramNames != null && paramNames.size() > 0
        ? Collections.unmodifiableSet(paramNames)
        : Collections.emptySet();
  }


  /**
   * Get <i>view</i> onto parameter names.
   *
   * @return unmodifiable set of fields
   **/
  @Nonnull
  public Set<String> getParams() {
    return mParamNames;
  }

  /**
   * The pattern that is used for matching request.path()
   *
   * @return pattern
   **/
  @Nonnull
  public Pattern getPattern() {
    return mPattern;
  }


  /**
   * Create a matcher on the path string
   *
   * @param string String to compare (may contain more than the resource path
   *               i.e. also space separated information like the record
   *               separators in log files)
   * @return Matcher
   */
  @Nonnull
  public Matcher getMatcher(String string) {
    return getPattern().matcher(string);
  }


  /**
   * Retrieves the value for a given parameter name from the matcher.
   *
   * @param paramName Name of parameter to resolve.
   * @param matcher   Matcher for a string, generated via {@link #getMatcher(String)}
   * @return Some parameter value.
   * @throws IllegalArgumentException if the parameter name is not available
   */
  @Nonnull
  public String getMatcherValue(@Nonnull String paramName,
                                @Nonnull Matcher matcher) {

    // The public parameter name is translated into its generated group id. The matcher must come
    // from this pattern and have matched, otherwise Matcher.group throws IllegalStateException.
    String groupName = mParams.get(paramName);
    if(groupName == null){
      throw new IllegalArgumentException("Param name '" + paramName + "' not available");
    }
    return matcher.group(groupName);
  }


  @Nullable
  public String getMatcherValue(@Nonnull String paramName,
                                @Nonnull Matcher matcher, @Nullable String defaultValue) {

    // The default applies only to names this pattern does not define. A defined parameter whose
    // group took no part in the match yields null.
    String groupName = mParams.get(paramName);
    if(groupName == null){
      return defaultValue;
    }
    return matcher.group(groupName);
  }


  ////////////////////////////////////////////////////////////////////////////////
  // Interface implementations
  ////////////////////////////////////////////////////////////////////////////////

  /**
   * {@inheritDoc}
   */
  @Override
  public int compareTo(@Nonnull PathPattern o) {
    // Orders by the compiled regex source text, not by how specific the path is.
    return getPattern().pattern().compareTo(o.getPattern().pattern());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    return mPattern.pattern();
  }

  ////////////////////////////////////////////////////////////////////////////////
  // Class methods
  ////////////////////////////////////////////////////////////////////////////////

  public boolean containsParam(String param) {
    return mParams.containsKey(param);
  }


  /**
   * Replaces every brace nested inside an outer pair with control characters 6 and 7. The
   * parameter pattern forbids braces in its regex part, so without this a quantifier such as \d{2}
   * would end the parameter early. Example: "/{id:\d{2}}" becomes "/{id:\d", char 6, "2", char 7,
   * "}". The length is unchanged, so an index found in the masked string is also valid in the
   * original.
   */
  private static String replaceInnerCurlyBraces(String str) {
    char[] chars = str.toCharArray();

    int level = 0;
    // Depth counter: only a brace opening at depth 0, or a brace closing back to depth 0, is kept.
    for(int i = 0; i < chars.length; i++) {
      if(chars[i] == START_CHAR) {
        if(level != 0) {
          chars[i] = START_REPLACE_CHAR;
        }
        level++;
      } else if(chars[i] == END_CHAR) {
        level--;
        if(level != 0) {
          chars[i] = END_REPLACE_CHAR;
        }
      }
    }
    return new String(chars);
  }

  private static String recoverInnerCurlyBraces(String str) {
    return str.replace(START_REPLACE_CHAR, START_CHAR).replace(END_REPLACE_CHAR, END_CHAR);
  }


  /**
   * Creates a PathPattern from given String pattern
   *
   * @param path The pattern of the path
   * @return PathPattern or null if nullish or empty string is given
   */
  @Nullable
  public static PathPattern create(@Nullable String path) {

    if (StringUtil.isEmpty(path)) {
      return null;
    }

    // Mask inner parameter definitions (e.g. ?to{2}[x]{1,3})
    path = replaceInnerCurlyBraces(path);

    StringBuilder regex = new StringBuilder();

    // Without a leading '/' in the pattern, the leading '/' is optional
    if (!path.startsWith("/")) {
      // Example: "hello/{name}" compiles to "/?\Qhello/\E(?<g1>[^/]+?)\Q\E".
      regex.append("/?");
    }

    int lastPos = 0;
    Matcher m = URI_PARAM_PATTERN.matcher(path);
    Map<String, String> params = new HashMap<>();
    ArraySet<String> paramNames = new ArraySet<>();
    int count = 1;
    while (m.find()) {

      // Literal text between parameters is quoted, so characters like '.' or '?' match only
      // themselves.
      regex.append(Pattern.quote(path.substring(lastPos, m.start())));
      lastPos = m.end();

      String paramPattern = path.substring(m.start(), m.end());
      // parametername is validated against URI_PARAM_NAME_REGEX

      Matcher rem = URI_PARAM_WITH_REGEX_PATTERN.matcher(paramPattern);
      if (rem.matches()) {
        String paramId = rem.group("param");
        // Groups are named g1, g2, ... in order of appearance rather than after the parameter.
        // Java group names allow only letters and digits, while parameter names may contain '_',
        // '.' and '-'.
        String groupId = "g" + count++;

        // The custom regex gets its nested braces back, is trimmed and is wrapped in the named
        // group. Example: "{year : \d{4} }" contributes "(?<g1>\d{4})".
        regex.append("(?<").append(groupId).append(">").append(recoverInnerCurlyBraces(rem.group("regex")).trim()).append(")");
        // A repeated parameter name overwrites the earlier entry, so getMatcherValue reads the
        // group of the last occurrence.
        params.put(paramId, groupId);
        paramNames.add(paramId);
      } else if (URI_PARAM_WITHOUT_REGEX_PATTERN.matcher(paramPattern).matches()) {
        String paramId = StringUtil.crop(paramPattern).trim();
        String groupId = "g" + count++;
        // Reluctant and without '/', so a plain parameter stays inside one path segment.
        regex.append("(?<").append(groupId).append(">").append("[^/]+?)");
        params.put(paramId, groupId);
        paramNames.add(paramId);
      }
    }

    regex.append(Pattern.quote(path.substring(lastPos)));

    return new PathPattern(Pattern.compile(regex.toString()), params, paramNames);
  }


  /**
   * Replaces all named parameter in the pathString. Parameter is defined within curly braces. See
   * {@link #URI_PARAM_REGEX} for details.
   *
   * @return The pathString with resolved parameters. Unresolved parameter are left as-is (including curly braces)
   */
  @Nonnull
  public static String resolveParams(@Nullable String pathString, @Nonnull Converter<String, String> resolver) {
    // Null or empty input gives "", never null.
    if (StringUtil.isEmpty(pathString)) {
      return "";
    }

    // No curly brace, hence no parameter
    if (pathString.indexOf('{') == -1) {
      // Without '{' there is nothing to replace, so the input is returned unchanged.
      return pathString;
    }

    // Mask inner parameter definitions (e.g. ?to{2}[x]{1,3})
    String path = replaceInnerCurlyBraces(pathString);

    StringBuilder result = new StringBuilder();

    int lastPos = 0;
    Matcher m = URI_PARAM_PATTERN.matcher(path);
    while (m.find()) {

      result.append(path, lastPos, m.start());
      lastPos = m.end();

      String paramPattern = path.substring(m.start(), m.end());
      // parametername is validated against URI_PARAM_NAME_REGEX

      Matcher rem = URI_PARAM_WITH_REGEX_PATTERN.matcher(paramPattern);
      if (rem.matches()) {
        String paramId = rem.group("param");
        String value = resolver.convert(paramId);

        if (value == null) {
          // An unresolved parameter with a regex is copied from the unmasked pathString. The
          // indices of the masked string line up with it because masking keeps the length.
          result.append(pathString, m.start(), m.end());
        } else {
          result.append(value.toString());
        }

      } else if (URI_PARAM_WITHOUT_REGEX_PATTERN.matcher(paramPattern).matches()) {
        String paramId = StringUtil.crop(paramPattern).trim();
        String value = resolver.convert(paramId);

        if (value == null) {
          // An unresolved plain parameter is rebuilt from its name, braces included.
          result.append(START_CHAR).append(paramId).append(END_CHAR);
        } else {
          result.append(value.toString());
        }
      }
    }

    result.append(path.substring(lastPos));

    return result.toString();
  }

  /**
   * Reads the private field root of the JDK's Pattern implementation and then that node's
   * minLength field, by reflection. If either field cannot be found, requireNonNull throws
   * NullPointerException.
   */
  public static int getMinLength(@Nonnull Pattern pattern) {
    Field root = Objects.requireNonNull(ReflectionUtil.getAccessibleField(Pattern.class, "root"));
    Object node = Objects.requireNonNull(ReflectionUtil.getFieldValue(pattern, root));
    Field minLength = Objects.requireNonNull(ReflectionUtil.getAccessibleField(node.getClass(), "minLength"));
    Object result = ReflectionUtil.getFieldValue(node, minLength);
    return (Integer) result;
  }

}
