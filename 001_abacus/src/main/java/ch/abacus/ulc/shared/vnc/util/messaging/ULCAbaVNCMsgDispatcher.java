/*
 * Frames and unframes messages on the messaging streams, and both methods are static with no
 * shared state. dispatchMessage writes a 0x4747 header short, a length int, the identity header, a
 * parameter count, each parameter and a 0x4748 tail, then flushes. receiveMessage reads the same
 * layout back into a ULCAbaVNCMsgGeneric, or returns null after a short sleep when too few bytes
 * are waiting, so a caller polling it does not spin.
 */
package ch.abacus.ulc.shared.vnc.util.messaging;

import ch.abacus.ulc.shared.vnc.util.messaging.protocols.hostconnect.ULCAbaHostConnectMessageProtocol;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.robot.ULCAbaRobotMessageProtocol;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.simple.ULCAbaSimpleMessageProtocol;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc.ULCAbaVncProtocolMessages;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgType;
import ch.abacus.ulc.shared.vnc.util.register.ULCAbaVNCServiceType;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * <P>
 * Writes messages to and reads messages from the messaging streams.
 */
public class ULCAbaVNCMsgDispatcher {
	
    /**
     * Dispatches the message into the pipeline
     * @param message message which is going to the pipeline
     * @param outputStream the stream to write the message to 
     * @throws IOException 
     */
    public static void dispatchMessage(ULCAbaVNCMsgGeneric message, ULCAbaMessagingOutputStream outputStream) 
                                                            throws IOException 
    {
        // Parameters with bad data are skipped: a trial write finds them before the count and the
        // length are written, so neither includes them.
        ULCAbaVNCMsgGeneric sent = new ULCAbaVNCMsgGeneric(message.header);
        for(ULCAbaVNCMsgType parameter : message.getParameters()) {
        	try {
        		// The trial stream discards everything it is given, so only the type checks in
        		// writeParameter matter here; a parameter that throws
        		// ULCAbaVNCMsgDispatcherException never reaches sent.
        		new ULCAbaMessagingOutputStream(OutputStream.nullOutputStream(), "", 0).writeParameter(parameter);
        		sent.addParameter(parameter);
			} catch (ULCAbaVNCMsgDispatcherException e) {
				// left out of the frame
			}
        }
        // Only parameters that passed the trial are in this list, so the count written below and
        // the length taken from sent both describe what is actually written.
        ArrayList<ULCAbaVNCMsgType> parameters = sent.getParameters();

        outputStream.writeShort(0x4747); // universal header
        int messageLength = sent.getMessageLength();
        
        outputStream.writeInt(messageLength);
        // The identity comes from the original message, whose header is the one sent was built
        // from; writeHeader always puts 0 in the state field.
        outputStream.writeHeader(message);
        outputStream.writeShort((short) parameters.size());
        for(ULCAbaVNCMsgType parameter : parameters) {
        	try {
        		outputStream.writeParameter(parameter);
			} catch (ULCAbaVNCMsgDispatcherException e) {
				// parameters with bad data are skipped
			}
        }
        outputStream.writeShort(0x4748); // universal tail
        
        outputStream.flush();

        // log message
        StringBuilder logMessage = new StringBuilder("Dispatched message #").append(message.getMessageId()).append(" --> \"");
        boolean doLogging = true;
        if(message.getServiceId() == ULCAbaVNCServiceType.VNC_SERVICE_TYPE.ordinal()) {
        	if( message.getMessageId() == ULCAbaVncProtocolMessages.SYSTEM_REPORT_REQUEST ||
        	     message.getMessageId() == ULCAbaVncProtocolMessages.VIEWER_REQUESTS_SHOW_HOSTS || 	
        	     message.getMessageId() == ULCAbaVncProtocolMessages.SYSTEM_REPORT_RESPONSE ||
        	     message.getMessageId() == ULCAbaVncProtocolMessages.VIEWER_SHOW_HOSTS){
        		doLogging = false;
        	}
            logMessage.append(ULCAbaVncProtocolMessages.getMessageName(message.getMessageId()));
        } else if(message.getServiceId() == ULCAbaVNCServiceType.SIMPLE.ordinal()) {
            logMessage.append(ULCAbaSimpleMessageProtocol.getMessageName(message.getMessageId()));
        } else if(message.getServiceId() == ULCAbaVNCServiceType.HOSTCONNECT_SERVICE_TYPE.ordinal()) {
            logMessage.append(ULCAbaHostConnectMessageProtocol.getMessageName(message.getMessageId()));
        } else if(message.getServiceId() == ULCAbaVNCServiceType.ROBOT_SERVICE_TYPE.ordinal()) {
            logMessage.append(ULCAbaRobotMessageProtocol.getMessageName(message.getMessageId()));
        } else {
            logMessage.append("UNKNOWN MESSAGE SERVICE: ").append(message.getServiceId());
        }
        logMessage.append("\" to port ").append(outputStream.getSocketOutputPort()).append(" from ").append(outputStream.getName()).append(": ").append(message);
    }

