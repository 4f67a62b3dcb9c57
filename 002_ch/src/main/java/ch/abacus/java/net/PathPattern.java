/*
 * Compiles a path template with {name} or {name:regex} placeholders into a java.util.regex.Pattern
 * whose named groups capture each placeholder, and also substitutes values into such templates.
 * create and resolveParams share the same scan. Nested braces are first masked by
 * replaceInnerCurlyBraces so the placeholder regexes can see a whole {name:regex} token; then each
 * token is replaced and the mask undone. A PathPattern keeps the compiled pattern plus a map from
 * parameter name to internal group name. Callers get a Matcher via getMatcher, run a match, then
 * read values with getMatcherValue.
 */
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
 * Defines a regex pattern for path
 * 
 * <pre>
 * http://host.example:80                        -> /
 * http://host.example:80?a=b                    -> /
 * http://host.example:80#hash                   -> /
 * http://host.example:80/v1-0{anything}         -> /v1-0
 * http://host.example:80/v1-0.{anything}       -> /v1-0.apk
 * http://host.example:80/v1-0$                  -> /v1-0
 * http://host.example:80/v(\d)                  -> /v[0-9]
 * http://host.example:80{p}                     -> ? p matches / or not => not a good idea
 * http://host.example:80/{p}                    -> p=/
 * http://host.example:80/\\*{see}/*path                -> /*{see}/*
 * http://host.example:80/{p}
 * http://host.example:80/v(\d)/{p:[^{}]*}
 * http://host.example:80/v(\d)/{p:[^{}]*}?a=b
 * </pre>
 * <p>
 * The following groups are defined by the regex
 * <ul>
 * <li>0 whole match
 * <li>1 subgroup ...
 * </ul>
 * 
 */
public class PathPattern implements Comparable<PathPattern>
{
    /**
     * Parameter names start with a word character and may contain word characters, dots and
     * hyphens. Underscores, dots and hyphens are not allowed in Java group names, so create maps
     * each name to a generated group g1, g2 and so on.
     */
    private static final String URI_PARAM_NAME_REGEX = "\\w[\\w.-]*";
    private static final String URI_PARAM_REGEX_REGEX = "[^{}][^{}]*";

    /**
     * Finds either placeholder form: group 1 is the name and group 3 the optional regex after ':';
     * whitespace around the name is allowed.
     */
    private static final String URI_PARAM_REGEX = "\\{\\s*(" + URI_PARAM_NAME_REGEX + ")\\s*(:\\s*(" + URI_PARAM_REGEX_REGEX + "))?}";
    /**
     * Requires the ':' part, unlike URI_PARAM_REGEX, so it decides which form a found token has.
     */
    private static final String URI_PARAM_WITH_REGEX = "\\{\\s*(?<param>" + URI_PARAM_NAME_REGEX + ")\\s*(:\\s*(?<regex>" + URI_PARAM_REGEX_REGEX + "))}";

    private static final String URI_PARAM_WITHOUT_REGEX = "\\{\\s*(" + URI_PARAM_NAME_REGEX + ")\\s*}";

    private static final Pattern URI_PARAM_PATTERN = Pattern.compile(URI_PARAM_REGEX);
    private static final Pattern URI_PARAM_WITH_REGEX_PATTERN = Pattern.compile(URI_PARAM_WITH_REGEX);
    private static final Pattern URI_PARAM_WITHOUT_REGEX_PATTERN = Pattern.compile(URI_PARAM_WITHOUT_REGEX);

    /**
     * Control characters that stand in for braces nested inside a placeholder, so the brace-free
     * placeholder regexes can span a regex like [^{}]*.
     */
    private static final char START_REPLACE_CHAR = '\6';
    private static final char END_REPLACE_CHAR = '\7';
    private static final char START_CHAR = '{';
    private static final char END_CHAR = '}';
    private final Pattern mPattern;
    private final Map<String, String> mParams;
    private final Set<String> mParamNames;

