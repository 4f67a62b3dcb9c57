/*
 * Declares a callback that receives a method name together with its arguments as a plain object
 * array.
 */
package ch.abacus.ulc.client.preview.sign;

public interface InvokerInterface{
    public void invoke(String method, Object[] arguments);
}
