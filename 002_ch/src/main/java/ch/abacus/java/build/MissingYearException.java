package ch.abacus.java.build;

/** Thrown when no public key is available for a year. */
public class MissingYearException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int mYear;

	public MissingYearException(int year) {
		super("No public key for year " + year);
		mYear = year;
	}

	public int getYear() {
		return mYear;
	}
}
