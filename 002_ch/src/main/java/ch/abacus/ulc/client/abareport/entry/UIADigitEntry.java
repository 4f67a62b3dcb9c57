package ch.abacus.ulc.client.abareport.entry;

import ch.abacus.ulc.client.EntryPanel;
import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.util.IUIATextFieldEditorComponent;
import ch.abacus.ulc.client.util.NumberDocumentFilter;
import ch.abacus.ulc.client.util.NumberTextFieldEditorComponent;
import ch.abacus.ulc.client.util.UIANumberDataType;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Entry for {@link UIANumberDataType} digit values.
 * <p>
 * {@link #createBasicObject(Object[])} creates and returns an {@link EntryPanel}.
 * The setting of the {@link javax.swing.text.JTextComponent} to use is done in {@link #postInitializeState()}.
 */
public class UIADigitEntry extends UIAEntry {

  private UIANumberDataType dataType;
  private EntryPanel entryPanel;
  private int minimumFractionDigits;
  private int maximumFractionDigits;

  @Override
  protected Object createBasicObject(Object[] arguments) {
    entryPanel = (EntryPanel) super.createBasicObject(arguments);
    // arguments[1] must be a UIANumberDataType. It is stored here because the editor built later
    // in postInitializeState() reads it in its constructor.
    dataType = (UIANumberDataType) arguments[1];
    return entryPanel;
  }

  @Override
  protected void postInitializeState() {
    super.postInitializeState();
    // The editor is created only after createBasicObject() has stored dataType. Its format copies
    // the fraction digit values once, so the setters below have no effect on an editor that
    // already exists.
    entryPanel.resetEditor(new DigitTextFieldEditorComponent());
  }

  public void setMinimumFractionDigits(int minimumFractionDigits) {
    this.minimumFractionDigits = minimumFractionDigits;
  }

  public void setMaximumFractionDigits(int maximumFractionDigits) {
    this.maximumFractionDigits = maximumFractionDigits;
  }

  private class DigitTextFieldEditorComponent extends NumberTextFieldEditorComponent {

    public DigitTextFieldEditorComponent() {
      super(UIADigitEntry.this, UIADigitEntry.this.dataType);
      // The fraction digit fields are read here at construction time only.
      getFormat().setMaximumFractionDigits(UIADigitEntry.this.maximumFractionDigits);
      getFormat().setMinimumFractionDigits(UIADigitEntry.this.minimumFractionDigits);
      setDocumentFilter(new DigitDocumentFilter(this));
    }
  }

  /**
   * A DigitDocumentFilter, where the entry can be cleared.
   */
  private class DigitDocumentFilter extends NumberDocumentFilter {

    /**
     * Constructor
     *
     * @param textfield IUIATextFieldEditorComponent
     */
    public DigitDocumentFilter(IUIATextFieldEditorComponent textfield) {
      super(textfield);
    }

    @Override
    public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
      String oldValue = mField.getText();
      if (oldValue != null) {
        // True when the replaced range covers the whole text, or all of it except a leading minus.
        // Example: "-12.5" has length 5, so replacing 4 characters counts as replacing all.
        final boolean replaceAll = oldValue.length() == length || (oldValue.charAt(0) == '-' && oldValue.length() == length + 1);
        // Deleting the whole number, or all of it but the sign, empties the field including the
        // '-'. This path returns before reformat() and marks the field dirty when text was removed.
        if (replaceAll && text.equals("")) {
          fb.remove(0, oldValue.length());
          if (oldValue.length() > 0) {
            mField.setDirty();
          }
          return;
        }
      }

      fb.replace(offset, length, text, attrs);
      // Dirty is decided by comparing the text before the edit with the text after reformatting.
      // An edit that reformat() turns back into the old text does not mark the field dirty.
      reformat();
      boolean dirty;
      if (oldValue != null) {
        dirty = !oldValue.equals(mField.getText());
      } else {
        dirty = (mField.getText() == null);
      }
      if(dirty) {
        mField.setDirty();
      }

    }
  }

}
