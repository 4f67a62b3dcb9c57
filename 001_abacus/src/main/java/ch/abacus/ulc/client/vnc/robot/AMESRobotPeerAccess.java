/*
 * Pairs a connected robot client's id and role with the messaging streams used to reach it. The
 * server files each instance under both keys so either name finds it, and the setters change
 * streams or names in place for every key that holds it.
 */
package ch.abacus.ulc.client.vnc.robot;

import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingInputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;

/**
 * A simple struct to hold the information about what's on the other end of a connection.
 */
public class AMESRobotPeerAccess {
  
  /**
   * Stream the server's send hands to a command's doCommand.
   */
  private ULCAbaMessagingOutputStream messagingOutputStream; 
  private ULCAbaMessagingInputStream messagingInputStream;
  private String id;
  /**
   * Role given at registration; unregisterPeer reads it to clear the second map key.
   */
  private String roleName;

  public AMESRobotPeerAccess(
      String id,
      String roleName,
      ULCAbaMessagingInputStream messagingInputStream,
      ULCAbaMessagingOutputStream messagingOutputStream) {
    this.id = id;
    this.roleName = roleName;
    this.messagingInputStream = messagingInputStream;
    this.messagingOutputStream = messagingOutputStream;
  }

  public ULCAbaMessagingOutputStream getMessagingOutputStream() {
    return messagingOutputStream;
  }

  public void setMessagingOutputStream(ULCAbaMessagingOutputStream messagingOutputStream) {
    this.messagingOutputStream = messagingOutputStream;
  }

  public ULCAbaMessagingInputStream getMessagingInputStream() {
    return messagingInputStream;
  }

  public void setMessagingInputStream(ULCAbaMessagingInputStream messagingInputStream) {
    this.messagingInputStream = messagingInputStream;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getRoleName() {
    return roleName;
  }

  public void setRoleName(String roleName) {
    this.roleName = roleName;
  }


}
