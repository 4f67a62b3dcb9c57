/*
 * Holds a registry of icon identifiers, each with a short number, a size and a file name. A static
 * block instantiates every size's index class so their icons are built, and each constructor call
 * files the new icon in three static maps: by number, by lower-case "package/name" and by size.
 * Lookups read those maps, and resource helpers turn an icon into a class-relative URL or
 * ImageIcon. A second pair of maps linking icons to movie ids is built lazily, by reflection over
 * the index classes' fields. An optional setting swaps some .gif names for fixed .png names as
 * icons are built.
 */
package ch.abacus.icons;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.IDEUtil;
import ch.abacus.java.New;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.StringCache;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.Reviewed;

import java.awt.Image;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Die IconID enthält nur die Information der Grösse und der Identifikation des Icons.
 * Ausserdem wird eine Nummer verwendet, um das Bild wenn nötig ohne Strings zu suchen.
 * Das Bild sollte natürlich irgendwo mit dem InputStream lesbar sein.
 */
@Reviewed("CR-ATK-182")
@Immutable
public final class IconID implements Serializable {

    private static final Logger LOG = Logger.getLogger(IconID.class.getSimpleName());
    /**
     * Declared after LOG because isGifFix may log. Declared before the static block because
     * checkName reads it while the index classes build their icons.
     */
    private static final boolean FIX_GIF = isGifFix();

    /**
     * Each constant names a resource folder, a width and height (-1 when there is no fixed size),
     * an optional index class holding its icons and an optional movie-id prefix.
     */
    public enum Size implements Serializable {

        Sixteen("16x16", 16, 16, Icons.class, null),
        Twenty("20x20", 20, 20, IconsTwenty.class, "Twenty"),
        TwentyFour("24x24", 24, 24, IconsTwentyFour.class, "TwentyFour"),
        Thirty("30x30", 30, 30, null, "Thirty"),
        ThirtyTwo("32x32", 32, 32, IconsThirtyTwo.class, "ThirtyTwo"),
        ThirtySix("36x36", 36, 36, null, "ThirtySix"),
        Forty("40x40", 40, 40, null, "Forty"),
        FortyEight("48x48", 48, 48, IconsFortyEight.class, "FortyEight"),
        SixtyFour("64x64", 64, 64, null, "SixtyFour"),
        SeventyTwo("72x72", 72, 72, null, "SeventyTwo"),
        FiveByThree("5x3", 5, 3, IconsFiveByThree.class, "FiveByThree"), /*5x3 is not a resolution variant*/
        Other("other", -1, -1, IconsOther.class, "Other"),
        Country("country", -1, -1, IconsCountry.class, "Country"),
        FawPro("fawpro", -1, -1, IconsFawPro.class, "FawPro");

        /**
         * Filled lazily by fromPackageName on its first call, when the map is still empty.
         */
        private static final Map<String, Size> MAP_SIZES = New.hashMap(8);
        /**
         * Every size that returns this shared array from getResolutionVariants.
         */
        private static final Size[] RESOLUTION_VARIANTS = new Size[]{
                Sixteen,
                TwentyFour,
                Thirty,
                ThirtyTwo,
                ThirtySix,
                Forty,
                FortyEight,
                SixtyFour,
                SeventyTwo,
        };

        private final String m_PackageName;
        private final Class<?> m_Index;
        private final String m_MovieId;
        private final int m_Width;
        private final int m_Height;

        Size(@Nonnull final String _Name, final int _Width, final int _Height, @Nullable final Class<?> _Index, @Nullable final String _MovieId) {
            m_PackageName = _Name;
            m_Index = _Index;
            m_MovieId = _MovieId;
            m_Width = _Width;
            m_Height = _Height;
        }

        @Nonnull
        public String getPackageName() {
            return m_PackageName;
        }

        @Nullable
        public Class<?> getIndex() {
            return m_Index;
        }

        /** Absoluter Icon-Size. */
        public int getWidth() {
            return m_Width;
        }

        /** Absoluter Icon-Size. */
        public int getHeight() {
            return m_Height;
        }

