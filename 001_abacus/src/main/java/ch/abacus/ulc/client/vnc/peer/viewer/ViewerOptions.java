/*
 * Holds a viewer's connection and display settings on top of the shared peer options, as plain
 * mutable fields with getters and setters. The constructor fixes the display, input and transport
 * choices. The target host's name, address, port and identity and the session password start as
 * null or 0 and are filled in later, for example by ViewerModel2.connectTo just before its handler
 * thread starts. None of the setters checks its argument, so any int or null is stored as given.
 */
package ch.abacus.ulc.client.vnc.peer.viewer;

import ch.abacus.ulc.client.vnc.peer.PeerOptions;
import ch.abacus.ulc.shared.vnc.util.DiscoveryServerDescription;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ViewerOptions extends PeerOptions {

    /**
     * Null until setSessionPassword is called; connectTo sets it each time it runs.
     */
    private String sessionPassword;

    /**
     * Left null by the constructor; only setDownloadDirectory assigns it.
     */
    private String downloadDirectory;

    private String hostIPHostName;
    /**
     * Written by setHostIPHostPort and read by getHostIPPort; the two names differ but both use
     * this one field, which is 0 until set.
     */
    private int hostIPPort;
    private String hostOrganizationName;
    private String hostComputerName;
    /**
     * Held by reference: the getter hands out this same AtomicBoolean, so a flag changed through
     * it is seen by every holder; null until setConnectedToDiscoveryServer supplies one.
     */
    private AtomicBoolean connectedToDiscoveryServer;
    private String hostUserName;

    /**
     * Field initializers run before the constructor body, and the only constructor assigns this
     * and every other initialized setting below, so these defaults never survive construction.
     */
    private int colorSetting = 0;

    private int compressionSetting = 0;

    private int scalingFactor = 0;

    private boolean showButtonBar = false;

    private boolean showLocalPointer = true;

    private boolean reqKeyboard = true;

    private boolean reqMouse = true;

    private boolean reqClipboard = true;
    
    /*
     * Use Web sockets or standard tcp/ip connection to host
     */
    private boolean useWebSockets = false;
    
    /*
     * Set to true if we are not using a discover server (no discovery, no punching, etc..
     * but Web sockets and a single connection to host.
     */
    private boolean standAloneConnection = false;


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

    /**
     * Declared after the methods above, but initialized and then overwritten by the constructor in
     * the same way as the other settings.
     */
    private int jpegImageQuality = 0;

    public ViewerOptions(final ArrayList<DiscoveryServerDescription> discoveryServerDescriptions,
                         final int colorSetting, final int compressionSetting, final int scalingFactor,
                         final int jpegImageQuality, final boolean useTestKey, final boolean showButtonBar,
                         final boolean showLocalPointer, final boolean reqKeyboard, final boolean reqMouse,
                         final boolean reqClipboard, final int peerDataExchangePort, final String orgName,
                         final String computerName, final String userName, final boolean hostDirectOK, 
                         final boolean viewerDirectOK, final boolean bridgedOK, final boolean useSSL, final boolean talkTrash, boolean useWebSockets, boolean standAloneConnection) {
        // The superclass stores the discovery servers, data exchange port, identity and flags;
        // useTestKey is then assigned again here from the same argument.
        super(discoveryServerDescriptions, peerDataExchangePort, useTestKey, orgName, computerName, userName, useSSL, talkTrash);
        this.useTestKey = useTestKey;
        this.colorSetting = colorSetting;
        this.compressionSetting = compressionSetting;
        this.scalingFactor = scalingFactor;
        this.showButtonBar = showButtonBar;
        this.showLocalPointer = showLocalPointer;
        this.reqKeyboard = reqKeyboard;
        this.reqMouse = reqMouse;
        this.reqClipboard = reqClipboard;
        this.jpegImageQuality = jpegImageQuality;
        // The direct and bridged flags go through setters not declared in this class, while the
        // web socket and standalone flags use this class's own setters.
        setHostDirectOK(hostDirectOK);
        setViewerDirectOK(viewerDirectOK);
        setBridgedOK(bridgedOK);
        setUseWebSockets(useWebSockets);
        setStandAloneConnection(standAloneConnection);
    }

    public String getHostOrganizationName() {
        return hostOrganizationName;
    }

    public void setHostOrganizationName(final String hostOrganizationName) {
        this.hostOrganizationName = hostOrganizationName;
    }

    public String getHostComputerName() {
        return hostComputerName;
    }

    public void setHostComputerName(final String hostComputerName) {
        this.hostComputerName = hostComputerName;
    }

    public String getHostUserName() {
        return hostUserName;
    }

    public void setHostUserName(final String hostUserName) {
        this.hostUserName = hostUserName;
    }

    public String getHostIPHostName() {
        return hostIPHostName;
    }

    /**
     * Sets the value returned by getHostIPHostName.
     */
    public void setHostIPHostName(final String hostIPHostName) {
        this.hostIPHostName = hostIPHostName;
    }

    public int getHostIPPort() {
        return hostIPPort;
    }

    public void setHostIPHostPort(final int hostIPPort) {
        this.hostIPPort = hostIPPort;
    }

    /**
     * Reads and writes the computerName field the superclass declares, with no conversion; the
     * userName pair below follows the same pattern.
     */
    @Override
    public String getComputerName() {
        return computerName;
    }

    @Override
    public void setComputerName(final String computerName) {
        this.computerName = computerName;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public String getSessionPassword() {
        return sessionPassword;
    }

    public void setSessionPassword(final String sessionPassword) {
        this.sessionPassword = sessionPassword;
    }

    public int getColorSetting() {
        return colorSetting;
    }

    public void setColorSetting(final int colorSetting) {
        this.colorSetting = colorSetting;
    }

    public int getCompressionSetting() {
        return compressionSetting;
    }

    public void setCompressionSetting(final int compressionSetting) {
        this.compressionSetting = compressionSetting;
    }

    public int getScalingFactor() {
        return scalingFactor;
    }

    public void setScalingFactor(final int scalingFactor) {
        this.scalingFactor = scalingFactor;
    }

    public boolean isShowButtonBar() {
        return showButtonBar;
    }

    public void setShowButtonBar(final boolean showButtonBar) {
        this.showButtonBar = showButtonBar;
    }

    public boolean isShowLocalPointer() {
        return showLocalPointer;
    }

    public void setShowLocalPointer(final boolean showLocalPointer) {
        this.showLocalPointer = showLocalPointer;
    }

    public boolean isReqKeyboard() {
        return reqKeyboard;
    }

    public void setReqKeyboard(final boolean reqKeyboard) {
        this.reqKeyboard = reqKeyboard;
    }

    public boolean isReqMouse() {
        return reqMouse;
    }

    public void setReqMouse(final boolean reqMouse) {
        this.reqMouse = reqMouse;
    }

    public boolean isReqClipboard() {
        return reqClipboard;
    }

    public void setReqClipboard(final boolean reqClipboard) {
        this.reqClipboard = reqClipboard;
    }

    public int getJpegImageQuality() {
        return jpegImageQuality;
    }

    public void setJpegImageQuality(final int jpegImageQuality) {
        this.jpegImageQuality = jpegImageQuality;
    }

    public String getDownloadDirectory() {
        return downloadDirectory;
    }

    public void setDownloadDirectory(final String downloadDirectory) {
        this.downloadDirectory = downloadDirectory;
    }

    /**
     * Despite the is prefix this returns the AtomicBoolean itself, not its value, and may return
     * null, so callers must check it before calling get.
     */
    public AtomicBoolean isConnectedToDiscoveryServer() {
        return this.connectedToDiscoveryServer;
    }

    public void setConnectedToDiscoveryServer(AtomicBoolean connectedToDiscoveryServer) {
        this.connectedToDiscoveryServer = connectedToDiscoveryServer;
    }
    
}
