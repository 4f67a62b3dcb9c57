package ch.abacus.ulc.shared.vnc.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * @exclude
 */
public class ULCVNCPipeline {

    /**
     * getHint maps each constant to its own name(), so renaming a constant changes the string that
     * hint produces.
     */
    public enum ULCVNCObjectPipelineHint {
        UNIVERSAL_HEADER,
        UNIVERSAL_TAIL,
        PACKET_CODE1,
        PACKET_CODE2,
        VERSION_NUMBER,
        REVISION_NUMBER,
        SUBREVISION_NUMBER,
        BUILD_NUMBER,
        TEST_MESSAGE
    }

    /**
     * END_PIPE is BEGIN_PIPE written backwards; both are four characters.
     */
    public static final String BEGIN_PIPE = "|VAN";
    public static final String END_PIPE = "NAV|";

    private final static Logger logger = Logger.getLogger(ULCVNCPipeline.class.getName());

    public ObjectOutputStream output;
    ObjectInputStream input;
    ByteArrayInputStream ins;
    ByteArrayOutputStream outs;
    byte[] inputBytes;
    private int inputLength;

    /**
     * The constructor with a byte array input value. This byte array will be
     * read with the ObjectInputStream of the pipeline.
     * 
     * @param sInput
     *            the InputStream for setting up the pipeline
     */
    public ULCVNCPipeline(byte[] sInput) {
	// ObjectInputStream reads and checks the serialization stream header here. A byte array that
	// does not start with one, including an empty array, fails with an IOException; input then
	// stays null while ins and inputLength are already set.
	try {
	    inputLength = 0;
	    ins = null;
	    input = null;
	    // With null input, input stays null and every get method throws a NullPointerException,
	    // since those methods only catch IOException.
	    if (sInput != null) {
		inputLength = sInput.length;
		ins = new ByteArrayInputStream(sInput);
		input = new ObjectInputStream(ins);
	    }
	} catch (IOException e) {
	    logSevereMessage(ULCVNCPipeline.class, e, "Failed to open input buffer");
	}

	// A reading pipeline has no output side; the put and output-buffer methods on it throw a
	// NullPointerException.
	output = null;
	outs = null;
    }

