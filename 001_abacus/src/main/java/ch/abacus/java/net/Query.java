package ch.abacus.java.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Representation of the parameter part (everything behind '?') of an URL.
 * Parameters are split into two categories: Simple (= one parameter value) and
 * Multiple (= more than one parameter values, eg param=a&param=b.
 * Pair-Parameters are divided from their values by '='.
 * More than one parameters are divided by '&'.
 */
public final class Query implements Cloneable {

    // NOTE: treat specialy multiple values for the same parameter, eg param=a&param=b

    private final ArrayList<QueryParam> mParameters;
    /**
     * Holds the same entries as mParameters, kept sorted by QueryParam.compareTo, that is by key
     * and then by value. mParameters keeps insertion order for toString and get(int).
     */
    private final ArrayList<QueryParam> mIndex;

    private Query(ArrayList<QueryParam> ps, ArrayList<QueryParam> indx) {
        this.mParameters = ps;
        this.mIndex = indx;
    }

    /**
     * Creates an empty Query object
     */
    public Query() {
        this(new ArrayList<QueryParam>(), new ArrayList<QueryParam>());
    }

    /**
     * Creates a query object from URL-string, e.g. "a=1&b=20&c=A2%20B2".
     * Leading or trailing quotes ("," or ';') of the supplied query are not removed.
     *
     * @param query a query string
     */
    public Query(String query) {
        this();
        if (query != null) {
            // StringTokenizer skips empty tokens, so "a=1&&b=2" yields two parameters. A token
            // beginning with '=' is dropped because parseQueryParam returns null for it.
            StringTokenizer st = new StringTokenizer(query, "&");
            while (st.hasMoreTokens()) {
                QueryParam qp = QueryParam.parseQueryParam(st.nextToken());
                if (qp != null) {
                    addParam(qp);
                }
            }
        }
    }

    /**
     * Adds a parameter to this Query instance.
     *
     * @param pi parameter
     * @return the modified Query instance
     */
    public Query addParam(QueryParam pi) {
        mParameters.add(pi);
        // For an element not found, binarySearch returns -(insertion point) - 1. Example: -3 means
        // insert at index 2. When an equal entry is found, the new one goes in front of it, and
        // the list stays sorted either way.
        int ix = Collections.binarySearch(mIndex, pi);
        if (ix < 0) {
            ix = -(ix + 1);
        }
        mIndex.add(ix, pi);
        return this;
    }

    private static final Comparator<QueryParam> paramComparator = new Comparator<QueryParam>() {
        public int compare(QueryParam o1, QueryParam o2) {
            return o1.getKey().compareTo(o2.getKey());
        }
    };

    /**
     * Allows to test if this Query object contains some param.
     *
     * @param param the name of the parameter
     * @return true if this Query object contains the parameter false otherwise.
     * @throws NullPointerException if the param parameter is null
     */
    public boolean contains(String param) {
        // Lookups compare by key only. This is valid on mIndex because its order sorts by key
        // first.
        return Collections.binarySearch(mIndex, new QueryParam(param, ""), paramComparator) >= 0;
    }

    /**
     * Returns true if parameter is present more than once.
     *
     * @param param parameter to search for.
     * @return true if multiple, false otherwise
     */
    public boolean hasMultiple(String param) {
        int ix = Collections.binarySearch(mIndex, new QueryParam(param, ""), paramComparator);
        // the search may hit any entry with this key, so look at both neighbours
        return ix >= 0 && ((ix > 0 && mIndex.get(ix - 1).getKey().equals(param))
                || (ix < mIndex.size() - 1 && mIndex.get(ix + 1).getKey().equals(param)));

    }

    /**
     * Allows to find the first value of the supplied param.
     * In case the parameter does not exists returns null not an empty string.
     *
     * @param param the searched param
     * @return its first value or null if it does not exists
     * @throws java.lang.NullPointerException if the param parameter is null
     */
    public String get(String param) {
        int ix = Collections.binarySearch(mIndex, new QueryParam(param, ""), paramComparator);
        if (ix < 0) {
            return null;
        }
        // the search may hit any entry with this key; go back to the first one
        while (ix > 0 && mIndex.get(ix - 1).getKey().equals(param)) {
            ix--;
        }
        // A parameter given without '=' reads as "" here, because getValue maps a null value to
        // "".
        return mIndex.get(ix).getValue();
    }

    /**
     * Returns in encoded form (+ or %XX) the first value of the supplied parameter.
     * In case the searched parameter does not exists, returns null.
     *
     * <p>
     * The intention of this method is estimating how the first parameter value looks like
     * in "URL" form.</p>
     *
     * @param param the searched param
     * @return its first value in encoded form
     * @throws java.lang.NullPointerException if the param parameter is null
     */
    public String getEncoded(String param) {
        String value = get(param);
        return value != null ? QueryParam.encode(value) : null;
    }

    /**
     * Finds the first value of the supplied parameter and tries to convert
     * it into an integer.
     *
     * @param param        the searched param
     * @param defaultValue will be return if no integer value can be parsed
     * @return the first value or defaultValue
     * @throws java.lang.NullPointerException if the param parameter is null
     */
    public int getInt(String param, int defaultValue) {
        String s = get(param);
        if (s == null) {
            return defaultValue;
        }
        try {
            // The value must be a plain decimal int. Non-digits or a value beyond the int range
            // give defaultValue.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns an array with all values of the param parameter, ordered by value.
     * Returns null in case the searched parameter does not exists.
     *
     * @param param the searched param
     * @return an array of values, or null
     * @throws java.lang.NullPointerException if the param parameter is null
     */
    public String[] getMultiple(String param) {
        int start = Collections.binarySearch(mIndex, new QueryParam(param, ""), paramComparator);
        if (start < 0) {
            return null;
        }
        // the search may hit any entry with this key; go back to the first one
        while (start > 0 && mIndex.get(start - 1).getKey().equals(param)) {
            start--;
        }
        int end = start + 1;

        while (end < mIndex.size() && mIndex.get(end).getKey().equals(param))
            end++;

        String[] result = new String[end - start];
        for (int i = 0; i < result.length; i++) {
            // Values come out sorted by value within the key, not in insertion order. Example:
            // "p=b&p=a" gives [a, b].
            result[i] = mIndex.get(i + start).getValue();
        }
        return result;
    }

    /**
     * Adds a new value to this Query object. Key and value are URL-decoded
     * when added.
     *
     * @param param the key of the added param
     * @param value the value of the added param
     * @return this Query object for easy method combining
     * @throws java.lang.NullPointerException if the param is null
     */
    public Query add(String param, String value) {
        // Key and value are URL-decoded by the two-argument QueryParam constructor, e.g. "a%20b"
        // is stored as "a b".
        addParam(new QueryParam(param, value));
        return this;
    }

    /**
     * Adds a new integer value to this Query object. The parameter will be URL-encoded.
     *
     * @param param the key of the added param
     * @param value the value of the added param
     * @return this Query object for easy method combining
     * @throws java.lang.NullPointerException if the param parameter is null
     */
    public Query add(String param, int value) {
        return add(param, String.valueOf(value));
    }

    /**
     * Adds a new long value to this Query object. The parameter will be URL-encoded.
     *
     * @param param the key of the added param
     * @param value the value of the added param
     * @return this Query object for easy method combining
     * @throws java.lang.NullPointerException if the param parameter is null
     */
    public Query add(String param, long value) {
        return add(param, String.valueOf(value));
    }

    /**
     * Adds a new object to this Query object. String.valueOf() method is used to convert
     * it to a string. The parameter will be URL-encoded.
     *
     * @param param the key of the added param
     * @param value the value of the added param
     * @return this Query object for easy method combining
     * @throws java.lang.NullPointerException if the param parameter is null
     */
    public Query add(String param, Object value) {
        return add(param, String.valueOf(value));
    }

    /**
     * Adds a new String value to this Query object. Key and value are taken as-is,
     * without URL-decoding.
     *
     * @param param the key of the added param
     * @param value the value of the added param
     * @return this Query object for easy method combining
     * @throws java.lang.NullPointerException if the param parameter is null
     */
    public Query addRaw(String param, String value) {
        addParam(new QueryParam(param, value, false));
        return this;
    }

    /**
     * Adds a new integer value to this Query object. Key and value are taken as-is,
     * without URL-decoding.
     *
     * @param param the key of the added param
     * @param value the value of the added param
     * @return this Query object for easy method combining
     * @throws java.lang.NullPointerException if the param parameter is null
     */
    public Query addRaw(String param, int value) {
        return addRaw(param, String.valueOf(value));
    }

    /**
     * Adds a new long value to this Query object. Key and value are taken as-is,
     * without URL-decoding.
     *
     * @param param the key of the added param
     * @param value the value of the added param
     * @return this Query object for easy method combining
     * @throws java.lang.NullPointerException if the param parameter is null
     */
    public Query addRaw(String param, long value) {
        return addRaw(param, String.valueOf(value));
    }

    /**
     * Adds a new object to this Query object. String.valueOf() method is used to convert
     * it to a string. Key and value are taken as-is, without URL-decoding.
     *
     * @param param the key of the added param
     * @param value the value of the added param
     * @return this Query object for easy method combining
     * @throws java.lang.NullPointerException if the param parameter is null
     */
    public Query addRaw(String param, Object value) {
        return addRaw(param, String.valueOf(value));
    }

    /**
     * Append the given queryObject to this QueryObject
     *
     * @param q another Query object to be added to this object
     * @return this Query object
     */
    public Query add(Query q) {
        for (int i = 0; i < q.size(); i++) {
            // Entries are appended in q's insertion order, and q is not changed.
            addParam(q.get(i));
        }
        return this;
    }

    /**
     * Returns the number of keys/params in this Query object
     */
    public int size() {
        // Counts entries, so a repeated key counts once per occurrence.
        return mParameters.size();
    }

    /**
     * Returns the qth parameter-object of the queryString.
     *
     * @param no 0 for the first one etc
     */
    public QueryParam get(int no) {
        return mParameters.get(no);
    }

    /**
     * Each list is copied shallowly, so adding to or removing from one Query afterwards leaves the
     * other's lists unchanged.
     */
    public Query clone() {
        // Note: handle immutables: QueryParam
        return new Query((ArrayList) mParameters.clone(), (ArrayList) mIndex.clone());
    }

    /**
     * Concatenates all parameters in the order they were added, separated by '&'.
     * This method encodes the parameters, using + and %XX
     *
     * @return the string representation of this Query
     */
    public String toString() {
        // Initial capacity assumes about 20 characters per parameter.
        StringBuilder sb = new StringBuilder(mParameters.size() * 20);

        for (int i = 0; i < mParameters.size(); i++) {
            if (i > 0) {
                sb.append("&");
            }
            sb.append(mParameters.get(i).toString());
        }

        return sb.toString();
    }

    /**
     * Returns true if no parameter is present in this Query object.
     */
    public boolean isEmpty() {
        return mParameters.size() == 0;
    }

    /**
     * @param key key
     */
    public void remove(String key) {
        // Both lists hold the same entries, so each must be purged. An absent key leaves both
        // untouched.
        Iterator i = mParameters.iterator();
        while (i.hasNext()) {
            QueryParam pi = (QueryParam) i.next();
            if (pi.getKey().equals(key)) {
                i.remove();
            }
        }
        i = mIndex.iterator();
        while (i.hasNext()) {
            QueryParam pi = (QueryParam) i.next();
            if (pi.getKey().equals(key)) {
                i.remove();
            }
        }

    }
}
