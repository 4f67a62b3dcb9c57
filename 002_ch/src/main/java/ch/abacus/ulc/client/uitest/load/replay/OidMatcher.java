package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.shared.uitest.OidMapping;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

/**
 * Matches OIDs against an IOidMap. Subclasses override one of the two matches() variants; the
 * other reaches it through delegation.
 */
public abstract class OidMatcher
{

	// subclasses override one of the two matches() variants; each delegates to the other
	protected boolean matches(int _oid, IOidMap _mapper)
	{
		return matches(Integer.valueOf(_oid), _mapper);
	}

	protected boolean matches(Integer _oid, IOidMap _mapper)
	{
		return matches(_oid.intValue(), _mapper);
	}

	/**
	 * Composable {@link OidMatcher}.
	 */
	public static abstract class Composable extends OidMatcher
	{

		/**
		 * Enumerate and visit matching OIDs.
		 * 
		 * <p>
		 * Call <code>_visitor.visit()</code> for all OIDs that match this
		 * composable matcher. Stop when <code>_visitor.visit()</code> returns
		 * <code>true</code>; this method should return <code>true</code> in that
		 * case. Return <code>false</code> if not stopped.
		 * 
		 * @param _mapper
		 *      from map
		 * @param _visitor
		 *      visits matching OIDs
		 * @return <code>true</code> if requested to stop
		 */
		protected abstract boolean visitMatchingOids(IOidMap _mapper, MatchVisitor _visitor);
	}

	protected static abstract class MatchVisitor
	{

		/**
		 * Match this OID. Return true to stop visiting.
		 * 
		 * @param _oid
		 *      the OID to match
		 * @return <code>true</code> to stop visiting
		 */
		protected abstract boolean visit(int _oid);

	}

	/**
	 * Matches exactly one fixed OID.
	 */
	public static final class HasId extends Composable
	{

		private final int oid;

		public HasId(int _oid)
		{
			oid = _oid;
		}

		@Override
		protected boolean matches(int _oid, IOidMap _mapper)
		{
			return _oid == oid;
		}

		/**
		 * Visits only its own OID, whether or not _mapper holds a mapping for it.
		 */
		@Override
		protected boolean visitMatchingOids(IOidMap _mapper, MatchVisitor _visitor)
		{
			return _visitor.visit(oid);
		}
	}

	/**
	 * Matches on the OidMapping held for an OID. Because matches(int) delegates to
	 * matches(Integer), both variants end up in matches(OidMapping).
	 */
	protected static abstract class AbstractMappingFilter extends Composable
	{

		@Override
		protected boolean matches(Integer _oid, IOidMap _mapper)
		{
			return matches(_mapper.getMapping(_oid));
		}

		@Override
		protected boolean visitMatchingOids(IOidMap _mapper, MatchVisitor _visitor)
		{
			// Visits mappings in the order getMappings() returns them and stops at the first visit
			// that returns true.
			for (final OidMapping mapping : _mapper.getMappings()) {
				if (matches(mapping)) {
					if (_visitor.visit(mapping.oid)) {
						return true;
					}
				}
			}
			return false;
		}

		protected abstract boolean matches(OidMapping _mapping);

	}

	/**
	 * Match equals().
	 */
	public static class HasBaggage extends AbstractMappingFilter
	{

		private final Serializable baggage;

		public HasBaggage(Serializable _baggage)
		{
			baggage = _baggage;
		}

		@Override
		protected boolean matches(OidMapping _mapping)
		{
			return baggage.equals(_mapping.baggage);
		}
	}

	/**
	 * Match map entry.
	 */
	public static class HasBaggageAttribute extends AbstractMappingFilter
	{

		/**
		 * Sentinel compared by identity only. It separates "any non-null value" from an explicit
		 * null value, which no Serializable argument can equal.
		 */
		@Reviewed("CR-ATK-183")
		private static final Object ANY = new Object();

		private final Object key;
		private final Object value;

		public HasBaggageAttribute(Serializable _key, Serializable _value)
		{
			key = _key;
			value = _value;
		}

		public HasBaggageAttribute(Serializable _key)
		{
			key = _key;
			value = ANY;
		}

		/**
		 * Baggage that is not a Map never matches. With an explicit null value, a missing key also
		 * matches, since Map.get returns null for both.
		 */
		@Override
		protected boolean matches(OidMapping _mapping)
		{
			if (_mapping.baggage instanceof Map) {
				final Map map = (Map) _mapping.baggage;
				final Object v = map.get(key);
				if (ANY == value) {
					return null != v;
				}
				if (null == value) {
					return null == v;
				}
				return value.equals(v);
			}
			return false;
		}

	}

	/**
	 * Matches an OID when the composed matcher matches that OID itself or any of its ancestors.
	 * For the chain 42 -> 7 -> 3, HasId(7) matches 42 and 7, but not 3.
	 */
	public static class IsOrIsChildOf extends OidMatcher
	{

		private static final int MAX_DEPTH = 128;

		private final Composable matcher;

		public IsOrIsChildOf(Composable _matcher)
		{
			matcher = _matcher;
		}

		@Override
		protected boolean matches(final int _oid, IOidMap _mapper)
		{
			final int[] parents = parentsAndSelf(_oid, _mapper);
			// Visiting stops at the first matched OID found in the chain.
			return matcher.visitMatchingOids(_mapper, new MatchVisitor()
			{
				@Override
				protected boolean visit(int _oid)
				{
					// This _oid is the visited one and shadows the outer parameter. parents was
					// sorted in parentsAndSelf, which binarySearch requires.
					return Arrays.binarySearch(parents, _oid) >= 0;
				}
			});
		}

		/**
		 * The walk stops at parent OID 0, which is not stored. At most MAX_DEPTH OIDs fit, self
		 * included.
		 */
		private int[] parentsAndSelf(int _oid, IOidMap _mapper)
		{
			final int[] accu = new int[MAX_DEPTH];
			int n = 0;
			for (int oid = _oid; 0 != oid; oid = _mapper.getMapping(oid).parentOid()) {
				accu[n++] = oid;
			}
			final int[] result = New.copyOf(accu, new int[n]);
			Arrays.sort(result);
			return result;
		}

	}

}
