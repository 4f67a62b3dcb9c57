/*
 * Tracks, per UI session, what server responses reveal about client objects, and answers lookups
 * from test code. A launcher plugin creates one resolver and hands it to two places: a connector
 * decorator, which fills the resolver's maps after each query, and the session, which stores it as
 * baggage. The decorator records the baggage of each oid. It also builds a reverse index from a
 * target oid and role to the sorted oids that point there, gathered from baggage keys, setter
 * requests and upload state in descriptions. The static methods find the resolver through a
 * callable's session, or through all active sessions, and query those maps or the session
 * registry; registry lookups need initSession to have run first.
 */
package ch.abacus.ulc.client.uitest.function;

import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.AbstractQueryConnectorDecorator;
import ch.abacus.ulc.client.uitest.IQueryConnector;
import ch.abacus.ulc.client.uitest.Response;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.shared.uitest.Baggage;
import ch.abacus.ulc.shared.uitest.IBaggage;
import ch.abacus.ulc.shared.uitest.OidMapping;
import ch.abacus.ulc.shared.uitest.RequestVisitor;

import com.ulcjava.base.client.ConnectorException;
import com.ulcjava.base.client.IConnector;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.shared.ICallable;
import com.ulcjava.base.shared.internal.Anything;
import com.ulcjava.base.shared.internal.Oid;
import com.ulcjava.base.shared.internal.Request;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Resolves callables in uitest code.
 *
 */
public final class CallableResolver {
	/**
	 * Latest raw baggage per oid; a later mapping for the same oid replaces the earlier one, and
	 * mappings without baggage leave it unchanged.
	 */
	private final Map<Integer, Object> baggageByOid = New.map();
	/**
	 * Reverse index keyed by target oid and role; each array holds the source oids sorted and
	 * without duplicates, which addPointing needs for its binary search.
	 */
	private final Map<PointingTarget, int[]> pointings = New.map();
	/**
	 * Set by initSession; the registry lookups dereference it, so they work only after the session
	 * has been initialised.
	 */
	private UISession session = null;

	/**
	 * Adds the plugin to the launcher.
	 */
	public static void addTo(Launcher _launcher) {
		// Installs session baggage support first, since initSession casts the session to
		// UISessionWithBaggage to store the resolver there.
		UISessionWithBaggage.addTo(_launcher);
		_launcher.addAspectIfMissing(CallableResolver.class, new Launcher.Aspect() {
			@Override
			protected Launcher.Plugin createPlugin(Launcher.Params _params) {
				return new Launcher.Plugin() {
					// One resolver per plugin, shared by the connector decorator that fills it and
					// the session that exposes it to the static lookups.
					private final CallableResolver resolver = new CallableResolver();

					@Override
					protected IQueryConnector decorateConnector(IConnector _connector) {
						return resolver.decorateConnector((IQueryConnector) _connector);
					}

					@Override
					protected void initSession(UISession _session) {
						resolver.session = _session;
						((UISessionWithBaggage) _session).putBaggage(CallableResolver.class, resolver);
					}
				};
			}
		});
	}

	/**
	 * Returns the baggage for the given callable object (possibly <code>NONE</code>).
	 */
	@Nonnull
	public static IBaggage baggageOf(@Nullable ICallable callable) {
		// A null callable gets NONE without any session being looked up.
		if (callable == null) {
			return Baggage.NONE;
		}
		return getFor(callable).intBaggageOf(callable);
	}

	/**
	 * Returns the matching callable or <code>null</code>.
	 */
	@Nullable
	public static ICallable callableOf(@Nullable Object basicObject) {
		if (basicObject == null) {
			return null;
		}
		// Each active session's resolver is asked in turn and the first registry match wins, since
		// a basic object carries no referrer to pick a session.
		for (CallableResolver res : UISessionWithBaggage.baggageForAllActiveSessions(CallableResolver.class)) {
			ICallable call = res.intCallableOf(basicObject);
			if (call != null) {
				return call;
			}
		}
		return null;
	}

	/**
	 * Resolves the oid to a callable, assumed to affect the client object according to the <code>referrer</code>, if known.
	 */
	public static ICallable callableOf(ICallable _referrer, int _oid) {
		// The oid is looked up only in the registry of the session that owns the referrer.
		return getFor(_referrer).intCallableOf(_oid);
	}

	/**
	 * Reverse pointings: returns the oids of objects that point to the target object for the given role.
	 */
	public static int[] pointings(ICallable _referrer, int _targetOid, String _role) {
		// Returns the stored array itself, or null when nothing points there; changing it would
		// break the sorted order addPointing depends on.
		return getFor(_referrer).intPointings(_targetOid, _role);
	}

