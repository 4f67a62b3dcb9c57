/*
 * Gives default values for ISharedThemeProperties that concrete themes extend and partly override.
 * The values come from three sources: Swing UIManager defaults, AWT SystemColor constants, and
 * fixed RGB colors held in private static fields. Getters that read UIManager look up the
 * installed look and feel on every call, so their results follow a look-and-feel switch and are
 * never cached. Every font getter throws a RuntimeException, so a subclass must override each font
 * getter that callers may reach. getTableHeaderBorderColor is built on another getter, so
 * overriding that getter changes both results.
 */
package ch.abacus.ulc.shared.themes;

import ch.abacus.lib.awt.ColorUtil;

import java.awt.Color;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.UIManager;

public abstract class AbstractSharedThemeProperties implements ISharedThemeProperties {

    /**
     * Reads the look-and-feel defaults on each call; UIDefaults.getInsets yields null when the key
     * holds no Insets.
     */
    @Override
    public Insets getTextFieldMargin() {
        return UIManager.getLookAndFeelDefaults().getInsets("TextField.margin");
    }

    /**
     * Row height of 17; AeroThemeProperties raises it to 19.
     */
    @Override
    public int getDefaultRowHeight() {
        return 17;
    }

    @Override
    public double getScalingValue() {
        // A factor of 1.0 means sizes are used unscaled.
        return 1D;
    }

    @Override
    public Color getPanelExtenderLineColor() {
        return SystemColor.controlShadow;
    }

    /**
     * Light grey for a table selection whose table lacks focus.
     */
    private static final Color TABLE_SELECTION_BACKGROUND_NO_FOCUS = new Color(230, 232, 230);

    @Override
    public Color getTableSelectionBackgroundNoFocus() {
        return TABLE_SELECTION_BACKGROUND_NO_FOCUS;
    }

    /**
     * UIManager.get returns Object, so the cast throws ClassCastException if the key holds a
     * non-Color; a missing key yields null.
     */
    @Override
    public Color getEntryLabelForegroundEnabled() {
        return (Color) UIManager.get("textText");
    }

    /**
     * The disabled and read-only label colors are identical: inactiveCaption passed to
     * ColorUtil.darkColor with 20, computed fresh on each call.
     */
    @Override
    public Color getEntryLabelForegroundDisabled() {
        return ColorUtil.darkColor(SystemColor.inactiveCaption, 20);
    }

    @Override
    public Color getEntryLabelForegroundReadOnly() {
        return ColorUtil.darkColor(SystemColor.inactiveCaption, 20);
    }

    /**
     * The enabled underline is fixed, while the disabled and read-only underlines follow the
     * system inactiveCaption color.
     */
    private static final Color ENTRY_LABEL_UNDERLINE_FOREGROUND_ENABLED = new Color(0, 0, 128); //dark blue
    @Override
    public Color getEntryLabelUnderlineForegroundEnabled() {
        return ENTRY_LABEL_UNDERLINE_FOREGROUND_ENABLED;
    }

    @Override
    public Color getEntryLabelUnderlineForegroundDisabled() {
        return SystemColor.inactiveCaption;
    }

    @Override
    public Color getEntryLabelUnderlineForegroundReadonly() {
        return SystemColor.inactiveCaption;
    }

    /**
     * All four editor foreground states return the same textText color; only the backgrounds below
     * vary by state.
     */
    @Override
    public Color getEntryEditorForegroundEditable() {
        return (Color) UIManager.get("textText");
    }

    @Override
    public Color getEntryEditorForegroundNotEditable() {
        return (Color) UIManager.get("textText");
    }

    @Override
    public Color getEntryEditorForegroundDisabled() {
        return (Color) UIManager.get("textText");
    }

    @Override
    public Color getEntryEditorForegroundReadOnly() {
        return (Color) UIManager.get("textText");
    }

    @Override
    public Color getEntryEditorBackgroundEditable() {
        return (Color) UIManager.get("FormattedTextField.background");
    }

    /**
     * The not-editable background is the editable background passed to ColorUtil.lightColor with
     * 50.
     */
    @Override
    public Color getEntryEditorBackgroundNotEditable() {
        return ColorUtil.lightColor((Color) UIManager.get("FormattedTextField.background"), 50);
    }

    /**
     * Disabled and read-only editors share the control background.
     */
    @Override
    public Color getEntryEditorBackgroundDisabled() {
        return (Color) UIManager.get("control");
    }

    @Override
    public Color getEntryEditorBackgroundReadOnly() {
        return (Color) UIManager.get("control");
    }

    private static final Color FOCUSED_EDITOR_COLOR = new Color(255, 255, 170);

    @Override
    public Color getFocusedEditorColor() {
        return FOCUSED_EDITOR_COLOR;
    }

    /**
     * Focused selection uses blue tones, and the unfocused set below uses greys; each state has an
     * outer line, an inner line, a base and a to color.
     */
    private static final Color SELECTION_FOCUSED_OUTER_LINE = new Color(125, 162, 206);

