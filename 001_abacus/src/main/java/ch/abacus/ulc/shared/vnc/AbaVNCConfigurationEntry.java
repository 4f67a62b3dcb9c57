package ch.abacus.ulc.shared.vnc;

import ch.abacus.ulc.shared.vnc.util.DiscoveryServerDescription;
import ch.abacus.ulc.shared.vnc.util.ULCAbaVNCVersionInformation;
import ch.abacus.ulc.shared.vnc.util.ULCVNCPipeline;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * This class is able to represent the data of the connectivity configuration.
 * It's also able to pass this the data in a configuration file.
 */
public class AbaVNCConfigurationEntry
{
    // Delimiter between the fields of the field delimited entry string
    static final String FIELD_DELIMITER = ":_FLD_:";

    /**
     * These initializers are the values left in place when the parsing constructor rejects its
     * input, because that constructor does not run the no-argument one.
     */
    String configurationName                = "Default";
    /**
     * Stays 2 when a parsed string carries another version. createDefaultConfigurationEntry
     * overwrites it with the current configuration file version.
     */
    int version                             = 2;
    String computerName                     = "localhost";
    /**
     * System.getProperty returns null when the property is unset. toString then writes the text
     * "null", which reads back as a user called "null".
     */
    String userName                         = System.getProperty("user.name");
    String organizationName                 = "";

    boolean hostRequiresPassword            = true;
    boolean hostUseSSL                      = false;
    boolean hostAllowMouse                  = true;
    boolean hostAllowKB                     = true;
    boolean hostAllowClipboard              = true;
    boolean hostEnableFileTransfer          = false;
    boolean hostEnableChat                  = false;

    int viewerColor                         = 256;
    boolean viewerShowRemotePointer         = true;
    boolean viewerUseJPEGCompression        = false;
    int  viewerJPEGCompression              = 0;
    boolean viewerUseJPEGQuality            = false;
    int viewerJPEGQuality                   = 100;
    int viewerScalingFactor                 = 100;
    boolean viewerShowToolbar               = true;

    String lastDiscoveryServerName          = "Default";
    int discoveryServerPort                 = 4711;

    /**
     * The best port starts equal to the lower end of the peer port range.
     */
    int peerBestPort                        = 4712;
    int peerPortRangeFrom                   = 4712;
    int peerPortRangeTo                     = 4719;
    String peerDownloadDirectory            = "";
    /**
     * Holds the count read from a field delimited string. Adding or removing descriptions does not
     * update it, and toString writes the list size instead.
     */
    int peerNumberOfDiscoveryServersToConnect = 0;

    String hostProgramName                  = "";
    String auxiliaryWebServerHost           = "";
    String proxyServerName                  = "";
    int proxyServerPort                     = 0;
    int auxiliaryWebServerPort              = 0;
    boolean useWebServer                    = false;

    int viewerTimeOut                       = 0;
    int hostTimeOut                         = 0;
    int discoveryServerTimeOut              = 0;
    int webServerTimeOut                    = 0;
    boolean viewerDirectOK                  = false;
    boolean hostDirectOK                    = false;
    boolean bridgedOK                       = false;
    boolean onlyGlobal                      = false;

    int logLevel                            = 0;

    /**
     * Starts empty. readDiscoveryServerDescriptionsFromByteArray replaces this list object rather
     * than clearing it.
     */
    ArrayList<DiscoveryServerDescription> discoveryServerDescriptions = new ArrayList<>(0);

    String logFileName                      = "";

    /**
     * Constructor using the local host name as computer name
     */
    public AbaVNCConfigurationEntry()
    {
        // Only this constructor resolves the local host name. The parsing constructor keeps
        // "localhost" unless it reads a computer name.
        try
        {
            computerName = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e)
        {
            // A failed lookup leaves a readable placeholder instead of the "localhost" default.
            computerName = "invalid computer name";
        }
    }

