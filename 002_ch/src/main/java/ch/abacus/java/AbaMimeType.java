/*
 * Lists known MIME types with their file extensions and maps between MIME strings, extensions,
 * file names, HTTP content-type values and a short database key. Each constant holds its MIME
 * string, a default extension and optional further extensions; the database key is the default
 * extension in upper case. Two static lookup maps are built on the first lookup and reused
 * afterwards, with keys and queries lower-cased so every lookup ignores case. When one extension
 * belongs to several constants, the later-declared constant wins the extension lookup; for example
 * "js" resolves to APPLICATION_X_JAVASCRIPT.
 */
package ch.abacus.java;

import java.io.File;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This class knows about mimetypes.
 */
@SuppressWarnings("HardCodedStringLiteral")
public enum AbaMimeType {
    /**
     * Constructor arguments are the MIME string, the default extension (at most four characters)
     * and any further extensions.
     */
    TEXT_HTML                   ("text/html", "html", "htm"),
    TEXT_PLAIN                  ("text/plain", "txt", "asc", "csv", "text"),
    TEXT_XML                    ("text/xml", "xml"),
    TEXT_CSS                    ("text/css", "css"),
    TEXT_XSL                    ("text/xsl", "xsl", "xslt"),
    TEXT_JAVASCRIPT             ("text/javascript", "js"),
    APPLICATION_PDF             ("application/pdf", "pdf"),
    APPLICATION_ZIP             ("application/zip", "zip", "adz"),
    APPLICATION_POSTSCRIPT      ("application/postscript", "ps", "ai", "eps"),
    APPLICATION_X_JAVASCRIPT    ("application/x-javascript", "js"),
    APPLICATION_RTF             ("application/rtf", "rtf"),
    AUDIO_MPEGURL               ("audio/mpegurl", "m3u"),
    AUDIO_AAC                   ("audio/aac", "aac"),
    AUDIO_MP3                   ("audio/mp3", "mp3"),
    AUDIO_WAV                   ("audio/wav", "wav"),
    VIDEO_QUICKTIME             ("video/quicktime", "mov"),
    VIDEO_FLASH                 ("video/x-flv", "flv"),
    VIDEO_MP4                   ("video/mp4", "mp4"),
    VIDEO_IPHONE_IDX            ("application/x-mpegURL", "m3u8"),
    VIDEO_IPHONE_SEG            ("video/MP2T", "ts"),
    VIDEO_3GP                   ("video/3gpp", "3gp"),
    VIDEO_AVI                   ("video/x-msvideo", "avi"),
    VIDEO_WMV                   ("video/x-ms-wmv", "wmv"),
    IMAGE_GIF                   ("image/gif", "gif"),
    IMAGE_JPEG                  ("image/jpeg", "jpg", "jpeg", "jfif", "pjp", "pjpeg"),
    IMAGE_PNG                   ("image/png", "png"),
    IMAGE_TIFF                  ("image/tiff", "tif", "tiff"),
    IMAGE_BMP                   ("image/bmp", "bmp"),
    IMAGE_SVG                   ("image/svg+xml", "svg"),
    IMAGE_ICO                   ("image/x-icon", "ico"),
    APPLICATION_MSWORD_DOC      ("application/msword", "doc", "dot"),
    APPLICATION_WORD_DOCX       ("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx"),
    APPLICATION_WORD_DOTX       ("application/vnd.openxmlformats-officedocument.wordprocessingml.template", "dotx"),
    APPLICATION_WORD_DOCM       ("application/vnd.ms-word.document.macroEnabled.12", "docm"),
    APPLICATION_WORD_DOTM       ("application/vnd.ms-word.template.macroEnabled.12", "dotm"),
    APPLICATION_MSEXCEL         ("application/vnd.ms-excel", "xls", "xlt", "xla"),
    APPLICATION_EXCEL_XLSX      ("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx"),
    APPLICATION_EXCEL_XLTX      ("application/vnd.openxmlformats-officedocument.spreadsheetml.template", "xltx"),
    APPLICATION_EXCEL_XLSM      ("application/vnd.ms-excel.sheet.macroEnabled.12", "xlsm"),
    APPLICATION_EXCEL_XLTM      ("application/vnd.ms-excel.template.macroEnabled.12", "xltm"),
    APPLICATION_EXCEL_XLAM      ("application/vnd.ms-excel.addin.macroEnabled.12", "xlam"),
    APPLICATION_EXCEL_XLSB      ("application/vnd.ms-excel.sheet.binary.macroEnabled.12", "xlsb"),
    APPLICATION_MSPOWERPOINT    ("application/vnd.ms-powerpoint", "ppt", "pot", "pps", "ppa"),
    APPLICATION_POWERPOINT_PPTX ("application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx"),
    APPLICATION_POWERPOINT_POTX ("application/vnd.openxmlformats-officedocument.presentationml.template", "potx"),
    APPLICATION_POWERPOINT_PPSX ("application/vnd.openxmlformats-officedocument.presentationml.slideshow", "ppsx"),
    APPLICATION_MSPROJECT       ("application/vnd.ms-project", "mpp"),
    APPLICATION_OUTLOOK         ("application/vnd.ms-outlook", "msg"),
    MESSAGE_RFC822              ("message/rfc822", "eml"),
    APPLICATION_JSON            ("application/json", "json"),
    APPLICATION_PROBLEM_JSON    ("application/problem+json", "pj"),
    ABACUS_ASR                  ("application/x-abacus-asr", "asr");

