/*
 * Holds a set of server options as int and String fields, each starting at a matching Default
 * constant, and turns them into a text of name=value pairs. Callers change options through the
 * plain getters and setters, then pass a buffer to createCommandParameters. That method walks
 * every option in a fixed order and, through addParameterInt or addParameterString, appends only
 * those whose current value differs from its Default constant. The result is the caller's earlier
 * buffer contents plus the appended pairs, so an untouched instance adds very little.
 */
package ch.abacus.ulc.client.vnc.shared;

public class CommandLineParameters {

	// - Default values of the command line parameters -----------------------

	static final int DefaultPollConsoleWindows = 1;
	/**
	 * The Default constants are more than starting values: createCommandParameters compares each
	 * field against its constant to decide whether to emit it, so changing a constant changes both
	 * the initial value and when the option is left out.
	 */
	static final int DefaultUseCaptureBlt = 1;
	static final int DefaultDeadKeyAware = 1;
	static final int DefaultDisableEffects = 0;
	static final int DefaultRemovePattern = 0;
	static final int DefaultRemoveWallpaper = 0;
	static final String DefaultDisplayDevice	= "";
	/**
	 * String defaults are compared with String.equals, which is case-sensitive, so a
	 * disconnectAction of "none" differs from "None" and is emitted as " DisconnectAction=none ".
	 */
	static final String DefaultDisconnectAction = "None";
	static final int DefaultDisableLocalInputs = 0;
	

	static final int DefaultUpdateMethod = 1;
	static final int DefaultMaxCutText = 262144;
	static final int DefaultUseHardwareJPEG = 1;
	static final int DefaultImprovedHextileEncoding = 1;
	/**
	 * Only the exact default int is left out; setting zlibCompressionLevel to 0 emits "
	 * ZlibLevel=0 ", and any other int is emitted the same way.
	 */
	static final int DefaultZlibCompressionLevel = -1;

	
	static final String DefaultPassword	= "";
	static final String DefaultPasswordFile	= "";
	static final String DefaultReverseSecurityTypes = "None";
	static final String DefaultSecurityTypes = "VncAuth";
	
	static final int DefaultVideoPriority = 2;
	static final int DefaultQueryConnect = 0;
	static final int DefaultSendCutText = 1;
	static final int DefaultAcceptCutText = 1;
	static final int DefaultAcceptPointerEvents = 1;
	static final int DefaultAcceptKeyEvents = 1;
	
	static final int DefaultDisconnectClients = 1;
	static final int DefaultNeverShared = 1;
	static final int DefaultAlwaysShared = 0;
	static final int DefaultUseProtocol_3_3 = 0;                        // note: parameter name Protocol3.3
	
	static final int DefaultCompareFrameBuffer = 1;
	static final int DefaultClientWaitTimeMillis = 20000;
	static final int DefaultMaxIdleTime = 0;
	static final int DefaultMaxConnectionTime = 0;
	static final int DefaultMaxDisconnectionTime = 0;
	static final int DefaultIdleTimeout = 0; 
	
	static final String DefaultRemapKeys = "";

	static final int DefaultBlackListTimeout = 10;
	static final int DefaultBlackListThreshold = 5;
	static final String DefaultLogging = "";
	static final int DefaultQueryOnlyIfLoggedOn = 0;
	
	static final int DefaultLocalHost = 0;
	static final String DefaultAllowedHosts = "";
	/**
	 * The two port defaults work like every other int option: 5900 and 5800 are omitted, and any
	 * other value is written out in decimal.
	 */
	static final int DefaultPortNumber = 5900;
	static final int DefaultHttpPortNumber = 5800;
	static final int DefaultDisableClose = 0;
	static final int DefaultDisableOptions = 0;
	static final int DefaultQueryConnectTimeout = 10;
  
  
  /**
   * Each field starts from its Default constant, so it is left out of createCommandParameters
   * until a setter changes it; maxDisconnectionTime is the one field that does not follow this
   * pattern.
   */
  int pollConsoleWindows = DefaultPollConsoleWindows;
  
  int useCaptureBlt = DefaultUseCaptureBlt;
 
  int deadKeyAware = DefaultDeadKeyAware;

  int disableEffects = DefaultDisableEffects;
  int removePattern = DefaultRemovePattern;
  int removeWallpaper = DefaultRemoveWallpaper;

