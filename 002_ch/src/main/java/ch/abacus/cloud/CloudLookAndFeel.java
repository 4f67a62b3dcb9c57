/*
 * Builds the Cloud look and feel's Swing defaults in the three hooks that
 * BasicLookAndFeel.getDefaults calls in order. Class defaults map UI keys to Cloud delegate class
 * names. System colour defaults map the standard colour keys to palette colours. Component
 * defaults then set fonts, key maps, colours, borders and icons per component. Colours and borders
 * are wrapped as UIResources so components can tell installed defaults from values set by the
 * application. Sized borders and icons are stored as lazy values and built on first lookup.
 */
package ch.abacus.cloud;

import ch.abacus.lib.awt.ColorPalette;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.basic.BasicLookAndFeel;
import javax.swing.plaf.metal.MetalIconFactory;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * The Cloud look and feel: the basic look and feel with the Cloud UI delegates of this package,
 * the colours of the current {@link ColorPalette} (see {@link CloudUtilities#getColorPalette()}),
 * the Cloud borders and icons, and plain fonts. The client's look-and-feel setup installs it by
 * its class name (the Cloud theme) and then adjusts fonts and sizes in the UI defaults; borders and
 * icons are therefore created lazily, on first use, when those sizes are known.
 */
public class CloudLookAndFeel extends BasicLookAndFeel {

    @Override
    public String getName() {
        return "Cloud";
    }

    @Override
    public String getID() {
        return "Cloud";
    }

    @Override
    public String getDescription() {
        return "The Cloud look and feel";
    }

    @Override
    public boolean isNativeLookAndFeel() {
        return false;
    }

    @Override
    public boolean isSupportedLookAndFeel() {
        // Returning true means UIManager.setLookAndFeel accepts it on every platform, instead of
        // throwing UnsupportedLookAndFeelException.
        return true;
    }

    @Override
    protected void initClassDefaults(UIDefaults table) {
        // super runs first, so the basic delegates stay in place for every UI key not overridden
        // below.
        super.initClassDefaults(table);
        // Delegates are given as class names. UIDefaults loads the class only when a component
        // asks for its UI, so a misspelt name surfaces then and not here.
        final String cloud = "ch.abacus.cloud.";
        // Only the keys listed change; other component kinds, such as tables, lists and tabbed
        // panes, keep the basic delegates.
        table.putDefaults(new Object[]{
                "ButtonUI", cloud + "CloudButtonUI",
                "CheckBoxUI", cloud + "CloudCheckBoxUI",
                "RadioButtonUI", cloud + "CloudRadioButtonUI",
                "ComboBoxUI", cloud + "CloudComboBoxUI",
                "MenuUI", cloud + "CloudMenuUI",
                "MenuItemUI", cloud + "CloudMenuItemUI",
                "TextFieldUI", cloud + "CloudTextFieldUI",
                "PasswordFieldUI", cloud + "CloudPasswordFieldUI",
                "TextAreaUI", cloud + "CloudTextAreaUI",
                "ScrollBarUI", cloud + "CloudScrollBarUI",
                "SplitPaneUI", cloud + "CloudSplitPaneUI",
                "ToolBarUI", cloud + "CloudToolBarUI",
                "TreeUI", cloud + "CloudTreeUI",
                // the basic look's file chooser builds no components: the Metal one does
                "FileChooserUI", "javax.swing.plaf.metal.MetalFileChooserUI",
        });
    }

    @Override
    protected void initSystemColorDefaults(UIDefaults table) {
        // super fills every system colour key first, and putDefaults then overrides the listed
        // ones. The component defaults built later by the basic look read these keys, so they must
        // be set before initComponentDefaults runs.
        super.initSystemColorDefaults(table);
        // All values come from one palette read, so the system colours are consistent with each
        // other.
        final ColorPalette p = CloudUtilities.getColorPalette();
        // Several keys share one palette colour: controlShadow, controlDkShadow and windowBorder
        // all take the border colour, and window, text and controlLtHighlight take the editor
        // background.
        table.putDefaults(new Object[]{
                "desktop", c(p.getAppBackground()),
                "control", c(p.getPanelBackground()),
                "controlText", c(p.getEditorText()),
                "controlHighlight", c(p.getControlBackground()),
                "controlLtHighlight", c(p.getEditorBackground()),
                "controlShadow", c(p.getBorder()),
                "controlDkShadow", c(p.getBorder()),
                "window", c(p.getEditorBackground()),
                "windowText", c(p.getEditorText()),
                "windowBorder", c(p.getBorder()),
                "text", c(p.getEditorBackground()),
                "textText", c(p.getEditorText()),
                "textHighlight", c(p.getSelectionBackground()),
                "textHighlightText", c(p.getSelectionText()),
                "textInactiveText", c(p.getEditorTextInactive()),
                "menu", c(p.getPopupBackground()),
                "menuText", c(p.getPopupText()),
                "infoText", c(p.getEditorText()),
                "scrollbar", c(p.getScrollbarTrack()),
        });
        // Without "info" the focus background of the Cloud editors is the palette's
        // (CloudPlafFocusHandler); tool tips get their own colour below.
        table.remove("info");
    }

    @Override
    protected void initComponentDefaults(UIDefaults table) {
        // super installs the basic component defaults, many of them derived from the system
        // colours set above. The entries below override those that must follow the palette
        // directly.
        super.initComponentDefaults(table);
        // One palette read for the whole table, so every entry here comes from the same palette.
        final ColorPalette p = CloudUtilities.getColorPalette();

        // Runs before the entries below, which add no fonts, so it changes only the fonts
        // installed by the basic defaults.
        plainFonts(table);
        // the basic look maps no editing keys for the text components: they take the Metal look's
        final UIDefaults metal = new MetalLookAndFeel().getDefaults();
        // Covers all six text component kinds, so every text field and editor gets editing keys,
        // not only the ones with Cloud delegates.
        for (String text : new String[]{"TextField", "PasswordField", "FormattedTextField", "TextArea", "TextPane",
                "EditorPane"}) {
            // UIDefaults.get resolves Metal's lazy input map entries, so the value stored here is
            // a built key map.
            table.put(text + ".focusInputMap", metal.get(text + ".focusInputMap"));
        }

        // Shared values for entries that must match, e.g. all editors use the same background and
        // selection pair. Each c call wraps a new ColorUIResource.
        final Object editorBackground = c(p.getEditorBackground());
        final Object editorText = c(p.getEditorText());
        final Object editorInactive = c(p.getEditorBackgroundInactive());
        final Object textInactive = c(p.getEditorTextInactive());
        final Object selection = c(p.getSelectionBackground());
        final Object selectionText = c(p.getSelectionText());
        final Object panel = c(p.getPanelBackground());

        // putDefaults replaces any basic entry with the same key, and unlisted keys keep their
        // basic values. Borders and icons go through lazy, so CloudBorders, CloudIconFactory and
        // MetalIconFactory are called only on first lookup. The line borders and empty split pane
        // borders depend on no size and are built at once.
        table.putDefaults(new Object[]{
                "Panel.background", panel,
                "Viewport.background", panel,
                "ScrollPane.background", panel,
                "ScrollPane.border", line(p.getBorder()),
                "Table.scrollPaneBorder", line(p.getBorder()),
                "OptionPane.background", panel,
                "RootPane.background", panel,

                "Label.foreground", c(p.getLabel()),
                "Label.disabledForeground", c(p.getLabelDisabled()),

                "Button.background", c(p.getControlBackground()),
                "Button.foreground", editorText,
                "Button.disabledForeground", c(p.getButtonTextInactive()),
                "Button.select", c(p.getButtonPressed()),
                "Button.focus", c(p.getBorderFocused()),
                "Button.border", lazy(CloudBorders::getButtonBorder),
                "ToggleButton.background", c(p.getControlBackground()),
                "ToggleButton.foreground", editorText,
                "ToggleButton.select", c(p.getButtonSelected()),
                "ToggleButton.border", lazy(CloudBorders::getButtonBorder),

                "CheckBox.background", panel,
                "CheckBox.foreground", c(p.getLabel()),
                "CheckBox.icon", lazy(CloudIconFactory::getCheckBoxIcon),
                "RadioButton.background", panel,
                "RadioButton.foreground", c(p.getLabel()),
                "RadioButton.icon", lazy(CloudIconFactory::getRadioButtonIcon),

                "TextField.background", editorBackground,
                "TextField.foreground", editorText,
                "TextField.caretForeground", editorText,
                "TextField.inactiveBackground", editorInactive,
                "TextField.disabledBackground", editorInactive,
                "TextField.inactiveForeground", textInactive,
                "TextField.selectionBackground", selection,
                "TextField.selectionForeground", selectionText,
                "TextField.border", lazy(CloudBorders::getTextFieldBorder),
                "FormattedTextField.background", editorBackground,
                "FormattedTextField.foreground", editorText,
                "FormattedTextField.inactiveBackground", editorInactive,
                "FormattedTextField.selectionBackground", selection,
                "FormattedTextField.selectionForeground", selectionText,
                "FormattedTextField.border", lazy(CloudBorders::getTextFieldBorder),
                "PasswordField.background", editorBackground,
                "PasswordField.foreground", editorText,
                "PasswordField.inactiveBackground", editorInactive,
                "PasswordField.selectionBackground", selection,
                "PasswordField.selectionForeground", selectionText,
                "PasswordField.border", lazy(CloudBorders::getTextFieldBorder),
                "TextArea.background", editorBackground,
                "TextArea.foreground", editorText,
                "TextArea.inactiveBackground", editorInactive,
                "TextArea.selectionBackground", selection,
                "TextArea.selectionForeground", selectionText,
                "TextArea.border", lazy(CloudBorders::getTextAreaBorder),
                "TextPane.background", editorBackground,
                "EditorPane.background", editorBackground,

                "ComboBox.background", editorBackground,
                "ComboBox.foreground", editorText,
                "ComboBox.buttonBackground", editorBackground,
                "ComboBox.disabledBackground", editorInactive,
                "ComboBox.disabledForeground", textInactive,
                "ComboBox.selectionBackground", selection,
                "ComboBox.selectionForeground", selectionText,
                "ComboBox.border", lazy(CloudBorders::getComboBoxBorder),

                "List.background", editorBackground,
                "List.foreground", editorText,
                "List.selectionBackground", selection,
                "List.selectionForeground", selectionText,

                "Table.background", editorBackground,
                "Table.foreground", editorText,
                "Table.selectionBackground", c(p.getGridSelectionBackgroundFocused()),
                "Table.selectionForeground", editorText,
                "Table.gridColor", c(p.getGridHeaderBorder()),
                "TableHeader.background", c(p.getGridHeaderBackground()),
                "TableHeader.foreground", c(p.getGridHeaderForeground()),
                "TableHeader.cellBorder", lazy(CloudBorders::getTableHeaderBorder),

                "Tree.background", editorBackground,
                "Tree.textBackground", editorBackground,
                "Tree.textForeground", editorText,
                "Tree.selectionBackground", selection,
                "Tree.selectionForeground", selectionText,
                "Tree.openIcon", lazy(CloudIconFactory::getTreeFolderIconOpen),
                "Tree.closedIcon", lazy(CloudIconFactory::getTreeFolderIconClosed),
                "Tree.leafIcon", lazy(CloudIconFactory::getTreeLeafIcon),
                "Tree.expandedIcon", lazy(CloudIconFactory::getTreeExpandedIcon),
                "Tree.collapsedIcon", lazy(CloudIconFactory::getTreeCollapsedIcon),

                "ScrollBar.background", c(p.getScrollbarTrack()),
                "ScrollBar.track", c(p.getScrollbarTrack()),
                "ScrollBar.thumb", c(p.getScrollbarThumb()),

                "SplitPane.background", panel,
                "SplitPane.border", new BorderUIResource(BorderFactory.createEmptyBorder()),
                "SplitPaneDivider.border", new BorderUIResource(BorderFactory.createEmptyBorder()),

                "TabbedPane.background", c(p.getTabbedPaneUnselectedTabBackground()),
                "TabbedPane.selected", c(p.getTabbedPaneTabBackground()),
                "TabbedPane.contentAreaColor", c(p.getTabbedPaneTabBackground()),
                "TabbedPane.foreground", editorText,
                "TabbedPane.light", c(p.getBorder()),
                "TabbedPane.highlight", c(p.getBorder()),
                "TabbedPane.shadow", c(p.getBorder()),
                "TabbedPane.darkShadow", c(p.getBorder()),
                "TabbedPane.focus", c(p.getBorderFocused()),

                "ToolBar.background", c(p.getToolbarBackground()),
                "ToolBar.rolloverBorder", lazy(CloudBorders::getToolbarButtonBorder),
                "ToolBar.nonrolloverBorder", lazy(CloudBorders::getToolbarButtonBorder),

                "MenuBar.background", c(p.getToolbarBackground()),
                "Menu.background", c(p.getPopupBackground()),
                "Menu.foreground", c(p.getPopupText()),
                "Menu.selectionBackground", selection,
                "Menu.selectionForeground", selectionText,
                "MenuItem.background", c(p.getPopupBackground()),
                "MenuItem.foreground", c(p.getPopupText()),
                "MenuItem.selectionBackground", selection,
                "MenuItem.selectionForeground", selectionText,
                "CheckBoxMenuItem.background", c(p.getPopupBackground()),
                "CheckBoxMenuItem.selectionBackground", selection,
                "RadioButtonMenuItem.background", c(p.getPopupBackground()),
                "RadioButtonMenuItem.selectionBackground", selection,
                "PopupMenu.background", c(p.getPopupBackground()),
                "PopupMenu.border", line(p.getPopupBorder()),

                "ProgressBar.foreground", c(p.getPrimary()),
                "ProgressBar.background", editorBackground,
                "ProgressBar.selectionForeground", c(p.getPrimaryText()),
                "ProgressBar.selectionBackground", editorText,
                "ProgressBar.border", lazy(CloudBorders::getProgressBarBorder),

                "ToolTip.background", c(p.getInfoPanelBackground()),
                "ToolTip.foreground", editorText,
                "ToolTip.border", line(p.getPopupBorder()),

                "OptionPane.errorIcon", lazy(CloudIconFactory::getErrorIcon),
                "OptionPane.informationIcon", lazy(CloudIconFactory::getInformIcon),
                "OptionPane.questionIcon", lazy(CloudIconFactory::getQuestionIcon),
                "OptionPane.warningIcon", lazy(CloudIconFactory::getWarningIcon),

                // what the file chooser (FileChooserUI above) draws its files and buttons with
                "FileView.directoryIcon", lazy(MetalIconFactory::getTreeFolderIcon),
                "FileView.fileIcon", lazy(MetalIconFactory::getTreeLeafIcon),
                "FileChooser.upFolderIcon", lazy(MetalIconFactory::getFileChooserUpFolderIcon),
                "FileChooser.homeFolderIcon", lazy(MetalIconFactory::getFileChooserHomeFolderIcon),
                "FileChooser.newFolderIcon", lazy(MetalIconFactory::getFileChooserNewFolderIcon),
                "FileChooser.listViewIcon", lazy(MetalIconFactory::getFileChooserListViewIcon),
                "FileChooser.detailsViewIcon", lazy(MetalIconFactory::getFileChooserDetailViewIcon),
        });
    }

    /**
     * All fonts of the defaults become plain; the client's setup then sets their face and size.
     */
    private static void plainFonts(UIDefaults table) {
        // Keys are collected first so the table is not written to while its key set is being
        // walked.
        final List<Object> keys = new ArrayList<>();
        for (Object key : table.keySet()) {
            // Only String keys ending in .font, such as Label.font, are considered; fonts stored
            // under other keys keep their style.
            if (key instanceof String && ((String) key).endsWith(".font")) {
                keys.add(key);
            }
        }
        for (Object key : keys) {
            // get resolves lazy and active entries, so a lazily defined font is created here.
            // Values that are not Font instances are skipped.
            final Object value = table.get(key);
            // Fonts that are already plain are left as they are, so their existing resource
            // objects stay in place.
            if (value instanceof Font && ((Font) value).getStyle() != Font.PLAIN) {
                // Face and size are kept and only the style changes; for example, a bold 12-point
                // Button.font becomes a plain 12-point font. Wrapping it as FontUIResource keeps
                // it replaceable as a default.
                table.put(key, new FontUIResource(((Font) value).deriveFont(Font.PLAIN)));
            }
        }
    }

    private static ColorUIResource c(Color color) {
        // Each call creates a new resource, so a palette colour used twice gives two equal but
        // distinct objects.
        return new ColorUIResource(color);
    }

    private static BorderUIResource line(Color color) {
        // A one-pixel line border, wrapped as a BorderUIResource so that switching look and feel
        // replaces it like any installed border.
        return new BorderUIResource(BorderFactory.createLineBorder(color, 1));
    }

    private static UIDefaults.LazyValue lazy(java.util.function.Supplier<Object> supplier) {
        // The table argument is ignored. UIDefaults stores the created value in place of the lazy
        // entry after the first lookup, so each supplier runs once per table.
        return table -> supplier.get();
    }
}
