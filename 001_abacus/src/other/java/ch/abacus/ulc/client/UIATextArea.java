/*
 * Provides a client-side multi-line text field whose basic Swing area adds value reporting, focus
 * gating, read-only navigation blocking, column and row wrapping limits, and text loading from a
 * URL, a byte array or a client file. Typed inserts reach insertUpdate, and sendModified then
 * sends the whole text once as updateValue until setResetModified re-arms it. invokeULC drops
 * updateValue while the area is not editable. URL downloads run on a shared static pool; the last
 * requested URL decides whether a finished download may still replace the text, and then the view
 * scrolls as afterFileLoad says. The max-columns UI and its MaxColumnView read maxColumns and
 * maxRows live on every line break.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.lnf.UIABasicTextAreaUI;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.shared.AbaULCConstants;
import ch.abacus.ulc.shared.KeyboardFocusGetter;

import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.UITextArea;
import com.ulcjava.base.client.util.IChangedListener;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.plaf.TextUI;
import javax.swing.plaf.basic.BasicTextAreaUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.WrappedPlainView;

/**
 * Proxy whose basic component is the AbaBasicTextArea built in createBasicObject; most settings
 * here act on that component through getBasicTextArea.
 */
public class UIATextArea extends UITextArea implements IUIStandardEvents {
	private boolean mStandardEventsRegistered;

	private int mMaxLength;
	private int mMaxColumns;
	private int mMaxRows;
	private boolean mAllUpperCase;
	private boolean mAutoAdjustSize;
	/**
	 * One-shot flag: true means the next insert still has to send updateValue; sendModified clears
	 * it and setResetModified sets it again.
	 */
	private boolean mSendModified = true;
	/**
	 * True only while setTextWithoutListenerNotification runs, so inserts caused by that
	 * programmatic text change send nothing.
	 */
	private boolean mWithoutListenerNotification = false;
	/**
	 * Last URL passed to setDownloadURL, written and read under this object's monitor so that
	 * pending TextLoadRunnables can tell whether they are stale.
	 */
	private String m_LastURL;

	/**
	 * Created at most once by initMaxColumns; a non-null value means the max-column UI has already
	 * been installed.
	 */
	private TextUI mMaxColumnUI;

	/**
	 * Chooses the scroll target after a URL load: TOP, BOTTOM, or any other constant restores the
	 * stored view position.
	 */
	private AbaULCConstants.TextAreaAfterFileLoad afterFileLoad = AbaULCConstants.TextAreaAfterFileLoad.TOP;

	/**
	 * Read by AbaBasicTextArea.isKeyboardFocusEnabled through the KeyboardFocusGetter interface.
	 */
	private boolean mKeyboardFocusEnabled = true;

	/**
	 * Forwards every has-changed notification of this proxy to the AbaScriptCapturer of its
	 * session.
	 */
	public UIATextArea() {
		super();
		this.addHasChangedListener(new IChangedListener() {

			@Override
			public void changed() {
				AbaScriptCapturer.capturer(UIATextArea.this.getSession()).changeable(UIATextArea.this).changed();
			}
		});

	}

	/**
	 * The string must exactly match a TextAreaAfterFileLoad constant name; Enum.valueOf throws
	 * IllegalArgumentException for any other name and NullPointerException for null.
	 */
	public void setAfterFileLoad(String afterFileLoad) {
		this.afterFileLoad = AbaULCConstants.TextAreaAfterFileLoad.valueOf(afterFileLoad);
	}

	/**
	 * Suppresses updateValue invocations while the basic area exists and is read-only; every other
	 * method name, and any call made before the basic area exists, goes on to super.
	 */
	@Override
	public void invokeULC(int deliveryMode, String methodName, Object[] arguments) {
		if (this.getBasicTextArea() != null && !this.getBasicTextArea().isEditable() && "updateValue".equals(methodName)) {
			return;
		}
		super.invokeULC(deliveryMode, methodName, arguments);
	}

	/**
	 * Basic Swing component of this proxy; it reaches the outer proxy's state through
	 * UIATextArea.this.
	 */
	public class AbaBasicTextArea extends BasicTextArea implements KeyboardFocusGetter {