        /**
         * Sixteen through SeventyTwo, Twenty excepted, return the same shared array. Every other
         * size returns a new one-element array holding only itself.
         */
        public Size[] getResolutionVariants() {
            switch (this) {
                case Sixteen:
                case TwentyFour:
                case Thirty:
                case ThirtyTwo:
                case ThirtySix:
                case Forty:
                case FortyEight:
                case SixtyFour:
                case SeventyTwo:
                    return RESOLUTION_VARIANTS;
            }
            return new Size[]{this};
        }

        /**
         * True only for the five sizes listed in the switch.
         */
        public boolean hasResolutionVariants() {
            switch (this) {
                case Sixteen:
                case TwentyFour:
                case ThirtyTwo:
                case FortyEight:
                case SixtyFour:
                    return true;
            }
            return false;
        }

        /**
         * Maps a folder name such as "32x32" to ThirtyTwo. An unknown name or null gives null.
         */
        public static Size fromPackageName(final String _PackageName) {
            if (MAP_SIZES.size() == 0) {
                for (final Size size : values()) {
                    MAP_SIZES.put(size.getPackageName(), size);
                }
            }
            return MAP_SIZES.get(_PackageName);
        }

    }

    private final String m_Name;
    private final Size m_Size;
    private final short m_ID;

    /**
     * The three maps must be declared before the static block, because the IconID constructor
     * writes to them while that block runs.
     */
    private static final Map<Short, IconID> MAP_ID = New.hashMap(1479);
    private static final Map<String, IconID> MAP_NAME = New.hashMap(1479);
    private static final Map<Size, List<IconID>> MAP_BY_SIZE = New.hashMap(8);
    /* reverse map from IconID to ResourceIDString per demand */
    private static volatile Map<IconID, String> m_AbaMovieIndexByIconID;
    /**
     * Filled together with m_AbaMovieIndexByIconID inside createAbaMovieIndexIfNecessary.
     */
    private static volatile Map<String, IconID> m_AbaMovieIndexByMovieId;

    static {
        // Constructor must be called to ensure a fully filled IconID Map !
        // Creating Instances is not necessary for this !
        new Icons();
        new IconsFiveByThree();
        new IconsFortyEight();
        new IconsOther();
        new IconsThirtyTwo();
        new IconsTwenty();
        new IconsTwentyFour();
        new IconsCountry();
        new IconsFawPro();
    }

    /**
     * An icon built later with the same number replaces the earlier entry in MAP_ID. An icon with
     * the same lower-cased size and name replaces its MAP_NAME entry.
     */
    IconID(final short _ID, @Nonnull final Size _Size, @Nonnull final String _name) {
        m_ID = _ID;
        // checkName may replace the name, so the maps, getName and getRel all see the replaced
        // name.
        m_Name = checkName(_Size, StringCache.intern(_name));
        m_Size = _Size;
        MAP_ID.put(m_ID, this);
        if (m_Size != null) {
            // The key is lower-cased so fromName ignores case. For example, Sixteen with
            // "Save.png" is stored as "16x16/save.png".
            MAP_NAME.put((m_Size.getPackageName() + "/" + m_Name).toLowerCase(), this);
        }
        List<IconID> list = MAP_BY_SIZE.get(_Size);
        if (list == null) {
            list = New.arrayList();
            MAP_BY_SIZE.put(_Size, list);
        }
        list.add(this);
    }

    /**
     * Returns the live registry list, or null for a size with no constructed icons.
     */
    public static List<IconID> getAllIcons(final Size _Size) {
        return MAP_BY_SIZE.get(_Size);
    }

    public short getID() {
        return m_ID;
    }

    @Nonnull
    public String getName() {
        return m_Name;
    }

    public static IconID fromID(final Short _ID) {
        return MAP_ID.get(_ID);
    }

    /**
     * Builds the same lower-cased key as the constructor, so "Save.PNG" finds "save.png". A null
     * size or name gives null.
     */
    public static IconID fromName(final Size _Size, final String _Name) {
        if ((_Size != null) && (_Name != null)) {
            final String name = (_Size.getPackageName() + "/" + _Name).toLowerCase();
            return MAP_NAME.get(name);
        }
        return null;
    }

    /**
     * The result depends only on the size. It is that size's "application.png" icon, or null if
     * none is registered.
     */
    public static IconID forApplication(final Size _Size, final String _Signature) {
        if (_Size == null) {
            return null;
        }

        return fromName(_Size, "application.png");
    }

    @Nonnull
    public Size getSize() {
        return m_Size;
    }