	/**
	 * Similar to <code>pointings</code> but assumes that there is at most one pointing.
	 */
	public static int pointing(ICallable _referrer, int _targetOid, String _role) {
		return getFor(_referrer).intPointing(_targetOid, _role);
	}

	@Reviewed("CR-ATK-183")
	public static final ICallableResolver GLOBAL = new ICallableResolver() {
		@Override
		public IBaggage baggageOf(ICallable _callable) {
			return CallableResolver.baggageOf(_callable);
		}

		@Override
		public ICallable callableOf(Object _basicObject) {
			return CallableResolver.callableOf(_basicObject);
		}

		@Override
		public ICallable callableOf(ICallable _referrer, int _oid) {
			return CallableResolver.callableOf(_referrer, _oid);
		}

		@Override
		public int[] pointings(ICallable _referrer, int _targetOid, String _role) {
			return CallableResolver.pointings(_referrer, _targetOid, _role);
		}

		@Override
		public int pointing(ICallable _referrer, int _targetOid, String _role) {
			return CallableResolver.pointing(_referrer, _targetOid, _role);
		}
	};

	private static CallableResolver getFor(ICallable _obj) {
		// The resolver found is the one initSession stored in the baggage of the callable's
		// session.
		return UISessionWithBaggage.baggageFor(_obj, CallableResolver.class);
	}

	/**
	 * Instances are made only by the plugin created in addTo.
	 */
	private CallableResolver() {
		super();
	}

	private IQueryConnector decorateConnector(IQueryConnector _connector) {
		return new AbstractQueryConnectorDecorator(_connector) {
			@Override
			public Response sendQuery(Request[] _requests) throws ConnectorException {
				// The real query runs first; its response is then scanned and returned unchanged,
				// so indexing never alters what the session receives.
				Response response = super.sendQuery(_requests);
				if (null != response.oidMappings) {
					for (OidMapping map : response.oidMappings) {
						if (null != map.baggage) {
							baggageByOid.put(map.oid, map.baggage);
							addPointingsFrom(map.oid, map.baggage);
						}
					}
				}
				// Requests are scanned after the oid mappings and add to the same pointing index.
				addPointingsFrom(response.requests);
				return response;
			}
		};
	}

