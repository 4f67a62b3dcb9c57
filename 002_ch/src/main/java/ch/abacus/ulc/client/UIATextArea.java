/*
 * Client-side text area of a ULC view: it wraps a Swing text area (AbaBasicTextArea) and adds
 * undo/redo, validation-gated focus, read-only handling of navigation keys, row and column limits,
 * and loading text from a URL, a byte array or a client file. Edits reach the server through
 * sendModified, which sends the whole text as "updateValue" once and then stays silent until
 * setResetModified re-arms it. URL loads run on a shared thread pool; m_LastURL, guarded by the
 * instance lock, names the only load whose result may still be shown, and every other load method
 * clears it. Row and column limits take effect through MaxColumnView, which initMaxColumns
 * installs from createBasicObject or setMaxRows.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.LogUtil;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.lnf.UIABasicTextAreaUI;
import ch.abacus.ulc.client.suggestion.TextSuggestionHandler;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.shared.AbaULCConstants;
import ch.abacus.ulc.shared.KeyboardFocusGetter;
import ch.abacus.ulc.shared.suggestion.TextSuggestion;

import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.UITextArea;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.plaf.TextUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.WrappedPlainView;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class UIATextArea extends UITextArea implements IUIStandardEvents
{
  private static final Logger LOG = LogUtil.getLogger();

  /**
   * Keys that a read-only area binds to "none" in setEditable and releases again when it becomes
   * editable; the last two use the platform's menu shortcut modifier.
   */
  private final static KeyStroke[] NAVIGATION_STROKES = new KeyStroke[]{KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
      KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0),
      KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
      KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),
      KeyStroke.getKeyStroke(KeyEvent.VK_END, 0),
      KeyStroke.getKeyStroke(KeyEvent.VK_HOME, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()),
      KeyStroke.getKeyStroke(KeyEvent.VK_END, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx())};

  private boolean mStandardEventsRegistered;

  private int mMaxLength;

  /**
   * Zero means no column limit: createBasicObject then skips the wrapping UI, and
   * calculateBreakPosition falls back to the default break.
   */
  private int mMaxColumns;

  /**
   * When positive, setBounds caps the height at this many font lines, and MaxColumnView turns off
   * word wrapping.
   */
  private int mMaxRows;

  private boolean mAllUpperCase;

  private boolean mAutoAdjustSize;

  /**
   * Armed flag: while true, the next insertion sends the text to the server; sendModified clears
   * it, and setResetModified sets it again.
   */
  private boolean mSendModified = true;

  /**
   * True only while setTextWithoutListenerNotification runs, so the insert events that this set
   * causes do not send "updateValue".
   */
  private boolean mWithoutListenerNotification = false;

  /**
   * Guarded by synchronized(this); a TextLoadRunnable whose URL differs from this value drops its
   * result.
   */
  private String m_LastURL;

  /**
   * Non-null once the MaxColumnView UI has been created and installed; initMaxColumns does nothing
   * after that.
   */
  private TextUI mMaxColumnUI;

  /**
   * Chooses the scroll after a URL load: TOP, BOTTOM, or otherwise the position that downloadURL
   * stored.
   */
  private AbaULCConstants.TextAreaAfterFileLoad afterFileLoad = AbaULCConstants.TextAreaAfterFileLoad.TOP;

  private boolean mKeyboardFocusEnabled = true;

  private boolean mEnableUndo;  // by default disabled
  /**
   * Created lazily by getUndoManager and shared by the undo and redo actions and
   * undoableEditHappened.
   */
  private UndoManager mUndoManager;

  private boolean mOverrideLookAndFeel;

  /**
   * Shared by all instances: at most 4 threads that end after 2 seconds idle, and an unbounded
   * queue for waiting loads.
   */
  private static final ThreadPoolExecutor ThreadPool = new ThreadPoolExecutor(4, 4, 2, TimeUnit.SECONDS,
      new LinkedBlockingQueue<Runnable>());
  static
  {
    // Core and maximum size are both 4, so without this the threads would never end on idle.
    ThreadPool.allowCoreThreadTimeOut(true);
  }

  public UIATextArea()
  {
    // Each change to the value is reported to the script capturer of this session.
    this.addHasChangedListener(() -> AbaScriptCapturer.capturer(getSession()).changeable(UIATextArea.this).changed());
  }

  private UndoManager getUndoManager()
  {
    if (mUndoManager == null)
      mUndoManager = new UndoManager();
    return mUndoManager;
  }

  public void setAfterFileLoad(String afterFileLoad)
  {
    // Takes an enum constant name; any other string makes valueOf throw IllegalArgumentException.
    this.afterFileLoad = AbaULCConstants.TextAreaAfterFileLoad.valueOf(afterFileLoad);
  }

  @Override
  public void invokeULC(int deliveryMode, String methodName, Object[] arguments)
  {
    // Incoming "updateValue" calls are dropped while the Swing area exists and is not editable;
    // every other call, and any call to an editable area, goes to super.
    if (getBasicTextArea() != null && !getBasicTextArea().isEditable() && "updateValue".equals(methodName))
    {
      return;
    }

    super.invokeULC(deliveryMode, methodName, arguments);
  }

  /**
   * Swing component behind this area; Ctrl+Z and Ctrl+Shift+Z do nothing unless undo is enabled on
   * the outer area and the manager can undo or redo.
   */
  public class AbaBasicTextArea extends BasicTextArea implements KeyboardFocusGetter, UndoableEditListener
  {
    public AbaBasicTextArea()
    {
      super(UIATextArea.this);

      setAlignmentY(0.5f);

      getActionMap().put("Undo", new AbstractAction("Undo")
      {
        @Override
        public void actionPerformed(ActionEvent evt)
        {
          if (UIATextArea.this.isEnableUndo() && getUndoManager().canUndo())
          {
            try
            {
              getUndoManager().undo();
            }
            catch (CannotUndoException e)
            {
              // A failed undo is only logged, so the keystroke never throws.
              LOG.log(Level.WARNING, "", e);
            }
          }
        }
      });
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), "Undo");

      getActionMap().put("Redo", new AbstractAction("Redo")
      {
        @Override
        public void actionPerformed(ActionEvent evt)
        {
          if (UIATextArea.this.isEnableUndo() && getUndoManager().canRedo())
          {
            try
            {
              getUndoManager().redo();
            }
            catch (CannotRedoException e)
            {
              LOG.log(Level.WARNING, "", e);
            }
          }
        }
      });
      getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK),
          "Redo");
    }

    @Override
    public void undoableEditHappened(UndoableEditEvent e)
    {
      // Each edit from the document is recorded, but only while this listener is attached, which
      // setDocument decides.
      getUndoManager().addEdit(e.getEdit());
    }

    @Override
    public void setDocument(Document doc)
    {
      // The argument is ignored: a new StringDocument bound to the outer area is always installed,
      // and the undo listener moves from the old document to it.
      Document old = super.getDocument();
      if (old != null) old.removeUndoableEditListener(this);

      super.setDocument(new StringDocument(UIATextArea.this));

      // Undo is checked only when a document is installed, so setEnableUndo takes effect on the
      // next installed document.
      if (isEnableUndo()) super.getDocument().addUndoableEditListener(this);
    }

    @Override
    public void requestFocus()
    {
      // All four focus requests first run Utilities.runValidation; when it returns false, the
      // focus stays where it was.
      if (Utilities.runValidation(UIATextArea.this))
      {
        super.requestFocus();
      }
    }

    @Override
    public boolean requestFocus(boolean temporary)
    {
      return Utilities.runValidation(UIATextArea.this) && super.requestFocus(temporary);
    }

    @Override
    public boolean requestFocusInWindow()
    {
      return Utilities.runValidation(UIATextArea.this) && super.requestFocusInWindow();
    }

    @Override
    protected boolean requestFocusInWindow(boolean temporary)
    {
      return Utilities.runValidation(UIATextArea.this) && super.requestFocusInWindow(temporary);
    }

    /*
     * Clamps the caret position to the range of the current document.
     */
    @Override
    public void setCaretPosition(int pos)
    {
      if (pos >= 0 && pos <= getDocument().getLength())
      {
        super.setCaretPosition(pos);
      }
      else if (pos < 0)
      {
        super.setCaretPosition(0);
      }
      else
      {
        // Out-of-range positions are clamped: with a length of 10, a position of 15 becomes 10 and
        // -3 becomes 0.
        pos = getDocument().getLength();
        super.setCaretPosition(pos);
      }
    }

    @Override
    public void setEditable(boolean b)
    {
      // The input map changes only on a real transition; removing the "none" entries lets the
      // bindings of the parent input map apply again.
      if (b != isEditable())
      {
        if (b)
        {
          InputMap im = getInputMap();
          for (KeyStroke ks : NAVIGATION_STROKES)
          {
            im.remove(ks);
          }
        }
        else
        {
          InputMap im = getInputMap();
          for (KeyStroke ks : NAVIGATION_STROKES)
          {
            im.put(ks, "none");
          }
        }
      }

      super.setEditable(b);
    }

    @Override
    public boolean isKeyboardFocusEnabled()
    {
      // Reads the outer field for KeyboardFocusGetter.
      return mKeyboardFocusEnabled;
    }
  }

  @Override
  protected Object createBasicObject(Object[] init)
  {
    // Caps the height at line height times max rows: at 16 px per line and 3 rows, a requested 100
    // px becomes 48 px.
    BasicTextArea area = new AbaBasicTextArea()
    {
      @Override
      public void setBounds(int x, int y, int width, int height)
      {
        if (getMaxRows() > 0)
        {
          FontMetrics metrics = getFontMetrics(getFont());
          double maxHeight = metrics.getHeight() * getMaxRows();
          height = (int) Math.min(height, maxHeight);
        }
        super.setBounds(x, y, width, height);
      }
    };

    // The column limit must be set before the basic object is created for the wrapping UI to be
    // installed here.
    if (mMaxColumns > 0)
    {
      initMaxColumns(area);
    }

    return area;
  }

  /**
   * The UI is created and installed at most once per instance; later calls do nothing, even for a
   * different area.
   */
  private void initMaxColumns(BasicTextArea area)
  {
    if (mMaxColumnUI == null)
    {
      mMaxColumnUI = new BasicTextAreaUI()
      {
        @Override
        public View create(Element elem)
        {
          return new MaxColumnView(elem);
        }
      };
      area.setUI(mMaxColumnUI);
    }
  }

  @Override
  public void insertUpdate(DocumentEvent documentevent)
  {
    super.insertUpdate(documentevent);
    // Each insertion calls sendModified, which sends only once per arming and never during a quiet
    // set.
    sendModified(true);
  }

  @Override
  protected void setTextWithoutListenerNotification(String text)
  {
    mWithoutListenerNotification = true;
    super.setTextWithoutListenerNotification(text);
    mWithoutListenerNotification = false;
  }

  public void sendModified(boolean available)
  {
    if (mSendModified && !mWithoutListenerNotification)
    {
      mSendModified = false;
      // Sends the complete current text and then disarms until setResetModified.
      invokeULC("updateValue", new Object[]{getBasicTextArea().getText()});
    }
  }

  public void setResetModified(boolean bResetModified)
  {
    // Re-arms sending, so the next insertion reports the text again.
    mSendModified = true;
  }

  public void setAllUpperCase(boolean allUpperCase)
  {
    mAllUpperCase = allUpperCase;
  }

  public void setMaxLength(int maxLength)
  {
    mMaxLength = maxLength;
  }

  public void setMaxColumns(int maxColumns)
  {
    mMaxColumns = maxColumns;
  }

  public void setMaxRows(int maxRows)
  {
    if (maxRows > 0)
    {
      // A positive row limit installs the wrapping view even when no column limit is set.
      initMaxColumns(getBasicTextArea());
    }

    mMaxRows = maxRows;
  }

  public boolean isAllUpperCase()
  {
    return mAllUpperCase;
  }

  public int getMaxLength()
  {
    return mMaxLength;
  }

  public int getMaxColumns()
  {
    return mMaxColumns;
  }

  public int getMaxRows()
  {
    return mMaxRows;
  }

  public boolean isAutoAdjustSize()
  {
    return mAutoAdjustSize;
  }

  public void setAutoAdjustSize(boolean autoAdjustSize)
  {
    mAutoAdjustSize = autoAdjustSize;
  }

  public void adjustSize()
  {
    // Laying out at the maximum size first lets the wrapped lines be measured at full width. The
    // preferred size then takes the smaller value of each side: a maximum of 400x300 and a
    // viewport size of 250x500 give 250x300.
    Dimension max = getBasicTextArea().getMaximumSize();

    getBasicTextArea().setSize(max.width, max.height);

    Dimension vp = getBasicTextArea().getPreferredScrollableViewportSize();

    getBasicTextArea().setPreferredSize(new Dimension(Math.min(max.width, vp.width), Math.min(max.height, vp.height)));
  }

  @Override
  protected void setText(@Nullable String value)
  {
    super.setText(value);

    if (mAutoAdjustSize)
    {
      // Each normal text set resizes the area when auto-adjust is on.
      adjustSize();
    }
  }

  @Override
  public boolean isVisible()
  {
    // Visibility and focusability come from the Swing component, not from the ULC state.
    return getBasicComponent().isVisible();
  }

  @Override
  public boolean isFocusable()
  {
    return getBasicComponent().isFocusable();
  }

  @Override
  public boolean isInValidationContext()
  {
    // This area always counts as being inside a validation context.
    return true;
  }

  public boolean isStandardEventRegistered()
  {
    return mStandardEventsRegistered;
  }

  public void setStandardEventsRegistered(boolean standardEventsRegistered)
  {
    mStandardEventsRegistered = standardEventsRegistered;
  }

  @Override
  public UISession getUISession()
  {
    return super.getSession();
  }

  public void downloadURL(String _downloadURL, String _Encoding)
  {
    // The scroll position is saved before clearing, for the restore branch that runs after the
    // load.
    storePosition();
    setText(null);

    synchronized (this)
    {
      // Any load queued earlier for another URL will now drop its result; a null URL also clears
      // the text and cancels pending loads this way.
      m_LastURL = _downloadURL;
    }
    if (_downloadURL != null)
    {
      TextLoadRunnable runnable = new TextLoadRunnable(this, _downloadURL, _Encoding);

      ThreadPool.execute(runnable);
    }
  }

  public void loadFromByteArray(byte[] data, String _encoding)
  {
    synchronized (this)
    {
      m_LastURL = null;
    }
    if (data == null || data.length == 0)
    {
      getBasicTextArea().setText(null);
    }
    else
    {
      try
      {
        // The quiet set keeps insert events from sending; an unknown encoding name surfaces as an
        // unchecked exception.
        setTextWithoutListenerNotification(new String(data, _encoding));

        updateToModel(true);

        scrollPositionToVisible(0);

        if (this.mAutoAdjustSize)
        {
          adjustSize();
        }
      }
      catch (UnsupportedEncodingException e)
      {
        throw ExceptionUtil.toUnchecked(e);
      }
    }
  }

  /**
   * The viewport position saved by downloadURL; it stays null when the area is not inside a
   * viewport, and restorePosition then does nothing.
   */
  private Point lastStoredPosition = null;

  private void storePosition()
  {
    if (getBasicComponent().getParent() instanceof JViewport)
    {
      lastStoredPosition = ((JViewport) getBasicComponent().getParent()).getViewPosition();
    }
  }

  private void restorePosition()
  {
    if (lastStoredPosition != null && getBasicComponent().getParent() instanceof JViewport)
    {
      ((JViewport) getBasicComponent().getParent()).setViewPosition(lastStoredPosition);
    }
  }

  public String getLastURL()
  {
    return m_LastURL;
  }

  /**
   * Runs on the shared pool; it reads the URL under the area's lock before and after downloading
   * and hands the text to the event thread.
   */
  private class TextLoadRunnable implements Runnable
  {

    private String m_URL;
    private String m_Encoding;
    private final UIATextArea m_UIATextArea;

    public TextLoadRunnable(UIATextArea _UIATextArea, String _URL, String _Encoding)
    {

      m_UIATextArea = _UIATextArea;
      m_URL = _URL;
      // Falls back to ISO-8859-1 when no encoding is given.
      m_Encoding = _Encoding != null ? _Encoding : StandardCharsets.ISO_8859_1.name();
    }

    /**
     * Reads the whole stream into memory in 8 KB chunks and decodes it at the end; on any IO or
     * runtime failure it logs a warning and returns a fixed error message, which is then shown as
     * the text.
     */
    private String downloadText()
    {
      String text = null;
      try
      {
        text = ClientUtilities.downloadFromURL(new URL(m_URL), is ->
        {
          byte[] buffer = new byte[8192];
          ByteArrayOutputStream s = new ByteArrayOutputStream();
          try (InputStream isLocal = is)
          {
            int read;
            do
            {
              // A read of 0 bytes keeps the loop going; only -1 ends it.
              read = is.read(buffer);
              if (read > 0)
              {
                s.write(buffer, 0, read);
              }
            }
            while (read != -1);
          }
          // An unknown encoding name throws UnsupportedEncodingException, an IOException, which
          // the catch below handles.
          return s.toString(m_Encoding);
        });
      }
      catch (IOException | RuntimeException e)
      {
        LOG.log(Level.WARNING, String.valueOf(m_URL), e);
        return "Fehler beim Laden";
      }

      return text;
    }

    @Override
    public void run()
    {
      synchronized (m_UIATextArea)
      {
        // Skips the download when a newer request has already replaced this URL.
        if (!m_URL.equals(m_UIATextArea.getLastURL()))
        {
          return;
        }
      }

      final String text = downloadText();

      synchronized (m_UIATextArea)
      {
        // Checked again because the download can take long and another request may have arrived
        // meanwhile.
        if (!m_URL.equals(m_UIATextArea.getLastURL()))
        {
          return;
        }
      }

      SwingUtilities.invokeLater(() -> {
        m_UIATextArea.setText(text);
        // The scroll goes into a second event, so it runs after the events already queued when the
        // text was set.
        SwingUtilities.invokeLater(() ->
            {
              switch (afterFileLoad)
              {
                case TOP:
                {
                  m_UIATextArea.scrollPositionToVisible(0);
                  break;
                }
                case BOTTOM:
                {
                  m_UIATextArea.scrollPositionToVisible(m_UIATextArea.getBasicTextArea().getPreferredSize().height);
                  break;
                }
                default:
                {
                  // Neither TOP nor BOTTOM: the position stored by downloadURL returns, if there
                  // is one.
                  restorePosition();
                  break;
                }
              }
            }

        );
          }

      );
    }
  }

  public void setAlternativeFocusTraversalKeys(boolean enabled)
  {
    int controlMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();

    // Enabled: plain Tab and Shift+Tab move the focus, Alt+Enter inserts a line break, and the
    // menu shortcut key with Tab inserts a tab. Disabled: only the menu shortcut key with Tab
    // moves focus forward, adding Shift moves it back, and both extra bindings are removed.
    if (enabled)
    {
      LookAndFeel.installProperty(getBasicTextComponent(), "focusTraversalKeysForward",
          KeyboardFocusManager.getCurrentKeyboardFocusManager()
              .getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));

      LookAndFeel.installProperty(getBasicTextComponent(), "focusTraversalKeysBackward",
          KeyboardFocusManager.getCurrentKeyboardFocusManager()
              .getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

      getBasicTextComponent().registerKeyboardAction(e -> (new DefaultEditorKit.InsertBreakAction()).actionPerformed(e),
          KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_MASK), JComponent.WHEN_FOCUSED);
      getBasicTextComponent().registerKeyboardAction(e -> (new DefaultEditorKit.InsertTabAction()).actionPerformed(e),
          KeyStroke.getKeyStroke(KeyEvent.VK_TAB, controlMask), JComponent.WHEN_FOCUSED);

    }
    else
    {
      Set<KeyStroke> managingFocusForwardTraversalKeys = new HashSet<KeyStroke>(1);
      managingFocusForwardTraversalKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, controlMask));
      LookAndFeel.installProperty(getBasicTextComponent(), "focusTraversalKeysForward",
          managingFocusForwardTraversalKeys);

      Set<KeyStroke> managingFocusBackwardTraversalKeys = new HashSet<KeyStroke>(1);
      managingFocusBackwardTraversalKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK | controlMask));
      LookAndFeel.installProperty(getBasicTextComponent(), "focusTraversalKeysBackward",
          managingFocusBackwardTraversalKeys);

      getBasicTextComponent().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.ALT_MASK));
      getBasicTextComponent().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, controlMask));
    }
  }

  public boolean isOverrideLookAndFeel()
  {
    return mOverrideLookAndFeel;
  }

  public void setOverrideLookAndFeel(boolean _OverrideLookAndFeel)
  {
    mOverrideLookAndFeel = _OverrideLookAndFeel;

    // The cast holds because createBasicObject always creates an AbaBasicTextArea; turning the
    // flag off leaves the installed UI in place.
    AbaBasicTextArea textArea = (AbaBasicTextArea) getBasicTextArea();
    if (textArea != null && mOverrideLookAndFeel)
    {
      initBasicTextAreaUI(textArea);
    }
  }

  private void initBasicTextAreaUI(AbaBasicTextArea _TextArea)
  {
    TextUI ui = _TextArea.getUI();
    // Any other UI, including the max-column UI, is replaced.
    if (!(ui instanceof UIABasicTextAreaUI))
    {
      UIABasicTextAreaUI tui = UIABasicTextAreaUI.createUI(_TextArea);
      _TextArea.setUI(tui);
    }
  }

  /**
   * Wraps lines at the column limit; words are kept whole only when there is no row limit and the
   * area wraps by word.
   */
  private class MaxColumnView extends WrappedPlainView
  {
    MaxColumnView(Element elem)
    {
      super(elem, (getMaxRows() == 0) && getBasicTextArea().getWrapStyleWord());
    }

    @Override
    protected int calculateBreakPosition(int start, int end)
    {
      if (getMaxColumns() == 0)
      {
        return super.calculateBreakPosition(start, end);
      }

      try
      {
        // Breaks at whichever comes first: start plus max columns, or the default break. With
        // start 20 and 10 columns that is 30, unless the default break is 27.
        int nextBreak = start + getMaxColumns();
        int result = Math.min(nextBreak, super.calculateBreakPosition(start, end));

        //Force the last words into the last line of the maxRow-definition
        int currentLine = getBasicTextArea().getLineOfOffset(start);

        // Which wrapped row of its logical line start falls on: with the line starting at 0, start
        // 20 and 10 columns, this gives 2 and a row start of 20.
        int virtualLineCount = (start - getBasicTextArea().getLineStartOffset(currentLine)) / getMaxColumns();
        int virtualLineEnd = getBasicTextArea().getLineStartOffset(currentLine) + (virtualLineCount * getMaxColumns());

        if ((currentLine + virtualLineCount) == getMaxRows() && end == (virtualLineEnd + 1))
        {
          result = end;
        }

        return result;
      }
      catch (BadLocationException ble)
      {
        //If something fails - skip wrapping
        ble.printStackTrace();
        // When an offset lookup fails, the range is not wrapped at all.
        return end;
      }
    }
  }

  public void loadFromClientFile(ClientFileContainer file, String encoding, boolean deleteAfterLoading)
  {
    synchronized (this)
    {
      m_LastURL = null;
    }
    File clientFile = file.getFile();
    // Delete-after-loading happens even when the read returned null, and a null text leaves the
    // current content unchanged.
    String text = FileUtil.readStringFromFile(clientFile.getPath(), encoding, null);

    if (deleteAfterLoading)
    {
      FileUtil.delete(clientFile);
    }

    if (text != null)
    {
      setText(text);
    }
  }

  public void setKeyboardFocusEnabled(boolean keyboardFocusEnabled)
  {
    // Read through AbaBasicTextArea.isKeyboardFocusEnabled.
    mKeyboardFocusEnabled = keyboardFocusEnabled;
  }

  public boolean isKeyboardFocusEnabled()
  {
    return mKeyboardFocusEnabled;
  }

  /**
   * @return the enableUndo
   */
  public boolean isEnableUndo()
  {
    return mEnableUndo;
  }

  /**
   * @param enableUndo the enableUndo to set
   */
  public void setEnableUndo(boolean enableUndo)
  {
    // The undo and redo actions check this at each keystroke, but the edit listener is attached
    // only when a document is installed.
    mEnableUndo = enableUndo;
  }

  /** The text suggestions the server gives (see {@link TextSuggestionHandler}). */
  public void setTextSuggestions(Set<TextSuggestion> suggestions)
  {
    TextSuggestionHandler.setSuggestions(this, getBasicTextComponent(), suggestions);
  }

}
