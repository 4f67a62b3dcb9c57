/*
 * Describes the HTML attributes edited for tables and table cells. Each PD pairs an HTML.Attribute
 * with a field name, an input kind, a default and an optional comma-separated list of allowed
 * values. The three arrays list which attributes appear when creating a table, editing one and
 * editing a cell, and the shared ALIGN, VALIGN and BGCOLOR instances appear in several of them.
 */
package ch.abacus.ulc.client.html.swing.component;

import javax.annotation.Nullable;
import javax.swing.text.html.HTML;

/**
 * Utility class describing attributes in Table and further operations
 */

public class HtmlPropertyUtil {
  public enum PT {
    text, combo, bool
  }

  public static class PD {
    public final HTML.Attribute mAttribute;
    public final String mFieldName;
    public final PT mType;
    public final String mDefaultValue;
    public final String mConstraint;

    /**
     * Leaves the constraint null, as used for the free-text entries below.
     */
    public PD(HTML.Attribute attribute, String fieldName, PT type, String defaultValue) {
      this(attribute, fieldName, type, defaultValue, null);
    }

    public PD(HTML.Attribute attribute, String fieldName, PT type, String defaultValue, @Nullable String constraint) {
      mAttribute = attribute;
      mFieldName = fieldName;
      mType = type;
      mDefaultValue = defaultValue;
      mConstraint = constraint;
    }

    public boolean isSet(@Nullable String value) {
      // A value counts as set only when it is non-blank and differs from the default; for BGCOLOR
      // "none" and "  " give false and "red" gives true, while for ALIGN, whose default is "", any
      // non-blank value counts. The default comparison uses the untrimmed value.
      return value != null && value.trim().length() > 0 && (mDefaultValue == null || !value.equals(mDefaultValue));
    }
  }

  public static final PD BGCOLOR = new PD(HTML.Attribute.BGCOLOR, "bgcolor", PT.combo, "none",
      "none,aqua,black,fuchsia,gray,green,lime,maroon,navy,olive,purple,red,silver,teal,white,yellow");
  public static final PD VALIGN = new PD(HTML.Attribute.VALIGN, "valign", PT.combo, "", "top,middle,bottom");
  public static final PD ALIGN = new PD(HTML.Attribute.ALIGN, "align", PT.combo, "", "left,center,right");

  /**
   * Creation defaults are concrete, for example rows "3", so isSet returns false for an unchanged
   * "3".
   */
  public static final PD[] TABLE_CREATE = { new PD(HTML.Attribute.ROWS, "rows", PT.text, "3"),
      new PD(HTML.Attribute.COLS, "cols", PT.text, "3"), new PD(HTML.Attribute.BORDER, "border", PT.text, "1"),
      new PD(HTML.Attribute.CELLSPACING, "cellspacing", PT.text, "2"),
      new PD(HTML.Attribute.CELLPADDING, "cellpadding", PT.text, "4"),
      new PD(HTML.Attribute.WIDTH, "width", PT.text, "100%"), VALIGN, };
  /**
   * Edit defaults are empty, so any non-blank entry is reported as set.
   */
  public static final PD[] TABLE_EDIT = { new PD(HTML.Attribute.BORDER, "border", PT.text, ""),
      new PD(HTML.Attribute.CELLSPACING, "cellspacing", PT.text, ""),
      new PD(HTML.Attribute.CELLPADDING, "cellpadding", PT.text, ""),
      new PD(HTML.Attribute.WIDTH, "width", PT.text, ""), ALIGN, VALIGN, BGCOLOR, };
  public static final PD[] TABLE_CELL = { new PD(HTML.Attribute.WIDTH, "width", PT.text, ""),
      new PD(HTML.Attribute.HEIGHT, "height", PT.text, ""), ALIGN, VALIGN, BGCOLOR, };

}
