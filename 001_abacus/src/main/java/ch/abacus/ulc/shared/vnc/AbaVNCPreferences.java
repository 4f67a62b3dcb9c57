/*
 * Declares the settings a remote-control client reads and writes. These cover the discovery
 * server's address, port and timeout, display and compression choices, and what a host allows a
 * viewer to do. They also cover peer ports, file transfer, chat, web server and web socket use,
 * logging, and which connection modes work. Most settings come as a getter with a matching setter,
 * but a few setter names differ from their getters.
 */
package ch.abacus.ulc.shared.vnc;

public interface AbaVNCPreferences {
	/**
	 * As an interface field it is implicitly public, static and final, and every implementer
	 * shares it.
	 */
	static final int DEFAULT_PORT = 4771;
	/**
	 * This host name is set through setServerName, and the port below through setServerPort.
	 */
	String getDiscoveryServerHostName();
	void setServerName(String serverName);
	
	int getDiscoveryServerPort();
	void setServerPort(int serverPort);
	
	String getUserName();
	void setUserName(String userName);
	
    boolean isTestKey();
    void setTestKey(boolean test);

    boolean isShowButtonBar();
	void setShowButtonBar(boolean showButtonBar);

	int getColorSetting();
	void setColorSetting(int colorSetting);
	
	int getCompressionSetting();
	void setCompressionSetting(int compressionSetting);
	
	int getScalingFactor();
	void setScalingFactor(int scalingFactor);
	
	boolean isShowLocalPointer();
	void setShowLocalPointer(boolean showLocalPointer);
	
	boolean isHostAllowsMouse();
	void setHostAllowsMouse(boolean hostAllowsMouse);
	
	boolean isHostAllowsClipboard();
	void setHostAllowsClipboard(boolean aHostAllowsClipboard);
	
	boolean isHostAllowsKeyboard();
	void setHostAllowsKeyboard(boolean aHostAllowsKeyboard);	

	String getConfigurations();
	void setConfigurations(String configurations);

	String getLastConfigurationName();
	void setLastConfigurationName(String configurationName);

	boolean isRequirePassword();
	void setRequirePassword(boolean requirePassword);

	boolean isTalkTrash();
	void setTalkTrash(boolean trash);

	boolean isUseSSL();
	void setUseSSL(boolean useSSL);
	
	boolean isEnableFileTransfer();
	void setEnableFileTransfer(boolean enableFileTransfer);
	
	boolean isEnableChat();
	void setEnableChat(boolean enableChat);
	
	boolean isUseJPEGCompression();
	void setUseJPEGCompression(boolean useJPEGCompression);
	
	/**
	 * The setter for this flag is named setUseReduceJPEGQuality.
	 */
	boolean isReduceJPEGQuality();
	void setUseReduceJPEGQuality(boolean reduceJPEGQuality);
	
	String getLastDiscoveryServerAddress();
	void setLastDiscoveryServerAddress(String address);
	
	int getPeerPortTo();
	void setPeerPortTo(int peerPortTo);
	
	int getPeerPortFrom();
	void setPeerPortFrom(int peerPortFrom);
	
	int getBestPeerPort();
	void setBestPeerPort(int bestPeerPort);
	
	String getDownloadDirectory();
	void setDownloadDirectory(String downloadDirectory);
	
	String getHostProgramName();
	void setHostProgramName(String string);
	
	void setComputerName(String computerName);
	/**
	 * Unlike the other getters, this one takes a computerName argument.
	 */
	String getComputerName(String computerName);
	
    boolean isUseWebServer();
    void setUseWebServer(boolean useWebServer);

    String getWebServerHostName();
    void setWebServerHostName(String webServerHostName);

	public int getWebServerPort();
	void setWebServerPort(int webServerPort);

	
	boolean isBridgedOK();
	void setBridgedOK(boolean b);
	
	boolean isViewerDirectOK();
	void setViewerDirectOK(boolean b);
	
	boolean isHostDirectOK();
	void setHostDirectOK(boolean b);


	public int getViewerTimeOut();
	void setViewerTimeOut(int viewerTimeOut);

	public int getHostTimeOut();
	void setHostTimeOut(int hostTimeOut);

	public int getDiscoveryServerTimeOut();
	void setDiscoveryServerTimeOut(int discoveryServerTimeOut);

	/**
	 * Only a getter is declared for the log file name.
	 */
	String getLogFileName();

	/**
	 * Its setter is setWebServerTimeOut, declared after the log level pair.
	 */
	public int getWebServerTimeOut() ;
	int getLogLevel();
	void setLogLevel(int logLevel);

	void setWebServerTimeOut(int hostTimeOut);
	boolean isOnlyGlobal();
	void setOnlyGlobal(boolean onlyGlobal);

    void setStandaloneConnection(boolean standaloneConnection);
    void setUseWebSockets(boolean useWebSockets);

	boolean isStandaloneConnection();

    boolean isUseWebSockets();
}
