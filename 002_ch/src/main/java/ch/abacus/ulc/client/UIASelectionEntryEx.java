/*
 * Selection entry field that filters typing on the client and shows syntax state on the editor.
 * Keystrokes are filtered by the data type set through setDataTypeInfo, then a throttled timer
 * calls flushDirtyData. setSyntaxValid records the last valid value, sets or clears the tooltip
 * and, while the editor has focus, paints it orange when invalid. Losing focus while invalid puts
 * the last valid value back and validates again. The class also sends the caret position for
 * findNearest requests and can force typed letters to upper case.
 */
package ch.abacus.ulc.client;

import ch.abacus.cloud.CloudBorders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.Timer;

public class UIASelectionEntryEx extends UIAEntry {

	private static final int FIELDTYPE_UNKNOWN = -1;
	private static final int FIELDTYPE_INTEGER = 1;
	private static final int FIELDTYPE_LONG = 2;
	private static final int FIELDTYPE_NUMBER = 3;
	private static final int FIELDTYPE_DATE = 4;
	private static final int FIELDTYPE_STRING = 5;

	private int mModelIndexDataType = FIELDTYPE_UNKNOWN;
	private boolean mIsSyntaxValid = true;
	private Object mLastValidSyntaxValue = "";

	/**
	 * Throttle window in milliseconds, also used as the timer delay.
	 */
	private static final int mValidationDelay = 500;
	private long mLastValidation = 0;

	private Color mInvalidBackground = Color.ORANGE;
	/**
	 * Editor background captured the first time the colour is applied; restored when the syntax
	 * becomes valid again.
	 */
	private Color mStandardBackground = null;

	@Override
	public void fireFindNearest() {
		int caretPos = getCurrentEditorCaretPos();
		// Only a JTextField editor has a caret; otherwise -1 comes back and no request is sent.
		if (caretPos >= 0) {
			invokeULC("findNearestAtCaretPos", new Object[]{caretPos});
		}
	}

	private int getCurrentEditorCaretPos() {
		int caretPos = -1;

		JComponent editor = getBasicEntryPanel().getEditorComponent().getComponent();
		if (editor instanceof JTextField) {
			caretPos = ((JTextField) editor).getCaretPosition();
		}
		return caretPos;
	}

	public void setCurrentEditorCaretPos(int caretPos) {

		if (caretPos < 0) {
			return;
		}

		JComponent editor = getBasicEntryPanel().getEditorComponent().getComponent();
		// The position must be below the text length, so a position at the very end is ignored.
		if (editor instanceof JTextField && caretPos < ((JTextField) editor).getText().length()) {
			((JTextField) editor).setCaretPosition(caretPos);
		}
	}

	public void setSyntaxValid(boolean syntaxValid, String syntaxValidToolTipText) {

		mIsSyntaxValid = syntaxValid;
		if (mIsSyntaxValid) {
			// The value at the moment of a valid report becomes the fallback restored on focus
			// loss while invalid.
			mLastValidSyntaxValue = getBasicEntryPanel().getEditorComponent().getValue();
			setEditorToolTipText(null);
		} else {
			setEditorToolTipText(syntaxValidToolTipText);
		}

		setSyntaxValidBackgroundColor();
	}

	private void setEditorToolTipText(String text) {

		if (getBasicEntryPanel().getEditorComponent() == null) return;
		if (getBasicEntryPanel().getEditorComponent().getComponent() == null) return;

		if (text == null || "".equals(text)) {
			getBasicEntryPanel().getEditorComponent().getComponent().setToolTipText(null);
		} else {
			getBasicEntryPanel().getEditorComponent().getComponent().setToolTipText(text);
		}
	}

	protected void setSyntaxValidBackgroundColor() {
		if (!isEnabled()) return;

		JComponent editor = getBasicEntryPanel().getEditorComponent().getComponent();
		if (editor != null) {
			// Recolouring only happens on a focused, enabled entry; the focus listener calls this
			// again when focus returns. A disabled editor's background is not taken as the
			// standard, white is used instead.
			if (!editor.hasFocus()) return;

			if (mStandardBackground == null) {
				if (editor.isEnabled()) {
					mStandardBackground = editor.getBackground();
				} else {
					mStandardBackground = Color.WHITE;
				}
			}
			editor.setBackground(mIsSyntaxValid ? mStandardBackground : mInvalidBackground);
		}
	}

	private KeyAdapter mUpperCaseKeyAdapter = new KeyAdapter() {
		public void keyTyped(KeyEvent e) {
			// Changing the key char before the text field handles the event makes the upper-case
			// letter the one inserted.
			e.setKeyChar(Character.toUpperCase(e.getKeyChar()));
		}
	};

