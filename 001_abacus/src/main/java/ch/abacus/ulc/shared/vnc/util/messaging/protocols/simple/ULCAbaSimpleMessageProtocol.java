/*
 * Builds and recognizes the messages of the SIMPLE service. Each factory method makes an identity
 * from the SIMPLE service type's ordinal, one of the message id constants below and a third value
 * of zero. It wraps that identity in a header and then in a generic message, and appends typed
 * parameters in the same order as its arguments. The predicate methods read a message's id back
 * and compare it with a constant, and getMessageName turns an id into display text. Every member
 * is static and no state is kept between calls.
 */
package ch.abacus.ulc.shared.vnc.util.messaging.protocols.simple;

import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgField.ULCAbaVNCMsgIdentity;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgHeader;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeBoolean;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeByte;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeInteger;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeLong;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeShort;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeString;
import ch.abacus.ulc.shared.vnc.util.register.ULCAbaVNCServiceType;

public class ULCAbaSimpleMessageProtocol {
	/**
	 * The ids are declared as int but cast to short wherever they go into an identity or a
	 * comparison. Any new id must therefore fit in -32768..32767, or the cast will silently change
	 * it.
	 */
	public static final int UNDEFINED = 0;
	public static final int HELLO = 1;

	/**
	 * Ids 2 to 6 each have a factory that adds exactly one parameter of the type in the name.
	 */
	public static final int STRING_TEST = 2;
	public static final int INTEGER_TEST = 3;
	public static final int LONG_TEST = 4;
	public static final int BYTE_TEST = 5;
	public static final int BOOLEAN_TEST = 6;

	/**
	 * Ids 7 to 12 have factories that add two or three parameters. The parameter types and their
	 * order follow the words in each name.
	 */
	public static final int STRING_INTEGER_TEST = 7;
	public static final int INTEGER_INTEGER_TEST = 8;
	public static final int STRING_BYTE_TEST = 9;
	public static final int BYTE_SHORT_STRING = 10;
	public static final int STRING_INTEGER_BOOLEAN = 11;
	public static final int STRING_STRING = 12;
	
	/**
	 * These two ids, like HELLO, are used by factories that add no parameters.
	 */
	public static final int REQUEST_GOODBYE = 89;
	public static final int GOODBYE = 90;

	public static ULCAbaVNCMsgGeneric createMessageHello() {
		// The service value is the enum constant's ordinal. Reordering the constants in
		// ULCAbaVNCServiceType changes the number stored here, even though this code stays the
		// same.
		ULCAbaVNCMsgIdentity id = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.SIMPLE.ordinal(), (short) HELLO, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(id);
		// The message holds only a header; no addParameter call is made.
		return new ULCAbaVNCMsgGeneric(header);
	}
	
	public static ULCAbaVNCMsgGeneric createMessageGoodbye() {
		ULCAbaVNCMsgIdentity id = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.SIMPLE.ordinal(), (short) GOODBYE, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(id);
		return new ULCAbaVNCMsgGeneric(header);
	}
	
	/**
	 * Built the same way as hello and goodbye, differing only in the id REQUEST_GOODBYE (89).
	 */
	public static ULCAbaVNCMsgGeneric createMessageRequestGoodbye() {
		ULCAbaVNCMsgIdentity id = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.SIMPLE.ordinal(), (short) REQUEST_GOODBYE, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(id);
		return new ULCAbaVNCMsgGeneric(header);
	}
	
	public static ULCAbaVNCMsgGeneric createMessageStringParam(String param1Value) {
		ULCAbaVNCMsgIdentity id = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.SIMPLE.ordinal(), (short) STRING_TEST, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(id);
		
		ULCAbaVNCMsgGeneric msgGeneric = new ULCAbaVNCMsgGeneric(header);
		// The argument goes straight to the string type's constructor with no null or length check
		// here.
		ULCAbaVNCMsgTypeString param1 = new ULCAbaVNCMsgTypeString(param1Value);
		// Each addParameter call appends one parameter, so the order of these calls decides the
		// order of the parameters in the message.
		msgGeneric.addParameter(param1);
		
		return msgGeneric;
	}
	
	public static ULCAbaVNCMsgGeneric createMessageIntegerParam(int param1Value) {
		ULCAbaVNCMsgIdentity id = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.SIMPLE.ordinal(), (short) INTEGER_TEST, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(id);
		
		ULCAbaVNCMsgGeneric msgGeneric = new ULCAbaVNCMsgGeneric(header);
		ULCAbaVNCMsgTypeInteger param1 = new ULCAbaVNCMsgTypeInteger(param1Value);
		// The int is wrapped unchanged. Any value in the full int range, negative ones included,
		// is accepted here.
		msgGeneric.addParameter(param1);
		
		return msgGeneric;
	}

