/*
 * Static helpers used by the browser's download and file-open callbacks and its setup code. They
 * delete a directory's contents recursively, map a Java Locale to a JxBrowser Language, remember
 * the last file-chooser directory in user preferences, install extension filters on a chooser, and
 * run a task on the Swing event dispatch thread. loadCurrentDirectory and storeCurrentDirectory
 * share one preferences key, so a directory stored after one dialog is offered by the next.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.nls.ClientNls;

import com.teamdev.jxbrowser.engine.Language;

import java.awt.EventQueue;
import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

final class BrowserUtil {

    private BrowserUtil() {
        // hide constructor
    }


    /**
     * Removes everything below path but keeps path itself; if path is not a directory or cannot be
     * listed, listFiles returns null and nothing happens.
     */
    static void deleteContent(@Nonnull File path) {
        File[] files = path.listFiles();
        if (files != null) {
            deleteRecursive(files);
        }
    }

    /**
     * Each directory is emptied before its own delete call, because File.delete does not remove a
     * non-empty directory; the boolean results of delete are not checked.
     */
    private static void deleteRecursive(@Nullable File... files) {
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file != null && file.exists()) {
                if (file.isDirectory()) {
                    deleteRecursive(file.listFiles());
                }
                file.delete();
            }
        }
    }

    @Nonnull
    static Language asLanguage(@Nonnull Locale lang) {
        // Exact tags are matched first, then language prefixes, then Language names. Example:
        // "de-CH" matches no case and returns GERMAN through the "de-" prefix; "en-NZ" becomes
        // ENGLISH_US; "fr" has no hyphen, so it falls through to getLanguage, and GERMAN is
        // returned if no name matches.
        String tag = lang.toLanguageTag(); // de-CH, en, pt, pt-BR
        switch (tag) {
            case "en-GB":
                return Language.ENGLISH_UK;
            case "en-AU":
            case "en": return Language.ENGLISH_US;

            case "es": return Language.SPANISH_SPAIN;
            case "es-US": return Language.SPANISH_LATIN_AMERICA;

            case "pt": return Language.PORTUGUESE_PORTUGAL;
            case "pt-BR": return Language.PORTUGUESE_BRAZIL;

            case "zh-CN":
            case "zh": return Language.CHINESE;
            case "zh-TW": return Language.CHINESE_TAIWAN;

            default:
                if (tag.startsWith("de-")) {
                    return Language.GERMAN;
                }
                if (tag.startsWith("fr-")) {
                    return Language.FRENCH;
                }
                if (tag.startsWith("en-")) {
                    return Language.ENGLISH_US;
                }
                if (tag.startsWith("es-")) {
                    return Language.SPANISH_SPAIN;
                }
                if (tag.startsWith("pt-")) {
                    return Language.PORTUGUESE_PORTUGAL;
                }
                Language ret = getLanguage(tag);
                if (ret == null) {
                    ret = Language.GERMAN;
                }
                return ret;
        }
    }

    @Nullable
    private static Language getLanguage(@Nonnull String tag) {
        // Compares each constant's toString, ignoring case, against the whole tag; the first match
        // wins.
        for (Language lang : Language.values()) {
            if (StringUtil.equalsIgnoreCase(lang.toString(), tag)) {
                return lang;
            }
        }
        return null;
    }


    //
    // File Chooser helper
    //

    static void loadCurrentDirectory(@Nonnull JFileChooser fileChooser) {
        // Returns without changes when nothing was stored or the stored path is no longer a
        // directory, leaving the chooser's default directory.
        String lastPathString = Preferences.userRoot().get("AbaJxBrowerPath", null);
        if (StringUtil.isEmpty(lastPathString)) {
            return;
        }

        File lastPath = new File(lastPathString);
        if (!lastPath.isDirectory()) {
            return;
        }

        fileChooser.setCurrentDirectory(lastPath);
    }

    static void storeCurrentDirectory(@Nonnull JFileChooser fileChooser) {
        File currentDir = fileChooser.getCurrentDirectory();
        if (currentDir == null) {
            return;
        }
        // Written under the same key that loadCurrentDirectory reads.
        Preferences.userRoot().put("AbaJxBrowerPath", currentDir.getPath());
    }

    static void setupExtensionFilters(@Nonnull JFileChooser fileChooser, String filterDescription,
            @Nonnull List<String> extensions) {
        // With no extensions the chooser keeps its default filters, including the standard
        // accept-all filter.
        if (extensions.isEmpty()) {
            return;
        }

        FileNameExtensionFilter filter = new FileNameExtensionFilter(filterDescription, extensions.toArray(ArrayUtil.EMPTY_STRING_ARRAY));
        fileChooser.addChoosableFileFilter(filter);
        fileChooser.setFileFilter(filter);
        // The built-in accept-all filter is turned off and replaced below by one with a translated
        // description; it is added after the extension filter, so the extension filter stays
        // selected.
        fileChooser.setAcceptAllFileFilterUsed(false);

        FileFilter acceptAllFilter = new FileFilter() {
            @Override
            public boolean accept(File f) {
                return true;
            }

            @Override
            public String getDescription() {
                return ClientNls.getTranslatedText("ALL_FILES");
            }
        };
        fileChooser.addChoosableFileFilter(acceptAllFilter);
    }

    static void awt(@Nonnull Runnable runnable) {
        // On the event dispatch thread the task runs at once and synchronously; from any other
        // thread it is queued and this method returns before it runs.
        if (EventQueue.isDispatchThread()) {
            runnable.run();
            return;
        }
        EventQueue.invokeLater(runnable);
    }

}
