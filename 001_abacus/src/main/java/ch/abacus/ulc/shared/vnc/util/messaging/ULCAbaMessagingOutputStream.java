package ch.abacus.ulc.shared.vnc.util.messaging;

import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgField.ULCAbaVNCMsgIdentity;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgType;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <P>
 * This class handles the messaging services protocol and converts it into a
 * uniformly readable stream of messages on a socket connection.
 */
public class ULCAbaMessagingOutputStream extends DataOutputStream {
	private String name = "";
	/**
	 * Only reported through getSocketOutputPort; writing does not use it.
	 */
	private int socketOutput = 0;

	/**
	 * Creates a ULCAbaMessagingOutputStream
	 */
	public ULCAbaMessagingOutputStream(OutputStream out, String name, int portIfUsed) {
		super(out);
		socketOutput = portIfUsed;
		this.name = name;
	}

	public int getSocketOutputPort(){
		return socketOutput;
	}

	/**
	 * Calculates the parameter length
	 * @param parameter the parameter to calculate the length
	 * @return the length of the given parameter
	 */
	int calculateParameterLength(ULCAbaVNCMsgType parameter) {
		return parameter.getEncodingLength();
	}

	/**
	 * Handles the sending of a parameter
	 * @param parameter the parameter to send
	 * @throws ULCAbaVNCMsgDispatcherException 
	 * @throws IOException 
	 */
	void writeParameter(ULCAbaVNCMsgType parameter)
	throws ULCAbaVNCMsgDispatcherException, IOException {

		Object object;

		// Each parameter is a 4-byte length, one type byte (write keeps the low 8 bits of
		// getType()) and the value bytes. Length and type are written before the value is checked,
		// so they are already on the stream when an exception is thrown below.
		writeInt(parameter.getEncodingLength());

		// send the type of the parameter
		write(parameter.getType());

		switch(parameter.getType()) {

		case ULCAbaVNCMsgType.TYPE_BOOLEAN: // boolean
		case ULCAbaVNCMsgType.TYPE_BYTE: // byte
			object = parameter.getValues().get(0);
			if(object instanceof Boolean) {                 	
				writeByte(((Boolean) object) == Boolean.TRUE ? (byte) 1 : (byte) 0);
			} else if(object instanceof Byte) {
				Byte b = (Byte) object;
				writeByte(b);
			} else {
				throw new ULCAbaVNCMsgDispatcherException(ULCAbaVNCMsgDispatcherException.EXPECTING_DIFFERENT_TYPE, "Bad Data in writeParameter of ULCAbaMessagingOutputStream - expected byte or bool");
			}
			break;

		case ULCAbaVNCMsgType.TYPE_BIT_FIELD: // bit field
			object = parameter.getValues().get(0);
			if(object instanceof Byte) {
				writeByte(((Byte) object).byteValue());
			} else {
				throw new ULCAbaVNCMsgDispatcherException(ULCAbaVNCMsgDispatcherException.EXPECTING_DIFFERENT_TYPE, "Bad Data in writeParameter");
			}
			break;

		case ULCAbaVNCMsgType.TYPE_STRING: // string
			object = parameter.getValues().get(0);
			if(object instanceof String) {                  	
				byte b[];
				// Uses the platform default charset. A value that is not a String writes no value
				// bytes and throws nothing.
				b = ((String) object).getBytes();
				this.write(b);
			}
			break;

		case ULCAbaVNCMsgType.TYPE_INTEGER: // int
			object = parameter.getValues().get(0);
			if(object instanceof Integer) {
				writeInt((Integer) object);
			} else {
				throw new ULCAbaVNCMsgDispatcherException(ULCAbaVNCMsgDispatcherException.EXPECTING_DIFFERENT_TYPE, "Bad Data in writeParameter of ULCAbaMessagingOutputStream - expected int");
			}
			break;

		case ULCAbaVNCMsgType.TYPE_LONG: // long
			object = parameter.getValues().get(0);
			if(object instanceof Long) {
				writeLong(((Long) object).longValue());
			} else {
				throw new ULCAbaVNCMsgDispatcherException(ULCAbaVNCMsgDispatcherException.EXPECTING_DIFFERENT_TYPE, "Bad Data in writeParameter of ULCAbaMessagingOutputStream - expected long long");
			}
			break;

		case ULCAbaVNCMsgType.TYPE_SHORT: // short
		case ULCAbaVNCMsgType.TYPE_PORT: // port
			object = parameter.getValues().get(0);
			if(object instanceof Short) {
				writeShort(((Short) object).shortValue());
			} else {
				throw new ULCAbaVNCMsgDispatcherException(ULCAbaVNCMsgDispatcherException.EXPECTING_DIFFERENT_TYPE, "Bad Data in writeParameter of ULCAbaMessagingOutputStream - expected short");
			}
			break;

		case ULCAbaVNCMsgType.TYPE_NET_LOCATION: // net location
			byte bData;                    
			// A net location needs at least four values, each a Byte; exactly four bytes are
			// written.
			for(int i=0;i<4;i++){
				object = parameter.getValues().get(i);
				if(object instanceof Byte) {
					bData = ((Byte) object).byteValue();
					writeByte(bData);
				}else {
					throw new ULCAbaVNCMsgDispatcherException(ULCAbaVNCMsgDispatcherException.EXPECTING_DIFFERENT_TYPE, "Bad Data in writeParameter of ULCAbaMessagingOutputStream - expected 4 bytes for net location.");                            
				}
			}
			break;

		case ULCAbaVNCMsgType.TYPE_BYTE_ARRAY: // byte array
			object = parameter.getValues().get(0);
			// A value that is not a byte[] writes no value bytes and throws nothing.
			if(object instanceof byte[]){
				byte b[];
				b = (byte[]) object;
				write(b);
			}
			break;

		// Types 3, 7, 8 and 13 and unknown codes get only the length and type.
		default:
			// no value data is written for other types
			break;
		}
	}

	/**
	 * Writes the message header onto the stream
	 * @param message the message whose header is written
	 * @throws IOException 
	 */
	public void writeHeader(ULCAbaVNCMsgGeneric message)
	throws IOException {
		ULCAbaVNCMsgHeader header = message.header;
		ULCAbaVNCMsgIdentity identity = header.getIdentity();

		// Header: 2 bytes service, 2 bytes message id, 2 bytes state
		short service = identity.getService();
		short msgId = identity.getId();
		// Six bytes, in the order receiveHeader reads them: service, message id, state.
		writeShort(service);
		writeShort(msgId);
		writeShort(0); // the state is always sent as 0
	}

	/**
	 * 
	 * @return DataOutputStream Name
	 */
	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}
}
