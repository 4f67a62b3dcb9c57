/*
 * Functional interface shaped like Collection.add: takes one element and returns a boolean.
 */
package ch.abacus.java;

@FunctionalInterface
public interface CollectionAddable<T>
{
  boolean add( T t );
}
