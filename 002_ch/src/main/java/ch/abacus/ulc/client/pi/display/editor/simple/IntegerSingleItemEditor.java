/*
 * Edits an integer property in a text field, either plain or formatted by a DecimalFormat pattern,
 * and keeps the value inside an inclusive range given at construction. A key listener installed by
 * commonInit lets through only digits and a single leading minus. spinUp and spinDown step the
 * text by the spin amount and clamp it to the range. recordEdit passes an edit on to the base
 * class only when the text parses to a value inside the range. The text field itself holds the
 * value, and getValue and getCellEditorValue return its text as a String, not a number.
 */
package ch.abacus.ulc.client.pi.display.editor.simple;

import ch.abacus.ulc.client.pi.display.editor.PiJFormattedTextField;
import ch.abacus.ulc.client.pi.display.editor.PiJIntegerTextField;
import ch.abacus.ulc.client.pi.display.editor.PropertyInspectorCellEditor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class IntegerSingleItemEditor extends BaseSingleItemEditor {

    /**
     * Set right after the super constructor returns, so it refers to the component each
     * constructor passed to super(...).
     */
    private JIntegerTextField editor = (JIntegerTextField) getComponentEditor();

    /**
     * Inclusive bounds used by spinUp, spinDown and recordEdit; the lower bound also decides
     * whether a leading minus may be typed. The default constructor sets them to the full int
     * range.
     */
    private int iMinValue;
    private int iMaxValue;
    /**
     * Amount added or subtracted per spin step; the default constructor sets it to 1.
     */
    private int iSpinValue;

    public int getMinValue() {
        return iMinValue;
    }

    public int getMaxValue() {
        return iMaxValue;
    }

    public int getSpinValue() {
        return iSpinValue;
    }

    /**
     * Every constructor calls this once, as its last step; another call would register a second,
     * duplicate listener.
     */
    public void commonInit() {
        editor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                char keyChar = e.getKeyChar();

                // Control characters such as backspace and delete pass through untouched, so
                // editing keys keep working.
                if (Character.isISOControl(keyChar)) {
                    return;
                }

                // A minus typed at position 0 is refused outright when the range has no negative
                // values, for example when iMinValue is 0.
                boolean bNegative = ((keyChar == '-') && (editor.getSelectionStart() == 0));

                if ((bNegative) && (getMinValue() >= 0)) {
                    e.consume();
                    return;
                }

                // get input text.
                String sTextSoFar = editor.getText();
                int iCurrentPos = editor.getCaretPosition();

                // Now, replace current selection if we have selected something
                int iSelectionBeg = editor.getSelectionStart();
                int iSelectionEnd = editor.getSelectionEnd();
                String sTemp = "";
                // Builds the text as it will look once the typed character replaces the selection.
                // For example, text "1234" with "23" selected leaves "14" with the caret at 1, and
                // typing '9' gives "194".
                if (iSelectionBeg != -1) {
                    // remove selection and put caret at selection.
                    sTemp = sTextSoFar.substring(0, iSelectionBeg);
                    if (iSelectionEnd < sTextSoFar.length()) {
                        sTemp = sTemp + sTextSoFar.substring(iSelectionEnd);
                    }
                    sTextSoFar = sTemp;
                    iCurrentPos = iSelectionBeg;
                }

                // Insert typed char
                String sNewText = "";
                if (iCurrentPos != -1) {
                    sNewText = sTextSoFar.substring(0, iCurrentPos);
                }
                sNewText += keyChar + sTextSoFar.substring(iCurrentPos);

                // Only one minus is allowed, and only at the start. The check runs on the text with
                // the selection already removed, so typing over a selected minus is accepted.
                if ((keyChar == '-') && ((sTextSoFar.indexOf('-') != -1) || (iCurrentPos != 0))) {
                    e.consume();// ignore.
                    return;
                }

                // Only a minus or a digit lets the key through; any other printable character,
                // such as a letter, comma or period, is consumed below and never reaches the
                // field.
                boolean bDigit = false;
                if ((keyChar == '-') || ((keyChar >= '0') && (keyChar <= '9'))) {
                    String value = sNewText;

                    if (value.trim().length() == 0) {
                        value = "0";
                    }

                    bDigit = true;
                }

                if (!bDigit) {
                    e.consume();
                }
            }
        });
    }

    /**
     * Builds a plain integer field with the given inclusive range. The Integer range and spin
     * arguments are unboxed into int fields, so a null among them throws NullPointerException.
     */
    public IntegerSingleItemEditor(Integer iMinValue, Integer iMaxValue, Boolean bNeedsSpin, Integer iSpinValue) {
        super(new PiJIntegerTextField());
        editor.setHorizontalAlignment(JTextField.RIGHT);
        setHasUpDown(bNeedsSpin);
        this.iMinValue = iMinValue;
        this.iMaxValue = iMaxValue;
        this.iSpinValue = iSpinValue;

        commonInit();
    }

    /**
     * Same as the plain constructor but with a formatted field built from a DecimalFormat pattern;
     * an invalid pattern makes the DecimalFormat constructor throw IllegalArgumentException.
     */
    public IntegerSingleItemEditor(Integer iMinValue, Integer iMaxValue, Boolean bNeedsSpin, Integer iSpinValue,
            String format) {
        super(new PiJFormattedTextField(new DecimalFormat(format)));
        editor.setHorizontalAlignment(JTextField.RIGHT);
        setHasUpDown(bNeedsSpin);
        this.iMinValue = iMinValue;
        this.iMaxValue = iMaxValue;
        this.iSpinValue = iSpinValue;

        commonInit();
    }

    /**
     * Create an integer editor with an unbounded range
     *
     */
    public IntegerSingleItemEditor() {
        super(new PiJIntegerTextField());
        // Leaves the alignment and the up/down flag as the base class sets them, unlike the other
        // two constructors.
        iMinValue = Integer.MIN_VALUE;
        iMaxValue = Integer.MAX_VALUE;
        iSpinValue = 1;

        commonInit();
    }

    public JIntegerTextField getEditor() {
        return editor;
    }

    /**
     * Null is shown as an empty field; any other object is shown by its toString().
     */
    public void setValue(Object value) {
        editor.setText((value == null) ? "" : value.toString());
    }

    /**
     * Returns the raw text, which may be empty or not yet a valid number.
     */
    public Object getValue() {
        return editor.getText();
    }

    @Override
    protected void initialize(JComponent editor) {
        super.initialize(editor);
    }

    @Override
    public Object getCellEditorValue() {
        JIntegerTextField editor = (JIntegerTextField) getComponentEditor();
        return editor.getText();
    }

    @Override
    protected void spinUp() {
        // Steps the value up by iSpinValue and caps it at iMaxValue. For example, text "9" with
        // spin 5 and max 10 gives 14, which is shown as "10".
        super.spinUp();
        String value = getValue().toString();
        if (value.trim().length() == 0) {
            // An empty field starts from the value held by delegate rather than from 0.
            value = delegate.getValue().toString();
        }
        // Non-numeric text counts as 0 here.
        int iValue;
        try {
            iValue = Integer.parseInt(value);
        }
        catch (NumberFormatException e1) {
            iValue = 0;
        }
        iValue += iSpinValue;

        if (iValue > iMaxValue) {
            iValue = iMaxValue;
        }

        value = Integer.toString(iValue);
        // Writes the stepped text, marks the table's current editor modified and then calls
        // updateServer, in that order; spinDown does the same.
        setValue(value);
        ((PropertyInspectorCellEditor) table.getCellEditor()).getCurrentEditor().modify();
        updateServer();
    }

    @Override
    protected void spinDown() {
        // Mirrors spinUp, subtracting iSpinValue and flooring at iMinValue, but here an empty
        // field counts as 0. For example, empty text with spin 1 and min 0 gives -1, which is
        // shown as "0".
        super.spinDown();
        String value = getValue().toString();
        if (value.trim().length() == 0) {
            value = "0";
        }
        int iValue;
        try {
            iValue = Integer.parseInt(value);
        }
        catch (NumberFormatException e1) {
            iValue = 0;
        }
        iValue -= iSpinValue;

        if (iValue < iMinValue) {
            iValue = iMinValue;
        }

        value = Integer.toString(iValue);
        setValue(value);
        ((PropertyInspectorCellEditor) table.getCellEditor()).getCurrentEditor().modify();
        updateServer();
    }

    /**
     * Records the edit only when the text lies inside the range. Text that does not parse,
     * including an empty field, counts as 0, so with iMinValue 1 such an edit is dropped without
     * notice.
     */
    @Override
    public void recordEdit() {
        Object obj = getCellEditorValue();
        Integer intTest;
        try {
            intTest = Integer.valueOf(obj.toString());
        }
        catch (NumberFormatException e1) {
            intTest = 0;
        }

        if (intTest < iMinValue || intTest > iMaxValue) {
            return;
        }

        super.recordEdit();
    }

}
