/*
 * Implements a combo-box editor for a list-valued entry and ties Swing selection, focus and popup
 * behaviour to the owning entry. Focus requests and popup opening depend on the owner's
 * validation. If the popup is asked for while the editor lacks focus, an exception is thrown, a
 * flag is set, and validationCompletion later opens the popup. Changes of entry state and of
 * enabled state both pass through setReadonlyState and updateStateColors. A disabled tab stop can
 * install a key listener that returns focus to the previous focus owner. When editor links are
 * active, paint swaps in an underlined font and a link mouse listener, and drag-and-drop and
 * clipboard hooks are routed to the owning entry.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.icons.Icons;
import ch.abacus.java.OSUtil;
import ch.abacus.lib.swing.UIUtil;
import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.transfer.ClipboardHookTransferHandler;
import ch.abacus.ulc.client.transfer.ITransferComponent;
import ch.abacus.ulc.client.transfer.SwingTransferHandlerAccessor;
import ch.abacus.ulc.shared.KeyboardFocusGetter;
import ch.abacus.ulc.shared.themes.ISharedThemeProperties;
import ch.abacus.ulc.shared.util.GlobalModifierKeyActionInterface;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.dnd.DefaultDragGestureRecognizer;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.font.TextAttribute;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Combo box used as the editor of a UIAEntry; the owner supplies validation, state, drag
 * recognition and editor-link events.
 */
public class ListEditorComponent extends JComboBox implements IUAEditorComponent, KeyboardFocusGetter {

  private UIComponent uiComponent;

  private final UIAEntry mOwner;
  private UIADataType mDataType;
  private boolean mStandardEventsRegistered;
  private Object mUndoValue;
  protected boolean mFireDirty = true;
  private boolean mIsReadOnly;
  private boolean mEnabled = true;
  private boolean mIsRendererEditor = false;
  private Runnable mFocusLostRunnable;
  private UIAEntry.State mState = UIAEntry.State.Normal;
  private boolean gridInitializationRunning = false;
  private KeyListener mFocusTraversalKeyListener = new MyKeyListener();
  /**
   * Previous focus owner, recorded on a mouse press that forces focus here; MyKeyListener consumes
   * and clears it on a traversal key.
   */
  private UIComponent mComponentToTransferFocusTo = null;
  /**
   * True only while installOrRemoveSpecialFocusStuff(true) is in effect; focus loss then makes the
   * editor unfocusable again, and stateChanged removes the handling.
   */
  private boolean mSpecialReadonlyFocusHandlingEnabled = false;
  private boolean mStopOnTab = true;
  /**
   * Stays -1 until the popup first closes on an EntryUIComboBoxModelAdapter model; after that it
   * holds the closing time in milliseconds.
   */
  private long lastInvisibleTime = -1;

  private PropertyChangeListener mDataTypePropertyChangeListener;

