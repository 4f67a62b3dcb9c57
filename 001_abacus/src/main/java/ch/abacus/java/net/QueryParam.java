/*
 * Holds one key/value pair of a URL query, URL-decoding both as UTF-8 on construction unless told
 * not to, and encoding them again in toString. parseQueryParam turns one '&'-separated token into
 * an instance, splitting at the first '='. The ordering from compareTo (key, then value, with a
 * missing value first) is what Query relies on to keep its sorted index.
 */
package ch.abacus.java.net;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class QueryParam implements Comparable<QueryParam> {

    private final String mKey;
    private final String mValue; // may be null, single

    /**
     * @param k key
     * @param v value
     */
    public QueryParam(String k, String v) {
        this(k, v, true);
    }

    /**
     * @param k      key
     * @param v      value
     * @param decode decode
     */
    public QueryParam(String k, String v, boolean decode) {
        if (k == null) {
            throw new NullPointerException("key");
        }
        mKey = decode ? decode(k) : k;
        // A null value is kept as null rather than decoded, marking a key given without '=';
        // toString then writes the key alone.
        mValue = decode ? (v != null ? decode(v) : null) : v;
    }

    /**
     * @param value value
     * @return value
     */
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    /**
     * @param value value
     * @return value
     */
    public static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    /**
     * @return key
     **/
    public String getKey() {
        return mKey;
    }

    /**
     * @return value
     **/
    public String getValue() {
        // A missing value and an empty one both read as "", so "a" and "a=" look the same here but
        // still differ in toString, equals and compareTo.
        return mValue != null ? mValue : "";
    }

    public String toString() {
        return mValue != null ? encode(mKey) + "=" + encode(mValue) : encode(mKey);
    }

    public int hashCode() {
        return mKey.hashCode() + 123 * (mValue != null ? mValue.hashCode() : 0);
    }

    /**
     * @param pi pi
     */
    public boolean equals(QueryParam pi) {
        return mKey.equals(pi.mKey) && StringUtil.equals(mValue, pi.mValue);
    }

    public boolean equals(Object o) {
        return (o instanceof QueryParam) && equals((QueryParam) o);
    }

    public int compareTo(QueryParam pi) {
        int res = mKey.compareTo(pi.mKey);
        if (res == 0) {
            if (mValue == null) {
                // For equal keys a missing value sorts before any present one, so "a" comes before
                // "a=" (value "").
                res = pi.mValue == null ? 0 : -1;
            } else if (pi.mValue == null) {
                res = 1;
            } else {
                res = mValue.compareTo(pi.mValue);
            }
        }
        return res;
    }

    /**
     * @param param parameter
     * @return query param
     */
    public static QueryParam parseQueryParam(String param) {

        if (param == null) {
            throw new NullPointerException("param");
        }

        final int eqpos = param.indexOf("=");
        if (eqpos < 0) {
            // A token without '=' such as "flag" becomes a key-only parameter with a null value.
            return new QueryParam(param, null);
        } else if (eqpos == 0) {
            // A token starting with '=' has an empty key and yields null, which Query skips.
            return null;
        }
        final String key = param.substring(0, eqpos);
        // Only the first '=' splits: "a=b=c" gives key "a" and value "b=c", while "a=" gives value
        // "".
        return new QueryParam(key, param.length() - 1 > eqpos ? param.substring(eqpos + 1) : "");
    }
}
