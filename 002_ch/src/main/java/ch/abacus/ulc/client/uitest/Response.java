/*
 * Holds one server round-trip: the requests sent back and the OID mapping records read after them;
 * either array may be null. The instance methods scan these for a stopCommunication notice, for
 * the removeOidsFromRegistry requests together with the mappings, or for baggage attribute values
 * across all mappings. The static helpers cast the untyped Anything arguments of descriptions and
 * removeOidsFromRegistry requests to the collection types that PollingTimerTracker loops over.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.shared.uitest.OidMapping;

import com.ulcjava.base.shared.internal.Anything;
import com.ulcjava.base.shared.internal.Oid;
import com.ulcjava.base.shared.internal.Request;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * full information about responses
 * 
 */

public final class Response implements Serializable {

	private static final long serialVersionUID = 5839574879624206884L;
	/**
	 * Both arrays are stored as given, so the Response shares them with whoever built it.
	 */
	public final Request[] requests;
	public final OidMapping[] oidMappings;

	public Response(Request[] _requests, OidMapping[] _mappings) {
		super();
		requests = _requests;
		oidMappings = _mappings;
	}

	/**
	 * @return request if found, or {@code null}
	 */

	public Request findCommunicationStoppedNotification() {
		// Requires a non-null requests array; the Response built by extractOidMappingInfo can hold
		// null requests.
		for (Request r : requests) {
			if ("stopCommunication".equals(r.getName())) {
				return r;
			}
		}
		return null;
	}

	/**
	 * extract mapping information if available
	 * 
	 * @return OIDs that were removed through {@code removeOidsFromRegistry}, OID
	 *         mapping information or {@code null}
	 */

	public Response extractOidMappingInfo() {
		// reqs stays null until the first match; e.g. one removal and no mappings gives
		// Response([that request], null), and neither gives null.
		Collection<Request> reqs = null;
		for (Request r : requests) {
			if ("removeOidsFromRegistry".equals(r.getName())) {
				if (null == reqs) {
					reqs = New.collection();
				}
				reqs.add(r);
			}
		}
		if (reqs == null && oidMappings == null) {
			return null;
		}
		return new Response(reqs == null ? null : reqs.toArray(new Request[reqs.size()]), oidMappings);
	}

	@SuppressWarnings("unchecked")
	public static List<Integer> removeOidsFromRegistryArgs(Request _req) {
		// These casts are unchecked, so an argument of another shape fails with ClassCastException
		// only where its elements are used.
		return (List<Integer>) _req.getArgs().toObject();
	}

	@SuppressWarnings("unchecked")
	public static Map<Oid, Anything> descriptionsArgs(Request _req) {
		return (Map<Oid, Anything>) _req.getArgs().toObject();
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> descriptionsAttributeMapArgs(Anything _value) {
		return (Map<String, Object>) _value.toObject();
	}

	@SuppressWarnings("unchecked")
	public static List<Object[]> descriptionsStateListArgs(Object _list) {
		return (List<Object[]>) _list;
	}

	/**
	 * Returned as is when no value is found; it is immutable, so adding to such a result throws
	 * UnsupportedOperationException.
	 */
	@Reviewed("CR-ATK-183")
	private static final Set<Object> EMPTY_SET = Collections.emptySet();

	/**
	 * @param _key
	 *            baggage attribute key looked up in each OID mapping
	 * @return set of the non-null attribute values found
	 */

	@SuppressWarnings("unchecked")
	public Set<Object> getBaggageAttributes(Object _key) {
		Set<Object> set = EMPTY_SET;
		if (oidMappings == null) {
			return set;
		}
		for (OidMapping m : oidMappings) {
			Object val = m.getBaggageAttribute(_key);
			if (null != val) {
				// The identity test against EMPTY_SET creates a mutable set only when the first
				// non-null value turns up.
				if (set == EMPTY_SET) {
					set = New.set();
				}
				set.add(val);
			}
		}
		return set;
	}
	
	@Override
	public String toString() {
		// Prints each request on its own line numbered from 0, e.g. "Response[count=2" then "0.
		// ..." and "1. ..."; a null array or a null entry prints as null.
		StringBuilder sb = new StringBuilder("Response[count=");
		if (requests != null) {
			sb.append(requests.length);
			for (int i = 0; i < requests.length; i++) {
				Request request = requests[i];
				sb.append("\n").append(i).append(". ");
				if (request != null) {
					sb.append(request);
				} else {
					sb.append("null");
				}
			}
		} else {
			sb.append("null");
		}
		sb.append("\n  oidMappings=").append(Arrays.toString(oidMappings)).append(']');
		return sb.toString();
	}
	
}