  private boolean mFireEditorLinks = false;
  private boolean mEditorLinkEnabled = true;
  private boolean mEditorLinkOnAlt = true;
  private GlobalModifierKeyActionInterface mAltKeyActionListener;
  private WindowFocusListener mWindowFocusListener;
  /**
   * Tracks whether underline(true) is in effect, so paint switches the font and listeners only
   * when the wanted state differs.
   */
  private boolean mPaintedUnderlined = false;
  private Font mLinkFont;
  private Font mNotLinkFont;
  /**
   * Shows the hand cursor over the link and restores the cursor the component had when this field
   * was initialised.
   */
  private EditorLinkMouseListener mLinkListener = new EditorLinkMouseListener(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR), getCursor());
  private final KeyStroke mEditorLinkActionKeyStroke = UIAKeyStrokeHelper
      .getValidCommandKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK));
  private Action mEditorLinkKeyActionListener;
  /**
   * Snapshot of the mouse listeners taken when the link underline is switched on; they are
   * re-added when it is switched off.
   */
  private MouseListener[] mMouseListeners;
  private boolean m_keyboardFocusEnabled;
  private boolean mIsMandatory;
  private int mEditorIconHAlignment = SwingConstants.LEFT;
  private Color mEditorFontColor = UIALookAndFeelHelper.currentThemeProperties().getEntryEditorForegroundEditable();

  private Color mEditorBackgroundColor = UIManager.getColor("ComboBox.background");

  private ImageIcon mEditorIcon;

  /**
   * Captured in the constructor; it is null off Windows or when the popup structure differs, and
   * setPopupBackgroundColor then ignores it.
   */
  private Color standardPopupBackground;

  private Color readOnlyPopupBackground = UIALookAndFeelHelper.currentThemeProperties().getEntryEditorBackgroundReadOnly();

  private ClipboardHookTransferHandler mTransferHandler;

  /**
   * Set when the popup could not open for lack of focus; validationCompletion shows the popup once
   * and clears it, and a failed validation clears it as well.
   */
  private boolean mShowPopupAfterValidation;

  public ListEditorComponent(UIAEntry owner, UIAListDataType datatype) {
    mOwner = owner;
    mDataType = datatype;
    m_keyboardFocusEnabled = owner.isKeyboardFocusEnabled();
    this.setMaximumRowCount(14);
    // In design mode no focus, mouse, popup or data-type listeners are attached, so the showPopup
    // property and the Alt key have no effect.
    if (!isDesignModeActive()) {
      initComponentListeners();
    }
    if (OSUtil.isWindows() && UIALookAndFeelHelper.currentThemeProperties().isUseModernPaint()) {
      // The negative empty insets reduce the vertical insets of the existing border by 2 pixels at
      // the top and at the bottom.
      setBorder(BorderFactory.createCompoundBorder(getBorder(), BorderFactory.createEmptyBorder(-2, 0, -2, 0)));
    }

    // Read before any read-only change, so it holds the look-and-feel default that
    // setReadonlyState(false) restores.
    standardPopupBackground = getPopupBackgroundColor();

    mNotLinkFont = getFont();
    // The link font is the current font with a one-pixel low underline added; the plain font is
    // kept so underline(false) can restore it.
    HashMap<TextAttribute, Object> map = new HashMap<TextAttribute, Object>(getFont().getAttributes());
    map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
    mLinkFont = mNotLinkFont.deriveFont(map);

  }

  @Override
  public UIAEntry getEntry() {
    return mOwner;
  }

  /**
   * Attaches the focus, mouse, popup and data-type listeners and creates the Alt-key listener,
   * which is registered later by setFireEditorLinks(true).
   */
  private void initComponentListeners() {
    addFocusListener(new FocusAdapter() {

      public void focusGained(FocusEvent e) {
        // The undo baseline is only taken when focus came from another component; when the
        // opposite component is null, the earlier baseline is kept.
        if (e.getOppositeComponent() != null) {
          mUndoValue = getValue();
        }
        // Re-applying the read-only state re-syncs the Swing enabled flag and the popup list
        // background.
        if (mIsReadOnly) {
          setReadonlyState(mIsReadOnly);
        }
        updateStateColors();
      }

      public void focusLost(FocusEvent e) {
        super.focusLost(e);
        if (mIsReadOnly) {
          setReadonlyState(mIsReadOnly);
        }
        // The owner is told of a permanent value change on every focus loss, before the optional
        // focus-lost runnable runs.
        mOwner.sendPermanantValueChanged();
        if (mFocusLostRunnable != null) {
          mFocusLostRunnable.run();
        }
        // Deferred on the event queue so the current focus change can finish before the editor is
        // made unfocusable again for the special tab handling.
        EventQueue.invokeLater(new Runnable() {
          public void run() {
            if (mSpecialReadonlyFocusHandlingEnabled) {
              setFocusable(false);
            }
          }
        });
        updateStateColors();
      }

    });

    addMouseListener(new MouseAdapter() {

      public void mousePressed(MouseEvent e) {
        // A press that should focus the editor makes it focusable even without a tab stop and
        // remembers the previous owner for TAB. It calls the JComboBox requestFocus directly,
        // which skips the validation in this class's override.
        if (shouldGetFocus()) {
          setFocusable(true);
          Component lastFocusOwner = Utilities.getFocusOwner(ListEditorComponent.this);
          if (lastFocusOwner != null && lastFocusOwner != ListEditorComponent.this) {
            mComponentToTransferFocusTo = Utilities.getUIComponent(lastFocusOwner);
          }
          ListEditorComponent.super.requestFocus();
        }
      }

    });

    addPopupMenuListener(new PopupMenuListener() {

      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // While the popup is open, the model adapter may not flush, so row highlighting does not
        // push data.
        if (getModel() instanceof EntryUIComboBoxModelAdapter) {
          ((EntryUIComboBoxModelAdapter) getModel()).setMayFlush(false);
        }
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        if (getModel() instanceof EntryUIComboBoxModelAdapter) {
          // Data is flushed only if a row is selected. If the popup closes with nothing selected,
          // flushing stays blocked until a cancel or a keyboard-selection key event allows it
          // again.
          if (getSelectedIndex() > -1) {
            ((EntryUIComboBoxModelAdapter) getModel()).setMayFlush(true);
            ((EntryUIComboBoxModelAdapter) getModel()).flushDirtyData();
          }
          lastInvisibleTime = System.currentTimeMillis();
        }
      }

      @Override
      public void popupMenuCanceled(PopupMenuEvent e) {
        if (getModel() instanceof EntryUIComboBoxModelAdapter) {
          ((EntryUIComboBoxModelAdapter) getModel()).setMayFlush(true);
        }
      }
    });

    // Created once, so releaseListeners removes the same instance that was registered.
    if (mDataTypePropertyChangeListener == null) {
      mDataTypePropertyChangeListener = new PropertyChangeListener() {
        /**
         * {@inheritDoc}
         */
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
          if (evt.getPropertyName().equals("showPopup")) {
            // requestFocus(false) runs the owner's validation first; the popup is shown only if
            // focus was granted.
            if (requestFocus(false)) {
              showPopup();
            }
          }
        }
      };
    }
    getDataType().addPropertyChangeListener("showPopup", mDataTypePropertyChangeListener);
    mAltKeyActionListener = new GlobalModifierKeyActionInterface() {
      /**
       * {@inheritDoc}
       */
      @Override
      public void altKeyToggled(boolean pressed) {
        // Repainting lets paint add or remove the link underline as Alt goes down or up.
        invalidate();
        repaint();
      }
    };

  }

  @Override
  public void saveCaret() {

  }

  @Override
  public void updateCaret() {

  }

  @Override
  public void reset() {

  }

  /** {@inheritDoc} */
  @Override
  public boolean isKeyboardFocusEnabled() {
    return m_keyboardFocusEnabled;
  }

  @Override
  public void transferFocus() {
    // On macOS the row highlighted in an open popup is committed before focus leaves. A popup
    // index of -1 clears the selection, and setSelectedIndex ignores it while read-only.
    if (OSUtil.isMac()) {
      ComboPopup popup = UIUtil.getComboPopup(getUI());
      if (popup.isVisible()) {
        int selectedIndex = popup.getList().getSelectedIndex();
        this.setSelectedIndex(selectedIndex);
      }
    }
    super.transferFocus();
  }

  @SuppressWarnings("deprecation")
  @Override
  public void processKeyEvent(KeyEvent e) {
    // With keyboard selection events on, the next selection is marked as user-made and flushing is
    // allowed before the key is handled; the cast expects the EntryUIComboBoxModelAdapter model.
    if (getListDataType().isFireKeyboardSelectionEvents()) {
      ((EntryUIComboBoxModelAdapter) getModel()).setServerSelection(false);
      ((EntryUIComboBoxModelAdapter) getModel()).setMayFlush(true);
      super.processKeyEvent(e);
    } else {
      super.processKeyEvent(e);
    }
  }

  /**
   * Counterpart of the registration in initComponentListeners; without it the data type keeps a
   * reference to this editor.
   */
  public void releaseListeners() {
    getDataType().removePropertyChangeListener("showPopup", mDataTypePropertyChangeListener);
  }

  private boolean shouldGetFocus() {
    // Uses the entry panel's state, not mState. Example: tab stop on, state Normal gives false, so
    // normal focus handling applies; tab stop off, or state Readonly, with the editor enabled,
    // gives true.
    return (!isStopOnTabStop() || mOwner.getBasicEntryPanel().getState() != UIAEntry.State.Normal) && isEnabled();
  }

  public void setFocusLostRunnable(Runnable r) {
    mFocusLostRunnable = r;
  }

  @Override
  public void setStopOnTab(boolean stop) {
    mStopOnTab = stop;

    // Outside the Normal state only the flag is stored; stateChanged re-runs this method when the
    // state returns to Normal.
    if (mOwner.getBasicEntryPanel().getState() == UIAEntry.State.Normal) {
      setFocusable(mStopOnTab);
      installOrRemoveSpecialFocusStuff(!mStopOnTab);
    }
  }

  public boolean isStopOnTabStop() {
    return mStopOnTab;
  }

  @Override
  public void setEditorLinkEnabled(boolean enabled) {
    mEditorLinkEnabled = enabled;
  }

  @Override
  public void setEditorLinkOnAlt(boolean onAlt) {
    mEditorLinkOnAlt = onAlt;
  }

  @Override
  public void setFireEditorLinks(boolean fire) {
    // Returning early keeps the global Alt listener and the key binding from being registered
    // twice.
    if (mFireEditorLinks == fire) {
      return;
    }
    if (!fire) {
      if (mPaintedUnderlined) {
        underline(false);
      }
      mFireEditorLinks = false;
      KeyboardUtil.removeGlobalModifierKeyListener(mAltKeyActionListener);
      removeEditorLinkKeyActionListener();
      Window targetWindow = SwingUtilities.getWindowAncestor(this);
      // Dropping the window focus listener and nulling the field lets paint register a fresh one
      // later.
      if (targetWindow != null && mWindowFocusListener != null) {
        targetWindow.removeWindowFocusListener(mWindowFocusListener);
        // allow paint() to register it again when links are re-enabled
        mWindowFocusListener = null;
      }
    } else {
      KeyboardUtil.addGlobalModifierKeyListener(mAltKeyActionListener);
      addEditorLinkKeyActionListener();
    }
    mFireEditorLinks = fire;
  }

  public boolean isFireEditorLinks() {
    return mFireEditorLinks;
  }

  public boolean isEditorLinkEnabled() {
    return mEditorLinkEnabled;
  }

  public boolean isEditorLinkOnAlt() {
    return mEditorLinkOnAlt;
  }

  @Override
  public boolean isPaintEditorLink() {
    // Example: with link on Alt, Alt not pressed and links firing and enabled, the result is
    // false; with link on Alt off, it depends only on the fire and enabled flags.
    return (!isEditorLinkOnAlt() || KeyboardUtil.isAltPressed()) && isFireEditorLinks() && isEditorLinkEnabled();
  }

  /**
   * If install is true, the editor is kept from taking the focus by traversal, while TAB key events are still delivered to
   * a key listener that forwards the focus to the previous focus owner. If false, the normal focus behaviour is restored.
   */
  private void installOrRemoveSpecialFocusStuff(boolean install) {
    // In design mode focus handling stays untouched, matching the listener setup skipped in the
    // constructor.
    if (isDesignModeActive()) {
      return;
    }
    if (install) {
      // Listener for TAB-Events
      addKeyListener(mFocusTraversalKeyListener);

      // Flag checked on focus loss and state changes
      mSpecialReadonlyFocusHandlingEnabled = true;

      // Deliver the traversal keys to the key listener
      setFocusTraversalKeysEnabled(false);

      setFocusable(false);
    } else {
      removeKeyListener(mFocusTraversalKeyListener);
      mSpecialReadonlyFocusHandlingEnabled = false;
      setFocusTraversalKeysEnabled(true);
      setFocusable(true);
    }
  }

  /**
   * Both key sets are copied when the listener is created during field initialisation, before
   * traversal keys are turned off. Either direction returns focus to the remembered owner and
   * clears it; with no owner remembered, the key does nothing.
   */
  private class MyKeyListener extends KeyAdapter {
    private final Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(ListEditorComponent.this.getFocusTraversalKeys(
        KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
    private final Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(ListEditorComponent.this.getFocusTraversalKeys(
        KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

    public void keyPressed(KeyEvent e) {
      KeyStroke ks = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers());

      if (forwardKeys.contains(ks)) {
        if (mComponentToTransferFocusTo != null) {
          Utilities.requestFocusWithoutValidation(mComponentToTransferFocusTo);
          mComponentToTransferFocusTo = null;
        }
      } else if (backwardKeys.contains(ks)) {
        if (mComponentToTransferFocusTo != null) {
          Utilities.requestFocusWithoutValidation(mComponentToTransferFocusTo);
          mComponentToTransferFocusTo = null;
        }
      }
    }
  }


  public void validationCompletion() {
    // Shows the popup once after a successful validation and clears the flag, so later completions
    // do nothing until the flag is set again.
    if (isShowPopupAfterValidation()) {
      showPopup();
      setShowPopupAfterValidation(false);
    }
  }

  @Override
  public void setPlaceholderText(String text) {
  }

  @Override
  public void setMandatory(boolean mandatory) {
    mIsMandatory = mandatory;
    // A mandatory entry shows the error icon at the right; paintComponent hides it once a
    // non-empty value is selected.
    if (mIsMandatory) {
      setEditorIcon((ImageIcon) UIUtilities.getIconByID(Icons.ERROR));
      setEditorIconHAlignment(SwingConstants.RIGHT);
    } else {
      mEditorIcon = null;
    }

    updateStateColors();
  }

  @Override
  public void removeDocumentFilter() {
    // nothing todo
  }

  @Override
  public void setIsRendererEditor(boolean renderer) {
    mIsRendererEditor = renderer;
  }

  @Override
  public boolean isRendererEditor() {
    return mIsRendererEditor;
  }

  @Override
  public void setModified(boolean modified) {
    mOwner.updateModified(modified);
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  /**
   * Each state reapplies the read-only flag and re-runs setStopOnTab, which restores focusability
   * only in Normal; any installed tab handling is then removed.
   */
  public void stateChanged(UIAEntry.State state) {
    mState = state;
    switch (state) {
      case Normal:
        setReadonlyState(false);
        setStopOnTab(mStopOnTab);

        if (mSpecialReadonlyFocusHandlingEnabled) {
          if (mStopOnTab) {
            installOrRemoveSpecialFocusStuff(false);
          }
        }
        break;

      case Readonly:
        setReadonlyState(true);
        setStopOnTab(mStopOnTab);

        if (mSpecialReadonlyFocusHandlingEnabled) {
          installOrRemoveSpecialFocusStuff(false);
        }
        break;

      case Browseonly:
        setReadonlyState(true);
        setStopOnTab(mStopOnTab);

        if (mSpecialReadonlyFocusHandlingEnabled) {
          installOrRemoveSpecialFocusStuff(false);
        }

      default:
        break;
    }
    updateStateColors();
  }

  public void setEnabled(final boolean enabled) {
    // Runs inside Utilities.runCodeWithoutValidation. A disabled editor becomes read-only; in the
    // Readonly or Browseonly state it stays read-only whatever enabled is.
    Utilities.runCodeWithoutValidation(new Runnable() {
      public void run() {
        mEnabled = enabled;
        if (!mState.equals(UIAEntry.State.Readonly) && !mState.equals(UIAEntry.State.Browseonly)) {
          if (!enabled) {
            setReadonlyState(true);
          } else {
            setReadonlyState(false);
          }
        } else {
          setReadonlyState(true);
        }
        setStopOnTab(mStopOnTab);
        updateStateColors();
      }
    });
  }

  /**
   * Read-only but enabled uses the look-and-feel disabled colours; the editor's own colours apply
   * otherwise. A disabled editor changes only the foreground and keeps its background.
   */
  private void updateStateColors() {
    ISharedThemeProperties theme = UIALookAndFeelHelper.currentThemeProperties();
    if (isEnabled()) {
      if (isReadonly()) {
        setForeground(UIManager.getColor("Label.disabledForeground"));
        setBackground(UIManager.getColor("ComboBox.disabledBackground"));
      } else {
        setForeground(mEditorFontColor);
        setBackground(mEditorBackgroundColor);
      }
    } else {
      setForeground(theme.getEntryEditorForegroundDisabled());
    }

  }

  /**
   * The Swing enabled flag follows mEnabled, not the read-only flag. Read-only shows only in
   * colours, the popup background and the setSelectedIndex guard.
   */
  public void setReadonlyState(boolean readonly) {
    mIsReadOnly = readonly;
    if (mEnabled) {
      super.setEnabled(true);
    } else {
      super.setEnabled(false);
    }
    if (readonly) {
      setPopupBackgroundColor(readOnlyPopupBackground);
    } else {
      setPopupBackgroundColor(standardPopupBackground);
    }
  }

  /**
   * Windows only: walks the accessible children combo popup, scroll pane, then the viewport's
   * first child, the list. Any exception, including a failed cast, is printed and ignored.
   */
  private void setPopupBackgroundColor(Color c) {
    if (c == null) {
      return;
    }
    if (OSUtil.isWindows()) {
      try {
        JPopupMenu popup = (JPopupMenu) (getUI().getAccessibleChild(this, 0));
        if (popup == null) {
          return;
        }
        JScrollPane scrollPane = (JScrollPane) popup.getUI().getAccessibleChild(popup, 0);
        if (scrollPane == null) {
          return;
        }
        JViewport viewPort = scrollPane.getViewport();
        if (viewPort == null) {
          return;
        }
        if (viewPort.getComponentCount() > 0) {
          viewPort.getComponents()[0].setBackground(c);
        }
      } catch (Exception any) {
        any.printStackTrace();
      }
    }
  }

  private Color getPopupBackgroundColor() {
    if (OSUtil.isWindows()) {
      try {
        // The instanceof check guards the cast below; a null child also fails it and returns null.
        if (!(getUI().getAccessibleChild(this, 0) instanceof JPopupMenu)) {
          return null;
        }
        JPopupMenu popup = (JPopupMenu) (getUI().getAccessibleChild(this, 0));
        if (popup == null) {
          return null;
        }
        JScrollPane scrollPane = (JScrollPane) popup.getUI().getAccessibleChild(popup, 0);
        if (scrollPane == null) {
          return null;
        }
        JViewport viewPort = scrollPane.getViewport();
        if (viewPort == null) {
          return null;
        }
        if (viewPort.getComponentCount() > 0) {
          return viewPort.getComponents()[0].getBackground();
        }
        return null;
      } catch (Exception any) {
        any.printStackTrace();
        return null;
      }
    }
    return null;
  }

  public boolean isReadonly() {
    return mIsReadOnly;
  }

  public void setSelectedIndex(int anIndex) {
    // Blocks index-based selection from keys, mouse and transferFocus while read-only; setValue
    // uses setSelectedItem, which this guard does not cover.
    if (!mIsReadOnly) {
      super.setSelectedIndex(anIndex);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see ch.abacus.ulc.client.util.IUAEditor#getHorizontalAlignment()
   */
  public int getHorizontalAlignment() {
    // getAlignmentX is a float from 0 to 1, so the cast gives 0 for every value below 1.0, for
    // example 0.5 gives 0.
    return (int) getAlignmentX();
  }

  public UIAListDataType getListDataType() {
    // The cast holds because the constructor only accepts a UIAListDataType.
    return ((UIAListDataType) mDataType);
  }

  /*
   * (non-Javadoc)
   * 
   * @see ch.abacus.ulc.client.util.IUAEditor#getDataType()
   */
  public UIADataType getDataType() {
    return mDataType;
  }


  public boolean isStandardEventRegistered() {
    return mStandardEventsRegistered;
  }

  public void setStandardEventsRegistered(boolean standardEventsRegistered) {
    mStandardEventsRegistered = standardEventsRegistered;
  }

  /*
   * (non-Javadoc)
   * 
   * @see ch.abacus.ulc.client.util.IUAEditor#undo()
   */
  public Object undo() {
    // setValue ignores null, so undoing to a null baseline keeps the current selection but still
    // returns null.
    setValue(mUndoValue);
    return mUndoValue;
  }

  public void updateUndo(Object value) {
    // A null argument takes the current selection as the new baseline instead of storing null.
    if (value == null) {
      mUndoValue = getValue();
    } else {
      mUndoValue = value;
    }

  }

  public boolean shouldUndo() {
    // Example: current "A" and baseline "A" give false; current null and baseline "A" give true;
    // both null give false.
    Object value = getValue();
    if (value == null) {
      return mUndoValue != null;
    } else {
      return !value.equals(mUndoValue);
    }
  }

  public void setFireDirty(boolean fire) {
    mFireDirty = fire;
  }

  /*
   * (non-Javadoc)
   * 
   * @see ch.abacus.ulc.client.util.IUAEditor#getFormattedValue(java.lang.Object)
   */
  public Object getFormattedValue(Object value) {
    // Maps null to an empty string; any other value is returned unchanged.
    if (value == null) {
      return "";
    }
    return value;
  }

  @Override
  public void setValue(Object value) {
    // A null value leaves the selection unchanged, so there is no way to clear the selection
    // through this method.
    if (value != null) {
      this.setSelectedItem(value);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see ch.abacus.ulc.client.util.IUAEditorComponent#getValue()
   */
  @Override
  public Object getValue() {
    return getSelectedItem();
  }

  @Override
  public String getStringValue() {
    if (getSelectedItem() == null) {
      return null;
    }
    return getSelectedItem().toString();
  }

  @Override
  public void firePopupMenuWillBecomeVisible() {

    // When the editor is focusable but unfocused, no popup is pending and validation is not
    // locked, opening is aborted by an exception. The shared handler is installed on the current
    // thread first. A later successful focus request and validationCompletion then show the popup;
    // otherwise the popup is resized before the event fires.
    if (!hasFocus() && this.isFocusable() && !mShowPopupAfterValidation && !Utilities.isValidationLocked()) {
      mShowPopupAfterValidation = true;
      if (Thread.currentThread().getUncaughtExceptionHandler() != AbaUncaughtExceptionHandler.INSTANCE) {
        Thread.currentThread().setUncaughtExceptionHandler(AbaUncaughtExceptionHandler.INSTANCE);
      }
      throw new ComboBoxCannotShowPopupException();
    } else {
      Utilities.resizeComboBoxPopup(this);

      super.firePopupMenuWillBecomeVisible();
    }
  }


  @Override
  public void requestFocus() {
    // All four focus requests run the owner's validation under the tag "ListEditor.showPopup"; a
    // failure clears any pending popup and the superclass request is skipped.
    if (resetShowPopupAfterValidation(Utilities.runValidation(mOwner, "ListEditor.showPopup"))) {
      super.requestFocus();
    }
  }

  @Override
  public boolean requestFocus(boolean temporary) {
    return resetShowPopupAfterValidation(Utilities.runValidation(mOwner, "ListEditor.showPopup")) && super.requestFocus(temporary);
  }

  @Override
  public boolean requestFocusInWindow() {
    return resetShowPopupAfterValidation(Utilities.runValidation(mOwner, "ListEditor.showPopup")) && super.requestFocusInWindow();
  }

  @Override
  protected boolean requestFocusInWindow(boolean temporary) {
    return resetShowPopupAfterValidation(Utilities.runValidation(mOwner, "ListEditor.showPopup")) && super.requestFocusInWindow(temporary);
  }

  public boolean isShowPopupAfterValidation() {
    return mShowPopupAfterValidation;
  }

  public void setShowPopupAfterValidation(boolean showPopupAfterValidation) {
    this.mShowPopupAfterValidation = showPopupAfterValidation;
  }

  /**
   * Passes the validation result through unchanged and only clears the pending popup on failure.
   */
  private boolean resetShowPopupAfterValidation(boolean validationResult) {
    if (!validationResult) {
      this.mShowPopupAfterValidation = false;
    }
    return validationResult;
  }


  @Override
  public UIComponent getUIComponent() {
    // Falls back to the owning entry until setUIComponent supplies another component.
    if (uiComponent != null) {
      return uiComponent;
    }
    return mOwner;
  }

  @Override
  public void setUIComponent(UIComponent component) {
    uiComponent = component;
  }

  @Override
  public void clearContent() {
    // not implemented
  }



  @Override
  public void copyToClipboard() {
    StringSelection strSel;

    // With nothing selected an empty string is copied; the selection also serves as its own
    // clipboard owner.
    if (getStringValue() != null) {
      strSel = new StringSelection(getStringValue());
    } else {
      strSel = new StringSelection("");
    }

    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(strSel, strSel);
  }

  @Override
  public void cutToClipboard() {
    // not implemented
  }

  @Override
  public void pasteFromClipboard() {
    // not implemented
  }

  @Override
  public void selectAll() {
    // not implemented
  }

  @Override
  public void setCursorEnd() {
    // not implemented
  }

  @Override
  public void selectNone() {
    // not implemented
  }

  public void setGridInitializationRunning(boolean isRunning) {
    gridInitializationRunning = isRunning;
  }

  /** {@inheritDoc} */
  @Override
  protected void processMouseEvent(MouseEvent event) {
    // Events the owner's drag recognizer blocks are dropped, and during grid initialisation all
    // mouse events are dropped, including those for the listeners added here.
    if (mOwner.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer) {
      DefaultDragGestureRecognizer gestureRecognizer = (DefaultDragGestureRecognizer) mOwner.getDragGestureRecognizer();
      if (gestureRecognizer.isBlockingMouseEvent(event)) {
        return;
      }
    }

    if (!gridInitializationRunning) {
      super.processMouseEvent(event);
    }

  }

  private boolean isDesignModeActive() {
    if (mOwner == null) {
      return false;
    }
    return mOwner.isDesignModeActive();
  }

  public long getLastInvisibleTime() {
    return this.lastInvisibleTime;
  }

  /**
   * Clears a fixed popup preferred size so the popup resizes after the model's contents change;
   * the cast has no type check.
   */
  private void resetPopupPreferredSize() {
    JPopupMenu popup = (JPopupMenu) (getUI().getAccessibleChild(this, 0));
    if (popup == null) {
      return;
    }
    if (popup.isPreferredSizeSet()) {
      popup.setPreferredSize(null);
    }
  }

  @Override
  public void intervalAdded(ListDataEvent e) {
    super.intervalAdded(e);
    resetPopupPreferredSize();
  }

  @Override
  public void intervalRemoved(ListDataEvent e) {
    super.intervalRemoved(e);
    resetPopupPreferredSize();
  }

  @Override
  public void contentsChanged(ListDataEvent e) {
    super.contentsChanged(e);
    resetPopupPreferredSize();
  }

  public void setEditorIcon(ImageIcon icon) {
    mEditorIcon = icon;
    repaint();
  }

  public void setEditorFontColor(Color c) {
    mEditorFontColor = c;
    updateStateColors();
  }

  public void setEditorBackgroundColor(Color c) {
    mEditorBackgroundColor = c;
    updateStateColors();
  }

  public void setEditorIconHAlignment(int align) {
    mEditorIconHAlignment = align;
    repaint();
  }

  @Override
  public void paint(Graphics g) {
    // The link state is decided after the superclass has painted, and a change of font or colour
    // takes effect on a later repaint.
    super.paint(g);

    if (mFireEditorLinks && isEnabled()) {
      if (mEditorLinkOnAlt) {
        if (KeyboardUtil.isAltPressed() && mEditorLinkEnabled) {
          if (!mPaintedUnderlined) {
            underline(true);
          }
        } else {
          if (mPaintedUnderlined) {
            underline(false);
          }
        }

        // The window focus listener is added lazily once a window ancestor exists. When the window
        // loses focus it resets the Alt state, so the underline goes away on the next paint.
        if (mWindowFocusListener == null) {
          Window targetWindow = SwingUtilities.getWindowAncestor(this);
          if (targetWindow != null) {
            mWindowFocusListener = new WindowFocusListener() {

              @Override
              public void windowLostFocus(WindowEvent paramWindowEvent) {
                KeyboardUtil.resetAltPressed();
                ListEditorComponent.this.invalidate();
                ListEditorComponent.this.repaint();

              }

              @Override
              public void windowGainedFocus(WindowEvent paramWindowEvent) {
              }
            };
            targetWindow.addWindowFocusListener(mWindowFocusListener);
          }
        }
      } else {
        // Without Alt the underline is switched on but never off here; setFireEditorLinks(false)
        // removes it.
        if (mEditorLinkEnabled) {
          if (!mPaintedUnderlined) {
            underline(true);
          }
        }
      }
    }
  }

  private void underline(boolean underline) {

    if (underline) {
      // Switching on saves and removes every mouse listener, so clicks reach only the link
      // listener. Switching off restores the theme colours, the plain font and the saved
      // listeners.
      setForeground(new Color(0, 0, 128));
      setFont(mLinkFont);
      removeAllMouseListeners();
      addMouseMotionListener(mLinkListener);
      addMouseListener(mLinkListener);
      mLinkListener.setCursor(this);
    } else {
      updateStateColors();
      setFont(mNotLinkFont);
      removeMouseMotionListener(mLinkListener);
      removeMouseListener(mLinkListener);
      addAllMouseListeners();
      mLinkListener.resetCursor(this);
    }
    mPaintedUnderlined = underline;
  }

  private void addEditorLinkKeyActionListener() {
    // Registers the WHEN_FOCUSED binding only when the input map has none for the stroke, so
    // repeated enabling adds no duplicate.
    if (this.getInputMap().get(mEditorLinkActionKeyStroke) == null) {
      this.registerKeyboardAction(getEditorLinkActionListener(), mEditorLinkActionKeyStroke, JComponent.WHEN_FOCUSED);
    }
  }

  private void removeEditorLinkKeyActionListener() {
    this.unregisterKeyboardAction(mEditorLinkActionKeyStroke);
  }

  private Action getEditorLinkActionListener() {
    // Created once and shared by the key binding and the link mouse listener; both fire the
    // owner's editor link event.
    if (mEditorLinkKeyActionListener == null) {
      mEditorLinkKeyActionListener = new AbstractAction() {

        public void actionPerformed(ActionEvent e) {
          mOwner.fireEditorLinkEvent();
        }
      };
    }
    return mEditorLinkKeyActionListener;
  }

  private void removeAllMouseListeners() {
    // Each call replaces the snapshot, so only the listeners removed last are restored.
    mMouseListeners = this.getMouseListeners();
    if (mMouseListeners != null) {
      for (MouseListener m : mMouseListeners) {
        this.removeMouseListener(m);
      }
    }
  }

  private void addAllMouseListeners() {
    if (mMouseListeners != null) {
      for (MouseListener m : mMouseListeners) {
        this.addMouseListener(m);
      }
    }
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (mEditorIcon != null) {
      if (mIsMandatory && getStringValue() != null && getStringValue().length() > 0) {
        return;
      }
      if (!isEnabled() || isReadonly()) {
        return;
      }
      // Vertically centred: height 22 and icon 16 give y = 3. Right alignment leaves room for the
      // button: width 200, button 20, icon 16 give x = 200 - 20 - 6 - 16 = 158.
      int y = (getHeight() - mEditorIcon.getIconHeight()) / 2;
      int x;
      if (mEditorIconHAlignment == SwingConstants.LEFT) {
        x = 2;
      } else {
        int buttonWidth = UIManager.getDefaults().getDimension("EntryLayoutManager.dateButtonDimension").width;
        x = getWidth() - buttonWidth - 6 - mEditorIcon.getIconWidth();
      }
      g.drawImage(mEditorIcon.getImage(), x, y, this);
    }
  }



  /**
   * Mouse listener used while the link is underlined: a click fires the editor link action, and
   * movement switches between the hand cursor and the original cursor.
   */
  private class EditorLinkMouseListener extends CursorHandler {
    public EditorLinkMouseListener(Cursor toShow, Cursor resetCursor) {
      super(toShow, resetCursor);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
      if (isOverText()) {
        getEditorLinkActionListener().actionPerformed(new ActionEvent(this, 0, "fireEditorLink"));
      }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
      if (isOverText()) {
        super.setCursor(ListEditorComponent.this);
      } else {
        super.resetCursor(ListEditorComponent.this);
      }
    }

    @Override
    public void setCursor(Component c) {
      if (!isOverText()) {
        return;
      }
      super.setCursor(c);
    }

    private boolean isOverText() {
      return true; // TODO: check if really over text
    }
  }

  @Override
  public void setDragEnabled(boolean enabled) {
    // FIXME: to be implemented
  }

  @Override
  public boolean isInSelection(Point dragOrigin) {
    return true;
  }

  @Override
  public void adjustCursorDnD(MouseEvent e) {
    // not implemented
  }

  @Override
  public void updateInsertionLocationDnD(Point location) {
    // not implemented
  }

  @Override
  public int getTargetPositionDnD(DropTargetDropEvent event) {
    return 0;
  }

  @Override
  public boolean isDropSupported(DropTargetDragEvent event) {
    // Drops are accepted exactly when the component is enabled; read-only does not refuse them.
    return isEnabled();
  }

  @Override
  @Nullable
  public Object saveComponentStateDnD() {
    return null;
  }

  @Override
  public void restoreComponentStateDnD(@Nullable Object state) {
    // Nothing to do
  }

  @Override
  public int getDragPosition() {
    // Returns -1 when nothing is selected.
    return getSelectedIndex();
  }

  @Override
  public String getDragAndDropText() {
    // String.valueOf gives the text "null" when nothing is selected.
    return String.valueOf(getSelectedItem());
  }

  @Override
  protected void processMouseMotionEvent(MouseEvent event) {

    // Blocked drag events are dropped as in processMouseEvent, but motion events are still
    // delivered during grid initialisation.
    if (mOwner.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer) {
      DefaultDragGestureRecognizer gestureRecognizer = (DefaultDragGestureRecognizer) mOwner.getDragGestureRecognizer();
      if (gestureRecognizer.isBlockingMouseEvent(event)) {
        return;
      }
    }

    super.processMouseMotionEvent(event);
  }

  /** {@inheritDoc} */
  @Override
  public TransferHandler getTransferHandler() {
    // Built once: the handler obtained through the accessor from the superclass handler is wrapped
    // in a clipboard hook whose transfer component is the owning entry.
    if (mTransferHandler == null) {
      TransferHandler handler = new SwingTransferHandlerAccessor() {

        /**
         * {@inheritDoc}
         */
        @Override
        @Nullable
        protected TransferHandler getSuperTransferHandler() {
          return ListEditorComponent.super.getTransferHandler();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        @Nullable
        protected Class<?> getDefaultTransferHandlerOwner() {
          return null; // not supported
        }
      }.getTransferHandler();
      mTransferHandler = new ClipboardHookTransferHandler(handler) {

        /**
         * {@inheritDoc}
         */
        @Override
        @Nonnull
        protected ITransferComponent getComponent() {
          return mOwner;
        }
      };
    }
    return mTransferHandler;
  }
}
