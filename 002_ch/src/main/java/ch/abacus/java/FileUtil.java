/*
 * Static helpers around java.io.File and java.nio.file: locating user and system folders,
 * splitting and cleaning file names, wildcard matching, listing, creating, deleting, moving,
 * reading and writing files, reading zip archives, combining name filters, DOS-style attributes
 * and whole-file locks. A few helpers carry the rest: extensionDot serves every extension method,
 * and matches serves files(dir, pattern) and DOSFilenameFilter. Every listing and deletion goes
 * through listFiles, so a missing directory yields nothing instead of null. delete underlies the
 * recursive deletes and renameToSafe. Depending on the method, I/O failures propagate as
 * IOException, are thrown unchecked through ExceptionUtil.toUnchecked, or are logged and reported
 * in the return value. Nothing is shared but the logger and the empty arrays; a Lock holds its
 * file open until release is called.
 */
package ch.abacus.java;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributeView;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * File helpers: the user's folders, names and extensions, listing, deleting, reading, writing,
 * zip access, name filters, attributes and file locks.
 */
public final class FileUtil {

    /**
     * Tolerated failures, such as undeletable files, missing DOS attributes or failed reads that
     * have a default, are reported here at FINE or WARNING instead of being thrown.
     */
    private static final Logger LOG = Logger.getLogger(FileUtil.class.getName());

    /**
     * Zero-length arrays returned instead of null, e.g. by listFiles for a missing directory; an
     * empty array holds nothing a caller could change, so one instance serves everyone.
     */
    public static final File[] EMPTY_FILE_ARRAY = new File[0];
    public static final Path[] EMPTY_PATH_ARRAY = new Path[0];

    /**
     * Characters not allowed in a file name on any supported system.
     */
    private static final String INVALID_FILE_NAME_CHARS = "\\/:*?\"<>|";

    /**
     * All members are static; the private constructor prevents instances.
     */
    private FileUtil() {
    }

    //FOLDERS ***********************************************************************************************************

    @Nonnull
    public static File getUserHome() {
        // The user.home property is read on every call, so nothing is cached.
        return new File(System.getProperty("user.home"));
    }

    /**
     * @return the client folder in the user's home, ".abacus" by default (see AbaClientUtil)
     */
    @Nonnull
    public static File getUserHomeAbacus() {
        return AbaClientUtil.userAbaClientFolder();
    }

    /**
     * @return on Windows "Abacus" in the roaming application data (APPDATA), elsewhere the same as
     *         {@link #getUserHomeAbacus()}
     */
    @Nonnull
    public static File getUserRoamingAbacus() {
        // Windows with APPDATA unset or empty also falls back to getUserHomeAbacus, not only other
        // systems.
        String appData = System.getenv("APPDATA");
        if (OSUtil.isWindows() && appData != null && !appData.isEmpty()) {
            return new File(appData, "Abacus");
        }
        return getUserHomeAbacus();
    }