    /**
     * Constructor using the field delimited String as input
     *
     * @param fieldDelimitedString A field delimited String with the entry data
     */
    public AbaVNCConfigurationEntry(String fieldDelimitedString)
    {
        // split drops trailing empty strings, so the delimiter that toString appends last adds no
        // extra field. Empty values in the middle stay as empty strings and keep the positions
        // intact.
        String fields[] = fieldDelimitedString.split(FIELD_DELIMITER);
        // Field positions come from the ordinals of AbaVNCConfigurationFields. If the string has
        // fewer fields than that enum has constants, every value keeps its default.
        if (fields.length >= AbaVNCConfigurationFields.values().length)
        {
            // The name is read before the version check, so an entry of another version still
            // keeps its name while all other values stay at their defaults.
            configurationName = fields[AbaVNCConfigurationFields.ConfigurationName.ordinal()];
            // An unparsable version becomes 0 and fails the check below.
            int testVersion = getFieldAsInteger(fields[AbaVNCConfigurationFields.Version.ordinal()]);
            // Only an exact version match is read. A string from any other version, older or
            // newer, is not migrated.
            if (testVersion == ULCAbaVNCVersionInformation.getConfigurationFileVersion())
            {
                version = testVersion;
                organizationName = fields[AbaVNCConfigurationFields.OrganizationName.ordinal()];
                computerName = fields[AbaVNCConfigurationFields.ComputerName.ordinal()];
                userName = fields[AbaVNCConfigurationFields.UserName.ordinal()];

                hostRequiresPassword = getFieldAsBoolean(fields[AbaVNCConfigurationFields.HostRequiresPassword.ordinal()]);
                hostUseSSL = getFieldAsBoolean(fields[AbaVNCConfigurationFields.HostUseSSL.ordinal()]);
                hostAllowMouse = getFieldAsBoolean(fields[AbaVNCConfigurationFields.HostAllowMouse.ordinal()]);
                hostAllowKB = getFieldAsBoolean(fields[AbaVNCConfigurationFields.HostAllowKB.ordinal()]);
                hostAllowClipboard = getFieldAsBoolean(fields[AbaVNCConfigurationFields.HostAllowClipboard.ordinal()]);
                hostEnableFileTransfer = getFieldAsBoolean(fields[AbaVNCConfigurationFields.HostEnableFileTransfer.ordinal()]);
                hostEnableChat = getFieldAsBoolean(fields[AbaVNCConfigurationFields.HostEnableChat.ordinal()]);

                viewerColor = getFieldAsInteger(fields[AbaVNCConfigurationFields.ViewerColor.ordinal()]);
                viewerShowRemotePointer = getFieldAsBoolean(fields[AbaVNCConfigurationFields.ViewerShowRemotePointer.ordinal()]);
                viewerUseJPEGCompression = getFieldAsBoolean(fields[AbaVNCConfigurationFields.ViewerUseJPEGCompression.ordinal()]);
                viewerJPEGCompression = getFieldAsInteger(fields[AbaVNCConfigurationFields.ViewerJPEGCompression.ordinal()]);
                viewerUseJPEGQuality = getFieldAsBoolean(fields[AbaVNCConfigurationFields.ViewerUseJPEGQuality.ordinal()]);
                viewerJPEGQuality = getFieldAsInteger(fields[AbaVNCConfigurationFields.ViewerJPEGQuality.ordinal()]);
                viewerScalingFactor = getFieldAsInteger(fields[AbaVNCConfigurationFields.ViewerScalingFactor.ordinal()]);
                viewerShowToolbar = getFieldAsBoolean(fields[AbaVNCConfigurationFields.ViewerShowToolbar.ordinal()]);

                lastDiscoveryServerName = fields[AbaVNCConfigurationFields.LastDiscoveryServerHostName.ordinal()];
                discoveryServerPort = getFieldAsInteger(fields[AbaVNCConfigurationFields.DiscoveryServerPort.ordinal()]);

                peerBestPort = getFieldAsInteger(fields[AbaVNCConfigurationFields.PeerBestPort.ordinal()]);
                peerPortRangeFrom = getFieldAsInteger(fields[AbaVNCConfigurationFields.PeerPortRangeFrom.ordinal()]);
                peerPortRangeTo = getFieldAsInteger(fields[AbaVNCConfigurationFields.PeerPortRangeTo.ordinal()]);
                peerDownloadDirectory = fields[AbaVNCConfigurationFields.PeerDownloadDirectory.ordinal()];

                hostProgramName = fields[AbaVNCConfigurationFields.HostProgramName.ordinal()];
                logFileName = fields[AbaVNCConfigurationFields.LogFileName.ordinal()];

                useWebServer = getFieldAsBoolean(fields[AbaVNCConfigurationFields.UseWebServer.ordinal()]);
                auxiliaryWebServerHost = fields[AbaVNCConfigurationFields.AuxiliaryWebServerHostName.ordinal()];
                auxiliaryWebServerPort = getFieldAsInteger(fields[AbaVNCConfigurationFields.AuxiliaryWebServerPortNumber.ordinal()]);

                proxyServerName = fields[AbaVNCConfigurationFields.ProxyServerName.ordinal()];
                proxyServerPort = getFieldAsInteger(fields[AbaVNCConfigurationFields.ProxyServerPort.ordinal()]);

                bridgedOK = getFieldAsBoolean(fields[AbaVNCConfigurationFields.BridgedOK.ordinal()]);
                viewerDirectOK = getFieldAsBoolean(fields[AbaVNCConfigurationFields.ViewerDirectOK.ordinal()]);
                hostDirectOK = getFieldAsBoolean(fields[AbaVNCConfigurationFields.HostDirectOK.ordinal()]);

                viewerTimeOut = getFieldAsInteger(fields[AbaVNCConfigurationFields.ViewerTimeOut.ordinal()]);
                hostTimeOut = getFieldAsInteger(fields[AbaVNCConfigurationFields.HostTimeOut.ordinal()]);
                discoveryServerTimeOut = getFieldAsInteger(fields[AbaVNCConfigurationFields.DiscoveryServerTimeOut.ordinal()]);
                webServerTimeOut = getFieldAsInteger(fields[AbaVNCConfigurationFields.WebserverTimeOut.ordinal()]);
                logLevel = getFieldAsInteger(fields[AbaVNCConfigurationFields.LogLevel.ordinal()]);
                onlyGlobal = getFieldAsBoolean(fields[AbaVNCConfigurationFields.OnlyGlobal.ordinal()]);

                // The server records follow directly after this count. A zero or negative count
                // reads none. A count larger than the records present makes the array access throw
                // ArrayIndexOutOfBoundsException.
                peerNumberOfDiscoveryServersToConnect = getFieldAsInteger(fields[AbaVNCConfigurationFields.PeerNumberOfDiscoveryServersToConnect.ordinal()]);

                for (int i=0;i<peerNumberOfDiscoveryServersToConnect;i++)
                {
                    // toString writes three values per server (host, port, SSL flag), so a round
                    // trip only lines up when UseSSL is the third record field and this evaluates
                    // to 3.
                    int fieldsPerRecord = AbaVNCConfigurationRecordFields.UseSSL.ordinal() + 1;
                    // Example with 3 fields per record and the count at position N: server 0
                    // starts at N+1, server 1 at N+4 and server 2 at N+7. Inside a record the host
                    // is at offset 0, the port at 1 and the SSL flag at 2.
                    int fieldToRead = AbaVNCConfigurationFields.PeerNumberOfDiscoveryServersToConnect.ordinal() + i * fieldsPerRecord + 1;
                    String hostName = fields[fieldToRead];
                    int portNumber = getFieldAsInteger(fields[fieldToRead+1]);
                    boolean useSSL = getFieldAsBoolean(fields[fieldToRead+2]);
                    // Duplicate records are dropped here, so the list can end up shorter than
                    // peerNumberOfDiscoveryServersToConnect.
                    addDiscoveryServerDescription(hostName, portNumber, useSSL);
                }
            }
        }
    }

