/*
 * Builds the Swing parts of an entry (caption label, editor component, value label, spin, date and
 * prompt buttons) and gives them to an EntryLayoutManager to place. The visibility flags and
 * orientations are kept here; every show setter goes through layoutComponents, which rebuilds the
 * child list from these flags. The editor is created by EditorComponentFactory and can be replaced
 * with resetEditor, which first detaches the old one from the entry. As a cell editor it loads a
 * cell value into the editor without firing dirty events and forwards stop and cancel to the
 * registered CellEditorListeners.
 */
package ch.abacus.ulc.client;

import ch.abacus.ulc.client.util.EditorComponentFactory;
import ch.abacus.ulc.client.util.IUAEditorComponent;
import ch.abacus.ulc.client.util.ListEditorComponent;
import ch.abacus.ulc.client.util.UIABooleanDataType;
import ch.abacus.ulc.client.util.UIADataType;

import com.ulcjava.base.client.tabletree.JTableTree;
import com.ulcjava.base.client.tabletree.TableTreeCellEditor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

/**
 * The Swing side of a {@link UIAEntry}: caption, editor, value label and the prompt, date and spin
 * buttons, laid out by an {@link EntryLayoutManager}. It is also the cell editor of the entry in
 * tables, trees and table trees.
 */
public class EntryPanel extends JPanel implements TableCellEditor, TreeCellEditor, TableTreeCellEditor {

  private static final long serialVersionUID = 1L;

  /**
   * Shared with every copy made by the copy constructor; only the first constructor sets the
   * entry's mEntryPanel to its panel.
   */
  private final UIAEntry mEntry;
  private final EntryLayoutManager mLayoutManager = new EntryLayoutManager();
  private final CaptionLabel mCaptionLabel;
  private final JLabel mValueLabel;
  private final PromptButton mPromptButton;
  private final DateButton mDateButton;
  private final SpinButton mSpinButton;
  /**
   * Replaced by resetEditor; the entry is added to it as a key listener in installEditor and
   * removed again when it is replaced.
   */
  private IUAEditorComponent mEditorComponent;
  /**
   * Pushed into every newly installed editor, so a replaced editor starts in the panel's current
   * state.
   */
  private UIAEntry.State mState = UIAEntry.State.Normal;
  private CaptionOrientation mCaptionOrientation = CaptionOrientation.Left;
  private ValueOrientation mValueOrientation = ValueOrientation.Right;
  private boolean mShowCaption = true;
  private boolean mShowPrompt;
  private boolean mShowDate;
  private boolean mShowSpin;
  private boolean mShowValue;
  /**
   * Passed to the editor in installEditor and setStopOnTab; it is stored so a replaced editor gets
   * the same setting.
   */
  private boolean mStopOnTab = true;
  /**
   * Only stored here; the setter calls revalidate so the layout is computed again.
   */
  private int mEditorHeight;
  private final EventListenerList mCellEditorListeners = new EventListenerList();

  /**
   * The panel of an entry, with an editor for the data type (a string editor without one).
   */
  public EntryPanel(UIAEntry entry, UIADataType dataType) {
    mEntry = entry;
    // the editors and buttons built below ask the entry for its panel
    entry.mEntryPanel = this;
    setOpaque(false);
    mLayoutManager.setEntryPanel(this);
    setLayout(mLayoutManager);
    mCaptionLabel = new CaptionLabel();
    mCaptionLabel.setEntry(entry);
    mValueLabel = new JLabel();
    mPromptButton = new PromptButton(entry);
    mDateButton = new DateButton(entry);
    mSpinButton = new SpinButton(entry);
    // With no data type the entry gets the factory's default editor; otherwise an editor for that
    // type.
    mEditorComponent = dataType == null ? EditorComponentFactory.getDefaultEditor(entry)
        : EditorComponentFactory.getEditorInstance(entry, dataType);
    // The editor must be set up before layoutComponents adds its component to the panel.
    installEditor();
    layoutComponents();
  }

