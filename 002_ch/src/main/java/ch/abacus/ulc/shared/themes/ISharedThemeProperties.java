package ch.abacus.ulc.shared.themes;

import ch.abacus.lib.awt.ColorPalette;
import ch.abacus.ulc.shared.UAFontSize;
import ch.abacus.ulc.shared.UAScalingFactor;

import java.awt.Color;
import java.awt.Insets;

public interface ISharedThemeProperties {
    ColorPalette getColorPalette();

    double getScalingValue();

    public enum DesignerFontStyle {
        AbaFontSmall,
        AbaFontSmallBold,
        AbaFontStandard,
        AbaFontStandardBold,
        AbaFontTitle,
        AbaFontTitleBig
    }

    Insets getTextFieldMargin();

    /**
     * Returns the parameters for the default font
     *
     * @return font parameters for the default font
     */
    FontParameters getDefaultFont();

    /**
     * Returns the parameters for the default legacy font
     *
     * @return font parameters for the default legacy font
     */
    FontParameters getDefaultFontLegacy();

    /**
     * Returns the parameters for the default legacy bold font
     *
     * @return font parameters for the default legacy bold font
     */
    FontParameters getDefaultFontLegacyBold();

    /**
     * Returns the parameters for the default small font
     *
     * @return font parameters for the default small font
     */
    FontParameters getDefaultFontSmall();

    /**
     * Returns the parameters for the bold default small font
     *
     * @return font parameters for the bold default small font
     */
    FontParameters getDefaultFontSmallBold();

    /**
     * Returns the parameters for a bold version of the default font
     *
     * @return font parameters for a bold version of the default font
     */
    FontParameters getDefaultFontBold();

    /**
     * Returns the parameters for the default title font
     *
     * @return font parameters for the default title font
     */
    FontParameters getDefaultFontTitle();

    /**
     * Returns the parameters for the title heading font
     *
     * @return font parameters for the title heading font
     */
    FontParameters getDefaultFontTitleBig();

    FontParameters getCatalogButtonFont();
    FontParameters getCatalogTapeFont();
    FontParameters getCatalogPageTitleFont();
    FontParameters getGroupingHeaderFont();

    /**
     * Returns the default height of rows in tables.
     *
     * @return default height of rows in tables
     */
    int getDefaultRowHeight();

    /**
     * The 'LookAndFeel' a client is constructed with.
     */
    public enum LookAndFeel {
        /**
         * Use the default 'LookAndFeel' of the used architecture.
         */
        System(null),
        /**
         * Set the LookAndFeel to 'Cloud'.
         */
        Cloud("ch.abacus.cloud.CloudLookAndFeel");

        /**
         * Null for System, so a caller reading the class name must treat null as keeping the
         * platform's own look and feel rather than installing a class.
         */
        private final String m_LookAndFeelClassName;

        private LookAndFeel(String _lookAndFeelClassName) {
            m_LookAndFeelClassName = _lookAndFeelClassName;
        }

        public String getLookAndFeelClassName() {
            return m_LookAndFeelClassName;
        }
    }

    LookAndFeel getLookAndFeel();

    //TODO probably to instance specific flags
    /**
     * Indicates if the default widgets should use a paint for a modern look.
     *
     * @return <code>true</code> if the default widgets should use a paint, <code>false</code> otherwise
     */
    boolean isUseModernPaint();

    /**
     * Indicates if the default Button widgets should use a paint for a modern look.
     *
     * @return <code>true</code> if the default button widgets should use a paint, <code>false</code> otherwise
     */
    boolean isUseButtonModernPaint();

    /**
     * Indicates if the editable combo bug has to be fixed.
     *
     * @return <code>true</code> if the bug has to be fixed, <code>false</code> otherwise
     */
    boolean needsComboBugfix();

    /**
     * Indicates if the table show a grid with lines
     *
     * @return <code>true</code> if table should show a grid with lines.
     */
    boolean getTableShowGrid();

    //TODO more elegant solution needed
    Color getTableSelectionBackgroundNoFocus();

    Color getEntryLabelForegroundEnabled();
    Color getEntryLabelForegroundDisabled();
    Color getEntryLabelForegroundReadOnly();

    Color getEntryLabelUnderlineForegroundEnabled();
    Color getEntryLabelUnderlineForegroundDisabled();
    Color getEntryLabelUnderlineForegroundReadonly();

    Color getPanelExtenderLineColor();

    Color getEntryEditorForegroundEditable();
    Color getEntryEditorForegroundNotEditable();
    Color getEntryEditorForegroundDisabled();
    Color getEntryEditorForegroundReadOnly();

    Color getEntryEditorBackgroundEditable();
    Color getEntryEditorBackgroundNotEditable();
    Color getEntryEditorBackgroundDisabled();
    Color getEntryEditorBackgroundReadOnly();

    Color getFocusedEditorColor();

    Color getSelectionFocusedOuterLine();
    Color getSelectionFocusedInnerLine();
    Color getSelectionFocusedBase();
    Color getSelectionFocusedTo();

    Color getSelectionUnfocusedOuterLine();
    Color getSelectionUnfocusedInnerLine();
    Color getSelectionUnfocusedBase();
    Color getSelectionUnfocusedTo();

