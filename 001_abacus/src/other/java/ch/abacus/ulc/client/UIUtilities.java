/*
 * Static helpers that resize numbers, dimensions, insets, borders and icons by the scaling factor
 * from UIALookAndFeelHelper, returning inputs unchanged when no factor is set. Icons are looked up
 * by IconID as resources next to IconID, loaded once into a per-ID cache, then either returned as
 * is or scaled and cached again under an (ID, factor) key. A separate path loads toolbar icons for
 * the Cloud theme. Each requested ID is also recorded in a synchronized set so
 * dumpCurrentSessionIcons can later copy those resources to disk.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.IconID;
import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.lib.awt.ColorPalette;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.ulc.shared.ThemeID;
import ch.abacus.ulc.shared.UAFontSize;
import ch.abacus.ulc.shared.UAScalingFactor;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.border.Border;

/**
 * static helper functions used to get scaled icons and borders
 *
 */
public class UIUtilities {

    public static final Logger    LOG              = Logger.getLogger( Utilities.class.getName() );

    /**
     * Unscaled icons keyed only by ID; the icon package is chosen when an ID is first loaded, so
     * later theme changes take effect only after clearIconCache.
     */
    @Reviewed("CR-ATK-184")
    private static final Map<IconID, Icon> ICON_CACHE = New.hashMap(512);

    /**
     * Filled only on the Cloud-theme path of getToolbarIconById and holds icons already scaled
     * with the factor current at load time; they are not rescaled when the factor changes.
     */
    @Reviewed("CR-ATK-184")
    private static final Map<IconID, Icon> TOOLBAR_ICON_CACHE = New.hashMap(512);

    /**
     * Keyed by an (ID, factor) entry, so the same icon scaled at several factors is cached
     * separately.
     */
    private static final Map<Map.Entry<IconID, Double>, Icon> SCALED_ICON_CACHE = New.hashMap(512);
 
    /**
     * Every ID requested through getIconByID or getToolbarIconById; all access locks on the set
     * itself.
     */
    @GuardedBy("USED_ICONS")
    private static final Set<IconID> USED_ICONS = New.hashSet();

    /**
     * empty icon caches
     */
    static void clearIconCache(){
        // All three caches are cleared together because the toolbar and scaled caches both hold
        // icons derived from the current theme and factor.
        ICON_CACHE.clear();
        TOOLBAR_ICON_CACHE.clear();
        SCALED_ICON_CACHE.clear();
    }

    /**
     * get a double scaled by font size
     * @param value the original value to scale
     * @return the scaled value
     */
    public static double scale( double value ) {
        // A null factor means no scaling is set up, so the value passes through unchanged; the
        // same rule holds for every helper here.
        final UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        if( scalingFactor == null ) {
            return value;
        } else {
            return scalingFactor.scale( value );
        }
    }

    /**
     * get a double scaled by ppi only
     * @param value the original value to scale
     * @return the scaled value
     */
    public static double scaleOnlyPPI( double value ) {
        final UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        if( scalingFactor == null ) {
            return value;
        } else {
            // Unlike scale, this ignores the font size and multiplies by the PPI factor alone.
            return scalingFactor.getPPIScaleFactor() * value;
        }
    }

    /**
     * get a integer value scaled by font size
     * @param value the original value to scale
     * @return the scaled value
     */
    public static int scale( final int value ) {
        final UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        if( scalingFactor == null ) {
            return value;
        } else {
            return scalingFactor.scale( value );
        }
    }

    /**
     * get a integer value scaled by ppi and fontsize
     * @param value the original value to scale
     * @return the scaled value
     */
    public static int scalePPIandFont( final int value ) {
        final UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        if( scalingFactor == null ) {
            return value;
        } else {
            // Both factors are applied and rounded once, e.g. 10 with PPI 1.5 and font scale 1.25
            // gives 18.75, which rounds to 19.
            return Math.round( value * scalingFactor.getPPIScaleFactor() * (float)scalingFactor.getFontSize().getScale() );
        }
    }

    public static int scaleOnlyPPI( final int value ){
        final UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        if( scalingFactor == null ) {
            return value;
        } else {
            // Rounded to the nearest int, e.g. 7 at PPI 1.5 gives 10.5, which rounds to 11.
            return Math.round( value * scalingFactor.getPPIScaleFactor() );
        }
    }

    public static String getFontSize(){
        final UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        if( scalingFactor == null ) {
            // Without a factor, Normal is reported as the font size.
            return UAFontSize.Normal.toString();
        }
        return scalingFactor.getFontSize().toString();
    }

    public static ColorPalette getColorPalette(){
        return UIALookAndFeelHelper.currentColorPalette();
    }

    /**
     * @param width the original size to scale
     * @param height the original size to scale
     * @return Dimension scaled according to scaling factor
     */
    public static Dimension scale( final int width, final int height ){
        final UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        if( scalingFactor == null ) {
            return new Dimension( width, height );
        } else {
            return new Dimension( scalingFactor.scale( width ), scalingFactor.scale( height ) );
        }
    }

