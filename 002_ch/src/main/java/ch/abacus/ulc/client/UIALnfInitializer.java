/*
 * Applies a theme and a scaling factor to Swing's global UIManager state: it installs the look and
 * feel, replaces component fonts, recolours pure-black foregrounds, rebinds or removes key
 * strokes, scales size and inset defaults, and adds derived selection colours. The instance holds
 * only the two final fields; most methods write straight into UIManager.getDefaults(), so each
 * call sees what earlier calls stored there. exchangeAllKnownComponentFonts compares against the
 * installed look and feel's Label.font size, so setLookAndFeel should run first.
 * exchangesSizesAllFontSizes reads and rescales existing insets, so it should run once, after the
 * fonts are exchanged. The exchangeSizes* variants hard-code base pixel values per size step and
 * pass them through PPI scaling.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.annotation.OpenAccessByReflection;
import ch.abacus.lib.awt.ColorUtil;
import ch.abacus.ulc.shared.UAFontSize;
import ch.abacus.ulc.shared.UAScalingFactor;
import ch.abacus.ulc.shared.themes.ISharedThemeProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * The Look and Feel initializer
 */
public abstract class UIALnfInitializer {

	/**
	 * Used in the shown code only by exchangeTabbedPaneFocusTraversalKeys, to log reflection
	 * failures.
	 */
	protected static final Logger LOG = Logger.getLogger(UIALnfInitializer.class.getName());

	/**
	 * Supplies both the PPI scale factor and the font size; scalePPI, scalePPIandFontSize,
	 * getFontSize and the default font's size all read it.
	 */
	public final UAScalingFactor m_ScalingFactor;
	/**
	 * Theme source for the look and feel class name, default font, text field margin and row
	 * height.
	 */
	public final ISharedThemeProperties m_ThemeProperties;

	/**
	 * Both arguments are stored without checks; a null one only fails when a method first
	 * dereferences it.
	 */
	public UIALnfInitializer(UAScalingFactor _scalingFactor,
			ISharedThemeProperties _ThemeProperties) {
		m_ScalingFactor = _scalingFactor;
		m_ThemeProperties = _ThemeProperties;
	}

	protected final ISharedThemeProperties getThemeProperties() {
		return m_ThemeProperties;
	}

	/**
	 * The font size comes from the scaling factor, not from the theme properties.
	 */
	protected final UAFontSize getFontSize() {
		return m_ScalingFactor.getFontSize();
	}

