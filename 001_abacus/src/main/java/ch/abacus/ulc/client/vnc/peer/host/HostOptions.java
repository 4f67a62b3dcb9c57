/*
 * Holds the settings a host peer runs with: whether a viewer may use mouse, keyboard and
 * clipboard, the chat and file transfer switches, the connection mode flags, the ports, the log
 * level and the host's organisation, computer and user names. The short constructor passes the
 * discovery servers, data exchange port and names to PeerOptions and keeps only the names here.
 * The long one also fills every host setting and sets the direct, bridged and reverse port values
 * through setters. The name getters override PeerOptions and answer from this class's own fields,
 * so a name stored through either setter pair is what callers read back.
 */
package ch.abacus.ulc.client.vnc.peer.host;

import ch.abacus.ulc.client.vnc.peer.PeerOptions;
import ch.abacus.ulc.shared.vnc.util.DiscoveryServerDescription;

import java.util.ArrayList;

public final class HostOptions extends PeerOptions {
  private boolean onlyGlobal = false;
  private int logLevel = 0;

  /**
   * Public, and also reachable through isMouseAllowed and setMouseAllowed; both paths read and
   * write this one field, as do the keyboard and clipboard pairs below.
   */
  public boolean mouseAllowed = false;
  public boolean keyboardAllowed = false;
  public boolean clipboardAllowed = false;
  private String hostProgram = "";
  private String downloadDirectory = "";
  /**
   * chatEnabled and fileTransferEnabled keep their default of false when the short constructor is
   * used.
   */
  private boolean chatEnabled;
  private boolean fileTransferEnabled;
  public boolean useWebSockets = false;
  public boolean standAloneConnection = false;

  public boolean isUseWebSockets() {
    return useWebSockets;
  }

  public void setUseWebSockets(boolean useWebSockets) {
    this.useWebSockets = useWebSockets;
  }

  public boolean isStandAloneConnection() {
    return standAloneConnection;
  }

  public void setStandAloneConnection(boolean standAloneConnection) {
    this.standAloneConnection = standAloneConnection;
  }

  public boolean isOnlyGlobal() {
    return onlyGlobal;
  }

  public int getLogLevel() {
    return logLevel;
  }

  /**
   * Writes the same field as setEnableFileTransfer, so either setter changes what
   * isFileTransferEnabled returns.
   */
  public void setFileTransferEnabled(boolean fileTransferEnabled) {
    this.fileTransferEnabled = fileTransferEnabled;
  }

  /**
   * setOrgName, getOrgName, setOrganizationName and getOrganizationName all work on the one
   * orgName field declared in this class.
   */
  public void setOrgName(String orgName) {
    this.orgName = orgName;

  }

  public void setJavaHostServerPort(int javaHostServerPort) {
    this.javaHostServerPort = javaHostServerPort;
  }

  public void setJavaHostClientPort(int javaHostClientPort) {
    this.javaHostClientPort = javaHostClientPort;
  }

  public String getOrgName() {
    return orgName;
  }

  /**
   * These initialisers run after super() returns and before the constructor body runs. Both
   * constructors therefore copy the names into these fields in their bodies.
   */
  private String computerName = "";
  private String userName = "";
  private String orgName = "";
  private int reversePort;
  private int javaHostServerPort;
  private int javaHostClientPort;

  /**
   * Forwards to super and copies the three names into the local fields. The ports and reversePort
   * stay 0, and every flag here stays false.
   */
  public HostOptions(ArrayList<DiscoveryServerDescription> discoveryServerDescriptions, int peerDataExchangePort,
      boolean useTestKey, String orgName, String computerName, String userName, boolean useSSL, boolean talkTrash) {
    super(discoveryServerDescriptions, peerDataExchangePort, useTestKey, orgName, computerName, userName, useSSL, talkTrash);
    this.userName = userName;
    this.computerName = computerName;
    this.orgName = orgName;
  }

