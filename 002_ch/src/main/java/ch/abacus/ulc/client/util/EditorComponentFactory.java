/*
 * Picks the editor component for an entry from the concrete class of its data type, checked in a
 * fixed order where the first match wins. Number, long and integer types all get the number text
 * field editor. Any other type, including null, since instanceof is false for null, falls through
 * to a string editor built with a fresh default string data type.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.UIAEntry;

public class EditorComponentFactory {

  public static IUAEditorComponent getEditorInstance(UIAEntry entry, UIADataType dataType) {

    if (dataType instanceof UIAStringDataType) {
      return new StringTextFieldEditorComponent(entry, (UIAStringDataType) dataType);
    }
    if (dataType instanceof UIANumberDataType) {
      return new NumberTextFieldEditorComponent(entry, (UIANumberDataType) dataType);
    }
    if (dataType instanceof UIALongDataType) {
      return new NumberTextFieldEditorComponent(entry, (UIALongDataType) dataType);
    }
    if (dataType instanceof UIAIntegerDataType) {
      return new NumberTextFieldEditorComponent(entry, (UIAIntegerDataType) dataType);
    }
    if (dataType instanceof UIADateDataType) {
      return new DateTextFieldEditorComponent(entry, (UIADateDataType) dataType);
    }
    if (dataType instanceof UIABooleanDataType) {
      return new BooleanEditorComponent(entry, (UIABooleanDataType) dataType);
    }
    if (dataType instanceof UIAListDataType) {
      return new ListEditorComponent(entry, (UIAListDataType) dataType);
    }

    return getDefaultEditor(entry);
  }

  public static IUAEditorComponent getDefaultEditor(UIAEntry entry) {
    return new StringTextFieldEditorComponent(entry, new UIAStringDataType());
  }

}