		public AbaBasicTextArea() {
			super(UIATextArea.this);
			setAlignmentY(0.5f);
		}

		/**
		 * Ignores the document passed in and always installs a fresh StringDocument tied to this
		 * proxy, so any document the superclass supplies is replaced.
		 */
		@Override
		public void setDocument(Document doc) {
			super.setDocument(new StringDocument(UIATextArea.this));
		}

		/**
		 * All four focus-request variants grant focus only when Utilities.runValidation returns
		 * true for this proxy; otherwise the request is dropped or reports false.
		 */
		@Override
		public void requestFocus() {
			if (Utilities.runValidation(UIATextArea.this)) {
				super.requestFocus();
			}
		}

		@Override
		public boolean requestFocus(boolean temporary) {
			return (Utilities.runValidation(UIATextArea.this) && super.requestFocus(temporary));
		}

		@Override
		public boolean requestFocusInWindow() {
			return (Utilities.runValidation(UIATextArea.this) && super.requestFocusInWindow());
		}

		@Override
		protected boolean requestFocusInWindow(boolean temporary) {
			return (Utilities.runValidation(UIATextArea.this) && super.requestFocusInWindow(temporary));
		}

		/**
		 * Clamps out-of-range positions instead of letting them throw: with a document length of
		 * 10, position 15 becomes 10 and -3 becomes 0.
		 */
		@Override
		public void setCaretPosition(int position) {
			if (position >= 0 && position <= getDocument().getLength()) {
				super.setCaretPosition(position);
			} else if (position < 0) {
				super.setCaretPosition(0);
			} else {
				super.setCaretPosition(getDocument().getLength());
			}
		}

		/**
		 * When the area becomes read-only, the NAVIGATION_STROKES are mapped to "none" in the
		 * focused input map so they no longer move the caret; when it becomes editable again,
		 * those entries are removed so the inherited bindings apply.
		 */
		@Override
		public void setEditable(boolean editable) {
			// Touches the input map only on a real change of state, so repeated calls with the
			// same value add or remove nothing.
			if (editable != this.isEditable()) {
				if (editable) {
					// re-enable dedicated keys
					InputMap im = getInputMap();
					for (KeyStroke ks : NAVIGATION_STROKES) {
						im.remove(ks);
					}
				} else {
					// disable dedicated keys
					InputMap im = getInputMap();
					for (KeyStroke ks : NAVIGATION_STROKES) {
						im.put(ks, "none");
					}
				}
			}
			super.setEditable(editable);
		}

		@Override
		public boolean isKeyboardFocusEnabled() {
			return mKeyboardFocusEnabled;
		}
	}

	/**
	 * Builds the basic area and, if maxColumns was already set, installs the max-column UI at
	 * once.
	 */
	@Override
	protected Object createBasicObject(Object[] arguments) {
		AbaBasicTextArea area = new AbaBasicTextArea() {
			@Override
			public void setBounds(int x, int y, int width, int height) {
				// Caps the height at maxRows text lines: with a font height of 15 and maxRows 3, a
				// requested height of 60 becomes 45, while a height of 30 is kept.
				if (UIATextArea.this.getMaxRows() > 0) {
					FontMetrics metrics = getFontMetrics(this.getFont());
					double maxHeight = metrics.getHeight() * UIATextArea.this.getMaxRows();
					height = (int) Math.min(height, maxHeight);
				}
				super.setBounds(x, y, width, height);
			}
		};
		// setMaxColumns only stores the value, so it installs the wrapping UI here only if it was
		// called before the basic object was created; otherwise a later setMaxRows with a positive
		// value installs it.
		if (this.mMaxColumns > 0) {
			this.initMaxColumns(area);
		}
		return area;
	}

	/**
	 * Installs a BasicTextAreaUI whose views are MaxColumnViews; because of the null check it runs
	 * once per proxy, and later calls do nothing.
	 */
	private void initMaxColumns(UITextArea.BasicTextArea area) {
		if (this.mMaxColumnUI == null) {
			this.mMaxColumnUI = new BasicTextAreaUI() {
				@Override
				public View create(Element elem) {
					return new MaxColumnView(elem);
				}
			};
			area.setUI(this.mMaxColumnUI);
		}
	}

