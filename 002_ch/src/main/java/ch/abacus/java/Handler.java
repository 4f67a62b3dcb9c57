/*
 * Callback that receives values one by one through a single handle method.
 */
package ch.abacus.java;

/**
 * Receives one value after another, e.g. a result or each found item.
 *
 * @param <T> type of the values
 */
@FunctionalInterface
public interface Handler<T>
{
	void handle(T value);
}