  /**
   * A copy of a panel (for rendering cells): same caption, value and parts shown, and an editor of
   * its own for the same data type.
   */
  public EntryPanel(EntryPanel panel) {
    // The copy shares the entry but does not set entry.mEntryPanel, so the entry keeps pointing at
    // the original panel.
    mEntry = panel.mEntry;
    setOpaque(false);
    mLayoutManager.setEntryPanel(this);
    setLayout(mLayoutManager);
    mCaptionLabel = new CaptionLabel(panel.mCaptionLabel.getText(), panel.mCaptionLabel.getIcon(),
        panel.mCaptionLabel.getHorizontalAlignment());
    mCaptionLabel.setEntry(mEntry);
    mCaptionLabel.setUnderlined(panel.mCaptionLabel.isUnderlined());
    mCaptionLabel.setFont(panel.mCaptionLabel.getFont());
    // A preferred size is copied only if it was set explicitly; otherwise the copy works out its
    // own from its content.
    if (panel.mCaptionLabel.isPreferredSizeSet()) {
      mCaptionLabel.setPreferredSize(panel.mCaptionLabel.getPreferredSize());
    }
    mValueLabel = new JLabel(panel.mValueLabel.getText());
    if (panel.mValueLabel.isPreferredSizeSet()) {
      mValueLabel.setPreferredSize(panel.mValueLabel.getPreferredSize());
    }
    mPromptButton = new PromptButton(mEntry);
    mDateButton = new DateButton(mEntry);
    mSpinButton = new SpinButton(mEntry);
    // A new editor of the same data type; the original editor's value is not copied.
    mEditorComponent = EditorComponentFactory.getEditorInstance(mEntry, panel.mEditorComponent.getDataType());
    JComponent original = panel.mEditorComponent.getComponent();
    if (original.isPreferredSizeSet()) {
      mEditorComponent.getComponent().setPreferredSize(original.getPreferredSize());
    }
    // The flags are copied before installEditor, so the new editor gets the original's stopOnTab.
    // mState is not copied and stays Normal.
    mCaptionOrientation = panel.mCaptionOrientation;
    mValueOrientation = panel.mValueOrientation;
    mShowCaption = panel.mShowCaption;
    mShowPrompt = panel.mShowPrompt;
    mShowDate = panel.mShowDate;
    mShowSpin = panel.mShowSpin;
    mShowValue = panel.mShowValue;
    mStopOnTab = panel.mStopOnTab;
    mEditorHeight = panel.mEditorHeight;
    installEditor();
    layoutComponents();
  }

  private void installEditor() {
    JComponent editor = mEditorComponent.getComponent();
    // The entry receives the key events of whichever editor is installed.
    editor.addKeyListener(mEntry);
    mEditorComponent.setStopOnTab(mStopOnTab);
    mEditorComponent.stateChanged(mState);
    // Takes the enabled state from the panel, so a new editor matches it.
    editor.setEnabled(isEnabled());
  }

  public UIAEntry getEntry() {
    return mEntry;
  }

  public IUAEditorComponent getEditorComponent() {
    return mEditorComponent;
  }

  /**
   * Puts a new editor in place of the current one (a new data type, or a subclass' own editor).
   */
  public void resetEditor(IUAEditorComponent editor) {
    // The old editor loses the entry's key listener and releases its own listeners, so it no
    // longer reports to the entry.
    if (mEditorComponent != null) {
      mEditorComponent.getComponent().removeKeyListener(mEntry);
      mEditorComponent.releaseListeners();
    }
    mEditorComponent = editor;
    installEditor();
    // Rebuilds the children so the new editor's component takes the place of the old one in the
    // panel and the layout manager.
    layoutComponents();
  }

  public EntryLayoutManager getEntryLayoutManager() {
    return mLayoutManager;
  }