	/**
	 * Only map baggage is indexed, and the whole key becomes the role. A String key ending in Oid
	 * holds one Integer target, and a key ending in Oids holds an int array of targets. For
	 * example, oid 7 with baggage {modelOid=42} records 7 as pointing to 42 under role modelOid.
	 */
	private void addPointingsFrom(int _oid, Object _baggage) {
		if (_baggage instanceof Map) {
			Map<Object, Object> map = asObjectMap(_baggage);
			for (Map.Entry<Object, Object> e : map.entrySet()) {
				Object key = e.getKey();
				if (key instanceof String) {
					String str = (String) key;
					if (str.endsWith("Oid")) {
						addPointing(_oid, str, (Integer) e.getValue());
					} else if (str.endsWith("Oids")) {
						for (int tgtOid : (int[]) e.getValue()) {
							addPointing(_oid, str, tgtOid);
						}
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private Map<Object, Object> asObjectMap(Object _baggage) {
		return (Map<Object, Object>) _baggage;
	}

	private void addPointingsFrom(Request[] _requests) {
		new RequestVisitor() {
			private static final String DESCRIPTIONS_MTDNAME = "descriptions";

			@Override
			protected Request visit(Request _req) {
				int oid = _req.getOid();
				// A descriptions request on oid 1 carries descriptions keyed by oid. Any other
				// request whose name is a listed setter records its receiver as pointing to the
				// first argument, or to -1 when that argument is null.
				if (oid == 1 && DESCRIPTIONS_MTDNAME.equals(_req.getName())) {
					visitDescriptions(descriptionsOf(_req));
				} else if (isPointing(_req.getName())) {
					int tgtOid = toInt(((Object[]) _req.getArgs().toObject())[0], -1);
					addPointing(oid, _req.getName(), tgtOid);
				}
				return _req;
			}

			// Each description's ulc.uploadState is a collection of name and argument-array pairs.
			// Listed setters among them record the described oid as pointing to the first
			// argument's oid, or to -1 when that argument is null.
			private void visitDescriptions(Map<Oid, Anything> _descs) {
				for (Map.Entry<Oid, Anything> desc : _descs.entrySet()) {
					Map<String, Object> args = desc.getValue().toMap();
					Object uploadState = args.get("ulc.uploadState");
					if (null != uploadState) {
						int srcOid = desc.getKey().getId();
						for (@SuppressWarnings("unchecked") Object[] call : (Collection<Object[]>) uploadState) {
							String callName = call[0].toString();
							if (isPointing(callName)) {
								Object[] callArgs = (Object[]) call[1];
								Anything callArg0 = (Anything) callArgs[0];
								int tgtOid;
								if (null != callArg0) {
									tgtOid = ((Oid) callArg0.toObject()).getId();
								} else {
									tgtOid = -1;
								}
								addPointing(srcOid, callName, tgtOid);
							}
						}
					}
				}
			}

			// The arguments of a descriptions request are read as a map from oid to description.
			private Map<Oid, Anything> descriptionsOf(Request _req) {
				@SuppressWarnings("unchecked")
				Map<Oid, Anything> map = (Map<Oid, Anything>) _req.getArgs().toMap();
				return map;
			}

			// Linear scan over POINTING_NAMES with exact, case-sensitive matching.
			private boolean isPointing(String _name) {
				for (String n : POINTING_NAMES) {
					if (n.equals(_name)) {
						return true;
					}
				}
				return false;
			}

			private int toInt(Object _object, int _ifNull) {
				// Unwraps nested Anything values until a plain object or null remains, then
				// converts a Number or an Oid; any other type throws.
				for (; _object instanceof Anything; _object = ((Anything) _object).toObject()) {
					;
				}
				if (null == _object) {
					return _ifNull;
				}
				if (_object instanceof Number) {
					return ((Number) _object).intValue();
				}
				if (_object instanceof Oid) {
					return ((Oid) _object).getId();
				}
				throw new IllegalArgumentException("Not convertible to int: " + _object);
			}
		}.traverse(_requests);
	}

	/**
	 * Setter names whose first argument is taken as the target of a pointing, with the setter name
	 * as the role.
	 */
	private static final String[] POINTING_NAMES = { "setModel", "setExpansionModel", "setSelectionModel", "setColumnModel", "setTableHeader", "setTransferHandler" };

	/**
	 * Copy-on-write insert: the array is grown by one, the new oid is appended, the array is
	 * re-sorted and then stored again. Example: [3, 9] plus 5 gives [3, 9, 5], sorted to [3, 5,
	 * 9]; adding 5 again finds it by binary search and changes nothing. A target of -1 is indexed
	 * like any other oid.
	 */
	private void addPointing(int _srcOid, String _role, int _tgtOid) {
		PointingTarget tgt = new PointingTarget(_tgtOid, _role);
		int[] pointings = this.pointings.get(tgt);
		if (null == pointings) {
			pointings = new int[] { _srcOid };
		} else {
			if (Arrays.binarySearch(pointings, _srcOid) >= 0) {
				// already present;
				return;
			}
			int n = pointings.length;
			pointings = New.copyOf(pointings, new int[n + 1]);
			pointings[n] = _srcOid;
			Arrays.sort(pointings);
		}
		this.pointings.put(tgt, pointings);
	}

	private ICallable intCallableOf(Object _basicObject) {
		return session.getRegistry().findByBasicObject(_basicObject);
	}

	private ICallable intCallableOf(int _oid) {
		return session.getRegistry().find(_oid);
	}

	@Nonnull
	private IBaggage intBaggageOf(@Nullable ICallable callable) {
		if (callable != null) {
			Object baggage = baggageByOid.get(callable.getId());
			if (baggage != null) {
				// A new Baggage wraps the raw value on every call.
				return new Baggage(baggage);
			}
		}
		return IBaggage.NONE;
	}

	private int[] intPointings(int _targetOid, String _role) {
		return pointings.get(new PointingTarget(_targetOid, _role));
	}

	private int intPointing(int _targetOid, String _role) {
		// No entry gives -1, exactly one gives that oid, and two or more throw rather than pick
		// one.
		int[] found = pointings.get(new PointingTarget(_targetOid, _role));
		if (null == found) {
			return -1;
		}
		if (found.length == 1) {
			return found[0];
		}
		throw new IllegalArgumentException("Pointing is ambiguous");
	}

	/**
	 * Map key pairing a target oid with a role; equals and hashCode cover both fields, so a
	 * freshly built key finds an existing entry, and a null role is allowed.
	 */
	private static final class PointingTarget {
		private final int oid;
		private final String role;

		public PointingTarget(int _oid, String _role) {
			super();
			oid = _oid;
			role = _role;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + oid;
			result = prime * result + ((role == null) ? 0 : role.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			PointingTarget other = (PointingTarget) obj;
			if (oid != other.oid) {
				return false;
			}
			if (role == null) {
				if (other.role != null) {
					return false;
				}
			} else if (!role.equals(other.role)) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			return "PointingTarget [oid=" + oid + ", role=" + role + "]";
		}
	}
}
