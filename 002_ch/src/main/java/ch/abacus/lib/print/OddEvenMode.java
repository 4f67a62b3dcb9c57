package ch.abacus.lib.print;

/**
 * The pages a setting should apply to: odd pages, even pages or both
 **/
public enum OddEvenMode {
	/**
	 * Both means the setting applies regardless of page parity.
	 */
	Both,
	Odd,
	Even;
}