    /**
     * @return the path of the abaclient folder in the user's client folder, ending with the
     *         separator so a file name can be appended directly
     */
    @Nonnull
    public static String getAbacusClientUserDirectory() {
        String path = AbaClientUtil.abaLaunchConfigDirectory().getPath();
        // The separator is appended only when missing, so the result ends with exactly one, e.g.
        // "x/y" becomes "x/y/" on Unix.
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    @Nonnull
    public static File getUserDesktop() {
        // Only the path is built; whether a Desktop folder exists there is not checked.
        return new File(getUserHome(), "Desktop");
    }

    @Nonnull
    public static File getSystemTempDir() {
        return new File(System.getProperty("java.io.tmpdir"));
    }

    @Nonnull
    public static File getJavaHome() {
        return new File(System.getProperty("java.home"));
    }

    @Nonnull
    public static File getWorkingDir() {
        return new File(System.getProperty("user.dir"));
    }

    //NAMES *************************************************************************************************************

    /**
     * @return the name of the file, or its path for a root such as "/" or "C:\"
     */
    @Nonnull
    public static String getFileName(@Nonnull File f) {
        String name = f.getName();
        // File.getName returns "" for a root, so the path is used instead: "/" gives "/".
        return name.isEmpty() ? f.getPath() : name;
    }

    /**
     * Returns the index of the dot that starts the extension, or -1. Both '/' and '\' count as
     * separators, so full paths work on any system: in "dir.x/file" the dot at 3 lies before the
     * separator at 5, giving -1. The test dot > sep + 1 also rejects a dot right after a separator
     * or at index 0: ".profile" has dot 0 and sep -1, so 0 > 0 fails; "a.b.pdf" has dot 3 and
     * gives "pdf".
     */
    private static int extensionDot(@Nonnull String name) {
        int dot = name.lastIndexOf('.');
        int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        // a leading dot (".profile") starts a name, not an extension
        return dot > sep + 1 ? dot : -1;
    }

    /**
     * @return the text after the last dot, without the dot; "" when there is none
     */
    @Nonnull
    public static String getExtensionFromName(@Nonnull String name) {
        int dot = extensionDot(name);
        // A trailing dot gives an empty extension: "a." has its dot at 1, so the result is "",
        // while removeExtensionFromName gives "a".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    @Nonnull
    public static String getExtensionFromFile(@Nonnull File file) {
        return getExtensionFromName(file.getName());
    }

    /**
     * @return the name without its last dot and extension, e.g. "a.b.pdf" gives "a.b"
     */
    @Nonnull
    public static String removeExtensionFromName(@Nonnull String name) {
        int dot = extensionDot(name);
        // Without an extension the name comes back unchanged, so ".profile" stays ".profile".
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * Replaces the extension, dot included, by the given suffix: ("a.pdf", "_signed.pdf") gives
     * "a_signed.pdf", ("a.pdf", ".xmp") gives "a.xmp".
     */
    @Nonnull
    public static String changeNameExtension(@Nonnull String name, @Nonnull String newExtension) {
        // The suffix must bring its own dot: ("a.pdf", "xmp") gives "axmp". A name without an
        // extension just gets the suffix appended.
        return removeExtensionFromName(name) + newExtension;
    }

    /**
     * @return the file next to the given one whose extension is replaced as in
     *         {@link #changeNameExtension(String, String)}
     */
    @Nonnull
    public static File changeExtension(@Nonnull File file, @Nonnull String newExtension) {
        // getParentFile is null for a bare name, and File(null, name) then builds a plain relative
        // file, so "a.pdf" stays relative.
        return new File(file.getParentFile(), changeNameExtension(file.getName(), newExtension));
    }

    /**
     * Replaces every character that is not allowed in a file name, control characters included.
     *
     * @return null for null
     */
    @Nullable
    public static String replaceInvalidFileNameChars(@Nullable String name, char replacement) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Any char below 0x20 (tab, newline and other control codes) or in
            // INVALID_FILE_NAME_CHARS is swapped one for one, so the length never changes: "a/b:c"
            // with '_' gives "a_b_c".
            sb.append(c < 0x20 || INVALID_FILE_NAME_CHARS.indexOf(c) >= 0 ? replacement : c);
        }
        return sb.toString();
    }

    /**
     * @return the name with invalid characters replaced by '_' and without trailing dots and
     *         blanks, which Windows drops; "_" when nothing is left
     */
    @Nonnull
    public static String normalizeFilename(@Nullable String name) {
        // Trimming comes first, so blanks and control characters at both ends are removed rather
        // than turned into '_'. Null is treated like "".
        String result = replaceInvalidFileNameChars(name == null ? "" : name.trim(), '_');
        int end = result.length();
        // Strips the trailing run of dots and blanks, e.g. "report. ." becomes "report"; "..."
        // becomes "", which the next line turns into "_".
        while (end > 0 && (result.charAt(end - 1) == '.' || result.charAt(end - 1) == ' ')) {
            end--;
        }
        result = result.substring(0, end);
        return result.isEmpty() ? "_" : result;
    }

    /**
     * A display string of a client file id starts with a bracketed prefix, e.g. "[ClientDesktop]x";
     * such a text is no path.
     */
    public static boolean hasDisplayStringPrefix(@Nullable String text) {
        // The first ']' must be at index 2 or later, so at least one character lies between the
        // brackets: "[A]x" qualifies, "[]x" does not.
        return text != null && text.startsWith("[") && text.indexOf(']') > 1;
    }

    /**
     * Wildcard match of a whole name: '*' stands for any run of characters, '?' for one character.
     */
    public static boolean matches(@Nonnull String name, @Nonnull String pattern, boolean ignoreCase) {
        // Both strings are lower-cased in the default locale before matching.
        if (ignoreCase) {
            name = name.toLowerCase();
            pattern = pattern.toLowerCase();
        }
        // Greedy matching with backtracking to the last star. n and p walk the name and the
        // pattern, starP remembers where the latest '*' sits in the pattern, and starN how much of
        // the name that star has swallowed so far.
        int n = 0;
        int p = 0;
        int starP = -1;
        int starN = 0;
        while (n < name.length()) {
            if (p < pattern.length() && (pattern.charAt(p) == '?' || pattern.charAt(p) == name.charAt(n))) {
                n++;
                p++;
            } else if (p < pattern.length() && pattern.charAt(p) == '*') {
                // A '*' first matches nothing; its position is saved so that a later mismatch can
                // widen it.
                starP = p++;
                starN = n;
            } else if (starP >= 0) {
                // let the last '*' take one more character
                p = starP + 1;
                // Example "a.b.txt" against "*.txt": the '.' at n=1 matches, then 'b' fails
                // against 't', so p returns to 1 and the star grows. Once it covers "a.b", ".txt"
                // matches from n=3 and the result is true.
                n = ++starN;
            } else {
                // A mismatch with no earlier star cannot be repaired, e.g. "abc" against "abd".
                return false;
            }
        }
        // Once the name is used up, only stars may remain in the pattern, so "abc" matches "abc**"
        // but not "abc?".
        while (p < pattern.length() && pattern.charAt(p) == '*') {
            p++;
        }
        return p == pattern.length();
    }

    //PATHS *************************************************************************************************************

    @Nonnull
    public static String concat(@Nonnull String dir, @Nonnull String name) {
        // File joins with the platform separator: ("a", "b") gives "a/b" on Unix and "a\b" on
        // Windows.
        return new File(dir, name).getPath();
    }

    @Nonnull
    public static String concat(@Nonnull String dir, @Nonnull String name1, @Nonnull String name2) {
        return new File(new File(dir, name1), name2).getPath();
    }

    @Nonnull
    public static File concat(@Nonnull File dir, @Nonnull String name) {
        return new File(dir, name);
    }

    @Nonnull
    public static File concat(@Nonnull File dir, @Nonnull String name1, @Nonnull String name2) {
        return new File(new File(dir, name1), name2);
    }

    /**
     * @return the first "base_n" + extension (n = 1, 2, ...) in the directory that does not exist
     */
    @Nonnull
    public static File getNextFile(@Nonnull File dir, @Nonnull String baseName, @Nonnull String extension) {
        // Counts up without limit and only checks existence at the time of the call; nothing is
        // created. The extension needs its dot: with only "log_1.txt" present, ("log", ".txt")
        // gives "log_2.txt".
        for (int i = 1; ; i++) {
            File f = new File(dir, baseName + "_" + i + extension);
            if (!f.exists()) {
                return f;
            }
        }
    }

    //LISTING ***********************************************************************************************************

    /**
     * @return the entries of the directory, an empty array for a missing or unreadable one
     */
    @Nonnull
    public static File[] listFiles(@Nullable File dir) {
        // File.listFiles returns null when dir is not a directory or cannot be read. That case and
        // a null dir both map to the shared empty array, so callers can loop without a null check.
        File[] files = dir != null ? dir.listFiles() : null;
        return files != null ? files : EMPTY_FILE_ARRAY;
    }

    /**
     * @return the plain files (no directories) directly in the directory
     */
    @Nonnull
    public static List<File> files(@Nullable File dir) {
        List<File> result = new ArrayList<>();
        for (File f : listFiles(dir)) {
            // isFile excludes directories and entries that vanished after listing.
            if (f.isFile()) {
                result.add(f);
            }
        }
        return result;
    }

    /**
     * @return the plain files directly in the directory whose names match the wildcard pattern,
     *         ignoring case on Windows
     */
    @Nonnull
    public static List<File> files(@Nullable File dir, @Nonnull String pattern) {
        List<File> result = new ArrayList<>();
        for (File f : files(dir)) {
            // Case is ignored only on Windows, so "*.TXT" finds "a.txt" there but not on Unix.
            if (matches(f.getName(), pattern, OSUtil.isWindows())) {
                result.add(f);
            }
        }
        return result;
    }

    //CREATING **********************************************************************************************************

    /**
     * Creates the directory and its missing parents.
     *
     * @return the directory
     */
    @Nonnull
    public static File mkdirs(@Nonnull File dir) {
        // File.mkdirs returns false both on failure and when the directory already exists, e.g.
        // when another process created it meanwhile. The final isDirectory tells the two apart, so
        // only a real failure is logged. Nothing is thrown; a caller notices a failure only at its
        // next access.
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            LOG.warning("Cannot create directory " + dir);
        }
        return dir;
    }

