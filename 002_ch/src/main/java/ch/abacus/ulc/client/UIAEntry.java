/*
 * The proxy builds an EntryPanel in createBasicObject and sends the server's setters on to that
 * panel or to its current editor, looking the editor up again on every call. A change made by the
 * user flows from updateToModel (dirty flag, registration as a dirty-data owner, a pending change
 * flag) to flushDirtyData, which sends "updateValue". sendPermanantValueChanged then compares the
 * result with mLastPermanentValue to decide whether "valueChanged" goes out. Each user action
 * flushes before it fires its event, so the server sees the current value with it. Validations
 * that the server confirmed come back through validationCompletion and start the button action
 * that asked for them. The panel also serves as cell editor, a shared EntryRendererPanel as cell
 * renderer, and a transfer handler turns the editor into a drag source and drop target.
 */
package ch.abacus.ulc.client;

import ch.abacus.icons.IconID;
import ch.abacus.ulc.client.transfer.ITransferComponent;
import ch.abacus.ulc.client.transfer.UIATransfer;
import ch.abacus.ulc.client.util.AbstractTextFieldEditorComponent;
import ch.abacus.ulc.client.util.DateTextFieldEditorComponent;
import ch.abacus.ulc.client.util.EditorComponentFactory;
import ch.abacus.ulc.client.util.EntryRendererPanel;
import ch.abacus.ulc.client.util.EntryUIComboBoxModelAdapter;
import ch.abacus.ulc.client.util.IUAEditorComponent;
import ch.abacus.ulc.client.util.IUIATextFieldEditorComponent;
import ch.abacus.ulc.client.util.ListEditorComponent;
import ch.abacus.ulc.client.util.UIADataType;
import ch.abacus.ulc.client.util.UIADateDataType;
import ch.abacus.ulc.client.util.UIAQuickSearch;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.IEditorComponent;
import com.ulcjava.base.client.IRendererComponent;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.AbstractDropTargetListener;
import com.ulcjava.base.client.dnd.DefaultDragGestureRecognizer;
import com.ulcjava.base.client.dnd.DefaultDragSourceListener;
import com.ulcjava.base.client.dnd.DnDLabelData;
import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;
import com.ulcjava.base.client.tabletree.TableTreeCellEditor;
import com.ulcjava.base.client.tabletree.TableTreeCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeSupport;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

/**
 * An entry: a caption, an editor for a data type and optional value label, prompt, date and spin
 * buttons, held by an {@link EntryPanel}.
 * <p>
 * Create state: [Boolean design mode, UIADataType data type] (both optional; without a data type
 * the entry edits strings). The server sets the value with {@link #setEntryValue(Object)} and the
 * look with the setters below. A value the user changes goes to the server before the next round
 * trip as "updateValue" [value]; events: "entryValueChanged" ("valueChanged", when the server listens
 * to it), "entryPrompt" ("prompt" [type, modifiers, doubleClick]), "entryNavigation" ("browseNext",
 * "browsePrior", "findNearest"), "editorLink" ("linkActivated" [] or [row, column]), "editor"
 * ("patternMatched" [pattern]), "modified" ("modified") and "paste" ("pasted" [text]) when listened
 * to.
 */
