// Stand-in for the ULC server side, written from what the project's client sends and expects (see README).
package standin.server;

import com.ulcjava.base.shared.internal.Anything;
import com.ulcjava.base.shared.internal.Oid;
import com.ulcjava.base.shared.internal.ReflectionUtilities;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The value notation of scenario files and of the request log:
 * <pre>
 *   "text"  12  12L  1.5  1.5f  2.50m (BigDecimal)  true  false  null  @12 (reference to proxy 12)
 *   (in "text": \" \\ \n \t, and a backslash, u and four hex digits for the character of that code)
 *   [a, b]  (Object[])     list[a, b]  set[a, b]     int[1, 2]  String["a"]  a.b.C[x, y] (typed arrays)
 *   String[][String["a"], String["b"]]  (an array of arrays)
 *   {"key": value, ...}  (LinkedHashMap)              any(value) (an Anything)
 *   new a.b.C(args...)  (built with the constructor that fits)    static a.b.C.NAME (a static field or enum constant)
 *   param("name")  (that parameter of the startApplication of the session being answered)
 *   raw("peer.Class", field, ...)  (a server value: its peer name, then each field written by its type)
 * </pre>
 */
public final class Values {

    private final String fText;
    private int fPos;

    private Values(String text) {
        fText = text;
    }

    /**
     * All values of a text, separated by blanks or commas.
     */
    public static List<Object> parseAll(String text) {
        Values p = new Values(text);
        List<Object> result = new ArrayList<>();
        p.skip();
        while (p.fPos < p.fText.length()) {
            result.add(p.value());
            p.skip();
        }
        return result;
    }

    public static Object parse(String text) {
        List<Object> all = parseAll(text);
        if (all.size() != 1) {
            throw new IllegalArgumentException("one value expected: " + text);
        }
        return all.get(0);
    }

    private void skip() {
        while (fPos < fText.length() && (Character.isWhitespace(fText.charAt(fPos)) || fText.charAt(fPos) == ',')) {
            fPos++;
        }
    }

    private boolean at(String s) {
        return fText.startsWith(s, fPos);
    }

    private void expect(char c) {
        skip();
        if (fPos >= fText.length() || fText.charAt(fPos) != c) {
            throw error("'" + c + "' expected");
        }
        fPos++;
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at " + fPos + " in: " + fText);
    }

    private Object value() {
        skip();
        if (fPos >= fText.length()) {
            throw error("value expected");
        }
        char c = fText.charAt(fPos);
        if (c == '"') {
            return string();
        }
        if (c == '@') {
            fPos++;
            return Oid.getOid(Integer.parseInt(word()));
        }
        if (c == '[') {
            return list().toArray();
        }
        if (c == '{') {
            return map();
        }
        if (c == '-' || Character.isDigit(c)) {
            return number();
        }
        String word = word();
        switch (word) {
            case "true":
                return Boolean.TRUE;
            case "false":
                return Boolean.FALSE;
            case "null":
                return null;
            case "list":
                return new ArrayList<>(list());
            case "set":
                return new LinkedHashSet<>(list());
            case "any":
                expect('(');
                Object v = value();
                expect(')');
                return new Anything(v);
            case "new":
                return construct();
            case "static":
                skip();
                return staticField(word());
            case "raw": {
                List<Object> all = new ArrayList<>();
                expect('(');
                skip();
                while (!at(")")) {
                    all.add(value());
                    skip();
                }
                fPos++;
                return new Raw((String) all.get(0), all.subList(1, all.size()));
            }
            case "param":
                expect('(');
                Object name = value();
                expect(')');
                return new Param((String) name);
            default:
                // an array of arrays names its elements' type: String[][String["a"], String["b"]]
                while (fText.startsWith("[][", fPos)) {
                    fPos += 2;
                    word += "[]";
                }
                if (fPos < fText.length() && fText.charAt(fPos) == '[') {
                    return typedArray(word, list());
                }
                throw error("unknown value '" + word + "'");
        }
    }

    /** A param("name") value: replaced by the session's start parameter when a rule answers. */
    static final class Param {
        final String fName;

        Param(String name) {
            fName = name;
        }
    }

    private String word() {
        int start = fPos;
        while (fPos < fText.length() && (Character.isJavaIdentifierPart(fText.charAt(fPos)) || fText.charAt(fPos) == '.'
                || fText.charAt(fPos) == '$')) {
            fPos++;
        }
        if (start == fPos) {
            throw error("name expected");
        }
        return fText.substring(start, fPos);
    }

    private String string() {
        StringBuilder sb = new StringBuilder();
        fPos++;
        while (true) {
            if (fPos >= fText.length()) {
                throw error("unterminated string");
            }
            char c = fText.charAt(fPos++);
            if (c == '"') {
                return sb.toString();
            }
            if (c == '\\' && fPos < fText.length()) {
                char e = fText.charAt(fPos++);
                if (e == 'u' && fPos + 4 <= fText.length()) {
                    sb.append((char) Integer.parseInt(fText.substring(fPos, fPos += 4), 16));
                } else {
                    sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
                }
            } else {
                sb.append(c);
            }
        }
    }

    private Object number() {
        int start = fPos;
        fPos++;
        while (fPos < fText.length() && (Character.isLetterOrDigit(fText.charAt(fPos)) || fText.charAt(fPos) == '.'
                || ((fText.charAt(fPos) == '-' || fText.charAt(fPos) == '+') && (fText.charAt(fPos - 1) == 'e' || fText.charAt(fPos - 1) == 'E')))) {
            fPos++;
        }
        String n = fText.substring(start, fPos);
        char last = Character.toLowerCase(n.charAt(n.length() - 1));
        String digits = n.substring(0, n.length() - 1);
        switch (last) {
            case 'l':
                return Long.valueOf(digits);
            case 'f':
                return Float.valueOf(digits);
            case 'd':
                return Double.valueOf(digits);
            case 'm':
                return new BigDecimal(digits);
            case 's':
                return Short.valueOf(digits);
            case 'b':
                return Byte.valueOf(digits);
            default:
                if (n.contains(".") || n.contains("e") || n.contains("E")) {
                    return Double.valueOf(n);
                }
                long l = Long.parseLong(n);
                if (l == (int) l) {
                    return Integer.valueOf((int) l);
                }
                return Long.valueOf(l);
        }
    }

    private List<Object> list() {
        expect('[');
        List<Object> result = new ArrayList<>();
        skip();
        while (!at("]")) {
            result.add(value());
            skip();
        }
        fPos++;
        return result;
    }

    private Map<Object, Object> map() {
        expect('{');
        Map<Object, Object> result = new LinkedHashMap<>();
        skip();
        while (!at("}")) {
            Object key = value();
            expect(':');
            result.put(key, value());
            skip();
        }
        fPos++;
        return result;
    }

    private Object construct() {
        skip();
        String className = word();
        expect('(');
        List<Object> args = new ArrayList<>();
        skip();
        while (!at(")")) {
            args.add(value());
            skip();
        }
        fPos++;
        Class<?> type = load(className);
        Constructor<?> best = null;
        int bestScore = -1;
        for (Constructor<?> c : type.getConstructors()) {
            if (c.getParameterCount() != args.size()) {
                continue;
            }
            int score = 0;
            Class<?>[] types = c.getParameterTypes();
            for (int i = 0; i < types.length && score >= 0; i++) {
                int s = ReflectionUtilities.fit(types[i], args.get(i));
                score = s < 0 ? -1 : score + s;
            }
            if (score > bestScore) {
                best = c;
                bestScore = score;
            }
        }
        if (best == null) {
            throw error("no constructor of " + className + " for " + args);
        }
        Object[] a = args.toArray();
        Class<?>[] types = best.getParameterTypes();
        for (int i = 0; i < a.length; i++) {
            a[i] = ReflectionUtilities.convert(types[i], a[i]);
        }
        try {
            return best.newInstance(a);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + className, e);
        }
    }

    private Object staticField(String qualifiedName) {
        int dot = qualifiedName.lastIndexOf('.');
        Class<?> type = load(qualifiedName.substring(0, dot));
        try {
            Field f = type.getField(qualifiedName.substring(dot + 1));
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no static field " + qualifiedName, e);
        }
    }

    private Object typedArray(String componentName, List<Object> elements) {
        Class<?> component = componentType(componentName);
        Object array = Array.newInstance(component, elements.size());
        for (int i = 0; i < elements.size(); i++) {
            Array.set(array, i, ReflectionUtilities.convert(component, elements.get(i)));
        }
        return array;
    }

    private static Class<?> componentType(String componentName) {
        if (componentName.endsWith("[]")) {
            return Array.newInstance(componentType(componentName.substring(0, componentName.length() - 2)), 0).getClass();
        }
        Class<?> component;
        switch (componentName) {
            case "int":
                component = int.class;
                break;
            case "long":
                component = long.class;
                break;
            case "double":
                component = double.class;
                break;
            case "float":
                component = float.class;
                break;
            case "boolean":
                component = boolean.class;
                break;
            case "byte":
                component = byte.class;
                break;
            case "short":
                component = short.class;
                break;
            case "char":
                component = char.class;
                break;
            case "String":
                component = String.class;
                break;
            case "Object":
                component = Object.class;
                break;
            default:
                component = load(componentName);
        }
        return component;
    }

    static Class<?> load(String className) {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            return Class.forName(className, true, loader != null ? loader : Values.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("class not found: " + className, e);
        }
    }

    /**
     * A value in the notation above (objects without one as "new Class(toString)").
     */
    public static String format(Object v) {
        StringBuilder sb = new StringBuilder();
        format(v, sb);
        return sb.toString();
    }

    private static void format(Object v, StringBuilder sb) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof String) {
            String text = ((String) v).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
            // other control characters (e.g. the check box flags of tree nodes) by their code, as the reader takes them
            sb.append('"').append(Pattern.compile("[\\x00-\\x08\\x0b-\\x1f]").matcher(text)
                    .replaceAll(m -> String.format("\\\\u%04x", (int) m.group().charAt(0)))).append('"');
        } else if (v instanceof Oid) {
            sb.append('@').append(((Oid) v).getId());
        } else if (v instanceof Anything) {
            sb.append("any(");
            format(((Anything) v).toObject(), sb);
            sb.append(')');
        } else if (v instanceof Integer || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Long) {
            sb.append(v).append('L');
        } else if (v instanceof Double) {
            sb.append(v);
        } else if (v instanceof Float) {
            sb.append(v).append('f');
        } else if (v instanceof BigDecimal) {
            sb.append(((BigDecimal) v).toPlainString()).append('m');
        } else if (v instanceof Short) {
            sb.append(v).append('s');
        } else if (v instanceof Byte) {
            sb.append(v).append('b');
        } else if (v.getClass().isArray()) {
            Class<?> component = v.getClass().getComponentType();
            if (component != Object.class && !component.isArray()) {
                sb.append(component == String.class ? "String" : component.getName());
            }
            sb.append('[');
            for (int i = 0; i < Array.getLength(v); i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                format(Array.get(v, i), sb);
            }
            sb.append(']');
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                format(e.getKey(), sb);
                sb.append(": ");
                format(e.getValue(), sb);
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append(v instanceof java.util.Set ? "set" : "list").append('[');
            boolean first = true;
            for (Object e : (Collection<?>) v) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                format(e, sb);
            }
            sb.append(']');
        } else if (v instanceof Raw) {
            sb.append(v);
        } else if (v instanceof Enum) {
            sb.append("static ").append(((Enum<?>) v).getDeclaringClass().getName()).append('.').append(((Enum<?>) v).name());
        } else {
            sb.append("new ").append(v.getClass().getName()).append('(');
            format(String.valueOf(v), sb);
            sb.append(')');
        }
    }
}