    /**
     * Creates an empty default ConfigurationEntry
     *
     * @return  An initialized configuration entry
     */
    public static AbaVNCConfigurationEntry createDefaultConfigurationEntry()
    {
        AbaVNCConfigurationEntry reval = new AbaVNCConfigurationEntry();
        // Stamps the current configuration file version, so the toString output of this entry
        // passes the version check in the parsing constructor.
        reval.setVersion(ULCAbaVNCVersionInformation.getConfigurationFileVersion() );
        return reval;
    }

    /**
     * @return  true if viewer <--> host wants directly working together
     */
    public boolean isViewerDirectOK()
    {
        return viewerDirectOK;
    }

    /**
     * Sets the flag that if defined, the viewer wants directly work together with a host
     *
     * @param viewerDirectOK  true if the viewer <--> host wants directly work together
     */
    public void setViewerDirectOK(boolean viewerDirectOK)
    {
        this.viewerDirectOK = viewerDirectOK;

    }

    /**
     * @return  true if the host <--> viewer wants directly working together
     */
    public boolean isHostDirectOK()
    {
        return hostDirectOK;
    }

    /**
     * Sets the flag that if defined, the host wants directly work together with a viewer
     *
     * @param hostDirectOK  true if the host <--> viewer wants directly work together
     */
    public void setHostDirectOK(boolean hostDirectOK)
    {
        this.hostDirectOK = hostDirectOK;
    }

    /**
     * @return  true, if only global connections should be used
     */
    public boolean isOnlyGlobal()
    {
        return onlyGlobal;
    }

    /**
     * Sets the flag that if defined, only global connections should be used
     *
     * @param global    true, if only global connections should be used
     */
    public void setOnlyGlobal(boolean global)
    {
        onlyGlobal = global;
    }

    /**
     * @return  true if viewer <--> host wants to work together through a bridge
     */
    public boolean isBridgedOK()
    {
        return bridgedOK;
    }

    /**
     * Sets whether to work together with viewer <--> host through a bridge
     *
     * @param bridgedOK  true if viewer <--> host wants to work together through a bridge
     */
    public void setBridgedOK(boolean bridgedOK)
    {
        this.bridgedOK = bridgedOK;
    }

    /**
     * @return  the Time out from discovery server
     */
    public int getDiscoveryServerTimeOut()
    {
        return discoveryServerTimeOut;
    }

    /**
     * Sets the time out from the discovery server using this on connectivity specific values
     *
     * @param discoveryServerTimeOut  Network time out from the discovery server
     */
    public void setDiscoveryServerTimeOut(int discoveryServerTimeOut)
    {
        this.discoveryServerTimeOut = discoveryServerTimeOut;
    }

    /**
     * @return  the time out from the web server
     */
    public int getWebServerTimeOut()
    {
        return webServerTimeOut;
    }

    /**
     * Sets the time out from the web server using this on connectivity specific values
     *
     * @param webServerTimeOut  Network time out from the web server
     */
    public void setWebServerTimeOut(int webServerTimeOut)
    {
        this.webServerTimeOut = webServerTimeOut;
    }

    /**
     * @return  the Log Level
     */
    public int getLogLevel()
    {
        return logLevel;
    }

    /**
     * Sets the logging level
     *
     * @param logLevel  Logging level to use
     */
    public void setLogLevel(int logLevel)
    {
        this.logLevel = logLevel;
    }