	/**
	 * Runs the inherited insert handling first and then tries to send the value; in this file only
	 * inserts call sendModified.
	 */
	@Override
	public void insertUpdate(DocumentEvent event) {
		super.insertUpdate(event);
		this.sendModified(true);
	}

	@Override
	protected void setTextWithoutListenerNotification(String text) {
		this.mWithoutListenerNotification = true;
		super.setTextWithoutListenerNotification(text);
		this.mWithoutListenerNotification = false;
	}

	/**
	 * Sends the complete current text as one updateValue call, then stays silent until
	 * setResetModified sets the flag again.
	 */
	public void sendModified(boolean modified) {
		if (this.mSendModified && !this.mWithoutListenerNotification) {
			this.mSendModified = false;
			this.invokeULC("updateValue", new Object[] { this.getBasicTextArea().getText() });
		}
	}

	/**
	 * Re-arms sendModified so that the next user insert reports the value again.
	 */
	public void setResetModified(boolean modified) {
		this.mSendModified = true;
	}

	public void setAllUpperCase(boolean allUpperCase) {
		this.mAllUpperCase = allUpperCase;
	}

	public void setMaxLength(int maxLength) {
		this.mMaxLength = maxLength;
	}

	public void setMaxColumns(int maxColumns) {
		this.mMaxColumns = maxColumns;
	}

	/**
	 * Installs the max-column UI before storing the row count; a count of zero or less stores the
	 * value but installs nothing.
	 */
	public void setMaxRows(int maxRows) {
		if (maxRows > 0) {
			initMaxColumns(this.getBasicTextArea());
		}
		this.mMaxRows = maxRows;
	}

	public boolean isAllUpperCase() {
		return this.mAllUpperCase;
	}

	public int getMaxLength() {
		return this.mMaxLength;
	}

	public int getMaxColumns() {
		return this.mMaxColumns;
	}

	public int getMaxRows() {
		return this.mMaxRows;
	}

	public boolean isAutoAdjustSize() {
		return this.mAutoAdjustSize;
	}

	public void setAutoAdjustSize(boolean autoAdjustSize) {
		this.mAutoAdjustSize = autoAdjustSize;
	}

	/**
	 * Sizes the area to its maximum so the scrollable viewport size is computed at that width,
	 * then uses the smaller value per axis as the preferred size: with a maximum of 400x300 and a
	 * viewport of 250x500, the result is 250x300.
	 */
	public void adjustSize() {
		Dimension max = this.getBasicTextArea().getMaximumSize();
		this.getBasicTextArea().setSize(max.width, max.height);
		Dimension vp = this.getBasicTextArea().getPreferredScrollableViewportSize();
		this.getBasicTextArea().setPreferredSize(new Dimension(Math.min(max.width, vp.width), Math.min(max.height, vp.height)));
	}

	/**
	 * After every text change the size is recomputed, but only when autoAdjustSize is set.
	 */
	@Override
	protected void setText(@Nullable String text) {
		super.setText(text);
		if (this.mAutoAdjustSize) {
			this.adjustSize();
		}
	}

	/**
	 * Visibility and focusability are read from the Swing component itself, not from the proxy's
	 * own state.
	 */
	@Override
	public boolean isVisible() {
		return this.getBasicComponent().isVisible();
	}

	@Override
	public boolean isFocusable() {
		return this.getBasicComponent().isFocusable();
	}

	/**
	 * Always true, so this proxy counts as part of a validation context.
	 */
	@Override
	public boolean isInValidationContext() {
		return true;
	}

	public boolean isStandardEventRegistered() {
		return mStandardEventsRegistered;
	}

	public void setStandardEventsRegistered(boolean standardEventsRegistered) {
		this.mStandardEventsRegistered = standardEventsRegistered;
	}

	@Override
	public UISession getUISession() {
		return super.getSession();
	}

	/**
	 * One pool shared by all instances: one core thread, up to four threads, idle threads end
	 * after 2 seconds, and at most six tasks wait in the queue; with the default abort policy, a
	 * task arriving when four run and six wait is rejected with RejectedExecutionException.
	 */
	private static final ThreadPoolExecutor ThreadPool = new ThreadPoolExecutor(1, 4, 2, TimeUnit.SECONDS, new ArrayBlockingQueue<>(6));