	public static ULCAbaVNCMsgGeneric createMessageLongParam(long param1Value) {
		ULCAbaVNCMsgIdentity id = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.SIMPLE.ordinal(), (short) LONG_TEST, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(id);
		
		ULCAbaVNCMsgGeneric msgGeneric = new ULCAbaVNCMsgGeneric(header);
		// The full long value is wrapped unchanged; it is not narrowed to an int.
		ULCAbaVNCMsgTypeLong param1 = new ULCAbaVNCMsgTypeLong(param1Value);
		msgGeneric.addParameter(param1);
		
		return msgGeneric;
	}
	
	public static ULCAbaVNCMsgGeneric createMessageByteParam(byte param1Value) {
		ULCAbaVNCMsgIdentity id = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.SIMPLE.ordinal(), (short) BYTE_TEST, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(id);
		
		ULCAbaVNCMsgGeneric msgGeneric = new ULCAbaVNCMsgGeneric(header);
		// The byte is passed through as is, so its range is -128..127.
		ULCAbaVNCMsgTypeByte param1 = new ULCAbaVNCMsgTypeByte(param1Value);
		msgGeneric.addParameter(param1);
		
		return msgGeneric;
	}
	
	public static ULCAbaVNCMsgGeneric createMessageBooleanParam(boolean param1Value) {
		ULCAbaVNCMsgIdentity id = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.SIMPLE.ordinal(), (short) BOOLEAN_TEST, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(id);
		
		ULCAbaVNCMsgGeneric msgGeneric = new ULCAbaVNCMsgGeneric(header);
		// Whichever boolean the caller passes, true or false, becomes the message's only
		// parameter.
		ULCAbaVNCMsgTypeBoolean param1 = new ULCAbaVNCMsgTypeBoolean(param1Value);
		msgGeneric.addParameter(param1);
		
		return msgGeneric;
	}

	/**
	 * For ("a", 5), the result holds the id STRING_INTEGER_TEST (7), then a string parameter "a",
	 * then an integer parameter 5.
	 */
	public static ULCAbaVNCMsgGeneric createMessageStringIntegerParam(String param1Value, int param2Value) {
		ULCAbaVNCMsgIdentity id = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.SIMPLE.ordinal(), (short) STRING_INTEGER_TEST, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(id);
		
		ULCAbaVNCMsgGeneric msgGeneric = new ULCAbaVNCMsgGeneric(header);
		ULCAbaVNCMsgTypeString param1 = new ULCAbaVNCMsgTypeString(param1Value);
		ULCAbaVNCMsgTypeInteger param2 = new ULCAbaVNCMsgTypeInteger(param2Value);
		// Both wrappers are built before either is added, but only the two addParameter calls
		// below set the order: string first, integer second.
		msgGeneric.addParameter(param1);
		msgGeneric.addParameter(param2);
		
		return msgGeneric;
	}

	public static ULCAbaVNCMsgGeneric createMessageIntegerIntegerParam(int param1Value, int param2Value) {
		ULCAbaVNCMsgIdentity id = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.SIMPLE.ordinal(), (short) INTEGER_INTEGER_TEST, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(id);
		
		ULCAbaVNCMsgGeneric msgGeneric = new ULCAbaVNCMsgGeneric(header);
		ULCAbaVNCMsgTypeInteger param1 = new ULCAbaVNCMsgTypeInteger(param1Value);
		ULCAbaVNCMsgTypeInteger param2 = new ULCAbaVNCMsgTypeInteger(param2Value);
		// Both parameters are integers, so only their position tells param1Value apart from
		// param2Value.
		msgGeneric.addParameter(param1);
		msgGeneric.addParameter(param2);
		
		return msgGeneric;
	}
	
	public static ULCAbaVNCMsgGeneric createMessageStringByteParam(String param1Value, byte param2Value) {
		ULCAbaVNCMsgIdentity id = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.SIMPLE.ordinal(), (short) STRING_BYTE_TEST, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(id);
		
		ULCAbaVNCMsgGeneric msgGeneric = new ULCAbaVNCMsgGeneric(header);
		ULCAbaVNCMsgTypeString param1 = new ULCAbaVNCMsgTypeString(param1Value);
		ULCAbaVNCMsgTypeByte param2 = new ULCAbaVNCMsgTypeByte(param2Value);
		// The string is added first and the byte second, matching the order in the method name.
		msgGeneric.addParameter(param1);
		msgGeneric.addParameter(param2);
		
		return msgGeneric;
	}
	
	/**
	 * Three parameters in the order byte, short, string. The id constant used here is
	 * BYTE_SHORT_STRING (10).
	 */
	public static ULCAbaVNCMsgGeneric createMessageByteShortStringParam(byte param1Value, short param2Value, String param3Value) {
		ULCAbaVNCMsgIdentity id = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.SIMPLE.ordinal(), (short) BYTE_SHORT_STRING, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(id);
		
		ULCAbaVNCMsgGeneric msgGeneric = new ULCAbaVNCMsgGeneric(header);
		ULCAbaVNCMsgTypeByte param1 = new ULCAbaVNCMsgTypeByte(param1Value);
		ULCAbaVNCMsgTypeShort param2 = new ULCAbaVNCMsgTypeShort(param2Value);
		ULCAbaVNCMsgTypeString param3 = new ULCAbaVNCMsgTypeString(param3Value);
		msgGeneric.addParameter(param1);
		msgGeneric.addParameter(param2);
		msgGeneric.addParameter(param3);
		
		return msgGeneric;
	}
	