    private final String mMimeTypeAsString;
    /**
     * True when the MIME string starts with "text/", so TEXT_XSL is a text type and
     * APPLICATION_JSON is not.
     */
    private final boolean mIsTextMimeType;
    private final String mDefaultFileExtension;
    private final String[] mFileExtensions;
    /**
     * Upper-cased default extension, for example "JPG" for IMAGE_JPEG; getAbaMimeTypeFromDBString
     * maps it back.
     */
    private final String mDBKey;

    /**
     * Keyed by the lower-cased MIME string; stays null until the first string lookup fills it.
     */
    private static Map<String, AbaMimeType> mMimeTypesByString;
    /**
     * Keyed by each lower-cased extension of every constant; stays null until the first extension
     * lookup fills it.
     */
    private static Map<String, AbaMimeType> mMimeTypesByFileExtension;

    AbaMimeType(@Nonnull String mimeTypeAsString, @Nonnull String fileExtension, String... additionalFileExtensions) {
        mMimeTypeAsString = mimeTypeAsString;
        mDBKey = fileExtension.toUpperCase();
        // Keeps database keys at four characters or fewer; a constant that breaks this throws in
        // its constructor and fails initialization of the whole enum.
        if (fileExtension.length() > 4) {
            throw new IllegalArgumentException("The first extension must not be longer than 4 characters.");
        }
        mIsTextMimeType = mMimeTypeAsString.startsWith("text/");
        // The default extension is passed as the leading element, which is the order
        // getFileExtensions documents.
        mFileExtensions = ArrayUtil.insertAtStart(fileExtension, additionalFileExtensions);
        mDefaultFileExtension = fileExtension;
    }

    /**
     * Retrieves all known abacus mimetypes
     *
     * @return {@code Set<AbaMimeType>} with all know abacus mimetypes
     */
    @Nonnull
    public static Set<AbaMimeType> getAllAbaMimeTypes() {
        // EnumSet.allOf returns a new set on each call, so a caller may change it without
        // affecting other callers.
        return EnumSet.allOf(AbaMimeType.class);
    }

    @Nonnull
    public String getDBKey() {
        return mDBKey;
    }

    /**
     * @param mimeTypeString  the mimetype as string
     * @return The corresponding {@link AbaMimeType} for {@code mimeTypeString} or {@code null} if mimeTypeString is {@code null},
     * empty or unknown.
    */
    @Nullable
    public static AbaMimeType getAbaMimeTypeFromString(@Nullable String mimeTypeString) {
        // Null and empty input both give null without building the map.
        if (mimeTypeString == null || mimeTypeString.length() == 0) {
            return null;
        }
        if (mMimeTypesByString == null) {
            // The map is filled locally and assigned to the static field only once it is complete.
            final HashMap<String, AbaMimeType> newMap = new HashMap<>();
            for (AbaMimeType mimeType : AbaMimeType.values()) {
                newMap.put(mimeType.getMimeTypeAsString().toLowerCase(), mimeType);
            }
            mMimeTypesByString = newMap;
        }
        // Lower-casing the query matches the lower-cased keys, so "Text/HTML" finds TEXT_HTML.
        return mMimeTypesByString.get(mimeTypeString.toLowerCase());
    }

