/*
 * Translates oids recorded in one session into the oids of the replaying session. To resolve a
 * recorded oid, it takes the oid's source mapping, maps the parent oid recursively, and then finds
 * the target mapping with that mapped parent and the same sequence number. Resolved oids are
 * cached in mappedOids. Mappings are dropped when removeOidsFromRegistry requests pass through.
 * Oid 1 is registered as the session in all maps from the start.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.java.New;
import ch.abacus.ulc.client.uitest.Response;
import ch.abacus.ulc.shared.uitest.OidMapping;
import ch.abacus.ulc.shared.uitest.RequestVisitor;

import com.ulcjava.base.shared.internal.Oid;
import com.ulcjava.base.shared.internal.Request;

import java.util.Collection;
import java.util.List;
import java.util.Map;

class OidMapper {

	private static final boolean LOG = false;

	private final Map<Integer, Oid> mappedOids = New.map();
	private final Map<Integer, OidMapping> sourceMappings = New.map();
	private final Map<Integer, OidMapping> targetMappings = New.map();
	/**
	 * Indexes target mappings by parent and sequence number, which mapId needs to find the replay
	 * counterpart. Only addTargetMapping fills it.
	 */
	private final Map<OidMappingKey, OidMapping> targetMappingsByKey = New.map();

	/**
	 * Views that read the current mapping tables on each call, so later additions and removals
	 * show through.
	 */
	private final IOidMap sourceMap = new IOidMap() {
		public OidMapping getMapping(Integer _oid) {
			return getSourceMapping(_oid);
		}

		public Iterable<OidMapping> getMappings() {
			return getSourceMappings();
		}
	};

	private final IOidMap targetMap = new IOidMap() {
		public OidMapping getMapping(Integer _oid) {
			return getTargetMapping(_oid);
		}

		public Iterable<OidMapping> getMappings() {
			return getTargetMappings();
		}
	};

	/**
	 * Seeds the session oid 1 so that it maps to itself and has a mapping on both sides.
	 */
	public OidMapper() {
		Integer sessionOid = 1;
		mappedOids.put(sessionOid, Oid.getOid(1));
		sourceMappings.put(sessionOid, OidMapping.SESSION_MAPPING);
		targetMappings.put(sessionOid, OidMapping.SESSION_MAPPING);
	}

	public IOidMap sourceMap() {
		return sourceMap;
	}

	public OidMapping getSourceMapping(Integer _oid) {
		return sourceMappings.get(_oid);
	}

	public Collection<OidMapping> getSourceMappings() {
		return sourceMappings.values();
	}

	public void addSourceMappings(OidMapping... _oidMappings) {
		if (null == _oidMappings)
			return;
		for (OidMapping m : _oidMappings) {
			addSourceMapping(m);
		}
	}

	public void addSourceMapping(OidMapping _mapping) {
		sourceMappings.put(_mapping.oid, _mapping);
	}

	public IOidMap targetMap() {
		return targetMap;
	}

	public OidMapping getTargetMapping(Integer _oid) {
		return targetMappings.get(_oid);
	}

	public Collection<OidMapping> getTargetMappings() {
		return targetMappings.values();
	}

	public void addTargetMappings(OidMapping... _oidMappings) {
		if (null == _oidMappings)
			return;
		for (OidMapping m : _oidMappings) {
			addTargetMapping(m);
		}
	}

	public void addTargetMapping(OidMapping _mapping) {
		targetMappings.put(_mapping.oid, _mapping);
		// If a later mapping has an equal key, it replaces the earlier one in this index.
		targetMappingsByKey.put(new OidMappingKey(_mapping), _mapping);
	}

	public void removeSourceMappingsForRemovalsIn(Request... _requests) {
		removeMappingsForRemovalsIn(_requests, sourceMappings);
	}

	public void removeTargetMappingsForRemovalsIn(Request[] _requests) {
		removeMappingsForRemovalsIn(_requests, targetMappings);
	}

	/**
	 * Examines only requests named removeOidsFromRegistry, and removes each oid listed in their
	 * arguments from the given map.
	 */
	private void removeMappingsForRemovalsIn(Request[] _requests, Map<Integer, OidMapping> _map) {
		if (null == _requests)
			return;
		for (Request r : _requests) {
			if ("removeOidsFromRegistry".equals(r.getName())) {
				List<Integer> oids = Response.removeOidsFromRegistryArgs(r);
				for (Integer oid : oids) {
					_map.remove(oid);
				}
			}
		}
	}

	public int mapInt(final int _oid) throws ReplayException {
		// Ids of 1 or less pass through unchanged. This covers 0, which mapId treats as no parent,
		// and the session oid 1.
		if (_oid <= 1)
			return _oid;
		return map(_oid).getId();
	}

	public Oid mapOid(final Oid _oid) throws ReplayException {
		int id = _oid.getId();
		if (id == 1)
			return _oid;
		return map(id);
	}

	private Oid map(final int _sourceId) throws ReplayException {
		Integer boxedSourceId = Integer.valueOf(_sourceId);
		// A cached result skips the lookup entirely, and each newly resolved oid is cached below.
		Oid cached = mappedOids.get(boxedSourceId);
		if (null != cached) {
			return cached;
		}
		final int mappedId = mapId(boxedSourceId);
		Oid mapped = Oid.getOid(mappedId);
		mappedOids.put(boxedSourceId, mapped);
		return mapped;
	}

	private int mapId(Integer _sourceId) throws ReplayException {
		OidMapping sourceMapping = sourceMappings.get(_sourceId);
		if (sourceMapping == null)
			throw new ReplayException.UnknownRecordedOid(_sourceId);
		final int sourceParentOid = sourceMapping.parentOid();
		OidMappingKey targetKey;
		// With a parent oid, the key uses the parent's replay oid, found recursively through
		// mapInt, so parents resolve before children. For example, recorded oid 40 with parent 12
		// and sequence 3 looks up key (mapped 12, 3). Without a parent oid, the recorded key is
		// used as it is.
		if (sourceParentOid != 0) {
			int targetParentOid;
			try {
				targetParentOid = mapInt(sourceParentOid);
			} catch (Exception e) {
				// Wrapping the error ties it to the child mapping whose parent could not be
				// mapped.
				throw new ReplayException.ErrorMappingParentOid(sourceMapping, e);
			}
			targetKey = new OidMappingKey(targetParentOid, sourceMapping.sequenceNr);
		} else {
			targetKey = new OidMappingKey(sourceMapping);
		}
		OidMapping targetMapping = targetMappingsByKey.get(targetKey);
		// A recorded oid with no replay counterpart under that key fails the whole mapping.
		if (targetMapping == null)
			throw new ReplayException.UnknownReplayOid(targetKey, sourceMapping);
		return targetMapping.oid;
	}

	/**
	 * The visitor methods declare no checked exceptions, so they wrap ReplayException in
	 * InnerRequestVisitorException, which is unwrapped here.
	 */
	public Request[] mapOidsIn(Request[] _recorded) throws ReplayException {
		try {
			return requestMapper.traverse(_recorded);
		} catch (InnerRequestVisitorException e) {
			throw e.getCause();
		}
	}

	private final RequestMapper requestMapper = new RequestMapper();

	private class RequestMapper extends RequestVisitor {

		@Override
		protected Request visit(Request _r) {
			// The base visitor handles the children first. Then the request's own oid is mapped,
			// and a new request is built from the visited name and arguments.
			Request result = super.visit(_r);
			try {
				int mappedId = mapInt(result.getOid());
				return new Request(mappedId, result.getName(), result.getArgs());
			} catch (ReplayException ex) {
				throw new InnerRequestVisitorException(ex);
			}
		}

		@Override
		protected Oid visit(Oid _r) {
			try {
				return mapOid(_r);
			} catch (ReplayException ex) {
				throw new InnerRequestVisitorException(ex);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected <K, V> Map<K, V> visit(Map<K, V> _o) {
			// support maps having Oid keys:
			if (_o.size() > 0 && _o.keySet().iterator().next() instanceof Oid) {
				return (Map<K, V>) visitOidMap((Map<Oid, V>) _o);
			} else {
				return super.visit(_o);
			}
		}

		private <V> Map<Oid, V> visitOidMap(Map<Oid, V> _o) {
			Map<Oid, V> result = New.map();
			for (Map.Entry<Oid, V> e : _o.entrySet()) {
				try {
					// Keys are mapped as oids and values are traversed recursively into a fresh
					// map.
					result.put(mapOid(e.getKey()), traverse(e.getValue()));
				} catch (ReplayException ex) {
					throw new InnerRequestVisitorException(ex);
				}
			}
			return result;
		}

	}

	/**
	 * Carries a ReplayException unchecked through the visitor. getCause is narrowed so mapOidsIn
	 * can rethrow it directly.
	 */
	static final class InnerRequestVisitorException extends RuntimeException {
		public InnerRequestVisitorException(ReplayException _cause) {
			super(_cause);
		}

		@Override
		public ReplayException getCause() {
			return (ReplayException) super.getCause();
		}
	}
}
