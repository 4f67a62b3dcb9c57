/*
 * Collects font directories from the TTfontDirs system property and the platform's native
 * locations, passes them to JPedal's FontMappings, and registers font aliases built from the fonts
 * installed in the local graphics environment. registerFontMapping is the entry point. On its
 * first run it fills the shared path list, configures the decoder once and installs FontMatcher as
 * the decoder helper. On every run it re-applies the replacements and the alias table.
 * FontMatcher.setFont resolves a PDF font name to a Java font by family name, by PostScript name,
 * or by a name-plus-style lookup in fontMap, and all lazily built static state is guarded by one
 * mutex.
 */
package ch.abacus.ulc.client.preview;

import ch.abacus.java.OSUtil;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jpedal.PdfDecoderInt;
import org.jpedal.color.PdfPaint;
import org.jpedal.constants.JPedalSettings;
import org.jpedal.exception.PdfException;
import org.jpedal.exception.PdfFontException;
import org.jpedal.external.JPedalHelper;
import org.jpedal.fonts.FontMappings;
import org.jpedal.fonts.PdfFont;
import org.jpedal.fonts.glyph.PdfJavaGlyphs;
import org.jpedal.parser.DecoderOptions;

/**
 * Registers font directories and font substitutions for the JPedal decoder.
 */
public class AdobeFontMapper
{
    /**
     * Single lock for the lazy setup in initializeFontPaths, registerFonts and getFontMap;
     * registerFonts takes it again while initializeFontPaths already holds it, which Java's
     * reentrant monitors allow.
     */
    private static final Object mutex = new Object();

    /**
     * Null until registerFonts first runs; afterwards it holds the TTfontDirs entries followed by
     * the native directories, and later calls return it as is.
     */
    private static ArrayList<String> fontPaths;
    /**
     * Maps each installed font's full name, and the same name with spaces removed, to a
     * one-element array holding its PostScript name; built together with psMap by getFontMap.
     */
    private static HashMap<String, String[]> fontMap;
    /**
     * Maps each installed font's PostScript name, with and without spaces, to the Font itself;
     * FontMatcher.setFont reads it directly, so getFontMap must have run first, which
     * registerFontMapping ensures through mapAdobeFonts.
     */
    private static HashMap<String, Font> psMap;


    /**
     * Set once the decoder parameters and font directories have been pushed to JPedal, so that
     * part of initializeFontPaths runs only once.
     */
    private final static AtomicBoolean pdfFontsInitialized = new AtomicBoolean(false);

    /**
     * Set at the end of registerFonts; registerFontMapping checks it to decide whether path setup
     * and helper installation are still pending.
     */
    private static final AtomicBoolean hasFontsRegistered = new AtomicBoolean(false);

    // enables the font matching of FontMatcher
    public static final AtomicBoolean useAbacusFontPatcher = new AtomicBoolean(true);

    /**
     * Every call makes sure the paths exist and, given a decoder, sets Arial as default display
     * font; only the first call past the pdfFontsInitialized check also configures large-font
     * caching and hands the collected directories to FontMappings.setFontDirs.
     */
    private static void initializeFontPaths(PdfDecoderInt decoder)
    {
        synchronized (mutex)
        {
            registerFonts();

            if (decoder != null)
            {
                try
                {
                    FontMappings.setDefaultDisplayFont("Arial");
                }
                catch (PdfFontException e)
                {
                    // ignore
                }
            }

            if (pdfFontsInitialized.get())
            {
                return;
            }


            // tell decoder to cache large fonts
            try
            {
                Map map = new HashMap();
                map.put(JPedalSettings.CACHE_LARGE_FONTS, (65536));
                if (decoder != null)
                {
                    // Applied only to the decoder passed on the first initialising call; a null
                    // decoder skips it but the font directories below are still set.
                    decoder.modifyNonstaticJPedalParameters(map);
                }
            }
            catch (PdfException e1)
            {
                //ignore
            }


            FontMappings.setFontDirs(fontPaths.toArray(new String[fontPaths.size()]));
            pdfFontsInitialized.set(true);
        }
    }

