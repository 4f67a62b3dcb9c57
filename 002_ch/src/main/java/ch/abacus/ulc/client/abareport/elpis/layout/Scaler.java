/*
 * Converts between millimetres, raw sizes and screen pixels for the designer and manages the user
 * zoom. The screen resolution, a PPI factor and a designer factor are fixed at construction, so
 * the user zoom is the only part that changes. It moves in fixed percentage steps or fits the page
 * width, and is clamped to the first and last step. Each zoom change invalidates the designer's
 * scale, revalidates and repaints it, then notifies listeners in registration order.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import ch.abacus.abareport.shared.elpis.DoubleMath;
import ch.abacus.java.JREUtil;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.shared.UAScalingFactor;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Abacus scaling:
 * <ul>
 * <li>abareport designer zoom(scale) ({@link #designerFactor}).</li>
 * <li>abareport designer user scale ({@link #userZoom}).</li>
 * <li>PPI scale ({@link #ppiScalingFactor}).</li>
 * </ul>
 * The screen DPI is queried through {@link Toolkit#getScreenResolution}.
 *
 * @see Toolkit#getScreenResolution()
 */
class Scaler {
    private static final double DEFAULT_USER_ZOOM = 1d;

    @Nonnull
    private final ACDesigner designer;

    private List<Runnable> userZoomChangedListeners = new ArrayList<>();

    private static final double MAGIC_DESIGNER_FACTOR = 1d;
    private final double screenDPI;
    private final double ppiScalingFactor;
    private final double designerFactor;
    private double userZoom = DEFAULT_USER_ZOOM;

   @Reviewed("CR-ABAVU-78")
   private static final int[] ZOOM_STEPS = {10, 15, 20, 25, 30, 40, 50, 60, 70, 85, 100, 115, 130, 150, 175, 200,
                                            230, 260, 300, 350, 400, 450, 500, 550, 600, 700, 800, 1000,
                                            1200, 1400, 1600, 1800, 2000};
   private static final double MIN_USER_ZOOM = ZOOM_STEPS[0] / 100.0;
   private static final double MAX_USER_ZOOM = ZOOM_STEPS[ZOOM_STEPS.length - 1] / 100.0;

    public Scaler(@Nonnull ACDesigner designer) {

        this.designer = designer;
        double dpi;
        try {
            // Falls back to 96 DPI when the toolkit cannot report a resolution, for example in a
            // headless environment.
            dpi = Toolkit.getDefaultToolkit().getScreenResolution();
        } catch (Exception e) {
            dpi = 96;
        }
        screenDPI = dpi;

        UAScalingFactor sf = UIALookAndFeelHelper.getScalingFactor();
        if (JREUtil.isJava9OrLater()) {
            // under Java 9 get the real value
            ppiScalingFactor = screenDPI / 96.;
        } else {
            ppiScalingFactor = sf.getPPIScaleFactor();
        }

        // Because fromRaw multiplies by the PPI factor again, a raw value ends up scaled by
        // sf.scale(MAGIC_DESIGNER_FACTOR) alone.
        designerFactor = sf.scale(MAGIC_DESIGNER_FACTOR) / ppiScalingFactor;
    }

    public int fromRaw(int value) {
        return (int) Math.round(value * designerFactor * ppiScalingFactor);
    }

    public int fromRawFontSize(int value) {
        return fromRaw(value);
    }

    public int getFontSizeDefault() {
        return UIALookAndFeelHelper.currentThemeProperties().getDefaultFont().getSize(UIALookAndFeelHelper.getScalingFactor());
    }

    public double fontMetricsFactor() {
        // Font sizes are in points, 72 per inch, so screenDPI / 72 turns them into pixels at the
        // current zoom.
        return designerFactor * userZoom * MAGIC_DESIGNER_FACTOR * (screenDPI / 72.);
    }

    public int fromMM(double value) {
        return (int) Math.round(fromMMToDouble(value));
    }

    public double fromMMToDouble(double value) {
        // There are 25.4 mm per inch: at 96 DPI with both factors and the zoom at 1, 25.4 mm gives
        // 96 pixels.
        return value * (screenDPI / 25.4 * designerFactor * userZoom * MAGIC_DESIGNER_FACTOR);
    }

