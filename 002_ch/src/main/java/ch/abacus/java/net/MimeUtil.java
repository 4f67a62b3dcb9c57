/*
 * Loads a mime.types-style resource once, during class initialization, into two lookup tables: one
 * from MIME type to extensions and one from extension to MIME types. The public methods then
 * answer queries against these tables. Class loading ensures the static block finishes before any
 * lookup runs, and after that the maps are only read. The content-type helpers first strip
 * parameters with extractMimeTypeFromContentType before consulting the tables. The single-value
 * lookups return the first list entry, so the resource's line and token order decides the
 * defaults.
 */
package ch.abacus.java.net;

import ch.abacus.java.FileUtil;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.annotation.Nullable;

public class MimeUtil
{
    private static final Logger LOG = Logger.getLogger(MimeUtil.class.getSimpleName());

    /**
     * A relative name, so getResourceAsStream resolves it inside this class's package; if it is
     * absent the maps stay empty and every lookup returns an empty list or null.
     */
    private static final String MIME_TYPES_RESOURCE = "mime.types.txt";

    /**
     * Each list keeps first-seen order without duplicates, so index 0 is the default extension for
     * a MIME type.
     */
    private static final HashMap<String, ArrayList<String>> MIME_TYPE_EXT_MAP = new HashMap<>();
    /**
     * Reverse index; index 0 is the MIME type from the earliest line that listed the extension.
     */
    private static final HashMap<String, ArrayList<String>> EXT_MIME_TYPE_MAP = new HashMap<>();

    // initiate maps of mime types and extensions
    static {
        final InputStream in = MimeUtil.class.getResourceAsStream(MIME_TYPES_RESOURCE);
        if (in != null) {
            final BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.US_ASCII));
            try {
                for (String line = br.readLine(); line != null; line = br.readLine()) {
                    // Skips empty lines and lines whose first non-blank character is '#'.
                    if (!StringUtil.isEmpty(line) && !line.trim().startsWith("#")) {
                        // Tabs become spaces so both separate tokens, and empty tokens from
                        // repeated separators are dropped. Example: "text/html\thtml  htm" gives
                        // [text/html, html, htm].
                        final List<String> ls = StringUtil.removeEmpty(StringUtil.split(line.replace('\t', ' '), ' '));
                        // A line naming a type with no extensions adds nothing to either map.
                        if (ls.size() >= 2) {
                            final String mimeType = StringUtil.toLowerCase(ls.get(0));

                            // Repeated lines for the same type append to the same list.
                            final ArrayList<String> extensions = MIME_TYPE_EXT_MAP.computeIfAbsent(mimeType, k -> new ArrayList<>());

                            for (int i = 1; i < ls.size(); i++) {
                                final String ext = StringUtil.toLowerCase(ls.get(i));

                                // add ext to mime type
                                if (!extensions.contains(ext)) {
                                    extensions.add(ext);
                                }

                                // add mime type to ext
                                final ArrayList<String> mimeTypes = EXT_MIME_TYPE_MAP.computeIfAbsent(ext, k -> new ArrayList<>());
                                if (!mimeTypes.contains(mimeType)) {
                                    mimeTypes.add(mimeType);
                                }
                            }
                        }
                    }
                }
            } catch (final IOException e) {
                // A read error keeps the entries loaded so far, and class initialization still
                // completes.
                LOG.severe("Could not read " + MimeUtil.class.getResource(MIME_TYPES_RESOURCE) + " => " + e);
            } finally {
                StreamUtil.close(br);
            }
        } else {
            LOG.severe("'" + MIME_TYPES_RESOURCE + "' not found in '" + StringUtil.getPackageNameFromClass(MimeUtil.class) + "'");
        }

        // Shrinks each list's capacity to its size, since the lists never grow after loading.
        for (final ArrayList<String> al : MIME_TYPE_EXT_MAP.values()) {
            al.trimToSize();
        }
        for (final ArrayList<String> al : EXT_MIME_TYPE_MAP.values()) {
            al.trimToSize();
        }
    }

    public static List<String> getExtensionsForMimeType(final String mimeType)
    {
        if (StringUtil.isEmpty(mimeType)) {
            return Collections.emptyList();
        }

        // Keys were lower-cased at load time, so the query is lower-cased too, which makes the
        // lookup case-insensitive.
        final ArrayList<String> result = MIME_TYPE_EXT_MAP.get(mimeType.toLowerCase(Locale.ROOT));
        // The returned view cannot modify the shared table.
        return result != null ? Collections.unmodifiableList(result) : Collections.emptyList();
    }

    public static List<String> getExtensionsForContentType(final String contentType)
    {
        return getExtensionsForMimeType(extractMimeTypeFromContentType(contentType));
    }

    @Nullable
    public static String getDefaultExtensionForContentType(@Nullable final String contentType)
    {
        if (StringUtil.isEmpty(contentType)) {
            return null;
        }

        // Example: "text/html; charset=UTF-8" is cut to "text/html", and the first extension
        // listed for it is returned.
        final List<String> result = getExtensionsForMimeType(extractMimeTypeFromContentType(contentType));
        return result != null && result.size() > 0 ? result.get(0) : null;
    }

    public static List<String> getMimeTypesForExtension(final String extension)
    {
        if (StringUtil.isEmpty(extension)) {
            return Collections.emptyList();
        }

        final ArrayList<String> result = EXT_MIME_TYPE_MAP.get(extension.toLowerCase(Locale.ROOT));
        return result != null ? Collections.unmodifiableList(result) : Collections.emptyList();
    }

    @Nullable
    public static String getContentTypeForExtension(final String extension)
    {
        if (StringUtil.isEmpty(extension)) {
            return null;
        }

        final ArrayList<String> result = EXT_MIME_TYPE_MAP.get(extension.toLowerCase(Locale.ROOT));
        // Returns the first type registered for the extension, or null when the extension is
        // unknown.
        return result != null && result.size() > 0 ? result.get(0) : null;
    }

    @Nullable
    public static String getContentTypeForFilename(final String filename)
    {
        return getContentTypeForExtension(FileUtil.getExtensionFromName(filename));
    }

    @Nullable
    public static String extractMimeTypeFromContentType(@Nullable final String contentType)
    {
        if (StringUtil.isEmpty(contentType)) {
            return null;
        }

        final int semilon = contentType.indexOf(';');
        // Everything before the first ';' is returned as given, without trimming or lower-casing.
        return semilon != -1 ? contentType.substring(0, semilon) : contentType;
    }

    @Nullable
    public static String extractEncodingFromContentType(@Nullable final String contentType)
    {
        if (StringUtil.isEmpty(contentType)) {
            return null;
        }

        final String lower = contentType.toLowerCase(Locale.ROOT);
        final int semilon = lower.indexOf(';');
        // Only a "charset=" after the first ';' counts; a content type without parameters yields
        // null.
        final int charset = semilon != -1 ? lower.indexOf("charset=", semilon) : -1;
        if (charset == -1) {
            return null;
        }
        final int end = lower.indexOf(';', charset);
        // Skips the 8 characters of "charset=" and stops at the next ';'. Example: "text/html;
        // Charset=UTF-8" is lowered, charset is found at 11, so substring(19) gives "utf-8"; the
        // result is always lower case.
        return lower.substring(charset + 8, end != -1 ? end : lower.length()).trim();
    }
}