    /**
     * @param insets the original Insets to scale
     * @return Insets scaled according to scaling factor
     */
    public static Insets scale( final Insets insets ){
        final UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        if( scalingFactor == null ) {
            // Returns the caller's own Insets object, not a copy, so mutating the result also
            // mutates the argument.
            return insets;
        } else {
            return new Insets( scalingFactor.scale( insets.top ),
                               scalingFactor.scale( insets.left ),
                               scalingFactor.scale( insets.bottom ),
                               scalingFactor.scale( insets.right ) );
        }
    }

    /**
     * @param all the original size (top, left, bottom, right) to scale
     * @return EmptyBorder scaled according to scaling factor
     */
    @Nonnull
    public static Border createEmptyBorderScaled( final int all ) {
        return createEmptyBorderScaled( all, all, all, all );
    }

    /**
     * @param top the original size to scale
     * @param left the original size to scale
     * @param bottom the original size to scale
     * @param right the original size to scale
     * @return EmptyBorder scaled according to scaling factor
     */
    @Nonnull
    public static Border createEmptyBorderScaled( final int top, final int left, final int bottom, final int right ) {
        final UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        if( scalingFactor == null ) {
            return BorderFactory.createEmptyBorder( top, left, bottom, right );
        } else {
            return BorderFactory.createEmptyBorder( scalingFactor.scale( top ),
                                                    scalingFactor.scale( left ),
                                                    scalingFactor.scale( bottom ),
                                                    scalingFactor.scale( right ) );
        }
    }

    @Nullable
    public static Icon getIconByID( final IconID _ID ) {

        // Recorded before loading, so the dump also includes IDs whose icon fails to load.
        synchronized (USED_ICONS) {
            USED_ICONS.add(_ID);
        }

        final UAScalingFactor factor = UIALookAndFeelHelper.getScalingFactor();

        if( factor == null ) {
            return getOriginalSizeIconByID( _ID );
        } else if( factor.getFontSize() == UAFontSize.Normal && factor.getPPIScaleFactor() == 1 ) {
            return getOriginalSizeIconByID( _ID );
        } else {
            // The combined factor is font scale times PPI factor, e.g. 1.25 × 1.5 = 1.875 turns a
            // 16×16 icon into 30×30.
            return getScaledIcon( _ID, factor.getFontSize().getScale() * factor.getPPIScaleFactor());
        }
    }

    @Nullable
    public static Icon getToolbarIconById( final IconID _ID ){

        // fallback to normal icon loading mechanism if current theme is not "Cloud"
        if( UIALookAndFeelHelper.currentThemeID() != ThemeID.Cloud ){
            return getIconByID( _ID );
        }

        synchronized (USED_ICONS) {
            USED_ICONS.add(_ID);
        }

        Icon result = TOOLBAR_ICON_CACHE.get(_ID);

        if (result != null) {
            return result;
        }

        final String iconspackage = "default";
        // The path is default/<size package name>/toolbar/<icon name>, always under the default
        // package.
        final String sUrl = String.format("%s/%s/toolbar/%s", iconspackage, _ID.getSize().getPackageName(), _ID.getName());

        URL url = IconID.class.getResource(sUrl);

        if (url == null) {
            // Without a toolbar variant, the regular icon from the default package is used
            // instead.
            url = IconID.class.getResource("default/" + _ID.getRel());
        }

        try {

            // load icon from URL and scale it
            result = getScaledIcon( new ImageIcon(url) );

            TOOLBAR_ICON_CACHE.put(_ID, result);

            return result;

        } catch (Exception e) {

            LOG.log( Level.SEVERE, "Exception when loading Icon " + _ID.getRel(), e );

            // On failure nothing is cached, so the next call tries to load again.
            return null;
        }
    }

    @Nullable
    public static Icon getOriginalSizeIconByID( @Nullable final IconID _ID ) {


        if (_ID == null) {
            return null;
        }

        Icon result = ICON_CACHE.get(_ID);

        if (result == null) {
            String iconspackage = "default";

            // A theme given by system properties takes precedence over the current look-and-feel
            // theme; with neither set, the default package is used.
            if (ThemeID.fromSystemProperties() != null) {
                iconspackage = ThemeID.fromSystemProperties().getIconsPackage();
            } else {
                if (UIALookAndFeelHelper.currentThemeID() != null) {
                    iconspackage = UIALookAndFeelHelper.currentThemeID().getIconsPackage();
                }
            }

            URL url = IconID.class.getResource(iconspackage + "/" + _ID.getRel());

            if (url == null) {
                // Icons missing from the theme package fall back to the default package.
                url = IconID.class.getResource("default/" + _ID.getRel());
            }

            try {
                result = new ImageIcon(url);
                // Cached under the ID alone, whichever package the icon came from.
                ICON_CACHE.put(_ID, result);

            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Exception when loading Icon " + _ID.getRel(), e);

                // Failures are logged and return null without caching.
                return null;
            }
        }

        return result;
    }