  /**
   * String options must stay non-null: addParameterString calls equals on the value, so a null
   * here makes createCommandParameters throw NullPointerException.
   */
  String displayDevice	= DefaultDisplayDevice;
  String disconnectAction = DefaultDisconnectAction;
  int disableLocalInputs = DefaultDisableLocalInputs;

  int updateMethod = DefaultUpdateMethod;
  /**
   * No range check is applied; any int other than the default, including negatives, is appended as
   * its decimal text.
   */
  int maxCutText = DefaultMaxCutText;
  int useHardwareJPEG = DefaultUseHardwareJPEG;
  /**
   * Emitted under the name "ImprovedHextile", not the field name.
   */
  int improvedHextileEncoding = DefaultImprovedHextileEncoding;
  /**
   * Emitted under the name "ZlibLevel".
   */
  int zlibCompressionLevel = DefaultZlibCompressionLevel;

  /**
   * Both values are appended exactly as set, with no quoting or escaping, once they differ from
   * their defaults.
   */
  String password = DefaultPassword;
  String passwordFile = DefaultPasswordFile;
  String reverseSecurityTypes = DefaultReverseSecurityTypes;
  String securityTypes = DefaultSecurityTypes;

  int videoPriority = DefaultVideoPriority; 
  int queryConnect = DefaultQueryConnect;
  /**
   * Emitted under the name "sendCutText", exactly as written in createCommandParameters.
   */
  int sendCutText = DefaultSendCutText; 
  int acceptCutText = DefaultAcceptCutText;

  int acceptPointerEvents = DefaultAcceptPointerEvents;
  int acceptKeyEvents = DefaultAcceptKeyEvents;
  int disconnectClients = DefaultDisconnectClients;
  
  /**
   * The two sharing options are compared and emitted independently; with the defaults 1 and 0
   * neither appears, and setting only alwaysShared to 1 emits " AlwaysShared=1 " while NeverShared
   * stays omitted.
   */
  int neverShared = DefaultNeverShared;
  int alwaysShared = DefaultAlwaysShared;
  int useProtocol_3_3 = DefaultUseProtocol_3_3;

  /**
   * Emitted under the name "CompareFB".
   */
  int compareFrameBuffer = DefaultCompareFrameBuffer;
  int clientWaitTimeMillis = DefaultClientWaitTimeMillis;
  int maxIdleTime = DefaultMaxIdleTime;
  int maxConnectionTime = DefaultMaxConnectionTime;
  /**
   * Starts at 60 while DefaultMaxDisconnectionTime is 0, so a fresh instance always emits "
   * MaxDisconnectionTime=60 "; only setting it to 0 makes it disappear from the output.
   */
  int maxDisconnectionTime = 60;


  int idleTimeout = DefaultIdleTimeout;
  String remapKeys = DefaultRemapKeys;
  /**
   * Both blacklist options are emitted as "BlacklistTimeout" and "BlacklistThreshold", with a
   * lowercase l.
   */
  int blackListTimeout = DefaultBlackListTimeout;
  int blackListThreshold = DefaultBlackListThreshold;
  /**
   * Emitted under the name "Log".
   */
  String logging = DefaultLogging;
  int queryOnlyIfLoggedOn = DefaultQueryOnlyIfLoggedOn;

  int localHost = DefaultLocalHost;
  /**
   * Emitted under the name "Hosts".
   */
  String allowedHosts = DefaultAllowedHosts;
  /**
   * No port range check is made; setting 5901 emits " PortNumber=5901 ".
   */
  int portNumber = DefaultPortNumber;
  int httpPortNumber = DefaultHttpPortNumber;
  int disableClose = DefaultDisableClose;
  int disableOptions = DefaultDisableOptions;
  /**
   * Emitted last by createCommandParameters, so a changed value ends the generated text.
   */
  int queryConnectTimeout = DefaultQueryConnectTimeout;
  
  
	/**
	 * Gets the pollConsoleWindows.
	 *
	 * @return the pollConsoleWindows
	 */
  public int getPollConsoleWindows() {
    return pollConsoleWindows;
  }

	/**
	 * Sets the pollConsoleWindows.
	 *
	 * @param pollConsoleWindows the pollConsoleWindows to set
	 */
  public void setPollConsoleWindows(int pollConsoleWindows) {
    // Setters store the value without validation, and nothing is derived from it until
    // createCommandParameters reads the fields.
    this.pollConsoleWindows = pollConsoleWindows;
  }

