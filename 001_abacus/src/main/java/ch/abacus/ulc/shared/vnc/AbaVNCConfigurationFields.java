/*
 * Names the fields of one configuration entry, grouped into general, host, viewer, peer, server
 * and timeout settings. The number after each constant is its ordinal, from 0 to 42, and those
 * numbers have to be updated if a constant is inserted or moved.
 */
package ch.abacus.ulc.shared.vnc;

enum AbaVNCConfigurationFields
{

	// ***** General ***** //
	ConfigurationName, // 0 //
	Version, // 1 //
	OrganizationName, // 2 //
	ComputerName, // 3 //
	UserName, // 4 //

	HostRequiresPassword, // 5 //
	HostUseSSL, // 6 //
	HostAllowMouse, // 7 //
	HostAllowKB, // 8 //
	HostAllowClipboard, // 9 //
	HostEnableFileTransfer, // 10 //
	HostEnableChat, // 11 //

	ViewerColor, // 12 //
	ViewerShowRemotePointer, // 13 //
	ViewerUseJPEGCompression, // 14 //
	ViewerJPEGCompression, // 15 //
	ViewerUseJPEGQuality, // 16 //
	ViewerJPEGQuality, // 17 //
	ViewerScalingFactor, // 18 //
	ViewerShowToolbar, // 19 //

	LastDiscoveryServerHostName, // 20 //
	DiscoveryServerPort, // 21 //
	PeerBestPort, // 22 //
	PeerPortRangeFrom, // 23 //
	PeerPortRangeTo, // 24 //
	PeerDownloadDirectory, // 25 //

	HostProgramName, // 26 //

	LogFileName, // 27 //
	UseWebServer, // 28 //
	AuxiliaryWebServerHostName, // 29 //
	AuxiliaryWebServerPortNumber, // 30 //

	ProxyServerName, // 31 //
	ProxyServerPort, // 32 //

	BridgedOK, // 33 //
	ViewerDirectOK, // 34 //
	HostDirectOK, // 35 //

	ViewerTimeOut, // 36 //
	HostTimeOut, // 37 //
	DiscoveryServerTimeOut, // 38 //
	WebserverTimeOut, // 39 //

	LogLevel, // 40 //
	OnlyGlobal, // 41 //

	PeerNumberOfDiscoveryServersToConnect; // 42 //

}