    public static Icon getScaledIcon( final IconID _ID) {

        final UAScalingFactor sf = UIALookAndFeelHelper.getScalingFactor();

        // nur wenn der Skalierungsfactor gleich 1 ist, werden die Icons nicht selber gescaled !!!!
        if (sf == null ||(sf != null && (sf.getPPIScaleFactor() == 1.0f && sf.getFontSize() == UAFontSize.Normal) )){
            return getOriginalSizeIconByID(_ID);
        } else {
            return getScaledIcon(_ID, sf.getFontSize().getScale() * sf.getPPIScaleFactor());
        }
    }

    public static Icon getScaledIcon(final Icon _Icon, final double _scaleFactor){

        // A factor of exactly 1.0 returns the same instance; any other factor requires _Icon to be
        // an ImageIcon, or the cast below throws ClassCastException.
        if( _scaleFactor == 1.0 ) {
            return _Icon;
        }

        // Dimensions are rounded, e.g. 20 px at 1.25 gives 25 and 15 px at 1.1 gives 16.5, which
        // rounds to 17.
        final int scaledWidth = (int) Math.round(_Icon.getIconWidth() * _scaleFactor);
        final int scaledHeight = (int) Math.round(_Icon.getIconHeight() * _scaleFactor);

        ImageIcon original = (ImageIcon) _Icon;

        final Image scaled = original.getImage().getScaledInstance(scaledWidth, scaledHeight, Image.SCALE_SMOOTH);

        return new ImageIcon(scaled);
    }

    public static Icon getScaledIcon(final Icon _Icon ) {
        final UAScalingFactor sf = UIALookAndFeelHelper.getScalingFactor();
        // Scales exactly when getIconByID would, i.e. when the font is not Normal or PPI is not 1.
        if( sf != null &&  (sf.getFontSize() != UAFontSize.Normal || sf.getPPIScaleFactor() != 1.0f) ){
            return getScaledIcon(_Icon, sf.getFontSize().getScale() * sf.getPPIScaleFactor());
        } else {
            return _Icon;
        }
    }

    @Nullable
    public static Icon getScaledIcon( @Nullable final IconID _ID, final double _scaleFactor ) {

        if( _ID == null ) {
            return null;
        }

        // The entry compares by both ID and factor, so a lookup matches only the same ID at the
        // same factor.
        final Map.Entry<IconID, Double> key = new AbstractMap.SimpleImmutableEntry<IconID, Double>( _ID, _scaleFactor );
        Icon result = SCALED_ICON_CACHE.get(key);

        if( result == null ) {
            // The source image comes from the unscaled cache, so it loads at most once per ID.
            ImageIcon originalSizeIcon = (ImageIcon) getOriginalSizeIconByID(_ID);

            if ( originalSizeIcon == null ) {
                return null;
            }

            final int scaledWidth = (int) Math.round(originalSizeIcon.getIconWidth() * _scaleFactor);
            final int scaledHeight = (int) Math.round(originalSizeIcon.getIconHeight() * _scaleFactor);

            // Smooth scaling favours quality over speed; the result is cached, so this cost is
            // paid once per key.
            final Image scaledImage = originalSizeIcon.getImage().getScaledInstance(scaledWidth, scaledHeight, Image.SCALE_SMOOTH);

            result = new ImageIcon( scaledImage);

            SCALED_ICON_CACHE.put(key, result);
        }

        return result;
    }

    // writes the icons used in this session into a local folder, grouped by size
    static void dumpCurrentSessionIcons( final String _FileName ){

        // The IDs are copied while holding the lock, so the file writes below run without holding
        // it.
        final Set<IconID> used = New.hashSet();
        synchronized(USED_ICONS) {
            used.addAll(USED_ICONS);
        }

        final File dir = new File( "c:\\ulc_icons" );
        if( !dir.exists() ){
            dir.mkdirs();
        }

        // If the folder could not be created, nothing is written.
        if( !dir.exists() ) {
            return;
        }

        for( IconID icon : used){
            if(icon == null){
                continue;
            }

            try {
                // Always reads from the default package, whatever theme is active.
                final String res = "default/" + icon.getRel();

                final InputStream is = IconID.class.getResourceAsStream(res);
                try {
                    // Files go into one subfolder per size package name, and an existing file of
                    // the same name is overwritten.
                    final File dirSize = new File( dir, icon.getSize().getPackageName() );
                    if( !dirSize.exists() ){
                        dirSize.mkdirs();
                    }
                    final File file = new File( dirSize, icon.getName() );
                    final FileOutputStream os = new FileOutputStream( file );
                    try {
                        ClientUtilities.copyStream( is, os, 1024 );
                    } finally {
                        os.close();
                    }
                } finally {
                    is.close();
                }
            } catch (Exception e) {
                // A failure on one icon is logged at INFO and the loop continues with the rest.
                LOG.log(Level.INFO, "Error while dump icon " + icon, e);
            }
        }
    }
}