	/**
	 * Gets the useCaptureBlt.
	 *
	 * @return the useCaptureBlt
	 */
  public int getUseCaptureBlt() {
    return useCaptureBlt;
  }

	/**
	 * Sets the useCaptureBlt.
	 *
	 * @param useCaptureBlt the useCaptureBlt to set
	 */
  public void setUseCaptureBlt(int useCaptureBlt) {
    this.useCaptureBlt = useCaptureBlt;
  }

	/**
	 * Gets the deadKeyAware.
	 *
	 * @return the deadKeyAware
	 */
  public int getDeadKeyAware() {
    return deadKeyAware;
  }

	/**
	 * Sets the deadKeyAware.
	 *
	 * @param deadKeyAware the deadKeyAware to set
	 */
  public void setDeadKeyAware(int deadKeyAware) {
    this.deadKeyAware = deadKeyAware;
  }

	/**
	 * Gets the disableEffects.
	 *
	 * @return the disableEffects
	 */
  public int getDisableEffects() {
    return disableEffects;
  }

	/**
	 * Sets the disableEffects.
	 *
	 * @param disableEffects the disableEffects to set
	 */
  public void setDisableEffects(int disableEffects) {
    this.disableEffects = disableEffects;
  }

	/**
	 * Gets the removePattern.
	 *
	 * @return the removePattern
	 */
  public int getRemovePattern() {
    return removePattern;
  }

	/**
	 * Sets the removePattern.
	 *
	 * @param removePattern the removePattern to set
	 */
  public void setRemovePattern(int removePattern) {
    this.removePattern = removePattern;
  }

	/**
	 * Gets the removeWallpaper.
	 *
	 * @return the removeWallpaper
	 */
  public int getRemoveWallpaper() {
    return removeWallpaper;
  }

	/**
	 * Sets the removeWallpaper.
	 *
	 * @param removeWallpaper the removeWallpaper to set
	 */
  public void setRemoveWallpaper(int removeWallpaper) {
    this.removeWallpaper = removeWallpaper;
  }

	/**
	 * Gets the displayDevice.
	 *
	 * @return the displayDevice
	 */
  public String getDisplayDevice() {
    return displayDevice;
  }

	/**
	 * Sets the displayDevice.
	 *
	 * @param displayDevice the displayDevice to set
	 */
  public void setDisplayDevice(String displayDevice) {
    // A null is accepted here but later fails in addParameterString with NullPointerException.
    this.displayDevice = displayDevice;
  }

	/**
	 * Gets the disconnectAction.
	 *
	 * @return the disconnectAction
	 */
  public String getDisconnectAction() {
    return disconnectAction;
  }

	/**
	 * Sets the disconnectAction.
	 *
	 * @param disconnectAction the disconnectAction to set
	 */
  public void setDisconnectAction(String disconnectAction) {
    // Case matters for the comparison, so "None" is omitted while "NONE" is emitted.
    this.disconnectAction = disconnectAction;
  }

	/**
	 * Gets the disableLocalInputs.
	 *
	 * @return the disableLocalInputs
	 */
  public int getDisableLocalInputs() {
    return disableLocalInputs;
  }

	/**
	 * Sets the disableLocalInputs.
	 *
	 * @param disableLocalInputs the disableLocalInputs to set
	 */
  public void setDisableLocalInputs(int disableLocalInputs) {
    this.disableLocalInputs = disableLocalInputs;
  }

	/**
	 * Gets the updateMethod.
	 *
	 * @return the updateMethod
	 */
  public int getUpdateMethod() {
    return updateMethod;
  }

	/**
	 * Sets the updateMethod.
	 *
	 * @param updateMethod the updateMethod to set
	 */
  public void setUpdateMethod(int updateMethod) {
    this.updateMethod = updateMethod;
  }

	/**
	 * Gets the maxCutText.
	 *
	 * @return the maxCutText
	 */
  public int getMaxCutText() {
    return maxCutText;
  }

	/**
	 * Sets the maxCutText.
	 *
	 * @param maxCutText the maxCutText to set
	 */
  public void setMaxCutText(int maxCutText) {
    this.maxCutText = maxCutText;
  }

	/**
	 * Gets the useHardwareJPEG.
	 *
	 * @return the useHardwareJPEG
	 */
  public int getUseHardwareJPEG() {
    return useHardwareJPEG;
  }