	/**
	 * Stores the view position first, then clears the text, then records the URL and queues the
	 * download; with a null URL the area is just cleared.
	 */
	public void setDownloadURL(String _downloadURL) {
		this.storePosition();
		this.setText(null);
		if (_downloadURL != null) {
			// Lock on this proxy, the same monitor TextLoadRunnable uses to compare against the
			// latest URL.
			synchronized (this) {
				m_LastURL = _downloadURL;
			}
			TextLoadRunnable runnable = new TextLoadRunnable(this, _downloadURL);
			ThreadPool.execute(runnable);
		}
	}

	/**
	 * Null or empty data clears the basic area directly; other data is decoded with the given
	 * charset name and set without sending updateValue.
	 */
	public void loadFromByteArray(byte[] data, String encoding) {
		if (data == null || data.length == 0) {
			this.getBasicTextArea().setText(null);
		} else {
			try {
				// Pushes the text to the model explicitly, because
				// setTextWithoutListenerNotification keeps the insert from triggering
				// sendModified.
				this.setTextWithoutListenerNotification(new String(data, encoding));
				this.updateToModel(true);
				this.scrollPositionToVisible(0); // direct jump
				if (this.mAutoAdjustSize) {
					this.adjustSize();
				}
			} catch (UnsupportedEncodingException e) {
				// An unknown charset name is rethrown unchecked through ExceptionUtil, so the text
				// already shown is left as it was.
				throw ExceptionUtil.toUnchecked(e);
			}
		}
	}

	/**
	 * View position taken by storePosition and used when afterFileLoad is neither TOP nor BOTTOM;
	 * it stays null until the area sits in a JViewport.
	 */
	private Point lastStoredPosition = null;

	private int storedCaretPosition = 0;

	/**
	 * Records the position only when the parent is a JViewport; otherwise the earlier values are
	 * kept.
	 */
	private void storePosition() {
		if (this.getBasicComponent().getParent() instanceof JViewport) {
			lastStoredPosition = ((JViewport) this.getBasicComponent().getParent()).getViewPosition();
			storedCaretPosition = getBasicTextArea().getCaretPosition();
		}
	}

	/**
	 * Does nothing when no position was stored or when the area is no longer in a JViewport.
	 */
	private void restorePosition() {
		if (lastStoredPosition != null && this.getBasicComponent().getParent() instanceof JViewport) {
			((JViewport) this.getBasicComponent().getParent()).setViewPosition(lastStoredPosition);
		}
	}

	public String getLastURL() {
		return m_LastURL;
	}

	/**
	 * Downloads one URL off the event thread and applies the result only if that URL is still the
	 * latest one requested.
	 */
	private class TextLoadRunnable implements Runnable {
		private String m_URL;
		private final UIATextArea m_UIATextArea;

		public TextLoadRunnable(UIATextArea _UIATextArea, String _URL) {
			super();
			m_UIATextArea = _UIATextArea;
			m_URL = _URL;
		}

		/**
		 * Any IOException or RuntimeException is printed and replaced by a fixed text, so the area
		 * shows that text instead of staying empty.
		 */
		private String downloadText() {
			try {
				return ClientUtilities.downloadFromURL(new URL(m_URL), new DownloadHandlerInterface<String>() {
					@Override
					public String process(InputStream is) throws IOException {
						byte[] buffer = new byte[8192];
						StringBuilder s = new StringBuilder();
						try {
							int read;
							do {
								read = is.read(buffer);
								if (read > 0) {
									// ISO-8859-1 maps each byte to one char, so decoding each
									// 8192-byte chunk separately never splits a character at a
									// chunk boundary.
									s.append(new String(buffer, 0, read, "ISO-8859-1")); // NOSONAR
								}
							} while (read != -1);
						} finally {
							is.close();
						}
						return s.toString();
					}
				});
			} catch (IOException e) {
				e.printStackTrace(); // NOSONAR
				return "Fehler beim Laden";
			} catch (RuntimeException e) {
				e.printStackTrace(); // NOSONAR
				return "Fehler beim Laden";
			}
		}