    Color getTableHeaderBackground();
    Color getTableHeaderForeground();
    Color getTableHeaderBackgroundFrom();
    Color getTableHeaderBorderColor();
    Color getTableHeaderBackgroundTo();

    Color getToggleButtonPressed();

    boolean showLanguageIcons();
    boolean isCJKEnabled();

    /**
     * Both themes in this package return null from these accessors and from getColorPalette, so
     * callers need a fallback color.
     */
    Color getGroupingPanelBackground();
    Color getGroupingHeaderLineColor();
    Color getBorderColor();
    Color getBorderDisabledColor();

    Color getTextColor();
    Color getTextColorLight();

    Color getColorPrimary();
    Color getColorInformation();
    Color getColorSecondary();
    Color getColorDanger();
    Color getColorNew();
    Color getColorAction();
    Color getColorSuccess();
    Color getColorBad();
    Color getColorWarning();
    Color getColorEdit();
    Color getTabbedPaneTabBackground();
    Color getTabbedPaneUnselectedBackground();

    Color getDisabledDisabled();

    Color getTableZebraColor();
    Color getAppBackgroundColor();
    Color getPanelBackgroundColor();

    /**
     * Returns a description of a font (name, style, color). The font parameters should be favored in cases where
     * the font cannot be constructed directly, i.e. when designing in the UI Designer.
     */
    final class FontParameters {
        /**
         * An immutable font description that holds one precomputed point size per UAFontSize step.
         * The color may be null, as every theme in this package passes null.
         */
        private final String m_Name;
        private final int m_SizeS;
        private final int m_SizeN;
        private final int m_SizeM;
        private final int m_SizeL;
        private final int m_SizeXL;
        private final int m_Style;
        private final Color m_Color;

        /**
         * These are offsets from the normal size, used by the four-argument constructor. With a
         * normal size of 13 they give S 12, M 15, L 17 and XL 19.
         */
        private static final int DELTA_S = -1;  // Small
        private static final int DELTA_M = 2;   // Medium
        private static final int DELTA_L = 4;   // Large
        private static final int DELTA_XL = 6;  // ExtraLarge

        /**
         * Derives all five sizes from the normal one without validation. A normal size of 1 yields
         * a small size of 0, and negative input passes through unchanged.
         */
        public FontParameters(String _name, int _SizeNormal, int _style, Color _Color) {
            m_Name = _name;
            m_SizeS = _SizeNormal + DELTA_S;
            m_SizeN = _SizeNormal;
            m_SizeM = _SizeNormal + DELTA_M;
            m_SizeL = _SizeNormal + DELTA_L;
            m_SizeXL = _SizeNormal + DELTA_XL;
            m_Style = _style;
            m_Color = _Color;
        }

        /**
         * Takes each size as given and checks no order between them, so a small size larger than
         * the normal one is kept as is.
         */
        public FontParameters(String _name, int _SizeS, int _SizeN, int _SizeM, int _SizeL, int _SizeXL, int _style, Color _Color) {
            m_Name = _name;
            m_SizeS = _SizeS;
            m_SizeN = _SizeN;
            m_SizeM = _SizeM;
            m_SizeL = _SizeL;
            m_SizeXL = _SizeXL;
            m_Style = _style;
            m_Color = _Color;
        }

        @Override
        public String toString() {
            // Leaves out the sizes, so two instances that differ only in size print the same.
            return "FontParameters [m_Name=" + m_Name + ", m_Style=" + m_Style + ", m_Color=" + m_Color + "]";
        }

        public String getName() {
            return m_Name;
        }

        /**
         * Picks the size for the factor's font step and scales it by the PPI factor, rounding to
         * the nearest point. For example, normal size 11 at factor 1.25 is 13.75, which is
         * returned as 14. A null factor fails with a NullPointerException.
         */
        public int getSize(UAScalingFactor _Scaling) {
            switch (_Scaling.getFontSize()) {
                case Small:
                    return Math.round(m_SizeS * _Scaling.getPPIScaleFactor());
                case Normal:
                    return Math.round(m_SizeN * _Scaling.getPPIScaleFactor());
                case Medium:
                    return Math.round(m_SizeM * _Scaling.getPPIScaleFactor());
                case Large:
                    return Math.round(m_SizeL * _Scaling.getPPIScaleFactor());
                case ExtraLarge:
                    return Math.round(m_SizeXL * _Scaling.getPPIScaleFactor());
                default:
                    // Reached only for a UAFontSize constant not listed above.
                    throw new IllegalArgumentException("Unknown Scaling Factor");
            }
        }

        /**
         * Does the same lookup without PPI scaling and returns the stored point size directly. A
         * null argument throws a NullPointerException from the switch.
         */
        public int getSize(UAFontSize _FontSize) {
            switch (_FontSize) {
                case Small:
                    return m_SizeS;
                case Normal:
                    return m_SizeN;
                case Medium:
                    return m_SizeM;
                case Large:
                    return m_SizeL;
                case ExtraLarge:
                    return m_SizeXL;
                default:
                    throw new IllegalArgumentException("Unknown Scaling Factor");
            }
        }

        public int getStyle() {
            return m_Style;
        }

        public Color getColor() {
            return m_Color;
        }
    }
}