    public static ULCAbaVNCMsgGeneric receiveMessage(
    		ULCAbaMessagingInputStream inputStream) 
    throws ULCAbaVNCMsgDispatcherException, IOException, InterruptedException {

        ULCAbaVNCMsgGeneric message = null;
        int availableBytes = inputStream.available();
        // Reading starts only when more than six bytes are available; with six or fewer, message
        // stays null and the sleep below runs. Later reads may still block until the rest of the
        // frame arrives.
        if (availableBytes <= 6) {
        } else {
        
	        // read the universalHeader
	        int data = inputStream.receiveShort();
	
	        // 0x1111 is accepted as universal header too
	        if (data == 0x1111){
	        	// 0x1111 is mapped onto 0x4747 so that both values pass the signature check.
	        	data = 0x4747;
	        }
	        
	        if (data != 0x4747) {
        		throw new ULCAbaVNCMsgDispatcherException(ULCAbaVNCMsgDispatcherException.MISSING_SIGNATURE_BEGIN);
	        }
	
	        // how long is the message?
	        int length = inputStream.receiveUnsignedInt() - 6;
	        // Six is subtracted from the sent length, so any length below six throws; a length of
	        // 4 gives -2, for example.
	        if (length < 0) throw new IOException("Trying to read " + length + " bytes of data!");
	
	        // receive the header
	        ULCAbaVNCMsgHeader header = inputStream.receiveHeader();
	        if (header != null) {
		        // build new message from header
		        message = new ULCAbaVNCMsgGeneric(header);
		
		        // receive the parameters
		        int parameterCount = inputStream.receiveShort();

		        // Messages with these four message ids get doLogging set to false, without
		        // checking the service id.
		        boolean doLogging = true;
		        if(message.getMessageId() == ULCAbaVncProtocolMessages.SYSTEM_REPORT_REQUEST ||
		        	     message.getMessageId() == ULCAbaVncProtocolMessages.VIEWER_REQUESTS_SHOW_HOSTS || 
		        	     message.getMessageId() == ULCAbaVncProtocolMessages.SYSTEM_REPORT_RESPONSE ||
		        	     message.getMessageId() == ULCAbaVncProtocolMessages.VIEWER_SHOW_HOSTS){
		        	doLogging = false;
		        }		      

		        // The count is a signed short, so a value above 32767 reads as negative and the
		        // loop runs zero times. Each parameter arrives as a 4-byte length, a 1-byte type
		        // and that many data bytes, matching writeParameter.
		        for (int i = 0; i < parameterCount; i++) {
		            int lengthParameter = inputStream.receiveUnsignedInt();
		            // The length is read as a signed int, so a value with its top bit set is
		            // negative and is rejected as BAD_FORMAT_MESSAGE.
		            if (lengthParameter < 0) 
		            	throw new ULCAbaVNCMsgDispatcherException(ULCAbaVNCMsgDispatcherException.BAD_FORMAT_MESSAGE);
		                                   
		            int type = inputStream.readByte(); // parameter type
		            // receiveParameter returns null if the stream ends before lengthParameter
		            // bytes are read, and that null is added to the message as it is.
		            ULCAbaVNCMsgType parameter = inputStream.receiveParameter(type, lengthParameter);
		            message.addParameter(parameter);
		        }
	
		        // receive the universal tail
		        data = inputStream.receiveShort();
                		
                // The tail is checked only after every parameter has been read; if it does not
                // match, the exception is thrown and the built message is not returned.
                if (data != 0x4748) {
        			throw new ULCAbaVNCMsgDispatcherException(ULCAbaVNCMsgDispatcherException.MISSING_SIGNATURE_END);
        		}
	        }
        }
        // The 50 ms pause runs only on the no-message path, so a caller looping on this method
        // waits between attempts instead of spinning.
        if (message == null) {
        	// avoid busy polling while no message is available
        	Thread.sleep(50);
        }
        return message;
    }
}
