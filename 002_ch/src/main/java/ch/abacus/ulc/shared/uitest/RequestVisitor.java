/*
 * Walks the argument trees of ULC requests depth-first. Each node is dispatched by its runtime
 * type to an overridable visit method, which may return a replacement. Requests and Anything
 * wrappers are rebuilt when their contents change, while arrays, lists, maps and map entries are
 * updated in place; a plain collection that gets a different element throws. Subclasses hook into
 * the walk through the empty visiting and visited callbacks, which bracket each list, map and
 * element in a fixed order. Map entries are taken in sorted key order, so the callback order does
 * not depend on the map's own iteration order.
 */
package ch.abacus.ulc.shared.uitest;

import com.ulcjava.base.shared.internal.Anything;
import com.ulcjava.base.shared.internal.Oid;
import com.ulcjava.base.shared.internal.Request;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public abstract class RequestVisitor
{
	public Request[] traverse (Request...  _reqs)
	{
		return this.visit (_reqs);
	}

	public Request traverse (Request _req)
	{
		return this.visit (_req);
	}

	@SuppressWarnings("unchecked")
	protected <O> O traverse ( O _o )
	{
		// Null is returned as is, with no callbacks fired.
		if ( null == _o )
		{
			return _o;
		}

		if ( _o instanceof Request )
		{
			return (O) this.visit ((Request) _o);
		}
		else if ( _o instanceof Anything )
		{
			return (O) this.visit ((Anything) _o);
		}
		else if ( _o instanceof Oid )
		{
			return (O) this.visit ((Oid) _o);
		}
		else if ( _o instanceof Map<?,?> )
		{
			return (O) this.visit ((Map<?,?>) _o);
		}
		else if ( _o instanceof List<?> )
		{
			// Lists are handled here, ahead of the general Collection branch, so their elements
			// can be replaced by index.
			return (O) this.visit ((List<?>) _o);
		}
		else if ( _o instanceof Collection<?> )
		{
			return (O) this.visit ((Collection<?>) _o);
		}
		else if ( _o instanceof Object[] )
		{
			return (O) this.visit ((Object[]) _o);
		}
		else if ( _o instanceof int[] )
		{
			return (O) this.visit ((int[]) _o );
		}
		else if ( _o instanceof byte[] )
		{
			return (O) this.visit ((byte[]) _o );
		}
		else if ( _o.getClass().isArray() )
		{
			// Other primitive arrays, such as long[] or double[], are read and written through
			// reflection, with values boxed.
			return this.visitArray ( _o );
		}
		else
		{
			// nothing to do or unknown type
			return this.visit ( _o );
		}
	}

	protected Request[] visit (Request[] _reqs)
	{
		this.visitingElements();
		// Null slots get no visitingElement call, but the index still counts them, so _i can skip
		// values; this level fires visitingElements without visitingList.
		final int n = _reqs.length;
		for ( int i = 0; i < n; ++i )
		{
			final Request  r = _reqs[i];
			if ( null != r )
			{
				this.visitingElement ( i, n );
				_reqs[i] = this.visit (r);
			}
		}
		this.visitedElements();
		return _reqs;
	}

	@SuppressWarnings("boxing")
	protected Request visit (Request _r)
	{
		Anything oldArgs = _r.getArgs();
		if ( null != oldArgs )
		{
			Anything  newArgs = this.visit (oldArgs);

			// The request is rebuilt only when the args object identity changes, so a visitor that
			// returns its input leaves the original request untouched.
			if ( newArgs != oldArgs )
			{
				_r = new Request ( _r.getOid(), _r.getName(), newArgs );
			}
		}
		return _r;
	}

	protected Anything visit (Anything _r)
	{
        Object src = _r.toObject();
        Object tgt = this.traverse ( src );
		// Identity, not equals, decides whether a new Anything is built.
		if ( src != tgt )
		{
			_r = new Anything ( tgt );
		}
		return _r;
	}

	protected Oid visit (Oid _r)
	{
		return _r;
	}

	@SuppressWarnings("boxing")
	protected <O> O visitArray ( O _o )
	{
		this.startList();
		final int n = Array.getLength( _o );
		for ( int i = 0; i < n; ++i )
		{
			this.visitingElement (i, n);
			Object oldValue = Array.get( _o, i );
			Object newValue = this.traverse( oldValue );
			if ( oldValue != newValue )
			{
				Array.set ( _o, i, newValue );
			}
		}
		this.endList();
		return _o;
	}

	@SuppressWarnings("boxing")
	protected Object[] visit (final Object[] _o)
	{
		this.startList();
		final int n = _o.length;
		for ( int i = 0; i < n; ++i )
		{
			this.visitingElement (i, n);
			Object oldValue = _o[i];
			Object newValue = this.traverse( oldValue );
			if ( oldValue != newValue )
			{
				_o[i] = newValue;
			}
		}
		this.endList();
		return _o;
	}

	protected byte[] visit (byte[] _o)
	{
		return _o;
	}

	protected int[] visit (int[] _o)
	{
		return _o;
	}

	@SuppressWarnings("boxing")
	protected <E> List<E> visit ( final List<E> _o )
	{
		this.startList();
		final int n = _o.size();
		int i = 0;
		for ( E oldValue : _o )
		{
			this.visitingElement ( i, n );
			// set during the for-each keeps the size unchanged, so the iterator stays usable; a
			// list that rejects set throws here.
			E newValue = this.traverse( oldValue );
			if ( oldValue != newValue )
			{
				_o.set ( i, newValue );
			}
			i++;
		}
		this.endList();
		return _o;
	}

	@SuppressWarnings("boxing")
	protected <E> Collection<E> visit ( final Collection<E> _o )
	{
		this.startList();
		final int n = _o.size();
		int i = 0;
		for ( E oldValue : _o )
		{
			this.visitingElement ( i++, n );
			E newValue = this.traverse( oldValue );
			if ( oldValue != newValue )
			{
				// A collection without index access cannot take a replacement, so any changed
				// element is rejected after its callbacks have already fired.
				throw new IllegalArgumentException ( "Cannot update a collection");
			}
		}
		this.endList();
		return _o;
	}

	@SuppressWarnings("boxing")
	protected <K,V> Map<K,V> visit (final Map<K,V> _o)
	{
		this.visitingMap();
		this.visitingElements();
		// Entries are visited in key order, not in the map's own order; only values are traversed,
		// never keys.
		final List<Map.Entry<K,V>>  keys = sortedEntries(_o);
		final int n = keys.size();
		int i = 0;
		for ( Map.Entry<K, V> e : keys )
		{
			this.visitingElement (i++, n);
			Map.Entry<K,V> result = this.visit(e);
			if ( result.getValue() != e.getValue() )
			{
				_o.put ( e.getKey(), result.getValue() );
			}
		}
		this.visitedElements();
		this.visitedMap();
		return _o;
	}

	protected <K,V> Map.Entry <K,V> visit (final Map.Entry <K,V> _o)
	{
		V oldValue = _o.getValue();
		V newValue = this.traverse( oldValue );
		if ( oldValue != newValue )
		{
			_o.setValue(newValue);
		}
		return _o;
	}

	protected <O> O visit (O _o)
	{ // do nothing
		return _o;
	}


	protected void visitingElements()
	{
	}

	/**
	 * Called before each element with its zero-based index and the total count, e.g. 0, 1, 2 with
	 * n = 3.
	 */
	protected void visitingElement ( int _i, int _n )
	{
	}

	protected void visitedElements()
	{
	}

	protected void visitingList()
	{
	}

	protected void visitedList()
	{
	}

	protected void visitingMap()
	{
	}

	protected void visitedMap()
	{
	}


	/**
	 * Lists and arrays fire visitingList then visitingElements, and maps fire visitingMap then
	 * visitingElements; the closing calls come in reverse order.
	 */
	private void startList()
	{
		this.visitingList();
		this.visitingElements();
	}

	private void endList()
	{
		this.visitedElements();
		this.visitedList();
	}

	protected static <K,V> List<Map.Entry<K,V>> sortedEntries (Map<K, V> _o)
	{
		final List<Map.Entry<K,V>>  entries = new ArrayList<Map.Entry<K, V>> ( _o.size() );
		entries.addAll ( _o.entrySet() );
		Collections.sort
		(
			entries,
			new Comparator<Map.Entry<K,V>>()
			{
				@Override
				public int compare
				(
					Map.Entry<K, V> _o1,
					Map.Entry<K, V> _o2
				)
				{
					K k1 = _o1.getKey();
					K k2 = _o2.getKey();
					// Comparable keys use compareTo against the other key, and other keys compare
					// by their toString text; a null key fails on either path.
					if (k1 instanceof Comparable<?> )
					{
						@SuppressWarnings("unchecked")
						final Comparable<K> c = (Comparable<K>) k1;
						return c.compareTo(k2);
					}
					else
					{
						return k1.toString().compareTo(k2.toString() );
					}
				}
			}
		);
		return entries;
	}


}