	/**
	 * Sets the useHardwareJPEG.
	 *
	 * @param useHardwareJPEG the useHardwareJPEG to set
	 */
  public void setUseHardwareJPEG(int useHardwareJPEG) {
    this.useHardwareJPEG = useHardwareJPEG;
  }

	/**
	 * Gets the improvedHextileEncoding.
	 *
	 * @return the improvedHextileEncoding
	 */
  public int getImprovedHextileEncoding() {
    return improvedHextileEncoding;
  }

	/**
	 * Sets the improvedHextileEncoding.
	 *
	 * @param improvedHextileEncoding the improvedHextileEncoding to set
	 */
  public void setImprovedHextileEncoding(int improvedHextileEncoding) {
    this.improvedHextileEncoding = improvedHextileEncoding;
  }

	/**
	 * Gets the zlibCompressionLevel.
	 *
	 * @return the zlibCompressionLevel
	 */
  public int getZlibCompressionLevel() {
    return zlibCompressionLevel;
  }

	/**
	 * Sets the zlibCompressionLevel.
	 *
	 * @param zlibCompressionLevel the zlibCompressionLevel to set
	 */
  public void setZlibCompressionLevel(int zlibCompressionLevel) {
    this.zlibCompressionLevel = zlibCompressionLevel;
  }

	/**
	 * Gets the password.
	 *
	 * @return the password
	 */
  public String getPassword() {
    return password;
  }

	/**
	 * Sets the password.
	 *
	 * @param password the password to set
	 */
  public void setPassword(String password) {
    this.password = password;
  }

	/**
	 * Gets the passwordFile.
	 *
	 * @return the passwordFile
	 */
  public String getPasswordFile() {
    return passwordFile;
  }

	/**
	 * Sets the passwordFile.
	 *
	 * @param passwordFile the passwordFile to set
	 */
  public void setPasswordFile(String passwordFile) {
    this.passwordFile = passwordFile;
  }

	/**
	 * Gets the reverseSecurityTypes.
	 *
	 * @return the reverseSecurityTypes
	 */
  public String getReverseSecurityTypes() {
    return reverseSecurityTypes;
  }

	/**
	 * Sets the reverseSecurityTypes.
	 *
	 * @param reverseSecurityTypes the reverseSecurityTypes to set
	 */
  public void setReverseSecurityTypes(String reverseSecurityTypes) {
    this.reverseSecurityTypes = reverseSecurityTypes;
  }

	/**
	 * Gets the securityTypes.
	 *
	 * @return the securityTypes
	 */
  public String getSecurityTypes() {
    return securityTypes;
  }

	/**
	 * Sets the securityTypes.
	 *
	 * @param securityTypes the securityTypes to set
	 */
  public void setSecurityTypes(String securityTypes) {
    // Setting "vncauth" emits " SecurityTypes=vncauth " because it is not equal to "VncAuth".
    this.securityTypes = securityTypes;
  }

	/**
	 * Gets the videoPriority.
	 *
	 * @return the videoPriority
	 */
  public int getVideoPriority() {
    return videoPriority;
  }

	/**
	 * Sets the videoPriority.
	 *
	 * @param videoPriority the videoPriority to set
	 */
  public void setVideoPriority(int videoPriority) {
    this.videoPriority = videoPriority;
  }

	/**
	 * Gets the queryConnect.
	 *
	 * @return the queryConnect
	 */
  public int getQueryConnect() {
    return queryConnect;
  }

	/**
	 * Sets the queryConnect.
	 *
	 * @param queryConnect the queryConnect to set
	 */
  public void setQueryConnect(int queryConnect) {
    this.queryConnect = queryConnect;
  }

	/**
	 * Gets the sendCutText.
	 *
	 * @return the sendCutText
	 */
  public int getSendCutText() {
    return sendCutText;
  }

	/**
	 * Sets the sendCutText.
	 *
	 * @param sendCutText the sendCutText to set
	 */
  public void setSendCutText(int sendCutText) {
    this.sendCutText = sendCutText;
  }

	/**
	 * Gets the acceptCutText.
	 *
	 * @return the acceptCutText
	 */
  public int getAcceptCutText() {
    return acceptCutText;
  }

	/**
	 * Sets the acceptCutText.
	 *
	 * @param acceptCutText the acceptCutText to set
	 */
  public void setAcceptCutText(int acceptCutText) {
    this.acceptCutText = acceptCutText;
  }

	/**
	 * Gets the acceptPointerEvents.
	 *
	 * @return the acceptPointerEvents
	 */
  public int getAcceptPointerEvents() {
    return acceptPointerEvents;
  }