    public double toMM(int value) {
        // Zero and any non-finite quotient return 0 mm instead of NaN or infinity.
        if (value != 0) {
            double result = value / (screenDPI / 25.4 * designerFactor * userZoom * MAGIC_DESIGNER_FACTOR);
            if (Double.isFinite(result)) {
                return result;
            }
        }
        return 0d;
    }

    private double calculateUserZoomFor(double sourceMM, int targetWidth) {
        // Inverse of fromMMToDouble without the zoom: returns the zoom at which sourceMM fills
        // targetWidth pixels.
        return targetWidth / (sourceMM * (screenDPI / 25.4 * designerFactor * MAGIC_DESIGNER_FACTOR));
    }

    public double getUserZoom() {
        return userZoom;
    }

    private boolean setUserZoom(double userZoom) {
        ACScrollPane scrollPane = designer.getScrollPane();
        // The restorer is captured before the zoom changes, so the view can be scrolled back to
        // the selection (or else to the left edge and vertical centre). It only runs when the zoom
        // really changed.
        Runnable changeLocationRestorer = scrollPane.createChangeLocationRestorerCurrentSelected();
        if (changeLocationRestorer == null) {
            // don't use current but viewpane left & vcenter
            changeLocationRestorer = scrollPane.createChangeLocationRestorerLeftXCenterY();
        }
        boolean changed = updateUserZoom(userZoom);
        if ((changeLocationRestorer != null) && changed) {
            changeLocationRestorer.run();
        }
        return changed;
    }

    public void setUserZoomFitToPage() {
        double pageWidth = designer.getViewPane().getPageWidth();
        // The resulting zoom is clamped later, so a very narrow viewport cannot push it below 10
        // percent.
        int availableWidth = designer.getScrollPane().getViewport().getViewRect().width - (designer.getViewPane().getLeftSpace() * 2); // leftspace on both lhs & rhs
        double zoom = calculateUserZoomFor(pageWidth, availableWidth);
        setUserZoom(zoom);
        designer.getScrollPane().getHorizontalScrollBar().setValue(0); // align left-center
    }

    public void setUserZoomDefault() {
        setUserZoom(DEFAULT_USER_ZOOM);
        designer.getScrollPane().getHorizontalScrollBar().setValue(0); // align left-center
    }

    public void toggleResetUserZoom() {
        if (DoubleMath.equals(DEFAULT_USER_ZOOM, userZoom)) {
            // 100% to fit page
            setUserZoomFitToPage();
        } else {
            // else go to 100% default
            setUserZoomDefault();
        }
    }

    boolean updateUserZoom(boolean in) {
        // Snaps to a neighbouring step: 1.2 becomes 120, which is not a step, so binarySearch
        // returns -13. The code turns that into index 12 (130) when zooming in and 11 (115) when
        // zooming out. An exact step just moves one index either way, and the result is clamped to
        // the array ends.
        int value = (int) Math.round(userZoom * 100d);
        int index = Arrays.binarySearch(ZOOM_STEPS, value);
       if (index < 0) {
          index = -index;
          index--;
          if (!in) {
             index--;
          }
       } else {
          if (in) {
             index++;
          } else {
             index--;
          }
       }

       index = Math.max(Math.min(index, ZOOM_STEPS.length - 1), 0);

       double userZoom = ZOOM_STEPS[index] / 100.0;
        return updateUserZoom(userZoom);
    }

    private boolean updateUserZoom(double userZoom) {
        // Clamped to the step range; a change within DoubleMath tolerance counts as none, so no
        // relayout or listener call happens.
        userZoom = Math.max(MIN_USER_ZOOM, Math.min(MAX_USER_ZOOM, userZoom));
        if (!DoubleMath.equals(this.userZoom, userZoom)) {
            this.userZoom = userZoom;
            designer.invalidateScale();
            designer.validate();
            designer.repaint();
            fireUserZoomChanged();
            return true;
        }
        return false;
    }

    public boolean canUpdateUserZoom(boolean in) {
        // Compared with the exact bounds, so a fit-to-page zoom lying between the last two steps
        // can still zoom in.
        return in
                ? !DoubleMath.equals(MAX_USER_ZOOM, userZoom)
                : !DoubleMath.equals(MIN_USER_ZOOM, userZoom);
    }

    public void addUserZoomChangedListener(@Nonnull Runnable runnable) {
        userZoomChangedListeners.add(runnable);
    }

    private void fireUserZoomChanged() {
        for (Runnable listener : userZoomChangedListeners) {
            listener.run();
        }
    }

}
