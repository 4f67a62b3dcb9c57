/*
 * Drives search-as-you-type on an entry's text field. Document changes restart a one-shot timer;
 * when it expires, the text is sent to the server once, and the server's answer opens or closes a
 * popup holding the list the server filled. Key bindings installed by setOwner route Up, Down,
 * Enter and Escape to the popup only while it is visible, and otherwise to the field's earlier
 * bindings. A static set records the instances awaiting an answer, and the replay methods let
 * recorded scripts type text and choose rows with the same events a user would cause.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.UIAEntry;

import com.ulcjava.base.client.UIList;
import com.ulcjava.base.client.UIProxy;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Search as you type for the text field of an entry. A pause in typing sends the text to the
 * server ("quickSearch" event "search" [text]); the server fills the list it set with
 * {@link #setList(UIList)} and opens it under the field with {@link #showPopup()} (or answers
 * {@link #closePopup()} when nothing matched). Up and down move in the open list; Enter or a click
 * takes the row ("quickSearch" event "valueSelected" [row]), Escape closes the list.
 */
public class UIAQuickSearch extends UIProxy implements IUIAQuickSearch {

  /**
   * An instance is added here when typing starts or a search is sent. It is removed on an answer,
   * a close, a focus loss, leaving the editor or disposal.
   */
  private static final Set<UIAQuickSearch> ACTIVE = Collections.synchronizedSet(new HashSet<UIAQuickSearch>());

  /**
   * Takes the selected row of the open list of the quick search of the editor that is the source
   * of the event (the Enter key of the field).
   */
  public static final Action SetQuickSearchValueAction = new AbstractAction("setQuickSearchValue") {
    private static final long serialVersionUID = 1L;

    @Override
    public void actionPerformed(ActionEvent e) {
      // Only editor components know their entry; other event sources are ignored.
      if (e.getSource() instanceof IUAEditorComponent) {
        UIAEntry entry = ((IUAEditorComponent) e.getSource()).getEntry();
        if (entry != null && entry.getQuickSearch() != null) {
          entry.getQuickSearch().selectValue();
        }
      }
    }
  };

  protected JList mList;
  protected AbstractTextFieldEditorComponent mTextComponent;
  protected FocusAdapter mFocusListener;

  private UIAEntry mEntry;
  private final JPopupMenu mPopup = new JPopupMenu();
  private final JScrollPane mScroller = new JScrollPane();
  private final Timer mTimer;
  /**
   * The text last sent; the same text is not sent again by a timed search until selectValue or
   * clearSearchText clears this field.
   */
  private String mLastSearchText;
  /**
   * Set while replayUpdate writes the text, so the document listener does not also start a timed
   * search.
   */
  private boolean mSettingText;
  /**
   * Set by stopTimerAndLeaveEditor; a result that arrives afterwards closes the list instead of
   * showing it.
   */
  private boolean mLeftEditor;
  private boolean mHighlight;
  private boolean mAutoCompletionEnabled = true;
  private int mVisibleRows = 8;
  private int mPopupWidth = -1;
  /**
   * Null while a replayed selection is pending or matched; FALSE when no row matched; otherwise
   * the value recorded by setReplaySelectValueResult.
   */
  private Boolean mReplaySelectValueResult;

  private final DocumentListener mDocumentListener = new DocumentListener() {
    @Override
    public void insertUpdate(DocumentEvent e) {
      textChanged();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
      textChanged();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }
  };

  /**
   * Losing the focus stops the search and closes the list.
   */
  public class MyFocusListener extends FocusAdapter {
    @Override
    public void focusLost(FocusEvent e) {
      // A temporary loss, such as to another window, leaves the timer, the active mark and the
      // list as they are.
      if (e.isTemporary()) {
        return;
      }
      mTimer.stop();
      setActive(false);
      closePopup();
    }
  }

  public UIAQuickSearch() {
    // The timer is one-shot and each keystroke restarts it, so only a pause of the delay sends a
    // search; for example, typing "abc" quickly sends one search for "abc".
    mTimer = new Timer(300, e -> search(false));
    mTimer.setRepeats(false);
    // The popup takes no focus, so the field keeps the keyboard focus and the typing while the
    // list is open.
    mPopup.setFocusable(false);
    mScroller.setBorder(null);
    mPopup.add(mScroller);
  }

  @Override
  protected Object createBasicObject(Object[] arguments) {
    // The proxy and the client-side object are the same instance.
    return this;
  }

  /**
   * Whether a quick search waits for the server's answer to a search.
   */
  public static boolean areAnyActive() {
    return !ACTIVE.isEmpty();
  }

  private void setActive(boolean active) {
    if (active) {
      ACTIVE.add(this);
    } else {
      ACTIVE.remove(this);
    }
  }

  // ---- set up by the entry and the server