    /**
     * Creates the missing parent directories of the file.
     */
    public static void mkdirsParent(@Nonnull File file) {
        // The absolute file gives a bare name such as "x.txt" the working directory as its parent,
        // so parent is null only for a root.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            mkdirs(parent);
        }
    }

    /**
     * @return a new empty file in the temp directory
     */
    @Nonnull
    public static File createTempFile() {
        return createTempFile("aba*.tmp");
    }

    /**
     * @param pattern a name where '*' marks the place of the unique part, e.g. "clip_img_*.png";
     *                without '*' the unique part is appended
     * @return a new empty file in the temp directory
     */
    @Nonnull
    public static File createTempFile(@Nonnull String pattern) {
        return createTempFile(pattern, null);
    }

    /**
     * @param pattern as in {@link #createTempFile(String)}
     * @param dir     the directory, null for the temp directory
     * @return a new empty file
     */
    @Nonnull
    public static File createTempFile(@Nonnull String pattern, @Nullable File dir) {
        // Only the first '*' splits the pattern: "clip_img_*.png" gives prefix "clip_img_" and
        // suffix ".png", while "report" without a star gives "report" and ".tmp".
        int star = pattern.indexOf('*');
        String prefix = star < 0 ? pattern : pattern.substring(0, star);
        String suffix = star < 0 ? ".tmp" : pattern.substring(star + 1);
        try {
            // Files.createTempFile picks a unique name and creates the empty file in one step, so
            // the returned file already exists.
            Path p = dir != null ? Files.createTempFile(dir.toPath(), prefix, suffix) : Files.createTempFile(prefix, suffix);
            return p.toFile();
        } catch (IOException e) {
            // The IOException is converted by ExceptionUtil.toUnchecked, with the intended
            // location as context, and thrown.
            throw ExceptionUtil.toUnchecked(e, dir != null ? new File(dir, pattern) : pattern);
        }
    }

    /**
     * @return a new empty directory in the temp directory
     */
    @Nonnull
    public static File createTempDir(@Nonnull String prefix) {
        try {
            // The new directory's name is the prefix followed by a generated part; failures are
            // thrown unchecked, as in createTempFile.
            return Files.createTempDirectory(prefix).toFile();
        } catch (IOException e) {
            throw ExceptionUtil.toUnchecked(e, prefix);
        }
    }

    //DELETING **********************************************************************************************************

    /**
     * Deletes a file or an empty directory. Null and missing files are fine.
     *
     * @return true if the file does not exist afterwards
     */
    public static boolean delete(@Nullable File file) {
        if (file == null) {
            return true;
        }
        // delete also returns false for a file that is already gone; the exists check counts that
        // as success, so deleting twice gives true both times.
        if (file.delete() || !file.exists()) {
            return true;
        }
        // A failure is logged only at FINE; callers must check the return value.
        LOG.fine("Cannot delete " + file);
        return false;
    }

    /**
     * Deletes a file or a directory with all its content.
     *
     * @return true if the file does not exist afterwards
     */
    public static boolean deleteRecursive(@Nullable File file) {
        if (file == null) {
            return true;
        }
        // A symbolic link to a directory is not followed: only the link is removed and the
        // target's content stays. A real directory must be emptied by deleteContent before it can
        // be removed.
        if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
            deleteContent(file);
        }
        // Runs even when deleteContent failed; delete then returns false because the directory is
        // not empty.
        return delete(file);
    }

    /**
     * Walks the directory tree and deletes every file and directory the filter accepts; a
     * directory is entered whether accepted or not, and deleted after its content.
     */
    public static void deleteRecursive(@Nonnull FileFilter filter, @Nonnull File dir) {
        for (File f : listFiles(dir)) {
            // Depth first: children are handled before the filter sees their directory, so an
            // accepted directory whose content was all accepted is empty by the time it is
            // deleted. If some content stays, delete only logs and the directory remains.
            if (f.isDirectory() && !Files.isSymbolicLink(f.toPath())) {
                deleteRecursive(filter, f);
            }
            if (filter.accept(f)) {
                // The result of delete is ignored, so this walk never reports a failure.
                delete(f);
            }
        }
    }

    /**
     * Deletes everything inside the directory, the directory itself stays.
     *
     * @return true if the directory is empty afterwards
     */
    public static boolean deleteContent(@Nullable File dir) {
        boolean result = true;
        for (File f : listFiles(dir)) {
            // &= keeps going after a failure so that as much as possible is removed, while any
            // single failure makes the result false. A null or missing dir gives true.
            result &= deleteRecursive(f);
        }
        return result;
    }

    /**
     * Like {@link #deleteRecursive(File)}, but any failure is only logged.
     */
    public static boolean deleteSafe(@Nullable File file) {
        try {
            return deleteRecursive(file);
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, String.valueOf(file), e);
            return false;
        }
    }

    /**
     * Marks the file, and for a directory all its content, to be deleted when the JVM exits.
     */
    public static void deleteOnExit(@Nonnull File file) {
        // files are deleted in reverse order of registration, so the content goes before its
        // directory
        file.deleteOnExit();
        // Only entries present at this call are registered; anything created in the directory
        // afterwards is not.
        if (file.isDirectory()) {
            for (File f : listFiles(file)) {
                deleteOnExit(f);
            }
        }
    }

    //MOVING AND COPYING ************************************************************************************************

    /**
     * Copies the content, replacing an existing target.
     */
    public static void copy(@Nonnull File from, @Nonnull File to) throws IOException {
        // A missing parent directory of the target makes Files.copy throw an IOException.
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Renames the file, replacing an existing target; atomic where the file system allows it.
     */
    public static void renameTo(@Nonnull File from, @Nonnull File to) throws IOException {
        try {
            // With ATOMIC_MOVE, Files.move ignores the other options, and whether an existing
            // target is replaced depends on the file system. The non-atomic move runs only when
            // the atomic one is refused with AtomicMoveNotSupportedException.
            Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Renames the file; where that is not possible (e.g. across file systems), it is copied and
     * the source deleted.
     */
    public static void renameToSafe(@Nonnull File from, @Nonnull File to) throws IOException {
        try {
            renameTo(from, to);
        } catch (IOException e) {
            // Any IOException from the rename leads to the copy, not only a move across file
            // systems. If the copy fails too, its exception propagates and the source stays
            // untouched.
            LOG.fine("Rename " + from + " -> " + to + " failed (" + e + "), copying");
            copy(from, to);
            // When the source cannot be deleted, the copy stays at the target, so both files exist
            // when this IOException is thrown.
            if (!delete(from)) {
                throw new IOException("Cannot delete '" + from + "' after copying it to '" + to + "'");
            }
        }
    }

    //READING ***********************************************************************************************************

    @Nonnull
    public static byte[] readFile(@Nonnull File file) throws IOException {
        // The whole file is read into one array in memory.
        return Files.readAllBytes(file.toPath());
    }

    /**
     * @return the content in the platform's default charset
     */
    @Nonnull
    public static String readStringFromFile(@Nonnull File file) throws IOException {
        // The String constructor replaces malformed or unmappable bytes instead of reporting them.
        return new String(readFile(file), Charset.defaultCharset());
    }

    /**
     * @return the content, or the default value when the file cannot be read (a missing file, an
     *         unknown charset ...)
     */
    @Nullable
    public static String readStringFromFile(@Nonnull String path, @Nonnull String charsetName, @Nullable String defaultValue) {
        try {
            // An unknown charset name raises UnsupportedEncodingException, which is an
            // IOException, so it also yields the default value.
            return new String(readFile(new File(path)), charsetName);
        } catch (IOException e) {
            LOG.fine("Cannot read " + path + ": " + e);
            return defaultValue;
        }
    }

    /**
     * @return the UTF-8 content, "" for a missing file
     */
    @Nonnull
    public static String readStringFromFileUTF8(@Nonnull String path) {
        File file = new File(path);
        // Only absence maps to ""; an existing file that cannot be read, or a directory, makes
        // readFile fail, and the exception is thrown unchecked.
        if (!file.exists()) {
            return "";
        }
        try {
            return new String(readFile(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw ExceptionUtil.toUnchecked(e, path);
        }
    }

    /**
     * @return the lines of the file in the platform's default charset
     */
    @Nonnull
    public static List<String> lines(@Nonnull File file) {
        List<String> result = new ArrayList<>();
        // try-with-resources closes the reader, and with it the file, even when reading fails
        // midway.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.defaultCharset()))) {
            // readLine splits at \n, \r or \r\n and drops the terminator, so "a\r\nb\n" gives
            // ["a", "b"] with no empty last line.
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                result.add(line);
            }
        } catch (IOException e) {
            throw ExceptionUtil.toUnchecked(e, file);
        }
        return result;
    }

    /**
     * @return true if the file exists and its content ends with the text
     */
    public static boolean endsWith(@Nonnull File file, @Nonnull String text, @Nonnull Charset charset) {
        // The comparison is on raw bytes, so the text is first encoded in the given charset. An
        // empty text gives an empty tail, which any existing file matches.
        byte[] tail = text.getBytes(charset);
        // The length check keeps the seek below from going negative for a file shorter than the
        // text.
        if (!file.isFile() || file.length() < tail.length) {
            return false;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            byte[] buffer = new byte[tail.length];
            // Only the last tail.length bytes are read, e.g. one byte for "\n" in UTF-8, however
            // big the file is.
            raf.seek(raf.length() - tail.length);
            raf.readFully(buffer);
            return Arrays.equals(buffer, tail);
        } catch (IOException e) {
            throw ExceptionUtil.toUnchecked(e, file);
        }
    }

    /**
     * @return the MD5 of the content as lower case hex
     */
    @Nonnull
    public static String md5(@Nonnull File file) throws IOException {
        MessageDigest md;
        try {
            // The Java platform must provide MD5, so this branch is not expected to run; it is
            // thrown unchecked so the method declares only IOException.
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            byte[] buffer = new byte[8192];
            // The file is read in 8 KiB chunks, so memory use does not grow with file size; read
            // returns -1 at the end, which ends the loop.
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                md.update(buffer, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder(32);
        for (byte b : md.digest()) {
            // Each of the 16 digest bytes becomes two hex digits, high nibble first. Masking with
            // 0xF removes the sign extension, so byte -1 gives "ff" and 10 gives "0a", for 32
            // characters in all.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /**
     * @return the creation time in milliseconds since 1970, 0 when it cannot be read (like
     *         File.lastModified)
     */
    public static long getCreationTime(@Nonnull File file) {
        try {
            // Where the file system keeps no creation time, NIO returns an implementation-specific
            // default, typically the last-modified time or the epoch.
            return Files.readAttributes(file.toPath(), BasicFileAttributes.class).creationTime().toMillis();
        } catch (IOException | RuntimeException e) {
            return 0L;
        }
    }

    //WRITING ***********************************************************************************************************

    /**
     * Writes the bytes, replacing any existing content.
     */
    public static void writeFile(@Nonnull File file, @Nonnull byte[] data) throws IOException {
        // Files.write without options creates or truncates the file; a missing parent directory is
        // an IOException, which mkdirsParent can prevent.
        Files.write(file.toPath(), data);
    }

    /**
     * Writes the text in the platform's default charset, replacing any existing content.
     */
    public static void writeStringToFile(@Nonnull String path, @Nonnull String text) throws IOException {
        writeFile(new File(path), text.getBytes(Charset.defaultCharset()));
    }

    public static void writeStringToFile(@Nonnull String path, @Nonnull String text, @Nonnull String charsetName) throws IOException {
        // An unknown charset name fails with UnsupportedEncodingException before the file is
        // touched.
        writeFile(new File(path), text.getBytes(charsetName));
    }

    public static void writeStringToFileUTF8(@Nonnull String path, @Nonnull String text) throws IOException {
        writeFile(new File(path), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes the rest of the stream to the file, replacing any existing content. The stream is
     * not closed.
     */
    public static void writeStreamToFile(@Nonnull File file, @Nonnull InputStream in) throws IOException {
        // REPLACE_EXISTING deletes an existing target before copying; without it Files.copy would
        // fail on an existing file. Reading stops at the end of the stream.
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static void writeStreamToFile(@Nonnull String path, @Nonnull InputStream in) throws IOException {
        writeStreamToFile(new File(path), in);
    }

    /**
     * Writes the text; with append it goes after the existing content, otherwise it replaces it.
     */
    public static void appendString(@Nonnull File file, @Nonnull String text, boolean append, @Nonnull AbaCharset charset) {
        // CREATE makes a missing file. APPEND writes at the end, while TRUNCATE_EXISTING empties
        // the file first, so append false behaves like a plain write in this charset.
        try (OutputStream out = Files.newOutputStream(file.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE,
                append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING)) {
            out.write(text.getBytes(charset.getCharset()));
        } catch (IOException e) {
            throw ExceptionUtil.toUnchecked(e, file);
        }
    }

    /**
     * Like {@link #appendString(File, String, boolean, AbaCharset)} with a "\n" after the text.
     */
    public static void appendLine(@Nonnull File file, @Nonnull String line, boolean append, @Nonnull AbaCharset charset) {
        // The line always ends with "\n", whatever the platform's line separator is.
        appendString(file, line + "\n", append, charset);
    }

    //ZIP ***************************************************************************************************************

    /**
     * @return the content of the entry, null if the zip has no such entry
     */
    @Nullable
    public static byte[] unzipFile(@Nonnull File zip, @Nonnull String entryName) throws IOException {
        // Opening a missing or damaged archive throws an IOException (a ZipException for damage);
        // null is returned only for a missing entry.
        try (ZipFile zf = new ZipFile(zip)) {
            ZipEntry ze = zf.getEntry(entryName);
            if (ze == null) {
                return null;
            }
            try (InputStream in = zf.getInputStream(ze)) {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                // The whole decompressed entry is collected in memory before it is returned.
                in.transferTo(bout);
                return bout.toByteArray();
            }
        }
    }

    /**
     * Hands each entry to the visitor, in zip order, until it returns false.
     */
    public static void listZipEntries(@Nonnull File zip, @Nonnull Predicate<ZipEntry> visitor) throws IOException {
        try (ZipFile zf = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                // Returning from inside try-with-resources still closes the ZipFile.
                if (!visitor.test(entries.nextElement())) {
                    return;
                }
            }
        }
    }

    /**
     * Hands each entry with an open stream on its content to the processor. The stream is closed
     * after the processor returns.
     */
    public static void processZipEntries(@Nonnull File zip, @Nonnull Consumer<Pair<ZipEntry, InputStream>> processor) throws IOException {
        try (ZipFile zf = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry ze = entries.nextElement();
                // Each entry's stream is closed right after the processor returns, and the ZipFile
                // after the loop, so the processor must not keep the stream. An exception from the
                // processor ends the walk and closes both.
                try (InputStream in = zf.getInputStream(ze)) {
                    processor.accept(new Pair<>(ze, in));
                }
            }
        }
    }

    //NAME FILTERS ******************************************************************************************************

    /**
     * Accepts names matching a DOS wildcard pattern, ignoring case. "*.*" also accepts names
     * without a dot, as in DOS.
     */
    public static class DOSFilenameFilter implements FilenameFilter {
        /**
         * Trimmed once in the constructor, so blanks around the pattern never take part in a
         * match.
         */
        private final String mPattern;

        public DOSFilenameFilter(@Nonnull String pattern) {
            mPattern = pattern.trim();
        }

        @Override
        public boolean accept(@Nullable File dir, @Nonnull String name) {
            // "*.*" is handled before matches because matches would demand a literal '.', so
            // "README" is accepted only through this shortcut. Otherwise case is ignored on every
            // system, unlike files(dir, pattern); dir is not used.
            return "*.*".equals(mPattern) || matches(name, mPattern, true);
        }

        @Override
        public String toString() {
            return mPattern;
        }
    }

    /**
     * Accepts what both filters accept; a null filter accepts everything.
     */
    public static class ANDFilenameFilter implements FilenameFilter {
        private final FilenameFilter mFilter1;
        private final FilenameFilter mFilter2;

        public ANDFilenameFilter(@Nullable FilenameFilter filter1, @Nullable FilenameFilter filter2) {
            mFilter1 = filter1;
            mFilter2 = filter2;
        }

        @Override
        public boolean accept(@Nullable File dir, @Nonnull String name) {
            // Short-circuits: the second filter is not asked when the first rejects. Two null
            // filters accept every name.
            return (mFilter1 == null || mFilter1.accept(dir, name)) && (mFilter2 == null || mFilter2.accept(dir, name));
        }
    }

    /**
     * Accepts what one of the filters accepts; a null filter accepts everything.
     */
    public static class ORFilenameFilter implements FilenameFilter {
        private final FilenameFilter mFilter1;
        private final FilenameFilter mFilter2;

        public ORFilenameFilter(@Nullable FilenameFilter filter1, @Nullable FilenameFilter filter2) {
            mFilter1 = filter1;
            mFilter2 = filter2;
        }

        @Override
        public boolean accept(@Nullable File dir, @Nonnull String name) {
            // One null filter is enough to accept every name. With both set, the second is asked
            // only when the first rejects.
            return mFilter1 == null || mFilter2 == null || mFilter1.accept(dir, name) || mFilter2.accept(dir, name);
        }
    }

    //ATTRIBUTES ********************************************************************************************************

    /**
     * The DOS attributes of a file, written as letters: R read-only, H hidden, S system, A
     * archive, e.g. "RA". Off Windows, or where the file system has no DOS attributes, only
     * read-only (the owner's write permission) is read and written, and hidden is read from the name.
     */
    public static final class Attributes {
        /**
         * The four flags are fixed at construction; Attributes values are immutable.
         */
        private final boolean mReadOnly;
        private final boolean mHidden;
        private final boolean mSystem;
        private final boolean mArchive;

        private Attributes(boolean readOnly, boolean hidden, boolean system, boolean archive) {
            mReadOnly = readOnly;
            mHidden = hidden;
            mSystem = system;
            mArchive = archive;
        }

        /**
         * @param letters e.g. "RH"; case and any other character are ignored
         */
        @Nonnull
        public static Attributes create(@Nullable String letters) {
            // Each letter is looked up anywhere in the upper-cased text, so order and repeats do
            // not matter: "ar" and "RAR" both give read-only and archive, written back as "RA".
            String s = letters == null ? "" : letters.toUpperCase();
            return new Attributes(s.indexOf('R') >= 0, s.indexOf('H') >= 0, s.indexOf('S') >= 0, s.indexOf('A') >= 0);
        }

        @Nonnull
        private static Attributes read(@Nonnull File file) {
            // The DOS view is requested only on Windows; getFileAttributeView returns null where
            // the file system has none, which leads to the fallback.
            DosFileAttributeView view = OSUtil.isWindows() ? Files.getFileAttributeView(file.toPath(), DosFileAttributeView.class) : null;
            if (view != null) {
                try {
                    DosFileAttributes a = view.readAttributes();
                    return new Attributes(a.isReadOnly(), a.isHidden(), a.isSystem(), a.isArchive());
                } catch (IOException | UnsupportedOperationException e) {
                    LOG.fine("No DOS attributes for " + file + ": " + e);
                }
            }
            // Fallback: read-only means the file exists but its owner may not write it. Hidden
            // comes from File.isHidden, which on Unix means a name starting with a dot. System and
            // archive are always false here.
            return new Attributes(file.exists() && !isOwnerWritable(file), file.isHidden(), false, false);
        }

        private static boolean isOwnerWritable(@Nonnull File file) {
            try {
                // A file system without POSIX permissions throws UnsupportedOperationException,
                // and File.canWrite answers instead.
                return Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OWNER_WRITE);
            } catch (IOException | UnsupportedOperationException e) {
                return file.canWrite();
            }
        }

        /**
         * @return the letters of the attributes the file has, "" for a missing file
         */
        @Nonnull
        public static String toString(@Nonnull File file) {
            // A missing file gives "" instead of flags read from nothing.
            return file.exists() ? read(file).toString() : "";
        }

        /**
         * Sets the attributes of the file.
         */
        public static void update(@Nonnull File file, @Nonnull Attributes attributes) {
            // The view is chosen as in read, so both directions use the same source.
            DosFileAttributeView view = OSUtil.isWindows() ? Files.getFileAttributeView(file.toPath(), DosFileAttributeView.class) : null;
            if (view != null) {
                try {
                    view.setHidden(attributes.mHidden);
                    view.setSystem(attributes.mSystem);
                    view.setArchive(attributes.mArchive);
                    // Read-only is set last among the DOS flags. If a setter fails, the flags
                    // already set stay and the fallback below still runs.
                    view.setReadOnly(attributes.mReadOnly);
                    return;
                } catch (IOException | UnsupportedOperationException e) {
                    LOG.fine("No DOS attributes for " + file + ": " + e);
                }
            }
            // Fallback: only read-only is applied, as the owner's write permission through
            // File.setWritable; hidden, system and archive are dropped. A failure is only logged.
            if (!file.setWritable(!attributes.mReadOnly)) {
                LOG.warning("Cannot set 'Readonly' to " + attributes.mReadOnly + " on " + file);
            }
        }

        @Override
        public String toString() {
            // The letters always come in the order R, H, S, A, and the result can be passed back
            // to create.
            return (mReadOnly ? "R" : "") + (mHidden ? "H" : "") + (mSystem ? "S" : "") + (mArchive ? "A" : "");
        }
    }

    //LOCK **************************************************************************************************************

    /**
     * A lock on a whole file, held until {@link #release()}. Waits until the lock is available.
     */
    public static final class Lock {
        /**
         * The open file keeps the channel alive; closing it also ends the lock.
         */
        private final RandomAccessFile mFile;
        private final FileLock mLock;

        /**
         * @param exclusive true for an exclusive lock, false for a shared one
         */
        public Lock(@Nonnull File file, boolean exclusive) {
            try {
                // Mode "rw" creates the file when missing and gives the channel read and write
                // access, which shared and exclusive locks need respectively.
                mFile = new RandomAccessFile(file, "rw");
            } catch (IOException e) {
                throw ExceptionUtil.toUnchecked(e, file);
            }
            try {
                // The region from 0 to Long.MAX_VALUE covers the whole file, even if it grows
                // later, and the call blocks until the lock is granted. An overlapping lock
                // already held in this JVM raises OverlappingFileLockException, caught below as a
                // RuntimeException.
                mLock = mFile.getChannel().lock(0L, Long.MAX_VALUE, !exclusive);
            } catch (IOException | RuntimeException e) {
                // The file is closed before rethrowing, so a failed lock leaves no open handle.
                StreamUtil.close(mFile);
                throw ExceptionUtil.toUnchecked(e, file);
            }
        }

        /**
         * Releases the lock and closes the file; failures are only logged.
         */
        public void release() {
            try {
                // The finally block closes the file even when releasing fails; after release this
                // Lock is of no further use.
                mLock.release();
            } catch (IOException e) {
                LOG.log(Level.WARNING, "release", e);
            } finally {
                StreamUtil.close(mFile);
            }
        }
    }
}
