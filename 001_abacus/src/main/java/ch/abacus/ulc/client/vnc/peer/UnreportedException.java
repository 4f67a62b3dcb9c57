/*
 * Unchecked wrapper that carries a cause through code that does not declare checked exceptions.
 */
package ch.abacus.ulc.client.vnc.peer;

public final class UnreportedException extends RuntimeException
{
    public UnreportedException(Throwable cause)
    {
        super(cause);
    }
}
