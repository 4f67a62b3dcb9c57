package ch.abacus.ulc.shared.vnc.util.messaging;

import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgType;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeInteger;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeShort;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeString;

import java.util.ArrayList;

public class ULCAbaVNCMsgGeneric {
	
	ULCAbaVNCMsgHeader header;
	/**
	 * List position is the parameter ID used by getParameter and setParameter. getParameters
	 * returns this live list, so callers' changes alter the message.
	 */
	ArrayList<ULCAbaVNCMsgType> parameters = new ArrayList<ULCAbaVNCMsgType>(0);

	/**
	 * Create a generic VNC conform message
	 * 
	 * @param header The containing header
	 */
	public ULCAbaVNCMsgGeneric(ULCAbaVNCMsgHeader header) {
		this.header = header;
	}
	
	/**
	 * Get all parameters for generic message
	 * 
	 * @return A ArrayList of ULCAbaVNCMsgType parameters
	 */
	public ArrayList<ULCAbaVNCMsgType> getParameters() { return parameters; }
	
	/**
	 * Add a generic parameter to the message 
	 * @param parameter 
	 */
	public void addParameter(ULCAbaVNCMsgType parameter) { parameters.add(parameter); }

	/**
	 * @return String representation of header and parameter count
	 */
	public String toString() {
		
		StringBuilder description = new StringBuilder("Header: " + header.toString() + " Parameter Count: " + parameters.size() + "\n");
		
		return description.toString();
	}
	
	/**
	 * Return the message ID
	 * @return message id
	 */
	public short getMessageId() { return header.getIdentity().getId(); }

	/**
	 * Return the message service id
	 * @return message service id
	 */
	public short getServiceId() { return header.getIdentity().getService(); }

	/**
	 * get the message parameter
	 * 
	 * @param param The ID of the parameter
	 * @return The message parameter
	 */
	public ULCAbaVNCMsgType getParameter(int param) { 
		// Returns null for any index at or past the end. A negative index still reaches
		// ArrayList.get and throws IndexOutOfBoundsException.
		if (param < parameters.size()) {
		  return parameters.get(param);
		}
		
		return null;
	}
	
	/**
	 * update a specific parameter value
	 * @param paramID ID of the parameter
	 * @param value new parameter value
	 */
	public void setParameter(int paramID, String value) {
		ULCAbaVNCMsgType param = getParameter(paramID);
		
		// An existing parameter keeps its type and is updated in place through its own put method.
		if (param != null) {
			param.putStringValue(value);	
		} else {
			int paramCount = parameters.size();
			
			// Pads any gap with empty string parameters so the value lands exactly at paramID. For
			// example, size 2 and paramID 5 adds empties at 2 to 4 and the value at 5.
			for (int i=paramCount; i< paramID; i++) {
				param = new ULCAbaVNCMsgTypeString("");
				addParameter(param);
			}

			param = new ULCAbaVNCMsgTypeString(value);
			addParameter(param);
			
		}
	}

	/**
	 * update a specific parameter value
	 * @param paramID ID of the parameter
	 * @param value new parameter value
	 */
	public void setParameter(int paramID, int value) {
		ULCAbaVNCMsgType param = getParameter(paramID);
		
		if (param != null) {
			param.putIntegerValue(value);
		} else {
			int paramCount = parameters.size();
			
			for (int i=paramCount; i< paramID; i++) {
				param = new ULCAbaVNCMsgTypeString("");
				addParameter(param);
			}
			
			param = new ULCAbaVNCMsgTypeInteger(value);
			addParameter(param);
		}
	}

	/**
	 * update a specific parameter value
	 * @param paramID ID of the parameter
	 * @param value new parameter value
	 */
	public void setParameter(int paramID, Short value) {
		ULCAbaVNCMsgType param = getParameter(paramID);
		
		if (param != null) {
			param.putShortValue(value);
		} else {
			int paramCount = parameters.size();
			
			for (int i=paramCount; i< paramID; i++) {
				param = new ULCAbaVNCMsgTypeString("");
				addParameter(param);
			}
			
			// A null value throws NullPointerException on unboxing here.
			param = new ULCAbaVNCMsgTypeShort((short)value);
			addParameter(param);
		}
	}
	/**
	 * @return number of bytes for this message
	 */
	public int getMessageLength() { 
		
		// Example: no parameters give 6 + 4 + 2 + 2 = 14 bytes. One parameter with encoding length
		// 3 adds 3 + 4 + 1, giving 22.
		int messageLength = 6;
		
		// The length of the parameter count
		messageLength += 4;
		
		messageLength += 2;
		
		// Each parameter costs its encoded length plus a 4-byte length mark and a 1-byte type
		// mark.
		for (ULCAbaVNCMsgType parameter : parameters) {
			messageLength += parameter.getEncodingLength();
			//	The length values mark
			messageLength += 4;
			// The type mark
			messageLength ++;
		}
		
		messageLength += 2;
		
		return messageLength; 
	}
	
	/**
	 * get the message parameter as a string
	 * @param i index of the parameter
	 * @return string representation
	 */
	
	public String getParameterAsString(int i) { 
		// Unlike getParameter, there is no bounds check, so an index out of range throws
		// IndexOutOfBoundsException.
		return parameters.get(i).getStringParameter(0);
	}

	
}
