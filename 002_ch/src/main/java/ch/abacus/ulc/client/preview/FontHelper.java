package ch.abacus.ulc.client.preview;

import ch.abacus.java.OSUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.StringTokenizer;

/**
 * Reports platform font directories to a callback. Each directory is passed whether or not it
 * exists.
 */
public class FontHelper
{

    private FontRegistrationInterface registrationService;


    public FontHelper(FontRegistrationInterface registrationService)
    {
        this.registrationService = registrationService;
    }


    /**
     * Reports the directory before its children. On macOS subdirectories are walked recursively,
     * skipping any named "Fonts Disabled" in any case. listFiles returns null for a missing or
     * unreadable directory, which ends the walk there.
     */
    private void registerFontPath(File path)
    {
        registrationService.registerFontPath(path);

        if (OSUtil.isMac())
        {
            File[] subFolders = path.listFiles(new FileFilter()
            {
                @Override
                public boolean accept(File pathname)
                {
                    return pathname.isDirectory() && !"Fonts Disabled".equalsIgnoreCase(pathname.getName());
                }
            });

            if (subFolders != null)
            {
                for (File subFolder : subFolders)
                {
                    registerFontPath(subFolder);
                }
            }
        }

    }


    /**
     * Create a file name by any number of path tokens, first token should start with a file separator if it is an absolute path. The parts of the path
     * tokens do not need any separators
     *
     * @param firstFile path start
     * @param files     may be empty
     *
     * @return the combined file, whether it exists or not
     */
    private static final File createFullFilePath(String firstFile, String... files)
    {
        File result = new File(firstFile);
        for (String file : files)
        {
            result = new File(result, file);
        }
        return result;
    }


    public final void registerNativeFontFiles()
    {
        String jrepath = System.getProperty("java.home");

        if (OSUtil.isMac())
        {
            String userhome = System.getProperty("user.home");
            registerFontPath(createFullFilePath(userhome, "Library", "Fonts"));
            // A leading slash on the child is joined without doubling, so this resolves to
            // /Library/Fonts.
            registerFontPath(createFullFilePath("/Library", "/Fonts"));
            registerFontPath(createFullFilePath("/Network", "Library", "Fonts"));
            registerFontPath(createFullFilePath("/System", "Library", "Fonts"));
        }
        else if (OSUtil.isWindows())
        {
            registerWindowsFontPath();
        }
        else
        {
            // some possible font paths in a Linux system 1) /usr/X11R6/lib/X11/fonts + subfolders 2) /usr/share/fonts + subfolders including 3) /usr/share/fonts/type1 4) /usr/share/fonts/truetype
            registerFontPath(createFullFilePath("/usr", "X11R6", "lib", "X11", "fonts"));
            registerFontPath(createFullFilePath("/usr", "share", "fonts"));
            registerFontPath(createFullFilePath("/usr", "share", "fonts", "type1"));
            registerFontPath(createFullFilePath("/usr", "share", "fonts", "truetype"));
        }

        // The JRE font directory is registered last on every platform.
        registerFontPath(createFullFilePath(jrepath, "lib", "fonts"));
    }


    private boolean startsWithIgnoreCase(String token, String what)
    {
        return token.toLowerCase().startsWith(what.toLowerCase());
    }


    private boolean endsWithIgnoreCase(String token, String what)
    {
        return token.toLowerCase().endsWith(what.toLowerCase());
    }


    /**
     * Takes the first java.library.path entry ending in System32 (any case) and swaps that last
     * segment for Fonts. For example, "C:\Windows\System32" becomes "C:\Windows\Fonts". If no
     * entry matches, nothing is registered.
     */
    private void registerWindowsFontPath()
    {
        String fontPath = null;
        String windirs = System.getProperty("java.library.path");
        String fs = System.getProperty("file.separator");

        // the Fonts folder is a sibling of the System32 folder in the library path
        if (windirs != null)
        {
            StringTokenizer strtok = new StringTokenizer(windirs, System.getProperty("path.separator"));
            while (strtok.hasMoreTokens())
            {
                String token = strtok.nextToken();
                if (endsWithIgnoreCase(token, "System32"))
                {
                    int lastBackslash = token.lastIndexOf(fs);
                    fontPath = token.substring(0, lastBackslash) + fs + "Fonts";
                    break;
                }
            }
        }

        if (fontPath != null)
        {
            File file = new File(fontPath);
            registerFontPath(file);
        }
    }

    public interface FontRegistrationInterface
    {
        public void registerFontPath(File path);
    }

}
