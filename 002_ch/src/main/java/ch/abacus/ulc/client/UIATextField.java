/*
 * Client-side text field that adds a keyboard-driven completion popup, delayed change
 * notifications, a red wavy underline and grey placeholder text to the ULC text field. Typing goes
 * through keyTyped into sendModified and checkCompletion. checkCompletion schedules
 * mCompletionCheckRunnable, which polls on the Swing event thread until the text has been stable
 * for 300 ms and then calls updateCompletionList to render the items as an HTML label in a popup.
 * The UP, DOWN and Escape actions change mCompletionIndex or restore mCompletionSaveText, and
 * share the popup and index fields with updateCompletionList. Focus requests on the inner
 * UiaBasicTextField pass through Utilities.runValidation first, and the keyboard action overrides
 * adjust focus traversal keys so that bound keystrokes reach the field.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.CollectionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.concurrent.PeriodicTaskExecutor;
import ch.abacus.java.concurrent.Task;
import ch.abacus.lib.awt.ColorUtil;
import ch.abacus.ulc.client.suggestion.TextSuggestionHandler;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.shared.suggestion.TextSuggestion;

import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.UITextField;
import com.ulcjava.base.client.util.IChangedListener;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.TextAction;

import sun.swing.SwingUtilities2;

public class UIATextField extends UITextField implements IUIStandardEvents {
    /**
     * Whether the modification has already been reported. sendModified sends a report only while
     * this is false, and setText raises it for the duration of a programmatic change to suppress
     * the report.
     */
    private boolean mModified;

    /**
     * Every traversal key seen by addKeyboardAction is recorded here, so removeKeyboardAction can
     * tell which keystrokes to hand back to forward or backward traversal.
     */
    private HashSet<AWTKeyStroke> mOriginalForwardFocusTraversalKeys = new HashSet<>();
    private HashSet<AWTKeyStroke> mOriginalBackwardFocusTraversalKeys = new HashSet<>();

    private boolean mShowWavyLine;

    private String mHelperText;

    /**
     * Candidate strings for the popup. This is null until the first addCompletionItem, and a null
     * or empty list keeps the popup closed.
     */
    private ArrayList<String> mCompletionItems;
    /**
     * Time of the last keystroke seen by checkCompletion, compared against the 300 ms settle
     * threshold in mCompletionCheckRunnable.
     */
    private long mLastChangeTime;
    /**
     * Text seen by the previous poll; the popup opens only once a poll sees this same text again.
     */
    private String mLastText;

    private JPopupMenu mCompletionsPopup;
    /**
     * Index of the highlighted item, or -1 for none. The UP and DOWN actions wrap it within
     * mCompletionItemCount: with 3 items, DOWN goes -1, 0, 1, 2, 0, and UP from -1 jumps to 2.
     */
    private int mCompletionIndex;
    /**
     * Number of rows rendered by the last updateCompletionList; the mouse handler divides the
     * label height by it.
     */
    private int mCompletionItemCount;

    private final Color mMarkColor = UIManager.getColor("TextArea.selectionBackground");

    /**
     * Field text from before the first highlighted item replaced it. Escape restores and clears
     * it, and gaining focus with a non-empty field also clears it.
     */
    private String mCompletionSaveText;

    /**
     * Single-shot timer for the delayedSearch event; it is null when no countdown is pending.
     */
    private Timer delayedValueChangedTimer;

    // after typing check the completion items if a popup for selecting an item
    // has to be shown
    private final Runnable mCompletionCheckRunnable = new Runnable() {
        @Override
        public void run() {
            JTextField textField = getBasicTextField();
            String text = textField.getText();
            // Both conditions must hold: the text equals what the previous poll saw, and at least
            // 300 ms have passed since the last keystroke. Resetting the index to -1 opens the
            // list with nothing highlighted, leaving the field text untouched.
            if (mLastText != null && mLastText.equals(text) && System.currentTimeMillis() - mLastChangeTime >= 300) {
                mCompletionIndex = -1;
                updateCompletionList();
            } else {
                // Otherwise the current text is remembered and the poll runs again after the
                // executor's minimum delay. The task moves back onto the Swing event thread with
                // invokeLater, because the text and the popup are Swing state.
                mLastText = getBasicTextField().getText();
                // rerun the check later
                PeriodicTaskExecutor.global().onceAfter(PeriodicTaskExecutor.global().getMinimumDelayMs(), new Task() {
                    @Override
                    public void run() throws Exception {
                        SwingUtilities.invokeLater(mCompletionCheckRunnable);
                    }
                });
            }
        }
    };

    public UIATextField() {
	addHasChangedListener(new IChangedListener() {
	    @Override
	    public void changed() {
		// Every change reported through the ULC changed listener is forwarded to the session's
		// capturer for this field.
		AbaScriptCapturer.capturer(UIATextField.this.getSession()).changeable(UIATextField.this).changed();

	    }
	});
    }

    /**
     * close the completions drop down (if opened)
     */
    private void hideCompletionList() {
	// Nulling the reference after hiding lets the other code test mCompletionsPopup against null
	// to know whether a popup is open.
	if (mCompletionsPopup != null) {
	    mCompletionsPopup.setVisible(false);
	    mCompletionsPopup = null;
	}
    }

    /**
     * if there are completion items and the field has the focus, show a popup
     * with the items
     */
    private void updateCompletionList() {
	// The popup is rebuilt from scratch on every call, so an index change only needs a new call
	// here.
	hideCompletionList();

	final JTextField textField = getBasicTextField();
	// No popup is shown when there are no items, or when the field lost focus while the poll was
	// waiting.
	if (CollectionUtil.isEmpty(mCompletionItems) || !textField.isFocusOwner()) {
	    return;
	}

	// write the items into a label in the popup with the item at the
	// completion index marked and put into the field. Remember the original
	// text

	mCompletionItemCount = 0;
	StringBuilder sb = new StringBuilder();
	sb.append("<html><body>");
	for (String s : mCompletionItems) {
	    // The highlighted row gets the look-and-feel selection background, and its text is copied
	    // into the field. The text from before the first such copy is kept so Escape can undo it.
	    if (mCompletionItemCount == mCompletionIndex) {
		sb.append("<p bgcolor=\"").append(ColorUtil.toHtml(mMarkColor)).append("\">").append(s)
			.append("</p>");

		if (mCompletionSaveText == null) {
		    mCompletionSaveText = getBasicTextField().getText();
		}
		getBasicTextField().setText(s);
	    } else {
		sb.append("<p>").append(s).append("</p>");
	    }
	    mCompletionItemCount++;
	}

	sb.append("</body></html>");

	if (mCompletionItemCount > 0) {
	    // setVisible is overridden so the Escape binding exists in the field's input map only
	    // while the popup is shown; hiding the popup removes that Escape entry again.
	    mCompletionsPopup = new JPopupMenu() {
		@Override
		public void setVisible(boolean b) {
		    super.setVisible(b);

		    if (b) {
			textField.getInputMap().put(KeyStroke.getKeyStroke("pressed ESCAPE"), "completion-escape");
		    } else {
			textField.getInputMap().remove(KeyStroke.getKeyStroke("pressed ESCAPE"));
		    }
		}
	    };
	    // The popup is not focusable, so the text field keeps the focus and typing continues while
	    // the list is open.
	    mCompletionsPopup.setFocusable(false);

	    final JLabel label = new JLabel(sb.toString());
	    mCompletionsPopup.add(label);

	    mCompletionsPopup.addMouseListener(new MouseAdapter() {

		@Override
		public void mouseClicked(MouseEvent e) {

		    // The clicked row is found by splitting the label height evenly. With a 60 pixel label
		    // and 3 items, each row is 20 pixels, so a click at y 45 (label at y 0) picks index 2.
		    // Out-of-range results are clamped to the first or last item.
		    Rectangle lblRect = label.getBounds();
		    int lineHeight = lblRect.height / mCompletionItemCount;
		    int index = (e.getY() - lblRect.y) / lineHeight;
		    if (index >= mCompletionItemCount) {
			index = mCompletionItemCount - 1;
		    }
		    if (index < 0) {
			index = 0;
		    }
		    getBasicTextField().setText(mCompletionItems.get(index));
		    hideCompletionList();
		}

	    });

	    // Shown at x 0 and y equal to the field height, so the popup opens directly below the
	    // field.
	    mCompletionsPopup.show(textField, 0, textField.getHeight());
	}
    }

    @Override
    public UISession getUISession() {
	return super.getSession();
    }

    /**
     * after a typed key check for potentially displaying a selection of
     * completions
     */
    private void checkCompletion() {
	// The scheduled task only moves the runnable onto the Swing event thread. The 300 ms delay
	// matches the settle threshold checked inside mCompletionCheckRunnable.
	if (mCompletionItems != null && mCompletionItems.size() > 0) {

	    // postpone the action execution because
	    // 1. the completion list can not be created before the text is set
	    // (after a key type)
	    // 2. a time delay is needed to avoid the creation of a large
	    // completion list and the need to scroll through it when fast typing thru
	    // many characters
	    PeriodicTaskExecutor.global().onceAfter(300, new Task() {
		@Override
		public void run() throws Exception {
		    SwingUtilities.invokeLater(mCompletionCheckRunnable);
		}
	    });
	} else {
	    // just close the completion popup list if its open
	    if (mCompletionsPopup != null) {
		mCompletionsPopup.setVisible(false);
		mCompletionsPopup = null;
	    }
	}
	// This is recorded on every typed key, so each keystroke pushes further out the point at which
	// the pending poll considers typing settled.
	mLastChangeTime = System.currentTimeMillis();
    }

    public void sendModified() {
        // The outer check avoids queueing work once the report is out. The inner check runs on the
        // event thread, so several runnables queued before the flag flipped still send only one
        // setModified and one modified event.
        if (!mModified) SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (!mModified) {
                    mModified = true;
                    invokeULC("setModified", new Object[] { true });

                    fireEventULC("modificationListener", "modified", new Object[0]);
                }
            }
        });

        // The delayed-search countdown restarts on every call, even when the modification was
        // already reported.
        restartDelayedValueChangedTime();
    }

    private void restartDelayedValueChangedTime() {
        // This is active only when the delayedSearch optional event is enabled. The single-shot
        // 600 ms timer restarts on each change, so the event fires 600 ms after the last one:
        // changes at 0 and 400 ms fire at 1000 ms. It fires only if the field still has focus, and
        // the timer is then dropped so the next change creates a new one.
        if (isOptionalEventEnabled("delayedSearch")) {
            Timer delayedValueChangedTimer = this.delayedValueChangedTimer;
            if (delayedValueChangedTimer == null) {
                delayedValueChangedTimer = new Timer(600, new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        if (getBasicComponent().hasFocus()) {
                            fireEventULC("delayedSearch", "valueChanged", new Object[0]);
                        }
                        UIATextField.this.delayedValueChangedTimer.stop();
                        UIATextField.this.delayedValueChangedTimer = null;
                    }
                });
                delayedValueChangedTimer.setRepeats(false);
                this.delayedValueChangedTimer = delayedValueChangedTimer;
            }
            delayedValueChangedTimer.restart();
        }
    }


    /**
     * Sets the flag directly. After true, sendModified stops reporting until resetModified or
     * setModified(false) is called.
     */
    public void setModified(boolean modified) {
	mModified = modified;
    }

    public void resetModified() {
	mModified = false;
    }

    public void requestFocus() {
	// The focus request is deferred to the event thread, and nothing happens while the Swing
	// component does not exist yet.
	final Component c = getBasicComponent();
	if (c != null) {
	    SwingUtilities.invokeLater(new Runnable() {
		@Override
		public void run() {
		    c.requestFocus();
		}
	    });
	}
    }

    /**
     * Swing field that makes every focus request depend on Utilities.runValidation for the owning
     * wrapper. It also paints the wavy line and the helper text over the normal rendering.
     */
    public class UiaBasicTextField extends UITextField.BasicTextField {
	public UiaBasicTextField() {
	    super(UIATextField.this);
	}

	@Override
	public void requestFocus() {
	    if (Utilities.runValidation(UIATextField.this)) {
		super.requestFocus();
	    }
	}

	@Override
	public boolean requestFocus(boolean temporary) {
	    return Utilities.runValidation(UIATextField.this) && super.requestFocus(temporary);
	}

	@Override
	public boolean requestFocusInWindow() {
	    return Utilities.runValidation(UIATextField.this) && super.requestFocusInWindow();
	}

	@Override
	protected boolean requestFocusInWindow(boolean temporary) {
	    return Utilities.runValidation(UIATextField.this) && super.requestFocusInWindow(temporary);
	}

	/**
	 * Height and horizontal step of each wavy line segment, in pixels.
	 */
	private static final int WAVY_LINE_DIAMETER = 2;

	@Override
	public void paint(Graphics g) {
	    super.paint(g);

	    // The underline spans from the first character to just past the last one, starting 3
	    // pixels above the bottom of the first character box. Each 2 pixel step draws a diagonal
	    // that alternates between rising and falling: (x, y+2) to (x+2, y), then (x+2, y) to (x+4,
	    // y+2).
	    if (mShowWavyLine) {
		try {
		    Rectangle r1 = getUI().modelToView(this, 0);
		    Rectangle r2 = getUI().modelToView(this, getText().length());
		    g.setColor(Color.RED);
		    int y = r1.getLocation().y + r1.height - WAVY_LINE_DIAMETER - 1;
		    int x = r1.getLocation().x;
		    int maxX = r2.getLocation().x + r2.width;
		    boolean toggle = true;
		    while (x < maxX) {
			g.drawLine(x, toggle ? y + WAVY_LINE_DIAMETER : y, x + WAVY_LINE_DIAMETER,
				toggle ? y : y + WAVY_LINE_DIAMETER);
			x += WAVY_LINE_DIAMETER;
			toggle = !toggle;
		    }
		} catch (BadLocationException e) {
		    assert false;
		}
	    }

	    // Helper text is drawn only when the text is empty or blank, in a colour derived from the
	    // foreground by ColorUtil.lightColor with 40. The baseline centres the font size in the
	    // caret box: with height 20 and font size 12, it lies at top + 20 - 4 - 1 = top + 15.
	    if (mHelperText != null && getText().trim().length() == 0) {
		try {
		    Rectangle r1 = getUI().modelToView(this, 0);

		    int y = r1.getLocation().y + r1.height - (r1.height - g.getFont().getSize()) / 2 - 1;

		    int x = r1.getLocation().x;
		    g.setColor(ColorUtil.lightColor(this.getForeground(), 40));
		    SwingUtilities2.drawChars(this, g, mHelperText.toCharArray(), 0, mHelperText.length(), x, y);
		} catch (BadLocationException e) {
		    assert false;
		}
	    }
	}

    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
	final UiaBasicTextField textField = new UiaBasicTextField();

	// prepareBasicComponent runs before the bindings and listeners below are attached to the new
	// field.
	prepareBasicComponent(textField);

	// map the UP/DOWN keys to the completion navigation actions

	textField.getInputMap().put(KeyStroke.getKeyStroke("pressed UP"), "completion-up");
	textField.getInputMap().put(KeyStroke.getKeyStroke("pressed DOWN"), "completion-down");

	// when the keys are pressed go thru the completion items and display
	// them

	textField.getActionMap().put("completion-up", new TextAction("completion-up") {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		// From -1 (nothing highlighted), UP jumps to the last item; otherwise it steps back and
		// wraps from 0 to the last item.
		if (mCompletionIndex == -1) {
		    if (mCompletionItemCount > 0) {
			mCompletionIndex = mCompletionItemCount - 1;
		    }
		} else {
		    mCompletionIndex--;
		    if (mCompletionIndex < 0 && mCompletionItemCount > 0) {
			mCompletionIndex = mCompletionItemCount - 1;
		    }
		}
		UIATextField.this.updateCompletionList();
	    }
	});

	textField.getActionMap().put("completion-down", new TextAction("completion-down") {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		// From -1, DOWN starts at the first item; otherwise it steps forward and wraps past the
		// last item to 0.
		if (mCompletionIndex == -1) {
		    if (mCompletionItemCount > 0) {
			mCompletionIndex = 0;
		    }
		} else {
		    mCompletionIndex++;
		    if (mCompletionIndex >= mCompletionItemCount) {
			mCompletionIndex = 0;
		    }
		}
		UIATextField.this.updateCompletionList();
	    }
	});

	textField.getActionMap().put("completion-escape", new TextAction("completion-escape") {

	    @Override
	    public void actionPerformed(ActionEvent e) {

		// Escape closes the popup and puts back the text typed before navigation began.
		if (mCompletionsPopup != null) {
		    mCompletionsPopup.setVisible(false);
		    mCompletionsPopup = null;
		}

		if (mCompletionSaveText != null) {
		    getBasicTextField().setText(mCompletionSaveText);
		    mCompletionSaveText = null;
		}

	    }
	});

	textField.addFocusListener(new FocusListener() {
	    @Override
	    public void focusGained(FocusEvent e) {
		// Focus on a non-empty field selects all of its text and forgets any saved pre-completion
		// text.
		if (!StringUtil.isEmpty(textField.getText())) {
		    textField.selectAll();
		    mCompletionSaveText = null;
		}
	    }

	    @Override
	    public void focusLost(FocusEvent e) {
		// switched to another element
		if (mCompletionsPopup != null && mCompletionsPopup.isShowing()) {
		    mCompletionsPopup.setVisible(false);
		}
	    }
	});

	// respond to printed characters
	textField.addKeyListener(new KeyAdapter() {
	    @Override
	    public void keyTyped(KeyEvent e) {
		sendModified();
		// Character 27 is Escape. It still marks the field modified, but it schedules no
		// completion check that would reopen the list.
		if (e.getKeyChar() != 27) {
		    checkCompletion();
		}
	    }
	});

	// Every document change, typed or programmatic, goes to sendModified. Changes made through
	// this class's setText are muted because mModified is raised first.
	textField.getDocument().addDocumentListener(new DocumentListener() {

	    public void insertUpdate(DocumentEvent e) {
		sendModified();
	    }

	    public void removeUpdate(DocumentEvent e) {
		sendModified();

	    }

	    public void changedUpdate(DocumentEvent e) {
		sendModified();
	    }

	});

	return textField;
    }

    @Override
    protected void setText(String text) {
        // mModified is forced to true during super.setText so the document events it raises report
        // no user modification. The old value is restored in finally, even if setting the text
        // fails.
        boolean oldModified = mModified;
        try {
            mModified = true;
            super.setText(text);
        } finally {
            mModified = oldModified;
        }
    }



    @Override
    public boolean isVisible() {
	// Visibility and focusability come from the Swing component, not from the wrapper's own state.
	return getBasicComponent().isVisible();
    }

    @Override
    public boolean isFocusable() {
	return getBasicComponent().isFocusable();
    }

    @Override
    public boolean isInValidationContext() {
	return true;
    }

    @Override
    public void addKeyboardAction(KeyStroke keyStroke, int condition) {
	Set<AWTKeyStroke> s;
	// Before a keystroke is bound, it is removed from the field's forward and backward focus
	// traversal sets. For example, binding TAB stops TAB from moving focus, so the action receives
	// it. All traversal keys seen are remembered for removeKeyboardAction.
	s = new HashSet<>(getBasicComponent().getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
	mOriginalForwardFocusTraversalKeys.addAll(s);
	if (s.contains(keyStroke)) {
	    s.remove(keyStroke);
	    getBasicComponent().setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, s);
	}
	s = new HashSet<>(getBasicComponent().getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
	mOriginalBackwardFocusTraversalKeys.addAll(s);
	if (s.contains(keyStroke)) {
	    s.remove(keyStroke);
	    getBasicComponent().setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, s);
	}
	super.addKeyboardAction(keyStroke, condition);
    }

    @Override
    public void removeKeyboardAction(KeyStroke keyStroke) {
	Set<AWTKeyStroke> s;
	// A removed keystroke that was once a traversal key is put back into the forward set if it was
	// seen there, otherwise into the backward set.
	if (mOriginalForwardFocusTraversalKeys.contains(keyStroke)) {
	    s = new HashSet<>(getBasicComponent().getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
	    s.add(keyStroke);
	    getBasicComponent().setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, s);
	} else if (mOriginalBackwardFocusTraversalKeys.contains(keyStroke)) {
	    s = new HashSet<>(getBasicComponent().getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
	    s.add(keyStroke);
	    getBasicComponent().setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, s);
	}
	super.removeKeyboardAction(keyStroke);
    }

    public void requestFocusWithoutValidation() {
	Utilities.requestFocusWithoutValidation(this);
    }

    /** The text suggestions the server gives (see {@link TextSuggestionHandler}). */
    public void setTextSuggestions(Set<TextSuggestion> suggestions) {
	// The server's suggestions are handed to TextSuggestionHandler together with the Swing text
	// component.
	TextSuggestionHandler.setSuggestions(this, getBasicTextComponent(), suggestions);
    }

    @Override
    public void actionPerformed(ActionEvent _event) {
	AbaScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(_event);
	super.actionPerformed(_event);
    }

    public void setShowWavyLine(boolean showWavyLine) {
	// Repaints only on an actual change; paint in UiaBasicTextField reads the flag.
	if (mShowWavyLine != showWavyLine) {
	    mShowWavyLine = showWavyLine;
	    getBasicTextField().repaint();
	}
    }

    public void setHelperText(String helperText) {
	// StringUtil.equals is used for the comparison, so setting the same text, or null again,
	// causes no repaint.
	if (!StringUtil.equals(mHelperText, helperText)) {
	    mHelperText = helperText;
	    getBasicTextField().repaint();
	}
    }

    public void addCompletionItem(String s) {
	if (mCompletionItems == null) {
	    mCompletionItems = new ArrayList<>();
	}
	mCompletionItems.add(s);
	// After each add, the list is passed through CollectionUtil.removeDuplicates.
	CollectionUtil.removeDuplicates(mCompletionItems);
    }

    public void removeCompletionItem(String s) {
	if (mCompletionItems != null) {
	    // Item changes do not rebuild an open popup; the next updateCompletionList picks them up.
	    mCompletionItems.remove(s);
	}
    }

    public void clearCompletionItems() {
	if (mCompletionItems != null) {
	    mCompletionItems.clear();
	}
    }
}
