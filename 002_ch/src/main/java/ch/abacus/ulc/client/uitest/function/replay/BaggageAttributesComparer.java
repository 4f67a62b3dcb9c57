/*
 * Matches a baggage against a flat array of key, value, key, value pairs, and every pair must
 * hold. A null value means the attribute must be absent. It also gives a text form and an Anything
 * form of the pairs.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.ulc.shared.uitest.IBaggage;

import com.ulcjava.base.shared.internal.Anything;

import java.util.Arrays;

public final class BaggageAttributesComparer {
  /**
   * Must hold an even count; with an odd count, reading the last value throws
   * ArrayIndexOutOfBoundsException.
   */
  private final Object[] keyAndValuePairs;
  
  public BaggageAttributesComparer( Object... _keyAndValuePairs ) {
    this.keyAndValuePairs = _keyAndValuePairs;
  }
  
  public Anything toAnything() { 
    return new Anything(new Object[] { "withBaggage", keyAndValuePairs }); 
  }

  public boolean matches( IBaggage _baggage ) {
    if ( null == _baggage || null == _baggage.getBaggage() ) {
      // no _baggage.attributes at any of the callables
      return false;
    }
    // i moves by two each pass; with no pairs, any non-null baggage matches.
    for ( int i = 0, n = keyAndValuePairs.length; i < n; ) {
      Object key  = keyAndValuePairs[i++];
      Object want = keyAndValuePairs[i++];
      Object have = _baggage.getBaggageAttribute( key );
      // Example: the pairs ("dataSource","X","dataSourceColumn",null) match only when dataSource
      // equals "X" and dataSourceColumn is null.
      if ( null == want ) {
        if ( null != have ) {
          return false;
        }
      }
      else {
        if ( !want.equals( have ) ) {
          return false;
        }
      }
    }
    return true;
  }

  @Override
  public String toString() {
    return "with baggage attribute pairs " + Arrays.deepToString( keyAndValuePairs );
  }
}
