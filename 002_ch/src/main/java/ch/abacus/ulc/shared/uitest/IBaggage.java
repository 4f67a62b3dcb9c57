/*
 * Defines extra data attached to an element: the raw payload, its attributes as a map, and a
 * single-key lookup. NONE serves elements that carry nothing.
 */
package ch.abacus.ulc.shared.uitest;

import ch.abacus.java.annotation.Reviewed;

import java.util.Collections;
import java.util.Map;

/** Additional data describing an element
 *
 */
public interface IBaggage
{
	/**
	 *  Immutable instance for elements without baggage.
	 */
	@Reviewed( "CR-ATK-183")
	public static final IBaggage   NONE = new IBaggage()
	{
		@Override
		public Object getBaggage()
		{
			return null;
		}

		@Override
		public Object getBaggageAttribute (Object _key)
		{
			return null;
		}

		@Override
		public Map<Object, Object> getBaggageAttributes()
		{
			// An empty map rather than null, so callers can iterate or look up without a null
			// check.
			return Collections.emptyMap();
		}

		@Override
		public String toString()
		{
			return "NO_BAGGAGE";
		}
	};


	public Object getBaggage();

	public Map<Object,Object> getBaggageAttributes();

	public Object getBaggageAttribute
	(
		final Object _key
	);

}