public class UIAEntry extends UIComponent implements IUIStandardEvents, KeyListener, IValidationCompletion,
    IRendererComponent, IEditorComponent, ITransferComponent, IDirtyDataOwner {

  /**
   * The editing state of an entry: Normal edits, Browseonly shows the value and allows browsing
   * and prompting, Readonly only shows it.
   */
  public enum State {
    Normal, Browseonly, Readonly
  }

  /**
   * getBasicEntryPanel reads it first and falls back to the basic object; getEntryPanel returns it
   * as it is, so that may be null.
   */
  EntryPanel mEntryPanel;
  private boolean mDesignModeActive;
  private UIAQuickSearch mQuickSearch;
  private final PropertyChangeSupport mPropertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * True from a user change until a flush has sent the value; it stays true while a date typed so
   * far does not parse.
   */
  private boolean mDirty;
  private boolean mSendValueChangedEvents = true;
  /**
   * Set by a user change while value change events are on, and cleared by setEntryValue and when
   * the change is reported. It forces a report even when the value has returned to its last
   * permanent one: typing 5 over 3 and then 3 again still reports.
   */
  private boolean mValueChangedPending;
  /**
   * The last value the server set or that was reported as changed; sendPermanantValueChanged
   * compares against it.
   */
  private Object mLastPermanentValue;
  private boolean mModified;
  /**
   * Allows one modification report; updateToModel uses it up and setResetModified arms it again.
   */
  private boolean mSendModified = true;
  private boolean mKeyboardFocusEnabled = true;
  private boolean mShowValuePopupAlways;
  private boolean mShowValuePopupAsNeeded;
  private UIATransfer mAbaTransfer;
  private UITransferHandlerAdapter mTransferHandlerAdapter;
  private DefaultDragGestureRecognizer mDragGestureRecognizer;
  private boolean mDragEnabled;
  private EntryRendererPanel mRendererPanel;

  @Override
  protected Object createBasicObject(Object[] arguments) {
    // The first argument is optional; anything other than a Boolean leaves design mode off.
    if (arguments.length > 0 && arguments[0] instanceof Boolean) {
      mDesignModeActive = (Boolean) arguments[0];
    }
    // A missing or non-UIADataType second argument passes null, which gives a string editor.
    UIADataType dataType = arguments.length > 1 && arguments[1] instanceof UIADataType ? (UIADataType) arguments[1] : null;
    return new EntryPanel(this, dataType);
  }

  /**
   * The panel, also while it is built (the editors it creates ask for it).
   */
  public EntryPanel getBasicEntryPanel() {
    if (mEntryPanel != null) {
      return mEntryPanel;
    }
    return (EntryPanel) getBasicObject();
  }

  /**
   * The panel once it exists, else null.
   */
  @Nullable
  public EntryPanel getEntryPanel() {
    return mEntryPanel;
  }

  public boolean isDesignModeActive() {
    return mDesignModeActive;
  }

  /**
   * Looked up on each call, so after setDataType replaces the editor every method here reaches the
   * new one.
   */
  private IUAEditorComponent getEditor() {
    return getBasicEntryPanel().getEditorComponent();
  }

  // ---- IUIStandardEvents

  @Override
  public UISession getUISession() {
    return getSession();
  }

  @Override
  public boolean isFocusable() {
    return getEditor().getComponent().isFocusable();
  }

  @Override
  public boolean isInValidationContext() {
    return true;
  }

  @Override
  public boolean hasFocus() {
    return getEditor().getComponent().hasFocus();
  }

  @Override
  public void requestFocus() {
    getEditor().getComponent().requestFocus();
  }

  public void requestFocusWithoutValidation() {
    Utilities.requestFocusWithoutValidation(this);
  }

  // ---- state set by the server

  public void setEntryValue(Object value) {
    getEditor().setValue(value);
    // The value is read back from the editor rather than taken from the argument, so the later
    // comparison uses the editor's own form of it.
    mLastPermanentValue = getEditor().getValue();
    // A value set by the server is not a user change, so nothing is left waiting to be reported.
    mValueChangedPending = false;
  }

  public Object getEntryValue() {
    return getEditor().getValue();
  }

  public void setDataType(UIADataType dataType) {
    // The factory builds an editor for the new type, and the panel swaps it in.
    getBasicEntryPanel().resetEditor(EditorComponentFactory.getEditorInstance(this, dataType));
  }

  public void setState(State state) {
    getBasicEntryPanel().setState(state);
  }

  public State getState() {
    return getBasicEntryPanel().getState();
  }

  public void setCaption(String caption) {
    getBasicEntryPanel().getCaptionLabel().setText(caption);
    getBasicEntryPanel().revalidate();
  }

  public void setCaptionWidth(int width) {
    CaptionLabel caption = getBasicEntryPanel().getCaptionLabel();
    // A negative width clears the preferred size so the label computes its own again; otherwise
    // the current preferred height is kept, so 120 with a height of 18 gives 120 x 18.
    caption.setPreferredSize(width < 0 ? null : new Dimension(width, caption.getPreferredSize().height));
    getBasicEntryPanel().revalidate();
  }

  public void setEditorWidth(int width) {
    JComponent editor = getEditor().getComponent();
    // Uses the same rule as the caption width: negative restores the computed size, otherwise the
    // width is set and the height kept.
    editor.setPreferredSize(width < 0 ? null : new Dimension(width, editor.getPreferredSize().height));
    getBasicEntryPanel().revalidate();
  }

  public void setEditorHeight(int height) {
    getBasicEntryPanel().setEditorHeight(height);
  }

  public void setValueWidth(int width) {
    javax.swing.JLabel value = getBasicEntryPanel().getValueLabel();
    value.setPreferredSize(width < 0 ? null : new Dimension(width, value.getPreferredSize().height));
    getBasicEntryPanel().revalidate();
  }

  /**
   * The text of the value label beside (or below) the editor.
   */
  public void setValue(String value) {
    getBasicEntryPanel().getValueLabel().setText(value);
    getBasicEntryPanel().revalidate();
  }

  public void setCaptionOrientation(CaptionOrientation orientation) {
    getBasicEntryPanel().setCaptionOrientation(orientation);
  }

  public void setValueOrientation(ValueOrientation orientation) {
    getBasicEntryPanel().setValueOrientation(orientation);
  }

  public void setUnderlineCaption(boolean underline) {
    getBasicEntryPanel().getCaptionLabel().setUnderlined(underline);
  }

  public void setIconID(IconID iconID) {
    getBasicEntryPanel().getCaptionLabel().setIconID(iconID);
  }

  public void setCaptionForeground(Color color) {
    getBasicEntryPanel().getCaptionLabel().setMyForeground(color);
  }

  public void setCaptionBackground(Color color) {
    getBasicEntryPanel().getCaptionLabel().setMyBackground(color);
  }

  public void setShowCaption(boolean show) {
    getBasicEntryPanel().setShowCaption(show);
  }

  public void setShowPrompt(boolean show) {
    getBasicEntryPanel().setShowPrompt(show);
  }

  public void setShowDate(boolean show) {
    getBasicEntryPanel().setShowDate(show);
  }

  public void setShowSpin(boolean show) {
    getBasicEntryPanel().setShowSpin(show);
  }

  public void setShowValue(boolean show) {
    getBasicEntryPanel().setShowValue(show);
  }

  public void setShowValuePopupAlways(boolean always) {
    // Only stored and returned by this class.
    mShowValuePopupAlways = always;
  }

  public boolean isShowValuePopupAlways() {
    return mShowValuePopupAlways;
  }

  public void setShowValuePopupAsNeeded(boolean asNeeded) {
    mShowValuePopupAsNeeded = asNeeded;
  }

  public boolean isShowValuePopupAsNeeded() {
    return mShowValuePopupAsNeeded;
  }

  public void setStopOnTab(boolean stopOnTab) {
    getBasicEntryPanel().setStopOnTab(stopOnTab);
  }

  public void setKeyboardFocusEnabled(boolean keyboardFocusEnabled) {
    mKeyboardFocusEnabled = keyboardFocusEnabled;
  }

  public boolean isKeyboardFocusEnabled() {
    return mKeyboardFocusEnabled;
  }

  public void setMandatory(boolean mandatory) {
    getEditor().setMandatory(mandatory);
  }

  public void setPlaceholderText(String text) {
    getEditor().setPlaceholderText(text);
  }

  public void setFireEditorLinks(boolean fire) {
    getEditor().setFireEditorLinks(fire);
  }

  public void setEditorLinkEnabled(boolean enabled) {
    getEditor().setEditorLinkEnabled(enabled);
  }

  public void setEditorLinkOnAlt(boolean onAlt) {
    getEditor().setEditorLinkOnAlt(onAlt);
  }

  public void addEditorPattern(String pattern) {
    // Patterns exist only on text field editors; for any other editor the call does nothing.
    if (getEditor() instanceof IUIATextFieldEditorComponent) {
      ((IUIATextFieldEditorComponent) getEditor()).addPattern(pattern);
    }
  }

  public void removeEditorPattern(String pattern) {
    if (getEditor() instanceof IUIATextFieldEditorComponent) {
      ((IUIATextFieldEditorComponent) getEditor()).removePattern(pattern);
    }
  }

  /**
   * The items of a list entry.
   */
  public void setComboboxModel(EntryUIComboBoxModelAdapter model) {
    // Only a combo box editor takes a model; other editors ignore it.
    if (getEditor() instanceof JComboBox) {
      ((JComboBox) getEditor()).setModel(model);
    }
  }

  public void setQuickSearch(UIAQuickSearch quickSearch) {
    mQuickSearch = quickSearch;
    // The search is stored in every case, but it gets an owner only when the editor is a text
    // field editor.
    if (quickSearch != null && getEditor() instanceof AbstractTextFieldEditorComponent) {
      quickSearch.setOwner(this, (AbstractTextFieldEditorComponent) getEditor());
    }
  }

  @Nullable
  public UIAQuickSearch getQuickSearch() {
    return mQuickSearch;
  }

  public void updateUndo(Object value) {
    getEditor().updateUndo(value);
  }

  public Object undo() {
    Object value = getEditor().undo();
    // An undo counts as a finished edit, so a changed value is sent and reported.
    sendPermanantValueChanged();
    return value;
  }

  public void clearContent() {
    getEditor().clearContent();
  }

  public void setModified(boolean modified) {
    getEditor().setModified(modified);
  }

  /**
   * Arms the entry to report the next change as a modification again.
   */
  public void setResetModified(boolean resetModified) {
    mModified = false;
    mSendModified = true;
  }

  public void setSendModified(boolean sendModified) {
    mSendModified = sendModified;
  }

  public boolean isModified() {
    return mModified;
  }

  /**
   * Records the modified flag; a change the user made is reported to the server.
   */
  public void updateModified(boolean modified) {
    // Repeating the current flag sends nothing.
    if (mModified == modified) {
      return;
    }
    mModified = modified;
    // A flag set while the server's own request is being handled is not echoed back. Otherwise the
    // server always gets "setModified", and the "modified" event follows only for true when it is
    // listened to.
    if (!isHandlingServerRequest()) {
      invokeULC("setModified", new Object[] {modified});
      if (modified && isOptionalEventEnabled("modified")) {
        fireEventULC("modified", "modified", new Object[0]);
      }
    }
  }

  /**
   * Key strokes go to the editor, so they act while it has the focus (a prompt key on F4, for
   * instance).
   */
  @Override
  public void addKeyboardAction(KeyStroke keyStroke, int condition) {
    // A null key stroke is ignored.
    if (keyStroke == null) {
      return;
    }
    JComponent editor = getEditor().getComponent();
    // The action key comes from the key stroke's text, so adding the same stroke again replaces
    // its action.
    String key = "ulc.keyboardAction." + keyStroke;
    editor.getInputMap(condition).put(keyStroke, key);
    editor.getActionMap().put(key, new AbstractAction() {
      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent e) {
        // The flush sends a pending value before the server handles the key.
        flushDirtyData();
        fireKeyboardActionULC(keyStroke);
      }
    });
  }

  @Override
  public void removeKeyboardAction(KeyStroke keyStroke) {
    JComponent editor = getEditor().getComponent();
    editor.getActionMap().remove("ulc.keyboardAction." + keyStroke);
    // The condition used when the action was added is not kept, so the stroke is removed from all
    // three input maps.
    for (int condition : new int[] {JComponent.WHEN_FOCUSED, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
        JComponent.WHEN_IN_FOCUSED_WINDOW}) {
      editor.getInputMap(condition).remove(keyStroke);
    }
  }

  // ---- value changes of the user

  public PropertyChangeSupport getPropertyChangeSupport() {
    return mPropertyChangeSupport;
  }

  /**
   * The editor's value changed: it is sent with the next round trip.
   */
  public void updateToModel() {
    // Editor changes made while the server's request is being handled, for example by
    // setEntryValue, are not user changes.
    if (isHandlingServerRequest()) {
      return;
    }
    // first: the request it sends flushes the dirty data, the value goes when it is complete
    if (mSendModified) {
      mSendModified = false;
      updateModified(true);
    }
    // again while dirty: a text that did not parse is sent with a later flush
    mDirty = true;
    // Registering makes the session call flushDirtyData before its next round trip.
    getSession().addDirtyDataOwner(this);
    if (mSendValueChangedEvents) {
      mValueChangedPending = true;
    }
    // With null as the old value, PropertyChangeSupport fires on every change, even when the value
    // itself is unchanged.
    mPropertyChangeSupport.firePropertyChange("ValueChanged", null, getEditor().getValue());
  }

  /**
   * Whether a flush reports a value change (off while the editor reformats its value).
   */
  public void sendValueChangedEvents(boolean send) {
    mSendValueChangedEvents = send;
  }

  @Override
  public void flushDirtyData() {
    // When the text does not parse, mDirty stays true and the owner stays due, so a later flush
    // sends the value.
    if (mDirty && typedTextParses()) {
      mDirty = false;
      invokeULC("updateValue", new Object[] {getEditor().getValue()});
    }
  }

  /**
   * A date goes once it is typed to its end and parses: the parts after the caret are still those
   * of the default date the field was filled with.
   */
  private boolean typedTextParses() {
    // Every editor other than a date field flushes at once.
    if (!(getEditor() instanceof DateTextFieldEditorComponent)) {
      return true;
    }
    DateTextFieldEditorComponent date = (DateTextFieldEditorComponent) getEditor();
    try {
      ((UIADateDataType) date.getDataType()).getCorrectedDate(date.getText());
      // A valid date is still kept back until the caret is at the end; the caret at 3 in a text of
      // length 10 gives false.
      return date.getCaretPosition() == date.getText().length();
    } catch (BadDateException e) {
      return false;
    }
  }

  /**
   * The user finished editing (focus lost, a date picked, a box toggled): a changed value is sent
   * and reported as a value change.
   */
  public void sendPermanantValueChanged() {
    if (isHandlingServerRequest()) {
      return;
    }
    // The flush comes first, so the server has the value before it is told that the value changed.
    flushDirtyData();
    Object value = getEditor().getValue();
    // Reports when a user change is pending or the value differs from the last permanent one; an
    // unchanged value with nothing pending reports nothing.
    if (mValueChangedPending || !Objects.equals(value, mLastPermanentValue)) {
      mValueChangedPending = false;
      // The base moves on even when no one listens to the event, so the same value is not reported
      // twice.
      mLastPermanentValue = value;
      if (isOptionalEventEnabled("entryValueChanged")) {
        fireEventULC("entryValueChanged", "valueChanged", new Object[0]);
      }
    }
  }

  public void sendPaste(String content) {
    // When no one listens, neither the flush nor the event happens.
    if (isOptionalEventEnabled("paste")) {
      flushDirtyData();
      fireEventULC("paste", "pasted", new Object[] {content});
    }
  }

  // ---- actions of the user

  /**
   * @param type 0 mouse on the prompt button, 1 prompt button action, 2 prompt key in a grid
   */
  public void firePrompt(int type, int modifiers, boolean doubleClick) {
    // All user actions flush first, so the server handles the event with the value the editor
    // shows.
    flushDirtyData();
    fireEventULC("entryPrompt", "prompt", new Object[] {type, modifiers, doubleClick});
  }

  public void fireBrowseNext() {
    flushDirtyData();
    fireEventULC("entryNavigation", "browseNext", new Object[0]);
  }

  public void fireBrowsePrior() {
    flushDirtyData();
    fireEventULC("entryNavigation", "browsePrior", new Object[0]);
  }

  public void fireFindNearest() {
    flushDirtyData();
    fireEventULC("entryNavigation", "findNearest", new Object[0]);
  }

  public void fireEditorLinkEvent() {
    flushDirtyData();
    fireEventULC("editorLink", "linkActivated", new Object[0]);
  }

  /**
   * A link in the cell (row, column) of a grid that renders with this entry.
   */
  public void fireEditorLinkEvent(int row, int column) {
    fireEventULC("editorLink", "linkActivated", new Object[] {row, column});
  }

  /**
   * The editor's text matches a pattern the server added.
   */
  public void fireEditorEvent(String pattern) {
    flushDirtyData();
    fireEventULC("editor", "patternMatched", new Object[] {pattern});
  }

  // ---- KeyListener (on the editor; subclasses filter what is typed)

  @Override
  public void keyTyped(KeyEvent e) {
  }

  @Override
  public void keyPressed(KeyEvent e) {
  }

  @Override
  public void keyReleased(KeyEvent e) {
  }

  // ---- validation

  /**
   * The server validated the focus change a button of the entry asked for: the action runs now.
   */
  @Override
  public void validationCompletion(String validation) {
    if (validation == null) {
      return;
    }
    EntryPanel panel = getBasicEntryPanel();
    // Any name starting with this prefix opens the prompt, as type 1 with no modifiers and no
    // double click.
    if (validation.startsWith("PromptButton.prompt")) {
      // Each branch takes the focus without validation, because the server has just validated it.
      Utilities.requestFocusWithoutValidation(this);
      firePrompt(1, 0, false);
    } else if (validation.equals("SpinButton.browseNext")) {
      Utilities.requestFocusWithoutValidation(this);
      fireBrowseNext();
    } else if (validation.equals("SpinButton.browsePrior")) {
      Utilities.requestFocusWithoutValidation(this);
      fireBrowsePrior();
    } else if (validation.equals("DateButton.showPopup")) {
      Utilities.requestFocusWithoutValidation(this);
      panel.getDateButton().validationCompletion();
      // The date popup opens through a click with a press time of 0.
      panel.getDateButton().doClick(0);
    } else if (validation.equals("ListEditor.showPopup") && getEditor() instanceof ListEditorComponent) {
      ((ListEditorComponent) getEditor()).validationCompletion();
    }
  }

  // ---- renderer and editor in tables, trees, lists

  private EntryRendererPanel getRendererPanel() {
    if (mRendererPanel == null) {
      // Made once from the panel and shared by table, tree, list and table tree rendering.
      mRendererPanel = new EntryRendererPanel(getBasicEntryPanel());
    }
    return mRendererPanel;
  }

  @Override
  public TableCellRenderer getTableCellRenderer() {
    return getRendererPanel();
  }

  @Override
  public TreeCellRenderer getTreeCellRenderer() {
    return getRendererPanel();
  }

  @SuppressWarnings("rawtypes")
  @Override
  public ListCellRenderer getListCellRenderer() {
    return getRendererPanel();
  }

  @Override
  public TableTreeCellRenderer getTableTreeCellRenderer() {
    return getRendererPanel();
  }

  @Override
  public TableCellEditor getTableCellEditor() {
    // The editors are the entry's own panel itself, not a copy.
    return getBasicEntryPanel();
  }

  @Override
  public TreeCellEditor getTreeCellEditor() {
    return getBasicEntryPanel();
  }

  @Override
  public TableTreeCellEditor getTableTreeCellEditor() {
    return getBasicEntryPanel();
  }

  // ---- transfer, drag and drop

  public void setAbaTransfer(UIATransfer transfer) {
    mAbaTransfer = transfer;
  }

  @Override
  @Nullable
  public UIATransfer getAbaTransfer() {
    return mAbaTransfer;
  }

  public void setDragEnabled(boolean dragEnabled) {
    mDragEnabled = dragEnabled;
    // The flag is also kept here, because the gesture listener asks isDragEnabled on every drag.
    getEditor().setDragEnabled(dragEnabled);
  }

  @Nullable
  public DragGestureRecognizer getDragGestureRecognizer() {
    return mDragGestureRecognizer;
  }

  public UITransferHandlerAdapter getTransferHandlerAdapter() {
    return mTransferHandlerAdapter;
  }

  /**
   * Makes the editor a drag source (of the selected text) and a drop target for the handler's
   * actions.
   */
  public void setTransferHandler(UITransferHandlerAdapter transferHandlerAdapter) {
    mTransferHandlerAdapter = transferHandlerAdapter;
    JComponent editor = getEditor().getComponent();
    // A null handler drops the recognizer reference and removes the editor's drop target.
    if (transferHandlerAdapter == null) {
      mDragGestureRecognizer = null;
      getEditor().setDropTarget(null);
      return;
    }
    // The recognizer watches the editor component with the handler's source actions and builds its
    // data from the editor's drag text.
    mDragGestureRecognizer = new DefaultDragGestureRecognizer(DragSource.getDefaultDragSource(), editor,
        transferHandlerAdapter.getSourceActions(), new EntryDragGestureListener(
            new DefaultDragSourceListener(transferHandlerAdapter.getSourceActions())));
    getEditor().setDropTarget(new DropTarget(editor, transferHandlerAdapter.getTargetActions(),
        new EntryDropTargetListener(transferHandlerAdapter)));
  }

  private class EntryDragGestureListener extends AbstractDragGestureListener {

    EntryDragGestureListener(DefaultDragSourceListener dragSourceListener) {
      super(dragSourceListener, UIAEntry.this.getSession());
    }

    @Override
    protected IDnDData createDragData() {
      String text = getEditor().getDragAndDropText();
      // An editor without drag text gives no drag data.
      return text == null ? null : new DnDLabelData(UIAEntry.this, text);
    }

    @Override
    public boolean isDragEnabled() {
      return mDragEnabled;
    }

    @Override
    public boolean isInSelection(Point dragOrigin) {
      return getEditor().isInSelection(dragOrigin);
    }
  }

  private class EntryDropTargetListener extends AbstractDropTargetListener {
    private Object mSavedState;

    EntryDropTargetListener(UITransferHandlerAdapter transferHandlerAdapter) {
      super(transferHandlerAdapter);
    }

    @Override
    protected boolean acceptOrReject(DropTargetDragEvent event) {
      // Drags the editor cannot take are rejected before the base class decides.
      if (!getEditor().isDropSupported(event)) {
        event.rejectDrag();
        return false;
      }
      return super.acceptOrReject(event);
    }

    @Override
    protected void saveComponentState(Component component) {
      // The editor's state before the hover is kept so that it can be put back when the drag
      // leaves or before the drop is applied.
      mSavedState = getEditor().saveComponentStateDnD();
    }

    @Override
    protected void restoreComponentState(Component component) {
      getEditor().restoreComponentStateDnD(mSavedState);
    }

    @Override
    protected void restoreComponentStateForDrop(Component component) {
      getEditor().restoreComponentStateDnD(mSavedState);
    }

    @Override
    protected void updateInsertionLocation(Component component, Point location) {
      getEditor().updateInsertionLocationDnD(location);
    }

    @Override
    protected IDnDData createDropData(DropTargetDropEvent event) {
      // The drop position in the editor is sent as text.
      return new DnDLabelData(UIAEntry.this, String.valueOf(getEditor().getTargetPositionDnD(event)));
    }
  }

  @Override
  public void dispose() {
    // The editor's listeners are released before the component itself is disposed.
    getEditor().releaseListeners();
    super.dispose();
  }
}