    private PathPattern(@Nonnull final Pattern pattern, final Map<String, String> params, final Set<String> paramNames)
    {
        mPattern = pattern;
        // Absent or empty inputs become shared empty collections; otherwise these are read-only
        // views over the given map and set.
        mParams = params != null && params.size() > 0 ? Collections.unmodifiableMap(params) : Collections.emptyMap();
        mParamNames = paramNames != null && paramNames.size() > 0 ? Collections.unmodifiableSet(paramNames) : Collections.emptySet();
    }

    @Nonnull
    public Set<String> getParams()
    {
        return mParamNames;
    }

    @Nonnull
    public Pattern getPattern()
    {
        return mPattern;
    }

    @Nonnull
    public Matcher getMatcher(final String text)
    {
        return getPattern().matcher(text);
    }

    /**
     * The matcher must already have matched successfully, or Matcher.group throws
     * IllegalStateException; an unknown parameter name throws IllegalArgumentException.
     */
    @Nonnull
    public String getMatcherValue(@Nonnull final String paramName, @Nonnull final Matcher matcher)
    {
        final String groupName = mParams.get(paramName);
        if (groupName == null) {
            throw new IllegalArgumentException("Param name '" + paramName + "' not available");
        }
        return matcher.group(groupName);
    }

    @Nullable
    public String getMatcherValue(@Nonnull final String paramName, @Nonnull final Matcher matcher, @Nullable final String defaultValue)
    {
        // Unlike the two-argument form, an unknown name yields defaultValue; a known name still
        // reads the group.
        final String groupName = mParams.get(paramName);
        if (groupName == null) {
            return defaultValue;
        }
        return matcher.group(groupName);
    }

    @Override
    public int compareTo(@Nonnull final PathPattern o)
    {
        // Orders by the regex source text, the same text toString returns.
        return getPattern().pattern().compareTo(o.getPattern().pattern());
    }

    @Override
    public String toString()
    {
        return mPattern.pattern();
    }

    public boolean containsParam(final String param)
    {
        return mParams.containsKey(param);
    }

