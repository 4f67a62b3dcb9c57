// Stand-in for the ULC server side, written from what the project's client sends and expects (see README).
package standin.server;

import com.ulcjava.base.shared.internal.Anything;
import com.ulcjava.base.shared.internal.Oid;
import com.ulcjava.base.shared.internal.Request;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the server stand-in answers, read from a plain text file. Each rule starts with an "on"
 * line naming the client request it answers; the lines below it list what the server sends then:
 * <pre>
 * # comment
 * on [once] &lt;request name&gt; [&lt;oid&gt; [&lt;first argument&gt;]]   e.g.  on startApplication   on handleEvent 11 "action"
 * create &lt;oid&gt; &lt;client class&gt; [&lt;createState array&gt;]       a proxy, e.g. create 10 ch.abacus.ulc.client.UIAFrame
 * init &lt;method&gt; &lt;args...&gt;                           a call of the last create's "ulc.uploadState"
 * call &lt;oid&gt; &lt;method&gt; &lt;args...&gt;                     a call of a public method of a proxy (1 = the session,
 *                                                      which gets a single argument as the value itself)
 * remove &lt;oid&gt;...                                    removeOidsFromRegistry
 * message &lt;text value&gt;                               a message to the client's message service
 * stop                                                 stopCommunication: the client session ends
 *
 * table &lt;oid&gt; [[cell, ...], ...]       data of a table model adapter, by row
 * list &lt;oid&gt; [element, ...]            data of a list model adapter
 * tree &lt;oid&gt; [value, [child node, ...]]  data of a tree model adapter (a node is [value, [children]])
 * tabletree &lt;oid&gt; [[cell, ...], [child node, ...]]   data of a table tree model adapter
 * </pre>
 * The data lines (anywhere in the file) answer the adapters' "requestData" requests: [first,
 * last] with setData(range, columns, rows, null) resp. setData(range, elements); [int[][] paths]
 * with setData(paths, values, childCounts) (tabletree: and null editables).
 * Values use the notation of {@link Values}. For each request the client sends, the first rule
 * that matches adds its requests to the answer ("once" rules only the first time), a param("name")
 * value replaced by that parameter of the session's startApplication. A stopApplication no rule
 * matches is answered with stop.
 */
public final class Scenario {

    /** One "on" rule and what it sends. */
    static final class Rule {
        final String fName;
        final Integer fOid;
        final Object fFirstArg;
        final boolean fHasFirstArg;
        final boolean fOnce;
        final List<Action> fActions = new ArrayList<>();
        boolean fUsed;

        Rule(String name, Integer oid, boolean hasFirstArg, Object firstArg, boolean once) {
            fName = name;
            fOid = oid;
            fHasFirstArg = hasFirstArg;
            fFirstArg = firstArg;
            fOnce = once;
        }

        boolean matches(Request r) {
            if (fOnce && fUsed) {
                return false;
            }
            if (!fName.equals(r.getName()) || (fOid != null && fOid != r.getOid())) {
                return false;
            }
            if (fHasFirstArg) {
                Object[] args = Anything.toArgs(r.getArgs());
                return args.length > 0 && Values.format(args[0]).equals(Values.format(fFirstArg));
            }
            return true;
        }
    }

    /** A create (with its init calls) or a ready request. */
    static final class Action {
        final int fOid;
        final String fType;
        final Object fCreateState;
        final List<Object[]> fInit = new ArrayList<>();
        final Request fRequest;

        Action(int oid, String type, Object createState) {
            fOid = oid;
            fType = type;
            fCreateState = createState;
            fRequest = null;
        }

        Action(Request request) {
            fOid = 0;
            fType = null;
            fCreateState = null;
            fRequest = request;
        }
    }

    private final List<Rule> fRules = new ArrayList<>();
    /** Model data by adapter id: the kind ("table", "list", "tree", "tabletree") and the value. */
    private final Map<Integer, Object[]> fData = new LinkedHashMap<>();
    /** The startApplication parameters by session id. */
    private final Map<Object, Map<?, ?>> fStartParameters = new LinkedHashMap<>();