	public static ULCAbaVNCMsgGeneric createMessageStringIntegerBooleanParam(String param1Value, int param2Value, boolean param3Value) {
		ULCAbaVNCMsgIdentity id = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.SIMPLE.ordinal(), (short) STRING_INTEGER_BOOLEAN, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(id);
		
		ULCAbaVNCMsgGeneric msgGeneric = new ULCAbaVNCMsgGeneric(header);
		ULCAbaVNCMsgTypeString param1 = new ULCAbaVNCMsgTypeString(param1Value);
		ULCAbaVNCMsgTypeInteger param2 = new ULCAbaVNCMsgTypeInteger(param2Value);
		ULCAbaVNCMsgTypeBoolean param3 = new ULCAbaVNCMsgTypeBoolean(param3Value);
		// Three parameters in the order string, integer, boolean, under the id
		// STRING_INTEGER_BOOLEAN (11).
		msgGeneric.addParameter(param1);
		msgGeneric.addParameter(param2);
		msgGeneric.addParameter(param3);
		
		return msgGeneric;
	}
	
	public static ULCAbaVNCMsgGeneric createMessageStringStringParam(String param1Value, String param2Value) {
		ULCAbaVNCMsgIdentity id = new ULCAbaVNCMsgIdentity((short) ULCAbaVNCServiceType.SIMPLE.ordinal(), (short) STRING_STRING, (short) 0);
		ULCAbaVNCMsgHeader header = new ULCAbaVNCMsgHeader(id);
		
		ULCAbaVNCMsgGeneric msgGeneric = new ULCAbaVNCMsgGeneric(header);
		ULCAbaVNCMsgTypeString param1 = new ULCAbaVNCMsgTypeString(param1Value);
		ULCAbaVNCMsgTypeString param2 = new ULCAbaVNCMsgTypeString(param2Value);
		// Two string parameters, appended in argument order under the id STRING_STRING (12).
		msgGeneric.addParameter(param1);
		msgGeneric.addParameter(param2);
		
		return msgGeneric;
	}
	
	/**
	 * Only the message id is compared; the service type in the identity is not checked. A message
	 * from another service that happens to use the same id also returns true. A null message
	 * throws NullPointerException when getMessageId is called.
	 */
	public static boolean isMessageMatch(ULCAbaVNCMsgGeneric message, short msgIDTest) {
		return message.getMessageId() == msgIDTest;
	}
	
	public static boolean isGoodbyeMessage(ULCAbaVNCMsgGeneric message){
		// GOODBYE (90) is cast to short so the comparison matches the type isMessageMatch expects.
		return isMessageMatch(message, (short) GOODBYE);
	}
	
	public static boolean isRequestGoodbyeMessage(ULCAbaVNCMsgGeneric message){
		// True only for id 89; a plain goodbye (90) returns false here.
		return isMessageMatch(message, (short) REQUEST_GOODBYE);
	}
	
	public static boolean isHelloMessage(ULCAbaVNCMsgGeneric message){
		// True only when the message id is HELLO (1).
		return isMessageMatch(message, (short) HELLO);
	}

	
	/**
	 * Takes an int rather than a short, so a caller holding a short id can pass it directly
	 * through widening.
	 */
	public static String getMessageName(int message) {
		switch (message) {
		case UNDEFINED:
			return "Undefined";
		case HELLO:
			return "Hello";
		case STRING_TEST:
			return "String Test";
		case INTEGER_TEST:
			return "Integer Test";
		case LONG_TEST:
			return "Long Test";
		case BYTE_TEST:
			return "Byte Test";
		case BOOLEAN_TEST:
			return "Boolean Test";
		case STRING_INTEGER_TEST:
			return "String Integer Test";
		case INTEGER_INTEGER_TEST:
			return "Integer Integer Test";
		case STRING_BYTE_TEST:
			return "String Byte Test";
		case BYTE_SHORT_STRING:
			return "Byte Short String Test";
		case STRING_INTEGER_BOOLEAN:
			return "String Integer Boolean";
		case STRING_STRING:
			return "String String";
			
		// The two goodbye cases sit after STRING_STRING, out of numeric order. A switch matches by
		// value, so the order of the cases does not matter.
		case GOODBYE:
			return "Goodbye";
		case REQUEST_GOODBYE:
			return "Request Goodbye";
		}
		// Any id without a case reaches this line. For example, 50 returns "*** Unknown Message
		// 50".
		return "*** Unknown Message " + message;
	}
}