    @Override
    public String toString() {
        // Prints name, size constant and number, such as "save.png Sixteen 12".
        return m_Name + ' ' + (m_Size != null ? m_Size.name() : "null size") + ' ' + m_ID;
    }

    public String getRel() {
        // Gives the path below a resource package, such as "16x16/save.png".
        return getSize().getPackageName() + "/" + getName();
    }

    /**
     * Without an underscore, a few codes are mapped to other flag file names, for example "cs"
     * becomes "cz.png". With an underscore, the text after the first underscore is used, so
     * "de_CH" gives "ch.png". A null argument throws NullPointerException.
     */
    public static IconID fromLanguageID(String languageId) {
        final int i = languageId.indexOf('_');
        if (i == -1) {
            if ("ca".equals(languageId)) {
                languageId = "catalonia";
            } else if ("sl".equals(languageId)) {
                languageId = "si";
            } else if ("cs".equals(languageId)) {
                languageId = "cz";
            } else if ("rm".equals(languageId)) {
                languageId = "ch";
            }

            return fromName(Size.Country, languageId + ".png");
        } else {
            return fromName(Size.Country, languageId.substring(i + 1).toLowerCase() + ".png");
        }
    }

    /**
     * Looks up the same file name under the bigger size. It falls back to the given icon when
     * there is no match or the size is null, and a null icon stays null.
     */
    public static IconID getBigIconID(final IconID _RegularIcon, final Size _BigSize) {
        if (_RegularIcon != null) {
            final String name = _RegularIcon.getName();
            final IconID result = fromName(_BigSize, name);
            if (result != null) {
                return result;
            }
        }
        return _RegularIcon;
    }

    public static Icon getOriginalSizeIconByID(final IconID id) {
        return getOriginalSizeIconByID(null, id);
    }

    public static ImageIcon getOriginalSizeImageIconByID(final IconID id) {
        // Resolves "default/<rel>" relative to this class's package, without the null-URL check
        // and warning that getOriginalSizeIconByID does.
        return new ImageIcon(IconID.class.getResource("default/" + id.getRel()));
    }

    public static Image getOriginalSizeImageByID(final IconID id) {
        return getOriginalSizeImageIconByID(id).getImage();
    }

    public static URL getURL(String iconsPackage, final IconID id) {
        if (iconsPackage == null) {
            iconsPackage = "default";
        }
        // The relative path resolves under this class's package. For example,
        // "default/16x16/save.png" becomes ch/abacus/icons/default/16x16/save.png.
        return IconID.class.getResource(iconsPackage + "/" + id.getRel());
    }

    public static Icon getOriginalSizeIconByID(String iconsPackage, final IconID id) {
        final URL url = getURL(iconsPackage, id);
        if (url == null) {
            // A missing resource is logged and gives null rather than an exception.
            LOG.warning(iconsPackage + "/" + id.getRel() + " not found!");
            return null;
        }
        return new ImageIcon(url);
    }