	/**
	 * Sets the acceptPointerEvents.
	 *
	 * @param acceptPointerEvents the acceptPointerEvents to set
	 */
  public void setAcceptPointerEvents(int acceptPointerEvents) {
    this.acceptPointerEvents = acceptPointerEvents;
  }

	/**
	 * Gets the acceptKeyEvents.
	 *
	 * @return the acceptKeyEvents
	 */
  public int getAcceptKeyEvents() {
    return acceptKeyEvents;
  }

	/**
	 * Sets the acceptKeyEvents.
	 *
	 * @param acceptKeyEvents the acceptKeyEvents to set
	 */
  public void setAcceptKeyEvents(int acceptKeyEvents) {
    this.acceptKeyEvents = acceptKeyEvents;
  }

	/**
	 * Gets the disconnectClients.
	 *
	 * @return the disconnectClients
	 */
  public int getDisconnectClients() {
    return disconnectClients;
  }

	/**
	 * Sets the disconnectClients.
	 *
	 * @param disconnectClients the disconnectClients to set
	 */
  public void setDisconnectClients(int disconnectClients) {
    this.disconnectClients = disconnectClients;
  }

	/**
	 * Gets the neverShared.
	 *
	 * @return the neverShared
	 */
  public int getNeverShared() {
    return neverShared;
  }

	/**
	 * Sets the neverShared.
	 *
	 * @param neverShared the neverShared to set
	 */
  public void setNeverShared(int neverShared) {
    this.neverShared = neverShared;
  }

	/**
	 * Gets the alwaysShared.
	 *
	 * @return the alwaysShared
	 */
  public int getAlwaysShared() {
    return alwaysShared;
  }

	/**
	 * Sets the alwaysShared.
	 *
	 * @param alwaysShared the alwaysShared to set
	 */
  public void setAlwaysShared(int alwaysShared) {
    this.alwaysShared = alwaysShared;
  }

	/**
	 * Gets the useProtocol_3_3.
	 *
	 * @return the useProtocol_3_3
	 */
  public int getUseProtocol_3_3() {
    return useProtocol_3_3;
  }

	/**
	 * Sets the useProtocol_3_3.
	 *
	 * @param useProtocol_3_3 the useProtocol_3_3 to set
	 */
  public void setUseProtocol_3_3(int useProtocol_3_3) {
    this.useProtocol_3_3 = useProtocol_3_3;
  }

	/**
	 * Gets the compareFrameBuffer.
	 *
	 * @return the compareFrameBuffer
	 */
  public int getCompareFrameBuffer() {
    return compareFrameBuffer;
  }

	/**
	 * Sets the compareFrameBuffer.
	 *
	 * @param compareFrameBuffer the compareFrameBuffer to set
	 */
  public void setCompareFrameBuffer(int compareFrameBuffer) {
    this.compareFrameBuffer = compareFrameBuffer;
  }

	/**
	 * Gets the clientWaitTimeMillis.
	 *
	 * @return the clientWaitTimeMillis
	 */
  public int getClientWaitTimeMillis() {
    return clientWaitTimeMillis;
  }

	/**
	 * Sets the clientWaitTimeMillis.
	 *
	 * @param clientWaitTimeMillis the clientWaitTimeMillis to set
	 */
  public void setClientWaitTimeMillis(int clientWaitTimeMillis) {
    this.clientWaitTimeMillis = clientWaitTimeMillis;
  }

	/**
	 * Gets the maxIdleTime.
	 *
	 * @return the maxIdleTime
	 */
  public int getMaxIdleTime() {
    return maxIdleTime;
  }

	/**
	 * Sets the maxIdleTime.
	 *
	 * @param maxIdleTime the maxIdleTime to set
	 */
  public void setMaxIdleTime(int maxIdleTime) {
    this.maxIdleTime = maxIdleTime;
  }

	/**
	 * Gets the maxConnectionTime.
	 *
	 * @return the maxConnectionTime
	 */
  public int getMaxConnectionTime() {
    return maxConnectionTime;
  }

	/**
	 * Sets the maxConnectionTime.
	 *
	 * @param maxConnectionTime the maxConnectionTime to set
	 */
  public void setMaxConnectionTime(int maxConnectionTime) {
    this.maxConnectionTime = maxConnectionTime;
  }