    /**
     * @return  the host time out
     */
    public int getHostTimeOut()
    {
        return hostTimeOut;
    }

    /**
     * Sets the network time out from the host side
     *
     * @param hostTimeOut  Time out value to use on host side of the connectivity
     */
    public void setHostTimeOut(int hostTimeOut)
    {
        this.hostTimeOut = hostTimeOut;
    }

    /**
     * @return  the viewer time out
     */
    public int getViewerTimeOut()
    {
        return viewerTimeOut;
    }

    /**
     * Sets the network time out from the viewer side
     *
     * @param viewerTimeOut  Time out value to use on viewer side of the connectivity
     */
    public void setViewerTimeOut(int viewerTimeOut)
    {
        this.viewerTimeOut = viewerTimeOut;
    }

    /**
     * @return  true if Webserver should be used in the connectivity configuration
     */
    public boolean isUseWebServer()
    {
        return useWebServer;
    }

    /**
     * Sets the flag that if defined, the web server will be used
     *
     * @param useWebServer true if Webserver should be used in the connectivity configuration
     */
    public void setUseWebServer(boolean useWebServer)
    {
        this.useWebServer = useWebServer;
    }


    /**
     * @return  Host Name of the auxiliary web server
     */
    public String getAuxiliaryWebServerHost()
    {
        return auxiliaryWebServerHost;
    }

    /**
     * Sets the host name of the auxiliary web server
     *
     * @param auxiliaryWebServerHost   Host Name of the auxiliary web server
     */
    public void setAuxiliaryWebServerHost(String auxiliaryWebServerHost)
    {
        this.auxiliaryWebServerHost = auxiliaryWebServerHost;
    }

    /**
     * @return  Port number of the auxiliary web server
     */
    public int getAuxiliaryWebServerPort()
    {
        return auxiliaryWebServerPort;
    }

    /**
     * Sets the port number of the auxiliary web server
     *
     * @param auxiliaryWebServerPort   Port number of the auxiliary web server
     */
    public void setAuxiliaryWebServerPort(int auxiliaryWebServerPort)
    {
        this.auxiliaryWebServerPort = auxiliaryWebServerPort;
    }

    /**
     * @return  Name of the current connectivity configuration
     */
    public String getConfigurationName()
    {
        return configurationName;
    }

    /**
     * @param configurationName Name of the current connectivity configuration
     */
    public void setConfigurationName(String configurationName)
    {
        this.configurationName = configurationName;
    }

    /**
     * @return  version number of configuration
     */
    public int getVersion()
    {
        return version;
    }

    /**
     * Sets the version number of the configuration
     *
     * @param version Version number of the configuration used
     */
    public void setVersion(int version)
    {
        this.version = version;
    }

    /**
     * @return  organization name of the configuration
     */
    public String getOrganizationName()
    {
        return organizationName;
    }

    /**
     * Sets the organization name of the configuration
     *
     * @param organizationName  Organization name using for the configuration
     */
    public void setOrganizationName(String organizationName)
    {
        this.organizationName = organizationName;
    }

    /**
     * @return  computer name of the computer using the configuration
     */
    public String getComputerName()
    {
        return computerName;
    }

    /**
     * Sets the computer name used for connectivity configuration
     *
     * @param computerName   Computer name used for connectivity configuration
     */
    public void setComputerName(String computerName)
    {
        this.computerName = computerName;
    }

    /**
     * @return  user name of the user using the configuration
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * Sets the user name used for connectivity configuration
     *
     * @param userName   User name used for connectivity configuration
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * @return  true if host requires a password
     */
    public boolean isHostRequiresPassword()
    {
        return hostRequiresPassword;
    }

    /**
     * Sets the flag that if defined the host requires a password
     *
     * @param hostRequiresPassword   true if host requires a password
     */
    public void setHostRequiresPassword(boolean hostRequiresPassword)
    {
        this.hostRequiresPassword = hostRequiresPassword;
    }

    /**
     * @return  true if the host uses Secure Socket Layer for the process connections
     */
    public boolean isHostUseSSL()
    {
        return hostUseSSL;
    }

    /**
     * Sets the flag that the host uses the use Secure Socket Layer for the process connections
     *
     * @param hostUseSSL   true if the host uses Secure Socket Layer for the process connections
     */
    public void setHostUseSSL(boolean hostUseSSL)
    {
        this.hostUseSSL = hostUseSSL;
    }

    /**
     * @return  true if the Host allows the mouse
     */
    public boolean isHostAllowMouse()
    {
        return hostAllowMouse;
    }

    /**
     * Sets the flag that the host allows the mouse
     *
     * @param hostAllowMouse   true if the host allows the mouse
     */
    public void setHostAllowMouse(boolean hostAllowMouse)
    {
        this.hostAllowMouse = hostAllowMouse;
    }

    /**
     * @return  true if the host allows the keyboard
     */
    public boolean isHostAllowKB()
    {
        return hostAllowKB;
    }

    /**
     * Sets the flag that the host allows the keyboard
     *
     * @param hostAllowKB   true if the host allows the keyboard
     */
    public void setHostAllowKB(boolean hostAllowKB)
    {
        this.hostAllowKB = hostAllowKB;
    }

