/*
 * Keeps VNC client and host settings as string values in one java.util.prefs node, with one key
 * per constant of the nested StoredVNCSettings enum, each read back with a caller-supplied
 * default. The constructor points the JDK at FilePreferencesFactory and opens the node for this
 * package. It keeps that node in a static field that every instance and the static load and save
 * helpers share, so an instance must be built before any static helper is called. The typed
 * getters and setters wrap those helpers, updateFromPreferences copies the stored values into a
 * configuration entry, and forceSave flushes pending changes to the backing store.
 */
package ch.abacus.ulc.shared.vnc;

import ch.abacus.ulc.shared.vnc.util.prefs.FilePreferencesFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Each new instance runs the setup of the shared static node again and replaces it for every user
 * of the class, including the static helpers.
 */
public class LocalUIVNCPreferences implements AbaVNCPreferences
{
    /**
     * Property specifying the file name to be used for the FilePreferencesFactory
     */
    public static final String SYSTEM_PROPERTY_FILE = "ch.abacus.ulc.shared.vnc.util.prefs.FilePreferencesFactory.file";

    private static final String STORED_VNC_SETTINGS = "abavnc.settings";

    /**
     * Every load and save call reads and writes this node; it stays null until a constructor runs,
     * so calling a static helper first throws NullPointerException.
     */
    static Preferences rootPreferences;

    private static final Logger log = Logger.getLogger(FilePreferencesFactory.class.getName());

    public LocalUIVNCPreferences()
    {
	// The factory property is set before the Preferences lookup below because the JDK chooses its
	// PreferencesFactory once, when Preferences is first used; if Preferences was already used in
	// this JVM, this setting has no effect.
	System.setProperty("java.util.prefs.PreferencesFactory", FilePreferencesFactory.class.getName());
	// Names the file for the factory under the key in SYSTEM_PROPERTY_FILE, overwriting any value
	// set before, for example on the command line.
	System.setProperty(SYSTEM_PROPERTY_FILE, "myprefs.txt");
	// userNodeForPackage returns the user-tree node named after this class's package, so every key
	// this class writes lives in that one node.
	rootPreferences = Preferences.userNodeForPackage(LocalUIVNCPreferences.class);
    }

    /**
     * Reads the stored string and maps it by exact name to a constant of defaultValue's enum type;
     * a missing key reads as "", and like any unknown or misspelled name it makes valueOf throw
     * IllegalArgumentException, so the caller gets defaultValue. For example, a stored "HIGH"
     * yields T.HIGH only if T declares HIGH in that exact case. defaultValue must not be null,
     * because its class picks the enum type.
     */
    public static <T extends Enum<T>> T load(StoredVNCSettings vncSetting, T defaultValue)
    {
	T returnValue = null;
	String str = load(vncSetting, "");
	if (str != null)
	{
	    try
	    {
		returnValue = Enum.valueOf((Class<T>) defaultValue.getClass(), str);
	    }
	    catch (IllegalArgumentException iao)
	    {
		// nothing we leave null
	    }
	}
	if (returnValue == null)
	{
	    returnValue = defaultValue;
	}
	return returnValue;
    }

    /**
     * Returns the raw stored string, or defaultValue when the key has never been written; the key
     * is the enum constant's name.
     */
    public static String load(StoredVNCSettings vncSetting, String defaultValue)
    {
	return rootPreferences.get(vncSetting.name(), defaultValue);
    }

    /**
     * Ints are stored as decimal text; a missing key yields the default's own text, which parses
     * back to defaultValue. Text that does not parse, such as "12x" or "99999999999" (beyond int
     * range), also falls back to defaultValue.
     */
    public static int loadInteger(StoredVNCSettings vncSetting, int defaultValue)
    {
	String key = rootPreferences.get(vncSetting.name(), String.valueOf(defaultValue));
	try
	{
	    return Integer.valueOf(key);
	}
	catch (NumberFormatException e1)
	{
	    return defaultValue;
	}
    }