    /**
     * Collects the font directories from the system property "TTfontDirs" and the native font directories.
     */
    private static ArrayList<String> registerFonts()
    {
        synchronized (mutex)
        {
            // Later calls reuse the list, so the property and native directories are read only
            // once.
            if (fontPaths != null)
            {
                return fontPaths;
            }

            fontPaths = new ArrayList<String>();
            String ttfFontPath = System.getProperty("TTfontDirs");
            ttfFontPath = ttfFontPath == null ? "" : ttfFontPath;

            // Entries are comma separated, e.g. "C:\f1,D:\f2" adds "C:\f1" and "D:\f2"; they come
            // before the native directories added below.
            String[] fonts = ttfFontPath.split(",");
            for (int i = 0; i < fonts.length; i++)
            {
                fontPaths.add(fonts[i]);
            }

            final ArrayList<String> paths = fontPaths;
            // FontHelper calls back for each directory it registers, including macOS subfolders
            // other than "Fonts Disabled", and each one is appended as an absolute path.
            new FontHelper(new FontHelper.FontRegistrationInterface()
            {
                @Override
                public void registerFontPath(File path)
                {
                    paths.add(path.getAbsolutePath());
                }
            }).registerNativeFontFiles();

            hasFontsRegistered.set(true);
            return fontPaths;
        }
    }

    private static void readSubstituteFonts(PdfDecoderInt decoder, File file)
    {
        registerFontMap(decoder);
    }

    private static void mapAdobeFonts(PdfDecoderInt decoder)
    {
        //map AdobeFonts
        FontMappings.setFontReplacements();

        // map additional fonts
        setDefaultSubstituteFonts(decoder);
    }


    /**
     * Sets substitution mode 2 on every call and performs the one-time path setup and helper
     * installation while hasFontsRegistered is false. It then always re-applies replacements and
     * the alias table, and finally adds a fixed alias list for arial-boldMT.
     */
    public static void registerFontMapping(PdfDecoderInt decoder)
    {
        // set the font substitution mode
        FontMappings.setFontSubstitutionMode(2);

        //load in the paths to the font directories
        if (!hasFontsRegistered.get())
        {
            // initializeFontPaths reaches registerFonts, which sets hasFontsRegistered, so this
            // block runs once; Helper is a static field, so FontMatcher then serves every decoder.
            initializeFontPaths(decoder);

            //add our special font substitution mode
            DecoderOptions.Helper = FontMatcher;


        }
        // Also builds fontMap and psMap via setDefaultSubstituteFonts, which FontMatcher.setFont
        // depends on.
        mapAdobeFonts(decoder);

        // free up unused memory
        System.gc();

        // Registered after mapAdobeFonts, so these aliases for this name are set last on each
        // call.
        FontMappings.setSubstitutedFontAliases("arial-boldMT", new String[]{"arial-boldmt,bold", "arial-boldmt", "Helvetica-Bold", "Arial,bold"});
    }


    /**
     * returns fonts mapped by postscript name variation
     */
    public final static JPedalHelper FontMatcher = new JPedalHelper()
    {

        @Override
        public void setPaint(Graphics2D g2, PdfPaint textFillCol, int pageNumber, boolean isPrinting)
        {
            g2.setPaint(textFillCol);
        }


        @Override
        public BufferedImage processImage(BufferedImage image, int pageNumber, boolean isPrinting)
        {
            return image;
        }


        // Derives an AWT style from substrings of the name, ignoring case: "Arial,BoldItalic"
        // gives BOLD|ITALIC, i.e. 3, while "Arial-Oblique" gives ITALIC.
        private int getWeightFromPostscriptName(String name)
        {
            int style = 0;
            name = name.toLowerCase();
            if (name.contains("bold"))
            {
                style |= Font.BOLD;
            }
            if (name.contains("italic") || name.contains("oblique"))
            {
                style |= Font.ITALIC;
            }
            return style;
        }

        // Inverse of getWeightFromPostscriptName, producing the suffix setFont appends to a base
        // name; unknown values give the empty suffix, as PLAIN does.
        private String getNameFromWeight(int weight)
        {
            switch (weight)
            {
                case Font.PLAIN:

                    return "";
                case Font.BOLD:

                    return "Bold";
                case Font.ITALIC:

                    return "Italic";
                case Font.BOLD + Font.ITALIC:

                    return "BoldItalic";
                default:
                    return "";
            }

        }

        // Scales the font already held by the PDF font's glyph data to the requested size, instead
        // of looking a font up by name.
        @Override
        public Font getJavaFontX(PdfFont pdfFont, int fontSize)
        {
            Font javaFont = null;
            javaFont = pdfFont.getGlyphData().getUnscaledFont().deriveFont((float) fontSize);

            return javaFont;
        }


        // Tries these in order: an installed family equal to fontName ignoring case (plain style),
        // an exact psMap key, a psMap key equal ignoring case, and finally the fontMap entry for
        // the part before a comma plus a style suffix, whose PostScript name is resolved by a
        // recursive call. Returns null when the patcher flag is off or nothing matches.
        @Override
        public Font setFont(PdfJavaGlyphs currentGlyph, String fontName, int size)
        {
            if (useAbacusFontPatcher.get())
            {
                // FIRST: Check for exact matches
                String[] fontFamilies = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
                for (String fontFamily : fontFamilies)
                {
                    if (fontName.equalsIgnoreCase(fontFamily))
                    {
                        return new Font(fontFamily, Font.PLAIN, size);
                    }
                }


                Font postscriptMatch = psMap.get(fontName);
                if (postscriptMatch != null)
                {
                    // The style comes from the requested name, so "Arial-BoldMT" found here is
                    // derived bold at the given size.
                    return postscriptMatch.deriveFont(getWeightFromPostscriptName(fontName), size);

                }
                else
                {
                    for (Map.Entry<String, Font> entry : psMap.entrySet())
                    {
                        String psFontName = entry.getKey();
                        Font psFont = entry.getValue();

                        if (fontName.equalsIgnoreCase(psFontName))
                        {
                            return psFont.deriveFont(getWeightFromPostscriptName(psFontName), size);
                        }
                    }


                    // Example: "Arial,Bold" gives base "Arial" and suffix "Bold", so the key
                    // looked up is "ArialBold"; a name without a comma is looked up unchanged.
                    int index = fontName.indexOf(",");
                    String originalFontName = fontName; // unchanged
                    String nameWeight = ""; // default
                    if (index != -1)
                    {
                        originalFontName = fontName.substring(0, index);
                        int weight = getWeightFromPostscriptName(fontName);
                        nameWeight = getNameFromWeight(weight);
                    }

                    String[] fontMapPS = getFontMap().get(originalFontName + nameWeight);
                    if (fontMapPS != null && fontMapPS.length > 0)
                    {
                        // The mapped value is a PostScript name that is also a psMap key, so the
                        // nested call returns at the family check or the exact psMap lookup and
                        // does not recurse again.
                        return setFont(currentGlyph, fontMapPS[0], size);
                    }

                }

            }

            return null;
        }
    };

