/*
 * Caption label for an entry that keeps its own enabled flag and the entry's state, and recomputes
 * colors and mouse listener attachment whenever either changes. Outside design mode, mouse
 * listeners are held in a private list and attached to the label only while it is enabled and the
 * state is Normal or Browseonly. In design mode they are attached directly, and tooltips are
 * dropped. Text can be wrapped in HTML underline tags, colors come from the current theme unless
 * overridden, and icons can be scaled to the label size. A focus rectangle is painted around the
 * text while the entry's editor has focus.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.IconID;
import ch.abacus.lib.awt.SwingUtil;
import ch.abacus.ulc.shared.ThemeID;
import ch.abacus.ulc.shared.themes.ISharedThemeProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

public class CaptionLabel extends JLabel {

    /**
     * Mouse listeners registered outside design mode; stateChanged attaches or detaches exactly
     * these.
     */
    private EventListenerList mListenerList = new EventListenerList();
    private UIAEntry mEntry;
    private UIAEntry.State mState = UIAEntry.State.Normal;
    /**
     * Requested enabled state, kept apart from the component's own flag because stateChanged
     * applies it through super.setEnabled.
     */
    private boolean mIsEnabled = true;
    private boolean mUnderlined;
    private boolean mFocusPainted;
    /**
     * Text as passed to setText, before any HTML wrapping, so the underline can be switched on or
     * off later.
     */
    private String originalText;
    private Color mDisabledTextColor = UIManager.getColor("Label.disabledForeground");
    private Color mMyBackground;
    private Color mMyForeground;
    private Color mFocusColor = UIManager.getColor("RadioButton.focus");

    private boolean mAutoScaleIcon = false;

    private CaptionOrientation mCaptionOrientation;

    public CaptionLabel() {
        init();
    }

    public CaptionLabel(Icon image) {
        super(image);
        init();
    }

    public CaptionLabel(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
        init();
    }

    public CaptionLabel(String text) {
        super(text);
        init();
    }

    public CaptionLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
        init();
    }

    public CaptionLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
        init();
    }

    private void init() {
        // Three pixels between icon and text for every constructor.
        setIconTextGap(3);
    }

    public boolean isFocusPainted() {
        return mFocusPainted;
    }

    public void setFocusPainted(boolean focusPainted) {
        mFocusPainted = focusPainted;
    }

    void captionOrientationUpdated(final CaptionOrientation newOrientation) {
        mCaptionOrientation = newOrientation;
    }

    public void setIconID(IconID iconID) {
        setIcon(UIUtilities.getIconByID(iconID));
    }

    public void setDisabledIconID(IconID disabledIconID) {
        setDisabledIcon(UIUtilities.getIconByID(disabledIconID));
    }

    @Override
    public Icon getIcon() {
        Icon result = super.getIcon();
        // When scaling is on, the icon is copied into an image exactly the size of the label.
        if (mAutoScaleIcon && result != null) {
            return new AutoScaleProxyIcon(result, getIconWidth(), getIconHeight());
        }
        return result;
    }

    @Override
    public Icon getDisabledIcon() {
        Icon result = super.getDisabledIcon();
        if (mAutoScaleIcon && result != null) {
            return new AutoScaleProxyIcon(result, getIconWidth(), getIconHeight());
        }
        return result;
    }

    /**
     * A width below 1 becomes 1, because BufferedImage rejects zero or negative sizes, for example
     * before the label is laid out.
     */
    private int getIconWidth() {
        int w = getWidth();
        return w < 1 ? 1 : w;
    }

    private int getIconHeight() {
        int h = getHeight();
        return h < 1 ? 1 : h;
    }

    public boolean isUnderlined() {
        return mUnderlined;
    }

    public void setUnderlined(boolean underlined) {
        mUnderlined = underlined;
        // Re-applies the unwrapped text so the underline markup is added or removed.
        setText(originalText);
    }

    public void setMyBackground(Color bg) {
        mMyBackground = bg;
        // setColors is deferred to the event dispatch thread, so it runs after any pending events,
        // whatever thread this is called from.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setColors();
            }

        });
    }

    public void setMyForeground(Color bg) {
        mMyForeground = bg;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setColors();
            }

        });
    }

    @Override
    public void setText(String text) {
        originalText = text;
        // Example: with underline on and a theme other than Cloud, "Name" becomes
        // "<html><nobr><u>Name</u></nobr></html>"; getText then returns the wrapped form.
        if (mUnderlined && UIALookAndFeelHelper.currentThemeID() != ThemeID.Cloud) {
            super.setText("<html><nobr><u>" + text + "</u></nobr></html>");
        } else {
            super.setText(originalText);
        }
    }

    /**
     * Draws the string in the foreground color, or in the disabled color when disabled, then fills
     * a one-pixel line one pixel above the descent across the string's width, so text drawn here
     * is always underlined.
     */
    protected void paintText(Graphics g, String s, int textX, int textY) {
        g.setColor(isEnabled() ? getForeground() : this.mDisabledTextColor);
        SwingUtil.drawStringUnderlineCharAt(this, g, s, -1, textX, textY);
        FontMetrics fm = g.getFontMetrics();
        g.fillRect(textX, textY + fm.getDescent() - 1, fm.stringWidth(s), 1);
    }

    protected void paintFocus(Graphics g) {
        Dimension size = this.getSize();
        Rectangle viewRect = new Rectangle(size);
        Rectangle iconRect = new Rectangle();
        Rectangle textRect = new Rectangle();
        FontMetrics fm = SwingUtil.getFontMetrics(this, getFont());
        // Lays out the label with no icon to get the text rectangle that the dashed focus box
        // surrounds.
        SwingUtilities.layoutCompoundLabel(this, fm, getText(), null, getVerticalAlignment(), getHorizontalAlignment(),
                getVerticalTextPosition(), getHorizontalTextPosition(), viewRect, iconRect, textRect,
                getIconTextGap());

        g.setColor(mFocusColor);
        int x = textRect.x;
        BasicGraphicsUtils.drawDashedRect(g, x, textRect.y, textRect.width, textRect.height);
    }

    @Override
    public void paint(Graphics g) {
        View v = (View) getClientProperty(BasicHTML.propertyKey);

        super.paint(g);
        // The box shows the entry's editor focus on the caption itself; it depends on mEntry and
        // its editor component.
        if (mFocusPainted && mEntry.getBasicEntryPanel().getEditorComponent().getComponent().hasFocus()) {
            paintFocus(g);
        }
    }

    class AutoScaleProxyIcon extends BufferedImage implements Icon {

        AutoScaleProxyIcon(Icon icon, int newWidth, int newHeight) {
            // The proxy is itself the target image of the requested size, filled with the scaled
            // icon.
            super(newWidth, newHeight, BufferedImage.TYPE_INT_ARGB);
            // create image from icon
            BufferedImage bufferedIcon = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
                    BufferedImage.TYPE_INT_ARGB);
            // The icon is first painted at its natural size into a temporary image.
            icon.paintIcon(null, bufferedIcon.getGraphics(), 0, 0);

            // scale image
            Graphics2D g = this.createGraphics();
            AffineTransform at;
            // Example: a 16x16 icon for a 32x24 label scales by 2.0 horizontally and 1.5
            // vertically.
            at = AffineTransform.getScaleInstance((double) newWidth / icon.getIconWidth(),
                    (double) newHeight / icon.getIconHeight());
            g.drawRenderedImage(bufferedIcon, at);
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.drawImage(this, x, y, c);
        }

        @Override
        public int getIconHeight() {
            return this.getHeight();
        }

        @Override
        public int getIconWidth() {
            return this.getWidth();
        }

    }

    private boolean isDesignModeActive() {
        if (mEntry == null)
            return false;
        return mEntry.isDesignModeActive();
    }

    /**
     * Normal and Browseonly behave the same: the enabled flag is applied, and listeners are
     * attached when enabled or detached when not. Readonly always detaches them, even when
     * enabled. In design mode attachment is left alone, and colors are recomputed in every state.
     */
    public void stateChanged(UIAEntry.State state) {
        mState = state;
        switch (state) {
        case Normal:
            super.setEnabled(mIsEnabled);
            if (!isDesignModeActive()) {
                if (mIsEnabled) {
                    addInternalMouseListeners();
                } else {
                    removeInternalMouseListeners();
                }
            }
            break;
        case Browseonly:
            super.setEnabled(mIsEnabled);
            if (!isDesignModeActive()) {
                if (mIsEnabled) {
                    addInternalMouseListeners();
                } else {
                    removeInternalMouseListeners();
                }
            }
            break;
        case Readonly:
            super.setEnabled(mIsEnabled);
            if (!isDesignModeActive()) {
                removeInternalMouseListeners();
            }
            break;
        default:
            break;
        }
        setColors();
    }

    /**
     * Under the Cloud theme, a custom foreground applies only when enabled and not Readonly;
     * otherwise the theme's disabled color wins. In other themes, disabled labels always get the
     * underline disabled color, and underlined Readonly labels get the underline read-only color
     * even when a custom foreground is set.
     */
    private void setColors() {
        ISharedThemeProperties theme = UIALookAndFeelHelper.currentThemeProperties();

        if (UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud) {
            // In all three branches the background is the custom one or, when none is set, the
            // UIManager "control" color.
            if (mMyBackground == null)
                setBackground((Color) UIManager.get("control"));
            else
                setBackground(mMyBackground);

            if (isEnabled() && !mState.equals(UIAEntry.State.Readonly)) {
                if (mMyForeground != null)
                    setForeground(mMyForeground);
                else {
                    if (isUnderlined())
                        setForeground(theme.getEntryLabelUnderlineForegroundEnabled());
                    else
                        setForeground(theme.getEntryLabelForegroundEnabled());
                }
            } else
                setForeground(theme.getEntryLabelForegroundDisabled());
        } else if (isEnabled()) {
            if (mMyBackground == null)
                setBackground((Color) UIManager.get("control"));
            else
                setBackground(mMyBackground);

            if (!isUnderlined()) {

                if (mMyForeground == null)
                    setForeground(theme.getEntryLabelForegroundEnabled());
                else
                    setForeground(mMyForeground);
            } else if (mState.equals(UIAEntry.State.Readonly))
                setForeground(theme.getEntryLabelUnderlineForegroundReadonly());
            else if (mMyForeground != null)
                setForeground(mMyForeground);
            else
                setForeground(theme.getEntryLabelUnderlineForegroundEnabled());
        } else {
            if (mMyBackground == null)
                setBackground((Color) UIManager.get("control"));
            else
                setBackground(mMyBackground);

            setForeground(theme.getEntryLabelUnderlineForegroundDisabled());
        }
    }

    @Override
    public void setEnabled(boolean b) {
        // The flag is applied through stateChanged so enabling, listener attachment and colors
        // change together.
        mIsEnabled = b;
        stateChanged(mState);
    }

    public void removeInternalMouseListeners() {
        // Only listeners in the private list are detached; ones added directly in design mode stay
        // attached.
        for (MouseListener l : mListenerList.getListeners(MouseListener.class)) {
            super.removeMouseListener(l);
        }
    }

    public void addInternalMouseListeners() {
        // Current listeners are checked first because stateChanged runs repeatedly and would
        // otherwise attach the same listener again.
        ArrayList<MouseListener> m = new ArrayList<MouseListener>(Arrays.asList(super.getMouseListeners()));
        for (MouseListener l : mListenerList.getListeners(MouseListener.class)) {
            if (!m.contains(l)) {
                super.addMouseListener(l);
            }
        }
    }

    @Override
    public synchronized void addMouseListener(MouseListener l) {
        // In design mode the listener is attached at once and not recorded, so later state changes
        // do not detach it.
        if (isDesignModeActive()) {
            super.addMouseListener(l);
        } else {
            mListenerList.add(MouseListener.class, l);
        }
        stateChanged(mState);
    }

    @Override
    public synchronized void removeMouseListener(MouseListener l) {
        // Removed from both the private list and the component, since it may be in either.
        mListenerList.remove(MouseListener.class, l);
        super.removeMouseListener(l);
        stateChanged(mState);
    }

    public UIAEntry getEntry() {
        return mEntry;
    }

    public void setEntry(UIAEntry entry) {
        mEntry = entry;
    }

    @Override
    public void setToolTipText(String text) {
        // Tooltips set in design mode are ignored, not stored.
        if (!isDesignModeActive()) {
            super.setToolTipText(text);
        }
    }
}
