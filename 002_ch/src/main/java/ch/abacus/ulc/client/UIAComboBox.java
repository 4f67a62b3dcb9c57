/*
 * Every focus request on the Swing box first runs the server validation named
 * VALIDATION_SHOW_POPUP, and a failed validation drops the request. A list asked for while the box
 * lacks the focus is stopped by throwing from firePopupMenuWillBecomeVisible, and the refusal is
 * remembered in mShowPopupAfterValidation. validationCompletion and focusGained later open that
 * remembered list, and both listen for that moment: the box is the validation target, and it is a
 * focus listener on the editor. For editable boxes, setEditor and setAutoCompleteIterable
 * (re)attach an AutoCompleter to the editor's text component and pass on the item source and the
 * suppress flag.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.client.util.AbaUncaughtExceptionHandler;
import ch.abacus.ulc.client.util.AutoCompleter;
import ch.abacus.ulc.client.util.ComboBoxCannotShowPopupException;
import ch.abacus.ulc.client.util.IUIABasicComponent;

import com.ulcjava.base.client.UIComboBox;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UISession;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.text.JTextComponent;

/**
 * A combo box that asks for validation before it takes the focus or opens its list (a list asked
 * for while the focus is elsewhere opens once the validation passed), and that, when editable,
 * proposes completions of the typed text from a list.
 */
public class UIAComboBox extends UIComboBox implements IUIStandardEvents, IValidationCompletion {

  /**
   * All four requestFocus variants send this same name, and validationCompletion reacts only to
   * it.
   */
  private static final String VALIDATION_SHOW_POPUP = "ComboBox.showPopup";

  private AutoCompleter mAutoCompleter;
  private Component mAutoCompleterEditor;
  private Iterable<String> mAutoCompleteItems;
  /**
   * Stored here so that a completer created later for a new editor gets the same setting.
   */
  private boolean mSuppressShowing;

  /**
   * The Swing combo box of a {@link UIAComboBox}.
   */
  public class UiaJComboBox extends UIComboBox.BasicComboBox implements IUIABasicComponent {

    private static final long serialVersionUID = 1L;

    /**
     * Set when a list was refused; cleared after the list is shown or when a validation fails.
     */
    private boolean mShowPopupAfterValidation;
    private boolean mGridInitializationRunning;

    public UiaJComboBox() {
      super(UIAComboBox.this);
    }

    @Override
    public UIComponent getUIComponent() {
      return UIAComboBox.this;
    }

    public boolean isShowPopupAfterValidation() {
      return mShowPopupAfterValidation;
    }

    public void setShowPopupAfterValidation(boolean showPopupAfterValidation) {
      mShowPopupAfterValidation = showPopupAfterValidation;
    }

    /**
     * While a grid starts editing with this box, the mouse events it passes on are dropped.
     */
    public void setGridInitializationRunning(boolean running) {
      mGridInitializationRunning = running;
    }

    @Override
    protected void processMouseEvent(MouseEvent event) {
      if (!mGridInitializationRunning) {
        super.processMouseEvent(event);
      }
    }

    /**
     * A list asked for while another component has the focus is not opened: the focus request
     * (and its validation) comes first, the list opens when it passed.
     */
    @Override
    public void firePopupMenuWillBecomeVisible() {
      // an editable box has the focus in its editor
      if (!(isEditable() ? getEditor().getEditorComponent() : this).hasFocus() && isFocusable()
          && !mShowPopupAfterValidation && !Utilities.isValidationLocked()) {
        // The flag is set before throwing so the list can open later; while it is set, a second
        // refusal cannot happen.
        mShowPopupAfterValidation = true;
        // The thread's handler is replaced only when it is not already
        // AbaUncaughtExceptionHandler.INSTANCE, so that handler is the one that receives the
        // exception thrown next.
        if (Thread.currentThread().getUncaughtExceptionHandler() != AbaUncaughtExceptionHandler.INSTANCE) {
          Thread.currentThread().setUncaughtExceptionHandler(AbaUncaughtExceptionHandler.INSTANCE);
        }
        // Unwinding out of the popup notification leaves the list closed.
        throw new ComboBoxCannotShowPopupException();
      }
      // The popup is sized just before Swing shows it.
      Utilities.resizeComboBoxPopup(this);
      super.firePopupMenuWillBecomeVisible();
    }

    @Override
    public void requestFocus() {
      if (afterValidation(Utilities.runValidation(UIAComboBox.this, VALIDATION_SHOW_POPUP))) {
        super.requestFocus();
      }
    }

    @Override
    public boolean requestFocus(boolean temporary) {
      // Because of the short circuit, the Swing focus request runs only after a passed validation.
      return afterValidation(Utilities.runValidation(UIAComboBox.this, VALIDATION_SHOW_POPUP))
          && super.requestFocus(temporary);
    }

