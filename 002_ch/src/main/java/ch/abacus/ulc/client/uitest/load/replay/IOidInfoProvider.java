/*
 * Looks up baggage and matcher results by oid, with boxed and primitive overloads of each query.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.ulc.shared.uitest.IBaggage;

public interface IOidInfoProvider {

	IBaggage baggageOf(Integer _oid);

	IBaggage baggageOf(int _oid);

	boolean matches(Integer _oid, OidMatcher _matcher);

	boolean matches(int _oid, OidMatcher _matcher);

}
