/*
 * Turns a Swing text field into the editing component of a UIAEntry owner. Values and text are
 * converted through a DefaultFormatter, and an optional EditorDocumentFilter, once set, holds the
 * editable flag. Focus listeners capture the undo value, set the selection and state colors, show
 * placeholder text, and show a popup with a validation error or the full value. Every focus
 * request first runs validation on the owner. When editor links are on, the field is painted as an
 * underlined link and Ctrl+Enter or a click fires an owner event. Registered regex patterns fire
 * editor events when the whole text matches, and drag and drop goes through an owner-backed
 * transfer handler.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.cloud.CloudEntryTextFieldUI;
import ch.abacus.icons.Icons;
import ch.abacus.ulc.client.EntryPanel;
import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.transfer.ClipboardHookTransferHandler;
import ch.abacus.ulc.client.transfer.ITransferComponent;
import ch.abacus.ulc.client.transfer.SwingTransferHandlerAccessor;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.shared.KeyboardFocusGetter;
import ch.abacus.ulc.shared.ThemeID;
import ch.abacus.ulc.shared.themes.ISharedThemeProperties;
import ch.abacus.ulc.shared.util.GlobalModifierKeyActionInterface;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIPopupMenu;
import com.ulcjava.base.client.dnd.DefaultDragGestureRecognizer;

import java.awt.AWTEvent;
import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicTextUI;
import javax.swing.text.AbstractDocument;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.Document;

/**
 * AbstractTextFieldEditorComponent is a JTextField, used either as an editor or as a renderer-editor<br>
 * Document filters are supported (via {EditorDocumentFilter}), as well as the display of catch-up patterns<br>
 * See {@link UIADataType} and {@link EditorDocumentFilter}<br>
 *
 */
@SuppressWarnings("serial")
public abstract class AbstractTextFieldEditorComponent extends JTextField implements IUIATextFieldEditorComponent, IUAEntryStateListener, KeyboardFocusGetter
{
	/**
	 * Optional override for getUIComponent. While it is null, the owner entry is returned instead.
	 */
	private UIComponent uiComponent;
	private DefaultFormatter mFormatter;
	private boolean mStandardEventsRegistered;

	/**
	 * The entry this editor belongs to. Readonly state, validation, popups, paste notification and
	 * model updates are all reached through it.
	 */
	protected final UIAEntry mOwner;
	/**
	 * Restored by undo(). It is captured in focusGainedImpl or set through updateUndo.
	 */
	protected Object mUndoValue;
	/**
	 * When false, setDirty does not push the value to the model. setValueWithoutFireDirty turns it
	 * off only around a single setValue.
	 */
	private boolean mFireDirty = true;
	private UIADataType mDataType;
	private boolean mIsRendererEditor = false;

	/**
	 * Added only while special readonly focus handling is installed. On Tab or Shift+Tab it sends
	 * focus back to mComponentToTransferFocusTo.
	 */
	private KeyListener mFocusTraversalKeyListener = new MyKeyListener();
	/**
	 * True while installOrRemoveSpecialFocusStuff(true) is in effect. The field is then
	 * unfocusable, its traversal keys are off, and requestFocus makes it focusable only for that
	 * request.
	 */
	protected boolean mSpecialReadonlyFocusHandlingEnabled = false;
	private boolean mStopOnTab = true;
	private EditorDocumentFilter mDocumentFilter;
	private UIComponent mComponentToTransferFocusTo = null;
	/**
	 * Set through setInitializedByGridStartEditKey. While true, focus gain keeps the undo value
	 * and focusGainedAction skips selectAll.
	 */
	protected boolean initializedByGridStartEditKey = false;
	protected String mShadowText;
	private boolean mIsMandatory;