    /**
     * @return  true if the host allows the clip board
     */
    public boolean isHostAllowClipboard()
    {
        return hostAllowClipboard;
    }

    /**
     * Sets the flag that the host allows the clip board
     *
     * @param hostAllowClipboard   true if the host allows the clip board
     */
    public void setHostAllowClipboard(boolean hostAllowClipboard)
    {
        this.hostAllowClipboard = hostAllowClipboard;
    }

    /**
     * @return  true if the host enable file transfers
     */
    public boolean isHostEnableFileTransfer()
    {
        return hostEnableFileTransfer;
    }

    /**
     * Sets the flag that same host enables file transfers to the viewer (or viceversa)
     *
     * @param hostEnableFileTransfer   true if the host enables file transfers
     */
    public void setHostEnableFileTransfer(boolean hostEnableFileTransfer)
    {
        this.hostEnableFileTransfer = hostEnableFileTransfer;
    }

    /**
     * @return  true if host enables chat
     */
    public boolean isHostEnableChat()
    {
        return hostEnableChat;
    }

    /**
     * Sets the flag that same host and viewer can communicate through chat messages
     *
     * @param hostEnableChat   true if chat is enabled
     */
    public void setHostEnableChat(boolean hostEnableChat)
    {
        this.hostEnableChat = hostEnableChat;
    }

    /**
     * @return  the Viewer color setting
     */
    public int getViewerColor()
    {
        return viewerColor;
    }

    /**
     * Sets the color setting used for the viewer
     *
     * @param viewerColor   Viewer color setting
     */
    public void setViewerColor(int viewerColor)
    {
        this.viewerColor = viewerColor;
    }

    /**
     * @return  viewer should be set remote Pointer in Bitmap
     */
    public boolean isViewerShowRemotePointer()
    {
        return viewerShowRemotePointer;
    }

    /**
     * Sets the flag in the viewer to show the remote (host) pointer in the bitmap
     *
     * @param viewerShowRemotePointer   true if the viewer should be set remote Pointer in Bitmap
     */
    public void setViewerShowRemotePointer(boolean viewerShowRemotePointer)
    {
        this.viewerShowRemotePointer = viewerShowRemotePointer;
    }

    /**
     * @return  viewer should use JPEG compression
     */
    public boolean isViewerUseJPEGCompression()
    {
        return viewerUseJPEGCompression;
    }

    /**
     * @return  viewer should use Quality compression
     */
    public boolean isViewerUseJPEGQuality()
    {
        return viewerUseJPEGQuality;
    }

    /**
     * Sets the flag in the viewer indicating whether to use the JPEG compression
     *
     * @param viewerUseJPEGCompression  true, if the viewer should use JPEG compression
     */
    public void setViewerUseJPEGCompression(boolean viewerUseJPEGCompression)
    {
        this.viewerUseJPEGCompression = viewerUseJPEGCompression;
    }

    /**
     * Sets the flag in the viewer indicating whether to use the JPEG quality
     *
     * @param viewerUseJPEGQuality  true, if the viewer should use JPEG Quality
     */
    public void setViewerUseJPEGQuality(boolean viewerUseJPEGQuality)
    {
        this.viewerUseJPEGQuality = viewerUseJPEGQuality;
    }

    /**
     * @return  viewer JPEG compression level setting
     */
    public int getViewerJPEGCompression()
    {
        return viewerJPEGCompression;
    }

    /**
     * Sets the JPEG compression level if used
     *
     * @param viewerJPEGCompression JPEG compression level
     */
    public void setViewerJPEGCompression(int viewerJPEGCompression)
    {
        this.viewerJPEGCompression = viewerJPEGCompression;
    }

    /**
     * @return  viewer JPEG quality level setting
     */
    public int getViewerJPEGQuality()
    {
        return viewerJPEGQuality;
    }

    /**
     * Sets the JPEG quality level if used
     *
     * @param viewerJPEGQuality JPEG quality level
     */
    public void setViewerJPEGQuality(int viewerJPEGQuality)
    {
        this.viewerJPEGQuality = viewerJPEGQuality;
    }

    /**
     * @return  viewer scaling value
     */
    public int getViewerScalingFactor()
    {
        return viewerScalingFactor;
    }

    /**
     * Sets the scaling factor used to scale the remote VNC server bitmap
     *
     * @param viewerScalingFactor  Scaling factor to use
     */
    public void setViewerScalingFactor(int viewerScalingFactor)
    {
        this.viewerScalingFactor = viewerScalingFactor;
    }

    /**
     * @return  viewer show Toolbar
     */
    public boolean isViewerShowToolbar()
    {
        return viewerShowToolbar;
    }

    /**
     * Sets the flag to hide or show the toolbar in the viewer
     *
     * @param viewerShowToolbar true, if viewer show Toolbar should be shown
     */
    public void setViewerShowToolbar(boolean viewerShowToolbar)
    {
        this.viewerShowToolbar = viewerShowToolbar;
    }