    @Override
    public boolean requestFocusInWindow() {
      return afterValidation(Utilities.runValidation(UIAComboBox.this, VALIDATION_SHOW_POPUP))
          && super.requestFocusInWindow();
    }

    @Override
    protected boolean requestFocusInWindow(boolean temporary) {
      return afterValidation(Utilities.runValidation(UIAComboBox.this, VALIDATION_SHOW_POPUP))
          && super.requestFocusInWindow(temporary);
    }

    /**
     * A validation that failed drops a list waiting for it.
     */
    private boolean afterValidation(boolean passed) {
      if (!passed) {
        mShowPopupAfterValidation = false;
      }
      return passed;
    }

    void showPopupAfterValidation() {
      if (mShowPopupAfterValidation) {
        // The flag is cleared only after showPopup: while it is still true,
        // firePopupMenuWillBecomeVisible cannot refuse this list again, even if the focus has not
        // arrived yet.
        showPopup();
        mShowPopupAfterValidation = false;
      }
    }

    @Override
    public void setEditor(ComboBoxEditor editor) {
      super.setEditor(editor);
      // Runs after super.setEditor, because installAutoCompleter reads the editor component that
      // has just been installed.
      installAutoCompleter();
      if (editor != null) {
        // Lets focusGained hear about focus in the editor, which is where an editable box takes
        // it.
        editor.getEditorComponent().addFocusListener(UIAComboBox.this);
      }
    }
  }

  @Override
  protected Object createBasicObject(Object[] arguments) {
    UiaJComboBox comboBox = new UiaJComboBox();
    initListeners(comboBox);
    return comboBox;
  }

  /**
   * Hooks the proxy to a box it creates (subclasses create their own).
   */
  protected void initListeners(UiaJComboBox comboBox) {
    // Removing before adding keeps the proxy registered only once, even if this runs twice for one
    // box.
    comboBox.removeActionListener(this);
    comboBox.addActionListener(this);
  }

  @Override
  public UISession getUISession() {
    return getSession();
  }

  @Override
  public boolean isInValidationContext() {
    return true;
  }

  private UiaJComboBox getUiaComboBox() {
    return (UiaJComboBox) getBasicComboBox();
  }

  /**
   * The focus the box asked for was validated by the server: it takes it and opens a waiting list.
   */
  @Override
  public void validationCompletion(String validation) {
    if (VALIDATION_SHOW_POPUP.equals(validation)) {
      // Takes the focus without asking for a second validation, then opens a list that was refused
      // earlier.
      Utilities.requestFocusWithoutValidation(this);
      getUiaComboBox().showPopupAfterValidation();
    }
  }

  /**
   * The focus a press asked for arrives after the press (in the editor of an editable box): a list
   * waiting for it opens then.
   */
  @Override
  public void focusGained(FocusEvent e) {
    getUiaComboBox().showPopupAfterValidation();
  }

  public void requestFocusWithoutValidation() {
    Utilities.requestFocusWithoutValidation(this);
  }

  // ---- completion of the typed text (editable box)

  private void installAutoCompleter() {
    // Without an item source no completer is made; a later setAutoCompleteIterable call makes it.
    if (mAutoCompleteItems == null) {
      return;
    }
    Component editor = getBasicComboBox().getEditor().getEditorComponent();
    if (!(editor instanceof JTextComponent)) {
      return;
    }
    // A new completer is made only for a new editor component, and the old one's document listener
    // is switched off so the old editor stops proposing.
    if (mAutoCompleter == null || mAutoCompleterEditor != editor) {
      if (mAutoCompleter != null) {
        mAutoCompleter.activateDocumentListener(false);
      }
      mAutoCompleter = new AutoCompleter((JTextComponent) editor);
      mAutoCompleterEditor = editor;
    }
    // Both settings are applied again on every call, so a completer made for a new editor matches
    // the current state.
    mAutoCompleter.setSuppressShowing(mSuppressShowing);
    mAutoCompleter.setListData(mAutoCompleteItems);
  }

  /**
   * The completions; the items are read again on each change of the text.
   */
  public void setAutoCompleteIterable(Iterable<String> items) {
    mAutoCompleteItems = items;
    installAutoCompleter();
  }

  public void setAutoCompleteList(List<String> items) {
    setAutoCompleteIterable(items);
  }

  /**
   * Keeps the completion list closed (e.g. while the text names something that exists).
   */
  public void setSuppressShowing(boolean suppressShowing) {
    mSuppressShowing = suppressShowing;
    if (mAutoCompleter != null) {
      mAutoCompleter.setSuppressShowing(suppressShowing);
      if (suppressShowing) {
        // A completion list that is already open closes at once instead of waiting for the next
        // change of the text.
        mAutoCompleter.hidePopup();
      }
    }
  }
}
