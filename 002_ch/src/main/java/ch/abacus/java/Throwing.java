/*
 * Functional task whose run method may throw checked exceptions.
 */
package ch.abacus.java;

/**
 * A task like {@link Runnable} which may throw any exception.
 */
@FunctionalInterface
public interface Throwing
{
	void run() throws Exception;
}
