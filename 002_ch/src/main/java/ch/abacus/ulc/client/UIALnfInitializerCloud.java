/*
 * Tunes the Swing UIManager defaults for the Cloud theme on top of what UIALnfInitializer
 * installs. It sets fonts, sizes, component UI classes and a macOS menu-bar property.
 * UIALookAndFeelHelper.initializeLookAndFeel calls these hooks in a fixed order: fonts, then
 * colors, then exactly one size method chosen by the font size, then other defaults, and finally
 * component UIs. Every font choice checks the current theme's CJK flag. When CJK is on, a CJK font
 * is used; otherwise Arial is used, or Arial Narrow for table headers. Except for the Small
 * variant, each size method calls its super version first and then overwrites selected keys.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.JREUtil;
import ch.abacus.java.OSUtil;
import ch.abacus.lib.awt.OSXApplicationUtil;
import ch.abacus.ulc.client.lnf.UIABasicSplitPaneUI;
import ch.abacus.ulc.client.lnf.UIAWindowsSliderUI;
import ch.abacus.ulc.shared.UAFontSize;
import ch.abacus.ulc.shared.UAScalingFactor;
import ch.abacus.ulc.shared.themes.ISharedThemeProperties;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.UIManager;

public class UIALnfInitializerCloud extends UIALnfInitializer {
    /**
     * Used for tab, table-header and info-center fonts whenever
     * currentThemeProperties().isCJKEnabled() is true; the two Arial names below are the non-CJK
     * counterparts.
     */
    private static final String DEFAULT_FONT_CJK = "Microsoft JhengHei UI";
    private static final String DEFAULT_FONT = "Arial";
    private static final String DEFAULT_FONT_CONDENSED = "Arial Narrow";

    public UIALnfInitializerCloud(UAScalingFactor _scalingFactor, ISharedThemeProperties _ThemeProperties) {
        super(_scalingFactor, _ThemeProperties);
    }


    @Override
    public void exchangeAllKnownComponentFonts() {
        // Super runs first so the aliases below copy the TextField and Label fonts the base class
        // has just installed, not the look and feel's originals.
        super.exchangeAllKnownComponentFonts();

        UIManager.put("TextArea.font", UIManager.get("TextField.font"));

        // Every menu, popup-menu, menu-item and tooltip entry, accelerator fonts included, is
        // pointed at the same Font object as Label.font.
        UIManager.put("Menu.font", UIManager.get("Label.font"));
        UIManager.put("Menu.acceleratorFont", UIManager.get("Label.font"));
        UIManager.put("PopupMenu.font", UIManager.get("Label.font"));
        UIManager.put("PopupMenu.acceleratorFont", UIManager.get("Label.font"));
        UIManager.put("MenuItem.font", UIManager.get("Label.font"));
        UIManager.put("MenuItem.acceleratorFont", UIManager.get("Label.font"));
        UIManager.put("RadioButtonMenuItem.font", UIManager.get("Label.font"));
        UIManager.put("RadioButtonMenuItem.acceleratorFont", UIManager.get("Label.font"));
        UIManager.put("CheckBoxMenuItem.font", UIManager.get("Label.font"));
        UIManager.put("CheckBoxMenuItem.acceleratorFont", UIManager.get("Label.font"));
        UIManager.put("ToolTip.font", UIManager.get("Label.font"));

        // Sized with scalePPIandFont, unlike the size methods, which use scalePPI. Each size
        // method also sets TableHeader.font through exchangeComponentFont, and it runs after this
        // method in initializeLookAndFeel.
        if (UIALookAndFeelHelper.currentThemeProperties().isCJKEnabled()) {
            UIManager.put("TableHeader.font", new Font(DEFAULT_FONT_CJK, Font.PLAIN, UIUtilities.scalePPIandFont(12)));
        } else {
            UIManager.put("TableHeader.font", new Font(DEFAULT_FONT_CONDENSED, Font.PLAIN, UIUtilities.scalePPIandFont(12)));
        }
    }

    @Override
    public void exchangeColors() {
        super.exchangeColors();
    }

    /**
     * Unlike the other size variants, this one does not call super. It sets its full key set
     * itself, including scroll-bar width, tree indents and the EntryLayoutManager and
     * PanelExtenderFlowLayout gaps. Fonts are 11 before scaling, against 12, 15, 18 and 21 for
     * Normal through ExtraLarge.
     */
    @Override
    public void exchangeSizesSmall() {
        final ISharedThemeProperties themeProperties = getThemeProperties();

        exchangeDefaultSize("CheckBox.controlSize", 15);
        exchangeDefaultSize("RadioButton.controlSize", 15);
        exchangeDefaultSize("ScrollBar.width", 16);
        exchangeDefaultSize("Tree.leftChildIndent", 7);
        exchangeDefaultSize("Tree.rightChildIndent", 13);

        exchangeDefaultSize("ToolBar.buttonSize", new Dimension(24, 24));

        // The text-field margin comes from the theme properties instead of a fixed number here.
        exchangeDefaultSize("TextField.margin", themeProperties.getTextFieldMargin());

        // The tab font and table-header font differ only in the non-CJK branch, where headers use
        // the condensed face.
        if (UIALookAndFeelHelper.currentThemeProperties().isCJKEnabled()) {
            exchangeComponentFont("TabbedPane.font", DEFAULT_FONT_CJK, scalePPI(11));
            exchangeComponentFont("TableHeader.font", DEFAULT_FONT_CJK, scalePPI(11));
        } else {
            exchangeComponentFont("TabbedPane.font", DEFAULT_FONT, scalePPI(11));
            exchangeComponentFont("TableHeader.font", DEFAULT_FONT_CONDENSED, scalePPI(11));
        }

        exchangeDefaultSize("EntryLayoutManager.startGap", 1);
        exchangeDefaultSize("EntryLayoutManager.captionGap", 2);
        exchangeDefaultSize("EntryLayoutManager.horizontalGap", 1);
        exchangeDefaultSize("EntryLayoutManager.valueGap", 4);
        exchangeDefaultSize("EntryLayoutManager.editorHeight", 20);
        exchangeDefaultSize("EntryLayoutManager.minEditorWidth", 20);
        exchangeDefaultSize("EntryLayoutManager.promptButtonDimension", new Dimension(14, 20));
        exchangeDefaultSize("EntryLayoutManager.dateButtonDimension", new Dimension(14, 20));
        exchangeDefaultSize("EntryLayoutManager.spinButtonDimension", new Dimension(14, 11));

        exchangeDefaultSize("UIAbaGradient.flowLayoutGap", 5);
        exchangeDefaultSize("PanelExtenderFlowLayout.defaultHeight", 20);
        exchangeDefaultSize("PanelExtenderFlowLayout.defaultLineHeight", 4);
        exchangeDefaultSize("PanelExtenderFlowLayout.defaultHGap", 2);

        exchangeDefaultSize("UIAList.fixedCellHeight", 18);
        // -1 from the theme means it gives no row height, so AbaBasicTable.rowHeight and
        // Tree.rowHeight keep whatever value they already hold.
        final int rowHeight = themeProperties.getDefaultRowHeight();
        if (rowHeight != -1) {
            exchangeDefaultSize("AbaBasicTable.rowHeight", rowHeight);
            exchangeDefaultSize("Tree.rowHeight", rowHeight);
        }

        exchangeDefaultSize("ListEditorComponent.rightInset", 16);
    }

    @Override
    public void exchangeComponentUI() {
        super.exchangeComponentUI();

        // The detached menu bar is installed only on macOS with a Java runtime older than 9.
        if (OSUtil.isMac() && !JREUtil.isJava9OrLater()) {
            // Should DetachedMenuBar be set as default?
            OSXApplicationUtil.installDetachedMenuBar();
        }

        // The split-pane UI class is replaced on every platform and at every scaling.
        UIManager.getDefaults().put("SplitPaneUI", UIABasicSplitPaneUI.class.getName());

        final UAScalingFactor sf = UIALookAndFeelHelper.getScalingFactor();
        // The slider UI is swapped only when a scaling factor exists and it departs from the plain
        // setup. For example, a PPI factor of 1.5 at Normal font triggers it, as does a PPI factor
        // of 1.0 at Large. A PPI factor of 1.0 at Normal font leaves the default slider.
        if (sf != null && (sf.getPPIScaleFactor() != 1 || sf.getFontSize() != UAFontSize.Normal)) {
            UIManager.getDefaults().put("SliderUI", UIAWindowsSliderUI.class.getName());
        }

    }

    /**
     * Starts from the base class's Normal sizes and overrides controls, list cell height, toolbar
     * buttons, EntryLayoutManager editor metrics and fonts. Table and tree row heights are not set
     * here, unlike the larger variants.
     */
    @Override
    public void exchangeSizesNormal() {
        super.exchangeSizesNormal();

        exchangeDefaultSize("CheckBox.controlSize", 15);
        exchangeDefaultSize("RadioButton.controlSize", 15);
        exchangeDefaultSize("UIAList.fixedCellHeight", 23);

        exchangeDefaultSize("ToolBar.buttonSize", new Dimension(30, 30));

        exchangeDefaultSize("EntryLayoutManager.captionGap", 2);
        exchangeDefaultSize("EntryLayoutManager.editorHeight", 25);
        exchangeDefaultSize("EntryLayoutManager.promptButtonDimension", new Dimension(18, 19));
        exchangeDefaultSize("EntryLayoutManager.dateButtonDimension", new Dimension(18, 19));
        exchangeDefaultSize("EntryLayoutManager.spinButtonDimension", new Dimension(18, 11));
        exchangeDefaultSize("EntryLayoutManager.minEditorWidth", 22);

        if (UIALookAndFeelHelper.currentThemeProperties().isCJKEnabled()) {
            exchangeComponentFont("TabbedPane.font", DEFAULT_FONT_CJK, scalePPI(12));
            exchangeComponentFont("TableHeader.font", DEFAULT_FONT_CJK, scalePPI(12));
        } else {
            exchangeComponentFont("TabbedPane.font", DEFAULT_FONT, scalePPI(12));
            exchangeComponentFont("TableHeader.font", DEFAULT_FONT_CONDENSED, scalePPI(12));
        }
        // Tree indents are written straight into the UIManager defaults with scalePPI applied
        // here, not through exchangeDefaultSize as in exchangeSizesSmall.
        UIManager.getDefaults().put("Tree.leftChildIndent", scalePPI(8));
        UIManager.getDefaults().put("Tree.rightChildIndent", scalePPI(10));

        exchangeDefaultSize("TextField.abaPadding", 3);

        // The info-center subtitle font uses the same face rule and the same scaled size as the
        // tab font of this variant.
        if (UIALookAndFeelHelper.currentThemeProperties().isCJKEnabled()) {
            UIManager.getDefaults().put("InfoCenterRenderer.subTitle.font", new Font(DEFAULT_FONT_CJK, Font.PLAIN, scalePPI(12)));
        } else {
            UIManager.getDefaults().put("InfoCenterRenderer.subTitle.font", new Font(DEFAULT_FONT, Font.PLAIN, scalePPI(12)));
        }
    }

    /**
     * Same key set as exchangeSizesNormal, with larger values. List cells, table rows, tree rows
     * and editor height are all 31 here, so rows and editors line up.
     */
    @Override
    public void exchangeSizesMedium() {
        super.exchangeSizesMedium();

        exchangeDefaultSize("CheckBox.controlSize", 18);
        exchangeDefaultSize("RadioButton.controlSize", 18);

        exchangeDefaultSize("UIAList.fixedCellHeight", 31);
        exchangeDefaultSize("AbaBasicTable.rowHeight", 31);
        exchangeDefaultSize("Tree.rowHeight", 31);
        exchangeDefaultSize("ToolBar.buttonSize", new Dimension(38, 38));

        exchangeDefaultSize("EntryLayoutManager.captionGap", 2);
        exchangeDefaultSize("EntryLayoutManager.editorHeight", 31);
        exchangeDefaultSize("EntryLayoutManager.promptButtonDimension", new Dimension(22, 24));
        exchangeDefaultSize("EntryLayoutManager.dateButtonDimension", new Dimension(22, 24));
        exchangeDefaultSize("EntryLayoutManager.spinButtonDimension", new Dimension(22, 13));
        exchangeDefaultSize("EntryLayoutManager.minEditorWidth", 28);

        if (UIALookAndFeelHelper.currentThemeProperties().isCJKEnabled()) {
            exchangeComponentFont("TabbedPane.font", DEFAULT_FONT_CJK, scalePPI(15));
            exchangeComponentFont("TableHeader.font", DEFAULT_FONT_CJK, scalePPI(15));
        } else {
            exchangeComponentFont("TabbedPane.font", DEFAULT_FONT, scalePPI(15));
            exchangeComponentFont("TableHeader.font", DEFAULT_FONT_CONDENSED, scalePPI(15));
        }
        UIManager.getDefaults().put("Tree.leftChildIndent", scalePPI(10));
        UIManager.getDefaults().put("Tree.rightChildIndent", scalePPI(12));

        exchangeDefaultSize("TextField.abaPadding", 3);

        if (UIALookAndFeelHelper.currentThemeProperties().isCJKEnabled()) {
            UIManager.getDefaults().put("InfoCenterRenderer.subTitle.font", new Font(DEFAULT_FONT_CJK, Font.PLAIN, scalePPI(15)));
        } else {
            UIManager.getDefaults().put("InfoCenterRenderer.subTitle.font", new Font(DEFAULT_FONT, Font.PLAIN, scalePPI(15)));
        }
    }

    /**
     * Large step: 37 for list, table, tree rows and editor height, fonts 18 before scaling,
     * caption gap 3.
     */
    @Override
    public void exchangeSizesLarge() {
        super.exchangeSizesLarge();

        exchangeDefaultSize("CheckBox.controlSize", 22);
        exchangeDefaultSize("RadioButton.controlSize", 22);

        exchangeDefaultSize("UIAList.fixedCellHeight", 37);
        exchangeDefaultSize("AbaBasicTable.rowHeight", 37);
        exchangeDefaultSize("Tree.rowHeight", 37);
        exchangeDefaultSize("ToolBar.buttonSize", new Dimension(45, 45));

        exchangeDefaultSize("EntryLayoutManager.captionGap", 3);
        exchangeDefaultSize("EntryLayoutManager.editorHeight", 37);
        exchangeDefaultSize("EntryLayoutManager.promptButtonDimension", new Dimension(27, 28));
        exchangeDefaultSize("EntryLayoutManager.dateButtonDimension", new Dimension(27, 28));
        exchangeDefaultSize("EntryLayoutManager.spinButtonDimension", new Dimension(27, 16));
        exchangeDefaultSize("EntryLayoutManager.minEditorWidth", 33);

        if (UIALookAndFeelHelper.currentThemeProperties().isCJKEnabled()) {
            exchangeComponentFont("TabbedPane.font", DEFAULT_FONT_CJK, scalePPI(18));
            exchangeComponentFont("TableHeader.font", DEFAULT_FONT_CJK, scalePPI(18));
        } else {
            exchangeComponentFont("TabbedPane.font", DEFAULT_FONT, scalePPI(18));
            exchangeComponentFont("TableHeader.font", DEFAULT_FONT_CONDENSED, scalePPI(18));
        }
        UIManager.getDefaults().put("Tree.leftChildIndent", scalePPI(12));
        UIManager.getDefaults().put("Tree.rightChildIndent", scalePPI(15));

        exchangeDefaultSize("TextField.abaPadding", 3);

        if (UIALookAndFeelHelper.currentThemeProperties().isCJKEnabled()) {
            UIManager.getDefaults().put("InfoCenterRenderer.subTitle.font", new Font(DEFAULT_FONT_CJK, Font.PLAIN, scalePPI(18)));
        } else {
            UIManager.getDefaults().put("InfoCenterRenderer.subTitle.font", new Font(DEFAULT_FONT, Font.PLAIN, scalePPI(18)));
        }
    }

    /**
     * ExtraLarge step: 43 for rows and editor height, fonts 21 before scaling, caption gap 4 and
     * text padding 4 instead of 3.
     */
    @Override
    public void exchangeSizesExtraLarge() {
        super.exchangeSizesExtraLarge();

        exchangeDefaultSize("CheckBox.controlSize", 26);
        exchangeDefaultSize("RadioButton.controlSize", 26);

        exchangeDefaultSize("UIAList.fixedCellHeight", 43);
        exchangeDefaultSize("AbaBasicTable.rowHeight", 43);
        exchangeDefaultSize("Tree.rowHeight", 43);
        exchangeDefaultSize("ToolBar.buttonSize", new Dimension(52, 52));

        exchangeDefaultSize("EntryLayoutManager.captionGap", 4);
        exchangeDefaultSize("EntryLayoutManager.editorHeight", 43);
        exchangeDefaultSize("EntryLayoutManager.promptButtonDimension", new Dimension(32, 33));
        exchangeDefaultSize("EntryLayoutManager.dateButtonDimension", new Dimension(32, 33));
        exchangeDefaultSize("EntryLayoutManager.spinButtonDimension", new Dimension(32, 19));
        exchangeDefaultSize("EntryLayoutManager.minEditorWidth", 38);

        if (UIALookAndFeelHelper.currentThemeProperties().isCJKEnabled()) {
            exchangeComponentFont("TabbedPane.font", DEFAULT_FONT_CJK, scalePPI(21));
            exchangeComponentFont("TableHeader.font", DEFAULT_FONT_CJK, scalePPI(21));
        } else {
            exchangeComponentFont("TabbedPane.font", DEFAULT_FONT, scalePPI(21));
            exchangeComponentFont("TableHeader.font", DEFAULT_FONT_CONDENSED, scalePPI(21));
        }
        UIManager.getDefaults().put("Tree.leftChildIndent", scalePPI(14));
        UIManager.getDefaults().put("Tree.rightChildIndent", scalePPI(18));

        exchangeDefaultSize("TextField.abaPadding", 4);

        if (UIALookAndFeelHelper.currentThemeProperties().isCJKEnabled()) {
            UIManager.getDefaults().put("InfoCenterRenderer.subTitle.font", new Font(DEFAULT_FONT_CJK, Font.PLAIN, scalePPI(21)));
        } else {
            UIManager.getDefaults().put("InfoCenterRenderer.subTitle.font", new Font(DEFAULT_FONT, Font.PLAIN, scalePPI(21)));
        }
    }

    @Override
    public void exchangeOtherDefaults() {
        super.exchangeOtherDefaults();

        if (OSUtil.isMac()) {
            // On macOS this standard property asks the Aqua look and feel to show a window's
            // JMenuBar in the system menu bar at the top of the screen.
            System.setProperty("apple.laf.useScreenMenuBar", "true");
        }
    }


}