	/**
	 * Sets the Look and Feel by the Theme.
	 */
	public final void setLookAndFeel() {
		ISharedThemeProperties themeProperties = getThemeProperties();
		// The theme's look and feel descriptor must be non-null; only its class name may be null.
		String lookAndFeel = themeProperties.getLookAndFeel()
				.getLookAndFeelClassName();
		// A null class name means the theme names no look and feel, so the platform's system look
		// and feel is used instead.
		if (lookAndFeel == null)
			lookAndFeel = UIManager.getSystemLookAndFeelClassName();
		try {
			// Any checked failure from UIManager.setLookAndFeel, such as an unknown or unsupported
			// class, is rethrown unchecked below, so callers need not declare it.
			UIManager.setLookAndFeel(lookAndFeel);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Transforms a value to pixels per inch
	 */
	protected int scalePPI(int _Value) {
		// Scales a base pixel value for screen density, e.g. 13 with factor 1.25 gives 16.25,
		// which rounds to 16; 16 with factor 1.5 gives exactly 24.
		double result= _Value * m_ScalingFactor.getPPIScaleFactor();
		return (int) Math.round(result);

	}

	/**
	 * Transforms a value to pixels per inch and font size
	 */
	protected int scalePPIandFontSize(int _Value) {
		// Both factors are multiplied before a single rounding, so no rounding error builds up: 10
		// with PPI 1.5 and font scale 1.2 gives 18.0, then 18.
		double result = _Value * m_ScalingFactor.getPPIScaleFactor();
		result *= m_ScalingFactor.getFontSize().getScale();
		return (int) Math.round(result);
	}

	/**
	 * @param _Component -
	 *            key in UIManager
	 * @param _NewFont -
	 *            the face name of the new font
	 * @param _OldSize -
	 *            only if the component’s font size is this value then it will
	 *            be changed
	 * @param _NewSize -
	 *            the font size of the new font
	 */
	protected void exchangeComponentFont(String _Component, String _NewFont, int _OldSize, int _NewSize) {
		// The key must map to a Font in the current defaults; UIManager.getFont returns null
		// otherwise, and the next line then throws.
		Font original = UIManager.getFont(_Component);
		int originalSize = original.getSize();
		// Only fonts at the reference size are resized: with _OldSize 12 and _NewSize 15, a 12pt
		// font becomes 15pt, while an 11pt accelerator font stays 11pt but still gets the new
		// face.
		int newSize = originalSize == _OldSize ? _NewSize : originalSize;
		// The original style (bold, italic) is kept; only the face and possibly the size change.
		UIManager.put(_Component, new Font(_NewFont, original.getStyle(), newSize));
	}

	/**
	 * Replaces the font of a component with a new font but keeps the style of
	 * the original one.
	 *
	 * @param _Component -
	 *            key in UIManager
	 * @param _NewFont -
	 *            the face name of the new font
	 * @param _NewSize -
	 *            the font size of the new font
	 */
	protected void exchangeComponentFont(String _Component, String _NewFont, int _NewSize) {
		Font original = UIManager.getFont(_Component);
		// Unlike the four-argument overload, the size is set unconditionally, whatever the
		// original size was.
		UIManager.put(_Component, new Font(_NewFont, original.getStyle(), _NewSize));
	}

	/**
	 * Sets the font of all components
	 */
	public void exchangeAllKnownComponentFonts() {
		ISharedThemeProperties themeProperties = getThemeProperties();
		ISharedThemeProperties.FontParameters defaultFont = themeProperties.getDefaultFont();
		String newFont = defaultFont.getName();
		// The target size depends on the scaling factor, so the same theme yields larger fonts at
		// higher density or font size settings.
		int newSize = defaultFont.getSize(m_ScalingFactor);

		// The look and feel's label font size is the reference default size; it is read before
		// Label.font itself is replaced below, otherwise later comparisons would use the new size.
		Font labelFont = UIManager.getFont("Label.font");
		int oldDefault = labelFont.getSize();

		// Every listed key must hold a Font in the installed look and feel, or the lookup in
		// exchangeComponentFont fails for that key and stops the remaining replacements.
		exchangeComponentFont("Button.font", newFont, oldDefault, newSize);
		exchangeComponentFont("CheckBox.font", newFont, oldDefault, newSize);
		exchangeComponentFont("CheckBoxMenuItem.acceleratorFont", newFont, oldDefault, newSize);
		exchangeComponentFont("CheckBoxMenuItem.font", newFont, oldDefault, newSize);
		exchangeComponentFont("ComboBox.font", newFont, oldDefault, newSize);
		exchangeComponentFont("Label.font", newFont, oldDefault, newSize);
		exchangeComponentFont("List.font", newFont, oldDefault, newSize);
		exchangeComponentFont("Menu.acceleratorFont", newFont, oldDefault, newSize);
		exchangeComponentFont("Menu.font", newFont, oldDefault, newSize);
		exchangeComponentFont("MenuBar.font", newFont, oldDefault, newSize);
		exchangeComponentFont("MenuItem.acceleratorFont", newFont, oldDefault, newSize);
		exchangeComponentFont("MenuItem.font", newFont, oldDefault, newSize);
		exchangeComponentFont("PasswordField.font", newFont, oldDefault, newSize);
		exchangeComponentFont("ProgressBar.font", newFont, oldDefault, newSize);
		exchangeComponentFont("RadioButton.font", newFont, oldDefault, newSize);
		exchangeComponentFont("RadioButtonMenuItem.acceleratorFont", newFont, oldDefault, newSize);
		exchangeComponentFont("RadioButtonMenuItem.font", newFont, oldDefault, newSize);
		exchangeComponentFont("TabbedPane.font", newFont, oldDefault, newSize);
		exchangeComponentFont("Table.font", newFont, oldDefault, newSize);
		exchangeComponentFont("TableHeader.font", newFont, oldDefault, newSize);
		exchangeComponentFont("TextField.font", newFont, oldDefault, newSize);
		exchangeComponentFont("TitledBorder.font", newFont, oldDefault, newSize);
		exchangeComponentFont("ToggleButton.font", newFont, oldDefault, newSize);
		exchangeComponentFont("ToolBar.font", newFont, oldDefault, newSize);
		exchangeComponentFont("ToolTip.font", newFont, oldDefault, newSize);
		exchangeComponentFont("Tree.font", newFont, oldDefault, newSize);
		exchangeComponentFont("FormattedTextField.font", newFont, oldDefault, newSize);
		exchangeComponentFont("TextPane.font", newFont, oldDefault, newSize);
		exchangeComponentFont("EditorPane.font", newFont, oldDefault, newSize);
		exchangeComponentFont("Panel.font", newFont, oldDefault, newSize);
	}

	/**
	 * Sets the defaultForeground of all non disabled components
	 */
	public void exchangeAllDefaultForegroundColors() {
		ISharedThemeProperties themeProperties = getThemeProperties();
		ISharedThemeProperties.FontParameters defaultFont = themeProperties.getDefaultFont();
		// A theme without a default font colour leaves every foreground untouched, including the
		// textText fallback below.
		Color newColor = defaultFont.getColor();
		if (newColor == null)
			return;

		// Keys are enumerated raw and converted with toString, since UIDefaults keys need not be
		// strings.
		Enumeration  keys = UIManager.getDefaults().keys() ;
		while (keys.hasMoreElements()) {
			String key = keys.nextElement().toString();
			// The suffix "oreground" matches both "Foreground" and "foreground" spellings;
			// textText is the one extra key without that suffix.
			if (!key.endsWith("oreground") && !"textText".equals(key))
				continue;
			// Disabled foregrounds are skipped case-insensitively so disabled text keeps its look
			// and feel colour.
			if (key.toLowerCase().endsWith("disabledforeground"))
				continue;
			// Only entries that are pure black are recoloured; Color.equals compares RGB and
			// alpha, so a black ColorUIResource also matches, while any other colour is kept.
			if (Color.black.equals(UIManager.getDefaults().getColor(key))) {
				// Replacing the value of an existing key does not add or remove keys from the
				// table being enumerated.
				UIManager.getDefaults().put(key, newColor);
			}
		}

		// Covers a look and feel with no textText colour, where the loop above had nothing to
		// replace.
		if (UIManager.getDefaults().getColor("textText") == null) {
			UIManager.getDefaults().put("textText", newColor);
		}
	}

	/**
	 * Removes or rebinds some default key strokes in the input maps.
	 *
	 * @param _Defaults -
	 *            the Map of Defaults from UIManager
	 */
	public void exchangeAllDefaultKeys(Map _Defaults) {
		// Each input map is touched only if its entry is already an InputMap; an absent entry or
		// any other value type is skipped silently. In tables F2 and F8 are unbound, and ENTER /
		// shift ENTER move to the next or previous cell in the row.
		if (_Defaults.get("Table.ancestorInputMap") instanceof InputMap) {
			((InputMap) _Defaults.get("Table.ancestorInputMap")).remove(KeyStroke.getKeyStroke("pressed F2"));
			((InputMap) _Defaults.get("Table.ancestorInputMap")).remove(KeyStroke.getKeyStroke("pressed F8"));
			((InputMap) _Defaults.get("Table.ancestorInputMap")).put(KeyStroke.getKeyStroke("pressed ENTER"), "selectNextColumnCell");
			((InputMap) _Defaults.get("Table.ancestorInputMap")).put(KeyStroke.getKeyStroke("shift ENTER"), "selectPreviousColumnCell");
		}
		// Unbinds F8 and F6 from split panes.
		if (_Defaults.get("SplitPane.ancestorInputMap") instanceof InputMap) {
			((InputMap) _Defaults.get("SplitPane.ancestorInputMap")).remove(KeyStroke.getKeyStroke("pressed F8"));
			((InputMap) _Defaults.get("SplitPane.ancestorInputMap")).remove(KeyStroke.getKeyStroke("pressed F6"));
		}

		// Unbinds ctrl DOWN from the tabbed pane focus map.
		if (_Defaults.get("TabbedPane.focusInputMap") instanceof InputMap) {
			((InputMap) _Defaults.get("TabbedPane.focusInputMap")).remove(KeyStroke.getKeyStroke("ctrl DOWN"));
		}

		// Unbinds ctrl UP from the tabbed pane ancestor map.
		if (_Defaults.get("TabbedPane.ancestorInputMap") instanceof InputMap) {
			((InputMap) _Defaults.get("TabbedPane.ancestorInputMap")).remove(KeyStroke.getKeyStroke("ctrl UP"));
		}
		// Unbinds F2 in trees.
		if (_Defaults.get("Tree.focusInputMap") instanceof InputMap) {
			((InputMap) _Defaults.get("Tree.focusInputMap")).remove(KeyStroke.getKeyStroke("pressed F2"));
		}

	}

	/**
	 * Exchanges defaultUIValues that represents a size.
	 */
	protected void exchangeDefaultSize(String name, int value) {
		// Stores a boxed Integer; the base value is given at scale 1.0 and never read from the
		// existing default.
		UIManager.getDefaults().put(name, scalePPI(value));
	}

	/**
	 * Exchanges defaultUIValues that represents a size.
	 */
	protected void exchangeDefaultSize(String name, Dimension value) {
		// Width and height are scaled and rounded separately, e.g. 14x19 at factor 1.25 becomes
		// 18x24.
		UIManager.getDefaults().put(name, new Dimension(scalePPI(value.width), scalePPI(value.height)));
	}

	/**
	 * Exchanges defaultUIValues that represents a size.
	 */
	protected void exchangeDefaultSize(String name, Insets value) {
		// The Insets constructor order is top, left, bottom, right, matching the fields passed
		// here.
		UIManager.getDefaults().put(name, new Insets(scalePPI(value.top), scalePPI(value.left), scalePPI(value.bottom), scalePPI(value.right)));
	}

	/**
	 * Exchanges default Insets that represents a size.
	 */
	protected void exchangeDefaultInsets(String name) {
		// Unlike exchangeDefaultSize, this reads the current value and scales it by both PPI and
		// font size, e.g. 2,14,2,14 with PPI 1.0 and font scale 1.25 becomes 3,18,3,18 because
		// Math.round rounds 2.5 and 17.5 up.
		UIDefaults defaults = UIManager.getDefaults();
		Insets old = defaults.getInsets(name);
		// Keys the look and feel does not define are left absent. Each call rescales what is
		// already stored, so calling it twice compounds the scaling.
		if (old != null) {
			defaults.put(name, new Insets(scalePPIandFontSize(old.top),
				scalePPIandFontSize(old.left), scalePPIandFontSize(old.bottom),
				scalePPIandFontSize(old.right)));
		}
	}

	/**
	 * Exchanges default keys that represents a size.
	 * This method needs to be last call when all font sizes are already exchanged!
	 */
	public void exchangesSizesAllFontSizes() {
		// ButtonUI
		exchangeDefaultInsets("Button.margin");
		// The margins of buttons, text components and menu items below all follow the same rule;
		// any key missing from the look and feel is skipped.
		exchangeDefaultInsets("CheckBox.margin");
		exchangeDefaultInsets("RadioButton.margin");
		exchangeDefaultInsets("ToggleButton.margin");
		exchangeDefaultInsets("ToolBarButton.margin");

		// TextUIs
		exchangeDefaultInsets("EditorPane.margin");
		exchangeDefaultInsets("FormattedTextField.margin");
		exchangeDefaultInsets("PasswordField.margin");
		exchangeDefaultInsets("TextArea.margin");
		exchangeDefaultInsets("TextPane.margin");

		// MenuUI
		exchangeDefaultInsets("CheckBoxMenuItem.margin");
		exchangeDefaultInsets("Menu.margin");
		exchangeDefaultInsets("MenuBar.margin");
		exchangeDefaultInsets("MenuItem.margin");
		exchangeDefaultInsets("RadioButtonMenuItem.margin");
	}

	/**
	 * Exchanges default keys that represents a size.
	 */
	public void exchangeSizesSmall() {
	}

	/**
	 * Exchanges default keys that represents a size.
	 */
	public void exchangeSizesNormal() {
		// Base values for the normal size step; each is PPI-scaled, with no font size factor.
		ISharedThemeProperties themeProperties = getThemeProperties();

		// CheckBoxUI
	    exchangeDefaultSize("CheckBox.controlSize", 13);
		// RadioButtonUI
		exchangeDefaultSize("RadioButton.controlSize", 13);
		// JScrollUI
		exchangeDefaultSize("ScrollBar.width", 16);

		// BasicTreeUI
		exchangeDefaultSize("Tree.leftChildIndent", 7);
		// The left and right child indents of tree nodes are set as a pair at every size step.
		exchangeDefaultSize("Tree.rightChildIndent", 13);

		// ToolbarUI
		exchangeDefaultSize("ToolBar.buttonSize", new Dimension(24, 24));

		// TextFieldUI
		exchangeDefaultSize("TextField.margin", themeProperties.getTextFieldMargin());

		// EntryLayoutManager
		exchangeDefaultSize("EntryLayoutManager.startGap", 1);
		// The entry layout gaps and editor metrics below rise step by step through the medium,
		// large and extra large variants.
		exchangeDefaultSize("EntryLayoutManager.captionGap", 2);
		exchangeDefaultSize("EntryLayoutManager.horizontalGap", 1);
		exchangeDefaultSize("EntryLayoutManager.valueGap", 4);
		exchangeDefaultSize("EntryLayoutManager.editorHeight", 19);
		exchangeDefaultSize("EntryLayoutManager.minEditorWidth", 20);
		exchangeDefaultSize("EntryLayoutManager.promptButtonDimension", new Dimension(14,19));
		exchangeDefaultSize("EntryLayoutManager.dateButtonDimension", new Dimension(14,19));
		// The spin button is as wide as the prompt and date buttons but about half as tall.
		exchangeDefaultSize("EntryLayoutManager.spinButtonDimension", new Dimension(14, 11));
		// GradientManager
		exchangeDefaultSize("UIAbaGradient.flowLayoutGap", 5);
		// PanelExtenderFlowLayout
		exchangeDefaultSize("PanelExtenderFlowLayout.defaultHeight", 19);
		exchangeDefaultSize("PanelExtenderFlowLayout.defaultLineHeight", 4);
		exchangeDefaultSize("PanelExtenderFlowLayout.defaultHGap", 2);
		// ListUI
		exchangeDefaultSize("UIAList.fixedCellHeight", 16);
		// a not fixed font size
		int rowHeight = themeProperties.getDefaultRowHeight();
		// A row height of -1 from the theme means no fixed height, so table and tree row heights
		// stay as the look and feel sets them; the larger size steps always set fixed heights.
		if (rowHeight != -1) {
			exchangeDefaultSize("AbaBasicTable.rowHeight", rowHeight);
			exchangeDefaultSize("Tree.rowHeight", rowHeight);
		}

		// ListEditorComponent
		exchangeDefaultSize("ListEditorComponent.rightInset", 16);
	}

	/**
	 * Exchanges default keys that represents a size.
	 */
	public void exchangeSizesMedium() {
		// Same key set as the normal step with larger base values, e.g. ScrollBar.width 20 instead
		// of 16, before PPI scaling.
		ISharedThemeProperties themeProperties = getThemeProperties();
		UIDefaults defaultUIValues = UIManager.getDefaults();
		// CheckBoxUI
		exchangeDefaultSize("CheckBox.controlSize", 16);
		// RadioButtonUI
		exchangeDefaultSize("RadioButton.controlSize", 16);
		// JScrollUI
		exchangeDefaultSize("ScrollBar.width", 20);
		// BasicTreeUI
		exchangeDefaultSize("Tree.leftChildIndent", 9);
		exchangeDefaultSize("Tree.rightChildIndent", 17);

		// ToolbarUI
		exchangeDefaultSize("ToolBar.buttonSize", new Dimension(30, 30));

		// EntryLayoutManager
		exchangeDefaultSize("EntryLayoutManager.startGap", 1);
		exchangeDefaultSize("EntryLayoutManager.captionGap", 3);
		exchangeDefaultSize("EntryLayoutManager.horizontalGap", 1);
		exchangeDefaultSize("EntryLayoutManager.valueGap", 5);
		exchangeDefaultSize("EntryLayoutManager.editorHeight", 23);
		exchangeDefaultSize("EntryLayoutManager.minEditorWidth", 25);
		exchangeDefaultSize("EntryLayoutManager.promptButtonDimension", new Dimension(18,23));
		exchangeDefaultSize("EntryLayoutManager.dateButtonDimension", new Dimension(18,23));
		exchangeDefaultSize("EntryLayoutManager.spinButtonDimension", new Dimension(18, 13));
		// GradientManager
		exchangeDefaultSize("UIAbaGradient.flowLayoutGap", 6);
		// PanelExtenderFlowLayout
		exchangeDefaultSize("PanelExtenderFlowLayout.defaultHeight", 23);
		exchangeDefaultSize("PanelExtenderFlowLayout.defaultLineHeight", 5);
		exchangeDefaultSize("PanelExtenderFlowLayout.defaultHGap", 2);

		// ListUI
		exchangeDefaultSize("UIAList.fixedCellHeight", 20);

		// ListEditorComponent
		exchangeDefaultSize("ListEditorComponent.rightInset", 20);

		// a fixed font size
		exchangeDefaultSize("AbaBasicTable.rowHeight", 22);
		// Table and tree share one row height so rows line up across both components.
		exchangeDefaultSize("Tree.rowHeight", 22);

		// TextFieldUI
		exchangeDefaultSize("TextField.margin", themeProperties.getTextFieldMargin());
	}

	/**
	 * Exchanges default keys that represents a size.
	 */
	public void exchangeSizesLarge() {
		ISharedThemeProperties themeProperties = getThemeProperties();
		UIManager.getDefaults();

		// Large step: control sizes 19 and, further below, row heights 26, each still PPI-scaled.
		exchangeDefaultSize("CheckBox.controlSize", 19);
		exchangeDefaultSize("RadioButton.controlSize", 19);

		exchangeDefaultSize("ScrollBar.width", 24);

		exchangeDefaultSize("Tree.leftChildIndent", 11);
		exchangeDefaultSize("Tree.rightChildIndent", 20);

		exchangeDefaultSize("ToolBar.buttonSize", new Dimension(37, 37));

		exchangeDefaultSize("EntryLayoutManager.startGap", 2);
		exchangeDefaultSize("EntryLayoutManager.captionGap", 3);
		exchangeDefaultSize("EntryLayoutManager.horizontalGap", 2);
		exchangeDefaultSize("EntryLayoutManager.valueGap", 6);
		exchangeDefaultSize("EntryLayoutManager.editorHeight", 29);
		exchangeDefaultSize("EntryLayoutManager.minEditorWidth", 30);
		exchangeDefaultSize("EntryLayoutManager.promptButtonDimension", new Dimension(22,30));
		exchangeDefaultSize("EntryLayoutManager.dateButtonDimension", new Dimension(22,30));
		exchangeDefaultSize("EntryLayoutManager.spinButtonDimension", new Dimension(22, 17));

		exchangeDefaultSize("UIAbaGradient.flowLayoutGap", 8);

		exchangeDefaultSize("PanelExtenderFlowLayout.defaultHeight", 30);
		exchangeDefaultSize("PanelExtenderFlowLayout.defaultLineHeight", 6);
		exchangeDefaultSize("PanelExtenderFlowLayout.defaultHGap", 3);

		exchangeDefaultSize("UIAList.fixedCellHeight", 24);

		// ListEditorComponent
		exchangeDefaultSize("ListEditorComponent.rightInset", 22);

		// a fixed font size
		exchangeDefaultSize("AbaBasicTable.rowHeight", 26);
		exchangeDefaultSize("Tree.rowHeight", 26);

		exchangeDefaultSize("TextField.margin", themeProperties.getTextFieldMargin());

	}

	/**
	 * Exchanges default keys that represents a size.
	 */
	public void exchangeSizesExtraLarge() {
		// Extra large step, the largest base values of the size variants, e.g. ScrollBar.width 28
		// and row heights 30.
		ISharedThemeProperties themeProperties = getThemeProperties();
		UIManager.getDefaults();
		// CheckBoxUI
		exchangeDefaultSize("CheckBox.controlSize", 23);
		// RadioButtonUI
		exchangeDefaultSize("RadioButton.controlSize", 23);

		// JScrollUI
		exchangeDefaultSize("ScrollBar.width", 28);

		// BasicTreeUI
		exchangeDefaultSize("Tree.leftChildIndent", 12);
		exchangeDefaultSize("Tree.rightChildIndent", 22);

		// ToolbarUI
		exchangeDefaultSize("ToolBar.buttonSize", new Dimension(41, 41));

		// EntryLayoutManager
		exchangeDefaultSize("EntryLayoutManager.startGap", 2);
		exchangeDefaultSize("EntryLayoutManager.captionGap", 3);
		exchangeDefaultSize("EntryLayoutManager.horizontalGap", 2);
		exchangeDefaultSize("EntryLayoutManager.valueGap", 7);
		exchangeDefaultSize("EntryLayoutManager.editorHeight", 33);
		exchangeDefaultSize("EntryLayoutManager.minEditorWidth", 34);
		exchangeDefaultSize("EntryLayoutManager.promptButtonDimension", new Dimension(24,33));
		exchangeDefaultSize("EntryLayoutManager.dateButtonDimension", new Dimension(24,33));
		exchangeDefaultSize("EntryLayoutManager.spinButtonDimension", new Dimension(24, 19));
		// GradientManager
		exchangeDefaultSize("UIAbaGradient.flowLayoutGap", 9);
		// PanelExtenderFlowLayout
		exchangeDefaultSize("PanelExtenderFlowLayout.defaultHeight", 33);
		exchangeDefaultSize("PanelExtenderFlowLayout.defaultLineHeight", 7);
		exchangeDefaultSize("PanelExtenderFlowLayout.defaultHGap", 4);

		// ListUI
		exchangeDefaultSize("UIAList.fixedCellHeight", 28);
		// ListEditorComponent
		exchangeDefaultSize("ListEditorComponent.rightInset", 24);

		// BasicATableUI
		// a fixed font size
		exchangeDefaultSize("AbaBasicTable.rowHeight", 30);
		exchangeDefaultSize("Tree.rowHeight", 30);

		// TextFieldUI
		exchangeDefaultSize("TextField.margin", themeProperties.getTextFieldMargin());
	}

	/**
	 * Exchanges other default keys that represents a size.
	 */
	public void exchangeOtherDefaults() { }

	/**
	 * Exchanges LookAndFeel specific colors
	 */
	public void exchangeColors() {

		// Adds colour keys for cell renderers and selection on top of the installed look and feel.
		UIDefaults defaults = UIManager.getDefaults ();

		// The unfocused selected cell background is derived from the platform control colour
		// through ColorUtil.shadeColor, and its text uses the platform control text colour.
		defaults.put("CellRenderer.backgroundSelectedUnfocused", ColorUtil.shadeColor(SystemColor.control, 40));
		defaults.put("CellRenderer.foregroundSelectedUnfocused", SystemColor.controlText);

		// Selection colors derived from the platform's text highlight color
		final Color baseSelectColor = UIManager.getLookAndFeel().getDefaults().getColor("textHighlight");
		// The base colour is read from a fresh defaults table of the installed look and feel, not
		// from the UIManager overlay, so a textHighlight value put into UIManager does not affect
		// it.
		UIManager.getDefaults().put("abacusBaseSelectColor", baseSelectColor);

		// abacusSelectColor is a variant of that base colour computed by ColorUtil.lightColor with
		// 68; both colours are stored under their own keys.
		Color abacusSelectColor = ColorUtil.lightColor(baseSelectColor, 68);
		UIManager.getDefaults().put("abacusSelectColor", abacusSelectColor);
	}

	/**
	 * Exchanges representation of ComponentUI classes in UIDefaults
	 */
	public void exchangeComponentUI() {

	}



	/**
	 * Adds the enter key (and shift enter) to the focus traversal keys
	 * managed by the WindowsTabbedPaneUI.
	 */
	@OpenAccessByReflection("java.desktop/com.sun.java.swing.plaf.windows")
	public static void exchangeTabbedPaneFocusTraversalKeys() {
		// The inner try silently ignores a missing Windows UI class; the outer try logs field
		// lookup or access failures instead of propagating them.
		try {
			try {
				// The internal Windows UI class is loaded by name, so there is no compile-time
				// dependency on it.
				final Class<?> clazz = Class.forName("com.sun.java.swing.plaf.windows.WindowsTabbedPaneUI");
                // The field is read with a null target below, so it must be static; the change
                // therefore affects every tabbed pane using that UI in the JVM.
                Field f = clazz.getDeclaredField("managingFocusForwardTraversalKeys");
                if (f != null) {
                	f.setAccessible(true);
                	// The set is modified in place; the contains check keeps the key stroke from
                	// being added twice on repeated calls.
                	final Set set = (Set)f.get(null);
                	if (set != null) {
                		// Plain ENTER, with no modifiers, moves focus forward.
                		final KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
                		if (!set.contains(ks)) {
                			set.add(ks);
                		}
                	}
                }
                // The backward set gets shift ENTER, mirroring the forward ENTER binding.
                f = clazz.getDeclaredField("managingFocusBackwardTraversalKeys");
                if (f != null) {
                	f.setAccessible(true);
                	final Set set = (Set)f.get(null);
                	if (set != null) {
                		final KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.SHIFT_MASK);
                		if (!set.contains(ks)) {
                			set.add(ks);
                		}
                	}
                }

			} catch (ClassNotFoundException e) {
				// in case the optional module, java.desktop/com.sun.java.swing.plaf.windows, is not available
			}

        } catch (NoSuchFieldException e) {
    		// The message is empty; the logged exception carries the field name or access details.
    		LOG.log(Level.SEVERE, "", e);
        } catch (IllegalAccessException e) {
    		LOG.log(Level.SEVERE,"", e);
        }
	}


}
