/*
 * Builds a Swing formatted text field for whole and decimal numbers. Each constructor configures a
 * DecimalFormat from its data type, wraps it in a NumberFormatter, installs a digit-filtering
 * document filter and then calls init. init adds key handling for the sign keys and for arrow keys
 * near grouping separators. It also registers listeners on the data type that rebuild the format
 * and re-render the current value when a format property changes; releaseListeners removes them
 * again. setValue and getFormattedValue turn values into text, showing null or the data type's
 * null value as empty text when configured. getValue parses the text back, wrapping AbaNumber
 * results in AbaULCObject and undoing the decimal-point shift that setValue applied.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.java.ObjectUtil;
import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.shared.serialization.AbaULCObject;
import ch.abacus.ulc.shared.serialization.AbaULCObjectType;

import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.NumberFormatter;

public class NumberTextFieldEditorComponent extends AbstractTextFieldEditorComponent
{
    /**
     * Each listener is created once in init and kept in a field, so releaseListeners can remove
     * the same instance under the same property name.
     */
    private PropertyChangeListener useGroupingPropertyChangeListener;
    private PropertyChangeListener preDecPlacesPropertyChangeListener;
    private PropertyChangeListener postDecPlacesPropertyChangeListener;
    private PropertyChangeListener groupingSepPropertyChangeListener;
    private PropertyChangeListener decimalSepPropertyChangeListener;

    public NumberTextFieldEditorComponent(UIAEntry owner, UIANumberDataType dataType)
    {
        super(owner, dataType);
        // The pattern is applied first and the setters below override it. Minimum and maximum
        // fraction digits are both postDec, so with postDec 2 the value 1.5 shows as 1.50, and
        // HALF_UP turns 2.345 into 2.35.
        DecimalFormat format = new DecimalFormat(dataType.getFormatPattern());
        format.setMaximumFractionDigits(dataType.getPostDec());
        format.setMinimumFractionDigits(dataType.getPostDec());
        format.setRoundingMode(RoundingMode.HALF_UP);
        format.setGroupingUsed(dataType.isGouping());
        format.setGroupingSize(3);
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(dataType.getGroupSep());
        symbols.setDecimalSeparator(dataType.getDecSep());
        format.setDecimalFormatSymbols(symbols);
        format.setParseBigDecimal(true);
        EditorDocumentFilter documentFilter = new NumberDocumentFilter(this);
        NumberFormatter formatter = new NumberFormatter(format);
        setFormatter(formatter);
        getFormatter().setValueClass(BigDecimal.class);
        setDocumentFilter(documentFilter);
        init();
    }

    public NumberTextFieldEditorComponent(UIAEntry owner, UIALongDataType dataType)
    {
        super(owner, dataType);
        // Whole-number variant: no fraction digits are configured, and the integer digits are
        // capped at preDec. DecimalFormat drops high-order digits beyond that cap, so 12345 with
        // preDec 3 formats as 345.
        DecimalFormat format = new DecimalFormat(dataType.getFormatPattern());
        format.setGroupingUsed(dataType.isGouping());
        format.setMaximumIntegerDigits(dataType.getPreDec());
        format.setGroupingSize(3);
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(dataType.getGroupSep());
        // The decimal separator is not taken from the data type; it is only adjusted so that it
        // never equals the grouping separator, which would make parsing ambiguous.
        fixDecimalGroupSeperator(dataType, symbols);
        format.setDecimalFormatSymbols(symbols);
        IntegerDocumentFilter documentFilter = new IntegerDocumentFilter(this);
        NumberFormatter formatter = new NumberFormatter(format);
        // Long as the value class makes stringToValue return Long, which getValue casts for
        // UIAAbaNumberLongDataType.
        formatter.setValueClass(java.lang.Long.class);
        setFormatter(formatter);
        setDocumentFilter(documentFilter);
        init();
    }

    public NumberTextFieldEditorComponent(UIAEntry owner, UIAIntegerDataType dataType)
    {
        super(owner, dataType);
        DecimalFormat format = new DecimalFormat(dataType.getFormatPattern());
        format.setGroupingUsed(dataType.isGouping());
        format.setMaximumIntegerDigits(dataType.getPreDec());
        format.setGroupingSize(3);
        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(dataType.getGroupSep());
        fixDecimalGroupSeperator(dataType, symbols);
        format.setDecimalFormatSymbols(symbols);
        IntegerDocumentFilter documentFilter = new IntegerDocumentFilter(this);
        NumberFormatter formatter = new NumberFormatter(format);
        // Integer as the value class makes stringToValue return Integer, which getValue casts for
        // UIAAbaNumberIntDataType.
        formatter.setValueClass(java.lang.Integer.class);
        setFormatter(formatter);
        setDocumentFilter(documentFilter);
        init();
    }

    /**
     * Makes sure the decimal separator never equals the grouping separator.
     */
    private void fixDecimalGroupSeperator(UIAIntegerDataType dataType, DecimalFormatSymbols symbols)
    {
        if (dataType.getGroupSep() == '.')
        {
            symbols.setDecimalSeparator(',');
        }
        if (symbols.getDecimalSeparator() == symbols.getGroupingSeparator())
        {
            if (symbols.getDecimalSeparator() == ',')
            {
                symbols.setDecimalSeparator('.');
            }
            else
            {
                symbols.setDecimalSeparator(',');
            }
        }
    }

    /**
     * A span covering the whole text is handed to selectAll so that a leading minus stays
     * unselected. Any other range is clamped into 0..length with end >= start. For example,
     * select(-2, 50) on 1'234 becomes 0..5, and setting and then moving the caret leaves the
     * selection ending at the caret.
     */
    public void select(int selectionStart, int selectionEnd)
    {
        if (selectionEnd - selectionStart == getText().length())
        {
            selectAll();
        }
        else
        {
            int docLength = getDocument().getLength();

            if (selectionStart < 0)
            {
                selectionStart = 0;
            }
            if (selectionStart > docLength)
            {
                selectionStart = docLength;
            }
            if (selectionEnd > docLength)
            {
                selectionEnd = docLength;
            }
            if (selectionEnd < selectionStart)
            {
                selectionEnd = selectionStart;
            }

            setCaretPosition(selectionStart);
            moveCaretPosition(selectionEnd);
        }
    }

    /**
     * Selects from after a leading minus to the end, so typing replaces the digits and keeps the
     * sign: -12.50 selects 12.50. On an empty document getText(0, 1) throws, and the swallowed
     * exception leaves the selection starting at 0.
     */
    public void selectAll()
    {
        Document doc = getDocument();
        int caretPos = 0;
        if (doc != null)
        {
            try
            {
                if (doc.getText(0, 1).equals("-"))
                {
                    caretPos = 1;
                }
            }
            catch (BadLocationException e)
            {
            }
            setCaretPosition(caretPos);
            moveCaretPosition(doc.getLength());
        }
    }

    public DecimalFormat getFormat()
    {
        // Relies on the formatter still being the NumberFormatter built by the constructor, with a
        // DecimalFormat inside.
        return (DecimalFormat) ((NumberFormatter) getFormatter()).getFormat();
    }

    public void setMargin(Insets m)
    {
        super.setMargin(m);
    }

    /**
     * In design mode nothing is reset and no listener is registered.
     */
    private void init()
    {
        if (isDesignModeActive())
        {
            return;
        }

        // Starts out with the null rendering, which is empty text or a formatted zero depending on
        // the null handling in setValue, without marking the field dirty.
        setValueWithoutFireDirty(null);

        addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                // Plus is never inserted as text; instead the filter's changeToPositive(true)
                // runs. Its return value shifts the selection by the same offset so that it stays
                // on the same digits after the text moves.
                if (e.getKeyChar() == '+')
                {
                    int selStart = getSelectionStart();
                    int selEnd = getSelectionEnd();
                    int moveCaret = 0;
                    if (getDocumentFilter() instanceof IntegerDocumentFilter)
                    {
                        moveCaret = ((IntegerDocumentFilter) getDocumentFilter()).changeToPositive(true);
                    }
                    if (getDocumentFilter() instanceof NumberDocumentFilter)
                    {
                        moveCaret = ((NumberDocumentFilter) getDocumentFilter()).changeToPositive(true);
                    }
                    selStart += moveCaret;
                    selEnd += moveCaret;
                    select(selStart, selEnd);
                    e.consume();
                }
                else if (e.getKeyChar() == '-')
                {
                    // Minus is always consumed. When the data type forbids negatives nothing else
                    // happens, so no sign can be typed.
                    UIAIntegerDataType dataType = (UIAIntegerDataType) getDataType();
                    if (!dataType.isNonNegativeNumbers())
                    {
                        int selStart = getSelectionStart();
                        int selEnd = getSelectionEnd();

                        // Only when the text is not already negative: if the filter counts as many
                        // integer digits as getPreDec, it calls deminishPreDecPlaces(1) before the
                        // sign change. For example, preDec 5 with 12345 triggers the call.
                        boolean isNegative = getText().length() > 0 && (getText().charAt(0) == '-');
                        if (!isNegative)
                        {
                            if (getDocumentFilter() instanceof NumberDocumentFilter)
                            {
                                NumberDocumentFilter numberDocumentFilter = (NumberDocumentFilter) getDocumentFilter();
                                int actualPreDecPlaces = numberDocumentFilter.getPreDecPlacesInString(getText());
                                if (actualPreDecPlaces == dataType.getPreDec())
                                    numberDocumentFilter.deminishPreDecPlaces(1);
                            }
                            else if (getDocumentFilter() instanceof IntegerDocumentFilter)
                            {
                                IntegerDocumentFilter integerDocumentFilter = (IntegerDocumentFilter) getDocumentFilter();
                                int actualPreDecPlaces = integerDocumentFilter.getPreDecPlacesInString(getText());
                                if (actualPreDecPlaces == dataType.getPreDec())
                                    integerDocumentFilter.deminishPreDecPlaces(1);
                            }
                        }

                        // changeToPositive(false) applies the negative sign, and the returned
                        // offset moves the old selection along with the text.
                        int moveCaret = 0;
                        if (getDocumentFilter() instanceof IntegerDocumentFilter)
                        {
                            moveCaret = ((IntegerDocumentFilter) getDocumentFilter()).changeToPositive(false);
                        }
                        if (getDocumentFilter() instanceof NumberDocumentFilter)
                        {
                            moveCaret = ((NumberDocumentFilter) getDocumentFilter()).changeToPositive(false);
                        }
                        selStart += moveCaret;
                        selEnd += moveCaret;
                        select(selStart, selEnd);
                    }
                    e.consume();
                }
            }

            public void keyPressed(KeyEvent e)
            {
                // Uses the index of the next grouping separator after the caret. For index 0 or 1
                // the dot moves by 1, before the key's normal handling. With no separator (-1) the
                // offset is min(1, 0) = 0, so nothing moves. Any exception skips the adjustment.
                if (e.getKeyCode() == KeyEvent.VK_RIGHT)
                {
                    try
                    {
                        int groupCharPos = getText().substring(getCaret().getDot()).indexOf(
                                ((UIAIntegerDataType) getDataType()).getGroupSep());
                        if (groupCharPos <= 1)
                        {
                            moveCaretPosition(getCaret().getDot() + Math.min(1, groupCharPos + 1));
                        }
                    }
                    catch (Exception ex)
                    {
                    }
                }
                // Distance from the caret back to the last grouping separator. With 1'2 and the
                // caret at 2 the distance is 1, so the dot steps back once before the normal
                // handling. At position 0 with no separator the target is -1, the call throws, and
                // the catch leaves the caret alone.
                if (e.getKeyCode() == KeyEvent.VK_LEFT)
                {
                    try
                    {
                        int groupCharPos = getText().substring(0, getCaret().getDot()).lastIndexOf(
                                ((UIAIntegerDataType) getDataType()).getGroupSep());
                        if ((getCaret().getDot() - groupCharPos) <= 1)
                        {
                            moveCaretPosition(getCaret().getDot() - Math.min(1, getCaret().getDot() - groupCharPos));
                        }
                    }
                    catch (Exception ex)
                    {
                    }
                }
            }
        });
        if (useGroupingPropertyChangeListener == null)
        {
            useGroupingPropertyChangeListener = new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    // The value is read with the old settings before the format changes, then
                    // rendered again. Grouping does not alter the number, so nothing is marked
                    // dirty.
                    Object value = getValue();
                    getFormat().setGroupingUsed((Boolean) evt.getNewValue());
                    setValueWithoutFireDirty(value);
                }
            };
        }
        getDataType().addPropertyChangeListener("Grouping",
                useGroupingPropertyChangeListener);

        if (postDecPlacesPropertyChangeListener == null)
        {
            postDecPlacesPropertyChangeListener = new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    // Reducing fraction digits can round when re-rendering: 1.25 at one digit
                    // becomes 1.3. compareValues catches that, and only then is the field marked
                    // dirty and flushed, between sendValueChangedEvents(false) and (true).
                    Object value = getValue();
                    getFormat().setMaximumFractionDigits((Integer) evt.getNewValue());
                    getFormat().setMinimumFractionDigits((Integer) evt.getNewValue());

                    setValueWithoutFireDirty(value);
                    if (!compareValues(value))
                    {
                        mOwner.sendValueChangedEvents(false);
                        setDirty();
                        mOwner.flushDirtyData();
                        mOwner.sendValueChangedEvents(true);
                    }
                }
            };
        }
        getDataType().addPropertyChangeListener("PostDecPlaces",
                postDecPlacesPropertyChangeListener);

        if (preDecPlacesPropertyChangeListener == null)
        {
            preDecPlacesPropertyChangeListener = new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    Object value = getValue();
                    // The new limit is read from the data type rather than the event. Fewer
                    // integer digits can cut high-order digits, 12345 at 3 becomes 345, which
                    // compareValues then reports as a change.
                    getFormat().setMaximumIntegerDigits(((UIAIntegerDataType) getDataType()).getPreDec());

                    setValueWithoutFireDirty(value);
                    if (!compareValues(value))
                    {
                        mOwner.sendValueChangedEvents(false);
                        setDirty();
                        mOwner.flushDirtyData();
                        mOwner.sendValueChangedEvents(true);
                    }
                }
            };
        }
        getDataType().addPropertyChangeListener("PreDecPlaces",
                preDecPlacesPropertyChangeListener);

        if (groupingSepPropertyChangeListener == null)
        {
            groupingSepPropertyChangeListener = new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    // Order matters: the current text still holds the old separator, so it must be
                    // parsed before the symbols change. Insertion mode is switched on only while
                    // the text is rewritten.
                    Object value = getValue();
                    getDocumentFilter().setInsertionMode(true);
                    DecimalFormatSymbols formatSymbols = getFormat().getDecimalFormatSymbols();
                    formatSymbols.setGroupingSeparator(((UIAIntegerDataType) getDataType()).getGroupSep());
                    // Whole-number types have no configurable decimal separator, so it is adjusted
                    // again to avoid clashing with the new grouping separator.
                    if (!(getDataType() instanceof UIANumberDataType))
                    {
                        fixDecimalGroupSeperator((UIAIntegerDataType) getDataType(), formatSymbols);
                    }
                    getFormat().setDecimalFormatSymbols(formatSymbols);
                    setValueWithoutFireDirty(value);
                    getDocumentFilter().setInsertionMode(false);
                    if (!compareValues(value))
                    {
                        mOwner.sendValueChangedEvents(false);
                        setDirty();
                        mOwner.flushDirtyData();
                        mOwner.sendValueChangedEvents(true);
                    }
                }
            };
        }
        getDataType().addPropertyChangeListener("GroupingSeparator",
                groupingSepPropertyChangeListener);

        if (decimalSepPropertyChangeListener == null)
        {
            decimalSepPropertyChangeListener = new PropertyChangeListener()
            {
                public void propertyChange(PropertyChangeEvent evt)
                {
                    // Same sequence as the grouping separator listener: parse with the old
                    // symbols, swap the decimal separator, re-render with insertion mode on, and
                    // mark dirty only if the parsed value changed.
                    Object value = getValue();
                    getDocumentFilter().setInsertionMode(true);
                    DecimalFormatSymbols formatSymbols = getFormat().getDecimalFormatSymbols();
                    formatSymbols.setDecimalSeparator(((UIANumberDataType) getDataType()).getDecSep());
                    getFormat().setDecimalFormatSymbols(formatSymbols);
                    setValueWithoutFireDirty(value);
                    getDocumentFilter().setInsertionMode(false);
                    if (!compareValues(value))
                    {
                        mOwner.sendValueChangedEvents(false);
                        setDirty();
                        mOwner.flushDirtyData();
                        mOwner.sendValueChangedEvents(true);
                    }
                }
            };
        }
        getDataType().addPropertyChangeListener("DecimalSeparator",
                decimalSepPropertyChangeListener);
    }

    /**
     * True when the current value equals the earlier one via ObjectUtil.equals. Two AbaNumber
     * objects holding BigDecimal are compared with compareTo, so 1.50 and 1.5 count as equal
     * despite different scales. Every other mismatch is false.
     */
    private boolean compareValues(Object value)
    {
        Object newValue = getValue();
        if (ObjectUtil.equals(value, newValue))
            return true;
        if (value instanceof AbaULCObject && newValue instanceof AbaULCObject)
        {
            if (((AbaULCObject) value).getType() == AbaULCObjectType.ObjectType_AbaNumber
                    && ((AbaULCObject) newValue).getType() == AbaULCObjectType.ObjectType_AbaNumber)
            {
                if (((AbaULCObject) value).getValue() instanceof BigDecimal
                        && ((AbaULCObject) newValue).getValue() instanceof BigDecimal)
                {
                    BigDecimal value1 = (BigDecimal) ((AbaULCObject) value).getValue();
                    BigDecimal value2 = (BigDecimal) ((AbaULCObject) newValue).getValue();
                    return value1.compareTo(value2) == 0;
                }
            }
        }
        return false;
    }

    /**
     * Removes each listener under the same property name it was registered with in init.
     */
    public void releaseListeners()
    {
        super.releaseListeners();
        getDataType().removePropertyChangeListener("Grouping",
                useGroupingPropertyChangeListener);
        getDataType().removePropertyChangeListener("PostDecPlaces",
                postDecPlacesPropertyChangeListener);
        getDataType().removePropertyChangeListener("PreDecPlaces",
                preDecPlacesPropertyChangeListener);
        getDataType().removePropertyChangeListener("GroupingSeparator",
                groupingSepPropertyChangeListener);
        getDataType().removePropertyChangeListener("DecimalSeparator",
                decimalSepPropertyChangeListener);
    }

    /**
     * Returns display text without touching the field. Null becomes empty text or formatted zero
     * (0.00 for postDec 2), and a formatting failure there yields empty text. Unlike setValue, no
     * decimal-point shift is applied here.
     */
    public String getFormattedValue(Object value)
    {
        String strValue = "";

        if (value == null)
        {
            try
            {
                if (getIntegerDataType().getShowNullValueAsEmptyString())
                    return "";
                return getFormatter().valueToString(0);
            }
            catch (Exception e)
            {
                return "";
            }
        }
        if (value instanceof AbaULCObject)
        {
            value = ((AbaULCObject) value).getValue();
        }

        // Strings are returned unformatted; if formatting another value fails, the text stays
        // empty.
        if (value instanceof String)
        {
            strValue = (String) value;
        }
        else
        {
            try
            {
                strValue = getFormatter().valueToString(value);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        try
        {
            String nullStrValue = "";
            // A value whose text equals the formatted null value is shown empty when so
            // configured. For example, with null value 0 and postDec 2, the text 0.00 becomes
            // empty.
            if (getIntegerDataType().getNullValue() != null)
            {
                nullStrValue = getFormatter().valueToString(getIntegerDataType().getNullValue());
            }
            if (getIntegerDataType().getShowNullValueAsEmptyString() && nullStrValue.equals(strValue))
            {
                return "";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
        return strValue;
    }

    public void setValue(Object value)
    {
        String strValue = "";

        // The editable flag is switched on for the duration and restored both on the early null
        // return and at the end; exceptions inside are caught, so both paths are reached.
        boolean editable = isEditable();
        if (!editable)
        {
            setEditable(true);
        }

        if (value == null)
        {
            try
            {
                if (getIntegerDataType().getShowNullValueAsEmptyString())
                    setToNullValue();
                else
                    setText(getFormatter().valueToString(0));
            }
            catch (Exception e)
            {
                setText("");
            }
            if (!editable)
            {
                setEditable(false);
            }
            return;
        }
        if (value instanceof AbaULCObject)
        {
            value = ((AbaULCObject) value).getValue();
        }

        if (getDataType() instanceof UIAAbaNumberDataType && value instanceof BigDecimal)
        {
            // A BigDecimal for an AbaNumber type is shown with its point moved left: shift 2 shows
            // 12345 as 123.45. getValue moves it right again, so the two shifts must stay
            // symmetric.
            int shiftDecPlaces = ((UIAAbaNumberDataType) getDataType()).getShiftDecPlaces();
            value = ((BigDecimal) value).movePointLeft(shiftDecPlaces);
        }

        if (value instanceof String)
        {
            strValue = (String) value;
        }
        else
        {
            try
            {
                strValue = getFormatter().valueToString(value);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        try
        {
            String nullStrValue = "";
            if (getIntegerDataType().getNullValue() != null)
            {
                nullStrValue = getFormatter().valueToString(getIntegerDataType().getNullValue());
            }
            // Text matching the formatted null value goes through setToNullValue instead of
            // setText, so it ends up empty.
            if (getIntegerDataType().getShowNullValueAsEmptyString() && nullStrValue.equals(strValue))
            {
                setToNullValue();
            }
            else
                setText(strValue);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (!editable)
        {
            setEditable(false);
        }
    }

    private void setToNullValue()
    {
        // The filter is detached so that the empty text is written without passing through it, and
        // the same filter instance is then reinstalled.
        EditorDocumentFilter filter = getDocumentFilter();
        removeDocumentFilter();
        setText("");
        setDocumentFilter(filter);
    }

    public Object getValue()
    {
        try
        {
            // Empty text and unparsable text both yield null rather than an error.
            if (getText().length() <= 0)
                return null;
            Object value = getFormatter().stringToValue(getText());
            if (value == null)
                return null;
            // Checked first because it needs a BigDecimal: 123.45 with shift 2 comes back as an
            // AbaNumber holding 12345.
            if (getDataType() instanceof UIAAbaNumberDataType && value instanceof BigDecimal)
            {
                int shiftDecPlaces = ((UIAAbaNumberDataType) getDataType()).getShiftDecPlaces();
                BigDecimal restored = ((BigDecimal) value).movePointRight(shiftDecPlaces);
                return new AbaULCObject(AbaULCObjectType.ObjectType_AbaNumber, restored);
            }
            // The Integer and Long casts below depend on the value classes set by the whole-number
            // constructors.
            if (getDataType() instanceof UIAAbaNumberIntDataType)
            {
                return new AbaULCObject(AbaULCObjectType.ObjectType_AbaNumber, new BigDecimal(((Integer) value)
                        .intValue()));
            }
            if (getDataType() instanceof UIAAbaNumberLongDataType)
            {
                return new AbaULCObject(AbaULCObjectType.ObjectType_AbaNumber, new BigDecimal(((Long) value)
                        .longValue()));
            }
            return value;
        }
        catch (ParseException ex)
        {
            return null;
        }
    }

    protected void focusLostAction()
    {
        // The permanent value-changed notification goes out before checkPattern runs.
        mOwner.sendPermanantValueChanged();
        checkPattern();
    }

    public String getStringValue()
    {
        // Returns the raw text, including grouping separators and sign, not a parsed value.
        return getText();
    }

    private UIAIntegerDataType getIntegerDataType()
    {
        // The null-value settings and the alignment are read through this cast.
        return (UIAIntegerDataType) getDataType();
    }

    /**
     * The alignment comes from the data type, not from a property stored on the component.
     */
    public int getHorizontalAlignment()
    {
        return getIntegerDataType().getHorizontalAlignment();
    }

}
