/*
 * Maps a fixed set of strings to small short codes and back, so a string can be replaced by a
 * two-byte number and restored. The static initializer reads the counters system property to
 * decide whether to create a StringCounter, then calls registerEntries. That method feeds each
 * literal through registerEntry, which takes the next number from COUNT and stores the pair in
 * both CODE_BY_STRING and STRING_BY_CODE. After class initialization the two lookup tables are
 * only read, by encode and decode.
 */
package ch.abacus.ulc.shared.provider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Table from frequently used Strings to Shorts. 
 * <p>
 * This table is used for translating Strings to Shorts and the other way round. The naming of
 * the methods is a bit unfortunate, because encoding here does not mean de- and encrypting.
 * <p>
 * This table is static.
 */
public class StaticStringCoderTable
{

    /**
     * String-to-code lookup used by encode. An initial capacity of 1024 with the default 0.75 load
     * factor allows 768 entries before resizing, more than the 421 registered below, so filling it
     * never rehashes.
     */
    private static final Map<String, Short> CODE_BY_STRING = new HashMap<String, Short>(1024);

    /**
     * Code-to-string lookup, indexed directly by code. Its length Short.MAX_VALUE gives indices 0
     * to 32766, and index 0 stays null because codes start at 1.
     */
    private static final String[] STRING_BY_CODE = new String[Short.MAX_VALUE];

    /**
     * Set once by the static block: a StringCounter labelled with this class name when counters
     * are switched on, otherwise null, so any user must check for null first.
     */
    public static StringCounter STRING_COUNTER = null;

    /**
     * Last code handed out; it starts at 0, so incrementAndGet makes the first code 1.
     */
    private static final AtomicInteger COUNT = new AtomicInteger(0);
    
