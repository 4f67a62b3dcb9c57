/*
 * Gives the baggage of one oid and tells whether it matches a matcher. NONE returns IBaggage.NONE
 * and never matches.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.shared.uitest.IBaggage;

public interface IOidInfo {

	@Reviewed("CR-ATK-183")
	static IOidInfo NONE = new IOidInfo() {
		public IBaggage baggage() {
			return IBaggage.NONE;
		};

		public boolean matches(OidMatcher _matcher) {
			return false;
		};
	};

	IBaggage baggage();

	boolean matches(OidMatcher _matcher);

}
