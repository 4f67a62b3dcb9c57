/*
 * Derives, from direct inheritance registered through add, a type that satisfies both a
 * reference's current type and a newly needed one. Transitive supertype and subtype maps are built
 * lazily on first query and cached, so types added afterwards are not seen. upgrade keeps the more
 * specific of two related types and otherwise searches for a common subtype.
 */
package ch.abacus.ulc.client.uitest.function.capture.codegen;

import ch.abacus.java.New;
import ch.abacus.ulc.client.uitest.function.capture.ScriptCaptureException;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public abstract class TypeInfo implements ITypeInfo {

	private final Map<String, String[]> directSuperTypesOf = New.map();

	private Map<String, Set<String>> superTypesOf;

	private Map<String, Set<String>> subTypesOf;

	protected void add(String _type, String... _inheritsFrom) {
		directSuperTypesOf.put(_type, _inheritsFrom);
	}

	@Override
	public String upgrade(String _actual, String _needed) {
		if (null == _actual) {
			return _needed;
		} else if (_actual.equals(_needed)) {
			return _actual;
		} else if (superTypesOf(_actual).contains(_needed)) {
			return _actual;
		} else if (superTypesOf(_needed).contains(_actual)) {
			return _needed;
		} else {
			// neither type is a super of the other; find a common subtype of
			// actual and needed types
			return combine(_actual, _needed);
		}
	}

	/**
	 * Example: with C added as inheriting from A and B, combine(A, B) finds C in both subtype sets
	 * and returns it; among several common subtypes, a later candidate replaces the current one
	 * only when it is one of the current one's supertypes.
	 */
	private String combine(String _actual, String _needed) {
		// goal: find a common subtype of actual and needed type
		Set<String> actualSubs = subTypesOf(_actual);
		Set<String> neededSubs = subTypesOf(_needed);
		String closest = null;
		Set<String> closestSups = null;
		for (String sub : actualSubs) {
			if (neededSubs.contains(sub)) {
				if (null == closestSups || closestSups.contains(sub)) {
					closest = sub;
					closestSups = superTypesOf(closest);
				}
			}
		}
		if (null != closest) {
			return closest;
		} else {
			throw new ScriptCaptureException("Incompatible needed types; have " + _actual + ", but need " + _needed);
		}
	}

	private Set<String> superTypesOf(String _type) {
		if (null == superTypesOf) {
			buildSuperTypes();
		}
		return superTypesOf.get(_type);
	}

	private void
			buildSuperTypes() {
		superTypesOf = New.map();
		for (String type : directSuperTypesOf.keySet()) {
			addSuperTypesOf(type);
		}
	}

	/**
	 * Memoised depth-first walk: a type's set holds each direct supertype plus that supertype's
	 * own supertypes, and types without registered supertypes are stored with an empty set.
	 */
	private Set<String> addSuperTypesOf(String _type) {
		Set<String> have = superTypesOf.get(_type);
		if (null != have) {
			return have;
		}
		Set<String> want;
		String[] directSuperTypes = directSuperTypesOf.get(_type);
		if (null != directSuperTypes) {
			want = New.set();
			for (String sup : directSuperTypes) {
				Set<String> supers = addSuperTypesOf(sup);
				want.add(sup);
				want.addAll(supers);
			}
		} else {
			want = Collections.emptySet();
		}
		superTypesOf.put(_type, want);
		return want;
	}

	private Set<String> subTypesOf(String _type) {
		if (null == subTypesOf) {
			buildSubTypes();
		}
		return subTypesOf.get(_type);
	}

	private void
			buildSubTypes() {
		subTypesOf = New.map();
		// Every type present in superTypesOf, including supertypes never passed to add, gets a set
		// first, so the inverse lookup below finds one.
		for (String t : superTypesOf.keySet()) {
			subTypesOf.put(t, New.set());
		}
		for (Map.Entry<String, Set<String>> e : superTypesOf.entrySet()) {
			Set<String> subs = e.getValue();
			for (String sub : subs) {
				subTypesOf.get(sub).add(e.getKey());
			}
		}
	}

}