    /**
     * returns fonts mapped by postscript name variation
     */

    private static HashMap<String, String[]> getFontMap()
    {
        // Built once under the mutex from every installed font; when two fonts share a key, the
        // later one in getAllFonts order wins in both maps.
        synchronized (mutex)
        {
            if (fontMap == null)
            {
                fontMap = new HashMap<String, String[]>();
                psMap = new HashMap<String, Font>();
                Font fonts[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
                for (Font font : fonts)
                {
                    String psName = font.getPSName();

                    fontMap.put(font.getFontName(), new String[]{psName});
                    // The space-free variant lets a full name such as "Arial Bold" also be found
                    // as "ArialBold".
                    fontMap.put(font.getFontName().replace(" ", ""), new String[]{psName});
                    psMap.put(psName, font);
                    psMap.put(psName.replace(" ", ""), font);
                }
            }

            return fontMap;
        }
    }

    /**
     * Passes every fontMap entry, a full name with its PostScript name, to
     * FontMappings.setSubstitutedFontAliases, building the maps first if needed; on macOS two
     * fixed aliases follow.
     */
    private static void registerFontMap(PdfDecoderInt decoder)
    {
        for (Iterator<Map.Entry<String, String[]>> i = getFontMap().entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry<String, String[]> entry = i.next();

            FontMappings.setSubstitutedFontAliases(entry.getKey(), entry.getValue());
        }

        //HARDCODED MAPPINGS FOR MAC

        if (OSUtil.isMac())
        {
            FontMappings.setSubstitutedFontAliases("CourierNewPSMT", new String[]{"CourierNew", "Courier", "CourierStd"});
            FontMappings.setSubstitutedFontAliases("TimesNewRomanPS-BoldMT", new String[]{"Times New Roman Bold"});
        }
    }


    private static void setDefaultSubstituteFonts(PdfDecoderInt decoder)
    {
        getFontMap();

        registerFontMap(decoder);
    }


    /**
     * Mutable holder for the parts of a file name or URL; extract fills it and toExternalForm
     * joins the parts back together.
     */
    public static class FileNameInformation
    {
        /**
         * Two backslash characters: the prefix that marks a server path in internalExtract and
         * starts the server form in toExternalForm.
         */
        private static final String SHARE = "\\\\";
        /**
         * The NUL character marks that no drive letter was found.
         */
        private static final char NODRIVE = '\0';


        /**
         * drive letter, NODRIVE if there is none
         */
        public char drive = NODRIVE;

        /**
         * if not empty the file is on a server
         */
        public String server = "";

        /**
         * share name if the file is on a server
         */
        public String share = "";
        /**
         * Directory part without a leading separator and without the file name, e.g. "dir\sub" for
         * "C:\dir\sub\a.txt" on Windows.
         */
        public String path = "";
        public String fileName = "";
        public String extension = "";
        public String protocol = "";

        /**
         * Set to false when the input starts with the server prefix or is a URL whose protocol is
         * not file.
         */
        public boolean local = true;

        public boolean isDFFile = false;

        public FileNameInformation()
        {
        }

        /**
         * @return a file name which looks like "drive:\path\fileName.extension" when a drive is given. If both drive and server are empty the
         *         path is returned without a drive. If a server is given, the file name looks like "\\server\share\somePath\fileName.extension"
         *         starting with two backslashes. With a protocol other than "file", the protocol is prefixed and backslashes become slashes.
         */
        public String toExternalForm()
        {
            // With a backslash separator, drive 'C', path "dir", fileName "a" and extension "txt"
            // give "C:\dir\a.txt"; server "srv" and share "sh" instead give "\\srv\sh\dir\a.txt".
            String result = (path.length() > 0 ? path + File.separator : "") + fileName + (extension.length() > 0 ? "." + extension : "");
            String temp = (protocol.length() == 0 || "file".equals(protocol)) ? "" : protocol + ":";
            if (server.length() == 0)
            {
                if (drive == NODRIVE)
                {
                    result = temp + result;
                }
                else
                {
                    result = temp + drive + ":" + File.separatorChar + result;
                }
            }
            else
            {
                result = (temp + SHARE + server + File.separator + share + File.separator + result);
            }

            if (temp.length() > 0)
            {
                return result.replace('\\', '/');
            }

            return result;
        }


        /**
         * clear all elements (zero)
         */
        public void clear()
        {
            drive = NODRIVE;
            server = "";
            protocol = "";
            share = "";
            path = "";
            fileName = "";
            extension = "";
            local = true;
        }


        public void extract(URL url)
        {
            clear();
            protocol = url.getProtocol();
            if ("file".equals(protocol))
            {
                // The text after "file:" is parsed like a local name: "file:/C:/dir/a.txt" becomes
                // "\C:\dir\a.txt" on Windows, whose colon yields drive 'C'.
                internalExtract(url.toExternalForm().substring(protocol.length() + 1).replace('/', File.separatorChar));
            }
            else
            {
                // Other protocols take the host as server and split the URL path directly; share
                // stays empty.
                server = url.getHost();
                path = url.getPath();
                path = path.replace('/', File.separatorChar);
                extractFileNamePath(path);
                local = false;
            }
        }



        public void extract(String in)
        {
            clear();
            internalExtract(in);
        }

        /**
         * Without a colon, a leading "\\" makes the first two tokens server and share. With a
         * colon, the character before the first colon is the drive, and everything up to the first
         * separator after it is dropped. A drive without a separator after it returns with path,
         * name and extension empty.
         */
        private void internalExtract(String in)
        {
            StringTokenizer st;
            int iPos = in.indexOf((int) ':');
            if (iPos == -1)
            {
                st = new StringTokenizer(in, File.separator);
                // Example: "\\srv\sh\dir\a.txt" sets server "srv" and share "sh", and the
                // remaining tokens form the path; without the prefix every token goes into the
                // path.
                if (in.startsWith(SHARE))
                {
                    local = false;
                    server = st.nextToken();
                    if (st.hasMoreTokens())
                    {
                        share = st.nextToken();
                    }
                }
            }
            else
            {
                // In "C:\dir\a.txt" the drive is 'C' and the text after the next separator,
                // "dir\a.txt", is tokenised below.
                drive = in.charAt(iPos - 1);

                iPos = in.indexOf(File.separator, iPos);
                if (iPos == -1)
                {
                    return;
                }

                in = in.substring(iPos + 1);
                st = new StringTokenizer(in, File.separator);
            }

            // Rebuilds the path with a separator before each token, so repeated separators
            // collapse and the result starts with one separator, which extractFileNamePath strips.
            while (st.hasMoreTokens())
            {
                path += File.separator + st.nextToken();
            }

            extractFileNamePath(path);
        }

        /**
         * Splits at the last separator: "\dir\a.b.txt" gives path "dir", fileName "a.b" and
         * extension "txt"; with no separator the whole text stays in path and fileName is not set.
         */
        private void extractFileNamePath(String thepath)
        {
            path = thepath;
            int iPos = path.lastIndexOf(File.separator);
            if (iPos != -1)
            {
                fileName = path.substring(iPos + 1);
                path = path.substring(0, iPos);
                iPos = fileName.lastIndexOf(".");
                if (iPos != -1)
                {
                    extension = fileName.substring(iPos + 1);
                    fileName = fileName.substring(0, iPos);
                }
            }
            if (path.startsWith(File.separator))
            {
                path = path.substring(1);
            }

            // Both separator styles are checked so the flag is computed the same whatever
            // File.separator is.
            isDFFile = path.toLowerCase().contains("abac\\df") || path.toLowerCase().contains("abac/df");
        }

    }
}
