/*
 * Resolves one oid to its mapping, and lists all known mappings.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.ulc.shared.uitest.OidMapping;

interface IOidMap {

	OidMapping getMapping(Integer _oid);

	Iterable<OidMapping> getMappings();

}
