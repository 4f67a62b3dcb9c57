/*
 * Replays scripted actions on a text entry field. Each public action except invalid first runs
 * preOperation, which waits for async work and moves focus into the editor if needed, then
 * delegates to a text-edit helper fetched once from the editor. typeNew chooses how to type by
 * value type. BigDecimal and Integer values are reformatted without grouping and sign-adjusted
 * against the editor's current content. Dates are formatted with the editor's date pattern, and
 * anything else is passed through. quickSearchSelect runs select, an optional post step and a
 * result check, waiting for async work after each.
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

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCComponentOperator;
import com.ulcjava.testframework.operator.ULCTextAreaOperator;
import com.ulcjava.testframework.operator.ULCTextFieldOperator;

import java.awt.Component;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nullable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.NumberFormatter;

import org.netbeans.jemmy.operators.JTextAreaOperator;
import org.netbeans.jemmy.operators.JTextFieldOperator;

final class AbaTextEntryImpl extends AbaEntryImpl implements IATextEntry
{
    /**
     * Cached on the first textEdit() call and reused afterwards.
     */
    private ITextEdit textEdit;

    public AbaTextEntryImpl(AbaEntryOperator _operator)
    {
        super(_operator);
    }

    private ITextEdit textEdit()
    {
        if (null == textEdit)
            textEdit = editor().as(ITextEdit.class);
        return textEdit;
    }

    @Override
    protected ULCComponentOperator makeOperatorFor(Component _textComponent)
    {
        if (_textComponent instanceof JTextField)
            return new ULCTextFieldOperator(new JTextFieldOperator((JTextField) _textComponent));
        if (_textComponent instanceof JTextArea)
        {
            return new ULCTextAreaOperator(new JTextAreaOperator((JTextArea) _textComponent));
        }
        // Only JTextField and JTextArea editors are supported.
        throw new IllegalArgumentException();
    }

    @Override
    protected boolean considerFocusedIfFocusIs(Component _focusedComp, Component _ownComp)
    {
        return _focusedComp == _ownComp || _focusedComp == operator().getIUAEditorComponent();
    }

    @Override
    public IATextEntry focus(IInteraction _how)
    {
        preOperation();
        textEdit().focus(_how);
        return this;
    }

    @Override
    public IATextEntry type(IInteraction _key)
    {
        preOperation();
        textEdit().type(_key);
        return this;
    }

    @Override
    public IATextEntry browsePrior()
    {
        preOperation();
        super.browsePrior();
        return this;
    }

    @Override
    public IATextEntry browseNext()
    {
        preOperation();
        super.browseNext();
        return this;
    }

    @Override
    public IATextEntry findNearest()
    {
        preOperation();
        super.findNearest();
        return this;
    }

    @Override
    public String getText()
    {
        preOperation();
        return textEdit().getText();
    }

    private void preOperation()
    {
        // Async work is awaited before the focus check so the focus step acts on the current
        // state.
        waitForAsync();
        focusEntryIfNecessary();
    }

    private void focusEntryIfNecessary()
    {
        final ULCComponentOperator editorOp = makeOperatorFor((Component) operator().getIUAEditorComponent());
        // The focus transfer runs inside a TestCommand. A second wait follows only when focus
        // actually moved.
        boolean focusTransferred = TestContext.getInstance().runBooleanCommand(new TestCommand()
        {
            @Override
            protected void proceed() throws Throwable
            {
                boolean ret = new AbaMouseFocusDriver().giveFocusWithoutWait(editorOp.getJemmyJComponentOperator());
                setResult(ret);
            }
        });
        if (focusTransferred)
            waitForAsync();
    }

    @Override
    public IATextEntry typeNew(Object _text)
    {
        preOperation();
        if (_text instanceof BigDecimal || _text instanceof Integer)
            reformatAndTypeNew(_text);
        else
            if (_text instanceof Date)
                typeNew((Date) _text);
            else
                textEdit().typeNew(_text);
        if (UIScriptReplayingConfig.current().supportQuickSearch())
        {
            // Only after the typed text has been replayed is the quick search updated, with
            // String.valueOf of the original value.
            waitForAsync(); // ensure replay of the typed text is finished.
            operator().quickSearchUpdate(String.valueOf(_text));
        }
        return this;
    }

    /**
     * text is the value formatted by the editor's formatter and is used as the expected result.
     * replay is the same value formatted without grouping separators and is what gets typed. Any
     * exception is rethrown unchecked.
     */
    private void reformatAndTypeNew(Object _value)
    {
        IUIATextFieldEditorComponent editor = (IUIATextFieldEditorComponent) operator().getIUAEditorComponent();
        try
        {
            // The sign of the value currently in the editor influences what has to be typed,
            // so the replay value is adapted accordingly.
            String text = editor.getFormatter().valueToString(_value);
            DefaultFormatter formatter = editor.getFormatter();
            if (formatter instanceof NumberFormatter && ((NumberFormatter) formatter).getFormat() instanceof DecimalFormat)
            {
                // type the value without grouping separators
                NumberFormatter newFormatter = (NumberFormatter) formatter.clone();
                DecimalFormat newFormat = (DecimalFormat) newFormatter.getFormat().clone();
                newFormat.setGroupingUsed(false);
                newFormatter.setFormat(newFormat);
                String replay = newFormatter.valueToString(_value);
                Object currValue = editor.getValue();
                // For a positive value over a negative current value or string, a leading "+" is
                // typed in front of the digits.
                if (isPositive(_value))
                {
                    if (isEditorValueNegative(currValue) || isEditorStringNegative(editor.getStringValue()))
                    {
                        replay = "+" + replay;
                    }
                }
                else
                {
                    if (isNegative(_value))
                    {
                        // For a negative value over a zero, null or positive current value, the
                        // minus is moved after the digits only when the data type shows null as an
                        // empty string. For example, "-12" becomes "12-"; otherwise "-12" is typed
                        // as is.
                        if (isEditorValueZeroOrGreater(currValue) && !isEditorStringNegative(editor.getStringValue()))
                        {
                            // with showNullValueAsEmptyString the minus sign is typed after the digits
                            if (isShowNullValueAsEmptyString(editor.getDataType()))
                            {
                                replay = replay.substring(1) + "-";
                            }
                        }
                        else
                        {
                            // When the editor is already negative, the leading minus is dropped
                            // and only the digits are typed. This relies on the unsigned format
                            // putting a single sign character first.
                            replay = replay.substring(1);
                        }
                    }
                    else
                    {
                        // For zero over a negative BigDecimal, only the expected text changes. For
                        // example, "0" is expected as "-0" while "0" is typed.
                        if (isEditorValueNegativeBigDecimal(currValue, editor.getDataType()))
                        {
                            text = "-" + text;
                        }
                    }
                }
                typeNew(replay, text);
            }
            else
            {
                // Formatters other than a NumberFormatter with a DecimalFormat type the formatted
                // text unchanged.
                textEdit().typeNew(text);
            }
        }
        catch (Exception e)
        {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    private static boolean isShowNullValueAsEmptyString(UIADataType _type)
    {
        // True only for a UIANumberDataType with showNullValueAsEmptyString set.
        return _type instanceof UIANumberDataType && ((UIANumberDataType) _type).getShowNullValueAsEmptyString();
    }

    private static boolean isEditorStringNegative(@Nullable String _value)
    {
        return null == _value ? false : _value.startsWith("-");
    }

    private static boolean isEditorValueZeroOrGreater(final Object _value)
    {
        if (_value instanceof AbaULCObject)
            return isZeroOrGreater(((AbaULCObject) _value).getValue());
        return isZeroOrGreater(_value);
    }

    private static boolean isZeroOrGreater(final Object _value)
    {
        // Null counts as zero or greater. Types other than BigDecimal and Integer are cast to
        // Long.
        if (null == _value)
            return true;
        if (_value instanceof BigDecimal)
            return ((BigDecimal) _value).signum() > -1;
        if (_value instanceof Integer)
            return ((Integer) _value).intValue() >= 0;
        return (Long) _value >= 0;
    }

    private static boolean isPositive(final Object _value)
    {
        if (_value instanceof BigDecimal)
            return ((BigDecimal) _value).signum() > 0;
        // Only BigDecimal and Integer are handled, matching what typeNew routes here.
        return ((Integer) _value).intValue() > 0;
    }

    private static boolean isEditorValueNegative(final Object _value)
    {
        if (_value instanceof AbaULCObject)
            return isNegative(((AbaULCObject) _value).getValue());
        return isNegative(_value);
    }

    private static boolean isNegative(final Object _value)
    {
        // Null counts as not negative, so an empty editor never triggers the "already negative"
        // branches.
        if (null == _value)
            return false;
        if (_value instanceof BigDecimal)
            return ((BigDecimal) _value).signum() < 0;
        if (_value instanceof Integer)
            return ((Integer) _value).intValue() < 0;
        return (Long) _value < 0;
    }

    private static boolean isEditorValueNegativeBigDecimal(final Object _value, final UIADataType _type)
    {
        // A wrapped value counts only when the data type is a UIAAbaNumberDataType.
        if (_value instanceof AbaULCObject)
            return _type instanceof UIAAbaNumberDataType && isNegativeBigDecimal(((AbaULCObject) _value).getValue());
        return isNegativeBigDecimal(_value);
    }

    private static boolean isNegativeBigDecimal(final Object _value)
    {
        return _value instanceof BigDecimal && ((BigDecimal) _value).signum() < 0;
    }

    private void typeNew(Date _value)
    {
        DateTextFieldEditorComponent editor = (DateTextFieldEditorComponent) operator().getIUAEditorComponent();
        // The pattern comes from the editor's UIADateDataType, so the typed text matches the
        // editor's own date layout.
        SimpleDateFormat format = new SimpleDateFormat(((UIADateDataType) editor.getDataType()).getFormatPattern());
        String text = format.format(_value);
        textEdit().typeNew(text);
    }

    private void typeNew(String _text, String _expected)
    {
        // Focuses and selects all first so the new text replaces the old. A null or empty text
        // clears the field instead of typing. The expected text is passed along with the typed
        // text.
        TextEditImpl impl = (TextEditImpl) textEdit();
        impl.focus();
        impl.selectAll();
        if (null == _text || "".equals(_text))
            impl.operator().clearText();
        else
            AbaEntryOperator.typeText(impl.operator().getJemmyJTextComponentOperator(), _text, _expected);
    }

    @Override
    public boolean invalid()
    {
        // An entry counts as invalid when either the entry itself or its text edit reports it.
        return super.invalid() || textEdit().invalid();
    }

    @Override
    public IATextEntry quickSearchSelect(IInteraction _how, Object... _value)
    {
        // Fails at once when the replay config disables quick search.
        if (!UIScriptReplayingConfig.current().supportQuickSearch())
            throw new ScriptReplayException(
                    "Your script contains a quick-search statement but quick-search support is disabled by current replay config");
        preOperation();
        AtomicReference<UIAQuickSearch> searchRef = New.atomicReference();
        // Values are joined into one string with a fixed separator for the internal call.
        // searchRef receives the search object used by the post step and the final check.
        final boolean post = operator().quickSearchSelect(_how, toInternal(_value), searchRef);
        waitForAsync();
        if (post)
        {
            operator().quickSearchSelectPost(searchRef.get());
            waitForAsync();
        }
        // The result check is given the values quoted and comma-joined for display.
        operator().waitForAndCheckReplaySelectValueResult(searchRef.get(), toDisplay(_value));
        waitForAsync();
        return this;
    }

    private static Object toInternal(Object... _value)
    {
        return StringUtil.arrayToString(_value, "{!%&\u00e7}");
    }

    private static Object toDisplay(Object... _value)
    {
        return "'" + StringUtil.arrayToString(_value, ", ") + "'";
    }
}
