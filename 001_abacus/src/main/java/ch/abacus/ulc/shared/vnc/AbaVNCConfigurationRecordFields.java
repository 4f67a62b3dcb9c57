/*
 * Names the three parts of one server record, host name, port number and SSL flag, at ordinals 0
 * to 2.
 */
package ch.abacus.ulc.shared.vnc;

enum AbaVNCConfigurationRecordFields
{

	// ***** General ***** //

	HostName, // 0 //
	PortNumber, // 1 //
	UseSSL, // 2 //
};