	/**
	 * Gets the maxDisconnectionTime.
	 *
	 * @return the maxDisconnectionTime
	 */
  public int getMaxDisconnectionTime() {
    return maxDisconnectionTime;
  }

	/**
	 * Sets the maxDisconnectionTime.
	 *
	 * @param maxDisconnectionTime the maxDisconnectionTime to set
	 */
  public void setMaxDisconnectionTime(int maxDisconnectionTime) {
    // Setting 0 is the only way to keep MaxDisconnectionTime out of the generated text.
    this.maxDisconnectionTime = maxDisconnectionTime;
  }

	/**
	 * Gets the idleTimeout.
	 *
	 * @return the idleTimeout
	 */
  public int getIdleTimeout() {
    return idleTimeout;
  }

	/**
	 * Sets the idleTimeout.
	 *
	 * @param idleTimeout the idleTimeout to set
	 */
  public void setIdleTimeout(int idleTimeout) {
    this.idleTimeout = idleTimeout;
  }

	/**
	 * Gets the remapKeys.
	 *
	 * @return the remapKeys
	 */
  public String getRemapKeys() {
    return remapKeys;
  }

	/**
	 * Sets the remapKeys.
	 *
	 * @param remapKeys the remapKeys to set
	 */
  public void setRemapKeys(String remapKeys) {
    this.remapKeys = remapKeys;
  }

	/**
	 * Gets the blackListTimeout.
	 *
	 * @return the blackListTimeout
	 */
  public int getBlackListTimeout() {
    return blackListTimeout;
  }

	/**
	 * Sets the blackListTimeout.
	 *
	 * @param blackListTimeout the blackListTimeout to set
	 */
  public void setBlackListTimeout(int blackListTimeout) {
    this.blackListTimeout = blackListTimeout;
  }

	/**
	 * Gets the blackListThreshold.
	 *
	 * @return the blackListThreshold
	 */
  public int getBlackListThreshold() {
    return blackListThreshold;
  }

	/**
	 * Sets the blackListThreshold.
	 *
	 * @param blackListThreshold the blackListThreshold to set
	 */
  public void setBlackListThreshold(int blackListThreshold) {
    this.blackListThreshold = blackListThreshold;
  }

	/**
	 * Gets the logging.
	 *
	 * @return the logging
	 */
  public String getLogging() {
    return logging;
  }

	/**
	 * Sets the logging.
	 *
	 * @param logging the logging to set
	 */
  public void setLogging(String logging) {
    this.logging = logging;
  }

	/**
	 * Gets the queryOnlyIfLoggedOn.
	 *
	 * @return the queryOnlyIfLoggedOn
	 */
  public int getQueryOnlyIfLoggedOn() {
    return queryOnlyIfLoggedOn;
  }

	/**
	 * Sets the queryOnlyIfLoggedOn.
	 *
	 * @param queryOnlyIfLoggedOn the queryOnlyIfLoggedOn to set
	 */
  public void setQueryOnlyIfLoggedOn(int queryOnlyIfLoggedOn) {
    this.queryOnlyIfLoggedOn = queryOnlyIfLoggedOn;
  }

	/**
	 * Gets the localHost.
	 *
	 * @return the localHost
	 */
  public int getLocalHost() {
    return localHost;
  }

	/**
	 * Sets the localHost.
	 *
	 * @param localHost the localHost to set
	 */
  public void setLocalHost(int localHost) {
    this.localHost = localHost;
  }

	/**
	 * Gets the allowedHosts.
	 *
	 * @return the allowedHosts
	 */
  public String getAllowedHosts() {
    return allowedHosts;
  }

	/**
	 * Sets the allowedHosts.
	 *
	 * @param allowedHosts the allowedHosts to set
	 */
  public void setAllowedHosts(String allowedHosts) {
    this.allowedHosts = allowedHosts;
  }

	/**
	 * Gets the portNumber.
	 *
	 * @return the portNumber
	 */
  public int getPortNumber() {
    return portNumber;
  }

	/**
	 * Sets the portNumber.
	 *
	 * @param portNumber the portNumber to set
	 */
  public void setPortNumber(int portNumber) {
    // Any port other than 5900 shows up in the output, e.g. 5901 gives " PortNumber=5901 ".
    this.portNumber = portNumber;
  }

	/**
	 * Gets the httpPortNumber.
	 *
	 * @return the httpPortNumber
	 */
  public int getHttpPortNumber() {
    return httpPortNumber;
  }