    /**
     * Boolean.valueOf yields true only for "true" in any letter case and false for everything
     * else, so a stored "yes" reads as false even when defaultValue is true; defaultValue applies
     * only when the key is absent.
     */
    public static boolean loadBoolean(StoredVNCSettings vncSetting, boolean defaultValue)
    {
	String key = rootPreferences.get(vncSetting.name(), String.valueOf(defaultValue));
	try
	{
	    return Boolean.valueOf(key);
	}
	catch (NumberFormatException e1)
	{
	    return defaultValue;
	}
    }

    /**
     * put changes the node and rejects a null value with NullPointerException; forceSave flushes
     * the change to the backing store explicitly.
     */
    public static void save(StoredVNCSettings vncSetting, String value)
    {
	rootPreferences.put(vncSetting.name(), value);
    }

    /**
     * Writes the String.valueOf text, the same form that loadBoolean parses back; saveInt does the
     * same for loadInteger.
     */
    public static void saveBoolean(StoredVNCSettings vncSetting, boolean valueToSave)
    {
	rootPreferences.put(vncSetting.name(), String.valueOf(valueToSave));
    }

    public static void saveInt(StoredVNCSettings vncSetting, int valueToSave)
    {
	rootPreferences.put(vncSetting.name(), String.valueOf(valueToSave));
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#getDiscoveryServerHostName()
     */
    @Override
    public String getDiscoveryServerHostName()
    {
	// Shares the SERVER_NAME key with getLastDiscoveryServerAddress; only the default differs, ""
	// here and "localhost" there.
	return load(StoredVNCSettings.SERVER_NAME, "");
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#setServerName(java.lang.String)
     */
    @Override
    public void setServerName(String centralServer)
    {
	// setServerName and setLastDiscoveryServerAddress write the same key, so each overwrites what
	// the other saved.
	save(StoredVNCSettings.SERVER_NAME, centralServer);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#getDiscoveryServerPort()
     */
    @Override
    public int getDiscoveryServerPort()
    {
	// 4771 is the same fallback that isValid uses; changing one without the other lets them
	// disagree about an unset port.
	return loadInteger(StoredVNCSettings.SERVER_PORT, 4771);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#setServerPort(int)
     */
    @Override
    public void setServerPort(int centralServerPort)
    {
	saveInt(StoredVNCSettings.SERVER_PORT, centralServerPort);
    }

    public String getOrganizationName(String defaultName)
    {
	// The caller supplies the default; updateFromPreferences passes "".
	return load(StoredVNCSettings.ORGANIZATION_NAME, defaultName);
    }

    public void setOrganizationName(String userName)
    {
	save(StoredVNCSettings.ORGANIZATION_NAME, userName);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#getUserName()
     */
    @Override
    public String getUserName()
    {
	return load(StoredVNCSettings.USER_NAME, "");
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#setUserName(java.lang.String)
     */
    @Override
    public void setUserName(String userName)
    {
	save(StoredVNCSettings.USER_NAME, userName);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#isTestKey()
     */
    @Override
    public boolean isTestKey()
    {
	return loadBoolean(StoredVNCSettings.USE_TEST_KEY, false);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#setTestKey(boolean)
     */
    @Override
    public void setTestKey(boolean testKey)
    {
	saveBoolean(StoredVNCSettings.USE_TEST_KEY, testKey);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#isShowButtonBar()
     */
    @Override
    public boolean isShowButtonBar()
    {
	return loadBoolean(StoredVNCSettings.SHOW_BUTTON_BAR, false);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#setShowButtonBar(boolean)
     */
    @Override
    public void setShowButtonBar(boolean buttonBarSetting)
    {
	saveBoolean(StoredVNCSettings.SHOW_BUTTON_BAR, buttonBarSetting);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#getColorSetting()
     */
    @Override
    public int getColorSetting()
    {
	// Colour, compression, scaling, JPEG quality and log level all read as 0 when nothing is
	// stored.
	return loadInteger(StoredVNCSettings.COLOR_SETTING, 0);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#setColorSetting(int)
     */
    @Override
    public void setColorSetting(int colorSetting)
    {
	saveInt(StoredVNCSettings.COLOR_SETTING, colorSetting);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#getCompressionSetting()
     */
    @Override
    public int getCompressionSetting()
    {
	return loadInteger(StoredVNCSettings.COMPRESSION_SETTING, 0);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#setCompressionSetting(int)
     */
    @Override
    public void setCompressionSetting(int compressionSetting)
    {
	saveInt(StoredVNCSettings.COMPRESSION_SETTING, compressionSetting);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#getScalingFactor()
     */
    @Override
    public int getScalingFactor()
    {
	return loadInteger(StoredVNCSettings.SCALING_SETTING, 0);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#setScalingFactor(int)
     */
    @Override
    public void setScalingFactor(int scalingFactor)
    {
	saveInt(StoredVNCSettings.SCALING_SETTING, scalingFactor);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#isShowLocalPointer()
     */
    @Override
    public boolean isShowLocalPointer()
    {
	return loadBoolean(StoredVNCSettings.DRAW_LOCAL_POINTER, false);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#setShowLocalPointer(boolean)
     */
    @Override
    public void setShowLocalPointer(boolean showPointer)
    {
	saveBoolean(StoredVNCSettings.DRAW_LOCAL_POINTER, showPointer);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#isHostAllowsMouse()
     */
    @Override
    public boolean isHostAllowsMouse()
    {
	return loadBoolean(StoredVNCSettings.HOST_ALLOWS_MOUSE, false);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#setHostAllowsMouse(boolean)
     */
    @Override
    public void setHostAllowsMouse(boolean mouseAllowed)
    {
	saveBoolean(StoredVNCSettings.HOST_ALLOWS_MOUSE, mouseAllowed);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#isHostAllowsClipboard()
     */
    @Override
    public boolean isHostAllowsClipboard()
    {
	return loadBoolean(StoredVNCSettings.HOST_ALLOWS_CLIPBOARD, false);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#setHostAllowsClipboard(boolean)
     */
    @Override
    public void setHostAllowsClipboard(boolean clipboardAllowed)
    {
	saveBoolean(StoredVNCSettings.HOST_ALLOWS_CLIPBOARD, clipboardAllowed);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#isHostAllowsKeyboard()
     */
    @Override
    public boolean isHostAllowsKeyboard()
    {
	return loadBoolean(StoredVNCSettings.HOST_ALLOWS_KEYBOARD, false);
    }

    /* (non-Javadoc)
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#setHostAllowsKeyboard(boolean)
     */
    @Override
    public void setHostAllowsKeyboard(boolean keyboardAllowed)
    {
	saveBoolean(StoredVNCSettings.HOST_ALLOWS_KEYBOARD, keyboardAllowed);
    }

    public int getJPegQuality()
    {
	return loadInteger(StoredVNCSettings.JPEG_QUALITY, 0);
    }

    public void setJPegQuality(int quality)
    {
	saveInt(StoredVNCSettings.JPEG_QUALITY, quality);
    }

    /**
     * Returns true only when the server name is non-empty and the port is non-zero. With nothing
     * stored, the name reads as "" and the result is false, while a missing or unparsable port
     * falls back to 4771 and passes. A stored name "srv" with a stored port "0" also gives false.
     */
    public boolean isValid()
    {
	String sServerName = load(StoredVNCSettings.SERVER_NAME, "");
	int iServerPort = loadInteger(StoredVNCSettings.SERVER_PORT, 4771);
	if (sServerName.length() > 0 && !(iServerPort == 0))
	{
	    return true;
	}
	else
	{
	    return false;
	}
    }

    /**
     * Flushes the node so pending puts reach the backing store; a BackingStoreException is printed
     * and reported as false, and nothing is retried.
     */
    public boolean forceSave()
    {
	try
	{
	    rootPreferences.flush();
	}
	catch (BackingStoreException e)
	{
	    e.printStackTrace();
	    return false;
	}
	return true;
    }

    @Override
    public String getLastConfigurationName()
    {
	// Returns "Default" when no configuration name has been saved.
	return load(StoredVNCSettings.LAST_CONFIGURATION_NAME, "Default");
    }

    @Override
    public void setLastConfigurationName(String s)
    {
	save(StoredVNCSettings.LAST_CONFIGURATION_NAME, s);

    }

    @Override
    public boolean isRequirePassword()
    {
	// REQUIRE_PASSWORD is the only boolean setting here that reads as true when its key is absent.
	return loadBoolean(StoredVNCSettings.REQUIRE_PASSWORD, true);
    }

    @Override
    public void setRequirePassword(boolean requirePassword)
    {
	saveBoolean(StoredVNCSettings.REQUIRE_PASSWORD, requirePassword);
    }

    @Override
    public void setTalkTrash(boolean talkTrash)
    {
	saveBoolean(StoredVNCSettings.TALK_TRASH, talkTrash);
    }

    @Override
    public boolean isTalkTrash()
    {
	return loadBoolean(StoredVNCSettings.TALK_TRASH, false);
    }

    @Override
    public boolean isUseSSL()
    {
	return loadBoolean(StoredVNCSettings.USE_SSL, false);
    }

    @Override
    public void setUseSSL(boolean useSSL)
    {
	saveBoolean(StoredVNCSettings.USE_SSL, useSSL);
    }

    @Override
    public boolean isEnableFileTransfer()
    {
	return loadBoolean(StoredVNCSettings.ENABLE_FILE_TRANSFER, false);
    }

    @Override
    public void setEnableFileTransfer(boolean enableFileTransfer)
    {
	saveBoolean(StoredVNCSettings.ENABLE_FILE_TRANSFER, enableFileTransfer);
    }

    @Override
    public boolean isEnableChat()
    {
	return loadBoolean(StoredVNCSettings.ENABLE_CHAT, false);
    }

    @Override
    public void setEnableChat(boolean enableChat)
    {
	saveBoolean(StoredVNCSettings.ENABLE_CHAT, enableChat);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#isUseJPEGCompression()
     */
    @Override
    public boolean isUseJPEGCompression()
    {
	// The on/off switch is stored under USE_COMPRESSION, while the compression level lives
	// separately under COMPRESSION_SETTING.
	return loadBoolean(StoredVNCSettings.USE_COMPRESSION, false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#setUseJPEGCompression(boolean)
     */
    @Override
    public void setUseJPEGCompression(boolean useJPEGCompression)
    {
	saveBoolean(StoredVNCSettings.USE_COMPRESSION, useJPEGCompression);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#isReduceJPEGQuality()
     */
    @Override
    public boolean isReduceJPEGQuality()
    {
	// The switch is stored under USE_REDUCE_QUALITY, separate from the quality level under
	// JPEG_QUALITY.
	return loadBoolean(StoredVNCSettings.USE_REDUCE_QUALITY, false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#setUseReduceJPEGQuality(boolean)
     */
    @Override
    public void setUseReduceJPEGQuality(boolean useReduceJPEGQuality)
    {
	saveBoolean(StoredVNCSettings.USE_REDUCE_QUALITY, useReduceJPEGQuality);
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#getLastDiscoveryServerAddress()
     */
    @Override
    public String getLastDiscoveryServerAddress()
    {
	// Reads the same SERVER_NAME key as getDiscoveryServerHostName but falls back to "localhost".
	return load(StoredVNCSettings.SERVER_NAME,"localhost");
    }

    /*
     * (non-Javadoc)
     * 
     * @see ch.abacus.ulc.shared.vnc.AbaVNCPreferences#setLastDiscoveryServerAddress(java.lang.String)
     */
    @Override
    public void setLastDiscoveryServerAddress(String lastDiscoveryServerAddress)
    {
	save(StoredVNCSettings.SERVER_NAME, lastDiscoveryServerAddress);
    }

    @Override
    public int getPeerPortTo()
    {
	// With nothing stored, the peer port range runs from 4772 to 4779, and the best peer port also
	// defaults to 4772.
	return loadInteger(StoredVNCSettings.PEER_TO, 4779);
    }

    @Override
    public void setPeerPortTo(int peerPortTo)
    {
	saveInt(StoredVNCSettings.PEER_TO, peerPortTo);
    }

    @Override
    public int getPeerPortFrom()
    {
	return loadInteger(StoredVNCSettings.PEER_FROM, 4772);
    }

    @Override
    public void setPeerPortFrom(int peerPortFrom)
    {
	saveInt(StoredVNCSettings.PEER_FROM, peerPortFrom);
    }

    @Override
    public int getBestPeerPort()
    {
    	return loadInteger(StoredVNCSettings.PEER_BEST, 4772);
    }

    @Override
    public void setBestPeerPort(int bestPeerPort)
    {
	saveInt(StoredVNCSettings.PEER_BEST, bestPeerPort);
    }

    @Override
    public String getDownloadDirectory()
    {
	return load(StoredVNCSettings.DOWNLOAD_DIR, "");
    }

    @Override
    public void setDownloadDirectory(String downloadDirectory)
    {
	save(StoredVNCSettings.DOWNLOAD_DIR, downloadDirectory);
    }

    @Override
    public String getHostProgramName()
    {
	return load(StoredVNCSettings.HOST_PROGRAM, "");
    }

    @Override
    public void setHostProgramName(String hostProgram)
    {
	save(StoredVNCSettings.HOST_PROGRAM, hostProgram);
    }

    @Override
    public void setComputerName(String computerName)
    {
	save(StoredVNCSettings.COMPUTER_NAME, computerName);

    }

    @Override
    public String getComputerName(String defaultValue)
    {
	// The caller supplies the fallback; updateFromPreferences passes the entry's current name, so
	// the entry keeps that name when none is stored.
	return load(StoredVNCSettings.COMPUTER_NAME, defaultValue);
    }

    @Override
    public boolean isUseWebServer()
    {
	return loadBoolean(StoredVNCSettings.USE_WEB_SERVER_FOR_DISCOVERY, false);
    }

    @Override
    public void setUseWebServer(boolean useWebServer)
    {
	saveBoolean(StoredVNCSettings.USE_WEB_SERVER_FOR_DISCOVERY, useWebServer);
    }

    @Override
    public String getWebServerHostName()
    {
	String defaultValue;
	try
	{
	    // The default is looked up on every call as the local host name and is used only when no
	    // host name is stored; if the lookup throws UnknownHostException, "localhost" takes its
	    // place.
	    defaultValue = InetAddress.getLocalHost().getHostName();
	}
	catch (UnknownHostException e)
	{
	    defaultValue = "localhost";
	}
	return load(StoredVNCSettings.WEB_SERVER_HOST_NAME, defaultValue);
    }

    @Override
    public void setWebServerHostName(String hostName)
    {
	save(StoredVNCSettings.WEB_SERVER_HOST_NAME, hostName);
    }

    @Override
    public int getWebServerPort()
    {
	return loadInteger(StoredVNCSettings.WEB_SERVER_PORT, Protocol.WEBSERVER_DEFAULT_PORT);
    }

    @Override
    public void setWebServerPort(int port)
    {
	saveInt(StoredVNCSettings.WEB_SERVER_PORT, port);
    }

    @Override
    public boolean isBridgedOK()
    {
	return loadBoolean(StoredVNCSettings.IS_OK_BRIDGED, false);
    }

    @Override
    public void setBridgedOK(boolean bridgedOK)
    {
	saveBoolean(StoredVNCSettings.IS_OK_BRIDGED, bridgedOK);
    }

    @Override
    public boolean isViewerDirectOK()
    {	
	return loadBoolean(StoredVNCSettings.IS_OK_VIEWER_DIRECT, false);
    }

    @Override
    public void setViewerDirectOK(boolean viewerDirectOK)
    {
	saveBoolean(StoredVNCSettings.IS_OK_VIEWER_DIRECT, viewerDirectOK);

    }

    @Override
    public boolean isHostDirectOK()
    {
	return loadBoolean(StoredVNCSettings.IS_OK_HOST_DIRECT, false);
    }

    @Override
    public void setHostDirectOK(boolean hostDirectOK)
    {
	saveBoolean(StoredVNCSettings.IS_OK_HOST_DIRECT, hostDirectOK);
    }

    @Override
    public int getViewerTimeOut()
    {
	// The timeout defaults come from Protocol: 1000 for the viewer, the host and the discovery
	// server, and 3000 for the web server.
	return loadInteger(StoredVNCSettings.VIEWER_TIMEOUT, Protocol.DEFAULT_VIEWER_TIMEOUT);
    }

    @Override
    public void setViewerTimeOut(int timeout)
    {
	saveInt(StoredVNCSettings.VIEWER_TIMEOUT, timeout);
    }

    @Override
    public int getHostTimeOut()
    {
	return loadInteger(StoredVNCSettings.HOST_TIMEOUT, Protocol.DEFAULT_HOST_TIMEOUT);
    }

    @Override
    public void setHostTimeOut(int timeout)
    {
	saveInt(StoredVNCSettings.HOST_TIMEOUT, timeout);
    }

    @Override
    public int getWebServerTimeOut()
    {
	return loadInteger(StoredVNCSettings.WEB_SERVER_TIMEOUT, Protocol.DEFAULT_WEBSERVER_TIMEOUT);
    }

    @Override
    public int getLogLevel()
    {
	return loadInteger(StoredVNCSettings.LOG_LEVEL, 0);
    }

    @Override
    public void setLogLevel(int logLevel)
    {
	saveInt(StoredVNCSettings.LOG_LEVEL, logLevel);
    }

    @Override
    public void setWebServerTimeOut(int timeout)
    {
	saveInt(StoredVNCSettings.WEB_SERVER_TIMEOUT, timeout);
    }

    @Override
    public boolean isOnlyGlobal()
    {
	return loadBoolean(StoredVNCSettings.ONLY_GLOBAL, false);
    }

    @Override
    public void setOnlyGlobal(boolean onlyGlobal)
    {
	saveBoolean(StoredVNCSettings.ONLY_GLOBAL, onlyGlobal);

    }

    @Override
    public void setStandaloneConnection(boolean standaloneConnection)
    {
	saveBoolean(StoredVNCSettings.STANDALONE, standaloneConnection);
    }

    @Override
    public void setUseWebSockets(boolean useWebSockets)
    {
	saveBoolean(StoredVNCSettings.USE_WEBSOCKETS, useWebSockets);

    }

    @Override
    public boolean isUseWebSockets()
    {
	return loadBoolean(StoredVNCSettings.USE_WEBSOCKETS, false);
    }

    @Override
    public boolean isStandaloneConnection()
    {
	return loadBoolean(StoredVNCSettings.STANDALONE, false);
    }

    @Override
    public int getDiscoveryServerTimeOut()
    {
	// The discovery server timeout is stored under the DISPATCHER_TIMEOUT key.
	return loadInteger(StoredVNCSettings.DISPATCHER_TIMEOUT, Protocol.DEFAULT_DISPATCHER_TIMEOUT);
    }

    @Override
    public void setDiscoveryServerTimeOut(int timeout)
    {
	saveInt(StoredVNCSettings.DISPATCHER_TIMEOUT, timeout);
    }

    @Override
    public String getLogFileName()
    {
	return load(StoredVNCSettings.LOG_FILE_NAME,"");
    }

    @Override
    public String getConfigurations()
    {
	return load(StoredVNCSettings.CONFIGURATIONS,"");	
    }
    
    
    
    @Override
    public void setConfigurations(String s)
    {
	save(StoredVNCSettings.CONFIGURATIONS,s);
    }
    
    
    
    /**
     * The constant names are the stored keys, so renaming or removing a constant orphans the value
     * saved under it; a new constant needs no migration, because a missing key reads as the
     * caller's default.
     */
    public enum StoredVNCSettings
    {
	USER_NAME, SERVER_NAME, SERVER_PORT, HOST_ALLOWS_CLIPBOARD, HOST_ALLOWS_KEYBOARD, HOST_ALLOWS_MOUSE, USE_TEST_KEY, DRAW_LOCAL_POINTER, SHOW_BUTTON_BAR, COLOR_SETTING,USE_COMPRESSION, COMPRESSION_SETTING,
	USE_SCALING, SCALING_SETTING, USE_REDUCE_QUALITY,JPEG_QUALITY,CONFIGURATIONS,REQUIRE_PASSWORD,USE_SSL,TALK_TRASH, ENABLE_CHAT,ENABLE_FILE_TRANSFER,PEER_TO,PEER_FROM,PEER_BEST,
	DOWNLOAD_DIR,HOST_PROGRAM,LOG_FILE_NAME,COMPUTER_NAME,ORGANIZATION_NAME, USE_WEB_SERVER_FOR_DISCOVERY, WEB_SERVER_HOST_NAME,
    	WEB_SERVER_PORT ,IS_OK_BRIDGED,IS_OK_HOST_DIRECT,IS_OK_VIEWER_DIRECT,VIEWER_TIMEOUT,HOST_TIMEOUT, DISPATCHER_TIMEOUT, WEB_SERVER_TIMEOUT
    	, LOG_LEVEL, USE_WEBSOCKETS, STANDALONE, ONLY_GLOBAL, LAST_CONFIGURATION_NAME
    }

    /**
     * Copies each stored setting onto entry through one setter per preference, using the same
     * defaults as the getters. The test key, talk trash, web socket, standalone, log file name and
     * configuration settings are not copied.
     */
    public void updateFromPreferences(AbaVNCConfigurationEntry entry)
    {
	// compute prefs
	entry.setComputerName(getComputerName(entry.getComputerName()));
	entry.setUserName (getUserName());
	entry.setOrganizationName(getOrganizationName(""));
	entry.setHostRequiresPassword(isRequirePassword());
	entry.setHostUseSSL(isUseSSL());
	entry.setHostAllowMouse(isHostAllowsMouse());
	entry.setHostAllowKB(isHostAllowsKeyboard());
	entry.setHostAllowClipboard(isHostAllowsClipboard());
	entry.setHostEnableFileTransfer(isEnableFileTransfer());
	entry.setHostEnableChat(isEnableChat());
	entry.setViewerColor(getColorSetting());
	// The entry's remote-pointer flag is filled from the DRAW_LOCAL_POINTER key that
	// isShowLocalPointer reads.
	entry.setViewerShowRemotePointer(isShowLocalPointer());
	entry.setViewerUseJPEGCompression(isUseJPEGCompression());
	entry.setViewerJPEGCompression(getCompressionSetting());
	entry.setViewerUseJPEGQuality(isReduceJPEGQuality());
	entry.setViewerJPEGQuality(getJPegQuality());
	entry.setViewerScalingFactor(getScalingFactor());
	entry.setViewerShowToolbar(isShowButtonBar());
	// Reads SERVER_NAME with the "localhost" fallback, so an entry never gets an empty discovery
	// server name.
	entry.setLastDiscoveryServerName(getLastDiscoveryServerAddress());
	entry.setDiscoveryServerPort(getDiscoveryServerPort());
	
	entry.setPeerBestPort(getBestPeerPort());
	entry.setPeerPortRangeFrom(getPeerPortFrom());
	entry.setPeerPortRangeTo(getPeerPortTo());
	entry.setPeerDownloadDirectory(getDownloadDirectory());	
	entry.setHostProgramName(getHostProgramName());
	
	entry.setUseWebServer(isUseWebServer());
	// When no web server host is stored, this call looks up the local host name.
	entry.setAuxiliaryWebServerHost(getWebServerHostName());
	entry.setAuxiliaryWebServerPort(getWebServerPort());
	entry.setBridgedOK(isBridgedOK());
	entry.setViewerDirectOK(isViewerDirectOK());
	entry.setHostDirectOK(isHostDirectOK());
	entry.setViewerTimeOut(getViewerTimeOut());
	entry.setHostTimeOut(getHostTimeOut());
	entry.setDiscoveryServerTimeOut(getDiscoveryServerTimeOut());
	entry.setWebServerTimeOut(getWebServerTimeOut());
	entry.setLogLevel(getLogLevel());
	entry.setOnlyGlobal(isOnlyGlobal());
    }
   
    
    
}
