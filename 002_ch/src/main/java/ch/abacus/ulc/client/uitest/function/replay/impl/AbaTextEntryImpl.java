/*
 * Drives a text entry during script replay: each operation first waits for pending asynchronous
 * work and restores focus, then acts through a lazily obtained text-edit view of the entry's
 * editor. Typing a new value picks its path by the value's type: BigDecimal and Integer values are
 * formatted with the editor's own formatter and their sign is adjusted against the editor's
 * current value, dates use the data type's pattern, and anything else is typed as given. When the
 * replay config enables quick search, typed text also updates the quick search, and quick-search
 * selection runs select, an optional post step and a result check in that order, waiting after
 * each.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.uitest.function.replay.IATextEntry;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ITextEdit;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayException;
import ch.abacus.ulc.client.uitest.function.replay.UIScriptReplayingConfig;
import ch.abacus.ulc.client.util.DateTextFieldEditorComponent;
import ch.abacus.ulc.client.util.IUIATextFieldEditorComponent;
import ch.abacus.ulc.client.util.UIAAbaNumberDataType;
import ch.abacus.ulc.client.util.UIADataType;
import ch.abacus.ulc.client.util.UIADateDataType;
import ch.abacus.ulc.client.util.UIANumberDataType;
import ch.abacus.ulc.client.util.UIAQuickSearch;
import ch.abacus.ulc.shared.serialization.AbaULCObject;

import com.ulcjava.testframework.operator.ULCComponentOperator;
import com.ulcjava.testframework.operator.ULCTextAreaOperator;
import com.ulcjava.testframework.operator.ULCTextFieldOperator;

import java.awt.Component;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.NumberFormatter;

import org.netbeans.jemmy.operators.JTextAreaOperator;
import org.netbeans.jemmy.operators.JTextFieldOperator;

final class AbaTextEntryImpl extends AbaEntryImpl implements IATextEntry {

	AbaTextEntryImpl(final AbaEntryOperator operator) {
		super(operator);
	}

	/**
	 * Resolved on first use and kept in the textEdit field, so every later call reuses the same
	 * view of the editor.
	 */
	private ITextEdit textEdit() {
		if (null == textEdit) {
			textEdit = editor().as(ITextEdit.class);
		}
		return textEdit;
	}

	@Override
	protected ULCComponentOperator makeOperatorFor(Component _textComponent) {
		// Only single-line and multi-line Swing text components are supported; any other component
		// ends in an IllegalArgumentException.
		if (_textComponent instanceof JTextField) {
			return new ULCTextFieldOperator(new JTextFieldOperator((JTextField) _textComponent));
		}
		if (_textComponent instanceof JTextArea) {
			return new ULCTextAreaOperator(new JTextAreaOperator((JTextArea) _textComponent));
		}
		throw new IllegalArgumentException();
	}

	@Override
	protected boolean considerFocusedIfFocusIs(Component _focusedComp, Component _ownComp) {
		// Focus on the operator's editor component counts the same as focus on the entry's own
		// component.
		return _focusedComp == _ownComp || _focusedComp == operator().asEditorComponent();
	}

	@Nonnull
	@Override
	public IATextEntry focus(IInteraction how) {
		// Focus runs through stmt with the entry's ref and interface name, unlike type and
		// getText, which call straight in.
		stmt(ref(), "IATextEntry", () -> focusImpl(how), how);
		return this;
	}

	private void focusImpl(IInteraction how) {
		preOperation();
		textEdit().focus(how);
	}

	@Nonnull
	@Override
	public IATextEntry type(IInteraction _key) {
		preOperation();
		textEdit().type(_key);
		return this;
	}

	@Override
	public IATextEntry browsePrior() {
		super.browsePrior();
		return this;
	}

	@Override
	public IATextEntry browseNext() {
		super.browseNext();
		return this;
	}

	@Override
	public IATextEntry findNearest() {
		super.findNearest();
		return this;
	}

	@Override
	public String getText() {
		preOperation();
		return textEdit().getText();
	}

	private void preOperation() {
		// Waiting comes first so that the focus check sees the entry after pending asynchronous
		// work has settled.
		waitForAsync();
		focusIfNecessary();
	}

	@Override
	public IATextEntry typeNew(Object text) {
		stmt(ref(), "IATextEntry", () -> typeNewImpl(text), text);
		return this;
	}

	private void typeNewImpl(Object _text) {
		preOperation();

		// Only BigDecimal and Integer take the formatter path; Long and other numbers go to the
		// text edit as given.
		if ((_text instanceof BigDecimal) || (_text instanceof Integer)) {
			reformatAndTypeNew(_text);
		} else if (_text instanceof Date) {
			typeNew((Date) _text);
		} else {
			textEdit().typeNew(_text);
		}

		// The quick search receives String.valueOf of the original value, not the reformatted
		// text.
		if (UIScriptReplayingConfig.current().supportQuickSearch()) {
			waitForAsync();
			operator().quickSearchUpdate(String.valueOf(_text));
		}
	}

	/**
	 * Formats the given number with the editor's formatter and types it, so that the editor shows the same text.
	 * <ol>
	 * <li>Format the value with the editor's formatter (the expected text)</li>
	 * <li>Format the value again without grouping separators (the text to type)</li>
	 * <li>Adjust the sign of the typed text to the editor's current value</li>
	 * <li>Type the text and compare the editor's text with the expected one</li>
	 * </ol>
	 * Note about negative values on editors showing null values as empty string: they are typed with a trailing sign, e.g. 2030.00-
	 */
	private void reformatAndTypeNew(Object _value) {
		IUIATextFieldEditorComponent editor = (IUIATextFieldEditorComponent) operator().asEditorComponent();
		try {
			// Expected text, as the editor's own formatter shows it, grouping separators included.
			String text = editor.getFormatter().valueToString(_value);
			DefaultFormatter formatter = editor.getFormatter();
			if (formatter instanceof NumberFormatter) {
				if (((NumberFormatter) formatter).getFormat() instanceof DecimalFormat) {
					// clone the format without group separators
					NumberFormatter newFormatter = (NumberFormatter) formatter.clone();
					DecimalFormat newFormat = (DecimalFormat) newFormatter.getFormat().clone();
					// With a pattern like #,##0.00 the value 2030 gives the expected text
					// "2,030.00" but the typed text "2030.00".
					newFormat.setGroupingUsed(false);
					newFormatter.setFormat(newFormat);
					String replay = newFormatter.valueToString(_value);

					Object currValue = editor.getValue();
					if (isPositive(_value)) {
						// A positive value typed into an editor that currently holds or shows a
						// negative number gets a leading "+".
						if (isEditorValueNegative(currValue) || isEditorStringNegative(editor.getStringValue())) {
							replay = "+" + replay;
						}
					} else if (isNegative(_value)) {
						// The editor is non-negative (null counts as non-negative) and shows no
						// leading minus, so the minus has to be typed; on show-null-as-empty
						// editors it moves to the end, e.g. "-2030.00" becomes "2030.00-",
						// otherwise the leading minus stays.
						if (isEditorValueZeroOrGreater(currValue) && !isEditorStringNegative(editor.getStringValue())) {
							if (isShowNullValueAsEmptyString(editor.getDataType())) {
								replay = replay.substring(1) + "-"; // convert -0.00 -> 0.00-
							}
						} else {
							// The editor is already negative, so the leading minus is dropped,
							// e.g. "-5.00" is typed as "5.00".
							replay = replay.substring(1);
						}
					} else if (isEditorValueNegativeBigDecimal(currValue, editor.getDataType())) {
						text = "-" + text;
					}

					typeNew(replay, text);
					return;
				}
			}

			// Any other formatter types the formatted text directly, with no expected-text
			// comparison.
			textEdit().typeNew(text);
		} catch (Exception e) {
			// Checked exceptions, such as the ParseException that valueToString can throw, are
			// rethrown unchecked.
			throw ExceptionUtil.toUnchecked(e);
		}
	}

	private static boolean isShowNullValueAsEmptyString(UIADataType _type) {
		return _type instanceof UIANumberDataType && ((UIANumberDataType) _type).getShowNullValueAsEmptyString();
	}

	private static boolean isEditorStringNegative(@Nullable String _value) {
		return null != _value && _value.startsWith("-");
	}

	private static boolean isEditorValueZeroOrGreater(Object _value) {
		if (_value instanceof AbaULCObject) {
			return isZeroOrGreater(((AbaULCObject) _value).getValue());
		}
		return isZeroOrGreater(_value);
	}

	/**
	 * Null counts as zero or greater; any non-null value that is neither BigDecimal nor Integer is
	 * cast to Long.
	 */
	private static boolean isZeroOrGreater(Object _value) {
		if (null == _value) {
			return true;
		}
		if (_value instanceof BigDecimal) {
			return 0 <= ((BigDecimal) _value).signum() ? true : false;
		}
		if (_value instanceof Integer) {
			return 0 <= (Integer) _value ? true : false;
		}
		return 0L <= (Long) _value ? true : false;
	}

	private static boolean isPositive(Object _value) {
		if (_value instanceof BigDecimal) {
			return 0 < ((BigDecimal) _value).signum() ? true : false;
		}
		// Only BigDecimal or Integer values reach this check, so any non-BigDecimal here is an
		// Integer.
		return 0 < (Integer) _value ? true : false;
	}

	private static boolean isEditorValueNegative(Object _value) {
		if (_value instanceof AbaULCObject) {
			return isNegative(((AbaULCObject) _value).getValue());
		}
		return isNegative(_value);
	}

	private static boolean isNegative(Object _value) {
		// Null is not negative, so an empty editor value never asks for a sign change.
		if (null == _value) {
			return false;
		}
		if (_value instanceof BigDecimal) {
			return 0 > ((BigDecimal) _value).signum() ? true : false;
		}
		if (_value instanceof Integer) {
			return 0 > (Integer) _value ? true : false;
		}
		return 0L > (Long) _value ? true : false;
	}

	private static boolean isEditorValueNegativeBigDecimal(Object _value, UIADataType _type) {
		// A wrapped value counts only when the data type is a UIAAbaNumberDataType; an unwrapped
		// value needs no type check.
		if (_value instanceof AbaULCObject) {
			return _type instanceof UIAAbaNumberDataType && isNegativeBigDecimal(((AbaULCObject) _value).getValue());
		}
		return isNegativeBigDecimal(_value);
	}

	private static boolean isNegativeBigDecimal(Object _value) {
		return _value instanceof BigDecimal && 0 > ((BigDecimal) _value).signum();
	}

	private void typeNew(Date _value) {
		DateTextFieldEditorComponent editor = (DateTextFieldEditorComponent) operator().asEditorComponent();
		// The pattern comes from the editor's date data type, so the typed text follows the
		// field's own format.
		SimpleDateFormat format = new SimpleDateFormat(((UIADateDataType) editor.getDataType()).getFormatPattern());
		String text = format.format(_value);
		textEdit().typeNew(text);
	}

	private void typeNew(String _text, String _expected) {
		TextEditImpl impl = (TextEditImpl) textEdit();
		impl.focus();
		// Selecting all first makes the typed text replace the current content instead of being
		// inserted into it.
		impl.selectAll();

		// Null or empty text clears the field, since there is nothing to type.
		if ((null == _text) || "".equals(_text)) {
			impl.operator().clearText();
		} else {
			// _expected is passed along so typeText can compare the editor's resulting text with
			// it.
			AbaEntryOperator.typeText(impl.operator().getJemmyJTextComponentOperator(), _text, _expected);
		}
	}

	@Override
	public boolean invalid() {
		// Invalid when either the entry itself or its text edit reports invalid.
		return super.invalid() || textEdit().invalid();
	}

	@Override
	public IATextEntry quickSearchSelect(final IInteraction _how, final Object... _value) {
		if (!UIScriptReplayingConfig.current().supportQuickSearch()) {
			throw new ScriptReplayException("Your script contains a quick-search statement but quick-search support is disabled by current replay config");
		}

		preOperation();

		AtomicReference<UIAQuickSearch> searchRef = New.atomicReference();
		// The call reports whether a post step is needed and stores the quick search it used in
		// searchRef, which the post step and the final check reuse.
		final boolean post = operator().quickSearchSelect(_how, toInternal(_value), searchRef);
		waitForAsync();

		if (post) {
			operator().quickSearchSelectPost(searchRef.get());
			waitForAsync();
		}

		operator().waitForAndCheckReplaySelectValueResult(searchRef.get(), toDisplay(_value));
		waitForAsync();
		return this;
	}

	private static Object toInternal(Object... _value) {
		return StringUtil.arrayToString(_value, "{!%&\u00e7}");
	}

	private static Object toDisplay(Object... _value) {
		return "'" + StringUtil.arrayToString(_value, ", ") + "'";
	}

	/**
	 * Filled by textEdit(); null until first use.
	 */
	private ITextEdit textEdit;

}