  public HostOptions(ArrayList<DiscoveryServerDescription> discoveryServerDescriptions, int peerDataExchangePort,
      boolean useTestKey, boolean allowKeyboard, boolean allowMouse, boolean allowClipboard, boolean chatEnabled,
      boolean fileTransferEnabled, String downloadDirectory, String hostProgram, String orgName, String computerName,
      String userName, boolean hostDirectOK, boolean viewerDirectOK, boolean bridgedOK, int reversePort, boolean useSSL, boolean talkTrash,
      boolean useOnlyGlobal, boolean useWebSockets, boolean standAloneConnection, int logLevel,
      int javaHostServerPort, int javaHostClientPort) {

    // Only the discovery, exchange port, test key, name, SSL and talkTrash arguments reach
    // PeerOptions; the statements below store every other argument.
    super(discoveryServerDescriptions, peerDataExchangePort, useTestKey, orgName, computerName, userName, useSSL, talkTrash);

    this.mouseAllowed = allowMouse;
    this.keyboardAllowed = allowKeyboard;
    this.clipboardAllowed = allowClipboard;
    this.downloadDirectory = downloadDirectory;
    this.hostProgram = hostProgram;
    this.chatEnabled = chatEnabled;
    this.fileTransferEnabled = fileTransferEnabled;
    this.userName = userName;
    this.computerName = computerName;
    this.orgName = orgName;
    // hostDirectOK, viewerDirectOK and bridgedOK go through setters that are not declared in this
    // class, so they are kept wherever the inherited setters keep them.
    this.setHostDirectOK(hostDirectOK);
    this.setViewerDirectOK(viewerDirectOK);
    this.setBridgedOK(bridgedOK);
    // reversePort, standAloneConnection and useWebSockets go through this class's own setters,
    // which only assign the field; the two Java host ports are assigned directly.
    this.setReversePort(reversePort);
    this.setStandAloneConnection(standAloneConnection);
    this.setUseWebSockets(useWebSockets);
    this.javaHostClientPort = javaHostClientPort;
    this.javaHostServerPort = javaHostServerPort;
    this.onlyGlobal = useOnlyGlobal;
    this.logLevel = logLevel;

  }

  public void setOnlyGlobal(boolean onlyGlobal) {
    this.onlyGlobal = onlyGlobal;
  }

  public void setLogLevel(int logLevel) {
    this.logLevel = logLevel;
  }

  public boolean isFileTransferEnabled() {
    return fileTransferEnabled;
  }

  public void setEnableFileTransfer(boolean enableFile) {
    this.fileTransferEnabled = enableFile;
  }

  public boolean isChatEnabled() {
    return chatEnabled;
  }

  public void setChatEnabled(boolean enableChat) {
    this.chatEnabled = enableChat;
  }

  public boolean isMouseAllowed() {
    return mouseAllowed;
  }

  public void setMouseAllowed(boolean mouseAllowed) {
    this.mouseAllowed = mouseAllowed;
  }

  public boolean isKeyboardAllowed() {
    return keyboardAllowed;
  }

  public void setKeyboardAllowed(boolean keyboardAllowed) {
    this.keyboardAllowed = keyboardAllowed;
  }

  public boolean isClipboardAllowed() {
    return clipboardAllowed;
  }

  public void setClipboardAllowed(boolean clipboardAllowed) {
    this.clipboardAllowed = clipboardAllowed;
  }

  public String getDownloadDirectory() {
    return downloadDirectory;
  }

  public void setDownloadDirectory(String downloadDirectory) {
    this.downloadDirectory = downloadDirectory;
  }

  /**
   * Overrides the inherited getter so callers read this class's computerName field; getUserName
   * and getOrganizationName do the same for their own fields.
   */
  @Override
  public String getComputerName() {
    return computerName;
  }

  @Override
  public void setComputerName(String computerName) {
    this.computerName = computerName;
  }

  @Override
  public String getUserName() {
    return userName;
  }

  @Override
  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getHostProgram() {
    return hostProgram;
  }

  public void setHostProgram(String hostProgram) {
    this.hostProgram = hostProgram;
  }

  @Override
  public String getOrganizationName() {
    return orgName;
  }

  @Override
  public void setOrganizationName(String organizationName) {
    this.orgName = organizationName;
  }

  /**
   * Stays 0 unless the long constructor or setReversePort assigns it. The same holds for both Java
   * host ports, whose only other writers are setJavaHostServerPort and setJavaHostClientPort.
   */
  public int getReversePort() {
    return reversePort;
  }

  public void setReversePort(int reversePort) {
    this.reversePort = reversePort;
  }

  public int getJavaHostServerPort() {
    return javaHostServerPort;
  }

  public int getJavaHostClientPort() {
    return javaHostClientPort;
  }
}
