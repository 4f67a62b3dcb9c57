/*
 * Rewrites recorded requests and responses by substituting values. A visitor walks each request
 * array and hands every value to adjustValue, which picks the string, double or integer table by
 * runtime type. The same substitution applies to outgoing requests and to both received and
 * recorded responses. A subclass can supply user parameters that replace the entry at one fixed
 * location.
 */
package ch.abacus.ulc.client.uitest.load.replay;

import ch.abacus.java.New;
import ch.abacus.ulc.client.uitest.Response;
import ch.abacus.ulc.client.uitest.load.ILocationInfo;
import ch.abacus.ulc.client.uitest.load.RequestVisitorWithLocation;

import com.ulcjava.base.shared.internal.Request;

import java.util.Map;
import java.util.Properties;

public class ReplayDataVariationAdjuster extends ReplayDataAdjuster implements IValueAdjuster
{

	/**
	 * Holds source-to-target substitutions for one value type. Only the enclosing class creates
	 * it, so tables are reached through strings(), doubles() and ints().
	 */
	public final static class TypedAdjuster<E extends Comparable<E>>
	{

		private final Map<E, E> substs = New.map();

		private TypedAdjuster()
		{
			// use methods in enclosing class instead
		}

		/**
		 * A later call for the same source replaces the earlier target.
		 */
		public void map(E _src, E _tgt)
		{
			substs.put(_src, _tgt);
		}

		@SuppressWarnings("unused" /* _location is useful when subclassing */)
		protected E adjust(ILocationInfo _location, E _orig)
		{
			// Lookup uses equals, so after ints().map(5, 7) an Integer 5 becomes 7 while 6 is
			// returned as is. A null target counts as no mapping.
			final E target = substs.get(_orig);
			final E mapped = (null == target ? _orig : target);
			return mapped;
		}
	}

	private final TypedAdjuster<String> stringAdjuster = new TypedAdjuster<String>();

	private final TypedAdjuster<Double> doubleAdjuster = new TypedAdjuster<Double>();

	private final TypedAdjuster<Integer> intAdjuster = new TypedAdjuster<Integer>();

	public final TypedAdjuster<String> strings()
	{
		return stringAdjuster;
	}

	public final TypedAdjuster<Double> doubles()
	{
		return doubleAdjuster;
	}

	public final TypedAdjuster<Integer> ints()
	{
		return intAdjuster;
	}

	@Override
	protected final Request[] adjustOutgoing(Request[] _recorded, int _packetId, Helper _helper)
	{
		return subst(_recorded, _packetId);
	}

	@Override
	protected final Response adjustIncoming(Response _received, int _packetId, Helper _helper)
	{
		return adjustResponse(_received, _packetId);
	}

	@Override
	protected final Response adjustRecorded(Response _recorded, int _packetId, Helper _helper)
	{
		return adjustResponse(_recorded, _packetId);
	}

	private Response adjustResponse(Response _response, int _packetId)
	{
		// Only the requests are substituted; the OID mappings go into the new Response unchanged.
		return new Response(subst(_response.requests, _packetId), _response.oidMappings);
	}

	private Request[] subst(Request[] _reqs, int _packetId)
	{
		RequestVisitorWithLocation visitor = new RequestVisitorWithLocation()
		{
			private static final String USER_PARAMETERS = "userParameters";

			@Override
			protected <O> O visit(O _o)
			{
				return ReplayDataVariationAdjuster.this.adjustValue(_o, this);
			}

			@Override
			protected <K, V> Map.Entry<K, V> visit(Map.Entry<K, V> _o)
			{
				// At location 0,0,0,2 the entry must be keyed "userParameters", or the packet is
				// rejected. Its value is swapped only when getUserParameters() returns non-null.
				if (isAt(0, 0, 0, 2)) {
					final Map.Entry<String, Properties> e = ((Map.Entry<String, Properties>)_o);
					if (!USER_PARAMETERS.equals(e.getKey())) {
						throw new IllegalArgumentException("userParameters not at 0,0,2");
					}
					final Properties userParameters = ReplayDataVariationAdjuster.this.getUserParameters();
					if (null != userParameters) {
						e.setValue(userParameters);
					}
				}
				return super.visit(_o);
			}
		};
		visitor.startWithLocation(_packetId);
		return visitor.traverse(_reqs);
	}

	@Override
	public <O> O adjustValue(O _o, ILocationInfo _location)
	{
		// Dispatch is by runtime type; anything that is not a String, Double or Integer comes back
		// unchanged.
		if (_o instanceof String) {
			return (O) strings().adjust(_location, (String) _o);
		} else if (_o instanceof Double) {
			return (O) doubles().adjust(_location, (Double) _o);
		} else if (_o instanceof Integer) {
			return (O) ints().adjust(_location, (Integer) _o);
		} else {
			return _o;
		}
	}

	/**
	 * Returning null leaves the recorded user parameters in place; subclasses override this to
	 * inject their own.
	 */
	protected Properties getUserParameters()
	{
		return null;
	}
}