	private boolean mShowShadowText = true;
	protected Runnable mFocusLostRunnable;
	/**
	 * Foreground at construction. It is restored by the first paint after placeholder text was
	 * shown.
	 */
	private final Color mForeground;
	/**
	 * Set when placeholder text was painted, so the next paint with real text resets the
	 * foreground once.
	 */
	private boolean mNeedToRepaint = false;
	/**
	 * Compiled regexes, kept unique by pattern string. The list is created lazily by addPattern.
	 */
	private ArrayList<Pattern> mPatternList;
	/**
	 * Single-shot 500 ms timer. checkPattern restarts it, so matching runs only once typing
	 * pauses.
	 */
	private Timer mTimer;
	/**
	 * Popup shared by the error and value tooltips. It is created once in getSpecialPopup and
	 * refilled with one label per show.
	 */
	protected JPopupMenu mTemporaryPopup;
	/**
	 * The component popup menu that was active before the temporary popup replaced it. It is put
	 * back when the temporary popup hides.
	 */
	private JPopupMenu mComponentPopup;
	protected JLabel mErrorLabel;
	protected JLabel mValueTooltipLabel;
	/**
	 * Last action key pressed while the temporary popup was visible. When the popup closes, it is
	 * replayed to the restored key listeners.
	 */
	private KeyEvent mLastActionKey = null;
	private PropertyChangeListener mValuePropertyChangedListener;
	private String mInternalValidationError;
	/**
	 * Set by a temporary focus loss and by showing the temporary popup. The next focus gain then
	 * keeps the existing undo value.
	 */
	protected boolean mTemporaryFocusLostEvent;
	/**
	 * Makes the very first focus gain capture the undo value, even when no opposite component is
	 * reported.
	 */
	private boolean mFirstFocusGainedEvent = true ;
	/**
	 * Result of the validation in the last requestFocus(). A mouse press re-requests focus
	 * directly only when it passed.
	 */
	private boolean mValidationSuccessful = false;
	private final PropertyChangeListener dataTypePropertyChangeListener;
	private boolean mFireEditorLinks = false;
	private boolean mEditorLinkEnabled = true;
	private boolean mEditorLinkOnAlt = true;
	private GlobalModifierKeyActionInterface mAltKeyActionListener;
	private WindowFocusListener mWindowFocusListener;
	/**
	 * Whether link styling (font, color and mouse listeners) is applied. paint checks it so
	 * underline() runs only on a change.
	 */
	private boolean mPaintedUnderlined = false;
	private Font mLinkFont;
	private Font mNotLinkFont;
	/**
	 * Shows the hand cursor over the link. Its reset cursor is the field's cursor at construction
	 * time.
	 */
	private EditorLinkMouseListener mLinkListener = new EditorLinkMouseListener(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR),getCursor());
	/**
	 * The Ctrl+Enter stroke as returned by UIAKeyStrokeHelper.getValidCommandKeyStroke. It is
	 * bound to the link action while links are fired.
	 */
	private final KeyStroke mEditorLinkActionKeyStroke = UIAKeyStrokeHelper.getValidCommandKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,InputEvent.CTRL_DOWN_MASK));
	private Action mEditorLinkKeyActionListener;
	/**
	 * Mouse listeners removed while link styling is on. They are re-added when it is turned off.
	 */
	private MouseListener[] mMouseListeners;
	/**
	 * Icon painted inside the field. It exists while the field is mandatory or has an editor icon,
	 * and processEvent passes every event to it.
	 */
	private EditorButton mEditorButton;
	/**
	 * The three colors start from the current theme. updateStateColors uses them only for an
	 * enabled, editable, non-readonly field.
	 */
	private Color mEditorFontColor = UIALookAndFeelHelper.currentThemeProperties().getEntryEditorForegroundEditable();
	private Color mEditorBackgroundColor = UIALookAndFeelHelper.currentThemeProperties().getEntryEditorBackgroundEditable();
	private Color mEditorBackgroundColorFocused = UIALookAndFeelHelper.currentThemeProperties().getFocusedEditorColor();
	/**
	 * Copied from the owner once at construction. The field does not track later changes.
	 */
	private boolean m_keyboardFocusEnabled;
	private ClipboardHookTransferHandler mTransferHandler;
	/**
	 * Set on mouse press and cleared at the end of focusGainedImpl. It lets focus gain tell a
	 * click apart from keyboard focus.
	 */
	private boolean mWasMouseEvent = false;
	
	// Caret state saved during drag and drop and restored afterwards.
	private class ComponentStateDnD
	{
		/**
		 * The position of the caret.
		 * 
		 * @see JTextComponent#getCaretPosition()
		 */
		private final int mCaretDot;
		
		/**
		 * How many milliseconds must elapse between two display changes of the caret? 0=don't change.
		 * 
		 * @see Caret#getBlinkRate()
		 */
		private final int mCaretBlinkRate;

		ComponentStateDnD(int caretDot, int caretBlinkRate) 
		{
			mCaretDot = caretDot;
			mCaretBlinkRate = caretBlinkRate;
		}
	}
	
	/**
	 * Constructor of a text field editor component
	 */
	public AbstractTextFieldEditorComponent(UIAEntry owner, UIADataType dt)
	{
		// The Cloud UI is installed before setDataType. A password data type can then replace it
		// with the Cloud password UI.
		if (UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud) {
			this.setUI(new CloudEntryTextFieldUI(this));
		} 
		// Runs before mOwner is assigned. It reads only the data type, which it stores before
		// possibly installing the password UI.
		setDataType(dt);
		mOwner = owner;
		mForeground = getForeground();
		mNotLinkFont = getFont();
		// Copies the font attributes and adds a one-pixel low underline. underline(true) switches
		// to the resulting link font.
		HashMap<TextAttribute, Object> map = new HashMap<TextAttribute, Object>(getFont().getAttributes());
		map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_LOW_ONE_PIXEL);
		mLinkFont = mNotLinkFont.deriveFont(map);
		m_keyboardFocusEnabled = owner.isKeyboardFocusEnabled();

		// Reacts to any "PasswordMode" change of the data type by installing or removing the
		// password UI. It is registered in initComponentListeners and removed in releaseListeners.
		dataTypePropertyChangeListener = new PropertyChangeListener()
		{
			@Override
			public void propertyChange(PropertyChangeEvent evt)
			{
				if (getDataType().isPasswordMode())
				{
					installPasswordUI();
				}
				else
				{
					uninstallPasswordUI();
				}
			}
		};

		// In design mode no focus, mouse or password listeners are added, and
		// mAltKeyActionListener stays unset.
		if (!isDesignModeActive())
		{
			initComponentListeners();
		}
	}

	protected void initComponentListeners()
	{
		addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent e)
			{
				// Order matters here. The undo value and selection are handled first, then the
				// placeholder is re-enabled, then the document filter is reset.
				focusGainedImpl(e);
				showShadowText(true);

				getDocumentFilter().reset();
			}

			@Override
			public void focusLost(FocusEvent e)
			{
				// The focus-lost work is queued with invokeLater. The runnable below is queued
				// after it, so the focus-lost runnable and popup hiding run once focusLostAction
				// has run.
				focusLostImpl(e, false);
				showShadowText(true);

				EventQueue.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						if (mFocusLostRunnable != null)
						{
							mFocusLostRunnable.run();
						}
						hideSpecialPopup();
					}
				});
			}
		});
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				// The press only sets a flag. The re-request skips validation because it calls
				// JTextField's requestFocus, and only when the last validation passed.
				mWasMouseEvent = true;
				if (mValidationSuccessful)
				{
					AbstractTextFieldEditorComponent.super.requestFocus();
				}
			}
		});

		getDataType().addPropertyChangeListener("PasswordMode", dataTypePropertyChangeListener);

		// An Alt toggle only repaints the field. paint() then decides whether the link style must
		// be on or off.
		mAltKeyActionListener = new GlobalModifierKeyActionInterface()
		{
			@Override
			public void altKeyToggled(boolean pressed)
			{
				AbstractTextFieldEditorComponent.this.invalidate();
				AbstractTextFieldEditorComponent.this.repaint();
			}
		};
	}

	@Override
	public void releaseListeners()
	{
		// Removes only the password-mode listener. The focus and mouse listeners stay attached.
		getDataType().removePropertyChangeListener("PasswordMode", dataTypePropertyChangeListener);
	}

	private boolean shouldGetFocus()
	{
		// True for an enabled field that is either not a tab stop or readonly. For example, a tab
		// stop in the Normal state gives false.
		return (!isStopOnTabStop() || isReadonly()) && isEnabled();
	}

	/**
	 * paste() sets this flag. A replaceSelection that follows while it is set reports the inserted
	 * content to the owner through sendPaste. Every replaceSelection clears the flag.
	 */
	boolean pasted;
	@Override
	public void paste()
	{
		pasted = true;
		super.paste();
	}

	@Override
	public void replaceSelection(String content) {
		super.replaceSelection(content);
		if (pasted) {
			mOwner.sendPaste(content);
		}
		pasted = false;
	}

	@Override
	public void addNotify()
	{
		super.addNotify();

		// The global Alt listener is registered only while links are fired. removeNotify
		// unregisters it in every case.
		if (mFireEditorLinks)
		{
			KeyboardUtil.addGlobalModifierKeyListener(mAltKeyActionListener);
		}
	}

	@Override
	public void removeNotify()
	{
		super.removeNotify();
		KeyboardUtil.removeGlobalModifierKeyListener(mAltKeyActionListener);
		// The window focus listener is created lazily in paint(). Dropping it here lets paint
		// create a new one for whatever window the field joins next.
		Window targetWindow = SwingUtilities.getWindowAncestor(this);
		if (targetWindow != null)
		{
			if (mWindowFocusListener != null)
			{
				targetWindow.removeWindowFocusListener(mWindowFocusListener);
				mWindowFocusListener = null;
			}
		}
	}

	@Override
	public void setStopOnTab(boolean stop)
	{
		mStopOnTab = stop;
		// While the panel is Readonly, focusability is left alone. Otherwise a field that is not a
		// tab stop becomes unfocusable and gets the special focus handling.
		if (mOwner.getBasicEntryPanel().getState() != UIAEntry.State.Readonly)
		{
			setFocusable(stop);
			installOrRemoveSpecialFocusStuff(!mStopOnTab);
		}
	}

	public boolean isStopOnTabStop()
	{
		return mStopOnTab;
	}

	@Override
	public boolean isKeyboardFocusEnabled()
	{
		return m_keyboardFocusEnabled;
	}

	@Override
	public void setFocusLostRunnable(Runnable r)
	{
		mFocusLostRunnable = r;
	}

	private boolean isReadonly()
	{
		// An owner without an entry panel counts as not readonly.
		if(mOwner.getBasicEntryPanel() == null)
		{
			return false;
		}

		return mOwner.getBasicEntryPanel().getState() == UIAEntry.State.Readonly;
	}

	@Override
	public void setModified(boolean modified)
	{
		mOwner.updateModified(modified);
	}

	@Override
	public void setPlaceholderText(String text)
	{
		mShadowText = text;
		repaint();
	}

	protected int getMandatoryIconAlignment()
	{
		// In the Cloud theme, numeric types put the icon on the left. String falls through to
		// RIGHT unless a quick search uses an integer validation type. Other themes always use
		// LEFT.
		if (UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud) 
		{
			switch (getDataType().getType())
			{
				case Integer:
				case Long:
				case AbaNumberInt:
				case AbaNumberLong:
				case Number:
				case AbaNumber: return LEFT;
				case String: if (mOwner.getQuickSearch() != null && (((UIAStringDataType)getDataType()).getValidationDataType() instanceof UIAIntegerDataType))
					return LEFT;
				default: return RIGHT;
			}
		}
		return LEFT;
	}

	@Override
	public void setMandatory(boolean mandatory)
	{
		mIsMandatory = mandatory;

		if (mIsMandatory)
		{
			// Being mandatory replaces any editor icon with the error icon. Clearing mandatory
			// drops the button altogether.
			mEditorButton = new EditorButton(this, (ImageIcon)UIUtilities.getIconByID(Icons.ERROR), getMandatoryIconAlignment());
		}
		else
		{
			mEditorButton = null;
		}

		updateStateColors();
	}

	@Override
	public void setEditorLinkEnabled(boolean enabled)
	{
		mEditorLinkEnabled = enabled;
	}

	@Override
	public void setEditorLinkOnAlt(boolean onAlt)
	{
		mEditorLinkOnAlt = onAlt;
	}

	@Override
	public void setFireEditorLinks(boolean fire)
	{
		// Returns early when the value is unchanged, so the global Alt listener and the key
		// binding are never registered twice.
		if (mFireEditorLinks == fire)
		{
			return;
		}

		// Turning links off first removes the underline, which restores colors, font and mouse
		// listeners. Then the Alt listener, the Ctrl+Enter binding and the window focus listener
		// go.
		if (!fire)
		{
			if (mPaintedUnderlined)
			{
				underline(false);
			}
			mFireEditorLinks = false;
			KeyboardUtil.removeGlobalModifierKeyListener(mAltKeyActionListener);
			removeEditorLinkKeyActionListener();
			Window targetWindow = SwingUtilities.getWindowAncestor(this);
			if (targetWindow != null)
			{
				if (mWindowFocusListener != null)
				{
					targetWindow.removeWindowFocusListener(mWindowFocusListener);
					mWindowFocusListener = null;
				}
			}
		}
		else
		{
			KeyboardUtil.addGlobalModifierKeyListener(mAltKeyActionListener);
			addEditorLinkKeyActionListener();
		}

		mFireEditorLinks = fire;
	}

	public boolean isFireEditorLinks()
	{
		return mFireEditorLinks;
	}

	public boolean isEditorLinkEnabled()
	{
		return mEditorLinkEnabled;
	}

	public boolean isEditorLinkOnAlt()
	{
		return mEditorLinkOnAlt;
	}

	@Override
	public boolean isPaintEditorLink() 
	{
		// For example, with links fired and enabled but on-Alt set, the result is false until Alt
		// is held.
		return (!isEditorLinkOnAlt() || KeyboardUtil.isAltPressed()) && isFireEditorLinks() && isEditorLinkEnabled();
	}

	/**
	 * Set editor icon
	 */
	public void setEditorIcon(ImageIcon icon)
	{
		// There are three cases. With no button and an icon, a button is created. With a null icon
		// on a non-mandatory field, the button is dropped and the margins reset to 3. Otherwise
		// the existing button simply gets the new icon.
		if (mEditorButton == null && icon != null)
		{
			mEditorButton = new EditorButton(this, icon, getMandatoryIconAlignment());
		}
		else if(icon == null && !mIsMandatory)
		{
			mEditorButton = null;
			setMarginBorder(3, 3);
		}
		else
		{
			mEditorButton.setImageIcon(icon);
		}

		repaint();
	}

	/**
	 * Get editor icon
	 */
	public ImageIcon getEditorIcon()
	{
		if (mEditorButton != null)
		{
			return mEditorButton.getImageIcon();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Add popup menu to editor icon
	 */
	public void setEditorIconPopop(UIPopupMenu popup)
	{
		if(mEditorButton == null)
		{
			// The assert fires only when assertions are enabled. Otherwise the call just returns.
			assert false : "You need to set an editor icon first to associate a popup with it!";
			return;
		}

		mEditorButton.setComponentPopup(popup.getBasicPopupMenu());
	}

	/**
	 * Set editor icon position
	 */
	public void setEditorIconHAlignment(int align)
	{
		if (mEditorButton == null)
		{
			assert false : "You need to set an editor icon first to set its orientation!";
			return;
		}

		mEditorButton.setHAlignment(align);

		repaint();
	}

	public void setEditorFontColor(Color c)
	{
		mEditorFontColor = c;
		updateStateColors();
	}

	public void setEditorBackgroundColor(Color c)
	{
		mEditorBackgroundColor = c;
		updateStateColors();
	}

	public void setEditorBackgroundColorFocused(Color c)
	{
		if (c == null)
		{
			// A null color falls back to the theme's focused editor color.
			mEditorBackgroundColorFocused = UIALookAndFeelHelper.currentThemeProperties().getFocusedEditorColor();
		}
		else
		{
			mEditorBackgroundColorFocused = c;
		}
		updateStateColors();
	}

	public Color getEditorFontColor()
	{
		return mEditorFontColor;
	}

	public Color getEditorBackgroundColor()
	{
		return mEditorBackgroundColor;
	}

	public EditorButton getEditorButton()
	{
		return mEditorButton;
	}

	public Color getEditorBackgroundColorFocused()
	{
		return mEditorBackgroundColorFocused;
	}

	@Override
	protected void processEvent(AWTEvent e)
	{
		// The editor button sees every event after the field has processed it, so clicks on the
		// icon area reach both.
		super.processEvent(e);

		if (mEditorButton != null)
		{
			mEditorButton.processEvent(e);
		}
	}

	@Override
	public void paint(Graphics g)
	{
		super.paint(g);

		// display hyperlink style if editor links are fired
		if (mFireEditorLinks && isEnabled())
		{
			if (mEditorLinkOnAlt)
			{
				if (KeyboardUtil.isAltPressed() && mEditorLinkEnabled)
				{
					if (!mPaintedUnderlined)
					{
						underline(true);
					}
				}
				else
				{
					if (mPaintedUnderlined)
					{
						underline(false);
					}
				}

				// Created at the first paint that has a window ancestor, and again after it was
				// removed. When the window loses focus, the Alt state is reset, because releasing
				// Alt in another window is not seen here. This would otherwise leave the link style on.
				if (mWindowFocusListener == null)
				{
					Window targetWindow = SwingUtilities.getWindowAncestor(this);
					if (targetWindow != null)
					{
						mWindowFocusListener = new WindowFocusListener()
						{
							@Override
							public void windowGainedFocus(WindowEvent e)
							{}

							@Override
							public void windowLostFocus(WindowEvent e)
							{
								KeyboardUtil.resetAltPressed();
								AbstractTextFieldEditorComponent.this.invalidate();
								AbstractTextFieldEditorComponent.this.repaint();
							}
						};
						targetWindow.addWindowFocusListener(mWindowFocusListener);
					}
				}
			}
			else
			{
				if (mEditorLinkEnabled && !mPaintedUnderlined)
				{
					underline(true);
				}
			}
		}
	}

	/**
	 * true sets a navy foreground and the link font, and swaps every mouse listener for the link
	 * listener. false takes colors from updateStateColors, restores the font and the saved
	 * listeners. Callers check mPaintedUnderlined first, so each call flips the state.
	 */
	private void underline(boolean underline)
	{
		if (underline)
		{
			setForeground(new Color(0, 0, 128));
			setFont(mLinkFont);

			removeAllMouseListeners();

			addMouseMotionListener(mLinkListener);
			addMouseListener(mLinkListener);

			mLinkListener.setCursor(this);
		}
		else
		{
			updateStateColors();
			setFont(mNotLinkFont);

			removeMouseMotionListener(mLinkListener);
			removeMouseListener(mLinkListener);

			addAllMouseListeners();

			mLinkListener.resetCursor(this);
		}

		mPaintedUnderlined = underline;
	}

	private void addEditorLinkKeyActionListener()
	{
		// Binds the action only when the focused input map has no entry for the stroke, so an
		// existing binding is kept.
		if (getInputMap().get(mEditorLinkActionKeyStroke) == null)
		{
			registerKeyboardAction(getEditorLinkActionListener(), mEditorLinkActionKeyStroke, WHEN_FOCUSED);
		}
	}

	private void removeEditorLinkKeyActionListener()
	{
		unregisterKeyboardAction(mEditorLinkActionKeyStroke);
	}

	private Action getEditorLinkActionListener()
	{
		// Created once and shared by the Ctrl+Enter binding and link clicks. Both call
		// fireEditorLinkEvent on the owner.
		if (mEditorLinkKeyActionListener == null)
		{
			mEditorLinkKeyActionListener = new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent e)
				{
					AbstractTextFieldEditorComponent.this.mOwner.fireEditorLinkEvent();
				}
			};
		}

		return mEditorLinkKeyActionListener;
	}

	private void removeAllMouseListeners()
	{
		// The snapshot in mMouseListeners includes the listeners from initComponentListeners.
		// addAllMouseListeners puts them back in the same order.
		mMouseListeners = getMouseListeners();
		if (mMouseListeners != null)
		{
			for (MouseListener m : mMouseListeners)
			{
				removeMouseListener(m);
			}
		}
	}

	private void addAllMouseListeners()
	{
		if(mMouseListeners != null)
		{
			for (MouseListener m : mMouseListeners)
			{
				addMouseListener(m);
			}
		}
	}

	public String getPlaceholderText()
	{
		return mShadowText;
	}

	protected void showShadowText(boolean show)
	{
		mShowShadowText = show;
		repaint();
	}

	private void paintShadowText(Graphics g)
	{
		// Draws on a copy of the graphics, so the rendering hints and color do not leak into later
		// painting.
		Graphics2D graphics = (Graphics2D)g.create();
		try {
			// Applies the desktop's font rendering hints when the toolkit supplies them.
			Map desktopHints = (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
			if(desktopHints != null)
			{
				graphics.setRenderingHints(desktopHints);
			}

			graphics.setColor(UIALookAndFeelHelper.currentColorPalette().getBorder());
			Insets i = getInsets();
			int viewX = i.left;
			int viewY = i.top;
			int viewWidth = getWidth() - i.left - i.right;
			int viewHeight = getHeight() - i.top - i.bottom;
			FontMetrics fm = graphics.getFontMetrics();

			int availableWidth = viewWidth;
			String text = mShadowText;
			// Too-wide text keeps as many characters as fit beside "...". For example, with a
			// width of 50, "..." at 10 and 8-pixel characters, the budget is 40. It drops below
			// zero at index 5, so the left-aligned text becomes the first 4 characters plus "...".
			if (fm.stringWidth(text) > availableWidth)
			{
				availableWidth -= fm.stringWidth("...");
				if (availableWidth >= 0)
				{
					if (getHorizontalAlignment() == RIGHT)
					{
						for (int j = text.length() - 1; j >= 0; j--)
						{
							availableWidth -= fm.charWidth(text.charAt(j));
							if (availableWidth < 0)
							{
								// Right alignment keeps the tail instead. On overflow at index j,
								// it keeps the text from j+1 (at most the last character) and puts
								// "..." in front.
								text = "..." + text.substring(Math.min(j + 1, text.length() - 1));
								break;
							}
						}
					}
					else {
						for (int j = 0, n = text.length(); j < n; j++)
						{
							availableWidth -= fm.charWidth(text.charAt(j));
							if (availableWidth < 0)
							{
								text = text.substring(0, Math.max(j - 1, 0)) + "...";
								break;
							}
						}
					}
				}
				else
				{
					// When not even "..." fits, "..." is drawn anyway.
					text = "...";
				}
			}

			int x = getHorizontalAlignment() == RIGHT ? viewX + viewWidth - fm.stringWidth(text) : viewX;
			// The x position follows the field's alignment. y centers the font height in the view
			// and adds the ascent to reach the baseline.
			int y = viewY + fm.getAscent() + (viewHeight - fm.getHeight()) / 2;

			graphics.drawString(text, x, y);
		}
		finally
		{
			graphics.dispose();
		}
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		// The placeholder shows only when it is set, the text is empty and showShadowText has it
		// on. Both focus gain and focus loss turn it on.
		if (mShadowText != null && mShowShadowText && getText().equals(""))
		{
			paintShadowText(g);
			mNeedToRepaint = true;
		}
		else if (mNeedToRepaint)
		{
			g.drawString("", getTextPositionX(g.getFontMetrics()), getTextPostionY(g.getFontMetrics()));
			setForeground(mForeground);
			mNeedToRepaint = false;
		}

		if (mEditorButton != null)
		{
			// A mandatory field holding a real value, one that is not the validation type's null
			// value, hides the icon. It gets 3-pixel margins, and the early return skips painting
			// the icon.
			if (mIsMandatory && !getDataType().valueIsNullOrEmpty(getValue()) && !isNullValueOfValidationDataType(getDataType(), getValue()))
			{
				setMarginBorder(3, 3);
				return;
			}
			else
			{
				if(isEnabled() && !isReadonly())
				{
					int x = 0;
					int y = 0;

					// The margin on the icon's side is set to the icon width, so the text does not
					// run under the icon painted at (0,0).
					if (mEditorButton.getHAlignment() == LEFT)
					{
						setMarginBorder(mEditorButton.getIconWidth(), 3);
					}
					else
					{
						setMarginBorder(3 , mEditorButton.getIconWidth() );
					}

					mEditorButton.paintIcon(this, g, x, y);
				}
			}
		}
	}

	private void setMarginBorder(int left, int right)
	{
		// Only a CompoundBorder with an EmptyBorder inside is changed. A new border is set only
		// when the insets differ, so repeated paints do not keep replacing it.
		if (getBorder() instanceof CompoundBorder) {
			CompoundBorder compoundBorder = (CompoundBorder) getBorder();
			if (compoundBorder.getInsideBorder() instanceof EmptyBorder) {
				EmptyBorder emptyBorder = (EmptyBorder) compoundBorder.getInsideBorder();
				Insets insets = emptyBorder.getBorderInsets();
				if (insets.left != left || insets.right != right) {
					setBorder(new CompoundBorder(compoundBorder.getOutsideBorder(), new EmptyBorder(insets.top, left,insets.bottom, right)));
				}
			}
		}
	}

	/**
	 * Checks whether the value equals the null value of the validation data type.
	 */
	private boolean isNullValueOfValidationDataType(UIADataType currentDataType, Object value)
	{
		// Only string types with a validation data type can match. For example, a validation null
		// value of Integer 0 makes the value "0" count as empty.
		if (currentDataType instanceof UIAStringDataType) {
			UIADataType validationDataType = ((UIAStringDataType) currentDataType).getValidationDataType();
			if (validationDataType != null) {
				if (validationDataType.getNullValue() != null) {
					return Objects.equals(validationDataType.getNullValue().toString(), value);
				} else {
					return value == null;
				}
			}
		}

		return false;
	}

	private int getTextPositionX(FontMetrics fm)
	{
		// For right-aligned data types, x is the right inset edge minus the placeholder width.
		if (getDataType().getHorizontalAlignment() == RIGHT)
		{
			int shadowTextWidth = mShadowText != null ? fm.stringWidth(mShadowText) : 0;
			return getBounds().width - getInsets().right - shadowTextWidth;
		}

		return getInsets().left;
	}

	private int getTextPostionY(FontMetrics fm)
	{
		// The expression for i simplifies to the font height. Other themes subtract 2 from it,
		// while Cloud centers the font within the bounds.
		int editorH = getBounds().height - getInsets().bottom;
		int i = editorH - (editorH - fm.getHeight());

		if (UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud)
		{
			return getBounds().height / 2 - fm.getHeight() / 2 + fm.getAscent();
		}

		i = i - 2;
		return i;
	}

	@Override
	public void focusGainedImpl(FocusEvent e)
	{

		// The undo value is captured on the first focus gain, or on a gain from another component
		// after a non-temporary loss. After a temporary loss, including one caused by the tooltip
		// popup, the old undo value stays.
		if (!initializedByGridStartEditKey)
		{
			if (mFirstFocusGainedEvent || (e.getOppositeComponent() != null && !mTemporaryFocusLostEvent))
			{
				mUndoValue = getValue();
			}
		}

		mFirstFocusGainedEvent = false ;
		/*
		 * Focus gained without a mouse press (or for an integer data type) runs the default selection.
		 * After a mouse press only a numeric quick search selects all the text.
		 */
		if (e.getComponent() != null)
		{
			// Integer types always run focusGainedAction. After a click, other types keep the
			// clicked caret, except a quick search with an integer validation type, which selects
			// all.
			if (getDataType() instanceof UIAIntegerDataType || !mWasMouseEvent)
			{
				focusGainedAction();
			}
			else if (getDataType() instanceof UIAStringDataType && mOwner.getQuickSearch() != null && ((UIAStringDataType) getDataType()).getValidationDataType() instanceof UIAIntegerDataType)
			{
				selectAll();
			}
		}

		mWasMouseEvent = false;

		updateStateColors();

		// After a grid start-edit key typed one character, the caret goes to the end, so further
		// typing appends to it.
		if (initializedByGridStartEditKey && getText() != null && getText().length() == 1)
		{
			select(getText().length(), getText().length());
		}

		// The value popup shows only for a gain from another component. The owner must want it
		// always, or as needed when the value label is visible and truncated.
		if (e.getOppositeComponent() != null && (mOwner.isShowValuePopupAlways() || (mOwner.isShowValuePopupAsNeeded() && mOwner.getEntryPanel().getValueLabel().isVisible()
			&& !Utilities.isTextFullyDisplayed(mOwner.getEntryPanel().getValueLabel()))))
		{
			showValueAsToolTip();
		}
	}

	@Override
	public void focusLostImpl(final FocusEvent e, boolean synchronous)
	{
		// Recorded right away for the next focus gain, even when the rest runs later.
		mTemporaryFocusLostEvent = e.isTemporary();
		Runnable runnable = new Runnable() {
			@Override
			public void run()
			{
				// The selection is read before focusLostAction, which may change the text. A
				// temporary loss restores it, and a permanent loss on an entry moves the caret to
				// the start.
				int selStart = getSelectionStart();
				int selEnd = getSelectionEnd();

				if (e.getOppositeComponent() != null)
				{
					focusLostAction();
				}

				if (e.isTemporary())
				{
					select(selStart, selEnd);
				}
				else
				{
					if (getUIComponent() instanceof UIAEntry)
					{
						setCaretPosition(0);
					}
				}

				// Under special readonly handling, the field turns unfocusable again once focus
				// leaves. requestFocus had made it focusable only for that request.
				if (mSpecialReadonlyFocusHandlingEnabled)
				{
					setFocusable(false);
				}
			}
		};

		if (synchronous)
		{
			runnable.run();
		}
		else
		{
			EventQueue.invokeLater(runnable);
		}

		// Colors are updated at once, even when the runnable above is still queued.
		updateStateColors();
	}

	private int mCaretPosition = -1;

	@Override
	public void saveCaret()
	{
		mCaretPosition = getCaret().getDot();
	}

	@Override
	public void updateCaret()
	{
		// Restores only when the text is not empty and the saved dot is within its length. For
		// example, a saved dot of 5 with text "abc" does nothing. Exceptions are printed, not
		// thrown.
		if ((getText().length() > 0) && (getText().length() >= mCaretPosition))
		{
			try {
				setCaretPosition(mCaretPosition);
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void reset()
	{
		setText("");
	}

	public void showInternalValidationError()
	{
		// Shows the stored internal error in red, 20 pixels below the field's y position.
		showSpecialPopup(getErrorLabel(getInternalValidationError()), 0, getY() + 20);
	}

	/**
	 * Shows the value as a tooltip
	 */
	private void showValueAsToolTip()
	{
		if(hasFocus())
		{
			JLabel l = getValueTooltipLabel();

			// The listener is created once. It is added to the owner's "ValueChanged" property
			// only when no listener is registered there yet, so reopening does not stack copies.
			// hideSpecialPopup removes it.
			if (mValuePropertyChangedListener == null)
			{
				mValuePropertyChangedListener = new PropertyChangeListener()
				{

					@Override
					public void propertyChange(PropertyChangeEvent evt)
					{
						showSpecialPopup(getValueTooltipLabel(), getValueTooltipPositionX(), 0);
					}
				};
			}

			if (mOwner.getPropertyChangeSupport().getPropertyChangeListeners("ValueChanged").length == 0)
			{
				mOwner.getPropertyChangeSupport().addPropertyChangeListener("ValueChanged", mValuePropertyChangedListener);
			}

			// A blank value label shows no popup, but the value listener stays attached until
			// focus is lost.
			if (l.getText().trim().length() > 0)
			{
				showSpecialPopup(getValueTooltipLabel(), getValueTooltipPositionX(), 0);
			}
		}
	}

	private int getValueTooltipPositionX()
	{
		EntryPanel entryPanel = mOwner.getEntryPanel();
		// Places the popup to the right of the field and of any visible date, prompt and spin
		// buttons, plus 2 scaled pixels.
		int x = getWidth();

		if (mOwner.getEntryPanel().isShowDate())
		{
			x += entryPanel.getDateButton().getWidth();
		}
		if (mOwner.getEntryPanel().isShowPrompt())
		{
			x += entryPanel.getPromptButton().getWidth();
		}
		if (mOwner.getEntryPanel().isShowSpin())
		{
			x += entryPanel.getSpinButton().getNextButton().getWidth();
		}

		return x + UIALookAndFeelHelper.getScalingFactor().scale(2);
	}

	private void hideSpecialPopup()
	{
		if (mTemporaryPopup != null)
		{
			mTemporaryPopup.setVisible(false);
		}
		if (mValuePropertyChangedListener != null)
		{
			mOwner.getPropertyChangeSupport().removePropertyChangeListener("ValueChanged", mValuePropertyChangedListener);
		}
	}

	private void showSpecialPopup(JLabel labelToShow, int x, int y)
	{
		if (isShowing())
		{
			// The current component popup is saved. The temporary popup is then installed as the
			// component popup until popupMenuWillBecomeInvisible restores it.
			mComponentPopup = getComponentPopupMenu();

			JPopupMenu popup = getSpecialPopup(labelToShow);
			popup.setVisible(false);
			popup.setPreferredSize(labelToShow.getPreferredSize());

			setComponentPopupMenu(popup);
			popup.show(AbstractTextFieldEditorComponent.this, x, y);

			// Marks the focus change the popup may cause as temporary, so the next focus gain
			// keeps the undo value.
			mTemporaryFocusLostEvent = true;
		}
	}

	private JPopupMenu getSpecialPopup(JLabel labelToShow)
	{
		if (mTemporaryPopup == null)
		{
			mTemporaryPopup = new JPopupMenu();
			mTemporaryPopup.setBackground(SystemColor.info);

			// While the popup is visible, this listener replaces the field's own key listeners.
			// Any key press or typed key hides the popup, and a typed Escape is consumed.
			KeyListener keyL = new KeyAdapter()
			{
				@Override
				public void keyTyped(KeyEvent e)
				{
					mTemporaryPopup.setVisible(false);
					if (e.getKeyChar() == KeyEvent.VK_ESCAPE)
					{
						e.consume();
					}
				}

				@Override
				public void keyPressed(KeyEvent e)
				{
					if (e.isActionKey())
					{
						mLastActionKey = e;
					}
					mTemporaryPopup.setVisible(false);
				}
			};
			mTemporaryPopup.addPopupMenuListener(new PopupMenuListener()
			{
				private KeyListener[] mOldKeyListeners;
				// The global setting captured when the listener is created. It is written back
				// after each close.
				private final Boolean mConsumeEventOnPopupClose = (Boolean)UIManager.get("PopupMenu.consumeEventOnClose");

				@Override
				public void popupMenuCanceled(PopupMenuEvent e)
				{
					// With consumeEventOnClose set to false, the event that closes the popup still
					// reaches the field. The saved setting is restored later through invokeLater.
					UIManager.put("PopupMenu.consumeEventOnClose", false);
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							UIManager.put("PopupMenu.consumeEventOnClose", mConsumeEventOnPopupClose);
						}
					});
				}

				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
				{
					setComponentPopupMenu(mComponentPopup);
					removeKeyListener(keyL);
					// Re-adds the original key listeners. A remembered action key is replayed to
					// each one, so an arrow or function key that closed the popup still takes
					// effect.
					for (KeyListener l : mOldKeyListeners)
					{
						addKeyListener(l);
						if (mLastActionKey != null)
						{
							l.keyPressed(mLastActionKey);
						}
					}

					UIManager.put("PopupMenu.consumeEventOnClose", false);
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							UIManager.put("PopupMenu.consumeEventOnClose", mConsumeEventOnPopupClose);
						}
					});
				}

				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e)
				{
					mLastActionKey = null;
					// Every current key listener is removed before keyL is added, so key events
					// reach only keyL while the popup shows.
					mOldKeyListeners = getKeyListeners();
					for (KeyListener l : mOldKeyListeners)
					{
						removeKeyListener(l);
					}
					addKeyListener(keyL);
				}
			});

			// Not focusable, so showing the popup does not take keyboard focus away from the
			// field.
			mTemporaryPopup.setFocusable(false);
		}

		// The popup holds exactly one label, the one passed in for this show.
		mTemporaryPopup.removeAll();
		mTemporaryPopup.add(labelToShow);
		return mTemporaryPopup;
	}

	protected JLabel getErrorLabel(String text)
	{
		if (mErrorLabel == null)
		{
			mErrorLabel = new JLabel();
			mErrorLabel.setForeground(Color.red);
		}

		setTextToolTipErrorLabel(mErrorLabel, text);

		return mErrorLabel;
	}

	/**
	 * Lazy initialization of the value tooltip label
	 *
	 */
	private JLabel getValueTooltipLabel()
	{
		if (mValueTooltipLabel == null)
		{
			mValueTooltipLabel = new JLabel();
		}

		String text = mOwner.getEntryPanel().getValueLabel().getText();
		setTextToolTipErrorLabel(mValueTooltipLabel, text);

		return mValueTooltipLabel;
	}

	private void setTextToolTipErrorLabel(JLabel label, String text)
	{
		label.setText(text);

		FontMetrics fm = label.getFontMetrics(label.getFont());
		int ten = UIALookAndFeelHelper.getScalingFactor().scale(10);
		// The width is the text width plus the label insets plus 10 scaled pixels. The height
		// matches the owner's editor component.
		int width = fm.stringWidth(text) + label.getInsets().left + label.getInsets().right + ten;
		label.setPreferredSize(new Dimension(width, mOwner.getEntryPanel().getEditorComponent().getComponent().getHeight()));
	}

	private String getInternalValidationError()
	{
		return mInternalValidationError;
	}

	protected void setInternalValidationError(String error)
	{
		mInternalValidationError = error;
	}

	public void setInitializedByGridStartEditKey(boolean initializedByGridStartEditKey)
	{
		this.initializedByGridStartEditKey = initializedByGridStartEditKey;
	}

	@Override
	public Object undo()
	{
		// Writes the saved value back as text and returns it.
		setValue(mUndoValue);
		return mUndoValue;
	}

	@Override
	public void updateUndo(Object value)
	{
		// A null argument means the current value becomes the undo value.
		if (value == null)
		{
			mUndoValue = getValue();
		}
		else
		{
			mUndoValue = value;
		}
	}

	@Override
	public boolean shouldUndo()
	{
		Object value = getValue();
		// Compares with equals. For example, a current value of "" against an undo value of null
		// gives true, and null against null gives false.
		return value == null ? mUndoValue != null : !value.equals(mUndoValue);
	}

	protected void setValueWithoutFireDirty(Object value)
	{
		// The previous flag is restored afterwards, so an outer caller's setting survives.
		boolean fireDirty = isFireDirty();
		setFireDirty(false);
		setValue(value);
		setFireDirty(fireDirty);
	}

	protected void focusGainedAction()
	{
		if (!initializedByGridStartEditKey)
		{
			selectAll();
		}
	}

	/**
	 * Called from the focus-lost runnable only when focus moved to another component.
	 */
	protected abstract void focusLostAction();

	@Override
	public void removeDocumentFilter() {
     		((AbstractDocument)getDocument()).setDocumentFilter(null);
     }
     
	@Override
	public void setIsRendererEditor(boolean renderer)
	{
		mIsRendererEditor = renderer;
	}

	@Override
	public boolean isRendererEditor()
	{
		return mIsRendererEditor;
	}

	@Override
	public void setDocumentFilter(EditorDocumentFilter filter)
	{
		// The current editable state is copied into the filter first. From then on, setEditable
		// and isEditable read and write the filter.
		boolean editable = isEditable();
		mDocumentFilter = filter;
		mDocumentFilter.setEditable(editable);
		((AbstractDocument)getDocument()).setDocumentFilter(filter);
	}

	@Override
	public EditorDocumentFilter getDocumentFilter()
	{
		return mDocumentFilter;
	}

	@Override
	public void setFormatter(DefaultFormatter formatter)
	{
		mFormatter = formatter;
	}

	@Override
	public DefaultFormatter getFormatter()
	{
		return mFormatter;
	}

	/**
	 * Return the component to insert
	 *
	 * @return the component
	 */
	@Override
	public JComponent getComponent()
	{
		return this;
	}

	@Override
	public UIADataType getDataType()
	{
		return mDataType;
	}

	protected void setDataType(UIADataType type)
	{
		mDataType = type;
		// Only installs the password UI. Leaving password mode later is handled by
		// dataTypePropertyChangeListener.
		if (type.isPasswordMode())
		{
			installPasswordUI();
		}
	}

	private void installPasswordUI()
	{
		// Input methods are off while the password UI is installed. uninstallPasswordUI turns them
		// back on and installs the UIManager default UI.
		enableInputMethods(false);
		if (UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud) {
			this.setUI(new CloudEntryPasswordFieldUI(this));
		} else {
			setUI(new MyPasswordFieldUI(this));
		}
	}

	private void uninstallPasswordUI()
	{
		setUI(UIManager.getUI(this));
		enableInputMethods(true);
	}

	/**
	 * @param fire
	 *            true if a dirty event should be fired with the next single value change event.
	 */
	@Override
	public void setFireDirty(boolean fire)
	{
		mFireDirty = fire;
	}

	public boolean isFireDirty()
	{
		return mFireDirty;
	}

	/**
	 * Called to signal that the value has changed.
	 */
	@Override
	public void setDirty()
	{
		// With the flag off, changes are not pushed through updateToModel.
		if (mFireDirty)
		{
			mOwner.updateToModel();
		}
	}

	@Override
	public void clearContent()
	{
		// With a selection, only the selection is removed. Otherwise the whole value is cleared
		// through setValue(null), which sets the text to "".
		if (getSelectedText() != null)
		{
			replaceSelection("");
		}
		else
		{
			setValue(null);
		}
	}

	@Override
	public void copyToClipboard()
	{
		copy();
	}

	@Override
	public void cutToClipboard()
	{
		cut();
	}

	@Override
	public void pasteFromClipboard()
	{
		paste();
	}

	@Override
	public void cut() {
		// In password mode, cut and copy do nothing, so the text never reaches the clipboard.
		if (!getDataType().isPasswordMode())
		{
			super.cut();
		}
	}

	@Override
	public void copy() {
		if (!getDataType().isPasswordMode())
		{
			super.copy();
		}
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
	public void requestFocus()
	{

		// Under special readonly handling, the field becomes focusable and remembers the previous
		// focus owner, so Tab can send focus back to it.
		if (mSpecialReadonlyFocusHandlingEnabled && shouldGetFocus())
		{
			setFocusable(true);

			Component lastFocusOwner = Utilities.getFocusOwner(this);
			if (lastFocusOwner != null && lastFocusOwner != this)
			{
				mComponentToTransferFocusTo = Utilities.getUIComponent(lastFocusOwner);
			}
		}

		// Focus is requested only when validation on the owner passes. The other three request
		// variants apply the same check.
		mValidationSuccessful = Utilities.runValidation(mOwner);
		if (mValidationSuccessful)
		{
			super.requestFocus();
		}
	}

	@Override
	public boolean requestFocus(boolean temporary)
	{
		return Utilities.runValidation(mOwner) && super.requestFocus(temporary);
	}

	@Override
	public boolean requestFocusInWindow()
	{
		return Utilities.runValidation(mOwner) && super.requestFocusInWindow();
	}

	@Override
	protected boolean requestFocusInWindow(boolean temporary)
	{
		return Utilities.runValidation(mOwner) && super.requestFocusInWindow(temporary);
	}

	@Override
	public void stateChanged(UIAEntry.State state)
	{
		// setStopOnTab is re-run in each state to reapply tab-stop focusability. It leaves
		// focusability alone while the panel reports Readonly.
		switch (state)
		{
			case Normal:
				setEditable(true);
				setStopOnTab(mStopOnTab);
				if (mSpecialReadonlyFocusHandlingEnabled && mStopOnTab)
				{
					installOrRemoveSpecialFocusStuff(false);
				}
				break;
			case Readonly:
				setEditable(false);
				setStopOnTab(mStopOnTab);
				if (!mSpecialReadonlyFocusHandlingEnabled)
				{
					// Readonly fields become unfocusable and are reached only through
					// requestFocus. Normal and Browseonly remove that handling again.
					installOrRemoveSpecialFocusStuff(true);
				}
				break;
			case Browseonly:
				setEditable(false);
				setStopOnTab(mStopOnTab);
				if (mSpecialReadonlyFocusHandlingEnabled)
				{
					installOrRemoveSpecialFocusStuff(false);
				}
				break;
		}

		updateStateColors();
	}

	private void installOrRemoveSpecialFocusStuff(boolean install)
	{
		if (isDesignModeActive())
		{
			return;
		}

		if (install)
		{
			// The traversal key listener takes over from the default focus traversal keys, which
			// are disabled here.
			addKeyListener(mFocusTraversalKeyListener);
			mSpecialReadonlyFocusHandlingEnabled = true;
			setFocusTraversalKeysEnabled(false);
			setFocusable(false);
		}
		else
		{
			removeKeyListener(mFocusTraversalKeyListener);
			mSpecialReadonlyFocusHandlingEnabled = false;
			setFocusTraversalKeysEnabled(true);
			setFocusable(true);
		}
	}

	@SuppressWarnings("unchecked")
	private class MyKeyListener extends KeyAdapter
	{
		/**
		 * The traversal keys are read once, when the field creates this listener. Forward and
		 * backward keys both return focus to the remembered component and then forget it.
		 */
		private final Set<AWTKeyStroke> forwardKeys =  new HashSet(getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		private final Set<AWTKeyStroke> backwardKeys = new HashSet(getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
		@Override
		public void keyPressed(KeyEvent e)
		{
			KeyStroke ks = KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers());
			if (forwardKeys.contains(ks))
			{
				if (mComponentToTransferFocusTo != null)
				{
					if (mComponentToTransferFocusTo.getBasicComponent() != null)
					{
						mComponentToTransferFocusTo.getBasicComponent().requestFocus();
					}
					mComponentToTransferFocusTo = null;
				}
			}
			else if (backwardKeys.contains(ks))
			{
				if (mComponentToTransferFocusTo != null)
				{
					if (mComponentToTransferFocusTo.getBasicComponent() != null)
					{
						mComponentToTransferFocusTo.getBasicComponent().requestFocus();
					}
					mComponentToTransferFocusTo = null;
				}
			}
		}
	}

	void updateStateColors()
	{
		ISharedThemeProperties theme = UIALookAndFeelHelper.currentThemeProperties();
		// Colors are picked in this order: disabled, readonly, editable (focused or not), then
		// non-editable.
		if (isEnabled())
		{
			if (isReadonly())
			{
				setBackground(theme.getEntryEditorBackgroundReadOnly());
				setForeground(theme.getEntryEditorForegroundReadOnly());
			}
			else if (isEditable())
			{
				if (hasFocus())
				{
					setBackground(mEditorBackgroundColorFocused);
				}
				else
				{
					setBackground(mEditorBackgroundColor);
				}
				setForeground(mEditorFontColor);
			}
			else
			{ // not editable
				setBackground(theme.getEntryEditorBackgroundNotEditable());
				setForeground(theme.getEntryEditorForegroundNotEditable());
			}
		}
		else
		{
			setBackground(theme.getEntryEditorBackgroundDisabled());
			setForeground(theme.getEntryEditorForegroundDisabled());
		}
	}

	@Override
	public void setEnabled( final boolean enabled)
	{
		// The state change runs without validation. Disabling the field also drops the link
		// styling.
		Utilities.runCodeWithoutValidation(new Runnable() 
		{
			@Override
			public void run()
			{
				AbstractTextFieldEditorComponent.super.setEnabled(enabled);
				updateStateColors();
				if (mPaintedUnderlined)
				{
					underline(false);
				}
			}
		});
	}

	@Override
	public void setEditable(boolean b)
	{
		// With a filter, the editable flag lives only in the filter. Without one, JTextField's own
		// flag is used.
		if (mDocumentFilter != null)
		{
			mDocumentFilter.setEditable(b);
		}
		else
		{
			super.setEditable(b);
		}
	}

	@Override
	public boolean isEditable()
	{
		if (mDocumentFilter != null)
		{
			return mDocumentFilter.isEditable();
		}
		else
		{
			return super.isEditable();
		}
	}

	@Override
	public void addPattern(String pattern)
	{
		// Patterns already present by string are ignored. An invalid regex is printed and not
		// added.
		if (mPatternList == null)
		{
			mPatternList = new ArrayList<Pattern>();
		}

		try {
			Pattern p = Pattern.compile(pattern);
			boolean add = true;
			for (Pattern pat : mPatternList)
			{
				if (pat.pattern().equals(pattern))
				{
					add = false;
					break;
				}
			}
			if (add) {
				mPatternList.add(p);

				// When UISessionWithBaggage.isAbaMoviePlayingOrRecording() is true, patterns are
				// checked immediately. Otherwise the timer is created on the first pattern added.
				if (UISessionWithBaggage.isAbaMoviePlayingOrRecording())
				{
					processPatternList();
				}
				else
				{
					if (mTimer == null)
					{
						mTimer = new Timer(500, new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e)
							{
								processPatternList();
							}
						});

						mTimer.stop();
						mTimer.setRepeats(false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void processPatternList()
	{
		// Each pattern that matches the whole text fires its own editor event with the pattern
		// string.
		if (mPatternList == null)
		{
			return;
		}

		for (Pattern pattern : mPatternList)
		{
			Matcher m = pattern.matcher(getText());
			if (m.matches())
			{
				mOwner.fireEditorEvent(pattern.pattern());
			}
		}
	}

	@Override
	public void removePattern(String pattern)
	{
		if (mPatternList != null)
		{
			// Pattern has no equals(), so compare the pattern strings
			mPatternList.removeIf(p -> p.pattern().equals(pattern));

			// The timer is dropped once the list is empty. checkPattern then does nothing outside
			// of isAbaMoviePlayingOrRecording.
			if (mPatternList.size() == 0 && mTimer != null)
			{
				mTimer.stop();
				mTimer = null;
			}
		}
	}

	@Override
	public void checkPattern()
	{
		if (UISessionWithBaggage.isAbaMoviePlayingOrRecording())
		{
			processPatternList();
		}
		else if (mTimer != null)
		{
			mTimer.restart();
		}
	}

	@Override
	public String getFormattedValue(Object value)
	{
		// Null gives "" and strings pass through unchanged. Other values go through the formatter,
		// and a ParseException gives "".
		if(value == null)
		{
			return "";
		}

		if (value instanceof String)
		{
			return (String)value;
		}

		try {
			return mFormatter.valueToString(value);
		} catch (ParseException ex) {
			ex.printStackTrace();
			return "";
		}
	}

	@Override
	public void setValue(Object value)
	{
		// The field is made editable for the call, so the text can be set even while it is not
		// editable. The old state is restored afterwards.
		boolean editable = isEditable();
		if (!editable)
		{
			setEditable(true);
		}
		setText(getFormattedValue(value));
		if (!editable)
		{
			setEditable(false);
		}
	}

	@Override
	public Object getValue()
	{
		try {
			// Needs setFormatter to have been called first. Text that fails to parse yields ""
			// rather than null.
			return mFormatter.stringToValue(getText());
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	@Override
	public String getStringValue()
	{
		return getText();
	}

	public UIAEntry getOwner()
	{
		return getEntry();
	}

	@Override
	public UIAEntry getEntry()
	{
		return mOwner;
	}

	@Override
	public UIComponent getUIComponent()
	{
		if(uiComponent != null)
		{
			return uiComponent;
		}

		return mOwner;
	}

	@Override
	public void setUIComponent(UIComponent component)
	{
		this.uiComponent = component;
	}

	public static String rightTrim(String value)
	{
		// Trims trailing characters up to and including space, so control characters go too. For
		// example, "ab \t" becomes "ab", and a string of only spaces becomes "".
		int len = value.length();

		while ((0 < len) && (value.charAt(len - 1) <= ' '))
		{
			len--;
		}

		if (len <= 0)
		{
			return "";
		}
		else if (len < value.length())
		{
			return value.substring(0, len);
		}
		else
		{
			return value;
		}
	}

	/**
	 * @return <tt>true</tt> if the design mode is active.
	 */
	protected boolean isDesignModeActive()
	{
		// Without an owner, design mode counts as inactive.
		if (mOwner == null)
		{
			return false;
		}
		else
		{
			return mOwner.isDesignModeActive();
		}
	}

	/**
	 * @see java.awt.Component#processKeyEvent(java.awt.event.KeyEvent)
	 */
	@Override
	public void processKeyEvent(KeyEvent e)
	{
		super.processKeyEvent(e);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void adjustCursorDnD(final MouseEvent e)
	{
		// Over the selected text the cursor becomes the default one, ready for a drag. Elsewhere
		// it is the text cursor. The selection end is exclusive.
		if (isOverDnDSelection(getSelectionStart(), getSelectionEnd(), e.getPoint()))
		{
			setCursor(Cursor.getDefaultCursor());
		}
		else 
		{
			setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		}
	}

	/**
	 * Decide if the specified point in this component, e.g. the mouse position, is over an active drop target.
	 * 
	 * Only applicable if this component is also a drop target.
	 * 
	 * @param dndSelectionStart
	 *          start of selection that is modified by the drop
	 * @param dndSelectionEnd
	 *          end of selection that is modified by the drop
	 * @param mouseLocation
	 *          a location in this component
	 * @return <tt>true</tt> if the specified point in this component is over an active drop target
	 */
	private boolean isOverDnDSelection(int dndSelectionStart, int dndSelectionEnd, final Point mouseLocation)
	{
		final int position = viewToModel(mouseLocation);
		return position >= dndSelectionStart && position < dndSelectionEnd;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isInSelection(Point dragOrigin)
	{
		final int position = viewToModel(dragOrigin.getLocation());
		// Strictly inside the selection: unlike isOverDnDSelection, the start position itself does
		// not count.
		return position > getSelectionStart() && position < getSelectionEnd();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateInsertionLocationDnD(Point location)
	{
		// The caret follows the drop location, and a blink rate of 0 keeps it visible.
		// restoreComponentStateDnD puts the saved rate back.
		getCaret().setDot(viewToModel(location));
		getCaret().setBlinkRate(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTargetPositionDnD(DropTargetDropEvent event)
	{
		return viewToModel(event.getLocation());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDropSupported(DropTargetDragEvent event)
	{
		// disable drag and drop for a disabled or non-editable component
		return isEnabled() && isEditable();
	}

	/**
	 * {@inheritDoc}
	 */
	@Nullable
	@Override
	public ComponentStateDnD saveComponentStateDnD()
	{
		return new ComponentStateDnD(getCaret().getDot(), getCaret().getBlinkRate());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void restoreComponentStateDnD(@Nullable Object state)
	{
		// to remove the caret we have to deselect first
		select(0, 0);
		// A null state only clears the selection.
		if (null != state)
		{
			ComponentStateDnD impl = (ComponentStateDnD)state;
			getCaret().setDot(impl.mCaretDot);
			// restore the saved blink rate
			getCaret().setBlinkRate(impl.mCaretBlinkRate);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDragPosition()
	{
		return getSelectionStart();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getDragAndDropText()
	{
		return getSelectedText();
	}

	/**
	 * @see java.awt.Component#processMouseEvent(java.awt.event.MouseEvent)
	 */
	@Override
	protected void processMouseEvent(final MouseEvent e)
	{
		// let drag gesture recognizer drop this event if it thinks drag and drop is in progress.
		if (mOwner.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer && ((DefaultDragGestureRecognizer) mOwner.getDragGestureRecognizer()).isBlockingMouseEvent(e))
		{
			return;
		}
		super.processMouseEvent(e);

		// A right press on an enabled, non-readonly entry that has a popup menu moves focus to the
		// owner.
		if (SwingUtilities.isRightMouseButton(e) && e.getID() == MouseEvent.MOUSE_PRESSED && mOwner.getComponentPopupMenu() != null &&
				mOwner.getBasicEntryPanel().isEnabled() && mOwner.getBasicEntryPanel().getState() != UIAEntry.State.Readonly)
		{
			mOwner.requestFocus();
		}
	}

	/**
	 * @see java.awt.Component#processMouseMotionEvent(java.awt.event.MouseEvent)
	 */
	@Override
	protected void processMouseMotionEvent(MouseEvent e)
	{
		// let drag gesture recognizer drop this event if it thinks drag and drop is in progress.
		if (mOwner.getDragGestureRecognizer() instanceof DefaultDragGestureRecognizer && ((DefaultDragGestureRecognizer) mOwner.getDragGestureRecognizer()).isBlockingMouseEvent(e))
		{
			return;
		}
		super.processMouseMotionEvent(e);
	}

	/**
	 * @see javax.swing.JComponent#getTransferHandler()
	 */
	@Override
	public TransferHandler getTransferHandler()
	{
		// Built once. It wraps Swing's default text transfer handler in a
		// ClipboardHookTransferHandler whose transfer component is the owner.
		if (mTransferHandler == null)
		{
			TransferHandler handler = new SwingTransferHandlerAccessor()
			{
				@Override
				@Nullable
				protected TransferHandler getSuperTransferHandler()
				{
					return AbstractTextFieldEditorComponent.super.getTransferHandler();
				}

				@Override
				protected Class<?> getDefaultTransferHandlerOwner()
				{
					return BasicTextUI.class;
				}
			}.getTransferHandler();

			mTransferHandler = new ClipboardHookTransferHandler(handler)
			{
				@Override
				@Nonnull
				protected ITransferComponent getComponent()
				{
					return mOwner;
				}
			};
		}
		return mTransferHandler;
	}

	/**
	 * Set the caret at the end of the current value.
	 */
	@Override
	public void setCursorEnd() 
	{
		Document doc = this.getDocument();
		if (doc != null) 
		{
			this.setCaretPosition(doc.getLength());
		}
	}

	@Override
	public void selectNone() 
	{
		Document doc = this.getDocument();
		if (doc != null) 
		{
			// Moves the dot to the end of the document while the mark stays where it was.
			this.moveCaretPosition(doc.getLength());
		}
	}

	private class EditorLinkMouseListener extends CursorHandler
	{
		public EditorLinkMouseListener(Cursor toShow, Cursor resetCursor)
		{
			super(toShow, resetCursor);
		}

		@Override
		public void mouseClicked(MouseEvent e)
		{
			// isOverText returns true, so a click anywhere in the field fires the link action.
			if (isOverText())
			{
				getEditorLinkActionListener().actionPerformed(new ActionEvent(this, 0, "fireEditorLink"));
			}
		}

		@Override
		public void mouseMoved(MouseEvent e)
		{
			if(isOverText())
			{
				super.setCursor(AbstractTextFieldEditorComponent.this);
			}
			else
			{
				super.resetCursor(AbstractTextFieldEditorComponent.this);
			}
		}

		@Override
		public void setCursor(Component c)
		{
			if (isOverText())
			{
				super.setCursor(c);
			}
		}

		private boolean isOverText()
		{
			return true;
		}
	}
}
