/*
 * Static helpers for UI replay scripts. They build test values (exact decimals, dates and times
 * from a cleared Calendar, colors, icon ids), look up UI elements, pick elements by attributes,
 * and forward calls to CommunicatorFunctionsImpl. Each element lookup takes two steps through the
 * one shared proxy factory: it finds a component under a parent with a chooser, then wraps that
 * component in a typed proxy. Chooser factories pair attribute names with values. The factory and
 * the first-cell-editor chooser are the only static state, and neither is changed after class
 * initialization.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.icons.IconID;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.grid.editor.IUIATableValidatableEditorComponent;
import ch.abacus.ulc.client.rtf.RtfEditorTableCellPanel;
import ch.abacus.ulc.client.uitest.function.replay.impl.AbaElementProxyFactory;

import com.ulcjava.base.client.UIComboBox;
import com.ulcjava.base.client.UITextField;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import javax.annotation.concurrent.ThreadSafe;
import javax.swing.CellEditor;

@Reviewed("CR-ATK-183")
@ThreadSafe
public class UIATesting extends UITesting {
  
  /**
   * One factory instance shared by every element lookup below; both choosing the component and
   * wrapping it in a proxy go through it.
   */
  protected static final IAbaElementProxyFactory abaproxy = new AbaElementProxyFactory();

  /**
   * The body is empty, but calling a static method still forces class initialization, which
   * creates abaproxy and FIRST_CELL_EDITOR.
   */
  public static void init() {
  }

  // daten-helfer
  public static BigDecimal dec(final String _asText) {
    // Parsing from text keeps the exact digits and scale, so "1.10" keeps scale 2, which a double
    // would lose; malformed text throws NumberFormatException.
    return new BigDecimal(_asText);
  }

  public static Date date(final int _year, final int _month, final int _day) {
    // The default Calendar is lenient, so out-of-range values roll over: day 32 of month 1 becomes
    // February 1.
    final Calendar cal = Calendar.getInstance();
    // clear() zeroes every field, including time of day and milliseconds, so the result is
    // midnight in the default time zone; without it the current time would leak into the date.
    cal.clear();
    // _month is 1-based while Calendar months are 0-based, so month 1 maps to January.
    cal.set(_year, _month - 1, _day);
    return cal.getTime();
  }

  public static Date dateTime(final int _year, final int _month, final int _day, final int _hour, final int _minute, final int _seconds) {
    final Calendar cal = Calendar.getInstance();
    cal.clear();
    cal.set(_year, _month - 1, _day, _hour, _minute, _seconds);
    return cal.getTime();
  }

  public static Date dateTime(final int _year, final int _month, final int _day, final int _hour, final int _minute, final int _seconds, final int _millis) {
    final Calendar cal = Calendar.getInstance();
    cal.clear();
    cal.set(_year, _month - 1, _day, _hour, _minute, _seconds);
    // The six-field set has no millisecond parameter, so milliseconds are set separately; clear()
    // had already zeroed them.
    cal.set(Calendar.MILLISECOND, _millis);
    return cal.getTime();
  }

  public static Date time(final int _hour, final int _minute, final int _seconds) {
    final Calendar cal = Calendar.getInstance();
    // After clear() the date fields keep the Calendar's cleared defaults (the epoch day), so only
    // the time of day carries meaning.
    cal.clear();
    // HOUR_OF_DAY takes 0 to 23, so 15 means 3 p.m.; HOUR would be the 12-hour field.
    cal.set(Calendar.HOUR_OF_DAY, _hour);
    cal.set(Calendar.MINUTE, _minute);
    cal.set(Calendar.SECOND, _seconds);
    return cal.getTime();
  }

  public static Date time(final int _hour, final int _minute, final int _seconds, final int _millis) {
    final Calendar cal = Calendar.getInstance();
    cal.clear();
    cal.set(Calendar.HOUR_OF_DAY, _hour);
    cal.set(Calendar.MINUTE, _minute);
    cal.set(Calendar.SECOND, _seconds);
    cal.set(Calendar.MILLISECOND, _millis);
    return cal.getTime();
  }

  public static Date month(final int _year, final int _month) {
    // The day is fixed to 1, so any month value points at its first day at midnight.
    return date(_year, _month, 1);
  }

  public static Color color(final int _red, final int _green, final int _blue) {
    // Alpha 255 means fully opaque; Color throws IllegalArgumentException if any component is
    // outside 0 to 255.
    return color(_red, _green, _blue, 255);
  }

  public static Color color(final int _red, final int _green, final int _blue, final int _alpha) {
    return new Color(_red, _green, _blue, _alpha);
  }

  public static IconID icon(final String _Id) {
    final IconID ret = IconID.fromMovieId(_Id);
    // A null result means no icon matches the id; it becomes a ScriptReplayException naming the
    // id, so the script stops at this step.
    if (null == ret)
      throw new ScriptReplayException("Invalid icon id: " + _Id);
    return ret;
  }
  
  // TODO find a better way to get the matching javadoc without using explicitly the declared parameter names
  // use CodeGen!?

  /**
   * Gefrickel um an das IMenuBar zu kommen.
   */
  public static IMenuBar menuBar(final IContainer _parent, final IElementChooser _chooser) {
    // choose resolves the component under _parent with _chooser, then newMenuBar wraps it; the
    // lookups that follow repeat this two-step pattern with their own wrapper.
    return abaproxy.newMenuBar(abaproxy.choose(_parent, _chooser));
  }

  /**
   * Gefrickel um an das IAEntry zu kommen.
   */
  public static IAEntry entry(final IContainer _parent, final IElementChooser _chooser) {
    return abaproxy.newEntry(abaproxy.choose(_parent, _chooser));
  }

  /**
   * Gefrickel um an das IATextEntry zu kommen.
   */
  public static IATextEntry textEntry(final IContainer _parent, final IElementChooser _chooser) {
    return abaproxy.newTextEntry(abaproxy.choose(_parent, _chooser));
  }

  /**
   * Gefrickel um an das IAValueChooserEntry zu kommen.
   */
  public static IAValueChooserEntry valueChooserEntry(final IContainer _parent, final IElementChooser _chooser) {
    return abaproxy.newValueChooserEntry(abaproxy.choose(_parent, _chooser));
  }

  /**
   * Gefrickel um an das IASelectionPanel zu kommen.
   */
  public static IASelectionPanel selectionPanel(final IContainer _parent, final IElementChooser _chooser) {
    return abaproxy.newSelectionPanel(abaproxy.choose(_parent, _chooser));
  }

  public static IAPromptList promptList() {
    // Unlike the other lookups, this one takes no parent or chooser and asks the factory for the
    // proxy directly.
    return abaproxy.newPromptList();
  }

  public static IALanguageInput languageInput(final IContainer _parent, final IElementChooser _chooser) {
    return abaproxy.newLanguageInput(abaproxy.choose(_parent, _chooser));
  }

  public static IAExpressionEditor expressionEditor(final IContainer _parent, final IElementChooser _chooser) {
    return abaproxy.newExpressionEditor(abaproxy.choose(_parent, _chooser));
  }

  public static IAExpressionViewer expressionViewer(final IContainer _parent, final IElementChooser _chooser) {
    return abaproxy.newExpressionViewer(abaproxy.choose(_parent, _chooser));
  }

  public static IAStyledTextEditor styledTextEditor(final IContainer _parent, final IElementChooser _chooser) {
    return abaproxy.newStyledTextEditor(abaproxy.choose(_parent, _chooser));
  }

  public static IAFontStylePane fontStylePane(final IContainer _parent, final IElementChooser _chooser) {
    return abaproxy.newFontStylePane(abaproxy.choose(_parent, _chooser));
  }

  public static IALabel label(final IContainer _parent, final IElementChooser _chooser) {
    return abaproxy.newLabel(abaproxy.choose(_parent, _chooser));
  }

  public static IAStgContainer stgContainer(final IContainer _parent, final IElementChooser _chooser) {
    return abaproxy.newStgContainer(abaproxy.choose(_parent, _chooser));
  }

  public static IABrowser browser(final IContainer _parent, final IElementChooser _chooser) {
    return abaproxy.newBrowser(abaproxy.choose(_parent, _chooser));
  }

  public static IADatePicker datePicker(final IContainer _parent, final IElementChooser _chooser) {
    return abaproxy.newDatePicker(abaproxy.choose(_parent, _chooser));
  }

  public static IAPdfViewer pdfViewer(final IContainer _parent, final IElementChooser _chooser) {
    return abaproxy.newPdfViewer(abaproxy.choose(_parent, _chooser));
  }

  public static IElementChooser firstCellEditor() {
    // Returns the same shared instance on every call.
    return FIRST_CELL_EDITOR;
  }

  /**
   * A component matches if it is any of five editor kinds: a Swing CellEditor, a validatable table
   * editor, a basic text field, a basic combo box or an RTF cell panel.
   */
  private static final IElementChooser FIRST_CELL_EDITOR = new AbstractComponentChooser() {
    @Override
    protected boolean check(final Component _comp) {
      return _comp instanceof CellEditor ||
          _comp instanceof IUIATableValidatableEditorComponent ||
          _comp instanceof UITextField.BasicTextField ||
          _comp instanceof UIComboBox.BasicComboBox ||
          _comp instanceof RtfEditorTableCellPanel;
    }

    @Override
    public boolean unique() {
      // Returns false, so this chooser does not declare its match as unique.
      return false;
    }

    @Override
    protected String describe() {
      // Text that describes this chooser.
      return "first cellEditor";
    }
  };

  public static IElementChooser withMenuId(final int _id) {
    // Unlike the string choosers below, this one uses the constructor directly, with false as its
    // first argument and an int value.
    return new ByBaggageAttributesChooser(false, "menuId", _id);
  }

  public static IElementChooser withButtonType(final String _type) {
    return ByBaggageAttributesChooser.create("buttonType", _type);
  }
  
  public static IElementChooser withButtonActionId(final String _id) {
    return ByBaggageAttributesChooser.create("buttonActionId", _id);
  }

  public static IElementChooser withCatalogId(final String _id) {
    return ByBaggageAttributesChooser.create("catalogId", _id);
  }

  public static IElementChooser withData(final String _col) {
    // Passes null as the table name, so only the column name is given.
    return withData(null, _col);
  }
  public static IElementChooser withData(final String _tbl, final String _col) {
    // Matches on two attribute pairs: the table name and the column name.
    return ByBaggageAttributesChooser.create("dataTableName", _tbl, "dataColumnName", _col);
  }

  public static IElementChooser withSetting(final String _name) {
    return ByBaggageAttributesChooser.create("settingName", _name);
  }

  public static ITableColumnChooser colData(final String _col) {
    return colData(null, _col);
  }
  public static ITableColumnChooser colData(final String _tbl, final String _col) {
    // The column-chooser counterpart of withData, using the same two attribute names.
    return new ByBaggageAttributesTableColumnChooser("dataTableName", _tbl, "dataColumnName", _col);
  }

  // communicator functions
  
  public static void assertStrongReferencedInstanceCount(final String className, final int count) {
    // This and the following communicator functions forward their arguments unchanged to
    // CommunicatorFunctionsImpl and return its result.
    CommunicatorFunctionsImpl.assertStrongReferencedInstanceCount(className, count);
  }

  public static String getServerSystemProperty(final String key) {
    return CommunicatorFunctionsImpl.getSystemProperty(key);
  }

  public static boolean isMandantEnabled(final int mandant) {
    return CommunicatorFunctionsImpl.isMandantEnabled(mandant);
  }

  public static boolean isRBranch() {
    return CommunicatorFunctionsImpl.isRBranch();
  }

  public static void awaitSpoolerJobs() {
    CommunicatorFunctionsImpl.awaitSpoolerJobs();
  }
}