    @Override
    public Color getSelectionFocusedOuterLine() {
        return SELECTION_FOCUSED_OUTER_LINE;
    }

    private static final Color SELECTION_FOCUSED_INNER_LINE = new Color(219, 234, 253);

    @Override
    public Color getSelectionFocusedInnerLine() {
        return SELECTION_FOCUSED_INNER_LINE;
    }

    private static final Color SELECTION_FOCUSED_BASE = new Color(220, 235, 252);

    @Override
    public Color getSelectionFocusedBase() {
        return SELECTION_FOCUSED_BASE;
    }

    private static final Color SELECTION_FOCUSED_TO = new Color(193, 219, 252);

    @Override
    public Color getSelectionFocusedTo() {
        return SELECTION_FOCUSED_TO;
    }

    private static final Color SELECTION_UNFOCUSED_OUTER_LINE = new Color(217, 217, 217);

    @Override
    public Color getSelectionUnfocusedOuterLine() {
        return SELECTION_UNFOCUSED_OUTER_LINE;
    }

    private static final Color SELECTION_UNFOCUSED_INNER_LINE = new Color(240, 240, 240);

    @Override
    public Color getSelectionUnfocusedInnerLine() {
        return SELECTION_UNFOCUSED_INNER_LINE;
    }

    private static final Color SELECTION_UNFOCUSED_BASE = new Color(248, 248, 248);

    @Override
    public Color getSelectionUnfocusedBase() {
        return SELECTION_UNFOCUSED_BASE;
    }

    private static final Color SELECTION_UNFOCUSED_TO = new Color(229, 229, 229);

    @Override
    public Color getSelectionUnfocusedTo() {
        return SELECTION_UNFOCUSED_TO;
    }

    @Override
    public Color getTableHeaderBackground() {
        return SystemColor.control;
    }

    @Override
    public Color getTableHeaderForeground() {
        return (Color) UIManager.get("TableHeader.foreground");
    }

    /**
     * The header's from and to colors form a fixed pair, separate from the SystemColor.control
     * background returned by getTableHeaderBackground.
     */
    private static final Color TABLE_HEADER_BACKGROUND_FROM = new Color(220, 231, 245);

    @Override
    public Color getTableHeaderBackgroundFrom() {
        return TABLE_HEADER_BACKGROUND_FROM;
    }

    /**
     * Calls the overridable selection getter, so a subclass that changes the focused outer line
     * changes the header border as well.
     */
    @Override
    public Color getTableHeaderBorderColor() {
        return getSelectionFocusedOuterLine();
    }

    private static final Color TABLE_HEADER_BACKGROUND_TO = new Color(246, 251, 255);

    @Override
    public Color getTableHeaderBackgroundTo() {
        return TABLE_HEADER_BACKGROUND_TO;
    }

    @Override
    public Color getToggleButtonPressed() {
        return SystemColor.textHighlight;
    }

    @Override
    public boolean showLanguageIcons() {
        return true;
    }

    /**
     * This throw and the eleven that follow cover every font getter; none of them returns a
     * default.
     */
    @Override
    public FontParameters getCatalogTapeFont() {
        throw new RuntimeException("should newver be called");
    }

    @Override
    public FontParameters getDefaultFont() {
        throw new RuntimeException("should newver be called");
    }

    @Override
    public FontParameters getDefaultFontLegacy() {
        throw new RuntimeException("should newver be called");
    }

    @Override
    public FontParameters getDefaultFontLegacyBold() {
        throw new RuntimeException("should newver be called");
    }

    @Override
    public FontParameters getDefaultFontSmall() {
        throw new RuntimeException("should newver be called");
    }

    @Override
    public FontParameters getDefaultFontSmallBold() {
        throw new RuntimeException("should newver be called");
    }

    @Override
    public FontParameters getDefaultFontBold() {
        throw new RuntimeException("should newver be called");
    }

    @Override
    public FontParameters getDefaultFontTitle() {
        throw new RuntimeException("should newver be called");
    }

    @Override
    public FontParameters getDefaultFontTitleBig() {
        throw new RuntimeException("should newver be called");
    }

    @Override
    public FontParameters getCatalogButtonFont() {
        throw new RuntimeException("should newver be called");
    }

    @Override
    public FontParameters getCatalogPageTitleFont() {
        throw new RuntimeException("should newver be called");
    }

    @Override
    public FontParameters getGroupingHeaderFont() {
        throw new RuntimeException("should newver be called");
    }

    /**
     * No look and feel by default; both concrete themes return System.
     */
    @Override
    public LookAndFeel getLookAndFeel() {
        return null;
    }

    @Override
    public boolean isUseModernPaint() {
        return false;
    }

    @Override
    public boolean isUseButtonModernPaint() {
        return false;
    }

    @Override
    public boolean needsComboBugfix() {
        return false;
    }

    /**
     * The grid is off by default; AbaFlatThemeProperties turns it on.
     */
    @Override
    public boolean getTableShowGrid() {
        return false;
    }

    /**
     * CJK support is off by default.
     */
    @Override
    public boolean isCJKEnabled() {
        return false;
    }

}