    /**
     * The constructor with the int parameter for the size of the output buffer.
     * There will be an ObjectOutputStream for writed data.
     * 
     * @param outSize
     *            the size of the output buffer.
     */
    public ULCVNCPipeline(int outSize) {
	// The ObjectOutputStream constructor writes the serialization stream header into outs at once,
	// so every buffer produced here starts with it. outSize is only the initial capacity; the
	// buffer grows as needed.
	try {
	    outs = new ByteArrayOutputStream(outSize);
	    output = new ObjectOutputStream(outs);
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Puts the value into the output buffer. The value is written in the
     * ObjectOutputStream.
     * 
     * @param output
     *            the output buffer.
     * @param value
     *            the short value which will be added into the buffer.
     */
    public static void putShort(ObjectOutputStream output, short value) {
	// Write failures in the put helpers are printed and swallowed; the caller cannot tell that the
	// value is missing.
	try {
	    output.writeShort(value);
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Puts the value into the output buffer. The value is written in the
     * ObjectOutputStream.
     * 
     * @param output
     *            the output buffer.
     * @param value
     *            the byte value which will be added into the buffer.
     */
    public static void putByte(ObjectOutputStream output, byte value) {
	try {
	    output.writeByte(value);
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Puts the value into the output buffer. The value is written in the
     * ObjectOutputStream.
     * 
     * @param output
     *            the output buffer.
     * @param integerArrayList
     *            the ArrayList of Integer which will be added into the buffer.
     */
    protected static void putIntegerArrayList(ObjectOutputStream output, ArrayList<Integer> integerArrayList) {
	// Layout: a 4-byte count, then one 4-byte int per element. A null list or a null element
	// throws a NullPointerException.
	ULCVNCPipeline.putInt(output, integerArrayList.size());
	for (Integer i : integerArrayList) {
	    ULCVNCPipeline.putInt(output, i.intValue());
	}
    }

    /**
     * Puts the value into the output buffer. The value is written in the
     * ObjectOutputStream.
     * 
     * @param output
     *            the output buffer.
     * @param stringArrayList
     *            the ArrayList of String which will be added into the buffer.
     */
    protected static void putStringArrayList(ObjectOutputStream output, ArrayList<String> stringArrayList) {
	// Layout: a 4-byte count, then one writeUTF string per element; null elements are written as
	// empty strings.
	ULCVNCPipeline.putInt(output, stringArrayList.size());
	for (String s : stringArrayList) {
	    ULCVNCPipeline.putString(output, s);
	}
    }

    /**
     * Puts the value into the output buffer. The value is written in the
     * ObjectOutputStream.
     * 
     * @param output
     *            the output buffer.
     * @param booleanArrayList
     *            the ArrayList of Boolean which will be added into the buffer.
     */
    protected static void putBooleanArrayList(ObjectOutputStream output, ArrayList<Boolean> booleanArrayList) {
	// Layout: a 4-byte count, then one byte per element, 1 for true and 0 for false.
	ULCVNCPipeline.putInt(output, booleanArrayList.size());
	for (Boolean b : booleanArrayList) {
	    ULCVNCPipeline.putByte(output, (byte) (b.booleanValue() ? 1 : 0));
	}
    }

    /**
     * Puts the value into the output buffer. The value is written in the
     * ObjectOutputStream.
     * 
     * @param output
     *            the output buffer.
     * @param bytes
     *            the byte array which will be added into the buffer.
     */
    protected static void putByteArray(ObjectOutputStream output, byte[] bytes) {
	try {
	    // Layout: a 4-byte length, then the bytes, so a reader can call getInt and then getBytes
	    // with that length.
	    output.writeInt(bytes.length);
	    for (byte aByte : bytes) {
		output.writeByte(aByte);
	    }

	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Puts the value into the output buffer. The value is written in the
     * ObjectOutputStream.
     * 
     * @param output
     *            the output buffer.
     * @param value
     *            the integer value which will be added into the buffer.
     */
    public static void putInt(ObjectOutputStream output, int value) {
	try {
	    output.writeInt(value);
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * This methods writes a string into the ObjectOutputStream
     * 
     * @param output
     *            the output buffer
     * @param value
     *            the String value to write
     */
    public static void putString(ObjectOutputStream output, String value) {
	// Because null becomes an empty string, the reader cannot tell null from empty.
	if (value == null) {
	    // write an empty string, do not fail.
	    value = "";
	}

	try {
	    // writeUTF prefixes a 2-byte length, so the encoded string is limited to 65535 bytes; a
	    // longer one fails with an IOException that is only printed.
	    output.writeUTF(value);
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Logs massage
     * 
     * @param c
     *            the class value which wants to be an information
     * @param sMessage
     *            the massage value which will be logged
     * 
     */
    public static void logInfoMessage(Class c, String sMessage) {
	logger.info("Class " + c.getName() + " = " + sMessage);
    }

    /**
     * Logs massage with a Exception value
     * 
     * @param c
     *            the class value which wants to be an information
     * @param e
     *            the Exception value which will be logged
     * @param sMessage
     *            the String massage value
     * 
     */
    public static void logInfoMessage(Class c, Exception e, String sMessage) {
	logger.info("Class " + c.getName() + " = " + sMessage + " Exc: " + e);
    }

    public static void logSevereMessage(Class c, String sMessage) {
	logger.severe("Severe Error. Class " + c.getName() + " = " + sMessage);
    }

    public static void logSevereMessage(Class c, Exception e, String sMessage) {
	logger.severe("Severe Error. Class " + c.getName() + " = " + sMessage + " Exc: " + e);
    }

    public static void logWarningMessage(Class c, String sMessage) {
	logger.warning("Severe Error. Class " + c.getName() + " = " + sMessage);
    }

    public static void logWarningMessage(Class c, Exception e, String sMessage) {
	logger.warning("Severe Error. Class " + c.getName() + " = " + sMessage + " Exc: " + e);
    }

    /**
     * @return returns the ObjectInputStream of this object pipeline.
     */
    public ObjectInputStream getInput() {
	return input;
    }

    /**
     * @return returns the ObjectOutputStream of this object pipeline.
     */
    public ObjectOutputStream getOutput() {
	return output;
    }

    /**
     * @param hint
     *            the hint to process
     * @return the string representation of the hint
     */
    public String getHint(ULCVNCObjectPipelineHint hint) {
	// A null hint throws a NullPointerException at the switch. The default case is reached only by
	// a constant that has no case here.
	switch (hint) {
	case UNIVERSAL_HEADER:
	    return ((ULCVNCObjectPipelineHint.UNIVERSAL_HEADER).name());

	case UNIVERSAL_TAIL:
	    return ((ULCVNCObjectPipelineHint.UNIVERSAL_TAIL).name());

	case PACKET_CODE1:
	    return ((ULCVNCObjectPipelineHint.PACKET_CODE1).name());

	case PACKET_CODE2:
	    return ((ULCVNCObjectPipelineHint.PACKET_CODE2).name());

	case VERSION_NUMBER:
	    return ((ULCVNCObjectPipelineHint.VERSION_NUMBER).name());

	case REVISION_NUMBER:
	    return ((ULCVNCObjectPipelineHint.REVISION_NUMBER).name());

	case SUBREVISION_NUMBER:
	    return ((ULCVNCObjectPipelineHint.SUBREVISION_NUMBER).name());

	case BUILD_NUMBER:
	    return ((ULCVNCObjectPipelineHint.BUILD_NUMBER).name());

	case TEST_MESSAGE:
	    return ((ULCVNCObjectPipelineHint.TEST_MESSAGE).name());

	default:
	    return ("");

	}
    }

    /**
     * Gets an int value from the ObjectInputStream
     * 
     * @return the int value from the input stream
     */
    public int getInt() {
	int iAvailable = 0;
	try {
	    iAvailable = input.available();
	    return input.readInt();
	} catch (IOException e) {
	    e.printStackTrace();
	}
	// Any IOException, including the end of the input, returns 0, which a caller cannot tell apart
	// from a real 0.
	return 0;
    }

    /**
     * Gets an array of bytes with "count" bytes
     * 
     * @param count
     *            the count to fill in bytes into array
     * @return the byte array from the input stream
     */
    public byte[] getBytes(int count) {
	// A negative count throws a NegativeArraySizeException here.
	byte[] returnValue = new byte[count];
	try {
	    // readFully fills all count bytes; if the input ends first, the unfilled entries stay 0.
	    input.readFully(returnValue);
	    return returnValue;
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return returnValue;
    }

    /**
     * Gets a short value from the ObjectInputStream
     * 
     * @return the short value from the input stream
     */
    public short getShort() {
	int iAvailable = 0;
	try {
	    iAvailable = input.available();
	    return input.readShort();
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return 0;
    }

    /**
     * Gets a byte value from the ObjectInputStream
     * 
     * @return the byte value from the input stream
     */
    public byte getByte() {
	int iAvailable = 0;
	try {
	    iAvailable = input.available();
	    return input.readByte();
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return 0;
    }

    /**
     * Gets a String from the ObjectInputStream
     * 
     * @return a String read from the ObjectInputStream
     */
    public String getString() {
	int iAvailable = 0;
	try {
	    iAvailable = input.available();
	    return input.readUTF();
	} catch (IOException e) {
	    e.printStackTrace();
	}
	// A failed read returns an empty string, the same value putString writes for null.
	return "";
    }

    /**
     * Puts the value into the output buffer. The value is written in the
     * ObjectOutputStream.
     * 
     * @param value
     *            the short value which will be added into the buffer.
     */
    public void putShort(short value) {
	try {
	    output.writeShort(value);
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Puts the value into the output buffer. The value is written in the
     * ObjectOutputStream.
     * 
     * @param value
     *            the byte value which will be added into the buffer.
     */
    public void putByte(byte value) {
	try {
	    output.writeByte(value);
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Puts the value into the output buffer. The value is written in the
     * ObjectOutputStream.
     * 
     * @param integerArrayList
     *            the ArrayList of Integer which will be added into the buffer.
     */
    protected void putIntegerArrayList(ArrayList<Integer> integerArrayList) {
	putInt(integerArrayList.size());
	for (Integer i : integerArrayList) {
	    putInt(i.intValue());
	}
    }

    /**
     * Puts the value into the output buffer. The value is written in the
     * ObjectOutputStream.
     * 
     * @param stringArrayList
     *            the ArrayList of String which will be added into the buffer.
     */
    protected void putStringArrayList(ArrayList<String> stringArrayList) {
	putInt(stringArrayList.size());
	for (String s : stringArrayList) {
	    putString(s);
	}
    }

    /**
     * Puts the value into the output buffer. The value is written in the
     * ObjectOutputStream.
     * 
     * @param booleanArrayList
     *            the ArrayList of Boolean which will be added into the buffer.
     */
    protected void putBooleanArrayList(ArrayList<Boolean> booleanArrayList) {
	putInt(booleanArrayList.size());
	for (Boolean b : booleanArrayList) {
	    putByte((byte) (b.booleanValue() ? 1 : 0));
	}
    }

    /**
     * Puts the value into the output buffer. The value is written in the
     * ObjectOutputStream.
     * 
     * @param bytes
     *            the byte array which will be added into the buffer.
     */
    protected void putByteArray(byte[] bytes) {
	try {
	    output.writeInt(bytes.length);
	    for (byte aByte : bytes) {
		output.writeByte(aByte);
	    }

	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Puts the value into the output buffer. The value is written in the
     * ObjectOutputStream.
     * 
     * @param value
     *            the integer value which will be added into the buffer.
     */
    public void putInt(int value) {
	try {
	    output.writeInt(value);
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * This methods writes a string into the ObjectOutputStream
     * 
     * @param value
     *            the String value to write
     */
    public void putString(String value) {
	if (value == null) {
	    // write an empty string, do not fail.
	    value = "";
	}
	try {
	    output.writeUTF(value);
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Gets the byte array from the output buffer.
     * 
     * @return a byte array from the output buffer
     */
    public byte[] getOutputBufferAsByteArray() {
	try {
	    // ObjectOutputStream buffers primitive writes internally; without this flush the latest
	    // values would not yet be in outs.
	    output.flush();
	    outs.flush();
	} catch (IOException e) {
	    e.printStackTrace();
	}
	return outs.toByteArray();
    }

    /**
     * Reset the output buffer, so that it can be filled up again
     */
    public void reset() {
	// output is reset and flushed before outs is cleared, so nothing output still holds or writes
	// while resetting lands in the emptied buffer. The stream header is then written again.
	try {
	    output.reset();
	    output.flush();
	    outs.reset();
	    new ObjectOutputStream(outs).flush();
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }
}