	public void setUppercase(boolean uppercaseEntry) {
		if (mUpperCaseKeyAdapter == null) return;

		EntryPanel ep = getBasicEntryPanel();
		if (ep == null) return;

		JComponent editor = ep.getEditorComponent().getComponent();
		if (editor != null) {

			boolean isAdapterAttached = false;
			// The listeners are checked first so the adapter is never added twice or removed when
			// absent, and repeated calls change nothing.
			for(KeyListener keyListener : editor.getKeyListeners()) {
				if(mUpperCaseKeyAdapter.equals(keyListener)) {
					isAdapterAttached = true;
				}
			}

			if(uppercaseEntry && !isAdapterAttached) {
				editor.addKeyListener(mUpperCaseKeyAdapter);
			} else if(!uppercaseEntry && isAdapterAttached) {
				editor.removeKeyListener(mUpperCaseKeyAdapter);
			}
		}
	}

	public void setDataTypeInfo(int lookupValueDataType) {

		mModelIndexDataType = lookupValueDataType;
	}

	@Override
	protected Object createBasicObject(Object[] arguments) {

		Object result = super.createBasicObject(arguments);

		if(result instanceof EntryPanel) {
			((EntryPanel) result).setCaptionOrientation(CaptionOrientation.SelectionEntry);
			
			((EntryPanel) result).getValueLabel()
				.setBorder(new CloudBorders.RoundedCornerBorder(UIALookAndFeelHelper.currentThemeProperties().getBorderColor(), 1));
			((EntryPanel) result).getValueLabel().setIconTextGap(1);
			((EntryPanel) result).getValueLabel().setIcon(new Icon() {
				// Zero-sized icon that paints nothing; being non-null, it makes label layout still
				// apply the one-pixel icon gap before the text.
				@Override
				public int getIconHeight() {
					return 0;
				}

				@Override
				public int getIconWidth() {
					return 0;
				}

				@Override
				public void paintIcon(Component c, Graphics g, int x, int y) {}
			});

			JComponent editor = ((EntryPanel) result).getEditorComponent().getComponent();
			if(editor != null) {
				// Focus gain reapplies the validity colour, which is skipped while unfocused;
				// focus loss may roll back an invalid value.
				editor.addFocusListener(new FocusListener() {

					@Override
					public void focusGained(FocusEvent e) {
						setSyntaxValidBackgroundColor();
					}

					@Override
					public void focusLost(FocusEvent e) {
						focusLostOutsideSelectionEntryComponents();
					}
				});
			}
		}

		return result;
	}

	private void focusLostOutsideSelectionEntryComponents() {

		// Nothing is rolled back when the entry is valid or no valid value has been recorded.
		if(mIsSyntaxValid || mLastValidSyntaxValue == null) {
			return;
		}

		getBasicEntryPanel().getEditorComponent().setValue(mLastValidSyntaxValue);
		fireKeyInputValidation();
	}

	@Override
	public void keyTyped(KeyEvent e) {

		// Numeric types drop disallowed characters by consuming the event before the superclass or
		// the validation timer sees it.
		if ((mModelIndexDataType == FIELDTYPE_INTEGER) || (mModelIndexDataType == FIELDTYPE_LONG) || (mModelIndexDataType == FIELDTYPE_NUMBER)) {
			if (!validCharacter(e.getKeyChar())) {
				e.consume();
				return;
			}
		}

		super.keyTyped(e);
		fireKeyInputValidation();

	}

	private boolean validCharacter(char typedChar) {


		// Editing keys and a few control codes always pass, as do '%' and the single quote.
		if (typedChar == '\n') return true;
		if (typedChar == '\b') return true;
		if (typedChar == 127) return true;
		if (typedChar == 3) return true;
		if (typedChar == 27) return true;
		if (typedChar == '%') return true;
		if (typedChar == '\'') return true;

		// Integer and long fields reject decimal separators; for example '5' passes and ',' is
		// consumed for an integer field, while a number field accepts ','. Other characters must
		// be digits or one of . , ; space - or double quote.
		if(((mModelIndexDataType == FIELDTYPE_INTEGER) || (mModelIndexDataType == FIELDTYPE_LONG)) && (".,".indexOf(typedChar) >= 0)) {
			return false;
		}

		return "1234567890.,; -\"".indexOf(typedChar) >= 0 ? true : false;
	}

	private void fireKeyInputValidation() {
		// At most one timer starts per 500 ms window. Keys at 0, 200 and 600 ms start timers at 0
		// and 600 only, which fire at 500 and 1100 ms; the key at 200 is covered by the first one.
		if (System.currentTimeMillis() > mLastValidation + mValidationDelay) {
			Timer waitingTimer = new Timer(mValidationDelay, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					validateEntry();
				}
			});
			waitingTimer.setInitialDelay(mValidationDelay);
			waitingTimer.setRepeats(false);
			waitingTimer.start();
			mLastValidation = System.currentTimeMillis();
		}
	}

	private void validateEntry() {
		// Runs from the one-shot Swing timer on the event thread and flushes the entry's pending
		// data.
		flushDirtyData();
	}

	@Override
	public void validationCompletion(String args) {
		super.validationCompletion(args);
	}
}