    /**
     * @return the discoveryServerPort
     */
    public int getDiscoveryServerPort()
    {
        return discoveryServerPort;
    }

    /**
     * @param discoveryServerPort the discoveryServerPort to set
     */
    public void setDiscoveryServerPort(int discoveryServerPort)
    {
        this.discoveryServerPort = discoveryServerPort;
    }

    /**
     * @return the PeerBestPort
     */
    public int getPeerBestPort()
    {
        return peerBestPort;
    }

    /**
     * @param peerBestPort the PeerBestPort to set
     */
    public void setPeerBestPort(int peerBestPort)
    {
        this.peerBestPort = peerBestPort;
    }

    /**
     * @return the peerPortRangeFrom
     */
    public int getPeerPortRangeFrom()
    {
        return peerPortRangeFrom;
    }

    /**
     * @param peerPortRangeFrom the peerPortRangeFrom to set
     */
    public void setPeerPortRangeFrom(int peerPortRangeFrom)
    {
        this.peerPortRangeFrom = peerPortRangeFrom;
    }

    /**
     * @return the peerPortRangeTo
     */
    public int getPeerPortRangeTo()
    {
        return peerPortRangeTo;
    }

    /**
     * @param peerPortRangeTo the peerPortRangeTo to set
     */
    public void setPeerPortRangeTo(int peerPortRangeTo)
    {
        this.peerPortRangeTo = peerPortRangeTo;
    }

    /**
     * Sets the name of the file to use for logging events. This method
     * does not initiate the creation of the file name itself.
     *
     * @param logFileName   The name of the file to use for logging events,
     *                      including path and extension or empty if no
     *                      logging is desired.
     */
    public void setLogFileName(String logFileName)
    {
        this.logFileName = logFileName;
    }

    /**
     * @return the name of the file to use for logging events. If initially has been
     * specified to be empty, this as well will return an empty field.
     */
    public String getLogFileName()
    {
        return logFileName;
    }

    /**
     * @return the peerDownloadDirectory
     */
    public String getPeerDownloadDirectory()
    {
        return peerDownloadDirectory;
    }

    /**
     * @param peerDownloadDirectory the peerDownloadDirectory to set
     */
    public void setPeerDownloadDirectory(String peerDownloadDirectory)
    {
        this.peerDownloadDirectory = peerDownloadDirectory;
    }

    /**
     * @return the hostProgramName
     */
    public String getHostProgramName()
    {
        return hostProgramName;
    }

    /**
     * @param hostProgramName the hostProgramName to set
     */
    public void setHostProgramName(String hostProgramName)
    {
        this.hostProgramName = hostProgramName;
    }

    /**
     * @return  How many was the discovery servers to automatically connect to
     */
    public int getPeerNumberOfDiscoveryServersToConnect()
    {
        return peerNumberOfDiscoveryServersToConnect;
    }

    /**
     * Adds a new discoveryServerDescription using the paramters to define the
     * discoveryServer and if the server should be automatically connected to.
     *
     * @param discoveryServerHostName           Name of the dicovery server to add
     * @param discoveryServerPort               Port number of the discovery server
     * @param useSSL                            Defines if the "secure" port should be used
     * @return                                  true, if adding was successful
     */
    public boolean addDiscoveryServerDescription(String discoveryServerHostName,
                                                 int discoveryServerPort, boolean useSSL)
    {
        // The new object is built before the duplicate check and is discarded when a duplicate is
        // found.
        DiscoveryServerDescription adDiscoveryServerDescription =
                new DiscoveryServerDescription(discoveryServerHostName, discoveryServerPort, useSSL);

        // Sorry no double entries in our list
        for (DiscoveryServerDescription loopThroughList : discoveryServerDescriptions)
        {
            // A duplicate has the same host name (case-sensitive String.equals), port and SSL
            // flag. The same host and port with a different SSL flag are kept as two entries.
            // equals is called on the stored host name, so stored names must not be null.
            if (loopThroughList.getHostName().equals(discoveryServerHostName) &&
                loopThroughList.getDiscoveryServerPort() == discoveryServerPort &&
                loopThroughList.isUseSSL() == useSSL )
            {
                return false;
            }
        }

        // Add this to our list
        discoveryServerDescriptions.add(adDiscoveryServerDescription);

        return true;
    }

    /**
     * Returns the data list of discovery servers that have
     * been described before.
     *
     * @return A list of discoveryServerDescription entries with the servers that has been used.
     */
    public ArrayList<DiscoveryServerDescription> getDiscoveryServerDescriptions()
    {
        // Returns the live list, not a copy. Entries added through it skip the duplicate check,
        // and they are written by toString and by the byte array form.
        return discoveryServerDescriptions;
    }

    /**
     * @return  decided which discovery server name (dns name or IP) to use
     */
    public String getLastDiscoveryServerName()
    {
        return lastDiscoveryServerName;
    }

    /**
     * Sets the last decided discoveryServer using a dns name or an IP
     *
     * @param lastDiscoveryServerName   last decided discoveryServer using a dns name or an IP
     */
    public void setLastDiscoveryServerName(String lastDiscoveryServerName)
    {
        this.lastDiscoveryServerName = lastDiscoveryServerName;
    }