	/**
	 * Sets the httpPortNumber.
	 *
	 * @param httpPortNumber the httpPortNumber to set
	 */
  public void setHttpPortNumber(int httpPortNumber) {
    this.httpPortNumber = httpPortNumber;
  }

	/**
	 * Gets the disableClose.
	 *
	 * @return the disableClose
	 */
  public int getDisableClose() {
    return disableClose;
  }

	/**
	 * Sets the disableClose.
	 *
	 * @param disableClose the disableClose to set
	 */
  public void setDisableClose(int disableClose) {
    this.disableClose = disableClose;
  }

	/**
	 * Gets the disableOptions.
	 *
	 * @return the disableOptions
	 */
  public int getDisableOptions() {
    return disableOptions;
  }

	/**
	 * Sets the disableOptions.
	 *
	 * @param disableOptions the disableOptions to set
	 */
  public void setDisableOptions(int disableOptions) {
    this.disableOptions = disableOptions;
  }

	/**
	 * Gets the queryConnectTimeout.
	 *
	 * @return the queryConnectTimeout
	 */
  public int getQueryConnectTimeout() {
    return queryConnectTimeout;
  }

	/**
	 * Sets the queryConnectTimeout.
	 *
	 * @param queryConnectTimeout the queryConnectTimeout to set
	 */
  public void setQueryConnectTimeout(int queryConnectTimeout) {
    this.queryConnectTimeout = queryConnectTimeout;
  }

/**
 * Appends to the caller's buffer and returns the whole buffer as a String, so text already in
 * command comes first; a null command always ends in NullPointerException, at the latest at
 * toString.
 */
public String createCommandParameters(StringBuffer command)    {
    
         // The order of these calls fixes the order of pairs in the output, independent of field
         // declaration order; pollConsoleWindows is declared first but emitted near the end.
         addParameterInt( command, "UseCaptureBlt", useCaptureBlt, DefaultUseCaptureBlt);
         addParameterInt( command, "DeadKeyAware", deadKeyAware, DefaultDeadKeyAware);
         addParameterInt( command, "DisableEffects", disableEffects, DefaultDisableEffects);
         addParameterInt( command, "RemovePattern", removePattern, DefaultRemovePattern);
         addParameterInt( command, "RemoveWallpaper", removeWallpaper, DefaultRemoveWallpaper);
         addParameterString( command, "DisplayDevice", displayDevice, DefaultDisplayDevice);
         addParameterString( command, "DisconnectAction", disconnectAction, DefaultDisconnectAction);
         addParameterInt( command, "DisableLocalInputs", disableLocalInputs, DefaultDisableLocalInputs);
         addParameterInt( command, "UpdateMethod", updateMethod, DefaultUpdateMethod);
         addParameterInt( command, "MaxCutText", maxCutText, DefaultMaxCutText);
         addParameterInt( command, "UseHardwareJPEG", useHardwareJPEG, DefaultUseHardwareJPEG);
         addParameterInt( command, "ImprovedHextile", improvedHextileEncoding, DefaultImprovedHextileEncoding);            
         addParameterInt( command, "ZlibLevel", zlibCompressionLevel, DefaultZlibCompressionLevel);

         // The password text is appended exactly as stored whenever it differs from
         // DefaultPassword.
         addParameterString( command, "Password", password,  DefaultPassword );
         addParameterString( command, "PasswordFile", passwordFile, DefaultPasswordFile);
         addParameterString( command, "ReverseSecurityTypes", reverseSecurityTypes, DefaultReverseSecurityTypes);
         addParameterString( command, "SecurityTypes", securityTypes, DefaultSecurityTypes);
         
         addParameterInt( command, "VideoPriority", videoPriority, DefaultVideoPriority);  

         addParameterInt( command, "QueryConnect", queryConnect, DefaultQueryConnect);
         addParameterInt( command, "sendCutText", sendCutText, DefaultSendCutText);
         addParameterInt( command, "AcceptCutText", acceptCutText, DefaultAcceptCutText);
         
         addParameterInt( command, "AcceptPointerEvents", acceptPointerEvents, DefaultAcceptPointerEvents);
         addParameterInt( command, "AcceptKeyEvents", acceptKeyEvents, DefaultAcceptKeyEvents);
         addParameterInt( command, "DisconnectClients", disconnectClients, DefaultDisconnectClients);
 
         addParameterInt( command, "NeverShared", neverShared, DefaultNeverShared);
         addParameterInt( command, "AlwaysShared", alwaysShared, DefaultAlwaysShared);

         addParameterInt( command, "Protocol3.3", useProtocol_3_3, DefaultUseProtocol_3_3);

       addParameterInt( command, "CompareFB", compareFrameBuffer, DefaultCompareFrameBuffer);
       addParameterInt( command, "ClientWaitTimeMillis", clientWaitTimeMillis, DefaultClientWaitTimeMillis);
         
       addParameterInt( command, "MaxIdleTime", maxIdleTime, DefaultMaxIdleTime);
      addParameterInt( command, "MaxConnectionTime", maxConnectionTime, DefaultMaxConnectionTime);
      // With the field initialised to 60 and the default at 0, this call emits a pair even on an
      // untouched instance.
      addParameterInt( command, "MaxDisconnectionTime", maxDisconnectionTime, DefaultMaxDisconnectionTime);

      addParameterInt( command, "IdleTimeout", idleTimeout, DefaultIdleTimeout);
         
      addParameterString( command, "RemapKeys", remapKeys, DefaultRemapKeys); //like 0x1234->0x5678,0xfedc->0xba8
      addParameterInt( command, "BlacklistTimeout", blackListTimeout, DefaultBlackListTimeout);
      addParameterInt( command, "BlacklistThreshold", blackListThreshold, DefaultBlackListThreshold);

      addParameterString( command, "Log", logging, DefaultLogging);

      addParameterInt( command, "QueryOnlyIfLoggedOn", queryOnlyIfLoggedOn, DefaultQueryOnlyIfLoggedOn);

      addParameterInt( command, "LocalHost", localHost, DefaultLocalHost);
  	   
      addParameterString( command, "Hosts", allowedHosts, DefaultAllowedHosts);
      addParameterInt( command, "PortNumber", portNumber, DefaultPortNumber);
      addParameterInt( command, "HTTPPortNumber", httpPortNumber, DefaultHttpPortNumber);
	  addParameterInt( command, "DisableClose", disableClose, DefaultDisableClose);
	  addParameterInt( command, "DisableOptions", disableOptions, DefaultDisableOptions);

      // PollConsoleWindows goes out here, after DisableOptions, not in declaration order.
      addParameterInt( command, "PollConsoleWindows", pollConsoleWindows, DefaultPollConsoleWindows);

      addParameterInt( command, "QueryConnectTimeout", queryConnectTimeout, DefaultQueryConnectTimeout);
         
	  // Calling the method twice with the same buffer appends every differing pair a second time,
	  // because the buffer is never cleared.
	  return command.toString();

    }
    
