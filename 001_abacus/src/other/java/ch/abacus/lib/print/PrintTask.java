/*
 * Bundles one PDF decoder with the settings for printing it: printer, copy count, page range,
 * odd/even mode, reverse order and destination. The decoder is fixed at construction, and every
 * other setting is a mutable field set through its setter. Equality and hashing look only at the
 * copy count and the printer.
 */
package ch.abacus.lib.print;

import ch.abacus.java.HashCode;

import org.jpedal.PdfDecoderInt;

public class PrintTask {

    private PdfDecoderInt decoder;
    private int copies;
    private boolean reverse;
    /**
     * Only this field has an explicit default; copies start at 0, reverse at false, and printer,
     * range and destination at null until set.
     */
    private OddEvenMode oddEvenMode = OddEvenMode.Both;
    private Printer printer;
    private PageRange range;
    private String destination;

    public PrintTask(PdfDecoderInt decoder) {
        this.decoder = decoder;
    }

    public boolean isReverse() {
        return this.reverse;
    }

    public OddEvenMode getOddEvenMode() {
        return this.oddEvenMode;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setOddEvenMode(OddEvenMode oddEvenMode) {

        this.oddEvenMode = oddEvenMode;
    }

    public PdfDecoderInt getDecoder() {
        return this.decoder;
    }

    public int getCopies() {

        return this.copies;
    }

    public void setCopies(int copies) {

        this.copies = copies;
    }

    public Printer getPrinter() {

        return this.printer;
    }

    public void setPrinter(Printer printer) {

        this.printer = printer;
    }

    public PageRange getRange() {

        return this.range;
    }

    public void setRange(PageRange range) {

        this.range = range;
    }

    @Override
    public boolean equals(Object o) {

        if (o instanceof PrintTask) {
            PrintTask p = (PrintTask) o;
            // Decoder, range, mode, reverse and destination are ignored, so tasks differing only
            // there compare equal; this task's printer must be set, as it is dereferenced.
            return this.copies == p.copies && this.printer.equals(p.printer);
        }
        return false;
    }

    @Override
    public int hashCode() {

        // The hash includes the copies and printer, so changing either of them while the
        // task is a key in a hash-based collection leaves it in the wrong bucket.
        int rc = HashCode.hash(31, this.copies);
        return HashCode.hash(rc, this.printer);
    }

    public String getDestination() {

        return this.destination;
    }

    public void setDestination(String destination) {

        this.destination = destination;
    }

    @Override
    public String toString() {

        // Printer and range must be set before this is called, since both are dereferenced; a null
        // destination is simply appended as "null".
        return this.printer.toString() + ": " + this.copies + " copies, range: " + this.range.toString()
                + ", OddEven: "
                + this.oddEvenMode.toString() + ", Reverse: " + this.reverse + ", Destination: "
                + this.destination;
    }
}