    public static Icon getIconByPackage(String iconsPackage, final IconID id) {
        // Only the file name is appended, so the size folder is not part of the path here, though
        // the warning prints the full rel path.
        final URL url = IconID.class.getResource(iconsPackage + "/" + id.getName());
        if (url == null) {
            LOG.warning(iconsPackage + "/" + id.getRel() + " not found!");
            return null;
        }
        return new ImageIcon(url);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        final IconID iconID = (IconID)o;

        // All three fields must match, in line with hashCode, which mixes the same three.
        if ((m_ID != iconID.m_ID) || !m_Name.equals(iconID.m_Name) || (m_Size != iconID.m_Size)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = m_Name.hashCode();
        result = (31 * result) + m_Size.hashCode();
        result = (31 * result) + m_ID;
        return result;
    }

    /**
     * absolute reverse map from IconId to ResourceIdString
     */
    private synchronized static void createAbaMovieIndexIfNecessary() {
        if (m_AbaMovieIndexByIconID == null) {
            try {
                m_AbaMovieIndexByIconID = New.hashMap(1479);
                m_AbaMovieIndexByMovieId = New.hashMap(1479);
                for (final Size category : Size.values()) {
                    // Sizes without an index class, such as Thirty, add no entries.
                    if (category.m_Index != null) {
                        String indexPrefix = null == category.m_MovieId ? null : (category.m_MovieId + '.');
                        final Field[] icons = category.m_Index.getDeclaredFields();
                        for (final Field icon : icons) {
                            // get(null) reads a static field. Each declared field of an index
                            // class must be a static IconID, or the cast or access fails and the
                            // error is rethrown unchecked.
                            IconID iconId = (IconID)icon.get(null);
                            // For example, field SAVE in Twenty's index gives "Twenty.SAVE".
                            // Sixteen has no prefix, so its ids are bare field names.
                            String movieId = null == indexPrefix ? icon.getName() : (indexPrefix + icon.getName());
                            if (m_AbaMovieIndexByIconID.put(iconId, movieId) != null) {
                                // Two fields holding the same icon, or two equal movie ids, stop
                                // the build.
                                throw new IllegalStateException("Duplicate");
                            }
                            if (m_AbaMovieIndexByMovieId.put(movieId, iconId) != null) {
                                throw new IllegalStateException("Duplicate");
                            }
                        }
                    }
                }
            } catch (final Throwable e) {
                throw ExceptionUtil.toUnchecked(e);
            }
        }
    }

    /**
     * Converts an absolute AbaMovie id value back to the fitting IconID
     */
    @SuppressWarnings("unused")
    @Nullable
    @RestrictedTo("ch.abacus.ulc.client.uitest.**")
    public static IconID fromMovieId(@Nonnull final String _MovieId) {
        createAbaMovieIndexIfNecessary();
        // Returns null for an id with no matching field.
        return m_AbaMovieIndexByMovieId.get(_MovieId);
    }

    /**
     * Converts this IconID to its absolute AbaMovie id value
     */
    @SuppressWarnings("unused")
    @Nonnull
    @RestrictedTo("ch.abacus.ulc.client.uitest.**")
    public String asMovieId() {
        createAbaMovieIndexIfNecessary();
        final String ret = m_AbaMovieIndexByIconID.get(this);
        // An icon that no index-class field holds has no movie id and throws here.
        if (StringUtil.isEmpty(ret)) {
            throw new IllegalStateException("No AbaMoveId for " + this);
        }
        return ret;
    }

    @SuppressWarnings("unused")
    public static String getBasePackageURL() {
        // Gives the external form of the URL of this class's package directory.
        return IconID.class.getResource("").toExternalForm();
    }

    @Nonnull
    private static String checkName(@Nonnull final Size size, @Nonnull final String name) {
        // Runs only when the gif fix is on and the name contains ".gif". Sixteen, FiveByThree and
        // Other get a fixed .png name, and every other size keeps the original name.
        if (FIX_GIF && name.contains(".gif")) {
            switch (size) {
                case Sixteen:
                    return "unknown.png";
                case FiveByThree:
                    return "arrow_down_disabled.png";
                case Other:
                    return "java_small.png";
            }
        }
        return name;
    }

    private static boolean isGifFix() {
        // Outside the service the setting is never read and the fix stays off.
        if (!IDEUtil.isInAbacusServiceRunning()) {
            return false;
        }
        // DataProperties is accessed via reflection
        try {
            final Object dataProperties = ReflectionUtil.callStaticMethod("ch.abacus.lib.system.DataProperties",
                    "getCurrentAbaSystemProperties");
            final Method getBoolean = ReflectionUtil.getAccessibleMethod("ch.abacus.lib.system.DataProperties",
                    "getBoolean", String.class, boolean.class);
            // Reads the boolean property "gif.fix" through reflection, defaulting to false.
            final boolean ret = (boolean)ReflectionUtil.invoke(getBoolean, dataProperties, "gif.fix", false);
            if (ret) {
                LOG.info("Gif fix is enabled");
            }
            return ret;

        } catch (Throwable e) {
            // Any failure, such as the class being absent, is logged and leaves the fix off.
            LOG.log(Level.WARNING, "No DataProperties", e);
            return false;
        }
    }

    /**
     * @return an {@link ImageIcon} for this {@link IconID}
     *
     * @see #getOriginalSizeImageIconByID
     */
    @SuppressWarnings("unused")
    @RestrictedTo({ "ch.abacus.lib.swing.**", "ch.abacus.atk.servicemanager.ui.**" })
    @Nonnull
    public ImageIcon asImageIcon() {
        // Uses the "default" resource package and the icon's rel path.
        return getOriginalSizeImageIconByID(this);
    }

}
