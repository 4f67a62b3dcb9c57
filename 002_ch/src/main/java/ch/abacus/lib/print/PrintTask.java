/*
 * Describes one printing assignment: a PDF decoder fixed at construction, plus printer, number of
 * copies, page range, odd/even mode, reverse order and destination. The odd/even mode starts as
 * Both. equals and hashCode look only at copies and printer, so tasks that differ only in range,
 * decoder or destination count as equal, for example in hash sets.
 */
package ch.abacus.lib.print;

import ch.abacus.java.HashCode;

import org.jpedal.PdfDecoderInt;

public class PrintTask {
	private OddEvenMode oddEvenMode;
	private int copies;
	private Printer printer;
	private PdfDecoderInt decoder;
	private PageRange range;
	private String destination;
	private boolean reverse;


	public PrintTask(final PdfDecoderInt decoder) {
		this.oddEvenMode = OddEvenMode.Both;
		this.decoder = decoder;
	}

	public boolean isReverse() {
		return this.reverse;
	}

	public OddEvenMode getOddEvenMode() {
		return this.oddEvenMode;
	}

	public void setReverse(final boolean reverse) {
		this.reverse = reverse;
	}

	public void setOddEvenMode(final OddEvenMode oddEvenMode) {
		this.oddEvenMode = oddEvenMode;
	}

	public PdfDecoderInt getDecoder() {
		return this.decoder;
	}

	public int getCopies() {
		return this.copies;
	}

	public void setCopies(final int copies) {
		this.copies = copies;
	}

	public Printer getPrinter() {
		return this.printer;
	}

	public void setPrinter(final Printer printer) {
		this.printer = printer;
	}

	public PageRange getRange() {
		return this.range;
	}

	public void setRange(final PageRange range) {
		this.range = range;
	}

	@Override
	public boolean equals(final Object o) {
		if (o instanceof PrintTask) {
			PrintTask p = (PrintTask)o;
			// Requires this task's printer to be non-null; range, mode, reverse, destination and
			// decoder are ignored.
			return this.copies == p.copies && this.printer.equals(p.printer);
		}
		return false;
	}


	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal tasks produce equal hash codes.
		int rc = HashCode.hash(31, this.copies);
		return HashCode.hash(rc, this.printer);
	}


	public String getDestination() {
		return this.destination;
	}

	public void setDestination(final String destination) {
		this.destination = destination;
	}

	@Override
	public String toString() {
		// Needs printer, range and oddEvenMode to be non-null; range is never set by the
		// constructor, so it must be assigned first.
		return this.printer.toString() + ": " + this.copies + " copies, range: " + this.range.toString() + ", OddEven: " + this.oddEvenMode.toString() + ", Reverse: " + this.reverse + ", Destination: " + this.destination;
	}
}
