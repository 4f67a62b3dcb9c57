/*
 * Holds the display format of one cell type: the data type, the text size (rows and length, with
 * optional vertical growth) and, for numbers, the digits before and after the decimal point plus a
 * DecimalFormat. Only the constructor that takes separators configures that DecimalFormat, and
 * only for BCD; the other constructors keep a default formatter or take a ready-made one. equals
 * and hashCode cover every field except the DecimalFormat, so schemas that differ only in
 * separators compare equal.
 */
package ch.abacus.ulc.shared.stg;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class STGFieldSchema implements Serializable {

    public enum Type {
        BCD, ASCII, TEXT, BOOLEAN,DATE
    }

    private Type type = Type.BCD;
    private int numRows = 1;
    private int length;
    private int placesPreDec;
    private int placesPostDec;
    private DecimalFormat decimalFormat = new DecimalFormat();
    /**
     * Used only by the text constructors; the numeric constructor leaves it false.
     */
    private boolean growVertically = false;
    private String numberFormatPattern = "";

    public STGFieldSchema(Type type, int length) {
        this.type = type;
        this.length = length;
    }

    public STGFieldSchema(Type type, int numRows, int length, boolean growVertically) {
        this.type = type;
        this.numRows = numRows;
        this.length = length;
        this.growVertically = growVertically;
    }

    public STGFieldSchema(Type type, int placesPreDec, int placesPostDec, String numberFormatPattern, char groupingSeparator,
                          char decimalSeparator) {
        this.type = type;
        this.placesPreDec = placesPreDec;
        this.placesPostDec = placesPostDec;
        this.numberFormatPattern = numberFormatPattern;
        // Types other than BCD keep the default DecimalFormat from the field initialiser.
        if (this.type.equals(Type.BCD)) {
            decimalFormat = new DecimalFormat(numberFormatPattern);
            // Minimum and maximum fraction digits are both fixed to placesPostDec, so with 2
            // places 5 prints as 5.00 and 1.234 is cut to two decimals.
            decimalFormat.setMaximumFractionDigits(this.placesPostDec);
            decimalFormat.setMinimumFractionDigits(this.placesPostDec);
            // Grouping in threes is on only when there are decimal places; with 0 places, 12345
            // prints without any grouping separator.
            if (this.placesPostDec > 0) {
                decimalFormat.setGroupingSize(3);
                decimalFormat.setGroupingUsed(true);
            } else {
                decimalFormat.setGroupingUsed(false);
            }
            // getDecimalFormatSymbols returns a copy, so the changed symbols only take effect once
            // they are set back.
            DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
            symbols.setGroupingSeparator(groupingSeparator);
            symbols.setDecimalSeparator(decimalSeparator);
            decimalFormat.setDecimalFormatSymbols(symbols);
        }
    }

    public STGFieldSchema(Type type, int numRows, int length, int placesPreDec, int placesPostDec, DecimalFormat decimalFormat,
                          boolean growVertically, String numberFormatPattern) {
        this.type = type;
        this.numRows = numRows;
        this.length = length;
        this.placesPreDec = placesPreDec;
        this.placesPostDec = placesPostDec;
        this.decimalFormat = decimalFormat;
        this.growVertically = growVertically;
        this.numberFormatPattern = numberFormatPattern;
    }

    public Type getType() {
        return type;
    }

    public int getNumRows() {
        return numRows;
    }

    public boolean isGrowVertically() {
        return growVertically;
    }

    public int getLength() {
        return length;
    }

    public int getPlacesPreDec() {
        return placesPreDec;
    }

    public int getPlacesPostDec() {
        return placesPostDec;
    }

    /**
     * Keeps the formatter's fraction digits in step with the field; the grouping chosen in the
     * constructor is left unchanged.
     */
    public void setPlacesPostDec(int decimals) {
        decimalFormat.setMaximumFractionDigits(decimals);
        decimalFormat.setMinimumFractionDigits(decimals);
        placesPostDec = decimals;
    }

    public DecimalFormat getDecimalFormat() {
        return decimalFormat;
    }

    public String getNumberFormatPattern() {
        return numberFormatPattern;
    }

    @Override
    public int hashCode() {
        return type.ordinal() + 17 * numRows + 19 * length + 21 * placesPreDec + 23 * placesPostDec
                + (growVertically ? 43 : 49) + 55 * numberFormatPattern.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof STGFieldSchema) {
            STGFieldSchema other = (STGFieldSchema) obj;
            return type == other.type && numRows == other.numRows && length == other.length && placesPreDec == other.placesPreDec
                    && placesPostDec == other.placesPostDec && growVertically == other.growVertically
                    && numberFormatPattern.equals(other.numberFormatPattern);
        } else {
            // For any other type this is Object identity, which cannot hold here, so the result is
            // false.
            return super.equals(obj);
        }
    }
}
