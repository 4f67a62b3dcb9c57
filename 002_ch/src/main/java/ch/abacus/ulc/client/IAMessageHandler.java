/*
 * Callback that receives a message key together with a process instance id.
 */
package ch.abacus.ulc.client;

public interface IAMessageHandler {
  public void handleMessage(String processInstId, String messageKey);
}