    public static Scenario read(Path file) throws IOException {
        return parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    public static Scenario parse(String text) {
        Scenario s = new Scenario();
        Rule rule = null;
        Action create = null;
        int lineNo = 0;
        for (String raw : text.split("\r?\n")) {
            lineNo++;
            String line = stripComment(raw).trim();
            if (line.isEmpty()) {
                continue;
            }
            String[] head = line.split("\\s+", 2);
            String keyword = head[0];
            String rest = head.length > 1 ? head[1] : "";
            try {
                if (keyword.equals("on")) {
                    boolean once = false;
                    String[] parts = rest.split("\\s+", 2);
                    if (parts[0].equals("once")) {
                        once = true;
                        parts = (parts.length > 1 ? parts[1] : "").split("\\s+", 2);
                    }
                    List<Object> values = parts.length > 1 ? Values.parseAll(parts[1]) : new ArrayList<>();
                    Integer oid = values.isEmpty() ? null : ((Number) values.get(0)).intValue();
                    rule = new Rule(parts[0], oid, values.size() > 1, values.size() > 1 ? values.get(1) : null, once);
                    s.fRules.add(rule);
                    create = null;
                    continue;
                }
                if (keyword.equals("table") || keyword.equals("list") || keyword.equals("tree") || keyword.equals("tabletree")) {
                    String[] parts = rest.split("\\s+", 2);
                    s.fData.put(Integer.parseInt(parts[0]), new Object[] {keyword, Values.parse(parts[1])});
                    continue;
                }
                if (rule == null) {
                    throw new IllegalArgumentException("'on' expected first");
                }
                switch (keyword) {
                    case "create": {
                        String[] parts = rest.split("\\s+", 3);
                        Object createState = parts.length > 2 ? Values.parse(parts[2]) : null;
                        create = new Action(Integer.parseInt(parts[0]), parts[1], createState);
                        rule.fActions.add(create);
                        break;
                    }
                    case "init": {
                        if (create == null) {
                            throw new IllegalArgumentException("'init' without 'create'");
                        }
                        String[] parts = rest.split("\\s+", 2);
                        List<Object> args = parts.length > 1 ? Values.parseAll(parts[1]) : new ArrayList<>();
                        Object[] a = args.toArray();
                        for (int i = 0; i < a.length; i++) {
                            if (a[i] instanceof Oid) {
                                a[i] = new Anything(a[i]);
                            }
                        }
                        create.fInit.add(new Object[] {parts[0], a});
                        break;
                    }
                    case "call": {
                        String[] parts = rest.split("\\s+", 3);
                        List<Object> args = parts.length > 2 ? Values.parseAll(parts[2]) : new ArrayList<>();
                        int oid = Integer.parseInt(parts[0]);
                        // the session takes a single value as it is (e.g. String[] for restartOnStop)
                        Object value = oid == 1 && args.size() == 1 ? args.get(0) : args.toArray();
                        rule.fActions.add(new Action(new Request(oid, parts[1], new Anything(value))));
                        create = null;
                        break;
                    }
                    case "remove": {
                        List<Integer> ids = new ArrayList<>();
                        for (Object o : Values.parseAll(rest)) {
                            ids.add(((Number) o).intValue());
                        }
                        rule.fActions.add(new Action(new Request(1, "removeOidsFromRegistry", new Anything(ids))));
                        create = null;
                        break;
                    }
                    case "message":
                        rule.fActions.add(new Action(new Request(1, "message", new Anything(Values.parse(rest)))));
                        create = null;
                        break;
                    case "stop":
                        rule.fActions.add(new Action(stopRequest()));
                        create = null;
                        break;
                    default:
                        throw new IllegalArgumentException("unknown keyword " + keyword);
                }
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("scenario line " + lineNo + ": " + raw + ": " + e.getMessage(), e);
            }
        }
        return s;
    }

    private static String stripComment(String line) {
        boolean inString = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"' && (i == 0 || line.charAt(i - 1) != '\\')) {
                inString = !inString;
            } else if (c == '#' && !inString) {
                return line.substring(0, i);
            }
        }
        return line;
    }

    static Request stopRequest() {
        return new Request(1, "stopCommunication", new Anything(new Object[0]));
    }

    /**
     * The server's answer to the requests of one round trip.
     */
    public synchronized List<Request> answer(Object sessionId, Request[] clientRequests) {
        List<Request> result = new ArrayList<>();
        for (Request r : clientRequests) {
            if ("startApplication".equals(r.getName())) {
                Object[] args = Anything.toArgs(r.getArgs());
                fStartParameters.put(sessionId, args.length > 0 && args[0] instanceof Map ? (Map<?, ?>) args[0] : null);
            }
            Object[] data = fData.get(r.getOid());
            if (data != null && "requestData".equals(r.getName())) {
                result.add(dataAnswer(r, (String) data[0], data[1]));
                continue;
            }
            Rule rule = null;
            for (Rule candidate : fRules) {
                if (candidate.matches(r)) {
                    rule = candidate;
                    break;
                }
            }
            if (rule == null) {
                if ("stopApplication".equals(r.getName())) {
                    result.add(stopRequest());
                }
                continue;
            }
            rule.fUsed = true;
            addActions(rule.fActions, fStartParameters.get(sessionId), result);
        }
        return result;
    }

    /**
     * setData for the rows, elements or nodes a model adapter asked for.
     */
    private static Request dataAnswer(Request r, String kind, Object data) {
        Object[] args = Anything.toArgs(r.getArgs());
        if (kind.equals("table") || kind.equals("list")) {
            Object[] rows = Anything.toArgs(data);
            int first = Math.max(0, ((Number) args[0]).intValue());
            int last = Math.min(rows.length - 1, ((Number) args[1]).intValue());
            List<Object> values = new ArrayList<>();
            int columns = 0;
            for (int i = first; i <= last; i++) {
                values.add(kind.equals("table") ? new ArrayList<>(java.util.Arrays.asList(Anything.toArgs(rows[i]))) : rows[i]);
                columns = Math.max(columns, Anything.toArgs(rows[i]).length);
            }
            int[] range = {first, last};
            if (kind.equals("list")) {
                return new Request(r.getOid(), "setData", new Anything(new Object[] {range, values}));
            }
            int[] columnIndices = new int[columns];
            for (int c = 0; c < columns; c++) {
                columnIndices[c] = c;
            }
            return new Request(r.getOid(), "setData", new Anything(new Object[] {range, columnIndices, values, null}));
        }
        Object[] paths = Anything.toArgs(args.length > 0 ? args[0] : null);
        int[][] descriptions = new int[paths.length][];
        List<Object> values = new ArrayList<>();
        int[] childCounts = new int[paths.length];
        for (int i = 0; i < paths.length; i++) {
            int[] path = (int[]) paths[i];
            descriptions[i] = path;
            Object node = data;
            for (int index : path) {
                Object[] children = Anything.toArgs(Anything.toArgs(node)[1]);
                node = index < children.length ? children[index] : null;
            }
            Object[] n = Anything.toArgs(node);
            Object value = n.length > 0 ? n[0] : null;
            values.add(kind.equals("tabletree") ? new ArrayList<>(java.util.Arrays.asList(Anything.toArgs(value))) : value);
            childCounts[i] = n.length > 1 ? Anything.toArgs(n[1]).length : 0;
        }
        Object[] setData = kind.equals("tabletree") ? new Object[] {descriptions, values, childCounts, null}
                : new Object[] {descriptions, values, childCounts};
        return new Request(r.getOid(), "setData", new Anything(setData));
    }

    /**
     * The value with its param("name") values replaced by the start parameters.
     */
    private static Object withParameters(Object v, Map<?, ?> parameters) {
        if (v instanceof Values.Param) {
            return parameters == null ? null : parameters.get(((Values.Param) v).fName);
        }
        if (v instanceof Object[]) {
            Object[] a = ((Object[]) v).clone();
            for (int i = 0; i < a.length; i++) {
                a[i] = withParameters(a[i], parameters);
            }
            return a;
        }
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object e : (List<?>) v) {
                l.add(withParameters(e, parameters));
            }
            return l;
        }
        if (v instanceof Anything) {
            return new Anything(withParameters(((Anything) v).toObject(), parameters));
        }
        return v;
    }

    private static void addActions(List<Action> actions, Map<?, ?> parameters, List<Request> result) {
        Map<Oid, Anything> descriptions = null;
        for (Action a : actions) {
            if (a.fRequest != null) {
                if (descriptions != null) {
                    result.add(new Request(1, "descriptions", new Anything(descriptions)));
                    descriptions = null;
                }
                Request r = a.fRequest;
                result.add(new Request(r.getOid(), r.getName(), (Anything) withParameters(r.getArgs(), parameters)));
                continue;
            }
            if (descriptions == null) {
                descriptions = new LinkedHashMap<>();
            }
            Map<String, Object> description = new LinkedHashMap<>();
            description.put("type", a.fType);
            if (a.fCreateState != null) {
                description.put("ulc.createState", withParameters(a.fCreateState, parameters));
            }
            if (!a.fInit.isEmpty()) {
                description.put("ulc.uploadState", withParameters(a.fInit, parameters));
            }
            descriptions.put(Oid.getOid(a.fOid), new Anything(description));
        }
        if (descriptions != null) {
            result.add(new Request(1, "descriptions", new Anything(descriptions)));
        }
    }
}
