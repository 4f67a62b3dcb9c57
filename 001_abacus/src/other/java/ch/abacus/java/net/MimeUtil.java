package ch.abacus.java.net;

import ch.abacus.java.FileUtil;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.annotation.Nullable;

/**
 * Resolve file types to mime content type. Mime type is decoded from {@link #MIME_TYPES_RESOURCE MIME_TYPES_RESOURCE}.
 * You can replace this file in the classpath to suit you own needs.
 */
public class MimeUtil {


    ////////////////////////////////////////////////////////////////////////////////
    // Class attributes
    ////////////////////////////////////////////////////////////////////////////////

    private static final Logger LOG = Logger.getLogger(MimeUtil.class.getSimpleName());

    private static final String MIME_TYPES_RESOURCE = "mime.types.txt";

    /**
     * Map of mimeType to extension list
     */
    private static final HashMap<String, ArrayList<String>> mMimeTypeExtMap = new HashMap<>();

    /**
     * Map of extension to mimeType list.
     */
    private static final HashMap<String, ArrayList<String>> mExtMimeTypeMap = new HashMap<>();


    static {
        // The name has no leading slash, so the resource is resolved relative to this class's
        // package. If it is missing, both maps stay empty and every lookup returns an empty list
        // or null, and class loading still succeeds.
        InputStream in = MimeUtil.class.getResourceAsStream(MIME_TYPES_RESOURCE);
        if (in != null) {


            try {
                // us-ascii is a charset every Java platform must support, so the
                // UnsupportedEncodingException branch is not expected to run.
                BufferedReader br = new BufferedReader(new InputStreamReader(in, "us-ascii"));
                try {

                    String line = br.readLine();
                    while (line != null) {
                        if (!StringUtil.isEmpty(line) && !line.trim().startsWith("#")) {
                            // Each line holds a mime type followed by its extensions, separated by
                            // blanks or tabs. Tabs become blanks, and empty tokens from repeated
                            // separators are dropped. Example: "text/html\thtml  htm" gives
                            // [text/html, html, htm].
                            List<String> ls = StringUtil.split(line.replace('\t', ' '), ' ');
                            ls = StringUtil.removeEmpty(ls);

                            // need at least an extension and a mimetype
                            if (ls.size() >= 2) {
                                String mimeType = ls.get(0);
                                // A line that repeats a mime type appends to the existing list.
                                // File order is kept, so the first extension ever listed for a
                                // type stays its default.
                                ArrayList<String> extensions = mMimeTypeExtMap.get(ls.get(0));
                                if (extensions == null) {
                                    extensions = new ArrayList<>();
                                    mMimeTypeExtMap.put(mimeType, extensions);
                                }

                                for (int i = 1; i < ls.size(); i++) {
                                    String ext = ls.get(i);
                                    // The check keeps each list free of duplicates when a line
                                    // repeats an extension.
                                    if (!extensions.contains(ext)) {
                                        extensions.add(ext);
                                    }

                                    // An extension listed under several mime types keeps them in
                                    // file order, and getContentTypeForExtension answers the
                                    // earliest one.
                                    ArrayList<String> mimeTypes = mExtMimeTypeMap.computeIfAbsent(ext, k -> new ArrayList<>());
                                    if (!mimeTypes.contains(mimeType)) {
                                        mimeTypes.add(mimeType);
                                    }
                                }
                            }
                        }

                        line = br.readLine();
                    }

                } catch (IOException e) {
                    // A read error keeps whatever lines were already loaded before it.
                    LOG.severe("Could not read " + MimeUtil.class.getResource(MIME_TYPES_RESOURCE) + " => " + e);
                } finally {
                    StreamUtil.close(br);
                }


            } catch (UnsupportedEncodingException e) {
                LOG.severe(e + ": us-ascii");
            }

        } else {
            LOG.severe("'" + MIME_TYPES_RESOURCE + "' not found in '" + StringUtil.getPackageNameFromClass(MimeUtil.class) + "'");
        }

        // cleanup
        for (ArrayList<String> al : mMimeTypeExtMap.values()) {
            al.trimToSize();
        }
        for (ArrayList<String> al : mExtMimeTypeMap.values()) {
            al.trimToSize();
        }
    }


