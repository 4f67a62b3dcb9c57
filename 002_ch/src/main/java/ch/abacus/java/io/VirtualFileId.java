/*
 * Immutable value naming an entry by a prefix, optional attributes and a '/'-separated path,
 * written as [prefix:attributes]path or [prefix]path. Instances come from parse, parseSafe, create
 * or createRoot, and each navigation or edit method returns a new id with the same prefix and
 * attributes. The path is split into elements on first use and cached. Methods that rebuild the
 * path from that element list (parent, replace, extension, normalize, absolute) drop leading,
 * trailing and doubled separators. Equality, hashing and ordering use all three parts, and the
 * ignore-case variants still compare the prefix case-sensitively.
 */
package ch.abacus.java.io;

import ch.abacus.java.IntUtil;
import ch.abacus.java.StringCache;
import ch.abacus.java.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class VirtualFileId implements Comparable<VirtualFileId> {

    private static final String PATH_ELEMENT_SEPARATOR = "/";
    private static final char PATH_ELEMENT_SEPARATOR_CHAR = PATH_ELEMENT_SEPARATOR.charAt(0);

    private static final String PREFIX_ATTRIBUTES_SEPARATOR = ":";
    private static final char PREFIX_ATTRIBUTES_SEPARATOR_CHAR = PREFIX_ATTRIBUTES_SEPARATOR.charAt(0);
    private static final String PREFIX_START = "[";
    private static final char PREFIX_START_CHAR = PREFIX_START.charAt(0);
    private static final String PREFIX_END = "]";
    private static final char PREFIX_END_CHAR = PREFIX_END.charAt(0);
    private final String mPrefix;
    private final String mAttributes;
    private final String mPath;

    /**
     * Lazily filled caches. They are transient, and volatile so a value written by one thread is
     * seen by others. A race between threads only recomputes an equal value.
     */
    private transient volatile String mIdString;
    private transient volatile List<String> mPathElements;

    /*
     * [prefix:attributes]path
     * or
     * [prefix]path
     */
    private VirtualFileId(@Nonnull String prefix, @Nonnull String attributes, @Nonnull String path) {
        // Colons are removed from the prefix so that the first ':' in the text form ends it, and
        // brackets are removed from the attributes so the first ']' ends the bracket. Example:
        // create("a:b", "[x]", "p") gives prefix "ab" and attributes "x".
        prefix = StringUtil.removeChar(prefix, PREFIX_ATTRIBUTES_SEPARATOR_CHAR);
        mPrefix = StringCache.internValue(prefix);
        attributes = StringUtil.removeChar(attributes, PREFIX_END_CHAR);
        attributes = StringUtil.removeChar(attributes, PREFIX_START_CHAR);
        mAttributes = StringCache.internValue(attributes);
        // The path is kept verbatim, including leading, doubled or backslash separators, until a
        // method rebuilds it from elements.
        mPath = StringCache.internValue(path);
    }

    public String getPrefix() {
        return mPrefix;
    }

    public String getAttributes() {
        return mAttributes;
    }

    private String getPrefixAndAttributes() {
        return hasAttributes() ? mPrefix + PREFIX_ATTRIBUTES_SEPARATOR + mAttributes : mPrefix;
    }

    public boolean hasAttributes() {
        return mAttributes.length() > 0;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Only the path is checked, so a whitespace-only path counts as root. A path of "/" does not,
     * though it has no elements.
     */
    public boolean isRoot() {
        return (mPath.trim().length() == 0);
    }

    public List<String> getPathElements() {
        /*
         * thread safety: always returns an unmodifiable list
         */
        if (mPathElements == null) {
            ArrayList<String> elements = new ArrayList<>();
            // Empty segments from leading, trailing or doubled '/' are not kept: "/a//b/" yields
            // [a, b].
            StringTokenizer st = new StringTokenizer(mPath, PATH_ELEMENT_SEPARATOR);
            while (st.hasMoreTokens()) {
                final String s = st.nextToken();
                if (s.length() > 0) {
                    elements.add(s);
                }
            }
            // The list is stored unmodifiable so the one cached instance can be handed to every
            // caller and thread without copying.
            mPathElements = Collections.unmodifiableList(elements);
        }
        return mPathElements;
    }

    @Override
    public String toString() {
        if (mIdString == null) {
            // The text starts with '[', so trim only strips trailing whitespace of the path.
            mIdString = ("[" + getPrefixAndAttributes() + "]" + mPath).trim();
        }
        return mIdString;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        final VirtualFileId that = (VirtualFileId) o;
        return mAttributes.equals(that.mAttributes) && mPath.equals(that.mPath) && mPrefix.equals(that.mPrefix);
    }

    public boolean equalsIgnoreCase(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        final VirtualFileId that = (VirtualFileId) o;
        // The prefix stays case-sensitive, while attributes and path are compared ignoring case.
        return mAttributes.equalsIgnoreCase(that.mAttributes) && mPath.equalsIgnoreCase(that.mPath) && mPrefix.equals(that.mPrefix);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal ids hash alike. Ids that
        // only match under equalsIgnoreCase may hash differently.
        int result = mPrefix.hashCode();
        result = 31 * result + mAttributes.hashCode();
        result = 31 * result + mPath.hashCode();
        return result;
    }

    /**
     * Returns defaultValue instead of throwing when the text lacks a leading '[' or any ']'. The
     * first ']' ends the bracket and the first ':' inside it splits prefix from attributes:
     * "[disk:ro]a/b" gives disk, ro and a/b, and "[disk]" gives a root id.
     */
    public static VirtualFileId parse(@Nonnull String id, @Nullable VirtualFileId defaultValue) {
        if (!id.startsWith(PREFIX_START)) {
            return defaultValue;
        }
        int pos = id.indexOf(PREFIX_END_CHAR);
        if (pos == -1) {
            return defaultValue;
        }
        String prefix = id.substring(1, pos);
        String path = id.substring(pos + 1);
        String attributes = "";

        pos = prefix.indexOf(PREFIX_ATTRIBUTES_SEPARATOR);
        if (pos != -1) {
            attributes = prefix.substring(pos + 1);
            prefix = prefix.substring(0, pos);
        }
        return new VirtualFileId(prefix, attributes, path);
    }

    public static boolean isIDString(String id) {
        // Matches exactly what parse accepts: with '[' at index 0, a ']' cannot sit at index 0, so
        // the test just means a ']' is present. Null yields false.
        return (id != null && id.startsWith(PREFIX_START) && id.indexOf(PREFIX_END_CHAR) > 0);
    }

    /**
     * Splits the text the same way as parse, but a missing '[' or ']' raises
     * IllegalArgumentException.
     */
    public static VirtualFileId parseSafe(@Nonnull String id) throws IllegalArgumentException {
        if (!id.startsWith(PREFIX_START)) {
            throw new IllegalArgumentException("Missing prefix: " + id);
        }
        int pos = id.indexOf(PREFIX_END_CHAR);
        if (pos == -1) {
            throw new IllegalArgumentException("Illegal prefix: " + id);
        }
        String prefix = id.substring(1, pos);
        String path = id.substring(pos + 1);
        String prefixExtension = "";

        pos = prefix.indexOf(PREFIX_ATTRIBUTES_SEPARATOR);
        if (pos != -1) {
            prefixExtension = prefix.substring(pos + 1);
            prefix = prefix.substring(0, pos);
        }
        return new VirtualFileId(prefix, prefixExtension, path);
    }

    public static VirtualFileId createRoot(@Nonnull String prefix) {
        return create(prefix, null, "");
    }

    public static VirtualFileId create(@Nonnull String prefix, @Nullable String attributes, @Nonnull String path) {
        // Null attributes become "", which hasAttributes reports as none and toString renders as
        // [prefix]path.
        return new VirtualFileId(prefix, (attributes != null) ? attributes : "", path);
    }

    /**
     * Walks the element list to its end and yields "" for a root or an all-separator path.
     */
    public String getLastPathElement() {
        Collection<String> e = getPathElements();
        String result = "";
        if (e.isEmpty()) {
            return result;
        }
        for (String s : e) {
            result = s;
        }
        return result;
    }

    @Nullable
    public VirtualFileId createParent() {
        // Returns null when there is no element to drop, as for "" or "/". A single element yields
        // the root with the same prefix and attributes.
        if (mPath.length() == 0) {
            return null;
        }
        StringBuilder path = new StringBuilder();
        Collection<String> e = getPathElements();
        if (e.isEmpty()) {
            return null;
        }
        if (e.size() == 1) {
            return new VirtualFileId(mPrefix, mAttributes, "");
        }
        Iterator<String> it = e.iterator();

        // Joins every element but the last with '/', so the parent loses leading or doubled
        // separators: "/a//b/c" gives "a/b".
        for (int i = 0; i < e.size() - 1; i++) {
            if (path.length() > 0) {
                path.append(PATH_ELEMENT_SEPARATOR_CHAR);
            }
            path.append(it.next());
        }
        return new VirtualFileId(mPrefix, mAttributes, path.toString());
    }

    @Override
    public int compareTo(VirtualFileId o) {
        // prefix
        int result = mPrefix.compareTo(o.mPrefix);
        if (result == 0) {
            // attributes
            result = mAttributes.compareTo(o.mAttributes);
            if (result == 0) {
                // path
                result = mPath.compareTo(o.mPath);
            }
        }
        // Orders by prefix, then attributes, then path (the fields equals uses), and passes the
        // raw difference through IntUtil.signum.
        return IntUtil.signum(result);
    }

    public int compareToIgnoreCase(VirtualFileId o) {
        // prefix
        int result = mPrefix.compareTo(o.mPrefix);
        if (result == 0) {
            // attributes
            result = mAttributes.compareToIgnoreCase(o.mAttributes);
            if (result == 0) {
                // path
                result = mPath.compareToIgnoreCase(o.mPath);
            }
        }
        return IntUtil.signum(result);
    }

    public VirtualFileId createChild(String... names) {
        // With no names, the same instance is returned unchanged.
        if (names == null || names.length == 0) {
            return this;
        }
        // A root's whitespace path is discarded, so the names joined by '/' form the whole new
        // path. Otherwise they are appended after the current path with a '/'.
        if (isRoot()) {
            return new VirtualFileId(mPrefix, mAttributes, StringUtil.concatWithDelimiter(PATH_ELEMENT_SEPARATOR, names));
        } else {
            return new VirtualFileId(mPrefix, mAttributes, StringUtil.concat2WithDelimiter(mPath, PATH_ELEMENT_SEPARATOR, StringUtil.concatWithDelimiter(
                    PATH_ELEMENT_SEPARATOR, names)));
        }
    }
    
    public String getExtension() {
        // Returns the text after the last '.' of the last element, with "" as the fallback.
        return StringUtil.rightOfLast(getLastPathElement(), ".", "");
    }

    public VirtualFileId addExtension(String extension) {
        // Goes through replaceLastPathElement, so the whole path is rebuilt from elements. On an
        // id with no elements, that call throws IndexOutOfBoundsException.
        String lastElement = getLastPathElement();
        lastElement = StringUtil.concat2WithDelimiter(lastElement, ".", extension);
        return replaceLastPathElement(lastElement);
    }
    
    /**
     * Replace extension or add it when missing
     */
    public VirtualFileId replaceExtension(String extension) {
        String lastElement = getLastPathElement();
        // Cuts at the last '.' before appending the new extension, so a last element "a.txt" with
        // "md" becomes "a.md".
        lastElement = StringUtil.leftOfLast(lastElement, ".");
        lastElement = StringUtil.concat2WithDelimiter(lastElement, ".", extension);
        return replaceLastPathElement(lastElement);
    }

    public boolean hasExtension() {
        // Any '.' counts, including a leading one as in ".profile".
        return getLastPathElement().indexOf('.') != -1;
    }

    public int getPathElementCount() {
        return getPathElements().size();
    }

    public String getPathElement(int index) {
        return getPathElements().get(index);
    }

    public String getFirstPathElement() {
        List<String> e = getPathElements();
        return (!e.isEmpty() ? e.get(0) : "");
    }

    /**
     * Returns the index of the first element that StringUtil.strLike matches against pattern, or
     * -1 if none does.
     */
    public int findPathElement(String pattern, boolean ignoreCase) {
        List<String> elements = getPathElements();
        for (int i = 0; i < elements.size(); i++) {
            String element = elements.get(i);
            if (StringUtil.strLike(element, pattern, ignoreCase)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * This id acts as the pattern, checked element by element against id's path; prefix and
     * attributes are not compared. A "**" element accepts everything from that point, and an id
     * shorter than the pattern fails. Elements of id beyond the pattern's length are never
     * checked, so pattern "a/b" accepts "a/b/c".
     */
    public boolean matchPath(VirtualFileId id, boolean ignoreCase) {
        List<String> patterns = getPathElements();
        List<String> elements = id.getPathElements();
        for (int i = 0; i < patterns.size(); i++) {
            final String pattern = patterns.get(i);
            if ("**".equals(pattern)) {
                return true;
            }
            if (i >= elements.size()) {
                return false;
            }
            String element = elements.get(i);
            if (!StringUtil.strLike(element, pattern, ignoreCase)) {
                return false;
            }
        }

        return true;
    }

    public VirtualFileId replacePathElement(int index, String element) {
        // Copies the cached list because it is unmodifiable. An index outside the element range
        // throws from List.set.
        ArrayList<String> elements = new ArrayList<>(getPathElements());
        elements.set(index, element);
        return new VirtualFileId(getPrefix(), getAttributes(), StringUtil.concatWithDelimiter(PATH_ELEMENT_SEPARATOR, elements));
    }

    public VirtualFileId replaceLastPathElement(String element) {
        // On an id with no elements, size() - 1 is -1 and set throws IndexOutOfBoundsException.
        ArrayList<String> elements = new ArrayList<>(getPathElements());
        elements.set(elements.size() - 1, element);
        return new VirtualFileId(getPrefix(), getAttributes(), StringUtil.concatWithDelimiter(PATH_ELEMENT_SEPARATOR, elements));
    }

    public VirtualFileId normalize() {
        // Rebuilding from the element list collapses separators: "/a//b/" becomes "a/b".
        ArrayList<String> elements = new ArrayList<>(getPathElements());
        return new VirtualFileId(getPrefix(), getAttributes(), StringUtil.concatWithDelimiter(PATH_ELEMENT_SEPARATOR, elements));
    }

    public static String segmentsToPath(@Nullable String... segments) {
        // Joins with '/' without skipping empty segments, except that a leading empty segment adds
        // no separator while the builder is still empty. So ("a","","b") gives "a//b" and ("","b")
        // gives "b". A null segment is appended as "null".
        if(segments==null || segments.length==0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String s : segments) {
            if (sb.length() > 0) {
                sb.append("/");
            }
            sb.append(s);
        }
        return sb.toString();
    }
    
    /**
     * if we are the root we return ourself
     */
    @Nonnull
    public VirtualFileId getParent() {
        // Unlike createParent, this never returns null: an id with nothing to drop maps to itself.
        VirtualFileId result = createParent();
        return result != null ? result : this;
    }

    @Nonnull
    public VirtualFileId getAbsoluteFileId() {
        // Backslashes become '/' first so both separator styles split into elements.
        VirtualFileId cleanPath = new VirtualFileId(mPrefix, mAttributes, mPath.replace('\\', '/'));
        VirtualFileId result = new VirtualFileId(mPrefix, mAttributes, "");
        // Each trimmed element is applied to a path starting at the root. ".." moves up, staying
        // at the root when already there because getParent returns itself, and "." is skipped.
        // Example: a\b\..\c ends as "a/c".
        for (String pe : cleanPath.getPathElements()) {
            pe = pe.trim();
            if ("..".equals(pe)) {
                result = result.getParent();
            } else if (!".".equals(pe)) {
                result = result.createChild(pe);
            }
        }
        return result;
    }

    public boolean isParentOf(VirtualFileId vid) {
        // Only ancestors are checked, so an id is not its own parent. Matching uses exact equals,
        // including prefix and attributes, against paths in the form createParent builds, without
        // leading or doubled separators.
        VirtualFileId parent = vid.createParent();
        while (parent != null) {
            if (parent.equals(this)) {
                return true;
            }
            parent = parent.createParent();
        }
        return false;
    }
}
