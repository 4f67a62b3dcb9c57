/*
 * Immutable name and value of one response header. toString quotes both, for example 'A'='b'.
 */
package ch.abacus.ulc.servlet.client;

public class HeaderItem {

	public final String Name;
	public final String Value;

	public HeaderItem(String name, String value) {
		super();
		Name = name;
		Value = value;
	}

	@Override
	public String toString() {
		return "'" + Name + "'='" + Value + "'";
	}
}