		/**
		 * Checks the latest URL before and after the download, so a call to setDownloadURL with
		 * another URL in the meantime discards this result without touching the area.
		 */
		@Override
		public void run() {
			synchronized (m_UIATextArea) {
				if (!m_UIATextArea.getLastURL().equals(m_URL))
					return;
			}

			final String text = downloadText();

			synchronized (m_UIATextArea) {
				if (!m_UIATextArea.getLastURL().equals(m_URL))
					return;
			}
			// The text is set on the event dispatch thread; the scroll is queued in a second
			// invokeLater so that it runs only after the work queued by setText.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					TextLoadRunnable.this.m_UIATextArea.setText(text);

					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							switch (afterFileLoad) {
								case TOP:
									TextLoadRunnable.this.m_UIATextArea.scrollPositionToVisible(0);
									break;
								// Passes the preferred pixel height of the area as the position to
								// scroll to.
								case BOTTOM:
									TextLoadRunnable.this.m_UIATextArea
											.scrollPositionToVisible(TextLoadRunnable.this.m_UIATextArea.getBasicTextArea().getPreferredSize().height);
									break;
								// Every other afterFileLoad value restores the view position saved
								// by setDownloadURL.
								default:
									restorePosition();
							}

						}
					});
				}
			});
		}
	}

	/**
	 * Arrow, page and Home/End keys, plus Home and End with the platform menu shortcut modifier,
	 * which are blocked while the area is read-only.
	 */
	private static final KeyStroke[] NAVIGATION_STROKES = {
			KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
			KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0),
			KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0),
			KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
			KeyStroke.getKeyStroke(KeyEvent.VK_END, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) };

	/**
	 * Enabled: the default focus traversal keys move focus, Shift+Enter inserts a line break and
	 * menu-shortcut+Tab inserts a tab.
	 */
	public void setAlternativeFocusTraversalKeys(boolean enabled) {
		final int controlMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		if (enabled) {
			LookAndFeel.installProperty(this.getBasicTextComponent(), "focusTraversalKeysForward",
					KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
			LookAndFeel.installProperty(this.getBasicTextComponent(), "focusTraversalKeysBackward",
					KeyboardFocusManager.getCurrentKeyboardFocusManager().getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
			this.getBasicTextComponent().registerKeyboardAction(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DefaultEditorKit.InsertBreakAction breakAction = new DefaultEditorKit.InsertBreakAction();
					breakAction.actionPerformed(e);
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK), JComponent.WHEN_FOCUSED);

			this.getBasicTextComponent().registerKeyboardAction(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					DefaultEditorKit.InsertTabAction breakAction = new DefaultEditorKit.InsertTabAction();
					breakAction.actionPerformed(e);
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_TAB, controlMask), JComponent.WHEN_FOCUSED);
		} else {
			// Disabled: only menu-shortcut+Tab moves focus forward and menu-shortcut+Shift+Tab
			// moves it backward, so plain Tab stays in the text, and the two insert actions are
			// unregistered.
			final HashSet<KeyStroke> managingFocusForwardTraversalKeys = new HashSet<KeyStroke>(1);
			managingFocusForwardTraversalKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, controlMask));
			LookAndFeel.installProperty(this.getBasicTextComponent(), "focusTraversalKeysForward", managingFocusForwardTraversalKeys);
			final HashSet<KeyStroke> managingFocusBackwardTraversalKeys = new HashSet<KeyStroke>(1);
			managingFocusBackwardTraversalKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, controlMask | InputEvent.SHIFT_MASK));
			LookAndFeel.installProperty(this.getBasicTextComponent(), "focusTraversalKeysBackward", managingFocusBackwardTraversalKeys);
			this.getBasicTextComponent().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK));
			this.getBasicTextComponent().unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, controlMask));
		}
	}

	/*
	 * improved LookAndFeel
	 */
	private boolean mOverrideLookAndFeel;

	public boolean isOverrideLookAndFeel() {
		return mOverrideLookAndFeel;
	}

	/**
	 * Installs UIABasicTextAreaUI only when set to true and the basic area exists; setting false
	 * keeps whatever UI is installed, and either setUI call here or in initMaxColumns replaces the
	 * other's UI.
	 */
	public void setOverrideLookAndFeel(boolean _OverrideLookAndFeel) {
		mOverrideLookAndFeel = _OverrideLookAndFeel;

		AbaBasicTextArea textArea = (AbaBasicTextArea) getBasicTextArea();
		if (textArea != null && mOverrideLookAndFeel) {
			initBasicTextAreaUI(textArea);
		}
	}

	/**
	 * Skips the replacement when a UIABasicTextAreaUI is already installed.
	 */
	private void initBasicTextAreaUI(AbaBasicTextArea _TextArea) {
		TextUI ui = _TextArea.getUI();
		if (!(ui instanceof UIABasicTextAreaUI)) {
			UIABasicTextAreaUI tui = UIABasicTextAreaUI.createUI(_TextArea);
			_TextArea.setUI(tui);
		}

	}

	/**
	 * Wrapping view that limits each visual line to maxColumns characters.
	 */
	private class MaxColumnView extends WrappedPlainView {

		/**
		 * Wraps at word boundaries only when maxRows is 0 and the area has wrapStyleWord set;
		 * otherwise it wraps by character.
		 */
		MaxColumnView(Element elem) {
			super(elem, getMaxRows() == 0 && getBasicTextArea().getWrapStyleWord());
		}

		/**
		 * With maxColumns 0 the inherited break position is used unchanged; otherwise the nearer
		 * of startOffset+maxColumns and the inherited break wins.
		 */
		@Override
		protected int calculateBreakPosition(int startOffset, int endOffset) {
			if (getMaxColumns() == 0) {
				return super.calculateBreakPosition(startOffset, endOffset);
			} else {
				try {
					int nextBreak = startOffset + getMaxColumns();
					int result = Math.min(nextBreak, super.calculateBreakPosition(startOffset, endOffset));
					int currentLine = getBasicTextArea().getLineOfOffset(startOffset);
					// check if we are in a row containing more lines
					int virtualLineCount = (startOffset - getBasicTextArea().getLineStartOffset(currentLine)) / getMaxColumns();
					// Example: maxColumns 20, a logical line starting at 5 and startOffset 45 give
					// 2 virtual lines and a virtual line end of 45; if currentLine plus 2 equals
					// maxRows and endOffset is 46, the break moves to 46 so the last row keeps its
					// final character.
					int virtualLineEnd = getBasicTextArea().getLineStartOffset(currentLine) + virtualLineCount * getMaxColumns();
					if (currentLine + virtualLineCount == getMaxRows() && endOffset == virtualLineEnd + 1) {
						// at the end of the last line
						result = endOffset;
					}
					return result;
				} catch (BadLocationException ble) {
					ble.printStackTrace();
					// When an offset cannot be mapped, the trace is printed and the line is left
					// unbroken up to endOffset.
					return endOffset;
				}
			}
		}

	}

	/**
	 * <p>
	 * Loads file content from the given file into the text area, using a particular encoding. The file is optionally deleted afterwards.
	 * </p>
	 * 
	 * @param file
	 *            File from which to load the text.
	 * @param encoding
	 *            Encoding to use.
	 * @param deleteAfterLoading
	 *            {@code true} if loaded file should be deleted, {@code false} otherwise.
	 */
	public void loadFromClientFile(ClientFileContainer file, String encoding, boolean deleteAfterLoading) {
		File clientFile = file.getFile();
		String text = FileUtil.readStringFromFile(clientFile.getPath(), encoding, null);

		// The file is deleted whether or not reading returned any text.
		if (deleteAfterLoading) {
			FileUtil.delete(clientFile);
		}

		// A null read result leaves the current text unchanged; otherwise setText also resizes the
		// area when autoAdjustSize is set.
		if (text != null) {
			this.setText(text);
		}
	}

	/**
	 * Only stores the flag; AbaBasicTextArea reads it each time it is asked.
	 */
	public void setKeyboardFocusEnabled(boolean keyboardFocusEnabled) {
		mKeyboardFocusEnabled = keyboardFocusEnabled;
	}

	public boolean isKeyboardFocusEnabled() {
		return mKeyboardFocusEnabled;
	}

} // UIATextArea
