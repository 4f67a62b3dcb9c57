/*
 * Immutable holder for one name and value, with a flag that marks an entry to be written as a bare
 * name; the two-argument constructor leaves the flag false.
 */
package ch.abacus.lib.phoenix.util.font;

/**
 * One "name:value" entry of a PropertyParser, as written back by getReparsed.
 */
public class PropertyParserPair {

	private final String name;
	private final String value;
	private final boolean booleanValue;

	public PropertyParserPair(String name, String value) {
		this(name, value, false);
	}

	/**
	 * @param booleanValue true when the entry was stored as a Boolean, so it is written as a bare name
	 */
	public PropertyParserPair(String name, String value, boolean booleanValue) {
		this.name = name;
		this.value = value;
		this.booleanValue = booleanValue;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public boolean isBoolean() {
		return booleanValue;
	}
}
