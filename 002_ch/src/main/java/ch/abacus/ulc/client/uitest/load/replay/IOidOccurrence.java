/*
 * Joins the oid queries of IOidInfo with the location queries of ILocationInfo in one type.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.ulc.client.uitest.load.ILocationInfo;

public interface IOidOccurrence extends IOidInfo, ILocationInfo {

}