    /**
     * Returns true if the input string is "true" in any letter case or "1", else false
     *
     * @param fieldValue    A string with the value "true" or "false"
     *
     * @return              true for "true" or "1", else false
     */
    private boolean getFieldAsBoolean(String fieldValue)
    {
        // Only "true" is matched case-insensitively; "1" must match exactly. null, "yes", " true"
        // and any other value give false.
        if (fieldValue != null && (fieldValue.toUpperCase().equals("TRUE") || fieldValue.equals("1")))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the integer value of the input string. If there is no valid input,
     * a 0 is returned per default.
     *
     * @param fieldValue    A numeric string
     *
     * @return              The converted numeric string as integer value or 0 for invalid inputs.
     */
    private int getFieldAsInteger(String fieldValue)
    {
        int returnValue = 0;
        try
        {
            if (fieldValue != null)
            {
                // Empty, non-numeric, padded or out-of-range values throw NumberFormatException
                // and leave 0. For example, "42" gives 42, "4 2" gives 0 and "3000000000" gives 0.
                returnValue = Integer.valueOf(fieldValue);
            }
        }
        catch (NumberFormatException e){}

        return returnValue;
    }

    /**
     * Returns a field delimited String from the entry data
     *
     * @return  A field delimited String with data of the entry
     */
    @Override
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        // The append order must match the AbaVNCConfigurationFields ordinals read by the parsing
        // constructor. Adding or moving a field means changing both places. A null String field is
        // written as the text "null".
        stringBuilder.append(configurationName).append(FIELD_DELIMITER);
        stringBuilder.append(version).append(FIELD_DELIMITER);
        stringBuilder.append(organizationName).append(FIELD_DELIMITER);
        stringBuilder.append(computerName).append(FIELD_DELIMITER);
        stringBuilder.append(userName).append(FIELD_DELIMITER);
        stringBuilder.append(hostRequiresPassword).append(FIELD_DELIMITER);
        stringBuilder.append(hostUseSSL).append(FIELD_DELIMITER);
        stringBuilder.append(hostAllowMouse).append(FIELD_DELIMITER);
        stringBuilder.append(hostAllowKB).append(FIELD_DELIMITER);
        stringBuilder.append(hostAllowClipboard).append(FIELD_DELIMITER);
        stringBuilder.append(hostEnableFileTransfer).append(FIELD_DELIMITER);
        stringBuilder.append(hostEnableChat).append(FIELD_DELIMITER);
        stringBuilder.append(viewerColor).append(FIELD_DELIMITER);
        stringBuilder.append(viewerShowRemotePointer).append(FIELD_DELIMITER);
        stringBuilder.append(viewerUseJPEGCompression).append(FIELD_DELIMITER);
        stringBuilder.append(viewerJPEGCompression).append(FIELD_DELIMITER);
        stringBuilder.append(viewerUseJPEGQuality).append(FIELD_DELIMITER);
        stringBuilder.append(viewerJPEGQuality).append(FIELD_DELIMITER);
        stringBuilder.append(viewerScalingFactor).append(FIELD_DELIMITER);
        stringBuilder.append(viewerShowToolbar).append(FIELD_DELIMITER);
        stringBuilder.append(lastDiscoveryServerName).append(FIELD_DELIMITER);
        stringBuilder.append(discoveryServerPort).append(FIELD_DELIMITER);
        stringBuilder.append(peerBestPort).append(FIELD_DELIMITER);
        stringBuilder.append(peerPortRangeFrom).append(FIELD_DELIMITER);
        stringBuilder.append(peerPortRangeTo).append(FIELD_DELIMITER);
        stringBuilder.append(peerDownloadDirectory).append(FIELD_DELIMITER);
        stringBuilder.append(hostProgramName).append(FIELD_DELIMITER);
        stringBuilder.append(logFileName).append(FIELD_DELIMITER);
        stringBuilder.append(useWebServer).append(FIELD_DELIMITER);
        stringBuilder.append(auxiliaryWebServerHost).append(FIELD_DELIMITER);
        stringBuilder.append(auxiliaryWebServerPort).append(FIELD_DELIMITER);
        stringBuilder.append(proxyServerName).append(FIELD_DELIMITER);
        stringBuilder.append(proxyServerPort).append(FIELD_DELIMITER);
        stringBuilder.append(bridgedOK).append(FIELD_DELIMITER);
        stringBuilder.append(viewerDirectOK).append(FIELD_DELIMITER);
        stringBuilder.append(hostDirectOK).append(FIELD_DELIMITER);
        stringBuilder.append(viewerTimeOut).append(FIELD_DELIMITER);
        stringBuilder.append(hostTimeOut).append(FIELD_DELIMITER);
        stringBuilder.append(discoveryServerTimeOut).append(FIELD_DELIMITER);
        stringBuilder.append(webServerTimeOut).append(FIELD_DELIMITER);
        stringBuilder.append(logLevel).append(FIELD_DELIMITER);
        stringBuilder.append(onlyGlobal).append(FIELD_DELIMITER);
        // Writes the list size, not peerNumberOfDiscoveryServersToConnect. After the next round
        // trip, the count read back matches the list again, unless duplicates are dropped while
        // reading.
        stringBuilder.append(discoveryServerDescriptions.size()).append(FIELD_DELIMITER);
        for (DiscoveryServerDescription del : discoveryServerDescriptions)
        {
            stringBuilder.append(del.getHostName()).append(FIELD_DELIMITER);
            stringBuilder.append(del.getDiscoveryServerPort()).append(FIELD_DELIMITER);
            stringBuilder.append(del.isUseSSL()).append(FIELD_DELIMITER);

        }

        // The result ends with a delimiter. split in the parsing constructor drops the trailing
        // empty string this leaves.
        return stringBuilder.toString();
    }

