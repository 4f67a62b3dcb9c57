/*
 * Holds the three short values that identify a message (service, message number and state) and
 * renders them for logs. toString compares the service value against ordinals of
 * ULCAbaVNCServiceType and asks the matching protocol class for the message name. The service
 * value must therefore equal one of those enum ordinals for a name to be looked up.
 */
package ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgField;

import ch.abacus.ulc.shared.vnc.util.messaging.protocols.hostconnect.ULCAbaHostConnectMessageProtocol;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.robot.ULCAbaRobotMessageProtocol;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.simple.ULCAbaSimpleMessageProtocol;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc.ULCAbaVncProtocolMessages;
import ch.abacus.ulc.shared.vnc.util.register.ULCAbaVNCServiceType;

public class ULCAbaVNCMsgIdentity {
	/**
	 * Compared against enum ordinals in toString, so reordering ULCAbaVNCServiceType changes which
	 * protocol names a stored service value.
	 */
	short  m_service;
	short  m_id;
    /**
     * Only stored and returned; toString does not print it.
     */
    short  m_state;

	public ULCAbaVNCMsgIdentity(short m_service, short m_id, short m_state) {
		this.m_service = m_service;
		this.m_id = m_id;
		this.m_state = m_state;
	}

	public short getService() {
		return m_service;
	}

	public void setService(short m_service) {
		this.m_service = m_service;
	}

	public short getState() {
		return m_state;
	}

	public void setState(short m_state) {
		this.m_state = m_state;
	}

	public short getId() {
		return m_id;
	}

	public void setId(short m_id) {
		this.m_id = m_id;
	}
	
	/*
	 * @return pretty formated (used for logging)
	 */
	public String toString() {
		StringBuilder logMessage = new StringBuilder();
		logMessage.append("msg-no: #").append(m_id).append(" --> ");
		logMessage.append("\"");
		// The branches are checked in order and the first matching ordinal wins; each lookup gets
		// only m_id, so the same id can map to different names under different services.
		if (m_service ==  ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal()) {
			logMessage.append(ULCAbaVncProtocolMessages.getMessageName(m_id));
		} else if (m_service == ULCAbaVNCServiceType.SIMPLE.ordinal()) {
			logMessage.append(ULCAbaSimpleMessageProtocol.getMessageName(m_id));
		} else if (m_service == ULCAbaVNCServiceType.HOSTCONNECT_SERVICE_TYPE.ordinal()) {
			logMessage.append(ULCAbaHostConnectMessageProtocol.getMessageName(m_id));
		} else if (m_service ==  ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal()) {
			logMessage.append(ULCAbaRobotMessageProtocol.getMessageName(m_id));		
		} else {
			// An unmatched service still prints the id prefix; for example, service 42 with id 7
			// gives: msg-no: #7 --> "UNKNOWN MESSAGE SERVICE: 42
			logMessage.append("UNKNOWN MESSAGE SERVICE: ").append(m_service);		 
		}
		
		return logMessage.toString();
	}
}
