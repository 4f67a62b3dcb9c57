/*
 * Holds the process-wide look-and-feel state (scaling factor, theme ID and theme properties) and
 * applies it to Swing. The static initializer runs once when the class is first used. It records
 * the system look and feel, DPI, PPI scale and screen size as system properties, then picks the
 * theme, palette and font size from system properties and applies them. initializeLookAndFeel
 * returns early when nothing has changed. Otherwise it replaces the state, builds a theme-specific
 * UIALnfInitializer and drives it through a fixed sequence of default exchanges before resetting
 * icon caches and the focus controller.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.IDEUtil;
import ch.abacus.java.JREUtil;
import ch.abacus.java.OSUtil;
import ch.abacus.java.ObjectUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.UsedBy;
import ch.abacus.java.annotation.UsedByReflection;
import ch.abacus.lib.awt.ColorPalette;
import ch.abacus.ulc.shared.ThemeID;
import ch.abacus.ulc.shared.UAFontSize;
import ch.abacus.ulc.shared.UAScalingFactor;
import ch.abacus.ulc.shared.themes.CloudThemeProperties;
import ch.abacus.ulc.shared.themes.ISharedThemeProperties;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.util.Objects;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.UIManager;

@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
public final class UIALookAndFeelHelper {
    public static final Logger LOG = Logger.getLogger(UIALookAndFeelHelper.class.getSimpleName());

    // Volatile because currentThemeID and currentThemeProperties read these without locking, while
    // writes happen only inside synchronized initializeLookAndFeel.
    @SuppressWarnings("CanBeFinal") private static volatile UAScalingFactor SCALING_FACTOR = null;
    @SuppressWarnings("CanBeFinal") private static volatile ThemeID THEME_ID = null;
    @SuppressWarnings("CanBeFinal") private static volatile ISharedThemeProperties THEME_PROPERTIES = null;

    static {
        initialize();
    }

    private static void initialize() {
        // Turns off the Direct3D rendering pipeline only on Windows when running inside the IDE.
        if (OSUtil.isWindows() && IDEUtil.isInIdeaRunning()) {
            System.setProperty("sun.java2d.d3d", "false");
        }

        final String systemLookAndFeelClassName = UIManager.getSystemLookAndFeelClassName();
        final int systemDPI = getSystemDPI();
        final float scalePPI = calculatePPIScaleFactor();

        System.setProperty("ch.abacus.ulc.client.systemLookAndFeel", systemLookAndFeelClassName);
        System.setProperty("ch.abacus.ulc.client.systemDPI", Integer.toString(systemDPI));
        System.setProperty("ch.abacus.ulc.client.scalePPI", Float.toString(scalePPI));

        // 1024x768 is the fallback kept when the toolkit is headless and getScreenSize throws.
        int width = 1024;
        int height = 768;
        try {
            final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            width = (int) screenSize.getWidth();
            height = (int) screenSize.getHeight();
        } catch (HeadlessException ignore) {
        }
        System.setProperty("ch.abacus.ulc.client.screenWidth", Integer.toString(width));
        System.setProperty("ch.abacus.ulc.client.screenHeight", Integer.toString(height));

        // Opt-in check. Since it runs inside the static initializer, the exception reaches callers
        // as an ExceptionInInitializerError and the class stays unusable.
        if ("true".equals(System.getProperty("ch.abacus.checkScreenSize")) && (width < 1024 || height < 768)) {
            throw new IllegalStateException("Screen size should be at least 1024x768, current size: " + width + "x" + height);
        }

        String defaultTheme = System.getProperty("ch.abacus.ulc.client.defaultTheme");
        // A missing or empty default theme is derived from the system look and feel and written
        // back, so later readers of the property see the same choice.
        if (defaultTheme == null || defaultTheme.equals("")) {
            defaultTheme = ThemeID.getDefaultFromSystemProperties(UIManager.getSystemLookAndFeelClassName()).toString();
            System.setProperty("ch.abacus.ulc.client.defaultTheme", defaultTheme);
        }

        final String colorPalette = System.getProperty("ch.abacus.ulc.client.palette", "CloudColors.Shaded");
        // Enum valueOf throws IllegalArgumentException when the property names no ThemeID
        // constant.
        final ThemeID theme = ThemeID.valueOf(defaultTheme);
        final UAFontSize fontSize = UAFontSize.getDefaultFromSystemProperty(UAFontSize.Normal);
        final UAScalingFactor initialScaling = new UAScalingFactor(systemDPI, scalePPI, fontSize, theme);

        // Startup always applies CJK off. The palette falls back to CloudColors.Shaded when the
        // property is not set.
        initializeLookAndFeel(initialScaling, false, colorPalette);
    }

    @Nonnull
    public static UAScalingFactor systemDefaultScalingFactor() {
        return new UAScalingFactor(getSystemDPI(), calculatePPIScaleFactor(), UAFontSize.Normal, ThemeID.getDefaultFromSystemProperties(UIManager.getSystemLookAndFeelClassName()));
    }

    public static ThemeID currentThemeID() {
        return THEME_ID;
    }

    public static ISharedThemeProperties currentThemeProperties() {
        return THEME_PROPERTIES;
    }

    public static ColorPalette currentColorPalette() {
        return THEME_PROPERTIES.getColorPalette();
    }

    @SuppressWarnings({"ChainOfInstanceofChecks", "ReturnOfNull", "ConstantConditions"})
    @Nonnull
    private static UIALnfInitializer newLnfInitializer(@Nonnull final UAScalingFactor _Factor) {

        switch (_Factor.getThemeID()) {
            case Cloud:
                return new UIALnfInitializerCloud(_Factor, currentThemeProperties());
        }

        throw new IllegalArgumentException("Unknown ThemeId ");
    }

    @UsedByReflection("ch.abacus.lib.swing.AbacusLookAndFeel")
    public static void initializeDefaultLookAndFeel() {
        // Uses system DPI and theme with Normal font and the CloudColors.Default palette, not the
        // Shaded palette used at startup.
        initializeLookAndFeel(systemDefaultScalingFactor(), false, "CloudColors.Default");
    }

    @UsedBy("ch.abacus.atk.dadi.ui.MainFrame")
    public static synchronized void initializeLookAndFeel() {
        initializeLookAndFeel(new UAScalingFactor(getSystemDPI(), calculatePPIScaleFactor(), UAFontSize.Normal, ThemeID.Cloud), false, System.getProperty("ch.abacus.ulc.client.palette", "CloudColors.Shaded"));
    }

    public static synchronized void initializeLookAndFeel(@Nonnull final UAScalingFactor _Factor, final boolean _CjkEnabled, final String _PaletteID) {
        // Skips all work when the factor, theme, CJK flag and palette ID all match the current
        // state. On the first call THEME_PROPERTIES is null, so it never returns here.
        if (Objects.equals(_Factor, SCALING_FACTOR) && _Factor.getThemeID() == THEME_ID && THEME_PROPERTIES != null && THEME_PROPERTIES.isCJKEnabled() == _CjkEnabled && ObjectUtil.equals(_PaletteID, THEME_PROPERTIES.getColorPalette().getID())) {
            return;
        }

        System.setProperty("ch.abacus.ulc.client.fontSize", _Factor.getFontSize().toString());
        System.setProperty("ch.abacus.ulc.client.cjk", Boolean.toString(_CjkEnabled));
        System.setProperty("ch.abacus.ulc.client.palette", _PaletteID);
        THEME_ID = _Factor.getThemeID();
        SCALING_FACTOR = _Factor;
        // Set before the initializer is created, because the initializer receives these properties
        // and its methods read currentThemeProperties().isCJKEnabled().
        THEME_PROPERTIES = new CloudThemeProperties(_CjkEnabled, _PaletteID);

        final UIALnfInitializer initializer = newLnfInitializer(_Factor);
        initializer.setLookAndFeel();

        // Fonts and shared sizes are exchanged before the size-specific method, so the TabbedPane
        // and TableHeader fonts chosen per font size are the ones left in place.
        initializer.exchangeAllKnownComponentFonts();
        initializer.exchangeAllDefaultForegroundColors();
        initializer.exchangeAllDefaultKeys(UIManager.getDefaults());

        initializer.exchangeColors();

        initializer.exchangesSizesAllFontSizes();

        switch (_Factor.getFontSize()) {
            case Small:
                initializer.exchangeSizesSmall();
                break;
            case Normal:
                initializer.exchangeSizesNormal();
                break;
            case Medium:
                initializer.exchangeSizesMedium();
                break;
            case Large:
                initializer.exchangeSizesLarge();
                break;
            case ExtraLarge:
                initializer.exchangeSizesExtraLarge();
                break;
            default:
                throw new IllegalArgumentException("Unknown fontsize");
        }

        initializer.exchangeOtherDefaults();

        // UIDefaults.getInt yields 0 when the key holds no Integer, so a missing divider size is
        // passed on as 0.
        initializer.exchangeDefaultSize("SplitPane.dividerSize", UIManager.getDefaults().getInt("SplitPane.dividerSize"));

        initializer.exchangeComponentUI();


        final String swing = System.getProperty("ch.abacus.swing");
        // Icon cache clearing and Utilities.init are skipped only when ch.abacus.swing is exactly
        // "true".
        final boolean initUtilities = !StringUtil.equals("true", swing);
        if (initUtilities) {
            UIUtilities.clearIconCache();
            Utilities.init();
        }

        AbacusRequestFocusController.setupFocusController();
    }

    public static synchronized UAScalingFactor getScalingFactor() {
        return SCALING_FACTOR;
    }

    private static int getSystemDPI() {
        try {
            return Toolkit.getDefaultToolkit().getScreenResolution();
        } catch (HeadlessException ignore) {
        }
        // 96 is returned when the toolkit is headless.
        return 96;
    }

    // Gives 1.0 on macOS, on Java 9 or later, and on any system other than Windows or Linux.
    // Otherwise it steps by 0.25 for each 24 DPI from 120 upward, capped at 3. For example, 150
    // DPI falls in the 144 to 167 band and gives 1.5, 96 gives 1.0, and 300 gives 3.
    private static float calculatePPIScaleFactor() {
        if (OSUtil.isMac()) {
            LOG.info("UI scale factor: 1.0");
            return 1.0f;
        }
        if (JREUtil.isJava9OrLater()) {
            LOG.info("UI scale factor for Java 9: 1.0");
            return 1.0f;
        }
        if (!OSUtil.isLinux() && !OSUtil.isWindows()) {
            return 1.0f;
        }

        float s = 1.0f;
        LOG.info("UI scale factor: 1.0");

        final int dpi = getSystemDPI();
        if (dpi < 120) {
            s = 1.0f;
        } else if (dpi < 144) {
            s = 1.25f;
        } else if (dpi < 168) {
            s = 1.5f;
        } else if (dpi < 192) {
            s = 1.75f;
        } else if (dpi < 216) {
            s = 2f;
        } else if (dpi < 240) {
            s = 2.25f;
        } else if (dpi < 264) {
            s = 2.5f;
        } else if (dpi < 288) {
            s = 2.75f;
        } else {
            s = 3f;
        }

        LOG.info("UI scale factor: " + s);

        return s;
    }

}