  @Override
  public void setOwner(UIAEntry entry, AbstractTextFieldEditorComponent editorComponent) {
    // A new owner first detaches the listeners from the previous field, so typing in that field no
    // longer searches.
    if (mTextComponent != null) {
      mTextComponent.getDocument().removeDocumentListener(mDocumentListener);
      mTextComponent.removeFocusListener(mFocusListener);
    }
    mEntry = entry;
    mTextComponent = editorComponent;
    // A fresh listener is created for each owner, and its reference is kept so that the next
    // setOwner can remove it.
    mFocusListener = new MyFocusListener();
    editorComponent.addFocusListener(mFocusListener);
    editorComponent.getDocument().addDocumentListener(mDocumentListener);
    bindKey(editorComponent, KeyEvent.VK_DOWN, "quickSearch.down", new AbstractAction() {
      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent e) {
        moveSelection(1);
      }
    });
    bindKey(editorComponent, KeyEvent.VK_UP, "quickSearch.up", new AbstractAction() {
      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent e) {
        moveSelection(-1);
      }
    });
    // Enter moves the focus on (KeyboardUtil) only while the list is closed, so it reaches the binding
    KeyboardUtil.removeEnterFocusKey(editorComponent);
    bindKey(editorComponent, KeyEvent.VK_ENTER, "quickSearch.select", SetQuickSearchValueAction);
    bindKey(editorComponent, KeyEvent.VK_ESCAPE, "quickSearch.close", new AbstractAction() {
      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent e) {
        closePopup();
      }
    });
  }

  /**
   * The key acts while the list is open; otherwise the field's own binding of it runs.
   */
  private void bindKey(JComponent component, int keyCode, String name, Action action) {
    KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, 0);
    // The field's earlier action for the key is captured before it is replaced, so with the list
    // closed, Up, Down and Escape keep their normal meaning.
    Object previous = component.getInputMap(JComponent.WHEN_FOCUSED).get(keyStroke);
    Action previousAction = previous == null ? null : component.getActionMap().get(previous);
    component.getInputMap(JComponent.WHEN_FOCUSED).put(keyStroke, name);
    component.getActionMap().put(name, new AbstractAction() {
      private static final long serialVersionUID = 1L;

      @Override
      public void actionPerformed(ActionEvent e) {
        if (isPopupOpen()) {
          action.actionPerformed(e);
        } else if (previousAction != null) {
          previousAction.actionPerformed(e);
        } else if (keyCode == KeyEvent.VK_ENTER) {
          component.transferFocus();
        }
      }
    });
  }

  /**
   * The list the server fills with the rows found.
   */
  public void setList(UIList list) {
    mList = list.getBasicList();
    // The list is not focusable, so clicks in it leave the focus in the field.
    mList.setFocusable(false);
    mList.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // locationToIndex gives the nearest row, or -1 for an empty list; a click both selects
        // that row and takes it.
        int row = mList.locationToIndex(e.getPoint());
        if (row >= 0) {
          mList.setSelectedIndex(row);
          selectValue();
        }
      }
    });
    mScroller.setViewportView(mList);
  }

  public void setVisibleRows(int visibleRows) {
    mVisibleRows = visibleRows;
  }

  public void setPopupWidth(int popupWidth) {
    mPopupWidth = popupWidth;
  }

  public void setDelay(int delay) {
    mTimer.setInitialDelay(delay);
  }

  /**
   * Off: the text is searched only when the user asks (a replayed update), not while typing.
   */
  public void setAutoCompletionEnabled(boolean enabled) {
    mAutoCompletionEnabled = enabled;
  }

  @Override
  public void setListColumnRenderer(int columns) {
    if (mList != null) {
      mList.setCellRenderer(new QuickSearchListCellRenderer(columns));
    }
  }

  /**
   * On: the first row of a result is selected, so Enter takes it.
   */
  @Override
  public void setHighlight(boolean highlight) {
    mHighlight = highlight;
  }

  // ---- searching

  private void textChanged() {
    // The change is ignored while replay sets the text, while auto-completion is off, or when the
    // field lacks focus, so text changes made by code send nothing.
    if (mSettingText || !mAutoCompletionEnabled || !mTextComponent.isFocusOwner()) {
      return;
    }
    mLeftEditor = false;
    setActive(true);
    mTimer.restart();
  }

  private void search(boolean always) {
    String text = mTextComponent.getText();
    // A timed search of unchanged text sends nothing and clears the active mark; this happens, for
    // example, after typing a letter and deleting it.
    if (!always && Objects.equals(text, mLastSearchText)) {
      setActive(false);
      return;
    }
    mLastSearchText = text;
    setActive(true);
    if (mEntry != null) {
      // The entry's pending data is flushed before the search event goes out.
      mEntry.flushDirtyData();
    }
    fireEventULC("quickSearch", "search", new Object[] {text});
  }

  /**
   * The server found rows: they are shown under the field.
   */
  public void showPopup() {
    setActive(false);
    // The list is not shown when the user has left the editor, the field is off screen or the
    // result is empty; closing also clears the active mark.
    if (mList == null || mTextComponent == null || mLeftEditor || !mTextComponent.isShowing()
        || mList.getModel().getSize() == 0) {
      closePopup();
      return;
    }
    if (mHighlight) {
      mList.setSelectedIndex(0);
    }
    // The height covers at most mVisibleRows rows; for example, 3 results with 8 visible rows give
    // a list 3 rows high.
    mList.setVisibleRowCount(Math.min(mVisibleRows, mList.getModel().getSize()));
    // The old preferred size is cleared first, so the scroller's natural size is measured again
    // for this result.
    mScroller.setPreferredSize(null);
    Dimension size = mScroller.getPreferredSize();
    // For example, an unset popup width (-1), a list 120 wide and a field 200 wide give a width of
    // 200.
    int width = mPopupWidth > 0 ? mPopupWidth : Math.max(size.width, mTextComponent.getWidth());
    mScroller.setPreferredSize(new Dimension(width, size.height));
    // The popup is placed at the field's lower left corner, directly under it.
    mPopup.show(mTextComponent, 0, mTextComponent.getHeight());
  }

  @Override
  public void closePopup() {
    setActive(false);
    mPopup.setVisible(false);
  }

  @Override
  public boolean isPopupOpen() {
    return mPopup.isVisible();
  }

  private void moveSelection(int delta) {
    int size = mList.getModel().getSize();
    if (size == 0) {
      return;
    }
    // The selection is clamped to the list; for example, from no selection (-1), both Down and Up
    // select row 0.
    int row = Math.max(0, Math.min(size - 1, mList.getSelectedIndex() + delta));
    mList.setSelectedIndex(row);
    mList.ensureIndexIsVisible(row);
  }

  /**
   * Takes the selected row of the open list.
   */
  void selectValue() {
    // The row is read before the list closes; with no selection, the list only closes.
    int row = mList == null ? -1 : mList.getSelectedIndex();
    closePopup();
    if (row >= 0) {
      // This is cleared so that the next search is sent even if its text equals the text last
      // searched.
      mLastSearchText = null;
      fireEventULC("quickSearch", "valueSelected", new Object[] {row});
    }
  }

  @Override
  public void stopTimerAndLeaveEditor() {
    mTimer.stop();
    mLeftEditor = true;
    setActive(false);
  }

  @Override
  public void clearSearchText() {
    mLastSearchText = null;
  }

  // ---- replay of recorded scripts

  /**
   * The recorded text is put in the field and searched at once.
   */
  @Override
  public void replayUpdate(String text) {
    // The flag brackets setText in try/finally, so an exception cannot leave typing ignored.
    mSettingText = true;
    try {
      mTextComponent.setText(text);
    } finally {
      mSettingText = false;
    }
    mLeftEditor = false;
    // The search is forced, so the text is sent even if it equals the text last searched.
    search(true);
  }

  private boolean selectRow(Object value) {
    // The result is reset at each attempt, so a value left from an earlier replay does not count.
    mReplaySelectValueResult = null;
    if (mList != null) {
      for (int i = 0; i < mList.getModel().getSize(); i++) {
        Object element = mList.getModel().getElementAt(i);
        // Rows match by equals or by equal toString text, so a recorded string can match a row
        // object.
        if (Objects.equals(element, value) || (element != null && value != null && element.toString().equals(value.toString()))) {
          mList.setSelectedIndex(i);
          return true;
        }
      }
    }
    mReplaySelectValueResult = Boolean.FALSE;
    return false;
  }

  @Override
  public void replaySelectValueByKeyEnterPre(Object value) {
    selectRow(value);
  }

  @Override
  public void replaySelectValueByKeyEnterPost() {
    // Null means the pre step matched a row and no answer has been recorded since then; after a
    // miss (FALSE), nothing is sent.
    if (mReplaySelectValueResult == null) {
      selectValue();
    }
  }

  @Override
  public void replaySelectValueByMouseClick(Object value) {
    if (selectRow(value)) {
      selectValue();
    }
  }

  /**
   * Null until the server answered the selection of a replayed value.
   */
  @Override
  @Nullable
  public Boolean getReplaySelectValueResult() {
    return mReplaySelectValueResult;
  }

  @Override
  public void setReplaySelectValueResult(boolean result) {
    mReplaySelectValueResult = result;
  }

  @Override
  public void dispose() {
    // The timer is stopped first, so no search fires after disposal.
    mTimer.stop();
    setActive(false);
    closePopup();
    super.dispose();
  }

}