    /**
     * Keeps braces at nesting depth one and replaces deeper ones. Example: in "{p:[^{}]*}" the
     * outer pair stays, while the inner '{' and '}' become START_REPLACE_CHAR and
     * END_REPLACE_CHAR.
     */
    private static String replaceInnerCurlyBraces(final String str)
    {
        final char[] chars = str.toCharArray();
        int open = 0;
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == START_CHAR) {
                if (open != 0) {
                    chars[i] = START_REPLACE_CHAR;
                }
                open++;
            }
            else if (chars[i] == END_CHAR) {
                open--;
                if (open != 0) {
                    chars[i] = END_REPLACE_CHAR;
                }
            }
        }
        return new String(chars);
    }

    private static String recoverInnerCurlyBraces(final String str)
    {
        // Restores the masked braces; create applies it only to the regex text inserted into the
        // final pattern.
        return str.replace(START_REPLACE_CHAR, START_CHAR).replace(END_REPLACE_CHAR, END_CHAR);
    }

    /**
     * Factory method for path patterns
     * 
     * @param path
     *            The path where to search for patterns.
     * @return a new path pattern or <tt>null</tt> if the given path is empty
     */
    @Nullable
    public static PathPattern create(@Nullable String path)
    {
        // Null or empty templates produce null rather than a pattern.
        if (StringUtil.isEmpty(path)) {
            return null;
        }

        path = replaceInnerCurlyBraces(path);

        final StringBuilder regex = new StringBuilder();

        // A template not starting with '/' matches paths with or without a leading slash. Example:
        // "v1" becomes "/?\Qv1\E".
        if (!path.startsWith("/")) {
            regex.append("/?");
        }

        int lastPos = 0;
        final Matcher m = URI_PARAM_PATTERN.matcher(path);
        final Map<String, String> params = new HashMap<>();
        final ArraySet<String> paramNames = new ArraySet<>();

        int count = 1;
        while (m.find()) {
            // Literal text between placeholders is quoted, so characters such as '.' or '$' match
            // themselves.
            regex.append(Pattern.quote(path.substring(lastPos, m.start())));
            lastPos = m.end();
            final String paramPattern = path.substring(m.start(), m.end());

            final Matcher rem = URI_PARAM_WITH_REGEX_PATTERN.matcher(paramPattern);
            if (rem.matches()) {
                final String paramId = rem.group("param");
                // Group numbers advance only for recognised placeholders; a repeated parameter
                // name ends up mapped to its last group.
                final String groupId = "g" + (count++);
                // The user regex is inserted unquoted after its braces are restored; for example
                // {p:[^{}]*} yields (?<g1>[^{}]*).
                regex.append("(?<").append(groupId).append(">").append(recoverInnerCurlyBraces(rem.group("regex")).trim()).append(")");
                params.put(paramId, groupId);
                paramNames.add(paramId);
            }
            else if (URI_PARAM_WITHOUT_REGEX_PATTERN.matcher(paramPattern).matches()) {
                final String paramId = StringUtil.crop(paramPattern).trim();
                final String groupId = "g" + (count++);
                // A placeholder without a regex matches one or more characters other than '/'.
                // Example: "/v/{id}" compiles to "\Q/v/\E(?<g1>[^/]+?)\Q\E", so matching "/v/42"
                // gives id = "42".
                regex.append("(?<").append(groupId).append(">[^/]+?)");
                params.put(paramId, groupId);
                paramNames.add(paramId);
            }
        }
        // Appends the trailing literal, which may be empty.
        regex.append(Pattern.quote(path.substring(lastPos)));

        return new PathPattern(Pattern.compile(regex.toString()), params, paramNames);
    }

    @Nonnull
    public static String resolveParams(@Nullable final String pathString, @Nonnull final Converter<String, String> resolver)
    {
        if (StringUtil.isEmpty(pathString)) {
            return "";
        }
        // Templates without '{' are returned unchanged without scanning.
        if (pathString.indexOf('{') == -1) {
            return pathString;
        }

        final String path = replaceInnerCurlyBraces(pathString);
        final StringBuilder result = new StringBuilder();
        int lastPos = 0;
        final Matcher m = URI_PARAM_PATTERN.matcher(path);

        while (m.find()) {
            result.append(path, lastPos, m.start());
            lastPos = m.end();
            final String paramPattern = path.substring(m.start(), m.end());

            final Matcher rem = URI_PARAM_WITH_REGEX_PATTERN.matcher(paramPattern);
            if (rem.matches()) {
                final String paramId = rem.group("param");
                // The resolver receives the bare parameter name, for example "id" for {id:\d+}.
                final String value = resolver.convert(paramId);
                if (value == null) {
                    // Unresolved tokens are copied from the unmasked input. Masking keeps the
                    // string length, so the match offsets are also valid in pathString.
                    result.append(pathString, m.start(), m.end());
                }
                else {
                    result.append(value);
                }
            }
            else if (URI_PARAM_WITHOUT_REGEX_PATTERN.matcher(paramPattern).matches()) {
                final String paramId = StringUtil.crop(paramPattern).trim();
                final String value = resolver.convert(paramId);
                if (value == null) {
                    // Rebuilds the parameter from its name, braces included.
                    result.append('{').append(paramId).append('}');
                }
                else {
                    // Example: with a resolver returning "42" for "id", "/u/{id}/x" becomes
                    // "/u/42/x".
                    result.append(value);
                }
            }
        }
        result.append(path.substring(lastPos));
        return result.toString();
    }

    public static int getMinLength(@Nonnull final Pattern pattern)
    {
        // Reads the Pattern's private root node and its minLength field by reflection;
        // requireNonNull turns a missing field or value into a NullPointerException.
        final Field root = ReflectionUtil.getAccessibleField(Pattern.class, "root");
        Objects.requireNonNull(root);

        final Object node = ReflectionUtil.getFieldValue(pattern, root);
        Objects.requireNonNull(node);
        final Field minLength = ReflectionUtil.getAccessibleFieldSuper(node.getClass(), "minLength");
        Objects.requireNonNull(minLength);

        final Object result = ReflectionUtil.getFieldValue(node, minLength);
        // The field value is cast to Integer and unboxed to the int result.
        return (Integer)result;
    }
}
