/*
 * Supplies static helpers for client-side Swing code that convert sizes, insets and borders by the
 * current look-and-feel scaling factor, and that load icons. Every scaling helper reads
 * UIALookAndFeelHelper.getScalingFactor() on each call and treats a null factor as no scaling.
 * Icons are found through resource URLs for each resolution variant of an IconID, decoded into a
 * MultiResolutionImage and kept in one of two size-bounded Guava caches. A scaled copy is then
 * wrapped in an icon. Each requested ID is also recorded in a shared set, which
 * dumpCurrentSessionIcons later copies to disk.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.IconID;
import ch.abacus.icons.MultiResolutionImage;
import ch.abacus.icons.MultiResolutionImageIcon;
import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.lib.awt.ColorPalette;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.ulc.shared.ThemeID;
import ch.abacus.ulc.shared.UAFontSize;
import ch.abacus.ulc.shared.UAScalingFactor;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.GuardedBy;
import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.border.Border;

@SuppressWarnings("ucd")
public class UIUtilities {

    public static final Logger LOG = Logger.getLogger(Utilities.class.getName());

    @Reviewed("CR-ATK-184")
    private static final Cache<IconID, MultiResolutionImage> ICON_IMAGES = CacheBuilder.newBuilder().maximumSize(512).build();
    @Reviewed("CR-ATK-184")
    private static final Cache<IconID, MultiResolutionImage> TOOLBAR_ICON_IMAGES = CacheBuilder.newBuilder().maximumSize(256).build();

    @GuardedBy("USED_ICONS")
    private static final Set<IconID> USED_ICONS = New.hashSet();

    /**
     * Empties both image caches so that the next request reloads from resources; USED_ICONS is
     * left untouched.
     */
    static void clearIconCache() {
        ICON_IMAGES.invalidateAll();
        TOOLBAR_ICON_IMAGES.invalidateAll();
    }

    public static double scale(double value) {
        UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        if (scalingFactor == null) {
            return value;
        } else {
            return scalingFactor.scale(value);
        }
    }

    public static double scaleOnlyPPI(double value) {
        UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        if (scalingFactor == null) {
            return value;
        } else {
            return scalingFactor.getPPIScaleFactor() * value;
        }
    }

    public static int scale(int value) {
        UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        if (scalingFactor == null) {
            return value;
        } else {
            return scalingFactor.scale(value);
        }
    }

    public static int scalePPIandFont(int value) {
        UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        if (scalingFactor == null) {
            return value;
        } else {
            // The PPI factor and the font-size scale multiply. For example, 10 with a PPI factor
            // of 1.5 and a font scale of 1.2 gives 18.
            return Math.round(value * scalingFactor.getPPIScaleFactor() * (float) scalingFactor.getFontSize().getScale());
        }
    }

    public static int scaleOnlyPPI(int value) {
        UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        if (scalingFactor == null) {
            return value;
        } else {
            // Rounds half up after multiplying. For example, 15 with a PPI factor of 1.25 gives
            // 18.75, which becomes 19.
            return Math.round(value * scalingFactor.getPPIScaleFactor());
        }
    }

    /**
     * Like the other helpers, a missing scaling factor counts as no scaling: Normal.
     */
    public static String getFontSize() {
        UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        if (scalingFactor == null) {
            return UAFontSize.Normal.toString();
        }
        return scalingFactor.getFontSize().toString();
    }

    public static ColorPalette getColorPalette() {
        return UIALookAndFeelHelper.currentColorPalette();
    }

    public static Dimension scale(int width, int height) {
        UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        if (scalingFactor == null) {
            return new Dimension(width, height);
        } else {
            return new Dimension(scalingFactor.scale(width), scalingFactor.scale(height));
        }
    }

    public static Insets scale(Insets insets) {
        UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        if (scalingFactor == null) {
            // With no scaling factor, the caller's own Insets object comes back, not a copy.
            return insets;
        } else {
            return new Insets(scalingFactor.scale(insets.top), scalingFactor.scale(insets.left), scalingFactor.scale(insets.bottom), scalingFactor.scale(insets.right));
        }
    }

    @Nonnull
    public static Border createEmptyBorderScaled(int borders) {
        // Applies the same value to all four sides, so each side is scaled separately by the
        // four-argument overload.
        return createEmptyBorderScaled(borders, borders, borders, borders);
    }

    @Nonnull
    public static Border createEmptyBorderScaled(int top, int left, int bottom, int right) {
        UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();
        if (scalingFactor == null) {
            return BorderFactory.createEmptyBorder(top, left, bottom, right);
        } else {
            return BorderFactory.createEmptyBorder(scalingFactor.scale(top), scalingFactor.scale(left),
                    scalingFactor.scale(bottom), scalingFactor.scale(right));
        }
    }

    @SuppressWarnings("unchecked")
    private static MultiResolutionImage createMultiResImage(ArrayList<URL> _Locations) {
        List<Image> all = New.arrayList();
        for (URL url : _Locations) {
            try {
                // ImageIO.read returns null when no reader can decode the data; such URLs are
                // skipped silently, and read failures are logged and skipped.
                var image = ImageIO.read(url);
                if (image != null) {
                    all.add(image);
                }
            } catch (Exception e) {
                LOG.log(Level.WARNING, url.toString(), e);
            }
        }
        // Orders the variants from narrowest to widest. An empty URL list yields an image built
        // from an empty array.
        all.sort(Comparator.comparingInt(img -> img.getWidth(null)));

        return new MultiResolutionImage(all.toArray(new Image[0]));
    }

    private static MultiResolutionImage loadAllResolutions(IconID _ID) {
        // Cache check and insert are separate steps, so concurrent first requests may each load
        // the image before one result is stored.
        MultiResolutionImage res = ICON_IMAGES.getIfPresent(_ID);
        if (res != null) {
            return res;
        }

        ArrayList<URL> relevant = New.arrayList();
        // The fallback path is the same for every size. Without this set, an icon with three
        // variants and no size-specific files would add one URL three times.
        Set<URL> already = New.hashSet();
        String iconspackage = "default";

        for (IconID.Size size: _ID.getSize().getResolutionVariants()) {

            // Builds a path such as default/<size package>/<name>, relative to the IconID class's
            // package.
            String sUrl = String.format("%s/%s/%s", iconspackage, size.getPackageName(), _ID.getName());
            URL url = IconID.class.getResource(sUrl);
            if (url == null) {
                // Fallback to the old rel based path
                url = IconID.class.getResource("default/" + _ID.getRel());
            }
            if (url != null && !already .contains(url)) {
                relevant.add(url);
                already.add(url);
            }

        }
        res = createMultiResImage(relevant);
        ICON_IMAGES.put(_ID, res);
        return res;
    }

    private static MultiResolutionImage loadAllResolutionsToolbar(IconID _ID) {
        MultiResolutionImage res = TOOLBAR_ICON_IMAGES.getIfPresent(_ID);
        if (res != null) {
            return res;
        }

        String iconspackage = "default";

        ArrayList<URL> relevant = New.arrayList();
        Set<URL> already = New.hashSet();

        for (IconID.Size size: _ID.getSize().getResolutionVariants()) {

            // Same lookup as loadAllResolutions, with an extra toolbar folder in the path; the
            // fallback is the shared rel-based file.
            String sUrl = String.format("%s/%s/toolbar/%s", iconspackage, size.getPackageName(), _ID.getName());
            URL url = IconID.class.getResource(sUrl);
            if (url == null) {
                // Fallback to the old rel based path
                url = IconID.class.getResource("default/" + _ID.getRel());
            }
            if (url != null && !already .contains(url)) {
                relevant.add(url);
                already.add(url);
            }

        }
        res = createMultiResImage(relevant);
        TOOLBAR_ICON_IMAGES.put(_ID, res);
        return res;
    }



    //--- OBSOLETE API from here
    /**
     * @deprecated icons are already delivered in the right size
     */
    @Deprecated
    public static Icon getScaledIcon(Icon _Icon) {
        return _Icon;
    }

    /**
     * @deprecated icons are already delivered in the right size, use {@link #getIconByID(IconID)}
     */
    @Deprecated
    public static Icon getScaledIcon(IconID _IconID) {
        return getIconByID(_IconID);
    }

    /**
     * @deprecated icons are already delivered in the right size, use {@link #getIconByID(IconID)}
     */
    @Deprecated
    public static Icon getScaledIcon(IconID _IconID, double _ScalingFactor) {
        return getIconByID(_IconID);
    }

    /**
     * @deprecated icons are already delivered in the right size, use {@link #getIconByID(IconID)}
     */
    @Deprecated
    public static Icon getOriginalSizeIconByID(IconID _IconID) {
        return getIconByID(_IconID);
    }

    @Nullable
    public static Icon getIconByID(IconID _ID) {
        if (_ID == null) {
            return null;
        }

        // Records usage under the set's own lock, as its GuardedBy annotation requires, before
        // loading, so IDs that fail to load are still listed.
        synchronized(USED_ICONS) {
            USED_ICONS.add(_ID);
        }

        // Loading, sizing and copying errors (e.g. an icon without image) are logged, and null is
        // returned instead of throwing.
        try {
            MultiResolutionImage base = loadAllResolutions(_ID);
            Dimension dim = getScaledDimension(false, _ID.getSize(), base);
            return new MultiResolutionImageIcon(base.getScaledCopy(dim));
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Exception when loading Icon " + _ID.getRel(), e);
            return null;
        }
    }

    @Nullable
    public static Icon getToolbarIconById(IconID _ID) {
        if (_ID == null) {
            return null;
        }

        // Only the Cloud theme has separate toolbar images. Other themes take the regular path,
        // which records usage itself.
        if (UIALookAndFeelHelper.currentThemeID() != ThemeID.Cloud) {
            // fallback
            return getIconByID(_ID);
        }

        synchronized(USED_ICONS) {
            USED_ICONS.add(_ID);
        }
        try {
            MultiResolutionImage base = loadAllResolutionsToolbar(_ID);
            Dimension dim = getScaledDimension(true, _ID.getSize(), base);
            return new MultiResolutionImageIcon(base.getScaledCopy(dim));
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "Exception when loading Icon " + _ID.getRel(), e);
            return null;
        }
    }

    @Nonnull
    private static Dimension getScaledDimension(boolean _ForToolbar, IconID.Size _Size, Image _Image) {
        // Returns the target size of an icon. Sizes with resolution variants start from their
        // declared size; other sizes start from the image's own size.
        var sf = UIALookAndFeelHelper.getScalingFactor();

        int targetWidth, targetHeight;
        if (_Size.hasResolutionVariants()) {
            targetWidth = _Size.getWidth();
            targetHeight = _Size.getHeight();
        } else {
            // fallback with Images that do not follow the new scaling factor rules.
            targetWidth = _Image.getWidth(null);
            targetHeight = _Image.getHeight(null);
        }

        // Without a factor, or with PPI 1 and Normal font, the starting size is used as is. PPI
        // otherwise plays no further part.
        if (sf == null || (sf.getPPIScaleFactor() == 1 && sf.getFontSize() == UAFontSize.Normal)) {
            return new Dimension(targetWidth, targetHeight);
        }

        // Toolbar icons get a fixed square size chosen only by font size, whatever their declared
        // size. Medium, for example, always gives 32x32.
        if (_ForToolbar) {
            switch (sf.getFontSize()) {
                case Small:
                    targetWidth = targetHeight = 16;
                    break;

                case Normal:
                    targetWidth = targetHeight = 24;
                    break;

                case Medium:
                    targetWidth = targetHeight = 32;
                    break;

                case Large:
                case ExtraLarge:
                    targetWidth = targetHeight = 48;
                    break;

                default:
                    throw new IllegalStateException();
            }
            return  new Dimension(targetWidth, targetHeight);
        } else {
            double scaleFactor;
            switch (sf.getFontSize()) {
                case Small:
                    scaleFactor = 1D;
                    break;

                case Normal:
                    scaleFactor = 1D;
                    break;

                case Medium:
                    scaleFactor = 1.5D;
                    break;

                case Large:
                    scaleFactor = 1.75D;
                    break;

                case ExtraLarge:
                    scaleFactor = 2D;
                    break;

                default:
                    throw new IllegalStateException();
            }

            // For example, a 16x16 icon with Large font becomes 28x28 (16 × 1.75), and with Medium
            // it becomes 24x24.
            targetWidth = (int) Math.round(targetWidth * scaleFactor);
            targetHeight = (int) Math.round(targetHeight * scaleFactor);
            return  new Dimension(targetWidth, targetHeight);
        }
    }

    static void dumpCurrentSessionIcons(String _FileName) {
        Set<IconID> used = New.hashSet();
        // Copies the set under its lock so that the slow file copying below runs without holding
        // it.
        synchronized (USED_ICONS) {
            used.addAll(USED_ICONS);
        }

        // Writes into a fixed local folder and does nothing if it cannot be created.
        File dir = new File("c:\\ulc_icons");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!dir.exists()) {
            return;
        }

        for (IconID icon: used) {
            if (icon == null) {
                continue;
            }

            try {
                // Reads from the rel-based resource path, not the size-specific path used for
                // loading. Each file goes into a subfolder named after its size package.
                String res = "default/" + icon.getRel();
                InputStream is = IconID.class.getResourceAsStream(res);
                try  {
                    File dirSize = new File(dir, icon.getSize().getPackageName());
                    if (!dirSize.exists()) {
                        dirSize.mkdirs();
                    }
                    File file = new File(dirSize, icon.getName());
                    FileOutputStream os = new FileOutputStream(file);
                    try {
                        ClientUtilities.copyStream(is, os, 1024);
                    } finally {
                        os.close();
                    }
                } finally {
                    is.close();
                }
            } catch (Exception e) {
                // A failure on one icon is logged at INFO level and the loop goes on with the
                // next.
                LOG.log(Level.INFO, "Error while dump icon " + icon, e);
            }
        }
    }
}