    ////////////////////////////////////////////////////////////////////////////////
    // Class methods
    ////////////////////////////////////////////////////////////////////////////////

    /**
     * @param mimeType mime type e.g. application/json
     * @return known extensions for given mime type or empty list
     */
    public static List<String> getExtensionsForMimeType(String mimeType) {
        // Exact, case-sensitive match against the spelling used in the resource file.
        ArrayList<String> result = mMimeTypeExtMap.get(mimeType);
        return result != null
                ? Collections.unmodifiableList(result)
                : Collections.emptyList();
    }

    /**
     * @param contentType content type e.g. application/json;charset=utf-8
     * @return known extensions for given mime type or empty list
     */
    public static List<String> getExtensionsForContentType(String contentType) {
        return getExtensionsForMimeType(extractMimeTypeFromContentType(contentType));
    }


    /**
     * Returns the default extension for given content type. Content type is assumed to be the full content type with optional
     * encodings e.g. {@code text/html;charset=utf-8}. If multiple extensions exists, the first (see comment in resource file)
     * is returned.
     *
     * @param contentType a content type e.g. text/html;charset=utf-8
     * @return the file extensions without a leading dot or null if none defined
     */
    @Nullable
    public static String getDefaultExtensionForContentType(@Nullable String contentType) {
        // A null or empty content type returns null before any map lookup.
        if (StringUtil.isEmpty(contentType)) {
            return null;
        }
        List<String> result = getExtensionsForMimeType(extractMimeTypeFromContentType(contentType));
        return result != null
                ? (result.size() > 0 ? result.get(0) : null)
                : null;
    }


    /**
     * @param extension extension without leading '.'
     * @return known mime types for given extension or empty list
     */
    public static List<String> getMimeTypesForExtension(String extension) {
        ArrayList<String> result = mExtMimeTypeMap.get(extension);
        return result != null
                ? Collections.unmodifiableList(result)
                : Collections.emptyList();
    }

    /**
     * @param extension extension without leading '.'
     * @return known (first) content type for given extension or null if none defined
     */
    @Nullable
    public static String getContentTypeForExtension(String extension) {
        // Returns the first mime type the resource file listed for this extension.
        ArrayList<String> result = mExtMimeTypeMap.get(extension);
        return result != null
                ? ((result.size() > 0) ? result.get(0) : null)
                : null;
    }

    /**
     * Resolves the mime-type for given name
     *
     * @param filename filename (may contain path).
     * @return the mime-type for given {@code filename} or null if not defined
     */
    @Nullable
    public static String getContentTypeForFilename(String filename) {
        return getContentTypeForExtension(FileUtil.getExtensionFromName(filename));
    }


    /**
     * Extract mimeType from contentType. Anything beyond a semicolon is removed.
     *
     * @param contentType content type e.g. application/json;charset=utf-8
     * @return use only the mime type e.g. application/json
     */
    @Nullable
    public static String extractMimeTypeFromContentType(@Nullable String contentType) {

        if (StringUtil.isEmpty(contentType)) {
            return null;
        }

        // Only the text before the first ';' is kept. It is not trimmed or lower-cased, so
        // "text/html ; charset=utf-8" yields "text/html " with a trailing blank, which then misses
        // the map.
        int semicolon = contentType.indexOf(';');
        return semicolon != -1
                ? contentType.substring(0, semicolon)
                : contentType;
    }


    /**
     * Returns the charset parameter of contentType, lower-cased.
     *
     * @param contentType content type e.g. text/html;charset=utf-8
     * @return the charset e.g. utf-8, or null if empty or there is none
     */
    @Nullable
    public static String extractEncodingFromContentType(@Nullable String contentType) {
        if (StringUtil.isEmpty(contentType)) {
            return null;
        }


        String lower = contentType.toLowerCase(Locale.ROOT);
        int semicolon = lower.indexOf(';');
        int charset = semicolon != -1 ? lower.indexOf("charset=", semicolon) : -1;
        if (charset == -1) {
            return null;
        }
        int end = lower.indexOf(';', charset);
        return lower.substring(charset + 8, end != -1 ? end : lower.length()).trim();
    }
}