	    /**
    	 * Only adds the parameter if it differs from default.
    	 *
    	 * @param command the command
    	 * @param parameterName the parameter name
    	 * @param paramValue the parameter value
    	 * @param defaultValue the default value
    	 */
    	private StringBuffer addParameterInt( StringBuffer command, String parameterName, int paramValue, int defaultValue  ){
 
    	    	       // Plain int comparison; e.g. portNumber 5901 against default 5900 appends "
    	    	       // PortNumber=5901 ", while 5900 appends nothing.
    	    	       if (paramValue != defaultValue) {
    	    		       // Each pair gets a space before and after it, so neighbouring pairs are
    	    		       // separated by two spaces and non-empty output starts and ends with a
    	    		       // space.
    	    		       command.append(' ');
    	    		       command.append(parameterName);
    	    		       command.append('=');
    	    		       command.append(paramValue);
    	    		       command.append(' ');
    	    	       }
    			// Returns the same buffer it was given; createCommandParameters ignores the return
    			// value and relies on the appends.
    			return command;
    		}
    	    
    	    
    	    /**
    	     * Same layout as addParameterInt, but paramValue must be non-null because equals is
    	     * called on it; a null defaultValue only makes the value always differ.
    	     */
    	    private StringBuffer addParameterString( StringBuffer command,  String parameterName, String paramValue, String defaultValue ){
    	    	
    	    	  // Case-sensitive equality decides emission, e.g. "VncAuth" versus "VNCAUTH"
    	    	  // differ and the second is appended.
    	    	  if ( !( paramValue.equals( defaultValue ) ) ){
    		       command.append(' ');
    		       command.append(parameterName);
    		       command.append('=');
    		       command.append(paramValue);
    		       command.append(' ');
    		  }
    	    		return command;
    	    	}
}
