/*
 * Removes requests from a batch when any registered rule matches the request's oid and method
 * name. A rule has no method names to cover every method, or a sorted list to cover only those.
 * Requests to oid 1 named descriptions are also filtered entry by entry.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.java.New;

import com.ulcjava.base.shared.internal.Anything;
import com.ulcjava.base.shared.internal.Oid;
import com.ulcjava.base.shared.internal.Request;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class OidIgnorer {
	
	private static final String DESCRIPTIONS_MTDNAME = "descriptions";
	
	private Collection<IgnoreRule> ignores = New.collection();
	
	public void ignore(OidMatcher _allMatching) {
		ignores.add(new IgnoreRule(_allMatching));
	}
	
	public void ignore(OidMatcher _allMatching, String... _methodNames) {
		ignores.add(new IgnoreRule(_allMatching, _methodNames));
	}
	
	Request[] filter(Request[] _src, IOidMap _mapper) {
		int n = _src.length;
		Request[] buf = new Request[n];
		int m = 0;
		for(int i = 0; i<n; i++) {
			Request src = _src[i];
			Request tgt = filter(src, _mapper);
			if(null != tgt)
				buf[m++] = tgt;
		}
		// Trims the buffer to the m kept requests. For example, 5 inputs with 2 dropped give an
		// array of length 3.
		return New.copyOf(buf, new Request[m]);
	}
	
	private Request filter(Request _src, IOidMap _mapper) {
		int srcOid = _src.getOid();
		if(!allow(srcOid, _src.getName(), _mapper))
			return null;
		// Each descriptions entry is checked as a descriptions call on the entry's own oid. A rule
		// limited to other method names therefore never removes an entry.
		if(srcOid == 1 && DESCRIPTIONS_MTDNAME.equals(_src.getName())) {
			Map<Oid, Object> srcDescs = descriptionsOf(_src);
			Map<Oid, Object> tgtDescs = new HashMap<>(srcDescs.size());
			for(Map.Entry<Oid, Object> desc : srcDescs.entrySet()) {
				if(allow(desc.getKey().getId(), DESCRIPTIONS_MTDNAME, _mapper))
					tgtDescs.put(desc.getKey(), desc.getValue());
			}
			// If no entry was removed, the original request is returned rather than a rebuilt
			// copy.
			if(tgtDescs.size()<srcDescs.size())
				return new Request(_src.getOid(), _src.getName(), new Anything(tgtDescs));
		}
		return _src; 
	}

	private boolean allow(int _oid, String _methodName, IOidMap _mapper) {
		for(IgnoreRule ignore : ignores)
			if(ignore.matches(_oid, _methodName, _mapper))
				return false;
		return true;
	}

	@SuppressWarnings("unchecked")
	private Map<Oid, Object> descriptionsOf(Request _src) {
		return (Map<Oid, Object>)_src.getArgs().toMap();
	}

	private static final class IgnoreRule {
		private final OidMatcher oidMatcher;
		private final String[] onlyMethodsNamed;
		public IgnoreRule(OidMatcher _oidMatcher, String[] _onlyMethodsNamed) {
			oidMatcher = _oidMatcher;
			if(null == _onlyMethodsNamed)
				onlyMethodsNamed = null;
			else {
				onlyMethodsNamed = _onlyMethodsNamed.clone();
				// Sorting is required because matches looks names up with a binary search.
				Arrays.sort(onlyMethodsNamed);
			}
		}
		public IgnoreRule(OidMatcher _allMatching) {
			this(_allMatching, null);
		}
		public boolean matches(int _oid, String _methodName, IOidMap _mapper) {
			if((null != onlyMethodsNamed && Arrays.binarySearch(onlyMethodsNamed, _methodName) < 0)
					|| !oidMatcher.matches(_oid, _mapper))
				return false;
			return true;
		}
		
	}

}
