package ch.abacus.ulc.shared.vnc.util.messaging;

import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgField.ULCAbaVNCMsgIdentity;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgType;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeBCD;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeBitField;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeBoolean;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeByte;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeByteArray;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeDate;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeDouble;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeInteger;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeLong;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeNetLocation;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypePort;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeShort;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeString;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeTime;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * <P>
 * This class handles the messaging services protocol and converts it into a
 * uniformly readable stream of messages on a socket connection.
 */
public class ULCAbaMessagingInputStream extends DataInputStream {
	Lock lock = new ReentrantLock();

	private byte[] buffer = null;
	private int bufferPosition = 0;
	private int bufferLength = 0;
	private String name = "";

	/**
	 * Creates a ULCAbaMessagingInputStream
	 */
	public ULCAbaMessagingInputStream(InputStream in) {
		super(in);
	}

	/**
	 * Creates a ULCAbaMessagingInputStream
	 */
	public ULCAbaMessagingInputStream(InputStream in, String name) {
		super(in);
		this.name = name;
	}

	/**
	 * Handles the reception of a parameter signed or unsigned int.
	 * @return the received parameter as an int.
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	public int receiveInt() throws IOException, InterruptedException {
		// readInt is signed, so a wire value of 0x80000000 or more comes back negative;
		// receiveUnsignedInt behaves the same way.
		return readInt();
	}

	/**
	 * Handles the reception of an parameter unsigned or signed short.
	 * @return the received parameter as a signed short.
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	public short receiveShort() throws IOException, InterruptedException {
		return readShort();
	}

	/**
	 * Handles the reception of a parameter unsigned or signed integer.
	 * @return the received parameter as a signed int.
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	public int receiveUnsignedInt() throws IOException, InterruptedException {
		return readInt();
	}

	/**
	 * Handles the reception of a message header.
	 * @return the received header object.
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	public ULCAbaVNCMsgHeader receiveHeader() throws IOException, InterruptedException {
		//receive Identity
		short service = receiveShort();	// Receive the service identifier
		// Together with the service read above, the header is exactly 6 bytes: service, message id
		// and state as 2-byte values, in the order writeHeader sends them.
		short messageId = receiveShort();  // receive the message identifier
		short state = receiveShort();	 // receive the state information
		ULCAbaVNCMsgIdentity identity = new ULCAbaVNCMsgIdentity(service, messageId, state);

		//receive Header
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(identity);

		return header;
	}

	/**
	 * Handles the reception of a generic parameter with the given type and length
	 * @param type the type to receive
	 * @param lengthParameter the length to receive
	 * @return the received parameter as value from the socket, or null if not all data could be read
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	public ULCAbaVNCMsgType receiveParameter(int type, int lengthParameter) 
	throws IOException, InterruptedException  {

		ULCAbaVNCMsgType returnValue = null;                 
		// Fewer bytes than lengthParameter come back only when the stream ends. The partial bytes
		// are still consumed, and null is returned.
		byte data[] = readParameterData(lengthParameter);
		int bytesRead = data.length;

		if(bytesRead == lengthParameter) {

			// These codes must match those written by ULCAbaMessagingOutputStream.writeParameter.
			// An unknown code yields the generic ULCAbaVNCMsgType; this includes a negative code
			// from a type byte of 128 or more.
			switch(type)  {

			case ULCAbaVNCMsgType.TYPE_INTEGER:
				returnValue = new ULCAbaVNCMsgTypeInteger();
				break;

			case ULCAbaVNCMsgType.TYPE_STRING:
				returnValue = new ULCAbaVNCMsgTypeString();
				break;

			case ULCAbaVNCMsgType.TYPE_BCD:
				returnValue = new ULCAbaVNCMsgTypeBCD();
				break;

			case ULCAbaVNCMsgType.TYPE_BIT_FIELD:
				returnValue = new ULCAbaVNCMsgTypeBitField();
				break;

			case ULCAbaVNCMsgType.TYPE_BOOLEAN:
				returnValue = new ULCAbaVNCMsgTypeBoolean();
				break;

			case ULCAbaVNCMsgType.TYPE_BYTE:
				returnValue = new ULCAbaVNCMsgTypeByte();
				break;

			case ULCAbaVNCMsgType.TYPE_DATE:
				returnValue = new ULCAbaVNCMsgTypeDate();
				break;

			case ULCAbaVNCMsgType.TYPE_TIME:
				returnValue = new ULCAbaVNCMsgTypeTime();
				break;

			case ULCAbaVNCMsgType.TYPE_LONG:
				returnValue = new ULCAbaVNCMsgTypeLong();
				break;

			case ULCAbaVNCMsgType.TYPE_SHORT:
				returnValue = new ULCAbaVNCMsgTypeShort();
				break;

			case ULCAbaVNCMsgType.TYPE_PORT:
				returnValue = new ULCAbaVNCMsgTypePort();
				break;

			case ULCAbaVNCMsgType.TYPE_NET_LOCATION:
				returnValue = new ULCAbaVNCMsgTypeNetLocation();
				break;

			case ULCAbaVNCMsgType.TYPE_DOUBLE:
				returnValue = new ULCAbaVNCMsgTypeDouble();
				break;

			case ULCAbaVNCMsgType.TYPE_BYTE_ARRAY:
				returnValue = new ULCAbaVNCMsgTypeByteArray();
				break;

			default:
				returnValue = new ULCAbaVNCMsgType();
			}

			// decode gets the type of the created instance, not the received code.
			returnValue.decode(returnValue.getType(), data);

		}

		return returnValue;
	}

	/**
	 * Reads up to the given number of bytes, growing the buffer only as data arrives.
	 * @param length the number of bytes to read
	 * @return the bytes read, fewer than requested if the stream ended
	 * @throws IOException 
	 */
	private byte[] readParameterData(int length) throws IOException {
		// Chunks of at most 8192 bytes keep a large declared length from being allocated before
		// the data arrives; 20000 bytes, for example, take at least three reads. A length of 0
		// gives an empty array, and a negative length throws a NegativeArraySizeException.
		byte[] chunk = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream received = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		while (remaining > 0) {
			int n = this.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n == -1) {
				break;
			}
			received.write(chunk, 0, n);
			remaining -= n;
		}
		return received.toByteArray();
	}

	/**
	 * Receives a block of data with the given length
	 * @param length 
	 * @return the block of data
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	public byte[] readBuffer(int length)
	throws IOException, InterruptedException {
		try {
			int bytesRead;
			buffer = null;
			bytesRead = 0;

			synchronized (this) {

				// wait() needs this object's monitor, hence the synchronized block. The loop
				// rechecks available() after every notify or spurious wakeup, and moves on only
				// once enough bytes are available.
				while (this.available() < length) {			
					this.available();
					wait();
				}
			}

			// Try to get the requested length
			buffer = new byte[length];	// make a buffer
			// Even with enough bytes available, read may return fewer. Null is returned then,
			// while bufferLength is still set to length.
			bytesRead = this.read(buffer, 0, length); // try to read requested length
			bufferPosition = 0;
			bufferLength = length;

			if(bytesRead == length) {
				return buffer;
			} else {
				return null;
			}
		} catch(IOException e) {
			// An IOException or an interrupt also returns null instead of propagating.
			return null;
		} catch(InterruptedException e) {
			return null;
		} 
	}

	/**
	 * 
	 * @return DataInputStream Name
	 */
	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

}