  /**
   * Adds the parts to the panel and hands them to the layout manager.
   */
  public void layoutComponents() {
    // Removes every child and adds them back in a fixed order (caption, editor, value, next,
    // previous, date, prompt), so the method can be called again and again without adding
    // duplicates.
    removeAll();
    add(mCaptionLabel);
    add(mEditorComponent.getComponent());
    add(mValueLabel);
    add(mSpinButton.getNextButton());
    add(mSpinButton.getPreviousButton());
    add(mDateButton);
    add(mPromptButton);

    mCaptionLabel.setVisible(mShowCaption);
    mValueLabel.setVisible(mShowValue);
    mSpinButton.setVisible(mShowSpin);
    mDateButton.setVisible(mShowDate);
    mPromptButton.setVisible(mShowPrompt);
    // The spin button's look depends on whether a date or prompt button comes after it, and the
    // date button's on whether a prompt button does.
    mSpinButton.updateUI(mShowDate || mShowPrompt);
    mDateButton.updateUI(mShowPrompt);

    // The layout manager's references are set again because resetEditor may have changed the
    // editor component.
    mLayoutManager.setCaptionComp(mCaptionLabel);
    mLayoutManager.setEditorComp(mEditorComponent.getComponent());
    mLayoutManager.setValueComp(mValueLabel);
    mLayoutManager.setSpinButton(mSpinButton);
    mLayoutManager.setDateButton(mDateButton);
    mLayoutManager.setPromptButton(mPromptButton);
    mLayoutManager.setCaptionOrientation(mCaptionOrientation);
    mLayoutManager.setValueOrientation(mValueOrientation);
    mCaptionLabel.captionOrientationUpdated(mCaptionOrientation);

    // Calls revalidate because the set of visible children has changed, and repaint to draw them.
    revalidate();
    repaint();
  }

  public CaptionLabel getCaptionLabel() {
    return mCaptionLabel;
  }

  public JLabel getValueLabel() {
    return mValueLabel;
  }

  public PromptButton getPromptButton() {
    return mPromptButton;
  }

  public DateButton getDateButton() {
    return mDateButton;
  }

  public SpinButton getSpinButton() {
    return mSpinButton;
  }

  public int getEditorHeight() {
    return mEditorHeight;
  }

  public void setEditorHeight(int editorHeight) {
    mEditorHeight = editorHeight;
    revalidate();
  }

  public UIAEntry.State getState() {
    return mState;
  }

  public void setState(UIAEntry.State state) {
    mState = state;
    // Only the caption, the editor and the three buttons get the state; the value label does not.
    mCaptionLabel.stateChanged(state);
    mEditorComponent.stateChanged(state);
    mPromptButton.stateChanged(state);
    mDateButton.stateChanged(state);
    mSpinButton.stateChanged(state);
  }

  public void setCaptionOrientation(CaptionOrientation orientation) {
    mCaptionOrientation = orientation;
    mLayoutManager.setCaptionOrientation(orientation);
    // The caption label is told as well as the layout manager; setValueOrientation only updates
    // the layout manager.
    mCaptionLabel.captionOrientationUpdated(orientation);
    revalidate();
  }

  public void setValueOrientation(ValueOrientation orientation) {
    mValueOrientation = orientation;
    mLayoutManager.setValueOrientation(orientation);
    revalidate();
  }

  public boolean isShowCaption() {
    return mShowCaption;
  }

  public void setShowCaption(boolean show) {
    mShowCaption = show;
    // Each show setter rebuilds the children through layoutComponents, which also sets each part's
    // visibility.
    layoutComponents();
  }

  public boolean isShowPrompt() {
    return mShowPrompt;
  }

  public void setShowPrompt(boolean show) {
    mShowPrompt = show;
    layoutComponents();
  }

  /**
   * An entry with a prompt button has a list to prompt for (a prompt key opens it directly).
   */
  public boolean hasPromptList() {
    // Same as isShowPrompt: a prompt list is assumed only when the prompt button is shown.
    return mShowPrompt;
  }

  public boolean isShowDate() {
    return mShowDate;
  }

  public void setShowDate(boolean show) {
    mShowDate = show;
    layoutComponents();
  }

  public boolean isShowSpin() {
    return mShowSpin;
  }

  public void setShowSpin(boolean show) {
    mShowSpin = show;
    layoutComponents();
  }

  public boolean isShowValue() {
    return mShowValue;
  }

  public void setShowValue(boolean show) {
    mShowValue = show;
    layoutComponents();
  }

  public boolean isStopOnTab() {
    return mStopOnTab;
  }

  public void setStopOnTab(boolean stopOnTab) {
    mStopOnTab = stopOnTab;
    // Stored for later editors and also applied to the current one.
    mEditorComponent.setStopOnTab(stopOnTab);
  }

