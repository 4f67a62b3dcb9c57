/*
 * Holds one arbitrary payload for an element and offers it as a key/value view, so callers can
 * look up attributes whether or not the payload is a map.
 */
package ch.abacus.ulc.shared.uitest;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

public class Baggage	implements
	IBaggage					,
	Serializable
{
	private static final long serialVersionUID = 2226748655528667543L;

	public final Object baggage;

	public Baggage
	(
		final Object _baggage
	)
	{
		this.baggage = _baggage;
	}

	public Object getBaggage()
	{
		return this.baggage;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map<Object,Object> getBaggageAttributes()
	{
		// A map payload is returned as that same object, not a copy; any other payload, null
		// included, gives an empty map whose lookups return null.
		if (this.baggage instanceof Map<?,?>)
		{
			return (Map<Object,Object>) (this.baggage);
		}
		return Collections.emptyMap();
	}

	public Object getBaggageAttribute
	(
		final Object _key
	)
	{
		return this.getBaggageAttributes().get (_key);
	}

}
