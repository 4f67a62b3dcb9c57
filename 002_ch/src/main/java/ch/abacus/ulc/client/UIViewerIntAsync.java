package ch.abacus.ulc.client;

import org.jpedal.gui.UIViewerInt;

/**
 * Viewer contract extended with server method calls, asynchronous or blocking.
 */
public interface UIViewerIntAsync extends UIViewerInt {

    /**
     * Invokes the given server method asynchronously.
     */
    public void invokeServerMethodAsync(String method, Object[] parameters);

    /**
     * Invokes the given server method.
     */
    public void invokeServerMethod(String method, Object[] parameters);

}