  public void firePrompt(int type, int modifiers, boolean doubleClick) {
    mEntry.firePrompt(type, modifiers, doubleClick);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // null while the JPanel constructor runs
    if (mCaptionLabel != null) {
      mCaptionLabel.setEnabled(enabled);
      // The value label is not enabled or disabled here; only the caption, editor and buttons
      // follow the panel.
      mEditorComponent.getComponent().setEnabled(enabled);
      mPromptButton.setEnabled(enabled);
      mDateButton.setEnabled(enabled);
      mSpinButton.setEnabled(enabled);
    }
  }

  @Override
  public void setToolTipText(String text) {
    super.setToolTipText(text);
    // Only the editor and the caption get the tooltip; the value label and the buttons keep their
    // own.
    if (mEditorComponent != null) {
      mEditorComponent.getComponent().setToolTipText(text);
      mCaptionLabel.setToolTipText(text);
    }
  }

  // ---- focus goes to the editor

  @Override
  public void requestFocus() {
    // Focus is sent to the editor so typing reaches it and not the panel.
    if (mEditorComponent != null) {
      mEditorComponent.getComponent().requestFocus();
    } else {
      super.requestFocus();
    }
  }

  @Override
  public boolean requestFocusInWindow() {
    if (mEditorComponent != null) {
      return mEditorComponent.getComponent().requestFocusInWindow();
    }
    return super.requestFocusInWindow();
  }

  // ---- cell editor

  private Component editCell(Object value) {
    // Dirty events are off while the cell value is loaded, so loading is not reported as a user
    // edit; finally turns them back on even if setValue throws.
    mEditorComponent.setFireDirty(false);
    try {
      mEditorComponent.setValue(value);
    } finally {
      mEditorComponent.setFireDirty(true);
    }
    // Called with null right after the value is loaded.
    mEditorComponent.updateUndo(null);
    // Returns the whole panel, so caption, value label and buttons show in the cell along with the
    // editor.
    return this;
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    return editCell(value);
  }

  @Override
  public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded,
      boolean leaf, int row) {
    return editCell(value);
  }

  @Override
  public Component getTableTreeCellEditorComponent(JTableTree tableTree, Object value, boolean selected,
      boolean expanded, boolean leaf, Object node, int row, int column) {
    return editCell(value);
  }

  @Override
  public Object getCellEditorValue() {
    return mEditorComponent.getValue();
  }

  /**
   * Keys start editing at once; a mouse starts a text editor with a double click, a check box or
   * list with a single one.
   */
  @Override
  public boolean isCellEditable(EventObject event) {
    if (event instanceof MouseEvent) {
      // A single click is enough for a boolean check box or a list editor: click count 1 >= 1 is
      // true, while a text editor with click count 1 fails 1 >= 2.
      boolean singleClick = mEditorComponent.getDataType() instanceof UIABooleanDataType
          || mEditorComponent instanceof ListEditorComponent;
      return ((MouseEvent) event).getClickCount() >= (singleClick ? 1 : 2);
    }
    // Key events and a null event (editing started from code) fall through here and start editing.
    return true;
  }

  @Override
  public boolean shouldSelectCell(EventObject event) {
    return true;
  }

  @Override
  public boolean stopCellEditing() {
    // One event goes to all listeners; getListeners returns an array, so a listener that removes
    // itself during the loop does not break it.
    ChangeEvent event = new ChangeEvent(this);
    for (CellEditorListener l : mCellEditorListeners.getListeners(CellEditorListener.class)) {
      l.editingStopped(event);
    }
    // Always true: nothing is checked before the listeners are told editing stopped.
    return true;
  }

  @Override
  public void cancelCellEditing() {
    ChangeEvent event = new ChangeEvent(this);
    for (CellEditorListener l : mCellEditorListeners.getListeners(CellEditorListener.class)) {
      l.editingCanceled(event);
    }
  }

  @Override
  public void addCellEditorListener(CellEditorListener l) {
    mCellEditorListeners.add(CellEditorListener.class, l);
  }

  @Override
  public void removeCellEditorListener(CellEditorListener l) {
    mCellEditorListeners.remove(CellEditorListener.class, l);
  }
}