    @Nullable
    public static AbaMimeType getAbaMimeTypeFromFileExtension(@Nullable String fileExtension) {
        // Only null is handled here; an empty string simply finds no entry, since no constant has
        // an empty extension, and returns null.
        if (fileExtension == null) {
            return null;
        }
        if (mMimeTypesByFileExtension == null) {
            final Map<String, AbaMimeType> newMap = new HashMap<>();
            for (AbaMimeType mimeType : AbaMimeType.values()) {
                if (mimeType.mFileExtensions != null) {
                    for (String s : mimeType.mFileExtensions) {
                        // A later constant overwrites an earlier one that shares the extension,
                        // which is why "js" ends up mapped to APPLICATION_X_JAVASCRIPT rather than
                        // TEXT_JAVASCRIPT.
                        newMap.put(s.toLowerCase(), mimeType);
                    }
                }
            }
            mMimeTypesByFileExtension = newMap;
        }
        return mMimeTypesByFileExtension.get(fileExtension.toLowerCase());
    }

    @Nullable
    public static AbaMimeType getAbaMimeTypeFromDBString(@Nullable String dbString) {
        if (dbString == null) {
            return null;
        }
        // A database key such as "JPG" becomes "jpg" and resolves to IMAGE_JPEG.
        return getAbaMimeTypeFromFileExtension(dbString.toLowerCase());
    }

    @Nullable
    public static AbaMimeType getAbaMimeTypeFromFile(@Nullable String file) {
        if (file == null) {
            return null;
        }
        AbaMimeType result = null;
        int i = -1;
        while (result == null) {
            // Liste alle "." ab und Prüfe ob wir eine Extension Finden
            i = file.indexOf(".", i + 1);
            // Ends the scan once no further dot exists, leaving result null.
            if (i < 0 || i >= file.length()) {
                break;
            }
            final String ext = StringUtil.substring(file, i + 1).toLowerCase();
            result = AbaMimeType.getAbaMimeTypeFromFileExtension(ext);
        }
        return result;
    }

    @Nonnull
    public static AbaMimeType getAbaMimeTypeFromFile(@Nonnull File file, @Nonnull AbaMimeType defaultMimeType) {
        final AbaMimeType result = AbaMimeType.getAbaMimeTypeFromFileExtension(FileUtil.getExtensionFromFile(file));
        // Falls back to the given default when the file's extension is missing or unknown.
        return result != null ? result : defaultMimeType;
    }

    @SuppressWarnings("Duplicates")
    public static AbaMimeType getAbaMimeTypeFromContentType(String contentType) {
        AbaMimeType result = null;
        if (contentType != null && contentType.length() > 0) {
            final int index = contentType.indexOf(';');
            final String mimeTypeAsString;
            if (index >= 0) {
                mimeTypeAsString = contentType.substring(0, index);
            } else {
                mimeTypeAsString = contentType;
            }
            result = getAbaMimeTypeFromString(mimeTypeAsString);
        }
        return result;
    }

    @Override
    public String toString() {
        // Returns the MIME string, so string concatenation with a constant yields text such as
        // "application/pdf".
        return mMimeTypeAsString;
    }

    public String getMimeTypeAsString() {
        return mMimeTypeAsString;
    }

    @Deprecated
    public boolean getIsTextMimeType() {
        // Returns the same flag as isTextMimeType.
        return mIsTextMimeType;
    }

    public boolean isTextMimeType() {
        return mIsTextMimeType;
    }

    public String getDefaultFileExtension() {
        return mDefaultFileExtension;
    }

    /**
     * <code>getFileExtensions</code>
     *
     * @return first entry is always the default file extension associated with this AbaMimeType
     */
    public List<String> getFileExtensions() {
        return ArrayUtil.asUnmodifiableList(mFileExtensions);
    }
}