    /**
     * Runs after the field initializers above because static initializers execute in textual
     * order; registerEntries needs CODE_BY_STRING, STRING_BY_CODE and COUNT already set, and
     * moving this block above their declarations would leave them null.
     */
    static
    {
        // on/off switch for the string counter
        String counters = System.getProperty("ch.abacus.ulc.counters.enabled", "off");
        // The comparison ignores case, so ON or On also enable the counter; the default off and
        // any other value leave it null.
        if(counters.equalsIgnoreCase("on"))
        {
            STRING_COUNTER = new StringCounter("StaticStringCoderTable");
        }
        else
        {
            STRING_COUNTER = null;
        }
        // Every entry is registered while the class initializes, and the JVM finishes class
        // initialization before any thread can call encode or decode, so callers always see the
        // full table.
        registerEntries();
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private StaticStringCoderTable()
    {

    }

    /**
     * Returns the boxed code for an exact, case-sensitive match, or null when the string was never
     * registered, so callers need a fallback for unknown strings. For example,
     * encode("java.lang.Integer") returns 2 but encode("Java.lang.Integer") returns null; a null
     * argument also yields null because no null key is stored.
     */
    public static Short encode(String aValue)
    {
        return CODE_BY_STRING.get(aValue);
    }

    /**
     * Reads the array slot directly: decode(2) returns "java.lang.Integer", decode(0) and codes
     * past the last registered one return null, and a negative code throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String decode(short aCode)
    {
        return STRING_BY_CODE[aCode];
    }

    /**
     * Gives aValue the next number and writes it into both lookups, so encode and decode are
     * inverses for each string. If a string already present were registered again, its map entry
     * would take the new code while its old array slot still holds it, and both codes would then
     * decode to that string.
     */
    private static void registerEntry(String aValue)
    {
        // The atomic increment yields 1, 2, 3 and so on in call order; the third call, for
        // example, gets 3.
        Integer val = COUNT.incrementAndGet();
        // shortValue narrows the int, which leaves the value unchanged while the count stays at or
        // below 32767.
        CODE_BY_STRING.put(aValue, new Short(val.shortValue()));
        // The array index uses the same narrowed value as the map value, so decode(encode(s))
        // returns s for every registered s.
        STRING_BY_CODE[val.shortValue()] = aValue;
    }

    /**
     * Registers the fixed entries; codes are assigned in call order, starting at 1.
     */
    @SuppressWarnings("nls")
    private static void registerEntries()
    {
        // First entry, code 1. Each later line gets a code one higher, so an entry's code equals
        // its position in this list. Inserting or removing an entry anywhere but the end shifts
        // the code of every entry after it, and a code produced before such a change would then
        // decode to a different string.
        registerEntry("java.lang.Object");
        registerEntry("java.lang.Integer");
        registerEntry("com.ulcjava.base.shared.internal.Oid");
        registerEntry("java.lang.Boolean");
        registerEntry("com.ulcjava.base.shared.internal.Anything");
        // Sixth entry, so encode("java.util.HashMap") returns 6 and decode(6) returns it.
        registerEntry("java.util.HashMap");
        registerEntry("oid");
        registerEntry("type");
        registerEntry("ulc.createState");
        registerEntry("java.util.ArrayList");
        registerEntry("ulc.uploadState");
        registerEntry("addOptionalEventType");
        registerEntry("setEnabled");
        registerEntry("addChildComponent");
        registerEntry("setFocusable");
        registerEntry("");
        registerEntry("setHorizontalAlignment");
        registerEntry("java.lang.Float");
        registerEntry("setText");
        registerEntry("setAlignmentX");
        registerEntry("java.awt.Insets");
        registerEntry("setBorderPainted");
        registerEntry("setMargin");
        registerEntry("action");
        registerEntry("text");
        registerEntry("setFocusPainted");
        registerEntry("java.awt.Dimension");
        registerEntry("setOpaque");
        registerEntry("ch.abacus.ulc.client.UIAMenuItem");
        registerEntry("setBorder");
        registerEntry("com.ulcjava.base.client.border.UIEmptyBorder");
        registerEntry("descriptions");
        registerEntry("java.util.LinkedHashMap");
        registerEntry("setToolTipText");
        registerEntry("modified");
        registerEntry("setName");
        registerEntry("setEntryValue");
        registerEntry("java.awt.Color");
        registerEntry("de");
        registerEntry("setLocale");
        registerEntry("addEventDeliveryMode");
        registerEntry("setNullValue");
        registerEntry("setMinimumSize");
        registerEntry("Normal");
        registerEntry("setMaximumSize");
        registerEntry("setValue");
        registerEntry("setCaption");
        registerEntry("entryPrompt");
        registerEntry("entryNavigation");
        registerEntry("ch.abacus.ulc.client.UIAEntry");
        registerEntry("removeOidsFromRegistry");
        registerEntry("ch.abacus.icons.IconID");
        registerEntry("setIconID");
        registerEntry("Vertical");
        registerEntry("setGradientType");
        registerEntry("ch.abacus.ulc.client.util.UIAStringDataType");
        registerEntry("entryValueChanged");
        registerEntry("setCaptionWidth");
        registerEntry("setBackground");
        registerEntry("setHeaderRenderer");
        registerEntry("setSourceActions");
        registerEntry("setTargetActions");
        registerEntry("com.ulcjava.base.client.dnd.UITransferHandlerAdapter");
        registerEntry("setTransferHandler");
        registerEntry("javax.swing.KeyStroke");
        registerEntry("setState");
        registerEntry("tableChanged");
        registerEntry("setComponentPopupMenu");
        registerEntry("setPreferredSize");
        // Nested classes appear under their binary names, with $ between the outer and inner
        // class, which is the form Class.getName returns.
        registerEntry("com.ulcjava.base.client.UIPopupMenu$UISeparator");
        registerEntry("setCellRenderer");
        registerEntry("Readonly");
        registerEntry("setTextVisible");
        registerEntry("ch.abacus.ulc.client.UIAPopupMenu");
        registerEntry("setDataType");
        registerEntry("setModified");
        registerEntry("left");
        registerEntry("ch.abacus.ulc.client.UIALabel");
        registerEntry("java.lang.Double");
        registerEntry("setEditorWidth");
        registerEntry("setCellEditor");
        registerEntry("ch.abacus.ulc.shared.serialization.AbaULCObject");
        registerEntry("setClientInitialValueEnabled");
        registerEntry("top");
        registerEntry("updateUndo");
        registerEntry("right");
        registerEntry("setOverrideLookAndFeel");
        registerEntry("Center");
        registerEntry("setUnderlined");
        registerEntry("sendMessage");
        registerEntry("popupMenu");
        registerEntry("ch.abacus.ulc.client.UIABorderLayoutPane");
        registerEntry("setForeground");
        registerEntry("setRolloverable");
        registerEntry("setFocusTraversalArrowKeys");
        registerEntry("setFocusGainWithoutValidation");
        registerEntry("removeChildComponent");
        registerEntry("setVisible");
        registerEntry("bottom");
        registerEntry("setFont");
        registerEntry("java.awt.Font");
        registerEntry("Segoe UI");
        registerEntry("setFormat");
        registerEntry("setMaxLength");
        registerEntry("<html><font color=#606060>Ungültiger Eingabewert: '0'! (Projekte - Projektnummer)</font></html>");
        registerEntry("setHeaderValue");
        registerEntry("setAccelerator");
        registerEntry("ch.abacus.ulc.client.UIAButton");
        registerEntry("setData");
        registerEntry("addKeyboardAction");
        registerEntry("setVgap");
        registerEntry("setModelIndex");
        registerEntry("setWidth");
        registerEntry("addColumn");
        registerEntry("modelUpdate");
        registerEntry("setHgap");
        registerEntry("ch.abacus.ulc.client.grid.UIATableColumn");
        registerEntry("setPreDecPlaces");
        registerEntry("setSelectedItem");
        // "[I" is the name Class.getName returns for int[], so array types are looked up by that
        // form rather than by their source spelling.
        registerEntry("[I");
        registerEntry("setCellRendererClient");
        registerEntry("java.math.BigDecimal");
        registerEntry("java.lang.String");
        registerEntry("0E-8");
        registerEntry("alignment");
        registerEntry("ch.abacus.ulc.client.util.EntryUIComboBoxModelAdapter");
        registerEntry("setComboboxModel");
        // These eleven strings match the public field names of java.awt.GridBagConstraints, and
        // each gets its own code in list order like any other entry.
        registerEntry("weightx");
        registerEntry("gridwidth");
        registerEntry("weighty");
        registerEntry("fill");
        registerEntry("insets");
        registerEntry("ipady");
        registerEntry("gridheight");
        registerEntry("ipadx");
        registerEntry("gridx");
        registerEntry("gridy");
        registerEntry("anchor");
        registerEntry("java.lang.Long");
        registerEntry("ch.abacus.ulc.client.util.UIAListDataType");
        registerEntry("addClientProperty");
        registerEntry("setRequestFocusEnabled");
        registerEntry("com.ulcjava.base.client.UIScrollBar");
        registerEntry("keyboardAction");
        registerEntry("setUnitIncrement");
        // Lookup is case-sensitive, so Top (code 146) here is separate from top (code 84), and
        // Left (149) from left (77); each spelling must be registered to be encoded.
        registerEntry("Top");
        registerEntry("setVfill");
        registerEntry("setFillComponent");
        registerEntry("Left");
        registerEntry("setHfill");
        registerEntry("setReverse");
        registerEntry("ch.abacus.ulc.client.UIAVerticalFlowLayoutPane");
        registerEntry("setSelection");
        registerEntry("#;-#");
        registerEntry("ch.abacus.ulc.client.util.UIABooleanDataType");
        registerEntry("setModel");
        registerEntry("setUnderlineCaption");
        registerEntry("color");
        registerEntry("setOrientation");
        registerEntry("URHS");
        registerEntry("URHE");
        registerEntry("ch.abacus.ulc.client.UIAAnchoringLayoutPane");
        registerEntry("setAnchoringConstraintsX");
        registerEntry("setAnchoringConstraintsY");
        registerEntry("setAutoscrolls");
        registerEntry("setSelectionModel");
        registerEntry("setHeaderIcon");
        registerEntry("setRowCount");
        registerEntry("setHorizontalTextPosition");
        registerEntry("setInheritsPopupMenu");
        registerEntry("setMnemonic");
        registerEntry("setDelay");
        registerEntry("ch.abacus.ulc.client.util.UIAIntegerDataType");
        registerEntry("com.ulcjava.base.client.UIMenuItem");
        registerEntry("setKnowFirstRow");
        registerEntry("setKnowLastRow");
        registerEntry("setHorizontalScrollBarPolicy");
        registerEntry("insideBorder");
        registerEntry("com.ulcjava.base.client.border.UICompoundBorder");
        registerEntry("outsideBorder");
        registerEntry("setGrouping");
        registerEntry("#0.##;-#");
        registerEntry("setDisplayedMnemonicIndex");
        registerEntry("Feldinformationen...");
        registerEntry("setVerticalScrollBarPolicy");
        registerEntry("VIEW_PORT_VIEW");
        registerEntry("HORIZONTAL_SCROLLBAR");
        registerEntry("com.ulcjava.base.client.UIMenu$UIPopupMenuForMenu");
        registerEntry("setPopupMenuChildren");
        registerEntry("ch.abacus.ulc.client.UIAMenu");
        registerEntry("ch.abacus.ulc.client.UIAbaPanelExtenderPanel");
        registerEntry("new");
        registerEntry("setAlignment");
        registerEntry("setContent");
        registerEntry("ch.abacus.ulc.client.util.UIAAbaNumberDataType");
        registerEntry("setPreload");
        registerEntry("com.ulcjava.base.client.UILazyComponent");
        registerEntry("columnModel");
        registerEntry("setHistorySearchEnabled");
        registerEntry("removeColumn");
        registerEntry("ch.abacus.ulc.client.UIAFlowLayoutPane");
        registerEntry("setContentAreaFilled");
        registerEntry("setColumnCount");
        registerEntry("setColumnNames");
        registerEntry("setColumnClasses");
        registerEntry("listSelection");
        registerEntry("com.ulcjava.base.client.UIListSelectionModel");
        registerEntry("com.ulcjava.base.client.border.UIMatteBorder");
        registerEntry("setRolloverEnabled");
        registerEntry("setCursor");
        registerEntry("setTable");
        registerEntry("setCellValidationEnabled");
        registerEntry("setCaptionOrientation");
        registerEntry("VERTICAL_SCROLLBAR");
        registerEntry("ch.abacus.ulc.client.UIAScrollPane");
        registerEntry("setVerticalTextPosition");
        registerEntry("lfw_entry_property_popup_initialized");
        registerEntry("setGradientEnabled");
        registerEntry("ch.abacus.ulc.client.UIACheckBox");
        registerEntry("setCellEditorClient");
        registerEntry("setSelected");
        registerEntry("setExpansion");
        registerEntry("West");
        registerEntry("com.ulcjava.base.client.border.UILineBorder");
        registerEntry("setPreferredWidth");
        registerEntry("valueChanged");
        registerEntry("setReadOnly");
        // Right gets code 228, separate from right at code 86 for the same case-sensitivity
        // reason.
        registerEntry("Right");
        registerEntry("ch.abacus.ulc.client.grid.UIATableModelAdapter");
        registerEntry("com.ulcjava.base.client.UICheckBoxMenuItem");
        registerEntry("setDefaultDate");
        registerEntry("minSize");
        registerEntry("prefSize");
        registerEntry("com.ulcjava.base.client.UIFiller");
        registerEntry("maxSize");
        registerEntry("setGradientStart");
        registerEntry("setGradientEnd");
        registerEntry("setSelectionMode");
        registerEntry("enabled");
        registerEntry("ee");
        registerEntry("title");
        registerEntry("mnemonic");
        registerEntry("displayedMnemonicIndex");
        registerEntry("toolTipText");
        registerEntry("TableNavigation");
        registerEntry("ch.abacus.ulc.shared.stg.STGSelectionValue");
        registerEntry("setDispatchingComplete");
        registerEntry("ch.abacus.ulc.client.menu.UIAToolBarButton");
        registerEntry("setActionCommand");
        registerEntry("setValueWidth");
        registerEntry("setActionSet");
        registerEntry("java.util.HashSet");
        registerEntry("setFireActionsOnEnter");
        registerEntry("setHighlight");
        registerEntry("setPostDecPlaces");
        registerEntry("East");
        registerEntry("setTabEnterToExit");
        registerEntry("setRendererComponents");
        registerEntry("com.ulcjava.base.client.UIListModelAdapter");
        registerEntry("com.ulcjava.base.client.UIList");
        registerEntry("setList");
        registerEntry("setVisibleRows");
        registerEntry("setPopupWidth");
        registerEntry("ch.abacus.ulc.client.util.UIAQuickSearch");
        registerEntry("setAutoCompletionEnabled");
        registerEntry("removeOptionalEventType");
        registerEntry("setSelectionInterval");
        registerEntry("ch.abacus.ulc.client.util.UIADateDataType");
        registerEntry("setShowFocusedCell");
        registerEntry("South");
        registerEntry("setAlignmentY");
        registerEntry("setVisibleMode");
        registerEntry("setRolloverUnderlined");
        registerEntry("setFirstComponentActive");
        registerEntry("setAdjustOnResize");
        registerEntry("ch.abacus.ulc.client.UIASplitPane");
        registerEntry("ch.abacus.ulc.client.util.UIALongDataType");
        registerEntry("ch.abacus.ulc.client.grid.renderer.ClientDefaultAbacusTableHeaderCellRenderer");
        registerEntry("com.ulcjava.base.client.UIBorderLayoutPane");
        registerEntry("setComponentToolTip");
        registerEntry("removeSelectionInterval");
        registerEntry("setTableHeader");
        registerEntry("setSelectionChangeAllowed");
        registerEntry("setColumnMargin");
        registerEntry("setColumnModel");
        registerEntry("setRowMargin");
        registerEntry("setGridColor");
        registerEntry("setShowHorizontalLines");
        registerEntry("setShowVerticalLines");
        registerEntry("setSelectionForeground");
        registerEntry("setFocusedCellBorder");
        registerEntry("setNonFocusedCellBorder");
        registerEntry("ulcTerminateEditOnFocusLost");
        registerEntry("terminateEditOnFocusLost");
        registerEntry("COLUMN_HEADER_VIEW");
        registerEntry("North");
        // Numbers are stored as exact text, so this entry gets code 297 while another spelling of
        // the same value, such as 5.0, is a different string that encode does not find.
        registerEntry("5.00000000");
        registerEntry("setDividerSize");
        registerEntry("1.00000000");
        registerEntry("setResetModified");
        registerEntry("ch.abacus.ulc.client.grid.UIAListSelectionModel");
        registerEntry("ch.abacus.ulc.client.grid.UIATableColumnModel");
        registerEntry("setFillsViewportHeight");
        registerEntry("setStandardEventsRegistered");
        registerEntry("setSelectionBackgroundNoFocus");
        registerEntry("setZebraColorOffset");
        registerEntry("setZebraColor");
        registerEntry("setStopEditingAfterLastColumn");
        registerEntry("inputBlockerPong");
        registerEntry("setReorderingAllowed");
        registerEntry("ch.abacus.ulc.client.grid.UIATableHeader");
        registerEntry("setContinuousLayout");
        registerEntry("CellValidation");
        registerEntry("setGanttToolTipType");
        registerEntry("setLanguageCountry");
        registerEntry("setMonthNames");
        registerEntry("Jan    Feb     Mrz     Apr     Mai     Jun     Jul     Aug     Sep     Okt     Nov     Dez");
        registerEntry("setFilterable");
        registerEntry("ch.abacus.ulc.client.grid.UIAAbstractGrid");
        registerEntry("com.ulcjava.base.client.UIRadioButtonMenuItem");
        registerEntry("setHeaderRendererClient");
        registerEntry("com.ulcjava.base.client.UIGridBagLayoutPane");
        // Display texts are registered just like class and method names; the table does not
        // distinguish kinds of string, only exact character sequences.
        registerEntry("Kreditorenbuchhaltung");
        registerEntry("toFront");
        registerEntry("com.ulcjava.base.client.UIComboBoxModelAdapter");
        registerEntry("setEditorComponent");
        registerEntry("setAutoCompleteList");
        registerEntry("setSelectedName");
        registerEntry("setPlaceholderText");
        registerEntry("setMaxColumns");
        registerEntry("setMaxRows");
        registerEntry("setAutoAdjustSize");
        registerEntry("setFocusTraversalKeysEnabled");
        registerEntry("setAlternativeFocusTraversalKeys");
        registerEntry("ch.abacus.ulc.client.UIATextArea");
        registerEntry("ch.abacus.ulc.client.UIAToggleButton");
        registerEntry("addEditorPattern");
        registerEntry("ch.abacus.ulc.client.UIAComboBox");
        registerEntry("Auftragsbearbeitung");
        registerEntry("setOneTouchExpandable");
        registerEntry("requestFocusWithoutValidation");
        registerEntry("setTitle");
        registerEntry("Uppercase");
        registerEntry("setPositionAdjustmentMode");
        registerEntry("setMandatory");
        registerEntry("Suchen");
        registerEntry("Zeitachsenvergleich");
        registerEntry("AbaWorX");
        registerEntry("scrollCellToVisible");
        registerEntry("Aktion autom. auslösen");
        registerEntry("User Kat.");
        registerEntry("ch.abacus.ulc.shared.stg.STGColumnSchema");
        registerEntry("ch.abacus.ulc.shared.stg.STGFieldSchema");
        registerEntry("setRespectMaximumSize");
        registerEntry("setRootVisible");
        registerEntry("Projektverwaltung");
        registerEntry("setQuickSearch");
        registerEntry("treeNodesChanged");
        registerEntry("Standard");
        registerEntry("setViewportBorder");
        registerEntry("removeKeyboardAction");
        registerEntry("ch.abacus.ulc.shared.stg.STGRowSchema");
        registerEntry("ch.abacus.ulc.client.UIAGridFooter");
        registerEntry("setFloatable");
        registerEntry("ch.abacus.ulc.client.menu.UIAToolBar");
        registerEntry("setDividerLocationRelative");
        registerEntry("JAFrame1");
        registerEntry("setSelectedIndex");
        registerEntry("tableTreeNodeStructureChanged");
        registerEntry("Electronic Banking");
        registerEntry("setShowMoreButton");
        registerEntry("setRunning");
        registerEntry("com.ulcjava.base.client.UIPollingTimer");
        registerEntry("setTabPlacement");
        registerEntry("ch.abacus.ulc.client.UIATabbedPane");
        registerEntry("lfw_entry_property_ltc_group");
        registerEntry("com.ulcjava.base.client.UIToolBar$UISeparator");
        registerEntry("com.ulcjava.base.client.UITreeExpansionModel");
        registerEntry("com.ulcjava.base.client.UITreeSelectionModel");
        registerEntry("setExpansionModel");
        registerEntry("com.ulcjava.base.client.UIBoxPane");
        registerEntry("treeSelection");
        registerEntry("Offerte");
        registerEntry("com.ulcjava.base.client.UITreeModelAdapter");
        registerEntry("com.ulcjava.base.client.UICardPane");
        registerEntry("setDoSetEditorValueToModel");
        registerEntry("setCheckEntryReadOnlyState");
        registerEntry("TableEscapeEditAction");
        registerEntry("userinfo:Administrator");
        registerEntry("versioninfo:df 2011.0 Build 0 CD 2009/01/01");
        registerEntry("com.ulcjava.base.client.UIPopupMenu");
        registerEntry("editor");
        registerEntry("ch.abacus.ulc.client.UIASelectionEntryEx");
        registerEntry("com.ulcjava.base.client.UITableTreeColumn");
        registerEntry("com.ulcjava.base.client.UIMenuBar");
        registerEntry("com.ulcjava.base.client.UISeparator");
        registerEntry("addFillingComponent");
        registerEntry("ch.abacus.ulc.client.UIAFrame");
        registerEntry("setSelectionValidationEnabled");
        registerEntry("editorLink");
        registerEntry("setFireEditorLinks");
        registerEntry("com.ulcjava.base.client.UIBrowserService");
        registerEntry("ch.abacus.ulc.client.UIAFocusSessionState");
        registerEntry("com.ulcjava.base.client.border.UIResourceBorder");
        registerEntry("setCellRendererComponents");
        registerEntry("ch.abacus.ulc.client.UIATextField");
        registerEntry("ch.abacus.ulc.client.abacom.UIAAbaCom");
        registerEntry("com.ulcjava.base.client.UIButtonGroup");
        registerEntry("java.awt.Point");
        registerEntry("setClientErrorConsoleConsumer");
        registerEntry("setClientOutputConsoleConsumer");
        registerEntry("http://localhost:40000/cfwulc");
        registerEntry("owner-abamenu-7777");
        registerEntry("VY4TI1MOU0OD2IQ1RRT3BLX21F");
        registerEntry("ch.abacus.ulc.client.abacom.UIAProgramStarter");
        registerEntry("start");
        registerEntry("ch.abacus.ulc.client.grid.renderer.ClientDefaultAbacusTableCellRenderer");
        registerEntry("setRowSelectionAllowed");
        registerEntry("ch.abacus.ulc.client.UIADatePickerPanel");
        registerEntry("ch.abacus.ulc.client.UIAButtonPane");
        // Last entry, code 421. Strings appended after it take 422 onward and leave every existing
        // code unchanged; STRING_BY_CODE has slots up to code 32766.
        registerEntry("ch.abacus.ulc.client.UIADialog");
    }
}
