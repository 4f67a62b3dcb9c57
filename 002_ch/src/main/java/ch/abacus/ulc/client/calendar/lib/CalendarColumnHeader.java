/*
 * Shows a column's date as a centred label and keeps one caption per CaptionSize so a caller can
 * pick one that fits. setDate fills every size and bolds today's date. getMaximumCaptionSize
 * measures the captions against the label width, and setCaptionSize shows the chosen caption,
 * falling back to lower ordinals when one is missing.
 */
package ch.abacus.ulc.client.calendar.lib;

import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.calendar.lib.CalendarDateUtils.CaptionSize;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class CalendarColumnHeader extends JPanel {

    private JLabel mCaption;
    /**
     * One caption per size, filled by setDate through setCaption.
     */
    private HashMap<CaptionSize, String> mCaptions;
    private Locale mLocale;

    public CalendarColumnHeader(@Nonnull Locale locale) {
        mLocale = locale;

        mCaptions = new HashMap<>();
        setLayout(new BorderLayout());
        setOpaque(false);

        // Until setDate runs, the label shows today's normal caption while mCaptions is still
        // empty.
        String defaultCaption = CalendarDateUtils.getDateCaption(CaptionSize.Normal, new Date(), mLocale);
        mCaption = new JLabel(defaultCaption);
        mCaption.setHorizontalAlignment(JLabel.CENTER);
        // Padding of 4 pixels, scaled by the look-and-feel scaling factor.
        int four = UIALookAndFeelHelper.getScalingFactor().scale(4);
        mCaption.setBorder(new EmptyBorder(four, four, four, four));
        add(mCaption, BorderLayout.NORTH);
    }

    public void setDate(@Nonnull Date date) {
        for (CaptionSize size : CaptionSize.values()) {
            setCaption(size, CalendarDateUtils.getDateCaption(size, date, mLocale));
        }
        mCaption.setText(mCaptions.get(CaptionSize.Normal));

        // Today's date is bold and any other date is plain, which also clears a bold font left
        // from an earlier date.
        if (CalendarDateUtils.sameDay(date, new Date())) {
            mCaption.setFont(mCaption.getFont().deriveFont(Font.BOLD));
        }
        else {
            mCaption.setFont(mCaption.getFont().deriveFont(Font.PLAIN));
        }
    }

    protected void setCaption(@Nonnull CaptionSize size, @Nonnull String caption) {
        mCaptions.put(size, caption);
    }

    @Nonnull
    public CaptionSize getMaximumCaptionSize() {
        // Without a Graphics, e.g. before the panel is displayed, Normal is assumed.
        Graphics g = getGraphics();
        if (g == null) {
            return CaptionSize.Normal;
        }
        // Returns the first size in enum order whose caption fits inside the label minus its
        // insets, measured with the Graphics font, or Tiny when none fits.
        for (CaptionSize size : CaptionSize.values()) {
            String caption = mCaptions.get(size);
            if (caption != null) {
                if (g.getFontMetrics().stringWidth(caption) < mCaption.getWidth() - mCaption.getInsets().left -
                        mCaption.getInsets().right) {
                    return size;
                }
            }
        }
        return CaptionSize.Tiny;
    }

    public void setCaptionSize(@Nonnull CaptionSize size) {
        mCaption.setText(getCaption(size));
        // updateUI reapplies the look and feel to the label.
        mCaption.updateUI();
    }

    @Nonnull
    private String getCaption(@Nonnull CaptionSize size) {
        String caption = mCaptions.get(size);

        // Walks to lower ordinals until a caption exists; once the next ordinal would be 0 or less
        // it returns an empty string, so a missing caption at ordinal 1 yields empty text.
        while (caption == null) {
            int ordinal = size.ordinal() - 1;
            if (ordinal > 0 && ordinal < CaptionSize.values().length) {
                size = CaptionSize.values()[ordinal];
                caption = mCaptions.get(size);
            }
            else {
                return "";
            }
        }

        return caption;
    }
}
