package ch.abacus.ulc.shared.vnc.util.register;

/**
 * All the Services that can be used by ULCAbaVNC
 */



public enum ULCAbaVNCServiceType {

	/**
	 * Ordinals follow declaration order, so inserting a constant shifts the ordinals of those
	 * after it.
	 */
	UNDEFINED, SIMPLE,

	VNC_SERVICE_TYPE, CHAT_SERVICE_TYPE, SMS_SERVICE_TYPE, VIDEO_SERVICE_TYPE, AUDIO_SERVICE_TYPE,

	VOIP_SERVICE_TYPE, FILE_SERVICE_TYPE, TORRENT_SERVICE_TYPE,

	CLOUD_SERVICE_TYPE, HOSTCONNECT_SERVICE_TYPE, ROBOT_SERVICE_TYPE;

}