    /**
     * Returns the discoveryServer from the list in constraints of
     * the parameters.
     *
     * @param discoveryServerHostName           Name of the dicovery server to find
     * @param discoveryServerPort               Port number of the discovery server to find
     *
     * @return                                  discoveryServer  entry if the server is found, else null
     */
    public DiscoveryServerDescription findDiscoveryServerDescription(
            String discoveryServerHostName,
            int discoveryServerPort)
    {
        for (DiscoveryServerDescription del : discoveryServerDescriptions)
        {
            // Matches on host name and port only and ignores the SSL flag. If two entries differ
            // only in SSL, the one added first is returned.
            if (del.getHostName().equals(discoveryServerHostName) &&
                del.getDiscoveryServerPort() == discoveryServerPort)
            {
                return del;
            }
        }

        return null;
    }

    /**
     * Deletes an entry from the discoveryServerDescription list
     *
     * @param discoveryServerDescription The entry to be deleted
     * @return  true, if the descriptions could be removed from the list
     */
    public boolean removeDiscoveryServerDescription(DiscoveryServerDescription discoveryServerDescription)
    {
        // ArrayList.remove removes only the first element equal to the argument, as decided by the
        // equals of DiscoveryServerDescription. peerNumberOfDiscoveryServersToConnect is not
        // changed.
        return discoveryServerDescriptions.remove(discoveryServerDescription);
    }

    /**
     * Returns the list of discoveryServers as special byte array representation
     *
     * @return a byte array representing the list
     */
    public byte[] getDiscoveryServerDescriptionsAsByteArray()
    {
        // Layout: the marker "|VAN", the server count as an int, then per server a host string, a
        // port int and one SSL byte (1 or 0), and finally the marker "NAV|". Proxy settings and
        // all other values are not part of this form.
        ULCVNCPipeline pipeline = new ULCVNCPipeline(4096);
        pipeline.putString("|VAN");
        pipeline.putInt(discoveryServerDescriptions.size());
        for (DiscoveryServerDescription discoveryServerDescription : discoveryServerDescriptions)
        {
            pipeline.putString(discoveryServerDescription.getHostName());
            pipeline.putInt(discoveryServerDescription.getDiscoveryServerPort());
            pipeline.putByte(discoveryServerDescription.isUseSSL()?(byte)1:(byte)0);
        }
        pipeline.putString("NAV|");

        return pipeline.getOutputBufferAsByteArray();
    }

    /**
     * Read the discoveryServerDescriptions from the special byte array,
     * replacing the current list
     *
     * @param discoveryServerBytes The byte array representation of the descriptions
     * @return  always false
     */
    public boolean readDiscoveryServerDescriptionsFromByteArray(byte[] discoveryServerBytes)
    {
        ULCVNCPipeline pipeline = new ULCVNCPipeline(discoveryServerBytes);

        // The list is replaced before the start marker is checked, so input that does not start
        // with "|VAN" leaves an empty list.
        discoveryServerDescriptions = new ArrayList<>(0);
        String pipe = pipeline.getString();
        if (pipe.equals("|VAN"))
        {
            // The closing "NAV|" is never read or checked. Entries are added without the duplicate
            // check done by addDiscoveryServerDescription, and
            // peerNumberOfDiscoveryServersToConnect is not updated.
            int descriptionCount = pipeline.getInt();
            for (int i=0;i<descriptionCount;i++)
            {
                String hostName = pipeline.getString();
                int port = pipeline.getInt();
                // Only the byte value 1 means SSL; any other value reads as false.
                byte sslTest = pipeline.getByte();
                DiscoveryServerDescription newDescription =
                        new DiscoveryServerDescription(hostName,
                                port,
                                sslTest==1);
                discoveryServerDescriptions.add(newDescription);
            }
        }
        // Returns false whether or not the marker matched, so callers cannot tell success from
        // this value.
        return false;
    }

    /**
     * Proxy name and port are kept in the field delimited string but not in the discovery server
     * byte array.
     */
    public String getProxyServerName()
    {
        return proxyServerName;
    }

    public void setProxyServerName(String proxyServerName)
    {
        this.proxyServerName = proxyServerName;
    }

    public int getProxyServerPort()
    {
        return proxyServerPort;
    }

    public void setProxyServerPort(int proxyServerPort)
    {
        this.proxyServerPort = proxyServerPort;
    }
}
