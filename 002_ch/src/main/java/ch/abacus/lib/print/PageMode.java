package ch.abacus.lib.print;

/**
 * The enum to define the pages the setting should be applied to. All, odd or even pages
 */
public enum PageMode {
	Normal(151, "normal"),
	Even(152, "even"),
	Odd(153, "odd");

	private final int enumeration;

	private final String mode;

	/**
	 * enumeration is the numeric code read by fromEnum; mode is the lowercase text used by
	 * toString and fromString.
	 */
	private PageMode(int enumeration, String mode) {
		this.enumeration = enumeration;
		this.mode = mode;
	}

	@Override
	public String toString() {
		return this.mode;
	}

	public int getEnum() {
		return enumeration;
	}

	/**
	 * Case-insensitive. Any text but even or odd, including normal, gives Normal. A null data
	 * throws.
	 */
	public static final PageMode fromString(String data) {
		data = data.toLowerCase();
		if (data.equals(PageMode.Even.toString())) return Even;
		if (data.equals(PageMode.Odd.toString())) return Odd;
		return Normal;
	}

	/**
	 * Any code but 152 or 153 gives Normal.
	 */
	public static final PageMode fromEnum(int enumeration) {
		switch (enumeration) {
			case 152: 	return Even;
			case 153: 	return Odd;
		default:
			return Normal;
		}
	}
}
